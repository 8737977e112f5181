/*
 * Keeps a player's saved battle formations: eight named slots plus one arena layout and one Adv
 * layout, each kept separately for the main city and the side city. Data is loaded lazily per
 * user, either from a local file or SharedPreferences, or from a string given to setLayoutString,
 * and is uploaded as JSON once marked dirty. Every read goes through checkData, which reloads when
 * the current user key changes, and most reads also go through flushClassChangeData, which
 * rewrites reborn soldier types in place. The isMainCity flag set by initData picks which half of
 * each pair is used, and initData must run before useLayout or isLayoutUseAble because they use
 * the drag UI manager.
 */
package com.brarotra.fantasyland.war.formation;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.SharedPreferencesManager;
import com.brarotra.framework.utilities.SDUtility;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarFormationManager
{
    /**
     * Single shared instance; the constructor is private, so all state lives here.
     */
    public static WarFormationManager instance = new WarFormationManager();
    
    /**
     * One named formation slot; data holds triples whose third value is a warrior type id, and the
     * one-element array {0} marks an empty slot.
     */
    public static class FormationData
    {
        public String name = "";
        public Integer[] data = new Integer[] { 0 };
    }
    
    public static final int MaxLayoutCount = 8;
    /**
     * Fixed slots indexed 0 to MaxLayoutCount-1; resetLayoutData fills every slot, so entries are
     * non-null after any load.
     */
    private FormationData[] mainLayoutArray = new FormationData[MaxLayoutCount];
    private FormationData[] sideLayoutArray = new FormationData[MaxLayoutCount];
    /**
     * Each main/side pair is chosen by isMainCity; a one-element array means nothing is saved.
     */
    private Integer[] mainArena;
    private Integer[] sideArena;
    private Integer[] mainAdv;
    private Integer[] sideAdv;
    
    /**
     * User whose layouts are loaded; null until the first load, and a mismatch with DataManager's
     * key triggers a reload.
     */
    private String userKey;
    /**
     * Dirty flag for the upload; it is cleared only by setLayoutString or a successful upload.
     */
    private boolean needSendToServer = false;
    
    private static final String MainCityLayout = "mainCityLayout";
    private static final String SideCityLayout = "sideCityLayout";
    private boolean isMainCity;

    private WarriorDragUIManager dragUIManager;
    
    private boolean manualDone;
    
    private WarFormationManager()
    {
    }
    
    public void setManualDone(boolean done)
    {
        manualDone = done;
    }
    
    public boolean isManualDone()
    {
        return manualDone;
    }
    
    public void setDefaultLayout(WarManager warManager, Integer[] layout, Map<GlobalType, Integer> warriorCount, Map<GlobalType, Integer> warriorLevels, int userLevel, Map<GlobalType, HeroInfo> heroInfos)
    {
        // A new helper is built on each call, so no AI state carries over between battles.
        AILayoutHelper aiHelper = new AILayoutHelper(warManager);
        aiHelper.setDefaultLayout(layout, warriorCount, warriorLevels, userLevel, heroInfos);
    }

    public void setAILayout(WarManager warManager, boolean isLeft, Map<GlobalType, Integer> warriorCount, Map<GlobalType, Integer> warriorLevels, int userLevel, Map<GlobalType, HeroInfo> heroInfos)
    {
        AILayoutHelper aiHelper = new AILayoutHelper(warManager);
        aiHelper.setAILayout(isLeft, warriorCount, warriorLevels, userLevel, heroInfos);
    }
    
    public void setTaskLayout(WarManager warManager, Integer[] data)
    {
        TaskLayoutHelper helper = new TaskLayoutHelper(warManager);
        // Passes false for the self flag, unlike setWarriorLayout, which lets the caller choose.
        helper.setLayoutForTask(data, false);
    }
    
    public void setWarriorLayout(WarManager warManager, Integer[] data, boolean isSelf)
    {
        TaskLayoutHelper helper = new TaskLayoutHelper(warManager);
        helper.setLayoutForTask(data, isSelf);
    }
    
    public void initData(boolean mainCity, WarriorDragUIManager dragUIManager)
    {
        isMainCity = mainCity;
        this.dragUIManager = dragUIManager;
    }
    
    public void useLayout(Integer[] data)
    {
        // Reborn types are replaced before the drag UI receives the array, so it never places an
        // outdated soldier type.
        flushClassChangeData(data, isMainCity);
        dragUIManager.autoLayout(data);
    }
    
    public boolean isLayoutUseAble(int index)
    {
        Map<GlobalType, Integer> warriorMap = dragUIManager.getWarriorCountMap();
        // The index must lie in 0 to MaxLayoutCount-1, because it indexes the fixed slot array.
        Integer[] layout = getActiveLayouts()[index].data;
        // An empty slot {0} has length 1, so it is skipped and reported as unusable.
        if (layout.length > 1)
        {
            // Usable as soon as any warrior type of the layout is available
            for (int i = 0; i < layout.length; i += 3)
            {
                if (warriorMap.containsKey(GlobalType.get(layout[i + 2])))
                    return true;
            }
        }
        return false;
    }
    
    public boolean hasSaveLayout()
    {
        FormationData[] fdArray = getActiveLayouts();
        for (FormationData fd : fdArray)
        {
            // Any slot longer than the {0} placeholder counts as a saved layout.
            if (fd.data != null && fd.data.length > 1)
            {
                return true;
            }
        }
        return false;
    }
    
    public void saveLayout(Integer[] layout)
    {
        if (layout == null || layout.length <= 0)
            return;
        
        // The layout is only handed to a dialog through HandlerActivity extras; no slot is written
        // here.
        HandlerActivity.putExtra("status", true);
        HandlerActivity.putExtra("lay", layout);
        HandlerActivity.postShowDialog(338);
    }
    
    public FormationData[] getActiveLayouts()
    {
        checkData();

        // Returns the live array rather than a copy, so callers that edit a slot change the stored
        // data directly.
        FormationData[] datas = (isMainCity) ? mainLayoutArray : sideLayoutArray;
        for (FormationData data : datas)
        {
            flushClassChangeData(data.data, isMainCity);
        }
        
        return datas;
    }
    
    public Integer[] getSavedArenaLayout()
    {
        checkData();

        Integer[] result = (isMainCity) ? mainArena : sideArena;
        // The length-1 placeholder becomes null, so callers see "nothing saved" instead of {0}.
        if (result.length == 1)
            result = null;
        else
        {
            flushClassChangeData(result, isMainCity);
        }
        return result;
    }
    
    public void saveArenaLayout(Integer[] layout)
    {
        if (layout != null && layout.length > 0)
        {
            // Stores the caller's array reference; the upload flag is not set here,
            // needUpdateServer does that.
            if (isMainCity)
            {
                mainArena = layout;
            }
            else
            {
                sideArena = layout;
            }
        }
    }
    
    public Integer[] getSavedAdvLayout()
    {
        checkData();

        Integer[] result = (isMainCity) ? mainAdv : sideAdv;
        // Unlike the arena layout, the Adv layout is returned without a reborn-type flush.
        if (result.length == 1)
            result = null;
        return result;
    }
    
    public void saveAdvLayout(Integer[] layout)
    {
        if (layout != null && layout.length > 0)
        {
            if (isMainCity)
            {
                mainAdv = layout;
            }
            else
            {
                sideAdv = layout;
            }
        }
    }
    
    public void saveLayoutToServer()
    {
        if (userKey == null)
            return;
        // When nothing changed since the last successful upload, no request is made.
        if (needSendToServer == false)
            return;
        
        JSONObject result = convertToJSON();
        if (result == null)
            return;
        MyAsyncHttpRequest request = MyAsyncHttpRequest.uploadFormation(result.toString(), new MyAsyncHttpRequest.Callback()
        {
            @Override
            public void onSuccessResponse(JSONObject response)
            {
                // The flag is cleared only on success; after a failure it stays set, so the next
                // call tries the upload again.
                needSendToServer = false;
            }
            
            @Override
            public void onFailedResponse(JSONObject response)
            {
            }
        });
        request.start();
    }
    
    /**
     * Produces {mainCityLayout:[{key,lay}...], sideCityLayout:[...], arena:[main,side],
     * inst:[main,side]}, the same shape initLayout reads, or null if any step throws.
     */
    private JSONObject convertToJSON()
    {
        JSONObject result = new JSONObject();
        try
        {
            saveLayout(result, MainCityLayout, mainLayoutArray);
            saveLayout(result, SideCityLayout, sideLayoutArray);
            
            JSONArray arenaJSonArray = new JSONArray();
            result.put("arena", arenaJSonArray);
            arenaJSonArray.put(ServerUtility.createArray(mainArena));
            arenaJSonArray.put(ServerUtility.createArray(sideArena));
            
            JSONArray advJSonArray = new JSONArray();
            result.put("inst", advJSonArray);
            advJSonArray.put(ServerUtility.createArray(mainAdv));
            advJSonArray.put(ServerUtility.createArray(sideAdv));
        }
        catch (Exception ex)
        {
            result = null;
        }
        
        return result;
    }
    
    public void setLayoutString(String userKey, String layoutStr)
    {
        // Reset comes first so that sections missing from the string keep empty defaults rather
        // than the previous user's data.
        resetLayoutData();
        this.userKey = userKey;
        initLayout(layoutStr);
        // Cleared after parsing, so the loaded data is not uploaded until a later change or a
        // reborn-type flush sets the flag.
        needSendToServer = false;
    }
    
    public void needUpdateServer()
    {
        needSendToServer = true;
    }
    
    private void loadLocalLayout()
    {
        String key = DataManager.instance.getUserKey();
        // Already loaded for this user; reloading would discard unsaved in-memory edits.
        if (userKey != null && userKey.equals(key))
            return;
        
        resetLayoutData();
        userKey = key;
        byte[] temp = SDUtility.load(SDUtility.getGameFolder() + "lay" + userKey, true);
        String layoutStr;
        // A missing file or one of at most one byte falls back to the SharedPreferences copy
        // stored under the same key.
        if (temp == null || temp.length <= 1)
        {
            layoutStr = SharedPreferencesManager.instance.getString("lay" + userKey, "");
        }
        else
        {
            layoutStr = new String(temp);
        }
        boolean success = initLayout(layoutStr);
        // Layouts loaded from local storage are marked dirty so that the next saveLayoutToServer
        // pushes them.
        if (success)
            needSendToServer = true;
    }
    
    private boolean initLayout(String layoutStr)
    {
        boolean success = false;
        // Strings of length 0 or 1 cannot hold a JSON object, so they count as failure and leave
        // the reset defaults.
        if (layoutStr != null && layoutStr.length() > 1)
        {
            try
            {
                JSONObject layoutJo;
                layoutJo = new JSONObject(layoutStr);

                JSONArray mainLay = layoutJo.optJSONArray(MainCityLayout);
                if (mainLay != null)
                    loadLayoutData(mainLay, mainLayoutArray, true);

                JSONArray sideLay = layoutJo.optJSONArray(SideCityLayout);
                if (sideLay != null)
                    loadLayoutData(sideLay, sideLayoutArray, false);
                
                JSONArray arenaLayout = layoutJo.optJSONArray("arena");
                if (arenaLayout != null)
                {
                    // Index 0 is always the main city and index 1 the side city; an array with
                    // fewer entries throws JSONException and the method returns false, though
                    // sections parsed before that point stay loaded.
                    mainArena = ServerUtility.loadIntArray(arenaLayout.getJSONArray(0));
                    sideArena = ServerUtility.loadIntArray(arenaLayout.getJSONArray(1));
                }
                JSONArray advLayout = layoutJo.optJSONArray("inst");
                if (advLayout != null)
                {
                    mainAdv = ServerUtility.loadIntArray(advLayout.getJSONArray(0));
                    sideAdv = ServerUtility.loadIntArray(advLayout.getJSONArray(1));
                }
                success = true;
            }
            catch (JSONException e)
            {
            }
        }
        return success;
    }
    
    private void resetLayoutData()
    {
        // Gives every slot a fresh FormationData with the {0} placeholder, which loadLayoutData
        // relies on to write into non-null slots.
        for (int i = 0; i < MaxLayoutCount; ++i)
        {
            mainLayoutArray[i] = new FormationData();
            sideLayoutArray[i] = new FormationData();
        }
        mainArena = new Integer[] { 0 };
        sideArena = new Integer[] { 0 };
        mainAdv = new Integer[] { 0 };
        sideAdv = new Integer[] { 0 };
    }
    
    private void saveLayout(JSONObject result, String name, FormationData[] layoutDataArray) throws JSONException
    {
        JSONArray array = new JSONArray();
        for (FormationData fd : layoutDataArray)
        {
            JSONObject jo = new JSONObject();
            jo.put("key", fd.name);
            jo.put("lay", ServerUtility.createArray(fd.data));
            array.put(jo);
        }
        result.put(name, array);
    }
    
    private void loadLayoutData(JSONArray layoutJo, FormationData[] layoutArray, boolean mainCity) throws JSONException
    {
        // Entries map by position onto the preallocated slots, so the JSON array is expected to
        // hold at most MaxLayoutCount entries.
        for (int i = 0; i < layoutJo.length(); ++i)
        {
            JSONObject jo = layoutJo.getJSONObject(i);
            String name = jo.getString("key");
            Integer[] layout = ServerUtility.loadIntArray(jo, "lay");
            layoutArray[i].data = layout;
            layoutArray[i].name = name;
        }
    }
    
    // Replaces soldier types that have been reborn in the city with their reborn type
    private void flushClassChangeData(Integer[] layoutData, boolean mainCity)
    {
        // Empty placeholders have nothing to rewrite.
        if (layoutData == null || layoutData.length <= 1)
            return;
        
        CityData cityData;
        if (mainCity)
            cityData = DataManager.instance.getMainCity();
        else
            cityData = DataManager.instance.getCityData(1);
        if (cityData == null)
            return;
        
        ArmyData armyData = cityData.getArmyData();
        // Walks the triples and checks only the type at i+2, leaving the first two values
        // untouched; for example, {a, b, t} with t reborn becomes {a, b, id of t's reborn type}.
        for (int i = 0; i < layoutData.length; i += 3)
        {
            GlobalType warriorType = GlobalType.get(layoutData[i + 2]);
            if (armyData.isSoldierReborn(warriorType))
            {
                layoutData[i + 2] = warriorType.getRebornSoldierType().getId();
                // The array is changed in place, and that includes stored slot arrays, so the
                // change is marked for upload.
                needSendToServer = true;
            }
        }
    }
    
    private void checkData()
    {
        // Runs before every read, so a user switch is detected lazily rather than by a callback.
        if (userKey == null || !userKey.equals(DataManager.instance.getUserKey()))
        {
            loadLocalLayout();
        }
    }
}
