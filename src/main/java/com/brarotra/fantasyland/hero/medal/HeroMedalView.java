/*
 * Shows a hero's medal and a row of three rune slots, and lets the player select either the medal
 * or one rune and act on it. The field runeType holds the selection, with 0 meaning the medal.
 * Each handler that changes it then calls refreshRuneGallery to re-mark the selected slot and
 * refreshButtonState to swap between the medal buttons and the rune buttons. A slot that is not
 * yet enabled is offered for enabling through a confirm dialog and a server request, while an
 * enabled one shows a detail toast built by generateRuneToast. The owner calls initUIData after
 * construction to set the medal icon and its click handling, and may call startAnimation for the
 * background.
 */
package com.brarotra.fantasyland.hero.medal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.RunesConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.RuneData;
import com.brarotra.fantasyland.data.RuneItemData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONObject;

public class HeroMedalView extends LinearLayout
{
	private Button upgradeButton;
	private Button resetButton;
	private Button enhanceButton;
	private Button medalResetButton;
	private Button medalUpButton;
	
	private TextView nameView;
	private ImageView medalIcon;
	
	/**
	 * Current selection: 0 selects the medal, and any other value is the rune type of the chosen
	 * slot; the upgrade, reset and enhance buttons pass it to their dialog.
	 */
	private int runeType;
	/**
	 * Filled in initiate from the three rune views in the layout; refreshRuneGallery fills them in
	 * the order of getAllRuneItemConfig.
	 */
	private RuneControl[] runeControls = new RuneControl[3];
	private final static int RuneCount = 3;
	
	/**
	 * Shared click handler for all three rune slots. A rune with no data for the current city is
	 * not enabled yet: if the hero level reaches the rune's open level, the enabling cost is shown
	 * and, with enough resources, a confirmed server request enables it; otherwise a toast names
	 * the rank required. An enabled rune becomes the selection at once.
	 */
	private OnClickListener runeItemClicked = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			RuneControl rc = (RuneControl)v;
			// A slot without gallery data has nothing to select.
			if (rc == null || rc.getData() == null)
				return;
			
