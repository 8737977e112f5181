/*
 * Lazily binds an atlas sub-image to a native TextBuilder. getAltasResource fetches the resource
 * by id and caches it, and the glyph size is derived from the resource's width and height.
 * getTextBuilder builds the builder once, with an origin shifted so that character codes map onto
 * the glyph strip.
 */
package com.brarotra.framework.graphics.font;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.ndk.graphics.TextBuilder;

/**
 * A number font cut from one atlas sub-image: glyphCount glyphs of equal width side by side,
 * starting with '0' and going on in character order ('0' to '9', then ':', ';', '<' and so on).
 * Fonts are mostly static fields, made before the atlases are loaded, so the atlas is read and the
 * native builder made on first use.
 */
public class AltasFont
{
    /**
     * The native builder lays characters out in a grid of this many columns, so '0' (48) sits at
     * the start of the fourth row; NumberTextEffect's builder is offset by 3 rows of 27 pixels the
     * same way.
     */
    private static final int BuilderColumns = 16;

    private final int altasResId;
    private final int glyphCount;

    private AltasResource altasResource;
    private TextBuilder textBuilder;

    public AltasFont(int altasResId, int glyphCount)
    {
        this.altasResId = altasResId;
        this.glyphCount = glyphCount;
    }

    AltasResource getAltasResource()
    {
        // The resource is looked up once and cached, so later calls reuse the same object.
        if (altasResource == null)
            altasResource = AltasTextureManager.getInstance().getAltasResource(altasResId);
        return altasResource;
    }

    int getGlyphWidth()
    {
        // Integer division drops any remainder, so a 150-pixel strip of 10 glyphs gives 15, and a
        // 155-pixel strip also gives 15.
        return getAltasResource().getWidth() / glyphCount;
    }

    int getGlyphHeight()
    {
        return getAltasResource().getHeight();
    }

    public TextBuilder getTextBuilder()
    {
        if (textBuilder == null)
        {
            AltasResource resource = getAltasResource();
            int glyphWidth = getGlyphWidth();
            int glyphHeight = getGlyphHeight();
            // '0' / 16 is 3, so with 20-pixel glyphs the origin sits 60 pixels above the strip.
            // This puts the grid row holding '0' to '?' on the sub-image.
            textBuilder = new TextBuilder(resource.getAltasResourceId(), glyphWidth, glyphHeight, resource.getLeft(),
                    resource.getTop() - ('0' / BuilderColumns) * glyphHeight);
        }
        return textBuilder;
    }

    /**
     * Width over height of one glyph, e.g. 0.75 for 15 by 20 pixel glyphs.
     */
    public float getWidthHeightRate()
    {
        return (float) getGlyphWidth() / getGlyphHeight();
    }
}
