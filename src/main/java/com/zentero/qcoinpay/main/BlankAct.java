/*
 * Runs one of two server flows behind a loading screen, choosing between them from the launching
 * intent, and reports the outcome to the caller. onCreate reads the extras and picks a PayRoad.
 * The set_mp road goes straight to startSetMP and checkOnline. The create_order road first asks
 * whether a mobile password exists: if so it creates the order, and if not it runs the set-up flow
 * and waits on a ResultReceiver before creating the order. Every callback ends in handleGood or
 * handleError, which broadcast for the current road and remove mStartTag. Failing paths fill the
 * shared mErrorModel before handleError reads it.
 */
package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.zentero.framework.LogUtil;
import com.zentero.framework.login.LoginInfo;
import com.zentero.framework.login.UserConnection;
import com.zentero.framework.net.RequestManager;
import com.zentero.framework.net.RequestParams;
import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.LoadingPage;
import com.zentero.qcoinpay.LoadingTouchListener;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.QcoinHttp;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.ResourceText;
import com.zentero.qcoinpay.common.StringIds;
import com.zentero.qcoinpay.json.models.ErrorModel;
import com.zentero.qcoinpay.json.models.SetMPProcessModel;
import com.zentero.qcoinpay.payview.page.MainPage;
import com.zentero.qcoinpay.session.SessionCookies;
import com.zentero.qcoinpay.utils.DisplayUtil;
import com.zentero.qcoinpay.utils.ErrorNotifier;
import com.zentero.qcoinpay.utils.ProcessRouter;
import com.zentero.qcoinpay.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All UI, intents and receivers go through mContainer; this class is not an Android component
 * itself.
 */
public class BlankAct implements ActView {

	private static final String TAG = "BlankAct";

	/**
	 * Only the exact string "Y" counts as a reset; null or any other value is treated as "N" in
	 * checkOnline and handleErrorBroadcast.
	 */
	private String mIfReset;

	private String mCaller;

	private String mLoadingHint;

	/**
	 * Read from the container in onCreate, copied into SetMPProcessModel, and removed through
	 * RootActivity.removeTag when either handler finishes.
	 */
	private int mStartTag;

	private String mIfCOrder;

	private String mPayAmount;

	private String mOrderAmount;

	private String mRebateAmount;

	private String mActID;

	/**
	 * Non-null only while registered, which stops a second register or unregister of the same
	 * receiver.
	 */
	private ResultReceiver mReceiver;

	/**
	 * Package-private; createOrder's success callback writes it, and handleGoodBroadcast sends it
	 * to the caller.
	 */
	String mTradeID;

	QcoinActivity mContainer;

	MainPage mMainPage;

	/**
	 * Stays null until startSetMP builds it; checkOnline's callbacks forward it to the next page.
	 */
	SetMPProcessModel mModel;

	/**
	 * A single instance that every failing path overwrites field by field, ResultReceiver
	 * included, before handleError reads it.
	 */
	ErrorModel mErrorModel;

	private  PayRoad mRoad;
	
	public BlankAct(QcoinActivity act) {
		mContainer = act;
		mErrorModel = new ErrorModel();
	}

	/**
	 * An exact "Y" selects create_order; null, "y" or anything else falls back to set_mp.
	 */
	private PayRoad chooseRoad(){
		return "Y".equals(mIfCOrder)?PayRoad.create_order:PayRoad.set_mp;
	}
	
