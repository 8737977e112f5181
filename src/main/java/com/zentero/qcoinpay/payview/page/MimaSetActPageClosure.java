/*
 * Connects the secure keyboard to the password-setting page. Typing updates the dot view and keeps
 * password only at six digits. On confirm the entry is checked: an empty string shows the
 * check-failure toast, a non-empty message from DisplayUtil.getPasswordError is shown as the
 * toast, and only otherwise does the navigator open the confirm step with the password. Every
 * state event then reapplies the current configuration.
 */
package com.zentero.qcoinpay.payview.page;

import android.text.TextUtils;

import com.zentero.qcoinpay.common.ResourceText;
import com.zentero.qcoinpay.common.StringIds;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard$KeyChangedListener;
import com.zentero.qcoinpay.utils.DisplayUtil;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * 键盘监听事件
 *
 */
class MimaSetActPageClosure implements MobileKeyBoard$KeyChangedListener {
	final MimaSetActPage page;

	MimaSetActPageClosure(MimaSetActPage mimaSetActPage) {
		super();
		page = mimaSetActPage;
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
			com.zentero.framework.LogUtil.info("MimaSetActPage", "onStateChanged");
			page.password = str;

			if (TextUtils.isEmpty(page.password)) {
				ToastUtil.show(page.context, ResourceText.getString(StringIds.mp_check_fail));
			} else if(!TextUtils.isEmpty(DisplayUtil.getPasswordError(page.password))) {
				ToastUtil.show(page.context, DisplayUtil.getPasswordError(page.password));
			} else {
				page.navigator.gotoConfirmMobilePwd(page.password);
			}
		}
		// Runs for a cancel (-1) as well, not only after confirm.
		page.applyConfiguration(DisplayUtil.getConfiguration(page.context));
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
		com.zentero.framework.LogUtil.info("MimaSetActPage", "onTextChanged length = " + length);
		page.pwdView.setLength(length);
		if (length == 6) {
			page.password = str;
		}
		else {
			page.password = "";
		}
	}

}
