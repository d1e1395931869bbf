/*
 * Opens the main menu, presses left and then fire, and expects the emulator to hold no context for
 * the game's MIDlet one second later.
 */
import static org.junit.Assert.assertNull;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitEndsTheMidlet() throws Exception {
		GameDriver d = new GameDriver();
		d.toMainMenu(GameDriver.RIGHT_SOFT);
		MIDlet game = MIDletBridge.getCurrentMIDlet();
		d.press(GameDriver.LEFT);
		d.press(GameDriver.FIRE);
		Thread.sleep(1000);
		assertNull(MIDletBridge.getMIDletContext(game));
	}
}
