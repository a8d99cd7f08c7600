/*
 * Drives the drawing screen through the emulator's key and command events: it draws an outline,
 * fills inside it with the next colour, checks the edge clamp and the palette wrap, and then
 * leaves for the form through Menu.
 */
package LanneLin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class DrawCanvasTest
{
    @Test
    public void startShowsDrawingScreenWhereKeysDrawAndFill() throws Exception
    {
        LanneLinMIDlet midlet = Phone.start();
        DrawCanvas canvas = (DrawCanvas)Phone.current();
        assertSame(midlet.CANVAS, canvas);
        assertEquals("Easy Drawing", canvas.getTitle());
        // With nothing stored yet, the MIDlet's base path is the built-in default.
        assertEquals("file://localhost/Mmc/", midlet.FILEBASEPATH);

        // A 5 x 5 outline: four steps right, down, left and up from the cursor.
        int x = canvas.CursorX;
        int y = canvas.CursorY;
        int[] sides = {Canvas.RIGHT, Canvas.DOWN, Canvas.LEFT, Canvas.UP};
        // Four steps on each of four sides bring the cursor back to its start. Each step colours
        // the pixel it moves onto, so a closed 5 x 5 square from (x, y) to (x+4, y+4) is drawn,
        // and the last step up colours the start pixel.
        for (int side = 0; side < 4; side++)
        {
            for (int step = 0; step < 4; step++) Phone.press(canvas.getKeyCode(sides[side]));
        }
        int first = ((Colors.ColorRGB)canvas.Palette.elementAt(0)).GetColorValue();
        assertEquals(x, canvas.CursorX);
        assertEquals(y, canvas.CursorY);
        assertEquals(first, Phone.pixel(canvas.IMAGE, x + 4, y + 2));
        assertEquals(first, Phone.pixel(canvas.IMAGE, x, y));

        // KEY_POUND is sent as a raw key code because keyPressed checks it before mapping to a
        // game action.
        Phone.press(Canvas.KEY_POUND);
        assertEquals(1, canvas.ColorIndex);
        int second = ((Colors.ColorRGB)canvas.Palette.elementAt(1)).GetColorValue();
        // Setting the cursor directly puts it in the middle of the 3 x 3 inside of the square.
        canvas.CursorX = x + 2;
        canvas.CursorY = y + 2;
        Phone.press(canvas.getKeyCode(Canvas.FIRE));
        assertEquals(second, Phone.pixel(canvas.IMAGE, x + 1, y + 3));
        assertEquals(second, Phone.pixel(canvas.IMAGE, x + 3, y + 1));
        assertEquals(first, Phone.pixel(canvas.IMAGE, x + 4, y + 2));
        // The pixel just outside the right side stays white, which shows the fill stopped at the
        // outline.
        assertEquals(0xFFFFFF, Phone.pixel(canvas.IMAGE, x + 5, y + 2));

        Phone.command("Menu");
        assertSame(midlet.form, Phone.current());
    }

    @Test
    public void cursorStaysInsideImageAndPaletteWrapsRound() throws Exception
    {
        DrawCanvas canvas = Phone.start().CANVAS;
        canvas.CursorX = 0;
        Phone.press(canvas.getKeyCode(Canvas.LEFT));
        // At x 0 a LEFT press does not move the cursor but still paints the pixel under it.
        assertEquals(0, canvas.CursorX);
        assertEquals(((Colors.ColorRGB)canvas.Palette.elementAt(0)).GetColorValue(),
            Phone.pixel(canvas.IMAGE, 0, canvas.CursorY));

        // Pressing '#' once per palette entry wraps the index back round to 0.
        for (int k = 0; k < canvas.Palette.size(); k++) Phone.press(Canvas.KEY_POUND);
        assertEquals(0, canvas.ColorIndex);
    }
}
