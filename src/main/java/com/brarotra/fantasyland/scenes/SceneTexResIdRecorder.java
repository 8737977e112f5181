/*
 * Records, for each scene, which texture resource ids get imaged while that scene is current, and
 * uses those records to load and unload textures when scenes change. onTexImage adds ids to the
 * current scene's set, and onChangeScene saves that set under the outgoing token. On an unloading
 * change it drops textures the incoming scene has not recorded, then loads every id recorded for
 * the incoming scene. Both listener methods are synchronized because they share the map and the
 * current set.
 */
package com.brarotra.fantasyland.scenes;

import android.util.Log;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.ndk.graphics.TextureManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SceneTexResIdRecorder implements GraphicsManager.TexImageListener, SceneManager.ChangeSceneListener
{

    /**
     * Maps a scene token to the texture ids seen while it was current; entries are created on
     * first lookup by getResIds and are never removed.
     */
    private Map<String, Set<Integer>> texResIds;

    private Set<Integer> currentTexResIds;

    private String currentSceneToken;

    /**
     * Reused scratch array, so loading a scene's textures allocates only when a set outgrows it.
     */
    private Integer[] tempArray;

    public SceneTexResIdRecorder()
    {
        texResIds = new HashMap<String, Set<Integer>>();
        tempArray = new Integer[32];
    }

    @Override
    public synchronized void onTexImage(int textureResId)
    {
        // Ids imaged before any incoming scene has been set are dropped, since no set is current
        // yet.
        if (currentTexResIds != null)
            currentTexResIds.add(textureResId);
    }

    @Override
    public synchronized void onChangeScene(Scene previous, Scene incoming, boolean unload)
    {
        if (currentSceneToken != null)
            texResIds.put(currentSceneToken, currentTexResIds);

        if (unload && currentSceneToken != null)
        {
            // With no incoming scene, every texture recorded for the outgoing scene is unloaded.
            if (incoming == null)
            {
                for (int resId : currentTexResIds)
                    TextureManager.instance.unloadTexture(resId);
            }
            else if (currentSceneToken != incoming.getToken())
            {
                Set<Integer> nextTexResIds = getResIds(incoming.getToken());
                // Only ids the incoming scene has not recorded are unloaded, so shared textures
                // stay loaded; for example, outgoing {1,2,3} and incoming {2,4} unloads 1 and 3.
                for (int resId : currentTexResIds)
                {
                    if (!nextTexResIds.contains(resId))
                        TextureManager.instance.unloadTexture(resId);
                }
            }
        }

        if (incoming != null)
        {
            currentSceneToken = incoming.getToken();
            currentTexResIds = getResIds(currentSceneToken);
            int n = currentTexResIds.size();
            // toArray fills the given array only if it is large enough; the loop stops at n, so
            // leftover slots beyond the set's size are never read.
            if (tempArray.length < n)
                tempArray = new Integer[n + 2];
            currentTexResIds.toArray(tempArray);
            for (int i = 0; i < n; ++i)
                TextureManager.instance.loadTexture(tempArray[i]);
        }
    }

    public void print()
    {
        Log.w("SceneTexResIdRecorder", "map:");
        Log.w("SceneTexResIdRecorder", "map:");
        Log.w("SceneTexResIdRecorder", "map:");
        for (Map.Entry<String, Set<Integer>> entry : texResIds.entrySet())
        {
            StringBuilder sb = new StringBuilder();

            sb.append(entry.getKey().toString());
            sb.append(':');
            Set<Integer> values = entry.getValue();
            for (Integer value : values)
            {
                // Ids are logged in hexadecimal.
                sb.append(Integer.toHexString(value));
                sb.append(' ');
            }
            Log.w("SceneTexResIdRecorder", sb.toString());
        }
    }

    /**
     * Creates and stores an empty set for an unknown token, so ids recorded later land in the map
     * without another put.
     */
    private Set<Integer> getResIds(String token)
    {
        Set<Integer> set = texResIds.get(token);
        if (set == null)
        {
            set = new HashSet<Integer>();
            texResIds.put(token, set);
        }
        return set;
    }
}
