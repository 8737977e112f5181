/*
 * Carries what the layout-setup scene needs to arrange an army before a battle: the layout kind,
 * an editable BattleLayout, and target keys or layouts depending on the kind. Every constructor
 * leaves layout non-null, either from a given layout's getCopy or as a new empty layout. The
 * nested subclasses fix or pass the LayoutType and add fields for their mode, such as arena user
 * keys, gamble and sea-war soldier arrays, alliance slot data or a multiplayer index.
 * serverDoneCallBack() runs the caller's Runnable when one is set and the scene's default
 * otherwise. LayoutType also picks a background image, partly at random, falling back to the
 * castle picture when the file is missing.
 */
package com.brarotra.fantasyland.data.battle;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.ResourceManager;

import java.util.ArrayList;
import java.util.Map;

public class PrepareLayoutData
{
    /**
     * Set only by the three-argument constructor; every subclass except HelpAttackLayoutData and
     * AttackLayoutData passes null.
     */
    public String targetCityKey;
    
    /**
     * Set only by AttackLayoutData.
     */
    public String jailKey;
    
    /**
     * Never null after construction.
     */
    public BattleLayout layout;

    public ArmyLayoutSwitcher armySwitcher;

    /**
     * Shares its name with the method below; when it is null, that method runs the scene default
     * instead.
     */
    public Runnable serverDoneCallBack;

    public String[] layoutOrder;
    
    /**
     * Set only by the two-argument constructor, stored as the passed object without getCopy.
     */
    public BattleLayout targetlayout;
    
    public LayoutType type;

    public static enum LayoutType
    {
        CastleLayout,
        ConquerLayout,

        DefenceForFriend,
        SendArmyLayout,
        SendArmyLayoutWithFriend,
        AttackForFriend,

        ArenaLayout,            // Layout for Arena
        GambleLayout,            // Layout for Gamble
        AlliLayout,             // Layout for AlliBattle
        ChampionLayout,
        ChampionTopPlayer,
        
        FightWithFriend,
        
        Multiplayer,

        SeawarLayout;
        
        /**
         * The default branch here is an unweighted draw between plain and cloud castle, with no
         * sun-castle case.
         */
        public int getBackgroundResId()
        {
            int resID;
            switch (this)
            {
            case ArenaLayout:
                // The weight is 0.8 inside the main city and 0.2 outside it; true picks the arena
                // picture, false the ice one.
                float randomData = DataManager.instance.isInMainCity() ? 0.8f : 0.2f;
                if (MathUtils.randomBoolean(randomData))
                {
                    resID = R.drawable.battle_arena;
                }
                else
                {
                    resID = R.drawable.battle_ice;
                }
                break;

            case GambleLayout:
            case SeawarLayout:
                resID = R.drawable.battle_gamble;
                break;
                
            case AlliLayout:
                if (MathUtils.randomBoolean())
                {
                    resID = R.drawable.battle_rome;
                }
                else
                {
                    resID = R.drawable.battle_ice;
                }
                break;

            // Champion, top-player and multiplayer layouts share the rome picture.
            case ChampionLayout:
            case ChampionTopPlayer:
            case Multiplayer:
                resID = R.drawable.battle_rome;
                break;

            // Covers the castle, conquer, friend and FightWithFriend layouts.
            default:
                resID = MathUtils.randomBoolean() ? R.drawable.battle_castle :
                    R.drawable.battle_castle_cloud;
                break;  
            }
            
            // Runs after every branch, so a missing file always becomes the plain castle picture.
            if (!ResourceManager.instance.isFileExist(resID))
            {
                resID = R.drawable.battle_castle;
            }
            
            return resID;
        }
    }

    public PrepareLayoutData(LayoutType type, String targetCityKey, BattleLayout layout)
    {
        this.type = type;
        this.targetCityKey = targetCityKey;
        // A given layout is stored as layout.getCopy() rather than the passed object; null gives a
        // new empty layout.
        if (layout != null)
        {
            this.layout = layout.getCopy();  
        }
        else
        {
            this.layout = new BattleLayout();
        }
    }

    /**
     * Only the type is set; target keys stay null and the layout starts empty.
     */
    public PrepareLayoutData(LayoutType type)
    {
        this.type = type;
        layout = new BattleLayout();
    }

    public PrepareLayoutData(LayoutType type, BattleLayout bl)
    {
        this.type = type;
        // The passed layout becomes the target, while the layout edited on the scene starts empty.
        targetlayout = bl;
        layout = new BattleLayout();
    }
    
