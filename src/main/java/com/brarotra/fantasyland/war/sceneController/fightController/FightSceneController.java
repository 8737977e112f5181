/*
 * Drives one war fight from the troop-placement phase through the fight to reporting the result to
 * the server. Events drive it: WarBegin calls enterWar, which replaces the prepare UI with a
 * fighting UI. WarEnd calls endWar, which gathers the battle result and sends the request that
 * each subclass builds. The server response then settles the winner and passes a replay to the
 * data manager. Cancel opens the quit path that fits the current war state. Touch input goes to
 * whichever UI matches that state.
 */
package com.brarotra.fantasyland.war.sceneController.fightController;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.battle.warriors.RetreatManipulation;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.fightingscene.DragWarriorUI;
import com.brarotra.fantasyland.ui.fightingscene.FightingUI;
import com.brarotra.fantasyland.ui.fightingscene.HeroSpellUI;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareUI;
import com.brarotra.fantasyland.ui.fightingscene.WarriorDragUIManager;
import com.brarotra.fantasyland.war.RenderableWall;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.rendereffect.spine.PickCoinEffect;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.utilities.CompactArray;

import org.json.JSONObject;

public abstract class FightSceneController extends WarSceneController
{
    /**
     * Prepare UI that turns off the save and layout buttons in a teaching task scene. The flag
     * starts false, so both buttons work until setTeachTaskScene(true) is called.
     */
    public static class FightPrepareUI extends WarPrepareUI
    {
        private boolean isTeachTaskScene;

        public FightPrepareUI(WarriorDragUIManager dragUIManager)
        {
            super(dragUIManager);
        }

        @Override
        public boolean isSaveButtonUseable()
        {
            return !isTeachTaskScene;
        }

        @Override
        public boolean isLayoutButtonUseable()
        {
            return !isTeachTaskScene;
        }

        public void setTeachTaskScene(boolean isTeachTask)
        {
            this.isTeachTaskScene = isTeachTask;
        }
    }

    /**
     * When false, initWarUI builds no prepare UI, so prepareUI stays null and touches during
     * preparation are dropped.
     */
    protected boolean isInitPrepareUI = true;

    protected FightingUI fightingUI;
    protected WarPrepareBaseUI prepareUI;
    /**
     * Created in initWarData, and endWar and onFightingResponse both write to it, so initWarData
     * must run before the war ends.
     */
    protected WarFightScene.FightingResultData result;
    /**
     * Set to retreat when the player confirms quitting mid-fight. endWar later overwrites it with
     * the type from the battle result.
     */
    protected BattleResult.FightResultType resultType;
    protected WarriorDragUIManager dragUIManager;
    protected FightingInfoData infoData;

    public FightSceneController(WarManager warManager, FightingInfoData infoData)
    {
        super(warManager);

        dragUIManager = new WarriorDragUIManager(warManager);

        addEventType(EventType.WarBegin);
        addEventType(EventType.SingleTap);
        this.infoData = infoData;

        loadHeroSkillSounds();
    }

    @Override
    protected void initWarUI()
    {
        if (isInitPrepareUI)
        {
            // The hero placement mode comes from the fight type in infoData.
            dragUIManager.initOwnArmyData(ArmyData.HeroInType.getHeroInType(infoData.type), null);
            prepareUI = new FightPrepareUI(dragUIManager);
            warManager.addChildUI(prepareUI);
            prepareUI.setLayout();
        }
    }

    @Override
    protected void initWarData()
    {
        result = new WarFightScene.FightingResultData();
        result.info = infoData;
        renderArmy.createOwnArmyWall(false);

        // The battlefield background comes from the fight type.
        warManager.getWarField().setImageData(infoData.type.getBackgroundResId(), false);
    }

    public void enterWar()
    {
        // The prepare UI is finished, removed and nulled before the state switch, so touch routing
        // can no longer reach it once the fight starts.
        if (prepareUI != null)
        {
            prepareUI.finish();
            warManager.removeChidUI(prepareUI);
            prepareUI = null;
        }

        // Reset view
        TwoDManipulator.camera.reset();

        setWarManagerToFight();

        // The fighting UI is built only once. A repeated WarBegin reuses it but still resets the
        // camera, re-enters the fight state and re-initialises coin data.
        if (fightingUI == null)
        {
            // Tutorial mode
            if (GameManager.instance.isWarTutorial())
            {
                fightingUI = new FightingUI(warManager, FightingUI.FightUIType.Teach);
            }

            // Other battle
            else
            {

                switch (infoData.type)
                {
                case Task:
                    // Task fights that have right-side info pass false as the extra constructor
                    // flag. Task fights without it use the two-argument constructor.
                    if (infoData.rightInfo != null)
                    {
                        fightingUI = new FightingUI(warManager, FightingUI.FightUIType.SingleHero, false);
                    }
                    else
                    {
                        fightingUI = new FightingUI(warManager, FightingUI.FightUIType.SingleHero);
                    }
                    break;
                case AdventureDoubleHero:
                    fightingUI = new FightingUI(warManager, FightingUI.FightUIType.DoubleHero);
                    break;
                default:
                    fightingUI = new FightingUI(warManager, FightingUI.FightUIType.SingleHero);
                    break;
                }
            }

            warManager.addChildUI(fightingUI);
        }

        // Coin data is initialised on every entry to the fight, before endWar reads the picked-up
        // gold from PickCoinEffect.
        PickCoinEffect.initCoinData();
    }

