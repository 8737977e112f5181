/*
 * Holds one bone's setup values as SkeletonReader loads them, along with its attachments. Each
 * attachment keeps an image name, a transform matrix and a texture resource ID that is resolved
 * lazily.
 */
package com.brarotra.framework.spine.data;

import com.brarotra.framework.math.Matrix2x3;
import com.brarotra.framework.resources.ResourceManager;

public class BoneData
{
	public static class AttachmentData
	{
		public String imageName;
		public Matrix2x3 matrix;
		/**
		 * -1 means not resolved yet.
		 */
		public int resID = -1;
		
		public AttachmentData()
		{
			matrix = new Matrix2x3();
		}
		
		public int getResID()
		{
			// The ID is looked up by imageName on first use and then cached; if the lookup itself
			// gives -1, it runs again on the next call.
			if (resID == -1)
				resID = ResourceManager.instance.getTextureResourceIdByName(imageName);
			
			return resID;
		}
	}
	
	public BoneData parentData;
	public String name;
	public float x;
	public float y;
	public float scaleX;
	public float scaleY;
	public float rotation;
	public float[] color;
	/**
	 * SkeletonReader sets each of these to true only when its source flag is 0.
	 */
	public boolean scaleWithParent = true;
	public boolean rotateWithParent = true;
	/**
	 * Null when the source listed no attachments.
	 */
	public BoneData.AttachmentData[] attachments;
	
	public BoneData.AttachmentData findAttachDataByImageName(String name)
	{
		for (int i = 0; i < attachments.length; i++)
		{
			if (attachments[i].imageName.equals(name))
				return attachments[i];
		}
		
		return null;
	}
	
	public BoneData.AttachmentData findAttachDataByResID(int resID)
	{
		for (int i = 0; i < attachments.length; i++)
		{
			// Calls getResID on each attachment it checks, so IDs get resolved as the search goes;
			// the first match wins.
			if (attachments[i].getResID() == resID)
				return attachments[i];
		}
		
		return null;
	}
	
	public int findAttachIndex(String name)
	{
		for (int i = 0; i < attachments.length; i++)
		{
			if (attachments[i].imageName.equals(name))
				return i;
		}
		
		return -1;
	}
}
