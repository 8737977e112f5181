/*
 * Holds one current Scene and switches between scenes. When changing, it finishes the old scene,
 * cleans shared state if the new scene asks for it or is null, notifies the optional listener and
 * then starts the new scene. The default scene class is only stored and returned here.
 */
package com.brarotra.framework.scenes;

import com.brarotra.framework.entities.EntityManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.actions.ActionManager;

public class SceneManager
{
    /**
     * This is the only instance, because the constructor is private.
     */
    public static final SceneManager instance = new SceneManager();

    public interface ChangeSceneListener
    {
        public void onChangeScene(Scene oldScene, Scene newScene, boolean clean);
    }

    private Scene currentScene;
    private ChangeSceneListener listener;

    private Class<?> defaultSceneClass;

    private SceneManager()
    {
    }

    /**
     * The listener gets the outgoing scene as oldScene because currentScene is reassigned only at
     * the end. Passing null finishes the old scene and cleans without starting anything.
     */
    public void changeScene(Scene newScene)
    {
        if (currentScene != null)
            currentScene.finish();

        if (newScene != null)
        {
            if (newScene.cleanOnStart())
            {
                clean();
                if (listener != null)
                    listener.onChangeScene(currentScene, newScene, true);
            }
            else if (listener != null)
                listener.onChangeScene(currentScene, newScene, false);

            newScene.start();
        }
        else
        {
            clean();
            if (listener != null)
                listener.onChangeScene(currentScene, newScene, true);
        }

        currentScene = newScene;
    }

    /**
     * Clears temporary entities, cancels repeating actions, broadcasts CleanScene so other
     * listeners can reset, then requests garbage collection.
     */
    public final void clean()
    {
        EntityManager.instance.clearTemporary();
        ActionManager.instance.cancelAllRepeat();
        EventManager.instance.sendEvent(new AbstractEvent(EventType.CleanScene));
        System.gc();
    }

    public void restart()
    {
        // Finishes the current scene and starts it again, cleaning first if it asks. With no
        // current scene it only cleans.
        changeScene(currentScene);
    }

    public Scene getCurrentScene()
    {
        return currentScene;
    }

    public void setChangeSceneListener(ChangeSceneListener listener)
    {
        this.listener = listener;
    }

    public Class<?> getDefaultSceneClass()
    {
        return defaultSceneClass;
    }

    public void setDefaultSceneClass(Class<?> defaultSceneClass)
    {
        this.defaultSceneClass = defaultSceneClass;
    }
}
