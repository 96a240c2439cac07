/*
 * Checks that the third main-menu item toggles the sound flag and its label. The flag is saved,
 * read back after the MIDlet restarts, and can be toggled back on.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class SoundTest extends MidletDriver {
    @Test
    public void theSoundItemTogglesIsSavedAndIsReadBackOnTheNextStart() {
        startToMenu();
        press(DOWN, DOWN, LEFT_SOFT);
        assertTrue(midlet.gameState.soundMuted);
        assertArrayEquals(new String[] {"New Game", "Info", "Sound-OFF"}, menuItems());

        press(RIGHT_SOFT);
        waitUntil("the MIDlet ends", () -> MIDletBridge.getCurrentMIDlet() != midlet);
        // The restarted instance takes soundMuted from the record store, so the label reads
        // Sound-OFF.
        restart();
        assertTrue(midlet.gameState.soundMuted);
        assertEquals("Sound-OFF", menuItems()[2]);
        press(DOWN, DOWN, LEFT_SOFT);
        assertFalse(midlet.gameState.soundMuted);
        assertEquals("Sound-ON", menuItems()[2]);
    }
}
