/*
 * Event that switches scenes through SceneManager, built from either a ready scene instance or a
 * scene class that is instantiated on demand.
 */
package com.brarotra.framework.events;

import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

public class ChangeSceneEvent extends AbstractEvent
{
	private Class<?> sceneClass;
	private Scene scene;
	
	public ChangeSceneEvent(Class<?> sceneClass) 
	{
		super(EventType.ChangeScene);
		this.sceneClass = sceneClass;
		// Cancels ChangeScene events that are already queued, so only the newest scene change is
		// delivered.
		EventManager.instance.cancelEvent(EventType.ChangeScene);
	}
	
	public ChangeSceneEvent(Scene scene) 
	{
		super(EventType.ChangeScene);
		this.scene = scene;
		EventManager.instance.cancelEvent(EventType.ChangeScene);
	}
	
	public void changeScene()
	{
		if(scene == null && sceneClass != null)
		{
			try 
			{
				scene = (Scene) sceneClass.newInstance();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
			catch (InstantiationException e) 
			{
				e.printStackTrace();
				// If the class can't be instantiated, retry with SceneManager's default scene
				// class.
				sceneClass = SceneManager.instance.getDefaultSceneClass();
				changeScene();
				return;
			}
		}
		SceneManager.instance.changeScene(scene);
	}
}
