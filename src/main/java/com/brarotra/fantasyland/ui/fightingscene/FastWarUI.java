/*
 * Cycles a war's playback speed from a ScaleButton: each click advances a speed index, swaps the
 * icon, sends the new multiplier to the WarManager and fades in the shared ButtonGroup. Accounts
 * at or above ParamsConfig.skip_war_level get three speed steps, others two.
 */
package com.brarotra.fantasyland.ui.fightingscene;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class FastWarUI extends ScaleButton
{
    protected static int[] PlayResIDs = {R.array.altas6_replay_play, R.array.altas6_replay_speedup1, R.array.altas6_replay_speedup2};
    private WarManager warManager;

    private ButtonGroup buttonGroup;

    private int fastPlayIndex = 0;

    private final int MaxFastTime = DataManager.instance.getUserAccount().getLevel() >= ParamsConfig.skip_war_level ? 3 : 2;

    public FastWarUI(WarManager warManager, ButtonGroup buttonGroup, float x, float y, float height)
    {
        this.warManager = warManager;
        this.buttonGroup = buttonGroup;
        if (warManager.isWarPreparing())
            initiateByHeight(PlayResIDs[0], height);
        else
            initiateByHeight(PlayResIDs[1], height);

        setPosition(x, y);

        setFunctionCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                onClicked();
                FastWarUI.this.buttonGroup.fadeIn();
            }
        });
    }

    protected void onClicked()
    {
        // With MaxFastTime 3 successive clicks move the index 0→1→2→0, setting speeds 2, 3, 1 and
        // icons PlayResIDs[2], [0], [1]; with MaxFastTime 2 it alternates 1→0, speeds 2 and 1,
        // icons [0] and [1].
        fastPlayIndex = ++fastPlayIndex >= MaxFastTime ? 0 : fastPlayIndex;
        setTexId(PlayResIDs[fastPlayIndex + 1 == MaxFastTime ? 0 : fastPlayIndex + 1]);
        warManager.setFastTime(fastPlayIndex + 1);
    }
}
