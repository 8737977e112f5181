/*
 * Grid cell showing one friend in the war invite list. setData lets the parent item fill its own
 * part first, then sets the friend's name and a head icon chosen by the account's icon index, and
 * grays the icon with a color filter when the friend's draft info reports offline.
 */
package com.brarotra.fantasyland.dialog.war;

import android.content.Context;
import android.util.AttributeSet;

import com.brarotra.fantasyland.controls.UserSimpleItem;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;

public class WarFriendItem extends UserSimpleItem
{
    public WarFriendItem(Context context)
    {
        super(context);
    }

    public WarFriendItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void setData(UserAccount account)
    {
        super.setData(account);
        if (account != null)
        {
            name_view.setText(account.getName());
            image_view.setImageResource(UserIconUtility.getDrawableUserHead(account.getIconIndex()));
            // The filter is reset to null for online friends because the grid reuses cells, so a
            // cell grayed for an earlier offline friend would otherwise stay gray.
            if (account.getDraftInfo().isOnline())
                image_view.setColorFilter(null);
            else
                image_view.setColorFilter(MyUIUtility.getGrayColorFilter());

            setVisibility(VISIBLE);
        }
        else
        {
            // A null account hides the cell but keeps its space, since INVISIBLE is used rather
            // than GONE.
            setVisibility(INVISIBLE);
        }
    }
}
