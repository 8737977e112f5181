/*
 * Connects the two-string keyboard listener to the confirm page, keeping password and md5 in step:
 * both hold the keyboard's values only at six digits and are emptied otherwise, and refreshConfirm
 * is told which case applies. A confirm event stores both, refreshes and clicks confirmButton, and
 * every state event reapplies the configuration.
 */
package com.zentero.qcoinpay.payview.page;

import com.zentero.qcoinpay.safeboard.MobileKeyBoard$KeyChangedListenerWithTwo;
import com.zentero.qcoinpay.utils.DisplayUtil;

/**
 * 键盘监听事件
 *
 */
class MimaSetConfirmActPageClosure implements MobileKeyBoard$KeyChangedListenerWithTwo {
	final MimaSetConfirmActPage page;

	MimaSetConfirmActPageClosure(MimaSetConfirmActPage mimaSetConfirmActPage) {
		super();
		page = mimaSetConfirmActPage;
	}

	@Override
	public void onTextChanged(String text, String md5, int length) {
		com.zentero.framework.LogUtil.info("MimaSetConfirmActPage", "onTextChanged length = " + length);
		page.pwdView.setLength(length);
		if (length == 6) {
			page.password = text;
			page.md5 = md5;
			page.refreshConfirm(true);
		}
		else {
			page.password = "";
			page.md5 = "";
			page.refreshConfirm(false);
		}
	}

	@Override
	public void onStateChanged(String text, String md5, int changeType) {
		if (changeType == 1) {
			com.zentero.framework.LogUtil.info("MimaSetConfirmActPage", "onStateChanged");
			page.password = text;
			page.md5 = md5;
			// Refreshing before performClick means the click handler sees the page already in its
			// complete state.
			page.refreshConfirm(true);
			page.confirmButton.performClick();
		}
		page.applyConfiguration(DisplayUtil.getConfiguration(page.context));
	}

}
