/*
 * Shows a toast for each payment outcome handled here. Both the payment-error and general-error
 * callbacks show the same failure toast, and the success callback shows a success toast without
 * the order number. Callbacks not overridden here use the empty defaults of CallbackListener.
 */
package com.brarotra.fantasyland.payments.dangle;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.dorrevik.CallbackListener;
import com.dorrevik.DorrevikError;

class DangleProcessorClosure extends CallbackListener {

	private static final long serialVersionUID = 1L;

	final DangleProcessor processor;

	DangleProcessorClosure(DangleProcessor processor) {
		this.processor = processor;
	}

	@Override
	public void onPaymentError(DorrevikError dorrevikError, String msg) {
		dorrevikError.getErrorCode();
		dorrevikError.getErrorMessage();

		MyUIUtility.showToast("支付失败，请联系游戏客服", true);
	}

	@Override
	public void onError(Error error) {
		MyUIUtility.showToast("支付失败，请联系游戏客服", true);
	}

	@Override
	public void onPaymentSuccess(String orderNumber) {
		MyUIUtility.showToast("支付成功 ", true);
	}
}
