/*
 * Parses Spine skeleton JSON into SkeletonData and caches it by its JSON text, with a second cache
 * by unit type that is resolved through SpinePreLoadHelper.warriorSpineMap. Lookups load the data
 * on a miss, so preloading only moves the parsing earlier. createSpineSkeleton builds display
 * skeletons from the cached data, scaled to the screen width.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.spine.data.SkeletonData;
import com.brarotra.framework.spine.data.SkeletonReader;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpineSkeletonManager
{
    public static SpineSkeletonManager instance = new SpineSkeletonManager();
    /**
     * Scale relative to a width of 1000: a display width of 1080 gives 1.08.
     */
    public static final float SkeletonScale = UIUtility.getDisplayWidth() / 1000.0f;

    private Map<String, SkeletonData> skeletonDataMap;
    private Map<GlobalType, SkeletonData> warriorSkeletonMap;

    public SpineSkeletonManager()
    {
        skeletonDataMap = new HashMap<String, SkeletonData>();
        warriorSkeletonMap = new HashMap<GlobalType, SkeletonData>();
    }

    /**
     * Always parses and overwrites any cached entry for the same string; parse errors propagate to
     * the caller.
     */
    public SkeletonData loadSkeletonData(String spineString) throws Exception
    {
        JSONObject data = new JSONObject(spineString);
        SkeletonData skeletonData = SkeletonReader.loadSkeletonData(data);
        skeletonDataMap.put(spineString, skeletonData);
        return skeletonData;
    }

    /**
     * The result is cached per type even when it is null, so a type whose load failed keeps
     * returning null without a retry.
     */
    public SkeletonData getSkeletonData(GlobalType type)
    {
        if (!warriorSkeletonMap.containsKey(type))
        {
            String spineString = SpinePreLoadHelper.warriorSpineMap.get(type);
            SkeletonData skeletonData = getSkeletonData(spineString);
            warriorSkeletonMap.put(type, skeletonData);
        }
        return warriorSkeletonMap.get(type);
    }

    /**
     * On a miss it tries one load; a failure is printed and null is returned.
     */
    public SkeletonData getSkeletonData(String spineString)
    {
        SkeletonData data = skeletonDataMap.get(spineString);
        if (data == null)
        {
            try
            {
                loadSkeletonData(spineString);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return skeletonDataMap.get(spineString);
    }

    public boolean hasSkeletonData(String spineString)
    {
        return skeletonDataMap.get(spineString) != null;
    }

    public SpineSkeleton createSpineSkeleton(String spineString, boolean flipX, boolean autoAddAction)
    {
        // Goes through getSkeletonData, so a string not yet cached is parsed here.
        SpineSkeleton spineSkeleton = new SpineSkeleton(getSkeletonData(spineString));
        spineSkeleton.setOriginalScale(SkeletonScale);
        spineSkeleton.flipX(flipX);
        if (autoAddAction)
        {
            spineSkeleton.enableAllBones();
        }
        return spineSkeleton;
    }
}
