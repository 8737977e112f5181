/*
 * Runs in-app purchases through IabHelper and has the game server verify each owned purchase
 * before it is consumed. prepare sets up the helper once, records whether billing works and loads
 * owned purchases from the inventory. show starts the purchase flow for the current pack, and the
 * result returns through handleActivityResult to mPurchaseFinishedListener. Unconsumed purchases
 * sit in a map keyed by order id, shared by the billing and server callbacks. consumeAll sends
 * each of them to the server, and a purchase leaves the map only after consumption succeeds.
 * dispose releases the helper and clears all state.
 */
package com.brarotra.fantasyland.payments.checkout3v;

import android.content.Intent;
import android.util.Log;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutV3Processor implements PaymentProcessor {
	public static final String CHECK_SUPPORT_ACTION = "check_support";
	public static final String PAY_ACTION = "pay";

	private static final String TAG = "gv3";
	private IabHelper mHelper;
	private boolean billingSupported;
	/**
	 * Keyed by order id, so a purchase seen both in the inventory and in a purchase result is held
	 * once. It is read and changed only through the synchronized methods.
	 */
	private HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			// A failed consume leaves the purchase in the map, so the next consumeAll retries it.
			if (result.isSuccess()) {
				removePurchase(purchase);
				Log.d(TAG, "Consumption successful.");
			} else
				Log.d(TAG, "Error while consuming: " + result);
		}
	};

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public void prepare(final HandlerActivity context) {
		if (mHelper == null)
			mHelper = new IabHelper(context);

		// Setup runs once per helper. Later calls only retry the pending purchases.
		if (!mHelper.isSetupDone()) {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					billingSupported = result.isSuccess();
					// The inventory query is skipped if the helper was disposed or another helper
					// operation is in progress.
					if (billingSupported && mHelper != null && !mHelper.asyncInProgress()) {
						mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
							@Override
							public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
								if (result.isFailure())
									Log.v("Checkout", "Failed to query inventory: " + result);
								else if (inventory != null) {
									List<Purchase> purchases = inventory.getAllPurchases();
									for (Purchase purchase : purchases)
										addPurchase(purchase);
									// Purchases left from earlier sessions are sent for
									// verification as soon as the inventory loads.
									consumeAll();
								}
							}
						});
					}
				}
			});
		} else {
			consumeAll();
		}
	}

	@Override
	public void show(String helpTargetkey) {
		// Pending purchases are retried before any new purchase starts.
		consumeAll();
		
		if (!billingSupported)
			// billing not supported dialog
			HandlerActivity.showSafeDialog(311);
		else if (mHelper.isSetupDone() && !mHelper.asyncInProgress()) {
			JSONObject jo = new JSONObject();
			// If this throws, the partly filled payload is still used for the purchase.
			try {
				jo.put("key", DataManager.instance.getUserKey());
				jo.put("amo", PaymentManager.instance.getAmount());
				jo.put("pay_k", PaymentManager.instance.getKey());
				jo.put("h_t", helpTargetkey);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				// Pack index 0 launches product "pack1". Request code 10001 is passed back when
				// the activity result is forwarded.
				mHelper.launchPurchaseFlow(HandlerActivity.currentActivity(), "pack" + (PaymentManager.instance.getPackIndex() + 1), 10001,
						mPurchaseFinishedListener, jo.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void dispose() {
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		// After dispose, the next prepare builds a new helper and runs setup again.
		billingSupported = false;
		purchases.clear();
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isSuccess()) {
				addPurchase(purchase);
				consumeAll();
			} else
				Log.d(TAG, "Error while Purchasing: " + result);
		}
	};

	/**
	 * Has to be called from the activity's activity-result callback for the purchase listener to
	 * fire. mHelper is read without a null check, so prepare must have run first.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper.isSetupDone()) {
			if (!billingSupported)
				return;
			mHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public static int getPackIndex(String packString) {
		int number = -1;
		try {
			number = Integer.parseInt(packString.substring("pack".length())) - 1;
		} catch (Exception e) {
		}
		return number;
	}

	private void consume(final Purchase purchase) {
		// The purchase JSON and signature go to the server first. The purchase is consumed on
		// success or on error code 35; any other failure keeps it in the map for a later retry.
		MyAsyncHttpRequest.checkoutPurchase(purchase.getOriginalJson(), purchase.getSignature(),
				new MyAsyncHttpRequest.Callback() {
					@Override
					public void onSuccessResponse(JSONObject response) {
						consumeGooglePlay(purchase);
					}

					@Override
					public void onFailedResponse(JSONObject response) {
						int errorCode = ServerUtility.getErrorCode(response);
						// the server rejected the purchase; consume it anyway
						if (errorCode == 35) {
							consumeGooglePlay(purchase);
							Log.d(TAG, "CheckoutV3 verify failed!");
						} else
							Log.d(TAG, "Consume failed " + ServerUtility.getErrorCode(response));
					}
					
					private void consumeGooglePlay(Purchase purchase) {
						try {
							// The helper may have been disposed while the server request was
							// running.
							if (mHelper != null)
								mHelper.consumeAsync(purchase, mConsumeFinishedListener); 
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	private synchronized void addPurchase(Purchase purchase) {
		// Only purchases in state 0 are kept; any other state is ignored.
		if (purchase != null && purchase.getPurchaseState() == 0)
			purchases.put(purchase.getOrderId(), purchase);
	}

	private synchronized void removePurchase(Purchase purchase) {
		if (purchase != null)
			purchases.remove(purchase.getOrderId());
	}

	private synchronized void consumeAll() {
		// Nothing is sent until the user is logged in, and the purchases wait in the map until
		// then.
		if (purchases.isEmpty() || !DataManager.instance.isLoggedIn())
			return;
		// consume iterates over a copy of the values, so later changes to the map do not affect
		// this loop.
		Purchase[] allPurchases = new Purchase[purchases.size()];
		purchases.values().toArray(allPurchases);
		for (Purchase purchase : allPurchases)
			consume(purchase);
	}
}
