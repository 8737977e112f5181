/*
 * Drives the screen where the player arranges armies before sending them out, for several layout
 * types held in infoData.type. initWarData creates the own wall, then either reuses the cached
 * ArmyLayoutSwitcher or fills a new one with the main city alone or both cities, depending on the
 * type. sendResultToServer writes the switcher's valid segments and order into infoData, then
 * starts a server attack or shows a dialog, according to the type.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;

public class SendArmySceneController extends SetArmySceneController
{
    public SendArmySceneController(WarManager warManager, PrepareLayoutData infoData)
    {
	super(warManager, infoData);
    }

    @Override
    public void begin()
    {
        super.begin();
	warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false, R.array.altas3_armygo);
    }

    @Override
    protected void initWarData()
    {
        // The wall is created before the switcher is filled, so refreshArmyAndUI below has a wall
        // to render onto.
        renderArmy.createOwnArmyWall(true);

        // Init data from cache
        if (infoData.armySwitcher != null)
        {
            armySwitcher = infoData.armySwitcher;
            armySwitcher.initOwnLayoutData();
        }
        // Init data anyway
        else
        {
            armySwitcher = new ArmyLayoutSwitcher();

            // Only the listed types fill the switcher. Any other type leaves it empty, so the
            // confirm button stays inactive.
            switch (infoData.type)
            {
		case SendArmyLayout:
                case AlliLayout:
                case ChampionLayout:
                case ChampionTopPlayer:
                case FightWithFriend:
                    initSendArmyLayout(true);
                    break;
		// With a friend, only the main city's army is offered.
		case SendArmyLayoutWithFriend:
		    initSendArmyLayout(false);
                default:
                    break;
            }

            armySwitcher.initOrderAndLayouts();
        }

        infoData.armySwitcher = armySwitcher;
        refreshArmyAndUI();

        if (!armySwitcher.isNoWarrior())
            prepareUI.activeConfirmButton(true);
    }

    private void initSendArmyLayout(boolean allIn)
    {
        addOwnCitySegmentLayout(DataManager.instance.getMainCity(), DataManager.instance.getMainCityKey(), heroInType);
        // The side city at index 1 is added only in all-in mode, and only if it exists.
        if (allIn)
        {
            CityData sideCity = DataManager.instance.getCityData(1);
            if (sideCity != null)
                addOwnCitySegmentLayout(sideCity, DataManager.instance.getMainCityKey(), heroInType);
        }
        // The layout hp is taken from the player's stored wall hp, not from the rendered wall.
        infoData.layout.setHp(DataManager.instance.getWallHp());
    }

    @Override
    protected void resetWarPrepareUI()
    {
	super.resetWarPrepareUI();

	this.showCityNameInUserBoard();

	prepareUI.checkToAddLayoutUI();
    }

    @Override
    public void sendResultToServer()
    {
        updateArmySwitcher();

        // The layout and order are written into infoData for every type, even those that send
        // nothing below.
        infoData.layout.initiate(armySwitcher.getValidSegmentArray());
        infoData.layoutOrder = armySwitcher.getModifyedOrder();
        switch (infoData.type)
        {
	    case SendArmyLayout:
	    case FightWithFriend:
		// Only these two types start an attack, and the cast requires infoData to be an
		// AttackLayoutData for them.
		DataManager.instance.serverAttackStart((PrepareLayoutData.AttackLayoutData) infoData);
		break;
	    case SendArmyLayoutWithFriend:
		HandlerActivity.postShowDialog(330);
		// After the dialog is shown the confirm button is re-enabled, so the player can confirm
		// again.
		prepareUI.activeConfirmButton(true);
		break;
	    default:
		break;
	}
    }
}
