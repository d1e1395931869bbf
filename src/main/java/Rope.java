import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
* A rope hanging from the chopper, with the character at its end.
*/
public class Rope
{
	private Random rand  = new Random();

	//---
	int points[][], 
		vectorX[], vectorY[],
		crashPoints1[][] = new int[5][2], crashPoints2[][] = new int[5][2], crashPoints3[][] = new int[5][2], crashPoints4[][] = new int[5][2],
		crashUnitLength,
		xPos, 
		yPos,
		unit;

	private int eachLength, rotateLengthTick;
	/**
	 * 18<<6 = 1152 in 1/256 px, so 4.5 px is added to each point's vertical velocity per calc.
	 */
	int yGravity = 18 << 6;
	private int tempX, tempY;
	// bouncing effect depends on this value
	private int lastMovementY = 0;
	
	// in pixel coords
	protected int head[] = new int[2];
	protected int torso[] = new int[2];
	protected int cuddlesCollissionRadius = 10;

	// Our hero n' his head(s)!
	// TODO move dimensions into Sprite2 class
	protected static Sprite2 cuddlesHead[] = new Sprite2[5];
	protected static Sprite2 cuddlesBody[] = new Sprite2[5];
	
	protected static Sprite2 chopper, chopperCrash;
	
	private int tailRotorDegree = 0;
	
private int tailRotorPoints[] = {
		6,0,
		-6,0,
		6,1,
		-6,1};
	private int tailRotorPointsCalced[] = {
		6,0,
		-6,0,
		6,1,
		-6,1};

	
	int chopperCollissionRadius = 25;
	int chopperCollissionPos[] = new int[2];
	
	private int topRotorCenter[] = {18,3,23,3,24,3}, tailRotorCenter[] = {4,23,4,21,4,16}, topRotorWidth;

	protected boolean heliCrash = false;
	protected boolean onGroundHeliCrash = false;
	protected int heliCrashFrame = -1;
	protected int heliCrashAmount = 0;
	protected int heliCrashPoint[] = new int[2];
	
	boolean groundDragging = false;

	//---
	private int externalYGravity;

	Obstacle collissionBodyCuddles = new Obstacle(13,13);
	
	Obstacle collissionBodyFlippy  = new Obstacle(13,13);

	// set once the rope has bounced
	boolean bounced = false; 
	
	//---

	static int CURRENT_SCORE;
	static int BUFFER_SCORE;

	static int CURRENT_LIFES = 5;
	static int CURRENT_DAMAGE = 0;
	static int DAMAGE_STEPS[] = {200,700,1333,1833,2666};
	
	static int damageFrame;
	static boolean headLost = false;
	static int headLostFrame = -1;
	
	protected static void looseHead(){
		headLost = true;
		// set lostframe 1 frame before damageframe so all other animation works
		headLostFrame = damageFrame - 1;
	}
	
