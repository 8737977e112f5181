/*
 * Represents one gamble card with a soldier type id, a soldier level and a face-up flag, all
 * changeable through setters. isValid checks the card against the soldier type range and the war
 * configuration's per-type maximum level.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.items.GlobalType;

public class Card
{
    private boolean frontFace;
    private int soldierTypeId;
    private int soldierLevel;

    public Card(boolean frontFace, int soldierType, int soldierLevel)
    {
        this.frontFace = frontFace;
        soldierTypeId = soldierType;
        this.soldierLevel = soldierLevel;
    }

    /**
     * Cards built without a face flag start face down.
     */
    public Card(int soldierType, int soldierLevel)
    {
        frontFace = false;
        soldierTypeId = soldierType;
        this.soldierLevel = soldierLevel;
    }

    public boolean isFrontFace()
    {
        return frontFace;
    }

    public void setCardFace(boolean front)
    {
        frontFace = front;
    }

    public int getSoldierTypeId()
    {
        return soldierTypeId;
    }

    public void setSoldierType(int id)
    {
        soldierTypeId = id;
    }

    public int getSoldierLevel()
    {
        return soldierLevel;
    }

    public void setSolderLevel(int level)
    {
        soldierLevel = level;
    }

    /**
     * The type id must lie in the inclusive footman to glaivethrower range, and the level must be
     * strictly below the configured maximum for that type.
     */
    public boolean isValid()
    {
        return soldierTypeId >= GlobalType.footman.getId() && soldierTypeId <= GlobalType.glaivethrower.getId() && soldierLevel < WarConfigsManager.instance.getMaxLevel(soldierTypeId);
    }
}
