/*
 * Dialog that names the current hero type's medal in a formatted message and shows that medal's
 * image. The constructor turns the base dialog's bottom button into the medal picture; clicking it
 * opens the hero edit scene on its medal tab and closes the dialog. onStart refills the text and
 * image from the army data each time the dialog starts.
 */
package com.brarotra.fantasyland.hero.medal;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.hero.edit.HeroEditLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.HeroEditScene;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class ConGetMedalDialog extends CloseButtonDialog
{
    private TextView content_text;
    private ImageView medal_image;

    public ConGetMedalDialog(final HandlerActivity context)
    {
        super(context, R.layout.dialog_con_heromedal);
        showTitle(R.string.hero_medal_con);
        // The cast assumes the content view from dialog_con_heromedal is a TextView; any other
        // view type throws ClassCastException here.
        content_text = (TextView) getContentView();
        setContentWidthRate(0.6f);
        // The bottom button is reused as the medal picture, so clicking the medal itself is what
        // navigates.
        medal_image = getBottomButton();
        medal_image.setBackgroundResource(R.drawable.button_board);
        medal_image.setVisibility(View.VISIBLE);
        medal_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                HeroEditScene scene = new HeroEditScene(HeroEditLayout.Tab.MedalTab);
                EventManager.instance.postEvent(new ChangeSceneEvent(scene));
                // Cancelled after the scene change is posted, so the dialog does not stay open
                // over the hero edit scene.
                cancel();
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // Read on every start rather than once in the constructor, so a reused dialog reflects the
        // hero type current when it is shown.
        GlobalType heroType = DataManager.instance.getArmyData().getHeroType();
        // The medal name is wrapped in dark-brown markup before going into the format string,
        // which is why the result goes through fromHtml.
        String content = UIUtility.getString(R.string.con_getheromedal, MyUIUtility.wrapDarkBrownColor(UIUtility.getString(HeroRanksUtility.getMedalName(heroType))));
        content_text.setText(UIUtility.fromHtml(content));
        medal_image.setImageResource(HeroRanksUtility.getMedalResID(heroType));
    }
}
