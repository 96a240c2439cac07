import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FortCanvas extends Canvas implements Runnable {
    FortAtFire midlet;
    Thread gameThread;
    SaveData state;
    int screenWidth = 128, screenHeight = 128;
    Command primaryCommand, secondaryCommand;
    RangeRandom random;
    Font font;
    int textX = 5;
    boolean aimLocked, frameToggle,fired;
    boolean[] blastDone = {false, false, false, false};
    boolean[] hit = {false, false, false,false,false,false};
    boolean[] dropping = {false, false, false,false,false,false};
    boolean[] targeted = {true, false, false, false};
    boolean[] sideBlocked = {false, false};
    boolean aimed,aimSet,hudDrawn;
    byte targetIndex;
    private int[] heights = {15, 17, 17, 17, 17, 15};
    private int[] hitCounts = {0, 0, 0, 0};
    private int leftX = 44, rightX = 72, topY = 70, bottomY = 100, fortX = 44, fortY = 72;
    int bonus;
    int cycleLength = 40;
    int endLimit = 25;
    private byte lostCastles;
    Image backgroundImage;
    Image blastTankImage;
    Image userTankImage;
    Image userTankAltImage;
    Image treeImage;
    Image[] userFireImages, enemyFireImages;
    Image[] blastFireImages;
    Image tankImage, targetImage, powerBarImage, blackAreaImage, smokeImage, fortTankImage, lostImage;
    Image userTargetImage, fortImage, kingImage, rodImage;
    boolean stopped;

 public final void startGame() {
    	this.state.tutorialSeen = true;
		this.state.stage = 1;
		int i = 0;
		while (i < 4) {
			this.state.achieved[ i] = false;
			i++;
		}
				this.resetLevel();
				this.state.nextId = 0;
				this.bonus = 0;
				this.state.bestScore = 2;
				if (this.gameThread == null) {
					this.gameThread = new Thread(this);
					this.gameThread.start();
				}
	        
	    }
	 public final void returnToMenu() {
	    	this.midlet.showMainMenu();
	    }
	 public final void finishLevel() {
	    	this.state.paused = true;
	    	this.state.tutorialSeen = false;
	    	this.bonus = this.state.nextId;
	    	if (this.state.level < this.bonus) {
	    		this.state.level = this.bonus;
	    	}
	    	this.state.save();
	    }

 public final void resumeGame() {
	    	this.state.load();
	    	this.state.bestScore = 2;
	    	this.state.paused = false;
	    	if (this.state.gold > 0) {
	    		this.state.gold = 0;
	    		this.hit[ this.state.seed] = false;
	    		this.state.collected[ this.state.seed] = true;
	    	}
	    	if (this.gameThread == null) {
				this.gameThread = new Thread(this);
				this.gameThread.start();
			}
	    }

    public FortCanvas(FortAtFire fireAtFort, SaveData session) {
        new Command("Pause", 7, 1);
        new Command("Exit", 7, 1);
        new Command("Menu", 4, 0);
        new Command("Next", 4, 0);
        new Command("Scroll", 4, 0);
        new Command("Play", 4, 0);
        font = Font.getFont(32, 0, 8);
        userFireImages = new Image[6];
        enemyFireImages = new Image[6];
        blastFireImages = new Image[4];
        stopped = true;
        try {
            midlet = fireAtFort;
            fireAtFort.enterFullScreen(this);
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
            for (i = 0; i < 6; i++) {
                userFireImages[i] = Image.createImage(new StringBuffer().append("/userfire/fire").append(i).append(".png").toString());
            }
            for (i = 0; i < 6; i++) {
                enemyFireImages[i] = Image.createImage(new StringBuffer().append("/enemyfire/fire").append(i).append(".png").toString());
            }
            for (i = 0; i < 4; i++) {
                blastFireImages[i] = Image.createImage(new StringBuffer().append("/blastfire").append(i).append(".png").toString());
            }
            lostImage = Image.createImage("/lost.png");
        } catch (Exception e) {
        }
    }

    public final void selectNextSlot() {
        if (!state.collected[1]) {
            state.seed=1;
        } else if (!state.collected[2]) {
        	state.seed=2;
        } else if (!this.state.collected[3]) {
        	state.seed=3;
        } else if (!state.collected[4]) {
        	state.seed=4;
        } else if (!state.collected[0]) {
        	state.seed=0;
        }
    }

    public final void keyPressed(int code) {
        try {
            if (code != -1 && code != 50) {
                if (code == -7) {
                    if (!state.musicEnabled) {
                        stopped = false;
                        state.paused = true;
                    }
                } else if (code == 53) {
                    if (!state.musicEnabled) {
                        if (state.gold <= 0 || state.gold >= 3) {
                            if (!state.isPlaying && state.cheatMode && !state.isBoss && state.points <= -15 - screenWidth) {
                                resetRound();
                                state.isBoss = true;
                                midlet.playSound(6);
                            }
                        }
                    }
                } else if (code == -4 || code == 54) {
                    if (!state.musicEnabled && !state.isPlaying) {
                    	if (state.stage == 3) {
	        		        if (state.energy > 0 && state.seed == 1 && !state.collected[2]) {
	        		          state.seed=  2;
	        		        } else if (state.energy > 50 && state.seed == 2 && !state.collected[0]) {
                            	state.seed=0;
                            } else if (state.energy > 80 && state.seed==0 && !state.collected[3]) {
	        		          state.seed = 3;
	        		        } else if (state.energy > 80 && state.seed == 3 && !state.collected[4]) {
	        		          state.seed = 4;
	        		        } else if (state.energy > 100 && state.seed == 4 && !state.collected[5]) {
	        		          state.seed=  5;
	        		        } else if (state.energy > 100 && state.seed == 5 && !state.collected[0]) {
	        		          state.seed=  0;
	        		        } 
                        }
                    	if (state.stage == 2) {
	        		        if (state.energy > 50 && state.seed == 0 && !state.collected[2]) {
	        		          state.seed=  2;
	        		        } else if (state.energy > 50 && state.seed == 2 && !state.collected[1]) {
	        		          state.seed=  1;
	        		        } else if (state.energy > 300 && state.seed == 1 && !state.collected[4]) {
	        		          state.seed=  4;
	        		        } else if (state.energy > 300 && state.seed == 4 && !state.collected[3]) {
                            	state.seed=3;
                            } else if (state.energy > 300 && state.seed==3 && !state.collected[0]) {
	        		          state.seed= 0;
	        		        }
                           } else {
                               if (state.energy > 60 && state.seed == 0 && !state.collected[0]) {
                                	state.seed=1;
                                } else if (state.energy > 310 && state.seed == 1 && !state.collected[1]) {
                                	state.seed=3;
                                } else if (state.energy > 310 && state.seed==3 && !state.collected[3]) {
                                	state.seed=4;
                                } else if (state.energy > 310 && state.seed == 4 && !state.collected[4]) {
                                	state.seed=2;
                                } else if (state.energy > 310 && state.seed == 2 && !state.collected[2]) {
                                	state.seed=0;
                                } 
                           }
                    }
                } else if (code == -3 || code == 52) {
                    if (!state.musicEnabled && !state.isPlaying) {
                       if (state.stage == 3) {
        		        if (state.energy > 0 && state.seed == 1 && !state.collected[1]) {
        		          state.seed = 2;
        		        } else if (state.energy > 50 && state.seed == 2 && !state.collected[2]) {
        		          state.seed =  0;
        		        } else if (state.energy > 80 && state.seed==0 && !state.collected[0]) {
        		          state.seed = 3;
        		        } else if (state.energy > 80 && state.seed == 3 && !state.collected[3]) {
        		          state.seed =  4;
        		        } else if (state.energy > 100 && state.seed == 4 && !state.collected[4]) {
        		          state.seed=  5;
        		        } else if (state.energy > 100 && state.seed == 5 && !state.collected[5]) {
                           selectNextSlot();
                        } else if (state.energy > 100 && state.seed == 5 && state.collected[5]) {
                            selectNextSlot();
                           } 
              	} else if(state.stage == 2) {
        		        if (state.energy > 50 && state.seed == 0 && !state.collected[0]) {
        		          state.seed =  1;
        		        } else if (state.energy > 50 && state.seed == 1 && !state.collected[1]) {
        		          state.seed=  2;
        		        } else if (state.energy > 305 && state.seed == 2 && !state.collected[2]) {
        		          state.seed=  3;
        		        } else if (state.energy > 305 && state.seed == 3 && !state.collected[3]) {
                            	state.seed = 4;
                            } else if (state.energy > 305 && state.seed == 4 && !state.collected[4]) {
        		          state.seed= 0;
        		        }
                    	} else {
        		        if (state.energy > 60 && state.seed == 0 && !state.collected[0]) {
        		          state.seed =  2;
        		        } else if (state.energy > 310 && state.seed == 2 && !state.collected[2]) {
        		          state.seed =  4;
        		        } else if (state.energy > 310 && state.seed == 4 && !state.collected[4]) {
        		          state.seed =  3;
        		        } else if (state.energy > 310 && state.seed == 3 && !state.collected[3]) {
                            	state.seed=1;
                            } else if (state.energy > 310 && state.seed==1 && !state.collected[1]) {
        		          state.seed= 0;
        		        }
                    	}
                    }
                }
            } else if (!state.musicEnabled || !state.isPlaying) {
                state.ammo = state.phase;
                if (state.ammo < 3) {
                    state.ammo++;
                } else {
                    state.ammo = 0;
                }
                state.phase = state.ammo;
                for (state.ammo = 0; state.ammo <= 3; state.ammo++) {
                    if (state.ammo != state.phase) {
                        targeted[state.ammo] = false;
                    } else {
                        targeted[state.phase] = true;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void removeCommand(Command cmd) {
        if (cmd == primaryCommand) {
            primaryCommand = null;
        } else if (cmd == secondaryCommand) {
            secondaryCommand = null;
        }
    }

    public final void addCommand(Command cmd) {
        int type = cmd.getCommandType();
        if (type == 2 || type == 3 || type == 7) {
            secondaryCommand = cmd;
            return;
        }
        primaryCommand = cmd;
    }

    public final void hideNotify() {
        if (!state.paused) {
            stopped = false;
            state.paused = true;
        }
        midlet.stopSounds();
    }

    public final void showNotify() {
        state.paused = false;
    }

    public final void resetLevel() {
        state.timer = leftX;
        state.elapsedTime = topY;
        state.energy = 0;
        state.points = -15 - screenWidth;
        state.difficulty = 0;
        state.score = 0;
        state.lives = 0;
        state.gold = 0;
        state.ammo = 0;
        state.phase = 0;
        state.columns = 4;
        state.volume = 110;
        state.maxTurns = 18;
        state.coins = 0;
        state.kills = 0;
        state.tier =0;
        state.energy = 0;
        state.rank =0;
        state.hits = 0;
        state.weapon =0;
        state.speed = 1;
        lostCastles = 0;
        state.lastChoice = 0;
        state.isWon = false;
        state.isDead = false;
        state.cheatMode = false;
        state.hasKey = false;
        state.isBoss = false;
        state.isFinished = false;
        frameToggle = false;
        state.isStarted = false;
        fired = false;
        aimSet = false;
        state.combo = 0;
        aimLocked = false;
        hudDrawn = false;
        state.checksum = 0;
        state.isLocked = false;
        int i;
        for (i = 0; i < 4; i++) {
            blastDone[i] = false;
        }
        for (i = 0; i < 6; i++) {
             hit[i] = false;
        }
        for (i = 0; i < 6; i++) {
        	state.collected[i] = false;
       }
        for (i = 0; i < 6; i++) {
        	dropping[i] = false;
       }
        for (i = 1; i < 4; i++) {
           targeted[i] = false;
        }
        targeted[0] = true;
        state.startTime = state.slotX[0];
        state.endTime = state.slotY[0];
        state.aimTimer = 0;
        midlet.menu.menuState = 1;
            if (state.stage!= 3) {
            state.slotX[0] = (screenWidth - tankImage.getWidth()) / 2;
            state.slotY[0] = 0;
            state.slotX[1] = (screenWidth - tankImage.getWidth()) / 2 - 20;
            state.slotY[1] = 0 - tankImage.getHeight();
            state.slotX[2] = (screenWidth - tankImage.getWidth()) / 2 + 20;
            state.slotY[2] = 0 - tankImage.getHeight();
            state.seed = 0;
            }
            if (state.stage == 1) {
            	sideBlocked[0] = false;
            	sideBlocked[1] = false;
            state.slotX[3] = (screenWidth - tankImage.getWidth()) / 2 - 20;
            state.slotY[3] = 0 - tankImage.getHeight();
            state.slotX[4] = (screenWidth - tankImage.getWidth()) / 2 + 20;
            state.slotY[4] = 0 - tankImage.getHeight();
            state.ticks = 35;
            state.seed=0;
            }else if(state.stage== 2) {

                bonus = state.nextId;
                if (state.level < bonus) {
                    state.level = bonus;
                }
                state.nextId = 0;
            	sideBlocked[0] = false;
            	sideBlocked[1] = false;
            state.slotX[3] = (screenWidth - tankImage.getWidth()) / 2 - 24;
            state.slotY[3] = 0 - tankImage.getHeight();
            state.slotX[4] = (screenWidth - tankImage.getWidth()) / 2 + 24;
            state.slotY[4] = 0 - tankImage.getHeight();
            state.ticks = 35;
            state.seed=0;
            } else if(state.stage== 3) {

                bonus = state.nextId;
                if (state.level < bonus) {
                    state.level = bonus;
                }
                state.nextId = 0;
            	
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
            state.ticks = 35;
            state.seed=1;
            }
        state.isPlaying = false;
        state.musicEnabled = false;
        state.health = 0;
        resetRound();
    }

    public final void resetRound() {
        if (!state.isBoss) {
            state.gold = 0;
            state.score = 0;
            state.isStarted = false;
            state.difficulty=0;
            state.unlockedLevels[0] = false;
            state.unlockedLevels[1] = false;
            state.unlockedLevels[2] = false;
            state.unlockedLevels[3] = false;
            state.isWon = false;
            state.hasKey = false;
            if (state.lastChoice >= cycleLength) {
                state.lastChoice = 0;
            }
            if (state.checksum >= endLimit) {
                state.checksum = 0;
            }
            state.coins = 0;
        }
    }

    public final void updateSlot(int slotIndex, int ignored) {
        try {
            if (state.slotY[slotIndex] < fortY - heights[slotIndex] && !state.collected[slotIndex]) {
            	
            	if((slotIndex==3 || slotIndex==4) && (state.stage == 1 || state.stage == 2 || state.stage == 3)) {
            			if(state.collected[slotIndex-2]) {
            		state.slotY[slotIndex]++;
            			}
                    	if(state.slotY[slotIndex] <= state.slotY[slotIndex-2]-17) {
                		state.slotY[slotIndex]++;	
                    	}else {
                		state.slotY[slotIndex] = state.slotY[slotIndex];	
                    	}
            }else if(state.stage == 3 && slotIndex==5) {
            	if(state.collected[0]) {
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
            }else if(state.slotY[slotIndex] >= fortY - heights[slotIndex] && !state.collected[slotIndex]){
            	dropping[slotIndex] = true;
            }
            if(state.health >= 5) {
            	if(!state.achieved[0]) {
                    state.achieved[0] = true;
            		state.health =0;
            	}else if(!state.achieved[2]) {
                    state.achieved[2] = true;
            		state.health =0;
            	}else if(!state.achieved[1]) {
                    state.achieved[1] = true;
                 		state.health =0;
            	}else if(!state.achieved[3]) {
                    state.achieved[3] = true;
            		state.health =0;
            	}          	
            }
            if(dropping[slotIndex]) {
            	if(state.rank <=  6) {
                    state.rank++;
                 }else{
                    state.rank = 0;
                    dropping[slotIndex] = false;
                    state.collected[slotIndex]=true;          		
                if(!state.achieved[0]) {
                    state.achieved[0] = true;
            	}else if(!state.achieved[1]) {
                    state.achieved[1] = true;
            	}else if(!state.achieved[2]) {
                    state.achieved[2] = true;
            	}else if(!state.achieved[3]) {
                    state.achieved[3] = true;
            	}
                    state.isFinished = true;
            }            	  
            }
         } catch (Exception e) {
        }
    }

    public final void drawSlot(Graphics g, Image tankImage, int slotIndex) {
        try {
        	
            if (!dropping[slotIndex] && !hit[slotIndex]) {
                g.drawImage(tankImage, state.slotX[slotIndex], state.slotY[slotIndex], 0);
            } else if(hit[slotIndex]) {
	    	state.isStarted = true;
	    	if(state.gold < 3) {
            g.drawImage(this.blastFireImages[ state.gold], state.slotX[slotIndex]-10, state.slotY[slotIndex], 0);
	    	}else {
	    		state.gold = 0;
	    		this.hit[ slotIndex] = false;
	    		state.collected[slotIndex] = true;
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

    public final void drawCastles(Graphics g, int slotIndex, Image image) {
        if (!state.achieved[slotIndex]) {
            g.drawImage(image, leftX, topY, 0);
        }
        if (!state.achieved[slotIndex + 1]) {
            g.drawImage(image, leftX, bottomY, 0);
        }
        if (!state.achieved[slotIndex + 2]) {
            g.drawImage(image, rightX, topY, 0);
        }
        if (!state.achieved[slotIndex + 3]) {
            g.drawImage(image, rightX, bottomY, 0);
        }
        if (targeted[slotIndex] && !state.achieved[slotIndex]) {
            g.drawImage(userTargetImage, leftX, topY, 0);
        } else if (targeted[slotIndex + 1] && !state.achieved[slotIndex + 1]) {
            g.drawImage(userTargetImage, leftX, bottomY, 0);
        } else if (targeted[slotIndex + 2] && !state.achieved[slotIndex + 2]) {
            g.drawImage(userTargetImage, rightX, topY, 0);
        } else if (targeted[slotIndex + 3] && !state.achieved[slotIndex + 3]) {
            g.drawImage(userTargetImage, rightX, bottomY, 0);
        }
        if (state.achieved[slotIndex]) {
            if (!blastDone[slotIndex]) {
                if (hitCounts[slotIndex] > 0 && hitCounts[slotIndex] < 4) {
                    g.drawImage(blastFireImages[state.gold], leftX, topY, 0);
                }
                if (hitCounts[slotIndex] < 8) {
                    g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8, 0);
                    hitCounts[slotIndex]++;
                } else {
                    blastDone[slotIndex] = true;
                    hitCounts[slotIndex] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, leftX, topY, 0);
            }
        }
        if (state.achieved[slotIndex + 1]) {
            if (!blastDone[slotIndex + 1]) {
                if (hitCounts[slotIndex + 1] > 0 && hitCounts[slotIndex + 1] < 4) {
                    g.drawImage(blastFireImages[state.gold], leftX, bottomY, 0);
                }
                if (hitCounts[slotIndex + 1] < 8) {
                    if (hitCounts[slotIndex] == 0 && hitCounts[slotIndex + 2] == 0 && hitCounts[slotIndex + 3] == 0) {
                        g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8,0);
                        hitCounts[slotIndex + 1]++;
                    }
                } else {
                    blastDone[slotIndex + 1] = true;
                    hitCounts[slotIndex + 1] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, leftX, bottomY, 0);
            }
        }
        if (state.achieved[slotIndex + 2]) {
            if (!blastDone[slotIndex + 2]) {
                if (hitCounts[slotIndex + 2] > 0 && hitCounts[slotIndex + 2] < 4) {
                    g.drawImage(blastFireImages[state.gold], rightX, topY, 0);
                }
                if (hitCounts[slotIndex + 2] < 8) {
                    if (hitCounts[slotIndex] == 0 && hitCounts[slotIndex + 1] == 0 && hitCounts[slotIndex + 3] == 0) {
                        g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8,  0);
                        hitCounts[slotIndex + 2]++;
                    }
                } else {
                    blastDone[slotIndex + 2] = true;
                    hitCounts[slotIndex + 2] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, rightX, topY, 0);
            }
        }
        if (state.achieved[slotIndex + 3]) {
            if (!blastDone[slotIndex + 3]) {
                if (hitCounts[slotIndex + 3] > 0 && hitCounts[slotIndex + 3] < 4) {
                    g.drawImage(blastFireImages[state.gold], rightX, bottomY, 0);
                }
                if (hitCounts[slotIndex + 3] < 8) {
                    if (hitCounts[slotIndex] == 0 && hitCounts[slotIndex + 1] == 0 && hitCounts[slotIndex + 2] == 0) {
                        g.drawImage(lostImage, (screenWidth - lostImage.getWidth()) / 2, fortY + 8, 0);
                        hitCounts[slotIndex + 3]++;
                    }
                } else {
                    blastDone[slotIndex + 3] = true;
                    hitCounts[slotIndex + 3] = 0;
                    if (lostCastles != 3) {
                        lostCastles++;
                    }
                }
            } else {
                g.drawImage(blastTankImage, rightX, bottomY, 0);
            }
        }
    }

    public final void drawTarget(Graphics g, int slotIndex) {
        if (!state.isBoss && frameToggle && !state.collected[slotIndex]) {
            g.drawImage(targetImage, state.slotX[slotIndex] - 2, state.slotY[slotIndex] - 2, 0);
        }
    }

    public final void setAimTarget(int offset) {
        if (!state.hasKey) {
            if (targeted[0] && !state.achieved[0]) {
                state.timer = leftX;
                state.elapsedTime = topY;
                state.kills = topY / offset;
            } else if (targeted[1] && !state.achieved[1]) {
                state.timer = leftX;
                state.elapsedTime = bottomY;
                state.kills = bottomY / offset;
            } else if (targeted[2] && !state.achieved[2]) {
                state.timer = rightX;
                state.elapsedTime = topY;
                state.kills = topY / offset;
            } else if (targeted[3] && !state.achieved[3]) {
                state.timer = rightX;
                state.elapsedTime = bottomY;
                state.kills = bottomY / offset;
            }
            state.hasKey = true;
        }
    }

    public final void setAimPoint(int slotIndex) {
        if (!aimSet) {
            if (slotIndex == 0) {
                state.startTime = state.slotX[0];
                state.endTime = state.slotY[0];
            } else if (slotIndex == 1) {
                state.startTime = state.slotX[1];
                state.endTime = state.slotY[1];
            } else if (slotIndex == 2) {
                state.startTime = state.slotX[2];
                state.endTime = state.slotY[2];
            } else if (slotIndex == 3) {
                state.startTime = state.slotX[3];
                state.endTime = state.slotY[3];
            } else if (slotIndex == 4) {
                state.startTime = state.slotX[4]-5;
                state.endTime = state.slotY[4];
            }
            aimSet = true;
        }
    }

    
    public final void updateAim(int slotIndex) {
        setAimPoint(slotIndex);
        if (state.combo < 4 && !aimLocked) {
            state.combo++;
        } else if (state.combo > 1) {
            state.combo--;
            aimLocked = true;
        }
        if (state.startTime <= leftX + 10) {
            state.startTime += 2;
            aimed = true;
        } else if (state.startTime >= leftX + 10 && !aimed) {
            state.startTime -= 2;
        }
        if (state.endTime <= topY-15) {
                state.endTime += 5;
        }else {
        fired = true;
        }      
    }

    public final void updateFire(int slotIndex, int offsetX, int offsetY) {
        if (!checkCondition(3)) {
            if (state.isBoss) {
                state.isBoss = false;
            }
        } else if (state.isBoss) {
            if (state.volume < 95) {
                state.hits = 5;
                setAimTarget(1);
            } else if (state.volume < 100) {
                state.hits = 3;
                setAimTarget(2);
            } else if (state.volume < 105) {
                state.hits = 2;
                setAimTarget(2);
            } else if (state.volume >= 105) {
                state.hits = 1;
                setAimTarget(4);
            }
            if (state.score <= state.hits - 1 && !state.isWon) {
                state.score++;
            } else if (state.score >= state.hits + 1) {
                state.score--;
                state.isWon = true;
            }
            if (state.coins < 0 || state.coins >= state.kills || state.unlockedLevels[3]) {
                checkHit(slotIndex);
                state.isBoss = false;
                state.score = 0;
                return;
            }
            state.coins += 5;
            state.unlockedLevels[2] = true;
            if (state.timer < state.slotX[slotIndex] && !state.unlockedLevels[1]) {
                state.timer += 5;
                state.unlockedLevels[0] = true;
            } else if (state.timer > state.slotX[slotIndex] && !state.unlockedLevels[0]) {
                state.timer -= 5;
                state.unlockedLevels[1] = true;
            }
        }
    }

    public final void checkHit(int slotIndex) {
        if (state.timer >= state.slotX[slotIndex] && state.timer <= state.slotX[slotIndex] + tankImage.getWidth() + 5 && 
            state.elapsedTime - state.coins >= state.slotY[slotIndex] - 5 && 
            state.elapsedTime - state.coins <= state.slotY[slotIndex] - 5 + tankImage.getHeight() + 5) {
             hit[slotIndex] = true;
            return;
           }
        if (state.timer <= state.slotX[slotIndex] && state.timer >= state.slotX[slotIndex] - tankImage.getWidth() + 5 && 
                state.elapsedTime - state.coins >= state.slotY[slotIndex] && 
                state.elapsedTime - state.coins <= state.slotY[slotIndex] + tankImage.getHeight() + 5) {
             hit[slotIndex] = true;
                return;
               }
        if (state.timer <= state.slotX[slotIndex] && state.timer >= state.slotX[slotIndex] - tankImage.getWidth() + 5 && 
                state.elapsedTime - state.coins <= state.slotY[slotIndex] && 
                state.elapsedTime - state.coins >= state.slotY[slotIndex] - tankImage.getHeight() + 5) {
             hit[slotIndex] = true;
                    return;
                   }
        state.isStarted = true;
    }

    public final boolean checkCondition(int conditionType) {
        boolean result = false;
        switch (conditionType) {
            case 0:
                if (state.ticks == 0) {
                    result = true;
                }
                break;
            case 1:
                if (state.achieved[0] && state.achieved[1] && state.achieved[2] && state.achieved[3]) {
                    result = true;
                }
                break;
            case 2:
                if (((state.stage == 1 || state.stage == 2) && (state.collected[0] && state.collected[1] && state.collected[2] && state.collected[3] && state.collected[4])) ||
                		  (state.stage == 3 && (state.collected[0] && state.collected[1] && state.collected[2] && state.collected[3] && state.collected[4] && state.collected[5]))) {
                    result = true;
                }
                break;
            case 3:
                if ((targeted[0] && !state.achieved[0]) || (targeted[1] && !state.achieved[1]) || (targeted[2] && !state.achieved[2]) || (targeted[3] && !state.achieved[3])) {
                    result = true;
                }
                break;
            case 4:
                if (blastDone[0] || blastDone[1] || blastDone[2] || blastDone[3]) {
                    result = true;
                }
                break;
            case 5:
                if (state.points <= 0 || (state.lastChoice >= 0 && state.lastChoice <= cycleLength)) {
                    result = true;
                }
                break;
        }
        return result;
    }
    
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

    public final void drawSmoke(Graphics g, int x, int y) {
        switch (state.difficulty) {
            case 0:
                g.drawImage(smokeImage, x, y, 0);
                state.difficulty++;
                break;
            case 1:
                g.drawImage(smokeImage, x, y - 3, 0);
                state.difficulty++;
                break;
            case 2:
                g.drawImage(smokeImage, x, y - 6, 0);
                state.difficulty++;
                break;
            case 3:
                g.drawImage(smokeImage, x, y - 9, 0);
                state.difficulty++;
                break;
        }
    }

    public final void updateBar() {
        if (state.volume > 85 && !state.isDead) {
            if (state.lives == 0) {
                state.volume -= 5;
                state.columns += 5;
            }
            if (state.lives < 5) {
                state.lives++;
            } else {
                state.lives = 0;
            }
        } else if (state.volume < 110) {
            state.isDead = true;
            if (state.lives == 0) {
                state.volume += 5;
                state.columns -= 5;
            }
            if (state.lives < 5) {
                state.lives++;
            } else {
                state.lives = 0;
            }
        } else {
            state.isDead = false;
        }
    }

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
            if (!frameToggle) {
                drawCastles(g, 0, userTankImage);
                frameToggle = true;
            } else {
                drawCastles(g, 0, userTankAltImage);
                frameToggle = false;
            }
            g.drawImage(powerBarImage, 0, screenHeight - powerBarImage.getHeight() - 1, 0);
            g.setColor(255, 0, 0);
            g.fillRect(0, 85, 7, 25);
            g.setColor(255, 255, 255);
            g.fillRect(1, 110, 5, 1);
            g.fillRect(1, state.volume, 5, state.columns);
            g.setColor(255, 255, 255);
            g.drawString(new StringBuffer().append("").append(state.ticks).toString(), 10, screenHeight - 13, 0);
            if ( !state.cheatMode) {
            	 if( state.lastChoice <= cycleLength)
            		 drawHud(g);
            	if (state.lastChoice > 2 && state.lastChoice <= cycleLength-2) {
                    midlet. playSound(3);
            		g.setColor(255, 255, 255);
            		g.drawString("FORT", textX, 15, 0);
            		g.drawString("at", textX, 30, 0);
            		g.drawString("FIRE", textX, 45, 0);
            		g.drawString(new StringBuffer().append("Level:").append(state.stage).toString(), textX, 70, 0);
            		if(state.isPlaying) {
            			state.isPlaying = false;
            		}
            	}
             	} else {
                if (!state.musicEnabled) {
                	drawTarget(g,state.seed);
                }
                if (state.stage == 1 || state.stage == 2) {
                    if (!state.collected[0])
                    	if(state.stage==2)
                      drawSlot(g, fortTankImage, 0);
                    	else
                          drawSlot(g, tankImage, 0);
                    if (!state.collected[1] && state.energy > 50) {
                        drawSlot(g, tankImage, 1);
                    }
                    if (!state.collected[2] && state.energy > 50) {
                        drawSlot(g, tankImage, 2);
                    }
                    if (sideBlocked[0] && !state.collected[3]) {
                        drawSlot(g, tankImage, 3);
                    } else if (!sideBlocked[0] && !state.collected[3] && state.energy > 300 && state.stage == 1 && state.slotX[3] <= leftX) {
                        drawSlot(g, tankImage, 3);
                    } else if (!state.collected[3] && state.energy > 300 && state.stage == 2) {
                        drawSlot(g, fortTankImage, 3);
                    }
                    if (sideBlocked[1] && !state.collected[4]) {
                        drawSlot(g, tankImage, 4);
                    } else if (!sideBlocked[0] && !state.collected[4] && state.energy > 300 && state.stage == 1 && state.slotX[4] >= rightX) {
                        drawSlot(g, tankImage, 4);
                    } else if (!state.collected[4] && state.energy > 300 && state.stage == 2) {
                        drawSlot(g, fortTankImage, 4);
                    }
                } else if (state.stage==3) {
                    if (!state.collected[1] && state.energy > 0) {
                        drawSlot(g, fortTankImage, 1);
                    }
                    if (!state.collected[2] && state.energy > 0) {
                        drawSlot(g, fortTankImage, 2);
                    }
                    if (!state.collected[0] && state.energy > 50) {
                        drawSlot(g, tankImage, 0);
                    }
                    if (!state.collected[3] && state.energy > 150) {
                        drawSlot(g, fortTankImage, 3);
                    }
                    if (!state.collected[4] && state.energy > 150) {
                        drawSlot(g, fortTankImage, 4);
                    }
                    if (!state.collected[5] && state.energy > 200) {
                        drawSlot(g, tankImage, 5);
                    }
                }
                if (state.stage == 2 || state.stage== 3) {
                if(state.isLocked && checkCondition(3)) {
                    g.drawImage(enemyFireImages[ state.combo], state.startTime+2, state.endTime+8, 0);
                }
                if(fired && checkCondition(3)) {
                     g.drawImage(blackAreaImage, state.startTime+10, state.endTime, 0);
                drawSmoke(g, (state.startTime - 5)+10, state.endTime - 5);
                }
                }
                if(state.isBoss && checkCondition(3)) {
                if(state.seed==1) {
                g.drawImage(userFireImages[ state.score], state.timer+6, state.elapsedTime- state.coins, 0);
                }else {
                    g.drawImage(userFireImages[ state.score], state.timer-6, state.elapsedTime- state.coins, 0);	
                }
                }
                if(state.isStarted && checkCondition(3)) {
                if(state.seed==1) {
                g.drawImage(blackAreaImage, state.timer - 5, state.elapsedTime -  state.coins-10, 0);
                drawSmoke(g, state.timer - 5, state.elapsedTime - state.coins-10);
                } else if(state.seed==3  || state.seed==4) {
                    g.drawImage(blackAreaImage, state.timer - 5, state.elapsedTime -  state.coins, 0);
                    drawSmoke(g, state.timer - 10, state.elapsedTime - state.coins);
                } else {
                g.drawImage(blackAreaImage, state.timer - 10, state.elapsedTime -  state.coins-10, 0);
                drawSmoke(g, state.timer - 10, state.elapsedTime - state.coins-10);
                }
                }
                if ( checkCondition(0)||  checkCondition(1)) { 
                	state.musicEnabled = true;
                	if( state.checksum <= endLimit)
                		drawHud(g);
	                if( state.checksum <= endLimit-1) {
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
                	if( state.stage <3) {
                	state.isPlaying = true;
                	if( state.lastChoice <= cycleLength)
                		drawHud(g);
                	}else {
                		state.musicEnabled = true;
                	if( state.checksum <= endLimit)
                		drawHud(g);
                    }
                	if( (state.isPlaying && state.lastChoice <= cycleLength-1) || (state.musicEnabled && state.checksum <= endLimit-1)) {
                    	g.setColor(255, 255, 255);
                    	if((state.lastChoice > 20 && state.lastChoice <= cycleLength-1 && (state.stage==1 || state.stage==2)) || (state.checksum >13 && state.checksum <= endLimit-1 && state.stage==3)) {
                             state.nextId =  state.ticks * 100 + bonus;
                            g.drawString(new StringBuffer().append("Score : ").append( state.nextId).toString(), textX, 30, 0);
                    		if(state.stage==3) {
                    			midlet.playSound(2);
                    			 g.drawString("Congratulations", textX, 50, 0);
                    		}else {
                    			if(frameToggle)
                            	 g.drawString("Next Level", textX, 50, 0);
                    		}
               	}else if((state.isPlaying && state.lastChoice <= cycleLength-1) || (state.musicEnabled && state.checksum <= endLimit-1)) {
               		midlet.playSound(2);
               		  g.drawString("Well Done!", textX, 15, 0);
                       g.drawString("U have Saved", textX, 45, 0);
                       g.drawString("your Fort!", textX, 55, 0);
                        if(lostCastles < 4) { 
                            g.drawString(new StringBuffer().append("lost ").append(lostCastles).append(" castles").toString(), textX, 80, 0);  
                        }                         
                        g.drawString("so far", textX, 90, 0);
                     midlet.menu.drawMenu(g,50);
               	}
                }
                }
            }
            if (!state.musicEnabled) {
                g.drawImage(midlet.pauseImage,screenWidth-midlet.pauseImage.getWidth(),screenHeight - midlet.pauseImage.getHeight(), 0);
            }
        } catch (Exception e) {
        }
    }

    public final void run() {
        Thread currentThread = Thread.currentThread();
        while (currentThread == gameThread) {
            while (!state.paused) {
                switch ( state.bestScore) {
                    case 2:
                        try {
                            if ( state.musicEnabled) {
                            	if(state.checksum < endLimit) {
                            	state.checksum++;
                            	}else {
                                    finishLevel();
                                    midlet.showMainMenu(); 	
                            	}
                            } else if (!state.musicEnabled) {
                                if (!state.cheatMode) {
                                	if (state.lastChoice <= cycleLength) {
                                        state.lastChoice++;
                                    }
                                    if ( state.energy < 45) {
                                        state.energy++;
                                    } else {
                                        state.energy = 0;
                                        state.points = -15 - screenWidth;
                                        state.speed = 1;
                                        state.lastChoice = 0;
                                        state.cheatMode = true;
                                        state.maxTurns = 18;
                                    }
                                } else if ( state.cheatMode && !state.musicEnabled) {

                                	if(!state.isPlaying)
                                        updateBar();
                                	
                                    state.energy++;
                                    state.tier  = (byte) random.nextInRange(1, 10);
                                    if (state.tier == 2 && !state.collected[0] && state.stage != 3 && state.energy>0) {
                                        updateSlot(0, 0);
                                    } else if (state.tier == 2 && !state.collected[0] && state.stage == 3 && state.energy>50) {
                                        updateSlot(0, 0);
                                    }
                                    if (state.tier == 3 && !state.collected[1] && state.energy > 50 && state.stage != 3) {
                                        updateSlot(1, 0);
                                    } else if (state.tier == 3 && !state.collected[1] && state.energy > 0  && state.stage == 3) {
                                          updateSlot(1, 0);
                                    }
                                    if (state.tier == 4 && !state.collected[2] && state.energy > 50 && state.stage != 3) {
                                        updateSlot(2, 1);
                                    } else if (state.tier == 4 && !state.collected[2] && state.energy > 0 && state.stage == 3) {
                                        updateSlot(2, 1);
                                    }
                                    if (state.collected[0] && state.collected[1] && state.collected[2] &&  state.stage == 1) {
                                        if (state.tier == 5 && !state.collected[3]) {
                                            updateSlot(3, 2);
                                        }
                                        if (state.tier == 5 && !state.collected[4]) {
                                            updateSlot(4, 3);
                                        }
                                    }
                                    if (( state.energy > 300 && state.stage == 1) || (state.energy > 300 && state.stage == 2)) {
                                        if (state.tier == 5 && !state.collected[3]) {
                                            updateSlot(3, 2);
                                        }
                                        if (state.tier == 5 && !state.collected[4]) {
                                            updateSlot(4, 3);
                                        }
                                    }
                                    if ( state.energy > 150 && state.stage == 3) {                               	
                                        if (state.tier == 5 && !state.collected[3]) {
                                            updateSlot(3, 2);
                                        }
                                        if (state.tier == 5 && !state.collected[4]) {
                                            updateSlot(4, 3);
                                        }
                                    }
                                    if ( state.energy > 200 && state.tier==7 && !state.collected[5] && state.stage==3) {
                                        updateSlot(5, 0);
                                    }    
                                    if(  state.stage == 2) {
                                    if (state.tier == 1 && state.energy > 5 && !state.collected[0] && !state.isLocked) {
                                        if(checkCondition(3))
                                            state.isLocked = true;
                                        targetIndex = 0;
                                    } else if (state.tier == 6 && state.energy > 300 && !state.collected[3] && !state.isLocked) {
                                        if(checkCondition(3))
                                            state.isLocked = true;
                                        targetIndex = 3;
                                    } else if (state.tier == 7 && state.energy > 300 && !state.collected[4] && !state.isLocked) {
                                        if(checkCondition(3))
                                            state.isLocked = true;
                                        targetIndex = 4;
                                    }
                                    if(state.isLocked) {
                                        updateAim(targetIndex);
                                    }
                                    }else if( state.stage == 3) {
                                        if (state.tier == 1 && !state.collected[1] && !state.isLocked) {
                                            if(checkCondition(3))
                                                state.isLocked = true;
                                            targetIndex = 1;
                                        }
                                        if (state.tier == 6 && !state.collected[2] && !state.isLocked) {
                                            if(checkCondition(3))
                                                state.isLocked = true;
                                            targetIndex = 2;
                                        }
                                        if (state.tier == 7 && state.energy > 105 && !state.collected[3] && !state.isLocked) {
                                             if(checkCondition(3))
                                                state.isLocked = true;
                                            targetIndex = 3;
                                        }
                                        if (state.tier == 8 && state.energy > 105 && !state.collected[4] && !state.isLocked) {
                                            if(checkCondition(3))
                                                state.isLocked = true;
                                            targetIndex = 4;
                                        }
                                        if(state.isLocked) {
                                            updateAim(targetIndex);
                                        }
                                    }
                                    if((hit[0] || hit[1] || hit[2] || hit[3] || hit[4] || hit[5]) && state.gold < 3) {
                                        state.gold++;
                                    }
                                    if( state.isFinished) {
                                    	if(state.gold < 3) {
                                    	state.gold++;
                                    	}else {
                                           state.isFinished = false;
                                    	state.gold = 0;
                                    	}
                                        }  
                                    updateFire(state.seed, state.kills, state.elapsedTime);
                                    if ( state.isPlaying ) {    
                                        if ( state.lastChoice <= cycleLength) {
                                            state.lastChoice++;
                                        } else if ( state.stage < 3) {
                                             state.stage++;
                                            resetLevel();
                                                                              			
                                        }
                                    }
                                    if((state.stage==2 || state.stage==3) && fired && state.isLocked) { 	       	
                                    if(state.aimTimer < 10) {
                                    state.aimTimer++;	
                                    }else {
                                        fired = false;
                                        state.aimTimer =0;
                                    	if(state.isLocked ) {
                                            state.isLocked = false;
                                          	aimSet = false;
                                        	aimed = false;
                                        	aimLocked = false;
                                        	state.health++;
                                        	state.combo =0;
                                    	}
                                    }
                                    }else if (state.isStarted ){
                                    	if(state.weapon < 10 ) {
                                    	 	 state.weapon++;
                                        }else {
                                        	if(state.isLocked ) {
                                        		if(state.endTime >= topY-15) {
	                                            state.isLocked = false;
	                                          	aimSet = false;
	                                        	aimed = false;
                                        		}
                                        	}
                                        	state.isStarted = false;
                                        	 	 state.weapon =0;
                                        }
                                          	
                                     }
                                    if (state.stage == 1) {
        						        if (state.energy > 60 && state.seed == 0 && state.collected[0]) {
        						          state.seed=  2;
        						        } else if (state.energy > 310 && state.seed == 2 && state.collected[2]) {
        						          state.seed=  4;
        						        } else if (state.energy > 310 && state.seed == 4 && state.collected[4]) {
        						          state.seed=  3;
        						        } else if (state.energy > 310 && state.seed == 3 && state.collected[3]) {
                                            	state.seed=1;
                                            } else if (state.energy > 310 && state.seed==1 && state.collected[1]) {
        						          state.seed= 0;
        						        }else if( state.seed == 2 && state.collected[2]) {
        						          state.seed= 1;
        						        }
                                    } else if (state.stage == 2) {
        						        if (state.energy > 50 && state.seed == 0 && state.collected[0]) {
        						          state.seed=  1;
        						        } else if (state.energy > 50 && state.seed == 1 && state.collected[1]) {
        						          state.seed=  2;
        						        } else if (state.energy > 305 && state.seed == 2 && state.collected[2]) {
        						          state.seed=  3;
        						        } else if (state.energy > 305 && state.seed == 3 && state.collected[3]) {
                                            	state.seed=4;
                                            } else if (state.energy > 305 && state.seed==4 && state.collected[4]) {
        						          state.seed= 0;
        						        }
        						    }else if( state.stage== 3) {
                                        if (state.energy > 0 && state.seed == 1 && state.collected[1]) {
            						        	  state.seed=2;
            						        } else if (state.energy > 100 && state.seed == 2 && state.collected[2]) {
            						        	  state.seed=0;
            						        } else if (state.energy > 150 && state.seed==0 && state.collected[0]) {
            						          state.seed=3;
            						        } else if (state.energy > 150 && state.seed == 3 && state.collected[3]) {
            						          state.seed=4;
            						        } else if (state.energy > 200 && state.seed == 4 && state.collected[4]) {
            						          state.seed= 5;
            						        }else
            						        if (state.energy > 100 && state.seed == 5 && state.collected[5]) {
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
                        if (state.gold > 0 && state.gold < 3) {
                            wait( state.timeLimit + 250); 
                        } else {
                            wait( state.timeLimit - 20);
                        }
                    } catch (Exception waitException) {
                    }
                }
                if ( state.cheatMode && !checkCondition(1) && !checkCondition(2) &&  state.ticks > 0) {
                     state.cost =  state.cost + state.timeLimit;
                    if ( state.cost >= 2000) {
                         state.cost = 0;
                        state.ticks--;
                    }
                    if ( state.ticks == 0) {
                         state.waves = 0;
                    }
                }
                repaint();
            }
            if (!stopped) {
            	state.save();
                returnToMenu();
                stopped = true;
            }
        }
    }
}
