/*
 * Animated game object that keeps its position in object space and draws from a shared spriteData
 * array of images and pixel rectangles. update steps the animation at a fixed-point tick rate and
 * moves the object by its velocity. paint converts the position to screen space through Screen,
 * repeats the image across the screen when loopedHorizontally is set, and uses DirectGraphics when
 * a transform is set. The collision, distance and on-screen tests build rectangles from the
 * current frame's collision or bounding rectangle plus the converted position.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class Sprite2 extends Showable {
	/**
	 * These are the values paint passes to DirectGraphics.drawImage as its manipulation argument.
	 */
	protected static final int NONE			= 0;
	protected static final int FLIPPED		= 0x2000;
	protected static final int ROT90		= 90;
	protected static final int ROT180		= 180;
	protected static final int ROT270		= 270;
		
	/**
	 * Held by reference, so sprites built from one array share it; transmogrify swaps it and
	 * destroy drops it.
	 */
	private Object[] spriteData;
	private Image[] spriteDataMirror;
	int x, y;
	
	int xVelocity, yVelocity;
	/**
	 * Fixed point with 256 per update: 256 advances a frame every update, 512 every second update
	 * and 128 two frames per update; zero or less stops the animation.
	 */
	int ticksPerFrame;
	int ticksSinceFrameChange;
	int frame;
	boolean mirrored		= false;
	boolean mirroredVer		= false;
	boolean loopedHorizontally;
	/**
	 * When set, frame indexes this sequence and the entry gives the raw image index; a negative
	 * entry draws nothing.
	 */
	byte[] frameSequence;
	
	// MIDP2.0 tiled mode
	boolean tiled	= false;
	int tileCount	= 0;
	int subFrame	= 0;
	
	// MIDP2.0 transformations
	int transform	= NONE;

	Sprite2() {
		reset();
	}
	
	Sprite2(Object[] spriteData) {
		this();
		// reset cleared visible, so the sprite is shown only from here on.
		setVisible(true);
		transmogrify(spriteData);
	}
	
	void createMirrorData() { }
	void createMirrorDataVertical() { }
	/**
	 * Position, velocity and visibility are kept; the animation restarts and the old sequence is
	 * dropped so it cannot index the new images.
	 */
	void transmogrify(Object[] spriteData) {
		this.spriteData		= spriteData;
		ticksSinceFrameChange	= 0;
		frameSequence			= null;
		frame					= 0;
	}
	Object[] getSpriteData() {
		return spriteData;
	}
	void reset() {
		x						= 0;
		y						= 0;
		xVelocity				= 0;
		yVelocity				= 0;
		visible					= false;
		ticksSinceFrameChange	= 0;
		frame					= 0;
		frameSequence			= null;
		ticksPerFrame			= 256;
	
	}
	
	void setPosition(int newX, int newY) {
		this.x = newX;
		this.y = newY;
	}
	
	void setFrame(int frame) {
		this.frame = frame;
	}

	void update() {
		if (ticksPerFrame > 0) {
			ticksSinceFrameChange += 256;
			// The remainder is discarded on each advance, so a rate of 384 still takes two updates
			// per frame.
			int frameAdvance = (ticksSinceFrameChange / ticksPerFrame);
			if (frameAdvance > 0) {
				frame += frameAdvance;
				// Wraps over the sequence length or the image count: with 4 images, frame 3
				// advances to 0.
				frame %= (frameSequence == null ? getRawFrameCount() : frameSequence.length);
				ticksSinceFrameChange = 0;
			}
		}
		
		x += xVelocity;
		y += yVelocity;
	}
	int getRawFrame() {
		return frameSequence == null ? frame : (int)frameSequence[frame];
	}
	
	void paint(Graphics g, int x, int y) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		int frameData = getRawFrame();

		if (frameData >= 0) {
			int[] boundingRect = getBoundingRect(frameData);
			
			if (transform == NONE) {
				// Draws at the frame's rectangle offset from the given position.
				g.drawImage(getImage(frameData), x + boundingRect[0], y + boundingRect[1], 0);
			}
			else {
				dg.drawImage(getImage(frameData), x + boundingRect[0], y + boundingRect[1], 0, transform);
			}
		}
	}
	
	void paintLooped(Graphics g, int x, int y) {
		Screen screen = Screen.getScreen();
		int width = getWidth();
		
		// Repeats the image every width pixels from the left edge to the right screen edge. With
		// x 250 and width 100, copies are drawn at -50, 50, 150 and so on.
		int first = x % width;
		// Java's % keeps the sign of x, so x = -30 with width 100 starts at -30; only positive
		// remainders move back one width.
		if (first > 0) first -= width;
		for (int looping = first; looping < screen.right; looping += width) {
			paint(g, looping, y);
		}
	}
	
	void paint(Graphics g) {
		
		if (!isVisible()) return;
		
		Screen screen = Screen.getScreen();
		int realX = screen.toScreenSpaceX(x);
		int realY = screen.toScreenSpaceY(y);
		
		if (loopedHorizontally) {
			paintLooped(g, realX, realY);
		}
		else {
			paint(g, realX, realY);
		}		
	}
	
	// spriteData: [0] images, [1] bounding rect, [2] per-frame bounding rects, [3] per-frame collision rects
	int getWidth() {
		return ((int[])spriteData[1])[2];
	}
	
	int getHeight() {
		return ((int[])spriteData[1])[3];
	}
	
	int getCenterX() {
		return x + Screen.toObjectSpace(getWidth() >> 1);
	}
	
	int getCenterY() {
		return y + Screen.toObjectSpace(getHeight() >> 1);
	}
	
	int getRawFrameCount() {
		return ((Image[])spriteData[0]).length;
	}
	
	Image getImage(int index) {
		return ((Image[])spriteData[0])[index];
	}
	
	/**
	 * Uses the per-frame rectangle when present, else the sprite-wide one in spriteData[1];
	 * negative frames get Screen.NULL_RECT.
	 */
	int[] getBoundingRect(int rawFrame) {
		if (rawFrame >= 0) {
			if (spriteData[2] != null) {
				int[] rect = ((int[][])spriteData[2])[rawFrame];
				if (rect != null) {
					if (!mirrored) {
						return rect;	
					}
					else {
						return rect;
					}
				}
			}
			
			return (int[])spriteData[1];
		}
		else {
			return Screen.NULL_RECT;
		}
	}
	
	/**
	 * Falls back to the bounding rectangle when no per-frame collision rectangle exists.
	 */
	int[] getCollisionRect(int rawFrame) {
		if (rawFrame >= 0) {
			if (spriteData[3] != null) {
				int[] rect = ((int[][])spriteData[3])[rawFrame];
				if (rect != null) return rect;
			}
			return getBoundingRect(rawFrame);
		}
		else return Screen.NULL_RECT;
	}
	
	boolean canCollide() {
		int[] cRect = getCollisionRect(getRawFrame());
		return isVisible() && cRect[2] > 0 && cRect[3] > 0;
	}
	
	/**
	 * Returns the index of the first sprite from start onward that can collide and overlaps this
	 * one, or -1.
	 */
	int checkCollision(Sprite2[] sprites, int start) {
		int[] myRect	= getCollisionRect(getRawFrame());
		int myLeft		= myRect[0] + Screen.toPixelSpace(x);
		int myTop		= myRect[1] + Screen.toPixelSpace(y);
		int myRight		= myLeft + myRect[2];
		int myBottom	= myTop + myRect[3];
		
		// This one uses rectangle
		for (int index = start; index < sprites.length; index++) {
			if (!sprites[index].canCollide()) continue;
			
			int[] otherRect = sprites[index].getCollisionRect(sprites[index].getRawFrame());
			int otherLeft = otherRect[0] + Screen.toPixelSpace(sprites[index].x);
			int otherTop = otherRect[1] + Screen.toPixelSpace(sprites[index].y);
			
			if (isIntersecting(myLeft, myTop, myRight, myBottom, 
					otherLeft, otherTop, otherLeft + otherRect[2], otherTop + otherRect[3])) {
				return index;
			}
		}
		
		return -1;
	}
	
	boolean checkCollision(Sprite2 other) {

		int[] myRect	= getCollisionRect(getRawFrame());
		int myLeft		= myRect[0] + Screen.toPixelSpace(x);
		int myTop		= myRect[1] + Screen.toPixelSpace(y);
		int myRight		= myLeft + myRect[2];
		int myBottom	= myTop + myRect[3];
		
		int[] otherRect	= other.getCollisionRect(other.getRawFrame());
		int otherLeft	= otherRect[0] + Screen.toPixelSpace(other.x);
		int otherTop	= otherRect[1] + Screen.toPixelSpace(other.y);
		
		return isIntersecting(myLeft, myTop, myRight, myBottom, 
				otherLeft, otherTop, otherLeft + otherRect[2], otherTop + otherRect[3]);

	}
	
	/**
	 * Edges are inclusive, so rectangles that only touch count: a right edge at 10 meets a left
	 * edge at 10.
	 */
	static boolean isIntersecting(
			int aLeft, int aTop, int aRight, int aBottom,
			int bLeft, int bTop, int bRight, int bBottom) {
		
		return aLeft <= bRight && aRight >= bLeft
		&& aTop <= bBottom && aBottom >= bTop;
	}
	

	/**
	 * Compares squares to avoid a root, and a point on the circle counts: dx 3, dy 4, r 5 gives 25
	 * <= 25. The squares must fit in an int.
	 */
	static boolean checkDistance(int ax, int ay, int bx, int by, int r) {
		int dx = ax - bx;
		int dy = ay - by;
		
		return dx * dx + dy * dy <= r * r;
	}
	
	/**
	 * Centers are in object space, so r is in object-space units.
	 */
	boolean checkDistance(Sprite2 other, int r) {
		return checkDistance(getCenterX(), getCenterY(), other.getCenterX(), other.getCenterY(), r);
	}
	
	boolean isOnScreen() {
	
		Screen screen = Screen.getScreen();
		int[] boundingRect = getBoundingRect(getRawFrame());
		
		int spriteLeft = boundingRect[0] + screen.toScreenSpaceX(x);
		int spriteTop = boundingRect[1] + screen.toScreenSpaceY(y);
		int spriteRight	= spriteLeft + boundingRect[2];
		int spriteBottom	= spriteTop + boundingRect[3];
		
		int[] screenRect = screen.getScreenRect();
		
		int screenLeft = screenRect[0];
		int screenTop = screenRect[1];
		
		return isIntersecting(
				spriteLeft, spriteTop,
				spriteRight, spriteBottom,
				screenLeft, screenTop,
				screenLeft + screenRect[2], screenTop + screenRect[3]);

	}
	
	/**
	 * After this, paint and the size and rectangle getters need transmogrify first, since they
	 * read spriteData.
	 */
	void destroy() {
		spriteData = null;
		frameSequence = null;
	}
	
	void setMirrored(boolean set) {
		mirrored = set;
	}
	
	void setMirroredVer(boolean set) {
		mirroredVer = set;
	}
}
