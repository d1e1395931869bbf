import javax.microedition.lcdui.Graphics;

public class Level {

	private static Sprite2 font;

	protected static Sprite2 life;
	private static Sprite2 combo_on;
	private static Sprite2 combo_off;

	/**
	 * Per-level defaults, restored in createLevel.
	 */
	static int EYES_LEFT = 2;
	static int EARS_LEFT = 2;
	static int ARMS_LEFT = 2;
	static int LEGS_LEFT = 1;
	static int BRAINS_LEFT = 1;
	static int GUTS_LEFT = 1;
	static int HEADS_LEFT = 1;

	static int LEVEL_WIDTH = 10000;
	/**
	 * Used as a sign, so multiplying by it flips horizontal direction.
	 */
	static final byte LEFT = -1;
	static final byte RIGHT = 1;

	static int realX;
	static int realY;
	static int targetX;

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

	protected static int CUDDLES_LAST_HIT_FRAME = -1;

	protected static Obstacle[] obstacles = new Obstacle[200];
	private Obstacle[] obstaclesFront = new Obstacle[1];
	private static Obstacle[] trees = new Obstacle[100];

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
	/**
	 * Type 14 is skipped here, but SCORES and DAMAGES still keep a slot for it.
	 */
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

	static final byte OBSTACLE_TREE = 101;

	static int obstacleArrayPosition;
	static int treeArrayPosition;

	/**
	 * Ten fire particles, each a row of SIZE_PARTICLE ints.
	 */
	final static int[][] fireParticles = new int[10][10];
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
	 * Ping-pong over frames 0 to 3, six steps per loop.
	 */
	final static byte[] birdAnimation = { 0, 1, 2, 3, 2, 1 };
	/**
	 * One 12-step cycle swinging between -3 and +3.
	 */
	final static byte[] birdSinus = { 0, 1, 2, 3, 2, 1, 0, -1, -2, -3, -2, -1 };
	/**
	 * Indexed by the OBSTACLE_* type value, so entry n belongs to type n. Slot 14 has no constant
	 * but must stay so that BATTERY (15) through GASOLINE (26) line up; 27 entries cover types 0
	 * to 26. OBSTACLE_TREE (101) is outside this table.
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
	 * Same indexing as SCORES, including the unnamed slot 14; both tables need the same length and
	 * order.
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

	static Sprite2 branches;
	static Sprite2 leafClusters;

	private static int obstacleFirst = 0;
	private static int obstacleLookAhead = 15;

	private static int treeFirst = 0;
	private int treeLookAhead = 5;

	/** sprites for background */
	Sprite2[] treeTops = new Sprite2[3];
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
	Sprite2[] ground = new Sprite2[2];
	static short GROUND_FAR_Y = (short) (FlippysFlyingFrenzy.SCREEN_HEIGHT
			+ Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 80);
	static short GROUND_CLOSE_Y = (short) (FlippysFlyingFrenzy.SCREEN_HEIGHT
			+ Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 60);

	Sprite2[] smallTrees = new Sprite2[3];
	// small trees in background
	static short SMALLTREES_Y = (short) (GROUND_FAR_Y - 28);
	static final short[] SMALLTREES_X = { 15, 100, 200 };

	Sprite2 leaves;
	int[] leavesData = {

	0, 0, 1, 2,

	90, 120, 2, 1,

	30, 0, 1, 2,

	90, 50, 2, 1,

	89, 90, 1, 2,

	190, 20, 2, 1

	};

