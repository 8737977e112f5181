/*
 * Describes one piece of text to render into a shared texture. measure fixes its pixel width and
 * height from a Paint, padding included. draw renders the text at a given offset using the ascent
 * stored by measure, so measure must run first. The nested comparator orders specs for packing.
 */
package com.brarotra.framework.ui.systext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.brarotra.framework.ui.UIUtility;

import java.util.Comparator;

public class SysTextSpec
{
    static class InnerComparator implements Comparator<SysTextSpec>
    {
        @Override
        public int compare(SysTextSpec lhs, SysTextSpec rhs)
        {
            // Orders wider specs first and breaks ties by ascending height. For widths 30 and 20
            // it returns -1, so the 30-wide spec comes first.
            return lhs.width > rhs.width ? -1 : (lhs.width < rhs.width ? 1 : lhs.height - rhs.height);
        }
    }

    private final int resId;
    private final String text;

    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;

    private int textSize;
    private int color;
    private Typeface typeface;

    private int width;
    private int height;
    private int ascent;
    private int descent;

    public SysTextSpec(int resId, int textSize, int color)
    {
        this(resId, UIUtility.getString(resId), textSize, color);
    }

    public SysTextSpec(int resId, String text, int textSize, int color)
    {
        this.resId = resId;
        this.text = text;
        this.textSize = textSize;
        this.color = color;

        int padding = 1;
        setPadding(padding, padding, padding, padding);
    }

    public void setPadding(int left, int right, int top, int bottom)
    {
        this.paddingLeft = left;
        this.paddingRight = right;
        this.paddingTop = top;
        this.paddingBottom = bottom;
    }

    public int getResId()
    {
        return resId;
    }

    public void setTypeface(Typeface typeface)
    {
        this.typeface = typeface;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void measure(Paint paint)
    {
        paint.setTextSize(textSize);
        if (typeface != null)
            paint.setTypeface(typeface);
        // Sizes are rounded up to whole pixels: a text measuring 47.3, with the default padding of
        // 1 on each side, gets width ceil(49.3) = 50.
        width = (int) Math.ceil(paint.measureText(text) + paddingLeft + paddingRight);
        // Paint.ascent is negative above the baseline, so it is negated to give a positive
        // distance.
        ascent = (int) Math.ceil(-paint.ascent());
        descent = (int) Math.ceil(paint.descent());
        height = ascent + descent + paddingTop + paddingBottom;
    }

    public void draw(Canvas canvas, Paint paint, float x, float y)
    {
        paint.setTextSize(textSize);
        paint.setColor(color);
        if (typeface != null)
            paint.setTypeface(typeface);
        // drawText takes the baseline as its y coordinate, so the ascent is added to put the top
        // of the glyphs at the padded top of the cell.
        canvas.drawText(text, paddingLeft + x, paddingTop + y + ascent, paint);
    }
}
