/*
 * Lets the player buy sea-war ships or choose which owned ship is the default. Three gallery slots
 * show fixed ship configs. Tapping a slot runs clickItem, which records the selection and sets
 * buyMode according to whether the main city owns that ship type. The confirm button reads
 * selectedIndex and buyMode to either buy the ship or set it as default. After a success,
 * refreshUI reloads the resources and configs and clicks the selected slot again, so the mode and
 * button text are recalculated.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.controls.ResourcesBar;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.sea.Ship;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AllianceDockActivity extends BasicLayoutActivity
{
    /**
     * Exactly three slots. Each view's tag holds its index, which the shared click listener turns
     * back into selectedIndex.
     */
    private ShipGalleryItem[] ships = new ShipGalleryItem[3];

    private ResourcesBar resBar;
    private Button confirmButton;

    /**
     * Kept across refreshUI, so the same slot is reselected after a purchase or a change of
     * default ship.
     */
    private int selectedIndex = 0;
    /**
     * Written only by clickItem. The confirm listener uses it to choose between buying and setting
     * the default.
     */
    private boolean buyMode = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initiateLayout(R.layout.dock_view, R.string.dock);

        ships[0] = (ShipGalleryItem) findViewById(R.id.item0);
        ships[0].setTag(Integer.valueOf(0));
        ships[1] = (ShipGalleryItem) findViewById(R.id.item1);
        ships[1].setTag(Integer.valueOf(1));
        ships[2] = (ShipGalleryItem) findViewById(R.id.item2);
        ships[2].setTag(Integer.valueOf(2));

        for (int i = 0; i < ships.length; ++i)
        {
            ships[i].setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    clickItem(((Integer) v.getTag()).intValue());
                }
            });
        }
        resBar = (ResourcesBar) findViewById(R.id.resources_bar);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                final SeawarConfig.ShipConfig config = ships[selectedIndex].getData();
                if (buyMode)
                {
                    int[] price = config.price;
                    // A price array with fewer than two entries, or a missing main city, makes the
                    // click do nothing.
                    if (price != null && price.length >= 2)
                    {
                        CityData mainCity = DataManager.instance.getMainCity();
                        if (mainCity != null)
                        {
                            Price pr = new Price(price);
                            // Falling short on any one of the three resources blocks the purchase.
                            // Mojo is checked against the mojo coupon balance, not against
                            // getMojo.
                            if (pr.gold > mainCity.getGold() || pr.crystal > mainCity.getCrystal() || pr.mojo > DataManager.instance.getMojoCoupon())
                                MyUIUtility.showToast(UIUtility.getString(R.string.not_enough_resource), true);
                            else
                            {
                                MyAsyncHttpRequest.buyShip(config.shipType, DataManager.instance.getUserKey(), new MyAsyncHttpRequest.Callback() {
                                    @Override
                                    public void onSuccessResponse(JSONObject response)
                                    {
                                        MyUIUtility.showToast(UIUtility.getString(R.string.buy_ship_success, config.getShipName()), true);
                                        // The refresh reselects the slot. The ship is now owned,
                                        // so clickItem switches the button to default-ship mode.
                                        refreshUI();
                                    }
                                }).progressStart();
                            }
                        }
                    }
                }
                else // Settings mode.
                {
                    AllianceBattlePlan plan = DataManager.instance.getSeaWarBattlePlan();
                    // The default ship can change only when there is no sea-war battle plan or the
                    // player has not joined it.
                    if (plan == null || plan.getUserState() == AllianceBattlePlan.UserState.NotJoin)
                    {
                        MyAsyncHttpRequest.setDefaultShip(config.shipType, DataManager.instance.getUserKey(), new MyAsyncHttpRequest.Callback() {
                            @Override
                            public void onSuccessResponse(JSONObject response)
                            {
                                MyUIUtility.showToast(UIUtility.getString(R.string.set_ship_success, config.getShipName()), true);
                                refreshUI();
                                // The Refresh event lets other listeners pick up the new default
                                // ship, beyond this screen's own refresh.
                                EventManager.instance.postEvent(EventType.Refresh);
                            }
                        }).progressStart();
                    }
                    else
                        MyUIUtility.showToast(UIUtility.getString(R.string.set_ship_disable), true);
                }
            }
        });

        inflateLeftTitleImageView(R.drawable.info).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                DialogUtils.postNotifyDialog(R.string.notify, R.string.ship_buy_tips);
            }
        });

        refreshUI();
    }

    private void refreshUI()
    {
        CityData mainCity = DataManager.instance.getMainCity();
        if (mainCity != null)
            resBar.refreshView(DataManager.instance.getStone(), mainCity.getGold(), mainCity.getCrystal(),
                               DataManager.instance.getCoupon(), DataManager.instance.getMojo(),
                               mainCity.getPopulation(), mainCity.getPopulationMax());

        // Slot order does not follow the type numbering: slot 0 shows ship3, slot 1 ship1, slot 2
        // ship2.
        ships[0].setData(SeawarConfig.instance.getShipConfig(GlobalType.ship3.getId()));
        ships[1].setData(SeawarConfig.instance.getShipConfig(GlobalType.ship1.getId()));
        ships[2].setData(SeawarConfig.instance.getShipConfig(GlobalType.ship2.getId()));

        // performClick routes through the slot's listener into clickItem, which updates the
        // selection highlight, buyMode and the button.
        ships[selectedIndex].performClick();
    }

    private void clickItem(int index)
    {
        selectedIndex = index;
        for (int i = 0; i < ships.length; ++i)
            ships[i].setSelected(false);
        ships[selectedIndex].setSelected(true);

        SeawarConfig.ShipConfig config = ships[selectedIndex].getData();
        // A slot without a config leaves the button text and buyMode exactly as they were.
        if (config != null)
        {
            confirmButton.setEnabled(true);
            CityData mainCity = DataManager.instance.getMainCity();
            // A missing main city is treated as owning no ship, as refreshUI tolerates it too.
            Ship ship = mainCity != null ? mainCity.getShipByType(config.shipType) : null;
            if (ship != null)
            {
                // When the ship is already the default, the button is only disabled. Its text and
                // buyMode carry over from the previously selected slot.
                if (ship.isDefaultShip())
                    confirmButton.setEnabled(false);
                else
                {
                    confirmButton.setText(R.string.default_ship);
                    buyMode = false;
                }
            }
            else
            {
                confirmButton.setText(R.string.systext_buy);
                buyMode = true;
            }
        }
    }
}
