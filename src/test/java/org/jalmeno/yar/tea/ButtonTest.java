/*
 * Feeds press, drag and release events to one Button and counts its Listener calls. JUnit builds a
 * new instance for each test, so each test starts with a fresh button and zero clicks.
 */
package org.jalmeno.yar.tea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 *
 * A 96x40 button at (10, 10): x = 10..105 and y = 10..49 are on it.
 *
 */

public class ButtonTest {

    private int clicks;

    private final Button button = new Button(true, "back.png", 10, 10, new Listener() {
        public void clicked(Button b) {
            clicks++;
        }
    });

    /**
     * Runs once before JUnit builds any test instance, so each button is made while the emulated
     * phone is already running.
     */
    @BeforeClass
    public static void startThePhone() {
        Phone.start();
    }

    private void click(int pressX, int pressY, int releaseX, int releaseY) {
        button.pointerPressed(pressX, pressY);
        button.pointerReleased(releaseX, releaseY);
    }

    @Test
    public void aClickNeedsThePressAndTheReleaseOnTheButton() {
        // A press on the top-left pixel and a release on the bottom-right one count as a click,
        // since both corners are inside.
        click(10, 10, 105, 49);
        assertEquals(1, clicks);
        // Each of these misses by one pixel at the press or at the release, so none of them
        // counts.
        click(106, 20, 50, 20);
        click(50, 9, 50, 20);
        click(50, 20, 106, 20);
        click(50, 20, 50, 50);
        assertEquals(1, clicks);

        // Dragging off the button and back before the release drops the click.
        button.pointerPressed(50, 20);
        button.pointerDragged(200, 20);
        button.pointerReleased(50, 20);
        assertEquals(1, clicks);
    }

    @Test
    public void aDisabledButtonIgnoresEvents() {
        button.disable();
        click(50, 20, 50, 20);
        assertEquals(0, clicks);
        button.enable();
        click(50, 20, 50, 20);
        assertEquals(1, clicks);
    }

    @Test
    public void aSelectableButtonTogglesOnEachClick() {
        click(50, 20, 50, 20);
        assertFalse(button.isSelected());
        button.setSelectable(true);
        click(50, 20, 50, 20);
        assertTrue(button.isSelected());
        click(50, 20, 50, 20);
        assertFalse(button.isSelected());
    }
}
