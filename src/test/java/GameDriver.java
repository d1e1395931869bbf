import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the game in MicroEmulator headless, presses its keys and reads its state. */
class GameDriver {
	static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	final ClassLoader game;

	GameDriver() throws Exception {
		this("--rms", "memory");
	}

	/** Without "--rms memory" the record stores are files under user.home, kept between starts. */
	GameDriver(String... rms) throws Exception {
		String[] args = new String[rms.length + 5];
		System.arraycopy(rms, 0, args, 0, rms.length);
		System.arraycopy(new String[] { "--appclasspath", "target/classes", "--propertiesjad",
				"FlippysFlyingFrenzy.jad", "FlippysFlyingFrenzy" }, 0, args, rms.length, 5);
		Headless.main(args);
		game = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
	}

	Class<?> type(String name) throws Exception {
		return game.loadClass(name);
	}

	Object get(String className, String field) throws Exception {
		Field f = type(className).getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	/** A field of the running Game object. */
	Object gameField(String field) throws Exception {
		Object game = get("FlippysFlyingFrenzy", "game");
		Field f = game.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(game);
	}

	int getInt(String className, String field) throws Exception {
		return ((Number) get(className, field)).intValue();
	}

	void set(String className, String field, Object value) throws Exception {
		Field f = type(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	Object call(String className, String method, Class<?>[] types, Object... args) throws Exception {
		Method m = type(className).getDeclaredMethod(method, types);
		m.setAccessible(true);
		return m.invoke(null, args);
	}

	int saved(String name) throws Exception {
		return (Integer) call("RMS", "getAsInteger", new Class<?>[] { String.class }, name);
	}

	/** Reads a saved value from the record store, not from what the game holds in memory. */
	int stored(String name) throws Exception {
		RecordStore store = RecordStore.openRecordStore("Flippy_S60-K", false);
		try {
			for (int id = 1; id < store.getNextRecordID(); id += 2) {
				if (new String(store.getRecord(id)).equals(name)) {
					byte[] v = store.getRecord(id + 1);
					return (v[0] & 0xff) << 24 | (v[1] & 0xff) << 16 | (v[2] & 0xff) << 8 | (v[3] & 0xff);
				}
			}
			return -1;
		} finally {
			store.closeRecordStore();
		}
	}

	/** Keeps the UFO at mid height with fire until the game reaches the state given. */
	void fly(int state) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (gameState() != state) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("game state " + gameState() + ", expected " + state);
			Object rope = get("Game", "rope");
			Field points = rope.getClass().getDeclaredField("points");
			points.setAccessible(true);
			hold(FIRE, ((int[][]) points.get(rope))[0][1] >> 8 > 120);
			Thread.sleep(40);
		}
		hold(FIRE, false);
	}

	void press(int code) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		Thread.sleep(150);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(150);
	}

	void hold(int code, boolean down) {
		if (down) MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		else MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
	}

	/** Waits until the game's state is the one given, failing after the time given. */
	void awaitState(int state, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (gameState() != state) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("game state " + gameState() + ", expected " + state);
			Thread.sleep(50);
		}
	}

	int gameState() throws Exception {
		return get("FlippysFlyingFrenzy", "game") == null ? -1 : getInt("Game", "gameState");
	}

	/** Waits for the load screen, which opens on the sound question. */
	void awaitLoadScreen() throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (get("FlippysFlyingFrenzy", "loadScreen") == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		Thread.sleep(500);
	}

	/** From the sound question, answered with the key given, to the main menu. */
	void toMainMenu(int soundKey) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		awaitLoadScreen();
		press(soundKey);
		// Once the question has faded and the sprites are loaded, a soft key skips the intro.
		while ((getInt("LoadScreen", "introState") == 1 || getInt("LoadScreen", "introState") == 8)
				&& System.currentTimeMillis() < end + 10000)
			Thread.sleep(50);
		press(LEFT_SOFT);
		awaitState(100, 30000);
		awaitPending();
	}

	/** Waits for a menu transition to end. */
	void awaitPending() throws Exception {
		Thread.sleep(300);
		long end = System.currentTimeMillis() + 10000;
		while ((Boolean) get("Game", "menuPending") && System.currentTimeMillis() < end)
			Thread.sleep(50);
		Thread.sleep(300);
	}
}
