/*
 * Builds one table row from the techrow_item layout, holding an icon, a title and a level label
 * for a single tech type. The row keeps its type and, on each setData call, reads name and icon
 * from the item config for that type and formats the given level.
 */
package com.brarotra.fantasyland.dialog.tech;

import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TechDataRowItem extends TableRow
{
    private ImageView icon;
    private TextView title_text;
    private TextView level_text;

    private GlobalType techType;

    /**
     * initiate runs before techType is assigned, so it must not read techType.
     */
    public TechDataRowItem(Context context, GlobalType techType)
    {
        super(context);
        initiate(context);
        this.techType = techType;
    }

    protected void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.techrow_item, this);

        setOrientation(LinearLayout.VERTICAL);

        icon = (ImageView) findViewById(R.id.image_view);
        title_text = (TextView) findViewById(R.id.title);
        level_text = (TextView) findViewById(R.id.level_text);
    }

    /**
     * If no config exists for the type, nothing is updated and the row keeps its previous or
     * inflated text and image; for example level 3 is shown through the level_short format string
     * as its string "3".
     */
    public void setData(int level)
    {
        ItemConfig techConfig = ItemConfigs.instance.getItemConfig(techType);
        if (techConfig != null)
        {
            title_text.setText(techConfig.getName());
            icon.setImageBitmap(techConfig.getIconBuildIn());
            level_text.setText(UIUtility.getString(R.string.level_short, String.valueOf(level)));
        }
    }
}
