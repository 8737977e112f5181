/*
 * Runs task battles on top of the general fight scene, choosing between a plain task fight built
 * from a soldier layout and a teaching task with a prepared enemy army and a restricted prepare
 * screen. When the fight info carries hints, the constructor posts an NPC dialog over the game
 * view and postpones the prepare UI until the GameBegin event, which removes the dialog and then
 * calls initWarUI. The isTeachTask flag, set once in the constructor, then selects skeleton
 * preloading, the enemy's name and icon, the prepare-screen limits, the result request sent and
 * whether the server response is handled.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.tasks.TaskNPCDialogPanel;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.WarriorsMask;
import com.brarotra.fantasyland.war.formation.TaskLayoutHelper;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaskSceneController extends FightSceneController
{
    /**
     * Stays false when TaskConfigs has no config for the task id, so such a task takes the plain
     * task path everywhere.
     */
    private boolean isTeachTask;
    /**
     * Set only when hints exist; removeNPCDialog clears it inside its posted runnable after the
     * view is taken off the game view.
     */
    private TaskNPCDialogPanel npcDialog;

    public TaskSceneController(WarManager warManager, FightingInfoData info)
    {
        super(warManager, info);
        // Registered so HandleEvent can build the postponed prepare UI once the game begins.
        addEventType(EventType.GameBegin);
        if (infoData.hints != null && infoData.hints.length > 0)
        {
            npcDialog = new TaskNPCDialogPanel(HandlerActivity.currentActivity());
            npcDialog.setData(info.hints);
            // The view is added through a posted runnable, so it is attached later on the
            // handler's thread, not during construction.
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    GameManager.instance.addView(npcDialog, lp);
                }
            });

            info.NPCDialog = null;
            // False marks the prepare UI as not yet built; HandleEvent builds it on the first
            // GameBegin.
            isInitPrepareUI = false;
        }
        else
        {
            isInitPrepareUI = true;
        }

        TaskConfig taskConfig = TaskConfigs.instance.getTask(info.taskID);
        if (taskConfig != null)
        {
            // Task type 56 marks a teaching task.
            isTeachTask = taskConfig.getCondition().taskType == 56;
        }
    }

    @Override
    public void HandleEvent(AbstractEvent event)
    {
        // Only a GameBegin that arrives while the prepare UI is still unbuilt is consumed here;
        // all other events, and any later GameBegin, go to the superclass.
        if (event.getType().equals(EventType.GameBegin) && !isInitPrepareUI)
        {
            isInitPrepareUI = true;
            removeNPCDialog();
            initWarUI();
        }
        else
        {
            super.HandleEvent(event);
        }
    }

    @Override
    public void finish()
    {
        // Removes the hint dialog even if the fight ends before GameBegin ever arrived.
        removeNPCDialog();
        super.finish();
    }

    @Override
    protected void checkNeedWarriorSkeleton()
    {
        SpinePreLoadHelper.loadSkeletonForOwn();
        if (isTeachTask)
        {
            if (infoData.taskSoldiers != null)
            {
                // taskSoldiers is read in pairs with the warrior type at even indices, so the step
                // is 2; for {a, x, b, y} only a and b are preloaded.
                for (int i = 0; i < infoData.taskSoldiers.length; i += 2)
                {
                    SpinePreLoadHelper.addNeedWarrior(GlobalType.get(infoData.taskSoldiers[i]));
                }
            }
            SpinePreLoadHelper.loadSkeletonByWarriors(infoData.rightInfo.getAllWarriors());
        }
        else
        {
            // This branch reads taskSoldiers without a null check, so plain task info must carry a
            // soldier layout.
            for (int i = 0; i < infoData.taskSoldiers.length; i += 2)
            {
                SpinePreLoadHelper.addNeedWarrior(GlobalType.get(infoData.taskSoldiers[i]));
            }
        }
    }

    @Override
    protected void initWarData()
    {
        super.initWarData();

        // Wall life and level come from DataManager, not from the fight info.
        int enemyWallLife = DataManager.instance.getWallHp();

        int enemtHeadIndex;
        // Teaching tasks use head index -1, which also goes into the target user's draft info
        // below.
        if (isTeachTask)
        {
            enemtHeadIndex = -1;
        }
        else
        {
            enemtHeadIndex = UserIconUtility.EnemyTaskHeadIndex;
        }
        String enemyName;
        if (isTeachTask)
        {
            enemyName = UIUtility.getString(R.string.admin_name);
        }
        else
        {
            enemyName = UIUtility.getString(R.string.task_enemyname);
        }
        int enemyLevel = DataManager.instance.getLevel();

        renderArmy.createArmyWall(false, enemyName, enemyLevel, 0, enemtHeadIndex, false, enemyWallLife, -1);
        // A teaching task spawns the prepared right-side army directly; a plain task places its
        // enemies from the taskSoldiers layout.
        if (isTeachTask)
        {
            renderArmy.createWarriors(infoData.rightInfo, false);
        }
        else
        {
            WarFormationManager.instance.setTaskLayout(warManager, infoData.taskSoldiers);
        }

        // Set the head icon and enemy info in the info data.
        UserAccount.DraftInfo draftInfo = new UserAccount.DraftInfo();
        draftInfo.iconIndex = enemtHeadIndex;
        draftInfo.name = enemyName;
        draftInfo.level = enemyLevel;
        infoData.setTargetUser(draftInfo);
    }

    @Override
    protected void initWarUI()
    {
        super.initWarUI();
        // When hints postponed the UI, this branch runs only from HandleEvent, which sets
        // isInitPrepareUI before calling initWarUI.
        if (isInitPrepareUI && isTeachTask)
        {
            if (infoData.leftInfo != null)
            {
                // The mask over the player's own warriors is kept only for the preparation phase;
                // enterWar sets it back to null.
                WarriorsMask warriorsMask = new WarriorsMask(warManager, infoData.leftInfo.getAllWarriors());
                renderArmy.setWarrorsMask(warriorsMask);
            }

            Map<GlobalType, Integer> soldiersCount = new HashMap<GlobalType, Integer>();
            Map<GlobalType, Integer> soldiersLevel = new HashMap<GlobalType, Integer>();
            // Counts and levels per soldier type are built from the task layout and fed to the
            // drag UI as the player's available army.
            TaskLayoutHelper.getSoldiersInfoFromLayout(infoData.taskSoldiers, soldiersCount, soldiersLevel);
            dragUIManager.initArmyData(soldiersCount, soldiersLevel, null, null, -1);

            prepareUI.setLayout();
            prepareUI.showLevelButton(false);
            prepareUI.activeLayoutArmyButton(false);
            prepareUI.activeSaveArmyButton(false);
            ((FightPrepareUI) prepareUI).setTeachTaskScene(true);
        }
    }

    @Override
    public void enterWar()
    {
        super.enterWar();
        // Drops the preparation mask once the battle starts.
        renderArmy.setWarrorsMask(null);
    }

    @Override
    protected int getQuitWarStartStringID()
    {
        return R.string.quitwar_nothing;
    }

    @Override
    protected MyAsyncHttpRequest createFightHttpRequest()
    {
        MyAsyncHttpRequest request = null;
        // Checked for every result type but only used on a win, where a finished task sends no
        // request.
        boolean isTaskFinished = DataManager.instance.getTasks().isFinishedTeachTask(infoData.taskID);
        // For a teaching task, lose and retreat only show the end dialog and return null; win
        // shows it and still sends a request while the task is unfinished; unfinished always sends
        // a request.
        switch (resultType)
        {
            case win:
                if (isTeachTask)
                {
                    showSimpleDialog(true);
                }
                if (!isTaskFinished)
                {
                    request = MyAsyncHttpRequest.taskBattleWin(result.info.taskID, result.getPlayback(), result.pickGold, createFightingCallBack());
                }
                break;
            case lose:
                if (isTeachTask)
                {
                    showSimpleDialog(false);
                }
                else
                {
                    request = MyAsyncHttpRequest.taskBattleLose(result.info.taskID, result.getPlayback(), result.pickGold, createFightingCallBack());
                }
                break;
            case retreat:
                if (isTeachTask)
                {
                    showSimpleDialog(false);
                }
                else
                {
                    request = MyAsyncHttpRequest.taskBattleRun(result.info.taskID, result.getPlayback(), createFightingCallBack());
                }
                break;
            case unfinished:
                request = MyAsyncHttpRequest.taskBattleUnfinish(result.info.taskID, result.getPlayback(), createFightingCallBack());
                break;
        }
        return request;
    }

    @Override
    protected void onFightingResponse(JSONObject response)
    {
        // Teaching tasks skip the superclass response handling; their end dialog is shown from
        // createFightHttpRequest instead.
        if (!isTeachTask)
        {
            super.onFightingResponse(response);
        }
    }

    private void showSimpleDialog(boolean isWin)
    {
        // Both extras are stored before the dialog is posted, so they are in place when it opens.
        HandlerActivity.putExtra("win", isWin);
        HandlerActivity.putExtra("play_b", result.createReplay(infoData.type));
        // 411 is the task fight end dialog.
        HandlerActivity.postShowDialog(411);
    }

    private void removeNPCDialog()
    {
        if (npcDialog != null)
        {
            // The removal runs on the handler's thread, matching how the dialog was added in the
            // constructor.
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    GameManager.instance.removeView(npcDialog);
                    npcDialog = null;
                }
            });
        }
    }
}
