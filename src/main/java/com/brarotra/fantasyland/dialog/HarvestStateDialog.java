/*
 * Displays what a harvest produced and which items were upgraded, using a server JSON object.
 * prepare reads two flat integer arrays of id/value pairs, merges repeated harvest ids, orders
 * both by id and fills the list adapter with icon-and-text rows. While building the rows it sums
 * gold, crystal, mojo, stone and population totals. Totals above zero are kept in flyEffects and
 * posted as catch-item events when the dialog is dismissed, so prepare must run before dismissal
 * for any event to fire.
 */
package com.brarotra.fantasyland.dialog;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.controls.BoardSimpleItemsAdapter;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.TreeSet;

import org.json.JSONObject;

public class HarvestStateDialog extends CloseButtonDialog {

    private ListView list;
    private BoardSimpleItemsAdapter adapter;

    /**
     * Resource totals from the latest prepare, read by the dismiss listener; empty until a
     * non-null JSON object has been prepared.
     */
    private ArrayList<HarvestItem> flyEffects = new ArrayList<>();

    public HarvestStateDialog(HandlerActivity context) {
        super(context, R.layout.harvest_result);
        showTitle(R.string.harvest_state);
        list = (ListView) getContentView();
        adapter = new BoardSimpleItemsAdapter(getContext());
        list.setAdapter(adapter);

        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Each kept total becomes one event, in the order addFlyEffect added them.
                for (HarvestItem item : flyEffects)
                    EventManager.instance.postEvent(new CatchItemEvent(GlobalType.get(item.id), item.count));
            }
        });

        setContentWidth(200);
    }

    /**
     * A null object returns early, leaving the previous rows and flyEffects in place.
     */
    public void prepare(JSONObject jo) {
        if (jo == null)
            return;

        adapter.setData(getLevelUpData(jo));
        adapter.notifyDataSetChanged();
    }

    private IconTextData[] getLevelUpData(JSONObject jo) {
        // Both arrays hold pairs laid out as id, value, id, value; the loops run length / 2 times,
        // so an odd trailing element is ignored.
        int[] harvests = ServerUtility.loadInts(jo, "harvest");
        int[] upgrades = ServerUtility.loadInts(jo, "upd");
        // Keyed by id so repeated ids merge and rows come out in ascending id order; e.g. harvest
        // [5,10,5,3,7,1] gives id 5 with count 13, then id 7 with count 1.
        TreeMap<Integer, HarvestItem> harvestsMap = new TreeMap<>();
        int i;
        int id;
        if (harvests != null)
            for (i = 0; i < harvests.length / 2; ++i) {
                id = harvests[i * 2];
                int count = harvests[i * 2 + 1];
                if (harvestsMap.containsKey(id)) {
                    HarvestItem item = harvestsMap.get(id);
                    item.count += count;
                }
                else
                    harvestsMap.put(id, new HarvestItem(id, count));
            }

        // Ordered by id then level; an identical id/level pair collapses to one row, while the
        // same id with different levels stays as separate rows.
        TreeSet<UpgradeItem> upgradesSet = new TreeSet<>();
        if (upgrades != null)
            for (i = 0; i < upgrades.length / 2; ++i) {
                id = upgrades[i * 2];
                int level = upgrades[i * 2 + 1];
                upgradesSet.add(new UpgradeItem(id, level));
            }

        ArrayList<IconTextData> itemList = new ArrayList<>();
        // Running totals start at zero through the GlobalType constructor and grow inside the loop
        // below.
        HarvestItem gold = new HarvestItem(GlobalType.gold);
        HarvestItem crystal = new HarvestItem(GlobalType.crystal);
        HarvestItem mojo = new HarvestItem(GlobalType.mojo);
        HarvestItem stone = new HarvestItem(GlobalType.stone);
        HarvestItem population = new HarvestItem(GlobalType.p);
        for (HarvestItem entry : harvestsMap.values()) {
            ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(entry.id);

            Bitmap icon = itemConfig.getIcon();
            itemList.add(new IconTextData(icon, Integer.toString(entry.count)));

            // The four resource types add their count directly; any other type adds its population
            // cost times the count, e.g. a population cost of 2 with count 3 adds 6.
            switch (itemConfig.type) {
            case gold:
                gold.count += entry.count;
                break;
            case crystal:
                crystal.count += entry.count;
                break;
            case mojo:
                mojo.count += entry.count;
                break;
            case stone:
                stone.count += entry.count;
                break;
            default:
                population.count += itemConfig.getCost().population * entry.count;
                break;
            }

        }

        for (UpgradeItem entry : upgradesSet) {
            Bitmap icon = ItemConfigs.instance.getItemConfig(entry.id).getIcon();
            GlobalType type = GlobalType.get(entry.id);
            StringBuilder strBuilder = new StringBuilder();
            // An unknown or non-reborn type shows its level going to level + 1; a reborn soldier
            // shows the original soldier type's maximum level followed by this item's name.
            if (type == null || !type.isRebornSoldier())
                strBuilder.append(UIUtility.getString(R.string.level_short, Integer.toString(entry.level))).append("&rarr;")
                        .append(UIUtility.getString(R.string.level_short, Integer.toString(entry.level + 1)));
            else {
                strBuilder.append(UIUtility.getString(R.string.level_short,
                        Integer.toString(WarConfigsManager.instance.getMaxLevel(type.getOriginalSoldierType().getId()))));
                strBuilder.append("&rarr;");
                strBuilder.append(ItemConfigs.instance.getName(entry.id));
            }
            itemList.add(new IconTextData(icon, strBuilder.toString()));
        }

        // The array is sized to the list, so toArray fills it in place.
        IconTextData[] array = new IconTextData[itemList.size()];
        itemList.toArray(array);

        // Cleared before refilling so totals from an earlier prepare are not posted twice; the
        // fixed add order sets the event order.
        flyEffects.clear();
        addFlyEffect(gold);
        addFlyEffect(crystal);
        addFlyEffect(mojo);
        addFlyEffect(stone);
        addFlyEffect(population);

        return array;
    }

    private void addFlyEffect(HarvestItem item) {
        // Totals of zero or less produce no event.
        if (item.count > 0)
            flyEffects.add(item);
    }

    private static class HarvestItem implements Comparable<HarvestItem> {
        int id;
        int count;

        public HarvestItem(GlobalType type) {
            id = type.getId();
        }

        public HarvestItem(int id, int count) {
            this.id = id;
            this.count = count;
        }

        @Override
        public int compareTo(HarvestItem another) {
            return id - another.id;
        }

    }

    private static class UpgradeItem implements Comparable<UpgradeItem> {
        int id;
        int level;

        public UpgradeItem(int id, int level) {
            this.id = id;
            this.level = level;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof UpgradeItem))
                return false;

            UpgradeItem other = (UpgradeItem) obj;
            return id == other.id && level == other.level;
        }

        @Override
        public int compareTo(UpgradeItem another) {
            // Compares by id, then by level, so the ordering agrees with equals and the TreeSet
            // treats only identical pairs as duplicates.
            int result = id - another.id;
            if (result == 0)
                result = level - another.level;

            return result;
        }
    }

}
