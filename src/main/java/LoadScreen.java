/*
 * Runs the animated intro as a frame-stepped state machine on its own thread. It asks about sound,
 * loads the resource package, then flies a UFO sprite over a scrolling starfield past logo frames
 * and a planet. Each pass of run() advances the state's positions and asks the canvas to repaint.
 * paint() draws whichever state is current, and keyPressed() records the sound choice or ends the
 * loop early. The run loop and paint share the position fields, and the busy-wait on the painting
 * flag keeps one frame from being updated while it is still being drawn.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class LoadScreen 
{	
	/**
	 * paint() sets this on the canvas thread and run() spins on it before sleeping; volatile lets
	 * the loop see the change made on the other thread.
	 */
	private volatile boolean painting = false;
	
	/**
	 * Gray level (0..255) for the sound prompt's background and text; it drops by 10 per frame
	 * once doFade is set.
	 */
	private int fade = 255;
	private boolean doFade = false;
	
	/**
	 * Static frame counter, incremented once per run() pass; the "every N frames" checks are
	 * modulo tests against it.
	 */
	private static int curFrame = 0;
	
	/**
	 * The run loop visits the states in this order: ASK_SOUND, LOADING_RES,
	 * COME_TOWARDS_SPACECRAFT, FLY_BY_SPLASH, FLY_BY_EARTH, FLY_BACK_TO_EARTH, EARTH_ZOOM, which
	 * then stops the loop; the numbers do not follow that order.
	 */
	private static final int	ASK_SOUND = 1;
	private static final int 	COME_TOWARDS_SPACECRAFT = 2;
	private static final int	FLY_BY_SPLASH = 3;
	private static final int 	EARTH_ZOOM = 4;
	private static final int	FLY_BY_EARTH = 6;
	private static final int 	FLY_BACK_TO_EARTH = 7;
	private static final int	INTRO_FINSH = 5;
	private static final int	LOADING_RES = 8;
	
	
	
	private static int 	introState = ASK_SOUND;
	
	
	boolean running = true;
	
	//star fields
	private int[][] 	starfield = 	new int[45][5];
