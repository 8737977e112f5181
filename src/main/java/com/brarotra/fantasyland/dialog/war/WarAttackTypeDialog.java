/*
 * Lets the player choose between a single and a multi attack, each tied to a callback. The static
 * helper stores both callbacks in HandlerActivity extras under fixed keys and shows the dialog,
 * and prepare wires each button to take its callback back out, run it and close the dialog.
 */
package com.brarotra.fantasyland.dialog.war;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland_cn.R;

public class WarAttackTypeDialog extends CloseButtonDialog
{
    private static final String SingleAttack_Str = "single";
    private static final String MultiAttack_Str = "multi";

    /**
     * Both callbacks must be stored before the dialog is shown, because the buttons only read them
     * from the extras when clicked.
     */
    public static void ShowAttackTypeDialog(Runnable single_callBack, Runnable multi_callBack)
    {
        HandlerActivity.putExtra(SingleAttack_Str, single_callBack);
        HandlerActivity.putExtra(MultiAttack_Str, multi_callBack);
        HandlerActivity.showSafeDialog(331);
    }

    public WarAttackTypeDialog(HandlerActivity context)
    {
        super(context, R.layout.war_attacktype_view);
        showTitle(R.string.select_attacktype);
    }

    public void prepare(HandlerActivity context)
    {
        findViewById(R.id.single_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the clicked button's callback is removed; the callback runs before dismiss,
                // and a missing one just closes the dialog.
                Runnable callback = (Runnable) HandlerActivity.getAndRemoveExtra(SingleAttack_Str);
                if (callback != null)
                    callback.run();
                dismiss();
            }
        });

        findViewById(R.id.multi_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Runnable callback = (Runnable) HandlerActivity.getAndRemoveExtra(MultiAttack_Str);
                if (callback != null)
                    callback.run();
                dismiss();
            }
        });
    }
}
