/*
 * Checks that a new game opens the game canvas at stage 1 with the intro first. After the intro
 * the first tank's y grows and the time left counts down.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class NewGameTest extends MidletDriver {
    @Test
    public void theGameStartsAtLevelOneAndAfterTheIntroTheTanksComeOnAndTheTimeCounts() {
        startToMenu();
        press(LEFT_SOFT);
        assertSame(midlet.gameCanvas, current());
        SaveData state = midlet.gameState;
        assertEquals(1, state.stage);
        assertFalse("the intro shows first", state.introDone);
        waitUntil("the intro ends", () -> state.introDone);
        int tankY = state.slotY[0];
        waitUntil("the first tank comes on", () -> state.slotY[0] > tankY);
        // The time dropping below 35 shows the countdown is running.
        waitUntil("the time left counts down", () -> state.timeLeft < 35);
    }
}
