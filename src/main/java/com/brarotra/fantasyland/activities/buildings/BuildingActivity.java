/*
 * Runs the construction screen. It lists the buildings allowed in the current city under three
 * tabs, shown as pages of BoardItem cells in a Gallery. Picking a building goes through
 * PurchaseDialogHelper; on confirmation build() looks for free ground and switches to the planning
 * scene with the item placed. Other buttons switch to the moving scene or ask to enlarge the city.
 * The static enlarge helpers send the request, and on success move to the building scene, queue
 * the camera and ground updates, and close this screen if it is the current one. Public getters
 * expose the tabs, pages and board items to outside code.
 */
package com.brarotra.fantasyland.activities.buildings;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.AllianceResourceBar;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.BoardItem2x2Adapter;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.controls.ResourcesBar;
import com.brarotra.fantasyland.controls.grid.GridItem;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.events.ShowItemEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Ground;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.scenes.CityMovingScene;
import com.brarotra.fantasyland.scenes.CityPlanningScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;

import org.json.JSONObject;

public class BuildingActivity extends BasicLayoutActivity
{
    /**
     * Hidden for city index 2 and shown otherwise, as set in onCreate.
     */
    private View expandingButton;

    private Gallery gallery;
    private BoardItem2x2Adapter galleryAdapter;
    /**
     * Holds the array most recently passed to setData; getPageIndex searches it, and it stays null
     * until a tab has been selected.
     */
    private BoardItem.Data[] currentData;

    private BoardItem.Data[] normalItemData;
    private BoardItem.Data[] militaryItemData;
    private BoardItem.Data[] decorateItemData;

    private MyToggleTab constructionTab;
    private MyToggleTab militaryTab;
    private MyToggleTab decorationTab;

    /**
     * Only posts a dialog request through HandlerActivity; no server request is made here.
     */
    public static void askToEnlargeCity() {
        HandlerActivity.postShowDialog(436);
    }

    /**
     * Sends the request with the doubleConfirm flag; on success both enlarge variants end in the
     * same callback.
     */
    public static void enlargeCity(boolean doubleConfirm) {
        MyAsyncHttpRequest.enlargeCity(doubleConfirm, new MyAsyncHttpRequest.Callback() {

            @Override
            public void onSuccessResponse(final JSONObject response) {
                enlargeCityCallback(HandlerActivity.currentActivity());
            }
        })
        .progressStart();
    }

    public static void enlargeCity2(int count) {
        MyAsyncHttpRequest.enlargeCity2(count, new MyAsyncHttpRequest.Callback() {
            @Override
            public void onSuccessResponse(final JSONObject jsonObject) {
                enlargeCityCallback(HandlerActivity.currentActivity());
            }
        })
        .progressStart();
    }

    /**
     * The scene change event is posted first, then a UICommandEvent that constrains the camera and
     * starts the ground enlarging; both go through EventManager instead of running directly in the
     * network callback.
     */
    private static void enlargeCityCallback(HandlerActivity activity) {
        EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
        EventManager.instance.postEvent(new UICommandEvent() {
            @Override
            public void run() {
                CityManipulator.camera.constrainCurrent();

                City city = GameManager.instance.tryGetCity();
                Ground ground = city.getGround();
                ground.enlarging();

            }
        });

        // The activity is finished only when the current activity is a BuildingActivity, so an
        // enlargement started from another screen leaves that screen open.
        if (activity instanceof BuildingActivity) {
            activity.finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initiateLayout(R.layout.building_view, R.string.construction);

        // Shared by every board item on all three tabs. The level argument is ignored. The item's
        // config cost is passed to the purchase helper, build() runs only on confirmation, and no
        // action is given for cancel.
        BoardItem.Callback callback = new BoardItem.Callback() {
            @Override
            public void excute(final GlobalType type, int level) {
                ItemConfig config = ItemConfigs.instance.getItemConfig(type);
                PurchaseDialogHelper.purchase(config.getCost(),
                    new Runnable() {
                        @Override
                        public void run() {
                            build(type);
                        }
                    },
                    null
                );
            }
        };

        // All three tab lists are computed once, with the player level and city index at creation;
        // later level changes show only when the activity is created again.
        int cityIndex = DataManager.instance.getCityIndex();
        normalItemData = getBoardItemData(cityIndex, ItemConfigs.instance.getNormalBuildings(), callback);
        militaryItemData = getBoardItemData(cityIndex, ItemConfigs.instance.getMilitaryBuildings(), callback);
        decorateItemData = getBoardItemData(cityIndex, ItemConfigs.instance.getDecorationBuildings(), callback);

        findViewById(R.id.moving_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.instance.postEvent(new ChangeSceneEvent(CityMovingScene.class));
                finish();
            }
        });

