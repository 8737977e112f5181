/*
 * Stand-in for Amazon In-App Purchasing's Item (v1), which no registry serves: only its item types.
 */
package com.amazon.inapp.purchasing;

public final class Item
{
	public enum ItemType
	{
		/**
		 * The SDK's ItemType also has ENTITLED and SUBSCRIPTION.
		 */
		CONSUMABLE
	}

	private Item()
	{
	}
}
