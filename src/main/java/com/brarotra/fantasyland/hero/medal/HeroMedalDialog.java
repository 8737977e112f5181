/*
 * Dialog showing the hero's current medal level and its abilities and, below the maximum level,
 * the next level's abilities, required rank and resource cost, plus an upgrade button. prepare()
 * takes the "success" callback from the activity extras and calls refreshUI, which reloads hero
 * type and medal level from DataManager before filling the views. The upgrade button asks for
 * confirmation and then sends the upgrade request. On success it posts HeroDataChangeEvent, runs
 * the callback and calls refreshUI again. heroType and medalLevel are shared state that refreshUI
 * writes and initUpgradeCost reads.
 */
package com.brarotra.fantasyland.hero.medal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.configs.war.misc.MedalMisc;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.Map;

import org.json.JSONObject;

public class HeroMedalDialog extends CloseButtonDialog
{
    /**
     * Field initializers run after super(...) returns, so these lookups find views in the
     * hero_medal_dialog layout that the base constructor was given.
     */
    private TextView name_text = (TextView)findViewById(R.id.name_text);
    private ImageView medal_icon = (ImageView) findViewById(R.id.medal_icon);
    private TextView leftAbility = (TextView) findViewById(R.id.item2);
    private TextView rightAbility = (TextView) findViewById(R.id.item3);

    private TextView heroLevel = (TextView) findViewById(R.id.name);
    private PriceLayout upgradeCost = (PriceLayout) findViewById(R.id.price_panel);
    private Button upgradeButton = (Button) findViewById(R.id.item1);
    private ImageView arrowIcon = (ImageView) findViewById(R.id.arrow);
    private TextView maxInfo = (TextView) findViewById(R.id.info);

    /**
     * Set only by refreshUI; initUpgradeCost relies on it having run first.
     */
    private GlobalType heroType;
    private int medalLevel;
    /**
     * May be null when no "success" extra was supplied; the success path then only posts the event
     * and refreshes.
     */
    private Runnable medalChangedCallback;

    public HeroMedalDialog(final HandlerActivity context)
    {
        super(context, R.layout.hero_medal_dialog);
        upgradeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DialogUtils.postConfirmDialog(R.string.upgrade_hero_medal,  new Runnable()
                {
                    @Override
                    public void run() {
                        MyAsyncHttpRequest.upgradeHeroMedal(HandlerActivity.currentActivity(), DataManager.instance.getUserKey(),
                                new MyAsyncHttpRequest.Callback()
                                {
                                    @Override
                                    public void onSuccessResponse(JSONObject response)
                                    {
                                        // The response body is not read; refreshUI re-reads hero
                                        // type and medal level from DataManager instead.
                                        EventManager.instance.postEvent(new HeroDataChangeEvent());
                                        if (medalChangedCallback != null)
                                            medalChangedCallback.run();
                                        refreshUI();
                                    }
                                }).progressStart();
                    }
                });
            }
        });

        setContentWidthRate(0.75f);
    }

    public void prepare()
    {
        // The extra must be a Runnable stored under "success"; any other type fails this cast.
        medalChangedCallback = (Runnable) HandlerActivity.getAndRemoveExtra("success");
        refreshUI();
    }

    private void refreshUI()
    {
        heroType = DataManager.instance.getArmyData().getHeroType();
        medalLevel = DataManager.instance.getArmyData().getHeroMedalLevel();

        medal_icon.setImageResource(HeroRanksUtility.getMedalResID(heroType));

        // The level shown is medalLevel + 1, so a stored level of 0 is displayed as level 1.
        name_text.setText(UIUtility.fromHtml(UIUtility.getString(HeroRanksUtility.getMedalName(heroType)) + MyUIUtility.wrapDarkBrownColor(UIUtility.getString(R.string.level_short, Integer.toString(medalLevel + 1)))));

        // Set Ability
        setHeroAbility(leftAbility, BattleConfigManager.instance.getMedalAbility(heroType.getId(), medalLevel));

        // Reset upgrades
        if (medalLevel >= BattleConfigManager.instance.getMedalMaxLevel())
        {
            // At or above the maximum, for example medalLevel 5 with a maximum of 5, there is no
            // next level. The next-level column and arrow are hidden, the button is disabled and
            // the max info is shown.
            rightAbility.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            upgradeButton.setEnabled(false);

            maxInfo.setVisibility(View.VISIBLE);
            findViewById(R.id.contentHost).setVisibility(View.GONE);
        }
        else
        {
            arrowIcon.setVisibility(View.VISIBLE);
            rightAbility.setVisibility(View.VISIBLE);
            upgradeButton.setEnabled(true);

            maxInfo.setVisibility(View.GONE);
            findViewById(R.id.contentHost).setVisibility(View.VISIBLE);

            // Called only in this branch because it looks up the config for medalLevel + 1, which
            // exists only below the maximum.
            initUpgradeCost();
        }
    }

    private void setHeroAbility(TextView view, Ability[] medalAbilies)
    {
        // A null ability array leaves the view's previous text unchanged rather than clearing it.
        if (medalAbilies == null || view == null)
            return;

        StringBuilder strBuilder = new StringBuilder();
        for (Ability ab : medalAbilies)
        {
            // Each ability is followed by a line break, including the last one.
            HeroItemConfig.getAbilityInfo(strBuilder, ab, true);
            strBuilder.append("<br/>");
        }
        view.setText(UIUtility.fromHtml(strBuilder.toString()));
    }

    private void initUpgradeCost()
    {
        boolean enableUpgrade = true;
        // The cost and rank requirement come from the next level's config, not the current one.
        MedalMisc medalConfig = ItemMiscConfigManager.instance.getMedalConfig(heroType.getId(), medalLevel + 1);

        boolean isRankEnough = false;
        // The requirement is met when the hero level is equal to or above the required rank; for
        // example, level 3 meets rank 3.
        if (DataManager.instance.getArmyData().getHeroLevel() >= medalConfig.getRank())
            isRankEnough = true;

        // Set hero rank
        String rankName = HeroRanksUtility.getRankName(medalConfig.getRank());

        setHeroAbility(rightAbility, BattleConfigManager.instance.getMedalAbility(heroType.getId(), medalLevel + 1));

        if (isRankEnough)
            rankName = MyUIUtility.wrapColor(rankName, R.color.text_green);
        else
        {
            // A rank that is too low disables the upgrade whatever the resources are.
            rankName = MyUIUtility.wrapColor(rankName, R.color.text_brown2);
            enableUpgrade = false;
        }
        heroLevel.setText(UIUtility.fromHtml(UIUtility.getString(R.string.user_herotitle) + ":" + rankName));

        // Set resources
        Map<Integer, Integer> materials = medalConfig.getMaterials();
        // A flat array of id/amount pairs with stone first; for example, two materials give length
        // 6: stone id, stone amount, id1, n1, id2, n2.
        int[] cost = new int[(materials.size() + 1) * 2];
        cost[0] = GlobalType.stone.getId();
        cost[1] = medalConfig.getStone();
        int index = 2;
        for (Map.Entry<Integer, Integer> entry : materials.entrySet())
        {
            cost[index++] = entry.getKey();
            cost[index++] = entry.getValue();
        }

        upgradeCost.show(cost);
        // Resources are checked only when the rank is met, so the button is enabled only when both
        // conditions hold.
        if (enableUpgrade)
            enableUpgrade = upgradeCost.isEnoughResource();
        upgradeButton.setEnabled(enableUpgrade);
    }
}
