/*
 * Plays one normal game on a fresh in-memory store. It checks level 1's layout at get ready and
 * flies the level to completion. The left soft key then steps through the new-item, extra-lives
 * and get-ready screens. Without fire the UFO falls until the lives run out and the game returns
 * to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A normal game from Start: level 1, its completion, then lives lost to game over. */
public class NormalGameTest {
	static final int PLAYING = 0, NEXT_LIFE = 1, LEVEL_COMPLETED = 2, NEW_ITEM = 3, EXTRA_LIVES = 4,
			GET_READY = 5, MAIN = 100;

	@Test
	public void normalGame() throws Exception {
		GameDriver d = new GameDriver();
		d.toMainMenu(GameDriver.RIGHT_SOFT);
		d.press(GameDriver.FIRE);
		d.awaitState(GET_READY, 10000);
		assertEquals(800, d.getInt("Level", "LEVEL_WIDTH"));
		Object[] obstacles = (Object[]) d.get("Level", "obstacles");
		// Level 1 holds four obstacles, the first of type 3, across a width of 800.
		assertEquals(4, d.getInt("Level", "obstacleArrayPosition"));
		java.lang.reflect.Field type = obstacles[0].getClass().getDeclaredField("obstacleType");
		type.setAccessible(true);
		assertEquals((byte) 3, type.get(obstacles[0]));

		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(PLAYING, 5000);
		d.fly(LEVEL_COMPLETED);
		assertTrue(d.getInt("Rope", "CURRENT_SCORE") > 0);
		assertTrue(d.getInt("Rope", "CURRENT_DAMAGE") > 0);
		// Completing level 1 must write levellock1 = 1 to the record store itself, not just to
		// memory.
		assertEquals(1, d.stored("levellock1"));

		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(NEW_ITEM, 10000);
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(EXTRA_LIVES, 5000);
		// Seven lives means the extra-lives screen added two to the five a game starts with.
		assertEquals(7, d.getInt("Rope", "CURRENT_LIFES"));
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(GET_READY, 5000);
		d.press(GameDriver.LEFT_SOFT);

		// Without fire the UFO falls to the ground and a life is lost.
		d.awaitState(NEXT_LIFE, 20000);
		assertEquals(6, d.getInt("Rope", "CURRENT_LIFES"));
		// With one life left the next fall is the last, so that NEXT_LIFE screen leads back to the
		// main menu.
		d.set("Rope", "CURRENT_LIFES", 1);
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(NEXT_LIFE, 20000);
		assertEquals(0, d.getInt("Rope", "CURRENT_LIFES"));
		d.press(GameDriver.LEFT_SOFT);
		d.awaitState(MAIN, 5000);
	}
}
