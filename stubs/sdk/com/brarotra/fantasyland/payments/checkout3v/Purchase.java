/*
 * Stand-in for Purchase of Google's Play billing sample (no registry serves it): one purchase, read
 * from the purchase JSON that Google Play signs (orderId, productId, purchaseState), with its
 * signature. The game server checks both.
 */
package com.brarotra.fantasyland.payments.checkout3v;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String sku;
	private final int purchaseState;

	/**
	 * The sample also takes an item type and reads the package name, time, payload and token; this
	 * stub does not.
	 */
	Purchase(String originalJson, String signature) throws JSONException
	{
		JSONObject o = new JSONObject(originalJson);
		this.originalJson = originalJson;
		this.signature = signature;
		orderId = o.optString("orderId");
		sku = o.optString("productId");
		purchaseState = o.optInt("purchaseState");
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}

	public String getOrderId()
	{
		return orderId;
	}

	String getSku()
	{
		return sku;
	}

	public int getPurchaseState()
	{
		return purchaseState;
	}
}
