/*
 * Same keypad callbacks as KeyChangedListener, each also carrying the board's second string from
 * getSecMd5.
 */
package com.zentero.qcoinpay.safeboard;

import com.zentero.framework.util.NoProGuard;

public abstract interface MobileKeyBoard$KeyChangedListenerWithTwo extends NoProGuard {
	public abstract void onTextChanged(String str1, String str2, int length);

	public abstract void onStateChanged(String str1, String str2, int length);
}
