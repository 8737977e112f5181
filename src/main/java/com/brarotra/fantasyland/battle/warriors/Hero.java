/*
 * Builds a battle hero from a HeroInfo and folds its genius bonuses, equipment abilities, inlaid
 * gems and medal abilities into the stats it inherits from Warrior. The constructor stores every
 * input and then calls updateProperties once. Later changes made through setEquips or setPetData
 * reach the stats only when updateProperties runs again. Gem abilities are grouped by type and
 * ranked, so repeated basic gems give diminishing returns. getInfo turns the current state back
 * into a HeroInfo, and the post methods wrap player spell input as manipulations handed to the
 * battle manager.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.HeroMedalInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.EquipConfig;
import com.brarotra.fantasyland.battle.configs.GemInlayInfo;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Hero extends Warrior {

    private int hpGenius;

    private int attackGenius;

    private int armorGenius;

    private int petType;

    private int petLevel;

    /**
     * Starts empty and setEquips keeps it non-null, so the loops in updateProperties and
     * getEquipTypes can iterate it directly.
     */
    private EquipConfig[] equips = new EquipConfig[0];

    private GemInlayInfo[] gems = new GemInlayInfo[0];

    /**
     * The constructor replaces this with whatever heroInfo returns, which may be null;
     * updateProperties skips medals in that case.
     */
    private HeroMedalInfo medalInfo = new HeroMedalInfo();

    public Hero(int soldierType, HeroInfo heroInfo, Army source) {
        super(soldierType, heroInfo, source);

        // medal info
        this.medalInfo = heroInfo.getMedalInfo();

        // base
        setGenius(heroInfo.getHpGenius(), heroInfo.getAttackGenius(), heroInfo.getArmorGenius());

        setSpells(heroInfo.getSpells());

        setEquips(heroInfo.getEquips(), heroInfo.getGems());

        setPetData(heroInfo.getPetType(), heroInfo.getPetLevel());

        // Every field is set before this call, because it reads the genius values, equips, gems
        // and medals.
        updateProperties();
    }

    /**
     * Null arrays become empty ones. Stats are not recomputed here, so updateProperties must run
     * afterwards for new equips or gems to count.
     */
    public void setEquips(EquipConfig[] equips, GemInlayInfo[] gems) {
        if (equips != null) {
            this.equips = equips;
        } else {
            this.equips = new EquipConfig[0];
        }
        if (gems != null) {
            this.gems = gems;
        } else {
            this.gems = new GemInlayInfo[0];
        }
    }

    public EquipConfig[] getEquips() {
        return this.equips;
    }

    public GemInlayInfo[] getGems() {
        return this.gems;
    }

    public int getHpGenius() {
        return hpGenius;
    }

    public int getAttackGenius() {
        return attackGenius;
    }

    public int getArmorGenius() {
        return armorGenius;
    }

    public HeroMedalInfo getMedalInfo() {
        return medalInfo;
    }

    /**
     * Pet type and level are stored for getInfo; updateProperties in this class does not read
     * them.
     */
    public void setPetData(int petType, int petLevel) {
        this.petType = petType;
        this.petLevel = petLevel;
    }

    /**
     * Builds a fresh HeroInfo from the current state: equips and gems become type arrays, medals
     * become their ability list, and the position comes from the initial grid.
     */
    @Override
    public WarriorInfo getInfo() {
        HeroInfo heroInfo = new HeroInfo(getType(), getCombinedLevel(), getInitialLeftGrid(), getInitialTopGrid());
        heroInfo.setGenius(hpGenius, attackGenius, armorGenius);
        heroInfo.setMedalAbility(medalInfo.getAbilities());
        heroInfo.setEquipTypes(getEquipTypes());
        heroInfo.setGemTypes(getGemTypes());
        heroInfo.setSpellTypes(getSpellTypes());
        heroInfo.setSource(getSource());
        heroInfo.setPet(petType, petLevel);
        return heroInfo;
    }

    /**
     * Input is not applied here; the battle manager is handed a manipulation that carries this
     * hero's side and type.
     */
    public void postAutoSpell(boolean isAuto) {
        battleManager.postManipulation(new AutoSpellManipulation(isLeftSide(), getType(), isAuto));
    }

    public void postTapSpell(int spellIdx) {
        battleManager.postManipulation(new TapSpellManipulation(isLeftSide(), getType(), spellIdx));
    }

    public void postDragSpell(int spellIdx, float touchX, float touchY) {
        // Touch coordinates are converted to engine space before posting, so the stored
        // manipulation holds engine positions.
        float engineX = battleManager.screenToEngineX(touchX);
        float engineY = battleManager.screenToEngineY(touchY);

        battleManager.postManipulation(new DragSpellManipulation(isLeftSide(), getType(), spellIdx, engineX, engineY));
    }

    @Override
    protected void updateProperties() {
        // Genius, equip, gem and medal bonuses are all added on top of the values
        // super.updateProperties leaves, so that call must come first.
        super.updateProperties();

        // base
        setHp(getHp() + hpGenius);
        setArmor(getArmor() + armorGenius);
        setAttack(getAttack() + attackGenius);

        // equips
        if (equips != null) {
            // Equipment abilities are added at full value through addAbility, with no ranking.
            for (EquipConfig equip : equips) {
                Ability[] abilities = equip.abilities;
                for (Ability ability : abilities) {
                    addAbility(ability.getType(), ability.getValue());
                }
            }
        }

        // gems
        if (gems != null) {
            // Gem values are grouped by ability type so each group can be ranked. Example: two
            // miss gems of 10 and 6 sort to [10, 6] and get ranks 0 and 1.
            HashMap<Ability.Type, ArrayList<Float>> gemAbilities = new HashMap<Ability.Type, ArrayList<Float>>();
            for (GemInlayInfo gemInlayInfo : gems) {
                addAbilityToMap(gemAbilities, gemInlayInfo.gem.getAbility());
            }
            for (Map.Entry<Ability.Type, ArrayList<Float>> entry : gemAbilities.entrySet()) {
                ArrayList<Float> values = entry.getValue();
                int total = values.size();
                if (total > 1) {
                    // The descending sort puts the strongest gem at rank 0, which addGemAbility
                    // does not reduce.
                    Collections.sort(values, hightToLow);
                }
                if (total > 0) {
                    Ability.Type type = entry.getKey();
                    for (int idx = 0; idx < total; ++idx) {
                        addGemAbility(type, values.get(idx), idx);
                    }
                }
            }
        }

        // medals
        if (medalInfo != null) {
            // Medal abilities are added at full value, after equips and gems.
            Ability[] abilities = medalInfo.getAbilities();
            for (Ability ability : abilities) {
                addAbility(ability.getType(), ability.getValue());
            }
        }
    }

    /**
     * Appends the ability's value to the list for its type and creates the list the first time
     * that type is seen.
     */
    private static void addAbilityToMap(HashMap<Ability.Type, ArrayList<Float>> map, Ability ability) {
        ArrayList<Float> values = map.get(ability.getType());
        if (values == null) {
            values = new ArrayList<Float>();
            map.put(ability.getType(), values);
        }
        values.add(ability.getValue());
    }

    /**
     * Applies one ranked gem value. Advanced and special types add the raw value whatever the
     * rank, with critical scaled by config.criticalRate. Basic types are divided by 2^idx and,
     * except poison, scaled by their rate. Example: miss gems 10 and 6 add (10 + 6/2) * missRate =
     * 13 * missRate.
     */
    private void addGemAbility(Ability.Type type, float value, int idx) {
        switch (type) {
        // advanced
            case hp:
                setHp(getHp() + value);
                break;
            case armor:
                setArmor(getArmor() + value);
                break;
            case attack:
                setAttack(getAttack() + value);
                break;
            case moveSpeed:
                setMoveSpeedScale(getMoveSpeedScale() + value);
                break;
            case attackSpeed:
                setAttackSpeedScale(getAttackSpeedScale() + value);
                break;
            case critical:
				setCritical(getCritical() + config.criticalRate * value);
                break;
            case coolDown:
                setCoolDownScale(getCoolDownScale() + value);
                break;

            // special
            case autoHp:
                setAutoHp(getAutoHp() + value);
                break;
            case attackToHp:
                setAttackToHp(getAttackToHp() + value);
                break;

            // basic
            case miss:
				setMiss(getMiss() + getMulipleValue(value, idx) * config.missRate);
                break;
            case shoot:
                setShoot(getShoot() + getMulipleValue(value, idx) * config.shootRate);
                break;
            case frozen:
				setFrozen(getFrozen() + getMulipleValue(value, idx) * config.frozenRate, WarriorConfig.frozenDuration,
						WarriorConfig.frozenEffect);
                break;
            case faint:
                setFaint(getFaint() + getMulipleValue(value, idx) * config.faintRate);
                break;
            case weak:
                setWeak(getWeak() + getMulipleValue(value, idx) * config.weakRate);

                break;
            case resist:
                setResist(getResist() + getMulipleValue(value, idx) * config.resistRate);
                break;
            case poision:
                // poision has no rate factor
                setPoision(getPoision() + getMulipleValue(value, idx));
                break;
            case violence:
                setVoilence(getViolence() + getMulipleValue(value, idx) * config.voilenceRate);
                break;
            case block:
                setBlock(getBlock() + getMulipleValue(value, idx) * config.blockRate);
                break;
            case real:
                setReal(getReal() + getMulipleValue(value, idx) * config.realRate);
                break;
            // Types not listed here change nothing.
            default:
                break;
        }
    }

    /**
     * Halves the value for each rank step: a value of 6 stays 6 at rank 0, becomes 3 at rank 1 and
     * 1.5 at rank 2.
     */
    private float getMulipleValue(float rawValue, int idx) {
        return rawValue / (float) Math.pow(2, idx);
    }

    private void setGenius(int hpGenius, int attackGenius, int armorGenius) {
        this.hpGenius = hpGenius;
        this.attackGenius = attackGenius;
        this.armorGenius = armorGenius;
    }

    /**
     * Returns one equip type per equipped item, in array order, and an empty array when there are
     * no equips.
     */
    private Integer[] getEquipTypes() {
        Integer[] equipTypes;
        if (equips != null) {
            int total = equips.length;
            equipTypes = new Integer[total];
            for (int k = 0; k < total; ++k) {
                equipTypes[k] = equips[k].getType();
            }
        } else {
            equipTypes = new Integer[0];
        }
        return equipTypes;
    }

    private Integer[] getGemTypes() {
        Integer[] gemTypes;
        if (gems != null) {
            int total = gems.length;
            // Each gem takes two entries, the inlay's equip type and then the gem type, so 3 gems
            // give 6 entries [e0, g0, e1, g1, e2, g2].
            gemTypes = new Integer[2 * total];
            for (int k = 0; k < total; ++k) {
                GemInlayInfo gemInlay = gems[k];
                gemTypes[2 * k] = gemInlay.equipInlay.getType();
                gemTypes[2 * k + 1] = gemInlay.gem.getType();
            }
        } else {
            gemTypes = new Integer[0];
        }
        return gemTypes;
    }

    /**
     * Orders floats from high to low by returning 1 when the second argument is larger. Field
     * initializers run before the constructor body, so this is set by the time the constructor
     * calls updateProperties.
     */
    private Comparator<Float> hightToLow = new Comparator<Float>() {
        @Override
        public int compare(Float arg0, Float arg1) {
            float diff = arg1 - arg0;
            if (diff > 0) {
                return 1;
            } else if (diff < 0) {
                return -1;
            }
            return 0;
        }
    };
}
