/*
 * Runs the game's MIDlet shell: it builds the commands, sounds, save state, menu, splash, game and
 * text screens, then routes every menu choice through a numeric screen id. Ids nest by decimal
 * digit, so a child is its parent id times ten plus the chosen index, and Back divides by ten;
 * Help is 121 and its Keys page is 1212. showScreen switches the Display and records screenId,
 * buildMenu fills the shared MenuCanvas for menu ids, and commandAction turns commands into the
 * next id. playSound takes a 1-based index into soundFiles.
 */
import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class FortAtFire extends MIDlet
  implements CommandListener
{
  public Display display;
  public FortCanvas gameCanvas;
  SplashCanvas splashCanvas;
  /**
   * Persisted state shared with FortCanvas; its resumable, soundMuted, paused and highScore values
   * decide which menu items appear, what text is shown and what exit does.
   */
  SaveData gameState;
  /**
   * Id of the screen last shown; commandAction derives child ids as screenId*10+index and parent
   * ids as screenId/10.
   */
  int screenId;
  TextResource textResource;
  MenuCanvas menu;
  /**
   * Set after a Back so a repeated Back is ignored until the next showScreen or buildMenu call
   * clears it.
   */
  boolean transitioning;
  Image banner;
  Image upImage;
  Image downImage;
  Command backCommand;
  Command infoBackCommand;
  Command exitCommand;
  Command selectCommand;
  String [] soundFiles;
  /**
   * One Player per soundFiles entry, in the same order; entries after a failed load stay null.
   */
  Player [] players;
  TextCanvas textCanvas;
  Image selectImage;
  Image backImage;
  Image exitImage;
  Image pauseImage;
  Image okImage;
  int selection;
  
  static Hashtable configHashTable;
  static boolean isStartInstanceRunning = false;
  
  //{ MIDP setup methods
  public final void enterFullScreen(Canvas c) {
    c.setFullScreenMode(true);
  }
  
  public final void showMainMenu(){
	  showScreen(1);
  }
  
  /** Sets up a menu of the given type */
  final void buildMenu(int type){
	  try{
    	// The count is read once and item 0 is deleted that many times, because each delete shifts
    	// the remaining items down.
    	int length = menu.getItemCount();
    	for(int i=0; i<length; i++){
    		menu.deleteItem(0);
    	}
    	System.gc();
    	transitioning = false;
    	switch(type){
	        case 1:
		        menu.setTitle("FORT at FIRE");
		        try{
		        	// Resume appears only for a resumable game, which pushes every later item one
		        	// index lower; commandAction compensates for its absence.
		        	if(gameState.resumable){
		        		menu.addItem("Resume", null);
		        	}
		        	menu.addItem("New Game", null);
			        menu.addItem("Info", null);
			        
			        if (!gameState.soundMuted){
		            	menu.addItem("Sound-ON" , null );
		            }
		            else{
		            	menu.addItem("Sound-OFF" , null);
		            }
		            menu.setCommand(selectCommand, 0);
			        menu.setCommand(exitCommand, 1);
		        }catch(Exception ex){}
        		break;
        		
	        case 12:
	        	try{
		        	menu.setTitle("Info");
			        menu.addItem("High Score", null);
			        menu.addItem("Help", null);
			        menu.addItem("About Us"  , null);
			        menu.addItem("Disclaimer"  , null);
			        menu.removeCommand(exitCommand);
			        menu.setCommand(infoBackCommand, 1);
	        	} catch(Exception ex){}
		        break;
		        
		    case 13:
		    	// Toggles mute, saves it, then rebuilds the main menu through buildMenu(1) so the
		    	// Sound label shows the new state; the Sound item sits at index 3 with Resume and
		    	// 2 without.
		    	if(!gameState.soundMuted){
	            	gameState.soundMuted = true;
	            }else if(gameState.soundMuted){
	              
            		gameState.soundMuted = false;

	            }
		    	gameState.save();
		    	if(gameState.resumable){
                    menu.setSelectedIndex(3, true);
		    	}else{
		    		menu.setSelectedIndex(2, true);
		    	}
		        buildMenu(1);
		    	break;
		        
		    case 121:
		        menu.setTitle("Help");
		        try{
		        	menu.addItem("Theme"  , null );
		        	menu.addItem("To Play"  , null );
		        	menu.addItem("Keys"  , null );
		        	menu.addItem("Scoring"  , null );
			        menu.removeCommand(exitCommand);
			        menu.setCommand(infoBackCommand, 1);
		        }catch(Exception ex){}
		        break;
	        }
	      }catch(Exception ex){
	    	}
	      }
  
  /** Displays the screen with the given id */
  public final void showScreen(int id){
    try {
      transitioning = false;
      switch(id){
        case 0:
          display.setCurrent(splashCanvas);
          screenId = id;
          break;
			    
        case 1:
          case 12:
            case 121:
              case 13:{
            
              buildMenu(id);
              // The selection resets to the top for ids 1, 12 and 13, where id/100 is 0; for 121
              // the current selection is kept.
              if(id==1 || id==131){
            	  display.setCurrent(menu);
            	  menu.setSelectedIndex(0,true);
              } else if (id/100 == 0){
            	  display.setCurrent(menu);
            	  menu.setSelectedIndex(0,true);
              } else{
            	  display.setCurrent(menu);
              }
	          // A sound toggle leaves the main menu on screen, so it is recorded as id 1 and the
	          // next Select maps indexes from there.
	          if(id==13)
	        	  id = 1;
              screenId = id;
              break;
          }
          case 10:
	          		 gameCanvas.resumeGame();
	          		 display.setCurrent(gameCanvas);
	          		 screenId = id;
	          		 break;	          
          case 11:
        	  try {
	              gameCanvas.startGame();
	              display.setCurrent(gameCanvas);
        	  } catch(Exception ex){}
          screenId = id;
          break;
          
          case 120:
	           	textCanvas.setTitle("High Score");
	           	// The high score becomes a single line, which TextCanvas draws centred.
	           	textCanvas.setText(gameState.highScore+"");
	           	display.setCurrent(textCanvas);
	                screenId = id;
	           	break;
	       
	       
          case 122:
	        	try{
	        		textCanvas.setTitle("About Us");
	        		textCanvas.setText(textResource.lookup("Aboutus"));
	        	}catch(Exception ex){}
	        	display.setCurrent(textCanvas);
	        	screenId = id;
	        	break;
	        	
          case 123:
		        textCanvas.setTitle("Disclaimer");
		        textCanvas.setText(textResource.lookup("Disclaimer"));
		        display.setCurrent(textCanvas);
		        screenId = id;
		        break;
		        
          case 1210:
		        textCanvas.setTitle("Theme");
	           	textCanvas.setText(textResource.lookup("Theme"));
	           	display.setCurrent(textCanvas);
	            screenId = id;
	            break;
	            
          case 1211:
		        textCanvas.setTitle("To Play");
		        textCanvas.setText(textResource.lookup("Toplay"));
		        display.setCurrent(textCanvas);
		        screenId = id;
		        break;
		        
          case 1212:
		        textCanvas.setTitle("Keys");
		        textCanvas.setText(textResource.lookup("Keys"));
		        display.setCurrent(textCanvas);
		        screenId = id;
		        break;
		        
          case 1213:
	        	textCanvas.setTitle("Scoring");
		        textCanvas.setText(textResource.lookup("Scoring"));
		        display.setCurrent(textCanvas);
		        screenId = id;
		        break;
          }
          transitioning = false;
    	}catch(Exception ex){}
      }
  
  protected final void startMainApp(){
  }
  
  protected final void pauseApp(){
	  // Leaving the app while a game is running sends the game canvas back to its menu.
	  if(!gameState.paused)
		  gameCanvas.returnToMenu();
  }
  
  protected final void destroyApp(boolean flag){
	  // Unless already paused, the game is marked paused and the state is saved before the
	  // end-of-session screen.
	  if(!gameState.paused){
		  gameCanvas.stopped = false;
		  gameState.paused = true;
		  gameState.save();
	  }
	
	  // Builds a fresh table with the end-time keys and passes it to a new VservManager before
	  // calling showAtEnd.
	  configHashTable = new Hashtable();
	  configHashTable.put("showAt",  "both");
	  configHashTable.put("appId_end",  "1745");
	  configHashTable.put("categoryId",  "23");
	  configHashTable.put("viewMandatory_end",  "true");
	  
	  VservManager vservmanager = new VservManager(this, configHashTable);
	  vservmanager.showAtEnd();
  }
  
  /** Handles menu commands */
  public final void commandAction(Command c, Displayable d){
	  try{
		  if( c == List.SELECT_COMMAND || c == selectCommand){
			  // Ids 0 to 9 are top level; screenId is forced to 1 because the splash shows the
			  // menu itself without calling showScreen, leaving screenId at 0.
			  if(screenId/10 == 0){
				  selection = menu.getSelectedIndex();
				  screenId = 1;
				  // Without Resume each item sits one index below its id digit, so adding one maps
				  // New Game at 0 to 11, Info at 1 to 12 and Sound at 2 to 13.
				  if(!gameState.resumable){
					  selection=selection+1;
					  screenId = 1;
				}
			}else if(screenId / 100 == 0){
				selection = menu.getSelectedIndex();
				
				
			}else{
				selection = menu.getSelectedIndex();
				
			}
			// Example: on the Info menu (12), index 1 gives 121, the Help menu; on Help (121),
			// index 2 gives 1212, the Keys page.
			showScreen((screenId * 10) + selection);
		}
		else if( c == infoBackCommand  || c == backCommand){
			if(transitioning) return;
			// Back goes to the parent id, for example 1212 to 121 or 12 to 1.
			showScreen(screenId/10);
			transitioning = true;
		}
		else if(c == exitCommand){
			destroyApp(true);
		}
	  }catch(Exception ex){
	  }
  }
  
  final void loadSounds(){
	  try{
          // All players are created inside one try, so a failure on one file leaves it and every
          // later entry null.
          for(int i=0;i<players.length;i++)
          {
              players[i]=Manager.createPlayer(new DataInputStream(
              getClass().getResourceAsStream("/sound/" + 
              soundFiles[i])),"audio/midi");
          }
	  }catch(Exception ex){
           ex.printStackTrace();
           System.out.println("in create sound fun----catch------------");
        }
	  }
  
  public final void playSound(int index){
	  if(!gameState.soundMuted){
	  try{
        // Every other non-null player is released and stopped so only one sound plays at a time.
        for(int i=0;i<players.length;i++)
        {
            if(index-1!=i)
            {
                if(players[i]!=null){
                    players[i].deallocate();
                    players[i].stop();
                }
            }
        }			
		  // A sound still playing is left alone; otherwise its Player is closed and replaced by a
		  // fresh one from the same resource, then started. For example, playSound(5) plays
		  // soundFiles[4], welcome.mid.
		  if(players[index-1].getState()!=Player.STARTED)
                {
                	players[index-1].close();
		  		players[index-1] = Manager.createPlayer(new DataInputStream(getClass().getResourceAsStream("/sound/" + soundFiles[index-1])), "audio/midi");                                
                        players[index-1].realize();
                    		players[index-1].start();
		      	}	  
		}
		
	  catch(Exception ex){
			System.out.println(" In Exception play "+(index-1));
            ex.printStackTrace();
			}
		}
 else{
      // When muted, any playing sound is stopped instead.
      try{
			  stopSounds();
	      }catch(Exception ex){
			  }
      }
   }
  
  public final void stopSounds(){
	  
	  try{
		// A null entry throws and ends the loop early; the exception is swallowed.
		for(int i=0; i<players.length; i++){		
			players[i].deallocate();
			players[i].stop();
		}
	  }catch(Exception ex){
		  }
	  }

  public void constructorMainApp(){
	  textResource = null;
	  // The Back and Exit commands all have type EXIT, so TextCanvas.addCommand places backCommand
	  // on its left slot.
	  backCommand = new Command("Back", Command.EXIT,1); 
	  infoBackCommand = new Command("Back",Command.EXIT, 1);
	  exitCommand = new Command("Exit",Command.EXIT, 1);
	  selectCommand = new Command("Select",Command.OK, 0);

	  soundFiles  = new String [] { "blast.mid", "congs.mid", 
					"level.mid", "gameover.mid",
					"welcome.mid", "throw.mid",
					"menu.mid",};
	  players = new Player [soundFiles.length];
	  selection = 0;
	  
	  display = Display.getDisplay(this);
	  gameState = new SaveData();
	  // Saved state is loaded before any menu is built, since buildMenu reads its resumable and
	  // soundMuted flags.
	  gameState.load();
      loadSounds();
	  try{
	        selectImage = Image.createImage("/menu/select.png");
	  		backImage = Image.createImage("/menu/back.png");
	  		exitImage = Image.createImage("/menu/exit.png");
	  		pauseImage = Image.createImage("/menu/pause.png");
	  		okImage = Image.createImage("/menu/ok.png");
            upImage = Image.createImage("/up.png");
            downImage = Image.createImage("/down.png");
	  }catch(Exception ex){}
	  menu = new MenuCanvas(this,"Menu",null,null);
	  menu.setCommandListener(this);
	  splashCanvas = new SplashCanvas(this);
	  // The splash is shown before the game and text canvases exist; its own timer thread later
	  // builds and shows the main menu.
	  showScreen(0);
	  
      gameCanvas = new FortCanvas(this, gameState);
	  textCanvas = new TextCanvas(this,"",banner);
	  textCanvas.setCommandListener(this);
	  textCanvas.addCommand(backCommand);
	  textResource = new TextResource("/Text.txt");
	  }

	protected void startApp(){
		// The static flag makes only the first startApp build the start-time table and call
		// showAtStart; later calls go to startMainApp.
		if (isStartInstanceRunning){
			startMainApp();
		}
		else{
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
	  	configHashTable.put("showAt",  "both");
	  	configHashTable.put("appId_start",  "1745");
	  	configHashTable.put("categoryId",  "23");
	  	configHashTable.put("viewMandatory_start",  "true");
	  	
	  	VservManager vservmanager = new VservManager(this, configHashTable);
	  	
	  	vservmanager.showAtStart();
      }
	  
	}
	
}
