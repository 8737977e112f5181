/*
 * Plays an opening sequence: a looping camel animation and a tinted bar along the bottom of the GL
 * view, a camera route, and an Android view panel over the bar that shows the description strings
 * one after another and then brings in a start button. begin() sets up the drawn pieces and the
 * camera, then posts a UI command that has the panel built through HandlerActivity and starts the
 * route. render() queues the inner Render on EffectsLayer and advances the route each frame. The
 * panel reads camelWidth, barHeight, descriptions and buttonName from the outer class, so begin()
 * must set those before the panel is built. finish() tears the panel down through HandlerActivity.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.WarriorSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.controls.FadingTextView;
import com.brarotra.fantasyland.game.CameraRouting;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class CityOpenningUI extends CityUI
{
    /**
     * Shown in array order; an empty array leads straight to the start button, and null would
     * throw at descriptions.length in showNext.
     */
    private String[] descriptions;
    private String buttonName;
    private BottomPanel panel;

    private SpineSkeleton camelSkeleton;
    private SpineAnimation camelAnimation;
    private int camelWidth;

    private Sprite2D bottomBar;
    private int barHeight;

    private Runnable callbackOnFinished;
    private CameraRouting cameraRouting;

    /**
     * Created once and queued on EffectsLayer again every frame.
     */
    private Render render = new Render();


    public CityOpenningUI(CameraRouting cameraRouting, String[] descriptions, String buttonName, Runnable callbackOnFinished)
    {
        this.cameraRouting = cameraRouting;
        this.descriptions = descriptions;
        this.buttonName = buttonName;
        this.callbackOnFinished = callbackOnFinished;
    }

    @Override
    public void begin()
    {
        super.begin();
        // Drops userBoard from this UI's children, so the opening shows no user board.
        removeChild(userBoard);

        // The panel uses this same height, so the Android panel lines up with the drawn bar.
        barHeight = UIUtility.dipToPx(50);

        camelSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(WarriorSpineStringData.spine_camel, false, true);
        // Despite its name, this is 30% of the viewport height, used as a horizontal extent. It
        // centers the skeleton at camelWidth/2 and becomes the panel's left margin. With height
        // 720: camelWidth = 216, x = 108, and y = 720 - (int)32.4 = 688.
        camelWidth = GraphicsManager.viewportHeight(0.3f);
        int bottomOffset = GraphicsManager.viewportHeight() - (int)(camelWidth * 0.15f);
        camelSkeleton.setPosition(camelWidth * 0.5f, bottomOffset);

        camelAnimation = camelSkeleton.createDefaultAnimation();
        camelAnimation.setLoop(true);
        camelAnimation.play();

        bottomBar = new Sprite2D();
        bottomBar.setTexId(R.array.altas1_white);
        // Tints the white atlas sprite with the given RGB values, each scaled into 0..1.
        bottomBar.setColor(73f / 255f, 40f / 255f, 37f / 255f);
        bottomBar.setSize(GraphicsManager.viewportWidth(), barHeight);

        // Because the sprite is exactly viewport-wide, x works out to half the width (640 on a
        // 1280-wide view), which centers the bar. barHeight / 2 is integer division, so a 75px bar
        // gives y = height - 37.
        float x = GraphicsManager.viewportWidth() - bottomBar.getWidth() / 2f;
        float y = GraphicsManager.viewportHeight() - barHeight / 2;
        bottomBar.setPosition(x, y);

        // Puts the camera at the route's start before the delayed command calls start().
        cameraRouting.setToInitialPosition();

        // Create the panel and start the camera route after a short delay
        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                // The panel is an Android view and is built through HandlerActivity, while the
                // route starts directly in this command. The route can therefore be running before
                // panel exists, which is why finish() checks panel for null.
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        panel = new BottomPanel(HandlerActivity.currentActivity());
                    }
                });
                cameraRouting.start();
            }
        }, 0.01f);
    }

    @Override
    public void finish()
    {
        super.finish();
        // The null check covers finish() running before the panel was created, and clearing the
        // field makes a second finish() do nothing.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                if (panel != null)
                {
                    panel.finish();
                    panel = null;
                }
            }
        });
    }

    @Override
    public void syncData()
    {
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        super.render(gl, elapsedTime);
        EffectsLayer.instance.queueRender(render);
        // The route is advanced by the frame time every frame, after this frame's render has been
        // queued.
        cameraRouting.update(elapsedTime);
    }

    /**
     * A LinearLayout with the text view filling the width left over and the start button to its
     * right. The whole panel is added to GameManager's view, anchored to the bottom and camelWidth
     * pixels in from the left.
     */
    private class BottomPanel extends LinearLayout
    {
        private FadingTextView textView;
        private Button button;
        private int currentIndex;

        public BottomPanel(Context context)
        {
            super(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIUtility.getDisplayWidth() - camelWidth, barHeight);
            layoutParams.leftMargin = camelWidth;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            GameManager.instance.addView(this, layoutParams);

            // The text view and button must exist before showNext, whose delayed runnables use
            // both.
            initateTextView();
            initateStartButton();
            showNext();
        }

        private void initateTextView()
        {
            textView = new FadingTextView(HandlerActivity.currentActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // A width of 0 with weight 1 makes the text take all the width the button leaves free.
            layoutParams.width = 0;
            layoutParams.weight = 1.0f;
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(textView, layoutParams);
            UIUtility.setTextSizeByDimension(textView, R.dimen.font_x);
            textView.setTextColor(0xffeee2ac);
            textView.setPace(100);
            // Chains the sequence: each time a description finishes, showNext schedules the next
            // one.
            textView.setOnFinished(new Runnable()
            {
                @Override
                public void run()
                {
                    showNext();
                }
            });
        }

        /**
         * The index is checked now but only incremented inside the runnable 1500 ms later. With
         * two descriptions: index 0 shows [0], then index 1 shows [1], then index 2 fails the
         * check and the button comes in after another 1.5 s.
         */
        private void showNext()
        {
            if (currentIndex < descriptions.length)
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        textView.setWholeText(descriptions[currentIndex++]);
                        textView.start();
                    }
                }, 1500);
            }
            else
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        MyUIUtility.translateView(button);
                    }
                }, 1500);
            }
        }

        /**
         * Only detaches the panel from GameManager's view; the button's listener stays set.
         */
        public void finish()
        {
            GameManager.instance.removeView(this);
        }

        private void initateStartButton()
        {
            button = new Button(getContext());
            button.setText(buttonName);
            button.setTextAppearance(getContext(), R.style.TextWhiteXX);
            button.setBackgroundResource(R.drawable.button_orange);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 2, 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(button, layoutParams);
            button.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With a null callback a click does nothing; clicking never calls finish()
                    // itself.
                    if (callbackOnFinished != null)
                        callbackOnFinished.run();
                }
            });
        }
    }

    /**
     * Draws the bar first and then the camel, and advances the camel's animation here, so it moves
     * only while this renderable is queued.
     */
    private class Render extends AbstractRenderable
    {
        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            bottomBar.render(elapsedTime);
            camelAnimation.update(elapsedTime);
            camelSkeleton.render(gl, elapsedTime);
        }
    }
}
