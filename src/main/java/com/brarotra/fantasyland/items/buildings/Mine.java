/*
 * A building that gathers a resource over time rather than through the normal produce action, with
 * its status derived from elapsed produced time. setData picks gold or crystal as the product from
 * the building type and recomputes any idle-like status as Producing or Harvest.
 * setProducingStatusUI then adds a hidden timer that polls produced time, offers a harvest button
 * past the minimum and switches to Harvest at the maximum.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.TimeNotification;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;

public class Mine extends BuildingItem {

    protected Mine(GlobalType type, int level, City city) {
        super(type, level, city);
        minScale = 0.8f;
        maxScale = 1.15f;
        // These override values set by the superclass constructor, so they must follow the super
        // call; scale speed becomes 1.5 times its inherited value.
        scaleSpeed *= 1.5f;
    }

    @Override
    public boolean couldProduce() {
        return false;
    }

    @Override
    public boolean couldSpeedUp() {
        // Speed-up is offered only while upgrading, since production itself never uses it.
        return data.isUpgrading();
    }

    @Override
    protected void setProducingStatusUI() {
        removeChild(UpgradingEffect.class);
        cityUI.addTimer(this, new TimeNotification() {
            // Shared by the initializer and tick so the harvest button is added at most once per
            // timer; only the initializer plays the sound.
            boolean hasHarvestButton = false;

            {
                int producedTime = Mine.this.data.getProducedTime();
                // Config times are scaled by 60 before comparing, so a minimum of 5 needs produced
                // time above 300.
                if (producedTime > ParamsConfig.min_produce_time * 60 && !hasHarvestButton) {
                    Mine.this.addHarvestButton();
                    hasHarvestButton = true;
                    EventManager.instance.postEvent(new SoundEffectEvent(R.raw.bubble));
                }
            }

            @Override
            public void tick(int timeLeft) {
                int producedTime = Mine.this.data.getProducedTime();
                if (producedTime >= ParamsConfig.max_produce_time * 60) {
                    Mine.this.data.setStatus(Status.Harvest);
                    Mine.this.refreshStatusUI();
                } else if (producedTime > ParamsConfig.min_produce_time * 60 && !hasHarvestButton) {
                    Mine.this.addHarvestButton();
                    hasHarvestButton = true;
                }
            }

            @Override
            public int getTimeLeft() {
                // Returns a constant 1; tick decides completion from produced time instead.
                return 1;
            }

        }, null).setVisible(false);
    }

    @Override
    protected void setData(BuildingData data) {
        super.setData(data);

        if (data != null) {
            GlobalType productType = null;
            switch (data.getType()) {
                case gold_mine:
                    productType = GlobalType.gold;
                    break;
                case crystal_mine:
                    productType = GlobalType.crystal;
                    break;
                default:
                    break;
            }
            // Product amount starts at 0; types other than the two mines get a null product.
            data.setProduct(productType, 0);

            switch (data.getStatus()) {
                case Idle:
                case Producing:
                case Harvest:
                case HelpHarvested:
                    // With a maximum of 10, produced time 599 gives Producing and 600 gives
                    // Harvest; other statuses are left unchanged.
                    int producedTime = data.getProducedTime();
                    if (producedTime < ParamsConfig.max_produce_time * 60) {
                        data.setStatus(Status.Producing);
                    } else {
                        data.setStatus(Status.Harvest);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
