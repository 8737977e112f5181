/*
 * Stand-in for Alipay's MobileSecurePayer (the Alipay mobile secure pay kit, which no registry
 * serves). It would hand the signed order to Alipay's secure pay service; here the payer always
 * cancels: the handler gets the service's "cancelled" result (status 6001), so nothing is ever paid.
 * A real payment would be reported to the game server by Alipay's own notify call.
 */
package com.brarotra.fantasyland.payments.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer
{
	public boolean pay(String orderInfo, Handler callback, int what, Activity activity)
	{
		// orderInfo and activity are ignored, whereas the kit's payer sends the order to Alipay's
		// service.
		Message msg = callback.obtainMessage(what, "resultStatus={6001};memo={cancelled};result={}");
		callback.sendMessage(msg);
		return true;
	}
}