			final int tempRuneType = rc.getData().runeType;
			RuneData data = DataManager.instance.getCurrentCityData().getRuneData(tempRuneType);
			if (data == null)
			{
				int curLV = DataManager.instance.getArmyData().getHeroLevel();
				int tarLV = RunesConfig.instance.getOpenLevel(tempRuneType);
				// Example: with open level 4, hero level 4 passes, while hero level 3 reaches the
				// toast, which shows level 5 because the shown level is the stored one plus 1.
				if (curLV >= tarLV)
				{
					int[] cost = RunesConfig.instance.getRuneEnableCost(tempRuneType);
					// With no configured cost the rune cannot be offered for enabling, so the
					// click does nothing.
					if (cost == null)
						return;
					
					StringBuilder strBuilder = new StringBuilder();
					strBuilder.append(UIUtility.getString(R.string.rune_enable_cost, MyUIUtility.wrapBrown2Color(RunesConfig.instance.getRuneItemConfig(tempRuneType).name), Reward.toTexts(Reward.convertIntsToRewards(cost))));
					strBuilder.append("<br/>");
					
					if (DataManager.instance.hasEnoughResource(cost))
					{
						strBuilder.append(UIUtility.getString(R.string.rune_enable_enough_res));
						DialogUtils.postConfirmDialog(UIUtility.fromHtml(strBuilder.toString()), new Runnable()
						{
							@Override
							public void run()
							{
								// The selection moves to the new rune only after the server
								// confirms, so a failed request leaves the selection and buttons
								// unchanged.
								MyAsyncHttpRequest.enableRune(tempRuneType, new MyAsyncHttpRequest.Callback()
								{
									@Override
									public void onSuccessResponse(JSONObject response)
									{
										runeType = tempRuneType;
										refreshRuneGallery();
										refreshButtonState();
									}
								}).progressStart();
							}
						});
					}
					else
					{
						strBuilder.append(UIUtility.getString(R.string.not_enough_resource));
						DialogUtils.postNotifyDialog(UIUtility.fromHtml(strBuilder.toString()));
					}
				}
				else
				{
					MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(R.string.rune_disable, MyUIUtility.wrapLightBrownColor(HeroRanksUtility.getRankName(tarLV)), MyUIUtility.wrapLightBrownColor(Integer.toString(tarLV + 1)))), true);
				}
				
				// Returning here keeps a rune that is not enabled from becoming the selection;
				// only the server callback above selects it.
				return;
			}
			
			runeType = tempRuneType;
			refreshRuneGallery();
			refreshButtonState();
			
			// When error data exists for the rune, a dialog receives both the stored and the error
			// data in place of the plain toast.
			RuneData error = DataManager.instance.getCurrentCityData().getRuneErrorData(runeType);
			if (error != null)
			{
				HandlerActivity.putExtra("old", data);
				HandlerActivity.putExtra("new", error);
				HandlerActivity.putExtra("type", 1);
				HandlerActivity.putExtra("error", true);
				HandlerActivity.showSafeDialog(410);
			}
			else
				showRuneToast(runeType);
		}
	};
	
	public HeroMedalView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	public HeroMedalView(Context context)
	{
		super(context);
		initiate(context);
	}
	
	/**
	 * Restarts both background animations; the second image is drawn at alpha 100 on the 0 to 255
	 * scale, so it stays partly transparent.
	 */
	public void startAnimation()
	{
		findViewById(R.id.rune_bk).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rune_anim));
		ImageView bk2 = (ImageView)findViewById(R.id.rune_bk2);
		bk2.setAlpha(100);
		bk2.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rune2_anim));
	}
	
	/**
	 * Must be called after construction, because the icon image depends on the hero type; clicking
	 * the icon switches the selection back to the medal.
	 */
	public void initUIData()
	{
		medalIcon.setImageResource(HeroRanksUtility.getMedalResID(DataManager.instance.getArmyData().getHeroType()));
		medalIcon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				runeType = 0;
				showMedalToast();
				refreshRuneGallery();
				refreshButtonState();
			}
		});
		refreshHeroMedalLV();
	}
	
	/**
	 * Inflates the layout into this view, wires every button, then draws the gallery and the
	 * button state. Those two refreshes come last because they use the buttons and the medal icon,
	 * which are assigned above them.
	 */
	private void initiate(Context context)
	{
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.heromedal_view, this);

		setOrientation(LinearLayout.VERTICAL);
		
		runeType = 0;
		
		findViewById(R.id.info_text).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtils.notifyDailog(UIUtility.getString(R.string.notify), UIUtility.getString(R.string.rune_help));
			}
		});

		medalResetButton = (Button)findViewById(R.id.reset_button);
		medalResetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Builds the returned share as a whole percent; for example, a return of 0.5
				// becomes "50%", and the int cast drops any fraction of a percent.
				String ret = new StringBuilder().append((int)(ParamsConfig.medal_reset_return * 100)).append("%").toString();
				Reward red = new Reward(GlobalType.mojo.getId(), ParamsConfig.medal_reset_cost);
				String content = UIUtility.getString(R.string.hero_medal_reset, MyUIUtility.wrapLightBrownColor(Reward.toTexts(new Reward[]{red})), MyUIUtility.wrapLightBrownColor(ret));
				DialogUtils.postConfirmDialog(content, new Runnable()
				{
					@Override
					public void run()
					{
						// Confirming without enough mojo opens the purchase flow instead of
						// sending the reset request.
						if (!DataManager.instance.isAffordable(ParamsConfig.medal_reset_cost))
							PurchaseDialogHelper.purchase(ParamsConfig.medal_reset_cost, null, null);
						else
						{
       						MyAsyncHttpRequest.resetHeroMedal(new MyAsyncHttpRequest.Callback()
       						{
								@Override
								public void onSuccessResponse(JSONObject response)
								{
									// On success the resources returned under "rew" are shown, the
									// spend and hero-change events are posted, and the level label
									// is redrawn.
									DialogUtils.postNotifyDialog(UIUtility.getString(R.string.medal_reset_success), UIUtility.getString(R.string.resource_return, Reward.toTexts(Reward.getRewards(response, "rew"))));
									
									EventManager.instance.postEvent(EventType.SpendMojo);
									
									EventManager.instance.postEvent(new HeroDataChangeEvent());
									refreshHeroMedalLV();
								}
							}).progressStart();
						}
					}
				});
			}
		});
		
		medalUpButton = (Button)findViewById(R.id.next_btn);
		medalUpButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The dialog gets a callback that redraws the level label after the medal upgrade
				// succeeds.
				HandlerActivity.putExtra("success", new Runnable()
				{
					@Override
					public void run()
					{
						refreshHeroMedalLV();
					}
				});
				HandlerActivity.showSafeDialog(408);
			}
		});
		
		nameView = (TextView)findViewById(R.id.name_text);
		medalIcon = (ImageView)findViewById(R.id.medal_icon);
		
		upgradeButton = (Button)findViewById(R.id.item4);
		upgradeButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Upgrade, reset and enhance open the same dialog with the selected rune; the type
				// extra 1, 2 or 3 tells it which action to take.
				HandlerActivity.putExtra("target", runeType);
				HandlerActivity.putExtra("type", 1);
				HandlerActivity.showSafeDialog(409);
			}
		});
		
		resetButton = (Button)findViewById(R.id.item1);
		resetButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				HandlerActivity.putExtra("target", runeType);
				HandlerActivity.putExtra("type", 2);
				HandlerActivity.showSafeDialog(409);
			}
		});
		
		enhanceButton = (Button)findViewById(R.id.item2);
		enhanceButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Once the rune already holds the configured maximum number of items, a toast is
				// shown instead of the dialog; a missing rune does nothing.
				RuneData ru = DataManager.instance.getCurrentCityData().getRuneData(runeType);
				if (ru != null)
				{
					if (ru.getItemCount() >= RunesConfig.instance.getRuneMaxItemCount())
						MyUIUtility.showToast(UIUtility.getString(R.string.rune_enhance_max), true);
					else
					{
						HandlerActivity.putExtra("target", runeType);
						HandlerActivity.putExtra("type", 3);
						HandlerActivity.showSafeDialog(409);
					}
				}
			}
		});

		runeControls[0] = (RuneControl)findViewById(R.id.rune0);
		runeControls[1] = (RuneControl)findViewById(R.id.rune1);
		runeControls[2] = (RuneControl)findViewById(R.id.rune2);
		for (int j = 0; j < runeControls.length; j++)
			runeControls[j].setOnClickListener(runeItemClicked);
		
		refreshRuneGallery();
		refreshButtonState();
	}
	
	/**
	 * Rebuilds each slot's data from the rune configs in order and marks the slot whose rune type
	 * equals runeType. Config i goes to control i, so the list must not hold more than three
	 * configs.
	 */
	private void refreshRuneGallery()
	{
		LinkedList<RunesConfig.RuneItemConfig> all = RunesConfig.instance.getAllRuneItemConfig();
		for (int i = 0; i < all.size(); ++i)
		{
			RuneGalleryItem data = new RuneGalleryItem();
			data.config = all.get(i);
			data.selected = (data.config.runeType == runeType);
			runeControls[i].setData(data);
		}
	}

	/**
	 * Writes the medal name and level, showing the level one higher than stored; for example,
	 * stored level 0 reads as level 1.
	 */
	private void refreshHeroMedalLV()
	{
		GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
		int medalLevel = DataManager.instance.getArmyData().getHeroMedalLevel();
		nameView.setText(new StringBuilder().append(UIUtility.getString(HeroRanksUtility.getMedalName(heroType))).append("  ").append(UIUtility.getString(R.string.level_short, Integer.toString(medalLevel + 1))).toString());
	}
	
	/**
	 * With the medal selected, the rune buttons are hidden and the medal buttons shown. Medal
	 * reset is enabled only above stored level 0. The reset button is made INVISIBLE rather than
	 * GONE, so it keeps its space in the layout. With a rune selected the opposite set is shown
	 * and the icon loses its highlight.
	 */
	private void refreshButtonState()
	{
		if (runeType == 0)
		{
			upgradeButton.setVisibility(View.GONE);
			resetButton.setVisibility(View.INVISIBLE);
			enhanceButton.setVisibility(View.GONE);
			
			medalResetButton.setVisibility(View.VISIBLE);
			medalResetButton.setEnabled(DataManager.instance.getArmyData().getHeroMedalLevel() > 0);
			medalUpButton.setVisibility(View.VISIBLE);
			medalIcon.setBackgroundResource(R.drawable.sg);
		}
		else
		{
			upgradeButton.setVisibility(View.VISIBLE);
			resetButton.setVisibility(View.VISIBLE);
			enhanceButton.setVisibility(View.VISIBLE);

			medalResetButton.setVisibility(View.GONE);
			medalUpButton.setVisibility(View.GONE);
			medalIcon.setBackgroundResource(0);
		}
	}
	
	/**
	 * The toast holds the medal title and level, its description, and one line per ability
	 * configured for this hero type at the current medal level; with no abilities only the
	 * description appears.
	 */
	private void showMedalToast()
	{
		GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
		int medalLevel = DataManager.instance.getArmyData().getHeroMedalLevel();		
		
		String title = new StringBuilder().append(UIUtility.getString(HeroRanksUtility.getMedalName(heroType))).append(MyUIUtility.wrapBrown2Color(UIUtility.getString(R.string.level_short, Integer.toString(medalLevel + 1)))).toString();
		StringBuilder strBuilder = new StringBuilder();

		strBuilder.append(UIUtility.getString(HeroRanksUtility.getMedalDescription(heroType)));
		Ability[] medalAbilies = BattleConfigManager.instance.getMedalAbility(heroType.getId(), medalLevel);
		if (medalAbilies != null)
		{
			for (int i = 0; i < medalAbilies.length; ++i)
			{
				strBuilder.append("<br/>");
				HeroItemConfig.getAbilityInfo(strBuilder, medalAbilies[i], true);
			}
		}
		
		RuneToast toast = new RuneToast(getContext());
		toast.setToastData(title, strBuilder.toString());
		MyUIUtility.showToast(toast, true, 0.01f, false);
	}
	
	/**
	 * No toast is shown for a rune that is missing or holds no items.
	 */
	private void showRuneToast(final int runeType)
	{
		RuneData rune = DataManager.instance.getCurrentCityData().getRuneData(runeType);
		if (rune == null || rune.getItemCount() <= 0)
			return;
		
		RuneToast toast = new RuneToast(getContext());
		toast.setToastData(RunesConfig.instance.getRuneItemConfig(rune.getRuneTypeId()).name, generateRuneToast(rune));
		MyUIUtility.showToast(toast, true, 0.01f, false);
	}
	
	/**
	 * Returns null for a missing rune; otherwise resolves its config and passes it to the overload
	 * below.
	 */
	private static String generateRuneToast(RuneData rune)
	{
		if (rune == null)
			return null;
		
		RunesConfig.RuneItemConfig config = RunesConfig.instance.getRuneItemConfig(rune.getRuneTypeId());
		return generateRuneToast(config, rune.getRuneItems());
	}
	
	/**
	 * Builds HTML: the description, then one line per item whose tech config exists (name, level
	 * plus one, effect), then one locked line for each remaining slot up to the maximum. Example:
	 * with a maximum of 3 and one item, the text holds the description, that item and two locked
	 * lines.
	 */
	private static String generateRuneToast(RunesConfig.RuneItemConfig itemConfig, LinkedList<RuneItemData> items)
	{		
		StringBuilder strBuilder = new StringBuilder();	
		strBuilder.append(itemConfig.description);
		strBuilder.append("<br/>");

		for (int i = 0; i < items.size(); ++i)
		{
			RuneItemData temp = items.get(i);
			int techId = temp.getTechTypeId();
			ItemConfig techConfig = ItemConfigs.instance.getItemConfig(techId);
			if (techConfig != null)
			{
				strBuilder.append(techConfig.getName());
				strBuilder.append(MyUIUtility.wrapBrown2Color(UIUtility.getString(R.string.level_short, Integer.toString(temp.getLevel() + 1))));
				strBuilder.append("&nbsp;");
				strBuilder.append("&nbsp;");
				strBuilder.append(MyUIUtility.wrapDarkGreenColor(TechActivity.getTechEffectString(techId, temp.getTechValue())));
				// Every item except the last is followed by a break; each locked line below adds
				// its own break before it.
				if (i != items.size() - 1)
					strBuilder.append("<br/>");
			}
		}
		
		for (int i = items.size(); i < RunesConfig.instance.getRuneMaxItemCount(); ++i)
		{
			strBuilder.append("<br/>");
			strBuilder.append(MyUIUtility.wrapBrown2Color(UIUtility.getString(R.string.rune_prop_locked)));
		}
		
		return strBuilder.toString();
	}
	
	/**
	 * Data bound to one rune slot: its config and whether it is the current selection.
	 */
	public static class RuneGalleryItem
	{
		public RunesConfig.RuneItemConfig config;
		public boolean selected;
	}
	
	/**
	 * Toast body used for both medal and rune details, with a title and a content text on its own
	 * background.
	 */
	private static class RuneToast extends LinearLayout
	{
		public RuneToast(Context context)
		{
			super(context);
			
			initiate(context);
		}
		
		private TextView title;
		private TextView content;
		
		private void initiate(Context context)
		{
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.rune_toast, this);
			setBackgroundResource(R.drawable.warrior_toast_bk);
			setOrientation(VERTICAL);

			title = (TextView)findViewById(R.id.title);	
			content = (TextView)findViewById(R.id.content);
		}
		
		/**
		 * Both strings are parsed as HTML, so callers can pass color wrappers and break tags.
		 */
		public void setToastData(String tit, String con)
		{
			title.setText(UIUtility.fromHtml(tit));
			content.setText(UIUtility.fromHtml(con));
		}
	}
}
