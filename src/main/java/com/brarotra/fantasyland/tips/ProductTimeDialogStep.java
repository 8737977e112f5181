/*
 * Points an arrow at one item button, chosen by index, inside the product-time dialog while that
 * dialog is the current one. The item view is fetched once and cached until finish, and start and
 * update both refresh the arrow from it. canStart succeeds only when that view can be found.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;
import android.view.View;

import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.dialog.ProductTimeDialog;

public class ProductTimeDialogStep extends ArrowStep {
    private View itemView;
    private final int buttonIndex;

    public ProductTimeDialogStep(int buttonIndex) {
        this.buttonIndex = buttonIndex;
    }

    @Override
    public boolean canStart(Message msg) {
        return getTarget() != null;
    }

    @Override
    public void start() {
        updatePosition();
        super.start();
    }

    @Override
    public void finish() {
        super.finish();
        itemView = null;
    }

    @Override
    public void update(long milliseconds) {
        updatePosition();
        super.update(milliseconds);
    }

    @Override
    public boolean updatePosition() {
        boolean result;
        // Once cached, the view is not fetched again until finish, even if the dialog changes.
        if (itemView == null)
            itemView = getTarget();
        if (itemView != null) {
            setTargetPosition(itemView);
            result = true;
        } else
            result = false;
        return result;
    }

    private View getTarget() {
        if (TipsManager.inRightDialog(ProductTimeDialog.class)) {
            ProductTimeDialog dialog = (ProductTimeDialog) HandlerDialog.currentDialog();
            // The dialog can still be null here, so a null dialog gives no target instead of a
            // dereference.
            return dialog != null ? dialog.getItemView(buttonIndex) : null;
        }
        return null;
    }
}
