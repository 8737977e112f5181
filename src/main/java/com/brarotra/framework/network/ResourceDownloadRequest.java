/*
 * Builds a list of resource packages from JSON: a root URL plus items holding a package name, a
 * semicolon-separated file list, a version and an optional condition. extractNonDownloadRequest
 * moves items whose condition exceeds a level into a separate request, leaving the rest in the
 * original.
 */
package com.brarotra.framework.network;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceDownloadRequest
{
	/**
	 * Short JSON keys read by fromJSONObject.
	 */
	private static final class ResourceRequestConfig
	{
		private static final String 	resURL = "ru";
		private static final String 	resMap = "rm";
		private static final String 	reslist = "is";
		private static final String	resName = "n";
		private static final String	resVer = "v";
		private static final String	condition = "con";
	}

	private String resRootUrl;
	private LinkedList<ResourceItem> downloadList;
	
	public ResourceDownloadRequest()
	{
		downloadList = new LinkedList<ResourceItem>();
	}
	
	public void setResourceRootURL(String url)
	{
		resRootUrl = url;
	}
	
	public String getResourceRootURL()
	{
		return resRootUrl;
	}
	
	public LinkedList<ResourceItem> getDownloadList()
	{
		return downloadList;
	}
	
	public int getDownloadItemCount()
	{
		return downloadList != null ? downloadList.size() : 0;
	}
	
	public static class ResourceItem
	{
		public String packageName;
		public String items;
		public int version;
		/**
		 * Defaults to 0 when the key is absent; compared with the level in
		 * extractNonDownloadRequest.
		 */
		public int condition;
	}

	public static ResourceDownloadRequest fromJSONObject(JSONObject jsonObj)
	{
		ResourceDownloadRequest request = new ResourceDownloadRequest();
		// On any parse error the stack trace is printed and a partial request is returned; items
		// parsed before the error are kept, and a missing root URL yields no items because it is
		// read first.
		try
		{
			JSONObject temp;
			request.setResourceRootURL(jsonObj.getString(ResourceRequestConfig.resURL));
			
			JSONArray ja = jsonObj.getJSONArray(ResourceRequestConfig.resMap);
			for (int i=0; i<ja.length(); i++)
			{
				temp = ja.getJSONObject(i);
				ResourceItem item = new ResourceItem();
				item.packageName = temp.getString(ResourceRequestConfig.resName);
				item.items = temp.getString(ResourceRequestConfig.reslist);
				item.version = temp.getInt(ResourceRequestConfig.resVer);
				item.condition = temp.optInt(ResourceRequestConfig.condition, 0);
				request.getDownloadList().add(item);
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return request;
	}
	
	public static ResourceDownloadRequest extractNonDownloadRequest(ResourceDownloadRequest request, int level)
	{
		if (request != null)
		{
			ResourceDownloadRequest extracted = new ResourceDownloadRequest();
			extracted.setResourceRootURL(request.getResourceRootURL());
			for (int i=0; i<request.downloadList.size(); i++)
			{
				// Strictly greater moves the item: with level 2, condition 3 moves and condition 2
				// stays.
				if (level < request.downloadList.get(i).condition)
					extracted.downloadList.add(request.downloadList.get(i));
			}
			
			for (int i=0; i<extracted.downloadList.size(); i++)
			{
				// ResourceItem does not override equals, so remove matches the same objects just
				// moved.
				request.downloadList.remove(extracted.downloadList.get(i));
			}
			
			return extracted;
		}
		
		return null;
	}
}
