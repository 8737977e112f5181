/*
 * Forms the shared base for bottom-bar buttons that drag a warrior type onto the battle map. The
 * constructor reads the unit's grid footprint from its level-0 config, lets the subclass build its
 * visuals, registers the button with the WarriorDragUIManager, and only then creates the
 * DragStateController. That controller does the real drag work, and the drag methods here delegate
 * to it. dragHitTest decides whether a touch may start a drag, showing a toast for disabled or
 * unusable warriors. dragEnd restores normal army colouring and marks the formation as manually
 * arranged.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.controls.HeroItemToastLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.RenderableArmy;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ScaleButton;

import javax.microedition.khronos.opengles.GL10;

public abstract class DragWarriorUI extends ScaleButton
{
    /**
     * These brightness factors are applied by subclasses when the button is unusable or has no
     * warriors. The board is dimmed less than the model.
     */
    protected static final float DisableBoardColor = 0.8f;
    protected static final float DisableColor = 0.6f;

    /**
     * The value -1 means no count has been set yet. dragHitTest treats any negative count as a
     * disabled soldier.
     */
    protected int warriorCount = -1;
    protected boolean isUserAble = true;

    protected GlobalType warriorType;
    protected int gridWidth;
    protected int gridHeight;

    protected WarriorDragUIManager dragUIManager;
    protected WarManager warManager;
    protected RenderableArmy renderableArmy;
    protected DragStateController dragController;

    public DragWarriorUI(GlobalType warriorType, WarriorDragUIManager dragUIManager)
    {
        this.warriorType = warriorType;
        this.dragUIManager = dragUIManager;
        warManager = this.dragUIManager.getWarManager();
        renderableArmy = warManager.getRenderableArmy();

        // The grid size must be known before initRenderItem, because soldier model scaling depends
        // on it.
        WarriorConfig config = WarConfigsManager.instance.getWarriorData(warriorType).getWarriorConfig(0);
        gridWidth = config.gridWidth;
        gridHeight = config.gridHeight;

        // Subclass constructors and field initializers have not run yet here. Fields assigned in
        // initRenderItem therefore must not carry initializers, or these assignments would be
        // overwritten.
        initRenderItem();
        this.dragUIManager.addDrageUI(this);

        // The controller is created after initRenderItem, so initRenderItem must not touch
        // dragController.
        dragController = new DragStateController(warManager, this.dragUIManager, warriorType);
    }

    protected abstract void initRenderItem();

    protected abstract void onHitTest();

    public abstract void updateUIColor();

    public void resetDragSkeleton()
    {
        dragController.resetDragSkeleton();
    }

    public void setWarriorUserAble(boolean useAble)
    {
        isUserAble = useAble;
    }

    public void renderDragItem(GL10 gl, float elapsedTime)
    {
        dragController.render(gl, elapsedTime);
    }

    @Override
    public boolean hitTest(float testX, float testY)
    {
        // Here px grows as the touch moves left. The box accepts px from -0.6w to 0.3w and py
        // within ±0.6h. For width 100 that is x from actualX-30 to actualX+60, so it reaches
        // further to the right.
        float px = actualX - testX;
        float py = actualY - testY;
        return -width * 0.6f < px && px < width * 0.6f / 2
                && -height * 0.6f < py && py < height * 0.6f;
    }

    private static void showWarriorNotAvaiable()
    {
        // The toast is built inside a posted Runnable, not in the caller.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                HeroItemToastLayout.showNormalInfo(HandlerActivity.currentActivity(), UIUtility.getString(R.string.cannot_userwarrior), 0.8f,
                        false);
            }
        });
    }

    public boolean dragHitTest(float touchX, float touchY)
    {
        // Checks run in order: touch inside the button, then count set, then warrior available,
        // then usable. An unavailable warrior returns false without any message.
        boolean result = false;
        if (hitTest(touchX, touchY))
        {
            if (warriorCount < 0)
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.showToast(
                                UIUtility.fromHtml(UIUtility.getString(R.string.soldier_diable, MyUIUtility.wrapDarkRedColor(ItemConfigs.instance.getName(warriorType.getId())))),
                                true);
                    }
                });
            }
            else if (dragUIManager.isWarriorAvailable(warriorType))
            {
                if (!isUserAble)
                    showWarriorNotAvaiable();
                else
                {
                    // Shows the subclass's selection cue before the controller starts following
                    // the touch.
                    onHitTest();
                    dragController.beginDrag(touchX, touchY);
                    result = true;
                }

            }
        }
        return result;
    }

    public void beginDrag(float touchX, float touchY, RenderableWarrior warrior)
    {
        // Restarts a drag for a warrior already on the map, starting from its current left and top
        // grid cell.
        dragController.beginDrag(touchX, touchY, warrior.getLeftGrid(), warrior.getTopGrid(), warrior);
    }

    public void dragMove(float touchX, float touchY)
    {
        dragController.dragMove(touchX, touchY);
    }

    public boolean dragEnd()
    {
        boolean result = dragController.dragEnd();
        // Runs after every drag end, whatever its result. It resets army colouring and records
        // that the formation was arranged by hand.
        renderableArmy.setColorType(RenderableWarrior.ColorType.normal);
        WarFormationManager.instance.setManualDone(true);
        return result;
    }

    public boolean isDragging()
    {
        return dragController.isDragging();
    }

    public boolean isDragValid()
    {
        return dragController.isDragValid();
    }

    /**
     * Only stores the count. Subclasses override this to refresh their labels before calling it.
     */
    public void updateWarriorCount(int count)
    {
        warriorCount = count;
    }

    public GlobalType getWarriorType()
    {
        return warriorType;
    }
}
