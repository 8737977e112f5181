/*
 * Shows the confirmation dialog for reviving dead warriors after a battle, and decides whether the
 * revive is free or costs mojo. The revive costs are parsed once from a JSON array in ParamsConfig
 * into static fields that every method here shares. showReviveDialog either reports that the
 * revive limit is reached or puts the dead-warrior data and a callback into HandlerActivity extras
 * and opens the dialog. onStart then takes those extras back out, fills the gallery and wires the
 * confirm button to a server revive request. The callback runs only after the server answers with
 * success.
 */
package com.brarotra.fantasyland.dialog.war.results;

import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.castle.WarriorCountItem;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.dialog.war.WarKillWarriorsAdapter;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WarriorReviveDialog extends CloseButtonDialog
{
    /**
     * Mojo cost of each paid revive, in order; paid revive n (counting from 0) costs
     * reviveCostArray[n].
     */
    private static int[] reviveCostArray;
    /**
     * Set to -1 until the costs have been parsed, and then to the number of paid revives.
     */
    private static int reviveCostCount = -1;

    private static void initData()
    {
        // Parses only once; if the JSON cannot be parsed the count stays -1, so the next call
        // tries again.
        if (reviveCostCount != -1)
            return ;
        try
        {
            JSONArray jsonArray = new JSONArray(ParamsConfig.warrior_revive_mojo);
            reviveCostArray = new int[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++)
                reviveCostArray[i] = jsonArray.getInt(i);

            reviveCostCount = reviveCostArray.length;
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public static int getReviveCostCount()
    {
        initData();
        return reviveCostCount;
    }

    /**
     * Total revives allowed: the free ones plus the paid ones. For example, with
     * warrior_revive_times 3 and a two-entry cost array the total is 5.
     */
    public static int getReviveTotalCount()
    {
        initData();
        return getReviveCostCount() + ParamsConfig.warrior_revive_times;
    }

    public static void showReviveDialog(Integer[] reviveWarriors, Runnable confirmCallback)
    {
        // With the example totals, a player who has revived 5 times gets the revive_max dialog,
        // which is given the callback, and this dialog is not opened.
        if (DataManager.instance.getOwnData().getWarriorReviveCount() >= WarriorReviveDialog.getReviveTotalCount())
            DialogUtils.postConfirmDialog(R.string.revive_max, confirmCallback);
        else
        {
            // The extras must be put before the dialog is shown, because onStart reads them and
            // removes them.
            HandlerActivity.putExtra("soldiers_d", reviveWarriors);
            HandlerActivity.putExtra("confirm", confirmCallback);
            HandlerActivity.showSafeDialog(400);
        }
    }

    public WarriorReviveDialog(HandlerActivity context)
    {
        super(context, R.layout.war_revive);
        setContentWidthRate(0.6f);
        setTitle(UIUtility.getString(R.string.revive_allwarriors_title));
        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setText(android.R.string.yes);
        initData();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        boolean costMojo = false;
        TextView infoView = (TextView) findViewById(R.id.info_text);
        int reviveCount = DataManager.instance.getOwnData().getWarriorReviveCount();
        // Revives past the free count are paid. With 3 free revives, revive count 3 costs
        // reviveCostArray[0] and count 4 costs reviveCostArray[1].
        if (reviveCount >= ParamsConfig.warrior_revive_times)
        {
            costMojo = true;
            Reward reviveReward = new Reward(GlobalType.mojo.getId(), reviveCostArray[reviveCount - ParamsConfig.warrior_revive_times]);
            infoView.setText(UIUtility.fromHtml(UIUtility.getString(R.string.revive_costmojo, Reward.toTexts(new Reward[]{reviveReward})) + "<br/>" + UIUtility.getString(R.string.coupon_first)));
        }
        else
            infoView.setText(UIUtility.fromHtml(UIUtility.getString(R.string.revive_leftcount, MyUIUtility.wrapDarkRedColor(String.valueOf(ParamsConfig.warrior_revive_times - reviveCount)))));

        // update view
        Integer[] deadData = (Integer[]) HandlerActivity.getAndRemoveExtra("soldiers_d");
        // The extra is a flat array of pairs: warrior type id, then count. Integer division
        // ignores a trailing odd element, so 5 entries give 2 items.
        WarriorCountItem.WarriorCountItemData[] itemDatas = new WarriorCountItem.WarriorCountItemData[deadData.length / 2];
        for (int i = 0; i < itemDatas.length; i ++)
        {
            GlobalType warriorType = GlobalType.get(deadData[i * 2]);
            itemDatas[i] = new WarriorCountItem.WarriorCountItemData(warriorType, deadData[i * 2 + 1], 0);
        }
        final Gallery data_gallery = (Gallery) findViewById(R.id.data_gallery);
        data_gallery.setAdapter(new WarKillWarriorsAdapter(HandlerActivity.currentActivity(), itemDatas));
        // Selects the middle item; with 5 items that is index 2.
        data_gallery.setSelection(data_gallery.getCount() / 2);
        // A final copy is needed so the anonymous click listener can read the flag; reviveCount is
        // captured the same way.
        final boolean isCostMojo = costMojo;
        final Runnable confirmCallback = (Runnable) HandlerActivity.getAndRemoveExtra("confirm");
        Button confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!isCostMojo)
                    MyAsyncHttpRequest.reviveWarriors(false, new MyAsyncHttpRequest.Callback()
                    {
                        @Override
                        public void onSuccessResponse(JSONObject response)
                        {
                            confirmCallback.run();
                            dismiss();
                        }
                    }).progressStart();
                else
                {
                    // Checks the same cost index as the text shown in onStart, so the check uses
                    // the price the player saw.
                    if (DataManager.instance.isAffordable(reviveCostArray[reviveCount - ParamsConfig.warrior_revive_times]))
                        MyAsyncHttpRequest.reviveWarriors(true, new MyAsyncHttpRequest.Callback()
                        {
                            @Override
                            public void onSuccessResponse(JSONObject response)
                            {
                                confirmCallback.run();
                                dismiss();
                            }
                        }).progressStart();
                    else
                    {
                        // If the player cannot pay, the buy-mojo dialog opens and this dialog
                        // closes without running the callback.
                        PurchaseDialogHelper.createBuyMojoDialog().show();
                        dismiss();
                    }
                }
            }
        });
    }
}
