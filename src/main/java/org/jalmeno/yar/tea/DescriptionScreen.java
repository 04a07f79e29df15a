/*
 * Full-screen canvas that draws a fixed description image and offers a way back to the splash
 * screen. Where the microedition.platform property starts with the checked prefix, a Back command
 * does this. Elsewhere an on-screen back button does it, fed by the pointer handlers, and the
 * screen is redrawn after each event.
 */
package org.jalmeno.yar.tea;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 *
 * Screen which shows information about game.
 *
 */

public class DescriptionScreen extends GameCanvas implements CommandListener {

    private Image infoImage;

    private Button backButton;

    /**
     * Computed once when the canvas is built, so the button keeps this position even if the canvas
     * size changes later.
     */
    private int horizontalCenter = getWidth() / 2;
    private int verticalCenter = getHeight() / 2;

    public DescriptionScreen() {
        super(false);

        setFullScreenMode(true);

        infoImage = ImageLoader.loadImage("descriptionScreen.png");

        // The same prefix test is repeated in render and in every pointer handler. backButton is
        // only created in the else branch, so those guards keep it from being used while null.
        if (System.getProperty("microedition.platform").startsWith("Nokia501")) {
            Command backCommand = new Command("Back", Command.BACK, 1);
            this.addCommand(backCommand);
            this.setCommandListener(this);
        }
        else {
            initBackButton();
        }
    }

    private void initBackButton() {
        // Placed 120 pixels left of the centre and 162 below it; on a 240x400 canvas that is (0,
        // 362).
        backButton = new Button(true, "back.png", horizontalCenter - 120, verticalCenter + 162,
                new Listener() {
                    public void clicked(Button button) {
                        TagApplication.getInstance().viewSplashScreen();
                    }
                }
        );
    }

    protected void render() {
        Graphics g = getGraphics();

        g.drawImage(infoImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        if (!System.getProperty("microedition.platform").startsWith("Nokia501"))
            backButton.paint(g);

        flushGraphics();
    }

    protected void showNotify() {
        render();
    }

    protected void pointerPressed(int x, int y) {
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            backButton.pointerPressed(x, y);
            render();
        }
    }

    protected void pointerDragged(int x, int y) {
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            backButton.pointerDragged(x, y);
            render();
        }
    }

    protected void pointerReleased(int x, int y) {
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            backButton.pointerReleased(x, y);
            render();
        }
    }

    /**
     * Back is the only command added, so any command returns to the splash screen.
     */
    public void commandAction(Command command, Displayable displayable) {
        TagApplication.getInstance().viewSplashScreen();
    }
}
