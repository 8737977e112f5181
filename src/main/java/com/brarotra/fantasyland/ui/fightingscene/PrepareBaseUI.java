/*
 * Abstract base for a battle-preparation overlay: a render node holding one rootUI sprite plus a
 * ButtonGroup used only for tap hit tests. Subclasses call setLayout first, which subscribes to
 * SingleTap events and rebuilds the empty tree, then add buttons through addButton, which
 * registers each button in both rootUI (drawing) and buttonGroup (tapping). Taps flow from
 * HandleEvent into HandleSingleTapEvent, which tries the buttons first and, while the war is
 * preparing, otherwise passes the point to the warriors. finish detaches the children and
 * unsubscribes.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.dialog.tech.TechDataToast;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.EventListenerUtil;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventListener;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.RenderCompositableNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

public abstract class PrepareBaseUI extends RenderCompositableNode implements EventListener
{
    public static final int fontTextureWidth = 21;
    public static final int fontTextureHeight = 31;
    
    /**
     * Static finals are computed once when the class loads, so they hold the WarManager screen
     * sizes from that moment.
     */
    public static final float RightBottom1_X = WarManager.screenWidth - WarManager.ButtomUISize * 0.65f;
    public static final float RightBottom2_X = WarManager.screenWidth - WarManager.ButtomUISize * 1.9f;
    public static final float RightBottom_Y = WarManager.screenHeight - WarManager.ButtomUISize * 0.6f;
    
    protected final SpriteUI rootUI = new SpriteUI();
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected EventListenerUtil eventListenerUtil = new EventListenerUtil(this);
    protected WarManager warManager;
    
    protected ScaleButton addButton(float x, float y, float height,int resId, Callback callback)
    {
        ScaleButton button = new ScaleButton();
        button.initiateByHeight(resId, height);
        button.setPosition(x, y);
        button.setFunctionCallback(callback);
        // Default hit-test scale is 2; callers that need a tighter tap area override it
        // afterwards, as addScaleActionButton and addShowTechUI do with 0.8.
        button.setHitTestScale(2);
        rootUI.addChild(button);
        buttonGroup.addChild(button);
        return button;
    }
    
    protected ScaleButton addScaleActionButton(float x, float y, float size, int resID, boolean bigToSmall, Callback callBack)
    {
        ScaleButton scaleUI = addButton(x, y, size, resID, callBack);
        scaleUI.setHitTestScale(0.8f);
        // With bigToSmall the scale runs 1.2, 1.0, 1.0, 1.1, otherwise 1.0, 1.2, 1.2, 1.0; the
        // second array has three entries, one fewer than the four scale values.
        MyUIUtility.bindScaleActionToUI(scaleUI, 
                bigToSmall ? new float[] { 1.2f, 1.0f, 1.0f, 1.1f } : new float[] { 1.0f, 1.2f, 1.2f, 1.0f},
                new float[] { 0.8f, 0.8f, 0.8f });
        scaleUI.startAction();
        return scaleUI;
    }
    
    public PrepareBaseUI(WarManager manager)
    {
        super();
        setPriority(Renderable.PRIORITY.HIGH_XX);
        warManager = manager;
    }
    
    public void setLayout()
    {
        // The event type is added before addListener so the registration covers SingleTap.
        eventListenerUtil.addEventType(EventType.SingleTap);
        eventListenerUtil.addListener();
        
        // The node, group and rootUI are all emptied before rootUI is re-added, so subclasses must
        // add their buttons after this call.
        clearChildren();
        buttonGroup.clearChildren();
        rootUI.clearChildren();
        rootUI.setPosition(WarManager.screenWidth / 2, WarManager.ButtomUIPos);
        addChild(rootUI);
        
        buttonGroup.fadeIn();
    }
    
    
    // level button
    protected ScaleButton levelButton;
    
    public void addShowTechUI(float x, float y)
    {
        levelButton = addButton(x, y, WarManager.ButtomUISize * 0.65f, R.array.altas6_ui_warriorlv, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // The tech toast is posted through HandlerActivity to run later, while the level
                // display and the button fade-in below run at once inside the callback.
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showTechDataToast();
                    }
                });
                
                showWarriorLevel();
                buttonGroup.fadeIn();
            }
        });
        levelButton.setHitTestScale(0.8f);
    }
    
    protected void showWarriorLevel()
    {
        warManager.showWarriorLevel(0);
    }
    
    protected void showTechDataToast()
    {
        BattleManager bm = warManager.getBattleManager();
        Army leftArmy = bm.getLeftArmy();
        Army rightArmy = bm.getRightArmy();
        // Both armies' tech is read from segment index 0.
        TechDataToast.showArmyTech(leftArmy.getTechSegment(0), rightArmy.getTechSegment(0));
    }
    
    @Override
    public void HandleEvent(AbstractEvent e)
    {
        switch (e.getType())
        {
        case SingleTap:
            TapEvent te = (TapEvent)e;
            HandleSingleTapEvent(te.getX(), te.getY());
            break;
        default:
            break;
        }
    }
    
    protected boolean HandleSingleTapEvent(float x, float y)
    {
        // Always yields true: a button hit returns true directly, and a miss still sets true after
        // the warrior test, so every tap is reported as handled.
        boolean result = buttonGroup.hitTest(x, y);
        
        if (!result)
        {
            // Warriors are hit-tested only during war preparation; at other times a missed tap
            // does nothing.
            if (warManager.isWarPreparing())
                warManager.getRenderableArmy().hitTestWarriors(x, y);
            result = true;
        }
        
        return result;
    }
    
    /**
     * An inactive button stays drawn in rootUI but is greyed to half brightness and dropped from
     * buttonGroup, so taps no longer reach it until reactivated.
     */
    protected void activeButton(Button ui, boolean active)
    {
        if (active)
        {
            ui.setColor(1, 1, 1, 1);
            ui.fadeIn();
            buttonGroup.addChild(ui);
        }
        else
        {
            ui.setColor(0.5f, 0.5f, 0.5f, 1);
            buttonGroup.removeChild(ui);
        }
    }
    
    /**
     * Showing adds the button to both rootUI and buttonGroup; hiding removes it from both, so it
     * is neither drawn nor tappable.
     */
    public void showButton(Button child, boolean show)
    {
        if (show)
        {
            rootUI.addChild(child);
            buttonGroup.addChild(child);
            if (child != null)
                child.fadeIn();
        }
        else
        {
            rootUI.removeChild(child);
            buttonGroup.removeChild(child);
        }
    }
    
    /**
     * After finish the node no longer gets tap events; setLayout must be called again to reuse it.
     */
    public void finish()
    {
        clearChildren();
        eventListenerUtil.removeListener();
    }
}
