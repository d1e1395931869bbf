/*
 * Screen is a single shared full-screen GameCanvas that drives a Showable: show() loops latching
 * key input, calling update() and waiting for each paint to finish, while paint() draws the
 * showable into a centered rectangle with an optional progress-bar and please-wait overlay. Key
 * callbacks on the UI thread and the show loop share the key bitmasks under synchronized methods,
 * and the painting flag is the handshake between the loop and paint(). Fixed-point conversion
 * helpers map object coordinates to pixels, and text helpers add drop shadows, edge fading and
 * word wrapping. getScreen() must create the instance before use, since it also calls reset().
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * This class handles all key input streaming and passes the input state
 * to the currently item implementing Showable. This class also
 * provides basic graphic functionality like key mapping, translation and string rendering.
 */
final class Screen extends GameCanvas {
    /**
     * Each key gets its own bit so the key masks can hold several keys held down at once.
     */
    static final int KEY_UP_BIT = 1 << 1;
    static final int KEY_LEFT_BIT = 1 << 2;
    static final int KEY_RIGHT_BIT = 1 << 5;
    static final int KEY_DOWN_BIT = 1 << 6;
    static final int KEY_MIDDLE_ACTION_BIT = 1 << 8;
    static final int KEY_LEFT_ACTION_BIT = 1 << 9;
    static final int KEY_RIGHT_ACTION_BIT = 1 << 10;
    static final int KEY_UP_LEFT_BIT = 1 << 11;
    static final int KEY_DOWN_LEFT_BIT = 1 << 12;
    static final int KEY_UP_RIGHT_BIT = 1 << 13;
    static final int KEY_DOWN_RIGHT_BIT = 1 << 14;
    static final int KEY_SHIFT_MODE_BIT = 1 << 15;

    /**
     * Holds x, y, width and height of the drawable area; reset() sets it to the full screen, and
     * paint() uses it both as the clip and to center the area on the canvas.
     */
    final int[] screenRect = new int[4];
    static final int[] NULL_RECT = new int[]{
            0, 0, 0, 0
    };

    /**
     * The width and height of the screen.
     */
    public static int screenWidth;
    /**
     * Static and read from the canvas in the constructor and again in getScreen().
     */
    public static int screenHeight;

    /**
     * This integer is used to save the middle X pixel of the screen
     */
    int hMiddle = 0;
    /**
     * This integer is used to save the middle Y pixel of the screen
     */
    int vMiddle = 0;
    /**
     * This integer is used to save the rect in which a showable is allowed to draw
     */
    int left = 0;
    /**
     * Set by reset(); drawText() skips lines that fall wholly outside top..bottom.
     */
    int top = 0;
    int right = 0;
    int bottom = 0;
    /**
     * The current translation of the screen
     */
    int translateX = 0;
    /**
     * Subtracted by toScreenSpaceX/Y and added back by fromScreenSpaceX/Y; reset() zeroes both.
     */
    int translateY = 0;
    /**
     * The backgroundColor as default color filling for the showable
     */
    int backgroundColor = 0xffffff;

