/*
 * Renders one rune item as a cell with a name, an effect text, a status icon and a max-level icon.
 * setData stores the item and a left/right flag, then picks what to reveal. Unknown tech types
 * show only a placeholder name. Left-mode cells and locked items show the full name, level and
 * effect; other cells follow the item's hidden field. updateStateButton then sets the status icon
 * and may recolor the effect text, while setTechName builds the name from the item config.
 */
package com.brarotra.fantasyland.hero.medal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.tech.TechActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.RuneData;
import com.brarotra.fantasyland.data.RuneItemData;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class RuneItemDetail extends LinearLayout {
    private TextView techName, techEffect;
    private ImageView statusImage;
    private ImageView maxLVIcon;
    private String unknownName;

    private RuneItemData dataContext;
    private boolean leftMode;

    public RuneItemDetail(Context context) {
        super(context);
        initiate(context);
    }

    public RuneItemDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initiate(context);
    }

    /**
     * The placeholder name is read once here and reused for every unknown or hidden item.
     */
    private void initiate(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.rune_item_detail, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.yellow_blue);
        techName = (TextView) findViewById(R.id.name);
        techEffect = (TextView) findViewById(R.id.effect);
        statusImage = (ImageView) findViewById(R.id.status_image);
        maxLVIcon = (ImageView) findViewById(R.id.image_view);
        unknownName = UIUtility.getString(R.string.rune_unkonw_prop);
    }

    /**
     * A null item hides the whole cell with GONE. The effect color is reset to gray first because
     * updateStateButton recolors it only for Up and Down, and the same view may show another item
     * later.
     */
    public void setData(RuneItemData object, boolean isLeftMode) {
        dataContext = object;
        leftMode = isLeftMode;
        if (dataContext != null) {
            setVisibility(View.VISIBLE);
            techEffect.setTextColor(UIUtility.getColor(R.color.text_gray));
            // An item with tech type id -1 shows only the placeholder name; the icons and the
            // effect are hidden.
            if (dataContext.getTechTypeId() == -1) {
                techName.setText(unknownName);
                maxLVIcon.setVisibility(View.GONE);
                statusImage.setVisibility(View.GONE);
                techEffect.setVisibility(View.GONE);
            } else {
                // Left cells, and items in Lock or AutoLock state, always show the real name with
                // level and effect, whatever their hidden field says.
                if (leftMode || dataContext.getUIState() == RuneData.UIState.Lock
                        || dataContext.getUIState() == RuneData.UIState.AutoLock) {
                    setTechName(true);
                    techEffect.setText(TechActivity.getTechEffectString(dataContext.getTechTypeId(), dataContext.getTechValue()));
                } else {
                    RuneData.HideField hideField = dataContext.getHideField();
                    if (hideField == RuneData.HideField.None) {
                        setTechName(true);
                        techEffect.setText(TechActivity.getTechEffectString(dataContext.getTechTypeId(), dataContext.getTechValue()));
                    } else if (hideField == RuneData.HideField.Name) {
                        techName.setText(unknownName);
                        techEffect.setText("");
                        maxLVIcon.setVisibility(View.GONE);
                    } else {
                        setTechName(false);
                        techEffect.setText(
                                UIUtility.fromHtml(MyUIUtility.wrapImage(R.drawable.random, UIUtility.dipToPx(24.0f))));
                    }
                }
                // Runs for every known item, so each branch above gets its status icon. The effect
                // view is made visible again because an earlier unknown item may have hidden it.
                updateStateButton(dataContext.getUIState());
                techEffect.setVisibility(View.VISIBLE);
            }
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Unlock and Lock only change the icon; Up and Down also color the effect text dark green or
     * light brown. Every other state hides the icon.
     */
    private void updateStateButton(RuneData.UIState state) {
        statusImage.setVisibility(VISIBLE);
        switch (state) {
            case Unlock:
                statusImage.setImageResource(R.drawable.rune_unlock);
                break;
            case Lock:
                statusImage.setImageResource(R.drawable.rune_lock);
                break;
            case Up:
                statusImage.setImageResource(R.drawable.val_up);
                techEffect.setTextColor(UIUtility.getColor(R.color.text_dark_green));
                break;
            case Down:
                statusImage.setImageResource(R.drawable.val_down);
                techEffect.setTextColor(UIUtility.getColor(R.color.text_light_brown));
                break;
            default:
                statusImage.setVisibility(GONE);
                break;
        }
    }

    /**
     * Builds an HTML string from the configured item name plus, when showLV is set, a dark purple
     * short level label using level + 1, so a stored level of 0 shows as 1. If the tech type has
     * no config, the previous name text stays.
     */
    private void setTechName(boolean showLV) {
        if (dataContext != null) {
            ItemConfig techConfig = ItemConfigs.instance.getItemConfig(dataContext.getTechTypeId());
            if (techConfig != null) {
                StringBuilder strBuilder = new StringBuilder();
                strBuilder.append(techConfig.getName());
                if (showLV)
                    strBuilder.append(MyUIUtility.wrapDarkPurpleColor(UIUtility.getString(R.string.level_short, Integer.toString(dataContext.getLevel() + 1))));
                techName.setText(UIUtility.fromHtml(strBuilder.toString()));
            }
            // The max-level icon shows only when the level is shown and the item is at max level,
            // and this is set even when no config was found.
            maxLVIcon.setVisibility(showLV && dataContext.isMaxLevel() ? VISIBLE : GONE);
        }
    }

    public RuneItemData getData() {
        return dataContext;
    }

    public boolean isLeftMode() {
        return leftMode;
    }
}
