/*
 * Simulates one map node in a locally run alliance battle, and it is driven by update with the
 * elapsed time of each tick. Arriving units wait in attackingUnits and stationed units sit in
 * defendingUnits. When no fight is running, the first attacker from an army other than the head
 * defender's is paired with that defender in a timed Fighting, while other attackers march on
 * through a server connection or become defenders. A buff cycle runs alongside over None, Showing
 * and Waiting: addUnit spends a Showing buff, finishBuff moves to Waiting, and update restarts the
 * buff through startBuff once effectGapTime has passed, until config.buff.count uses are spent.
 */
package com.brarotra.fantasyland.war.alliance.test;

import android.util.Log;

import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.configs.BuffType;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.NodeBuffData;
import com.brarotra.fantasyland.data.alliance.NodeData;
import com.brarotra.fantasyland.data.alliance.UnitData;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.configs.BuffConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.utilities.CompactArray;

import org.json.JSONException;

public class Node
{
    /**
     * Counts spent buffs and automatic NPC sends; it is compared with config.buff.count, and a
     * count of 0 or less never ends the cycle.
     */
    private int effectCountUsed;
    private NodeConfig config;
    /**
     * The current timed duel, or null when the node is idle; update runs at most one at a time.
     */
    private Fighting fighting;
    private CompactArray<UnitData> defendingUnits = new CompactArray<UnitData>();
    private CompactArray<UnitData> attackingUnits = new CompactArray<UnitData>();
    private RemoteServerLocalImpl server;

    /**
     * NPC armies for the current NPC buff: fixed ones set by startBuff, or moving ones loaded
     * lazily for NPCEnemyAuto and walked round-robin with npcIndex.
     */
    private ArmyInfo[] npcs;
    private int npcIndex;

    /**
     * Time accumulated while Waiting; finishBuff restarts it at 0, but the NPC paths preset it
     * close to effectGapTime so the next action comes sooner.
     */
    private float effectWaitedTime;
    private float buff;

    /**
     * None means the buff cycle is over, Showing means a buff is offered to the next own unit, and
     * Waiting means counting towards effectGapTime before the next buff or NPC send.
     */
    private enum BuffStatus
    {
        None,
        Showing,
        Waiting
    }

    private BuffStatus buffStatus = BuffStatus.None;
    private BuffType buffType = BuffType.Empty;
    /**
     * Gap between buff cycles, in the same unit as the elapsedTime passed to update.
     */
    private final float effectGapTime = 30.0f;

    private boolean star;

    public Node(RemoteServerLocalImpl server, NodeConfig config)
    {
        this.server = server;
        this.config = config;

        // A non-empty buff config starts the first buff at once, so getNodeBuff can report it
        // right after construction, except for NPCEnemyAuto, which goes straight to Waiting.
        BuffConfig effectConfig = config.buff;
        if (!effectConfig.isEmpty())
        {
            startBuff();
        }

        star = config.isStar;
    }

    public NodeConfig getConfig()
    {
        return config;
    }

