/*
 * Checks the game's inner rules by reflection, on one game that is started once and brought to
 * level 1's get ready. It covers the stored value format, highscore order, language lookup,
 * package and sprite loading, level files, text wrapping, scoring and painting. Classes are
 * reached through the driver, so they are the copies the emulator loaded, whose static fields hold
 * the running game's state. Some tests change that shared state; where they restore it, they do so
 * in finally blocks or right after the call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the jobs rest on, on one game started to level 1's get ready, with the game's own
 * classes as MicroEmulator loads them.
 */
public class RulesTest {
	static GameDriver d;
	/**
	 * Parameter lists for the static RMS and Language methods that take a name, or a name and an
	 * int.
	 */
	static final Class<?>[] NAME = { String.class }, NAME_INT = { String.class, int.class };

	@BeforeClass
	public static void start() throws Exception {
		d = new GameDriver();
		d.toMainMenu(GameDriver.RIGHT_SOFT);
		d.press(GameDriver.FIRE);
		d.awaitState(5, 10000);
	}

	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static Object invoke(Object o, String name, Class<?>[] types, Object... args) throws Throwable {
		Method m = o.getClass().getDeclaredMethod(name, types);
		m.setAccessible(true);
		try {
			return m.invoke(o, args);
		} catch (InvocationTargetException e) {
			// Rethrowing the cause lets a test catch the game's own exception, such as
			// IOException, rather than the reflection wrapper.
			throw e.getCause();
		}
	}

	@Test
	public void rmsChecksumGuardsEachValue() throws Exception {
		// A negative value reads back as it was put. Changing the fourth of the bytes getAsData
		// returns alters the kept value, so its check fails and it reads as 0.
		d.call("RMS", "put", NAME_INT, "probe", -2);
		assertEquals(-2, d.saved("probe"));
		byte[] data = (byte[]) d.call("RMS", "getAsData", NAME, "probe");
		data[3]++;
		assertEquals(0, d.saved("probe"));
	}

	@Test
	public void rmsSaveWritesNewNamesAndSaveSingleRewritesAnExistingOne() throws Exception {
		// saveSingle does not write a name the store lacks, so the value reads -1 until save
		// writes it; after that saveSingle rewrites it. Calling it with "Fresh" still brings the
		// stored "fresh" to 11.
		d.call("RMS", "put", NAME_INT, "fresh", 7);
		d.call("RMS", "saveSingle", NAME, "fresh");
		assertEquals(-1, d.stored("fresh"));
		d.call("RMS", "save", new Class<?>[0]);
		assertEquals(7, d.stored("fresh"));
		d.call("RMS", "put", NAME_INT, "fresh", 9);
		d.call("RMS", "saveSingle", NAME, "fresh");
		assertEquals(9, d.stored("fresh"));
		d.call("RMS", "put", NAME_INT, "fresh", 11);
		d.call("RMS", "saveSingle", NAME, "Fresh");
		assertEquals(11, d.stored("fresh"));
	}

	@Test
	public void highscoreQualifiesFromTheLowestAddKeepsTheOrderAndStoreReadsBack() throws Exception {
		Object handler = d.get("FlippysFlyingFrenzy", "highscoreHandler");
		String[] names = (String[]) d.get("HighscoreHandler", "names");
		String[] values = (String[]) d.get("HighscoreHandler", "values");
		// values[9] is the lowest kept score; a score equal to it qualifies and one below it does
		// not.
		int lowest = Integer.parseInt(values[9]);
		assertTrue((Boolean) handler.getClass().getMethod("gotHighscore", int.class).invoke(handler, lowest));
		assertFalse((Boolean) handler.getClass().getMethod("gotHighscore", int.class).invoke(handler, lowest - 1));

		// 8500 is expected to take index 2, moving lower entries down so the values stay in
		// non-increasing order.
		handler.getClass().getMethod("add", String.class, int.class).invoke(handler, "NEW", 8500);
		assertEquals("NEW", names[2]);
		for (int i = 1; i < values.length; i++)
			assertTrue(Integer.parseInt(values[i - 1]) >= Integer.parseInt(values[i]));

		// After storeData, names[2] is overwritten in memory; a new handler reloads the table from
		// the store into the same static arrays and brings "NEW" back.
		handler.getClass().getMethod("storeData").invoke(handler);
		names[2] = "OTHER";
		d.type("HighscoreHandler").getConstructor().newInstance();
		assertEquals("NEW", names[2]);
		assertEquals("8500", values[2]);
	}

