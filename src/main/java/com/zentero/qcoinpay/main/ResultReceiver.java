/*
 * Receives the set-up flow's result broadcast for BlankAct, copies its error fields into the
 * shared ErrorModel, and then either resumes order creation or ends with an error. It unregisters
 * itself first, so it handles only one broadcast.
 */
package com.zentero.qcoinpay.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

final class ResultReceiver extends BroadcastReceiver {
	
	final BlankAct act;
	
	ResultReceiver(BlankAct act){
		this.act = act;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unregistering first clears act.mReceiver, so no later broadcast is handled and the
		// receiver could be registered again.
		act.unregistResultReceiver();
		Bundle bundle = intent.getExtras();
		// A missing set_state reads as 0, which takes the error path below.
		int setState = bundle.getInt("set_state");
		act.mErrorModel.pcErrorCode = bundle.getString("pc_error_code");
		act.mErrorModel.ucErrorCode = bundle.getString("uc_error_code");
		act.mErrorModel.errorMsg = bundle.getString("error_msg");
		LogUtil.debug("BlankAct", "SetResultReceiver setState " + setState);
		LogUtil.debug("BlankAct", "SetResultReceiver mPCErrorCode " + act.mErrorModel.pcErrorCode);
		LogUtil.debug("BlankAct", "SetResultReceiver mUCErrorCode " + act.mErrorModel.ucErrorCode);
		LogUtil.debug("BlankAct", "SetResultReceiver mErrorMsg " + act.mErrorModel.errorMsg);
		// A PC code wins when both codes are present; if neither is present, errorSource keeps its
		// previous value.
		if (!TextUtils.isEmpty(act.mErrorModel.pcErrorCode)) {
			act.mErrorModel.errorSource = ErrorSource.PC;
		}else if (!TextUtils.isEmpty(act.mErrorModel.ucErrorCode)) {
			act.mErrorModel.errorSource = ErrorSource.UC;
		}
		// set state 300 continues with creating the order
		boolean showToast = false;
		// The "1008" check comes before the state check, so that code ends in an error even when
		// setState is 300.
		if("1008".equals(act.mErrorModel.pcErrorCode)){
			act.handleError(showToast);
		}else if(setState == 300){
			act.createOrder();
		}else {
			act.handleError(showToast);
		}
	}
	
}
