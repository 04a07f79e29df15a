/*
 * Main menu canvas that draws a background and logo, then up to five image buttons whose listeners
 * ask the TagApplication instance to switch views. Exit is a menu command on platforms whose
 * microedition.platform starts with the checked prefix, and an exit button elsewhere. Every
 * pointer event goes to all buttons, each of which tests it against its own box, and the screen is
 * then redrawn so pressed images show at once. Continue starts disabled when the GameState record
 * store holds no records.
 */
package org.jalmeno.yar.tea;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * The Main screen of the app which allows navigate over different modes, or create a new game.
 *
 */

public class MainScreen extends GameCanvas implements CommandListener {

    private Image infoImage;
    private Image logoImage;

    private Button newGameButton;
    private Button exitButton;
    private Button continueButton;
    private Button recordsButton;
    private Button aboutButton;

    /**
     * Computed once as the object is built; every button position is offset from these.
     */
    private int horizontalCenter = getWidth() / 2;
    private int verticalCenter = getHeight() / 2;

    public MainScreen() {
        super(false);

        setFullScreenMode(true);

        infoImage = ImageLoader.loadImage("main_screen.png");
        logoImage = ImageLoader.loadImage("logo1.png");

        // All buttons are created here, before any render or pointer call, because those methods
        // use them without null checks.
        initNgButton();

        if (System.getProperty("microedition.platform").startsWith("Nokia501")) {
            //Nokia501 platforms get an "Exit" command instead of an exit button
            Command exitCommand = new Command("Exit", Command.EXIT, 1);
            this.addCommand(exitCommand);
            this.setCommandListener(this);
        }
        else{
            initExitButton();
        }

        initContButton();

        initRecButton();

        initAboutButton();
    }

    public void initNgButton(){
        // All buttons share x = centre - 92 and sit 46 pixels apart from the vertical centre: new
        // game -26, continue +20, records +66, about +112, exit +158.
        newGameButton = new Button(true, "ng.png", horizontalCenter - 92, verticalCenter - 26,
                new Listener() {
                    public void clicked(Button button) {
                        TagApplication.getInstance().viewTagCanvas();
                    }
                }
        );
    }

    public void initExitButton(){
        exitButton = new Button(true, "exit.png", horizontalCenter - 92, verticalCenter + 158,
                new Listener() {
                    public void clicked(Button button) {
                        TagApplication.getInstance().showExitPrompt();
                    }
                }
        );
    }

    public void initContButton(){
        continueButton = new Button(true, "cont.png", horizontalCenter - 92, verticalCenter + 20,
                new Listener() {
                    public void clicked(Button button) {
                        TagApplication.getInstance().viewContTagCanvas();
                    }
                }
        );
        // Opening with create set to true makes an empty GameState store on first run, so a fresh
        // install gets zero records and a disabled Continue button. A store error leaves the
        // button enabled.
        try {
            //check if There is a game which may be continued
            RecordStore gameState = RecordStore.openRecordStore("GameState", true);
            System.out.print(gameState.getNumRecords());
            if(gameState.getNumRecords() == 0){
                continueButton.disable();
            }
            gameState.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }


    public void initRecButton(){
        recordsButton = new Button(true, "rec.png", horizontalCenter - 92, verticalCenter + 66,
                new Listener() {
                    public void clicked(Button button) {
                        TagApplication.getInstance().viewRecordsScreen();
                    }
                }
        );
    }

    public void initAboutButton(){
        aboutButton = new Button(true, "aboutApp.png", horizontalCenter - 92, verticalCenter + 112,
                new Listener() {
                    public void clicked(Button button) {
                        TagApplication.getInstance().viewDescriptionScreen();
                    }
                }
        );
    }

    protected void render() {
        Graphics g = getGraphics();


        // The background is centred on the canvas, and the logo is centred horizontally one fifth
        // of the way down.
        g.drawImage(infoImage, getWidth() / 2, getHeight() / 2, Graphics.VCENTER |
                Graphics.HCENTER);
        g.drawImage(logoImage, getWidth() / 2 , getHeight() / 5, Graphics.VCENTER |
                Graphics.HCENTER);

        /*
         * On Nokia501 platforms the exit button is not drawn,
         * exit is reached through the menu instead.
         */
        newGameButton.paint(g);
        // exitButton exists only off the prefix platforms, so every use of it repeats this check.
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            exitButton.paint(g);
        }
        continueButton.paint(g);

        recordsButton.paint(g);

        aboutButton.paint(g);

        flushGraphics();
    }

    protected void showNotify() {
        render();
    }

    /**
     * Every button gets the event and tests it against its own box; the render afterwards shows
     * the new pressed state.
     */
    protected void pointerPressed(int x, int y) {
        newGameButton.pointerPressed(x, y);
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            exitButton.pointerPressed(x, y);
        }
        continueButton.pointerPressed(x, y);

        recordsButton.pointerPressed(x, y);

        aboutButton.pointerPressed(x, y);

        render();
    }

    protected void pointerDragged(int x, int y) {
        newGameButton.pointerDragged(x, y);
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            exitButton.pointerDragged(x, y);
        }
        continueButton.pointerDragged(x, y);
        recordsButton.pointerDragged(x, y);
        aboutButton.pointerDragged(x, y);
        render();
    }

    protected void pointerReleased(int x, int y) {
        newGameButton.pointerReleased(x, y);
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            exitButton.pointerReleased(x, y);
        }
        continueButton.pointerReleased(x, y);
        recordsButton.pointerReleased(x, y);
        aboutButton.pointerReleased(x, y);
        render();
    }
    // action for Exit Command
    public void commandAction(Command command, Displayable displayable) {
        // Exit is the only command added, so any command shows the exit prompt.
        TagApplication.getInstance().showExitPrompt();
    }
}
