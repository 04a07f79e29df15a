/*
 * Full-screen canvas listing up to five stored game times from the GameTimes record store as
 * numbered mm:ss lines, or a message when the store is empty. The constructor reads the record
 * count and copies record IDs 1..n into recordsArr, and render draws the background, buttons and
 * list from that copy. A clear button calls showCleanPrompt on the TagApplication instance. A back
 * button, or an Exit command on platforms matching the checked prefix, returns to the splash
 * screen. Pointer events go to each button and are followed by a redraw.
 */
package org.jalmeno.yar.tea;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * Screen which outputs records or message that there is nothing to show.
 *
 */

public class RecordsScreen extends GameCanvas implements CommandListener {

    private Image logoImage;
    private Image recordsLabel;
    
    private Button back;
    private Button clear;

    /**
     * Holds at most five times, with index i mirroring record ID i + 1.
     */
    private long [] recordsArr;

    private int numOfRecords;

    private String gStore = "GameTimes";

    private boolean isEmpty;

    public RecordsScreen() {
        super(false);

        setFullScreenMode(true);

        recordsArr = new long[5];

        logoImage = ImageLoader.loadImage("main_screen.png");
        recordsLabel = ImageLoader.loadImage("records_label.png");

        initNavigButtons();

        // getNumOfRecords also stores the count in numOfRecords, which drawRecords and
        // drawNumbersOfRec use as their row count.
        if(getNumOfRecords() == 0){
            // isEmpty is only set here, so whether the list shows as empty is fixed when the
            // object is built.
            isEmpty = true;
            clear.disable();
        }
        else{
            for (int i = 0; i < getNumOfRecords(); i++) {
                recordsArr[i] = getRecordsArray(i);
            }
        }
    }

    protected void render() {
        Graphics g = getGraphics();

        g.drawImage(logoImage, getWidth() / 2 , getHeight() / 2,
                Graphics.VCENTER | Graphics.HCENTER);
        g.drawImage(recordsLabel, getWidth() / 2 , getHeight() / 5,
                Graphics.VCENTER | Graphics.HCENTER);

        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            back.paint(g);
        }
        // clear is painted before the enable or disable below, so its image shows the state set by
        // the previous render.
        clear.paint(g);

        if (isEmpty){
            g.drawString("Records list is empty.", getWidth() / 2  - 80,
                    getHeight() / 3 - 12, Graphics.LEFT | Graphics.TOP);
            clear.disable();
        }
        else{
            drawRecords();
            clear.enable();
        }

        flushGraphics();
    }

    protected void showNotify() {
        render();
    }

    protected void pointerPressed(int x, int y) {
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            back.pointerPressed(x, y);
        }
        clear.pointerPressed(x, y);
        render();
    }

    protected void pointerDragged(int x, int y) {
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            back.pointerDragged(x, y);
        }
        clear.pointerDragged(x, y);
        render();
    }

    protected void pointerReleased(int x, int y) {
        if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
            back.pointerReleased(x, y);
        }
        clear.pointerReleased(x, y);
        render();
    }

    //Init all buttons on the screen
    private void initNavigButtons() {
        if(System.getProperty("microedition.platform").startsWith("Nokia501")){
            Command exitCommand = new Command("Exit", Command.EXIT, 1);
            this.addCommand(exitCommand);
            this.setCommandListener(this);
        }
        else {
            // back is only built off the prefix platforms; render and the pointer handlers repeat
            // the check before using it.
            back = new Button(true, "back.png", getWidth()/2 - 120, getHeight()/2 + 100,
                    new Listener() {
                        public void clicked(Button button) {
                            TagApplication.getInstance().viewSplashScreen();
                        }
                    }
            );
        }

        clear = new Button(true, "clear.png", getWidth()/2 + 24, getHeight()/2 + 100, new Listener()
        {
            public void clicked(Button button) {
                TagApplication.getInstance().showCleanPrompt();
            }
        }
        );

    }
    
    // Draw records and their numbers
    private void drawRecords() {
        Graphics g = getGraphics();
        //Output records
        for(int i = numOfRecords - 1; i != -1; i--) {
            g.drawString(convertTime(recordsArr[i]), getWidth() / 2 - 20, getHeight() / 3 - 15 +
                    i * 20, Graphics.LEFT | Graphics.TOP);
        }

        //Output numbers of the records
        drawNumbersOfRec();
    }
    
    private void drawNumbersOfRec() {
        Graphics g = getGraphics();
        // Grey, bold, small system font for the rank labels "1." to "n.".
        g.setColor(128, 128, 128);
        Font focus = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(focus);

        for(int i = 0; i < numOfRecords; i++){
            g.drawString((i + 1) + ".", getWidth() / 2  - 40, getHeight() / 3 - 12 + i * 20,
                    Graphics.LEFT | Graphics.TOP);
        }
    }

    /**
     * Reads record ID i + 1 as a long through DataInputStream, caches it in recordsArr[i] and
     * returns it. On an I/O or store error, the cached value is returned instead, which is zero
     * before the first successful read.
     */
    public long getRecordsArray(int i){
        try {
            RecordStore gameTimes = RecordStore.openRecordStore(gStore, true);
            try {
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(
                        gameTimes.getRecord(i + 1)));
                recordsArr[i] = din.readLong();
                gameTimes.closeRecordStore();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return recordsArr[i];
    }

    /**
     * Treats s as seconds: 125 gives m = 2 and s = 5, formatted as "02:05". Minutes of 100 or more
     * print in full, such as "100:00" for 6000.
     */
    private String convertTime(long s) {

        // Split seconds into minutes and remaining seconds
        long m = s / 60;
        s %= 60;

        StringBuffer str = new StringBuffer(5);

        if (m < 10) {
            str.append('0');
        }
        str.append(m);
        str.append(':');
        if (s < 10) {
            str.append('0');
        }
        str.append(s);

        return str.toString();
    }

    /**
     * Opening with create set to true makes a missing store empty, so the count is zero. On error,
     * the previous count is returned.
     */
    private int getNumOfRecords(){
        try {
            RecordStore gameTimes = RecordStore.openRecordStore(gStore, true);
            numOfRecords = gameTimes.getNumRecords();
            gameTimes.closeRecordStore();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        return numOfRecords;
    }

    // action for Exit Command
    public void commandAction(Command command, Displayable displayable) {
        // Exit is the only command added, and it returns to the splash screen.
        TagApplication.getInstance().viewSplashScreen();
    }
}
