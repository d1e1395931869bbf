import javax.microedition.lcdui.Graphics;

public class Level {
   
   static int realX;
   static int realY;
   protected static int GROUND_Y = FlippysFlyingFrenzy.SCREEN_HEIGHT + Math.abs(OFFSET_Y_BOTTOM) + Math.abs(OFFSET_Y_TOP) - 20;
   
   private Obstacle[] obstaclesFront = new Obstacle[1];
   private static Obstacle[] trees = new Obstacle[100];
   static int treeArrayPosition;
   
   //Sprites
   static Sprite2 chainSaw;
   static Sprite2 bowlingBall;
   static Sprite2 haeksaks;
   static Sprite2 gasoline;
   static Sprite2 treeTrunks[] = new Sprite2[3];
   static short TRUNK_CLOSE_Y = (short) (GROUND_FAR_Y - 115); 
   
   //InWorld - coolisions
   boolean inAcidLake = false;
   static Obstacle powerLine = null;
   static Obstacle powerLineFlippy = null;
   static Obstacle batteryObs = null;
   static Obstacle batteryObsFlippy = null;
   static Obstacle laser = null;
   long laserYcount = 0;
   
   //Random
   private static int randoms[] = new int[20];
   private static int randomCount = 0;
   
	private boolean closeToLine(long x, long y, Obstacle powerLine, int distance, boolean cuddle) {
		int offset = 0;
		long restY = 0;
		long restX = 0; 
		restX = x - Math.min(powerLine.x, powerLine.x2);
		if(powerLine.x2 < powerLine.x) restY = y - -powerLine.y2;
		else restY = y - powerLine.y;
		if(restY > 0) restY = -1 * restY;
		long lineWidth = Math.abs(powerLine.x2 - powerLine.x);
		long lineHeight = Math.abs(powerLine.y2 - powerLine.y);
		
		//If Cuddle
		Obstacle collider;
		if(cuddle) collider = new Obstacle(Math.min(powerLine.x, powerLine.x2), Math.min(powerLine.y, powerLine.y2), (int)lineWidth, (int)lineHeight);
		else collider = new Obstacle(Math.min(powerLine.x, powerLine.x2) - Game.rope.chopperCollissionRadius / 2, Math.min(powerLine.y, powerLine.y2) - Game.rope.chopperCollissionRadius / 2, (int)lineWidth + Game.rope.chopperCollissionRadius / 2, (int)lineHeight + Game.rope.chopperCollissionRadius / 2);
		
		// Slope in 16.16 fixed point. A vertical line (lineWidth zero) throws ArithmeticException
		// here.
		long m = ((lineHeight << 16)/lineWidth);
		
		laserYcount = m;
		offset = 0;
		m = -1 * m;
		int q = 0;
		
		long nenner = (m >> 16) * (m >> 16); //m²
		nenner += 1; //(m²+1)
		// Point-to-line distance |m*x - y| / sqrt(m²+1), brought back from fixed point before
		// dividing.
		q = (int) ((Math.abs(m * restX + offset - (restY << 16)) >> 16) / Setup.fpSqrtFast(nenner));
		if(q <= distance && (Game.rope.collissionBodyCuddles.intersects(collider)) && (cuddle)) return true;
		if(q <= distance && (collider.contains(Game.rope.chopperCollissionPos[0], Game.rope.chopperCollissionPos[1])) && !cuddle) return true;
		return false;
	}
	
