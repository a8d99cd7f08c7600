package LanneLin;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs Easy Drawing in MicroEmulator's headless host, with in-memory record stores, and works its
 * screens the way the phone does.
 */
public class Phone
{
    /** Starts a new MIDlet and waits until its drawing screen is shown. */
    public static LanneLinMIDlet start() throws Exception
    {
        MIDlet before = MIDletBridge.getCurrentMIDlet();
        // The system class loader lets the test cast to LanneLinMIDlet and DrawCanvas. The file
        // implementation provides the roots that ShowRoots lists.
        Headless.main(new String[] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem",
            "LanneLin.LanneLinMIDlet"});
        // Waits up to 200 x 25 ms = 5 s for a MIDlet other than the previous test's to show its
        // drawing screen. On timeout it returns whatever is current.
        for (int i = 0; i < 200 && (MIDletBridge.getCurrentMIDlet() == before || !(current() instanceof DrawCanvas)); i++)
        {
            Thread.sleep(25);
        }
        return (LanneLinMIDlet)MIDletBridge.getCurrentMIDlet();
    }

    static DisplayAccess display()
    {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    public static Displayable current()
    {
        // Null while no MIDlet is running.
        return MIDletBridge.getMIDletAccess() == null ? null : display().getCurrent();
    }

    public static void press(int keyCode) throws Exception
    {
        display().keyPressed(keyCode);
        settle();
    }

    /** Fires the command with this label on the current screen. */
    public static void command(String label) throws Exception
    {
        // The first command with a matching label is fired. None matching fails the test.
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++)
        {
            Command c = ((CommandUI)commands.elementAt(i)).getCommand();
            if (c.getLabel().equals(label))
            {
                display().commandAction(c, current());
                settle();
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + current());
    }

    /** Waits until the display has handled every event put before this call. */
    static void settle() throws Exception
    {
        final CountDownLatch done = new CountDownLatch(1);
        // callSerially runs after the events already queued, so the latch opens once they are
        // handled.
        display().getDisplay().callSerially(new Runnable()
        {
            public void run()
            {
                done.countDown();
            }
        });
        // After 5 s it returns without failing.
        done.await(5, TimeUnit.SECONDS);
    }

    public static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops alpha so results compare with plain 0xRRGGBB values.
        return rgb[0] & 0xFFFFFF;
    }
}
