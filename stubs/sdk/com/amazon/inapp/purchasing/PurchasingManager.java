/*
 * Stand-in for Amazon In-App Purchasing (v1, com.amazon.inapp.purchasing.PurchasingManager), which no
 * registry serves. There is no Amazon Appstore on this host: the user id request answers with an id of
 * this install, and every purchase request answers FAILED, so nothing is ever paid. Only a test's own
 * call (setNextResult) makes one purchase succeed. Answers reach the observer on the main thread, as
 * the SDK's do. The stand-in keeps its own record of the purchases it answered as paid (getPaidSku),
 * which the game server stand-in asks in place of Amazon's receipt verification.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PurchasingManager
{
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final String userId = "local-" + UUID.randomUUID();
	private static BasePurchasingObserver observer;
	private static String nextPurchaseToken;
	/** purchase token to SKU of every purchase answered as paid */
	private static final Map<String, String> paid = new ConcurrentHashMap<String, String>();

	private PurchasingManager()
	{
	}

	public static void registerObserver(final BasePurchasingObserver purchasingObserver)
	{
		observer = purchasingObserver;
		handler.post(new Runnable()
		{
			public void run()
			{
				// isSandboxMode is always true here, whereas the SDK passes false when it runs
				// against the live Appstore.
				purchasingObserver.onSdkAvailable(true);
			}
		});
	}

	/**
	 * This returns nothing, unlike the SDK, whose request methods return a request id string that
	 * its responses carry back.
	 */
	public static void initiateGetUserIdRequest()
	{
		final BasePurchasingObserver target = observer;
		handler.post(new Runnable()
		{
			public void run()
			{
				target.onGetUserIdResponse(new GetUserIdResponse(GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL, userId));
			}
		});
	}

	public static void initiatePurchaseRequest(String sku)
	{
		final BasePurchasingObserver target = observer;
		final String token = nextPurchaseToken;
		nextPurchaseToken = null;
		if (token != null)
			paid.put(token, sku);
		handler.post(new Runnable()
		{
			public void run()
			{
				if (token != null)
					target.onPurchaseResponse(new PurchaseResponse(userId, PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL,
							new Receipt(Item.ItemType.CONSUMABLE, token)));
				else
					target.onPurchaseResponse(new PurchaseResponse(userId, PurchaseResponse.PurchaseRequestStatus.FAILED, null));
			}
		});
	}

	/**
	 * For tests only, never called by the program: the next purchase request succeeds with a
	 * consumable receipt that carries this purchase token.
	 */
	public static void setNextResult(String purchaseToken)
	{
		nextPurchaseToken = purchaseToken;
	}

	/**
	 * The stand-in's own record: the SKU of the purchase it answered as paid with this token, else
	 * null.
	 */
	public static String getPaidSku(String purchaseToken)
	{
		return purchaseToken == null ? null : paid.get(purchaseToken);
	}
}
