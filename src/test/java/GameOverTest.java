import static org.junit.Assert.*;

import org.junit.Test;

public class GameOverTest extends MidletDriver {
    @Test
    public void timeUpOrAllCastlesLostEndTheGameWithoutResume() {
        startToMenu();
        press(LEFT_SOFT);
        waitUntil("the intro ends", () -> midlet.gameState.cheatMode);
        midlet.gameState.ticks = 1;
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertEquals(0, midlet.gameState.ticks);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-ON"}, menuItems());

        press(LEFT_SOFT);
        waitUntil("the new game's intro ends", () -> midlet.gameState.cheatMode);
        int timeLeft = midlet.gameState.ticks;
        waitUntil("the time left counts down", () -> midlet.gameState.ticks < timeLeft);
        for (int i = 0; i < 4; i++) {
            midlet.gameState.achieved[i] = true; // every castle lost
        }
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-ON"}, menuItems());
    }
}
