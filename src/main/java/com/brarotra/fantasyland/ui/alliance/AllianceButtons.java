/*
 * Builds the collapsible bottom button bar for the alliance battle screen. The constructor builds
 * a pulsing scale action, then createButtons adds layout, auto-fight (host), chat, report and home
 * buttons plus two corner buttons, and every callback ends with buttonGroup.fadeIn(). refresh
 * reads AlliBattleManager.instance to enable or grey out buttons, swap the host icon, and show
 * either help (while waiting) or statistics. The layout button alternates between the action it
 * had when created and the pulse: trigger restores the former and enableLayoutButton reinstates
 * the latter. Subclasses override createButtons to choose a subset, and the refresh and enable
 * methods skip any button that was never created.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.scenes.AlliBattleScene;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.ToggleButtons;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battleclassic.Node;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class AllianceButtons extends ToggleButtons
{
    protected ScaleButton backButton;
    protected ScaleButton hostButton;
    protected ScaleButton resultButton;
    protected ScaleButton chatButton;
    protected ScaleButton layoutButton;
    protected ScaleButton helpButton;
    protected StatisticButton statisticButton;

    /**
     * disable greys the layout button and removes its arrow, modify only stops the pulse, and
     * layout pulses it and may add a hint arrow.
     */
    private enum LayoutState
    {
        disable, modify, layout
    }

    /**
     * Compared with getBattleStartTimeLeft() in refresh: chat is enabled when the value is below
     * 180, so 179 enables it and 180 does not.
     */
    private final int WaitToBeginSeconds = 180;

    /**
     * Holds the action addBottomButton gave the layout button, captured in createLayoutButton so
     * trigger can put it back.
     */
    protected Action layoutMoveAction;
    protected Action layoutScaleAction;

    public AllianceButtons(float rate)
    {
        super(R.array.altas1_arrow_down, R.array.altas1_arrow_up, rate);

        // Pins the bar to the bottom of the viewport, half a gap in from the left edge.
        setPosition(horizontalGap * 0.5f,
                GraphicsManager.viewportHeight() - getHeight() * 0.5f);

        clearButtons();

        // The pulse must exist before createButtons runs, because createLayoutButton installs it
        // on the new button. It scales 0.9, 1.1, 0.9 over two 0.6 steps and is wrapped in a
        // RepeatAction with count -1.
        RepeatAction ra = new RepeatAction();
        MultipleScaleAction scaleAction = new MultipleScaleAction();
        scaleAction.initiate(new float[] { 0.9f, 1.1f, 0.9f }, new float[] { 0.6f, 0.6f });
        ra.setAction(scaleAction);
        ra.setRepeatCount(-1);
        layoutScaleAction = ra;

        // Called from the constructor, so a subclass override runs before the subclass's own
        // constructor body.
        createButtons();
    }

    protected void createButtons()
    {
        float scale = getPixelRate();
        createLayoutButton(scale, R.array.altas12_alli_war_layout);
        createHostButton(scale);
        createChatButton(scale, R.array.altas12_alliwar_chat);
        createResultButton(scale, R.array.altas12_alliwar_report);
        createHomeButton(scale);

        createStatisticButton();
        createHelpButton();
    }

    /**
     * After the war only chat and the report stay usable; auto-fight and layout are greyed out.
     */
    public void onWarEnd()
    {
        enableButton(true, chatButton);
        enableButton(true, resultButton);
        enableButton(false, hostButton);
        enableLayoutButton(LayoutState.disable);
    }

    /**
     * Chat is allowed while fighting or shortly before the start, the report only while the map is
     * running. Help and statistics swap places: help is shown only while the map is waiting,
     * statistics only when it is not.
     */
    public void refresh()
    {
        refreshLayoutButton();
        refreshHostButton();

        boolean isFighting = AlliBattleManager.instance.getBattleMap().isRunning();
        boolean willBegin = AlliBattleManager.instance.getPlan().getBattleStartTimeLeft() < WaitToBeginSeconds;
        enableButton(isFighting || willBegin, chatButton);
        enableButton(isFighting, resultButton);

        boolean isWaiting = AlliBattleManager.instance.getBattleMap().isWaiting();
        if (helpButton != null)
        {
            if (isWaiting)
                buttonGroup.addChild(helpButton);
            else
                buttonGroup.removeChild(helpButton);
        }

        if (statisticButton != null)
        {
            if (isWaiting)
                buttonGroup.removeChild(statisticButton);
            else
                buttonGroup.addChild(statisticButton);
        }
    }

    /**
     * The icon is rebuilt only when the texture id differs from the wanted one, so repeated
     * refreshes with an unchanged auto-fight state do no work.
     */
    public void refreshHostButton()
    {
        if (hostButton == null)
            return;

        int resId = AlliBattleManager.instance.isAutoFight() ? R.array.altas12_alli_auto_on : R.array.altas12_alli_auto_off;
        if (hostButton.getTexture().getTextureId() != resId)
            hostButton.initiateByPixelRate(resId, getPixelRate());
    }

    public void updateStatistic(int combokill, int kills, int dead)
    {
        if (statisticButton != null)
            statisticButton.updateStatistic(combokill, kills, dead);
    }

    /**
     * Not fighting: modify if the player is already inside the map, otherwise layout. Fighting:
     * disable if inside, otherwise layout, so a player outside can still join.
     */
    public void refreshLayoutButton()
    {
        if (layoutButton == null)
            return;

        if (!AlliBattleManager.instance.isFighting())
            enableLayoutButton(AlliBattleManager.instance.getBattleMap().isSelfInside() ? LayoutState.modify : LayoutState.layout);
        else
            enableLayoutButton(AlliBattleManager.instance.getBattleMap().isSelfInside() ? LayoutState.disable : LayoutState.layout);
    }

    /**
     * Puts back the button's original action before the base toggle runs, replacing the pulse or
     * any other action currently set.
     */
    @Override
    public void trigger()
    {
        if (null != layoutButton)
        {
            Action action = layoutButton.getAction();
            if (action != layoutMoveAction)
                layoutButton.setAction(layoutMoveAction);
        }

        super.trigger();
    }

    protected void enableLayoutButton(LayoutState state)
    {
        if (null == layoutButton)
            return;

        // Every state except disable enables the button, and the switch then adjusts its animation
        // and children.
        enableButton(state != LayoutState.disable, layoutButton);
        switch (state)
        {
        case disable:
            layoutButton.stopAction();
            layoutButton.clearChildren();
            break;
        case modify:
            layoutButton.stopAction();
            break;
        case layout:
            // Without canAttend the layout case only enables the button and leaves its action and
            // children as they are.
            if (AlliBattleManager.instance.canAttend())
            {
                if (layoutButton.getAction() != layoutScaleAction)
                    layoutButton.setAction(layoutScaleAction);

                layoutButton.startAction();

                // The arrow and the reminder toast are added only while the map is not running,
                // the player has no unit, and the button has no children yet. The child count
                // check keeps repeated refreshes from stacking arrows or repeating the toast.
                if (!AlliBattleManager.instance.getBattleMap().isRunning() && !AlliBattleManager.instance.hasSelfUnit() && layoutButton.getChildrenCount() == 0)
                {
                    PlaceArrow tipArrow = new PlaceArrow();
                    // The arrow is placed above the button, using offsets of 0.8 and 1.1 times the
                    // button height, and its last argument is half the button height.
                    tipArrow.initiate(R.array.altas12_arrow_red, 0, -0.8f * layoutButton.getHeight(), 0, -1.1f * layoutButton.getHeight(), layoutButton.getHeight() * 0.5f);
                    layoutButton.addChild(tipArrow);
                    tipArrow.startAction();

                    HandlerActivity.postRunnable(new Runnable() {
                        @Override
                        public void run()
                        {
                            MyUIUtility.showToast(UIUtility.getString(R.string.alli_setarmy_notify), true, 0.5f, false);
                        }
                    });
                }
                else if (AlliBattleManager.instance.getBattleMap().isRunning() || AlliBattleManager.instance.hasSelfUnit())
                    layoutButton.clearChildren();
            }
            break;
        }
    }

    /**
     * A null button is ignored; a disabled button gets the 0.5 argument passed to disable.
     */
    protected void enableButton(boolean enable, ScaleButton button)
    {
        if (button == null)
            return;

        if (enable)
            button.enable();
        else
            button.disable(0.5f);
    }

    protected void createHomeButton(float scale)
    {
        // Back home
        backButton = addBottomButton(scale, R.array.altas1_backhome, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // Leaves the screen by posting a Cancel event rather than changing scenes
                // directly.
                EventManager.instance.postEvent(EventType.Cancel);
                buttonGroup.fadeIn();
            }
        });
    }

    protected void createResultButton(float scale, int resourceId)
    {
        resultButton = addBottomButton(scale, resourceId, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // Opens the report dialog by numeric id through HandlerActivity.
                HandlerActivity.postShowDialog(360);
                buttonGroup.fadeIn();
            }
        });
    }

    protected void createChatButton(float scale, int resourceId)
    {
        chatButton = addBottomButton(scale, resourceId, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                EventManager.instance.postEvent(EventType.SwitchChat);
                buttonGroup.fadeIn();
            }
        });
    }

    protected void createLayoutButton(float scale, int resourceId)
    {
        // Not fighting means the player is planting (placing units before the battle). With no own
        // unit, the tap shows a toast if no opportunities are left or attendance is full;
        // otherwise it opens the layout scene with false as the last flag. With a unit, it opens
        // the scene with true, but only while planting; once fighting it just collapses the bar.
        layoutButton = addBottomButton(scale, resourceId, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                boolean planting = !AlliBattleManager.instance.isFighting();
                if (!AlliBattleManager.instance.hasSelfUnit())
                {
                    if (AlliBattleManager.instance.getOpportunities() <= 0)
                    {
                        HandlerActivity.postRunnable(new Runnable() {
                            @Override
                            public void run()
                            {
                                MyUIUtility.showToast(UIUtility.getString(R.string.alli_war_join_max), true, 0.5f, false);
                            }
                        });
                    }
                    else if (AlliBattleManager.instance.attendFull())
                    {
                        HandlerActivity.postRunnable(new Runnable() {
                            @Override
                            public void run()
                            {
                                MyUIUtility.showToast(UIUtility.getString(R.string.alli_war_attend_max), true, 0.5f, false);
                            }
                        });
                    }
                    else
                    {
                        WarSetLayoutScene layoutScene = new WarSetLayoutScene(new PrepareLayoutData.AlliLayoutData(0, AlliBattleManager.instance.getOpportunities(), planting, false), null, AlliBattleScene.class);
                        EventManager.instance.postEvent(new ChangeSceneEvent(layoutScene));
                    }
                }
                else if (planting)
                {
                    WarSetLayoutScene layoutScene = new WarSetLayoutScene(new PrepareLayoutData.AlliLayoutData(0, AlliBattleManager.instance.getOpportunities(), planting, true), null, AlliBattleScene.class);
                    EventManager.instance.postEvent(new ChangeSceneEvent(layoutScene));
                }
                buttonGroup.fadeIn();
            }
        });
        // Captures the default action addBottomButton set on the button before the pulse replaces
        // it; trigger later restores this captured action.
        layoutMoveAction = layoutButton.getAction();
        layoutButton.setAction(layoutScaleAction);
    }

    protected void createHostButton(float scale)
    {
        // The starting icon reflects the current auto-fight state; refreshHostButton keeps it in
        // sync afterwards.
        hostButton = addBottomButton(scale, AlliBattleManager.instance.isAutoFight() ? R.array.altas12_alli_auto_on : R.array.altas12_alli_auto_off, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                if (!AlliBattleManager.instance.hasSelfUnit())
                {
                    HandlerActivity.postRunnable(new Runnable() {
                        @Override
                        public void run()
                        {
                            MyUIUtility.showToast(UIUtility.getString(R.string.alli_auto_fight_miss), true, 0.5f, false);
                        }
                    });
                }
                else
                {
                    // The state is captured at tap time and is final, so each posted command
                    // toggles relative to what the player saw.
                    final boolean autoFight = AlliBattleManager.instance.isAutoFight();
                    // VIP accounts and PVP plans toggle directly. Other players need to afford
                    // ParamsConfig.alli_deport_cost and confirm a dialog to turn auto-fight on,
                    // but can turn it off without cost.
                    if (DataManager.instance.getUserAccount().isVip() || AlliBattleManager.instance.getPlan().isPVP())
                    {
                        EventManager.instance.postEvent(new UICommandEvent()
                        {
                            @Override
                            public void run()
                            {
                                AlliBattleManager.instance.getRemoteServer().setAutoFight(!autoFight);
                            }
                        });
                    }
                    else
                    {
                        HandlerActivity.postRunnable(new Runnable() {
                            @Override
                            public void run()
                            {
                                if (!autoFight)
                                {
                                    // When the cost is not affordable, a toast quoting the cost is
                                    // shown and no command is sent.
                                    if (!DataManager.instance.isAffordable(ParamsConfig.alli_deport_cost))
                                    {
                                        HandlerActivity.postRunnable(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                MyUIUtility.showToast(UIUtility.getString(R.string.alli_auto_fight_error, Integer.toString(ParamsConfig.alli_deport_cost)), true, 0.5f, false);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // The confirm text shows the cost followed by the mojo
                                        // string, wrapped in light brown.
                                        final String autofightMsg = UIUtility.getString(R.string.alli_autofight_msg, MyUIUtility.wrapLightBrownColor(ParamsConfig.alli_deport_cost + UIUtility.getString(R.string.mojo)));
                                        DialogUtils.postConfirmDialog(autofightMsg, new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                // The server call is wrapped in a UICommandEvent
                                                // only after the player confirms, so cancelling
                                                // sends nothing.
                                                EventManager.instance.postEvent(new UICommandEvent() {
                                                    @Override
                                                    public void run()
                                                    {
                                                        AlliBattleManager.instance.getRemoteServer().setAutoFight(true);
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    EventManager.instance.postEvent(new UICommandEvent()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            AlliBattleManager.instance.getRemoteServer().setAutoFight(false);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
                buttonGroup.fadeIn();
            }
        });
    }

    protected void createStatisticButton()
    {
        // The three colors and the 4 are passed to StatisticButton; updateStatistic forwards
        // combokill, kills and dead to it.
        statisticButton = new StatisticButton(R.color.text_cyan, R.color.text_dark_green, R.color.text_pink, 4);
        statisticButton.setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // The dialog reads the sea-mode flag under "mo" and the statistic object under
                // "stati", so both extras are put before it is shown.
                HandlerActivity.putExtra("mo", AlliBattleManager.instance.getPlan().isSeaMode());
                HandlerActivity.putExtra("stati", AlliBattleManager.instance.getStatistic());
                HandlerActivity.postShowDialog(396);
                buttonGroup.fadeIn();
            }
        });
        setRightBottomButton(statisticButton);
    }

    protected void createHelpButton()
    {
        helpButton = new ScaleButton();
        // Sized by width relative to Node.radius rather than the bar's pixel rate.
        helpButton.initiateByWidth(R.array.altas1_tip, Node.radius * 0.8f);
        helpButton.setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postShowDialog(366);
                buttonGroup.fadeIn();
            }
        });
        setRightBottomButton(helpButton);
    }

    public ScaleButton getLayoutButton()
    {
        return layoutButton;
    }

    public ScaleButton getBackButton()
    {
        return backButton;
    }

    /**
     * This class never creates a tips button, so the result is always null.
     */
    public ScaleButton getTipsButton()
    {
        return null;
    }

    /**
     * Places the button in the bottom-right corner, 0.6 widths in from the right edge and 0.8
     * heights up from the bottom, then adds a slip that moves it 3 widths to the right over 0.3.
     * Example: display width 1280 and button width 100 give x = 1220 and endX = 1520, off screen.
     */
    protected static void setRightBottomButton(Button button)
    {
        float x = UIUtility.getDisplayWidth() - 0.6f * button.getWidth();
        float y = UIUtility.getDisplayHeight() - 0.8f * button.getHeight();
        button.setPosition(x, y);

        float startX = x;
        float endX = x + 3 * button.getWidth();
        MoveAction.addSlipAction(button, startX, y, endX, y, 0.3f);
    }
}
