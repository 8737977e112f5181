/*
 * Holds the render settings for one projectile weapon type, read from JSON: draw size, an optional
 * particle texture with its life, and one or six weapon textures. Five type codes (1, 2, 3, 6 and
 * 8) are multi-level weapons that load a texture per level from one base name.
 */
package com.brarotra.fantasyland.configs.war;

import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.resources.ResourceManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceRenderWeaponConfig
{
    public int type;
    /**
     * Null when the JSON has no img; otherwise six entries for multi-level types and one for the
     * rest.
     */
    public int[] weaponResIDs = null;
    public int particleResID = 0;
    public float particleLife = 0f;
    public float size;
    
    public static boolean isMultiplyLevelWeapon(int weaponType)
    {
        return weaponType == arrow
                || weaponType == iceBall
                || weaponType == axe
                || weaponType == toss
                || weaponType == bounceBall;
    }
    
    private static final int arrow = 1;
    private static final int iceBall = 2;
    private static final int axe = 3;
    private static final int toss = 6;
    private static final int bounceBall = 8;
    
    public TraceRenderWeaponConfig(int type, JSONObject jo) throws JSONException
    {
        this.type = type;
        // Width is in grid units scaled to 60 percent; wid 1.0 with a grid size of 40 gives 24.
        size = (float)(jo.getDouble("wid")) * WarManager.GridSize * 0.6f;

        if (jo.has("par_img"))
        {
            particleResID = ResourceManager.instance.getTextureResourceIdByName(jo.getString("par_img"));
            // Life defaults to 0.5 only when a particle image is given; without one, both the ID
            // and the life stay 0.
            particleLife = (float)(jo.optDouble("life", 0.5));
        }
        
        if (jo.has("img"))
        {
            String imageStr = jo.getString("img");
            if (isMultiplyLevelWeapon(type))
            {
                // Level variants share the base name with "lv1" replaced by "lv2".."lv6"
                weaponResIDs = new int[6];
                weaponResIDs[0] = ResourceManager.instance.getTextureResourceIdByName(imageStr);
                for (int i = 1; i < 6; ++i)
                {
                    // If the base name has no "lv1", replace changes nothing and all six entries
                    // get the same texture.
                    String newName = imageStr.replace("lv1", "lv" + (i + 1));
                    weaponResIDs[i] = ResourceManager.instance.getTextureResourceIdByName(newName);
                }
            }
            else
            {
                weaponResIDs = new int[1];
                weaponResIDs[0] = ResourceManager.instance.getTextureResourceIdByName(imageStr);
            }
        }
        else
        {
            weaponResIDs = null;
        }
    }
}
