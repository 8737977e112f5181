/*
 * Packs measured text specs into one atlas texture using a binary tree of rectangles, then renders
 * them into it. The constructor measures every spec, sorts them widest first, inserts each into
 * the tree, registers an atlas resource for each placed spec and records the texture size.
 * texImage2D later walks the same tree to draw the placed texts into a bitmap and upload it.
 */
package com.brarotra.framework.ui.systext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.resources.ResourceManager;

import java.util.Arrays;

public class SystemTextsAltas
{
    private static class SubTexture
    {
        /**
         * Only leaves use spec and rect. A leaf with a spec is an occupied cell, a leaf without
         * one is free space, and insert never reads an internal node's rect.
         */
        public SysTextSpec spec;
        public RectInt rect;
        public SubTexture[] children;

        public SubTexture()
        {
            rect = new RectInt();
            children = new SubTexture[2];
        }

        public AltasResource createAltasResource(int AltasResourceId, int wholeWidth, int wholeHeight)
        {
            return new AltasResource(AltasResourceId, spec.getResId(), rect, wholeWidth, wholeHeight);
        }
    }

    private SubTexture headNode;
    private final int altasResourceId;
    private int width;
    private int height;

    public SystemTextsAltas(SysTextSpec[] specs, int altasResourceId, int width, int height)
    {
        this.altasResourceId = altasResourceId;
        this.width = width;
        this.height = height;

        Paint paint = new Paint();
        for (SysTextSpec spec : specs)
        {
            spec.measure(paint);
        }
        // Placing wide texts first lets later, smaller ones fill the strips left beside and below
        // them.
        Arrays.sort(specs, new SysTextSpec.InnerComparator());

        headNode = new SubTexture();
        headNode.rect.setLeftTop(0, 0);
        headNode.rect.setSize(width, height);
        for (SysTextSpec spec : specs)
        {
            insert(headNode, spec);
        }
        // Specs for which insert returned false are not in the tree, so no atlas resource is
        // registered for them.
        createAltasResources(headNode);
        ResourceManager.instance.setTextureSize(altasResourceId, new Point2(width, height));
        AltasTextureManager.getInstance().pushAltasInfos();
    }

    public void texImage2D()
    {
        // The upload goes to the texture currently bound to GL_TEXTURE_2D, so a GL context with
        // the target texture bound is needed before calling.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        // Clears to fully transparent so unused space stays empty.
        canvas.drawColor(0);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        drawNode(canvas, paint, headNode);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    private boolean insert(SubTexture node, SysTextSpec spec)
    {
        boolean success = true;
        if (isLeaf(node))
        {
            if (node.spec == null)
            {
                // Example: a free 256x256 leaf and a 100x20 spec give dw=156 and dh=236, so the
                // else branch runs. The strip right of the text is 156x20 at (100, 0), and the
                // strip below spans the full 256x236 at (0, 20).
                if (node.rect.width >= spec.getWidth() && node.rect.height >= spec.getHeight())
                {
                    // If there is space for this element, split up this space to two parts
                    SubTexture newTextLeaf = new SubTexture();
                    newTextLeaf.spec = spec;
                    newTextLeaf.rect.setLeftTop(node.rect);
                    newTextLeaf.rect.setSize(spec.getWidth(), spec.getHeight());

                    SubTexture newEmptyLeaf = new SubTexture();
                    SubTexture newNode = new SubTexture();
                    newNode.rect.setLeftTop(node.rect);

                    SubTexture leftEmptyLeft = new SubTexture();

                    int dw = node.rect.width - spec.getWidth();
                    int dh = node.rect.height - spec.getHeight();

                    // The cut follows the longer leftover side. When more width remains, the right
                    // strip takes the full node height and the strip below is only as wide as the
                    // text; otherwise the bottom strip takes the full width.
                    if (dw >= dh)
                    {
                        leftEmptyLeft.rect.setLeftTop(newTextLeaf.rect.getRight(), newTextLeaf.rect.top);
                        leftEmptyLeft.rect.setSize(dw, node.rect.height);

                        newEmptyLeaf.rect.setLeftTop(newTextLeaf.rect.left, newTextLeaf.rect.getBottom());
                        newEmptyLeaf.rect.setSize(newTextLeaf.rect.width, dh);
                    }
                    else
                    {
                        newEmptyLeaf.rect.setLeftTop(newTextLeaf.rect.getRight(), newTextLeaf.rect.top);
                        newEmptyLeaf.rect.setSize(dw, newTextLeaf.rect.height);

                        leftEmptyLeft.rect.setLeftTop(newTextLeaf.rect.left, newTextLeaf.rect.getBottom());
                        leftEmptyLeft.rect.setSize(node.rect.width, dh);
                    }

                    newNode.children[0] = newTextLeaf;
                    newNode.children[1] = newEmptyLeaf;
                    // The leaf becomes an internal node. Its first child holds the text and the
                    // small free strip next to it, and the second holds the larger remaining
                    // strip.
                    node.children[0] = newNode;
                    node.children[1] = leftEmptyLeft;
                }
                else
                    success = false;
            }
            else
                success = false;
        }
        else
        {
            // Searches depth first, trying the first child before the second, and fails only when
            // neither subtree has a free leaf large enough.
            if (insert(node.children[0], spec))
                return true;
            if (insert(node.children[1], spec))
                return true;
            success = false;
        }

        return success;
    }

    private boolean isLeaf(SubTexture node)
    {
        return node.children[0] == null && node.children[1] == null;
    }

    private void createAltasResources(SubTexture node)
    {
        if (node == null)
            return;
        if (isLeaf(node))
        {
            if (node.spec != null)
                AltasTextureManager.getInstance().addAltasResource(node.createAltasResource(altasResourceId, width, height));
        }
        else
        {
            createAltasResources(node.children[0]);
            createAltasResources(node.children[1]);
        }
    }

    private void drawNode(Canvas canvas, Paint paint, SubTexture node)
    {
        if (node == null)
            return;
        if (isLeaf(node))
        {
            if (node.spec != null)
                node.spec.draw(canvas, paint, node.rect.left, node.rect.top);
        }
        else
        {
            drawNode(canvas, paint, node.children[0]);
            drawNode(canvas, paint, node.children[1]);
        }
    }
}
