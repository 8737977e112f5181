/*
 * Full-screen loading panel. It inflates loading_view, scales its progress bar to
 * LoadingBarTask.MaxBar and shows one game tip plus the social-account note. It then advances the
 * stored tip index so the next panel shows the next tip.
 */
package com.brarotra.fantasyland.controls.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class LoadingView extends RelativeLayout
{
    private ProgressBar progressBar;

    public LoadingView(Context context)
    {
        super(context);
        initiate(context);
    }

    public LoadingView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.loading_view, this);

        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        // Uses the same scale as LoadingBarTask, so the task's values map straight onto the bar.
        progressBar.setMax(LoadingBarTask.MaxBar);
        TextView tipView = (TextView)findViewById(R.id.tip);

        int tipIndex = ConfigsManager.instance.getGameTipIndex();
        String[] tipsArray = UIUtility.getStringArray(R.array.gametips);
        // An index outside the array starts over at the first tip. For example, with 5 tips a
        // stored 5 shows tip 0 and then stores 1.
        if (tipIndex < 0 || tipIndex >= tipsArray.length)
            tipIndex = 0;
        tipView.setText(tipsArray[tipIndex] + '\n' + UIUtility.getString(R.string.game_social_account));
        ConfigsManager.instance.setGameTipIndex(tipIndex + 1);

        // Being clickable, the panel consumes touches so they do not reach views beneath it.
        setClickable(true);
    }

    public void setProgress(int progress)
    {
        progressBar.setProgress(progress);
    }

    public int getProgress()
    {
        return progressBar.getProgress();
    }
}
