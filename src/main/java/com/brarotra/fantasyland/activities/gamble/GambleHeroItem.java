/*
 * A horizontal row widget that shows one ranking entry. Construction inflates the layout and sets
 * the background once; setData then fills the level, a formatted name line, a ranking title, a
 * fixed god image and the user icon from a Ranking. The class keeps no fields, and each setData
 * call looks its child views up again by id, so it can be called again on the same row.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class GambleHeroItem extends LinearLayout {
    public GambleHeroItem(Context context) {
        super(context);
        initiate(context);
    }

    public GambleHeroItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_hero_item, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.gamble_scorebar_bk);
    }

    /**
     * A null rank leaves every child view as it was.
     */
    public void setData(Ranking rank) {
        if (rank != null) {
            TextView levelText = (TextView) findViewById(R.id.level);
            // The level is shown one higher than stored, so a stored level of 0 appears as 1.
            levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(rank.level + 1)));

            TextView nameText = (TextView) findViewById(R.id.name);
            // The name line is built as HTML so the name can carry a colour wrapper. For name
            // "Ann" and server "S1" it becomes the hero label, a non-breaking space, the coloured
            // name, another non-breaking space and "(S1)".
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(UIUtility.getString(R.string.gamble_hero));
            strBuilder.append("&nbsp;");
            strBuilder.append(MyUIUtility.wrapLightYellowColor(rank.name));
            // Without a server name the line ends after the coloured name.
            if (rank.serverName != null) {
                strBuilder.append("&nbsp;");
                strBuilder.append('(');
                strBuilder.append(rank.serverName);
                strBuilder.append(')');
            }
            nameText.setText(UIUtility.fromHtml(strBuilder.toString()));

            TextView resultText = (TextView) findViewById(R.id.result_text);
            resultText.setText(UIUtility.getString(R.string.gamble_online_act_title, Integer.toString(rank.rank)));

            ImageView godIcon = (ImageView) findViewById(R.id.image_view);
            godIcon.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.gamble_god));

            ImageView icon = (ImageView) findViewById(R.id.icon);
            UserIconUtility.prepareUserIcon(icon, rank.iconIndex);
        }
    }
}
