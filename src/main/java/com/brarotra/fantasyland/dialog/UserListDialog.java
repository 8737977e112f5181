/*
 * Lets the player pick one of the accounts stored on the device. prepare takes a SelectUser
 * callback from the "success" extra and binds the valid users from LocalUserStorage to the list
 * through ItemsAdapter, or dismisses when there are none. Each row is a UserItem showing the
 * account and server names. A click passes that row's UserConfig to the callback and closes the
 * dialog. The list is filled only by prepare, not by the constructor.
 */
package com.brarotra.fantasyland.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.UserConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.LinkedList;

public class  UserListDialog extends CloseButtonDialog
{
    public static interface SelectUser
    {
        void onSelectUser(UserConfig user);
    }
    
    private ListView userList;
    
    private SelectUser callback;
    
    /**
     * One listener is shared by all rows and casts the clicked view to UserItem, so it must only
     * be attached to UserItem rows. The dialog dismisses even when no callback was supplied.
     */
    private View.OnClickListener userItemClicked = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            UserItem item = (UserItem)view;
            if (item != null)
            {
                if (callback != null)
                    callback.onSelectUser(item.getData());
                dismiss();
            }
        }
    };
    
    public UserListDialog(HandlerActivity context)
    {
        super(context, R.layout.user_list);
        setContentWidthRate(0.7F);
        showTitle(R.string.account);
        
        userList = (ListView)findViewById(R.id.list);
    }

    public void prepare()
    {
        // The callback is removed from the extras as it is read, so a second prepare without a new
        // extra gets null.
        callback = (SelectUser)HandlerActivity.getAndRemoveExtra("success");
        LinkedList<UserConfig> users = LocalUserStorage.instance.getAllValidUsers();
        // A null or empty user list dismisses the dialog instead of showing an empty list.
        if (users != null && users.size() > 0)
        {
            ItemsAdapter adapter = new ItemsAdapter(users);
            userList.setAdapter(adapter);
        }
        else
            dismiss();
    }
    
    /**
     * Exposes the linked list by position; getItemId returns the position itself, and getItem
     * returns null outside 0 to size - 1.
     */
    private class ItemsAdapter extends BaseAdapter
    {
        private LinkedList<UserConfig> dataSource;
        
        public ItemsAdapter(LinkedList<UserConfig> data)
        {
            dataSource = data;
        }
        
        @Override
        public int getCount()
        {
            return dataSource == null ? 0 : dataSource.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataSource != null && position >= 0 && position < dataSource.size() ? dataSource.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A recycled row is reused after the cast, and a new UserItem is made only when none
            // is given. For an out-of-range position the row keeps its previous data and listener.
            UserItem item = (UserItem)convertView;
            if (item == null)
                item = new UserItem(getContext());
            if (dataSource != null && position >= 0 && position < dataSource.size())
            {
                item.setData(dataSource.get(position));
                item.setOnClickListener(userItemClicked);
            }
            return item;
        }
    }
    
    private static class UserItem extends LinearLayout
    {
        private TextView userName;
        private TextView serverName;
        
        private UserConfig userData;
        
        public UserItem(Context context)
        {
            super(context);
            initiate(context);
        }
        
        public UserItem(Context context, AttributeSet attrs)
        {
            super(context, attrs);
            initiate(context);
        }
        
        /**
         * Inflates user_item directly into this layout, making each row a horizontal bordered
         * strip.
         */
        private void initiate(Context context)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.user_item, this);
            
            setOrientation(HORIZONTAL);
            setBackgroundResource(R.drawable.button_board);
            
            userName = (TextView)findViewById(R.id.name);
            serverName = (TextView)findViewById(R.id.name2);
        }
        
        public UserConfig getData()
        {
            return userData;
        }
        
        /**
         * A null user hides the row. Otherwise the row shows the user name and the server name
         * looked up by server ID, rendered as HTML.
         */
        public void setData(UserConfig user)
        {
            userData = user;
            if (userData != null)
            {
                setVisibility(View.VISIBLE);
                userName.setText(userData.getName());
                serverName.setText(UIUtility.fromHtml(LocalUserStorage.instance.getServerName(userData.getServerID())));
            }
            else
                setVisibility(View.GONE);
        }
    }
}
