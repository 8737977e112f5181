/*
 * Runs the tutorial battle: on start the base scene starts, and GameManager enters WarTutorial
 * mode with a teaching controller whose fight data comes from the configured battle task. The
 * tutorial is then told not to wait for a next step.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.GameManager.Mode;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.war.sceneController.fightController.TeachSceneController;

public class WarTeachScene extends WarSceneBase
{

    public static FightingInfoData createFightTeachInfoData()
    {
        // Each call also flags the hero choice in the tutorial before the fight data is built.
        TutorialManager.instance.setHeroChoose();

        FightingInfoData infoData = new FightingInfoData();
        TaskConfig taskT = DataManager.instance.getTasks().getBattleT();
        // Both armies and the task id come from the battle task's condition, so the teaching fight
        // matches that configuration.
        infoData.prepareTeach(taskT.getCondition().getSelfSoldiers(), taskT.getCondition().getTargetSoldiers(), taskT.getId());
        return infoData;
    }

    public WarTeachScene(Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
    }

    @Override
    public void startInternal()
    {
        super.startInternal();

        GameManager.instance.setMode(Mode.WarTutorial, new TeachSceneController(warManager, createFightTeachInfoData()));
        TutorialManager.instance.setWaitNext(false);
    }
}
