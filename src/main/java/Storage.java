/*
 * Loads game resources into memory and serves them by name. A package file starts with a
 * big-endian 4-byte directory size and a 2-byte entry count, then the directory, then each entry's
 * payload in directory order. loadPackage reads the whole directory first, then walks it. Sprite
 * payloads become Image frames plus boxes, and every other payload is kept as raw bytes in
 * fileMap. One shared instance, built lazily by getTheStorage, parses a UTF-16LE key=value
 * language file when constructed. The stream readers all call advanceProgress, which reports a
 * percentage only between initProgress and endProgress.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

final class Storage {

	/**
	 * Path of the package now held in fileMap; loadPackage returns at once for the same path, and
	 * it is null after unloadPackage.
	 */
	private String currentPackage;

	/**
	 * Maps an entry name to an Object[] for sprite entries or a byte[] for every other type; null
	 * until a package is loaded.
	 */
	private Hashtable fileMap;

	/**
	 * Parallel vectors: the value at index i belongs to the key at index i, so both must always be
	 * appended together.
	 */
	private Vector stringKeys = null;
	private Vector stringValues = null;
	
	// 判断是否带碰撞区的标志
	private static final int COLLISION = 0x4;

	// 图片信息中 基准点是否存在
	private static final int ANCHOR_LEFT = 0x1;
	private static final int ANCHOR_TOP = 0x2;

	private static final int TYPE_UNKNOWN = 0;
	private static final int TYPE_SPRITE = 4;

	/**
	 * Indexes into the array built by readSpriteData: Image[] frames, int[4] {0, 0, width,
	 * height}, per-frame int[][] boxes or null, per-frame collision int[][] or null.
	 */
	static final int SPRITE_FRAMES = 0;
	static final int SPRITE_BOX = 1;
	static final int SPRITE_FRAME_BOXES = 2;
	static final int SPRITE_COLLISION_BOXES = 3;

	private static Storage theStorage = null;

	private Storage() {
		// Strings are loaded here so getString works right after the first getTheStorage call.
		loadStrings();
	}

	static Storage getTheStorage() {
		if (theStorage == null) {
			theStorage = new Storage();
		}

		return theStorage;
	}

	static void destroy() {
		// Only the reference is dropped; the next getTheStorage builds a new instance and reads
		// the language file again.
		if (theStorage != null) {
			theStorage = null;
		}
	}

	static final int convertByte(byte b) {
		// Maps signed bytes -128..-1 to 128..255, e.g. (byte)0xF0 = -16 gives 240.
		return b < 0 ? b + 256 : b;
	}

	static final int parseInt(byte[] buffer, int offset) {
		// Big-endian 32-bit value from buffer[offset..offset+3], e.g. 00 00 01 02 gives 258; a
		// first byte of 0x80 or more yields a negative int.
		return (convertByte(buffer[offset++]) << 24)
				| (convertByte(buffer[offset++]) << 16)
				| (convertByte(buffer[offset++]) << 8)
				| convertByte(buffer[offset]);
	}

	static final int parseUnsignedShort(byte[] buffer, int offset) {
		return (convertByte(buffer[offset++]) << 8)
				| convertByte(buffer[offset]);
	}

	/**
	 * Counts set bits; the unsigned shift lets negative inputs end the loop, e.g. 0x5 gives 2.
	 */
	static final int countBits(int flags) {
		int result = 0;
		while (flags != 0) {
			if ((flags & 1) != 0) {
				++result;
			}
			flags >>>= 1;
		}
		return result;
	}

	final int readInteger(InputStream stream) throws IOException {
		// Progress is counted before reading; at end of stream read() returns -1, which the 0xFF
		// masks turn into 0xFF bytes instead of an exception.
		advanceProgress(4);

		return ((stream.read() & 0xFF) << 24) | ((stream.read() & 0xFF) << 16)
				| ((stream.read() & 0xFF) << 8) | (stream.read() & 0xFF);
	}

	final int readUnsignedShort(InputStream stream) throws IOException {
		advanceProgress(2);

		return ((stream.read() & 0xFF) << 8) | (stream.read() & 0xFF);
	}

	final int readUnsignedByte(InputStream stream) throws IOException {
		advanceProgress(1);

		// Unlike the masked readers, this returns -1 at end of stream.
		return stream.read();
	}

	// 根据单个stream 读取 array数组
	final int readArray(InputStream stream, byte[] output) throws IOException {
		// Fills output in chunks of at most 1024 bytes so progress advances in steps; returns
		// bytes read, below output.length only when the stream ended first.
		int offset = 0;

		do {
			int length = output.length - offset;
			if (length > 1024) {
				length = 1024;
			}

			int len = stream.read(output, offset, length);
			// read returns -1 at end of stream, which stops filling with a short count.
			if (len < 1) {
				break;
			}

			offset += len;

			advanceProgress(len);
		} while (offset < output.length);
		return offset;
	}

	/**
	 * sprite file format: 1 byte number of frames, 2 bytes width, 2 bytes
	 * height, followed by the frames.
	 * 
	 * @return Object[]
	 */
	private Object[] readSpriteData(InputStream stream, int length) throws IOException {
		// After width and height comes a flags byte, then an optional common collision box. Each
		// frame then has a flags byte, optional anchor x and y shorts, an optional 4-short
		// collision box, a 4-byte image length and image bytes for Image.createImage.
		Object[] spriteData = new Object[4];

		Image[] frames = new Image[readUnsignedByte(stream)];
		spriteData[0] = frames;
		// 初始 坐标
		int[] box = new int[] { 0, 0, readUnsignedShort(stream),
				readUnsignedShort(stream) };
		spriteData[1] = box;

		int boxesFlags = readUnsignedByte(stream);
		int[] commonCollisionBox = null;
		if ((boxesFlags & COLLISION) != 0) {
			commonCollisionBox = new int[] { readUnsignedShort(stream),
					readUnsignedShort(stream), readUnsignedShort(stream),
					readUnsignedShort(stream) };
		}

		int[][] frameBoxes = null;
		int[][] collisionBoxes = null;
		int totalBits = 0;
		int totalFrameSize = 0;

		for (int i = 0; i < frames.length; ++i) {
			int flags = readUnsignedByte(stream);
			// 如果原数据里有基准点的定义 则读取
			if ((flags & (ANCHOR_LEFT | ANCHOR_TOP)) != 0) {
				// 单帧文本框没有的话 先初始化
				if (frameBoxes == null) {
					// Allocated only on the first frame carrying an anchor flag; it stays null
					// when no frame needs a box.
					frameBoxes = new int[frames.length][];
					for (int ii = 0; ii < frameBoxes.length; ii++) {
						frameBoxes[i] = null;
					}
					spriteData[2] = frameBoxes;
				}

				int anchorX = 0;
				int anchorY = 0;
				if ((flags & ANCHOR_LEFT) != 0) {
					anchorX = readUnsignedShort(stream);
				}

				if ((flags & ANCHOR_TOP) != 0) {
					anchorY = readUnsignedShort(stream);
				}

				// a frame only gets its own box when its anchor is not at the origin
				if ((anchorX | anchorY) != 0) {
					frameBoxes[i] = new int[] { anchorX, anchorY, 0, 0 };
				}
			}

			// Created once, when a common box exists or at the first frame with its own box;
			// entries for earlier frames stay null.
			if (collisionBoxes == null
					&& (commonCollisionBox != null || (flags & COLLISION) != 0)) {
				collisionBoxes = new int[frames.length][];
				for (int ii = 0; ii < collisionBoxes.length; ii++) {
					collisionBoxes[i] = null;
				}
				spriteData[3] = collisionBoxes;
			}

			// 这个flags存在时候 无论本box 是否为全局box 都取原box数据
			if ((flags & COLLISION) != 0) {
				collisionBoxes[i] = new int[] { readUnsignedShort(stream),
						readUnsignedShort(stream), readUnsignedShort(stream),
						readUnsignedShort(stream) };
			} else if (collisionBoxes != null) {
				// Frames without their own box share the single commonCollisionBox array, so
				// changing it through one frame changes it for all of them.
				collisionBoxes[i] = commonCollisionBox;
			}

			byte[] frameData = new byte[readInteger(stream)];
			readArray(stream, frameData);

			frames[i] = Image.createImage(frameData, 0, frameData.length);

			Object boxCheck = null;
			// frames with their own box or a size other than the sprite's get their real size recorded
			if (((frameBoxes != null) && ((boxCheck = frameBoxes[i]) != null))
					|| ((frames[i].getWidth() != box[2]) || (frames[i]
							.getHeight() != box[3]))) {
				if ((frameBoxes == null) && (boxCheck == null)) {
					frameBoxes = new int[frames.length][];
					for (int ii = 0; ii < frameBoxes.length; ii++) {
						frameBoxes[i] = null;
					}
					spriteData[2] = frameBoxes;
				}

				if (frameBoxes[i] == null) {
					frameBoxes[i] = new int[] { 0, 0, frames[i].getWidth(),
							frames[i].getHeight() };
				} else {
					// An anchored frame ends as {anchorX, anchorY, width, height}.
					frameBoxes[i][2] = frames[i].getWidth();
					frameBoxes[i][3] = frames[i].getHeight();
				}
			}
		}
		return spriteData;
	}

	/**
	 * sound file format: 2 bytes length array array of bytes - sound data
	 */
	private byte[] readSoundData(InputStream stream, int length) throws IOException {
		// The 2-byte length limits sound data to 65535 bytes.
		byte[] data = new byte[readUnsignedShort(stream)];
		readArray(stream, data);

		return data;
	}
	void unloadPackage()
	{
		fileMap = null;
		currentPackage = null;
		// Run before a new package is read so the old entries can be reclaimed first.
		System.gc();
	}
	void loadPackage(String packageFile, boolean prog) throws IOException {
		if (packageFile.equals(currentPackage)) {
			return;
		}

		// The old package is dropped before opening the new one, so a failed load leaves nothing
		// loaded.
		unloadPackage();
		// Resolved through the game's own class, which finds the game's files on any runtime. The
		// name must be an absolute resource path starting with "/".
		InputStream is = Storage.class.getResourceAsStream(
				packageFile);

		if (is == null) {
			throw new IOException(packageFile + " not found");
		}

		// Directory size; the payloads are read afterwards from the same stream, in directory
		// order.
		int size = (readUnsignedByte(is) << 24)
				+ (readUnsignedByte(is) << 16) + (readUnsignedByte(is) << 8)
				+ readUnsignedByte(is);

		// Number of directory entries.
		int entries = (readUnsignedByte(is) << 8) + readUnsignedByte(is);

		byte[] buffer = new byte[size];

		if (readArray(is, buffer) != size) {
			throw new IOException();
		}

		int index = 0;
		// With prog, the bar total is the sum of payload lengths; otherwise progressFinish becomes
		// -1 and advanceProgress does nothing.
		if (prog) {
			initProgress(getTotalPackageSize(buffer));
		} else {
			endProgress();
		}

		fileMap = new Hashtable(entries);
		for (int i = 0; i < entries; ++i) {
			// Directory entry: 4-byte payload length, a type byte, a 1-byte name length, then the
			// name in ISO8859-1, so names hold at most 255 characters.
			int length = (convertByte(buffer[index++]) << 24)
					+ (convertByte(buffer[index++]) << 16)
					+ (convertByte(buffer[index++]) << 8)
					+ convertByte(buffer[index++]);
			byte type = buffer[index++];
			int stringLength = convertByte(buffer[index++]);
			String fileName = new String(buffer, index, stringLength,
					"ISO8859_1");

			index += stringLength;

			// Only type 4 is decoded; TYPE_UNKNOWN and every other type are kept as raw bytes.
			switch (type) {
			case TYPE_SPRITE:
				// readSpriteData consumes the payload by its own structure, not by length, so the
				// payload must match that structure exactly.
				fileMap.put(fileName, readSpriteData(is, length));
				break;

			default:
			{
				byte[] data = new byte[length];
				readArray(is, data);
				fileMap.put(fileName, data);
				break;
			}
			}
		}

		// Set only after every entry loaded, so an exception leaves currentPackage null and the
		// next call reloads.
		currentPackage = packageFile;
		is.close();
		endProgress();
	}

	private static int getTotalPackageSize(byte[] buffer) {
		// Walks the same entry layout as loadPackage, ending at the buffer's end rather than at a
		// count; e.g. payloads of 100 and 50 bytes give 150.
		int total = 0;
		int index = 0;

		while (index < buffer.length) {
			int length = (convertByte(buffer[index++]) << 24)
					+ (convertByte(buffer[index++]) << 16)
					+ (convertByte(buffer[index++]) << 8)
					+ convertByte(buffer[index++]);

			++index; // type
			int stringLength = convertByte(buffer[index++]);
			index += stringLength;
			total += length;
		}

		return total;
	}

	Object[] loadSprite(String fileName) throws IOException {
		// Reads one sprite file straight from resources; the result is returned, not stored in
		// fileMap.
		InputStream is = Storage.class.getResourceAsStream(
				fileName);

		if (is == null) {
			throw new IOException(fileName + " not found");
		}

		try {
			return readSpriteData(is, 0);
		} finally {
			is.close();
		}
	}

	byte[] loadSound(String fileName) throws IOException {
		InputStream is = Storage.class.getResourceAsStream(
				fileName);

		if (is == null) {
			throw new IOException(fileName + " not found");
		}

		try {
			return readSoundData(is, 0);
		} finally {
			is.close();
		}
	}

	Object[] getSpriteData(String name) {
		// The name is lowercased here but not in getData, so sprite entries are found only if
		// stored lowercase; with no package loaded, fileMap is null and this throws
		// NullPointerException.
		Object[] data = (Object[]) fileMap.get(name.toLowerCase());

		if (data == null) {
			throw new RuntimeException("sprite \"" + name + "\" not loaded");
		}

		return data;
	}

	byte[] getData(String name) {
		// Exact-name lookup; throws when the entry is absent.
		byte[] data = (byte[]) fileMap.get(name);

		if (data == null) {
			throw new RuntimeException("data \"" + name + "\" not loaded");
		}

		return data;
	}

	// initializes the progress bar
    private void initProgress(int total) 
    {
        // Resets the count and the on-screen bar to 0 before the package payloads are read.
        progressFinish = total;
        progress = 0;

		Screen.getScreen().setProgress(0, true);
    }

    private void endProgress()
    {
        // Any value of 0 or below disables advanceProgress.
        progressFinish = -1;
    }
    
    private void advanceProgress(int bytes)
    {
        // Example: 512 of 2048 bytes gives 25; Game.setProgress is called only when the percentage
        // changes.
        if (progressFinish > 0 && FlippysFlyingFrenzy.game != null)
        {
            progress += bytes;

            int prog = 100 * progress / progressFinish;
            if (prog != Game.getProgress())
            {
                Game.setProgress(prog, true);
            }
        }
    }

    /**
     * 0 at first, -1 after endProgress, and the byte total while a package load is counting.
     */
    private int progressFinish;
	private int progress;

	private void loadStrings()
	{
		try
		{
			// Lines look like key = "value": the text before the first '=' is the key, and the
			// value loses its first and last characters. Any exception, such as a missing file or
			// a non-blank line without '=', ends loading but keeps the pairs already read.
			stringKeys = new Vector();
			stringValues = new Vector();

			String LanguageFile = "/res/language.txt";

			DataInputStream dis = new DataInputStream(
				Storage.class.getResourceAsStream(LanguageFile));

			// 读取文件头
			if (dis.readUnsignedShort() != 0xfffe)
			{
				dis.close();
				return;
			}

			boolean EndOfFile = false;
			while (EndOfFile == false)
			{
				boolean isEndOfLine = false;
				String aLine = "";
				Character aChar;
				Character lastChar = null;

				while (isEndOfLine == false)
				{
					try
					{
						// Little-endian UTF-16: the low byte comes first.
						aChar = new Character((char)(dis.readUnsignedByte() +
							(dis.readUnsignedByte() << 8)));

						if (lastChar == null)
							lastChar = aChar;

						// CR and LF never enter the line text.
						if (aChar.charValue() == '\n' ||
							aChar.charValue() == '\r')
						{
						}
						else if (aChar.charValue() == 'n' && aLine.length() > 0 &&
							aLine.charAt(aLine.length() - 1) == '\\')
						{
							aLine = aLine.substring(0, aLine.length() - 1);
							aLine += "\n";
						}
						else
						{
							aLine += aChar;
						}

						// a line ends with "\r\n"
						if (aChar.charValue() == '\n' &&
							lastChar.charValue() == '\r')
						{
							isEndOfLine = true;
						}
						lastChar = aChar;
					}
					catch (Exception e)
					{
						// readUnsignedByte throws at end of file, which ends both loops; the
						// partial last line is still processed below.
						isEndOfLine = true;
						EndOfFile = true;
					}
				}

				if (aLine != null)
				{
					String tempLine = aLine;
					tempLine = tempLine.trim();
					String lineId = "";
					String lineStr = "";
					if (!tempLine.equals(""))
					{
					    // Example: title = "Hello" gives key "title" and value Hello.
					    lineId = tempLine.substring(0,tempLine.indexOf("=")).trim();
			            lineStr = tempLine.substring(tempLine.indexOf("=") + 1,tempLine.length()).trim();
			            lineStr = lineStr.substring(1,(lineStr.length() - 1));
                        	    stringKeys.addElement(lineId);
		                    stringValues.addElement(lineStr);
			        }
				}

				aLine = null;
			}
			dis.close();
		}
		catch (Exception e)
		{
		}
	}

	String getString(String Key)
	{
		// Linear search: with duplicate keys the first one wins, and an unknown key is returned
		// unchanged.
		int size = stringKeys.size();

		for (int i = 0; i < size; i++)
		{
			if (((String)(stringKeys.elementAt(i))).equals(Key))
			{
				return ((String)(stringValues.elementAt(i)));
		    }
		}

		return Key;
	}
}
