/*
 * Defines the common base for spell configurations. It stores the spell's type number, its level
 * and its cooldown, and it picks a target point for a spell. It also supplies default
 * SkillExecutor answers: these spells launch as spells and never as skills. Each subclass sets
 * spellType in its constructor and implements launchAsSpell.
 */
package com.brarotra.fantasyland.battle.configs.spellConfig;

import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.configs.SkillExecutor;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;

/**
 * Spell type, to be overridden
 */
public abstract class SpellConfig implements SkillExecutor {

    /**
     * Subclass constructors pick one of these values, and isHeroProperSpell groups the last three
     * together.
     */
    public enum SpellType {
        common,
        call,
        hpForWeak,
        banHero,
        orc_rage,
        sparda_heart,
        witch_voilence,
    }

    public static class Point {
        public float x;
        public float y;
    }


    /**
     * This stays null until a subclass constructor assigns it, and switching on a null enum throws
     * NullPointerException.
     */
    public SpellType spellType;

    private int type;
    private int level;

    /**
     * This is public because hero subclasses overwrite it with a per-level value after
     * construction.
     */
    public float coolDownTime;

    public SpellConfig(int type, int level, float cdTime) {
        this.type = type;
        this.level = level;
        coolDownTime = cdTime;
    }

    /**
     * Uses the position of a random spell target from the enemy army when there is one. Otherwise
     * it picks a random point on the field, with x between the two wall edges and y within the
     * grid rows.
     */
    public Point getRandomPosition(Warrior warrior) {
        Warrior enemy = warrior.getTargetArmy().getRandomSpellTarget();
        Point pos = new Point();
        if (enemy != null) {
            pos.x = enemy.getX();
            pos.y = enemy.getY();
        }
        else {
            float ownWallX = warrior.getArmy().getWallEdge();
            float enemyGateX = warrior.getArmy().getEnemy().getWallEdge();
            // For example, if the own wall edge is 2 and the enemy edge is 10, x is random(8)
            // added to 2.
            pos.x = warrior.getRandom().random(enemyGateX - ownWallX) + ownWallX;
            pos.y = warrior.getRandom().random(warrior.getBattleManager().getGridRows());
        }
        return pos;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    /**
     * The default is no area; a subclass overrides this if its spell has a radius.
     */
    public float getAffectRange() {
        return 0;
    }

    public boolean isTapToLaunch() {
        return true;
    }

    public boolean isHeroProperSpell() {
        // The cases fall through, so all three hero spell types return true and any other type
        // falls to false.
        switch (spellType) {
            case orc_rage:
            case sparda_heart:
            case witch_voilence:
                return true;
        }
        return false;
    }

    //==================================================

    @Override
    public SkillConfig.TargetType getTargetType() {
        return SkillConfig.TargetType.enemy;
    }

    @Override
    public boolean canLaunchAsSpell(Warrior warrior) {
        return true;
    }

    @Override
    public boolean canLaunchAsSkill(Warrior warrior) {
        return false;
    }

    /**
     * Spells never run as skills, so both skill hooks are empty.
     */
    @Override
    public void launchAsSkill(Warrior warrior, Ability ability) {
    }

    @Override
    public void excuteAction(Warrior warrior, Warrior target, float attackScale) {
    }
}
