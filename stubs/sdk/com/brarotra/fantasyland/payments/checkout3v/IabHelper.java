/*
 * Stand-in for IabHelper, the in-app billing v3 helper of Google's Play billing sample (sample source,
 * no library: no registry serves it). There is no Google Play on this host: setup succeeds against an
 * empty shop; a purchase flow opens the Play store's purchase screen (another program's) for a result,
 * and its answer reaches the listener when the activity hands that result to handleActivityResult. The
 * purchase is cancelled by the user, so nothing is ever paid, unless a test's own call (setNextResult)
 * gave one and the screen came back RESULT_OK; such a purchase stays owned until it is consumed. The
 * other answers reach the listeners on the main thread. The stand-in keeps its own record of
 * the purchases it answered as paid (isPaid), which the game server stand-in asks in place of Google's
 * signature check.
 */
package com.brarotra.fantasyland.payments.checkout3v;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper
{
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	/** the Play store's purchase screen */
	private static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** Purchases made and not yet consumed, as the Play store would keep them. */
	private static final List<Purchase> owned = new ArrayList<Purchase>();
	private static Purchase nextPurchase;
	/** purchase JSON and signature of every purchase answered as paid */
	private static final Set<List<String>> paid = Collections.synchronizedSet(new HashSet<List<String>>());

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** the purchase flow waiting for the purchase screen's result */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;
	private Purchase purchase;
	private boolean setupDone;
	private boolean disposed;
	private int asyncOperations;

	public IabHelper(Context context)
	{
	}

	/**
	 * For tests only, never called by the program: the next purchase flow whose screen comes back
	 * RESULT_OK succeeds with a purchase made from this purchase JSON and signature.
	 */
	public static void setNextResult(String purchaseJson, String signature)
	{
		try
		{
			nextPurchase = new Purchase(purchaseJson, signature);
		}
		catch (org.json.JSONException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * The stand-in's own record: whether it answered a purchase flow as paid with this purchase JSON
	 * and signature.
	 */
	public static boolean isPaid(String purchaseJson, String signature)
	{
		return paid.contains(Arrays.asList(purchaseJson, signature));
	}

	public boolean isSetupDone()
	{
		return setupDone;
	}

	public synchronized boolean asyncInProgress()
	{
		return asyncOperations > 0;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		checkNotDisposed();
		if (setupDone)
			throw new IllegalStateException("IAB helper is already set up.");
		// The sample binds to Google Play's billing service and answers once it connects, or with
		// an error where billing is unavailable; this stub marks setup done at once and posts
		// success.
		setupDone = true;
		post(new Runnable()
		{
			public void run()
			{
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
	{
		checkSetupDone();
		final Inventory inventory;
		synchronized (owned)
		{
			inventory = new Inventory(new ArrayList<Purchase>(owned));
		}
		post(new Runnable()
		{
			public void run()
			{
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
			String extraData)
	{
		checkSetupDone();
		// The sample throws IllegalStateException while another async operation is in progress;
		// this stub only counts, so a second flow replaces the waiting listener.
		synchronized (this)
		{
			asyncOperations++;
		}
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		purchase = nextPurchase;
		nextPurchase = null;
		// The sample starts the billing service's buy intent as an intent sender; this stub starts
		// a plain intent.
		activity.startActivityForResult(new Intent(PURCHASE_ACTION).putExtra("sku", sku).putExtra("developerPayload", extraData), requestCode);
	}

	/**
	 * The purchase screen's result: made when a test gave a purchase and the screen answered
	 * RESULT_OK, otherwise cancelled by the user. False for another request's result.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (purchaseListener == null || requestCode != purchaseRequestCode)
			return false;
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// The sample reads the response and the signed data from data and checks the signature;
		// this stub ignores data.
		Purchase made = resultCode == Activity.RESULT_OK ? purchase : null;
		purchaseListener = null;
		purchase = null;
		synchronized (this)
		{
			asyncOperations--;
		}
		if (made == null)
		{
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
			return true;
		}
		synchronized (owned)
		{
			owned.add(made);
		}
		paid.add(Arrays.asList(made.getOriginalJson(), made.getSignature()));
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), made);
		return true;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
	{
		checkSetupDone();
		final boolean removed;
		synchronized (owned)
		{
			removed = owned.remove(purchase);
		}
		post(new Runnable()
		{
			public void run()
			{
				if (removed)
					listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
				else
					listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned"));
			}
		});
	}

	public void dispose()
	{
		setupDone = false;
		disposed = true;
	}

	/** Answers on the main thread; an operation is in progress until its answer runs. */
	private void post(final Runnable answer)
	{
		synchronized (this)
		{
			asyncOperations++;
		}
		handler.post(new Runnable()
		{
			public void run()
			{
				synchronized (IabHelper.this)
				{
					asyncOperations--;
				}
				if (!disposed)
					answer.run();
			}
		});
	}

	private void checkNotDisposed()
	{
		if (disposed)
			throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
	}

	private void checkSetupDone()
	{
		checkNotDisposed();
		if (!setupDone)
			throw new IllegalStateException("IAB helper is not set up.");
	}
}
