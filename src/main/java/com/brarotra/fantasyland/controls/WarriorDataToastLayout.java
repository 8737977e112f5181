/*
 * Shows details about a warrior as a toast. Warriors whose type id falls between civilian and
 * firetrap, inclusive, get a text toast: the configured description, plus the life value for the
 * two civilian types, rendered as HTML. Every other warrior gets a toast built from this layout,
 * whose WarriorDataTableLayout is filled from the warrior. setWarrior is private, so the table is
 * only filled through showWarriorToast.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.dialog.war.WarriorDataTableLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class WarriorDataToastLayout extends LinearLayout {
    private WarriorDataTableLayout warriorTable;

    public static void showWarriorToast(Context context, Warrior warrior) {
        // A null warrior shows nothing.
        if (warrior == null)
            return;

        int typeId = warrior.getGlobalType().getId();
        // The test treats every id from civilian to firetrap as one block, so it depends on those
        // GlobalType ids being contiguous.
        if (typeId >= GlobalType.civilian.getId() && typeId <= GlobalType.firetrap.getId()) {
            final StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(ItemConfigs.instance.getDescription(typeId));
            if (typeId == GlobalType.civilian.getId() || typeId == GlobalType.civilian2.getId()) {
                strBuilder.append(UIUtility.getString(R.string.life));
                strBuilder.append(": ");
                // The HP is cast to int before formatting, then wrapped in dark red markup that
                // fromHtml renders.
                strBuilder.append(MyUIUtility.wrapDarkRedColor(Integer.toString((int) warrior.getHp())));
            }

            MyUIUtility.showToast(UIUtility.fromHtml(strBuilder.toString()), false);
        } else {
            final WarriorDataToastLayout toastLayout = new WarriorDataToastLayout(context);
            toastLayout.setWarrior(warrior);
            MyUIUtility.showToast(toastLayout, true, 0.01f, false);
        }
    }

    public WarriorDataToastLayout(Context context) {
        super(context);
        initiate(context);
    }

    private void initiate(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.warriordata_toast, this);

        this.setOrientation(VERTICAL);
        setClickable(false);

        warriorTable = (WarriorDataTableLayout)findViewById(R.id.warrior_table);
        // The translucent background is set on the table rather than on the whole toast layout.
        warriorTable.setBackgroundResource(R.drawable.trans_yellow);
    }

    private void setWarrior(Warrior warrior) {
        warriorTable.setWarrior(warrior);
    }
}
