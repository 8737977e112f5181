/*
 * Shows one hero as a draggable button in the bottom battle bar, drawn as an animated hero avatar
 * skeleton rather than a soldier model. Drag and hit-test handling comes from DragWarriorUI.
 * initRenderItem builds the skeleton while the base constructor runs, and render repositions and
 * recolours it every frame. When setCallbackFindHero is called, the same button instead opens a
 * find-hero dialog and shows a pulsing search icon. From then on isNoHero reports true.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.hero.HeroPlaceInfoData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.HeroAvatarSkeleton;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.QuickEquipSkillPanel;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class DragHeroUI extends DragWarriorUI
{
    private SpriteUI findHeroUI;
    private HeroAvatarSkeleton avatarSkeleton;

    public DragHeroUI(GlobalType heroType, WarriorDragUIManager dragUIManager)
    {
        super(heroType, dragUIManager);
    }

    @Override
    protected void initRenderItem()
    {
        // The hero board is 1.2 times the bottom button size, larger than the soldier buttons.
        setSize(WarManager.ButtomUISize * 1.2f, WarManager.ButtomUISize * 1.2f);
        avatarSkeleton = new HeroAvatarSkeleton(warriorType);
        avatarSkeleton.showNormal();
        // The mark bone is only shown when the quick-equip panel can show. setCallbackFindHero
        // turns it off again.
        if (QuickEquipSkillPanel.isAbleToShow())
            activeMarkBone(true);
    }

    /**
     * Hero buttons have no selection highlight, so a successful dragHitTest only starts the drag.
     */
    @Override
    protected void onHitTest()
    {

    }

    @Override
    public void updateUIColor()
    {
        // Full brightness needs the hero to be usable and warriorCount above zero. Because
        // warriorCount starts at -1, the board renders at 0.8 and the avatar at 0.6 until
        // updateWarriorCount sets a positive count.
        final float boardColor = (isUserAble && warriorCount > 0) ? 1.0f : DisableBoardColor;
        final float avatarColor = (isUserAble && warriorCount > 0) ? 1.0f : DisableColor;
        setColor(boardColor, boardColor, boardColor, 1.0f);
        avatarSkeleton.setColor(avatarColor, avatarColor, avatarColor, 1.0f);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        avatarSkeleton.updateAnimation(elapsedTime);
        // The avatar's anchor sits half the button height above its actual position.
        avatarSkeleton.setPosition(actualX, actualY + height / 2);
        updateUIColor();
        avatarSkeleton.render(gl, elapsedTime);
        // Flushes the Sprite2D batch after the skeleton, before the search icon is drawn over it.
        Sprite2D.flush(true);
        if (findHeroUI != null)
            findHeroUI.render(gl, elapsedTime);
    }

    /**
     * Adds the button to the button group. A click posts the find-hero dialog through
     * HandlerActivity and fades the group in. The search icon pulses 0.9→1.1→0.9 in two 0.5 s
     * segments.
     */
    public void setCallbackFindHero(final ButtonGroup buttonGroup)
    {
        buttonGroup.addChild(this);
        setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                HandlerActivity.postRunnable(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        HeroPlaceInfoData.showFindHeroDialog(getWarriorType());
                    }
                });
                buttonGroup.fadeIn();
            }
        });

        findHeroUI = new SpriteUI();
        findHeroUI.initiate(R.array.altas6_searchhero, WarManager.ButtomUISize, WarManager.ButtomUISize);
        MyUIUtility.bindScaleActionToUI(findHeroUI, new float[]
        { 0.9f, 1.1f, 0.9f }, new float[]
        { 0.5f, 0.5f });
        findHeroUI.startAction();
        addChild(findHeroUI);

        activeMarkBone(false);
    }

    public void activeMarkBone(boolean active)
    {
        avatarSkeleton.activeMark(active);
    }

    /**
     * Only setCallbackFindHero creates findHeroUI, so this is true exactly for heroes switched to
     * find-hero mode.
     */
    public boolean isNoHero()
    {
        return findHeroUI != null;
    }
}
