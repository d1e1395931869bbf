/*
 * Starts the example caller in a headless emulator with in-memory record stores and the example's
 * JAD properties, and waits for the screen the caller shows once the library hands control back.
 * It then reads the expiry flag the library keeps as the first byte of record 7 in its UI record
 * store and checks it against 29 October of the current year.
 */
import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The ad library started by its example caller, as a phone starts it. */
public class AdLibraryTest {

	@Test
	public void drawAdWithNoStoredAdResumesTheCaller() throws Exception {
		Headless.main(new String[] { "--appclasspath", "target/classes", "--rms", "memory",
				"--propertiesjad", "examples/AdExample.jad", "AdExample" });
		MIDlet example = MIDletBridge.getCurrentMIDlet();
		long end = System.currentTimeMillis() + 10000;
		Displayable current = Display.getDisplay(example).getCurrent();
		// Polls every 50 ms for up to ten seconds; a null screen counts as not yet resumed.
		while ((current == null || !"Resumed".equals(current.getTitle())) && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			current = Display.getDisplay(example).getCurrent();
		}
		assertEquals("Resumed", current.getTitle());

		// With no endDate property the library expires on 29 October of the current year.
		Calendar endDate = Calendar.getInstance();
		endDate.set(Calendar.MONTH, Calendar.OCTOBER);
		endDate.set(Calendar.DAY_OF_MONTH, 29);
		// Expected flag: 0 while now is before the end date, 1 on or after it; a run on 1
		// November, for example, expects 1.
		int expired = Calendar.getInstance().before(endDate) ? 0 : 1;
		RecordStore ui = RecordStore.openRecordStore("BRAVATOR_BOOSTER_UI", false);
		assertEquals(expired, ui.getRecord(7)[0]);
	}
}
