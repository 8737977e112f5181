/*
 * Darkens the sea scene outside the sight circles. Registered eye shots are drawn over a dimmed
 * full-screen sprite into an offscreen texture, and that texture then multiplies the framebuffer
 * by its alpha. The same list answers whether an item's rectangle lies inside any circle.
 * SeaRenderSortAble uses that answer on each render to decide whether an object is in view.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.tile;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.Rect;
import com.brarotra.ndk.graphics.RenderToTexture;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SeaEyeShotMaskView
{
    private List<SeaObjectEyeShot> eyeShotList;
    private Sprite2D maskSprite;
    private RenderToTexture renderToTexture;

    public SeaEyeShotMaskView(float screenWidth, float screenHeight)
    {
        maskSprite = new Sprite2D();
        maskSprite.setTexId(R.drawable.black);
        maskSprite.setSize(screenWidth, screenHeight);
        maskSprite.setLeftTop(0, 0);
        maskSprite.setColor(0.4f);
        eyeShotList = new ArrayList<SeaObjectEyeShot>();

        if (renderToTexture == null)
        {
            renderToTexture = new RenderToTexture();
            renderToTexture.initiate();
        }
    }

    public void clear()
    {
        if (renderToTexture != null)
            renderToTexture.destory();
    }

    /**
     * Skips duplicates, so a single removeViewRange call fully unregisters an eye shot.
     */
    public void addViewRange(SeaObjectEyeShot viewRange)
    {
        if (!eyeShotList.contains(viewRange))
            eyeShotList.add(viewRange);
    }

    public void removeViewRange(SeaObjectEyeShot viewRange)
    {
        eyeShotList.remove(viewRange);
    }

    /**
     * Returns true at the first eye shot whose circle reaches the item's rectangle; with no eye
     * shots registered, every item is out of range.
     */
    public boolean isItemInRange(SeaRenderSortAble item)
    {
        Rect targetRect = item.getRect();
        for (int i = 0; i < eyeShotList.size(); i++)
        {
            SeaObjectEyeShot eyeShot = eyeShotList.get(i);
            if (eyeShot.isTileObjectInRange(targetRect))
                return true;
        }
        return false;
    }

    public void render(GL10 gl, float elapsedTime)
    {
        renderToTexture.bind();

        maskSprite.render(elapsedTime);
        // Set before the flush so the queued mask and then the circles overwrite the target's
        // color and alpha instead of blending with it.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ZERO);
        Sprite2D.flush(false);
        for (SeaObjectEyeShot viewRange : eyeShotList)
            viewRange.render(gl, elapsedTime);
        Sprite2D.flush(true);
        renderToTexture.unbind();

        // Multiplies each framebuffer pixel by the texture's alpha, so scene brightness follows
        // the alpha written into the texture; the next blend call restores premultiplied-alpha
        // blending for later drawing.
        gl.glBlendFunc(GL10.GL_ZERO, GL10.GL_SRC_ALPHA);
        renderToTexture.renderFullScreen();
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
