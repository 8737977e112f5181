package com.brarotra.fantasyland.ui.processui;

import static org.junit.Assert.assertEquals;

import com.brarotra.ndk.graphics.Sprite2D;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The fill sprite is cropped to current/total along the bar's direction, its texture cut to the
// same share (a fore resource without an atlas entry uses the whole texture, 0 to 1).
@RunWith(RobolectricTestRunner.class)
public class ProcessUITest
{
	// The native sprite keeps its texture coordinates to itself, so the fill's last ones are noted here.
	private static class NotedSprite extends Sprite2D
	{
		float top, bottom;

		@Override
		public void setTexCoords(float leftCoord, float topCoord, float rightCoord, float bottomCoord)
		{
			top = topCoord;
			bottom = bottomCoord;
			super.setTexCoords(leftCoord, topCoord, rightCoord, bottomCoord);
		}
	}

	@BeforeClass
	public static void loadNative()
	{
		System.loadLibrary("fantasyland");
	}

	@Test
	public void aDownBarDrawsTheBottomShareOfItsTexture()
	{
		ProcessUI bar = new ProcessUI(ProcessUI.ProcessType.Down, 0, 0, 100, 100);
		NotedSprite fill = new NotedSprite();
		bar.processSprite.sprite = fill;

		bar.setCurrentAndTotalData(1, 4);

		assertEquals(25f, fill.getHeight(), 1e-4f);
		assertEquals(0.75f, fill.top, 1e-4f);
		assertEquals(1f, fill.bottom, 1e-4f);
	}

	@Test
	public void aNewBarSetToZeroShowsEmptyAndANewTotalRefreshesTheFill()
	{
		ProcessUI bar = new ProcessUI(ProcessUI.ProcessType.Left, 0, 0, 100, 10);

		bar.setCurrentAndTotalData(0, 10);
		assertEquals(0f, bar.processSprite.sprite.getWidth(), 1e-4f);

		bar.setCurrentAndTotalData(5, 10);
		bar.setCurrentAndTotalData(5, 20);
		assertEquals(25f, bar.processSprite.sprite.getWidth(), 1e-4f);
	}
}
