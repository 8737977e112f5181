/*
 * Builds one static triangle strip for a grid of map tiles taken from a single tile set, and draws
 * it in one call. The constructor walks the grid and turns each cell whose gid maps into the tile
 * set into a Tile. It then writes texture coordinates and scaled positions into two hardware
 * vertex buffers, joining the tiles with degenerate vertices. render binds the tile set texture
 * and both buffers, and finish releases the buffers.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.hardware.HardwareVertexBuffer;
import com.brarotra.framework.utilities.IOUtility;

import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TileLayer
{
    public TileSet tileSet;
    public TileMapData tileMapData;

    public int columnCount;
    public int rowCount;
    public int tileCount;

    /**
     * Scratch list shared by all layers: it is filled and cleared inside each constructor, so it
     * is empty between constructions, and constructions must not overlap.
     */
    private static final ArrayList<Tile> tileArray = new ArrayList<Tile>();
    private HardwareVertexBuffer textureRectThinBuffer;
    private HardwareVertexBuffer verticeRectsBuffer;

    public TileLayer(TileMapData tileMapData, int[][] tileDatas)
    {
        super();
        this.tileMapData = tileMapData;
        // columnCount holds the outer array length and rowCount the inner one; the loop below
        // reads tileDatas[y][x], with x passed as the column and y as the row.
        columnCount = tileDatas.length;
        rowCount = tileDatas[0].length;

        for (int y = 0; y < tileDatas.length; y++)
        {
            for (int x = 0; x < tileDatas[0].length; x++)
            {
                setTile(x, y, tileDatas[y][x]);
            }
        }

        tileCount = tileArray.size();

        // Each tile takes 14 floats (7 vertices) except the last, which takes 8, hence 14n-6; with
        // no tiles the length clamps to 0.
        float[] textureRectThin = new float[Math.max(0, tileArray.size() * 14 - 6)];
        for (int i = 0; i < tileCount; ++i)
        {
            Tile tile = tileArray.get(i);
            // A half-texel inset keeps sampling inside the tile: with textureLeft 0, tileWidth 64,
            // tile set column 2 and a texture 512 wide, left is 128.5/512 and right is 191.5/512.
            float left = (tileSet.textureLeft + tileSet.tileWidth * tile.tileSetColumn + 0.5f) / tileSet.textureWidthWhole;
            float top = (tileSet.textureTop + tileSet.tileHeight * tile.tileSetRow + 0.5f) / tileSet.textureHeightWhole;
            float right = (tileSet.textureLeft + tileSet.tileWidth * tile.tileSetColumn + tileSet.tileWidth - 0.5f) / tileSet.textureWidthWhole;
            float bottom = (tileSet.textureTop + tileSet.tileHeight * tile.tileSetRow + tileSet.tileHeight - 0.5f) / tileSet.textureHeightWhole;

            // Swapping the u coordinates mirrors every tile horizontally while the vertex order
            // stays the same.
            if (tileSet.flipX)
            {
                float temp = left;
                left = right;
                right = temp;
            }

            // Only the four corners are filled; the degenerate slots stay 0, which does no harm
            // because degenerate triangles cover no pixels.
            textureRectThin[i * 14 + 0] = left;
            textureRectThin[i * 14 + 1] = bottom;
            textureRectThin[i * 14 + 2] = left;
            textureRectThin[i * 14 + 3] = top;
            textureRectThin[i * 14 + 4] = right;
            textureRectThin[i * 14 + 5] = bottom;
            textureRectThin[i * 14 + 6] = right;
            textureRectThin[i * 14 + 7] = top;
        }

        textureRectThinBuffer = new HardwareVertexBuffer(2);
        textureRectThinBuffer.fillBufferData(GraphicsManager.instance.getGL11(), IOUtility.createFloatBuffer(textureRectThin), GL11.GL_STATIC_DRAW);

        float[] verticeRects = new float[Math.max(0, tileArray.size() * 14 - 6)];
        for (int i = 0; i < tileCount; i++)
        {
            Tile tile = tileArray.get(i);

            // Grid cell times tile size times MapScale; e.g. column 3, tileWidth 64 and MapScale
            // 0.5 give left 96 and right 128.
            float left = tile.column * tileSet.tileWidth * MapConfig.MapScale;
            float top = tile.row * tileSet.tileHeight * MapConfig.MapScale;
            float right = left + tileSet.tileWidth * MapConfig.MapScale;
            float bottom = top + tileSet.tileHeight * MapConfig.MapScale;

            verticeRects[i * 14 + 0] = left;
            verticeRects[i * 14 + 1] = bottom;
            verticeRects[i * 14 + 2] = left;
            verticeRects[i * 14 + 3] = top;
            verticeRects[i * 14 + 4] = right;
            verticeRects[i * 14 + 5] = bottom;
            verticeRects[i * 14 + 6] = right;
            verticeRects[i * 14 + 7] = top;

            // Degenerate vertices stitching consecutive tiles into one triangle strip
            if (i < tileCount - 1)
            {
                // Repeats this tile's top-right corner as its fifth vertex.
                verticeRects[i * 14 + 8] = right;
                verticeRects[i * 14 + 9] = top;
            }
            if (i > 0)
            {
                // Writes the current tile's bottom-left corner twice into the previous tile's last
                // slots; for two tiles, the 11 vertices run LB0 LT0 RB0 RT0 RT0 LB1 LB1 LB1 LT1
                // RB1 RT1.
                verticeRects[i * 14 + 10 - 14] = left;
                verticeRects[i * 14 + 11 - 14] = bottom;
                verticeRects[i * 14 + 12 - 14] = left;
                verticeRects[i * 14 + 13 - 14] = bottom;
            }
        }
        verticeRectsBuffer = new HardwareVertexBuffer(2);
        verticeRectsBuffer.fillBufferData(GraphicsManager.instance.getGL11(), FloatBuffer.wrap(verticeRects), GL11.GL_STATIC_DRAW);

        tileArray.clear();
    }

    public void render(GL10 gl, float elapsedTime)
    {
        if (tileCount == 0)
            return;
        tileSet.bindTexture();

        textureRectThinBuffer.prepareTexCoordPointer((GL11) gl);
        verticeRectsBuffer.prepareVertexPointer((GL11) gl);

        // The vertex count is 7n-3, matching the buffer length. An empty layer returns before
        // this point.
        gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, tileCount * 7 - 3);
    }

    public void finish()
    {
        // Releases the two GPU buffers built by the constructor and drops the references to them.
        verticeRectsBuffer.dispose();
        verticeRectsBuffer = null;

        textureRectThinBuffer.dispose();
        textureRectThinBuffer = null;
    }

    public int getColumns()
    {
        return this.columnCount;
    }

    public int getRows()
    {
        return this.rowCount;
    }

    private void setTile(int column, int row, int gid)
    {
        // The tile set comes from the first gid that resolves to one; later cells are indexed
        // against that same set.
        if (tileSet == null)
            tileSet = tileMapData.getTileSet(gid);
        if (tileSet != null)
        {
            final int index = gid - tileSet.firstGid;
            // Negative indices are skipped, which leaves the cell empty. For example, firstGid 1
            // and 8 tile columns map gid 11 to index 10, which is tile set column 2, row 1.
            if (index >= 0)
                tileArray.add(new Tile(index % tileSet.tileColumns, index / tileSet.tileColumns, column, row, gid));
        }
    }

    public static class Tile
    {
        public int tileSetColumn;
        public int tileSetRow;
        public int column;
        public int row;
        public int tileID;

        public Tile(int tileSetColumn, int tileSetRow, int column, int row, int tileID)
        {
            super();
            this.tileSetColumn = tileSetColumn;
            this.tileSetRow = tileSetRow;
            this.column = column;
            this.row = row;
            this.tileID = tileID;
        }
    }
}
