/*
 * Marks the point in a tip reached when the game sends a server request to a given servlet with a
 * given "a" parameter. All its work is in canStart, which inspects each message. Start, finish and
 * update do nothing, it is always valid, and it never restarts.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.server.MyProtocal;
import com.brarotra.framework.network.HttpRequestBuilder;

public class ServerRequestStep implements Step {
    private final String servelet;
    private final String action;

    public ServerRequestStep(String servelet, String action) {
        this.servelet = servelet;
        this.action = action;
    }

    @Override
    public boolean canStart(Message msg) {
        boolean result;
        switch (msg.what) {
            // message carrying an HttpRequestBuilder
            case MyProtocal.message_server_request:
                HttpRequestBuilder requestBuilder = (HttpRequestBuilder) msg.obj;
                // Only a matching builder breaks out with true. A null builder or a mismatch falls
                // through to default, which yields false.
                if (requestBuilder != null) {
                    String servelet = requestBuilder.getServelet();
                    String action = requestBuilder.getParam("a");
                    if (stringEqual(servelet, this.servelet) && stringEqual(action, this.action)) {
                        result = true;
                        break;
                    }
                }
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void start() {
    }

    @Override
    public void finish() {
    }

    @Override
    public void update(long milliseconds) {
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public boolean needRestart() {
        return false;
    }

    private boolean stringEqual(String a, String b) {
        // Null matches only null; otherwise equals decides, so ("x", null) gives false.
        return a == null && b == null || a != null && a.equals(b);
    }
}
