/*
 * Prepares the army-layout phase of a battle, where the PrepareLayoutData passed in decides both
 * the music and which layout controller is installed. On start the base scene starts first. The
 * layout type then selects a controller built from warManager and the same data, and GameManager
 * switches into WarSetArmy mode with it. Several layout types share one controller, and any type
 * without a case hands null to setMode. The static callback gives callers a ready action that
 * returns GameManager to its restored scene.
 */
package com.brarotra.fantasyland.scenes;

import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.GameManager.Mode;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.war.sceneController.setArmyController.AlliSendArmySceneController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.ArenaLayoutController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.CastleLayoutController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.ChampionController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.ChampionFightTopPlayerController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.GambleLayoutController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.HelpAttackController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.HelpDefenceController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.MultiPlayerLayoutController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.SeawarLayoutController;
import com.brarotra.fantasyland.war.sceneController.setArmyController.SendArmySceneController;
import com.brarotra.framework.mani.Manipulator;

public class WarSetLayoutScene extends WarSceneBase
{
    /**
     * Fixed at construction and read by both playBackgroundMusic and startInternal; its type field
     * decides the music and the controller.
     */
    private PrepareLayoutData infoData;
    /**
     * Shared static action whose run only calls GameManager.restoreScene, so code waiting on a
     * server reply can pass it when the follow-up is simply restoring the scene.
     */
    public static Runnable defaultServerDoneCallBack = new Runnable()
    {
        @Override
        public void run()
        {
            GameManager.instance.restoreScene();
        }
    };

    public WarSetLayoutScene(PrepareLayoutData infoData, Class<?> activityClassRestored, Class<?> sceneRestored)
    {
        super(activityClassRestored, sceneRestored);
        this.infoData = infoData;
    }

    @Override
    protected void playBackgroundMusic()
    {
        // Alliance and multiplayer layouts get the alliance war track; every other type falls back
        // to the base scene's music.
        switch (infoData.type)
        {
        case AlliLayout:
        case Multiplayer:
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
        // The base start runs before the controller is built, and each controller below receives
        // warManager and the layout data.
        super.startInternal();

        // init layout controller
        Manipulator manipulator = null;
        // Maps each layout type to its controller; for example SendArmyLayout,
        // SendArmyLayoutWithFriend and FightWithFriend all use SendArmySceneController, while a
        // type with no case leaves manipulator null.
        switch (infoData.type)
        {
        case CastleLayout:
        case ConquerLayout:
            manipulator = new CastleLayoutController(warManager, infoData);
            break;
        case DefenceForFriend:
            manipulator = new HelpDefenceController(warManager, infoData);
            break;
        case SendArmyLayout:
        case SendArmyLayoutWithFriend:
        case FightWithFriend:
            manipulator = new SendArmySceneController(warManager, infoData);
            break;
        case AttackForFriend:
            manipulator = new HelpAttackController(warManager, infoData);
            break;
        case ArenaLayout:
            manipulator = new ArenaLayoutController(warManager, infoData);
            break;
        case GambleLayout:
            manipulator = new GambleLayoutController(warManager, infoData);
            break;
        case AlliLayout:
            manipulator = new AlliSendArmySceneController(warManager, infoData);
            break;
        case ChampionLayout:
            manipulator = new ChampionController(warManager, infoData);
            break;
        case ChampionTopPlayer:
            manipulator = new ChampionFightTopPlayerController(warManager, infoData);
            break;
        case Multiplayer:
            manipulator = new MultiPlayerLayoutController(warManager, infoData);
            break;
        case SeawarLayout:
            manipulator = new SeawarLayoutController(warManager, infoData);
            break;
        default:
            break;
        }

        GameManager.instance.setMode(Mode.WarSetArmy, manipulator);
    }

    public PrepareLayoutData getInfoData()
    {
        return infoData;
    }
}
