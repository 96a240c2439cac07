import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts FortAtFire in MicroEmulator as the host does, and drives it as a player would. */
abstract class MidletDriver {
    /**
     * Soft keys and arrows use the negative codes the host sends; 50 to 54 are MIDP's KEY_NUM2 to
     * KEY_NUM6.
     */
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    static final int KEY2 = 50, KEY4 = 52, KEY5 = 53, KEY6 = 54;
    static FortAtFire midlet;

    /** Starts the MIDlet once in this JVM, with a record store that lives as long as the JVM. */
    static void start() {
        // The system class loader makes the MIDlet's class the test's own, so the cast below
        // works.
        Headless.main(new String[] {"--usesystemclassloader", "--rms", "memory", "FortAtFire"});
        midlet = (FortAtFire) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts the MIDlet anew on the same record store, as a phone does after it was ended, up to its menu. */
    static void restart() {
        // The static flag outlives the ended instance and is cleared so the new one starts.
        FortAtFire.isStartInstanceRunning = false;
        ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        midlet = (FortAtFire) MIDletBridge.getCurrentMIDlet();
        waitUntil("the main menu", () -> current() == midlet.menu);
    }

    /** What the record store holds now. */
    static SaveData saved() {
        // A fresh object, so the result reflects the store, not midlet.gameState.
        SaveData saved = new SaveData();
        saved.load();
        return saved;
    }

    /** Hands the keys to the host's display, which delivers them on its event thread. */
    static void press(int... keys) {
        for (int key : keys) {
            MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(key);
            // Gives the event thread time to handle each key before the next.
            pause(150);
        }
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after twenty seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting until " + what);
            }
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The main menu, shown and animated to its title. */
    static void startToMenu() {
        start();
        waitUntil("the main menu shows its title", () -> current() == midlet.menu && midlet.menu.menuState == 8);
    }

    static String[] menuItems() {
        // Copies only the used slots; the array holds up to maxItems.
        String[] items = new String[midlet.menu.itemCount];
        System.arraycopy(midlet.menu.items, 0, items, 0, items.length);
        return items;
    }
}
