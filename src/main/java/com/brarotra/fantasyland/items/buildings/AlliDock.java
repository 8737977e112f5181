/*
 * An alliance dock item in the city scene. It picks its mesh by whether the city's dock is ready
 * and, in building mode, shows or removes a floating button for the current sea-war battle plan.
 * The constructor draws the mesh, then subscribes to SyncData events, so each data sync re-checks
 * the plan. The button's callback posts work that needs a ship and a local resource before it
 * starts the alliance battle. Disposal unsubscribes and drops the button.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;

public class AlliDock extends Item implements EventListener {

    /**
     * Bound to this item; it only starts delivering events once the constructor has registered
     * SyncData and called addListener.
     */
    private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
    private CityUI cityUI;
    /**
     * Null whenever no button is shown; checkSeaWar and disposeInternal keep it in step with the
     * buttons held by cityUI.
     */
    private FloatPickableUI floatUI;

    public AlliDock(City city, CityUI cityUI) {
        super(GlobalType.allidock, city);
        this.cityUI = cityUI;
        refresh();

        eventListenerUtil.addEventType(EventType.SyncData);
        eventListenerUtil.addListener();
    }

    public void refresh() {
        boolean isCompleted = city.getData().isDockReady();
        int textureId = ModelConfig.getTextureId(0, city.getCityIndex());
        // A ready dock gets the full model and an unfinished one only the base, both with the
        // texture for this city's index.
        initiateMesh(isCompleted ? R.raw.alli_dock : R.raw.alli_dockbase, textureId, 4);
        // Reapplies the current position after the mesh is rebuilt, which through the override
        // also resets the button offset.
        setPosition(getPosition());
        if (GameManager.instance.isBuildingMode())
            checkSeaWar();
    }

    @Override
    public void setPosition(float x, float y, float z) {
        super.setPosition(x, y, z);
        // Keeps the floating button one unit up after every move.
        if (floatUI != null)
            floatUI.setOffset(0, 1.0f);
    }

    @Override
    protected void disposeInternal() {
        eventListenerUtil.removeListener();
        if (floatUI != null && cityUI != null) {
            cityUI.removeFloatButtons(this);
            floatUI = null;
        }
        super.disposeInternal();
    }

    @Override
    public boolean isBuilding() {
        // Reports the dock as not a building, even though it sits with the building items.
        return false;
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch (e.getType()) {
        case SyncData:
            if (GameManager.instance.isBuildingMode())
                checkSeaWar();
            break;
        }

    }

    private void checkSeaWar() {
        if (cityUI == null)
            return;
        final AllianceBattlePlan plan = DataManager.instance.getSeaWarBattlePlan();
        // With no plan or a finished one, any shown button is removed and nothing else happens.
        if (plan == null || plan.isFinished()) {
            if (floatUI != null) {
                cityUI.removeFloatButtons(this);
                floatUI = null;
            }
            return;
        }
        // A waiting plan uses the sea-war icon array, any other open plan the in-war one. This
        // choice only counts when the button is first made, so a button that is already shown
        // keeps its icon.
        int idArray = plan.isWaiting() ? R.array.altas1_seawar : R.array.altas1_alli_inwar;
        if (floatUI == null) {
            floatUI = cityUI.addFloatButtonOnTop(idArray, this, new Callback() {
                @Override
                public void excute(UI ui) {
                    // Posted through the handler rather than run inline. The plan used is the one
                    // captured when the button was created.
                    HandlerActivity.postRunnable(new Runnable() {
                        public void run() {
                            // Checks run in order: first a ship in the main city, then the
                            // resource file. Each failure shows its own toast.
                            if (!DataManager.instance.getMainCity().hasShip())
                                MyUIUtility.showToast(R.string.seawar_need_ship, true);
                            else if (!ResourceManager.instance.isFileExist(R.drawable.altas12))
                                MyUIUtility.showToast(UIUtility.getString(R.string.miss_resource, UIUtility.getString(R.string.altas3_building_seawar)), true);
                            else {
                                AlliBattleManager.instance.startAlliBattle(plan);
                                MyUIUtility.backToMainActivity();
                            }
                        }
                    });
                }
            });
        }

    }
}
