/*
 * Runs the drawing application as a MIDlet: startApp builds a form with Exit, alarm, Draw,
 * Basepath and About commands, loads the stored base path and opens a DrawCanvas.
 * MyCommandListener dispatches the form commands by identity with the Command fields, while the
 * nested listeners of the path editor and the exit confirmation dispatch by label text. Settings
 * persist in the record store, where each named store holds one UTF string as record 1;
 * WriteInRecord and ReadFromRecord both go through the shared RS field and close it before
 * returning.
 */
package LanneLin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LanneLinMIDlet extends MIDlet
{

    private Command exitCommand;
    private Command AlertCommand;
    private Command DrawCommand;
    private Command BasePathCommand;
    private Command AboutCommand;
    private Display display;
    public Form form;
    /**
     * Serves both as the command label and as the name quoted in the alarm message.
     */
    private final String ALERT_LABEL = "ALARM!";

    /**
     * Record store name under which the base path is kept.
     */
    public String RECORD_FILEBASEPATH = "RecordFileBasePath";
    public String RECORD_FILENAMES = "RecordFileNames";
    private boolean MODIFIED = false;
    private String FILE_LOADED = "";
    /**
     * Fallback path, used when the stored one is shorter than seven characters.
     */
    private String DEF_FILEBASEPATH = "file://localhost/Mmc/";
    public String FILEBASEPATH = DEF_FILEBASEPATH;
    private String []FILE_NAMES;

    public DrawCanvas CANVAS;
    
	private Alert alert;
    private MyCommandListener cl = new MyCommandListener();
    /**
     * Shared by WriteInRecord and ReadFromRecord; each opens it, uses it and closes it within the
     * same call.
     */
    private RecordStore RS;
    
    private class MyCommandListener implements CommandListener
    {
        /**
         * Commands are compared by reference, so only the instances made in startApp match.
         */
        public void commandAction(Command c, Displayable d)
        {
            if (c == exitCommand)
            {
                if (MODIFIED)
                {
                    // Only asks when MODIFIED is set; nothing sets it true, so exit is immediate.
                    showConfirmation("Confirmation", "Do you really want to exit\nWITHOUT saving changes?");
		        } else {
                    notifyDestroyed();
                }

            } else if (c == AlertCommand) {
                alert = new Alert("ALARM !", "The '" + ALERT_LABEL +
                    "' button was pressed", null, AlertType.ALARM);
                
                // Set timeout value to FOREVER
                // means that this alert is modal   
                alert.setTimeout(Alert.FOREVER); 

                // Display this alert, then return to the form
                display.setCurrent(alert, form); 
            } else if (c == BasePathCommand) {
                // Text box limited to 256 characters and prefilled with the current path; its
                // listener below dispatches by label, so the labels here and the checks there must
                // match.
                final TextBox EdPath = new TextBox("Edit Basepath", "", 256, TextField.ANY);
                final Command CMD_OK = new Command("OK", Command.OK, 1);
                final Command CMD_CANCEL = new Command("Cancel", Command.CANCEL, 1);
                final Command CMD_SHOWROOTS = new Command("ShowRoots", Command.ITEM, 1);
                EdPath.setString(FILEBASEPATH);
                EdPath.addCommand(CMD_OK);
                EdPath.addCommand(CMD_CANCEL);
                EdPath.addCommand(CMD_SHOWROOTS);
                EdPath.setCommandListener(new CommandListener()
                {
                    public void commandAction(Command c, Displayable d)
                    {
                        if (c.getLabel().equals("OK"))
                        {
                            // OK keeps the path in memory and persists it, so GetBaseFilePath
                            // finds it at the next start.
                            FILEBASEPATH = EdPath.getString();
                            WriteInRecord(RECORD_FILEBASEPATH, FILEBASEPATH);
                            display.setCurrent(form);
                        }
                        else if (c.getLabel().equals("Cancel"))
                        {
                            display.setCurrent(form);
                        }
                        else if (c.getLabel().equals("ShowRoots"))
                        {
                            try
                            {
                                // ShowRoots replaces the form contents with the file system roots,
                                // one per line, and leaves the path unchanged; any failure just
                                // returns to the form.
                                Enumeration en = FileSystemRegistry.listRoots();
                                display.setCurrent(form);
                                form.deleteAll();

                                while (en.hasMoreElements())
                                {
                                    String element = (String)en.nextElement();
                                    form.append(element + "\n");
                                }
                            } catch (Exception e)
                            {
                                display.setCurrent(form);
                            }
                        }
                    }
                });
                display.setCurrent(EdPath);
            } else if (c == DrawCommand) {
                DrawingTool();
            } else if (c == AboutCommand) {
                // About clears the form and shows the title, credits and screen dimensions.
                form.deleteAll();
                form.append("Easy Drawing\n\n");
                form.append("Author:\n");
                form.append("(c) J.Doe 2010\n");
                form.append("j.doe@mail.example");
                form.append("Screen size = " + form.getWidth() + " x " + form.getHeight() + "\n");
                display.setCurrent(form);
            }
        }
    }

    public LanneLinMIDlet()
    {}

    /**
     * notifyDestroyed does not call destroyApp, so it is called here first.
     */
    public void exitMIDlet() {
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Busy-waits n milliseconds on the calling thread, spinning the CPU rather than sleeping; an n
     * of zero or less returns after one check.
     */
    public static void waiting(int n)
    {
        long t0, t1;
        t0 = System.currentTimeMillis();

        do {
            t1 = System.currentTimeMillis();
        } while (t1 - t0 < n);

    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Result codes: 0 success, 1 open failed, 2 write failed, 3 close failed. Deleting first
     * leaves the new store with exactly one record, id 1, which ReadFromRecord reads; a failed
     * delete, as when the store does not exist yet, is only logged.
     */
    public int WriteInRecord(String FileName, String DATA)
    {
      int err = 0;
      try
      {
          // first, delete record store
          RecordStore.deleteRecordStore(FileName);  
      }
      catch (RecordStoreException ex)
      {
          System.out.println ("Could not delete RecordStore :" + FileName + "," + ex.toString());
      }
      
      try
      {
          RS = RecordStore.openRecordStore(FileName, true);
      }
      catch (RecordStoreException ex)
      {
          System.out.println ("Could not write access :" + FileName);
          err = 1;
      }
      
      if (err == 0)
      {
        try
        {
            final byte[] data;
            try
            {

                //Create an output stream and a DataOutputStream
                //to turn Java data types into an array of bytes.
                final ByteArrayOutputStream out = new ByteArrayOutputStream();
                // writeUTF stores a two-byte length followed by modified UTF-8, so the string is
                // limited to 65535 encoded bytes and must be read back with readUTF.
                final DataOutputStream das = new DataOutputStream(out);

                //Write the string to the output stream.
                das.writeUTF(DATA);

                //Get the byte array.
                data = out.toByteArray();

                // Close the output streams.
                das.close();

            }
            catch (IOException ioe)
            {
                //Any exception thrown by the DataOutputStream methods.
                throw new RecordStoreException();
            }

            // Add as the first record of the new store (recordId=1)
            RS.addRecord(data, 0, data.length);
        }
        catch (RecordStoreException rse)
        {
            System.out.println ("Could not write access :" + FileName);
            err = 2;
        }
      }
      
      // Close runs even after a failed open; an exception here sets 3, replacing any earlier code.
      try
      {
          RS.closeRecordStore();
      }
      catch (Exception ex)
      {
          err = 3;
      }
      return (err);
    }
    
    
    /**
     * Returns the string in record 1, or an empty string on any failure. Opening with create set
     * to true makes a missing store an empty one, so the read of record 1 fails and the result is
     * empty rather than an error.
     */
    public String ReadFromRecord(String FileName)
    {
        String s = "";
        int err = 0;
        
        try
        {
            RS = RecordStore.openRecordStore(FileName, true);
        }
        catch (RecordStoreException ex)
        {
            System.out.println ("Could not read access :" + FileName + "," + ex.toString());
            err = 1;
        }
      
        if (err == 0)
        {
            try
            {
                  // Retrieve recordID=1
                  final byte[] data = RS.getRecord(1);

                  // getRecord gives null for a record holding no data, which is left as the empty
                  // string.
                  if (data != null)
                  {
                      try
                      {
                          // Read the value back in using a ByteArrayInputStream
                          // over the byte array.
                          final ByteArrayInputStream bais = new ByteArrayInputStream(data);
                          final DataInputStream dis = new DataInputStream(bais);

                          // A decoding failure leaves s empty without setting err.
                          s = dis.readUTF();

                          // Close the streams.
                          dis.close();
                      }
                      catch (IOException ioe)
                      {
                          //Any exception thrown by the DataInputStream methods.
                      }
                  }
            }
            catch (RecordStoreException rse)
            {
                System.out.println ("Could not read access :" + FileName + "," + rse.toString());
                err = 1;
            }
        }
	
        try
        {
            RS.closeRecordStore();
        }
        catch (Exception ex)
        {
            err = 2;
        }
	
        if (err == 0) 
            return(s); 
        else 
            return("");
    }
    
    private void closeAlert() 
    {
        Display.getDisplay(this).setCurrent(form);
        alert = null;
    }
    
    /**
     * Yes ends the MIDlet straight away without calling destroyApp; No returns to the form. The
     * alert is shown over the form, which becomes current again when the alert is dismissed.
     */
    private void showConfirmation(String title, String text) 
    {
        alert = new Alert(title, text, null, AlertType.CONFIRMATION);

        alert.addCommand(new Command("Yes", Command.OK, 1));
        alert.addCommand(new Command("No", Command.CANCEL, 1));
	alert.setCommandListener(new CommandListener()
        {
            public void commandAction(Command c, Displayable d)
            {
                if (c.getLabel().equals("Yes"))
                {
                    notifyDestroyed();
                }
                if (c.getLabel().equals("No"))
                {
                    closeAlert();
                }
            }
        });
	       
        Display.getDisplay(this).setCurrent(alert, form);
    }

    /**
     * ReadFromRecord catches its own errors, so a missing or unreadable value arrives as an empty
     * string; the length test then restores the default, e.g. on first start, without writing it
     * back. The catch block appends to form, so form must exist first.
     */
    public void GetBaseFilePath()
    {
        try
        {
            FILEBASEPATH = ReadFromRecord(RECORD_FILEBASEPATH);
        } catch (Exception e)
        {
            FILEBASEPATH = DEF_FILEBASEPATH;
            WriteInRecord(RECORD_FILEBASEPATH, DEF_FILEBASEPATH);
            form.append("FileBasePath set to default: (" + FILEBASEPATH + ")");
        }
    
        if (FILEBASEPATH.length() < 7) FILEBASEPATH = DEF_FILEBASEPATH;

    }
    
    /**
     * Guards against a call before startApp has set display.
     */
    public void SwitchToForm()
    {
        if (display != null)
            display.setCurrent(form);
    }

    /**
     * Each call builds a new DrawCanvas on the current display and starts it; errors are only
     * printed.
     */
    public void DrawingTool()
    {
        try
        {
            CANVAS = new DrawCanvas(display, this);
            CANVAS.setTitle("Easy Drawing");
            CANVAS.start();
        }
        catch (Exception e)
        {
          System.out.println(e.toString());
        }
    }
    
    public void startApp() 
    {
        // MIDP may call startApp again after a pause, and each call rebuilds the form and
        // commands. The form must exist before GetBaseFilePath, which can append to it.
        form = new Form("Easy Drawing");
        exitCommand = new Command("Exit", Command.EXIT, 1);
        AlertCommand = new Command(ALERT_LABEL, Command.SCREEN, 1);
        DrawCommand = new Command("Draw", Command.SCREEN, 1);
        BasePathCommand = new Command("Basepath", Command.SCREEN, 1);
        AboutCommand = new Command("About", Command.SCREEN, 1);
        form.addCommand(exitCommand);
        form.addCommand(AlertCommand);
        form.addCommand(DrawCommand);
        form.addCommand(BasePathCommand);
        form.addCommand(AboutCommand);
        form.setCommandListener(cl);
        
        display = Display.getDisplay(this);
        
        display.setCurrent(form);
        GetBaseFilePath();
        DrawingTool();
    }
}