//x,  y,  color,  xinc,  size
	
	private Random rand = new Random();			
	
	/**
	 * MainCanvas.init fills these with four corner points inset 15 px horizontally and 47 px
	 * vertically, starting top-left and going clockwise.
	 */
	protected static int[]		screenX = null;
	protected static int[]		screenY = null;
	
		
	private boolean		showCircles = false;
	
	//finite state management	
	private static int	FRAME_START_CIRCLES 	= 	Integer.MAX_VALUE;
	private boolean		showLogo = false;
	private int			FRAME_START_LOGO_SCROLL =  20;
	private int			FRAME_END_LOGO_SCROLL 	= 60;
	private boolean 	slowDown		= 	false;
	private int			FRAME_START_SCROLL_SLOWDOWN = 60;
	
	private int 		vectorX = 512;
	
	protected static int		FRAME_FLIPPY_HUH = 		Integer.MAX_VALUE;
	private static int			FRAME_FLIPPY_ANGER1 =		Integer.MAX_VALUE;
	private static int			FRAME_FLIPPY_ANGER2 =		Integer.MAX_VALUE;
	private static int			FRAME_FLIPPY_MAD = 		Integer.MAX_VALUE;
	

	
	static int[] 	handYOffset = {-3, -1, 0, 1, 3, 1, 0, -1};	
	static int	headYOffset = 0;
	static int 	bodyYOffset = 0;
	int[]		firstYOffsetHeadSeq = {2, 2, 3, 3, 1, 1, 0, 0};
	int[] 		firstYOffsetBodySeq = {3, 3, 1, 1, 1, 1, 0, 0};
	int		FRAME_FACE_VISIBLE	= -1;
	int[]   secondYOffsetHeadSeq = {-2, -2, -5, -5,  2, 2};
	
	Sprite2	ufo = null;
	Sprite2	splash = null;
	Sprite2 earth = null;
	
	//length of the vector that is rotated around to move the ufo in a circle
	private static int ufoR_Length = 1;
	
	int ufoX = 0;
	int ufoY = 0;
	
	int splashX = 0;
	int splashY = 0;
	
	int ufoFrame = 0;
	int splashFrame = 0;
	
 
	/**
	 * Starting angle for the circling UFO; with ufoR_Length 1 it gives sine index 40 (237) and
	 * cosine index 72 (-98), so rot_ufoX and rot_ufoY both start at -1.
	 */
	int ufoAngle = 18000;
	
	//Variables needed to hold the rotated Point's coordinates
	int rot_ufoX;
	int rot_ufoY;
	boolean ufoInFront = true;
	boolean ufoForward = true;
	
	int ufoYMin = 0; 
	int ufoYMax = 0; 
	int ufoXMin = 0; 
	int ufoXMax = 0; 
	
	int lastRotX;
	int lastRotY;
  //Values of the sin function in the range 0;360 
	public static final short[] sinus = {	0,		12,	25,	37,	50,		62,	74,		86,		98,		109,
						121,	132,   142,	153,	163, 	172,	181,	190,	198,	206,
						213,	220,	226,	232,	237, 	241,	245,	249,	252,	254,
						255,	256, 256, 256, 255, 			254, 252, 249,	245,	241,
						237,	232,	226,	220,	213,	206,	198,	190,	181, 	172,
						163,	153,	142,	132,	121,	109,	98,		86,		74,		62,
						50,		37,		25,		12,		0,		-12,	-25,	-37,	-50,	-62,
					-74,	-86,	-98,	-109,	-121, -132,	-142,	-153, -163, -172,	
					-181,	-190,	-198,	-206,	-213,	-220,	-226,	-232,	-237, -241,
					-245,	-249,	-252,	-254, -255, -256,-256,  -256, -255, -254,
					-252,	-249,	-245,	-241,	-237,	-232,	-226,	-220,	-213,	-206,
					-198,	-190, -181,	-172, -163,	-153,	-142,	-132,	-121,	-109,
					-98,	-86,	-74,	-62,	-50,	-37,	-25,	-12
  };
  //Static method for easy calculation of the sin value
  //NO IF-Statement-check if the given value is out of an directive
  public static int getSinus(int degree)
  {
  	// The table has 128 entries scaled so 256 is about 1, and 360/128 truncates to 2, so the index
  	// is |degree/2 mod 128|; for example 18000 gives 9000 mod 128 = 40, which is 237.
  	return sinus[Math.abs((degree/(360/sinus.length))%sinus.length)];
  }
  
  //All innerworkings are the same as in getSinus
  //Just add 90 degree and you have cosinus
  public static int getCoSinus(int degree)
  {
  	// The cosine is read 32 entries (a quarter of the table) ahead of the sine; 18000 gives
  	// (9000+32) mod 128 = 72, which is -98.
  	return sinus[((degree/(360/sinus.length))+(sinus.length/4))%sinus.length];
  }
	
	
	
	////////////////////////FINITE STATE UPDATES, GAME CONTROL, ETC////////////////////////////////////
	
	
	protected static void setHUHframe() 
	{	
		// Schedules four frame marks relative to the current frame: +10, +46, +48 and +50, the
		// last shared with the circles start. Until this runs they hold Integer.MAX_VALUE.
		FRAME_FLIPPY_HUH = 		LoadScreen.curFrame + 10;
		FRAME_FLIPPY_ANGER1 =	LoadScreen.curFrame + 36 + 10;
		FRAME_FLIPPY_ANGER2 = 	LoadScreen.curFrame + 38 + 10;
		FRAME_FLIPPY_MAD	 = 	LoadScreen.curFrame + 40 + 10;
		FRAME_START_CIRCLES  = 	LoadScreen.curFrame + 40 + 10;		
	}	
	
	
	public void newUfoPos(){
		// Rotates the vector (R, R) by ufoAngle; each product is shifted right by 8 to remove the
		// table's 256 scale. The shift is arithmetic, so small negative products round to -1
		// rather than 0.
		rot_ufoX = (ufoR_Length * getCoSinus(ufoAngle) >>8) - (ufoR_Length * getSinus(ufoAngle)>>8);
		rot_ufoY = (ufoR_Length * getSinus(ufoAngle)>>8) + (ufoR_Length * getCoSinus(ufoAngle)>>8);
	}
	
	
	public LoadScreen()
	{
		try
		{									
			// The UFO's bob range in FLY_BY_SPLASH; on a 240x320 screen Y runs 64..213 and X runs
			// 30..160.
			ufoYMin = FlippysFlyingFrenzy.SCREEN_HEIGHT /5;
			ufoYMax = FlippysFlyingFrenzy.SCREEN_HEIGHT *2/3;
			ufoXMin = FlippysFlyingFrenzy.SCREEN_WIDTH /8;
			ufoXMax = FlippysFlyingFrenzy.SCREEN_WIDTH *2/3;
			
			makeStarField();
			try{
			// A failed splash package load is only printed; the sprite lookups below then run
			// anyway, inside the outer catch.
			Storage.getTheStorage().loadPackage("/res/splash.pak", false);
			}
			catch(Exception x){
				x.printStackTrace();
			}
			ufo =  new Sprite2(Storage.getTheStorage().getSpriteData("ufo.s"));
			// The UFO starts on its last frame, and COME_TOWARDS_SPACECRAFT counts down toward
			// frame 1.
			ufoFrame = ufo.getRawFrameCount()-1;
			splash =  new Sprite2(Storage.getTheStorage().getSpriteData("logos.s"));
			
			earth =  new Sprite2(Storage.getTheStorage().getSpriteData("planet.s"));
		}
		catch(Exception e)
		{
			
			e.printStackTrace();
		}
	}
	
	
	private void makeStarField()
	{
		for(int i=0;i<starfield.length;i++)
		{
			// Each star holds x and y in 8.8 fixed point (pixel << 8), a twinkle flag of 0 or 1, a
			// leftward step and a size of 1..3; % binds tighter than <<, so the pixel is chosen
			// first and then shifted.
			starfield[i][0] = 	Math.abs(rand.nextInt())%FlippysFlyingFrenzy.SCREEN_WIDTH<<8;
			starfield[i][1] = 	Math.abs(rand.nextInt())%FlippysFlyingFrenzy.SCREEN_HEIGHT<<8;
			starfield[i][2] = 	Math.abs(rand.nextInt())%2;
			// The step is 20..96 in 1/256 px, which is about 0.08 to 0.375 px per frame.
			starfield[i][3] = 	(Math.abs(rand.nextInt())%20<<2)+20;
			starfield[i][4] = Math.abs(rand.nextInt())%3+1;
		}		
		System.out.println("made starfield");
	}
	
	private void updateStarField(int mode)
	{
		// Twinkle flags are re-rolled on frames 1, 7, 13 and so on. Only mode 1 scrolls, so other
		// modes just twinkle.
		if(curFrame%6==1)
		{
			for(int i=0;i<starfield.length;i++)
			{
				starfield[i][2] = 	Math.abs(rand.nextInt())%2;
			}
		}
		if(mode==1){
			for(int i=0;i<starfield.length;i++)
			{
				starfield[i][0]-=starfield[i][3];
				// -300 is a little past one pixel off the left edge, so a star is recycled only
				// after it has fully left the screen.
				if(starfield[i][0]<-300)
					reposStar(i);
			}
		}
	}
	
	private void reposStar(int star)
	{
		// Here + binds tighter than <<, so x becomes (W + r mod W) << 8, between one and two
		// screen widths to the right. The step is 0..76, without the +20 used in makeStarField.
		starfield[star][0] = 	FlippysFlyingFrenzy.SCREEN_WIDTH + Math.abs(rand.nextInt())%FlippysFlyingFrenzy.SCREEN_WIDTH<<8;
		starfield[star][1] = 	Math.abs(rand.nextInt())%FlippysFlyingFrenzy.SCREEN_HEIGHT<<8;
		starfield[star][2] = 	Math.abs(rand.nextInt())%2;
		starfield[star][3] = 	Math.abs(rand.nextInt())%20<<2;
		starfield[star][4] = 	Math.abs(rand.nextInt())%3+1;
	}
	
	private void paintStarField(Graphics g)
	{
		g.setColor(0x06162c);
		g.fillRect(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);	
		for(int i=0;i<starfield.length;i++)
		{
			g.setColor(0xFFFFFF);			
			// Size-3 stars that are twinkling get a blue cross drawn before the dot, so the dot
			// sits on top of the cross.
			if(starfield[i][4]==3)
			{
				
				if(starfield[i][2]==1)
				{
					g.setColor(0x4289e7);
					g.drawLine((starfield[i][0]>>8)+1,(starfield[i][1]>>8)-1,(starfield[i][0]>>8)+1,(starfield[i][1]>>8)+3);
					g.drawLine((starfield[i][0]>>8)-1,(starfield[i][1]>>8)+1,(starfield[i][0]>>8)+3,(starfield[i][1]>>8)+1);
				}
				
			}
			if(starfield[i][2]==1)
				g.setColor(0xd7e6fa);
			g.fillArc(starfield[i][0]>>8,starfield[i][1]>>8,starfield[i][4],starfield[i][4],0,360);
		}		
	}
	
	
	public void run()
	{
		while(running)
		{	

			if(introState == ASK_SOUND)
			{
				if(doFade)
				{
					// The check comes before the decrement: from 255 the fade reaches 5 after 25
					// steps, and the next pass switches state.
					if(fade<6)
						introState = LOADING_RES;
					fade-=10;
				}				
			}
			else if(introState == LOADING_RES){
				try{
				// The load runs on this thread. The "Loading" text was already drawn by the
				// repaint at the end of the previous pass, when the state first became
				// LOADING_RES.
				Storage.getTheStorage().loadPackage("/res/res.pak", false);
				}
				catch(Exception x){
					x.printStackTrace();
				}
				
				introState = COME_TOWARDS_SPACECRAFT;
				
			}
			else if(introState == COME_TOWARDS_SPACECRAFT)
			{	
				updateStarField(0);
				// Every 25 frames the UFO steps back one frame until it reaches frame 1, and then
				// the splash starts 1.5 screen widths to the right, centered vertically.
				if(curFrame%25==1){
					if(ufoFrame-1>0)
						ufoFrame--;
					else{ 
						introState = FLY_BY_SPLASH;
						splashX = FlippysFlyingFrenzy.SCREEN_WIDTH+(FlippysFlyingFrenzy.SCREEN_WIDTH>>1);
						splashY = (FlippysFlyingFrenzy.SCREEN_HEIGHT-splash.getHeight())>>1;
						
					}
				}
				
				if(curFrame%7==1)
					ufoR_Length++;

				ufoAngle -= 4;
				newUfoPos();
				// ufoX and ufoY are set by paint from the circle position, so this keeps the last
				// drawn point of the circle. FLY_BACK_TO_EARTH later steers back toward it.
				lastRotX = ufoX;
				lastRotY = ufoY;
					
			}
			else if(introState == FLY_BY_SPLASH)
			{
				updateStarField(1);
				splashX -= 3;
				// Once a logo frame has scrolled a full width off the left, the next frame
				// re-enters from the right. After the last frame, splashX is left at the
				// right-hand start, which is where the planet begins.
				if(splashX < -FlippysFlyingFrenzy.SCREEN_WIDTH) 
				{
					splashX = FlippysFlyingFrenzy.SCREEN_WIDTH+(FlippysFlyingFrenzy.SCREEN_WIDTH>>1);
					++splashFrame;
					if(splashFrame>splash.getRawFrameCount()-1)
						introState = FLY_BY_EARTH;				
				}
				
				
				
				// Moving down, the step is the remaining distance / 16 with a minimum of 2 px, so
				// the UFO eases toward ufoYMax. It returns upward at a constant 2 px, and the
				// direction flag also chooses the draw order in paint.
				if(ufoInFront && ufoY < ufoYMax){
					int temp = (ufoYMax - ufoY)>>4;
					if(temp<2)
						temp = 2;
					ufoY+=temp;
					if(ufoY>=ufoYMax){
						ufoInFront = false;
					}
				}
				else if(!ufoInFront && ufoY > ufoYMin){
					ufoY -=2;
					if(ufoY<=ufoYMin){
						ufoInFront = true;
					}
				}
				
				
				if(ufoForward && ufoX < ufoXMax){
					// Horizontal easing in both directions uses distance / 32, again with at least
					// 2 px per frame.
					int temp = (ufoXMax - ufoX)>>5;
					if(temp<2)
						temp = 2;
					ufoX+=temp;
					if(ufoX>=ufoXMax){
						ufoForward = false;
					}
				}
				else if(!ufoForward && ufoX > ufoXMin){
					int temp = (ufoX - ufoXMin)>>5;
					if(temp<2)
						temp = 2;
					ufoX-= temp;
					if(ufoX<=ufoXMin){
						ufoForward = true;
					}
				}
			}
			else if(introState == FLY_BY_EARTH)
			{
				updateStarField(1);
				// The planet drifts left twice as fast as the UFO moves right. The state ends once
				// the planet is a full screen width past the left edge.
				splashX -= 4;
				ufoX+=2;
				if(splashX<  -FlippysFlyingFrenzy.SCREEN_WIDTH)
					introState = FLY_BACK_TO_EARTH;
				
			}
			
			else if(introState == FLY_BACK_TO_EARTH)
			{
				updateStarField(-1);
				splashX +=2;
				
				// The UFO moves left 2 px per frame until it passes the x it held at the end of
				// the circling phase, which then switches to EARTH_ZOOM.
				if( lastRotX <= ufoX)
					ufoX -=2;
				
				
				if(lastRotY > ufoY )
					ufoY += 1;
				if(lastRotY < ufoY )
					ufoY-= 1;
				lastRotY = ufoY;
						
				if(ufoX<lastRotX)
					introState = EARTH_ZOOM;
				
			}
			else if(introState == EARTH_ZOOM)
			{
				// Relational operators bind looser than shifts, so the planet rises one pixel per
				// frame until it is vertically centered.
				if(splashY>(FlippysFlyingFrenzy.SCREEN_HEIGHT-earth.getHeight())>>1)
					splashY--;
				
				if(ufoX+(ufo.getWidth()>>1)<FlippysFlyingFrenzy.SCREEN_WIDTH>>1)
					ufoX++;
				
				// Every 20 frames the UFO frame moves forward, and once the next frame would reach
				// the last one, the loop ends.
				if(curFrame%20==1)
					if(ufoFrame+1 <ufo.getRawFrameCount()-1)
						ufoFrame++;
					else
						running = false;
				
				if(curFrame%7==1)
					ufoR_Length--;
				
				ufoAngle -= 4;
				newUfoPos();
			}
			FlippysFlyingFrenzy.mainCanvas.customRepaint();
			
			try
			{
				// Spins until paint() clears the flag, so positions are not changed while a frame
				// is still being drawn. It then sleeps 25 ms per frame.
				while(painting){;}
				Thread.sleep(25);
			}
			catch(Exception e){}
			++curFrame;
		}
		FlippysFlyingFrenzy.destroyLoadScreen();
	}
	
	public void paint(Graphics g)
	{		
		painting = true;
		try
		{
			////////////////////////////////ASK FOR SOUND///////////////////////////////////////////
			if(introState == ASK_SOUND)
			{			
				// The background and both text passes use the same fade gray once it is below 220,
				// so the prompt fades out together with the screen.
				g.setColor(fade,fade,fade);
				g.fillRect(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);	
				
				g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);			
				
				if(fade<220)
					g.setColor(fade,fade,fade);
				else
					g.setColor(220,220,220);
				// The first pass is a shadow offset by 1 px to the lower right. Above a fade of
				// 220 the shadow is light gray and the text on top is dark blue.
				g.drawString(Language.get("Sound")+"?", 1+(FlippysFlyingFrenzy.SCREEN_WIDTH>>1)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.stringWidth(Language.get("Sound")+"?")>>1), 1+(FlippysFlyingFrenzy.SCREEN_HEIGHT>>1)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight() >>1), 0);
				
				if(fade<220)
					g.setColor(fade,fade,fade);
				else
					g.setColor(0x06162c);
				g.drawString(Language.get("Sound")+"?", (FlippysFlyingFrenzy.SCREEN_WIDTH>>1)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.stringWidth(Language.get("Sound")+"?")>>1), (FlippysFlyingFrenzy.SCREEN_HEIGHT>>1)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight() >>1), 0);
				
				
				Game.paintButton(g,
						Language.get("On"),
						Game.BUTTON_POS_LEFT);	
				Game.paintButton(g,
						Language.get("Off"),
						Game.BUTTON_POS_RIGHT);	
			}
			
			////////////////////////////////LOADING RES///////////////////////////////////////////
			if(introState == LOADING_RES)
			{				
				g.setColor(0xFF,0xFF,0xFF);
				g.drawString(Language.get("Loading"), (FlippysFlyingFrenzy.SCREEN_WIDTH>>1)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.stringWidth(Language.get("Loading"))>>1), (FlippysFlyingFrenzy.SCREEN_HEIGHT>>1)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight() >>1), 0);			
			}	
			
			
			
			////////////////////////////////COME_TOWARDS_SPACECRAFT///////////////////////////////////////////
			if(introState == COME_TOWARDS_SPACECRAFT)
			{
				
				paintStarField(g);
					
				
				ufo.setFrame(ufoFrame);
				
				// The circle center is (W/4, H/2). Writing ufoX and ufoY here is what lets run()
				// copy them into lastRotX and lastRotY.
				ufoX = (FlippysFlyingFrenzy.SCREEN_WIDTH>>2) + rot_ufoX;
				ufoY = (FlippysFlyingFrenzy.SCREEN_HEIGHT>>1) + rot_ufoY;
				
				ufo.paint(g, ufoX, ufoY);
			
			}
			
			
			if(introState == FLY_BY_SPLASH)
			{
				paintStarField(g);
				// When the UFO is moving up it is drawn behind the splash using the next sprite
				// frame. When it is moving down it is drawn in front using the current frame.
				if(!ufoInFront){
					ufo.setFrame(ufoFrame+1);
					ufo.paint(g, ufoX, ufoY);
					splash.setFrame(splashFrame);
					splash.paint(g,splashX,splashY);
				}
				else{
					splash.setFrame(splashFrame);
					splash.paint(g,splashX,splashY);
					ufo.setFrame(ufoFrame);
					ufo.paint(g, ufoX, ufoY);
				}
			}
			
			if(introState == FLY_BY_EARTH)
			{

				paintStarField(g);
				earth.paint(g, splashX, splashY);
				ufo.setFrame(ufoFrame);
				ufo.paint(g, ufoX, ufoY);
				
			}
			if(introState == FLY_BACK_TO_EARTH)
			{
				
				paintStarField(g);
				earth.paint(g, splashX, splashY);
				ufo.setFrame(ufoFrame);
				ufo.paint(g, ufoX, ufoY);
				
			}
			
			if(introState == EARTH_ZOOM)
			{
				paintStarField(g);
				earth.paint(g, splashX, splashY);
				ufo.setFrame(ufoFrame);
				ufoX = (FlippysFlyingFrenzy.SCREEN_WIDTH>>2) + rot_ufoX;
				ufoY = (FlippysFlyingFrenzy.SCREEN_HEIGHT>>1) + rot_ufoY;
				ufo.paint(g, ufoX, ufoY);
				
			}

		}
		catch(Exception x)
		{
			painting = false;
			x.printStackTrace();
		}
		painting = false;
	}
	
	public void keyPressed(int key)
	{
		if(introState == ASK_SOUND)
		{
			// The left soft key stores sound as 1 and the right stores 0. Both save at once and
			// start the fade, and a second press only repeats this.
			if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_LEFT_SOFTKEY))
			{
				RMS.put("sound",1);
				RMS.saveSingle("sound");
				doFade = true;
				System.out.println("yes");
			}
			if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_RIGHT_SOFTKEY))
			{
				RMS.put("sound",0);
				RMS.saveSingle("sound");
				doFade = true;
				System.out.println("no");
			}
		}
		else 
		{
			if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_LEFT_SOFTKEY))
			{
				running = false;
			}			
			if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_RIGHT_SOFTKEY))
			{
				running = false;
			}
			
		}
		// MainCanvas copies the pressed flags into keysClicked just before calling here, so while
		// the load screen exists every press is used up and cleared.
		MainCanvas.resetClicked();
	}
	
	protected void destroy()
	{
	}
}
