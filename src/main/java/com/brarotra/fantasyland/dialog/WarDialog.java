/*
 * Base for war-result dialogs: a close-button dialog that can show a win or lose banner above its
 * content and a performance score view refreshed from the finance data. The banner view is
 * inflated lazily on first request. That first request also re-pads the whole view and the content
 * wrapper around it.
 */
package com.brarotra.fantasyland.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.PerformanceScoreView;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class WarDialog extends CloseButtonDialog
{
    protected PerformanceScoreView performanceScoreView;

    public WarDialog(HandlerActivity context, int contentLayoutResId)
    {
        super(context, contentLayoutResId);
        // Null when the given layout has no view with this id; setupPerformanceView checks for
        // that before using it.
        performanceScoreView = (PerformanceScoreView)this.findViewById(R.id.performance_score_view);
    }

    public void showTopImageView(boolean win)
    {
        ImageView topImageView = getTopImageView();
        topImageView.setImageResource(win ? R.drawable.banner_win : R.drawable.banner_lose);
    }

    protected ImageView topImageView;

    /**
     * Creates the banner only once, capped at 80 dp high with its aspect kept by adjustViewBounds.
     * Later calls return the cached view without changing the padding again. The content wrapper
     * gets a 45 dp top padding and a 340 dp minimum width.
     */
    protected ImageView getTopImageView()
    {
        if (topImageView == null)
        {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            topImageView = (ImageView) inflateTop(R.layout.tops_imageview, params);
            topImageView.setAdjustViewBounds(true);
            topImageView.setMaxHeight(UIUtility.dipToPx(80));

            int padding = UIUtility.dipToPx(4);
            getWholeView().setPadding(padding, UIUtility.dipToPx(8), padding, padding);

            View view = getContentWrapper();
            view.setMinimumWidth(UIUtility.dipToPx(340));
            view.setPadding(padding, UIUtility.dipToPx(45), padding, padding);
        }
        return topImageView;
    }

    /**
     * GONE removes the view from layout entirely. The finance data is refreshed only when the view
     * is being made visible.
     */
    protected void setupPerformanceView(boolean visible)
    {
        if (performanceScoreView != null)
        {
            performanceScoreView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible)
            {
                performanceScoreView.refresh(DataManager.instance.getFianceData());
            }
        }
    }
}
