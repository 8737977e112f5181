/*
 * Shows a toast comparing the tech levels of two armies, each with a regular tech table and an
 * alliance tech table. The static entry points pick the TechInfo objects out of the segments,
 * build a fresh view on the current activity and fill it through setData. setData decides which
 * tables and the name view are visible, based on whether a right side exists and whether the left
 * side has alliance data.
 */
package com.brarotra.fantasyland.dialog.tech;

import android.app.Service;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.TechInfo;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

public class TechDataToast extends LinearLayout
{
    public static void showArmyTech(ArmyInfo.TechSegment leftTechs, ArmyInfo.TechSegment rightTechs)
    {
        showArmyTech(leftTechs, rightTechs, true);
    }

    /**
     * Nothing is shown when leftTechs is null; with showAlliTech false both alliance values stay
     * null so those tables show the config's level for 0 or are hidden.
     */
    public static void showArmyTech(ArmyInfo.TechSegment leftTechs, ArmyInfo.TechSegment rightTechs, boolean showAlliTech)
    {
        if (leftTechs != null)
        {
            TechInfo alli1 = null;
            TechInfo alli2 = null;
            if (showAlliTech)
            {
                alli1 = leftTechs.alliTech;
                if (rightTechs != null)
                    alli2 = rightTechs.alliTech;
            }

            showToastInternal(leftTechs.tech, alli1, rightTechs != null ? rightTechs.tech : null, alli2);
        }
    }

    /**
     * showBoth is derived from rightTech alone, so a non-null right segment whose tech is null
     * still hides the right side.
     */
    private static void showToastInternal(TechInfo leftTech, TechInfo leftAlli, TechInfo rightTech, TechInfo rightAlli)
    {
        TechDataToast toastLayout = new TechDataToast(HandlerActivity.currentActivity());
        toastLayout.setData(leftTech, leftAlli, rightTech, rightAlli, rightTech != null);
        MyUIUtility.showToast(toastLayout, true, 0.004f, false);
    }

    private TechLevelScrollLayout left_tech;
    private TechLevelScrollLayout right_tech;
    private AlliTechLevelScrollLayout left_allitech;
    private AlliTechLevelScrollLayout right_allitech;

    public TechDataToast(Context context)
    {
        super(context);
        initiate(context);
    }

    public TechDataToast(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initiate(context);
    }

    private void initiate(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.techdata_toast, this);

        setBackgroundResource(R.drawable.warrior_toast_bk);
        setOrientation(LinearLayout.VERTICAL);
        setClickable(false);

        left_tech = (TechLevelScrollLayout) findViewById(R.id.left_tech);
        right_tech = (TechLevelScrollLayout) findViewById(R.id.right_tech);

        left_allitech = (AlliTechLevelScrollLayout) findViewById(R.id.left_allitech);
        right_allitech = (AlliTechLevelScrollLayout) findViewById(R.id.right_allitech);
    }

    /**
     * Visibility of the left alliance table and name is reset to visible first, so a later call
     * can show them again after an earlier call hid them.
     */
    public void setData(TechInfo leftTech, TechInfo leftAlli, TechInfo rightTech, TechInfo rightAlli, boolean showBoth)
    {
        left_tech.setData(leftTech);
        left_allitech.setData(leftAlli);
        left_allitech.setVisibility(VISIBLE);
        findViewById(R.id.name).setVisibility(VISIBLE);

        if (showBoth)
        {
            setRightViewVisible(VISIBLE);
            right_tech.setData(rightTech);
            right_allitech.setData(rightAlli);
        }
        else
        {
            setRightViewVisible(GONE);

            // For example showArmyTech(left, null, true) with left.alliTech null hides the right
            // tables, the left alliance table and the name view, leaving only the left tech table.
            if (leftAlli == null)
            {
                left_allitech.setVisibility(GONE);
                findViewById(R.id.name).setVisibility(GONE);
            }
        }
    }

    private void setRightViewVisible(int visible)
    {
        right_allitech.setVisibility(visible);
        right_tech.setVisibility(visible);
    }
}
