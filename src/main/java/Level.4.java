import javax.microedition.lcdui.Graphics;

public class Level {
	static int realX;
	static int realY;
	protected static Obstacle obstacles[] = new Obstacle[200];
	private static Obstacle trees[] = new Obstacle[100];
	static Sprite2 rock;
	static Sprite2 grenade, numbers, log, trap, saw, laserGadget, battery,
			barbwire, fireworks, fan, fanblade, iron, bowlingBall, haeksaks,
			mixer, gasoline, mirror, branches, leafClusters;
	static short TRUNK_CLOSE_Y = (short) (GROUND_FAR_Y - 115);
	/**
	 * A single rectangle is reused for every obstacle, so no Obstacle is allocated per paint.
	 */
	Obstacle tempParticleRect = new Obstacle();

	protected void paintObstacles(Graphics g, Obstacle obstacles[],
			int offset, int mapTraversed) {

		// Paints indices offset to offset + mapTraversed - 1. Null slots are skipped.
		for (int obs = offset; obs < offset + mapTraversed; obs++) {
			if (obstacles[obs] == null) {
				continue;
			}

			// Obstacle x and y are centre coordinates. A width of 40 at x = 100 gives a left edge
			// of 80.
			tempParticleRect.x = obstacles[obs].x
					- (obstacles[obs].width >> 1);
			tempParticleRect.y = obstacles[obs].y
					- (obstacles[obs].height >> 1);
			tempParticleRect.width = obstacles[obs].width;
			tempParticleRect.height = obstacles[obs].height;

			// Obstacles failing this test are skipped entirely, including their branch.
			if (!(obstacles[obs].intersects(tempParticleRect))) {
				continue;
			}

			// BRANCH: -100 = no branch, -1 / 1 / 0 select the branch frame
			if (obstacles[obs].BRANCH != -100) {
				// Branches and leaves are painted before the obstacle, so the obstacle appears on
				// top. Here the leaf cluster is centred on the branch's top-left corner.
				if (obstacles[obs].BRANCH == -1) {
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
				// The leaf cluster is centred on the branch's right end.
				if (obstacles[obs].BRANCH == 1) {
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
				// The leaf cluster is centred on the branch's midpoint.
				if (obstacles[obs].BRANCH == 0) {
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
			// Types with no case, such as 14, draw nothing.
			switch (obstacles[obs].obstacleType) {

			case 0:

				g.setColor(0x000000);
				g.fillArc(obstacles[obs].x - realX
						- (obstacles[obs].width >> 1), obstacles[obs].y
						- realY - (obstacles[obs].height >> 1),
						obstacles[obs].width, obstacles[obs].height, 0, 360);
				break;

			case 1:

				paintFire(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case 2:

				paintAcidLake(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width);
				break;

			case 3:

				paintPowerLine(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width, obstacles[obs].height,
						obstacles[obs], true);
				break;

			case 4:

				paintBatteringRam(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width, obstacles[obs].height,
						obstacles[obs].origX, 0);

				break;

			case 5:
				paintRock(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case 101:
				// Unlike the other cases, this passes screen coordinates, with realX and realY
				// already subtracted. The trunk also ignores the obstacle's y and uses the fixed
				// TRUNK_CLOSE_Y.
				paintTreeClose(g, obstacles[obs].x - realX, TRUNK_CLOSE_Y
						- realY);

				break;

			case 6:

				paintBowlingBall(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].frame);
				break;

			case 7:

				paintGrenade(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].explosionStartFrame,
						obstacles[obs].activated, obstacles[obs].startFrame,
						obstacles[obs]);

				break;
			case 8:
				paintFlameThrower(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].width, obstacles[obs].height);

				break;

			case 9:

				paintLaser(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs].x2, obstacles[obs].y2, obstacles[obs],
						true);

				break;
			case 10:
				paintTorch(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case 11:
				int frame = 0;
				if (obstacles[obs].activated) {
					// Frames elapsed since particle[8] are clamped to the last trap frame, so the
					// snap animation plays once and then holds. With 5 frames, 9 elapsed frames
					// shows frame 4.
					frame = FlippysFlyingFrenzy.game.curFrame
							- obstacles[obs].particle[8];
					if (frame > trap.getRawFrameCount() - 1) {
						frame = trap.getRawFrameCount() - 1;
					}
				}
				trap.setFrame(frame);
				paintTrap(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case 12:

				paintChainSaw(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case 13:

				// The birdie is drawn only while solid.
				if (obstacles[obs].solid) {
					paintBirdie(g, obstacles[obs].x, obstacles[obs].y);
				}
				break;

			case 15:

				paintBattery(g, obstacles[obs].x, obstacles[obs].y,
						obstacles[obs], true);
				break;

			case 16:

				// Fireworks are drawn only until activated.
				if (!obstacles[obs].activated) {
					paintFireworks(g, obstacles[obs].x, obstacles[obs].y);
				}
				break;

			case 17:

				paintBarbwire(g, obstacles[obs].x, obstacles[obs].y);
				break;

			case 18:

				paintSaw(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 19:
				paintTalisman(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 20:
				paintFan(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 21:
				paintSteamIron(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 22:
				paintMixer(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 23:
				paintHaekSaks(g, obstacles[obs].x, obstacles[obs].y, obstacles[obs].frame);
				break;
			case 24:
				paintBeeHive(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 25:
				paintBees(g, obstacles[obs].x, obstacles[obs].y);
				break;
			case 26:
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

	protected static void paintGasoline(Graphics g, int x, int y, Obstacle obstacle) {
		gasoline.setFrame(obstacle.frame);
		gasoline.paint(g, x - realX, y - realY);

		// A frame above 2 triggers the explosion. As with the grenade, -1 in explosionStartFrame
		// makes the sound play once.
		if (obstacle != null && obstacle.frame > 2) {
			if (obstacle.explosionStartFrame == -1) {
				GameAudio.playAmr(3);
				obstacle.explosionStartFrame = FlippysFlyingFrenzy.game.curFrame;
			}
			paintExplosion(g, 75, obstacle, obstacle.x, obstacle.y, -1);
		}
	}

	protected static void paintGasoline(Graphics g, int x, int y) {
		gasoline.setFrame(0);
		gasoline.paint(g, x - realX, y - realY);
	}

	private static int mixerFrame = 0;

	protected static void paintMixer(Graphics g, int x, int y) {
		// The shared mixerFrame advances on every call made while curFrame % 3 == 1. So all mixers
		// show the same frame, and two mixers painted in that frame advance it twice.
		if (FlippysFlyingFrenzy.game.curFrame % 3 == 1) {
			if (++mixerFrame > mixer.getRawFrameCount() - 1) {
				mixerFrame = 0;
			}
			mixer.setFrame(mixerFrame);
		}
		mixer.paint(g, x - realX, y - realY);
	}

	/**
	 * Returns the first tree within range on x, compared strictly, or null if none is.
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

	static Obstacle batteryObs = null;
	static Obstacle batteryObsFlippy = null;

	protected static void paintBattery(Graphics g, int x, int y,
			Obstacle obstacle, boolean alive) {
		battery.paint(g, x - realX - (battery.getWidth() >> 1), y - realY
				- (battery.getHeight() >> 1));
		int xObs = battery.getWidth();
		int yObs = battery.getHeight();
		// Without an obstacle, the spark anchors use the sprite's own size.
		if (obstacle != null) {
			xObs = obstacle.width;
			yObs = obstacle.height;
		}
		if (alive) {
			// Obstacles are compared by identity. Sparks run to the rope head for batteryObs and
			// to the chopper collision point for batteryObsFlippy.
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
		// Idle sparks cycle every 30 frames. The first shows on frames 0..7 and the second on
		// 6..10, so both show on frames 6 and 7.
		if ((Game.curFrame % 30) < 8) {
			paintSpark(g, x - 10, y - 5 - 5, x + 10, y - 5, false, 10, false);

		}
		if ((Game.curFrame % 30) >= 6
				&& (Game.curFrame % 30) < 11) {
			paintSpark(g, x, y + 8 - 5 - 5,
					x + 10, y - 5, false, 10, false);
		}
	}

	static Obstacle laser = null;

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

	protected static void paintLaser(Graphics g, int x, int y, int x2, int y2,
			Obstacle laserRoot, boolean alive) {
		laserGadget.setFrame((FlippysFlyingFrenzy.game.curFrame / 2)
				% laserGadget.getRawFrameCount());
		laserGadget.paint(g, x - 5 - realX, y - 5 - realY);
		int xFrom = x;
		int yFrom = y;
		int xTo = x2;
		int yTo = y2;

		// Only the laser stored in the static laser field emits torso particles, and only on even
		// frames.
		if (laser == laserRoot && alive) {
			if(FlippysFlyingFrenzy.game.curFrame%2==0)
			addParticle(51, FlippysFlyingFrenzy.game.rope.torso[0],
					FlippysFlyingFrenzy.game.rope.torso[1], false);
		}
		// In Java, % keeps the sign of the dividend, so Math.abs keeps green within 150..254.
		g.setColor(255, 150 + Math.abs((getRandom() % 105)), 0);
		g.setStrokeStyle(Graphics.SOLID);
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
			// Math.abs keeps green within 125..179.
			g.setColor(255, 125 + Math.abs((getRandom() % 55)), 0);
			g.drawLine(xFrom - realX + 2, (yFrom) - realY, xTo - realX + 2, yTo
					- realY);
			g.drawLine(xFrom - realX - 1, (yFrom) - realY, xTo - realX - 1, yTo
					- realY);
		}
		// Resets the stroke so later drawing with g is not left dotted.
		g.setStrokeStyle(Graphics.SOLID);

		addParticle(17, xTo, yTo, false);
		addParticle(17, xTo, yTo, false);
	}

	protected static void paintGrenade(Graphics g, int x, int y,
			int explosionStartFrame, boolean activated, int startFrame,
			Obstacle explosion) {
		// This is the value passed in by the caller. Once an explosion start is recorded, the
		// grenade body is no longer drawn.
		if (explosionStartFrame == -1) {
			grenade.setPosition(x - realX - grenade.getWidth() / 2, y - realY
					- grenade.getHeight() / 2);
			grenade.paint(g, grenade.x, grenade.y);

		}
		if (activated) {
			// The countdown digit steps every 16 frames, starting at 1. For example, 40 frames
			// after startFrame gives 40/16+1 = 3. From 64 frames on, timer reaches 5 and the
			// explosion is painted instead.
			int timer = ((FlippysFlyingFrenzy.game.curFrame - startFrame) / 16) + 1;
			if (timer < 5) {
				numbers.setFrame(timer);
				numbers.paint(g, 2 + x - realX - grenade.getWidth() / 2, y
						- realY - grenade.getHeight() / 2 - 10);
				if (FlippysFlyingFrenzy.game.curFrame % 3 == 1) {
					grenade.setFrame(FlippysFlyingFrenzy.game.curFrame % 2);
				}
			} else if (explosion != null) {
				// -1 means the explosion has not started. The sound plays and the start frame is
				// stored only on the first painted frame.
				if (explosion.explosionStartFrame == -1) {
					GameAudio.playAmr(3);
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

		// The fan is positioned first because the blade is placed from fan.x and fan.y.
		fan.setPosition(x - realX - fan.getWidth() / 2,
				y - realY - fan.getHeight() / 2);

		// The blade advances one frame per game frame. It is painted before the fan body so the
		// body overlays it.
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

	protected static void paintBatteringRam(Graphics g, int x, int y,
			int width, int height, int origX, int origY) {
		g.setColor(0x0000FF);
		log.paint(g, x - realX - width / 2, y - realY - height / 2);
		g.setColor(0x485800);
		// Two ropes run from the pivot at origX/origY to the log's top edge. One is shifted 20 px
		// in from the left and the other 10 px in from the right.
		paintThickLine(g, origX - (width >> 1) - realX + 20, origY - realY, x
				- (width >> 1) - realX + 20, y - (height >> 1) - realY);
		paintThickLine(g, origX + (width >> 1) - realX - 10, origY - realY, x
				+ (width >> 1) - realX - 10, y - (height >> 1) - realY);

	}

}
