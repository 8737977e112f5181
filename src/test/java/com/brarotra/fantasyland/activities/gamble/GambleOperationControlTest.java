/*
 * Sets up the gamble mode with three chip options, then feeds one GambleOperationControl two
 * operations in turn. The test checks that the second operation leaves the operation button
 * enabled.
 */
package com.brarotra.fantasyland.activities.gamble;

import static org.junit.Assert.assertTrue;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.gamble.GambleManager;
import com.brarotra.fantasyland.data.gamble.GambleType;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GambleOperationControlTest
{
	/** After a follow that only all-in could meet, the next round's check button works again. */
	@Test
	public void checkButtonIsEnabledAgainOnReset() throws Exception
	{
		HandlerActivity activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
		UIUtility.setActivity(activity, false);
		GambleType type = new GambleType();
		// The chip values the control can offer.
		type.chipOption = new int[] { 10, 20, 50 };
		// An empty player object is enough to initialise the manager for this control.
		GambleManager.instance.initializePlayer(new JSONObject());
		GambleManager.instance.setGambleMode(type, false);

		GambleOperationControl control = new GambleOperationControl(activity);
		// The first argument is 30, and the operation asks for 100, more than that.
		control.updateViewWithTargetOperation(30, new GambleOperation(24, "u2", 100));
		// The same control gets the next round's operation, code 21, with no amount.
		control.updateViewWithTargetOperation(30, new GambleOperation(21, "u2"));
		// The button must not stay disabled from the previous operation.
		assertTrue(control.findViewById(R.id.opebutton).isEnabled());
	}
}
