/*
 * Drives one shot through the game canvas. Digit and arrow keys choose the castle and the tank
 * slot, the power bar is set so the shot's range is known, and the tank is placed where the shot
 * lands so it gets destroyed.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayingTest extends MidletDriver {
    @Test
    public void theKeysChooseCastleAndTankAndAShotThatLandsDestroysTheTank() {
        startToMenu();
        press(LEFT_SOFT);
        SaveData state = midlet.gameState;
        waitUntil("the intro ends", () -> state.introDone);
        // Forcing the tick count brings all of the level's tanks on without waiting.
        state.tickCount = 311; // every tank of the level is on

        // KEY2 targets castle 1, and UP moves the target to castle 2 and clears castle 1.
        press(KEY2);
        assertTrue(midlet.gameCanvas.targeted[1]);
        press(UP);
        assertTrue(midlet.gameCanvas.targeted[2]);
        assertFalse(midlet.gameCanvas.targeted[1]);

        // RIGHT goes from slot 0 to 1 and KEY6 to 3, then LEFT goes back to 1 and KEY4 to 0.
        press(RIGHT);
        assertEquals(1, state.selectedSlot);
        press(KEY6);
        assertEquals(3, state.selectedSlot);
        press(LEFT);
        assertEquals(1, state.selectedSlot);
        press(KEY4);
        assertEquals(0, state.selectedSlot);

        state.powerBarY = 95; // the power bar in its middle band, for a few ticks more
        state.powerBarTicks = 1;
        press(KEY5);
        waitUntil("the shot takes its range", () -> state.rangeSet);
        assertEquals("the shot leaves the chosen castle", 70, state.shotY);
        assertEquals("the middle band reaches half-way", 35, state.shotRange);
        // With shotY 70 and range 35: (35 + 4) / 5 * 5 = 35, so the shot lands at 70 − 35 = 35 and
        // the tank is put at 30.
        int landing = state.shotY - (state.shotRange + 4) / 5 * 5;
        state.slotY[0] = landing - 5; // the tank stands where the shot lands
        waitUntil("the tank is destroyed", () -> state.slotCleared[0]);
        assertFalse(state.shotFlying);
        assertFalse("no castle is lost", state.castleLost[0]);
    }
}
