/*
 * Number display that moves from its current value to a new target in integer steps instead of
 * snapping. jump() sets the target on a Number counter. render then advances one step per 0.1 s of
 * accumulated time, tints the text with the up or down color, shows the intermediate value and
 * restarts the action. When the counter lands, render restores the original color. The first jump
 * after construction, or after letItCanSettleStraight, shows its value directly. Subclasses
 * override the protected number hooks to animate more than one counter.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.ui.actions.Action;

import javax.microedition.khronos.opengles.GL10;

public class JumpNumberUI extends NumberUI 
{
	protected static class Number
	{
		final int maxJumpCount;
		Number(int maxJumpCount)
		{
			this.maxJumpCount = maxJumpCount;
		}
		
		int number;
		int targetNumber;
		
		boolean isSettleDown()
		{
			return  targetNumber == number;
		}
		
		int jumpSpeed;
		boolean jump()
		{
			if (jumpSpeed != 0)
			{
				number += jumpSpeed;
				// An overshoot is clamped to the target, and zeroing the speed marks the counter
				// as settled.
				if (number >= targetNumber && jumpSpeed > 0)
				{
					number = targetNumber;
					jumpSpeed = 0;
				}
				else if (number <= targetNumber && jumpSpeed < 0)
				{
					number = targetNumber;
					jumpSpeed = 0;
				}
			}
			
			return jumpSpeed == 0;
		}
		
		void reset()
		{
			jumpSpeed = 0;
			targetNumber = 0;
			number = 0;
		}
		
		void setNumber(int number)
		{
			this.targetNumber = this.number = number;
		}
		
		void jumpNumber(int targetNumber)
		{
			this.targetNumber = targetNumber;
			if (targetNumber != number)
			{
				// The step is the distance divided by maxJumpCount, truncated toward zero, with a
				// minimum magnitude of 1. From 0 to 25 with maxJumpCount 10 the step is 2, and 13
				// steps reach 25, because the last step overshoots to 26 and is clamped.
				jumpSpeed = (targetNumber - number) / maxJumpCount;
				if (jumpSpeed == 0)
				{
					if (targetNumber > number)
						jumpSpeed = 1;
					else
						jumpSpeed = -1;
				}
			}
		}
		
		boolean doesJumpUp()
		{
			return targetNumber > number;
		}
	}
	
	protected boolean initiated;
	protected Number number;
	private float[] originalColor;
	
	private float[] jumpUpColor;
	private float[] jumpDownColor;
	
	private Action jumpUpAction;
	private Action jumpDownAction;
	

	public JumpNumberUI(int maxJumpCount)
	{
		number = new Number(maxJumpCount);
	}
	
	protected float accumulatedTime;
	@Override
	public void render(GL10 gl, float elapsedTime) 
	{
		if (!isSettleDown())
		{
			accumulatedTime += elapsedTime;
			// One step is taken per 0.1 s, and any time beyond that is discarded by the reset.
			if (accumulatedTime > 0.1f)
			{
				accumulatedTime = 0;
				double previousNumber = getNumber();
				if (jumpNumbers())
					settleDownNumber();
				else
				{
					// Direction is judged from the shown value before and after the step, so the
					// tint matches the movement. When no jump color is set, the current color
					// stays.
					float[] jumpColor = getNumber() > previousNumber ? jumpUpColor : jumpDownColor;
					if (jumpColor != null)
						setColor(jumpColor[0], jumpColor[1], jumpColor[2], 1);
					
					setNumber(getNumber());
				}
				
				// The action is restarted on every step, including the final one.
				startAction();
			}
		}
		
		super.render(gl, elapsedTime);
	}
	
	public final void jump(int targetNumber) 
	{
		if (!initiated)
		{
			number.setNumber(targetNumber);
			settleDownNumber();
			initiated = true;
		}
		else
		{
			number.jumpNumber(targetNumber);
			if (!isSettleDown())
				prepareJump(number);
			else
				settleDownNumber();
		}
	}
	
	protected final void prepareJump(Number number)
	{
		setAction(number.doesJumpUp() ? jumpUpAction : jumpDownAction);
		accumulatedTime = 0;
	}
	
	public void letItCanSettleStraight()
	{
		initiated = false;
		accumulatedTime = 0;
	}
	
	protected void resetNumbers()
	{
		number.reset();
	}
	
	protected double getNumber()
	{
		return number.number;
	}
	
	protected boolean jumpNumbers()
	{
		return number.jump();
	}
	
	protected boolean isSettleDown()
	{
		return number.isSettleDown();
	}
	
	protected final void settleDownNumber()
	{
		setNumber(getNumber());
		// originalColor is captured only once, on the first setColor or settle, so the jump tints
		// that later pass through setColor never overwrite it.
		if (originalColor == null)
			initiateOrigianlColor();
		setColor(originalColor);
	}

	public void setJumpColor(float[] jumpUpColor, float[] jumpDownColor)
	{
		this.jumpUpColor = jumpUpColor;
		this.jumpDownColor = jumpDownColor;
	}
	
	public void setJumpAction(Action jumpUpAction, Action jumpDownAction)
	{
		this.jumpUpAction = jumpUpAction;
		this.jumpDownAction = jumpDownAction;
	}
	
	@Override
	public void setColor(float r, float g, float b, float a)
	{
		super.setColor(r, g, b, a);
		initiateOrigianlColor();
	}
	
	private void initiateOrigianlColor()
	{
		if (originalColor == null)
			originalColor = new float[]{r, g, b, a};
	}
}
