/*
 * Reverse-geocodes a latitude and longitude on a background thread and stores the resulting
 * address on the logged-in user's account. doInBackground queries a public geocoding web service,
 * takes only the first result, and builds a short comma-separated address from selected components
 * through extractAddress and isType. The account is updated only when an address was found and a
 * user is logged in. The position or address must also differ from what the account already holds.
 */
package com.brarotra.fantasyland.location;

import android.os.AsyncTask;

import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.framework.utilities.IOUtility;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding of a position into an address.
 */
class GeocodingAddressTask extends AsyncTask<Void, Void, Void>
{
    private double latitude;
    private double longitude;

    public GeocodingAddressTask(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // Stays null when the request or the parsing throws, which makes the method return before
        // touching the account.
        String address = null;
        HttpClient hc = new DefaultHttpClient();
        HttpGet get = new HttpGet("http://maps.google.com/maps/api/geocode/json?latlng=" + latitude + ","
                + longitude + "&sensor=true&language=en_us");

        try
        {
            HttpResponse resp = hc.execute(get);
            HttpEntity entity = resp.getEntity();
            // The body may be gzip-compressed, so the entity is checked for that and the stream is
            // decoded as UTF-8.
            String content = IOUtility.convertStreamToString(entity.getContent(), IOUtility.isGZipStream(entity), "UTF-8");
            JSONArray result = new JSONObject(content).optJSONArray("results");
            // Only the first result is used; an empty array ends the task with no update.
            if (result.length() <= 0)
                return null;
            address = extractAddress(result.getJSONObject(0));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        UserAccount userAccount = DataManager.instance.getUserAccount();
        if (address == null || userAccount == null || !DataManager.instance.isLoggedIn())
            return null;

        address.trim();
        // Skips updatePosition when both coordinates are exactly equal to the stored ones and the
        // address matches the draft info's address, so an unchanged position causes no redundant
        // update.
        if (userAccount.getLatitude() == latitude && userAccount.getLongitude() == longitude && address.equals(userAccount.getDraftInfo().getAddress()))
            return null;

        DataManager.instance.getUserAccount().updatePosition(latitude, longitude, address);
        return null;
    }

    /**
     * Each component fills the first still-empty slot whose type it carries, so a component with
     * several listed types fills only one slot, and the first component found for a type wins.
     * Returns null without address_components; otherwise returns the joined string, which is empty
     * if nothing matched.
     */
    private String extractAddress(JSONObject resultJO) throws JSONException
    {
        String ret = null;

        JSONArray ja = resultJO.optJSONArray("address_components");
        if (ja == null)
            return ret;

        String[] types = new String[]{"sublocality", "administrative_area_level_2", "locality", "administrative_area_level_1", "country"};
        String[] results = new String[types.length];

        int count = ja.length();
        for (int i = 0; i < count; ++i)
        {
            JSONObject jo = ja.getJSONObject(i);
            for (int j = 0; j < types.length; ++j)
            {
                if (results[j] == null && isType(jo, types[j]))
                {
                    results[j] = ServerUtility.getString(jo, "long_name", null);
                    break;
                }
            }
        }

        // Joins the filled slots in type order, skipping nulls and any value equal to the one just
        // appended. For example, slots [null, A, A, B, C] give "A, B, C".
        StringBuilder sb = new StringBuilder();
        String previousStr = null;
        for (String str : results)
        {
            if (str != null && !str.equals(previousStr))
            {
                if (previousStr != null)
                    sb.append(", ");
                sb.append(str);
                previousStr = str;
            }
        }
        return sb.toString();
    }

    /**
     * True when the component's types array holds exactly this string; a component without a types
     * array matches nothing.
     */
    private boolean isType(JSONObject jo, String type) throws JSONException
    {
        JSONArray types = jo.optJSONArray("types");
        if (types == null)
            return false;

        int count = types.length();
        for (int i = 0; i < count; ++i)
        {
            if (type.equals(types.getString(i)))
                return true;
        }

        return false;
    }

}