    /**
     * Hook that lets subclasses change how the war manager enters the fight state.
     */
    protected void setWarManagerToFight()
    {
        warManager.enterFightState();
    }

    @Override
    public void finish()
    {
        // The base class finishes first, then both UIs are finished and released. Unlike in
        // enterWar, the prepare UI is not removed from the war manager here.
        super.finish();

        if (prepareUI != null)
        {
            prepareUI.finish();
            prepareUI = null;
        }

        if (fightingUI != null)
        {
            fightingUI.finish();
            fightingUI = null;
        }
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case Cancel:
            handleCancelEvent();
            break;
        case WarBegin:
            enterWar();
            break;
        case WarEnd:
            endWar();
            break;
        default:
            super.HandleEvent(e);
            break;
        }
    }

    /**
     * The three checks are separate ifs, not else-ifs, so if the war manager reports more than one
     * state, each matching quit handler runs in turn.
     */
    private void handleCancelEvent()
    {
        if (warManager.isWarStarted())
        {
            // The fight is paused before the confirm dialog opens. It resumes either in the
            // confirm action after the retreat is posted, or through onCancelQuitWar.
            warManager.pauseFighting(true);
            OnQuitWarStart();
        }

        if (warManager.isWarPreparing())
        {
            onQuitWarPrepare();
        }

        if (warManager.getBattleManager().isFinished())
        {
            onQuitWarEnd();
        }
    }

    /**
     * Resumes only if the war is still paused, so a cancel after the fight has already resumed
     * does nothing.
     */
    protected void onCancelQuitWar()
    {
        if (warManager.isWarPaused())
        {
            warManager.pauseFighting(false);
        }
    }

    private void OnQuitWarStart()
    {
        DialogUtils.postConfirmDialog(getQuitWarStartStringID(), 0, new Runnable()
        {
            @Override
            public void run()
            {
                // The retreat is queued as a manipulation on the battle manager and only takes
                // effect once fighting is unpaused on the next line.
                resultType = BattleResult.FightResultType.retreat;
                warManager.getBattleManager().postManipulation(new RetreatManipulation(false));
                warManager.pauseFighting(false);
            }
        },
        new Runnable()
        {
            @Override
            public void run()
            {
                onCancelQuitWar();
            }
        });
    }

    /**
     * Leaving during preparation restores the previous scene and removes this controller as a
     * listener so it gets no more events.
     */
    protected void onQuitWarPrepare()
    {
        GameManager.instance.restoreScene();
        removeListener();
    }

    /**
     * Leaving after the battle has finished does the same as leaving during preparation.
     */
    protected void onQuitWarEnd()
    {
        GameManager.instance.restoreScene();
        removeListener();
    }

    /**
     * Runs on WarEnd and fills result with the picked-up gold and the battle manager's result
     * before the request is sent.
     */
    protected void endWar()
    {
        result.pickGold = PickCoinEffect.getPickUpGold();

        BattleManager battleManager = warManager.getBattleManager();
        result.battleResult = battleManager.getResult();
        resultType = result.battleResult.getResultType();
        sendResultToServer();
    }

    @Override
    public void sendResultToServer()
    {
        // A null request from the subclass means nothing is sent, so onFightingResponse never
        // runs.
        MyAsyncHttpRequest request = createFightHttpRequest();
        if (request != null)
        {
            request.progressStart();
        }
    }

    /**
     * Final so that every subclass routes a successful response to onFightingResponse; subclasses
     * pass this callback into the request they build.
     */
    protected final MyAsyncHttpRequest.Callback createFightingCallBack()
    {
        return new MyAsyncHttpRequest.Callback()
        {
            @Override
            public void onSuccessResponse(JSONObject response)
            {
                onFightingResponse(response);
            }
        };
    }

    /**
     * The server's "win" key takes precedence over the local simulation. For a response of {"win":
     * false, "boss": 120}, leftWin is false and the wall from getWall(true) explodes. The boss
     * wall's board is set to 120, and right-side warriors play the win animation. Without "win",
     * the local battle result decides and nothing visual changes.
     */
    protected boolean onCheckFightResult(final JSONObject response)
    {
        boolean leftWin;
        if (response.has("win"))
        {
            leftWin = response.optBoolean("win");
            // A default of -1 means the server sent no boss value, and then the boss wall update
            // is skipped.
            final int bossHp = response.optInt("boss", -1);
            // A final copy is needed because the anonymous event class captures it.
            final boolean leftSideWin = leftWin;
            // The visual updates are posted as a UI command event, so they run when the event
            // manager dispatches it rather than inside the response callback.
            EventManager.instance.postEvent(new UICommandEvent()
            {
                @Override
                public void run()
                {
                    // Deal with explosion wall
                    RenderableWall deadWall = renderArmy.getWall(!leftSideWin);
                    if (deadWall != null)
                    {
                        deadWall.explore();
                    }

                    // Deal with special boss wall
                    if (bossHp != -1)
                    {
                        RenderableWall bossWall = renderArmy.getWall(false);
                        bossWall.getUserBoard().setCurrentUIData(bossHp);
                    }

                    // Show win animation for warriors on the winning side
                    CompactArray<RenderableWarrior> warriors = renderArmy.getWarriors();
                    for (int i = 0; i < warriors.size(); ++i)
                    {
                        RenderableWarrior renderWarrior = warriors.get(i);
                        if (renderWarrior.isLeftSide() == leftSideWin)
                        {
                            renderWarrior.showWinAnimation();
                        }
                    }
                }
            });
        }
        else
        {
            leftWin = result.battleResult.isLeftWin();
        }

        return leftWin;
    }

    protected void onFightingResponse(final JSONObject response)
    {
        // Rescue fights are written to the replay as Attack. showRealTimeWarResult still receives
        // the original type through result.info.type.
        FightingInfoData.FightingType type = infoData.type;
        if (type.equals(FightingInfoData.FightingType.Rescue))
        {
            type = FightingInfoData.FightingType.Attack;
        }

        result.isLeftWin = onCheckFightResult(response);
        DataManager.instance.showRealTimeWarResult(result.info.type, result.isLeftWin, result.createReplay(type), response);
    }

    @Override
    public void touchDownForWar(float x, float y)
    {
        // During a fight, a touch down also hit-tests warriors and shows the top HP bar of the
        // warrior that was hit.
        if (warManager.isWarPreparing() && prepareUI != null)
        {
            prepareUI.touchDown(x, y);
        }
        else if (warManager.isWarStarted() && fightingUI != null)
        {
            fightingUI.touchDown(x, y);
            hitTestWarriorHpUI(x, y);
        }

    }

    private void hitTestWarriorHpUI(float x, float y)
    {
        RenderableWarrior renderWarrior = warManager.getRenderableArmy().hitTestWarrior(x, y);
        if (renderWarrior != null)
        {
            renderWarrior.activeTopHpUI();
        }
    }

    @Override
    public boolean touchMoveForWar(float x, float y)
    {
        // Returns whether the active UI used the move. It returns false when neither state matches
        // or the matching UI is null.
        if (warManager.isWarPreparing() && prepareUI != null)
        {
            return prepareUI.touchMove(x, y);
        }

        if (warManager.isWarStarted() && fightingUI != null)
        {
            return fightingUI.touchMove(x, y);
        }

        return false;
    }

    @Override
    public void touchUpForWar(float x, float y)
    {
        // Touch up follows the same state routing as touch down, but does no warrior hit-test.
        if (warManager.isWarPreparing() && prepareUI != null)
        {
            prepareUI.touchUp(x, y);
        }
        else if (warManager.isWarStarted() && fightingUI != null)
        {
            fightingUI.touchUp(x, y);
        }
    }

    /**
     * Subclasses build the server request. Returning null skips sending.
     */
    protected abstract MyAsyncHttpRequest createFightHttpRequest();

    /**
     * String resource for the confirm dialog shown when the player cancels mid-fight.
     */
    protected abstract int getQuitWarStartStringID();

    public DragWarriorUI getActiveDragWarriorUI()
    {
        // Returns null once enterWar has dropped the prepare UI, or when it was never built.
        return prepareUI != null ? prepareUI.getActiveDragUI() : null;
    }

    public HeroSpellUI getTutorialSpellUI()
    {
        // Returns null before the first enterWar and after finish.
        return fightingUI != null ? fightingUI.getTutorialSpellUI() : null;
    }

}
