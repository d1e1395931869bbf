public class Level {

	/**
	 * Absolute values make the result independent of the offsets' signs; height 240 with offsets
	 * -10 and 15 gives 240 + 10 + 15 - 20 = 245.
	 */
	protected static int GROUND_Y = FlippysFlyingFrenzy.SCREEN_HEIGHT + Math.abs(Level.OFFSET_Y_BOTTOM)
			+ Math.abs(Level.OFFSET_Y_TOP) - 20; // Ground image y coordinate

	/**
	 * Fixed capacity of 200 with no bounds check on creation. A level creating more, counting two
	 * for each beehive, throws ArrayIndexOutOfBoundsException. Slots at or beyond
	 * obstacleArrayPosition are null.
	 */
	static protected Obstacle[] obstacles = new Obstacle[200];
	/**
	 * Index of the next free slot; advanced once per createObstacle call, twice for a beehive.
	 */
	static int obstacleArrayPosition;

	static Sprite2 chainSaw;
	static Sprite2 rock;
	static Sprite2 grenade;
	static Sprite2 log;
	static Sprite2 torch;
	static Sprite2 saw;
	static Sprite2 birdie;
	static Sprite2 laserGadget;
	static Sprite2 battery;
	static Sprite2 barbwire;
	static Sprite2 fireworks;
	static Sprite2 fan;
	static Sprite2 iron;
	static Sprite2 bowlingBall;
	static Sprite2 beeHive;
	static Sprite2 bees;
	static Sprite2 haeksaks;
	static Sprite2 mixer;
	static Sprite2 gasoline;
	static Sprite2 mirror;
	static Sprite2 branches;

	/**
	 * Every obstacle starts as a 20x20 box at x, y and each case then adjusts it; types without a
	 * case, such as 14, keep that default. endX and endY are used only by the laser gadget. The
	 * sprite field of each type used must be assigned beforehand.
	 */
	protected static void createObstacle(byte obstacleType, int x, int y, int endX, int endY) {

		obstacles[obstacleArrayPosition] = new Obstacle(x, y, 20, 20);

		// Set before the switch so every case, including those that never assign it, keeps the
		// requested type.
		obstacles[obstacleArrayPosition].obstacleType = obstacleType;
		switch (obstacleType) {

		case 1: // coin

			obstacles[obstacleArrayPosition].obstacleType = 1;
			// Ignores the passed y and sits on the ground with a 35x35 box starting 20 above it.
			obstacles[obstacleArrayPosition].y = GROUND_Y - 10;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y - 20;
			obstacles[obstacleArrayPosition].collissionWidth = 35;
			obstacles[obstacleArrayPosition].collissionHeight = 35;
			obstacles[obstacleArrayPosition].solid = false;
			break;
		case 2: // finish line

			obstacles[obstacleArrayPosition].collissionType = 1;
			obstacles[obstacleArrayPosition].obstacleType = 2;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y + 15;
			obstacles[obstacleArrayPosition].width = 60;
			obstacles[obstacleArrayPosition].collissionWidth = 70;
			obstacles[obstacleArrayPosition].collissionHeight = 50;
			// The collision top ends at GROUND_Y + 15 - 25, i.e. GROUND_Y - 10.
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].collissionY
					- obstacles[obstacleArrayPosition].collissionHeight / 2;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].collissionX
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			obstacles[obstacleArrayPosition].solid = false;

			break;

		case 3: // lightning cloud

			obstacles[obstacleArrayPosition].collissionType = 1;
			obstacles[obstacleArrayPosition].obstacleType = 3;
			obstacles[obstacleArrayPosition].y = 0;
			obstacles[obstacleArrayPosition].collissionY = 0;
			obstacles[obstacleArrayPosition].width = 100;
			obstacles[obstacleArrayPosition].collissionWidth = 100;

			// Collision box is centred on x, so x 200 spans 150 to 250; y is pinned to the top
			// edge.
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			obstacles[obstacleArrayPosition].solid = false;
			break;

		case 4: // log

			rePosition(obstacles[obstacleArrayPosition], log.getWidth(), log.getHeight());
			obstacles[obstacleArrayPosition].origY = 20;
			// Overrides both the passed y and the vertical shift from rePosition.
			obstacles[obstacleArrayPosition].y = obstacles[obstacleArrayPosition].origY;
			obstacles[obstacleArrayPosition].collissionType = 1;
			obstacles[obstacleArrayPosition].width = 60;
			obstacles[obstacleArrayPosition].collissionWidth = 60;
			// This case never sets collissionHeight, so the value from the constructor is used.
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].origY
					- obstacles[obstacleArrayPosition].collissionHeight / 2;
			// origX is taken after rePosition but before the 90-pixel shift. The collision box is
			// centred on the shifted x, spanning x - 30 to x + 30.
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].x += 90;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x
					- obstacles[obstacleArrayPosition].collissionWidth / 2;
			break;

		case 5: // rocks

			rePosition(obstacles[obstacleArrayPosition], rock.getWidth(), rock.getHeight());

			obstacles[obstacleArrayPosition].width = rock.getWidth();
			obstacles[obstacleArrayPosition].height = rock.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = rock.getWidth() - 5;
			obstacles[obstacleArrayPosition].collissionHeight = rock.getWidth() - 5;
			// The ground assignments discard the vertical shift from rePosition. The box is
			// square, sized from the width minus 5.
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;
			break;

		case 6: // bowling ball

			rePosition(obstacles[obstacleArrayPosition], bowlingBall.getWidth(), bowlingBall.getHeight());
			obstacles[obstacleArrayPosition].width = bowlingBall.getWidth();
			obstacles[obstacleArrayPosition].height = bowlingBall.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = bowlingBall.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = bowlingBall.getWidth();
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;

			break;

		case 7: // grenade

			rePosition(obstacles[obstacleArrayPosition], grenade.getWidth(), grenade.getHeight());
			obstacles[obstacleArrayPosition].width = grenade.getWidth();
			obstacles[obstacleArrayPosition].height = grenade.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = grenade.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = grenade.getHeight();
			break;

		case 8: // background

			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;

			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x - 25;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y - 10;
			obstacles[obstacleArrayPosition].collissionWidth = 25;
			obstacles[obstacleArrayPosition].collissionHeight = 25;
			break;

		case 9: // laser gadget

			rePosition(obstacles[obstacleArrayPosition], laserGadget.getWidth(),
					laserGadget.getHeight() / laserGadget.getRawFrameCount());
			obstacles[obstacleArrayPosition].y2 = endY;
			obstacles[obstacleArrayPosition].x2 = endX;
			obstacles[obstacleArrayPosition].collissionType = 2;
			break;
		case 10: // torch

			rePosition(obstacles[obstacleArrayPosition], torch.getWidth(), torch.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x - 15;
			obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].collissionY - 10;
			break;

		case 11: // random obstacle
			// No rePosition: pinned to the ground, with the collision point at the unshifted x.
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
			break;

		case 12: // chainsaw

			rePosition(obstacles[obstacleArrayPosition], chainSaw.getWidth(), chainSaw.getHeight());
			obstacles[obstacleArrayPosition].width = chainSaw.getWidth();
			obstacles[obstacleArrayPosition].height = chainSaw.getHeight();
			// Square box of half the sprite width, nudged 8 right and 6 down from centre.
			obstacles[obstacleArrayPosition].collissionWidth = chainSaw.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = chainSaw.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionX += 8;
			obstacles[obstacleArrayPosition].collissionY += 6;
			break;

		case 13: // birdie

			rePosition(obstacles[obstacleArrayPosition], birdie.getWidth(), birdie.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].width = birdie.getWidth();
			obstacles[obstacleArrayPosition].height = birdie.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = birdie.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = birdie.getHeight();
			break;

		case 18: // saw

			rePosition(obstacles[obstacleArrayPosition], saw.getWidth(), saw.getHeight());
			obstacles[obstacleArrayPosition].origX = obstacles[obstacleArrayPosition].x;
			obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
			break;

		case 15: // battery

			rePosition(obstacles[obstacleArrayPosition], battery.getWidth(), battery.getHeight());
			// Both dimensions come from the width, giving a square.
			obstacles[obstacleArrayPosition].width = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].height = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionWidth = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = battery.getWidth() / 2;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;
			break;

		case 16: // fireworks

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
			obstacles[obstacleArrayPosition].collissionType = 1;
			break;

		case 17: // barbwire

			rePosition(obstacles[obstacleArrayPosition], barbwire.getWidth(), barbwire.getHeight());
			// Sits the wire on the ground: a 16-pixel sprite gives y GROUND_Y - 8 and collision
			// top GROUND_Y - 16.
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
			obstacles[obstacleArrayPosition].collissionType = 1;
			break;

		case 20: // fan

			rePosition(obstacles[obstacleArrayPosition], fan.getWidth(), fan.getHeight());
			obstacles[obstacleArrayPosition].width = fan.getWidth();
			obstacles[obstacleArrayPosition].height = fan.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = fan.getWidth() - 5;
			obstacles[obstacleArrayPosition].collissionHeight = fan.getWidth() - 5;
			// Box is 5 smaller than the sprite and moved 5 left and up.
			obstacles[obstacleArrayPosition].collissionX -= 5;
			obstacles[obstacleArrayPosition].collissionY -= 5;
			break;

		case 21: // iron

			rePosition(obstacles[obstacleArrayPosition], iron.getWidth(), iron.getHeight());
			obstacles[obstacleArrayPosition].width = iron.getWidth();
			obstacles[obstacleArrayPosition].height = iron.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = iron.getWidth();
			obstacles[obstacleArrayPosition].collissionHeight = iron.getWidth();
			break;

		case 22: // mixer

			rePosition(obstacles[obstacleArrayPosition], mixer.getWidth(), mixer.getHeight());

			obstacles[obstacleArrayPosition].width = mixer.getWidth();
			obstacles[obstacleArrayPosition].height = mixer.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = mixer.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = mixer.getWidth() / 2;
			break;

		case 23: // haeksaks

			rePosition(obstacles[obstacleArrayPosition], haeksaks.getWidth(), haeksaks.getHeight());
			// Starts stopped on its last frame.
			obstacles[obstacleArrayPosition].running = false;
			obstacles[obstacleArrayPosition].frame = haeksaks.getRawFrameCount() - 1;
			// Rounds the half up: width 25 gives 25 - 12 = 13, while collision width 25 / 2 gives
			// 12.
			obstacles[obstacleArrayPosition].width = haeksaks.getWidth()
					- (haeksaks.getWidth() >> 1);
			obstacles[obstacleArrayPosition].height = haeksaks.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = haeksaks.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = haeksaks.getHeight() / 2;

			break;

		case 19: // mirror
			rePosition(obstacles[obstacleArrayPosition], mirror.getWidth(), mirror.getHeight());
			obstacles[obstacleArrayPosition].width = mirror.getWidth();
			obstacles[obstacleArrayPosition].height = mirror.getHeight();
			obstacles[obstacleArrayPosition].collissionWidth = 10;
			obstacles[obstacleArrayPosition].collissionHeight = 10;
			obstacles[obstacleArrayPosition].y = GROUND_Y;
			obstacles[obstacleArrayPosition].origY = GROUND_Y;
			obstacles[obstacleArrayPosition].collissionY = GROUND_Y;

			break;

		case 24: // beehive
			rePosition(obstacles[obstacleArrayPosition], beeHive.getWidth(), beeHive.getHeight());
			obstacles[obstacleArrayPosition].width = beeHive.getWidth() / 2;
			obstacles[obstacleArrayPosition].height = beeHive.getHeight() / 2;
			obstacles[obstacleArrayPosition].collissionWidth = beeHive.getWidth() / 2;
			obstacles[obstacleArrayPosition].collissionHeight = beeHive.getWidth() / 2;
			// The hive is offset 5 right and down in both its original and collision positions.
			obstacles[obstacleArrayPosition].origY += 5;
			obstacles[obstacleArrayPosition].collissionY += 5;
			obstacles[obstacleArrayPosition].origX += 5;
			obstacles[obstacleArrayPosition].collissionX += 5;

			// Make the bees
			obstacleArrayPosition++;
			// The bees take the next slot with the same x and y. With the increment at the end of
			// the method, a beehive uses two slots. Type 25 has no case of its own, so bees exist
			// only alongside a hive.
			obstacles[obstacleArrayPosition] = new Obstacle(x, y, 20, 20);
			obstacles[obstacleArrayPosition].obstacleType = 25;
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

		case 26: // gasoline
			// Half sizes are passed, so the shift is a quarter of the sprite: 40x32 moves x by 10
			// and y by 8.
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
		obstacleArrayPosition++;
	}

	// Centres the current obstacle on a sprite of the given size
	private static void rePosition(Obstacle obstacle, int width, int height) {

		// Acts on the slot at obstacleArrayPosition rather than on the obstacle argument, so it
		// must run before the index is advanced. The bees rely on this. The shift is half the size
		// rounded down, e.g. width 31 moves x by 15. The collision point is reset to the new
		// centre, so collision offsets must be applied after this call.
		obstacles[obstacleArrayPosition].x += width >> 1;
		obstacles[obstacleArrayPosition].y += height >> 1;

		obstacles[obstacleArrayPosition].collissionX = obstacles[obstacleArrayPosition].x;
		obstacles[obstacleArrayPosition].collissionY = obstacles[obstacleArrayPosition].y;

	}

	private static void createBranches(int index) {

		// The null check covers slots not yet filled. Only these types are given a branch.
		if (obstacles[index] != null && (obstacles[index].obstacleType == 9
				|| obstacles[index].obstacleType == 18
				|| obstacles[index].obstacleType == 24
				|| obstacles[index].obstacleType == 22
				|| obstacles[index].obstacleType == 23
				|| obstacles[index].obstacleType == 12
				|| obstacles[index].obstacleType == 21
				|| obstacles[index].obstacleType == 20
				|| obstacles[index].obstacleType == 10)) {

			Obstacle tree = findTree(obstacles[index].x, 90);

			if (tree != null) {

				// Positive when the tree lies right of the obstacle. The three ranges below don't
				// overlap, so at most one branch is set; 30 or more sets none and BRANCH keeps its
				// previous value.
				int branchValue = tree.x - obstacles[index].x;

				// Only obstacles with y below 153 get a branch, since 188 - y must exceed 35; y
				// 100 gives 88 and passes, y 153 gives 35 and does not.
				if ((188 - obstacles[index].y) > 35) {

					if (branchValue > -20 && branchValue < 30) {
						obstacles[index].BRANCH = -1;
						obstacles[index].branchX = obstacles[index].x;
						obstacles[index].branchY = obstacles[index].y;
					}

					if (branchValue < -50) {
						obstacles[index].BRANCH = 1;
						obstacles[index].branchX = obstacles[index].x - branches.getWidth();
						obstacles[index].branchY = obstacles[index].y;
					}

					if (branchValue >= -50 && branchValue <= -20) {
						obstacles[index].BRANCH = 0;
						obstacles[index].branchX = obstacles[index].x - (branches.getWidth() >> 1);
						obstacles[index].branchY = obstacles[index].y;
					}

					// laser gadget
					if (obstacles[index].obstacleType == 9) {
						// Lowers the branch by the whole sprite height less 10, e.g. a 120-pixel
						// sprite gives 110.
						obstacles[index].branchY += laserGadget.getHeight() - 10;
					}
				}
			}
		}
	}
}
