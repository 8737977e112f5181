/*
 * Adapts a list of recently chatted friends to a list view, with one FriendBasicControl per entry.
 * attachDataSource keeps the caller's LinkedList itself and refreshes the view at once. Later
 * changes to that list reach the screen only after another notify. Each bound row slides in from
 * the right, and lower rows take longer.
 */
package com.brarotra.fantasyland.activities.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.brarotra.fantasyland.data.UserAccount;

import java.util.LinkedList;

public class RecentFriendListAdapter extends BaseAdapter
{
    private LinkedList<UserAccount.DraftInfo> recentTalkedFriends;
    private Context context;

    public RecentFriendListAdapter(Context context)
    {
        this.context = context;
    }

    public void attachDataSource(LinkedList<UserAccount.DraftInfo> dataSource)
    {
        recentTalkedFriends = dataSource;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A list that was never attached counts as empty.
        return recentTalkedFriends != null ? recentTalkedFriends.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        return recentTalkedFriends != null && position < recentTalkedFriends.size() ? recentTalkedFriends.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // The id is the position, or -1 when no row exists there.
        return recentTalkedFriends != null && position < recentTalkedFriends.size() ? position : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Recycled rows are reused; a new control is made only when convertView is null.
        FriendBasicControl friendControl = (FriendBasicControl) convertView;
        if (friendControl == null)
            friendControl = new FriendBasicControl(context);

        // LinkedList.get walks the list, so its cost grows with the position.
        friendControl.setData(recentTalkedFriends.get(position));

        TranslateAnimation scrollInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        scrollInAnim.setStartOffset(0);
        // Duration grows by 100 ms per row: row 0 takes 300 ms and row 3 takes 600 ms, so rows
        // settle one after another. Rebinding a recycled row also attaches a fresh animation.
        scrollInAnim.setDuration(position * 100 + 300);
        friendControl.setAnimation(scrollInAnim);

        return friendControl;
    }
}
