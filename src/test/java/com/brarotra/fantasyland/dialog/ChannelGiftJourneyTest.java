/*
 * Runs the channel-gift journey with the code GIFT-0001 and checks two things: that the gift
 * dialog opened, and that the player's first prop became the channel gift package with its title.
 */
package com.brarotra.fantasyland.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.Start;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.operation.GiftPackage;
import com.brarotra.fantasyland.items.GlobalType;

/**
 * The channel gift, as the start runs it: the user board opens UserInfoActivity, whose gift button
 * (cha_on) opens ChannelGiftDialog; a code of the stand-in's cha_gf gives the channel gift package.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelGiftJourneyTest {
	@Test
	public void aGiftCodeGivesTheChannelGiftPackage() throws Exception {
		// name_text=GIFT-0001 fills the name_text field before confirm_button submits it.
		List<String> lines = Start.journey("start,41:113,rewards,name_text=GIFT-0001,confirm_button", 60);
		assertTrue(lines.contains("[start] dialog ChannelGiftDialog"));
		// the first of the player's props, the gifts first: the channel gift package with its title
		GiftPackage gift = (GiftPackage) DataManager.instance.getFianceData().getAllProps()[0];
		// The item type must be the channel gift package's id.
		assertEquals(GlobalType.ChannelGiftPackage.getId(), gift.getItemType());
		// The title comes from the gift data, here "Channel gift".
		assertEquals("Channel gift", gift.getGiftTitle());
	}
}
