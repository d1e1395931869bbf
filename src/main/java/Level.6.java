import javax.microedition.lcdui.Graphics;

/**
 * Scrolling background, parallax layers and particles. World positions are fixed point with 8
 * fraction bits, so x >> 8 is the pixel and 256 is one pixel.
 */
public class Level {

	static int realX;
	static int realY;

	static int targetX;

	static boolean moveCamera = false;

	/**
	 * Camera x in 1/256 px; realX is its pixel part, possibly offset by the crash shake.
	 */
	static long realXFixedPoint;
	protected static Obstacle viewPort = new Obstacle(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH,
			FlippysFlyingFrenzy.SCREEN_HEIGHT);
	protected static int 	GROUND_Y 			= 
		FlippysFlyingFrenzy.SCREEN_HEIGHT +
		Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 20;
	
	private static Obstacle[] trees = new Obstacle[100];

	final static int[][] fireParticles = new int[10][10];

	private static int treeFirst = 0;

	private int treeLookAhead = 5;

	Sprite2[] treeTops = new Sprite2[3];

	static int 		TREETOP_FAR_Y 		= 70;
	static int 		TREETOP_MID_Y 		= 56;
	static int 		TREETOP_CLOSE_Y 	= 36;

	Sprite2 sky;
	static int SKY_POS_Y;

	Sprite2[] ground = new Sprite2[2];
	static short 	GROUND_FAR_Y 	=
		(short) (FlippysFlyingFrenzy.SCREEN_HEIGHT + 
				 Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 80);
	static short 	GROUND_CLOSE_Y 	=
		(short) (FlippysFlyingFrenzy.SCREEN_HEIGHT +
				 Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 60);

	final static short[] SMALLTREES_X = { 15, 100, 200 };

	Sprite2 leaves;

	// groups of four; the first two values are the x and y offset
	int[] leavesData = { 0, 0, 1, 2, 90, 120, 2, 1,
						 30, 0, 1, 2, 90,  50, 2, 1,
						 89, 90, 1, 2,190,  20, 2, 1,
	};

	/**
	 * Must stay below GROUND_FAR_Y: static fields initialise in text order, and moving this up
	 * would read GROUND_FAR_Y as 0.
	 */
	static short TRUNK_FAR_Y 	= (short) (GROUND_FAR_Y  - 65);
	static short TRUNK_MID_Y 	= (short) (GROUND_FAR_Y  - 85);

	Sprite2[] flowers = new Sprite2[2];

	// groups of four: SPRITE_INDEX, X, OFFSET_Y, FRAME
	int[] flowerData = { 0, 10, 0, 0, 1, 
					   20, 0, 1, 
					   0, FlippysFlyingFrenzy.SCREEN_WIDTH - 30, 0, 1, 
					   1, FlippysFlyingFrenzy.SCREEN_WIDTH / 2, 0, 0, 
					   1, 110, 0, 0, 
					   0, 60, 0, 1,
	};

	Obstacle tempParticleRect = new Obstacle();

	static Sprite2 fireSparks;
	static Sprite2 dust;
	static Sprite2 smoke;
	static Sprite2 bubble;
	static Sprite2 gore;
	static Sprite2 feather;

	private int realX_div2;
	private int realX_div4;
	private int bufferLevelX;

