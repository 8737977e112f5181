/*
 * Exchanges crystals and gamble chips in both directions. The left seek bar chooses how many chips
 * to buy and shows the crystal cost. The right seek bar chooses how many chips to sell and shows
 * the crystals returned. Each confirm button checks its amount and sends exchangeGambleChip. On
 * success, handleResponse reloads the player's gamble data, shows a summary, asks the activity to
 * refresh, and calls reset() to rebuild the seek bar limits from the new balances. The crystal and
 * chips fields carry the chosen amounts from the seek callbacks to the confirm clicks.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.controls.SeekBarWithValue;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class GambleExchangeView extends LinearLayout {

	private SeekBarWithValue leftSeeker;
	private SeekBarWithValue rightSeeker;
	
	private TextView cryLeftText;
	private TextView chipLeftText;
	private TextView cryRightText;
	private TextView chipRightText;
	
	/**
	 * Crystals to spend on the left side; always exchange rate × slider value, or 0 after reset().
	 */
	private int crystal;
	/**
	 * Chips to sell on the right side, taken straight from the slider.
	 */
	private int chips;
	
	public GambleExchangeView(Context context) {
		super(context);
		initiate(context);
	}
	
	public GambleExchangeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context)
	{

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gamble_exch_view, this);
		
		cryLeftText = (TextView)findViewById(R.id.left0);
		chipLeftText = (TextView)findViewById(R.id.left1);
		cryRightText = (TextView)findViewById(R.id.right0);
		chipRightText = (TextView)findViewById(R.id.right1);
		TextView tip = (TextView)findViewById(R.id.content_normal);
		tip.setText(UIUtility.getString(R.string.gamble_exch_lim, Integer.toString(GambleConfig.instance.getMaxExchangeChips())));
		
		leftSeeker = (SeekBarWithValue)findViewById(R.id.exchInSeeker);
		rightSeeker = (SeekBarWithValue)findViewById(R.id.exchOutSeeker);
		leftSeeker.setValueChangedListener(new SeekBarWithValue.valueChangedListener() {
			
			@Override
			public void onValueChanged(int current) {

				// Example: rate 10 and slider 3 give crystal 30, shown as "-30" next to "3" chips.
				crystal = GambleConfig.instance.getExchangeRate() * current;
				String text = Integer.toString(-crystal);
				// Only the colour changes here; the confirm click still checks whether the amount
				// is affordable.
				if (crystal > DataManager.instance.getCrystal())
				{
					text = MyUIUtility.wrapDarkRedColor(text);
				}
				cryLeftText.setText(UIUtility.fromHtml(text));
				chipLeftText.setText(Integer.toString(current));
			}
		});
		rightSeeker.setValueChangedListener(new SeekBarWithValue.valueChangedListener() {
			
			@Override
			public void onValueChanged(int current) {
				chips = current;
				cryRightText.setText(Integer.toString(GambleConfig.instance.getExchangeRate() * current));
				chipRightText.setText(Integer.toString(-current));
			}
		});
		
		findViewById(R.id.leftConfirm).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Below one rate's worth means the slider is at 0; the toast names the crystal
				// cost of a single chip.
				if (crystal < GambleConfig.instance.getExchangeRate())
				{
					Reward red = new Reward(GlobalType.crystal, GambleConfig.instance.getExchangeRate());
					MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(R.string.gamble_cry_notenough, Reward.toTexts(new Reward[]{red}))), true);
				}
				else if (!DataManager.instance.isAffordable(0, crystal))
				{
					// Reached when the amount is at least one chip's worth but isAffordable(0,
					// crystal) is false.
					MyUIUtility.showToast(UIUtility.getString(R.string.gamble_notenough, UIUtility.getString(R.string.crystal)), false, 0.05f, false);
				}
				else
				{
					MyAsyncHttpRequest.exchangeGambleChip(true, crystal, new MyAsyncHttpRequest.Callback() {
						
						@Override
						public void onSuccessResponse(JSONObject response) {
							// The chip count is recovered as crystal / rate, for example 30 / 10 =
							// 3; the division is exact because crystal was built as a multiple of
							// the rate.
							handleResponse(true, crystal / GambleConfig.instance.getExchangeRate(), crystal, response);
						}
					}).progressStart();
				}
			}
		});
		findViewById(R.id.rightConfirm).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Zero chips selected; no request is sent.
				if (chips < 1)
				{
					MyUIUtility.showToast(R.string.gamble_chip_exec_notenough, true);
				}
				else
				{
					MyAsyncHttpRequest.exchangeGambleChip(false, chips, new MyAsyncHttpRequest.Callback() {
						
						@Override
						public void onSuccessResponse(JSONObject response) {
							// The crystals returned are computed as chips × rate, for example 4 ×
							// 10 = 40.
							handleResponse(false, chips, chips * GambleConfig.instance.getExchangeRate(), response);
						}
					}).progressStart();
				}
			}
		});
				
		reset();
	}
	
	private void handleResponse(boolean cry2chip, int chip, int cry, JSONObject response)
	{
		try {
			// A failure to read "gb" is ignored; the summary, the refresh message and the reset
			// still follow.
			GambleManager.instance.initializePlayer(response.getJSONObject("gb"));
		} catch (Exception e) {
		}
		Reward rew1;
		Reward rew2;
		// rew1 is always what the player gave and rew2 what they got, in that order, to fill the
		// success string.
		if (cry2chip)
		{
			rew1 = new Reward(GlobalType.crystal.getId(), cry);
			rew2 = new Reward(GlobalType.PropGambleChip.getId(), chip);
		}
		else
		{
			rew1 = new Reward(GlobalType.PropGambleChip.getId(), chip);
			rew2 = new Reward(GlobalType.crystal.getId(), cry);
		}
		
		HandlerActivity.putExtra("intent_d_w", 0.6f);
		GambleActivity.showGambleMessageDialog(UIUtility.getString(cry2chip ? R.string.gamble_exchange_in : R.string.gamble_exchange_out),
				UIUtility.getString(R.string.gamble_exch_success, Reward.toTexts(new Reward[]{rew1}), Reward.toTexts(new Reward[]{rew2})),
				null, null, false);
		
		// asks the activity to refresh the player's info
		Message message = new Message();
        // message_refresh is what the comment above describes as the player-info refresh.
        message.what = MyProtocal.message_refresh;
        HandlerActivity.sendMessage(message);
		
		// Reads the new balances, so the slider limits match the finished exchange.
		reset();
	}
	
	private void reset()
	{
		String zero = "0";
		crystal = 0;
		chips = 0;
		cryLeftText.setText(zero);
		chipLeftText.setText(zero);
		cryRightText.setText(zero);
		chipRightText.setText(zero);
		int current = GambleManager.instance.getPlayerRealChipCount();
		
		// The room to buy is min(crystals / rate, max chips − chips held). Example: 95 crystals,
		// rate 10, max 100, holding 95 gives min(9, 5) = 5.
		int poss = Math.min(DataManager.instance.getCrystal() / GambleConfig.instance.getExchangeRate(),
				GambleConfig.instance.getMaxExchangeChips() - current);
		// Zero or negative room, such as when holding at or above the max, collapses the left bar
		// to all zeros.
		if (poss <= 0)
		{
			leftSeeker.setValue(0, 0, 0);
		}
		else
		{
			leftSeeker.setValue(0, 0, poss);
		}
		// The right bar's limit is the real chip count held, so no more chips can be sold than are
		// owned.
		rightSeeker.setValue(0, 0, current);
	}
}
