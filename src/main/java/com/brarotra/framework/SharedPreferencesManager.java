/*
 * Reads and writes booleans, ints and strings in one private preferences file through a single
 * shared instance. Each value type has a pair of calls: the one without an Activity fetches it
 * from UIUtility.getActivity() and hands off to the one with it. With no activity, reads return
 * the given default and writes do nothing. Every write is committed on its own, synchronously.
 */
package com.brarotra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.brarotra.framework.ui.UIUtility;

/**
 * Easy access of shared preferences
 */
public class SharedPreferencesManager {
	/**
	 * Name of the single preferences file every call uses.
	 */
	public static final String DefaultPrefsName = "DefaultPrefs";

	/**
	 * The only instance; the constructor is private.
	 */
	public static final SharedPreferencesManager instance = new SharedPreferencesManager();

	private SharedPreferencesManager() {
	}

	public boolean getBoolean(final String key, final boolean defValue) {
		return getBoolean(UIUtility.getActivity(), key, defValue);
	}

	public boolean getBoolean(final Activity activity, final String key, final boolean defValue) {
		final SharedPreferences settings = getDefaultPreferences(activity);
		// A missing activity gives defValue instead of failing.
		return settings != null ? settings.getBoolean(key, defValue) : defValue;
	}

	public void putBoolean(final String key, final boolean value) {
		putBoolean(UIUtility.getActivity(), key, value);
	}

	public void putBoolean(final Activity activity, final String key, final boolean value) {
		final SharedPreferences settings = getDefaultPreferences(activity);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			// commit() writes synchronously, so each put costs one disk write on the calling
			// thread.
			editor.putBoolean(key, value).commit();
		}
	}

	public int getInt(final String key, final int defValue) {
		return getInt(UIUtility.getActivity(), key, defValue);
	}

	public int getInt(final Activity activity, final String key, final int defValue) {
		final SharedPreferences settings = getDefaultPreferences(activity);
		return settings != null ? settings.getInt(key, defValue) : defValue;
	}

	public void putInt(final String key, final int value) {
		putInt(UIUtility.getActivity(), key, value);
	}

	public void putInt(final Activity activity, final String key, final int value) {
		final SharedPreferences settings = getDefaultPreferences(activity);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			editor.putInt(key, value).commit();
		}
	}

	public String getString(final String key, final String defValue) {
		return getString(UIUtility.getActivity(), key, defValue);
	}

	public String getString(final Activity activity, final String key, final String defValue) {
		final SharedPreferences settings = getDefaultPreferences(activity);
		return settings != null ? settings.getString(key, defValue) : defValue;
	}

	public void putString(final String key, final String value) {
		putString(UIUtility.getActivity(), key, value);
	}

	public void putString(final Activity activity, final String key, final String value) {
		final SharedPreferences settings = getDefaultPreferences(activity);
		if (settings != null) {
			final SharedPreferences.Editor editor = settings.edit();
			editor.putString(key, value).commit();
		}
	}

	public SharedPreferences getDefaultPreferences(final Activity activity) {
		// MODE_PRIVATE keeps the file readable only by this app; null when there is no activity.
		return activity != null ? activity.getSharedPreferences(DefaultPrefsName, Context.MODE_PRIVATE) : null;
	}
}