	/**
	 * Clears the collision state; several of these fields are static and shared by all levels.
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
	
	protected int calcLength(int x, int y){
		// Squared length with no root; compare it with squared distances. It overflows int for
		// sides near 46341.
		int result = x*x + y*y;
		return result;
	}
   
	private void paintTreeFar(Graphics g, int x, int y) {
		treeTrunks[2].setFrame(1);
		treeTrunks[2].x = x-12;
		treeTrunks[2].y = y;
		treeTrunks[2].paint(g, treeTrunks[2].x, treeTrunks[2].y);
		treeTrunks[2].setFrame(2);
		treeTrunks[2].x = x+21;
		treeTrunks[2].y = y+7;
		treeTrunks[2].paint(g, treeTrunks[2].x, treeTrunks[2].y);
		// Frame 0 is drawn last so it covers the two side pieces.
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

   private static void runBatteringRam(Obstacle bat) {
      if (!bat.running) {
         bat.running = true;
         bat.startFrame = Game.curFrame;
         bat.x = bat.origX + 80;
      }

      if (bat.running) {
         // The step grows with elapsed frames, so the ram speeds up: 0, 0, 1, 1, 2 pixels per
         // call.
         int diff = (Game.curFrame - bat.startFrame) / 2;
         bat.x -= diff;
         // The bob follows the sine table indexed by distance travelled, wrapped to the table
         // length.
         bat.y = bat.origY + Setup.sinus[(bat.origX + 80 - bat.x) % Setup.sinus.length] / 5;
         bat.collissionX = bat.x - bat.collissionWidth / 2;
         bat.collissionY = bat.y - bat.collissionHeight / 2;
      }
   }

   private void runGrenade(Obstacle gre) {
      // Gravitation für y
      // bei kontakt mit Boden oder einem box boudning box -> zurück springen

      if (!gre.running) {
         gre.running = true;
      }

      if (gre.activated) {
         Obstacle intersect = intersectsObstacle(gre.collissionX, gre.collissionY,
               gre.width / 2, -1, gre);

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

            // An idle grenade that is hit starts with this grenade's speeds, so explosions chain.
            if ((intersect.obstacleType == 7) && !intersect.activated) {
               activateGrenade(intersect, gre.particle[2], gre.particle[3]);
            }
         }

         runParticleBounce(gre.particle);

         // Whole seconds since activation, since 1000 / sleep is frames per second. With sleep 50,
         // frame 80 after start gives 4.
         int activeDuration = (int) ((Game.curFrame - gre.startFrame) / (1000L / Game.sleep));

         // In second four the box grows to 50x50 for the blast; afterwards it is zero, so the
         // grenade no longer hits anything.
         if (activeDuration == 4) {
            gre.collissionWidth = 50;
            gre.collissionHeight = 50;
         }

         if (activeDuration > 4) {
            gre.collissionWidth = 0;
            gre.collissionHeight = 0;
         }

         gre.x = gre.particle[0] >> 8;
         gre.y = gre.particle[1] >> 8;

         gre.collissionX = gre.x;
         gre.collissionY = gre.y;
      }
   }

   private void activateTrap(Obstacle tra) {
      tra.activated = true;
      tra.startFrame = Game.curFrame;
      tra.particle = new int[10];
      tra.particle[0] = tra.x << 8;
      tra.particle[1] = tra.y << 8;
      // Horizontal speed is half the rope's; the launch upward is always 1600.
      tra.particle[2] = Math.abs(Game.rope.vectorX[4] >> 1);
      tra.particle[3] = 1600;
      tra.particle[4] = -1;
      tra.particle[6] = 4 + (getRandom() % 3);
      tra.particle[7] = -1;
      tra.particle[8] = Game.curFrame;
   }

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

   static void paintChainSaw(Graphics g, int x, int y) {
		// Changes frame only on every third game frame to slow the animation.
		if ((Game.curFrame % 3) == 1) {
			chainSaw.setFrame(Game.curFrame % chainSaw.getRawFrameCount());
			
		}
		// Subtracts the camera position to draw in screen coordinates.
		chainSaw.paint(g, x - realX, y - realY + 3);
	}

   private void activateBowlingBall(Obstacle bow) {
      bow.activated = true;
      bow.startFrame = Game.curFrame;
      bow.speed += 500;
   }

   private void runBowlingBall(Obstacle bow) {
      if (bow.activated) {
         // bei Kontat mit Bodenfläche oder BBs Bewegungsumkehr
         Obstacle intersect = intersectsObstacle(bow.collissionX, bow.collissionY,
               bow.width / 2, -1, bow);

         if (intersect != null) {
            bow.speed *= -1;
         }

         if (bow.speed < 0) {
            // The frame advances by speed / 400 and wraps, so the roll follows the speed.
            bow.frame += (Math.abs(bow.speed / 400));
            bow.frame = bow.frame % bowlingBall.getRawFrameCount();
         }
         else {
            bow.frame -= bow.speed / 400;
            bow.frame = bow.frame % bowlingBall.getRawFrameCount();

            if (bow.frame < 0) {
               bow.frame = (bowlingBall.getRawFrameCount() - 1) + bow.frame;
            }

            if (bow.frame > (bowlingBall.getRawFrameCount() - 1)) {
               bow.frame = bow.frame % bowlingBall.getRawFrameCount();
            }
         }
      }

      // This runs even when not activated. Speed shrinks to two thirds each call, so 1500 moves 5,
      // then 1000 moves 3, then 666 moves 2.
      bow.x += bow.speed >> 8;
      bow.collissionX += bow.speed >> 8;
      bow.speed = (bow.speed * 6) / 9;
   }

   private void activateGrenade(Obstacle gre, int vectorX, int vectorY) {
      if (!gre.activated) {
         gre.activated = true;
         gre.startFrame = Game.curFrame;
         gre.particle = new int[10];
         gre.particle[0] = gre.x << 8;
         gre.particle[1] = gre.y << 8;

         // -1 means no speed was passed, and the rope's speed is used.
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

         // A rope moving left sends the grenade left.
         if (Game.rope.vectorX[4] < 0) {
            gre.particle[4] = 1;
         }

         gre.particle[6] = 4 + (getRandom() % 3);
         gre.particle[7] = -1;
      }
   }

   private void activateHaeksaks(Obstacle hae) {
      if (!hae.activated) {
         hae.activated = true;
         hae.running = true;
      }
   }

   private void runHaeksaks(Obstacle hae) {
      if (hae.activated) {
         // Plays forward to the last frame, then back to the first, and repeats.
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

   private void runGasoline(Obstacle gas, int vectorX, int vectorY) {
      if (gas.activated) {
         gas.frame++;

         // At the second-to-last frame it spawns four particles and holds the last frame.
         if (gas.frame > (gasoline.getRawFrameCount() - 2)) {
            addParticle(6, vectorX, vectorY, false);
            addParticle(6, vectorX, vectorY, false);
            addParticle(51, vectorX, vectorY, false);
            addParticle(9, vectorX, vectorY, false);
            gas.frame = gasoline.getRawFrameCount() - 1;
         }
      }
   }

   
   /**
    * Particle layout in 8.8 fixed point: [0] x, [1] y, [2] horizontal speed, [3] vertical speed,
    * [4] direction (above zero moves left, otherwise right), [7] phase (-1 rising, 1 falling). A
    * null array is ignored.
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

      // Rising loses a quarter of its speed per call, so 1600 goes 1200, 900, 675, 507, 381, 286,
      // 215, 162, and then the phase turns to falling.
      if ((particle[3] >= 200) && (particle[7] == -1)) {
              particle[1] -= particle[3];
         particle[3] -= (particle[3] / 4);
      }
      else if ((particle[3] < 200) && (particle[7] == -1)) {
         // The call that flips the phase does not move y; falling starts on the next call.
         particle[7] = 1;
      }
      else if ((particle[1] >> 8) < GROUND_Y) {
         particle[1] += particle[3];
         particle[3] += (particle[3] / 4);
      }

      // Landing clamps y to the ground, makes the particle rise again and cuts both speeds to a
      // third, so each bounce is lower.
      if ((particle[1] >> 8) >= GROUND_Y) {
         particle[1] = GROUND_Y << 8;
         particle[7] = -1;
         particle[2] /= 3;
         particle[3] /= 3;
      }
   }

   private static int getRandom() {
      
      // Cycles through the 20 stored values, going back to the first after the last.
      if (randomCount > (randoms.length - 1)) {
         randomCount = 0;
      }

      return randoms[randomCount++];
   }
   

   public static void createTree(byte noOfTrunks, int x, int y) {
	   // treeArrayPosition is the next free slot in the shared tree table.
	   trees[treeArrayPosition] = new Obstacle(x, TRUNK_CLOSE_Y + 40, 20, treeTrunks[0].getHeight()- 60);
	   trees[treeArrayPosition].obstacleType = 101;
	   trees[treeArrayPosition].collissionX += 15;
	   treeArrayPosition++;
   }
   
}
