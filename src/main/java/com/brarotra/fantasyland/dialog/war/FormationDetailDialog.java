/*
 * Names and stores a formation into one slot. onStart takes the slot index, the layout data and a
 * completion callback from HandlerActivity extras, prefills the name, and the confirm button
 * writes name and data into the slot's FormationData, marks the manager for a server update and
 * runs the callback.
 */
package com.brarotra.fantasyland.dialog.war;

import android.view.View;
import android.widget.EditText;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.war.formation.WarFormationManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class FormationDetailDialog extends CloseButtonDialog
{
    private EditText name_text;

    public FormationDetailDialog(HandlerActivity context)
    {
        super(context, R.layout.war_formation_detail);
        showTitle(R.string.layout_save);
        setContentWidthRate(0.5f);

        name_text = (EditText) findViewById(R.id.name_text);
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // A missing index falls back to slot 0; all three extras are removed when read, so they
        // must be put again before each opening.
        final int index = HandlerActivity.getAndRemoveIntExtra("ind", 0);
        final Integer[] layoutData = (Integer[]) HandlerActivity.getAndRemoveExtra("lay");
        final WarFormationManager.FormationData fd = WarFormationManager.instance.getActiveLayouts()[index];
        final Runnable doneCallback = (Runnable) HandlerActivity.getAndRemoveExtra("a");

        // An empty stored name is replaced by the formation label plus the one-based index, for
        // example index 2 gives the label followed by "3".
        if (fd.name == null || fd.name.length() < 1)
            name_text.setText(new StringBuilder(UIUtility.getString(R.string.formation)).append(Integer.toString(index + 1)).toString());
        else
            name_text.setText(fd.name);

        showBottomButton(R.drawable.button_confirm, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty input falls back to the noname label plus the one-based index, so a
                // saved slot never keeps an empty name.
                fd.name = name_text.getText().toString();
                if (fd.name == null || fd.name.length() < 1)
                    fd.name = new StringBuilder(UIUtility.getString(R.string.layout_noname)).append(Integer.toString(index + 1)).toString();

                fd.data = layoutData;
                WarFormationManager.instance.needUpdateServer();
                cancel();
                // The callback runs after this dialog is cancelled.
                doneCallback.run();
            }
        });
    }
}
