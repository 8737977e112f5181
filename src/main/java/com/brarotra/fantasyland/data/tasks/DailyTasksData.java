/*
 * Holds the player's daily task progress for one configuration, chosen by a level index and a day
 * index: per-task completion counts, the score they add up to, and which reward chests have been
 * claimed. initiate must be the first call, because it builds the Task and Chest arrays from the
 * configuration before filling them from the server JSON; until then both arrays are null. Chests
 * read the shared score directly, so a chest opens once the summed task scores reach its needed
 * score.
 */
package com.brarotra.fantasyland.data.tasks;

import com.brarotra.fantasyland.configs.tasks.DailyTaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.buildingscene.MainCityButtons;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyTasksData
{
    /**
     * Inner class paired with one task configuration; its completion count is set only from within
     * DailyTasksData.
     */
    public class Task
    {
        private DailyTaskConfig.Task config;
        private int completedCount;
        
        public Task(DailyTaskConfig.Task config)
        {
            this.config = config;
        }
        
        private void setCompletedCount(int count)
        {
            // Clamps to the configured maximum, so isFinished can test equality: with maxCount 3,
            // a count of 5 is stored as 3 and the task counts as finished.
            completedCount = count > config.maxCount ? config.maxCount : count;
        }
        
        public int getType()
        {
            return config.type;
        }

        public int getCompletedCount()
        {
            return completedCount;
        }
        
        /**
         * Each completion is worth the configured score, so 3 completions at 10 points give 30.
         */
        public int getScore()
        {
            return completedCount * config.score;
        }

        public boolean isFinished()
        {
            return completedCount == config.maxCount;
        }

        public DailyTaskConfig.Task getTaskConfig()
        {
            return config;
        }
    }
    
    public class Chest
    {
        private boolean isCashedIn;
        
        private DailyTaskConfig.Chest config;
        
        public Chest(DailyTaskConfig.Chest config)
        {
            this.config = config;
        }
        
        public boolean isOpened()
        {
            // Reads the outer instance's score, so a chest opens according to the score total
            // rather than any state of its own.
            return config.scoreNeeded <= score;
        }
        
        public boolean isCashedIn()
        {
            return isCashedIn;
        }
        
        public boolean canCashedIn()
        {
            return isOpened() && !isCashedIn();
        }
        
        public DailyTaskConfig.Chest getChestConfig()
        {
            return config;
        }
    }
    
    private int levelIndex;
    private int dayIndex;
    
    private int score;
    
    private Task[] tasks;
    private Chest[] chests;

    public void initiate(JSONObject jo)
    {
        // Rebuilding the arrays also resets score to 0 before the task scores below are added.
        setConfigIndex(jo.optInt("l_in"), jo.optInt("d_in"));
        
        JSONArray ja = jo.optJSONArray("task");
        if (ja != null)
        {
            int count = ja.length();
            for (int i = 0; i < count; i++)
            {
                JSONObject taskJo = ja.optJSONObject(i);
                int type = taskJo.optInt("type");
                int completedCount = taskJo.optInt("count");
                
                // An entry whose type matches no configured task is ignored, and only the first
                // task of a matching type is updated.
                for (Task task : tasks)
                {
                    if (task.getType() == type)
                    {
                        task.setCompletedCount(completedCount);
                        score += task.getScore();
                        break;
                    }
                }
            }
        }
        
        int[] chestsCashed = ServerUtility.loadInts(jo, "chest");
        if (chestsCashed != null)
        {
            for (int index : chestsCashed)
            {
                // The values are positions in the configured chest order, used directly as array
                // indexes.
                chests[index].isCashedIn = true;
            }
        }
        
        // Signals the main city button to flash when some chest has been reached but not yet
        // claimed.
        if (canCashChest())
            MainCityButtons.requestDailyTaskFlash = true;
    }
    
    private void setConfigIndex(int levelIndex, int dayIndex)
    {
        this.levelIndex = levelIndex;
        this.dayIndex = dayIndex;
        
        score = 0;
        
        DailyTaskConfig config = getConfig();
        DailyTaskConfig.Task[] taskConfigs = config.getTasks();
        tasks = new Task[taskConfigs.length];
        for (int i = 0; i < tasks.length; i++)
        {
            tasks[i] = new Task(taskConfigs[i]);
        }
        
        DailyTaskConfig.Chest[] chestConfigs = config.getChests();
        chests = new Chest[chestConfigs.length];
        for (int i = 0; i < chests.length; i++)
        {
            chests[i] = new Chest(chestConfigs[i]);
        }
    }
    
    public Task[] getTasks()
    {
        return tasks;
    }
    
    public Chest[] getChests()
    {
        return chests;
    }
    
    public boolean canCashChest()
    {
        boolean result = false;
        if (chests != null)
        {
            for (Chest chest : chests)
            {
                if (chest.canCashedIn())
                    return true;
            }
        }
        
        return result;
    }
    
    public DailyTaskConfig getConfig()
    {
        return TaskConfigs.instance.getDailyTasks(levelIndex, dayIndex);
    }
    
    /**
     * Sets fixed sample progress for the configuration at index 0, 0. It needs at least five task
     * configs, and it sums their scores after setConfigIndex has reset the score.
     */
    public void fillFakeData()
    {
        setConfigIndex(0, 0);
        tasks[0].setCompletedCount(0);
        tasks[1].setCompletedCount(1);
        tasks[2].setCompletedCount(3);
        tasks[3].setCompletedCount(2);
        tasks[4].setCompletedCount(6);
        for (Task task : tasks)
        {
            score += task.getScore();
        }
    }

    public int getScore()
    {
        return score;
    }
    
}
