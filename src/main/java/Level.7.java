import javax.microedition.lcdui.Graphics;

public class Level {

	static int ARMS_LEFT = 2;

	static int LEVEL_WIDTH = 10000;

	/* camera and map */
	static int realX, realY, targetX;
	static boolean moveCamera = false;

	/**
	 * Splits the extra screen height beyond 208 between top and bottom. At height 221: top 6,
	 * bottom -7, and GROUND_Y = 221 + 7 + 6 - 20 = 214. Both offsets go negative on screens
	 * shorter than 208.
	 */
	protected static int OFFSET_Y_TOP = (FlippysFlyingFrenzy.SCREEN_HEIGHT - 208) >> 1;
	protected static int OFFSET_Y_BOTTOM = (FlippysFlyingFrenzy.SCREEN_HEIGHT - 208 - OFFSET_Y_TOP) * -1;
	protected static Obstacle viewPort = new Obstacle(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH,
			FlippysFlyingFrenzy.SCREEN_HEIGHT);
	protected static int GROUND_Y = FlippysFlyingFrenzy.SCREEN_HEIGHT + Math.abs(OFFSET_Y_BOTTOM)
			+ Math.abs(OFFSET_Y_TOP) - 20;

	/* ---- flippy stats & data ---- */
	protected static int CUDDLES_LAST_HIT_FRAME = -1;

	/* obstacles */
	protected static Obstacle[] obstacles = new Obstacle[200];
	private static Obstacle[] trees = new Obstacle[100];

	static Sprite2 thundercloud;
	static Sprite2 beeHive;
	static Sprite2 bees;

	static final byte[] birdSinus = { 0, 1, 2, 3, 2, 1, 0, -1, -2, -3, -2, -1 };

	/**
	 * Indexed by obstacleType, so SCORES and DAMAGES need one entry for every type in use (0 to 26
	 * here). A hit adds only a sixth of the entry: type 4 gives 140 / 6 = 23.
	 */
	static final int[] SCORES = { 40, 90, 120, 110, 140, 10, 50, 170, 100, 60, 130, 100, 160, 98, 180, 80, 150, 15, 500,
			150, 115, 145, 120, 40, 30, 200, 20 };

	static final int[] DAMAGES = { 40, 90, 120, 110, 140, 10, 50, 170, 100, 60, 130, 30, 160, 30, 180, 80, 150, 70,
			200, 100, 85, 145, 120, 40, 30, 80, 20 };

	private static int obstacleFirst = 0;
	private static int obstacleLookAhead = 15;

	private static int treeFirst = 0;
	private int treeLookAhead = 5;

	/* leaves */
	int[] leavesData = { 0, 0, 1, 2, 90, 120, 2, 1, 30, 0, 1, 2, 90, 50, 2, 1, 89, 90, 1, 2, 190, 20, 2, 1 };

	static int[][] particles = new int[MAX_PARTICLES][10];
	static int[][] frontParticles = new int[50][10];
	private int yDirection = 1;

	static int currentBloodTrail = -1;
	private static boolean sawAccellerate = false;

	private int realX_div2;
	private int realX_div4;
	private int realX_div8;

	private static int[] lastObstaclesHit = { -2, -2 };
	private static int comboCount = 0;
	private static int lastComboStartFrame = -1;
	private static int LOOSE_HEAD_DAMAGE = 1200;

	private static boolean talismanActive = false;
	private static int talisManHitFrame = -1;
	private static int talismanCloudX = -1;

	static int showItemFrame = 0;

