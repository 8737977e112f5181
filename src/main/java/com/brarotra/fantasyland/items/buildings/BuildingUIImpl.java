/*
 * Contract for objects that set up the UI of a building item.
 */
package com.brarotra.fantasyland.items.buildings;

interface BuildingUIImpl
{
	public void setupUI(BuildingItem item);
}