    /**
     * Exactly one callback runs per call: the field when it is set, otherwise WarSetLayoutScene's
     * default.
     */
    public void serverDoneCallBack()
    {
        if (serverDoneCallBack != null)
        {
            serverDoneCallBack.run();
        }
        else
        {
            WarSetLayoutScene.defaultServerDoneCallBack.run();
        }
    }

    /**
     * Always AttackForFriend; helpTargetKey is also passed as targetCityKey, so both fields hold
     * the same key.
     */
    public static class HelpAttackLayoutData extends PrepareLayoutData
    {
        public String helpTargetKey;
        public String conquerJourneyKey;
        public Map<GlobalType, Integer> targetSoldierLevel;
        public HelpAttackLayoutData(String helpTargetKey, Map<GlobalType, Integer> targetSoldierLevel, String conquerJourneyKey, BattleLayout layout)
        {
            super(LayoutType.AttackForFriend, helpTargetKey, layout);
            this.helpTargetKey = helpTargetKey;
            this.conquerJourneyKey = conquerJourneyKey;
            this.targetSoldierLevel = targetSoldierLevel;
        }
    }
    
    /**
     * The caller chooses the type, and the layout starts empty because null is passed up.
     */
    public static class AttackLayoutData extends PrepareLayoutData
    {
        public String helpTargetKey;
        public String[] friendsInvite;
        
        public AttackLayoutData(LayoutType type, String targetCityKey, String helpTargetKey, String jailKey, String[] friendsInvite)
        {
            super(type, targetCityKey, null);
            // jailKey is the inherited field; this is the only place in the hierarchy that sets
            // it.
            this.jailKey = jailKey;
            this.helpTargetKey = helpTargetKey;
            this.friendsInvite = friendsInvite;
        }
    }
    
    /**
     * No target city, and the layout starts empty.
     */
    public static class ArenaLayoutData extends PrepareLayoutData
    {
        public ArrayList<String> notFightedUserKeys;
        public boolean batchMode;
        public ArenaLayoutData(ArrayList<String> notFightedUserKeys, boolean batchMode)
        {
            super(LayoutType.ArenaLayout, null, null);
            this.notFightedUserKeys = notFightedUserKeys;
            this.batchMode = batchMode; 
        }
    }
    
    /**
     * Both soldier arrays stay null until prepareGambleLayout is called, which stores them as
     * given.
     */
    public static class GambleLayoutData extends PrepareLayoutData
    {
        public int[] ownSoldiers, targetSoldiers;
        
        public void prepareGambleLayout(int[] myArmies, int[] targetArmies)
        {
            ownSoldiers = myArmies;
            targetSoldiers = targetArmies;
        }
        
        public GambleLayoutData()
        {
            super(LayoutType.GambleLayout, null, null);
        }
    }
    
    public static class AlliLayoutData extends PrepareLayoutData
    {
        public int index, leftCount;
        public boolean waitingWar;
        public boolean modifyLayout;
        public AlliLayoutData(int index, int left, boolean waitingWar, boolean modLayout)
        {
            super(LayoutType.AlliLayout, null, null);
            this.index = index;
            leftCount = left;
            this.waitingWar = waitingWar;
            modifyLayout = modLayout;
        }
    }
    
    /**
     * The given layout goes through the base constructor's getCopy; the ship fields stay at their
     * defaults until prepareSeaWarLayout is called.
     */
    public static class SeawarLayoutData extends PrepareLayoutData
    {
        public int[] mainSoldiers, sideSoldiers;
        public int shipType;
        public boolean layoutForMineShip;
        
        public void prepareSeaWarLayout(boolean isMineShip, int shipType, int[] mainSoldiers, int[] sideSoldiers)
        {
            this.mainSoldiers = mainSoldiers;
            this.sideSoldiers = sideSoldiers;
            layoutForMineShip = isMineShip;
            this.shipType = shipType;
        }
        
        public SeawarLayoutData(BattleLayout layout)
        {
            super(LayoutType.SeawarLayout, null, layout);
        }
    }
    
    /**
     * Always of type Multiplayer; layout is copied through the base constructor, and layoutIndex
     * is stored as given.
     */
    public static class MultiPVPLayoutData extends PrepareLayoutData
    {
        public int layoutIndex;
        
        public MultiPVPLayoutData(int layoutIndex, BattleLayout layout)
        {
            super(LayoutType.Multiplayer, null, layout);
            this.layoutIndex = layoutIndex;
        }
    }
}
