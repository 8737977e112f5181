/*
 * The gamble lobby view shows three gamble type entries, a training button, and either a functions
 * panel or an activity time message. initialize inflates the layout, wires the entries and the
 * training button, fills the entries from GambleConfig and ends with refresh. refresh picks the
 * panel or the message from the configured time left. Choosing an entry first checks the player's
 * chip count, then sets the gamble mode on GambleManager and opens dialog 349, as the training
 * button also does.
 */
package com.brarotra.fantasyland.activities.gamble;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class GambleMainView extends LinearLayout {
    /**
     * Three slots, matching item0 to item2 in the layout.
     */
    private GambleTitleItem[] titleItems = new GambleTitleItem[3];
    private TextView content;

    public GambleMainView(Context context) {
        super(context);
        initialize(context);
    }

    public GambleMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * A time left of zero or less shows the functions panel and leaves the message untouched.
     * Otherwise the window is rebuilt from the current clock: with 30 minutes left, a 2 hour
     * duration and a time of 14:00, end is 14:30 and start is 12:30.
     */
    public void refresh() {
        boolean visible = false;
        long timeleft = GambleConfig.instance.getTimeLeft();
        if (timeleft <= 0) {
            visible = true;
        } else {
            long end = System.currentTimeMillis() + timeleft;
            long start = end - GambleConfig.instance.getDuration();
            SimpleDateFormat sDateFormat = new SimpleDateFormat("H:mm");
            content.setText(UIUtility.getString(R.string.gamble_act_content1, sDateFormat.format(new Date(start)), sDateFormat.format(new Date(end))));
        }

        if (visible) {
            findViewById(R.id.functions_panel).setVisibility(View.VISIBLE);
            findViewById(R.id.contentHost).setVisibility(View.GONE);
        } else {
            findViewById(R.id.functions_panel).setVisibility(View.GONE);
            findViewById(R.id.contentHost).setVisibility(View.VISIBLE);
        }
    }

    private void initialize(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.gamble_main_view, this);

        content = (TextView) findViewById(R.id.content);

        titleItems[0] = (GambleTitleItem) findViewById(R.id.item0);
        titleItems[0].setOnClickListener(selectGambleType);

        titleItems[1] = (GambleTitleItem) findViewById(R.id.item1);
        titleItems[1].setOnClickListener(selectGambleType);

        titleItems[2] = (GambleTitleItem) findViewById(R.id.item2);
        titleItems[2].setOnClickListener(selectGambleType);

        ImageView icon = (ImageView) this.findViewById(R.id.icon);
        icon.setImageBitmap(ResourceManager.instance.getBitmap(R.drawable.gamble_train_icon));

        LinkedList<GambleType> gambleTypes = GambleConfig.instance.getAllGambleTypes();
        // Entries are filled only when the config holds exactly three types; any other count
        // leaves all three without data.
        if (gambleTypes != null && gambleTypes.size() == titleItems.length) {
            int index = 0;
            for (GambleType type : gambleTypes) {
                titleItems[index++].setData(type);
            }
        }

        findViewById(R.id.trainingBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Training uses the type with id 2 and passes true, where the type entries pass
                // false. Nothing happens until GambleManager reports it is initialized.
                if (GambleManager.instance.isInitialized()) {
                    GambleManager.instance.setGambleMode(GambleConfig.instance.getGambleTypeById(2), true);
                    HandlerActivity.showSafeDialog(349);
                }
            }
        });

        refresh();
    }

    /**
     * Instance field initializers run before the constructor body, so this listener already exists
     * when initialize attaches it.
     */
    private OnClickListener selectGambleType = new OnClickListener() {
        @Override
        public void onClick(View v) {
            GambleTitleItem item = (GambleTitleItem) v;
            GambleType data = item.getData();
            int min = data.getMinChipLimitation();
            // The chip check runs first, so a player below the type's minimum gets a toast naming
            // that minimum even when the manager is not initialized.
            if (GambleManager.instance.getPlayerRealChipCount() < min) {
                MyUIUtility.showToast(UIUtility.getString(R.string.gamble_chip_notenough, Integer.toString(min)), false, 0.05f, false);
                return;
            }

            if (GambleManager.instance.isInitialized()) {
                GambleManager.instance.setGambleMode(item.getData(), false);
                HandlerActivity.showSafeDialog(349);
            }
        }
    };
}
