/*
 * Builds a list row for each army building type that has idle buildings, letting the player pick
 * how many of each soldier type to queue across those idle buildings. The constructor scans the
 * buildings once into Item records, then getView binds an Item to a reusable RecruitLayout. Each
 * row's add and subtract buttons edit the Item's soldierCounts in place and report each change
 * through the activity's Callback (cost, soldier count, population check). Slot limits come from
 * canProduceLow and canProduceHigh, which split each idle building's capacity of
 * ParamsConfig.vip_max_product between the two soldier types.
 */
package com.brarotra.fantasyland.activities.produce;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class OneKeyRecruitAdapter extends BaseAdapter {

    /**
     * Per-building-type row state; index 0 of the arrays is the low soldier and index 1 the high
     * soldier, which the slot checks and refreshButtons assume.
     */
    static class Item {
        public GlobalType buildingType;
        /**
         * Index 0 counts every idle building of the type; the last index also counts idle
         * buildings whose current product list is as long as the max-grade list, so a zero there
         * locks the high soldier.
         */
        public int[] buildingCount;
        public GlobalType[] soldiers;
        /**
         * Amounts the player has picked so far, changed in place by the row's tasks; they start at
         * zero for every new adapter.
         */
        public int[] soldierCounts;
        /**
         * Overall cap for the row: idle buildings times ParamsConfig.vip_max_product.
         */
        public int maxSoldierCount;
    }

    /**
     * Row view that inflates its own layout and is reused through getView's convertView.
     */
    class RecruitLayout extends LinearLayout {

        private TextView idleBuildingView;
        private TextView productLowDespText;
        private TextView productHighDespText;
        private TextView productLowCountText;
        private TextView productHighCountText;
        private ImageView productLowSubBtn;
        private ImageView productLowAddBtn;
        private ImageView productHighSubBtn;
        private ImageView productHighAddBtn;
        private ImageView soldierLowIcon;
        private ImageView soldierHighIcon;
        private ImageView buildingIcon;
        private ImageView locked;
        /**
         * Set on every press of an add button and cleared once the population toast shows, so a
         * held button shows that toast at most once per press.
         */
        private boolean showNoEnoughPopToast = false;

        RecruitLayout() {
            super(context);
            String service = Context.LAYOUT_INFLATER_SERVICE;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(service);
            inflater.inflate(R.layout.one_key_recruit_item_view, this);

            idleBuildingView = (TextView) findViewById(R.id.idle_building);
            productLowDespText = (TextView) findViewById(R.id.product_low);
            productHighDespText = (TextView) findViewById(R.id.product_high);
            productLowCountText = (TextView) findViewById(R.id.product_low_count);
            productHighCountText = (TextView) findViewById(R.id.product_high_count);
            productLowSubBtn = (ImageView) findViewById(R.id.product_low_subtract);
            productLowAddBtn = (ImageView) findViewById(R.id.product_low_add);
            productHighSubBtn = (ImageView) findViewById(R.id.product_high_subtract);
            productHighAddBtn = (ImageView) findViewById(R.id.product_high_add);
            soldierLowIcon = (ImageView) findViewById(R.id.product_low_icon);
            soldierHighIcon = (ImageView) findViewById(R.id.product_high_icon);
            buildingIcon = (ImageView) findViewById(R.id.building_icon);
            locked = (ImageView) findViewById(R.id.locked);
        }

        /**
         * Enables an add button only while the row total is below maxSoldierCount and the slot
         * check for that soldier passes; a subtract button is enabled only while its count is
         * above zero.
         */
        private void refreshButtons(Item data) {
            int designatedSoldierCounts = 0;
            for (int i = 0; i < data.soldierCounts.length; ++i)
                designatedSoldierCounts += data.soldierCounts[i];
            boolean canProduceLow = designatedSoldierCounts < data.maxSoldierCount
                    && canProduceLow(data.soldierCounts, data.buildingCount);
            boolean canProduceHigh = designatedSoldierCounts < data.maxSoldierCount
                    && canProduceHigh(data.soldierCounts, data.buildingCount);
            productLowAddBtn.setEnabled(canProduceLow);
            productHighAddBtn.setEnabled(canProduceHigh);
            productLowSubBtn.setEnabled(data.soldierCounts[0] > 0);
            productHighSubBtn.setEnabled(data.soldierCounts[1] > 0);
        }

        /**
         * Rebinds every view and listener for the given Item; since rows are recycled, anything
         * set here must also be reset here.
         */
        public void convertWithNewData(final Item data) {
            // Cleared first so a recycled row does not keep the lock of its previous Item; the
            // loop shows it again if any building count is zero.
            locked.setVisibility(View.GONE);
            buildingIcon.setImageBitmap(ItemConfigs.instance.getItemConfig(data.buildingType).getIcon());
            idleBuildingView.setText(context.getString(R.string.one_key_recruit_Idle) + data.buildingCount[0]);
            final TextView[] despView = new TextView[] { productLowDespText, productHighDespText };
            final ImageView[] soldierIcon = new ImageView[] { soldierLowIcon, soldierHighIcon };
            final ImageView[][] btns = new ImageView[][] {
                    new ImageView[] { productLowSubBtn, productLowAddBtn },
                    new ImageView[] { productHighSubBtn, productHighAddBtn }
            };
            final TextView[] countView = new TextView[] { productLowCountText, productHighCountText };

            // Captured as a final local so the anonymous tasks below can call the adapter's
            // callback.
            final OneKeyRecruitActivity.Callback containerCb = callback;

            refreshButtons(data);
            for (int i = 0, len = data.soldierCounts.length; i < len; ++i) {
                final int idx = i;
                final TextView descriptionView = despView[i];
                final ImageView soldier = soldierIcon[i];
                final ImageView subBtn = btns[i][0];
                final ImageView addBtn = btns[i][1];
                final GlobalType productType = data.soldiers[i];
                final ItemConfig config = ItemConfigs.instance.getItemConfig(data.soldiers[i]);
                soldier.setImageBitmap(config.getIcon());
                countView[i].setText(Integer.toString(data.soldierCounts[i]));
                // A zero at index 1 means no idle building can make the high soldier, which shows
                // the lock even when low soldiers are still allowed.
                if (data.buildingCount[i] == 0)
                    locked.setVisibility(View.VISIBLE);

                // Each button gets its own timer on the activity's handler, so holding one button
                // never cancels the other's repeat.
                final Handler handler = HandlerActivity.getHandler();
                final HandlerTimer subTimer = new HandlerTimer(handler);
                // Takes one soldier off this row: returns its cost through the callback, reports
                // -1 and stops the repeat once the count reaches zero. On a zero count it only
                // stops the timer and disables the button.
                final Runnable subTask = new Runnable() {
                    @Override
                    public void run() {
                        if (data.soldierCounts[idx] <= 0) {
                            subTimer.cancel();
                            subBtn.setEnabled(false);
                        } else {
                            containerCb.rollbackCost(config.getCost());
                            containerCb.updateSoldierCount(productType, -1);
                            data.soldierCounts[idx] -= 1;

                            countView[idx].setText(Integer.toString(data.soldierCounts[idx]));
                            addBtn.setEnabled(true);
                            if (data.soldierCounts[idx] <= 0) {
                                subTimer.cancel();
                                subBtn.setEnabled(false);
                            }
                        }

                        // Freeing a soldier can free a building slot for the other type, so both
                        // add buttons are checked again by their slot rules.
                        boolean canProduceLow = canProduceLow(data.soldierCounts, data.buildingCount);
                        productLowAddBtn.setEnabled(canProduceLow);

                        boolean canProduceHigh = canProduceHigh(data.soldierCounts, data.buildingCount);
                        productHighAddBtn.setEnabled(canProduceHigh);
                    }
                };
                subBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        subTask.run();
                    }
                });
                // Holding the button repeats the task after a short delay
                subBtn.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Press cancels any earlier repeat, then schedules a one-shot that starts
                        // subTask repeating with the values 0 and 80; release or cancel stops it.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                subTimer.cancel();
                                subTimer.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        subTimer.schedule(subTask, 0L, 80L);
                                    }
                                }, 500L);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                subTimer.cancel();
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed, so the click listener still
                        // fires and a short tap runs the task once.
                        return false;
                    }
                });

                final HandlerTimer addTimer = new HandlerTimer(handler);
                // Adds one soldier to this row if population and building slots allow it, charging
                // its cost through fakeCost and reporting +1.
                final Runnable addTask = new Runnable() {

                    @Override
                    public void run() {
                        // The population check comes first and ends the task before any count or
                        // cost changes.
                        if (!containerCb.isPopEnough(config.getCost().population)) {
                            addTimer.cancel();
                            if (showNoEnoughPopToast) {
                                MyUIUtility.showToast(UIUtility.getString(R.string.too_many_population), false,
                                        0.05f, false);
                                showNoEnoughPopToast = false;
                            }
                            return;
                        }

                        int designatedSoldierCounts = 0;
                        for (int n = 0; n < data.soldierCounts.length; ++n) {
                            designatedSoldierCounts += data.soldierCounts[n];
                        }

                        boolean canProduceLow = designatedSoldierCounts < data.maxSoldierCount
                                && canProduceLow(data.soldierCounts, data.buildingCount);
                        boolean canProduceHigh = designatedSoldierCounts < data.maxSoldierCount
                                && canProduceHigh(data.soldierCounts, data.buildingCount);

                        // Refreshing before the change makes the buttons match the current counts
                        // even when the add is refused below.
                        refreshButtons(data);
                        // Row index 0 uses the low-slot rule and index 1 the high-slot rule.
                        boolean canProduce = idx == 0 ? canProduceLow : canProduceHigh;
                        if (canProduce) {
                            containerCb.fakeCost(config.getCost());
                            containerCb.updateSoldierCount(productType, 1);
                            data.soldierCounts[idx] += 1;
                            countView[idx].setText(Integer.toString(data.soldierCounts[idx]));
                            refreshButtons(data);
                        } else {
                            // The repeat stops at the first refusal, so the warning toast shows
                            // once per hold rather than on every repeat.
                            addTimer.cancel();
                            MyUIUtility.showToast(context.getString(R.string.one_key_recruit_warning_no_building), false, 0.5f,
                                    false);
                        }
                    }
                };
                addBtn.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        addTask.run();
                    }
                });
                addBtn.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Re-armed on each press so the population toast can show again
                                // for this new press.
                                showNoEnoughPopToast = true;
                                addTimer.cancel();
                                addTimer.schedule(new Runnable() {
                                    @Override
                                    public void run() {
                                        addTimer.schedule(addTask, 0L, 80L);
                                    }
                                }, 500L);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                addTimer.cancel();
                                break;
                            default:
                                break;
                        }
                        return false;
                    }
                });

                // Applied after the listeners are set, overriding refreshButtons for an empty
                // count or a type with no building.
                if (data.soldierCounts[i] == 0)
                    subBtn.setEnabled(false);
                if (data.buildingCount[i] == 0) {
                    subBtn.setEnabled(false);
                    addBtn.setEnabled(false);
                }

                // Shows owned plus in-production soldiers, with the in-production part in green.
                // For example, 12 owned and 3 producing show 15 followed by a green (3).
                int soldierCount = DataManager.instance.getArmyData().getSoldierCount(productType);
                int inProduceCount = DataManager.instance.getCurrentCityData().getProductsCountInProducing(productType);
                int count = soldierCount + inProduceCount;
                StringBuilder sb = new StringBuilder();
                sb.append(count);
                if (inProduceCount > 0) {
                    sb.append(MyUIUtility.wrapGreenColor("(" + inProduceCount + ")"));
                }
                descriptionView.setText(MyUIUtility.fromHtml(sb.toString()));

            }
        }

    }

    /**
     * Building types scanned, in row order; types with no buildings or no idle ones get no row.
     */
    private static GlobalType[] armyBuilding = new GlobalType[] {
            GlobalType.barrack,
            GlobalType.range,
            GlobalType.library,
            GlobalType.stable,
            GlobalType.magic_temple,
            GlobalType.mech_lab
    };

    private List<Item> dataSource;
    private Context context;
    /**
     * Receives every cost, count and population call made by the rows.
     */
    private OneKeyRecruitActivity.Callback callback;

    public OneKeyRecruitAdapter(Context context, OneKeyRecruitActivity.Callback callback) {
        this.context = context;
        this.dataSource = new ArrayList<Item>();
        this.callback = callback;
        initDataSource();
    }

    /**
     * Fills dataSource once, from the buildings and configs as they are when the adapter is
     * created.
     */
    private void initDataSource() {
        for (GlobalType buildingType : armyBuilding) {
            Collection<BuildingData> dataSet = DataManager.instance.getBuildings(buildingType);
            if (dataSet == null || dataSet.isEmpty())
                continue;

            // Soldier types come from the building's max-grade product list, not from each
            // building's current list.
            UpgradeConfig.ProductConfig[] products = ItemConfigs.instance.getItemConfig(buildingType)
                    .getMaxGradeConfig().products;

            GlobalType[] soldiers = new GlobalType[products.length];
            int[] soldierCounts = new int[products.length];
            for (int i = 0; i < products.length; ++i) {
                soldiers[i] = products[i].type;
                soldierCounts[i] = 0;
            }

            int[] buildingCounts = new int[products.length];
            for (BuildingData data : dataSet) {
                if (data.isIdle()) {
                    buildingCounts[0] += 1;
                    // An idle building counts toward the last index only if it already offers the
                    // full max-grade product list.
                    if (products.length == data.getCurrentProducts().length)
                        buildingCounts[buildingCounts.length - 1] += 1;
                }
            }

            if (buildingCounts[0] > 0) {
                Item data = new Item();
                data.buildingType = buildingType;
                data.buildingCount = buildingCounts;
                data.soldiers = soldiers;
                data.soldierCounts = new int[soldiers.length];
                for (int i = 0; i < soldiers.length; i++)
                    data.soldierCounts[i] = 0;
                // For example, 3 idle buildings and a vip_max_product of 5 give a row cap of 15
                // soldiers.
                data.maxSoldierCount = buildingCounts[0] * ParamsConfig.vip_max_product;

                dataSource.add(data);
            }
        }
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null instead of throwing.
        if (dataSource == null || position < 0 || position >= dataSource.size())
            return null;
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A non-null convertView is assumed to be a RecruitLayout made by an earlier call.
        RecruitLayout layout = (RecruitLayout) convertView;
        if (layout == null) {
            layout = new RecruitLayout();
        }
        final Item data = (Item) getItem(position);
        layout.convertWithNewData(data);

        return layout;
    }

    /**
     * Each started block of vip_max_product high soldiers takes a whole idle building, and the low
     * soldier may fill the rest. For example, with vip_max_product 5, 3 idle buildings and 6 high
     * soldiers, ceil(6/5)=2 buildings are used, so the low count must stay below (3-2)*5=5.
     */
    private boolean canProduceLow(int[] desiredCounts, int[] maxBuildings) {
        return desiredCounts[0] < (maxBuildings[0] - Math.ceil(desiredCounts[1] * 1.0
                / ParamsConfig.vip_max_product)) * ParamsConfig.vip_max_product;
    }

    /**
     * Low soldiers claim ceil(low/vip_max_product) buildings first, and high soldiers may use the
     * remaining buildings up to the number that can make them. For example, with vip_max_product
     * 5, 3 idle, 1 able to make high soldiers and 7 low soldiers, 2 buildings go to low soldiers,
     * leaving min(1,1)*5=5, so the high count must stay below 5.
     */
    private boolean canProduceHigh(int[] desiredCounts, int[] maxBuildings) {
        int lowSlots = (int)Math.ceil(desiredCounts[0] * 1.0 / ParamsConfig.vip_max_product);
        int highSlots = maxBuildings[0] - lowSlots;
        // No building is left once the low soldiers fill every idle building, so adding a high
        // soldier is refused.
        if (highSlots <= 0)
            return false;
        return desiredCounts[1] < Math.min(highSlots, maxBuildings[1]) * ParamsConfig.vip_max_product;
    }
}