    /**
     * Runs one tick in a fixed order: advance or end the current fight, then dispatch attackers if
     * the node is idle, then advance the Waiting timer.
     */
    public void update(float elapsedTime) throws JSONException, BattleFinishException,
            SubBattleWinException
    {
        if (fighting != null)
        {
            // Fighting.update returns false once the duel is resolved and the loser removed, so
            // the slot is freed and the lists compacted in the same tick, letting a new fight
            // start below.
            if (!fighting.update(elapsedTime))
            {
                fighting = null;
                attackingUnits.compact();
                defendingUnits.compact();
            }
        }

        if (fighting == null)
        {
            // An attacking unit fights the first defending unit of another army;
            // otherwise it marches on or turns to defending
            int count = attackingUnits.size();
            // count is taken before the loop, and entries are nulled instead of removed so that
            // index i keeps pointing at the same unit; compact() after the loop drops the nulls.
            for (int i = 0; i < count; i++)
            {
                UnitData unit = attackingUnits.get(i);
                if (!defendingUnits.isEmpty() && defendingUnits.getFirst().getArmyKey() != unit.getArmyKey())
                {
                    fighting = new Fighting(defendingUnits.getFirst(), unit);
                    break;
                }

                // Units already flagged as defending that share the head defender's army stay in
                // attackingUnits untouched.
                if (!unit.isDefending())
                {
                    // True hands the unit to the connection from its node to its target node and
                    // marks its army as occupying this node; false stations it here as a defender.
                    if (unit.marchToNext())
                    {
                        attackingUnits.setNull(i);
                        Connection connection = server.getConnection(unit.getNodeId(),
                                unit.getTargetNodeId());
                        connection.addUnit(unit);
                        server.occupyNode(unit.getArmyKey(), config.id);
                    }
                    else
                    // Start defending
                    {
                        attackingUnits.setNull(i);
                        defendingUnits.add(unit);
                        server.occupyNode(unit, config.id);
                    }

                    // Only the SC, TC, L and R node types record the occupier in battle data here,
                    // and removeUnit keeps these types occupied when they are emptied.
                    NodeData node = server.battleData.getNode(config.id);
                    if (node != null)
                        switch (config.type)
                        {
                        case SC:
                        case TC:
                        case L:
                        case R:
                            node.setOccupied(unit.getArmyKey());
                            break;
                        }
                }
            }

            attackingUnits.compact();
        }

        switch (buffStatus)
        {
        case Waiting:
            effectWaitedTime += elapsedTime;
            // The test is strictly greater, so a wait preset to exactly effectGapTime by npcFight
            // fires on the next tick with positive elapsed time.
            if (effectWaitedTime > effectGapTime)
            {
                // NPCEnemyAuto sends one NPC army per cycle instead of offering a buff.
                if (BuffType.NPCEnemyAuto.equals(buffType))
                {
                    if (npcs == null)
                    {
                        npcs = config.buff.getMovingNPCs();
                        npcIndex = 0;
                    }

                    if (npcs != null)
                    {
                        UserAccount.DraftInfo enemyNpc = new UserAccount.DraftInfo();
                        // Each sent NPC gets a fresh random key, which is also used as its name.
                        enemyNpc.key = "NPC" + MathUtils.random(100000.0f);
                        enemyNpc.name = enemyNpc.key;
                        UnitData enemyNpcUnit = getNPC(enemyNpc, npcIndex++);
                        server.sendArmy(enemyNpc.key, 0, server.getTargetArmyKey(0), enemyNpcUnit.getBattleLayout(), config.id);
                        // Wraps the round-robin index; for example, with 3 moving NPCs the sends
                        // use indexes 0, 1, 2, 0 and so on.
                        if (npcIndex >= npcs.length)
                        {
                            npcIndex = 0;
                        }
                    }

                    buffStatus = BuffStatus.Waiting;
                    // Presetting the wait to effectGapTime minus the send speed makes the next NPC
                    // go once that speed has elapsed; for example, speed 10 restarts the count at
                    // 20, and the send happens once it passes 30.
                    effectWaitedTime = effectGapTime - config.buff.getNPCSendSpeed();
                    effectCountUsed++;
                    if (config.buff.count > 0 && effectCountUsed >= config.buff.count)
                    {
                        buffStatus = BuffStatus.None;
                    }

                    break;
                }

                // Check again
                if (defendingUnits.isEmpty())
                {
                    // A buff returns only when the node is unguarded, and the server is told the
                    // new buff.
                    startBuff();
                    try
                    {
                        server.nodeChangeBuff(config.id, new NodeBuffData(buffType, buff));
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    // With defenders present the wait is pushed back by 5, so the check repeats
                    // about 5 later; for example, 31 becomes 26 and fires again once it passes 30.
                    effectWaitedTime -= 5.0f;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Receives a unit entering this node; only an own unit (isSelf) reaching a node with no
     * defenders while a buff is Showing triggers that buff.
     */
    public void addUnit(UnitData unit, boolean isSelf) throws JSONException, BattleFinishException
    {
        Log.w("server node addUnit", "node" + config.id + "  " + unit.getUserKey());

        if (BuffStatus.Showing.equals(buffStatus) && isSelf && defendingUnits.isEmpty())
        {
            BattleLayout battleLayout = unit.getBattleLayout();
            NodeBuffData nodeBuffData = null;
            switch (buffType)
            {
            // Stat buffs are written into the unit's battle layout, then added to the unit itself
            // and announced through armyGotBuff below.
            case Hp:
            case Attack:
            case HeroHp:
            case HeroAttack:
            case Transfer:
                nodeBuffData = new NodeBuffData(buffType, buff);
                battleLayout.addBuff(nodeBuffData);
                break;
            // Heal carries the arriving unit's completed layout, with its first segment keyed to
            // the unit's user, as extra data in the buff.
            case Heal:
                nodeBuffData = new NodeBuffData(buffType, buff);
                battleLayout.fillFakeData();
                battleLayout.getFirstSegmentOwner().key = unit.getUserKey();
                nodeBuffData.putExtraBattleLayout(battleLayout);
                break;
            // Bomb removes the unit through the server, and the unit is never queued.
            case Bomb:
                server.killedByBomb(unit);
                unit = null;
                break;
            // NPC buffs make the unit fight the generated NPC armies, and a loss leaves the status
            // Waiting.
            case NPCEnemy:
                if (isSelf)
                {
                    npcFight(unit);
                }
                break;
            case NPCFriend:
                if (!isSelf)
                {
                    npcFight(unit);
                }
                break;
            case NPCWorld:
                npcFight(unit);
            default:
                break;
            }

            // A unit that lost an NPC fight left the buff Waiting and is not queued as an attacker.
            if (BuffStatus.Waiting.equals(buffStatus))
            {
                unit = null;
            }

            if (nodeBuffData != null)
            {
                unit.addBuff(nodeBuffData);
                server.armyGotBuff(unit.getUserKey(), unit.getIndex(), nodeBuffData);
            }

            // finishBuff acts only while the status is Showing, so after a lost NPC fight it
            // changes nothing and the Waiting timer set by npcFight stands.
            finishBuff();
        }

        if (unit != null)
        {
            // Time left is reset to 0 before the unit is queued for update to dispatch.
            unit.setTimeLeft(0);
            attackingUnits.add(unit);
        }
    }

    public boolean isHarbor()
    {
        switch (config.type)
        {
        case B:
        case B2:
            return true;

        default:
            return false;
        }
    }

    /**
     * Fights the unit against each NPC army in turn through server.fight and stops at its first
     * loss; a loss sets Waiting at effectGapTime, so the next tick restarts the buff check.
     */
    private void npcFight(UnitData unit) throws JSONException
    {
        UserAccount.DraftInfo enemyNpc = new UserAccount.DraftInfo();
        enemyNpc.key = GlobalType.npc_enemy.toString();
        UnitData[] enemies = getNPCs(buffType);
        for (UnitData enemy : enemies)
        {
            UnitData loseUnit = server.fight(unit, enemy);
            if (loseUnit == unit)
            {
                buffStatus = BuffStatus.Waiting;
                effectWaitedTime = effectGapTime;
                break;
            }
        }
    }

    /**
     * Drops the unit from both lists; for node types other than SC, TC, L and R, a node left
     * without defenders is cleared in battle data.
     */
    public void removeUnit(UnitData unit)
    {
        Log.w("server node removeUnit", "node" + config.id + "  " + unit.getUserKey());

        defendingUnits.remove(unit);
        attackingUnits.remove(unit);

        if (defendingUnits.isEmpty())
            switch (config.type)
            {
            case SC:
            case TC:
            case L:
            case R:
                break;

            default:
                NodeData node = server.battleData.getNode(config.id);
                node.setEmpty();
                break;
            }
    }

    public boolean isFighting()
    {
        return fighting != null;
    }

    /**
     * Delays a duel between a defender (unit0) and an attacker (unit1) by 2 before the server
     * resolves it; for example, ticks of 0.5 resolve it on the fourth update.
     */
    private class Fighting
    {
        public UnitData unit0;
        public UnitData unit1;
        private float fightingTimeLeft;

        public Fighting(UnitData unit0, UnitData unit1)
        {
            this.unit0 = unit0;
            this.unit1 = unit1;
            fightingTimeLeft = 2;
        }

        /**
         * 
         * @param elapsedTime
         * @return true if unfinished, otherwise false
         * @throws JSONException
         */
        public boolean update(float elapsedTime) throws JSONException
        {
            fightingTimeLeft -= elapsedTime;
            if (fightingTimeLeft <= 0)
            {
                // server.fight returns the loser, which is then removed from this node's lists.
                removeUnit(server.fight(unit0, unit1));
                return false;
            }

            return true;
        }
    }

    /**
     * Merges the segments of all defenders, in list order, into one new layout.
     */
    public BattleLayout getBattleLayout()
    {
        BattleLayout battleLayout = new BattleLayout();

        for (int i = 0; i < defendingUnits.size(); i++)
        {
            battleLayout.getSegments().addAll(defendingUnits.get(i).getBattleLayout().getSegments());
        }

        return battleLayout;
    }

    /**
     * Returns a buff only while Showing, and null otherwise.
     */
    public NodeBuffData getNodeBuff()
    {
        NodeBuffData nodeBuff = null;
        switch (buffStatus)
        {
        case Showing:
            nodeBuff = new NodeBuffData(buffType, buff);

            break;
        default:
            break;
        }

        return nodeBuff;
    }

    public int getId()
    {
        return config.id;
    }

    /**
     * Sets Showing and picks the buff from config; the Random types choose their own type and
     * value instead of using config.buff.effect.
     */
    public void startBuff()
    {
        buffStatus = BuffStatus.Showing;

        switch (config.buff.type)
        {
        case NPCEnemyAuto:
            // NPCEnemyAuto has no showing phase and falls through, so its type and effect are
            // still stored.
            buffStatus = BuffStatus.Waiting;
            effectWaitedTime = effectGapTime - config.buff.getNPCSendSpeed();
        case Empty:
        case Hp:
        case Attack:
        case HeroHp:
        case HeroAttack:
        case Bomb:
        case Transfer:
        case Heal:
            buffType = config.buff.type;
            buff = config.buff.effect;
            break;
        // NPC buffs keep the fixed NPC list instead of an effect value.
        case NPCEnemy:
        case NPCFriend:
        case NPCWorld:
            buffType = config.buff.type;
            npcs = config.buff.getFixedNPCs();
            break;
        case RandomGood:
            randomGoodBuff();
            break;
        case RandomBad:
            randomBadBuff();
            break;
        case Random:
            randomBuff();
            break;

        default:
            break;
        }
    }

    /**
     * Consumes a Showing buff: it clears the buff, counts the use, and either ends the cycle when
     * the count is reached (count 2 ends on the second use) or waits from 0; then it tells the
     * server the node has no buff.
     */
    public void finishBuff()
    {
        if (buffStatus.equals(BuffStatus.Showing))
        {
            buffType = BuffType.Empty;
            buff = 0;
            npcs = null;

            effectCountUsed++;
            if (config.buff.count > 0 && effectCountUsed >= config.buff.count)
            {
                buffStatus = BuffStatus.None;
            }
            else
            {
                buffStatus = BuffStatus.Waiting;
                effectWaitedTime = 0;
            }

            try
            {
                server.nodeChangeBuff(config.id, new NodeBuffData(BuffType.Empty, 0));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean isStar()
    {
        return star;
    }

    public void setStar(boolean star)
    {
        this.star = star;
    }

    private void randomGoodBuff()
    {
        buffType = BuffType.Hp;
        buff = 0.5f;
    }

    private void randomBadBuff()
    {
        buffType = BuffType.Hp;
        buff = -0.5f;
    }

    /**
     * Picks the good or the bad Hp buff at random.
     */
    private void randomBuff()
    {
        if (MathUtils.randomBoolean())
        {
            randomGoodBuff();
        }
        else
        {
            randomBadBuff();
        }
    }

    public CompactArray<UnitData> getDefendings()
    {
        return defendingUnits;
    }

    /**
     * Builds one UnitData per NPC army and sets owner prefix and army key by buff type: NPCEnemy
     * units join target army 0, NPCFriend units the self army, and NPCWorld units target army 1.
     */
    private UnitData[] getNPCs(BuffType buffType)
    {
        UnitData[] units = new UnitData[npcs.length];
        for (int i = 0; i < units.length; i++)
        {
            UserAccount.DraftInfo owner = new UserAccount.DraftInfo();
            UnitData unit = getNPC(owner, i);
            switch (buffType)
            {
            case NPCEnemy:
                owner.key = GlobalType.npc_friend.toString();
                unit.setArmyKey(server.getTargetArmyKey(0));
                break;
            case NPCFriend:
                owner.key = GlobalType.npc_enemy.toString();
                unit.setArmyKey(server.getSelfArmyKey());
                break;
            case NPCWorld:
                owner.key = GlobalType.npc_world.toString();
                unit.setArmyKey(server.getTargetArmyKey(1));
            default:
                break;
            }

            unit.setUserKey(owner.key);
            // The final user key is the prefix plus a random number, which overwrites the
            // prefix-only key set just before.
            owner.key = owner.key + (95.0f + MathUtils.random(100000.0f));
            owner.name = owner.key;
            unit.setUserKey(owner.key);
            units[i] = unit;
        }

        return units;
    }

    /**
     * Wraps npcs[index] into a unit whose single-segment layout belongs to owner, and takes the
     * unit's user key from that segment's owner.
     */
    private UnitData getNPC(UserAccount.DraftInfo owner, int index)
    {
        ArmyInfo npc = npcs[index];
        BattleSegmentLayout segmentLayout = new BattleSegmentLayout(owner, npc.getTechSegment(0));
        segmentLayout.setAllWarriors(npc.getAllWarriors());

        BattleLayout enemyBattleLayout = new BattleLayout(10000, new BattleSegmentLayout[] { segmentLayout });
        UnitData enemyNpcUnit = new UnitData();

        enemyNpcUnit.setBattleLayout(enemyBattleLayout);
        enemyNpcUnit.setUserKey(enemyBattleLayout.getFirstSegmentOwner().key);
        return enemyNpcUnit;
    }
}
