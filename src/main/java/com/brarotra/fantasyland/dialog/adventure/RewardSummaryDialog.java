/*
 * Shows the total rewards of one adventure level. onStart takes the level id from the extras and
 * titles the dialog from that level's config. It then looks up the main hero's type and, in
 * double-hero mode, the hero type of city 1, and fetches rewards for those types. Gem rewards are
 * shown by name only, and the message line is chosen from the mode and whether a gem was found.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class RewardSummaryDialog extends CloseButtonDialog {

    private RewardItemLayout rewardsLayout;

    public RewardSummaryDialog(HandlerActivity context) {
        super(context, R.layout.adventure_reward_summary);

        // Item counts are hidden and each row holds a single slot, so rewards stack vertically.
        rewardsLayout = (RewardItemLayout) findViewById(R.id.rewards);
        rewardsLayout.hideCount(true);
        rewardsLayout.setMaxRowSlots(1);

        setContentWidthRate(0.7f);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Falls back to level 0 when the "level" extra is missing.
        int adid = HandlerActivity.getAndRemoveIntExtra("level", 0);

        int gemId = -1;
        AdventureLevelConfig.LevelConfig config = AdventureLevelConfig.instance.getMainLevelConfigByID(adid);
        if (config != null) {
            // The title string is found by name, e.g. a titleId of 12 looks up "adventure_12";
            // with no config, the title is left unchanged.
            int id = ResourceManager.instance.getStringResourceIdByName("adventure_" + config.titleId);
            showTitle(ResourceManager.instance.getString(id));
        }

        AdventureData.AdventureMode mode = AdventureLevelConfig.instance.getLevelMode(adid);
        boolean doubleHero = false;
        if (mode != AdventureData.AdventureMode.SingleHero)
            doubleHero = true;

        int mainType = DataManager.instance.getArmyData().getHeroType().getId();
        // Stays -1 in single-hero mode or when city 1 has no data.
        int sideType = -1;
        if (doubleHero) {
            CityData data = DataManager.instance.getCityData(1);
            if (data != null)
                sideType = data.getArmyData().getHeroType().getId();
        }

        Reward[] rewards = AdventureLevelConfig.instance.getRewardsByHeroType(adid, mainType, sideType);
        if (rewards != null) {
            // gems are listed without a count
            for (Reward reward : rewards)
                if (GlobalType.isGem(reward.id)) {
                    gemId = reward.id;
                    // The count is zeroed on this call's own Reward objects (getRewardsByHeroType
                    // makes them anew). Only the last gem found names the gem in the message.
                    reward.count = 0;
                }
        }

        rewardsLayout.showName(true);
        rewardsLayout.show(rewards);

        TextView title = (TextView) findViewById(R.id.message);
        // The double-hero message takes priority, so a gem is named only in single-hero mode, with
        // its name wrapped in dark green HTML.
        if (doubleHero)
            title.setText(UIUtility.getString(R.string.adventure_dh_totalrewards));
        else if (gemId == -1)
            title.setText(UIUtility.getString(R.string.adventure_totalrewards));
        else
            title.setText(UIUtility.fromHtml(UIUtility.getString(R.string.adventure_totalrewards_gem,
                    MyUIUtility.wrapDarkGreenColor(ItemConfigs.instance.getName(gemId)))));
    }
}
