import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	/** Holds if the clip rect should be overridden. */
	protected boolean overrideClipRect = true;
	private static Obstacle rect = new Obstacle();
	private static Obstacle screen = new Obstacle(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
	/** Flag for whether or not the image is tiled mode. */
	protected boolean tiled = false;
	/** Number of tiles. */
	protected int tileCount = 0;
	
	protected static final int NONE			= 0;
	// drawRegion's transform codes, as paint hands transform to it.
	protected static final int FLIPPED		= javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
	protected static final int ROT90	= javax.microedition.lcdui.game.Sprite.TRANS_ROT90;
	protected static final int ROT180	= javax.microedition.lcdui.game.Sprite.TRANS_ROT180;
	protected static final int ROT270	= javax.microedition.lcdui.game.Sprite.TRANS_ROT270;
	
	protected int transform = NONE;
	
	public int width, height;
	public int positionX, positionY;
	public int curFrame = 0;
	/** Number of frames. */
	public int frameCount;
	private boolean visible = true;
	/** Frames of the sprite. */
	public Image [] frames;
	
	public Sprite() { }
	/**
	 * The frames array is shared with the source, not copied. Position, frame and transform start
	 * fresh.
	 */
	public Sprite(Sprite copy) {
		this.frames = copy.frames;
		this.frameCount = copy.frameCount;
		this.width = copy.width;
		this.height = copy.height;
	}
	public void setPosition(final int x, final int y) {
		positionX = x;
		positionY = y;
	}
	public void paint(final Graphics g) {
		if (!visible) return;
		if (!tiled) {// paint normally
			if (transform == NONE) {
				g.drawImage(frames[curFrame], positionX, positionY, 0);
			} else {
				g.drawRegion(frames[curFrame], 0, 0, frames[curFrame].getWidth(), frames[curFrame].getHeight(), transform, positionX, positionY, 0);
			}
		} else {// draw one tile of the first frame
			// In tiled mode frame 0 is split into tileCount equal horizontal strips, and curFrame
			// picks one strip, clamped to the last. With a height of 96 and 4 tiles, tile 2 is
			// drawn from y 48 with height 24.
			if (curFrame > (tileCount - 1)) curFrame = tileCount - 1;
			g.drawRegion(frames[0], 0, (curFrame * frames[0].getHeight() / tileCount), width, frames[0].getHeight() / tileCount, transform, positionX, positionY, 0);
		}
	}
	
	/**
	 * Negative frames are logged and reset to 0.
	 */
	public void setFrame(int frame) {
		if (frame > -1) {
			curFrame = frame;
		} else {
			System.out.println("DU FORS\u00d8GER AT TEGNE EN NEGATIV FRAME!!");
			curFrame = 0;
		}
	}
}
