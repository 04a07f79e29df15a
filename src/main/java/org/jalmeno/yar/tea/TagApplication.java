package org.jalmeno.yar.tea;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Class representing the application.
 * Reacts on exiting, restarting, going to main screen and cleaning user game times records.
 * 
 */
public class TagApplication extends MIDlet implements CommandListener
{
	private TagCanvas tagCanvas;
	/**
	 * Set only in startApp, so getInstance returns null until the platform has started this
	 * MIDlet.
	 */
	private static TagApplication self;
	private Display display;
	private MainScreen mainScreen;
	private DescriptionScreen descriptionScreen;
	private String strYes, strNo, strAreYouSure;
	private Alert exitPrompt, restartPrompt, backPrompt, cleanPrompt;
	private Command exitYes, exitNo, restartYes, restartNo, backYes, backNo, cleanYes, cleanNo;
	private VictoryScreen victoryScreen;
	private RecordManager records;
	private RecordsScreen recordsScreen;
	private boolean closed, continueGame;

	public TagApplication()
	{
		super();
		strYes = "Yes";
		strNo = "No";
		strAreYouSure = "Are you sure?";
		exitPrompt = new Alert("Exit?", "Exit, really?", null, AlertType.CONFIRMATION );
		restartPrompt = new Alert("Restart?", strAreYouSure, null, AlertType.CONFIRMATION );
		backPrompt = new Alert("Back to the main screen?", strAreYouSure, null, AlertType.CONFIRMATION );
		cleanPrompt = new Alert("Delete all the records?", strAreYouSure, null, AlertType.CONFIRMATION );
		// Each prompt gets its own Yes/No instances even though the labels match, because the
		// handlers tell prompts apart only by reference comparison.
		exitYes = new Command(strYes, Command.OK, 1);
		exitNo = new Command(strNo, Command.CANCEL, 2);
		restartYes = new Command(strYes, Command.OK, 1);
		restartNo = new Command(strNo, Command.CANCEL, 2);
		backYes = new Command(strYes, Command.OK, 1);
		backNo = new Command(strNo, Command.CANCEL, 2);
		cleanYes = new Command(strYes, Command.OK, 1);
		cleanNo = new Command(strNo, Command.CANCEL, 2);
	}

	public static TagApplication getInstance()
	{
		return self;
	}

	protected void startApp()
	{

		// startApp can run again after a pause; the null check keeps the first display and main
		// screen instead of rebuilding them.
		self = this;
		if (display == null)
		{
			display = Display.getDisplay(this);
			mainScreen = new MainScreen();
			display.setCurrent(mainScreen);

		}
		// Adding a command that a screen already holds has no effect, so repeating these on a
		// later start leaves the prompts unchanged.
		addExitCommands();
		addRestartCommands();
		addBackCommands();
		addCleanCommands();	
	}

	/**
	 * Adds commands for exit prompt
	 */
	private void addExitCommands() {
		exitPrompt.addCommand(exitYes);
		exitPrompt.addCommand(exitNo);
		exitPrompt.setCommandListener(this);

	}
	
	/**
	 * Adds commands for user game times records cleaning prompt.
	 */
	private void addCleanCommands() {
		cleanPrompt.addCommand(cleanYes);
		cleanPrompt.addCommand(cleanNo);
		cleanPrompt.setCommandListener(this);

	}
	
	/**
	 * Adds commands for restarting game prompt.
	 */
	private void addRestartCommands() {
		restartPrompt.addCommand(restartYes);
		restartPrompt.addCommand(restartNo);
		restartPrompt.setCommandListener(this);

	}

	/**
	 * Adds commands for going to main screen prompt.
	 */
	private void addBackCommands() {
		backPrompt.addCommand(backYes);
		backPrompt.addCommand(backNo);
		backPrompt.setCommandListener(this);

	}

	protected void pauseApp()
	{

	}

	/**
	 * The closed flag lets TagCanvas.hideNotify skip saving game state while the application is
	 * being shut down.
	 */
	protected void destroyApp(boolean unconditional)
	{
		closed = true;
	}

	public boolean isClosed()
	{
		return closed;
	}

	/**
	 * All four handlers run for every command. Identity checks make the Yes/No commands match
	 * exactly one handler, but Alert.DISMISS_COMMAND matches all four, and the last setCurrent
	 * wins.
	 */
	public void commandAction(Command command, Displayable displayable)
	{
		exitCase(command);
		restartCase(command);
		backCase(command);
		cleanCase(command);
	}

