/*
 * Guides the player to one building type inside BuildingActivity in stages, re-evaluated every
 * frame. First an arrow points at the tab for the building's category. Once that tab is checked, a
 * finger near the screen edge points toward the page that holds the building, and on that page an
 * arrow points at its board item. subStepIndex reports 0 for the tab stage and 1 after it.
 * getTarget stores the activity that updatePosition reads, and the tab stays cached until finish.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.controls.BoardItem;
import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.framework.ui.UIUtility;

public class BuildingActivityArrowStep extends ArrowStep
{
    private final GlobalType buildingType;
    private BuildingActivity activity;
    private MyToggleTab activeTab;
    
    public BuildingActivityArrowStep(GlobalType buildingType)
    {
        this.buildingType = buildingType;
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
    }

    @Override
    public boolean updatePosition()
    {
        if (activeTab == null)
            activeTab = getTarget();

        if (activeTab == null)
            return false;

        // Tab stage: a plain arrow coming from above the tab.
        if (!activeTab.isChecked())
        {
            subStepIndex = 0;
            changeToFingerMode(false);
            changeDirection(Direction.TopDown);
            setTargetPosition(activeTab);
            return true;
        }

        // activity is non-null here because getTarget set it when it returned the tab.
        subStepIndex = 1;
        int targetPageIndex = activity.getPageIndex(buildingType);
        int currentPageIndex = activity.getCurrentPageIndex();
        // Example: with target page 3 and page 1 showing, the finger sits at 95% of the display
        // width and half its height, pointing right to left. With target page 0 and page 1
        // showing, it uses 5% of the width instead. Both branches set a position, yet fall through
        // to return false.
        if (targetPageIndex > currentPageIndex)
        {
            changeToFingerMode(true);
            changeDirection(Direction.RightLeft);
            setTargetPosition(UIUtility.getDisplayWidth(0.95f), UIUtility.getDisplayHeight(0.5f));
        }
        else if (targetPageIndex < currentPageIndex)
        {
            changeToFingerMode(true);
            changeDirection(Direction.LeftRight);
            setTargetPosition(UIUtility.getDisplayWidth(0.05f), UIUtility.getDisplayHeight(0.5f));
        }
        else
        {
            // On the right page the arrow goes above the building's board item. Without a board
            // item, nothing is retargeted and false is returned.
            BoardItem boardItem = activity.getBoardItem(buildingType);
            if (boardItem != null)
            {
                changeToFingerMode(false);
                changeDirection(Direction.TopDown);
                setTargetPosition(boardItem);
                return true;
            }
        }
        
        return false;
    }
    
    private MyToggleTab getTarget()
    {
        if (TipsManager.inRightActivity(BuildingActivity.class))
        {
            activity = (BuildingActivity) HandlerActivity.currentActivity();

            // Categories are checked in order: normal, military, decoration. A type in none of
            // them yields no tab, so the step cannot start.
            if (ItemConfigs.instance.isNormalBuilding(buildingType))
                return activity.getConstructionTab();
            if (ItemConfigs.instance.isMilitaryBuilding(buildingType))
                return activity.getMillitaryTab();
            if (ItemConfigs.instance.isDecorationBuilding(buildingType))
                return activity.getDecorationTab();
        }

        return null;
    }
}
