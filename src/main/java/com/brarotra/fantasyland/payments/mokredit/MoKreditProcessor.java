/*
 * Opens an external payment screen for the current pack. prepare starts a background thread that
 * fetches a short description of the payment options for the player's country. isAvailable is true
 * only once that description exists. show builds an order from the payment manager and registers
 * it with the game server while a loading dialog is up. On success it adds the server's credit,
 * item and sign values to a gateway URL and launches the payment activity with it.
 */
package com.brarotra.fantasyland.payments.mokredit;

import android.app.ProgressDialog;
import android.content.Intent;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentProcessor;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;
import com.mokredit.payment.MktPayment;
import com.mokredit.payment.MktPluginSetting;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MoKreditProcessor implements PaymentProcessor {
	/**
	 * Set by the background thread only when a country was known. Once set, prepare stops starting
	 * new fetches.
	 */
	private boolean prepared;
	private String description;
	private static String fixedURL = "https://www.mo9.com/gateway/mobile.shtml?m=mobile";
	private static String fixedURL_CN = "https://www.mo9.com.cn/gateway/mobile.shtml?m=mobile";
	private static String pay_to_email = "merchant@payee.example";
	/**
	 * Sent as the interface version both to the server and in the gateway URL.
	 */
	private String version = "2";
	private String notify_url;
	private String currency;
	private String payer_id;
	private String lc;
	private String amount;
	private String item_name;
	private String invoice;
	private String inititem;
	private String initCredit;
	private String sign;
	private String time;
	private ProgressDialog progressDialog;

	@Override
	public boolean isAvailable() {
		return description != null;
	}

	@Override
	public void prepare(final HandlerActivity context) {
		if (!prepared) {
			// The fetch thread is started from a posted UI command event rather than directly.
			EventManager.instance.postEvent(new UICommandEvent() {
				public void run() {
					PayChannelThread payChanelThread = new PayChannelThread();
					payChanelThread.start();
				}
			});
		}
	}

	@Override
	public void show(String helpTargetKey) {
		// Without a description, no loading dialog is shown and no request is made.
		if (description != null) {
			// Each show refills every order field, so the fields always describe the latest order.
			this.notify_url = ConfigsManager.instance.getServiceUrl() + "mokredit_mobile_callback?";

			this.amount = "" + PaymentManager.instance.getAmount();
			this.item_name = "MOJO" + PaymentManager.instance.getMojoCount();
			this.payer_id = getPayerId(helpTargetKey);
			this.time = String.valueOf((new Date()).getTime());
			// For example, user key "u1", time 1000 and payment key "k9" give invoice
			// "u1_1000_k9".
			this.invoice = DataManager.instance.getUserKey() + "_" + time + "_" + PaymentManager.instance.getKey(); //订单号
			this.currency = PaymentManager.instance.getCurrencyName().toUpperCase();
			// The game's "RMB" name is sent as "CNY". Other currencies are sent uppercased as
			// given.
			this.currency = this.currency.equals("RMB") ? "CNY" : this.currency;
			this.lc = PaymentManager.instance.getCountry().toUpperCase();			
			
			// The dialog stays up until the server answers, and every outcome below hides it.
			showLoading();
			MyAsyncHttpRequest.mokreditPayNotice(HandlerActivity.currentActivity(), pay_to_email, currency, payer_id, notify_url, lc,
					amount, item_name, invoice, version, new MyAsyncHttpRequest.Callback() {
						@Override
						public void onSuccessResponse(JSONObject response) {
							try {
								// A missing key throws JSONException, which hides the dialog and
								// opens no payment screen.
								inititem = response.getString("inititem");
								initCredit = response.getString("initCredit");
								sign = response.getString("sign");

								StringBuffer stringBuffer = new StringBuffer();
								// CNY selects the CN gateway base. The base already holds its
								// first query parameter, so each parameter here starts with "&".
								stringBuffer.append(currency.equals("CNY") ? fixedURL_CN : fixedURL) // 前端URL
										.append("&pay_to_email=")
										.append(pay_to_email) // 卖家email
										.append("&currency=")
										.append(currency) // 币种
										.append("&payer_id=")
										.append(payer_id) // 用户ID
										.append("&notify_url=")
										.append(notify_url) // callback URL
										.append("&lc=")
										.append(lc) // US,CN
										.append("&amount=")
										.append(amount) // 金额 ##
										.append("&item_name=")
										.append(item_name) // 购买物品名称 ##
										.append("&invoice=")
										.append(invoice) // 订单号 ##
										.append("&version=")
										.append(version) // 接口版本
										.append("&app_init_credit=")
										.append(initCredit) // 融资的初始总金额
										.append("&app_init_item=")
										.append(inititem) // 融资界面上默认的动态USD票据的面额
										.append("&sign=")
										.append(sign); // 校验码

								MktPluginSetting setting = new MktPluginSetting(stringBuffer.toString());
								Intent intent = new Intent();
								intent.setClass(HandlerActivity.currentActivity(), MktPayment.class);
								intent.putExtra("mokredit_android", setting);
								HandlerActivity.startSafeActivity(intent);
								// The loading dialog is hidden once the payment screen is started.
								hideLoading();
							} catch (JSONException e) {
								e.printStackTrace();
								hideLoading();
							}
						}

						@Override
						public void onFailedResponse(JSONObject response) {
							hideLoading();
							// The base callback still runs after the dialog is hidden.
							super.onFailedResponse(response);
						}
					}).start();
		}
	}

	/**
	 * With help target "h2" and user key "u1", the payer id is "u1_h2". Without a target it is
	 * just the user key.
	 */
	private String getPayerId(String helpTargetKey) {
		if (helpTargetKey == null)
			return DataManager.instance.getUserKey();
		return DataManager.instance.getUserKey() + "_" + helpTargetKey;
	}

	@Override
	public void dispose() {

	}

	private class PayChannelThread extends Thread {

		@Override
		public void run() {
			// Cleared first, so isAvailable is false while the fetch runs and stays false if it
			// fails.
			description = null;
			BufferedReader in = null;
			try {
				String lc = PaymentManager.instance.getCountry();
				// With no country nothing is fetched and prepared stays false, so the next prepare
				// tries again.
				if (lc != null) {
					// For CN a fixed description is used and no request is made.
					if (lc.equalsIgnoreCase("CN"))
						description = "先玩后付，支持快捷，网银，话卡，线下";
					else {
						URL url = new URL(
								UIUtility.getString(R.string.mokredit_gateway) + "?m=queryRepaymentOptions&pay_to_email=merchant@payee.example&lc="
										+ lc);
						HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
						urlConnection.setDoOutput(true);
						urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
						// Only the first line of the response is used. An empty body gives null,
						// which leaves the processor unavailable.
						description = in.readLine();
					}
					prepared = true;
				}
			} catch (Exception e) {
				// A failed request skips setting prepared, so description stays null and prepare
				// will fetch again.
				e.printStackTrace();
			} finally {
				try {
					if (in != null)
						in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public String getDescription() {
		return description;
	}

	protected void showLoading() {
		// Built on the current activity; only hideLoading() cancels it, and an earlier one first.
		hideLoading();
		progressDialog = new ProgressDialog(HandlerActivity.currentActivity());
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void hideLoading() {
		// Does nothing if no dialog was ever shown.
		if (progressDialog != null)
			progressDialog.cancel();
	}
}
