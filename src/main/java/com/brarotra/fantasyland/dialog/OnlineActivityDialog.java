/*
 * Shows the online activities of the current city as a list and, for the selected one, its time
 * span, a status note and a content view built to match its type. prepare() fills the list and
 * simulates a click on row 0, and every selection or refresh message goes through updateContent.
 * Each content view is built once per activity ID, cached, then re-added and refreshed on later
 * visits. A flower effect is created shortly after the dialog starts and deleted after it stops or
 * is dismissed, both through delayed UI events.
 */
package com.brarotra.fantasyland.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.HighlightAdapter;
import com.brarotra.fantasyland.controls.TitleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.operation.OnlineActivity;
import com.brarotra.fantasyland.dialog.operation.GiftPackageView;
import com.brarotra.fantasyland.dialog.operation.LuckyDrawView;
import com.brarotra.fantasyland.dialog.operation.NewComerPromoGiftPackageView;
import com.brarotra.fantasyland.dialog.operation.OnlineActivityView;
import com.brarotra.fantasyland.dialog.operation.RealTimeRankingView;
import com.brarotra.fantasyland.dialog.operation.exchange.MultiExchangeGiftPackageView;
import com.brarotra.fantasyland.items.FlowerEffectForSytemUI;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

public class OnlineActivityDialog extends CloseButtonDialog
{
    private OnlineActivityAdapter adapter;
    private TextView activityTime;
    private TextView activityInfo;
    private ListView activityList;
    private RelativeLayout container;
    /**
     * Cache of content views keyed by activity ID, kept for the dialog's lifetime, so returning to
     * an activity reuses the same view instance.
     */
    private SparseArray<OnlineActivityView> contentViews;
    /**
     * Activity last picked in the list; a refresh message redraws this one, so a row must have
     * been selected before such a message arrives.
     */
    private OnlineActivity currentData;

    private FlowerEffectForSytemUI flowerEffect;

