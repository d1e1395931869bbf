/*
 * Loads packed sprite archives and level files from /res and keeps helpers that other classes
 * share. load reads one archive, chosen by index, into spriteList, whose slots line up with
 * fileList so getSprite can find a sprite by name. processLoad reads a level as big-endian ints,
 * passes each obstacle record to Level, and stops at end of file. Screen sizes, a sine table, two
 * square roots and a frame-throttled vibration call are kept here too.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class Setup {
	/** Holds the only instance class. */
	public static FlippysFlyingFrenzy instance = null;
	/** Holds the width of the screen in pixels. */
	static public int screenWidth = 176;
	/** Holds the height of the screen in pixels. */
	static public int screenHeight = 208;
	/** Data input streams for loading resources. */
	static public DataInputStream dis = null;
	static public DataInputStream disPal = null;
	/** Holds the state of the sound. */
	static public boolean sound = false;
	/** Holds all the sprites. */
	public static Sprite[] spriteList;
	static public Image bg = null;
	/** Holds a filename list. */
	private static String[] fileList = null;
	/** Indicates that the image is entirely opaque. */
	public static int OPAQUE = 0x000000F;
	/** Indicates that the image is entirely transparent. */
	public static int ALPHA = 0x00000000;
	/** Sine table for 0..359 degrees, scaled to 255. */
	public static short[] sinus = {0, 4, 8, 13, 17, 22, 26, 31, 35, 39, 44, 48, 53, 57, 61, 65, 70, 74, 78, 83, 87, 91,
			95, 99, 103, 107, 111, 115, 119, 123, 127, 131, 135, 138, 142, 146, 149, 153, 156, 160, 163, 167, 170, 173,
			177, 180, 183, 186, 189, 192, 195, 198, 200, 203, 206, 208, 211, 213, 216, 218, 220, 223, 225, 227, 229,
			231, 232, 234, 236, 238, 239, 241, 242, 243, 245, 246, 247, 248, 249, 250, 251, 251, 252, 253, 253, 254,
			254, 254, 254, 254, 255, 254, 254, 254, 254, 254, 253, 253, 252, 251, 251, 250, 249, 248, 247, 246, 245,
			243, 242, 241, 239, 238, 236, 234, 232, 231, 229, 227, 225, 223, 220, 218, 216, 213, 211, 208, 206, 203,
			200, 198, 195, 192, 189, 186, 183, 180, 177, 173, 170, 167, 163, 160, 156, 153, 149, 146, 142, 138, 135,
			131, 127, 123, 119, 115, 111, 107, 103, 99, 95, 91, 87, 83, 78, 74, 70, 65, 61, 57, 53, 48, 44, 39, 35, 31,
			26, 22, 17, 13, 8, 4, 0, -4, -8, -13, -17, -22, -26, -31, -35, -39, -44, -48, -53, -57, -61, -65, -70, -74,
			-78, -83, -87, -91, -95, -99, -103, -107, -111, -115, -119, -123, -127, -131, -135, -138, -142, -146, -149,
			-153, -156, -160, -163, -167, -170, -173, -177, -180, -183, -186, -189, -192, -195, -198, -200, -203, -206,
			-208, -211, -213, -216, -218, -220, -223, -225, -227, -229, -231, -232, -234, -236, -238, -239, -241, -242,
			-243, -245, -246, -247, -248, -249, -250, -251, -251, -252, -253, -253, -254, -254, -254, -254, -254, -255,
			-254, -254, -254, -254, -254, -253, -253, -252, -251, -251, -250, -249, -248, -247, -246, -245, -243, -242,
			-241, -239, -238, -236, -234, -232, -231, -229, -227, -225, -223, -220, -218, -216, -213, -211, -208, -206,
			-203, -200, -198, -195, -192, -189, -186, -183, -180, -177, -173, -170, -167, -163, -160, -156, -153, -149,
			-146, -142, -138, -135, -131, -127, -123, -119, -115, -111, -107, -103, -99, -95, -91, -87, -83, -78, -74,
			-70, -65, -61, -57, -53, -48, -44, -39, -35, -31, -26, -22, -17, -13, -8, -4};
	protected static final int OBSTACLE_BOLT		= 0x01;
	protected static final int OBSTACLE_BRICK		= 0x02;
	protected static final int OBSTACLE_SPIKEBALL	= 0x03;
	protected static final int OBSTACLE_TYRE		= 0x04;
	protected static final int OBSTACLE_TRAP		= 0x05;
	
	/**
	 * Unsigned value of a byte: -1 gives 255, and 100 stays 100.
	 */
	public final static int convertByte(byte b) {
		if (b < 0) { return b + 256; }
		return b;
	}
	/**
	 * Each archive entry is an 8-byte header followed by frameCount images, each image prefixed by
	 * its byte length.
	 */
	public static void load(final int sprite) {
    	// Frees the old sprites before the new ones are allocated.
    	spriteList = null;
    	System.gc();
    	final String [] files = {"/res/intro.dat","/res/ingame.dat","/res/giggles.dat","/res/cuddles.dat","/res/toothy.dat"};
    	
    	try {
    		Sprite s = null;
    		// Header bytes: [2] is the frame count, [3] the marker 17, [4..5] the width and [6..7]
    		// the height, both big-endian.
    		byte [] header = new byte[8];
    		int frameCount = 0;
			// The class literal supplies a Class object for the resource lookup, since this method
			// is static.
			final InputStream is = Setup.class.getResourceAsStream(files[sprite]);
			final DataInputStream dis = new DataInputStream(is);
			// Slot i gets the archive's i-th entry, which is the order getSprite relies on.
			spriteList = new Sprite[fileList.length];
			for (int i = 0; i < fileList.length; i++) {// load sprites
				// Loading-screen progress; any error it raises is ignored.
				if (FlippysFlyingFrenzy.loadScreen != null) {
					try {
						FlippysFlyingFrenzy.loadPosition++;
						FlippysFlyingFrenzy.mainCanvas.customRepaint();
						FlippysFlyingFrenzy.updateMem();
					} catch (final Exception e) { }
					Thread.yield();
				}
				// Archives 1 and up also advance the in-game loading counter and pause 50 ms per
				// entry.
				if (sprite >= 1) {
					FlippysFlyingFrenzy.game.currentLoadings++;
					FlippysFlyingFrenzy.mainCanvas.customRepaint();
					try {
						Thread.sleep(50);
					} catch (final Exception ex) {
						System.out.println("Error during loading");
					}
				}
				readResource(dis, header);
				// Any other marker leaves a null slot, and the next header is read from wherever
				// the stream now stands.
				if (convertByte(header[3]) == 17) {
					frameCount = convertByte(header[2]);
					// Bytes 0x00, 0xB0 give (0 << 8) + 176 = 176.
					final int w = (convertByte(header[4])<<8)+convertByte(header[5]);
					final int h = (convertByte(header[6])<<8)+convertByte(header[7]);
					s = new Sprite();
					s.frames = new Image[frameCount];
					s.width = w;
					s.height = h;
					s.frameCount = frameCount;
					for (int k = 0; k < frameCount; k++) {
						// The 4-byte big-endian length is read from the underlying stream;
						// DataInputStream adds no buffering, so both reads share one position.
						// Bytes 0, 0, 1, 0x2C give 300.
						byte [] b = new byte[(convertByte((byte) is.read())<<24)+(convertByte((byte) is.read())<<16)+(convertByte((byte) is.read())<<8)+convertByte((byte) is.read())];
						readResource(dis, b);
						s.frames[k] = Image.createImage(b, 0, b.length);
					}
				} else {
					System.out.println("Unknown sprite");
					s = null;
				}
				spriteList[i] = s;
			}
			closeResource(dis);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Get the <code>Sprite</code> with the given name.
	 * @param fileName Filename of the <code>Sprite</code> to get.
	 * @return the <code>Sprite</code> with the given name, or
	 *         <code>null</code> if the <code>Sprite</code> could not be found.
	 */
	public static Sprite getSprite(final String fileName) {
		// k reaches fileList.length only when no name matches.
		int k = 0;
		for (; k < fileList.length; k++) {
			if (fileName.equals(fileList[k])) { break; }
		}
		if (k < fileList.length) {
			return spriteList[k];
		} else {
			System.out.println(fileName+" not found.");
		}
		return null;
	}
	/**
	 * Little-endian: {0x34, 0x12} gives 0x1234.
	 */
	private static short convertBytesToShort(final byte [] array, final int index) {
		return (short) ((0xff & array[index]) | ((0xff & array[index + 1]) << 8));
	}
	protected static DataInputStream openResource(final String fileName) {
    	try {
			// Names are relative to /res; any exception yields null.
			final InputStream is = Setup.class.getResourceAsStream("/res/"+fileName);
			return new DataInputStream(is);
		} catch (final Exception e) {
			return null;
		}
	}
	/**
	 * Returns false rather than throwing, also for a null stream.
	 */
	protected static boolean closeResource(final DataInputStream is) {
		try {
			is.close();
			return true;
		} catch (final Exception e) {
			return false;
		}
	}
	/**
	 * Loops because one read may return fewer bytes than asked, and stops when the array is full
	 * or the stream ends.
	 */
	private static boolean readResource(final DataInputStream is, final byte [] array) {
		try {
			int readCount = 0;
			int accumulated = 0;
			do {
				readCount = is.read(array, accumulated, array.length - accumulated);
				accumulated += readCount;
			} while ((readCount != -1) && (accumulated < array.length));
			return true;
		} catch (final Exception e) {
			return false;
		}
	}
	/**
	 * Bit-by-bit floor square root for x below 2^32. For 16, no trial above 16 fits; at one = 16,
	 * res becomes 16, and the two later halvings leave 4.
	 */
	public static long sqrt(long x) {
        long res = 0;
        for (long one = 1L << 30; one != 0; one >>= 2) {
            long t = res + one;
            res >>= 1;
            if (t <= x) {
                x -= t;
                res += one;
            }
        }
        return res;
	}
	/** Number of bits in the fixed-point number. */
	static private int FP_BITS = 32;
	/** Number of iterations when performing long type fixed point sqrt. */
	static private int SQRT_ITERATIONS = 8;
	
	/**
	 * Fixed-point square root by Newton iteration.
	 * @param input Input value for which the root should be calculated.
	 * @return Square root of <code>input</code>.
	 */
	static long fpSqrtFast(long input) {
		// Starts at input / 2 and runs up to SQRT_ITERATIONS Newton steps, each averaging the
		// guess and the quotient; a zero guess stops the loop before dividing, so inputs 0 and 1
		// return 0.
		long result = input >> 1;
		for (int k = 0; k < SQRT_ITERATIONS; k++) {
			if (result != 0) {
				result = ((result + (input << (FP_BITS << 1)) / result) >> 1);
			} else {
				break;
			}
		}
		return result;
	}
	private static int lastVibraStartFrame = 0;
	public static void playVibra(int duration, int timeout, int currentFrame) {
		if (RMS.getAsInteger("vibra") == 0) return;
		try {
			// After a start at frame 100, frame 108 is skipped and frame 109 vibrates.
			if ((currentFrame - lastVibraStartFrame) > 8) {
				Display.getDisplay(instance).vibrate(duration);
				lastVibraStartFrame = currentFrame;
			}
		} catch (final Exception e) {
		}
	}
	/**
	 * Reads a big-endian int; an EOFException reaches the caller, and processLoad treats it as the
	 * end of the level.
	 */
	protected static int convertBytesToInt(final DataInputStream file) throws Exception {
		try {
			return file.readInt();
		} catch (final Exception e) {
			throw e;
		}
	}
	protected static void processLoad(final int level) throws Exception {
		// A seven-int header comes first, then obstacle records until end of file.
		DataInputStream is = openResource("REAL-LEVEL"+level);
		// header: only the level width is used
		convertBytesToInt(is);
		Level.LEVEL_WIDTH = convertBytesToInt(is);
		convertBytesToInt(is);
		convertBytesToInt(is);
		convertBytesToInt(is);
		convertBytesToInt(is);
		convertBytesToInt(is);
		// Records are three ints (type, x, y) or, when the second value is negative, six ints
		// (type, marker, x, y and two extra values).
		boolean important = false;
		final int [] in = new int [6];
		int valIndex = 0;
		while (true) {
			try {
				in[valIndex] = convertBytesToInt(is);
				// a negative second value marks a six-value record
				if ((valIndex == 1) && (in[1] < 0)) {
					important = true;
				}
				// A three-int record is complete at its third value: 3, 40, 60 gives
				// createObstacle(3, 40, 60, -1, -1), and trees go to createTree instead.
				if (!important && (valIndex == 2)) {
					if (in[0] == Level.OBSTACLE_TREE) {
						Level.createTree((byte) in[0], in[1], in[2]);
					} else {
						Level.createObstacle((byte) in[0], in[1], in[2], -1, -1);
					}
				}
				// The negative marker is skipped: 2, -1, 40, 60, 5, 7 gives createObstacle(2, 40,
				// 60, 5, 7).
				if (important && (valIndex == 5)) {
					Level.createObstacle((byte) in[0], in[2], in[3], in[4], in[5]);
				}
				// Wraps at the record length; at each record boundary important is cleared, so the
				// next record's second value decides its form again.
				valIndex++;
				if (!important) {
					valIndex %= 3;
				} else {
					valIndex %= 6;
				}
				if (valIndex == 0) important = false;
			} catch (final EOFException e) {
				System.out.println("end of file reached");
				closeResource(is);
				return;
			} catch (final Exception e) {
				System.out.println("ERROR during loading: "+e.getMessage());
				e.printStackTrace();
			}
		}
	}
}
