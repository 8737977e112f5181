/*
 * Builds the store screen from a row of tabs: four hero item tabs (equip, skill, decoration, prop)
 * and three grid tabs (mojo, promotion, points) that share one bottom list panel. initiate adds
 * every tab through MyToggleTab.AutoLayout, passing whether payment config, promotion packages or
 * points payment exist, and then lays them out. Each tab click posts a ShowHeroViewEvent. Item
 * tabs hide the bottom panel, while grid tabs put a fresh adapter into the single ListView and
 * show the panel. showTab works by performing a click on the chosen button, so it runs the same
 * listener as a user tap.
 */
package com.brarotra.fantasyland.store.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.ShowHeroViewEvent;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.payments.PaymentPointsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

public class StoreLayout extends BasicLayoutView
{
    /**
     * Tab ids used by showTab and toHeroViewType; FirstTab behaves as EquipTab in both.
     */
    public enum Tab
    {
        FirstTab,
        EquipTab,
        SkillTab,
        DecorTab,
        PropTab,
        MojoTab,
        PromotionTab,
        PointsTab;
        
        /**
         * MojoTab, PromotionTab and PointsTab fall to the default and map to None, so the grid
         * tabs post an event with type None.
         */
        public static HeroItemHelper.HeroViewType toHeroViewType(Tab tab)
        {
            switch (tab)
            {
                case EquipTab:
                case FirstTab:
                    return HeroItemHelper.HeroViewType.Equip;
                case SkillTab:
                    return HeroItemHelper.HeroViewType.Skill;
                case DecorTab:
                    return HeroItemHelper.HeroViewType.Decoration;
                case PropTab:
                    return HeroItemHelper.HeroViewType.Prop;
                default:
                    return HeroItemHelper.HeroViewType.None;
            }
        }
    }

    private MyToggleTab equipButton;
    private MyToggleTab skillButton;
    private MyToggleTab decorationButton;
    private MyToggleTab propButton;
    
    private MyToggleTab mojoButton;
    
    /**
     * The bottom panel holding mojoList; the three grid tabs show it and the four item tabs hide
     * it.
     */
    private View mojoPanel;
    private StoreMojoBar mojoBar;
    /**
     * One list reused by all three grid tabs; each show method replaces its adapter.
     */
    private ListView mojoList;

    private MyToggleTab promoButton;
    private MyToggleTab pointButton;
	
    public StoreLayout(Context context)
    {
        super(context);
    }

