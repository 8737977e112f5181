/*
 * Draws a resource bar as a strip 62% of the viewport wide, holding five animated counters and a
 * nested scale button that carries a sixth counter. The update methods and syncData, which pulls
 * every value from DataManager, push values into the counters through jump. flyEffect sends a
 * fly-in animation to the counter for a given resource type. Hit testing, fading, triggering and
 * the function callback are all forwarded to the nested button, so only that button reacts to
 * input.
 */
package com.brarotra.fantasyland.ui.buildingscene;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.buttons.Button;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.Sprite2D;

import javax.microedition.khronos.opengles.GL10;

public class ResourceUI extends Button
{
	private ResourceItem stoneNumber;
	private ResourceItem goldNumber;
	private ResourceItem crystalNumber;
	private ResourceItem couponNumber;
	private ResourceFloatItem populationNumber;
	private ScaleButton mojoButton;
	private ResourceItem mojoNumber;

	@Override
	public float getPixelRate()
	{
		// Uses the gold counter's pixel rate, so this works only once goldNumber exists; the
		// constructor builds it before sizing the nested button with this value.
		return goldNumber.getPixelRate();
	}

	public ResourceUI()
	{
		final int width = GraphicsManager.viewportWidth(0.62f);
		// The bar height is 5.8% of its width; a 1000 px wide bar is 58 px tall.
		initiate(R.array.altas1_resbar_9, width, width * 0.058f);

		// Called before any counter is built, with 1.1 times the bar height; a 58 px bar gives
		// 63.8.
		ResourceItem.initiate(getHeight() * 1.1f);
		// Offsets are fractions of the width measured from a left edge just past half the width;
		// at width 1000 they are stone -440, gold -270, crystal -60, population 180 and coupon
		// 400.
		final float left = -0.51f * width;
		final float stoneX = left + 0.07f * width;
		final float goldX = left + 0.24f * width;
		final float crystalX = left + 0.45f * width;
		final float popX = left + 0.69f * width;
		final float couponX = left + 0.91f * width;
		final float y = 0.03f * height;

		stoneNumber = new ResourceItem(8, R.array.altas1_stone, R.array.altas2_seq4_stone, R.array.altas2_stone_tail);
		stoneNumber.setPosition(stoneX, y);

		goldNumber = new ResourceItem(8, R.array.altas1_gold, R.array.altas2_seq6_coin, R.array.altas2_gold_tail);
		goldNumber.setPosition(goldX, y);

		crystalNumber = new ResourceItem(8, R.array.altas1_crystal, R.array.altas2_seq6_crystal_head, R.array.altas2_crystal_tail);
		crystalNumber.setPosition(crystalX, y);

		couponNumber = new ResourceItem(8, R.array.altas1_coupon, R.array.altas2_seq4_mojo_head, R.array.altas2_mojo_tail);
		couponNumber.setPosition(couponX, y);

		populationNumber = new ResourceFloatItem(16, R.array.altas1_population, R.array.altas2_seq4_army_head, R.array.altas2_army_tail);
		populationNumber.setPosition(popX, y);

		mojoButton = new ScaleButton();
		mojoButton.initiateByPixelRate(R.array.altas1_mojobutton, getPixelRate());
		mojoButton.setTriggerScale(1.1f);
		// Anchors the button's top-right corner near the bar's right edge and above its centre.
		mojoButton.setRightTop(0.498f * getWidth(), 0.6f * getHeight());

		mojoNumber = new ResourceItem(8, 0, R.array.altas2_seq4_mojo_head, R.array.altas2_mojo_tail);
		// Added to the button rather than to the bar, so it is placed relative to the button.
		mojoNumber.setPosition(mojoButton.getWidth() * -0.2f, y);
		mojoButton.addChild(mojoNumber);

		addChild(stoneNumber);
		addChild(goldNumber);
		addChild(crystalNumber);
		addChild(couponNumber);
		addChild(populationNumber);
		addChild(mojoButton);

		setTapEffect(false);
	}

	public void syncData()
	{
		updateStone(DataManager.instance.getStone());
		updateGold(DataManager.instance.getGold());
		updateCrystal(DataManager.instance.getCrystal());
		updateCoupon(DataManager.instance.getCoupon());
		updateMojo(DataManager.instance.getMojo());
		updatePopulation();
	}

	public void letItCanSettleStraight()
	{
		stoneNumber.letItCanSettleStraight();
		goldNumber.letItCanSettleStraight();
		crystalNumber.letItCanSettleStraight();
		populationNumber.letItCanSettleStraight();
		mojoNumber.letItCanSettleStraight();
		couponNumber.letItCanSettleStraight();
	}

	public void updateStone(int stone)
	{
		stoneNumber.jump(stone);
	}

	public void updateGold(int gold)
	{
		goldNumber.jump(gold);
	}

	public void updateCrystal(int crystal)
	{
		crystalNumber.jump(crystal);
	}

	public void updateCoupon(int coupon)
	{
		couponNumber.jump(coupon);
	}

	public void updateMojo(int mojo)
	{
		mojoNumber.jump(mojo);
	}

	public void updatePopulation()
	{
		final int max = DataManager.instance.getPopulationMax();
		// Population is the only counter given a second value, the maximum read from DataManager.
		populationNumber.jump(DataManager.instance.getPopulation(), max);
	}

	public void flyEffect(GlobalType resourceType, float startX, float startY, int count)
	{
		switch (resourceType)
		{
		case stone:
			stoneNumber.flyEffect(startX, startY, count);
			break;
		case gold:
			goldNumber.flyEffect(startX, startY, count);
			break;
		case crystal:
			crystalNumber.flyEffect(startX, startY, count);
			break;
		case coupon:
			couponNumber.flyEffect(startX, startY, count);
			break;
		case mojo:
			mojoNumber.flyEffect(startX, startY, count);
			break;
		// Any type other than the five listed above falls through to the population counter.
		default:
			populationNumber.flyEffect(startX, startY, count);
			break;
		}
	}

	@Override
	public boolean hitTest(float x, float y)
	{
		// Only the nested button is tested, so touches on the rest of the bar are not claimed.
		return mojoButton.hitTest(x, y);
	}

	@Override
	protected void renderSelf(GL10 gl, float fadeAlpha)
	{
		super.renderSelf(gl, fadeAlpha);
		Sprite2D.flush(true);
	}

	@Override
	public void fadeIn()
	{
		// Only the nested button is faded here; the counters are not passed this call.
		mojoButton.fadeIn();
	}

	@Override
	public void fadeOut()
	{
		mojoButton.fadeOut();
	}

	@Override
	public void trigger()
	{
		mojoButton.trigger();
	}

	@Override
	public void setFunctionCallback(Callback functionCallback)
	{
		mojoButton.setFunctionCallback(functionCallback);
	}
}
