/*
 * Models a city building tied to the player's alliance. It registers for SyncData events when
 * built and unregisters on disposal, redrawing its status on each sync. Checkout opens the
 * alliance screen, and production switches the city through DataManager, but only once an alliance
 * is joined. While idle it shows a float button whose art depends on whether a battle plan is only
 * active or already running; tapping it opens a dialog, or removes the button if the plan has
 * ended.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class AlliDoor extends BuildingItem implements EventListener {
    private EventListenerUtil eventListenerUtil = new EventListenerUtil(this);

    protected AlliDoor(GlobalType type, int level, City city) {
        super(type, level, city);
        // SyncData is the only event type registered, so HandleEvent's default branch is reached
        // only if other types are delivered anyway.
        eventListenerUtil.addEventType(EventType.SyncData);
        eventListenerUtil.addListener();
    }

    @Override
    protected void disposeInternal() {
        // Removing the listener here means later SyncData events no longer reach this building.
        eventListenerUtil.removeListener();
        super.disposeInternal();
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch (e.getType()) {
        case SyncData:
            refreshStatusUI();
            break;
        default:
            break;
        }
    }

    @Override
    public void checkout() {
        HandlerActivity.postStartActivity(AllianceActivity.class);
    }

    @Override
    public boolean couldProduce() {
        return DataManager.instance.isJoinedAlliance();
    }

    @Override
    public void produce() {
        DataManager.instance.changeCity(2);
    }

    @Override
    protected void setIdleStatusUI() {
        // Both modes are passed as null, so hasActiveAlliBattlePlan alone decides whether the idle
        // building shows a button.
        setWarUI(this, null, null);
    }

    /**
     * Static, so any building can show the same button for a given plan mode and map mode; when no
     * matching plan is active, nothing is added.
     */
    public static void setWarUI(final BuildingItem buildingItem, final AllianceBattlePlan.Mode mode, final MapConfig.Mode mapMode) {
        if (!DataManager.instance.hasActiveAlliBattlePlan(mode, mapMode)) {
            return;
        }

        // An active plan that is not yet running gets the before-war art; a running plan gets the
        // in-war art.
        int resId = DataManager.instance.getRunningAlliBattlePlan(mode, mapMode) == null ? R.array.altas1_alli_beforewar : R.array.altas1_alli_inwar;
        buildingItem.cityUI.addFloatButtonOnTop(resId, buildingItem, new Callback() {
            @Override
            public void excute(UI ui) {
                // Checked again at tap time, since the plan may have ended after the button was
                // added; the dialog receives both modes through the extras set just before it is
                // posted.
                if (DataManager.instance.hasActiveAlliBattlePlan(mode, mapMode)) {
                    HandlerActivity.putExtra("mo", mode);
                    HandlerActivity.putExtra("map", mapMode);
                    HandlerActivity.postShowDialog(365);
                    return;
                }

                // The plan is no longer active, so drop the float button
                EventManager.instance.postEvent(new UICommandEvent() {
                    @Override
                    public void run() {
                        buildingItem.cityUI.removeFloatButtons(buildingItem);
                    }
                });
            }
        });
    }
}
