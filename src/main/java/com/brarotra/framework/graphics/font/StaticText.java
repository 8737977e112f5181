/*
 * Builds a SpriteRects batch for a fixed string of number glyphs. For each character it computes
 * the quad on screen and the matching slice of the font's atlas strip. It fills two float arrays
 * with these and hands them, together with the atlas texture id, to the native rects object.
 */
package com.brarotra.framework.graphics.font;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.ndk.graphics.FloatArray;
import com.brarotra.ndk.graphics.SpriteRects;

/**
 * Text that does not change once made, built as one sprite rect per character.
 */
public class StaticText
{
    /**
     * Lays the characters of text ('0' and on, as the font holds them) side by side, each fontWidth
     * wide with the font's proportions, rate * fontWidth apart, centred on the sprite's position
     * and moved by offsetX, offsetY. Each rect has four corners in the order of
     * AltasResource.getTexCoords: left-top, left-bottom, right-top, right-bottom.
     */
    public static SpriteRects createNumber(AltasFont font, String text, float fontWidth, float rate, int offsetX, int offsetY)
    {
        int count = text.length();
        // The height follows the glyph's aspect, so fontWidth 15 with 15 by 20 glyphs gives a
        // height of 20.
        float fontHeight = fontWidth / font.getWidthHeightRate();
        float advance = fontWidth * rate;
        // The total width is the advance times the number of gaps, plus one glyph, centred on
        // offsetX. Three characters at fontWidth 20 and rate 0.8 span 16 * 2 + 20 = 52, so left is
        // offsetX - 26.
        float left = offsetX - 0.5f * (advance * (count - 1) + fontWidth);
        float top = offsetY - 0.5f * fontHeight;

        AltasResource resource = font.getAltasResource();
        float wholeWidth = resource.getWholeWidth();
        float wholeHeight = resource.getWholeHeight();
        int glyphWidth = font.getGlyphWidth();
        // Half a texel inside the glyph, as AltasResource does, so neighbours do not bleed in.
        float texTop = (resource.getTop() + 0.5f) / wholeHeight;
        float texBottom = (resource.getBottom() - 0.5f) / wholeHeight;

        // An empty text gives zero-length arrays and a batch of zero rects.
        FloatArray vertices = new FloatArray(count * 8);
        FloatArray texCoords = new FloatArray(count * 8);
        for (int i = 0; i < count; i++)
        {
            float x0 = left + i * advance;
            float x1 = x0 + fontWidth;
            float y0 = top;
            float y1 = top + fontHeight;
            // Each character must lie between '0' and glyphCount characters past it, or it points
            // outside the glyph strip. For '3' with 15-pixel glyphs at left 100, glyphLeft is 145.
            int glyphLeft = resource.getLeft() + (text.charAt(i) - '0') * glyphWidth;
            float texLeft = (glyphLeft + 0.5f) / wholeWidth;
            float texRight = (glyphLeft + glyphWidth - 0.5f) / wholeWidth;

            // Each character uses eight floats: the x and y of its four corners.
            int j = i * 8;
            vertices.set(x0, j);
            vertices.set(y0, j + 1);
            vertices.set(x0, j + 2);
            vertices.set(y1, j + 3);
            vertices.set(x1, j + 4);
            vertices.set(y0, j + 5);
            vertices.set(x1, j + 6);
            vertices.set(y1, j + 7);

            texCoords.set(texLeft, j);
            texCoords.set(texTop, j + 1);
            texCoords.set(texLeft, j + 2);
            texCoords.set(texBottom, j + 3);
            texCoords.set(texRight, j + 4);
            texCoords.set(texTop, j + 5);
            texCoords.set(texRight, j + 6);
            texCoords.set(texBottom, j + 7);
        }

        // Two floats per vertex.
        SpriteRects rects = new SpriteRects(2, count);
        rects.setTexId(resource.getAltasResourceId());
        // The native side copies the arrays, so they may be collected afterwards.
        rects.setDrawData(vertices, texCoords);
        rects.setRectCounts(count);
        return rects;
    }
}
