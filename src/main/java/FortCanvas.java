/*
 * Runs a three-stage fort-defence game on a 128x128 MIDP canvas. Tanks held in numbered slots
 * descend toward a fort with four castles; the keys pick a target slot and a firing castle, and a
 * rising and falling power bar sets how far each shot flies. A background thread in run advances
 * the game one tick at a time by changing the shared SaveData object, then calls repaint, and
 * paint draws from that same object while also advancing some animation counters of its own.
 * startGame or resumeGame must be called after construction to set runMode and start the thread,
 * resetLevel prepares each stage, and a pause request makes run save the state and return to the
 * menu.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance is both the screen and the game loop: paint runs on the UI thread, run on
 * gameThread and keyPressed on the event thread, and all three read and write the same state
 * object and fields without any locking; the only synchronized block in run is there to call wait.
 */
public final class FortCanvas extends Canvas implements Runnable {
    /**
     * Owning MIDlet, used for sounds, switching to the main menu, the full-screen call, the pause
     * icon and the menu drawn on the level-clear banner.
     */
    FortAtFire midlet;
    /**
     * The outer loop in run keeps going only while the running thread is this one, and startGame
     * and resumeGame create a thread only when this is null, so at most one loop is started from
     * here.
     */
    Thread gameThread;
    /**
     * Session state shared by the tick loop, the painter and the key handler; finishLevel and a
     * pause save it and resumeGame reloads it.
     */
    SaveData state;
    /**
     * Fixed play-field size; the points start value -15 - screenWidth is therefore -143, and tanks
     * are centred with (128 - width) / 2.
     */
    int screenWidth = 128, screenHeight = 128;
    /**
     * Filled by the overriding addCommand and removeCommand below instead of by the Canvas
     * implementation.
     */
    Command primaryCommand, secondaryCommand;
    /**
     * Each game tick draws one roll with nextInRange(1, 10), and the roll decides which single
     * tank may move or open fire on that tick.
     */
    RangeRandom random;
    Font font;
    /**
     * Left margin for all banner text.
     */
    int textX = 5;
    /**
     * aimLocked makes updateAim count the enemy fire frame down once it has climbed to 4;
     * frameToggle flips on every paint to alternate castle images and blink the target marker and
     * the Next Level text; fired is set once enemy fire has come down to the castle row.
     */
    boolean aimLocked, frameToggle,fired;
    /**
     * Per castle: true once its eight-paint loss animation has finished, after which drawCastles
     * shows the wrecked image instead.
     */
    boolean[] blastDone = {false, false, false, false};
    /**
     * Per slot: set by checkHit when a shot ends on that tank; drawSlot then plays the blast and
     * clears the slot.
     */
    boolean[] hit = {false, false, false,false,false,false};
    /**
     * Per slot: set when a tank reaches the fort line; updateSlot keeps it set for eight calls
     * before the slot is cleared and a castle is lost.
     */
    boolean[] dropping = {false, false, false,false,false,false};
    /**
     * Which of the four castles fires; resetLevel and the castle-cycling key leave exactly one
     * entry true.
     */
    boolean[] targeted = {true, false, false, false};
    /**
     * When an entry is true, paint draws slot 3 (entry 0) or slot 4 (entry 1) without its tick
     * gate; resetLevel clears both in stages 1 and 2.
     */
    boolean[] sideBlocked = {false, false};
    /**
     * aimed stops updateAim from moving enemy fire left once it has moved right; aimSet makes
     * setAimPoint copy the firing tank's position only once per enemy shot; hudDrawn is set by
     * drawHud and cleared by resetLevel.
     */
    boolean aimed,aimSet,hudDrawn;
    /**
     * Slot whose tank is firing at the fort in stages 2 and 3; run passes it to updateAim on every
     * tick while enemyFiring is set.
     */
    byte targetIndex;
    /**
     * Per-slot stop distance: a tank stops descending once slotY reaches fortY - heights[slot], so
     * slots 0 and 5 stop at 57 and slots 1 to 4 at 55.
     */
    private int[] heights = {15, 17, 17, 17, 17, 15};
    /**
     * Per-castle paint counter for the loss animation, running from 0 to 8 and then reset.
     */
    private int[] blastTicks = {0, 0, 0, 0};
    /**
     * Castle pixel positions: columns at x 44 and 72, rows at y 70 and 100, with the fort image
     * drawn at (44, 72); drawCastles, setAimTarget and updateAim all depend on these.
     */
    private int leftX = 44, rightX = 72, topY = 70, bottomY = 100, fortX = 44, fortY = 72;
    /**
     * Score banked from earlier stages; the level-end banner shows timeLeft * 100 + carriedScore.
     */
    int carriedScore;
    /**
     * Length in ticks of the intro and level-clear banners, counted in bannerTicks; endLimit plays
     * the same role for the game-end banner and endTicks.
     */
    int cycleLength = 40;
    int endLimit = 25;
    /**
     * Number of castle loss animations that have finished, shown on the win banner; drawCastles
     * stops counting at 3.
     */
    private byte lostCastles;
    Image backgroundImage;
    Image blastTankImage;
    Image userTankImage;
    Image userTankAltImage;
    Image treeImage;
    /**
     * Fire sprites: userFireImages is indexed by shotFrame (0 to 5), enemyFireImages by
     * enemyFireFrame (0 to 4) and blastFireImages by blastFrame (0 to 3).
     */
    Image[] userFireImages, enemyFireImages;
    Image[] blastFireImages;
    Image tankImage, targetImage, powerBarImage, blackAreaImage, smokeImage, fortTankImage, lostImage;
    /**
     * kingImage and rodImage are loaded on first use by loadLazyImages, and fortImage on the first
     * paint.
     */
    Image userTargetImage, fortImage, kingImage, rodImage;
    /**
     * False marks a pending pause from the key handler or hideNotify; after its inner loop stops,
     * run saves, returns to the menu and sets this back to true so that happens once.
     */
    boolean stopped;

 /**
  * Begins a new game at stage 1 with all castles standing and no score, selects run mode 2, the
  * only mode run's switch handles, and starts the loop thread if it is not already running.
  */
 public final void startGame() {
    	// Marks the session as one that can be resumed; finishLevel clears this again.
    	this.state.resumable = true;
		// Stage must be set before resetLevel, which lays out the tanks and timers according to
		// the current stage.
		this.state.stage = 1;
		int i = 0;
		// All four castles start standing; resetLevel does not touch castleLost, so only this loop
		// restores them.
		while (i < 4) {
			this.state.castleLost[ i] = false;
			i++;
		}
				this.resetLevel();
				// Zeroed after resetLevel; in stage 1 resetLevel leaves totalScore and
				// carriedScore as they were, so stale values from a previous game would otherwise
				// survive.
				this.state.totalScore = 0;
				this.carriedScore = 0;
				this.state.runMode = 2;
				// An already running thread keeps going and simply picks up the reset state.
				if (this.gameThread == null) {
					this.gameThread = new Thread(this);
					this.gameThread.start();
				}
	        
	    }
	 /**
	  * Delegates to the MIDlet; run calls this after a pause request has saved the state.
	  */
	 public final void returnToMenu() {
	    	this.midlet.showMainMenu();
	    }
	 /**
	  * Ends the current session: pausing stops run's inner loop after the current tick, the banked
	  * total becomes carriedScore and raises highScore if larger, and the state is saved with
	  * resumable false.
	  */
	 public final void finishLevel() {
	    	this.state.paused = true;
	    	this.state.resumable = false;
	    	this.carriedScore = this.state.totalScore;
	    	if (this.state.highScore < this.carriedScore) {
	    		this.state.highScore = this.carriedScore;
	    	}
	    	this.state.save();
	    }

 /**
  * Restarts a saved session: reloads the state, puts run back in mode 2 and unpaused, and starts
  * the thread if needed.
  */
 public final void resumeGame() {
	    	this.state.load();
	    	this.state.runMode = 2;
	    	this.state.paused = false;
	    	// The hit flags live on the canvas and not in the saved state, so a blast that was
	    	// under way when saving cannot continue; it is completed at once by clearing the
	    	// selected slot instead.
	    	if (this.state.blastFrame > 0) {
	    		this.state.blastFrame = 0;
	    		this.hit[ this.state.selectedSlot] = false;
	    		this.state.slotCleared[ this.state.selectedSlot] = true;
	    	}
	    	if (this.gameThread == null) {
				this.gameThread = new Thread(this);
				this.gameThread.start();
			}
	    }

