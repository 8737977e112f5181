/*
 * Shows one gambling player's card: the icon, name, chip count, win and loss counts and win rate.
 * It inflates its own layout and caches the child views once at construction, and it picks the
 * chip image from the gamble resource mode. After that, setData fills the card from a
 * GambleUserInfo, or shows placeholders when given null. setLeftMode can reorder the top row.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleUserInfo;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class GambleUserItem extends LinearLayout
{
    private ImageView icon;

    private TextView name;

    private TextView win;

    private TextView lose;

    private TextView score;

    private TextView count;

    public GambleUserItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public GambleUserItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Both constructors call this, so the child view fields are set before setData or setLeftMode
     * can run.
     */
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_user_item, this);
        setOrientation(VERTICAL);

        icon = (ImageView) findViewById(R.id.icon);
        name = (TextView) findViewById(R.id.name);
        win = (TextView) findViewById(R.id.win);
        lose = (TextView) findViewById(R.id.lose);
        score = (TextView) findViewById(R.id.score);
        count = (TextView) findViewById(R.id.count);

        ImageView image = (ImageView) findViewById(R.id.image_view);
        // The chip icon depends only on the gamble manager's resource mode at construction and is
        // not updated later.
        int chipResId = GambleManager.instance.getResMode() ? R.drawable.gamble_chip_samllicon : R.drawable.gamble_chip_act;
        image.setImageBitmap(ResourceManager.instance.getBitmap(chipResId));
    }

    /**
     * Nothing happens for true. For false, the first child of the item0 row is moved to the end,
     * so each further call with false moves the next child to the back again.
     */
    public void setLeftMode(boolean mode)
    {
        if (mode == false)
        {
            LinearLayout layout = (LinearLayout) findViewById(R.id.item0);
            View child0 = layout.getChildAt(0);
            layout.removeViewAt(0);
            layout.addView(child0);
        }
    }

    public void setData(GambleUserInfo user)
    {
        // With no user, every text field shows the "unknown" string, including inside the win,
        // loss and rate templates, and the icon falls back to the generic gamble user image.
        if (user == null)
        {
            icon.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.gamble_user));
            String nullString = UIUtility.getString(R.string.gamble_unknown);
            count.setText(nullString);
            name.setText(nullString);
            win.setText(UIUtility.getString(R.string.gamble_win, nullString));
            lose.setText(UIUtility.getString(R.string.gamble_lose, nullString));
            score.setText(UIUtility.getString(R.string.gamble_rank_win) + ":" + nullString);
        }
        else
        {
            // The last argument marks VIP users, meaning any vip value above zero.
            UserIconUtility.prepareUserIcon(icon, user.iconIndex, false, user.vip > 0);
            count.setText(Integer.toString(user.totalChip));
            name.setText(user.name);
            win.setText(UIUtility.getString(R.string.gamble_win, Integer.toString(user.winNum)));
            lose.setText(UIUtility.getString(R.string.gamble_lose, Integer.toString(user.loseNum)));
            // The win rate is printed with one decimal and a literal percent sign, so 62.5 becomes
            // ":62.5%" after the rank label.
            score.setText(UIUtility.getString(R.string.gamble_rank_win) + String.format(":%.1f%%", user.winRate));
        }
    }
}
