/*
 * Guides the player through producing a set number of one soldier type in the produce screen. The
 * arrow first points at that type's product board, then at the count button, and finally at the
 * confirm button. The produce activity is taken from the current activity, but only when it can
 * produce the type. It is cached until finish clears it, and start and update both re-run
 * updatePosition, so the arrow follows whatever the player has selected.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.produce.ProduceActivity;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

public class ProduceActivityArrowStep extends ArrowStep {

    private ProduceActivity activity;

    private final GlobalType soldierType;
    private final int count;

    public ProduceActivityArrowStep(GlobalType soldierType, int count) {
        this.soldierType = soldierType;
        this.count = count;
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
    public void update(long milliseconds) {
        updatePosition();
        super.update(milliseconds);
    }

    @Override
    public void finish() {
        super.finish();
        activity = null;
    }

    @Override
    public boolean isValid() {
        ItemConfig product = ItemConfigs.instance.getItemConfig(soldierType);
        // Valid only while the type has a config and the population left covers the whole batch;
        // for example, a cost of 2 population with count 5 needs at least 10 left.
        return product != null && DataManager.instance.getPopulationLeft() >= product.getCost().population * count;
    }

    @Override
    public boolean updatePosition() {
        boolean result = true;
        // The lookup is cached, so later frames reuse the same activity until finish resets it.
        if (activity == null)
            activity = getTarget();
        if (activity != null) {
            if (activity.getCurrentProductType().equals(soldierType)) {
                // Enough units are already selected, so point at confirm; sub step 1 is the final
                // one.
                if (activity.getCurrentProductCount() >= count) {
                    setTargetPosition(activity.getConfirmButton());
                    subStepIndex = 1;
                }
                else {
                    // Count buttons are indexed from zero, so a count of 5 points at button 4.
                    setTargetPosition(activity.getProductIndexButton(count - 1));
                    subStepIndex = 0;
                }
            }
            else {
                // A different type is selected, so the arrow first sends the player to this type's
                // board.
                setTargetPosition(activity.getProductBoard(soldierType));
                subStepIndex = 0;
            }
        }
        else
            result = false;
        return result;
    }

    private ProduceActivity getTarget() {
        if (TipsManager.inRightActivity(ProduceActivity.class)) {
            ProduceActivity activity = (ProduceActivity) HandlerActivity.currentActivity();
            // A produce screen that cannot make this soldier type is treated as no target, so the
            // step cannot start there.
            if (activity.canProduce(soldierType))
                return activity;
        }
        return null;
    }
}