	@Test
	public void languageFileLinesGiveKeysAndValues() throws Exception {
		// A known key gives its text and an unknown key gives the key itself. Escaped newlines in
		// the file become real line breaks, with no backslash left.
		assertEquals("Start", d.call("Language", "get", NAME, "Start"));
		String text = (String) d.call("Language", "get", NAME, "GetReadyLife");
		assertTrue(text.indexOf('\n') > 0 && text.indexOf('\\') < 0);
		assertEquals("NoSuchKey", d.call("Language", "get", NAME, "NoSuchKey"));
		// The same file read on a plain Java runtime, outside the phone's class loader.
		Language.init();
		assertTrue(Language.get("GetReadyLife").indexOf('\n') > 0);
	}

	@Test
	public void storageLoadsPackagesAndFindsSpritesInAnyCase() throws Throwable {
		Object storage = d.call("Storage", "getTheStorage", new Class<?>[0]);
		Class<?>[] load = { String.class, boolean.class };
		try {
			// A missing package throws IOException. Loading the same package twice keeps the same
			// fileMap object, so a repeat load changes nothing. Sprite names match in any case,
			// and once jaydee.pak is loaded a sprite of res.pak is not found.
			invoke(storage, "loadPackage", load, "/res/none.pak", false);
			fail("a missing package loaded");
		} catch (java.io.IOException expected) {
		}
		invoke(storage, "loadPackage", load, "/res/jaydee.pak", false);
		Object loaded = field(storage, "fileMap");
		invoke(storage, "loadPackage", load, "/res/jaydee.pak", false);
		assertSame(loaded, field(storage, "fileMap"));
		Object[] head = (Object[]) invoke(storage, "getSpriteData", NAME, "HEAD01.S");
		assertEquals(5, ((Object[]) head[0]).length);
		try {
			invoke(storage, "getSpriteData", NAME, "ufo.s");
			fail("a sprite of another package was found");
		} catch (RuntimeException expected) {
		}
		// Reloading res.pak puts back the package the running game draws from, for the tests that
		// follow.
		invoke(storage, "loadPackage", load, "/res/res.pak", false);
	}

	@Test
	public void levelFilesMakeObstaclesLasersAndTrees() throws Exception {
		// With both counters at 0, level 6 fills the obstacle and tree arrays from their start. It
		// gives a width of 1300, three trees with the first at x 150, and three obstacles: type 9
		// ending at (310, 180), then types 3 and 5. Level 1's data stays replaced for later tests.
		d.set("Level", "obstacleArrayPosition", 0);
		d.set("Level", "treeArrayPosition", 0);
		d.call("Setup", "processLoad", new Class<?>[] { int.class }, 6);
		assertEquals(1300, d.getInt("Level", "LEVEL_WIDTH"));
		assertEquals(3, d.getInt("Level", "treeArrayPosition"));
		assertEquals(150, field(((Object[]) d.get("Level", "trees"))[0], "x"));
		assertEquals(3, d.getInt("Level", "obstacleArrayPosition"));
		Object[] obstacles = (Object[]) d.get("Level", "obstacles");
		assertEquals((byte) 9, field(obstacles[0], "obstacleType"));
		assertEquals(310, field(obstacles[0], "x2"));
		assertEquals(180, field(obstacles[0], "y2"));
		assertEquals((byte) 3, field(obstacles[1], "obstacleType"));
		assertEquals((byte) 5, field(obstacles[2], "obstacleType"));
	}

