/*
 * Moves tiles through TagGameEngine directly, with no screens, and reads its field with cells,
 * which uses the same x-outer order as JobsTest.SOLVED.
 */
package org.jalmeno.yar.tea;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class TagGameEngineTest {

    static int[] cells(TagGameEngine game) {
        int[] cells = new int[16];
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 4; y++) {
                cells[x * 4 + y] = game.getTag(x, y);
            }
        }
        return cells;
    }

    @Test
    public void aMoveSlidesEveryTileBetweenTheClickAndTheEmptyCellInAllFourDirections() {
        // A new engine starts solved, with the empty cell at (3, 3). These moves carry it to (0,
        // 3), (0, 0), (3, 0) and back to (3, 3), sliding a row right, a column down, a row left
        // and a column up.
        TagGameEngine game = new TagGameEngine();
        assertTrue(game.move(0, 3));
        assertTrue(game.move(0, 0));
        assertTrue(game.move(3, 0));
        assertTrue(game.move(3, 3));
        assertArrayEquals(new int[] {2, 1, 5, 9, 3, 6, 10, 13, 4, 7, 11, 14, 8, 12, 15, 0},
                cells(game));
        assertFalse(game.checkGameOver());
    }

    @Test
    public void aClickOffTheEmptyCellsLinesOrOnItChangesNothing() {
        TagGameEngine game = new TagGameEngine();
        // (1, 1) lies on neither line of the empty cell and (3, 3) is the empty cell, so both
        // moves return false.
        assertFalse(game.move(1, 1));
        assertFalse(game.move(3, 3));
        assertArrayEquals(JobsTest.SOLVED, cells(game));
        assertTrue(game.checkGameOver());

        assertTrue(game.move(3, 2));
        assertFalse(game.checkGameOver());
        assertTrue(game.move(3, 3));
        assertTrue(game.checkGameOver());
    }

    @Test
    public void aShuffleKeepsEachTileOnce() {
        TagGameEngine game = new TagGameEngine();
        game.shuffleTags();
        int[] cells = cells(game);
        Arrays.sort(cells);
        for (int i = 0; i < 16; i++) {
            assertTrue(cells[i] == i);
        }
    }
}
