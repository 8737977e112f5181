/*
 * Stand-in for the Google Checkout plugin helper (PluginHelper: finds and installs the separate
 * plugin app that serves the "com.brarotra.googlecheckout" service; neither ships with this source
 * and no registry serves them). The plugin is ready only when a service for that action is installed.
 * Where it is missing, installPlugin asks the user to install it (R.string.confirm_install_hint,
 * confirm_install_checkout) and opens R.string.checkout_plugin_link, another program's screen, which
 * comes back to the activity; the plugin is ready only once it is installed.
 */
package com.brarotra.fantasyland.payments.checkout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.brarotra.fantasyland_cn.R;

public class PluginHelper
{
	private static final String SERVICE_ACTION = "com.brarotra.googlecheckout";
	private static final int INSTALL_REQUEST = 0;

	private final Context context;

	public PluginHelper(Context context)
	{
		this.context = context;
	}

	public boolean isPluginReady()
	{
		return context.getPackageManager().resolveService(new Intent(SERVICE_ACTION), 0) != null;
	}

	/**
	 * Whether the plugin is ready; if not, the user is asked to install it.
	 */
	public boolean installPlugin()
	{
		boolean ready = isPluginReady();
		if (!ready)
			new AlertDialog.Builder(context).setTitle(R.string.confirm_install_hint).setMessage(R.string.confirm_install_checkout)
					.setPositiveButton(R.string.confirm_install, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.checkout_plugin_link)));
							((Activity) context).startActivityForResult(intent, INSTALL_REQUEST);
						}
					}).setNegativeButton(R.string.cancel, null).show();
		return ready;
	}
}
