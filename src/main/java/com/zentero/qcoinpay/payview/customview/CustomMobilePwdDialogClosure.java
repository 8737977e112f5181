/*
 * Connects the secure keyboard to a CustomMobilePwdDialog by writing into its fields. Each key
 * press sets the dot view's count, and password holds the keyboard's string only while six digits
 * are entered. A confirm event stores the final string and clicks the dialog's confirm button, and
 * every state event, including a cancel, ends with refreshState.
 */
package com.zentero.qcoinpay.payview.customview;

import com.zentero.qcoinpay.safeboard.MobileKeyBoard$KeyChangedListener;

/**
 * 键盘监听事件
 *
 */
class CustomMobilePwdDialogClosure implements MobileKeyBoard$KeyChangedListener {
	final CustomMobilePwdDialog dialog;
	CustomMobilePwdDialogClosure(CustomMobilePwdDialog customMobilePwdDialog) {
		super();

		dialog = customMobilePwdDialog;
	}

	/**
	 * 
	 * @param text
	 *            密码串
	 * @param changeType
	 *            1为确认键被点击
	 */
	@Override
	public void onStateChanged(String text, int changeType) {
		if (changeType != 1) {
			com.zentero.framework.LogUtil.info("CustomMobilePwdDialog", "onStateChanged");
		}
		else {
			com.zentero.framework.LogUtil.info("CustomMobilePwdDialog", "onStateChanged");
			// Password is stored before the click so the confirm button's handler reads the
			// submitted string.
			dialog.password = text;
			dialog.confirmBtn.performClick();
		}

		dialog.refreshState();
	}

	/**
	 * 
	 * @param str
	 *            实时密码串
	 * @param length
	 *            实时密码串长度
	 */
	@Override
	public void onTextChanged(String str, int length) {
		com.zentero.framework.LogUtil.info("CustomMobilePwdDialog", "onTextChanged length = " + length);
		dialog.pwdView.setLength(length);
		if (length == 6) {
			dialog.password = str;
		}
		else {
			dialog.password = "";
		}
	}

}
