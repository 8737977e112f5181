/*
 * Connects the secure keyboard to ModuleQCoin. Typing updates the dot view and holds password only
 * at six digits, and a confirm event stores the string and clicks confirmButton. Every state
 * event, confirm or cancel, then scrolls the page back and schedules a reset task.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.os.Handler;

import com.zentero.qcoinpay.safeboard.MobileKeyBoard$KeyChangedListener;
import com.zentero.qcoinpay.utils.DisplayUtil;

/**
 * 键盘监听事件
 *
 */
class ModuleQCoinClosure implements MobileKeyBoard$KeyChangedListener {
	final ModuleQCoin module;
	ModuleQCoinClosure(ModuleQCoin moduleQCoin) {
		super();

		module = moduleQCoin;
	}

	/**
	 * 
	 * @param str
	 *            密码串
	 * @param changeType
	 *            1为确认键被点击
	 */
	@Override
	public void onStateChanged(String str, int changeType) {
		if (changeType == 1) {
			com.zentero.framework.LogUtil.info("ModuleQCion", "onStateChanged");
			module.password = str;
			module.confirmButton.performClick();
		}

		ModuleQCoin current = module;
		com.zentero.framework.LogUtil.info("ModuleQCion", "enter clear position.");
		// Animates scrollView from resetY to 0 over 500 ms; ScrollResetTask is posted with the
		// same delay, so it runs once that span has passed.
		DisplayUtil.animateScroll(current.scrollView, current.resetY, 0, 500);
		Handler handle = new Handler();
		handle.postDelayed(new ScrollResetTask(module), 500);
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
		com.zentero.framework.LogUtil.info("ModuleQCion", "onTextChanged length = " + length);
		module.pwdView.setLength(length);
		if (length == 6) {
			module.password = str;
		}
		else {
			module.password = "";
		}
	}

}
