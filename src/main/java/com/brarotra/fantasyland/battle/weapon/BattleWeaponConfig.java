/*
 * Plain mutable settings for two weapon kinds, each tagged with an int type given to its
 * constructor; the remaining public fields are filled in afterwards by whoever builds the config.
 */
package com.brarotra.fantasyland.battle.weapon;

public class BattleWeaponConfig
{
	public static enum HitType
	{
		hitOnTarget,
		hitWhenTouch
	}

	public static class TraceWeaponConfig
	{
		public float speedInGrid;
		public float angleSpeed;
		/**
		 * Defaults of 1 hold unless the creator overwrites them.
		 */
		public int bounceCount = 1;
		public float powerFactor = 1;
		public float offsetX;
		public float offsetY;
		public int type;

		public TraceWeaponConfig(int type)
		{
			this.type = type;
		}
	}

	public static class SpellWeaponConfig
	{
		public HitType hitType = HitType.hitOnTarget;
		public boolean hasGravity;
		public float speedInGrid;
		public float triggerTime;
		public int type;

		public SpellWeaponConfig(int type)
		{
			this.type = type;
		}

		public boolean isSpeedConfig()
		{
			// Any nonzero speed marks the config as speed-driven; the default 0 means it is not.
			return speedInGrid != 0;
		}
	}
}
