/*
 * Runs a reward wheel drawn over a blurred scene: fifteen reward items sit at equal angles on a
 * rotating table, an arrow sits above them, and a side board shows the item reported as selected.
 * toPrepareState loads id/count pairs and picks a random winning slot. toTurnState computes a
 * steadily slowing spin that stops with that slot aimed at a fixed angle. update then advances the
 * spin in fixed steps until toEndState flies the reward, may start a high-reward effect, and shows
 * the share button. tableState is shared by update, render and singleTap, and subclasses supply
 * toWaitState and setButtonForEnd.
 */
package com.brarotra.fantasyland.ui.turnreward;

import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FakeResourceUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.Renderable2DEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public abstract class TurntableBase extends Renderable2DEntity
{
    // 2 * PI / ItemCount
    public static final float ItemAngleMargin = 0.41887903f;
    /**
     * Must stay consistent with ItemAngleMargin, and every rewardData array passed to
     * toPrepareState must hold 2 * ItemCount ints as id/count pairs.
     */
    public static final int ItemCount = 15;
    /**
     * Static finals are evaluated once at class initialization, so WarManager's screen size must
     * be set before this class is first used.
     */
    public static final float TableSize = WarManager.screenHeight * 0.92f;
    
    protected static final float TableCenterX = WarManager.screenWidth * 0.5f;
    protected static final float TableCenterY = WarManager.screenHeight * 0.54f;
    /**
     * Size of the constant angular deceleration in rad/s² used to plan each spin in toTurnState.
     */
    private final float AngleAcceleration = MathUtils.PI;
    
    private final float currentRewardPosX = WarManager.screenWidth * 0.875f;
    private final float currentRewardPosY = WarManager.screenHeight * 0.55f;
    
    protected TextView textView;
    protected final float UISize = WarManager.screenHeight * 0.165f;
    protected FakeResourceUI fakeResourceUI = new FakeResourceUI();
    
    protected Sprite2D tableBack = new Sprite2D();
    protected Sprite2D tableArrow = new Sprite2D();
    protected SpriteUI rewardBoardBack = new SpriteUI();
    protected TableRewardItem currentReward = new TableRewardItem();
    protected SpriteUI fingerUI;
    
    /**
     * Holds the stage of the spin; it starts as prepareing but only toPrepareState creates
     * fingerUI and fills items.
     */
    protected TurnTableState tableState = TurnTableState.prepareing;
    
    /**
     * Slots are created lazily in toPrepareState; render and updatePostionByAngle walk all of
     * them, so toPrepareState must run first.
     */
    protected TableRewardItem[] items = new TableRewardItem[ItemCount];
    protected TableRewardItem actualReward;
    /**
     * Last item shown as selected, kept so the dial sound plays only when the selection changes.
     */
    private TableRewardItem focusItem;
    private TopToButtomParticleSystem highRewardEffect;
    
    protected Button quitButton;
    protected Button functionButton = new ScaleButton();
    protected float currentAngle = 0;
    /**
     * Signed angular acceleration during a spin, opposite in sign to the remaining distance so the
     * speed falls to zero.
     */
    protected float currentAcceSpeed = 0;
    /**
     * Seconds of spin left, counted down by updateTurning.
     */
    protected float turningTime = 0;
    protected float angleSpeed = 0;
    private Button sharedButton = new ScaleButton();
    private boolean showSharedButton = false;
    
    public TurntableBase()
	{
		tableBack.setTexId(R.array.altas6_turntable);
		tableBack.setWidthConstrainProportion(TableSize);
		tableBack.setPosition(WarManager.screenWidth / 2, TableCenterY);
		
		tableArrow.setTexId(R.array.altas6_tablearrow);
		tableArrow.setHeightConstrainProportion(TableSize / 3);
		tableArrow.setPosition(WarManager.screenWidth / 2, TableCenterY - tableArrow.getHeight() / 4.8f);
		
		rewardBoardBack.initiate(R.array.altas6_table, WarManager.screenWidth * 0.4f,
                TableSize * 0.8f);
		rewardBoardBack.setPosition(WarManager.screenWidth * 0.8f, TableCenterY + WarManager.screenHeight * 0.05f);
		
		functionButton.initiateByWidth(R.array.altas9_confirm, UISize);
		functionButton.setPosition(rewardBoardBack.getWidth() * 0.2f, rewardBoardBack.getHeight() * 0.35f);
		MyUIUtility.bindScaleActionToUI(functionButton, new float[] { 0.9f, 1.05f, 0.9f }, new float[] { 0.45f, 0.45f });
		functionButton.startAction();
		
		sharedButton.initiateByWidth(R.array.altas1_screenshot, WarManager.screenWidth * 0.08f);
		sharedButton.setPosition(1.5f * sharedButton.getWidth(), WarManager.screenHeight * 0.25f);
		// The button is hidden first, and render skips it while showSharedButton is false, then
		// the deferred command takes the screenshot and fades the button back in.
		sharedButton.setFunctionCallback(new Callback() {
            
            @Override
            public void excute(UI sender)
            {
                showSharedButton = false;
                EventManager.instance.postEvent(new UICommandEvent() {
                    
                    @Override
                    public void run()
                    {
                        SocialUtility.shareGLScreenshot();
                        sharedButton.fadeIn();
                        showSharedButton = true;
                    }
                }, 0.001f);
            }
        });
        MyUIUtility.bindScaleActionToUI(sharedButton, new float[] { 0.9f, 1.05f, 0.9f }, new float[] { 0.45f, 0.45f });
        sharedButton.startAction();
	}
    
    @Override
    protected void disposeInternal()
    {
        // The text view is removed after the base disposal so it does not outlive the entity.
        super.disposeInternal();
        removeTextView();
    }
    
    protected void createTextView()
    {
        // The null guard lets toPrepareState call this on every round without stacking text views.
        if (textView == null)
        {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = (int) (WarManager.screenWidth * 0.03f);
            lp.topMargin = (int) (WarManager.screenHeight * 0.27f);
            
            textView = GameManager.instance.createNewTextView(lp, R.style.TextDarkBrown);
            textView.setGravity(Gravity.RIGHT);
        }
    }
    
    public void toPrepareState(int[] rewardData)
    {
        tableState = TurnTableState.prepareing;
        
        if (fingerUI == null)
        {
            fingerUI = new SpriteUI();
            fingerUI.initiate(R.array.altas9_finger, WarManager.screenWidth * 0.12f, WarManager.screenWidth * 0.12f);
            fingerUI.getTexture().setMappingType(SpriteRects.InverseX);
            
            RepeatAction ra = new RepeatAction();
            MoveAction ma = new MoveAction();
            ma.setStart(WarManager.screenWidth * 0.15f, WarManager.screenHeight * 0.2f);
            ma.setEnd(WarManager.screenWidth * 0.15f, WarManager.screenHeight * 0.8f);
            ma.setWholeActionTime(2);
            ra.setAction(ma);
            ra.setRepeatCount(-1);
            fingerUI.setAction(ra);
        }
        fingerUI.startAction();
        
        angleSpeed = 0;
        // 0.20943952 is half of ItemAngleMargin, so the table starts offset by half a slot.
        tableBack.setAngle(0.20943952f);
        
        // swap the randomly chosen reward into the first slot
        int selectedIndex = MathUtils.randomInt(ItemCount);
        // The net effect is that the pair first at ints 0 and 1 ends up at selectedIndex, so it is
        // always the prize. Example: with selectedIndex 4, ints 8 and 9 move to 0 and 1, and the
        // old 0 and 1 move to 8 and 9. The caller's array is changed in place.
        int tempID = rewardData[selectedIndex * 2];
        int count = rewardData[selectedIndex * 2 + 1];
        rewardData[selectedIndex * 2] = rewardData[0];
        rewardData[selectedIndex * 2 + 1] = rewardData[1];
        rewardData[0] = tempID;
        rewardData[1] = count;
        
        // 3.3510323 equals eight ItemAngleMargin steps, and each next item is placed one margin
        // further on.
        float itemAngle = 3.3510323f + tableBack.getAngle();
        for (int i = 0; i < ItemCount; i++)
        {
            if (items[i] == null)
                items[i] = new TableRewardItem();
            
            // The third argument is true only for the winning slot.
            items[i].initPlayData(rewardData[i * 2], rewardData[i * 2 + 1], selectedIndex == i ? true : false);
            items[i].updatePostionByAngle(itemAngle);
            itemAngle += ItemAngleMargin;
        }
        
        // Until the wheel moves, the board shows the last slot, index 14.
        currentReward.initPlayData(items[ItemCount - 1].id, items[ItemCount - 1].count, false);
        currentReward.setPosition(currentRewardPosX, currentRewardPosY);
        
        actualReward = items[selectedIndex]; 
        // The text view is created and filled through HandlerActivity.postRunnable rather than
        // directly from this method.
        HandlerActivity.postRunnable(new Runnable()
        {
            
            @Override
            public void run()
            {
                createTextView();
                textView.setText(R.string.turntable_tip);
            }
        });
        
        // Buttons are taken off the board for the new round; setButtonForEnd is the hook that runs
        // when the spin ends.
        rewardBoardBack.removeChild(functionButton);
        rewardBoardBack.removeChild(quitButton);
        
        if (highRewardEffect != null)
        {
            highRewardEffect.delete();
            highRewardEffect = null;
        }
        
        showSharedButton = false;
        
        // The prize is staged in fakeResourceUI here so toEndState can fly it from the board.
        this.fakeResourceUI.showFake(actualReward.id, actualReward.count);
    }
    
    public void toTurnState(int power)
    {
        tableState = TurnTableState.turning;
        // fingerUI exists only after toPrepareState, so that call must come first.
        fingerUI.stopAction();
        float angle = actualReward.angle;
        // The target is the table rotation that brings the winner to -PI, wrapped by
        // MathUtils.constrainPi before a direction is chosen.
        angle = -MathUtils.PI - angle;// aim to PI
        float angleDistance = MathUtils.constrainPi(angle);
        if (power < 0) // reverse
        {
            if (angleDistance > 0)
                angleDistance -= MathUtils.TwoPI;
        }
        else
        {
            if (angleDistance < 0)
                angleDistance += MathUtils.TwoPI;
        }
        // Each unit of power adds one full turn in the chosen direction, while a power of 0 gives
        // less than one turn.
        angleDistance += MathUtils.TwoPI * power;

        // Under uniform deceleration the distance is a·t²/2, so t = sqrt(2·|d|/a). Example: power
        // 3 with a wrapped distance of 1.0 gives d ≈ 19.85 rad, t ≈ 3.56 s, acceleration -PI and a
        // starting speed of about 11.17 rad/s, which reaches zero exactly at t.
        turningTime = (float) Math.sqrt(2 * Math.abs(angleDistance) / AngleAcceleration);
        currentAcceSpeed = (angleDistance < 0 ? AngleAcceleration : -AngleAcceleration);
        angleSpeed = -currentAcceSpeed * turningTime;
    }
    
    public void toEndState()
    {
        // Repeated calls are ignored, so end effects and sounds happen once per round.
        if (tableState.equals(TurnTableState.end)) 
            return;
        tableState = TurnTableState.end;
        setButtonForEnd();
        
        GlobalType rewardType = GlobalType.get(actualReward.id);
        // The fly animation and reward sound happen only when GlobalType.get returns a type for
        // the prize id.
        if (rewardType != null)
        {
            fakeResourceUI.fly(currentRewardPosX, currentRewardPosY, 0.3f);
            EventManager.instance.postEvent(new SoundEffectEvent(R.raw.reward));
        }
        
        if (ItemConfigs.instance.isHighReward(actualReward.id, actualReward.count))
        {
            EventManager.instance.postEvent(new UICommandEvent(){
                
                @Override
                public void run()
                {
                    // The effect starts 0.5 s later, so the table may already be disposed by then.
                    if (!isDisposed())
                    {
                        highRewardEffect = new TopToButtomParticleSystem();
                        highRewardEffect.reset();
                        EventManager.instance.postEvent(new SoundEffectEvent(R.raw.levelup));
                    }
                }
            }, 0.5f);
        }
        showSharedButton = true;
    }
    
    protected abstract void setButtonForEnd();
    
    public abstract void toWaitState();
    
    public void removeTextView()
    {
        if (textView != null)
        {
            HandlerActivity.postRunnable(new Runnable()
            {
                
                @Override
                public void run()
                {
                    GameManager.instance.removeView(textView);
                    textView = null;
                }
            });
        }
    }
    
    /**
     * offset is a change in angle, not an absolute angle; the table and every item get the same
     * change, which keeps the items on their slots.
     */
    public void updatePostionByAngle(float offset)
    {
        float angle = tableBack.getAngle() + offset;
        tableBack.setAngle(angle); 
        
        for (int i = 0; i < ItemCount; i++)
            items[i].updatePostionByAngle(offset);
        
        // While spinning freely in the wait state, no selected item is looked up or shown.
        if (!isWaitState())
            showSelecetedItem();
    }
    
    @Override
    public void render(GL10 gl, float dt)
    {
        CityUI.blurScreen(gl);
        
        fakeResourceUI.render(gl, dt);
        
        rewardBoardBack.render(gl, dt);
        if (!isWaitState()) 
            currentReward.render(gl, dt);
        
        // Draw order puts the table under the items and the arrow on top of both.
        tableBack.render(dt);
        for (int i = 0; i < items.length; i++)
            items[i].render(gl, dt);
        tableArrow.render(dt);
        
        if (isPrepareState())
            fingerUI.render(gl, dt);
        
        if (isEndState())
        {
            // The particle effect is advanced from render, and only in the end state.
            if (highRewardEffect != null)
                highRewardEffect.update(dt);
            if (showSharedButton)
                sharedButton.render(gl, dt);
        }
    }
    
    @Override
    public void update(float dt)
    {
        switch (tableState)
        {
        case wait:
            // In the wait state the wheel turns at a constant angleSpeed scaled by the real frame
            // time.
            updatePostionByAngle(angleSpeed * dt);
            break;
        case turning:
            // fixed time step
            updateTurning(0.017f);
            break;
        }
        
        // Every update queues this entity for drawing on the effects layer.
        EffectsLayer.instance.queueRender(this);
    }
    
    private void updateTurning(float dt)
    {
        // This is the standard constant-acceleration step: the angle moved uses the speed at the
        // start of the step plus half the acceleration term.
        float deltaAngle = angleSpeed * dt + 0.5f * currentAcceSpeed * dt * dt;
        angleSpeed += currentAcceSpeed * dt;
        
        turningTime -= dt;
        // The spin stops after the step in which turningTime reaches zero or below; speed is
        // zeroed so later updates do not move the wheel.
        if (turningTime <= 0) 
        {
            toEndState();
            angleSpeed = 0;
        }
        
        updatePostionByAngle(deltaAngle);
    }
    
    private void showSelecetedItem()
    {
        for (int i = 0; i < items.length; i++)
        {
            // Only the first item flagged isSelected is shown on the board.
            if (items[i].isSelected) 
            {
                currentReward.initPlayData(items[i].id, items[i].count, false);
                currentReward.setPosition(currentRewardPosX, currentRewardPosY);
                
                if (focusItem != items[i])
                {
                    focusItem = items[i];
                    EventManager.instance.postEvent(new SoundEffectEvent(R.raw.dial));
                }
                return;
            }
        }
    }
    
    public void singleTap(float x, float y)
    {
        // Taps are handled only in the end and wait states; a hit on quitButton wins over the
        // other buttons.
        if (isEndState() || isWaitState())
        {
            if (quitButton == null || !quitButton.hitTest(x, y))
            {
                if (functionButton != null && functionButton.hitTest(x, y))
                    functionButton.trigger();
                if (showSharedButton && sharedButton.hitTest(x, y))
                    sharedButton.trigger();
            }
            else
                quitButton.trigger();
        }
    }

    public boolean isWaitState()
    {
        return tableState == TurnTableState.wait;
    }

    public boolean isPrepareState()
    {
        return tableState == TurnTableState.prepareing;
    }

    public boolean isTurnState()
    {
        return tableState == TurnTableState.turning;
    }

    public boolean isEndState()
    {
        return tableState == TurnTableState.end;
    }

    public Reward getActualReward()
    {
        // A new Reward is built on each call, and null is returned before any toPrepareState.
        return actualReward != null ? new Reward(actualReward.id, actualReward.count) : null;
    }
    
    public enum TurnTableState
    {
        wait, prepareing, turning, end,
    }

    public void onCancel()
    {
        // Cancelling is ignored while preparing or turning, so the scene is restored only in the
        // wait or end state.
        if (isWaitState() || isEndState())
            GameManager.instance.restoreScene();
    }
}
