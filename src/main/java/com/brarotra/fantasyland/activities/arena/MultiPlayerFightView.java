/*
 * Builds the multiplayer PVP panel by inflating a layout, wiring its buttons and filling its stats
 * from the MultiPVPState held by DataManager. That state's value (idle, Waiting, Fighting or
 * coolDown) decides the start button's label, which actions the click handlers allow and whether
 * the invite and refresh buttons are usable. After each server call that can change the state,
 * refreshStartButton brings the buttons back in line with it. Players below the opening level get
 * a greyed-out panel from disableUI instead of the filled view from updateUI. While the state is
 * Waiting, a StartButtonEffect animates the start button's text, and its timer follows the view's
 * attach and detach.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.ImageTextButton;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.MultiPVPState.MultiState;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.UserBoard;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import org.json.JSONObject;

public class MultiPlayerFightView extends LinearLayout {
	
	private Button startButton;
	private Button inviteButton;
	
	private Button army1Button;
	private Button army2Button;
	private ImageView army1Icon;
	private ImageView army2Icon;
	
	private TextView lastScore;
	private TextView timeLeft;
	private TextView scoreText;
	private TextView winRateText;
	private TextView winText;
	private TextView loseText;
	private TextView killText;
	private TextView beKilledText;
	private TextView autoHostText;
	
	private ImageButton reportButton;
	private ImageButton rankButton;
	
	private ImageView pvpIcon;
	
	private ImageTextButton refreshButton;
	
	/**
	 * A negative score shows as "--". For example, -1 becomes "--", while 0 becomes "0".
	 */
	public static String convertPVPScore(int score) {
		return score >= 0 ? Integer.toString(score) : "--";
	}
	
	public MultiPlayerFightView(Context context) {
		super(context);
		initiate(context);
	}
	
	public MultiPlayerFightView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}
	
	/**
	 * Runs from both constructors. It inflates the layout into this view, binds the child views
	 * and installs all click listeners, then chooses disableUI or updateUI based on the player's
	 * level.
	 */
	private void initiate(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mplayer_fight_view, this);
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		// The resource id names do not match the fields' roles. Each field's meaning follows from
		// how updateUI fills it, not from the id it is bound to.
		army1Button = (Button) findViewById(R.id.item0);
		army1Icon = (ImageView) findViewById(R.id.item1);
		army2Button = (Button) findViewById(R.id.item2);
		army2Icon = (ImageView) findViewById(R.id.item3);
		
		lastScore = (TextView) findViewById(R.id.time_text);
		timeLeft = (TextView) findViewById(R.id.time);
		scoreText = (TextView) findViewById(R.id.score);
		winText = (TextView) findViewById(R.id.win);
		loseText = (TextView) findViewById(R.id.lose);
		winRateText = (TextView) findViewById(R.id.win_text);
		killText = (TextView) findViewById(R.id.kill_text);
		beKilledText = (TextView) findViewById(R.id.item4);
		autoHostText = (TextView) findViewById(R.id.item5);
		
		reportButton = (ImageButton) findViewById(R.id.info_text);
		rankButton = (ImageButton) findViewById(R.id.ranking_button);
		pvpIcon = (ImageView) findViewById(R.id.image_view);
		
		startButton = (Button) findViewById(R.id.send_button);
		inviteButton = (Button) findViewById(R.id.invite_button);
		refreshButton = (ImageTextButton) findViewById(R.id.reset_button);
		refreshButton.setText(null);
		// The refresh button is made unavailable for 15000 after a press, which limits how often a
		// sync can be sent.
		refreshButton.setDisableDuration(15000);
		refreshButton.setIconResId(R.drawable.button_refresh);
		refreshButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A full sync from the server may change the PVP state. Only the start button area
				// is redrawn afterwards, not the stats.
				MyAsyncHttpRequest.sync(HandlerActivity.currentActivity(), new MyAsyncHttpRequest.Callback() {
					@Override
					public void onSuccessResponse(JSONObject response) {
						refreshStartButton();
					}}).progressStart();
			}
		});
		
		//gift button
		findViewById(R.id.giftButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the two ParamsConfig auto-host bounds as the last two format arguments of
				// the tip text.
				DialogUtils.notifyDailog(UIUtility.getString(R.string.mplayer_tip_title), 
						UIUtility.getString(R.string.mplayer_tip_msg, 
								MyUIUtility.wrapImage(R.drawable.pcmine), 
								MyUIUtility.wrapImage(R.drawable.purplecry), 
								Integer.toString(ParamsConfig.mpvp_auto_min),
								Integer.toString(ParamsConfig.mpvp_auto_max)));
			}
		});
		
		// army button
		army1Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLayout(0);
			}
		});
		army2Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLayout(1);
			}
		});
		
		//send button
		startButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		
		reportButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.showSafeDialog(395);
			}
		});
		
		rankButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.showSafeDialog(399);
			}
		});
		
		//invite button
		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inviting is VIP-only. The checks for VIPs run in the same order as start(): a
				// remaining disable period first, then cooldown, then whether every layout is set.
				if (DataManager.instance.getUserAccount().isVip()) {
					MultiPVPState state = DataManager.instance.getMPVPState();
					if (state != null) {
						int day = state.getLeftDisabledDays();
						if (day > 0) {
							MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_disabled_self, Integer.toString(day)), true);
						}
						else if (state.getState() == MultiState.coolDown) {
							MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_error_cooldown, Integer.toString(state.getCoolDownLeftSeconds())), true);
						}
						else if (state.hasSetAllLayout()) {
							// Asks the hosting activity to switch its PVP view, with arg1 set to
							// 1. Nothing happens here when the state is null.
							Message message = new Message();
							message.what = MyProtocal.message_switch_pvp;
							message.arg1 = 1;
							HandlerActivity.sendMessage(message);
						}
						else {
							MyUIUtility.showToast(R.string.mplayer_error_miss, true);
						}
					}
				}
				else {
					// Non-VIP players are offered a jump to the store's prop tab. The activity
					// returns to the main one first, then the scene change event is posted.
					DialogUtils.postConfirmDialog(R.string.mplayer_vip_title, R.string.mplayer_vip_message, R.string.mplayer_vip_confirm, new Runnable() {
						
						@Override
						public void run() {
							MyUIUtility.backToMainActivity();
							EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.PropTab)));
						}
						
					}, null);
				}
			}
		});
		
		TextView textView = (TextView) findViewById(R.id.info);
		textView.setText(UIUtility.fromHtml(UIUtility.getString(R.string.mplayer_tips)));
		
		// The level gate runs only once, at construction. A player who levels up while the view
		// exists keeps the disabled view.
		if (DataManager.instance.getLevel() < ParamsConfig.mpvp_open_level)
			disableUI();
		else
			updateUI();
	}
	
	/**
	 * Greys out and disables the army, start, report and invite controls. It then shows a toast
	 * naming the level needed.
	 */
	private void disableUI() {
		army1Button.setEnabled(false);
		army2Button.setEnabled(false);
		army1Icon.setColorFilter(MyUIUtility.getGrayColorFilter());
		army2Icon.setColorFilter(MyUIUtility.getGrayColorFilter());
		startButton.setEnabled(false);
		reportButton.setEnabled(false);
		reportButton.setColorFilter(MyUIUtility.getGrayColorFilter());
		startButton.setText(UIUtility.getString(R.string.mplayer_start));
		inviteButton.setEnabled(false);
		MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_low_level, Integer.toString(ParamsConfig.mpvp_open_level + 1)), true);
	}
	
	/**
	 * Fills every stat field from the current state. It returns early and leaves the fields as
	 * inflated when the state is null.
	 */
	private void updateUI() {
		MultiPVPState state = DataManager.instance.getMPVPState();
		if (state == null)
			return;
		
		boolean hasLayout = state.hasLayout(0);
		army1Icon.setColorFilter(hasLayout ? null : MyUIUtility.getGrayColorFilter());
		hasLayout = state.hasLayout(1);
		army2Icon.setColorFilter(hasLayout ? null : MyUIUtility.getGrayColorFilter());
		
		lastScore.setText(UIUtility.fromHtml(UIUtility.getString(R.string.mplayer_last_info, MyUIUtility.wrapColor(convertPVPScore(state.getLastScore()), R.color.text_light_yellow))));
		
		winText.setText(Integer.toString(state.getWin()));
		loseText.setText(Integer.toString(state.getLose()));
		killText.setText(Integer.toString(state.getKilledCount()));
		beKilledText.setText(Integer.toString(state.getBekilledCount()));
		
		// With no games played, the win rate shows as 0.0% and the score as "--". Otherwise the
		// float cast avoids integer division: 3 wins and 1 loss give 3*100/4 = 75.0%.
		int total = state.getWin() + state.getLose();
		if (total == 0) {
			winRateText.setText("0.0%");
			scoreText.setText("--");
		}
		else {
			winRateText.setText(String.format("%.1f%%", (float)state.getWin() * 100 / total));
			scoreText.setText(Integer.toString(state.getScore()));
		}
		
		int autoHost = state.getAutoHostCount();
		// An auto-host count above mpvp_auto_min is drawn in dark red so it stands out.
		if (autoHost > ParamsConfig.mpvp_auto_min)
			autoHostText.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(Integer.toString(autoHost))));
		else
			autoHostText.setText(Integer.toString(autoHost));
		
		// duration is in seconds; show whole days when longer than one day
		long duration = state.getDuration();
		String text;
		// Whole days are truncated. For example, 200000 seconds becomes 200000/86400 = 2 days. At
		// or below one day, the value fits in an int and is shown as hours and minutes on a new
		// line.
		if (duration > 86400L) {
			text = UIUtility.getString(R.string.mplayer_curr_info, MyUIUtility.wrapColor(Long.toString(duration / 86400L) + UIUtility.getString(R.string.day), R.color.text_light_yellow));
		}
		else 
			text = UIUtility.getString(R.string.mplayer_curr_info, "<br/>&nbsp;" + MyUIUtility.wrapColor(MyUIUtility.toHourMinString((int)duration), R.color.text_light_yellow));
		timeLeft.setText(UIUtility.fromHtml(text));
		int level = DataManager.instance.getUserAccount().getPVPLevel();
		pvpIcon.setImageBitmap(ResourceManager.instance.getBitmap(UserBoard.getPVPFlag(level)));
		
		refreshStartButton();
	}
	
	/**
	 * Opens the layout editor for army slot idx, which is 0 or 1. Editing is only allowed in the
	 * idle or coolDown state; in any other state, or when the state is null, a toast is shown
	 * instead.
	 */
	private void setLayout(int idx) {
		// The final copy is what the asynchronous callback captures to build the layout data.
		final int index = idx;
		MultiPVPState state = DataManager.instance.getMPVPState();
		if (state != null && (state.getState() == MultiState.idle || state.getState() == MultiState.coolDown)) {
			MyAsyncHttpRequest.getGroupPVPLayout(idx, new MyAsyncHttpRequest.Callback() {
				@Override
				public void onSuccessResponse(JSONObject response) {
					BattleLayout battleLayout = null;
					// When the response has no "battleLay", a null layout is passed on to the
					// editor scene.
					if (response.has("battleLay")) {
						battleLayout = new BattleLayout();
						battleLayout.initiateFromJSON(response.optJSONObject("battleLay"));
					}
					PrepareLayoutData.MultiPVPLayoutData infoData = new PrepareLayoutData.MultiPVPLayoutData(index, battleLayout);
					// The scene change is posted before returning to the main activity, where the
					// new scene is shown.
					EventManager.instance.postEvent(new ChangeSceneEvent(new WarSetLayoutScene(infoData, ArenaActivity.class, null)));
					MyUIUtility.backToMainActivity();
				}
			}).progressStart();
		}
		else {
			MyUIUtility.showToast(R.string.mplayer_disable_layout, true);
		}
	}
	
	/**
	 * Acts on the start button according to the state. A remaining disable period blocks every
	 * action, whatever the state. A null state does nothing.
	 */
	private void start() {
		final MultiPVPState state = DataManager.instance.getMPVPState();
		if (state != null) {
			int day = state.getLeftDisabledDays();
			if (day > 0) {
				MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_disabled_self, Integer.toString(day)), true);
				return;
			}
			switch (state.getState()) {
			case Fighting:
				join();
				break;
			case idle:{
				if (state.hasSetAllLayout()) {
					// Joining the match queue requires layouts for every slot. On success the
					// state is expected to have moved to Waiting, which starts the dot animation
					// through refreshStartButton.
					MyAsyncHttpRequest.joinGroupPVP(new MyAsyncHttpRequest.Callback() {
						@Override
						public void onSuccessResponse(JSONObject response) {
							MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_match_remind), true);
							refreshStartButton();
						}
					}).progressStart();
				}
				else {
					MyUIUtility.showToast(R.string.mplayer_error_miss, true);
				}
				break;
				}
			case Waiting:
				// Leaving the queue asks for confirmation, and the message quotes the match
				// cooldown as minutes and seconds.
				DialogUtils.postConfirmDialog(UIUtility.getString(R.string.mplayer_error_warm, MyUIUtility.toMinSecString(ParamsConfig.mpvp_match_cooldown)), new Runnable() {
					@Override
					public void run() {
						MyAsyncHttpRequest.quitGroupPVP(new MyAsyncHttpRequest.Callback() {
							@Override
							public void onSuccessResponse(JSONObject response) {
								// The local state is set to coolDown directly, so the button
								// updates without a further sync.
								DataManager.instance.getMPVPState().setState(MultiState.coolDown);
								refreshStartButton();
							}
						}).progressStart();
					}
				});
				break;
			case coolDown:
				MyUIUtility.showToast(UIUtility.getString(R.string.mplayer_error_cooldown, Integer.toString(state.getCoolDownLeftSeconds())), true);
				break;
			}
		}
	}
	
	/**
	 * Starts the alliance battle with the current plan from the PVP state, then returns to the
	 * main activity.
	 */
	public static void join() {
		AlliBattleManager.instance.startAlliBattle(DataManager.instance.getMPVPState().getCurrentPlan());
		MyUIUtility.backToMainActivity();
	}
	
	/**
	 * Created lazily the first time refreshStartButton sees the Waiting state, and null until
	 * then.
	 */
	private StartButtonEffect startEffect;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts the animation on reattach only if an effect already exists and the state is
		// still Waiting.
		if (startEffect != null) {
			MultiPVPState state = DataManager.instance.getMPVPState();
			if (state != null && state.getState() == MultiState.Waiting)
				startEffect.startTimer();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stopping the timer here keeps it from updating the button text while the view is
		// detached.
		if (startEffect != null) {
			startEffect.stopTimer();
		}
		super.onDetachedFromWindow();
	}
	
	/**
	 * Syncs the start, refresh and invite buttons with the current state. Waiting is handled
	 * before the switch, which is why the switch has no Waiting case.
	 */
	private void refreshStartButton() {
		MultiState state = DataManager.instance.getMPVPState().getState();
		if (state == MultiState.Waiting) {
			if (startEffect == null) {
				startEffect = new StartButtonEffect(startButton);
			}
			startEffect.startTimer();
			refreshButton.setVisibility(View.VISIBLE);
		}
		else {
			if (startEffect != null) {
				startEffect.stopTimer();
			}
			switch (state) {
			case idle:
				startButton.setText(UIUtility.getString(R.string.mplayer_start));
				break;
			case Fighting:
				startButton.setText(UIUtility.getString(R.string.mplayer_join));
				break;				
			case coolDown:
				startButton.setText(UIUtility.getString(R.string.mplayer_start));
				break;
			}
			
			refreshButton.setVisibility(View.GONE);
		}
		
		// Inviting is possible only when the player is neither queued nor fighting.
		inviteButton.setEnabled(state == MultiState.idle || state == MultiState.coolDown);
	}
	
	/**
	 * Animates a button's text as the label followed by a cycling run of dots, driven by a timer
	 * on the activity handler.
	 */
	public static class StartButtonEffect {
		private HandlerTimer renderTimer;
		private int dotNum = 3;
		private char[] dotArray = new char[]{'.', '.', '.', '.', ' ', ' ', ' '};
		
		private Button targetButton;
		
		public StartButtonEffect(Button target) {
			targetButton = target;
		}
		
		public void stopTimer() {
			if (renderTimer != null) {
				renderTimer.cancel();
				renderTimer = null;
			}
		}
		
		
		/**
		 * Does nothing without a target button. The timer is created once and reused, and
		 * updateProgress is scheduled on it to run repeatedly.
		 */
		public void startTimer() {
			if (targetButton == null)
				return;
			
			if (renderTimer == null) {
				renderTimer = new HandlerTimer(HandlerActivity.getHandler());
			}
			
			renderTimer.schedule(new Runnable() {
				
				@Override
				public void run() {
					updateProgress();
				}
			}, 500, 1000);
		}
		
		/**
		 * dotNum cycles 2, 1, 3 and is used as an offset into dotArray, which holds four dots and
		 * then three spaces. Four chars are always taken: offset 2 gives "..  ", offset 1 gives
		 * "... " and offset 3 gives ".   ". The text width stays fixed, and offset 3 plus 4 chars
		 * ends exactly at the array's length of 7.
		 */
		final void updateProgress() {
			dotNum--;
			if (dotNum == 0)
				dotNum = 3;
			
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append(UIUtility.getString(R.string.gamble_finduser));
			strBuilder.append(dotArray, dotNum, 4);
			targetButton.setText(strBuilder.toString());
		}
	}
}
