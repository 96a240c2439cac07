/*
 * Checks that the right soft key in play saves a resumable game and brings up a menu led by
 * Resume. It checks that Resume continues play, and that after the MIDlet ends and restarts on the
 * same memory store, Resume is still offered and still works.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseResumeTest extends MidletDriver {
    @Test
    public void theRightSoftKeySavesTheGameAndResumeContinuesItAlsoAfterARestart() {
        startToMenu();
        press(LEFT_SOFT);
        waitUntil("the intro ends", () -> midlet.gameState.introDone);
        press(RIGHT_SOFT);
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertArrayEquals(new String[] {"Resume", "New Game", "Info", "Sound-ON"}, menuItems());
        SaveData saved = saved();
        assertTrue(saved.resumable);
        assertEquals(midlet.gameState.timeLeft, saved.timeLeft);
        resumeAndPlay();

        press(RIGHT_SOFT);
        // Waiting for four items makes sure the menu with Resume is showing before the next right
        // soft key ends the MIDlet.
        waitUntil("the main menu", () -> current() == midlet.menu && menuItems().length == 4);
        press(RIGHT_SOFT);
        waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // The in-memory record store outlives the MIDlet, so the restarted instance reads the
        // saved game.
        restart();
        assertEquals("Resume", menuItems()[0]);
        resumeAndPlay();
    }

    /**
     * Resuming skips the intro, so introDone must already be true, and the countdown moving shows
     * play goes on.
     */
    static void resumeAndPlay() {
        press(LEFT_SOFT);
        assertSame(midlet.gameCanvas, current());
        assertTrue("the saved game goes on where it was left", midlet.gameState.introDone);
        int timeLeft = midlet.gameState.timeLeft;
        waitUntil("the time left counts down", () -> midlet.gameState.timeLeft < timeLeft);
    }
}
