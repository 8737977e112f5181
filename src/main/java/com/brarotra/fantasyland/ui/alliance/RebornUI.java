/*
 * Shows two reborn countdowns, one for each reborn slot of the alliance battle data, stacked under
 * a header image. begin builds both timers but adds neither to the parent; refresh reads the
 * battle data and adds a timer with its time left, or finishes and removes it when its slot has no
 * data. begin must run before refresh, which uses the parent and timers it stores.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.RebornData;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.UIUtility;

class RebornUI {
    private AllianceUI parentUI;

    private Second2DUI reborn0UI;
    private Second2DUI reborn1UI;

    public void begin(AllianceUI parentUI, float top) {
        this.parentUI = parentUI;

        AltasFont font = CityUI.smallFont;
        float fontHeight = UIUtility.getDisplayHeight(0.032f);
        float fontWidth = font.getWidthHeightRate() * fontHeight;

        // The header image is four character widths wide, and both timers use '>' when
        // initialised.
        float rebornWidth = fontWidth * 4;
        reborn0UI = new Second2DUI();
        reborn0UI.initiate(font.getTextBuilder(), fontWidth, fontHeight, fontWidth, '>');
        reborn0UI.setColor(1, 0.847058823f, 0, 1);
        reborn0UI.initiateHeaderByWidth(R.array.altas12_unit1, rebornWidth);
        reborn0UI.setHeaderLeftTop(0, top);

        reborn1UI = new Second2DUI();
        reborn1UI.initiate(font.getTextBuilder(), fontWidth, fontHeight, fontWidth, '>');
        reborn1UI.setColor(1, 0.541176470f, 0, 1);
        reborn1UI.initiateHeaderByWidth(R.array.altas12_unit0, rebornWidth);
        // The second timer's header goes directly under the first one's, at the same left edge.
        reborn1UI.setHeaderLeftTop(reborn0UI.getHeaderLeft(), reborn0UI.getHeaderBottom());
    }

    public void finish() {
        // The timers are finished but kept, so a later refresh works on the same objects.
        if (reborn0UI != null) {
            reborn0UI.finish();
        }

        if (reborn1UI != null) {
            reborn1UI.finish();
        }
    }

    public void refresh() {
        AlliBattleData battleData = AlliBattleManager.instance.getBattleData();
        // Without battle data both timers keep their current state.
        if (battleData != null) {
            updateRebornUI(battleData.getReborn(0), reborn0UI);
            updateRebornUI(battleData.getReborn(1), reborn1UI);
        }
    }

    private void updateRebornUI(RebornData rebornData, Second2DUI timerUI) {
        if (rebornData == null) {
            timerUI.finish();
            parentUI.removeChild(timerUI);
        } else {
            // The remaining time is cut to whole units before the timer starts, and the timer is
            // added to the parent on every refresh that finds data.
            timerUI.start((int) rebornData.getTimeLeft());
            parentUI.addChild(timerUI);
        }
    }
}
