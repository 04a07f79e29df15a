package org.jalmeno.yar.tea;

/**
 *
 * Simple listener interface
 *
 */

public interface Listener {
    /**
     * Called once per completed click, with the button that was clicked.
     */
    void clicked(Button button);
}
