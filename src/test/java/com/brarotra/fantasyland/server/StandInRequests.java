/*
 * Base class for the request tests. Each test gets its own GameServer and a HandlerActivity, with
 * resources, configs and the atlas manager set up in the app's order before its main menu. await
 * is how tests wait on a request: it pumps the request thread's progress and the main looper
 * together until the answer is in. Result keeps the last answer and, for failures, its error code.
 */
package com.brarotra.fantasyland.server;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.TT;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.SDUtility;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.GameServer;

// The client's own requests against the game server stand-in (stubs/server), set up as
// MainActivity does before the main menu.
public abstract class StandInRequests {
    protected GameServer server;
    protected HandlerActivity activity;

    /**
     * The native library is loaded once per class, before any setUp runs.
     */
    @BeforeClass
    public static void loadLibrary() {
        System.loadLibrary("fantasyland");
    }

    @Before
    public void setUp() throws Exception {
        // The server starts before loadConfig so that the server list request it sends gets an
        // answer.
        server = new GameServer().start();
        activity = Robolectric.buildActivity(HandlerActivity.class).setup().get();
        SDUtility.setGameName("fantasyland");
        UIUtility.setActivity(activity, false);
        ResourceManager.instance.initialize(new TT(), R.array.class, R.string.class, R.drawable.class);
        ResourceManager.instance.setDefaultTextureID(R.drawable.default_no_texture);
        ConfigsManager.instance.loadConfig(activity);
        // what the GL view does once its surface is set, before the main menu shows
        AltasTextureManager.getInstance().initiate(R.array.class);
        // the server list request that loadConfig sends, and its callback
        await(null);
    }

    @After
    public void tearDown() {
        // Stops each test's server, including one that a test has already stopped itself.
        server.stop();
    }

    /** Runs the network thread and the main looper until the request has been answered. */
    protected static void await(Result result) throws InterruptedException {
        // Gives up after 20 seconds rather than hanging. On timeout the Result may still lack a
        // response, so the caller's assertions fail instead.
        long end = System.currentTimeMillis() + 20000;
        // Loops while the request thread is busy, or while a given Result has no answer yet. With
        // null, as in setUp, only the thread matters.
        while (System.currentTimeMillis() < end
                && (MyAsyncHttpRequest.requestsThread.isRunning() || (result != null && result.response == null))) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One last idle runs anything posted to the main looper after the final check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * response holds the JSON of either outcome, and a non-null response is what await waits for.
     * error stays 0 after a success.
     */
    protected static class Result extends MyAsyncHttpRequest.Callback {
        JSONObject response;
        int error;

        @Override
        public void onSuccessResponse(JSONObject jo) {
            response = jo;
        }

        @Override
        public void onFailedResponse(JSONObject jo) {
            error = ServerUtility.getErrorCode(jo);
            response = jo;
            // The base failure handling still runs after recording, so tests can read the dialog
            // the activity last showed.
            super.onFailedResponse(jo);
        }
    }
}
