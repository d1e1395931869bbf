import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import com.bravator.ads.Booster;
import com.bravator.ads.IListener;

/**
 * The ad library's example caller: it asks for an ad of format 3 and shows its own screen once
 * the library resumes it.
 */
public class AdExample extends MIDlet implements IListener {

	protected void startApp() {
		new Booster(1, this, this).drawAd((byte) 3);
	}

	public void resumeApplication() {
		Display.getDisplay(this).setCurrent(new Form("Resumed"));
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
