/*
 * Restores the saved user account and a second "default" account from local storage. initiate
 * tries the sources in a fixed order: the SD-card file read in coded form, then the preference
 * value decoded, then the raw preference value. It stops at the first string that parses as JSON.
 * Version 1 data is read from nested account objects, and any other version from flat legacy keys.
 */
package com.brarotra.fantasyland.configs;

import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.SharedPreferencesManager;
import com.brarotra.framework.utilities.SDUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalConfigs
{
    private static final int ConfigVersion = 1;
    private static final String Config = "config";
    private static final String ConfigFileName = SDUtility.getGameFolder() + Config;
    
    private UserConfig defaultUserConfig;
    /**
     * Starts as a non-null instance, and setUserConfig only replaces it with non-null values, so
     * getCurrentUser never returns null. defaultUserConfig may stay null.
     */
    private UserConfig userConfig = new UserConfig();

    public void initiate()
    {
        // Skips all loading once the current user is valid, so repeated calls do not overwrite it.
        if (userConfig.isValid())
            return;
        if (tryLoad(getStringFromSD(true)))
            return;
        if (tryLoad(getStringFromPreference(true)))
            return;
        tryLoad(getStringFromPreference(false));
    }
    
    private String getStringFromPreference(boolean needEncrypt)
    {
        // In the coded form, the stored string must be a JSON object whose "config" key holds a
        // byte array. That array is transformed in place by codeXOR before becoming text. Any
        // failure, including a missing preference, yields null so the next source is tried.
        String string = SharedPreferencesManager.instance.getString(Config, null);
        if (needEncrypt)
        {
            try
            {
                byte[] bytes = ServerUtility.loadByteArray(new JSONObject(string).getJSONArray(Config));
                SDUtility.codeXOR(bytes);
                string = new String(bytes);
            }
            catch (Exception e)
            {
                string = null;
            }
        }
        return string;
    }
    
    private String getStringFromSD(boolean needEncrypt)
    {
        byte[] content = SDUtility.load(ConfigFileName, needEncrypt);
        if (content != null)
            return new String(content);
        return null;
    }

    public UserConfig getCurrentUser()
    {
        return userConfig;
    }

    public UserConfig getDefaultUser()
    {
        return defaultUserConfig;
    }

    /**
     * Returns true whenever the string parses as JSON, even if no account keys are present. A
     * parseable but empty source therefore ends the search in initiate.
     */
    private boolean tryLoad(String configStr)
    {
        try
        {
            if (configStr == null)
                return false;

            JSONObject jsonConfig = new JSONObject(configStr);
            // A missing "v" reads as 0, so unversioned data takes the legacy path.
            int version = jsonConfig.optInt("v");
            if (version != ConfigVersion)
            {
                tryCompatibleLoad(jsonConfig);
                return true;
            }

            setUserConfig(loadConfig(jsonConfig, "user_account"));
            defaultUserConfig = loadConfig(jsonConfig, "user_account2");
            return true;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    private void setUserConfig(UserConfig userConfig)
    {
        if (userConfig != null)
            this.userConfig = userConfig;
    }

    /**
     * Returns null when the key is absent. The caller then keeps the existing user, or sets the
     * default to null.
     */
    private static UserConfig loadConfig(JSONObject jo, String key) throws JSONException
    {
        JSONObject configJo = jo.optJSONObject(key);
        if (configJo != null)
        {
            UserConfig config = new UserConfig();
            config.initiate(configJo);
            return config;
        }

        return null;
    }

    /**
     * Legacy data stores both accounts as flat string fields: the default account's fields carry a
     * "d_" prefix. A missing field becomes null.
     */
    private void tryCompatibleLoad(JSONObject jsonConfig)
    {
        String userKey = jsonConfig.optString("key", null);
        String name = jsonConfig.optString("name", null);
        String email = jsonConfig.optString("email", null);
        String password = jsonConfig.optString("password", null);

        UserConfig userConfig = new UserConfig();
        userConfig.initiate(userKey, null, name, email, password);
        setUserConfig(userConfig);

        String defaultUserKey = jsonConfig.optString("d_key", null);
        String defaultPassword = jsonConfig.optString("d_pw", null);
        String defaultName = jsonConfig.optString("d_name", null);
        String defaultEmail = jsonConfig.optString("d_email", null);

        defaultUserConfig = new UserConfig();
        defaultUserConfig.initiate(defaultUserKey, null, defaultName, defaultEmail, defaultPassword);
    }
}
