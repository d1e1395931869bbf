/*
 * Runs one playing field of the side-scrolling game: it loads the sprites and holds the camera
 * position, the level's obstacles and trees, and the particle pools, then updates and draws them.
 * createObstacle and createTree fill fixed arrays in order. createLevel clears those arrays, calls
 * Setup.processLoad, and only then attaches branches by matching obstacles against trees. In
 * runFrame, last step's contact flags are cleared, the rope is tested against a sliding window of
 * obstacles, obstacle behaviour runs and particles move; updatePosition advances the fixed-point
 * camera. paint and paintOverlay then draw everything shifted by realX and realY, and several
 * painters read the contact flags that testCollission set in the same step.
 */
import javax.microedition.lcdui.Graphics;

public class Level {

	/**
	 * Digit glyphs for paintNumber. The frame number equals the digit value, and glyphs are placed
	 * 4 pixels closer together than their width.
	 */
	private static Sprite2 font;

	/**
	 * Lives icon drawn at the top-left corner by paintOverlay; the lives digit is placed just to
	 * its right.
	 */
	protected static Sprite2 life;
	/**
	 * Lit and unlit combo bar segments. paintComboBar draws every unlit segment, then the lit ones
	 * clipped to the filled share of the bar.
	 */
	private static Sprite2 combo_on;
	private static Sprite2 combo_off;

	/**
	 * Gore budgets. addParticle spends one for each matching gore particle and drops the request
	 * when the count is already 0. A level therefore yields at most two eyes, two ears and two
	 * arms, and one each of leg, brain, gut and head. createLevel restores these starting values.
	 */
	static int EYES_LEFT = 2;
	static int EARS_LEFT = 2;
	static int ARMS_LEFT = 2;
	static int LEGS_LEFT = 1;
	static int BRAINS_LEFT = 1;
	static int GUTS_LEFT = 1;
	static int HEADS_LEFT = 1;

	/**
	 * World x in pixels. On every step where realX is past it, runFrame flushes the score buffer
	 * and calls Game.initiateLevelCompleted.
	 */
	static int LEVEL_WIDTH = 10000;
	static final byte LEFT = -1;
	static final byte RIGHT = 1;

	/**
	 * Camera position in world pixels. Every painter subtracts realX and realY from world
	 * coordinates, so the point (realX, realY) maps to the screen's top-left corner.
	 */
	static int realX;
	static int realY;
	/**
	 * Camera x that updatePosition eases back to while moveCamera is set; moveBackForNextLife puts
	 * it 300 pixels behind the camera, clamped at 0.
	 */
	static int targetX;

	/**
	 * Set by moveBackForNextLife and cleared by updatePosition once the eased gap closes. While it
	 * is set, runObstacles and testCollission return at once, and updatePosition stops adding the
	 * scroll delta.
	 */
	static boolean moveCamera = false;
	/** fixed point x position for accurate movement */
	static long realXFixedPoint;

	/** offset from playing field to top */
	protected static int OFFSET_Y_TOP = (FlippysFlyingFrenzy.SCREEN_HEIGHT - 208) >> 1;
	/** offset from playing field to bottom */
	protected static int OFFSET_Y_BOTTOM = (FlippysFlyingFrenzy.SCREEN_HEIGHT - 208
			- OFFSET_Y_TOP) * -1;

