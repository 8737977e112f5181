/*
 * Drives the drag-and-drop of one warrior type onto the 7-column by 6-row army grid: it previews
 * the dragged model, highlights the target footprint and places warriors when the drag ends. A
 * caller runs beginDrag, then dragMove for each pointer move, render each frame, and dragEnd once;
 * currentState is non-null only between beginDrag and dragEnd. Each move converts the pointer to a
 * grid cell and picks one of three states: a whole row, a whole column, or a single cell. The
 * states share the outer drag fields, the replaceWarriors list and the dragUIManager counts.
 * Entering a state takes warriors from the count and leaving it returns them, while dragEnd drops
 * the state without calling finish, so the warriors taken stay spent.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.DragRepeatHint;
import com.brarotra.fantasyland.war.RenderArmyHelper;
import com.brarotra.fantasyland.war.RenderWarriorHelper;
import com.brarotra.fantasyland.war.RenderableArmy;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.WarriorsMask;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleScaleAction;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class DragStateController
{
    private WarManager warManager;
    private RenderableArmy renderableArmy;
    private WarriorDragUIManager dragUIManager;

    /**
     * Type being dragged; its level-0 config supplies the footprint, gridWidth by gridHeight
     * cells, that every state uses.
     */
    private GlobalType warriorType;
    private int gridWidth;
    private int gridHeight;
    /**
     * Added to the y of every model draw so the skeleton sits on its footprint.
     */
    private float offsetY;

    /**
     * Snapped footprint position in world coordinates where the highlight is drawn; it follows the
     * pointer when no cell is valid.
     */
    private float dragScreenX;
    private float dragScreenY;
    /**
     * Where the dragged model is drawn; set from the pointer on each move and pulled onto
     * dragScreenX/Y once within 0.3 grid sizes.
     */
    private float dragActualX;
    private float dragActualY;
    /**
     * Target cell with x mirrored (6 minus the column counted from the left); -1 means no target,
     * and the row and column states pin one axis to 0.
     */
    private int dragGridX;
    private int dragGridY;

    /**
     * Squared distance, compared against the squared pointer travel so no square root is needed.
     */
    private float dragThreshold;
    private float startX;
    private float startY;
    /**
     * True from beginDrag until the pointer passes the threshold; moves before that are ignored,
     * so a tap does not move the model.
     */
    private boolean waitingToDrag;

    private SpineSkeleton dragModel;
    private SpineAnimation dragAnimation;
    /**
     * One looping drag animation per preview copy in the row and column states; seven covers the
     * most copies, 7 / gridWidth when gridWidth is 1.
     */
    private SpineAnimation[] multiAnimation = new SpineAnimation[7];
    /**
     * Footprint highlight: green when the target is free, red when placing there would replace
     * warriors.
     */
    private SpriteUI highlightTex = new SpriteUI();
    /**
     * Warriors overlapped by the current target. The state's update fills the list and the
     * warriors stay tinted while shown; the list is emptied at the start of each move.
     */
    private List<RenderableWarrior> replaceWarriors = new ArrayList<RenderableWarrior>();

    /**
     * Null when no drag is active; changed only through changeDragState, so begin and finish calls
     * pair up.
     */
    private DragState currentState;
    private SingleState singleState = new SingleState();
    private MutipleVerticalState verticalState = new MutipleVerticalState();
    private MutipleHorizonState horizonState = new MutipleHorizonState();

    public DragStateController(WarManager warManager, WarriorDragUIManager dragUIManager, GlobalType warriorType)
    {
        this.warManager = warManager;
        this.renderableArmy = warManager.getRenderableArmy();

        this.dragUIManager = dragUIManager;
        this.warriorType = warriorType;

        highlightTex.setTexId(R.array.altas6_grid_sel_green);
        WarriorConfig warriorConfig = WarConfigsManager.instance.getWarriorData(warriorType).getWarriorConfig(0);
        gridWidth = warriorConfig.gridWidth;
        gridHeight = warriorConfig.gridHeight;
        // For a grid size of 100 this is 1000, so the pointer must travel more than about 31.6
        // units before the drag starts.
        dragThreshold = WarManager.GridSize * WarManager.GridSize * 0.1f;
        offsetY = RenderWarriorHelper.getModelOffsetY(warriorType, gridHeight);
        // The 0.1 extra cell per axis makes the highlight slightly larger than the footprint, e.g.
        // 2.1 by 1.1 cells for a 2 by 1 warrior.
        highlightTex.setSize((warriorConfig.gridWidth + 0.1f) * WarManager.GridSize, (warriorConfig.gridHeight + 0.1f) * WarManager.GridSize);

        MultipleScaleAction msa = new MultipleScaleAction();
        // Pulse scales 1.0 to 1.2 and back, 0.1 per step; dragMove restarts it each time the
        // single-cell target changes.
        msa.initiate(new float[]{1.0f, 1.2f, 1.0f}, new float[] { 0.1f, 0.1f });
        highlightTex.setAction(msa);
        resetDragSkeleton();
    }

    /**
     * Rebuilds the dragged skeleton and all eight animations. Heroes are built with their equip
     * and gem types and shown at 1.2 scale; soldiers are built with their current level.
     */
    public void resetDragSkeleton()
    {
        if (warriorType.isHero())
        {
            Integer[] equips = dragUIManager.getHeroInfo(warriorType).getEquipTypes();
            Integer[] gems = dragUIManager.getHeroInfo(warriorType).getGemTypes();
            dragModel = WarriorSkeletonHelper.createHeroSkeleton(warriorType, true, equips, gems);
            dragModel.setScale(1.2f);
        }
        else
            dragModel = WarriorSkeletonHelper.createSoliderSkeleton(warriorType, true, dragUIManager.getWarriorLevel(warriorType));
        dragAnimation = dragModel.createAnimation("drag");
        dragAnimation.setLoop(true);
        dragAnimation.reset(true);
        dragAnimation.play();
        // Each preview copy gets its own animation of the same skeleton, so each copy's render
        // advances its own instance.
        for (int i = 0; i < multiAnimation.length; ++i)
        {
            multiAnimation[i] = dragModel.createAnimation("drag");
            multiAnimation[i].setLoop(true);
            multiAnimation[i].reset(true);
            multiAnimation[i].play();
        }
    }

    public boolean isDragging()
    {
        return currentState != null;
    }

    /**
     * Starts a drag of a new warrior from the pool, with no source cell.
     */
    public void beginDrag(float screenX, float screenY)
    {
        beginDrag(screenX, screenY, -1, -1, null);
    }

    /**
     * When warrior is given it is lifted off the grid: removed from the army and its count raised
     * by 1, which the single state's begin lowers again, so the count is unchanged. The model then
     * starts at the warrior's position rather than at the pointer.
     */
    public void beginDrag(float screenX, float screenY, int gridX, int gridY, RenderableWarrior warrior)
    {
        waitingToDrag = true;
        dragScreenX = startX = dragActualX = screenX;
        dragScreenY = startY = dragActualY = screenY;
        dragGridX = gridX;
        dragGridY = gridY;

        if (warrior != null)
        {
            renderableArmy.removeWarrior(warrior);
            dragUIManager.updateWarriorCount(warriorType, 1);
            dragScreenX = dragActualX = warrior.getX();
            dragScreenY = dragActualY = warrior.getY();
        }

        // From null this only calls singleState.begin, which takes one warrior; if the single
        // state is already active, nothing happens.
        changeDragState(singleState);
        WarriorsMask warriorsMask = renderableArmy.getWarriorsMask();
        if (warriorsMask != null)
            warriorsMask.startDrag(warriorType);
    }

    public void dragMove(float screenX, float screenY)
    {
        if (waitingToDrag)
        {
            // Squared travel, e.g. a move of 20 by 25 gives 1025, which passes a threshold of
            // 1000.
            float xDistance = screenX - startX;
            float yDistance = screenY - startY;
            if (xDistance * xDistance + yDistance * yDistance > dragThreshold)
                waitingToDrag = false;
            else
                return;
        }

        // Resets the tint on the last move's replaced warriors and empties the list before the new
        // target is computed.
        showReplacedWarrior(false);
        // DragOffset shifts the pick point in y before the conversion to world coordinates.
        Vector2 gridPos = WarSceneController.screenToWorld(screenX, WarManager.DragOffset + screenY);
        dragActualX = gridPos.X;
        dragActualY = gridPos.Y;
        int previousGridX = dragGridX;
        int previousGridY = dragGridY;
        // Adding 0.5 before the int cast rounds to the nearest column, and 6 minus that mirrors
        // it; e.g. a left edge 2.6 cells right of ArmyLeftPos gives 6 - 3 = 3.
        dragGridX = 6 - (int) ((gridPos.X - gridWidth * WarManager.GridSize * 0.5f - WarManager.ArmyLeftPos) / WarManager.GridSize + 0.5f);
        dragGridY = (int) ((gridPos.Y - gridHeight * WarManager.GridSize * 0.5f - WarManager.ArmyTopPos) / WarManager.GridSize + 0.5f);

        boolean isValid = true;
        boolean showMaskValid = false;
        // Row placement is tested before column placement, and both before a single cell, so the
        // first that fits wins; each test reads the fresh cell and dragActualX/Y.
        if (horizonState.isDragValid())
        {
            // The column is pinned to 0 because the row state picks its own columns in update.
            dragGridX = 0;
            changeDragState(horizonState);
        }
        else if (verticalState.isDragValid())
        {
            // The row is pinned to 0 because the column state picks its own rows in update.
            dragGridY = 0;
            changeDragState(verticalState);
        }
        else if (singleState.isDragValid())
        {
            changeDragState(singleState);
            // Only a change of target cell restarts the pulse and allows the smoke effect, so
            // hovering in one cell repeats neither.
            if (dragGridX != previousGridX || dragGridY != previousGridY)
            {
                highlightTex.startAction();
                showMaskValid = true;
            }
        }
        else
            isValid = false;

        if (isValid)
        {
            // The column is converted back with 6 minus before mapGridToWorld, and half the
            // footprint is added on each axis.
            Vector2 screenPos = WarSceneController.mapGridToWorld(6 - dragGridX, dragGridY);
            dragScreenX = screenPos.X + gridWidth * 0.5f * WarManager.GridSize;
            dragScreenY = screenPos.Y + gridHeight * 0.5f * WarManager.GridSize;
        }
        else
        {
            // No valid drop position: follow the pointer
            Vector2 screePos = new Vector2();
            // This uses the camera conversion without DragOffset, so the model follows the pointer
            // itself.
            screePos.set(screenX, screenY);
            TwoDManipulator.camera.screenToWorld(screePos);
            dragScreenX = screePos.X + gridWidth * 0.5f * WarManager.GridSize;
            dragScreenY = screePos.Y + gridHeight * 0.5f * WarManager.GridSize;

            // -1 makes the single state invalid, so rendering skips the highlight and dragEnd
            // gives the warrior back.
            dragGridY = -1;
            dragGridX = -1;
            changeDragState(singleState);
        }

        // Fills replaceWarriors for the chosen target; the next call tints them.
        if (currentState != null)
            currentState.update();

        showReplacedWarrior(true);

        // Snaps the model onto the target when it is within 0.3 grid sizes on both axes; with a
        // grid size of 100, a 25-unit gap snaps and a 40-unit gap does not.
        if (Math.abs(dragActualX - dragScreenX) < WarManager.GridSize * 0.3f
                && Math.abs(dragActualY - dragScreenY) < WarManager.GridSize * 0.3f)
        {
            dragActualX = dragScreenX;
            dragActualY = dragScreenY;
        }

        // Drop Effect
        if (showMaskValid)
        {
            WarriorsMask warriorsMask = renderableArmy.getWarriorsMask();
            // Smoke plays only when the mask reports an existing warrior under the new cell.
            if (warriorsMask != null && warriorsMask.getOverlappedWarrior(warriorType, dragGridX, dragGridY) != null)
                SpineEffectHelper.startDropSmokeEffect(dragScreenX, dragScreenY);
        }
    }

    /**
     * Places warriors through the active state and returns its result. currentState is cleared
     * without calling finish, so warriors the state took stay spent; a second call returns false.
     */
    public boolean dragEnd()
    {
        boolean result = false;
        if (currentState != null)
        {
            result = currentState.dragEnd();
            currentState = null;
        }
        WarriorsMask warriorsMask = renderableArmy.getWarriorsMask();
        if (warriorsMask != null)
            warriorsMask.stopDrag();

        return result;
    }

    public void render(GL10 gl, float elapsedTime)
    {
        if (currentState != null)
            currentState.render(gl, elapsedTime);
    }

    /**
     * False when no drag is active.
     */
    public boolean isDragValid()
    {
        return currentState != null ? currentState.isDragValid() : false;
    }

    /**
     * Tints only warriors of replaceable types; deactivating also empties the list, so it must run
     * before the next update refills it.
     */
    private void showReplacedWarrior(boolean active)
    {
        for (int i = 0; i < replaceWarriors.size(); ++i)
        {
            RenderableWarrior replaceWarrior = replaceWarriors.get(i);
            if (RenderWarriorHelper.isWarriorDragReplaceAble(replaceWarrior.getType()))
                replaceWarrior.setColorType(active ? RenderableWarrior.ColorType.replaced : RenderableWarrior.ColorType.normal);
        }

        if (!active)
            replaceWarriors.clear();
    }

    /**
     * Returns each replaceable overlapped warrior to the pool and removes it from the army;
     * entries of other types leave the list without being touched.
     */
    private void removeReplacedWarrior()
    {
        for (int i = 0; i < replaceWarriors.size(); ++i)
        {
            RenderableWarrior replaceWarrior = replaceWarriors.get(i);
            GlobalType replaceType = replaceWarrior.getType();
            if (RenderWarriorHelper.isWarriorDragReplaceAble(replaceType))
            {
                dragUIManager.updateWarriorCount(replaceType, 1);
                renderableArmy.removeWarrior(replaceWarrior);
            }
        }

        replaceWarriors.clear();
    }

    /**
     * Calls finish on the old state and begin on the new one only on a real change, so
     * re-selecting the same state takes or returns nothing.
     */
    private void changeDragState(DragState state)
    {
        if (currentState != state)
        {
            if (currentState != null)
                currentState.finish();
            currentState = state;
            if (currentState != null)
                currentState.begin();
        }
    }

    /**
     * Shared rendering draws the dragged model at dragActualX/Y plus offsetY with the single drag
     * animation and no shadow.
     */
    private abstract class DragState
    {
        public abstract void begin();

        public abstract void finish();

        public abstract void update();

        public abstract boolean isDragValid();

        public abstract boolean dragEnd();

        public void render(GL10 gl, float elapsedTime)
        {
            dragModel.setPosition(dragActualX, dragActualY + offsetY);
            dragAnimation.update(elapsedTime);
            dragModel.showShadow(false);
            dragModel.render(gl, elapsedTime);
        }
    }

    /**
     * Places one warrior. It holds one warrior from the count between begin and finish, and counts
     * consecutive drops in the same column to show a hint.
     */
    private class SingleState extends DragState
    {
        /**
         * Consecutive same-type, same-column drops needed before the hint appears.
         */
        private int maxRepeat = 6;
        private int dragRepeatCount;
        private int dragRepeatGridX;
        private GlobalType dragRepeatType;

        @Override
        public void begin()
        {
            dragUIManager.updateWarriorCount(warriorType, -1);
        }

        @Override
        public void finish()
        {
            dragUIManager.updateWarriorCount(warriorType, 1);
            clearRepeat();
        }

        @Override
        public void update()
        {
            // Passing replaceWarriors collects the overlapped warriors; isDragValid passes null
            // and only tests the range.
            renderableArmy.getWarriorsInRange(dragGridX, dragGridY, gridWidth, gridHeight, true, replaceWarriors);
        }

        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            // An invalid target draws only the model, without a highlight.
            if (isDragValid())
            {
                if (replaceWarriors.isEmpty())
                    highlightTex.setTexId(R.array.altas6_grid_sel_green);
                else
                    highlightTex.setTexId(R.array.altas6_grid_sel_red);
                highlightTex.setPosition(dragScreenX, dragScreenY);
                highlightTex.render(gl, elapsedTime);
            }

            super.render(gl, elapsedTime);
        }

        @Override
        public boolean isDragValid()
        {
            // Rejects cells outside columns 0 to 6 and rows 0 to 5, including the -1 set when the
            // model follows the pointer.
            if (dragGridX < 0 || dragGridX >= 7 || dragGridY < 0 || dragGridY >= 6)
                return false;

            return renderableArmy.getWarriorsInRange(dragGridX, dragGridY, gridWidth, gridHeight, true, null);
        }

        @Override
        public boolean dragEnd()
        {
            boolean result = true;
            if (isDragValid())
            {
                // The list can be empty when dragEnd follows a beginDrag with a source cell and no
                // move, so it is filled here before replacing.
                if (replaceWarriors.isEmpty())
                    renderableArmy.getWarriorsInRange(dragGridX, dragGridY, gridWidth, gridHeight, true, replaceWarriors);
                // Replaced warriors go back to the pool before the new warrior is created in their
                // place.
                removeReplacedWarrior();

                if (warriorType.isHero())
                {
                    HeroInfo heroInfo;
                    // The tutorial uses a fresh HeroInfo with a fixed spell set instead of the
                    // player's hero data.
                    if (GameManager.instance.isWarTutorial())
                    {
                        heroInfo = new HeroInfo(warriorType.getId(), 0);
                        heroInfo.setSpellTypes(new Integer[]{ 412, 0 });
                    }
                    else
                        heroInfo = dragUIManager.getHeroInfo(warriorType);
                    heroInfo.setLeftTopGrid(dragGridX, dragGridY);
                    renderableArmy.createWarriorFromInfo(heroInfo, true);
                    // Any hero drop ends the repeat run.
                    clearRepeat();
                }
                else
                {
                    // The warrior taken in begin is now spent, because dragEnd skips finish.
                    renderableArmy.createWarriorFromXY(dragGridX, dragGridY, dragUIManager.getWarriorLevel(warriorType), warriorType, true);
                    countRepeat(warriorType, dragGridX);
                }
            }
            else
            {
                // On an invalid drop the warrior taken in begin is returned, repeat counting
                // resets and false is returned.
                removeReplacedWarrior();
                dragUIManager.updateWarriorCount(warriorType, 1);
                clearRepeat();
                result = false;
            }

            return result;
        }

        private void clearRepeat()
        {
            dragRepeatGridX = 0;
            dragRepeatCount = 0;
            dragRepeatType = null;
        }

        /**
         * The first drop starts a run, and a drop of the same type in the same column extends it.
         * A mismatched drop clears the run without starting a new one, so the drop after it counts
         * as 1. At maxRepeat, the sixth matching drop, a notify dialog appears, the dialog
         * callback posts a UI command event that starts the hint's action, and the run resets.
         */
        private void countRepeat(GlobalType dragRepeatType, int gridX)
        {
            if (this.dragRepeatType == null)
            {
                this.dragRepeatType = dragRepeatType;
                this.dragRepeatGridX = gridX;
                dragRepeatCount = 1;
            }
            else
            {
                if (dragRepeatType.equals(this.dragRepeatType) && gridX == dragRepeatGridX)
                {
                    ++dragRepeatCount;
                    if (dragRepeatCount >= maxRepeat)
                    {
                        final DragRepeatHint hint = new DragRepeatHint();
                        hint.setVisible(true);
                        DialogUtils.postNotifyDialog(R.string.notify, R.string.drag_warrior_hint, new Runnable() {
                            @Override
                            public void run()
                            {
                                // The hint's action starts through the event queue rather than
                                // inside the dialog callback itself.
                                EventManager.instance.postEvent(new UICommandEvent()
                                {
                                    @Override
                                    public void run()
                                    {
                                        hint.startAction();
                                    }
                                });
                            }
                        });
                        clearRepeat();
                    }
                }
                else
                    clearRepeat();
            }
        }
    }

    /**
     * Places a line of copies; warriorPosList holds the chosen row or column indexes, one warrior
     * taken from the count for each.
     */
    private abstract class MutipleState extends DragState
    {
        protected List<Integer> warriorPosList = new ArrayList<Integer>();

        @Override
        public void begin()
        {
            // begin empties the list so the first update takes warriors from zero.
            warriorPosList.clear();
            update();
        }

        @Override
        public void finish()
        {
            // Returns every copy still held to the count when the state is left without a drop.
            if (!warriorPosList.isEmpty())
            {
                dragUIManager.updateWarriorCount(warriorType, warriorPosList.size());
                warriorPosList.clear();
            }
        }

        /**
         * A line needs a non-hero outside the tutorial. Once this state is active the preview may
         * already have used up the pool, so being current counts as available; otherwise the state
         * would drop out after taking the last warrior.
         */
        protected boolean isMutipleAble()
        {
            return !warriorType.isHero()
                    && !GameManager.instance.isWarTutorial()
                    && (currentState == this || dragUIManager.isWarriorAvailable(warriorType));
        }

        /**
         * Tests the footprint anchored at dragX, dragY, with cells running toward lower x and
         * higher y; each cell must be inside the map and be empty or hold a replaceable warrior.
         */
        protected boolean isDragValidWhenMoving(int dragX, int dragY)
        {
            for (int i = 0; i < gridWidth; ++i)
                for (int j = 0; j < gridHeight; ++j)
                {
                    int x = dragX - i;
                    int y = dragY + j;
                    if (!RenderArmyHelper.isDragGridInMap(x, y))
                        return false;

                    RenderableWarrior warrior = renderableArmy.findWarriorInGridXY(x, y, true);
                    if (warrior != null && !RenderWarriorHelper.isWarriorDragReplaceAble(warrior.getType()))
                        return false;
                }

            return true;
        }
    }

    /**
     * Column fill: with the pointer just above the army's top edge over a column, copies fill that
     * column.
     */
    private class MutipleVerticalState extends MutipleState
    {
        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (RenderArmyHelper.isDragGridInMap(dragGridX, dragGridY))
            {
                int index = 0;
                for (Integer posY : warriorPosList)
                {
                    // Each copy is centered in its slot, ArmyTopPos plus (row + half the height)
                    // cells; row 2 of a 2-high warrior lands 3 grid sizes below the top.
                    dragModel.setPosition(dragScreenX, WarManager.ArmyTopPos + (posY + 0.5f * gridHeight) * WarManager.GridSize + offsetY);
                    // Copies use multiAnimation in list order; there are never more than 6 /
                    // gridHeight, within the seven animations.
                    multiAnimation[index++].update(elapsedTime);
                    dragModel.showShadow(false);
                    dragModel.render(gl, elapsedTime);
                }
            }

            super.render(gl, elapsedTime);
        }

        @Override
        public boolean dragEnd()
        {
            // Replaced warriors are returned before the copies are created; the warriors taken for
            // the copies stay spent.
            removeReplacedWarrior();
            for (Integer posY : warriorPosList)
                warManager.getRenderableArmy().createWarriorFromXY(dragGridX, posY, dragUIManager.getWarriorLevel(warriorType), warriorType, true);
            warriorPosList.clear();
            return true;
        }

        @Override
        public void update()
        {
            // A first fill is limited only by the pool; later fills add back the oldCount copies
            // already held. For a 2-high warrior with 5 in the pool, the first fill allows min(3,
            // 5) = 3.
            int oldCount = warriorPosList.size();
            int maxCount;
            if (warriorPosList.isEmpty())
                maxCount = Math.min(6 / gridHeight, dragUIManager.getWarriorCountByType(warriorType));
            else
                maxCount = Math.min(6 / gridHeight, dragUIManager.getWarriorCountByType(warriorType) + oldCount);
            warriorPosList.clear();

            int userCount = 0;
            // Rows step by the footprint height after a fit and by one otherwise, stopping at
            // maxCount or when no further footprint fits in 6 rows; a free column of 2-high
            // warriors gives rows 0, 2 and 4.
            for (int posY = 0; posY < 6;)
            {
                if (isDragValidWhenMoving(dragGridX, posY))
                {
                    warriorPosList.add(posY);
                    renderableArmy.getWarriorsInRange(dragGridX, posY, gridWidth, gridHeight, true, replaceWarriors);

                    posY += gridHeight;
                    ++userCount;
                    if (userCount >= maxCount)
                        break;
                }
                else
                    ++posY;
                if (posY > 6 - gridHeight)
                    break;
            }

            // Adjusts the pool by the change in copies held; going from 3 to 2 copies returns 1.
            dragUIManager.updateWarriorCount(warriorType, oldCount - warriorPosList.size());
        }

        @Override
        public boolean isDragValid()
        {
            // Only an upper bound on the row is checked; the band test below requires dragActualY
            // to lie 0.4 to 1.8 grid sizes short of ArmyTopPos, so 1 grid size above the top edge
            // qualifies.
            if (!isMutipleAble()
                    || dragGridX < 0 || dragGridX >= 7
                    || dragGridY >= 6)
                return false;

            float offset = WarManager.ArmyTopPos - dragActualY;
            if (offset <= WarManager.GridSize * 0.4f || offset >= WarManager.GridSize * 1.8f)
                return false;

            // Valid if any row in this column can take the footprint.
            for (int y = 0; y < 6; ++y)
                if (renderableArmy.getWarriorsInRange(dragGridX, y, gridWidth, gridHeight, true, null))
                    return true;

            return false;
        }
    }

    private class MutipleHorizonState extends MutipleState
    {
        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            if (RenderArmyHelper.isDragGridInMap(dragGridX, dragGridY))
            {
                int index = 0;
                for (Integer posX : warriorPosList)
                {
                    // Columns run toward lower x from ArmyCenterPos; column 0 of a 1-wide warrior
                    // is centered half a grid size below it.
                    dragModel.setPosition(WarManager.ArmyCenterPos - (posX + 1 - gridWidth * 0.5f) * WarManager.GridSize, dragScreenY + offsetY);
                    multiAnimation[index++].update(elapsedTime);
                    dragModel.showShadow(false);
                    dragModel.render(gl, elapsedTime);
                }
            }

            super.render(gl, elapsedTime);
        }

        @Override
        public boolean dragEnd()
        {
            removeReplacedWarrior();
            for (Integer posX : warriorPosList)
                warManager.getRenderableArmy().createWarriorFromXY(posX, dragGridY, dragUIManager.getWarriorLevel(warriorType), warriorType, true);
            warriorPosList.clear();
            return true;
        }

        @Override
        public void update()
        {
            // At most 7 / gridWidth copies fit in a row, e.g. 3 for a 2-wide warrior; later fills
            // add the held copies back, as in the column state.
            int oldCount = warriorPosList.size();
            int maxCount;
            if (warriorPosList.isEmpty())
                maxCount = Math.min(7 / gridWidth, dragUIManager.getWarriorCountByType(warriorType));
            else
                maxCount = Math.min(7 / gridWidth, dragUIManager.getWarriorCountByType(warriorType) + oldCount);
            warriorPosList.clear();

            int userCount = 0;
            // Columns step by the width after a fit and by one otherwise; the loop also stops once
            // posX passes 8 - gridWidth.
            for (int posX = 0; posX < 7;)
            {
                if (isDragValidWhenMoving(posX, dragGridY))
                {
                    warriorPosList.add(posX);
                    renderableArmy.getWarriorsInRange(posX, dragGridY, gridWidth, gridHeight, true, replaceWarriors);

                    posX += gridWidth;
                    ++userCount;
                    if (userCount >= maxCount)
                        break;
                }
                else
                    ++posX;
                if (posX > 7 - gridWidth + 1)
                    break;
            }

            // Returns or takes warriors by the difference between the old and new copy counts.
            dragUIManager.updateWarriorCount(warriorType, oldCount - warriorPosList.size());
        }

        @Override
        public boolean isDragValid()
        {
            // Only an upper bound on the column is checked; the band test requires dragActualX to
            // lie strictly between ArmyCenterPos and 1.5 grid sizes beyond it.
            if (!isMutipleAble()
                    || dragGridX >= 7
                    || dragGridY < 0 || dragGridY >= 6)
                return false;

            float offset = dragActualX - WarManager.ArmyCenterPos;
            if (offset <= 0 || offset >= WarManager.GridSize * 1.5f)
                return false;

            // Valid if any column in this row can take the footprint.
            for (int x = 0; x < 7; ++x)
                if (renderableArmy.getWarriorsInRange(x, dragGridY, gridWidth, gridHeight, true, null))
                    return true;

            return false;
        }
    }
}
