/*
 * Stand-in for mo9/mokredit's payment plugin activity (com.mokredit.payment.MktPayment), which no
 * registry serves. The payment page cannot be reached from this host: the activity ends at once as
 * cancelled, so nothing is ever paid (mo9 would report a payment to the game server itself, through
 * the notify_url).
 */
package com.mokredit.payment;

import android.app.Activity;
import android.os.Bundle;

public class MktPayment extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
