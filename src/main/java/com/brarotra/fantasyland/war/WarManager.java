/*
 * Runs one battle scene. It owns a BattleManager built from the static grid layout, plus a
 * WarField and a RenderableArmy, and moves between the prepare, fighting, pause, tutorialPause and
 * end states. update advances the battle only while fighting or ended, scaled by fastTime, and
 * while preparing it counts down the warrior-level display. render draws the field, warriors,
 * recycled items and UI, passing zero time while paused. The BattleManager reports back through
 * the inner WarListener, whose finish and unFinished callbacks lead to the end state. The scene
 * leaves prepare through enterFightState or giveUpBeforeWar, or when pauseFighting or
 * pauseTutorial is called with false.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.interaction.BattleListener;
import com.brarotra.fantasyland.battle.interaction.BattleWeaponDeco;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.battle.warriors.RetreatManipulation;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.ui.Second2DUI;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.fightingscene.DragWarriorUI;
import com.brarotra.fantasyland.ui.fightingscene.WarPrepareBaseUI;
import com.brarotra.fantasyland.war.rendereffect.weapon.BattleRenderWeaponHelper;
import com.brarotra.fantasyland.war.sceneController.WarSceneController;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.AbstractRenderable;
import com.brarotra.framework.Skeleton.Renderable2DEntity;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.graphics.Renderable;
import com.brarotra.framework.math.Point2;
import com.brarotra.framework.ui.RenderCompositable;
import com.brarotra.framework.ui.RenderCompositableNode;

import javax.microedition.khronos.opengles.GL10;

public class WarManager extends Renderable2DEntity {
	private enum WARSTATE {
		prepare,
		fighting,
		tutorialPause,
		pause,
		end
	}

	/**
	 * Seconds of battle time left below which updateCountDownUI creates the countdown; it is also
	 * handed to that UI as its warn threshold.
	 */
	private final static int WarnTime = 60;

	/**
	 * Fixed UI is not drawn inside render itself but queued into EffectsLayer through this
	 * wrapper, so it gets whatever elapsed time EffectsLayer passes rather than the scaled battle
	 * time.
	 */
	private Renderable uiRender = new AbstractRenderable() {
		@Override
		public void render(GL10 gl, float elapsedTime) {
			fixUINode.render(gl, elapsedTime);
		}
	};
	private BattleManager battleManager;
	private WARSTATE warState = WARSTATE.prepare;

	public final static int screenWidth = GraphicsManager.viewportWidth();
	public final static int screenHeight = GraphicsManager.viewportHeight();
	public final static int CenterGap = 1;

	public final static int GridWidthCount = 7;
	public final static int GridHeightCount = 6;
	public final static int ArmyLeftPos = (int)(0.015f * screenWidth);
	public final static int ArmyTopPos = (int)(0.22f * screenHeight);
	/**
	 * The field width holds two armies of GridWidthCount columns plus CenterGap. The division is
	 * between ints, so GridSize is a whole number: a 1280-wide viewport gives ArmyLeftPos 19 and
	 * GridSize (1280 - 38) / 15 = 82.
	 */
	public final static float GridSize = (screenWidth - 2 * ArmyLeftPos) / (2 * GridWidthCount + CenterGap);
	public final static int ArmyBottomPos = (int)(ArmyTopPos + GridHeightCount * GridSize);
	/**
	 * The left edge of the centre gap. With the numbers above this is 19 + 7 * 82 = 593, and
	 * WarriorsMask counts left-army columns leftward from here.
	 */
	public final static int ArmyCenterPos = (int)(ArmyLeftPos + GridWidthCount * GridSize);
	public final static int DragOffset = -(int)GridSize;

	public final static float ButtomUISize = screenWidth * 0.08f;
	public final static int ButtomUIPos = (int) (screenHeight - 0.55f * ButtomUISize);
	public final static float RightUISize = screenHeight * 0.14f;
	/**
	 * Half a pixel is added before dividing so that a size just under an exact multiple still
	 * reaches that grid count. For example, 163.8 with GridSize 82 gives 2.003 instead of 1.997.
	 */
	public static float SizeToGrid(float size) {
		return (0.5f + size) / GridSize;
	}
	/**
	 * Same as SizeToGrid but truncated: 163.8 gives 2, whereas 163.8 / 82 truncated would give 1.
	 */
	public static int SizeToIIntGrid(float size) {
		return (int)((0.5f + size) / GridSize);
	}
	/**
	 * X is mirrored and counted down from GridHeightCount. With x = ArmyLeftPos + 0.5 * GridSize
	 * the column is 0, so X is 6. With y = ArmyTopPos + 2.5 * GridSize, Y is 2.
	 */
	public static Point2 worldToMapGrid(float x, float y) {
		Point2 result = new Point2();
		result.X = GridHeightCount - (int)((x - 0.5f * GridSize - ArmyLeftPos) / GridSize);
		result.Y = (int)((y - ArmyTopPos) / GridSize);

		return result;
	}

	private RenderCompositableNode fixUINode = new RenderCompositableNode();
	private RenderCompositableNode moveUINode = new RenderCompositableNode();

	private WarField warField = new WarField(this);
	private RenderableArmy renderArmy;
	private DragWarriorUI activeDragUI;
	private boolean isSkillLaunch = false;

	public static BattleManager createBattleManager() {
		return new BattleManager(GridSize, GridHeightCount, GridWidthCount, CenterGap, ArmyTopPos, ArmyLeftPos);
	}

	/**
	 * The constructor clears the shared RecycleItemRenderManager and points it at this instance,
	 * so the most recently built WarManager receives its rendering.
	 */
	public WarManager() {
		setPriority(Renderable.PRIORITY.LOW_X);
		setVisible(true);
		warField = new WarField(this);
		battleManager = createBattleManager();
		battleManager.setListener(new WarListener());
		renderArmy = new RenderableArmy(this);
		RecycleItemRenderManager.instance.clear();
		RecycleItemRenderManager.instance.setWarManager(this);

		BattleConfigManager.instance.copyWallConfig();
	}

	/**
	 * Releases the shared recycle manager contents, both UI trees and the army's renderables.
	 */
	@Override
	protected void disposeInternal() {
		super.disposeInternal();
		RecycleItemRenderManager.instance.clear();
		fixUINode.clearChildren();
		moveUINode.clearChildren();
		renderArmy.clear();
	}

	/**
	 * Besides attaching the child, remembers the most recently added WarPrepareBaseUI as
	 * prepareUI.
	 */
	public void addChildUI(RenderCompositable child) {
		fixUINode.addChild(child);
		if (child instanceof WarPrepareBaseUI)
			prepareUI = (WarPrepareBaseUI)child;
	}

	/**
	 * prepareUI is reset whatever child is removed, including the countdown removed in the end
	 * case of update.
	 */
	public void removeChidUI(RenderCompositable child) {
		fixUINode.removeChild(child);
		prepareUI = null;
	}

	/**
	 * Children here are drawn at the end of render with the scaled, pause-aware time.
	 */
	public void addMoveChildUI(RenderCompositable child) {
		moveUINode.addChild(child);
	}

	/**
	 * Starts the fight with a left army built only from the left wall's hp and the left tech
	 * segments, then posts a retreat for the side given by false.
	 */
	public void giveUpBeforeWar() {
		ArmyInfo leftArmyInfo = renderArmy.getArmyInfo(true);
		enterFightState(new ArmyInfo(renderArmy.getWall(true).getHp(), leftArmyInfo.getTechSegments()), renderArmy.getArmyInfo(false));
		battleManager.postManipulation(new RetreatManipulation(false));
	}

	public void trySetBossListener() {
		setBossListener(renderArmy.getBoss(true));
		setBossListener(renderArmy.getBoss(false));
	}

	/**
	 * Moves a boss's hp display onto its side's wall board. It disables the wall listener, fills
	 * the board with the boss hp as both values, installs a BossListener and removes the warrior's
	 * own hp bar. Nothing happens if either the boss or the wall is missing.
	 */
	private void setBossListener(RenderableWarrior warrior) {
		if (warrior != null) {
			boolean isLeftSide = warrior.isLeftSide();
			RenderableWall wall = renderArmy.getWall(isLeftSide);
			if (wall != null) {
				wall.activeWallListener(false);
				int bossHp = (int)warrior.getWarrior().getHp();
				wall.getUserBoard().setProcessUIData(bossHp, bossHp);
				RenderableWarrior.BossListener bossListener = warrior.new BossListener(wall.getUserBoard());
				warrior.setWarriorStateListener(bossListener);
				warrior.setHpProcessUI(null);
			}
		}
	}

	public void enterFightState() {
		enterFightState(renderArmy.getArmyInfo(true), renderArmy.getArmyInfo(false));
	}

	/**
	 * prepareFight runs only when leftArmy is non-null, while fight() and the state change always
	 * happen. Boss listeners are attached after the fight has started.
	 */
	public void enterFightState(ArmyInfo leftArmy, ArmyInfo rightArmy) {
		if (leftArmy != null)
			battleManager.prepareFight(leftArmy, rightArmy);
		battleManager.fight();
		warState = WARSTATE.fighting;
		trySetBossListener();
	}

	public void enterUnfinishState() {
		// This guard posts WarEnd at most once. enterUnfinishState skips renderArmy.OnWarEnd,
		// which enterEndState calls.
		if (isWarEnded())
			return;
		warState = WARSTATE.end;
		EventManager.instance.postEvent(EventType.WarEnd);
	}

	public void enterEndState(boolean isLeftWin) {
		if (isWarEnded())
			return;
		warState = WARSTATE.end;
		EventManager.instance.postEvent(EventType.WarEnd);
		renderArmy.OnWarEnd(isLeftWin);
	}

	public void pauseFighting(boolean pause) {
		// The state is set whatever the current state is, so passing false from prepare or end
		// also switches to fighting.
		warState = pause ? WARSTATE.pause : WARSTATE.fighting;
	}

	public void pauseTutorial(boolean pause) {
		warState = pause ? WARSTATE.tutorialPause : WARSTATE.fighting;
	}

	@Override
	public void render(GL10 gl, float elapsedTime) {
		warField.render(gl, elapsedTime);
		// Paused frames animate with zero time, and otherwise time is multiplied by fastTime: a
		// 0.016 s frame at fastTime 2 becomes 0.032. warField still receives the raw elapsedTime.
		float time = (isWarPaused() || isWarToturialPause()) ? 0 : elapsedTime * fastTime;

		renderArmy.renderWarriorMask(gl, time);
		RecycleItemRenderManager.instance.render(gl, time);
		renderArmy.renderWarriorHpUI(gl, time);
		if (isWarPreparing())
			warField.renderDragGridsAfterWarriors();

		if (activeDragUI != null)
			activeDragUI.renderDragItem(gl, time);

		EffectsLayer.instance.queueRender(uiRender);

		moveUINode.render(gl, time);
	}

	@Override
	public void update(float elapsedTime) {
		// pause and tutorialPause have no case, so the battle clock stops in both, even though
		// isWarStarted counts tutorialPause as started.
		switch (warState) {
		case prepare:
			if (showLevelDuration > 0) {
				showLevelDuration -= elapsedTime;
				if (showLevelDuration < 0)
					showLevelDuration = 0;
			}
			break;

		case fighting:
			battleManager.update(fastTime * elapsedTime);
			updateCountDownUI();
			break;

		// countDownUI is not set to null after removal, so this removal and the prepareUI reset
		// repeat on every end-state frame.
		case end:
			battleManager.update(fastTime * elapsedTime);
			if (countDownUI != null)
				removeChidUI(countDownUI);
			break;
		}
	}

	private class WarListener implements BattleListener {
		@Override
		public void addWarrior(WarriorDeco warriorDeco) {
			renderArmy.setWarriorToFight(warriorDeco);
		}

		@Override
		public void addWeapon(BattleWeaponDeco battleWeaponDeco) {
			BattleRenderWeaponHelper.addWeapon(battleWeaponDeco);
		}

		@Override
		public void start() {
			renderArmy.OnWarStarted();
		}

		@Override
		public void finish() {
			// The XOR flips the result when the battle is shown reverted: a left win with
			// isRevertShow true is reported as a left loss.
			boolean isLeftWin = battleManager.getResult().isLeftWin() ^ battleManager.isRevertShow();
			enterEndState(isLeftWin);
		}

		@Override
		public void unFinished() {
			enterUnfinishState();
		}
	}

	public boolean isWarPreparing() {
		return warState == WARSTATE.prepare;
	}

	public boolean isWarStarted() {
		return warState == WARSTATE.fighting || warState == WARSTATE.tutorialPause;
	}

	public boolean isWarToturialPause() {
		return warState == WARSTATE.tutorialPause;
	}

	public boolean isWarEnded() {
		return warState == WARSTATE.end;
	}

	public boolean isWarPaused() {
		return warState == WARSTATE.pause;
	}

	public RenderableArmy getRenderableArmy() {
		return renderArmy;
	}

	public BattleManager getBattleManager() {
		return battleManager;
	}

	public void setLeftTechSegments(ArmyInfo.TechSegment[] segments) {
		battleManager.getLeftArmy().setTechSegments(segments);
	}

	public void setRightTechSegments(ArmyInfo.TechSegment[] segments) {
		battleManager.getRightArmy().setTechSegments(segments);
	}

	private float showLevelDuration = 0;
	private int showLevelIndex = -1;
	public final static float ShowLevelTime = 3f;
	
	public float getShowLevelDuration() {
		// Maps the remaining 3-second window to 0–2: 3 s left returns 2, and 1.5 s returns 1.
		return 2f * showLevelDuration / 3f;
	}

	public int getShowLevelIndex() {
		return showLevelIndex;
	}

	/**
	 * Restarts the level display for the given index. The duration only counts down in the prepare
	 * state.
	 */
	public void showWarriorLevel(int index) {
		showLevelDuration = ShowLevelTime;
		showLevelIndex = index;
	}

	public WarField getWarField() {
		return warField;
	}

	public RenderableWall getLeftWall() {
		return renderArmy.getWall(true);
	}

	/**
	 * Drag grids and restrain hints follow the active drag UI, and passing null clears both.
	 */
	public void setDragWarriorUI(DragWarriorUI dragUI) {
		activeDragUI = dragUI;
		warField.showDragGrids(activeDragUI != null);
		if (dragUI != null)
			renderArmy.showWarriorRestrain(dragUI.getWarriorType());
		else
			renderArmy.showWarriorRestrain(null);
	}

	public void setSkillLaunch(boolean launch) {
		isSkillLaunch = launch;
		// Dims the field to half brightness while a skill is being launched.
		if (isSkillLaunch)
			warField.setTexColor(0.5f, 0.5f, 0.5f);
		else
			warField.setTexColor(1, 1, 1);
	}

	public boolean isSkillLaunch() {
		return isSkillLaunch;
	}

	/**
	 * Speed multiplier applied in both update and render.
	 */
	private int fastTime = 1;

	public void setFastTime(int time) {
		fastTime = time;
	}

	public int getFastTime() {
		return fastTime;
	}

	private Second2DUI countDownUI;
	
	private void updateCountDownUI() {
		// Truncation means 59.9 s left becomes 59 and shows the countdown, while 60.5 becomes 60
		// and returns early.
		int leftTime = (int)battleManager.getLeftTime();
		if (leftTime >= WarnTime)
			return;
		// Created lazily on the first frame under WarnTime and centred at the top of the screen.
		// Its font is 0.4 of a grid wide and 1.2 times that tall, and its header is 1.5 times the
		// UI height.
		if (countDownUI == null) {
			countDownUI = new Second2DUI();
			int fontWidth = (int)(GridSize * 0.4f);
			int fontHeight = (int)(fontWidth * 1.2f);
			countDownUI.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontWidth, ';');
			countDownUI.initiateHeaderByHeight(R.array.altas12_watch, 1.5f * countDownUI.getHeight());
			countDownUI.setPosition(screenWidth * 0.5f, 0.5f * countDownUI.getHeight());
			countDownUI.setWarnTime(WarnTime);
			countDownUI.removeEventListener();
			addChildUI(countDownUI);
		}
		countDownUI.setTimeLeft(leftTime);
	}

	private WarPrepareBaseUI prepareUI;
	public WarPrepareBaseUI getPrepareUI() {
		return prepareUI;
	}

	private WarSceneController sceneController;
	public void setSceneController(WarSceneController sceneController) {
		this.sceneController = sceneController;
	}

	public WarSceneController getSceneController() {
		return sceneController;
	}
}
