/*
 * Collects the pieces of an HTTP request: a server URL and servlet name joined into the address,
 * query parameters kept in a map, and a JSON body assembled field by field or merged from another
 * object. start must run first, since it creates the parameter map and JSON object that the
 * parameter and body methods use; calling those before it throws NullPointerException.
 */
package com.brarotra.framework.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestBuilder
{
	private String serverUrl;
	private String serveletName;
	private HashMap<String, String> params;
	private JSONObject postJO;
	private boolean isConnectSinglePoint;
	
	public void start(String url, String name)
	{
		serverUrl = url;
		serveletName = name;
		params = new HashMap<String, String>();
		postJO = new JSONObject();
	}
	
	public String getServelet()
	{
		return serveletName;
	}
	
	public void setServerUrl(String server)
	{
		this.serverUrl = server;
	}

	public String getServerUrl()
	{
		return serverUrl;
	}

	public boolean isConnectSinglePoint()
	{
		return isConnectSinglePoint;
	}

	public void setConnectSinglePoint(boolean isConnectSinglePoint)
	{
		this.isConnectSinglePoint = isConnectSinglePoint;
	}

	/**
	 * Null names or values are skipped, and a JSONException from put is swallowed, leaving the
	 * body unchanged.
	 */
	public void addToJSON(String name, Object value)
	{
		if (name == null || value == null)
			return;
		try
		{
			postJO.put(name, value);
		}
		catch (JSONException e)
		{
		}
	}
	
	public JSONObject getPostJO()
	{
		return postJO;
	}

	/**
	 * Copies every key of jo into the body, overwriting fields of the same name; a failure part
	 * way leaves the keys already copied in place.
	 */
	public void mergeJO(JSONObject jo)
	{
		try
		{
			if (jo != null)
			{
				Iterator<String> iter = jo.keys();
				while (iter.hasNext())
				{
					String key = iter.next();
					postJO.put(key, jo.get(key));
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void setParam(String key, String value)
	{
		if (key == null || value == null)
			return;
		params.put(key, value);
	}

	public String getParam(String key)
	{
		return params.get(key);
	}
	
	public void removeParam(String key)
	{
		params.remove(key);
	}

	public String getShortUrl()
	{
		return serverUrl + serveletName;
	}
	
	/**
	 * Keys and values are appended unencoded, in HashMap iteration order; e.g. params a=1 and b=2
	 * give url + servlet + "?a=1&b=2" or the reverse order.
	 */
	public String getWholeUrl()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(serverUrl);
		sb.append(serveletName);
		if (!params.isEmpty())
		{
			sb.append('?');
			boolean appendAnd = false;
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				if (appendAnd)
					sb.append('&');
				else
					appendAnd = true;
				
				sb.append(entry.getKey()).append('=').append(entry.getValue());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Like getWholeUrl but keeps only parameters whose key appears in trackKeys; if none match,
	 * the result still ends with '?'.
	 */
	public String getTrackInfo(String[] trackKeys)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(serverUrl);
		sb.append(serveletName);
		if (!params.isEmpty())
		{
			sb.append('?');
			boolean appendAnd = false;
			for (Map.Entry<String, String> entry : params.entrySet())
			{
				String key = entry.getKey();
				for (String tKey : trackKeys)
				{
					if (tKey.equals(key))
					{
						if (appendAnd)
							sb.append('&');
						else
							appendAnd = true;
						
						sb.append(entry.getKey()).append('=').append(entry.getValue());
						break;
					}
				}
			}
		}
		return sb.toString();
	}
}
