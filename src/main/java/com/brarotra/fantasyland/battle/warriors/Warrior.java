/*
 * Models one combatant on a battlefield where two sides face each other along x. The constructor
 * reads the WarriorConfig, splits its spells into a unique spell and auto-cast Spells, files extra
 * abilities into fields and fills base stats. startFight then restores hp, picks the target army
 * and arms the spell timers. Each update tick advances status effects, handles death, ghost and
 * zombie expiry, auto-casts spells and runs the handler for the current State; when a handler's
 * time runs out, startNextState chooses to attack, rush, move or wait. Hits pass through
 * damage(source, ...), which rolls hit, critical and block, then applies hp through deltaHp and
 * on-hit effects through impactOnTarget.
 */
package com.brarotra.fantasyland.battle.warriors;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.Army;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.SkillConfig;
import com.brarotra.fantasyland.battle.configs.SkillExecutor;
import com.brarotra.fantasyland.battle.configs.SkillsConfig;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.battle.configs.WarriorMagicLevelConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellBanHeroConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.UniqueSpellConfig;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.math.BattleMath;
import com.brarotra.fantasyland.battle.math.BattleRandom;
import com.brarotra.fantasyland.battle.warriors.passtive.HeroUniqueSpell;
import com.brarotra.fantasyland.battle.warriors.passtive.SoliderPasstiveSkill;
import com.brarotra.fantasyland.battle.warriors.status.MagicStatus;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class Warrior
{
	/**
	 * setState is the only place the state changes; it also zeroes the state timer and
	 * currentSpeed, and update dispatches on this value every tick.
	 */
	public enum State
	{
		idling,
		waiting,
		moving,
		attacking,
		dying,
		dead,
		rushing,
		hurting,
		faint,
		stone,
		spelling,
		uniqueSpelling,
		win,
		lose,
	}

	/**
	 * damage(float, CriticalType, boolean) only starts the hurting reaction for hits that are not
	 * kNone.
	 */
	public enum CriticalType
	{
		kNone,

		kNormal,
	}
	
	/**
	 * Holds timed buffs and debuffs whose scales multiply into attack, move speed and attack
	 * speed; death, win and lose all reset it.
	 */
	private final MagicStatus magicStatus = new MagicStatus();
	
	/**
	 * Orders by id, not by position, so the neighbour TreeSets keep one entry per id, iterate in
	 * id order and remove by id equality.
	 */
	private static Comparator<Warrior> positionComparator = new Comparator<Warrior>()
	{
		@Override
		public int compare(Warrior o1, Warrior o2)
		{
			return o1.getId() - o2.getId();
		}
	};
	
	/**
	 * When true, update casts each ready spell by itself once its random delay has run out.
	 */
	private boolean autoSpell = true;
	private Spell[] spells = new Spell[0];
	/**
	 * Runs parallel to spells: index i holds the remaining wait before spells[i] may auto-cast;
	 * setSpells always sizes both arrays together.
	 */
	private float[] spellDelayTime = new float[0];
	private int activeSpellType;
	
	private final int id;
	private final WarriorInfo warriorInfo;

	/**
	 * Only x and y are stored directly; setX and setY derive the four edges from them, so
	 * positions must be changed through those setters to keep the edges consistent.
	 */
	private float x; // center x
	private float y; // center y
	private float left; // left
	private float right; // right
	private float top; // upper
	private float bottom; // below
	/**
	 * The vertical attack band, which is top and bottom widened by attackRangeY; only setY
	 * recomputes it.
	 */
	private float attackTop; // upper
	private float attackBottom; // below

	private final boolean isLeftSide;

	/**
	 * Signed by side: positive for the left side, which advances toward larger x, and negative for
	 * the right side.
	 */
	private float defaultMoveSpeed;
	private float defaultAttackTime;
	private float defaultAttackDoTime;
	private float rushSpeed;
	/**
	 * Zeroed by every setState; only startNextState sets it, and only after entering moving.
	 */
	private float currentSpeed;
	private State state = State.idling;
	/**
	 * Time spent in the current state; in moving and attacking it grows by elapsed time multiplied
	 * by the current speed scale.
	 */
	private float stateAccumulatedTime;
	/**
	 * Counts up to one second between lump hp changes from regeneration and poison.
	 */
	private float autoHpAccumulatedTime;
	private float moveSpeedScale = 1f;
	private float attackSpeedScale = 1f;
	private float coolDownScale = 1f;
	/**
	 * Duration and slow amount handed to a target when this warrior's frozen chance triggers on
	 * hit.
	 */
	private float frozenDuration;
	private float frozenEffect;

	private float hp;
	private float hpCurrent;
	/**
	 * Net hp actually gained or lost since the last resetDeltaHpTotal, after clamping at max hp.
	 */
	private float deltaHpTotal;
	private float attack;
	private float armor;
	private float critical;
	private float miss;
	private float frozen;
	private float faint;
	private float weak;
	private float shoot;
	private float stone;
	private float resist;
	private float resistSpell;
	/**
	 * Multiplier on the length of harmful effects and of the hurt, faint and stone states; 1
	 * leaves them unchanged and reduceBad lowers it.
	 */
	private float resistBadDurationRate = 1f;
	private float spell;
	private float tenacity;
	private float firm;
	private float autoHp;
	private float attackToHp;
	private float poision;
	private float zombieOdd;
	private float voilence;
	private float block;
	private float real;

	private WarriorDeco deco;

	protected BattleManager battleManager;

	private final Army army;
	private Army targetArmy;

	protected final WarriorConfig config;
	private SkillConfig.TargetType targetType;
	private SkillExecutor skillExecutor;
	private Ability rushAbility;
	private Ability attackAbility;
	private Ability explodeAbility;
	private Ability crazyAbility;
	private SoliderPasstiveSkill passtiveSkill;
	private HeroUniqueSpell uniqueSpell;
	private WarriorStateListener stateListener;

	/**
	 * A ghost loses ghostLife each tick and dies when it reaches zero.
	 */
	private float ghostLife;
	private Warrior ghostOwner;
	private boolean isGhost;
	private boolean isZombie;
	
	/**
	 * attacked marks that the current swing has already struck; attackCount counts strikes since
	 * startAttack; damageCount counts incoming hits that passed the shoot roll.
	 */
	private boolean attacked;
	private int attackCount;
	private int damageCount;
	private Warrior attackTarget;
	private float halfWidth;
	private float halfHeight;
	/**
	 * Horizontal reach in grid units, already widened by one touchThreshold in the constructor.
	 */
	private float attackRangeX;
	private float attackRangeY;

	/**
	 * Neighbours recorded through addFrontWarrior and addBackWarrior; getMoveSpeed caps speed
	 * using frontWarriors, and removeFrontBackRelation relinks both sets when this warrior stops
	 * fighting.
	 */
	private Set<Warrior> frontWarriors = new TreeSet<Warrior>(positionComparator);
	private Set<Warrior> backWarriors = new TreeSet<Warrior>(positionComparator);

	/**
	 * With a null army the warrior counts as left side and has no battle manager. Spells are built
	 * before stats because setSpells may hand this instance to a unique spell.
	 */
	public Warrior(int id, WarriorInfo info, Army army)
	{
		this.id = id;
		warriorInfo = info;
		this.army = army;
		
		if (army != null)
		{
			battleManager = army.getBattleManager();
			isLeftSide = army.isLeftSide();
		}
		else
		{
			isLeftSide = true;
		}

		config = info.getConfig();
		setSpells(config.spells);
		skillExecutor = config.skillExecutor;
		targetType = config.getTargetType();
		
		halfWidth = config.gridWidth * 0.5f;
		halfHeight = config.gridHeight * 0.5f;

		// One extra touchThreshold lets warriors standing edge to edge count as in range.
		attackRangeX = config.attackRangeXInGrid + BattleManager.touchThreshold * 1;
		attackRangeY = config.attackRangeYInGrid;
		
		defaultMoveSpeed = isLeftSide ? config.moveSpeedInGrid : -config.moveSpeedInGrid;
		defaultAttackTime = config.attackTotalTime;
		defaultAttackDoTime = config.attackDoTime;
		
		// Must run after the size and speed fields are set, because it finishes with
		// addExtraAbility, which may also build a passive skill from this instance.
		updateProperties();
	}

	public WarriorInfo getInfo()
	{
		return warriorInfo;
	}

	/**
	 * Created on first use and cached for later calls.
	 */
	public WarriorDeco getDecorator()
	{
		if (deco == null)
			deco = new WarriorDeco(this);

		return deco;
	}

	public boolean isSame(WarriorInfo info)
	{
		return warriorInfo.isSame(info);
	}

	public BattleManager getBattleManager()
	{
		return battleManager;
	}

	public int getType()
	{
		return config.type;
	}

	public boolean isRock()
	{
		return config.globalType.equals(GlobalType.rock);
	}

	public boolean notAttackable()
	{
		return config.globalType.equals(GlobalType.rock) || config.category.equals(WarriorConfig.Category.Trap);
	}

	public int getWarriorLevel()
	{
		return warriorInfo.getWarriorLevel();
	}

	public int getMagicLevel()
	{
		return warriorInfo.getMagicLevel();
	}

	public int getCombinedLevel()
	{
		return warriorInfo.getCombinedLevel();
	}

	public boolean isSoldier()
	{
		return config.isSoldier();
	}

	public boolean isWall()
	{
		return config.isWall();
	}

	public boolean isHero()
	{
		return config.isHero();
	}

	public boolean isBlock()
	{
		return config.isBlock();
	}

	public boolean isTrap()
	{
		return config.isTrap();
	}

	public boolean isBoss()
	{
		return warriorInfo.isBoss;
	}

	/**
	 * Soldiers and heroes always qualify; any other category qualifies only when its type id
	 * equals the oil tank's id.
	 */
	public boolean isAttackableSp()
	{		
		switch (config.category)
		{
			case Soldier:
			case Hero:
				return true;
			
			default:
				return warriorInfo.getType() == GlobalType.oiltank.getId();
		}
	}
	
	public WarriorConfig.Category getCategory()
	{
		return config.category;
	}
	
	public GlobalType getGlobalType()
	{
		return config.globalType;
	}

	/**
	 * Ghosts never count. Civilians, as reported by the decorator, count whatever their category;
	 * otherwise only soldiers and heroes count.
	 */
	public boolean countedToResult()
	{
		if (isGhost)
			return false;
		
		if (getDecorator().isCivilian())
			return true;
		
		switch (config.category)
		{
			case Soldier:
			case Hero:
				return true;

			default:
				break;
		}
		
		return false;
	}
	
	public BattleRandom getRandom()
	{
		return battleManager.getRandom();
	}
	
	public Army getArmy()
	{
		return army;
	}

	public ArmyInfo.TechSegment getTech()
	{
		return army.getTechSegment(getTechIndex());
	}

	public Army getTargetArmy()
	{
		return targetArmy;
	}

	public int getInitialLeftGrid()
	{
		return warriorInfo.getLeftGrid();
	}

	public int getInitialTopGrid()
	{
		return warriorInfo.getTopGrid();
	}

	/**
	 * Screen values come from BattleManager's conversions of the engine coordinates kept here.
	 */
	public float getScreenX()
	{
		return battleManager.engineToScreenX(x);
	}

	public float getScreenY()
	{
		return battleManager.engineToScreenY(y);
	}

	public void setScreenX(float screenX)
	{
		x = battleManager.screenToEngineX(screenX);
	}
	
	public void setScreenY(float screenY)
	{
		y = battleManager.screenToEngineY(screenY);
	}
	
	public float getScreenLeft()
	{
		return battleManager.engineToScreenX(left);
	}

	public float getScreenTop()
	{
		return battleManager.engineToScreenY(top);
	}

	public float getScreenRight()
	{
		return battleManager.engineToScreenX(right);
	}

	public float getScreenBottom()
	{
		return battleManager.engineToScreenY(bottom);
	}

	public float getScreenWidth()
	{
		return battleManager.engineToScreenSize(halfWidth * 2);
	}

	public float getScreenHeight()
	{
		return battleManager.engineToScreenSize(halfHeight * 2);
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	public float getLeft()
	{
		return left;
	}

	/**
	 * Turns an edge into a centre before calling setX so the other edge is recomputed, e.g. left 3
	 * with halfWidth 1 puts x at 4 and right at 5.
	 */
	public void setLeft(float left)
	{
		setX(halfWidth + left);
	}

	public float getRight()
	{
		return right;
	}

	public void setRight(float right)
	{
		setX(right - halfWidth);
	}

	public float getTop()
	{
		return top;
	}

	public void setTop(float top)
	{
		setY(halfHeight + top);
	}

	public float getBottom()
	{
		return bottom;
	}

	public void setPosition(float x, float y)
	{
		setX(x);
		setY(y);
	}

	public void setY(float y)
	{
		this.y = y;
		top = y - halfHeight;
		bottom = halfHeight + y;
		attackTop = top - attackRangeY;
		attackBottom = bottom + attackRangeY;
	}

	public void setX(float x)
	{
		this.x = x;
		left = x - halfWidth;
		right = halfWidth + x;
	}

	/**
	 * All edges are inclusive, so a point exactly on the border hits.
	 */
	public boolean hitTest(float x, float y)
	{
		return left <= x && x <= right && top <= y && y <= bottom;
	}
	
	/**
	 * Gap from this warrior's box to a point, zero when the point lies inside on an axis, e.g. x
	 * 5, halfWidth 1, targetX 8 gives 2 on x.
	 */
	public float getDistance(float targetX, float targetY)
	{
		float distanceX = Math.abs(targetX - x) - halfWidth;
		if (distanceX <= 0)
			distanceX = 0;
		
		float distanceY = Math.abs(targetY - y) - halfHeight;
		if (distanceY <= 0)
			distanceY = 0;
		
		return BattleMath.length(distanceX, distanceY);
	}
	
	public float getDistanceX(float targetX)
	{
		float distanceX = Math.abs(targetX - x) - halfWidth;
		if (distanceX <= 0)
			distanceX = 0;
		
		return distanceX;
	}
	
	public float getDistanceY(float targetY)
	{
		float distanceY = Math.abs(targetY - y) - halfHeight;
		if (distanceY <= 0)
			distanceY = 0;

		return distanceY;
	}

	public float getHalfWidth()
	{
		return halfWidth;
	}

	public float getHalfHeight()
	{
		return halfHeight;
	}
	
	public int getWidthGrid()
	{
		return config.gridWidth;
	}
	
	public int getHeightGrid()
	{
		return config.gridHeight;
	}
	
	public boolean isSupportType()
	{
		return targetType == SkillConfig.TargetType.self;
	}

	public boolean isAllType()
	{
		return targetType == SkillConfig.TargetType.all;
	}

	public boolean isEnmeyType()
	{
		return targetType == SkillConfig.TargetType.enemy;
	}
	
	public long getSource()
	{
		return warriorInfo.getSource();
	}

	public int getTechIndex()
	{
		return warriorInfo.getTechIndex();
	}

	public float getDeltaHpTotal()
	{
		return deltaHpTotal;
	}

	public void resetDeltaHpTotal()
	{
		deltaHpTotal = 0;
	}

	/**
	 * A dying or dead warrior never reports itself as hurt, even below max hp.
	 */
	public boolean isHurt()
	{
		switch (state)
		{
			case dying:
			case dead:
				return false;
		}

		return hpCurrent < hp;
	}

	public boolean isFighting()
	{
		switch (state)
		{
			case dying:
			case dead:
			case win:
			case lose:
				return false;

			default:
				return true;
		}
	}

	/**
	 * Incoming damage becomes a miss event while the warrior is unique-spelling or a zombie.
	 */
	public boolean isInvincible()
	{
		return state == State.uniqueSpelling || isZombie;
	}
	
	public boolean isDead()
	{
		return state.equals(State.dead);
	}

	public boolean isDying()
	{
		return state.equals(State.dying);
	}

	public boolean isAttacking()
	{
		return state.equals(State.attacking);
	}

	public boolean isMoving()
	{
		return state.equals(State.moving);
	}

	public boolean isRushing()
	{
		return state.equals(State.rushing);
	}

	public boolean isUniqueSpelling()
	{
		return state.equals(State.uniqueSpelling);
	}

	public State getState()
	{
		return state;
	}
	
	public boolean isGhost()
	{
		return isGhost;
	}
	
	public boolean isZombie()
	{
		return isZombie;
	}
	
	/**
	 * Traps pass through anything and can be passed by anything. On the same side a ghost passes
	 * anyone, and anyone passes walls, ghosts and warriors that have stopped fighting; across
	 * sides only a ghost passes, and only through a block.
	 */
	public boolean canThrough(Warrior front)
	{
		if (config.isTrap() || front.isTrap())
			return true;
		
		boolean result = false;
		boolean sameSide = isLeftSide == front.isLeftSide ? true : false;
		if (sameSide)
		{
			if (isGhost || front.isWall() || front.isGhost() || !front.isFighting())
				result = true;
		}
		else
		{
			if (isGhost)
			{
				if (front.isBlock())
					result = true;
			}
		}
		
		return result;
	}

	/**
	 * Compares references, so only the same owner instance matches.
	 */
	public boolean isGhostOwnedBy(Warrior ghostOwner)
	{
		return this.ghostOwner == ghostOwner;
	}

	public void setGhost(Warrior ghostOwner, float ghostLife)
	{
		isGhost = true;
		this.ghostOwner = ghostOwner;
		this.ghostLife = ghostLife;
	}

	public Warrior getGhostOwner()
	{
		return ghostOwner;
	}

	/**
	 * Rejects itself, any warrior that has stopped fighting, rocks and traps.
	 */
	public boolean isTargetValid(Warrior target)
	{
		return this != target && target.isFighting() && !target.notAttackable();
	}
	
	/**
	 * First requires the target to overlap the vertical attack band. All-type warriors reach in
	 * both directions; others reach only forward, from the leading edge plus attackRangeX to the
	 * target's near edge.
	 */
	public boolean isTargetInRange(Warrior target)
	{
		boolean result = false;
		
		if (this != target)
		{
			if (attackTop < target.bottom && attackBottom > target.top)
			{
				if (isAllType())
				{
					// The grid half-sum uses integer division, so widths 1 and 2 add (1 + 2) / 2 =
					// 1.
					result = Math.abs(target.x - x) <= attackRangeX + (target.getWidthGrid() + getWidthGrid()) / 2 && Math.abs(target.y - y) <= attackRangeY + (getHeightGrid() + target.getHeightGrid()) / 2;
				}
				else if (isLeftSide)
				{
					if (target.x - x >= 0 && right + attackRangeX > target.left)
						result = true;
				}
				else
				{
					if (target.x - x <= 0 && left - attackRangeX < target.right)
						result = true;
				}
			}
		}
		
		// the target must still be fighting and reachable by the configured attack
		if (result && (!target.isFighting() || !config.canLaunch(target)))
			result = false;
		
		return result;
	}

	/**
	 * Same vertical and launch checks as isTargetInRange but with no horizontal limit, so a rush
	 * can start from any distance.
	 */
	public boolean isPossibleRushTarget(Warrior target)
	{
		return this != target && attackTop < target.bottom && attackBottom > target.top && target.isFighting() && config.canLaunch(target);
	}
	
	/**
	 * Needs more than 2 units of clear space ahead, e.g. a left-side warrior with right at 10
	 * needs the target's left edge beyond 12.
	 */
	public boolean rushDistanceEnough(Warrior target)
	{
		boolean result = true;
		
		float rushMinX = 2f;
		if (isLeftSide)
		{
			if (!(target.left > right + rushMinX))
				result = false;
		}
		else
		{
			if (!(target.right < left - rushMinX))
				result = false;
		}

		return result;
	}

	public boolean isWalkingTowards(Warrior target)
	{
		boolean result = true;
		float gap = target.x - x;
		if (isLeftSide)
		{
			if (!(gap >= 0))
				result = false;
		}
		else
		{
			if (!(gap <= 0))
				result = false;
		}

		return result;
	}
	
	public boolean canCrazy()
	{
		return crazyAbility != null;
	}
	
	public boolean canRush()
	{
		return rushAbility != null;
	}

	public boolean canExplode()
	{
		return explodeAbility != null;
	}
	
	/**
	 * Uses the Warrior overloads, which go negative on overlap, so overlapping targets always
	 * pass.
	 */
	public boolean isTargetInRoundRange(Warrior target, float xDis, float yDis)
	{
		return getDistanceX(target) <= xDis && getDistanceY(target) <= yDis;
	}
	
	/**
	 * Ignored unless fighting and not unique-spelling. Healing is clamped at max hp and delta
	 * shrinks to match, e.g. hp 100, current 95, delta +10 gives current 100 and delta +5. Damage
	 * may take hp below zero; death is handled in update. Crazy triggers once hp falls under 40%
	 * and the warrior is not already crazy.
	 */
	void deltaHp(float delta, CriticalType criticalType, boolean isBlocked)
	{
		if (!isFighting())
			return;
		
		if (state == State.uniqueSpelling)
			return;

		hpCurrent += delta;
		if (hpCurrent > hp)
		{
			delta -= hpCurrent - hp;
			hpCurrent = hp;
		}

		deltaHpTotal += delta;

		if (crazyAbility != null && hpCurrent < hp * 0.4f && !magicStatus.isCrazy())
		{
			magicStatus.crazy(crazyAbility.getValue());
		}
		
		if (stateListener != null)
			stateListener.deltaHp(delta, criticalType, isBlocked);
	}

	/**
	 * Returns the speed allowed with respect to one front neighbour. A clear horizontal gap leaves
	 * maxSpeed unchanged. On overlap, a warrior already ahead in its own direction keeps its
	 * speed, one behind is held to the neighbour's current speed, and warriors heading in opposite
	 * directions stop at 0.
	 */
	private float getMaxMoveSpeed(Warrior target, float maxSpeed)
	{
		float result = 0;        
		if (defaultMoveSpeed != 0)
		{ 
			if (getDistanceX(target) > 0)
			{
				result = maxSpeed;
			}
			else
			{
				float speedMulti = defaultMoveSpeed * target.defaultMoveSpeed;
				if (speedMulti > 0)
				{
					float gap = x - target.x;
					if (defaultMoveSpeed * gap > 0)
					{
						result = maxSpeed;
					}
					else
					{
						float targetSpeed = target.getCurrentSpeed();

						// Keeps the smaller magnitude in the direction of travel, e.g. a left-side
						// speed of 2 behind a neighbour moving at 1.5 becomes 1.5.
						if (maxSpeed > 0 && targetSpeed < maxSpeed)
							maxSpeed = targetSpeed;
						else if (maxSpeed < 0 && targetSpeed > maxSpeed)
							maxSpeed = targetSpeed;
						
						result = maxSpeed;
					}
				}
			}
		}
			
		return result;
	}

	/**
	 * Overlaps shallower than touchThreshold are snapped to 0, so this is true only for a deeper
	 * overlap.
	 */
	public boolean isXIntersect(Warrior warrior)
	{
		return getDistanceX(warrior) < 0;
	}
	
	public boolean isYIntersect(Warrior warrior)
	{
		return getDistanceY(warrior) < 0;
	}
	
	/**
	 * Same rule as the Warrior overload, but with the other box described by its centre y and full
	 * height.
	 */
	public boolean isYIntersect(float targetY, float targetHeight)
	{
		float distanceY = Math.abs(targetY - y) - (0.5f * targetHeight + halfHeight);
		if (distanceY <= 0 && distanceY > -BattleManager.touchThreshold)
			distanceY = 0;
		
		return distanceY < -BattleManager.touchThreshold;
	}
	
	/**
	 * Edge-to-edge gap, negative when the boxes overlap, e.g. centres 0 and 3 with halfWidth 1
	 * each give 3 - 2 = 1.
	 */
	public float getDistanceX(Warrior target)
	{
		float distanceX = Math.abs(target.x - x) - (target.halfWidth + halfWidth);
		if (distanceX <= 0 && distanceX > -BattleManager.touchThreshold)
			distanceX = 0;

		return distanceX;
	}

	public float getDistanceY(Warrior target)
	{
		float distanceY = Math.abs(target.y - y) - (target.halfHeight + halfHeight);
		if (distanceY <= 0 && distanceY > -BattleManager.touchThreshold)
			distanceY = 0;

		return distanceY;
	}

	public float getCurrentMoveSpeedScale()
	{
		return moveSpeedScale * magicStatus.getMoveSpeedScale();
	}

	public float getCurrentAttackSpeedScale()
	{
		return attackSpeedScale * magicStatus.getAttackSpeedScale();
	}

	public float getCurrentHp()
	{
		return hpCurrent;
	}

	public float getHp()
	{
		return hp;
	}

	public float getHpPercent()
	{
		return hpCurrent / hp;
	}

	/**
	 * Includes the current attack scale from magicStatus; the plain field keeps the unscaled
	 * value.
	 */
	public float getAttack()
	{
		return attack * magicStatus.getAttackScale();
	}

	public float getArmor()
	{
		return armor;
	}

	public float getCritical()
	{
		return critical;
	}

	public float getMiss()
	{
		return miss;
	}

	public float getShoot()
	{
		return shoot;
	}

	public float getFrozen()
	{
		return frozen;
	}

	public float getPoision()
	{
		return poision;
	}

	public float getFaint()
	{
		return faint;
	}

	public float getStone()
	{
		return stone;
	}

	public float getWeak()
	{
		return weak;
	}

	public float getResist()
	{
		return resist;
	}
	
	public float getTenacity()
	{
		return tenacity;
	}

	public float getFirm()
	{
		return firm;
	}

	public float getResistSpell()
	{
		return resistSpell;
	}

	public float getSpell()
	{
		return spell;
	}

	public float getResistBadTime()
	{
		return resistBadDurationRate;
	}

	public float getZombieOdd()
	{
		return zombieOdd;
	}

	public float getViolence()
	{
		return voilence + magicStatus.getViolence();
	}

	public float getBlock()
	{
		return block;
	}

	public float getReal()
	{
		return real;
	}

	public float getAutoHp()
	{
		return autoHp;
	}

	public float getAttackToHp()
	{
		return attackToHp;
	}

	public float getMoveSpeedScale()
	{
		return moveSpeedScale;
	}

	public float getAttackSpeedScale()
	{
		return attackSpeedScale;
	}

	public float getCoolDownScale()
	{
		return coolDownScale;
	}
	
	/**
	 * A nonzero determinedHp from the info overrides every call, including the later magic level
	 * and ability adjustments.
	 */
	public void setHp(float hp)
	{
		if (warriorInfo.determinedHp != 0)
			this.hp = warriorInfo.determinedHp;
		else
			this.hp = hp;
	}

	public void setAttack(float attack)
	{
		this.attack = attack;
	}

	public void setArmor(float armor)
	{
		this.armor = armor;
	}

	public void setCritical(float critical)
	{
		this.critical = critical;
	}

	public void setMiss(float miss)
	{
		this.miss = miss;
	}

	public void setShoot(float shoot)
	{
		this.shoot = shoot;
	}

	/**
	 * Sets the chance together with the duration and slow amount that impactOnTarget passes to the
	 * target.
	 */
	public void setFrozen(float frozen, float duration, float effect)
	{
		this.frozen = frozen;
		frozenDuration = duration;
		frozenEffect = effect;
	}
	
	public void setPoision(float poision)
	{
		this.poision = poision;
	}


	public void setFaint(float faint)
	{
		this.faint = faint;
	}

	public void setStone(float stone)
	{
		this.stone = stone;
	}

	public void setWeak(float weak)
	{
		this.weak = weak;
	}

	public void setResist(float resist)
	{
		this.resist = resist;
	}

	public void setTenacity(float tenacity)
	{
		this.tenacity = tenacity;
	}	

	public void setFirm(float firm)
	{
		this.firm = firm;
	}

	public void setAutoHp(float autoHp)
	{
		this.autoHp = autoHp;
	}

	public void setAttackToHp(float attackToHp)
	{
		this.attackToHp = attackToHp;
	}

	public void setMoveSpeedScale(float moveSpeedScale)
	{
		this.moveSpeedScale = moveSpeedScale;
	}

	public void setAttackSpeedScale(float attackSpeedScale)
	{
		this.attackSpeedScale = attackSpeedScale;
	}

	public void setCoolDownScale(float coolDownScale)
	{
		this.coolDownScale = coolDownScale;
	}

	public void setResistSpell(float resistSpell)
	{
		this.resistSpell = resistSpell;
	}
	
	public void setSpell(float spell)
	{
		this.spell = spell;
	}

	public void setResistBadDuration(float resistBad)
	{
		resistBadDurationRate = resistBad;
	}

	public void setZombieOdd(float odd)
	{
		this.zombieOdd = odd;
	}
	
	public void setVoilence(float violence)
	{
		this.voilence = violence;
	}

	public void setBlock(float block)
	{
		this.block = block;
	}

	public void setReal(float real)
	{
		this.real = real;
	}

	public ArmorType getArmorType()
	{
		return config.armorType;
	}

	public AttackType getAttackType()
	{
		return config.attackType;
	}
	
	public boolean isArmorType(ArmorType armorType)
	{
		return config.armorType.equals(armorType);
	}

	public boolean isAttackType(AttackType attackType)
	{
		return config.attackType.equals(attackType);
	}
	
	public float getAttackRangeX()
	{
		return attackRangeX;
	}
	
	public float getAttackRangeY()
	{
		return attackRangeY;
	}
	
	public void addFrontWarrior(Warrior frontWarrior)
	{
		if (frontWarrior != this)
			frontWarriors.add(frontWarrior);
	}
	
	public void addBackWarrior(Warrior backWarrior)
	{
		if (backWarrior != this)
			backWarriors.add(backWarrior);
	}
	
	public WarriorConfig getConfig()
	{
		return config;
	}
	
	/**
	 * Order matters: status effects expire first, then death checks, spells, the state handler and
	 * finally the once-per-second hp change. Dying and dead states return before the hp change.
	 */
	public void update(float elapsedTime)
	{
		magicStatus.update(elapsedTime);
				
		if (isFighting())
		{
			// A zombie goes straight to dying when its zombie status runs out, bypassing startDie,
			// so it is not added to the dead list again and gets no second zombie roll.
			if (isZombie)
			{
				if (!magicStatus.isZombie())
				{
					setState(State.dying);
					removeFrontBackRelation();					
				}
			}
			else if (hpCurrent <= 0)
				startDie();
			else if (isGhost)
			{ 
				ghostLife -= elapsedTime;
				if (ghostLife <= 0)
					startDie();
				else
				{
					switch (config.globalType)
					{
					case archer:
					case footman:
					case troll:
						// Ghosts of these three types also die once they have taken four hits.
						if (damageCount >= 4)
							startDie();
						break;
					default:
						break;
					}
				}
			}
		}

		// Checked again because the death handling above may just have moved the warrior out of
		// fighting.
		if (isFighting())
		{
			for (int i = 0; i < spells.length; i++)
			{
				Spell spell = spells[i];
				spell.update(elapsedTime, coolDownScale);

				// The delay counts down only while the spell is ready. When it runs out the spell
				// is cast if its config allows, and a new delay is rolled either way; spells that
				// are not tap-to-launch pick a random target first.
				if (autoSpell && spell.isReady() && isSpellAble())
				{
					spellDelayTime[i] -= elapsedTime;
					if (spellDelayTime[i] <= 0)
					{
						if (spell.getSpellConfig().canLaunchAsSpell(this))
						{
							if (!spell.isTapToLaunch())
								spell.setRandomTarget();
							
							spell.launch();
						}
						
						spellDelayTime[i] = getRandomDelayTime(spell);
					}
				}
			}
			
			if (passtiveSkill != null)
				passtiveSkill.update();
			
			if (uniqueSpell != null)
				uniqueSpell.update();
		}

		float elapsedTimeScaled = elapsedTime;
		float moveDelta = 0;
		
		switch (state)
		{
		case moving:
			{
				// Distance uses unscaled time because currentSpeed already includes the move speed
				// scale; only the state timer is scaled.
				moveDelta = currentSpeed * elapsedTime;				
				elapsedTimeScaled *= getCurrentMoveSpeedScale();
			}
			break;
		case attacking:
			// Faster attack speed advances the swing timer faster, e.g. scale 2 turns a 0.05 s
			// tick into 0.1 s.
			elapsedTimeScaled *= getCurrentAttackSpeedScale();
			break;
		default:
			break;
		}
		
		stateAccumulatedTime += elapsedTimeScaled;

		switch (state)
		{
		case idling:
			idling();
			break;
			
		case waiting:
			waiting();
			break;
			
		case moving:
			moving(moveDelta);
			break;
			
		case attacking:
			attacking();
			break;
			
		case dying:
			dying();
			return;

		case dead:
			return;
			
		case rushing:
			rushing(elapsedTime);
			break;
		case hurting:
			hurting();
			break;

		case faint:
			fainting();
			break;

		case stone:
			stoneing();
			break;

		case spelling:
			spelling();
			break;
			
		case uniqueSpelling:
			uniqueSpelling();
			break;

		default:
			break;
		}

		// Disabled health item buffs remove only the base autoHp, not restore or poison. The
		// accumulator is set back to 0 rather than reduced by 1, so any time above one second is
		// dropped.
		float autoHpBase = magicStatus.isHealthItemBuffDisable() ? 0 : autoHp;
		float autoHpDelta = magicStatus.getHealthRestore() + autoHpBase - magicStatus.getPoisonDamage();
		if (autoHpDelta != 0)
		{
			autoHpAccumulatedTime += elapsedTime;
			if (autoHpAccumulatedTime >= 1)
			{
				autoHpAccumulatedTime = 0;
				autoHp(autoHpDelta);
			}
		}
	}

	public void startIdle()
	{
		setState(State.idling);
	}

	public void startFaint()
	{
		setState(State.faint);
	}

	public void startStone()
	{
		setState(State.stone);
	}
	
	/**
	 * Requires attackTarget to be set. getDistanceX is symmetric, the sign follows the side, and
	 * the speed covers the gap in exactly rushDuration.
	 */
	public void startRush()
	{
		setState(State.rushing);

		float distance = attackTarget.getDistanceX(this);
		if (!isLeftSide)
			distance = -distance;
		
		rushSpeed = distance / WarriorConfig.rushDuration;
	}

	/**
	 * Needs the army's enemy to be set already; support-type warriors target their own army. Spell
	 * cooldowns and random delays restart, and the passive skill runs after the warrior enters
	 * waiting.
	 */
	public void startFight()
	{
		hpCurrent = hp;
		autoHpAccumulatedTime = 0;
		targetArmy = isSupportType() ? army : army.getEnemy();
		
		for (int i = 0; i < spells.length; i++)
		{
			Spell spell = spells[i];
			spell.startCoolDown();
			
			spellDelayTime[i] = getRandomDelayTime(spell);
		}
		
		startWait();
		
		if (passtiveSkill != null)
			passtiveSkill.execute();
	}
	
	/**
	 * Tap-to-launch spells wait 1.5 to 4.5 s, other spells 2.5 to 5.5 s.
	 */
	private float getRandomDelayTime(Spell spell)
	{
		return spell.isTapToLaunch() ? battleManager.getRandom().random(1.5f, 4.5f) : battleManager.getRandom().random(2.5f, 5.5f);
	}

	public void startWait()
	{
		setState(State.waiting);
	}

	public void startMove()
	{
		setState(State.moving);
	}
	
	public void startAttack()
	{
		setState(State.attacking);
		
		attacked = false;
		attackCount = 0;
	}

	/**
	 * Does nothing during a unique spell.
	 */
	public void startHurt()
	{
		if (state != State.uniqueSpelling)
			setState(State.hurting);
	}

	public void startUniqueSpell()
	{
		setState(State.uniqueSpelling);
	}
	
	/**
	 * Acts only while fighting. After zeroing hp, recording the death and resetting status, a
	 * zombie roll may revive the warrior as a zombie; otherwise it starts dying, unlinks its
	 * neighbours, idles its spells and, if it can explode, damages warriors within 0.5 on each
	 * axis.
	 */
	public void startDie()
	{
		if (isFighting())
		{
			hpCurrent = 0;
			army.addToDead(this);
			magicStatus.reset();
			
			boolean zombield = false;
			if (zombieOdd > 0 && !magicStatus.isZombie())
				zombield = battleManager.getRandom().randomBoolean(zombieOdd);

			if (zombield)
			{		
				zombie(WarriorConfig.zombieDuration);
			}
			else
			{		
				setState(State.dying);
				removeFrontBackRelation();
			
				for (Spell spell : spells)
					spell.setIdle();
	
				if (explodeAbility != null)
				{
					Warrior[] targets;
					
					if (isAllType())
					{
						Warrior[] targetArray1 = targetArmy.getRoundWarriors(this, 0.5f, 0.5f);
						Warrior[] targetArray2 = army.getRoundWarriors(this, 0.5f, 0.5f);
						targets = new Warrior[targetArray1.length + targetArray2.length];
						System.arraycopy(targetArray1, 0, targets, 0, targetArray1.length);
						System.arraycopy(targetArray2, 0, targets, targetArray1.length, targetArray2.length);						
					}
					else
					{
						targets = targetArmy.getRoundWarriors(this, 0.5f, 0.5f);
					}
					
					// Values above 1 are flat damage to every non-wall target in the area, and the
					// method returns right after.
					if (explodeAbility.getValue() > 1)
					{
						float explodeDamage = explodeAbility.getValue();
						
						for (Warrior warrior : targets)
						{
							if (!warrior.isWall())
								warrior.damage(explodeDamage, CriticalType.kNormal, false);
						}
						
						return;
					}
					
					for (Warrior warrior : targets)
					{
						final int attackScale = 10; 
						// Otherwise the value is a fraction of each target's max hp, passed
						// through the target's armour and type table and clamped to between 0 and
						// ten times the unscaled attack field, e.g. 0.2 of 500 hp gives 100,
						// capped at 80 when attack is 8.
						float explodeDamage = warrior.getDamage(getAttackType(), warrior.getHp() * explodeAbility.getValue());
						explodeDamage = Math.max(0, Math.min(attack * attackScale, explodeDamage));
						warrior.damage(explodeDamage, CriticalType.kNormal, false);
					}
				}
			}
		}		
	}
	
	/**
	 * Without front neighbours it only detaches from its back neighbours. Otherwise each front
	 * neighbour drops this warrior and is linked to each back neighbour that overlaps it
	 * vertically: on the same side as back and front, across sides as mutual fronts. Both own sets
	 * are cleared at the end.
	 */
	public void removeFrontBackRelation()
	{		
		if (frontWarriors.isEmpty())
		{
			for (Warrior backWarrior : backWarriors)
			{
				backWarrior.frontWarriors.remove(this);
			}
		}
		else
		{
			for (Warrior frontWarrior : frontWarriors)
			{				
				frontWarrior.backWarriors.remove(this);
				frontWarrior.frontWarriors.remove(this);
				
				for (Warrior backWarrior : backWarriors)
				{
					if (frontWarrior.isYIntersect(backWarrior))
					{
						if (backWarrior.isLeftSide == frontWarrior.isLeftSide)
						{
							frontWarrior.addBackWarrior(backWarrior);
							backWarrior.addFrontWarrior(frontWarrior);
						}
						else
						{						
							frontWarrior.addFrontWarrior(backWarrior);
							backWarrior.addFrontWarrior(frontWarrior);
						}
					}
					
					backWarrior.frontWarriors.remove(this);
				}
			}
		}
		
		frontWarriors.clear();
		backWarriors.clear();
	}

	public void dead()
	{
		setState(State.dead);
		magicStatus.reset();
	}
	
	public void win()
	{
		if (isFighting())
		{			
			setState(State.win);
			magicStatus.reset();
		}
	}

	public void lose()
	{
		if (isFighting())
		{
			setState(State.lose);
			magicStatus.reset();
		}
	}

	/**
	 * (beAttackedRate * attack - armor * armorRate) * type multiplier, e.g. rate 1, attack 50,
	 * armor 10, armorRate 1, multiplier 1.5 gives 60. The result can be negative; callers clamp
	 * it.
	 */
	public float getDamage(AttackType attackType, float attack)
	{
		return (magicStatus.getBeAttackedRate(attackType) * attack - armor * magicStatus.getArmorRate()) * BattleConfigManager.instance.getDamage(attackType, config.armorType);
	}

	/**
	 * Returns the damage actually dealt, or 0 on invincibility, zero hp or a failed shoot roll.
	 * Physical hits go through armour, a critical multiplier and a block chance that halves
	 * damage; spell hits get a power versus resistance rate. Every hit deals at least 1.
	 */
	public float damage(Warrior source, float damage, boolean isSpell)
	{
		float damageDealt = 0;
		if (isInvincible())
		{
			miss();
		}
		else
		{
			if (hpCurrent > 0)
			{
				if (source.shootStraight(this))
				{
					CriticalType criticalType = CriticalType.kNone;
					boolean isBlocked = false;
					if (isSpell)
					{
						if (isHurtAble() && battleManager.getRandom().randomBoolean(0.65f))
							criticalType = CriticalType.kNormal;
					}
					else
					{
						damage = getDamage(source.getAttackType(), damage);
						if (isHurtAble())
							criticalType = source.getCriticalType(this);
						
						switch (criticalType)
						{
						case kNormal:
							// A critical multiplies by CriticalNormalScale plus the attacker's
							// violence.
							damage *= WarriorConfig.CriticalNormalScale + source.getViolence();						
							break;
						default:
							break;
						}
						
						// Block chance is block reduced by the attacker's real, e.g. block 0.4 and
						// real 0.25 give 0.3.
						if (block > 0 && battleManager.getRandom().randomBoolean((1 - source.real) * block))
						{
							damage *= 0.5f;
							isBlocked = true;
						}						
					}
					
					++damageCount;
					
					if (isSpell)
					{
						// Capped at 1, so spell power can only offset resistance, e.g. spell 0.2
						// and resistSpell 0.5 give 0.7.
						float rate = source.spell + 1 - resistSpell;
						if (rate > 1)
							rate = 1;
						damage *= rate;
					}
					
					if (damage < 1)
						damage = 1;
					
					// Spell hits are always reported as kNormal, so a surviving target can enter
					// hurting.
					if (isSpell)
						criticalType = CriticalType.kNormal;

					damage(damage, criticalType, isBlocked);

					// Only physical hits heal the attacker and trigger its on-hit effects, and the
					// effects need the target still fighting.
					if (!isSpell)
					{
						source.damageToLife(damage);
						if (isFighting())
							source.impactOnTarget(this);
					}

					damageDealt = damage;
				}
			}
		}
		
		return damageDealt;
	}

	/**
	 * Applies damage without any rolls. A survivor with a ready sparda heart or orc rage unique
	 * spell launches it instead of reacting; otherwise any non-kNone hit starts hurting.
	 */
	public void damage(float damage, CriticalType criticalType, boolean isBlocked)
	{
		if (isInvincible())
		{
			miss();
		}
		else
		{
			deltaHp(-damage, criticalType, isBlocked);

			if (hpCurrent > 0)
			{
				if (uniqueSpell != null && (uniqueSpell.getConfig().isSpardaHeartSpell() || uniqueSpell.getConfig().isOrcRageSpell()) 
					&& uniqueSpell.isAbleToLaunch())
					uniqueSpell.execute();
				else if (criticalType != CriticalType.kNone)
					startHurt();
			}
		}
	}

	/**
	 * Hit chance is 1 - target.miss + shoot, e.g. miss 0.3 and shoot 0.1 give 0.8. At 1 or above
	 * it hits without drawing a random number. A miss is reported to the target's listener.
	 */
	public boolean shootStraight(Warrior target)
	{
		boolean result;
		float possibility = 1.0f - target.miss + shoot;
		if (possibility < 1)
		{
			result = battleManager.getRandom().randomBoolean(possibility);
			if (!result)
				target.miss();
		}
		else
		{
			result = true;
		}

		return result;
	}

	public void miss()
	{
		if (stateListener != null)
			stateListener.miss();
	}

	public float getDefaultMoveSpeed()
	{
		return defaultMoveSpeed;
	}

	/**
	 * Ratio of the current default speed to the configured speed, as a magnitude, so it is the
	 * same for both sides.
	 */
	public float getDefaultMoveSpeedScale()
	{
		return Math.abs(defaultMoveSpeed / config.moveSpeedInGrid);
	}
	
	public void setDefaultMoveSpeed(float defaultMoveSpeed)
	{
		this.defaultMoveSpeed = defaultMoveSpeed;
	}

	public float getDefaultAttackTime()
	{
		return defaultAttackTime;
	}
	
	public float getDefaultAttackDoTime()
	{
		return defaultAttackDoTime;
	}
	
	public void setDefaultAttackTime(float defaultAttackTime, float defaultAttackDoTime)
	{
		this.defaultAttackTime = defaultAttackTime;
		this.defaultAttackDoTime = defaultAttackDoTime;
	}
		
	public float getDefaultAttackTimeScale()
	{
		return defaultAttackTime / config.attackTotalTime;
	}	
	
	public float getFullMoveSpeed()
	{
		return defaultMoveSpeed * getCurrentMoveSpeedScale();
	}

	public float getCurrentSpeed()
	{
		return currentSpeed;
	}
	
	public boolean isLeftSide()
	{
		return isLeftSide;
	}

	public void setWarriorStateListener(WarriorStateListener warriorStateListener)
	{
		this.stateListener = warriorStateListener;
	}

	public WarriorStateListener getWarriorStateListener()
	{
		return stateListener;
	}

	/**
	 * Negative changes never take hp below 1, e.g. hp 3 and -5 becomes -2, leaving 1, and nothing
	 * happens once hp is at 1 or less. Positive changes do nothing at full hp. magicStatus is told
	 * before hp changes.
	 */
	public void autoHp(float lifeDelta)
	{
		if (lifeDelta < 0)
		{
			if (hpCurrent <= 1)
				return;
			
			if (hpCurrent + lifeDelta <= 1)
				lifeDelta = -hpCurrent + 1;
		}
		else if (lifeDelta > 0)
		{
			if (hpCurrent >= hp)
				return;
		}
		
		magicStatus.addHp(this, lifeDelta);
	
		deltaHp(lifeDelta, CriticalType.kNone, false);
	}

	/**
	 * Applies only to non-support warriors that are attacking at that moment.
	 */
	public void attackSpeedUp(Warrior source, float speedScale)
	{
		if (!isSupportType() && isAttacking())
			magicStatus.attackSpeedUp(source, speedScale);
	}

	/**
	 * The same guard and duration scaling is used by weak and poision: angel shield or a unique
	 * spell blocks the effect, and the duration is multiplied by resistBadDurationRate.
	 */
	public void frozen(Warrior source, float duration, float speedScale)
	{
		if (magicStatus.isAngelShieldOn())
			return;
		
		if (state == State.uniqueSpelling)
			return;
		
		duration *= resistBadDurationRate;
		magicStatus.frozen(source, duration, speedScale);
	}
	
	public void weak(Warrior source, float weakDuration, float weakRate)
	{
		if (magicStatus.isAngelShieldOn())
			return;
		
		if (state == State.uniqueSpelling)
			return;
		
		weakDuration *= resistBadDurationRate;
		magicStatus.weak(source, weakDuration, weakRate);
	}
	
	public void poision(Warrior source, float poisionDuration, float reduceHpPerSec)
	{
		if (magicStatus.isAngelShieldOn())
			return;
		
		if (state == State.uniqueSpelling)
			return;
		
		poisionDuration *= resistBadDurationRate;
		magicStatus.poision(source, poisionDuration, reduceHpPerSec);
	}

	public void antiMagicDefence(float value)
	{
		magicStatus.antiMagicAttack(value);
	}

	public void battleHeart(float duration, float attack, float atkSpeed, float moveSpeed)
	{
		magicStatus.battleHeart(duration, attack, atkSpeed, moveSpeed);
	}
	
	public void healthPerSecond(float duration, float health)
	{
		magicStatus.healthSecond(duration, health);
	}

	public void voilenceAdd(float duration, float value)
	{
		magicStatus.voilence(duration, value);
	}

	/**
	 * Disabled states change to waiting so the zombie can act again. isZombie is not cleared here;
	 * update moves the warrior to dying once magicStatus stops reporting zombie.
	 */
	public void zombie(float duration)
	{
		switch (state)
		{
		case hurting:
		case faint:
		case stone:
			setState(State.waiting);
			break;
		default:
			break;
		}
		
		magicStatus.zombie(duration);
		
		isZombie = true;
		
		if (stateListener != null)
			stateListener.changeToZombie();
	}
	
	/**
	 * Does not refresh or stack an active shield, and zombies cannot receive one.
	 */
	public void addAngelShield(float duration)
	{
		if (isFighting() && !isZombie && !magicStatus.isAngelShieldOn())
			magicStatus.angelShield(duration);
	}
	
	public int getStatus()
	{
		return magicStatus.getStatus();
	}
	
	/**
	 * These three checks differ: angel shield blocks faint and stone but not hurting, a stoned
	 * warrior can still faint, and stone can land on a fainted warrior.
	 */
	public boolean isHurtAble()
	{
		boolean result = false;
		if (isFighting())
		{
			switch (state)
			{
			case rushing:
			case hurting:
			case stone:
			case spelling:
			case uniqueSpelling:
				break;
			default:
				result = true;
				break;
			}
		}
		
		return result;
	}

	public boolean isFaintAble()
	{
		boolean result = false;
		if (isFighting() && !magicStatus.isAngelShieldOn())
		{
			switch (state)
			{
			case rushing:
			case faint:
			case stone:
			case spelling:
			case uniqueSpelling:
				break;
			default:
				result = true;
				break;
			}
		}
		
		return result;
	}

	public boolean isStoneAble()
	{
		boolean result = false;
		if (isFighting() && !magicStatus.isAngelShieldOn())
		{
			switch (state)
			{
			case rushing:
			case stone:
			case spelling:
			case uniqueSpelling:
				break;
			default:
				result = true;
				break;
			}
		}

		return result;
	}
	
	public boolean isSpellAble()
	{
		return isFighting();
	}
	
	public boolean isMagicBuffDisable()
	{
		return magicStatus.isMagicBuffDisable();
	}

	public boolean isHealthItemBuffDisable()
	{
		return magicStatus.isHealthItemBuffDisable();
	}
	
	public boolean isVoilenceForWitch()
	{
		return magicStatus.isVoilence();
	}
	
	public void buffDisable(SpellBanHeroConfig.BanType banType, float duration)
	{
		magicStatus.buffDisable(banType, duration);
	}

	/**
	 * Chance above 0.3 counts half, e.g. 0.5 becomes 0.4, and soldiers hitting heroes are scaled
	 * further. real can only offset the target's resist plus tenacity, e.g. real 0.1, resist 0.2,
	 * tenacity 0.1 multiply the chance by 0.8.
	 */
	public CriticalType getCriticalType(Warrior target)
	{
		CriticalType result = CriticalType.kNone;

		float critical = this.critical;
		float normalCritical = 0.3f;
		if (critical > normalCritical)
		{
			critical = normalCritical + (critical - normalCritical) * 0.5f;
		}
		if (isSoldier() && target.isHero())
			critical *= WarriorConfig.soldierHitHeroEffect;

		float delta = real - target.resist - target.tenacity;
		if (delta > 0)
			delta = 0;

		if (battleManager.getRandom().randomBoolean((1 + delta) * critical))
			result = CriticalType.kNormal;

		return result;
	}

	public Warrior getAttackTarget()
	{
		return attackTarget;
	}

	public Warrior[] getNearestTargets(int count)
	{
		return targetArmy.getNearestTargets(this, count);
	}
	
	public Warrior[] getRoundFriends(float radius)
	{
		return getArmy().getRoundWarriors(this, radius, radius);
	}

	/**
	 * Starts from full speed and lets each fighting front neighbour lower it, in id order,
	 * stopping with 0 as soon as any neighbour forces a stop.
	 */
	public float getMoveSpeed()
	{
		float result = 0;
		float maxSpeed = getFullMoveSpeed();
		if (maxSpeed != 0)
		{
			Warrior possibleTarget;
			for(Iterator<Warrior> iter = frontWarriors.iterator(); iter.hasNext();)
            {
				possibleTarget = iter.next();
				if (possibleTarget.isFighting())
				{
					maxSpeed = getMaxMoveSpeed(possibleTarget, maxSpeed);
					if (maxSpeed == 0)
						return result;
				}
            }
		}
		return maxSpeed;
	}

	/**
	 * Picks the valid back neighbour with the smallest horizontal gap no larger than minDistanceX;
	 * ties go to the later neighbour in id order because the test is inclusive.
	 */
	public Warrior getBackwardNearestFriend(float minDistanceX)
	{
		Warrior target = null;
		Warrior possibleTarget;
		for(Iterator<Warrior> iter = backWarriors.iterator(); iter.hasNext();)
		{
			possibleTarget = iter.next();
			if (isTargetValid(possibleTarget))
			{
				float distanceX = getDistanceX(possibleTarget);
				if (distanceX <= minDistanceX)
				{
					minDistanceX = distanceX;
					target = possibleTarget;
				}
			}
		}
		
		return target;
	}

	/**
	 * True when this warrior overlaps the target vertically by more than touchThreshold and lies
	 * strictly ahead of it in the target's direction of travel.
	 */
	public boolean isFrontBlockOf(Warrior target)
	{
		boolean result = true;
		if (isYIntersect(target))
		{
			if (target.isLeftSide)
			{
				if (!(getX() > target.getX()))
					result = false;
			}
			else
			{
				if (!(getX() < target.getX()))
					result = false;
			}
		}
		else
		{
			result = false;
		}

		return result;
	}

	public int getActiveSpellType()
	{
		return activeSpellType;
	}

	public Spell[] getSpells()
	{
		return spells;
	}

	public Spell getSpell(int spellType)
	{
		for (Spell spell : spells)
		{
			if (spell.getType() == spellType)
				return spell;
		}

		return null;
	}

	/**
	 * Returns flattened type and level pairs for every config, unique spells included, e.g. two
	 * configs give four entries.
	 */
	public Integer[] getSpellTypes()
	{
		if (spellConfigs != null)
		{
			int count = spellConfigs.length;
			Integer[] integers = new Integer[count * 2];
			for (int i = 0; i < count; ++i)
			{
				integers[i * 2] = spellConfigs[i].getType();
				integers[i * 2 + 1] = spellConfigs[i].getLevel();
			}
			
			return integers;
		}

		return new Integer[0];
	}
	
	/**
	 * Keeps the full array as passed in, including hero proper spells that have no Spell instance.
	 */
	private SpellConfig[] spellConfigs;

	/**
	 * Hero proper spells become uniqueSpell, the last one if there are several; the rest are
	 * wrapped in Spell objects, and the delay array is always resized to match.
	 */
	public void setSpells(SpellConfig[] spells)
	{
		spellConfigs = spells;
		
		if (spells != null)
		{
			int count = spells.length;
			for (SpellConfig config : spells)
			{
				if (config.isHeroProperSpell())
				{
					uniqueSpell = HeroUniqueSpell.createUniqueSpell(this, (UniqueSpellConfig) config);
					--count;
				}
			}
			
			if (count > 0)
			{
				this.spells = new Spell[count];
				spellDelayTime = new float[count];

				int index = 0;
				for (int i = 0; i < spells.length; ++i)
				{
					if (!spells[i].isHeroProperSpell())
						this.spells[index++] = new Spell(spells[i], this);
				}
			}
			else
			{
				this.spells = new Spell[0];
				spellDelayTime = new float[0];
			}
		}
		else
		{
			this.spells = new Spell[0];
			spellDelayTime = new float[0];
		}
	}

	public HeroUniqueSpell getUniqueSpell()
	{
		return uniqueSpell;
	}
	
	public int getAttackedCount()
	{
		return attackCount;
	}
	
	/**
	 * Does nothing, so an idling warrior stays idle until an outside call changes its state.
	 */
	protected void idling()
	{

	}

	protected void waiting()
	{
		if (stateAccumulatedTime > 0.2f)
			startNextState();
	}

	/**
	 * Re-evaluates every 0.1 s of scaled time so the speed keeps following neighbours and new
	 * targets.
	 */
	protected void moving(float moveDelta)
	{
		setX(x + moveDelta);

		if (stateAccumulatedTime > 0.1f)
			startNextState();
	}

	/**
	 * Moves the timer to defaultAttackDoTime - delay so the next strike lands after the given
	 * delay; the state is left unchanged when no target is found.
	 */
	public void prepareNextAttack(float delay)
	{
		attackTarget = findAttackTarget();
		if (attackTarget != null)
		{
			stateAccumulatedTime = defaultAttackDoTime - delay;
			attacked = false;
		}
	}
	
	/**
	 * After the full swing time, attack again if the target is still in range, otherwise
	 * re-evaluate. Between the strike time and the end of the swing it strikes once, first
	 * replacing a target that stopped fighting, and launches the skill with attackAbility, which
	 * may be null.
	 */
	protected void attacking()
	{
		if (stateAccumulatedTime > defaultAttackTime)
		{
			if (attackTarget != null && isTargetInRange(attackTarget))
			{
				startAttack();
			}				
			else
			{
				startNextState();
			}
		}
		else if (!attacked && stateAccumulatedTime > defaultAttackDoTime)
		{
			if (!attackTarget.isFighting())
				attackTarget = findAttackTarget();
			
			if (attackTarget != null)
			{
				attacked = true;
				++attackCount;
				
				skillExecutor.launchAsSkill(this, attackAbility);
			}
			else
			{
				startNextState();
			}
		}
	}
	
	protected void hurting()
	{
		// The same scaling applies to fainting and stoneing, e.g. a rate of 0.8 makes each state
		// last 20% shorter.
		if (stateAccumulatedTime > resistBadDurationRate * WarriorConfig.hurtDuration)
			startNextState();
	}

	protected void fainting()
	{
		if (stateAccumulatedTime > resistBadDurationRate * WarriorConfig.faintDuration)
			startNextState();
	}

	protected void stoneing()
	{
		if (stateAccumulatedTime > resistBadDurationRate * WarriorConfig.stoneDuration)
			startNextState();
	}
	
	/**
	 * Moves with unscaled time. On reaching range, a target that is itself rushing this warrior
	 * and in range resolves its rush first, then this one resolves. A target that stops fighting
	 * before contact triggers re-evaluation.
	 */
	protected void rushing(float elapsedTime)
	{
		setX(x + rushSpeed * elapsedTime);

		if (isTargetInRange(attackTarget))
		{		
			if (attackTarget.canExcuteRushing())
				attackTarget.excuteRushing();
			
			excuteRushing();
		}
		else if (!attackTarget.isFighting())
		{
			startNextState();
		}
	}
	
	private boolean canExcuteRushing()
	{
		return isRushing() && isTargetInRange(attackTarget); 
	}
	
	/**
	 * Deals a share of the target's max hp scaled by the rush value, through its armour and type
	 * table and clamped to between 0 and ten times the scaled attack, then rolls a base 0.3 faint
	 * through hasFaintImpact.
	 */
	private void excuteRushing()
	{
		if (attackTarget.isFighting())
		{
			final int attackScale = 10;
			float attack = attackTarget.getDamage(getAttackType(), attackTarget.getHp() * rushAbility.getValue());
			attack = Math.max(0, Math.min(getAttack() * attackScale, attack));
			attackTarget.damage(attack, CriticalType.kNormal, false);

			if (attackTarget.isFaintAble())
			{
				float faint = 0.3f;
				if (faint > 0 && hasFaintImpact(faint, attackTarget))
					attackTarget.startFaint();
			}
			
			startNextState();
		}		
	}	
	
	protected void dying()
	{
		if (stateAccumulatedTime > WarriorConfig.dieDuration)
			dead();
	}
	
	protected void spelling()
	{
		if (stateAccumulatedTime > config.spellDuration)
			startNextState();
	}
	
	protected void uniqueSpelling()
	{
		if (stateAccumulatedTime > uniqueSpell.getConfig().spellDuration)
			startNextState();
	}
	
	/**
	 * Dying, win and lose are locked states; every other state, dead included, reports true.
	 */
	protected boolean isStateChangeAble()
	{
		switch (state)
		{
		case dying:
		case win:
		case lose:
			return false;

		default:
			break;
		}

		return true;
	}

	/**
	 * The listener receives the new state first and the old one second, after the timer and speed
	 * are already zeroed.
	 */
	protected void setState(State state)
	{
		stateAccumulatedTime = 0;
		currentSpeed = 0;

		if (stateListener != null)
			stateListener.stateChanged(state, this.state);

		this.state = state;
	}

	/**
	 * Resets every stat to the config base, multiplies by the magic level percentages, then adds
	 * extra abilities, so those additions are not scaled, e.g. hp 100 with HPPercent 0.2 gives
	 * 120, plus a +10 ability gives 130.
	 */
	protected void updateProperties()
	{
		setHp(config.hp);
		setAttack(config.attack);
		setArmor(config.armor);
		setCritical(config.critical);
		setShoot(config.shoot);
		setMiss(config.miss);
		setFrozen(0, 0, 0);
		setPoision(0);
		setFaint(0);
		setWeak(0);
		setStone(0);
		setResist(0);
		setResistSpell(0);
		setSpell(0);
		setTenacity(0);
		setFirm(0);
		setAutoHp(0);
		setAttackToHp(0);
		setZombieOdd(0);
		setVoilence(0);
		setBlock(0);
		setReal(0);
		setMoveSpeedScale(1);
		setAttackSpeedScale(1);
		setCoolDownScale(1);
		setResistBadDuration(1);
		
		int magicLevel = getMagicLevel();
		if (magicLevel > 0)
		{
			WarriorMagicLevelConfig magicLevelConfig = BattleConfigManager.instance.getWarriorMagicConfigByLevel(magicLevel);
			if (magicLevelConfig != null)
			{
				 setHp(getHp() * (magicLevelConfig.getHPPercent() + 1));
				 setAttack(getAttack() * (magicLevelConfig.getAttackPercent() + 1));
				 setArmor(getArmor() * (magicLevelConfig.getDefencePercent() + 1));
				 setMiss(getMiss() + magicLevelConfig.getMissPercent());
				 setResist(getResist() + magicLevelConfig.getResistPercent());
			}
		}
		
		addExtraAbility();
	}
	
	/**
	 * Sorts abilities into fields; when several map to the same slot, such as attackAbility or
	 * passtiveSkill, the last one wins. Stat-type abilities go through addAbility.
	 */
	protected void addExtraAbility()
	{
		SkillsConfig skillsConfig = config.getSkillsConfig();
		
		if (skillsConfig == null)
			return;
		
		Ability[] abilities = skillsConfig.getExtraAbilities();
		
		if (abilities != null)
		{
			for (Ability ability : abilities)
			{
				Ability.Type abType = ability.getType();
				
				switch (abType)
				{				
					case throughAttack:
					case throughIce:
					case multipleAttack:
					case poisonAttack:
					case doubleAttack:
					case groupheal:
					case iceBomb:
						attackAbility = ability;
						break;

					case crazy:
						crazyAbility = ability;
						break;
						
					case runatt:
						rushAbility = ability;
						break;

					case frozen:
					case faint:
					case stone:
					case weak:
					case poision:
					case reduceSpeed:
					case violence:
					case block:
					case real:
						addAbility(abType, ability.getValue());
						break;

					case explosion:
						explodeAbility = ability;
						break;

					case antimagic:
						antiMagicDefence(ability.getValue());
						break;

					case boltArrow:
					case angelShield:
						passtiveSkill = new SoliderPasstiveSkill(abType, ability.getValue(), this);
						break;

					default:
						break;
				}
			}
		}
	}
	
	/**
	 * hp, armor, attack and autoHp add flat amounts; speed and cooldown scales multiply by 1 +
	 * effect; chance stats add effect times the config rate, e.g. criticalRate 0.01 and effect 5
	 * add 0.05. frozen and reduceSpeed overwrite the stored duration and slow, so the last one
	 * applied wins.
	 */
	public void addAbility(Ability.Type type, float effect)
	{
		switch (type)
		{
		case hp:
			setHp(getHp() + effect);
			break;
		case armor:
			setArmor(getArmor() + effect);
			break;
		case attack:
			setAttack(getAttack() + effect);
			break;
			
		case moveSpeed:
			setMoveSpeedScale(getMoveSpeedScale() * (1 + effect));
			break;
		case attackSpeed:
			setAttackSpeedScale(getAttackSpeedScale() * (1 + effect));
			break;
		case critical:
			setCritical(getCritical() + config.criticalRate * effect);
			break;
		case coolDown:
			setCoolDownScale(getCoolDownScale() * (1 + effect));
			break;
		case autoHp:
			setAutoHp(getAutoHp() + effect);
			break;
		case attackToHp:
			setAttackToHp(getAttackToHp() + effect);
			break;
		case miss:
			setMiss(getMiss() + config.missRate * effect);
			break;
			
			
		case shoot:
			setShoot(getShoot() + config.shootRate * effect);
			break;
		case frozen:
			setFrozen(getFrozen() + config.frozenRate * effect, WarriorConfig.frozenDuration, WarriorConfig.frozenEffect);
			break;
		case faint:
			setFaint(getFaint() + config.faintRate * effect);
			break;
		case stone:
			setStone(getStone() + config.stoneRate * effect);
			break;
		case weak:
			setWeak(getWeak() + config.weakRate * effect);
			break;
		case resist:
			setResist(getResist() + config.resistRate * effect);
			break;
		case poision:
			setPoision(getPoision() + effect);
			break;	
			
		case reduceSpeed:
			setFrozen(getFrozen() + config.frozenRate * 1, WarriorConfig.reduceSpeedDuration, effect);
			break;
		case reduceBad:
			setResistBadDuration(getResistBadTime() - effect);
			break;
			
		case zombie:
			setZombieOdd(getZombieOdd() + effect);
			break;
		case violence:
			// getViolence includes magicStatus violence, so that bonus is folded into the stored
			// value.
			setVoilence(getViolence() + effect);
			break;
		case block:
			setBlock(getBlock() + effect);
			break;
		case real:
			setReal(getReal() + effect);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Records the spell type and enters spelling for config.spellDuration.
	 */
	void startSpell(int spellType)
	{
		activeSpellType = spellType;
		setState(State.spelling);
	}
	
	void setAutoSpell(boolean autoSpell)
	{
		this.autoSpell = autoSpell;
	}

	public int getId()
	{
		return id;
	}
	
	/**
	 * Lifesteal goes through autoHp, so it stops at max hp, e.g. attackToHp 0.1 on a 40-damage hit
	 * heals 4.
	 */
	private void damageToLife(float damage)
	{
		if (attackToHp != 0 && !magicStatus.isHealthItemBuffDisable())
			autoHp(attackToHp * damage);
	}
	
	/**
	 * Faint is rolled only when stone is zero or its roll fails; a successful stone roll on a
	 * target that cannot be stoned still skips faint.
	 */
	public void impactOnTarget(Warrior target)
	{	
		if (poision > 0 && hasNormalImpact(1f, target))
			target.poision(this, WarriorConfig.poisionDuration, poision);
		
		if (attackAbility != null && attackAbility.getType().equals(Ability.Type.poisonAttack) && getRandom().randomBoolean(0.15f))
			target.poision(this, WarriorConfig.poisionDuration, attackAbility.getValue());

		if (weak > 0 && hasNormalImpact(weak, target))
			target.weak(this, WarriorConfig.weakDuration, WarriorConfig.weakEffect);

		if (frozen > 0 && hasNormalImpact(frozen, target))
		{			
			if (isSoldier() && target.isHero())
				target.frozen(this, frozenDuration, WarriorConfig.frozenHeroRate * frozenEffect);
			else
				target.frozen(this, frozenDuration, frozenEffect);
		}

		if (stone > 0 && hasNormalImpact(stone, target))
		{
			if (target.isStoneAble())
				target.startStone();
		}
		else if (faint > 0 && hasFaintImpact(faint, target))
		{
			if (target.isFaintAble())
				target.startFaint();
		}
	}
	
	/**
	 * Possibilities of zero or less return false without drawing a random number; soldiers hitting
	 * heroes are scaled by soldierHitHeroEffect.
	 */
	public boolean hasImpact(float possibility, Warrior target)
	{
		boolean randomBoolean;
		if (possibility > 0)
		{
			float effective = isSoldier() && target.isHero() ? possibility * WarriorConfig.soldierHitHeroEffect : possibility;
			randomBoolean = battleManager.getRandom().randomBoolean(effective);
		}
		else
		{
			randomBoolean = false;
		}
				
		return randomBoolean;
	}
	
	/**
	 * Target resist lowers the chance and real only offsets it, e.g. real 0, resist 0.25 and
	 * possibility 0.4 give 0.3.
	 */
	public boolean hasNormalImpact(float possibility, Warrior target)
	{
		float delta = real - target.resist;
		if (delta > 0)
			delta = 0;
		
		return hasImpact((1 + delta) * possibility, target);
	}

	public boolean hasFaintImpact(float possibility, Warrior target)
	{
		float delta = real - target.resist - target.firm;
		if (delta > 0)
			delta = 0;
		
		return hasImpact((1 + delta) * possibility, target);
	}

	/**
	 * Does nothing without a skill executor. Otherwise it tries, in order: attacking a target in
	 * range, rushing when the warrior can rush, has moved in battle and has no same-side front
	 * neighbour, moving at the speed neighbours allow, and finally waiting.
	 */
	private void startNextState()
	{
		if (skillExecutor != null)
		{
			attackTarget = findAttackTarget();
			if (attackTarget != null)
			{
				startAttack();
			}
			else
			{
				if (rushAbility != null && army.isMovedInBattle(this))
				{
					boolean isBlocked = false;
					for (Warrior frontWarrior : frontWarriors)
					{
						if (frontWarrior.isLeftSide == isLeftSide)
						{
							isBlocked = true;
							break;
						}
					}
					
					if (!isBlocked)
					{
						attackTarget = targetArmy.getRushTarget(this, isSupportType());
						if (attackTarget != null)
							startRush();
					}
				}
				
				if (attackTarget == null)
				{
					float speed = getMoveSpeed();
					if (speed != 0)
					{
						startMove();
						currentSpeed = speed;
					}
					else
					{
						startWait();
					}
				}
			}
		}
	}
	
	/**
	 * Finds nothing until the army reports the warrior as moved in battle. All-type warriors try
	 * the target army, then their own. Others fall back to a block in their own army, but only
	 * when they target the enemy.
	 */
	private Warrior findAttackTarget()
	{
		Warrior target = null;

		if (army.isMovedInBattle(this))
		{		
			if (isAllType())
			{
				target = targetArmy.getNearestTarget(this, false);
				if (target == null)
					target = army.getNearestTarget(this, false);
			}
			else
			{
				target = targetArmy.getNearestTarget(this, isSupportType());
				if (target == null && army != targetArmy)
					target = army.getNearestBlockForAttack(this);
			}
		}
		
		return target;
	}
}
