/*
 * Resolves integer resource ids and names to strings, bitmaps, streams, sizes and media players,
 * using either the app's packaged resources or files kept under the game folder on external
 * storage. The top byte of an id picks the source: one prefix marks external files, whose names
 * and types come from the IResourceSet given to initialize, and another marks packaged resources.
 * External paths are found lazily under res/, with one subfolder per ResourceType, and are cached
 * per type; missing files are handed to ResourceDownloadManager. Atlas sub-images are registered
 * from JSON and cut out of their parent bitmap on demand. Bitmaps are held only through weak
 * references, and initialize and setDefaultStringID must run before lookups that fall back to
 * defaults.
 */
package com.brarotra.framework.resources;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.SparseArray;

import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.network.ResourceDownloadManager;
import com.brarotra.framework.network.ResourceDownloadRequest;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;
import com.brarotra.framework.utilities.SDUtility;
import com.brarotra.ndk.graphics.TextureManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ResourceManager
{

	/**
	 * Subfolder of the game folder that holds external resource files; initializeResourceFolder
	 * builds workingFolder from it on first use.
	 */
	private static final String resouceFolder = "res/";
	/**
	 * Order matters: getExternalResouceFullPath indexes this array by position (drawable 0, raw 1,
	 * array 2, string 3), and getResourceTypeByFolderName turns each entry back into a
	 * ResourceType by dropping the slash.
	 */
	private static final String[] subFolders = new String[]{"drawable/", "raw/", "array/", "string/"};
	/**
	 * Compared with the top byte of an id (resId >> 24); ids with this top byte, such as
	 * 0x6F000012, are read from external files.
	 */
	private static final int resIDPrefix = 0x6F;
	/**
	 * Top-byte value that marks ids served from the packaged Android resources.
	 */
	private static final int resIDSysPrefix = 0x7F;
	
	// Masks off the sub-resource bits of an atlas id
	private static final int fixAltasID = ~0x0FFF;
	/**
	 * JSON keys that initializeStringIDMapping reads for each entry: the name and its integer id.
	 */
	private static final String localName = "na";
	private static final String localStringId = "id";

	
	/**
	 * Single shared instance; the constructor is private, so every caller works with this object
	 * and its caches.
	 */
	public static ResourceManager instance = new ResourceManager();
	
	private int defaultTexid;
	private int defaultStringid;
	/**
	 * Game folder plus res/, set lazily by initializeResourceFolder; it is null until the first
	 * external lookup or cleanup.
	 */
	private String workingFolder;
	/**
	 * Pending download items; tryToDownloadMoreResource consumes it, and setNonDownloadRequest
	 * only stores requests that have items.
	 */
	private ResourceDownloadRequest nonDownloadRequest;
	/**
	 * Fallback values: getString returns the first entry and getStringArray returns the whole
	 * array; setDefaultStringID fills it.
	 */
	private String[] defaultStringArray;
	private SparseArray<String[]> stringArrayMap = new SparseArray<String[]>();
	private SparseArray<String> stringsMap = new SparseArray<String>();
	/**
	 * Texture sizes by id, filled from atlas config, from setTextureSize and from bounds-only
	 * decodes in getTextureSize.
	 */
	private SparseArray<Point2> resourceSizeMapping = new SparseArray<Point2>();
	/**
	 * Weak cache of packaged and atlas bitmaps by id; external bitmaps are cached by file path in
	 * bitmaps2 instead.
	 */
	private SparseArray<WeakReference<Bitmap>> bitmaps = new SparseArray<WeakReference<Bitmap>>();
	private HashMap<String, WeakReference<Bitmap>> bitmaps2 = new HashMap<String, WeakReference<Bitmap>>();
	private IResourceSet localResource = null;
	private Class<?> arrayClass;
	private Class<?> stringClass;
	private Class<?> drawableClass;
	private boolean isInitialized = false;
	
	/**
	 * For each resource type, maps an external file name to its full path; an entry is added only
	 * after the file was seen to exist.
	 */
	private HashMap<ResourceType, HashMap<String, String>> resFiles = new HashMap<ResourceType, HashMap<String,String>>();
	private HashMap<String, Integer> altasIDMapping = new HashMap<String, Integer>();
	/**
	 * Shared by getStringResourceIdByName and getStringArrayResourceIdByName, so a name cached by
	 * either one is returned by both.
	 */
	private HashMap<String, Integer> stringIDMapping = new HashMap<String, Integer>();

	
	private ResourceManager() {
	}
	
	public boolean isInitialized()
	{
		return isInitialized;
	}
	
	public void downloadResource(ResourceDownloadRequest request, boolean silent)
	{
		ResourceDownloadManager.getInstance().downloadResouce(request, SDUtility.getGameFolder(), true, silent);
	}
	
	public void tryToDownloadMoreResource(int scene)
	{
		if(nonDownloadRequest != null)
		{
			// Builds a new request from the pending one for this scene, then silently downloads
			// the pending one if it still has items; afterwards the new request becomes pending,
			// or null when it is empty.
			ResourceDownloadRequest request = ResourceDownloadRequest.extractNonDownloadRequest(nonDownloadRequest, scene);
			if(nonDownloadRequest.getDownloadItemCount() > 0)
				downloadResource(nonDownloadRequest, true);
			if(request != null && request.getDownloadItemCount() > 0)
				nonDownloadRequest = request;
			else nonDownloadRequest = null;
		}
	}

	public void setDefaultStringID(int strID, int maxCapacity)
	{
		defaultStringid = strID;
		// Clamps the copy count to 1..5: e.g. 0 becomes 1 and 9 becomes 5.
		if(maxCapacity < 1)
			maxCapacity = 1;
		else if(maxCapacity > 5)
			maxCapacity = 5;
		// Needs the UI resources to be ready; every slot gets the same string.
		String temp = UIUtility.getResources().getString(defaultStringid);
		defaultStringArray = new String[maxCapacity];
		for(int i = 0; i < maxCapacity; i++)
			defaultStringArray[i] = temp;
	}

	public void setDefaultTextureID(int texID) {
		defaultTexid = texID;
	}
	
	public int getDefaultTextureID() {
		return defaultTexid;
	}
	
	public void initializeStringIDMapping(JSONArray idconfig)
	{
		if(idconfig == null)
			return;
		int j;
		JSONObject obj;
		// Each entry such as {"na": name, "id": number} adds one name-to-id pair; malformed
		// entries are skipped silently, and a repeated name keeps the last id.
		for(j = 0; j < idconfig.length(); j++)
		{
			try {
				obj = idconfig.getJSONObject(j);
				stringIDMapping.put(obj.getString(localName), obj.getInt(localStringId));
			} catch (JSONException e) {}
		}
	}
	
	public void initializeAltasIDMapping(JSONArray idconfig)
	{		
		if(idconfig == null)
			return;
		int j, i;
		JSONObject obj, item;
		String StringID;
		// Each config object describes one atlas of size ww x wh with its sub-images under maps;
		// every sub-image registers its name, id and rect with AltasTextureManager.
		for(j = 0; j < idconfig.length(); j++)
		{
			try
			{
				obj = idconfig.getJSONObject(j);
				final int width = obj.getInt(AltasIDConfig.WW);
				final int height = obj.getInt(AltasIDConfig.WH);
				JSONArray array = obj.getJSONArray(AltasIDConfig.IDS);
				int id;
				int altasID = 0;
				for(i = 0; i < array.length(); i++)
				{
					item = array.getJSONObject(i);
					id = item.getInt(AltasIDConfig.ID);
					StringID = item.getString(AltasIDConfig.SUB_NAME);
					altasIDMapping.put(StringID, id);
					// All sub-images of one atlas share the upper id bits, so masking any of them
					// gives the atlas id; the last item's value is the one used for the size
					// below.
					altasID = id & fixAltasID;
					
					JSONArray rectArray = item.getJSONArray(AltasIDConfig.RECT);
					RectInt rect = new RectInt(rectArray.getInt(0), rectArray.getInt(1), rectArray.getInt(2), rectArray.getInt(3));
					AltasResource altasRes = new AltasResource(altasID, id, rect, width, height);
					AltasTextureManager.getInstance().addAltasResource(altasRes);
				}
				// Records the whole atlas size under the atlas id; if maps is empty, altasID stays
				// 0.
				setTextureSize(altasID, new Point2(width, height));
			}
			catch(JSONException e) {}
		}
		// Runs once after all configs, whether or not some entries failed to parse.
		AltasTextureManager.getInstance().pushAltasInfos();
	}
	
	public void initialize(IResourceSet localRes, Class<?> arrClass, Class<?> strClass, Class<?> drawClass)
	{
		// Must be called before any external lookup: localResource supplies names and types for
		// external ids, and the three classes are searched for name-to-id lookups.
		localResource = localRes;
		arrayClass = arrClass;
		stringClass = strClass;
		drawableClass = drawClass;
		isInitialized = true;
	}

	public String getString(int resId) {
		// Cached strings come first; on a miss, packaged ids are read from Resources, and any
		// other or unknown id falls back to the first default string, which needs
		// setDefaultStringID to have run.
		String content = stringsMap.get(resId);
		if(content == null)
		{
			if(isBuildinRes(resId))
			{
				try
				{
					content = UIUtility.getResources().getString(resId);
					return content;
				}
				catch(Resources.NotFoundException e){}
			}
			content = defaultStringArray[0];
		}
		return content;
	}
	
	public String[] getStringArray(int resId) {
		// Same lookup order as getString; the fallback is the defaultStringArray field itself,
		// shared by all callers.
		String[] strList = stringArrayMap.get(resId);
		if(strList == null)
		{
			if(isBuildinRes(resId))
			{
				try
				{
					strList = UIUtility.getResources().getStringArray(resId);
					return strList;
				}
				catch(Exception e) {}
			}
			strList = defaultStringArray;
		}
		return strList;
	}
	
	public static Bitmap decodeBitmap(String path)
	{
		BitmapFactory.Options opts = null;
		// Honeycomb (API 11) added inMutable, so newer devices get mutable bitmaps; both option
		// sets turn off density scaling, so pixel sizes match the source.
		if(Build.VERSION.SDK_INT >= 11)
			opts = getOptions();
		else opts = getOptionsLow();
		return BitmapFactory.decodeFile(path, opts);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static BitmapFactory.Options getOptions()
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inMutable = true;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return opts;
	}
	
	private static BitmapFactory.Options getOptionsLow()
	{
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		return opts;
	}
	
	public static Bitmap decodeBitmap(Context context, int resId)
	{
		BitmapFactory.Options opts = null;
		if(Build.VERSION.SDK_INT >= 11)
			opts = getOptions();
		else opts = getOptionsLow();
		return BitmapFactory.decodeResource(context.getResources(), resId, opts);
	}
	
	public InputStream getInputStream(int resId)
	{
		InputStream stream = null;
		// External ids open the located file, and that lookup may start a download and give null;
		// packaged ids open the raw resource; any other id or failure returns null.
		if(isExternalRes(resId))
		{
			String path = getExternalResouceFullPath(resId, true);
			if(path != null)
			{
				try {
					stream = new FileInputStream(path);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		else if(isBuildinRes(resId))
		{
			try {
				stream = UIUtility.getResources().openRawResource(resId);
			} catch (Exception e) { }
		}
		return stream;
	}
	
	public boolean isExternalRes(int resId)
	{
		// An arithmetic shift leaves the top byte: 0x6F0A0001 >> 24 = 0x6F. Ids whose top bit is
		// set shift to negative values and match neither prefix.
		return (resId >> 24) == resIDPrefix;
	}
	
	public boolean isBuildinRes(int resId)
	{
		return (resId >> 24) == resIDSysPrefix;
	}

	public Bitmap getBitmap(Integer resourceId)
	{
		return getBitmap(resourceId, true);
	}

	public Bitmap getBitmap(Integer resourceId, boolean cache)
	{
		Bitmap bmp = null;
		
		// A cached bitmap is reused unless it was collected or recycled; external ids go through
		// the path-keyed cache, and packaged and atlas ids go through getInPackageBitmap.
		WeakReference<Bitmap> ref = bitmaps.get(resourceId);
		if(ref != null)
		{
			bmp = ref.get();
			if(bmp != null && bmp.isRecycled())
				bmp = null;
		}
		if(bmp == null)
		{
			try {
				if(isExternalRes(resourceId))
					bmp = getExternalStorageBitmap(resourceId);
				else bmp = getInPackageBitmap(resourceId, cache);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Any miss or failure ends in the default texture, so null comes back only if that also
		// fails, for example when defaultTexid is 0.
		if(bmp == null)
			bmp = getInPackageBitmap(defaultTexid, cache);
		return bmp;
	}

	public Bitmap getBitmap(String path)
	{
		Bitmap bmp = null;
		
		// Keyed by file path; a fresh decode is cached only when it succeeds.
		WeakReference<Bitmap> ref = bitmaps2.get(path);
		if(ref != null)
		{
			bmp = ref.get();
			if(bmp != null && bmp.isRecycled())
				bmp = null;
		}
		if(bmp == null)
		{
			bmp = decodeBitmap(path);
			if(bmp != null)
				bitmaps2.put(path, new WeakReference<Bitmap>(bmp));
		}
		return bmp;
	}

	public Point2 getTextureSize(Integer resourceId)
	{
		// Only bounds are decoded, so no pixel memory is allocated; the result is cached per id.
		if(resourceSizeMapping.get(resourceId) == null)
		{
			Point2 size = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inScaled = false;
			opts.inPurgeable = true;
			opts.inInputShareable = true;
			opts.inJustDecodeBounds = true;
			if(isExternalRes(resourceId))
			{
				String path = getExternalResouceFullPath(resourceId, true);
				if(path != null)
				{
					BitmapFactory.decodeFile(path, opts);
					size = new Point2(opts.outWidth, opts.outHeight);
				}
			}
			else
			{
				BitmapFactory.decodeResource(UIUtility.getResources(), resourceId, opts);
				size = new Point2(opts.outWidth, opts.outHeight);
			}
			// An external id with no local file reports 1x1 and is not cached, so a later call
			// tries again once the file exists.
			if(size == null)
				return new Point2(1, 1);
			else resourceSizeMapping.put(resourceId, size);
		}
		return resourceSizeMapping.get(resourceId);
	}

	public void setTextureSize(Integer resourceId, Point2 size) {
		resourceSizeMapping.put(resourceId, size);
	}
	
	public void removeResId(Integer resId) {
		// Forgets the cached size and tells TextureManager to drop the texture; the bitmap caches
		// keep their entries.
		resourceSizeMapping.remove(resId);
		TextureManager.getInstance().removeTexture(resId);
	}
	
	public int getStringResourceIdByName(String strName)
	{
		Integer id = stringIDMapping.get(strName);
		if(id != null)
			return id;
		// The class lookup result is cached whatever it is, so the same name is not looked up in
		// the class twice.
		id = IOUtility.getResourceIdByName(stringClass, strName);
		stringIDMapping.put(strName, id);
		return id;
	}
	
	public int getStringArrayResourceIdByName(String strName)
	{
		Integer id = stringIDMapping.get(strName);
		if(id != null)
			return id;
		id = IOUtility.getResourceIdByName(arrayClass, strName);
		stringIDMapping.put(strName, id);
		return id;			
	}
	
	public int getTextureResourceIdByName(String resName)
	{
		int resID = -1;
		Integer id = altasIDMapping.get(resName);
		if(id != null)
			resID = id;
		else
		{
			// Names that start with "altas" are first resolved through AltasTextureManager, and if
			// that gives nothing the drawable class is searched. Only positive ids are cached; a
			// failed name returns defaultTexid and is looked up again on the next call.
			int index = resName.indexOf("altas");
			if(index == 0)
			{
				AltasResource altasRes = AltasTextureManager.getInstance().getAltasResource(resName, true);
				if(altasRes != null)
					resID = altasRes.getSubResourceId();
				else resID = -1;
			}
			if(resID < 0)
				resID = IOUtility.getResourceIdByName(drawableClass, resName);

			if(resID > 0)
				altasIDMapping.put(resName, resID);
			else resID = defaultTexid;
		}
		return resID;
	}
	
	public MediaPlayer createMediaPlayer(int resid)
	{
		MediaPlayer mp = null;
		try
		{
			// External ids use the file path; packaged ids use a descriptor into the package,
			// which is closed right after setDataSource.
			if(isExternalRes(resid))
			{
				String filePath = getExternalResouceFullPath(resid, true);
				if(filePath != null)
				{
					mp = new MediaPlayer();
					mp.setDataSource(filePath);
				}
			}
			else
			{
				Context cont = UIUtility.getActivity();
				AssetFileDescriptor afd = null;
				try
				{
					afd = cont.getResources().openRawResourceFd(resid);
					if(afd != null)
					{
						mp = new MediaPlayer();
						mp.setDataSource(afd.getFileDescriptor(),
								afd.getStartOffset(), afd.getLength());
						afd.close();
					}
				}
				catch(Resources.NotFoundException e) {}
			}
			
			if(mp != null)
			{
				// Playback starts by itself once the player is prepared, so the caller only has to
				// prepare it; an exception leaves mp as far as it was set, possibly null.
				mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					
					@Override
					public void onPrepared(MediaPlayer mp) {
						try
						{
							mp.start();
						}
						catch(Exception e){}
					}
				});
			}
		}
		catch(Exception e) {
		}
		return mp;
	}
	
	public boolean isFileExist(int resId)
	{
		// Packaged ids are assumed present; for external ids the path lookup may also queue a
		// download of the missing file.
		if(isExternalRes(resId))
		{
			String filePath = getExternalResouceFullPath(resId, true);
			return filePath != null;
		}
		else return true;
	}
	
	public void setNonDownloadRequest(ResourceDownloadRequest request)
	{
		// A null or empty request leaves any earlier pending request in place.
		if(request != null && request.getDownloadItemCount() > 0)
			nonDownloadRequest = request;
	}
	
	public void clearInvalidFiles(ResourceDownloadRequest request)
	{
		LinkedList<String> invalidFiles = ResourceDownloadManager.getInstance().getAllInvalidFiles(request);
		if(invalidFiles != null && invalidFiles.size() > 0)
			clearInvalidFiles(invalidFiles);
	}
	
	private Bitmap getExternalStorageBitmap(Integer resourceId)
	{
		Bitmap bmp = null;
		String path = getExternalResouceFullPath(resourceId, true);
		if(path != null)
			bmp = getBitmap(path);
		return bmp;
	}
	
	private Bitmap getInPackageBitmap(Integer resourceId, boolean cache)
	{
		Bitmap bmp = null;
		// Ids of 0 or below give null, which getBitmap turns into the default texture.
		if(resourceId != null && resourceId > 0)
		{
			// An atlas sub-image is cropped to its registered rect from the parent bitmap, which
			// is itself fetched through getBitmap and cached there.
			if(AltasTextureManager.getInstance().isIdInside(resourceId))
			{
				AltasResource altasResource = AltasTextureManager.getInstance().getAltasResource(resourceId);
				Bitmap originalBitmap = getBitmap(altasResource.getAltasResourceId(), cache);
				if(originalBitmap != null)
				{
					bmp = Bitmap.createBitmap(
							originalBitmap, 
							altasResource.getLeft(), 
							altasResource.getTop(),
							altasResource.getWidth(), 
							altasResource.getHeight());
				}
			}
			else bmp = decodeBitmap(UIUtility.getActivity(), resourceId);
		}
		
		// With cache false, the bitmap is returned but not remembered.
		if(bmp != null && cache)
		{
			bitmaps.put(resourceId, new WeakReference<Bitmap>(bmp));
		}
		return bmp;
	}
	
	public String getExternalResouceFullPath(int resID, boolean autoDownloading)
	{
		if(isExternalRes(resID))
		{
			// Creates the folder tree on first use; it needs initialize to have set localResource.
			initializeResourceFolder();
			String fileName = localResource.getResourceName(resID);
			if(fileName == null)
				return null;
			ResourceType type = localResource.getResourceType(resID);
			HashMap<String, String> coll = resFiles.get(type);
			// The per-type map is created on first use; later calls answer from it without
			// touching the file system.
			if(coll == null)
			{
				coll = new HashMap<String, String>();
				resFiles.put(type, coll);
			}
			else
			{
				String filePath = coll.get(fileName);
				if(filePath != null)
					return filePath;
			}
			
			int index = 0;
			// Maps the type to its position in subFolders; e.g. a raw file named a.ogg resolves to
			// the game folder followed by res/raw/a.ogg.
			switch(type)
			{
			case array: index = 2; break;
			case drawable: index = 0; break;
			case raw: index = 1; break;
			case string: index = 3; break;
			}
			String filePath = workingFolder + subFolders[index] + fileName;
			File file = new File(filePath);
			// Only existing files are cached; a missing file returns null and, when
			// autoDownloading is set, is requested from the download manager.
			if(file.exists())
			{
				coll.put(fileName, filePath);
				return filePath;
			}
			else if(autoDownloading)
				ResourceDownloadManager.getInstance().downloadMissedFile(fileName, SDUtility.getGameFolder());
		}
		return null;
	}
	
	private void clearInvalidFiles(LinkedList<String> invalidFiles)
	{
		initializeResourceFolder();
		// Marks each subfolder 1 if it has files and -1 otherwise, so empty folders are skipped
		// for every name.
		int[] nonemptyFolder = new int[subFolders.length];
		boolean hasFiles = false;
		
		File folder;
		int i;
		for(i = 0; i < subFolders.length; i++)
		{
			folder = new File(workingFolder + subFolders[i]);
			File[] files = folder.listFiles();
			if(files != null && files.length > 0)
			{
				nonemptyFolder[i] = 1;
				hasFiles = true;
			}
			else
				nonemptyFolder[i] = -1;				
		}
		
		if(hasFiles)
		{
			ResourceType resType;
			String filePath;
			File file;
			HashMap<String, String> coll;
			for(String fileName : invalidFiles)
			{
				for(i = 0; i < subFolders.length; i++)
				{
					if(nonemptyFolder[i] == 1)
					{
						filePath = workingFolder + subFolders[i] + fileName;
						file = new File(filePath);
						// Each invalid name is deleted from the first non-empty subfolder that
						// holds it. Its cached path is dropped, and the string caches are cleared
						// for array and string files, since their contents may be gone.
						if(file.exists())
						{
							resType = getResourceTypeByFolderName(subFolders[i]);
							coll = resFiles.get(resType);
							if(coll != null)
								coll.remove(fileName);
							if(resType == ResourceType.array)
								stringArrayMap.clear();
							else if(resType == ResourceType.string)
								stringsMap.clear();
							file.delete();
							break;
						}
					}
				}
			}
		}
	}
	
	private ResourceType getResourceTypeByFolderName(String folderName)
	{
		// Strips a trailing slash, so "raw/" becomes raw; a name that matches no ResourceType
		// makes valueOf throw.
		return ResourceType.valueOf(folderName.endsWith("/") ? folderName.substring(0, folderName.length() - 1) : folderName);
	}
	
	private void initializeResourceFolder()
	{
		if(workingFolder == null)
		{
			workingFolder = SDUtility.getGameFolder() + resouceFolder;
			File resFolder = new File(workingFolder);
			// mkdir creates only one level, so the game folder must already exist for these
			// folders to be made.
			if(!resFolder.exists())
				resFolder.mkdir();
			File drawFolder;
			for(int i = 0; i < subFolders.length; i++)
			{
				drawFolder = new File(workingFolder + subFolders[i]);
				if(!drawFolder.exists())
					drawFolder.mkdir();
			}
		}
	}
	
	/**
	 * JSON keys of one atlas entry and of its maps items, read by initializeAltasIDMapping.
	 */
	private final class AltasIDConfig
	{	
		public static final String RECT = "rect";
		public static final String IDS = "maps";
		public static final String WW = "ww";
		public static final String WH = "wh";
		public static final String ID = "id";
		public static final String SUB_NAME = "sn";
	}

	/**
	 * Constant names match the subfolder names without the slash, which
	 * getResourceTypeByFolderName relies on.
	 */
	public enum ResourceType
	{
		array,
		drawable,
		raw,
		string
	}
	
	/**
	 * Passed to initialize; maps external ids to file names and types, and a null name makes
	 * getExternalResouceFullPath return null.
	 */
	public interface IResourceSet
	{
		String getResourceName(int resId);
		ResourceType getResourceType(int resId);
	}
}
