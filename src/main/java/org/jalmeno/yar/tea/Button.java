/*
 * Draws an image button and turns raw pointer events into click callbacks. A screen forwards each
 * press, drag and release to the button. pointerPressed and pointerDragged record whether the
 * point lies inside the bounding box. pointerReleased fires the Listener only when that flag is
 * set and the release also lands inside, first toggling the selected state for selectable buttons.
 * paint picks one of three images from the enabled, pressed and selected flags.
 */
package org.jalmeno.yar.tea;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 *
 * Simple button.
 *
 */

public class Button {

    private final Image pressedImg;
    private final Image unpressedImg;
    private final Image disabledImg;

    /**
     * The position comes from the constructor, and the width and height come from the unpressed
     * image, so hit testing matches that image's size.
     */
    private Rectangle boundingBox;

    private boolean pressed;
    private boolean enabled = true;
    /**
     * Decides whether a completed click toggles selected. The constructor's isSelectable argument
     * only picks the image set and leaves this false until setSelectable or select is called.
     */
    private boolean selectable;
    private boolean selected;

    private final Listener listener;

    public Button(boolean isSelectable, String imageUrl, int positionX, int positionY,
                  Listener listener) {
        this.listener = listener;
        // Selectable buttons load three files: for "ok.png" these are "ok.png", "pressed_ok.png"
        // and "na_ok.png". Otherwise one file is loaded three times, so every state looks the
        // same.
        if (isSelectable) {
            unpressedImg = ImageLoader.loadImage(imageUrl);
            pressedImg = ImageLoader.loadImage("pressed_" + imageUrl);
            disabledImg = ImageLoader.loadImage("na_" + imageUrl);
        }
        else { // if button isn't selectable, i.e. only one mode is used
            unpressedImg = ImageLoader.loadImage(imageUrl);
            pressedImg = ImageLoader.loadImage(imageUrl);
            disabledImg = ImageLoader.loadImage(imageUrl);
        }

        boundingBox = new Rectangle(positionX, positionY, unpressedImg.getWidth(),
                unpressedImg.getHeight());
    }

    public void paint(Graphics g) {
        // Disabled wins over pressed or selected, so a button that is both selected and disabled
        // draws its disabled image.
        if (!enabled)
            g.drawImage(disabledImg, boundingBox.getX(), boundingBox.getY(),
                    Graphics.TOP | Graphics.LEFT);
        else if (pressed || selected)
            g.drawImage(pressedImg, boundingBox.getX(), boundingBox.getY(),
                    Graphics.TOP | Graphics.LEFT);
        else
            g.drawImage(unpressedImg, boundingBox.getX(), boundingBox.getY(),
                    Graphics.TOP | Graphics.LEFT);
    }

    public void setPosition(int x, int y) {
        boundingBox.setX(x);
        boundingBox.setY(y);
    }

    public void pointerPressed(int x, int y) {
        if (!enabled)
            return;

        // Ignored while disabled. A press outside the box clears any earlier pressed flag.
        pressed = contains(x , y);
    }

    public void pointerDragged(int x, int y) {
        // Dragging re-tests the point, so sliding off the button drops the pressed look and
        // sliding back restores it.
        pointerPressed(x, y);
    }

    public void pointerReleased (int x, int y) {
        if (!enabled)
            return;

        // A click needs both the last press or drag and the release to be inside the box. Whenever
        // the button is enabled, pressed is cleared afterwards.
        if (pressed) {
            if (contains(x, y)) {
                if (selectable)
                    selected = !selected;

                listener.clicked(this);
            }
        }

        pressed = false;
    }

    public boolean contains(int x, int y) {
        return boundingBox.contains(x, y);
    }

    public int getWidth() {
        return boundingBox.getWidth();
    }

    public int getHeight() {
        return boundingBox.getHeight();
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getX() {
        return boundingBox.getX();
    }

    public void setX(int x) {
        boundingBox.setX(x);
    }

    public int getY() {
        return boundingBox.getY();
    }

    public void setY(int y) {
        boundingBox.setY(y);
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelected() {
        return selected;
    }

    public void select() {
        // Also makes the button selectable, so a later click toggles it off.
        selectable = true;
        selected = true;
    }

    public void deselect() {
        selected = false;
    }

    protected boolean isPressed() {
        return pressed;
    }

    protected void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    protected Image getDisabledImage() {
        return disabledImg;
    }

    protected Image getPressedImage() {
        return pressedImg;
    }

    protected Image getUnpressedImage() {
        return unpressedImg;
    }
}
