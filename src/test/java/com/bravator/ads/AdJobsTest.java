package com.bravator.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import adserver.AdServer;

/**
 * The ad's jobs behind the licence check: the exchange with the stand-in ad server, the ad screen
 * and its events, in the example MIDlet with the library's classes as MicroEmulator loads them.
 */
public class AdJobsTest {
	/**
	 * Holds settings.txt and each ad's .ad and .body files; the server serves them, and the
	 * asserts compare stored records against them byte for byte.
	 */
	static final Path ADS = Paths.get("src/test/resources/ads");
	/**
	 * Set by the first test from the MIDlet; call and field need it before they can load anything.
	 */
	ClassLoader library;

	/**
	 * Loads the class through library, so the method belongs to the copy MicroEmulator runs, not
	 * the test's own; a null target calls a static method.
	 */
	Object call(Object target, String className, String method, Class<?>[] types, Object... args) throws Exception {
		Method m = library.loadClass("com.bravator.ads." + className).getDeclaredMethod(method, types);
		m.setAccessible(true);
		return m.invoke(target, args);
	}

	Object field(Object target, String className, String name) throws Exception {
		Field f = library.loadClass("com.bravator.ads." + className).getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}

	/**
	 * Sends both press and release, as the phone does, then waits 300 ms so the display can handle
	 * the key before the next step reads it.
	 */
	static void press(int code) throws Exception {
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		Thread.sleep(300);
	}

	@Test
	public void anAdFromTheServerIsShownAndItsEventsRun() throws Exception {
		int port;
		// Binding port 0 gets a free port from the system; closing the socket frees it for the
		// server below.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		AdServer.main(new String[] { String.valueOf(port), ADS.toString() });
		Path jad = Files.createTempFile("AdExample", ".jad");
		String properties = new String(Files.readAllBytes(Paths.get("examples/AdExample.jad")), "UTF-8");
		// Points every localhost address in the jad at the chosen port, so the MIDlet reaches this
		// server and not a fixed one.
		Files.write(jad, properties.replaceAll("localhost:\\d+", "localhost:" + port).getBytes("UTF-8"));
		Headless.main(new String[] { "--appclasspath", "target/classes", "--rms", "memory",
				"--propertiesjad", jad.toString(), "AdExample" });
		MIDlet example = MIDletBridge.getCurrentMIDlet();
		// The library's classes must come from this loader; classes of the same name on the test's
		// class path are separate types.
		library = example.getClass().getClassLoader();
		Display display = Display.getDisplay(example);

		Class<?> boosterType = library.loadClass("com.bravator.ads.Booster");
		Object booster = boosterType.getConstructor(int.class, MIDlet.class,
				library.loadClass("com.bravator.ads.IListener")).newInstance(1, example, example);
		// The task runs on this thread, so the whole exchange and its writes finish before the
		// asserts below.
		Constructor<?> task = library.loadClass("com.bravator.ads.ServerCheckTask").getDeclaredConstructor(boosterType);
		task.setAccessible(true);
		((Runnable) task.newInstance(booster)).run();

		// Store 2 keeps the ad records, and the record found for ad id 1 must equal ad1.ad
		// unchanged.
		Object adStore = call(null, "RecordStoreWrapper", "getStore", new Class<?>[] { int.class }, 2);
		int adRecord = (Integer) call(adStore, "RecordStoreWrapper", "findRecordId", new Class<?>[] { int.class }, 1);
		assertArrayEquals(Files.readAllBytes(ADS.resolve("ad1.ad")),
				(byte[]) call(adStore, "RecordStoreWrapper", "getRecord", new Class<?>[] { int.class }, adRecord));
		assertArrayEquals(Files.readAllBytes(ADS.resolve("ad1.body")),
				(byte[]) call(null, "RecordStoreWrapper", "readFromStore", new Class<?>[] { int.class }, 1));
		ByteArrayOutputStream settings = new ByteArrayOutputStream();
		// Expected as one int, 20 in the high 16 bits and 12 in the low: 20 << 16 | 12 = 1310732.
		new DataOutputStream(settings).writeInt(20 << 16 | 12);
		Object uiStore = call(null, "RecordStoreWrapper", "getStore", new Class<?>[] { int.class }, 3);
		assertArrayEquals(settings.toByteArray(),
				(byte[]) call(uiStore, "RecordStoreWrapper", "getRecord", new Class<?>[] { int.class }, 9));

		// As drawAd builds and shows the ad screen.
		Constructor<?> screenType = library.loadClass("com.bravator.ads.ActionsScreen")
				.getDeclaredConstructor(boosterType, boolean.class);
		screenType.setAccessible(true);
		// The screen is set into the booster's adScreen field by hand, since drawAd is not called
		// here.
		Object adScreen = screenType.newInstance(booster, false);
		Field adScreenField = boosterType.getDeclaredField("adScreen");
		adScreenField.setAccessible(true);
		adScreenField.set(booster, adScreen);
		display.setCurrent((Displayable) adScreen);
		Image image = (Image) field(adScreen, "ActionsScreen", "currentImage");
		assertEquals(16, image.getWidth());
		assertEquals(12, image.getHeight());
		assertArrayEquals(new String[] { "Send SMS", "More Info", "Play" },
				(String[]) call(booster, "Booster", "getEvents", new Class<?>[0]));
		assertEquals("5550100", call(booster, "Booster", "getEventDetails", new Class<?>[] { int.class }, 0));

		press(-7);
		Object list = field(adScreen, "ActionsScreen", "subScreen");
		assertNotNull(list);
		assertEquals(list, display.getCurrent());

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			press(-5);
			for (long end = System.currentTimeMillis() + 5000; printed.size() == 0 && System.currentTimeMillis() < end;)
				Thread.sleep(50);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("SMS to 5550100: SMS from ad id  :1"));

