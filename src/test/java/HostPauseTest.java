/*
 * Checks that when the host pauses the MIDlet during play, the game returns to the main menu with
 * Resume first. The record store must also hold a resumable game that was saved after its intro.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HostPauseTest extends MidletDriver {
    @Test
    public void theHostPausingTheMIDletDuringPlayReturnsToTheMenuWithTheGameSaved() {
        startToMenu();
        press(LEFT_SOFT);
        waitUntil("the intro ends", () -> midlet.gameState.introDone);
        // Calls pauseApp directly, the same way the host does when it pauses the MIDlet.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertEquals("Resume", menuItems()[0]);
        waitUntil("the game is saved", () -> saved().resumable);
        assertTrue("the level is saved in play", saved().introDone);
    }
}
