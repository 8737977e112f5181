/*
 * Shows stacked buff-up and buff-down icons beside a unit. updateBuffs counts the good and bad
 * entries, and render draws that many icons in two columns placed relative to the parent node. The
 * parent must be an AbstractUI because render casts it.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

class UnitBuff2 extends AbstractUI
{
    private Sprite2D goodBuffSprite;
    private Sprite2D badBuffSprite;

    private int goodBuffCount;
    private int badBuffCount;
    /**
     * Serves as both the icons' height constraint and the vertical step between stacked icons.
     */
    private float offsetSize = UIUtility.getDisplayHeight(0.018f);

    public UnitBuff2()
    {
        super();

        goodBuffSprite = new Sprite2D();
        goodBuffSprite.setTexId(R.array.altas12_buffup);
        goodBuffSprite.setHeightConstrainProportion(offsetSize);

        badBuffSprite = new Sprite2D();
        badBuffSprite.setTexId(R.array.altas12_buffdown);
        badBuffSprite.setHeightConstrainProportion(offsetSize);
    }

    public void updateBuffs(List<NodeBuffData> list)
    {
        badBuffCount = 0;
        goodBuffCount = 0;
        for (NodeBuffData buffData : list)
        {
            if (buffData.isGood())
                goodBuffCount++;
            else
                badBuffCount++;
        }
    }

    @Override
    public void render(GL10 gl, float elapsed)
    {
        if (goodBuffCount <= 0 && badBuffCount <= 0)
            return;

        AbstractUI parentUI = (AbstractUI) getParent();
        float top = parentUI.getActualTop();
        // This is half the parent's width less half an icon's width. Subtracting it from the
        // node's x puts good icons on one side and adding it puts bad icons on the other, and both
        // sides use the good icon's width.
        float left = parentUI.getWidth() * 0.5f - goodBuffSprite.getWidth() * 0.5f;

        if (goodBuffCount > 0)
        {
            float x = getActualX() - left;
            for (int i = 0; i < goodBuffCount; ++i)
            {
                // Icon i sits (i + 1) steps from the parent's top, so three buffs land at top - s,
                // top - 2s and top - 3s.
                goodBuffSprite.setPosition(x, top - offsetSize * (i + 1));
                goodBuffSprite.render(elapsed);
            }
        }

        if (badBuffCount > 0)
        {
            float x = getActualX() + left;
            for (int i = 0; i < badBuffCount; ++i)
            {
                badBuffSprite.setPosition(x, top - offsetSize * (i + 1));
                badBuffSprite.render(elapsed);
            }
        }
    }
}
