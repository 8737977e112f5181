/*
 * Drives an adventure-level fight on top of FightSceneController: it builds the enemy wall and
 * battle data from the fight info, restores and saves the player's adventure formation, and
 * reports the outcome to the server according to the result type. When the fight info carries NPC
 * dialog lines, the constructor shows a dialog panel at the bottom of the game view and holds back
 * the preparation UI. The GameBegin event then removes the panel and builds that UI. Without
 * dialog lines, the preparation UI is built on the normal initWarUI path. The isInitPrepareUI flag
 * is the state these paths share, so the UI is built only once.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.adventure.NPCDialogPanel;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ScaleButton;

import org.json.JSONObject;

public class AdventureSceneController extends FightSceneController {
    /**
     * Panel shown while NPC dialog is pending; it stays null when there is no dialog and is nulled
     * again by removeNPCDialog's posted runnable.
     */
    private NPCDialogPanel npcDialog;

    public AdventureSceneController(WarManager warManager, FightingInfoData infoData) {
        super(warManager, infoData);
        // Registering for GameBegin is what lets HandleEvent build the deferred preparation UI
        // once that event arrives.
        addEventType(EventType.GameBegin);

        if (this.infoData.NPCDialog != null && this.infoData.NPCDialog.length > 0) {
            npcDialog = new NPCDialogPanel(HandlerActivity.currentActivity());
            npcDialog.setData(infoData.NPCDialog);
            // Adding the view is posted to the activity's handler rather than done inline; the
            // params make the panel span the full width at its natural height, pinned to the
            // bottom.
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    GameManager.instance.addView(npcDialog, params);
                }
            });
            // Clearing the dialog on the shared info object means a later controller built from
            // the same FightingInfoData does not show the dialog again.
            infoData.NPCDialog = null;
            // False makes initWarUI a no-op until HandleEvent sees GameBegin.
            isInitPrepareUI = false;
        } else
            isInitPrepareUI = true;
    }

    @Override
    public void begin() {
        super.begin();
        // Restores the formation that enterWar saved last time; null means nothing is saved, so
        // the default layout stays.
        Integer[] savedLayout = WarFormationManager.instance.getSavedAdvLayout();
        if (savedLayout != null)
            dragUIManager.autoLayout(savedLayout);
    }

    @Override
    public void enterWar() {
        super.enterWar();
        // Stores the left army's layout as it entered the fight, so the next begin can lay out the
        // same formation automatically.
        WarFormationManager.instance.saveAdvLayout(warManager.getRenderableArmy().getLayoutDatas(true));
    }

    @Override
    public void finish() {
        // The dialog is removed before the base finish runs; removal is only posted, so the view
        // actually leaves on a later handler pass.
        removeNPCDialog();
        super.finish();
    }

    @Override
    protected void checkNeedWarriorSkeleton() {
        SpinePreLoadHelper.loadSkeletonForOwn();
        // Preloads skeletons for the player's own warriors plus every warrior of the right-side
        // army.
        SpinePreLoadHelper.loadSkeletonByWarriors(infoData.rightInfo.getAllWarriors());
    }

    @Override
    protected void initWarData() {
        super.initWarData();

        FightingInfoData advFightData = infoData;
        UserAccount.DraftInfo target = advFightData.getTargetUser();
        // The wall takes the right side's reputation at index 0, a false VIP flag and -1 as the
        // last argument, where the arena and rescue controllers pass the target's own VIP flag and
        // pvp level.
        renderArmy.createArmyWall(false, target.name, target.level, advFightData.rightInfo.getReputation(0),
                target.iconIndex, false, advFightData.rightInfo.getWall(), -1);

        BattleManager battleManager = warManager.getBattleManager();
        // With no preset left army, the rendered army's current info is used; with one, its tech
        // segments are replaced by the battle manager's left-army segments before both sides go to
        // prepareFight.
        if (advFightData.leftInfo == null)
            advFightData.leftInfo = warManager.getRenderableArmy().getArmyInfo(true);
        else
            advFightData.leftInfo.setTechSegments(warManager.getBattleManager().getLeftArmy().getTechSegments());
        battleManager.prepareFight(advFightData.leftInfo, advFightData.rightInfo);
    }

    @Override
    protected void setWarManagerToFight() {
        // The fight starts from the live rendered left army, not from infoData.leftInfo.
        warManager.enterFightState(renderArmy.getArmyInfo(true), infoData.rightInfo);
    }

    @Override
    protected void initWarUI() {
        // Skipped while NPC dialog is pending; HandleEvent sets the flag and calls this again.
        if (isInitPrepareUI) {
            FightingInfoData advFightData = infoData;
            // The hero-in type is derived from the fight info's type.
            dragUIManager.initOwnArmyData(ArmyData.HeroInType.getHeroInType(advFightData.type), null);
            prepareUI = new AdventurePrepareUI(dragUIManager, advFightData.taskID);
            warManager.addChildUI(prepareUI);
            prepareUI.setLayout();
        }
    }

    @Override
    public void HandleEvent(AbstractEvent event) {
        // Only the first GameBegin that arrives while the UI is deferred takes this branch; every
        // other event, including a later GameBegin, goes to the base handler.
        if (event.getType().equals(EventType.GameBegin) && !isInitPrepareUI) {
            isInitPrepareUI = true;
            removeNPCDialog();
            initWarUI();
        }
        else
            super.HandleEvent(event);
    }

    @Override
    protected int getQuitWarStartStringID() {
        return R.string.quitwar_fail;
    }

    /**
     * Adventure preparation UI that adds a guide button only when the level has a training
     * playback.
     */
    private class AdventurePrepareUI extends WarPrepareUI {
        private int levelId;
        private ScaleButton guideButton;

        public AdventurePrepareUI(WarriorDragUIManager dragUIManager, int levelID) {
            super(dragUIManager);
            levelId = levelID;
        }

        @Override
        public void setLayout() {
            super.setLayout();

            boolean hasTrainPlayBack = AdventureLevelConfig.instance.hasTrainingPlayback(levelId);
            if (hasTrainPlayBack) {
                // Guide Button
                float uiRightX = rightUIStartX + WarManager.RightUISize * 1.85f;
                // The button's x lies 1.85 button sizes right of the right UI start; its y is two
                // margins below the right UI top, minus half a button size, and its slide end is
                // one board width further right.
                float uiRightY = rightUITop + 2.0f * RightUIYMargin - WarManager.RightUISize * 0.5f;
                guideButton = addRightSlipButton(uiRightX, uiRightX + rightUIBoardWidth, uiRightY, WarManager.RightUISize, R.array.altas3_btn_guide,
                        new Callback() {
                    @Override
                    public void excute(UI ui) {
                        // Pressing the button posts a runnable that stores the fight info and
                        // level id as extras and opens dialog 387; the button group fades in right
                        // away, without waiting for the posted runnable.
                        HandlerActivity.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                HandlerActivity.putExtra("fight", AdventureSceneController.this.infoData);
                                HandlerActivity.putExtra("level", levelId);
                                HandlerActivity.showSafeDialog(387);
                            }
                        });
                        buttonGroup.fadeIn();
                    }
                });
                // Narrows the button's hit area to 0.8 of its scale.
                guideButton.setHitTestScale(0.8f);
            }
        }
    }

    @Override
    protected MyAsyncHttpRequest createFightHttpRequest() {
        MyAsyncHttpRequest req = null;

        // Each of the four result types maps to its adventure request with task id and playback;
        // any other value leaves req null, and null is returned.
        switch (resultType) {
            case win:
                req = MyAsyncHttpRequest.adventureLevelWin(result.info.taskID, result.getPlayback(), createFightingCallBack());
                break;

            case lose:
                req = MyAsyncHttpRequest.adventureLevelLost(result.info.taskID, result.getPlayback(), createFightingCallBack());
                break;

            case retreat:
                req = MyAsyncHttpRequest.adventureLevelEscape(result.info.taskID,  result.getPlayback(), createFightingCallBack());
                break;

            case unfinished:
                req = MyAsyncHttpRequest.adventureLevelUnfinish(result.info.taskID, result.getPlayback(), createFightingCallBack());
                break;
        }
        return req;
    }

    @Override
    protected void onFightingResponse(JSONObject json) {
        // The left-win flag, the task id, a replay tagged as an Adventure fight and the raw
        // response all go to the result screen.
        boolean leftWin = onCheckFightResult(json);
        DataManager.instance.showAdventureWarResult(result.info.taskID, false, leftWin,
                result.createReplay(FightingInfoData.FightingType.Adventure), json);
    }

    /**
     * The null check happens when the removal is posted; the runnable nulls the field after
     * removing the view, so calls made after it has run post nothing.
     */
    private void removeNPCDialog() {
        if (npcDialog != null) {
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    GameManager.instance.removeView(npcDialog);
                    npcDialog = null;
                }
            });
        }
    }
}
