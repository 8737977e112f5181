/*
 * Shows a lucky-draw activity panel with a score-for-reward exchange, a single draw that is free
 * once its wait has passed and otherwise costs mojo, and a paid ten-draw. refresh(data) stores the
 * OnlineActivity, fills the texts and, while the free draw is still pending, starts a one-second
 * countdown. Each button handler reads the same LuckyDraw record, checks limits and funds, then
 * either confirms the cost or opens a purchase. Otherwise it sends a server request whose success
 * callback posts a refresh message and queues a result dialog with the rewards. The countdown
 * timer and its seconds counter are static, so every instance shares them, and refresh stops the
 * running timer before anything else.
 */
package com.brarotra.fantasyland.dialog.operation;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import org.json.JSONObject;

public class LuckyDrawView extends OnlineActivityView {
	
	/**
	 * Set only by refresh and null until then, so every click handler returns early before the
	 * first refresh.
	 */
	private OnlineActivity dataContext;
	
	private TextView actDetail;
	
	private TextView scoreText;
	private Button scoreBtn;
	private TextView draw1Tip;
	private TextView draw1Mojo;
	private Button draw1Btn;
	private TextView draw10Tip;
	private TextView draw10Mojo;
	private Button draw10Btn;
	
	/**
	 * Static, so a refresh on any instance cancels the countdown that another instance started.
	 */
	private static HandlerTimer freeTimer;
	private static int secondsLeft;
		
	public LuckyDrawView(Context context, OnlineActivity data) {
		super(context, R.layout.lucky_draw_view, data);
		
		actDetail = (TextView) findViewById(R.id.content);
		scoreText = (TextView) findViewById(R.id.score);
		
		scoreBtn = (Button) findViewById(R.id.item0);
		scoreBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dataContext == null)
					return;
				
				final OnlineActivity.LuckyDraw ld = dataContext.getLuckyDraw();
				if (ld == null)
					return;
				
				// The exchange needs currentScore at least exchangeScore: with 80 of 100 the toast
				// names 100 and no request is sent.
				if (ld.currentScore < ld.exchangeScore) {
					MyUIUtility.showToast(UIUtility.getString(R.string.draw_score_reward_tip, Integer.toString(ld.exchangeScore)), true);
					return;
				}
				
