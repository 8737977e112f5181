/*
 * Defines the general spell or skill config, whose effect is a main ability plus optional extra
 * abilities delivered according to a LaunchType. loadSpellLevelConfig combines shared settings
 * from one JSON object with per-level ability values from an array, producing one instance per
 * level. At launch, launchAsSpell or launchAsSkill works out a source point, a target point and,
 * for roundSource, a target list. launchFromSpellConfig then either starts a spell weapon
 * registered with the battle manager or calls excuteAction directly. excuteAction applies the main
 * ability, then each extra ability, then notifies the target's state listener.
 */
package com.brarotra.fantasyland.battle.configs.spellConfig;

import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.skills.SkillAction;
import com.brarotra.fantasyland.battle.warriors.Ability;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.weapon.BattleWeaponConfig;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellCommonWeapon;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellSpeedWeapon;
import com.brarotra.fantasyland.battle.weapon.spellweapon.SpellTimeWeapon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpellCommonConfig extends SpellConfig {
    public enum LaunchType {
        randomHit, throughHit, topBottomHit, frontHit, roundSource
    }

    public int repeatCount = 1;
    public SkillConfig mainSkill;
    public LaunchType launchType = LaunchType.frontHit;
    public Ability[] extraAbilities;
    public BattleWeaponConfig.SpellWeaponConfig weaponConfig;
    /**
     * Serves as the radius for roundSource and the forward reach for frontHit; it is read from
     * "atk_r_y" and defaults to 0.
     */
    public float affectRangeInGrid;

    public SpellCommonConfig(int type, int level, float cdTime) {
        super(type, level, cdTime);
        spellType = SpellType.common;
    }

    public void initiate(SkillConfig config, Ability[] extraAbilities, BattleWeaponConfig.SpellWeaponConfig weaponConfig,
            LaunchType launchType, float affectRangeInGrid, float cdTime, int repeatCount) {
        this.mainSkill = config;
        this.extraAbilities = extraAbilities;
        this.weaponConfig = weaponConfig;

        // A cooldown under 0.1 means the spell never recharges: 0.05 becomes Float.MAX_VALUE,
        // while 3 stays 3.
        coolDownTime = cdTime < 0.1f ? Float.MAX_VALUE : cdTime;

        this.affectRangeInGrid = affectRangeInGrid;
        this.repeatCount = repeatCount;
        this.launchType = launchType;
    }

    /**
     * The ability type list in jo's "v" runs parallel to each level's "v" value array: index 0
     * forms the main skill and later indices form the extra abilities. For types [poision, faint]
     * and level values [10, 0.3], the main skill is Ability(poision, 10) and the extras hold
     * Ability(faint, 0.3). Launch type, target type, range, repeat count and cooldown are the same
     * for every level.
     */
    public static SpellConfig[] loadSpellLevelConfig(int type, float coolDownTime, JSONObject jo, JSONArray ja,
            BattleWeaponConfig.SpellWeaponConfig weaponConfig) throws JSONException {
        LaunchType launchType = LaunchType.valueOf(jo.getString("lau_s"));
        int repeatCount = jo.optInt("rep_c", 1);
        float affectRangeInGrid = (float) jo.optDouble("atk_r_y", 0);
        SkillConfig.TargetType targetType = SkillConfig.TargetType.valueOf(jo.getString("tg"));
        Ability.Type[] abTypeArray = loadAbilityTypeList(jo.getJSONArray("v"));
        boolean isSpell = !jo.optBoolean("isSkill", false);// default spell
        
        SpellConfig[] practicalConfig = new SpellConfig[ja.length()];

        for (int i = 0; i < ja.length(); i++) {
            SpellCommonConfig config = new SpellCommonConfig(type, i, coolDownTime);
            JSONObject cjo = ja.getJSONObject(i);
            float[] abDataLevelArray = loadFloatArray(cjo.getJSONArray("v"));
            SkillConfig mainSkill = new SkillConfig(
                    new Ability(abTypeArray[0], abDataLevelArray[0]), targetType, isSpell);

            Ability[] extraAbility = getExtraAbilities(abTypeArray, abDataLevelArray);
            config.initiate(mainSkill,
                    extraAbility,
                    weaponConfig,
                    launchType,
                    affectRangeInGrid,
                    coolDownTime,
                    repeatCount);
            practicalConfig[i] = config;
        }
        
        return practicalConfig;
    }

    /**
     * Names are converted to enum constants in order. A JSONException is printed and yields null
     * instead of propagating, but an unknown name still throws from valueOf.
     */
    private static Ability.Type[] loadAbilityTypeList(JSONArray ja) {
        Ability.Type[] abTypeArray = new Ability.Type[ja.length()];

        try {
            for (int i = 0; i < abTypeArray.length; i++) {
                abTypeArray[i] = Ability.Type.valueOf(ja.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            abTypeArray = null;
        }

        return abTypeArray;
    }

    /**
     * On JSONException the trace is printed and null is returned instead of a partial array.
     */
    private static float[] loadFloatArray(JSONArray ja) {
        try {
            float[] floatArray = new float[ja.length()];
            for (int i = 0; i < floatArray.length; i++) {
                floatArray[i] = (float) ja.getDouble(i);
            }
            return floatArray;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each type from index 1 onward is paired with the value at the same index, so floatArray must
     * be at least as long as abTypeArray. A single type gives null, not an empty array.
     */
    private static Ability[] getExtraAbilities(Ability.Type[] abTypeArray, float[] floatArray) {
        if (abTypeArray.length > 1) {
            Ability[] extraAbilities = new Ability[abTypeArray.length - 1];
            for (int i = 1; i < abTypeArray.length; i++) {
                extraAbilities[i - 1] = new Ability(abTypeArray[i], floatArray[i]);
            }

            return extraAbilities;
        } else {
            return null;
        }
    }

    @Override
    public boolean isTapToLaunch() {
        // Only topBottomHit reports false; every other launch type reports true.
        switch (launchType) {
        case topBottomHit:
            return false;
        default:
            return true;
        }
    }

    @Override
    public boolean canLaunchAsSkill(Warrior target) {
        return mainSkill.canLaunch(target);
    }

    @Override
    public SkillConfig.TargetType getTargetType() {
        return mainSkill.getTargetType();
    }

    public Army getTargetArmy(Warrior source) {
        // A self target type selects the caster's own army; any other type, including all, selects
        // the enemy army.
        return getTargetType().equals(SkillConfig.TargetType.self) ? source.getArmy() : source.getTargetArmy();
    }

    @Override
    public boolean canLaunchAsSpell(Warrior target) {
        // Line-style launches are always allowed. roundSource is allowed only when at least one
        // warrior within the affect range of the given warrior's position passes
        // mainSkill.canLaunch, searching the army chosen by getTargetArmy.
        switch (launchType) {
        case randomHit:
        case throughHit:
        case topBottomHit:
        case frontHit:
            return true;
        case roundSource:
            float x = target.getX();
            float y = target.getY();
            Warrior[] targets = getTargetArmy(target).getRoundSpellTargets(x, y, getAffectRange());
            if (targets != null) {
                for (Warrior newTarget : targets) {
                    if (mainSkill.canLaunch(newTarget)) {
                        return true;
                    }
                }
            }
            return false;
        default:
            return false;
        }
    }

    @Override
    public float getAffectRange() {
        return affectRangeInGrid;
    }

    /**
     * attackScale multiplies only the main ability value, and only when SkillAction can execute
     * that ability type. Otherwise the main ability and all extras go through executeSpellByType
     * unscaled. target may be null when a launch has no target list; the main action still runs,
     * but the by-type effects and the listener are skipped.
     */
    @Override
    public void excuteAction(Warrior source, Warrior target, float attackScale) {
        if (SkillAction.canBeExecutedByAction(mainSkill.getAbilityType())) {
            mainSkill.excuteAction(source, target, mainSkill.getAbilityValue() * attackScale);
        } else {
            executeSpellByType(mainSkill.getAbility(), source, target);
        }

        if (extraAbilities != null) {
            for (int i = 0; i < extraAbilities.length; i++) {
                executeSpellByType(extraAbilities[i], source, target);
            }
        }

        WarriorStateListener listener = target != null ? target.getWarriorStateListener() : null;
        if (listener != null) {
            listener.onSpellHit(this);
        }
    }

    /**
     * For poision the value is the amount passed to poision. For faint, stone, weak and frozen it
     * is the chance given to randomBoolean. Ability types not listed in the switch do nothing.
     */
    private void executeSpellByType(Ability ability, Warrior source, Warrior target) {
        if (target == null) {
            return;
        }
        Ability.Type type = ability.getType();
        float value = ability.getValue();

        switch (type) {
        case poision:
            // target is never null here; a call with null target returns before the switch.
            target.poision(source, WarriorConfig.poisionDuration, value);
            break;
        case faint:
            if (target.isFaintAble() && target.getRandom().randomBoolean(value)) {
                target.startFaint();
            }
            break;
        case stone:
            if (target.isStoneAble() && target.getRandom().randomBoolean(value)) {
                target.startStone();
            }
            break;
        case weak:
            if (target.getRandom().randomBoolean(value)) {
                target.weak(source, WarriorConfig.weakDuration, WarriorConfig.weakEffect);
            }
            break;
        case frozen:
            if (target.isFaintAble() && target.getRandom().randomBoolean(value)) {
                target.frozen(source, WarriorConfig.frozenDuration, WarriorConfig.frozenEffect);
            }
            break;
        }
    }

    @Override
    public void launchAsSkill(Warrior source, Ability extraAbility) {
        // As a skill, only throughHit and roundSource act; other launch types fall through the
        // switch.
        switch (launchType) {
        case throughHit:
            Warrior target = source.getAttackTarget();
            float sourceX = source.getX();
            float sourceY = target.getY();
            float targetY = sourceY;
            float selfWall = source.getArmy().getWallEdge();
            float otherWall = source.getArmy().getEnemy().getWallEdge();
            // The aim point lies past the enemy wall by a fifth of the wall-to-wall distance:
            // walls at 2 and 12 give targetX = 12 + 0.2 * 10 = 14.
            float targetX = otherWall + 0.2f * (otherWall - selfWall);

            // No target list is passed, so without a weapon config the action runs once with a
            // null target.
            launchFromSpellConfig(source, null, sourceX, sourceY, targetX, targetY);
            break;
        case roundSource:
            // The zero coordinates have no effect because roundSource replaces the target point
            // with the source position.
            launchAsSpell(source, 0, 0);
            break;
        }
    }

    @Override
    public void launchAsSpell(Warrior source, float targetX, float targetY) {
        float sourceX = source.getX();
        float sourceY = source.getY();
        Point targetPoint = new Point();
        targetPoint.x = targetX;
        targetPoint.y = targetY;
        Warrior[] targets = null;

        // The fixed track is used only by topBottomHit; trackWidth = 6 * 0.58 = 3.48.
        float trackHeight = 6.0f;
        float trackWidth = trackHeight * 0.58f;

        switch (launchType) {
        case throughHit:
            targetPoint.y = sourceY;
            float selfWall = source.getArmy().getWallEdge();
            float otherWall = source.getArmy().getEnemy().getWallEdge();
            targetPoint.x = otherWall + 0.2f * (otherWall - selfWall);
            break;
        case randomHit:
            // The source point is set at the caster's own wall edge on the same y as the random
            // target.
            targetPoint = getRandomPosition(source);
            sourceX = source.getArmy().getWallEdge();
            sourceY = targetPoint.y;
            break;
        case topBottomHit:
            // Worked example: a point at (10, 5) from the left side gives a source of (10 - 3.48,
            // 5 - 6) = (6.52, -1); from the right side it gives (13.48, -1).
            sourceX = targetPoint.x + (source.isLeftSide() ? -1 : 1) * trackWidth;
            sourceY = targetPoint.y - trackHeight;

            break;
        case frontHit:
            float x = source.getX();
            float affectRange = getAffectRange();
            // The target is affectRange along x, in the direction set by the side: x 4 with range
            // 3 gives 7 on the left side and 1 on the right.
            targetPoint.x = x + (source.isLeftSide() ? 1 : -1) * affectRange;
            targetPoint.y = source.getY();
            break;
        case roundSource:
            targetPoint.x = sourceX;
            targetPoint.y = sourceY;
            // For the all target type, in-range warriors from both armies are joined, with the
            // caster's army first.
            if (getTargetType() == SkillConfig.TargetType.all) {
                Warrior[] targetArray1 = source.getArmy().getRoundSpellTargets(sourceX, sourceY, getAffectRange());
                Warrior[] targetArray2 = source.getTargetArmy().getRoundSpellTargets(sourceX, sourceY, getAffectRange());
                targets = new Warrior[targetArray1.length + targetArray2.length];
                System.arraycopy(targetArray1, 0, targets, 0, targetArray1.length);
                System.arraycopy(targetArray2, 0, targets, targetArray1.length, targetArray2.length);
                
            } else {
                targets = getTargetArmy(source).getRoundSpellTargets(sourceX, sourceY, getAffectRange());
            }
            break;
        }

        launchFromSpellConfig(source, targets, sourceX, sourceY, targetPoint.x, targetPoint.y);
    }

    /**
     * With a weapon config, targets are ignored, and a speed or time weapon is started from this
     * config and handed to the battle manager. Without one, each listed target receives
     * excuteAction at scale 1. With no list, a single call with a null target still runs the main
     * action.
     */
    private void launchFromSpellConfig(Warrior source, Warrior[] targets, float sourceX, float sourceY, float targetX,
            float targetY) {
        SpellCommonWeapon spellWeapon = null;
        if (weaponConfig != null) {
            if (weaponConfig.isSpeedConfig()) {
                spellWeapon = new SpellSpeedWeapon(weaponConfig);
            } else {
                spellWeapon = new SpellTimeWeapon(weaponConfig);
            }
            spellWeapon.start(source, this, sourceX, sourceY, targetX, targetY);
            source.getBattleManager().addWeapon(spellWeapon);

        } else if (targets != null) {
            for (Warrior target : targets) {
                excuteAction(source, target, 1);
            }
        } else {
            excuteAction(source, null, 1);
        }
    }

    public SkillConfig getSkillConfig() {
        return mainSkill;
    }
}
