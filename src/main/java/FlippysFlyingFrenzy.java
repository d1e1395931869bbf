/*
 * Boots the MIDlet: the constructor loads language text, the saved settings and the high-score
 * table, then startApp starts one background thread that runs the whole session. That thread shows
 * the main canvas, loads audio, runs the load screen and then the game loop in sequence, and ends
 * the MIDlet when the game loop returns. Screen size, fonts, key tables, the random source and the
 * screen and game objects are static fields shared with the rest of the program.
 */
import java.util.Random;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class FlippysFlyingFrenzy extends MIDlet implements Runnable {
	
	protected static int SCREEN_WIDTH = 176;
	protected static int SCREEN_HEIGHT = 208;
	
	protected static HighscoreHandler highscoreHandler;
	protected static Game game;
	protected static LoadScreen loadScreen;
	protected static MainCanvas mainCanvas;
	
	// number key plus the device-specific navigation key code
	public static int[] KEY_LEFT = {Canvas.KEY_NUM4, -3};
	public static int[] KEY_RIGHT = {Canvas.KEY_NUM6, -4};
	public static int[] KEY_UP = {Canvas.KEY_NUM2, -1};
	public static int[] KEY_DOWN = {Canvas.KEY_NUM8, -2};
	public static int[] KEY_ENTER = {Canvas.KEY_NUM5, -5};
	public static int[] KEY_LEFT_SOFTKEY = {-6};
	public static int[] KEY_RIGHT_SOFTKEY = {-7};
	
	/**
	 * Linear scan of one key table, so both the number key and the navigation code for a direction
	 * match. Example: key -3 against KEY_LEFT matches at index 1 and returns true.
	 */
	public static boolean checkKey(int key, int[] keyCodes){
		for( int i=0; i<keyCodes.length; ++i ){
			if( keyCodes[i] == key ) return true;
		}
		return false;
	}
		
	protected void destroyApp(boolean unconditional) {
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}
	
	protected static long currentMem;

	/**
	 * Garbage collection runs first so that the in-use figure (total minus free) counts live
	 * objects rather than pending garbage.
	 */
	protected static void updateMem() {
		Runtime.getRuntime().gc();
		currentMem = Runtime.getRuntime().totalMemory()
				- Runtime.getRuntime().freeMemory();
	}
	
	protected void pauseApp() {
		// game is assigned only after the load screen finishes, so a pause during loading skips
		// this call.
		if( game != null ) Game.setPaused();
		notifyPaused();
	}
	
	public static int loadPosition = 0;
	public static boolean painted = false;
	
	public FlippysFlyingFrenzy() {
		try {		
			System.out.println("constructor");
			Setup.instance = this;
			Language.init();
			
			if (!RMS.load()) {	//HVIS DER IKKE ER SAVEGAME 				
				System.out.println("TEST 1");
				RMS.put("sound",0); // 1 = sound ON
				RMS.put("vibra",0); // 1 = vibra ON
				// Seeds the flags levellock0 to levellock19, with only index 0 set to 1 and the
				// rest to 0.
				for( int i=0; i < 20; ++i) {
					if( i==0 ) {
						RMS.put("levellock"+i, 1); 
					}
					else RMS.put("levellock"+i, 0); 
				}
				RMS.save();  //HVIS VI IKKE HAR SAVEGAME GEM!!
			}else {
				if (RMS.getAsInteger("sound")==0) { //gemt sound state ved quit
				}
			}
			// Runs after the settings exist, including after defaults were just saved; its
			// constructor reads the stored high-score table.
			highscoreHandler = new HighscoreHandler();
		} catch (Exception e) {
			e.printStackTrace();
			alert(e.getMessage());
		}
		System.gc();
	}
	
	public static void alert(String str) {
		// The alert replaces the current screen, and the calling thread then sleeps five seconds,
		// so the caller blocks while it is shown.
		Alert a = new Alert("Error", str, null, AlertType.ERROR);
		Display.getDisplay(Setup.instance).setCurrent(a);
		try {
			Thread.sleep(5000);
		} catch (Exception ex) {
		}
	}
	
	protected void startApp() {
		try {	
			// A resume calls startApp again. The loader thread starts only while mainCanvas, its
			// first assignment, is still null.
			if( mainCanvas == null ) {
				new Thread(this).start();
			}
		} catch (Exception e) {
				e.printStackTrace();			
				alert(e.getMessage());
		}
	}
	
	public void run() {
		try {		
			mainCanvas = new MainCanvas();
			System.gc();
			Display.getDisplay(this).setCurrent(mainCanvas);

			try {
				GameAudio.loadAMR();
				// Errors from audio loading or canvas init are only printed, and start-up
				// continues to the load screen.
				Thread.sleep(500);
				mainCanvas.init();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			loadScreen = new LoadScreen();
			// run is called directly, so the load screen executes on this thread and the game is
			// not created until it returns.
			loadScreen.run();
			
			if (RMS.getAsInteger("sound")==1) {
				GameAudio.playAmr(GameAudio.MID_TITLE, true);
			}
			game = new Game();		
			// Blocks until the game loop ends, after which control falls through to destroyApp.
			game.run();
			
		} catch (Exception e) {
			e.printStackTrace();			
			alert(e.getMessage());
		}
		
	destroyApp(true);
	}
	
	public static Random random = new Random();

	static final Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static final Font FONT_SMALL_BOLD = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
	static final Font FONT_LARGE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		
	protected static void destroyLoadScreen(){
		// Call only while loadScreen is set; clearing the reference lets its resources be
		// collected.
		loadScreen.destroy();
		loadScreen = null;
	}

}
