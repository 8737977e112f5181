/*
 * Reads one tutorial step's trigger condition from JSON: a step type chosen by ordinal, plus hit
 * and target points given in an 800x480 layout and scaled to the display by StepConfig.
 */
package com.brarotra.fantasyland.tutorial.configs;

import com.brarotra.fantasyland.tutorial.Step;

import org.json.JSONObject;

public class Condition
{	
	public Step.Type type;
	public float hitX;
	public float hitY;
	public float targetX;
	public float targetY;
	
	public void load(JSONObject jo)
	{
		type = Step.Type.values()[jo.optInt("type", 0)];
		hitX = jo.optInt("hitX", 0);
		hitY = jo.optInt("hitY", 0);	
		hitX = StepConfig.getActualX(hitX);
		hitY = StepConfig.getActualY(hitY);	
		targetX = StepConfig.getActualX(jo.optInt("targetX", 0));
		targetY = StepConfig.getActualY(jo.optInt("targetY", 0));
	}
}
