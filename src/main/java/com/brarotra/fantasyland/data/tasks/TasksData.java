/*
 * Holds the player's main task ids, grouped into categories by TaskConfigs for a given city index,
 * together with the ids of the teaching tasks already finished. initiate replaces all of this from
 * two JSON arrays and marks the list refreshed when any category exists. Marking it refreshed also
 * rescans the tasks for one that has a tip from TipsManager and records the result in hasTipTask.
 */
package com.brarotra.fantasyland.data.tasks;

import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.tips.TipsManager;

import org.json.JSONArray;

public class TasksData
{
    /**
     * Number of ids in the incoming array, counted before they are sorted into categories.
     */
    private int count;
    
    private int[] finishedTeachTaskIds;
    
    // [category index][tasks]
    private Integer[][] mainTasks;
    
    private boolean mainTaskRefreshed;
    
    private boolean hasTipTask;
    
    public void initiate(int cityIndex, JSONArray ja, JSONArray jaFinished)
    {
        int[] ids = ServerUtility.loadInts(ja);
        if (ids != null)
            count = ids.length;
        else
            count = 0;
        
        finishedTeachTaskIds = ServerUtility.loadInts(jaFinished);
        mainTasks = TaskConfigs.instance.sortToCategories(cityIndex, ids);
        
        if (mainTasks != null && mainTasks.length > 0)
            setMainTaskRefreshed(true);
    }
    
    public Integer[][] getMainTask()
    {
        return mainTasks;
    }
    
    public int getMainTaskCount()
    {
        return count;
    }
    
    public boolean isMainTaskRefreshed()
    {
        return mainTaskRefreshed;
    }
    
    public boolean hasTipTask()
    {
        return hasTipTask;
    }
    
    /**
     * The refreshed flag cannot be set while there are no main tasks. When the flag is cleared,
     * hasTipTask keeps its last value; when it is set, the scan stops at the first task that has a
     * tip.
     */
    public void setMainTaskRefreshed(boolean isRefreshed)
    {
        mainTaskRefreshed = isRefreshed;
        if (getMainTaskCount() == 0)
            mainTaskRefreshed = false;
            
        if (mainTaskRefreshed)
        {
            hasTipTask = false;
            for (Integer[] itemList : mainTasks)
            {
                if (itemList != null)
                {
                    for (int taskId : itemList)
                    {
                        if (TipsManager.instance.getTaskTip(taskId) != null)
                        {
                            hasTipTask = true;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the config of the first task, in category order, whose isBattleT holds, or null when
     * none does or no tasks are loaded.
     */
    public TaskConfig getBattleT()
    {
        if (mainTasks != null)
        {
            for (Integer[] itemList : mainTasks)
            {
                if (itemList != null)
                {
                    for (Integer taskId : itemList)
                    {
                        TaskConfig task = TaskConfigs.instance.getTask(taskId);
                        if (task.isBattleT())
                            return task;
                    }
                }
            }
        }
        
        return null;
    }
    
    public int[] getFinishedTeachTaskIds()
    {
        return finishedTeachTaskIds;
    }
    
    /**
     * Linear search over the finished ids; returns false when the array is null.
     */
    public boolean isFinishedTeachTask(int id)
    {
        boolean result = false;
        if (finishedTeachTaskIds != null)
        {
            for (int templateId : finishedTeachTaskIds)
            {
                if (templateId == id)
                {
                    result = true;
                    break;
                }
            }
        }
        
        return result;
    }
}
