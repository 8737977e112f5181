/*
 * Displays honor, resource and population counters, laid out left to right inside a button-shaped
 * bar that taps do not animate. Each private update method keeps the last value shown and calls
 * jump only when the value changes. Resource and population are shown against caps that updateMax
 * stores and then redraws. Negative values passed to updateData leave that counter as it is.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.ui.buildingscene.ResourceFloatItem;
import com.brarotra.fantasyland.ui.buildingscene.ResourceItem;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.buttons.Button;

public class AlliSeaResourceUI extends Button
{
    private ResourceItem honorNumber;
    private ResourceFloatItem resNumber;
    private ResourceFloatItem popuNumber;

    private int currentHonor = 0;
    private int currentResource = 0;
    private int currentPopu = 0;
    private int maxPop = 0;
    private int maxResource = 0;

    public AlliSeaResourceUI(int maxres, int maxpopu)
    {
        int width = GraphicsManager.viewportWidth(0.45f);
        // The bar is 45% of the viewport width and 6% of that width tall, so the counters below
        // are placed relative to it.
        initiate(R.array.altas1_resbar_9, width, width * 0.06f);

        float heightRate = 0.03f;
        float y = heightRate * height;
        // With width 1000 the counters sit at x = -400, -100 and 250, i.e. the offsets accumulate
        // from x1.
        float x1 = -0.4f * width;
        float x2 = x1 + 0.3f * width;
        float x3 = x2 + 0.35f * width;

        honorNumber = new ResourceItem(8, R.array.altas12_honor, 0, 0);
        honorNumber.setPosition(x1, y);
        // The cached values start at zero, so these three zero updates return early; the first
        // values actually drawn come from updateMax at the end of the constructor.
        updateHonor(0);

        resNumber = new ResourceFloatItem(12, R.array.altas12_m_stone, 0, 0);
        resNumber.setPosition(x2, y);
        updateResource(0);

        popuNumber = new ResourceFloatItem(12, R.array.altas12_ship_pop, 0, 0);
        popuNumber.setPosition(x3, y);
        updatePopulation(0);

        addChild(honorNumber);
        addChild(resNumber);
        addChild(popuNumber);

        // This must come after the items are created, because it calls jump on all three of them.
        updateMax(maxres, maxpopu);

        setTapEffect(false);
    }

    /**
     * A negative argument means "no change" for that counter, so callers can update any subset of
     * the three.
     */
    public void updateData(int honor, int res, int popu)
    {
        if (honor >= 0)
            updateHonor(honor);

        if (res >= 0)
            updateResource(res);

        if (popu >= 0)
            updatePopulation(popu);
    }

    /**
     * Redraws every counter with its cached current value, even if nothing changed, so a new cap
     * takes effect immediately.
     */
    public void updateMax(int maxres, int maxpopu)
    {
        maxPop = maxpopu;
        maxResource = maxres;

        honorNumber.jump(currentHonor);
        resNumber.jump(currentResource, maxResource);
        popuNumber.jump(currentPopu, maxPop);
    }

    private void updateHonor(int honor)
    {
        if (honor == currentHonor)
            return;

        currentHonor = honor;
        honorNumber.jump(currentHonor);
    }

    private void updateResource(int res)
    {
        if (res == currentResource)
            return;

        currentResource = res;
        resNumber.jump(currentResource, maxResource);
    }

    private void updatePopulation(int popu)
    {
        if (popu == currentPopu)
            return;

        currentPopu = popu;
        popuNumber.jump(currentPopu, maxPop);
    }
}
