/*
 * Each test starts a fresh MIDlet, opens its menu form through the drawing screen's Menu command,
 * then fires one form command. It checks the screen shown afterwards, the form's text, or the base
 * path held in the field and in the record store.
 */
package LanneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu form's jobs, each started from the drawing screen's Menu command. */
public class LanneLinMIDletTest
{
    private LanneLinMIDlet midlet;

    @Before
    public void openForm() throws Exception
    {
        midlet = Phone.start();
        Phone.command("Menu");
    }

    private String formText()
    {
        StringBuffer text = new StringBuffer();
        // This casts every item to StringItem and joins their texts, so it assumes the form holds
        // nothing else.
        for (int i = 0; i < midlet.form.size(); i++) text.append(((StringItem)midlet.form.get(i)).getText());
        return text.toString();
    }

    /**
     * Opens the base path text box, replaces its text, and leaves it through the given command.
     */
    private void editBasepath(String path, String command) throws Exception
    {
        Phone.command("Basepath");
        ((TextBox)Phone.current()).setString(path);
        Phone.command(command);
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception
    {
        Phone.command("Exit");
        // After Exit the emulator no longer reports this MIDlet as the current one.
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void alarmShowsModalAlertThenForm() throws Exception
    {
        Phone.command("ALARM!");
        Alert alert = (Alert)Phone.current();
        assertEquals("The 'ALARM!' button was pressed", alert.getString());
        // A FOREVER timeout makes the alert stay until OK is pressed, and OK returns to the form.
        assertEquals(Alert.FOREVER, alert.getTimeout());
        Phone.command("OK");
        assertSame(midlet.form, Phone.current());
    }

    @Test
    public void basepathOkIsStoredAndReadAtNextStart() throws Exception
    {
        Phone.command("Basepath");
        assertEquals("file://localhost/Mmc/", ((TextBox)Phone.current()).getString());
        ((TextBox)Phone.current()).setString("file://localhost/c/pictures/");
        Phone.command("OK");
        assertSame(midlet.form, Phone.current());
        // The field is cleared before GetBaseFilePath, so the expected path can only come from the
        // record store.
        midlet.FILEBASEPATH = "";
        midlet.GetBaseFilePath();
        assertEquals("file://localhost/c/pictures/", midlet.FILEBASEPATH);
    }

    @Test
    public void shortBasepathFallsBackToDefaultAtNextStart() throws Exception
    {
        // The short text is stored exactly as typed, but GetBaseFilePath does not take it up and
        // sets the default instead.
        editBasepath("c:/", "OK");
        assertEquals("c:/", midlet.ReadFromRecord(midlet.RECORD_FILEBASEPATH));
        midlet.GetBaseFilePath();
        assertEquals("file://localhost/Mmc/", midlet.FILEBASEPATH);
    }

    @Test
    public void basepathCancelChangesNothing() throws Exception
    {
        editBasepath("file://localhost/e/", "Cancel");
        assertSame(midlet.form, Phone.current());
        assertEquals("file://localhost/Mmc/", midlet.FILEBASEPATH);
        // An empty read-back shows that Cancel wrote nothing to the record store.
        assertEquals("", midlet.ReadFromRecord(midlet.RECORD_FILEBASEPATH));
    }

    @Test
    public void showRootsListsFileSystemRootsOnForm() throws Exception
    {
        // ShowRoots is fired from the text box and returns to the form, which then holds each
        // file-system root followed by a newline, in the registry's order.
        editBasepath("file://localhost/e/", "ShowRoots");
        assertSame(midlet.form, Phone.current());
        StringBuffer roots = new StringBuffer();
        for (Enumeration en = FileSystemRegistry.listRoots(); en.hasMoreElements(); ) roots.append(en.nextElement() + "\n");
        // This makes sure the equality check below is not passing just because both sides are
        // empty.
        assertTrue(roots.length() > 0);
        assertEquals(roots.toString(), formText());
    }

    @Test
    public void drawOpensDrawingScreenAgain() throws Exception
    {
        DrawCanvas first = midlet.CANVAS;
        Phone.command("Draw");
        assertSame(midlet.CANVAS, Phone.current());
        // Draw shows a newly built canvas rather than the one the MIDlet started with.
        assertNotSame(first, midlet.CANVAS);
    }

    @Test
    public void aboutShowsAuthorAndScreenSize() throws Exception
    {
        Phone.command("About");
        assertSame(midlet.form, Phone.current());
        assertTrue(formText().indexOf("(c) J.Doe 2010") > 0);
        // The last line of the form is built from the form's own width and height.
        assertTrue(formText().endsWith("Screen size = " + midlet.form.getWidth() + " x " + midlet.form.getHeight() + "\n"));
    }
}