	/**
	 * Moves the ten fire particles. Slot 2 is horizontal speed, signed by slot 4. Slot 3 is rising
	 * speed.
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
				// Horizontal speed loses 1/16 per frame, e.g. 256 -> 240 -> 225. Values below 16
				// shift to 0 and stop decaying.
				p[2] += -(p[2] >> 4);
			}

			// A particle that rises to pixel row 130 or above is respawned 20 px above the screen
			// bottom with a new spawn frame and a size of 5..7.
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

	static int groundColor = 0xA69AF6;

	static int treeColorMid = 0x3F3563;

	static int treeColorFront = 0x212343;

	/**
	 * Slots: 0/1 x/y fixed point, 5 type, 6 size, 8 spawn frame, 9 nonzero when active. Age is
	 * counted in frames from slot 8.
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

			// Culling uses world coordinates. Type 19 stores offsets from the rope torso, so it
			// and types 69 and 11 are painted without this test.
			if (!tempParticleRect.intersects(viewPort) 
					&& p[5] != 19 && p[5] != 69 && p[5] != 11) {
				continue;
			}

			int age = FlippysFlyingFrenzy.game.curFrame - p[8];
			int r = 0;
			switch (p[5]) {

			// ellipse
			case 0:
				g.setColor(0xA9EA0D);
				r = p[6];
				// Sizes above 6 are flattened to half, e.g. 10 gives a 10x5 ellipse. Slot 4 ==
				// -100 stands it upright.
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
			case 1:
				dust.setFrame(((FlippysFlyingFrenzy.game.curFrame - p[8]) / 10));
				dust.setPosition(
							(rawX - realX) - (dust.getWidth() >> 1), 
						    (rawY - realY) - 10);
				dust.paint(g, 
						(rawX - realX) - (dust.getWidth() >> 1), 
					    (rawY - realY) - 10);
				break;

			// bubbles
			case 3:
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
			case 6:
				fireSparks
						.setFrame((FlippysFlyingFrenzy.game.curFrame - p[8])
								% fireSparks.getRawFrameCount());
				fireSparks
						.paint(g, (rawX - realX) - (p[6] >> 1),
								(rawY - realY) - (p[6] >> 1));
				break;

			// cold spark
			case 7:
				// Red and green cycle through 150..240 in steps of 15, so the colour returns to
				// 150 every 7 frames.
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
			case 9:
				g.setColor(0xFFFF00);
				r = p[6];
				if (p[6] > 6) {
					r = r >> 1;
				}
				g.fillRect((rawX - realX) - (p[6] >> 1), 
						(rawY - realY) - (r >> 1), p[6], r);
				break;
				
			// blood rect
			case 11:
				g.setColor(0xA9EA0D); 
				g.fillRoundRect(rawX - realX, rawY - realY, p[6], 5, 6, 6);
				break;
				
			// gore
			case 13:
			case 63:
			case 113:
			case 163:
			case 213:
			case 263:
			case 313:
			case 363:
			case 463:
				// Types step by 50 per frame, e.g. 13 -> 0, 63 -> 1, 363 -> 7, 463 -> 9. Type 463
				// then adds spawn frame % 3, giving 0..2.
				gore.setFrame((p[5] - 13) / 50);
				if (p[5] == 463) {
					gore.setFrame(gore.subFrame + (p[8] % 3));
				}
				g.setColor(0xA9EA0D);
				if (p[4] == -100) {
					g.fillArc((rawX - realX) - (gore.getWidth() >> 1),
							 (rawY - realY) - (p[6] >> 1), gore.getWidth(),
							 p[6], 0, 360);
				}
				gore.paint(g, (rawX - realX) - gore.getWidth() / 2,
						      (rawY - realY) - gore.getHeight() / 2 + (p[6] >> 1));
				break;
				
			// orange particle
			case 17:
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
			case 19:
				// painted with transform 8192, reset afterwards
				fireSparks.transform = 8192;
				fireSparks
						.setFrame((FlippysFlyingFrenzy.game.curFrame - p[8])
								% fireSparks.getRawFrameCount());
				fireSparks.paint(g, 
						FlippysFlyingFrenzy.game.rope.torso[0] + p[0] - realX
								- (p[6] >> 1),
						FlippysFlyingFrenzy.game.rope.torso[1] + p[1] - realY
								- (p[6] >> 1));
				// fireSparks is one shared static sprite; without this reset every later spark
				// would keep transform 8192.
				fireSparks.transform = 0;
				break;
				
			case 51:
				smoke.setFrame(((FlippysFlyingFrenzy.game.curFrame - p[8]) / 10));
				smoke.paint(g, (rawX - realX) - (smoke.getWidth() >> 1),
						(rawY - realY) - 10);
				break;
				
			case 67:
				// feather
				int frame = ((FlippysFlyingFrenzy.game.curFrame - p[8])>>1) % feather.getRawFrameCount();
				if (frame > feather.getRawFrameCount()) { 
					frame = feather.getRawFrameCount() - 1;
				} 
				feather.setFrame(frame);
				feather.paint(g, (rawX - realX) - (dust.getWidth() >> 1),
						(rawY - realY) - 10);
				break;

			case 101:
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
	 * Paints every slot with no active check, shifted up by GROUND_Y - yoffset.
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

	protected void paintBackground(Graphics g) {
		g.clipRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH,
				FlippysFlyingFrenzy.SCREEN_HEIGHT);
		// Layers are painted back to front with parallax: sky at 1/6 of camera speed, far ground
		// and trees at 1/4, mid at 1/2, close at full speed. Each tile starts at -(x % width) and
		// is repeated one width to the right. Two copies cover the screen only if the tile is at
		// least screen-wide; three copies need half that.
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
		ground[0].setPosition(-realX_div4 % ground[0].getWidth(),
				GROUND_FAR_Y - realY + 3);
		ground[0].paint(g, ground[0].x, ground[0].y);
		ground[0].x += ground[0].getWidth();
		ground[0].paint(g, ground[0].x, ground[0].y);
		// Trees repeat every SCREEN_WIDTH + 100 px. The second copy, one period later, fills the
		// gap as the first leaves on the left.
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
		g.setColor(treeColorFront);
		// Fills from the screen top down to the canopy line so no sky shows above the treetop
		// strip.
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
			// A flower fully past the left edge is recycled 1 to 2 screen widths ahead of the
			// camera, with a new offset, frame and sprite.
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
	 * While moveCamera is set, delta is ignored and the camera eases left toward targetX.
	 */
	protected void updatePosition(int delta) {
		if (targetX < realX && moveCamera) {
			bufferLevelX = realX;
			// Moves a quarter of the remaining gap, e.g. realX 100 with targetX 60 gives 90, then
			// 83.
			bufferLevelX -= (realX - targetX) / 4;
			realXFixedPoint = bufferLevelX << 8;
			// Below 4 px the quarter step rounds to 0, so easing ends here. realX is still
			// recomputed from realXFixedPoint below.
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
		// Stores the unshaken x before the shake is applied, so the next ease step starts from it.
		bufferLevelX = realX;
		// shake the camera shortly after a heli crash
		if (FlippysFlyingFrenzy.game.rope != null
				&& FlippysFlyingFrenzy.game.rope.heliCrash
				&& FlippysFlyingFrenzy.game.curFrame - FlippysFlyingFrenzy.game.rope.heliCrashFrame < 10) {
			int v = Setup.sinus[Setup.sinus.length / 4
			                                    + ((FlippysFlyingFrenzy.game.curFrame - FlippysFlyingFrenzy.game.rope.heliCrashFrame)*4) + 50]/50;
			// The offset flips sign every frame for the first 10 frames after the crash. The table
			// index grows by 4 per frame.
			if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
				realX -= v;
			} else {
				realX += v;
			} 
		}

	}

}
