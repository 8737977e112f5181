/*
 * Base for tip steps that draw an animated arrow or finger image pointing at a target. Subclasses
 * compute the target through updatePosition and the setTargetPosition overloads. After a
 * countdown, start or update creates the image through TipsManager, and each update then moves the
 * image's top-left margins to the target. finish removes the image and zeroes the target. The
 * direction and finger mode choose the image and its animation.
 */
package com.brarotra.fantasyland.tips;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.UIUtility;

public abstract class ArrowStep implements Step
{
    /**
     * Fixed image height for both arrow and finger, taken from the display height with factor 0.12
     * once at class load.
     */
    public static final int arrowHeight = UIUtility.getDisplayHeight(0.12f);

    public enum Direction
    {
        TopDown,
        DownTop,
        RightLeft,
        LeftRight,
    }
    
    private float centerTargetX;
    private float centerTargetY;
    protected int targetX;
    protected int targetY;
    
    /**
     * Countdown in milliseconds before the image is first shown. finish does not reset it, so once
     * it has run out, later starts create the image immediately.
     */
    private long delatedTimeLeft = 500;
    /**
     * The image currently added through TipsManager, or null when none is shown.
     */
    protected ImageView currentTipView;

    protected int subStepIndex;
    private boolean isWorking;
    protected Direction direction = Direction.TopDown;
    private boolean isFingerMode;
    
    @Override
    public void start()
    {
        isWorking = true;
        subStepIndex = 0;

        // The image is created here only when the delay has already elapsed; otherwise update
        // counts it down.
        if (currentTipView == null)
        {
            if (delatedTimeLeft <= 0)
                createTipView();
        }
    }

    @Override
    public void update(long deltaTime)
    {
        // Does nothing before start or after finish.
        if (!isWorking)
            return;
        
        if (currentTipView != null)
        {
            // Moves the existing image to the latest target by rewriting its margins. The cast
            // holds for images built here, which are added with RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentTipView.getLayoutParams();
            layoutParams.leftMargin = targetX;
            layoutParams.topMargin = targetY;
            currentTipView.requestLayout();
        }
        else
        {
            // With 500 ms left and 16 ms frames, the image appears on the 32nd update. If the
            // target is still (0, 0) then, no image is built, and each later update tries again.
            delatedTimeLeft -= deltaTime;
            if (delatedTimeLeft <= 0)
            {
                createTipView();
            }
        }
    }