	private void checkOnline() {
		RequestParams param = new RequestParams();
		String valueWapReset = "Y".equals(mIfReset)?"Y":"N";
		param.put("reset_flag", valueWapReset);
		LogUtil.info(TAG, "checkonline mIfReset " + mIfReset);
		new QcoinHttp(mContainer).sendRequest("https://pay.example/YaMobi/openPhonePwd", param,  new QcoinBaseResponseHandler() {
			
			@Override
			public void onSuccessed(JSONObject response) {
				LogUtil.info(TAG, "checkOnline succ record : " + response.toString());
				// getString throws when "case" is absent, which skips both optString calls, so all
				// three stay null and control reaches the startSetMP fallback.
				String checkCase = null;
				String pMobile = null;
				String wapURL = null;
				try {
					checkCase = response.getString("case");
					pMobile = response.optString("mobile");
					wapURL = response.optString("uc_page");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// "mobile" opens the SMS bind page with the returned number. "mail" with a
				// non-empty uc_page opens the web page. Every other case ends in
				// ProcessRouter.startSetMP.
				if ("mobile".equals(checkCase)) {
					Activity container = mContainer;
					SetMPProcessModel model = mModel;
					Intent intent = new Intent(container, QcoinActivity.class);
					intent.putExtra("pagetype", BindMobileSmsAct.class.getName());
					intent.putExtra("phone_num", pMobile);
					intent.putExtra("set_mp_process_model", model);
					container.startActivity(intent);
				} else {
					boolean hasWapURL = true;
					LoginInfo info = null;
					if ("mail".equals(checkCase)) {
						info = new LoginInfo();
						info.tCookie = SessionCookies.tCookie;
						info.qCookie = SessionCookies.qCookie;
						info.qid = SessionCookies.qid;
						if (!TextUtils.isEmpty(wapURL)) {
							gotoBindPhone(info, wapURL);
						} else {
							hasWapURL = false;
						}
					} else {
						hasWapURL = false;
					}
					if (!hasWapURL){
						ProcessRouter.startSetMP(mContainer, mModel);
					}
				}
			}
			
			@Override
			public void onNetWorkError(int errorCode,String msg) {
				mMainPage.dismissProgress();
				LogUtil.info(TAG, "onNetWorkError errorCode " + errorCode + " errorMsg " + msg);
				// The server message is preferred; an empty or null msg falls back to the
				// localized set-password failure text.
				String showMsg = !TextUtils.isEmpty(msg) ? msg : ResourceText.getString(StringIds.request_setpwd_fail);
				mErrorModel.errorSource = ErrorSource.PC;
				mErrorModel.pcErrorCode = Integer.toString(errorCode);
				mErrorModel.errorMsg = showMsg;
				handleError(false);
			}
			
			@Override
			public void onFailed(String errorCode, String errorType, String msg) {
				mMainPage.dismissProgress();
				LogUtil.info(TAG, "onFailed result_code " + errorCode + " result_msg " + msg);
				String showMsg = !TextUtils.isEmpty(msg) ? msg : ResourceText.getString(StringIds.request_setpwd_fail);
				mErrorModel.errorSource = ErrorSource.PC;
				mErrorModel.pcErrorCode = errorCode;
				mErrorModel.errorMsg = showMsg;
				handleError(false);
			}
		});
	}
	
	 /**
	  * Asks UserConnection for an rd value using the session cookies, builds the web jump URL from
	  * wapURL and rd, and opens WapAct with VerifyMailboxCallback as its JavaScript bridge. mModel
	  * travels along so the callback can pass it on.
	  */
	 final void gotoBindPhone(LoginInfo info, final String wapURL) {
			final UserConnection userConnection = new UserConnection(mContainer);
			userConnection.requestForUserRD(info, new UserConnection.LoginCallBack(){

				@Override
				public void onError(int errorNo, String errorMsg) {
					mMainPage.dismissProgress();
					String showMsg = !TextUtils.isEmpty(errorMsg) ? errorMsg : ResourceText.getString(StringIds.user_login_error);
					mErrorModel.errorSource = ErrorSource.UC;
					mErrorModel.ucErrorCode = Integer.toString(errorNo);
					mErrorModel.errorMsg = showMsg;
					handleError(false);
				}

				@Override
				public void onSucess(final LoginInfo re_info) {
					Activity container = mContainer;
					SetMPProcessModel model = mModel;
					String targetURL = userConnection.getWapLoginJumpUrl(wapURL, re_info.rd);
					Intent act = WapAct.getIntent(
							QcoinActivity.resolve(container, WapAct.class),
							ResourceText.getString(StringIds.mobile_pwd), 
							targetURL,
							VerifyMailboxCallback.class,
							"Client");
					act.putExtra("wap_pass_param", true);
					act.putExtra("set_mp_process_model", model);
					container.startActivity(act);
				}});
		}

	/**
	 * A toast appears only when showToast is true and a message exists; every caller here passes
	 * false. The broadcast goes out before the tag is removed.
	 */
	final void handleError(boolean showToast) {
		if (showToast && !TextUtils.isEmpty(mErrorModel.errorMsg)) {
			ToastUtil.show(mContainer, mErrorModel.errorMsg);
		}
		handleErrorBroadcast();
		RootActivity.removeTag(mStartTag);
	}

	/**
	 * On the set_mp road the error goes through ErrorNotifier with the reset flag. On create_order
	 * the caller gets state 1200 plus the error extras. If mRoad is null, nothing is sent.
	 */
	private void handleErrorBroadcast() {
		if(mRoad == PayRoad.set_mp){
			ErrorNotifier.sendError(mContainer, mErrorModel,"Y".equals(mIfReset), mCaller);
		}else if(mRoad == PayRoad.create_order){
			QcoinActivity caller = mContainer;
			ErrorModel mCurrentModel = mErrorModel;
			String mCallerID = mCaller;
			Intent intent = new Intent();
			intent.putExtra("create_order_state", 1200);
			intent = DisplayUtil.putErrorExtras(intent, mCurrentModel);
			DisplayUtil.sendResult(caller, intent, mCallerID);
		}
	}

	final void handleGood() {
		handleGoodBroadcast();
		RootActivity.removeTag(mStartTag);
	}

	/**
	 * Only the create_order road reports success, with state 1100 and the trade id. On set_mp
	 * nothing is broadcast, though the tag is still removed.
	 */
	private void handleGoodBroadcast() {
		Intent intent = new Intent();
		if(mRoad == PayRoad.create_order){
			intent.putExtra("create_order_state", 1100);
			intent.putExtra("qcoin_trade_id", mTradeID);
			DisplayUtil.sendResult(mContainer, intent, mCaller);
		}
	}

	/**
	 * Checks whether a mobile password is already set. "Y" creates the order at once. Any other
	 * value, including a missing field, runs the set-up flow first and resumes later through
	 * ResultReceiver.
	 */
	private void ifHasMobilePwd(){
		RequestParams param = new RequestParams();
		param.put("pwdtype", "ALL");
		new QcoinHttp(mContainer).sendPost("https://pay.example/YaMobi/hasPasswd", null,
				param,
				new QcoinBaseResponseHandler() {

					@Override
					public void onSuccessed(JSONObject response) {
						String yaphonepwd = null;
						try {
							yaphonepwd = response.getString("yaphonepwd");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if("Y".equals(yaphonepwd)){
							createOrder();
						}else{
							// The receiver must be registered before the flow starts, because the
							// set-up result comes back only as a broadcast.
							registResultReceiver();
							startSetMP("Y");
						}
					}
					
					@Override
					public void onNetWorkError(int errorCode,String msg) {
						mErrorModel.errorSource = ErrorSource.PC;
						mErrorModel.pcErrorCode = Integer.toString(errorCode);
						mErrorModel.errorMsg = msg;
						handleError(false);
					}
					
					@Override
					public void onFailed(String errorCode, String errorType, String msg) {
						mErrorModel.errorSource = ErrorSource.PC;
						mErrorModel.pcErrorCode = errorCode;
						mErrorModel.errorMsg = msg;
						handleError(false);
					}
					
				});
	}
	
	/**
	 * rebate_amount and mer_act_id are sent only when non-empty. On success the trade id is stored
	 * before handleGood, which reads it.
	 */
	final void createOrder(){
		RequestParams param = new RequestParams();
		param.put("pay_amount", mPayAmount);
		param.put("order_amount", mOrderAmount);
		if(!TextUtils.isEmpty(mRebateAmount)){
			param.put("rebate_amount", mRebateAmount);
		}
		if(!TextUtils.isEmpty(mActID)){
			param.put("mer_act_id", mActID);
		}
		new QcoinHttp(mContainer).sendPost("https://pay.example/YaMobi/addOrderByMobi", null, param,new QcoinBaseResponseHandler() {
			
			@Override
			public void onSuccessed(JSONObject response) {
				try {
					mTradeID = response.getString("trade_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handleGood();
			}
			
			@Override
			public void onNetWorkError(int errorCode,String msg) {
				mErrorModel.errorSource = ErrorSource.PC;
				mErrorModel.pcErrorCode = Integer.toString(errorCode);
				mErrorModel.errorMsg = msg;
				handleError(false);
			}
			
			@Override
			public void onFailed(String errorCode, String errorType, String msg) {
				mErrorModel.errorSource = ErrorSource.PC;
				mErrorModel.pcErrorCode = errorCode;
				mErrorModel.errorMsg = msg;
				handleError(false);
			}
		});
	}
	
	/**
	 * Every extra that is absent becomes null, and each consumer treats null as its default case.
	 */
	private void initIntentParam() {
		mLoadingHint = mContainer.getIntent().getStringExtra("loading_hint");
		mIfReset = mContainer.getIntent().getStringExtra("if_reset");
		mCaller = mContainer.getIntent().getStringExtra("blank_caller");
		mIfCOrder = mContainer.getIntent().getStringExtra("if_c_order");
		mPayAmount = mContainer.getIntent().getStringExtra("create_pay_amount");
		mOrderAmount = mContainer.getIntent().getStringExtra("create_order_amount");
		mRebateAmount = mContainer.getIntent().getStringExtra("create_rebate_amount");
		mActID = mContainer.getIntent().getStringExtra("act_id");
	}

	/**
	 * The action is the package name joined directly to "blank_is_caller" with no separator, so
	 * "com.foo" gives "com.fooblank_is_caller". If registration fails, mReceiver is reset to null
	 * so a later call can try again.
	 */
	final void registResultReceiver() {
		if (mReceiver == null) {
			try {
				IntentFilter intentFilter = new IntentFilter(
						mContainer.getPackageName() + "blank_is_caller");
				mReceiver = new ResultReceiver(this);
				mContainer.registerReceiver(mReceiver, intentFilter);
			} catch (Exception e) {
				e.printStackTrace();
				mReceiver = null;
			}
		}
	}

	/**
	 * Type "Y" sets the caller id to "blank_is_caller", so the set-up result returns to this
	 * screen's own receiver; otherwise it goes to the original mCaller. mModel must be built
	 * before checkOnline, which reads it.
	 */
	final void startSetMP(String type){
		if("Y".equals(type)){
			mModel = new SetMPProcessModel(mIfReset, "blank_is_caller", mStartTag, type);
		}else{
			mModel = new SetMPProcessModel(mIfReset, mCaller, mStartTag, type);
		}
		checkOnline();
	}
	
	/**
	 * mReceiver is cleared only after unregistering succeeds, so a failed attempt leaves it marked
	 * as registered.
	 */
	final void unregistResultReceiver() {
		if (mReceiver != null) {
			try {
				mContainer.unregisterReceiver(mReceiver);
				mReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A JavaScript bridge for the WapAct page. The page's script calls bindMobileSuccess off the
	 * UI thread, so the navigation to MimaSetAct is posted through getHandler(). The cast requires
	 * the attached mParam to be a SetMPProcessModel.
	 */
	public static class VerifyMailboxCallback extends WapAct.JavaScriptCallback implements NoProGuard {

		public VerifyMailboxCallback(Activity context) {
			super(context);

		}

		public VerifyMailboxCallback(Activity context, Object attach) {
			super(context, attach);

		}

		@JavascriptInterface
		public void bindMobileSuccess() {
			LogUtil.verbose(TAG, "get method bindMobileSuccess()");
			Handler handler = getHandler();
			handler.post(new Runnable() {

				@Override
				public void run() {
					Activity container = getActivity();
					SetMPProcessModel model = (SetMPProcessModel) mParam;
					Intent act = new Intent(container, QcoinActivity.class);
					act.putExtra("pagetype", MimaSetAct.class.getName());
					act.putExtra("set_mp_process_model", model);
					if(!TextUtils.isEmpty(null)){
						act.putExtra("verify_code_token", (String)null);
					}
					container.startActivity(act);
				}
			});
		}

	}
	
	@Override
	public void onConfigurationChanged(Configuration arg0) {
	}

	/**
	 * Extras are read before MainPage is built because the loading hint decides how the page
	 * appears. The start tag is read before the road starts because startSetMP copies it into the
	 * model.
	 */
	@Override
	public void onCreate(Bundle arg0) {
		mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);
		initIntentParam();
		mMainPage = new MainPage(mContainer);
		mContainer.setContentView(mMainPage.contentView);
		if (!TextUtils.isEmpty(mLoadingHint)) {
			// show the loading overlay with the hint; it takes all touches while visible
			LoadingPage loadingPage = mMainPage;
			String hint = mLoadingHint;
			LogUtil.debug("rootViewPage", "showProgress : content " + hint);
			if (!TextUtils.isEmpty(hint)) {
				loadingPage.progressView.setMessage(hint);
			}
			loadingPage.progressView.setOnTouchListener(new LoadingTouchListener(loadingPage));
			loadingPage.progressView.setClickable(true);
			loadingPage.progressView.setEnabled(true);
			loadingPage.progressView.bringToFront();
			loadingPage.progressView.setVisibility(View.VISIBLE);
		} else {
			mMainPage.show();
		}
		// This must run before startSetMP, or the model would carry the default tag 0.
		mStartTag = mContainer.getStartTag();
		LogUtil.debug(TAG, "onCreate StartTag : " + mStartTag);
		mRoad = chooseRoad();
		if(mRoad == PayRoad.set_mp){
			startSetMP("N");
		}else if(mRoad == PayRoad.create_order){
			ifHasMobilePwd();
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onFinish() {
		if (mMainPage != null && mMainPage.isProgressing() ) {
			mMainPage.dismissProgress();
		}
	}

	/**
	 * Only a first back press is consumed (repeat count 0). While loading, it cancels this
	 * container's requests and reports error code 1300 with the cancel message; otherwise it steps
	 * the page back when possible. Other keys return false and are left to the host.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean callback = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if( mMainPage != null && mMainPage.isProgressing()){
				mMainPage.dismissProgress();
				RequestManager.cancel(mContainer);
				mErrorModel.errorSource = ErrorSource.PC;
				mErrorModel.pcErrorCode = Integer.toString(1300);
				mErrorModel.errorMsg = ResourceText.getString(StringIds.user_cancel_loading);
				handleError(false);
			}else if (mMainPage != null && mMainPage.isTop()) {
					// the back key is consumed without further action
			} else {
				if (mMainPage != null && mMainPage.canBack()) {
					mMainPage.back();
				}
			}
			callback = true;
		}
		return callback;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}
}
