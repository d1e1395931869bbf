/*
 * Runs a Java ME game loop and its menus: run() calls update() forever, sleeps, then asks for a
 * repaint, and paint(Graphics) draws whatever screen gameState selects. update() dispatches on
 * gameState. The loading state builds the level and rope, the playing states apply gravity and key
 * input to copterVectorY and step Level and Rope, and the menu states animate a starfield, circle
 * sizes, title sprites and scrolling lists. Almost all state is static and shared by the update
 * side and the paint side: gameState, curFrame (advanced only in paint), the active text rectangle
 * with its wrapped lines from arrangeText, and the scroll offsets. Menu changes go through
 * setMenuPending, which records a target state and a start frame; runMenuTransitions switches
 * gameState once TRANSITION_FRAME_LENGTH frames have passed. Level unlocks and the sound setting
 * persist through RMS keys such as "levellock" plus a 0-based level index, and "sound".
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Game
	{

	/**
	 * Random source used only for the starfield; every other random choice in this class uses
	 * FlippysFlyingFrenzy.random.
	 */
	Random rand = new Random();

	/**
	 * Loading progress used as a percentage: paint_LoadingLevel places the ufo at
	 * SCREEN_WIDTH*progress/100, so 50 on a 176 px screen gives x = 88.
	 */
	private static int progress;
	private static boolean loadingRepaint;

	//const world values
	static final int baseWidth = 176;
	/**
	 * Reference screen size. The constructor expresses the real screen as a percentage of it, so
	 * layout numbers written for 176x208 can be scaled.
	 */
	static final int baseHeight = 208;
	/**
	 * Real width as a percent of baseWidth, set in the constructor by getPercentOf. A 240 px wide
	 * screen gives (240<<8)/((176<<8)/100) = 61440/450 = 136.
	 */
	static int calcedWidthPercent;
	static int calcedHeightPercent;

	/**
	 * 0-based level index. run_LoadingLevel builds level CURRENT_LEVEL+1, and the same index
	 * selects the "levellock" RMS key and the entry of unlockLevelToItem.
	 */
	static int CURRENT_LEVEL = 0;
	/**
	 * initiateLevelCompleted ends a normal game when CURRENT_LEVEL reaches AMOUNT_OF_LEVELS-3,
	 * which is index 17, the 18th level. That matches the 18 rows of the practice level list.
	 */
	static final int AMOUNT_OF_LEVELS = 20;

	static final int GAME_MODE_NORMAL = 0;
	static final int GAME_MODE_ARCADE = 1;
	/**
	 * Normal mode keeps score and lives across levels and can lead to highscore entry. Arcade mode
	 * plays one chosen unlocked level and then returns to the main menu.
	 */
	static int CURRENT_GAME_MODE = 0;

	/**
	 * Created on the first level load and reset, not recreated, on later loads.
	 */
	static Rope rope;
	/**
	 * Built once in the constructor. It is also used to draw single obstacles in the items menu
	 * and the new item popup.
	 */
	static Level level;

	protected boolean running = false;
	/**
	 * Frame counter, incremented in paint unless paused. Transition timing, blinking, bobbing
	 * arrows, circle rotation and particle spawning all key off it.
	 */
	protected static int curFrame = 1;
	/**
	 * Milliseconds run() sleeps between one update and the repaint that follows it.
	 */
	protected static long sleep = 50;

	/**
	 * When true, the arrow keys set dir and ydir directly, and the gravity and thrust handling of
	 * copterVectorY is skipped.
	 */
	private boolean freeDirectional = false;
	/**
	 * Makes initiateLevelCompleted act only once per level; run_LoadingLevel clears it. While it
	 * is set, gravity is off and the camera is updated with 0.
	 */
	static boolean levelCompleted = false;
	/**
	 * Set when the next level had never been unlocked before. run_LoadingLevel then shows the new
	 * item popup once and clears it.
	 */
	static boolean firstTimeNextLevel = false;
	/**
	 * Tells initiateGameOver whether to go to a highscore or game completed screen instead of
	 * straight to the main menu.
	 */
	static boolean gotHighscore = false;

	// level index (0-based) at which each obstacle gets unlocked
	static final int[] unlockItems = new int[27];
	// obstacle presented in the new item popup when reaching a level
	static final int[] unlockLevelToItem = new int[27];
	// order of obstacles in the items menu
	static final int[] itemsMenuOrder = new int[26];

	/**
	 * Horizontal step passed to rope.move. Normal flight forces it to 4 every frame.
	 */
	int dir = 0;
	/**
	 * Vertical step passed to rope.move. It only changes in free directional mode and is zeroed
	 * when a level is completed.
	 */
	int ydir = 0;
	/**
	 * Vertical velocity in 8.8 fixed point, so copterVectorY>>8 is pixels per frame. Gravity adds
	 * 100+|v|/16 each frame. It is capped at 10<<8, or at 100<<8 once the helicopter has crashed.
	 */
	int copterVectorY = 0;

	/**
	 * Set by setPaused and cleared from the pause menu. While true, curFrame stops, run_PlayGame
	 * only scrolls the pause highlight, and runKeyPressed only serves the pause menu.
	 */
	protected static boolean paused;

	/**
	 * Playing states all lie below MENU_MAIN. update() tests gameState >= MENU_MAIN to run menu
	 * animation, and paint draws the starfield only for values above 99.
	 */
	static final int GAME_PLAYING = 0;
	static final int GAME_PLAYING_NEXT_LIFE = 1;
	static final int GAME_PLAYING_LEVEL_COMPLETED = 2;
	static final int GAME_PLAYING_NEW_ITEM = 3;
	static final int GAME_PLAYING_EXTRA_LIFES = 4;
	static final int GAME_PLAYING_GET_READY = 5;
	static final int GAME_OVER = 6;

	static final int MENU_MAIN = 100;
	static final int MENU_HIGHSCORES = 101;
	static final int MENU_OPTIONS = 102;
	static final int MENU_ABOUT = 103;
	static final int MENU_INSTRUCTIONS = 104;
	static final int MENU_ITEMS = 105;
	static final int MENU_SELECT_VICTIM = 106;
	/**
	 * Lives granted on each normal-mode level after the first. The same number is shown in the
	 * extra lives popup.
	 */
	private int EXTRA_LIFES_AMOUNT = 2;
	static final int MENU_ARCADE_MODE_LEVEL_SELECT = 108;
	static final int MENU_ENTER_HIGHSCORE = 109;
	static final int MENU_GAME_COMPLETED = 110;
	/**
	 * update() checks this first. run_LoadingLevel does the whole load in one call and always
	 * leaves for one of the popup states.
	 */
	static final int MENU_LOADING_LEVEL = 200;

	/**
	 * Filled in the constructor in the order of the MAIN_MENU_TEXT_* indices. Its length is the
	 * wrap limit for currentSelectableMenu.
	 */
	static String[] mainMenuTexts = new String[8];

	static final int MAIN_MENU_TEXT_START = 0;
	static final int MAIN_MENU_TEXT_ARCADE_MODE = 1;
	static final int MAIN_MENU_TEXT_INSTRUCTIONS = 2;
	static final int MAIN_MENU_TEXT_ABOUT = 3;
	static final int MAIN_MENU_TEXT_ITEMS = 4;
	static final int MAIN_MENU_TEXT_HIGHSCORE = 5;
	static final int MAIN_MENU_TEXT_OPTIONS = 6;
	static final int MAIN_MENU_TEXT_EXIT = 7;

	/**
	 * Index of the single main menu entry that is shown. LEFT and RIGHT wrap it over
	 * 0..mainMenuTexts.length-1.
	 */
	static int currentSelectableMenu = 0;

	/**
	 * curFrame at which the last inward or outward transition started, or -1 for none. The larger
	 * of the two is the active transition. runRotations only eases the circles when both are -1.
	 */
	static int FRAME_TRANSITION_IN = -1;
	static int FRAME_TRANSITION_OUT = -1;
	/**
	 * Frames a transition lasts. circleSizeFactor moves by 200/7 = 28 per frame during it.
	 */
	static int TRANSITION_FRAME_LENGTH = 7;

	/**
	 * Screen currently updated and painted. The game starts on the main menu.
	 */
	protected static int gameState = MENU_MAIN;
	/**
	 * State that runMenuTransitions assigns to gameState when the running transition ends.
	 */
	private static int pendingGameState = -1;
	/**
	 * True while a transition runs. setMenuPending ignores new requests until it clears, and paint
	 * draws only the borders in place of the screen content.
	 */
	private static boolean menuPending = false;

	/**
	 * Screen centre that runRotations turns the circle centres around.
	 */
	static int[] center = new int[] {FlippysFlyingFrenzy.SCREEN_WIDTH/2,FlippysFlyingFrenzy.SCREEN_HEIGHT/2};
	/**
	 * Circle centre offsets, scaled once in the constructor by the larger screen percentage and
	 * again per frame by circleSizeFactor into circleCentersCalced.
	 */
	static int[] circleCenters = new int[] {5,0,10,0,10,0,10,0,10,0,10,0};
	static int[] circleCentersCalced = new int[] {5,0,10,0,10,0,10,0,10,0,10,0};
	/**
	 * Rotated x,y pairs written by runRotations each frame.
	 */
	static int[] circleCentersRotated = new int[circleCenters.length];
	/**
	 * Circle diameters scaled to the screen in the constructor. circleWidthCalced holds them
	 * scaled again by circleSizeFactor.
	 */
	static int[] circleWidth = new int[] {35,60,130,180,230,300};
	static int[] circleWidthCalced = new int[] {35,60,130,180,230,300};

	/**
	 * Percentage applied to circle sizes and to how far the border sprites slide in. It rests at
	 * 100, climbs toward 300 during an inward transition, and falls back to 100 on the way out.
	 */
	static int circleSizeFactor = 0;
	/**
	 * Grows by 4 per frame while circleSizeFactor is above 20, then stays at 102.
	 */
	static int bgSizeFactor = 0;
	/**
	 * Copies of TEXT_FIELD_MENU's left and top, plus the gap below it, used to place the four menu
	 * corner sprites.
	 */
	static int leftIndent = 0;
	static int topindent = 0;
	static int bottomIndent = 0;

	/**
	 * Horizontal scroll offset per slot for strings too wide for their clip. update() resets
	 * currentScroll to 0 and each scrolling string drawn takes the next slot, so a string keeps
	 * its offset only if strings are drawn in the same order every frame. There are ten slots.
	 */
	private static int[] xScrollOffset = new int[10];
	private static int currentScroll = 0;
	static int FONT_HEIGHT_LARGE = FlippysFlyingFrenzy.FONT_LARGE.getHeight();
	static int FONT_HEIGHT_SMALL = FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight();

	protected static int BUTTON_POS_LEFT = 0;
	protected static int BUTTON_POS_MID = 1;
	protected static int BUTTON_POS_RIGHT = 2;
	/**
	 * Widest a soft-key text label may be drawn before it scrolls: a third of the screen minus 10
	 * px.
	 */
	private static int MAX_BUTTON_LABEL_WIDTH = (FlippysFlyingFrenzy.SCREEN_WIDTH/3)-10;

	/**
	 * Ids accepted by paintImageButton and paintImageButtonTextField to pick the back, close or ok
	 * sprite.
	 */
	private int IMAGE_BUTTON_BACK = 0;
	private int IMAGE_BUTTON_CLOSE = 1;
	private int IMAGE_BUTTON_OK = 2;

	/**
	 * Margin in pixels between the screen edge and the menu panel.
	 */
	private static int BORDER_MAIN = 15;
	/**
	 * Each TEXT_FIELD_* array is a rectangle {x, y, width, height}. The constructor replaces these
	 * placeholders using the screen and font sizes.
	 */
	private static int [] TEXT_FIELD_MENU = new int [4];
	private static int [] TEXT_FIELD_GENERAL = new int [4];
	private static int [] TEXT_FIELD_POP_UP_BOX = new int [4];
	private static int [] TEXT_FIELD_PAUSE_POP_UP_BOX = new int [4];
	private static int [] TEXT_FIELD_GAME_COMPLETED = new int [4];
	private static int [] TEXT_FIELD_ITEM_POP_UP_BOX = new int [4];
	private static int [] TEXT_FIELD_ONELINER = new int [4];
	/**
	 * Inner padding between a panel edge and its text.
	 */
	private static int TEXT_INDENT = 10;
	/**
	 * Wrapped lines produced by arrangeText and drawn by paintTextField. It holds at most 80
	 * lines, and the first null ends the text.
	 */
	private static String[] arrangedText = new String[80];
	/**
	 * Scratch word list for arrangeText, cleared before and after each use. It holds at most 400
	 * tokens.
	 */
	private static String[] wordTokens = new String[400];

	/**
	 * Rectangle that paintTextField, paintPopUpBox, the scroll arrows and the text scroll limits
	 * use. arrangeText, several state changes and some paint methods assign it.
	 */
	private static int[] currentTextField;
	/**
	 * Vertical text scroll. Text screens move it from 0 down in steps of 4. The arcade and options
	 * lists instead copy their positive list offset into it.
	 */
	private static int textOffsetY;
	/**
	 * Index of the last wrapped line, so a single line gives 0.
	 */
	private static int infoBoxLines;
	/**
	 * Total content height. Scrolling stops when |textOffsetY| reaches textHeightY minus the field
	 * height, and the down arrow shows while it has not.
	 */
	private static int textHeightY;
	/**
	 * Height of the highscore list: two small-font rows per entry.
	 */
	private static int highscoreHeightY;

	/**
	 * Index into itemsMenuOrder for the items menu. It wraps over 0..MAX_OBS.
	 */
	private int currentShownObstacle = 0;

	/**
	 * Sprites loaded once by name in the constructor and shared by all screens.
	 */
	private static Sprite2 arrow;
	private static Sprite2 ufo;
	private static Sprite2 border_Bot;
	private static Sprite2 border_Left;
	private static Sprite2 border_Right;
	private static Sprite2 petey;
	private static Sprite2 jaydee;
	private static Sprite2 button_Back;
	private static Sprite2 button_Close;
	private static Sprite2 button_Ok;
	private static Sprite2 lock_Locked;
	private static Sprite2 lock_Unlocked;
	private static Sprite2 megafon;
	private static Sprite2 highscore_erase;
	private static Sprite2 highscore_ok;
	private static Sprite2 jackhammer;
	private static Sprite2 menuCorner;
	private static Sprite2 gameLogo;

	/**
	 * Row pitch of the level select list and the pause menu. The constructor replaces this
	 * font-based start value with the lock sprite height minus 5, after the pause box rectangle
	 * has already been computed from the start value.
	 */
	private static int ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS = FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()+10;
	/**
	 * Scroll speed of the list highlight. A key press adds half a row, and runArcadeMenuScroll
	 * halves it every frame.
	 */
	private static int arcadeMenuVectorY = 0;
	/**
	 * Selected row of the level select list, also reused as the pause menu row: 0 resumes, 1 exits
	 * to the menu.
	 */
	private static int arcadeMenuCurrentMenuPosition = 0;
	private int ARCADE_NUMBER_OF_LEVELS = 18;
	/**
	 * Highlight y in list coordinates. It eases toward arcadeMenuCurrentMenuPosition times the row
	 * pitch.
	 */
	private static int arcadeCurrentPosY = 0;
	/**
	 * List scroll that keeps the highlighted row inside the field. It is subtracted from every
	 * row's y when painting.
	 */
	private static int arcadeYOffset = 0;
	/**
	 * +1 after DOWN, -1 after UP. It chooses which field edge runArcadeMenuScroll keeps the
	 * highlight against.
	 */
	private int lastArcadePressed = 0;

	int currentLoadings = 0;
	private int finalLoadings = 10;

	/**
	 * Cursor column 0..6 and row 0..3 in the highscore letter grid.
	 */
	private static int highscorePosX = 0;
	private static int highscorePosY = 0;
	/**
	 * Name being typed for a highscore, up to 8 letters.
	 */
	private static String highscoreName = "";

	/**
	 * Packed RGB ints passed to Graphics.setColor(int) for panel fills and highlights.
	 */
	protected static final int COLOR_MENU_DARK = 398892;
	protected static final int COLOR_MENU_HALF_DARK = 928595;
	protected static final int COLOR_MENU_LIGHT = 398892;

	/**
	 * Row pitch of the options list. The constructor replaces it with half the general field
	 * height minus 10.
	 */
	private int OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS = FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()+10;
	private int optionsMenuVectorY = 0;
	private int optionsMenuCurrentMenuPosition = 0;
	private int OPTIONS_NUMBER_OF_OPTIONS = 2;
	private int optionsCurrentPosY = 0;
	private int optionsYOffset = 0;
	private int lastOptionPressed = 0;


	/**
	 * Highest index of currentShownObstacle. itemsMenuOrder has entries 0..23 filled.
	 */
	private static final int MAX_OBS = 23;
	private static final int OPTION_SOUND = 0;
	private static final int OPTION_VIBRA = 1;

	/**
	 * Percent of each character sprite's height raised above the bottom edge, 0..100.
	 * runPeteyAndJaydee animates it.
	 */
	private static int peteyY = 0;
	private static int jaydeeY = 0;
	/**
	 * Top y of the title logo. It slides between the screen bottom and GAMELOGO_MIN.
	 */
	private static int gameLogoY = FlippysFlyingFrenzy.SCREEN_HEIGHT;
	/**
	 * Resting top of the logo. The constructor recomputes it so the logo sits 3 px above the
	 * jaydee sprite when that sprite is fully raised.
	 */
	private static int GAMELOGO_MIN = 28;

	/**
	 * Five "?" marks drawn for locked items. Their x and y offsets are 0..39, and each fades
	 * between the background colour and a darker one.
	 */
	private static int[] questionX = new int[5];
	private static int[] questionY = new int[5];
	private static int[] questionColor = new int[5];
	private static int[] questionAscendingDescending = new int[5];
	private static int[] questionFactor = new int[5];

	/**
	 * difR, difG and difB are each background channel minus 6, 22 and 44. Subtracting factor
	 * percent of them moves a channel from the background value at factor 0 toward 6, 22 and 44 at
	 * factor 100.
	 */
	protected static int ITEMS_BG_COLOR = 6920598;
	private static int difR = (ITEMS_BG_COLOR >> 16 &0xFF)-6;
	private static int difG = (ITEMS_BG_COLOR >> 8 &0xFF)-22;
	private static int difB = (ITEMS_BG_COLOR &0xFF)-44;

	/**
	 * 45 stars of {x<<8, y<<8, twinkle flag 0 or 1, unread, size 1..3}, filled by makeStarField.
	 */
	private int[][] starfield = new int[45][5];

	/**
	 * Fills the unlock tables, scales the circle geometry to the screen, loads sprites, builds the
	 * text rectangles, creates the Level, localises the menu texts and seeds the question marks.
	 * ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS is reassigned only after the rectangles that use it.
	 */
	public Game()
		{
		makeStarField();

		// Maps an obstacle to the 0-based level index that unlocks it. The item counts as unlocked
		// when RMS "levellock" plus that index reads 1, so index-0 items depend on the
		// "levellock0" key.
		unlockItems [Level.OBSTACLE_SAW] = 0;
		unlockItems [Level.OBSTACLE_POWERLINE] = 0;
		unlockItems [Level.OBSTACLE_ROCK] = 0;
		unlockItems [Level.OBSTACLE_BOWLING_BALL] = 0;
		unlockItems [Level.OBSTACLE_BIRDIE] = 1;
		unlockItems [Level.OBSTACLE_BEE_HIVE] = 2;
		unlockItems [Level.OBSTACLE_TORCH] = 3;
		unlockItems [Level.OBSTACLE_TRAP] = 4;
		unlockItems [Level.OBSTACLE_HAEKSAKS] = 4;
		unlockItems [Level.OBSTACLE_LASER] = 5;
		unlockItems [Level.OBSTACLE_BATTERY] = 6;
		unlockItems [Level.OBSTACLE_STEAM_IRON] = 7;
		unlockItems [Level.OBSTACLE_MIXER] = 7;
		unlockItems [Level.OBSTACLE_FIRE] = 8;
		unlockItems [Level.OBSTACLE_GASOLINE] = 8;
		unlockItems [Level.OBSTACLE_GRENADE] = 9;
		unlockItems [Level.OBSTACLE_ACIDLAKE] = 10;
		unlockItems [Level.OBSTACLE_BATTERING_RAM] = 11;
		unlockItems [Level.OBSTACLE_FAN] = 12;
		unlockItems [Level.OBSTACLE_BARBWIRE] = 13;
		unlockItems [Level.OBSTACLE_FIREWORKS] = 14;
		unlockItems [Level.OBSTACLE_CHAIN_SAW] = 15;
		unlockItems [Level.OBSTACLE_FLAME_THROWER] = 16;
		unlockItems [Level.OBSTACLE_TALISMAN] = 17;


		// levels where items are presented
		unlockLevelToItem [1] = Level.OBSTACLE_BIRDIE;
		// Maps a level index to the obstacle shown in the new item popup when that level is first
		// reached. paint looks it up with CURRENT_LEVEL, which is already advanced by then.
		unlockLevelToItem [2] = Level.OBSTACLE_BEE_HIVE;
		unlockLevelToItem [3] = Level.OBSTACLE_TORCH;
		unlockLevelToItem [4] = Level.OBSTACLE_TRAP;
		unlockLevelToItem [4] = Level.OBSTACLE_HAEKSAKS;
		unlockLevelToItem [5] = Level.OBSTACLE_LASER;
		unlockLevelToItem [6] = Level.OBSTACLE_BATTERY;
		unlockLevelToItem [7] = Level.OBSTACLE_STEAM_IRON;
		unlockLevelToItem [7] = Level.OBSTACLE_MIXER;
		unlockLevelToItem [8] = Level.OBSTACLE_FIRE;
		unlockLevelToItem [8] = Level.OBSTACLE_GASOLINE;
		unlockLevelToItem [9] = Level.OBSTACLE_GRENADE;
		unlockLevelToItem [10] = Level.OBSTACLE_ACIDLAKE;
		unlockLevelToItem [11] = Level.OBSTACLE_BATTERING_RAM;
		unlockLevelToItem [12] = Level.OBSTACLE_FAN;
		unlockLevelToItem [13] = Level.OBSTACLE_BARBWIRE;
		unlockLevelToItem [14] = Level.OBSTACLE_FIREWORKS;
		unlockLevelToItem [15] = Level.OBSTACLE_CHAIN_SAW;
		unlockLevelToItem [16] = Level.OBSTACLE_FLAME_THROWER;
		unlockLevelToItem [17] = Level.OBSTACLE_TALISMAN;

		// Order in which the items menu cycles through obstacles.
		itemsMenuOrder [0] = Level.OBSTACLE_ROCK;
		itemsMenuOrder [1] = Level.OBSTACLE_BOWLING_BALL;
		itemsMenuOrder [2] = Level.OBSTACLE_SAW;
		itemsMenuOrder [3] = Level.OBSTACLE_POWERLINE;
		itemsMenuOrder [4] = Level.OBSTACLE_BIRDIE;
		itemsMenuOrder [5] = Level.OBSTACLE_BEE_HIVE;
		itemsMenuOrder [6] = Level.OBSTACLE_TORCH;
		itemsMenuOrder [7] = Level.OBSTACLE_TRAP;
		itemsMenuOrder [8] = Level.OBSTACLE_HAEKSAKS;
		itemsMenuOrder [9] = Level.OBSTACLE_LASER;
		itemsMenuOrder [10] = Level.OBSTACLE_BATTERY;
		itemsMenuOrder [11] = Level.OBSTACLE_STEAM_IRON;
		itemsMenuOrder [12] = Level.OBSTACLE_MIXER;
		itemsMenuOrder [13] = Level.OBSTACLE_FIRE;
		itemsMenuOrder [14] = Level.OBSTACLE_GASOLINE;
		itemsMenuOrder [15] = Level.OBSTACLE_GRENADE;
		itemsMenuOrder [16] = Level.OBSTACLE_ACIDLAKE;
		itemsMenuOrder [17] = Level.OBSTACLE_BATTERING_RAM;
		itemsMenuOrder [18] = Level.OBSTACLE_FAN;
		itemsMenuOrder [19] = Level.OBSTACLE_BARBWIRE;
		itemsMenuOrder [20] = Level.OBSTACLE_FIREWORKS;
		itemsMenuOrder [21] = Level.OBSTACLE_CHAIN_SAW;
		itemsMenuOrder [22] = Level.OBSTACLE_FLAME_THROWER;
		itemsMenuOrder [23] = Level.OBSTACLE_TALISMAN;

		// For a 240x320 screen this gives 136 and (320<<8)/((208<<8)/100) = 81920/532 = 153.
		calcedWidthPercent = getPercentOf(baseWidth,FlippysFlyingFrenzy.SCREEN_WIDTH);
		calcedHeightPercent = getPercentOf(baseHeight,FlippysFlyingFrenzy.SCREEN_HEIGHT);

		// Both axes use the larger percentage so the circles keep their shape. With 153, an offset
		// of 10 becomes ((10<<8)/100)*153>>8 = 25*153>>8 = 14.
		for (int i = 0; i < circleCenters.length; i++)
			{
			circleCenters[i] = getPercent(circleCenters[i],Math.max(calcedWidthPercent, calcedHeightPercent));
			}

		for (int i = 0; i < circleWidth.length; i++)
			{
			circleWidth[i] = getPercent(circleWidth[i],Math.max(calcedWidthPercent, calcedHeightPercent));
			}

		ufo = new Sprite2(Storage.getTheStorage().getSpriteData("ufo.s"));
		arrow = new Sprite2(Storage.getTheStorage().getSpriteData("arrow.s"));
		border_Bot = new Sprite2(Storage.getTheStorage().getSpriteData("border_bot.s"));
		border_Left = new Sprite2(Storage.getTheStorage().getSpriteData("border_left.s"));
		border_Right = new Sprite2(Storage.getTheStorage().getSpriteData("border_right.s"));

		button_Back = new Sprite2(Storage.getTheStorage().getSpriteData("pil_back.s"));
		button_Close = new Sprite2(Storage.getTheStorage().getSpriteData("pil_close.s"));
		button_Ok = new Sprite2(Storage.getTheStorage().getSpriteData("pil_ok.s"));
		lock_Locked = new Sprite2(Storage.getTheStorage().getSpriteData("lock.s"));
		lock_Unlocked = new Sprite2(Storage.getTheStorage().getSpriteData("unlock.s"));

		megafon = new Sprite2(Storage.getTheStorage().getSpriteData("megafon.s"));

		highscore_erase = new Sprite2(Storage.getTheStorage().getSpriteData("highscore_erase.s"));
		highscore_ok = new Sprite2(Storage.getTheStorage().getSpriteData("highscore_ok.s"));
		jackhammer = new Sprite2(Storage.getTheStorage().getSpriteData("jackhammer.s"));
		menuCorner = new Sprite2(Storage.getTheStorage().getSpriteData("menuCorner.s"));

		petey = new Sprite2(Storage.getTheStorage().getSpriteData("petey.s"));
		jaydee = new Sprite2(Storage.getTheStorage().getSpriteData("jaydee.s"));
		gameLogo = new Sprite2(Storage.getTheStorage().getSpriteData("gamelogo.s"));
		// Logo top that leaves the logo, a 3 px gap and the jaydee sprite stacked on the bottom
		// edge.
		GAMELOGO_MIN = FlippysFlyingFrenzy.SCREEN_HEIGHT-jaydee.getHeight()-3-gameLogo.getHeight();

		// Two rows of the small bold font per highscore entry, as paintHighscore lays them out.
		highscoreHeightY = HighscoreHandler.values.length*FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()*2;

		// Menu panel: one border from the left, below a headline row of one border plus the large
		// font height, one border from the right and bottom. On a 176 px wide screen it is x = 15
		// and width 146.
		TEXT_FIELD_MENU = new int []
			{
			BORDER_MAIN,
			BORDER_MAIN*2+FlippysFlyingFrenzy.FONT_LARGE.getHeight(),
			FlippysFlyingFrenzy.SCREEN_WIDTH-(2*BORDER_MAIN),
			FlippysFlyingFrenzy.SCREEN_HEIGHT-(BORDER_MAIN*3)-FlippysFlyingFrenzy.FONT_LARGE.getHeight()
			};

		// Kept separately so the corner sprites can be placed from the panel geometry.
		leftIndent = TEXT_FIELD_MENU[0];
		topindent = TEXT_FIELD_MENU[1];
		bottomIndent = FlippysFlyingFrenzy.SCREEN_HEIGHT - TEXT_FIELD_MENU[1] - TEXT_FIELD_MENU[3];

		// Panel interior inset by TEXT_INDENT on every side. Its height also subtracts one more
		// border than the panel.
		TEXT_FIELD_GENERAL = new int []
			{
			BORDER_MAIN+TEXT_INDENT,
			BORDER_MAIN*2+FlippysFlyingFrenzy.FONT_LARGE.getHeight()+TEXT_INDENT,
			FlippysFlyingFrenzy.SCREEN_WIDTH-(2*BORDER_MAIN)-(TEXT_INDENT*2),
			FlippysFlyingFrenzy.SCREEN_HEIGHT-(BORDER_MAIN*4)-FlippysFlyingFrenzy.FONT_LARGE.getHeight()-(TEXT_INDENT*2)
			};

		// Popup text area as wide as the general field, half the panel's height tall, starting
		// just below the large font row.
		TEXT_FIELD_POP_UP_BOX = new int []
			{
			BORDER_MAIN+TEXT_INDENT,
			BORDER_MAIN+FlippysFlyingFrenzy.FONT_LARGE.getHeight(),
			FlippysFlyingFrenzy.SCREEN_WIDTH-(2*BORDER_MAIN)-(2*TEXT_INDENT),
			TEXT_FIELD_MENU[3]/2
			};

		// Pause box centred vertically with room for two rows plus half a row, using the row pitch
		// as it stands at this point.
		TEXT_FIELD_PAUSE_POP_UP_BOX = new int []
			{
			BORDER_MAIN+TEXT_INDENT,
			FlippysFlyingFrenzy.SCREEN_HEIGHT/2-ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS-(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/4),
			FlippysFlyingFrenzy.SCREEN_WIDTH-(2*BORDER_MAIN)-(2*TEXT_INDENT),
			(2*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS)+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)
			};

		// Same box as the pause popup, moved up by half of its top coordinate.
		TEXT_FIELD_GAME_COMPLETED = new int []
			{
			TEXT_FIELD_PAUSE_POP_UP_BOX[0],
			TEXT_FIELD_PAUSE_POP_UP_BOX[1]-(TEXT_FIELD_PAUSE_POP_UP_BOX[1]/2),
			TEXT_FIELD_PAUSE_POP_UP_BOX[2],
			TEXT_FIELD_PAUSE_POP_UP_BOX[3]
			};

		// Single line of the small bold font centred vertically, used for the get ready and extra
		// lives popups.
		TEXT_FIELD_ONELINER = new int []
			{
			BORDER_MAIN+TEXT_INDENT,
			(FlippysFlyingFrenzy.SCREEN_HEIGHT/2)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()/2),
			FlippysFlyingFrenzy.SCREEN_WIDTH-(2*BORDER_MAIN)-(2*TEXT_INDENT),
			FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()
			};

		// Item popup sized for a 70 px picture, three text lines and three indents, centred
		// vertically.
		TEXT_FIELD_ITEM_POP_UP_BOX = new int []
			{
			BORDER_MAIN+TEXT_INDENT,
			(FlippysFlyingFrenzy.SCREEN_HEIGHT/2)-((70+(3*FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+(3*TEXT_INDENT))/2),
			FlippysFlyingFrenzy.SCREEN_WIDTH-(2*BORDER_MAIN)-(2*TEXT_INDENT),
			70 + (3*FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()) + (3*TEXT_INDENT)
			};

		// Options rows are half the general field height minus 10 apart, so two options fill the
		// field.
		OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS = TEXT_FIELD_GENERAL[3]/2-10;

		level = new Level();

		// Localised by key. The order must match the MAIN_MENU_TEXT_* indices that runKeyPressed
		// and the headlines use.
		mainMenuTexts[0] = Language.get("Start");
		mainMenuTexts[1] = Language.get("Practice");
		mainMenuTexts[2] = Language.get("Instructions");
		mainMenuTexts[3] = Language.get("About");
		mainMenuTexts[4] = Language.get("Items");
		mainMenuTexts[5] = Language.get("Highscore");
		mainMenuTexts[6] = Language.get("Options");
		mainMenuTexts[7] = Language.get("Exit");

		// From here on, list and pause rows are spaced by the lock icon height minus 5.
		ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS = lock_Locked.getHeight()-5;

		for (int i = 0; i < questionX.length; i++)
			{
			// Math.abs of nextInt()%40 gives 0..39, so each mark lands within a 40 px square.
			questionX[i] = Math.abs(FlippysFlyingFrenzy.random.nextInt()%40);
			questionY[i] = Math.abs(FlippysFlyingFrenzy.random.nextInt()%40);
			// An even fade start in 2..98. runQuestions steps by 2 and tests for exactly 0 and
			// 100, so the value has to stay even and start below 100.
			int factor = 2+(2*Math.abs(FlippysFlyingFrenzy.random.nextInt()%49));

			// Start colour for the chosen factor, using the same formula runQuestions applies
			// every step.
			questionColor[i] = createColor
					(
					((ITEMS_BG_COLOR >> 16 &0xFF)-getPercent(difR,factor)),
					((ITEMS_BG_COLOR >> 8 &0xFF)-getPercent(difG,factor)),
					((ITEMS_BG_COLOR &0xFF)-getPercent(difB,factor))
					);
			// Random start direction: a positive draw makes the mark fade back toward the
			// background first.
			questionAscendingDescending[i] = 1;
			if (FlippysFlyingFrenzy.random.nextInt()>0) questionAscendingDescending[i] = -1;
			questionFactor [i] = factor;
			}

		}

	/**
	 * Packs three channels into 0xRRGGBB with no clamping, so callers must keep each channel
	 * within 0..255.
	 */
	private static int createColor(int red, int green, int blue)
		{
		return (red << 16) + (green <<8)+ blue;
		}

	/**
	 * Never returns on its own. Each pass runs one update, sleeps `sleep` ms, then requests a
	 * repaint. Exceptions from the sleep or repaint are printed and the loop continues, but one
	 * thrown by update() is not caught here.
	 */
	public void run()
		{
		running = true;

		while(true)
			{
			update();

			try
				{
				Thread.sleep(sleep);
				FlippysFlyingFrenzy.mainCanvas.customRepaint();
				}
			catch(Exception e)
				{
				e.printStackTrace();
				}
			}

		}

	/**
	 * Takes one life and prepares the popup text. A highscore is checked only when no lives
	 * remain, and only in normal mode. The rope is reset or game over is reached later, when
	 * runKeyPressed sees the left soft key in GAME_PLAYING_NEXT_LIFE.
	 */
	protected void initiateNextLife()
		{
		Rope.CURRENT_LIFES--;

		if (Rope.CURRENT_LIFES>0)
			{
			arrangeText(Language.get("GetReadyLife"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_PAUSE_POP_UP_BOX);
			}
		else if ((FlippysFlyingFrenzy.highscoreHandler.gotHighscore(Rope.CURRENT_SCORE))&&(CURRENT_GAME_MODE == GAME_MODE_NORMAL))
			{
			arrangeText(Language.get("GameOverHS"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_PAUSE_POP_UP_BOX);
			gotHighscore = true;
			}
		else
			{
			arrangeText(Language.get("GameOverText"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_PAUSE_POP_UP_BOX);
			}
		gameState = GAME_PLAYING_NEXT_LIFE;
		}

	/**
	 * Static and guarded by levelCompleted, so repeated calls during one level do nothing. In
	 * normal mode it either finishes the game after level index 17 or advances and unlocks the
	 * next level. In arcade mode it only shows the completion popup.
	 */
	protected static void initiateLevelCompleted()
		{
		if (!levelCompleted)
			{
			levelCompleted = true;
			if (CURRENT_GAME_MODE == GAME_MODE_NORMAL)
				{
				if (CURRENT_LEVEL == AMOUNT_OF_LEVELS-3)
					{
					arrangeText(Language.get("GameCompleted"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_GAME_COMPLETED);

					// Forced true so initiateGameOver takes the game completed branch. The real
					// score is checked again when the player leaves that screen.
					gotHighscore = true;

					initiateGameOver(true);
					}
				else
					{
					arrangeText(Language.get("LevelCompletedText"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_PAUSE_POP_UP_BOX);
					CURRENT_LEVEL++;
					// The old lock value must be read before the put below overwrites it;
					// otherwise the new item popup could never be triggered.
					if (RMS.getAsInteger("levellock" + CURRENT_LEVEL)==0)
					firstTimeNextLevel = true;

					RMS.put("levellock" + CURRENT_LEVEL, 1);
					RMS.saveSingle("levellock" + CURRENT_LEVEL);
					gameState = GAME_PLAYING_LEVEL_COMPLETED;
					}
				}
			else if (CURRENT_GAME_MODE == GAME_MODE_ARCADE)
				{
				arrangeText(Language.get("LevelCompletedArcadeText"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_PAUSE_POP_UP_BOX);

				gameState = GAME_PLAYING_LEVEL_COMPLETED;
				}
			}
		}

	/**
	 * Queues a menu change to run as a transition. A request made while another is pending is
	 * dropped, although the debug print still happens. An inward transition also resets the level
	 * scroll fields and stamps FRAME_TRANSITION_IN; an outward one stamps FRAME_TRANSITION_OUT.
	 */
	private static void setMenuPending(int menuState,boolean transitionIn)
		{
		System.out.println("set menu pending: " + menuState);
		if (menuPending) return;

		menuPending = true;
		pendingGameState = menuState;

		if (transitionIn)
			{
			Level.realX = 0;
			Level.realXFixedPoint = 0;
			Level.viewPort.x = 0;
			FRAME_TRANSITION_IN = curFrame;
			}
		else
			{
			FRAME_TRANSITION_OUT = curFrame;
			}
		}

	/**
	 * Advances whichever transition started most recently. Inward, from 100 the factor goes 128,
	 * 156 and so on to 296 over the seven frames, then is set to 300 and the pending state takes
	 * over. Outward, it drops by 28 per frame but not below 100. In both cases menuPending is
	 * cleared when the frames run out.
	 */
	private static void runMenuTransitions()
		{
		if (FRAME_TRANSITION_IN > FRAME_TRANSITION_OUT)
			{
			if (FRAME_TRANSITION_IN != -1)
				{
				if (curFrame-FRAME_TRANSITION_IN < TRANSITION_FRAME_LENGTH)
					{
					if (circleSizeFactor <= 300)
						{
						circleSizeFactor += 200/TRANSITION_FRAME_LENGTH;
						}
					else circleSizeFactor = 300;
					}
				else
					{
					gameState = pendingGameState;
					menuPending = false;
					circleSizeFactor = 300;
					}
				}
			}

		if (FRAME_TRANSITION_OUT > FRAME_TRANSITION_IN)
			{
			if (FRAME_TRANSITION_OUT != -1)
				{
				if (curFrame-FRAME_TRANSITION_OUT < TRANSITION_FRAME_LENGTH)
					{
					if (circleSizeFactor >= 100)
						{
						circleSizeFactor -= 200/TRANSITION_FRAME_LENGTH;
						}
					else circleSizeFactor = 100;
					}
				else
					{
					gameState = pendingGameState;
					menuPending = false;
					circleSizeFactor = 100;
					}

				if (circleSizeFactor < 100) circleSizeFactor = 100;
				}
			}

		if (gameState == MENU_GAME_COMPLETED)
			circleSizeFactor = 100;

		// Only every other width entry (indices 0, 2 and 4) is rescaled here from the current
		// circleSizeFactor.
		for (int i = 0; i < circleCentersRotated.length; i+=2)
			{
			if ((i%4) == 0)
				{
				circleWidthCalced[i/2] = getPercent(circleWidth[i/2],circleSizeFactor);
				}
			}
		}

	/**
	 * Loading runs on its own. Otherwise keys are handled before the play step and menu animation,
	 * so a state changed by a key press is animated in the same update.
	 */
	public void update()
		{
		if (gameState == MENU_LOADING_LEVEL)
			{
			run_LoadingLevel();
			}
		else
			{
			// Restarts the scroll slot numbering so the paint that follows assigns slots from 0 in
			// drawing order.
			currentScroll = 0;
			runKeyPressed();

			if (gameState == GAME_PLAYING || gameState == GAME_PLAYING_NEXT_LIFE || gameState == GAME_PLAYING_LEVEL_COMPLETED)
				{
				run_PlayGame();
				}

			if (gameState >= MENU_MAIN)
				{
				run_MainMenu();
				}
			}
		}

	/**
	 * Per-update animation for every state from MENU_MAIN upward: starfield twinkle, circle
	 * rotation and transitions, title sprites, then the list scroller or question marks of the
	 * active screen.
	 */
	private void run_MainMenu()
		{
		updateStarField();

		runRotations();
		runMenuTransitions();

		runPeteyAndJaydee();

		if (gameState == MENU_ARCADE_MODE_LEVEL_SELECT) runArcadeMenuScroll();
		if (gameState == MENU_OPTIONS) runOptionsMenuScroll();

		// Four calls per update make each question mark's factor move 8 points per update.
		if (gameState == MENU_ITEMS)
			{
			runQuestions();
			runQuestions();
			runQuestions();
			runQuestions();
			}
		}

	/**
	 * On the main menu the character sprites rise (petey fully raised after 15 updates, jaydee
	 * after 10) and the logo slides up 17 px per update to GAMELOGO_MIN. On any other state all
	 * three move back out at the same rates.
	 */
	private void runPeteyAndJaydee()
		{
		if (gameState == MENU_MAIN)
			{
			peteyY += 7;
			if (peteyY >= 100) peteyY = 100;

			jaydeeY += 10;
			if (jaydeeY >= 100) jaydeeY = 100;

			gameLogoY -= 17;
			if (gameLogoY < GAMELOGO_MIN) gameLogoY = GAMELOGO_MIN;
			}
		else
			{
			peteyY -= 7;
			if (peteyY < 0) peteyY = 0;

			jaydeeY -= 10;
			if (jaydeeY < 0) jaydeeY = 0;

			gameLogoY+=17;
			if (gameLogoY > FlippysFlyingFrenzy.SCREEN_HEIGHT) gameLogoY = FlippysFlyingFrenzy.SCREEN_HEIGHT;
			}
		}

	/**
	 * Eases the highlight toward its row and keeps it visible. With a 20 px pitch, DOWN adds 10 to
	 * the velocity: the position goes 10, 15, 17, 18, and when the velocity halves to 0 it snaps
	 * to 20. It then shifts arcadeYOffset so the row's bottom edge (moving down) or top edge
	 * (moving up) stays inside currentTextField, and copies the offset into textOffsetY.
	 */
	private void runArcadeMenuScroll()
		{
		if (arcadeCurrentPosY != arcadeMenuCurrentMenuPosition*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS)
			{
			arcadeCurrentPosY += (arcadeMenuVectorY);
			}
		arcadeMenuVectorY/=2;
		if (arcadeMenuVectorY == 0)
			{
			arcadeCurrentPosY = arcadeMenuCurrentMenuPosition*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS;
			}

			if (arcadeCurrentPosY+ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS-arcadeYOffset > currentTextField[3] && lastArcadePressed == 1)
				{
				arcadeYOffset = arcadeCurrentPosY+ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS-currentTextField[3];
				}

			if (lastArcadePressed == -1 && arcadeCurrentPosY < arcadeYOffset)
				{
				arcadeYOffset = arcadeCurrentPosY;
				}

		textOffsetY = arcadeYOffset;
		}

	/**
	 * Does the same easing and edge keeping as runArcadeMenuScroll for the options list, with its
	 * own position, velocity and offset fields.
	 */
	private void runOptionsMenuScroll()
		{
		if (optionsCurrentPosY != optionsMenuCurrentMenuPosition*OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS)
			{
			optionsCurrentPosY += (optionsMenuVectorY);
			}
		optionsMenuVectorY/=2;
		if (optionsMenuVectorY == 0)
			{
			optionsCurrentPosY = optionsMenuCurrentMenuPosition*OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS;
			}

			if (optionsCurrentPosY+OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS-optionsYOffset > currentTextField[3] && lastOptionPressed == 1)
				{
				optionsYOffset = optionsCurrentPosY+OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS-currentTextField[3];
				}

			if (lastOptionPressed == -1 && optionsCurrentPosY < optionsYOffset)
				{
				optionsYOffset = optionsCurrentPosY;
				}

		textOffsetY = optionsYOffset;
		}

	/**
	 * Completes a level load in one call: it clears the completion flag, creates or resets the
	 * rope, stops music, builds level CURRENT_LEVEL+1 and clears damage. It then picks the first
	 * popup: the new item popup takes precedence, then extra lives for later normal-mode levels,
	 * otherwise get ready.
	 */
	private void run_LoadingLevel()
		{
		levelCompleted = false;
		currentLoadings = 0;

		if (rope == null)
			{
			rope = new Rope(9, 30, 25, 104);
			}
		else rope.reset(25,104, 30, 9);

		GameAudio.stopMidi();
		level.createLevel(CURRENT_LEVEL+1);
		Rope.CURRENT_DAMAGE = 0;

		// Score and lives reset only for a fresh normal game at level index 0. Arcade games set
		// their lives when the level is chosen.
		if ((CURRENT_GAME_MODE == GAME_MODE_NORMAL)&&(CURRENT_LEVEL == 0))
			{
			Rope.CURRENT_SCORE = 0;
			Rope.CURRENT_LIFES = 5;
			}

		if (firstTimeNextLevel)
			{
			gameState = GAME_PLAYING_NEW_ITEM;
			currentTextField = TEXT_FIELD_ITEM_POP_UP_BOX;
			firstTimeNextLevel = false;
			}
		else if ((CURRENT_LEVEL >= 1) && (CURRENT_GAME_MODE == GAME_MODE_NORMAL))
			{
			// An empty text sets the one-line rectangle as current and leaves a single blank
			// wrapped line.
			arrangeText("", FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_ONELINER);
			Rope.CURRENT_LIFES += EXTRA_LIFES_AMOUNT;
			gameState = GAME_PLAYING_EXTRA_LIFES;
			}
		else
			{
			currentTextField = TEXT_FIELD_PAUSE_POP_UP_BOX;
			arrangeText("", FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_ONELINER);
			gameState = GAME_PLAYING_GET_READY;
			}
		}

	/**
	 * One play step when not paused: gravity and forward speed, level step, rope move, rope
	 * animation, then camera. The camera update has to come after the rope has moved. While
	 * paused, only the pause menu highlight is eased.
	 */
	private void run_PlayGame()
		{
		if (!paused)
			{
			if (!freeDirectional&&(!Level.moveCamera))
				{
				//gravity
				if (!levelCompleted)
					{
					// Precedence makes this (speed below 10 px per frame and ENTER not held) or
					// crashed. From rest, one frame adds 100. At -1024 (rising 4 px) it adds
					// 100+1024/16 = 164.
					if ((((copterVectorY)>>8) < 10)&&(!FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_ENTER])||rope.heliCrash)
						{
						int g = Math.abs(copterVectorY);
						copterVectorY = copterVectorY + 100+ Math.abs(g/16);
						}

					// A falling speed over 10 px per frame is cut back to 10, unless the
					// helicopter has crashed, when it may reach 100.
					if ((((copterVectorY)>>8)) > 10)
						{
						if (!rope.heliCrash)
							{
							copterVectorY = 10 << 8;
							}
						else if (((copterVectorY)>>8) > 100)
							{
							copterVectorY = 100 << 8;
							}
						}
					}
				else
					{
					// Once the level is completed, vertical motion stops so the helicopter holds
					// its height.
					copterVectorY = 0;
					ydir = 0;
					}

				// Constant forward step handed to rope.move in normal flight.
				dir = 4;
				}

			//move level
			level.runFrame();

			//move rope
			if ((gameState != GAME_PLAYING_NEXT_LIFE) && !Level.moveCamera)
				rope.move(dir, ydir, copterVectorY);

			//update rope position/animation
			rope.runFrame();

			//move camera after rope has moved and level has done its thing
			if (!((rope.heliCrashAmount > 1)||rope.onGroundHeliCrash))
				{
				// Passes 1024 while normal flight continues and 0 in free directional mode, after
				// completion, or once the crash has gone far enough.
				if (freeDirectional||levelCompleted)
					level.updatePosition(0);
				else
					level.updatePosition(1024);
				}
			else
				{
				//stops moving cam after helicopter crash
				level.updatePosition(0);
				}
			}
		else
			{
			//paused while playing game
			runArcadeMenuScroll();
			}
		}

	/**
	 * Handles input for the current gameState. Held keys (keysPressed) drive flight and text
	 * scrolling, and single clicks (keysClicked) drive menu actions. Clicks are cleared with
	 * resetClicked at the end, or earlier in branches that return, so each click acts once.
	 */
	private void runKeyPressed()
		{
		if (gameState == GAME_PLAYING)
			{
			if (!rope.heliCrash)
				{
				// Thrust is scaled by the current speed, so pressing accelerates faster the faster
				// the helicopter already moves.
				int g = Math.abs(copterVectorY);

				if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_LEFT])
					{
					if (freeDirectional)
						dir = -5;
					}
				else if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_RIGHT])
					{
					if (freeDirectional)
						dir = 5;
					}
				else dir = 0;

				// ENTER thrusts upward while the climb is slower than 4 px per frame: 0 goes to
				// -100, then -250, -475, -812 and -1318, where the climb reaches 6 px per frame
				// and the thrust stops.
				if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_ENTER])
					{
					if (!freeDirectional && (copterVectorY >> 8) > -4)
						 copterVectorY =copterVectorY - g/2-100;
					}
				else
					{
					if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_UP])
						{
						if (freeDirectional)
							ydir = -5;
						else
							{
							// UP only nudges upward when the speed is within 2 px per frame, and
							// DOWN only pushes down when it is within 6, so both act as fine trim.
							if (Math.abs(copterVectorY>>8) <= 2)
							 copterVectorY = copterVectorY-g/16-100;
							}
						}
					else if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_DOWN])
						{
						if (freeDirectional)
							ydir = 5;
						else
							{
							if (Math.abs(copterVectorY>>8) <= 6)
							 copterVectorY = 100+copterVectorY+g/8;
							}
						}
					else ydir = 0;
					}
				}

			// Pause menu: DOWN only reaches row 1 and UP only row 0. ENTER on row 0 resumes. On
			// row 1 it resets lives, score, damage and level, restarts title music when sound is
			// on, and forces the main menu. The return skips the pause key and text scrolling
			// below.
			if (paused)
				{
				if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_DOWN] && arcadeMenuCurrentMenuPosition < 1)
					{
					lastArcadePressed = 1;
					arcadeMenuCurrentMenuPosition++;
					arcadeMenuVectorY += ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2;
					}

				if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_UP])
					{
					lastArcadePressed = -1;
					if (arcadeMenuCurrentMenuPosition > 0)
						{
						arcadeMenuCurrentMenuPosition--;
						arcadeMenuVectorY -= ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2;
						}
					}

				if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_ENTER])
					{
					if (arcadeMenuCurrentMenuPosition == 0)
						paused = false;

					if (arcadeMenuCurrentMenuPosition == 1)
						{
						Rope.CURRENT_DAMAGE = 0;
						Rope.CURRENT_SCORE = 0;
						Rope.CURRENT_LIFES = 5;
						CURRENT_LEVEL = 0;

						if (RMS.getAsInteger("sound") == 1)
							{
							GameAudio.playAmr(GameAudio.MID_TITLE);
							}

						forceMainMenu();
						paused = false;
						}

					}
				MainCanvas.resetClicked();
				return;
				}

			// setPaused itself refuses when already paused or crashed.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setPaused();
				}
			}
		else if (gameState == GAME_PLAYING_NEXT_LIFE)
			{
			// Lives were already taken in initiateNextLife, so a count of 0 here means game over.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
				copterVectorY = 0;
				rope.resetLife();
				if (Rope.CURRENT_LIFES > 0)
					{
					System.out.println("LIFES: " + Rope.CURRENT_LIFES);
					gameState = GAME_PLAYING;
					}
				else
					{
					//if not its game over
					initiateGameOver(false);
					}
				MainCanvas.resetClicked();
				return;
				}
			}
		else if (gameState == MENU_GAME_COMPLETED)
			{
			// Looks at the real score again, since initiateLevelCompleted forced the flag.
			// initiateGameOver(false) then leads to name entry or back to the menu.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
				gotHighscore = false;
				if ((FlippysFlyingFrenzy.highscoreHandler.gotHighscore(Rope.CURRENT_SCORE))&&(CURRENT_GAME_MODE == GAME_MODE_NORMAL))
					{
					gotHighscore = true;
					}

				initiateGameOver(false);
				MainCanvas.resetClicked();
				return;
				}
			}
		else if (gameState == GAME_PLAYING_NEW_ITEM)
			{
			// Lives are granted here on leaving the item popup, because run_LoadingLevel skipped
			// the extra lives branch when it showed this popup.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
				Level.restParticles();
				Rope.CURRENT_LIFES += EXTRA_LIFES_AMOUNT;
				arrangeText("", FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_ONELINER);
				gameState = GAME_PLAYING_EXTRA_LIFES;
				}
			}
		else if (gameState == GAME_PLAYING_EXTRA_LIFES)
			{
			// Leaving the extra lives popup always goes to get ready; the next click starts play.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
				currentTextField = TEXT_FIELD_PAUSE_POP_UP_BOX;
				arrangeText("", FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_ONELINER);
				gameState = GAME_PLAYING_GET_READY;
				}
			}
		else if (gameState == GAME_PLAYING_GET_READY)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
				gameState = GAME_PLAYING;
				}
			}
		else if (gameState == GAME_PLAYING_LEVEL_COMPLETED)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY])
				{
				// CURRENT_LEVEL was already advanced when the level was completed, so loading now
				// builds the next level.
				if (CURRENT_GAME_MODE == GAME_MODE_NORMAL)
					{
					copterVectorY = 0;
					rope.resetLife();
					gameState = MENU_LOADING_LEVEL;
					}
				else if (CURRENT_GAME_MODE == GAME_MODE_ARCADE)
					{
					if (RMS.getAsInteger("sound") == 1)
						{
						GameAudio.playAmr(GameAudio.MID_TITLE,true);
						}

					forceMainMenu();
					}
				}
			}
		else if (gameState == MENU_MAIN)
			{
			// ENTER acts on the visible entry. Start switches straight to loading without a
			// transition, and also sets pendingGameState so a transition still running ends in the
			// same state. About and Instructions wrap their text before their transitions start.
			// Exit stops music and destroys the application.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_ENTER])
				{
				if (currentSelectableMenu == MAIN_MENU_TEXT_START)
					{
					System.out.println("FRAME: " + curFrame);
					CURRENT_GAME_MODE = GAME_MODE_NORMAL;
					gameState = MENU_LOADING_LEVEL;

					pendingGameState = MENU_LOADING_LEVEL;
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_ABOUT)
					{
					// The about text ends with the MIDlet-Version application property.
					arrangeText(Language.get("AboutText") + " " + Setup.instance.getAppProperty("MIDlet-Version"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_GENERAL);
					setMenuPending(MENU_ABOUT, true);
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_INSTRUCTIONS)
					{
					arrangeText(Language.get("InstrText"), FlippysFlyingFrenzy.FONT_SMALL_BOLD, TEXT_FIELD_GENERAL);
					setMenuPending(MENU_INSTRUCTIONS, true);
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_HIGHSCORE)
					{
					// The highscore screen sets its scroll limit here, since it draws without
					// arrangeText.
					textHeightY = highscoreHeightY;
					textOffsetY = 0;
					setMenuPending(MENU_HIGHSCORES, true);
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_ITEMS)
					{
					currentTextField = TEXT_FIELD_GENERAL;
					setMenuPending(MENU_ITEMS, true);
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_OPTIONS)
					{
					currentTextField = TEXT_FIELD_GENERAL;
					setMenuPending(MENU_OPTIONS, true);
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_ARCADE_MODE)
					{
					currentTextField = TEXT_FIELD_GENERAL;
					arcadeCurrentPosY = 0;
					arcadeMenuCurrentMenuPosition = 0;

					// The list height allows scrolling through all 18 rows.
					textHeightY = ARCADE_NUMBER_OF_LEVELS * ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS;
					setMenuPending(MENU_ARCADE_MODE_LEVEL_SELECT, true);
					}
				else if (currentSelectableMenu == MAIN_MENU_TEXT_EXIT)
					{
					GameAudio.stopMidi();
					Setup.instance.destroyApp(true);
					}
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT])
				{
				// RIGHT wraps with a modulo, and LEFT wraps by hand below, so both stay within
				// 0..7.
				currentSelectableMenu = (currentSelectableMenu + 1) % mainMenuTexts.length;
				}
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT])
				{
				currentSelectableMenu--;
				if (currentSelectableMenu<0)
					{
					currentSelectableMenu = mainMenuTexts.length-1;
					}
				}
			}
		else if (gameState == MENU_ABOUT)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setMenuPending(MENU_MAIN,false);
				}
			}
		else if (gameState == MENU_OPTIONS)
			{
			// Leaving options writes the sound and vibra values to storage. Toggling below only
			// changes the in-memory value until then.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setMenuPending(MENU_MAIN,false);
				RMS.saveSingle("sound");
				RMS.saveSingle("vibra");
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_ENTER])
				{
				// Row 0 toggles sound: 1 becomes 0 and stops music, 0 becomes 1 and starts the
				// title music looping. Any other stored value is left unchanged.
				if (optionsMenuCurrentMenuPosition == 0)
					{
					if (RMS.getAsInteger("sound") == 1)
						{
						RMS.put("sound", 0);
						GameAudio.stopMidi();
						}
					else if (RMS.getAsInteger("sound") == 0)
						{
						RMS.put("sound", 1);
						GameAudio.playAmr(GameAudio.MID_TITLE,true);
						}
					}
				}
			}
		else if (gameState == MENU_INSTRUCTIONS)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setMenuPending(MENU_MAIN,false);
				}
			}
		else if (gameState == MENU_HIGHSCORES)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setMenuPending(MENU_MAIN,false);
				}
			}
		else if (gameState == MENU_ENTER_HIGHSCORE)
			{
			// The cursor wraps over 7 columns and 4 rows in both directions.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT])
				{
				highscorePosX++;
				highscorePosX %= 7;
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT])
				{
				highscorePosX--;
				if (highscorePosX<0)
					highscorePosX = 6;
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_DOWN])
				{
				highscorePosY++;
				highscorePosY %= 4;
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_UP])
				{
				highscorePosY--;
				if (highscorePosY<0)
					highscorePosY = 3;
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_ENTER])
				{
				// Cell (6,3) confirms, cell (5,3) erases the last letter, and any other cell
				// appends 'A' plus row*7+column. For example, (2,1) gives 65+9 = 'J', and row 3
				// columns 0..4 give 'V'..'Z'.
				if ((highscorePosX == 6) && (highscorePosY == 3))
					{
					int score = Rope.CURRENT_SCORE;
					FlippysFlyingFrenzy.highscoreHandler.add(highscoreName, score);
					FlippysFlyingFrenzy.highscoreHandler.storeData();

					// Cleared first so the request below is not dropped by setMenuPending's
					// pending check.
					menuPending = false;
					setMenuPending(MENU_MAIN,false);

					if (RMS.getAsInteger("sound") == 1)
						{
						GameAudio.playAmr(GameAudio.MID_TITLE,true);
						}
					}
				else if ((highscorePosX == 5) && (highscorePosY == 3))
					{
					if (highscoreName.length()>0)
					highscoreName = highscoreName.substring(0,highscoreName.length()-1);
					}
				else
					{
					if (highscoreName.length()<8)
					highscoreName = highscoreName + ((char)(65+(highscorePosY*7+highscorePosX)));
					}
				}
			}
		else if (gameState == MENU_ARCADE_MODE_LEVEL_SELECT)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setMenuPending(MENU_MAIN,false);
				}

			// DOWN stops at the last of the 18 rows. Each move adds half a row to the scroll
			// velocity that runArcadeMenuScroll eases out.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_DOWN] && arcadeMenuCurrentMenuPosition < ARCADE_NUMBER_OF_LEVELS-1)
				{
				lastArcadePressed = 1;
				arcadeMenuCurrentMenuPosition++;
				arcadeMenuVectorY += ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2;
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_UP])
				{
				lastArcadePressed = -1;
				if (arcadeMenuCurrentMenuPosition > 0)
					{
					arcadeMenuCurrentMenuPosition--;
					arcadeMenuVectorY -= ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2;
					}
				}

			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT_SOFTKEY] || FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_ENTER])
				{
				// Only an unlocked level starts. The list scroll resets, lives are set to 5, and
				// the state jumps straight to loading without a transition.
				if (RMS.getAsInteger("levellock" + arcadeMenuCurrentMenuPosition)==1)
					{
					CURRENT_GAME_MODE = GAME_MODE_ARCADE;
					CURRENT_LEVEL = arcadeMenuCurrentMenuPosition;
					arcadeMenuCurrentMenuPosition = 0;
					arcadeCurrentPosY = 0;
					arcadeYOffset = 0;
					gameState = MENU_LOADING_LEVEL;

					pendingGameState = MENU_LOADING_LEVEL;

					menuPending = false;

					Rope.CURRENT_LIFES = 5;
					}
				}

			}
		else if (gameState == MENU_ITEMS)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT_SOFTKEY])
				{
				setMenuPending(MENU_MAIN,false);
				}
			// Both directions wrap over 0..MAX_OBS and call Level.restParticles on each change.
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_RIGHT])
				{
				currentShownObstacle ++;
				if (currentShownObstacle>MAX_OBS)
					currentShownObstacle = 0;

				Level.restParticles();
				}
			if (FlippysFlyingFrenzy.mainCanvas.keysClicked[MainCanvas.KEY_LEFT])
				{
				currentShownObstacle --;
				if (currentShownObstacle<0)
					currentShownObstacle = MAX_OBS;

				Level.restParticles();
				}

			}

		// Held UP and DOWN scroll text by 4 px on text screens and on the next life and level
		// completed popups. Arcade select and options are left out because they set textOffsetY
		// themselves. With textHeightY 200 and a 120 px field, DOWN stops at -80 after 20 steps.
		if ((gameState > MENU_MAIN  && gameState != MENU_ARCADE_MODE_LEVEL_SELECT && gameState != MENU_OPTIONS) || gameState == GAME_PLAYING_NEXT_LIFE || gameState == GAME_PLAYING_LEVEL_COMPLETED)
			{
			if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_DOWN] && Math.abs(textOffsetY) < textHeightY-currentTextField[3])
				{
				textOffsetY -= 4;
				}
			if (FlippysFlyingFrenzy.mainCanvas.keysPressed[MainCanvas.KEY_UP] && Math.abs(textOffsetY) > 0)
				{
				textOffsetY += 4;
				}
			}
		MainCanvas.resetClicked();
		}

	/**
	 * Clears FlippysFlyingFrenzy.painted while drawing and sets it at the end. Menu states get the
	 * starfield first. While a transition is pending only the borders are drawn, so the new screen
	 * appears only after its transition ends.
	 */
	public void paint(Graphics g)
		{
		FlippysFlyingFrenzy.painted = false;

		// curFrame stops while paused, which also freezes every frame-based timer.
		if (!paused)
			curFrame ++;

		// This is gameState >= 100, which includes the loading state; paint_LoadingLevel redraws
		// the starfield itself.
		if (gameState > MENU_MAIN-1)
			paintStarField(g);

		if (!menuPending)
		{
		if(gameState == MENU_LOADING_LEVEL)
			{
			paint_LoadingLevel(g);

			System.out.println("paint_LoadingLevel");
			}
		else if (gameState == GAME_PLAYING)
			{
			paint_PlayGame(g);
			}
		else if (gameState == GAME_PLAYING_NEXT_LIFE)
			{
			paint_PlayGame(g);
			paintPopUpBox(g);
			paintImageButtonTextField(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
			}
		else if (gameState == GAME_PLAYING_LEVEL_COMPLETED)
			{
			paint_PlayGame(g);
			paintPopUpBox(g);
			paintImageButtonTextField(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
			}
		else if (gameState == GAME_PLAYING_GET_READY)
			{
			paint_PlayGame(g);
			paintPopUpBox(g);

			g.setColor(255,255,255);
			g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);

			paintScrollAbleStringCenter(g,Language.get("GetReady"),(FlippysFlyingFrenzy.SCREEN_HEIGHT/2)-FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()/2, currentTextField[2]);

			paintImageButtonTextField(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
			}
		else if (gameState == GAME_PLAYING_NEW_ITEM)
			{
			paint_PlayGame(g);
			// Uses the already advanced level index, so it shows the obstacle unlocked by the
			// level being started.
			paintItemPopUpBox(g, unlockLevelToItem[CURRENT_LEVEL]);
			paintImageButtonTextField(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
			}
		else if (gameState == GAME_PLAYING_EXTRA_LIFES)
			{
			paint_PlayGame(g);
			paintExtraLifes(g, EXTRA_LIFES_AMOUNT);
			paintImageButtonTextField(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
			}
		else if (gameState == MENU_MAIN)
			{
			paintMainMenu(g);
			}
		else if (gameState == MENU_ITEMS)
			{
			paintItems(g);
			}
		else if (gameState == MENU_INSTRUCTIONS)
			{
			paintInstructions(g);
			}
		else if (gameState == MENU_ABOUT)
			{
			paintAbout(g);
			}
		else if (gameState == MENU_OPTIONS)
			{
			paintOptions(g);
			}
		else if (gameState == MENU_HIGHSCORES)
			{
			paintHighscore(g);
			}
		else if (gameState == MENU_ARCADE_MODE_LEVEL_SELECT)
			{
			paintArcadeSelectLevel(g);
			}
		else if (gameState == MENU_ENTER_HIGHSCORE)
			{
			paintEnterHighscore(g);
			}
		else if (gameState == MENU_GAME_COMPLETED)
			{
			paintGameCompleted(g);
			}

		}

		if (menuPending)
			{
			paintBorders(g);
			}

		FlippysFlyingFrenzy.painted = true;
		}

	/**
	 * Centres the logo horizontally at gameLogoY. Each character sprite is raised by its percent
	 * of its own height plus 10 px, so at 50 only the top half shows above the bottom margin.
	 */
	protected static void paintPeteyAndJaydee(Graphics g)
		{
		gameLogo.setPosition((FlippysFlyingFrenzy.SCREEN_WIDTH-gameLogo.getWidth())>>1, gameLogoY);
		gameLogo.paint(g, gameLogo.x, gameLogo.y);

		petey.setPosition((FlippysFlyingFrenzy.SCREEN_WIDTH>>1)+5,FlippysFlyingFrenzy.SCREEN_HEIGHT-getPercent(petey.getHeight(),peteyY)-10);
		petey.paint(g, petey.x, petey.y);

		jaydee.setPosition((FlippysFlyingFrenzy.SCREEN_WIDTH>>1)-jaydee.getWidth()+5,FlippysFlyingFrenzy.SCREEN_HEIGHT-getPercent(jaydee.getHeight(),jaydeeY)-10);
		jaydee.paint(g, jaydee.x, jaydee.y);
		}

	/**
	 * Slides the bottom strip and side pieces in by calc percent of their size. calc is
	 * circleSizeFactor below 100 and 100 otherwise, so inward transitions draw them fully in
	 * place.
	 */
	protected static void paintBorders(Graphics g)
		{
		paintPeteyAndJaydee(g);

		int calc = 100;
		if (circleSizeFactor < 100) calc = circleSizeFactor;

		border_Left.setPosition((-border_Left.getWidth()+getPercent(border_Left.getWidth(),calc)),FlippysFlyingFrenzy.SCREEN_HEIGHT-getPercent(border_Bot.getHeight(),calc)-border_Left.getHeight());
		border_Left.paint(g, border_Left.x, border_Left.y);

		border_Right.setPosition((FlippysFlyingFrenzy.SCREEN_WIDTH-getPercent(border_Right.getWidth(),calc)),FlippysFlyingFrenzy.SCREEN_HEIGHT-getPercent(border_Bot.getHeight(),calc)-border_Right.getHeight());
		border_Right.paint(g, border_Right.x, border_Right.y);

		// Tiles the bottom strip until the next tile would start past the right edge. A 40 px tile
		// on a 176 px screen gives 5 tiles covering 200 px.
		for (int i = 0; (i*border_Bot.getWidth()) < FlippysFlyingFrenzy.SCREEN_WIDTH; i++)
			{
			border_Bot.setPosition(i*border_Bot.getWidth(),FlippysFlyingFrenzy.SCREEN_HEIGHT-getPercent(border_Bot.getHeight(),calc));
			border_Bot.paint(g, border_Bot.x, border_Bot.y);
			}
		}

	private void paint_LoadingLevel(Graphics g)
		{
		paintStarField(g);

		int x = FlippysFlyingFrenzy.SCREEN_WIDTH*progress/100;

		ufo.paint(g, x, (FlippysFlyingFrenzy.SCREEN_HEIGHT>>1)-ufo.getHeight()-5);
		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
		paintScrollAbleStringCenter(g,Language.get("LoadingLevel") + " " + (CURRENT_LEVEL+1) , (FlippysFlyingFrenzy.SCREEN_HEIGHT>>1)+TEXT_INDENT, FlippysFlyingFrenzy.SCREEN_WIDTH);
		}

	/**
	 * Draws the level, the rope, the level overlay, then a progress bar with start, end and player
	 * markers along the bottom, and the pause menu on top when paused.
	 */
	private void paint_PlayGame(Graphics g)
		{
		level.paint(g);

		g.setColor(0x000000);
		rope.paint(g);

		level.paintOverlay(g);

		//progress bar
		paintFilledBar (g,2,FlippysFlyingFrenzy.SCREEN_HEIGHT-5,FlippysFlyingFrenzy.SCREEN_WIDTH-4,3,Level.LEVEL_WIDTH,Level.LEVEL_WIDTH,3298642,8182218);

		// Marker x maps realX onto the bar width using 16.16 division. With LEVEL_WIDTH 4000 and a
		// 172 px bar, (4000<<16)/172 = 1524093, and realX 2000 gives 131072000/1524093 = 86. realX
		// and LEVEL_WIDTH must stay below 32768 for the shifts to fit an int.
		int cp = (Level.realX<<16)/( (Level.LEVEL_WIDTH<<16)/(FlippysFlyingFrenzy.SCREEN_WIDTH-4));

		//start
		g.setColor(3298642);
		g.fillRect(1,FlippysFlyingFrenzy.SCREEN_HEIGHT-6,4,5);
		g.setColor(0xFFFFFF);
		g.fillRect(2,FlippysFlyingFrenzy.SCREEN_HEIGHT-6+1,2,3);

		//end
		g.setColor(3298642);
		g.fillRect(FlippysFlyingFrenzy.SCREEN_WIDTH-4-1,FlippysFlyingFrenzy.SCREEN_HEIGHT-6,4,5);
		g.setColor(0xFFFFFF);
		g.fillRect(FlippysFlyingFrenzy.SCREEN_WIDTH-4,FlippysFlyingFrenzy.SCREEN_HEIGHT-6+1,2,3);

		//player
		g.setColor(3298642);
		g.fillRect(1+cp,FlippysFlyingFrenzy.SCREEN_HEIGHT-6,5,5);
		g.setColor(0xFFFFFF);
		g.fillRect(2+cp,FlippysFlyingFrenzy.SCREEN_HEIGHT-6+1,3,3);

		if (paused)
			{
			paintPause(g);
			}
		}

	/**
	 * Draws a dark frame 6 px larger than a half-dark box that extends TEXT_INDENT around
	 * currentTextField, then the scroll arrows under the field and the wrapped text in white.
	 */
	protected static void paintPopUpBox(Graphics g)
		{
		g.setColor(COLOR_MENU_DARK);
		g.fillRoundRect(currentTextField[0]-TEXT_INDENT-6, currentTextField[1]-TEXT_INDENT-6, currentTextField[2]+(TEXT_INDENT*2)+12, currentTextField[3]+(TEXT_INDENT*2)+12, 10, 10);

		g.setColor(COLOR_MENU_HALF_DARK);
		g.fillRoundRect(currentTextField[0]-TEXT_INDENT, currentTextField[1]-TEXT_INDENT, currentTextField[2]+(TEXT_INDENT*2), currentTextField[3]+(TEXT_INDENT*2), 10, 10);

		paintScrollArrows(g,(FlippysFlyingFrenzy.SCREEN_WIDTH/2)-arrow.getWidth()-3,currentTextField[1]+(currentTextField[3]));
		g.setColor(0xFFFFFF);
		paintTextField(g);
		}

	/**
	 * Switches the current field to the one-line rectangle as a side effect. It centres the life
	 * icon and "+n" label as one unit. The label shows only when curFrame%11 is 6..10, which makes
	 * it blink.
	 */
	protected void paintExtraLifes(Graphics g, int lifeAmount)
		{
		currentTextField = TEXT_FIELD_ONELINER;
		paintPopUpBox(g);

		int textWidth = Level.life.getWidth()+g.getFont().stringWidth("+"+lifeAmount);
		Level.life.setPosition(currentTextField[0]+currentTextField[2]/2-(textWidth/2),currentTextField[1]+(currentTextField[3]/2)-Level.life.getHeight()/2);
		Level.life.paint(g,Level.life.x,Level.life.y);

		if (curFrame%11>5)
		g.drawString("+"+lifeAmount,currentTextField[0]+currentTextField[2]/2-(textWidth/2)+Level.life.getWidth(),(FlippysFlyingFrenzy.SCREEN_HEIGHT/2)-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()/2),0);
		}

	/**
	 * Draws the "new item" header, the obstacle's localised name, a 70 px picture area and a
	 * damage bar scaled to a maximum of 200, all positioned from currentTextField.
	 */
	protected void paintItemPopUpBox(Graphics g, int obstacle)
			{
			g.setColor(COLOR_MENU_DARK);
			g.fillRoundRect(currentTextField[0]-TEXT_INDENT-6, currentTextField[1]-TEXT_INDENT-6, currentTextField[2]+(TEXT_INDENT*2)+12, currentTextField[3]+(TEXT_INDENT*2)+12, 10, 10);
			g.setColor(0xFFFFFF);
			g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
			paintScrollAbleStringCenter(g,Language.get("NewItem"),currentTextField[1]-6, currentTextField[2]);

			g.setColor(COLOR_MENU_HALF_DARK);
			g.fillRoundRect(currentTextField[0]-6, currentTextField[1]-6+(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+6, currentTextField[2]+12, currentTextField[3]+12-(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()+6), 10, 10);
			g.setColor(0xFFFFFF);
			paintScrollAbleStringCenter(g,Language.get("OBS"+obstacle),currentTextField[1]+(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+6, currentTextField[2]-2*TEXT_INDENT);

			g.setColor(ITEMS_BG_COLOR);
			g.fillRoundRect(currentTextField[0]-6+TEXT_INDENT, currentTextField[1]-6+2*(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+6+12, currentTextField[2]-TEXT_INDENT, 70, 10, 10);
			// The clip keeps the animated obstacle within a 54 px band inside the 70 px background
			// and is reset to the full screen right after.
			g.setClip(FlippysFlyingFrenzy.SCREEN_WIDTH/2-(currentTextField[2]-TEXT_INDENT)/2,currentTextField[1]-6+2*(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+6+12+8, currentTextField[2]-TEXT_INDENT, 54);
			paintObstacle(g,obstacle,FlippysFlyingFrenzy.SCREEN_WIDTH/2,currentTextField[1]-6+2*(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+6+12+27);
			g.setClip(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);

			// Damage of the obstacle being introduced, shown against a maximum of 200.
			int currentDamage = Level.DAMAGES[obstacle];

			paintFilledBar
					(
					g,
					FlippysFlyingFrenzy.SCREEN_WIDTH/2-(currentTextField[2]-(TEXT_INDENT*3))/2,
					currentTextField[1]-6+2*(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight())+6+12+(76+(FlippysFlyingFrenzy.FONT_SMALL_BOLD.getHeight()/2)),
					currentTextField[2]-(TEXT_INDENT*3), 8, currentDamage, 200, COLOR_MENU_DARK, 13639715
					);
			}

	/**
	 * Sets currentTextField to the pause box each frame. The highlight follows the arcade scroll
	 * fields, which setPaused resets and runKeyPressed moves, over two rows: resume and exit to
	 * menu.
	 */
	protected void paintPause(Graphics g)
		{
		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
		g.setColor(255,255,255);

		currentTextField = TEXT_FIELD_PAUSE_POP_UP_BOX;
		g.setColor(COLOR_MENU_DARK);
		g.fillRoundRect(currentTextField[0]-TEXT_INDENT-6, currentTextField[1]-TEXT_INDENT-6, currentTextField[2]+(TEXT_INDENT*2)+12, currentTextField[3]+(TEXT_INDENT*2)+12, 10, 10);

		g.setColor(COLOR_MENU_HALF_DARK);
		g.fillRoundRect(currentTextField[0]-TEXT_INDENT, currentTextField[1]-TEXT_INDENT, currentTextField[2]+(TEXT_INDENT*2), currentTextField[3]+(TEXT_INDENT*2), 10, 10);

		g.setColor(COLOR_MENU_DARK);
		g.fillRoundRect(currentTextField[0]-5,currentTextField[1]+arcadeCurrentPosY-arcadeYOffset+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)-g.getFont().getHeight()/2-ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/4,currentTextField[2]+10,g.getFont().getHeight()+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/4)*2,6,6);

		g.setColor(0xFFFFFF);

			paintScrollAbleStringCenter
					(
					g,
					Language.get("Resume"),
					currentTextField[1]+0*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)-g.getFont().getHeight()/2,
					currentTextField[2]
					);
			paintScrollAbleStringCenter
					(
					g,
					Language.get("ExitToMenu"),currentTextField[1]+1*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)-g.getFont().getHeight()/2,
					currentTextField[2]
					);

		paintScrollArrows(g,(FlippysFlyingFrenzy.SCREEN_WIDTH/2)-arrow.getWidth()-3,currentTextField[1]+(currentTextField[3]));
		}

	/**
	 * Shows only the selected entry in the large font, clipped to the screen width minus 30 so
	 * long names scroll, with an arrow on each side; the right arrow is flipped.
	 */
	protected void paintMainMenu(Graphics g)
		{
		g.setColor(255,255,255);
		g.setFont(FlippysFlyingFrenzy.FONT_LARGE);

		paintScrollableString(g,mainMenuTexts[currentSelectableMenu], (FlippysFlyingFrenzy.SCREEN_WIDTH/2)-(Math.min(g.getFont().stringWidth(mainMenuTexts[currentSelectableMenu]),FlippysFlyingFrenzy.SCREEN_WIDTH-30))/2
				,
				10
				,
				Math.min(g.getFont().stringWidth(mainMenuTexts[currentSelectableMenu]),FlippysFlyingFrenzy.SCREEN_WIDTH-30)
				);

		// Centres the arrows on the large text line, which starts at y 10.
		int arrow0Y = 10+((g.getFont().getHeight()/2)-1)-(arrow.getHeight()>>1);
		arrow.transform = Sprite2.NONE;
		arrow.setPosition(10,arrow0Y);
		arrow.paint(g,arrow.x,arrow.y);
		arrow.transform = Sprite2.FLIPPED;
		arrow.setPosition((FlippysFlyingFrenzy.SCREEN_WIDTH-10-arrow.getWidth()),arrow0Y);
		arrow.paint(g,arrow.x,arrow.y);

		paintBorders(g);
		paintImageButton(g, IMAGE_BUTTON_OK, BUTTON_POS_MID);
		}

	protected void paintAbout(Graphics g)
		{
		paintHeadline(g, mainMenuTexts[MAIN_MENU_TEXT_ABOUT]);

		paintTextField(g);
		paintBorders(g);

		paintImageButton(g, IMAGE_BUTTON_BACK, BUTTON_POS_RIGHT);
		paintArrowsStandard(g);
		}

	/**
	 * Highlights the row at the eased options position and reads the sound value from storage on
	 * every paint to choose between the on and off labels. Rows are clipped to 145 px.
	 */
	protected void paintOptions(Graphics g)
		{
		paintHeadline(g, mainMenuTexts[MAIN_MENU_TEXT_OPTIONS]);
		paintBorders(g);

		g.setColor(COLOR_MENU_DARK);
		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
		g.fillRoundRect(currentTextField[0]-5,currentTextField[1]+optionsCurrentPosY-optionsYOffset,currentTextField[2]+10,g.getFont().getHeight()+(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/4)*2,6,6);

		g.setColor(0xffffff);
		String audioText = Language.get("On");

		megafon.setPosition(currentTextField[0]+currentTextField[2]-megafon.getWidth(),currentTextField[1]+(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/2)-g.getFont().getHeight()/2-(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/4)+g.getFont().getHeight()-megafon.getHeight()/2);
		megafon.paint(g,megafon.x,megafon.y);
		paintScrollableString(g, Language.get("Sound"), currentTextField[0],currentTextField[1]+(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/2)-g.getFont().getHeight()/2-(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/4), 145);

		if (RMS.getAsInteger("sound") == 0) audioText = Language.get("Off");
		paintScrollableString(g, audioText, currentTextField[0],currentTextField[1]+(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/2)-g.getFont().getHeight()/2-(OPTIONS_PIXEL_DISTANCE_BETWEEN_OPTIONS/4)+g.getFont().getHeight(), 145);

		paintImageButton(g, IMAGE_BUTTON_BACK, BUTTON_POS_RIGHT);
		}

	protected void paintGetReady(Graphics g)
		{
		g.setFont(FlippysFlyingFrenzy.FONT_LARGE);
		g.setColor(255,255,255);

		paintBorders(g);
		}

	/**
	 * Draws the 18 "Level n" rows clipped to the general field, with the highlight behind the
	 * selected row. The lock icon for the selected row is drawn only once the scroll has settled.
	 */
	protected void paintArcadeSelectLevel(Graphics g)
		{
		if (gameState != MENU_LOADING_LEVEL)
			{
			paintHeadline(g, Language.get("Practice"));

			g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
			g.setColor(COLOR_MENU_DARK);
			g.fillRoundRect(TEXT_FIELD_GENERAL[0]-5,TEXT_FIELD_GENERAL[1]+arcadeCurrentPosY-arcadeYOffset+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)-g.getFont().getHeight()/2-ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/4,TEXT_FIELD_GENERAL[2]+10,g.getFont().getHeight()+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/4)*2,6,6);

			g.setClip(TEXT_FIELD_GENERAL[0],TEXT_FIELD_GENERAL[1],TEXT_FIELD_GENERAL[2],TEXT_FIELD_GENERAL[3]);

			g.setColor(255,255,255);
			for (int i = 0; i < ARCADE_NUMBER_OF_LEVELS; i++)
				{
				// Row i is centred in its slot: field top plus i pitches minus the list offset,
				// plus half a pitch minus half the font height.
				g.drawString(Language.get("Level") + " " + (i+1), TEXT_FIELD_GENERAL[0],TEXT_FIELD_GENERAL[1]+(i)*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS-arcadeYOffset+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)-g.getFont().getHeight()/2,0);
				}

			g.setClip(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);

			// Waiting for zero velocity keeps the lock from jumping ahead of the moving highlight.
			if (arcadeMenuVectorY == 0)
				{
				Sprite2 lock = lock_Locked;
				if (RMS.getAsInteger("levellock" + arcadeMenuCurrentMenuPosition)==1)
					{
					lock = lock_Unlocked;
					}
				lock.setPosition(TEXT_FIELD_GENERAL[0]+TEXT_FIELD_GENERAL[2]-lock.getWidth()-5,TEXT_FIELD_GENERAL[1]+(arcadeMenuCurrentMenuPosition)*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS-arcadeYOffset+(ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS/2)-lock.getHeight()/2);

				lock.paint(g,lock.x,lock.y);
				}

			paintBorders(g);

			paintImageButton(g, IMAGE_BUTTON_BACK, BUTTON_POS_RIGHT);
			paintImageButton(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
			paintArrowsStandard(g);
			}
		}

	protected void paintInstructions(Graphics g)
		{
		paintHeadline(g, mainMenuTexts[MAIN_MENU_TEXT_INSTRUCTIONS]);

		paintTextField(g);
		paintBorders(g);

		paintImageButton(g, IMAGE_BUTTON_BACK, BUTTON_POS_RIGHT);
		paintArrowsStandard(g);
		}

	/**
	 * Each mark is drawn in its current fade colour at its offset, 25 px below startY.
	 */
	protected static void paintQuestionMarks(Graphics g, int startX, int startY)
		{
		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);

		for (int i = 0; i < questionX.length; i++)
			{
			g.setColor(questionColor[i]);
			g.drawString("?", startX + questionX[i], startY + questionY[i]+25, 0);
			}
		}

	/**
	 * Steps each mark's factor by 2 in its direction and recolours it. At 100 the fade turns back;
	 * at 0 it turns forward again and the mark moves to a new random spot. These exact tests rely
	 * on the factor staying even.
	 */
	protected static void runQuestions()
		{
		for (int i = 0; i < questionX.length; i++)
			{
			questionFactor[i] += 2*questionAscendingDescending[i];

			questionColor[i] = createColor
					(
					(ITEMS_BG_COLOR >> 16 &0xFF)-getPercent(difR,questionFactor[i]),
					(ITEMS_BG_COLOR >> 8 &0xFF)-getPercent(difG,questionFactor[i]),
					(ITEMS_BG_COLOR &0xFF)-getPercent(difB,questionFactor[i])
					);

			if (questionAscendingDescending[i] == -1 && questionFactor[i] == 0)
				{
				questionAscendingDescending[i] = 1;
				questionX[i] = Math.abs(FlippysFlyingFrenzy.random.nextInt()%40);
				questionY[i] = Math.abs(FlippysFlyingFrenzy.random.nextInt()%40);
				}
			if (questionAscendingDescending[i] == 1 && questionFactor[i] == 100) questionAscendingDescending[i] = -1;

			}

		}

	/**
	 * Shows the selected obstacle in a rounded box with its unlock level, name and damage bar. The
	 * box width is 126 scaled by the screen width percent; on a 176 px screen that is
	 * ((126<<8)/100)*100>>8 = 125.
	 */
	protected void paintItems(Graphics g)
		{
		paintHeadline(g, mainMenuTexts[MAIN_MENU_TEXT_ITEMS]);

		int itemWidth = getPercent(126,getPercentOf(baseWidth,FlippysFlyingFrenzy.SCREEN_WIDTH));
		int itemHeight = 70;
		int itemsY = (TEXT_FIELD_GENERAL[1]+TEXT_FIELD_GENERAL[3]/2)-(itemHeight/2);

		g.setColor(1850219);
		g.fillRoundRect(FlippysFlyingFrenzy.SCREEN_WIDTH/2-itemWidth/2,itemsY,itemWidth,itemHeight,8,8);

		g.setClip(FlippysFlyingFrenzy.SCREEN_WIDTH/2-itemWidth/2,itemsY+8,itemWidth,itemHeight-16);
		// The clip keeps the obstacle 8 px inside the box top and bottom.
		paintObstacle(g,itemsMenuOrder[currentShownObstacle],FlippysFlyingFrenzy.SCREEN_WIDTH/2,itemsY+itemHeight/2-Math.abs(Level.OFFSET_Y_TOP));
		g.setClip(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);

		int arrowDistanceToBorder = 0;
		arrow.transform = Sprite2.NONE;
		arrow.setPosition(TEXT_FIELD_MENU[0]+2-arrowDistanceToBorder, itemsY+itemHeight/2-arrow.getHeight()/2);
		arrow.paint(g, arrow.x, arrow.y);
		arrow.transform = Sprite2.FLIPPED;
		arrow.x = TEXT_FIELD_MENU[0]+TEXT_FIELD_MENU[2]-2-arrow.getWidth()+arrowDistanceToBorder;
		arrow.paint(g, arrow.x, arrow.y);

		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
		g.setColor(255,255,255);

		boolean obsIsLocked = false;
		// An item counts as locked while the level that unlocks it has lock value 0. Its name then
		// shows as "?" and its damage bar stays empty, but its unlock level is still shown.
		if (RMS.getAsInteger("levellock" + unlockItems[itemsMenuOrder[currentShownObstacle]])==0)
			{
			obsIsLocked = true;
			}

		paintScrollAbleStringCenter(g,(Language.get("Level") + " " + (unlockItems[itemsMenuOrder[currentShownObstacle]]+1)),itemsY-2*(g.getFont().getHeight())-7, TEXT_FIELD_GENERAL[2]);

		String obsText = (Language.get("OBS"+itemsMenuOrder[currentShownObstacle]));

		if (obsIsLocked) obsText = "?";
		paintScrollAbleStringCenter(g, obsText,itemsY-(g.getFont().getHeight())-7, TEXT_FIELD_GENERAL[2]);

		paintScrollAbleStringCenter(g,Language.get("Damage"),itemsY+itemHeight+7, TEXT_FIELD_GENERAL[2]);

		int currentDamage = Level.DAMAGES[itemsMenuOrder[currentShownObstacle]];

		if (obsIsLocked) currentDamage = 0;

		paintFilledBar
				(
				g,
				FlippysFlyingFrenzy.SCREEN_WIDTH/2-itemWidth/2+5,
				itemsY+itemHeight+25,
				itemWidth-10, 8, currentDamage, 200, COLOR_MENU_DARK, 13639715
				);

		paintBorders(g);

		paintImageButton(g, IMAGE_BUTTON_BACK, BUTTON_POS_RIGHT);
		}

	/**
	 * Locked obstacles are drawn as fading question marks. Unlocked ones are drawn by their Level
	 * paint method. Several also spawn and step particles inside this call, so their animation
	 * advances once per paint.
	 */
	protected void paintObstacle(Graphics g, int num, int startX, int startY)
		{
		if (RMS.getAsInteger("levellock" + unlockItems[num])==0)
			{
			paintQuestionMarks(g,startX-20,startY-20);
			}
		else
			{
			switch (num)
				{
			case Level.OBSTACLE_FIRE:

				int y = startY+15;
				level.paintFire(g, startX, y);
				level.runFireParticles();

				break;

			case Level.OBSTACLE_ACIDLAKE:
				level.paintAcidLake(g, startX, startY, 60);
				// A bubble is added on every fifth frame when the random draw is positive. Its x
				// offset nextInt()%25 lies between -24 and 24.
				if (curFrame%5 == 0 && FlippysFlyingFrenzy.random.nextInt()>0)
					Level.addParticle(Level.PARTICLE_LAKE_BUBBLE, startX + (FlippysFlyingFrenzy.random.nextInt()%25), startY,true);
				level.runParticles(Level.frontParticles);
				level.paintParticles(g,Level.frontParticles);
				break;

			case Level.OBSTACLE_POWERLINE:

				level.paintPowerLine(g, startX, startY-10, 60, 30, null, false);

				// The first spark shows on frames 0..7 of every 30 and the second on frames 6..10,
				// so they overlap on frames 6 and 7.
				if (curFrame%30 < 8)
					{
					Level.paintSpark(g, startX-30, startY-10,
							startX+30, startY+10-10, false, 10, false);
					}

				if (curFrame%30 >= 6 && curFrame%30 < 11)
					{
					Level.paintSpark
							(
							g, startX, startY+23-10, (startX+30),  startY+10-10, false, 10, false
							);
					}

				break;

			case Level.OBSTACLE_BATTERING_RAM:

				// Bob height comes from the first half of Setup.sinus, stepped 12 entries per
				// frame. The swing uses the full table at 6 per frame, as an absolute value
				// divided by 5.
				int ramPosY = startY+(Setup.sinus[(curFrame*12) % (Setup.sinus.length/2)])/24;
				int pendulumSwing = Math.abs(Setup.sinus[(curFrame*6) % (Setup.sinus.length)]/5);

				level.paintBatteringRam(g, startX-pendulumSwing+25, ramPosY, 64, 20, startX, startY-50);
				break;

			case Level.OBSTACLE_ROCK:

				level.paintRock(g, startX, startY);
				break;

			case Level.OBSTACLE_BOWLING_BALL:

				level.paintBowlingBall(g, startX, startY);
				break;

			case Level.OBSTACLE_GRENADE:

				level.paintGrenade(g, startX, startY, -1, false, -1, null);
				break;

			case Level.OBSTACLE_FLAME_THROWER:

				level.paintFlameThrower(g, startX+10, startY, 20, 20);

				Level.addParticle (Level.PARTICLE_FLAMES, startX+10, startY, false);
				Level.addParticle (Level.PARTICLE_FLAMES, startX+10, startY, false);

				level.runParticles(Level.particles);
				level.paintParticles(g,Level.particles);

				break;

			case Level.OBSTACLE_LASER:

				level.paintLaser(g, startX-15, startY-15, startX+20, startY+20, null, false);

				level.runParticles(Level.particles);
				level.paintParticles(g,Level.particles);
				break;

			case Level.OBSTACLE_TORCH:

				level.paintTorch(g, startX+10, startY);
				break;

			case Level.OBSTACLE_TRAP:

				level.paintTrap(g, startX, startY);
				break;

			case Level.OBSTACLE_CHAIN_SAW:

				// Centres the chain saw on the given point; the smoke spawns at a fixed spot
				// relative to its top left.
				int x = startX-Level.chainSaw.getWidth()/2;
				int y2 = startY-Level.chainSaw.getHeight()/2;

				level.paintChainSaw(g, x, y2);
				if (curFrame%8 == 0)
					Level.addParticle(Level.PARTICLE_SMOKE_SMALL, (x+27),(y2+19),true);
				level.runParticles(Level.frontParticles);
				level.paintParticles(g,Level.frontParticles);

				break;

			case Level.OBSTACLE_BIRDIE:

				level.paintBirdie(g, startX, startY);
				break;

			case Level.OBSTACLE_BATTERY:

				level.paintBattery(g,startX,startY,null,false);

				break;

			case Level.OBSTACLE_FIREWORKS:

				level.paintFireworks(g,startX,startY);

				break;

			case Level.OBSTACLE_BARBWIRE:

				level.paintBarbwire(g,startX,startY);

				break;

			case Level.OBSTACLE_SAW:

				level.paintSaw(g,startX,startY);

				break;

			case Level.OBSTACLE_TALISMAN:

				level.paintTalisman(g,startX,startY);

				break;

			case Level.OBSTACLE_FAN:

				level.paintFan(g,startX,startY);

				break;

			case Level.OBSTACLE_STEAM_IRON:

				level.paintSteamIron(g,startX,startY);

				if (curFrame%5 == 0)
					Level.addParticle(Level.PARTICLE_DUST,startX,startY,true);

				level.runParticles(Level.frontParticles);
				level.paintParticles(g,Level.frontParticles);

				break;

			case Level.OBSTACLE_MIXER:

				level.paintMixer(g,startX-(Level.mixer.getWidth()>>1),startY-(Level.mixer.getHeight()>>1));

				break;

			case Level.OBSTACLE_HAEKSAKS:

				level.paintHaekSaks(g,startX-(Level.haeksaks.getWidth()>>1),startY-(Level.haeksaks.getHeight()>>1));

				break;

			case Level.OBSTACLE_BEE_HIVE:

				level.paintBeeHiveShowItem(g,startX-(Level.beeHive.getWidth()>>1),startY-(Level.beeHive.getHeight()>>1));

				break;

			case Level.OBSTACLE_GASOLINE:

				level.paintGasoline(g,startX-(Level.gasoline.getWidth()>>1),startY-(Level.gasoline.getHeight()>>1));

				break;

					}

			}
		}

	/**
	 * Shows the up arrow while the text is scrolled away from the top and the down arrow while
	 * more content lies below. They bob 1 px in opposite directions, switching every 5 frames.
	 */
	protected static void paintScrollArrows(Graphics g, int posX, int posY)
		{
		if (Math.abs(textOffsetY) > 0)
				{
				arrow.transform = Sprite2.ROT90;
				arrow.setPosition(posX-1, posY-curFrame/5%2);
				arrow.paint(g,arrow.x,arrow.y);
				}
		if (Math.abs(textOffsetY) < textHeightY-currentTextField[3])
				{
				arrow.transform = Sprite2.ROT270;
				arrow.setPosition(posX+arrow.getWidth()+2+1, posY+curFrame/5%2);
				arrow.paint(g,arrow.x,arrow.y);
				}
		}

	/**
	 * Names are drawn left and scores right-aligned, two font heights per entry, shifted by
	 * textOffsetY and clipped to the general field.
	 */
	protected void paintHighscore(Graphics g)
		{
		paintHeadline(g, mainMenuTexts[MAIN_MENU_TEXT_HIGHSCORE]);

		currentTextField = TEXT_FIELD_GENERAL;

		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
		g.setClip(currentTextField[0],currentTextField[1],currentTextField[2],currentTextField[3]);
		for (int i = 0; i < HighscoreHandler.values.length; i++)
			{
			g.drawString(HighscoreHandler.names[i], currentTextField[0],currentTextField[1]+i*2*g.getFont().getHeight()+textOffsetY,0);
			g.drawString(HighscoreHandler.values[i], currentTextField[0]+currentTextField[2]-g.getFont().stringWidth(HighscoreHandler.values[i]),currentTextField[1]+i*2*g.getFont().getHeight()+textOffsetY,0);
			}
		g.setClip(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);

		paintBorders(g);

		paintArrowsStandard(g);
		paintImageButton(g, IMAGE_BUTTON_BACK, BUTTON_POS_RIGHT);
		}

	private void paintGameCompleted(Graphics g)
		{
		paintPopUpBox(g);
		paintImageButton(g, IMAGE_BUTTON_OK, BUTTON_POS_LEFT);
		}

	//letter grid of 7*4 cells, the last two cells are erase and ok
	//max 8 chars
	private static void paintEnterHighscore(Graphics g)
		{
		// Draws the 7x4 grid in the general field with a highlight behind the cursor cell. Cells
		// 0..25 hold 'A'..'Z', and the last two cells of row 3 show the erase and ok icons. The
		// name typed so far is drawn in quotes below the grid.
		paintHeadline(g, Language.get("EnterHS"));

		Font f = FlippysFlyingFrenzy.FONT_LARGE;
		int gridWidth = TEXT_FIELD_GENERAL[2]/7;
		int gridHeight = f.getHeight()+5;

		// Starts the grid two and a half rows above the field's vertical centre, so the four
		// letter rows and the name line are centred.
		int indent = (TEXT_FIELD_GENERAL[3]/2)-(2*gridHeight)-gridHeight/2;

		g.setColor(66,110,128);

		g.fillRoundRect(TEXT_FIELD_GENERAL[0]+gridWidth*highscorePosX+gridWidth/2-gridWidth/2,TEXT_FIELD_GENERAL[1]+gridHeight*highscorePosY+indent-2,gridWidth,f.getHeight()+2,6,6);

		g.setColor(255, 255, 255);

		for (int y = 0; y < 4; y++)
			{
			for (int x = 0; x < 7; x++)
				{
				if (!((y == 3) && (x > 4)))
					{
					int zeichen = (65+(y*7+x));
					String s = ""+((char)(zeichen));
					g.drawString(s, TEXT_FIELD_GENERAL[0]+gridWidth*x+gridWidth/2-f.stringWidth(s)/2,
							TEXT_FIELD_GENERAL[1]+gridHeight*y+indent,0);
					}
				else
					{
					if (x == 5)
						{
						highscore_erase.setPosition(TEXT_FIELD_GENERAL[0]+gridWidth*x+gridWidth/2-highscore_erase.getWidth()/2,TEXT_FIELD_GENERAL[1]+gridHeight*y+indent+(f.getHeight()/2-1)-highscore_erase.getHeight()/2);
						highscore_erase.paint(g,highscore_erase.x,highscore_erase.y);
						}
					if (x == 6)
						{
						highscore_ok.setPosition(TEXT_FIELD_GENERAL[0]+gridWidth*x+gridWidth/2-highscore_ok.getWidth()/2,TEXT_FIELD_GENERAL[1]+gridHeight*y+indent+(f.getHeight()/2-1)-highscore_ok.getHeight()/2);
						highscore_ok.paint(g,highscore_ok.x,highscore_ok.y);
						}
					}
				}
			}

		paintScrollAbleStringCenter(g,"\""+highscoreName+"\"",TEXT_FIELD_GENERAL[1]+gridHeight*4+indent, FlippysFlyingFrenzy.SCREEN_WIDTH-30);
		}

	/**
	 * Scroll arrows for full-screen text, centred just above the bottom edge.
	 */
	private static void paintArrowsStandard(Graphics g)
		{
		paintScrollArrows(g,(FlippysFlyingFrenzy.SCREEN_WIDTH/2)-arrow.getWidth(),FlippysFlyingFrenzy.SCREEN_HEIGHT-arrow.getHeight()-3);
		}

	/**
	 * Draws a color1 bar 1 px wider than width on each side, then a color2 fill inset 1 px
	 * vertically whose length is value*width/max, computed in 16.16. With value 50, max 200 and
	 * width 100, (50<<16)/((200<<16)/100) = 3276800/131072 = 25. max must be below 32768 and width
	 * non-zero.
	 */
	protected static void paintFilledBar(Graphics g, int x, int y, int width, int height, int value, int max, int color1, int color2)
		{
		int currentWidth = value<<16;
		int perWidthUnit = (max<<16)/width;
		int actualWidth = ((currentWidth)/(perWidthUnit));

		g.setColor(color1);
		g.fillRect(x-1,y,width+2,height);
		g.setColor(color2);
		g.fillRect(x,y+1,actualWidth,height-2);
		}

	/**
	 * Centres the headline at y 10 in the large font, clipped to the screen width minus 30 so long
	 * titles scroll.
	 */
	private static void paintHeadline(Graphics g, String headline)
		{
		g.setColor(255,255,255);
		g.setFont(FlippysFlyingFrenzy.FONT_LARGE);

		paintScrollableString(g, headline,(FlippysFlyingFrenzy.SCREEN_WIDTH/2)-(Math.min(g.getFont().stringWidth(headline), FlippysFlyingFrenzy.SCREEN_WIDTH-30))/2,10, Math.min(g.getFont().stringWidth(headline), FlippysFlyingFrenzy.SCREEN_WIDTH-30));
		}

	/**
	 * With no transition stamped, it eases circleSizeFactor up by 8 per frame to 100, and at rest
	 * keeps the level scroll at 0. It then grows the background factor and rotates every circle
	 * centre around the screen centre.
	 */
	protected static void runRotations()
		{
		if (FRAME_TRANSITION_IN == -1 && FRAME_TRANSITION_OUT == -1)
			{
			if (circleSizeFactor < 100)
				{
				circleSizeFactor += 8;
				if (circleSizeFactor > 100) circleSizeFactor = 100;
				}
			else
				{
				Level.realX = 0;
				Level.viewPort.x = 0;
				Level.realXFixedPoint = 0;
				circleSizeFactor = 100;
				}

			}

	if (gameState ==	MENU_GAME_COMPLETED)
			circleSizeFactor = 100;

		if (circleSizeFactor > 20)
			{
			if (bgSizeFactor < 100) bgSizeFactor += 4;
			else bgSizeFactor = 102;
			}

		for (int i = 0; i < circleCentersRotated.length; i+=2)
			{
			if (FRAME_TRANSITION_IN == -1 && FRAME_TRANSITION_OUT == -1)
				{
				circleWidthCalced[i/2] = getPercent(circleWidth[i/2],circleSizeFactor);
				circleCentersCalced[i/2] = getPercent(circleCenters[i/2],circleSizeFactor);
				}
			// Circle k turns at 8 degrees per frame, 88 degrees ahead of circle k-1, because its
			// angle is (curFrame + k*11)*8 mod 360.
			int[] arr = rotatePoint(center[0],center[1],circleCentersCalced[i],circleCentersCalced[i+1],(curFrame+(i/2)*11)*8%360);
			circleCentersRotated[i] = arr[0];
			circleCentersRotated[i+1] = arr[1];
			}
		}

	/**
	 * Computes value*percent/100 through an 8-bit fraction, rounding down. 10 at 153 percent gives
	 * ((2560)/100)*153>>8 = 25*153>>8 = 14, where the exact result is 15.3.
	 */
	protected static int getPercent(int value, int percent)
		{
		return ((value<<8)/100)*percent>>8;
		}

	/**
	 * Returns totalValue as a whole percentage of baseValue: 240 of 176 is (240<<8)/450 = 136.
	 * baseValue must be at least 1, or the divisor becomes 0.
	 */
	protected static int getPercentOf(int baseValue, int totalValue)
		{
		return (totalValue<<8)/((baseValue<<8)/100);
		}

	/**
	 * Rotates the offset (xPos, yPos) by degree using Setup.sinus, taking cosine as the sine 90
	 * degrees later, and adds the result to (x, y). degree must not be negative, because % keeps
	 * the sign and the table index would go below 0.
	 */
	protected static int[] rotatePoint(int x, int y, int xPos, int yPos, int degree)
		{
		int[] returnPoint = new int[2];

		int sinus = Setup.sinus[degree%360]<<8;
		int cosinus = Setup.sinus[(degree+90)%360]<<8;

		returnPoint[0] = ((((xPos * cosinus) - (yPos * sinus))>>16) + x);
		returnPoint[1] = ((((yPos * cosinus) + (xPos * sinus))>>16) + y);

		return returnPoint;
		}

	/**
	 * Draws text once if it fits within widthOfClip. Otherwise it clips to that width, appends a
	 * space and draws two copies one padded width apart, so the second follows the first as both
	 * slide left 1 px per call. Each overlong string uses up one scroll slot, and any clip the
	 * caller set is replaced by the full screen on return.
	 */
	protected static void paintScrollableString(Graphics g, String text, int startX, int startY, int widthOfClip)
		{
		int length = g.getFont().stringWidth(text);
		if (length < widthOfClip+1)
			{
			g.drawString(text,startX,startY,0);
			}
		else
			{
			int length2 = length+g.getFont().stringWidth(" ");

			g.setClip(startX,0,widthOfClip,FlippysFlyingFrenzy.SCREEN_HEIGHT);
			text = text+" ";
			g.drawString(text,-getScrollOffset()+startX,startY,0);
			g.drawString(text,-getScrollOffset()+length2+startX,startY,0);
			updateScroll(length2);
			}

		g.setClip(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);
		}

	/**
	 * Centres the visible part: the x start is half the screen minus half of the smaller of the
	 * text width and the clip width.
	 */
	protected static void paintScrollAbleStringCenter(Graphics g, String text, int startY, int widthOfClip)
		{
		int stringWidth = g.getFont().stringWidth(text);
		paintScrollableString(g, text, (FlippysFlyingFrenzy.SCREEN_WIDTH/2)-Math.min(stringWidth, widthOfClip)/2, startY, Math.min(stringWidth, widthOfClip));
		}

	/**
	 * Advances the current slot's offset, wrapping at the padded text width, and moves to the next
	 * slot. At most ten overlong strings can be drawn between resets of currentScroll.
	 */
	private static void updateScroll(int width)
		{
		xScrollOffset [currentScroll]++;
		xScrollOffset [currentScroll] %= width;
		currentScroll++;
		}

	private static int getScrollOffset()
		{
		return xScrollOffset [currentScroll];
		}

	/**
	 * Draws a black small-font label at the bottom left, centre or right. Labels wider than
	 * MAX_BUTTON_LABEL_WIDTH scroll.
	 */
	protected static void paintButton(Graphics g, String label, int button)
		{
		int buttonOffset = 1;

		g.setColor(0,0,0);
		g.setFont(FlippysFlyingFrenzy.FONT_SMALL);
		int width = g.getFont().stringWidth(label);
		int height = g.getFont().getHeight();

		if (button == BUTTON_POS_LEFT)
			paintScrollableString(g, label, 2, FlippysFlyingFrenzy.SCREEN_HEIGHT-height+buttonOffset, Math.min(width, MAX_BUTTON_LABEL_WIDTH));
		if (button == BUTTON_POS_MID)
			paintScrollableString(g, label, FlippysFlyingFrenzy.SCREEN_WIDTH/2-(Math.min(width, MAX_BUTTON_LABEL_WIDTH)/2), FlippysFlyingFrenzy.SCREEN_HEIGHT-height+buttonOffset, Math.min(width, MAX_BUTTON_LABEL_WIDTH));
		if (button == BUTTON_POS_RIGHT)
			paintScrollableString(g, label, FlippysFlyingFrenzy.SCREEN_WIDTH-2-Math.min(width, MAX_BUTTON_LABEL_WIDTH), FlippysFlyingFrenzy.SCREEN_HEIGHT-height+buttonOffset, Math.min(width, MAX_BUTTON_LABEL_WIDTH));
		}

	/**
	 * Places the chosen button sprite 2 px above the bottom edge at the left, centre or right.
	 * whichButton must be one of the three IMAGE_BUTTON ids, or no sprite is selected.
	 */
	protected void paintImageButton(Graphics g, int whichButton, int button)
		{
		Sprite2 buttonImage = null;
		if (whichButton == IMAGE_BUTTON_BACK) buttonImage = button_Back;
		if (whichButton == IMAGE_BUTTON_CLOSE) buttonImage = button_Close;
		if (whichButton == IMAGE_BUTTON_OK) buttonImage = button_Ok;

		if (button == BUTTON_POS_LEFT)
			buttonImage.setPosition(2,FlippysFlyingFrenzy.SCREEN_HEIGHT-2-buttonImage.getHeight());
		if (button == BUTTON_POS_MID)
			buttonImage.setPosition(FlippysFlyingFrenzy.SCREEN_WIDTH/2-buttonImage.getWidth()/2,FlippysFlyingFrenzy.SCREEN_HEIGHT-2-buttonImage.getHeight());
		if (button == BUTTON_POS_RIGHT)
			buttonImage.setPosition(FlippysFlyingFrenzy.SCREEN_WIDTH-buttonImage.getWidth()-2,FlippysFlyingFrenzy.SCREEN_HEIGHT-2-buttonImage.getHeight());

		buttonImage.paint(g,buttonImage.x,buttonImage.y);
		}

	/**
	 * Places the button so it straddles the bottom edge of currentTextField's box rather than the
	 * screen bottom. The left position sits outside the text area, over the box's left padding.
	 */
	protected void paintImageButtonTextField(Graphics g, int whichButton, int button)
		{
		Sprite2 buttonImage = null;
		if (whichButton == IMAGE_BUTTON_BACK) buttonImage = button_Back;
		if (whichButton == IMAGE_BUTTON_CLOSE) buttonImage = button_Close;
		if (whichButton == IMAGE_BUTTON_OK) buttonImage = button_Ok;

		if (button == BUTTON_POS_LEFT)
			buttonImage.setPosition(currentTextField[0]-2*TEXT_INDENT+6,currentTextField[1]+currentTextField[3]-buttonImage.getHeight()/2+TEXT_INDENT-6);
		if (button == BUTTON_POS_MID)
			buttonImage.setPosition(currentTextField[0]+currentTextField[2]/2-buttonImage.getWidth()/2,currentTextField[1]+currentTextField[3]-buttonImage.getHeight()/2+TEXT_INDENT-6);
		if (button == BUTTON_POS_RIGHT)
			buttonImage.setPosition(currentTextField[0]+currentTextField[2]-buttonImage.getWidth()/2+TEXT_INDENT-6,currentTextField[1]+currentTextField[3]-buttonImage.getHeight()/2+TEXT_INDENT-6);

		buttonImage.paint(g,buttonImage.x,buttonImage.y);
		}

	/**
	 * Word-wraps text into arrangedText for the given rectangle, makes that rectangle current and
	 * scrolls to the top. Spaces and newlines split the words, each newline also becomes its own
	 * token that forces a line break, and words wider than the field are chopped. Lines fill
	 * greedily, each word followed by a space. Empty text still yields one line " ", so
	 * textHeightY becomes one font height.
	 */
	private static void arrangeText(String text, Font font, int[] textField)
		{
			currentTextField = textField;

		textOffsetY = 0;
		int arrCnt = 0;
		int lineNo = 0;

		String buffer2 = "";
		for (int n = 0; n < arrangedText.length; n++)
			{
			arrangedText[n] = null;
			}
		for (int n = 0; n < wordTokens.length; n++)
			{
			wordTokens[n] = null;
			}
		for (int n = 0; n < text.length(); n++)
			{
			if (text.charAt(n) != ' ' && text.charAt(n) != '\n')
				{
				buffer2 += text.charAt(n);
				} else {
				// A word wider than the field is split; every piece but the last is stored, and
				// the last piece stays in the buffer as the current word.
				if (font.stringWidth(buffer2) > textField[2])
					{
					String[] s = chopWord(buffer2, textField[2],font);
					for (int i = 0; i < s.length-1; i++)
						{
						wordTokens[arrCnt] = s[i];
						arrCnt++;
						}
					buffer2 = s[s.length-1];
					}
				wordTokens[arrCnt] = buffer2;
				buffer2 = "";
				arrCnt++;
				if (text.charAt(n) == '\n')
					{
					wordTokens[arrCnt] = "\n";
					arrCnt++;
					}
				}
			}
		// Stores the text after the last separator, which may be empty.
		wordTokens[arrCnt] = buffer2;

		for (int n = 0; n <= arrCnt; n++)
			{
			if (arrangedText[lineNo] == null) arrangedText[lineNo] = "";
				if (wordTokens[n].equals("\n"))
					{
					lineNo++;
					if (arrangedText[lineNo] == null) arrangedText[lineNo] = "";
					}
				else
					{
					// A word joins the line only if the line, the word and a trailing space stay
					// strictly narrower than the field; otherwise it starts the next line.
					if (font.stringWidth(arrangedText[lineNo] + wordTokens[n] + " ") < currentTextField[2])
						{
						arrangedText[lineNo] = arrangedText[lineNo] + wordTokens[n] + " ";
						}
					else
						{
						lineNo++;
						if (arrangedText[lineNo] == null) arrangedText[lineNo] = "";
						arrangedText[lineNo] = arrangedText[lineNo] + wordTokens[n] + " ";
						}
					}
				wordTokens[n] = null;
				}

		// lineNo is the index of the last line, so the content is lineNo+1 lines tall.
		infoBoxLines = lineNo;
		textHeightY = (infoBoxLines+1) * font.getHeight();

		for (int n = 0; n < wordTokens.length; n++)
				{
				wordTokens[n] = null;
				}
		}

	/**
	 * Splits a word into roughly equal character runs, each ending in a space. A 10-character word
	 * 250 px wide with a 100 px limit gives 250/100 + 2 = 4 pieces and a run length of 10/4 + 1 =
	 * 3, so the pieces cover characters 0..3, 3..6, 6..9 and 9..10.
	 */
	private static String[] chopWord(String text, int pixels, Font font)
		{
		String[] s = new String[(divideAddRest(font.stringWidth(text),pixels))];
		int cut = (text.length()/s.length);
		if (font.stringWidth(text)%pixels != 0) cut++;
		for (int i = 0; i < s.length; i++)
			{
			if (i != s.length-1)
				s[i] = text.substring(i * cut,i * cut+cut) + " ";
			else
				s[i] = text.substring(i * cut, text.length()) + " ";
			}
		return s;
		}

	/**
	 * Returns value/divideBy plus 1 when it divides exactly and plus 2 otherwise, so 200/100 gives
	 * 3 and 250/100 gives 4. divideBy must be non-zero.
	 */
	private static int divideAddRest(int value, int divideBy)
		{
		int rest = 0;

		if (value%divideBy == 0)
			rest = 1;
		else rest = 2;

		return (value/divideBy)+rest;
		}

	/**
	 * Draws wrapped lines from the top of currentTextField, shifted by textOffsetY. It stops at
	 * the first null line and skips lines wholly outside the field; the clip trims the rest.
	 */
	private static void paintTextField(Graphics g)
		{
		g.setFont(FlippysFlyingFrenzy.FONT_SMALL_BOLD);
		g.setClip(currentTextField[0],currentTextField[1],currentTextField[2],currentTextField[3]);
		for (int n = 0; n < arrangedText.length; n++)
			{
			int posY = currentTextField[1]+n*g.getFont().getHeight()+textOffsetY;
			if (arrangedText[n] == null) break;
			if (posY+g.getFont().getHeight() > currentTextField[1] && posY < currentTextField[1]+currentTextField[3])
				{
				g.drawString(arrangedText[n], currentTextField[0],currentTextField[1]+n*g.getFont().getHeight()+textOffsetY,0);
				}
			}
		g.setClip(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);
		}

	/**
	 * Ends a run and resets the level index. With a normal-mode highscore pending, it stamps both
	 * transition frames in the past, with IN newer than OUT, so the next runMenuTransitions
	 * finishes at once on the pending state with the panel fully open. Finishing the last level
	 * goes to the game completed screen; losing all lives goes to name entry. Otherwise it plays
	 * the title music when sound is on and returns to the main menu.
	 */
	public static void initiateGameOver(boolean gotTrough)
		{
			CURRENT_LEVEL = 0;

		if (gotHighscore&&(CURRENT_GAME_MODE == GAME_MODE_NORMAL))
			{
			highscorePosX = 0;
			highscorePosY = 0;

			circleSizeFactor = 300;
			FRAME_TRANSITION_IN = curFrame-TRANSITION_FRAME_LENGTH-1;
			FRAME_TRANSITION_OUT = curFrame-TRANSITION_FRAME_LENGTH*2-1;

			if (!gotTrough && gotHighscore)
				{
				gameState = MENU_ENTER_HIGHSCORE;
				pendingGameState = MENU_ENTER_HIGHSCORE;
				}
			else
				{
				gameState = MENU_GAME_COMPLETED;
				pendingGameState = MENU_GAME_COMPLETED;
				if (RMS.getAsInteger("sound") == 1)
					{
					GameAudio.playAmr(GameAudio.MID_TITLE);
					}
				}

			// Cleared so the next game starts without a pending highscore.
			gotHighscore = false;
			}
		else
			{
			if (RMS.getAsInteger("sound") == 1)
				{
				GameAudio.playAmr(GameAudio.MID_TITLE);
				}
			forceMainMenu();
			}

		}

	/**
	 * Jumps straight to the main menu without a transition. Both stamps are set to -1 so
	 * runRotations eases the circles back to size. The level index, score and level list scroll
	 * are reset.
	 */
	protected static void forceMainMenu()
		{
		CURRENT_LEVEL = 0;
		Rope.CURRENT_SCORE = 0;

		FRAME_TRANSITION_IN = -1;
		FRAME_TRANSITION_OUT = -1;

		arcadeYOffset = 0;

		gameState = MENU_MAIN;
		}

	/**
	 * Pauses only during active play, when not already paused and not crashed. It resets the
	 * shared list fields so the pause menu opens on row 0 with a scroll height of two rows.
	 */
	public static void setPaused()
		{
		if ((gameState == GAME_PLAYING &&!paused) && !(rope.heliCrash))
			{
			arcadeCurrentPosY = 0;
			arcadeYOffset = 0;
			arcadeMenuVectorY = 0;
			arcadeMenuCurrentMenuPosition = 0;
			textHeightY = 2*ARCADE_PIXEL_DISTANCE_BETWEEN_LEVELS;
			currentTextField = TEXT_FIELD_PAUSE_POP_UP_BOX;

			paused = true;
			}
		}

	private void updateStarField()
		{

		// On every sixth frame, each star's twinkle flag is rerolled to 0 or 1.
		if (curFrame%6 == 1)
			{
			for (int i = 0; i < starfield.length; i++)
				{
				starfield[i][2] = Math.abs(rand.nextInt())%2;
				}
			}

		}

	/**
	 * Fills the background and draws each star as a dot of its size. Twinkling stars use a second
	 * colour, and size-3 twinkling stars also get a small cross. Outside loading it draws the menu
	 * panel once an inward transition has run its frames, then places the corner sprite, rotated,
	 * at each panel corner.
	 */
	private void paintStarField(Graphics g)
		{
		g.setColor(398892);
		g.fillRect(0,0,FlippysFlyingFrenzy.SCREEN_WIDTH,FlippysFlyingFrenzy.SCREEN_HEIGHT);

		for (int i = 0; i < starfield.length; i++)
			{
			g.setColor(16777215);
			// Only the largest stars, size 3, get the cross, and only while their twinkle flag is
			// set.
			if (starfield[i][4] == 3 && starfield[i][2] == 1)
				{
				g.setColor(4360679);
				g.drawLine(1+(starfield[i][0]>>8),-1+(starfield[i][1]>>8),1+(starfield[i][0]>>8),3+(starfield[i][1]>>8));
				g.drawLine(-1+(starfield[i][0]>>8),1+(starfield[i][1]>>8),3+(starfield[i][0]>>8),1+(starfield[i][1]>>8));
				}
			if (starfield[i][2] == 1) g.setColor(14149370);
			g.fillArc((starfield[i][0]>>8),(starfield[i][1]>>8),starfield[i][4],starfield[i][4],0,360);
			}

		if (gameState != MENU_LOADING_LEVEL)
			{
			if (FRAME_TRANSITION_IN > FRAME_TRANSITION_OUT && FRAME_TRANSITION_IN != -1)
				{
				if( curFrame-FRAME_TRANSITION_IN >= TRANSITION_FRAME_LENGTH)
					{
					g.setColor(COLOR_MENU_HALF_DARK);
					g.fillRect(((TEXT_FIELD_MENU[0])),((TEXT_FIELD_MENU[1])),(TEXT_FIELD_MENU[2]),(TEXT_FIELD_MENU[3]));
					}
				}

			menuCorner.transform = Sprite2.NONE;
			menuCorner.setPosition(TEXT_FIELD_MENU[0]-leftIndent,TEXT_FIELD_MENU[1]-topindent);
			menuCorner.paint(g,menuCorner.x,menuCorner.y);

			menuCorner.transform = Sprite2.ROT90;
			menuCorner.setPosition(1+TEXT_FIELD_MENU[0]-leftIndent+TEXT_FIELD_MENU[2]+2*leftIndent-menuCorner.getWidth(),TEXT_FIELD_MENU[1]-topindent);
			menuCorner.paint(g,menuCorner.x,menuCorner.y);

			menuCorner.transform = Sprite2.ROT180;
			menuCorner.setPosition(1+TEXT_FIELD_MENU[0]-leftIndent+TEXT_FIELD_MENU[2]+2*leftIndent-menuCorner.getWidth(),TEXT_FIELD_MENU[1]-topindent+TEXT_FIELD_MENU[3]+2*topindent-menuCorner.getHeight()+1);
			menuCorner.paint(g,menuCorner.x,menuCorner.y);

			menuCorner.transform = Sprite2.ROT270;
			menuCorner.setPosition(TEXT_FIELD_MENU[0]-leftIndent,TEXT_FIELD_MENU[1]-topindent+TEXT_FIELD_MENU[3]+2*topindent-menuCorner.getHeight()+1);
			menuCorner.paint(g,menuCorner.x,menuCorner.y);
			}
		}

	private void makeStarField()
		{

		for (int i = 0; i < starfield.length; i++)
			{
			// % binds before <<, so positions are random pixels within the screen stored in 8.8
			// fixed point; paintStarField shifts them back by 8.
			starfield[i][0] = Math.abs(rand.nextInt())%FlippysFlyingFrenzy.SCREEN_WIDTH<<8;
			starfield[i][1] = Math.abs(rand.nextInt())%FlippysFlyingFrenzy.SCREEN_HEIGHT<<8;
			starfield[i][2] = Math.abs(rand.nextInt())%2;
			starfield[i][3] = ((Math.abs(rand.nextInt())%20)<<2)+20;
			starfield[i][4] = (Math.abs(rand.nextInt())%3)+1;
			}

		System.out.println("made starfield");

		}

	public static int getProgress()
		{
		return progress;
		}

	public static void initProgress()
		{
		progress = 0;
		}

	/**
	 * Stores the loading percentage and, when asked, repaints right away, outside the run() loop's
	 * timing.
	 */
	public static void setProgress(int progress, boolean repaint)
		{
		Game.progress = progress;
		if (repaint) FlippysFlyingFrenzy.mainCanvas.customRepaint();
		}

	}