	//--- Constructor
	public Rope(int linelength,
						int totallength,
						int startX,
						int startY)
	{
		try {
			loadCharacter();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Needs chopper from loadCharacter. Exceptions from loadCharacter are printed above, and
		// the failed load then shows up here.
		crashWindow((chopper.getWidth()>>1) / crashPoints1.length, 30, 30);
		
		chopperCollissionRadius = chopper.getHeight()>>1;
		
		collissionBodyFlippy.width = chopper.getWidth()>>1;
		collissionBodyFlippy.height = chopper.getHeight()>>1;
		collissionBodyFlippy.collissionX = chopper.getWidth()>>2;
		collissionBodyFlippy.collissionY = chopper.getHeight()>>2;
		
		this.eachLength           = totallength / linelength;
		// Segment length in 1/256 px. For example, totallength 100 and linelength 10 give
		// eachLength 10 and unit 2560.
		this.unit                 = eachLength << 8;

		// Vertical segment extent per head frame. With unit 2560 and 5 raw frames this is 2560/4 =
		// 640. A head sprite with a single frame would divide by zero here.
		this.rotateLengthTick = (eachLength<<8)/((cuddlesHead[0].getRawFrameCount()-1));
		
		System.out.println("rotateTick: "+rotateLengthTick);
		
		reset(startX, startY, totallength, linelength);
	}


	protected void loadCharacter(){
		chopper = new Sprite2(Storage.getTheStorage().getSpriteData("ufo.s"));
		chopperCrash = new Sprite2(Storage.getTheStorage().getSpriteData("ufo_busted.s"));
		
		try {
			// The head, body and gore sprites below are requested after this package and before
			// res.pak, so keep them between the two loadPackage calls.
			Storage.getTheStorage().loadPackage("/res/jaydee.pak", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		cuddlesHead[0] = new Sprite2(Storage.getTheStorage().getSpriteData("head01.s"));
		cuddlesHead[1] = new Sprite2(Storage.getTheStorage().getSpriteData("head02.s"));
		cuddlesHead[2] = new Sprite2(Storage.getTheStorage().getSpriteData("head03.s"));
		cuddlesHead[3] = new Sprite2(Storage.getTheStorage().getSpriteData("head04.s"));
		cuddlesHead[4] = new Sprite2(Storage.getTheStorage().getSpriteData("head05.s"));

		cuddlesBody[0] = new Sprite2(Storage.getTheStorage().getSpriteData("body01.s"));
		cuddlesBody[1] = new Sprite2(Storage.getTheStorage().getSpriteData("body02.s"));
		cuddlesBody[2] = new Sprite2(Storage.getTheStorage().getSpriteData("body03.s"));
		cuddlesBody[3] = new Sprite2(Storage.getTheStorage().getSpriteData("body04.s"));
		cuddlesBody[4] = new Sprite2(Storage.getTheStorage().getSpriteData("body05.s"));
		
		Level.gore = new Sprite2(Storage.getTheStorage().getSpriteData("gore.s"));
		
		try {
			Storage.getTheStorage().loadPackage("/res/res.pak", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	* Sets all points to the given startvalues.
	* @param linelength Number of lines in the rope.
	* @param totallength Total length of the rope.
	* @param startX Initial X position of the first point of the rope.
	* @param startY Initial Y position of the first point of the rope.
	*/
	protected void reset(int startX, int startY, int totallength, int linelength)
	{
		damageFrame = 0;
		
		heliCrash = false;
		heliCrashAmount = 0;
		onGroundHeliCrash = false;
		
		startX = Game.getPercent(startX, Game.getPercentOf(176, FlippysFlyingFrenzy.SCREEN_WIDTH));
		
		xPos = startX;
		yPos = startY;
		
		// One more point than segments. points[0] is the chopper anchor moved by move(), and calc
		// only runs from index 1.
		points   = new int[linelength + 1][2];
		vectorX  = new int[linelength + 1];
		vectorY  = new int[linelength + 1];

		int tx = startX;

		for (int i = 0; i < linelength + 1; i++)
		{
			// The rope starts hanging straight down, with each point eachLength px below the
			// previous one, in 8.8 fixed point.
			this.points[i] = new int [] {tx << 8, (startY + i * this.eachLength) << 8 };
		}
	}

	/**
	 * Reset all positions after loss of a life.
	 */
	protected void resetLife(){
		Level.moveBackForNextLife();
		
		yPos = 104;
		
		for ( int i=0; i < vectorX.length; i++){
			// Same vertical layout as reset, but every point gets x = Level.targetX + xPos. The
			// velocities are kept as they were.
			int tp[] = { (Level.targetX + xPos) << 8, (yPos + i * this.eachLength) << 8 };
			points[i] = tp;
		}
		
		heliCrash = false;
		heliCrashAmount = 0;
		heliCrashFrame = -1;
		onGroundHeliCrash = false;
	}

	
	protected void runFrame()
	{
		resetBooleans();
		
		for (int i = 1; i < this.points.length; i++)
			calc(i);
		
		// The head comes from the third-to-last point and the torso from the last, so the rope
		// needs at least three points.
		head[0] = (points[points.length-3][0]>>8)+xPos;
		head[1] = (points[points.length-3][1]>>8)+3;	
		
		torso[0] = (points[points.length-1][0]>>8)+xPos;
		torso[1] = (points[points.length-1][1]>>8)+4;

		// stick head onto torso if lost
		if ( headLost ){
			torso[0] = head[0];
			torso[1] = head[1];
		}
		
		
		collissionBodyCuddles.x = torso[0]-7;
		collissionBodyCuddles.y = torso[1]-7;
		collissionBodyCuddles.collissionX = torso[0]-7;
		collissionBodyCuddles.collissionY = torso[1]-7;

		// Absolute collission position of the chopper: add the level offset
		// back to its screen position.
		chopperCollissionPos[0] = Level.realX + chopper.x + (chopper.getWidth()>>1);
		chopperCollissionPos[1] = Level.realY + chopper.y + (chopper.getHeight()>>1);

		collissionBodyFlippy.x = Level.realX + chopper.x;
		collissionBodyFlippy.y = Level.realY + chopper.y;
	}

	private void resetBooleans(){
		groundDragging = false;
	}

	/**
	* Sets the drawing position.
	* @param x The X drawing position.
	* @param y The Y drawing position.
	*/
	public void setDrawPos(int x, int y)
	{
		this.xPos = x;
		this.yPos = y;
	}

	//--- 

	public void move(int dx, int dy, int yGravity)
	{
		this.points[0][0] += dx << 8;
		// dy is in pixels, while yGravity is already in 1/256 px.
		int newY = this.points[0][1] + (dy << 8) + yGravity;

		lastMovementY = 0;
		// helicopter can only move up to this point
		if ( newY < 6000 ){
			newY = 6000;
		}
		
		// The anchor moves only between OFFSET_Y_TOP-10 and GROUND_Y. Below that band, or at the
		// ground, the vertical move is dropped and the chopper crashes.
		if ( newY >> 8 < Level.GROUND_Y && newY > Level.OFFSET_Y_TOP-10 ){
			this.points[0][1] = newY;
			this.externalYGravity = yGravity;

			lastMovementY = ((dy << 8) + yGravity )>>8;
		} else if ( newY >> 8> Level.OFFSET_Y_TOP-10 && newY>0 ) {
			// out of the allowed area
			crashChopper();
			if ( newY >> 8 >= Level.GROUND_Y ){
				// no weird angled positions on ground
				this.points[0][0] -= dx << 8;
				onGroundHeliCrash = true;
			}
		}
	}	
	
	/**
	 * Creates the points of the crash window.
	 * TODO this might be done in Sprite2 also.
	 */
	private void crashWindow(int crashPMax, int crashMinY, int crashMinX ){
		for ( int i=0; i<crashPoints1.length; i++){
			
			if ( i == 0 ){
				crashPoints1[i][0] = crashMinX>>1;
				crashPoints1[i][1] = crashMinY>>1;
				continue;
			}
			
			crashPoints1[i][0] = crashPoints1[i-1][0] + rand.nextInt() % crashPMax;
			crashPoints1[i][1] = crashPoints1[i-1][1] + rand.nextInt() % crashPMax;
			
			
		}
	}
	
	// if crash happens, draw window and only rotor turning
	protected void crashChopper(){
		
		// only when the game is running, otherwise crash will happen on startup
		if ( Game.gameState!=Game.GAME_PLAYING ) return;
		
		heliCrash = true;
		
		// A crash is counted on the first hit, or more than 30 frames after the last counted one
		// while fewer than two were counted. Two counted crashes start the next life.
		if ( heliCrashFrame == -1 || (FlippysFlyingFrenzy.game.curFrame - heliCrashFrame) > 30 && heliCrashFrame!=-1 && heliCrashAmount < 2 ){
			GameAudio.playAmr(GameAudio.SFX_EXPLOSION);
			heliCrashFrame = FlippysFlyingFrenzy.game.curFrame;
			heliCrashPoint[0] = chopperCollissionPos[0] + (chopper.getWidth()/2);
			heliCrashPoint[1] = chopperCollissionPos[1] + (chopper.getHeight()/2);
			heliCrashAmount ++;
		}
		
		// next life if chopper crashed a second time
		if ( heliCrashAmount == 2 && Game.gameState==Game.GAME_PLAYING ){
			FlippysFlyingFrenzy.game.initiateNextLife();
		}
	}
	
	public void paint(Graphics g)
	{
		if ( FlippysFlyingFrenzy.game.level.inAcidLake ){
			// clipping to area above acid lake
			g.setClip( 0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, Level.GROUND_Y + Level.OFFSET_Y_TOP );
		} else {
			g.setClip( 0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT );
		}
	
		// paint chopper
		chopper.setPosition(
			xPos
				- FlippysFlyingFrenzy.game.level.realX
				+ (points[0][0]>>8)
				-chopper.getWidth()/2
				-5,
			(points[0][1]>>8)
				-FlippysFlyingFrenzy.game.level.realY
				-chopper.getHeight()
				);
			
		if ( heliCrash ){
			chopperCrash.paint( g, chopper.x, chopper.y);
		} else
			chopper.paint( g, chopper.x, chopper.y );
		
		// Draw the lines
		int grayStep = 1;
		if ( lastMovementY > 3 ) grayStep = 2;
		if ( lastMovementY < -3 ) grayStep = 0;
		for (int i = 1; i < this.points.length-2; i++)
		{
			int x1 = xPos - FlippysFlyingFrenzy.game.level.realX + (this.points[i - 1][0] >> 8);
			int y1 = (this.points[i - 1][1] >> 8) - FlippysFlyingFrenzy.game.level.realY; 
			
			int x2 = xPos - FlippysFlyingFrenzy.game.level.realX + (this.points[i][0] >> 8);
			int y2 = (this.points[i][1] >> 8) - FlippysFlyingFrenzy.game.level.realY;
			
			
			g.drawLine(x1,y1, x2,y2);
			g.drawLine(x1+1,y1, x2+1,y2);
		}
		
		//---
		/*********************************************************
		 * Paint body. Determine frame for body and head.
		 */
		int frame = points.length-1;
		// Vertical extent of the last segment, 0..unit. With 5 frames and tick 640, hanging
		// straight down gives 5-2560/640 = 1, and a level rope gives 5, which is clamped below.
		int ySpeedNormalized = this.points[frame][1] - this.points[frame-1][1];
		// no upwards sprite
		if ( ySpeedNormalized < 0 ) ySpeedNormalized = 0;
		
		int headDir = cuddlesHead[0].getRawFrameCount() - ( ySpeedNormalized / rotateLengthTick );
		
		/*
		 * Take ground collission of the head into account
		 */
		if ( this.points[frame][1] > ((Level.GROUND_Y- 10 - cuddlesBody[damageFrame].getRawFrameCount())<<8) ){
			headDir = ( (this.points[frame][1]-((Level.GROUND_Y - 10 - cuddlesBody[damageFrame].getRawFrameCount())<<8)) / rotateLengthTick );
		}
		
		// hard up if head/torso touches the ground
		if ( (this.points[frame][1]>>8) >= Level.GROUND_Y - 10 ){
			headDir = cuddlesHead[damageFrame].getRawFrameCount()-1;
		}
		
		if ( headDir < 0 ) headDir = 0;
		
		// treat out of bounds damage frame
		if ( damageFrame > cuddlesBody.length-1) damageFrame = cuddlesBody.length-1;
		if ( headDir > cuddlesBody[damageFrame].getRawFrameCount()-1 ) headDir = cuddlesBody[damageFrame].getRawFrameCount()-1;
		
		cuddlesBody[damageFrame].setFrame( headDir );
		cuddlesBody[damageFrame].setPosition(
				xPos
				- FlippysFlyingFrenzy.game.level.realX
				+ (points[frame-2][0]>>8)
				-14
				,
				(points[frame-2][1]>>8)
				-FlippysFlyingFrenzy.game.level.realY
				-2
				);
		cuddlesBody[damageFrame].paint(g,
				cuddlesBody[damageFrame].x,
				cuddlesBody[damageFrame].y
		);

		// paint head unless it is lost
		if ( !headLost ){
			cuddlesHead[damageFrame].setFrame( headDir );
			cuddlesHead[damageFrame].setPosition(
					xPos
					- FlippysFlyingFrenzy.game.level.realX
					+ (points[frame][0]>>8)
					-18
					,
					(points[frame][1]>>8)
					-FlippysFlyingFrenzy.game.level.realY
					);
			
			cuddlesHead[damageFrame].paint(g,
					cuddlesHead[damageFrame].x,
					cuddlesHead[damageFrame].y+10
			);
		}
		
		/*
		 * End paint body.
		 *********************************************************/

		g.setClip( 0,0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
	}

	private void paintCrashWindow(Graphics g){
	}
	
	/**
	* Calculates the movement and positioning of a specific line.
	* @param i The line's index.
	*/
	protected void calc(int i)
	{
		int dx, dy, vX, vY;

		this.tempX = this.points[i][0];
		this.tempY = this.points[i][1];

		this.vectorY[i] += this.yGravity;
		// Gravity is added first, then damping: x velocity keeps 192/256 = 75% and y keeps 160/256
		// = 62.5% per step.
		this.vectorX[i] =  this.vectorX[i] * 192 >> 8;
		this.vectorY[i] =  this.vectorY[i] * 160 >> 8;
		
		this.points[i][0] += this.vectorX[i];
		this.points[i][1] += this.vectorY[i];

		dx = this.points[i][0] - this.points[i - 1][0];
		dy = this.points[i][1] - this.points[i - 1][1];

		// After moving, the point is pulled back to exactly unit distance from the previous point
		// along the same direction.
		long sqr = Setup.sqrt((long) (dx * dx) + dy * dy);

		vX = dx * this.unit;
		vY = dy * this.unit;

		// When both points coincide, vX and vY are 0, so the point lands on the previous one.
		if (sqr != 0)
		{
			vX /= sqr;
			vY /= sqr;
		}

		this.points[i][0] = this.points[i - 1][0] + vX;
		this.points[i][1] = this.points[i - 1][1] + vY;

		// Velocity becomes the actual displacement of this step, so the length constraint feeds
		// back into the motion.
		this.vectorX[i] = this.points[i][0] - this.tempX;
		this.vectorY[i] = this.points[i][1] - this.tempY;

		// keep the rope above the ground unless over the acid lake
		if ( !FlippysFlyingFrenzy.game.level.inAcidLake && this.points[i][1]>>8 > Level.GROUND_Y-9){
			this.points[i][1] = (Level.GROUND_Y-9)<<8;
			
			// leave a blood trail when dragged along the ground
			if ( this.vectorX[i]>>8 > 0 ){
				groundDragging = true;
				
				// Only one blood trail at a time, and none while the chopper is crashed.
				if ( FlippysFlyingFrenzy.game.level.currentBloodTrail == -1 && !this.heliCrash )
					FlippysFlyingFrenzy.game.level.addParticle( Level.PARTICLE_BLOOD_TRAIL, -1, -1, false );
				}
			
			this.vectorX[i] = 0;
			this.vectorY[i] = 0;
		}
	}
	
	public void bounce(){
		bounced = true;
		for ( int i=0; i < vectorX.length; i++ ){
			// Reverses every point's velocity, including index 0, which calc never reads.
			vectorX[i] *= -1;
			vectorY[i] *= -1;
		}
	}
	public void bounceLeft( int bounceAmount ){
		Setup.playVibra(100,100,Game.curFrame);
		for ( int i=0; i < vectorX.length; i++ ){
			vectorX[i]-=bounceAmount;
			}
		}
}
