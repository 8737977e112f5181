/*
 * Dialog that offers to raise an alliance's population level for a price. prepare reads the target
 * level and a success callback from HandlerActivity extras and shows the member cap before and
 * after. When the level has costs, it makes the buy button pay through PurchaseDialogHelper, close
 * the dialog, then ask the server to promote, running the callback on success.
 */
package com.brarotra.fantasyland.activities.alliance;

import android.view.View;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.AllianceConfig;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AlliancePopulationPromotionDialog extends CloseButtonDialog
{
    /**
     * Extra key under which the caller passes the target population level.
     */
    public static final String AllianceNextPopuLV = "nextLevel";
    
    public AlliancePopulationPromotionDialog(HandlerActivity context)
    {
        super(context, R.layout.alliance_population_dialog);
        showTitle(R.string.alli_inc_pop);
        setContentWidthRate(0.6f);
    }

    public void prepare()
    {
        // Extras are removed as they are read, so prepare needs fresh extras each time it runs. A
        // missing level reads as 0 and leaves the dialog unfilled.
        final int nextLevel = HandlerActivity.getAndRemoveIntExtra(AllianceNextPopuLV, 0);
        if (nextLevel == 0)
            return;
        
        // The current level is one below the target; for example, target 3 compares the caps of
        // levels 2 and 3.
        final int currentLevel = nextLevel - 1;
        final AllianceConfig.AlliancePopulationConfig config = AllianceConfig.instance.getAlliancePopByLevel(nextLevel);
        if (config == null)
            return;
        
        final Runnable onSuccess = (Runnable) HandlerActivity.getAndRemoveExtra("success");
        
        TextView message = (TextView) findViewById(R.id.message);
        message.setText(UIUtility.getString(R.string.increase_title,
                Integer.toString(AllianceConfig.instance.getAlliancePopByLevel(currentLevel).count),
                Integer.toString(config.count)));

        PriceLayout scoreBar = (PriceLayout)findViewById(R.id.scoreBar);
        scoreBar.show(config.costs);

        // With no costs, prepare attaches no listener to the buy button.
        if (config.costs != null && config.costs.length > 0)
        {
            findViewById(R.id.item1).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    PurchaseDialogHelper.purchase(new Price(config.costs), new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The dialog closes once payment passes and before the server request;
                            // onSuccess runs from the server's success response.
                            dismiss();
                            MyAsyncHttpRequest.promoteAlliancePopulation(nextLevel, new MyAsyncHttpRequest.Callback()
                            {
                                @Override
                                public void onSuccessResponse(JSONObject response)
                                {
                                    if (onSuccess != null)
                                        onSuccess.run();
                                }
                            }).progressStart();
                        }
                    }, null);
                }
            });
        }
    }
}
