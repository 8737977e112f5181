/*
 * Shows growth details for a sea-war boss and the player's honor level. The constructor binds
 * views, wires a help toast and sets two fixed property lines with inline icons. Each start reads
 * and removes extras for the boss type, its level, an HP override, honor points and level, and
 * stone and crystal amounts. It splits the boss level into warrior and magic parts and builds a
 * Warrior to read HP and attack. It then shows stone and crystal progress toward each part's cost,
 * fills two tables with the current honor level's bonuses, and sets a bar toward the next level.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class AlliShipInfoDialog extends CloseButtonDialog
{
	private TextView bossTip, shipTip, bossHp, bossHpProg, bossAth, bossAthProg, playerHonor, bossLife, bossAttach, playerLv;
	private ProgressBar bossHpprobar, bossAthprobar, playerHonorprobar;
	private TableLayout leftTable, rightTable;
	
	public AlliShipInfoDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_ship_info);
		setContentWidthRate(0.7f);
		showTitle(R.string.seawar_growth);
		bossTip = (TextView)findViewById(R.id.item1);
		shipTip = (TextView)findViewById(R.id.item2);
		bossHp = (TextView)findViewById(R.id.item3);
		bossHpProg = (TextView)findViewById(R.id.hp_info);
		bossHpprobar = (ProgressBar)findViewById(R.id.progresshp);
		bossAth = (TextView)findViewById(R.id.item4);
		bossAthProg = (TextView)findViewById(R.id.attack_info);
		bossAthprobar = (ProgressBar)findViewById(R.id.progressath);
		
		playerHonor = (TextView)findViewById(R.id.rewardText);
		playerHonorprobar = (ProgressBar)findViewById(R.id.progress_bar);
		
		leftTable = (TableLayout)findViewById(R.id.left0);
		rightTable = (TableLayout)findViewById(R.id.right0);
		bossLife = (TextView)findViewById(R.id.life_text);
		bossAttach = (TextView)findViewById(R.id.attack_text);
		playerLv = (TextView)findViewById(R.id.level_text);
		// Width for the inline icons in the property lines: 20dp converted to pixels.
		int fixWidth = UIUtility.dipToPx(20);
		findViewById(R.id.info_text).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MyUIUtility.showToast(UIUtility.fromHtml( UIUtility.getString(R.string.seawar_ship_tips)), true);
			}
		});
		bossTip.setText(UIUtility.fromHtml(UIUtility.getString(R.string.seawar_ship_prop,
			MyUIUtility.wrapImage(R.drawable.icon_m_stone, fixWidth) + MyUIUtility.wrapImage(R.drawable.icon_m_crystal, fixWidth))));
		shipTip.setText(UIUtility.fromHtml(UIUtility.getString(R.string.seawar_ship_prop,
			MyUIUtility.wrapImage(R.drawable.icon_honor, fixWidth))));
	}
	
	private void appandLV(TextView txt, int resId, int level)
	{
		// Shows the label, a non-breaking space, and level + 1 in white, so an input of 0 appears
		// as level 1.
		txt.setText(UIUtility.fromHtml(UIUtility.getString(resId) + "&nbsp;" + MyUIUtility.wrapColor(UIUtility.getString(R.string.level_short, Integer.toString(level + 1)),
				R.color.text_white)));
	}

	@Override
	public void onStart()
	{
		super.onStart();
		int bossType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		// A missing or unknown boss type returns early, leaving every view as a previous start set
		// it.
		if (bossType == 0 || GlobalType.get(bossType) == null)
			return;
		
		int bossDtmHp = HandlerActivity.getAndRemoveIntExtra("hp", 0);
		int bossLevel = HandlerActivity.getAndRemoveIntExtra("boss", 0);
		int honor = HandlerActivity.getAndRemoveIntExtra("ho", 0);
		int honorLevel = HandlerActivity.getAndRemoveIntExtra("level", 0);
		int stone = HandlerActivity.getAndRemoveIntExtra("stone", 0);
		int crystal = HandlerActivity.getAndRemoveIntExtra("crystal", 0);
		
		int magicLV = WarriorInfo.getMagicLevel(bossLevel);
		int WarriorLV = WarriorInfo.getWarriorLevel(bossLevel);
		appandLV(bossLife, R.string.life, WarriorLV);
		appandLV(bossAttach, R.string.attack, magicLV);
		appandLV(playerLv, R.string.seawar_indi_title, honorLevel);
		
		// When the magic level is above zero, the level passed to WarriorInfo.create is recombined
		// from the warrior level and magicLV + 17; otherwise the raw boss level is used.
		int realBossLV = bossLevel;
		if (magicLV > 0)
		{
			realBossLV = WarriorInfo.getCombinedLevel(WarriorLV, magicLV + 17);
		}	
		
		WarriorInfo boss = WarriorInfo.create(bossType, realBossLV);
		// If no warrior info can be created, the progress, stat and honor views are not updated.
		if (boss == null)
			return;
		// Stone counts toward the HP cost for the current warrior level, and crystal toward the
		// magic cost for the current magic level.
		setProgressText(bossHpProg, bossHpprobar, stone, SeawarConfig.instance.getBossHPCostByLevel(WarriorLV));
		setProgressText(bossAthProg, bossAthprobar, crystal, SeawarConfig.instance.getMagicCostByLevel(magicLV));
		// A throwaway Warrior is built only to read its computed HP and attack.
		Warrior warriorBoss = new Warrior(0, boss, null);
		// A positive hp extra overrides the computed HP; attack is shown with one decimal place.
		bossHp.setText(bossDtmHp > 0 ? Integer.toString(bossDtmHp) : Integer.toString((int)warriorBoss.getHp()));
		bossAth.setText(String.format("%.1f", warriorBoss.getAttack()));
		
		// Cleared first because onStart runs on every show and addTableItem only appends.
		leftTable.removeAllViews();
		rightTable.removeAllViews();
		SeawarConfig.HonorLevel honorconf = SeawarConfig.instance.getHonorLevel(honorLevel);
		// With no config for this honor level, each bonus shows the effect of value 0, without the
		// plus sign.
		if (honorconf == null)
		{
			addTableItem(leftTable, ItemConfigs.instance.getName(GlobalType.tech_herohp.getId()), TechActivity.getTechEffectString(GlobalType.tech_herohp, 0));
			addTableItem(leftTable, ItemConfigs.instance.getName(GlobalType.tech_heroattack.getId()), TechActivity.getTechEffectString(GlobalType.tech_heroattack, 0));
			addTableItem(rightTable, ItemConfigs.instance.getName(GlobalType.tech_hp.getId()), TechActivity.getTechEffectString(GlobalType.tech_hp, 0));
			addTableItem(rightTable, UIUtility.getString(R.string.soldier_atk), TechActivity.getTechEffectString(GlobalType.tech_normalattack, 0));
		}
		else
		{
			addTableItem(leftTable, ItemConfigs.instance.getName(GlobalType.tech_herohp.getId()), "+" + TechActivity.getTechEffectString(GlobalType.tech_herohp, honorconf.techInfo.get(GlobalType.tech_herohp)));
			addTableItem(leftTable, ItemConfigs.instance.getName(GlobalType.tech_heroattack.getId()), "+" + TechActivity.getTechEffectString(GlobalType.tech_heroattack, honorconf.techInfo.get(GlobalType.tech_heroattack)));
			addTableItem(rightTable, ItemConfigs.instance.getName(GlobalType.tech_hp.getId()), "+" + TechActivity.getTechEffectString(GlobalType.tech_hp, honorconf.techInfo.get(GlobalType.tech_hp)));
			addTableItem(rightTable, UIUtility.getString(R.string.soldier_atk), "+" + TechActivity.getTechEffectString(GlobalType.tech_normalattack, honorconf.techInfo.get(GlobalType.tech_normalattack)));
		}
		// The bar aims at the next honor level's points; if there is no next level the maximum is
		// 0, so setProgressText shows only the count and a full bar.
		honorconf = SeawarConfig.instance.getHonorLevel(honorLevel + 1);
		if (honorconf != null)
			setProgressText(playerHonor, playerHonorprobar, honor, honorconf.HonorPoint);
		else
			setProgressText(playerHonor, playerHonorprobar, honor, 0);
		}
		
	/**
	 * Appends one row on a gray border with 2px top and bottom margins. The name cell has weight 1
	 * and takes the spare width; the content cell has weight 0 and is sized to its text.
	 */
	private void addTableItem(TableLayout table, String name, String content)
	{
		Context context = getContext();
		TableRow row = new TableRow(context);
		TableLayout.LayoutParams rowParam = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rowParam.setMargins(0, 2, 0, 2);
		row.setLayoutParams(rowParam);
		row.setBackgroundResource(R.drawable.gray_border);
		
		TextView nameView = new TextView(context);
		TableRow.LayoutParams params = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		nameView.setText(name);
		nameView.setTextAppearance(context, R.style.TextDarkBrown);
		row.addView(nameView, params);
		
		TextView conView = new TextView(context);
		TableRow.LayoutParams params1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
		params1.gravity = Gravity.CENTER_VERTICAL;
		conView.setText(content);
		conView.setTextAppearance(context, R.style.TextWhite);
		row.addView(conView, params1);
		table.addView(row);
	}
	
	/**
	 * Sets a "current/max" label and the secondary progress as a rounded percentage. Example: 37
	 * of 120 gives 30.8 + 0.5 = 31.3, cast to 31. Once current reaches max, only the count is
	 * shown and the bar is set to 100. This check also keeps a maxCount of 0 from reaching the
	 * division when current is 0 or more.
	 */
	private void setProgressText(TextView target, ProgressBar bar, int current, int maxCount)
	{
		if (current >= maxCount)
		{
			target.setText(Integer.toString(current));
			bar.setSecondaryProgress(100);
		}
		else
		{
			target.setText(current + "/" + maxCount);
			bar.setSecondaryProgress((int)(current * 100.0f / maxCount + 0.5f));
		}
	}
}
