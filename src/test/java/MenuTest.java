/*
 * Drives the main menu of one game that is started once for the whole class. Each test opens an
 * entry by stepping right until the selection index matches and pressing fire, and leaves it with
 * the right soft key. Text checks join the game's arranged lines, and the item check paints into
 * an offscreen image and compares pixel rows.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs reached from the main menu, on one started game; each test starts and ends there. */
public class MenuTest {
	static final int MAIN = 100, HIGHSCORES = 101, OPTIONS = 102, ABOUT = 103, INSTRUCTIONS = 104,
			ITEMS = 105, PRACTICE = 108;
	/**
	 * Shared by every test; since JUnit does not fix the order of test methods, each test must end
	 * on the main menu.
	 */
	static GameDriver d;

	@BeforeClass
	public static void start() throws Exception {
		d = new GameDriver();
		d.toMainMenu(GameDriver.RIGHT_SOFT);
	}

	/** Steps from the selected entry to the one given and opens it. */
	static void open(int entry, int state) throws Exception {
		// Steps right only and relies on the selection wrapping from 7 back to 0 to reach entries
		// left of the current one.
		while (d.getInt("Game", "currentSelectableMenu") != entry)
			d.press(GameDriver.RIGHT);
		d.press(GameDriver.FIRE);
		// Reaching the state is not enough before the next key; awaitPending also waits for the
		// game's menuPending flag to clear.
		d.awaitState(state, 5000);
		d.awaitPending();
	}

	static void back() throws Exception {
		d.press(GameDriver.RIGHT_SOFT);
		d.awaitState(MAIN, 5000);
		d.awaitPending();
	}

	static String text() throws Exception {
		StringBuffer b = new StringBuffer();
		// Null lines are skipped and the rest are joined without separators, so a check must not
		// depend on where lines break.
		for (String line : (String[]) d.get("Game", "arrangedText"))
			if (line != null) b.append(line);
		return b.toString();
	}

	@Test
	public void mainMenuWrapsOverItsEightEntriesAndFireOpensOne() throws Exception {
		// From entry 0, left wraps to 7, the last of the eight entries, and right wraps back to 0.
		d.set("Game", "currentSelectableMenu", 0);
		d.press(GameDriver.LEFT);
		assertEquals(7, d.getInt("Game", "currentSelectableMenu"));
		d.press(GameDriver.RIGHT);
		assertEquals(0, d.getInt("Game", "currentSelectableMenu"));
		open(3, ABOUT);
		back();
	}

	@Test
	public void aboutShowsTheVersionAndInstructionsTheirText() throws Exception {
		open(3, ABOUT);
		assertTrue(text(), text().contains("Version 1.0.0"));
		back();
		open(2, INSTRUCTIONS);
		assertTrue(text(), text().startsWith("Hold 5 to lift the UFO"));
		back();
	}

	@Test
	public void itemsStepAndWrapAndALockedItemShowsNoName() throws Exception {
		// As right after launch, when no text field has been shown yet; holding down scrolls.
		d.set("Game", "currentTextField", null);
		open(4, ITEMS);
		d.hold(GameDriver.DOWN, true);
		Thread.sleep(300);
		d.hold(GameDriver.DOWN, false);
		// Left from the first item gives item 23 and two rights then give item 1, so the list
		// wraps from 23 to 0.
		d.press(GameDriver.LEFT);
		assertEquals(23, d.gameField("currentShownObstacle"));
		d.press(GameDriver.RIGHT);
		d.press(GameDriver.RIGHT);
		assertEquals(1, d.gameField("currentShownObstacle"));

		// Item 4, the birdie, unlocks at level 2: its name line is blank until then.
		while ((Integer) d.gameField("currentShownObstacle") != 4)
			d.press(GameDriver.RIGHT);
		int[] locked = nameLine();
		// Setting levellock1 to 1 unlocks the birdie, as completing level 1 does; it is set back
		// to 0 at once so later tests see it locked.
		d.call("RMS", "put", new Class<?>[] { String.class, int.class }, "levellock1", 1);
		int[] unlocked = nameLine();
		d.call("RMS", "put", new Class<?>[] { String.class, int.class }, "levellock1", 0);
		assertFalse(Arrays.equals(locked, unlocked));
		back();
	}

