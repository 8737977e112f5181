/*
 * Drives the army layout screen for a sea battle, where troops from the player's main city and one
 * side city are placed onto a ship instead of a castle wall. initWarData either reuses the
 * ArmyLayoutSwitcher cached in infoData or builds a new one, via initCastleLayoutArmy, from the
 * segments already in the saved layout plus the soldier pools in the SeawarLayoutData. The ship's
 * configured hp becomes the wall hp. sendResultToServer syncs the switcher, packs its valid
 * segments into a BattleLayout and sends it as either a mine-ship protection or an army change,
 * then restores the previous scene.
 */
package com.brarotra.fantasyland.war.sceneController.setArmyController;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.fightingscene.BattleUserBoard;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SeawarLayoutController extends CastleLayoutController
{
    public SeawarLayoutController(WarManager warManager, PrepareLayoutData infoData)
    {
        super(warManager, infoData);
    }

    @Override
    protected void resetWarPrepareUI()
    {
        super.resetWarPrepareUI();

        // City names are drawn only after the base UI reset, so the reset cannot clear them.
        this.showCityNameInUserBoard();
        prepareUI.checkToAddLayoutUI();
    }

    @Override
    public void begin()
    {
        super.begin();
        // The confirm button is enabled only when at least one warrior is placed, so an empty
        // layout cannot be confirmed.
        prepareUI.activeConfirmButton(!armySwitcher.isNoWarrior());
    }

    @Override
    protected void initWarData()
    {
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
            this.initCastleLayoutArmy();
            armySwitcher.initOrderAndLayouts();
        }

        // Storing the switcher back into infoData lets a later entry to this screen take the
        // cached branch instead of rebuilding.
        infoData.armySwitcher = armySwitcher;
        refreshArmyAndUI();
        int wallHp = 0;
        PrepareLayoutData.SeawarLayoutData data = (PrepareLayoutData.SeawarLayoutData) infoData;
        SeawarConfig.ShipConfig config = SeawarConfig.instance.getShipConfig(data.shipType);
        // If the ship type has no config, the wall is created with 0 hp.
        if (config != null) wallHp = config.hp;
        renderArmy.createOwnArmyWall(true, wallHp);
        this.showCityNameInUserBoard();

        BattleUserBoard userBoard = renderArmy.getWall(true).getUserBoard();
        if (userBoard != null)
        {
            String content;
            // The board shows a mine-ship label in mine-ship mode, and otherwise the layout point
            // count from SeawarConfig.
            if (data.layoutForMineShip)
                content = UIUtility.getString(R.string.layout_mineship);
            else
                content = UIUtility.getString(R.string.layout_ap, Integer.toString(SeawarConfig.instance.getLayoutPoint()));
            userBoard.setExtraStr(content);
        }
    }

    @Override
    protected void initCastleLayoutArmy()
    {
        PrepareLayoutData.SeawarLayoutData data = (PrepareLayoutData.SeawarLayoutData) infoData;
        int segCount = data.layout.getSegmentsCount();
        // A mine-ship layout, or a saved layout with no segments, ignores any saved placement and
        // offers both cities' full pools.
        if (data.layoutForMineShip || segCount == 0)
        {
            this.initArmySwitchWithEmptyLayout();
            return;
        }

        String mainCityKey = DataManager.instance.getMainCityKey();
        boolean mainDone = false;
        boolean sideDone = false;
        // These heroes are already placed in the saved layout, so they are removed from every
        // offered pool below.
        Collection<Integer> usedHeroes = getSelfHeroesInBattleLayout(data.layout);

        for (BattleSegmentLayout segMentLayout : data.layout.getSegments())
        {
            String key = segMentLayout.getOwnerKey();
            CityData cityData = DataManager.instance.getCityData(key);
            // Segments whose owner key no longer resolves to a city are skipped, and no layout
            // data is added for them.
            if (cityData == null) continue;

            ArmyData armyData = cityData.getArmyData();
            // Warrior levels in the saved segment are refreshed from the city's current army.
            segMentLayout.setWarriorLevels(armyData.getSoldierLevels());
            Map<GlobalType, HeroInfo> heros = armyData.getHeroInfos(heroInType);
            // These flags record which city already has a segment, so the fallback below adds
            // fresh layouts only for the city that lacks one.
            if (mainCityKey.equals(key)) mainDone = true;
            else sideDone = true;

            // Segments owned by the main city draw on mainSoldiers, and every other city on
            // sideSoldiers.
            Map<GlobalType, Integer> availableMap = convertSoldierCountToMap(mainCityKey.equals(key) ? data.mainSoldiers : data.sideSoldiers);
            // Each hero the city owns is offered with a count of 1, and any soldier entry with the
            // same type key is overwritten.
            for (GlobalType ht : heros.keySet())
                availableMap.put(ht, 1);
            if (usedHeroes != null)
                for (Integer type : usedHeroes)
                    availableMap.remove(GlobalType.get(type));
            armySwitcher.addLayoutData(availableMap, armyData.getSoldierLevels(), heros, segMentLayout);
        }

        // Init all army if needed
        if (segCount != DataManager.instance.getCityCount())
        {
            if (!mainDone)
            {
                CityData mainCity = DataManager.instance.getMainCity();
                addSoldiersToArmySwitcher(data.mainSoldiers, mainCity, DataManager.instance.getUserAccount().getDraftInfo(), mainCity.getArmyData().getHeroInfos(heroInType), usedHeroes);
            }
            if (!sideDone)
            {
                CityData sideCity = DataManager.instance.getCityData(1);
                if (sideCity != null)
                {
                    UserAccount.DraftInfo sideUser = new UserAccount.DraftInfo();
                    // Round-tripping through JSON gives a separate DraftInfo, so setting the side
                    // city key does not change the account's own draft info.
                    sideUser.fromJSON(DataManager.instance.getUserAccount().getDraftInfo().toJSON());
                    sideUser.key = sideCity.getCityKey();
                    addSoldiersToArmySwitcher(data.sideSoldiers, sideCity, sideUser, sideCity.getArmyData().getHeroInfos(heroInType), usedHeroes);
                }
            }
        }
    }

    private void initArmySwitchWithEmptyLayout()
    {
        PrepareLayoutData.SeawarLayoutData data = (PrepareLayoutData.SeawarLayoutData) infoData;
        UserAccount.DraftInfo self = DataManager.instance.getUserAccount().getDraftInfo();
        CityData mainCity = DataManager.instance.getMainCity();
        addSoldiersToArmySwitcher(data.mainSoldiers, mainCity, self, mainCity.getArmyData().getHeroInfos(heroInType), null);

        CityData sideCity = DataManager.instance.getCityData(1);
        if (sideCity != null)
        {
            UserAccount.DraftInfo sideUser = new UserAccount.DraftInfo();
            sideUser.fromJSON(self.toJSON());
            sideUser.key = sideCity.getCityKey();
            addSoldiersToArmySwitcher(data.sideSoldiers, sideCity, sideUser, sideCity.getArmyData().getHeroInfos(heroInType), null);
        }
    }

    private void addSoldiersToArmySwitcher(int[] soldiers, CityData city, UserAccount.DraftInfo self, Map<GlobalType, HeroInfo> AllHeros, Collection<Integer> usedHero)
    {
        // Builds the offer map of soldiers plus one of each hero, minus heroes already in use, and
        // adds it with a brand-new segment for the given city.
        Map<GlobalType, Integer> availableMap = convertSoldierCountToMap(soldiers);
        for (GlobalType ht : AllHeros.keySet())
            availableMap.put(ht, 1);
        if (usedHero != null)
            for (Integer type : usedHero)
                availableMap.remove(GlobalType.get(type));
        BattleSegmentLayout layout = new BattleSegmentLayout(self, city.getTechSegmentForBothHero());
        armySwitcher.addLayoutData(availableMap, city.getArmyData().getSoldierLevels(), AllHeros, layout);
    }

    /**
     * Reads soldiers as type/count pairs, so the array length must be even. For example, {3, 10,
     * 5, 4} maps type 3 to 10 and type 5 to 4. A null array yields an empty map.
     */
    private Map<GlobalType, Integer> convertSoldierCountToMap(int[] soldiers)
    {
        Map<GlobalType, Integer> availableMap = new HashMap<GlobalType, Integer>();
        if (soldiers != null)
            for (int i = 0; i < soldiers.length; i = i + 2)
            {
                GlobalType soldierType = GlobalType.get(soldiers[i]);
                availableMap.put(soldierType, soldiers[i + 1]);
            }

        return availableMap;
    }

    @Override
    public void sendResultToServer()
    {
        // The switcher is synced with the on-screen placement first, so the segments read next
        // match what the player arranged.
        updateArmySwitcher();

        PrepareLayoutData.SeawarLayoutData data = (PrepareLayoutData.SeawarLayoutData) infoData;

        BattleSegmentLayout[] seg = armySwitcher.getValidSegmentArray();
        if (seg != null)
        {
            BattleLayout batLayout = new BattleLayout();
            // The layout carries the current hp of the left wall, which initWarData created with
            // the ship's hp.
            batLayout.setHp(warManager.getLeftWall().getHp());
            for (int i = 0; i < seg.length; i++)
            {
                batLayout.add(seg[i]);
            }
            // Mine-ship layouts go to protectOther, and all others go to changeArmy.
            if (data.layoutForMineShip)
                AlliBattleManager.instance.getRemoteServer().protectOther(batLayout, 0);
            else
                AlliBattleManager.instance.getRemoteServer().changeArmy(batLayout, 0);
        }
        // The scene is restored even when there are no valid segments and nothing was sent.
        GameManager.instance.restoreScene();
    }
}
