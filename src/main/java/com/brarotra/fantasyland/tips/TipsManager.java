/*
 * Runs at most one hint on top of the current activity, held in the tip field of a single shared
 * instance. getTaskTip maps a task id to a Tip, and for ids 390 to 394 it reads the task's
 * condition target to choose a build, prop-shop or shop tip. startTip makes a full-screen toast
 * holding a TutorialView and a timer that calls the tip's update every 100 ms. handleMessage
 * forwards each message to the tip and ends it once the tip reports done or the player is no
 * longer in the main city. finish cancels the timer, clears the toast and drops the tip, and the
 * static inRight helpers test the current activity, scene and dialog by exact class.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.tutorial.TutorialView;
import com.brarotra.fantasyland.ui.FullScreenToast;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;
import com.brarotra.framework.utilities.HandlerTimer;

public class TipsManager {
    private TutorialView tutorialView;
    /**
     * Built once with the activity handler and rescheduled by each startTip; finish cancels it.
     */
    private HandlerTimer updateTimer = new HandlerTimer(HandlerActivity.getHandler());
    private FullScreenToast toast;
    /**
     * A non-null tip means a tip is running; isRunning, setPause and finish all test this field.
     */
    private Tip tip;

    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    public final static TipsManager instance = new TipsManager();

    private TipsManager() {
    }

    /**
     * Returns a new Tip for a listed id, or null for any other id, so id 4 gives null. Ids 148,
     * 149 and 249 share the build tip with different building types.
     */
    public Tip getTaskTip(int id) {
        Tip tip = null;
        switch (id) {
            case 3:
                tip = Tip.createTask3();
                break;
            case 50:
                tip = Tip.createTask50();
                break;
            case 131:
                tip = Tip.createTask131();
                break;
            case 147:
                tip = Tip.createTask147();
                break;
            case 148:
                tip = Tip.createBuildTask(GlobalType.gold_mine);
                break;
            case 149:
                tip = Tip.createBuildTask(GlobalType.crystal_mine);
                break;
            case 169:
                tip = Tip.createTask169();
                break;
            case 170:
                tip = Tip.createTask170();
                break;
            case 153:
                tip = Tip.createTask153();
                break;
            case 249:
                tip = Tip.createBuildTask(GlobalType.house);
                break;
            case 304:
                tip = Tip.createTask304();
                break;
            case 308:
                tip = Tip.createTask308();
                break;
            case 325:
                tip = Tip.createTask325();
                break;
            case 356:
                tip = Tip.createTask356();
                break;
            case 390:
            case 391:
            case 392:
            case 393:
            case 394:
                // These five ids choose their tip from task config data, not from a fixed factory.
                tip = createConsumeTip(id);
                break;
        }
        return tip;
    }

    /**
     * Gives null when the task config has no entry for the id. The building test runs first, so a
     * target that is both a building and a prop gets the build tip.
     */
    private Tip createConsumeTip(int id) {
        Tip tip = null;
        TaskConfig task = TaskConfigs.instance.getTask(id);
        if (task != null) {
            int resId = task.getCondition().getTarget();
            if (GlobalType.isBuilding(resId)) {
                tip = Tip.createBuildTask(GlobalType.get(resId));
            } else if (GlobalType.isProp(resId)) {
                tip = Tip.createConsumePropShopTask(resId);
            } else {
                tip = Tip.createConsumeShopTask(resId);
            }
        }
        return tip;
    }

    public void startTip(Tip tip) {
        // Compares references, so starting the same tip object again leaves its timer and view as
        // they are.
        if (this.tip == tip) {
            return;
        }
        // Tips start only in the main city, and handleMessage ends a running tip once this stops
        // holding.
        if (!DataManager.instance.isInMainCity()) {
            return;
        }

        // The previous tip is told to finish and its toast is cleared before a new one is made.
        if (this.tip != null) {
            this.tip.finish();
            finish();
        }

        // Each start makes a new toast and view on the current activity; addView, removeView and
        // removeAllViews then act on this view.
        toast = new FullScreenToast(HandlerActivity.currentActivity());
        tutorialView = new TutorialView(HandlerActivity.currentActivity());
        toast.setView(tutorialView);

        // Each tick advances the tip by a fixed 100 ms. The null check skips ticks that come
        // before a tip is assigned or after finish clears it. An exception from update ends the
        // tip here instead of leaving the handler callback.
        updateTimer.schedule(new Runnable() {
            @Override
            public void run() {
                if (TipsManager.this.tip != null) {
                    try {
                        TipsManager.this.tip.update(100L);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            }
        }, 0, 100);

        if (tip != null) {
            this.tip = tip;
            // A tip whose start returns false is finished at once, which cancels the timer just
            // scheduled.
            if (!tip.start()) {
                finish();
            }
        }
    }

    public void handleMessage(Message msg) {
        if (this.tip != null) {
            try {
                // A true result from the tip means it is done. Leaving the main city also ends it,
                // even when the tip returned false.
                if (this.tip.handleMessage(msg) || !DataManager.instance.isInMainCity()) {
                    finish();
                }
            } catch (Exception e) {
                finish();
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing until the first startTip makes a view. finish does not null tutorialView, so
     * later calls still reach the last view made.
     */
    public void addView(View view, RelativeLayout.LayoutParams params) {
        if (tutorialView != null) {
            tutorialView.addView(view, params);
        }
    }

    public void removeView(View view) {
        if (tutorialView != null) {
            // The view's animation is cleared before it leaves the layout.
            view.clearAnimation();
            tutorialView.removeView(view);
        }
    }

    public void removeAllViews() {
        if (tutorialView != null) {
            tutorialView.removeAllViews();
        }
    }

    /**
     * Only acts while a tip is set, so the timer and toast are torn down only in that state.
     */
    public void finish() {
        if (tip != null) {
            updateTimer.cancel();

            if (toast != null) {
                toast.clear();
                toast = null;
            }

            tip = null;
        }
    }

    public boolean isRunning() {
        return tip != null;
    }

    /**
     * Only toggles visibility; the timer keeps running, so a paused tip still gets update calls.
     */
    public void setPause(boolean isPause) {
        if (tip != null) {
            if (isPause) {
                tutorialView.setVisibility(View.INVISIBLE);
            } else {
                tutorialView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * True only when no dialog is open, the current scene's class is exactly sceneClass and the
     * activity is MainActivity. A subclass of sceneClass does not match.
     */
    public static boolean inRightScene(Class<? extends Scene> sceneClass) {
        boolean isRightScene = false;
        if (HandlerDialog.currentDialog() == null && SceneManager.instance.getCurrentScene() != null) {
            Class<? extends Scene> currentSceneClass = SceneManager.instance.getCurrentScene().getClass();
            Class<? extends HandlerActivity> currentActivityClass = HandlerActivity.currentActivity().getClass();
            if (currentSceneClass.equals(sceneClass) && currentActivityClass.equals(MainActivity.class)) {
                isRightScene = true;
            }
        }
        return isRightScene;
    }

    /**
     * Matches by exact class and fails while any dialog is open.
     */
    public static boolean inRightActivity(Class<? extends HandlerActivity> activityClass) {
        boolean isRightActivity = false;
        if (HandlerDialog.currentDialog() == null && HandlerActivity.currentActivity() != null) {
            Class<? extends HandlerActivity> currentActivityClass = HandlerActivity.currentActivity().getClass();
            isRightActivity = currentActivityClass.equals(activityClass);
        }
        return isRightActivity;
    }

    public static boolean inRightDialog(Class<? extends HandlerDialog> dialogClass) {
        return inRightDialog(null, dialogClass);
    }

    /**
     * A null activityClass allows any activity. Otherwise a current activity of another class
     * fails, but a null current activity skips the activity test. The result then depends only on
     * the open dialog's exact class.
     */
    public static boolean inRightDialog(Class<? extends HandlerActivity> activityClass, Class<? extends HandlerDialog> dialogClass) {
        boolean isRightDialog = false;
        if (activityClass != null) {
            HandlerActivity activity = HandlerActivity.currentActivity();
            if (activity != null && !activity.getClass().equals(activityClass)) {
                return isRightDialog;
            }
        }
        HandlerDialog dialog = HandlerDialog.currentDialog();
        if (dialog != null) {
            isRightDialog = dialog.getClass().equals(dialogClass);
        }
        return isRightDialog;
    }
}
