package com.brarotra.fantasyland.payments;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One pack of magic stones; parse fills only money, count and extData, while NationMojoPack.parse
 * derives originalPrice and discount.
 */
public class MojoPack
{
    //[pay money, magic stone count, extension url]
    public float money;                 // 真实货币数量
    public int count;                    // 魔法石数量
    public String extData;              // 额外的参数，比如特殊显示的图片URL
    public float originalPrice;      // 原来的货币数量
    public int discount;                 // 折扣率
    
    public void parse(JSONArray array) throws JSONException
    {
        money = (float) array.getDouble(0);
        count = array.getInt(1);
        // The third element is optional; extData stays null when it is absent.
        extData = array.optString(2, null);
    }
}
