/*
 * Unit-level checks run inside one started host: SaveData's records, TextResource's parsing,
 * TextCanvas's wrapping, MenuCanvas's selection and deletion, and RangeRandom's bounds.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class RulesTest extends MidletDriver {
    /**
     * The record store and fonts need the host running, so the MIDlet is started once before the
     * tests.
     */
    @BeforeClass
    public static void startTheHost() {
        start();
    }

    @Test
    public void saveDataWritesDefaultsOnAFirstRunThenOverwritesItsRecordsAndReadsThemBack() throws Exception {
        // Deleting the store forces load down its first-run path.
        RecordStore.deleteRecordStore("FortAtFire");
        SaveData data = new SaveData();
        // Setting resumable before the load shows that load resets it to false.
        data.resumable = true;
        data.load();
        assertFalse("a first run has no game to resume", data.resumable);
        // A first run writes four records.
        assertEquals(4, records());

        data.soundMuted = true;
        data.resumable = true;
        data.highScore = 3100;
        data.stage = 3;
        data.timeLeft = 12;
        data.introDone = true;
        data.slotY[5] = -7;
        data.slotCleared[5] = true;
        data.castleLost[3] = true;
        data.save();
        // Saving twice must leave four records, which shows save overwrites in place.
        data.highScore = 3200;
        data.save();
        assertEquals("the records are overwritten, not added", 4, records());

        SaveData read = new SaveData();
        read.load();
        assertTrue(read.soundMuted);
        assertTrue(read.resumable);
        assertEquals(3200, read.highScore);
        assertEquals(3, read.stage);
        assertEquals(12, read.timeLeft);
        assertTrue(read.introDone);
        assertEquals(-7, read.slotY[5]);
        assertTrue(read.slotCleared[5]);
        assertTrue(read.castleLost[3]);

        // A store holding only three one-byte records lacks the game's fourth record, and save
        // must add it.
        RecordStore.deleteRecordStore("FortAtFire");
        RecordStore store = RecordStore.openRecordStore("FortAtFire", true);
        for (int i = 0; i < 3; i++) {
            store.addRecord(new byte[] {1}, 0, 1);
        }
        store.closeRecordStore();
        read.save();
        assertEquals("a store left without the game's record gets it", 4, records());
        assertEquals(3200, saved().highScore);
    }

    /**
     * Opens without creating, so it counts records only in a store that already exists.
     */
    static int records() throws Exception {
        RecordStore store = RecordStore.openRecordStore("FortAtFire", false);
        int n = store.getNumRecords();
        store.closeRecordStore();
        return n;
    }

    @Test
    public void textResourceReadsKeysUpToTheColonAndValuesWithoutLineBreaks() {
        // The entries resource tests several rules. Keys are matched regardless of case. A key
        // runs up to the colon. Line breaks inside a value are dropped, so "a value" and "on two
        // lines" join with no space. Accented characters are read intact.
        TextResource text = new TextResource("/entries.txt");
        assertEquals("a valueon two lines", text.lookup("first key"));
        assertEquals("a valueon two lines", text.lookup("FIRST KEY"));
        assertEquals("no colon: the line ends the key", text.lookup("second"));
        assertEquals("end", text.lookup("Last"));
        assertEquals("caf\u00e9 d\u00e9j\u00e0 vu", text.lookup("accents"));
        assertNull("an entry without a key is left out", text.lookup(""));
        assertNull(text.lookup("Lines before the first entry are left out."));
        // A missing resource gives null lookups instead of throwing.
        assertNull(new TextResource("/missing.txt").lookup("first key"));
    }

    @Test
    public void textCanvasWrapsAtSpacesSplitsLongWordsAndBreaksAtNewLines() {
        TextCanvas canvas = new TextCanvas(midlet, "", null);
        String text = "The quick brown fox jumps over the lazy dog and keeps running to the end of the road. "
            + "Antidisestablishmentarianismandmore words\nnew line";
        canvas.setText(text);
        // Every trimmed line must fit within the text width less one "M" and a 10-pixel margin.
        int max = canvas.textWidth - canvas.font.stringWidth("M") - 10;
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < canvas.lineCount; i++) {
            assertTrue(canvas.lines[i], canvas.font.stringWidth(canvas.lines[i].trim()) <= max);
            joined.append(canvas.lines[i]);
        }
        // Each line keeps its breaking space, the newline forces a break without appearing, and
        // the last line also ends with a space.
        assertEquals(text.replace("\n", "") + " ", joined.toString());
        assertEquals("The quick brown fox ", canvas.lines[0]);
        assertEquals("new line ", canvas.lines[canvas.lineCount - 1]);
        assertEquals(canvas.lineCount, canvas.totalLines);
        assertEquals(0, canvas.scrollOffset);
    }

    @Test
    public void menuSelectionWrapsAroundScrollsItsWindowAndFollowsDeletedItems() {
        MenuCanvas menu = new MenuCanvas(midlet, "Menu", null, null);
        for (int i = 0; i < 8; i++) {
            menu.appendItem("item" + i);
        }
        // Eight items with lastVisible 5 means six rows show, items 0 to 5.
        assertEquals(5, menu.lastVisible);
        // UP from item 0 wraps to item 7, and the window shifts to show items 2 to 7.
        menu.keyPressed(UP);
        assertEquals(7, menu.selectedIndex);
        assertEquals(2, menu.firstVisible);
        assertEquals(7, menu.lastVisible);
        // DOWN from the last item wraps to the first, and the window returns to the top.
        menu.keyPressed(DOWN);
        assertEquals(0, menu.selectedIndex);
        assertEquals(0, menu.firstVisible);

        menu.keyPressed(UP);
        menu.deleteItem(7);
        assertEquals(7, menu.itemCount);
        assertEquals("the selection moves up from a deleted last item", 6, menu.selectedIndex);
        // Deleting item 0 shifts the rest up a place, clears the freed last slot, and moves the
        // selection from 6 to 5 so it stays on the same item.
        menu.deleteItem(0);
        assertEquals(6, menu.itemCount);
        assertEquals("item1", menu.items[0]);
        assertEquals("item6", menu.items[5]);
        assertNull(menu.items[6]);
        assertEquals(5, menu.selectedIndex);

        while (menu.itemCount < menu.maxItems) {
            menu.appendItem("more");
        }
        // Filling to maxItems and then deleting leaves 19 items, so a full menu holds 20, and its
        // last slot is cleared.
        menu.deleteItem(0);
        assertEquals("a full menu deletes too", 19, menu.itemCount);
        assertNull(menu.items[19]);
    }

    /**
     * The timeout fails the test instead of hanging if nextInRange never returns.
     */
    @Test(timeout = 10000)
    public void rangeRandomGivesNumbersWithinItsRangeAlsoAbove127() {
        RangeRandom random = new RangeRandom();
        for (int i = 0; i < 50; i++) {
            // Both bounds are inclusive, since 200 and 203 are accepted.
            int n = random.nextInRange(200, 203);
            assertTrue(n + "", n >= 200 && n <= 203);
        }
    }
}
