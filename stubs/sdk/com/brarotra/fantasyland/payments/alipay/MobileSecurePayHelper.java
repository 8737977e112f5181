/*
 * Stand-in for Alipay's MobileSecurePayHelper (the helper class of the Alipay mobile secure pay kit,
 * which no registry serves): finds whether Alipay's secure pay service is installed. The kit would
 * offer to install it from the plugin apk (PartnerConfig.ALIPAY_PLUGIN_NAME), which this build does not
 * ship, so the service stays missing unless the device has it.
 */
package com.brarotra.fantasyland.payments.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

public class MobileSecurePayHelper
{
	private static final String SERVICE_PACKAGE = "com.alipay.android.app";

	private final Context context;

	public MobileSecurePayHelper(Context context)
	{
		this.context = context;
	}

	public boolean isMobile_spExist()
	{
		try
		{
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	public boolean detectMobile_sp()
	{
		return isMobile_spExist();
	}
}
