/*
 * A list row view that shows one player on the conquer screen. It inflates its own layout once,
 * keeps references to the child views, and fills them from a UserAccount in setData. Callers
 * construct it, then call setData with the account, an optional name note and an optional comment.
 * A null account hides the whole row but keeps its space. setComment can later replace only the
 * comment text, and getData returns whatever account was last passed in, null included.
 */
package com.brarotra.fantasyland.activities.conquer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class ConquerItem extends LinearLayout
{
    private TextView levelText;
    private TextView nameText;
    private TextView addressText;
    private TextView commentText;
    private ImageView icon;
    private ImageView labelView;
    private TextView alliName;
    private UserAccount data;
    private TextView nameNote;

    public ConquerItem(Context context)
    {
        super(context);
        initiate(context);
    }

    public ConquerItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    /**
     * Both constructors call this, so every child field is set before setData can run. Inflating
     * with this view as root attaches the layout's views as children of this LinearLayout.
     */
    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.conquer_item, this);
        levelText = (TextView) findViewById(R.id.level);
        nameText = (TextView) findViewById(R.id.name);
        nameNote = (TextView) findViewById(R.id.name_note);
        addressText = (TextView) findViewById(R.id.address);
        commentText = (TextView) findViewById(R.id.comment);
        icon = (ImageView) findViewById(R.id.icon);
        labelView = (ImageView) findViewById(R.id.label);
        alliName = (TextView) findViewById(R.id.alliaInfo);
    }

    public void setData(UserAccount data, CharSequence name_note, CharSequence comment)
    {
        this.data = data;
        if (data != null)
        {
            // The level is shown one higher than getLevel returns, so a stored 4 displays as 5
            // through the level_short format string.
            levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(data.getLevel() + 1)));
            addressText.setText(data.getDraftInfo().getAddressReaderable());
            nameNote.setText(name_note);
            // A null comment hides the comment line and collapses its space. setComment only sets
            // text and does not change this visibility, so a comment set that way stays hidden if
            // the row was filled without one.
            if (comment != null)
            {
                commentText.setText(comment);
                commentText.setVisibility(VISIBLE);
            }
            else
            {
                commentText.setVisibility(GONE);
            }
            UserIconUtility.prepareUserIcon(icon, data.getIconIndex(), data.isInPrison(), data.isVip());
            nameText.setText(UserIconUtility.prepareUserName(data.getName(), data.isInPrison()));
            String allianceName = data.getAllianceName();
            if (allianceName != null && allianceName.length() > 0)
            {
                alliName.setVisibility(VISIBLE);
                alliName.setText(allianceName);
            }
            else
            {
                alliName.setVisibility(GONE);
            }

            // Verified-friend status takes precedence over alliance membership when both hold.
            // With neither, the badge is INVISIBLE rather than GONE, so the row keeps its layout
            // width.
            if (data.isVerifiedFriend())
            {
                labelView.setImageResource(R.drawable.verified_friends);
                labelView.setVisibility(VISIBLE);
            }
            else if (data.isAlliance())
            {
                labelView.setImageResource(R.drawable.alli_member);
                labelView.setVisibility(VISIBLE);
            }
            else
            {
                labelView.setVisibility(View.INVISIBLE);
            }
            setVisibility(VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the row's space in its parent, and the child views keep whatever the
            // previous account put in them.
            setVisibility(View.INVISIBLE);
        }
    }

    public void setComment(CharSequence comment)
    {
        commentText.setText(comment);
    }

    public UserAccount getData()
    {
        return data;
    }
}
