/*
 * Maps gem ids to glow colours and hero image resources to glow sprite settings, and builds tinted
 * GlowSprite instances from them. The single eager instance fills both tables in its constructor,
 * reading three JSON string resources, so this happens on first use of the class. createGlowSprite
 * joins the two lookups: image data gives the sprite and offset, and the gem id gives colour and
 * flash strength. A gem id is read as a base id plus a level in its last two digits.
 */
package com.brarotra.fantasyland.war;

import android.util.SparseArray;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.effect.GlowSprite;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlowManager
{
    public static final GlowManager instance = new GlowManager();
    /**
     * Divisor for gem levels; a level of 4 already reaches full colour intensity (see
     * getGemColor).
     */
    private static int maxLevels = 8;

    private SparseArray<Integer> gemColors;
    private SparseArray<ImageGlowData> glowData;

    private GlowManager()
    {
        initiate();
    }

    private void initiate()
    {
        // Initiate gem color
        gemColors = new SparseArray<Integer>();
        gemColors.append(20000, 0xea1414);
        gemColors.append(20100, 0x78ff3d);
        gemColors.append(20200, 0xfff725);
        gemColors.append(20300, 0xf000ff);
        gemColors.append(20400, 0x05b5ff);
        gemColors.append(20500, 0xd2bebe);
        gemColors.append(20600, 0x8f5119);
        gemColors.append(20700, 0xff8707);
        gemColors.append(20800, 0xffffff);
        gemColors.append(20900, 0xe62878);
        gemColors.append(21000, 0x0050ff);

        // Initiate hero glow
        glowData = new SparseArray<ImageGlowData>();
        try
        {
            // If one array fails to parse, the arrays after it are skipped, but entries already
            // added stay in glowData.
            addGlowInfo(new JSONArray(UIUtility.getString(R.string.hero_witch_offset)));
            addGlowInfo(new JSONArray(UIUtility.getString(R.string.hero_sparta_offset)));
            addGlowInfo(new JSONArray(UIUtility.getString(R.string.hero_orc_offset)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void addGlowInfo(JSONArray ja) throws JSONException
    {
        int size = ja.length();
        for (int i = 0; i < size; ++i)
        {
            JSONObject jo = ja.getJSONObject(i);
            ImageGlowData item = new ImageGlowData();
            item.initiate(jo);
            // put replaces any earlier entry with the same image id, so the later definition wins.
            glowData.put(item.imageResId, item);
        }
    }

    public float[] getGemColor(int gemId)
    {
        float[] colors = new float[4];

        // For example, gemId 20003 gives level 3 and base 20000; any base that is not listed
        // leaves all four components at 0.
        int level = gemId % 100;
        Integer color = gemColors.get(gemId - level);
        if (color != null)
        {
            // Level 3 gives 7/8 = 0.875, then 0.4 + 0.6 × 0.875 = 0.925. Level 0 gives 0.7, level
            // 4 gives exactly 1, and higher levels are clamped to 1.
            float alpha = (4 + level) / (float)maxLevels;
            alpha = 0.4f + 0.6f * alpha;
            if (alpha > 1)
            {
                alpha = 1;
            }

            // Each 0–255 channel is scaled to 0–1 and multiplied by the intensity, while the
            // fourth component stays 1.
            float tmp = alpha / 255.0f;
            colors[0] = tmp * ((color >> 16) & 0xFF);
            colors[1] = tmp * ((color >> 8) & 0XFF);
            colors[2] = tmp * (color & 0XFF);

            colors[3] = 1;
        }
        return colors;
    }

    public ImageGlowData getImageGlowData(int imageResId)
    {
        return glowData.get(imageResId);
    }

    public GlowSprite createGlowSprite(int imageResId, int gemId)
    {
        GlowSprite sprite = null;
        ImageGlowData glowData = getImageGlowData(imageResId);
        // Returns null for images without an entry in the glow table, so callers must handle a
        // missing sprite.
        if (glowData != null)
        {
            sprite = new GlowSprite(glowData.glowResId, glowData.offsetX, glowData.offsetY);
            float[] colors = getGemColor(gemId);
            sprite.setGlowColor(colors[0], colors[1], colors[2], colors[3]);
            float tmp = 1 + gemId % 100;
            // Level 3 gives 0.4 + (4/8) × 1.4 = 1.1, and level 0 gives 0.575.
            float strength = 0.4f + (tmp / maxLevels) * 1.4f;
            sprite.setGlowFlashStrength(strength);
        }
        return sprite;
    }
}
