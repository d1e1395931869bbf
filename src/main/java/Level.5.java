import javax.microedition.lcdui.Graphics;

public class Level {
    /**
     * realX and realY are subtracted from world coordinates to get screen coordinates.
     */
    static int realX;
    static int realY;
    protected static Obstacle viewPort = new Obstacle(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
    /**
     * Compared with particle y >> 8, so it is in pixels.
     */
    protected static int GROUND_Y = FlippysFlyingFrenzy.SCREEN_HEIGHT + Math.abs(Level.OFFSET_Y_BOTTOM) + Math.abs(Level.OFFSET_Y_TOP) - 20;
    protected static Obstacle[] obstacles = new Obstacle[200];
    static Sprite2 powerline;
    static Sprite2 lake;
    static Sprite2 sign;
    static Sprite2 logs;
    static Sprite2 torch;
    static Sprite2 birdie;
    static Sprite2 flamethrower;
    
    static final byte[] birdAnimation = {0, 1, 2, 3, 2, 1};
    
    private static int obstacleFirst = 0;
    private static int obstacleLookAhead = 15;
    
    /**
     * A reused scratch rectangle; its contents hold only for the particle being processed.
     */
    Obstacle tempParticleRect = new Obstacle();
    static Sprite2 fire;
    static Obstacle powerLine = null;
    static Obstacle powerLineFlippy = null;
    /**
     * Row index into the particle array, or -1 when there is none.
     */
    static int currentBloodTrail = -1;
    
    protected static void paintPowerLine(Graphics g, int x, int y, int width, int height, Obstacle obs, boolean spark) {
        g.setColor(0);
        // The clip top equals the ellipse centre, so only the lower half shows, as a sagging wire.
        // Each arc is drawn twice, one pixel apart, for thickness. The second wire is 9 pixels
        // lower.
        g.setClip(0, y - realY - height / 2 +height / 2, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        g.drawArc(x - realX - width / 2, y - realY - height / 2, width, height, 0, 360);
        g.drawArc(x - realX - width / 2, y - realY - height / 2 - 1, width, height, 0, 360);
        
        g.setClip(0, y - realY - height / 2 + 9 +height / 2, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        g.drawArc(x - realX - width / 2, y - realY - height / 2 + 9, width, height, 0, 360);
        g.drawArc(x - realX - width / 2, y - realY - height / 2 - 1 + 9, width, height, 0, 360);
        // The full clip must be restored before the poles are painted, or they would be cut off.
        g.setClip(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
        powerline.paint(g, x - realX - width / 2 - 31, y - realY - height / 2 + powerline.getHeight() / 2 - 8);
        powerline.paint(g, x - realX + width / 2 - 4, y - realY - height / 2 + powerline.getHeight() / 2 - 8);
        // Sparks run to the rope head from the wire's lowest point, which also flashes, and from
        // both poles.
        if (powerLine == obs && spark) {
            paintSpark(g, x, y + height / 2, FlippysFlyingFrenzy.game.rope.head[0], FlippysFlyingFrenzy.game.rope.head[1], true, 10, false);
            paintSpark(g, x-width/2, y , FlippysFlyingFrenzy.game.rope.head[0], FlippysFlyingFrenzy.game.rope.head[1], false, 10, false);
            paintSpark(g, x + width/2, y , FlippysFlyingFrenzy.game.rope.head[0], FlippysFlyingFrenzy.game.rope.head[1], false, 10, false);
        }
        // Same three sparks, aimed at the chopper collision point.
        if (powerLineFlippy == obs && spark) {
            paintSpark(g, x, y + height / 2, FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0], FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true, 10, false);
            paintSpark(g, x - width / 2, y , FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0], FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], false, 10, false);
            paintSpark(g, x + width / 2, y , FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0], FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], false, 10, false);
        }
    }
    protected static void paintAcidLake(Graphics g, int x, int y, int width) {
        g.setColor(0x92CD36);
        // The fill spans between the two bank sprites and overlaps each by a third of the sprite
        // width. For example, width 100 and sprite width 30 give a fill 80 wide, starting 40 left
        // of x.
        g.fillRect(x - realX - (width >> 1) + lake.getWidth() / 3, 
                   y - realY - (lake.getHeight() >> 1), 
                   width - ((lake.getWidth() / 3) << 1), lake.getHeight());
        // Darker 5-pixel strip along the top edge.
        g.setColor(0x667221);
        g.fillRect(x - realX - (width >> 1) + lake.getWidth() / 3, 
                   y - realY - (lake.getHeight() >> 1), 
                   width - ((lake.getWidth() / 3) << 1), 5);
        lake.setFrame(0);
        lake.paint(g, x - realX - width / 2 - lake.getWidth() + lake.getWidth() / 3, y - realY - lake.getHeight() / 2);
        lake.setFrame(1);
        // setPosition leaves lake.x and lake.y at the right bank, which places the sign.
        lake.setPosition(x - realX + (width >> 1) - lake.getWidth() / 3, y - realY - (lake.getHeight() >> 1));
        lake.paint(g, x - realX + (width >> 1) - lake.getWidth() / 3, y - realY - (lake.getHeight() >> 1));
        sign.paint(g, lake.x - 5, lake.y - 20);
    }
    protected static void paintBirdie(Graphics g, int x, int y) {
        // curFrame >> 1 holds each frame for two ticks. The ping-pong table repeats every 12
        // ticks.
        birdie.setFrame(birdAnimation[(FlippysFlyingFrenzy.game.curFrame >> 1) % birdAnimation.length]);
        birdie.paint(g, x - realX - (birdie.getWidth() >> 1), y - realY - (birdie.getHeight() >> 1));
    }
    protected static void paintFire(Graphics g, int x, int y) {
        logs.paint(g, x - realX - (logs.getWidth() >> 1), y - realY);
        for (int i=0; i<3; i++) {
            // Three flame copies, each shifted left by half a sprite width. The middle one uses
            // transform 8192, the others none. The frame advances every 2 ticks over 3 frames.
            fire.setFrame((FlippysFlyingFrenzy.game.curFrame >> 1) % 3);
            if (i == 1) {
                fire.transform = 8192;
            } else {
                fire.transform = 0;
            }
            fire.paint(g, x - realX - i * (fire.getWidth() >> 1), y - realY - 5);
        }
        paintFireParticles(g, x, y-5);
    }
    protected static void paintFlameThrower(Graphics g, int x, int y, int width, int type) {
        flamethrower.paint(g, x - realX, y - realY + 3);
    }
    protected static void paintTorch(Graphics g, int x, int y) {
        // The position is set first so torch.x and torch.y can anchor the glow drawn before the
        // sprite.
        torch.setPosition(x - realX - (torch.getWidth() >> 1), y - realY - (torch.getHeight() >> 1));
        
        // The random offset makes the glow size flicker.
        int offset = getRandom() % 3;
        int offsetx = 20 + offset;
        int offsety = 8 + offset;
        g.setColor(0xFFA200);
        g.fillArc(torch.x - offsetx + 2, torch.y - (offsety >> 1) + 3, offsetx, offsety, 0, 360);
        g.setColor(0xFFED51);
        g.fillArc(torch.x - (offsetx >> 1) - 3 + 2, torch.y - offsety/4 + 3, offsetx / 2 + 3, (offsety >> 1), 0, 360);
        
        torch.paint(g, x - realX - (torch.getWidth() >> 1), y - realY - (torch.getHeight() >> 1));
    }
    private static void paintExplosion(Graphics g, int scale, Obstacle obj, int x, int y, int startframe) {
        int realscale;
        if (obj != null) {
            realscale = FlippysFlyingFrenzy.game.curFrame - obj.explosionStartFrame;
        } else {
            realscale = FlippysFlyingFrenzy.game.curFrame - startframe;
        }
        // On the first frame after the start, the screen flashes white and debris is spawned once:
        // scale / 3 type 51 particles plus four type 9 particles.
        if (realscale == 1) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
            // scale must be at least 5. Otherwise scale / 4 or scale / 5 is zero and the modulo
            // throws ArithmeticException.
            for(int i=0; i<scale / 3; i++) {
                addParticle(51, x + getRandom() % (scale / 4), y + getRandom() % (scale / 5), true);
            }
            addParticle(9, x,y, false);
            addParticle(9, x,y, false);
            addParticle(9, x,y, false);
            addParticle(9, x,y, false);
        }
        // The star's arms shrink by 8 pixels per frame. With scale 80 they are drawn for 10
        // frames, from 80 down to 8.
        if (scale > realscale * 8) {
            g.setColor(0xFFFF00);
            int tempsc = scale - realscale * 8;
            // Draws right, left and upward spikes, each tempsc / 6 thick at the base.
            g.fillTriangle(x - realX, y - realY - tempsc / 6, x - realX + tempsc, y - realY, x - realX, y - realY + tempsc / 6);
            g.fillTriangle(x - realX, y - realY - tempsc / 6, x - realX - tempsc, y - realY, x - realX, y - realY + tempsc / 6);
            g.fillTriangle(x - realX - tempsc / 6, y - realY, x - realX, y - realY - tempsc, x - realX + tempsc / 6, y - realY);
        } else if (obj != null && scale < realscale * 8 && obj.activated) {
            obj = null;
        }
    }
    private static void paintThickLine(Graphics g, int x1,int y1,int x2,int y2) {
        g.drawLine(x1-1,y1-1,x2-1,y2-1);
        g.drawLine(x1,y1,x2,y2);
        g.drawLine(x1+1,y1-1,x2+1,y2-1);
    }
    protected static void paintSpark(Graphics g, int x1, int y1, int x2, int y2, boolean flash, int power, boolean rec) {
        if (flash) {
            g.setColor(255, 255, 255);
            // The white fill happens only on even frames, so the flash flickers.
            if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                g.fillRect(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH, FlippysFlyingFrenzy.SCREEN_HEIGHT);
            }
        }
        
        // The bend points sit at one and two thirds of the way, each jittered by Random.nextInt()
        // % power, which lies within plus or minus power - 1. power must not be zero.
        int x1r = x1 + (x2-x1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        int y1r = y1 + (y2-y1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        int x2r = x2 - (x2-x1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        int y2r = y2 - (y2-y1) / 3 + FlippysFlyingFrenzy.random.nextInt() % power;
        
        int r1 = getRandom() % 255;
        int r2 = getRandom() % 255;
        int r3 = getRandom() % 255;
        
        // Each of the three segments is drawn three times, one pixel apart, in yellow with a
        // random blue component added.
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
        
        // The branches pass rec as false, so recursion stops after one level.
        if (rec) {
            paintSpark(g, x1r, y1r, x1r + 10, y1r + 10, false, power, false);
            paintSpark(g, x2r, y2r, x2r - 10, y2r + 10, false, power, false);
        }
    }
    private Obstacle intersectsObstacle(int x, int y, int rad, int obstacletype, Obstacle self) {
        // Only obstacleLookAhead slots starting at obstacleFirst are tested. obstacleFirst must
        // stay at or below 185 to keep the scan inside the 200-slot array.
        for (int i=obstacleFirst; i<obstacleFirst + obstacleLookAhead; i++) {
            // A type of -1 matches any solid obstacle other than self. Any other value matches
            // that type, solid or not.
            if (obstacles[i] != null && (obstacles[i].obstacleType == obstacletype || (obstacletype == -1 && obstacles[i].solid && self != obstacles[i]))) {
                //Bounding sphere intersection.
                int centerdx = Math.abs(obstacles[i].x - x);
                int centerdy = Math.abs(obstacles[i].y - y);
                // The obstacle's half width serves as its radius. The radius sum is squared for
                // the comparison.
                int rad2 = rad + (obstacles[i].width >> 1);
                if (calcLength(centerdx, centerdy) < rad2 * rad2) {
                    return obstacles[i];
                }
            }
        }
        return null;
    }
    /**
     * Each particle row has a fixed layout. [0] and [1] hold x and y in 8.8 fixed point, so >>8
     * gives pixels and 256 is one pixel. [2] and [3] are the horizontal and vertical speeds. [4]
     * is the direction: above 0 moves left, otherwise right. [5] is the type and [6] the size. [7]
     * is the vertical phase, -1 rising and 1 falling. [8] is the spawn frame and [9] the live
     * flag; rows with [9] == 0 are skipped.
     */
    protected void runParticles(int[][] particles) {
        for (int i=0; i<particles.length; i++) {
            if (particles[i][9] == 0) continue;
            // The case is chosen by type modulo 50, so types 51 and 101 run case 1 and type 69
            // runs case 19. The empty cases leave the particle to the culling checks at the end of
            // the loop.
            switch (particles[i][5] % 50) {
                case 0: {
                    tempParticleRect.x = (particles[i][0] >> 8) - (particles[i][6] >> 1);
                    tempParticleRect.y = (particles[i][1] >> 8) - (particles[i][6] >> 1);
                    tempParticleRect.width = particles[i][6];
                    tempParticleRect.height = particles[i][6];
                    // A tree hit pins the particle: both speeds are cleared and [4] is made
                    // negative. Until the size reaches 15 it grows by one and slides down one
                    // pixel per frame.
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
                    // The rise slows by a quarter each frame until the speed drops under 200. Then
                    // the phase flips and the fall speeds up by a quarter each frame until
                    // GROUND_Y. For example, 1024 goes 768, 576, 432, 324, 243, 183 while rising,
                    // then 228, 285 while falling.
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] -= (particles[i][3] >> 2);
                    } else if (particles[i][3] < 200 && particles[i][7] == -1) {
                        particles[i][7] = 1;
                    } else if ((particles[i][1] >> 8) < GROUND_Y) {
                        particles[i][1] += particles[i][3];
                        particles[i][3] += (particles[i][3] >> 2);
                    } else {
                        // The speed is still nonzero only on the first frame at the ground, so the
                        // size doubles once as a splat and then grows by one per frame up to 30.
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
                    // The rise grows by 1/64 per frame and the phase never flips here, so the
                    // particle keeps climbing until its 35-frame life ends. Below 200 it does not
                    // move vertically.
                    if (particles[i][3] >= 200 && particles[i][7] == -1) {
                        particles[i][1] -= particles[i][3];
                        particles[i][3] += particles[i][3] >> 6;
                    }
                }
                break;
                case 2:
                    break;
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
                    // [7] multiplies the speed here, so its sign picks the direction and its size
                    // scales the step.
                    particles[i][1] -= particles[i][3] * particles[i][7];
                }
                break;
                case 4:
                    break;
                case 5:
                    break;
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
                    // After 10 frames the particle is replaced by a type 51 at its pixel position.
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 10) {
                        addParticle(51, particles[i][0] >> 8, particles[i][1] >> 8, false);
                        particles[i][9] = 0;
                    }
                }
                break;
                case 7:
                    if(particles[i][2] != 0) {
                        if (particles[i][4] > 0) {
                            particles[i][0] -= particles[i][2];
                        } else {
                            particles[i][0] += particles[i][2];
                        }
                        // The horizontal speed loses 1/16 per frame. This type is removed as soon
                        // as it reaches GROUND_Y instead of resting there.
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
                    // Leaves a type 101 trail particle every second frame during its 35-frame
                    // life.
                    if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                        addParticle(101, particles[i][0] >> 8, particles[i][1] >> 8, false);
                    }
                }
                break;
                case 10:
                    break;
                case 11: {
                    // Only the row indexed by currentBloodTrail grows, by 4 per frame while the
                    // rope drags on the ground. Once dragging stops, the index is reset to -1 and
                    // that row stops growing.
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
                case 19:
                    // Type 69 shares this case and is left untouched, with no lifetime.
                    if (particles[i][5] == 69) {
                        break;
                    }
                    if (FlippysFlyingFrenzy.game.curFrame - particles[i][8] > 15) {
                        if (particles[i][5] == 19) {
                            // The stored coordinates are added to the rope torso position without
                            // a >>8 shift.
                            addParticle(51, particles[i][0] + FlippysFlyingFrenzy.game.rope.torso[0], particles[i][1] + 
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
            // A particle whose right edge is left of the viewport is dropped. Together with the
            // next check, only types 19 and 69 escape this.
            if ((particles[i][0] >> 8) + particles[i][6] < viewPort.x && particles[i][5] != 19 
                    && particles[i][5] != 69 && particles[i][5] != 11) {
                particles[i][9] = 0;
            }
            if (particles[i][5] == 11 && (particles[i][0] >> 8) + particles[i][6] < viewPort.x) {
                particles[i][9] = 0;
            }
        }
    }
}
