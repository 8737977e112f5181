package com.brarotra.fantasyland.game;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SocialUtility
{
	public static void shareScreenshot(HandlerActivity activity)
	{
		View view = activity.findViewById(android.R.id.content);
		if (view != null)
		{
			view.buildDrawingCache(false);
	        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
	        view.destroyDrawingCache();
			shareBitmap(bitmap);
		}
	}
	
	public static void shareGLScreenshot()
	{
		// Without external storage nothing can be saved, so a warning dialog is posted to the UI
		// thread instead.
		if (!SDUtility.isSDPresent())
		{
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					DialogUtils.notifyDailog(R.string.no_sd_warning);					
				}
			});			
			return;
		}
		
		try
		{
			// The GL pixels are read on the calling thread. The view overlay and the share run
			// later in a posted runnable.
			final Bitmap bitmap = UIUtility.screenShot(GraphicsManager.instance.getGL());
			if (bitmap != null)
			{
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						View view = GameManager.instance.getRootView();
						view.buildDrawingCache(false);
						Bitmap result = view.getDrawingCache();
						if (result != null)
						{
							// The view layer is drawn over the GL image at the origin. If the
							// drawing cache is null, only the GL image is shared.
							Canvas canvas = new Canvas(bitmap);
							canvas.drawBitmap(result, 0, 0, null);
						}
						view.destroyDrawingCache();
						shareBitmap(bitmap);
					}
				});
			}
		}
		catch (OutOfMemoryError e)
		{
			// An out-of-memory error during capture is swallowed after requesting garbage
			// collection, and nothing is shared.
			System.gc();
			e.printStackTrace();
		}
	}
	
	public static void invite()
	{
		try
		{
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			// The icon uses a fixed file name, so each invite overwrites the previous copy.
			String path = saveFile(ResourceManager.instance.getBitmap(R.drawable.icon), "littleempire.png");
			Uri screenshotUri = Uri.parse("file://" + path);
			sharingIntent.setType("image/png");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UIUtility.getString(R.string.share_screenshot_subject));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, UIUtility.getString(R.string.refer_code_invite, 
					DataManager.instance.getReferCode(), UIUtility.getString(R.string.web_game_link)));
			// Request code 7 marks invite results; screenshot shares use 6.
			HandlerActivity.currentActivity().startActivityForResult(
				 Intent.createChooser(sharingIntent, UIUtility.getString(R.string.share_screenshot)), 7);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
	
	private static void shareBitmap(Bitmap bitmap)
	{
		try
		{
			// A millisecond timestamp gives each screenshot a distinct file name.
			String path = saveFile(bitmap, "screenshot" + System.currentTimeMillis() + ".jpg");
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			Uri screenshotUri = Uri.parse("file://" + path);
			sharingIntent.setType("image/jpeg");
			sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, UIUtility.getString(R.string.share_screenshot_subject));
			sharingIntent.putExtra(Intent.EXTRA_TEXT, UIUtility.getString(R.string.share_screenshot_text, UIUtility.getString(R.string.web_game_link)));
			HandlerActivity.currentActivity().startActivityForResult(
				 Intent.createChooser(sharingIntent, UIUtility.getString(R.string.share_screenshot)), 6);
			// The bitmap is recycled once the chooser starts, so callers must not use it
			// afterwards.
			bitmap.recycle();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private static String saveFile(Bitmap bitmap, String name) throws IOException
	{		
		// mkdirs makes sure the Pictures folder exists. createNewFile does nothing for an existing
		// file, which the stream then truncates.
		File rootfile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		File file = new File(rootfile, name);
		rootfile.mkdirs();
		file.createNewFile();
		FileOutputStream ostream = new FileOutputStream(file);
		// Every bitmap is compressed as JPEG at quality 70.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, ostream);
		ostream.close();
		
		String path = file.toString();
        MediaScannerConnection.scanFile(HandlerActivity.currentActivity(), new String[] {path}, null, null);
		return path;
	}
	
}
