/*
 * Animates a reward icon flying from a start point to a target along a randomly bent quadratic
 * Bezier curve, trailing a textured line, then shows a floating count that grows, fades and
 * drifts. flyEffect maps the reward kind to head and tail textures, takes an instance from a small
 * static pool and calls startFly, which resets the per-flight state and computes the curve's
 * control point. Each render call advances the curve, eases the head toward it, extends the trail
 * and queues the inner renderable into EffectsLayer. Once the fade has run out and the number's
 * action has stopped, the instance finishes its line and returns itself to the pool.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.ArrayVectorUtils;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.MoveAction;
import com.brarotra.framework.ui.actions.ParallelAction;
import com.brarotra.framework.ui.actions.ScaleAction;
import com.brarotra.framework.ui.actions.SequentialAction;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.Line;
import com.brarotra.ndk.graphics.SequentialSprite;

import java.util.LinkedList;

import javax.microedition.khronos.opengles.GL10;

public class DropItemLine extends AbstractRenderable
{
    private static final float fadingtTotolTime = 1f;
    private static final float coinSize = GraphicsManager.viewportHeight(0.08f);
    /**
     * Scratch vector shared by every instance; startFly uses it only within a single call.
     */
    private static final Vector2 vector = new Vector2();
    private static LinkedList<DropItemLine> linesPool = new LinkedList<DropItemLine>();
    private static int fontWidth = GraphicsManager.viewportHeight(0.03f);
    private static int fontHeight = (int) (fontWidth / CityUI.smallFont.getWidthHeightRate());
    private static int fontMargin = fontWidth;
    /**
     * recycleLine keeps at most this many idle instances and drops the rest.
     */
    private static int maxPool = 8;

    private float bezierT;
    private float x, y;
    private float startX, startY;
    private float targetX, targetY;
    private float controlX, controlY;
    /**
     * catachRate grows from 0 and marks when the head has caught up with the curve point; fading
     * collects fractional trail points to drop, handed to the line in whole numbers.
     */
    private float catachRate;
    private float fading;

    /**
     * Queued once per frame; the count is drawn only after the head has caught up, and only for a
     * positive count.
     */
    private Renderable render = new AbstractRenderable()
    {
        @Override
        public void render(GL10 gl, float elapsedTime)
        {
            line.render();
            head.render(elapsedTime);
            if (catachRate >= 1f && number > 0)
                numberUI.render(gl, elapsedTime);
        }
    };
    private float fadingTime = fadingtTotolTime;

    /**
     * Any other reward type leaves headRes at 0, so no effect is started.
     */
    public static void flyEffect(GlobalType rewardType, int count, float startX, float startY, float targetX, float targetY)
    {
        int headRes = 0;
        int tailRes = 0;
        switch (rewardType)
        {
        case gold:
            headRes = R.array.altas2_seq6_coin;
            tailRes = R.array.altas2_gold_tail;
            break;
        case crystal:
            headRes = R.array.altas2_seq6_crystal_head;
            tailRes = R.array.altas2_crystal_tail;
            break;
        case mojo:
            headRes = R.array.altas2_seq4_mojo_head;
            tailRes = R.array.altas2_mojo_tail;
            break;
        case stone:
            headRes = R.array.altas2_seq4_stone;
            tailRes = R.array.altas2_stone_tail;
            break;
        default:
            break;
        }

        if (headRes != 0)
            flyEffect(startX, startY, count, targetX, targetY, headRes, tailRes);
    }

    public static void flyEffect(float startX, float startY, int count, float targetX, float targetY, int headResId, int tailResId)
    {
        DropItemLine line = allocateLine();
        line.startFly(startX, startY, count, targetX, targetY, headResId, tailResId);
    }

    /**
     * The scale runs from 1 to 1.5 over 1.5 s, then the colour goes from 1 to 0.2 over 0.6 s, so
     * the sequence lasts 2.1 s, alongside a 1.5 s move from one font height above the target to
     * one below, shifted two font widths right.
     */
    private static Action createAction(float headTargetX, float headTargetY)
    {
        float actionTime = 1f;
        ScaleAction scaleAction = new ScaleAction();
        scaleAction.setScale(1f, 1.5f);
        scaleAction.setWholeActionTime(actionTime * 1.5f);

        ColorAction colorAction = new ColorAction();
        colorAction.setColor(1f, 0.2f);
        colorAction.setWholeActionTime(0.6f * actionTime);

        MoveAction moveAction = new MoveAction();
        moveAction.setStart(fontWidth * 2 + headTargetX, fontHeight + headTargetY);
        moveAction.setEnd(fontWidth * 2 + headTargetX, headTargetY - fontHeight);
        moveAction.setWholeActionTime(actionTime * 1.5f);

        SequentialAction sa = new SequentialAction();
        sa.add(scaleAction);
        sa.add(colorAction);

        ParallelAction pa = new ParallelAction();
        pa.add(sa);
        pa.add(moveAction);

        return pa;
    }

    private Line line;
    private NumberUI numberUI = new NumberUI();
    private SequentialSprite head;
    private int number = 0;

    public DropItemLine()
    {
        line = new Line();
        float halfThick = GraphicsManager.viewportHeight(0.03f);
        line.initiate(32, R.array.altas2_gold_tail, 0.8f * halfThick, halfThick);

        head = new SequentialSprite();
        head.setTexId(R.array.altas2_seq6_coin);
        head.setWidthConstrainProportion(coinSize);
        head.setChangeTime(0.06f);
        head.setLoop(true);
        head.setStop(false);

        LeftAlignedNumberText numberText = new LeftAlignedNumberText(8);
        numberText.initiate(CityUI.smallFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
        numberText.getParser().setSymbolPositive(';');
        numberUI.setTexture(numberText);

        setPriority(PRIORITY.HIGH_X);
    }

    public void startFly(float x, float y, int count, float targetX, float targetY, int headResId, int tailResId)
    {
        head.setTexId(headResId);
        line.setTextureResId(tailResId);
        head.setAlpha(1f);
        line.setAlpha(1f);

        bezierT = 0f;
        fadingTime = fadingtTotolTime;
        catachRate = 0f;
        fading = 0f;
        this.targetX = targetX;
        this.targetY = targetY;
        // The head starts at the launch point, which is also the curve's first control point.
        this.x = startX = x;
        this.y = startY = y;

        line.addPoint(startX, startY, false, 0);

        // The control point is the midpoint plus 0.6 of the start-to-target vector turned 90°
        // either way: start (0,0) and target (100,0) give (0,±100), so the control point is
        // (50,60) or (50,-60).
        vector.set(targetX, targetY);
        vector.substract(startX, startY);
        // Bend the curve to a random side of the straight path
        if (MathUtils.randomBoolean())
            vector.RotateVector(MathUtils.PIOver2);
        else
            vector.RotateVector(-MathUtils.PIOver2);

        controlX = (startX + targetX) * 0.5f + 0.6f * vector.X;
        controlY = (startY + targetY) * 0.5f + 0.6f * vector.Y;

        // Negative coordinates are clamped to zero, so in the example above (50,-60) becomes
        // (50,0) and the path runs straight.
        if (controlX < 0)
            controlX = 0;
        if (controlY < 0)
            controlY = 0;

        number = count;
        if (number > 0)
        {
            numberUI.getTexture().setNumber(number);
            numberUI.setAction(createAction(targetX, targetY));
        }
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // bezierT rises by 1.5 per second, so the curve point reaches the target after about 0.67
        // s and stays there.
        bezierT += 1.5f * elapsedTime;
        float bezierX = targetX;
        float bezierY = targetY;
        if (bezierT < 1)
        {
            bezierX = ArrayVectorUtils.bezierCurve2(startX, controlX, targetX, bezierT);
            bezierY = ArrayVectorUtils.bezierCurve2(startY, controlY, targetY, bezierT);
        }

        // catachRate rises by 2 per second, so the share of the remaining gap closed each frame
        // grows; at 0.1 s per frame the first step covers 20 %, and the head locks on after about
        // 0.5 s.
        if (catachRate < 1f)
        {
            catachRate += 2f * elapsedTime;
            x += catachRate * (bezierX - x);
            y += catachRate * (bezierY - y);
            fading += 4f * elapsedTime;

            // The count's animation starts on the frame the head catches up.
            if (catachRate >= 1f)
                numberUI.startAction();
        }
        else
        {
            // Once locked on, the one-second fade counts down, the head sits exactly on the curve
            // point and trail points are dropped twice as fast.
            fadingTime -= elapsedTime;
            x = bezierX;
            y = bezierY;
            fading += 8f * elapsedTime;
        }

        // Once the fade has run out, recycling waits for the count's action to stop; until then
        // the head and trail keep their last alpha.
        if (fadingTime < 0)
        {
            if (numberUI.getAction() == null || numberUI.getAction().isStopped())
            {
                line.finishLine();
                recycleLine(this);
                return;
            }
        }
        else
        {
            head.setPosition(x, y);
            // Only the whole part of fading is passed on: at 2.7, two points are dropped and 0.7
            // carries over to the next frame.
            int fadingCount = (int) fading;
            fading -= fadingCount;
            line.addPoint(x, y, false, fadingCount);

            // Alpha falls linearly from 1 to 0 as fadingTime runs down over the fade.
            float alpha = fadingTime * (1f / fadingtTotolTime);
            line.setAlpha(alpha);
            head.setColor(alpha);
        }

        EffectsLayer.instance.queueRender(render);
    }

    // Object Pool Part
    public static synchronized void preAllocateLines(int count)
    {
        // Replaces any pooled instances with count fresh ones.
        clearLines();
        for (int i = 0; i < count; ++i)
            linesPool.add(new DropItemLine());
    }

    public static synchronized void clearLines()
    {
        linesPool.clear();
    }

    public static synchronized DropItemLine allocateLine()
    {
        // An empty pool yields a new instance, so the pool size never limits how many flights run
        // at once.
        DropItemLine line = linesPool.poll();
        if (line == null)
            line = new DropItemLine();
        line.setVisible(true);
        return line;
    }

    public static synchronized void recycleLine(DropItemLine line)
    {
        if (line != null)
        {
            line.setVisible(false);
            // The contains check keeps an instance from being pooled twice; once maxPool is
            // reached, recycled instances are simply dropped.
            if (!linesPool.contains(line) && linesPool.size() < maxPool)
                linesPool.add(line);
        }
    }
}
