/*
 * Hosts a three-tab social screen and builds the per-user action dialogs that other screens open.
 * Each tab click clears the lower container and fills it with a fresh view: the friends list,
 * random players or the blacklist. The tabs form one group, and the first tab is clicked when no
 * saved tab is restored. The static methods pass the target user between steps through
 * HandlerActivity's shared extras. showSocialDialog stores the name, key and alliance name and
 * picks a dialog by relationship; prepareSocialDialog reads them to set the title and button
 * states; the button callbacks take the key when run. Adding or removing a friend refreshes the
 * list only when the host is this activity.
 */
package com.brarotra.fantasyland.activities.friends;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.brarotra.fantasyland.activities.BasicLayoutActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.RestoreExtra;
import com.brarotra.fantasyland.activities.letters.LetterComposeActivity;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.FriendsData;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.scenes.CityVisitingScene;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class FriendsActivity extends BasicLayoutActivity
{
    private MyToggleTab friendsTab;
    private MyToggleTab socialTab;
    /**
     * Holds the active tab's view as its first child, which getFirstFriendView and refresh
     * inspect, so each tab click removes the old view before adding the new one.
     */
    private RelativeLayout downLayout;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initiateLayout(R.layout.friends_view, R.string.social);
        downLayout = (RelativeLayout) findViewById(R.id.down_layout);

        friendsTab = (MyToggleTab) findViewById(R.id.friends_button);
        socialTab = (MyToggleTab) findViewById(R.id.social_button);
        final MyToggleTab blackListButton = (MyToggleTab) findViewById(R.id.blacklist_button);

        // friend list
        friendsTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // prepareExtra runs with this tab's index before initiate reads extra, so these
                // steps must stay in this order.
                prepareExtra(friendsTab.getIndex());
                downLayout.removeAllViews();
                FriendsListView view = new FriendsListView(FriendsActivity.this);
                view.initiate(extra);
                downLayout.addView(view);
            }
        });

        // social
        socialTab.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                prepareExtra(socialTab.getIndex());
                downLayout.removeAllViews();
                FriendsRandomView view = new FriendsRandomView(FriendsActivity.this);
                view.initiate(extra);
                downLayout.addView(view);
            }
        });

        // black list
        blackListButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                prepareExtra(blackListButton.getIndex());
                downLayout.removeAllViews();
                // Unlike the other two tabs, this view gets no initiate call because it fills
                // itself from the blacklist in its constructor; it is added at match-parent size.
                FriendsBlackListView view = new FriendsBlackListView(FriendsActivity.this);
                downLayout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        });

        MyToggleTab[] toggle = new MyToggleTab[]
        {
                friendsTab,
                socialTab,
                blackListButton
        };
        // createGroup ties the three tabs together; if restoreTab does not reopen a previously
        // shown tab, clicking the first tab loads the friends list so the container starts filled.
        MyToggleTab.createGroup(toggle);
        if (!restoreTab(toggle))
            toggle[0].performClick();
    }

    public MyToggleTab getFriendTab()
    {
        return friendsTab;
    }

    public MyToggleTab getSocialTab()
    {
        return socialTab;
    }

    /**
     * Only the random and list views are checked, so this returns null while the blacklist tab is
     * shown or the container is empty.
     */
    public View getFirstFriendView()
    {
        View view = downLayout.getChildAt(0);
        View uiObject = null;
        if (view instanceof FriendsRandomView)
        {
            FriendsRandomView friendRandomView = (FriendsRandomView) view;
            uiObject = friendRandomView.getFirstAvailableView();
        } else if (view instanceof FriendsListView)
        {
            FriendsListView friendsListView = (FriendsListView) view;
            uiObject = friendsListView.getFirstAvailableView();
        }

        return uiObject;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        // Letter_request is the letter compose screen started by the leave-message button.
        // Quit_result closes this screen too.
        case DialogUtils.Letter_request:
            if (resultCode == DialogUtils.Quit_result)
                finish();
            break;
        default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reloads the friends list only when it is the visible tab and does nothing on the other tabs;
     * the add and remove callbacks call it after a successful request.
     */
    final void refresh()
    {
        View view = downLayout.getChildAt(0);
        if (view instanceof FriendsListView)
            ((FriendsListView)view).refresh();
    }

    // Static callbacks for MessageDialog
    public static void showSocialDialog(String targetUserKey, String targetUserName)
    {
        // Nothing happens unless both key and name are given.
        if (targetUserKey == null || targetUserName == null)
            return;

        // Choosing yourself shows a notice instead of the action dialog.
        if (DataManager.instance.getUserKey().equals(targetUserKey))
        {
            DialogUtils.notifyDailog(R.string.dont_play_self);
        }
        else
        {
            // These extras are read later by prepareSocialDialog and the dialog buttons. The
            // alliance name is put only when the target is found in the friends data and has a
            // non-empty alliance name.
            HandlerActivity.putExtra("name", targetUserName);
            HandlerActivity.putExtra("key", targetUserKey);
            FriendsData friends = DataManager.instance.getFriends();
            final UserAccount target = friends.getFriendByKey(targetUserKey);
            if (target != null)
            {
                String allianceName = target.getAllianceName();
                if (allianceName != null && allianceName.length() > 0)
                    HandlerActivity.putExtra("alli_nm", allianceName);
            }

            FriendsData.Status relation = friends.getUserRelationship(targetUserKey);
            // Verified, UnVerified, and Request or Unknown each open a different dialog id; a
            // status outside these cases shows nothing.
            switch (relation)
            {
            case Verified:
                HandlerActivity.showSafeDialog(254);
                break;
            case UnVerified:
                HandlerActivity.showSafeDialog(255);
                break;
            case Request:
            case Unknown:
                HandlerActivity.showSafeDialog(253);
                break;
            }
        }
    }

    public static void prepareSocialDialog(MessageDialog messageDialog, int signinfoRes)
    {
        // Name and key are read without removal because the button callbacks take them later; only
        // the alliance name is removed here, so it does not carry over to the next user.
        final String userName = HandlerActivity.getStringExtra("name");
        final String userKey = HandlerActivity.getStringExtra("key");
        final String allianceName = HandlerActivity.getAndRemoveStringExtra("alli_nm");

        // The positive (check) button is disabled when the target is the user whose city is
        // currently being visited.
        if (GameManager.instance.isVisitingMode() && DataManager.instance.getVisitingUserKey().equals(userKey))
            messageDialog.getPositiveButton().setEnabled(false);
        else
            messageDialog.getPositiveButton().setEnabled(true);
        // The negative button is disabled for an admin target, who also never gets the bottom
        // button below.
        final boolean isAdmin = DataManager.instance.getFriends().isAdmin(userKey);
        messageDialog.getNegativeButton().setEnabled(!isAdmin);

        // Example: alliance "Wolves" and name "Ann" give "[Wolves]Ann" as the argument for the
        // signinfoRes string.
        if (allianceName != null)
        {
            messageDialog.setTitleMessage(null, UIUtility.getString(signinfoRes, "[" + allianceName + "]" + userName));
        } else
        {
            messageDialog.setTitleMessage(null, UIUtility.getString(signinfoRes, userName));
        }

        // The middle (leave-message) button is disabled while the target is on the blacklist.
        messageDialog.getMiddleButton().setEnabled(!DataManager.instance.isFriendinBlackList(userKey));

        final boolean isFriend = DataManager.instance.isVerifiedFriend(userKey);
        // The bottom charge button is set up only when all of these hold: the target is not an
        // admin, the current user is paid, the target is a verified friend or alliance member, and
        // at least one payment option exists.
        if (!isAdmin && DataManager.instance.isPaid() && (isFriend || DataManager.instance.isAllianceMember(userKey)))
        {
            PaymentManager.Option[] options = PaymentManager.instance.getPaymentOptions(true);
            if (options != null && options.length > 0)
            {
                messageDialog.showBottomButton(R.drawable.friend_charge, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The click stores the target's key, their name and whether they are a
                        // friend, then opens a further dialog by id.
                        HandlerActivity.putExtra("friends", isFriend);
                        HandlerActivity.putExtra("h_t", userKey);
                        HandlerActivity.putExtra("tar_n", userName);
                        HandlerActivity.showSafeDialog(394);
                    }
                });
                messageDialog.getBottomButton().setMaxWidth(UIUtility.dipToPx(60.0F));
            }
        } else
        {
            messageDialog.setBottomButtonVisible(false);
        }
    }

    /**
     * The three factories differ only in the right button: add friend for an unknown user, remove
     * friend for verified and unverified ones. Everything else comes from addUserInteractiveView.
     */
    public static MessageDialog createUnknownDialog(HandlerActivity context)
    {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setRightButton(R.string.add_friend, addFriendCallback(context));
        return addUserInteractiveView(context, builder);
    }

    public static MessageDialog createVerifiedFriendDialog(HandlerActivity context)
    {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setRightButton(R.string.remove_friend, removeFriendCallback(context));
        return addUserInteractiveView(context, builder);
    }

    public static MessageDialog createUnverifiedFriendDialog(HandlerActivity context)
    {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setRightButton(R.string.remove_friend, removeFriendCallback(context));
        return addUserInteractiveView(context, builder);
    }

    private static Runnable addFriendCallback(final HandlerActivity context)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                final String userKey = HandlerActivity.getAndRemoveStringExtra("key");
                final FriendsData friendsData = DataManager.instance.getFriends();
                // The friend limit is checked locally before any request is sent.
                if (friendsData.isFriendsMax())
                {
                    DialogUtils.notifyDailog(UIUtility.getString(R.string.friends_max));
                }
                else
                {
                    // progressStart launches the request; on success only a FriendsActivity host
                    // refreshes its list.
                    MyAsyncHttpRequest.addFriend(context, userKey, new MyAsyncHttpRequest.Callback()
                    {
                        @Override
                        public void onSuccessResponse(JSONObject response)
                        {
                            if (context instanceof FriendsActivity)
                            {
                                FriendsActivity friendActivity = (FriendsActivity) context;
                                if (friendActivity != null)
                                    friendActivity.refresh();
                            }
                        }
                    }).progressStart();
                }
            }
        };
    }

    private static Runnable removeFriendCallback(final HandlerActivity context)
    {
        return new Runnable()
        {
            @Override
            public void run()
            {
                // Removal asks for confirmation first, and the key is read only once the user
                // confirms.
                DialogUtils.postConfirmDialog(R.string.remove_confirm, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        final String userKey = HandlerActivity.getAndRemoveStringExtra("key");
                        MyAsyncHttpRequest.removeFriend(context, userKey, new MyAsyncHttpRequest.Callback()
                        {
                            @Override
                            public void onSuccessResponse(JSONObject response)
                            {
                                if (context instanceof FriendsActivity)
                                {
                                    FriendsActivity friendActivity = (FriendsActivity) context;
                                    if (friendActivity != null)
                                        friendActivity.refresh();
                                }
                            }
                        }).progressStart();
                    }
                });
            }
        };
    }

    private static MessageDialog addUserInteractiveView(final HandlerActivity context, MessageDialog.Builder builder)
    {
        builder.setPositiveButton(R.string.check, new Runnable()
        {
            @Override
            public void run()
            {
                final String targetUserKey = HandlerActivity.getAndRemoveStringExtra("key");
                // The visiting scene returns to the stored activity class if one was put,
                // otherwise to the class of the dialog's host.
                Class<?> activityRestored = (Class<?>) HandlerActivity.getAndRemoveExtra("intent_activity_restored");
                if (activityRestored == null)
                    activityRestored = context.getClass();
                CityVisitingScene visitingScene = new CityVisitingScene(activityRestored, null);
                // When restore data exists, the visited user's key is saved into it before the
                // city change starts.
                RestoreExtra restoreExtra = RestoreExtra.tryGetRestoreExtra();
                if (restoreExtra != null)
                {
                    restoreExtra.userKey = targetUserKey;
                    restoreExtra.save();
                }
                DataManager.instance.serverChangeCity(context, targetUserKey, visitingScene);
            }
        }).setMiddleButton(R.string.leave_message, new Runnable()
        {
            @Override
            public void run()
            {
                final String targetUserKey = HandlerActivity.getAndRemoveStringExtra("key");
                final String targetUserName = HandlerActivity.getAndRemoveStringExtra("name");
                // Key and name are put again before LetterComposeActivity starts, with the key now
                // under targetUser.
                HandlerActivity.putExtra("targetUser", targetUserKey);
                HandlerActivity.putExtra("name", targetUserName);
                Intent intent = new Intent(context, LetterComposeActivity.class);
                // Letter_request matches the case in onActivityResult.
                context.startActivityForResult(intent, DialogUtils.Letter_request);
            }
        });
        return builder.create();
    }
}
