/*
 * Shows the outcome of a rune upgrade or reset as a before/after comparison in a RuneDiffControl.
 * Its inputs arrive as extras kept on HandlerActivity, which onStart reads and removes each time
 * the dialog starts. For an upgrade (type 1) it marks each item pair as Up, Down, Hide or Lock,
 * and the user must accept or cancel. Both choices are sent to the server with confirmRuneChange,
 * and the success callback runs only after the server confirms acceptance. Any other type shows a
 * read-only reset result that is closed with a confirm button.
 */
package com.brarotra.fantasyland.hero.medal;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.RuneData;
import com.brarotra.fantasyland.data.RuneItemData;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;

import java.util.LinkedList;

import org.json.JSONObject;

public class RuneResultsDialog extends CloseButtonDialog {
    private RuneDiffControl runeDiff;
    private TextView title;
    private LinearLayout buttonPanel;

    private Runnable acceptCallback;
    private RuneData oldData;
    private RuneData newData;

    public RuneResultsDialog(HandlerActivity activity) {
        super(activity, R.layout.rune_results);
        setContentWidthRate(0.85f);

        runeDiff = (RuneDiffControl)findViewById(R.id.data_list);
        title = (TextView)findViewById(R.id.info);
        buttonPanel = (LinearLayout)findViewById(R.id.contentHost);

        runeDiff.showHeader(false);

        // Accept: the success runnable runs only once the server answers, and it is cleared after
        // running so it cannot run twice; the dialog is then dismissed.
        findViewById(R.id.item0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Accept the changes on the server.
                MyAsyncHttpRequest.confirmRuneChange(oldData.getRuneTypeId(), true, new MyAsyncHttpRequest.Callback() {
                    @Override
                    public void onSuccessResponse(JSONObject jsonObject) {
                        // Accept changes.
                        if (acceptCallback != null) {
                            acceptCallback.run();
                            acceptCallback = null;
                        }
                        dismiss();
                    }
                }).progressStart();
            }
        });
        // Uses cancel() rather than dismiss(), so for an upgrade the cancel listener set in
        // onStart sends the rejection to the server.
        findViewById(R.id.item1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel current changes.
                cancel();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each extra is removed as it is read, so a dialog started again without new extras gets
        // the defaults for the typed ones: no error and type 0, which means a reset.
        final boolean isError = HandlerActivity.getAndRemoveBooleanExtra("error", false);
        acceptCallback = (Runnable) HandlerActivity.getAndRemoveExtra("success");

        int opeType = HandlerActivity.getAndRemoveIntExtra("type", 0);
        oldData = (RuneData) HandlerActivity.getAndRemoveExtra("old");
        newData = (RuneData) HandlerActivity.getAndRemoveExtra("new");

        // The info line starts hidden and is shown only for an upgrade error.
        title.setVisibility(View.GONE);
        if (opeType == 1) {
            // Upgrade rune.
            showTitle(R.string.rune_upgrade_result);
            // Upgrades hide the close and bottom buttons and show the accept/cancel panel instead,
            // so the user has to pick one.
            showCloseButton(false);
            showBottomButton(false);
            buttonPanel.setVisibility(View.VISIBLE);

            // Mark which values changed.
            updateUpgradeList(oldData.getRuneItems(), newData.getRuneItems());
            if (isError) {
                title.setText(R.string.rune_upgrade_error);
                title.setVisibility(View.VISIBLE);
            }
            // A back press or the cancel button tells the server to reject the change and, once it
            // answers, drops the success callback.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    // Cancel current rune diff.
                    MyAsyncHttpRequest.confirmRuneChange(oldData.getRuneTypeId(),
                            false, new MyAsyncHttpRequest.Callback() {
                        @Override
                        public void onSuccessResponse(JSONObject jsonObject) {
                            // Cancel all changes.
                            acceptCallback = null;
                        }
                    }).progressStart();
                }
            });
        } else {
            // Reset rune.
            showTitle(R.string.rune_reset_result);
            showCloseButton(true);
            showBottomButton(R.drawable.button_confirm, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            buttonPanel.setVisibility(View.GONE);

            runeDiff.setData(oldData.getRuneItems(), newData.getRuneItems(), null);
            // Clears the upgrade cancel listener an earlier start may have set, so closing a reset
            // result sends nothing to the server.
            setOnCancelListener(null);
        }
    }

    /**
     * Walks by index over the left list, so the right list must hold at least as many items.
     * States are set on both lists' items in place before they go to the diff control. A locked
     * left item locks its right partner. Otherwise the left item gets Hide and the right one Hide,
     * Up or Down by its tech value. Example: 1.5 before and 2.0 after gives Up; 1.5 and 1.50005
     * count as equal and give Hide.
     */
    private void updateUpgradeList(LinkedList<RuneItemData> left, LinkedList<RuneItemData> right) {
        for (int i = 0; i < left.size(); i++) {
            RuneItemData leftData = left.get(i);
            RuneItemData rightData = right.get(i);

            if (leftData.getUIState() == RuneData.UIState.Lock) {
                // Locked items keep their lock.
                rightData.setUIState(RuneData.UIState.Lock);
            } else {
                leftData.setUIState(RuneData.UIState.Hide);
                if (isTechValueEqual(leftData.getTechValue(), rightData.getTechValue())) {
                    rightData.setUIState(RuneData.UIState.Hide);
                } else {
                    if (leftData.getTechValue() < rightData.getTechValue())
                        rightData.setUIState(RuneData.UIState.Up);
                    else
                        rightData.setUIState(RuneData.UIState.Down);
                }
            }
        }
        runeDiff.setData(left, right, null);
    }

    /**
     * Floats are compared within 0.0001 rather than with ==, so values that differ only by
     * rounding count as unchanged.
     */
    private boolean isTechValueEqual(float left, float right) {
        return (Math.abs(left - right) < 0.0001f);
    }
}
