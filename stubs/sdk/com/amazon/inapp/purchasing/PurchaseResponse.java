/*
 * Stand-in for Amazon In-App Purchasing's PurchaseResponse (v1), which no registry serves.
 */
package com.amazon.inapp.purchasing;

public final class PurchaseResponse
{
	public enum PurchaseRequestStatus
	{
		/**
		 * The SDK's status also has INVALID_SKU and ALREADY_ENTITLED.
		 */
		SUCCESSFUL, FAILED
	}

	private final String userId;
	private final PurchaseRequestStatus status;
	private final Receipt receipt;

	PurchaseResponse(String userId, PurchaseRequestStatus status, Receipt receipt)
	{
		this.userId = userId;
		this.status = status;
		this.receipt = receipt;
	}

	public String getUserId()
	{
		return userId;
	}

	public PurchaseRequestStatus getPurchaseRequestStatus()
	{
		return status;
	}

	public Receipt getReceipt()
	{
		return receipt;
	}
}
