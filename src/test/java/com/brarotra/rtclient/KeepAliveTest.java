/*
 * Starts a local GambleServer and connects to it through ClientManager. It then stops the server
 * echoing keepalives and backdates the client's last answer, so ClientManager's monitor has to
 * treat the link as lost. Two latches carry the connected and lost callbacks to the waiting test,
 * and the test ends only after the client has also left ClientManager's list.
 */
package com.brarotra.rtclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stubs.realtime.GambleServer;

// ClientManager's monitor, which runs every 30 s, closes a link whose server has not answered a
// keepalive for 60 s and reports it lost; this test therefore takes up to half a minute.
public class KeepAliveTest {
    @Test
    public void aLinkWithoutKeepAliveAnswersIsClosedAndReportedLost() throws Exception {
        // A socket bound to port 0 gets any free port; the property is cleared in finally so later
        // tests start without it.
        System.setProperty("realtime.gamble", "127.0.0.1:0");
        GambleServer server = new GambleServer();
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch lost = new CountDownLatch(1);
        ConnectionListener listener = new ConnectionListener() {
            public void onConnected(Map data) {
                connected.countDown();
            }

            public void onConnectionLost() {
                lost.countDown();
            }

            public void onConnectionClosed() {
            }

            public void onConnectionFailed() {
            }
        };
        try {
            Client client = ClientManager.getInstance().connect(server.getUrl(), listener, null);
            // Waits up to 10 s for onConnected; the keepalive steps below only mean something on
            // an open link.
            assertTrue(connected.await(10, TimeUnit.SECONDS));

            // With the echo off, no later keepalive answer can refresh the time that is backdated
            // next.
            server.setKeepAliveEcho(false);
            // The last answer is over the limit when the monitor next looks.
            client.keepAlive = System.currentTimeMillis() - Constants.keep_alive_timeout - 1000;

            // 40 s covers one full 30 s monitor period plus some slack.
            assertTrue(lost.await(40, TimeUnit.SECONDS));
            assertFalse(client.isConnected());
            // the monitor drops the link from its list right after it has reported it
            long end = System.currentTimeMillis() + 5000;
            // The loop ends as soon as the client is gone or 5 s have passed; the assertion after
            // it tells which.
            while (ClientManager.getInstance().clients.contains(client) && System.currentTimeMillis() < end)
                Thread.sleep(10);
            assertFalse(ClientManager.getInstance().clients.contains(client));
        } finally {
            // In finally, so the server and the property are released even when an assertion
            // fails.
            server.close();
            System.clearProperty("realtime.gamble");
        }
    }
}
