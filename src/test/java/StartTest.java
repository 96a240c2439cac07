/*
 * Checks that startApp builds the game canvas and shows the splash screen, which then gives way to
 * the animated main menu with its title and three items.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest extends MidletDriver {
    @Test
    public void theSplashGivesWayToTheMainMenu() {
        start();
        // gameCanvas being set already shows that constructorMainApp ran during start, before the
        // splash is checked.
        assertNotNull("startApp ran through the ad stand-in into constructorMainApp", midlet.gameCanvas);
        assertSame(midlet.splashCanvas, current());
        waitUntil("the main menu shows its title", () -> current() == midlet.menu && midlet.menu.menuState == 8);
        assertEquals("FORT at FIRE", midlet.menu.title);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-ON"}, menuItems());
    }
}
