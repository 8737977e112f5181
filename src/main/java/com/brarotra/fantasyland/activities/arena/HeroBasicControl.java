/*
 * Shows a hero's summary in one inflated layout: portrait, medal icon for the hero type, level,
 * HP, attack and defence. The caller supplies every value through setData, which looks up each
 * child view on every call and writes it; nothing is kept in fields.
 */
package com.brarotra.fantasyland.activities.arena;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland_cn.R;

public class HeroBasicControl extends RelativeLayout
{
    public HeroBasicControl(Context context)
    {
        super(context);
        initiate(context);
    }

    public HeroBasicControl(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Both constructors run this, so every instance has its child views before setData is called.
     */
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hero_basic_view, this);
        setBackgroundResource(R.drawable.trans_black);
    }

    public void setData(int heroType, Bitmap hero, int medalLevel, int hp, int attack, int defence)
    {
        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageBitmap(hero);

        ImageView medalIcon = (ImageView) findViewById(R.id.image_view);
        // The medal image comes from the hero type through GlobalType and HeroRanksUtility, not
        // from medalLevel.
        medalIcon.setImageResource(HeroRanksUtility.getMedalResID(GlobalType.get(heroType)));

        TextView levelText = (TextView) findViewById(R.id.level);
        // Shows medalLevel plus 1, so 0 displays as 1. The stat values are shown as given.
        levelText.setText(Integer.toString(medalLevel + 1));
        
        TextView hpText = (TextView) findViewById(R.id.hp_info);
        hpText.setText(Integer.toString(hp));
        
        TextView attackText = (TextView) findViewById(R.id.attack_info);
        attackText.setText(Integer.toString(attack));
        
        TextView defenceText = (TextView) findViewById(R.id.defence_info);
        defenceText.setText(Integer.toString(defence));
    }
}
