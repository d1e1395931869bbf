/*
 * Provides the full-screen canvas that holds the screen size, keeps key state and sends painting
 * either to the load screen or to the running game. Painting happens only after customRepaint arms
 * a flag, and the flag is cleared after one frame has been drawn and flushed. Key presses set
 * flags in keysPressed, copy them into keysClicked and are forwarded to the load screen while it
 * exists.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class MainCanvas extends GameCanvas
{
	static boolean[] 	keysPressed = {false,false,false,false,false,false,false,false,false,false};
	static boolean[] 	keysClicked = {false,false,false,false,false,false,false,false,false,false};
	
	protected static final int	KEY_ENTER = 			0;
	protected static final int	KEY_LEFT_SOFTKEY = 		1;
	protected static final int	KEY_RIGHT_SOFTKEY = 	2;
	protected static final int	KEY_LEFT = 				3;
	protected static final int	KEY_RIGHT = 			4;
	protected static final int	KEY_UP = 				5;
	protected static final int	KEY_DOWN = 				6;
	boolean painting = false;
	
	public MainCanvas()
	{
		super(false);
		setFullScreenMode(true);
		init();
	}
	
	
	/**
	 * When the canvas is hidden, the game is paused, but only if a game object exists.
	 */
	protected void hideNotify()
	{
		if(FlippysFlyingFrenzy.game!=null)
			Game.setPaused(); 
	}
	

	
	
	void init()
	{
		try
		{
			// Must run before a LoadScreen is built, because its constructor and starfield divide
			// by these sizes.
			FlippysFlyingFrenzy.SCREEN_WIDTH = getWidth();
			FlippysFlyingFrenzy.SCREEN_HEIGHT = getHeight();
			
			int startX = 15;
			int startY = 47;
			
			LoadScreen.screenX = new int[]{
					startX,
					FlippysFlyingFrenzy.SCREEN_WIDTH-startX,
					FlippysFlyingFrenzy.SCREEN_WIDTH-startX,
					startX
			
			};
									
			LoadScreen.screenY = new int[]{
				startY,	startY,
				FlippysFlyingFrenzy.SCREEN_HEIGHT-startY,
				FlippysFlyingFrenzy.SCREEN_HEIGHT-startY
			};	
		}
		
		
		catch(Exception x){}
	}
	
	public void paint(Graphics g)
	{
		// Repaints not requested through customRepaint are ignored, so only frames the update
		// loops ask for get drawn.
		if(!painting)
			return;
		
		try
		{
			// The load screen takes priority over the game. The game is painted only while its
			// running flag is set.
			if((FlippysFlyingFrenzy.loadScreen!=null))
			{							
				FlippysFlyingFrenzy.loadScreen.paint(g);
				// Clearing the flag before flushGraphics means the next frame needs a new
				// customRepaint.
				painting = false;
				flushGraphics();
				return;
			}
			else if(FlippysFlyingFrenzy.game!=null)
			{
				if(FlippysFlyingFrenzy.game.running)
				{	
					
					FlippysFlyingFrenzy.game.paint(g);
						
					painting = false;
					
					flushGraphics();
					return;
				}									
			}
			else
				return;
		}
		catch(Exception x)
		{
			x.printStackTrace();
		}
	}
	
	public void customRepaint()
	{
		painting=true;
		repaint();
	}
	
	
	private void paintMem(Graphics g)
	{
		g.setColor(255,255,255); 
		// Shows heap in use, total minus free memory, in white at (5, 18).
		g.drawString("mem: "+
			(Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory()), 5, 18, 0);
	}
	
	protected void keyPressed(int key)
	{
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_ENTER))
			keysPressed[KEY_ENTER]=true;			
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_LEFT_SOFTKEY))
			keysPressed[KEY_LEFT_SOFTKEY]=true;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_RIGHT_SOFTKEY))
			keysPressed[KEY_RIGHT_SOFTKEY]=true;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_LEFT))
			keysPressed[KEY_LEFT]=true;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_RIGHT))
			keysPressed[KEY_RIGHT]=true;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_UP))
			keysPressed[KEY_UP]=true;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_DOWN))
			keysPressed[KEY_DOWN]=true;

		// All pressed flags are copied, so keysClicked holds every key down at the moment of the
		// latest press, not only the new one.
		for(int i=0;i<keysPressed.length;i++)
			keysClicked[i]=keysPressed[i];
		
		if(FlippysFlyingFrenzy.loadScreen!=null)
		{
			FlippysFlyingFrenzy.loadScreen.keyPressed(key);
		}
	}
	
	/**
	 * Only the held flags are cleared here; keysClicked keeps its values until resetClicked runs.
	 */
	protected void keyReleased(int key)
	{
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_ENTER))
			keysPressed[KEY_ENTER]=false;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_LEFT_SOFTKEY))
			keysPressed[KEY_LEFT_SOFTKEY]=false;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_RIGHT_SOFTKEY))
			keysPressed[KEY_RIGHT_SOFTKEY]=false;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_LEFT))
			keysPressed[KEY_LEFT]=false;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_RIGHT))
			keysPressed[KEY_RIGHT]=false;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_UP))
			keysPressed[KEY_UP]=false;
		
		if(FlippysFlyingFrenzy.checkKey(key,FlippysFlyingFrenzy.KEY_DOWN))
			keysPressed[KEY_DOWN]=false;
	}
	
	
	
	protected static void resetClicked()
	{
		// Clears every click flag; LoadScreen calls this after each key it handles.
		for(int i=0;i<keysClicked.length;i++)
			keysClicked[i]=false;
	}
}
