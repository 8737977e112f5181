/*
 * A single grid cell showing one top player's icon, name, rank text, one-based level and alliance
 * name. It keeps the bound UserAccount so that click handlers can get it back through getUser().
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TopPlayerItem extends LinearLayout implements GridData<UserAccount> {

    private ImageView icon;
    private TextView info;
    private TextView userName;
    private TextView level;
    private TextView alliName;
    /**
     * The account bound last; null when the cell was given no data.
     */
    private UserAccount user;

    public TopPlayerItem(Context context) {
        super(context);
        initiate(context);
    }

    public TopPlayerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.champion_topplayer_item, this);
        setBackgroundResource(R.drawable.button_board);

        icon = (ImageView)findViewById(R.id.icon);
        userName = (TextView)findViewById(R.id.username);
        alliName = (TextView)findViewById(R.id.name);
        info = (TextView)findViewById(R.id.info);
        level = (TextView)findViewById(R.id.level);
    }

    @Override
    public void setData(final UserAccount data, final int index) {
        user = data;
        if (user != null) {
            UserIconUtility.prepareUserIcon(icon, user.getIconIndex(), false, user.isVip());
            userName.setText(user.getName());
            info.setText(ChampionActivity.getPlayerRankString(index));
            // Zero-based level plus one: a stored level of 0 shows as "1".
            level.setText(UIUtility.getString(R.string.level_short, Integer.toString(user.getLevel() + 1)));
            alliName.setText(data.getAllianceName());

            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.INVISIBLE);
        }
    }

    public UserAccount getUser() {
        return user;
    }
}
