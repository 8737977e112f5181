/*
 * Feeds a failure JSON straight to a Callback's processResponse. After the main looper runs, it
 * checks that only onFailedResponse ran, with the error code taken from the JSON.
 */
package com.brarotra.fantasyland.server;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// A response is taken in by DataManager, then handed to onSuccessResponse or onFailedResponse.
@RunWith(RobolectricTestRunner.class)
public class ResponseDispatchTest {
    @Test
    public void failureReachesOnFailedResponse() throws Exception {
        // seen[0] counts successes and seen[1] keeps the failure's error code. It is an array so
        // the anonymous class can write to it.
        final int[] seen = { 0, 0 };
        MyAsyncHttpRequest.Callback callback = new MyAsyncHttpRequest.Callback() {
            @Override
            public void onSuccessResponse(JSONObject jo) {
                seen[0]++;
            }

            @Override
            public void onFailedResponse(JSONObject jo) {
                seen[1] = ServerUtility.getErrorCode(jo);
            }
        };

        callback.processResponse(null, new JSONObject().put("success", false).put("error", 38));
        // Idling the main looper lets anything processResponse posted there run before the
        // assertions.
        ShadowLooper.idleMainLooper();

        assertEquals(0, seen[0]);
        assertEquals(38, seen[1]);
    }
}
