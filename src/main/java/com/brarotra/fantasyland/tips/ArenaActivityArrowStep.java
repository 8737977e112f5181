/*
 * Points the tip arrow first at the arena's fight tab and then, once that tab is checked, at the
 * first available arena item, re-evaluating the target every frame. Both targets are fetched from
 * the current ArenaActivity only while TipsManager confirms it is in front. They stay cached until
 * finish clears them, so the next start looks them up again.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.controls.MyToggleTab;

class ArenaActivityArrowStep extends ArrowStep
{
    private MyToggleTab activeTab;
    private View targetView;
    
    @Override
    public boolean canStart(Message message)
    {
        return getTargetView() != null;
    }
    
    @Override
    public void start()
    {   
        updatePosition();
        super.start();
    }

    @Override
    public void update(long deltaTime)
    {
        updatePosition();
        super.update(deltaTime);
    }
    
    @Override
    public void finish()
    {
        super.finish();
        activeTab = null;
        targetView = null;
    }

    @Override
    public boolean updatePosition()
    {
        if (activeTab == null)
            activeTab = getTargetTab();

        if (activeTab == null)
            return false;

        // While the fight tab is unchecked the arrow stays on the tab. The cached item is dropped
        // so it is looked up again after the tab is switched.
        if (!activeTab.isChecked())
        {
            setTargetPosition(activeTab);
            targetView = null;
            return true;
        }

        // The item is fetched lazily. If none is available yet, the method returns false and the
        // previous target stays in place.
        if (targetView == null)
            targetView = getTargetView();

        if (targetView != null)
        {
            setTargetPosition(targetView);
            return true;
        }

        return false;
    }
    
    private View getTargetView()
    {
        if (TipsManager.inRightActivity(ArenaActivity.class))
        {
            // The cast relies on the inRightActivity check just above.
            ArenaActivity arenaActivity = (ArenaActivity) HandlerActivity.currentActivity();
            return arenaActivity.getFirstAvailableArenaItem();
        }

        return null;
    }
    
    private MyToggleTab getTargetTab()
    {
        if (TipsManager.inRightActivity(ArenaActivity.class))
        {
            ArenaActivity arenaActivity = (ArenaActivity) HandlerActivity.currentActivity();
            return arenaActivity.getFightTab();
        }

        return null;
    }
}
