/*
 * Tip step for the friends screen that first targets a tab and, once that tab is checked, targets
 * the first friend entry instead. The Type picks the tab: AddFriend uses the social tab and
 * OldCamel the friend tab. getTarget also stores the current FriendsActivity, which updatePosition
 * later reads, so the tab lookup must succeed before the friend view is used. finish clears both
 * cached references.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.controls.MyToggleTab;

class FriendsActivityArrowStep extends ArrowStep
{
    /**
     * Selects which tab getTarget returns.
     */
    public enum Type
    {
        AddFriend,
        OldCamel
    }

    private final Type type;
    private FriendsActivity activity;
    private MyToggleTab activeTab;

    public FriendsActivityArrowStep(Type type)
    {
        this.type = type;
    }

    @Override
    public boolean canStart(Message message)
    {
        return getTarget() != null;
    }

    @Override
    public void start()
    {
        updatePosition();
        super.start();
    }

    @Override
    public void update(long milliseconds)
    {
        updatePosition();
        super.update(milliseconds);
    }

    @Override
    public void finish()
    {
        super.finish();
        activity = null;
        activeTab = null;
    }

    @Override
    public boolean updatePosition()
    {
        boolean result = false;
        if (activeTab == null)
            activeTab = getTarget();
        // Example: if the social tab is not yet checked, the tab itself is targeted; after the
        // user checks it, the next update switches to getFirstFriendView and returns false while
        // that view is null.
        if (activeTab != null)
        {
            if (!activeTab.isChecked())
            {
                setTargetPosition(activeTab);
                result = true;
            }
            else
            {
                View view = activity.getFirstFriendView();
                if (view != null)
                {
                    setTargetPosition(view);
                    result = true;
                }
            }
        }

        return result;
    }

    private MyToggleTab getTarget()
    {
        if (TipsManager.inRightActivity(FriendsActivity.class))
        {
            // Side effect: records the activity for the friend-view branch of updatePosition.
            activity = (FriendsActivity) HandlerActivity.currentActivity();
            switch (type)
            {
            case AddFriend:
                return activity.getSocialTab();
            case OldCamel:
                return activity.getFriendTab();
            default:
                break;
            }
        }

        return null;
    }
}
