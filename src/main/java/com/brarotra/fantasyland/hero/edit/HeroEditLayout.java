/*
 * Hero edit screen built around six toggle tabs. Each tab click stores currentTab, posts a
 * ShowHeroViewEvent derived from it, and updates the fix-all button. The Info and Medal tabs then
 * swap a lazily created view into hostPanel, while the other four tabs hide hostPanel. showTab
 * drives the same listeners through performClick, so tabs picked in code and tabs tapped by the
 * user follow one path. The title bar also gets a screenshot-share button, and a fix-all button
 * runs a server-backed repair dialog.
 */
package com.brarotra.fantasyland.hero.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.game.SocialUtility;
import com.brarotra.fantasyland.hero.HeroItemHelper.HeroViewType;
import com.brarotra.fantasyland.hero.ability.HeroAbilityView;
import com.brarotra.fantasyland.hero.medal.HeroMedalView;
import com.brarotra.fantasyland.items.buildings.Altar;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.controls.StoreMojoBar;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.FixHeroItemDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;

import org.json.JSONObject;

public class HeroEditLayout extends BasicLayoutView
{
    /**
     * Tabs of this screen, in the same order they are added to the tab layout. PropTap is the prop
     * tab's constant.
     */
    public static enum Tab
    {
        InfoTab,
        MedalTab,
        EquipTab,
        SkillTab,
        PropTap,
        PatchTab;

        /**
         * Converts a tab into the view type carried by ShowHeroViewEvent. Info and Medal both map
         * to None, so they still post an event. Each of the six constants yields a non-null value,
         * and a null tab throws at the switch.
         */
        public static HeroViewType toHeroViewType(Tab tab)
        {
            HeroViewType heroViewType = null;
            switch (tab)
            {
            case InfoTab:
            case MedalTab:
                heroViewType = HeroViewType.None;
                break;
            case EquipTab:
                heroViewType = HeroViewType.EquipDeco;
                break;
            case SkillTab:
                heroViewType = HeroViewType.Skill;
                break;
            case PropTap:
                heroViewType = HeroViewType.Prop;
                break;
            case PatchTab:
                heroViewType = HeroViewType.Patch;
                break;
            }

            return heroViewType;
        }
    }

    public HeroEditLayout(Context context)
    {
        super(context);
    }

    public HeroEditLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * Holds the Info or Medal content view. It is hidden whenever another tab is selected.
     */
    private LinearLayout hostPanel;

    private StoreMojoBar mojoBar;

    public MyToggleTab getEquipTab() {
        return equipButton;
    }

