/*
 * Keeps a saved log of which resource packages, at which version, are already on local storage,
 * and downloads newer ones on a single background daemon thread. downloadResouce compares each
 * requested item with the log and queues only newer packages; a non-lazy call or
 * startResourceDownload then starts the thread. The thread takes tasks from the head of the shared
 * queue, fetches each over HTTP GET, unzips .zip files and writes the new version into the log
 * file. Unless the latest call asked for silence, progress is kept in currentProgress and posted
 * as events. dwnTasks is guarded by its own monitor and downloadThread by lockObj;
 * startResourceDownload and downloadMissedFile take dwnTasks first, then lockObj.
 */
package com.brarotra.framework.network;

import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.ResourceDownloadEvent;
import com.brarotra.framework.utilities.SDUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

public class ResourceDownloadManager
{
	public static enum DownloadEventType
	{
		Begin, Progress, End
	}

	private static ResourceDownloadManager instance;
	/**
	 * Joined to verFolderFullPath by plain concatenation, with no separator added.
	 */
	private final static String verFile = "resver";
	/**
	 * Separates file names within a package's items string.
	 */
	private final static String ItemDelimiter = ";";

	private String verFolderFullPath; // full path of version folder
	private DownloadLog downloadLog;
	/**
	 * Starts true and is overwritten by every downloadResouce call, so the latest call decides for
	 * the whole running thread, including tasks queued earlier.
	 */
	private boolean silentDownload;
	
	private Thread downloadThread;
	/**
	 * FIFO queue; the head stays in place while it downloads and is removed only afterwards, so
	 * the duplicate check in downloadMissedFile also sees the package in flight.
	 */
	private LinkedList<DownloadTask> dwnTasks;
	private static Object lockObj = new Object();
	/**
	 * -1 when idle, 0 to 100 while running; after a non-silent run it ends as -1 - errors, e.g. -3
	 * after two failed packages.
	 */
	private int currentProgress = -1;
	
	public static ResourceDownloadManager getInstance()
	{
		if (instance == null)
			instance = new ResourceDownloadManager();
		
		return instance;
	}
	
	private ResourceDownloadManager()
	{
		silentDownload = true;
		dwnTasks = new LinkedList<DownloadTask>();
		initialize();
	}
	
	private void initialize()
	{
		// Runs once: a missing folder gets an empty log, since no version file can exist there
		// yet; an existing folder loads the log from disk.
		if (verFolderFullPath == null)
		{
			verFolderFullPath = SDUtility.getGameFolder();
			File verFolder = new File(verFolderFullPath);
			if (!verFolder.exists())
			{
				this.downloadLog = new DownloadLog();
				verFolder.mkdirs();
			}
			else
			{
				readVersion();
			}
		}
	}
	
	public int getCurrentProgress()
	{
		return currentProgress;
	}

	public String getVersionFolder()
	{
		return verFolderFullPath;
	}
	
	public String getLastResouceDownloadPath()
	{
		return downloadLog != null ? downloadLog.getResRootURL() : null;
	}
	
