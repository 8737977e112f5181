/*
 * Draws one battlefield unit from a Spine skeleton and keeps its animation in step with the unit's
 * battle state. Construction chooses clips by kind (trap, civilian or ordinary fighter). Each
 * frame, render takes one of two paths: a preparation path that loops drop, idle and view clips
 * under a drag tint, or an in-war path that advances and cross-fades clips and hands drawing to
 * explode, zombie or effect renderers. beginFight installs one of the inner listeners, whose state
 * callbacks call the to...State methods to swap clips and start hit, coin and number effects.
 * Position and grid extents come from the wrapped WarriorDeco; x and y are copies refreshed by
 * updatePosition on every render.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorStateListener;
import com.brarotra.fantasyland.battle.warriors.Warrior;
import com.brarotra.fantasyland.battle.warriors.Warrior.CriticalType;
import com.brarotra.fantasyland.battle.warriors.Warrior.State;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.WarriorDataConfig;
import com.brarotra.fantasyland.events.HeroSkillEvent;
import com.brarotra.fantasyland.events.WarriorDeadAliveEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.scenes.WarFightScene;
import com.brarotra.fantasyland.ui.fightingscene.BattleUserBoard;
import com.brarotra.fantasyland.ui.fightingscene.WarriorTopHpUI;
import com.brarotra.fantasyland.war.rendereffect.ModelExplodeEffect;
import com.brarotra.fantasyland.war.rendereffect.NumberTextEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.BattleTrapEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffect;
import com.brarotra.fantasyland.war.rendereffect.spine.SpineEffectHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineBone;
import com.brarotra.framework.spine.SpineSkeleton;

import javax.microedition.khronos.opengles.GL10;

public class RenderableWarrior extends RecycleRenderItem
{
	/**
	 * Tint key for the preparation phase; renderPrepare looks the value up in
	 * RenderWarriorHelper.WarriorDragColorMap and stays at plain full colour when there is no
	 * entry.
	 */
	public static enum ColorType
	{
		normal,
		draging,
		replaced,
		fadeout,
		mask,
	}

	/**
	 * Chooses the clip that setPrepareState starts and the clip renderPrepare switches to when one
	 * ends; renderPrepare has no case for ViewMoving.
	 */
	public static enum PrepareState
	{
		PrepareWar, ViewIdle, ViewMoving, ViewSelect,
	}

	protected WarriorDeco warriorDeco;

	protected SpineSkeleton skeleton = null;

	protected WarManager warManager;

	/**
	 * preAnimation is the clip fading out while currentAnimation fades in; animationAlpha rises
	 * from 0 to 1 by animaitonFadeSpeed per unit of elapsed time.
	 */
	protected SpineAnimation preAnimation, currentAnimation;
	protected float animationAlpha = 1, animaitonFadeSpeed = 1;

	/**
	 * Several of these fields can hold the same clip instance (for fighters loseAnimation is
	 * idleAnimation1 and winAnimation is idleAnimation2), so identity checks in checkFadeAnimation
	 * treat them as one clip.
	 */
	protected SpineAnimation idleAnimation1, idleAnimation2, attackAnimation1, attackAnimation2, moveAnimation, hurtAnimation,
			dyingAnimation, spellAnimation1, spellAnimation2, winAnimation, loseAnimation,
			dropAnimation, faintAnimation, uniqueSpellAnimation, stoneAnimation;
	private SpineAnimation lightHurtAnimation;
	protected WarriorTopHpUI topHpUI;

	protected float x, y;
	/**
	 * Base scale read once at construction; render multiplies it per frame and writes it back
	 * afterwards so the depth scaling never compounds.
	 */
	private float skeletonOrginalScale;
	/**
	 * Vertical distance between the deco's y and the point where the skeleton and the drop smoke
	 * are placed.
	 */
	protected float modelOffsetY;

	private PrepareState prepareState;
	protected ColorType prepareColorType = ColorType.normal;

	protected boolean isLockedBySkill;
	protected int layoutIndex = 0;

	protected boolean showSkillEffect;

	/**
	 * Brightness used while dying, set to 1 (0.5 for ghosts) and lowered by elapsed time until it
	 * reaches 0.
	 */
	private float fadeOutColor;
	private ModelExplodeEffect explodeEffect;
	private ZombieWarriorEffect zombieEffect;

	private ShootMotions shootMotions;

	private RenderWarriorEffect warriorEffect;

	private BattleTrapEffect trapEffect;

	private WarriorSpSkillEffect spSkillEffect;

	/**
	 * With a null skeleton no clips or effects are built and render returns at once; only the
	 * cached position is kept current.
	 */
	public RenderableWarrior(WarriorDeco warrior, WarManager warManager, SpineSkeleton skeleton)
	{
		this.warriorDeco = warrior;
		this.warManager = warManager;
		this.skeleton = skeleton;

		if (skeleton != null)
		{
			initAnimations();
			this.skeletonOrginalScale = skeleton.getOriginalScale();
			this.modelOffsetY = RenderWarriorHelper.getModelOffsetY(GlobalType.get(warrior.getType()), warrior.getHeightGrid());
			warriorEffect = new RenderWarriorEffect(this, this.skeleton);
			updatePosition();
			// War view mode starts on the idle clip; otherwise the unit plays its drop clip with
			// smoke.
			if (GameManager.instance.isWarViewMode())
				setPrepareState(PrepareState.ViewIdle);
			else
				setPrepareState(PrepareState.PrepareWar);
		}

		updatePosition();
	}

	public void setWarriorStateListener(WarriorStateListener listener)
	{
		warriorDeco.setWarriorStateListener(listener);
	}

	protected void initAnimations()
	{
		// && binds tighter than ||, so this returns when there is no skeleton or when the unit is
		// a non-civilian block; such blocks keep every clip field null.
		if (skeleton == null || warriorDeco.isBlock() && !warriorDeco.isCivilian())
			return;

		if (warriorDeco.isTrap())
		{
			// Traps use the skeleton's default clip for idle, win and lose; their other clip
			// fields stay null.
			idleAnimation1 = loseAnimation = winAnimation = idleAnimation2 = skeleton.createDefaultAnimation();
			idleAnimation1.setLoop(true);

			trapEffect = new BattleTrapEffect(this);
			setAnimation(idleAnimation1, true);
			return;
		}

		if (warriorDeco.isCivilian())
		{
			idleAnimation1 = loseAnimation = winAnimation = idleAnimation2 = skeleton.createAnimation("stand");
			idleAnimation1.setLoop(true);

			dyingAnimation = skeleton.createAnimation("die");

			setAnimation(idleAnimation1, true);
			return;
		}

		// createAnimation can return null for a missing clip; walk and drop get fallbacks below,
		// while faintAnimation is dereferenced unchecked, so a fighter skeleton needs a faint
		// clip.
		dropAnimation = skeleton.createAnimation("drop");
		loseAnimation = idleAnimation1 = skeleton.createAnimation("stand");
		idleAnimation2 = winAnimation = skeleton.createAnimation("play");
		spellAnimation1 = null;
		spellAnimation2 = null;
		moveAnimation = skeleton.createAnimation("walk");
		// Units without a walk clip move using their looped stand clip.
		if (moveAnimation == null)
			moveAnimation = skeleton.createAnimation("stand");
		moveAnimation.setLoop(true);

		attackAnimation1 = skeleton.createAnimation("attack1");
		attackAnimation2 = skeleton.createAnimation("attack2");
		hurtAnimation = skeleton.createAnimation("hurt");
		dyingAnimation = skeleton.createAnimation("die");
		faintAnimation = skeleton.createAnimation("faint");
		faintAnimation.setLoop(true);
		lightHurtAnimation = skeleton.createAnimation("light_hurt");

		stoneAnimation = skeleton.createAnimation("stone");

		// Falling back to idle lets PrepareWar always start a clip; when it ends, renderPrepare
		// sees the idle clip instead of a drop clip and picks an idle clip by prepareState.
		if (dropAnimation == null)
			dropAnimation = idleAnimation1;

		spellAnimation1 = skeleton.createAnimation("spell");
		spellAnimation2 = skeleton.createAnimation("spell2");
		uniqueSpellAnimation = skeleton.createAnimation("unique");

		skeleton.setToBindPose();
		skeleton.showShadow(true);
		if (WarriorSpSkillEffect.isSpSkillWarriorType(getType()))
			spSkillEffect = new WarriorSpSkillEffect(this);
	}

	public float getModelY()
	{
		return warriorDeco.getY() + modelOffsetY;
	}

	@Override
	public boolean isRecycleAble()
	{
		return false;
	}

	/**
	 * Besides the base cleanup, unregisters this renderer from the war manager's renderable army
	 * and ends the trap effect if there is one.
	 */
	@Override
	public void finish()
	{
		super.finish();
		warManager.getRenderableArmy().removeWarrior(this);
		if (trapEffect != null)
			trapEffect.finish();
	}

	public void setPosition(float newX, float newY)
	{
		warriorDeco.setPosition(newX, newY);
		updatePosition();
	}

	/**
	 * Copies the deco's position into x and y and moves the skeleton to x and the offset model y;
	 * render calls it on every frame, so deco movement shows on the next frame.
	 */
	private void updatePosition()
	{
		x = warriorDeco.getX();
		y = warriorDeco.getY();
		if (skeleton != null)
		{
			skeleton.setPosition(x, getModelY());
			if (currentAnimation == null)
				skeleton.updateTransform();
		}
	}

	public boolean checkOverlap(int leftGrid, int topGrid)
	{
		// Left-side warriors span leftwards from their anchor column, right-side ones rightwards.
		int widthGrid = getWidthGrid();
		int heightGrid = getHeightGrid();
		int warriorLeft = getLeftGrid();
		int warriorTop = getTopGrid();

		if (isLeftSide())
		{
			// Example: anchor column 5, widthGrid 2, top row 1, heightGrid 2 covers columns 4 and
			// 5 and rows 1 and 2, so (4, 2) overlaps and (3, 1) does not.
			return topGrid >= warriorTop && topGrid < warriorTop + heightGrid && leftGrid <= warriorLeft && leftGrid > warriorLeft - widthGrid;
		}
		else
		{
			// With the same numbers a right-side unit covers columns 5 and 6.
			return topGrid >= warriorTop && topGrid < warriorTop + heightGrid && leftGrid >= warriorLeft && leftGrid < warriorLeft + widthGrid;
		}
	}

	/**
	 * Trap is tested before civilian, so a deco that is both gets the trap listener;
	 * setWarriorDeco must run first because the listener is installed on the new deco.
	 */
	public void beginFight(WarriorDeco warrior)
	{
		setWarriorDeco(warrior);
		if (warriorDeco.isTrap())
			warriorDeco.setWarriorStateListener(new TrapListener());
		else if (warriorDeco.isCivilian())
			warriorDeco.setWarriorStateListener(new CivilianListener());
		else
			warriorDeco.setWarriorStateListener(new WarriorListener());

		initWarRenderItems();
	}

	/**
	 * Ghosts begin their death fade at half brightness.
	 */
	protected void initWarRenderItems()
	{
		Warrior internalWarrior = warriorDeco.getInternalWarrior();
		if (internalWarrior.isGhost())
			fadeOutColor = 0.5f;
		else
			fadeOutColor = 1;
		if (warriorEffect != null)
			warriorEffect.setWarriorDeco(warriorDeco);
	}

	public void showWinAnimation()
	{
		setAnimation(winAnimation, true);
	}

	/**
	 * Plays the light_hurt clip over the current clip, 70% of the time, unless the unit is a
	 * zombie, is rushing, hurting, faint or stone, or the clip is already playing;
	 * updateAnimationInWar mixes it in each frame.
	 */
	public void showLightHurtAnimation()
	{
		if (warriorDeco.getInternalWarrior().isZombie())
			return;

		State state = warriorDeco.getState();
		switch (state)
		{
		case rushing:
		case hurting:
		case faint:
		case stone:
			return;
		}

		if (lightHurtAnimation != null && !lightHurtAnimation.isPlaying() && MathUtils.randomBoolean(0.7f))
		{
			lightHurtAnimation.reset(false);
			lightHurtAnimation.play();
		}
	}

	/**
	 * checkFadeAnimation must run before currentAnimation is replaced, because it saves the old
	 * clip as preAnimation; passing null leaves the unit with no current clip.
	 */
	protected void setAnimation(SpineAnimation newAnimation, boolean randomStart)
	{
		checkFadeAnimation(newAnimation);
		currentAnimation = newAnimation;
		if (currentAnimation != null)
		{
			currentAnimation.reset(randomStart);
			currentAnimation.play();
		}
	}

	/**
	 * A cross-fade starts only outside win and lose, for a new non-null clip that differs from the
	 * current one and is not dying, faint, hurt or a spell clip. At speed 3 and 0.1 elapsed per
	 * frame, alpha goes 0.3, 0.6, 0.9, 1.2 and the fade is cleared on the fourth frame.
	 */
	private void checkFadeAnimation(SpineAnimation newAnimation)
	{
		State state = warriorDeco.getState();
		switch (state)
		{
		case win:
		case lose:
			clearFadeAnimation();
			return;
		}

		if (newAnimation == null || currentAnimation == newAnimation)
		{
			clearFadeAnimation();
			return;
		}

		if (newAnimation == dyingAnimation || newAnimation == faintAnimation || newAnimation == hurtAnimation
					|| newAnimation == spellAnimation1 || newAnimation == spellAnimation2 || newAnimation == uniqueSpellAnimation)
		{
			clearFadeAnimation();
			return;
		}

		preAnimation = currentAnimation;
		animationAlpha = 0;
		animaitonFadeSpeed = 3f;
	}

	/**
	 * Speed 0 keeps alpha pinned at 1 until a new fade starts.
	 */
	private void clearFadeAnimation()
	{
		preAnimation = null;
		animationAlpha = 1;
		animaitonFadeSpeed = 0;
	}

	@Override
	public void render(GL10 gl, float elapsedTime)
	{
		if (skeleton == null)
			return;

		updatePosition();

		// Lower rows are drawn larger: top row 0 gives 0.85, row 5 gives 1.0, and a unit at row 2
		// with height 2 counts as row 4, giving 0.97; heroes get a further 1.1.
		int topGrid = warriorDeco.getInitialTopGrid();
		int heightGrid = warriorDeco.getHeightGrid();
		if (heightGrid > 1)
			topGrid += heightGrid;
		float scaleRatio = 0.85f + 0.15f * (topGrid) / 5;
		float currentScale = skeletonOrginalScale * scaleRatio;

		if (warriorDeco.isHero())
			currentScale *= 1.1f;
		skeleton.setOriginalScale(currentScale);

		// Blocks have no clips to move their bones, so their transform is refreshed here.
		if (warriorDeco.isBlock() && !warriorDeco.isCivilian())
			skeleton.updateTransform();
		if (warManager.isWarPreparing())
			renderPrepare(gl, elapsedTime);
		else
			renderInWar(gl, elapsedTime);
		skeleton.setOriginalScale(skeletonOrginalScale);
	}

	/**
	 * When a clip ends, a drop clip gives way to idle1; PrepareWar and ViewSelect pick idle2 with
	 * 12.5% chance, otherwise idle1, and ViewIdle always returns to idle1.
	 */
	private void renderPrepare(GL10 gl, float elapsedTime)
	{
		if (currentAnimation != null)
		{
			boolean animationEnd = !currentAnimation.update(elapsedTime);
			if (animationEnd)
			{
				if (currentAnimation == dropAnimation)
				{
					setAnimation(idleAnimation1, false);
				}
				else
					switch (prepareState)
					{
					case PrepareWar:
					case ViewSelect:
						setAnimation(MathUtils.randomBoolean(0.125f) ? idleAnimation2 : idleAnimation1, false);
						break;
					case ViewIdle:
						setAnimation(idleAnimation1, false);
						break;
					}
			}
		}

		// Colour is reset first so a missing tint entry leaves the model untinted instead of
		// keeping the last tint.
		skeleton.setColor(1.0f);

		float[] color = RenderWarriorHelper.WarriorDragColorMap.get(prepareColorType);
		if (color != null)
			skeleton.setColor(color[0], color[1], color[2], color[3]);
		skeleton.render(gl, elapsedTime);
		if (warriorEffect != null)
			warriorEffect.renderPrepareWar(gl, elapsedTime);
	}

	/**
	 * Dead units draw nothing. An explode effect replaces all other drawing, including the
	 * special-skill effect. In states other than dying, win and lose the skeleton is drawn only
	 * through warriorEffect and shootMotions.
	 */
	private void renderInWar(GL10 gl, float elapsedTime)
	{
		if (warriorDeco.isDead())
			return;

		updateAnimationInWar(elapsedTime);
		if (explodeEffect != null)
		{
			explodeEffect.render(gl, elapsedTime);
			return;
		}
		if (zombieEffect != null)
		{
			zombieEffect.render(gl, elapsedTime);
		}
		else
			switch (warriorDeco.getState())
			{
			// Dying draws the bones at fadeOutColor, so the model darkens as updateAnimationInWar
			// lowers it.
			case dying:
				skeleton.setUseSkeletonColor(true);
				skeleton.setColor(fadeOutColor);
				skeleton.renderBones(gl, elapsedTime);
				break;
			case win:
			case lose:
				if (warriorDeco.isGhost())
					skeleton.setColor(RenderWarriorHelper.GhostColor[0], RenderWarriorHelper.GhostColor[1],
							RenderWarriorHelper.GhostColor[2], RenderWarriorHelper.GhostColor[3]);
				else
					skeleton.setColor(1.0f);
				skeleton.render(gl, elapsedTime);
				break;
			default:
				if (warriorEffect != null)
					warriorEffect.updateAndRender(gl, elapsedTime);
				if (shootMotions != null && shootMotions.isWorking())
					shootMotions.render(gl, elapsedTime);
				break;
			}

		if (spSkillEffect != null)
			spSkillEffect.render(gl, elapsedTime);
	}

	/**
	 * The HP bar is drawn only while the deco reports it is fighting.
	 */
	public void renderHpUI(GL10 gl, float elapsedTime)
	{
		if (warriorDeco.isFighting() && topHpUI != null)
			topHpUI.render(gl, elapsedTime);
	}

	public void activeTopHpUI()
	{
		if (topHpUI != null)
			topHpUI.activeRender();
	}

	/**
	 * The current HP is passed as both current and total, so the bar starts full.
	 */
	public void setHpProcessUI(WarriorTopHpUI ui)
	{
		topHpUI = ui;
		if (topHpUI != null)
			topHpUI.setCurrentAndTotalData(warriorDeco.getHp(), warriorDeco.getHp());
	}

	/**
	 * Traps, blocks and civilians only restart their idle clip from a random point; for blocks
	 * that clip is null, which clears the current clip.
	 */
	public void setPrepareState(PrepareState state)
	{
		prepareState = state;
		if (warriorDeco.isTrap() || warriorDeco.isBlock() || warriorDeco.isCivilian())
		{
			setAnimation(idleAnimation1, true);
			return;
		}

		switch (prepareState)
		{
		case PrepareWar:
			setAnimation(dropAnimation, false);
			// The smoke is placed at the model point, using the same offset as the skeleton.
			SpineEffectHelper.startDropSmokeEffect(getX(), getY() + modelOffsetY);
			break;
		case ViewIdle:
			setAnimation(idleAnimation1, false);
			break;
		case ViewMoving:
			setAnimation(moveAnimation, true);
			break;
		case ViewSelect:
			setAnimation(idleAnimation2, true);
			break;
		}
	}

	/**
	 * Attacking is checked first, so every attacking notification restarts an attack clip; idling,
	 * waiting and moving change clips only on a real transition, while the other states restart
	 * their clip on each call.
	 */
	protected class WarriorListener implements WarriorStateListener
	{
		@Override
		public void stateChanged(State newState, State oldState)
		{
			if (newState == State.attacking)
			{
				toAttackState();
				return;
			}

			switch (newState)
			{
			case idling:
				if (oldState != newState)
					toIdleState();
				break;
			case waiting:
				if (oldState != newState)
					setAnimation(idleAnimation1, false);
				break;
			case moving:
				if (oldState != newState)
					setAnimation(moveAnimation, false);
				break;
			case dying:
				toDyingState();
				break;
			case dead:
				// Reaching dead removes this renderer from the army through finish.
				finish();
				break;
			// ShootMotions exists only when the deco can rush, hence the null check before
			// recording starts.
			case rushing:
				setAnimation(moveAnimation, false);
				if (shootMotions != null)
					shootMotions.startRecord();
				break;
			case hurting:
				toHurtState();
				break;
			case faint:
				toFaintState();
				break;
			// Stone keeps the current clip and only cancels the fade; updateAnimationInWar then
			// freezes the pose.
			case stone:
				clearFadeAnimation();
				break;
			case spelling:
				toSpellState();
				break;
			case uniqueSpelling:
				toUniqueSpellState();
				break;
			case win:
				setAnimation(winAnimation, true);
				break;
			case lose:
				setAnimation(loseAnimation, true);
				break;
			}
		}

		/**
		 * Damage below zero picks the number style: no critical gives loseHp, kNormal gives
		 * critiHigh for heroes and critiNormal otherwise, and other critical types leave the style
		 * null. Blocked hits show the block effect instead of the light-hurt clip.
		 */
		@Override
		public void deltaHp(float delta, CriticalType criticalType, boolean isBlocked)
		{
			if (warriorDeco.getInternalWarrior().isZombie())
				return;

			NumberTextEffect.NumberEffectType effctType = null;
			if (delta < 0)
			{
				if (criticalType != CriticalType.kNone)
				{
					SpineEffectHelper.startWeaponHitEffect(warriorDeco.getX(), warriorDeco.getTop(), SpineEffect.WeaponHittedEffect.WeaponHitType.Critical);
					if (criticalType == CriticalType.kNormal)
						effctType = warriorDeco.isHero() ? NumberTextEffect.NumberEffectType.critiHigh : NumberTextEffect.NumberEffectType.critiNormal;
				}
				else
					effctType = NumberTextEffect.NumberEffectType.loseHp;
				if (isBlocked)
				{
					if (warriorEffect != null)
						warriorEffect.showBlockEffect();
				}
				else
					showLightHurtAnimation();
			}
			else
				effctType = NumberTextEffect.NumberEffectType.addHp;

			// Fractions between -1 and 1 are shown as 1; larger values are truncated by the int
			// cast, so -0.4 shows 1 and -12.7 shows -12.
			float number = delta;
			if (number < 1 && number > -1)
				number = 1;

			// The number is shifted by 20% of the unit's width, leftwards for left-side units and
			// rightwards otherwise.
			float x = warriorDeco.isLeftSide() ? warriorDeco.getX() - warriorDeco.getWidth() * 0.20f : warriorDeco.getX() + warriorDeco.getWidth() * 0.20f;
			float y = warriorDeco.getTop();
			RecycleRenderItemHelper.startNumberEffect(x, y, (int) number, effctType, warriorDeco.isLeftSide());

			activeTopHpUI();
		}

		@Override
		public void onSpellHit(SpellConfig spellConfig)
		{
			if (warriorEffect != null)
				warriorEffect.onSpellHitEffect(spellConfig);
		}

		@Override
		public void miss()
		{
			RecycleRenderItemHelper.startMissEffect(getX(), getTop(), isLeftSide());
		}

		@Override
		public void changeToZombie()
		{
			toZombieStatus();
		}

		@Override
		public void onHitByTraceWeapon(BattleWeaponDeco weaponDeco)
		{
			RecycleRenderItemHelper.startWeaponHit(weaponDeco.getInternalItem().getWeaponType(), getX(), RenderWarriorHelper.getEffectCenterY(RenderableWarrior.this), isLeftSide());
		}

		@Override
		public void onSpSkillLaunch()
		{
			if (spSkillEffect != null)
				spSkillEffect.activeEffect();
		}
	}

	/**
	 * Reacts only to dying; HP, miss, spell and other callbacks come from WarriorListener
	 * unchanged.
	 */
	public class CivilianListener extends WarriorListener
	{
		@Override
		public void stateChanged(State newState, State oldState)
		{
			if (newState == State.dying)
				toDyingState();
		}
	}

	/**
	 * On dying it first activates its own side's wall listener; on dead it detaches the listener
	 * and skips the base handling, so finish is not called from here.
	 */
	public class BossListener extends WarriorListener
	{
		private BattleUserBoard userBoard;

		public BossListener(BattleUserBoard userBoard)
		{
			this.userBoard = userBoard;
		}

		@Override
		public void stateChanged(State newState, State oldState)
		{
			if (newState == State.dead)
				setWarriorStateListener(null);
			else
			{
				if (newState == State.dying)
					warManager.getRenderableArmy().getWall(warriorDeco.isLeftSide()).activeWallListener(true);
				super.stateChanged(newState, oldState);
			}
		}

		@Override
		public void deltaHp(float delta, CriticalType critical, boolean isBlocked)
		{
			super.deltaHp(delta, critical, isBlocked);

			// After the usual hit display, the board receives the current HP truncated to an int.
			if (userBoard != null)
				userBoard.updateProcess((int) warriorDeco.getCurrentHp());
		}
	}

	/**
	 * Only state changes matter for traps. Attacking is tested first, so a change from idling to
	 * attacking plays the attack rather than OnWarStart; leaving idling for any other state calls
	 * OnWarStart.
	 */
	public class TrapListener implements WarriorStateListener
	{
		@Override
		public void stateChanged(State newState, State oldState)
		{
			if (newState == State.attacking)
				trapEffect.showAttack();
			else if (oldState == State.idling && newState != State.idling)
				trapEffect.OnWarStart();
		}

		@Override
		public void deltaHp(float delta, CriticalType critical, boolean isBlocked)
		{
		}

		@Override
		public void onSpellHit(SpellConfig spellConfig)
		{
		}

		@Override
		public void miss()
		{
		}

		@Override
		public void changeToZombie()
		{
		}

		@Override
		public void onHitByTraceWeapon(BattleWeaponDeco weaponDeco)
		{
		}

		@Override
		public void onSpSkillLaunch()
		{
		}
	}

	/**
	 * Left-side heroes post a death event. A zombie effect resets brightness and idles instead of
	 * dying. Ghosts get no death clip, explosion or coins.
	 */
	protected void toDyingState()
	{
		if (isLeftSide() && getType().isHero())
			EventManager.instance.postEvent(new WarriorDeadAliveEvent(this, true));
		if (zombieEffect != null)
		{
			fadeOutColor = 1;
			setAnimation(idleAnimation1, false);
		}
		else
		{
			skeleton.removeGlowSprite();
			if (!warriorDeco.isGhost())
			{
				if (warriorDeco.canExplode())
				{
					// Position is refreshed so the explosion starts at the unit's current
					// coordinates; clearing the clip sends updateAnimationInWar into its no-clip
					// branch, which still fades brightness.
					updatePosition();
					explodeEffect = new ModelExplodeEffect(skeleton, getX(), getY());
					setAnimation(null, false);
				}
				else
					setAnimation(dyingAnimation, false);

				// Coins drop only for right-side units, when the scene allows it and the unit's
				// data config marks it as dropping coins.
				if (!isLeftSide() && WarFightScene.shouldDropGold())
				{
					WarriorDataConfig dataConfig = WarConfigsManager.instance.getWarriorData(getType());
					if (dataConfig.isCoinDown())
						RecycleRenderItemHelper.startCoinEffect(getX(), getY(), dataConfig.coinValue);
				}
			}

			if (warriorEffect != null)
				warriorEffect.stopEffect();
		}
	}

	/**
	 * Each attack picks one of the two attack clips with equal chance.
	 */
	protected void toAttackState()
	{
		setAnimation(MathUtils.randomBoolean() ? attackAnimation1 : attackAnimation2, false);
	}

	/**
	 * Picks idle1 with 12.5% chance, otherwise idle2, starting at a random point.
	 */
	protected void toIdleState()
	{
		setAnimation(MathUtils.randomBoolean(0.125f) ? idleAnimation1 : idleAnimation2, true);
	}

	protected void toHurtState()
	{
		setAnimation(hurtAnimation, false);
		SpineEffectHelper.startWeaponHitEffect(warriorDeco.getX(), warriorDeco.getTop(), SpineEffect.WeaponHittedEffect.WeaponHitType.Critical);
	}

	protected void toFaintState()
	{
		setAnimation(faintAnimation, false);
		if (warriorEffect != null && !warriorEffect.hasFaintEffect())
			SpineEffectHelper.startFaintEffect(this);
	}

	/**
	 * Index 0 selects the spell clip and any other index spell2; a missing clip falls back to
	 * idle2. Left-side units also post a hero skill sound event.
	 */
	protected void toSpellState()
	{
		int type = RenderWarriorHelper.getSpellAnimationIndex(warriorDeco.getActiveSpellType());
		if (type == 0)
			setAnimation(spellAnimation1 != null ? spellAnimation1 : idleAnimation2, false);
		else
			setAnimation(spellAnimation2 != null ? spellAnimation2 : idleAnimation2, false);

		if (warriorEffect != null)
			warriorEffect.showLaunchSpellEffect(1.0f);
		if (isLeftSide())
			EventManager.instance.postEvent(new HeroSkillEvent(R.raw.heroskill));
	}

	protected void toUniqueSpellState()
	{
		setAnimation(uniqueSpellAnimation, false);
	}

	public GlobalType getType()
	{
		return GlobalType.get(warriorDeco.getType());
	}

	public boolean isBoss()
	{
		return warriorDeco.isBoss();
	}

	public WarManager getWarManager()
	{
		return warManager;
	}

	/**
	 * ShootMotions is created only when the new deco can rush; position is refreshed from the new
	 * deco.
	 */
	public void setWarriorDeco(WarriorDeco warrior)
	{
		this.warriorDeco = warrior;
		if (warriorDeco.canRush())
			shootMotions = new ShootMotions(skeleton);
		updatePosition();
	}

	public WarriorDeco getWarrior()
	{
		return warriorDeco;
	}

	public WarriorInfo getInfo()
	{
		return warriorDeco.getInfo();
	}

	public int getLeftGrid()
	{
		return warriorDeco.getInitialLeftGrid();
	}

	public int getTopGrid()
	{
		return warriorDeco.getInitialTopGrid();
	}

	/**
	 * Example: top row 3 and height 2 give bottom row 4.
	 */
	public int getBottomGrid()
	{
		return warriorDeco.getInitialTopGrid() + getHeightGrid() - 1;
	}

	public int getWidthGrid()
	{
		return warriorDeco.getWidthGrid();
	}

	public int getHeightGrid()
	{
		return warriorDeco.getHeightGrid();
	}

	public boolean isLeftSide()
	{
		return warriorDeco.isLeftSide();
	}

	public boolean isHero()
	{
		return warriorDeco.isHero();
	}

	/**
	 * Inclusive box centred on x and y; getTop subtracts half the height, so smaller y is higher
	 * on screen.
	 */
	public boolean hitTest(float screenX, float screenY)
	{
		return getLeft() <= screenX && screenX <= getRight() && getTop() <= screenY && screenY <= getBottom();
	}

	public float getX()
	{
		return x;
	}

	public float getY()
	{
		return y;
	}

	/**
	 * Left-side units face right, so their front is the right edge plus offset; right-side units
	 * face left.
	 */
	public float getFront(float offset)
	{
		return isLeftSide() ? getRight() + offset : getLeft() - offset;
	}

	public float getBack(float offset)
	{
		return isLeftSide() ? getLeft() - offset : getRight() + offset;
	}

	public float getLeft()
	{
		return x - warriorDeco.getWidth() / 2;
	}

	public float getRight()
	{
		return x + warriorDeco.getWidth() / 2;
	}

	public float getTop()
	{
		return y - warriorDeco.getHeight() / 2;
	}

	public float getBottom()
	{
		return y + warriorDeco.getHeight() / 2;
	}

	public void setColorType(ColorType state)
	{
		prepareColorType = state;
	}

	public void setSkillLocked(boolean isLockedBySkill)
	{
		this.isLockedBySkill = isLockedBySkill;
	}

	public int getLayoutIndex()
	{
		return layoutIndex;
	}

	public int setLayoutIndex(int index)
	{
		return layoutIndex = index;
	}

	protected void showSkillEffect(boolean show)
	{
		showSkillEffect = show;
		warManager.setSkillLaunch(showSkillEffect);
	}

	public RenderWarriorEffect getWarriorEffect()
	{
		return warriorEffect;
	}

	/**
	 * Dropping warriorEffect makes every effect call guarded by a null check skip, and
	 * zombieEffect takes over in-war drawing.
	 */
	protected void toZombieStatus()
	{
		warriorEffect = null;
		zombieEffect = new ZombieWarriorEffect(this);
	}

	/**
	 * In stone the stone clip advances if present; otherwise the current clip is updated with zero
	 * time, which holds the pose. Other states scale time, advance any fade-out clip and then the
	 * current clip at animationAlpha, and react when it ends.
	 */
	protected void updateAnimationInWar(float elapsedTime)
	{
		if (currentAnimation != null)
		{
			boolean animationEnd = true;
			if (warriorDeco.getState() == State.stone)
			{
				if (stoneAnimation != null)
					stoneAnimation.update(elapsedTime);
				else
					currentAnimation.update(0);
			}
			else
			{
				elapsedTime = getActualElapsedTime(elapsedTime);
				updateFadeAnimation(elapsedTime);
				animationEnd = !currentAnimation.update(elapsedTime, animationAlpha, true);
				switch (warriorDeco.getState())
				{
				// Finished idle clips are replaced with idle1 with 80% chance, otherwise idle2.
				case idling:
					if (animationEnd)
						setAnimation(MathUtils.randomBoolean(0.8f) ? idleAnimation1 : idleAnimation2, false);
					break;
				// Moving, attacking and spelling clips are left as they are when they end; the
				// next state change picks the clip.
				case moving:
					break;
				case attacking:
				case spelling:
				case uniqueSpelling:
					break;
				case dying:
					// Ghosts fade at once; others fade after the death clip ends. At 0.25 elapsed
					// per frame, brightness reaches 0 in four frames.
					if (animationEnd || warriorDeco.isGhost())
					{
						fadeOutColor -= elapsedTime;
						if (fadeOutColor < 0)
							fadeOutColor = 0;
					}
					break;
				default:
					// Other states such as hurting or faint replay the same clip from its start
					// when it ends.
					if (animationEnd)
						setAnimation(currentAnimation, false);
					break;
				}
			}
			// The light-hurt clip is mixed on top of whichever clip is playing.
			if (lightHurtAnimation != null)
				lightHurtAnimation.updateMixed(elapsedTime);
		}
		else
		{
			skeleton.setColor(1);
			if (warriorDeco.getState() == State.dying)
			{
				fadeOutColor -= elapsedTime;
				if (fadeOutColor < 0)
					fadeOutColor = 0;
			}
		}
	}

	/**
	 * The old clip is drawn with weight 1 - alpha; the fade ends when alpha reaches 1 or the old
	 * clip stops.
	 */
	private void updateFadeAnimation(float elapsedTime)
	{
		if (preAnimation == null)
			return;

		boolean result = preAnimation.update(elapsedTime, 1 - animationAlpha, false);
		animationAlpha += animaitonFadeSpeed * elapsedTime;
		if (animationAlpha >= 1 || !result)
			clearFadeAnimation();
	}

	/**
	 * Moving and attacking clips run at the deco's current speed scales: a move scale of 1.5 turns
	 * 0.02 into 0.03.
	 */
	private float getActualElapsedTime(float elapsedTime)
	{
		switch (warriorDeco.getState())
		{
		case moving:
			elapsedTime *= warriorDeco.getCurrentMoveSpeedScale();
			break;
		case attacking:
			elapsedTime *= warriorDeco.getCurrentAttackSpeedScale();
			break;
		}
		return elapsedTime;
	}

	/**
	 * Reads the "l_weapon" bone; -1 means the skeleton has no such bone.
	 */
	public int getWeaponResID()
	{
		SpineBone weaponBone = skeleton.getSpineBone("l_weapon");
		return weaponBone != null ? weaponBone.getRenderItem().resID : -1;
	}

	/**
	 * Without the weapon bone the manager's shared skeleton scale is returned instead.
	 */
	public float getWeaponResScale()
	{
		SpineBone weaponBone = skeleton.getSpineBone("l_weapon");
		return weaponBone != null ? weaponBone.worldScaleX : SpineSkeletonManager.SkeletonScale;
	}
}
