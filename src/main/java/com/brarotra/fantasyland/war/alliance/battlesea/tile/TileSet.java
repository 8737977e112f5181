/*
 * Holds one tile set's Tiled numbering and tile size, plus the region of a texture atlas that its
 * image occupies, and works out how many whole tiles fit across and down that region. TileMapData
 * fills the Tiled fields first and then calls setAltasResource, which depends on them.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.ndk.JNILibrary;

public class TileSet
{
    public boolean flipX;

    // Tiled information
    public int firstGid;
    public int tileWidth;
    public int tileHeight;

    // properties
    public String type;

    // Resource information
    public Integer resourceId;
    public int textureWidth;
    public int textureWidthWhole;
    public int textureHeight;
    public int textureHeightWhole;
    public int textureLeft;
    public int textureTop;

    public int tileColumns;
    public int tileRows;

    public void bindTexture()
    {
        JNILibrary.bindTexture(resourceId);
    }

    /**
     * Reads the region's offset and size from the atlas resource and the full texture size from
     * ResourceManager using the atlas id. resourceId keeps the sub-resource id, which is what
     * bindTexture passes on.
     */
    public void setAltasResource(AltasResource altasResource)
    {
        Point2 size = ResourceManager.instance.getTextureSize(altasResource.getAltasResourceId());
        resourceId = altasResource.getSubResourceId();

        textureWidthWhole = size.X;
        textureHeightWhole = size.Y;
        textureLeft = altasResource.getLeft();
        textureTop = altasResource.getTop();
        textureWidth = altasResource.getWidth();
        textureHeight = altasResource.getHeight();

        // Integer division drops partial tiles: a region 250 pixels wide with 64-pixel tiles gives
        // 3 columns. A tile size of zero would throw ArithmeticException.
        tileColumns = textureWidth / tileWidth;
        tileRows = textureHeight / tileHeight;
    }
}
