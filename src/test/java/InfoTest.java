/*
 * Checks the Info menu's items, that High Score shows the best score held in memory, and that two
 * backs lead to the Info menu and then to the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class InfoTest extends MidletDriver {
    @Test
    public void highScoreShowsTheBestScoreSavedAndBackReturnsToTheMainMenu() {
        startToMenu();
        midlet.gameState.highScore = 4200; // the best score of an earlier game
        press(DOWN, LEFT_SOFT);
        assertEquals("Info", midlet.menu.title);
        assertArrayEquals(new String[] {"High Score", "Help", "About Us", "Disclaimer"}, menuItems());
        press(LEFT_SOFT);
        assertSame(midlet.textCanvas, current());
        assertEquals("High Score", midlet.textCanvas.title);
        // The score is the canvas's first line, trimmed of the space that wrapping leaves after
        // it.
        assertEquals("4200", midlet.textCanvas.lines[0].trim());

        press(LEFT_SOFT);
        assertSame(midlet.menu, current());
        assertEquals("Info", midlet.menu.title);
        pause(500);
        press(RIGHT_SOFT);
        assertEquals("FORT at FIRE", midlet.menu.title);
        assertEquals("New Game", menuItems()[0]);
    }
}
