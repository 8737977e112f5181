/*
 * Renders a large image as a pyramid of tiled texture layers under a Camera2D that can pan and
 * zoom. zoom and move change the camera and then pass through constrainCamera, which clamps the
 * view to the image area. render reads the camera zoom and picks a layer with zoomToLayerIndex. It
 * then draws only the tiles of that layer that meet the view, one Sprite2D call per tile, with
 * texture coordinates cropped to the visible part. Positions in render are normalized so that one
 * unit equals the screen width.
 */
package com.brarotra.framework.graphics;

import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class LargeMM extends AbstractRenderable
{
    /**
     * One sprite is reused for every tile, so each draw sets its texture, coordinates, size and
     * position before rendering it.
     */
    private Sprite2D sprite2D = new Sprite2D();
    /**
     * Tile resource ids per layer in row-major order; layer k is drawn as a grid of 2^k by 2^k
     * tiles, read at row * 2^k + column.
     */
    private final int[][] scaledResId;
    private final Camera2D camera;
    private final float maxZoom;
    private final float layerZoom;

    private final float screenWidth;
    private final float screenHeight;
    private final float screenHeightWidthRate;

    private final float effectRangeX;
    private final float effectRangeY;

    public LargeMM(final int[][] scaledResId, final float maxScale, final float effectRangeX, final float effectRangeY, final Camera2D camera)
    {
        this.scaledResId = scaledResId;
        this.camera = camera;

        // Smallest allowed camera zoom: a maxScale of 4 gives 0.25.
        this.maxZoom = 1.0f / maxScale;
        // Zoom span covered by each layer; with maxZoom 0.25 and three layers, each layer covers
        // 0.25 of zoom.
        this.layerZoom = (1.0f - maxZoom) / scaledResId.length;

        screenWidth = UIUtility.getDisplayWidth();
        screenHeight = UIUtility.getDisplayHeight();
        screenHeightWidthRate = screenHeight / screenWidth;

        this.effectRangeX = effectRangeX;
        this.effectRangeY = effectRangeY;
    }

    public float getMaxZoom()
    {
        return maxZoom;
    }

    public void move(final float x, final float y)
    {
        // Offsets are scaled by the current zoom so a drag moves the same on-screen distance at
        // every zoom.
        final float zoom = camera.getZoom();
        float tempX = camera.getCameraX() + x * zoom;
        float tempY = camera.getCameraY() + y * zoom;
        constrainCamera(zoom, tempX, tempY);
    }

    public void zoom(final float factor)
    {
        // Clamped to [maxZoom, 1], then the camera is constrained again because the half-size of
        // the view changes with zoom.
        float zoom = camera.getZoom() * factor;

        if (zoom > 1)
        {
            zoom = 1;
        }
        else if (zoom < maxZoom)
        {
            zoom = maxZoom;
        }

        camera.setZoom(zoom);
        constrainCamera(zoom, camera.getCameraX(), camera.getCameraY());
    }

    private void constrainCamera(final float zoom, float x, float y)
    {
        // The camera position is the view centre, and half the screen times zoom gives an edge.
        // The right edge is pulled back to effectRangeX screen widths first and the left edge
        // pushed to 0 after, so when the view is wider than the range the left edge wins. Y takes
        // the same two steps, with its range also multiplied by screenWidth.
        float tempX = x + screenWidth * 0.5f * zoom;
        if (tempX > effectRangeX * screenWidth)
        {
            tempX = effectRangeX * screenWidth;
            x = tempX - screenWidth * 0.5f * zoom;
        }
        tempX = x - screenWidth * 0.5f * zoom;
        if (tempX < 0)
        {
            tempX = 0;
            x = tempX + screenWidth * 0.5f * zoom;
        }

        float tempY = y + screenHeight * 0.5f * zoom;
        if (tempY > effectRangeY * screenWidth)
        {
            tempY = effectRangeY * screenWidth;
            y = tempY - screenHeight * 0.5f * zoom;
        }
        tempY = y - screenHeight * 0.5f * zoom;
        if (tempY < 0)
        {
            tempY = 0;
            y = tempY + screenHeight * 0.5f * zoom;
        }

        this.camera.setCamera(x, y);
    }

    @Override
    public void render(final GL10 gl, final float elapsedTime)
    {
        final float zoom = camera.getZoom();
        final int layerIndex = zoomToLayerIndex(zoom);
        final int texPerCol = (int) Math.pow(2, layerIndex);

        final float width = zoom;
        final float height = width * screenHeightWidthRate;
        
        // World coordinates are divided by the screen width, giving the same units as effectRangeX
        // and the tile size.
        float left = (camera.screenToWorldX(0)) / screenWidth;
        float top = camera.screenToWorldY(0) / screenWidth;
        float right = left + width;
        float bottom = top + height;

        // A view running past the range is shifted back with its width and height kept.
        if (right > this.effectRangeX)
        {
            right = this.effectRangeX;
            left = right - width;
        }
        if (bottom > this.effectRangeY)
        {
            bottom = this.effectRangeY;
            top = bottom - height;
        }

        // Tile size in normalized units; at layer 1 there are 2 tiles per row, each 0.5 wide.
        final float texUnit = 1.0f / texPerCol;

        float y1 = top, y2;
        // On the first pass (i == -1) the row index and the band's end come from the tile
        // containing top, and later passes step one tile. Each band is clipped at bottom, and the
        // loop ends once a band reaches it.
        for (int i = -1; ; y1 = y2)
        {
            if (i >= 0)
            {
                y2 = y1 + texUnit;
            }
            else
            {
                i = (int) (y1 / texUnit);
                y2 = texUnit * (i + 1);
            }

            if (y2 > bottom)
            {
                y2 = bottom;
            }

            float x1 = left, x2;
            // Columns follow the same scheme: with texUnit 0.5, left 0.3 and right 0.8, the first
            // band is 0.3 to 0.5 in tile 0 (texture x 0.6 to 1.0), then 0.5 to 0.8 in tile 1
            // (texture x 0 to 0.6).
            for (int j = -1; ; x1 = x2)
            {
                if (j >= 0)
                {
                    x2 = x1 + texUnit;
                }
                else
                {
                    j = (int) (x1 / texUnit);
                    x2 = texUnit * (j + 1);
                }

                if (x2 > right)
                {
                    x2 = right;
                }

                final int resId = scaledResId[layerIndex][i * texPerCol + j];
                sprite2D.setTexId(resId);

                // Dividing by texUnit and subtracting the tile index maps the band into the tile's
                // own 0..1 texture space.
                float rectLeft = x1 / texUnit - j;
                float rectRight = x2 / texUnit - j;
                float rectTop = y1 / texUnit - i;
                float rectBottom = y2 / texUnit - i;
                sprite2D.setTexCoords(rectLeft, rectTop, rectRight, rectBottom);

                // Sizes and positions go back to pixels by multiplying by screenWidth on both
                // axes.
                float spriteWidth = screenWidth * (x2 - x1);
                float spriteHeight = screenWidth * (y2 - y1);
                sprite2D.setSize(spriteWidth, spriteHeight);

                sprite2D.setLeftTop(screenWidth * x1, screenWidth * y1);
                sprite2D.render(elapsedTime);

                if (x2 >= right)
                {
                    break;
                }
                j++;
            }

            if (y2 >= bottom)
            {
                break;
            }
            i++;
        }
    }

    private int zoomToLayerIndex(float zoom)
    {
        // Layer 0 is used at zoom 1, and the index rises as zoom falls. With layerZoom 0.25, a
        // zoom of 0.5 gives 2. The result is clamped to the layers that exist, so zoom 0.25, which
        // gives 3, becomes 2 with three layers.
        int index = (int) ((1.0f - zoom) / layerZoom);
        if (index < 0)
        {
            index = 0;
        }
        else if (index >= scaledResId.length)
        {
            index = scaledResId.length - 1;
        }
        return index;
    }
}
