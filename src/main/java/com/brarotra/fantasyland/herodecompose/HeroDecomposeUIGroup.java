/*
 * Shows the player's hero items as a grid, six per line, and lets the player tap items to add them
 * to or remove them from the decompose selection held by HeroItem2MaterialUI. Tapping an item that
 * is already selected calls the view callback at once. Tapping an unselected item flies its
 * texture to the target point: a move, then a pause, then a shrink, fade and spin. The view
 * callback is called when that animation ends. setViewUICallback must be called before any touch,
 * because both paths call viewCallback. updateItemUISelection then marks selected items as focused
 * and dimmed, and the rest as idle.
 */
package com.brarotra.fantasyland.herodecompose;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroStorageUIGroup;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.PendingAction;
import com.brarotra.framework.ui.actions.RotateAction;
import com.brarotra.framework.ui.actions.ScaleAction;
import com.brarotra.framework.ui.actions.SequentialAction;

import java.util.List;

public class HeroDecomposeUIGroup extends HeroStorageUIGroup {
    private Callback viewCallback;
    private HeroItem2MaterialUI item2MaterialUI;
    private float targetX;
    private float targetY;

    public HeroDecomposeUIGroup(HeroItem2MaterialUI item2MaterialUI) {
        super(HeroItemHelper.HeroViewType.EquipDecoSkillForDecompose, 0);
        // Six items per line, the same as the row width of the confirm dialog.
        itemCountPerLine = 6;
        this.item2MaterialUI = item2MaterialUI;
    }

    @Override
    public void updateChildrenData(int beginIndex, List<BattleItem> dataArray) {
        if (children != null) {
            // Clears every slot from beginIndex to the end, then fills the list in from slot 0.
            // The list must therefore not be longer than the children array.
            for (int i = beginIndex; i < children.length; i++)
                children[i].setDataContext(null);

            if (dataArray != null) {
                int i = 0;
                for (BattleItem data : dataArray)
                    children[i++].setDataContext(data);
            }
        }

        // Drops the references to the active and switch item UIs, because the items they showed
        // may have changed.
        activeUI = null;
        switchUI = null;
    }

    @Override
    public void touchDown(float worldX, float worldY) {
        // Touches are ignored while an item is flying, so only one flight animation runs at a
        // time.
        if (childMoving || children == null)
            return;

        MyItemUI itemUI = null;
        for (int i = 0; i < children.length; i++) {
            if (children[i].hitTestUI(worldX, worldY)) {
                itemUI = children[i];
                break;
            }
        }

        if (itemUI == null || itemUI.isEmpty())
            return;

        final MyItemUI selectUI = itemUI;
        HeroEquipSkill selectData = (HeroEquipSkill)itemUI.getDataContext();
        // Uses the list's contains, so HeroEquipSkill equality decides whether the item is already
        // selected.
        if (item2MaterialUI.getItemDataList().contains(selectData)) {
            viewCallback.excute(selectUI);
            updateItemUISelection();
        } else {
            // Three cases: an upgraded item without a gem needs a confirm dialog before it flies;
            // any item with a gem attached is refused with a notice; all other items fly at once.
            if (selectData.getLevel() > 0 && selectData.getGemAttached() == 0) {
                DialogUtils.postConfirmDialog(R.string.spell_decomposewarn, new Runnable() {
                    @Override
                    public void run() {
                        selectedOneToAction(selectUI);
                    }
                });
            } else if (selectData.getGemAttached() != 0) {
                DialogUtils.postNotifyDialog(R.string.equipwithgem_nocompose);
                // Posts a toast cancel onto the handler after the notice.
                HandlerActivity.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        MyUIUtility.cancelToast();
                    }
                });
            } else {
                selectedOneToAction(selectUI);
            }
        }
    }

    /**
     * Matches children to selected items by reference, unlike the equality check in touchDown. A
     * match is set to focus with its colour dimmed to 0.5, and every other child is reset to idle
     * at full colour.
     */
    public void updateItemUISelection() {
        for (MyItemUI itemUI : children) {
            boolean find = false;
            for (HeroEquipSkill itemData : item2MaterialUI.getItemDataList()) {
                if (itemUI.getDataContext() != itemData)
                    continue;

                // The focus state and dimming are applied only when the child is not already
                // focused.
                if (!itemUI.isStateOnFocus()) {
                    itemUI.setState(MyItemUI.UIState.focus);
                    itemUI.getItemTexture().setColor(0.5f);
                }

                find = true;
                break;
            }
            if (find)
                continue;

            itemUI.setState(MyItemUI.UIState.idle);
            itemUI.getItemTexture().setColor(1.0f);
        }
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    /**
     * Timing: a 0.15 s move from the start point to the end point, a 0.1 s pause, then 0.2 s of
     * scaling from 1 to 0, colour from 1 to 0, and rotation from 0 to 4π (two full turns) running
     * in parallel. That is 0.45 s in all.
     */
    public Action createFlyAction(float sx, float sy, float dx, float dy) {
        final MoveAction moveAction = new MoveAction();
        moveAction.setStart(sx, sy);
        moveAction.setEnd(dx, dy);
        moveAction.setWholeActionTime(0.15f);

        final PendingAction pdAction = new PendingAction(0.1f);

        final ParallelAction paAction = new ParallelAction();
        final ScaleAction scAction = new ScaleAction();
        scAction.setScale(1.0f, 0.0f);
        scAction.setWholeActionTime(0.2f);

        final RotateAction rotAction = new RotateAction();
        rotAction.setRotate(0.0f, (float) Math.PI * 4.0f);
        rotAction.setWholeActionTime(0.2f);

        final ColorAction colorAction = new ColorAction();
        colorAction.setColor(1.0f, 0.0f);
        colorAction.setWholeActionTime(0.2f);

        paAction.add(scAction);
        paAction.add(colorAction);
        paAction.add(rotAction);

        final SequentialAction sqAction = new SequentialAction();
        sqAction.add(moveAction);
        sqAction.add(pdAction);
        sqAction.add(paAction);
        return sqAction;
    }

    protected void selectedOneToAction(final MyItemUI itemUI) {
        // The item's move texture is handed to the group as its render-out texture for the length
        // of the flight. The end callback clears it again.
        setRenderOutTex(itemUI.getItemMoveTexture().getTexture(), 0);
        Action action = createFlyAction(itemUI.getItemTexture().getActualX(), itemUI.getItemTexture().getActualY(), targetX, targetY);
        action.bindCallback(new Callback() {
            @Override
            public void excute(UI owner) {
                // Puts the move texture back on its item, so a later flight starts from the item's
                // own place.
                itemUI.getItemMoveTexture().setPosition(itemUI.getActualX(), itemUI.getActualY());
                viewCallback.excute(itemUI);
                setRenderOutTex(null, 0);
                // Clearing childMoving here lets touchDown accept taps again once the flight has
                // finished.
                setChildMoving(false);
                updateItemUISelection();
            }
        });
        itemUI.getItemMoveTexture().setAction(action);
        itemUI.getItemMoveTexture().startAction();
        // Set right after the action starts, which blocks touchDown until the end callback clears
        // it.
        setChildMoving(true);
    }

    /**
     * Stores the callback that applies a selection change, and the point that flown items move to.
     */
    public void setViewUICallback(Callback callback, float targetX, float targetY) {
        this.viewCallback = callback;
        this.targetX = targetX;
        this.targetY = targetY;
    }
}
