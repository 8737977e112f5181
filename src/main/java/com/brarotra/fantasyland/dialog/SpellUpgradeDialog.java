/*
 * Shows what raising a hero spell by one level costs and changes, then sends the upgrade to the
 * server. onStart reads the spell from HandlerActivity extras and fills the view through
 * setLevelText, setDataText and setItemView. setItemView and showHeroRankData clear the shared
 * isAbleUpgrade flag when a requirement fails, and the confirm button is enabled only if the flag
 * is still set once setup ends. A click pushes pending hero equipment data, requests the upgrade
 * and closes the dialog; the success callback runs later, when the response arrives. onStop clears
 * HeroItemTradeControl.DialogShowing.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroSpellConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.configs.war.misc.SpellMisc;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class SpellUpgradeDialog extends CloseButtonDialog
{
	private View herorank_row;
	private TextView rank_level;
	
	private TextView stone_count;
	private TextView material_count;
	private TextView data_text;
	private ImageView stone_image;
	private ImageView material_image;
	private Button confirm_button;
	
	/**
	 * Reset to true on each onStart, then cleared by any failed cost or hero-level check. It is
	 * read only once, after all views are filled, to decide whether the confirm button works.
	 */
	private boolean isAbleUpgrade;

	public SpellUpgradeDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_skillupgrade);
		
		stone_count = (TextView)findViewById(R.id.stone_count);
		material_count = (TextView)findViewById(R.id.material_count);
		data_text = (TextView)findViewById(R.id.data_text);
		stone_image = (ImageView)findViewById(R.id.stone_image);
		material_image = (ImageView)findViewById(R.id.material_image);
		confirm_button = (Button)findViewById(R.id.confirm_button);
		confirm_button.setText(R.string.altas3_building_update);
		setContentWidthRate(0.5F);
		
		herorank_row = findViewById(R.id.herorank_row);
		rank_level = (TextView)findViewById(R.id.rank_level);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		MyUIUtility.cancelToast();
		// Type, level and callback are removed from the extras as they are read, while the key is
		// only read and stays. A missing level defaults to 1.
		final int spellType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		final int spellLevel = HandlerActivity.getAndRemoveIntExtra("level", 1);
		final long spellKey = HandlerActivity.getLongExtra("key", 0);
		final Runnable callback = (Runnable)HandlerActivity.getAndRemoveExtra("success");
		// A type that is not a skill closes the dialog at once, without filling any views.
		if (!GlobalType.isSkill(spellType))
			cancel();
		else
		{
			// This must come before setDataText and setItemView, because they can only clear the
			// flag, never set it.
			isAbleUpgrade = true;
			final SpellMisc spellMisc = (SpellMisc)ItemMiscConfigManager.instance.getHeroConfig(spellType);
			// The level-up entry supplies the stone and material counts required at the current
			// level.
			final SpellMisc.LevelUpItem upItem = spellMisc.getLevelUpItem(spellLevel);
			showTitle(ItemConfigs.instance.getName(spellType));
			setLevelText(spellLevel);
			setDataText(spellType, spellLevel);
			// Stones are checked against the player's stone total. The material is always the
			// PropHeroItem5 prop, checked against its owned count.
			setItemView(GlobalType.stone.getId(), upItem.stone, DataManager.instance.getStone(), stone_image, stone_count);
			final int propID = GlobalType.PropHeroItem5.getId();
			setItemView(propID, upItem.material, DataManager.instance.getFianceData().getPropCountByItemType(propID), material_image, material_count);
			if (!isAbleUpgrade)
			{
				confirm_button.setEnabled(false);
				confirm_button.setOnClickListener(null);
			}
			else
			{
				confirm_button.setEnabled(true);
				confirm_button.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Unsaved equipment changes are committed, with no callback, before the
						// upgrade request is issued.
						if (HeroItemHelper.instance.hasDirtyData())
							HeroItemHelper.instance.commitEquipDataToServer(null);
						MyAsyncHttpRequest.upgradeSpell(spellKey, spellType, HeroItemHelper.instance.getCityData().getCityKey(), new MyAsyncHttpRequest.Callback()
				        {
				            @Override
				            public void onSuccessResponse(JSONObject response)
				            {
				            	if (callback != null)
				                    callback.run();
				            }
				        }).progressStart();
						// The dialog closes as soon as the request starts and does not wait for
						// the response.
						cancel();
					}
				});
			}
		}
	}
	
	/**
	 * Shows the current level in item0 and the level after the upgrade in item1.
	 */
	private void setLevelText(int spellLevel)
	{
		TextView lv1 = (TextView)findViewById(R.id.item0);
		lv1.setText(Integer.toString(spellLevel));
		TextView lv11 = (TextView)findViewById(R.id.item1);
		lv11.setText(Integer.toString(spellLevel + 1));
	}
	
	/**
	 * Picks the layout by spell kind. The common, banHero and orc_rage kinds fill a title plus old
	 * and new value views in row2. The call, hpForWeak, sparda_heart and witch_voilence kinds
	 * write into data_text and show row1 instead. Old values use index spellLevel - 1 and new ones
	 * spellLevel, so at level 3 common shows getCommonPower(2) and then getCommonPower(3).
	 */
	private void setDataText(int spellType, int spellLevel)
	{
		final HeroSpellConfig spellConfig = (HeroSpellConfig)WarConfigsManager.instance.getHeroItemConfig(spellType);
		TextView oldV = (TextView)findViewById(R.id.item2);
		TextView newV = (TextView)findViewById(R.id.item3);
		TextView title = (TextView)findViewById(R.id.item4);
		final View row1 = findViewById(R.id.item5);
		final View row2 = findViewById(R.id.item6);
		boolean row1Visible = false;
		// The rank row is hidden by default and shown again only by showHeroRankData in the
		// race-specific cases.
		herorank_row.setVisibility(View.GONE);
		switch (spellConfig.getSpellType())
		{
		case common:
			title.setText(R.string.normalskill_upgrade);
			oldV.setText(String.valueOf(spellConfig.getCommonPower(spellLevel - 1)));
			newV.setText(String.valueOf(spellConfig.getCommonPower(spellLevel)));
			break;
		case call:
			data_text.setText(R.string.callskill_upgrade);
			row1Visible = true;
			break;
		case hpForWeak:
			final int[] old_value = spellConfig.getHpRorWeak(spellLevel - 1);
			final int[] new_value = spellConfig.getHpRorWeak(spellLevel);
			final String dataAdd1_Str = MyUIUtility.fontDarkPurpleColor() + String.valueOf(old_value[0]) + "&rarr;" + String.valueOf(new_value[0]) + "</font>";
			// The second colour tag is left open here and closed by the </font> appended after the
			// template is formatted.
			final String dataAdd2_Str = MyUIUtility.fontDarkPurpleColor() + String.valueOf(old_value[1]) + "&rarr;" + String.valueOf(new_value[1]);
			String dataString = UIUtility.getString(R.string.hpforweak_upgrade, dataAdd1_Str, dataAdd2_Str) + "</font>";
			data_text.setText(UIUtility.fromHtml(dataString));
			row1Visible = true;
			break;
		case banHero:
			title.setText(R.string.banskill_upgrade);
			oldV.setText(String.valueOf(spellConfig.getBanTime(spellLevel - 1)));
			newV.setText(String.valueOf(spellConfig.getBanTime(spellLevel)));
			break;
		case orc_rage:
			showHeroRankData(R.drawable.medal_orc, spellLevel);
			title.setText(R.string.orc_uniquespell_upgrade);
			oldV.setText(String.valueOf(spellConfig.getOrcRageData(spellLevel - 1)));
			newV.setText(String.valueOf(spellConfig.getOrcRageData(spellLevel)));
			break;
		case sparda_heart:
			showHeroRankData(R.drawable.medal_human, spellLevel);
			herorank_row.setVisibility(View.VISIBLE);
			final float[] oldSpartaHeartData = spellConfig.getSpartaHeartData(spellLevel - 1);
			final float[] newSpartaHeartData = spellConfig.getSpartaHeartData(spellLevel);
			String spartadataAdd1_Str = MyUIUtility.fontDarkPurpleColor() + MyUIUtility.convertFloatToPercent(oldSpartaHeartData[0]) + "&rarr;" + MyUIUtility.convertFloatToPercent(newSpartaHeartData[0]) + "</font>";
			String spartadataAdd2_Str = MyUIUtility.fontDarkPurpleColor() + MyUIUtility.convertFloatToPercent(oldSpartaHeartData[1]) + "&rarr;" + MyUIUtility.convertFloatToPercent(newSpartaHeartData[1]);
			String spartadataString = UIUtility.getString(R.string.human_uniquespell_upgrade, spartadataAdd1_Str, spartadataAdd2_Str) + "</font>";
			data_text.setText(UIUtility.fromHtml(spartadataString));
			row1Visible = true;
			break;
		case witch_voilence:
			showHeroRankData(R.drawable.medal_witch, spellLevel);
			herorank_row.setVisibility(View.VISIBLE);
			final float[] old_witchdata = spellConfig.getWitchVoilence(spellLevel - 1);
			final float[] new_witchdata = spellConfig.getWitchVoilence(spellLevel);
			final String witchDataAdd1_Str = MyUIUtility.fontDarkPurpleColor() + String.valueOf(old_witchdata[0]) + "&rarr;" + String.valueOf(new_witchdata[0]) + "</font>";
			final String witchDataAdd2_Str = MyUIUtility.fontDarkPurpleColor() + MyUIUtility.convertFloatToPercent(old_witchdata[1]) + "&rarr;" + MyUIUtility.convertFloatToPercent(new_witchdata[1]);
			String witchData = UIUtility.getString(R.string.witch_uniquespell_upgrade, witchDataAdd1_Str, witchDataAdd2_Str) + "</font>";
			data_text.setText(UIUtility.fromHtml(witchData));
			row1Visible = true;
			break;
		// Other kinds leave row1Visible false, so row2 shows with its title and value views not
		// set here.
		default:
			break;
		}
		if (row1Visible)
		{
			row1.setVisibility(View.VISIBLE);
			row2.setVisibility(View.GONE);
		}
		else
		{
			row1.setVisibility(View.GONE);
			row2.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Requires a hero level of the spell level plus ParamsConfig.hero_unspell_lv, and displays
	 * that requirement plus one. For example, level 2 with an offset of 10 needs hero level 12 and
	 * shows ":13". The text is red and the upgrade is blocked when the hero level is below the
	 * requirement, green otherwise.
	 */
	private void showHeroRankData(int resID, int nextLevel)
	{
		herorank_row.setVisibility(View.VISIBLE);
		final int requiredLevel = nextLevel + ParamsConfig.hero_unspell_lv;
		if (HeroItemHelper.instance.getArmyData().getHeroLevel() < requiredLevel)
		{
			rank_level.setText(UIUtility.fromHtml(MyUIUtility.wrapDarkRedColor(String.valueOf("&nbsp;:" + (requiredLevel + 1)))));
			isAbleUpgrade = false;
		}
		else
			rank_level.setText(UIUtility.fromHtml(MyUIUtility.wrapGreenColor(String.valueOf("&nbsp;:" + (requiredLevel + 1)))));
	}
	
	/**
	 * Labels the item as "name X count" and compares owned against needed. Equal counts pass, so
	 * needing 5 and owning 5 gives brown text. Owning fewer gives dark red and blocks the upgrade.
	 */
	private void setItemView(int itemID, int needCount, int ownCount, ImageView imageView, TextView textView)
	{
		imageView.setImageBitmap(RewardItemLayout.getImage(itemID));
		final String content = ItemConfigs.getNameByTypeId(itemID);
		textView.setText(UIUtility.fromHtml(content) + " X " + needCount);
		if (ownCount >= needCount)
			textView.setTextColor(UIUtility.getColor(R.color.text_dark_brown));
		else
		{
			textView.setTextColor(UIUtility.getColor(R.color.text_dark_red));
			isAbleUpgrade = false;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Resets a static flag shared with HeroItemTradeControl every time this dialog stops.
		HeroItemTradeControl.DialogShowing = false;
	}
}
