/*
 * A building that pops out a collectible RewardItem on a timer. update works only in building mode
 * inside the main city. There, time counts down below zero, and once it drops past minus the
 * chosen product's cost time, shotReward spawns a reward that bounces out in the Jumping state. A
 * tap collects the reward and prepareNextReward restarts the cycle. On dispose the countdown is
 * saved in the static map under the building's key, so a rebuilt building resumes instead of
 * starting fresh.
 */
package com.brarotra.fantasyland.items.buildings;

import com.brarotra.fantasyland.configs.items.UpgradeConfig;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.City;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.items.RewardItem;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.math.Vector3;
import com.brarotra.ndk.graphics.ray;

import java.util.HashMap;

public class RewardBuilding extends BuildingItem
{
	// Remaining countdown per building key, kept while the building is disposed
	private static HashMap<String, Float> rewardsTimeMap = new HashMap<String, Float>();
	
	private UpgradeConfig.ProductConfig[] products;
	private UpgradeConfig.ProductConfig nextProduct;
	
	private float time;
	private RewardItem reward;
	private enum Status
	{
		Unknown,
		Jumping,
		Waiting,
	}
	/**
	 * Only Jumping drives motion. Waiting and Unknown leave the reward where it is.
	 */
	private Status status = Status.Unknown;
	private Vector3 speed = new Vector3();
	
	protected RewardBuilding(GlobalType globalType, int cityIndex, City city)
	{
		super(globalType, cityIndex, city);
		products = getConfig().upgrades[0].products;
	}

	@Override
	protected void disposeInternal()
	{
		if (GameManager.instance.isBuildingMode() && getKey() != null)
		{
			// Storing 0 while a reward is out makes the restore path in update treat the building
			// as fresh and pick a new wait.
			if (reward != null)
				rewardsTimeMap.put(getKey(), 0.0f);
			else
				rewardsTimeMap.put(getKey(), time);
		}
		
		super.disposeInternal();
	}
	
	@Override
	public void update(float elapsedTime)
	{
		super.update(elapsedTime);

		if (!GameManager.instance.isBuildingMode())
			return;

		if (!DataManager.instance.isInMainCity())
			return;

		// The countdown freezes only while a reward sits out with time at or below zero, waiting
		// to be tapped.
		if (reward == null || time > 0)
			time -= elapsedTime;

		// A positive time is the 4-second cooldown after a shot, during which the mesh twists.
		if (time > 0)
		{
			if (!isMeshDisording())
				startTwist();
		}
		else if (nextProduct == null)
		{
			prepareNextReward();
			if (getKey() != null)
			{
				if (rewardsTimeMap.containsKey(getKey()))
				{
					time = rewardsTimeMap.get(getKey());
					// A stored value ≥ 0 means no usable countdown, so a new one is drawn. With a
					// cost time of 30, time starts between −30 and −18, which is a 0–12 s wait. A
					// negative stored value is reused as is.
					if (time >= 0)
						time = -nextProduct.cost.time + MathUtils.random(0f, 12f);
				}
				else
					time = -nextProduct.cost.time + MathUtils.random(2f, 20f);
			}
		}
		else if (time < -nextProduct.cost.time)
			shotReward();
		
		switch (status)
		{
		case Jumping:
			// Integrates the reward's arc under a gravity of 10: displacement is v·t − 5·t².
			reward.move(speed.X * elapsedTime, speed.Y * elapsedTime + -5 * elapsedTime * elapsedTime, speed.Z * elapsedTime);
			speed.Y += -10 * elapsedTime;
			if (reward.getY() < 0 && speed.Y < 0)
			{
				reward.setY(0);
				// Each bounce keeps half the vertical speed. The horizontal speeds are recomputed
				// so the reward lands near the building's edge.
				speed.Y *= -0.5f;
				speed.X = calVelocity(reward.getX(), position.X, speed.Y);
				speed.Z = calVelocity(reward.getZ(), position.Z, speed.Y);
				// The reward settles once the rebound speed drops under 0.5.
				if (speed.Y < 0.5f)
					status = Status.Waiting;
			}
			break;
		}
	}
	
	private void shotReward()
	{
		if (reward == null)
		{
			int rewardCount = DataManager.instance.getPickRewards().pick(nextProduct.type, nextProduct.countLimits());
			// When nothing is picked, time returns to 0. The next try then waits roughly another
			// full cost time.
			if (rewardCount <= 0)
				time = 0;
			else
			{
				time = 4;
				status = Status.Jumping;
				reward = new RewardItem(nextProduct.type, rewardCount, getCityIndex(), city);
				reward.setPosition(position);
				addChild(reward);
				
				// Uses v = √(2·g·h) with g = 10, so the apex reaches the combined height of the
				// building and the reward.
				speed.Y = (float)Math.sqrt(20 * ((aabb.getYSize() + reward.getAABB().getYSize())));
				// Horizontal launch speed is 0.5–0.75 on each of x and z, with a random sign.
				speed.X = (MathUtils.randomBoolean() ? -1 : 1) * MathUtils.random(1, 1.5f) * 1 * 0.5f;
				speed.Z = (MathUtils.randomBoolean() ? 1 : -1) * MathUtils.random(1, 1.5f) * 1 * 0.5f;
			}
		}
		else
			time = 0;
	}
	
	/**
	 * Returns the horizontal speed that lands the reward on the target during one hop with upward
	 * speed v, which lasts 2v/10 seconds. The target sits `range` away from origin on the reward's
	 * side. Example: occupationSize 3 gives range 1. A reward at origin+0.2 with v = 2 gets
	 * (0.8·10)/4 = 2.
	 */
	private float calVelocity(float position, float origin, float v)
	{
		final float deviation = 1;
		float range = deviation * (0.5f * occupationSize - 0.5f);
		float target = origin + range;
		if (position < origin)
			target = origin - range;

		return (target - position) * 10 / (2 * v);
	}
	
	@Override
	public boolean onHit()
	{
		boolean allow;
		// A tap while a reward is out collects it and returns false. The base onHit is then
		// skipped.
		if (reward != null)
		{
			reward.catchIt();
			prepareNextReward();
			allow = false;
		}
		else
			allow = super.onHit();
		
		return allow;
	}
	
	private void prepareNextReward()
	{
		removeChild(reward);
		reward = null;
		status = Status.Unknown;
		// In update, the time set here is replaced by the saved or random value whenever the
		// building has a key.
		nextProduct = products[MathUtils.randomInt(products.length)];
		time = -MathUtils.random(15f);
	}
	
	@Override
	public boolean hittest(ray r)
	{
		// The reward's box is tested before the building's, so taps on a reward that has jumped
		// away still hit.
		if (reward != null && r.intersect(reward.getAABB()))
			return true;
		else
			return r.intersect(aabb);
	}
}
