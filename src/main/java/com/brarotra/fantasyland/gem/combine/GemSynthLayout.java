/*
 * Builds the gem screen with two toggle tabs, one for synthesis and one for exchange. Clicking a
 * tab sets the title, records the tab in tabIndex and posts that tab's event. The info icon reads
 * tabIndex to choose which tip to show. The back button posts Cancel and then hides itself. Once
 * every tab is added and laid out, the first visible tab is clicked, so its title, index and event
 * are set before the user touches anything.
 */
package com.brarotra.fantasyland.gem.combine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.BasicLayoutView;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

public class GemSynthLayout extends BasicLayoutView
{

    private TextView title;
    /**
     * 0 while the synthesis tab is selected and 1 while the exchange tab is selected; only the tab
     * listeners write it.
     */
    private int tabIndex;

    public GemSynthLayout(Context context)
    {
        super(context);
    }

    public GemSynthLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void initiate(Context context)
    {
        super.initiate(context);
        initiateLayout(R.layout.gemsynth_view, R.string.gem_inlay);
        title = getTitleView();
        inflateLeftTitleImageView(R.drawable.info).setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // For example, after the exchange tab is clicked, tabIndex is 1, so the exchange
                // tip is shown instead of the synthesis tip.
                DialogUtils.postNotifyDialog(R.string.notify, tabIndex == 0 ? R.string.gem_synth_tip
                        : R.string.gem_exchange_tips);
            }
        });

        MyToggleTab.AutoLayout tabLayout = new MyToggleTab.AutoLayout();
        tabLayout.addTab(this, R.id.item0, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                title.setText(R.string.gem_synth);
                tabIndex = 0;
                EventManager.instance.postEvent(EventType.GemSynth);
            }
        }, true);
        tabLayout.addTab(this, R.id.item1, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                title.setText(R.string.tab_gem_exchange);
                tabIndex = 1;
                EventManager.instance.postEvent(EventType.GemExchange);
            }
        }, true);

        findViewById(R.id.back_button).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventManager.instance.postEvent(EventType.Cancel);
                // The button hides itself after the cancel event is posted, so a second tap cannot
                // post Cancel again while the button is invisible.
                findViewById(R.id.back_button).setVisibility(INVISIBLE);
            }
        });

        tabLayout.layout();
        // Clicking the tab runs its listener, which sets the initial title, tabIndex and event
        // just as a user tap would.
        tabLayout.getFirstVisibleTab().performClick();
    }
}
