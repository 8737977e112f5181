/*
 * Runs a scripted task battle between the player and a task enemy. The base class first calls the
 * skeleton preload and UI setup hooks, then initWarData builds both walls and soldier layouts from
 * the shared infoData and creates the result record. Events then drive the fight: WarBegin enters
 * the war, WarEnd sends the outcome to the server, and Cancel returns to the previous scene only
 * after the server reply has shown the result.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import com.brarotra.fantasyland.battle.warriors.Spell;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareUI;
import com.brarotra.fantasyland.war.RenderableHero;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland.war.rendereffect.spine.PickCoinEffect;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class TeachSceneController extends FightSceneController
{
    /**
     * Set only in the success callback of the WarEnd request, so a Cancel before the reply arrives
     * does nothing.
     */
    private boolean isWarResultShow = false;

    public TeachSceneController(WarManager warManager, FightingInfoData info)
    {
        super(warManager, info);
    }

    @Override
    protected void checkNeedWarriorSkeleton()
    {
        int count = infoData.selfSoldiers.length;
        // Only even-index entries are read as warrior types for preloading; the entry after each
        // one is stepped over.
        for (int i = 0; i < count; i += 2)
            SpinePreLoadHelper.addNeedWarrior(GlobalType.get(infoData.selfSoldiers[i]));

        count = infoData.taskSoldiers.length;
        for (int i = 0; i < count; i += 2)
            SpinePreLoadHelper.addNeedWarrior(GlobalType.get(infoData.taskSoldiers[i]));
    }

    @Override
    protected void initWarUI()
    {
        dragUIManager.initWarriorToturailData(infoData.selfSoldiers);
        prepareUI = new WarPrepareUI(dragUIManager);
        warManager.addChildUI(prepareUI);
        prepareUI.setLayout();
    }

    @Override
    public void initWarData()
    {
        String userName = DataManager.instance.getUserName();
        int iconIndex = DataManager.instance.getUserAccount().getIconIndex();
        int level = DataManager.instance.getLevel();
        int wallHp = DataManager.instance.getWallHp();

        boolean isVip = DataManager.instance.getUserAccount().isVip();
        // The player's wall takes its name, icon, VIP flag and PVP level from the account data.
        warManager.getRenderableArmy().createArmyWall(true, userName, level, 0, iconIndex, isVip, wallHp, DataManager.instance.getUserAccount().getPVPLevel());
        // enemy army
        warManager.getRenderableArmy().createArmyWall(false, UIUtility.getString(R.string.task_enemyname), level, 0, UserIconUtility.EnemyTaskHeadIndex, false, wallHp, -1);

        WarFormationManager.instance.setWarriorLayout(warManager, infoData.selfSoldiers, true);
        WarFormationManager.instance.setWarriorLayout(warManager, infoData.taskSoldiers, false);

        // The fresh result keeps infoData so that the WarEnd handler can read the battle type back
        // from it.
        result = new WarFightScene.FightingResultData();
        result.info = infoData;
        warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false);
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
            case Cancel:
                if (isWarResultShow)
                    GameManager.instance.restoreScene();
                break;
            case WarBegin:
                enterWar();
                break;
            case WarEnd:
                // The battle result has to be stored before the request is built, because the
                // playback sent to the server comes from this result.
                result.battleResult = warManager.getBattleManager().getResult();
                MyAsyncHttpRequest.taskBattleWin(infoData.taskID, result.getPlayback(), PickCoinEffect.getPickUpGold(), new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        isWarResultShow = true;
                        DataManager.instance.showRealTimeWarResult(result.info.type, result.battleResult.isLeftWin(), null, response);
                    }
                }).progressStart();
                // Runs right after the request starts, so the tutorial does not wait for the
                // server reply.
                TutorialManager.instance.setWaitNext(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void enterWar()
    {
        super.enterWar();
        // Only the left army's first hero and its first spell are used; an empty spell array would
        // throw here.
        RenderableHero hero = renderArmy.getLeftFirstHero();
        Spell spell = hero.getHero().getSpells()[0];
        // Passes the spell's configured cooldown time and 0.6 to update.
        spell.update(spell.getSpellConfig().coolDownTime, .6f);
    }

    @Override
    protected int getQuitWarStartStringID()
    {
        // Returns 0 and supplies no quit-start string for this controller.
        return 0;
    }

    @Override
    protected MyAsyncHttpRequest createFightHttpRequest()
    {
        return null;
    }
}
