/*
 * Picks rendering resources for items and city scenes. Static tables hold per-city ground,
 * environment, board, grid colour and model textures, and every lookup clamps the city index into
 * the table instead of failing. Each instance is read from an item's "m" JSON and records the
 * model name, grid size, a texture column and icon texture ids. It then resolves level-specific
 * model resources by name at call time.
 */
package com.brarotra.fantasyland.configs.items;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.utilities.IOUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ModelConfig
{
    public static final int Model_Low_Level = 1;
    public static final int Model_Middle_Level = 3;
    public static final int Model_High_Level = 4;
    public static final int Alli_Model_Low_Level = 2;
    public static final int Alli_Model_Middle_Level = 5;
    public static final int Alli_Model_High_Level = 6;

    private static final int[] groundTextures = {R.drawable.terrain_normal,
            R.drawable.terrain_snow, R.drawable.terrain_union};
    private static final int[][] envModelsTextures = {{R.raw.env_normal,
            R.raw.fence_normal, R.drawable.env_normal},
            {R.raw.env_snow, R.raw.fence_snow, R.drawable.env_snow},
            {R.raw.env_union, R.raw.fence_union, R.drawable.env_union}};
    private static final int[] boardTextures = {R.drawable.board_normal,
            R.drawable.board_snow, R.drawable.board_union};
    /**
     * RGB triples scaled to the 0..1 range, one per city.
     */
    private static final float[][] gridColors = {{1.0f, 1.0f, 1.0f},
            {31.0f / 255.0f, 50f / 255.0f, 47f / 255.0f},
            {143f / 255.0f, 81f / 255.0f, 25f / 255.0f}};
    /**
     * Rows are cities and columns are texture indices. The third row reuses the first row's
     * textures.
     */
    private static final int[][] textureIds = {
            {R.drawable.model0, R.drawable.model1, R.drawable.model2},
            {R.drawable.model0_snow, R.drawable.model1_snow, R.drawable.model2_snow},
            {R.drawable.model0, R.drawable.model1, R.drawable.model2},
    };

    private int modelId;
    private String modelStringId;
    public int textureIndex;

    public int sell_icon_textureId;
    public int upgrade_icon_textureId;
    public int produce_icon_textureId;
    public int checkout_icon_textureId;
    public int dummy_icon_textureId;

    public int gridSize;

    public static int[] getEnvModelsTextures(int cityIndex)
    {
        return select(envModelsTextures, cityIndex);
    }

    public static int getBoardTextureId(int cityIndex)
    {
        return select(boardTextures, cityIndex);
    }

    public static int getGroundTextureId(int cityIndex)
    {
        return select(groundTextures, cityIndex);
    }

    public static int getTextureId(int textureIndex, int cityIndex)
    {
        // Picks the city row first and then the column, both clamped.
        return select(select(textureIds, cityIndex), textureIndex);
    }

    public static float[] getGridColor(int cityIndex)
    {
        return select(gridColors, cityIndex);
    }

    public int getTextureId(int cityIndex)
    {
        return getTextureId(textureIndex, cityIndex);
    }

    /**
     * Clamps out-of-range indices: with three rows, -1 selects row 0 and 5 selects row 2.
     */
    private static float[] select(float[][] list, int cityIndex)
    {
        if (cityIndex < 0)
            cityIndex = 0;
        else if (cityIndex >= list.length)
            cityIndex = list.length - 1;

        return list[cityIndex];
    }

    private static int[] select(int[][] list, int cityIndex)
    {
        if (cityIndex < 0)
            cityIndex = 0;
        else if (cityIndex >= list.length)
            cityIndex = list.length - 1;

        return list[cityIndex];
    }

    private static int select(int[] list, int cityIndex)
    {
        if (cityIndex < 0)
            cityIndex = 0;
        else if (cityIndex >= list.length)
            cityIndex = list.length - 1;

        return list[cityIndex];
    }

    /**
     * True only for ids found in column 1 of some city row.
     */
    public static boolean isPng(int id)
    {
        for (int[] cityTextureIds : textureIds)
            if (cityTextureIds[1] == id)
                return true;

        return false;
    }

    /**
     * Returns null when "m" is absent or when loading fails for any reason, since every exception
     * from loadConfig is caught.
     */
    public static ModelConfig loadModelConfig(JSONObject obj, GlobalType type) throws JSONException
    {
        if (obj.has("m"))
        {
            JSONObject modelConfigObj = obj.getJSONObject("m");
            try
            {
                ModelConfig modelConfig = new ModelConfig();
                modelConfig.loadConfig(modelConfigObj, type);
                return modelConfig;
            }
            catch (Exception ex)
            {}
        }
        return null;
    }

    public void loadConfig(JSONObject obj, GlobalType type) throws JSONException
    {
        modelStringId = type.name();
        gridSize = obj.getInt("s");
        // A raw resource named exactly after the type is returned by both level getters regardless
        // of level. They treat -1 as absent and then build a suffixed name instead.
        modelId = IOUtility.getResourceIdByName(R.raw.class, modelStringId);
        int textureId = IOUtility.getResourceIdByName(R.drawable.class, obj.getString("te"));
        // The texture is matched against the first city row only. When nothing matches,
        // textureIndex keeps its earlier value, which is 0 for a new instance.
        int[] ids = textureIds[0];
        for (int i = 0; i < ids.length; i++)
            if (ids[i] == textureId)
            {
                textureIndex = i;
                break;
            }

        sell_icon_textureId = getIcon(obj, "sell_icon");
        upgrade_icon_textureId = getIcon(obj, "upgrade_icon");
        produce_icon_textureId = getIcon(obj, "produce_icon");
        checkout_icon_textureId = getIcon(obj, "checkout_icon");
        dummy_icon_textureId = getIcon(obj, "dummy_icon");
    }

    /**
     * Maps level to a suffix: up to 1 gives _0, up to 3 gives _1, up to 4 gives _2, and higher
     * gives _3. When that resource is missing it retries one level lower, so level 4 without a _2
     * model falls back to _1 at level 3. The retries stop at level -1, which returns -1.
     */
    public int getModelIDByLevel(int level)
    {
        if (modelId != -1)
            return modelId;

        String modelName;
        if (level <= Model_Low_Level)
            modelName = modelStringId + "_0";
        else if (level <= Model_Middle_Level)
            modelName = modelStringId + "_1";
        else if (level <= Model_High_Level)
            modelName = modelStringId + "_2";
        else
            modelName = modelStringId + "_3";

        int id = IOUtility.getResourceIdByName(R.raw.class, modelName);
        if (id == -1)
        {
            if (level != -1)
                id = getModelIDByLevel(level - 1);
        }
        return id;
    }

    /**
     * Same fallback scheme with the Alli bands: up to 2 gives _0, up to 5 gives _1, and above that
     * _2.
     */
    public int getAlliModelIDByLevel(int level)
    {
        if (modelId != -1)
            return modelId;

        String modelName;
        if (level <= Alli_Model_Low_Level)
            modelName = modelStringId + "_0";
        else if (level <= Alli_Model_Middle_Level)
            modelName = modelStringId + "_1";
        else
            modelName = modelStringId + "_2";

        int id = IOUtility.getResourceIdByName(R.raw.class, modelName);
        if (id == -1)
        {
            if (level != -1)
                id = getAlliModelIDByLevel(level - 1);
        }
        return id;
    }

    /**
     * Yields 0 when the key has no string, so unset icons read as 0.
     */
    private int getIcon(JSONObject obj, String iconName) throws JSONException
    {
        String sell_icon = ServerUtility.getString(obj, iconName, null);
        return sell_icon != null ? ResourceManager.instance.getTextureResourceIdByName(sell_icon) : 0;
    }
}
