/*
 * Shows a timed startup splash: a background thread repaints every 300 ms while the canvas is
 * visible, and each paint advances a frame counter. Frame 0 draws the logo, frames 1 and 2 draw
 * the front image and start the welcome sound, and frame 3 frees the images, builds the main menu
 * and switches the display to it. showNotify and hideNotify load and release the images and wake
 * or park the thread through waitFor.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashCanvas extends Canvas implements Runnable {
    private FortAtFire owner;
    // canvas size
    int width = 128;
    int height = 128;

    // animation thread
    private Thread animationThread;
    private boolean visible;

    // animation mechanism
    
    byte frame = 0;
    byte frameTick = 0;
    
    // images for the splash screen
    Image logoImage = null;
    Image frontImage = null;
    Image background;

    public SplashCanvas(FortAtFire owner) {
        this.owner = owner;
        // switch to fullscreen
        owner.enterFullScreen(this);
    }
    
    public final void loadImages(){
    	try{
	    	logoImage = Image.createImage("/logo.png");
	    	frontImage = Image.createImage("/front.png");
    	}catch(Exception ex){}
    }
    
    public final void releaseImages(){
    	logoImage = null;
    	frontImage = null;
        System.gc();
    }
    
    public final void showNotify() {
        visible = true;
        loadImages();
        // The thread is created once; later showNotify calls only wake it with waitFor(-1).
        if (animationThread == null) {
            animationThread = new Thread(this);
            animationThread.start();
        }
        waitFor(-1);
    }
    
    public final void hideNotify() {
        visible = false;
        owner.stopSounds();
        releaseImages();
    }
    
    public final void drawFront(Graphics g){
    	g.drawImage(frontImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final void paint(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, width, height);
        switch(frame){
            case 0:
                //draw logo in center
                g.drawImage(logoImage, (width-logoImage.getWidth())/2, (height-logoImage.getHeight())/2, Graphics.TOP | Graphics.LEFT);
                advanceFrame();
                break;
            case 1:
            case 2:
                drawFront(g);
                // Runs on each paint of these frames; playSound restarts the sound only when it is
                // not already playing.
                owner.playSound(5);
                advanceFrame();
                break;
            case 3:
            	releaseImages();
              	owner.buildMenu(1);
              	// screenId is not updated here, so it stays 0 until the first Select.
              	owner.display.setCurrent(owner.menu);
                break;
        }
    }
    
    public final void advanceFrame(){
    	// Each frame lasts four paints, as frameTick counts 0 to 3 before frame advances; at 300
    	// ms per repaint that is about 1.2 seconds.
    	if(frameTick<=2){
    		frameTick++;
    	} else {
        	frame++;
        	frameTick=0;
    	}
    }
    
    // animation thread implementation
    public final void run() {
        Thread myThread = Thread.currentThread();
        // Loops only while this thread is the registered animationThread; when hidden it waits
        // until showNotify notifies it.
        while (animationThread == myThread) {
            if (visible) {
                waitFor(300);
                repaint();
            }
            else {
                waitFor(0);
            }
        }
    }

    // 0 waits until notified, -1 wakes the waiting thread, otherwise waits the given time
    public final void waitFor(int millis) {
        	try{
	            synchronized(this) {
	                if (millis == 0)
	                    wait();
	                else if (millis == -1)
	                    notify();
	                else
	                    wait(millis);
	            }
        }catch(InterruptedException ignore) {
        }catch(Exception e){}
    }
}
