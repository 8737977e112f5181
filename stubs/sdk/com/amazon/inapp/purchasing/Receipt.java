/*
 * Stand-in for Amazon In-App Purchasing's Receipt (v1), which no registry serves.
 */
package com.amazon.inapp.purchasing;

public final class Receipt
{
	private final Item.ItemType itemType;
	private final String purchaseToken;

	Receipt(Item.ItemType itemType, String purchaseToken)
	{
		this.itemType = itemType;
		this.purchaseToken = purchaseToken;
	}

	public Item.ItemType getItemType()
	{
		return itemType;
	}

	public String getPurchaseToken()
	{
		return purchaseToken;
	}
}
