/*
 * Builds a Bottom-type CardViewGroup holding two face-up padding cards, runs hightlight on it
 * under the RunningGame rule, and checks that the second padding card's soldier level is still
 * zero.
 */
package com.brarotra.fantasyland.ui.gamble;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brarotra.fantasyland.RunningGame;
import com.brarotra.fantasyland.data.gamble.Card;
import com.brarotra.fantasyland.data.gamble.GamblePlayer;

/**
 * A player's line of cards in GambleScene: a hand that has run out of cards is padded with cards
 * of no soldier (GamblePlayer.FakeSoldierType), which are dealt face up like the others.
 */
@RunWith(RobolectricTestRunner.class)
public class CardViewGroupTest
{
	@Rule
	public final RunningGame game = new RunningGame();

	@Test
	public void highlightLeavesFaceUpPaddingCardsAlone()
	{
		CardViewGroup line = new CardViewGroup(CardViewGroup.CardViewGroupType.Bottom);
		CardView padding = new CardView(new Card(true, GamblePlayer.FakeSoldierType, 0));
		// A first padding card goes in ahead of the checked one, so hightlight has to pass over
		// another padding card before reaching it.
		line.addChild(new CardView(new Card(true, GamblePlayer.FakeSoldierType, 0)));
		line.addChild(padding);

		line.hightlight();

		// Passes only if hightlight left the padding card's level at zero.
		assertEquals(0, padding.getSoldierLevel());
	}
}
