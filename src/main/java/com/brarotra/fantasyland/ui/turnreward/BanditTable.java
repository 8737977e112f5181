/*
 * Runs a slot-machine style reward board: fourteen reward slots sit in a clockwise ring on a
 * five-by-four grid, and a highlight steps around the ring from a random slot until it stops on
 * the slot holding the first reward pair passed to prepare. prepare must come before start; it
 * shuffles the rewards, records the target slot and precomputes how many steps to run and when to
 * slow down. update turns speed into whole steps, each moving the highlight and mirroring its
 * reward into the centre slot. finish plays effects and turns the start button into a confirm
 * button that restores the previous scene.
 */
package com.brarotra.fantasyland.ui.turnreward;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.EffectsLayer;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.buildingscene.FakeResourceUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.TapEvent;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class BanditTable extends RenderableListenerEntity
{
	private static final int slotCount = 14;
	private int focusIndex;
	
	private float maxSpeed = 21;
	/**
	 * Speeds are in ring steps per unit of elapsed time; the final speed is a tenth of the top
	 * speed, 2.1.
	 */
	private float minSpeed = maxSpeed * 0.1f;
	private float speed;
	private float runningDistance;
	private int totalRunningCount;
	private int speedDownCount;
	private int runnedCount;
	
	private int rewardIndex;
	
	private enum State
	{
		Waiting,
		Running,
		Finished,
	}
	private State state = State.Waiting;
	
	private Sprite2D boardSprite;
	private int slotSize;
	private FakeResourceUI fakeResourceUI = new FakeResourceUI();
	private Slot[] slots = new Slot[slotCount];
	
	private int fontWidth;
	private int fontHeight;
	private int fontMargin;
	
	private Sprite2D focusSprite;
	private Slot centerSlot;
	
	private ScaleButton startButton;
	
	private TopToButtomParticleSystem highRewardEffect;
	
	public BanditTable()
	{
		float originalMargin = 9f;
		float originalSlotSize = 86f;
		
		slotSize = UIUtility.getDisplayHeight(0.16f);
		// The margin keeps the 9:86 ratio to the slot size, e.g. a 172-pixel slot gets an 18-pixel
		// margin.
		float screenMargin = originalMargin / originalSlotSize * slotSize;
		fontWidth = slotSize / 6;
		fontHeight = (int)(fontWidth / CityUI.bigFont.getWidthHeightRate());
		fontMargin = (int)(0.9f * fontWidth);
		
		int actualCenterX = UIUtility.getDisplayWidth(0.5f);
		int actualCenterY = UIUtility.getDisplayHeight(0.5f);
		
		// The ring spans five slots and four margins across and four slots and three margins down,
		// centred on screen.
		int boardLeft = actualCenterX - ((int)(slotSize * 5 + 4 * screenMargin)) / 2;
		int boardTop = actualCenterY - ((int)(slotSize * 4 + 3 * screenMargin)) / 2;
		
		boardSprite = new Sprite2D();
		boardSprite.setTexId(R.array.altas6_bandit);
		// The board image is two margins taller than the ring at top and bottom (3 + 2 + 2 = 7
		// margins) and is shifted up and left by two margins.
		boardSprite.setHeightConstrainProportion((int)(slotSize * 4 + 7 * screenMargin));
		boardSprite.setLeftTop(boardLeft - (int)(2 * screenMargin), boardTop - (int)(2 * screenMargin));
		
		focusSprite = new Sprite2D();
		focusSprite.setTexId(R.array.altas6_light_9);
		focusSprite.setSize(slotSize, slotSize);
		
		centerSlot = new Slot();
		for (int i = 0; i < slotCount; i++)
			slots[i] = new Slot();
		
		centerSlot.setLeftTop(actualCenterX - slotSize / 2, actualCenterY - slotSize / 2);
		
		// Indices run clockwise: 0-4 along the top row left to right, 5-7 down the right column to
		// the bottom corner, 8-11 right to left along the bottom row, 12-13 up the left column, so
		// focusIndex + 1 moves one cell clockwise.
		int slotLeft = boardLeft, slotTop = boardTop;
		for (int i = 0; i < 5; i++)
			slots[i].setLeftTop(slotLeft + (int)(i * (slotSize + screenMargin)), slotTop);
		
		slotLeft = boardLeft + (int)(4 * (slotSize + screenMargin));
		slotTop = boardTop;
		for (int i = 5; i < 8; i++)
			slots[i].setLeftTop(slotLeft, slotTop + (int)((i - 4) * (slotSize + screenMargin)));
		
		slotLeft = boardLeft + (int)(4 * (slotSize + screenMargin));
		slotTop = boardTop + (int)(3 * (slotSize + screenMargin));
		for (int i = 8; i < 12; i++)
			slots[i].setLeftTop(slotLeft + (int)((7 - i) * (slotSize + screenMargin)), slotTop);
		
		slotLeft = boardLeft;
		slotTop = boardTop + (int)(3 * (slotSize + screenMargin));
		for (int i = 12; i < 14; i++)
			slots[i].setLeftTop(slotLeft, slotTop + (int)((11 - i) * (slotSize + screenMargin)));
		
		startButton = new ScaleButton();
		startButton.initiateByHeight(R.array.altas6_trigger, slotSize);
		startButton.setLeftTop(boardSprite.getRight() - 1.2f * startButton.getWidth(), UIUtility.getDisplayHeight(0.5f) - 0.8f * startButton.getHeight());
		startButton.setActive(false);
		MultipleScaleAction triggerAction = new MultipleScaleAction();
		triggerAction.initiate(new float[] {0.9f, 1.05f, 0.9f}, new float[] { 0.4f, 0.4f });
		RepeatAction repeatAction = new RepeatAction();
		// The 0.9 to 1.05 to 0.9 pulse over two 0.4 segments is wrapped in a RepeatAction; prepare
		// starts it and pressing start stops it.
		repeatAction.initiate(triggerAction, -1);
		startButton.setAction(repeatAction);
		
		addEventType(EventType.SingleTap);
	}
	
	/**
	 * rewardData must hold at least fourteen id/count pairs; the first pair is the reward the spin
	 * must land on.
	 */
	public void prepare(int[] rewardData)
	{
		ArrayList<Reward> rewards = new ArrayList<Reward>();
		for (int i = 0; i < slotCount; i++)
		{
			rewards.add(new Reward(rewardData[2 * i], rewardData[2 * i + 1]));
		}
		Collections.shuffle(rewards);
		for (int i = 0; i < slotCount; i++)
		{
			Reward reward = rewards.get(i);
			slots[i].setReward(reward);
			// If several slots match the first pair, the last one in shuffled order becomes the
			// target.
			if (reward.id == rewardData[0] && reward.count == rewardData[1])
				rewardIndex = i;
		}
		setFocus(MathUtils.randomInt(slotCount));
		
		// Clockwise steps from start to target, wrapped into 0..13, plus three full laps; e.g.
		// focus 10 and target 3 give -7 + 14 = 7, then 7 + 42 = 49 steps, with slowing from step
		// 35 so only the last lap decelerates.
		totalRunningCount = rewardIndex - focusIndex;
		if (totalRunningCount < 0)
			totalRunningCount += slotCount;
		totalRunningCount = totalRunningCount + 3 * slotCount;
		speedDownCount = totalRunningCount - slotCount;
		runnedCount = 0;
		Reward actualReward = getActualReward();
		// The fake resource display gets the actual reward before the spin; finish later flies it
		// only for rewards that have a GlobalType.
		fakeResourceUI.showFake(actualReward.id, actualReward.count);
		
		startButton.setTexId(R.array.altas6_trigger);
		startButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI sender)
			{
				start();
				startButton.setActive(false);
				startButton.stopAction();
			}
		});
		startButton.setActive(true);
		startButton.startAction();
		
		state = State.Waiting;
		
		if (highRewardEffect != null)
		{
			highRewardEffect.delete();
			highRewardEffect = null;
		}
		
		// Registers for the SingleTap events added in the constructor so taps reach the button.
		addListener();
	}
	
	public void start()
	{
		state = State.Running;
	}
	
	public boolean isFinished()
	{
		return state.equals(State.Finished);
	}
	
	@Override
	public void render(GL10 gl, float elapsedTime) 
	{
		CityUI.blurScreen(gl);
		boardSprite.render(elapsedTime);
		fakeResourceUI.render(gl, elapsedTime);
		for (Slot slot : slots)
			slot.render(gl, elapsedTime);
		focusSprite.render(elapsedTime);
		centerSlot.render(gl, elapsedTime);
		startButton.render(gl, elapsedTime);
		if (highRewardEffect != null)
			highRewardEffect.update(elapsedTime);
	}
	
	@Override
	public void update(float elapsedTime)
	{
		switch (state)
		{
		case Running:
			if (runnedCount < speedDownCount)
			{
				speed = maxSpeed;
			}
			else
			{
				// Linear ramp over the final lap: e.g. with 49 total and 35 slow-down steps, at
				// step 42 speed is 2.1 + 18.9 * (1 - 7/14) = 11.55.
				speed = minSpeed + (maxSpeed - minSpeed) * (1 - (runnedCount - speedDownCount) / (float)(totalRunningCount - speedDownCount));
			}

			// Fractional progress carries across frames; each whole unit is one clockwise step,
			// and a long frame may take several steps.
			runningDistance += speed * elapsedTime;
			while (runningDistance > 1.0f)
			{
				runningDistance -= 1.0f;
				runnedCount++;
				setFocus(focusIndex + 1);
				
				if (runnedCount == totalRunningCount)
				{
					finish();
				}
			}
			
			break;
			
		default:
			break;
		}
		
		// Queued for rendering on every update in any state, so the board stays visible while
		// waiting and after finishing.
		EffectsLayer.instance.queueRender(this);
	}
	
	@Override
	public void HandleEvent(AbstractEvent e)
	{
		if (e.getType().equals(EventType.SingleTap))
		{
			TapEvent se = (TapEvent)e;
			if (startButton.hitTest(se.getX(), se.getY()))
			{
				startButton.trigger();
			}
		}
	}
	
	/**
	 * Wraps by a single subtraction, so inputs must be below 28; update only passes focusIndex +
	 * 1, at most 14. The centre slot copies the focused reward, and the dial sound plays only
	 * while the state is Running.
	 */
	private void setFocus(int focusIndex)
	{
		if (focusIndex >= slotCount)
			focusIndex -= slotCount;
		this.focusIndex = focusIndex;
		Slot slot = slots[focusIndex];
		focusSprite.setPosition(slot.getX(), slot.getY());
		centerSlot.setReward(slot.reward);
		if (state == State.Running)
			EventManager.instance.postEvent(new SoundEffectEvent(R.raw.dial));
	}
	
	public Reward getActualReward()
	{
		return slots[rewardIndex].reward;
	}
	
	/**
	 * The collect animation and reward sound play only when the reward id maps to a GlobalType.
	 */
	private void finish()
	{
		state = State.Finished;
		Reward reward = getActualReward();
		if (GlobalType.get(reward.id) != null)
		{
			fakeResourceUI.fly(centerSlot.getX(), centerSlot.getY(), 0.5f);
			EventManager.instance.postEvent(new SoundEffectEvent(R.raw.reward));
		}
		
		if (ItemConfigs.instance.isHighReward(reward.id, reward.count))
		{
			// Posted with a 1.2f argument; the command checks isDisposed because the table may be
			// gone by the time it runs.
			EventManager.instance.postEvent(new UICommandEvent()
			{
				@Override
				public void run()
				{
					if (BanditTable.this.isDisposed())
						return;
					highRewardEffect = new TopToButtomParticleSystem();
					highRewardEffect.reset();
					EventManager.instance.postEvent(new SoundEffectEvent(R.raw.levelup));
				}
				
			}, 1.2f);
		}
		
		// After the spin the same button becomes a confirm that restores the previous scene.
		startButton.setTexId(R.array.altas9_confirm);
		startButton.setFunctionCallback(new Callback()
		{
			@Override
			public void excute(UI sender)
			{
				GameManager.instance.restoreScene();
			}
		});
		startButton.setActive(true);
		startButton.fadeIn();
	}
	
	/**
	 * One ring cell: left/top is its top-left corner and getX/getY its centre, used to place the
	 * focus highlight and the fly-out start point.
	 */
	private class Slot
	{
		private int left;
		private int top;
		
		private Reward reward;
		private SpriteUI rewardSprite = new SpriteUI();
		private LeftAlignedNumberText countText = new LeftAlignedNumberText(5);
		public Slot()
		{
			countText.initiate(CityUI.bigFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);	
		}
		
		public void setReward(Reward reward)
		{
			this.reward = reward;
			TableRewardItem.initRewardItem(reward.id, rewardSprite);
			rewardSprite.setSize(slotSize * 0.5f, slotSize * 0.5f);
			countText.setNumber(reward.count);
			setLeftTop(left, top);
		}
		
		public void setLeftTop(int left, int top)
		{
			this.left = left;
			this.top = top;
			// Positions depend on the reward, so before the first setReward only the corner is
			// stored; setReward re-applies it.
			if (reward != null)
			{
				rewardSprite.setPosition(getX(), (int)(top + 0.4f * slotSize));
				updateTextPosition();
			}
		}
		
		public void render(GL10 gl, float elapsedTime)
		{
			rewardSprite.render(gl, elapsedTime);
			countText.render();
		}
		
		public int getX()
		{
			return left + slotSize / 2;
		}
		
		public int getY()
		{
			return top + slotSize / 2;
		}
		
		private void updateTextPosition()
		{
			int digitCount = 0;
			int tmp = reward.count;
			// Counts decimal digits, e.g. 250 gives 3 and a width of 3 * fontMargin, so the number
			// starts half that width left of centre; a count of 0 or less gives zero width.
			while (tmp > 0)
			{
				digitCount++;
				tmp /= 10;
			}
			
			int countWidth = digitCount * fontMargin;
			countText.setPosition(getX() - countWidth / 2, rewardSprite.getBottom() + 2);
		}
	}
}