				MyAsyncHttpRequest.activityScore2Reward(new MyAsyncHttpRequest.Callback() {
					
					@Override
					public void onSuccessResponse(JSONObject response) {
						refreshUI();
					}
					
				}).progressStart();
			}
		});
		
		draw1Tip = ((TextView) findViewById(R.id.item1));
		draw1Mojo = ((TextView) findViewById(R.id.item3));
		draw1Btn = (Button) findViewById(R.id.item2);
		draw1Btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dataContext == null)
					return;
				
				OnlineActivity.LuckyDraw ld = dataContext.getLuckyDraw();
				if (ld == null)
					return;
				
				// Free when nextFreeDrawTime, in epoch milliseconds, is already past. This is the
				// same test refresh uses to show a zero cost, and it sends the single-draw request
				// with the paid flag false.
				if (ld.nextFreeDrawTime < System.currentTimeMillis()) {
					MyAsyncHttpRequest.activityLuckyDraw(false, false, new MyAsyncHttpRequest.Callback() {
						
						@Override
						public void onSuccessResponse(JSONObject response) {
							refreshUI();
							// The extras are set before postShowDialog so the dialog can read
							// them. "type" false marks a single-draw result, and "data" is re-read
							// so it holds the record as it is when the response arrives.
							HandlerActivity.putExtra("rew", Reward.getRewards(response, "rew"));
							HandlerActivity.putExtra("type", false);
							HandlerActivity.putExtra("data", dataContext.getLuckyDraw());
							HandlerActivity.postShowDialog(435);
						}
						
					}).progressStart();
				} else {
					// Paid single draws are capped by draw1Count against draw1Max; once the cap is
					// reached only the no-draws toast appears.
					if (ld.draw1Count < ld.draw1Max) {
						// If the player can pay, a confirmation showing the mojo cost runs the
						// request. If not, the purchase flow opens with the draw price.
						if (DataManager.instance.isAffordable(ld.draw1Mojo)) {
							DialogUtils.postConfirmDialog(UIUtility.getString(R.string.cost, Reward.toTexts(new Reward(GlobalType.mojo.getId(), ld.draw1Mojo))), new Runnable() {
								
								@Override
								public void run() {
									MyAsyncHttpRequest.activityLuckyDraw(false, true, new MyAsyncHttpRequest.Callback() {
										
										@Override
										public void onSuccessResponse(JSONObject response) {
											refreshUI();
											HandlerActivity.putExtra("rew", Reward.getRewards(response, "rew"));
											HandlerActivity.putExtra("type", false);
											HandlerActivity.putExtra("data", dataContext.getLuckyDraw());
											HandlerActivity.postShowDialog(435);
										}
										
									}).progressStart();
								}
							});
						} else {
							PurchaseDialogHelper.purchase(ld.draw1Mojo, null, null);
						}
					} else {
						MyUIUtility.showToast(UIUtility.getString(R.string.draw_no_time), true);
					}
				}
			}
		});
		
		draw10Tip = ((TextView) findViewById(R.id.item5));
		draw10Mojo = ((TextView) findViewById(R.id.item6));
		draw10Btn = (Button) findViewById(R.id.item4);
		draw10Btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dataContext == null)
					return;
				
				OnlineActivity.LuckyDraw ld = dataContext.getLuckyDraw();
				if (ld == null)
					return;
				
				// The ten-draw has no free path; it goes straight to the cap and affordability
				// checks, and its result is marked with "type" true.
				if (ld.draw10Count < ld.draw10Max) {
					if (DataManager.instance.isAffordable(ld.draw10Mojo)) {
						DialogUtils.postConfirmDialog(UIUtility.getString(R.string.cost, Reward.toTexts(new Reward(GlobalType.mojo.getId(), ld.draw10Mojo))), new Runnable() {
							
							@Override
							public void run() {
								MyAsyncHttpRequest.activityLuckyDraw(true, true, new MyAsyncHttpRequest.Callback() {
									
									@Override
									public void onSuccessResponse(JSONObject response) {
										refreshUI();
										HandlerActivity.putExtra("rew", Reward.getRewards(response, "rew"));
										HandlerActivity.putExtra("type", true);
										HandlerActivity.putExtra("data", dataContext.getLuckyDraw());
										HandlerActivity.postShowDialog(435);
									}
									
								}).progressStart();
							}
						});
					} else {
						PurchaseDialogHelper.purchase(ld.draw10Mojo, null, null);
					}
				} else {
					MyUIUtility.showToast(UIUtility.getString(R.string.draw_no_time), true);
				}
			}
		});
	}
	
	@Override
	public void refresh(OnlineActivity data) {
		// Stopping first means a repeated refresh never leaves a second timer ticking, and a null
		// or draw-less refresh also ends the countdown.
		stopTimer();
		
		dataContext = data;
		if (dataContext == null)
			return;
		
		// The description is set before the LuckyDraw null check, so it shows even when the draw
		// data is missing.
		actDetail.setText(UIUtility.fromHtml(data.getActivityDescription()));
		
		OnlineActivity.LuckyDraw ld = dataContext.getLuckyDraw();
		if (ld == null)
			return;
		
		// Renders as the score label followed by current/required, for example 30/100.
		scoreText.setText(UIUtility.getString(R.string.score) + ld.currentScore + "/" + ld.exchangeScore);
		draw10Tip.setText(UIUtility.fromHtml(UIUtility.getString(R.string.draw_ten_tip, Reward.toTexts(Reward.convertIntsToRewards(ld.draw10Reward)))));
		draw10Mojo.setText(UIUtility.fromHtml(Reward.toTexts(new Reward(GlobalType.mojo.getId(), ld.draw10Mojo))));
		long currentTime = System.currentTimeMillis();
		if (ld.nextFreeDrawTime < currentTime) {
			draw1Mojo.setText(UIUtility.fromHtml(Reward.toTexts(new Reward(GlobalType.mojo.getId(), 0))));
			draw1Tip.setText(R.string.draw_one_free);
		} else {
			draw1Mojo.setText(UIUtility.fromHtml(Reward.toTexts(new Reward(GlobalType.mojo.getId(), ld.draw1Mojo))));
			freeTimer = new HandlerTimer(HandlerActivity.getHandler());
			// Integer division truncates; 3,725,400 ms left gives 3725 seconds.
			secondsLeft = (int) ((ld.nextFreeDrawTime - currentTime) / 1000);
			// Runs updateTimeLeft at once and then every 1000 ms on the activity's handler.
			freeTimer.schedule(new Runnable() {
				
				@Override
				public void run() {
					updateTimeLeft();
				}
				
			}, 0, 1000);
		}
	}
	
	/**
	 * Decrements before formatting, so with 3725 seconds the first tick shows 01:02:04. A tick
	 * that finds the counter already at zero stops the timer and switches the row back to the free
	 * state.
	 */
	private void updateTimeLeft() {
		if (secondsLeft > 0) {
			secondsLeft--;
			int hours = secondsLeft / 3600;
			int mins = (secondsLeft % 3600) / 60;
			int seconds = secondsLeft % 60;
			draw1Tip.setText(UIUtility.getString(R.string.draw_one_tip, String.format("%02d:%02d:%02d", hours, mins, seconds)));
		} else {
			stopTimer();
			draw1Mojo.setText(UIUtility.fromHtml(Reward.toTexts(new Reward(GlobalType.mojo.getId(), 0))));
			draw1Tip.setText(R.string.draw_one_free);
		}
	}
	
	/**
	 * Also clears the counter when no timer exists, so a later tick cannot keep counting from an
	 * old value.
	 */
	private void stopTimer() {
		if (freeTimer != null) {
			freeTimer.cancel();
			freeTimer = null;
		}
		
		secondsLeft = 0;
	}
	
	/**
	 * Asks HandlerActivity to refresh through message_refresh instead of redrawing here.
	 */
	private void refreshUI() {
		Message message = new Message();
		message.what = MyProtocal.message_refresh;
		HandlerActivity.sendMessage(message);
	}
}
