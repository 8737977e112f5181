/*
 * Builds a panel showing the player's reputation bonuses and tech levels, read once at
 * construction. initiate inflates castle_tech, wires the help button to a dialog, and then runs
 * initReputationData before initTechData. Both methods fill views from that inflated layout. The
 * reputation part shows the level, the attack and life bonuses from that level's config, and
 * progress toward the next level's score. The tech part adds one CastleTechItem per product of the
 * tech lab's highest-grade config and splits them across two tables.
 */
package com.brarotra.fantasyland.activities.castle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.CastleTechItem.TechItem;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.ReputationConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.TechData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Iterator;
import java.util.LinkedList;

public class CastleTechInfo extends LinearLayout
{
	public CastleTechInfo(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate();
	}
	
	public CastleTechInfo(Context context)
	{
		super(context);
		initiate();
	}
	
	private void initiate()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.castle_tech, this);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		View helpButton = findViewById(R.id.help_button);
		helpButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HandlerActivity.showSafeDialog(357);	
			}
		});
		
		initReputationData();
		initTechData();
	}
	
	private void initTechData()
	{
		TechData techData = DataManager.instance.getTechData();
		// With no tech data, the method returns before any tech rows are added. The reputation
		// views, already filled, are left as they are.
		if (techData == null)
			return;
		
		// The set of techs shown comes from the products of the tech lab's highest-grade config,
		// not from the player's current lab grade. techData supplies only the level and value for
		// each tech.
		UpgradeConfig.ProductConfig[] pds = ItemConfigs.instance.getItemConfig(GlobalType.tech_lab).getMaxGradeConfig().products;
		
		LinkedList<TechItem> items = new LinkedList<TechItem>();
		int i;
		for (i = 0; i < pds.length; i++)
		{
			GlobalType techType = pds[i].type;
			ItemConfig techConfig = ItemConfigs.instance.getItemConfig(techType);
			TechItem data = new TechItem();
			data.iconId = techConfig.getIconDrawableId();
			data.level = techData.getTechLevel(techType);
			// The description is HTML, which CastleTechItem passes through fromHtml. That is why a
			// non-breaking-space entity is used before the "+".
			data.description = techConfig.getName() + "&nbsp;+" + TechActivity.getTechEffectString(techType, techData.getTechValue(techType));
			items.add(data);
		}
		
		// (n + 1) / 2 rounds up. For example, 7 items put 4 in table and 3 in table1, 6 items
		// split 3 and 3, and 0 items add nothing.
		int firstTableCount = (items.size() + 1) / 2;
		TableLayout table = (TableLayout)findViewById(R.id.table);
		TableLayout table1 = (TableLayout)findViewById(R.id.table1);
		
		LayoutParams params;
		TechItem techItemData;
		TableLayout tableToAdd;
		i = 0;
		for (Iterator<TechItem> it = items.iterator(); it.hasNext();)
		{
			techItemData = it.next();
			// Each view gets its own params object with a margin of 1 on every side.
			params = new TableLayout.LayoutParams();
			params.leftMargin = 1;
			params.rightMargin = 1;
			params.topMargin = 1;
			params.bottomMargin = 1;
			
			CastleTechItem view = new CastleTechItem(getContext());
			view.setData(techItemData);
			
			// The first firstTableCount items, in list order, go to table and the rest go to
			// table1. The counter i is advanced only after the choice is made.
			tableToAdd = (i < firstTableCount) ? table : table1;
			i++;
			tableToAdd.addView(view, params);
		}
	}
	
	private void initReputationData()
	{
		TextView levelView = (TextView)findViewById(R.id.level);

		int repuLevel = DataManager.instance.getReputationLevel();
		levelView.setText(UIUtility.getString(R.string.level_short, Integer.toString(repuLevel)));
		ReputationConfig repConfig = BattleConfigManager.instance.getReputation(repuLevel);
		String attackText = UIUtility.getString(R.string.attack);
		String attackValue = MyUIUtility.convertFloatToPercent(repConfig.getTechInfo().get(GlobalType.tech_normalattack));
		String lifeText = UIUtility.getString(R.string.life);
		String lifeValue = MyUIUtility.convertFloatToPercent(repConfig.getTechInfo().get(GlobalType.tech_hp));
		TextView infoTextView = (TextView)findViewById(R.id.info_text);
		// The non-breaking-space entities survive fromHtml, so the gap between the attack and life
		// parts is not collapsed into a single space.
		infoTextView.setText(UIUtility.fromHtml(attackText + "&nbsp;+" 
				+ attackValue + "&nbsp;&nbsp;&nbsp;&nbsp;" 
				+ lifeText + "&nbsp;+" + lifeValue));
		
		ProgressBar prog = (ProgressBar)this.findViewById(R.id.progress_bar);
		int reputationScore = DataManager.instance.getReputationScore();

		TextView infoView = (TextView)findViewById(R.id.info);
		// At or above the maximum level, no next-level config is read. The bar is set full and the
		// target is printed as 0.
		if (repuLevel >= BattleConfigManager.instance.getMaxReputationLevel())
		{
			prog.setProgress(100);
			infoView.setText(reputationScore + "/" + 0);
		}
		else
		{
			int nextScore = BattleConfigManager.instance.getReputation(repuLevel + 1).getScore();
			infoView.setText(reputationScore + "/" + nextScore);
			// Multiplying before dividing keeps the integer truncation to the last step. For
			// example, a score of 45 toward 120 gives 4500 / 120 = 37 percent.
			prog.setProgress(reputationScore * 100 / nextScore);
		}
	}
}
