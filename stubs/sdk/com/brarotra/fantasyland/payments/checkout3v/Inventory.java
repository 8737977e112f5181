/*
 * Stand-in for Inventory of Google's Play billing sample (no registry serves it): the purchases that
 * IabHelper (stubs/sdk) finds owned.
 */
package com.brarotra.fantasyland.payments.checkout3v;

import java.util.List;

public class Inventory
{
	private final List<Purchase> purchases;

	Inventory(List<Purchase> purchases)
	{
		this.purchases = purchases;
	}

	public List<Purchase> getAllPurchases()
	{
		// Returns its own list, where the sample returns a copy.
		return purchases;
	}
}
