/*
 * Draws a titled page of word-wrapped text on a fixed 128 by 128 canvas with scrolling and a
 * soft-key command. setText splits a string into the lines array, growing it through
 * ensureLineCapacity, and resets scrolling; paint then draws lines from scrollOffset until the
 * space above the bottom margin is used and records visibleEnd, which keyPressed checks before
 * scrolling down. Commands are held in its own left and right slots, and keyPressed delivers the
 * left one to the listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**Custom Canvas that displays scrollable text */
public final class TextCanvas extends Canvas{
	String emptyMessage = "No Data "; //String allocation -- explicit
    String title;
    /**
     * Line buffer that starts with five slots and grows by five; only the first lineCount entries
     * are valid.
     */
    String [] lines;
    int lineCount;
    /**
     * Index of the first line drawn.
     */
    int scrollOffset;
    /**
     * Line count from the last setText.
     */
    int totalLines;
    /**
     * Index just past the last line drawn, set by paint.
     */
    int visibleEnd;
    int textWidth;
    int bottomY;
    int lineHeight;
    int padding;
    Font font;
    int canvasHeight;
    int canvasWidth;
    Command leftCommand;
    Command rightCommand;
    CommandListener listener;
    FortAtFire owner;
    
    /**Creates a big text display canvas */
    public TextCanvas(FortAtFire owner_, String title_, Image headerImage) {
      padding = 5;
      lines = new String [] {null, null, null, null, null};
      font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
					Font.SIZE_SMALL);
        canvasHeight=128;
        canvasWidth=128;
      owner = owner_;
      owner.enterFullScreen(this);
      title = title_;
      textWidth = 128;
      bottomY = 128;
      lineHeight = font.getHeight() + padding;
  }
  
  public final void setTitle(String text ){
      title = text;
	}
  
 /**Draws the text on screen */
   public final void paint(Graphics g){
	   try{
      int top = 0;
      int current = 3;
      g.setColor(0xfad282);
      //Paint background
      g.setColor(102,85,136);
      g.fillRect(0, 0, canvasWidth, canvasHeight);
      
      owner.gameCanvas.drawHud(g);
      //If title is present display it.
      if (title != null){
          g.setColor(0xffffff);
          g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
          
          if (title != null)
	        g.drawString(title, textWidth/2, top+3, Graphics.TOP|Graphics.HCENTER);
	    
	    // With a title the body starts lower by one font height plus padding/2 plus 2; padding 5
	    // gives font height + 4.
	    current = (font.getHeight() + padding/2) + 2;
      }
      
      g.setColor(0xffffff);
      g.setFont(font);

      top = current+4;
	  // lineCount is 0 only before the first setText, since setText always ends with at least one
	  // line.
	  if (lineCount == 0){
              g.drawString(emptyMessage, (textWidth-font.stringWidth(emptyMessage))/2, padding/2+top, Graphics.TOP|Graphics.LEFT);
          }
	  else if (lineCount == 1){
	      // A single line, such as the high score, is centred on the canvas instead of drawn at
	      // the top.
	      g.drawString(lines[0], canvasWidth/2, canvasHeight/2, Graphics.TOP|Graphics.HCENTER);
          }
	  else{
	    for (current=scrollOffset; current<lineCount; current++){
	      // Lines stop 25 pixels above the bottom edge, leaving room for the arrows and the
	      // soft-key image. For a 12-pixel font lineHeight is 17, top starts at 20, and four lines
	      // fit before top+17 reaches 103.
	      if (top+lineHeight < bottomY-25){
	        g.drawString(lines[current], 10, top+10, Graphics.TOP|Graphics.LEFT);
	        top+=lineHeight;
	      }
	      else break;
	    }
	    // current is now the first undrawn line, or lineCount when all fit.
	    visibleEnd = current;
	  }
	  
      if (leftCommand != null) {
		g.drawImage(owner.okImage,0,bottomY - owner.backImage.getHeight(),Graphics.TOP|Graphics.LEFT);
      }

         
	  // The up arrow shows once scrolled, the down arrow while lines remain below the last one
	  // drawn.
	  if ((scrollOffset > 0)&&(lineCount>1)){
	    g.drawImage(owner.upImage, (textWidth/2)-15, bottomY-owner.upImage.getHeight()-3, Graphics.TOP | Graphics.LEFT);
	  }
          
	  if ((visibleEnd<lineCount)&&(lineCount>1))
	    g.drawImage(owner.downImage, (textWidth/2)+15, bottomY-owner.downImage.getHeight()-3, Graphics.TOP | Graphics.LEFT);
	   }catch(Exception ex){}
    }
  
  	/**Deletes the Command assigned with the canvas */
  	public final void removeCommand(Command c){
	  if (c == leftCommand)
	    leftCommand = null;
	  else if (c == rightCommand)
	    rightCommand = null;
  	}

  /**Assigns the command to the left or right soft key by its type*/
  public final void addCommand(Command command){
      int commandType = command.getCommandType();
      // BACK, EXIT, CANCEL and OK types go to the left slot, any other type to the right,
      // replacing what was there.
      if ((commandType == Command.BACK) || (commandType == Command.EXIT) || (commandType == Command.CANCEL)||(commandType == Command.OK))
          leftCommand = command;
      else
          rightCommand = command ;
  }

  /**Sets a command listener for events */
  public final void setCommandListener(CommandListener cl){
      listener = cl;
    }

    /**Wraps the given text into lines that fit the canvas width */
    public final void setText(String s) {
      int lineWidth = 0;
      int charWidth = 0;
      int wordIndex = 0;
      int max = textWidth;
      boolean lastSpace = false;
      // The usable width is 128 minus one 'M' and 10 pixels.
      max = max -(font.stringWidth("M")) - 10;
      scrollOffset = 0;
      lineCount = 0;
      lines[lineCount] = ""; //String allocation -- explicit
      // A trailing space is appended so the last word is committed by the space branch.
      char[] chars = (s+" ").toCharArray();

      for (int i=0; i<chars.length; i++){
        charWidth+=font.charWidth(chars[i]);
        // A line break closes the current line with the pending word and starts an empty one.
        if ((chars[i] == '\r')||(chars[i] == '\n')){
          lines[lineCount] = lines[lineCount] + new String(chars, wordIndex, i-wordIndex); //String allocation -- explicit
          lineCount++;
          ensureLineCapacity(lineCount);
          lines[lineCount] = ""; //String allocation -- explicit
          lineWidth = 0; charWidth = 0; wordIndex = i+1; lastSpace = false;
        }
        else if (chars[i] == ' '){
          // A space commits the pending word plus the space to the current line, then the line is
          // measured again.
          lines[lineCount] = lines[lineCount] + new String(chars, wordIndex, i-wordIndex) + " "; //String allocation -- explicit
          lineWidth = font.stringWidth(lines[lineCount]);
          wordIndex = i+1;
          charWidth = 0;
          lastSpace = true;
        }
        else if (charWidth + lineWidth > max){
		  // When the pending word would overflow: if the line already holds a word, the partial
		  // word moves to a new line; otherwise the word is longer than a line and is split, its
		  // head staying on the current line.
		  if (lastSpace){
				lineCount++;
				ensureLineCapacity(lineCount);
				lines[lineCount] = new String(chars, wordIndex, i-wordIndex); //String allocation -- explicit
				lastSpace = false;
		  }
		  else{
       		lines[lineCount] = lines[lineCount] + new String(chars, wordIndex, i-wordIndex); //String allocation -- explicit
			lineCount++;
        	ensureLineCapacity(lineCount);
        	lines[lineCount] = ""; //String allocation -- explicit
		  }
          // The current character starts the next piece, so wordIndex points at it and its width
          // is counted again.
          charWidth = font.charWidth(chars[i]);
          lineWidth = font.stringWidth(lines[lineCount]);
          wordIndex = i;
        }
      }
      // lineCount turns from the index of the last line into a count; the capacity check keeps the
      // next slot in bounds.
      lineCount++;
      ensureLineCapacity(lineCount);
      	totalLines = lineCount;
      }

    public final void ensureLineCapacity(int proposedCount){
        // Grows only when the index about to be written equals the array length; each caller calls
        // this right after incrementing lineCount.
        if (proposedCount == lines.length){
         String [] temp = new String [lines.length + 5]; //Allocation explicit
         System.arraycopy(lines, 0, temp, 0, lines.length);
         lines = null; 
         lines = temp; 
         System.gc();
        }
      }
    
    public final void keyPressed(int keyCode){
		 	if ((getGameAction(keyCode) == DOWN)){
	    		// Scrolling down is allowed only while lines remain beyond the last one drawn, so
	    		// the last page stops at the bottom.
	    		if (totalLines>visibleEnd){
					 scrollOffset++;
            }
        }
        
        else if ((getGameAction(keyCode) == UP)){
          if (scrollOffset > 0){
            scrollOffset--;
          }
        } 
        else if(keyCode==-6){
	                    // Key code -6 delivers the left command to the listener, since addCommand
	                    // keeps commands here rather than passing them to the platform.
	                    if (leftCommand != null && listener != null)
		        listener.commandAction(leftCommand, this);
        }
        repaint();
    }
    
  	public final void showNotify(){
  		repaint();
  	}
  	
  	public final void hideNotify(){
  	}
  }
