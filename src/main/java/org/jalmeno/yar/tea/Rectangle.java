package org.jalmeno.yar.tea;

/**
 *
 * Rectangular area of a button on the screen.
 *
 */

public class Rectangle {

    private int x;
    private int y;
    private final int width;
    private final int height;

    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The left and top edges are inside, the right and bottom edges are not, so a 55 px wide area
     * at x = 10 holds x = 10..64.
     */
    public boolean contains(int x, int y) {
        return x >= this.x && x < this.x + width && y >= this.y && y < this.y + height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
