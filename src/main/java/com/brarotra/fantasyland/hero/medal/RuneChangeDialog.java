/*
 * Lets the player upgrade, reset or enhance one rune of the current city. prepare() reads the rune
 * type and the operation from HandlerActivity extras, fills the diff list from the rune's items,
 * and computes the cost. The confirm button checks resources, builds a comma-separated list of
 * locked item tech ids, and sends the matching async request. On success the callbacks re-read or
 * merge the rune data, refresh the list and the cost, and pass old and new data to dialog 410 when
 * the response carries a matching r_result. The UI state kept on the shared RuneItemData objects
 * (Unlock, Lock, AutoLock, CannotLock, Hide) drives both the lock counts and the cost.
 */
package com.brarotra.fantasyland.hero.medal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.RunesConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.RuneData;
import com.brarotra.fantasyland.data.RuneItemData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

import org.json.JSONObject;

public class RuneChangeDialog extends CloseButtonDialog
{
	/**
	 * Operation codes read from the "type" extra; prepare falls back to rune_upgrade when the
	 * extra is absent.
	 */
	public static final int rune_upgrade = 1;
	public static final int rune_reset = 2;
	public static final int rune_enhance = 3;
	/**
	 * Every locked id is followed by this separator, so two locks give "12,15," with a trailing
	 * comma, and no locks give an empty string.
	 */
	private static final String Delimiter = ",";

	private ImageView runeIcon;
	private TextView runeDes;
	private PriceLayout pricelayout;
	private TextView herolevel;
	private RuneDiffControl runeDiffList;
	private TextView opeTip;
	private Button confirmButton;
	private TextView freeLeftText;

	private int runeType;
	private int operationType;
	private RuneData currentRune;
	/**
	 * Set only by refreshCost: true when the config returns no cost, which lets the confirm button
	 * skip the resource check.
	 */
	private boolean free;

	public RuneChangeDialog(HandlerActivity context)
	{
		super(context, R.layout.hero_rune_dialog);
		runeIcon = (ImageView) findViewById(R.id.icon);
		runeDes = (TextView) findViewById(R.id.info_text);
		pricelayout = (PriceLayout) findViewById(R.id.price_panel);
		herolevel = (TextView) findViewById(R.id.name);
		runeDiffList = (RuneDiffControl) findViewById(R.id.data_list);
		opeTip = (TextView) findViewById(R.id.info);
		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!free)
					if (!pricelayout.isEnoughResource())
					{
						MyUIUtility.showToast(UIUtility.getString(R.string.not_enough_resource), true);
						return;
					}

				// Enhance returns before the lock list is built and sends only the rune type.
				if (operationType == rune_enhance)
				{
					int c = currentRune.getItemCount();
					if (c >= RunesConfig.instance.getRuneMaxItemCount())
					{
						MyUIUtility.showToast(UIUtility.getString(R.string.rune_enhance_max), true);
					} else
					{
						// The required level is looked up by the current item count c, so it is
						// the requirement for the next slot.
						int targetLV = RunesConfig.instance.getEnhanceLevel(runeType, c);
						int curretLV = DataManager.instance.getArmyData().getHeroLevel();
						if (curretLV < targetLV)
						{
							// The message shows the rank name for targetLV and the number targetLV
							// + 1.
							MyUIUtility.showToast(UIUtility.fromHtml(UIUtility.getString(R.string.rune_enh_disable, MyUIUtility.wrapLightBrownColor(HeroRanksUtility.getRankName(targetLV)),
									MyUIUtility.wrapLightBrownColor(Integer.toString(targetLV + 1)))), true);
							return;
						}

						MyAsyncHttpRequest.enhanceRune(runeType, new MyAsyncHttpRequest.Callback()
						{
							@Override
							public void onSuccessResponse(JSONObject response)
							{
								// The rune is re-read from DataManager so the refresh calls below
								// use that copy rather than the one captured in prepare.
								currentRune = DataManager.instance.getCurrentCityData().getRuneData(runeType);
								if (pricelayout.isNeedMojo())
									EventManager.instance.postEvent(EventType.SpendMojo);
								refreshEnhanceLV();
								prepareEnhanceData();
								refreshCost();
								
								if (currentRune.getItemCount() >= RunesConfig.instance.getRuneMaxItemCount())
									MyUIUtility.showToast(UIUtility.getString(R.string.rune_enhance_max), true);
								// Treats the last item in the list as the one the enhancement just
								// added.
								RuneItemData newItem = currentRune.getRuneItems().getLast();
								MyUIUtility.showToast(UIUtility.getString(R.string.rune_new_item, ItemConfigs.instance.getName(newItem.getTechTypeId())), true);
							}
						}).progressStart();
					}
					return;
				}

