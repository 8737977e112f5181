/*
 * Gem grid, six items per row, for inlaying gems. Any non-empty gem can be acted on, including
 * gems at max level. The move animation to the target runs only while the gem view is in its
 * take-on state.
 */
package com.brarotra.fantasyland.gem.edit;

import com.brarotra.fantasyland.gem.GemInlayUIView;
import com.brarotra.fantasyland.gem.combine.GemSynthesisUIGroup;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;

public class GemInlayUIGroup extends GemSynthesisUIGroup
{
    private GemInlayUIView gemUIView;

    public GemInlayUIGroup(GemInlayUIView gemView)
    {
        super(HeroItemHelper.HeroViewType.Gem, 6);
        this.gemUIView = gemView;
    }

    @Override
    protected void selectedOneToAction(MyItemUI itemUI)
    {
        // Outside the take-on state, a tap only makes the item active, with no animation and no
        // view callback.
        if (gemUIView.isTakeOnGemState())
            super.selectedOneToAction(itemUI);
        else
            setActiveUI(itemUI);
    }

    @Override
    protected boolean isItemActionAble(MyItemUI itemUI)
    {
        // The max-level check used in synthesis is dropped here, so a full-level gem can still be
        // inlaid.
        return itemUI != null && !itemUI.isEmpty();
    }
}
