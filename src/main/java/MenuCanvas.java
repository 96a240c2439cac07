/*
 * A full-screen menu screen that lists up to twenty text items, moves a wrapping selection with
 * the up and down keys, and passes the two soft keys to a command listener as its left and right
 * commands. Items are drawn centred, and a cursor image sits beside the selected row. At most six
 * rows show at once; firstVisible and lastVisible track that window as items are added, deleted or
 * selected. A thread started by the constructor repaints while the screen is shown. Each paint
 * steps a fire intro animation one frame. The title appears only once that animation ends, and the
 * items only once the owner's game canvas reports its HUD drawn.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas implements Runnable {

    String title;
    CommandListener commandListener;
    /**
     * Only slots below itemCount hold items; appendItem writes without a bounds check, so callers
     * must add at most maxItems (20).
     */
    String[] items;
    Command rightCommand;
    Command leftCommand;
    public int maxItems;
    public int lineSpacing;
    /**
     * firstVisible and lastVisible are an inclusive index range, and paint draws exactly that
     * range.
     */
    int firstVisible;
    int lastVisible;
    public int topOffset;
    int fontHeight;
    /**
     * Set on the UI thread by showNotify and hideNotify and read by the repaint thread, hence
     * volatile.
     */
    volatile boolean visible;
    Thread thread;
    /**
     * After the intro ends it counts up once per tick, stopping at the title length minus one.
     */
    byte animFrame;
    public int width = 128;
    public int height = 128;
    Font font;
    Image cursorImage;
    Image[] frames;
    /**
     * Intro step: 1 to 6 draw fire frames 0 to 5, 7 frees the last frame, and 8 means done, which
     * lets the title draw.
     */
    byte menuState;
    int anchor;
    FortAtFire owner;
    int itemCount;
    int selectedIndex;
    /**
     * adjustScroll keeps lastVisible - firstVisible at most visibleRows - 1.
     */
    int visibleRows;

    /**
     * Slides the window just far enough to contain selectedIndex. With 10 items and rows 0–5
     * shown, moving to 6 gives lastVisible 6 and firstVisible 1; wrapping up from 0 to 9 gives
     * 4–9. If the window is shorter than six rows, as after a delete, it grows one row upward. It
     * is then clamped to the item range.
     */
    private final void adjustScroll() {
        if (selectedIndex < firstVisible) {
            firstVisible = selectedIndex;
            lastVisible = firstVisible + visibleRows - 1;
        } else if (selectedIndex > lastVisible) {
            lastVisible = selectedIndex;
            firstVisible = lastVisible - visibleRows + 1;
        } else if (lastVisible - firstVisible < visibleRows - 1) {
            firstVisible--;
        }

        if (lastVisible >= itemCount) {
            lastVisible = itemCount - 1;
        }

        if (firstVisible < 0) {
            firstVisible = 0;
        }
    }

    public final void keyPressed(int k) {
        switch (getGameAction(k)) {
            case Canvas.UP:
                if (itemCount > 0) {
                    owner.playSound(7);
                    // Adding itemCount before the second modulo keeps the result non-negative:
                    // with 5 items, from 0 this is (-1 % 5 + 5) % 5 = 4, so the selection wraps to
                    // the last item.
                    selectedIndex = ((selectedIndex - 1) % itemCount + itemCount) % itemCount;
                    adjustScroll();
                    repaint();
                }
                break;

            case Canvas.DOWN:
                if (itemCount > 0) {
                    owner.playSound(7);

                    selectedIndex = (selectedIndex + 1) % itemCount;
                    adjustScroll();
                    repaint();
                }
                break;

        }
        // Raw key codes are checked separately from game actions. -7 fires rightCommand and -6
        // fires leftCommand, but only once a listener is set.
        switch (k) {
            case -7:
                if (commandListener != null) {
                    commandListener.commandAction(rightCommand, this);
                }
                break;

            case -6:
                if (commandListener != null) {
                    commandListener.commandAction(leftCommand, this);
                }
                break;
        }
    }

    /**
     * Any exception inside the try is swallowed. If the image load fails, cursorImage stays null
     * while the thread is already running.
     */
    public MenuCanvas(FortAtFire owner, String sTitle, Image menuImage, Image menuMask) {
        maxItems = 20;
        itemCount = 0;
        selectedIndex = 0;
        anchor = Graphics.TOP | Graphics.LEFT;
        items = new String[maxItems];
        visibleRows = 6;
        firstVisible = 0;
        lastVisible = 0;
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        lineSpacing = 3;
        thread = new Thread(this);
        animFrame = 0;
        menuState = 1;
        frames = new Image[6];
        // With the default 128-pixel height this is 25, the y of the first item row.
        topOffset = height / 5;
        try {
            this.owner = owner;
            owner.enterFullScreen(this);
            title = sTitle;
            // The thread is started here, but it repaints only after showNotify sets visible.
            thread.start();
            animFrame = 0;
            cursorImage = Image.createImage("/sign.png");
        } catch (Exception e) {
        }
    }

    /**
     * Each call draws one fire frame, centred horizontally, and advances menuState. A frame image
     * is loaded only when first needed, and the previous one is released, so at most one frame
     * stays cached between calls. From state 8 on, the call does nothing.
     */
    public final void drawMenu(Graphics graphics, int top) {
        try {
            switch (this.menuState) {
                case 1:
                    if (this.frames[0] == null) {
                        this.frames[0] = Image.createImage("/menu/fire/fire0.png");
                    }
                    // The first frame alone is drawn 10 pixels above top; with top -10 from paint
                    // that is y = -20.
                    graphics.drawImage(this.frames[0], (this.width - this.frames[0].getWidth()) / 2, top - 10, 0);
                    ++this.menuState;
                    break;
                case 2:
                    if (this.frames[1] == null) {
                        this.frames[1] = Image.createImage("/menu/fire/fire1.png");
                    }
                    graphics.drawImage(this.frames[1], (this.width - this.frames[1].getWidth()) / 2, top, 0);
                    ++this.menuState;
                    this.frames[0] = null;
                    break;
                case 3:
                    if (this.frames[2] == null) {
                        this.frames[2] = Image.createImage("/menu/fire/fire2.png");
                    }
                    graphics.drawImage(this.frames[2], (this.width - this.frames[2].getWidth()) / 2, top, 0);
                    ++this.menuState;
                    this.frames[1] = null;
                    break;
                case 4:
                    if (this.frames[3] == null) {
                        this.frames[3] = Image.createImage("/menu/fire/fire3.png");
                    }
                    graphics.drawImage(this.frames[3], (this.width - this.frames[3].getWidth()) / 2, top, 0);
                    ++this.menuState;
                    this.frames[2] = null;
                    break;
                case 5:
                    if (this.frames[4] == null) {
                        this.frames[4] = Image.createImage("/menu/fire/fire4.png");
                    }
                    graphics.drawImage(this.frames[4], (this.width - this.frames[4].getWidth()) / 2, top, 0);
                    this.frames[3] = null;
                    ++this.menuState;
                    break;
                case 6:
                    if (this.frames[5] == null) {
                        this.frames[5] = Image.createImage("/menu/fire/fire5.png");
                    }
                    graphics.drawImage(this.frames[5], (this.width - this.frames[5].getWidth()) / 2, top, 0);
                    this.frames[4] = null;
                    ++this.menuState;
                    break;
                // Frees the final frame and moves to state 8, which ends the animation and lets
                // paint show the title.
                case 7:
                    this.frames[5] = null;
                    ++this.menuState;
                    break;
            }
        } catch (Exception err) {
            System.out.println("err in msgMenu");
            err.printStackTrace();
        }
    }

    public final void paint(Graphics graphics) {
        // Clears the owner's transitioning flag on every paint of this screen.
        this.owner.transitioning = false;
        graphics.setFont(font);
        int drawIndex = 0;
        graphics.setColor(102, 85, 136);
        graphics.fillRect(0, 0, width, height);
        graphics.drawImage(owner.gameCanvas.smokeImage, 0, 0, Graphics.LEFT | Graphics.TOP);
        graphics.drawImage(owner.gameCanvas.smokeImage, 10, 0, Graphics.LEFT | Graphics.TOP);

        owner.gameCanvas.drawHud(graphics);
        // showNotify clears hudDrawn, so the fire and the item list stay hidden until the game
        // canvas sets it again.
        if (owner.gameCanvas.hudDrawn) {
            this.drawMenu(graphics, -10);
        }
        graphics.setColor(255, 255, 34);

        if (this.title != null) {
            // The title waits until the intro has reached state 8. The title "FORT at FIRE" is
            // drawn at fixed x 32; any other title is centred.
            if (this.menuState == 8) {
                if (this.title != null && this.title == "FORT at FIRE") {
                    graphics.drawString(this.title, 32, 3, 0);
                }
                else {
                    graphics.drawString(this.title, (this.width - font.stringWidth(this.title)) / 2, 1, 0);
                }
            }
        }

        if (this.itemCount <= 0) {
            graphics.drawString("No Data", (this.width - graphics.getFont().stringWidth("No Data")) / 2 + 1, this.topOffset, this.anchor);
        } else {

            if (owner.gameCanvas.hudDrawn) {
                int begin = this.firstVisible, end = this.lastVisible, itemX, itemY;
                // Rows are numbered from the top of the window, not from the item index. If
                // fontHeight were 12, the third visible row would sit at y = 25 + 2 * (12 + 3) =
                // 55.
                for (int x = begin; x <= end; ++x) {
                    if (this.selectedIndex == x) {


                        itemX = (width - graphics.getFont().stringWidth(items[x])) / 2;
                        itemY = this.topOffset + drawIndex * (this.fontHeight + this.lineSpacing);
                        // The cursor image goes 18 pixels left of the centred text, on the same
                        // row; the selected text is yellow, the others white.
                        graphics.drawImage(this.cursorImage, itemX - 18, itemY, anchor);
                        graphics.setColor(255, 255, 34);
                        graphics.drawString(this.items[x], itemX, itemY, anchor);
                    } else {
                        graphics.setColor(255, 255, 255);
                        graphics.drawString(this.items[x], (this.width - graphics.getFont().stringWidth(items[x])) / 2, this.topOffset + drawIndex * (this.fontHeight + this.lineSpacing), anchor);
                    }
                    drawIndex++;
                }
            }

        }


        graphics.setColor(0, 0, 0);
        // Soft-key images are drawn at the bottom corners: select on the left, and on the right
        // exit when the label is "Exit", otherwise back.
        if (leftCommand != null) {
            graphics.drawImage(owner.selectImage, 0, this.height - owner.selectImage.getHeight(), 0);
        }

        if (rightCommand != null) {

            if ((rightCommand.getLabel() == "Exit")) {
                graphics.drawImage(owner.exitImage, this.width - owner.exitImage.getWidth(), height - owner.exitImage.getHeight(), 0);


            } else {
                graphics.drawImage(owner.backImage, this.width - owner.backImage.getWidth(), height - owner.backImage.getHeight(), 0);
            }
        }

        // Drops the splash screen's image references so that memory can be reclaimed once the menu
        // is showing.
        if (owner.splashCanvas.background != null) {
            owner.splashCanvas.background = null;
        }
        if (owner.splashCanvas.logoImage != null) {
            owner.splashCanvas.logoImage = null;
        }
    }

    public final void run() {
        Thread thread = Thread.currentThread();
        // The loop ends when the thread field no longer refers to the running thread.
        while (thread == this.thread) {
            if (visible) {

                if (menuState == 8) {
                    if (animFrame < this.title.length() - 1) {
                        ++animFrame;
                    }
                }

                repaint();

                try {
                    synchronized (this) {
                        // Before the first paint moves menuState past 1 it ticks every 50 ms;
                        // after that, every 150 ms.
                        if (menuState > 1) {
                            Thread.sleep(150);
                        } else {
                            Thread.sleep(50);
                        }

                    }
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Clears whichever slot holds c; a command in neither slot is ignored.
     */
    public final void removeCommand(Command c) {
        if (c == leftCommand) {
            leftCommand = null;
        } else if (c == rightCommand) {
            rightCommand = null;
        }
    }

    /**
     * Slot 0 is the left command; any other n sets the right command.
     */
    public final void setCommand(Command c, int n) {
        if (n == 0) {
            leftCommand = c;
        } else {
            rightCommand = c;
        }
    }

    public final void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    /**
     * The icon is ignored; only the text is kept.
     */
    public final void addItem(String item, Image icon) {
        appendItem(item);
    }

    public final void appendItem(String item) {
        items[itemCount] = item;
        itemCount++;
        // Widens the window downward until it holds six rows, so the first six items appear
        // without scrolling.
        if ((lastVisible - firstVisible < visibleRows - 1) && (lastVisible < itemCount - 1)) {
            lastVisible++;
        }
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The second argument is ignored, and neither adjustScroll nor repaint is called, so the
     * visible window is not moved here.
     */
    public final void setSelectedIndex(int index, boolean selected) {
        selectedIndex = index;
    }

    public final int getItemCount() {
        return itemCount;
    }

    /**
     * Shifts later items down one slot and clears the freed last slot. Indexes at or past
     * itemCount are ignored.
     */
    public final void deleteItem(int index) {
        if (index < itemCount && itemCount > 0) {
            for (int i = index; i < itemCount - 1; i++) {
                items[i] = items[i + 1];
            }

            items[itemCount - 1] = null;
            itemCount--;
            // Steps the selection back only when it now points past the end, is not 0, and sits at
            // the bottom of the window. With 3 items, index 2 selected and shown, deleting 2
            // leaves 2 items and selects 1.
            if (selectedIndex >= itemCount && selectedIndex != 0 && lastVisible == selectedIndex) {
                selectedIndex--;
            }
            adjustScroll();
            repaint();
        }
    }

    /**
     * Resetting hudDrawn hides the fire and the item list until the game canvas redraws its HUD.
     */
    public final void showNotify() {
        try {
            owner.gameCanvas.hudDrawn = false;
            visible = true;
        } catch (Exception err) {
        }


    }

    /**
     * Stops the repaint loop's work and silences the owner's sounds.
     */
    public final void hideNotify() {
        visible = false;
        owner.stopSounds();
    }
}
