/*
 * Extends the base battle config loader so that each base hook, after the base work runs, also
 * builds and registers the client-side item, warrior and gem data. Most overrides call super first
 * and then read extra keys from the same JSON, so the battle configs exist before the client
 * objects that wrap them. The equip hook skips super and builds the client equip config directly.
 * Static helpers read asset text through the current activity and turn a serializable object into
 * bytes.
 */
package com.brarotra.fantasyland.configs.war;

import android.annotation.SuppressLint;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.ConfigsLoader;
import com.brarotra.fantasyland.battle.configs.EquipConfig;
import com.brarotra.fantasyland.battle.configs.GemConfig;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.configs.items.PropItemConfig;
import com.brarotra.fantasyland.configs.war.misc.GemMisc;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.configs.war.misc.PropMisc;
import com.brarotra.fantasyland.configs.war.misc.SpellMisc;
import com.brarotra.fantasyland.items.GlobalType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class MyConfigsLoader extends ConfigsLoader
{
    public static String convertStreamToString(InputStream is) throws IOException
    {
        if (is != null)
        {
            // Null input returns null instead of throwing; otherwise both streams are closed even
            // if copying fails.
            ByteArrayOutputStream oas = new ByteArrayOutputStream();
            try
            {
                copyStream(is, oas);
            }
            finally
            {
                is.close();
                oas.close();
            }
            
            // The bytes are decoded with the platform default charset, so assets must match it.
            return oas.toString();
        }
        else
        {
            return null;
        }
    }
    
    private static void copyStream(InputStream is, OutputStream os) throws IOException
    {
        // Reads in 1024-byte chunks until read returns -1; only the count actually read is
        // written, so a short final chunk adds no stray bytes.
        final int buffer_size = 1024;
        byte[] bytes = new byte[buffer_size];
        
        for (;;)
        {
            int count = is.read(bytes, 0, buffer_size);
            if (count == -1)
                break;
            os.write(bytes, 0, count);
        }
    }
    
    public static String loadString(String filePath) throws IOException
    {
        // Requires a current activity; the stream is closed by convertStreamToString.
        InputStream in = HandlerActivity.currentActivity().getResources().getAssets().open(filePath);
        return convertStreamToString(in);
    }
    
    public static byte[] toBytes(Serializable o)
    {
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] result = null;
        try
        {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            // On any IOException the method prints it and returns null, so callers must check for
            // null.
            result = baos.toByteArray();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
            result = null;
        }
        finally
        {
            try
            {
                if (baos != null)
                    baos.close();
                if (oos != null)
                    oos.close();
            }
            catch (IOException ex)
            {
                
            }
        }
        
        return result;
    }
    
    @Override
    public void load(JSONObject jo, int rows, int columns)
    {
        super.load(jo, rows, columns);
        // Both steps share one catch: a failure reading hero_ab skips the props too, and nothing
        // is rethrown, so load completes without them.
        try
        {
            HeroPointsConfigs.instance.load(jo.getJSONObject("hero_ab"));
            loadProps(jo.getJSONArray("prop_l"));
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    @Override
    protected void loadParams(JSONObject jo)
    {
        super.loadParams(jo);
        // Gem max level defaults to 9 when gm_lv is absent.
        GemDataConfig.MaxLevel = jo.optInt("gm_lv", 9);
    }
    
    @Override
    protected void internalLoadGemConfig(int lvType, JSONObject jo, GemConfig[] gemConfigs) throws JSONException
    {
        super.internalLoadGemConfig(lvType, jo, gemConfigs);
        JSONArray gemArray = jo.optJSONArray("v");
        
        int type = lvType;
        int gemNumber = gemConfigs.length;
        // Gem i gets the consecutive type lvType + i; with lvType 100 and three gems the types are
        // 100, 101 and 102.
        GemMisc[] miscConfigs = new GemMisc[gemNumber];
        for (int i = 0; i < gemNumber; ++i)
        {
            JSONObject data = gemArray.optJSONObject(i);
            miscConfigs[i] = ItemMiscConfigManager.instance.loadGemItem(data, type + i);
        }
        
        // The UI resource string is looked up once with the base type and shared by every gem of
        // this level type.
        String resStr = ClientResourceConfigs.instance.getItemUIRes(type);
        GemDataConfig.loadGemConfigs(gemConfigs, miscConfigs, type, resStr);
    }
    
    @Override
    protected void loadHeroMedal(int type, JSONArray ar) throws JSONException
    {
        super.loadHeroMedal(type, ar);
        ItemMiscConfigManager.instance.loadMedalMisc(ar, type);
    }
    
    @Override
    protected void loadWarrior(JSONObject jo, WarriorConfig warrior) throws JSONException
    {
        super.loadWarrior(jo, warrior);
        GlobalType type = GlobalType.get(warrior.type);
        WarriorDataConfig dataConfig = new WarriorDataConfig(type);
        // The config is registered before the coin fields are set; they are filled in on the same
        // object afterwards.
        WarConfigsManager.instance.addWarrior(dataConfig);
        
        if (!type.isHero())
        {
            // Only non-hero warriors need coin_odds and coin_vl; getDouble and getInt throw
            // JSONException if either is missing.
            dataConfig.coinOdds = (float)(jo.getDouble("coin_odds"));
            dataConfig.coinValue = jo.getInt("coin_vl");
        }
    }
    
    @Override
    protected void internalLoadHeroEquipConfig(JSONObject jo, EquipConfig equipConfig) throws JSONException
    {
        int type = equipConfig.getType();
        ItemMisc miscConfig = ItemMiscConfigManager.instance.loadHeroEquipItem(jo, type);
        // Super is not called here, and the constructed object is not kept by this method.
        new HeroEquipConfig(equipConfig, miscConfig, jo);
    }
    
    @Override
    protected void internalLoadSpellConfig(JSONObject jo, JSONArray ar, int type, SpellConfig[] spellConfigs) throws JSONException
    {
        super.internalLoadSpellConfig(jo, ar, type, spellConfigs);
        SpellMisc miscConfig = ItemMiscConfigManager.instance.loadHeroSpellItem(jo, ar, type);
        new HeroSpellConfig(jo, spellConfigs, miscConfig);
    }
    
    private void loadProps(JSONArray ar) throws JSONException
    {
        for (int i = 0; i < ar.length(); ++i)
        {
            JSONObject jo = ar.getJSONObject(i);
            // A prop without "t" gets type 0.
            int type = jo.optInt("t");
            PropMisc miscConfig = ItemMiscConfigManager.instance.loadPropItem(jo, type);
            PropItemConfig config = new PropItemConfig();
            config.initiate(jo, miscConfig);
        }
    }
}
