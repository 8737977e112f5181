/*
 * One cell of the login reward grid. It inflates login_reward_item into itself and shows a
 * one-based day label with the reward icon. setItemTaken picks the border background from the
 * state and starts or cancels a pulsing scale animation on the icon.
 */
package com.brarotra.fantasyland.activities.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class RewardForLoginItem extends TableLayout
{
    /**
     * Indexed by the state passed to setItemTaken, so only 0, 1 and 2 are valid.
     */
    private static final int[] imageArray = new int[]{R.drawable.inset_gray_border, R.drawable.inset_blue_border, R.drawable.inset_yellow_border};

    protected ImageView item_image;
    protected TextView day_text;
    protected int state = 0;
    protected ScaleAnimation scaleAnimation;

    public RewardForLoginItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public RewardForLoginItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Both constructors call this, so the child views exist before any setter runs.
     */
    protected void initiate(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.login_reward_item, this);

        item_image = (ImageView) findViewById(R.id.reward_image);
        day_text = (TextView) findViewById(R.id.day_text);
    }

    public void setItemData(int day, Bitmap icon)
    {
        // day is zero-based, so position 0 is shown as day "1".
        day_text.setText(UIUtility.getString(R.string.login_reward_day, String.valueOf(day + 1)));
        item_image.setImageBitmap(icon);
    }

    public void setItemTaken(int state)
    {
        setBackgroundResource(imageArray[state]);
        if (state == 1)
        {
            // Created once and reused, so a recycled cell does not build a new animation on every
            // bind.
            if (scaleAnimation == null)
            {
                // Scales the icon from 90% to 110% around its centre for 300 ms, then reverses,
                // repeating forever as a 600 ms pulse.
                scaleAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(300);
                scaleAnimation.setRepeatCount(Animation.INFINITE);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
            }

            item_image.startAnimation(scaleAnimation);
        }
        else if (scaleAnimation != null)
            scaleAnimation.cancel();
    }
}
