/*
 * Full-screen canvas that paints either the loading screen or the running game into its buffer,
 * flushes it, and records key state for polling. Presses set per-action flags in heldKeys and copy
 * them into pressedKeys, which stay set until clearKeyLatches runs. requestRepaint caches the
 * canvas Graphics once, paints, then flushes the area sized by setupScreen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameView extends GameCanvas {
    public static Graphics screenGraphics;
    /**
     * Slots: 0 up, 1 down, 2 left, 3 right, 4 enter, 5 left softkey, 6 right softkey; the handlers
     * assign only slots 0 to 6.
     */
    static boolean[] heldKeys;
    /**
     * Holds the state from the last press; releases never clear it, so a short tap is still seen
     * by a later poll.
     */
    static boolean[] pressedKeys;
    boolean needsPaint = false;

    public GameView() {
        // Passing false keeps key events coming to keyPressed and keyReleased.
        super(false);
        this.setFullScreenMode(true);
        // Called after switching to full screen so the stored size reflects that mode.
        this.setupScreen();
    }

    /**
     * Invoked when the canvas leaves the display; pauses only once a game exists.
     */
    protected final void hideNotify() {
        if(FlippysFlyingFrenzy.game != null) {
            Game.setPaused();
        }
    }

    final void setupScreen() {
        try {
            // These sizes bound every flush in requestRepaint.
            FlippysFlyingFrenzy.SCREEN_WIDTH = this.getWidth();
            FlippysFlyingFrenzy.SCREEN_HEIGHT = this.getHeight();
            int[] frameX = new int[] { 15, FlippysFlyingFrenzy.SCREEN_WIDTH - 15, FlippysFlyingFrenzy.SCREEN_WIDTH - 15, 15};
            int[] frameY = new int[] { 47, 47, FlippysFlyingFrenzy.SCREEN_HEIGHT - 47, FlippysFlyingFrenzy.SCREEN_HEIGHT - 47};
        } catch (Exception e) {
        }
    }

    private void paintFrame(Graphics g) {
        // The flag is cleared only after a paint succeeds, so it stays true while neither screen
        // can draw.
        if(this.needsPaint) {
            try {
                // The loading screen takes priority over the game.
                if(FlippysFlyingFrenzy.loadScreen != null) {
                    FlippysFlyingFrenzy.loadScreen.paint(g);
                    this.needsPaint = false;
                } else if(FlippysFlyingFrenzy.game != null && FlippysFlyingFrenzy.game.running) {
                    FlippysFlyingFrenzy.game.paint(g);
                    this.needsPaint = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void requestRepaint() {
        this.needsPaint = true;
        if(screenGraphics == null) {
            // Fetched once and reused for every later frame.
            screenGraphics = this.getGraphics();
        }

        if(screenGraphics != null) {
            this.paintFrame(screenGraphics);
            // Flushes the whole screen even when paintFrame drew nothing.
            this.flushGraphics(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        }

    }

    protected final void keyPressed(int keyCode) {
        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_UP)) {
            heldKeys[0] = true;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_DOWN)) {
            heldKeys[1] = true;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_LEFT)) {
            heldKeys[2] = true;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_RIGHT)) {
            heldKeys[3] = true;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_ENTER)) {
            heldKeys[4] = true;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_LEFT_SOFTKEY)) {
            heldKeys[5] = true;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_RIGHT_SOFTKEY)) {
            heldKeys[6] = true;
        }

        // latch the current key state until clearKeyLatches() is called
        for(int index = 0; index < heldKeys.length; ++index) {
            // This overwrites every latch: tap up and release it, then press enter before
            // clearing, and slot 0 is false again.
            pressedKeys[index] = heldKeys[index];
        }

        if(FlippysFlyingFrenzy.loadScreen != null) {
            // The loading screen also receives the raw key code.
            FlippysFlyingFrenzy.loadScreen.keyPressed(keyCode);
        }

    }

    protected final void keyReleased(int keyCode) {
        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_UP)) {
            heldKeys[0] = false;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_DOWN)) {
            heldKeys[1] = false;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_LEFT)) {
            heldKeys[2] = false;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_RIGHT)) {
            heldKeys[3] = false;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_ENTER)) {
            heldKeys[4] = false;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_LEFT_SOFTKEY)) {
            heldKeys[5] = false;
        }

        if(FlippysFlyingFrenzy.checkKey(keyCode, FlippysFlyingFrenzy.KEY_RIGHT_SOFTKEY)) {
            heldKeys[6] = false;
        }

    }

    protected static void clearKeyLatches() {
        // Resets all ten slots, including ones no key sets.
        for(int index = 0; index < pressedKeys.length; ++index) {
            pressedKeys[index] = false;
        }

    }

    static {
        heldKeys = new boolean[]{false, false, false, false, false, false, false, false, false, false};
        pressedKeys = new boolean[]{false, false, false, false, false, false, false, false, false, false};
    }
}