	protected void runFrame() {
		// Hands a third of the buffered score over each frame, e.g. 90 gives 30 and leaves 60.
		// Once 2 or less is left, the rest is flushed so the buffer reaches zero.
		if (Rope.BUFFER_SCORE > 2) {
			Rope.CURRENT_SCORE += (Rope.BUFFER_SCORE / 3);
			Rope.BUFFER_SCORE -= Rope.BUFFER_SCORE / 3;
		} else {
			Rope.CURRENT_SCORE += Rope.BUFFER_SCORE;
			Rope.BUFFER_SCORE = 0;
		}

		// The buffer is flushed before completion so the final score includes it.
		if (realX > LEVEL_WIDTH) {
			Rope.CURRENT_SCORE += Rope.BUFFER_SCORE;
			Rope.BUFFER_SCORE = 0;
			Game.initiateLevelCompleted();
		}

		if (talismanActive) {
			if (talismanCloudX > Game.rope.chopperCollissionPos[0] + 20
					+ thundercloud.getWidth()) {
				// Closes an eighth of the gap each frame: a gap of 80 moves the cloud 10.
				talismanCloudX -= (talismanCloudX
						- (Game.rope.chopperCollissionPos[0] + 20 + thundercloud.getWidth())) / 8;
			} else {
				talismanCloudX = Game.rope.chopperCollissionPos[0] + 20 + thundercloud.getWidth();
				// Starts 30 frames after the talisman hit, only in state 0, during frames 0 to 6
				// of every 20. The 200 points come once per cycle, on frame 0.
				if (Game.curFrame - talisManHitFrame > 30 && Game.gameState == 0
						&& Game.curFrame % 20 < 7) {
					if (Game.curFrame % 20 == 0) {
						Rope.BUFFER_SCORE += 200;
					}
					Setup.playVibra(100, 100, Game.curFrame);
					GameAudio.playAmr(5);
				}
			}
		}

		// Shifts equal division by 2, 4 and 8 only while realX is not negative.
		realX_div2 = realX >> 1;
		realX_div4 = realX >> 2;
		realX_div8 = realX >> 3;

		/* leaves */
		for (int i = 0; i < leavesData.length; i += 4) {
			if (leavesData[i] - realX < 0 || leavesData[i] - realX > FlippysFlyingFrenzy.SCREEN_WIDTH
					|| leavesData[i + 1] > GROUND_Y) {
				leavesData[i] = realX + Math.abs(getRandom() % FlippysFlyingFrenzy.SCREEN_WIDTH);
				// Not wrapped in abs, so the x step takes the sign of getRandom().
				leavesData[i + 2] = getRandom() % 4;
				leavesData[i + 1] = Math.abs(getRandom() % 40);
				leavesData[i + 3] = 1 + Math.abs(getRandom() % 3);
			}

			leavesData[i] += leavesData[i + 2];
			leavesData[i + 1] += leavesData[i + 3];

		}

		/* tree */
		if (trees[treeFirst] != null && trees[treeFirst].x < realX - 100) {
			// Advances at most one tree per frame.
			treeFirst++;
		}

		/*
		 * reset collissions
		 */
		resetCollisions();
		if (!Game.levelCompleted && Game.gameState == 0) {
			testCollission();
		}
		runObstacles();

		runParticles(particles);
		runParticles(frontParticles);
		runFireParticles();

		if (Game.rope != null && Game.rope.groundDragging && Game.curFrame % 2 == 0) {
			addParticle(1, -1, -1, false);
		}

		// The sway direction only flips when the screen is shorter than 208.
		if (OFFSET_Y_TOP < 0) {
			if (realY >= Math.abs(OFFSET_Y_BOTTOM) + Math.abs(OFFSET_Y_TOP) || realY == 0) {
				yDirection *= -1;
			}
		}

		if (Rope.CURRENT_DAMAGE > 200) {
			if (Game.curFrame % 20 == 0) {
				addParticle(0, -1, -1, false);
			}
		}
	}