	static Sprite2[] treeTrunks = new Sprite2[3]; // 0 far 1 mid 2 close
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
	 * Rows use SIZE_PARTICLE like the main pool, so one particle layout serves both pools.
	 */
	static int[][] frontParticles = new int[50][SIZE_PARTICLE];
	private static int particleCount = 0;
	private static int frontParticleCount = 0;
	static int[][] currentParticlePool;
	/** helper for creating particles */
	private static int[] newPaticle = new int[10];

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
	/**
	 * Gore types share base 13 in steps of 50 (13, 63, 113 ... 463). With the derived balloon,
	 * smoke, score, burn and feather codes (60, 110, 51, 101, 75, 69, 67), every type code is
	 * distinct.
	 */
	static final short PARTICLE_GORE_BRAIN = 13 + 50;
	static final short PARTICLE_GORE_EAR = 13 + 100;
	static final short PARTICLE_GORE_EYE = 13 + 150;
	static final short PARTICLE_GORE_GUT = 13 + 200;
	static final short PARTICLE_GORE_LEG = 13 + 250;
	static final short PARTICLE_GORE_TOOTH1 = 13 + 300;
	static final short PARTICLE_GORE_TOOTH2 = 13 + 350;
	static final short PARTICLE_GORE_HEAD = 13 + 400;
	static final short PARTICLE_GORE_LUMP = 13 + 450;
	static final short PARTICLE_BALOON_RED = PARTICLE_BALOON + 50;
	static final short PARTICLE_BALOON_YELLOW = PARTICLE_BALOON + 100;
	static final short PARTICLE_SMOKE = PARTICLE_GRENADE + 47;
	static final short PARTICLE_SMOKE_SMALL = PARTICLE_BALOON + 91;
	static final short PARTICLE_SCORE = PARTICLE_SMOKE + 24;
	static final short PARTICLE_ATTACHED_BURN = PARTICLE_SMOKE + 18;
	static final short PARTICLE_FEATHER = PARTICLE_DUST + 66;

	Obstacle tempParticleRect = new Obstacle();

	// for Particles
	static Sprite2 fire;
	static Sprite2 fireSparks;
	static Sprite2 dust;
	static Sprite2 smoke;
	static Sprite2 bubble;
	static Sprite2 gore;
	static Sprite2 feather;

	boolean inAcidLake = false;

	// STATIC EFFECTS
	static Obstacle powerLine = null;
	static Obstacle powerLineFlippy = null;
	static Obstacle batteryObs = null;
	static Obstacle batteryObsFlippy = null;
	static Obstacle laser = null;
	long laserYcount = 0;
	private int yDirection = 1;

	static int currentBloodTrail = -1;

	private static boolean sawAccellerate = false;
	private static boolean noAccelleration = false;

	private static int[] randoms = new int[20];
	private static int randomCount = 0;

	private int realX_div2;
	private int realX_div4;
	private int realX_div8;

	private static int[] lastObstaclesHit = { -2, -2 };
	private static int comboCount = 0;

	private int bufferLevelX;
	private static int lastComboStartFrame = -1;
	private static int LOOSE_HEAD_DAMAGE = 1200;
	private static boolean talismanActive = false;
	private static int talisManHitFrame = -1;
	private static int talismanCloudX = -1;

