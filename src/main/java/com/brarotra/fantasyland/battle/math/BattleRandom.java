/*
 * Linear congruential generator whose only state is one int seed, so setting a recorded seed
 * replays the same sequence; the default seed mixes the current time with this object's identity
 * hash. The float, int and boolean helpers all draw from random(), which advances the seed with
 * int overflow wrap-around.
 */
package com.brarotra.fantasyland.battle.math;

public class BattleRandom
{
    /**
     * 随机数发生器-随机种子（可以记录种子，以确保同样的随机数发生器）
     */
    private int seed;
    
    public BattleRandom()
    {
    	resetRandomSeed();
    }
    
    public int resetRandomSeed()
    {
        setRandomSeed((int)System.currentTimeMillis() + System.identityHashCode(this));
    	
    	return seed;
    }
    
	public void setRandomSeed(int randomSeed) 
	{
		this.seed = randomSeed;
	}
	
	public int getRandomSeed() 
	{
		return seed;
	}
	
	public float random(float low, float high) 
	{
	   return random() * (high - low) + low;
	}
	
	public float random(float low)
	{
	   return random() * low;
	}
	
	public int randomInt(int low, int high)
	{
	   return (int)(random() * (high - low)) + low;
	}

	public int randomInt(int n)
	{
	    return randomInt(0, n);
	}
	
	public boolean randomBoolean()
	{
	   return (random() < 0.5f);
	}

	public boolean randomBoolean(float possibility)
	{
	   return (random() < possibility);
	}
	
	/**
	 * 随机数生成器
	 * seed = (214013 * seed + 2531011)
	 * @return : 根据随机种子计算出的伪随机情况
	 */
	public float random()
	{
		seed = 214013 * seed + 2531011;
		if (seed == Integer.MIN_VALUE)
		{
			seed++;
		}
		// Dividing by Integer.MIN_VALUE and taking the absolute value maps the seed into [0, 1]; a
		// value that rounds to 1 is pulled down by a further draw between 0.1 and 0.5.
		float value = (float) ((double) seed / Integer.MIN_VALUE);
		if (value < 0) value = -value;
		if (1 - value < 0.0000001f)
		{
			value -= random(0.1f, 0.5f);
		}
	    return value;
	}
}