    public MyToggleTab getPropTab() {
        return propButton;
    }

    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);

        // Views from the inflated layout are looked up only after this call.
        initiateLayout(R.layout.heroedit_view, R.string.hero_edit);
        hostPanel = (LinearLayout) findViewById(R.id.contentHost);
        mojoBar = (StoreMojoBar) findViewById(R.id.mojo_bar);

        infoButton = (MyToggleTab) findViewById(R.id.heroinfo_button);
        infoButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // currentTab must be set first, because postShowHeroViewEvent and
                // refreshScreenButton both read it.
                currentTab = Tab.InfoTab;
                postShowHeroViewEvent();
                refreshScreenButton();
                // The panel is cleared before adding. A view that is already attached to a parent
                // cannot be added again, so re-selecting this tab would otherwise fail.
                hostPanel.removeAllViews();
                // Created once and reused on later clicks, so its UI data is initialised only one
                // time.
                if (heroAbView == null)
                {
                    heroAbView = new HeroAbilityView(getContext());
                    heroAbView.initUIData();
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    heroAbView.setLayoutParams(param);
                }
                hostPanel.addView(heroAbView);
                hostPanel.setVisibility(View.VISIBLE);
            }
        });

        medalButton = (MyToggleTab) findViewById(R.id.heromedal_button);
        // The medal tab's icon is chosen from the army's hero type at the time this layout is
        // initiated.
        medalButton.setIconResource(HeroRanksUtility.getMedalTabResID(DataManager.instance.getArmyData().getHeroType()));
        medalButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentTab = Tab.MedalTab;
                postShowHeroViewEvent();
                refreshScreenButton();
                hostPanel.removeAllViews();
                if (medalView == null)
                {
                    medalView = new HeroMedalView(getContext());
                    medalView.initUIData();
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    medalView.setLayoutParams(param);
                }
                hostPanel.addView(medalView);
                // The medal animation restarts every time the tab is shown, not just when the view
                // is first created.
                medalView.startAnimation();
                hostPanel.setVisibility(View.VISIBLE);
            }
        });

        equipButton = (MyToggleTab) findViewById(R.id.heroequip_button);
        equipButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentTab = Tab.EquipTab;
                postShowHeroViewEvent();
                refreshScreenButton();
                // This tab puts nothing into hostPanel. The change of content comes from the
                // ShowHeroViewEvent posted above.
                hostPanel.setVisibility(View.GONE);
            }
        });

        skillButton = (MyToggleTab) findViewById(R.id.heroskill_button);
        skillButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentTab = Tab.SkillTab;
                postShowHeroViewEvent();
                refreshScreenButton();
                hostPanel.setVisibility(View.GONE);
            }
        });

        propButton = (MyToggleTab) findViewById(R.id.prop_button);
        propButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentTab = Tab.PropTap;
                postShowHeroViewEvent();
                refreshScreenButton();
                hostPanel.setVisibility(View.GONE);
            }
        });

        patchButton = (MyToggleTab) findViewById(R.id.patch_button);
        patchButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                currentTab = Tab.PatchTab;
                postShowHeroViewEvent();
                refreshScreenButton();
                hostPanel.setVisibility(View.GONE);
            }
        });

        // The screenshot button is added as an image on the left side of the title bar.
        screenshotButton = inflateLeftTitleImageView(R.drawable.screenshot);
        screenshotButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays hidden from the tap until the queued UI command has called
                // shareGLScreenshot. The runnable posted afterwards then makes it visible again.
                screenshotButton.setVisibility(View.GONE);
                EventManager.instance.postEvent(new UICommandEvent() {
                    @Override
                    public void run() {
                        SocialUtility.shareGLScreenshot();
                        HandlerActivity.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                screenshotButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });

        fixAllButton = findViewById(R.id.item0);
        fixAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The coupon balance is captured before the dialog opens so the success callback
                // can detect spending. For example, 50 before and 40 after posts SpendMojo, while
                // 50 and 50 posts only Refresh.
                final int mojoNum = DataManager.instance.getMojoCoupon();
                FixHeroItemDialog.showFixAllDialog(new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject response) {
                        MyUIUtility.showToast(R.string.hero_equip_fixall, true);
                        // After a successful repair, the fix-all button's visibility is
                        // recomputed, and Refresh is posted so other views can update.
                        refreshScreenButton();
                        EventManager.instance.postEvent(EventType.Refresh);
                        if (DataManager.instance.getMojoCoupon() != mojoNum) {
                            EventManager.instance.postEvent(EventType.SpendMojo);
                        }
                    }
                });
            }
        });

        // The medal tab's flag is false until the player level reaches
        // ParamsConfig.hero_medal_unlockl. Every other tab passes true. layout() runs once all six
        // tabs are added.
        MyToggleTab.AutoLayout mTabLayout = new MyToggleTab.AutoLayout();
        mTabLayout.addTab(infoButton, true);
        mTabLayout.addTab(medalButton, DataManager.instance.getLevel() >= ParamsConfig.hero_medal_unlockl);
        mTabLayout.addTab(equipButton, true);
        mTabLayout.addTab(skillButton, true);
        mTabLayout.addTab(propButton, true);
        mTabLayout.addTab(patchButton, true);
        mTabLayout.layout();
    }

    private MyToggleTab infoButton;
    private MyToggleTab medalButton;
    private MyToggleTab equipButton;
    private MyToggleTab skillButton;
    private MyToggleTab propButton;
    private MyToggleTab patchButton;
    private ImageView screenshotButton;
    private View fixAllButton;

    /**
     * Selects a tab by simulating a click, so the same listener runs. That listener sets
     * currentTab, posts the event, updates the button and swaps the panel.
     */
    public void showTab(Tab tab)
    {
        switch (tab)
        {
        case InfoTab:
            infoButton.performClick();
            break;
        case MedalTab:
            medalButton.performClick();
            break;
        case EquipTab:
            equipButton.performClick();
            break;
        case SkillTab:
            skillButton.performClick();
            break;
        case PropTap:
            propButton.performClick();
            break;
        case PatchTab:
            patchButton.performClick();
            break;
        }
    }

    /**
     * The fix-all button is shown only on the Equip or Skill tab, and only while the current
     * city's altar status is not Normal. On every other tab it is hidden.
     */
    private void refreshScreenButton()
    {
        if (currentTab == Tab.EquipTab || currentTab == Tab.SkillTab)
        {
            Altar.Status altarStatus = Altar.getCurrentAltarStatus(DataManager.instance.getCurrentCityData());
            if (altarStatus == Altar.Status.Normal)
                fixAllButton.setVisibility(View.GONE);
            else
                fixAllButton.setVisibility(View.VISIBLE);
        }
        else
        {
            fixAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Exposes a refresh of the coupon bar so callers outside this view can update the displayed
     * balance.
     */
    public void refreshMojoBar()
    {
        mojoBar.refresh();
    }

    private HeroAbilityView heroAbView;
    private HeroMedalView medalView;
    /**
     * Null until the first tab is selected. Every listener sets it before anything reads it.
     */
    private Tab currentTab;

    /**
     * Builds the event from currentTab. For the six tabs the view type is never null, so an event
     * is posted on every tab change.
     */
    private void postShowHeroViewEvent()
    {
        HeroViewType viewType = Tab.toHeroViewType(currentTab);
        if (viewType != null)
            EventManager.instance.postEvent(new ShowHeroViewEvent(viewType));
    }
}
