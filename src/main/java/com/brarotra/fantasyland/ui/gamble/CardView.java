/*
 * Shows a gamble card as a UI node. It has a background sprite textured by the card's face, plus a
 * looping "stand" Spine soldier that appears only when the card shows its front face and is valid.
 * setDataContext and flip both pick the background texture and then call invalidateSoldier, which
 * rebuilds or drops the skeleton. setScale and restoreOriginalSize use the dimensions that
 * keepOriginalSize captured, so it must run first. upgradeLevel stores the new level and rebuilds
 * the soldier; on a front-facing card it also plays a coloured highlight and a bobbing arrow, each
 * removed by its action's callback.
 */
package com.brarotra.fantasyland.ui.gamble;

import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.data.gamble.Card;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.PendingAction;

public class CardView extends AbstractUI {
	private SpriteUI background;
	private SpineSkeletonNode skeletonNode;
	
	private SpriteUI highlightUI;
	private SpriteUI arrow;
	
	private float originalWidth;
	private float originalHeight;
	
	private Card dataContext;
	
	/**
	 * Used for the skeleton both when it is created and in setScale, where it is multiplied by the
	 * card scale; a scale of 1.5 gives a skeleton scale of 1.2.
	 */
	private static float SoldierScaleRate = 0.8f;
	
	public CardView(Card data) {
		setDataContext(data);
	}
	
	public void setDataContext(Card data) {
		dataContext = data;
		// The background is created once and reused across data changes; with a null card it is
		// added but gets no texture here.
		if (background == null) {
			background = new SpriteUI();
			addChild(background);
		}
		if (dataContext != null) {
			int id = dataContext.isFrontFace() ? R.array.altas10_cardfront : R.array.altas10_cardback;
			background.initiateByWidth(id, CardViewGroup.cardViewWidth * GraphicsManager.viewportWidth());
			invalidateSoldier();
		}
	}
	
	public int getSoldierTypeId() {
		return (dataContext != null) ? dataContext.getSoldierTypeId() : -1;
	}
	
	public void setSoldierType(int typeId) {
		if (dataContext != null)
			dataContext.setSoldierType(typeId);
	}

	public int getSoldierLevel() {
		return (dataContext != null) ? dataContext.getSoldierLevel() : 0;
	}

	@Override
	public void setScale(float scale) {
		// Only the width scales and the height stays at originalHeight. Until keepOriginalSize has
		// run, both fields are 0 and the background collapses.
		float s = originalWidth * scale;
		if (background != null)
			background.setSize(s, originalHeight);
		if (skeletonNode != null)
			skeletonNode.setScale(SoldierScaleRate * scale);
	}
	
	public boolean isFrontFace() {
		return (dataContext != null) ? dataContext.isFrontFace() : false;
	}
	
	public void keepOriginalSize() {
		if (background != null) {
			originalWidth = background.getWidth();
			originalHeight = background.getHeight();
		}
	}
	
	public void restoreOriginalSize() {
		if (background != null)
			background.setSize(originalWidth, originalHeight);
	}
	
	public Card getDataContext() {
		return dataContext;
	}
	
	public void upgradeLevel(int newlevel) {
		if (dataContext != null) {
			dataContext.setSolderLevel(newlevel);
			invalidateSoldier();
			
			if (dataContext.isFrontFace()) {
				if (highlightUI == null) {
					highlightUI = new SpriteUI();
					// The highlight is 1.45 times the card width and coloured by soldier type. It
					// is built once, and later upgrades reuse it and restart its one-second
					// action.
					highlightUI.initiateByWidth(getTextureIdBySoldierType(dataContext.getSoldierTypeId()), background.getWidth() * 1.45f);
					PendingAction act = new PendingAction(1.0f);
					highlightUI.setAction(act);
					act.bindCallback(new Callback() {
						@Override
						public void excute(UI ui) {
							removeChild(highlightUI);
						}
					});
				}
				
				if (arrow == null) {
					float scope = background.getHeight() * 0.2f;
					MultipleMoveAction moveAction = new MultipleMoveAction();
					// Three x,y offset pairs move down by a fifth of the card height, then up,
					// then down, with two 0.4 second durations.
					moveAction.initiate(new float[] {0.0f, -scope, 0.0f, scope, 0.0f, -scope}, new float[] {0.4f, 0.4f});
					arrow = new SpriteUI();
					arrow.initiateByHeight(R.array.altas10_up_arrow, background.getHeight() / 3.0f);
					arrow.setAction(moveAction);
					moveAction.bindCallback(new Callback() {
						
						@Override
						public void excute(UI ui) {
							removeChild(arrow);
						}
					});
				}
				// Index 0 puts the highlight beneath the existing children so it draws behind the
				// card.
				addChild(0, highlightUI);
				addChild(arrow);
				
				highlightUI.startAction();
				arrow.startAction();
			}
		}
	}

	@Override
	public void flip() {
		// Unlike the other accessors, flip does not guard against a null dataContext.
		dataContext.setCardFace(!dataContext.isFrontFace());
		int id = dataContext.isFrontFace() ? R.array.altas10_cardfront : R.array.altas10_cardback;
		background.setTexId(id);
		invalidateSoldier();
	}
	
	private void invalidateSoldier() {
		
		// Any existing skeleton is discarded first, so a changed level or type always gets a fresh
		// skeleton.
		if (dataContext.isFrontFace()) {
			if (skeletonNode != null) {
				removeChild(skeletonNode);
				skeletonNode = null;
			}
			
			if (dataContext.isValid()) {
				SpineSkeleton skeleton = WarriorSkeletonHelper.createSoliderSkeleton(GlobalType.get(dataContext.getSoldierTypeId()), true, dataContext.getSoldierLevel());
				SpineAnimation animation = skeleton.createAnimation("stand");
				animation.setLoop(true);
				animation.reset(false);
				animation.play();
				skeletonNode = new SpineSkeletonNode(skeleton, animation);
				skeletonNode.setScale(SoldierScaleRate);
				// The soldier is raised by a fifth of the card height.
				skeletonNode.setPosition(0, background.getHeight() * 0.2f);
				addChild(skeletonNode);
			}
				
		}else {
			// On the back face the soldier is removed; skeletonNode may already be null here.
			removeChild(skeletonNode);
			skeletonNode = null;
		}
	}
	
	private static int getTextureIdBySoldierType(int typeId) {
		// Red is the fallback for any type that the switch does not list.
		int id = R.array.altas10_red_bk;
		GlobalType type = GlobalType.get(typeId);
		switch (type) {
		case footman:
		case priest:
		case ninja:
		case glaivethrower:
			id = R.array.altas10_red_bk;
			break;
		case archer:
		case wolf_rider:
		case shaman:
			id = R.array.altas10_green_bk;
			break;
		case knight:
		case archangel:
		case robot:
			id = R.array.altas10_yellow_bk;
			break;
		case prophet:
		case troll:
			id = R.array.altas10_blue_bk;
			break;
		}
		return id;
	}
}
