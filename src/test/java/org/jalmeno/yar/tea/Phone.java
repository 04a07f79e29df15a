package org.jalmeno.yar.tea;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.microemu.CommandManager;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.InputMethodImpl;
import org.microemu.device.impl.SoftButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 *
 * The phone for the tests: MicroEmulator runs TagApplication headless on the device from stubs/,
 * and touches and soft keys reach it as they do from the emulator's window.
 *
 */

final class Phone {

    private static Common common;

    private Phone() {
    }

    static TagApplication start() {
        return start(null);
    }

    /**
     * Starts a new TagApplication with no record stores but the saved game, if one is given, and
     * waits for its first screen. The stores are files under the JVM's user.home, which the build
     * points into target/.
     */
    static TagApplication start(byte[] savedGame) {
        if (common == null) {
            common = new Common(new EmulatorContext() {
                private final InputMethod inputMethod = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fontManager = new J2SEFontManager();
                private final DisplayComponent displayComponent = new DisplayComponent() {
                    public void addDisplayRepaintListener(DisplayRepaintListener l) {
                    }

                    public void removeDisplayRepaintListener(DisplayRepaintListener l) {
                    }

                    public MutableImage getDisplayImage() {
                        return null;
                    }

                    public void repaintRequest(int x, int y, int width, int height) {
                    }
                };

                public DisplayComponent getDisplayComponent() {
                    return displayComponent;
                }

                public InputMethod getDeviceInputMethod() {
                    return inputMethod;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fontManager;
                }

                public InputStream getResourceAsStream(String name) {
                    return Phone.class.getResourceAsStream(name);
                }
            });
            common.initParams(new ArrayList(Arrays.asList(new String[] {"--device",
                    System.getProperty("device"), "--rms", "file", "--appclassloader", "system",
                    TagApplication.class.getName()})), null, J2SEDevice.class);
            // Starting a MIDlet hands the emulator to the stores; deleting comes first here.
            common.getRecordStoreManager().init(common);
        }
        try {
            String[] stores = RecordStore.listRecordStores();
            for (int i = 0; stores != null && i < stores.length; i++) {
                RecordStore.deleteRecordStore(stores[i]);
            }
            if (savedGame != null) {
                RecordStore store = RecordStore.openRecordStore("GameState", true);
                store.addRecord(savedGame, 0, savedGame.length);
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            throw new AssertionError(e);
        }
        common.initMIDlet(true);
        settle();
        return TagApplication.getInstance();
    }

    static Displayable current() {
        return Display.getDisplay(TagApplication.getInstance()).getCurrent();
    }

    /** A touch: pressed and released at one point of the current screen. */
    static void click(int x, int y) {
        InputMethodImpl input = (InputMethodImpl) DeviceFactory.getDevice().getInputMethod();
        input.pointerPressed(x, y);
        input.pointerReleased(x, y);
        settle();
    }

    /** Presses the soft button that shows the label, as a click on it in the window does. */
    static void softKey(String label) {
        for (Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements();
                e.hasMoreElements();) {
            Command command = ((SoftButton) e.nextElement()).getCommand();
            if (command != null && command.getLabel().equals(label)) {
                CommandManager.getInstance().commandAction(command);
                settle();
                return;
            }
        }
        throw new AssertionError("no soft button shows " + label);
    }

    /**
     * Waits until the display has run what is queued. A few rounds, since a screen that is shown
     * or hidden may queue the next change. A destroyed MIDlet has no display left to wait for.
     */
    static void settle() {
        if (TagApplication.getInstance().isClosed()) {
            return;
        }
        for (int i = 0; i < 4; i++) {
            final CountDownLatch done = new CountDownLatch(1);
            Display.getDisplay(TagApplication.getInstance()).callSerially(new Runnable() {
                public void run() {
                    done.countDown();
                }
            });
            try {
                if (!done.await(5, TimeUnit.SECONDS)) {
                    throw new AssertionError("the display did not run its queue");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
