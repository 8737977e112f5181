/*
 * Panel that shows the player's alliance coin, gold and crystal amounts, the alliance score rules
 * and the daily contribution limits. Each of the three buttons carries its resource type id as a
 * view tag. The shared click listener hands that id and a refresh callback to HandlerActivity
 * before showing a dialog, so after a successful contribution the amounts are read again through
 * refreshUI(). The rules text is built once in initiate(), while the amounts can be refreshed any
 * number of times.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class AllianceResourceControl extends LinearLayout {
	
	/**
	 * Shared by all three buttons. The resource type comes from the clicked view's tag, which
	 * initiate() sets to an Integer id; a button without such a tag would fail the cast.
	 */
	private View.OnClickListener buttonClicked = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			HandlerActivity.putExtra("type", ((Integer) v.getTag()).intValue());
			// The Runnable lets the dialog call back into this control's refreshUI(), so the shown
			// amounts follow the new balances after a success.
			HandlerActivity.putExtra("success", new Runnable() {
				@Override
				public void run() {
					refreshUI();
				}
			});			
			HandlerActivity.showSafeDialog(356);
		}
	};

	public AllianceResourceControl(Context context) {
		super(context);
		initiate();
	}

	public AllianceResourceControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate();
	}
	
	private void initiate() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.alliance_resource_control, this);
		
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		setOrientation(LinearLayout.VERTICAL);
		
		View btn = findViewById(R.id.allicoin_button);
		btn.setTag(GlobalType.PropAlliCoin.getId());
		btn.setOnClickListener(buttonClicked);
		
		ImageView alliCoin = (ImageView) findViewById(R.id.allicoin);
		alliCoin.setImageBitmap(RewardItemLayout.getImage(GlobalType.PropAlliCoin.getId()));

		btn = findViewById(R.id.gold_button);
		btn.setTag(GlobalType.gold.getId());
		btn.setOnClickListener(buttonClicked);
		
		btn = findViewById(R.id.crystal_button);
		btn.setTag(GlobalType.crystal.getId());
		btn.setOnClickListener(buttonClicked);
		
		TextView info = (TextView) findViewById(R.id.info);
		// Collects one HTML string: a line per score rule, separated by <br/>, followed by the
		// contribution limits.
		StringBuilder strBuilder = new StringBuilder();
		
		LinkedList<AllianceConfig.AllianceScoreRule> rules = AllianceConfig.instance.getAllScoreRule();
		if (rules != null) {
			for (AllianceConfig.AllianceScoreRule rule : rules) {
				// The rule count is concatenated directly before the item name, so a count of 10
				// yields "10" followed by the name.
				strBuilder.append(UIUtility.getString(R.string.alliance_score_rule_msg,
						rule.count + ItemConfigs.getNameByTypeId(rule.type), Integer.toString(rule.score)));
				strBuilder.append("<br/>");
			}
		}
		// Both daily maximums are wrapped in the green text color before they are inserted into
		// the message.
		strBuilder.append(UIUtility.getString(R.string.alli_contri_limit,
				MyUIUtility.wrapColor(Integer.toString(AllianceConfig.instance.getMaxContriGoldPerDay()), R.color.text_green),
				MyUIUtility.wrapColor(Integer.toString(AllianceConfig.instance.getMaxContriCrystalPerDay()), R.color.text_green)));
		info.setText(UIUtility.fromHtml(strBuilder.toString()));
		
		// Fills the amount fields once at construction; later updates come from the dialog's
		// success callback.
		refreshUI();
	}
	
	/**
	 * Reads the current balances from DataManager and writes a name and a value for each of the
	 * three resources, taking names from ItemConfigs by type id.
	 */
	private void refreshUI() {
		int gold = DataManager.instance.getGold();
		int crystal = DataManager.instance.getCrystal();
		int allicoin = DataManager.instance.getAllianceCoin();
		
		setText(R.id.allicoin_name, ItemConfigs.getNameByTypeId(GlobalType.PropAlliCoin.getId()));
		setText(R.id.allicoin_value, Integer.toString(allicoin));
		setText(R.id.gold_name, ItemConfigs.getNameByTypeId(GlobalType.gold.getId()));
		setText(R.id.gold_value, Integer.toString(gold));
		setText(R.id.crystal_name, ItemConfigs.getNameByTypeId(GlobalType.crystal.getId()));
		setText(R.id.crystal_value, Integer.toString(crystal));
	}
	
	/**
	 * Assumes viewId names a TextView in the inflated layout.
	 */
	private void setText(int viewId, String text) {
		TextView txt = (TextView) findViewById(viewId);
		txt.setText(text);		
	}
}
