/*
 * Declares only an inner Point class with integer x and y fields.
 */
package LanneLin;

public class Graphics_Special
{
    public class Point
    {
        int x;
        int y;
    }
}
