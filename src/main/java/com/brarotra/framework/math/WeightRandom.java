/*
 * Picks an index among those currently tied for the smallest weight, so indices whose weight grows
 * through changeWeight stop being chosen until the others catch up.
 */
package com.brarotra.framework.math;

public class WeightRandom
{
	private int[] weights;
	private int[] minWeightIndexs;
	public WeightRandom(int size)
	{
		weights = new int[size];
		minWeightIndexs = new int[size];
	}
	
	public void changeWeight(int columnIndex, int delta)
	{
		weights[columnIndex] += delta;
	}
	
	public int getRandom()
	{
		minWeightIndexs[0] = 0;
		int min = weights[0];
		int minCount = 1;
		for (int i = 1; i < weights.length; ++i)
		{
			if (weights[i] < min)
			{
				min = weights[i];
				minWeightIndexs[0] = i;
				minCount = 1;
			}
			else if (weights[i] == min)
			{
				minWeightIndexs[minCount] = i;
				minCount ++;
			}
		}
		
		// Only the first minCount slots hold ties; e.g. weights {2,1,1} collect indices 1 and 2.
		int position = MathUtils.randomInt(minCount);
		return minWeightIndexs[position];
	}
}
