/*
 * Runs a rescue fight against a target user's layout: it preloads skeletons, builds the target's
 * wall and first battle segment on the right side, and sends the outcome to the server with a
 * rescue request chosen by result type. A win also clears the SOS mark on the matching verified
 * friend before the request is built.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;

public class RescueSceneController extends FightSceneController {

    public RescueSceneController(WarManager warManager, FightingInfoData infoData) {
        super(warManager, infoData);
    }

    @Override
    protected void checkNeedWarriorSkeleton() {
        SpinePreLoadHelper.loadSkeletonForOwn();
        // Only segment 0's warriors are preloaded, the same segment that initWarData renders.
        SpinePreLoadHelper.loadSkeletonByWarriors(infoData.targetLayout.getSegment(0).getAllWarriors());
    }

    @Override
    protected void initWarData() {
        super.initWarData();

        BattleSegmentLayout targetLayout = infoData.targetLayout.getSegment(0);
        UserAccount.DraftInfo target = infoData.getTargetUser();
        renderArmy.createArmyWall(false, target.name, target.level, targetLayout.getReputationLevel(), target.iconIndex,
                target.isVip(), infoData.targetLayout.getHp(), target.pvpLevel);
        warManager.setRightTechSegments(infoData.targetLayout.getTechSegments());
        // The segment is converted with fromLeftToRight before it is placed on the right side (the
        // false argument).
        targetLayout.fromLeftToRight();
        warManager.getRenderableArmy().creatBattleSegmentLayout(targetLayout, false);
    }

    @Override
    protected int getQuitWarStartStringID() {
        // Quitting uses the quitwar_nothing message rather than the quitwar_fail message used by
        // the adventure and arena controllers.
        return R.string.quitwar_nothing;
    }

    @Override
    protected MyAsyncHttpRequest createFightHttpRequest() {
        String targetUserKey = result.info.targetUserKey;
        MyAsyncHttpRequest req = null;
        // Four result types map to rescue requests; any other value returns null.
        switch (resultType) {
            case win:
                // The lookup yields null when the target is not a verified friend; the SOS removal
                // is then skipped, but the win request is still sent.
                UserAccount user = DataManager.instance.getFriends().getVerifiedFriend(targetUserKey);
                if (user != null)
                    user.getDraftInfo().removeSOS();
                // Only the win request also carries the key of the user in slavedByUserKey, next
                // to the target key, playback and picked gold.
                req = MyAsyncHttpRequest.rescueWin(targetUserKey, result.info.slavedByUserKey,
                        result.getPlayback(), result.pickGold, createFightingCallBack());
                break;

            case lose:
                req = MyAsyncHttpRequest.rescueLose(targetUserKey, result.getPlayback(), result.pickGold,
                        createFightingCallBack());
                break;

            case retreat:
                req = MyAsyncHttpRequest.rescueRun(targetUserKey, result.getPlayback(), createFightingCallBack());
                break;

            case unfinished:
                req = MyAsyncHttpRequest.rescueUnFinished(targetUserKey, result.getPlayback(), createFightingCallBack());
                break;
        }
        return req;
    }
}
