/*
 * Stand-in for the Google Checkout plugin helper (PluginHelper: finds and installs the separate
 * plugin app that serves the "com.brarotra.googlecheckout" service; neither ships with this source
 * and no registry serves them). The plugin is ready only when a service for that action is installed;
 * there is no plugin apk to install here, so installPlugin cannot make it ready.
 */
package com.brarotra.fantasyland.payments.checkout;

import android.content.Context;
import android.content.Intent;

public class PluginHelper
{
	private static final String SERVICE_ACTION = "com.brarotra.googlecheckout";

	private final Context context;

	public PluginHelper(Context context)
	{
		this.context = context;
	}

	public boolean isPluginReady()
	{
		return context.getPackageManager().resolveService(new Intent(SERVICE_ACTION), 0) != null;
	}

	public boolean installPlugin()
	{
		return isPluginReady();
	}
}
