public class Level {
    
    /**
     * While true, testCollission does nothing.
     */
    static boolean moveCamera = false;
    
    /** The viewport specifying the currently viewable area of the level */
    protected static Obstacle viewPort = new Obstacle(0, 0, FlippysFlyingFrenzy.SCREEN_WIDTH,
            FlippysFlyingFrenzy.SCREEN_HEIGHT);
    
    /** All obstacles of the current level */
    protected static Obstacle[] obstacles = new Obstacle[200];
    
    static Sprite2 mirror;
    
    /** First obstacle index and number of obstacles to process in each frame */
    private static int obstacleFirst = 0, obstacleLookAhead = 15;
    
    /** Whether the rope is in the acid lake */
    boolean inAcidLake = false;
    
    /** Power line */
    static Obstacle powerLine = null, powerLineFlippy = null;
    static Obstacle batteryObs = null, batteryObsFlippy = null;
    
    /** Laser */
    static Obstacle laser = null;
    
    /**
     * testCollission only ever sets these two flags to true.
     */
    private static boolean sawAccellerate = false,
    
    noAccelleration = false;
    
    /** Whether the talisman is currently active */
    private static boolean talismanActive = false;
    
    /** Frame of when the talisman was activated */
    private static int talisManHitFrame = -1;
    
    /** x-position of the talisman cloud */
    private static int talismanCloudX = -1;
    
