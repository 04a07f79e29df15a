/*
 * Draws the 15-puzzle board, its start, back and restart buttons and a running clock, and turns
 * taps into moves on a TagGameEngine. Tiles are placed on screen from the engine's grid by
 * refresh, and a tapped tile's screen position is turned back into a grid cell for the move.
 * Nothing moves until the start button is tapped; that tap shuffles or reloads the board and
 * starts a Timer that redraws and updates the clock. The board and elapsed seconds are kept in the
 * "GameState" record store when the canvas is hidden, and that store is deleted on a win.
 */
package org.jalmeno.yar.tea;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * User graphical representation of the whole game
 * Contains game engine and link to the main class
 * 
 */
public class TagCanvas extends GameCanvas implements CommandListener {
	private int centerX, centerY;
	private final Image background;
	private final Image gameBackground;
	private Graphics g;
	private Button[] puzzle;
	private TagGameEngine game;
	private Button back;
	private Button restart;
	private Button ctp;
	private Timer timer;
	private long startTime;
	/**
	 * Stays -1 until a win (or a loaded board that is already solved); from then on
	 * getElapsedSeconds returns this frozen value.
	 */
	private long victoryTimeSeconds = -1;
	private Button elapsed;
	private static final int TEXT_COLOR = 0xFFFFFF;
	private String text = "";
	private boolean finishGame;
	/**
	 * Starts true; each path that opens a prompt sets it false first, so hiding the canvas for
	 * that prompt does not send the user to the main screen.
	 */
	private boolean isInterrupt; // to check if not clicked
								 // while cmd choice active
	private TagApplication main;
	private String gState="GameState";

	/**
	 * The order matters: restart and the platform-dependent back control come from
	 * initNavigButtons before the start button that enables restart, and refresh needs both the
	 * engine and the tile buttons. The engine starts solved, so a new canvas shows the solved
	 * board.
	 */
	public TagCanvas(TagApplication tagApp) {
		super(false);
		setFullScreenMode(true);
		main = tagApp;
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
		background = ImageLoader.loadImage("main_screen.png");
		gameBackground = ImageLoader.loadImage("game_background.png");

		initNavigButtons();

		isInterrupt = true;
		game = new TagGameEngine();
		puzzle = new Button[15];
		initAllPuzzles();
		initCtpButton();
		initTimer();
		refresh();
	}

	/**
	 * Runs on the timer thread every 20 ms and repaints only the strip holding the time text, a 62
	 * by 20 box.
	 */
	public void renderTime(Graphics g) {
		g.setColor(TEXT_COLOR);
		g.drawImage(background, centerX-15, centerY-320, Graphics.HCENTER | Graphics.VCENTER);
		g.drawString(text, centerX-15, centerY-150, Graphics.LEFT | Graphics.TOP);
		flushGraphics(centerX-15, centerY-150, 62, 20);
		elapsed.paint(g);
	}

	private void render(Graphics g) {
		int anchor = Graphics.HCENTER | Graphics.VCENTER;
		g.drawImage(background, centerX, centerY, anchor);
		g.drawImage(gameBackground, centerX, centerY, anchor);
		paintAllButtons();
		flushGraphics(0, centerY-115, 240, 355);
	}
	
	private void renderGameField(Graphics g) {
		int anchor = Graphics.HCENTER | Graphics.VCENTER;
		g.drawImage(gameBackground, centerX, centerY, anchor);
		g.drawImage(background, centerX, centerY+320, anchor);
		paintAllButtons();
		flushGraphics(0, centerY-115, 240, 355);
	}

	protected void showNotify() {
		g = getGraphics();
		render(g);
	}

	protected void hideNotify() {
		// State is saved whenever the canvas is hidden, except on exit, after a win or before the
		// start button is clicked; a win deletes the saved store, and saving here would recreate
		// it, and an unstarted game would replace the saved one.
		if (!main.isClosed()& !finishGame) {
			if (!ctp.isEnabled()) {
				saveGameState();
			}
			if (isInterrupt) {
				// The canvas is left for good, so its clock stops.
				stopTimer();
				TagApplication.getInstance().viewSplashScreen();
			}
		}
	}

	private void initTimer() {
		elapsed = new Button(false, "time.png", centerX-35, centerY-150,
		new Listener() {
			public void clicked(Button b) {
			}
		});
	}

	private void initNavigButtons() {
		// On platforms whose name starts with "Nokia501" a soft Back command replaces the
		// on-screen back button, so back stays null there; each later use of back repeats this
		// check.
		if (System.getProperty("microedition.platform").startsWith("Nokia501")) {
			Command backCommand = new Command("Back", Command.BACK, 1);
			addCommand(backCommand);
			setCommandListener(this);
		}
		else {
			back = new Button(true, "back.png", centerX-120, centerY+112,
			new Listener() {
				public void clicked(Button b) {
					isInterrupt = false;
					TagApplication.getInstance().showBackPrompt();
				}
			});
		}
		restart = new Button(true, "res.png", centerX+24, centerY+112,
		new Listener() {
			public void clicked(Button b) {
				isInterrupt = false;
				TagApplication.getInstance().showRestartPrompt();
			}
		});
		// Restart stays off until the start button is tapped.
		restart.disable();
	}

