/*
 * Celebrates a level-up. prepare(newLevel) fills the headline, an optional reward panel taken from
 * the "rew" extra, and a list of what the new level unlocks, then saves the same text as a Letter
 * in local storage. Starting the dialog posts a delayed UI command that creates a light effect and
 * plays a sound. Stopping or dismissing it posts another command that deletes the effect and may
 * queue a follow-up dialog. Subclasses can change the banner, light, title, unlock list and the
 * protect-level check through the protected members.
 */
package com.brarotra.fantasyland.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ArenaConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.BoardSimpleItemsAdapter;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.LightEffectForSytemUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

public class LevelUpDialog extends CloseButtonDialog
{
	/**
	 * Delay passed with the removal command in removeLight.
	 */
	public final static float lightDelay = 0.2f;

	private LightEffectForSytemUI lightEffect;
	private ListView list;
	private TextView conText;
	/**
	 * When false, removeLight never queues the follow-up dialog.
	 */
	protected boolean checkProtectLevel = true;

	private RewardItemLayout rewardPanel;
	private BoardSimpleItemsAdapter adapter;

	public LevelUpDialog(HandlerActivity context)
	{
		super(context, R.style.DialogNoBKLight, R.layout.levelup);
		conText = (TextView)findViewById(R.id.con_text);
		list = (ListView)findViewById(R.id.list);
		rewardPanel = (RewardItemLayout)findViewById(R.id.rewards_panel);

		adapter = new BoardSimpleItemsAdapter(getContext());
		list.setAdapter(adapter);

		// Dismissal and onStop both call removeLight. The null check inside the posted command
		// means that once one removal has deleted the effect, a later one does nothing.
		setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				removeLight();
			}
		});
	}

	@Override
	protected void onStart()
	{
		// Posted with a 0.1 delay. The effect is created only if none exists, but the sound plays
		// on every start.
		addLight();
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		removeLight();

		// Force to download resources
		ResourceManager.instance.tryToDownloadMoreResource(DataManager.instance.getMainCityLevel());
		super.onStop();
	}

	/**
	 * Content is filled only here, not in onStart. newLevel is zero-based: getTitle shows newLevel
	 * + 1, so 4 appears as "5".
	 */
	public void prepare(int newLevel)
	{
		showBanner(getBannerResId());
		conText.setText(UIUtility.fromHtml(getTitle(newLevel)));

		// getAndRemoveExtra consumes the rewards, so a second prepare without a new extra hides
		// the panel.
		Reward[] LVUPRewards = (Reward[])HandlerActivity.getAndRemoveExtra("rew");
		if (LVUPRewards != null && LVUPRewards.length > 0)
		{
			rewardPanel.setVisibility(View.VISIBLE);
			rewardPanel.show(LVUPRewards);
		}
		else
			rewardPanel.setVisibility(View.GONE);

		IconTextData[] data = getLevelUpData(newLevel);
		adapter.setData(data);
		adapter.notifyDataSetChanged();

		// Save to local storage
		Letter letter = new Letter();
		// Takes the text after fromHtml has rendered it, so the letter title holds the displayed
		// text rather than the markup. Outside the main city (cityIndex not 0) a side-city suffix
		// is added.
		String contents = conText.getText().toString();
		int cityIndex = DataManager.instance.getCityIndex();
		if (cityIndex != 0)
			contents += " (" + UIUtility.getString(R.string.side_city) + ")";

		letter.setTitle(contents);
		if (data != null)
		{
			// Joins the item texts with "<br/>" after each one; two items A and B give
			// "A<br/>B<br/>". The check for null covers overrides of getLevelUpData, since this
			// class's version always returns an array.
			StringBuilder sb = new StringBuilder();
			for (IconTextData item : data)
			{
				sb.append(item.text);
				sb.append("<br/>");
			}
			letter.setContent(sb.toString());
		}

		LocalStorages.instance.addLetter(letter);
	}

	protected int getBannerResId()
	{
		return R.drawable.banner_con;
	}

	protected int getLightResId()
	{
		return R.drawable.levelup;
	}

	protected String getTitle(int newLevel)
	{
		return UIUtility.getString(R.string.con_levelup, "" + (newLevel + 1));
	}

	protected IconTextData[] getLevelUpData(int newLevel)
	{
		ArrayList<IconTextData> itemList = new ArrayList<IconTextData>();

		int cityIndex = DataManager.instance.getCityIndex();		
		// Feature unlocks such as casino, auto arena and help defence/attack are listed only in
		// the main city. The instance unlock below applies in any city.
		if (cityIndex == 0)
		{
			if (newLevel == ParamsConfig.gamble_open_level)
			{
				IconTextData item = new IconTextData(R.drawable.gamble_tab_ship, UIUtility.getString(R.string.casino_open));
				item.text = MyUIUtility.wrapLightBrownColor(item.text);
				itemList.add(item);				
			}
			
			if (newLevel == ParamsConfig.auto_arena_level)
			{
				IconTextData item = new IconTextData(R.drawable.button_automatic, UIUtility.getString(R.string.auto_arena_open));
				item.text = MyUIUtility.wrapLightBrownColor(item.text);
				itemList.add(item);
			}
			
			if (newLevel == ParamsConfig.help_defence_open_level)
			{
				IconTextData item = new IconTextData(R.drawable.tab_helpdefence, UIUtility.getString(R.string.help_defence_open));
				item.text = MyUIUtility.wrapLightBrownColor(item.text);
				itemList.add(item);
			}
			
			if (newLevel == ParamsConfig.help_attack_open_level)
			{
				IconTextData item = new IconTextData(R.drawable.tab_helpattack, UIUtility.getString(R.string.help_attack_open));
				item.text = MyUIUtility.wrapLightBrownColor(item.text);
				itemList.add(item);
			}
			
			if (newLevel == ParamsConfig.ins_prot_openlv)
			{
				IconTextData item = new IconTextData(R.drawable.user_iconboss,
						UIUtility.getString(R.string.instance_open,	MyUIUtility.wrapBlueColor(UIUtility.getString(R.string.altas3_adven_h3))));
				item.text = MyUIUtility.wrapLightBrownColor(item.text);
				itemList.add(item);
			}
		}

		if (newLevel == ParamsConfig.instance_open_level)
		{
			IconTextData item = new IconTextData(R.drawable.user_iconboss,
					UIUtility.getString(R.string.instance_open, MyUIUtility.wrapBlueColor(UIUtility.getString(R.string.altas3_adven_h1))));
			item.text = MyUIUtility.wrapLightBrownColor(item.text);
			itemList.add(item);
		}

		// Three separate passes over the same buildings group the entries by kind (new, upgrade,
		// more quantity) instead of by building. Each kind gets its own text colour.
		GlobalType[] buildings = GlobalType.getCategory(GlobalType.Category.building);

		// New buildings
		for (GlobalType building : buildings)
		{
			ItemConfig config = ItemConfigs.instance.getItemConfig(building);
			if (config != null && newLevel == config.getUnlockLevel(cityIndex))
			{
				IconTextData item = IconTextData.createUnlockBuildingData(config);
				item.text = MyUIUtility.wrapColor(item.text, R.color.text_dark_green);
				itemList.add(item);
			}
		}

		// Upgrade unlocked
		for (GlobalType building : buildings)
		{
			ItemConfig config = ItemConfigs.instance.getItemConfig(building);
			if (config != null && config.isUpgradeUnlockedAtLevel(cityIndex, newLevel))
			{
				IconTextData item = IconTextData.createUpgradeUnlockData(config);
				item.text = MyUIUtility.wrapColor(item.text, R.color.text_purple);
				itemList.add(item);
			}
		}

		// More quantity unlocked
		for (GlobalType building : buildings)
		{
			// Decoration buildings are skipped only in the quantity pass.
			if (ItemConfigs.instance.isDecorationBuilding(building))
				continue;

			ItemConfig config = ItemConfigs.instance.getItemConfig(building);
			if (config != null && config.isMoreQuantityAtLevel(cityIndex, newLevel))
			{
				IconTextData item = IconTextData.createMoreQuantityData(config);
				item.text = MyUIUtility.wrapColor(item.text, R.color.text_dark_brown);
				itemList.add(item);
			}
		}
		
		// Castle skill enhanced
		itemList.add(IconTextData.createCastleEnhanceData());
		
		// Arena refresh count increased
		int refresh_count =  ArenaConfig.instance.getArenaRefreshCountByLevel(newLevel) - ArenaConfig.instance.getArenaRefreshCountByLevel(newLevel - 1);
		if (refresh_count > 0)
		{
			IconTextData item = new IconTextData(R.drawable.tab_arena, UIUtility.getString(R.string.arean_refresh_increase, Integer.toString(refresh_count)));
			item.text = MyUIUtility.wrapColor(item.text, R.color.text_dark_brown);
			itemList.add(item);
		}

		IconTextData[] ret = new IconTextData[itemList.size()];
		itemList.toArray(ret);
		return ret;
	}

	private void addLight()
	{
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run()
			{
				if (lightEffect == null)
					lightEffect = new LightEffectForSytemUI(getLightResId());

				EventManager.instance.postEvent(new SoundEffectEvent(R.raw.levelup));
			}

		}, 0.1f);
	}

	private void removeLight()
	{
		// The follow-up dialog is checked against DataManager's current level and main-city state
		// at the time the command runs, not against the newLevel given to prepare.
		EventManager.instance.postEvent(new UICommandEvent()
		{
			@Override
			public void run()
			{
				if (lightEffect != null)
				{
					lightEffect.delete();
					lightEffect = null;

					if (checkProtectLevel && DataManager.instance.isInMainCity()
							&& DataManager.instance.getLevel() == ParamsConfig.protect_level)
						HandlerActivity.postShowDialog(321);
				}
			}
		}, lightDelay);
	}
}
