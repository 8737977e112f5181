/*
 * Builds tutorial step settings from a JSON array, one StepConfig per element. Each element's
 * coordinates are given in an 800x480 layout and scaled to the display, and its message text comes
 * from a string resource named after its position in the array.
 */
package com.brarotra.fantasyland.tutorial.configs;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.IOUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StepConfig
{	
	public Condition condition;
	
	public int delay;
	public int duration;
	public float size;
	public float messageX;
	public float messageY;
	public float messageW;
	public float messageH;
	
	public String message;
	
	/**
	 * Reads one array element; index picks the string resource named "tutorial" + index, so
	 * element 0 uses tutorial0.
	 */
	public void load(JSONObject jo, int index)
	{	
		condition = new Condition();
		condition.load(jo.optJSONObject("condition"));
		
		delay = jo.optInt("delay", 0);
		duration = jo.optInt("duration", 0);
		
		// Size is read as a double and defaults to 1 when absent.
		size = (float) jo.optDouble("size", 1);
		
		messageX = getActualX(jo.optInt("messageX", 0));
		messageY = getActualY(jo.optInt("messageY", 0));
		
		messageW = getActualX(jo.optInt("messageWidth", 0));
		messageH = getActualY(jo.optInt("messageHeight", 0));
		
		int strId = IOUtility.getResourceIdByName(R.string.class, "tutorial" + index);
		message = UIUtility.getString(strId);
	}
	
	/**
	 * Returns null, after printing the stack trace, if the string is not a JSON array or an
	 * element is not an object.
	 */
	public static StepConfig[] load(String jsonString)
	{
        try 
        {
			JSONArray array = new JSONArray(jsonString);
			StepConfig[] steps = new StepConfig[array.length()];
			for (int i = 0; i < steps.length; i++)
			{
				StepConfig step = new StepConfig();
				step.load(array.getJSONObject(i), i);
				steps[i] = step;
			}				
			return steps;
		} 
        catch (JSONException e) {e.printStackTrace();}
        return null;
	}
	
	/**
	 * Scales proportionally: on a 1600-wide display, x = 400 becomes 1600 * 400 / 800 = 800.
	 */
	static float getActualX(float x)
	{
		return UIUtility.getDisplayWidth() * x / 800;		
	}
	
	static float getActualY(float y)
	{
		return UIUtility.getDisplayHeight() * y / 480;
	}
	
	/**
	 * Measures from the screen centre in density-scaled units instead of proportionally: with
	 * density 3, x = 500 gives centre + 100 * 3 / 1.5 = centre + 200.
	 */
	static float getFixedActualX(float x)
	{
		return UIUtility.getDisplayWidth(0.5f) + (x - 400) * UIUtility.getDensity() / 1.5f;
	}
	
	static float getFixedActualY(float y)
	{
		return UIUtility.getDisplayHeight(0.5f) + (y - 240) * UIUtility.getDensity() / 1.5f;
	}
}
