package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.Item;
import com.brarotra.fantasyland.items.ItemSurrounding;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector3;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;

public class BuildingItem extends Item {
    public enum Status {
        Idle,
        Producing,
        Harvest,
        Upgrading,
        Burning,
        HelpHarvested,
        Upgraded
    }

    protected BuildingData data;
    protected boolean isMoving;
    protected boolean isValid;
    protected boolean canHarvest;

    // last position at which the building was validly placed
    protected Vector3 validPosition;

    protected CityUI cityUI;
    private ItemSurrounding surrounding;

    protected void setProducingStatusUI() {
        removeChild(UpgradingEffect.class);
        cityUI.addTimer(this, new TimeNotification() {
            // Only the unit-training buildings listed below can be harvested while still
            // producing; all other types show at most a speed-up button.
            boolean canHarvestInProducing = false;
            int harvestCount;

            {
                switch (getType()) {
                    case barrack:
                    case range:
                    case library:
                    case stable:
                    case magic_temple:
                    case mech_lab:
                        canHarvestInProducing = true;
                        harvestCount = data.getHarvestCount();
                        if (harvestCount > 0) {
                            addHarvestButton();
                        } else {
                            addSpeedUpButton();
                        }
                        break;
                    default:
                        if (couldSpeedUp()) {
                            addSpeedUpButton();
                        }
                        break;
                }
            }

            @Override
            public void tick(int timeRemain) {
                // The harvest count is recorded once when the timer is created, so any change
                // reported by the data rebuilds the status UI and shows or hides the harvest
                // button.
                if (canHarvestInProducing) {
                    int newHarvestCount = data.getHarvestCount();
                    if (newHarvestCount != harvestCount)
                        refreshStatusUI();
                }
            }

            @Override
            public int getTimeLeft() {
                return data.getTimeLeft();
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The completion callback acts only after the tutorial has stopped; during the
                // tutorial the timer ends without a status change.
                if (TutorialManager.instance.isStopped()) {
                    // A cage is not switched to Harvest locally; its state is synced with the
                    // server instead, while other buildings move straight to Harvest and rebuild
                    // their UI.
                    if (GlobalType.cage.equals(getType())) {
                        MyAsyncHttpRequest.syncBuilding(HandlerActivity.currentActivity(), getKey(), null).progressStart();
                    } else {
                        data.setStatus(Status.Harvest);
                        refreshStatusUI();
                    }
                }
            }
        });
    }

    protected void setHarvestStatusUI() {
        addHarvestButton();
    }

    protected void setHelpHarvestedStatusUI() {
        // The harvest button may come back null, in which case no helped marker is attached.
        FloatPickableUI pui = addHarvestButton();
        if (pui != null) {
            SpriteUI helpedSprite = new SpriteUI();
            helpedSprite.initiateByPixelRate(R.array.altas1_helped, pui.getPixelRate());
            pui.addChild(helpedSprite);
        }
    }

    protected final FloatPickableUI addHarvestButton() {
        // Set before the button is created, so the flag is true even if no button is returned.
        canHarvest = true;

        FloatPickableUI pui = cityUI.addHarvestButton(this, new Callback() {
            @Override
            public void excute(UI ui) {
                harvest();
            }
        });
        return pui;
    }

    private FloatPickableUI addSpeedUpButton() {
        // No speed-up button from level 25 onward, or when no PropTimeFunnel props are owned; the
        // caller then gets null.
        if (DataManager.instance.getLevel() >= 25 || DataManager.instance.getFianceData().getPropCountByItemType(GlobalType.PropTimeFunnel.getId()) <= 0) {
            return null;
        }

        FloatPickableUI pui = cityUI.addFloatButtonOnTop(R.array.altas1_speedup, this, new Callback() {
            @Override
            public void excute(UI ui) {
                speedup();
            }
        });
        return pui;
    }

    public void syncValidPosition() {
        // An invalid placement never overwrites the last valid position; the vector is created
        // lazily on first use.
        if (isValid) {
            if (validPosition == null) {
                validPosition = new Vector3();
            }
            validPosition.Set(position);
        }
    }

    private void setMovingPosition(float x, float y, float z, boolean isValid) {
        RectInt occupation = calculateOccupation(x, z);
        float left = occupation.left;
        float top = occupation.top;
        float width = occupation.width;
        float height = occupation.height;

        // snap to the center of the occupied area
        float newX = (left + width * 0.5f) * 1.0f;
        float newZ = (top + height * 0.5f) * 1.0f;

        // The validity flag and the surrounding move only while dragging; the item's own position
        // is always updated.
        if (isMoving) {
            this.isValid = isValid;
            surrounding.setPosition(newX, y, newZ);
        }

        super.setPosition(newX, y, newZ);
    }

}
