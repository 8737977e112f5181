/*
 * Gives listener code a view of one Warrior in screen terms. Most methods pass straight through to
 * the warrior. The battle manager is captured at construction for the grid size and for converting
 * screen coordinates to engine coordinates and back in hitTest and getDistance. The side flag is
 * worked out once from the manager's reversed-display setting, and the attack target is returned
 * as its own decorator.
 */
package com.brarotra.fantasyland.battle.interaction;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.items.GlobalType;

public class WarriorDeco
{
    private Warrior warrior;
    private BattleManager battleManager;
    /**
     * Side as displayed rather than as stored in the warrior; fixed at construction.
     */
    private boolean isLeft;

    public WarriorDeco(Warrior warrior)
    {
        this.warrior = warrior;
        // Read from the warrior once; later calls use this reference for grid size and coordinate
        // conversion.
        battleManager = warrior.getBattleManager();
        // XOR flips the warrior's side when the display is reversed: with reversal, a left-side
        // warrior gives false and a right-side one gives true; without reversal the warrior's own
        // side is kept. A later change to the reversed-display setting is not picked up here.
        isLeft = battleManager.isRevertShow() ^ warrior.isLeftSide();
    }

    public void setWarriorStateListener(WarriorStateListener warriorStateListener)
    {
        warrior.setWarriorStateListener(warriorStateListener);
    }

    public int getType()
    {
        return warrior.getType();
    }

    public int getCombinedLevel()
    {
        return warrior.getCombinedLevel();
    }

    public int getWarriorLevel()
    {
        return warrior.getWarriorLevel();
    }

    public int getMagicLevel()
    {
        return warrior.getMagicLevel();
    }
    public boolean isSoldier()
    {
        return warrior.isSoldier();
    }
    public boolean isWall()
    {
        return warrior.isWall();
    }
    public boolean isHero()
    {
        return warrior.isHero();
    }
    public boolean isBlock()
    {
        return warrior.isBlock();
    }
    public boolean isTrap()
    {
        return warrior.isTrap();
    }
    public boolean isCivilian()
    {
        // Either civilian id counts; any other type gives false.
        return warrior.getType() == GlobalType.civilian.getId() || warrior.getType() == GlobalType.civilian2.getId();
    }
    public boolean isBoss()
    {
        return warrior.isBoss();
    }

    public float getX()
    {
        // The position getters and setters use the warrior's screen coordinates directly, with no
        // conversion through the battle manager.
        return warrior.getScreenX();
    }

    public float getY()
    {
        return warrior.getScreenY();
    }

    public void setX(float x)
    {
        warrior.setScreenX(x);
    }

    public void setY(float y)
    {
        warrior.setScreenY(y);
    }

    public void setPosition(float x, float y)
    {
        setX(x);
        setY(y);
    }

    public float getLeft()
    {
        return warrior.getScreenLeft();
    }

    public float getTop()
    {
        return warrior.getScreenTop();
    }

    public float getRight()
    {
        return warrior.getScreenRight();
    }

    public float getBottom()
    {
        return warrior.getScreenBottom();
    }

    public float getWidth()
    {
        return warrior.getScreenWidth();
    }

    public float getHeight()
    {
        return warrior.getScreenHeight();
    }

    public float getCurrentAttackSpeedScale()
    {
        return warrior.getCurrentAttackSpeedScale();
    }

    public float getCurrentMoveSpeedScale()
    {
        return warrior.getCurrentMoveSpeedScale();
    }

    public float getCurrentHp()
    {
        return warrior.getCurrentHp();
    }

    /**
     * @return The attack target
     */
    public WarriorDeco getAttackTarget()
    {
        // getDecorator is called on the target without a null check, so this is only for a warrior
        // that currently has a target.
        return warrior.getAttackTarget().getDecorator();
    }

    /**
     * @return The height and width of a grid in current warrior's screen
     */
    public float getGridSize()
    {
        // Comes from the battle manager, so it is the same for every warrior sharing that manager.
        return battleManager.getGridSize();
    }

    /**
     * @return True means hurt
     */
    public boolean isHurt()
    {
        return warrior.isHurt();
    }

    /**
     * @return True means fighting
     */
    public boolean isFighting()
    {
        return warrior.isFighting();
    }

    /**
     * @return True means currently dying
     */
    public boolean isDying()
    {
        return warrior.isDying();
    }

    /**
     * @return True means currently dead
     */
    public boolean isDead()
    {
        return warrior.isDead();
    }

    /**
     * @return True means currently attacking
     */
    public boolean isAttacking()
    {
        return warrior.isAttacking();
    }

    /**
     * @return True means moving
     */
    public boolean isMoving()
    {
        return warrior.isMoving();
    }

    /**
     * @return True means rushing
     */
    public boolean isRushing()
    {
        return warrior.isRushing();
    }

    public Warrior.State getState()
    {
        return warrior.getState();
    }

    /**
     * @return True means being a ghost
     */
    public boolean isGhost()
    {
        return warrior.isGhost();
    }

    /**
     * @return True means being a zombie
     */
    public boolean isZombie()
    {
        return warrior.isZombie();
    }

    /**
     * @return Warrior status
     */
    public int getStatus()
    {
        return warrior.getStatus();
    }

    public boolean isLeftSide()
    {
        return isLeft;
    }

    public WarriorInfo getInfo()
    {
        return warrior.getInfo();
    }

    public int getInitialLeftGrid()
    {
        return warrior.getInitialLeftGrid();
    }
    public int getInitialTopGrid()
    {
        return warrior.getInitialTopGrid();
    }
    public int getWidthGrid()
    {
        return warrior.getWidthGrid();
    }
    public int getHeightGrid()
    {
        return warrior.getHeightGrid();
    }
    public float getHp()
    {
    	return warrior.getHp();
    }
    
    /**
     * Exposes the wrapped warrior for code that needs more than this view offers.
     */
    public Warrior getInternalWarrior()
    {
    	return warrior;
    }

    /**
     * @return True means a hit
     */
    public boolean hitTest(float x, float y)
    {
        // The screen point is mapped into engine coordinates before the warrior's test, so callers
        // pass the same kind of screen values they get from getX and getY.
        x = battleManager.screenToEngineX(x);
        y = battleManager.screenToEngineY(y);
        return warrior.hitTest(x, y);
    }

    /**
     * @return Distance to a specific position
     */
    public float getDistance(float x, float y)
    {
        x = battleManager.screenToEngineX(x);
        y = battleManager.screenToEngineY(y);
        // Distance is measured in engine units between the converted point and the warrior, then
        // scaled back with engineToScreenSize so the result is in the same screen units as
        // getWidth.
        float distance = warrior.getDistance(x, y);
        return battleManager.engineToScreenSize(distance);
    }

    /**
     * @return Active spell type
     */
    public int getActiveSpellType()
    {
        return warrior.getActiveSpellType();
    }

    public ArmyInfo.TechSegment getTech()
    {
        return warrior.getTech();
    }

    public boolean canCrazy()
    {
        return warrior.canCrazy();
    }

    public boolean canRush()
    {
        return warrior.canRush();
    }

    public boolean canExplode()
    {
        return warrior.canExplode();
    }
}