    /**
     * Tests the rope against the nearby obstacles and handles the corresponding reaction.
     */
    private void testCollission() {
        
        // No collisions are handled while a load screen is shown or the camera is moving.
        if (FlippysFlyingFrenzy.loadScreen == null && !moveCamera) {
            
            // Only obstacleLookAhead slots starting at obstacleFirst are tested per frame. The
            // highest index read is obstacleFirst + 14, so obstacleFirst must stay at or below 185
            // for the 200-slot array.
            for (int i = obstacleFirst; i < (obstacleFirst + obstacleLookAhead); i++) {
                
                // Empty slots are skipped. Type 9 is tested even when it lies outside the
                // viewport, so it can still hit the rope while off screen.
                if (obstacles[i] != null && (obstacles[i].intersects(viewPort)
                        || obstacles[i].obstacleType == 9)) {
                    
                    // Sphere collision
                    if (obstacles[i].collissionType == 0) {
                        // Sphere test. The right side is the square of the summed radii, so it
                        // matches the summed radii only if calcLength yields a squared distance.
                        // Example: collissionWidth 40 and radius 10 give (20 + 10) * (20 + 10) =
                        // 900. A distance of 29 (841) collides and 31 (961) does not. Math.abs
                        // only drops the sign, which squaring drops anyway.
                        boolean cuddlesColliding = calcLength(Math.abs(obstacles[i].collissionX
                                - FlippysFlyingFrenzy.game.rope.torso[0]), Math.abs(obstacles[i].collissionY
                                - FlippysFlyingFrenzy.game.rope.torso[1])) < ((obstacles[i].collissionWidth / 2) +
                                FlippysFlyingFrenzy.game.rope.cuddlesCollissionRadius) *
                                        ((obstacles[i].collissionWidth / 2)
                                                + FlippysFlyingFrenzy.game.rope.cuddlesCollissionRadius);
                        // The same squared test for the chopper, with its own collision point and
                        // radius. Both flags are computed before the switch so each case can react
                        // to either body or to both.
                        boolean chopperColliding = calcLength(Math.abs(obstacles[i].collissionX
                                - FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0]), Math.abs(obstacles[i].collissionY
                                - FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1])) < ((obstacles[i].collissionWidth / 2) +
                                FlippysFlyingFrenzy.game.rope.chopperCollissionRadius) *
                                        ((obstacles[i].collissionWidth / 2)
                                                + FlippysFlyingFrenzy.game.rope.chopperCollissionRadius);
                                        
                        // Obstacle types without a case here are overlapped silently.
                        if (cuddlesColliding || chopperColliding) {
                            switch (obstacles[i].obstacleType) {
                                
                                case 0: {
                                    // The chopper touching this type has no effect. Only cuddles
                                    // takes damage and bounces.
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        addParticle(0, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                }
                                break;
                                case 1: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        
                                        // Particles spawn only on even frames to halve their rate
                                        // during a sustained overlap. Damage still applies every
                                        // frame.
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(19,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 5: {
                                    if (cuddlesColliding) {
                                        // The sound check runs on every frame of contact, so the
                                        // sound repeats for as long as the overlap lasts.
                                        if (RMS.getAsInteger("sound") == 1) {
                                            GameAudio.playAmr(2);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(0, -1, -1, false);
                                        }
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 6: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        addParticle(0, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                        
                                        // Activate the bowling ball
                                        activateBowlingBall(obstacles[i]);
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 7: {
                                    if (cuddlesColliding || chopperColliding) {
                                        // The sound plays only before the grenade is activated.
                                        // activateGrenade still runs on every frame of contact.
                                        if (!obstacles[i].activated) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                // Play the sound
                                                GameAudio.playAmr(4);
                                            }
                                        }
                                        activateGrenade(obstacles[i], -1, -1);
                                        // activated is read after activateGrenade, so a grenade
                                        // activated in this frame is already checked against the
                                        // damage window.
                                        if (obstacles[i].activated) {
                                            if (cuddlesColliding) {
                                                // The grenade damages only in one time window. 1000L
                                                // / sleep gives frames per second when sleep is the
                                                // frame time in milliseconds. With sleep 50 that is
                                                // 20, so damage applies while 80 to 99 frames have
                                                // passed since startFrame, and not before or after.
                                                // sleep must not be 0, or the long division throws.
                                                if ((int) ((FlippysFlyingFrenzy.game.curFrame - obstacles[i].startFrame)
                                                        / (1000L / FlippysFlyingFrenzy.game.sleep)) == 4) {
                                                    increaseScoreAndDamage(i);
                                                    addParticle(19,
                                                            FlippysFlyingFrenzy.game.rope.torso[0],
                                                            FlippysFlyingFrenzy.game.rope.torso[1], true);
                                                    addParticle(0, -1, -1, false);
                                                    addParticle(0, -1, -1, false);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                                case 8: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(19,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 10: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(19,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 11: {
                                    if (cuddlesColliding) {
                                        increaseScoreAndDamage(i);
                                        // Damage applies on every frame of contact, but the sound
                                        // and the trap activation happen only on the first.
                                        if (!obstacles[i].activated) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                GameAudio.playAmr(0);
                                            }
                                            activateTrap(obstacles[i]);
                                        }
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                }
                                break;
                                case 12: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(9,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case 13: {
                                    // A non-solid obstacle of this type is ignored for both
                                    // bodies.
                                    if (obstacles[i].solid) {
                                        if (cuddlesColliding) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                // Play the sound
                                                GameAudio.playAmr(2);
                                            }
                                            
                                            increaseScoreAndDamage(i);
                                            
                                            // Appear damage visually on Flippy and camera
                                            if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                                addParticle(0, -1, -1, false);
                                            }
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                        }
                                        
                                        if (chopperColliding) {
                                            // Add debris
                                            for (int m = 0; m < 8; m++) {
                                                addParticle(67, obstacles[i].x,
                                                        obstacles[i].y, false);
                                            }
                                            FlippysFlyingFrenzy.game.rope.crashChopper();
                                            // Clearing solid makes the whole case inert
                                            // afterwards. The obstacle stops damaging and bouncing
                                            // as well as crashing the chopper, and the debris
                                            // spawns only once.
                                            obstacles[i].solid = false;
                                        }
                                    }
                                }
                                break;
                                case 15: {
                                    if (cuddlesColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(5);
                                        }
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(19,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                        // The obstacle is kept in batteryObs, and chopper hits go
                                        // to batteryObsFlippy. Neither field is cleared in this
                                        // method.
                                        batteryObs = obstacles[i];
                                    }
                                    if (chopperColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        batteryObsFlippy = obstacles[i];
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 18: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        // The extra particles spawn on frames divisible by 3 and
                                        // by 7. A frame divisible by 21 gets both.
                                        if (FlippysFlyingFrenzy.game.curFrame % 3 == 0) {
                                            sawAccellerate = true;
                                            addParticle(313, -1, -1, false);
                                        }
                                        if (FlippysFlyingFrenzy.game.curFrame % 7 == 0) {
                                            sawAccellerate = true;
                                            addParticle(213, -1, -1, false);
                                        }
                                        
                                        // This method only ever sets sawAccellerate to true and
                                        // never back to false.
                                        sawAccellerate = true;
                                        addParticle(0, -1, -1, false);
                                        sawAccellerate = true;
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 19: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            GameAudio.playAmr(4);
                                        }
                                        
                                        // Start the talisman only once
                                        if (!talismanActive) {
                                            // The frame of the first talisman hit. It stays -1
                                            // until then.
                                            talisManHitFrame = FlippysFlyingFrenzy.game.curFrame;
                                            talismanActive = true;
                                            // talismanCloudX receives the result of the compound
                                            // assignment on the chopper collision x.
                                            talismanCloudX = FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0] += 300;
                                            mirror.setFrame(1);
                                        }
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                }
                                break;
                                case 20: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        sawAccellerate = true;
                                        addParticle(0, -1, -1, false);
                                        sawAccellerate = true;
                                        addParticle(0, -1, -1, false);
                                        sawAccellerate = true;
                                        addParticle(0, -1, -1, false);
                                        if (FlippysFlyingFrenzy.game.curFrame % 5 == 0) {
                                            addParticle(313, -1, -1, false);
                                            addParticle(363, -1, -1, false);
                                        }
                                        // The bounce happens only every fifth frame, so the rope
                                        // can stay in contact and take damage on the frames
                                        // between.
                                        if (FlippysFlyingFrenzy.game.curFrame % 5 == 0) {
                                            
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                        }
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 21: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(9,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case 22: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 23: {
                                    if (cuddlesColliding) {
                                        activateHaeksaks(obstacles[i]);
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        sawAccellerate = true;
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                    
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(9,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case 24: {
                                    if (cuddlesColliding) {
                                        activateBees(obstacles[i]);
                                        // The slot after the hit one is activated too, so a type
                                        // 24 obstacle must be followed in the array by its
                                        // partner. At index 199 this reads past the end.
                                        activateBees(obstacles[i + 1]);
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        if (FlippysFlyingFrenzy.game.curFrame % 3 == 0) {
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                            addParticle(0, -1, -1, false);
                                        }
                                        
                                    }
                                    if (chopperColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                        addParticle(9,
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], true);
                                    }
                                }
                                break;
                                case 25: {
                                    if (cuddlesColliding) {
                                        activateBees(obstacles[i]);
                                        // As in case 24, the next slot is activated along with
                                        // this one, so the same ordering rule applies.
                                        activateBees(obstacles[i + 1]);
                                        increaseScoreAndDamage(i);
                                        
                                        // Appear damage visually on Flippy and camera
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        FlippysFlyingFrenzy.game.rope.bounce();
                                    }
                                }
                                break;
                                case 26: {
                                    if (cuddlesColliding) {
                                        activateGasoline(obstacles[i]);
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(1);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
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
                    } else if (obstacles[i].collissionType == 2) {
                        boolean cuddlesColliding = false, mirrorColliding = false;
                        // A line obstacle uses a fixed distance of 10 for the torso and the
                        // chopper radius for the chopper.
                        cuddlesColliding = closeToLine(FlippysFlyingFrenzy.game.rope.torso[0],
                                FlippysFlyingFrenzy.game.rope.torso[1], obstacles[i], 10, true);
                        mirrorColliding = closeToLine(FlippysFlyingFrenzy.game.rope.chopperCollissionPos[0],
                                FlippysFlyingFrenzy.game.rope.chopperCollissionPos[1], obstacles[i],
                                FlippysFlyingFrenzy.game.rope.chopperCollissionRadius, false);
                        switch (obstacles[i].obstacleType) {
                            
                            case 9: {
                                if (cuddlesColliding) {
                                    if (RMS.getAsInteger("sound") == 1) {
                                        GameAudio.playAmr(5);
                                    }
                                    increaseScoreAndDamage(i);
                                    // The last hit laser stays in laser. This method never resets
                                    // it to null.
                                    laser = obstacles[i];
                                    if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                        addParticle(19, FlippysFlyingFrenzy.game.rope.torso[0],
                                                FlippysFlyingFrenzy.game.rope.torso[1], true);
                                    }
                                }
                                
                                if (mirrorColliding) {
                                    FlippysFlyingFrenzy.game.rope.crashChopper();
                                }
                            }
                            break;
                        }
                    } else if (obstacles[i].collissionType == 1) {
                        // Box obstacles test the rope's collision bodies against the obstacle
                        // centre instead of a distance.
                        boolean cuddlesColliding = obstacles[i].intersectsCenter(FlippysFlyingFrenzy.game.rope.collissionBodyCuddles);
                        boolean mirrorColliding = obstacles[i].intersectsCenter(FlippysFlyingFrenzy.game.rope.collissionBodyFlippy);
                        if (cuddlesColliding || mirrorColliding) {
                            switch (obstacles[i].obstacleType) {
                                // Acid lake
                                case 2: {
                                    if (cuddlesColliding) {
                                        // inAcidLake is only ever set to true here. Leaving the
                                        // lake does not reset it in this method.
                                        inAcidLake = true;
                                        increaseScoreAndDamage(i);
                                        addParticle(3, -1, -1, true);
                                    }
                                }
                                break;
                                // Power line
                                case 3: {
                                    // Unlike the other cases, this sound plays when either body
                                    // touches, and on every frame of contact.
                                    if (RMS.getAsInteger("sound") == 1) {
                                        GameAudio.playAmr(5);
                                    }
                                    if (cuddlesColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        increaseScoreAndDamage(i);
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            addParticle(19,
                                                    FlippysFlyingFrenzy.game.rope.torso[0],
                                                    FlippysFlyingFrenzy.game.rope.torso[1], true);
                                        }
                                        // The last hit power line is remembered in powerLine, and
                                        // chopper hits go to powerLineFlippy. Neither is cleared
                                        // here.
                                        powerLine = obstacles[i];
                                    }
                                    if (mirrorColliding) {
                                        Setup.playVibra(100, 100, Game.curFrame);
                                        powerLineFlippy = obstacles[i];
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 4: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(2);
                                        }
                                        increaseScoreAndDamage(i);
                                        addParticle(0, -1, -1, false);
                                        
                                        // bounceLeft with a larger argument than the one in case
                                        // 16.
                                        FlippysFlyingFrenzy.game.rope.bounceLeft(6000);
                                    }
                                    if (mirrorColliding) {
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 16: {
                                    if (cuddlesColliding) {
                                        // activated limits damage, sound and the explosion to the
                                        // first contact.
                                        if (!obstacles[i].activated) {
                                            if (RMS.getAsInteger("sound") == 1) {
                                                // Play the sound
                                                GameAudio.playAmr(3);
                                            }
                                            increaseScoreAndDamage(i);
                                            
                                            // Appear damage visually on Flippy and camera
                                            obstacles[i].activated = true;
                                            // 72 particles spawn at the obstacle position in one
                                            // frame, plus ten more of each kind in the loop below.
                                            for (int m = 0; m < 72; m++) {
                                                addParticle(7, obstacles[i].x, obstacles[i].y, false);
                                            }
                                            
                                            addParticle(19, -1, -1, true);
                                            addParticle(19, -1, -1, true);
                                            addParticle(19, -1, -1, true);
                                            addParticle(19, -1, -1, true);
                                            addParticle(19, -1, -1, true);
                                            for (int j = 0; j < 10; j++) {
                                                sawAccellerate = true;
                                                addParticle(0, -1, -1, false);
                                                addParticle(101, obstacles[i].x, obstacles[i].y, false);
                                            }
                                            FlippysFlyingFrenzy.game.rope.bounceLeft(2000);
                                        }
                                    }
                                    // The cuddles branch above sets activated first. So if both
                                    // bodies touch in the same frame, the chopper is not crashed.
                                    // A chopper hit first also sets activated, which blocks the
                                    // cuddles explosion afterwards, so each obstacle of this type
                                    // fires at most once.
                                    if (mirrorColliding && !obstacles[i].activated) {
                                        obstacles[i].activated = true;
                                        FlippysFlyingFrenzy.game.rope.crashChopper();
                                    }
                                }
                                break;
                                case 17: {
                                    if (cuddlesColliding) {
                                        if (RMS.getAsInteger("sound") == 1) {
                                            // Play the sound
                                            GameAudio.playAmr(2);
                                        }
                                        
                                        increaseScoreAndDamage(i);
                                        // Bounce happens only on even frames, so contact can last
                                        // over two frames of damage.
                                        if (FlippysFlyingFrenzy.game.curFrame % 2 == 0) {
                                            FlippysFlyingFrenzy.game.rope.bounce();
                                        }
                                        
                                        // Appear damage visually on Flippy and camera
                                        if ((Math.abs(FlippysFlyingFrenzy.random.nextInt() % 100)) < 10) {
                                            noAccelleration = true;
                                            addParticle(463, -1, -1, true);
                                        }
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
                                        addParticle(0, -1, -1, false);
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
    
}
