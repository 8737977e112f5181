/*
 * Runs a war fight scene and exposes static queries about the fight in progress. The scene holds a
 * FightingInfoData, taken either from the activity extras or from the constructor. On start it
 * picks a controller matching the fight type and switches the game into WarFighting mode with it.
 * The static helpers look up the current scene through SceneManager and read its fight info.
 * FightingResultData carries a fight's outcome and can build replay data from it.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.war.sceneController.fightController.AdventureDoubleHeroSceneController;
import com.brarotra.fantasyland.war.sceneController.fightController.AdventureSceneController;
import com.brarotra.fantasyland.war.sceneController.fightController.ArenaSceneController;
import com.brarotra.fantasyland.war.sceneController.fightController.RescueSceneController;
import com.brarotra.fantasyland.war.sceneController.fightController.TaskSceneController;
import com.brarotra.framework.mani.Manipulator;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

public class WarFightScene extends WarSceneBase {

    private FightingInfoData infoData;

    /**
     * Returns true only when the current scene is a war fight that is not a Task fight, or is a
     * Task fight without left info; for example, an Arena fight gives true and a Task fight with
     * left info gives false. A scene that is not a WarFightScene gives false.
     */
    public static boolean shouldDropGold() {
        boolean result = false;
        Scene curScene = SceneManager.instance.getCurrentScene();
        if (curScene != null && curScene instanceof WarFightScene) {
            WarFightScene warScene = (WarFightScene) curScene;
            FightingInfoData infoData = warScene.getFightingInfoData();
            if (infoData.type != FightingInfoData.FightingType.Task || infoData.leftInfo == null)
                result = true;
        }

        return result;
    }

    /**
     * Outcome of one fight: the battle result, whether the left side won, the gold picked up and
     * the fight info it came from.
     */
    public static class FightingResultData {
        public BattleResult battleResult;
        public boolean isLeftWin;
        public int pickGold;
        public FightingInfoData info;

        /**
         * Returns null when no battle result is set, and otherwise the result's playback.
         */
        public Playback getPlayback() {
            if (battleResult != null)
                return battleResult.getPlayback();

            return null;
        }

        /**
         * Builds replay data from this result's playback, the user's draft info, the target user
         * from the fight info and the given fight type.
         */
        public WarReplayData createReplay(FightingInfoData.FightingType fightType) {
            return new WarReplayData(getPlayback(), DataManager.instance.getUserAccount().getDraftInfo(), info.getTargetUser(), fightType);
        }
    }

    /**
     * The reverse case of shouldDropGold within a fight scene: true only for a Task fight whose
     * left info is set. A missing fight info gives false.
     */
    public static boolean isCurrentTaskTeachScene() {
        boolean result = false;
        Scene curScene = SceneManager.instance.getCurrentScene();
        if (curScene != null && curScene instanceof WarFightScene) {
            WarFightScene warScene = (WarFightScene) curScene;
            FightingInfoData infoData = warScene.getFightingInfoData();
            if (infoData != null && infoData.type.equals(FightingInfoData.FightingType.Task) && infoData.leftInfo != null)
                result = true;
        }

        return result;
    }

    /**
     * True only when the current scene is a war fight whose info type is Arena; a missing scene,
     * another scene type or null info gives false.
     */
    public static boolean isCurrentArenaScene() {
        Scene curScene = SceneManager.instance.getCurrentScene();
        if (curScene != null && curScene instanceof WarFightScene) {
            WarFightScene warScene = (WarFightScene) curScene;
            FightingInfoData infoData = warScene.getFightingInfoData();
            if (infoData != null)
                return infoData.type.equals(FightingInfoData.FightingType.Arena);
        }

        return false;
    }

    /**
     * Takes the fight info passed through the activity under the "fight" key and passes no restore
     * classes.
     */
    public WarFightScene() {
        super(null, null);
        infoData = (FightingInfoData) HandlerActivity.getAndRemoveExtra("fight");
    }

    public WarFightScene(FightingInfoData infoData, Class<?> activityClassRestored, Class<?> sceneRestored) {
        super(activityClassRestored, sceneRestored);
        this.infoData = infoData;
    }

    @Override
    public void startInternal() {
        // The parent start must run first: it creates warManager, which every controller below
        // receives.
        super.startInternal();

        Manipulator manipulator = null;
        // Each listed fight type gets its own controller; any other type leaves the manipulator
        // null, and that null is passed to setMode.
        switch (infoData.type) {
        case Rescue:
            manipulator = new RescueSceneController(warManager, infoData);
            break;

        case Arena:
            manipulator = new ArenaSceneController(warManager, infoData);
            break;

        case Task:
            manipulator = new TaskSceneController(warManager, infoData);
            break;

        case Adventure:
            manipulator = new AdventureSceneController(warManager, infoData);
            break;

        case AdventureDoubleHero:
            manipulator = new AdventureDoubleHeroSceneController(warManager, infoData);
            break;
        }

        GameManager.instance.setMode(GameManager.Mode.WarFighting, manipulator);
    }

    public FightingInfoData getFightingInfoData() {
        return infoData;
    }
}