    /**
     * Keeps the owner and state, switches the owner to full screen on this canvas, and loads every
     * image resource up front; the first failure ends loading, leaving the remaining image fields
     * null, and the exception is swallowed.
     */
    public FortCanvas(FortAtFire owner, SaveData session) {
        new Command("Pause", Command.EXIT, 1);
        new Command("Exit", Command.EXIT, 1);
        new Command("Menu", Command.OK, 0);
        new Command("Next", Command.OK, 0);
        new Command("Scroll", Command.OK, 0);
        new Command("Play", Command.OK, 0);
        // Small monospace font, set on the Graphics at the start of every paint.
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        userFireImages = new Image[6];
        enemyFireImages = new Image[6];
        blastFireImages = new Image[4];
        // No pause request is pending at start.
        stopped = true;
        try {
            midlet = owner;
            owner.enterFullScreen(this);
            state = session;
            random = new RangeRandom();
            backgroundImage = Image.createImage("/background.png");
            targetImage = Image.createImage("/target.png");
            userTargetImage = Image.createImage("/Utarget.png");
            blastTankImage = Image.createImage("/blastusertank.png");
            userTankImage = Image.createImage("/usertank1.png");
            userTankAltImage = Image.createImage("/usertank2.png");
            treeImage = Image.createImage("/tree.png");
            tankImage = Image.createImage("/tank.png");
             Image.createImage("/backtank.png");
             Image.createImage("/Ltank.png");
             Image.createImage("/Rtank.png");
             Image.createImage("/blasttank.png");
            powerBarImage = Image. createImage("/powerbar.png");
            smokeImage = Image.createImage("/dhua.png");
            fortTankImage = Image.createImage("/ftank1.png");
            blackAreaImage = Image.createImage("/blackArea.png");
            int i;
            // Frame counts (six user fire, six enemy fire, four blast) must match the array sizes
            // above and the largest frame indexes the game produces.
            for (i = 0; i < 6; i++) {
                userFireImages[i] = Image.createImage("/userfire/fire" + i + ".png");
            }
            for (i = 0; i < 6; i++) {
                enemyFireImages[i] = Image.createImage("/enemyfire/fire" + i + ".png");
            }
            for (i = 0; i < 4; i++) {
                blastFireImages[i] = Image.createImage("/blastfire" + i + ".png");
            }
            lostImage = Image.createImage("/lost.png");
        } catch (Exception e) {
        }
    }

    /**
     * Picks the first slot still standing in the order 1, 2, 3, 4, 0; slot 5 is never chosen here,
     * and if all five are cleared selectedSlot stays as it was.
     */
    public final void selectNextSlot() {
        if (!state.slotCleared[1]) {
            state.selectedSlot=1;
        } else if (!state.slotCleared[2]) {
        	state.selectedSlot=2;
        } else if (!this.state.slotCleared[3]) {
        	state.selectedSlot=3;
        } else if (!state.slotCleared[4]) {
        	state.selectedSlot=4;
        } else if (!state.slotCleared[0]) {
        	state.selectedSlot=0;
        }
    }