	private void initCtpButton() {
		ctp = new Button(true, "ctp.png", centerX-115, centerY-115,
		new Listener() {
			public void clicked(Button b) {
				ctp.disable();
				restart.enable();
				// A continued game loads its saved time again, so the clock resumes from this click
				// and not from the loading.
				if (!main.isContinueGame()){
					game.shuffleTags();
					refresh();
					startTimer();
					startTime = System.currentTimeMillis();
				}
				else{
					loadGameState();
					refresh();
					startTimer();
				}	
				
			}
		});
	}

	private void initAllPuzzles() {
		// Tile i shows the number i+1 and is drawn from the image "(i+1).png"; every tile sits at
		// 0,0 until refresh places it. The loop index is copied into a final local so each
		// listener keeps its own tile number.
		for (int i = 0; i < 15; i++) {
			final int buttonNumber = i;
			final String name = (i + 1) + ".png";
			puzzle[i] = new Button(false, name, 0, 0,
			new Listener() {
				public void clicked(Button b) {
					clickPuzzle(buttonNumber);
				}
			});
		}
	}

	private void paintAllButtons() {
		for (int i = 0; i < 15; i++) {
			puzzle[i].paint(g);
		}
		elapsed.paint(g);
		if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
			back.paint(g);
		}
		restart.paint(g);
		ctp.paint(g);
	}

	protected void pointerPressed(int x, int y) {
		g = getGraphics();
		for (int i = 0; i < 15; i++) {
			puzzle[i].pointerPressed(x, y);
		}
		elapsed.pointerPressed(x, y);
		if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
			back.pointerPressed(x, y);
		}
		restart.pointerPressed(x, y);
		ctp.pointerPressed(x, y);
		renderGameField(g);
	}

	/**
	 * Tiles are left out here, so dragging reaches only the other buttons.
	 */
	protected void pointerDragged(int x, int y) {
		g = getGraphics();
		elapsed.pointerDragged(x, y);
		if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
			back.pointerDragged(x, y);
		}
		restart.pointerDragged(x, y);
		ctp.pointerDragged(x, y);
		renderGameField(g);
	}

	protected void pointerReleased(int x, int y) {
		g = getGraphics();
		for (int i = 0; i < 15; i++) {
			puzzle[i].pointerReleased(x, y);
		}
		elapsed.pointerReleased(x, y);
		if (!System.getProperty("microedition.platform").startsWith("Nokia501")) {
			back.pointerReleased(x, y);
		}
		restart.pointerReleased(x, y);
		ctp.pointerReleased(x, y);
		renderGameField(g);
	}

	private void clickPuzzle(int numOfBut) {
		// Turns the tile's screen position back into a grid cell. This relies on refresh having
		// placed the tile exactly on a grid coordinate. Tiles stay still until the start button is
		// clicked.
		if (!ctp.isEnabled()
				&& game.move(convScrX(puzzle[numOfBut].getX()), convScrY(puzzle[numOfBut].getY()))) {
			refresh();
			if (game.checkGameOver()) {
				try{
					RecordStore.deleteRecordStore(gState);
				}catch (RecordStoreException e){ 
					e.printStackTrace();
				}
				// The time is frozen before the timer stops and before the victory screen, which
				// is given this canvas, so every later read gets the winning time; finishGame
				// keeps hideNotify from saving the board again.
				victoryTimeSeconds = getElapsedSeconds();
				stopTimer();
				finishGame = true;
				TagApplication.getInstance().viewVictoryScreen();
			}
		}
	}

	/**
	 * A tile with value v in cell (i, j) is button v-1; the empty cell (0) is skipped. Example:
	 * value 6 in cell (1, 1) puts puzzle[5] at centerX-55, centerY-55.
	 */
	public void refresh() {
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				if (game.getTag(i, j) != 0) {
					puzzle[game.getTag(i, j) - 1].setPosition(upconvScrX(i), upconvScrY(j));
				}
			}
		}
	}

	/**
	 * Columns sit 55 pixels apart starting at centerX-110; with centerX 120, screen x 65 gives
	 * column 1. Any other value falls back to column 0.
	 */
	private int convScrX(int scrX) {
		if (scrX == centerX-110) {
			return 0;
		}
		if (scrX == centerX-55) {
			return 1;
		}
		if (scrX == centerX) {
			return 2;
		}
		if (scrX == centerX+55) {
			return 3;
		}
		return 0;
	}

	private int convScrY(int scrY) {
		if (scrY == centerY-110) {
			return 0;
		}
		if (scrY == centerY-55) {
			return 1;
		}
		if (scrY == centerY) {
			return 2;
		}
		if (scrY == centerY + 55) {
			return 3;
		}
		return 0;
	}

	/**
	 * Inverse of convScrX; a cell outside 0..3 gives screen coordinate 0.
	 */
	private int upconvScrX(int modelX) {
		if (modelX == 0) {
			return centerX-110;
		}
		if (modelX == 1) {
			return centerX-55;
		}
		if (modelX == 2) {
			return centerX;
		}
		if (modelX == 3) {
			return centerX+55;
		}
		return 0;
	}

	private int upconvScrY(int modelY) {
		if (modelY == 0) {
			return centerY-110;
		}
		if (modelY == 1) {
			return centerY-55;
		}
		if (modelY == 2) {
			return centerY;
		}
		if (modelY == 3) {
			return centerY+55;
		}
		return 0;
	}

	/**
	 * Both tasks share one Timer, so stopTimer ends the 20 ms repaint and the one-second text
	 * update together. The Graphics is taken once and used by every repaint.
	 */
	public void startTimer() {
		final Graphics tg = getGraphics();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				renderTime(tg);
			}
		}, 0, 20);
		timer.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				updateElapsed();
			}
		}, 0, 1000);
	}

	public void stopTimer() {
		// timer is null until startTimer runs and after a stop.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Before a win this is wall-clock time since startTime, rounded down to whole seconds.
	 */
	public long getElapsedSeconds() {
		if (victoryTimeSeconds > -1) {
			return victoryTimeSeconds;
		}
		return (System.currentTimeMillis() - startTime) / 1000;
	}
	/**
	 * Moves startTime back so the clock goes on from the saved value; for 90 saved seconds
	 * startTime becomes now minus 90000 ms.
	 */
	private void setElapsedSeconds(long elapsedSeconds) {
		if (game.checkGameOver()) {
			victoryTimeSeconds = elapsedSeconds;
		}
		startTime = System.currentTimeMillis() - elapsedSeconds * 1000;
	}

	/**
	 * Formats minutes and seconds as mm:ss, padding each below 10 with a zero; 125 seconds gives
	 * m=2, s=5 and "02:05". Minutes above 99 take more digits.
	 */
	final void updateElapsed() {
		long s = getElapsedSeconds();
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
		setText(str.toString());
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Returns the elapsed seconds as one 8-byte long, or an empty array if writing fails.
	 */
	public byte[] getTime() {
		ByteArrayOutputStream bout = null;
		try {
			bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			dout.writeLong(getElapsedSeconds());
			return bout.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		} finally {
			try {
				if (bout != null) {
					bout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isGameFinished() {
		return finishGame;
	}
	
	public void saveGameState(){
		try{
			RecordStore gameState =	RecordStore.openRecordStore(gState, true);
			byte[] data = getState();
			// A new store has no record 1, so one is added first; from then on record 1 is
			// overwritten on each save.
			if (gameState.getNumRecords() == 0) { 
				gameState.addRecord(data, 0, data.length);
			}	        
			gameState.setRecord(1, data, 0, data.length);
			gameState.closeRecordStore();
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	   
	/**
	 * The layout is 16 bytes, one per cell with x in the outer loop and y in the inner, then the
	 * elapsed seconds as an 8-byte long, 24 bytes in all; setState reads the same order.
	 */
	public byte[] getState() {
		ByteArrayOutputStream bout = null;
		try {
			bout = new ByteArrayOutputStream();
			DataOutputStream dout = new DataOutputStream(bout);
			for (int i=0; i<4;i++){
				for (int j=0;j<4;j++){
					dout.writeByte(game.getTag(i,j));
				}
			}
			dout.writeLong(getElapsedSeconds());
			return bout.toByteArray();
		} 
		catch (IOException e) {
			return new byte[0];
		}
	}
	
	/**
	 * Each byte goes straight into the grid; if the data ends early, the cells read so far keep
	 * their new values and the time is not changed.
	 */
	public void setState(byte[] state){
		DataInputStream din;
		try{
			din =	new DataInputStream(new ByteArrayInputStream(state));
			for (int i=0; i<4;i++){
				for (int j=0;j<4;j++){
					game.setTag(i, j, din.readByte());
				}
			}
			setElapsedSeconds(din.readLong());
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The store is opened with create set to true; when it holds no record the board and clock
	 * stay as they are.
	 */
	public void loadGameState(){
		try {
			RecordStore gameState = RecordStore.openRecordStore(gState, true);
			if (gameState.getNumRecords() == 0) { 
				gameState.closeRecordStore();
				return;
			}
			setState(gameState.getRecord(1));
			gameState.closeRecordStore();
		} 
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * Only the Nokia501 soft Back command is registered, so any command here acts like the
	 * on-screen back button.
	 */
	public void commandAction(Command command, Displayable displayable) {
		isInterrupt = false;
		TagApplication.getInstance().showBackPrompt();
	}
}
