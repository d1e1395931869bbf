/*
 * Runs the game twice on file record stores: the left soft key on the first start stores sound 1,
 * which the second start finds saved before its right soft key stores 0.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

/** The sound question, answered on two starts that share the record stores. */
public class SoundQuestionTest {

	@Test
	public void softKeysSaveTheAnswerAndASecondStartReadsIt() throws Exception {
		// Both starts share this new temporary home folder, so nothing from another run is read.
		System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		GameDriver first = new GameDriver("--rms", "file");
		first.toMainMenu(GameDriver.LEFT_SOFT);
		assertEquals(1, first.stored("sound"));

		GameDriver second = new GameDriver("--rms", "file");
		Thread.sleep(1000);
		assertEquals(1, second.saved("sound"));
		assertEquals(1, second.saved("levellock0"));
		second.toMainMenu(GameDriver.RIGHT_SOFT);
		assertEquals(0, second.stored("sound"));
	}
}
