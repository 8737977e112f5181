/*
 * Stand-in for Alipay's MobileSecurePayHelper (the helper class of the Alipay mobile secure pay kit,
 * which no registry serves): finds whether Alipay's secure pay service is installed, and where it is
 * missing asks the user to install it (R.string.confirm_install_hint, confirm_install_alipay). The
 * install hands the service's plugin apk (PartnerConfig.ALIPAY_PLUGIN_NAME, copied from the app's
 * assets, where the kit bundles it; this source bundles none) to the package installer, another
 * program's screen, which comes back to the activity.
 */
package com.brarotra.fantasyland.payments.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.brarotra.fantasyland_cn.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class MobileSecurePayHelper
{
	private static final String SERVICE_PACKAGE = "com.alipay.android.app";
	private static final int INSTALL_REQUEST = 0;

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

	/**
	 * Whether the service is installed; if not, the user is asked to install it.
	 */
	public boolean detectMobile_sp()
	{
		boolean exist = isMobile_spExist();
		if (!exist)
			new AlertDialog.Builder(context).setTitle(R.string.confirm_install_hint).setMessage(R.string.confirm_install_alipay)
					.setPositiveButton(R.string.confirm_install, new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							install();
						}
					}).setNegativeButton(R.string.cancel, null).show();
		return exist;
	}

	private void install()
	{
		File apk = new File(context.getCacheDir(), PartnerConfig.ALIPAY_PLUGIN_NAME);
		try (InputStream in = context.getAssets().open(PartnerConfig.ALIPAY_PLUGIN_NAME))
		{
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			// not bundled: the installer finds no apk there
		}
		Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		((Activity) context).startActivityForResult(intent, INSTALL_REQUEST);
	}
}
