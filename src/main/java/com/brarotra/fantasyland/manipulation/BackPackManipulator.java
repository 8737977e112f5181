/*
 * Shows the alliance prop backpack as a paged item grid and routes input to it. A ShowHeroView
 * event of type Prop builds or refreshes that grid and makes it the active group. Taps, touches
 * and drawing are forwarded to the active group. Cancel restores the previous scene.
 */
package com.brarotra.fantasyland.manipulation;

import com.brarotra.fantasyland.backpack.AlliancePropUIGroup;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage.PageButtonPosition;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;

import javax.microedition.khronos.opengles.GL10;

public class BackPackManipulator extends TwoDRenderManipulator {
    private MyItemUIGroupWithPage allianceGroupPage;
    private MyItemUIGroupWithPage activeGroup;
    /**
     * Starts as None, so taps are ignored until the prop view has been shown once.
     */
    private HeroViewType viewType = HeroViewType.None;

    /**
     * Only these three event types reach handleEventInternal.
     */
    public BackPackManipulator() {
        addEventType(EventType.Cancel);
        addEventType(EventType.SingleTap);
        addEventType(EventType.ShowHeroView);
    }

    @Override
    public void handleEventInternal(AbstractEvent e) {
        switch (e.getType()) {
            case Cancel:
                GameManager.instance.restoreScene();
                break;
            case SingleTap:
                // Both checks are needed: viewType can stay Prop after activeGroup has been
                // cleared.
                if (viewType == HeroViewType.Prop) {
                    if (activeGroup != null) {
                        TapEvent te = (TapEvent) e;
                        activeGroup.onSingleHitTest(te.getX(), te.getY());
                    }
                }
                break;
            case ShowHeroView:
                ShowHeroViewEvent viewEvent = (ShowHeroViewEvent) e;
                switch (viewEvent.getViewType()) {
                    case Prop:
                        showAlliancePropView();
                        // Returning here has the same effect as breaking out of the outer switch.
                        return;
                    default:
                        // Any other view type clears activeGroup, which stops rendering and
                        // forwarding, but viewType keeps its old value.
                        activeGroup = null;
                        return;
                }
        }
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        // The base scene is drawn first, so the group paints on top of it.
        super.render(gl, elapsedTime);
        if (viewType == null || activeGroup == null)
            return;
        activeGroup.render(gl, elapsedTime);
    }

    @Override
    public void touchDown(float x, float y, long timeStamp) {
        // Touches are dropped while the trade dialog is showing.
        if (HeroItemTradeControl.DialogShowing)
            return;
        if (activeGroup != null)
            activeGroup.touchDown(x, y);
    }

    private void showAlliancePropView() {
        // The group is built once and reused, so later calls only refresh its contents.
        if (allianceGroupPage == null) {
            AlliancePropUIGroup propUIGroup = new AlliancePropUIGroup();
            // Width subtracts the left margin twice, which leaves equal margins on both sides.
            float left = WarManager.screenWidth * MarginEdgeRate;
            float top = SystemUIHeight + WarManager.screenHeight * MarginTopEdgeRate + SystemTabsHeight + TabTopMargin;
            float w = WarManager.screenWidth - left * 2;
            // Height is the GroupHeightRate share of the screen minus the system bars, the tabs,
            // the bottom text and the tab margin.
            float h = WarManager.screenHeight * GroupHeightRate - SystemUIHeight - SystemTabsHeight - SystemBottomTextHeight - TabTopMargin;

            // Each page holds three rows, so if getCountPerLine returns 4, a page holds 12 items.
            propUIGroup.initiate(left, top, GroupMargin, GroupMargin / 2, w, h, propUIGroup.getCountPerLine() * 3);

            allianceGroupPage = new MyItemUIGroupWithPage(PageButtonPosition.BottomLeft);
            // The pager is offset by GroupMargin horizontally and by half of it vertically, the
            // same spacing given to propUIGroup.
            allianceGroupPage.initiate(left + GroupMargin, top + GroupMargin / 2,
                    FontHeight, MyItemUI.UISize, 0,
                    propUIGroup);
        } else
            allianceGroupPage.refresh();
        activeGroup = allianceGroupPage;
        viewType = HeroViewType.Prop;
    }
}
