import javax.microedition.lcdui.Graphics;

public class Level {

    private static Sprite2 font;
    protected static Sprite2 life;
    private static Sprite2 combo_on;
    private static Sprite2 combo_off;

    static int EYES_LEFT = 2;
    static int EARS_LEFT = 2;
    static int ARMS_LEFT = 2;
    static int LEGS_LEFT = 1;
    static int BRAINS_LEFT = 1;
    static int GUTS_LEFT = 1;
    static int HEADS_LEFT = 1;

    static int realX, realY;
    protected static Obstacle viewPort = new Obstacle(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);

    /**
     * Ground sits 20 px above the bottom of the screen height widened by both offsets. Math.abs
     * makes their sign irrelevant.
     */
    protected static int GROUND_Y = FlippysFlyingFrenzy.SCREEN_HEIGHT + Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 20;

    protected static Obstacle obstacles[] = new Obstacle[200];

    private Obstacle obstaclesFront[] = new Obstacle[1];

    static final int fireParticles[][] = new int[10][10];
    static int fireParticleCount = 0;

    static Sprite2 thundercloud;

    /**
     * This is a 12-step bob of -3..3 px, indexed by curFrame, so the cloud completes one bob every
     * 12 frames.
     */
    static final byte birdSinus[] = {
        0, 1, 2, 3, 2, 1, 0, -1, -2, -3, -2, -1
    };

    private static int obstacleFirst = 0;
    private static int obstacleLookAhead = 15;

    Sprite2 bush;

    //frameId,x
    int bushData[] = new int[]{
        0, 60, 1, 137, 0, 237
    };

    private static int MAX_PARTICLES = 150;
    static int particles[][] = new int[MAX_PARTICLES][10];
    static int frontParticles[][] = new int[50][10];
    private static int particleCount = 0;
    private static int frontParticleCount = 0;
    static int currentParticlePool[][];
    static int currentBloodTrail = -1;
    private static boolean sawAccellerate = false;
    private static boolean noAccelleration = false;
    private static int comboCount = 0;
    private static int lastComboStartFrame = -1;

    private static boolean talismanActive = false;
    private static int talisManHitFrame = -1;
    private static int talismanCloudX = -1;

