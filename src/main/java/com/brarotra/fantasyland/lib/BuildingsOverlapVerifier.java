/*
 * Checks that a set of rectangles all lie inside a square grid centred on the origin and do not
 * overlap one another. verified rebuilds a fresh occupation grid on every call and then claims
 * each rectangle's cells in turn; it stops at the first rectangle that is out of bounds or hits an
 * occupied cell.
 */
package com.brarotra.fantasyland.lib;

import com.brarotra.framework.math.RectInt;

public class BuildingsOverlapVerifier
{
	private int citySize;
	private int halfCitySize;
	private RectInt sizeRect;
	
	private boolean[][] occupationGrids;
	
	public boolean verified(int gridSize, RectInt[] rects)
	{
		this.citySize = gridSize;
		halfCitySize = gridSize / 2;
		// For gridSize 10 the bounds start at -5 and cover coordinates -5 to 4 on each axis.
		sizeRect = new RectInt(-halfCitySize, -halfCitySize, gridSize, gridSize);
		occupationGrids = new boolean[gridSize][];
		for (int i = 0; i < gridSize; i++)
		{
			occupationGrids[i] = new boolean[gridSize];
		}
		
		for (RectInt rect : rects)
		{
			if (!canOccupy(rect))
			{
				return false;
			}
		}
		
		return true;
	}
	
	private boolean canOccupy(RectInt rect)
	{
		if (!sizeRect.isInside(rect))
		{
			return false;
		}
		
		// check occupation
		for (int i = 0; i < rect.width; i++)
		{
			// Shifts a centred coordinate to an array index, e.g. -5 + 5 = 0.
			int x = i + rect.left + halfCitySize;
			if (x < 0 || x >= citySize)
			{
				return false;
			}
			
			for (int j = 0; j < rect.height; j++)
			{
				int z = j + rect.top + halfCitySize;
				if (z < 0 || z >= citySize)
				{
					return false;
				}
				
				if (occupationGrids[z][x])
				{
					return false;
				}
				// Cells are marked as they are checked, so any later rectangle overlapping this
				// one fails.
				occupationGrids[z][x] = true;
			}
		}
		
		return true;
	}
}
