/*
 * Picks the item under a screen touch in a city. Each public query first calls prepareHitTest,
 * which builds a camera touch ray, centres an 8x8 ground rectangle on the point where the touch
 * meets the ground, and clears the current best hit. Each candidate must overlap that rectangle
 * and be hit by the ray, and among such hits the one with the largest screen-space Z from
 * worldToScreen is kept. The hit state lives in fields, so every query overwrites the previous
 * result.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.manipulation.city.CityManipulator;
import com.brarotra.framework.math.RectInt;
import com.brarotra.framework.math.Vector2;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.ray;

public class CityHitTester
{
    private Item hitItem;
    private float hitZ;

    private ray touchRay;
    private RectInt hitTestRect = new RectInt(0, 0, 8, 8);

    /**
     * Buildings, then drops, then fixed items feed one shared best hit, so the result may come
     * from any of the three lists; returns null when nothing is hit.
     */
    public Item tryGetItem(float sX, float sY, City city)
    {
        prepareHitTest(sX, sY);

        tryGetItems(city.buildings);
        tryGetItems(city.drops);
        tryGetItems(city.fixedItems);

        return hitItem;
    }

    public BuildingItem tryGetBuilding(float sX, float sY, City city)
    {
        prepareHitTest(sX, sY);
        tryGetItems(city.buildings);
        // Only city.buildings was scanned, so the result is null or one of its elements.
        return (BuildingItem)hitItem;
    }

    public DropItem tryGetDrop(float sX, float sY, City city)
    {
        prepareHitTest(sX, sY);

        tryGetItems(city.drops);

        return (DropItem) hitItem;
    }

    /**
     * Tests only the given item, with no list scan.
     */
    public boolean isHit(float sX, float sY, Item item)
    {
        prepareHitTest(sX, sY);
        tryGetItem(item);
        return hitItem != null;
    }

    private void prepareHitTest(float sX, float sY)
    {
        touchRay = CityManipulator.camera.getTouchRay(sX, sY);
        Vector2 ground = CityManipulator.camera.getGroundIntersect(sX, sY);
        // Rounds the ground point to the nearest grid cell; e.g. X 12.6 gives 13, so the 8-wide
        // rectangle gets left = 13 - 4 = 9.
        int hitX = Math.round(ground.X / 1.0f);
        int hitY = Math.round(ground.Y / 1.0f);
        hitTestRect.left = hitX - hitTestRect.width / 2;
        hitTestRect.top = hitY - hitTestRect.height / 2;

        // Resetting here keeps one query's result from carrying into the next.
        hitZ = 0;
        hitItem = null;
    }

    private Item tryGetItems(CompactArray<?> items)
    {
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++)
        {
            Item item = (Item) items.get(i);
            tryGetItem(item);
        }
        return hitItem;
    }

    private void tryGetItem(Item item)
    {
        // The rectangle overlap runs first, so the ray test runs only for items whose footprint is
        // near the touch.
        if (!item.getOccupation().intersect(hitTestRect) || !item.hittest(touchRay))
            return;

        float itemZ = CityManipulator.camera.worldToScreen(item.getPosition()).Z;
        // Replacement needs a strictly larger Z, so on a tie the item scanned first wins.
        if (hitItem != null)
        {
            if (hitZ < itemZ)
            {
                hitItem = item;
                hitZ = itemZ;
            }
        }
        else
        {
            hitItem = item;
            hitZ = itemZ;
        }

    }

}
