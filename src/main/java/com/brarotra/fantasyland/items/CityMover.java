/*
 * Drags all buildings of a city together as one group. startMoving and stopMoving toggle the
 * city's moving flag and zero the accumulated offsets. prepareMoving seeds the offsets from
 * building 0's distance to its restore position, so a drag can continue from an earlier one. Each
 * moveBuildings call adds the new deltas, checks every building against the total offset, and
 * passes that offset and one shared verdict to all buildings; validPosition commits positions and
 * restorePosition reverts them.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.framework.utilities.CompactArray;

public class CityMover
{
    private float xDeltaAccu;
    private float zDeltaAccu;

    private City city;
    private CompactArray<BuildingItem> buildings;

    public CityMover(City city)
    {
        this.city = city;
        buildings = city.getBuildings();
    }

    public void startMoving()
    {
        city.setMoving(true);
        zDeltaAccu = 0;
        xDeltaAccu = 0;
    }

    public void stopMoving()
    {
        city.setMoving(false);
        zDeltaAccu = 0;
        xDeltaAccu = 0;
    }

    /**
     * Reads building 0, so the city needs at least one building here; that building's offset
     * stands for the whole group.
     */
    public void prepareMoving()
    {
        // Calculate initial accumulative values
        BuildingItem item = city.getBuilding(0);
        xDeltaAccu = item.getX() - item.getRestorePosition().X;
        zDeltaAccu = item.getZ() - item.getRestorePosition().Z;
    }

    public void moveBuildings(float xDelta, float zDelta)
    {
        // Buildings always receive the total drag since the offsets were last set, not the
        // per-call delta; e.g. deltas 1 then 2 give 3.
        xDeltaAccu += xDelta;
        zDeltaAccu += zDelta;
        // One building that cannot move makes the shared flag false, and the second loop hands
        // that same flag to every building.
        boolean movable = true;
        int itemCount = buildings.size();
        for (int i = 0; i < itemCount; i++)
        {
            BuildingItem item = buildings.get(i);
            if (!item.canMove(xDeltaAccu, zDeltaAccu))
            {
                movable = false;
                break;
            }
        }

        for (int i = 0; i < itemCount; i++)
        {
            BuildingItem item = buildings.get(i);
            item.dragMoving(xDeltaAccu, zDeltaAccu, movable);
        }
    }

    public void validPosition()
    {
        int itemCount = buildings.size();
        for (int i = 0; i < itemCount; i++)
        {
            BuildingItem item = buildings.get(i);
            item.syncValidPosition();
            item.moveToValidPosition();
        }
    }

    public void restorePosition()
    {
        int itemCount = buildings.size();
        for (int i = 0; i < itemCount; i++)
        {
            BuildingItem item = buildings.get(i);
            item.restorePosition();
        }
    }

}
