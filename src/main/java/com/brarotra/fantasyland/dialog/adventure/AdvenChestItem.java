/*
 * One chest cell in the star-rewards grid: an inflated layout with a chest icon and a star count,
 * whose look is set from an AdvenChestData. The grid reuses cells, so setData resets the icon
 * animation on every bind. getData hands the bound data back to the click handler.
 */
package com.brarotra.fantasyland.dialog.adventure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;

public class AdvenChestItem extends LinearLayout
{
    private ImageView chestIcon;
    private TextView countText;
    
    private AdvenStarRewardsDialog.AdvenChestData dataContext;

    public AdvenChestItem(Context context) 
    {
        super(context);
        initiate(context);
    }

    public AdvenChestItem(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        initiate(context);
    }
        
    /**
     * Shared by both constructors. The layout is inflated into this LinearLayout itself, so the
     * child views are found on it.
     */
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.adven_chest_item, this);
                
        this.setOrientation(VERTICAL);
        
        chestIcon = (ImageView)this.findViewById(R.id.icon);
        countText = (TextView)this.findViewById(R.id.count);
    }
        
    public void setData(AdvenStarRewardsDialog.AdvenChestData data)
    {
        dataContext = data;
        // Removes a pulsing animation left from an earlier binding of a reused cell; only canOpen
        // starts it again. With null data, the previous image, background and text stay as they
        // were.
        chestIcon.clearAnimation();
        if (dataContext != null)
        {
            switch(dataContext.state)
            {
                case opened:
                    chestIcon.setImageResource(R.drawable.chest_open);
                    this.setBackgroundResource(R.drawable.button_board_2);
                    break;
                    
                case canOpen:
                    chestIcon.setImageResource(R.drawable.chest);
                    chestIcon.startAnimation(AnimationUtils.loadAnimation(this.getContext(), R.anim.scale_infinit_anim));
                    this.setBackgroundResource(R.drawable.button_board_3);
                    break;
                    
                case canNotOpen:
                // Any state other than opened or canOpen gets the closed-chest look.
                default:
                    chestIcon.setImageResource(R.drawable.chest);
                    this.setBackgroundResource(R.drawable.button_board_0);
                    break;
            }

            // Shows the chest's star threshold; a reward at 12 stars reads "X 12".
            countText.setText("X " + Integer.toString(dataContext.reward.star));
        }            
    }
    
    public AdvenStarRewardsDialog.AdvenChestData getData()
    {
        return dataContext;
    }
}
