/*
 * Checks that building commands go to the city the client has currently selected. With the alliwar
 * system property set before login, the player gets an alliance city at index 2 whose magic door
 * can be moved. The same move sent while the main city is current fails with error 7. The property
 * is set before quickRegister and cleared after each test, so other tests' logins run without it.
 */
package com.brarotra.fantasyland.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brarotra.fantasyland.controls.loading.LoadingBarTask;
import com.brarotra.fantasyland.data.BuildingData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.items.GlobalType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The city that a request names (its ci_k, the client's current city) is the one the game server
// stand-in's building commands act on: a member of an alliance (stubs.server.alliwar) moves the
// alliance city's buildings from that city, not from the main city.
@RunWith(RobolectricTestRunner.class)
public class AllianceCityRequestsTest extends StandInRequests {
    @After
    public void clearAllianceWar() {
        System.clearProperty("stubs.server.alliwar");
    }

    /**
     * Unlike a sending helper that asserts success, this one returns the Result as is, so callers
     * can check error codes such as the 7 below.
     */
    private static Result send(MyAsyncHttpRequest request) throws InterruptedException {
        Result result = new Result();
        request.setCallback(result);
        request.start();
        await(result);
        return result;
    }

    @Test
    public void buildingCommandsActOnTheCityTheRequestNames() throws Exception {
        System.setProperty("stubs.server.alliwar", "true");
        JSONObject login = send(MyAsyncHttpRequest.quickRegister(activity, "pw-city", null)).response;
        new LoadingBarTask().onLoadingResponse(login, "pw-city");

        // in the alliance city (index 2) its magic door moves
        DataManager.instance.changeCity(2);
        BuildingData door = DataManager.instance.getCurrentCityData().getBuildings(GlobalType.alli_magicdoor).get(0);
        // PositionInfo is built from the door's current position; only leftGrid is then shifted,
        // by one.
        BuildingData.PositionInfo position = new BuildingData.PositionInfo(door);
        position.leftGrid += 1;
        Result moved = send(MyAsyncHttpRequest.moveBuilding(activity, new BuildingData.PositionInfo[] { position }, null));
        assertTrue(String.valueOf(moved.response), ServerUtility.isSuccess(moved.response));
        // The answer lists the moved building under buil_upd, carrying the new leftGrid.
        assertEquals(position.leftGrid, moved.response.getJSONArray("buil_upd").getJSONObject(0).getInt("leftGrid"));

        // the main city holds no such building
        DataManager.instance.changeCity(0);
        // The same position sent while city 0 is current names the main city, which holds no such
        // door, so the request fails with error 7.
        assertEquals(7, send(MyAsyncHttpRequest.moveBuilding(activity, new BuildingData.PositionInfo[] { position }, null)).error);
    }
}
