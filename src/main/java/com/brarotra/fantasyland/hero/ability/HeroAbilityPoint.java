/*
 * A display-only row that shows, for one ability position, its icon, the points needed for the
 * next step from a given value, and the stat gained per step. HeroAbilityView calls updataData for
 * each position whenever the pool changes, passing that row's current pending value, so the cost
 * shown follows unconfirmed additions. It has no listeners or state beyond its three child views.
 */
package com.brarotra.fantasyland.hero.ability;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.configs.war.HeroPointsConfigs;
import com.brarotra.fantasyland_cn.R;

public class HeroAbilityPoint extends LinearLayout
{
    private ImageView ab_image;
    private TextView point_count;
    private TextView ab_count;
    
    public HeroAbilityPoint(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.initiate(context);
    }
    
    public HeroAbilityPoint(Context context)
    {
        super(context);
        this.initiate(context);
    }
    
    private void initiate(Context context)
    {
        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.heroability_point, this);
        this.setOrientation(LinearLayout.HORIZONTAL);

        ab_image = (ImageView) this.findViewById(R.id.ab_image);
        point_count = (TextView) this.findViewById(R.id.point_count);
        ab_count = (TextView) this.findViewById(R.id.ab_count);
    }

    public void updataData(int posIndex, int currentData)
    {
        // posIndex selects both the ability type and the icon, so it must be a valid index into
        // HeroPointsConfigs.HeroAbilityTypeArray and into the icon array in HeroAbilityView.
        Ability.Type abilityType = HeroPointsConfigs.HeroAbilityTypeArray[posIndex];
        // The cost uses the value passed in rather than the saved one, so after pending additions
        // it shows the price of the following step.
        point_count.setText(Integer.toString(HeroPointsConfigs.instance.getNextLevelPoint(abilityType, currentData)));
    	ab_count.setText(Integer.toString(HeroPointsConfigs.instance.getAddValue(abilityType)));
        ab_image.setImageResource(HeroAbilityView.getDrawAbleResID(posIndex));
    }
}