	/** The pixels of the item's name line, painted apart from the screen. */
	static int[] nameLine() throws Exception {
		Image image = Image.createImage(176, 208);
		Object game = d.get("FlippysFlyingFrenzy", "game");
		java.lang.reflect.Method paint = game.getClass().getDeclaredMethod("paintItems",
				javax.microedition.lcdui.Graphics.class);
		paint.setAccessible(true);
		javax.microedition.lcdui.Graphics g = image.getGraphics();
		// Filling the image first gives both paints the same background, so only what paintItems
		// draws can differ.
		g.fillRect(0, 0, 176, 208);
		paint.invoke(game, g);
		int[] field = (int[]) d.get("Game", "TEXT_FIELD_GENERAL");
		// The name line is a 14-pixel band that begins 21 pixels above this y; with field[1] = 20
		// and field[3] = 160, y is 20 + 80 - 35 = 65 and the band covers rows 44 to 57.
		int itemsY = field[1] + field[3] / 2 - 35;
		int[] line = new int[176 * 14];
		image.getRGB(line, 0, 176, 0, itemsY - 21, 176, 14);
		return line;
	}

	@Test
	public void highscoreTableShowsTheStoredEntries() throws Exception {
		open(5, HIGHSCORES);
		String[] names = (String[]) d.get("HighscoreHandler", "names");
		// A fresh in-memory store gives a table of ten slots with 10000 at the top.
		assertEquals(10, names.length);
		assertEquals("10000", ((String[]) d.get("HighscoreHandler", "values"))[0]);
		back();
	}

	@Test
	public void optionsToggleSoundStartTheMusicAndSaveOnLeaving() throws Exception {
		open(6, OPTIONS);
		d.press(GameDriver.FIRE);
		// Fire turns sound on in memory and starts jingle 6 at once, but the store keeps 0 until
		// leaving the options screen saves it.
		assertEquals(1, d.saved("sound"));
		Player[] players = (Player[]) d.get("GameAudio", "jingles");
		assertEquals(Player.STARTED, players[6].getState());
		assertEquals(0, d.stored("sound"));
		back();
		assertEquals(1, d.stored("sound"));
		open(6, OPTIONS);
		d.press(GameDriver.FIRE);
		// Toggling again turns sound back off, so later tests start silent.
		assertEquals(0, d.saved("sound"));
		back();
	}

	@Test
	public void pauseResumesAndExitToMenuResetsScoreAndLives() throws Exception {
		// Entry 0 leads to get ready, state 5; left soft then starts play, state 0, and right soft
		// pauses it.
		open(0, 5);
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(0, 5000);
		d.press(GameDriver.RIGHT_SOFT);
		assertTrue((Boolean) d.get("Game", "paused"));
		d.press(GameDriver.FIRE);
		assertFalse((Boolean) d.get("Game", "paused"));
		d.set("Rope", "CURRENT_SCORE", 500);
		d.set("Rope", "CURRENT_LIFES", 2);
		// From the pause menu, down and fire choose leaving to the main menu, where score must be
		// back at 0 and lives at 5.
		d.press(GameDriver.RIGHT_SOFT);
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		d.awaitState(MAIN, 5000);
		assertEquals(0, d.getInt("Rope", "CURRENT_SCORE"));
		assertEquals(5, d.getInt("Rope", "CURRENT_LIFES"));
		d.awaitPending();
	}

	@Test
	public void practiceKeepsALockedLevelShutAndPlaysAnUnlockedOne() throws Exception {
		open(1, PRACTICE);
		// Down and fire on a locked level leave the practice screen open; up and fire play the
		// first level in game mode 1, flown to completion and left with left soft.
		d.press(GameDriver.DOWN);
		d.press(GameDriver.FIRE);
		Thread.sleep(500);
		assertEquals(PRACTICE, d.gameState());
		d.press(GameDriver.UP);
		d.press(GameDriver.FIRE);
		d.awaitState(5, 10000);
		assertEquals(1, d.getInt("Game", "CURRENT_GAME_MODE"));
		d.press(GameDriver.LEFT_SOFT);
		d.fly(2);
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(MAIN, 5000);
		d.awaitPending();
	}
}