    /**
     * Handles keys during play: code -7 requests a pause, KEY_NUM5 fires, code -4 or KEY_NUM6 and
     * code -3 or KEY_NUM4 step the target slot, and code -1 or KEY_NUM2 cycles the firing castle.
     * Any exception is swallowed.
     */
    public final void keyPressed(int code) {
        try {
            // Codes -1 and KEY_NUM2 skip this whole branch and reach the castle-cycling branch at
            // the bottom.
            if (code != -1 && code != KEY_NUM2) {
                if (code == -7) {
                    if (!state.gameEnded) {
                        // stopped = false together with paused makes run leave its inner loop,
                        // save and return to the menu.
                        stopped = false;
                        state.paused = true;
                    }
                } else if (code == KEY_NUM5) {
                    if (!state.gameEnded) {
                        // A new shot is allowed only when no slot blast is running or the blast
                        // has reached frame 3.
                        if (state.blastFrame <= 0 || state.blastFrame >= 3) {
                            // Fires only after the intro, with no shot in the air and the level
                            // not cleared; points is set to -15 - screenWidth (-143) by resetLevel
                            // and at the end of the intro, which meets the last test.
                            if (!state.levelCleared && state.introDone && !state.shotFlying && state.points <= -15 - screenWidth) {
                                // resetRound clears shot fields only while shotFlying is false, so
                                // it has to run before the flag is set here.
                                resetRound();
                                state.shotFlying = true;
                                midlet.playSound(6);
                            }
                        }
                    }
                } else if (code == -4 || code == KEY_NUM6) {
                    // Steps selectedSlot along a per-stage order, each step gated on tickCount so
                    // that only tanks already released can be picked. The stage-2 test is a
                    // separate if, so in stage 3 the stage-1 table in its else also runs after the
                    // stage-3 table.
                    if (!state.gameEnded && !state.levelCleared) {
                    	// Stage 3 order 1, 2, 0, 3, 4, 5, 0, a step allowed only if the
                    	// destination slot is not cleared; for example at tick 60 on slot 2 with
                    	// slot 0 standing, the press moves to slot 0.
                    	if (state.stage == 3) {
	        		        if (state.tickCount > 0 && state.selectedSlot == 1 && !state.slotCleared[2]) {
	        		          state.selectedSlot=  2;
	        		        } else if (state.tickCount > 50 && state.selectedSlot == 2 && !state.slotCleared[0]) {
                            	state.selectedSlot=0;
                            } else if (state.tickCount > 80 && state.selectedSlot==0 && !state.slotCleared[3]) {
	        		          state.selectedSlot = 3;
	        		        } else if (state.tickCount > 80 && state.selectedSlot == 3 && !state.slotCleared[4]) {
	        		          state.selectedSlot = 4;
	        		        } else if (state.tickCount > 100 && state.selectedSlot == 4 && !state.slotCleared[5]) {
	        		          state.selectedSlot=  5;
	        		        } else if (state.tickCount > 100 && state.selectedSlot == 5 && !state.slotCleared[0]) {
	        		          state.selectedSlot=  0;
	        		        } 
                        }
                    	if (state.stage == 2) {
	        		        // Stage 2 order 0, 2, 1, 4, 3, 0; the steps into slots 4 and 3 and
	        		        // back to 0 wait for tick 300, matching when those tanks start moving.
	        		        // At tick 120, two presses from slot 0 reach 2 and then 1, and a third
	        		        // does nothing.
	        		        if (state.tickCount > 50 && state.selectedSlot == 0 && !state.slotCleared[2]) {
	        		          state.selectedSlot=  2;
	        		        } else if (state.tickCount > 50 && state.selectedSlot == 2 && !state.slotCleared[1]) {
	        		          state.selectedSlot=  1;
	        		        } else if (state.tickCount > 300 && state.selectedSlot == 1 && !state.slotCleared[4]) {
	        		          state.selectedSlot=  4;
	        		        } else if (state.tickCount > 300 && state.selectedSlot == 4 && !state.slotCleared[3]) {
                            	state.selectedSlot=3;
                            } else if (state.tickCount > 300 && state.selectedSlot==3 && !state.slotCleared[0]) {
	        		          state.selectedSlot= 0;
	        		        }
                           } else {
                               // Stage 1 order 0, 1, 3, 4, 2, 0; unlike the tables above, each
                               // step tests that the current slot, not the destination, is still
                               // standing.
                               if (state.tickCount > 60 && state.selectedSlot == 0 && !state.slotCleared[0]) {
                                	state.selectedSlot=1;
                                } else if (state.tickCount > 310 && state.selectedSlot == 1 && !state.slotCleared[1]) {
                                	state.selectedSlot=3;
                                } else if (state.tickCount > 310 && state.selectedSlot==3 && !state.slotCleared[3]) {
                                	state.selectedSlot=4;
                                } else if (state.tickCount > 310 && state.selectedSlot == 4 && !state.slotCleared[4]) {
                                	state.selectedSlot=2;
                                } else if (state.tickCount > 310 && state.selectedSlot == 2 && !state.slotCleared[2]) {
                                	state.selectedSlot=0;
                                } 
                           }
                    }
                } else if (code == -3 || code == KEY_NUM4) {
                    // Steps selectedSlot along a separate per-stage order; here the stage tests
                    // are chained with else-if, so exactly one table applies, and each step tests
                    // that the current slot is still standing.
                    if (!state.gameEnded && !state.levelCleared) {
                       if (state.stage == 3) {
        		        // Stage 3 order 1, 2, 0, 3, 4, 5; from slot 5 after tick 100,
        		        // selectNextSlot picks the first standing slot whether or not slot 5 is
        		        // cleared.
        		        if (state.tickCount > 0 && state.selectedSlot == 1 && !state.slotCleared[1]) {
        		          state.selectedSlot = 2;
        		        } else if (state.tickCount > 50 && state.selectedSlot == 2 && !state.slotCleared[2]) {
        		          state.selectedSlot =  0;
        		        } else if (state.tickCount > 80 && state.selectedSlot==0 && !state.slotCleared[0]) {
        		          state.selectedSlot = 3;
        		        } else if (state.tickCount > 80 && state.selectedSlot == 3 && !state.slotCleared[3]) {
        		          state.selectedSlot =  4;
        		        } else if (state.tickCount > 100 && state.selectedSlot == 4 && !state.slotCleared[4]) {
        		          state.selectedSlot=  5;
        		        } else if (state.tickCount > 100 && state.selectedSlot == 5 && !state.slotCleared[5]) {
                           selectNextSlot();
                        } else if (state.tickCount > 100 && state.selectedSlot == 5 && state.slotCleared[5]) {
                            selectNextSlot();
                           } 
              	} else if(state.stage == 2) {
        		        // Stage 2 order 0, 1, 2, 3, 4, 0, with the steps from slot 2 onward
        		        // waiting for tick 305.
        		        if (state.tickCount > 50 && state.selectedSlot == 0 && !state.slotCleared[0]) {
        		          state.selectedSlot =  1;
        		        } else if (state.tickCount > 50 && state.selectedSlot == 1 && !state.slotCleared[1]) {
        		          state.selectedSlot=  2;
        		        } else if (state.tickCount > 305 && state.selectedSlot == 2 && !state.slotCleared[2]) {
        		          state.selectedSlot=  3;
        		        } else if (state.tickCount > 305 && state.selectedSlot == 3 && !state.slotCleared[3]) {
                            	state.selectedSlot = 4;
                            } else if (state.tickCount > 305 && state.selectedSlot == 4 && !state.slotCleared[4]) {
        		          state.selectedSlot= 0;
        		        }
                    	} else {
        		        // Stage 1 order 0, 2, 4, 3, 1, 0, the first step after tick 60 and the
        		        // rest after tick 310.
        		        if (state.tickCount > 60 && state.selectedSlot == 0 && !state.slotCleared[0]) {
        		          state.selectedSlot =  2;
        		        } else if (state.tickCount > 310 && state.selectedSlot == 2 && !state.slotCleared[2]) {
        		          state.selectedSlot =  4;
        		        } else if (state.tickCount > 310 && state.selectedSlot == 4 && !state.slotCleared[4]) {
        		          state.selectedSlot =  3;
        		        } else if (state.tickCount > 310 && state.selectedSlot == 3 && !state.slotCleared[3]) {
                            	state.selectedSlot=1;
                            } else if (state.tickCount > 310 && state.selectedSlot==1 && !state.slotCleared[1]) {
        		          state.selectedSlot= 0;
        		        }
                    	}
                    }
                }
            } else if (!state.gameEnded || !state.levelCleared) {
                // Cycles the firing castle 0, 1, 2, 3, 0 and leaves only that entry of targeted
                // true; for example selectedCastle 3 becomes 0 and targeted becomes {true, false,
                // false, false}. The guard blocks only when the game has ended and the level is
                // cleared at once. A lost castle can still be chosen, but then checkCondition(3)
                // fails and updateFire cancels any shot.
                state.castleIndex = state.selectedCastle;
                if (state.castleIndex < 3) {
                    state.castleIndex++;
                } else {
                    state.castleIndex = 0;
                }
                state.selectedCastle = state.castleIndex;
                // castleIndex doubles as the loop counter and is left at 4 after the loop.
                for (state.castleIndex = 0; state.castleIndex <= 3; state.castleIndex++) {
                    if (state.castleIndex != state.selectedCastle) {
                        targeted[state.castleIndex] = false;
                    } else {
                        targeted[state.selectedCastle] = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only forgets the command in whichever of the two fields holds it; the Canvas implementation
     * is not called.
     */
    public final void removeCommand(Command cmd) {
        if (cmd == primaryCommand) {
            primaryCommand = null;
        } else if (cmd == secondaryCommand) {
            secondaryCommand = null;
        }
    }

    /**
     * BACK, CANCEL and EXIT commands go to secondaryCommand and every other type to
     * primaryCommand, each replacing the one stored before.
     */
    public final void addCommand(Command cmd) {
        int type = cmd.getCommandType();
        if (type == Command.BACK || type == Command.CANCEL || type == Command.EXIT) {
            secondaryCommand = cmd;
            return;
        }
        primaryCommand = cmd;
    }

    /**
     * When the canvas is hidden mid-game, requests a pause with stopped = false so run saves and
     * returns to the menu; if already paused, only the sounds are stopped.
     */
    public final void hideNotify() {
        if (!state.paused) {
            stopped = false;
            state.paused = true;
        }
        midlet.stopSounds();
    }

    /**
     * Clearing paused lets run's inner loop start again on its next check, provided the loop
     * thread is still running.
     */
    public final void showNotify() {
        state.paused = false;
    }

    /**
     * Prepares the current stage: resets the shot, power bar, timers, flags and per-slot arrays,
     * places the tanks above or at the top edge of the screen for that stage, banks the previous
     * stage's score in stages 2 and 3, and finishes with resetRound.
     */
    public final void resetLevel() {
        // The shot starts at castle 0 at (44, 70), matching targeted[0] being the initial firing
        // castle.
        state.shotX = leftX;
        state.shotY = topY;
        state.tickCount = 0;
        // Same start value the intro end uses, -15 - 128 = -143, which the fire key requires.
        state.points = -15 - screenWidth;
        state.smokeFrame = 0;
        state.shotFrame = 0;
        state.powerBarTicks = 0;
        state.blastFrame = 0;
        state.castleIndex = 0;
        state.selectedCastle = 0;
        // The bar starts 4 px tall at y 110, the bottom of the 85 to 110 track that paint draws in
        // red.
        state.powerBarHeight = 4;
        state.powerBarY = 110;
        state.maxTurns = 18;
        state.shotRise = 0;
        state.shotRange = 0;
        state.roll =0;
        state.tickCount = 0;
        state.dropTicks =0;
        state.lastShotFrame = 0;
        state.landedTicks =0;
        state.speed = 1;
        lostCastles = 0;
        state.bannerTicks = 0;
        state.shotShrinking = false;
        state.powerBarDropping = false;
        state.introDone = false;
        state.rangeSet = false;
        state.shotFlying = false;
        state.castleHit = false;
        frameToggle = false;
        state.shotLanded = false;
        fired = false;
        aimSet = false;
        state.enemyFireFrame = 0;
        aimLocked = false;
        hudDrawn = false;
        state.endTicks = 0;
        state.enemyFiring = false;
        int i;
        // Clears the per-castle, per-slot and target arrays; castleLost is left alone, so castles
        // lost in one stage stay lost in the next.
        for (i = 0; i < 4; i++) {
            blastDone[i] = false;
        }
        for (i = 0; i < 6; i++) {
             hit[i] = false;
        }
        for (i = 0; i < 6; i++) {
        	state.slotCleared[i] = false;
       }
        for (i = 0; i < 6; i++) {
        	dropping[i] = false;
       }
        for (i = 1; i < 4; i++) {
           targeted[i] = false;
        }
        targeted[0] = true;
        // Reads slot 0 before it is repositioned below, so these hold the previous layout until
        // setAimPoint replaces them on the next enemy shot.
        state.enemyFireX = state.slotX[0];
        state.enemyFireY = state.slotY[0];
        state.enemyFireTicks = 0;
        midlet.menu.menuState = 1;
            // Stages 1 and 2 place slot 0 centred on the top edge and slots 1 and 2 one tank
            // height above the screen, 20 px to either side; for a tank 16 px wide that gives x
            // 56, 36 and 76.
            if (state.stage!= 3) {
            state.slotX[0] = (screenWidth - tankImage.getWidth()) / 2;
            state.slotY[0] = 0;
            state.slotX[1] = (screenWidth - tankImage.getWidth()) / 2 - 20;
            state.slotY[1] = 0 - tankImage.getHeight();
            state.slotX[2] = (screenWidth - tankImage.getWidth()) / 2 + 20;
            state.slotY[2] = 0 - tankImage.getHeight();
            state.selectedSlot = 0;
            }
            // Stage 1 spreads slots 3 and 4 by 20 px and stage 2 by 24 px; every stage gets 35
            // time units.
            if (state.stage == 1) {
            	sideBlocked[0] = false;
            	sideBlocked[1] = false;
            state.slotX[3] = (screenWidth - tankImage.getWidth()) / 2 - 20;
            state.slotY[3] = 0 - tankImage.getHeight();
            state.slotX[4] = (screenWidth - tankImage.getWidth()) / 2 + 20;
            state.slotY[4] = 0 - tankImage.getHeight();
            state.timeLeft = 35;
            state.selectedSlot=0;
            }else if(state.stage== 2) {

                // Banks the finished stage's total before zeroing it, so the next banner shows
                // timeLeft * 100 added to everything earned so far.
                carriedScore = state.totalScore;
                if (state.highScore < carriedScore) {
                    state.highScore = carriedScore;
                }
                state.totalScore = 0;
            	sideBlocked[0] = false;
            	sideBlocked[1] = false;
            state.slotX[3] = (screenWidth - tankImage.getWidth()) / 2 - 24;
            state.slotY[3] = 0 - tankImage.getHeight();
            state.slotX[4] = (screenWidth - tankImage.getWidth()) / 2 + 24;
            state.slotY[4] = 0 - tankImage.getHeight();
            state.timeLeft = 35;
            state.selectedSlot=0;
            } else if(state.stage== 3) {

                carriedScore = state.totalScore;
                if (state.highScore < carriedScore) {
                    state.highScore = carriedScore;
                }
                state.totalScore = 0;
            	
            // Stage 3 reverses the first layout: slots 1 and 2 start on the top edge and are
            // released at tick 0, slot 0 waits above, and a sixth slot is centred above the
            // screen. Selection therefore starts at slot 1.
            state.slotX[0] = (screenWidth - tankImage.getWidth()) / 2;
            state.slotY[0] = 0-tankImage.getHeight();
            state.slotX[1]= (screenWidth - tankImage.getWidth()) / 2-20;
            state.slotY[1] =0;
            state.slotX[2]= (screenWidth - tankImage.getWidth()) / 2+20;
            state.slotY[2] =0;
            state.slotX[3] = (screenWidth - tankImage.getWidth()) / 2 - 24;
            state.slotY[3] = 0 - tankImage.getHeight();
            state.slotX[4] = (screenWidth - tankImage.getWidth()) / 2 + 24;
            state.slotY[4] = 0 - tankImage.getHeight();
            state.slotX[5] = (screenWidth - tankImage.getWidth()) / 2;
            state.slotY[5] = 0-tankImage.getHeight();
            state.timeLeft = 35;
            state.selectedSlot=1;
            }
        // End flags and the enemy hit counter are cleared for every stage.
        state.levelCleared = false;
        state.gameEnded = false;
        state.enemyHits = 0;
        // Works as a full shot reset here because shotFlying was set false above.
        resetRound();
    }

    /**
     * Clears the per-shot fields only when no shot is in flight, so a new shot starts from frame 0
     * with a fresh range. The banner and end counters are restarted only once they have run their
     * full length, so a banner already showing is not cut short.
     */
    public final void resetRound() {
        if (!state.shotFlying) {
            state.blastFrame = 0;
            state.shotFrame = 0;
            state.shotLanded = false;
            state.smokeFrame=0;
            state.shotFlags[0] = false;
            state.shotFlags[1] = false;
            state.shotFlags[2] = false;
            state.shotFlags[3] = false;
            state.shotShrinking = false;
            state.rangeSet = false;
            if (state.bannerTicks >= cycleLength) {
                state.bannerTicks = 0;
            }
            if (state.endTicks >= endLimit) {
                state.endTicks = 0;
            }
            state.shotRise = 0;
        }
    }

    /**
     * Moves one tank one pixel down per call, holding slots 3, 4 and 5 behind the tank in front; a
     * tank that reaches the fort line starts dropping, and eight calls later its slot is cleared
     * and a castle is lost. It also turns every five enemy hits into a lost castle.
     */
    public final void updateSlot(int slotIndex, int ignored) {
        try {
            if (state.slotY[slotIndex] < fortY - heights[slotIndex] && !state.slotCleared[slotIndex]) {
            	
            	// Slots 3 and 4 trail slots 1 and 2 (slotIndex - 2): they move freely once that
            	// slot is cleared, otherwise only while at least 17 px behind it. With slot 1 at y
            	// 20 and slot 3 at y 3, slot 3 moves to 4 and then waits; when both tests pass it
            	// moves 2 px. The stage test holds for stages 1 to 3.
            	if((slotIndex==3 || slotIndex==4) && (state.stage == 1 || state.stage == 2 || state.stage == 3)) {
            			if(state.slotCleared[slotIndex-2]) {
            		state.slotY[slotIndex]++;
            			}
                    	if(state.slotY[slotIndex] <= state.slotY[slotIndex-2]-17) {
                		state.slotY[slotIndex]++;	
                    	}else {
                		state.slotY[slotIndex] = state.slotY[slotIndex];	
                    	}
            }else if(state.stage == 3 && slotIndex==5) {
            	// In stage 3 slot 5 trails slot 0 by the same 17 px rule.
            	if(state.slotCleared[0]) {
            state.slotY[slotIndex]++;
            	}
            	if(state.slotY[slotIndex] <= state.slotY[0]-17) {
        		state.slotY[slotIndex]++;	
            	}else {
        		state.slotY[slotIndex] = state.slotY[slotIndex];	
            	}
            } 
            else {
            state.slotY[slotIndex]++;
           }
            }else if(state.slotY[slotIndex] >= fortY - heights[slotIndex] && !state.slotCleared[slotIndex]){
            	// The tank has reached the fort line and starts its drop countdown below.
            	dropping[slotIndex] = true;
            }
            // Every fifth enemy hit costs a castle in the order 0, 2, 1, 3 and restarts the count;
            // once all four are lost the count is no longer reset.
            if(state.enemyHits >= 5) {
            	if(!state.castleLost[0]) {
                    state.castleLost[0] = true;
            		state.enemyHits =0;
            	}else if(!state.castleLost[2]) {
                    state.castleLost[2] = true;
            		state.enemyHits =0;
            	}else if(!state.castleLost[1]) {
                    state.castleLost[1] = true;
                 		state.enemyHits =0;
            	}else if(!state.castleLost[3]) {
                    state.castleLost[3] = true;
            		state.enemyHits =0;
            	}          	
            }
            if(dropping[slotIndex]) {
            	// dropTicks is shared by all slots; counting 0 to 7 takes eight calls before the
            	// tank is removed.
            	if(state.dropTicks <=  6) {
                    state.dropTicks++;
                 }else{
                    state.dropTicks = 0;
                    dropping[slotIndex] = false;
                    state.slotCleared[slotIndex]=true;          		
                // A tank that reaches the fort costs a castle in the order 0, 1, 2, 3, and
                // castleHit makes run step blastFrame through the castle blast.
                if(!state.castleLost[0]) {
                    state.castleLost[0] = true;
            	}else if(!state.castleLost[1]) {
                    state.castleLost[1] = true;
            	}else if(!state.castleLost[2]) {
                    state.castleLost[2] = true;
            	}else if(!state.castleLost[3]) {
                    state.castleLost[3] = true;
            	}
                    state.castleHit = true;
            }            	  
            }
         } catch (Exception e) {
        }
    }

    /**
     * Draws one slot's tank normally, as a blast when it was hit, or 3 px higher while it is
     * dropping. While a blast runs it keeps shotLanded set and plays sound 1 on every paint; run
     * advances blastFrame, and when it reaches 3 this method ends the blast and clears the slot.
     */
    public final void drawSlot(Graphics g, Image tankImage, int slotIndex) {
        try {
        	
            if (!dropping[slotIndex] && !hit[slotIndex]) {
                g.drawImage(tankImage, state.slotX[slotIndex], state.slotY[slotIndex], 0);
            } else if(hit[slotIndex]) {
	    	state.shotLanded = true;
	    	if(state.blastFrame < 3) {
            // The blast sprite is drawn 10 px left of the tank's position.
            g.drawImage(this.blastFireImages[ state.blastFrame], state.slotX[slotIndex]-10, state.slotY[slotIndex], 0);
	    	}else {
	    		state.blastFrame = 0;
	    		this.hit[ slotIndex] = false;
	    		state.slotCleared[slotIndex] = true;
	    	}
               midlet.playSound(1);
               }
            
            if(dropping[slotIndex]) {
            	if(slotIndex==3 && state.stage == 1) {
            		g.drawImage(tankImage, state.slotX[slotIndex], state.slotY[slotIndex]-3, 0);
                }else if(slotIndex==4 && state.stage == 1) {
            		g.drawImage(tankImage, state.slotX[slotIndex], state.slotY[slotIndex]-3, 0);
                	
                }else {
                    g.drawImage(tankImage, state.slotX[slotIndex], state.slotY[slotIndex]-3, 0);	
                }
            	
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws the four castles found at castleLost[firstCastle] to [firstCastle + 3] (top-left,
     * bottom-left, top-right, bottom-right), overlays the target marker on the first targeted
     * castle still standing, and plays each lost castle's animation: a blast on paints 1 to 3 and
     * the lost banner for eight paints, then the wrecked image.
     */
    public final void drawCastles(Graphics g, int firstCastle, Image image) {
        if (!state.castleLost[firstCastle]) {
            g.drawImage(image, leftX, topY, 0);
        }
        if (!state.castleLost[firstCastle + 1]) {
            g.drawImage(image, leftX, bottomY, 0);
        }
        if (!state.castleLost[firstCastle + 2]) {
            g.drawImage(image, rightX, topY, 0);
        }
        if (!state.castleLost[firstCastle + 3]) {
            g.drawImage(image, rightX, bottomY, 0);
        }
        if (targeted[firstCastle] && !state.castleLost[firstCastle]) {
            g.drawImage(userTargetImage, leftX, topY, 0);
        } else if (targeted[firstCastle + 1] && !state.castleLost[firstCastle + 1]) {
            g.drawImage(userTargetImage, leftX, bottomY, 0);
        } else if (targeted[firstCastle + 2] && !state.castleLost[firstCastle + 2]) {
            g.drawImage(userTargetImage, rightX, topY, 0);
        } else if (targeted[firstCastle + 3] && !state.castleLost[firstCastle + 3]) {
            g.drawImage(userTargetImage, rightX, bottomY, 0);
        }
        // Castle 0 animates on every paint; its blast uses the shared blastFrame that run advances
        // while castleHit is set.
        if (state.castleLost[firstCastle]) {
            if (!blastDone[firstCastle]) {
                if (blastTicks[firstCastle] > 0 && blastTicks[firstCastle] < 4) {
                    g.drawImage(blastFireImages[state.blastFrame], leftX, topY, 0);
                }
                if (blastTicks[firstCastle] < 8) {
                    g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8, 0);
                    blastTicks[firstCastle]++;
                } else {
                    blastDone[firstCastle] = true;
                    blastTicks[firstCastle] = 0;
                    // lostCastles stops at 3 even though four animations can finish.
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, leftX, topY, 0);
            }
        }
        if (state.castleLost[firstCastle + 1]) {
            if (!blastDone[firstCastle + 1]) {
                if (blastTicks[firstCastle + 1] > 0 && blastTicks[firstCastle + 1] < 4) {
                    g.drawImage(blastFireImages[state.blastFrame], leftX, bottomY, 0);
                }
                if (blastTicks[firstCastle + 1] < 8) {
                    // Castles 1 to 3 advance only while every other castle's counter is 0, so
                    // losses that arrive together play one after another; once castle 1 has
                    // counted to 1, castle 2 waits until castle 1 finishes and resets to 0.
                    if (blastTicks[firstCastle] == 0 && blastTicks[firstCastle + 2] == 0 && blastTicks[firstCastle + 3] == 0) {
                        g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8,0);
                        blastTicks[firstCastle + 1]++;
                    }
                } else {
                    blastDone[firstCastle + 1] = true;
                    blastTicks[firstCastle + 1] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, leftX, bottomY, 0);
            }
        }
        if (state.castleLost[firstCastle + 2]) {
            if (!blastDone[firstCastle + 2]) {
                if (blastTicks[firstCastle + 2] > 0 && blastTicks[firstCastle + 2] < 4) {
                    g.drawImage(blastFireImages[state.blastFrame], rightX, topY, 0);
                }
                if (blastTicks[firstCastle + 2] < 8) {
                    if (blastTicks[firstCastle] == 0 && blastTicks[firstCastle + 1] == 0 && blastTicks[firstCastle + 3] == 0) {
                        g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8,  0);
                        blastTicks[firstCastle + 2]++;
                    }
                } else {
                    blastDone[firstCastle + 2] = true;
                    blastTicks[firstCastle + 2] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, rightX, topY, 0);
            }
        }
        if (state.castleLost[firstCastle + 3]) {
            if (!blastDone[firstCastle + 3]) {
                if (blastTicks[firstCastle + 3] > 0 && blastTicks[firstCastle + 3] < 4) {
                    g.drawImage(blastFireImages[state.blastFrame], rightX, bottomY, 0);
                }
                if (blastTicks[firstCastle + 3] < 8) {
                    if (blastTicks[firstCastle] == 0 && blastTicks[firstCastle + 1] == 0 && blastTicks[firstCastle + 2] == 0) {
                        g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8, 0);
                        blastTicks[firstCastle + 3]++;
                    }
                } else {
                    blastDone[firstCastle + 3] = true;
                    blastTicks[firstCastle + 3] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, rightX, bottomY, 0);
            }
        }
    }

    /**
     * Draws the target marker 2 px up and left of the selected tank on every other paint
     * (frameToggle), hidden while a shot is flying or once the slot is cleared.
     */
    public final void drawTarget(Graphics g, int slotIndex) {
        if (!state.shotFlying && frameToggle && !state.slotCleared[slotIndex]) {
            g.drawImage(targetImage, state.slotX[slotIndex] - 2, state.slotY[slotIndex] - 2, 0);
        }
    }

    /**
     * Once per shot (rangeSet), moves the shot start to the first targeted castle still standing
     * and sets its range to that castle's y divided by offset; from the bottom row with offset 2
     * the range is 100 / 2 = 50. With no eligible castle only rangeSet changes. Callers pass 1, 2
     * or 4.
     */
    public final void setAimTarget(int offset) {
        if (!state.rangeSet) {
            if (targeted[0] && !state.castleLost[0]) {
                state.shotX = leftX;
                state.shotY = topY;
                state.shotRange = topY / offset;
            } else if (targeted[1] && !state.castleLost[1]) {
                state.shotX = leftX;
                state.shotY = bottomY;
                state.shotRange = bottomY / offset;
            } else if (targeted[2] && !state.castleLost[2]) {
                state.shotX = rightX;
                state.shotY = topY;
                state.shotRange = topY / offset;
            } else if (targeted[3] && !state.castleLost[3]) {
                state.shotX = rightX;
                state.shotY = bottomY;
                state.shotRange = bottomY / offset;
            }
            state.rangeSet = true;
        }
    }

    /**
     * Once per enemy shot (aimSet), starts the enemy fire at the firing tank's position, 5 px
     * further left for slot 4; any other index keeps the old position but still sets aimSet.
     */
    public final void setAimPoint(int slotIndex) {
        if (!aimSet) {
            if (slotIndex == 0) {
                state.enemyFireX = state.slotX[0];
                state.enemyFireY = state.slotY[0];
            } else if (slotIndex == 1) {
                state.enemyFireX = state.slotX[1];
                state.enemyFireY = state.slotY[1];
            } else if (slotIndex == 2) {
                state.enemyFireX = state.slotX[2];
                state.enemyFireY = state.slotY[2];
            } else if (slotIndex == 3) {
                state.enemyFireX = state.slotX[3];
                state.enemyFireY = state.slotY[3];
            } else if (slotIndex == 4) {
                state.enemyFireX = state.slotX[4]-5;
                state.enemyFireY = state.slotY[4];
            }
            aimSet = true;
        }
    }

    
    /**
     * Advances one enemy shot per tick: the sprite frame climbs to 4 and then counts down to 1, x
     * moves 2 px per tick toward leftX + 10 = 54 and settles there, and y falls 5 px per tick
     * until it passes topY - 15 = 55, when fired is set. Fire starting at y 0 reaches 60 after 12
     * calls, and the 13th sets fired.
     */
    public final void updateAim(int slotIndex) {
        setAimPoint(slotIndex);
        if (state.enemyFireFrame < 4 && !aimLocked) {
            state.enemyFireFrame++;
        } else if (state.enemyFireFrame > 1) {
            state.enemyFireFrame--;
            aimLocked = true;
        }
        // Moving right sets aimed, which blocks the left branch, so x stops within 2 px of 54
        // instead of swinging back and forth.
        if (state.enemyFireX <= leftX + 10) {
            state.enemyFireX += 2;
            aimed = true;
        } else if (state.enemyFireX >= leftX + 10 && !aimed) {
            state.enemyFireX -= 2;
        }
        if (state.enemyFireY <= topY-15) {
                state.enemyFireY += 5;
        }else {
        fired = true;
        }      
    }

    /**
     * Advances the player's shot one tick: cancels it if the firing castle is gone, otherwise maps
     * the bar's y to a sprite size and range divisor, raises the shot 5 px and steps it 5 px
     * sideways toward the selected tank, and at the end of its range calls checkHit.
     */
    public final void updateFire(int slotIndex, int offsetX, int offsetY) {
        if (!checkCondition(3)) {
            if (state.shotFlying) {
                state.shotFlying = false;
            }
        } else if (state.shotFlying) {
            // A higher bar (smaller y) means a larger sprite and a smaller divisor, hence a longer
            // flight: y below 95 gives divisor 1, up to 105 divisor 2, and 105 or more divisor 4.
            // The range is fixed on the first tick by rangeSet, while the frame target follows the
            // bar on every tick.
            if (state.powerBarY < 95) {
                state.lastShotFrame = 5;
                setAimTarget(1);
            } else if (state.powerBarY < 100) {
                state.lastShotFrame = 3;
                setAimTarget(2);
            } else if (state.powerBarY < 105) {
                state.lastShotFrame = 2;
                setAimTarget(2);
            } else if (state.powerBarY >= 105) {
                state.lastShotFrame = 1;
                setAimTarget(4);
            }
            // shotFrame grows to lastShotFrame and, once it is above it, shrinks and stays in
            // shrinking mode.
            if (state.shotFrame <= state.lastShotFrame - 1 && !state.shotShrinking) {
                state.shotFrame++;
            } else if (state.shotFrame >= state.lastShotFrame + 1) {
                state.shotFrame--;
                state.shotShrinking = true;
            }
            // From the bottom castle with range 50, shotRise goes 0, 5 ... 50 over ten ticks and
            // the 11th tick tests the hit; the shot then ends even when it misses.
            if (state.shotRise < 0 || state.shotRise >= state.shotRange || state.shotFlags[3]) {
                checkHit(slotIndex);
                state.shotFlying = false;
                state.shotFrame = 0;
                return;
            }
            state.shotRise += 5;
            state.shotFlags[2] = true;
            // shotFlags 0 and 1 lock the sideways direction on the first step, so the shot never
            // reverses even if the selected slot changes.
            if (state.shotX < state.slotX[slotIndex] && !state.shotFlags[1]) {
                state.shotX += 5;
                state.shotFlags[0] = true;
            } else if (state.shotX > state.slotX[slotIndex] && !state.shotFlags[0]) {
                state.shotX -= 5;
                state.shotFlags[1] = true;
            }
        }
    }

    /**
     * Sets hit for the slot when the shot's end point (shotX, shotY - shotRise) falls in any of
     * three boxes around the tank, otherwise sets shotLanded for miss smoke. With a 16x16 tank at
     * (56, 40), a shot at x 59 and y 70 - 25 = 45 lies in the first box, x 56 to 77 by y 35 to 56.
     */
    public final void checkHit(int slotIndex) {
        if (state.shotX >= state.slotX[slotIndex] && state.shotX <= state.slotX[slotIndex] + tankImage.getWidth() + 5 && 
            state.shotY - state.shotRise >= state.slotY[slotIndex] - 5 && 
            state.shotY - state.shotRise <= state.slotY[slotIndex] - 5 + tankImage.getHeight() + 5) {
             hit[slotIndex] = true;
            return;
           }
        if (state.shotX <= state.slotX[slotIndex] && state.shotX >= state.slotX[slotIndex] - tankImage.getWidth() + 5 && 
                state.shotY - state.shotRise >= state.slotY[slotIndex] && 
                state.shotY - state.shotRise <= state.slotY[slotIndex] + tankImage.getHeight() + 5) {
             hit[slotIndex] = true;
                return;
               }
        if (state.shotX <= state.slotX[slotIndex] && state.shotX >= state.slotX[slotIndex] - tankImage.getWidth() + 5 && 
                state.shotY - state.shotRise <= state.slotY[slotIndex] && 
                state.shotY - state.shotRise >= state.slotY[slotIndex] - tankImage.getHeight() + 5) {
             hit[slotIndex] = true;
                    return;
                   }
        state.shotLanded = true;
    }

    /**
     * Answers a numbered question about the state: 0 time is up, 1 all castles lost, 2 all slots
     * cleared (five in stages 1 and 2, six in stage 3), 3 the targeted castle still stands, 4 some
     * castle animation has finished, 5 points at most 0 or bannerTicks within 0 to cycleLength.
     * Any other number gives false.
     */
    public final boolean checkCondition(int conditionType) {
        boolean result = false;
        switch (conditionType) {
            case 0:
                if (state.timeLeft == 0) {
                    result = true;
                }
                break;
            case 1:
                if (state.castleLost[0] && state.castleLost[1] && state.castleLost[2] && state.castleLost[3]) {
                    result = true;
                }
                break;
            case 2:
                if (((state.stage == 1 || state.stage == 2) && (state.slotCleared[0] && state.slotCleared[1] && state.slotCleared[2] && state.slotCleared[3] && state.slotCleared[4])) ||
                		  (state.stage == 3 && (state.slotCleared[0] && state.slotCleared[1] && state.slotCleared[2] && state.slotCleared[3] && state.slotCleared[4] && state.slotCleared[5]))) {
                    result = true;
                }
                break;
            case 3:
                if ((targeted[0] && !state.castleLost[0]) || (targeted[1] && !state.castleLost[1]) || (targeted[2] && !state.castleLost[2]) || (targeted[3] && !state.castleLost[3])) {
                    result = true;
                }
                break;
            case 4:
                if (blastDone[0] || blastDone[1] || blastDone[2] || blastDone[3]) {
                    result = true;
                }
                break;
            case 5:
                if (state.points <= 0 || (state.bannerTicks >= 0 && state.bannerTicks <= cycleLength)) {
                    result = true;
                }
                break;
        }
        return result;
    }
    
    /**
     * Draws the banner panel: loads the lazy images, fills a purple box and draws two rods, with
     * the king image and tighter rod spacing only when the current displayable is neither the menu
     * nor the text canvas.
     */
    public final void drawHud(Graphics g) {
    	loadLazyImages();
        g.setColor(102,85,136);
        g.fillRect(2, 5, screenWidth - 5, screenHeight - 10);
            if(midlet.display.getCurrent() == midlet.menu || midlet.display.getCurrent() == midlet.textCanvas) {
            g.drawImage(rodImage, 5, 15, 0);
            g.drawImage(rodImage, 5, screenHeight - rodImage.getHeight()-20, 0);
            }else{
            g.drawImage(kingImage, 65, 5, 0);
            g.drawImage(rodImage, 5, 5, 0);
            g.drawImage(rodImage, 5, screenHeight - rodImage.getHeight()-2, 0);
            }
            hudDrawn = true;
        }

    /**
     * Draws one step of a smoke puff rising 3 px per call and advances smokeFrame; after four
     * calls it is 4 and nothing is drawn until resetRound or resetLevel zeroes it. Enemy and
     * player smoke share this counter.
     */
    public final void drawSmoke(Graphics g, int x, int y) {
        switch (state.smokeFrame) {
            case 0:
                g.drawImage(smokeImage, x, y, 0);
                state.smokeFrame++;
                break;
            case 1:
                g.drawImage(smokeImage, x, y - 3, 0);
                state.smokeFrame++;
                break;
            case 2:
                g.drawImage(smokeImage, x, y - 6, 0);
                state.smokeFrame++;
                break;
            case 3:
                g.drawImage(smokeImage, x, y - 9, 0);
                state.smokeFrame++;
                break;
        }
    }

    /**
     * Moves the power bar up to y 85 and back down to 110 in 5 px steps, one step every six calls
     * as powerBarTicks cycles 0 to 5. y and height change by the same amount, so the bottom edge
     * stays at 114. At 85 the bar switches to dropping, and at 110 the flag is cleared so it rises
     * again.
     */
    public final void updateBar() {
        if (state.powerBarY > 85 && !state.powerBarDropping) {
            if (state.powerBarTicks == 0) {
                state.powerBarY -= 5;
                state.powerBarHeight += 5;
            }
            if (state.powerBarTicks < 5) {
                state.powerBarTicks++;
            } else {
                state.powerBarTicks = 0;
            }
        } else if (state.powerBarY < 110) {
            state.powerBarDropping = true;
            if (state.powerBarTicks == 0) {
                state.powerBarY += 5;
                state.powerBarHeight -= 5;
            }
            if (state.powerBarTicks < 5) {
                state.powerBarTicks++;
            } else {
                state.powerBarTicks = 0;
            }
        } else {
            state.powerBarDropping = false;
        }
    }

    /**
     * Loads the banner images once; a failure leaves the field null and is retried on the next
     * call.
     */
    public final void loadLazyImages() {
        try {
            if (kingImage == null) {
                kingImage = Image.createImage("/king.jpg");
            }
            if (rodImage == null) {
                rodImage = Image.createImage("/rod.png");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws a frame from the state: background, trees, fort, castles, power bar and timer, then
     * the intro banner or the tanks, fire, smoke and end banners, and the pause icon while the
     * game runs. It also changes state: frameToggle, levelCleared, gameEnded, totalScore,
     * shotLanded and the smoke and blast counters. Any exception ends the frame silently.
     */
    public final void paint(Graphics g) {
        try {
            g.setFont(font);
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(backgroundImage, 0, 0, 0);
            g.drawImage(treeImage, 9, 15, 0);
            g.drawImage(treeImage, 99, 102, 0);
            try {
            if (fortImage == null) {
                fortImage = Image.createImage("/fort.png");
            }
            } catch (Exception e) {
            }
             g.drawImage(fortImage, fortX, fortY, 0);
            // Alternating the two castle images on every paint animates them, and frameToggle's
            // new value also drives the target blink and the Next Level blink.
            if (!frameToggle) {
                drawCastles(g, 0, userTankImage);
                frameToggle = true;
            } else {
                drawCastles(g, 0, userTankAltImage);
                frameToggle = false;
            }
            g.drawImage(powerBarImage, 0, screenHeight - powerBarImage.getHeight() - 1, 0);
            g.setColor(255, 0, 0);
            // Red track from y 85 to 110 matches the limits used by updateBar.
            g.fillRect(0, 85, 7, 25);
            g.setColor(255, 255, 255);
            g.fillRect(1, 110, 5, 1);
            g.fillRect(1, state.powerBarY, 5, state.powerBarHeight);
            g.setColor(255, 255, 255);
            g.drawString("" + state.timeLeft, 10, screenHeight - 13, 0);
            // During the intro the panel shows while bannerTicks is at most cycleLength, and the
            // title and stage number while it is 3 to 38; sound 3 is requested on every paint in
            // that window.
            if ( !state.introDone) {
            	 if( state.bannerTicks <= cycleLength)
            		 drawHud(g);
            	if (state.bannerTicks > 2 && state.bannerTicks <= cycleLength-2) {
                    midlet. playSound(3);
            		g.setColor(255, 255, 255);
            		g.drawString("FORT", textX, 15, 0);
            		g.drawString("at", textX, 30, 0);
            		g.drawString("FIRE", textX, 45, 0);
            		g.drawString("Level:" + state.stage, textX, 70, 0);
            		if(state.levelCleared) {
            			state.levelCleared = false;
            		}
            	}
             	} else {
                if (!state.gameEnded) {
                	drawTarget(g,state.selectedSlot);
                }
                // Stages 1 and 2 show slot 0 from the start (fort-tank image in stage 2), slots 1
                // and 2 after tick 50 and slots 3 and 4 after tick 300; in stage 1, slot 3 must
                // also be at or left of leftX and slot 4 at or right of rightX.
                if (state.stage == 1 || state.stage == 2) {
                    if (!state.slotCleared[0])
                    	if(state.stage==2)
                      drawSlot(g, fortTankImage, 0);
                    	else
                          drawSlot(g, tankImage, 0);
                    if (!state.slotCleared[1] && state.tickCount > 50) {
                        drawSlot(g, tankImage, 1);
                    }
                    if (!state.slotCleared[2] && state.tickCount > 50) {
                        drawSlot(g, tankImage, 2);
                    }
                    if (sideBlocked[0] && !state.slotCleared[3]) {
                        drawSlot(g, tankImage, 3);
                    } else if (!sideBlocked[0] && !state.slotCleared[3] && state.tickCount > 300 && state.stage == 1 && state.slotX[3] <= leftX) {
                        drawSlot(g, tankImage, 3);
                    } else if (!state.slotCleared[3] && state.tickCount > 300 && state.stage == 2) {
                        drawSlot(g, fortTankImage, 3);
                    }
                    if (sideBlocked[1] && !state.slotCleared[4]) {
                        drawSlot(g, tankImage, 4);
                    } else if (!sideBlocked[0] && !state.slotCleared[4] && state.tickCount > 300 && state.stage == 1 && state.slotX[4] >= rightX) {
                        drawSlot(g, tankImage, 4);
                    } else if (!state.slotCleared[4] && state.tickCount > 300 && state.stage == 2) {
                        drawSlot(g, fortTankImage, 4);
                    }
                } else if (state.stage==3) {
                    // Stage 3 shows slots 1 and 2 from the start, slot 0 after tick 50, slots 3
                    // and 4 after tick 150 and slot 5 after tick 200.
                    if (!state.slotCleared[1] && state.tickCount > 0) {
                        drawSlot(g, fortTankImage, 1);
                    }
                    if (!state.slotCleared[2] && state.tickCount > 0) {
                        drawSlot(g, fortTankImage, 2);
                    }
                    if (!state.slotCleared[0] && state.tickCount > 50) {
                        drawSlot(g, tankImage, 0);
                    }
                    if (!state.slotCleared[3] && state.tickCount > 150) {
                        drawSlot(g, fortTankImage, 3);
                    }
                    if (!state.slotCleared[4] && state.tickCount > 150) {
                        drawSlot(g, fortTankImage, 4);
                    }
                    if (!state.slotCleared[5] && state.tickCount > 200) {
                        drawSlot(g, tankImage, 5);
                    }
                }
                // Enemy fire is drawn only in stages 2 and 3, and only while the firing castle
                // stands: the fire sprite while it flies, then a scorch and smoke at its position
                // once fired is set.
                if (state.stage == 2 || state.stage== 3) {
                if(state.enemyFiring && checkCondition(3)) {
                    g.drawImage(enemyFireImages[ state.enemyFireFrame], state.enemyFireX+2, state.enemyFireY+8, 0);
                }
                if(fired && checkCondition(3)) {
                     g.drawImage(blackAreaImage, state.enemyFireX+10, state.enemyFireY, 0);
                drawSmoke(g, (state.enemyFireX - 5)+10, state.enemyFireY - 5);
                }
                }
                // The shot sprite sits at the shot's x shifted 6 px, right when slot 1 is selected
                // and left otherwise, and at y shotY - shotRise.
                if(state.shotFlying && checkCondition(3)) {
                if(state.selectedSlot==1) {
                g.drawImage(userFireImages[ state.shotFrame], state.shotX+6, state.shotY- state.shotRise, 0);
                }else {
                    g.drawImage(userFireImages[ state.shotFrame], state.shotX-6, state.shotY- state.shotRise, 0);	
                }
                }
                // Miss or impact smoke uses offsets chosen by the selected slot: slot 1, slots 3
                // and 4, or the rest.
                if(state.shotLanded && checkCondition(3)) {
                if(state.selectedSlot==1) {
                g.drawImage(blackAreaImage, state.shotX - 5, state.shotY -  state.shotRise-10, 0);
                drawSmoke(g, state.shotX - 5, state.shotY - state.shotRise-10);
                } else if(state.selectedSlot==3  || state.selectedSlot==4) {
                    g.drawImage(blackAreaImage, state.shotX - 5, state.shotY -  state.shotRise, 0);
                    drawSmoke(g, state.shotX - 10, state.shotY - state.shotRise);
                } else {
                g.drawImage(blackAreaImage, state.shotX - 10, state.shotY -  state.shotRise-10, 0);
                drawSmoke(g, state.shotX - 10, state.shotY - state.shotRise-10);
                }
                }
                // Time up or all castles lost ends the game; gameEnded is set here, and run then
                // counts endTicks to endLimit before finishLevel and the menu. The text shows
                // while endTicks is at most 24.
                if ( checkCondition(0)||  checkCondition(1)) { 
                	state.gameEnded = true;
                	if( state.endTicks <= endLimit)
                		drawHud(g);
	                if( state.endTicks <= endLimit-1) {
                       g.setColor(255, 255, 255);
                      if(checkCondition(0)) {
 	                  midlet.playSound(4);
                      g.drawString("Game Over", textX, 30, 0);
                      g.drawString("Time Up !", textX, 60, 0);
           	       } else {
		                   midlet.playSound(4);
	                g.drawString("Game Over", textX, 15, 0);
	                g.drawString("U have been", textX, 45, 0);
	                g.drawString("Conqured !", textX, 60, 0);
	        	}
	              }
                }else if( checkCondition(2) && ! checkCondition(0)) {
                	// All slots cleared with time left: stages 1 and 2 set levelCleared, and run
                	// counts bannerTicks and moves to the next stage; stage 3 ends the game
                	// instead.
                	if( state.stage <3) {
                	state.levelCleared = true;
                	if( state.bannerTicks <= cycleLength)
                		drawHud(g);
                	}else {
                		state.gameEnded = true;
                	if( state.endTicks <= endLimit)
                		drawHud(g);
                    }
                	if( (state.levelCleared && state.bannerTicks <= cycleLength-1) || (state.gameEnded && state.endTicks <= endLimit-1)) {
                    	g.setColor(255, 255, 255);
                    	// Late in the banner (bannerTicks 21 to 39 in stages 1 and 2, endTicks 14
                    	// to 24 in stage 3) the score shows, recomputed on every paint; 12 units
                    	// left with 2300 carried gives 1200 + 2300 = 3500.
                    	if((state.bannerTicks > 20 && state.bannerTicks <= cycleLength-1 && (state.stage==1 || state.stage==2)) || (state.endTicks >13 && state.endTicks <= endLimit-1 && state.stage==3)) {
                             state.totalScore =  state.timeLeft * 100 + carriedScore;
                            g.drawString("Score : " + state.totalScore, textX, 30, 0);
                    		if(state.stage==3) {
                    			midlet.playSound(2);
                    			 g.drawString("Congratulations", textX, 50, 0);
                    		}else {
                    			if(frameToggle)
                            	 g.drawString("Next Level", textX, 50, 0);
                    		}
               	}else if((state.levelCleared && state.bannerTicks <= cycleLength-1) || (state.gameEnded && state.endTicks <= endLimit-1)) {
               		// Earlier in the banner the win text, the count of finished castle losses and
               		// the MIDlet's menu are drawn instead.
               		midlet.playSound(2);
               		  g.drawString("Well Done!", textX, 15, 0);
                       g.drawString("U have Saved", textX, 45, 0);
                       g.drawString("your Fort!", textX, 55, 0);
                        if(lostCastles < 4) { 
                            g.drawString("lost " + lostCastles + " castles", textX, 80, 0);  
                        }                         
                        g.drawString("so far", textX, 90, 0);
                     midlet.menu.drawMenu(g,50);
               	}
                }
                }
            }
            // The pause icon sits in the bottom-right corner while the game is running.
            if (!state.gameEnded) {
                g.drawImage(midlet.pauseImage,screenWidth-midlet.pauseImage.getWidth(),screenHeight - midlet.pauseImage.getHeight(), 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Game loop: while this is the current game thread and the game is not paused, each pass runs
     * one tick in mode 2, waits, counts down the timer and requests a repaint. When a pause was
     * requested with stopped false, the state is saved and the menu shown once.
     */
    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == gameThread) {
            while (!state.paused) {
                switch ( state.runMode) {
                    case 2:
                        try {
                            // After the game ends, endTicks counts to endLimit (25) so the end
                            // banner shows; then finishLevel pauses and saves, and the menu is
                            // shown.
                            if ( state.gameEnded) {
                            	if(state.endTicks < endLimit) {
                            	state.endTicks++;
                            	}else {
                                    finishLevel();
                                    midlet.showMainMenu(); 	
                            	}
                            } else if (!state.gameEnded) {
                                // Intro: bannerTicks counts up to at most cycleLength + 1 while
                                // tickCount runs 0 to 45; the 46th tick resets tickCount, points,
                                // speed and bannerTicks and starts play.
                                if (!state.introDone) {
                                	if (state.bannerTicks <= cycleLength) {
                                        state.bannerTicks++;
                                    }
                                    if ( state.tickCount < 45) {
                                        state.tickCount++;
                                    } else {
                                        state.tickCount = 0;
                                        state.points = -15 - screenWidth;
                                        state.speed = 1;
                                        state.bannerTicks = 0;
                                        state.introDone = true;
                                        state.maxTurns = 18;
                                    }
                                } else if ( state.introDone && !state.gameEnded) {

                                	// The bar freezes once the level is cleared, so the banner
                                	// shows it as it was.
                                	if(!state.levelCleared)
                                        updateBar();
                                	
                                    state.tickCount++;
                                    // One roll per tick decides the action: 2 moves slot 0, 3 slot
                                    // 1, 4 slot 2, 5 slots 3 and 4, and 7 slot 5 in stage 3, each
                                    // only after its release tick, so tanks advance at random
                                    // intervals.
                                    state.roll  = (byte) random.nextInRange(1, 10);
                                    if (state.roll == 2 && !state.slotCleared[0] && state.stage != 3 && state.tickCount>0) {
                                        updateSlot(0, 0);
                                    } else if (state.roll == 2 && !state.slotCleared[0] && state.stage == 3 && state.tickCount>50) {
                                        updateSlot(0, 0);
                                    }
                                    if (state.roll == 3 && !state.slotCleared[1] && state.tickCount > 50 && state.stage != 3) {
                                        updateSlot(1, 0);
                                    } else if (state.roll == 3 && !state.slotCleared[1] && state.tickCount > 0  && state.stage == 3) {
                                          updateSlot(1, 0);
                                    }
                                    if (state.roll == 4 && !state.slotCleared[2] && state.tickCount > 50 && state.stage != 3) {
                                        updateSlot(2, 1);
                                    } else if (state.roll == 4 && !state.slotCleared[2] && state.tickCount > 0 && state.stage == 3) {
                                        updateSlot(2, 1);
                                    }
                                    // In stage 1, slots 3 and 4 may also move before tick 300 once
                                    // slots 0 to 2 are all cleared.
                                    if (state.slotCleared[0] && state.slotCleared[1] && state.slotCleared[2] &&  state.stage == 1) {
                                        if (state.roll == 5 && !state.slotCleared[3]) {
                                            updateSlot(3, 2);
                                        }
                                        if (state.roll == 5 && !state.slotCleared[4]) {
                                            updateSlot(4, 3);
                                        }
                                    }
                                    if (( state.tickCount > 300 && state.stage == 1) || (state.tickCount > 300 && state.stage == 2)) {
                                        if (state.roll == 5 && !state.slotCleared[3]) {
                                            updateSlot(3, 2);
                                        }
                                        if (state.roll == 5 && !state.slotCleared[4]) {
                                            updateSlot(4, 3);
                                        }
                                    }
                                    if ( state.tickCount > 150 && state.stage == 3) {                               	
                                        if (state.roll == 5 && !state.slotCleared[3]) {
                                            updateSlot(3, 2);
                                        }
                                        if (state.roll == 5 && !state.slotCleared[4]) {
                                            updateSlot(4, 3);
                                        }
                                    }
                                    if ( state.tickCount > 200 && state.roll==7 && !state.slotCleared[5] && state.stage==3) {
                                        updateSlot(5, 0);
                                    }    
                                    // Stage 2 enemy fire can start from slot 0 (roll 1, after tick
                                    // 5) or from slots 3 and 4 (rolls 6 and 7, after tick 300)
                                    // while no shot is in progress; targetIndex is set even when
                                    // the firing castle is lost and enemyFiring stays false.
                                    if(  state.stage == 2) {
                                    if (state.roll == 1 && state.tickCount > 5 && !state.slotCleared[0] && !state.enemyFiring) {
                                        if(checkCondition(3))
                                            state.enemyFiring = true;
                                        targetIndex = 0;
                                    } else if (state.roll == 6 && state.tickCount > 300 && !state.slotCleared[3] && !state.enemyFiring) {
                                        if(checkCondition(3))
                                            state.enemyFiring = true;
                                        targetIndex = 3;
                                    } else if (state.roll == 7 && state.tickCount > 300 && !state.slotCleared[4] && !state.enemyFiring) {
                                        if(checkCondition(3))
                                            state.enemyFiring = true;
                                        targetIndex = 4;
                                    }
                                    if(state.enemyFiring) {
                                        updateAim(targetIndex);
                                    }
                                    }else if( state.stage == 3) {
                                        // Stage 3 fire can start from slots 1 and 2 (rolls 1 and
                                        // 6) or 3 and 4 (rolls 7 and 8, after tick 105); the tests
                                        // are separate ifs, but a tick has only one roll, so at
                                        // most one matches.
                                        if (state.roll == 1 && !state.slotCleared[1] && !state.enemyFiring) {
                                            if(checkCondition(3))
                                                state.enemyFiring = true;
                                            targetIndex = 1;
                                        }
                                        if (state.roll == 6 && !state.slotCleared[2] && !state.enemyFiring) {
                                            if(checkCondition(3))
                                                state.enemyFiring = true;
                                            targetIndex = 2;
                                        }
                                        if (state.roll == 7 && state.tickCount > 105 && !state.slotCleared[3] && !state.enemyFiring) {
                                             if(checkCondition(3))
                                                state.enemyFiring = true;
                                            targetIndex = 3;
                                        }
                                        if (state.roll == 8 && state.tickCount > 105 && !state.slotCleared[4] && !state.enemyFiring) {
                                            if(checkCondition(3))
                                                state.enemyFiring = true;
                                            targetIndex = 4;
                                        }
                                        if(state.enemyFiring) {
                                            updateAim(targetIndex);
                                        }
                                    }
                                    // Any slot hit steps the shared blastFrame up to 3, where
                                    // drawSlot ends the blast; a lost castle steps the same
                                    // counter and resets it here once it reaches 3.
                                    if((hit[0] || hit[1] || hit[2] || hit[3] || hit[4] || hit[5]) && state.blastFrame < 3) {
                                        state.blastFrame++;
                                    }
                                    if( state.castleHit) {
                                    	if(state.blastFrame < 3) {
                                    	state.blastFrame++;
                                    	}else {
                                           state.castleHit = false;
                                    	state.blastFrame = 0;
                                    	}
                                        }  
                                    // The shot steers toward whichever slot is selected on each
                                    // tick.
                                    updateFire(state.selectedSlot, state.shotRange, state.shotY);
                                    // After a cleared level the banner runs until bannerTicks
                                    // exceeds cycleLength, then the next stage is laid out; stage
                                    // 3 never sets levelCleared, since paint ends the game
                                    // instead.
                                    if ( state.levelCleared ) {    
                                        if ( state.bannerTicks <= cycleLength) {
                                            state.bannerTicks++;
                                        } else if ( state.stage < 3) {
                                             state.stage++;
                                            resetLevel();
                                                                              			
                                        }
                                    }
                                    // An enemy shot that has landed stays on screen for ten more
                                    // ticks, then its state is cleared and enemyHits goes up,
                                    // which updateSlot turns into a lost castle every fifth hit.
                                    if((state.stage==2 || state.stage==3) && fired && state.enemyFiring) { 	       	
                                    if(state.enemyFireTicks < 10) {
                                    state.enemyFireTicks++;	
                                    }else {
                                        fired = false;
                                        state.enemyFireTicks =0;
                                    	if(state.enemyFiring ) {
                                            state.enemyFiring = false;
                                          	aimSet = false;
                                        	aimed = false;
                                        	aimLocked = false;
                                        	state.enemyHits++;
                                        	state.enemyFireFrame =0;
                                    	}
                                    }
                                    }else if (state.shotLanded ){
                                    	// Otherwise a landed player shot keeps its smoke for ten
                                    	// ticks; enemy fire that has come down to the castle row
                                    	// is also stopped then without counting a hit.
                                    	if(state.landedTicks < 10 ) {
                                    	 	 state.landedTicks++;
                                        }else {
                                        	if(state.enemyFiring ) {
                                        		if(state.enemyFireY >= topY-15) {
	                                            state.enemyFiring = false;
	                                          	aimSet = false;
	                                        	aimed = false;
                                        		}
                                        	}
                                        	state.shotLanded = false;
                                        	 	 state.landedTicks =0;
                                        }
                                          	
                                     }
                                    // When the selected tank is cleared, selection moves on
                                    // automatically along the same per-stage orders the keys use;
                                    // in stage 1 a cleared slot 2 moves to slot 1 even before tick
                                    // 310.
                                    if (state.stage == 1) {
        						        if (state.tickCount > 60 && state.selectedSlot == 0 && state.slotCleared[0]) {
        						          state.selectedSlot=  2;
        						        } else if (state.tickCount > 310 && state.selectedSlot == 2 && state.slotCleared[2]) {
        						          state.selectedSlot=  4;
        						        } else if (state.tickCount > 310 && state.selectedSlot == 4 && state.slotCleared[4]) {
        						          state.selectedSlot=  3;
        						        } else if (state.tickCount > 310 && state.selectedSlot == 3 && state.slotCleared[3]) {
                                            	state.selectedSlot=1;
                                            } else if (state.tickCount > 310 && state.selectedSlot==1 && state.slotCleared[1]) {
        						          state.selectedSlot= 0;
        						        }else if( state.selectedSlot == 2 && state.slotCleared[2]) {
        						          state.selectedSlot= 1;
        						        }
                                    } else if (state.stage == 2) {
        						        if (state.tickCount > 50 && state.selectedSlot == 0 && state.slotCleared[0]) {
        						          state.selectedSlot=  1;
        						        } else if (state.tickCount > 50 && state.selectedSlot == 1 && state.slotCleared[1]) {
        						          state.selectedSlot=  2;
        						        } else if (state.tickCount > 305 && state.selectedSlot == 2 && state.slotCleared[2]) {
        						          state.selectedSlot=  3;
        						        } else if (state.tickCount > 305 && state.selectedSlot == 3 && state.slotCleared[3]) {
                                            	state.selectedSlot=4;
                                            } else if (state.tickCount > 305 && state.selectedSlot==4 && state.slotCleared[4]) {
        						          state.selectedSlot= 0;
        						        }
        						    }else if( state.stage== 3) {
                                        // Stage 3 moves 1, 2, 0, 3, 4, 5, and from a cleared slot
                                        // 5 after tick 100 selectNextSlot picks the first standing
                                        // slot.
                                        if (state.tickCount > 0 && state.selectedSlot == 1 && state.slotCleared[1]) {
            						        	  state.selectedSlot=2;
            						        } else if (state.tickCount > 100 && state.selectedSlot == 2 && state.slotCleared[2]) {
            						        	  state.selectedSlot=0;
            						        } else if (state.tickCount > 150 && state.selectedSlot==0 && state.slotCleared[0]) {
            						          state.selectedSlot=3;
            						        } else if (state.tickCount > 150 && state.selectedSlot == 3 && state.slotCleared[3]) {
            						          state.selectedSlot=4;
            						        } else if (state.tickCount > 200 && state.selectedSlot == 4 && state.slotCleared[4]) {
            						          state.selectedSlot= 5;
            						        }else
            						        if (state.tickCount > 100 && state.selectedSlot == 5 && state.slotCleared[5]) {
               						          selectNextSlot();
            						        } 
                                    }  
                                   
                                }
                            }
                        } catch (Exception e) {
                        }
                }
                synchronized (this) {
                    try {
                        // Blast frames 1 and 2 hold for frameDelay + 250 ms so the blast stays
                        // visible; other ticks wait frameDelay - 20 ms.
                        if (state.blastFrame > 0 && state.blastFrame < 3) {
                            wait( state.frameDelay + 250); 
                        } else {
                            wait( state.frameDelay - 20);
                        }
                    } catch (Exception waitException) {
                    }
                }
                // The clock runs only during play with castles and tanks left; each pass adds
                // frameDelay and every 2000 ms takes one unit off timeLeft, so with a frameDelay
                // of 100 that is one unit per 20 passes.
                if ( state.introDone && !checkCondition(1) && !checkCondition(2) &&  state.timeLeft > 0) {
                     state.elapsedMillis =  state.elapsedMillis + state.frameDelay;
                    if ( state.elapsedMillis >= 2000) {
                         state.elapsedMillis = 0;
                        state.timeLeft--;
                    }
                    if ( state.timeLeft == 0) {
                         state.waves = 0;
                    }
                }
                // Asks the UI thread to call paint; the drawing happens later, not inside this
                // loop.
                repaint();
            }
            // Runs once per pause request because stopped goes back to true; later passes while
            // paused skip it.
            if (!stopped) {
            	state.save();
                returnToMenu();
                stopped = true;
            }
        }
    }
}