	private void runObstacles() {
		// Obstacles are frozen while the camera pans back after a life is lost.
		if (moveCamera) {
			return;
		}
		for (int i = obstacleFirst; i < obstacleFirst + obstacleLookAhead; i++) {
			if (obstacles[i] != null) {
				switch (obstacles[i].obstacleType) {
				case 2:
					if (Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100) < 5) {
						addParticle(3, obstacles[i].x + FlippysFlyingFrenzy.random.nextInt() % 25,
								obstacles[i].y, true);
					}
					break;
				case 4:
					if (obstacles[i].x > realX - 100 && obstacles[i].x < realX + 176 + 50) {
						runBatteringRam(obstacles[i]);
					}
					break;
				case 6:
					if (obstacles[i].x >= realX - 50) {
						runBowlingBall(obstacles[i]);
					}
					break;
				case 7:
					if (obstacles[i].x >= realX - 50) {
						runGrenade(obstacles[i]);
					}
					break;
				case 8:
					addParticle(6, obstacles[i].x, obstacles[i].y, false);
					break;
				case 11:
					if (obstacles[i].x >= realX - 50) {
						runTrap(obstacles[i]);
					}
					break;
				case 12:
					if (Game.curFrame % 8 == 0) {
						addParticle(51, obstacles[i].x + 27, obstacles[i].y + 19, true);
					}
					break;
				case 13:
					if (obstacles[i].x >= realX - 50 && obstacles[i].intersects(viewPort)) {
						runBirdie(obstacles[i]);
					}
					break;
				case 16:
					if (obstacles[i].x >= realX - 50 && obstacles[i].intersects(viewPort)) {
						runfireworks(obstacles[i]);
					}
					break;
				case 21:
					if (Game.curFrame % 6 == 0) {
						addParticle(1, obstacles[i].x, obstacles[i].y, true);
					}
					break;
				case 23:
					if (obstacles[i].x >= realX - 50) {
						runHaeksaks(obstacles[i]);
					}
					break;
				case 24:
					/* the hive drives the bees stored right after it */
					if (obstacles[i].x >= realX - 500) {
						runBees(obstacles[i + 1]);
					}
					break;
				case 25:
					if (obstacles[i].x >= realX - 50) {
						runBees(obstacles[i]);
					}
					break;
				case 26:
					if (obstacles[i].x >= realX - 50) {
						runGasoline(obstacles[i], obstacles[i].x, obstacles[i].y);
					}
					break;
				default:
					break;
				}

				// Ends the combo once the last obstacle hit has scrolled 45 px past the left edge.
				if (obstacles[i].x + obstacles[i].width < viewPort.x - 45 && i == lastObstaclesHit[1]) {
					comboCount = 0;
				}

				// Uses the spawn position, so moving obstacles are judged by where they started.
				// Type 7 gets a 250 px margin instead of 100. obstacleFirst only moves when the
				// window's first slot is the one that left.
				if ((obstacles[i].origX + obstacles[i].width < viewPort.x - 100
						&& obstacles[i].obstacleType != 7)
						|| (obstacles[i].origX + obstacles[i].width < viewPort.x - 250
								&& obstacles[i].obstacleType == 7)) {
					if (i == obstacleFirst) {
						obstacleFirst++;
					}
				}
			}
		}
	}

	private void runfireworks(Obstacle obstacle) {

		if (obstacle.x < realX + FlippysFlyingFrenzy.SCREEN_WIDTH + 10) {
			if (!obstacle.running) {
				obstacle.running = true;
				obstacle.startFrame = Game.curFrame;
			}
		}

		// The sprite and its collision box move 4 px per frame together.
		if (obstacle.running) {
			obstacle.x -= (4);
			obstacle.collissionX -= 4;
		}
	}

	private void runBirdie(Obstacle obstacle) {
		// A startFrame of 0 means unset. A random phase keeps birds from bobbing in step.
		if (obstacle.startFrame == 0) {
			obstacle.startFrame = Math.abs(FlippysFlyingFrenzy.random.nextInt());
		}

		byte sinus = birdSinus[(Game.curFrame + obstacle.startFrame) % birdSinus.length];

		obstacle.x -= 2;

		// The birdSinus values add up to zero over their 12 entries, so birds bob without drifting
		// vertically.
		obstacle.y -= sinus;
		obstacle.collissionX -= 2;

		obstacle.collissionY -= sinus;

	}

	private void activateBees(Obstacle obstacle) {
		if (obstacle != null) {
			obstacle.activated = true;
		}
	}

	private void runBees(Obstacle obstacle) {
		if (obstacle.activated) {
			bees.setFrame(obstacle.frame);

			if (obstacle.obstacleType == 25 || obstacle.obstacleType == 24) {

				// Frame 0 shows only once. Later frames loop 1 to count-1 while the bees follow
				// the torso.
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
		beeHive.paint(g, x, y);

		// Animates every third frame, with the same frame order as runBees.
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
		paintBees(g, x, y);
	}

	private boolean intersectTree(Obstacle pObstacle) {
		// Only treeLookAhead trees from treeFirst are tested.
		for (int i = treeFirst; i < treeFirst + treeLookAhead; i++) {
			if (trees[i] != null) {
				if (trees[i].intersectsCenter(pObstacle)) {
					return true;
				}
			}
		}
		return false;
	}

	private void increaseScoreAndDamage(int obstacleIndex) {
		Setup.playVibra(100, 100, Game.curFrame);

		// Nothing is scored during a heli crash.
		if (!Game.rope.heliCrash) {
			CUDDLES_LAST_HIT_FRAME = Game.curFrame;

			Rope.BUFFER_SCORE += SCORES[obstacles[obstacleIndex].obstacleType] / 6;
			Rope.CURRENT_DAMAGE += DAMAGES[obstacles[obstacleIndex].obstacleType] / 6;

			// Moves up at most one damage step per hit and stops at the second-to-last step.
			if (Rope.CURRENT_DAMAGE > Rope.DAMAGE_STEPS[Rope.damageFrame]
					&& Rope.damageFrame < Rope.DAMAGE_STEPS.length - 2) {
				Rope.damageFrame++;
				System.out.println(Rope.damageFrame);
			}

			// Repeat hits on the same obstacle add to the combo only once. The -2 start value
			// matches no index. From the third obstacle on, the bonus is comboCount * 20, e.g. 60.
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

			if (Rope.damageFrame > 0 && Rope.CURRENT_DAMAGE < Rope.DAMAGE_STEPS[Rope.DAMAGE_STEPS.length - 1]) {
				if (Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100) < 5) {
					sawAccellerate = true;
					addParticle(463, -1, -1, false);
				}
			}

			if (Rope.CURRENT_DAMAGE > Rope.DAMAGE_STEPS[0]) {
				if (Rope.CURRENT_DAMAGE < Rope.DAMAGE_STEPS[1]) {
					sawAccellerate = true;
					addParticle(113, -1, -1, false);
					if (ARMS_LEFT > 1) {
						sawAccellerate = true;
						addParticle(13, -1, -1, false);
					}
				}

				if (Rope.CURRENT_DAMAGE < Rope.DAMAGE_STEPS[1]) {
					if (Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100) < 50) {
					}
				}

				if (Rope.CURRENT_DAMAGE > LOOSE_HEAD_DAMAGE) {
					Rope.looseHead();
					addParticle(413, -1, -1, true);
				}
			}
		}
	}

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

		// Rams are pulled back and birds returned to their start, so the replayed stretch looks as
		// it did at first.
		for (int i = obstacleFirst; i < obstacleFirst + obstacleLookAhead; i++) {
			if (obstacles[i] != null && obstacles[i].obstacleType == 4 && obstacles[i].running) {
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
			} else if (obstacles[i] != null && obstacles[i].obstacleType == 13) {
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

		// Rewinds the camera 300 px, never below 0. Trees are then searched again from the start
		// of the array.
		targetX = realX - 300;
		if (targetX < 0) {
			targetX = 0;
		}
		while (trees[treeFirst] != null && trees[treeFirst].x < targetX - 50) {
			treeFirst++;
		}

		// Makes runObstacles skip its work until the camera pan is done.
		moveCamera = true;

		lastComboStartFrame = -1;
		comboCount = 0;
		lastObstaclesHit[0] = -2;
		lastObstaclesHit[1] = -2;
	}

}
