/*
 * One row of the past champions list, showing a player's icon, name, rank title, level and
 * alliance, with a tap opening that player's social dialog. setData fills and shows the row for a
 * ranking, or removes it from the layout with GONE when given null.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ChampionHeroItem extends LinearLayout {

    private ImageView icon;
    private TextView levelText;
    private TextView nameText;
    private TextView alliNameText;
    private TextView info;

    public ChampionHeroItem(Context context) {
        super(context);
        initiate(context);
    }

    public ChampionHeroItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Inflates the row's children into this horizontal layout with a button background, then
     * caches the five child views that setData writes to.
     */
    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.champion_hero_item, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.button_board);

        icon = (ImageView) findViewById(R.id.icon);
        levelText = (TextView) findViewById(R.id.level);
        nameText = (TextView) findViewById(R.id.username);
        alliNameText = (TextView) findViewById(R.id.name);
        info = (TextView) findViewById(R.id.info);
    }

    /**
     * The ranking is final because the click listener keeps it; the listener is replaced on every
     * call, so a row reused by a list adapter opens the dialog for its current player. The rank
     * number fills the champion_top_title text, and the zero-based level is shown one higher.
     */
    public void setData(final Ranking rank) {
        if (rank != null) {
            UserIconUtility.prepareUserIcon(icon, rank.iconIndex, false, rank.isVip());
            nameText.setText(rank.name);
            info.setText(UIUtility.getString(R.string.champion_top_title, Integer.toString(rank.rank)));
            levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(rank.level + 1)));
            alliNameText.setText(rank.allianceName);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FriendsActivity.showSocialDialog(rank.key, rank.name);
                }
            });
            setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a null entry takes no space in the list.
            setVisibility(View.GONE);
        }
    }

}
