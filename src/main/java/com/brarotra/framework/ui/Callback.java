/*
 * Single-method hook that receives a UI element to act on.
 */
package com.brarotra.framework.ui;

public interface Callback 
{
	void excute(UI ui);
}
