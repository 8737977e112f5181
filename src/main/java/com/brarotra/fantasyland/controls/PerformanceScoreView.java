/*
 * Shows three scores (equipment, skill and gem) from a FinanceData, each colored by range. Their
 * panels also act as shortcuts: equipment and skill open the store on the matching tab, and gem
 * opens gem inlay. Each shortcut posts a ChangeSceneEvent first and then runs the optional
 * onClicked callback.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FinanceData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.GemInlayScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class PerformanceScoreView extends LinearLayout {

	private TextView equipTextView;
	private TextView skillTextView;
	private TextView gemTextView;
	private Runnable onClicked;
	
	public PerformanceScoreView(Context context) {
		super(context);
		initiate(context);
	}
	
	public PerformanceScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}
	
	private void initiate(Context context) {
    	LayoutInflater layoutInflater  = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	layoutInflater.inflate(R.layout.performance_score_view, this);
    	
    	equipTextView = (TextView) findViewById(R.id.equip_score);
    	skillTextView = (TextView) findViewById(R.id.skill_score);
    	gemTextView = (TextView) findViewById(R.id.gem_score);
    	
    	findViewById(R.id.equip_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.EquipTab)));
				if (onClicked != null)
					onClicked.run();
			}
		});
    	findViewById(R.id.skill_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.SkillTab)));
				if (onClicked != null)
					onClicked.run();
			}
		});
    	findViewById(R.id.gem_view).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Gem inlay needs at least one alchemy_lab. Without one, a notice naming that
				// building is shown and onClicked does not run.
				if (DataManager.instance.getBuildingCount(GlobalType.alchemy_lab) > 0) {
					EventManager.instance.postEvent(new ChangeSceneEvent(new GemInlayScene()));
					if (onClicked != null)
						onClicked.run();
				}
				else {
					DialogUtils.notifyDailog(UIUtility.getString(R.string.notify_before_inlaygem, ItemConfigs.instance.getName(GlobalType.alchemy_lab.getId())));
				}
			}
		});
	}
	
	/**
	 * financeData must be non-null; each score updates both its text and its color.
	 */
	public void refresh(FinanceData financeData) {
		setTextView(equipTextView, financeData.getEquipScore());
		setTextView(skillTextView, financeData.getSkillScore());
		setTextView(gemTextView, financeData.getGemScore());
	}
	
	/**
	 * Runs only after a scene change has been posted; null turns it off.
	 */
	public void setOnItemClicked(Runnable onClicked) {
		this.onClicked = onClicked;
	}
	
	/**
	 * Below 40 is dark red, 40 to 74 purple, and 75 and up green. So 39 shows red, 40 purple and
	 * 75 green.
	 */
	private void setTextView(TextView textView, int score) {
		textView.setText(Integer.toString(score));
		int colorResId;
		if (score < 40)
			colorResId = R.color.text_dark_red;
		else if (score < 75)
			colorResId = R.color.text_purple;
		else
			colorResId = R.color.text_green;
		textView.setTextColor(UIUtility.getColor(colorResId));
	}
}
