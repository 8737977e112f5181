/*
 * Builds the helper-dialog catalogue from string-array resources and decides, for each entry,
 * whether it can be shown and where tapping it leads. load reads every array whose name starts
 * with assistor_ and turns each one into an Item through loadItem. It groups the Items by
 * categoryIndex and stores them as a jagged array, one row per category, sorted by that index.
 * getItems and getCategoryNames start the load lazily on first use and share the cached items
 * field. Each Item checks game state through DataManager in getVisibility, and in open it starts
 * an activity, posts a dialog or posts a scene change that matches its type.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.NewPlayerPromotionActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.activities.conquer.ConquerActivity;
import com.brarotra.fantasyland.activities.tasks.TasksMainActivity;
import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.activities.upgrade.SoldierUpgradeActivity;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.AdventureScene;
import com.brarotra.fantasyland.scenes.GemInlayScene;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssistorData
{
    /**
     * Type codes for Item.type, matched against the fourth string of each assistor_ array; both
     * switches in Item dispatch on them.
     */
    public static final int GrowTask = 0;
    public static final int Arena = 1;
    public static final int Instance = 2;
    public static final int Equip = 3;
    public static final int Spell = 4;
    public static final int Gem = 5;
    public static final int SoldierUpgrade = 6;
    public static final int TechUpgrade = 7;
    public static final int Reputation = 8;
    public static final int Alliance = 9;
    public static final int BuildMine = 10;
    public static final int UpgradeMine = 11;
    public static final int UpgradeMineTech = 12;
    public static final int Rob = 13;
    public static final int DoubleMojo = 14;
    public static final int PurchaseMojo = 15;

    /**
     * One helper entry parsed from a resource array; type selects the checks in getVisibility and
     * the destination in open.
     */
    public static class Item
    {
        public String name;
        public int star;
        public int type;
        /**
         * categoryIndex decides grouping and row order in load; category is the display name read
         * from the matching assistorc_ array and stays null if that array is missing or empty.
         */
        public int categoryIndex;
        public String category;

        /**
         * Returns View.GONE when the entry no longer applies, View.INVISIBLE when a required
         * building, jail or level is lacking, and View.VISIBLE otherwise. Each case either returns
         * early or sets a minimum level that is compared with DataManager's level at the end.
         * Example: SoldierUpgrade with an idle smithy sets level 9, so at level 8 the result is
         * INVISIBLE and at level 9 it is VISIBLE.
         */
        public int getVisibility()
        {
            int visibility = View.INVISIBLE;
            // Types not handled in the switch (GrowTask, Arena, Equip, Spell, PurchaseMojo) keep
            // this 0, so they pass the level check whenever the level is not negative.
            int level = 0;
            switch (type)
            {
            case Alliance:
                if (DataManager.instance.isJoinedAlliance())
                    return View.GONE;

                if (DataManager.instance.hasBuilding(GlobalType.alli_door))
                    level = 14;
                else
                    return visibility;
                break;

            case BuildMine:
                if (!DataManager.instance.canBuild(GlobalType.gold_mine, false) && !DataManager.instance.canBuild(GlobalType.crystal_mine, false))
                    return visibility;
                break;

            // Passes if either a gold or a crystal mine can be upgraded; the entry is INVISIBLE
            // only when both lookups return null.
            case UpgradeMine:
                if (DataManager.instance.getUpgradableMineBuilding(GlobalType.gold_mine) != null || DataManager.instance.getUpgradableMineBuilding(GlobalType.crystal_mine) != null)
                {

                }
                else
                    return visibility;
                break;

            case SoldierUpgrade:
                if (DataManager.instance.getFirstIdleBuilding(GlobalType.smithy) != null)
                    level = 9;
                else
                    return visibility;
                break;

            // Needs no building, only level 9.
            case Instance:
                level = 9;
                break;

            case TechUpgrade:
                if (DataManager.instance.getFirstIdleBuilding(GlobalType.tech_lab) != null)
                    level = 13;
                else
                    return visibility;
                break;

            // Needs the same idle tech lab and level 13 as TechUpgrade, but is removed entirely
            // once both gold and crystal tech are at their maximum.
            case UpgradeMineTech:
                if (DataManager.instance.getFirstIdleBuilding(GlobalType.tech_lab) != null)
                {
                    if (DataManager.instance.getTechData().hasUpgradeMax(GlobalType.tech_gold) && DataManager.instance.getTechData().hasUpgradeMax(GlobalType.tech_crystal))
                        return View.GONE;

                    level = 13;
                }
                else
                    return visibility;
                break;

            case Gem:
                if (DataManager.instance.getFirstIdleBuilding(GlobalType.alchemy_lab) != null)
                    level = 14;
                else
                    return visibility;
                break;

            // Both types need at least one empty jail in the main city and level 17.
            case Reputation:
            case Rob:
                if (DataManager.instance.getMainCity().getEmptyJails().isEmpty())
                    return visibility;
                level = 17;
                break;

            // Removed for paying players; otherwise it has no level requirement.
            case DoubleMojo:
                if (DataManager.instance.isPaid())
                    return View.GONE;
                level = 0;
                break;

            default:
                break;
            }

            if (DataManager.instance.getLevel() < level)
                return visibility;
            return View.VISIBLE;
        }

        /**
         * Navigates to the screen for this type, using the same DataManager lookups as
         * getVisibility, so a target that has gone since the check leads to no navigation. Extras
         * are put on HandlerActivity before the start or dialog call so the target can read them.
         */
        public void open()
        {

            switch (type)
            {
            case Instance:
                AdventureScene.tryStartAdventure(AdventureData.AdventureMode.SingleHero);
                break;

            case Arena:
                HandlerActivity.startSafeActivity(ArenaActivity.class);
                break;

            case Alliance:
                HandlerActivity.postStartActivity(AllianceActivity.class);
                break;

            case Equip:
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.EquipTab)));
                break;

            case Spell:
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.SkillTab)));
                break;

            case Gem:
                EventManager.instance.postEvent(new ChangeSceneEvent(GemInlayScene.class));
                break;

            case GrowTask:
                HandlerActivity.startSafeActivity(TasksMainActivity.class);
                break;

            case BuildMine:
                HandlerActivity.postStartActivity(BuildingActivity.class);
                break;

            case UpgradeMine:
                // Gold mines take precedence; a crystal mine is used only when no gold mine can be
                // upgraded.
                BuildingData mine = DataManager.instance.getUpgradableMineBuilding(GlobalType.gold_mine);
                if (mine == null)
                    mine = DataManager.instance.getUpgradableMineBuilding(GlobalType.crystal_mine);
                if (mine != null)
                {
                    // The chosen mine's key travels under the buildings extra.
                    HandlerActivity.putExtra("buildings", mine.getKey());
                    HandlerActivity.postShowDialog(344);
                }
                break;

            case Rob:
            case Reputation:
                List<BuildingData> emptyJails = DataManager.instance.getMainCity().getEmptyJails();
                if (!emptyJails.isEmpty())
                {
                    // The first empty jail in the list is the one handed to ConquerActivity under
                    // jail_k.
                    HandlerActivity.putExtra("jail_k", emptyJails.get(0).getKey());
                    HandlerActivity.postStartActivity(ConquerActivity.class);
                }
                break;

            case SoldierUpgrade:
                BuildingData smithy = DataManager.instance.getFirstIdleBuilding(GlobalType.smithy);
                if (smithy != null)
                {
                    HandlerActivity.putExtra("buildings", smithy.getKey());
                    HandlerActivity.postStartActivity(SoldierUpgradeActivity.class);
                }
                break;

            case TechUpgrade:
                BuildingData tech_lab = DataManager.instance.getFirstIdleBuilding(GlobalType.tech_lab);
                if (tech_lab != null)
                {
                    HandlerActivity.putExtra("buildings", tech_lab.getKey());
                    HandlerActivity.postStartActivity(TechActivity.class);
                }
                break;

            case UpgradeMineTech:
                // Reuses the tech_lab variable declared in the TechUpgrade case, which stays in
                // scope across the switch block; both cases open TechActivity on the first idle
                // lab.
                tech_lab = DataManager.instance.getFirstIdleBuilding(GlobalType.tech_lab);
                if (tech_lab != null)
                {
                    HandlerActivity.putExtra("buildings", tech_lab.getKey());
                    HandlerActivity.postStartActivity(TechActivity.class);
                }
                break;

            case DoubleMojo:
                HandlerActivity.startSafeActivity(NewPlayerPromotionActivity.class);
                break;

            case PurchaseMojo:
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.MojoTab)));
                break;

            default:
                break;
            }

            return;
        }
    }

    /**
     * One row per category, with rows sorted by categoryIndex. It is null until load succeeds and
     * stays null when no assistor_ arrays exist or none parse, in which case each getItems call
     * tries loading again.
     */
    private Item[][] items;

    public Item[][] getItems()
    {
        if (items == null)
            load();
        return items;
    }

    /**
     * Names come from the first Item of each row, so index i matches row i of getItems. Rows are
     * never empty because a category list is created only when its first item is added. Returns
     * null when nothing loaded.
     */
    public String[] getCategoryNames()
    {
        if (items == null)
            load();
        if (items != null)
        {
            String[] categories = new String[items.length];
            for (int i = 0; i < categories.length; ++i)
                categories[i] = items[i][0].category;
            return categories;
        }

        return null;
    }

    private void load()
    {
        // Item order inside a category follows the order of the ids returned here.
        Integer[] ids = IOUtility.getResourceIdsByPrefix(R.array.class, "assistor_");
        if (ids != null)
        {
            // A HashMap gives no ordering, hence the sort below.
            Map<Integer, List<Item>> categoryItems = new HashMap<Integer, List<Item>>();
            for (int id : ids)
            {
                Item item = loadItem(id);
                if (item != null)
                {
                    List<Item> items = categoryItems.get(item.categoryIndex);
                    if (items == null)
                    {
                        items = new ArrayList<Item>();
                        categoryItems.put(item.categoryIndex, items);
                    }
                    items.add(item);
                }
            }

            if (!categoryItems.isEmpty())
            {
                items = new Item[categoryItems.size()][];
                int index = 0;
                for (List<Item> list : categoryItems.values())
                {
                    Item[] array = new Item[list.size()];
                    list.toArray(array);
                    items[index++] = array;
                }

                // Rows are ordered by categoryIndex but addressed by position afterwards: indexes
                // 2, 0 and 5 become rows 0, 1 and 2, so a gap in the numbering leaves no empty
                // row.
                Arrays.sort(items, new Comparator<Item[]>() {
                    @Override
                    public int compare(Item[] lhs, Item[] rhs)
                    {
                        Item item1 = lhs[0];
                        Item item2 = rhs[0];
                        return item1.categoryIndex - item2.categoryIndex;
                    }
                });
            }
        }
    }

    /**
     * Expects at least four strings: name, star count, category index and type, the last three
     * parsed as integers. Returns null only when the array itself is missing.
     */
    private Item loadItem(int id)
    {
        String[] values = UIUtility.getStringArray(id);
        if (values != null)
        {
            Item item = new Item();
            item.name = values[0];
            item.star = Integer.parseInt(values[1]);
            item.categoryIndex = Integer.parseInt(values[2]);

            // The parameter id is reused here to hold the category array's resource id.
            id = IOUtility.getResourceIdByName(R.array.class, "assistorc_" + item.categoryIndex);
            String[] names = UIUtility.getStringArray(id);
            if (names != null && names.length > 0)
            {
                item.category = names[0];
            }

            item.type = Integer.parseInt(values[3]);
            return item;
        }

        return null;
    }
}