	// Download using request
	public void downloadResouce(ResourceDownloadRequest request, String resLocalPath, boolean lazyTrigger, boolean silent)
	{
		// downloadLog is always non-null after construction, so only the arguments need checking.
		if (request == null || resLocalPath == null)
			throw new IllegalArgumentException();
		
		// The thread unzips to localFolder + fileName by concatenation, so a folder without a
		// trailing "/" would yield a wrong path.
		if (!resLocalPath.endsWith("/"))
			resLocalPath = resLocalPath + "/";
		
		silentDownload = silent;
		
		// Any exception here is swallowed, e.g. a null root URL reaching equals; items queued
		// before it stay queued, and the trigger below still runs.
		try
		{
			String resURL = request.getResourceRootURL();
			// Only changed in memory; it reaches the version file when the next package finishes
			// and updateResPackage saves.
			if (!resURL.equals(downloadLog.getResRootURL()))
				downloadLog.setResRootURL(resURL);
			
			LinkedList<ResourceDownloadRequest.ResourceItem> downloadList = request.getDownloadList();
			for(ResourceDownloadRequest.ResourceItem item : downloadList)
			{
				ResourcePackage pkg = downloadLog.getResMap().get(item.packageName);
				if (pkg != null)
				{
					// Skips packages already logged at the same or a higher version: logged 3,
					// requested 3 skips; requested 4 queues.
					if (item.version <= pkg.getVersion())
						continue;
				}
				
				// URL is root plus package name with no separator added; the thread logs the
				// package under the part after the last "/".
				DownloadTask task = new DownloadTask(resURL + item.packageName, resLocalPath, item.items, item.version);
				synchronized(dwnTasks)
				{
					dwnTasks.add(task);
				}
			}
		}
		catch (Exception e)
		{
		}
		
		// Lazy callers can queue several requests and start the thread once.
		if (!lazyTrigger)
			startResourceDownload();
	}

	// Only get those files which does not exist in the res client, which need to be downloaded
	public LinkedList<String> getAllInvalidFiles(ResourceDownloadRequest request)
	{
		// Null request gives null; otherwise only the names listed by packages newer than the log,
		// e.g. "a.png;b.png" adds two entries.
		LinkedList<String> files = null;
		if (request != null)
		{
			files = new LinkedList<String>();
			LinkedList<ResourceDownloadRequest.ResourceItem> downloadList = request.getDownloadList();
			for(ResourceDownloadRequest.ResourceItem item : downloadList)
			{
				ResourcePackage pkg = downloadLog.getResMap().get(item.packageName);
				if (pkg != null)
				{
					if (item.version <= pkg.getVersion())
						continue;
				}
				
				String fileList = item.items;
				if (fileList != null)
				{
					String[] itemArray = fileList.split(ItemDelimiter);
					if (itemArray != null)
					{
						for (String file : itemArray)
							files.add(file);
					}
				}
			}
		}
		
		return files;
	}
	
	// If you set lazy trigger for resource download, then after getting all files which need to be checked, call this function.
	public void startResourceDownload()
	{
		synchronized(dwnTasks)
		{
			if (dwnTasks.size() > 0)
				startDownloadThread();
		}
	}
	
	// Missed resource file, download it in real time.
	// Version info will be not updated, so it will be downloaded automatically next time.
	public void downloadMissedFile(String fileName, String resLocalPath)
	{
		// First package, in HashMap order, whose items string contains fileName as a substring.
		String packageName = downloadLog.findPackageName(fileName);
		if (packageName != null)
		{
			String packageURL = downloadLog.getResRootURL() + packageName;
			synchronized(dwnTasks)
			{
				boolean exist = false;
				// Compares full URLs against both waiting and in-flight tasks.
				for(DownloadTask task : dwnTasks)
				{
					if (task.targetFile.equals(packageURL))
					{
						exist = true;
						break;
					}
				}

				// do not duplicate tasks
				if (!exist)
				{
					// Version -1 keeps the thread from updating the log, so the package is still
					// seen as outdated on the next request.
					DownloadTask newTask = new DownloadTask(packageURL, resLocalPath, null, -1);
					dwnTasks.addLast(newTask);
					startDownloadThread();
				}
			}
		}
	}
	
	private void startDownloadThread()
	{
		// A finished thread clears downloadThread, so a new Thread object is made per run; isAlive
		// stops a second start while one is running.
		synchronized(lockObj)
		{
			if (downloadThread == null)
			{
				downloadThread = new DownloadThread();
				downloadThread.setName("Download Resource Thread");
				downloadThread.setDaemon(true);
			}
			
			if (!downloadThread.isAlive())
				downloadThread.start();
		}
	}
	
