/*
 * Shows the previous activity's winner from GambleConfig's last hero, with icon, name, alliance
 * and server, or placeholders when there is none. It also renders the activity rules text and
 * opens dialog 372 from item0. GambleActivity calls refresh when a resume response carries
 * get_hero.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.data.Ranking;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class GambleActivityInactiveView extends LinearLayout{

    public GambleActivityInactiveView(Context context) {
        super(context);
        initialize(context);
    }
    
    public GambleActivityInactiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    /**
     * Placeholder written to all three text fields when no last hero is known.
     */
    private static final String NoData = "----";
    
    private void initialize(Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_act_inactive, this);
        userIcon = (ImageView)findViewById(R.id.icon);
        userName = (TextView)findViewById(R.id.username);
        alliName = (TextView)findViewById(R.id.alliaInfo);
        serverName = (TextView)findViewById(R.id.serverList);
        TextView text = (TextView)findViewById(R.id.item1);
        text.setText(UIUtility.fromHtml(UIUtility.getString(R.string.gamble_activity_rule)));
        findViewById(R.id.item0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HandlerActivity.showSafeDialog(372);
            }
        });
        
        refresh();
    }
    
    /**
     * With no last hero, the icon is prepared with index -1 and no VIP mark; otherwise the hero's
     * icon index and VIP flag are used.
     */
    public void refresh(){
        Ranking lastHero = GambleConfig.instance.getLastHero();
        if(lastHero != null){
            UserIconUtility.prepareUserIcon(userIcon, lastHero.iconIndex, false, lastHero.isVip());
            userName.setText(lastHero.name);
            alliName.setText(lastHero.allianceName);
            serverName.setText(lastHero.serverName);
        }else{
            UserIconUtility.prepareUserIcon(userIcon, -1, false, false);
            userName.setText(NoData);
            alliName.setText(NoData);
            serverName.setText(NoData);
        }
    }
    
    
    //data
    private ImageView userIcon;
    private TextView userName, alliName, serverName;
}
