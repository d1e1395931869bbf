/*
 * A full-screen canvas that runs in one of two roles, fixed at construction. In ad mode it shows
 * an ad image, either static or animated, with Play and Options labels. In actions mode it shows a
 * list of event names that the user can pick. Pressing an options key in ad mode builds a new
 * actions-mode instance, hands it the events through setOptions, and makes it current. The actions
 * screen passes some keys back to booster.adScreen. Animation runs on a Timer thread that swaps
 * currentImage and repaints until the frames array is nulled on Play.
 */
package com.bravator.ads;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class ActionsScreen extends Canvas
{

    /**
     * Image drawn in ad mode; the animation task replaces it from its own thread. It stays null
     * when there is no ad or decoding fails, and paint then resumes the application.
     */
    Image currentImage = null;
    private final Booster booster;
    private Image[] frames;
    /**
     * Read from the animated header: 0 stops on the last frame, any other value loops.
     */
    private byte playMode;
    private Image titleImage;
    private final boolean actionsMode;
    /**
     * Only ever increases; looping mode wraps it with a modulo.
     */
    private int frameIndex;
    private String[] options;
    ActionsScreen subScreen;
    /**
     * One flag per entry in options, created only by setOptions, so setOptions must run before an
     * actions-mode instance is painted or gets keys.
     */
    private boolean[] checked;
    /**
     * Index of the highlighted row; key handling wraps it within 0 to options.length - 1.
     */
    private int cursor = 0;
     
    ActionsScreen(Booster b, boolean isActionsMode)
    {
        setFullScreenMode(true);
        booster = b;
        actionsMode  = isActionsMode;                
        
        // Actions mode loads no ad; its list arrives later through setOptions.
        if(!actionsMode) {
            loadAnimation();
        }   
        
        try {
            titleImage = Image.createImage("/com/bravator/hap/title.png");           
        }catch(Exception e){
        }        
    }

    private void loadAnimation() {

        // The guard keeps an already loaded image from being decoded again.
        if (currentImage == null) {
            byte[] imageFrame = (byte[]) booster.getAdByFormat(3);
            if (imageFrame == null) {
                // With no format-3 ad, control goes straight back to the application and
                // currentImage stays null.
                booster.listener.resumeApplication();
            } else {
                // These events decide whether the Options label is drawn and the options keys
                // work.
                options = booster.getEvents();

                // A leading 'U' marks an animated ad: header, frame count, interval, play mode, then frames
                if (imageFrame[0] == 'U') {

                    ByteArrayInputStream dataIsStream = new ByteArrayInputStream(imageFrame);
                    DataInputStream dataInStream = new DataInputStream(dataIsStream);

                    // Any read or decode error is swallowed before currentImage is set, so paint
                    // later resumes the application.
                    try {
                        // Layout: three header bytes, then a 1-byte frame count, a 2-byte
                        // interval, a 1-byte play mode, and then each frame as a 2-byte length
                        // followed by that many image bytes.
                        dataInStream.skipBytes(3);
                        byte noOfFrames = dataInStream.readByte();
                        frames = new Image[noOfFrames];
                        short frameInterval = dataInStream.readShort();
                        playMode = dataInStream.readByte();

                        for (int i = 0; i < noOfFrames; i++) {
                            short frameLength = dataInStream.readShort();
                            byte[] frame = new byte[frameLength];
                            dataInStream.readFully(frame);
                            frames[i] = Image.createImage(frame, 0, frameLength);
                        }
                        currentImage = frames[0];
                        // The first frame switch comes after one interval, and later switches
                        // repeat at that interval; for example, 200 gives a switch every 200 ms.
                        new Timer().schedule(new AnimationTask(), frameInterval, frameInterval);
                    } catch (Exception e) {
                    }

                } else {

                    // Anything without the marker is decoded as one whole image.
                    currentImage = Image.createImage(imageFrame, 0, imageFrame.length);
                }

            }
        }
    }
    
    protected void paint(Graphics g)
    {
        if(actionsMode){
        
            // Rows start 20 px down, below the title band, and each row takes the font height plus
            // a 2 px gap.
            int cellColor = 0xFC8227, cellLabelColor = 0, borderTop = 20, listItemHeight = 2, rowLableColor; 
            
            g.setColor(255,255,255);
            g.fillRect(0, 0, getWidth(), getHeight());  
            int len = titleImage.getWidth();
            for (int i = 0; i < getWidth(); i = i+len) {
                g.drawImage(titleImage,i,0,Graphics.TOP|Graphics.LEFT);        
            }

            String header = "Actions";

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
            // The large bold font falls back to a small one when it would be taller than the 20 px
            // band.
            if (g.getFont().getHeight() > borderTop) {
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            }
            g.drawString(header, getWidth() / 2 - g.getFont().stringWidth(header) / 2, 0, Graphics.TOP | Graphics.LEFT);

            g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));

            // An unused row is highlighted orange and a used row grey; the length test keeps the
            // checked lookup in range.
            if (cursor == checked.length || !checked[cursor]) {
                g.setColor(cellColor);
            } else {
                g.setColor(148, 148, 148);
            }
           

            // Row top is 20 + cursor * (height + 2); with a 16 px font and cursor 2 that gives 56.
            g.fillRect(0, borderTop + cursor * (g.getFont().getHeight() + listItemHeight), getWidth(), g.getFont().getHeight());

            int optionsLength = options.length;

            for (int i = 0; i < optionsLength; i++) {
                if (checked[i]) {
                    rowLableColor = 0xcbcbcb;
                    g.setColor(rowLableColor);
                } else {
                    rowLableColor = cellLabelColor;
                    g.setColor(rowLableColor);
                }
                // If the R2L application property is present at all, the labels are drawn
                // right-aligned 5 px from the right edge.
                if (booster.midlet.getAppProperty("R2L")!=null){
                    g.drawString(options[i], getWidth() - 5, borderTop + i * (g.getFont().getHeight() + listItemHeight), Graphics.TOP | Graphics.RIGHT);
                }else{
                    g.drawString(options[i], 5, borderTop + i * (g.getFont().getHeight() + listItemHeight), Graphics.TOP | Graphics.LEFT);
                }                
            }

            g.setColor(0,0,0);

            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            
            int height = g.getFont().getHeight();
            g.drawString("Play", 5, getHeight() - (height + 2), Graphics.TOP | Graphics.LEFT);
            g.drawString("Back", getWidth() - 2, getHeight() - height, Graphics.TOP | Graphics.RIGHT);

        } else {

            if (currentImage == null) {
                booster.listener.resumeApplication();
            } else {
                int layoutAnchor = Graphics.TOP | Graphics.LEFT;
                g.drawImage(currentImage, 0, 0, layoutAnchor);

                g.setFont( Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM)  );
                g.drawString("Play", 5, getHeight() - ( g.getFont().getHeight() + 2), Graphics.LEFT | Graphics.TOP);

                // The Options label appears only when there are events to list.
                if (options != null && options.length > 0) {
                    String optionsLabel = "Options";
                    g.drawString(optionsLabel, (getWidth() - g.getFont().stringWidth(optionsLabel) - 2), getHeight() - (g.getFont().getHeight() + 2), Graphics.LEFT | Graphics.TOP);
                }
            }
        }
    }

    private final class AnimationTask extends TimerTask {

        public void run() {
            // Play drops the frames, and the animation ends with them.
            if (frames == null) {
                cancel();
                return;
            }
            // With 4 frames and playMode 0, ticks show frames 1 and 2, and from index 3 on they
            // hold on frame 3. When looping, index 5 shows frame 1.
            frameIndex++;
            if (playMode == 0 && frameIndex >= frames.length - 1) {
                currentImage = frames[frames.length - 1];
            } else {
                currentImage = frames[frameIndex % frames.length];
            }
            repaint();
        }
    }
    
    private void setOptions(String[] opt){
        this.options = opt;
        // A fresh array clears every used flag for the new list.
        this.checked = new boolean[opt.length];
    }

    protected void keyPressed(int keyCode) {

        if (!actionsMode) {
            switch (keyCode) {
                // These codes open the list, matching the "Options" label drawn at bottom right.
                // The other group resumes the application, matching "Play" at bottom left.
                case -22:
                case -7:
                    if (options != null && options.length > 0) {
                        // When a write is pending, event 2 is logged before event 12.
                        if(AdManager.getInstance(booster).pendingWrite){
                            AdManager.getInstance(booster).logEvent((byte) 2);
                        }                                                
                        AdManager.getInstance(booster).logEvent((byte) 12);
                        // Each open makes a new list, so used flags do not carry over between
                        // openings.
                        subScreen = new ActionsScreen(booster,true);
                        subScreen.setOptions(options);
                        booster.display.setCurrent(subScreen);
                    }
                    break;
                case -21:
                case -6:
                case KEY_NUM5:
                    if(AdManager.getInstance(booster).pendingWrite){
                        AdManager.getInstance(booster).logEvent((byte) 2);
                    }
                    booster.listener.resumeApplication();
                    // The next timer tick sees the null array and cancels itself.
                    frames = null;        
                    break;
            }
        }else{
            switch(keyCode){
                case -7:
                case -22:
                    // These codes return to the ad screen without acting on any entry.
                    booster.display.setCurrent(booster.adScreen);
                    break;
                case -6:
                    // The ad screen handles this code itself, which in ad mode resumes the
                    // application.
                    booster.adScreen.keyPressed(keyCode);
                    break;
                case -21:
                    if (getGameAction(keyCode) != DOWN) {
                        booster.adScreen.keyPressed(keyCode);
                        break;
                    }
                    // this soft key also maps to DOWN on some devices; handle it as navigation
                default:
                    // Number key 5 is treated as FIRE directly, whatever game action the device
                    // gives it.
                    switch (keyCode == KEY_NUM5 ? FIRE : getGameAction(keyCode)) {

                        case UP:
                            if (cursor == 0) {
                                // Moving up from the first row wraps to the last row, and moving
                                // down from the last row wraps to the first.
                                cursor = options.length - 1;
                            } else {
                                cursor--;
                            }
                            break;
                        case DOWN:
                            if (cursor == options.length - 1) {
                                cursor = 0;
                            } else {
                                cursor++;
                            }
                            break;
                        case FIRE:
                        case KEY_NUM5:{
                            if (!checked[cursor]) {
            
                                // adFields holds three entries per option, and the first is parsed
                                // as a byte. An option whose value is 8 is never marked used, so
                                // it can be chosen again.
                                if( Byte.parseByte(AdManager.getInstance(booster).adFields[cursor*3]) != 8){
                                   this.checked[cursor] = true;
                                }                                
                                booster.runEvent(cursor, false);
                            }
                        }
                        break;
                    }
                    // Only the list area is redrawn, from 20 px below the top to 20 px above the
                    // bottom, which leaves the title and footer labels as they are.
                    repaint(0, 20, getWidth(), getHeight() - 40);  
            }
        }
    }
}
