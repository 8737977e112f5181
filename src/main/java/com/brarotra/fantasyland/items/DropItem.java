/*
 * A collectible item that falls into the city, bounces, and then sits spinning until it is caught.
 * drop sets the start height, a random spin and Falling status; update then applies gravity each
 * frame until a bounce is slow enough, after which the item waits in place. catchIt reports the
 * pickup through an event, the queued rewards, the resource data, DropItemManager and a sound,
 * then deletes the item. Disposal removes it from the city that drop received.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;

public class DropItem extends Item
{
    /**
     * Status stays Unknown until drop is called, and only Falling moves the item.
     */
    private static enum Status
    {
        Unknown, Falling, Waiting,
    };

    private float angle;
    private float rotateSpeed;
    private float speed;
    private City city;
    private Status status = Status.Unknown;
    private int count;
    /**
     * Handed to DropItemManager.picked when the item is caught.
     */
    private final String userKey;

    public DropItem(GlobalType type, int count, String userKey, int cityLevel, City city)
    {
        super(type, city);
        this.userKey = userKey;
        this.count = count;

        ItemConfig config = getConfig();
        int modelId;
        // Coupons use the mojo model, while the texture still comes from this item's own config.
        if (type.equals(GlobalType.coupon))
            modelId = ItemConfigs.instance.getItemConfig(GlobalType.mojo).modelConfig.getModelIDByLevel(0);
        else
            modelId = config.modelConfig.getModelIDByLevel(0);
        initiateMesh(modelId, config.modelConfig.getTextureId(cityLevel), 2);

        float scale = 5.0f;
        // Scales the bounding box by 5 on each axis.
        aabb.setScale(scale, scale, scale);
    }

    @Override
    protected void disposeInternal()
    {
        // city is only set by drop, so an item that was never dropped is not removed from a city
        // here.
        if (city != null)
        {
            city.remove(this);
            city = null;
        }
        super.disposeInternal();
    }

    @Override
    public boolean isBuilding()
    {
        return false;
    }

    public String getKey()
    {
        return userKey;
    }

    public int getCount()
    {
        return count;
    }

    @Override
    public void update(float dt)
    {
        super.update(dt);

        switch (status)
        {
        case Falling:
            // Exact step for a constant acceleration of -10: y += v·dt - 5·dt², then v -= 10·dt.
            position.Y += speed * dt + -5.0f * dt * dt;
            speed += -10.0f * dt;
            // On ground contact while moving down, the speed is reversed and halved; hitting at -3
            // gives +1.5 and the item keeps bouncing, while hitting at -0.8 gives 0.4, below 0.5,
            // so falling ends.
            if (position.Y < 0 && speed < 0)
            {
                position.Y = 0;
                speed *= -0.5f;
                if (speed < 0.5f)
                    status = Status.Waiting;
            }
            setY(position.Y);
            break;
        }

        // Spin runs in every status, and the angle is kept within one full turn.
        angle += rotateSpeed * dt;
        angle = MathUtils.constrain2Pi(angle);
        this.mesh.SetRotation(angle, 0, 1f, 0);
    }

    public void drop(float height, City city)
    {
        setY(height);
        // Spin rate is 1 to 2 times π/4 radians per unit of dt, with a random sign.
        rotateSpeed = MathUtils.random(1f, 2f) * MathUtils.PIOver4;
        if (MathUtils.randomBoolean())
            rotateSpeed = -rotateSpeed;
        speed = 0;
        this.city = city;
        status = Status.Falling;
    }

    public void catchIt()
    {
        // Screen position is read before delete, so the catch event starts where the item was
        // drawn.
        Vector3 screenPosition = CityManipulator.camera.worldToScreen(position);
        EventManager.instance.postEvent(new CatchItemEvent(type, count, screenPosition.X, screenPosition.Y));
        DataManager.instance.getQueuedInfo().pickReward(type, count);
        DataManager.instance.getOwnData().deltaResource(type, count);
        DropItemManager.instance.picked(userKey);
        EventManager.instance.postEvent(new SoundEffectEvent(R.raw.harvest));

        delete();
    }

}
