/*
 * Checks what a quick start leaves behind and how failures travel. The first test quick-registers
 * with a random password and checks the session state in DataManager and ConfigsManager. It then
 * sends one request with that session, stores the account and logs in again to confirm the server
 * kept the change. The second test sends sync with no session, then under maintenance, then with
 * the server stopped, checking both the error code and the dialog id each time.
 */
package com.brarotra.fantasyland.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.controls.loading.LoadingBarTask;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The client's own requests against the game server stand-in (stubs/server), set up as
// MainActivity does before the main menu: the quick start, the encrypted game request after it,
// and error codes reaching onFailedResponse and their dialogs.
@RunWith(RobolectricTestRunner.class)
public class GameServerProtocolTest extends StandInRequests {
    /**
     * The Result must already be the request's callback, because this helper only starts the
     * request and waits. await watches that same Result to know when the answer has arrived.
     */
    private static void send(MyAsyncHttpRequest request, Result result) throws InterruptedException {
        request.start();
        await(result);
    }

    @Test
    public void quickStartTakesInTheSnapshotAndTheStoredAccountLogsInAgain() throws Exception {
        String password = UUID.randomUUID().toString();
        Result login = new Result();
        send(MyAsyncHttpRequest.quickRegister(activity, password, login), login);
        assertTrue(ServerUtility.isSuccess(login.response));

        // token, config, city with buildings and the decrypted finance are in DataManager
        assertEquals(login.response.getString("token"), DataManager.instance.getToken());
        assertTrue(ConfigsManager.instance.isInitiated());
        assertEquals(login.response.getString("ci_k"), DataManager.instance.getCityKey());
        // Four buildings at first; after the house is removed, the login below finds three.
        assertEquals(4, DataManager.instance.getBuildings().size());
        assertEquals(1, DataManager.instance.getBuildingCount(GlobalType.castle));
        assertEquals(5000, DataManager.instance.getGold());

        // the next request's body is encrypted with the session key and read back by the server
        BuildingData house = null;
        for (BuildingData building : DataManager.instance.getBuildings())
            if (building.getType() == GlobalType.house)
                house = building;
        Result removed = new Result();
        // If no building of type house came in, house is still null and getKey throws here.
        send(MyAsyncHttpRequest.removeBuilding(house.getKey(), removed), removed);
        assertTrue(ServerUtility.isSuccess(removed.response));

        // the loading bar stores the account; the next start logs in with it (login a=q) and gets
        // the same city back, as the server keeps it
        new LoadingBarTask().onLoadingResponse(login.response, password);
        Result again = new Result();
        // Logs in with the key and password the loading bar just stored, so success shows the
        // stored pair is accepted.
        send(MyAsyncHttpRequest.quickLogin(activity, LocalUserStorage.instance.getKey(), LocalUserStorage.instance.getPassword(), again), again);
        assertTrue(ServerUtility.isSuccess(again.response));
        assertEquals(login.response.getString("ci_k"), DataManager.instance.getCityKey());
        // 3 is the 4 from the first login minus the removed house: the server kept the removal.
        assertEquals(3, DataManager.instance.getBuildings().size());
    }

    @Test
    public void errorCodesReachOnFailedResponseAndOpenTheirDialogs() throws Exception {
        // no session yet: the server's own code (need login) goes to the activity's dialog for it
        Result unknown = new Result();
        send(MyAsyncHttpRequest.sync(activity, unknown), unknown);
        assertEquals(4, unknown.error);
        assertEquals(Integer.valueOf(4), shadowOf(activity).getLastShownDialogId());

        // maintenance: 503 with error 6 gives the notify dialog
        server.setMaintenance(300);
        Result maintenance = new Result();
        send(MyAsyncHttpRequest.sync(activity, maintenance), maintenance);
        assertEquals(6, maintenance.error);
        assertEquals(Integer.valueOf(250), shadowOf(activity).getLastShownDialogId());

        // no server: out of service, offered again through the confirm dialog
        server.stop();
        Result retry = new Result();
        send(MyAsyncHttpRequest.sync(activity, retry), retry);
        assertEquals(100, retry.error);
        assertEquals(Integer.valueOf(309), shadowOf(activity).getLastShownDialogId());
        assertNotNull(retry.response);
    }
}
