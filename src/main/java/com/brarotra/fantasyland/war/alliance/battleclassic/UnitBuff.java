/*
 * Draws animated dash marks beside a unit to show whether it carries good or bad buffs.
 * updateBuffs tallies the list into two counts, and render reads them every frame: it draws
 * nothing when both are zero, and otherwise puts green dashes left of the node and red ones right
 * of it. The dashes use scrolling texture coordinates and additive blending, and the blend mode is
 * switched back afterwards.
 */
package com.brarotra.fantasyland.war.alliance.battleclassic;

import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.Sprite3D;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

class UnitBuff extends AbstractUI
{
    private final float dashSegmentCount = 4;
    private Sprite2D symbol;

    private float thick;
    private float length;
    private float offset;

    private int goodBuffCount;
    private int badBuffCount;

    private float textCoordsOffset;

    public UnitBuff()
    {
        super();

        symbol = new Sprite2D();
        symbol.setTexId(R.drawable.dash);
        symbol.setAngle((float) Math.PI * 0.5f);

        // Sizes follow display height: at 1000 pixels thick is 12, length 60 and offset 84, so a
        // good dash centers at actualX - 84 + 18 = actualX - 66.
        this.thick = UIUtility.getDisplayHeight(0.012f);
        this.length = thick * 5;
        symbol.setSize(length, thick);

        this.offset = thick * 7;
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

        Sprite2D.flush(true);

        // Scrolls at 2 units per second and wraps by 4, keeping the start within one cycle of the
        // four dash repeats sampled below.
        textCoordsOffset +=  elapsed * 2;
        if (textCoordsOffset > dashSegmentCount)
            textCoordsOffset -= dashSegmentCount;
        symbol.setTexCoords(textCoordsOffset, 0, textCoordsOffset + dashSegmentCount, 1);

        // Additive blending makes the dashes glow; the usual pair is restored at the end, so no
        // return may be added between here and there.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
        
        float y = getActualY() - length;
        if (goodBuffCount > 0)
        {
            symbol.setColor(0, 1, 0);
            float leftCenterX = getActualX() - offset;
            for (int i = 0; i < goodBuffCount; ++i)
            {
                symbol.setPosition(leftCenterX + thick * 1.5f, y);
                symbol.render(elapsed);
            }
        }

        if (badBuffCount > 0)
        {
            float rightCenterX = getActualX() + offset;
            symbol.setColor(1, 0, 0);
            for (int i = 0; i < badBuffCount; ++i)
            {
                symbol.setPosition(rightCenterX - thick * 1.5f, y);
                symbol.render(elapsed);
            }
        }

        Sprite3D.flush(false);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }
}
