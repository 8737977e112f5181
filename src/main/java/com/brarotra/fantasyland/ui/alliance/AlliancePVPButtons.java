/*
 * Uses the alliance bar with auto-fight, chat, report, home, statistic and help but no layout
 * button, so the inherited layout refresh and trigger code finds it null and does nothing.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland_cn.R;

public class AlliancePVPButtons extends AllianceButtons
{
    public AlliancePVPButtons(float rate)
    {
        super(rate);
    }

    @Override
    protected void createButtons()
    {
        float scale = getPixelRate();
        createHostButton(scale);
        createChatButton(scale, R.array.altas12_alliwar_chat);
        createResultButton(scale, R.array.altas12_alliwar_report);
        createHomeButton(scale);
        createStatisticButton();
        createHelpButton();
    }
}
