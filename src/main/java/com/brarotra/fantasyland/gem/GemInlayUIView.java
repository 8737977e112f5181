/*
 * Runs a gem inlay screen as a three-state machine (None, TakeOnGem, TakeOffGem) kept in
 * actionState. The left panel shows a preview of the chosen equipment, an arrow and a gem slot,
 * plus one action button. The right panel holds two paged grids, equipment above and gems below.
 * Tapping equipment picks take-on or take-off by whether it already carries a gem. The action
 * button opens a dialog, and on a successful response a posted UI command reloads both grids and
 * switches state. initLeftGroup must run before initRightGroup, because the grids read the preview
 * slot positions and the callbacks use buttonGroup.
 */
package com.brarotra.fantasyland.gem;

import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.gem.edit.EquipWithGemGroup;
import com.brarotra.fantasyland.gem.edit.GemInlayUIGroup;
import com.brarotra.fantasyland.manipulation.TwoDRenderManipulator;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.SpriteBackground;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.actions.ScaleAction;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class GemInlayUIView
{
    private SpriteUI bkImage;
    private SpriteBackground leftGroupBk;
    private SpriteBackground rightGroupBk;
    private EquipGemUI equipGemUI;

    public GemInlayUIGroup gemGroup;
    public MyItemUIGroupWithPage gemGroupPage;

    public EquipWithGemGroup equipGroup;
    public MyItemUIGroupWithPage equipGroupPage;

    /**
     * Holds the inlay and detach buttons, which sit at the same spot; in either take state the
     * transitions leave at most the button matching that state attached.
     */
    private ButtonGroup buttonGroup;
    private ItemTextUI gemOnButton;
    private ItemTextUI gemOffButton;

    /**
     * The current gem and equipment picks; toNoneState clears both, and the button callbacks read
     * them when pressed.
     */
    private MyItemUI selectGem;
    private MyItemUI selectEquip;

    private ActionState actionState;

    /**
     * Builds a pulse that scales 1 to 1.2 and back, with one 0.6 value per step, and wraps it in a
     * RepeatAction with a count of -1; EquipGemUI drives its arrow with the result.
     */
    public static Action createArrowAction()
    {
        MultipleScaleAction scaleAction = new MultipleScaleAction();
        scaleAction.initiate(new float[] { 1, 1.2f, 1 }, new float[] { 0.6f, 0.6f });
        RepeatAction ra = new RepeatAction();
        ra.initiate(scaleAction, -1);
        return ra;
    }

    /**
     * Starts in None with no selection; the backgrounds are only sized and placed later by the
     * init methods.
     */
    public GemInlayUIView()
    {
        actionState = ActionState.None;
        leftGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
        rightGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
    }

    public void initLeftGroup(float left, float top, float width, float height)
    {
        leftGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
        // The background is positioned by its centre, for example left 10 and width 200 put it at
        // x 110.
        leftGroupBk.setPosition(width / 2 + left, height / 2 + top);

        bkImage = TwoDRenderManipulator.createGemBackImage(left, top, width, height);
        // The preview uses the top 70% of the panel and the buttons sit at 85%, so top 0 and
        // height 400 give a 280-high preview and buttons at y 340.
        equipGemUI = new EquipGemUI(left, top, width, height * 0.7f);
        buttonGroup = new ButtonGroup();

        final float buttonX = left + width / 2;
        final float buttonY = top + height * 0.85f;

        gemOnButton = new ItemTextUI(R.string.systext_jewelon, TwoDRenderManipulator.FunctionButtonHeight);
        gemOnButton.setPosition(buttonX, buttonY);
        gemOnButton.setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                buttonGroup.fadeIn();
                // The picks are copied into finals so the success handler works on the items
                // chosen at press time; after an inlay the equipment carries a gem, so the view
                // moves to take-off.
                final MyItemUI gemUI = selectGem;
                final MyItemUI equipUI = selectEquip;
                HeroItemTradeControl.showGemInlayDialog(gemUI, equipUI, new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject jsonObject)
                    {
                        // The grid reload and state change are posted as a command and run by the
                        // event manager, not inside the response callback.
                        EventManager.instance.postEvent(new UICommandEvent()
                        {

                            @Override
                            public void run()
                            {
                                gemGroup.updateDataByPage();
                                equipGroup.updateDataByPage();
                                toTakeOffState(equipUI);
                            }
                        });
                    }
                });
            }
        });
        // Both buttons start attached; the state methods add and remove them, and render only
        // draws the group in a take state.
        buttonGroup.addChild(gemOnButton);

        gemOffButton = new ItemTextUI(R.string.systext_jeweloff, TwoDRenderManipulator.FunctionButtonHeight);
        gemOffButton.setPosition(buttonX, buttonY);
        gemOffButton.setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                buttonGroup.fadeIn();
                // Unlike the inlay handler, this one reads selectEquip when the posted command
                // runs, and then returns the view to take-on for that equipment.
                GemDetachDialog.showDialog(selectEquip, new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject jsonObject)
                    {
                        EventManager.instance.postEvent(new UICommandEvent()
                        {

                            @Override
                            public void run()
                            {
                                gemGroup.updateDataByPage();
                                equipGroup.updateDataByPage();
                                toTakeOnState(selectEquip);
                            }
                        });
                    }
                });
            }
        });
        buttonGroup.addChild(gemOffButton);

    }

    /**
     * Puts the equipment grid at top plus marginY and the gem grid half the panel height below it,
     * for example top 20, marginY 10 and height 600 give 30 and 330. Each grid gets room for two
     * lines. The callbacks receive the preview slot coordinates from equipGemUI, so that object
     * must already exist.
     */
    public void initRightGroup(final float marginX, final float marginY, final float left, final float top, final float width, final float height)
    {
        rightGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
        rightGroupBk.setPosition(width / 2 + left, height / 2 + top);

        final float groupx = left + marginX;
        float groupy = top + marginY;

        equipGroup = new EquipWithGemGroup();
        equipGroup.initiate(groupx, groupy, 0.1f, 0.1f, equipGroup.getCountPerLine() * 2);
        equipGroup.setViewUICallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                MyItemUI itemUI = (MyItemUI) ui;
                onEquipItemClicked(itemUI);
            }
        }, equipGemUI.getEquipX(), equipGemUI.getEquipY());
        equipGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
        equipGroupPage.initiate(groupx, groupy, TwoDRenderManipulator.FontHeight, MyItemUI.UISize * 0.85f, R.string.systext_equipment, equipGroup);
        // Changing the equipment page drops every selection and returns to None.
        equipGroupPage.setPageChangeCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                toNoneState();
            }
        });

        groupy += height / 2.0f;

        gemGroup = new GemInlayUIGroup(GemInlayUIView.this);
        gemGroup.initiate(groupx, groupy, 0.1f, 0.1f, gemGroup.getCountPerLine() * 2);
        gemGroup.setViewUICallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                MyItemUI itemUI = (MyItemUI) ui;
                onGemItemClicked(itemUI);
            }
        }, equipGemUI.getGemX(), equipGemUI.getGemY());
        gemGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
        gemGroupPage.initiate(groupx, groupy, TwoDRenderManipulator.FontHeight, MyItemUI.UISize * 0.85f, R.string.systext_gem, gemGroup);
        // Changing the gem page in take-on clears only the gem pick and keeps the chosen
        // equipment.
        gemGroupPage.setPageChangeCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                if (actionState == ActionState.TakeOnGem)
                {
                    onGemItemClicked(null);
                }
            }
        });
    }

    /**
     * Grids get the touch only when no action or page button is mid-press.
     */
    public void touchDown(float x, float y)
    {
        if (!isAnyButtonTriggered())
        {
            equipGroupPage.touchDown(x, y);
            gemGroupPage.touchDown(x, y);
        }
    }

    /**
     * Draws back to front; the switch has no default, so in None the button group is skipped.
     */
    public void render(GL10 gl, float elapsedTime)
    {
        leftGroupBk.render(gl, elapsedTime);
        bkImage.render(gl, elapsedTime);

        rightGroupBk.render(gl, elapsedTime);

        equipGemUI.render(gl, elapsedTime);
        gemGroupPage.render(gl, elapsedTime);
        equipGroupPage.render(gl, elapsedTime);

        switch (actionState)
        {
        case TakeOffGem:
        case TakeOnGem:
            buttonGroup.render(gl, elapsedTime);
        }
    }

    /**
     * Taps on the button group do not reach the grids, so pressing a button cannot also select the
     * tile under it.
     */
    public void onSingleTap(float x, float y)
    {
        if (!isAnyButtonTriggered() && !buttonGroup.hitTest(x, y))
        {
            gemGroupPage.onSingleHitTest(x, y);
            equipGroupPage.onSingleHitTest(x, y);
        }
    }

    private boolean isAnyButtonTriggered()
    {
        return buttonGroup.isTriggered() || equipGroupPage.isPageButtonTriggerd() || gemGroupPage.isPageButtonTriggerd();
    }

    /**
     * A non-zero getGemAttached is treated as the type of the attached gem, since toTakeOffState
     * passes it to setGemData. Any earlier gem tap is reset first, and an empty equipment tile
     * returns to None.
     */
    private void onEquipItemClicked(MyItemUI itemUI)
    {
        HeroEquipSkill equipData = (HeroEquipSkill) itemUI.getDataContext();
        gemGroup.resetPreTapUI();
        if (!itemUI.isEmpty())
        {
            if (equipData.getGemAttached() != 0)
            {
                toTakeOffState(itemUI);
            }
            else
                toTakeOnState(itemUI);

            selectEquip = itemUI;
        }
        else
            toNoneState();
    }

    /**
     * Ignored in take-off because the slot is already showing the attached gem. Null clears the
     * gem pick. An empty gem tile still sets the slot from its item type but removes the inlay
     * button.
     */
    private void onGemItemClicked(MyItemUI itemUI)
    {
        if (actionState == ActionState.TakeOffGem)
            return;

        if (itemUI != null)
        {
            equipGemUI.setGemData(itemUI.getItemType());
            selectGem = itemUI;
            if (!selectGem.isEmpty())
            {
                buttonGroup.addChild(gemOnButton);
                equipGemUI.changeArrow(true);
            }
            else
                buttonGroup.removeChild(gemOnButton);
        }
        else
        {
            equipGemUI.setGemData(0);
            buttonGroup.removeChild(gemOnButton);
            selectGem = null;
        }
    }

    /**
     * Also used by the equipment page change and by refresh; restore empties both slots, locks the
     * gem slot and hides the arrow.
     */
    public void toNoneState()
    {
        actionState = ActionState.None;
        selectGem = null;
        selectEquip = null;
        equipGemUI.restore();
        buttonGroup.removeChild(gemOnButton);
        buttonGroup.removeChild(gemOffButton);
        equipGroup.unFocusAll();
        gemGroup.unFocusAll();
    }

    /**
     * The preview shows the equipment and its attached gem with the slot unlocked, only the detach
     * button remains, gem focus is cleared and the arrow is shown with changeArrow(false).
     */
    private void toTakeOffState(MyItemUI equipUI)
    {
        actionState = ActionState.TakeOffGem;
        selectEquip = equipUI;
        equipGemUI.setEquipData(equipUI);
        HeroEquipSkill equipData = (HeroEquipSkill) equipUI.getDataContext();
        equipGemUI.setGemData(equipData.getGemAttached());
        equipGemUI.setLocked(false);
        buttonGroup.addChild(gemOffButton);
        buttonGroup.removeChild(gemOnButton);
        gemGroup.unFocusAll();
        equipGemUI.changeArrow(false);
    }

    /**
     * The gem slot starts empty and the arrow hidden; the inlay button appears only once a
     * non-empty gem is tapped.
     */
    private void toTakeOnState(MyItemUI equipUI)
    {
        actionState = ActionState.TakeOnGem;
        selectEquip = equipUI;
        equipGemUI.setEquipData(equipUI);
        equipGemUI.setGemData(0);
        buttonGroup.removeChild(gemOnButton);
        buttonGroup.removeChild(gemOffButton);
        equipGemUI.setLocked(false);
        equipGemUI.hideArrow();
    }

    /**
     * Preview stack of equipment slot, arrow and gem slot, with a lock sprite that can be laid
     * over the gem slot.
     */
    private class EquipGemUI
    {
        private ScaleAction unlockAction;
        private ScaleAction lockedAction;

        private MyItemUI equipUI;
        private SpriteUI arrowUI;
        private Action arrowAction;
        private MyItemUI gemUI;
        private SpriteUI lockUI;

        public EquipGemUI(float x, float y, float width, float height)
        {
            arrowUI = new SpriteUI();
            arrowAction = createArrowAction();

            // The slot size is half the panel width, capped at 1.4 times MyItemUI.UISize: with
            // UISize 80, width 200 keeps 100 and width 300 is capped at 112. With size 100 and y
            // 0, the equipment, arrow and gem sit at 100, 180 and 280.
            final float centerX = x + width / 2;
            float uiSize = width * 0.5f;
            if (uiSize > MyItemUI.UISize * 1.4f)
                uiSize = MyItemUI.UISize * 1.4f;

            equipUI = new MyItemUI(R.array.altas9_equipback, R.array.altas9_equipback, uiSize);
            equipUI.setPosition(centerX, y + uiSize);

            arrowUI.initiateByHeight(R.array.altas9_arrow, MyItemUI.UISize * 0.8f);
            arrowUI.setPosition(centerX, y + uiSize * 1.8f);

            gemUI = new MyItemUI(R.array.altas9_gemback, R.array.altas9_gemback, uiSize);
            gemUI.setPosition(centerX, y + uiSize * 2.8f);

            lockUI = new SpriteUI();
            lockUI.initiateByHeight(R.array.altas9_back, uiSize * 0.9f);

            // unlockAction takes 0.2 with scale arguments 1 then 0, and its callback detaches the
            // lock sprite. lockedAction uses 0 then 1 and has no callback, so the lock stays
            // attached.
            unlockAction = new ScaleAction();
            unlockAction.setScale(1, 0);
            unlockAction.setWholeActionTime(0.2f);
            unlockAction.bindCallback(new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    gemUI.removeChild(lockUI);
                }
            });

            lockedAction = new ScaleAction();
            lockedAction.setScale(0, 1);
            lockedAction.setWholeActionTime(0.2f);
        }

        public void restore()
        {
            setEquipData(null);
            setGemData(0);
            setLocked(true);
            hideArrow();
        }

        public void setEquipData(MyItemUI heroItemUI)
        {
            equipUI.setDataContext(heroItemUI != null ? heroItemUI.getDataContext() : null);
        }

        /**
         * Zero means no gem and empties the slot; otherwise a fresh GemItem is built from the item
         * type only, for display.
         */
        public void setGemData(int itemType)
        {
            if (itemType != 0)
            {
                GemItem gem = new GemItem();
                gem.initiate(0, itemType, 0);
                gemUI.setDataContext(gem);
            }
            else
                gemUI.setDataContext(null);
        }

        /**
         * Starts false while no lock sprite is attached, so a first setLocked(false) does nothing;
         * only a real change starts an animation.
         */
        private boolean isLocked;

        public void setLocked(boolean locked)
        {
            if (isLocked != locked)
            {
                isLocked = locked;
                if (isLocked)
                {
                    gemUI.addChild(lockUI);
                    lockUI.setAction(lockedAction);
                    lockUI.startAction();
                }
                else
                {
                    // The running lock animation is stopped before the unlock action replaces it.
                    lockUI.stopAction();
                    lockUI.setAction(unlockAction);
                    lockUI.startAction();
                }
            }
        }

        public void render(GL10 gl, float elapsedTime)
        {
            equipUI.render(gl, elapsedTime);
            gemUI.render(gl, elapsedTime);
            arrowUI.render(gl, elapsedTime);
        }

        public float getGemX()
        {
            return gemUI.getActualX();
        }

        public float getGemY()
        {
            return gemUI.getActualY();
        }

        public float getEquipX()
        {
            return equipUI.getActualX();
        }

        public float getEquipY()
        {
            return equipUI.getActualY();
        }

        /**
         * The sprite is re-initiated on each call. When up is true the texture uses InverseY,
         * otherwise NoInverse, and the shared pulse action is restarted.
         */
        public void changeArrow(boolean up)
        {
            if (arrowUI != null)
            {
                arrowUI.setSpriteVisible(true);
                arrowUI.initiateByHeight(R.array.altas9_arrow, MyItemUI.UISize * 0.8f);
                arrowUI.getTexture().setMappingType(up ? SpriteRects.InverseY : SpriteRects.NoInverse);
                arrowUI.setAction(arrowAction);
                arrowUI.startAction();
            }
        }

        /**
         * Detaches the pulse action as well as hiding the sprite, so the next changeArrow starts
         * it afresh.
         */
        public void hideArrow()
        {
            if (arrowUI != null)
            {
                arrowUI.setSpriteVisible(false);
                arrowUI.stopAction();
                arrowUI.setAction(null);
            }

        }
    }

    public enum ActionState
    {
        TakeOnGem, TakeOffGem, None,
    }

    public boolean isTakeOnGemState()
    {
        return actionState == ActionState.TakeOnGem;
    }

    public boolean isTakeOffGemState()
    {
        return actionState == ActionState.TakeOffGem;
    }

    public boolean isNoneState()
    {
        return actionState == ActionState.None;
    }

    public ActionState getActionState()
    {
        return actionState;
    }

    /**
     * Resets the selection to None before both grids reload their data.
     */
    public void refresh()
    {
        toNoneState();
        gemGroup.refresh();
        equipGroup.refresh();
    }
}