	@Test
	public void textWrapsWithinTheFieldAndBreaksAtNewlines() throws Exception {
		int[] field = (int[]) d.get("Game", "TEXT_FIELD_GENERAL");
		Object font = d.get("FlippysFlyingFrenzy", "FONT_SMALL_BOLD");
		// The sample holds a newline, a word wider than the field and a last word. Lines keep
		// their trailing space, as "one two " shows, and the long word must be split so that every
		// trimmed line fits within field[2]. That gives at least four lines, and infoBoxLines
		// holds the index of the last one.
		d.call("Game", "arrangeText", new Class<?>[] { String.class, javax.microedition.lcdui.Font.class, int[].class },
				"one two\nthree averyveryveryveryveryveryveryverylongword end", font, field);
		String[] lines = (String[]) d.get("Game", "arrangedText");
		assertEquals("one two ", lines[0]);
		assertTrue(lines[1].startsWith("three"));
		javax.microedition.lcdui.Font f = (javax.microedition.lcdui.Font) font;
		int count = 0;
		for (String line : lines) {
			if (line == null) break;
			assertTrue(line, f.stringWidth(line.trim()) <= field[2]);
			count++;
		}
		assertTrue(count >= 4);
		assertEquals(count - 1, d.getInt("Game", "infoBoxLines"));
	}

	@Test
	public void hitsScoreAndDamageCountCombosOnceAndNothingDuringACrash() throws Throwable {
		Object level = d.get("Game", "level");
		Object rope = d.get("Game", "rope");
		Object[] obstacles = (Object[]) d.get("Level", "obstacles");
		int[] scores = (int[]) d.get("Level", "SCORES");
		int[] damages = (int[]) d.get("Level", "DAMAGES");
		Class<?>[] index = { int.class };
		d.set("Rope", "BUFFER_SCORE", 0);
		d.set("Rope", "CURRENT_DAMAGE", 0);
		d.set("Level", "comboCount", 0);
		int[] last = (int[]) d.get("Level", "lastObstaclesHit");
		// Zeroed counters and a last-hit memory of -2, an index no obstacle has, make the first
		// hit count as new.
		last[0] = last[1] = -2;

		int type0 = (Byte) field(obstacles[0], "obstacleType");
		// A hit adds a sixth of its type's score and damage, with integer division, so a score of
		// 100 adds 16. After two hits on the same obstacle comboCount is 1, so a repeated hit is
		// counted once.
		invoke(level, "increaseScoreAndDamage", index, 0);
		assertEquals(scores[type0] / 6, d.getInt("Rope", "BUFFER_SCORE"));
		assertEquals(damages[type0] / 6, d.getInt("Rope", "CURRENT_DAMAGE"));
		invoke(level, "increaseScoreAndDamage", index, 0);
		assertEquals(1, d.getInt("Level", "comboCount"));

		invoke(level, "increaseScoreAndDamage", index, 1);
		int before = d.getInt("Rope", "BUFFER_SCORE");
		// The third distinct obstacle in a row adds a combo bonus of 3 * 20 on top of its own
		// sixth; a type score of 120 would add 20 + 60 = 80.
		invoke(level, "increaseScoreAndDamage", index, 2);
		int type2 = (Byte) field(obstacles[2], "obstacleType");
		assertEquals(before + scores[type2] / 6 + 3 * 20, d.getInt("Rope", "BUFFER_SCORE"));

		Field crash = rope.getClass().getDeclaredField("heliCrash");
		crash.setAccessible(true);
		// While heliCrash is set a hit adds nothing; the flag is cleared straight after the call,
		// before the assert can fail.
		crash.set(rope, true);
		before = d.getInt("Rope", "BUFFER_SCORE");
		invoke(level, "increaseScoreAndDamage", index, 1);
		crash.set(rope, false);
		assertEquals(before, d.getInt("Rope", "BUFFER_SCORE"));
	}

