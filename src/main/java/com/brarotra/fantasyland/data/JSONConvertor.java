/*
 * Contract for types that serialise themselves into an org.json JSONObject, letting JSONException
 * propagate.
 */
package com.brarotra.fantasyland.data;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONConvertor
{
	public JSONObject toJSON() throws JSONException;
}
