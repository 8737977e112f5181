/*
 * Callback for six-digit keypad input: live length updates, plus confirm (1) or cancel (-1)
 * events.
 */
package com.zentero.qcoinpay.safeboard;

import com.zentero.framework.util.NoProGuard;

public abstract interface MobileKeyBoard$KeyChangedListener extends NoProGuard {
	public abstract void onStateChanged(String text, int changeType);

	public abstract void onTextChanged(String text, int length);
}
