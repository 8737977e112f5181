/*
 * Shows a ghost copy, in mask colour, of each non-wall warrior given at construction, and hides or
 * reveals a copy as a warrior of the same type arrives at or leaves its exact grid cell.
 * Visibility requests are queued in two sets and applied at the start of the next render. Then the
 * visible copies are drawn in bottom order, followed by grid highlights under copies of the type
 * being dragged. startDrag selects those copies and stopDrag clears them.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.utilities.CompactArray;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class WarriorsMask {
	/**
	 * Visible copies of the dragged type; each gets a gridSprite highlight.
	 */
	private CompactArray<RenderableWarrior> warriorsToRender = new CompactArray<RenderableWarrior>();
	/**
	 * Pending reveals. toBeVisible and toBeHiden keep a warrior in at most one of the two pending
	 * sets.
	 */
	private Set<RenderableWarrior> sToBeVisible = new HashSet<RenderableWarrior>();
	private Set<RenderableWarrior> sToBeHiden = new HashSet<RenderableWarrior>();
	/**
	 * Kept sorted by getBottom and shared with RenderArmyHelper.
	 */
	private CompactArray<RenderableWarrior> visibleWarriors = new CompactArray<RenderableWarrior>();
	/**
	 * Every copy, hidden or not, searched by leave and arrive.
	 */
	private Set<RenderableWarrior> allWarriors = new HashSet<RenderableWarrior>();
	
	private RenderArmyHelper armHelper;
	private Sprite2D gridSprite;
	
	public WarriorsMask(WarManager warmgr, Collection<WarriorInfo> warriorInfos) {
		armHelper = new RenderArmyHelper(visibleWarriors, warmgr);
		gridSprite = new Sprite2D();
		gridSprite.setTexId(R.array.altas6_light_9);
		RenderableWarrior warrior;
		for (WarriorInfo warriorInfo : warriorInfos) {
			GlobalType type = GlobalType.get(warriorInfo.getType());
			if (type == GlobalType.armywall)
				continue;
			// Armywall entries are skipped above, so walls never get a copy.
			warrior = armHelper.createWarriorFromInfo(warriorInfo, true);
			addWarrior(warrior);
		}
		
		warmgr.getWarField().createDragGridSprite(false);
	}

	public void render(GL10 gl, float elapsedTime) {
		// Reveals run before hides, and since no warrior sits in both sets, the order cannot
		// conflict.
		for (RenderableWarrior warrior : sToBeVisible)
			showWarrior(warrior);
		sToBeVisible.clear();
		for (RenderableWarrior warrior : sToBeHiden)
			hideWarrior(warrior);
		sToBeHiden.clear();
		RenderableWarrior warrior;
		int count = visibleWarriors.size();
		int i = 0;
		for (; i < count; i++) {
			warrior = visibleWarriors.get(i);
			if (warrior != null)
				warrior.render(gl, elapsedTime);
		}
		
		count = warriorsToRender.size();
		for (i = 0; i < count; i++) {
			warrior = warriorsToRender.get(i);
			// Columns run leftward from ArmyCenterPos. With GridSize 82 and a centre of 593,
			// leftGrid 2 puts the left edge at 593 - 3 * 82 = 347.
			gridSprite.setLeft(WarManager.ArmyCenterPos - (warrior.getLeftGrid() + 1) * WarManager.GridSize);
			gridSprite.setTop(WarManager.ArmyTopPos + warrior.getTopGrid() * WarManager.GridSize);
			gridSprite.render(elapsedTime);
		}
	}

	/**
	 * Reveals only the first matching copy found.
	 */
	public void leave(GlobalType warriorType, int leftGrid, int topGrid) {
		for (RenderableWarrior warrior : allWarriors) {
			if (isOverlapped(warrior, warriorType, leftGrid, topGrid)) {
				toBeVisible(warrior);
				break;
			}
		}
	}

	public void arrive(GlobalType warriorType, int leftGrid, int topGrid) {
		RenderableWarrior warrior = getOverlappedWarrior(warriorType, leftGrid, topGrid);
		if (warrior != null)
			toBeHiden(warrior);
	}

	/**
	 * A match needs the same type and the same left and top cell; overlapping areas alone do not
	 * count.
	 */
	public RenderableWarrior getOverlappedWarrior(GlobalType warriorType, int leftGrid, int topGrid) {
		for (RenderableWarrior warrior : allWarriors) {
			if (isOverlapped(warrior, warriorType, leftGrid, topGrid))
				return warrior;
		}

		return null;
	}

	public void startDrag(GlobalType warriorType) {
		warriorsToRender.clear();
		int count = visibleWarriors.size();
		RenderableWarrior warrior;
		for (int i = 0; i < count; i++) {
			warrior = visibleWarriors.get(i);
			if (warrior.getType().equals(warriorType))
				warriorsToRender.add(warrior);
		}
		
		if (!warriorsToRender.isEmpty()) {
			warrior = warriorsToRender.getFirst();
			// Every highlight uses the first match's width and height.
			gridSprite.setSize(warrior.getWidthGrid() * WarManager.GridSize, warrior.getHeightGrid() * WarManager.GridSize);
		}
	}
	
	public void stopDrag() {
		warriorsToRender.clear();
	}

	private boolean isOverlapped(RenderableWarrior warrior, GlobalType warriorType, int leftGrid, int topGrid) {
		return (warrior.getType().equals(warriorType) && warrior.getLeftGrid() == leftGrid && warrior.getTopGrid() == topGrid);
	}

	private void addWarrior(RenderableWarrior warriorAdd) {
		warriorAdd.setColorType(RenderableWarrior.ColorType.mask);
		allWarriors.add(warriorAdd);
		showWarrior(warriorAdd);
	}

	private void hideWarrior(RenderableWarrior warriorHiden) {
		visibleWarriors.remove(warriorHiden);
	}

	/**
	 * Keeps visibleWarriors ascending by getBottom, so lower copies draw later; equal bottoms go
	 * after existing ones. A copy already present is left in place.
	 */
	private void showWarrior(RenderableWarrior warriorShow) {
		int count = visibleWarriors.size();
		boolean add = false;
		RenderableWarrior warrior;
		for (int i = 0; i < count; i++) {
			warrior = visibleWarriors.get(i);
			if (warrior == warriorShow)
				return;
			if (warrior.getBottom() > warriorShow.getBottom()) {
				visibleWarriors.insert(i, warriorShow);
				add = true;
				break;
			}
		}

		if (!add)
			visibleWarriors.add(warriorShow);
	}

	private void toBeVisible(RenderableWarrior warrior) {
		sToBeVisible.add(warrior);
		sToBeHiden.remove(warrior);
	}

	private void toBeHiden(RenderableWarrior warrior) {
		sToBeHiden.add(warrior);
		sToBeVisible.remove(warrior);
	}

}