    @Override
    public void finish()
    {
        if (currentTipView != null)
        {
            TipsManager.instance.removeView(currentTipView);
            currentTipView = null;
        }

        // A (0, 0) target counts as unset in createArrow and createFinger, so the image is not
        // built at the old position before a subclass sets a new target.
        targetX = 0;
        targetY = 0;
        isWorking = false;
        subStepIndex = 0;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean needRestart()
    {
        return false;
    }

    public float getCenterTargetX()
    {
        return centerTargetX;
    }
    
    public float getCenterTargetY()
    {
        return centerTargetY;
    }
    
    public void setTargetPosition(float x, float y)
    {
        this.targetX = (int) x;
        this.targetY = (int) y;
    }

    /**
     * Records the center, truncated to whole pixels, and offsets the target from it. For example,
     * center (100, 200) with delta (0, -50) gives target (100, 150).
     */
    public void setTargetPosition(float centerX, float centerY, float deltaX, float deltaY)
    {
        this.centerTargetX = (int) centerX;
        this.centerTargetY = (int) centerY;

        float x = centerX + deltaX;
        float y = centerY + deltaY;
        setTargetPosition(x, y);
    }
        
    /**
     * Takes the center from the AbstractUI's actual coordinates. The target is the edge the arrow
     * comes from, chosen by direction: top for TopDown, bottom for DownTop, right for RightLeft,
     * left for LeftRight.
     */
    public void setTargetPosition(AbstractUI view)
    {
        if (view == null)
            return;

        centerTargetX = view.getActualX();
        centerTargetY = view.getActualY();
        
        switch (direction)
        {
        case TopDown:
            setTargetPosition(centerTargetX, view.getActualTop());
            break;
        case DownTop:
            setTargetPosition(centerTargetX, view.getActualBottom());
            break;
        case RightLeft:
            setTargetPosition(view.getActualRight(), centerTargetY);
            break;
        case LeftRight:
            setTargetPosition(view.getActualLeft(), centerTargetY);
            break;
        }
    }

    public void setTargetPosition(View view)
    {
        if (view == null)
            return;

        // Uses on-screen coordinates, and half sizes use integer division. A view at (40, 100)
        // sized 80 by 60 has center (80, 130). TopDown then targets (80, 100), DownTop (80, 160),
        // RightLeft (120, 130) and LeftRight (40, 130).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        centerTargetX = location[0] + view.getWidth() / 2;
        centerTargetY = location[1] + view.getHeight() / 2;
        
        int bottomPosition = location[1] + view.getHeight();
        int rightPosition = location[0] + view.getWidth();
        
        switch (direction)
        {
        case TopDown:
            setTargetPosition(centerTargetX, location[1]);
            break;
        case DownTop:
            setTargetPosition(centerTargetX, bottomPosition);
            break;
        case RightLeft:
            setTargetPosition(rightPosition, centerTargetY);
            break;
        case LeftRight:
            setTargetPosition(location[0], centerTargetY);
            break;
        }
    }

    /**
     * Subclasses refresh the target here and return true when one was found.
     */
    public abstract boolean updatePosition();
    
    /**
     * Overrides the remaining delay, in milliseconds, before the image is created.
     */
    public void setDelatedTime(long delatedTime)
    {
        this.delatedTimeLeft = delatedTime;
    }

    public int getSubStepIndex()
    {
        return subStepIndex;
    }
    
    /**
     * Switching direction restarts an existing image with the matching animation. The image is not
     * moved here.
     */
    protected void changeDirection(Direction direction)
    {
        if (this.direction.equals(direction))
            return;

        this.direction = direction;
        if (currentTipView != null)
        {
            currentTipView.clearAnimation();
            setAnimation(currentTipView, direction);
        }
    }

    /**
     * A mode change rebuilds the image right away, whatever delay remains, swapping arrow for
     * finger or back.
     */
    protected void changeToFingerMode(boolean makeItToTrue)
    {
        if (makeItToTrue == isFingerMode)
            return;
        
        isFingerMode = makeItToTrue;
        createTipView();
    }
    
    /**
     * Removes any previous image before building a new one, so this step keeps at most one image
     * attached.
     */
    private void createTipView()
    {
        if (currentTipView != null)
        {
            TipsManager.instance.removeView(currentTipView);
            currentTipView = null;
        }

        if (isFingerMode)
            createFinger();
        else
            createArrow();
    }

    private void createArrow()
    {
        // No image is built while the target is unset at (0, 0).
        if (targetX == 0 && targetY == 0)
            return;

        Context context = HandlerActivity.currentActivity();
        ImageView arrow = new ImageView(context);

        arrow.setImageResource(R.drawable.hint_arrow);
        arrow.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.leftMargin = targetX;
        relativeLayoutParams.topMargin = targetY;
        relativeLayoutParams.height = arrowHeight; 

        setAnimation(arrow, direction);
        
        TipsManager.instance.addView(arrow, relativeLayoutParams);
        currentTipView = arrow;
    }

    private void createFinger()
    {
        if (targetX == 0 && targetY == 0)
            return;

        Context context = HandlerActivity.currentActivity();
        ImageView finger = new ImageView(context);

        finger.setImageResource(R.drawable.finger);
        finger.setAdjustViewBounds(true);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.leftMargin = targetX;
        relativeLayoutParams.topMargin = targetY;
        relativeLayoutParams.height = arrowHeight; 

        setAnimation(finger, direction);
        
        TipsManager.instance.addView(finger, relativeLayoutParams);
        currentTipView = finger;
    }
    
    /**
     * Each direction has its own animation resource, loaded from the current activity and started
     * on the image.
     */
    private static void setAnimation(ImageView imageView, Direction direction)
    {
        int animId = 0;
        switch (direction)
        {
        case TopDown:
            animId = R.anim.tip_arrow_anim;
            break;
        case DownTop:
            animId = R.anim.tip_arrow_bt_anim;
            break;
        case RightLeft:
            animId = R.anim.tip_arrow_rl_anim;
            break;
        case LeftRight:
            animId = R.anim.tip_arrow_lr_anim;
            break;
        }

        Animation animation = AnimationUtils.loadAnimation(HandlerActivity.currentActivity(), animId);
        imageView.startAnimation(animation);
    }
}
