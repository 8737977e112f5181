/*
 * Runs an arena fight against another player's saved defense: it preloads skeletons, builds the
 * target's wall and first battle segment on the right side, restores and saves the player's arena
 * formation, and sends the outcome to the server according to the result type. Leaving during
 * preparation restores the previous scene at once, while after a fight the scene is restored only
 * when the left side did not win. A server response also refreshes the arena screen.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;

import org.json.JSONObject;

public class ArenaSceneController extends FightSceneController {

    public ArenaSceneController(WarManager warManager, FightingInfoData infoData) {
        super(warManager, infoData);
    }

    @Override
    public void begin() {
        super.begin();
        // Reapplies the arena formation saved by enterWar; a null result keeps the default layout.
        Integer[] lastLayout = WarFormationManager.instance.getSavedArenaLayout();
        if (lastLayout != null)
            dragUIManager.autoLayout(lastLayout);
    }

    @Override
    protected void checkNeedWarriorSkeleton() {
        SpinePreLoadHelper.loadSkeletonForOwn();
        // Only segment 0's warriors are preloaded, matching the single segment that initWarData
        // lays out.
        SpinePreLoadHelper.loadSkeletonByWarriors(infoData.arenaTarget.getSegment(0).getAllWarriors());
    }

    @Override
    protected void initWarData() {
        super.initWarData();

        FightingInfoData arenaFightData = infoData;
        UserAccount.DraftInfo target = arenaFightData.getTargetUser();
        BattleSegmentLayout targetSegment = arenaFightData.arenaTarget.getSegment(0);
        // Unlike the adventure wall, this wall uses the target's VIP flag and pvp level, with hit
        // points taken from the arena target.
        renderArmy.createArmyWall(false, target.name, target.level, targetSegment.getReputationLevel(),
                target.iconIndex, target.isVip(), arenaFightData.arenaTarget.getHp(), target.pvpLevel);
        // The right side's tech segments come from the arena target, not from the battle manager.
        warManager.setRightTechSegments(arenaFightData.arenaTarget.getTechSegments());
        renderArmy.creatBattleSegmentLayout(infoData.arenaTarget.getSegment(0), false);
    }

    @Override
    public void enterWar() {
        super.enterWar();
        // Saves the entered formation so the next arena begin can reapply it.
        WarFormationManager.instance.saveArenaLayout(warManager.getRenderableArmy().getLayoutDatas(true));
    }

    @Override
    protected int getQuitWarStartStringID() {
        return R.string.quitwar_fail;
    }

    @Override
    protected void onQuitWarPrepare() {
        // Quitting before the fight goes straight back to the previous scene.
        GameManager.instance.restoreScene();
    }

    @Override
    protected void endWar() {
        super.endWar();
        // The target's wall is removed after the base end-of-war work finishes.
        warManager.getRenderableArmy().removeWall();
    }

    @Override
    protected void onQuitWarEnd() {
        // On a loss the scene is restored here; on a win the scene is left in place.
        if (!result.isLeftWin)
            GameManager.instance.restoreScene();
    }

    @Override
    protected MyAsyncHttpRequest createFightHttpRequest() {
        String targetUserKey = result.info.targetUserKey;
        // The battle manager's result is stored on the fight result before any request is built.
        result.battleResult = warManager.getBattleManager().getResult();

        MyAsyncHttpRequest req = null;
        switch (resultType) {
            case win:
                // Win and lose requests also send the gold picked up, while retreat and unfinished
                // send none; any other result type returns null.
                req = MyAsyncHttpRequest.arenaWin(targetUserKey, result.getPlayback(), result.pickGold, createFightingCallBack());
                break;

            case lose:
                req = MyAsyncHttpRequest.arenaLose(targetUserKey, result.getPlayback(), result.pickGold, createFightingCallBack());
                break;

            case retreat:
                req = MyAsyncHttpRequest.arenaRun(targetUserKey, result.getPlayback(), createFightingCallBack());
                break;

            case unfinished:
                req = MyAsyncHttpRequest.arenaUnfinish(targetUserKey, result.getPlayback(), createFightingCallBack());
                break;
        }
        return req;
    }

    @Override
    protected void onFightingResponse(JSONObject json) {
        super.onFightingResponse(json);
        // The target key is passed to the arena refresh only when the left side won, otherwise
        // null.
        ArenaActivity.refreshOnResponse(json, result.isLeftWin ? result.info.targetUserKey : null);
    }

}
