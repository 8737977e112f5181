/*
 * Builds and maintains the main city's corner buttons on the left, bottom and right edges. Each
 * button's callback opens an activity, dialog or scene and then calls buttonGroup.fadeIn(). The
 * constructor creates the buttons once. syncData() is then called repeatedly to refresh badge
 * numbers, start or stop flash actions, and remove buttons whose condition has ended. Shared state
 * links the two paths: the flash-request static flags, hintArrowShowed, needShowGiftHint and the
 * Altar status. The RefreshHeroButton event re-reads the status and swaps the hero button texture.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.NewPlayerPromotionActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.arena.ChampionActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.activities.letters.LettersActivity;
import com.brarotra.fantasyland.activities.tasks.TasksDailyActivity;
import com.brarotra.fantasyland.activities.tasks.TasksMainActivity;
import com.brarotra.fantasyland.activities.userinfo.UserRegisterActivity;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.NewPlayerPromoData;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.tasks.TasksData;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.buildings.Altar;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.tips.Tip;
import com.brarotra.fantasyland.tips.TipsManager;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.ArenaButton;
import com.brarotra.fantasyland.ui.CornerButton;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ScaleButton;

/**
 * Buttons of the main city UI.
 */
public class MainCityButtons extends CityButtons
{
    /**
     * Static, so once the player taps a flashing button and clears its flag, that button stops
     * flashing for every instance, not just this one.
     */
    public static boolean requestPromotionFlash = true;
    public static boolean requestDailyTaskFlash = true;

    private CornerButton buildingButton;
    private CornerButton arenaButton;
    private CornerButton heroButton;

    private CornerButton socialButton;

    private CornerButton promotionButton;
    private Action promotionAction;
    private CornerButton registerButton;

    /**
     * Set in the constructor and in handleEventInternal. The hero button callback reads it at tap
     * time, so a tap always uses the latest status.
     */
    private Altar.Status status = Altar.Status.Normal;

    private CornerButton mainTaskButton;
    private RepeatAction mainTaskAction;
    /**
     * Set once the main task tip has started. syncData resets it when the tasks are refreshed, so
     * the tip can appear again.
     */
    private boolean hintArrowShowed = false;

    private ScaleButton championButton;

    private ScaleButton newPlayerPromoButton;

    private CornerButton storeButton;
    /**
     * Recomputed on every syncData. The main task flash callback reads it, and showGiftHint clears
     * it once the tip starts.
     */
    private boolean needShowGiftHint = false;

    private CornerButton letterButton;
    public static boolean requestLetterFlash = true;
    private Action letterFlashAction;

    private Action dailyFlashAction;