        expandingButton = findViewById(R.id.moreland_button);
        expandingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askToEnlargeCity();
            }
        });

        setGallery(R.id.gallery);

        ResourcesBar resBar = (ResourcesBar)findViewById(R.id.resources_bar);
        AllianceResourceBar allBar = (AllianceResourceBar)findViewById(R.id.alli_resources_bar);
        // The alliance city uses alliance resources and cannot be enlarged
        if (cityIndex == 2) {
            expandingButton.setVisibility(View.GONE);
            resBar.setVisibility(View.GONE);
            allBar.setVisibility(View.VISIBLE);
        }
        else {
            expandingButton.setVisibility(View.VISIBLE);
            resBar.setVisibility(View.VISIBLE);
            allBar.setVisibility(View.GONE);
        }

        MyToggleTab.AutoLayout tabLayout = new MyToggleTab.AutoLayout();
        // The construction tab is always enabled, while the military and decoration tabs get a
        // true last argument only when their arrays are non-empty.
        constructionTab = tabLayout.addTab(this, R.id.construction_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(normalItemData);
            }
        }, true);

        militaryTab = tabLayout.addTab(this, R.id.military_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(militaryItemData);
            }
        },
        militaryItemData != null &&  militaryItemData.length > 0);

        decorationTab = tabLayout.addTab(this, R.id.decoration_button, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setData(decorateItemData);
            }
        },
        decorateItemData != null && decorateItemData.length > 0);
        // Called after every tab has been added so that the layout covers all three.
        tabLayout.layout();

        // Selecting the first tab on start loads the normal buildings, so the gallery is never
        // left without data.
        constructionTab.performClick();
    }

    public View getExpandingButton() {
        return expandingButton;
    }

    public MyToggleTab getConstructionTab() {
        return constructionTab;
    }

    public MyToggleTab getMillitaryTab() {
        return militaryTab;
    }

    public MyToggleTab getDecorationTab() {
        return decorationTab;
    }

    /**
     * Searches only the page currently selected in the gallery; a building on another page returns
     * null, as does an empty selection.
     */
    public BoardItem getBoardItem(final GlobalType buildingType) {
        View selectedView = gallery.getSelectedView();
        if (selectedView != null) {
            @SuppressWarnings("unchecked")
            GridItem<?, BoardItem> gridItem = (GridItem<?, BoardItem>) selectedView;
            BoardItem[][] boardItems = gridItem.getItems();
            for (BoardItem[] rowItems : boardItems) {
                if (rowItems != null) {
                    for (BoardItem board : rowItems) {
                        if (buildingType.equals(board.getType())) {
                            return board;
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Finds the building's position with a linear search, then divides by the adapter's cells per
     * page. With four cells per page, position 5 gives page 1. If the type is absent, the position
     * equals the array length, so 8 entries give page 2. Before any tab is chosen it returns -1.
     */
    public int getPageIndex(final GlobalType buildingType) {
        if (currentData != null) {
            int index = 0;
            for (; index < currentData.length; index++) {
                if (currentData[index].type.equals(buildingType)) {
                    break;
                }
            }

            return index / (galleryAdapter.columnCount() * galleryAdapter.rowCount());
        }

        return -1;
    }

    public int getCurrentPageIndex() {
        return gallery.getSelectedItemPosition();
    }

    /**
     * The adapter is set on the gallery again after each data change so that the pages are
     * rebuilt. With more than four entries the gallery is also flung.
     */
    private void setData(final BoardItem.Data[] data) {
        currentData = data;
        galleryAdapter.setData(data);
        gallery.setAdapter(galleryAdapter);
        if (data.length > 4) {
            MyUIUtility.flingGallery(gallery);
        }
    }

    /**
     * Clicks on a page are forwarded to the board item under the touch, as found by
     * getItemFromPosition, which runs its own callback; a miss does nothing.
     */
    private void setGallery(int id) {
        galleryAdapter = new BoardItem2x2Adapter(this);

        gallery = (Gallery)findViewById(id);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View view, final int position, final long arg3) {
                GridItem<?, ?> board = (GridItem<?, ?>)view;
                if (board != null) {
                    BoardItem item = (BoardItem)board.getItemFromPosition();
                    if (item != null) {
                        item.excuteClickCallback();
                    }
                }
            }
        });
    }

    /**
     * Keeps the configs that exist in this city and are not marked notForScale.
     * checkCountConstrain returns above zero for the level needed, below zero when the building is
     * unavailable, and zero when it can be built. A required level of 9 shows as "10". Locked
     * buildings are still listed, with their lock text.
     */
    private BoardItem.Data[] getBoardItemData(final int cityIndex, final ItemConfig[] configs, final BoardItem.Callback callback) {
        ArrayList<BoardItem.Data> data = new ArrayList<BoardItem.Data>();
        int currentLevel = DataManager.instance.getLevel();
        for (int i = 0; i < configs.length; i++) {
            ItemConfig config = configs[i];
            if (config.exist(cityIndex) && !config.notForScale) {
                String lockString = null;
                final int constrainLevel = config.checkCountConstrain(cityIndex, currentLevel);
                if (constrainLevel > 0) {
                    lockString = UIUtility.getString(R.string.requirements_level, Integer.toString(constrainLevel + 1));
                }
                else if (constrainLevel < 0) {
                    lockString = UIUtility.getString(R.string.building_not_available);
                }

                data.add(BoardItem.Data.create(configs[i].type, 0, lockString, callback));
            }
        }

        BoardItem.Data[] array = new BoardItem.Data[data.size()];
        data.toArray(array);
        return array;
    }

    /**
     * Half the city size drives the position search; a city size of 20 gives arguments 9 and -10
     * to getAvailablePosition.
     */
    private void build(final GlobalType type) {
        CityData cityData = DataManager.instance.getCurrentCityData();
        final int halfCitySize = cityData.getCitySize() / 2;
        RectInt occupation;

        occupation = cityData.getAvailablePosition(type, halfCitySize - 1, -halfCitySize);
        if (occupation != null) {
            EventManager.instance.postEvent(new ChangeSceneEvent(CityPlanningScene.class));
            // The ShowItemEvent is posted after the scene change and carries an extra 0.1f
            // argument to postEvent.
            EventManager.instance.postEvent(new ShowItemEvent(type, occupation), 0.1f);
            finish();
        }
        else {
            // With no free position the activity stays open and only a toast is shown.
            MyUIUtility.showToast(R.string.not_enough_space, true);
        }
    }
}
