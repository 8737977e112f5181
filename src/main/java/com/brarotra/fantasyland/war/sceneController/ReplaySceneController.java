/*
 * Plays back a recorded battle as a war scene, in place of a live fight. The constructor registers
 * for Replay events and loads hero skill sounds, and begin registers Replay again after the base
 * setup. initWarData draws the recorded field, hands the playback to the battle manager, and fills
 * each side's wall and pets from the stored data. After that, events drive the scene: Replay
 * restarts it, Cancel tears it down and restores the previous scene, and WarEnd hides the play
 * controls and may show a retreat toast.
 */
package com.brarotra.fantasyland.war.sceneController;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.fightingscene.ReplayUI;
import com.brarotra.fantasyland.war.RenderPetHelper;
import com.brarotra.fantasyland.war.RenderableWall;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

public class ReplaySceneController extends WarSceneController {
    private ReplayUI replayUI;
    private WarReplayData replayData;

    public ReplaySceneController(WarManager warManager, WarReplayData replayData) {
        super(warManager);
        addEventType(EventType.Replay);
        loadHeroSkillSounds();
        this.replayData = replayData;
    }

    @Override
    public void touchDownForWar(float worldX, float worldY) {
        // The hit test works in world coordinates and returns null when the tap misses every
        // warrior, so a tap on empty ground does nothing.
        RenderableWarrior warrior = warManager.getRenderableArmy().hitTestWarrior(worldX, worldY);
        if (warrior != null)
            warrior.activeTopHpUI();
    }

    @Override
    public boolean touchMoveForWar(float worldX, float worldY) {
        // Returning false reports the move as not handled by this scene.
        return false;
    }

    @Override
    public void touchUpForWar(float worldX, float worldY) {

    }

    @Override
    public void begin() {
        super.begin();
        addEventType(EventType.Replay);
    }

    @Override
    protected void checkNeedWarriorSkeleton() {
        // Skeletons for both recorded armies are preloaded, so every warrior in the playback has
        // its Spine data before rendering.
        SpinePreLoadHelper.loadSkeletonByWarriors(replayData.playback.getLeftArmy().getAllWarriors());
        SpinePreLoadHelper.loadSkeletonByWarriors(replayData.playback.getRightArmy().getAllWarriors());
    }

    @Override
    protected void initWarData() {
        warManager.getWarField().setImageData(replayData.fightType.getBackgroundResId(), replayData.needRevertMap());

        BattleManager battleManager = warManager.getBattleManager();
        Playback playBack = replayData.getPlayBack();
        // The inverted flag goes to the battle manager with the playback, so it can place the
        // recorded armies on the swapped sides.
        battleManager.prepareReplay(playBack, replayData.isInverted());

        // The attacking wall is getWall(!inverted). When not inverted, attack uses getWall(true)
        // and defence getWall(false); an inverted replay swaps them. The reputation comes from the
        // left army at index 0.
        int attackRepuLevel = playBack.getLeftArmy().getReputation(0);
        RenderableWall attackWall = renderArmy.getWall(!replayData.isInverted());
        UserAccount.DraftInfo attckUser = replayData.getUserInfo(true);
        RenderableWarrior attackBoss = renderArmy.getBoss(!replayData.isInverted());
        // When a boss is rendered on that side, the draft's icon is overwritten with the boss head
        // index before the wall reads it.
        if (attackBoss != null) {
            attckUser.iconIndex = UserIconUtility.getBossHeadIndex(attackBoss.getType().getId());
        }
        attackWall.initWallData(attckUser, attackRepuLevel, null, attckUser.pvpLevel);

        int defenceRepuLevel = playBack.getRightArmy().getReputation(0);
        RenderableWall defenceWall = renderArmy.getWall(replayData.isInverted());
        UserAccount.DraftInfo defUser = replayData.getUserInfo(false);
        RenderableWarrior defenceBoss = renderArmy.getBoss(replayData.isInverted());
        if (defenceBoss != null) {
            defUser.iconIndex = UserIconUtility.getBossHeadIndex(defenceBoss.getType().getId());
        }
        // Only the defending wall receives the castle owner; the attacking wall gets null there.
        defenceWall.initWallData(defUser, defenceRepuLevel, replayData.castleOwner, defUser.pvpLevel);

        // the extra help text goes on the board of the side it describes
        (replayData.isInfoForAttack ? attackWall : defenceWall).getUserBoard().setExtraStr(replayData.helpInfo);

        // Pets are created for the left side first, then the right, one per hero with that hero's
        // pet type and level.
        createRenderPet(replayData.getArmyInfoBySide(true), true);
        createRenderPet(replayData.getArmyInfoBySide(false), false);
    }

    private void createRenderPet(ArmyInfo armyInfo, boolean isLeftSide) {
        // An army with zero heroes creates no pets.
        for (int i=0; i<armyInfo.getHeroCount(); i++) {
            HeroInfo heroInfo = armyInfo.getHero(i);
            RenderPetHelper.createRenderablePet(heroInfo.getPetType(), heroInfo.getPetLevel(), isLeftSide);
        }
    }

    @Override
    protected void initWarUI() {
        replayUI = new ReplayUI(this);
        warManager.addChildUI(replayUI);
        replayUI.setLayout();
    }

    protected void onCancel() {
        // Fighting is paused before the rendered army and recycled renderers are cleared, then the
        // previous scene is restored.
        warManager.pauseFighting(true);
        warManager.getRenderableArmy().clear();
        RecycleItemRenderManager.instance.clear();
        GameManager.instance.restoreScene();
    }

    @Override
    public void finish() {
        super.finish();

        // The null check lets finish run again, or run before initWarUI, without touching a
        // missing UI.
        if (replayUI != null) {
            replayUI.finish();
            warManager.removeChidUI(replayUI);
            replayUI = null;
        }
    }

    @Override
    public void HandleEvent(AbstractEvent e) {
        switch (e.getType()) {
            case Replay:
                // A Replay request during war preparation is ignored; otherwise a Restart event is
                // posted.
                if (!warManager.isWarPreparing()) {
                    EventManager.instance.postEvent(EventType.Restart);
                }
                break;
            case Cancel:
                onCancel();
                break;
            case WarEnd:
                replayUI.hidePlayUI();
                if (replayData.isRetreat()) {
                    // The toast is posted through HandlerActivity rather than shown directly from
                    // the event handler. It names the user returned by getUserInfo(!inverted).
                    HandlerActivity.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            MyUIUtility.showToast(UIUtility.getString(R.string.retreat, replayData.getUserInfo(!replayData.isInverted()).name), false, 0.5f, true);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void sendResultToServer() {
    }

    public WarReplayData getReplayData() {
        return replayData;
    }

}
