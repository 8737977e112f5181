/*
 * A collectible item that is not a building and spins about its vertical axis until it is picked
 * up. When picked up, it posts a catch event at its screen position, records the pickup in the
 * queued info, adds its count to the player's own resources, plays the harvest sound and deletes
 * itself. The constructor builds the mesh that update later rotates.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ModelConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;

public class RewardItem extends com.brarotra.fantasyland.items.Item
{
    private int count;
    private float angle;
    private float rotateSpeed;

    @Override
    public boolean isBuilding()
    {
        return false;
    }
    
    public RewardItem(GlobalType type, int count, int cityIndex, City city)
    {
        super(type, city);
        this.count = count;
        ItemConfig config = getConfig();
        initiateMesh(config.modelConfig.getModelIDByLevel(0), ModelConfig.getTextureId(0, cityIndex), 1);
        mesh.SetScale(0.6f, 0.6f, 0.6f);
        aabb.setScale(4, 4, 4);
        // The speed is a random factor between 1 and 2 times PIOver4. For example, 1.5 gives 1.5 ×
        // PIOver4 per unit of elapsed time. The sign is then flipped at random, so nearby items
        // spin in different directions.
        rotateSpeed = MathUtils.random(1.0f, 2.0f) * MathUtils.PIOver4;
        if (MathUtils.randomBoolean())
            rotateSpeed = -rotateSpeed;
    }
    
    public int getCount()
    {
        return count;
    }

    @Override
    public void update(float elapsedTime)
    {
        angle += rotateSpeed * elapsedTime;
        // Wrapping into one turn keeps the accumulated angle bounded during long sessions.
        angle = MathUtils.constranDegree360(angle);
        mesh.SetRotation(angle, 0, 1, 0);
    }
    
    public void catchIt()
    {
        // The screen position is taken from the current world position before delete(), so the
        // catch event points at where the item was shown.
        Vector3 screenPos = CityManipulator.camera.worldToScreen(position);
        EventManager.instance.postEvent(new CatchItemEvent(type, count, screenPos.X, screenPos.Y));
        DataManager.instance.getQueuedInfo().pickReward(type, count);
        DataManager.instance.getOwnData().deltaResource(type, count);
        
        EventManager.instance.postEvent(new SoundEffectEvent(R.raw.harvest));
        delete();
    }
}
