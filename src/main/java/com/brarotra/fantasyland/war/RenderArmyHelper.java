/*
 * Answers grid, lookup and layout queries over a shared list of renderable warriors for one war
 * scene, and builds new renderable warriors from army data. Placement checks walk a rectangle of
 * grid cells, going leftwards for left-side units, and test each cell against the map bounds and
 * findWarriorInGridXY. Creation runs from a WarriorInfo through the side's army to a WarriorDeco,
 * then to a wall, hero or soldier with its skeleton and an optional top HP bar. targetList carries
 * skill-lock state from one updateWarriorSkillLocked call to the next.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WallInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.controls.HeroItemToastLayout;
import com.brarotra.fantasyland.controls.WarriorDataToastLayout;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.ui.fightingscene.WarriorTopHpUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.List;

public class RenderArmyHelper
{
	/**
	 * Column excluded by isGridInMap and upper bound for drag columns; with MapGridWidth 15 the
	 * map keeps columns 0 to 6 and 8 to 14.
	 */
	private static final int GridWidthCount = 7;

	private static final int MapGridWidth = 15;
	private static final int MapGridHeight = 6;

	/**
	 * Warriors that the last updateWarriorSkillLocked call marked as locked, kept so the next call
	 * can unlock them first.
	 */
	private List<RenderableWarrior> targetList = new ArrayList<RenderableWarrior>();

	private CompactArray<RenderableWarrior> warriors;
	private WarManager warManager;

	/**
	 * Keeps the caller's list reference, so warriors added to it later are seen by every query
	 * here.
	 */
	public RenderArmyHelper(CompactArray<RenderableWarrior> warriors, WarManager warManager)
	{
		this.warriors = warriors;
		this.warManager = warManager;
	}

	/**
	 * Example: (7, 0) gives false because of the excluded column, (14, 5) gives true, and (15, 0)
	 * gives false.
	 */
	public static boolean isGridInMap(int column, int row)
	{
		return column != GridWidthCount && column >= 0 && column < MapGridWidth && row >= 0 && row < MapGridHeight;
	}

	/**
	 * Only columns 0 to 6 count for dragging, so a drag never reaches the excluded column or
	 * beyond.
	 */
	public static boolean isDragGridInMap(int column, int row)
	{
		return column >= 0 && column < GridWidthCount && row >= 0 && row < MapGridHeight;
	}

	/**
	 * A layoutIndex of -1 matches any layout. Returns true at the first left-side,
	 * drag-replaceable warrior that passes the filters, and false for an empty list.
	 */
	protected boolean isWarriorInBattle(int layoutIndex, boolean includeHero)
	{
		int count = warriors.size();
		for (int index = 0; index < count; ++index)
		{
			RenderableWarrior renderWarrior = warriors.get(index);
			if (!renderWarrior.isLeftSide())
				continue;
			if (!RenderWarriorHelper.isWarriorDragReplaceAble(renderWarrior.getType()))
				continue;
			if (layoutIndex != -1 && renderWarrior.getLayoutIndex() != layoutIndex)
				continue;
			if (!includeHero && renderWarrior.getType().isHero())
				continue;

			return true;
		}

		return false;
	}

	/**
	 * Checks imageWidth by imageHeight cells, with columns x, x-1 and so on for left units or x,
	 * x+1 for right units, and rows from y down. Example: x=8, width 2, left gives columns 8 and
	 * 7, and 7 is outside the map, so false. A zero width or height returns true without checking
	 * any cell.
	 */
	protected boolean isGridNoWarrior(int x, int y, int imageWidth, int imageHeight, boolean isLeft)
	{
		for (int i = 0; i < imageWidth; ++i)
		{
			for (int j = 0; j < imageHeight; ++j)
			{
				int checkCol = isLeft ? x - i : x + i;
				if (!isGridInMap(checkCol, y + j))
					return false;

				RenderableWarrior replace = findWarriorInGridXY(checkCol, y + j, isLeft);
				if (replace != null)
					return false;
			}
		}

		return true;
	}

	/**
	 * Returns null when the list is null. Null entries, the other side and traps are skipped, and
	 * the first overlap in list order wins.
	 */
	protected RenderableWarrior findWarriorInGridXY(int column, int row, boolean isLeft)
	{
		if (warriors != null)
		{
			for (int i = 0; i < warriors.size(); ++i)
			{
				RenderableWarrior renderWarrior = warriors.get(i);
				if (renderWarrior == null || renderWarrior.isLeftSide() != isLeft
						|| renderWarrior.getWarrior().isTrap())
					continue;

				if (renderWarrior.checkOverlap(column, row))
					return renderWarrior;
			}
		}

		return null;
	}

	/**
	 * Walks the cells the same way as isGridNoWarrior, but an occupied cell passes if its warrior
	 * is drag-coverable; each distinct occupant is added once. Pass null to only test. On false,
	 * the list may already hold warriors found before the failing cell.
	 */
	protected boolean getWarriorsInRange(int x, int y, int imageWidth, int imageHeight, boolean isLeft,
			List<RenderableWarrior> replacesWarriors)
	{
		for (int i = 0; i < imageWidth; ++i)
		{
			for (int j = 0; j < imageHeight; ++j)
			{
				int checkCol = isLeft ? x - i : x + i;
				if (!isGridInMap(checkCol, y + j))
					return false;

				RenderableWarrior replace = findWarriorInGridXY(checkCol, y + j, isLeft);
				if (replace != null)
				{
					if (!RenderWarriorHelper.isWarriorDragCoverAble(replace.getType()))
						return false;
					if (replacesWarriors != null && !replacesWarriors.contains(replace))
						replacesWarriors.add(replace);
				}
			}
		}

		return true;
	}

	/**
	 * Compares by reference, so only the exact decorator instance matches.
	 */
	public RenderableWarrior findWarriorInWar(WarriorDeco warriorDeco)
	{
		for (int i = 0; i < warriors.size(); ++i)
		{
			RenderableWarrior warrior = warriors.get(i);
			if (warrior.warriorDeco == warriorDeco)
				return warrior;
		}

		return null;
	}

	/**
	 * Returns null for an empty list, else {leftmost X, rightmost X} of that side. Example: X
	 * values 120 and 300 give {120, 300}. With no warrior on that side the result stays
	 * {screenWidth, 0}.
	 */
	public float[] getFarNearPos(boolean isLeft)
	{
		float[] range = null;
		if (warriors.size() > 0)
		{
			range = new float[] { WarManager.screenWidth, 0 };
			for (int i = 0; i < warriors.size(); ++i)
			{
				RenderableWarrior renderWarrior = warriors.get(i);
				if (renderWarrior.isLeftSide() != isLeft)
					continue;

				if (renderWarrior.getX() < range[0])
					range[0] = renderWarrior.getX();

				if (renderWarrior.getX() > range[1])
					range[1] = renderWarrior.getX();
			}
		}

		return range;
	}

	/**
	 * Writes one triple per drag-replaceable warrior of the side: left grid, top grid, type id.
	 * Two warriors give length 6; none gives null.
	 */
	public Integer[] getLayoutDatas(boolean isLeft)
	{
		List<Integer> layoutList = new ArrayList<Integer>();
		for (int i = 0; i < warriors.size(); ++i)
		{
			RenderableWarrior renderWarrior = warriors.get(i);
			if (!RenderWarriorHelper.isWarriorDragReplaceAble(renderWarrior.getType())
					|| renderWarrior.isLeftSide() != isLeft)
				continue;

			layoutList.add(renderWarrior.getLeftGrid());
			layoutList.add(renderWarrior.getTopGrid());
			layoutList.add(renderWarrior.getType().getId());
		}

		return layoutList.size() == 0 ? null : layoutList.toArray(new Integer[layoutList.size()]);
	}

	/**
	 * Unlike getLayoutDatas, no type filter is applied, and no match gives an empty list rather
	 * than null.
	 */
	public List<WarriorInfo> getLayoutInfos(boolean isLeft)
	{
		List<WarriorInfo> warriorList = new ArrayList<WarriorInfo>();
		for (int i = 0; i < warriors.size(); ++i)
		{
			RenderableWarrior renderWarrior = warriors.get(i);
			if (renderWarrior.isLeftSide() != isLeft)
				continue;

			warriorList.add(renderWarrior.getWarrior().getInfo());
		}
		return warriorList;
	}

	/**
	 * Matches on side, type id and grid origin, not on identity, so a deco can be paired with a
	 * rebuilt warrior.
	 */
	protected boolean checkWarriorSameDeco(WarriorDeco data, RenderableWarrior warrior)
	{
		return data.isLeftSide() == warrior.isLeftSide()
				&& data.getType() == warrior.getType().getId()
				&& data.getInfo().getLeftGrid() == warrior.getLeftGrid()
				&& data.getInfo().getTopGrid() == warrior.getTopGrid();
	}

	/**
	 * Old locks are cleared before the range check, so a range of zero or less only clears. Then
	 * each warrior of lockSide that is not a block or trap, within range of (x, y), is locked and
	 * remembered.
	 */
	protected void updateWarriorSkillLocked(float x, float y, float range, boolean lockSide)
	{
		if (!targetList.isEmpty())
		{
			for (RenderableWarrior item : targetList)
				item.setSkillLocked(false);
			targetList.clear();
		}

		if (range <= 0)
			return;

		for (int i = 0; i < warriors.size(); ++i)
		{
			RenderableWarrior warrior = warriors.get(i);
			if (warrior.isLeftSide() != lockSide || warrior.getWarrior().isBlock() || warrior.getWarrior().isTrap())
				continue;

			float distance = warrior.getWarrior().getDistance(x, y);
			if (distance <= range)
			{
				warrior.setSkillLocked(true);
				targetList.add(warrior);
			}
		}
	}

	/**
	 * Applies to every warrior on both sides.
	 */
	protected void setColorType(RenderableWarrior.ColorType colorType)
	{
		for (int i = 0; i < warriors.size(); ++i)
		{
			RenderableWarrior warrior = warriors.get(i);
			warrior.setColorType(colorType);
		}
	}

	/**
	 * Touch coordinates are turned into world coordinates by the camera. Only the first warrior
	 * hit in list order posts a toast. The pet test runs regardless, so two toasts can be posted
	 * for one touch.
	 */
	public void hitToShowWarriorInfo(float touchX, float touchY)
	{
		float x = TwoDManipulator.camera.screenToWorldX(touchX);
		float y = TwoDManipulator.camera.screenToWorldY(touchY);
		for (int i = 0; i < warriors.size(); ++i)
		{
			final RenderableWarrior warrior = warriors.get(i);
			if (warrior.hitTest(x, y))
			{
				HandlerActivity.postRunnable(new Runnable()
				{
					@Override
					public void run()
					{
						WarriorDataToastLayout.showWarriorToast(HandlerActivity.currentActivity(), warrior.getWarrior().getInternalWarrior());
					}
				});
				break;
			}
		}

		final RenderablePet renderPet = RenderPetHelper.hitTestPet(x, y);
		if (renderPet != null)
		{
			// Values are read into finals now because the runnable runs later on the handler.
			final int petType = renderPet.getPetType();
			final int level = renderPet.getPetLevel();
			HandlerActivity.postRunnable(new Runnable()
			{
				@Override
				public void run()
				{
					String name = RenderPetHelper.getPetName(petType);
					String intro = RenderPetHelper.getPetIntro(petType);
					HeroItemToastLayout.ItemToastData toastData = new HeroItemToastLayout.ItemToastData();
					// Appends the formatted level text to the pet name.
					toastData.name = name + UIUtility.getString(R.string.level_short, String.valueOf(level));
					toastData.info = intro;
					HeroItemToastLayout.showHeroItemToast(toastData);
				}
			});
		}

	}

	protected RenderableWarrior createWarriorFromInfo(WarriorInfo warriorInfo, boolean isLeft)
	{
		WarriorDeco warriorDeco = createWarriorDeco(warriorInfo, isLeft);
		return createWarriorFromDeco(warriorDeco);
	}

	/**
	 * Walls get no skeleton and no HP bar. For heroes the deco's info is cast to HeroInfo, so a
	 * hero deco must carry one. HP bars are added only outside war view mode.
	 */
	protected RenderableWarrior createWarriorFromDeco(WarriorDeco warriorDeco)
	{
		RenderableWarrior warrior;
		if (warriorDeco.isWall())
		{
			warrior = new RenderableWall(warriorDeco, this.warManager);
		}
		else
		{
			GlobalType globalType = GlobalType.get(warriorDeco.getType());
			SpineSkeleton skeleton;
			if (warriorDeco.isHero())
			{
				HeroInfo heroInfo = (HeroInfo) warriorDeco.getInfo();
				skeleton = WarriorSkeletonHelper.createHeroSkeleton(globalType, warriorDeco.isLeftSide(),
						heroInfo.getEquipTypes(), heroInfo.getGemTypes());
				warrior = new RenderableHero(warriorDeco, this.warManager, skeleton);
			}
			else
			{
				skeleton = WarriorSkeletonHelper.getSoliderSkeleton(globalType, warriorDeco.getCombinedLevel(),
						warriorDeco.isLeftSide());
				warrior = new RenderableWarrior(warriorDeco, this.warManager, skeleton);
			}

			if (!GameManager.instance.isWarViewMode())
				tryAddHpUI(warrior);
		}

		return warrior;
	}

	/**
	 * Bosses and heroes get a 1.2 by 0.15 grid bar only in replays or on the right side; dololo
	 * gets 1.5 by 0.17; civilians get 1.2 by 0.15; any other warrior gets none.
	 */
	private void tryAddHpUI(RenderableWarrior warrior)
	{
		if (GlobalType.isBoss(warrior.getWarrior().getType()) || warrior.isHero())
		{
			if (GameManager.instance.isWarReplay() || !warrior.isLeftSide())
			{
				WarriorTopHpUI heroHpUI = new WarriorTopHpUI(WarManager.GridSize * 1.2f, WarManager.GridSize * 0.15f, warrior, false);
				warrior.setHpProcessUI(heroHpUI);
			}
		}
		else
		{
			if (warrior.getType().equals(GlobalType.dololo))
			{
				WarriorTopHpUI heroHpUI = new WarriorTopHpUI(WarManager.GridSize * 1.5f, WarManager.GridSize * 0.17f, warrior, true);
				warrior.setHpProcessUI(heroHpUI);
			}
			else
			{
				if (warrior.getWarrior().isCivilian())
				{
					WarriorTopHpUI heroHpUI = new WarriorTopHpUI(WarManager.GridSize * 1.2f, WarManager.GridSize * 0.15f, warrior, true);
					warrior.setHpProcessUI(heroHpUI);
				}
			}
		}
	}

	/**
	 * The cast holds because a deco built from wall data takes the isWall branch of
	 * createWarriorFromDeco.
	 */
	public RenderableWall createArmyWall(boolean isLeft, String name, int level, int repuLevel, int headIndex,
			boolean isVip, WallInfo wallInfo, int pvpLevel)
	{
		WarriorDeco warriorDeco = createWarriorDeco(wallInfo, isLeft);
		RenderableWall wall = (RenderableWall) createWarriorFromDeco(warriorDeco);
		wall.initWallData(name, level, repuLevel, headIndex, isVip, null, pvpLevel);
		return wall;
	}

	/**
	 * Asks the left or right army of the battle manager to create a warrior from the info, with
	 * false as second argument, and returns that warrior's decorator.
	 */
	public WarriorDeco createWarriorDeco(WarriorInfo warriorInfo, boolean isLeft)
	{
		BattleManager battleManager = warManager.getBattleManager();
		return (isLeft ? battleManager.getLeftArmy() : battleManager.getRightArmy()).createWarrior(warriorInfo, false)
				.getDecorator();
	}

}
