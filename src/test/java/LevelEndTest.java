/*
 * Plays three levels by clearing every tank slot. Each clear adds time left × 100 to the running
 * total, and the next stage starts. After the third, the main menu returns and the record store
 * holds the total as high score.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelEndTest extends MidletDriver {
    @Test
    public void eachClearedLevelScoresAndTheThirdEndsTheGameWithTheBestScoreSaved() {
        startToMenu();
        press(LEFT_SOFT);
        SaveData state = midlet.gameState;
        int score = 0;
        for (int level = 1; level <= 3; level++) {
            waitUntil("the intro ends", () -> state.introDone);
            assertSame("the level is played, not paused", midlet.gameCanvas, current());
            assertEquals(level, state.stage);
            // Marking all six slots cleared is enough to end the level, so no shots are needed.
            for (int i = 0; i < 6; i++) {
                state.slotCleared[i] = true; // every tank destroyed
            }
            waitUntil("the score shows", () -> state.totalScore > 0);
            // For example, 20 seconds left adds 2000 to the total carried from earlier levels.
            score += state.timeLeft * 100;
            assertEquals("time left x 100, plus what was carried", score, state.totalScore);
            if (level < 3) {
                int next = level + 1;
                waitUntil("the next level starts", () -> state.stage == next);
            }
        }
        waitUntil("the main menu", () -> current() == midlet.menu);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-ON"}, menuItems());
        // The saved high score equals the full three-level total, not just the last level's share.
        assertEquals(score, saved().highScore);
    }
}
