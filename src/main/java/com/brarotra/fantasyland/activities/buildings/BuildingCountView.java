/*
 * Shows a building icon with its one-based level and a count, inflated once at construction and
 * filled by setData.
 */
package com.brarotra.fantasyland.activities.buildings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class BuildingCountView extends RelativeLayout {

    private ImageView icon;
    private TextView levelText;
    private TextView countText;

    public BuildingCountView(Context context) {
        super(context);
        initiate(context);
    }

    public BuildingCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.building_count, this);

        icon = (ImageView)findViewById(R.id.icon);
        countText = (TextView)findViewById(R.id.count);
        levelText = (TextView)findViewById(R.id.level);
    }

    /**
     * The int type selects the item config whose bitmap becomes the icon. The level is shifted by
     * one for display, so 0 shows as "1", and the count is shown as given.
     */
    public void setData(final int type, int level, int count) {
        countText.setText(Integer.toString(count));
        levelText.setText(UIUtility.getString(R.string.level_short, Integer.toString(level + 1)));
        icon.setImageBitmap(ItemConfigs.instance.getItemConfig(type).getIcon());
    }
}