    public OnlineActivityDialog(HandlerActivity activity)
    {
        super(activity, R.layout.operation_activity_view);

        inflateTop(R.layout.tops_promotion);
        int padding = UIUtility.dipToPx(4);
        int topPadding = UIUtility.dipToPx(25);
        getWholeView().setPadding(padding, topPadding, padding, padding);

        View contentWrapper = getContentWrapper();
        contentWrapper.setPadding(padding, UIUtility.dipToPx(20), padding, padding);

        activityList = (ListView) findViewById(R.id.list);
        activityTime = (TextView) findViewById(R.id.time);
        activityInfo = (TextView) findViewById(R.id.info_text);

        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                removeEffect();
            }
        });
        final float rate = 0.9f;
        setContentSizeRate(rate, 0.75f);

        container = (RelativeLayout) findViewById(R.id.operation_content_view);
        contentViews = new SparseArray<OnlineActivityView>();
    }

    /**
     * The view class is chosen from the GlobalType resolved from the activity's type ID; any type
     * outside the four listed cases falls back to GiftPackageView.
     */
    private OnlineActivityView createContentView(Context context, OnlineActivity data)
    {
        OnlineActivityView results;
        switch (GlobalType.get(data.getTypeId()))
        {
        case NewComerPromoGiftPackage:
            results = new NewComerPromoGiftPackageView(context, data);
            break;
        case RealTimeRanking:
            results = new RealTimeRankingView(context, data);
            break;
        case MultiExchangeGiftPackage:
            results = new MultiExchangeGiftPackageView(context, data);
            break;
        case OnlineActivityLuckyDraw:
            results = new LuckyDrawView(context, data);
            break;
        default:
            // The gift package view gets a callback that cancels this whole dialog.
            results = new GiftPackageView(context, data, new Runnable()
            {
                @Override
                public void run()
                {
                    cancel();
                }
            });
            break;
        }

        return results;
    }

    private void updateContent(Context context, OnlineActivity data)
    {
        // Begin and end times are filled into a formatted string that is parsed as HTML.
        activityTime.setText(UIUtility.fromHtml(UIUtility.getString(R.string.online_activity_time, data.getBeginTime(), data.getEndTime())));
        // When the server has not begun the activity, a light-brown "coming soon" suffix is
        // appended to the same info text.
        if (data.isServerBegin())
            activityInfo.setText(UIUtility.fromHtml(UIUtility.getString(R.string.online_activity_time_info)));
        else
            activityInfo.setText(UIUtility.fromHtml(UIUtility.getString(R.string.online_activity_time_info)
                    + MyUIUtility.wrapLightBrownColor(UIUtility.getString(R.string.activity_comingsoon))));

        // Clearing first drops the previous activity's view; the background is then added before
        // the content view so the content is drawn above it.
        container.removeAllViews();

        // Background
        ImageView backgroundImage = new ImageView(getContext());
        backgroundImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        backgroundImage.setBackgroundResource(R.drawable.online_bk);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_END);
        container.addView(backgroundImage);

        int id = data.getActivityID();
        // A cache miss builds the view once and stores it under the activity ID.
        OnlineActivityView contentView = contentViews.get(id);
        if (contentView == null)
        {
            // Content views are created once per activity and cached
            contentView = createContentView(context, data);
            contentViews.put(id, contentView);
        }
        if (contentView != null)
        {
            container.addView(contentView);
            // Refresh runs on every visit, so a cached view still shows the latest data.
            contentView.refresh(data);
        }
    }

    public void prepare()
    {
        // The list holds the activities for the city index read at this moment; calling prepare
        // again replaces the adapter.
        adapter = new OnlineActivityAdapter(getContext(), DataManager.instance.getOnlineActivities(DataManager.instance.getCityIndex()));
        activityList.setAdapter(adapter);
        activityList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Highlight is applied before the content update, so the row shows as selected
                // even if the item turns out null.
                adapter.highlight(view, position);
                currentData = (OnlineActivity) adapter.getItem(position);
                if (currentData != null)
                    updateContent(parent.getContext(), currentData);
            }
        });

        // Selects the first row so content appears at once; getChildAt returns null when no rows
        // are laid out yet, and highlightInternal checks for a null view.
        activityList.performItemClick(activityList.getChildAt(0), 0, 0);
    }

    @Override
    protected void onStart()
    {
        // The effect is created after a 0.2 delay; the null check keeps a repeated start from
        // creating a second effect.
        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                if (flowerEffect == null)
                    flowerEffect = new FlowerEffectForSytemUI();
            }
        }, 0.2f);

        super.onStart();
    }

    @Override
    protected void onStop()
    {
        // Position -1 clears the highlight from every row; adapter is set only in prepare(), so
        // prepare must run before the dialog stops.
        adapter.highlight(null, -1);
        // Dismiss also calls removeEffect; the null check inside makes the second call do nothing.
        removeEffect();

        super.onStop();
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        switch (msg.what)
        {
        case MyProtocal.message_refresh:
            updateContent(getContext(), currentData);
            break;
        }
    }

    /**
     * Deletion uses the same 0.2 delay as creation, and clearing the field lets a later onStart
     * create a fresh effect.
     */
    private void removeEffect()
    {
        EventManager.instance.postEvent(new UICommandEvent()
        {
            @Override
            public void run()
            {
                if (flowerEffect != null)
                {
                    flowerEffect.delete();
                    flowerEffect = null;
                }
            }
        }, 0.2f);
    }

    /**
     * Rows are TitleItem views, each tagged with its activity.
     */
    private class OnlineActivityAdapter extends HighlightAdapter<OnlineActivity>
    {

        public OnlineActivityAdapter(Context context, OnlineActivity[] data)
        {
            super(context, data);
        }

        @Override
        protected View createView()
        {
            return new TitleItem(context);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        protected void initiateView(View view, OnlineActivity data)
        {
            TitleItem item = (TitleItem) view;
            item.setText(data.getActivityTitle());
            item.setTag(data);
            item.setTextColor(R.color.text_brown);
            // The icon is grayed for activities the server has not begun, matching the "coming
            // soon" note in the content area.
            item.grayIcon(!data.isServerBegin());
        }

        @Override
        protected void highlightInternal(View view, boolean hightlight, int position)
        {
            TitleItem item = (TitleItem) view;
            if (item != null)
            {
                // The selected row uses board 3 and every other row uses board 0.
                if (hightlight)
                    item.setBackgroundResource(R.drawable.button_board_3);
                else
                    item.setBackgroundResource(R.drawable.button_board_0);
            }
        }
    }
}
