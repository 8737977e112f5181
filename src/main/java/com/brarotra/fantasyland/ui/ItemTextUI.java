/*
 * Builds a button whose label comes from a string resource and whose click runs a supplied
 * callback. The static factories pick the label, and some take a flag that swaps it, before
 * handing off to createButton, which builds, positions and wires the button. Construction sizes
 * the background first and then fits the label to it, and it gives the label an endlessly
 * repeating small up-and-down move. setActive keeps the label move, the background texture and the
 * active state in step, and it leaves the button visible either way.
 */
package com.brarotra.fantasyland.ui;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ScaleButton;

public class ItemTextUI extends ScaleButton
{
	/**
	 * The inventory button is placed at the origin, so callers that need another spot move it
	 * after creation.
	 */
	public static ItemTextUI createInventory(float height, Callback callback)
	{
		return createButton(R.string.systext_inventory, 0, 0, height, callback);
	}

	/**
	 * isSkillCounter only changes the label; position, size and callback handling match the other
	 * factories.
	 */
	public static ItemTextUI createFixButton(boolean isSkillCounter, float x, float y, float height, Callback callback)
	{
		return createButton(isSkillCounter ? R.string.systext_charge : R.string.systext_fix, x, y, height, callback);
	}

	public static ItemTextUI createSellButton(float x, float y, float height, Callback callback)
	{
		return createButton(R.string.systext_sell, x, y, height, callback);
	}

	public static ItemTextUI createBuyButton(float x, float y, float height, Callback callback)
	{
		return createButton(R.string.systext_buy, x, y, height, callback);
	}

	public static ItemTextUI createUseButton(float x, float y, float height, Callback callback)
	{
		return createButton(R.string.systext_use, x, y, height, callback);
	}

	public static ItemTextUI createContinueUseButton(float x, float y, float height, Callback callback)
	{
		return createButton(R.string.systext_continue_use, x, y, height, callback);
	}
	public static ItemTextUI createShareButton(float x, float y, float height, Callback callback)
	{
		return createButton(R.string.systext_give, x, y, height, callback);
	}
	public static ItemTextUI createUpgradeButton(boolean isSkillCounter, float x, float y, float height, Callback callback)
	{
		return createButton(isSkillCounter ? R.string.altas3_building_update : R.string.systext_equip_upgrade, x, y, height, callback);
	}

	public static ItemTextUI createActiveButton(float x, float y, float height, Callback callback)
	{
		return createButton(R.string.systext_active, x, y, height, callback);
	}

	/**
	 * Every factory ends up here, so buttons built this way always use the constructor that keeps
	 * the width fixed.
	 */
	public static ItemTextUI createButton(int textResID, float x, float y, float height, Callback callback)
	{
		ItemTextUI button = new ItemTextUI(textResID, height);
		return createButtonInternel(button, x, y, callback);
	}

	private static ItemTextUI createButtonInternel(ItemTextUI button, float x, float y, Callback callback)
	{
		button.setPosition(x, y);
		button.setFunctionCallback(callback);
		return button;
	}


	private SpriteUI textUI;
	/**
	 * This sets what happens when the label is wider than the button. When true, the label is
	 * shrunk to fit; when false, the button is widened to fit the label.
	 */
	private boolean fixWidth;

	public ItemTextUI(int textResID, float height)
	{
		textUI = new SpriteUI();
		fixWidth = true;

		// The background must be sized before updateUIText, because label fitting reads this
		// button's getHeight and getWidth.
		initiateByHeight(R.array.altas9_textbtn, height);
		updateUIText(textResID);
		// The bob path reads the label's position when it is bound, before the label is added, so
		// it holds the spot relative to the button and moves with it.
		bindActionToUI(textUI);
		textUI.startAction();
		addChild(textUI);
	}

	/**
	 * This is the same as the other constructor, except that the caller chooses the overflow
	 * policy.
	 */
	public ItemTextUI(int textResID, float height, boolean fixWidth)
	{
		textUI = new SpriteUI();
		this.fixWidth = fixWidth;

		initiateByHeight(R.array.altas9_textbtn, height);
		updateUIText(textResID);
		bindActionToUI(textUI);
		textUI.startAction();
		addChild(textUI);
	}

	public void removeTextAction()
	{
		textUI.stopAction();
		textUI.setAction(null);
	}

	/**
	 * This can also relabel a built button. The new text is refit against the button's current
	 * size, which may already have been widened by an earlier label.
	 */
	public void updateUIText(int textResID)
	{
		if (textUI != null)
		{
			// The label is first sized to 80% of the button height. For example, with a 100x40
			// button the label is 32 high. If it then comes out 120 wide, the fixWidth path refits
			// it to 85 wide; otherwise the button grows to 144x40.
			textUI.initiateByHeight(textResID, getHeight() * 0.8f);
			if (textUI.getWidth() > getWidth())
			{
				if (fixWidth)
					textUI.initiateByWidth(textResID, getWidth() * 0.85f);
				else
					setSize(textUI.getWidth() * 1.2f, getHeight());
			}
		}
	}

	private void bindActionToUI(AbstractUI ui)
	{
		RepeatAction ra = new RepeatAction();
		MultipleMoveAction moveAction = new MultipleMoveAction();
		// The path runs through three points: 5% of the label height above its position, 5% below,
		// and back above. Each of the two legs takes 0.2. For example, a label at y 50 with height
		// 20 moves 51, 49, 51.
		moveAction.initiate(new float[] { ui.getActualX(), ui.getActualY() + ui.getHeight() * 0.05f, ui.getActualX(),
				ui.getActualY() - ui.getHeight() * 0.05f, ui.getActualX(), ui.getActualY() + ui.getHeight() * 0.05f },
				new float[] { 0.2f, 0.2f });
		ra.setAction(moveAction);
		ra.setRepeatCount(-1);
		ui.setAction(ra);
	}

	@Override
	public void setActive(boolean active)
	{
		super.setActive(active);
		if (!active)
			textUI.stopAction();
		else
			textUI.startAction();
		// The disabled texture is tied to the active state, so calling setDisableTex separately
		// can make it drift from that state.
		setDisableTex(!active);
		// Visibility is forced on, so an inactive button is still drawn with the disabled texture
		// rather than hidden.
		setVisible(true);
	}

	public void setDisableTex(boolean disable)
	{
		if (disable)
			setTexId(R.array.altas9_textbtn_disable);
		else
			setTexId(R.array.altas9_textbtn);
	}
}
