/*
 * Grid cell for one chest slot, built on UserSimpleItem. A filled slot shows a user's name and
 * icon and opens that user's social dialog when tapped. An empty slot shows the wait-for-help
 * label and an image that depends on visiting mode.
 */
package com.brarotra.fantasyland.dialog.chestreward;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.UserSimpleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;

public class ChestViewItem extends UserSimpleItem {
    public ChestViewItem(Context context) {
        super(context);
    }

    public ChestViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(UserAccount userAccount) {
        super.setData(userAccount);
        // userData is the inherited field checked after super.setData; null marks an empty slot,
        // which is made unclickable.
        if (userData == null) {
            name_view.setText(R.string.chestbox_waithelp);
            image_view.setImageResource(
                    GameManager.instance.isVisitingMode() ? R.drawable.promo_box2 : R.drawable.user_iconmiss);
            setClickable(false);
        } else {
            name_view.setText(userAccount.getName());
            UserIconUtility.prepareUserIcon(image_view, userAccount.getIconIndex(), false, userAccount.isVip());
            setClickable(true);
            // The listener reads userData at click time, so it follows whichever user this
            // recycled cell last received.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FriendsActivity.showSocialDialog(userData.getKey(), userData.getName());
                }
            });
        }
    }

    /**
     * True only when the slot holds the current player's account, compared by key; an empty slot
     * gives false.
     */
    public boolean isPlayerAlreadyIn()
    {
        return userData == null ? false : userData.getKey().equals(DataManager.instance.getUserKey());
    }
}
