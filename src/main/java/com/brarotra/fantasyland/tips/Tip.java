/*
 * A tip is a fixed sequence of steps that walks the player through one action, and the static
 * factories build the sequences the game uses. Most of them end with a ServerRequestStep that
 * recognises the request completing the action. start activates the first step only if it can
 * start on an empty message, and update and finish go to the current step. handleMessage lets each
 * message jump forward to the first later step that can start, or else back to the nearest earlier
 * or current one. Reaching the last step ends the tip, and isValid defers to the first step.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.activities.tasks.TasksMainActivity;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.BuildingUpgradeDialog;
import com.brarotra.fantasyland.dialog.PurcharseCountDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.CityPlanningScene;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland_cn.R;

public class Tip {

    public static Tip createMainTaskTip() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.mainTask),
                new ActivityWaitingStep(TasksMainActivity.class, 3.0f)
        });
    }

    public static Tip createNewGiftTip() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.hero),
                new HeroEditArrowStep(HeroEditArrowStep.Type.giftPack),
                new ServerRequestStep("prop", "use")
        });
    }

    /**
     * The scene waiting step holds the tip while the building is placed in the city planning
     * scene, before the confirm arrow appears.
     */
    public static Tip createBuildTask(GlobalType buildingType) {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.building),
                new BuildingActivityArrowStep(buildingType),
                new SceneWaitingStep(CityPlanningScene.class),
                new CityPlanningConfirmArrowStep(),
                new ServerRequestStep("building", "c")
        });
    }

    public static Tip createConsumeShopTask(int product) {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.store),
                new StoreArrowStep(product),
                new MessageDialogConfirmStep(MessageDialogConfirmStep.Type.confirm, MainActivity.class,
                        HeroItemTradeControl.getBuyDialogTitle(product)),
                new ServerRequestStep("shop", "buy")
        });
    }

    /**
     * Same path as createConsumeShopTask, except the purchase goes through the count dialog and a
     * different shop action.
     */
    public static Tip createConsumePropShopTask(int product) {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.store),
                new StoreArrowStep(product),
                new CloseButtonDialogStep(PurcharseCountDialog.class),
                new ServerRequestStep("shop", "buyItem")
        });
    }

    public static Tip createTask50() {
        return new Tip(new Step[]{
                new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.produce, GlobalType.barrack, 0),
                new ProduceActivityArrowStep(GlobalType.footman, 5),
                new ServerRequestStep("building", "produce")
        });
    }

    public static Tip createTask3() {
        return new Tip(new Step[]{
                new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.produce, GlobalType.barrack, 1),
                new ProduceActivityArrowStep(GlobalType.troll, 5),
                new ServerRequestStep("building", "produce")
        });
    }

    public static Tip createTask356() {
        return new Tip(new Step[]{
                new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.speedup, GlobalType.barrack, 0),
                new MessageDialogConfirmStep(MessageDialogConfirmStep.Type.confirm, BuildingActivity.class,
                        R.string.confirm_to_speedup),
                new ServerRequestStep("building", "speedup")
        });
    }

    public static Tip createTask147() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.building),
                new BuildingActivityExpandingStep(),
                new MessageDialogConfirmStep(MessageDialogConfirmStep.Type.confirm, BuildingActivity.class,
                        R.string.dialog_confirm_enlarge_city),
                new ServerRequestStep("city", "en_size")
        });
    }

    public static Tip createTask131() {
        return new Tip(new Step[]{
                new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.produce, GlobalType.castle, 0),
                new SceneWaitingStep(WarSetLayoutScene.class),
                new WarConfirmArrowStep(WarSetLayoutScene.class, PrepareLayoutData.LayoutType.CastleLayout),
                new ServerRequestStep("army", "layout_c")
        });
    }

    public static Tip createTask169() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.user),
                new UserInfoActivityArrowStep(UserInfoActivityArrowStep.Type.changeSign),
                new ServerRequestStep("account", "upd")
        });
    }

    public static Tip createTask153() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.arena),
                new ArenaActivityArrowStep(),
                new ArenaFightDialogStep(),
                new ServerRequestStep("arena", "fight")
        });
    }

    public static Tip createTask170() {
        return new Tip(new Step[]{
                new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.check, GlobalType.altar, 0),
                new HeroEditArrowStep(HeroEditArrowStep.Type.equip),
                new ServerRequestStep("army", "hero_ce")
        });
    }

    public static Tip createTask304() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.social),
                new FriendsActivityArrowStep(FriendsActivityArrowStep.Type.AddFriend),
                new MessageDialogConfirmStep(MessageDialogConfirmStep.Type.right, FriendsActivity.class, null),
                new ServerRequestStep("friend", "add_f")
        });
    }

    public static Tip createTask308() {
        return new Tip(new Step[]{
                new ItemWorkingUIArrowStep(ItemWorkingUIArrowStep.Type.upgrade, GlobalType.barrack, 0),
                new CloseButtonDialogStep(BuildingUpgradeDialog.class),
                new ServerRequestStep("building", "upgrade")
        });
    }

    /**
     * The middle server request is only a waypoint, because only the last step ends the tip, so
     * the visit continues into harvesting.
     */
    public static Tip createTask325() {
        return new Tip(new Step[]{
                new MainCityUIArrowStep(MainCityUIArrowStep.Type.social),
                new FriendsActivityArrowStep(FriendsActivityArrowStep.Type.OldCamel),
                new MessageDialogConfirmStep(MessageDialogConfirmStep.Type.confirm, FriendsActivity.class, null),
                new ServerRequestStep("visit", "cha"),
                new BuildingHarvestArrowStep(CityVisitingScene.class, GlobalType.footman, true),
                new FriendHarvestDialogStep(),
                new ServerRequestStep("visit", "steal")
        });
    }

    /**
     * Position matters: index 0 decides whether the tip can start and is valid, and moving to the
     * last index ends the tip instead of starting that step.
     */
    private final Step[] steps;
    /**
     * Index of the active step; start resets it to 0 and changeStep moves it.
     */
    private int currentStep;

    public Tip(Step[] steps) {
        this.steps = steps;
    }

    public boolean start() {
        currentStep = 0;
        boolean result = false;
        // A fresh Message carries no payload, so the first step must be able to start from the
        // current screen alone.
        if (steps[currentStep].canStart(new Message())) {
            steps[currentStep].start();
            result = true;
        }
        return result;
    }

    public void finish() {
        steps[currentStep].finish();
    }

    public void update(long milliseconds) {
        steps[currentStep].update(milliseconds);
    }

    public boolean handleMessage(Message msg) {
        // Searching forward first lets a message that matches several steps advance the tip. For
        // example, at step 1 of 4, a match on step 3 jumps there even if step 0 also matches.
        for (int i = currentStep + 1; i < steps.length; ++i) {
            if (steps[i].canStart(msg))
                return changeStep(i);
        }
        // The backward search includes the current step, so a repeat match can trigger its
        // restart.
        for (int i = currentStep; i >= 0; --i) {
            if (steps[i].canStart(msg))
                return changeStep(i);
        }
        // False keeps the tip running when no step matches.
        return false;
    }

    public boolean isValid() {
        // A tip with no steps is never valid.
        return steps != null && steps.length > 0 ? steps[0].isValid() : false;
    }

    private boolean changeStep(int nextStep) {
        boolean result = false;
        if (currentStep != nextStep) {
            steps[currentStep].finish();
            // Reaching the last index returns true so the caller ends the tip; the last step
            // itself is never started, so it only needs canStart.
            if (nextStep == steps.length - 1) {
                finish();
                result = true;
            } else {
                steps[nextStep].start();
                currentStep = nextStep;
            }
        } else if (currentStep >= 0 && steps[currentStep].needRestart()) {
            steps[currentStep].finish();
            steps[currentStep].start();
        }
        return result;
    }
}
