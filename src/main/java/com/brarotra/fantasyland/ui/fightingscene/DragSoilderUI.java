/*
 * Shows one soldier type as a draggable bottom-bar button. It draws a board sprite, a looping
 * "stand" Spine skeleton of the soldier and a right-aligned count. A pulsing selection frame
 * appears while a drag is under way. The frame is attached when a drag starts, either by onHitTest
 * from DragWarriorUI.dragHitTest or by beginDrag for a warrior already on the map, and dragEnd
 * stops and removes it. updateWarriorCount keeps the count label attached only while the count is
 * non-zero, and updateUIColor dims every layer together.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.RenderableWarrior;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class DragSoilderUI extends DragWarriorUI
{
    /**
     * Indexed by grid area minus one and clamped to the last entry. A 1x1 unit gets 0.85, a 1x2
     * unit gets index 1 and 0.75, and a 2x2 unit gets index 3, clamped to 2, and 0.7.
     */
    protected static final float[] ModelScales = new float[] { 0.85f, 0.75f, 0.7f };

    protected SpineSkeleton uiSkeleton;
    protected SpineAnimation uiAnimation;

    private NumberUI numberUI;
    private SpriteUI selectedTex;

    public DragSoilderUI(GlobalType heroType, WarriorDragUIManager dragUIManager)
    {
        super(heroType, dragUIManager);
    }

    @Override
    protected void initRenderItem()
    {
        initiate(R.array.altas6_dragUI, WarManager.ButtomUISize, WarManager.ButtomUISize);

        // Runs inside the base constructor, after gridWidth, gridHeight and dragUIManager are set
        // but before dragController exists. The skeleton is built for the warrior's current level.
        uiSkeleton = WarriorSkeletonHelper.createSoliderSkeleton(warriorType, true, dragUIManager.getWarriorLevel(warriorType));
        int scaleIndex = gridWidth * gridHeight - 1;
        if (scaleIndex >= ModelScales.length)
            scaleIndex = ModelScales.length - 1;
        uiSkeleton.setScale(ModelScales[scaleIndex]);
        // The "stand" animation is set to loop, reset and started once here. render only advances
        // it.
        uiAnimation = uiSkeleton.createAnimation("stand");
        uiAnimation.setLoop(true);
        uiAnimation.reset(true);
        uiAnimation.play();

        numberUI = new NumberUI();
        // Font metrics scale with the button size. For a size of 100 this gives width 22, height
        // 30 and margin 16, because 16.5 is truncated.
        final int fontWidth = (int) (WarManager.ButtomUISize * 0.225f);
        final int fontHeight = (int) (WarManager.ButtomUISize * 0.3f);
        final int fontMargin = (int) (fontWidth * 0.75f);
        RightAlignedNumberText numberText = new RightAlignedNumberText(3);
        numberText.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
        numberUI.setTexture(numberText);
        // Places the count half a board width from the button's origin.
        numberUI.setPosition(getWidth() / 2f, 0);
        addChild(numberUI);

        selectedTex = new SpriteUI();
        // The frame is 10% larger than the board and scales 1.0→1.2→1.0 in two 0.4 s steps. Its
        // repeat count is -1, and it runs until dragEnd stops it.
        selectedTex.initiate(R.array.altas6_dragui_selected, getWidth() * 1.1f, getHeight() * 1.1f);
        RepeatAction action = new RepeatAction();
        MultipleScaleAction scale = new MultipleScaleAction();
        scale.initiate(new float[] { 1.0f, 1.2f, 1.0f }, new float[] { 0.4f, 0.4f });
        action.setAction(scale);
        action.setRepeatCount(-1);
        selectedTex.setAction(action);
    }

    @Override
    protected void onHitTest()
    {
        // Resets the frame to opaque white before re-attaching it and restarting its pulse.
        selectedTex.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        addChild(selectedTex);
        selectedTex.startAction();
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // Draw order is board, then the selection frame (only while dragging), then the skeleton,
        // then the count.
        sprite.render(elapsedTime);
        if (isDragging())
            selectedTex.render(gl, elapsedTime);

        uiAnimation.update(elapsedTime);
        // The skeleton's feet sit at 36% of the board height above its position, and its shadow is
        // suppressed inside the button.
        uiSkeleton.setPosition(actualX, actualY + 0.36f * getHeight());
        updateUIColor();
        uiSkeleton.showShadow(false);
        uiSkeleton.render(gl, elapsedTime);
        Sprite2D.flush(true);

        // Zero or the unset value -1 hides the count.
        if (warriorCount > 0)
            numberUI.render(gl, elapsedTime);
    }

    @Override
    public void beginDrag(float screenX, float screenY, RenderableWarrior warrior)
    {
        // Dragging a warrior that is already on the map also shows the frame, because that path
        // skips onHitTest.
        super.beginDrag(screenX, screenY, warrior);

        selectedTex.setColor(1.0f, 1.0f, 1.0f, 1.0f);
        addChild(selectedTex);
        selectedTex.startAction();
    }

    @Override
    public boolean dragEnd()
    {
        // The controller decides the result. This override only tears down the frame before
        // returning it unchanged.
        boolean result = super.dragEnd();
        selectedTex.stopAction();
        removeChild(selectedTex);

        return result;
    }

    @Override
    public void updateWarriorCount(int count)
    {
        // The label is updated before being detached, so re-attaching it later shows the right
        // number. super stores the count that drives dimming.
        numberUI.setNumber(count);
        if (count == 0)
            removeChild(numberUI);
        else
            addChild(numberUI);
        super.updateWarriorCount(count);
    }

    @Override
    public void updateUIColor()
    {
        // Same dimming rule as the hero button. The count label is dimmed along with the model.
        final float boardColor = (isUserAble && warriorCount > 0) ? 1.0f : DisableBoardColor;
        final float avatarColor = (isUserAble && warriorCount > 0) ? 1.0f : DisableColor;
        setColor(boardColor, boardColor, boardColor, 1.0f);
        uiSkeleton.setColor(avatarColor, avatarColor, avatarColor, 1.0f);
        numberUI.setColor(avatarColor, avatarColor, avatarColor, 1.0f);
    }
}
