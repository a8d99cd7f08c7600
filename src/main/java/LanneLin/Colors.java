/*
 * Converts colours between packed 0xRRGGBB integers, RGB components and HSL, builds hue palettes,
 * and edits MIDP Images through pixel arrays. Pixel edits copy the image with getPixelData into a
 * row-major array indexed y*width+x, change entries, and build a new image with
 * Image.createRGBImage, leaving the argument untouched. The fills share their working state in
 * instance fields, so one Colors object must not run two fills at once.
 */
package LanneLin;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Colors
{

    public class ColorHSL
    {
        double h, s , l;
        
    }

    /**
     * Components hold 0..255 when set from an int; GetColorValue packs them back with the alpha
     * byte left at zero.
     */
    public static class ColorRGB
    {
        public short R;
        public short G;
        public short B;
        
        public ColorRGB(int value)
        {
	    R = (short)((value >> 16) & 0xff);
	    G = (short)((value >> 8) & 0xff);
	    B = (short)(value & 0xff);
        }
        
        /**
         * Bytes above 127 arrive negative, e.g. (byte)200 is stored as -56; the 0xFF masks in
         * GetColorValue turn it back into 200.
         */
        public ColorRGB(byte r, byte g, byte b)
        {
            R = r;
            G = g;
            B = b;
        }
        
	public int GetColorValue()
	{
	    return ((R & 0xFF) << 16) + ((G & 0xFF) << 8) + (B & 0xFF);
	}
	
        public void SetColorValue(int col)
        {
	    R = (short)((col & 0xFF0000) >> 16);
	    G = (short)((col & 0xFF00) >> 8);
	    B = (short)(col & 0xFF);
        }

    }
    
    /**
     * Returns h, s and l all in 0..1, not the degrees and percents HSL2RGB takes; black returns
     * all zeros and a grey returns only l. Example, pure green (0,255,0): v=1, m=0, l=0.5, s=1; g
     * is the maximum and b the minimum, so h=1+r2=2, and 2/6 gives about 0.333.
     */
    public ColorHSL RGB2HSL(ColorRGB rgb)
    {
	 double r = rgb.R / 255.0 ;
	 double g = rgb.G / 255.0 ;
	 double b = rgb.B / 255.0 ;
	
	 ColorHSL HSL = new ColorHSL();
	 double h = 0 ;
	 double s = 0 ;
	 double l = 0 ;

	 double v = Math.max(r, g);
	 v = Math.max(v, b);
	 double m = Math.min(r, g);
	 m = Math.min(m, b);
	 l = (m + v) / 2.0 ;
	 if (l <= 0.0) return (HSL);
	 double vm = v - m;
	 s = vm ;
	 if (s > 0.0)
	 {
	     s /= (l <= 0.5) ? (v + m) : (2 - v - m) ;
	 } else {
	     HSL.l = l ;
	     return (HSL);
	 }
	 
	 double r2 = (v - r) / vm ;
	 double g2 = (v - g) / vm ;
	 double b2 = (v - b) / vm ;
	 
	 // The maximum and minimum components pick one of six hue sectors; pure red takes 5+b2=6 here,
	 // so red ends as h=1.0, not 0.
	 if (r == v)
	 {
	     h = (g == m ? 5.0 + b2 : 1.0 - g2);
	 } else if (g == v) {
	     h = (b == m ? 1.0 + r2 : 3.0 - b2);
	 } else {
	     h = (r == m ? 3.0 + g2 : 5.0 - r2);
	 }
	 
	 h /= 6 ;
	
	 HSL.h = h ;
	 HSL.s = s ;
	 HSL.l = l ;
	 return(HSL);
    }
    
    /**
    Get an array of colours
    */
    public Vector ColorPicker(int count, int bright, int saturation)
    {
	    // Hues run from 90 in steps of 360/count (integer division) up to 359, then the second
	    // loop restarts at 0 and stops below 90. count=40 gives step 9: 30 hues from 90 to 351
	    // plus 10 from 0 to 81; count=7 gives step 51 and 8 colours, so the size may differ from
	    // count. count must be 1..360 for the step to be positive.
	    Vector v_picked_cols = new Vector(0);
	    v_picked_cols.removeAllElements();
	    
	    for (int k_hue = 90; k_hue < 360; k_hue += 360 / count)
	    {
		  v_picked_cols.addElement(HSL2RGB(k_hue, saturation, bright));
	    }
	    for (int k_hue = 0; k_hue < 90; k_hue += 360 / count)
	    {
		  v_picked_cols.addElement(HSL2RGB(k_hue, saturation, bright));
	    }
	  return(v_picked_cols);
    }
    
    /**
    Get a colour value from a HSL pattern
    */
    public ColorRGB HSL2RGB(int h, int s, int l)
    {
        // Takes hue in degrees and saturation and lightness in percent; rm1 and rm2 are the low
        // and high component levels, and the three components are read 120 degrees apart. Example
        // h=0, s=100, l=50: rm2=1, rm1=0; red reads hue 120 and gets 255, green reads 0 and gets
        // 0, blue reads -120, wrapped to 240, and gets 0.
        ColorRGB RGB = new ColorRGB(0);
        
        int r;
        int g;
        int b;
        float rm1 = 0;
        float rm2 = 0;
            
        float saturation = (float )s / 100;
        float luminance = (float )l / 100;
	float hue = h;
	
	if (saturation == 0)
	{
	    r = g = b = (int)(luminance * 255.0);
	} else {
	    if (luminance <= 0.5)
            {
                rm2 = luminance + luminance * saturation;
            } else {
                rm2 = luminance + saturation - (luminance * saturation);
            }
            
            rm1 = 2 * luminance - rm2;
	    r = ToRGB1(rm1, rm2, hue + 120);
	    g = ToRGB1(rm1, rm2, hue);
	    b = ToRGB1(rm1, rm2, hue - 120);
	}
        RGB.R = (short)r;
        RGB.G = (short)g;
        RGB.B = (short)b;
	return(RGB);
    }

    /**
     * Rises from rm1 to rm2 over 0..60, holds rm2 up to 180, falls back over 180..240, then stays
     * at rm1; the single wrap covers -120..480, which is all HSL2RGB produces for h in 0..359.
     */
    int ToRGB1(float rm1, float rm2, float rh)
    {
	float retval;
	if (rh > 360)
	{
	    rh -= 360;
	} else if (rh < 0) {
	    rh += 360;
	}

	if (rh < 60)
        {
            retval = rm1 + (rm2 - rm1) * rh / 60;
        } else if (rh < 180) {
            retval = rm2;
        } else if (rh < 240) {
            retval = rm1 + (rm2 - rm1) * (240 - rh) / 60;
        } else {
            retval = rm1;
        }

	return((int)(retval * 255));
    }

    public void Output_Color_Wheel()
    {
        
        Vector myCols = ColorPicker(40, 50, 100);
        ColorRGB c;
	
        for (int k = 0; k < myCols.size(); k++)
        {
	    c = (ColorRGB)myCols.elementAt(k);
	    System.out.println("R=" + c.R + " G=" + c.G + " B=" + c.B);
        }
        
    }

    /**
     * Any failure comes back as a plain Exception with a fixed message.
     */
    public int []getPixelData(Image capturedImage) throws Exception
    {
        /** Create an array to store the pixel data */
        int[] pixelData = new int[(capturedImage.getHeight() * capturedImage.getWidth())];
        int pOffset = 0;
        int pScanLength = capturedImage.getWidth();
        
        /** Store the pixel data for the bitmap in the array
         * Parameters are: pixels, offset, scan length, x, y,
         * width, height of area to get
         */
        try 
        {    
            capturedImage.getRGB(pixelData, pOffset, pScanLength, 0, 0,
                capturedImage.getWidth(), capturedImage.getHeight());
        } catch (Exception e) {
            throw new Exception("Cannot get pixel values from Image.");
        }
        
        return pixelData;
    }

    /**
     * Copies the whole image for one pixel. Alpha is stripped; a flat index past the array end
     * gives black, and any exception, such as one from a negative index, gives null.
     */
    public ColorRGB GetPixelColor(Image capturedImage, int x, int y)
    {
        ColorRGB RGB = new ColorRGB(0);
        int col;
        try 
        {
            int []PixelData = getPixelData(capturedImage);
            int w = capturedImage.getWidth();
            
            if (y * w + x < PixelData.length)
            {
                col = PixelData[y * w + x];
	    } else {
                col = 0;
            }
            RGB.SetColorValue(col);
            return(RGB);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return(null);
        }
    }
    
    /**
     * Alpha is ignored since processAlpha is false; an index past the end still returns an
     * unchanged copy, and any exception returns null.
     */
    public Image SetPixelColor(Image capturedImage, int x, int y, ColorRGB col)
    {
        try 
        {
            int []PixelData = getPixelData(capturedImage);
            int w = capturedImage.getWidth();
            int h = capturedImage.getHeight();
            
            if (y * w + x < PixelData.length)
            {
                PixelData[y * w + x] = col.GetColorValue();
            }
            capturedImage = Image.createRGBImage(PixelData, w, h, false);
            
            return(capturedImage);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return(null);
        }
    }
    

    /**
     * Each entry becomes the mean of R, G and B with no alpha, e.g. 0xFF306090: 48+96+144=288,
     * divided by 3 gives 96.
     */
    public int[] getGrayData(int[] imageARGBData) throws Exception
    {
        int grayData[] = new int[imageARGBData.length];
        int grayValue = 0xFF;
        
        /** Convert the image to grayscale */
        for(int j = grayData.length-1; j >= 0; j--) {
            // Sum the RGB - each has a range of 0 - 255               
            grayValue = ((imageARGBData[j]>>16) & 0xFF) +
                        ((imageARGBData[j]>>8) & 0xFF) +
                        (imageARGBData[j] & 0xFF);
            // To grayscale
            grayValue = grayValue / 3;
            grayData[j] = grayValue;
        }
     
        return grayData;
    }
    
    private int _FillCol;
    private int _ActCol;
    private int _w;
    private int _h;
    private int []_PixelData;
    
    /**
    recursive 4-fill filling.
    Its depth grows with the area, so ImageFill4 uses fill4Stack.
    */
    void Fill4(int cx, int cy)
    {
        try
        {
            // Marking the pixel before visiting neighbours stops them from recursing back into it;
            // the fill only ends if _FillCol differs from _ActCol, including the alpha byte that
            // getRGB supplies and GetColorValue leaves at zero.
            _PixelData[cy * _w + cx] = _FillCol;
                
            if ((cx > 0) && _PixelData[cy * _w + (cx - 1)] == _ActCol) Fill4(cx - 1, cy);
            if ((cx < _w - 1) && _PixelData[cy * _w + (cx + 1)] == _ActCol) Fill4(cx + 1, cy);
            
            if ((cy > 0) && _PixelData[(cy - 1) * _w  + cx] == _ActCol) Fill4(cx, cy - 1);
            if ((cy < _h - 1) && _PixelData[(cy + 1) * _w + cx] == _ActCol) Fill4(cx, cy + 1);
        }
        catch (Exception e)
        {
        
        }
    }
    /**
    this does fill a area surrounded by figures in color col. The area is of identical color.
    The algorithm starts a cursor at a position x,y and fills all neighboring pixels. It does
    a Image to buffer transfer first.
    It returns null if x,y are bad referenced.
    */

    public Image ImageFill4(Image img, int x, int y, ColorRGB FillCol)
    {
        try
        {
            _PixelData = getPixelData(img);
            _FillCol = FillCol.GetColorValue();
            
            _w = img.getWidth();
            _h = img.getHeight();
            _ActCol = _PixelData[y * _w  + x];
            
            if ((x < 0) || (x >= _w)) return(null);
            if ((y < 0) || (y >= _h)) return(null);
            
            // Exceptions inside the fill are dropped, so the part filled so far is still returned.
            try
            {
                fill4Stack(x, y);
            }
            catch (Exception e)
            {
            }
            
            return(Image.createRGBImage(_PixelData, _w, _h, false));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return(null);
        }
    }

    public class Point
    {
        int x;
        int y;
        Point(int X, int Y) { x = X;y = Y; }
    }
    

    private Stack stack;

    /**
     * A point may be pushed more than once; the colour test on pop skips those already filled.
     * Example, a 3x1 row of one colour, seed x=1: fill (1,0), push (2,0) and (0,0); fill (0,0),
     * push (1,0); skip it; fill (2,0), push (1,0); skip it; stack empty.
     */
    private void fill4Stack(int x, int y)
    {
        stack = new Stack();
        stack.push(new Point(x, y));
        
        while (!stack.empty())
        {
            Point PT = (Point)stack.pop();
            if ((_PixelData[PT.y * _w + PT.x] == _ActCol) && (PT.x >= 0) && (PT.y >= 0) && (PT.x < _w) && (PT.y < _h))
            {
                _PixelData[PT.y * _w + PT.x] = _FillCol;
                
                // Left is pushed last, so it is popped first.
                if (PT.y + 1 < _h) stack.push(new Point(PT.x, PT.y + 1));
                if (PT.y - 1 >= 0) stack.push(new Point(PT.x, PT.y - 1));
                if (PT.x + 1 < _w) stack.push(new Point(PT.x + 1, PT.y));
                if (PT.x - 1 >= 0) stack.push(new Point(PT.x - 1, PT.y));
                
            }
        }
    }

    
    /**
    4-fill filling using an explicit stack
    instead of recursion.
    */
    public Image ImageFill4Stack(Image img, int x, int y, ColorRGB FillCol)
    {
        // Same steps as ImageFill4, also filling through fill4Stack.
        try
        {
            _PixelData = getPixelData(img);
            _FillCol = FillCol.GetColorValue();
            
            _w = img.getWidth();
            _h = img.getHeight();
            _ActCol = _PixelData[y * _w  + x];
            
            if ((x < 0) || (x >= _w)) return(null);
            if ((y < 0) || (y >= _h)) return(null);
            
            try
            {
                fill4Stack(x, y);
            }
            catch (Exception e)
            {
            
            }
            
            return(Image.createRGBImage(_PixelData, _w, _h, false));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return(null);
        }
    }

    


}
