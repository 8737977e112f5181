/*
 * Shows a temporary hint strip above the army area: a grid panel with seven arrows bobbing up and
 * down, one per grid column, while the whole panel pulses its alpha. The constructor builds the
 * children and their actions, but nothing moves until startAction is called; it starts the panel's
 * fade and every child's action together. The fade loop and the arrow loops use the same step time
 * and repeat count, so they stay in step. When the fade loop ends, its callback hides the hint.
 * Rendering blurs the screen before drawing the hint.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.ColorAction;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.actions.SequentialAction;

import javax.microedition.khronos.opengles.GL10;

public class DragRepeatHint extends SpriteUI
{

    public DragRepeatHint()
    {
        // The panel is 7 grid cells wide and 1.5 cells tall, which gives one column for each arrow
        // below.
        initiate(R.drawable.war_viewgrid, WarManager.GridSize * 7, WarManager.GridSize * 1.5f);
        // The top is set to ArmyTopPos minus the panel height, so the panel's bottom edge rests on
        // the army area's top edge.
        setLeftTop(WarManager.ArmyLeftPos, WarManager.ArmyTopPos - getHeight());
        setPriority(Renderable.PRIORITY.HIGH_XX);

        SpriteUI interSprite = new SpriteUI();
        interSprite.initiate(R.drawable.war_viewgrid, width * 0.97f, height * 0.97f);
        addChild(interSprite);

        float toAlpha = 0.5f;
        float alphaTime = 0.3f;
        int repeatCount = 5;
        // The arrow offsets run from -3 to +3 grid cells, so i = 0..6 gives seven columns one cell
        // apart, with i = 3 at offset 0.
        float left = -3 * WarManager.GridSize;
        for (int i = 0; i < 7; ++i)
        {
            SpriteUI arrow = new SpriteUI();
            float dx = left + i * WarManager.GridSize;
            float dy = WarManager.GridSize * 0.4f;
            arrow.initiateByHeight(R.array.altas9_icon_arrow, WarManager.GridSize * 0.5f);

            MultipleMoveAction action = new MultipleMoveAction();
            // Three points, (dx,-dy), (dx,dy) and (dx,-dy), with two durations of alphaTime each.
            // One arrow cycle takes 2 × 0.3 = 0.6, the same as one fade-out-and-in cycle of the
            // panel.
            action.initiate(new float[] { dx, -dy, dx, dy, dx, -dy }, new float[] { alphaTime, alphaTime });

            RepeatAction moveAction = new RepeatAction();
            moveAction.initiate(action, repeatCount);
            arrow.setAction(moveAction);
            addChild(arrow);
        }

        ColorAction alphaAction1 = new ColorAction();
        alphaAction1.setColor(1, toAlpha);
        alphaAction1.setWholeActionTime(alphaTime);

        ColorAction alphaAction2 = new ColorAction();
        alphaAction2.setColor(toAlpha, 1);
        alphaAction2.setWholeActionTime(alphaTime);

        SequentialAction alphaAction = new SequentialAction();
        alphaAction.add(alphaAction1);
        alphaAction.add(alphaAction2);

        RepeatAction repeatAction = new RepeatAction();
        repeatAction.initiate(alphaAction, repeatCount);
        // This fires after the fifth fade cycle, which is also when the arrow repeats end, and
        // hides the hint.
        repeatAction.bindCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                DragRepeatHint.this.setVisible(false);
            }
        });

        setAction(repeatAction);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // The screen is blurred before super.render, so the hint and its children are drawn on top
        // of the blur.
        CityUI.blurScreen(gl);
        super.render(gl, elapsedTime);
    }

    @Override
    public void startAction()
    {
        super.startAction();

        // The cast assumes every child is an AbstractUI; the panel's own action starts in
        // super.startAction, and this loop starts each arrow's repeat.
        int count = children.size();
        for (int i = 0; i < count; ++i)
        {
            ((AbstractUI) children.get(i)).startAction();
        }
    }
}
