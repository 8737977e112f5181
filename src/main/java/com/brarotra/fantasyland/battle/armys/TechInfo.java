/*
 * Holds a fixed-size array of battle technology bonuses and applies them to warriors; each slot is
 * indexed by a GlobalType id minus BattleTechStart. Values are built up through set, delta and
 * deltaByRate, or by the add, remove and minus helpers that combine two instances. affect then
 * adds or scales each nonzero entry onto a Warrior's stats, with separate rules for heroes and
 * soldiers. For playback, getData flattens the bonuses into an Integer array and initiate reads
 * them back; initiate also accepts older fixed-order layouts, chosen by version. Every id-taking
 * accessor ignores ids outside the array's range.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.warriors.ArmorType;
import com.brarotra.fantasyland.battle.warriors.AttackType;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.ArrayList;

public class TechInfo implements PlaybackData
{
    /**
     * Slot i belongs to the GlobalType whose id is BattleTechStart + i. A zero slot means no
     * bonus, so getData does not write it and affect does not apply it.
     */
    private float[] techs = new float[GlobalType.BattleTechCount];

    /**
     * getData writes this as the first element; initiate starts reading after it and never assigns
     * it.
     */
    private int type;

    public TechInfo(int type)
    {
        this.type = type;
    }

    public void setType(int value)
    {
        type = value;
    }

    /**
     * Layout is the type, then an (id, float bits) pair for each nonzero slot, then a 0
     * terminator. For example, with only slot 2 holding 0.5 the result is [type, BattleTechStart +
     * 2, 1056964608, 0], the third value being Float.floatToIntBits(0.5f).
     */
    @Override
    public Integer[] getData()
    {
        ArrayList<Integer> ints = new ArrayList<Integer>();
        ints.add(type);
        for (int i = 0; i < techs.length; i++)
        {
            final float tech = techs[i];
            if (tech != 0)
            {
                ints.add(GlobalType.BattleTechStart + i);
                // Raw IEEE bits keep the float exact inside an Integer array; initiate reverses
                // this with Float.intBitsToFloat.
                ints.add(Float.floatToIntBits(tech));
            }
        }
        // The version 5+ branch of initiate stops reading when it reaches this terminator.
        ints.add(0);
        Integer[] data = new Integer[ints.size()];
        ints.toArray(data);
        return data;
    }

    /**
     * Reads data produced by getData, or an older layout, and returns the index just past what it
     * consumed, so a caller can keep reading further fields from the same array. Slots that the
     * data does not mention keep their current values rather than being reset.
     */
    @Override
    public int initiate(Integer[] data, int version)
    {
        // Index 0 holds the type written by getData and is skipped. Versions below 5 use a fixed
        // sequence of floats in the order below; the shoot value and the four hero values are
        // present only when their version checks pass.
        int i = 1;
        if (version >= 5)
        {
            // Pairs of tech id and float bits, terminated by 0
            while (true)
            {
                // Each pass consumes either just the 0 terminator or a full id/value pair.
                int id = data[i++];
                if (id == 0)
                {
                    break;
                }
                // For an id outside the array, the value slot is still skipped, so reading stays
                // aligned on the pairs that follow.
                id -= GlobalType.BattleTechStart;
                if (id >= 0 && id < techs.length)
                {
                    techs[id] = fetchFloat(data, i++);
                }
                else
                {
                    i++;
                }
            }
            // Points just past the terminator.
            return i;
        }

        set(GlobalType.tech_wallhp, fetchFloat(data, i++));
        set(GlobalType.tech_miss, fetchFloat(data, i++));
        set(GlobalType.tech_hp, fetchFloat(data, i++));
        set(GlobalType.tech_move, fetchFloat(data, i++));
        set(GlobalType.tech_attackspeed, fetchFloat(data, i++));
        set(GlobalType.tech_critical, fetchFloat(data, i++));
        set(GlobalType.tech_faint, fetchFloat(data, i++));
        set(GlobalType.tech_resist, fetchFloat(data, i++));

        set(GlobalType.tech_normalattack, fetchFloat(data, i++));
        set(GlobalType.tech_stingattack, fetchFloat(data, i++));
        set(GlobalType.tech_magicattack, fetchFloat(data, i++));

        // Each gated field shifts the positions of the fields after it, so these checks must stay
        // in this order for the indexes to line up.
        if (version >= Playback.Version_Shoot)
        {
            set(GlobalType.tech_shoot, fetchFloat(data, i++));
        }

        if (version >= 4)
        {
            set(GlobalType.tech_herohp, fetchFloat(data, i++));
            set(GlobalType.tech_heroattack, fetchFloat(data, i++));
            set(GlobalType.tech_heroresistspell, fetchFloat(data, i++));
            set(GlobalType.tech_resistspell, fetchFloat(data, i++));
        }

        // fetchFloat yields 0 past the end of data, yet i still advances, so with truncated data
        // the returned index can exceed data.length.
        return i;
    }

    public void set(GlobalType type, float value)
    {
        // Converts the type's global id into a slot index; ids of non-tech types fall outside
        // 0..length-1, and the write is dropped.
        int id = type.getId() - GlobalType.BattleTechStart;
        if (id >= 0 && id < techs.length)
        {
            techs[id] = value;
        }
    }

    public void delta(GlobalType type, float value)
    {
        int id = type.getId() - GlobalType.BattleTechStart;
        if (id >= 0 && id < techs.length)
        {
            techs[id] += value;
        }
    }

    /**
     * Scales a slot by (1 + rate): a slot at 0.2 with rate 0.5 becomes 0.3. A zero slot stays zero
     * whatever the rate.
     */
    public void deltaByRate(GlobalType type, float rate)
    {
        int id = type.getId() - GlobalType.BattleTechStart;
        if (id >= 0 && id < techs.length)
        {
            techs[id] += techs[id] * rate;
        }
    }

    /**
     * Sets one value for all three attack-type bonuses at once.
     */
    public void setAttack(float value)
    {
        set(GlobalType.tech_normalattack, value);
        set(GlobalType.tech_stingattack, value);
        set(GlobalType.tech_magicattack, value);
    }

    public void deltaAttack(float value)
    {
        delta(GlobalType.tech_normalattack, value);
        delta(GlobalType.tech_stingattack, value);
        delta(GlobalType.tech_magicattack, value);
    }

    /**
     * Adds another instance slot by slot, over the shorter of the two arrays; a null argument
     * changes nothing. remove subtracts the same slots, reversing this up to float rounding.
     */
    public void add(TechInfo techInfo)
    {
        if (techInfo != null)
        {
            int length = Math.min(techs.length, techInfo.techs.length);
            for (int i = 0; i < length; i++)
            {
                techs[i] += techInfo.techs[i];
            }
        }
    }

    /**
     * Copies just one tech's contribution from techInfo. An out-of-range type reads as 0 through
     * get, so it adds nothing.
     */
    public void add(TechInfo techInfo, GlobalType techType)
    {
        if (techInfo != null)
        {
            float delta = techInfo.get(techType);
            if (delta != 0)
            {
                delta(techType, delta);
            }
        }
    }

    public void remove(TechInfo techInfo)
    {
        if (techInfo != null)
        {
            int length = Math.min(techs.length, techInfo.techs.length);
            for (int i = 0; i < length; i++)
            {
                techs[i] -= techInfo.techs[i];
            }
        }
    }

    /**
     * Counterpart of the two-argument add: it subtracts one tech's value instead of adding it.
     */
    public void minus(TechInfo techInfo, GlobalType techType)
    {
        if (techInfo != null)
        {
            float delta = techInfo.get(techType);
            if (delta != 0)
            {
                delta(techType, -delta);
            }
        }
    }

    /**
     * Out-of-range types read as 0, the same as an unset slot.
     */
    public float get(GlobalType type)
    {
        int id = type.getId() - GlobalType.BattleTechStart;
        return id >= 0 && id < techs.length ? techs[id] : 0;
    }

    /**
     * Walks every nonzero slot, maps it back to its GlobalType and hands it to the hero or soldier
     * rules. Each call changes the warrior's stats again, so applying it twice to the same warrior
     * doubles additive bonuses and compounds percentage ones.
     */
    public void affect(Warrior warrior)
    {
        WarriorConfig config = warrior.getConfig();
        boolean isHero = warrior.isHero();
        for (int i = 0; i < techs.length; i++)
        {
            final float tech = techs[i];
            if (tech != 0)
            {
                // A slot with no registered GlobalType is skipped.
                GlobalType techType = GlobalType.get(GlobalType.BattleTechStart + i);
                if (techType != null)
                {
                    if (isHero)
                    {
                        affectHero(warrior, config, techType, tech);
                    }
                    else
                    {
                        affectSoldier(warrior, config, techType, tech);
                    }
                }
            }
        }
    }

    /**
     * Hero rules mostly add the value flat; for example, tech_herohp of 50 raises hp by 50, and
     * tech_heroattack adds directly to attack. Miss, shoot and critical values are first scaled by
     * the config rate, and move speed is multiplied. Types not listed here, including every
     * soldier-only type, fall to default and have no effect on a hero.
     */
    private void affectHero(Warrior warrior, WarriorConfig config, GlobalType techType, float tech)
    {
        switch (techType)
        {
        case tech_herohp:
            warrior.setHp(warrior.getHp() + tech);
            break;
        case tech_heroresistspell:
            warrior.setResistSpell(warrior.getResistSpell() + tech);
            break;
        case tech_heromiss:
            // With config.missRate 0.1 and a tech value of 0.5, miss rises by 0.05.
            warrior.setMiss(warrior.getMiss() + config.missRate * tech);
            break;
        case tech_heroshoots:
            warrior.setShoot(warrior.getShoot() + config.shootRate * tech);
            break;
        case tech_heromove:
            // This is a percentage bonus: a value of 0.1 turns a speed of 3.0 into 3.3.
            warrior.setDefaultMoveSpeed(warrior.getDefaultMoveSpeed() * (1 + tech));
            break;
        case tech_herocritical:
            warrior.setCritical(warrior.getCritical() + config.criticalRate * tech);
            break;
        case tech_herospell:
            warrior.setSpell(warrior.getSpell() + tech);
            break;
        case tech_herotenacity:
            warrior.setTenacity(warrior.getTenacity() + tech);
            break;
        case tech_herofirm:
            warrior.setFirm(warrior.getFirm() + tech);
            break;
        case tech_heroreal:
            warrior.setReal(warrior.getReal() + tech);
            break;
        case tech_heroattack:
            warrior.setAttack(warrior.getAttack() + tech);
            break;
        case tech_herocd:
            warrior.setCoolDownScale(warrior.getCoolDownScale() + tech);
            break;
        case tech_heroviolence:
            warrior.setVoilence(warrior.getViolence() + tech);
            break;
        case tech_heroArmor:
            warrior.setArmor(warrior.getArmor() + tech);
            break;
        case tech_heroAutohp:
            warrior.setAutoHp(warrior.getAutoHp() + tech);
            break;
        case tech_heroAttackToHp:
            warrior.setAttackToHp(warrior.getAttackToHp() + tech);
            break;
        case tech_heroAttackSpeed:
            warrior.setAttackSpeedScale(warrior.getAttackSpeedScale() + tech);
            break;
        default:
            break;
        }
    }

    /**
     * Soldier rules treat hp, move, attack and attack-speed values as fractions of the current
     * stat. Miss, critical, faint, resist and shoot values are scaled by the matching config rate
     * and then added. Many cases apply only when the warrior's attack type or armor type matches
     * the tech's category, and hero-only types fall to default.
     */
    private void affectSoldier(Warrior warrior, WarriorConfig config, GlobalType techType, float tech)
    {
        switch (techType)
        {
        case tech_miss:
            warrior.setMiss(warrior.getMiss() + config.missRate * tech);
            break;

        case tech_hp:
            // This is multiplicative, so several hp techs compound: hp 200 with tech_hp 0.1 gives
            // 220, and a further tech_nonehp 0.2 on an ArmorType.none soldier makes it 264.
            warrior.setHp(warrior.getHp() * (1 + tech));
            break;

        case tech_move:
            warrior.setDefaultMoveSpeed(warrior.getDefaultMoveSpeed() * (1 + tech));
            break;

        case tech_attackspeed:
            // Both attack timings shrink by the same fraction: a tech of 0.2 turns a 1.0 attack
            // time into 0.8, so the soldier attacks faster.
            warrior.setDefaultAttackTime(warrior.getDefaultAttackTime() * (1 - tech), warrior.getDefaultAttackDoTime()
                    * (1 - tech));
            break;

        case tech_normalattack:
            // Only soldiers whose attack type matches get the boost; the other two attack cases
            // below work the same way.
            if (warrior.isAttackType(AttackType.normal))
            {
                warrior.setAttack(warrior.getAttack() * (1 + tech));
            }
            break;

        case tech_stingattack:
            if (warrior.isAttackType(AttackType.sting))
            {
                warrior.setAttack(warrior.getAttack() * (1 + tech));
            }
            break;

        case tech_magicattack:
            if (warrior.isAttackType(AttackType.magic))
            {
                warrior.setAttack(warrior.getAttack() * (1 + tech));
            }
            break;

        case tech_critical:
            warrior.setCritical(warrior.getCritical() + config.criticalRate * tech);
            break;
        case tech_faint:
            warrior.setFaint(warrior.getFaint() + config.faintRate * tech);
            break;
        case tech_resist:
            warrior.setResist(warrior.getResist() + config.resistRate * tech);
            break;
        case tech_shoot:
            warrior.setShoot(warrior.getShoot() + config.shootRate * tech);
            break;
        case tech_resistspell:
            warrior.setResistSpell(warrior.getResistSpell() + tech);
            break;

        // Shoot, critical and faint each have a per-attack-type variant, which adds on top of the
        // general case above.
        case tech_normalshoot:
            if (warrior.isAttackType(AttackType.normal))
            {
                warrior.setShoot(warrior.getShoot() + config.shootRate * tech);
            }
            break;
        case tech_stingshoot:
            if (warrior.isAttackType(AttackType.sting))
            {
                warrior.setShoot(warrior.getShoot() + config.shootRate * tech);
            }
            break;
        case tech_magicshoot:
            if (warrior.isAttackType(AttackType.magic))
            {
                warrior.setShoot(warrior.getShoot() + config.shootRate * tech);
            }
            break;

        case tech_normalcritical:
            if (warrior.isAttackType(AttackType.normal))
            {
                warrior.setCritical(warrior.getCritical() + config.criticalRate * tech);
            }
            break;
        case tech_stingcritical:
            if (warrior.isAttackType(AttackType.sting))
            {
                warrior.setCritical(warrior.getCritical() + config.criticalRate * tech);
            }
            break;
        case tech_magiccritical:
            if (warrior.isAttackType(AttackType.magic))
            {
                warrior.setCritical(warrior.getCritical() + config.criticalRate * tech);
            }
            break;

        case tech_normalfaint:
            if (warrior.isAttackType(AttackType.normal))
            {
                warrior.setFaint(warrior.getFaint() + config.faintRate * tech);
            }
            break;
        case tech_stingfaint:
            if (warrior.isAttackType(AttackType.sting))
            {
                warrior.setFaint(warrior.getFaint() + config.faintRate * tech);
            }
            break;
        case tech_magicfaint:
            if (warrior.isAttackType(AttackType.magic))
            {
                warrior.setFaint(warrior.getFaint() + config.faintRate * tech);
            }
            break;

        // Hp, miss, resist, move and spell resist each have a none, light and heavy case. Each
        // case applies only to soldiers of that armor type and uses the same formula as the
        // matching general case.
        case tech_nonehp:
            if (warrior.isArmorType(ArmorType.none))
            {
                warrior.setHp(warrior.getHp() * (1 + tech));
            }
            break;
        case tech_lighthp:
            if (warrior.isArmorType(ArmorType.light))
            {
                warrior.setHp(warrior.getHp() * (1 + tech));
            }
            break;
        case tech_heavyhp:
            if (warrior.isArmorType(ArmorType.heavy))
            {
                warrior.setHp(warrior.getHp() * (1 + tech));
            }
            break;

        case tech_nonemiss:
            if (warrior.isArmorType(ArmorType.none))
            {
                warrior.setMiss(warrior.getMiss() + config.missRate * tech);
            }
            break;
        case tech_lightmiss:
            if (warrior.isArmorType(ArmorType.light))
            {
                warrior.setMiss(warrior.getMiss() + config.missRate * tech);
            }
            break;
        case tech_heavymiss:
            if (warrior.isArmorType(ArmorType.heavy))
            {
                warrior.setMiss(warrior.getMiss() + config.missRate * tech);
            }
            break;

        case tech_noneresist:
            if (warrior.isArmorType(ArmorType.none))
            {
                warrior.setResist(warrior.getResist() + config.resistRate * tech);
            }
            break;
        case tech_lightresist:
            if (warrior.isArmorType(ArmorType.light))
            {
                warrior.setResist(warrior.getResist() + config.resistRate * tech);
            }
            break;
        case tech_heavyresist:
            if (warrior.isArmorType(ArmorType.heavy))
            {
                warrior.setResist(warrior.getResist() + config.resistRate * tech);
            }
            break;

        case tech_nonemove:
            if (warrior.isArmorType(ArmorType.none))
            {
                warrior.setDefaultMoveSpeed(warrior.getDefaultMoveSpeed() * (1 + tech));
            }
            break;
        case tech_lightmove:
            if (warrior.isArmorType(ArmorType.light))
            {
                warrior.setDefaultMoveSpeed(warrior.getDefaultMoveSpeed() * (1 + tech));
            }
            break;
        case tech_heavymove:
            if (warrior.isArmorType(ArmorType.heavy))
            {
                warrior.setDefaultMoveSpeed(warrior.getDefaultMoveSpeed() * (1 + tech));
            }
            break;

        case tech_noneresistspell:
            if (warrior.isArmorType(ArmorType.none))
            {
                warrior.setResistSpell(warrior.getResistSpell() + tech);
            }
            break;
        case tech_lightresistspell:
            if (warrior.isArmorType(ArmorType.light))
            {
                warrior.setResistSpell(warrior.getResistSpell() + tech);
            }
            break;
        case tech_heavyresistspell:
            if (warrior.isArmorType(ArmorType.heavy))
            {
                warrior.setResistSpell(warrior.getResistSpell() + tech);
            }
            break;

        case tech_block:
            // Block is added flat, without a config rate.
            warrior.setBlock(warrior.getBlock() + tech);
            break;
        default:
            break;
        }
    }

    /**
     * Reads the float stored as raw bits at start, or returns 0 when start lies past the end of
     * data.
     */
    private float fetchFloat(Integer[] data, int start)
    {
        return data.length > start ? Float.intBitsToFloat(data[start]) : 0;
    }
}