				// Lock list shared by upgrade and reset; only items in the Lock state count, so
				// AutoLock and CannotLock items are left out.
				StringBuilder strBuilder = new StringBuilder();
				LinkedList<RuneItemData> all = currentRune.getRuneItems();
				if (all != null)
				{
					for (int i = 0; i < all.size(); ++i)
					{

						if (all.get(i).getUIState() == RuneData.UIState.Lock)
						{
							strBuilder.append(all.get(i).getTechTypeId());
							strBuilder.append(Delimiter);
						}
					}
				}

				if (operationType == rune_upgrade)
				{
					if (currentRune.isAllMax())
					{
						MyUIUtility.showToast(R.string.rune_max, true);
						return;
					}

					MyAsyncHttpRequest.upgradeRune(runeType, strBuilder.toString(), new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							if (pricelayout.isNeedMojo())
								EventManager.instance.postEvent(EventType.SpendMojo);
							// The result dialog is shown only when r_result exists and its id
							// matches this rune; refreshCost below runs in either case.
							if (response.has("r_result"))
							{
								JSONObject ret = response.optJSONObject("r_result");
								if (ret != null)
								{
									int type = ret.optInt("id");
									if (type == runeType)
									{
										RuneData oldData = new RuneData(runeType);
										oldData.initiateFromJSON(ret.optJSONArray("old"));
										RuneData newData = new RuneData(runeType);
										newData.initiateFromJSON(ret.optJSONArray("new"));
										HandlerActivity.putExtra("old", oldData);
										HandlerActivity.putExtra("new", newData);
										HandlerActivity.putExtra("type", operationType);
										// For upgrade, the merge of lock state and the rebuild of
										// the list happen only inside this "success" Runnable,
										// whereas reset does them directly in its callback.
										HandlerActivity.putExtra("success", new Runnable()
										{
											@Override
											public void run()
											{
												mergeRuneLockState();
												prepareUpgradeData(false);
												refreshCost();
												EventManager.instance.postEvent(new HeroDataChangeEvent());
											}
										});
										HandlerActivity.showSafeDialog(410);

									}
								}
							}

							refreshCost();

						}
					}).progressStart();
				} else
				{
					MyAsyncHttpRequest.resetRune(runeType, strBuilder.toString(), new MyAsyncHttpRequest.Callback()
					{
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							if (pricelayout.isNeedMojo())
								EventManager.instance.postEvent(EventType.SpendMojo);

							// Lock flags are merged onto the fresh rune data before
							// prepareResetData runs, so the player's locks survive the refresh.
							mergeRuneLockState();
							EventManager.instance.postEvent(new HeroDataChangeEvent());

							if (response.has("r_result"))
							{
								JSONObject ret = response.optJSONObject("r_result");
								if (ret != null)
								{
									int type = ret.optInt("id");
									if (type == runeType)
									{
										RuneData oldData = new RuneData(runeType);
										oldData.initiateFromJSON(ret.optJSONArray("old"));
										RuneData newData = new RuneData(runeType);
										newData.initiateFromJSON(ret.optJSONArray("new"));
										HandlerActivity.putExtra("old", oldData);
										HandlerActivity.putExtra("new", newData);
										HandlerActivity.putExtra("type", operationType);
										HandlerActivity.showSafeDialog(410);
									}
								}
							}

							// Passing false keeps Lock items locked and returns every other item
							// to Unlock.
							prepareResetData(false);
							refreshCost();
						}
					}).progressStart();
				}
			}
		});

		freeLeftText = (TextView) findViewById(R.id.count_left);

		setContentWidthRate(0.85f);
	}

	@Override
	public void prepare()
	{
		MyUIUtility.cancelToast();

		// The extra is removed as it is read, so each showing of the dialog consumes its own
		// target.
		runeType = HandlerActivity.getAndRemoveIntExtra("target", 0);
		RunesConfig.RuneItemConfig target = RunesConfig.instance.getRuneItemConfig(runeType);
		currentRune = DataManager.instance.getCurrentCityData().getRuneData(runeType);
		// If the rune has no config or the city has no data for it, the dialog closes without
		// filling any views.
		if (target == null || currentRune == null)
		{
			dismiss();
			return;
		}

		runeIcon.setImageResource(target.iconId);
		runeDes.setText(target.description);

		operationType = HandlerActivity.getAndRemoveIntExtra("type", rune_upgrade);
		int titleId = 0;
		int buttonId = 0;
		int descriptionId = 0;
		switch (operationType)
		{
		case rune_upgrade:
			titleId = R.string.rune_upgrade_title;
			buttonId = R.string.rune_upgrade;
			descriptionId = R.string.rune_upgrade_tip;
			runeDiffList.showHeader(false);
			prepareUpgradeData(true);
			break;
		case rune_reset:
			titleId = R.string.rune_reset_title;
			buttonId = R.string.rune_reset;
			descriptionId = R.string.rune_reset_tip;
			runeDiffList.showHeader(false);
			prepareResetData(true);
			break;
		case rune_enhance:
			titleId = R.string.rune_enhance_title;
			buttonId = R.string.rune_enhance;
			descriptionId = R.string.rune_enhance_tip;
			runeDiffList.showHeader(false);
			prepareEnhanceData();
		}

		showTitle(titleId);
		opeTip.setText(descriptionId);
		confirmButton.setText(buttonId);

		// The hero level line appears only for enhance; for the other operations it is hidden.
		if (operationType == rune_enhance)
			refreshEnhanceLV();
		else
			herolevel.setVisibility(View.GONE);
		refreshCost();
	}

	/**
	 * With reset true, every lock is cleared first; max-level items are then forced to AutoLock in
	 * either case. AutoLock items are not counted by getLockedCount.
	 */
	private void prepareUpgradeData(boolean reset)
	{
		LinkedList<RuneItemData> all = currentRune.getRuneItems();
		for (int i = 0; i < all.size(); ++i)
		{
			RuneItemData item = all.get(i);
			if (reset)
				item.setUIState(RuneData.UIState.Unlock);
			item.setHideField(RuneData.HideField.Value);
			if (item.isMaxLevel())
				item.setUIState(RuneData.UIState.AutoLock);
		}

		// Example: 4 available locks and 3 locked give 1, so every item still in Unlock becomes
		// CannotLock.
		if (currentRune.getAvailableLockCount() - getLockedCount() == 1)
			setCannotLockItems();

		runeDiffList.setData(all, all, runeItemSelectedCallback);
	}

	/**
	 * Reset mode hides the Name field instead of the Value field that upgrade hides.
	 */
	private void prepareResetData(boolean reset)
	{
		LinkedList<RuneItemData> all = currentRune.getRuneItems();
		for (int i = 0; i < all.size(); ++i)
		{
			RuneItemData item = all.get(i);
			if (reset)
				item.setUIState(RuneData.UIState.Unlock);
			else if (item.getUIState() != RuneData.UIState.Lock)
				item.setUIState(RuneData.UIState.Unlock);
			item.setHideField(RuneData.HideField.Name);
		}

		// Example: 3 items with 2 locked give 1, so the last unlocked item becomes CannotLock and
		// at least one item stays open to reset.
		if (currentRune.getItemCount() - getLockedCount() == 1)
			setCannotLockItems();

		runeDiffList.setData(all, all, runeItemSelectedCallback);
	}

	/**
	 * Every real item is shown in the Hide state, and no selection callback is passed, so rows
	 * cannot be toggled in enhance mode.
	 */
	private void prepareEnhanceData()
	{
		LinkedList<RuneItemData> real = currentRune.getRuneItems();
		for (int i = 0; i < real.size(); ++i)
		{
			real.get(i).setUIState(RuneData.UIState.Hide);
			real.get(i).setHideField(RuneData.HideField.None);
		}
		LinkedList<RuneItemData> newList = new LinkedList<RuneItemData>();
		newList.addAll(real);
		// The new side gets one extra row only while the rune is below the maximum item count; at
		// the maximum both sides match.
		if (real.size() < RunesConfig.instance.getRuneMaxItemCount())
		{
			// placeholder row for the slot the enhancement will add
			RuneItemData fakeOne = new RuneItemData(-1, 0, false, -1);
			newList.add(fakeOne);
		}
		runeDiffList.setData(real, newList, null);
	}

	private void refreshCost()
	{
		// Only items in the Lock state are counted; the lock count changes the upgrade and reset
		// cost.
		int count = getLockedCount();
		int freeleft = 0;
		int[] cost;
		if (operationType == rune_enhance)
			cost = RunesConfig.instance.getEnhanceCost(runeType, currentRune.getItemCount());
		else if (operationType == rune_upgrade)
		{
			int usedCount = DataManager.instance.getCurrentCityData().getRuneChangedCount();
			// freeleft is computed only for upgrade; it stays 0 for the other operations, so the
			// free-count text is never shown for them. If the used count exceeds the free
			// allowance, it goes negative and is treated as not free.
			freeleft = RunesConfig.instance.getRuneFreeCount() - usedCount;
			cost = RunesConfig.instance.getUpgradeCost(freeleft > 0 ? true : false, count, currentRune.getAverageLevel());
		} else
			cost = RunesConfig.instance.getResetCost(false, count);

		// A null cost means the operation is free: the price row item0 is hidden and the confirm
		// button skips the resource check.
		if (cost == null)
		{
			findViewById(R.id.item0).setVisibility(View.GONE);

			if (freeleft > 0)
			{
				freeLeftText.setText(UIUtility.fromHtml(UIUtility.getString(R.string.rune_free_leftcount, MyUIUtility.wrapGreenColor(Integer.toString(freeleft)))));
				freeLeftText.setVisibility(View.VISIBLE);
			}
			free = true;
		} else
		{
			findViewById(R.id.item0).setVisibility(View.VISIBLE);
			freeLeftText.setVisibility(View.GONE);
			free = false;
			pricelayout.show(cost);
		}

	}

	/**
	 * Shows the rank needed for the next slot, in green when the hero has reached it and in brown
	 * otherwise; the line is hidden once the rune holds the maximum number of items.
	 */
	private void refreshEnhanceLV()
	{
		if (currentRune != null)
		{
			int c = currentRune.getItemCount();
			if (c < RunesConfig.instance.getRuneMaxItemCount())
			{
				herolevel.setVisibility(View.VISIBLE);
				int currentLV = DataManager.instance.getArmyData().getHeroLevel();
				int targetLV = RunesConfig.instance.getEnhanceLevel(runeType, c);
				String rankName = HeroRanksUtility.getRankName(targetLV);
				if (currentLV >= targetLV)
				{
					rankName = MyUIUtility.wrapColor(rankName, R.color.text_green);
				} else
				{
					rankName = MyUIUtility.wrapBrown2Color(rankName);
				}
				herolevel.setText(UIUtility.fromHtml(UIUtility.getString(R.string.user_herotitle) + ":" + rankName));
			} else
			{
				herolevel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Copies each shown item's Lock flag by tech id onto the fresh DataManager rune, then replaces
	 * currentRune with it; any state other than Lock is written as unlocked.
	 */
	private void mergeRuneLockState()
	{
		RuneData newData = DataManager.instance.getCurrentCityData().getRuneData(runeType);
		if (currentRune == null)
		{
			currentRune = newData;
		} else
		{
			LinkedList<RuneItemData> all = currentRune.getRuneItems();
			if (all != null)
			{
				for (int i = 0; i < all.size(); ++i)
				{
					RuneItemData item = all.get(i);
					if (item.getUIState() == RuneData.UIState.Lock)
						newData.lockRuneItem(item.getTechTypeId(), true);
					else
						newData.lockRuneItem(item.getTechTypeId(), false);
				}
			}
			currentRune = newData;
		}
	}

	private int getLockedCount()
	{
		int ret = 0;
		LinkedList<RuneItemData> all = currentRune.getRuneItems();
		if (all != null)
		{
			for (int i = 0; i < all.size(); ++i)
			{
				if (all.get(i).getUIState() == RuneData.UIState.Lock)
					ret++;
			}
		}
		return ret;
	}

	/**
	 * Called after an unlock frees a slot, so items blocked by setCannotLockItems become
	 * selectable again.
	 */
	private void clearCannotLockItems()
	{
		if (currentRune == null)
			return;

		LinkedList<RuneItemData> items = currentRune.getRuneItems();
		if (items == null)
			return;

		for (RuneItemData i : items)
			if (i.getUIState() == RuneData.UIState.CannotLock)
				i.setUIState(RuneData.UIState.Unlock);
	}

	private void setCannotLockItems()
	{
		if (currentRune == null)
			return;

		LinkedList<RuneItemData> items = currentRune.getRuneItems();
		if (items == null)
			return;

		for (RuneItemData i : items)
			if (i.getUIState() == RuneData.UIState.Unlock)
				i.setUIState(RuneData.UIState.CannotLock);
	}

	/**
	 * Toggles an item between Lock and Unlock, then rebuilds the whole list and recomputes the
	 * cost, since the lock count changes the price.
	 */
	private RuneDiffControl.SelectRuneItemCallback runeItemSelectedCallback = new RuneDiffControl.SelectRuneItemCallback()
	{
		@Override
		public void onRuneItemSelected(RuneItemData data)
		{
			if (data != null)
			{
				RuneData.UIState state = data.getUIState();
				if (state == RuneData.UIState.Lock)
				{
					data.setUIState(RuneData.UIState.Unlock);
					clearCannotLockItems();
					runeDiffList.setData(currentRune.getRuneItems(), currentRune.getRuneItems(), runeItemSelectedCallback);
					refreshCost();
				} else
				{
					// Free slots are counted before this lock is applied; upgrade counts against
					// the available lock count, reset against the item count. Example: reset with
					// 4 items and 2 locked gives 2, and 2 - 1 == 1, so the remaining items become
					// CannotLock.
					int availableLockCount = ((operationType == rune_upgrade) ? currentRune.getAvailableLockCount() : currentRune.getItemCount()) - getLockedCount();
					data.setUIState(RuneData.UIState.Lock);
					if (availableLockCount - 1 == 1)
						setCannotLockItems();

					runeDiffList.setData(currentRune.getRuneItems(), currentRune.getRuneItems(), runeItemSelectedCallback);
					refreshCost();
				}
			}
		}
	};

}
