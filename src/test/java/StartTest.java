import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The game started in MicroEmulator as a phone starts it, on a first run. */
public class StartTest {

	@Test
	public void firstStartSavesDefaultsAndAsksForSound() throws Exception {
		Headless.main(new String[] { "--appclasspath", "target/classes", "--rms", "memory",
				"--propertiesjad", "FlippysFlyingFrenzy.jad", "FlippysFlyingFrenzy" });
		ClassLoader game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		Class<?> loadScreen = game.loadClass("LoadScreen");
		long end = System.currentTimeMillis() + 20000;
		while (staticField(game.loadClass("FlippysFlyingFrenzy"), "loadScreen") == null
				&& System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Thread.sleep(1000);
		assertEquals(1, staticField(loadScreen, "introState"));

		// Read the save back from the record store, not from what the game holds in memory.
		Class<?> rms = game.loadClass("RMS");
		((Vector<?>) staticField(rms, "variables")).removeAllElements();
		((Vector<?>) staticField(rms, "values")).removeAllElements();
		assertTrue((Boolean) rms.getMethod("load").invoke(null));
		assertEquals(0, rms.getMethod("getAsInteger", String.class).invoke(null, "sound"));
		assertEquals(0, rms.getMethod("getAsInteger", String.class).invoke(null, "vibra"));
		assertEquals(1, rms.getMethod("getAsInteger", String.class).invoke(null, "levellock0"));
		for (int i = 1; i < 20; i++) {
			assertEquals(0, rms.getMethod("getAsInteger", String.class).invoke(null, "levellock" + i));
		}
	}

	static Object staticField(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}
}
