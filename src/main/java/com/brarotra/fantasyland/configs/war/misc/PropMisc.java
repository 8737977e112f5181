/*
 * Prop item config that adds an optional list of numeric values to the shared item fields.
 */
package com.brarotra.fantasyland.configs.war.misc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PropMisc extends ItemMisc {
    private float[] datas;

    public PropMisc(int type) {
        super(type);
    }

    @Override
    public void initiate(JSONObject jo) throws JSONException {
        super.initiate(jo);
        // Without a v array, datas stays null; each value is narrowed from double to float.
        if (jo.has("v")) {
            JSONArray joArray = jo.getJSONArray("v");
            datas = new float[joArray.length()];
            for (int i = 0; i < joArray.length(); i++)
                datas[i] = (float) joArray.getDouble(i);
        }
    }

    public float[] getDatas() {
        return datas;
    }
}
