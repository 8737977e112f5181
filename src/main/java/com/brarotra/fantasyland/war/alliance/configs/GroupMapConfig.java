/*
 * Manages groups of alliance maps whose data files sit in the alli/ folder, each named by its
 * numeric map id. The static methods find a group's map ids by scanning that folder and asking
 * MapConfig for each id's group and version. They also replace a group's stored maps from a JSON
 * array, and build a GroupMapConfig by loading every map through MapConfig, with names taken from
 * string resources. An instance just holds the group id, version, names and maps for lookup by sub
 * id or by index.
 */
package com.brarotra.fantasyland.war.alliance.configs;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupMapConfig
{
    private int groupdId;
    private int version;
    private String name;
    private String description;
    private MapConfig[] maps;

    /**
     * Returns the group's map ids sorted ascending, or null when the folder is unavailable, lists
     * nothing, or has no matching file.
     */
    public static Integer[] getGroupMapsId(int groupId)
    {
        Integer[] groupMapIds = null;
        File folder = IOUtility.getFileInSDOrContext("alli/");
        if(folder != null)
        {
            String[] files = folder.list();
            if(files != null)
            {
                int groupVersion = -1;
                List<Integer> mapIds = new ArrayList<Integer>();
                for(String fileName : files)
                {
                    try
                    {
                        // Names that are not integers throw NumberFormatException, which the empty
                        // catch skips.
                        int id = Integer.parseInt(fileName);
                        if(MapConfig.getGroupId(id) == groupId)
                        {
                            // For positive group ids, every matching map must share the version of
                            // the first one found. At the first mismatch the method returns at
                            // once with null, since groupMapIds is still unset then. Group ids of
                            // 0 or below skip this check.
                            if(groupId > 0)
                            {
                                if(groupVersion < 0)
                                    groupVersion = MapConfig.getGroupVersion(id);
                                else if(groupVersion != MapConfig.getGroupVersion(id))
                                    return groupMapIds;
                            }

                            mapIds.add(id);
                        }
                    }catch (Exception e){}
                }

                if(!mapIds.isEmpty())
                {
                    groupMapIds = new Integer[mapIds.size()];
                    mapIds.toArray(groupMapIds);
                    Arrays.sort(groupMapIds);
                }
            }
        }

        return groupMapIds;
    }

    /**
     * Removes the group's existing maps through MapConfig before saving each object in the array,
     * so the stored group is replaced rather than merged; a null array leaves it as it is.
     */
    public static void save(int groupId, JSONArray jsonArray)
    {
        if(jsonArray == null)
            return;

        MapConfig.removeGroup(groupId);

        for(int i = 0; i < jsonArray.length(); ++ i)
        {
            JSONObject jo = jsonArray.optJSONObject(i);
            MapConfig.saveMap(jo);
        }
    }

    public static GroupMapConfig load(int groupId)
    {
        Integer[] groupMapIds = getGroupMapsId(groupId);
        if(groupMapIds != null)
        {
            // The ids are sorted, so the version comes from the lowest map id; for positive groups
            // getGroupMapsId has already checked that it matches the rest.
            int groupVersion = MapConfig.getGroupVersion(groupMapIds[0]);
            String name = getName(groupId);
            String description = getDescription(groupId);

            MapConfig[] maps = new MapConfig[groupMapIds.length];
            for(int i = 0; i < maps.length; ++i)
                maps[i] = MapConfig.createMap(groupMapIds[i], false);

            return new GroupMapConfig(groupId, groupVersion, name, description, maps);
        }
        else
            return null;
    }

    public static int getGroupMapVersion(int groupId)
    {
        Integer[] groupMapIds = getGroupMapsId(groupId);
        return groupMapIds != null ? MapConfig.getGroupVersion(groupMapIds[0]) : -1;
    }

    public static String getName(int groupId)
    {
        // Looks up the string resource named allimap followed by the id, such as allimap3 for
        // group 3; getDescription uses allimap_d3.
        return getName("allimap" + groupId);
    }

    public static String getDescription(int groupId)
    {
        return getName("allimap_d" + groupId);
    }

    /**
     * Falls back to "unknown" when IOUtility gives no positive resource id for the name.
     */
    private static String getName(String resIdName)
    {
        int resId = IOUtility.getResourceIdByName(R.string.class, resIdName);
        String name = "unknown";
        if(resId > 0)
            name = UIUtility.getString(resId);
        return name;
    }

    public GroupMapConfig(int groupId, int groupVersion, String name, String description, MapConfig[] maps)
    {
        groupdId = groupId;
        version = groupVersion;
        this.name = name;
        this.description = description;
        this.maps = maps;
    }

    public int getGroupId()
    {
        return groupdId;
    }

    public int getVersion()
    {
        return version;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public MapConfig[] getMaps()
    {
        return maps;
    }

    /**
     * Linear search by each map's sub id, not its position; getMapByIndex uses the array position
     * instead and returns null when the index is out of range.
     */
    public MapConfig getMap(int subId)
    {
        if(maps != null)
        {
            for(MapConfig map : maps)
            {
                if(map.getSubId() == subId)
                    return map;
            }
        }
        return null;
    }

    public MapConfig getMapByIndex(int index)
    {
        return maps != null && index >= 0 && index < maps.length ? maps[index] : null;
    }

    public int getMapCount()
    {
        return maps != null ? maps.length : 0;
    }
}
