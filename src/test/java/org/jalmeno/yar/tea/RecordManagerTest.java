/*
 * Checks the best-times list of RecordManager through JobsTest.save, which stores a won game's
 * time.
 */
package org.jalmeno.yar.tea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RecordManagerTest {

    @Test
    public void aTimeNoFasterThanTheFifthIsNotStored() throws Exception {
        TagApplication app = Phone.start();
        // After 30, 10, 50, 20 and 40 the list is 10..50. The second 50 ties the fifth time and is
        // not added, and 70 is slower, yet the manager still reports 70 as the current time and a
        // count of 5.
        long[] results = {30, 10, 50, 20, 40, 50};
        for (int i = 0; i < results.length; i++) {
            JobsTest.save(app, results[i]);
        }
        RecordManager records = JobsTest.save(app, 70);
        assertArrayEquals(new long[] {10, 20, 30, 40, 50}, JobsTest.times());
        assertEquals(5, records.getNumOfRecords());
        assertEquals(70, records.getCurGameTime());
    }

    @Test
    public void oneManagerStoresEveryTimeItSaves() throws Exception {
        TagApplication app = Phone.start();
        RecordManager records = JobsTest.save(app, 30);
        TagCanvas canvas = new TagCanvas(app);
        canvas.setState(JobsTest.game(JobsTest.SOLVED, 20));
        records.saveCurGameTime(canvas);
        assertArrayEquals(new long[] {20, 30}, JobsTest.times());
    }
}
