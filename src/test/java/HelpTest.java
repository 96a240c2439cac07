/*
 * Walks through every entry of the Help and Info menus. For each entry it opens the text screen,
 * compares the wrapped lines with the text resource, and returns with the left soft key to the
 * menu it came from. The shared helper also checks scrolling on the one text known to be longer
 * than the screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HelpTest extends MidletDriver {
    @Test
    public void everyHelpAndInfoEntryShowsItsTextAndBackReturnsToTheMenuAbove() {
        startToMenu();
        // DOWN then LEFT_SOFT opens Info from the main menu, and the same pair then opens Help,
        // its second item.
        press(DOWN, LEFT_SOFT, DOWN, LEFT_SOFT);
        assertArrayEquals(new String[] {"Theme", "To Play", "Keys", "Scoring"}, menuItems());
        String[][] help = {{"Theme", "Theme"}, {"To Play", "Toplay"}, {"Keys", "Keys"}, {"Scoring", "Scoring"}};
        for (int i = 0; i < help.length; i++) {
            // Pressing DOWN i times from the top only reaches entry i if the selection is back on
            // the first item after each text closes.
            for (int down = 0; down < i; down++) {
                press(DOWN);
            }
            showsItsText(help[i][0], help[i][1], "Help");
        }
        press(RIGHT_SOFT);
        assertEquals("Info", midlet.menu.title);
        press(DOWN, DOWN);
        showsItsText("About Us", "Aboutus", "Info");
        press(DOWN, DOWN, DOWN);
        showsItsText("Disclaimer", "Disclaimer", "Info");
    }

    /**
     * Opens the selected entry and checks it. The lines are joined and compared with the resource
     * value, so wrapping must neither drop nor add text apart from the surrounding spaces.
     */
    static void showsItsText(String title, String key, String menuAbove) {
        press(LEFT_SOFT);
        TextCanvas text = midlet.textCanvas;
        assertSame(text, current());
        assertEquals(title, text.title);
        String value = midlet.textResource.lookup(key);
        assertTrue(title + " has its text", value != null && value.length() > 20);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < text.lineCount; i++) {
            shown.append(text.lines[i]);
        }
        // Each wrapped line keeps its trailing space, so the joined text is trimmed before the
        // comparison.
        assertEquals(value, shown.toString().trim());
        if (key.equals("Toplay")) {
            assertTrue("the text is longer than the screen", text.visibleEnd < text.totalLines);
            // UP at the top leaves the offset at 0, and DOWN, DOWN, UP then nets one line of
            // scroll.
            press(UP);
            assertEquals(0, text.scrollOffset);
            press(DOWN, DOWN, UP);
            assertEquals(1, text.scrollOffset);
        }
        press(LEFT_SOFT);
        assertSame(midlet.menu, current());
        assertEquals(menuAbove, midlet.menu.title);
        pause(300);
    }
}
