/*
 * Holds one recorded battle for replay: a Playback plus the attacker and defender DraftInfo and
 * the fight type. It can be built from those objects or from a JSON string whose keys
 * "attackUser", "de_user" and "play_b" match what toJSONString writes. initiate decides during
 * construction whether the sides are inverted. The side-based getters then use that flag to map
 * screen left and right onto attacker and defender and onto the playback's armies.
 */
package com.brarotra.fantasyland.data.battle;

import com.brarotra.fantasyland.battle.Playback;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount.DraftInfo;
import com.brarotra.fantasyland.data.battle.FightingInfoData.FightingType;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WarReplayData implements Serializable
{
    public Playback playback;
    public DraftInfo attackInfo, defenceInfo;
    /**
     * Defaults to Attack, which the no-argument constructor keeps.
     */
    public FightingType fightType = FightingType.Attack;
    /**
     * False unless initiate sets it for Defence, Gamble or ChampionTopPlayer, or setInvert
     * overrides it.
     */
    private boolean sideInverted;
    
    /**
     * A non-null value makes isDiffCastleOwner true; nothing in this class sets it.
     */
    public DraftInfo castleOwner = null;
    public String helpInfo = null;
    public boolean isInfoForAttack = true;
    
    /**
     * Leaves playback and both infos null. hasBoss copes with that, but getArmyInfoBySide,
     * isRetreat and isWarConfigDiff need a playback.
     */
    public WarReplayData()
    {
    }
    
    public WarReplayData(Playback playback, DraftInfo attackInfo,
            DraftInfo defenceInfo, FightingType fightType)
    {
        initiate(playback, attackInfo, defenceInfo, fightType);
    }
    
    /**
     * If a key is missing or malformed, the error is only printed and initiate never runs.
     * Everything stays null and fightType stays Attack, not the passed type.
     */
    public WarReplayData(String joStr, FightingType fightType)
    {
        try
        {
            JSONObject jo = new JSONObject(joStr);

            DraftInfo attackInfo = new DraftInfo();
            attackInfo.fromJSON(jo.getJSONObject("attackUser"));
            DraftInfo defenceInfo = new DraftInfo();
            defenceInfo.fromJSON(jo.getJSONObject("de_user"));
            Playback playback = new Playback();
            playback.decode(jo.getJSONObject("play_b"));
            
            initiate(playback, attackInfo, defenceInfo, fightType);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns an empty string if building the JSON fails.
     */
    public String toJSONString()
    {
        String ret = "";
        try
        {
            JSONObject jo = new JSONObject();
            jo.put("attackUser", attackInfo.toJSON());
            jo.put("de_user", defenceInfo.toJSON());
            jo.put("play_b", playback.encode());
            ret = jo.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return ret;
    }
    
    private void initiate(Playback playback, DraftInfo attackInfo,
            DraftInfo defenceInfo, FightingType fightType)
    {
        this.playback = playback;
        this.attackInfo = attackInfo;
        this.defenceInfo = defenceInfo;
        this.fightType = fightType;
        switch (fightType)
        {
        // Defence replays are inverted unconditionally.
        case Defence:
            sideInverted = true;
            break;
            
        case Gamble:
        case ChampionTopPlayer:
            // Inverted when the current user is the defender
            sideInverted = DataManager.instance.getUserKey().equals(this.defenceInfo.key);
            break;
            
        // Other types keep the current flag, which is false on a new object.
        default:
            break;
        }
    }
    
    public void setInvert(boolean invert)
    {
        sideInverted = invert;
    }
    
    public boolean isInverted()
    {
        return sideInverted;
    }
    
    /**
     * True only for Attack, regardless of sideInverted.
     */
    public boolean needRevertMap()
    {
        return fightType.equals(FightingType.Attack);
    }
    
    public Playback getPlayBack()
    {
        return playback;
    }
    
    public boolean hasBoss()
    {
        // True when the right army's boss type is above 0; a null playback gives false.
        return playback != null && playback.getRightArmy().getBossType() > 0;
    }
    
    public DraftInfo getUserInfo(boolean attack)
    {
        return attack ? attackInfo : defenceInfo;
    }
    
    /**
     * For example, a Defence replay is inverted, so getUserInfoBySide(true) returns defenceInfo,
     * and getArmyInfoBySide(true) returns the playback's right army.
     */
    public DraftInfo getUserInfoBySide(boolean left)
    {
        return isInverted() ?
                (left ? defenceInfo : attackInfo) :
                (left ? attackInfo : defenceInfo);
    }
    
    public ArmyInfo getArmyInfoBySide(boolean left)
    {
        return isInverted() ?
                (left ? playback.getRightArmy() : playback.getLeftArmy()) :
                (left ? playback.getLeftArmy() : playback.getRightArmy());
    }
    
    public boolean isDiffCastleOwner()
    {
        return castleOwner != null;
    }
    
    public String getHelpInfo()
    {
        return helpInfo;
    }
    
    public boolean isRetreat()
    {
        return playback.isRetreat();
    }
    
    public boolean isWarConfigDiff()
    {
        // Any difference from the current battle config version id, higher or lower, gives true.
        return playback.getVersionType() != BattleConfigManager.instance.getVersionID();
    }
}
