/*
 * A soldier's passive ability that fires on its cooldown through the inherited update(). The
 * ability type picks both the cooldown from WarriorConfig and the action. boltArrow sends a
 * tracing bolt, built with data, at a random enemy spell target. angelShield gives a shield of
 * data to the friend that getFarestHeadFriend returns. The listener hears about a launch only when
 * a target was found.
 */
package com.brarotra.fantasyland.battle.warriors.passtive;

import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.traceweapon.SpTraceBattleWeapon;

public class SoliderPasstiveSkill extends PassiveSkill
{
    private Ability.Type type;
    private float data;

    public SoliderPasstiveSkill(Ability.Type passtiveSkill, float data, Warrior owner)
    {
        super(owner);
        type = passtiveSkill;
        this.data = data;
        // Types without a case keep cdTime at 0, so they execute every frame, but execute has no
        // action for them.
        switch (type)
        {
            case boltArrow:
                cdTime = WarriorConfig.boltArrowCD;
                break;
            case angelShield:
                cdTime = WarriorConfig.angelShieldCD;
                break;
        }
    }

    @Override
    public void execute()
    {
        switch (type)
        {
            case boltArrow:
                Warrior target = owner.getArmy().getEnemy().getRandomSpellTarget();
                if (target != null)
                {
                    SpTraceBattleWeapon.TraceBoltWeapon boltWeapon = new SpTraceBattleWeapon.TraceBoltWeapon(data);
                    // Adding the weapon to the battle manager after start is what lets the battle
                    // carry the bolt on to the target.
                    boltWeapon.start(null, owner, target);
                    owner.getBattleManager().addWeapon(boltWeapon);
                    if (owner.getWarriorStateListener() != null)
                        owner.getWarriorStateListener().onSpSkillLaunch();
                }
                break;
            case angelShield:
                // target is declared in the boltArrow case; switch cases share one scope, so here
                // it is only reassigned.
                target = owner.getArmy().getFarestHeadFriend(owner);
                if (target != null)
                {
                    target.addAngelShield(data);
                    if (owner.getWarriorStateListener() != null)
                        owner.getWarriorStateListener().onSpSkillLaunch();
                }
                break;
            default:
                break;
        }
    }
}
