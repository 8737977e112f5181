/*
 * Shows the blacklisted users as a list and lets the user take one off it. The constructor
 * inflates the layout and fills the adapter from the friends data's blacklist. Tapping an item
 * asks for confirmation and sends the removal request; on success the adapter data is rebuilt from
 * the blacklist and the list is notified.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class FriendsBlackListView extends FrameLayout
{
    private ListView listView;
    private FriendItem2x1Adapter adapter;

    public FriendsBlackListView(Context context)
    {
        super(context);
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.friends_blacklist, this);

        adapter = new FriendItem2x1Adapter(getContext());
        adapter.setData(FriendItem.create(DataManager.instance.getFriends().getBlackList(), true, itemClicked, null));

        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * constructor passes it to FriendItem.create. It is reused when the list is rebuilt, so new
     * items keep the same handler.
     */
    private OnClickListener itemClicked = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            FriendItem friendItem = (FriendItem) v;
            final UserAccount.DraftInfo user = friendItem.getData();

            DialogUtils.postConfirmDialog(UIUtility.getString(R.string.friend_del_blacklist, MyUIUtility.wrapLightBrownColor(user.name)), new Runnable()
            {
                @Override
                public void run()
                {
                    // The view's context is cast to HandlerActivity, so this view must be created
                    // by such an activity.
                    MyAsyncHttpRequest.removeFriendFromBlackList((HandlerActivity) getContext(), user.key, new MyAsyncHttpRequest.Callback()
                    {
                        @Override
                        public void onSuccessResponse(JSONObject response)
                        {
                            adapter.setData(FriendItem.create(DataManager.instance.getFriends().getBlackList(), true, itemClicked, null));
                            adapter.notifyDataSetChanged();
                        }
                    }).progressStart();
                }
            });
        }
    };
}