	@Test
	public void newItemPopUpShowsTheDamageOfItsOwnItem() throws Throwable {
		int[] field = (int[]) d.get("Game", "TEXT_FIELD_ITEM_POP_UP_BOX");
		d.set("Game", "currentTextField", field);
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(176, 208);
		javax.microedition.lcdui.Graphics g = image.getGraphics();
		Object game = d.get("FlippysFlyingFrenzy", "game");
		// Paints the pop-up for item 26 and counts the pixels of one set colour. The expected
		// count is 6 times damage * width / 200, where width is field[2] less three text indents.
		// With damage 50 and width 140 that is 35 per row, 210 in all.
		invoke(game, "paintItemPopUpBox", new Class<?>[] { javax.microedition.lcdui.Graphics.class, int.class }, g, 26);

		int[] pixels = new int[176 * 208];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 208);
		int filled = 0;
		for (int pixel : pixels)
			if ((pixel & 0xFFFFFF) == 13639715) filled++;
		int width = field[2] - 3 * d.getInt("Game", "TEXT_INDENT");
		assertEquals(6 * (((int[]) d.get("Level", "DAMAGES"))[26] * width / 200), filled);
	}

	/** A red image of the size given, for the blank placeholder art. */
	static javax.microedition.lcdui.Image red(int width, int height) {
		javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(width, height);
		javax.microedition.lcdui.Graphics g = image.getGraphics();
		g.setColor(0xFF0000);
		g.fillRect(0, 0, width, height);
		return image;
	}

	static boolean isRed(javax.microedition.lcdui.Image image, int x, int y) {
		int[] pixel = new int[1];
		// Compares only the RGB bits, so the alpha byte does not matter.
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return (pixel[0] & 0xFFFFFF) == 0xFF0000;
	}

	@Test
	public void spritesDrawFlippedLoopFromTheLeftEdgeAndBeesStayAtTheirShownHive() throws Throwable {
		javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(176, 208);
		javax.microedition.lcdui.Graphics g = screen.getGraphics();
		Class<?>[] paint = { javax.microedition.lcdui.Graphics.class, int.class, int.class };

		// A two-pixel frame, red on the left and white on the right. Painted flipped at the
		// origin, red must show at x 1 and not at x 0.
		javax.microedition.lcdui.Image frame = red(2, 1);
		javax.microedition.lcdui.Graphics white = frame.getGraphics();
		white.setColor(0xFFFFFF);
		white.fillRect(1, 0, 1, 1);
		Object sprite = d.type("Sprite").getConstructor().newInstance();
		d.type("Sprite").getField("frames").set(sprite, new javax.microedition.lcdui.Image[] { frame });
		d.type("Sprite").getField("width").set(sprite, 2);
		Field transform = d.type("Sprite").getDeclaredField("transform");
		transform.setAccessible(true);
		transform.set(sprite, d.get("Sprite", "FLIPPED"));
		d.type("Sprite").getMethod("paint", javax.microedition.lcdui.Graphics.class).invoke(sprite, g);
		assertFalse(isRed(screen, 0, 0));
		assertTrue(isRed(screen, 1, 0));

		java.lang.reflect.Constructor<?> make = d.type("Sprite2").getDeclaredConstructor(Object[].class);
		make.setAccessible(true);
		// Sprite2 takes one Object[] holding its images, a frame rectangle and two nulls. A
		// 10-pixel red strip painted looped with 25 and 10 must still cover pixel (0, 10), so the
		// loop reaches back to the left edge.
		Object looped = make.newInstance((Object) new Object[] { new javax.microedition.lcdui.Image[] { red(10, 1) },
				new int[] { 0, 0, 10, 1 }, null, null });
		invoke(looped, "paintLooped", paint, g, 25, 10);
		assertTrue(isRed(screen, 0, 10));

		Object bees = d.get("Level", "bees");
		javax.microedition.lcdui.Image[] images = (javax.microedition.lcdui.Image[]) ((Object[]) invoke(bees,
				"getSpriteData", new Class<?>[0]))[0];
		// The clone keeps the real bee frames while they are swapped for red squares and realX is
		// moved to 1000. The finally block puts both back, since the running level shares these
		// objects.
		javax.microedition.lcdui.Image[] blank = images.clone();
		int realX = d.getInt("Level", "realX");
		try {
			for (int i = 0; i < images.length; i++)
				images[i] = red(4, 4);
			d.set("Level", "realX", 1000);
			d.call("Level", "paintBeeHiveShowItem", paint, g, 60, 100);
		} finally {
			System.arraycopy(blank, 0, images, 0, images.length);
			d.set("Level", "realX", realX);
		}
		int[] rect = (int[]) invoke(bees, "getBoundingRect", new Class<?>[] { int.class }, 1);
		// A red pixel at the hive position plus bee 1's bounding rectangle offset shows the bee is
		// drawn at the hive shown.
		assertTrue(isRed(screen, 60 + rect[0], 100 + rect[1]));
	}

	@Test
	public void levelEffectsFireParticlesGasolineOnceAndAPowerLineDrawnRightToLeft() throws Throwable {
		Object level = d.get("Game", "level");
		int[] particle = new int[10];
		// Given 1000, resetFireParticle must leave particle[2] at 90 or less.
		d.call("Level", "resetFireParticle", new Class<?>[] { int.class, int[].class }, 1000, particle);
		assertTrue(String.valueOf(particle[2]), particle[2] <= 90);

		Class<?> obstacle = d.type("Obstacle");
		Object gas = obstacle.getConstructor(int.class, int.class, int.class, int.class).newInstance(100, 100, 20, 20);
		Field activated = obstacle.getDeclaredField("activated");
		activated.setAccessible(true);
		activated.set(gas, true);
		Object gasoline = d.get("Level", "gasoline");
		// An activated gasoline obstacle run for its frame count plus three steps must add exactly
		// four particles, so its burst fires once. The count wraps at MAX_PARTICLES: with 98
		// before and a maximum of 100, the result is 2.
		int frames = (Integer) invoke(gasoline, "getRawFrameCount", new Class<?>[0]);
		int before = d.getInt("Level", "particleCount");
		for (int i = 0; i < frames + 3; i++)
			invoke(level, "runGasoline", new Class<?>[] { obstacle, int.class, int.class }, gas, -1, -1);
		int max = d.getInt("Level", "MAX_PARTICLES");
		assertEquals((before + 4) % max, d.getInt("Level", "particleCount"));

		// A line from (200, 120) to (100, 100), given right to left. Its midpoint (150, 110) is
		// set as the collision point, so closeToLine with margin 5 must be true. The finally block
		// restores the real point.
		Object line = obstacle.getConstructor(int.class, int.class, int.class, int.class).newInstance(200, 120, 0, 0);
		Field x2 = obstacle.getDeclaredField("x2"), y2 = obstacle.getDeclaredField("y2");
		x2.setAccessible(true);
		y2.setAccessible(true);
		x2.set(line, 100);
		y2.set(line, 100);
		int[] flippy = (int[]) field(d.get("Game", "rope"), "chopperCollissionPos");
		int[] was = flippy.clone();
		flippy[0] = 150;
		flippy[1] = 110;
		try {
			assertTrue((Boolean) invoke(level, "closeToLine", new Class<?>[] { long.class, long.class, obstacle,
					int.class, boolean.class }, 150L, 110L, line, 5, false));
		} finally {
			System.arraycopy(was, 0, flippy, 0, 2);
		}
	}
}
