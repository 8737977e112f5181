/*
 * Describes one fight between two units of an alliance battle, read from either a JSON object or a
 * protobuf notification, and answers questions about it from two viewpoints: attacker versus
 * defender and winner versus loser, and the player's own side versus the opponent. Both
 * constructors resolve each side's key and index to a UnitData through AlliBattleData and work out
 * once whether the attacker belongs to the player's army. Every later accessor only picks between
 * the stored attack and defence values. When a unit cannot be resolved, names and accounts are
 * built from its key alone.
 */
package com.brarotra.fantasyland.war.alliance;

import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AlliBattleData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

class FightParser
{
    private final String attackKey;
    private final int attackIndex;
    private final String defenceKey;
    private final int defenceIndex;
    private final boolean win;

    private final UnitData attackUnit;
    private final UnitData defenceUnit;

    /**
     * Not final because it is assigned only when at least one unit resolves; if neither does it
     * stays false, so the defender is treated as the player's side.
     */
    private boolean selfAttack;

    FightParser(AlliBattleData battleData, JSONObject jo)
    {
        // Absent fields fall back to null keys, index 0 and win false.
        attackKey = jo.optString("key", null);
        attackIndex = jo.optInt("ind");
        defenceKey = jo.optString("target", null);
        defenceIndex = jo.optInt("tar_in");
        win = jo.optBoolean("win");

        // Either lookup may return null, which the name and account accessors handle by falling
        // back to the key.
        attackUnit = battleData.getUnit(attackKey, attackIndex);
        defenceUnit = battleData.getUnit(defenceKey, defenceIndex);
        // When the attacker is known, it is self if it is in the player's army; otherwise the
        // defender decides, and an enemy defender means the player attacked.
        if (attackUnit != null)
        {
            selfAttack = attackUnit.getArmyKey() == battleData.getSelfArmyKey();
        }
        else if (defenceUnit != null)
        {
            selfAttack = defenceUnit.getArmyKey() != battleData.getSelfArmyKey();
        }
    }

    /**
     * Same derivation as the JSON constructor, so both sources give identical results for equal
     * data.
     */
    FightParser(AlliBattleData battleData, ProtoRealtimeBattle.PBFightNotification pb)
    {
        attackKey = pb.getKey();
        attackIndex = pb.getIndex();
        defenceKey = pb.getTarget();
        defenceIndex = pb.getTargetIndex();
        win = pb.getWin();

        attackUnit = battleData.getUnit(attackKey, attackIndex);
        defenceUnit = battleData.getUnit(defenceKey, defenceIndex);
        if (attackUnit != null)
        {
            selfAttack = attackUnit.getArmyKey() == battleData.getSelfArmyKey();
        }
        else if (defenceUnit != null)
        {
            selfAttack = defenceUnit.getArmyKey() != battleData.getSelfArmyKey();
        }
    }

    /**
     * win is from the attacker's side, so the win and lose accessors return the attack or defence
     * value accordingly.
     */
    String winUnitKey()
    {
        return win ? attackKey : defenceKey;
    }

    String loseUnitKey()
    {
        return win ? defenceKey : attackKey;
    }

    int winUnitIndex()
    {
        return win ? attackIndex : defenceIndex;
    }

    int loseUnitIndex()
    {
        return win ? defenceIndex : attackIndex;
    }

    UnitData winUnit()
    {
        return win ? attackUnit : defenceUnit;
    }

    UnitData loseUnit()
    {
        return win ? defenceUnit : attackUnit;
    }

    /**
     * These accessors pick the attack or defence value by selfAttack.
     */
    UnitData selfUnit()
    {
        return selfAttack ? attackUnit : defenceUnit;
    }

    UnitData targetUnit()
    {
        return selfAttack ? defenceUnit : attackUnit;
    }

    String selfUnitKey()
    {
        return selfAttack ? attackKey : defenceKey;
    }

    String targetUnitKey()
    {
        return selfAttack ? defenceKey : attackKey;
    }

    boolean isSelfAttack()
    {
        return selfAttack;
    }

    boolean selfWin()
    {
        // Compares the unit objects themselves, so it relies on both sides having been resolved
        // from battleData.
        return selfUnit() == winUnit();
    }

    String selfUnitName()
    {
        UnitData selfUnit =  selfUnit();
        // An unresolved unit gets a generic display name derived from its key.
        return selfUnit != null ? selfUnit.getUserName() : tryGetName(selfUnitKey());
    }

    String targetUnitName()
    {
        UnitData targetUnit =  targetUnit();
        return targetUnit != null ? targetUnit.getUserName() : tryGetName(targetUnitKey());
    }

    String winUnitName()
    {
        UnitData winUnit =  winUnit();
        return winUnit != null ? winUnit.getUserName() : tryGetName(winUnitKey());
    }

    String getLoseUnitName()
    {
        UnitData loseUnit =  loseUnit();
        return loseUnit != null ? loseUnit.getUserName() : tryGetName(loseUnitKey());
    }

    UserAccount.DraftInfo attackAccount()
    {
        return attackUnit != null ? attackUnit.getUserAccount() : tryCreateUserAccount(attackKey);
    }

    UserAccount.DraftInfo defenceAccount()
    {
        return defenceUnit != null ? defenceUnit.getUserAccount() : tryCreateUserAccount(defenceKey);
    }

    private String tryGetName(String keyByGlobalType)
    {
        return tryCreateUserAccount(keyByGlobalType).name;
    }

    private UserAccount.DraftInfo tryCreateUserAccount(String keyByGlobalType)
    {
        UserAccount.DraftInfo account = new UserAccount.DraftInfo();
        account.key = keyByGlobalType;
        // The text before the first underscore names the GlobalType; for example, "abc_12" gives
        // "abc", and a key without an underscore is used whole.
        int index = keyByGlobalType.indexOf('_');
        String typeName = index >= 0 ? keyByGlobalType.substring(0, index) : keyByGlobalType;
        try
        {
            // Enum.valueOf throws IllegalArgumentException for a name with no matching constant,
            // which the catch below turns into the generic enemy name.
            GlobalType globalType = Enum.valueOf(GlobalType.class, typeName);
            switch (globalType)
            {
                case npc_enemy:
                    account.name = UIUtility.getString(R.string.npc_enemey);
                    account.iconIndex = UserIconUtility.NpcEnemyHeadIndex;
                    break;
                case npc_friend:
                    account.name = UIUtility.getString(R.string.npc_friend);
                    account.iconIndex = UserIconUtility.NpcFriendHeadIndex;
                    break;
                default:
                    account.name = UIUtility.getString(R.string.enemy);
                    account.iconIndex = UserIconUtility.NpcEnemyHeadIndex;
                    break;
            }
        }
        catch (Exception e)
        {
            // Only the name is set here, so iconIndex keeps the value DraftInfo was created with.
            account.name = UIUtility.getString(R.string.enemy);
        }

        return account;
    }
}