    protected static void addParticle(int type, int x, int y, boolean front) {
        // Spawns outside the view are dropped, unless x is -1, which means "at the torso", or a
        // load screen is showing.
        if ((!viewPort.contains(x, y) && x != -1) && FlippysFlyingFrenzy.loadScreen == null) {
            return;
        }

        // Each capped type is refused once its counter reaches zero, before it claims a pool slot.
        // The counters never go below zero.
        if (type == 163 && EYES_LEFT > 0) {
            EYES_LEFT--;
        } else if (type == 163 && EYES_LEFT == 0) {
            return;
        }

        if (type == 113 && EARS_LEFT > 0) {
            EARS_LEFT--;
        } else if (type == 113 && EARS_LEFT == 0) {
            return;
        }

        if (type == 63 && BRAINS_LEFT > 0) {
            BRAINS_LEFT--;
        } else if (type == 63 && BRAINS_LEFT == 0) {
            return;
        }

        if (type == 213 && GUTS_LEFT > 0) {
            GUTS_LEFT--;
        } else if (type == 213 && GUTS_LEFT == 0) {
            return;
        }

        if (type == 263 && LEGS_LEFT > 0) {
            LEGS_LEFT--;
        } else if (type == 263 && LEGS_LEFT == 0) {
            return;
        }

        if (type == 13 && ARMS_LEFT > 0) {
            ARMS_LEFT--;
        } else if (type == 13 && ARMS_LEFT == 0) {
            return;
        }

        if (type == 413 && HEADS_LEFT > 0) {
            HEADS_LEFT--;
        } else if (type == 413 && HEADS_LEFT == 0) {
            return;
        }

        int id = 0;
        // Only type 2 exactly uses the fire pool. The other pools are rings that wrap and
        // overwrite their oldest slot, e.g. particle 150 reuses slot 0.
        if (type != 2) {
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

        // The behaviour is picked by type % 50, so several types share one setup. For example 1,
        // 51 and 101 all use case 1, and 13, 63, 113, 163, 213, 263 and 413 all use case 13. The
        // full type is still stored in slot 5 below.
        switch (type % 50) {
            case 1:
                if (x == -1) {
                    currentParticlePool[id][0] = FlippysFlyingFrenzy.game.rope.torso[0] << 8;
                } else {
                    // Positions are fixed point with 8 fractional bits, e.g. x = 10 is stored as
                    // 2560.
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
            case 2:
                currentParticlePool[id][1] = y - Math.abs((getRandom() % 120)) << 8;
                resetFireParticle(x, currentParticlePool[id]);
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
            case 7:

                currentParticlePool[id][0] = x << 8;
                currentParticlePool[id][1] = y << 8;

                int radius = 10;

                // The slot id shapes the burst. id % 18 picks one of 18 directions 20 degrees
                // apart, and id % 72 picks the ring radius: 0-17 give 7, 18-35 give 4, 36-53 give
                // 2, and 54-71 keep 10.
                if (id % 72 < 18) {
                    radius = 7;
                } else if (id % 72 >= 18 && id % 72 < 36) {
                    radius = 4;
                } else if (id % 72 >= 36 && id % 72 < 54) {
                    radius = 2;
                }

                short sinX = Setup.sinus[(id % 18) * 20];
                // Adding 90 degrees gives the cosine. The mod keeps the index below 360, e.g. slot
                // 17: 340 + 90 = 430 -> 70.
                short sinY = Setup.sinus[((id % 18) * 20 + 90) % 360];

                // A zero sine would make the sign division below divide by zero. Forcing 1 keeps
                // the sign at +1.
                if (sinX == 0) {
                    sinX = 1;
                }
                if (sinY == 0) {
                    sinY = 1;
                }

                // Speeds are stored as magnitudes. The sign goes separately into slot 4 for x and
                // slot 7 for y.
                currentParticlePool[id][2] = Math.abs(sinX * radius);
                currentParticlePool[id][3] = Math.abs(sinY * radius);

                int dirX = sinX / Math.abs(sinX);
                currentParticlePool[id][4] = dirX;

                int dirY = sinY / Math.abs(sinY);
                currentParticlePool[id][7] = dirY;

                break;
            case 19:
                // These offsets are kept in plain pixels, not shifted by 8 like the other
                // positions.
                currentParticlePool[id][0] = getRandom() % 7 - 5;
                currentParticlePool[id][1] = getRandom() % 7 - 5;
                currentParticlePool[id][2] = 0;
                currentParticlePool[id][3] = 0;
                currentParticlePool[id][4] = 0;
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
            case 11:
                // Only one blood trail exists at a time, and only above 200 damage. When skipped,
                // the slot is still claimed and stamped with the type below.
                if (currentBloodTrail == -1
                        && Rope.CURRENT_DAMAGE > 200) {
                    currentBloodTrail = id;
                    currentParticlePool[id][0] = (FlippysFlyingFrenzy.game.rope.torso[0] + 6) << 8;
                    currentParticlePool[id][1] = GROUND_Y << 8;
                    currentParticlePool[id][6] = 0;
                }
                break;
            case 0:
                currentParticlePool[id][0] = FlippysFlyingFrenzy.game.rope.torso[0] << 8;
                currentParticlePool[id][1] = FlippysFlyingFrenzy.game.rope.torso[1] << 8;

                // sawAccellerate is a one-shot flag. The next type 0 or 13 particle uses the
                // random burst speed and clears it.
                if (!sawAccellerate) {
                    currentParticlePool[id][2] = 10 + Math.abs(FlippysFlyingFrenzy.game.rope.vectorX[4]);
                    currentParticlePool[id][3] = 10 + Math.abs(FlippysFlyingFrenzy.game.rope.vectorY[4]);
                } else {
                    currentParticlePool[id][2] = 1000 + Math.abs(getRandom() % 3500);
                    currentParticlePool[id][3] = Math.abs(getRandom() % 1500);
                    sawAccellerate = false;
                }

                // The x direction is opposite to the rope's horizontal motion. It is -1 unless
                // vectorX[4] is negative.
                currentParticlePool[id][4] = -1;

                if (FlippysFlyingFrenzy.game.rope.vectorX[4] < 0) {
                    currentParticlePool[id][4] = 1;
                }
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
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

                // noAccelleration is also one-shot. It zeroes both speeds of the next case-13
                // particle, after the values above are set.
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
                currentParticlePool[id][2] = Math.abs(getRandom() % 250);
                currentParticlePool[id][3] = 500 + Math.abs(getRandom() % 50);
                currentParticlePool[id][4] = getRandom() % 2;
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = getRandom() % 2;
                break;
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
            case 6:
                currentParticlePool[id][0] = x << 8;
                currentParticlePool[id][1] = y << 8;
                currentParticlePool[id][2] = 700 + Math.abs(getRandom() % 450);
                currentParticlePool[id][3] = 300 + Math.abs(getRandom() % 350);
                currentParticlePool[id][4] = 1;
                currentParticlePool[id][6] = 4 + getRandom() % 3;
                currentParticlePool[id][7] = -1;
                break;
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
            // Slot 8 holds the start frame. Types 1, 51 and 7 are backdated by up to 29 frames,
            // and 101 by 15 to 29 frames, so a batch does not animate in step. Without a game it
            // is 0.
            currentParticlePool[id][8] = FlippysFlyingFrenzy.game.curFrame;

            if (type == 1
                    || type == 51
                    || type == 7) {
                currentParticlePool[id][8] -= Math.abs(getRandom() % 30);
            }

            if (type == 101) {
                currentParticlePool[id][8] -= 15 + Math.abs(getRandom() % 15);
            }
        } else {
            currentParticlePool[id][8] = 0;
        }
    }

    private static void resetFireParticle(int x, int particle[]) {
        particle[0] = (x + getRandom() % 10) << 8;
        // The particle always starts at ground level, which replaces any y set before the call.
        particle[1] = GROUND_Y << 8;
        particle[2] = Math.abs(x - particle[0] >> 8) * 10;
        particle[3] = 250 + Math.abs((getRandom() % 120));
        particle[4] = -1;
        if (particle[0] > x) {
            particle[4] = 1;
        }
    }

    /**
     * Back particles go under the obstacles. Front particles and the HUD are drawn later in
     * paintOverlay.
     */
    protected void paint(Graphics graphics) {
        paintBackground(graphics);
        paintParticles(graphics, Level.particles);
        paintObstacles(graphics, obstacles, obstacleFirst, obstacleLookAhead);
        if (talismanActive) {
            // The spark shows only after 30 frames since the hit, then flickers on for 7 of every
            // 20 frames.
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
            // The cloud is centred on its world position, which is turned into screen space by
            // subtracting realX and realY.
            thundercloud.paint(graphics,
                    talismanCloudX - realX - (thundercloud.getWidth() >> 1),
                    FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1] - realY - (thundercloud.getHeight() >> 1) + birdSinus[FlippysFlyingFrenzy.game.curFrame % birdSinus.length]);
        }
    }

    protected void paintOverlay(Graphics graphics) {
        if (FlippysFlyingFrenzy.game.rope != null && FlippysFlyingFrenzy.game.rope.heliCrash) {
            paintExplosion(graphics, 75, null, FlippysFlyingFrenzy.game.rope.heliCrashPoint[0], FlippysFlyingFrenzy.game.rope.heliCrashPoint[1], FlippysFlyingFrenzy.game.rope.heliCrashFrame);
        }

        paintObstacles(graphics, obstaclesFront, 0, obstaclesFront.length);
        paintParticles(graphics, frontParticles);
        life.paint(graphics, 2, 2);
        // The life count overlaps the icon by 4 px.
        paintNumber(graphics, Rope.CURRENT_LIFES + "", 2 + life.getWidth() - 4, 2, 1);
        paintComboBar(graphics, 5, comboCount, 5);
        // The score is right-aligned with room for six glyphs, each advancing font width minus 4,
        // plus a 4 px margin. For example, width 12 gives 6 * 8 + 4 = 52 px from the right edge.
        paintNumber(graphics, Rope.CURRENT_SCORE + "", FlippysFlyingFrenzy.SCREEN_WIDTH - 6 * (font.getWidth() - 4) - 4, 2, 6);
        paintBushes(graphics);
    }

    protected static void paintComboBar(Graphics graphics, int segments, int value, int max) {
        graphics.getClipX();
        graphics.getClipY();
        graphics.getClipWidth();
        graphics.getClipHeight();
        // The bar is centred on the screen, then shifted 8 px left.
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
                combo_on.paint(graphics, startX + i * (combo_on.getWidth() + 1), 2);
            }
        }
        // This resets the clip to the full screen, not to the clip that was active before the
        // call.
        graphics.setClip(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
    }

    private void paintBushes(Graphics graphics) {
        for (int i = 0; i < bushData.length; i += 2) {
            bush.setFrame(bushData[i]);
            // Once a bush is off the left edge by twice its width, it respawns one to two screens
            // to the right with a random frame of 0 or 1.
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
}