	private void readVersion()
	{
		try
		{
			// Any load failure falls back to an empty log, so every requested package is
			// downloaded again.
			downloadLog = (DownloadLog)SDUtility.loadObject(verFolderFullPath + verFile, true);
		}
		catch (Exception e)
		{
			downloadLog = null;
		}
		
		if (downloadLog == null)
			downloadLog = new DownloadLog();
	}

	private void updateResPackage(String name, String items, int ver)
	{
		this.downloadLog.updateResPkg(name, items, ver);
		// The whole log is rewritten after each finished package.
		SDUtility.saveObject(verFolderFullPath + verFile, this.downloadLog, true);
	}
	
	private void notifyDownloadListener(DownloadEventType type, int packageNum, int pkgIndex, int progress)
	{
		if (this.silentDownload)
			return;

		switch(type)
		{
		case Begin:
			this.currentProgress = 0;
			break;
		case Progress:
			int total = packageNum;
			// Tasks added after the thread started can push pkgIndex past the snapshot count:
			// pkgNum 2, pkgIndex 3, progress 50 gives total 4 and (300+50)/4 = 87.
			if (pkgIndex > packageNum)
				total = pkgIndex + 1;
			
			this.currentProgress = (pkgIndex * 100 + progress) / total;
			break;
		case End:
			// The thread passes -errors, so this is -1 with no errors and -3 with two.
			this.currentProgress = progress - 1;
			break;
		}
		
		ResourceDownloadEvent event = new ResourceDownloadEvent(type, this.currentProgress);
		EventManager.instance.postEvent(event, 1.0f);
	}
	
	// Record of downloaded resource packages, saved to the version file.
	// Must be static to be serializable
	private static class DownloadLog implements Serializable
	{
		/**
		 * Loading an older file whose class layout differs fails, and readVersion then starts from
		 * an empty log.
		 */
		private static final long serialVersionUID = 1102L;
		/**
		 * Keyed by the package file name taken from the download URL.
		 */
		private HashMap<String, ResourcePackage> resMap;
		private String resURL;
	
		public DownloadLog()
		{
			resMap = new HashMap<String, ResourcePackage>();
		}

		public String getResRootURL()
		{
			return resURL;
		}
		
		public void setResRootURL(String url)
		{
			resURL = url;
		}
		
		/**
		 * Updates the entry in place or adds a new one; put covers both cases.
		 */
		public void updateResPkg(String name, String items, int ver)
		{
			ResourcePackage pkg = resMap.get(name);
			if (pkg != null)
			{
				pkg.version = ver;
				pkg.items = items;
			}
			else
				pkg = new ResourcePackage(name, items, ver);
			resMap.put(name, pkg);
		}
		
		public String findPackageName(String fileName)
		{
			Iterator<String> keys = resMap.keySet().iterator();
			while(keys.hasNext())
			{
				ResourcePackage pkg = resMap.get(keys.next());
				if (pkg.getItems().contains(fileName))
					return pkg.getPackageName();
			}
			
			return null;
		}
		
		public HashMap<String, ResourcePackage> getResMap()
		{
			return resMap;
		}
	}
	
	// Must be static to be serializable
	private static class ResourcePackage implements Serializable
	{
		private static final long serialVersionUID = 1102L;

		private String packageName;
		/**
		 * Semicolon-separated file names from the request.
		 */
		private String items;
		private int version;

		public ResourcePackage(String name, String items, int ver)
		{
			packageName = name;
			this.items = items;
			version = ver;
		}
		
		public String getPackageName()
		{
			return packageName;
		}
		
		public String getItems()
		{
			return items;
		}
		
		public int getVersion()
		{
			return version;
		}
	}
	
