/*
 * Integer 2D point whose text form "x,y" is written by toString and read back by set or create.
 */
package com.brarotra.framework.math;

public class Point2 
{
    public int X;
    public int Y;
    
    public Point2()
    {
    	this.X = 0;
    	this.Y = 0;
    }
    
    public Point2(int x, int y)
    {
    	this.X = x;
    	this.Y = y;
    }
    
    public Point2(Point2 other)
    {
       	this.X = other.X;
    	this.Y = other.Y;
    }
    
    public static Point2 create(String s)
    {
    	Point2 point2 = new Point2();
    	point2.set(s);
    	return point2;
    }
    
    public String toString()
    {
    	return String.valueOf(X) + "," + Y;
    }
    
    public void set(String s)
    {
    	// A null string leaves the point unchanged. A string without a comma makes substring
    	// throw, and spaces around the numbers make parseInt throw.
    	if (s != null)
    	{
    		int index = s.indexOf(',');
    		X = Integer.parseInt(s.substring(0, index));
    		Y = Integer.parseInt(s.substring(index + 1, s.length()));
    	}
    }
}
