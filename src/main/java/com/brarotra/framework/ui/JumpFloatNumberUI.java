/*
 * Animates a number whose fractional part is held as a second integer counter. Because jumpNumbers
 * short-circuits, the integer part steps first and the fractional part steps only after the
 * integer part has settled. The displayed value is the integer part plus the fraction divided by
 * divider.
 */
package com.brarotra.framework.ui;

import com.brarotra.framework.math.MathUtils;

public class JumpFloatNumberUI extends JumpNumberUI
{
	private Number smallNumber;
	private int divider;
	private int populationMaxDigitCount;
	
	public JumpFloatNumberUI(int maxJumpCount)
	{
		super(maxJumpCount);
		smallNumber = new Number(maxJumpCount);
	}
	
	public final void jump(int targetNumber, int targetSmallNumber)
	{
		/* Make sure texture's digit count is proper */
		int digitCount = MathUtils.getDigitCount(targetSmallNumber);
		// divider is 10 raised to the digit count MathUtils reports for the fractional target. If
		// that count is 2, divider is 100 and jump(3, 25) shows 3.25.
		divider = 1;
		for (int i = 0; i < digitCount; i++)
			divider *= 10;
		// The texture's float parser is reconfigured only when the digit count changes.
		if (populationMaxDigitCount != digitCount)
		{
			populationMaxDigitCount = digitCount;
			getTexture().setFloatParser(':', populationMaxDigitCount);
		}
		
		if (!initiated)
		{
			number.setNumber(targetNumber);
			smallNumber.setNumber(targetSmallNumber);
			settleDownNumber();
			initiated = true;
		}
		else
		{
			number.jumpNumber(targetNumber);
			smallNumber.jumpNumber(targetSmallNumber);
			// Whichever part is still moving chooses the up or down action.
			if (!number.isSettleDown())
				prepareJump(number);
			else if (!smallNumber.isSettleDown())
				prepareJump(smallNumber);
			else
				settleDownNumber();
		}
	}
	

	@Override
	protected void resetNumbers()
	{
		number.reset();
		smallNumber.reset();
	}

	@Override
	protected double getNumber()
	{
		return (double)number.number + (double)smallNumber.number / divider;
	}
	
	@Override
	protected boolean isSettleDown()
	{
		return number.isSettleDown() && smallNumber.isSettleDown();
	}
	
	@Override
	protected boolean jumpNumbers()
	{
		return number.jump() && smallNumber.jump();
	}
}
