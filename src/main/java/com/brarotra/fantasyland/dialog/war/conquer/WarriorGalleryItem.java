/*
 * A vertical compound view that shows one side's warrior counts from a war in a Gallery. When
 * there are no counts, it shows either a message or a clickable angel image instead. Construction
 * inflates war_warriorgallery into the view itself and caches the gallery, message and title
 * views. setData then chooses which of them are visible.
 */
package com.brarotra.fantasyland.dialog.war.conquer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.WarriorCountItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.war.WarKillWarriorsAdapter;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

public class WarriorGalleryItem extends LinearLayout {

    private Gallery data_gallery;
    private TextView nodata_text;
    private TextView data_title;

    public WarriorGalleryItem(Context context) {
        super(context);
        initaite(context);
    }

    public WarriorGalleryItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initaite(context);
    }

    /**
     * Shared by both constructors. Inflating with this as the root attaches the layout's children
     * directly to this LinearLayout, so the findViewById lookups below find them.
     */
    protected void initaite(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.war_warriorgallery, this);
        setOrientation(LinearLayout.VERTICAL);

        data_gallery = (Gallery) findViewById(R.id.data_gallery);
        nodata_text = (TextView) findViewById(R.id.nodata_text);
        data_title = (TextView) findViewById(R.id.data_title);
    }

    public void setData(WarriorCountItem.WarriorCountItemData[] countDatas, boolean isSelf, boolean isOfflineWar) {
        data_title.setText(isSelf ? R.string.self_warinfotitle : R.string.enemy_warinfotitle);
        // The angel panel is hidden up front so that only the protected-self branch below can show
        // it, even when the same item is filled again.
        findViewById(R.id.angel_layout).setVisibility(View.GONE);
        if (countDatas != null) {
            WarKillWarriorsAdapter adapter = new WarKillWarriorsAdapter(HandlerActivity.currentActivity(), countDatas);
            data_gallery.setAdapter(adapter);
            // Starts the gallery near the middle of the list: 5 entries select index 2, 4 entries
            // select index 2, and 1 entry selects index 0.
            data_gallery.setSelection(adapter.getCount() / 2);
            data_gallery.setVisibility(View.VISIBLE);
            nodata_text.setVisibility(View.GONE);
        } else {
            data_gallery.setVisibility(View.GONE);
            // The angel panel replaces the no-data text only when all three hold: this is the
            // player's own side, the war is offline, and the account is in protection. Tapping the
            // image posts dialog id 320.
            if (isSelf && isOfflineWar && DataManager.instance.getUserAccount().isInProtection()) {
                nodata_text.setVisibility(View.GONE);
                ImageView iv = (ImageView) findViewById(R.id.angel_image);
                iv.setImageBitmap(ResourceManager.instance.getBitmap(R.array.altas1_angel));
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HandlerActivity.postShowDialog(320);
                    }
                });

                findViewById(R.id.angel_layout).setVisibility(View.VISIBLE);
            } else {
                // Any other empty case, including every enemy side, shows the noself_reward text.
                nodata_text.setText(R.string.noself_reward);
                nodata_text.setVisibility(View.VISIBLE);
            }
        }
    }
}
