/*
 * Checks both ways a game ends: the countdown reaching zero, and all four castles being lost.
 * After each, the main menu offers no Resume item, so the ended game cannot be continued.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest extends MidletDriver {
    @Test
    public void timeUpOrAllCastlesLostEndTheGameWithoutResume() {
        startToMenu();
        press(LEFT_SOFT);
        waitUntil("the intro ends", () -> midlet.gameState.introDone);
        // With one second left, the game's own countdown is what brings the time to zero.
        midlet.gameState.timeLeft = 1;
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertEquals(0, midlet.gameState.timeLeft);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-ON"}, menuItems());

        press(LEFT_SOFT);
        waitUntil("the new game's intro ends", () -> midlet.gameState.introDone);
        int timeLeft = midlet.gameState.timeLeft;
        // Waiting for a tick of the countdown makes sure play is running before the castles are
        // marked lost.
        waitUntil("the time left counts down", () -> midlet.gameState.timeLeft < timeLeft);
        for (int i = 0; i < 4; i++) {
            midlet.gameState.castleLost[i] = true; // every castle lost
        }
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-ON"}, menuItems());
    }
}
