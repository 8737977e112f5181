/*
 * Uses the alliance bar with only chat, report and home buttons plus a left-hand button that opens
 * a dialog. The layout, host, statistic and help buttons are never created, so the null checks in
 * the inherited refresh logic skip them.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;

public class AllianceMonsterButtons extends AllianceButtons
{
    public AllianceMonsterButtons(float rate)
    {
        super(rate);
    }

    @Override
    protected void createButtons()
    {
        float scale = getPixelRate();
        createChatButton(scale, R.array.altas12_alliwar_chat);
        createResultButton(scale, R.array.altas12_alliwar_report);
        createHomeButton(scale);

        createTipsButton(scale);
    }

    private void createTipsButton(float scale)
    {
        // The button returned by addLeftButton is not stored, so the inherited getTipsButton still
        // returns null. Its dialog gets false under "mo".
        addLeftButton(scale, R.array.altas12_lady, new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                HandlerActivity.putExtra("mo", false);
                HandlerActivity.postShowDialog(431);
                buttonGroup.fadeIn();
            }
        });
    }
}