    /**
     * The progress in percent (-1 = don't show progress)
     */
    private int progress = -1;
    /**
     * Drawn above the progress bar and also as the please-wait text; starts as the stored
     * "Loading" string.
     */
    private String progressText = null;
    public static boolean showPleaseWait = false;
    private static Screen screen = null;
    private Showable showable = null;
    /**
     * Bits from key callbacks accumulate here between frames; latchKeyState() copies them into the
     * latched fields that showables read.
     */
    private int keysPressed = 0;
    /**
     * Marks keys released since the last latch; a press arriving before the latch clears that
     * key's bit again.
     */
    private int keysReleased = 0;
    /**
     * Records every press since the last latch, so a press and release inside one frame still
     * counts as a click.
     */
    private int keysClicked = 0;
    private int latchedKeysPressed = 0;
    private int latchedKeysClicked = 0;
    /**
     * The previous frame's latched pressed bits, so a showable can compare with getKeysPressed()
     * to find newly pressed keys.
     */
    private int lastKeysPressed = 0;
    /**
     * True while the show loop waits for a paint it requested; paint() always sets it back to
     * false.
     */
    private boolean painting = false;
    boolean needsClearScreen = true;
    static final int TEXT_NORMAL = 0;
    static final int TEXT_SELECTED = 1;
    static final int TEXT_TITLE = 2;
    /**
     * -1 means no format has been applied since the current paint began.
     */
    int textFormat = -1;
    /**
     * Indexed by TEXT_NORMAL, TEXT_SELECTED and TEXT_TITLE; any other format index throws
     * ArrayIndexOutOfBoundsException.
     */
    private javax.microedition.lcdui.Font[] fonts = {javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_MONOSPACE, javax.microedition.lcdui.Font.STYLE_PLAIN, javax.microedition.lcdui.Font.SIZE_SMALL), javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_MONOSPACE, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_MEDIUM), javax.microedition.lcdui.Font.getFont(javax.microedition.lcdui.Font.FACE_MONOSPACE, javax.microedition.lcdui.Font.STYLE_BOLD, javax.microedition.lcdui.Font.SIZE_LARGE)};

    /**
     * Passing false to GameCanvas keeps the keyPressed/keyReleased callbacks active; full-screen
     * mode is set before the size is read.
     */
    public Screen() {
        super(false);
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        progressText = Storage.getTheStorage().getString("Loading");
    }

    /**
     * Creates the instance lazily and calls reset() so screenRect, the middle values and the key
     * masks match the screen size.
     */
    static Screen getScreen() {
        if (screen == null) {
            screen = new Screen();
            screenWidth = screen.getWidth();
            screenHeight = screen.getHeight();
            screen.reset();
        }
        return screen;
    }

    /**
     * Destroys the current showable before dropping the instance, so the next getScreen() builds a
     * fresh one.
     */
    static void destroy() {
        if (screen != null) {
            if (screen.showable != null) {
                screen.showable.destroy();
                screen.showable = null;
            }
            screen = null;
        }
    }

    protected void hideNotify() {
        super.hideNotify();
    }

    /**
     * Makes the next paint refill the black border around the centered area after the canvas has
     * been hidden.
     */
    protected void showNotify() {
        needsClearScreen = true;
        super.showNotify();
    }


    int[] getScreenRect() {
        return screenRect;
    }

    Showable getShowable() {
        return showable;
    }

    void setShowable(Showable showable) {
        this.showable = showable;
    }

    /**
     * Blocks until the showable turns invisible, running one frame about every 50 ms plus update
     * and paint time. The previous showable is saved and restored afterwards, so a show() called
     * from inside another showable returns to the outer one.
     */
    void show(Showable show) {
        Showable currShowable = showable;
        showable = show;
        show.setVisible(true);
        while (show.isVisible()) {
            latchKeyState();
            show.update();
            requestRepaint(true);
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
                // ignored
            }
            // Waits for paint() to clear painting, so update() never runs while the previous frame
            // is still being drawn.
            while (painting) {
                Thread.yield();
            }
        }
        show.finished = true;
        showable = currShowable;
    }

    /**
     * Records the format so callers can tell which font is set on the Graphics.
     */
    void applyTextFormat(javax.microedition.lcdui.Graphics g, int format) {
        textFormat = format;
        g.setFont(fonts[format]);
    }


    int getStringWidth(String string, int format) {
        return fonts[format].stringWidth(string);
    }


    int getFontHeight(int format) {
        return fonts[format].getHeight();
    }

    /**
     * Repaints only when the value changes; the repaint passes false, so paint() skips the
     * showable and only the overlay is drawn.
     */
    void setProgress(int progress, boolean repaint) {
        if (this.progress != progress) {
            this.progress = progress;
            if (repaint) {
                requestRepaint(false);
            }
        }
    }

    int getProgress() {
        return progress;
    }

    /**
     * The text is set first so a repaint triggered by setProgress already shows it.
     */
    void initProgress(int initProgress, String progressText, boolean repaint) {
        this.progressText = progressText;
        setProgress(initProgress, repaint);
    }

    /**
     * Resets exported member variables of the screen
     */
    void reset() {
        // Chained assignments keep screenRect and the edge fields equal; on a 240x320 screen
        // hMiddle becomes 120 and vMiddle 160.
        screenRect[0] = left = 0;
        screenRect[1] = top = 0;
        screenRect[2] = right = screenWidth;
        screenRect[3] = bottom = screenHeight;
        vMiddle = bottom / 2;
        hMiddle = right / 2;
        translateX = 0;
        translateY = 0;
        needsClearScreen = true;
        // Clearing every key mask keeps presses from before the reset out of the next frame.
        keysPressed = 0;
        keysReleased = 0;
        latchedKeysPressed = 0;
        keysClicked = 0;
        latchedKeysClicked = 0;
        lastKeysPressed = 0;
    }


    /**
     * Negative codes and the keypad digits 2, 8, 4, 6 and 5 give the same direction bits, digits
     * 1, 3, 7 and 9 give diagonals, and -6/-7 give the two action keys. Any other code is printed
     * and yields 0, which leaves the masks unchanged when ORed in.
     */
    static int getGameActionBit(int actionKey) {
        switch (actionKey) {
            case -1:
            case '2':
                return KEY_UP_BIT;
            case -2:
            case '8':
                return KEY_DOWN_BIT;
            case -3:
            case '4':
                return KEY_LEFT_BIT;
            case -4:
            case '6':
                return KEY_RIGHT_BIT;
            case -5:
            case '5':
                return KEY_MIDDLE_ACTION_BIT;
            case -6:
                return KEY_LEFT_ACTION_BIT;
            case -7:
                return KEY_RIGHT_ACTION_BIT;
            case '1':
                return KEY_UP_LEFT_BIT;
            case '3':
                return KEY_UP_RIGHT_BIT;
            case '7':
                return KEY_DOWN_LEFT_BIT;
            case '9':
                return KEY_DOWN_RIGHT_BIT;
        }
        System.out.println(actionKey);
        return 0;
    }

    /**
     * Only marks the release; the pressed bit stays until the next latch, so a tap shorter than a
     * frame is still seen as pressed for one frame.
     */
    protected synchronized void keyReleased(int keyCode) {
        final int gameActionBit = getGameActionBit(keyCode);
        keysReleased |= gameActionBit;
    }

    /**
     * Cancels a pending release, so press, release, press inside one frame leaves the key held.
     */
    protected synchronized void keyPressed(int keyCode) {
        final int gameActionBit = getGameActionBit(keyCode);
        keysPressed |= gameActionBit;
        if ((keysReleased & gameActionBit) != 0) {
            keysReleased &= ~gameActionBit;
        }
        keysClicked |= gameActionBit;
    }

    int getKeysPressed() {
        return latchedKeysPressed;
    }

    int getKeysClicked() {
        return latchedKeysClicked;
    }

    int getLastKeysPressed() {
        return lastKeysPressed;
    }

    /**
     * The order matters: snapshots are taken before released bits are cleared. For example, if UP
     * is pressed and released within one frame, latchedKeysPressed still contains UP, and only
     * then is UP removed from keysPressed.
     */
    private synchronized void latchKeyState() {
        lastKeysPressed = latchedKeysPressed;
        latchedKeysPressed = keysPressed;
        latchedKeysClicked = keysClicked;
        keysPressed &= ~keysReleased;
        keysReleased = 0;
        keysClicked = 0;
    }

    /**
     * Object coordinates are fixed point with 8 fractional bits, so 1000 becomes pixel 3; the
     * arithmetic shift rounds negatives down, so -1 becomes -1.
     */
    static int toPixelSpace(int coord) {
        return coord >> 8;
    }

    static int toObjectSpace(int pixel) {
        return pixel << 8;
    }

    /**
     * Takes a fixed-point value: with translateX 10, an input of 5120 gives 20 - 10 = 10.
     */
    int toScreenSpaceX(int pixelX) {
        return toPixelSpace(pixelX) - translateX;
    }

    int toScreenSpaceY(int pixelY) {
        return toPixelSpace(pixelY) - translateY;
    }

    /**
     * Inverse of toScreenSpaceX: screen 10 with translateX 10 gives 5120; the fractional bits lost
     * by the forward conversion do not come back.
     */
    int fromScreenSpaceX(int screenX) {
        return toObjectSpace(screenX + translateX);
    }

    int fromScreenSpaceY(int screenY) {
        return toObjectSpace(screenY + translateY);
    }

    /**
     * repaint() only queues the paint; the flag tells paint() whether to draw the showable and
     * tells the show loop when that paint is done.
     */
    private void requestRepaint(boolean backgroundPainting) {
        painting = backgroundPainting;
        repaint();
    }

    /**
     * Both offsets center screenRect on the canvas: on a 240x320 canvas with a 176x208 rect, tv =
     * (321 - 208) / 2 = 56 and th = (241 - 176) / 2 = 32. The black border is filled only when a
     * clear is pending and there is a margin. The progress overlay covers the showable when
     * progress > 0, so a progress of 0 draws no overlay.
     */
    public void paint(Graphics g) {
        try {
            textFormat = -1;
            // Undoes any translation left on the Graphics so the offsets below start from the
            // canvas origin.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            final int sh = getHeight() + 1;
            final int sw = getWidth() + 1;
            final int tv = (sh - screenRect[3]) / 2;
            final int th = (sw - screenRect[2]) / 2;
            if (needsClearScreen && (tv > 0 || th > 0)) {
                g.setColor(0x000000);
                g.setClip(0, 0, sw, sh);
                g.fillRect(0, 0, sw, sh);
                needsClearScreen = false;
            }
            g.translate(th, tv);
            g.setClip(screenRect[0], screenRect[1], screenRect[2], screenRect[3]);
            if (isPainting()) {
                if (showable != null) {
                    showable.paint(g);
                } else {
                    g.setColor(0x808080);
                }

            }
            if (progress > 0) {
                g.setColor(0x342115);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setClip(screenRect[0], screenRect[1], screenRect[2], screenRect[3]);
                g.setColor(0xffffff);
                g.drawRect(left + screenWidth / 4, screenHeight >> 1, screenWidth / 2, 12);
                // At 50% on a 240-pixel screen the bar is 50 * (120 - 2) / 100 = 59 pixels wide
                // inside its 2-pixel frame.
                final int progressWidth = progress * (screenWidth / 2 - 2) / 100;
                g.setColor(0xd3964d);
                g.fillRect(left + screenWidth / 4 + 2, (screenHeight >> 1) + 2, progressWidth, 9);
                if (progressText != null) {
                    g.setColor(0xffffff);
                    drawString(g, TEXT_NORMAL, progressText, hMiddle, (screenHeight >> 1) - getFontHeight(TEXT_NORMAL) - 2, javax.microedition.lcdui.Graphics.HCENTER | javax.microedition.lcdui.Graphics.TOP);
                }
            }
            if (showPleaseWait) {
                g.setColor(0x555555);
                drawString(g, TEXT_NORMAL, progressText, hMiddle, bottom - 22 - getFontHeight(TEXT_NORMAL), javax.microedition.lcdui.Graphics.HCENTER | javax.microedition.lcdui.Graphics.TOP);
            }
        } catch (Exception e) {
            // catch all exceptions, since it would otherwise stay in a while(painting) without giving the signal, that his request was handled
        }
        // Runs even after an exception, so the show loop waiting on this flag always continues.
        painting = false;
    }

    public boolean isPainting() {
        return painting;
    }


    /**
     * A shadowColor of -1 turns the shadow off; the shadow is drawn first at +1,+1 so the main
     * text covers it, and the caller's color is restored.
     */
    void drawShadedString(Graphics g, int format, String s, int x, int y, int anchor, int shadowColor) {
        applyTextFormat(g, format);
        if (shadowColor != -1) {
            int oldColor = g.getColor();
            g.setColor(shadowColor);
            g.drawString(s, x + (1), y + (1), anchor);
            g.setColor(oldColor);
        }
        g.drawString(s, x, y, anchor);
    }


    /**
     * Returns the y below the last line, taken from the second, unshifted pass.
     */
    int drawShadedText(Graphics g, int format, String[] text, int x, int y, int anchor, int lineHeight, int shadowColor) {
        applyTextFormat(g, format);
        if (shadowColor != -1) {
            int oldColor = g.getColor();
            g.setColor(shadowColor);
            drawText(g, format, text, x + (1), y + (1), anchor, lineHeight);
            g.setColor(oldColor);
        }
        return drawText(g, format, text, x, y, anchor, lineHeight);
    }

    /**
     * Both passes use the same fade bounds; the shadow pass is only offset by one pixel.
     */
    int drawShadedAndFadedString(Graphics g, int format, String s, int x, int y, int anchor, int lineHeight, int shadowColor, int firstFade, int lastFade, int fadeDir, int endFadeColor) {
        applyTextFormat(g, format);
        if (shadowColor != -1) {
            int oldColor = g.getColor();
            g.setColor(shadowColor);
            drawFadedString(g, format, s, x + (1), y + (1), anchor, lineHeight, firstFade, lastFade, fadeDir, endFadeColor);
            g.setColor(oldColor);
        }
        return drawFadedString(g, format, s, x, y, anchor, lineHeight, firstFade, lastFade, fadeDir, endFadeColor);
    }


    int drawShadedAndFadedText(Graphics g, int format, String[] text, int x, int y, int anchor, int lineHeight, int shadowColor, int firstFade, int lastFade, int fadeDir, int endFadeColor) {
        applyTextFormat(g, format);
        if (shadowColor != -1) {
            int oldColor = g.getColor();
            g.setColor(shadowColor);
            drawFadedText(g, format, text, x + (1), y + (1), anchor, lineHeight, firstFade, lastFade, fadeDir, endFadeColor);
            g.setColor(oldColor);
        }
        return drawFadedText(g, format, text, x, y, anchor, lineHeight, firstFade, lastFade, fadeDir, endFadeColor);
    }


    /**
     * Lines outside top..bottom are skipped but still advance y, so three lines of height 12 from
     * y = 0 return 36 whether drawn or not.
     */
    int drawText(Graphics g, int format, String[] text, int x, int y, int anchor, int lineHeight) {
        applyTextFormat(g, format);
        for (int i = 0; i < text.length; i++) {
            if (y < bottom && y + lineHeight > top) {
                g.drawString(text[i], x, y, anchor);
            }
            y += lineHeight;
        }
        return y;
    }


    void drawString(Graphics g, int format, String s, int x, int y, int anchor) {
        applyTextFormat(g, format);
        g.drawString(s, x, y, anchor);
    }

    void drawChar(javax.microedition.lcdui.Graphics g, int textFormat, char c, int x, int y, int anchor) {
        applyTextFormat(g, textFormat);
        g.drawChar(c, x, y, anchor);
    }


    /**
     * Uses a fixed fade band of 30 pixels and restores the caller's color before returning the y
     * of the next line.
     */
    int drawFadedString(Graphics g, int format, String s, int x, int y, int anchor, int lineHeight, int firstFade, int lastFade, int fadeDir, int endFadeColor) {
        applyTextFormat(g, format);
        int oldColor = g.getColor();
        g.setColor(edgeFadeColor(y, lineHeight, firstFade, lastFade, 30, oldColor, endFadeColor));
        g.drawString(s, x, y, anchor);
        g.setColor(oldColor);
        return y + lineHeight;
    }

    /**
     * Lines wholly outside firstFade..lastFade are not drawn but still advance y.
     */
    int drawFadedText(Graphics g, int format, String[] text, int x, int y, int anchor, int lineHeight, int firstFade, int lastFade, int fadeDir, int endFadeColor) {
        applyTextFormat(g, format);
        int oldColor = g.getColor();
        for (int i = 0; i < text.length; i++) {
            if (y < lastFade && y + lineHeight > firstFade) {
                g.setColor(edgeFadeColor(y, lineHeight, firstFade, lastFade, 30, oldColor, endFadeColor));
                g.drawString(text[i], x, y, anchor);
                g.setColor(oldColor);
            }
            y += lineHeight;
        }
        return y;
    }

    /**
     * ratio 255 yields colorA and 0 yields colorB; each channel is mixed separately, so white and
     * black at ratio 128 give 255 * 128 / 255 = 128 per channel. Only the low 24 bits are kept.
     */
    private static int blendColors(int colorA, int colorB, int ratio) {
        int invRatio = 255 - ratio;
        int rA = (colorA >>> 16) & 0xff;
        int gA = (colorA >>> 8) & 0xff;
        int bA = colorA & 0xff;
        int rB = (colorB >>> 16) & 0xff;
        int gB = (colorB >>> 8) & 0xff;
        int bB = colorB & 0xff;
        int mixedR = (rA * ratio / 255) + (rB * invRatio / 255);
        int mixedG = (gA * ratio / 255) + (gB * invRatio / 255);
        int mixedB = (bA * ratio / 255) + (bB * invRatio / 255);
        return (mixedR << 16) | (mixedG << 8) | mixedB;
    }

    /**
     * fadedFactor is the lesser of how far the line's bottom is below topFadeY and how far its top
     * is above bottomFadeY. For topFadeY 100, bottomFadeY 300 and a 12-pixel line at y 110,
     * min(22, 190) = 22 is below 30, so the blend ratio is 22 * 255 / 30 = 187. A factor of 0 or
     * less gives endFadeColor, and 30 or more keeps inColor.
     */
    private static int edgeFadeColor(int lineY, int lineH, int topFadeY, int bottomFadeY, int smoothness, int inColor, int endFadeColor) {

        int fadedFactor;

        if ((fadedFactor = Math.min((lineY + lineH) - topFadeY, -(lineY - bottomFadeY))) <= 0) {
            inColor = endFadeColor;
        } else if (fadedFactor < smoothness) {
            inColor = blendColors(inColor, endFadeColor, (fadedFactor * 255) / smoothness);
        }
        return inColor;
    }

    /**
     * Moves end back to earlier spaces until the text from lineStart fits. If no space lies after
     * lineStart, it returns the current end even when that is still too wide, so a long word
     * overflows its line. A result equal to idx means the whole segment fits.
     */
    private int findWrapIndex(String s, int lineStart, int idx, int width, javax.microedition.lcdui.Font font) {
        int start = lineStart;
        int end = idx;
        while (font.substringWidth(s, start, end - start) > width) {
            idx = s.lastIndexOf(' ', end - 1);
            if (idx <= start) {
                break;
            }
            end = idx;
        }
        return end;
    }

    /**
     * Runs the same splitting as wrapText so the array it sizes is filled exactly. An empty string
     * counts as one line, and a trailing '\n' adds an empty last line.
     */
    private int countLines(String s, int format, int width) {
        javax.microedition.lcdui.Font f = fonts[format];
        int pos = -1;
        int numLines = 0;
        do {
            int start = pos + 1;
            pos = s.indexOf('\n', start);
            if (pos == -1) {
                pos = s.length();
            }
            int i;
            while ((i = findWrapIndex(s, start, pos, width, f)) < pos) {
                // Skipping i drops the space at the wrap point from the start of the next line.
                start = i + 1;
                numLines++;
            }
            numLines++;
        } while (pos < s.length());

        return numLines;
    }


    /**
     * Splits first on '\n', then wraps each segment at spaces to fit width in the given font; each
     * returned line has no trailing break.
     */
    String[] wrapText(String s, int format, int width) {
        javax.microedition.lcdui.Font f = fonts[format];
        String[] lines = new String[countLines(s, format, width)];
        int pos = -1;
        int idx = 0;
        do {
            int start = pos + 1;
            pos = s.indexOf('\n', start);
            if (pos == -1) {
                pos = s.length();
            }
            int i;
            while ((i = findWrapIndex(s, start, pos, width, f)) < pos) {
                lines[idx++] = s.substring(start, i);
                start = i + 1;
            }
            lines[idx++] = s.substring(start, pos);
        } while (pos < s.length());

        return lines;
    }

    public Font getFont(int format) {
        return fonts[format];
    }
}
