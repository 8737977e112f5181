/*
 * Stand-in for DisplayUtil of the Qihoo 360 game center SDK, which no registry serves: dip to pixels
 * at the display's density.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;

public class DisplayUtil
{
	public static int dipToPx(Context context, float dip)
	{
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
