/*
 * Lets the player choose how many soldiers from the main city, and from the side city when there
 * are exactly two cities, go aboard a ship within the ship's population cap. onStart takes the
 * extras handed over through HandlerActivity, merges soldiers already aboard with those in the
 * given battle layouts, and builds one SoldierCount array per city. List rows report changes
 * through the shared Callback, which keeps mainPop and sidePop current for whichever city tab is
 * selected. A per-user supply rule is cached in a static field and saved as JSON through
 * SDUtility; it records confirmed totals per ship type, which quick supply replays and confirming
 * offers to overwrite before results are returned.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.MyToggleTextButton;
import com.brarotra.fantasyland.controls.grid.GridItemAdapter;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.sea.SoldierSupplyData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.ShipInfoEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class AlliShipSoldierDialog extends CloseButtonDialog
{

	/**
	 * Population cap of the current ship type, taken from SeawarConfig in onStart.
	 */
	private int maxPop;
	/**
	 * Population aboard from the main city (existing plus newly assigned); sidePop is the same for
	 * the side city.
	 */
	private Integer mainPop;
	private Integer sidePop;
	/**
	 * Total population when the dialog opened; confirm stays disabled while the current total
	 * equals it.
	 */
	private int initPop;

	private TextView popuText;
	private ProgressBar popubar;
	private Button confirmButton;
	private Button quickSupplyButton;

	private AlliShipSoldierDialogResults resultsCallback;
	private ListView soldierList;

	private MyToggleTextButton mainCityButton;
	private MyToggleTextButton sideCityButton;

	/**
	 * Which city's array the list currently shows; the callback uses it to decide whether mainPop
	 * or sidePop changes.
	 */
	private boolean mainCity;

	/**
	 * One entry per unlocked soldier type of each city, or null when that city has no entries or,
	 * for the side city, there is no second city.
	 */
	private SoldierCount[] mainSoldier;
	private SoldierCount[] sideSoldier;

	private int shipType;
	/**
	 * Static, so it survives between dialog instances; onStart discards it when the user key no
	 * longer matches its ownerKey.
	 */
	private static SoldierSupplyData currentRule;

	private Callback callback = new Callback()
	{
		@Override
		public void updateSoldierCount(GlobalType soldierType, int count)
		{
			// The population cost is multiplied by count, so a negative count lowers the selected
			// city's total by the same amount.
			int pop = ItemConfigs.instance.getItemConfig(soldierType).getCost().population * count;
			if (mainCity)
				mainPop += pop;
			else
				sidePop += pop;
			refreshPopu();
		}

		@Override
		public boolean isPopEnough(GlobalType soldierType, int count)
		{
			int pop = ItemConfigs.instance.getItemConfig(soldierType).getCost().population * count;
			// Checks the combined total of both cities against the cap, whichever city tab is
			// selected.
			return mainPop + pop + sidePop <= maxPop;
		}
	};

	public AlliShipSoldierDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_ship_soldier);

		setTitle(R.string.set_ship_soldier);
		setContentSizeRate(0.8f, 0.75f);

		setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				// Cancelling reports null for both cities so the caller can tell it apart from a
				// confirmed result.
				if (resultsCallback != null)
					resultsCallback.onResults(null, null);
			}
		});

		confirmButton = (Button) findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Set when a confirm dialog takes over, because its runnables then call
				// processResults and dismiss; without this flag they would run twice.
				boolean callbackwillCall = false;
				final SoldierSupplyData.Supply sup = generateSupplyRule();
				if (sup != null)
				{
					// Relies on onStart having loaded currentRule. A first rule for this ship type
					// is saved silently; a different one needs the player's consent.
					SoldierSupplyData.Supply oldRule = currentRule.getSupplyData(shipType);
					if (oldRule == null)
					{
						currentRule.updateSupplyData(sup);
						saveSupplyRule();
					}
					else if (!oldRule.isSameRule(sup))
					{
						callbackwillCall = true;
						// Either answer returns the results and closes; only the positive answer
						// overwrites and saves the stored rule.
						DialogUtils.postConfirmDialog(null, UIUtility.getString(R.string.quick_supply_changed), new Runnable()
						{
							@Override
							public void run()
							{
								currentRule.updateSupplyData(sup);
								saveSupplyRule();
								processResults();
								dismiss();
							}
						}, new Runnable()
						{
							@Override
							public void run()
							{
								processResults();
								dismiss();
							}
						});
					}
				}

				if (!callbackwillCall)
				{
					processResults();
					dismiss();
				}
			}
		});

		quickSupplyButton = (Button) findViewById(R.id.pre_btn);
		quickSupplyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (currentRule != null)
				{
					boolean needSave = false;
					SoldierSupplyData.Supply supply = currentRule.getSupplyData(shipType);
					if (supply != null)
					{

						// Each call first returns earlier assignments to the available pool and
						// then reapplies the rule. A true result means rule keys were rewritten
						// for reborn types, so the file is saved again.
						if (mainSoldier != null && adjustAssignment(mainSoldier, supply.mainSoldiers))
							needSave = true;

						if (sideSoldier != null && adjustAssignment(sideSoldier, supply.sideSoldiers))
							needSave = true;

						if (needSave)
							saveSupplyRule();

						boolean checkResult = false;
						int currentMain = calcPopu(mainSoldier);
						int currentSide = calcPopu(sideSoldier);
						// If the replayed rule fits the cap, it is accepted as is; the list is
						// rebuilt so the rows show the new assignments.
						if (currentMain + currentSide <= maxPop)
						{
							switchToMain(mainCity);
							mainPop = currentMain;
							sidePop = currentSide;
							refreshPopu();
							checkResult = true;
						}
						else
						{
							boolean mainSuccess = true;
							boolean sideSuccess = true;
							// Over the cap: each city whose total exceeds its rule's expected
							// population gives back assigned soldiers until at least that excess
							// is removed.
							int mainExpected = calcExpectedPopu(supply.mainSoldiers);
							if (currentMain > mainExpected)
								mainSuccess = adjustAssignment(mainSoldier, currentMain - mainExpected);
							int sideExpected = calcExpectedPopu(supply.sideSoldiers);
							if (currentSide > sideExpected)
								sideSuccess = adjustAssignment(sideSoldier, currentSide - sideExpected);
							if (mainSuccess && sideSuccess)
							{
								switchToMain(mainCity);
								mainPop = calcPopu(mainSoldier);
								sidePop = calcPopu(sideSoldier);
								refreshPopu();
								checkResult = true;
							}
							else
							{
								// If either city cannot shed enough, every assignment is undone so
								// the player is left with only the soldiers already aboard.
								restoreAssignment(mainSoldier);
								restoreAssignment(sideSoldier);
								switchToMain(mainCity);
								mainPop = calcPopu(mainSoldier);
								sidePop = calcPopu(sideSoldier);
								refreshPopu();
								MyUIUtility.showToast(R.string.quick_supply_fail, true);
							}
						}

						// After a successful replay, types whose totals differ from the rule are
						// listed, for example because too few soldiers were available.
						if (checkResult)
						{
							LinkedList<GlobalType> mainMore = new LinkedList<GlobalType>();
							LinkedList<GlobalType> mainLess = new LinkedList<GlobalType>();
							if (mainSoldier != null)
								calcDelta(mainSoldier, supply.mainSoldiers, mainMore, mainLess);
							LinkedList<GlobalType> sideMore = new LinkedList<GlobalType>();
							LinkedList<GlobalType> sideLess = new LinkedList<GlobalType>();
							if (sideSoldier != null)
								calcDelta(sideSoldier, supply.sideSoldiers, sideMore, sideLess);

							if (mainMore.size() > 0 || mainLess.size() > 0 || sideMore.size() > 0 || sideLess.size() > 0)
							{
								// The message uses HTML-style line breaks and non-breaking spaces,
								// with "more" in green and "less" in red after each type name.
								StringBuilder strBuilder = new StringBuilder();

								if (mainMore.size() > 0 || mainLess.size() > 0)
								{
									strBuilder.append(UIUtility.getString(R.string.main_city));
									strBuilder.append("<br/>");
									for (GlobalType t : mainMore)
									{
										strBuilder.append(ItemConfigs.instance.getName(t.getId()));
										strBuilder.append(UIUtility.getString(R.string.bracket, MyUIUtility.wrapDarkGreenColor(UIUtility.getString(R.string.more))));
										strBuilder.append("&nbsp;");
									}
									for (GlobalType t : mainLess)
									{
										strBuilder.append(ItemConfigs.instance.getName(t.getId()));
										strBuilder.append(UIUtility.getString(R.string.bracket, MyUIUtility.wrapDarkRedColor(UIUtility.getString(R.string.less))));
										strBuilder.append("&nbsp;");
									}
								}

								if (sideMore.size() > 0 || sideLess.size() > 0)
								{
									strBuilder.append("<br/>");
									strBuilder.append(UIUtility.getString(R.string.side_city));
									strBuilder.append("<br/>");
									for (GlobalType t : sideMore)
									{
										strBuilder.append(ItemConfigs.instance.getName(t.getId()));
										strBuilder.append(UIUtility.getString(R.string.bracket, MyUIUtility.wrapDarkGreenColor(UIUtility.getString(R.string.more))));
										strBuilder.append("&nbsp;");
									}
									for (GlobalType t : sideLess)
									{
										strBuilder.append(ItemConfigs.instance.getName(t.getId()));
										strBuilder.append(UIUtility.getString(R.string.bracket, MyUIUtility.wrapDarkRedColor(UIUtility.getString(R.string.less))));
										strBuilder.append("&nbsp;");
									}
								}

								DialogUtils.postConfirmDialog(UIUtility.getString(R.string.quick_supply_part_success), strBuilder.toString(), null);
							}
						}
					}
				}
			}

		});

		soldierList = (ListView) findViewById(R.id.army_board);
		popubar = (ProgressBar) findViewById(R.id.progress_bar);
		popuText = (TextView) findViewById(R.id.count_text);

		mainCityButton = (MyToggleTextButton) findViewById(R.id.item0);
		mainCityButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switchToMain(true);
			}
		});
		sideCityButton = (MyToggleTextButton) findViewById(R.id.item1);
		sideCityButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switchToMain(false);
			}
		});

		MyToggleTextButton[] buttons = new MyToggleTextButton[] { mainCityButton, sideCityButton };
		MyToggleTextButton.createGroup(buttons);
	}

	/**
	 * Builds a rule from what is aboard now (existing plus assigned). The side map stays null when
	 * there is no side city.
	 */
	private SoldierSupplyData.Supply generateSupplyRule()
	{
		SoldierSupplyData.Supply sup = new SoldierSupplyData.Supply();
		sup.shipType = shipType;

		if (mainSoldier != null)
			sup.mainSoldiers = generateRule(mainSoldier);
		if (sideSoldier != null)
			sup.sideSoldiers = generateRule(sideSoldier);
		return sup;
	}

	/**
	 * Every unlocked type is recorded, including those with a total of zero.
	 */
	private Map<GlobalType, Integer> generateRule(SoldierCount[] soldiers)
	{
		Map<GlobalType, Integer> ret = new HashMap<GlobalType, Integer>();
		for (SoldierCount sc : soldiers)
			ret.put(sc.soldierType, sc.assignCount + sc.existingCount);
		return ret;
	}

	/**
	 * Compares each type's total with the rule and sorts it into more or less; types that match
	 * are left out, and nothing is added when the rule map is null.
	 */
	private void calcDelta(SoldierCount[] soldier, Map<GlobalType, Integer> target, LinkedList<GlobalType> more, LinkedList<GlobalType> less)
	{
		if (target != null)
			for (SoldierCount sc : soldier)
			{
				// Soldier types missing from the saved rule count as zero
				Integer expected = target.get(sc.soldierType);
				int count = expected != null ? expected : 0;
				int total = sc.assignCount + sc.existingCount;
				if (total > count)
					more.add(sc.soldierType);
				else if (total < count)
					less.add(sc.soldierType);

			}
	}

	/**
	 * Sums population over the rule's positive counts. For example, {A:3 at cost 2, B:0} gives 6.
	 */
	private int calcExpectedPopu(Map<GlobalType, Integer> target)
	{
		int popu = 0;
		if (target != null)
			for (GlobalType t : target.keySet())
			{
				int count = target.get(t);
				if (count > 0)
				{
					popu += ItemConfigs.instance.getItemConfig(t).getCost().population * count;
				}
			}
		return popu;
	}

	/**
	 * Takes back one assigned soldier of every type that still has one, round after round, until
	 * the freed population reaches targetDelta. For example, types costing 1 and 2 with 3 assigned
	 * each and targetDelta 4 give 3 after one round and 6 after two, so the result is true. It
	 * returns false when nothing is left to take back, and also after 10 rounds.
	 */
	private boolean adjustAssignment(SoldierCount[] soldiers, int targetDelta)
	{
		boolean success = false;
		if (soldiers != null)
		{
			int delta = 0;
			for (int i = 0; i < 10; i++)
			{
				boolean changed = false;
				for (SoldierCount sc : soldiers)
				{
					if (sc.assignCount > 0)
					{
						sc.availableCount++;
						sc.assignCount--;
						delta += ItemConfigs.instance.getItemConfig(sc.soldierType).getCost().population;

						changed = true;
					}
				}

				if (!changed)
					return false;

				if (delta >= targetDelta)
					return true;
			}

		}
		return success;
	}

	/**
	 * Each type is topped up to its rule count from available soldiers. For example, target 5,
	 * existing 2 and available 2 gives an assignment of 2 instead of 3, and available drops to 0.
	 * Types already at or above their target get no assignment.
	 */
	private boolean adjustAssignment(SoldierCount[] soldiers, Map<GlobalType, Integer> targetCount)
	{
		boolean needSave = false;
		if (soldiers != null)
		{
			restoreAssignment(soldiers);
			if (targetCount != null)
			{
				for (SoldierCount sc : soldiers)
				{
					int target = 0;
					if (targetCount.containsKey(sc.soldierType))
					{
						target = targetCount.get(sc.soldierType);
					}
					else if (sc.soldierType.isRebornSoldier())
					{
						// When the rule has no key for a reborn type but has one for its original
						// type, the count moves to the reborn key in the rule map itself, which is
						// why the caller must save.
						GlobalType original = sc.soldierType.getOriginalSoldierType();
						if (targetCount.containsKey(original))
						{
							target = targetCount.get(original);
							targetCount.remove(original);
							targetCount.put(sc.soldierType, target);
							needSave = true;
						}
					}

					if (target > 0 && sc.existingCount < target)
					{
						int assign = target - sc.existingCount;
						if (sc.availableCount >= assign)
						{
							sc.availableCount -= assign;
							sc.assignCount = assign;
						}
						else
						{
							sc.assignCount = sc.availableCount;
							sc.availableCount = 0;
						}
					}
				}
			}
		}

		return needSave;
	}

	/**
	 * Returns every newly assigned soldier to the available pool, leaving existingCount untouched.
	 */
	private void restoreAssignment(SoldierCount[] soldiers)
	{
		if (soldiers != null)
			for (int i = 0; i < soldiers.length; i++)
				if (soldiers[i].assignCount > 0)
				{
					soldiers[i].availableCount += soldiers[i].assignCount;
					soldiers[i].assignCount = 0;
				}
	}

	/**
	 * Population of everything aboard from one city; a null array counts as zero.
	 */
	private int calcPopu(SoldierCount[] soldiers)
	{
		int popu = 0;
		if (soldiers != null)
			for (SoldierCount sc : soldiers)
			{
				int count = sc.assignCount + sc.existingCount;
				if (count > 0)
				{
					popu += ItemConfigs.instance.getItemConfig(sc.soldierType).getCost().population * count;
				}
			}
		return popu;
	}

	/**
	 * Reads the current user's rule file, named "sea" plus the user key in the game folder. A
	 * missing or empty file gives an empty rule, so currentRule is never null after this call.
	 */
	private static void loadSupplyRule()
	{
		if (currentRule == null)
		{
			String key = DataManager.instance.getUserKey();
			byte[] temp = SDUtility.load(SDUtility.getGameFolder() + "sea" + key, true);

			currentRule = new SoldierSupplyData();
			if (temp != null && temp.length > 0)
			{
				currentRule.initialize(new String(temp));
			}
			currentRule.ownerKey = key;
		}
	}

	/**
	 * Writes to the path of the rule's owner, which may differ from the current user if the user
	 * changed without onStart running.
	 */
	private static void saveSupplyRule()
	{
		if (currentRule != null)
			SDUtility.save(SDUtility.getGameFolder() + "sea" + currentRule.ownerKey, currentRule.toJSONString().getBytes(), true);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// A cached rule from another user is dropped so that the current user's file is loaded
		// instead.
		final String key = DataManager.instance.getUserKey();
		if (currentRule != null)
		{
			if (!key.equals(currentRule.ownerKey))
				currentRule = null;
		}
		if (currentRule == null)
			loadSupplyRule();

		// Extras are removed as they are read, so each showing of the dialog consumes the values
		// its caller put there. If the ship type has no config, nothing below runs.
		shipType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		SeawarConfig.ShipConfig config = SeawarConfig.instance.getShipConfig(shipType);
		if (config != null)
		{
			// Both totals are reset because initializeData adds each city's existing population to
			// them.
			mainPop = 0;
			sidePop = 0;
			maxPop = config.maxPop;
			resultsCallback = (AlliShipSoldierDialogResults) HandlerActivity.getAndRemoveExtra("re");

			BattleLayout layout = (BattleLayout) HandlerActivity.getAndRemoveExtra("battleLay");
			BattleLayout mineLayout = (BattleLayout) HandlerActivity.getAndRemoveExtra("m_s");
			// Soldiers aboard for the main city arrive as flat id/count pairs; soldiers placed in
			// either battle layout under the city's key are then added one by one.
			Map<GlobalType, Integer> temp = converToMap("sk1");
			String mainCityKey = DataManager.instance.getMainCityKey();
			if (layout != null)
				mergeSoldierWithBattleSegment(temp, layout.getBattleSegmentByOwnerKey(mainCityKey));
			if (mineLayout != null)
				mergeSoldierWithBattleSegment(temp, mineLayout.getBattleSegmentByOwnerKey(mainCityKey));

			mainSoldier = initializeData(temp, DataManager.instance.getCityData(0), true);

			// The side city is handled only when the player has exactly two cities; otherwise its
			// tab is disabled and its array is null.
			if (DataManager.instance.getCityCount() == 2)
			{
				temp = converToMap("sk2");
				String sideCityKey = DataManager.instance.getCityData(1).getCityKey();
				if (layout != null)
					mergeSoldierWithBattleSegment(temp, layout.getBattleSegmentByOwnerKey(sideCityKey));
				if (mineLayout != null)
					mergeSoldierWithBattleSegment(temp, mineLayout.getBattleSegmentByOwnerKey(sideCityKey));
				sideSoldier = initializeData(temp, DataManager.instance.getCityData(1), false);
				sideCityButton.setEnabled(true);
			}
			else
			{
				sideSoldier = null;
				sideCityButton.setEnabled(false);
			}
			// Taken after both cities are built, so it holds the full starting population.
			initPop = mainPop + sidePop;
			if (mainCityButton.isChecked())
				mainCityButton.performClickAnyway();
			else
				mainCityButton.performClick();

			refreshPopu();

			// Quick supply needs a saved rule for this ship type and some room left under the cap.
			if (currentRule != null)
				quickSupplyButton.setEnabled(currentRule.getSupplyData(shipType) != null && mainPop + sidePop < maxPop);
		}
	}

	/**
	 * Turns a flat pair array into a map, for example [5,3,7,1] into type 5 with 3 and type 7 with
	 * 1. A repeated id keeps its last count.
	 */
	private Map<GlobalType, Integer> converToMap(String key)
	{
		Map<GlobalType, Integer> ret = new HashMap<GlobalType, Integer>();
		int[] soldier = HandlerActivity.getAndRemoveIntArrayExtra(key);
		if (soldier != null)
		{
			for (int i = 0; i < soldier.length; i += 2)
			{
				ret.put(GlobalType.get(soldier[i]), soldier[i + 1]);
			}
		}
		return ret;
	}

	/**
	 * Adds one to the count of each warrior in the segment that is a soldier; other warriors are
	 * skipped.
	 */
	private void mergeSoldierWithBattleSegment(Map<GlobalType, Integer> existing, BattleSegmentLayout segment)
	{
		if (segment == null)
			return;

		if (existing == null)
			return;

		Collection<WarriorInfo> all = segment.getAllWarriors();
		if (all != null)
		{
			for (WarriorInfo warrior : all)
			{
				if (warrior.isSolider())
				{
					GlobalType type = GlobalType.get(warrior.getType());
					if (existing.containsKey(type))
					{
						existing.put(type, existing.get(type) + 1);
					}
					else
					{
						existing.put(type, 1);
					}
				}
			}
		}
	}

	/**
	 * Builds one entry per unlocked type from the city's army. Types aboard that are not unlocked
	 * for the city get no entry and add no population. It returns null when the army is null or no
	 * types are unlocked.
	 */
	private SoldierCount[] initializeData(Map<GlobalType, Integer> shipSoldier, CityData currentCity, boolean main)
	{
		LinkedList<SoldierCount> ret = new LinkedList<SoldierCount>();
		int count = 0;
		ArrayList<GlobalType> unlockedList = currentCity.getUnlockedSoldiersType();
		ArmyData army = currentCity.getArmyData();
		if (army != null)
		{
			for (int i = 0; i < unlockedList.size(); i++)
			{
				SoldierCount soldier = new SoldierCount();
				soldier.soldierType = unlockedList.get(i);
				soldier.soldierLv = army.getSoldierLevel(soldier.soldierType);
				soldier.assignCount = 0;
				soldier.availableCount = army.getAvailableSoldierCount(soldier.soldierType);
				if (shipSoldier.containsKey(soldier.soldierType))
				{
					soldier.existingCount = shipSoldier.get(soldier.soldierType);
					count += ItemConfigs.instance.getItemConfig(soldier.soldierType).getCost().population * soldier.existingCount;
				}
				else
					soldier.existingCount = 0;

				soldier.hostCallback = callback;
				ret.add(soldier);
			}
		}

		if (main)
			mainPop += count;
		else
			sidePop += count;

		SoldierCount[] counts = null;
		if (ret.size() > 0)
		{
			SoldierCount[] arr = new SoldierCount[ret.size()];
			counts = ret.toArray(arr);
		}
		return counts;
	}

	/**
	 * Builds a new adapter on each switch, so rows reflect the array's current counts.
	 */
	private void switchToMain(boolean main)
	{
		mainCity = main;
		SoldierAdapter soldierAdapter = new SoldierAdapter(getContext());
		soldierAdapter.setData(mainCity ? mainSoldier : sideSoldier);
		soldierList.setAdapter(soldierAdapter);
	}

	/**
	 * For example, main 30, side 20 and cap 200 show "50/200", a primary bar of 15 for the main
	 * city and a secondary bar of 25 for the total.
	 */
	private void refreshPopu()
	{
		int temp = mainPop + sidePop;
		popuText.setText(String.format("%d/%d", temp, maxPop));
		popubar.setProgress((int) (mainPop * 100f / maxPop));
		popubar.setSecondaryProgress((int) (temp * 100f / maxPop));

		confirmButton.setEnabled(temp != initPop);
	}

	/**
	 * Nothing is reported or posted when there is no results callback. The event carries only the
	 * new total population; its other fields are passed as -1.
	 */
	private void processResults()
	{
		if (resultsCallback != null)
		{
			int[] main = convertToIntArray(mainSoldier);
			int[] side = convertToIntArray(sideSoldier);
			resultsCallback.onResults(main, side);

			ShipInfoEvent event = new ShipInfoEvent(shipType, -1, -1, -1, mainPop + sidePop);
			EventManager.instance.postEvent(event);
		}
	}

	/**
	 * The reverse of converToMap: types with totals 3 and 0 give [id, 3] only. It returns null
	 * when nothing is aboard or the array is null.
	 */
	private int[] convertToIntArray(SoldierCount[] so)
	{
		int[] ret = null;
		if (so != null)
		{
			ret = null;
			LinkedList<Integer> temp = new LinkedList<Integer>();
			for (int i = 0; i < so.length; i++)
			{
				int total = so[i].assignCount + so[i].existingCount;
				if (total > 0)
				{
					temp.addLast(so[i].soldierType.getId());
					temp.addLast(total);
				}
			}
			if (temp.size() > 0)
			{
				ret = new int[temp.size()];
				for (int i = 0; i < temp.size(); i++)
					ret[i] = temp.get(i);
			}
		}
		return ret;
	}

	/**
	 * Lays out the entries of one city as a grid with one row of two SoldierBoardLayout cells.
	 */
	private class SoldierAdapter extends GridItemAdapter<SoldierCount, SoldierBoardLayout>
	{
		public SoldierAdapter(Context context)
		{
			super(context);
		}

		@Override
		public int rowCount()
		{
			return 1;
		}

		@Override
		public int columnCount()
		{
			return 2;
		}

		@Override
		public SoldierBoardLayout[][] create()
		{
			SoldierBoardLayout[][] items = new SoldierBoardLayout[rowCount()][];
			for (int row = 0; row < items.length; row++)
			{
				SoldierBoardLayout[] rowItems = new SoldierBoardLayout[columnCount()];
				items[row] = rowItems;
				for (int column = 0; column < rowItems.length; column++)
				{
					rowItems[column] = new SoldierBoardLayout(context);
				}
			}
			return items;
		}
	}

	/**
	 * availableCount is soldiers left in the city, assignCount is soldiers added in this dialog,
	 * and existingCount is soldiers already aboard or placed in a battle layout. Moving soldiers
	 * between available and assign keeps their sum unchanged.
	 */
	public static class SoldierCount
	{
		public GlobalType soldierType;
		public int soldierLv;
		public int availableCount;
		public int assignCount;
		public int existingCount;
		public Callback hostCallback;
	}

	/**
	 * Implemented by the dialog and given to every SoldierCount, so rows can update the population
	 * totals and check the cap before changing counts.
	 */
	public interface Callback
	{
		public void updateSoldierCount(GlobalType soldierType, int count);

		public boolean isPopEnough(GlobalType soldierType, int count);
	}

	/**
	 * Receives flat id/count pair arrays for each city, null for a city with nothing aboard, or
	 * two nulls when the dialog is cancelled.
	 */
	public interface AlliShipSoldierDialogResults
	{
		void onResults(int[] main, int[] side);
	}
}
