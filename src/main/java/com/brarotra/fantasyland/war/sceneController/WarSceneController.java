/*
 * Abstract base for war scenes: it ties a controller to a WarManager, drives setup in a fixed
 * order and turns touches into unit actions or camera movement. The constructor registers the
 * controller with the WarManager, reads its renderable army and subscribes to the WarEnd, Cancel
 * and Confirm events. begin() runs the subclass hooks in order: the skeleton check, the shared
 * skeleton preload, UI setup, then data setup. Each touch goes first to a subclass hook. If the
 * hook does not claim the drag, the drag pans the camera. finish() removes the info label on the
 * UI thread and releases the skill sounds and the pinch detector.
 */
package com.brarotra.fantasyland.war.sceneController;

import android.annotation.SuppressLint;
import android.view.ScaleGestureDetector;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.SpinePreLoadHelper;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland.war.RenderableArmy;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.UIUtility;

public abstract class WarSceneController extends TwoDManipulator
{
    protected WarManager warManager;
    protected RenderableArmy renderArmy;
    
    protected TextView infoTextView;
    protected String textMsg;

    /**
     * Places a cell on its grid origin: for example gridX 2 maps to 2 * GridSize + ArmyLeftPos on
     * x, and y works the same way from ArmyTopPos.
     */
    public static Vector2 mapGridToWorld(int gridX, int gridY)
    {
        Vector2 screenPos = new Vector2();
        screenPos.set(gridX * WarManager.GridSize + WarManager.ArmyLeftPos, gridY * WarManager.GridSize + WarManager.ArmyTopPos);
        return screenPos;
    }

    /**
     * Converts a screen point through the shared camera, so the result changes with the current
     * pan and zoom; each call returns a new vector.
     */
    public static Vector2 screenToWorld(float x, float y)
    {
        Vector2 screenPos = new Vector2();
        screenPos.set(x, y);
        camera.screenToWorld(screenPos);
        return screenPos;
    }
    
    protected void loadHeroSkillSounds()
    {
        SoundManager.instance.loadSkillSound();
    }

    public WarSceneController(WarManager warManager)
    {
        this.warManager = warManager;
        // Registration comes before reading the renderable army from the same manager.
        this.warManager.setSceneController(this);
        renderArmy = warManager.getRenderableArmy();

        addEventType(EventType.WarEnd);
        addEventType(EventType.Cancel);
        addEventType(EventType.Confirm);
    }
    
    @SuppressLint("NewApi")
    @Override
    public void begin()
    {
        super.begin();

        checkNeedWarriorSkeleton();

        
        try
        {
            // A preload failure is printed and swallowed, so UI and data setup still run.
            SpinePreLoadHelper.loadSkeletonDatas();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // UI setup must come first, because subclass data setup (for example a reset of the
        // prepare UI) uses objects built here.
        initWarUI();
        initWarData();

        // Pinch zoom is attached only if the war is still preparing when the scene begins; onScale
        // checks this again on every event.
        if (warManager.isWarPreparing())
            GameManager.instance.addScaleGesture(scaleListener);

        warManager.trySetBossListener();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The view must be removed on the UI thread. The null check covers a label that was never
        // created or is already gone.
        HandlerActivity.postRunnable(new Runnable() {
            @Override
            public void run() {

                if (infoTextView != null) {
                    GameManager.instance.removeView(infoTextView);
                    infoTextView = null;
                }
            }
        });
        SoundManager.instance.clearSkillSound();
        GameManager.instance.getMainActivity().setScaleGestureDetector(null);
        
    }

    protected abstract void checkNeedWarriorSkeleton();

    protected abstract void initWarData();

    protected abstract void initWarUI();
    
    public abstract void sendResultToServer();
    
    
    @Override
    protected void touchDown(float x, float y, long timeStamp)
    {
        // The down point becomes the start for move deltas, so the first move is measured from
        // here.
        touchDownForWar(x, y);

        previousX = x;
        previousY = y;
    }

    public abstract void touchDownForWar(float x, float y);

    protected float previousX;
    protected float previousY;
    protected boolean isWarTouchFocus;

    @Override
    protected void touchMove(float x, float y, long timeStamp)
    {
        // Ignore moves that don't change the touch position
        if (x != previousX || y != previousY)
        {
            // A true return means the subclass owns this drag, so the camera only edge-scrolls
            // instead of following the finger.
            isWarTouchFocus = touchMoveForWar(x, y);
            if (isWarTouchFocus)
            {
                float deltaX = 0;
                float deltaY = 0;
                // Edge scrolling uses the previous point. With a 1000x600 viewport, margin is 120,
                // marginRight 880 and marginBottom 480, so previousX 50 gives deltaX -70.
                if (previousX < margin)
                    deltaX = previousX - margin;
                else
                    if (previousX > marginRight)
                        deltaX = previousX - marginRight;
                if (previousY < margin)
                    deltaY = previousY - margin;
                else
                    if (previousY > marginBottom)
                        deltaY = previousY - marginBottom;
                if (deltaX != 0 || deltaY != 0)
                    camera.moveCamera(deltaX, deltaY);
            }
            else
                camera.moveCamera(previousX - x, previousY - y);

            previousX = x;
            previousY = y;
        }
    }

    public abstract boolean touchMoveForWar(float x, float y);

    @Override
    protected void touchUp(float x, float y, long timeStamp)
    {
        touchUpForWar(x, y);
        previousX = x;
        previousY = y;
    }

    public abstract void touchUpForWar(float x, float y);

    /**
     * These are computed once, at construction, from the viewport size at that time.
     */
    private final float margin = GraphicsManager.viewportHeight(0.2f);
    private final float marginRight = GraphicsManager.viewportWidth() - margin;
    private final float marginBottom = GraphicsManager.viewportHeight() - margin;

    private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {

        // Pinches whose finger span is at most 20% of the display height do not zoom.
        float spanThreshold = UIUtility.getDisplayHeight(0.2f);

        @Override
        public boolean onScale(ScaleGestureDetector detector)
        {
            if (warManager.isWarPreparing())
            {
                if (detector.getCurrentSpan() > spanThreshold)
                {
                    float scale = detector.getScaleFactor();
                    // The zoom runs under the warManager lock. It is given the reciprocal factor,
                    // so spreading the fingers (factor above 1) passes a value below 1.
                    synchronized (warManager)
                    {
                        camera.zoomScale(1 / scale);
                    }
                }
            }
            return true;
        }
    };




    protected void initTextInfoView()
    {
        // Does nothing when there is no message. Otherwise, on the UI thread, it replaces any
        // existing label with one placed 1.2% of the screen width from the left and 1% of the
        // height from the top, with the text parsed as HTML.
        if(textMsg != null)
        {
            HandlerActivity.postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (infoTextView != null)
                    {
                        GameManager.instance.removeView(infoTextView);
                        infoTextView = null;
                    }
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    infoTextView = GameManager.instance.createNewTextView(params, R.style.TextDarkBrownXXX);
                    int leftMargin = (int) (WarManager.screenWidth * 0.012f);
                    int top = (int) (WarManager.screenHeight * 0.01f);
                    UIUtility.setLeftTopForRLAbsolute(infoTextView, leftMargin, top);
                    infoTextView.setText(UIUtility.fromHtml(textMsg));

                    infoTextView.setBackgroundResource(R.drawable.button_board_transparent);
                }
            });
        }
    }

    public WarManager getWarManager()
    {
        return warManager;
    }
}
