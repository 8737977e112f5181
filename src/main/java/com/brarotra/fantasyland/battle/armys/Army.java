/*
 * Keeps one side's warriors in a battle on a grid of rows, with each row tracked in its own
 * CompactArray. loadArmy places the warriors whose left grid is inside the grid straight into
 * battle. The rest wait in per-row pending queues, and update walks them in one row-head at a time
 * as space frees up. Each Fighting tick, update walks in pending warriors, updates every warrior,
 * sweeps out dying and dead ones, recounts the living and decides whether the side has lost. The
 * query methods scan every row for targets, using the shared scratch collections sortedWarriors
 * and targets and the NearestTargetFinder. Those are emptied or reset on each call, so only one
 * query may run at a time.
 */
package com.brarotra.fantasyland.battle.armys;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.interaction.BattleListener;
import com.brarotra.fantasyland.battle.warriors.Hero;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.framework.utilities.CompactArray;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Army
{
	/**
	 * Indexed by a warrior's tech index; null until loadArmy sets it and after clear, in which
	 * case every tech getter returns null or 0.
	 */
	private ArmyInfo.TechSegment[] techSegments;
	/**
	 * Set by addWarrior when a wall warrior joins; update reads wall.isFighting() in the Fighting
	 * state, so a wall must have been added before update runs.
	 */
	private Warrior wall;

	private Army enemy;
	private BattleListener listener;
	
	private BattleManager battleManager;
	/**
	 * X coordinate that grid columns are measured from; see setWarriorPosition for how a grid cell
	 * maps onto it on each side.
	 */
	private float wallEdge;
	
	/**
	 * Recomputed each Fighting tick as the non-dying Soldier and Hero warriors;
	 * getRandomSpellTarget uses it as the range of its random index.
	 */
	private int warriorsCount;
	private boolean someoneIsMoving;
	private boolean isLeftSide;
	private boolean hasPendingWarriors;
	
	private State state = State.Fighting;
	
	private NearestTargetFinder nearestTargetFinder = new NearestTargetFinder();
	
	/**
	 * One array per grid row, indexed by a warrior's top grid, each sized to twice the column
	 * count.
	 */
	private CompactArray<Warrior>[] warriorsInBattle;
	
	/**
	 * Pending warriors per row, sorted by position in fillWarriors so that index 0 is the next one
	 * update tries to walk in.
	 */
	private CompactArray<WarriorInfo>[] warriorsPending;
	
	private ArrayList<Hero> heros;
	private CompactArray<Warrior> blocks;
	
	private List<WarriorInfo> deadWarriors;
	/**
	 * Scratch map for getNearestTargets, keyed by x distance so values iterate nearest first;
	 * cleared before that method returns.
	 */
	private TreeMap<Float, Warrior> sortedWarriors;
	/**
	 * Scratch list filled and emptied by each area query, so those queries must not nest.
	 */
	private ArrayList<Warrior> targets;
	
	/**
	 * Ghost warriors keyed by their owner, so the ghosts can be killed when the owner starts
	 * dying.
	 */
	private Map<Warrior, List<Warrior>> ghosts;
	/**
	 * Raised in createWarrior for each civilian, lowered in addToDead and when a created civilian
	 * fails to walk in; reaching 0 with no VIP civilian loses the battle.
	 */
	private int civilianCount;
	private boolean hasVipCivilian;
	
	public Army(final BattleManager battleManager, final float wallEdge, final boolean isLeft)
	{
		this.isLeftSide = isLeft;
		this.battleManager = battleManager;
		this.wallEdge = wallEdge;

		final int rowCount = battleManager.getGridRows();
		final int columnCount = battleManager.getGridColumns();
		
		// Rows get twice the column count so warriors walking in past the grid still fit.
		warriorsInBattle = createWarriorArrays(rowCount, columnCount * 2);
		warriorsPending = createWarriorArrays(rowCount);
		
		heros = new ArrayList<Hero>();
		blocks = new CompactArray<Warrior>(rowCount * columnCount);
		
		deadWarriors = new ArrayList<WarriorInfo>();
		sortedWarriors = new TreeMap<Float, Warrior>();
		targets = new ArrayList<Warrior>();
		
		ghosts = new HashMap<Warrior, List<Warrior>>();
	}
	
	/**
	 * Leaves listener, battleManager, state and the counters untouched; fight sets state back to
	 * Fighting.
	 */
	public void clear()
	{
		techSegments = null;
		
		enemy = null; 
		wall = null;

		hasPendingWarriors = false;
		
		civilianCount = 0;
		hasVipCivilian = false;
		
		heros.clear();
		blocks.clear();
		
		deadWarriors.clear();
		sortedWarriors.clear();
		targets.clear();
		
		ghosts.clear();
		
		for (CompactArray<Warrior> warriors : warriorsInBattle)
			warriors.clear();
		for (CompactArray<WarriorInfo> warriors : warriorsPending)
			warriors.clear();
	}
	
	/**
	 * enemy is set before fillWarriors so addWarrior can link new warriors with the enemy's. Those
	 * links are made in both directions, so only the army loaded second creates the cross-side
	 * relations. A null armyInfo leaves the army empty.
	 */
	public void loadArmy(ArmyInfo armyInfo, Army enemy)
	{
		clear();
		
		this.enemy = enemy;
		
		if (armyInfo == null)
			return;
		
		// set techsegments
		setTechSegments(armyInfo.getTechSegments());
		
		// fill warrior array
		fillWarriors(armyInfo.getAllWarriors());
	}

	public void setTechSegments(ArmyInfo.TechSegment[] techs)
	{
		this.techSegments = techs;
	}
	
	public ArmyInfo.TechSegment[] getTechSegments()
	{
		return techSegments;
	}
	
	public ArmyInfo.TechSegment getTechSegment(int index)
	{
		// Out-of-range indexes, including the -1 given to ghosts, yield null rather than throwing.
		return techSegments == null || index < 0 || index >= techSegments.length ? null : techSegments[index];
	}
	
	public TechInfo getTech(int index)
	{
		ArmyInfo.TechSegment segment = getTechSegment(index);
		return segment != null ? segment.tech : null;
	}

	public TechInfo getAlliTech(int index)
	{
		ArmyInfo.TechSegment segment = getTechSegment(index);
		return segment != null ? segment.alliTech : null;
	}
	
	public TechInfo getHeroTech(int index)
	{
		ArmyInfo.TechSegment segment = getTechSegment(index);
		return segment != null ? segment.heroTech : null;
	}
	
	public TechInfo getBuff(int index)
	{
		ArmyInfo.TechSegment segment = getTechSegment(index);
		return segment != null ? segment.buff : null;
	}
	
	public int getReputation(int index)
	{
		ArmyInfo.TechSegment segment = getTechSegment(index);
		// An army without a matching segment reports 0 reputation.
		return segment != null ? segment.getReputation() : 0;
	}
	
	public List<WarriorInfo> getDeadWarriors()
	{
		return deadWarriors;
	}
	
	public void setListener(BattleListener listener)
	{
		this.listener = listener;
	}
	
	public void fight()
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				warrior.startFight();
			}
		}
		state = State.Fighting;
	}
	
	public Army getEnemy()
	{
		return enemy;
	}
	
	/**
	 * Returns the first hero in add order whose type matches, or null.
	 */
	public Hero getHero(int type)
	{
		Hero hero;
		for (int i = 0; i < heros.size(); i++)
		{
			hero = heros.get(i);
			if (hero.getType() == type)
				return hero;
		}
		
		return null;
	}
	
	public Warrior getBoss()
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				if (warrior.isBoss())
					return warrior;
			}
		}
		
		return null;
	}
	
	public boolean noHeroLeft()
	{
		return heros.isEmpty();
	}
	
	public Hero getFirstHero()
	{
		return heros.isEmpty() ? null : heros.get(0);
	}
	
	public ArrayList<Hero> getHeroList()
	{
		return heros;
	}
	
	public boolean isLeftSide()
	{
		return isLeftSide;
	}
	
	public boolean isMovedInBattle(final Warrior warrior)
	{
		// Allows a 0.2 tolerance. For example, with wallEdge 5 a left-side warrior counts as moved
		// once its right edge passes 4.8.
		return isLeftSide ? warrior.getRight() > wallEdge - 0.2f : warrior.getLeft() < wallEdge + 0.2f;
	}
	
	// get friend farest ahead of the given warrior
	public Warrior getFarestHeadFriend(final Warrior warrior)
	{
		// Starting at -1 lets a friend at distance 0 still be chosen.
		float maxDis = -1;
		Warrior result = null;
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior friend = warriors.get(i);
				if (friend.isWall() || friend.isBlock() || friend.isTrap())
					continue;
				if (friend == warrior)
					continue;
				
				if (friend.isFrontBlockOf(warrior))
				{
					float dis = friend.getDistanceX(warrior);
					if (dis > maxDis)
					{
						maxDis = dis;
						result = friend;
					}
				}
			}
		}
				
		return result;
	}

	public Warrior getNearestTarget(Warrior attacker, boolean distanceYisFirst)
	{	
		return nearestTargetFinder.getNearestTarget(attacker, distanceYisFirst);
	}
	
	public Warrior getRushTarget(Warrior attacker, boolean distanceYisFirst)
	{
		return nearestTargetFinder.getNearestRushTarget(attacker, distanceYisFirst);
	}
	
	public Warrior getNearestBlockForAttack(Warrior attacker)
	{
		return nearestTargetFinder.getNearestBlockForAttack(attacker);
	}

	/**
	 * Collects in-range targets keyed by x distance and returns up to maxLength of them, nearest
	 * first.
	 */
	public Warrior[] getNearestTargets(final Warrior attacker, final int maxLength)
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				// && binds tighter than ||, so this skips the wall only when the attacker is on
				// this army's side, and it skips any non-attackable warrior.
				if (warrior == wall && !isEnemy(attacker) || warrior.notAttackable())
					continue;
				
				if (attacker.isTargetInRange(warrior))
				{
					float distance = attacker.getDistanceX(warrior);
					// A duplicate distance would overwrite the earlier entry, so it is nudged by a
					// random 0.01 to 0.1; two warriors at 2.0 might be stored at 2.0 and 2.05.
					if (sortedWarriors.containsKey(distance))
						distance += battleManager.getRandom().random(0.01f, 0.1f);
					sortedWarriors.put(distance, warrior);
				}
			}
		}
		
		int length = Math.min(maxLength, sortedWarriors.size());
		Warrior[] results = new Warrior[length];
		
		int index = 0;
		for (Warrior warrior : sortedWarriors.values())
		{
			results[index++] = warrior;
			if (index >= results.length)
				break;
		}
		sortedWarriors.clear();
		return results;
	}
	
	/**
	 * Box test around a point: a warrior is kept when its x distance is at most disX and its y
	 * distance at most disY, and it must be fighting and attackable by specials.
	 */
	public Warrior[] getWarriorsRoundTargetXY(final float targetX, final float targetY, final float disX, final float disY)
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				if (!warrior.isFighting() || !warrior.isAttackableSp())
					continue;
				if (warrior.getDistanceX(targetX) <= disX && warrior.getDistanceY(targetY) <= disY)
					targets.add(warrior);
			}
		}
		
		Warrior[] results = new Warrior[targets.size()];
		targets.toArray(results);
		targets.clear();
		return results;
	}
	
	public Warrior[] getRoundWarriors(final Warrior dest, final float disX, final float disY)
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				// Whether a warrior qualifies at all is decided by dest, not by this army.
				if (dest.isTargetValid(warrior))
				{
					if (dest.isTargetInRoundRange(warrior, disX, disY))
						targets.add(warrior);
				}
			}
		}
		
		Warrior[] results = new Warrior[targets.size()];
		targets.toArray(results);
		targets.clear();
		return results;
	}
	
	public Warrior[] getRoundSpellTargets(final float x, final float y, final float radius)
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				// Walls are excluded here even if they are attackable and fighting.
				if (warrior.notAttackable() || !warrior.isFighting() || warrior.isWall())
					continue;
					
				float distance = warrior.getDistance(x, y);
				if (distance <= radius)
					targets.add(warrior);
			}
		}
		
		Warrior[] results = new Warrior[targets.size()];
		targets.toArray(results);
		targets.clear();
		return results;
	}
	
	public Warrior[] getFrontTargets(final Warrior warrior, final float length)
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior enemy = warriors.get(i);
				// Keeps only warriors of the other side, not walls, valid for the given warrior
				// and in front of it; the x distance must be strictly below length.
				if (enemy.isLeftSide() == warrior.isLeftSide() || enemy.isWall() || !warrior.isTargetValid(enemy) || !enemy.isFrontBlockOf(warrior))
					continue;
				
				float dis = enemy.getDistanceX(warrior);
				if (dis < length)
					targets.add(enemy);
			}
		}
		
		Warrior[] results = new Warrior[targets.size()];
		targets.toArray(results);
		targets.clear();
		return results;
	}
	
	public boolean isEnemy(Warrior warrior)
	{
		// XOR is true exactly when the warrior's side differs from this army's side.
		return isLeftSide ^ warrior.isLeftSide();
	}

	/**
	 * Stacks ghosts down the grid, one for each band of gridHeight rows taken from the level-0
	 * config. For example, 6 rows with gridHeight 2 gives three ghosts at top 0, 2 and 4. Only
	 * ghosts that manage to walk in are recorded under the owner.
	 */
	public void addGhostWarrior(Warrior owner, int type, int level, float life)
	{
		List<Warrior> list = ghosts.get(owner);
		if (list == null)
		{
			list = new ArrayList<Warrior>();
			ghosts.put(owner, list);
		}
		
		final int gridHeight = BattleConfigManager.instance.getWarriorConfig(type, 0).gridHeight;
		int top = 0, left = 0;
		int repeat = owner.getBattleManager().getGridRows() / gridHeight;
		for (int i = 0; i < repeat; i++)
		{
			WarriorInfo warriorInfo = new WarriorInfo(type, level);
			warriorInfo.setLeftTopGrid(left, top);
			// Tech index -1 maps to no segment; createWarrior also skips techs for ghosts.
			warriorInfo.setTechIndex(-1);
			Warrior ghost = createWarrior(warriorInfo, true);
			ghost.setGhost(owner, life);
			
			if (walkInBattle(ghost) != null)
				list.add(ghost);
			
			top += warriorInfo.getHeightGrid();
		}
	}
	
	/**
	 * Maps grid column to x. With 10 columns on the left side, column 0 lands at wallEdge+9,
	 * column 9 at wallEdge, and column 10 (the wall) at wallEdge-1. On the right side, column 0
	 * lands at wallEdge-10 and column 10 at wallEdge.
	 */
	public void setWarriorPosition(Warrior warrior, int leftGrid, int topGrid)
	{
		if (isLeftSide)
			warrior.setLeft(battleManager.getGridColumns() - 1 - leftGrid + wallEdge);
		else
			warrior.setLeft(wallEdge - (battleManager.getGridColumns() - leftGrid));
		warrior.setTop(topGrid);
	}
	
	public void win()
	{
		// update only acts in the Fighting state, so after win or lose this army's warriors stop
		// being updated here.
		state = State.Win;
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				warrior.win();
			}
		}
	}
	
	public void lose()
	{
		state = State.Lose;
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				warrior.lose();
			}
		}
	}
	
	/**
	 * Unlike update's recount, this includes every non-wall, non-block warrior regardless of state
	 * or category.
	 */
	public void calculateWarriorCount()
	{
		warriorsCount = 0;
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			int size = warriors.size();
			for (int i = 0; i < size; i++)
			{
				Warrior warrior = warriors.get(i);
				if (!warrior.isWall() && !warrior.isBlock())
					warriorsCount++;
			}
		}
	}
	
	public void update(final float elapsedTime)
	{
		switch (state)
		{
		case Fighting:
			if (hasPendingWarriors)
			{
				// Cleared first and set again below if any row still has queued warriors.
				hasPendingWarriors = false;	
				
				// if hasPendingWarriors, walk in
				for (int topGrid = 0; topGrid < warriorsPending.length; topGrid++)
				{
					CompactArray<WarriorInfo> warriors = warriorsPending[topGrid];
					if (!warriors.isEmpty())
					{
						// Only the head of each row is tried, so at most one warrior per row
						// enters per tick.
						if (!warriorsInBattle[topGrid].isFull())
						{
							WarriorInfo warriorInfo = warriors.get(0);
							if (canWalkIn(warriorInfo))
							{
								Warrior warrior = createWarrior(warriorInfo, false);
								if (walkInBattle(warrior) != null)
									warriors.removeAt(0);
								else
								{
									// The info stays queued and is recreated next tick. Because
									// createWarrior already counted the civilian, the count is
									// undone here to avoid counting it twice.
									switch (warriorInfo.config.globalType)
									{
									case civilian:
										civilianCount--;
										break;
									}
								}
							}
						}
						// Based on the emptiness checked before the walk-in, so a row drained this
						// tick keeps the flag on until the next tick.
						hasPendingWarriors = true;
					}
				}
			}
			
			// update warriors
			for (CompactArray<Warrior> warriors : warriorsInBattle)
			{
				int size = warriors.size();
				for (int i = 0; i < size; i++)
				{
					Warrior warrior = warriors.get(i);
					warrior.update(elapsedTime);
				}
			}
			
			// Recount from scratch: only Soldier and Hero warriors that are neither dying nor dead
			// are counted.
			warriorsCount = 0;
			someoneIsMoving = false;
			for (CompactArray<Warrior> warriors : warriorsInBattle)
			{
				int size = warriors.size();
				for (int i = 0; i < size; i++)
				{
					Warrior warrior = warriors.get(i);
					if (warrior == wall)
						continue;
					
					WarriorConfig.Category category = warrior.getCategory();
					
					Warrior.State warriorState = warrior.getState();
					switch (warriorState)
					{
					case dying:
						// Removal repeats on every tick a warrior stays dying; later calls find
						// nothing to remove.
						switch (category)
						{
						case Hero:
							heros.remove(warrior);
							break;
						case Block:
							blocks.remove(warrior);
							break;
						}
						
						// let the ghosts of this warrior die too
						List<Warrior> list = ghosts.get(warrior);
						if (list != null && !list.isEmpty())
						{
							for (Warrior ghost : list)
								ghost.startDie();
							list.clear();
						}
						
						if (warrior.isGhost())
						{
							// A dying ghost is dropped from its owner's list so the owner's death
							// does not kill it again.
							list = ghosts.get(warrior.getGhostOwner());
							if (list != null)
								list.remove(warrior);
						}
						break;
					case dead:
						// The slot is nulled during the scan and compact() runs only after the
						// row's loop, so indexes stay aligned with the cached size.
						warriors.setNull(i);
						break;
					default:
						switch (category)
						{
						case Soldier:
						case Hero:
							warriorsCount++;
							if (!someoneIsMoving)
								someoneIsMoving = warrior.isMoving();
							break;
						}
						break;
					}
				}
				
				warriors.compact();
			}
			
			// The side loses when its wall stops fighting, or when no counted warrior is left and
			// none is waiting to walk in.
			if (!state.equals(State.Lose))
			{
				if (!wall.isFighting())
					state = State.Lose;
				else if (warriorsCount == 0 && !hasPendingWarriors)
					state = State.Lose;
			}
			
			break;
		}
	}
	
	public boolean someoneIsMoving()
	{
		return someoneIsMoving;
	}
	
	public int getWarriorsCount()
	{
		return warriorsCount;
	}
	
	public boolean isLost()
	{
		return state == State.Lose;
	}
	
	public BattleManager getBattleManager()
	{
		return battleManager;
	}

	public float getWallEdge()
	{
		return wallEdge;
	}
	
	public CompactArray<Warrior>[] getWarriorsInBattle()
	{
		return warriorsInBattle;
	}
	
	/**
	 * Returns the first hit in row order, so overlapping warriors in lower rows win.
	 */
	public Warrior hitTest(final float hitX, final float hitY)
	{
		if (warriorsInBattle == null)
			return null;
		
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				if (warrior.hitTest(hitX, hitY))
					return warrior;
			}
		}
		
		return null; 
	}
	
	public Warrior getRandomSpellTarget()
	{
		// The first pass counts only fighting, special-attackable warriors. If randomIndex exceeds
		// how many it finds, a second pass counts all special-attackable warriors. For example,
		// with warriorsCount 3, randomIndex 2 and only two fighting, the second pass picks the
		// third attackable one.
		if (warriorsCount > 0)
		{
			int randomIndex = battleManager.getRandom().randomInt(warriorsCount);
			
			Warrior warrior;
			int index = 0;
			for (CompactArray<Warrior> warriors : warriorsInBattle)
			{
				int count = warriors.size();
				for (int i = 0; i < count; i++)
				{
					warrior = warriors.get(i);
					if (warrior.isFighting() && warrior.isAttackableSp())
					{
						if (randomIndex == index++)
							return warrior;
					}
				}
			}
			
			index = 0;
			for (CompactArray<Warrior> warriors : warriorsInBattle)
			{
				int count = warriors.size();
				for (int i = 0; i < count; i++)
				{
					warrior = warriors.get(i);
					if (warrior.isAttackableSp())
					{
						if (randomIndex == index++)
							return warrior;
					}
				}
			}
		}
		
		return null;
	}
	
	public void addToDead(Warrior warrior)
	{
		// Only warriors counted toward the result are recorded. Losing a civilian2 loses at once,
		// while civilians lose only when the last one dies and there is no VIP.
		if (warrior.countedToResult())
		{
			deadWarriors.add(warrior.getInfo());
			switch (warrior.getGlobalType())
			{
			case civilian:
				civilianCount--;
				if (civilianCount <= 0 && !hasVipCivilian)
					state = State.Lose;
				break;
			case civilian2:
				state = State.Lose;
				break;
			}
		}
	}
	
	/**
	 * Places the warrior one unit outside wallEdge on its own side, then returns it fighting, or
	 * returns null when addWarrior refuses it.
	 */
	protected Warrior walkInBattle(Warrior warrior)
	{
		if (isLeftSide)
			warrior.setRight(wallEdge - 1f);
		else
			warrior.setLeft(wallEdge + 1f);
		if (addWarrior(warrior, warrior.getInitialTopGrid()))
			warrior.startFight();
		else
			warrior = null;
		return warrior;
	}
	
	/**
	 * Each row is scanned from the back. The first non-passable warrior overlapping in Y becomes
	 * the newcomer's front and gets the newcomer as its back; a wall takes the first non-passable
	 * warrior of every row. Overlap in both X and Y means the spot is taken, so any links made so
	 * far are undone and the warrior is rejected.
	 */
	private boolean addWarrior(final Warrior warrior, int topGrid)
	{
		boolean result = false;
		if (!warriorsInBattle[topGrid].isFull())
		{
			Warrior dest;
			for (CompactArray<Warrior> destWarriors : warriorsInBattle)
			{
				for (int i = destWarriors.size() - 1; i >= 0; i--)
				{
					dest = destWarriors.get(i);
					if (warrior.canThrough(dest))
						continue;
					
					boolean isIntersect = false;
					if (warrior.isWall())
						isIntersect = true;
					else
					{
						isIntersect = warrior.isYIntersect(dest);
						if (isIntersect && warrior.isXIntersect(dest))
						{
							warrior.removeFrontBackRelation();
							return result;
						}
					}
					
					if (isIntersect)
					{
						warrior.addFrontWarrior(dest);
						dest.addBackWarrior(warrior);
						break;
					}
				}
			}
			
			if (enemy != null)
			{
				// In each enemy row, the first non-passable warrior overlapping in Y is linked as
				// front to the newcomer and the newcomer as front to it. An enemy wall does not
				// end the scan, so the next such warrior in that row is linked too.
				for (CompactArray<Warrior> enemyWarriors : enemy.warriorsInBattle)
				{
					for (int j = 0; j < enemyWarriors.size(); j++)
					{
						Warrior enemy = enemyWarriors.get(j);
						if (!warrior.canThrough(enemy) && warrior.isYIntersect(enemy))
						{
							warrior.addFrontWarrior(enemy);
							enemy.addFrontWarrior(warrior);
							if (enemy.isWall())
								continue;
							break;
						}
					}
				}
			}

			if (listener != null)
				listener.addWarrior(warrior.getDecorator());
			
			if (warrior.isHero())
				heros.add((Hero)warrior);
			else if (warrior.isBlock())
				blocks.add(warrior);
			else if (warrior.isWall())
				this.wall = warrior;
			
			// The row comes from the caller, not from the warrior's own position.
			warriorsInBattle[topGrid].add(warrior);
			
			warrior.startIdle();
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * A pending warrior may enter only if no pending warrior ahead of it overlaps its rows, and no
	 * non-ghost warrior still at the entrance overlaps it in Y.
	 */
	private boolean canWalkIn(WarriorInfo warriorInfo)
	{
		// check pending army
		int left = isLeftSide ? warriorInfo.left - warriorInfo.config.gridWidth + 1 : warriorInfo.left;
		// Rows are half-open [top, bottom). For example, top 2 with height 2 covers rows 2 and 3,
		// so a warrior at top 4 does not overlap.
		int top = warriorInfo.top, bottom = top + warriorInfo.config.gridHeight;
		for (CompactArray<WarriorInfo> warriors : warriorsPending)
		{
			int size = warriors.size();
			for (int i = 0; i < size; i++)
			{
				WarriorInfo warrior = warriors.get(i);
				if (warriorInfo == warrior)
					continue;
				
				// Each pending row is sorted by the same position key, so the first entry not
				// ahead of this one ends the scan of that row.
				if (left > (isLeftSide ? warrior.left - warrior.config.gridWidth + 1 : warrior.left))
				{
					int bottom2 = warrior.top + warrior.config.gridHeight;
					if (top >= bottom2 || bottom <= warrior.top)
						continue;
					return false;
				}
				else
					break;
			}
		}
		
		// check army
		// only the last non-ghost warrior of each row is checked
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{		
			for (int i = warriors.size() - 1; i >= 0; i--)
			{
				Warrior warrior = warriors.get(i);
				if (warrior.isGhost())
					continue;
				
				if (!warrior.isWall())
				{
					if (!isWalkedIn(warrior))
					{
						float y = warriorInfo.getY();
						if (warrior.isYIntersect(y, warriorInfo.getHeightGrid()))
							return false;
					}
				}
				// Only the last non-ghost warrior of a row matters; if it is the wall, the row
				// does not block.
				break;
			}
		}
		
		return true;
	}
	
	private boolean isWalkedIn(final Warrior warrior)
	{
		// A warrior counts as walked in once it is more than one unit inside wallEdge on its own
		// side.
		return isLeftSide ? warrior.getLeft() > wallEdge - 1f : warrior.getRight() < wallEdge + 1f;
	}
	
	private static enum State
	{
		Fighting,
		Win,
		Lose,
	}
	
	/**
	 * Array.newInstance is used because Java cannot create a generic array directly.
	 */
	private static CompactArray<Warrior>[] createWarriorArrays(final int rowCount, final int columnCount)
	{
		@SuppressWarnings("unchecked")
		CompactArray<Warrior>[] result = (CompactArray<Warrior>[])Array.newInstance(CompactArray.class, rowCount);
		for (int i = 0; i < result.length; i++)
			result[i] = new CompactArray<Warrior>(columnCount);
		
		return result;
	}
	
	private static CompactArray<WarriorInfo>[] createWarriorArrays(final int rowCount)
	{
		@SuppressWarnings("unchecked")
		CompactArray<WarriorInfo>[] result = (CompactArray<WarriorInfo>[])Array.newInstance(CompactArray.class, rowCount);
		for (int i = 0; i < result.length; i++)
			result[i] = new CompactArray<WarriorInfo>();
		
		return result;
	}
	
	/**
	 * Walls are forced to column = column count, row 0. Warriors inside the grid go straight into
	 * battle, and those beyond it are queued in their row.
	 */
	private void fillWarriors(final Collection<WarriorInfo> warriorInfos)
	{
		if (warriorInfos == null)
			return;
		
		List<WarriorInfo> warriorsInBattle = new ArrayList<WarriorInfo>();
		for (WarriorInfo warriorInfo : warriorInfos)
		{
			if (warriorInfo.isWall())
			{
				warriorInfo.setLeftTopGrid(battleManager.getGridColumns(), 0);
				warriorsInBattle.add(warriorInfo);
			}
			else if (warriorInfo.getLeftGrid() < battleManager.getGridColumns())
				warriorsInBattle.add(warriorInfo);
			else
			{
				warriorsPending[warriorInfo.getTopGrid()].add(warriorInfo);
				hasPendingWarriors = true;
			}
		}
		

		// Sorting by column adds warriors in position order, so each addWarrior links against
		// those already placed; the pending rows get the same order.
		Collections.sort(warriorsInBattle, getPositionComparator());
		Comparator<Object> comparator = getPositionComparator2();
		for (CompactArray<WarriorInfo> array : warriorsPending)
			array.sort(comparator);
		
		for (WarriorInfo warriorInfo : warriorsInBattle)
		{
			Warrior warrior = createWarrior(warriorInfo,false);	
			addWarrior(warrior, warriorInfo.getTopGrid());
		}
	}
	
	/**
	 * Warriors in battle report their current hp, pending ones their full config hp, and unknown
	 * or removed ones 0.
	 */
	public float getHpLeft(WarriorInfo warriorInfo)
	{
		for (CompactArray<Warrior> warriors : warriorsInBattle)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				Warrior warrior = warriors.get(i);
				if (warrior.isSame(warriorInfo))
					return warrior.getCurrentHp();
			}
		}
		
		for (CompactArray<WarriorInfo> warriors : warriorsPending)
		{
			for (int i = 0; i < warriors.size(); i++)
			{
				WarriorInfo warrior = warriors.get(i);
				if (warrior.isSame(warriorInfo))
					return warrior.getConfig().hp;
			}
		}
		
		return 0;
	}
	
	/**
	 * Gives each warrior a fresh id from battleManager, counts civilians, applies the tech segment
	 * only to non-ghosts, and places the warrior at its grid cell.
	 */
	public Warrior createWarrior(WarriorInfo info, boolean isGhost)
	{
		Warrior warrior = null; 
		if (info.isHero())
		{
			HeroInfo heroInfo = (HeroInfo)info;
			warrior = new Hero(battleManager.allocateWarriorId(), heroInfo, this);
		}
		else
			warrior = new Warrior(battleManager.allocateWarriorId(), info, this);
		
		switch (info.config.globalType)
		{
		case civilian:
			civilianCount += 1;
			break;
		case civilian2:
			hasVipCivilian = true;
			break;
		}
		
		if (!isGhost)
		{
			int index = info.getTechIndex();
			ArmyInfo.TechSegment techSegment = getTechSegment(index);
			if (techSegment != null)
				techSegment.affect(warrior);
		}
		
		setWarriorPosition(warrior, info.getLeftGrid(), info.getTopGrid());
		
		return warrior;
	}
	
	private Comparator<WarriorInfo> getPositionComparator()
	{
		Comparator<WarriorInfo> comparator = new Comparator<WarriorInfo>()
		{
			@Override
			public int compare(WarriorInfo object1, WarriorInfo object2)
			{
				// The right side orders by left grid. The left side subtracts the width first, for
				// example column 5 width 2 gives key 3, which sorts before column 4 width 0 with
				// key 4.
				return isLeftSide ? object1.getLeftGrid() - object1.getWidthGrid() - (object2.getLeftGrid() - object2.getWidthGrid()) : object1.getLeftGrid() - object2.getLeftGrid();
			}
		};
		
		return comparator;
	}
	
	private Comparator<Object> getPositionComparator2()
	{
		// Same ordering typed on Object, for CompactArray.sort.
		Comparator<Object> comparator = new Comparator<Object>()
		{
			@Override
			public int compare(Object O1, Object O2)
			{
				WarriorInfo object1 = (WarriorInfo)O1;
				WarriorInfo object2 = (WarriorInfo)O2;
				return isLeftSide ? object1.getLeftGrid() - object1.getWidthGrid() - (object2.getLeftGrid() - object2.getWidthGrid()) : object1.getLeftGrid() - object2.getLeftGrid();
			}
		};
		
		return comparator;
	}
	
	/**
	 * Holds the state of one search in fields; prepareFind resets them, so only one search may run
	 * at a time.
	 */
	private class NearestTargetFinder
	{
		private Warrior attacker;
		private Warrior target;
		private float minDistanceX;
		private float minDistanceY;
		private float rangeX, rangeY;
		private boolean preferDistanceY;
		
		public Warrior getNearestTarget(final Warrior warrior, boolean preferDY)
		{
			prepareFind(warrior, preferDY);		
			for (CompactArray<Warrior> warriors : warriorsInBattle)
			{
				int size = warriors.size();
				for (int i = 0; i < size; i++)
				{
					Warrior warriorI = warriors.get(i);
					// wall will only serve as target of enemy
					if (warriorI == wall && !isEnemy(warrior) || warriorI.notAttackable())
						continue;
					
					if (attacker.isTargetInRange(warriorI))
						findTarget(warriorI);
				}
			}
			
			return target;
		}
		
		public Warrior getNearestRushTarget(final Warrior warrior, boolean preferDY)
		{
			// Rush searches reach twice the grid width in x but keep the normal y range.
			prepareFind(warrior, preferDY, Army.this.battleManager.getGridColumns() * 2, warrior.getAttackRangeY());
			
			// Tracks the nearest rock; a rush target is returned only if it is closer in x than
			// that rock and rushDistanceEnough accepts it.
			float rockMinDistance = 100000;
			for (CompactArray<Warrior> warriors : warriorsInBattle)
			{
				int size = warriors.size();
				for (int i = 0; i < size; i++)
				{
					Warrior warriorI = warriors.get(i);
					if (warriorI.isRock())
					{
						float distance = warrior.getDistanceX(warriorI);
						if (distance < rockMinDistance)
							rockMinDistance = distance;
					}
					else if (warrior.isPossibleRushTarget(warriorI))
						findTarget(warriorI);
				}
			}

			return target != null && minDistanceX < rockMinDistance && warrior.rushDistanceEnough(target) ? target : null;
		}
		
		public Warrior getNearestBlockForAttack(final Warrior warrior)
		{
			if (blocks.isEmpty())
				return null;
			
			prepareFind(warrior, true);
			int size = blocks.size();
			for (int i = 0; i < size; i++)
			{
				Warrior warriorI = blocks.get(i);
				// Civilian blocks are never chosen as attack targets.
				if (warriorI.getDecorator().isCivilian())
					continue;
				
				if (attacker.isTargetInRange(warriorI))
					findTarget(warriorI);
			}
			
			return target;
		}
		
		private void prepareFind(final Warrior warrior, boolean preferDY)
		{
			prepareFind(warrior, preferDY, warrior.getAttackRangeX(), warrior.getAttackRangeY());
		}
		
		/**
		 * Seeding the minimum distances with the ranges means the first target must already fall
		 * within range to beat them.
		 */
		private void prepareFind(final Warrior warrior, boolean preferDY, final float rangeX, final float rangeY)
		{
			this.attacker = warrior;
			this.target = null;
			this.preferDistanceY = preferDY;
			
			this.minDistanceX =  rangeX;
			this.rangeX = rangeX;
			
			this.minDistanceY =  rangeY;
			this.rangeY = rangeY;
		}
		
		private void findTarget(Warrior enemy)
		{
			float distanceX = attacker.getDistanceX(enemy);
			float distanceY = attacker.getDistanceY(enemy);
			// Any negative y distance is clamped to -0.001, so all warriors overlapping in y tie
			// on y and are ranked by x.
			if (distanceY < 0)
				distanceY = -0.001f;
			
			boolean getTarget = false;
			if (preferDistanceY)
			{
				// Smallest y wins. On an exact y tie the smaller or equal x wins, so the last of
				// several equal candidates is kept.
				if (distanceY < minDistanceY)
					getTarget = true;
				else if (distanceY == minDistanceY && distanceX <= minDistanceX)
					getTarget = true;
			}
			else if (distanceX <= rangeX && distanceY <= rangeY && distanceX + distanceY < minDistanceX + minDistanceY)
					getTarget = true;
			
			if (getTarget)
			{	
				target = enemy;
				minDistanceX = distanceX;
				minDistanceY = distanceY;
			}
		}
	}
}
