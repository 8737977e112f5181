/*
 * Hero-selection screen view: it inflates its own layout and title, hides the back button, and
 * fills a text panel with details for whichever hero type it is given.
 */
package com.brarotra.fantasyland.hero.choose;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.WarriorTextManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class HeroChooseLayout extends BasicLayoutView
{
    public HeroChooseLayout(Context context)
    {
        super(context);
    }

    public HeroChooseLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);

        // The hero text view is looked up only after this call, so that it is found in the layout
        // passed here.
        initiateLayout(R.layout.herochoose_view, R.string.hero_choosetitle);

        getBackButton().setVisibility(View.GONE);
        heroInfo = (TextView) findViewById(R.id.hero_text);
    }

    private TextView heroInfo;

    /**
     * With a hero type, joins the configured item description with that hero's ability text and
     * renders the result as HTML. With null, it shows a fixed string resource instead. Either way
     * the panel is then made visible.
     */
    public void showHeroInfo(GlobalType heroType)
    {
        if (heroType != null)
        {
            String info = ItemConfigs.instance.getItemConfig(heroType).getDescription();
            heroInfo.setText(UIUtility.fromHtml(info + WarriorTextManager.instance.getHeroNakeAbilityInfo(heroType)));
        }
        else
        {
            heroInfo.setText(R.string.hero_choosed);
        }
        heroInfo.setVisibility(View.VISIBLE);
    }
}
