/*
 * Checks that the right soft key on the main menu writes the high score, changed only in memory,
 * to the record store as the MIDlet ends.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends MidletDriver {
    @Test
    public void theRightSoftKeyOnTheMainMenuSavesAndEndsTheMIDlet() {
        startToMenu();
        midlet.gameState.highScore = 900; // not saved yet
        press(RIGHT_SOFT);
        // The MIDlet counts as ended once the bridge no longer returns this instance as its
        // current MIDlet.
        waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertEquals(900, saved().highScore);
    }
}