	/**
	 * Handles exit game/return to the game choice.
	 * @param command the chosen command
	 */
	private void exitCase(Command command) {
		if (command == exitYes)
		{
			exit();
			getInstance().notifyDestroyed();
		} else if (command == exitNo)
		{
			display.setCurrent(mainScreen);
		} else if (command == Alert.DISMISS_COMMAND)
		{
			display.setCurrent(mainScreen);
		}
	}
	
	/**
	 * Handles the restart game/return to the game choice. 
	 * @param command the chosen command
	 */
	private void restartCase(Command command) {
		// A fresh canvas starts from the solved field with continueGame false, so its start button
		// shuffles and resets the clock. The old canvas's clock stops, as it is left for good.
		if (command == restartYes)
		{
			continueGame=false;
			tagCanvas.stopTimer();
			tagCanvas = new TagCanvas(this);
			display.setCurrent(tagCanvas);
			
		} else if (command == restartNo)
		{
			// Declining returns to the existing canvas, whose game and timer are left as they
			// were.
			display.setCurrent(tagCanvas);
		} else if (command == Alert.DISMISS_COMMAND)
		{
			display.setCurrent(tagCanvas);
		}
	}

	/**
	 * Handles interrupting/completing game, going to the main screen.
	 * @param command the chosen command
	 */
	private void backCase(Command command) {
		if (command == backYes)
		{
			tagCanvas.stopTimer();
			getInstance().viewSplashScreen();
		} else if (command == backNo)
		{
			display.setCurrent(tagCanvas);
		} else if (command == Alert.DISMISS_COMMAND)
		{
			display.setCurrent(tagCanvas);
		}
	}

	/**
	 * Handles clearing game statistics, returning to the main screen.
	 * @param command the chosen command
	 */
	private void cleanCase(Command command) {
		if (command == cleanYes)
		{
			try {
				// Deleting a store that does not exist throws; the error is only printed, and the
				// records screen is rebuilt either way.
				RecordStore.deleteRecordStore("GameTimes");
			} catch (RecordStoreException e) {
				e.printStackTrace();
			}
			getInstance().viewRecordsScreen();
			
		} else if (command == cleanNo)
		{
			display.setCurrent(recordsScreen);
		} else if (command == Alert.DISMISS_COMMAND)
		{
			display.setCurrent(recordsScreen);
		}
	}

	/**
	 * Exits the game.
	 */
	public void exit()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * Displays the new game screen.
	 */
	public void viewTagCanvas(){	
		continueGame=false;
		tagCanvas = new TagCanvas(this);
		display.setCurrent(tagCanvas);	
	}
	
	/**
	 * Displays the interrupted game screen.
	 */
	public void viewContTagCanvas(){
		// The flag is read later, when the start button is clicked; it tells the canvas not to
		// shuffle or reset the clock.
		continueGame=true;
		tagCanvas = new TagCanvas(this);
		// The saved field and time overwrite the solved field built by the constructor.
		tagCanvas.loadGameState();
		display.setCurrent(tagCanvas);	
	}
		
	/**
	 * Displays the victory screen and saves the game time.
	 */
	public void viewVictoryScreen(){
		records = new RecordManager();
		records.saveCurGameTime(tagCanvas);	
		victoryScreen = new VictoryScreen(records);
		display.setCurrent(victoryScreen);
	}
	
	/**
	 * Displays the main screen.
	 */
	public void viewSplashScreen(){
		// A new MainScreen is built on every return instead of reusing the one created in
		// startApp.
		mainScreen = new MainScreen();
		display.setCurrent(mainScreen);
	}
	
	/**
	 * Displays the description of the game.
	 */
	public void viewDescriptionScreen(){
		descriptionScreen = new DescriptionScreen();
		display.setCurrent(descriptionScreen);
	}
	
	/**
	 * Displays the tops of game times.
	 */
	public void viewRecordsScreen(){	
		recordsScreen = new RecordsScreen();
		display.setCurrent(recordsScreen);	
	}
	
	/**
	 * Displays the exit dialog.
	 */
	public void showExitPrompt()
	{
		display.setCurrent(exitPrompt);
	}

	/**
	 * Displays the game restarting dialog.
	 */
	public void showRestartPrompt()
	{
		display.setCurrent(restartPrompt);
	}

	/**
	 * Displays the game interruption dialog.
	 */
	public void showBackPrompt()
	{
		display.setCurrent(backPrompt);
	}
	
	/**
	 * Displays the user game times records cleaning dialog.
	 */
	public void showCleanPrompt()
	{
		display.setCurrent(cleanPrompt);
	}
	
	/**
	 * Checks if it is necessary to continue the existing game.
	 * return {@code true} if user wants to continue saved game state.
	 */
	public boolean isContinueGame(){
		return continueGame;
	}
}
