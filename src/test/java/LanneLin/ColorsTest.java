/*
 * Checks the Colors helper: HSL and RGB conversion, the palette and its printed wheel, reading and
 * writing pixels, grey values, and both flood-fill variants.
 */
package LanneLin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Image needs MicroEmulator's device, so these run in its headless host too. */
public class ColorsTest
{
    private Colors colors = new Colors();

    @BeforeClass
    public static void startHost() throws Exception
    {
        // Phone.start boots the headless emulator once for the class, and every Image call below
        // needs it.
        Phone.start();
    }

    private static void assertRGB(int r, int g, int b, Colors.ColorRGB rgb)
    {
        assertArrayEquals(new int[] {r, g, b}, new int[] {rgb.R, rgb.G, rgb.B});
    }

    @Test
    public void convertsBetweenHslAndRgb()
    {
        // HSL2RGB takes the hue in degrees and percentages for the other two, while RGB2HSL
        // returns fractions, so 120 degrees comes back as 1/3 and 100/50 as 1 and 0.5.
        assertRGB(0, 255, 0, colors.HSL2RGB(120, 100, 50));
        Colors.ColorHSL green = colors.RGB2HSL(new Colors.ColorRGB(0x00FF00));
        assertArrayEquals(new double[] {1 / 3.0, 1, 0.5}, new double[] {green.h, green.s, green.l}, 1e-9);

        // With zero saturation all three channels equal the lightness: 60% of 255 is 153.
        assertRGB(153, 153, 153, colors.HSL2RGB(0, 0, 60));
        assertEquals(0.6, colors.RGB2HSL(new Colors.ColorRGB(0x999999)).l, 1e-9);

        // The alpha byte 0x80 is dropped; only the low 24 bits fill R, G and B.
        assertRGB(0x12, 0x34, 0x56, new Colors.ColorRGB(0x80123456));
    }

    @Test
    public void colorPickerStartsAt90DegreesAndWheelPrintsItsColours()
    {
        Vector picked = colors.ColorPicker(4, 50, 100);
        assertEquals(4, picked.size());
        // At hue 90 degrees with full saturation and half lightness, red is 0.5 * 255 = 127.5,
        // which the conversion turns into 127.
        assertRGB(127, 255, 0, (Colors.ColorRGB)picked.elementAt(0));

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try
        {
            colors.Output_Color_Wheel();
        }
        finally
        {
            // Restoring System.out in finally keeps later tests printing to the console even if
            // the wheel throws.
            System.setOut(out);
        }
        String[] lines = printed.toString().split("\n");
        assertEquals(40, lines.length);
        assertEquals("R=127 G=255 B=0", lines[0]);
    }

    @Test
    public void getsAndSetsPixels() throws Exception
    {
        Image white = Image.createImage(3, 2);
        // A new mutable image is opaque white, and 0xFFFFFFFF read as a signed int is -1.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1}, colors.getPixelData(white));
        Image drawn = colors.SetPixelColor(white, 2, 1, new Colors.ColorRGB(0x123456));
        // GetColorValue gives the colour without alpha, so the written pixel reads back as exactly
        // 0x123456 and its neighbour stays 0xFFFFFF.
        assertEquals(0x123456, colors.GetPixelColor(drawn, 2, 1).GetColorValue());
        assertEquals(0xFFFFFF, colors.GetPixelColor(drawn, 1, 1).GetColorValue());
    }

    @Test
    public void grayIsTheAverageOfTheChannels() throws Exception
    {
        // Alpha is ignored: (0x10 + 0x20 + 0x30) / 3 = 96 / 3 = 32 and (10 + 11 + 12) / 3 = 11.
        assertArrayEquals(new int[] {32, 11}, colors.getGrayData(new int[] {0x00102030, 0xFF0A0B0C}));
    }

    @Test
    public void fillsOnlyTheEnclosedRegion()
    {
        // A 6 x 6 white image with a black ring round the 3 x 3 region from (1,1) to (3,3).
        int[] pixels = new int[36];
        for (int i = 0; i < 36; i++)
        {
            int x = i % 6;
            int y = i / 6;
            // Column 5 and row 5 lie outside the ring and stay white, so any fill that leaked past
            // the ring would show up there.
            boolean ring = x <= 4 && y <= 4 && (x == 0 || x == 4 || y == 0 || y == 4);
            pixels[i] = ring ? 0x000000 : 0xFFFFFF;
        }
        Image img = Image.createRGBImage(pixels, 6, 6, false);
        Colors.ColorRGB red = new Colors.ColorRGB(0xFF0000);

        Image[] filled = {colors.ImageFill4(img, 2, 2, red), colors.ImageFill4Stack(img, 2, 2, red)};
        for (int k = 0; k < filled.length; k++)
        {
            for (int i = 0; i < 36; i++)
            {
                int x = i % 6;
                int y = i / 6;
                boolean inside = x >= 1 && x <= 3 && y >= 1 && y <= 3;
                // The expected colour comes from the untouched pixels array, so each border and
                // outside pixel must keep its first colour.
                assertEquals(inside ? 0xFF0000 : pixels[i], Phone.pixel(filled[k], x, y));
            }
        }

        // An all-white 400 x 400 image filled from one corner must reach the opposite corner,
        // across 160,000 pixels.
        Image large = colors.ImageFill4(Image.createImage(400, 400), 0, 0, red);
        assertEquals(0xFF0000, Phone.pixel(large, 399, 399));

        // Both fills return null for a start point off the image: x 6 equals the width here, and x
        // -1 is negative.
        assertNull(colors.ImageFill4(img, 6, 5, red));
        assertNull(colors.ImageFill4Stack(img, -1, 1, red));
    }
}
