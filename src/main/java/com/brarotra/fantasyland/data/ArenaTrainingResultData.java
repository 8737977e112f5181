/*
 * Result of an arena training or event, parsed from JSON into a type, an id and rewards. It looks
 * up display strings by id and shows a dialog that receives this object as an extra.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import org.json.JSONObject;

public class ArenaTrainingResultData
{
    public int type;
    public int id;
    public Reward[] rewards;

    public void fromJSON(JSONObject jo)
    {
        type = jo.optInt("type");
        id = jo.optInt("id");
        rewards = Reward.getRewards(jo, "rew");
    }

    public String getEventString()
    {
        String str = null;
        // Builds a resource name from the id; for example, id 12 looks up event_str12. A lookup
        // that returns 0 or less falls back to arena_train_info.
        int stringsId = IOUtility.getResourceIdByName(R.string.class, "event_str" + id);
        if (stringsId > 0)
            str = UIUtility.getString(stringsId);
        if (str == null)
            str = UIUtility.getString(R.string.arena_train_info);

        return str;
    }

    public String getReplayString()
    {
        int stringsId = IOUtility.getResourceIdByName(R.string.class, "event_replay" + id);
        if (stringsId > 0)
            return UIUtility.getString(stringsId);
        // Returns null when no event_replay string exists for the id.
        return null;
    }

    public boolean isEvent()
    {
        switch (type)
        {
        case ArenaData.GoodEvent:
        case ArenaData.BadEvent:
            return true;
        default:
            return false;
        }
    }

    public void showDialog()
    {
        // Puts this object under re, then shows dialog 407 for the Tutorial type and 406 for any
        // other type.
        HandlerActivity.putExtra("re", this);

        if (type == ArenaData.Tutorial)
            HandlerActivity.showSafeDialog(407);
        else
            HandlerActivity.showSafeDialog(406);
    }
}
