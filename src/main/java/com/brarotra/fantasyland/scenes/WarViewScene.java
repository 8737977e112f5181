/*
 * Shows armies on the battlefield for viewing or editing, driven by a WarViewInfoData that must be
 * set through setWarViewInfoData before the scene plays music or starts. On start the view type
 * picks a controller and GameManager switches to WarView mode with it. The camera then returns to
 * the army that was active under the previous controller, and warManager tries to attach a boss
 * listener. The OnTheWay type takes a separate path with its own controller and none of those
 * follow-up steps. Static helpers tell other code whether a view type allows reordering and
 * whether the current scene should draw the grid.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.GameManager.Mode;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.war.sceneController.viewController.AlliArmyViewController;
import com.brarotra.fantasyland.war.sceneController.viewController.ArmyEditViewController;
import com.brarotra.fantasyland.war.sceneController.viewController.ArmyOnTheWayController;
import com.brarotra.fantasyland.war.sceneController.viewController.AttackViewController;
import com.brarotra.fantasyland.war.sceneController.viewController.DefenceViewController;
import com.brarotra.fantasyland.war.sceneController.viewController.ReplayArmyViewController;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

public class WarViewScene extends WarSceneBase
{
    public static class WarViewInfoData
    {
        public WarViewType viewType;
        public BattleLayout leftBattleLayout;
        public BattleLayout rightBattleLayout;
        public FightingInfoData fightData;
        public PrepareLayoutData layoutData;
        public WarReplayData replayData;
        /**
         * Chooses which of the two layouts getBattleLayout returns; the left one by default.
         */
        public boolean isLeftView = true;
        public String infoText;
        public String conquerKey;

        public BattleLayout getBattleLayout()
        {
            return isLeftView ? leftBattleLayout : rightBattleLayout;
        }
    }

    public static class AlliViewInfoData extends WarViewInfoData
    {
        public int startIndex = 0;
        public boolean seaMode = false;

        public AlliViewInfoData(BattleLayout battleLayout)
        {
            startIndex = 0;
            viewType = WarViewType.AlliView;
            leftBattleLayout = battleLayout;

            // The index advances only when a segment is kept, since a removal shifts the next
            // segment into the same slot; for example warrior counts [0,3,0] lose the first, keep
            // the 3 at index 0, then lose the last, leaving one segment.
            for (int i = 0; i < leftBattleLayout.getSegmentsCount();)
            {
                BattleSegmentLayout segLayout = leftBattleLayout.getSegment(i);
                if (segLayout.getAllWarriorsCount() == 0)
                    leftBattleLayout.getSegments().remove(segLayout);
                else
                    i++;
            }
        }
    }

    public static enum WarViewType
    {
        DefenceSetView,
        AttackSetView,
        AttackWaitFriendView,
        HelpAttackView,
        OnTheWay,
        DoubleEnemyView,
        AlliView,
        SeawarView,
    }

    /**
     * True only for DefenceSetView, SeawarView, AttackSetView and AttackWaitFriendView.
     */
    public static boolean isLayoutOrderChangeAble(WarViewType viewType)
    {
        return viewType == WarViewType.DefenceSetView || viewType == WarViewType.SeawarView || viewType == WarViewType.AttackSetView|| viewType == WarViewType.AttackWaitFriendView;
    }

    /**
     * Reads the live scene from SceneManager, so it answers false whenever the current scene is
     * not a WarViewScene; within one, only AlliView, DefenceSetView and AttackSetView show the
     * grid.
     */
    public static boolean isShowGridTexture()
    {
        boolean showGrid = false;
        final Scene scene = SceneManager.instance.getCurrentScene();
        if (scene instanceof WarViewScene)
        {
            final WarViewScene viewScene = (WarViewScene) scene;
            final WarViewType viewType = viewScene.infoData.viewType;
            if (viewType.equals(WarViewType.AlliView) || viewType.equals(WarViewType.DefenceSetView) || viewType.equals(WarViewType.AttackSetView))
                showGrid = true;
        }
        return showGrid;
    }

    /**
     * Kept across starts so a restart can read the previous controller's active army index.
     */
    private ArmyEditViewController controller;
    private WarViewInfoData infoData;

    public WarViewScene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    public void setWarViewInfoData(WarViewInfoData warInfo)
    {
        infoData = warInfo;
    }

    @Override
    protected void playBackgroundMusic()
    {
        switch (infoData.viewType)
        {
        case AlliView:
        case SeawarView:
            SoundManager.instance.playAlliWarMusic();
            break;
        default:
            super.playBackgroundMusic();
            break;
        }
    }

    @Override
    public void startInternal()
    {
        super.startInternal();

        // OnTheWay does not replace controller, so the saved index, camera move and boss listener
        // steps are skipped for it.
        if (infoData.viewType == WarViewType.OnTheWay)
            GameManager.instance.setMode(Mode.WarView, new ArmyOnTheWayController(warManager, infoData));
        else
        {
            int lastActiveIndex = 0;
            // Zero on the first start; on a later start the camera goes back to the army that was
            // active before.
            if (controller != null)
                lastActiveIndex = controller.getActiveArmyIndex();

            // Every view type other than OnTheWay has a case here, and four attack-style types
            // share AttackViewController.
            switch (infoData.viewType)
            {
            case DefenceSetView:
                controller = new DefenceViewController(warManager, infoData);
                break;
            case AttackSetView:
            case AttackWaitFriendView:
            case HelpAttackView:
            case SeawarView:
                controller = new AttackViewController(warManager, infoData);
                break;
            case DoubleEnemyView:
                controller = new ReplayArmyViewController(warManager, infoData);
                break;
            case AlliView:
                controller = new AlliArmyViewController(warManager, infoData);
                break;
            default:
                break;
            }
            GameManager.instance.setMode(Mode.WarView, controller);
            controller.moveCameraToIndex(lastActiveIndex);

            warManager.trySetBossListener();
        }
    }
}
