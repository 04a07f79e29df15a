package org.jalmeno.yar.tea;

import com.nokia.mid.ui.TextEditor;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/* This is user's screen which shows after the successful end of game.
 *
 * Contains notice about victory (logo), time, results of all user attempts 
 * and the certain button for returning to start screen (back) 
 *  
 * On Nokia Asha 501 devices there is a softkey instead of the back button (command)  */

public class VictoryScreen extends GameCanvas implements CommandListener {
    private Button back; // Start screen.
    private Button newGame; // New game.
    private Image logoImage; // Logo.
    /**
     * Holds at most five results, so getNumOfRecords() must not exceed 5 or the copy loop below
     * throws ArrayIndexOutOfBoundsException.
     */
    private long[] recordsArray = new long[5]; // Array, contains all user results.
    private String victoryTimeTxt; // Text, contains last game time.
    private int numOfRecords; // Number of user records
    private boolean isSameRecord; // Flag: the current result has already been highlighted.

    // Initialization
    public VictoryScreen(RecordManager recordManager) {
        // Passing false leaves key events delivered to the usual key handlers.
        super(false);
        numOfRecords = recordManager.getNumOfRecords();
        setFullScreenMode(true);
        logoImage = ImageLoader.loadImage("victory_screen.png");
        initNavigButtons();
        victoryTimeTxt = convertTime(recordManager.getCurGameTime());
        // Only the first numOfRecords slots are filled and read; the rest stay zero and are never
        // drawn.
        for (int i = 0; i < numOfRecords; i++) {
            recordsArray[i] = recordManager.getRecordsArray(i);
        }
    }

    /* Text editor input, not used on this screen. */
    public void inputAction(TextEditor textEditor, int actions) {
    }

    // Draw all image and text content.
    protected void render() {
        Graphics g = getGraphics();
        g.drawImage(logoImage, getWidth() / 2, getHeight() / 2, // draw logo
                Graphics.HCENTER | Graphics.VCENTER);
        g.drawString(victoryTimeTxt, getWidth() / 2 - 20,
                getHeight() / 2 + 105, Graphics.TOP | Graphics.LEFT);  // draw time
        drawRecords(); // draw results
        // back is null on Asha 501, so every use of it sits behind this same platform check.
        if (!(System.getProperty("microedition.platform")).startsWith("Nokia501")){
            back.paint(g); // draw the button for turning to the start screen if it is not Asha 501
        }
        newGame.paint(g); // draw button for new game
        flushGraphics();
    }

    protected void showNotify() {
        // Draws the whole screen each time the canvas becomes visible.
        render(); // render all images
    }

    // Touch detecting
    protected void pointerPressed(int x, int y) { 
        if (!(System.getProperty("microedition.platform")).startsWith("Nokia501")){
            back.pointerPressed(x, y);
        }
        newGame.pointerPressed(x, y);
        // Redraws after each touch so the buttons show their new pressed or released state.
        render(); // render all buttons (and images)
    }

    protected void pointerDragged(int x, int y) {
        if (!(System.getProperty("microedition.platform")).startsWith("Nokia501")){
            back.pointerDragged(x, y);
        }
        newGame.pointerDragged(x, y);
        render(); // render all buttons (and images)
    }

    protected void pointerReleased(int x, int y) {
        if (!(System.getProperty("microedition.platform")).startsWith("Nokia501")){
            back.pointerReleased(x, y);
        }   
        newGame.pointerReleased(x, y);
        render(); // render all buttons (and images)
    }

    // Init of navigation buttons.
    private void initNavigButtons() {
        // Asha 501 gets a Back softkey handled by commandAction instead of an on-screen button.
        if ((System.getProperty("microedition.platform")).startsWith("Nokia501")){
            Command backCommand = new Command("Back", Command.BACK, 1);
            addCommand(backCommand); // create softkey
            setCommandListener(this); // add the listener of softkey
        } else {
            // Button for turning to the start screen.
            back = new Button(true, "back.png", // behavior is button; background image is transparent
                    getWidth() / 2 - 120, getHeight() / 2 + 110, // position
                    new Listener() { // real listener

                        public void clicked(Button button) {
                            TagApplication.getInstance().viewSplashScreen(); 
                        }
                    });
        }
        newGame = new Button(true, "vcng.png", // behavior; transparent background image
                getWidth() / 2 + 24, getHeight() / 2 + 110, // position
                new Listener() { // real listener

                    public void clicked(Button button) {
                        TagApplication.getInstance().viewTagCanvas(); 
                    }
                });
    }

    /*
     * Method is used for converting time in seconds from a long primitive to 
     * a specially-formatted string (mm:ss). 
     * 
     * args:
     * time   time value which the method should convert  */
    private String convertTime(long time) {
        // Splits seconds into minutes and seconds, e.g. 125 gives "02:05"; minutes above 99 simply
        // print more digits.
        long min = time / 60;
        time = time % 60;
        // Five is only the starting capacity; longer results still fit.
        StringBuffer sb = new StringBuffer(5);
        if (min < 10) {
            sb.append('0');
        }
        sb.append(min);
        sb.append(':');
        if (time < 10) {
            sb.append('0');
        }
        sb.append(time);
        return sb.toString();
    }
    /* Draw results.
     * The result of the last game is highlighted.  */
    private void drawRecords() {
        Graphics g = getGraphics();
        isSameRecord = false; // highlight again on every redraw
        // Walks from the last record to the first, so when several records show the same time, the
        // one with the highest index gets the highlight.
        for (int i = numOfRecords - 1; i != -1; i--) {            
            g.setColor(0, 0, 0); // Set basic color.            
            // Matches by formatted text, so two times in the same second count as equal; the flag
            // limits the highlight to a single row.
            if ((convertTime(recordsArray[i])).equals(victoryTimeTxt) && // comparison
                    (!isSameRecord)) {                                   // comparison (danger zone)
                g.setColor(220, 20, 60);                              // issues highlight color
                // Rows are 20 pixels apart, starting 25 pixels above the centre, e.g. record 2 (i
                // = 2) is drawn 15 pixels below it.
                g.drawString(convertTime(recordsArray[i]),            // draw highlight string
                        getWidth() / 2 - 20,                      
                        getHeight() / 2 - 25 + i * 20,
                        Graphics.TOP | Graphics.LEFT);
                isSameRecord = true;                              // set the flag 
            } else {
                g.drawString(convertTime(recordsArray[i]),            // draw string
                        getWidth() / 2 - 20,
                        getHeight() / 2 - 25 + i * 20,
                        Graphics.TOP | Graphics.LEFT);
            }
        }
        drawNumbersOfRec();
    }

    /*
     * Method for drawing number of user's records at the screen.
     * */
    private void drawNumbersOfRec() {
        Graphics g = getGraphics();
        g.setColor(128, 128, 128);                                // set color
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));  // set font
        for (int i = 0; i < numOfRecords; i++) {
            // draw a number (from 1 to the maximum number of records)
            g.drawString((i + 1) + ".", getWidth() / 2 - 40,
                    getHeight() / 2 - 23 + i * 20,
                    Graphics.TOP | Graphics.LEFT);
        }
    }

    /*
     * Method which is used for realizing the CommandListener interface.
     * It reacts if user uses softkey only.
     *    
     * Parameters: 
     * c       - softkey command
     * disp    - screen */    
    public void commandAction(Command c, Displayable disp) {
        TagApplication.getInstance().viewSplashScreen(); // Go to the start screen
    }
}
