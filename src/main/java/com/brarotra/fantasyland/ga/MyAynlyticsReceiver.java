/*
 * Receives a broadcast whose "referrer" extra holds a URL-encoded query string, parses it into
 * key/value pairs and saves the utm_source value to the private DefaultPrefs preferences. An empty
 * or absent referrer is logged and ignored. Any exception during decoding, parsing or saving is
 * caught and printed, so onReceive never throws.
 */
package com.brarotra.fantasyland.ga;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class MyAynlyticsReceiver extends BroadcastReceiver 
{
        public static final String referrerSourceKey = "utm_source"; 

        @Override 
        public void onReceive(Context context, Intent intent) 
        { 
                try
                {
                        String referrer = intent.getStringExtra("referrer"); 
                        if (referrer == null || referrer.length() == 0) 
                        {
                                Log.w("MyAynlyticsReceiver", "null referrer");
                                return;
                        }

                        Log.w("MyAynlyticsReceiver", referrer);
                        // Decoding happens before splitting, so an encoded & or = inside a value
                        // also acts as a separator.
                        referrer=URLDecoder.decode(referrer, "UTF-8");
                        Map<String, String> referralParams = new HashMap<String, String>();
                        String referrerSplits[] = referrer.split("\\&"); 
                        for (String s : referrerSplits) 
                        {
                                // Pieces without '=' are skipped, and for "a=b=c" only "b" is kept
                                // as the value of "a". A later duplicate key overwrites an earlier
                                // one.
                                String keyValue[] = s.split("\\=");
                                if ( keyValue.length >= 2 )
                                        referralParams.put(keyValue[0], keyValue[1]);
                        }
                        
                        // When no utm_source pair exists, the whole decoded referrer is stored
                        // instead, so a plain "campaign" becomes the saved source.
                        String referringSource = referralParams.get(referrerSourceKey);
                        if( referringSource == null )
                                referringSource = referrer;
                        
                        if( referringSource != null )
                        {
                                SharedPreferences prefs = context.getSharedPreferences("DefaultPrefs", Context.MODE_PRIVATE);
                                SharedPreferences.Editor prefsEditor = prefs.edit();
                                prefsEditor.putString(referrerSourceKey, referringSource);
                                // commit writes synchronously and returns only after the value has
                                // been stored.
                                prefsEditor.commit();
                        }
                }
                catch(Exception e)
                {
                        e.printStackTrace();
                }
        }
}
