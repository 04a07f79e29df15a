/*
 * Runs the whole MIDlet on the emulated phone and checks each user job end to end: the screens
 * reached, the tile moves, the clock, and the GameState and GameTimes record stores. Each test
 * calls Phone.start first, which clears the stores and may seed a saved game built by game(). The
 * helpers field and times read results back from the canvas and the stores, and timers counts
 * Timer threads to show that a game's clock has stopped.
 */
package org.jalmeno.yar.tea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 *
 * One test for each job of the game, clicked through the screens as a user does. Points are
 * those of the 240x400 screen: the main screen's buttons at x = 120, the field's cells 55 px
 * apart from (10, 90), the start overlay's margin at (7, 87), and so on.
 *
 */

public class JobsTest {

    /** The solved field, 16 cells with x outer and y inner, as TagCanvas saves it. */
    static final int[] SOLVED = {1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15, 4, 8, 12, 0};

    /** One slide from solved: the empty cell at (3, 2), tile 12 under it at (3, 3). */
    static final int[] NEAR = {1, 5, 9, 13, 2, 6, 10, 14, 3, 7, 11, 15, 4, 8, 0, 12};

    /**
     * Builds a saved-game record: one byte per cell, then the seconds as an 8-byte long, so 24
     * bytes for a full field. With no cells it is only the 8-byte time, which is the form of a
     * GameTimes record.
     */
    static byte[] game(int[] cells, long seconds) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < cells.length; i++) {
            out.writeByte(cells[i]);
        }
        out.writeLong(seconds);
        return bytes.toByteArray();
    }

    /**
     * Reads the 16 cells from the first bytes of the canvas state, in the same x-outer order as
     * SOLVED.
     */
    static int[] field(TagCanvas canvas) {
        byte[] state = canvas.getState();
        int[] cells = new int[16];
        for (int i = 0; i < 16; i++) {
            cells[i] = state[i];
        }
        return cells;
    }

    /**
     * Returns the stored best times in record-ID order 1..n, reading the long at the start of each
     * record; if the store does not exist there are no times.
     */
    static long[] times() throws Exception {
        if (!Arrays.asList(RecordStore.listRecordStores()).contains("GameTimes")) {
            return new long[0];
        }
        RecordStore store = RecordStore.openRecordStore("GameTimes", false);
        long[] times = new long[store.getNumRecords()];
        for (int i = 0; i < times.length; i++) {
            times[i] = new DataInputStream(new ByteArrayInputStream(store.getRecord(i + 1)))
                    .readLong();
        }
        store.closeRecordStore();
        return times;
    }

    /** Stores the time of a game won in the given seconds, as the victory does. */
    static RecordManager save(TagApplication app, long seconds) throws IOException {
        TagCanvas canvas = new TagCanvas(app);
        canvas.setState(game(SOLVED, seconds));
        RecordManager records = new RecordManager();
        records.saveCurGameTime(canvas);
        // The manager is returned so that tests can check its record count and its current time.
        return records;
    }

    /** Counts the threads that java.util.Timer names "Timer-n", once stopped ones have ended. */
    static int timers() throws InterruptedException {
        Thread.sleep(200);
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    /** Continues the saved game and clicks the start overlay beside the tiles. */
    static TagCanvas continueGame() {
        // The Continue button on the main screen opens the saved game's canvas.
        Phone.click(120, 230);
        Phone.click(7, 87);
        return (TagCanvas) Phone.current();
    }

    @Test
    public void startShowsTheMainScreenWithContinueDisabled() {
        Phone.start();
        assertTrue(Phone.current() instanceof MainScreen);
        // With no GameState record, Continue leaves the main screen showing.
        Phone.click(120, 230);
        assertTrue(Phone.current() instanceof MainScreen);
    }

    @Test
    public void newGameShufflesAndStartsTheClockOnTheOverlay() {
        Phone.start();
        // New Game shows the canvas with the field still solved; the restart button at (192, 340)
        // does nothing until the overlay starts the game.
        Phone.click(120, 184);
        TagCanvas canvas = (TagCanvas) Phone.current();
        assertArrayEquals(SOLVED, field(canvas));
        Phone.click(192, 340);
        assertSame(canvas, Phone.current());

        // Starting the game shuffles the field and starts the clock near zero; after that, restart
        // asks first.
        Phone.click(7, 87);
        assertFalse(Arrays.equals(SOLVED, field(canvas)));
        assertTrue(canvas.getElapsedSeconds() < 3);
        Phone.click(192, 340);
        assertTrue(Phone.current() instanceof Alert);
    }

    @Test
    public void aClickInTheEmptyCellsRowOrColumnSlidesTheTilesBetween() throws Exception {
        Phone.start(game(NEAR, 0));
        TagCanvas canvas = continueGame();
        // A cell's column is (x - 10) / 55 and its row is (y - 90) / 55, so (37, 227) is cell (0,
        // 2), in the empty cell's row: tiles 9, 10 and 11 each slide one step right, and the empty
        // cell ends at (0, 2).
        Phone.click(37, 227);
        assertArrayEquals(new int[] {1, 5, 0, 13, 2, 6, 9, 14, 3, 7, 10, 15, 4, 8, 11, 12},
                field(canvas));
        // (92, 172) is cell (1, 1), on neither line of the empty cell, and (37, 227) is now the
        // empty cell itself, so the field stays as it was.
        Phone.click(92, 172);
        Phone.click(37, 227);
        assertArrayEquals(new int[] {1, 5, 0, 13, 2, 6, 9, 14, 3, 7, 10, 15, 4, 8, 11, 12},
                field(canvas));
        // (37, 117) is cell (0, 0), in the empty cell's column, so tiles 1 and 5 slide down one
        // step.
        Phone.click(37, 117);
        assertArrayEquals(new int[] {0, 1, 5, 13, 2, 6, 9, 14, 3, 7, 10, 15, 4, 8, 11, 12},
                field(canvas));
    }

    @Test
    public void theSolvingSlideStoresTheTimeAndShowsTheVictoryScreen() throws Exception {
        Phone.start(game(NEAR, 42));
        TagCanvas canvas = continueGame();
        // (202, 282) is cell (3, 3): tile 12 slides up into (3, 2) and the field is solved.
        Phone.click(202, 282);
        assertTrue(Phone.current() instanceof VictoryScreen);
        assertTrue(canvas.isGameFinished());
        long time = canvas.getElapsedSeconds();
        // The clock resumes from the saved 42 s; up to 3 s more allows for the time the test takes
        // to run.
        assertTrue(time >= 42 && time < 45);
        // The win stores exactly that one time and deletes the saved game.
        assertArrayEquals(new long[] {time}, times());
        assertFalse(Arrays.asList(RecordStore.listRecordStores()).contains("GameState"));

        // After more than a second the reading is unchanged, so the clock stopped at the win.
        Thread.sleep(1100);
        assertEquals(time, canvas.getElapsedSeconds());
        // The victory screen's button at (192, 330) opens a game canvas.
        Phone.click(192, 330);
        assertTrue(Phone.current() instanceof TagCanvas);
    }

    @Test
    public void bestTimesKeepTheFiveFastestInOrder() throws Exception {
        TagApplication app = Phone.start();
        long[] results = {50, 30, 40, 20, 60};
        for (int i = 0; i < results.length; i++) {
            // Each save adds one record while fewer than five are stored.
            assertEquals(i + 1, save(app, results[i]).getNumOfRecords());
        }
        // Times are kept fastest first, whatever order they were saved in.
        assertArrayEquals(new long[] {20, 30, 40, 50, 60}, times());
        // A sixth, faster time pushes out the slowest one (60), and the count stays at 5.
        assertEquals(5, save(app, 10).getNumOfRecords());
        assertArrayEquals(new long[] {10, 20, 30, 40, 50}, times());
    }

    @Test
    public void recordsAreClearedOnlyAfterYes() throws Exception {
        Phone.start();
        // (120, 276) opens the records screen; with nothing stored, the button at (192, 320) asks
        // nothing.
        Phone.click(120, 276);
        assertTrue(Phone.current() instanceof RecordsScreen);
        Phone.click(192, 320);
        assertTrue(Phone.current() instanceof RecordsScreen);

        // Adds a 75 s time directly, since game() with no cells gives only its 8-byte long. Back
        // at (48, 320) and reopening then show the screen with this record.
        RecordStore store = RecordStore.openRecordStore("GameTimes", true);
        store.addRecord(game(new int[0], 75), 0, 8);
        store.closeRecordStore();
        Phone.click(48, 320);
        Phone.click(120, 276);
        Phone.click(192, 320);
        assertTrue(Phone.current() instanceof Alert);
        // No keeps the record.
        Phone.softKey("No");
        assertTrue(Phone.current() instanceof RecordsScreen);
        assertArrayEquals(new long[] {75}, times());

        Phone.click(192, 320);
        // Yes empties the store; a further click with nothing stored again asks nothing.
        Phone.softKey("Yes");
        assertTrue(Phone.current() instanceof RecordsScreen);
        assertArrayEquals(new long[0], times());
        Phone.click(192, 320);
        assertTrue(Phone.current() instanceof RecordsScreen);
    }

    @Test
    public void continueRestoresTheFieldAndTheClockWithoutShuffling() throws Exception {
        Phone.start(game(NEAR, 100));
        Phone.click(120, 230);
        // The overlay over the spot of tile 8, in the empty cell's column: no tile moves.
        Phone.click(202, 172);
        TagCanvas canvas = (TagCanvas) Phone.current();
        // Continue restores NEAR exactly as saved, with no shuffle, and the clock resumes from 100
        // s.
        assertArrayEquals(NEAR, field(canvas));
        long time = canvas.getElapsedSeconds();
        assertTrue(time >= 100 && time < 103);

        // Leaving with Back and Yes writes the game again, with its time after the 16 cell bytes.
        Phone.click(48, 340);
        Phone.softKey("Yes");
        RecordStore store = RecordStore.openRecordStore("GameState", false);
        byte[] saved = store.getRecord(1);
        store.closeRecordStore();
        assertTrue(new DataInputStream(new ByteArrayInputStream(saved, 16, 8)).readLong() >= 100);
        assertArrayEquals(NEAR, field(continueGame()));
    }

    @Test
    public void restartAsksAndStartsANewGameOnlyAfterYes() throws Exception {
        Phone.start();
        Phone.click(120, 184);
        Phone.click(7, 87);
        TagCanvas canvas = (TagCanvas) Phone.current();
        int[] shuffled = field(canvas);
        // No keeps the same canvas and its shuffled field.
        Phone.click(192, 340);
        Phone.softKey("No");
        assertSame(canvas, Phone.current());
        assertArrayEquals(shuffled, field(canvas));

        // Yes stops the old game's timer thread and opens a fresh, unshuffled canvas.
        int timers = timers();
        Phone.click(192, 340);
        Phone.softKey("Yes");
        assertEquals(timers - 1, timers());
        assertNotSame(canvas, Phone.current());
        assertArrayEquals(SOLVED, field((TagCanvas) Phone.current()));
    }

    @Test
    public void backAsksAndLeavesTheGameOnlyAfterYes() throws Exception {
        Phone.start();
        Phone.click(120, 184);
        Phone.click(7, 87);
        TagCanvas canvas = (TagCanvas) Phone.current();
        // (48, 340) is the game's Back button, and it asks before leaving.
        Phone.click(48, 340);
        assertTrue(Phone.current() instanceof Alert);
        Phone.softKey("No");
        assertSame(canvas, Phone.current());

        // The shuffled field is kept to compare with after the game is left and continued.
        int[] shuffled = field(canvas);
        int timers = timers();
        Phone.click(48, 340);
        Phone.softKey("Yes");
        // Yes stops the game's timer and returns to the main screen.
        assertEquals(timers - 1, timers());
        assertTrue(Phone.current() instanceof MainScreen);
        // A new game left before its start keeps the saved one.
        Phone.click(120, 184);
        Phone.click(48, 340);
        Phone.softKey("Yes");
        Phone.click(120, 230);
        assertArrayEquals(shuffled, field((TagCanvas) Phone.current()));
    }

    @Test
    public void aboutShowsTheDescriptionAndItsBackReturns() {
        Phone.start();
        // (120, 322) opens the description, and (48, 372) is its Back button.
        Phone.click(120, 322);
        assertTrue(Phone.current() instanceof DescriptionScreen);
        Phone.click(48, 372);
        assertTrue(Phone.current() instanceof MainScreen);
    }

    @Test
    public void exitAsksAndDestroysTheMidletOnlyAfterYes() {
        TagApplication app = Phone.start();
        // (120, 368) is Exit on the main screen; answering No leaves the MIDlet running.
        Phone.click(120, 368);
        assertTrue(Phone.current() instanceof Alert);
        Phone.softKey("No");
        assertTrue(Phone.current() instanceof MainScreen);
        assertFalse(app.isClosed());

        Phone.click(120, 368);
        Phone.softKey("Yes");
        assertTrue(app.isClosed());
    }

    @Test
    public void onTheAsha501SoftKeysReplaceTheBackAndExitButtons() throws Exception {
        // With this platform string set, each on-screen Back or Exit button tried below does
        // nothing, and a soft key does its job instead. The old value is put back in finally.
        String platform = System.getProperty("microedition.platform");
        System.setProperty("microedition.platform", "Nokia501/14.0.4");
        try {
            // The saved NEAR game lets continueGame reach the canvas later in this test.
            Phone.start(game(NEAR, 0));
            Phone.click(120, 368);
            assertTrue(Phone.current() instanceof MainScreen);
            Phone.softKey("Exit");
            assertTrue(Phone.current() instanceof Alert);
            Phone.softKey("No");

            Phone.click(120, 276);
            Phone.click(48, 320);
            assertTrue(Phone.current() instanceof RecordsScreen);
            Phone.softKey("Exit");
            assertTrue(Phone.current() instanceof MainScreen);

            Phone.click(120, 322);
            Phone.click(48, 372);
            assertTrue(Phone.current() instanceof DescriptionScreen);
            Phone.softKey("Back");
            assertTrue(Phone.current() instanceof MainScreen);

            continueGame();
            Phone.click(48, 340);
            assertTrue(Phone.current() instanceof TagCanvas);
            Phone.softKey("Back");
            assertTrue(Phone.current() instanceof Alert);
            Phone.softKey("No");
            // The solving slide still works here; only the victory screen's button at (48, 330)
            // gives way to the Back soft key.
            Phone.click(202, 282);
            assertTrue(Phone.current() instanceof VictoryScreen);
            Phone.click(48, 330);
            assertTrue(Phone.current() instanceof VictoryScreen);
            Phone.softKey("Back");
            assertTrue(Phone.current() instanceof MainScreen);
        } finally {
            System.setProperty("microedition.platform", platform);
        }
    }
}