	private class DownloadThread extends Thread
	{
		public void run()
		{
			DownloadTask task = null;
			int pkgNum;
			synchronized(dwnTasks)
			{
				// Snapshot used for percentage only; tasks queued later are still downloaded by
				// this loop.
				pkgNum = dwnTasks.size();
			}
			
			if (pkgNum == 0)
			{
				currentProgress = -1;
				return;
			}

			int error = 0;
			int pkgIndex = 0;
			notifyDownloadListener(DownloadEventType.Begin, pkgNum, -1, 0);
			while (true)
			{
				synchronized(dwnTasks)
				{
					// Peeks without removing; task is reset to null each round, so an empty queue
					// ends the loop.
					if (dwnTasks.size() > 0)
						task = dwnTasks.getFirst();
				}
				
				if (task == null)
					break;

				String targetFile = task.targetFile;
				String localFolder = task.localFolder;
				HttpURLConnection conn = null;
				FileOutputStream fileOut = null;
				String resFileName = targetFile.substring(targetFile.lastIndexOf("/") + 1);
				try 
				{
					// Milestones 10, 25, 70, 90 and 100 are fixed steps per package, not byte
					// counts.
					notifyDownloadListener(DownloadEventType.Progress, pkgNum, pkgIndex, 10);
					conn = (HttpURLConnection) new URL(targetFile).openConnection();
					conn.setRequestMethod("GET");
					conn.connect();
					notifyDownloadListener(DownloadEventType.Progress, pkgNum, pkgIndex, 25);
					int responseCode = conn.getResponseCode();
					if (responseCode != HttpURLConnection.HTTP_OK)
					{
						// A non-200 response counts one error and the task is still removed, so it
						// is not retried in this run.
						error++;
					}
					else
					{
						InputStream is = conn.getInputStream();
						File resFile = new File(localFolder, resFileName);
						fileOut = new FileOutputStream(resFile);

						byte[] buffer = new byte[1024];
						int len = 0;
						// Copies until read returns -1 at end of stream.
						while ((len = is.read(buffer)) > 0) 
						{
							fileOut.write(buffer, 0, len);
						}
						
						notifyDownloadListener(DownloadEventType.Progress, pkgNum, pkgIndex, 70);
						fileOut.close();
						fileOut = null;
						buffer = null;

						// Unzip download file
						if (resFileName.endsWith(".zip"))
							SDUtility.unzipFile(localFolder, localFolder + resFileName);

						// Missed-file tasks carry -1 and leave the log untouched.
						if (task.version >= 0)
							updateResPackage(resFileName, task.resItems, task.version);
						
						notifyDownloadListener(DownloadEventType.Progress, pkgNum, pkgIndex, 90);
						
						// The archive is deleted only after extraction and the log update.
						if (resFileName.endsWith(".zip"))
							resFile.delete();
					}
				} 
				catch (Exception ex) 
				{
					// Any failure counts one error and the loop moves to the next task.
					error++;
					ex.printStackTrace();
				}
				finally
				{
					if (conn != null)
						conn.disconnect();
					if (fileOut != null)
					{
						try
						{
							fileOut.close();
						}
						catch (IOException e)
						{
						}
					}
				}

				notifyDownloadListener(DownloadEventType.Progress, pkgNum, pkgIndex, 100);
				
				task = null;
				pkgIndex++;
				synchronized(dwnTasks)
				{
					// Removes the task just processed, which is still at the head.
					if (dwnTasks.size() > 0)
						dwnTasks.removeFirst();
				}
			}
			
			synchronized(lockObj)
			{
				// Cleared under lockObj so the next startDownloadThread creates a fresh thread.
				downloadThread = null;
				currentProgress = -1;
			}
			notifyDownloadListener(DownloadEventType.End, pkgNum, -1, -error);
		}
	}
	
	private class DownloadTask
	{
		private String targetFile;
		private String localFolder;
		/**
		 * -1 means the result is not recorded in the log.
		 */
		private int version;
		private String resItems;
	
		public DownloadTask(String target, String localPath, String items, int ver)
		{
			targetFile = target;
			localFolder = localPath;
			version = ver;
			resItems = items;
		}
	}
}
