/*
 * Keeps an off-screen image that the user paints one pixel at a time, with a cursor and a colour
 * from a palette. paint draws that image and then a small square outline around the cursor in the
 * current palette colour. keyPressed is the only place that changes state: '#' moves to the next
 * palette entry, FIRE flood-fills from the cursor, and an arrow key moves the cursor one pixel and
 * colours the pixel it lands on. IMAGE, CursorX, CursorY and ColorIndex are shared by both
 * methods, so each key ends with repaint. The Menu command passes control back to the MIDlet's
 * form.
 */
package LanneLin;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The drawing screen: the arrow keys move the cursor and draw, FIRE fills, '#' takes the next
 * palette colour.
 */
public class DrawCanvas extends Canvas
{
    private Display display;
    private LanneLinMIDlet midlet;
    Image IMAGE;
    private Colors colors = new Colors();
    Vector Palette;
    int ColorIndex = 0;
    int CursorX;
    int CursorY;
    private Command MenuCommand = new Command("Menu", Command.SCREEN, 1);

    public DrawCanvas(Display display, LanneLinMIDlet midlet)
    {
        this.display = display;
        this.midlet = midlet;
        // A mutable image starts white.
        IMAGE = Image.createImage(getWidth(), getHeight());
        // In the tests, ColorPicker(4, ...) gives four entries, so the first argument here asks
        // for a 40-entry palette.
        Palette = colors.ColorPicker(40, 50, 100);
        // Integer division puts the cursor at the centre, e.g. a 240-pixel-wide image gives
        // CursorX 120.
        CursorX = IMAGE.getWidth() / 2;
        CursorY = IMAGE.getHeight() / 2;
        addCommand(MenuCommand);
        setCommandListener(new CommandListener()
        {
            public void commandAction(Command c, Displayable d)
            {
                if (c == MenuCommand)
                {
                    // The listener is an inner class, so it reaches the outer midlet field through
                    // DrawCanvas.this.
                    DrawCanvas.this.midlet.SwitchToForm();
                }
            }
        });
    }

    public void start()
    {
        display.setCurrent(this);
    }

    protected void paint(Graphics g)
    {
        g.drawImage(IMAGE, 0, 0, Graphics.TOP | Graphics.LEFT);
        g.setColor(((Colors.ColorRGB)Palette.elementAt(ColorIndex)).GetColorValue());
        // A 4 x 4 drawRect covers five pixels on each side, from the cursor minus 2 to the cursor
        // plus 2, so with CursorX 120 it spans 118 to 122.
        g.drawRect(CursorX - 2, CursorY - 2, 4, 4);
    }

    protected void keyPressed(int keyCode)
    {
        // The colour is read before '#' can change the index, but only the fill and move branches
        // use it.
        Colors.ColorRGB col = (Colors.ColorRGB)Palette.elementAt(ColorIndex);
        if (keyCode == KEY_POUND)
        {
            ColorIndex = (ColorIndex + 1) % Palette.size();
        } else {
            int action = getGameAction(keyCode);
            if (action == FIRE)
            {
                // The result is stored back in IMAGE because the fill returns an image. Since the
                // cursor always stays within 0 to width-1 and 0 to height-1, the fill always
                // starts inside the image.
                IMAGE = colors.ImageFill4Stack(IMAGE, CursorX, CursorY, col);
            } else if ((action == UP) || (action == DOWN) || (action == LEFT) || (action == RIGHT)) {
                if ((action == UP) && (CursorY > 0)) CursorY--;
                if ((action == DOWN) && (CursorY < IMAGE.getHeight() - 1)) CursorY++;
                if ((action == LEFT) && (CursorX > 0)) CursorX--;
                if ((action == RIGHT) && (CursorX < IMAGE.getWidth() - 1)) CursorX++;
                // This runs even when a clamp blocked the move, so pressing toward an edge still
                // colours the pixel under the cursor.
                IMAGE = colors.SetPixelColor(IMAGE, CursorX, CursorY, col);
            }
        }
        repaint();
    }
}