    public MainCityButtons(float pixelRate, float userBoardBottom)
    {
        super(pixelRate);
        // Subscribes to the event that handleEventInternal reacts to.
        addEventType(EventType.RefreshHeroButton);

        // Main task
        mainTaskButton = addLeftButton(pixelRate, R.array.altas1_task, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                // Clears the refreshed flag first, so the next syncData takes the stop branch
                // instead of restarting the flash.
                DataManager.instance.getTasks().setMainTaskRefreshed(false);
                // With zero main tasks the button stays visible but opens nothing.
                if (DataManager.instance.getTasks().getMainTaskCount() != 0)
                    HandlerActivity.postStartActivity(TasksMainActivity.class);
                stopMainTaskAction();
                buttonGroup.fadeIn();
            }

        });

        mainTaskAction = MyUIUtility.getFlashAction(R.array.altas1_task, R.array.altas1_task1, 2.0f);
        mainTaskAction.bindUI(mainTaskButton);
        // Runs after each flash cycle. It acts only when no tip is running, the player is in the
        // main city and no dialog is open. The gift hint takes priority over the task hint.
        mainTaskAction.setOnSingleActionFinished(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                if (TipsManager.instance.isRunning())
                    return;
                if (DataManager.instance.isInMainCity() == false || HandlerDialog.hasAnyDialog())
                    return;

                if (needShowGiftHint)
                {
                    showGiftHint();
                }
                else if (!hintArrowShowed)
                {
                    showTaskHint();
                }
            }
        });

        // Arena
        arenaButton = addLeftButton(pixelRate, R.array.altas1_acade_button, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(ArenaActivity.class);
                buttonGroup.fadeIn();
            }

        });

        // Show Chanpion/Hero button
        tryCreateChanpionButton(pixelRate);

        // New Player promotion button
        if (championButton == null)
        {
            // Only reached when no champion button was made. Both buttons are placed at the same
            // left position, so at most one of them is shown.
            NewPlayerPromoData data = DataManager.instance.getNewPlayerPromoData();
            if (data != null)
            {
                createNewPlayerPromoButton(pixelRate);
            }
        }

        // Letter
        letterButton = addBottomButton(pixelRate, R.array.altas1_report_button, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(LettersActivity.class);
                letterFlashAction.stop();
                requestLetterFlash = false;
                buttonGroup.fadeIn();
            }
        });
        // The -1 argument is passed to the scale action created for the letter, promotion and
        // daily buttons alike.
        letterFlashAction = MyUIUtility.createDefaultScaleAction(-1);
        letterFlashAction.bindUI(letterButton);

        // Social
        socialButton = addBottomButton(pixelRate, R.array.altas1_firends_button, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(FriendsActivity.class);
                buttonGroup.fadeIn();
            }

        });

        // Building
        buildingButton = addBottomButton(pixelRate, R.array.altas1_build_button, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(BuildingActivity.class);
                buttonGroup.fadeIn();
            }

        });

        // Altar
        status = Altar.getCurrentAltarStatus(DataManager.instance.getCurrentCityData());
        // The texture depends on the altar status read just above. handleEventInternal replaces it
        // when the status changes.
        heroButton = addBottomButton(pixelRate, getHeroButtonResId(status), new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                switchToHeroScene(status);
                buttonGroup.fadeIn();
            }

        });

        // Store
        storeButton = addBottomButton(pixelRate, R.array.altas1_shop, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.FirstTab)));
                buttonGroup.fadeIn();
            }

        });

        // Extra
        if (CityUI.showAdvancedUI())
            createChatButton(pixelRate);

        // While a tutorial runs, no right column buttons are created. promotionAction,
        // dailyFlashAction and registerButton then stay null, which syncData checks for.
        if (!TutorialManager.instance.isRunning())
            initiateRightButtons(pixelRate);

        setDefaultPosition();
    }

    private void tryCreateChanpionButton(float pixelRate)
    {
        DataManager.ActivityType activityType = DataManager.instance.getActivityType();
        // The button appears only for the Champion or Outstanding activity types and at or above
        // the configured visible level. The icon atlas differs by type, but both open
        // ChampionActivity.
        boolean correctType = activityType == DataManager.ActivityType.Champion
                || activityType == DataManager.ActivityType.Outstanding;
        if (correctType == false || DataManager.instance.getLevel() < ChampionConfig.instance.getVisibleLevel())
            return;

        championButton = addButton(pixelRate, activityType == DataManager.ActivityType.Champion ? R.array.altas1_champion
                : R.array.altas1_hero, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(ChampionActivity.class);
                buttonGroup.fadeIn();
            }

        });

        // Shares this position with the new player promotion button.
        addVerticalButton(championButton, getLeftAlignX(), GraphicsManager.viewportHeight(0.5f) - verticalGap);
    }

    private void createNewPlayerPromoButton(float pixelRate)
    {
        newPlayerPromoButton = addButton(pixelRate, R.array.altas1_newpromo, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.startSafeActivity(NewPlayerPromotionActivity.class);
                buttonGroup.fadeIn();
            }

        });

        addVerticalButton(newPlayerPromoButton, getLeftAlignX(), GraphicsManager.viewportHeight(0.5f) - verticalGap);
    }

    @Override
    protected void handleEventInternal(AbstractEvent e)
    {
        super.handleEventInternal(e);

        if (e.getType() == EventType.RefreshHeroButton)
        {
            if (heroButton != null)
            {
                status = Altar.getCurrentAltarStatus(DataManager.instance.getCurrentCityData());
                // Only the texture changes. The existing callback reads the updated status field,
                // so no new callback is needed.
                heroButton.setTexId(getHeroButtonResId(status));
            }
        }
    }

    @Override
    public void syncData()
    {
        super.syncData();

        int unreadLetterNumber = LocalStorages.instance.getUnreadLettersCount();
        // The letter flash starts only while the flag is still requested and there is at least one
        // unread letter. It is never stopped here, only in the letter callback.
        letterButton.setNumber(unreadLetterNumber);
        if (letterFlashAction != null)
        {
            if (requestLetterFlash && unreadLetterNumber > 0)
                letterFlashAction.start();
        }

        if (dailyFlashAction != null && requestDailyTaskFlash)
        {
            // The daily button flashes only when the daily task chest can be cashed. Tapping the
            // button stops the flash for good through requestDailyTaskFlash.
            if (DataManager.instance.getDailyTasks().canCashChest())
                dailyFlashAction.start();
        }

        // Main task
        TasksData tasksData = DataManager.instance.getTasks();
        int mainTasksNum = DataManager.instance.getTasks().getMainTaskCount();
        mainTaskButton.setNumber(mainTasksNum);
        // An empty main task list deactivates the button but keeps it visible.
        if (mainTasksNum == 0)
        {
            mainTaskButton.setActive(false);
            mainTaskButton.setVisible(true);
        }
        else
        {
            mainTaskButton.setActive(true);
            if (mainTaskAction != null)
            {
                // Refreshed tasks restart the flash and re-arm the task tip. Otherwise the flash
                // is stopped.
                if (tasksData.isMainTaskRefreshed())
                {
                    mainTaskAction.start();
                    hintArrowShowed = false;
                }
                else
                    stopMainTaskAction();
            }
        }

        // Social
        int socialNotifications = DataManager.instance.getFriends().getRequestsCount();
        socialButton.setNumber(socialNotifications);

        // Promotion
        if (promotionButton != null)
        {
            int activitiesCount = DataManager.instance.getOnlineActivitiesCount();
            promotionButton.setNumber(activitiesCount);

            if (promotionAction != null)
            {
                // When no online activities remain, the button is removed and the field nulled, so
                // later syncs skip this block. The flash restarts only while requestPromotionFlash
                // is still set.
                if (activitiesCount == 0)
                {
                    promotionAction.stop();
                    this.buttonGroup.removeChild(promotionButton);
                    promotionButton = null;
                }
                else if (requestPromotionFlash)
                {
                    promotionAction.start();
                }
            }
        }

        // New promotion
        if (newPlayerPromoButton != null)
        {
            NewPlayerPromoData data = DataManager.instance.getNewPlayerPromoData();
            // Removes the button from the group once the promo data is gone.
            if (data == null)
                this.buttonGroup.removeChild(newPlayerPromoButton);
        }

        // Register
        if (DataManager.instance.isRegistered() && registerButton != null)
        {
            // Runs once after registration completes. Nulling the field stops a second removal.
            // Decrementing rightCount frees the register slot, which the assistor button can then
            // take.
            this.buttonGroup.removeChild(registerButton);
            registerButton = null;
            rightCount--;

            // Reuses the building button's pixel rate, since the constructor argument is not kept.
            tryShowAssistorButton(buildingButton.getPixelRate());
        }

        // Arena/MPVP
        if (DataManager.instance.getMPVPState() != null)
            arenaButton.refresh();

        // Gift hint
        needShowGiftHint = DataManager.instance.getFianceData().hasProp(GlobalType.NewComerGiftPackage.getId());
    }

    /**
     * The constructor always assigns the buttons these getters return, so none of them is null
     * after construction.
     */
    public ScaleButton getBuildingButton()
    {
        return buildingButton;
    }

    public ScaleButton getArenaButton()
    {
        return arenaButton;
    }

    public ScaleButton getMainTaskButton()
    {
        return mainTaskButton;
    }

    public ScaleButton getSocialButton()
    {
        return socialButton;
    }

    public ScaleButton getHeroButton()
    {
        return heroButton;
    }

    public ScaleButton getStoreButton()
    {
        return storeButton;
    }

    // Initiate right column
    private void initiateRightButtons(float pixelRate)
    {
        // Promotion
        if (CityUI.showPromotionUI() && DataManager.instance.getOnlineActivitiesCount() > 0)
        {
            promotionButton = addRightButton(pixelRate, R.array.altas1_promote, new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    // Opens dialog 340, the same id the side city promotion button uses. It also
                    // stops the flash and clears the static request, so later syncs do not restart
                    // it.
                    HandlerActivity.postShowDialog(340);
                    promotionAction.stop();
                    requestPromotionFlash = false;
                    buttonGroup.fadeIn();
                }
            });

            promotionAction = MyUIUtility.createDefaultScaleAction(-1);
            promotionAction.bindUI(promotionButton);
        }
        else
            ++rightCount;

        // Daily
        ScaleButton briefcaseButton = addRightButton(pixelRate, R.array.altas1_dailytask, new Callback()
        {

            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postStartActivity(TasksDailyActivity.class);
                dailyFlashAction.stop();
                requestDailyTaskFlash = false;
                buttonGroup.fadeIn();
            }

        });

        dailyFlashAction = MyUIUtility.createDefaultScaleAction(-1);
        dailyFlashAction.bindUI(briefcaseButton);
        // The daily button is always created and its flash action bound. It is only hidden when
        // the advanced UI is off.
        briefcaseButton.setVisible(CityUI.showAdvancedUI());

        // Register button
        if (!DataManager.instance.isRegistered())
        {
            registerButton = addRightButton(pixelRate, R.array.altas1_register, new Callback()
            {

                @Override
                public void excute(UI ui)
                {
                    HandlerActivity.postStartActivity(UserRegisterActivity.class);
                    buttonGroup.fadeIn();
                }

            });
        }
        else
            tryShowAssistorButton(pixelRate);
    }

    private void stopMainTaskAction()
    {
        if (mainTaskAction != null)
        {
            // Starts the action and then stops it straight away. Both tap callbacks and syncData
            // use this helper, and it does nothing when mainTaskAction is null.
            mainTaskAction.start();
            mainTaskAction.stop();
        }
    }

    @Override
    protected CornerButton addButton(float pixelRate, int altasAttlasRegionsResId, Callback callback)
    {
        CornerButton button;
        // Only the arena atlas id builds an ArenaButton, which is initialized and added to
        // buttonGroup here. Every other id goes to the base implementation.
        if (altasAttlasRegionsResId == R.array.altas1_acade_button)
        {
            button = new ArenaButton();
            initButton(button, pixelRate, altasAttlasRegionsResId, callback);
            buttonGroup.addChild(button);
        }
        else
            button = super.addButton(pixelRate, altasAttlasRegionsResId, callback);

        return button;
    }

    private void showGiftHint()
    {
        // Posted so it runs later through HandlerActivity. The tip and dialog state is checked
        // again at run time, because it can change between posting and running.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                // The flag is cleared only when the tip actually starts, so a blocked attempt is
                // retried after the next flash cycle.
                if (!TipsManager.instance.isRunning() && !HandlerDialog.hasAnyDialog())
                {
                    TipsManager.instance.startTip(Tip.createNewGiftTip());
                    needShowGiftHint = false;
                }
            }
        });
    }

    private void showTaskHint()
    {
        // Nothing is posted unless the task data has a task for the tip. hintArrowShowed stays
        // false, so the check repeats after each flash cycle.
        if (DataManager.instance.getTasks().hasTipTask())
        {
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    if (!TipsManager.instance.isRunning() && !HandlerDialog.hasAnyDialog())
                    {
                        TipsManager.instance.startTip(Tip.createMainTaskTip());
                        hintArrowShowed = true;
                    }
                }
            });
        }
    }

    private void tryShowAssistorButton(float pixelRate)
    {
        // The assistor button is added only below level 44, and it opens dialog 437.
        if (DataManager.instance.getLevel() < 44)
        {
            addRightButton(pixelRate, R.array.altas1_assistor, new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    HandlerActivity.postShowDialog(437);
                    buttonGroup.fadeIn();
                }
            });
        }
    }
}
