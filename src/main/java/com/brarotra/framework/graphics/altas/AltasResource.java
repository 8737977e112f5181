/*
 * Describes one sub-rectangle of an atlas texture: its pixel rectangle, the atlas id and size,
 * optional nine-patch data, and normalized texture coordinates derived from these. The coordinates
 * exist only after loadAltasResourceId has run, which the first constructor does only for a
 * positive atlas id.
 */
package com.brarotra.framework.graphics.altas;

import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class AltasResource
{
    private int wholeWidth;
    private int wholeHeight;
    private float[] texCoords;

    private int subResourceId;
    private int altasResourceId;

    private final RectInt rectangle;

    private int[] ninePatchInfo;

    public AltasResource(final int subResourceId, final int altasId)
    {
        this.subResourceId = subResourceId;

        // The integer array resource is read into the rectangle; an array of length six also
        // carries two nine-patch values at indexes 4 and 5.
        final int[] subInfo = UIUtility.getIntArray(subResourceId);
        this.rectangle = new RectInt(subInfo);

        if (subInfo.length == 6)
        {
            ninePatchInfo = new int[] { subInfo[4], subInfo[5] };
        }

        this.altasResourceId = altasId;
        // With a zero or negative atlas id no size is looked up, texCoords stays null, and the
        // getters that read it throw.
        if (altasResourceId > 0)
        {
            final Point2 size = ResourceManager.instance.getTextureSize(altasResourceId);
            loadAltasResourceId(this.altasResourceId, size.X, size.Y);
        }
    }

    public AltasResource(final int altasResourceId, final int subResourceId, final RectInt rectangle, final int wholeWidth, final int wholeHeight)
    {
        this.subResourceId = subResourceId;
        this.rectangle = rectangle;
        loadAltasResourceId(altasResourceId, wholeWidth, wholeHeight);
    }

    private void loadAltasResourceId(final int altasResourceId, final int wholeWidth, final int wholeHeight)
    {
        this.altasResourceId = altasResourceId;
        this.wholeWidth = wholeWidth;
        this.wholeHeight = wholeHeight;
        // Edges are moved half a texel inward so sampling stays inside the sub-rectangle; left 10
        // and right 30 in a 256-wide atlas give 10.5/256 and 29.5/256.
        final float left = (rectangle.left + 0.5f) / wholeWidth;
        final float top = (rectangle.top + 0.5f) / wholeHeight;
        final float right = (rectangle.getRight() - 0.5f) / wholeWidth;
        final float bottom = (rectangle.getBottom() - 0.5f) / wholeHeight;
        // The order is left-top, left-bottom, right-top, right-bottom; the getters below read the
        // edges from indexes 0, 1, 3 and 4.
        this.texCoords = new float[] { left, top, left, bottom, right, top, right, bottom };
    }

    public int getSubResourceId()
    {
        return subResourceId;
    }

    public int getAltasResourceId()
    {
        return altasResourceId;
    }

    public float[] getTexCoords()
    {
        return texCoords;
    }

    public float getTexCoordsLeft()
    {
        return texCoords[0];
    }

    public float getTexCoordsRight()
    {
        return texCoords[4];
    }

    public float getTexCoordsTop()
    {
        return texCoords[1];
    }

    public float getTexCoordsBottom()
    {
        return texCoords[3];
    }

    public int getLeft()
    {
        return rectangle.left;
    }

    public int getTop()
    {
        return rectangle.top;
    }

    public int getBottom()
    {
        return rectangle.getBottom();
    }

    public int getRight()
    {
        return rectangle.getRight();
    }

    public int getWidth()
    {
        return rectangle.width;
    }

    public int getHeight()
    {
        return rectangle.height;
    }

    public int getWholeWidth()
    {
        return wholeWidth;
    }

    public int getWholeHeight()
    {
        return wholeHeight;
    }

    public float getHeightWidthRate()
    {
        // Multiplying by 1.0f forces float division; a zero width gives infinity or NaN.
        return 1.0f * getHeight() / getWidth();
    }

    public int[] getNinePatchInfo()
    {
        return ninePatchInfo;
    }
}
