/*
 * Holds the setup for one fight before it starts: a battle kind from FightingType plus the
 * opponent, layouts and armies that kind needs. Callers pick one prepare method (rescue, arena,
 * task, adventure or teach), which sets type and fills only the fields that mode uses, leaving the
 * others as they were. The opponent is kept as a DraftInfo, and setTargetUser also copies its key
 * into targetUserKey. FightingType also picks a battle background image, partly at random, falling
 * back to the castle picture when the chosen file is missing.
 */
package com.brarotra.fantasyland.data.battle;

import com.brarotra.fantasyland.activities.adventure.BattleLoader;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.AdventureData;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.UserAccount.DraftInfo;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.war.sceneController.ArmyLayoutSwitcher;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FightingInfoData
{
    public static enum FightingType
    {
        Attack,
        Defence,

        Rescue,

        Arena,
        Task,
        Adventure,
        Gamble,
        AlliBattle,
        SeaBattle,

        ChampionTopPlayer,
        AdventureDoubleHero;

        /**
         * Only Arena and Task return true; every other type returns false. The argument must not
         * be null, since equals is called on it.
         */
        public static boolean isOffLineWar(FightingType type)
        {
            return type.equals(Arena) || type.equals(Task);
        }

        /**
         * The result can differ between calls for the same type, because most branches draw a
         * random boolean.
         */
        public int getBackgroundResId()
        {
            int resID;
            switch (this)
            {
            case Arena:
                // The weight passed to randomBoolean is 0.8 inside the main city and 0.2 outside
                // it; true picks the arena picture, false the ice one.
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

            // Gamble and SeaBattle share one picture.
            case Gamble:
            case SeaBattle:
                resID = R.drawable.battle_gamble;
                break;

            case AlliBattle:
                if (MathUtils.randomBoolean())
                {
                    resID = R.drawable.battle_rome;
                }
                else
                {
                    resID = R.drawable.battle_ice;
                }
                break;

            case ChampionTopPlayer:
                resID = R.drawable.battle_rome;
                break;
                
            case AdventureDoubleHero:
                resID = R.drawable.battle_adv2;
                break;

            // Covers Attack, Defence, Rescue, Task and Adventure: a 0.2-weighted draw picks the
            // sun castle, otherwise an unweighted draw chooses between the plain and cloud castle.
            default:
                if (MathUtils.randomBoolean(0.2f))
                {
                    resID = R.drawable.battle_castle_sun;
                }
                else
                {
                    resID = MathUtils.randomBoolean() ? R.drawable.battle_castle :
                        R.drawable.battle_castle_cloud;
                }
                break;
            }

            // This check runs after every branch, fixed ones included, so a missing file always
            // ends up as the plain castle picture.
            if (!ResourceManager.instance.isFileExist(resID))
            {
                resID = R.drawable.battle_castle;
            }

            return resID;
        }
    }
    
    public FightingType type;

    public BattleLayout targetLayout;
    /**
     * Set through setTargetUser, except in prepareAdventure, which builds it directly and so
     * leaves targetUserKey untouched.
     */
    private DraftInfo targetUser;
    public String targetUserKey;
    /**
     * Only prepareRescue sets this.
     */
    public String slavedByUserKey;

    public BattleLayout arenaTarget;
    
    // For Training & Task
    public Integer[] taskSoldiers, selfSoldiers;
    public int taskID;
    public String[] hints;
    
    public ArmyInfo leftInfo, rightInfo;
    public Map<GlobalType, Integer> disabledSoldiers;
    public ArmyLayoutSwitcher armySwitcher;
    public BattleLayout layout;
    public int[] NPCDialog;
   
    public void prepareRescue(BasicData targetData, UserAccount slavedByUser)
    {
        type = FightingType.Rescue;
        // The layout fought against is the castle layout of targetData, while the shown opponent
        // is the captor.
        targetLayout = targetData.getArmyData().getCastleLayout();
        setTargetUser(slavedByUser.getDraftInfo());
        // The order matters: setTargetUser first writes the captor's key into targetUserKey, and
        // this line then overwrites it with the target's account key. Swapping the two lines would
        // leave the captor's key.
        targetUserKey = targetData.getUserAccount().getKey();
        slavedByUserKey = slavedByUser.getKey();
    }
       
    public void prepareArena(BattleLayout arenaLayout)
    {
        type = FightingType.Arena;
        arenaTarget = arenaLayout;
        // The opponent is the owner of the arena layout's first segment, and targetUserKey becomes
        // that owner's key.
        setTargetUser(arenaTarget.getFirstSegmentOwner());
    }
    
    public void prepareTask(Integer[] targetSoldiers, int id, String[] hints, String teachFormation)
    {
        type = FightingType.Task;
        taskSoldiers = targetSoldiers;
        taskID = id;
        this.hints = hints;
        // A null formation leaves leftInfo and rightInfo as they were.
        if (teachFormation != null)
        {
            BattleLoader bl = new BattleLoader();
            try
            {
                bl.load(new JSONObject(teachFormation));
            }
            catch (JSONException e)
            {
                // On malformed JSON the error is only printed, and the loader's armies are still
                // read below.
                e.printStackTrace();
            }
            leftInfo = bl.getLeftArmy();
            rightInfo = bl.getRightArmy();
        }
    }
    
    public void prepareAdventure(ArmyInfo leftArmy, ArmyInfo rightArmy, int id, AdventureData.AdventureMode mode, int[] npcDialog)
    {
        // A fresh DraftInfo, set without setTargetUser, so targetUserKey keeps its earlier value.
        targetUser = new DraftInfo();
        
        if (mode == AdventureData.AdventureMode.SingleHero)
        {
            type = FightingType.Adventure;
        }
        else
        {
            type = FightingType.AdventureDoubleHero;
            // Only the double-hero mode gets a new empty layout.
            layout = new BattleLayout();
        }
        
        leftInfo = leftArmy;
        // leftArmy may be null, but rightArmy may not, because getBoss is called on it below.
        if (leftInfo != null)
        {
            leftInfo.getWall().setDeterminedHp(DataManager.instance.getWallHp());
        }
        rightInfo = rightArmy;
        
        // With a boss, the opponent's name and head icon come from the boss type; without one, the
        // generic enemy string and task head are used.
        WarriorInfo boss = rightInfo.getBoss();
        if (boss != null)
        {
            targetUser.name = ItemConfigs.instance.getName(boss.getType());
            targetUser.iconIndex = UserIconUtility.getBossHeadIndex(boss.getType());
        }
        else
        {
            targetUser.name = UIUtility.getString(R.string.enemy);
            targetUser.iconIndex = UserIconUtility.EnemyTaskHeadIndex;
        }
        targetUser.setVip(false);
        // Every adventure opponent is set to non-VIP with pvpLevel -1.
        targetUser.pvpLevel = -1;
        
        // taskID is reused to hold the adventure id.
        taskID = id;
        NPCDialog = npcDialog;
    }
    
    /**
     * Stores the own soldiers, then delegates to prepareTask without hints or formation, so type
     * ends as Task.
     */
    public void prepareTeach(Integer[] ownSoldiers, Integer[] targetSoldiers, int id)
    {
        selfSoldiers = ownSoldiers;
        prepareTask(targetSoldiers, id, null, null);
    }

    /**
     * user must not be null, because its key is read at once.
     */
    public void setTargetUser(DraftInfo user)
    {
        targetUser = user;
        targetUserKey = targetUser.key;
    }
    
    public DraftInfo getTargetUser()
    {
        return targetUser;
    }
}