    public StoreLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);

        // Must run before the findViewById calls below, which look up views from this layout.
        initiateLayout(R.layout.store_view, R.string.store);

        mojoPanel = findViewById(R.id.bottom_panel);
        mojoBar = (StoreMojoBar)findViewById(R.id.mojo_bar);
        // Tapping the mojo bar opens the mojo tab through showTab, exactly as tapping the mojo
        // button would.
        mojoBar.setClickable(true);
        mojoBar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showTab(Tab.MojoTab);
            }
        });
        mojoList = (ListView)findViewById(R.id.list);

        MyToggleTab.AutoLayout tabLayout = new MyToggleTab.AutoLayout();
        mojoButton = tabLayout.addTab(this, R.id.mojo_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // hasPaymentConfig is checked again at click time; without config the tap
                // redirects to the equip tab and posts no mojo event.
                if (PaymentManager.instance.hasPaymentConfig())
                {
                    postShowHeroViewEvent(Tab.MojoTab);
                    showMojoView();
                }
                else
                    showTab(Tab.EquipTab);

            }
        }, PaymentManager.instance.hasPaymentConfig());

        equipButton = tabLayout.addTab(this, R.id.equip_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postShowHeroViewEvent(Tab.EquipTab);
                // Each item tab hides the bottom panel that a grid tab may have left visible.
                mojoPanel.setVisibility(View.GONE);
            }
        }, true);

        decorationButton = tabLayout.addTab(this, R.id.decoration_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postShowHeroViewEvent(Tab.DecorTab);
                mojoPanel.setVisibility(View.GONE);
            }
        }, true);

        skillButton = tabLayout.addTab(this, R.id.skill_button, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                postShowHeroViewEvent(Tab.SkillTab);
                mojoPanel.setVisibility(View.GONE);
            }
        }, true);

        propButton = tabLayout.addTab(this, R.id.prop_button, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    postShowHeroViewEvent(Tab.PropTab);
                    mojoPanel.setVisibility(View.GONE);
                }
            }, true);

        promoButton = tabLayout.addTab(this, R.id.promo_button, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    postShowHeroViewEvent(Tab.PromotionTab);
                    showPromotionView();
                }
            }, DataManager.instance.hasPromotionPackages());

        // Read once, both to pass to addTab and to decide the button label.
        boolean supportPoint = PaymentPointsManager.instance.supportPointsPayment();
        pointButton = tabLayout.addTab(this, R.id.mojo_pt_button, new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    postShowHeroViewEvent(Tab.PointsTab);
                    showMojoPointsView();
                }
            }, supportPoint);
        // The points button's label is replaced with the payment name only when points payment is
        // supported.
        if (supportPoint)
            pointButton.setText(PaymentPointsManager.instance.getPaymentName());

        // Called after all addTab calls, so every tab is added before layout.
        tabLayout.layout();
    }

    public MyToggleTab getEquipTab()
    {
        return equipButton;
    }

    public MyToggleTab getSpellTab()
    {
        return skillButton;
    }

    public MyToggleTab getDecorationTab()
    {
        return decorationButton;
    }

    public MyToggleTab getPropTab()
    {
        return propButton;
    }

    private void showMojoPointsView()
    {
        // A new adapter on every visit, with its data set before it is attached to the list.
        MojoPointAdapter adapter = new MojoPointAdapter(getContext());
        adapter.setData(PaymentPointsManager.instance.getMojoPack().packs);
        mojoList.setAdapter(adapter);

        mojoPanel.setVisibility(View.VISIBLE);
    }

    private void showMojoView()
    {
        // A null help target key makes MojoAdapter request payment options with false.
        MojoAdapter adapter = new MojoAdapter(getContext(), null);
        adapter.setData(PaymentManager.instance.getMojoPack().packs);
        mojoList.setAdapter(adapter);

        mojoPanel.setVisibility(View.VISIBLE);
    }

    private void showPromotionView()
    {
        PromotionPackageAdapter adapter = new PromotionPackageAdapter(getContext());
        adapter.setData(DataManager.instance.getPromotionPackages());
        mojoList.setAdapter(adapter);
        
        mojoPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Each case clicks the tab's button, so the same listener runs as for a tap. MojoTab still
     * falls back to equip inside its listener when there is no payment config. PromotionTab falls
     * back to equip when there are no packages. PointsTab reaches the default and does nothing.
     */
    public void showTab(Tab tab)
    {
        switch (tab)
        {
            case FirstTab:
            case EquipTab:
                equipButton.performClick();
                break;
            case SkillTab:
                skillButton.performClick();
                break;
            case DecorTab:
                decorationButton.performClick();
                break;
            case PropTab:
                propButton.performClick();
                break;
            case MojoTab:
                mojoButton.performClick();
                break;
            case PromotionTab:
                if (DataManager.instance.hasPromotionPackages())
                    promoButton.performClick();
                else
                    equipButton.performClick();
                break;
            default:
                break;
        }
    }

    public void refreshMojoBar()
    {
        mojoBar.refresh();
    }

    // Update Hero View related UI
    private void postShowHeroViewEvent(Tab tab)
    {
        // Grid tabs map to None here and still reach postEvent with that type.
        HeroItemHelper.HeroViewType type = Tab.toHeroViewType(tab);
        if (type != null) {
            EventManager.instance.postEvent(new ShowHeroViewEvent(type));
        }
    }
}
