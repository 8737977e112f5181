/*
 * Fight controller for adventure levels where the player fields two own armies, one per city,
 * against a preset enemy. An ArmyLayoutSwitcher holds the player's city layouts. It is built fresh
 * on the first entry. When the scene is rebuilt from a view scene, it comes back from infoData
 * instead. Before a switch, a view change or the fight itself, the active layout is updated from
 * the drag UI counts and the warriors on the board, so edits carry over. If NPC dialog lines
 * exist, they are shown first and building the prepare UI waits for the GameBegin event. Results
 * go to the server through requests chosen by the level mode and the outcome.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.NPCDialogPanel;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.WarViewScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareUIEx;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland.war.sceneController.viewController.ReplayArmyViewController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

import java.util.List;

import org.json.JSONObject;

public class AdventureDoubleHeroSceneController extends FightSceneController
{
    private ArmyLayoutSwitcher armySwitcher;
    private NPCDialogPanel npcDialog;
    
    public AdventureDoubleHeroSceneController(WarManager warManager, FightingInfoData infoData)
    {
        super(warManager, infoData);

        addEventType(EventType.GameBegin);

        // Clearing NPCDialog on the shared infoData means a controller built again from it shows
        // no dialog and builds the prepare UI at once. Otherwise isInitPrepareUI false delays the
        // UI until GameBegin.
        if (this.infoData.NPCDialog != null && this.infoData.NPCDialog.length > 0)
        {
            npcDialog = new NPCDialogPanel(HandlerActivity.currentActivity());
            npcDialog.setData(infoData.NPCDialog);
            // The panel is added on the UI thread, full width and anchored to the bottom.
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    GameManager.instance.addView(npcDialog, params);
                }
            });
            infoData.NPCDialog = null;
            isInitPrepareUI = false;
        }
        else
            isInitPrepareUI = true;

        loadHeroSkillSounds();
    }

    public boolean changeCityData()
    {
        // Switching is refused when there is only one city, or when the city at index 1 has not
        // finished its tutorial. Short-circuiting means getCityData(1) is only called when the
        // count is not 1.
        if (DataManager.instance.getCityCount() == 1 || !DataManager.instance.getCityData(1).isTutorialFinished())
        {
            DialogUtils.postNotifyDialog(R.string.only_onecity);
            return false;
        }

        // The current placements are saved into the active layout before moving to the next one.
        // Then the board and the prepare UI are rebuilt from the new active layout.
        armySwitcher.updateActiveLayout(dragUIManager.getWarriorCountMap(), warManager.getRenderableArmy().getLayoutInfos(true));
        armySwitcher.switchToNextLayout();
        resetArmyInBattle();
        prepareUI.resetUIForArmyLayout();
        return true;
    }

    public void changeToViewScene()
    {
        armySwitcher.updateActiveLayout(dragUIManager.getWarriorCountMap(), warManager.getRenderableArmy().getLayoutInfos(true));
        // The layout is rebuilt from the valid segments. The switcher rides along in infoData, so
        // initWarData restores it when this scene is recreated.
        infoData.layout.initiate(armySwitcher.getValidSegmentArray());
        if (armySwitcher.isNoWarrior())
            DialogUtils.postNotifyDialog(R.string.no_armyinbattle);
        else
        {
            infoData.armySwitcher = armySwitcher;

            WarViewScene.WarViewInfoData viewInfo = new WarViewScene.WarViewInfoData();
            viewInfo.viewType = WarViewScene.WarViewType.AttackSetView;
            viewInfo.leftBattleLayout = infoData.layout;
            viewInfo.fightData = infoData;
            WarViewScene viewScene = new WarViewScene(null, null);
            viewScene.setWarViewInfoData(viewInfo);
            EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
        }
    }
    
    public void changeToViewEnemyScene()
    {
        armySwitcher.updateActiveLayout(dragUIManager.getWarriorCountMap(), warManager.getRenderableArmy().getLayoutInfos(true));
        infoData.layout.initiate(armySwitcher.getValidSegmentArray());
        infoData.armySwitcher = armySwitcher;
        WarViewScene.WarViewInfoData viewInfo = new WarViewScene.WarViewInfoData();
        viewInfo.viewType = WarViewScene.WarViewType.DoubleEnemyView;
        viewInfo.isLeftView = false;
        // The enemy side is rebuilt for display from the right army info and the target user.
        // Unlike the own-army view, no empty-army check is made here.
        viewInfo.rightBattleLayout = ReplayArmyViewController.getBattlelayoutForReplayView(infoData.rightInfo, infoData.getTargetUser());
        viewInfo.fightData = infoData;
        WarViewScene viewScene = new WarViewScene(null, null);
        viewScene.setWarViewInfoData(viewInfo);
        EventManager.instance.postEvent(new ChangeSceneEvent(viewScene));
    }
    
    public int getChangeCityResID()
    {
        BattleSegmentLayout segLayout = armySwitcher.getActiveArmyLayout().segLayout;
        // Returns the fort art when the active layout belongs to the main city and the castle art
        // otherwise.
        return segLayout.getOwnerKey().equals(DataManager.instance.getMainCityKey()) ? R.array.altas3_btn_fort : R.array.altas3_btn_castle;
    }

    @Override
    public void finish()
    {
        // Removal of the dialog is posted before the base class cleanup.
        removeNPCDialog();
        super.finish();
    }

    @Override
    protected void setWarManagerToFight()
    {
        armySwitcher.updateActiveLayout(dragUIManager.getWarriorCountMap(), warManager.getRenderableArmy().getLayoutInfos(true));
        BattleSegmentLayout[] segs = armySwitcher.getValidSegmentArray();

        // The fight starts from the first valid segment. If the board shows a different layout, it
        // is cleared and that segment is placed, so the rendered army matches what fights.
        if (armySwitcher.getActiveArmyLayout().segLayout != segs[0])
        {
            warManager.getRenderableArmy().removeWarriors(true);
            if (segs != null && segs.length > 0)
                warManager.getRenderableArmy().creatBattleSegmentLayout(segs[0], true);
        }
        // The left army info for the fight comes from the reinitialised layout, not from the
        // board.
        infoData.layout.initiate(segs);
        warManager.enterFightState(infoData.layout.getArmyInfo(), infoData.rightInfo);
    }

    @Override
    protected void checkNeedWarriorSkeleton()
    {
        SpinePreLoadHelper.loadSkeletonForOwn();
        // Preloads the skeletons for the player's side and for every enemy warrior.
        SpinePreLoadHelper.loadSkeletonByWarriors(infoData.rightInfo.getAllWarriors());
    }

    @Override
    protected void initWarData()
    {
        super.initWarData();

        UserAccount.DraftInfo targetUser = infoData.getTargetUser();
        // The enemy wall shows the target user's name, level and icon with reputation entry 0.
        renderArmy.createArmyWall(false, targetUser.name, targetUser.level, infoData.rightInfo.getReputation(0), targetUser.iconIndex, false, infoData.rightInfo.getWall(), -1);

        BattleManager battleManager = warManager.getBattleManager();
        // Null here means a first entry. Own city layouts are added before initOrderAndLayouts. An
        // existing leftInfo keeps its warriors but takes the tech segments from the battle
        // manager's current left army.
        if (infoData.armySwitcher == null)
        {
            armySwitcher = new ArmyLayoutSwitcher();
            initOwnArmy();
            
            armySwitcher.initOrderAndLayouts();

            if (infoData.leftInfo == null)
                infoData.leftInfo = warManager.getRenderableArmy().getArmyInfo(true);
            else
                infoData.leftInfo.setTechSegments(warManager.getBattleManager().getLeftArmy().getTechSegments());
            battleManager.prepareFight(infoData.leftInfo, infoData.rightInfo);
        }
        else
        {
            // When returning from a view scene, the saved switcher is reused and its active layout
            // is put back on the board before the fight is prepared from it.
            armySwitcher = infoData.armySwitcher;
            resetArmyInBattle();
            prepareUI.resetUIForArmyLayout();
            battleManager.prepareFight(warManager.getRenderableArmy().getArmyInfo(true), infoData.rightInfo);
        }
        // Confirm is enabled only when the active layout has at least one warrior.
        if (!armySwitcher.isNoWarrior())
            prepareUI.activeConfirmButton(true);
    }

    @Override
    protected void initWarUI()
    {
        // Runs at begin and again from the GameBegin handler. The flag makes the UI get built only
        // once the NPC dialog is dismissed or absent.
        if (isInitPrepareUI)
        {
            dragUIManager.initOwnArmyData(ArmyData.HeroInType.getHeroInType(infoData.type), infoData.disabledSoldiers);
            prepareUI = new WarPrepareUIEx(dragUIManager, this);
            warManager.addChildUI(prepareUI);
            prepareUI.setLayout();
        }
    }
    
    @Override
    protected int getQuitWarStartStringID()
    {
        return R.string.quitwar_fail;
    }

    @Override
    protected MyAsyncHttpRequest createFightHttpRequest()
    {
        // The segment owner keys fill at most two slots, and a missing second segment stays "-1".
        // For example, a single main-city segment sends (mainKey, "-1").
        String[] keys = {"-1", "-1"};
        List<BattleSegmentLayout> seg = infoData.layout.getSegments();
        for (int i = 0; i < seg.size(); i++)
        {
            keys[i] = seg.get(i).getOwnerKey();
        }
        String key1 = keys[0];
        String key2 = keys[1];

        // Protect-flag levels use the protect-mode endpoints. Each outcome maps to its win, lose,
        // escape or unfinished request, and any other outcome type yields null.
        boolean isProtectMode = AdventureLevelConfig.instance.getLevelMode(result.info.taskID) == AdventureData.AdventureMode.ProtectFlag;
        switch (resultType)
        {
        case win:
            return isProtectMode ? MyAsyncHttpRequest.adventureProtectModeWin(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack())
                    : MyAsyncHttpRequest.adventureDoubleHeroLevelWin(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack());
        case lose:
            return isProtectMode ? MyAsyncHttpRequest.adventureProtectModeLost(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack())
                    : MyAsyncHttpRequest.adventureDoubleHeroLevelLost(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack());
        case retreat:
            return isProtectMode ? MyAsyncHttpRequest.adventureProtectModeEscape(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack())
                    : MyAsyncHttpRequest.adventureDoubleHeroLevelEscape(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack());
        case unfinished:
            return isProtectMode ? MyAsyncHttpRequest.adventureProtectModeUnfinished(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack())
                    : MyAsyncHttpRequest.adventureDoubleHeroLevelUnfinished(result.info.taskID, key1, key2, result.getPlayback(), createFightingCallBack());
        default:
            return null;
        }
    }
    
    @Override
    protected void onFightingResponse(JSONObject response)
    {        
        // onCheckFightResult decides whether the left side won. The result screen gets that flag
        // with a replay tagged as AdventureDoubleHero.
        boolean leftWin = onCheckFightResult(response);
        DataManager.instance.showAdventureWarResult(result.info.taskID, true, leftWin, result.createReplay(FightingInfoData.FightingType.AdventureDoubleHero), response);
      
    }

    private void removeNPCDialog()
    {
        if (npcDialog != null)
        {
            // Both the view removal and the clearing of the field happen on the UI thread.
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GameManager.instance.removeView(npcDialog);
                    npcDialog = null;
                }
            });
        }
    }

    private void initOwnArmy()
    {
        // The main city layout is added first, then the city at index 1 if it exists. Both are
        // passed the main city key to decide their order.
        addOwnCitySegmentLayout(DataManager.instance.getMainCity(), DataManager.instance.getMainCityKey());
        CityData sideCity = DataManager.instance.getCityData(1);
        if (sideCity != null)
            addOwnCitySegmentLayout(sideCity, DataManager.instance.getMainCityKey());
        
        // The shared layout carries the player's wall HP into the fight.
        infoData.layout.setHp(DataManager.instance.getWallHp());
    }
    
    private void addOwnCitySegmentLayout(CityData cityData, String currentCityKey)
    {
        ArmyLayoutSwitcher.ArmyLayoutData layoutData = armySwitcher.addOwnLayoutData(cityData, currentCityKey, ArmyData.HeroInType.BothHeroIn, infoData.disabledSoldiers);
        List<BattleSegmentLayout> layoutList = infoData.layout.getSegments();
        // A segment goes second when the list already starts with one owned by currentCityKey, and
        // first otherwise. For example, with an empty list the main city lands at index 0, and the
        // side city then lands at index 1 if the main segment's owner key is the main city key.
        if (layoutList.size() > 0 && layoutList.get(0).getOwnerKey().equals(currentCityKey))
            layoutList.add(1, layoutData.segLayout);
        else
            layoutList.add(0, layoutData.segLayout);
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        // GameBegin is consumed only while the prepare UI is still pending. Later GameBegin events
        // and all other events go to the base handler.
        if (e.getType().equals(EventType.GameBegin) && !isInitPrepareUI)
        {
            isInitPrepareUI = true;
            removeNPCDialog();
            initWarUI();
        }
        else
            super.HandleEvent(e);
    }
    
    private void resetArmyInBattle()
    {
        // The board is cleared and the drag UI is loaded with the active layout's warriors, levels
        // and heroes. The segment is placed only if the layout has one.
        warManager.getRenderableArmy().removeWarriors(true);
        ArmyLayoutSwitcher.ArmyLayoutData layoutData = armySwitcher.getActiveArmyLayout();
        dragUIManager.initArmyData(layoutData.warriorMap, layoutData.warriorLevelMap, layoutData.heroInfos, layoutData.segLayout, -1);
        if(layoutData.segLayout != null)
            warManager.getRenderableArmy().creatBattleSegmentLayout(layoutData.segLayout, true);
    }
}
