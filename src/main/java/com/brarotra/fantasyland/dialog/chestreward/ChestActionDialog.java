/*
 * Shows a chest's slots in a grid and lets the player act on it. On their own full chest the
 * player can open it, and on a visited friend's chest they can tap an empty slot to help. prepare
 * picks the own or visited ChestData from DataManager based on GameManager's visiting mode, then
 * sets the title and button. The inner GridAdapter draws slots from that same chestData field.
 * Both the open and help requests end in showRewardDialog, which passes the rewards on through
 * HandlerActivity extras and closes this dialog.
 */
package com.brarotra.fantasyland.dialog.chestreward;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.ChestData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChestActionDialog extends CloseButtonDialog {

    private TextView help_title;
    private Button confirm_button;
    private GridView gridView;
    private GridAdapter adapter;

    /**
     * Set by prepare and null until then, which is why GridAdapter.getCount reports zero slots
     * before the first prepare.
     */
    private ChestData chestData;

    public ChestActionDialog(HandlerActivity context) {
        super(context, R.layout.chest_action_view);
        help_title = (TextView) findViewById(R.id.help_title);
        confirm_button = (Button) findViewById(R.id.confirm_button);
        gridView = (GridView) findViewById(R.id.grid_view);
        adapter = new GridAdapter(context);
        gridView.setAdapter(adapter);
        showBanner(R.drawable.banner_chest);
        setContentWidthRate(.7f);
    }

    /**
     * Call before each showing. It hides the title and button, loads the chest for the current
     * mode, and then lets availability override the grid. When the chest is unavailable, the wait
     * layout replaces both title and grid, even if initSelfChest or initFriendChest had just shown
     * them.
     */
    public void prepare()
    {
        help_title.setVisibility(View.GONE);
        confirm_button.setVisibility(View.GONE);
        if (GameManager.instance.isVisitingMode()) {
            chestData = DataManager.instance.getVisitingData().getChest();
            initFriendChest();
        } else {
            chestData = DataManager.instance.getOwnData().getChest();
            initSelfChest();
        }

        if (!chestData.isAvaiable()) {
            help_title.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
            findViewById(R.id.wait_layout).setVisibility(View.VISIBLE);
        } else {
            // Needed because getCount and getView read the chestData that was just assigned.
            adapter.notifyDataSetChanged();
            gridView.setVisibility(View.VISIBLE);
            findViewById(R.id.wait_layout).setVisibility(View.GONE);
        }
    }

    /**
     * On the player's own chest, a full chest gets the confirm button wired to the open request;
     * otherwise only the opening title shows.
     */
    private void initSelfChest()
    {
        gridView.setVisibility(View.VISIBLE);
        if (chestData.isFull()) {
            confirm_button.setVisibility(View.VISIBLE);
            confirm_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On success the server reply goes to showRewardDialog, which also dismisses
                    // this dialog.
                    MyAsyncHttpRequest.openChest(HandlerActivity.currentActivity(), new MyAsyncHttpRequest.Callback() {
                        @Override
                        public void onSuccessResponse(JSONObject response) {
                            showRewardDialog(response);
                        }
                    }).progressStart();
                }
            });
        } else {
            help_title.setVisibility(View.VISIBLE);
            help_title.setText(R.string.chestbox_openingtitle);
        }
    }

    /**
     * The title is chosen in priority order: already helped, then chest full, then still needs
     * help. So a full chest the player already helped shows the helped title.
     */
    private void initFriendChest()
    {
        help_title.setVisibility(View.VISIBLE);
        if (chestData.hasHelped())
            help_title.setText(R.string.chestbox_helpdonetitle);
        else if (chestData.isFull())
            help_title.setText(R.string.chestbox_helpfulltitle);
        else
            help_title.setText(R.string.chestbox_needhelptitle);
    }

    /**
     * Converts the reply's "rew" array to ints, stores them under ChestRewardDialog.Reward_Str,
     * then requests dialog 305 and plays the reward sound. If "rew" is missing, the JSONException
     * is printed and nothing is shown, but this dialog is still dismissed.
     */
    private void showRewardDialog(JSONObject jsonObject)
    {
        try {
            HandlerActivity.putExtra(
                    ChestRewardDialog.Reward_Str,
                    Reward.convertRewardToInts(Reward.getRewards(jsonObject.getJSONArray("rew")))
            );
            HandlerActivity.postShowDialog(305);
            EventManager.instance.postEvent(new SoundEffectEvent(R.raw.reward));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dismiss();
    }

    /**
     * One cell per chest slot: the first cells show the users from chestData.getUsers(), and the
     * remaining cells are empty slots.
     */
    class GridAdapter extends BaseAdapter {

        private Context context;

        public GridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return chestData != null ? chestData.getSlotCount() : 0;
        }

        @Override
        public Object getItem(int position) {
            // The position serves as both item and id, because getView builds cells straight from
            // chestData.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChestViewItem item;
            // A recycled cell is reused as it is; only a new cell gets full-width, content-height
            // grid layout params.
            if (convertView == null) {
                item = new ChestViewItem(context);
                AbsListView.LayoutParams p = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(p);
            } else {
                item = (ChestViewItem)convertView;
            }

            int count = getCount();
            UserAccount[] users = chestData.getUsers();
            int userCount = users != null ? users.length : 0;
            // Users beyond the slot count are not shown. With 3 slots and 5 users, userCount
            // becomes 3, so positions 0 to 2 show users.
            userCount = userCount > count ? count : userCount;
            if (position < userCount) {
                item.setData(users[position]);
                return item;
            }

            // Empty slot. Only when visiting a chest the player has not yet helped does it get a
            // listener that sends the help request for the visited city key. Setting a listener
            // makes the view clickable again after setData(null) turned that off.
            item.setData(null);
            if (GameManager.instance.isVisitingMode() && !chestData.hasHelped()) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyAsyncHttpRequest.helpChest(
                                HandlerActivity.currentActivity(),
                                DataManager.instance.getVisitingCityKey(),
                                new MyAsyncHttpRequest.Callback() {
                                    @Override
                                    public void onSuccessResponse(JSONObject response) {
                                        showRewardDialog(response);
                                    }
                                }).progressStart();
                    }
                });
            }

            return item;
        }
    }
}