		// Moving down once and selecting opens the second event, More Info.
		press(-2);
		press(-5);
		Form info = (Form) display.getCurrent();
		assertEquals("More Info", info.getTitle());
		assertEquals("Flippy flies again next week.", ((StringItem) info.get(0)).getText());
		// The form's one command, Back, as the phone's soft button hands it on.
		DisplayAccess phone = MIDletBridge.getMIDletAccess().getDisplayAccess();
		Command back = ((CommandUI) phone.getCurrentUI().getCommandsUI().elementAt(0)).getCommand();
		assertEquals("Back", back.getLabel());
		phone.commandAction(back, info);
		Thread.sleep(300);
		assertEquals(list, display.getCurrent());

		// The third event, Play, resumes the MIDlet's screen and clears the booster's adScreen.
		press(-2);
		press(-5);
		assertEquals("Resumed", display.getCurrent().getTitle());
		assertEquals(null, adScreenField.get(booster));

		// Play run as the ad's event ends the impression's session, so the next ad opens its own.
		screenType.newInstance(booster, false);
		// A new screen opens a session, Play ends it, and the next screen must add exactly one
		// record to event store 1.
		call(booster, "Booster", "runEvent", new Class<?>[] { int.class, boolean.class }, 2, false);
		Object events = call(null, "RecordStoreWrapper", "getStore", new Class<?>[] { int.class }, 1);
		int logged = (Integer) call(events, "RecordStoreWrapper", "getRecordCount", new Class<?>[0]);
		screenType.newInstance(booster, false);
		assertEquals(logged + 1, call(events, "RecordStoreWrapper", "getRecordCount", new Class<?>[0]));
	}

	@Test
	public void aDayTestInASkippedAlternativeLeavesThePassedConditionsStanding() throws Exception {
		ByteArrayOutputStream record = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(record);
		// 23 zero bytes, then the fields checkConditions reads; their layout matches AdManager's
		// record layout.
		out.write(new byte[19 + 4]);
		out.writeInt(12);
		out.writeByte(-69);
		out.writeLong(Long.MAX_VALUE);
		out.writeByte(-33);
		out.writeByte(-68);
		// This is always the following day: Sunday is 1 and gives 2, and Saturday is 7 and gives 7
		// % 7 + 1 = 1, so the day test never matches today.
		out.writeByte(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1);
		// This AdManager is the test class loader's copy; no emulator is needed to run it.
		Method check = AdManager.class.getDeclaredMethod("checkConditions", DataInputStream.class);
		check.setAccessible(true);
		assertEquals(true, check.invoke(AdManager.getInstance(null),
				new DataInputStream(new ByteArrayInputStream(record.toByteArray()))));
	}
}
