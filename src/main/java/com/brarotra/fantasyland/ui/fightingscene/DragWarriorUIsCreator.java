/*
 * Builds the battle-prep bottom bar. It creates soldier buttons in lines of six on two background
 * sprites, adds up to two hero buttons, and adds a switch button when there is more than one line
 * or more than one hero. initUIData clears the previous bar first and starts on line one. Pressing
 * the switch slides the active line out and the other line in. When the slide-out finishes,
 * switchActiveUIs detaches the old line and swaps the active references. Both hit-test methods
 * consult only the active line and its hero.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

import java.util.List;

public class DragWarriorUIsCreator
{
    /**
     * Troops seven and onward all go to the second line. There are no further lines.
     */
    private static final int WarriorLineCount = 6;
    /**
     * The hero sits near the left screen edge, and the soldier row starts 1.4 button sizes to its
     * right.
     */
    private static final float dragHeroUIOffset = WarManager.ButtomUISize * 1.4f;
    private static final float dragHeroUI_X = -WarManager.screenWidth * 0.49f;
    private static final float dragHeroUI_Y = -WarManager.ButtomUISize * 0.7f;
    private static final float dragUI_X = dragHeroUI_X + dragHeroUIOffset;
    private static final float dragUI_Y = -WarManager.ButtomUISize * 0.5f;
    private static final float ButtomUIMargin = WarManager.ButtomUISize * 0.08f;

    /**
     * This x lies just past the sixth slot. For a button size of 100 it is 6*(8+100)+140 = 788,
     * and the switch button's left edge ends up at 788+32 = 820.
     */
    protected static final float SwitchArmyUI_X = 6 * (ButtomUIMargin + WarManager.ButtomUISize) + dragHeroUIOffset;

    private SpriteUI activeBack;

    private SpriteUI dragUIBack1;
    private DragWarriorUI[] dragUIs1;

    private SpriteUI dragUIBack2;
    private DragWarriorUI[] dragUIs2;

    private DragWarriorUI[] activeButtomUIs;

    private DragHeroUI activeHeroUI;
    private DragHeroUI[] dragHeroUIs;

    private ScaleButton switchArmyButton;
    private MoveAction switchIn_Action;
    private MoveAction switchOut_Action;

    private WarPrepareBaseUI parentUI;
    private WarriorDragUIManager dragUIManager;

    private SpriteUI rootUI;
    private ButtonGroup buttonGroup;

    public DragWarriorUIsCreator(WarPrepareBaseUI parentUI)
    {
        this.parentUI = parentUI;
        this.dragUIManager = parentUI.getDragUIManager();
        rootUI = parentUI.rootUI;
        buttonGroup = parentUI.buttonGroup;
    }

    public void initUIData()
    {
        clearAll();

        final List<GlobalType> ailableTroops = dragUIManager.getAvaiableWarriorTypes();
        final List<GlobalType> heroTypes = dragUIManager.getHeroTypes();

        // A switch is needed for a second soldier line or for a second visible hero.
        final boolean showSwitch = ailableTroops.size() > WarriorLineCount || (parentUI.isShowHeroUI() && heroTypes.size() > 1);

        dragUIBack1 = new SpriteUI();
        dragUIBack2 = new SpriteUI();
        dragHeroUIs = new DragHeroUI[2];
        // dragUIs2 is only allocated past six troops, so it stays null otherwise. For example, 8
        // troops give 6 and 2.
        if (ailableTroops.size() <= WarriorLineCount)
            dragUIs1 = new DragWarriorUI[ailableTroops.size()];
        else
        {
            dragUIs1 = new DragWarriorUI[WarriorLineCount];
            dragUIs2 = new DragWarriorUI[ailableTroops.size() - WarriorLineCount];
        }

        if (showSwitch)
            initSwitchArmyButton();

        for (int i = 0; i < ailableTroops.size(); i++)
        {
            GlobalType warriorType = ailableTroops.get(i);
            DragWarriorUI[] currentUIs = i < WarriorLineCount ? dragUIs1 : dragUIs2;
            SpriteUI currentUIBack = i < WarriorLineCount ? dragUIBack1 : dragUIBack2;
            // The index restarts on each line. Troop i=7 lands on line two at index 1, at x =
            // dragUI_X + 1*(margin+size).
            int index = i >= WarriorLineCount ? i - WarriorLineCount : i;
            currentUIs[index] = new DragSoilderUI(warriorType, dragUIManager);
            currentUIBack.addChild(currentUIs[index]);
            currentUIs[index].setLeftTop(dragUI_X + index * (ButtomUIMargin + WarManager.ButtomUISize), dragUI_Y);
        }

        if (parentUI.isShowHeroUI())
        {
            // At most two heroes get buttons, and any extra hero types are ignored.
            for (int index = 0; index < Math.min(heroTypes.size(), dragHeroUIs.length); index++)
            {
                GlobalType heroType = heroTypes.get(index);
                dragHeroUIs[index] = new DragHeroUI(heroType, dragUIManager);
                dragHeroUIs[index].setLeftTop(dragHeroUI_X, dragHeroUI_Y);

                // A hero that is not on the map becomes a find-hero button and joins the button
                // group.
                if (!dragUIManager.isWarriorInMap(heroType))
                    dragHeroUIs[index].setCallbackFindHero(buttonGroup);
            }
            if (heroTypes.size() > 1)
            {
                // With two heroes, each one rides on its own line's background and slides with it.
                dragUIBack1.addChild(dragHeroUIs[0]);
                dragUIBack2.addChild(dragHeroUIs[1]);
            }
            else
            {
                // A single hero stays on the root so it is shown for both lines
                dragHeroUIs[1] = dragHeroUIs[0];
                rootUI.addChild(dragHeroUIs[0]);
            }
        }

        // Only line one is attached at first. activeHeroUI stays null when heroes are hidden.
        activeButtomUIs = dragUIs1;
        activeBack = dragUIBack1;
        activeHeroUI = dragHeroUIs[0];
        rootUI.addChild(dragUIBack1);
    }

    private void initSwitchArmyButton()
    {
        switchArmyButton = new ScaleButton();
        // Uses the same board art as the soldier buttons.
        switchArmyButton.initiate(R.array.altas6_dragUI, WarManager.ButtomUISize, WarManager.ButtomUISize);
        switchArmyButton.setLeft(SwitchArmyUI_X + 4.0f * ButtomUIMargin);
        switchArmyButton.setY(WarManager.ButtomUIPos);
        rootUI.addChild(switchArmyButton);
        buttonGroup.addChild(switchArmyButton);

        SpriteUI arrowUI = new SpriteUI();
        arrowUI.initiateByHeight(R.array.altas6_changelinenew, WarManager.ButtomUISize * 0.9f);
        // The arrow bobs 0.1 button sizes up and down in 0.4 s steps, repeat count -1.
        RepeatAction ra = new RepeatAction();
        ra.setRepeatCount(-1);
        MultipleMoveAction moveAction = new MultipleMoveAction();
        moveAction.initiate(new float[]
        { 0, WarManager.ButtomUISize * -0.1f, 0, WarManager.ButtomUISize * 0.1f, 0, WarManager.ButtomUISize * -0.1f },
                new float[]
                { 0.4f, 0.4f });
        ra.setAction(moveAction);
        arrowUI.setAction(ra);
        arrowUI.startAction();
        switchArmyButton.addChild(arrowUI);

        // Slide-in moves a background from one button size offset to rest in 0.3 s, and slide-out
        // reverses it. Both background lines share these two action objects.
        switchIn_Action = new MoveAction();
        switchIn_Action.setStart(0, WarManager.ButtomUISize);
        switchIn_Action.setEnd(0, 0);
        switchIn_Action.setWholeActionTime(0.3f);
        switchOut_Action = new MoveAction();
        switchOut_Action.setStart(0, 0);
        switchOut_Action.setEnd(0, WarManager.ButtomUISize);
        switchOut_Action.setWholeActionTime(0.3f);

        final Callback onSwitchUI = new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                switchActiveUIs();
                buttonGroup.fadeIn();
            }
        };
        // The swap of active references waits until the slide-out completes.
        switchOut_Action.bindCallback(onSwitchUI);

        final Callback onSwitchUIBegin = new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // During the 0.3 s slide both lines are on the root, but hit tests still use the
                // old line until the swap.
                activeBack.setAction(switchOut_Action);
                activeBack.startAction();
                activeOtherUI();
                buttonGroup.fadeIn();
            }
        };
        switchArmyButton.setFunctionCallback(onSwitchUIBegin);
    }

    private void activeOtherUI()
    {
        // Attaches whichever line is not active and starts its slide-in.
        if (activeBack == dragUIBack1)
        {
            rootUI.addChild(dragUIBack2);
            dragUIBack2.setAction(switchIn_Action);
            dragUIBack2.startAction();
        }
        else
        {
            rootUI.addChild(dragUIBack1);
            dragUIBack1.setAction(switchIn_Action);
            dragUIBack1.startAction();
        }
    }

    private void switchActiveUIs()
    {
        // Detaching keeps the old line's buttons as its children, ready for the next switch.
        rootUI.removeChild(activeBack);

        if (activeBack == dragUIBack1)
        {
            activeButtomUIs = dragUIs2;
            activeBack = dragUIBack2;
            // With a single hero both slots hold the same button, so the hero stays active on
            // either line.
            activeHeroUI = dragHeroUIs[1];
        }
        else
        {
            activeButtomUIs = dragUIs1;
            activeBack = dragUIBack1;
            activeHeroUI = dragHeroUIs[0];
        }
    }

    public DragHeroUI hitTestHeroUI(float testX, float testY)
    {
        // This is a purely geometric test, with no availability or count checks.
        return activeHeroUI != null && activeHeroUI.hitTest(testX, testY) ? activeHeroUI : null;
    }

    /**
     * Soldier buttons are tried before the hero, and the first hit wins. dragHitTest may start a
     * drag or post a toast, so this call has side effects.
     */
    public DragWarriorUI getHitTestActiveUI(float x, float y)
    {
        if (activeButtomUIs != null)
            for (int i = 0; i < activeButtomUIs.length; i++)
            {
                if (activeButtomUIs[i] != null && activeButtomUIs[i].dragHitTest(x, y))
                    return activeButtomUIs[i];
            }

        if (activeHeroUI != null && activeHeroUI.dragHitTest(x, y))
            return activeHeroUI;
        return null;
    }

    public void clearAll()
    {
        // Soldier buttons are children of the line backgrounds. Clearing each background's
        // children below is what actually drops them.
        if (dragUIs1 != null)
        {
            for (int i = 0; i < dragUIs1.length; i++)
                rootUI.removeChild(dragUIs1[i]);
            dragUIs1 = null;
        }
        if (dragUIs2 != null)
        {
            for (int i = 0; i < dragUIs2.length; i++)
                rootUI.removeChild(dragUIs2[i]);
            dragUIs2 = null;
        }

        if (dragUIBack1 != null)
        {
            // Stops any slide in progress before detaching, so no switch callback fires later for
            // a stale line.
            dragUIBack1.stopAction();
            rootUI.removeChild(dragUIBack1);
            dragUIBack1.clearChildren();
            dragUIBack1 = null;
        }
        if (dragUIBack2 != null)
        {
            dragUIBack2.stopAction();
            rootUI.removeChild(dragUIBack2);
            dragUIBack2.clearChildren();
            dragUIBack2 = null;
        }

        // Drops the switch button and its slide actions. initUIData rebuilds them only when a
        // switch is needed.
        switchIn_Action = null;
        switchOut_Action = null;
        rootUI.removeChild(switchArmyButton);
        buttonGroup.removeChild(switchArmyButton);
        switchArmyButton = null;

        // Hero buttons may sit on the root or in the button group, so they are removed from both.
        if (dragHeroUIs != null)
            for (DragWarriorUI heroUI : dragHeroUIs)
            {
                rootUI.removeChild(heroUI);
                buttonGroup.removeChild(heroUI);
            }
    }
}
