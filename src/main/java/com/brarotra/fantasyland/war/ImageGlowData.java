/*
 * Holds one hero image's glow settings read from a JSON object: the image and glow texture ids,
 * looked up by name, and the glow offset.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.framework.resources.ResourceManager;

import org.json.JSONObject;

public class ImageGlowData
{
    public int imageResId;
    public int offsetX;
    public int offsetY;
    public int glowResId;

    public void initiate(JSONObject jo)
    {
        String imageName = jo.optString("name", null);
        String glowName = jo.optString("glow", null);
        // optInt gives 0 when x or y is absent, so a missing offset means no shift.
        offsetX = jo.optInt("x");
        offsetY = jo.optInt("y");

        imageResId = ResourceManager.instance.getTextureResourceIdByName(imageName);
        glowResId = ResourceManager.instance.getTextureResourceIdByName(glowName);
    }
}
