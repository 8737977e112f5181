/*
 * Declares native functions for view transforms, texture and animation data, viewports and app
 * lifetime, plus static helpers that answer native requests from Java. The helpers reach the
 * GraphicsManager and ResourceManager singletons to upload textures, report texture sizes packed
 * into one int, and read a resource stream into a byte array.
 */
package com.brarotra.ndk;

import android.util.Log;

import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.resources.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class JNILibrary {

	// Native methods
	public static final native void ScreenToWorld(int viewId, float x, float y, float z, float[] result);
	/**
	 * result is filled by the native side; its expected length is not checked here.
	 */
	public static final native void WorldToScreen(int viewId, float x, float y, float z, float[] result);
	public static final native void bindTexture(int id);
	public static final native void setTextureData(int[] data);
	public static final native void setNinePatchData(int[] data);
	public static final native void setAnimationData(int[] data);
	public static final native void appStart();
	public static final native void appEnd();
	public static final native void changeViewport(int offsetX, int offsetY, int width, int height, int screenWidth, int screenHeight);
	public static final native void deviceReset(int offsetX, int offsetY, int width, int height, int screenWidth, int screenHeight);
	
	// Native Calls
	public static int texImage2D(int resourceId) {
		// Any Exception or OutOfMemoryError from the first upload falls through to uploading the
		// default texture instead. A failure in that fallback call is not caught.
		try {
			return GraphicsManager.instance.texImage2D(resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError oOfMemoryError) {
			// Requests a collection before the retry, since the fallback upload also allocates.
			System.gc();
			oOfMemoryError.printStackTrace();			
		}
		
		return GraphicsManager.instance.texImage2D(ResourceManager.instance.getDefaultTextureID());
	}
	
	public static int getTexSize(int resourceId)
	{
		Point2 sizeV = ResourceManager.instance.getTextureSize(resourceId);
		int height = sizeV.Y; 
		int width = sizeV.X;
		// Width goes in the high 16 bits, height in the low 16. Example: 256 x 128 gives (256 <<
		// 16) | 128 = 16777344. A height above 65535 would spill into the width bits.
		return (width << 16) | height;
	}
	
	/**
	 * Returns an empty array when there is no stream or reading fails, never null. The stream is
	 * read until its end.
	 */
	public static byte[] loadRaw(int resourceId) {
		// Starts empty so a missing stream or a read failure still returns a non-null array.
		byte[] buffer = new byte[0];
		try {
			InputStream iStream = ResourceManager.instance.getInputStream(resourceId);
			if(iStream != null)
			{
		        // available() only sizes the first buffer; the loop below reads until read returns
		        // -1, so a low estimate loses no data.
		        int size = iStream.available();
		        ByteArrayOutputStream oStream = new ByteArrayOutputStream(Math.max(size, 32));
		        byte[] chunk = new byte[4096];
		        int count;
		        while ((count = iStream.read(chunk)) != -1) {
		        	oStream.write(chunk, 0, count);
		        }
		        buffer = oStream.toByteArray();
		        iStream.close();
			}
		} catch (IOException e) {
			Log.e("loadRow fail", "resourceId: " + resourceId);
		}
        return buffer;
	}
}
