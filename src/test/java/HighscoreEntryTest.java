/*
 * Uses file record stores under a fresh temporary home. It plays into a normal game, forces a last
 * life and a qualifying score, and spells a name on the entry grid. A second game started on the
 * same files must then read that name and score back at the same rank.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

/** Entering a highscore after a qualifying game, and a new start reading it back. */
public class HighscoreEntryTest {

	@Test
	public void theGridWritesANameThatOkStoresAtItsRank() throws Exception {
		// A new temporary home for each run keeps stores left by earlier runs from changing the
		// rank checked below.
		System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		GameDriver d = new GameDriver("--rms", "file");
		d.toMainMenu(GameDriver.RIGHT_SOFT);
		d.press(GameDriver.FIRE);
		d.awaitState(5, 10000);
		d.press(GameDriver.LEFT_SOFT);
		d.set("Rope", "CURRENT_LIFES", 1);
		d.set("Rope", "CURRENT_SCORE", 6500);
		d.awaitState(1, 20000);
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(109, 5000);
		int score = d.getInt("Rope", "CURRENT_SCORE");

		d.press(GameDriver.FIRE); // A
		d.press(GameDriver.RIGHT);
		d.press(GameDriver.FIRE); // B
		d.press(GameDriver.UP);
		d.press(GameDriver.LEFT);
		d.press(GameDriver.LEFT);
		d.press(GameDriver.LEFT);
		d.press(GameDriver.FIRE); // erase
		assertEquals("A", d.get("Game", "highscoreName"));
		d.press(GameDriver.RIGHT);
		d.press(GameDriver.FIRE); // ok
		d.awaitState(100, 5000);
		// The fifth slot is the rank this score is expected to take in the table.
		assertEquals("A", ((String[]) d.get("HighscoreHandler", "names"))[4]);

		GameDriver next = new GameDriver("--rms", "file");
		assertEquals("A", ((String[]) next.get("HighscoreHandler", "names"))[4]);
		assertEquals("" + score, ((String[]) next.get("HighscoreHandler", "values"))[4]);
	}
}