	/**
	 * All six centres use the same formula: width 176 gives 320, width 240 gives 352.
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

	private static int mixerFrame = 0;

	static int groundColor = 10918646;
	static int treeColorBack = 4147857;
	static int treeColorMid = 4142435;
	static int treeColorFront = 2171715;

	static int showItemFrame = 0;

	public Level() {
		// Replaces the 1200 initializer. The head-loss threshold sits 833 above the last Rope
		// damage step, so changing DAMAGE_STEPS moves it too.
		LOOSE_HEAD_DAMAGE = Rope.DAMAGE_STEPS[Rope.DAMAGE_STEPS.length - 1] + 833;
		// Filled once per construction; nextInt() can return negative values.
		for (int i = 0; i < randoms.length; i++) {
			randoms[i] = FlippysFlyingFrenzy.random.nextInt();
		}
		sky = new Sprite2(Storage.getTheStorage().getSpriteData("background.s"));
		combo_off = new Sprite2(Storage.getTheStorage().getSpriteData("combo_off.s"));
		combo_on = new Sprite2(Storage.getTheStorage().getSpriteData("combo_on.s"));
		life = new Sprite2(Storage.getTheStorage().getSpriteData("life.s"));
		font = new Sprite2(Storage.getTheStorage().getSpriteData("font.s"));
		// Centres the sky vertically; a 208 px screen gives 104 minus half the sky height, the
		// same value the tall branch fixes.
		SKY_POS_Y = (FlippysFlyingFrenzy.SCREEN_HEIGHT >> 1) - (sky.getHeight() >> 1);
		// Below 208 px OFFSET_Y_TOP is negative. For example, height 176 gives (176 - 208) >> 1 =
		// -16, so realY = 16. Taller screens give a non-negative offset, and realY becomes its
		// negation: height 220 gives offset 6 and realY = -6.
		if (FlippysFlyingFrenzy.SCREEN_HEIGHT < 208) {
			realY = Math.abs(OFFSET_Y_TOP);
		} else {
			// screen is tall enough: use fixed layout positions
			realY = -Math.abs(OFFSET_Y_TOP);
			// The static initializers already produce these values on short screens: |TOP| +
			// |BOTTOM| = 208 - height, so GROUND_Y = 208 - 20 = 188, GROUND_FAR_Y = 128 and
			// GROUND_CLOSE_Y = 148. Tall screens are pinned to the same numbers here.
			GROUND_Y = 188;
			GROUND_FAR_Y = 128;
			GROUND_CLOSE_Y = 148;
			// The trunk heights were computed from GROUND_FAR_Y at class load, so they must be
			// recomputed after it changes.
			TRUNK_FAR_Y = (short) (GROUND_FAR_Y - 65);
			TRUNK_MID_Y = (short) (GROUND_FAR_Y - 88);
			TRUNK_CLOSE_Y = (short) (GROUND_FAR_Y - 115);
			SKY_POS_Y = 104 - (sky.getHeight() >> 1);
		}
		// SMALLTREES_Y also captured the old GROUND_FAR_Y, so it is recomputed on both branches.
		SMALLTREES_Y = (short) (GROUND_FAR_Y - 28);
		System.out.println(new StringBuffer().append("OFFSET TOP: ").append(OFFSET_Y_TOP).toString());
		System.out.println(new StringBuffer().append("OFFSET BOTTOM: ").append(OFFSET_Y_BOTTOM).toString());
		System.out.println(new StringBuffer().append("realY: ").append(realY).toString());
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
		for (int i = 0; i < fireParticles.length; i++) {
			addParticle(PARTICLE_FIRE, 0, GROUND_Y, false);
		}
	}

	/** paints a number with the font sprite, padded with leading zeros to the given digit count */
	protected static void paintNumber(Graphics g, String number, int x, int y, int digits) {
		// Pads with leading zeros only. A number longer than digits is painted in full, not
		// truncated.
		for (; number.length() < digits; number = new StringBuffer().append(0).append(number).toString()) {
		}
		for (int i = 0; i < number.length(); i++) {
			// Frame is the character minus '0', so only '0' to '9' map to frames 0 to 9.
			font.setFrame(number.charAt(i) - '0');
			// Glyphs overlap by 4 px; a 12 px wide font advances 8 px per digit.
			font.paint(g, x + (font.getWidth() - 4) * i, y);
		}
	}

	/**
	 * Resets all per-level state before loading, so replaying a level starts from the same values
	 * as a fresh one.
	 */
	protected void createLevel(int level) {
		talisManHitFrame = -1;
		talismanActive = false;
		talismanCloudX = -1;
		restParticles();
		// These must match the field defaults at the top of the class.
		EYES_LEFT = 2;
		EARS_LEFT = 2;
		ARMS_LEFT = 2;
		LEGS_LEFT = 1;
		BRAINS_LEFT = 1;
		GUTS_LEFT = 1;
		HEADS_LEFT = 1;
		Rope.CURRENT_DAMAGE = 0;
		Rope.headLost = false;
		Rope.headLostFrame = -1;
		realX = 0;
		realXFixedPoint = 0L;
		targetX = 0;
		viewPort.x = 0;
		treeFirst = 0;
		obstacleFirst = 0;
		// Both arrays are cleared and their write positions zeroed before Setup.processLoad fills
		// them again from index 0.
		for (int i = 0; i < trees.length; i++) {
			trees[i] = null;
		}
		for (int i = 0; i < obstacles.length; i++) {
			obstacles[i] = null;
		}
		treeArrayPosition = 0;
		obstacleArrayPosition = 0;
		// A load failure is only logged; the level continues with whatever was loaded before the
		// exception.
		try {
			Setup.processLoad(level);
		} catch (Exception e) {
			System.out.println("Error during loading level");
			e.printStackTrace();
		}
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
		// The count is reset first so the fire particles refill the pool from the start instead of
		// appending past it.
		fireParticleCount = 0;
		for (int i = 0; i < fireParticles.length; i++) {
			addParticle(PARTICLE_FIRE, 0, GROUND_Y, false);
		}
		currentBloodTrail = -1;
		moveCamera = false;
		lastComboStartFrame = -1;
		comboCount = 0;
		// -2 matches no obstacle array index, so the first hit of a level cannot continue a combo.
		lastObstaclesHit[0] = -2;
		lastObstaclesHit[1] = -2;
	}

}
