/*
 * Plays an ordered sequence of camera clips on the shared CityManipulator camera. A move clip sets
 * the camera to a start pose, animates it to a target pose, and finishes once the camera reports
 * it is still. A rotation clip keeps rotating and never finishes. start() resets to the first clip
 * and starts it. update() is then called each frame; it polls the current clip and starts the next
 * one when that clip finishes. Any clips placed after a rotation loop are never reached.
 */
package com.brarotra.fantasyland.game;

import com.brarotra.fantasyland.manipulation.MyCamera;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;

public class CameraRouting
{
	public static class Clip
	{
		public enum Type
		{
			finishOnCameraStay,
			rotationLoop,
		}
		
		private float initialRotation;
		private float initialDistance;
		private float initialY;
		private float initialLookatX;
		private float initialLookatZ;
		
		private float targetRotation;
		private float targetDistance;
		private float targetY;
		private float targetLookatX;
		private float targetLookatZ;
		
		private float changeSpeed;
		private Type type;
		
		public static Clip creatRotationLoop(float rotationSpan, float speed)
		{
			Clip clip = new Clip();
			clip.type = Type.rotationLoop;
			clip.targetRotation = rotationSpan;
			clip.changeSpeed = speed;
			return clip;
		}
		
		public static Clip createChange(float initialRotation, float initialDistance, float initialY, float lookatX, float lookatZ,
				float targetRotation, float targetDistance, float targetY, float targetLookatX, float targetLookatZ, float speed)
		{
			Clip clip = new Clip();
			clip.type = Type.finishOnCameraStay;
			clip.changeSpeed = speed;
			
			clip.initialRotation = initialRotation;
			clip.initialDistance = initialDistance;
			clip.initialY = initialY;
			clip.initialLookatX = lookatX;
			clip.initialLookatZ = lookatZ;
			
			clip.targetRotation = targetRotation;
			clip.targetDistance = targetDistance;
			clip.targetY = targetY;
			clip.targetLookatX = targetLookatX;
			clip.targetLookatZ = targetLookatZ;			
			return clip;
		}
		
		public void start()
		{
			MyCamera camera = CityManipulator.camera;
			switch (type)
			{
			case finishOnCameraStay:
				camera.setCurrent(initialDistance, initialRotation, initialY, initialLookatX, initialLookatZ);
				camera.change(targetDistance, targetRotation, targetY, targetLookatX, targetLookatZ, changeSpeed);
				break;
			
			case rotationLoop:
				camera.rotate(targetRotation, changeSpeed);
				break;
				
			default:
				break;
			}			
		}
		
		/**
		 * Returns true when the clip is done. A move clip finishes as soon as the camera stays. A
		 * rotation loop restarts its rotation each time the camera stops and always returns false.
		 */
		public boolean update(float elapsedTime)
		{
			MyCamera camera = CityManipulator.camera;
			switch (type)
			{
			case finishOnCameraStay:
				return camera.isStay();
			
			case rotationLoop:
				if (camera.isStay())
				{
					camera.rotate(targetRotation, changeSpeed);
				}
				return false;
				
			default:
				return true;
			}
		}
	}
	
	private Clip[] clips;
	/**
	 * Starts at -1, so update() stays idle until start() is called. It ends equal to clips.length
	 * once the last clip finishes.
	 */
	private int index = -1;
	
	public CameraRouting(Clip[] clips)
	{
		this.clips = clips;
	}
	
	public void start()
	{
		index = 0;
		setToInitialPosition();
	}
	
	public void setToInitialPosition()
	{
		// Needs a non-empty clips array; an empty array throws here.
		Clip firstClip = clips[0];
		firstClip.start();
	}
	
	public void update(float elapsedTime)
	{
		if (index < 0 || index >= clips.length)
			return;
		
		Clip currentClip = clips[index];
		boolean finished = currentClip.update(elapsedTime);
		if (finished)
		{
			// Stepping past the last clip leaves index at clips.length, which isFinished reports
			// and update ignores.
			++index;
			if (!isFinished())
			{
				Clip nextClip = clips[index];
				nextClip.start();
			}
		}
	}
	
	public boolean isFinished()
	{
		return index >= clips.length;
	}
}
