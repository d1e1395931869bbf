import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The game started in MicroEmulator as a phone starts it, on a first run. */
public class StartTest {

	@Test
	public void firstStartSavesDefaultsAndAsksForSound() throws Exception {
		GameDriver d = new GameDriver();
		d.awaitLoadScreen();
		assertEquals(1, d.getInt("LoadScreen", "introState"));
		assertEquals(0, d.stored("sound"));
		assertEquals(0, d.stored("vibra"));
		assertEquals(1, d.stored("levellock0"));
		for (int i = 1; i < 20; i++) {
			assertEquals(0, d.stored("levellock" + i));
		}
	}
}
