/**
 * An axis-aligned box with a position, a size and a separate collision box. The collision box
 * starts equal to the drawn box, and the starting position is kept apart in origX/origY. Point
 * tests use the drawn box. The overlap tests compare another object's drawn box against either
 * this drawn box or this collision box.
 */
public class Obstacle {
	// types
	protected static final byte COLLISSION_SPHERE	= 0;
	protected static final byte COLLISSION_RECT		= 1;
	protected static final byte COLLISSION_LINE		= 2;

	protected boolean wasHit = false; 
	
	// coords
	protected int x,y,width,height,collissionX,collissionY,origX,origY,collissionWidth,collissionHeight,x2,y2;
	protected byte obstacleType;
	protected int radius;
	protected boolean solid=true;
	
	protected byte collissionType=COLLISSION_SPHERE;
	
	// TODO derive from object class
	protected boolean running=false, activated=false;
	int particle[];
	
	int speed,frame;
	protected int startFrame;
	
	protected int explosionStartFrame = -1;
	protected int lastBouncedFrame = -1;
	
	int BRANCH = -100;
	
	static final int BRANCH_LEFT = -1;
	static final int BRANCH_RIGHT = 1;
	static final int BRANCH_MID = 0;
	
	int branchX = 0, branchY = 0;
	
	public Obstacle() {
		this(0,0,0,0);
	}
	
	public Obstacle(Obstacle o) {
		this(o.x, o.y, o.width, o.height);
	}
	
	public Obstacle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		collissionX = x;
		collissionY = y;
		collissionWidth = width;
		collissionHeight = height;
		
		origX = x;
		origY = y;
		
		solid=true;
	}
	
	public Obstacle(int width, int height) {
		this(0,0,width,height);
	}

	protected boolean contains(int tx, int ty){
		return inside(tx, ty);
	}
	
	protected boolean inside(int tx, int ty){
		// Ranges are half-open: with x=10 and width=5, tx 10 to 14 is inside and 15 is not, so a
		// zero width or height contains no point.
		return (tx >= x && (tx - x) < width &&
				ty >= y && (ty - y) < height);
	}
	
	// check for normal collission
	protected boolean intersects(Obstacle s){
		// Comparisons are strict, so boxes that only share an edge do not count as overlapping.
		return ( (s.x + s.width) > x && (s.y + s.height) > y && s.x < (x+width) && s.y < (y+height) );
	}
	
	// check only for center collission 
	protected boolean intersectsCenter(Obstacle s){
		// Only this object's collision box is used, while s still takes part with its full drawn
		// box.
		return ( (s.x + s.width) > collissionX && (s.y + s.height) > collissionY && s.x < (collissionX + collissionWidth) && s.y < (collissionY+collissionHeight) );
	}
	
}
