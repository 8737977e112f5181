/*
 * Confirms leaving the game and, for a logged-in player, lists what is still left to do today in
 * the two cities at indices 0 and 1. onStart takes the success Runnable from the extras and binds
 * it to the check button. It then builds one HTML line per unfinished daily activity through
 * getLeftTask. Each city's section, or the whole content area, is shown or hidden depending on
 * whether any line was found.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.RunesConfig;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class QuitDialog extends CloseButtonDialog
{
    private LinearLayout contentHost;
    private TextView mainName;
    private TextView mainTask;
    private TextView sideName;
    private TextView sideTask;

    public QuitDialog(HandlerActivity activity)
    {
        super(activity, R.layout.quit_dialog);

        contentHost = (LinearLayout)findViewById(R.id.contentHost);
        mainName = (TextView)findViewById(R.id.item0);
        mainTask = (TextView)findViewById(R.id.item1);
        sideName = (TextView)findViewById(R.id.item2);
        sideTask = (TextView)findViewById(R.id.item3);
    }

    protected void onStart()
    {
        super.onStart();

        // Removed from the extras, so each showing uses the Runnable stored just before it; a
        // later showing without a new one gets null, and the button only dismisses.
        final Runnable onSuccess = (Runnable) HandlerActivity.getAndRemoveExtra("success");

        findViewById(R.id.check_button).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (onSuccess != null)
                    onSuccess.run();
                dismiss();
            }
        });

        // A player who is not logged in sees no task list at all, because city data is read only
        // inside this branch.
        if (DataManager.instance.isLoggedIn())
        {
            String mainText = this.getLeftTask(DataManager.instance.getCityData(0));
            String sideText = this.getLeftTask(DataManager.instance.getCityData(1));
            // Hides the whole block when neither city has anything left; otherwise each city's
            // name and task rows are shown or hidden separately.
            if (mainText == null && sideText == null)
            {
                contentHost.setVisibility(View.GONE);
            }
            else
            {
                contentHost.setVisibility(View.VISIBLE);
                if (mainText != null)
                {
                    mainName.setVisibility(View.VISIBLE);
                    mainTask.setVisibility(View.VISIBLE);
                    mainTask.setText(UIUtility.fromHtml(mainText));
                }
                else
                {
                    mainName.setVisibility(View.GONE);
                    mainTask.setVisibility(View.GONE);
                }
                if (sideText != null)
                {
                    sideName.setVisibility(View.VISIBLE);
                    sideTask.setVisibility(View.VISIBLE);
                    sideTask.setText(UIUtility.fromHtml(sideText));
                }
                else
                {
                    sideName.setVisibility(View.GONE);
                    sideTask.setVisibility(View.GONE);
                }
            }
        }
        else
        {
            contentHost.setVisibility(View.GONE);
        }

        setContentWidthRate(0.65f);
    }

    /**
     * Builds an HTML list of remaining free attempts for one city, or returns null when no count
     * is positive, so the caller can hide that section. Adventure counts are considered only once
     * the city level reaches instance_open_level, and each one is the configured free count minus
     * today's fights in that mode. Example: a free count of 3 with 1 fight today gives left 2 and
     * adds a line.
     */
    private String getLeftTask(CityData cityData)
    {
        if (cityData == null)
            return null;
        StringBuilder strBuilder = new StringBuilder();
        boolean show = false;
        if (cityData.getCityLevel() >= ParamsConfig.instance_open_level)
        {
            AdventureData data = cityData.getAdventureData();
            if (data != null)
            {
                // adventure
                int left = ParamsConfig.instance_free_count - data.getTodayFightCount(AdventureData.AdventureMode.SingleHero);
                if (left > 0)
                {
                    show = true;
                    strBuilder.append(UIUtility.getString(R.string.left_task_adv, Integer.toString(left)));
                    strBuilder.append("<br/>");
                }

                // double hero
                if (data.getCurrentAdventureLevel(AdventureData.AdventureMode.DoubleHero) != -1)
                {
                    left = ParamsConfig.instance_dhero_free_count - data.getTodayFightCount(AdventureData.AdventureMode.DoubleHero);
                    if (left > 0)
                    {
                        show = true;
                        strBuilder.append(UIUtility.getString(R.string.left_task_adv2, Integer.toString(left)));
                        strBuilder.append("<br/>");
                    }
                }

                // flag
                if (data.getCurrentAdventureLevel(AdventureData.AdventureMode.ProtectFlag) != -1 && cityData.getCityLevel() >= ParamsConfig.ins_prot_openlv)
                {
                    left = ParamsConfig.ins_prot_free_count - data.getTodayFightCount(AdventureData.AdventureMode.ProtectFlag);
                    if (left > 0)
                    {
                        show = true;
                        strBuilder.append(UIUtility.getString(R.string.left_task_adv3, Integer.toString(left)));
                        strBuilder.append("<br/>");
                    }
                }
            }
        }


        // The arena and rune lines sit outside the adventure level gate, so they can appear for a
        // city below instance_open_level.
        int left = ArenaActivity.getSubCache(cityData.getCityKey()).getRefreshCountLeft();
        if (left > 0)
        {
            show = true;
            strBuilder.append(UIUtility.getString(R.string.left_task_arena, Integer.toString(left)));
            strBuilder.append("<br/>");
        }

        // Rune changes are counted only when the city owns at least one rune.
        if (cityData.getRuneCount() > 0)
        {
            left = RunesConfig.instance.getRuneFreeCount() - cityData.getRuneChangedCount();
            if (left > 0)
            {
                show = true;
                strBuilder.append(UIUtility.getString(R.string.left_task_rune, Integer.toString(left)));
                strBuilder.append("<br/>");
            }
        }

        // Each line ends with <br/>, so the text is meant for UIUtility.fromHtml, as used in
        // onStart.
        return show ? strBuilder.toString() : null;
    }
}
