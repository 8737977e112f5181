/*
 * Builds the floating buttons shown over a building while the player views another user's city.
 * setupUI first clears the building's existing float buttons. It then picks a helper by the
 * building's status, and for idle buildings by its type. Each helper reads the visited user's data
 * from DataManager.instance and adds buttons through the stored CityUI, pairing each button with
 * an object built from this instance plus any keys or data it needs. Status or type values without
 * a case add no buttons.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.BasicVisitingData;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FloatPickableUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.SpriteUI;

/**
 * Keeps the building data, city view and building item given at construction; the helper methods
 * act on these fields, not on setupUI's argument.
 */
class VisitBuildingItemClosure implements BuildingUIImpl {
    private final BuildingData data;
    private final CityUI cityUI;
    private final BuildingItem building;

    VisitBuildingItemClosure(BuildingData data, CityUI cityUI, BuildingItem building) {
        this.data = data;
        this.cityUI = cityUI;
        this.building = building;
    }

    @Override
    public void setupUI(BuildingItem building) {
        // Clearing first stops repeated calls from stacking buttons. It uses the argument's
        // cityUI, while every later addition goes through the cityUI field.
        building.cityUI.removeFloatButtons(building);
        BuildingItem.Status status = building.getStatus();
        // A null status leaves the building bare after the clearing above.
        if (status != null) {
            // An exception thrown by a helper is printed and swallowed, so any buttons added
            // before the failure stay on screen.
            try {
                switch (status) {
                    case Idle:
                        setIdleStatusUI();
                        break;
                    // Producing and Harvest add buttons only for soldier buildings, while
                    // Upgrading offers the speed-up button for any building type.
                    case Producing:
                        if (data.getType().isSoldierBuilding()) {
                            setSpeedUpStatusUI();
                        }
                        break;
                    case Harvest:
                        if (data.getType().isSoldierBuilding()) {
                            setHarvestStatusUI();
                        }
                        break;
                    case Upgrading:
                        setSpeedUpStatusUI();
                        break;
                    case Burning:
                        setBurningStatusUI();
                        break;
                    case HelpHarvested:
                        setHelpHarvestedUI();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setIdleStatusUI() {
        GlobalType type = data.getType();
        // Only castle and portal have idle buttons; other types show nothing when idle.
        switch (type) {
            case castle:
                setIdleUIForCastle();
                break;
            case portal:
                setIdleUIForPortal();
                break;
            default:
                break;
        }
    }

    private void setHarvestStatusUI() {
        // The harvest button needs both permission to steal this product type from the visited
        // user and a product count above zero; a count of zero shows nothing.
        boolean canSteal = DataManager.instance.canSteal(DataManager.instance.getVisitingUserKey(), data.getProductType());
        if (canSteal) {
            int count = data.getProductCount();
            if (count > 0) {
                cityUI.addHarvestButton(building, new VisitBuildingItemClosure1x1(this, building, data));
            }
        }
    }

    private void setHelpHarvestedUI() {
        boolean canSteal = DataManager.instance.canSteal(DataManager.instance.getVisitingUserKey(), data.getProductType());
        if (canSteal) {
            FloatPickableUI ui = cityUI.addHarvestButton(building, new VisitBuildingItemClosure1x2(this));
            // addHarvestButton may return null, and then the helped marker is skipped. Otherwise
            // the marker is built with the button's pixel rate so it matches the button's scale.
            if(ui != null){
                SpriteUI helpSymbol = new SpriteUI();
                helpSymbol.initiateByPixelRate(R.array.altas1_helped ,ui.getPixelRate());
                ui.addChild(helpSymbol);
            }
        }
    }

    private void setBurningStatusUI() {
        String targetUserKey = DataManager.instance.getVisitingUserKey();
        boolean canHelp = DataManager.instance.isVerifiedFriend(targetUserKey);
        // Only a verified friend gets the help button, but the burning effect is added to the
        // building either way.
        if (canHelp)
            cityUI.addFloatButtonOnTop(R.array.altas1_burn_help, building,
                    new VisitBuildingItemClosure1x3(this, building, targetUserKey));
        building.addBuildingEffect();
    }

    private void setSpeedUpStatusUI() {
        String targetUserKey = DataManager.instance.getVisitingUserKey();
        BasicVisitingData visitingData = DataManager.instance.getVisitingData();
        // Speed-up help needs both the visited data to allow it and a verified friendship with the
        // visited user.
        if (visitingData.canHelpSpeedUp() && DataManager.instance.isVerifiedFriend(targetUserKey)) {
            cityUI.addFloatButtonOnTop(R.array.altas1_speedup_help, building,
                    new VisitBuildingItemClosure1x4(this, building));
        }
    }

    private void setIdleUIForPortal() {
        BasicData visitingData = DataManager.instance.getVisitingData();
        // The portal button appears only once the visited user has finished the tutorial.
        if (visitingData.isTutorialFinished()) {
            cityUI.addFloatButtonOnTop(R.array.altas1_portal, building,
                    new VisitBuildingItemClosure1x5(this, visitingData));
        }
    }

    private void setIdleUIForCastle() {
        BasicData visitingData = DataManager.instance.getVisitingData();
        // Castle buttons appear only when the visited account is not an admin and is in its main
        // city.
        if (!visitingData.getUserAccount().isAdmin() && visitingData.isInMainCity()) {
            UserAccount targetUser = visitingData.getUserAccount();
            ArmyData armyData = visitingData.getArmyData();
            boolean canConquer = DataManager.instance.canConquer(targetUser);
            boolean canRescue = DataManager.instance.canRescue(targetUser.getKey());
            boolean hasHelpDefence = DataManager.instance.hasHelpDefenceLayout(targetUser.getKey());
            // If the current player holds the target as a slave, three buttons sit at x offsets
            // -1.1, 0 and 1.1. If someone else holds the target, rescue wins over fight, and
            // either one is centred.
            if (armyData.isSlaved()) {
                if (armyData.getSlavedByKey().equals(DataManager.instance.getUserKey())) {
                    float offset = 1.1f;
                    cityUI.addFloatButton(R.array.altas3_leave_slave, -offset, 0, building,
                            new VisitBuildingItemClosure1x6(this));
                    cityUI.addFloatButton(R.array.altas3_building_defence_slave, 0, 0, building,
                            new VisitBuildingItemClosure1x7(this));
                    cityUI.addFloatButton(R.array.altas3_takeresorce, offset, 0, building,
                            new VisitBuildingItemClosure1x8(this, targetUser));
                } else if (canRescue) {
                    addRescueButton(targetUser.getKey());
                } else if (canConquer) {
                    addFightButton(0, 0, targetUser.getKey());
                }
            } else {
                // With a help-defence layout present, the leave and defence buttons go at -0.8 and
                // 0.8. The return stops the fight and help-defence pair from being added too.
                if (hasHelpDefence) {
                    float offset = 0.8f;
                    cityUI.addFloatButton(R.array.altas3_leave, -offset, 0, building,
                            new VisitBuildingItemClosure1x9(this, targetUser));
                    cityUI.addFloatButton(R.array.altas3_building_defence, offset, 0, building,
                            new VisitBuildingItemClosure1x10(this));
                    return;
                }
                // Without that layout, fight goes left at -0.8 and help-defence goes right at 0.8,
                // but only if conquering is allowed.
                if (canConquer) {
                    float offset = 0.8f;
                    addFightButton(-offset, 0, targetUser.getKey());
                    addHelpDefenceButton(offset, 0, targetUser.getKey());
                }
            }
        }
    }

    /**
     * Used centred for a castle held by another player and at -0.8 for a free castle; the visited
     * user's key is passed on with the button.
     */
    private void addFightButton(float offsetX, float offsetY, String visitUserKey) {
        cityUI.addFloatButton(R.array.altas3_ri, offsetX, offsetY, building,
                new VisitBuildingItemClosure1x11(this, visitUserKey));
    }

    private void addHelpDefenceButton(float offsetX, float offsetY, String visitUserKey) {
        cityUI.addFloatButton(R.array.altas3_building_defend, offsetX, offsetY, building,
                new VisitBuildingItemClosure1x12(this, visitUserKey));
    }

    /**
     * Rescue is always centred, since it is the only button shown in that case.
     */
    private void addRescueButton(String targetUserKey) {
        cityUI.addFloatButton(R.array.altas3_rescurse, 0, 0, building,
                new VisitBuildingItemClosure1x13(this, targetUserKey));
    }
}