	/** rectangle that represents the visible screen */
	protected static Obstacle viewPort = new Obstacle(0, 0,
			FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
	/** height of ground */
	protected static int GROUND_Y = FlippysFlyingFrenzy.SCREEN_HEIGHT
			+ Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 20;

	/**
	 * Frame of the most recent scoring hit. increaseScoreAndDamage sets it unless the chopper has
	 * crashed; -1 means no hit yet.
	 */
	protected static int CUDDLES_LAST_HIT_FRAME = -1;

	/**
	 * Level obstacles in load order, written by createObstacle at obstacleArrayPosition. A bee
	 * hive takes two consecutive slots, the hive and then its bees, and other code reaches the
	 * bees as index + 1. Loading more than 200 entries throws ArrayIndexOutOfBoundsException.
	 */
	protected static Obstacle[] obstacles = new Obstacle[200];
	/**
	 * One-slot list that paintOverlay paints above the back layers; resetCollisions empties it at
	 * the start of every runFrame.
	 */
	private Obstacle[] obstaclesFront = new Obstacle[1];
	/**
	 * Close-layer trees written by createTree. They are drawn through paintObstacles, searched in
	 * full by findTree, and searched through a five-entry window by intersectTree.
	 */
	private static Obstacle[] trees = new Obstacle[100];

	/**
	 * Obstacle type codes also serve as indexes into SCORES and DAMAGES, so a new type needs an
	 * entry at the same position in both tables. Index 14 has table entries but no constant here.
	 */
	static final byte OBSTACLE_TEST = 0;
	static final byte OBSTACLE_FIRE = 1;
	static final byte OBSTACLE_ACIDLAKE = 2;
	static final byte OBSTACLE_POWERLINE = 3;
	static final byte OBSTACLE_BATTERING_RAM = 4;
	static final byte OBSTACLE_ROCK = 5;
	static final byte OBSTACLE_BOWLING_BALL = 6;
	static final byte OBSTACLE_GRENADE = 7;
	static final byte OBSTACLE_FLAME_THROWER = 8;
	static final byte OBSTACLE_LASER = 9;
	static final byte OBSTACLE_TORCH = 10;
	static final byte OBSTACLE_TRAP = 11;
	static final byte OBSTACLE_CHAIN_SAW = 12;
	static final byte OBSTACLE_BIRDIE = 13;
	static final byte OBSTACLE_BATTERY = 15;
	static final byte OBSTACLE_FIREWORKS = 16;
	static final byte OBSTACLE_BARBWIRE = 17;
	static final byte OBSTACLE_SAW = 18;
	static final byte OBSTACLE_TALISMAN = 19;
	static final byte OBSTACLE_FAN = 20;
	static final byte OBSTACLE_STEAM_IRON = 21;
	static final byte OBSTACLE_MIXER = 22;
	static final byte OBSTACLE_HAEKSAKS = 23;
	static final byte OBSTACLE_BEE_HIVE = 24;
	static final byte OBSTACLE_BEES = 25;
	static final byte OBSTACLE_GASOLINE = 26;

	/**
	 * Tree type, used for entries in trees. It lies outside the SCORES and DAMAGES tables, so it
	 * must not reach increaseScoreAndDamage.
	 */
	static final byte OBSTACLE_TREE = 101;

	/**
	 * Next free slot in obstacles and in trees; createLevel resets both to 0 before loading.
	 */
	static int obstacleArrayPosition;
	static int treeArrayPosition;

	/**
	 * Ten fire particles shared by every fire obstacle. runFireParticles cycles them from the
	 * ground up to y 130 and back instead of letting them die. paintFireParticles draws the same
	 * set at each fire's position, so all fires show the same flame pattern.
	 */
	final static int[][] fireParticles = new int[10][10];
	/**
	 * Next fire slot. Unlike the other pools this index does not wrap, so createLevel sets it to 0
	 * before adding the ten fire particles again.
	 */
	static int fireParticleCount = 0;

	static Sprite2 chainSaw;
	static Sprite2 rock;
	static Sprite2 powerline;
	static Sprite2 grenade;
	static Sprite2 numbers;
	static Sprite2 lake;
	static Sprite2 sign;
	static Sprite2 log;
	static Sprite2 logs;
	static Sprite2 torch;
	static Sprite2 trap;
	static Sprite2 saw;
	static Sprite2 birdie;
	static Sprite2 laserGadget;
	static Sprite2 battery;
	static Sprite2 barbwire;
	static Sprite2 fireworks;
	static Sprite2 fan;
	static Sprite2 fanblade;
	static Sprite2 iron;
	static Sprite2 flamethrower;
	static Sprite2 thundercloud;
	static Sprite2 bowlingBall;
	static Sprite2 beeHive;
	static Sprite2 bees;
	static Sprite2 haeksaks;
	static Sprite2 mixer;
	static Sprite2 gasoline;
	static Sprite2 mirror;

	/**
	 * Bird frame order, playing the frames up and then back down so the flap loops without a jump.
	 */
	final static byte[] birdAnimation = { 0, 1, 2, 3, 2, 1 };
	/**
	 * Per-frame vertical step for birds and for the talisman cloud's bob. The twelve values add up
	 * to 0, so a bird that takes one value per frame is back at its start height every 12 frames.
	 */
	final static byte[] birdSinus = { 0, 1, 2, 3, 2, 1, 0, -1, -2, -3, -2, -1 };
	/**
	 * Score per obstacle type. increaseScoreAndDamage adds one sixth of the entry to
	 * Rope.BUFFER_SCORE on every frame of contact, so touching the saw (500) for 3 frames buffers
	 * 3 x 83 = 249 points.
	 */
	final static int[] SCORES = { 40, // test
			90, // OBSTACLE_FIRE
			120, // OBSTACLE_ACIDLAKE
			110, // OBSTACLE_POWERLINE
			140, // OBSTACLE_BATTERING_RAM
			10, // OBSTACLE_ROCK
			50, // OBSTACLE_BOWLING_BALL
			170, // OBSTACLE_GRENADE
			100, // OBSTACLE_FLAME_THROWER
			60, // OBSTACLE_LASER
			130, // OBSTACLE_TORCH
			100, // OBSTACLE_TRAP
			160, // OBSTACLE_CHAIN_SAW
			98, // OBSTACLE_BIRDIE
			180, // 14
			80, // OBSTACLE_BATTERY
			150, // OBSTACLE_FIREWORKS
			15, // OBSTACLE_BARBWIRE
			500, // OBSTACLE_SAW
			150, // OBSTACLE_TALISMAN
			115, // OBSTACLE_FAN
			145, // OBSTACLE_STEAM_IRON
			120, // OBSTACLE_MIXER
			40, // OBSTACLE_HAEKSAKS
			30, // OBSTACLE_BEE_HIVE
			200, // OBSTACLE_BEES
			20 // OBSTACLE_GASOLINE
	};

	/**
	 * Damage per obstacle type, applied like SCORES as one sixth per frame of contact. The chain
	 * saw's 160 adds 26 to Rope.CURRENT_DAMAGE for each frame it touches.
	 */
	final static int[] DAMAGES = { 40, // test
			90, // OBSTACLE_FIRE
			120, // OBSTACLE_ACIDLAKE
			110, // OBSTACLE_POWERLINE
			140, // OBSTACLE_BATTERING_RAM
			10, // OBSTACLE_ROCK
			50, // OBSTACLE_BOWLING_BALL
			170, // OBSTACLE_GRENADE
			100, // OBSTACLE_FLAME_THROWER
			60, // OBSTACLE_LASER
			130, // OBSTACLE_TORCH
			30, // OBSTACLE_TRAP
			160, // OBSTACLE_CHAIN_SAW
			30, // OBSTACLE_BIRDIE
			180, // 14
			80, // OBSTACLE_BATTERY
			150, // OBSTACLE_FIREWORKS
			70, // OBSTACLE_BARBWIRE
			200, // OBSTACLE_SAW
			100, // OBSTACLE_TALISMAN
			85, // OBSTACLE_FAN
			145, // OBSTACLE_STEAM_IRON
			120, // OBSTACLE_MIXER
			40, // OBSTACLE_HAEKSAKS
			30, // OBSTACLE_BEE_HIVE
			80, // OBSTACLE_BEES
			20 // OBSTACLE_GASOLINE
	};

	/**
	 * paintObstacles uses branches frames 0, 1 and 2 for left, mid and right branches;
	 * leafClusters frame 1 is drawn over the branch end.
	 */
	static Sprite2 branches;
	static Sprite2 leafClusters;

	/**
	 * Start of the obstacle window. Running, collision tests and intersectsObstacle look only at
	 * obstacleFirst to obstacleFirst + 14. The start moves forward only when the obstacle in its
	 * own slot has fallen far enough behind the viewport.
	 */
	private static int obstacleFirst = 0;
	private static int obstacleLookAhead = 15;

	/**
	 * Start of the five-tree window used by intersectTree and for painting the close trees.
	 * runFrame advances it by at most one per step.
	 */
	private static int treeFirst = 0;
	private int treeLookAhead = 5;

	/** sprites for background */
	Sprite2[] treeTops = new Sprite2[3];
	/**
	 * Treetop strip heights in field pixels. paintBackground fills the area above each strip with
	 * a flat colour before drawing the strip.
	 */
	static int TREETOP_FAR_Y = 70;
	static int TREETOP_MID_Y = 56;
	static int TREETOP_CLOSE_Y = 36;
	int[] cloudData = {
			0, 10, 0, 1,

			1, FlippysFlyingFrenzy.SCREEN_WIDTH / 2, 0, 1,

			2, FlippysFlyingFrenzy.SCREEN_WIDTH - 30, 0, 1
	};

	Sprite2 sky;
	static int SKY_POS_Y;
	/**
	 * Index 0 is the far ground strip, scrolled at a quarter of the camera speed; index 1 is the
	 * close strip, scrolled at half speed.
	 */
	Sprite2[] ground = new Sprite2[2];
	/**
	 * Far and close ground lines. For a screen shorter than 208 pixels the two offsets add up to
	 * 208 - SCREEN_HEIGHT, so these come out as 128 and 148. The constructor sets the same values
	 * for taller screens.
	 */
	static short GROUND_FAR_Y = (short) (FlippysFlyingFrenzy.SCREEN_HEIGHT
			+ Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 80);
	static short GROUND_CLOSE_Y = (short) (FlippysFlyingFrenzy.SCREEN_HEIGHT
			+ Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 60);

	Sprite2[] smallTrees = new Sprite2[3];
	// small trees in background
	static short SMALLTREES_Y = (short) (GROUND_FAR_Y - 28);
	/**
	 * Base x values for the looping far and mid background trees; paintBackground reads entries 0
	 * and 1.
	 */
	static final short[] SMALLTREES_X = { 15, 100, 200 };

	Sprite2 leaves;
	/**
	 * Four ints per falling leaf: world x, y, x step and y step. runFrame moves each leaf and
	 * respawns one that leaves the screen or falls below GROUND_Y.
	 */
	int[] leavesData = {

	0, 0, 1, 2,

	90, 120, 2, 1,

	30, 0, 1, 2,

	90, 50, 2, 1,

	89, 90, 1, 2,

	190, 20, 2, 1

	};

	/**
	 * paintTreeFar draws index 2 (Tree03), paintTreeMid draws index 1, and paintTreeClose draws
	 * index 0 (Tree01). createTree also sizes tree boxes from index 0.
	 */
	static Sprite2[] treeTrunks = new Sprite2[3]; // 0 far 1 mid 2 close
	/**
	 * Trunk tops measured above the far ground line. The constructor recomputes them after it
	 * changes GROUND_FAR_Y.
	 */
	static short TRUNK_FAR_Y = (short) (GROUND_FAR_Y - 65);
	static short TRUNK_MID_Y = (short) (GROUND_FAR_Y - 85);
	static short TRUNK_CLOSE_Y = (short) (GROUND_FAR_Y - 115);

	// two different flower types
	Sprite2[] flowers = new Sprite2[2];
	int[] flowerData = {

	0, 10, 0, 0,

	1, 20, 0, 1,

	0, FlippysFlyingFrenzy.SCREEN_WIDTH - 30, 0, 1,

	1, FlippysFlyingFrenzy.SCREEN_WIDTH / 2, 0, 0,

	1, 110, 0, 0,

	0, 60, 0, 1
	};

	Sprite2 bush;
	/**
	 * Frame and x pairs for three foreground bushes. x is compared with twice realX, so the bushes
	 * scroll at double the camera speed.
	 */
	int[] bushData = {
			0, 60, 1, 137, 0, 237, };

	// various stuff
	static final byte SIZE_PARTICLE = 10;
	// how many particles on a frame
	private static int MAX_PARTICLES = 150;
	// a particle is a vector of ten elements
	// types: 0 = blood, 1= dust
	static int[][] particles = new int[MAX_PARTICLES][SIZE_PARTICLE];
	/**
	 * Particles that paintOverlay draws above the obstacles. The 50 slots are recycled
	 * round-robin, like the 150 in particles.
	 */
	static int[][] frontParticles = new int[50][SIZE_PARTICLE];
	private static int particleCount = 0;
	private static int frontParticleCount = 0;
	/**
	 * Pool that addParticle is currently filling; each call sets it before writing the slot.
	 */
	static int[][] currentParticlePool;
	/** helper for creating particles */
	private static int[] newPaticle = new int[10];

	/**
	 * Particle types. addParticle and runParticles switch on type % 50 to pick the motion, while
	 * paintParticles switches on the full value to pick the look. Adding multiples of 50 therefore
	 * reuses a motion with a new look: PARTICLE_GORE_BRAIN is 63, moves like case 13, and paints
	 * gore frame (63 - 13) / 50 = 1.
	 */
	static final short PARTICLE_BLOOD = 0;
	static final short PARTICLE_DUST = 1;
	static final short PARTICLE_FIRE = 2;
	static final short PARTICLE_LAKE_BUBBLE = 3;
	static final short PARTICLE_GRENADE = 4;
	static final short PARTICLE_SPARKS = 17;
	static final short PARTICLE_FLAMES = 6;
	static final short PARTICLE_WELDING_SPARKS = 7;
	static final short PARTICLE_ATTACHED_FLAME = 19;
	static final short PARTICLE_EXPLOSION_EFFECT = 9;
	static final short PARTICLE_BALOON = 10;
	static final short PARTICLE_BLOOD_TRAIL = 11;
	static final short PARTICLE_ATTACHED_FUR = 12;
	static final short PARTICLE_GORE_ARM = 13;
	static final short PARTICLE_GORE_BRAIN = 13 + 50;
	static final short PARTICLE_GORE_EAR = 13 + 100;
	static final short PARTICLE_GORE_EYE = 13 + 150;
	static final short PARTICLE_GORE_GUT = 13 + 200;
	static final short PARTICLE_GORE_LEG = 13 + 250;
	static final short PARTICLE_GORE_TOOTH1 = 13 + 300;
	static final short PARTICLE_GORE_TOOTH2 = 13 + 350;
	static final short PARTICLE_GORE_HEAD = 13 + 400;
	static final short PARTICLE_GORE_LUMP = 13 + 450;
	/**
	 * Derived types and their motion cases. PARTICLE_SMOKE = 51 and PARTICLE_SMOKE_SMALL = 101
	 * both move as case 1, like dust. PARTICLE_ATTACHED_BURN = 69 shares case 19 with the attached
	 * flame, and PARTICLE_FEATHER = 67 moves as case 17, like the sparks.
	 */
	static final short PARTICLE_BALOON_RED = PARTICLE_BALOON + 50;
	static final short PARTICLE_BALOON_YELLOW = PARTICLE_BALOON + 100;
	static final short PARTICLE_SMOKE = PARTICLE_GRENADE + 47;
	static final short PARTICLE_SMOKE_SMALL = PARTICLE_BALOON + 91;
	static final short PARTICLE_SCORE = PARTICLE_SMOKE + 24;
	static final short PARTICLE_ATTACHED_BURN = PARTICLE_SMOKE + 18;
	static final short PARTICLE_FEATHER = PARTICLE_DUST + 66;

	/**
	 * Scratch rectangle shared by paintObstacles, runParticles and paintParticles; each use
	 * overwrites all four fields before reading.
	 */
	Obstacle tempParticleRect = new Obstacle();

	// for Particles
	static Sprite2 fire;
	static Sprite2 fireSparks;
	static Sprite2 dust;
	static Sprite2 smoke;
	static Sprite2 bubble;
	static Sprite2 gore;
	static Sprite2 feather;

	/**
	 * True when the torso touched an acid lake on this step; resetCollisions clears it at the
	 * start of the next.
	 */
	boolean inAcidLake = false;

	// STATIC EFFECTS
	static Obstacle powerLine = null;
	static Obstacle powerLineFlippy = null;
	static Obstacle batteryObs = null;
	static Obstacle batteryObsFlippy = null;
	static Obstacle laser = null;
	/**
	 * Slope last computed by closeToLine, in 16.16 fixed point.
	 */
	long laserYcount = 0;
	private int yDirection = 1;

	/**
	 * Slot in particles of the blood trail being stretched while the rope drags on the ground; -1
	 * when there is none.
	 */
	static int currentBloodTrail = -1;

	/**
	 * One-shot flags read by the next blood or gore particle in addParticle. sawAccellerate swaps
	 * the rope-based launch speed for a large random one; noAccelleration makes a gore particle
	 * start at rest. Each flag is cleared when used, so callers set it again before every particle
	 * that should get it.
	 */
	private static boolean sawAccellerate = false;
	private static boolean noAccelleration = false;

	/**
	 * Twenty values from the platform random generator, filled once in the constructor. getRandom
	 * cycles through them, so its stream repeats every 20 calls and includes negative values.
	 */
	private static int[] randoms = new int[20];
	private static int randomCount = 0;

	/**
	 * Camera x divided by 2, 4 and 8 for the parallax layers, refreshed by runFrame.
	 */
	private int realX_div2;
	private int realX_div4;
	private int realX_div8;

	/**
	 * Indexes of the last two distinct obstacles that scored. -2 marks an empty entry so it can
	 * never equal a real index.
	 */
	private static int[] lastObstaclesHit = { -2, -2 };
	private static int comboCount = 0;

	/**
	 * Whole-pixel camera x carried between updatePosition calls.
	 */
	private int bufferLevelX;
	/**
	 * Frame at which the combo last reached three hits; paintComboBar blinks the lit segments for
	 * 20 frames after it.
	 */
	private static int lastComboStartFrame = -1;
	/**
	 * Damage beyond which the head comes off; the constructor sets it to the last
	 * Rope.DAMAGE_STEPS entry plus 833.
	 */
	private static int LOOSE_HEAD_DAMAGE = 1200;
	/**
	 * Talisman state: whether the thunder cloud is active, the frame it was triggered, and the
	 * cloud's world x. createLevel and moveBackForNextLife reset all three.
	 */
	private static boolean talismanActive = false;
	private static int talisManHitFrame = -1;
	private static int talismanCloudX = -1;

	/**
	 * Each of these evaluates to 320 on a 176-pixel-wide screen and grows by half of any extra
	 * width, so a 240-wide screen gives 352.
	 */
	protected static int GIGGLES_CENTER_X = 320
			+ (FlippysFlyingFrenzy.SCREEN_WIDTH - 176) / 2;
	protected static int GIGGLES_CENTER_Y = 320
			+ (FlippysFlyingFrenzy.SCREEN_WIDTH - 176) / 2;
	protected static int CUDDLES_CENTER_X = 320
			+ (FlippysFlyingFrenzy.SCREEN_WIDTH - 176) / 2;
	protected static int CUDDLES_CENTER_Y = 320
			+ (FlippysFlyingFrenzy.SCREEN_WIDTH - 176) / 2;
	protected static int TOOTHY_CENTER_X = 320
			+ (FlippysFlyingFrenzy.SCREEN_WIDTH - 176) / 2;
	protected static int TOOTHY_CENTER_Y = 320
			+ (FlippysFlyingFrenzy.SCREEN_WIDTH - 176) / 2;

	/**
	 * Frame shared by all mixers. paintMixer advances it once for each mixer painted on a frame
	 * where curFrame % 3 == 1.
	 */
	private static int mixerFrame = 0;

	static int groundColor = 10918646;
	static int treeColorBack = 4147857;
	static int treeColorMid = 4142435;
	static int treeColorFront = 2171715;

	/**
	 * Bees frame for paintBeeHiveShowItem, kept separate from any obstacle's frame.
	 */
	static int showItemFrame = 0;

	/**
	 * Loads every sprite, seeds the random table and sets the vertical layout. The random table
	 * must be filled before the fire particles at the end, because they draw from getRandom. The
	 * sky must load before its height is used for SKY_POS_Y.
	 */
	public Level() {
		// The head-loss threshold sits 833 above the last damage step.
		LOOSE_HEAD_DAMAGE = Rope.DAMAGE_STEPS[Rope.DAMAGE_STEPS.length - 1] + 833;
		for (int i = 0; i < randoms.length; i++) {
			randoms[i] = FlippysFlyingFrenzy.random.nextInt();
		}
		sky = new Sprite2(Storage.getTheStorage().getSpriteData("background.s"));
		combo_off = new Sprite2(Storage.getTheStorage().getSpriteData("combo_off.s"));
		combo_on = new Sprite2(Storage.getTheStorage().getSpriteData("combo_on.s"));
		life = new Sprite2(Storage.getTheStorage().getSpriteData("life.s"));
		font = new Sprite2(Storage.getTheStorage().getSpriteData("font.s"));
		SKY_POS_Y = (FlippysFlyingFrenzy.SCREEN_HEIGHT >> 1) - (sky.getHeight() >> 1);
		if (FlippysFlyingFrenzy.SCREEN_HEIGHT < 208) {
			realY = Math.abs(OFFSET_Y_TOP);
		} else {
			// screen is tall enough: use fixed layout positions
			realY = -Math.abs(OFFSET_Y_TOP);
			// On tall screens the static formulas give GROUND_Y = 2 x SCREEN_HEIGHT - 228, so here
			// the ground lines are fixed to the 208-pixel field values instead.
			GROUND_Y = 188;
			GROUND_FAR_Y = 128;
			GROUND_CLOSE_Y = 148;
			TRUNK_FAR_Y = (short) (GROUND_FAR_Y - 65);
			TRUNK_MID_Y = (short) (GROUND_FAR_Y - 85);
			TRUNK_CLOSE_Y = (short) (GROUND_FAR_Y - 115);
			SKY_POS_Y = 104 - (sky.getHeight() >> 1);
		}
		// Recomputed because GROUND_FAR_Y may have just changed.
		SMALLTREES_Y = (short) (GROUND_FAR_Y - 28);
		System.out.println("OFFSET TOP: " + OFFSET_Y_TOP);
		System.out.println("OFFSET BOTTOM: " + OFFSET_Y_BOTTOM);
		System.out.println("realY: " + realY);
		bees = new Sprite2(Storage.getTheStorage().getSpriteData("bees.s"));
		beeHive = new Sprite2(Storage.getTheStorage().getSpriteData("beeHive.s"));
		mixer = new Sprite2(Storage.getTheStorage().getSpriteData("mixer.s"));
		haeksaks = new Sprite2(Storage.getTheStorage().getSpriteData("haeksaks.s"));
		gasoline = new Sprite2(Storage.getTheStorage().getSpriteData("gasoline.s"));
		chainSaw = new Sprite2(Storage.getTheStorage().getSpriteData("chainsaw.s"));
		rock = new Sprite2(Storage.getTheStorage().getSpriteData("rock.s"));
		powerline = new Sprite2(Storage.getTheStorage().getSpriteData("powerline.s"));
		grenade = new Sprite2(Storage.getTheStorage().getSpriteData("granate.s"));
		mirror = new Sprite2(Storage.getTheStorage().getSpriteData("mirror.s"));
		numbers = new Sprite2(Storage.getTheStorage().getSpriteData("numbers.s"));
		lake = new Sprite2(Storage.getTheStorage().getSpriteData("lake.s"));
		sign = new Sprite2(Storage.getTheStorage().getSpriteData("sign.s"));
		log = new Sprite2(Storage.getTheStorage().getSpriteData("log.s"));
		logs = new Sprite2(Storage.getTheStorage().getSpriteData("logs.s"));
		torch = new Sprite2(Storage.getTheStorage().getSpriteData("torch.s"));
		trap = new Sprite2(Storage.getTheStorage().getSpriteData("trap.s"));
		saw = new Sprite2(Storage.getTheStorage().getSpriteData("saw.s"));
		birdie = new Sprite2(Storage.getTheStorage().getSpriteData("bird.s"));
		laserGadget = new Sprite2(Storage.getTheStorage().getSpriteData("lasergadget.s"));
		feather = new Sprite2(Storage.getTheStorage().getSpriteData("feather.s"));
		battery = new Sprite2(Storage.getTheStorage().getSpriteData("battery.s"));
		barbwire = new Sprite2(Storage.getTheStorage().getSpriteData("barbwire.s"));
		fireworks = new Sprite2(Storage.getTheStorage().getSpriteData("fireworks.s"));
		fan = new Sprite2(Storage.getTheStorage().getSpriteData("fan.s"));
		fanblade = new Sprite2(Storage.getTheStorage().getSpriteData("fanblade.s"));
		iron = new Sprite2(Storage.getTheStorage().getSpriteData("iron.s"));
		flamethrower = new Sprite2(Storage.getTheStorage().getSpriteData("flamethrower.s"));
		thundercloud = new Sprite2(Storage.getTheStorage().getSpriteData("thundercloud.s"));
		treeTops[0] = new Sprite2(Storage.getTheStorage().getSpriteData("TreeTopBack.s"));
		treeTops[1] = new Sprite2(Storage.getTheStorage().getSpriteData("TreeTopMid.s"));
		treeTops[2] = new Sprite2(Storage.getTheStorage().getSpriteData("TreeTopFront.s"));
		ground[0] = new Sprite2(Storage.getTheStorage().getSpriteData("GroundBag.s"));
		ground[1] = new Sprite2(Storage.getTheStorage().getSpriteData("GroundFront.s"));
		leafClusters = new Sprite2(Storage.getTheStorage().getSpriteData("leafClusters.s"));
		branches = new Sprite2(Storage.getTheStorage().getSpriteData("Branches.s"));
		treeTrunks[2] = new Sprite2(Storage.getTheStorage().getSpriteData("Tree03.s"));
		treeTrunks[1] = new Sprite2(Storage.getTheStorage().getSpriteData("Tree02.s"));
		treeTrunks[0] = new Sprite2(Storage.getTheStorage().getSpriteData("Tree01.s"));
		flowers[0] = new Sprite2(Storage.getTheStorage().getSpriteData("Flower.s"));
		flowers[1] = new Sprite2(Storage.getTheStorage().getSpriteData("FlowerCluster.s"));
		bush = new Sprite2(Storage.getTheStorage().getSpriteData("bush.s"));
		gore = new Sprite2(Storage.getTheStorage().getSpriteData("gore.s"));
		leaves = new Sprite2(Storage.getTheStorage().getSpriteData("leaves.s"));
		fire = new Sprite2(Storage.getTheStorage().getSpriteData("fire.s"));
		fireSparks = new Sprite2(Storage.getTheStorage().getSpriteData("firespark.s"));
		dust = new Sprite2(Storage.getTheStorage().getSpriteData("dust.s"));
		smoke = new Sprite2(Storage.getTheStorage().getSpriteData("smoke.s"));
		bubble = new Sprite2(Storage.getTheStorage().getSpriteData("bubble.s"));
		bowlingBall = new Sprite2(Storage.getTheStorage().getSpriteData("bowling.s"));
		// Fills the fire pool with ten particles around x 0; paintFireParticles adds each fire's
		// own x when drawing.
		for (int i = 0; i < fireParticles.length; i++) {
			addParticle(PARTICLE_FIRE, 0, GROUND_Y, false);
		}
	}

	/** paints a number with the font sprite, padded with leading zeros to the given digit count */
	protected static void paintNumber(Graphics g, String number, int x, int y, int digits) {
		// Prepends zeros until the string reaches the digit count, so "42" with 6 digits becomes
		// "000042". Strings already longer than the count are drawn in full.
		for (; number.length() < digits; number = "0" + number) {
		}
		for (int i = 0; i < number.length(); i++) {
			// The frame is the character minus '0', so the string should hold only digits.
			font.setFrame(number.charAt(i) - '0');
			font.paint(g, x + (font.getWidth() - 4) * i, y);
		}
	}

	/**
	 * Resets all per-level state and reloads the level. Arrays and positions are cleared before
	 * Setup.processLoad so the load starts from slot 0. Branches are attached only afterwards,
	 * because createBranches looks up trees near each obstacle.
	 */
	protected void createLevel(int level) {
		talisManHitFrame = -1;
		talismanActive = false;
		talismanCloudX = -1;
		restParticles();
		EYES_LEFT = 2;
		EARS_LEFT = 2;
		ARMS_LEFT = 2;
		LEGS_LEFT = 1;
		BRAINS_LEFT = 1;
		GUTS_LEFT = 1;
		HEADS_LEFT = 1;
		// Rope damage and head state start fresh for each level.
		Rope.CURRENT_DAMAGE = 0;
		Rope.headLost = false;
		Rope.headLostFrame = -1;
		realX = 0;
		realXFixedPoint = 0L;
		targetX = 0;
		viewPort.x = 0;
		treeFirst = 0;
		obstacleFirst = 0;
		for (int i = 0; i < trees.length; i++) {
			trees[i] = null;
		}
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i] = null;
		}
		treeArrayPosition = 0;
		obstacleArrayPosition = 0;
		// A failing load is logged, and the method carries on with whatever was loaded, still
		// attaching branches and resetting particles.
		try {
			Setup.processLoad(level);
		} catch (Exception e) {
			System.out.println("Error during loading level");
			e.printStackTrace();
		}
		// Scans all 200 slots; createBranches ignores empty ones.
		for (int i = 0; i < obstacles.length; i++) {
			createBranches(i);
		}
		// reset life counter of all particles
		for (int i = 0; i < particles.length; i++) {
			particles[i][9] = 0;
		}
		for (int i = 0; i < frontParticles.length; i++) {
			frontParticles[i][9] = 0;
		}
		// The fire pool is reset in place rather than cleared, then refilled from slot 0.
		fireParticleCount = 0;
		for (int i = 0; i < fireParticles.length; i++) {
			addParticle(PARTICLE_FIRE, 0, GROUND_Y, false);
		}
		currentBloodTrail = -1;
		moveCamera = false;
		lastComboStartFrame = -1;
		comboCount = 0;
		// Combo history is emptied so the first hit of the level starts a new combo.
		lastObstaclesHit[0] = -2;
		lastObstaclesHit[1] = -2;
	}


	/**
	 * Adds one obstacle at the next free slot. The default is a 20 by 20 obstacle at (x, y), and
	 * the type's case reshapes it: most cases centre it on their sprite with rePosition, pin
	 * ground objects to GROUND_Y and size the collision box. endX and endY are read only for
	 * lasers. The slot counter advances at the end, and a bee hive advances it once more for its
	 * bees.
	 */
	protected static void createObstacle(byte obstacleType, int x, int y, int endX, int endY) {

		obstacles[obstacleArrayPosition] = new Obstacle(x, y, 20, 20);

		obstacles[obstacleArrayPosition].obstacleType = obstacleType;
		switch (obstacleType) {

		case OBSTACLE_FIRE:

			// Fire sits 10 pixels above the ground and collides over a 35 by 35 box. Setting solid
			// to false keeps it out of the bounce scan in intersectsObstacle.
			obstacles[obstacleArrayPosition].obstacleType = OBSTACLE_FIRE;
			obstacles[obstacleArrayPosition].y = GROUND_Y - 10;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y - 20;
			obstacles[obstacleArrayPosition].collissionWidth = 35;
			obstacles[obstacleArrayPosition].collissionHeight = 35;
			obstacles[obstacleArrayPosition].solid = false;
			break;
		case OBSTACLE_ACIDLAKE:

			// The acid lake collides as a 70 by 50 rectangle centred on y GROUND_Y + 15; with
			// GROUND_Y at 188, that box starts at y 178.
			obstacles[obstacleArrayPosition].collissionType = Obstacle.COLLISSION_RECT;
			obstacles[obstacleArrayPosition].obstacleType = OBSTACLE_ACIDLAKE;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y + 15;
			obstacles[obstacleArrayPosition].width = 60;
			obstacles[obstacleArrayPosition].collissionWidth = 70;
			obstacles[obstacleArrayPosition].collissionHeight = 50;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].collissionY
					- obstacles[obstacleArrayPosition].collissionHeight / 2;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].collissionX
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			obstacles[obstacleArrayPosition].solid = false;

			break;

		case OBSTACLE_POWERLINE:

			// The power line hangs from the top of the field and collides as a 100-wide rectangle
			// centred on x.
			obstacles[obstacleArrayPosition].collissionType = Obstacle.COLLISSION_RECT;
			obstacles[obstacleArrayPosition].obstacleType = OBSTACLE_POWERLINE;
			obstacles[obstacleArrayPosition].y = 0;
			obstacles[obstacleArrayPosition].collissionY = 0;
			obstacles[obstacleArrayPosition].width = 100;
			obstacles[obstacleArrayPosition].collissionWidth = 100;

			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			obstacles[obstacleArrayPosition].solid = false;
			break;

		case OBSTACLE_BATTERING_RAM:

			// The ram hangs at origY 20 and starts 90 pixels right of its placed x. origX keeps
			// the placed x for runBatteringRam and for the ropes painted back to it.
			rePosition(obstacles[obstacleArrayPosition], log.getWidth(), log.getHeight());
			obstacles[obstacleArrayPosition].origY = 20;
			obstacles[obstacleArrayPosition].y = obstacles[obstacleArrayPosition].origY;
			obstacles[obstacleArrayPosition].collissionType = Obstacle.COLLISSION_RECT;
			obstacles[obstacleArrayPosition].width = 60;
			obstacles[obstacleArrayPosition].collissionWidth = 60;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].origY
					- obstacles[obstacleArrayPosition].collissionHeight / 2;
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].x += 90;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			break;

		case OBSTACLE_ROCK:

			// The rock is centred on its sprite and then pinned to the ground; its collision
			// diameter is the sprite width minus 5.
			rePosition(obstacles[obstacleArrayPosition], rock.getWidth(), rock.getHeight());

			obstacles[obstacleArrayPosition].width = rock.getWidth();
			obstacles[obstacleArrayPosition].height = rock.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = rock.getWidth() - 5;
			obstacles[obstacleArrayPosition].collissionHeight = rock.getWidth() - 5;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;
			break;

		case OBSTACLE_BOWLING_BALL:

			rePosition(obstacles[obstacleArrayPosition], bowlingBall.getWidth(), bowlingBall.getHeight());
			obstacles[obstacleArrayPosition].width = bowlingBall.getWidth();
			obstacles[obstacleArrayPosition].height = bowlingBall.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = bowlingBall.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = bowlingBall.getWidth();
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;

			break;

		case OBSTACLE_GRENADE:

			// The grenade keeps the given height; runGrenade takes over its position once it is
			// activated.
			rePosition(obstacles[obstacleArrayPosition], grenade.getWidth(), grenade.getHeight());
			obstacles[obstacleArrayPosition].width = grenade.getWidth();
			obstacles[obstacleArrayPosition].height = grenade.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = grenade.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = grenade.getHeight();
			break;

		case OBSTACLE_FLAME_THROWER:

			// The flame thrower is not re-centred; its collision box is offset 25 left and 10 up
			// from x, y.
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;

			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x - 25;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y - 10;
			obstacles[obstacleArrayPosition].collissionWidth = 25;
			obstacles[obstacleArrayPosition].collissionHeight = 25;
			break;

		case OBSTACLE_LASER:

			// The laser collides along the segment from its position to (endX, endY). rePosition
			// uses the height of one frame, which is the full sprite height divided by the frame
			// count.
			rePosition(obstacles[obstacleArrayPosition], laserGadget.getWidth(),
					laserGadget.getHeight() / laserGadget.getRawFrameCount());
			obstacles[obstacleArrayPosition].y2 = endY;
			obstacles[obstacleArrayPosition].x2 = endX;
			obstacles[obstacleArrayPosition].collissionType = Obstacle.COLLISSION_LINE;
			break;
		case OBSTACLE_TORCH:

			rePosition(obstacles[obstacleArrayPosition], torch.getWidth(), torch.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x - 15;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].collissionY - 10;
			break;

		case OBSTACLE_TRAP:
			// The trap is pinned to the ground at its placed x, with origX and origY recording
			// that spot.
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
			break;

		case OBSTACLE_CHAIN_SAW:

			// The chain saw collides over half its sprite width, with the centre moved 8 right and
			// 6 down.
			rePosition(obstacles[obstacleArrayPosition], chainSaw.getWidth(), chainSaw.getHeight());
			obstacles[obstacleArrayPosition].width = chainSaw.getWidth();
			obstacles[obstacleArrayPosition].height = chainSaw.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = chainSaw.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = chainSaw.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionX += 8;
			obstacles[obstacleArrayPosition].collissionY += 6;
			break;

		case OBSTACLE_BIRDIE:

			// The bird keeps origX so moveBackForNextLife can put it back after a lost life.
			rePosition(obstacles[obstacleArrayPosition], birdie.getWidth(), birdie.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].width = birdie.getWidth();
			obstacles[obstacleArrayPosition].height = birdie.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = birdie.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = birdie.getHeight();
			break;

		case OBSTACLE_SAW:

			rePosition(obstacles[obstacleArrayPosition], saw.getWidth(), saw.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
			break;

		case OBSTACLE_BATTERY:

			// The battery is pinned to the ground. It uses half the sprite width for both its size
			// and its collision box, and paintBattery draws sparks from its edges using that size.
			rePosition(obstacles[obstacleArrayPosition], battery.getWidth(), battery.getHeight());
			obstacles[obstacleArrayPosition].width = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].height = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionWidth = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;
			break;

		case OBSTACLE_FIREWORKS:

			// Fireworks collide as a rectangle the size of the sprite, centred on x, y.
			rePosition(obstacles[obstacleArrayPosition], fireworks.getWidth(), fireworks.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].width = fireworks.getWidth();
			obstacles[obstacleArrayPosition].height = fireworks.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = fireworks.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = fireworks.getHeight();
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y
					- obstacles[obstacleArrayPosition].collissionHeight / 2;
			obstacles[obstacleArrayPosition].collissionType = Obstacle.COLLISSION_RECT;
			break;

		case OBSTACLE_BARBWIRE:

			// Barbwire is centred half its height above the ground and collides as a rectangle the
			// size of its sprite.
			rePosition(obstacles[obstacleArrayPosition], barbwire.getWidth(), barbwire.getHeight());
			obstacles[obstacleArrayPosition].y = GROUND_Y - barbwire.getHeight() / 2;
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].width = barbwire.getWidth();
			obstacles[obstacleArrayPosition].height = barbwire.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = barbwire.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = barbwire.getHeight();
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y
					- obstacles[obstacleArrayPosition].collissionHeight / 2;
			obstacles[obstacleArrayPosition].collissionType = Obstacle.COLLISSION_RECT;
			break;

		case OBSTACLE_FAN:

			// The fan collides over its width minus 5, with the centre moved 5 left and 5 up.
			rePosition(obstacles[obstacleArrayPosition], fan.getWidth(), fan.getHeight());
			obstacles[obstacleArrayPosition].width = fan.getWidth();
			obstacles[obstacleArrayPosition].height = fan.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = fan.getWidth() - 5;
			obstacles[obstacleArrayPosition].collissionHeight = fan.getWidth() - 5;
			obstacles[obstacleArrayPosition].collissionX -= 5;
			obstacles[obstacleArrayPosition].collissionY -= 5;
			break;

		case OBSTACLE_STEAM_IRON:

			rePosition(obstacles[obstacleArrayPosition], iron.getWidth(), iron.getHeight());
			obstacles[obstacleArrayPosition].width = iron.getWidth();
			obstacles[obstacleArrayPosition].height = iron.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = iron.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = iron.getWidth();
			break;

		case OBSTACLE_MIXER:

			rePosition(obstacles[obstacleArrayPosition], mixer.getWidth(), mixer.getHeight());

			obstacles[obstacleArrayPosition].width = mixer.getWidth();
			obstacles[obstacleArrayPosition].height = mixer.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = mixer.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = mixer.getWidth() / 2;
			break;

		case OBSTACLE_HAEKSAKS:

			// Starts idle on its last frame; runHaeksaks animates it once activateHaeksaks has
			// run.
			rePosition(obstacles[obstacleArrayPosition], haeksaks.getWidth(), haeksaks.getHeight());
			obstacles[obstacleArrayPosition].running = false;
			obstacles[obstacleArrayPosition].frame = haeksaks.getRawFrameCount() - 1;
			obstacles[obstacleArrayPosition].width = haeksaks.getWidth()
					- (haeksaks.getWidth() >> 1);
			obstacles[obstacleArrayPosition].height = haeksaks.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = haeksaks.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = haeksaks.getHeight() / 2;

			break;

		case OBSTACLE_TALISMAN:
			// The mirror collides over a 10 by 10 box pinned to the ground.
			rePosition(obstacles[obstacleArrayPosition], mirror.getWidth(), mirror.getHeight());
			obstacles[obstacleArrayPosition].width = mirror.getWidth();
			obstacles[obstacleArrayPosition].height = mirror.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = 10;
			obstacles[obstacleArrayPosition].collissionHeight = 10;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;

			break;

		case OBSTACLE_BEE_HIVE:
			// The hive and its bees both start from (x, y) and are shifted 5 right and 5 down
			// after centring. The bees go into the very next slot, which runObstacles and
			// testCollission reach as the hive's index + 1.
			rePosition(obstacles[obstacleArrayPosition], beeHive.getWidth(), beeHive.getHeight());
			obstacles[obstacleArrayPosition].width = beeHive.getWidth() / 2;
			obstacles[obstacleArrayPosition].height = beeHive.getHeight() / 2;
			obstacles[obstacleArrayPosition].collissionWidth = beeHive.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = beeHive.getWidth() / 2;
			obstacles[obstacleArrayPosition].origY += 5;
			obstacles[obstacleArrayPosition].collissionY += 5;
			obstacles[obstacleArrayPosition].origX += 5;
			obstacles[obstacleArrayPosition].collissionX += 5;

			// Make the bees
			obstacleArrayPosition++;
			// Because the counter has just advanced, the rePosition call below acts on the bees
			// slot; rePosition writes to obstacles[obstacleArrayPosition].
			obstacles[obstacleArrayPosition] = new Obstacle(x, y, 20, 20);
			obstacles[obstacleArrayPosition].obstacleType = OBSTACLE_BEES;
			rePosition(obstacles[obstacleArrayPosition], bees.getWidth(), bees.getHeight());
			obstacles[obstacleArrayPosition].width = bees.getWidth() / 2;
			obstacles[obstacleArrayPosition].height = bees.getHeight() / 2;
			obstacles[obstacleArrayPosition].collissionWidth = bees.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = bees.getWidth() / 2;
			obstacles[obstacleArrayPosition].origY += 5;
			obstacles[obstacleArrayPosition].collissionY += 5;
			obstacles[obstacleArrayPosition].origX += 5;
			obstacles[obstacleArrayPosition].collissionX += 5;
			break;

		case OBSTACLE_GASOLINE:
			// Gasoline is centred using half its sprite size, a quarter-sprite shift, while its
			// width and height stay at full size.
			rePosition(obstacles[obstacleArrayPosition],
					gasoline.getWidth() / 2, gasoline.getHeight() / 2);

			obstacles[obstacleArrayPosition].width = gasoline.getWidth();
			obstacles[obstacleArrayPosition].height = gasoline.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = gasoline
					.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = gasoline
					.getWidth() / 2;
			break;

		}
		// Shared advance for every case; the hive case has already advanced once more.
		obstacleArrayPosition++;
	}

	// Centres the current obstacle on a sprite of the given size
	private static void rePosition(Obstacle obstacle, int width, int height) {

		// Writes to the slot at obstacleArrayPosition, so it has to run before the counter moves
		// past the obstacle being built. It adds half the size: a 30 by 20 sprite moves the
		// obstacle 15 right and 10 down.
		obstacles[obstacleArrayPosition].x += width >> 1;
		obstacles[obstacleArrayPosition].y += height >> 1;

		// The collision centre restarts at the new position; callers add their own offsets
		// afterwards.
		obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
		obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y;

	}

	private static void createBranches(int index) {

		if (obstacles[index] != null && (obstacles[index].obstacleType == OBSTACLE_LASER
				|| obstacles[index].obstacleType == OBSTACLE_SAW
				|| obstacles[index].obstacleType == OBSTACLE_BEE_HIVE
				|| obstacles[index].obstacleType == OBSTACLE_MIXER
				|| obstacles[index].obstacleType == OBSTACLE_HAEKSAKS
				|| obstacles[index].obstacleType == OBSTACLE_CHAIN_SAW
				|| obstacles[index].obstacleType == OBSTACLE_STEAM_IRON
				|| obstacles[index].obstacleType == OBSTACLE_FAN
				|| obstacles[index].obstacleType == OBSTACLE_TORCH)) {

			// findTree returns the first tree in array order that is within range, not the nearest
			// one.
			Obstacle tree = findTree(obstacles[index].x, 90);

			if (tree != null) {

				// Tree x minus obstacle x picks the shape. From -19 to 29 gives a left branch at
				// the obstacle, below -50 a right branch ending at it, and from -50 to -20 a
				// middle branch centred on it. With the tree at 500 and the obstacle at 540 the
				// value is -40, so a middle branch is drawn from 540 minus half the branch width.
				// Values from 30 to 89 find a tree but get no branch.
				int branchValue = tree.x - obstacles[index].x;

				if ((188 - obstacles[index].y) > 35) {

					if (branchValue > -20 && branchValue < 30) {
						obstacles[index].BRANCH = Obstacle.BRANCH_LEFT;
						obstacles[index].branchX = obstacles[index].x;
						obstacles[index].branchY = obstacles[index].y;
					}

					if (branchValue < -50) {
						obstacles[index].BRANCH = Obstacle.BRANCH_RIGHT;
						obstacles[index].branchX = obstacles[index].x - branches.getWidth();
						obstacles[index].branchY = obstacles[index].y;
					}

					if (branchValue >= -50 && branchValue <= -20) {
						obstacles[index].BRANCH = Obstacle.BRANCH_MID;
						obstacles[index].branchX = obstacles[index].x - (branches.getWidth() >> 1);
						obstacles[index].branchY = obstacles[index].y;
					}

					// laser gadget
					if (obstacles[index].obstacleType == OBSTACLE_LASER) {
						// A laser's branch is lowered by the gadget sprite's full height minus 10.
						obstacles[index].branchY += laserGadget.getHeight() - 10;
					}
				}
			}
		}
	}

    /**
     * Writes a new particle into the next slot of the back, front or fire pool. Off-screen
     * requests are dropped unless x is -1 or a load screen is up, and gore requests stop once
     * their budget is spent. The type % 50 case sets position, speeds and direction; then every
     * case gets its type, the alive flag and a start frame. Slots are reused round-robin whether
     * or not the old particle is still alive.
     */
    protected static void addParticle(int type, int x, int y, boolean front) {
        // An x of -1 stands for the rope position and skips the view test; while a load screen is
        // set, every request is accepted.
        if ((!viewPort.contains(x, y) && x != -1) && FlippysFlyingFrenzy.loadScreen == null) {
            return;
        }

        // Each gore kind spends its budget here; a request with none left returns before taking a
        // slot.
        if (type == PARTICLE_GORE_EYE && EYES_LEFT > 0) {
            EYES_LEFT--;
        } else if (type == PARTICLE_GORE_EYE && EYES_LEFT == 0) {
            return;
        }

        if (type == PARTICLE_GORE_EAR && EARS_LEFT > 0) {
            EARS_LEFT--;
        } else if (type == PARTICLE_GORE_EAR && EARS_LEFT == 0) {
            return;
        }

        if (type == PARTICLE_GORE_BRAIN && BRAINS_LEFT > 0) {
            BRAINS_LEFT--;
        } else if (type == PARTICLE_GORE_BRAIN && BRAINS_LEFT == 0) {
            return;
        }

        if (type == PARTICLE_GORE_GUT && GUTS_LEFT > 0) {
            GUTS_LEFT--;
        } else if (type == PARTICLE_GORE_GUT && GUTS_LEFT == 0) {
            return;
        }

        if (type == PARTICLE_GORE_LEG && LEGS_LEFT > 0) {
            LEGS_LEFT--;
        } else if (type == PARTICLE_GORE_LEG && LEGS_LEFT == 0) {
            return;
        }

        if (type == PARTICLE_GORE_ARM && ARMS_LEFT > 0) {
            ARMS_LEFT--;
        } else if (type == PARTICLE_GORE_ARM && ARMS_LEFT == 0) {
            return;
        }

        if (type == PARTICLE_GORE_HEAD && HEADS_LEFT > 0) {
            HEADS_LEFT--;
        } else if (type == PARTICLE_GORE_HEAD && HEADS_LEFT == 0) {
            return;
        }

        // The back pool wraps at 150 and the front pool at 50, overwriting the oldest slot; the
        // fire pool index only climbs.
        int id = 0;
        if (type != PARTICLE_FIRE) {
            if (!front) {
                currentParticlePool = particles;
                id = particleCount;
                particleCount++;
                particleCount %= MAX_PARTICLES;
            } else {
                currentParticlePool = frontParticles;
                id = frontParticleCount;
                frontParticleCount++;
                frontParticleCount %= 50;
            }
        } else {
            currentParticlePool = fireParticles;
            id = fireParticleCount;
            fireParticleCount++;
        }

        // Field 0 is x and field 1 is y, both in 1/256 pixel. A positive field 4 makes
        // runParticles subtract the x speed, so the particle moves left. Field 7 at -1 means
        // rising while the y speed in field 3 is at least 200. Field 6 is used as the size.
        switch (type % 50) {
            // Dust and smoke default to the torso x and the ground when given -1. Their upward
            // speed of 202 to 251 puts them in the rising phase. Size is 8 plus getRandom() % 6,
            // which spans -5 to 5, giving 3 to 13.
            case 1:
                if (x == -1) {
                    currentParticlePool[id][0] = FlippysFlyingFrenzy.game.rope.torso[0] << 8;
                } else {
                    currentParticlePool[id][0] = x << 8;
                }
                if (y == -1) {
                    currentParticlePool[id][1] = GROUND_Y << 8;
                } else {
                    currentParticlePool[id][1] = y << 8;
                }
                currentParticlePool[id][2] = Math.abs(getRandom() % 100);
                currentParticlePool[id][3] = 202 + Math.abs(getRandom() % 50);
                currentParticlePool[id][4] = getRandom() % 2;
                currentParticlePool[id][6] = 8 + getRandom() % 6;
                currentParticlePool[id][7] = -1;
                break;
            // resetFireParticle sets this particle's position at the ground around x and gives it
            // its upward speed.
            case 2:
                currentParticlePool[id][1] = y - Math.abs((getRandom() % 120)) << 8;
                resetFireParticle(x, currentParticlePool[id]);
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
            // Welding sparks burst outward in rings, and the slot number picks both ring and
            // angle. id % 72 chooses radius 7, 4, 2 or 10 in blocks of 18, and id % 18 chooses a
            // 20-degree step. Slot 20, for example, gets radius 4 and an angle of 40 degrees, with
            // the cosine read 90 entries further on, at 130.
            case 7:

                currentParticlePool[id][0] = x << 8;
                currentParticlePool[id][1] = y << 8;

                int radius = 10;

                if (id % 72 < 18) {
                    radius = 7;
                } else if (id % 72 >= 18 && id % 72 < 36) {
                    radius = 4;
                } else if (id % 72 >= 36 && id % 72 < 54) {
                    radius = 2;
                }

                short sinX = Setup.sinus[(id % 18) * 20];
                short sinY = Setup.sinus[((id % 18) * 20 + 90) % 360];

                // Zero sine values become 1 so the sign division below never divides by zero.
                if (sinX == 0) {
                    sinX = 1;
                }
                if (sinY == 0) {
                    sinY = 1;
                }

                currentParticlePool[id][2] = Math.abs(sinX * radius);
                currentParticlePool[id][3] = Math.abs(sinY * radius);

                int dirX = sinX / Math.abs(sinX);
                currentParticlePool[id][4] = dirX;

                int dirY = sinY / Math.abs(sinY);
                currentParticlePool[id][7] = dirY;

                break;
            // Attached flames store a pixel offset from the torso, from -11 to 1 on each axis, not
            // a 1/256 position. The painter and runParticles add the current torso position.
            case 19:
                currentParticlePool[id][0] = getRandom() % 7 - 5;
                currentParticlePool[id][1] = getRandom() % 7 - 5;
                currentParticlePool[id][2] = 0;
                currentParticlePool[id][3] = 0;
                currentParticlePool[id][4] = 0;
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
            // Starts a blood trail only when none is running and damage exceeds 200. The trail
            // starts 6 pixels right of the torso, on the ground, with length 0; runParticles
            // lengthens it.
            case 11:
                if (currentBloodTrail == -1
                        && Rope.CURRENT_DAMAGE > 200) {
                    currentBloodTrail = id;
                    currentParticlePool[id][0] = (FlippysFlyingFrenzy.game.rope.torso[0] + 6) << 8;
                    currentParticlePool[id][1] = GROUND_Y << 8;
                    currentParticlePool[id][6] = 0;
                }
                break;
            // Blood launches from the torso. Its speed is the rope's element-4 velocity plus 10,
            // or, when sawAccellerate is set, a burst of 1000 to 4499 across and up to 1499
            // upward. It travels the same horizontal way as the rope: a leftward rope gives
            // direction 1, which makes runParticles subtract.
            case 0:
                currentParticlePool[id][0] = FlippysFlyingFrenzy.game.rope.torso[0] << 8;
                currentParticlePool[id][1] = FlippysFlyingFrenzy.game.rope.torso[1] << 8;

                if (!sawAccellerate) {
                    currentParticlePool[id][2] = 10 + Math.abs(FlippysFlyingFrenzy.game.rope.vectorX[4]);
                    currentParticlePool[id][3] = 10 + Math.abs(FlippysFlyingFrenzy.game.rope.vectorY[4]);
                } else {
                    currentParticlePool[id][2] = 1000 + Math.abs(getRandom() % 3500);
                    currentParticlePool[id][3] = Math.abs(getRandom() % 1500);
                    sawAccellerate = false;
                }

                currentParticlePool[id][4] = -1;

                if (FlippysFlyingFrenzy.game.rope.vectorX[4] < 0) {
                    currentParticlePool[id][4] = 1;
                }
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
            // Gore uses the same launch as blood, but with a lower burst floor of 700.
            // noAccelleration then zeroes both speeds, so the piece stays where it appears.
            case 13:
                currentParticlePool[id][0] = FlippysFlyingFrenzy.game.rope.torso[0] << 8;
                currentParticlePool[id][1] = FlippysFlyingFrenzy.game.rope.torso[1] << 8;

                if (!sawAccellerate) {
                    currentParticlePool[id][2] = 10 + Math.abs(FlippysFlyingFrenzy.game.rope.vectorX[4]);
                    currentParticlePool[id][3] = 10 + Math.abs(FlippysFlyingFrenzy.game.rope.vectorY[4]);
                } else {
                    currentParticlePool[id][2] = 700 + Math.abs(getRandom() % 3500);
                    currentParticlePool[id][3] = Math.abs(getRandom() % 1500);
                    sawAccellerate = false;
                }

                currentParticlePool[id][4] = -1;

                if (FlippysFlyingFrenzy.game.rope.vectorX[4] < 0) {
                    currentParticlePool[id][4] = 1;
                }
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;

                if (noAccelleration) {
                    currentParticlePool[id][2] = 0;
                    currentParticlePool[id][3] = 0;
                    noAccelleration = false;
                }
                break;
            case 17:
                //x,y,xSpeed,ySpeed,xDirection,frameType,frameSpeed,yDirection,
                //lastFrame,frameTicks
                currentParticlePool[id][0] = x << 8;
                currentParticlePool[id][1] = y << 8;
                // Sparks rise at 500 to 549 with up to 249 across. The x direction and y phase
                // each come out as -1, 0 or 1.
                currentParticlePool[id][2] = Math.abs(getRandom() % 250);
                currentParticlePool[id][3] = 500 + Math.abs(getRandom() % 50);
                currentParticlePool[id][4] = getRandom() % 2;
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = getRandom() % 2;
                break;
            // Lake bubbles default to the torso x and 4 pixels above the ground. runParticles
            // moves them by speed times field 7, so they rise, sink or hold still.
            case 3:
                if (x == -1) {
                    currentParticlePool[id][0] = FlippysFlyingFrenzy.game.rope.torso[0] << 8;
                } else {
                    currentParticlePool[id][0] = x << 8;
                }
                if (y == -1) {
                    currentParticlePool[id][1] = (GROUND_Y - 4) << 8;
                } else {
                    currentParticlePool[id][1] = y << 8;
                }
                currentParticlePool[id][2] = 20 + Math.abs(getRandom() % 64);
                currentParticlePool[id][3] = 20 + Math.abs(getRandom() % 64);
                currentParticlePool[id][4] = getRandom() % 2;
                currentParticlePool[id][7] = getRandom() % 2;
                break;
            // Flames get direction 1, so they travel left at 700 to 1149 while rising at 300 to
            // 649.
            case 6:
                currentParticlePool[id][0] = x << 8;
                currentParticlePool[id][1] = y << 8;
                currentParticlePool[id][2] = 700 + Math.abs(getRandom() % 450);
                currentParticlePool[id][3] = 300 + Math.abs(getRandom() % 350);
                currentParticlePool[id][4] = 1;
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
            // Explosion debris shoots up fast, at 3000 to 6499, and runParticles trails small
            // smoke behind it.
            case 9:
                currentParticlePool[id][0] = x << 8;
                currentParticlePool[id][1] = y << 8;
                currentParticlePool[id][2] = 300 + Math.abs(getRandom() % 1500);
                currentParticlePool[id][3] = 3000 + Math.abs(getRandom() % 3500);
                currentParticlePool[id][4] = getRandom() % 2;
                currentParticlePool[id][6] = 3 + getRandom() % 2;
                currentParticlePool[id][7] = -1;
                break;
        }

        currentParticlePool[id][5] = type;
        currentParticlePool[id][9] = 1;
        if (FlippysFlyingFrenzy.game != null) {
            // The start frame drives age-based animation and lifetimes. Dust, smoke and welding
            // sparks are backdated by up to 29 frames, and small smoke by 15 to 29, so a burst of
            // them ages and expires at staggered times.
            currentParticlePool[id][8] = FlippysFlyingFrenzy.game.curFrame;

            if (type == PARTICLE_DUST
                    || type == PARTICLE_SMOKE
                    || type == PARTICLE_WELDING_SPARKS) {
                currentParticlePool[id][8] -= Math.abs(getRandom() % 30);
            }

            if (type == PARTICLE_SMOKE_SMALL) {
                currentParticlePool[id][8] -= 15 + Math.abs(getRandom() % 15);
            }
        } else {
            // Without a running game the start frame is 0.
            currentParticlePool[id][8] = 0;
        }
    }

    /**
     * Respawns a fire particle at the ground within 9 pixels of x and steers it back toward x. The
     * x speed is 10 per pixel of offset, and the direction closes the gap under runFireParticles.
     * With x 100 and an offset of +4, the particle starts at 104 with speed 40 and direction 1,
     * drifting left. Upward speed is 250 to 369.
     */
    private static void resetFireParticle(int x, int particle[]) {
        particle[0] = (x + getRandom() % 10) << 8;
        particle[1] = GROUND_Y << 8;
        particle[2] = Math.abs(x - (particle[0] >> 8)) * 10;
        particle[3] = 250 + Math.abs((getRandom() % 120));
        particle[4] = -1;
        if ((particle[0] >> 8) > x) {
            particle[4] = 1;
        }
    }

    /**
     * Draws the world layers behind the HUD: the background with the close trees, the back
     * particles, the obstacle window, and then the talisman cloud.
     */
    protected void paint(Graphics graphics) {
        paintBackground(graphics);
        paintParticles(graphics, Level.particles);
        paintObstacles(graphics, obstacles, obstacleFirst, obstacleLookAhead);
        // From 30 frames after the talisman hit, a flashing spark runs from the cloud to the torso
        // on frames 0 to 6 of every 20. These are the same frames on which runFrame scores and
        // vibrates.
        if (talismanActive) {
            if (FlippysFlyingFrenzy.game.curFrame - talisManHitFrame > 30) {
                if (FlippysFlyingFrenzy.game.curFrame % 20 < 7) {
                    paintSpark(graphics,
                            talismanCloudX,
                            FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1],
                            FlippysFlyingFrenzy.game.rope.torso[0],
                            FlippysFlyingFrenzy.game.rope.torso[1],
                            true, 10, true);
                }
            }
            // The cloud follows the chopper's height and bobs using the bird sine table.
            thundercloud.paint(graphics,
                    talismanCloudX - realX - (thundercloud.getWidth() >> 1),
                    FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1] - realY - (thundercloud.getHeight() >> 1) + birdSinus[FlippysFlyingFrenzy.game.curFrame % birdSinus.length]);
        }
    }

    /**
     * Draws above the world: a crash explosion, the front obstacles and particles, the lives
     * count, the combo bar over five steps, and the six-digit score right-aligned at the top. The
     * foreground bushes come last so they cover everything else.
     */
    protected void paintOverlay(Graphics graphics) {
        // The crash explosion is timed from rope.heliCrashFrame through the startframe path of
        // paintExplosion.
        if (FlippysFlyingFrenzy.game.rope != null && FlippysFlyingFrenzy.game.rope.heliCrash) {
            paintExplosion(graphics, 75, null, FlippysFlyingFrenzy.game.rope.heliCrashPoint[0], FlippysFlyingFrenzy.game.rope.heliCrashPoint[1], FlippysFlyingFrenzy.game.rope.heliCrashFrame);
        }

        paintObstacles(graphics, obstaclesFront, 0, obstaclesFront.length);
        paintParticles(graphics, frontParticles);
        life.paint(graphics, 2, 2);
        // Lives are shown as one digit, just right of the icon and overlapping its last 4 pixels.
        paintNumber(graphics, Rope.CURRENT_LIFES + "", 2 + life.getWidth() - 4, 2, 1);
        paintComboBar(graphics, 5, comboCount, 5);
        // The score's x leaves room for six glyphs spaced width - 4 apart, plus a 4-pixel margin.
        paintNumber(graphics, Rope.CURRENT_SCORE + "", FlippysFlyingFrenzy.SCREEN_WIDTH - 6 * (font.getWidth() - 4) - 4, 2, 6);
        paintBushes(graphics);
    }

    /**
     * Draws all unlit segments, then the lit ones clipped to value out of max of the bar's width.
     * It then restores the full-screen clip so later drawing is not cut off.
     */
    protected static void paintComboBar(Graphics graphics, int segments, int value, int max) {
        graphics.getClipX();
        graphics.getClipY();
        graphics.getClipWidth();
        graphics.getClipHeight();
        // Centres the bar: half the screen width minus half the total segment width, nudged 8
        // pixels left.
        int startX = (FlippysFlyingFrenzy.SCREEN_WIDTH >> 1) - segments * (combo_off.getWidth() >> 1) - 8;
        for (int i = 0; i < segments; i++) {
            combo_off.paint(graphics, startX + i * combo_off.getWidth(), 2);
        }
        // clip the lit segments to the filled share of the bar
        graphics.clipRect(startX, 2, Game.getPercent(segments * combo_on.getWidth(), Game.getPercentOf(max, value)),
                combo_on.getHeight());
        // blink for a short while after a combo has started
        if (FlippysFlyingFrenzy.game.curFrame - lastComboStartFrame >= 20
                || FlippysFlyingFrenzy.game.curFrame - lastComboStartFrame < 20 && FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
            for (int i = 0; i < segments; i++) {
                combo_on.paint(graphics, startX + i * combo_on.getWidth(), 2);
            }
        }
        // clipRect only narrows the clip, so this reset must happen before anything else is drawn.
        graphics.setClip(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
    }

    /**
     * Scrolls three bushes along the bottom edge at twice the camera speed. A bush more than two
     * widths past the left edge moves to a random spot up to one screen beyond the right edge, on
     * a random frame 0 or 1.
     */
    private void paintBushes(Graphics graphics) {
        for (int i = 0; i < bushData.length; i += 2) {
            bush.setFrame(bushData[i]);
            if (bushData[i + 1] - realX * 2 < -bush.getWidth() * 2) {
                bushData[i + 1] = realX * 2 + FlippysFlyingFrenzy.SCREEN_WIDTH + Math.abs(getRandom() % FlippysFlyingFrenzy.SCREEN_WIDTH);
                bushData[i] = Math.abs(getRandom() % 2);
            }
            bush.setFrame(bushData[i]);
            bush.paint(graphics,
                    bushData[i + 1] - realX * 2,
                    FlippysFlyingFrenzy.SCREEN_HEIGHT - bush.getHeight());
        }
    }

	/**
	 * Draws mapTraversed entries from index offset, skipping empty slots. For each obstacle it
	 * first draws any branch it hangs from, then the type's own painter. It serves the obstacle
	 * window, the close trees and the front list; x and y are world coordinates, so each painter
	 * subtracts realX and realY.
	 */
	protected void paintObstacles(Graphics g, Obstacle obstacles[],
			int offset, int mapTraversed) {

		for (int obs = offset; obs < offset + mapTraversed; obs++) {
			if (obstacles[obs] == null) {
				continue;
			}

			// Builds the obstacle's drawing box, centred on its x, y, and skips the obstacle when
			// Obstacle.intersects reports no overlap with it.
			tempParticleRect.x = obstacles[obs].x
					- (obstacles[obs].width >> 1);
			tempParticleRect.y = obstacles[obs].y
					- (obstacles[obs].height >> 1);
			tempParticleRect.width = obstacles[obs].width;
			tempParticleRect.height = obstacles[obs].height;

			if (!(obstacles[obs].intersects(tempParticleRect))) {
				continue;
			}

			// BRANCH: -100 = no branch, -1 / 1 / 0 select the branch frame
			if (obstacles[obs].BRANCH != -100) {
				// For a left branch the leaf cluster is centred on the branch's top-left corner;
				// right and middle branches centre it on their right end and midpoint.
				if (obstacles[obs].BRANCH == Obstacle.BRANCH_LEFT) {
					branches.setFrame(0);
					branches.setPosition(obstacles[obs].branchX - realX,
							obstacles[obs].branchY - realY);
					branches.paint(g, branches.x, branches.y);

					leafClusters.setFrame(1);
					leafClusters.setPosition(branches.x
							- (leafClusters.getWidth() >> 1), branches.y
							- (leafClusters.getHeight() >> 1));
					leafClusters.paint(g, leafClusters.x, leafClusters.y);
				}
				if (obstacles[obs].BRANCH == Obstacle.BRANCH_RIGHT) {
					branches.setFrame(2);
					branches.setPosition(obstacles[obs].branchX - realX,
							obstacles[obs].branchY - realY);
					branches.paint(g, branches.x, branches.y);

					leafClusters.setFrame(1);
					leafClusters.paint(g, branches.x
							- (leafClusters.getWidth() >> 1)
							+ branches.getWidth(), branches.y
							- (leafClusters.getHeight() >> 1));
				}
				if (obstacles[obs].BRANCH == Obstacle.BRANCH_MID) {
					branches.setFrame(1);
					branches.setPosition(obstacles[obs].branchX - realX,
							obstacles[obs].branchY - realY);
					branches.paint(g, branches.x, branches.y);

					leafClusters.setFrame(1);
					leafClusters.paint(g, branches.x
							- (leafClusters.getWidth() >> 1)
							+ (branches.getWidth() >> 1), branches.y
							- (leafClusters.getHeight() >> 1));

				}
			}
			int explosionTime = FlippysFlyingFrenzy.game.curFrame
					- obstacles[obs].startFrame;
			switch (obstacles[obs].obstacleType) {

			case OBSTACLE_TEST:

				g.setColor(0x000000);
				g.fillArc(obstacles[obs].x - realX
						- (obstacles[obs].width >> 1), obstacles[obs].y
						- realY - (obstacles[obs].height >> 1),
						obstacles[obs].width, obstacles[obs].height, 0, 360);
				break;

			case OBSTACLE_FIRE:

				paintFire(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case OBSTACLE_ACIDLAKE:

				paintAcidLake(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width);
				break;

			case OBSTACLE_POWERLINE:

				paintPowerLine(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width, obstacles[obs].height,
						obstacles[obs], true);
				break;

			case OBSTACLE_BATTERING_RAM:

				paintBatteringRam(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width, obstacles[obs].height,
						obstacles[obs].origX, 0);

				break;

			case OBSTACLE_ROCK:
				paintRock(g, obstacles[obs].x, obstacles[obs].y);
				break;

			// Trees are drawn at the fixed TRUNK_CLOSE_Y line, not at their obstacle y.
			case OBSTACLE_TREE:
				paintTreeClose(g, obstacles[obs].x - realX, TRUNK_CLOSE_Y
						- realY);

				break;

			case OBSTACLE_BOWLING_BALL:

				paintBowlingBall(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].frame);
				break;

			case OBSTACLE_GRENADE:

				paintGrenade(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].explosionStartFrame,
						obstacles[obs].activated, obstacles[obs].startFrame,
						obstacles[obs]);

				break;
			case OBSTACLE_FLAME_THROWER:
				paintFlameThrower(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width, obstacles[obs].height);

				break;

			case OBSTACLE_LASER:

				paintLaser(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].x2, obstacles[obs].y2, obstacles[obs],
						true);

				break;
			case OBSTACLE_TORCH:
				paintTorch(g, obstacles[obs].x, obstacles[obs].y);
				break;

			// Trap animation: the frame is the frames since activation, counted from particle[8],
			// clamped to the last frame so it plays once and holds.
			case OBSTACLE_TRAP:
				int frame = 0;
				if (obstacles[obs].activated) {
					frame = FlippysFlyingFrenzy.game.curFrame
							- obstacles[obs].particle[8];
					if (frame > trap.getRawFrameCount() - 1) {
						frame = trap.getRawFrameCount() - 1;
					}
				}
				trap.setFrame(frame);
				paintTrap(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case OBSTACLE_CHAIN_SAW:

				paintChainSaw(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case OBSTACLE_BIRDIE:

				// A bird hit by the chopper loses solid and is no longer drawn.
				if (obstacles[obs].solid) {
					paintBirdie(g, obstacles[obs].x, obstacles[obs].y);
				}
				break;

			case OBSTACLE_BATTERY:

				paintBattery(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs], true);
				break;

			case OBSTACLE_FIREWORKS:

				// Fireworks disappear once they have gone off.
				if (!obstacles[obs].activated) {
					paintFireworks(g, obstacles[obs].x, obstacles[obs].y);
				}
				break;

			case OBSTACLE_BARBWIRE:

				paintBarbwire(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case OBSTACLE_SAW:

				paintSaw(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_TALISMAN:
				paintTalisman(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_FAN:
				paintFan(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_STEAM_IRON:
				paintSteamIron(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_MIXER:
				paintMixer(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_HAEKSAKS:
				paintHaekSaks(g, obstacles[obs].x, obstacles[obs].y, obstacles[obs].frame);
				break;
			case OBSTACLE_BEE_HIVE:
				paintBeeHive(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_BEES:
				paintBees(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case OBSTACLE_GASOLINE:
				paintGasoline(g, obstacles[obs].x, obstacles[obs].y, obstacles[obs]);
				break;
			default:
				break;
			}
		}
	}

	protected static void paintHaekSaks(Graphics g, int x, int y) {
		haeksaks.setFrame(0);
		haeksaks.paint(g, x - realX, y - realY);
	}

	protected static void paintHaekSaks(Graphics g, int x, int y, int frame) {
		haeksaks.setFrame(frame);
		haeksaks.paint(g, x - realX, y - realY);
	}

	/**
	 * Draws the can on its current frame. Past frame 2, it records the explosion start once,
	 * playing the sound at that moment, and paints the explosion from then on.
	 */
	protected static void paintGasoline(Graphics g, int x, int y, Obstacle obstacle) {
		gasoline.setFrame(obstacle.frame);
		gasoline.paint(g, x - realX, y - realY);

		// Frames beyond 2 are the burst; the first such paint starts the explosion clock that
		// paintExplosion counts from.
		if (obstacle != null && obstacle.frame > 2) {
			if (obstacle.explosionStartFrame == -1) {
				GameAudio.playAmr(GameAudio.SFX_EXPLOSION);
				obstacle.explosionStartFrame = FlippysFlyingFrenzy.game.curFrame;
			}
			paintExplosion(g, 75, obstacle, obstacle.x, obstacle.y, -1);
		}
	}

	protected static void paintGasoline(Graphics g, int x, int y) {
		gasoline.setFrame(0);
		gasoline.paint(g, x - realX, y - realY);
	}

	/**
	 * Advances the shared mixer frame on frames where curFrame % 3 == 1, wrapping after the last
	 * frame, then draws at the obstacle position.
	 */
	protected static void paintMixer(Graphics g, int x, int y) {
		if (FlippysFlyingFrenzy.game.curFrame % 3 == 1) {
			if (++mixerFrame > mixer.getRawFrameCount() - 1) {
				mixerFrame = 0;
			}
			mixer.setFrame(mixerFrame);
		}
		mixer.paint(g, x - realX, y - realY);
	}

	/**
	 * Returns the first tree in array order whose x lies within range of x, or null if there is
	 * none.
	 */
	private static Obstacle findTree(int x, int range) {

		for (int i = 0; i < trees.length; i++) {
			if (trees[i] == null) {
				continue;
			}
			if (Math.abs(x - trees[i].x) < range) {
				return trees[i];
			}
		}
		return null;
	}

	/**
	 * Draws a flickering flame ellipse, with a smaller bright one inside, behind the rocket;
	 * getRandom() % 3 varies the size by -2 to 2 on each call.
	 */
	protected static void paintFireworks(Graphics g, int x, int y) {
		int random = getRandom() % 3;
		int width1 = 20 + random;
		int height1 = 8 + random;
		g.setColor(0xffa200);
		g.fillArc(x + (fireworks.getWidth() >> 1) - realX - 15, y
				- (height1 >> 1) - realY + 3, width1, height1, 0, 360);
		g.setColor(0xffed51);
		g.fillArc(x + (fireworks.getWidth() >> 1) - realX - 15, y - height1 / 4
				- realY + 3, (width1 >> 1) + 3, height1 >> 1, 0, 360);
		fireworks.paint(g, x - realX - (fireworks.getWidth() >> 1), y - realY
				- (fireworks.getHeight() >> 1));

	}

	/**
	 * Draws a battery. When it is the battery touched on this step and alive is set, sparks run
	 * from its top and both sides to the head or the chopper. Two short ambient sparks also
	 * flicker during frames 0 to 7 and 6 to 10 of every 30.
	 */
	protected static void paintBattery(Graphics g, int x, int y,
			Obstacle obstacle, boolean alive) {
		battery.paint(g, x - realX - (battery.getWidth() >> 1), y - realY
				- (battery.getHeight() >> 1));
		// Spark anchor points use the obstacle's size when one is given, and the sprite's size
		// otherwise.
		int xObs = battery.getWidth();
		int yObs = battery.getHeight();
		if (obstacle != null) {
			xObs = obstacle.width;
			yObs = obstacle.height;
		}
		if (alive) {
			if (batteryObs == obstacle) {
				paintSpark(g, x, y + (yObs >> 1),
						FlippysFlyingFrenzy.game.rope.head[0],
						FlippysFlyingFrenzy.game.rope.head[1], true, 10, false);
				paintSpark(g, x - (xObs >> 1), y,
						FlippysFlyingFrenzy.game.rope.head[0],
						FlippysFlyingFrenzy.game.rope.head[1], false, 10, false);
				paintSpark(g, x + (xObs >> 1), y,
						FlippysFlyingFrenzy.game.rope.head[0],
						FlippysFlyingFrenzy.game.rope.head[1], false, 10, false);
			}

			if (batteryObsFlippy == obstacle) {
				paintSpark(g, x, y + (yObs >> 1),
						FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
						FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1],
						true, 10, false);
				paintSpark(g, x - (xObs >> 1), y,
						FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
						FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1],
						false, 10, false);
				paintSpark(g, x + (xObs >> 1), y,
						FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
						FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1],
						false, 10, false);
			}
		}
		if ((Game.curFrame % 30) < 8) {
			paintSpark(g, x - 10, y - 5 - 5, x + 10, y - 5, false, 10, false);

		}
		if ((Game.curFrame % 30) >= 6
				&& (Game.curFrame % 30) < 11) {
			paintSpark(g, x, y + 8 - 5 - 5,
					x + 10, y - 5, false, 10, false);
		}
	}

	protected static void paintSaw(Graphics g, int x, int y) {
		saw.paint(g, x - realX - (saw.getWidth()) / 2, y - realY
				- (saw.getHeight()) / 2);
	}

	/**
	 * Paints the trap obstacle graphic
	 */
	protected static void paintTrap(Graphics g, int x, int y) {
		trap.paint(g, x - realX - (trap.getWidth()) / 2, y - realY
				- (trap.getHeight()) / 2);
	}

	/**
	 * Draws the gadget, a beam of two or four lines in random orange shades and stroke styles, and
	 * two spark particles at the beam's end on every call, so painting also feeds the particle
	 * pool. While this laser is the one touching the torso, smoke rises from the torso every other
	 * frame.
	 */
	protected static void paintLaser(Graphics g, int x, int y, int x2, int y2,
			Obstacle laserRoot, boolean alive) {
		laserGadget.setFrame((FlippysFlyingFrenzy.game.curFrame / 2)
				% laserGadget.getRawFrameCount());
		laserGadget.paint(g, x - 5 - realX, y - 5 - realY);
		int xFrom = x;
		int yFrom = y;
		int xTo = x2;
		int yTo = y2;

		if (laser == laserRoot && alive) {
			if(FlippysFlyingFrenzy.game.curFrame%2==0)
			addParticle(PARTICLE_SMOKE, FlippysFlyingFrenzy.game.rope.torso[0],
					FlippysFlyingFrenzy.game.rope.torso[1], false);
		}
		// Red is fixed and green varies from 150 to 254; the optional pair of lines below uses 125
		// to 179.
		g.setColor(255, 150 + Math.abs((getRandom() % 105)), 0);
		g.setStrokeStyle(Graphics.SOLID);
		// The sign of the next stored random value chooses a dotted or solid stroke; with only 20
		// stored values the pattern repeats.
		if (getRandom() > 0) {
			g.setStrokeStyle(Graphics.DOTTED);
		}
		g.drawLine(xFrom - realX, yFrom - realY, xTo - realX, yTo - realY);
		g.drawLine(xFrom - realX + 1, (yFrom) - realY, xTo - realX + 1, yTo
				- realY);
		if (getRandom() > 0) {
			g.setStrokeStyle(Graphics.SOLID);
			if (getRandom() > 0) {
				g.setStrokeStyle(Graphics.DOTTED);
			}
			g.setColor(255, 125 + Math.abs((getRandom() % 55)), 0);
			g.drawLine(xFrom - realX + 2, (yFrom) - realY, xTo - realX + 2, yTo
					- realY);
			g.drawLine(xFrom - realX - 1, (yFrom) - realY, xTo - realX - 1, yTo
					- realY);
		}
		// Stroke style persists on the Graphics object, so it is set back to solid for the other
		// painters.
		g.setStrokeStyle(Graphics.SOLID);

		addParticle(PARTICLE_SPARKS, xTo, yTo, false);
		addParticle(PARTICLE_SPARKS, xTo, yTo, false);
	}

	/**
	 * Draws the grenade until it explodes. Once activated it shows a countdown of (frames since
	 * start) / 16 + 1, so frames 0 to 15 show 1 and frames 48 to 63 show 4, while the sprite
	 * blinks. From frame 64 the count reaches 5 and the explosion starts; its start frame is
	 * recorded once, together with the sound.
	 */
	protected static void paintGrenade(Graphics g, int x, int y,
			int explosionStartFrame, boolean activated, int startFrame,
			Obstacle explosion) {
		if (explosionStartFrame == -1) {
			grenade.setPosition(x - realX - grenade.getWidth() / 2, y - realY
					- grenade.getHeight() / 2);
			grenade.paint(g, grenade.x, grenade.y);

		}
		if (activated) {
			int timer = ((FlippysFlyingFrenzy.game.curFrame - startFrame) / 16) + 1;
			if (timer < 5) {
				numbers.setFrame(timer);
				numbers.paint(g, 2 + x - realX - grenade.getWidth() / 2, y
						- realY - grenade.getHeight() / 2 - 10);
				if (FlippysFlyingFrenzy.game.curFrame % 3 == 1) {
					grenade.setFrame(FlippysFlyingFrenzy.game.curFrame % 2);
				}
			} else if (explosion != null) {
				if (explosion.explosionStartFrame == -1) {
					GameAudio.playAmr(GameAudio.SFX_EXPLOSION);
					explosion.explosionStartFrame = FlippysFlyingFrenzy.game.curFrame;
				}
				paintExplosion(g, 75, explosion,
						explosion.x, explosion.y, -1);
			}
		}
	}

	protected static void paintBowlingBall(Graphics g, int x, int y) {
		bowlingBall.paint(g, x - realX - (bowlingBall.getWidth() >> 1), y
				- realY - (bowlingBall.getHeight() >> 1));
	}

	protected static void paintBowlingBall(Graphics g, int x, int y, int frame) {
		bowlingBall.setFrame(frame);
		bowlingBall.paint(g, x - realX - (bowlingBall.getWidth() >> 1), y
				- realY - (bowlingBall.getHeight() >> 1));
	}

	protected static void paintSpikes(Graphics g, int x, int y) {
	}

	protected static void paintBarbwire(Graphics g, int x, int y) {
		g.setColor(0, 0, 0);
		barbwire.paint(g, x - realX - barbwire.getWidth() / 2, y - realY
				- barbwire.getHeight() / 2);
	}

	static void paintRock(Graphics g, int x, int y) {
		rock.paint(g, x - realX - rock.getWidth() / 2, y - realY
				- rock.getHeight() / 2);
	}

	static void paintSteamIron(Graphics g, int x, int y) {

		iron.paint(g, x - realX - iron.getWidth() / 2, y - realY
				- iron.getHeight() / 2);
	}

	static void paintFan(Graphics g, int x, int y) {

		fan.setPosition(x - realX - fan.getWidth() / 2,
				y - realY - fan.getHeight() / 2);

		fanblade.setFrame(Game.curFrame
				% fanblade.getRawFrameCount());
		fanblade.paint(g, fan.x + 1, fan.y + 3);
		fan.paint(g, x - realX - fan.getWidth() / 2, y - realY
				- fan.getHeight() / 2);

	}

	static void paintTalisman(Graphics g, int x, int y) {

		mirror.paint(g, x - realX - mirror.getWidth() / 2, y - realY
				- mirror.getHeight() / 2);
	}

	/**
	 * Draws the log, then two thick ropes from the hang point at origX, origY to the log's top
	 * edge. origY is 0 as paintObstacles calls it.
	 */
	protected static void paintBatteringRam(Graphics g, int x, int y,
			int width, int height, int origX, int origY) {
		g.setColor(0x0000FF);
		log.paint(g, x - realX - width / 2, y - realY - height / 2);
		g.setColor(0x485800);
		paintThickLine(g, origX - (width >> 1) - realX + 20, origY - realY, x
				- (width >> 1) - realX + 20, y - (height >> 1) - realY);
		paintThickLine(g, origX + (width >> 1) - realX - 10, origY - realY, x
				+ (width >> 1) - realX - 10, y - (height >> 1) - realY);

	}
    
    /**
     * Draws two sagging cables as the lower halves of ellipses and a pole at each end. The second
     * cable hangs 9 pixels lower. When this line is the one touched on this step, sparks run from
     * its middle and both ends to the head or the chopper.
     */
    protected static void paintPowerLine(Graphics g, int x, int y, int width, int height, Obstacle obs, boolean spark) {
        g.setColor(0);
        // Clipping from the arc's centre line down hides the upper half of the ellipse, leaving
        // only the sagging cable.
        g.setClip(0, y - realY - height / 2 +height / 2, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        g.drawArc(x - realX - width / 2, y - realY - height / 2, width, height, 0, 360);
        g.drawArc(x - realX - width / 2, y - realY - height / 2 - 1, width, height, 0, 360);
        
        g.setClip(0, y - realY - height / 2 + 9 +height / 2, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        g.drawArc(x - realX - width / 2, y - realY - height / 2 + 9, width, height, 0, 360);
        g.drawArc(x - realX - width / 2, y - realY - height / 2 - 1 + 9, width, height, 0, 360);
        // The clip goes back to the full screen before the poles and the other painters draw.
        g.setClip(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        powerline.paint(g, x - realX - width / 2 - 31, y - realY - height / 2 + powerline.getHeight() / 2 - 8);
        powerline.paint(g, x - realX + width / 2 - 4, y - realY - height / 2 + powerline.getHeight() / 2 - 8);
        if (powerLine == obs && spark) {
            paintSpark(g, x, y + height / 2, FlippysFlyingFrenzy.game.rope.head[0], FlippysFlyingFrenzy.game.rope.head[1], true, 10, false);
            paintSpark(g, x-width/2, y , FlippysFlyingFrenzy.game.rope.head[0], FlippysFlyingFrenzy.game.rope.head[1], false, 10, false);
            paintSpark(g, x + width/2, y , FlippysFlyingFrenzy.game.rope.head[0], FlippysFlyingFrenzy.game.rope.head[1], false, 10, false);
        }
        if (powerLineFlippy == obs && spark) {
            paintSpark(g, x, y + height / 2, FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0], FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true, 10, false);
            paintSpark(g, x - width / 2, y , FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0], FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], false, 10, false);
            paintSpark(g, x + width / 2, y , FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0], FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], false, 10, false);
        }
    }
    /**
     * Fills the lake body between the two shore sprites, with a darker band along the top. It then
     * draws the left shore (frame 0), the right shore (frame 1), and a sign placed from the right
     * shore's position.
     */
    protected static void paintAcidLake(Graphics g, int x, int y, int width) {
        g.setColor(0x92CD36);
        g.fillRect(x - realX - (width >> 1) + lake.getWidth() / 3, 
                   y - realY - (lake.getHeight() >> 1), 
                   width - ((lake.getWidth() / 3) << 1), lake.getHeight());
        g.setColor(0x667221);
        g.fillRect(x - realX - (width >> 1) + lake.getWidth() / 3, 
                   y - realY - (lake.getHeight() >> 1), 
                   width - ((lake.getWidth() / 3) << 1), 5);
        lake.setFrame(0);
        lake.paint(g, x - realX - width / 2 - lake.getWidth() + lake.getWidth() / 3, y - realY - lake.getHeight() / 2);
        lake.setFrame(1);
        // This setPosition matters because the sign below reads lake.x and lake.y.
        lake.setPosition(x - realX + (width >> 1) - lake.getWidth() / 3, y - realY - (lake.getHeight() >> 1));
        lake.paint(g, x - realX + (width >> 1) - lake.getWidth() / 3, y - realY - (lake.getHeight() >> 1));
        sign.paint(g, lake.x - 5, lake.y - 20);
    }
    /**
     * The flap frame advances once every two frames through birdAnimation.
     */
    protected static void paintBirdie(Graphics g, int x, int y) {
        birdie.setFrame(birdAnimation[(FlippysFlyingFrenzy.game.curFrame >> 1) % birdAnimation.length]);
        birdie.paint(g, x - realX - (birdie.getWidth() >> 1), y - realY - (birdie.getHeight() >> 1));
    }
    /**
     * Draws the logs, three flame copies, and the shared fire particles lifted 5 pixels.
     */
    protected static void paintFire(Graphics g, int x, int y) {
        logs.paint(g, x - realX - (logs.getWidth() >> 1), y - realY);
        for (int i=0; i<3; i++) {
            // Three flame copies, each shifted left by half a sprite width. The middle one uses
            // transform FLIPPED, the others none. The frame advances every 2 ticks over 3 frames.
            fire.setFrame((FlippysFlyingFrenzy.game.curFrame >> 1) % 3);
            if (i == 1) {
                fire.transform = Sprite2.FLIPPED;
            } else {
                fire.transform = Sprite2.NONE;
            }
            fire.paint(g, x - realX - i * (fire.getWidth() >> 1), y - realY - 5);
        }
        paintFireParticles(g, x, y-5);
    }
    /**
     * Draws only the nozzle; the flames themselves are PARTICLE_FLAMES that runObstacles adds for
     * each flame thrower in the window.
     */
    protected static void paintFlameThrower(Graphics g, int x, int y, int width, int type) {
        flamethrower.paint(g, x - realX, y - realY + 3);
    }
    /**
     * Draws flame ellipses to the left of the torch, sized with a -2 to 2 jitter from getRandom,
     * then draws the torch over them.
     */
    protected static void paintTorch(Graphics g, int x, int y) {
        torch.setPosition(x - realX - (torch.getWidth() >> 1), y - realY - (torch.getHeight() >> 1));
        
        int offset = getRandom() % 3;
        int offsetx = 20 + offset;
        int offsety = 8 + offset;
        g.setColor(0xFFA200);
        g.fillArc(torch.x - offsetx + 2, torch.y - (offsety >> 1) + 3, offsetx, offsety, 0, 360);
        g.setColor(0xFFED51);
        g.fillArc(torch.x - (offsetx >> 1) - 3 + 2, torch.y - offsety/4 + 3, offsetx / 2 + 3, (offsety >> 1), 0, 360);
        
        torch.paint(g, x - realX - (torch.getWidth() >> 1), y - realY - (torch.getHeight() >> 1));
    }
    /**
     * Draws an explosion t frames after its start, where t comes from obj.explosionStartFrame or
     * from startframe. At t == 1 it flashes the screen white and adds scale/3 front smoke puffs
     * spread within scale/4 by scale/5, plus four debris particles. A three-pointed yellow star
     * shrinks 8 pixels per frame while scale > 8t; with scale 75 it is 51 pixels long at t 3 and
     * gone from t 10.
     */
    private static void paintExplosion(Graphics g, int scale, Obstacle obj, int x, int y, int startframe) {
        int realscale;
        if (obj != null) {
            realscale = FlippysFlyingFrenzy.game.curFrame - obj.explosionStartFrame;
        } else {
            realscale = FlippysFlyingFrenzy.game.curFrame - startframe;
        }
        if (realscale == 1) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
            for(int i=0; i<scale / 3; i++) {
                addParticle(PARTICLE_SMOKE, x + getRandom() % (scale / 4), y + getRandom() % (scale / 5), true);
            }
            addParticle(PARTICLE_EXPLOSION_EFFECT, x,y, false);
            addParticle(PARTICLE_EXPLOSION_EFFECT, x,y, false);
            addParticle(PARTICLE_EXPLOSION_EFFECT, x,y, false);
            addParticle(PARTICLE_EXPLOSION_EFFECT, x,y, false);
        }
        if (scale > realscale * 8) {
            g.setColor(0xFFFF00);
            int tempsc = scale - realscale * 8;
            g.fillTriangle(x - realX, y - realY - tempsc / 6, x - realX + tempsc, y - realY, x - realX, y - realY + tempsc / 6);
            g.fillTriangle(x - realX, y - realY - tempsc / 6, x - realX - tempsc, y - realY, x - realX, y - realY + tempsc / 6);
            g.fillTriangle(x - realX - tempsc / 6, y - realY, x - realX, y - realY - tempsc, x - realX + tempsc / 6, y - realY);
        } else if (obj != null && scale < realscale * 8 && obj.activated) {
            obj = null;
        }
    }
    /**
     * Draws three parallel lines, the outer two one pixel higher, to make a three-pixel stroke.
     */
    private static void paintThickLine(Graphics g, int x1,int y1,int x2,int y2) {
        g.drawLine(x1-1,y1-1,x2-1,y2-1);
        g.drawLine(x1,y1,x2,y2);
        g.drawLine(x1+1,y1-1,x2+1,y2-1);
    }
    /**
     * Draws a jagged bolt from (x1, y1) to (x2, y2) through two bend points a third of the way
     * from each end, each shifted by up to power - 1 pixels. Every segment is three lines in
     * shades of yellow offset by three random values. flash turns the whole screen white on even
     * frames. rec adds two 10-pixel side bolts from the bend points, and these do not branch
     * further.
     */
    protected static void paintSpark(Graphics g, int x1, int y1, int x2, int y2, boolean flash, int power, boolean rec) {
        if (flash) {
            g.setColor(255, 255, 255);
            if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
            }
        }
        
        int x1r = x1 + (x2-x1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        int y1r = y1 + (y2-y1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        int x2r = x2 - (x2-x1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        int y2r = y2 - (y2-y1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        
        int r1 = getRandom() % 255;
        int r2 = getRandom() % 255;
        int r3 = getRandom() % 255;
        
        g.setColor(0xFFFF00 + r1);
        g.drawLine(x1 - realX + 1, y1 - realY, x1r - realX + 1, y1r - realY);
        
        g.setColor(0xFFFF00 + r2);
        g.drawLine(x1 - realX, y1 - realY, x1r - realX, y1r - realY);
        
        g.setColor(0xFFFF00 + r3);
        g.drawLine(x1 - realX - 1, y1 - realY, x1r - realX, y1r - realY);
        
        g.setColor(0xFFFF00 + r3);
        g.drawLine(x1r - realX + 1, y1r - realY, x2r - realX + 1, y2r - realY);
        
        g.setColor(0xFFFF00 + r2);
        g.drawLine(x1r - realX, y1r - realY, x2r - realX, y2r - realY);
        
        g.setColor(0xFFFF00 + r1);
        g.drawLine(x1r - realX - 1, y1r - realY, x2r - realX -1, y2r - realY);
        
        g.setColor(0xFFFF00 + r2);
        g.drawLine(x2r - realX + 1, y2r - realY, x2 - realX + 1, y2 - realY);
        
        g.setColor(0xFFFF00 + r1);
        g.drawLine(x2r - realX, y2r - realY, x2 - realX , y2 - realY);
        
        g.setColor(0xFFFF00 + r3);
        g.drawLine(x2r - realX - 1, y2r - realY, x2 - realX - 1 , y2 - realY);
        
        if (rec) {
            paintSpark(g, x1r, y1r, x1r + 10, y1r + 10, false, power, false);
            paintSpark(g, x2r, y2r, x2r - 10, y2r + 10, false, power, false);
        }
    }
    /**
     * Returns the first obstacle in the window whose bounding circle meets the circle at (x, y)
     * with radius rad. It matches either obstacletype or, when that is -1, any solid obstacle
     * other than self. Squared distances are compared, so rad 10 against a 20-wide obstacle hits
     * when dx*dx + dy*dy < 400.
     */
    private Obstacle intersectsObstacle(int x, int y, int rad, int obstacletype, Obstacle self) {
        for (int i=obstacleFirst; i<obstacleFirst + obstacleLookAhead; i++) {
            if (obstacles[i] != null && (obstacles[i].obstacleType == obstacletype || (obstacletype == -1 && obstacles[i].solid && self != obstacles[i]))) {
                //Bounding sphere intersection.
                int centerdx = Math.abs(obstacles[i].x - x);
                int centerdy = Math.abs(obstacles[i].y - y);
                int rad2 = rad + (obstacles[i].width >> 1);
                if (calcLength(centerdx, centerdy) < rad2 * rad2) {
                    return obstacles[i];
                }
            }
        }
        return null;
    }
    /**
     * Moves each live particle in a pool by one frame according to its type % 50, and ends expired
     * ones by clearing field 9. Most cases share a throw: while field 7 is -1 and the y speed is
     * at least 200, the particle rises and slows. Then field 7 flips and it falls faster each
     * frame until GROUND_Y.
     */
    protected void runParticles(int[][] particles) {
        for (int i=0; i<particles.length; i++) {
            if (particles[i][9] == 0) continue;
            switch (particles[i][5] % 50) {
                // Blood launched with y speed 400 rises by 400, 300 and 225 over three frames,
                // flips when the speed reaches 169, and then falls by 169, 211, 263 and so on.
                case 0: {
                    tempParticleRect.x = (particles[i][0] >> 8) - (particles[i][6] >> 1);
                    tempParticleRect.y = (particles[i][1] >> 8) - (particles[i][6] >> 1);
                    tempParticleRect.width = particles[i][6];
                    tempParticleRect.height = particles[i][6];
                    // Touching a tree makes the drop stick. Direction -100 marks it for the
                    // vertical drip in paintParticles, its speeds stop, and it grows by 1 and
                    // slides 1 pixel down per frame up to size 15.
                    if (intersectTree(tempParticleRect)) {
                        particles[i][4] = -100;
                        particles[i][2] = 0;
                        particles[i][3] = 0;
                        if (particles[i][6] < 15) {
                            particles[i][6] += 1;
                            particles[i][1] += 256;
                        }
                    }
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] -= (particles[i][3] >> 2);
                    } else if (particles[i][3] < 200 && particles[i][7] == -1) {
                        particles[i][7] = 1;
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] >> 2);
                    } else {
                        // On the first frame on the ground the size doubles for a splat, because a
                        // speed is still set; later frames grow it by 1 up to 30.
                        if (particles[i][3] != 0) {
                            particles[i][6] <<= 1;
                        }
                        particles[i][2] = 0;
                        particles[i][3] = 0;
                        if (particles[i][6] < 30) {
                            particles[i][6] += 1;
                        }
                    }
                }
                break;
                // Dust and smoke drift sideways and, while rising, speed up by 1/64 per frame;
                // they die after 35 frames.
                case 1: {
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 35) {
                        particles[i][9] = 0;
                        break;
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] += particles[i][3] >> 6;
                    }
                }
                break;
                case 2:
                    break;
                // Bubbles die after 25 frames. A field 7 of 1, 0 or -1 makes them rise, hold still
                // or sink.
                case 3: {
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 25) {
                        particles[i][9] = 0;
                        break;
                    }
                    particles[i][1] -= particles[i][3] * particles[i][7];
                }
                break;
                case 4:
                    break;
                case 5:
                    break;
                // Flames burn for 10 frames and then turn into a smoke particle where they are.
                case 6: {
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] += particles[i][3] >> 6;
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] / 4);
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 10) {
                        addParticle(PARTICLE_SMOKE, particles[i][0] >> 8, particles[i][1] >> 8, false);
                        particles[i][9] = 0;
                    }
                }
                break;
                // Welding sparks lose 1/16 of their x speed per frame, rise while slowing by 1/12,
                // fall while speeding up by 1/32, and die when they reach the ground.
                case 7:
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                        particles[i][2] -= particles[i][2] >> 4;
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] -= particles[i][3] / 12;
                    } else if (particles[i][3] < 200 && particles[i][7] == -1) {
                        particles[i][7] = 1;
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] / 32);
                    } else if ((particles[i][1] >> 8) >= GROUND_Y) {
                        particles[i][9] = 0;
                    }
                break;
                case 8:
                    break;
                // Debris trails a small smoke puff on every even frame and dies after 35 frames.
                case 9: {
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] -= particles[i][3] >> 2;
                    } else if (particles[i][3] < 200 && particles[i][7] == -1) {
                        particles[i][7] = 1;
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] >> 2);
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 35) {
                        particles[i][9] = 0;
                        break;
                    }
                    if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                        addParticle(PARTICLE_SMOKE_SMALL, particles[i][0] >> 8, particles[i][1] >> 8, false);
                    }
                }
                break;
                case 10:
                    break;
                // The current trail grows 4 pixels per frame while the rope drags on the ground.
                // Once dragging stops, the trail is released and stays as drawn.
                case 11: {
                    if (currentBloodTrail == i && currentBloodTrail != -1) {
                        if (FlippysFlyingFrenzy.game.rope.groundDragging) {
                            particles[currentBloodTrail][6] += 4;
                        } else {
                            currentBloodTrail = -1;
                        }
                    }
                }
                break;
                case 12:
                    break;
                // Gore follows the blood throw, but on the fall it checks trees before the ground.
                // A tree hit makes it stick and lets it grow to 30; reaching the ground stops it
                // where it lies.
                case 13: 
                    tempParticleRect.x = (particles[i][0] >> 8) - (particles[i][6] >> 1);
                    tempParticleRect.y = (particles[i][1] >> 8) - (particles[i][6] >> 1);
                    tempParticleRect.width = particles[i][6];
                    tempParticleRect.height = particles[i][6];
                    
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] -= particles[i][3] >> 2;
                    } else if (particles[i][3] < 200 && particles[i][7] == -1) {
                        particles[i][7] = 1;
                    }  else if (intersectTree(tempParticleRect)) {
                        particles[i][4] = -100;
                        particles[i][2] = 0;
                        particles[i][3] = 0;
                        if (particles[i][6] < 30) {
                            particles[i][6] += 1;
                            particles[i][1] += 256;
                        }
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] >> 2);
                    } else if ((particles[i][1] >> 8) >= GROUND_Y) {
                        particles[i][2] = 0;
                        particles[i][3] = 0;
                    } else { 
                        if (particles[i][3] != 0) {
                            particles[i][6] <<= 1;
                        }
                        particles[i][2] = 0;
                        particles[i][3] = 0;
                        if (particles[i][6] < 30) {
                            particles[i][6] += 1;
                        }
                    }
                break;
                case 14:
                    break;
                case 15:
                    break;
                case 16:
                    break;
                // Sparks rise while slowing by a quarter, fall while speeding up by 1/16, and die
                // after 15 frames.
                case 17: {
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                    }
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] -= particles[i][3] >> 2;
                    } else if (particles[i][3] < 200 && particles[i][7] == -1) {
                        particles[i][7] = 1;
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] >> 4);
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 15) {
                        particles[i][9] = 0;
                        break;
                    }
                }
                break;
                case 18:
                    break;
                // Attached burns have no lifetime here; restParticles clears them. Attached flames
                // end after 15 frames, leaving a front smoke puff at the torso plus their offset.
                case 19:
                    if (particles[i][5] == PARTICLE_ATTACHED_BURN) {
                        break;
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 15) {
                        if (particles[i][5] == PARTICLE_ATTACHED_FLAME) {
                            addParticle(PARTICLE_SMOKE, particles[i][0] + FlippysFlyingFrenzy.game.rope.torso[0], particles[i][1] + 
                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                        }
                        particles[i][9] = 0;
                    }
                break;
                case 20:
                    break;
                case 21:
                    break;
            }
            // A particle whose right edge is left of the viewport ends. The blood trail is tested
            // by the same rule just below, so only attached flames and burns survive past the left
            // edge.
            if ((particles[i][0] >> 8) + particles[i][6] < viewPort.x && particles[i][5] != PARTICLE_ATTACHED_FLAME 
                    && particles[i][5] != PARTICLE_ATTACHED_BURN && particles[i][5] != PARTICLE_BLOOD_TRAIL) {
                particles[i][9] = 0;
            }
            if (particles[i][5] == PARTICLE_BLOOD_TRAIL && (particles[i][0] >> 8) + particles[i][6] < viewPort.x) {
                particles[i][9] = 0;
            }
        }
    }

	/**
	 * Cycles the ten shared fire particles. While a particle is below y 130, it drifts toward its
	 * base x with 1/16 friction and rises 1/8 faster each frame: from 250 the speed goes to 281,
	 * 316, 355. Once it reaches 130, resetFireParticle puts it back on the ground near its current
	 * x, with a fresh start frame and a size of 3 to 7.
	 */
	protected void runFireParticles() {

		int[] p;
		for (int i = 0; i < fireParticles.length; ++i) {
			p = fireParticles[i];

			if (p[2] != 0) {
				if (p[4] > 0) {
					p[0] += -p[2];
				} else {
					p[0] += p[2];
				}
				p[2] += -(p[2] >> 4);
			}

			if (p[1] >> 8 > 130) {
				if (p[3] >= 200 && p[7] == -1) {
					p[1] += -p[3];
					p[3] += (p[3] >> 3);
				}
			} else {
				p[1] = (FlippysFlyingFrenzy.SCREEN_HEIGHT - 20) << 8;
				resetFireParticle(p[0] >> 8, p);
				p[8] = FlippysFlyingFrenzy.game.curFrame;
				p[6] = 5 + getRandom() % 3;
			}
		}
	}

	/**
	 * Draws each live particle at its pixel position minus the camera. Particles whose box misses
	 * the viewport are skipped, unless they follow the torso or are the blood trail. The full type
	 * picks the look, and age, the frames since field 8, drives most animations.
	 */
	protected void paintParticles(Graphics g, int[][] particles) {
		int[] p;
		int rawX, rawY;
		for (int i = 0; i < particles.length; ++i) {
			p = particles[i];
			if (p[9] == 0) {
				continue;
			}
			rawX = p[0] >> 8;
			rawY = p[1] >> 8;
			tempParticleRect.x = rawX - (p[6] >> 1);
			tempParticleRect.y = rawY - (p[6] >> 1);
			tempParticleRect.width = p[6];
			tempParticleRect.height = p[6];

			if (!tempParticleRect.intersects(viewPort) 
					&& p[5] != PARTICLE_ATTACHED_FLAME && p[5] != PARTICLE_ATTACHED_BURN && p[5] != PARTICLE_BLOOD_TRAIL) {
				continue;
			}

			int age = FlippysFlyingFrenzy.game.curFrame - p[8];
			int r = 0;
			switch (p[5]) {

			// ellipse
			case PARTICLE_BLOOD:
				g.setColor(0xA9EA0D);
				// Blood larger than size 6 is drawn half as thick. A stuck drop (direction -100)
				// is a tall ellipse; a flying or landed one is a wide ellipse.
				r = p[6];
				if (p[6] > 6) {
					r = r >> 1;
				}
				if (p[4] == -100) {
					g.fillArc((rawX - realX) - (r >> 1), (rawY - realY)
							- (p[6] >> 1), r, p[6], 0, 360);
				} else {
					g.fillArc((rawX - realX) - (p[6] >> 1), (rawY - realY)
							- (r >> 1), p[6], r, 0, 360);
				}
				break;

			// dust
			case PARTICLE_DUST:
				// Dust and smoke step forward one frame per 10 frames of age.
				dust.setFrame(((FlippysFlyingFrenzy.game.curFrame - p[8]) / 10));
				dust.setPosition(
							(rawX - realX) - (dust.getWidth() >> 1), 
						    (rawY - realY) - 10);
				dust.paint(g, 
						(rawX - realX) - (dust.getWidth() >> 1), 
					    (rawY - realY) - 10);
				break;

			// bubbles
			case PARTICLE_LAKE_BUBBLE:
				// Bubble frames are 0 for ages 0 to 11 and 1 for ages 12 to 21, then 2 and 3 for
				// two frames each; runParticles ends the bubble at age 26.
				if (age < 22) {
					bubble.setFrame(age / 12);
				} else if (age == 22 || age == 23) {
					bubble.setFrame(2);
				} else if (age == 24 || age == 25) {
					bubble.setFrame(3);
				}
				bubble.paint(g, (rawX - realX) - (bubble.getWidth() >> 1),
						(rawY - realY) - 10);
				break;

			// fire sparks
			case PARTICLE_FLAMES:
				fireSparks
						.setFrame((FlippysFlyingFrenzy.game.curFrame - p[8])
								% fireSparks.getRawFrameCount());
				fireSparks
						.paint(g, (rawX - realX) - (p[6] >> 1),
								(rawY - realY) - (p[6] >> 1));
				break;

			// cold spark
			case PARTICLE_WELDING_SPARKS:
				// Red and green climb 15 per frame of age and wrap every 7 frames; age 3 gives
				// (195, 195, 255).
				g.setColor(150 + ((age * 15) % 105), 150
						+ ((age * 15) % 105), 255);
				if (getRandom() > 0) {
					paintThickLine(g, rawX - realX, rawY - realY, rawX - realX,
							rawY - realY + 2);
				} else {
					g.drawLine(rawX - realX, rawY - realY, rawX - realX, rawY
							- realY + 2);
				}
				break;

			// yellow square particle
			case PARTICLE_EXPLOSION_EFFECT:
				g.setColor(0xFFFF00);
				// Debris is a yellow rectangle that becomes half as tall as it is wide once its
				// size is over 6.
				r = p[6];
				if (p[6] > 6) {
					r = r >> 1;
				}
				g.fillRect((rawX - realX) - (p[6] >> 1), 
						(rawY - realY) - (r >> 1), p[6], r);
				break;
				
			// blood rect
			case PARTICLE_BLOOD_TRAIL:
				g.setColor(0xA9EA0D); 
				g.fillRoundRect(rawX - realX, rawY - realY, p[6], 5, 6, 6);
				break;
				
			// gore
			case PARTICLE_GORE_ARM:
			case PARTICLE_GORE_BRAIN:
			case PARTICLE_GORE_EAR:
			case PARTICLE_GORE_EYE:
			case PARTICLE_GORE_GUT:
			case PARTICLE_GORE_LEG:
			case PARTICLE_GORE_TOOTH1:
			case PARTICLE_GORE_TOOTH2:
			case PARTICLE_GORE_LUMP:
				// The gore frame is (type - 13) / 50: arm 0, brain 1, ear 2, eye 3, gut 4, leg 5,
				// the two teeth 6 and 7, and lump 9. Lumps also add start frame % 3 so they vary.
				gore.setFrame((p[5] - 13) / 50);
				if (p[5] == PARTICLE_GORE_LUMP) {
					gore.setFrame(gore.subFrame + (p[8] % 3));
				}
				g.setColor(0xA9EA0D);
				// A piece stuck to a tree gets a blood smear behind it.
				if (p[4] == -100) {
					g.fillArc((rawX - realX) - (gore.getWidth() >> 1),
							 (rawY - realY) - (p[6] >> 1), gore.getWidth(),
							 p[6], 0, 360);
				}
				gore.paint(g, (rawX - realX) - gore.getWidth() / 2,
						      (rawY - realY) - gore.getHeight() / 2 + (p[6] >> 1));
				break;
				
			// orange particle
			case PARTICLE_SPARKS:
				// Sparks lose 3 units of green per frame of age, so at age 10 they are (255, 225,
				// 0).
				g.setColor(255, 255 - (age * 3), 0);
				if (getRandom() > 0) {
					paintThickLine(g, rawX - realX, rawY - realY, rawX - realX,
							rawY - realY + 2);
				} else {
					g.drawLine(rawX - realX, rawY - realY, rawX - realX, rawY
							- realY + 2);
				}
				break;

			// fire sparks placed relative to the rope torso
			case PARTICLE_ATTACHED_FLAME:
				// painted with transform FLIPPED, reset afterwards
				fireSparks.transform = Sprite2.FLIPPED;
				fireSparks
						.setFrame((FlippysFlyingFrenzy.game.curFrame - p[8])
								% fireSparks.getRawFrameCount());
				fireSparks.paint(g, 
						FlippysFlyingFrenzy.game.rope.torso[0] + p[0] - realX
								- (p[6] >> 1),
						FlippysFlyingFrenzy.game.rope.torso[1] + p[1] - realY
								- (p[6] >> 1));
				// fireSparks is one shared static sprite; without this reset every later spark
				// would keep transform FLIPPED.
				fireSparks.transform = Sprite2.NONE;
				break;
				
			case PARTICLE_SMOKE:
				smoke.setFrame(((FlippysFlyingFrenzy.game.curFrame - p[8]) / 10));
				smoke.paint(g, (rawX - realX) - (smoke.getWidth() >> 1),
						(rawY - realY) - 10);
				break;
				
			// The feather frame advances once every 2 frames and loops.
			case PARTICLE_FEATHER:
				// feather
				int frame = ((FlippysFlyingFrenzy.game.curFrame - p[8])>>1) % feather.getRawFrameCount();
				if (frame > feather.getRawFrameCount()) { 
					frame = feather.getRawFrameCount() - 1;
				} 
				feather.setFrame(frame);
				feather.paint(g, (rawX - realX) - (feather.getWidth() >> 1),
						(rawY - realY) - 10);
				break;

			// Small smoke shares the smoke sprite; its older start frame from addParticle makes it
			// reach later frames sooner.
			case PARTICLE_SMOKE_SMALL:
				smoke.setFrame(((FlippysFlyingFrenzy.game.curFrame - p[8]) / 10));
				smoke.paint(g, (rawX - realX) - (smoke.getWidth() >> 1),
						(rawY - realY) - 10);
				break;
			
			default:
				break;
			}

		}
	}

	/**
	 * Draws the shared fire particles for one fire. Particle x is an offset added to xoffset.
	 * Because the particles start at GROUND_Y, subtracting GROUND_Y - yoffset puts their base at
	 * yoffset: a fire at y GROUND_Y - 10 passes yoffset GROUND_Y - 15, which lifts them 15 pixels.
	 */
	protected static void paintFireParticles(Graphics g, int xoffset,
			int yoffset) {
		int p[];
		for (int i = 0; i < fireParticles.length; ++i) {
			p = fireParticles[i];

			fireSparks
					.setFrame((FlippysFlyingFrenzy.game.curFrame - p[8])
							% fireSparks.getRawFrameCount());
			fireSparks.paint(g, xoffset + (p[0] >> 8) - realX
							- (p[6] >> 1), (p[1] >> 8) - realY - (p[6] >> 1)
							- (GROUND_Y - yoffset));
		}
	}

	/**
	 * Paints the backdrop from back to front with parallax. The sky moves at 1/6 of the camera
	 * speed; the far ground, trees and treetops at 1/4; the mid trees, mid treetops and close
	 * ground at 1/2. The leaves, the level's trees, the close treetops and the flowers move at
	 * full speed. Each strip starts at x = -offset % width, which lies between -(width - 1) and 0,
	 * and is repeated to cover the screen.
	 */
	protected void paintBackground(Graphics g) {
		g.clipRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH,
				FlippysFlyingFrenzy.SCREEN_HEIGHT);
		// The sky offset wraps with the sprite width; three copies cover a screen up to two sky
		// widths wide.
		sky.setPosition(-(realX / 6) % sky.getWidth(), 
						SKY_POS_Y - realY);
		sky.paint(g, sky.x, sky.y);
		sky.x += sky.getWidth();
		sky.paint(g, sky.x, sky.y);
		sky.x += sky.getWidth();
		sky.paint(g, sky.x, sky.y);
		g.setColor(groundColor);
		g.fillRect(0, GROUND_FAR_Y + ground[0].getHeight() - realY,
				FlippysFlyingFrenzy.SCREEN_WIDTH,
				FlippysFlyingFrenzy.SCREEN_HEIGHT);
		// The far ground is drawn as two copies, which is enough while the strip is at least as
		// wide as the screen.
		ground[0].setPosition(-realX_div4 % ground[0].getWidth(),
				GROUND_FAR_Y - realY + 3);
		ground[0].paint(g, ground[0].x, ground[0].y);
		ground[0].x += ground[0].getWidth();
		ground[0].paint(g, ground[0].x, ground[0].y);
		// Background trees repeat every SCREEN_WIDTH + 100 pixels. The remainder runs from 0 down
		// to -(period - 1), so a second copy one period to the right fills the gap. On a 176-wide
		// screen with realX_div4 at 100, the first tree is at (15 - 100) % 276 = -85 and its copy
		// at 191.
		paintTreeFar(g,
						(SMALLTREES_X[0] - realX_div4)
								% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100),
								TRUNK_FAR_Y - realY);
		paintTreeFar(g, 
						(SMALLTREES_X[0] - realX_div4)
								% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100)
								+ (FlippysFlyingFrenzy.SCREEN_WIDTH + 100),
								TRUNK_FAR_Y - realY);
		paintTreeFar(g, 
						(SMALLTREES_X[1] + 40 - realX_div4)
								% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100),
						TRUNK_FAR_Y - realY);
		paintTreeFar(g, 
						(SMALLTREES_X[1] + 40 - realX_div4)
								% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100)
								+ (FlippysFlyingFrenzy.SCREEN_WIDTH + 100),
						TRUNK_FAR_Y - realY);
		// Fills the area above each treetop strip with a flat colour so no sky shows above it.
		g.setColor(treeColorFront);
		g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, TREETOP_FAR_Y
				- realY);
		treeTops[0].setPosition(-realX_div4 % treeTops[0].getWidth(),
				TREETOP_FAR_Y - realY);
		treeTops[0].paint(g, treeTops[0].x, treeTops[0].y);
		treeTops[0].x += treeTops[0].getWidth();
		treeTops[0].paint(g, treeTops[0].x, treeTops[0].y);
		paintTreeMid(g, (SMALLTREES_X[0] + 50 - (realX_div2))
				% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100), TRUNK_MID_Y - realY);
		paintTreeMid(g, (SMALLTREES_X[0] + 50 - (realX_div2))
				% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100)
				+ (FlippysFlyingFrenzy.SCREEN_WIDTH + 100), TRUNK_MID_Y - realY);
		paintTreeMid(g, (SMALLTREES_X[1] + 40 + 50 - (realX_div2))
				% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100), TRUNK_MID_Y - realY);
		paintTreeMid(g, (SMALLTREES_X[1] + 40 + 50 - (realX_div2))
				% (FlippysFlyingFrenzy.SCREEN_WIDTH + 100)
				+ (FlippysFlyingFrenzy.SCREEN_WIDTH + 100), TRUNK_MID_Y - realY);
		// Leaf positions are world x minus realX, so leaves move at full camera speed.
		for (int i = 0; i < leavesData.length; i += 4) {
			leaves.setFrame((FlippysFlyingFrenzy.game.curFrame) % 5);
			leaves.setPosition(leavesData[i] - realX, leavesData[i + 1]
					- realY);
			leaves.paint(g, leaves.x, leaves.y);
		}
		g.setColor(treeColorMid);
		g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, TREETOP_MID_Y
				- realY);
		treeTops[1].setPosition(-realX_div2 % treeTops[1].getWidth(),
				TREETOP_MID_Y - realY);
		treeTops[1].paint(g, treeTops[1].x, treeTops[1].y);
		treeTops[1].x += treeTops[1].getWidth();
		treeTops[1].paint(g, treeTops[1].x, treeTops[1].y);
		ground[1].setPosition(-realX_div2 % ground[1].getWidth(),
				GROUND_CLOSE_Y - realY);
		ground[1].paint(g, ground[1].x, ground[1].y);
		ground[1].x += ground[1].getWidth();
		ground[1].paint(g, ground[1].x, ground[1].y);
		g.setColor(groundColor);
		g.fillRect(0, GROUND_CLOSE_Y + ground[1].getHeight() - realY,
				FlippysFlyingFrenzy.SCREEN_WIDTH,
				FlippysFlyingFrenzy.SCREEN_HEIGHT);
		// The close trees come from the level's tree list, drawn through the tree window.
		paintObstacles(g, trees, treeFirst, treeLookAhead);
		g.setColor(treeColorFront);
		g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, TREETOP_CLOSE_Y
				- realY);
		treeTops[2].setPosition(-realX % treeTops[2].getWidth(),
				TREETOP_CLOSE_Y - realY);
		treeTops[2].paint(g, treeTops[2].x, treeTops[2].y);
		treeTops[2].x += treeTops[2].getWidth();
		treeTops[2].paint(g, treeTops[2].x, treeTops[2].y);
		for (int i = 0; i < flowerData.length; i += 4) {
			if (flowerData[i + 1] - realX < -flowers[flowerData[i]]
					.getWidth()) {
				flowerData[i + 1] = realX + FlippysFlyingFrenzy.SCREEN_WIDTH
						+ Math.abs((getRandom()
								% FlippysFlyingFrenzy.SCREEN_WIDTH));
				flowerData[i + 2] = getRandom() % 10;
				flowerData[i + 3] = getRandom() % 2;
				flowerData[i] = Math.abs((getRandom() % 2));
			}
			if (flowerData[i + 3] == 1) {
				flowers[flowerData[i]].setFrame(1);
			} else {
				flowers[flowerData[i]].setFrame(0);
			}
			flowers[flowerData[i]].setPosition(flowerData[i + 1] - realX,
					flowerData[i + 2] + 208 - 20 - realY);
			flowers[flowerData[i]].paint(g, flowers[flowerData[i]].x,
					flowers[flowerData[i]].y);

		}

	}

	/**
	 * Advances the camera by delta, in 1/256 pixel, or eases it back while moveCamera is set. Each
	 * easing step covers a quarter of the remaining gap: from 1000 toward 700 the camera goes to
	 * 925, 869, 827 and so on. Once the gap is under 4 pixels, moveCamera is cleared and scrolling
	 * resumes from the eased position with delta added. viewPort is set from the camera before any
	 * shake is applied.
	 */
	protected void updatePosition(int delta) {
		if (targetX < realX && moveCamera) {
			bufferLevelX = realX;
			bufferLevelX -= (realX - targetX) / 4;
			// The fixed-point value is replaced so the later delta addition starts from the eased
			// position.
			realXFixedPoint = bufferLevelX << 8;
			if (realX - targetX < 4) {
				realX = targetX;
			}
			if (targetX == realX) {
				moveCamera = false;
			}
		}
		realX = bufferLevelX;
		if (!moveCamera) {
			realXFixedPoint += delta;
		}
		realX = (int) (realXFixedPoint >> 8);

		viewPort.x = realX;
		viewPort.y = realY;
		bufferLevelX = realX;
		// shake the camera shortly after a heli crash
		if (FlippysFlyingFrenzy.game.rope != null
				&& FlippysFlyingFrenzy.game.rope.heliCrash
				&& FlippysFlyingFrenzy.game.curFrame - FlippysFlyingFrenzy.game.rope.heliCrashFrame < 10) {
			// Shake offset from the sine table, stepping 4 entries per frame since the crash,
			// divided by 50 and applied with opposite signs on even and odd frames. Only realX
			// changes, so viewPort and the next step's position are unaffected.
			int v = Setup.sinus[Setup.sinus.length / 4
			                                    + ((FlippysFlyingFrenzy.game.curFrame - FlippysFlyingFrenzy.game.rope.heliCrashFrame)*4) + 50]/50;
			if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
				realX -= v;
			} else {
				realX += v;
			} 
		}

	}

	/**
	 * Advances the level by one step. The order matters: contact flags are cleared before
	 * testCollission sets them for the painters, collisions are tested only while playing, and
	 * then obstacles, both particle pools and the fire pool move. This step also pays out the
	 * score buffer, ends the level past LEVEL_WIDTH, drives the talisman cloud, the leaves and the
	 * tree window, and adds ground dust and blood drips.
	 */
	protected void runFrame() {
		// The score buffer pays out a third per step, and the remainder in one go once it is 2 or
		// less. A buffer of 90 adds 30, then 20, 13, 9 and so on, so the counter rolls up.
		if (Rope.BUFFER_SCORE > 2) {
			Rope.CURRENT_SCORE += (Rope.BUFFER_SCORE / 3);
			Rope.BUFFER_SCORE -= Rope.BUFFER_SCORE / 3;
		} else {
			Rope.CURRENT_SCORE += Rope.BUFFER_SCORE;
			Rope.BUFFER_SCORE = 0;
		}

		if (realX > LEVEL_WIDTH) {
			Rope.CURRENT_SCORE += Rope.BUFFER_SCORE;
			Rope.BUFFER_SCORE = 0;
			Game.initiateLevelCompleted();
		}

		if (talismanActive) {
			// The cloud's target is 20 pixels plus its own width to the right of the chopper. It
			// closes 1/8 of the excess per step, so from 160 pixels away it moves 20, and it then
			// locks onto the target.
			if (talismanCloudX > Game.rope.chopperCollissionPos[0] + 20
					+ thundercloud.getWidth()) {
				talismanCloudX -= (talismanCloudX
						- (Game.rope.chopperCollissionPos[0] + 20 + thundercloud.getWidth())) / 8;
			} else {
				talismanCloudX = Game.rope.chopperCollissionPos[0] + 20 + thundercloud.getWidth();
				// Starts 30 frames after the talisman hit, only while playing, during frames 0 to 6
				// of every 20. The 200 points come once per cycle, on frame 0.
				if (Game.curFrame - talisManHitFrame > 30 && Game.gameState == Game.GAME_PLAYING
						&& Game.curFrame % 20 < 7) {
					if (Game.curFrame % 20 == 0) {
						Rope.BUFFER_SCORE += 200;
					}
					Setup.playVibra(100, 100, Game.curFrame);
					GameAudio.playAmr(GameAudio.SFX_ELECTRIC);
				}
			}
		}

		realX_div2 = realX >> 1;
		realX_div4 = realX >> 2;
		realX_div8 = realX >> 3;

		/* leaves */
		for (int i = 0; i < leavesData.length; i += 4) {
			// A leaf that leaves the screen or drops below GROUND_Y respawns within the screen at
			// y 0 to 39, with an x step of -3 to 3 and a y step of 1 to 3.
			if (leavesData[i] - realX < 0 || leavesData[i] - realX > FlippysFlyingFrenzy.SCREEN_WIDTH
					|| leavesData[i + 1] > GROUND_Y) {
				leavesData[i] = realX + Math.abs(getRandom() % FlippysFlyingFrenzy.SCREEN_WIDTH);
				leavesData[i + 2] = getRandom() % 4;
				leavesData[i + 1] = Math.abs(getRandom() % 40);
				leavesData[i + 3] = 1 + Math.abs(getRandom() % 3);
			}

			leavesData[i] += leavesData[i + 2];
			leavesData[i + 1] += leavesData[i + 3];

		}

		/* tree */
		if (trees[treeFirst] != null && trees[treeFirst].x < realX - 100) {
			// Advances past a tree that is more than 100 pixels left of the camera, at most one
			// per step.
			treeFirst++;
		}

		/*
		 * reset collissions
		 */
		resetCollisions();
		// Collisions are tested only while playing and before the level is completed.
		if (!Game.levelCompleted && Game.gameState == Game.GAME_PLAYING) {
			testCollission();
		}
		runObstacles();

		runParticles(particles);
		runParticles(frontParticles);
		runFireParticles();

		// Dust is kicked up every other frame while the rope drags on the ground.
		if (Game.rope != null && Game.rope.groundDragging && Game.curFrame % 2 == 0) {
			addParticle(PARTICLE_DUST, -1, -1, false);
		}

		// On short screens, yDirection flips when realY reaches either end of its range.
		if (OFFSET_Y_TOP < 0) {
			if (realY >= Math.abs(OFFSET_Y_BOTTOM) + Math.abs(OFFSET_Y_TOP) || realY == 0) {
				yDirection *= -1;
			}
		}

		// Past 200 damage, a blood drop falls from the torso every 20 frames.
		if (Rope.CURRENT_DAMAGE > 200) {
			if (Game.curFrame % 20 == 0) {
				addParticle(PARTICLE_BLOOD, -1, -1, false);
			}
		}
	}

	/**
	 * Runs per-type behaviour for the obstacle window while the camera is not easing back; most
	 * moving types start only once they are at most 50 pixels behind the camera. It ends the combo
	 * when the last scored obstacle has scrolled 45 pixels past the left edge. It moves the window
	 * start once its first obstacle is 100 pixels (grenades 250) left of the viewport; the next
	 * index then equals the new start, so several can pass in one call.
	 */
	private void runObstacles() {
		if (moveCamera) {
			return;
		}
		for (int i = obstacleFirst; i < obstacleFirst + obstacleLookAhead; i++) {
			if (obstacles[i] != null) {
				switch (obstacles[i].obstacleType) {
				case OBSTACLE_ACIDLAKE:
					// Each lake bubbles with a 5 percent chance per step, with an x jitter of up
					// to 24 pixels.
					if (Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100) < 5) {
						addParticle(PARTICLE_LAKE_BUBBLE, obstacles[i].x + FlippysFlyingFrenzy.random.nextInt() % 25,
								obstacles[i].y, true);
					}
					break;
				case OBSTACLE_BATTERING_RAM:
					// Rams run only between 100 pixels left and 226 pixels right of the camera.
					if (obstacles[i].x > realX - 100 && obstacles[i].x < realX + 176 + 50) {
						runBatteringRam(obstacles[i]);
					}
					break;
				case OBSTACLE_BOWLING_BALL:
					if (obstacles[i].x >= realX - 50) {
						runBowlingBall(obstacles[i]);
					}
					break;
				case OBSTACLE_GRENADE:
					if (obstacles[i].x >= realX - 50) {
						runGrenade(obstacles[i]);
					}
					break;
				case OBSTACLE_FLAME_THROWER:
					addParticle(PARTICLE_FLAMES, obstacles[i].x, obstacles[i].y, false);
					break;
				case OBSTACLE_TRAP:
					if (obstacles[i].x >= realX - 50) {
						runTrap(obstacles[i]);
					}
					break;
				case OBSTACLE_CHAIN_SAW:
					if (Game.curFrame % 8 == 0) {
						addParticle(PARTICLE_SMOKE, obstacles[i].x + 27, obstacles[i].y + 19, true);
					}
					break;
				case OBSTACLE_BIRDIE:
					if (obstacles[i].x >= realX - 50 && obstacles[i].intersects(viewPort)) {
						runBirdie(obstacles[i]);
					}
					break;
				case OBSTACLE_FIREWORKS:
					if (obstacles[i].x >= realX - 50 && obstacles[i].intersects(viewPort)) {
						runfireworks(obstacles[i]);
					}
					break;
				case OBSTACLE_STEAM_IRON:
					if (Game.curFrame % 6 == 0) {
						addParticle(PARTICLE_DUST, obstacles[i].x, obstacles[i].y, true);
					}
					break;
				case OBSTACLE_HAEKSAKS:
					if (obstacles[i].x >= realX - 50) {
						runHaeksaks(obstacles[i]);
					}
					break;
				case OBSTACLE_BEE_HIVE:
					/* the hive drives the bees stored right after it */
					if (obstacles[i].x >= realX - 500) {
						// When the hive and its bees both meet their ranges, the bees run twice in
						// that step.
						runBees(obstacles[i + 1]);
					}
					break;
				case OBSTACLE_BEES:
					if (obstacles[i].x >= realX - 50) {
						runBees(obstacles[i]);
					}
					break;
				case OBSTACLE_GASOLINE:
					if (obstacles[i].x >= realX - 50) {
						runGasoline(obstacles[i], obstacles[i].x, obstacles[i].y);
					}
					break;
				default:
					break;
				}

				if (obstacles[i].x + obstacles[i].width < viewPort.x - 45 && i == lastObstaclesHit[1]) {
					comboCount = 0;
				}

				if ((obstacles[i].origX + obstacles[i].width < viewPort.x - 100
						&& obstacles[i].obstacleType != OBSTACLE_GRENADE)
						|| (obstacles[i].origX + obstacles[i].width < viewPort.x - 250
								&& obstacles[i].obstacleType == OBSTACLE_GRENADE)) {
					if (i == obstacleFirst) {
						obstacleFirst++;
					}
				}
			}
		}
	}

	/**
	 * A rocket starts when it comes within 10 pixels of the right edge, recording its start frame.
	 * From then on it flies 4 pixels left per step, together with its collision box.
	 */
	private void runfireworks(Obstacle obstacle) {

		if (obstacle.x < realX + FlippysFlyingFrenzy.SCREEN_WIDTH + 10) {
			if (!obstacle.running) {
				obstacle.running = true;
				obstacle.startFrame = Game.curFrame;
			}
		}

		if (obstacle.running) {
			obstacle.x -= (4);
			obstacle.collissionX -= 4;
		}
	}

	/**
	 * Gives each bird a random phase on its first run. It then moves the bird 2 pixels left and up
	 * or down by the sine table; the steps add up to 0 over 12 frames, so the bird weaves around
	 * its start height.
	 */
	private void runBirdie(Obstacle obstacle) {
		if (obstacle.startFrame == 0) {
			obstacle.startFrame = Math.abs(FlippysFlyingFrenzy.random.nextInt());
		}

		byte sinus = birdSinus[(Game.curFrame + obstacle.startFrame) % birdSinus.length];

		obstacle.x -= 2;

		obstacle.y -= sinus;
		obstacle.collissionX -= 2;

		obstacle.collissionY -= sinus;

	}

	/**
	 * Accepts null, because callers pass obstacles[i + 1], which may be an empty slot.
	 */
	private void activateBees(Obstacle obstacle) {
		if (obstacle != null) {
			obstacle.activated = true;
		}
	}

	/**
	 * For activated bees, the first call moves from idle frame 0 to frame 1. Later calls loop
	 * frames 1 to the last and place the swarm on the torso.
	 */
	private void runBees(Obstacle obstacle) {
		if (obstacle.activated) {
			bees.setFrame(obstacle.frame);

			if (obstacle.obstacleType == OBSTACLE_BEES || obstacle.obstacleType == OBSTACLE_BEE_HIVE) {

				if (obstacle.frame == 0) {
					obstacle.frame++;
				} else {
					if (++obstacle.frame > bees.getRawFrameCount() - 1) {
						obstacle.frame = 1;
					}

					obstacle.x = Game.rope.torso[0];
					obstacle.y = Game.rope.torso[1];
					obstacle.collissionX = Game.rope.torso[0];
					obstacle.collissionY = Game.rope.torso[1];
				}
			}
		}
	}

	/*
	 * bees
	 */
	static void paintBees(Graphics g, int x, int y) {
		bees.paint(g, x - realX, y - realY);
	}

	/*
	 * beehive
	 */
	static void paintBeeHive(Graphics g, int x, int y) {
		beeHive.paint(g, x - realX, y - realY);
	}

	/*
	 * beehive
	 */
	static void paintBeeHiveShowItem(Graphics g, int x, int y) {
		// Uses screen coordinates, without the camera. The bees animate on frames where curFrame %
		// 3 == 1, through frames 1 to the last, using showItemFrame.
		beeHive.paint(g, x, y);

		if (Game.curFrame % 3 == 1) {
			if (showItemFrame == 0) {
				showItemFrame++;
			} else {
				if (++showItemFrame > bees.getRawFrameCount() - 1) {
					showItemFrame = 1;
				}
			}
			bees.setFrame(showItemFrame);
		}
		bees.paint(g, x, y);
	}

	/**
	 * True when the box meets any tree in the five-entry window, using Obstacle.intersectsCenter.
	 */
	private boolean intersectTree(Obstacle pObstacle) {
		for (int i = treeFirst; i < treeFirst + treeLookAhead; i++) {
			if (trees[i] != null) {
				if (trees[i].intersectsCenter(pObstacle)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Applies one frame of contact with obstacle obstacleIndex. It vibrates, then, unless the
	 * chopper has crashed, adds a sixth of the type's score and damage, updates the damage step
	 * and the combo, and throws gore depending on damage. Callers invoke it on every colliding
	 * frame, so longer contact costs more.
	 */
	private void increaseScoreAndDamage(int obstacleIndex) {
		Setup.playVibra(100, 100, Game.curFrame);

		if (!Game.rope.heliCrash) {
			CUDDLES_LAST_HIT_FRAME = Game.curFrame;

			Rope.BUFFER_SCORE += SCORES[obstacles[obstacleIndex].obstacleType] / 6;
			Rope.CURRENT_DAMAGE += DAMAGES[obstacles[obstacleIndex].obstacleType] / 6;

			// damageFrame rises by at most one step per call and stops at DAMAGE_STEPS.length - 2.
			if (Rope.CURRENT_DAMAGE > Rope.DAMAGE_STEPS[Rope.damageFrame]
					&& Rope.damageFrame < Rope.DAMAGE_STEPS.length - 2) {
				Rope.damageFrame++;
				System.out.println(Rope.damageFrame);
			}

			// A combo counts hits on a different obstacle from the last one. From the third hit,
			// the buffer gains 20 times the combo count: 60 on the third hit and 80 on the fourth.
			if (lastObstaclesHit[lastObstaclesHit.length - 1] != obstacleIndex) {
				lastObstaclesHit[0] = lastObstaclesHit[1];
				lastObstaclesHit[1] = obstacleIndex;
				obstacles[obstacleIndex].wasHit = true;
				comboCount++;

				if (comboCount > 2) {
					lastComboStartFrame = Game.curFrame;

					Rope.BUFFER_SCORE += comboCount * 20;
				}

			}

			// Between the first damage step and the last, each hit has a 5 percent chance of
			// throwing a fast gore lump.
			if (Rope.damageFrame > 0 && Rope.CURRENT_DAMAGE < Rope.DAMAGE_STEPS[Rope.DAMAGE_STEPS.length - 1]) {
				if (Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100) < 5) {
					sawAccellerate = true;
					addParticle(PARTICLE_GORE_LUMP, -1, -1, false);
				}
			}

			// Between DAMAGE_STEPS[0] and DAMAGE_STEPS[1], hits throw ears, and an arm while two
			// arms remain; the budgets in addParticle stop repeats.
			if (Rope.CURRENT_DAMAGE > Rope.DAMAGE_STEPS[0]) {
				if (Rope.CURRENT_DAMAGE < Rope.DAMAGE_STEPS[1]) {
					sawAccellerate = true;
					addParticle(PARTICLE_GORE_EAR, -1, -1, false);
					if (ARMS_LEFT > 1) {
						sawAccellerate = true;
						addParticle(PARTICLE_GORE_ARM, -1, -1, false);
					}
				}

				if (Rope.CURRENT_DAMAGE < Rope.DAMAGE_STEPS[1]) {
					if (Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100) < 50) {
					}
				}

				// Past LOOSE_HEAD_DAMAGE, Rope.looseHead runs on every hit, but the head particle
				// appears only once, limited by HEADS_LEFT.
				if (Rope.CURRENT_DAMAGE > LOOSE_HEAD_DAMAGE) {
					Rope.looseHead();
					addParticle(PARTICLE_GORE_HEAD, -1, -1, true);
				}
			}
		}
	}

	/**
	 * Zeroes every field of both the back and front pools, which kills all their particles; the
	 * fire pool is left untouched.
	 */
	protected static void restParticles() {
		for (int i = 0; i < particles.length; i++) {
			if (particles[i] != null) {
				particles[i][9] = 0;
				particles[i][8] = 0;
				particles[i][7] = 0;
				particles[i][6] = 0;
				particles[i][5] = 0;
				particles[i][4] = 0;
				particles[i][3] = 0;
				particles[i][2] = 0;
				particles[i][1] = 0;
				particles[i][0] = 0;
			} else {
				System.out.println("PARTICLE NULL");
			}
		}
		for (int i = 0; i < frontParticles.length; i++) {
			if (frontParticles[i] != null) {
				frontParticles[i][9] = 0;
				frontParticles[i][8] = 0;
				frontParticles[i][7] = 0;
				frontParticles[i][6] = 0;
				frontParticles[i][5] = 0;
				frontParticles[i][4] = 0;
				frontParticles[i][3] = 0;
				frontParticles[i][2] = 0;
				frontParticles[i][1] = 0;
				frontParticles[i][0] = 0;
			} else {
				System.out.println("PARTICLE NULL");
			}
		}
	}

	/**
	 * Prepares the next life. It resets the talisman and the particles, retracts running rams in
	 * the window to origX + 80 at height 20, returns birds to their origin, and advances the
	 * window start past cleared obstacles. It sets the camera target 300 pixels back, clamped at
	 * 0, restarts the tree window, and sets moveCamera so updatePosition eases back while
	 * obstacles and collisions pause.
	 */
	protected static void moveBackForNextLife() {
		talisManHitFrame = -1;
		talismanActive = false;
		talismanCloudX = -1;
		/*
		 * remove all particles
		 */
		currentBloodTrail = -1;
		restParticles();

		treeFirst = 0;

		for (int i = obstacleFirst; i < obstacleFirst + obstacleLookAhead; i++) {
			// A retracted ram is idle again, so runBatteringRam restarts it from origX + 80 when
			// it next runs.
			if (obstacles[i] != null && obstacles[i].obstacleType == OBSTACLE_BATTERING_RAM && obstacles[i].running) {
				/*
				 * retract all rams
				 */
				obstacles[i].running = false;
				obstacles[i].y = 20;
				obstacles[i].x = obstacles[i].origX + 80;
				obstacles[i].collissionY = obstacles[i].y;
				obstacles[i].collissionX = obstacles[i].x;
				obstacles[i].startFrame = 0;
				obstacles[i].wasHit = false;
			} else if (obstacles[i] != null && obstacles[i].obstacleType == OBSTACLE_BIRDIE) {
				obstacles[i].y = obstacles[i].origY;
				obstacles[i].x = obstacles[i].origX;
				obstacles[i].collissionY = obstacles[i].origY;
				obstacles[i].collissionX = obstacles[i].origX;
			} else {
				if (obstacles[i] != null && obstacles[i].x + obstacles[i].width < viewPort.x && i == obstacleFirst) {
					obstacleFirst++;
				}
			}
		}

		targetX = realX - 300;
		if (targetX < 0) {
			targetX = 0;
		}
		// Trees more than 50 pixels left of the target are skipped, so the tree window matches the
		// position the camera eases back to.
		while (trees[treeFirst] != null && trees[treeFirst].x < targetX - 50) {
			treeFirst++;
		}

		moveCamera = true;

		lastComboStartFrame = -1;
		comboCount = 0;
		lastObstaclesHit[0] = -2;
		lastObstaclesHit[1] = -2;
	}
    
    /**
     * Tests the rope against the nearby obstacles and handles the corresponding reaction.
     */
    private void testCollission() {
        
        // Checks the torso and the chopper against each obstacle in the window that meets the
        // viewport, using the obstacle's collision type: circle, line or rectangle. Each obstacle
        // type then applies its reaction, mostly score and damage through increaseScoreAndDamage,
        // blood, a bounce for the torso and a crash for the chopper.
        if (FlippysFlyingFrenzy.loadScreen == null && !moveCamera) {
            
            for (int i = obstacleFirst; i < (obstacleFirst + obstacleLookAhead); i++) {
                
                // Lasers are tested even when their obstacle box misses the viewport, because
                // their collision runs along the line to (x2, y2).
                if (obstacles[i] != null && (obstacles[i].intersects(viewPort)
                        || obstacles[i].obstacleType == OBSTACLE_LASER)) {
                    
                    // Sphere collision
                    if (obstacles[i].collissionType == Obstacle.COLLISSION_SPHERE) {
                        // The circle test compares squared distances: a 30-wide collision box and
                        // a radius of 10 hit when dx*dx + dy*dy < (15 + 10) squared = 625.
                        boolean cuddlesColliding = calcLength(Math.abs(obstacles[i].collissionX
                                - FlippysFlyingFrenzy.game.rope.torso[0]), Math.abs(obstacles[i].collissionY
                                - FlippysFlyingFrenzy.game.rope.torso[1])) < ((obstacles[i].collissionWidth / 2) +
                                FlippysFlyingFrenzy.game.rope.cuddlesCollissionRadius) *
                                        ((obstacles[i].collissionWidth / 2)
                                                + FlippysFlyingFrenzy.game.rope.cuddlesCollissionRadius);
                        boolean chopperColliding = calcLength(Math.abs(obstacles[i].collissionX
                                - FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0]), Math.abs(obstacles[i].collissionY
                                - FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1])) < ((obstacles[i].collissionWidth / 2) +
                                FlippysFlyingFrenzy.game.rope.chopperCollissionRadius) *
                                        ((obstacles[i].collissionWidth / 2)
                                                + FlippysFlyingFrenzy.game.rope.chopperCollissionRadius);
                                        
                        if (cuddlesColliding || chopperColliding) {
                            switch (obstacles[i].obstacleType) {
                                
                                case OBSTACLE_TEST: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                }
                                break;
                                case OBSTACLE_FIRE: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(PARTICLE_ATTACHED_FLAME,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_ROCK: {
                                    if (cuddlesColliding) {
                                        // Each sound effect plays only when the "sound" setting
                                        // read through RMS is 1.
                                        if (RMS.getAsInteger("sound") == 1) {
                                            GameAudio.playAmr(GameAudio.SFX_HIT2);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        }
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_BOWLING_BALL: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                        
                                        // Activate the bowling ball
                                        activateBowlingBall(obstacles[i]);
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_GRENADE: {
                                    if (cuddlesColliding || chopperColliding) {
                                        // The pling plays only on the first touch, before the
                                        // grenade is activated.
                                        if (!obstacles[i].activated) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                // Play the sound
                                                GameAudio.playAmr(GameAudio.SFX_PLING);
                                            }
                                        }
                                        // Touching activates the grenade once. Damage lands only
                                        // in the frames where the seconds since activation, frames
                                        // divided by 1000 / sleep, equal 4; in that same second
                                        // runGrenade widens the grenade's box to 50.
                                        activateGrenade(obstacles[i], -1, -1);
                                        if (obstacles[i].activated) {
                                            if (cuddlesColliding) {
                                                if ((int) ((FlippysFlyingFrenzy.game.curFrame - obstacles[i].startFrame)
                                                        / (1000L / FlippysFlyingFrenzy.game.sleep)) == 4) {
                                                    increaseScoreAndDamage(i);
                                                    addParticle(PARTICLE_ATTACHED_FLAME,
                                                            FlippysFlyingFrenzy.game.rope.torso[0],
                                                            FlippysFlyingFrenzy.game.rope.torso[1], true);
                                                    addParticle(PARTICLE_BLOOD, -1, -1, false);
                                                    addParticle(PARTICLE_BLOOD, -1, -1, false);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                                case OBSTACLE_FLAME_THROWER: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(PARTICLE_ATTACHED_FLAME,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_TORCH: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(PARTICLE_ATTACHED_FLAME,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_TRAP: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        // The trap is thrown and its sound played only on first
                                        // contact, while damage, blood and the bounce repeat on
                                        // every frame of contact.
                                        if (!obstacles[i].activated) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                GameAudio.playAmr(GameAudio.SFX_TRAP);
                                            }
                                            activateTrap(obstacles[i]);
                                        }
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                }
                                break;
                                case OBSTACLE_CHAIN_SAW: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(PARTICLE_EXPLOSION_EFFECT,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case OBSTACLE_BIRDIE: {
                                    // Birds hurt only while solid. When the chopper hits one, it
                                    // scatters 8 feathers and clears solid, so the bird neither
                                    // collides nor shows again.
                                    if (obstacles[i].solid) {
                                        if (cuddlesColliding) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                // Play the sound
                                                GameAudio.playAmr(GameAudio.SFX_HIT2);
                                            }
                                            
                                            increaseScoreAndDamage(i);
                                            
                                            // Appear damage visually on Flippy and camera
                                            if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                                addParticle(PARTICLE_BLOOD, -1, -1, false);
                                            }
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                        }
                                        
                                        if (chopperColliding) {
                                            // Add debris
                                            for (int m = 0; m < 8; m++) {
                                                addParticle(PARTICLE_FEATHER, obstacles[i].x,
                                                        obstacles[i].y, false);
                                            }
                                            FlippysFlyingFrenzy.game.rope.crashChopper();
                                            obstacles[i].solid = false;
                                        }
                                    }
                                }
                                break;
                                case OBSTACLE_BATTERY: {
                                    if (cuddlesColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_ELECTRIC);
                                        }
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(PARTICLE_ATTACHED_FLAME,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                        // Recorded so that paintBattery draws this battery's
                                        // sparks on this step.
                                        batteryObs = obstacles[i];
                                    }
                                    if (chopperColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        batteryObsFlippy = obstacles[i];
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_SAW: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        // While sawing, a tooth flies every third frame and a gut
                                        // every seventh. sawAccellerate is set before each fast
                                        // particle because every blood or gore particle clears it.
                                        if (FlippysFlyingFrenzy.game.curFrame % 3 == 0) {
                                            sawAccellerate = true;
                                            addParticle(PARTICLE_GORE_TOOTH1, -1, -1, false);
                                        }
                                        if (FlippysFlyingFrenzy.game.curFrame % 7 == 0) {
                                            sawAccellerate = true;
                                            addParticle(PARTICLE_GORE_GUT, -1, -1, false);
                                        }
                                        
                                        sawAccellerate = true;
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        sawAccellerate = true;
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_TALISMAN: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            GameAudio.playAmr(GameAudio.SFX_PLING);
                                        }
                                        
                                        // Start the talisman only once
                                        if (!talismanActive) {
                                            talisManHitFrame = FlippysFlyingFrenzy.game.curFrame;
                                            talismanActive = true;
                                            // The compound assignment also adds 300 to the rope's
                                            // chopperCollissionPos[0] before the cloud takes that
                                            // value.
                                            talismanCloudX = FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0] += 300;
                                            mirror.setFrame(1);
                                        }
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                }
                                break;
                                case OBSTACLE_FAN: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        sawAccellerate = true;
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        sawAccellerate = true;
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        sawAccellerate = true;
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        // Fan contact throws teeth, and bounces the rope, only
                                        // every fifth frame.
                                        if (FlippysFlyingFrenzy.game.curFrame % 5 == 0) {
                                            addParticle(PARTICLE_GORE_TOOTH1, -1, -1, false);
                                            addParticle(PARTICLE_GORE_TOOTH2, -1, -1, false);
                                        }
                                        if (FlippysFlyingFrenzy.game.curFrame % 5 == 0) {
                                            
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_STEAM_IRON: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(PARTICLE_EXPLOSION_EFFECT,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case OBSTACLE_MIXER: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_HAEKSAKS: {
                                    if (cuddlesColliding) {
                                        // activateHaeksaks acts only on its first call, so calling
                                        // it on every contact frame is harmless.
                                        activateHaeksaks(obstacles[i]);
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        sawAccellerate = true;
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(PARTICLE_EXPLOSION_EFFECT,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case OBSTACLE_BEE_HIVE: {
                                    if (cuddlesColliding) {
                                        // Activating index i + 1 reaches the hive's bees; from a
                                        // bees slot it reaches whichever obstacle follows in the
                                        // array.
                                        activateBees(obstacles[i]);
                                        activateBees(obstacles[i + 1]);
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 3 == 0) {
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                            addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        }
                                        
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(PARTICLE_EXPLOSION_EFFECT,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case OBSTACLE_BEES: {
                                    if (cuddlesColliding) {
                                        activateBees(obstacles[i]);
                                        activateBees(obstacles[i + 1]);
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                }
                                break;
                                case OBSTACLE_GASOLINE: {
                                    if (cuddlesColliding) {
                                        activateGasoline(obstacles[i]);
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_METAL);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                            }
                        }
                        
                        // Collision with line
                    } else if (obstacles[i].collissionType == Obstacle.COLLISSION_LINE) {
                        // Line test: the torso must be within 10 pixels of the laser, and the
                        // chopper within its collision radius.
                        boolean cuddlesColliding = false, chopperColliding = false;
                        cuddlesColliding = closeToLine(FlippysFlyingFrenzy.game.rope.torso[0],
                                FlippysFlyingFrenzy.game.rope.torso[1], obstacles[i], 10, true);
                        chopperColliding = closeToLine(FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], obstacles[i],
                                FlippysFlyingFrenzy.game.rope.chopperCollissionRadius, false);
                        switch (obstacles[i].obstacleType) {
                            
                            case OBSTACLE_LASER: {
                                if (cuddlesColliding) {
                                    if (RMS.getAsInteger("sound") == 1) {
                                        GameAudio.playAmr(GameAudio.SFX_ELECTRIC);
                                    }
                                    increaseScoreAndDamage(i);
                                    laser = obstacles[i];
                                    if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                        addParticle(PARTICLE_ATTACHED_FLAME, FlippysFlyingFrenzy.game.rope.torso[0],
                                                FlippysFlyingFrenzy.game.rope.torso[1], true);
                                    }
                                }
                                
                                if (chopperColliding) {
                                    FlippysFlyingFrenzy.game.rope.crashChopper();
                                }
                            }
                            break;
                        }
                    } else if (obstacles[i].collissionType == Obstacle.COLLISSION_RECT) {
                        // Rectangle test: Obstacle.intersectsCenter against the rope's torso body
                        // and chopper body.
                        boolean cuddlesColliding = obstacles[i].intersectsCenter(FlippysFlyingFrenzy.game.rope.collissionBodyCuddles);
                        boolean chopperColliding = obstacles[i].intersectsCenter(FlippysFlyingFrenzy.game.rope.collissionBodyFlippy);
                        if (cuddlesColliding || chopperColliding) {
                            switch (obstacles[i].obstacleType) {
                                // Acid lake
                                case OBSTACLE_ACIDLAKE: {
                                    if (cuddlesColliding) {
                                        // inAcidLake stays true for this step only;
                                        // resetCollisions clears it at the start of the next.
                                        inAcidLake = true;
                                        increaseScoreAndDamage(i);
                                        addParticle(PARTICLE_LAKE_BUBBLE, -1, -1, true);
                                    }
                                }
                                break;
                                // Power line
                                case OBSTACLE_POWERLINE: {
                                    // The electric sound plays when either body touches the line.
                                    if (RMS.getAsInteger("sound") == 1) {
                                        GameAudio.playAmr(GameAudio.SFX_ELECTRIC);
                                    }
                                    if (cuddlesColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        increaseScoreAndDamage(i);
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(PARTICLE_ATTACHED_FLAME,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                        powerLine = obstacles[i];
                                    }
                                    if (chopperColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        powerLineFlippy = obstacles[i];
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_BATTERING_RAM: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_HIT2);
                                        }
                                        increaseScoreAndDamage(i);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        
                                        // Rams push the rope left with 6000; the fireworks below
                                        // push with 2000.
                                        FlippysFlyingFrenzy.game.rope.bounceLeft(6000);
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_FIREWORKS: {
                                    if (cuddlesColliding) {
                                        // Fireworks go off once. The 72 welding sparks form the
                                        // ring burst in addParticle, five flames attach to the
                                        // torso, and ten fast blood drops and smoke puffs follow.
                                        if (!obstacles[i].activated) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                // Play the sound
                                                GameAudio.playAmr(GameAudio.SFX_EXPLOSION);
                                            }
                                            increaseScoreAndDamage(i);
                                            
                                            // Appear damage visually on Flippy and camera
                                            obstacles[i].activated = true;
                                            for (int m = 0; m < 72; m++) {
                                                addParticle(PARTICLE_WELDING_SPARKS, obstacles[i].x, obstacles[i].y, false);
                                            }
                                            
                                            addParticle(PARTICLE_ATTACHED_FLAME, -1, -1, true);
                                            addParticle(PARTICLE_ATTACHED_FLAME, -1, -1, true);
                                            addParticle(PARTICLE_ATTACHED_FLAME, -1, -1, true);
                                            addParticle(PARTICLE_ATTACHED_FLAME, -1, -1, true);
                                            addParticle(PARTICLE_ATTACHED_FLAME, -1, -1, true);
                                            for (int j = 0; j < 10; j++) {
                                                sawAccellerate = true;
                                                addParticle(PARTICLE_BLOOD, -1, -1, false);
                                                addParticle(PARTICLE_SMOKE_SMALL, obstacles[i].x, obstacles[i].y, false);
                                            }
                                            FlippysFlyingFrenzy.game.rope.bounceLeft(2000);
                                        }
                                    }
                                    // The chopper can also set the rocket off, once, and it then
                                    // crashes.
                                    if (chopperColliding && !obstacles[i].activated) {
                                        obstacles[i].activated = true;
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case OBSTACLE_BARBWIRE: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(GameAudio.SFX_HIT2);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                        }
                                        
                                        // Appear damage visually on Flippy and camera
                                        if ((Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100)) < 10) {
                                            noAccelleration = true;
                                            addParticle(PARTICLE_GORE_LUMP, -1, -1, true);
                                        }
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                        addParticle(PARTICLE_BLOOD, -1, -1, false);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
   
	/**
	 * Tests whether a point lies within distance of the line through the obstacle's two ends and
	 * also inside the line's bounding box. For the torso, its body must meet the box; for the
	 * chopper, its point must lie in the box extended by half the chopper radius. The distance
	 * uses 16.16 fixed point with slope height / width, so the two ends must differ in x or the
	 * division throws ArithmeticException.
	 */
	private boolean closeToLine(long x, long y, Obstacle powerLine, int distance, boolean cuddle) {
		int offset = 0;
		long restY = 0;
		long restX = 0; 
		// Offsets from the left end: restX measures to the right of it, and restY measures from
		// that end's height and is made 0 or negative.
		restX = x - Math.min(powerLine.x, powerLine.x2);
		if(powerLine.x2 < powerLine.x) restY = y - powerLine.y2;
		else restY = y - powerLine.y;
		if(restY > 0) restY = -1 * restY;
		long lineWidth = Math.abs(powerLine.x2 - powerLine.x);
		long lineHeight = Math.abs(powerLine.y2 - powerLine.y);
		
		//If Cuddle
		Obstacle collider;
		// The torso collider is the line's exact bounding box; the chopper's box is extended by
		// half the chopper radius on its left and top sides.
		if(cuddle) collider = new Obstacle(Math.min(powerLine.x, powerLine.x2), Math.min(powerLine.y, powerLine.y2), (int)lineWidth, (int)lineHeight);
		else collider = new Obstacle(Math.min(powerLine.x, powerLine.x2) - Game.rope.chopperCollissionRadius / 2, Math.min(powerLine.y, powerLine.y2) - Game.rope.chopperCollissionRadius / 2, (int)lineWidth + Game.rope.chopperCollissionRadius / 2, (int)lineHeight + Game.rope.chopperCollissionRadius / 2);
		
		long m = ((lineHeight << 16)/lineWidth);
		
		laserYcount = m;
		offset = 0;
		m = -1 * m;
		int q = 0;
		
		// nenner is m squared + 1, using only m's integer part; it is the denominator of the
		// point-to-line distance.
		long nenner = (m >> 16) * (m >> 16); //m²
		nenner += 1; //(m²+1)
		// q is the perpendicular distance in pixels: |m x restX - restY x 65536| / 65536, divided
		// by Setup.fpSqrtFast(nenner).
		q = (int) ((Math.abs(m * restX + offset - (restY << 16)) >> 16) / Setup.fpSqrtFast(nenner));
		if(q <= distance && (Game.rope.collissionBodyCuddles.intersects(collider)) && (cuddle)) return true;
		if(q <= distance && (collider.contains(Game.rope.chopperCollissionPos[0], Game.rope.chopperCollissionPos[1])) && !cuddle) return true;
		return false;
	}
	
	/**
	 * Clears last step's contact flags and the rope's bounced flag. runFrame calls it before
	 * testCollission so the painters see only this step's contacts.
	 */
	private void resetCollisions() {
		if(Game.rope != null) Game.rope.bounced = false;
		inAcidLake = false;
		powerLine = null;
		powerLineFlippy = null;
		batteryObs = null;
		batteryObsFlippy = null;
		laser = null;
		obstaclesFront[0] = null;
	}
	
	/**
	 * Returns the squared length, so callers compare it with squared radii; a single axis above
	 * 46340 overflows int.
	 */
	protected int calcLength(int x, int y){
		return x*x + y*y;
	}
   
	/**
	 * Draws a tree from three frames of one sprite: frame 1 to the left of x, frame 2 to the right
	 * and lower, and frame 0 as the trunk. Mid and close trees use the same pattern with their own
	 * offsets.
	 */
	private void paintTreeFar(Graphics g, int x, int y) {
		treeTrunks[2].setFrame(1);
		treeTrunks[2].x = x-12;
		treeTrunks[2].y = y;
		treeTrunks[2].paint(g, treeTrunks[2].x, treeTrunks[2].y);
		treeTrunks[2].setFrame(2);
		treeTrunks[2].x = x+21;
		treeTrunks[2].y = y+7;
		treeTrunks[2].paint(g, treeTrunks[2].x, treeTrunks[2].y);
		treeTrunks[2].setFrame(0);
		treeTrunks[2].setPosition(x, y-7);
		treeTrunks[2].paint(g, treeTrunks[2].x, treeTrunks[2].y);
	}

   private void paintTreeMid(Graphics g, int x, int y) {
	   treeTrunks[1].setFrame(1);
	   treeTrunks[1].x = x-16;
	   treeTrunks[1].y = y+15;
	   treeTrunks[1].paint(g, treeTrunks[1].x, treeTrunks[1].y);
	   treeTrunks[1].setFrame(2);
	   treeTrunks[1].x = x+30;
	   treeTrunks[1].y = y+10;
	   treeTrunks[1].paint(g, treeTrunks[1].x, treeTrunks[1].y);
	   treeTrunks[1].setFrame(0);
	   treeTrunks[1].setPosition(x, y);
	   treeTrunks[1].paint(g, treeTrunks[1].x, treeTrunks[1].y);
   }

   private void paintTreeClose(Graphics g, int x, int y) {
	   treeTrunks[0].setFrame(1);
	   treeTrunks[0].x = x-24;
	   treeTrunks[0].y = y+20;
	   treeTrunks[0].paint(g, treeTrunks[0].x, treeTrunks[0].y);
	   treeTrunks[0].setFrame(2);
	   treeTrunks[0].x = x+43;
	   treeTrunks[0].y = y+20;
	   treeTrunks[0].paint(g, treeTrunks[0].x, treeTrunks[0].y);
	   treeTrunks[0].setFrame(0);
	   treeTrunks[0].setPosition(x, y);
	   treeTrunks[0].paint(g, treeTrunks[0].x, treeTrunks[0].y);
   }

   /**
    * On its first run, the ram is pulled back to origX + 80 and its start frame is noted. After
    * that it moves left by half the frames elapsed, so it speeds up (5 pixels per step at frame
    * 10), while its height swings by the sine of the distance travelled, divided by 5. Once
    * started it keeps running until moveBackForNextLife retracts it.
    */
   private static void runBatteringRam(Obstacle bat) {
      if (!bat.running) {
         bat.running = true;
         bat.startFrame = Game.curFrame;
         bat.x = bat.origX + 80;
      }

      if (bat.running) {
         int diff = (Game.curFrame - bat.startFrame) / 2;
         bat.x -= diff;
         // The sine index is the distance the ram has moved from its start, wrapped to the table
         // length.
         bat.y = bat.origY + Setup.sinus[(bat.origX + 80 - bat.x) % Setup.sinus.length] / 5;
         bat.collissionX = bat.x - bat.collissionWidth / 2;
         bat.collissionY = bat.y - bat.collissionHeight / 2;
      }
   }

   /**
    * Moves an activated grenade with runParticleBounce. When it touches a solid obstacle, it turns
    * its x direction away from it, switches to falling when it is below it, and launches an idle
    * grenade it hits with its own speeds. In the fifth second after activation its collision box
    * grows to 50 for the blast; afterwards it shrinks to 0.
    */
   private void runGrenade(Obstacle gre) {
      // Gravitation für y
      // bei kontakt mit Boden oder einem box boudning box -> zurück springen

      if (!gre.running) {
         gre.running = true;
      }

      if (gre.activated) {
         Obstacle intersect = intersectsObstacle(gre.collissionX, gre.collissionY,
               gre.width / 2, -1, gre);

         // lastBouncedFrame stops a grenade from bouncing again within 3 frames of its last
         // bounce.
         if ((intersect != null)
               && ((Game.curFrame - gre.lastBouncedFrame) > 3)) {
            if ((gre.x < intersect.x) && (gre.particle[4] == -1)) {
               gre.particle[4] = 1;

               if ((gre.y > intersect.y) && (gre.particle[7] == -1)) {
                  gre.particle[7] = 1;
               }
            }

            if ((gre.x > intersect.x) && (gre.particle[4] == 1)) {
               gre.particle[4] = -1;

               if ((gre.y > intersect.y) && (gre.particle[7] == -1)) {
                  gre.particle[7] = 1;
               }
            }

            gre.lastBouncedFrame = Game.curFrame;

            // Chain reaction: an idle grenade hit by a moving one launches with the hitter's
            // speeds.
            if ((intersect.obstacleType == OBSTACLE_GRENADE) && !intersect.activated) {
               activateGrenade(intersect, gre.particle[2], gre.particle[3]);
            }
         }

         runParticleBounce(gre.particle);

         // Whole seconds since activation, counting 1000 / sleep frames per second.
         int activeDuration = (int) ((Game.curFrame - gre.startFrame) / (1000L / Game.sleep));

         if (activeDuration == 4) {
            gre.collissionWidth = 50;
            gre.collissionHeight = 50;
         }

         if (activeDuration > 4) {
            gre.collissionWidth = 0;
            gre.collissionHeight = 0;
         }

         // The obstacle position follows the particle's whole-pixel position.
         gre.x = gre.particle[0] >> 8;
         gre.y = gre.particle[1] >> 8;

         gre.collissionX = gre.x;
         gre.collissionY = gre.y;
      }
   }

   /**
    * Throws the trap: it jumps with a y speed of 1600 and half the rope's x speed, moving right.
    * particle[8] holds the start frame for its snap animation.
    */
   private void activateTrap(Obstacle tra) {
      tra.activated = true;
      tra.startFrame = Game.curFrame;
      tra.particle = new int[10];
      tra.particle[0] = tra.x << 8;
      tra.particle[1] = tra.y << 8;
      tra.particle[2] = Math.abs(Game.rope.vectorX[4] >> 1);
      tra.particle[3] = 1600;
      tra.particle[4] = -1;
      tra.particle[6] = 4 + (getRandom() % 3);
      tra.particle[7] = -1;
      tra.particle[8] = Game.curFrame;
   }

   /**
    * Moves an activated trap along its bounce and keeps its collision point with it.
    */
   private void runTrap(Obstacle tra) {
      if (!tra.running) {
         tra.running = true;
      }

      if (tra.activated) {
         runParticleBounce(tra.particle);
         tra.x = tra.particle[0] >> 8;
         tra.y = tra.particle[1] >> 8;

         tra.collissionX = tra.x;
         tra.collissionY = tra.y;
      }
   }

   /**
    * Changes frame only on frames where curFrame % 3 == 1, picking curFrame % frame count.
    */
   static void paintChainSaw(Graphics g, int x, int y) {
		if ((Game.curFrame % 3) == 1) {
			chainSaw.setFrame(Game.curFrame % chainSaw.getRawFrameCount());
			
		}
		chainSaw.paint(g, x - realX, y - realY + 3);
	}

   /**
    * Each contact frame adds 500, about 2 pixels per step, to the ball's speed.
    */
   private void activateBowlingBall(Obstacle bow) {
      bow.activated = true;
      bow.startFrame = Game.curFrame;
      bow.speed += 500;
   }

   /**
    * Rolls the ball. Its speed flips when it touches a solid obstacle, the frame turns by speed /
    * 400 in the matching direction, x moves by speed / 256, and friction keeps 6/9 of the speed
    * per step. A single kick of 500 moves it 1 pixel, then 1 again at 333, and no visible amount
    * at 222.
    */
   private void runBowlingBall(Obstacle bow) {
      if (bow.activated) {
         // bei Kontat mit Bodenfläche oder BBs Bewegungsumkehr
         Obstacle intersect = intersectsObstacle(bow.collissionX, bow.collissionY,
               bow.width / 2, -1, bow);

         if (intersect != null) {
            bow.speed *= -1;
         }

         if (bow.speed < 0) {
            bow.frame += (Math.abs(bow.speed / 400));
            bow.frame = bow.frame % bowlingBall.getRawFrameCount();
         }
         else {
            bow.frame -= bow.speed / 400;
            bow.frame = bow.frame % bowlingBall.getRawFrameCount();

            if (bow.frame < 0) {
               bow.frame = bowlingBall.getRawFrameCount() + bow.frame;
            }

            if (bow.frame > (bowlingBall.getRawFrameCount() - 1)) {
               bow.frame = bow.frame % bowlingBall.getRawFrameCount();
            }
         }
      }

      // Motion and friction apply whether or not the ball is active.
      bow.x += bow.speed >> 8;
      bow.collissionX += bow.speed >> 8;
      bow.speed = (bow.speed * 6) / 9;
   }

   /**
    * Launches a grenade, once. Its speeds come from the rope's element-4 velocity (x is 1200 plus
    * its size, y is 10 plus its size), or from the vectorX and vectorY passed by a grenade that
    * hit it. In both cases the x direction follows the sign of the rope's velocity.
    */
   private void activateGrenade(Obstacle gre, int vectorX, int vectorY) {
      if (!gre.activated) {
         gre.activated = true;
         gre.startFrame = Game.curFrame;
         gre.particle = new int[10];
         gre.particle[0] = gre.x << 8;
         gre.particle[1] = gre.y << 8;

         if (vectorX == -1) {
            gre.particle[2] = 1200 + Math.abs(Game.rope.vectorX[4]);
         }
         else {
            gre.particle[2] = vectorX;
         }

         if (vectorY == -1) {
            gre.particle[3] = 10 + Math.abs(Game.rope.vectorY[4]);
         }
         else {
            gre.particle[3] = vectorY;
         }

         gre.particle[4] = -1;

         if (Game.rope.vectorX[4] < 0) {
            gre.particle[4] = 1;
         }

         gre.particle[6] = 4 + (getRandom() % 3);
         gre.particle[7] = -1;
      }
   }

   /**
    * Both flags are set on the first activation only; runHaeksaks keeps the cycle going from then
    * on.
    */
   private void activateHaeksaks(Obstacle hae) {
      if (!hae.activated) {
         hae.activated = true;
         hae.running = true;
      }
   }

   /**
    * Once activated, it plays forward to the last frame, back to frame 0 and forward again, one
    * frame per call, without stopping.
    */
   private void runHaeksaks(Obstacle hae) {
      if (hae.activated) {
         if (hae.running) {
            hae.frame++;

            if (hae.frame > (haeksaks.getRawFrameCount() - 1)) {
               hae.frame = haeksaks.getRawFrameCount() - 1;
               hae.running = false;
            }
         }
         else {
            hae.frame--;

            if (hae.frame < 0) {
               hae.frame = 0;
               hae.running = true;
            }
         }
      }
   }

   private void activateGasoline(Obstacle gas) {
      if (!gas.activated) {
         gas.activated = true;
      }
   }

   /**
    * vectorX and vectorY carry the obstacle's x and y from runObstacles; the frame advances one
    * per call until the last frame.
    */
   private void runGasoline(Obstacle gas, int vectorX, int vectorY) {
      if (gas.activated && gas.frame < gasoline.getRawFrameCount() - 1) {
         gas.frame++;

         // Past the second-to-last frame it spawns four particles once and holds the last frame.
         if (gas.frame > (gasoline.getRawFrameCount() - 2)) {
            addParticle(PARTICLE_FLAMES, vectorX, vectorY, false);
            addParticle(PARTICLE_FLAMES, vectorX, vectorY, false);
            addParticle(PARTICLE_SMOKE, vectorX, vectorY, false);
            addParticle(PARTICLE_EXPLOSION_EFFECT, vectorX, vectorY, false);
            gas.frame = gasoline.getRawFrameCount() - 1;
         }
      }
   }

   
   /**
    * Runs one frame of the throw used by grenades and traps, with a ground bounce added. On
    * reaching GROUND_Y the object is clamped there, set rising again, and both speeds are divided
    * by 3. A landing y speed under 600 rebounds under 200, which flips straight to falling, so the
    * object comes to rest on the ground. A null array is ignored.
    */
   protected static void runParticleBounce(int particle[]) {
      if (particle == null) {
         return;
      }

      if (particle[2] != 0) {
         if (particle[4] > 0) {
            particle[0] -= particle[2];
         }
         else {
            particle[0] += particle[2];
         }
      }

      if ((particle[3] >= 200) && (particle[7] == -1)) {
              particle[1] -= particle[3];
         particle[3] -= (particle[3] / 4);
      }
      else if ((particle[3] < 200) && (particle[7] == -1)) {
         particle[7] = 1;
      }
      else if ((particle[1] >> 8) < GROUND_Y) {
         particle[1] += particle[3];
         particle[3] += (particle[3] / 4);
      }

      if ((particle[1] >> 8) >= GROUND_Y) {
         particle[1] = GROUND_Y << 8;
         particle[7] = -1;
         particle[2] /= 3;
         particle[3] /= 3;
      }
   }

   /**
    * Returns the next of the 20 stored values, wrapping back to the start.
    */
   private static int getRandom() {
      
      if (randomCount > (randoms.length - 1)) {
         randomCount = 0;
      }

      return randoms[randomCount++];
   }
   

   /**
    * Adds a close-layer tree collision box, 20 wide and 60 shorter than the close trunk sprite, at
    * TRUNK_CLOSE_Y + 40, with collissionX moved 15 right. The tree window only skips leading
    * entries, so it depends on trees being added in ascending x.
    */
   public static void createTree(byte noOfTrunks, int x, int y) {
	   trees[treeArrayPosition] = new Obstacle(x, TRUNK_CLOSE_Y + 40, 20, treeTrunks[0].getHeight()- 60);
	   trees[treeArrayPosition].obstacleType = OBSTACLE_TREE;
	   trees[treeArrayPosition].collissionX += 15;
	   treeArrayPosition++;
   }

}
