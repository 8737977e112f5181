/*
 * Drives account flows end to end through MyAsyncHttpRequest against the GameServer that
 * StandInRequests starts for each test, so every test begins with the server list already loaded.
 * Each test first calls quickStart, which picks a server, quick-registers and hands the login to
 * LoadingBarTask. After that, LocalUserStorage and DataManager hold the session that all later
 * requests rely on. Because send asserts success, any failure response stops the test, with the
 * response text as the assertion message.
 */
package com.brarotra.fantasyland.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.arena.ArenaAutoResult;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.ServerConfig;
import com.brarotra.fantasyland.controls.loading.LoadingBarTask;
import com.brarotra.fantasyland.data.ArenaData;
import com.brarotra.fantasyland.data.ArenaTrainingResultData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.Letter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The accounts' jobs through the client's own requests against the game server stand-in, set up
// as MainActivity does before the main menu: the server list, registering and logging in, letters
// and battle reports delivered as notifications, the arena's rivals and the other players'
// alliance.
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends StandInRequests {
    /**
     * Attaches a fresh Result, starts the request and waits through await, then returns the JSON
     * the callback received. It is not for requests expected to fail: those build their own
     * Result, as the wrong-password login does.
     */
    private static JSONObject send(MyAsyncHttpRequest request) throws InterruptedException {
        Result result = new Result();
        request.setCallback(result);
        request.start();
        await(result);
        assertTrue(String.valueOf(result.response), ServerUtility.isSuccess(result.response));
        return result.response;
    }

    /** Quick start on the server of the list that is not the recommended one, as the start's loading bar keeps it. */
    private JSONObject quickStart(String password) throws Exception {
        // Keeps the last entry that is not recommended. With the two-server list the first test
        // checks, this is the server whose srv id is 2. If every entry were recommended, second
        // would stay null when it reaches switchToServer.
        ServerConfig second = null;
        for (ServerConfig config : LocalUserStorage.instance.getServerList())
            if (!config.isRecommendServer())
                second = config;
        LocalUserStorage.instance.switchToServer(second);
        JSONObject login = send(MyAsyncHttpRequest.quickRegister(activity, password, null));
        // LoadingBarTask stores the account from this login and password. The register call in the
        // first test reads that stored key back from LocalUserStorage.
        new LoadingBarTask().onLoadingResponse(login, password);
        return login;
    }

    /**
     * Linear search by display name that returns the first match's key, or null when no user has
     * that name. The arena test relies on the null to show that admin is absent.
     */
    private static String key(UserAccount[] users, String name) {
        for (UserAccount user : users)
            if (user.getName().equals(name))
                return user.getKey();
        return null;
    }

    @Test
    public void theQuickAccountRegistersAndLogsInWithItsEmail() throws Exception {
        // two servers: the main menu offers the list, the quick start goes to the one chosen
        assertTrue(LocalUserStorage.instance.canSelectServer());
        JSONObject quick = quickStart("quick-pw");
        assertEquals("2", quick.getJSONObject("srv").getString("id"));
        // A quick account starts unregistered; registering with the stored key on the next line
        // flips this.
        assertFalse(DataManager.instance.isRegistered());

        send(MyAsyncHttpRequest.register(activity, LocalUserStorage.instance.getKey(), "Hero1", "secret1", "hero@example.com", null, 0, null, null));
        assertTrue(DataManager.instance.isRegistered());
        assertEquals("hero@example.com", DataManager.instance.getEmail());

        // the email logs in to the same account; a wrong password gets error 3 and its dialog
        JSONObject login = send(MyAsyncHttpRequest.login(activity, "hero@example.com", "secret1", null));
        // The same ci_k from the quick start and from the email login shows that both reach one
        // account.
        assertEquals(quick.getString("ci_k"), login.getString("ci_k"));
        // Uses its own Result rather than send, because send would fail the test on this expected
        // error.
        Result wrong = new Result();
        MyAsyncHttpRequest.login(activity, "hero@example.com", "wrong-pw", wrong).start();
        await(wrong);
        assertEquals(3, wrong.error);
        // The last dialog id equals the error code. Result records the error and then passes the
        // failure on to the base callback.
        assertEquals(Integer.valueOf(3), shadowOf(activity).getLastShownDialogId());
    }

    @Test
    public void lettersAndSharedReportsArriveAsNotifications() throws Exception {
        quickStart("pw-letters");
        String self = DataManager.instance.getUserKey();
        // Takes the first verified friend and asserts it is the admin account before sending it a
        // letter.
        UserAccount admin = DataManager.instance.getFriends().getVerified()[0];
        assertEquals("admin", admin.getKey());
        send(MyAsyncHttpRequest.sendLetter(activity, admin.getKey(), "hello", "to the admin", null));

        // Sent to the player's own key, so it lands in this client's LocalStorages letters, which
        // the loop below reads.
        send(MyAsyncHttpRequest.sendLetter(activity, self, "note", "to myself", null));
        JSONObject replay = new JSONObject().put("attackUser", new JSONObject().put("key", self).put("name", "me"))
                .put("de_user", new JSONObject().put("key", "admin").put("name", "admin")).put("play_b", new JSONObject());
        // The receiver list is the player's key followed by a semicolon. The replay JSON names the
        // player as attacker and admin as defender.
        send(MyAsyncHttpRequest.shareFightPlayback(self + ";", replay.toString(), null));
        // Keeps the last letter of each type, 1000 and 1001. If either never arrives, the null
        // makes the assertions below throw.
        Letter letter = null, report = null;
        for (Letter each : LocalStorages.instance.getLetters())
            if (each.getType() == 1000)
                letter = each;
            else if (each.getType() == 1001)
                report = each;
        assertEquals("note", letter.getTitle());
        assertEquals(self, letter.getSenderKey());
        assertTrue(report.canReplay());
    }

    @Test
    public void theArenaListsTheOtherPlayersAndTheirFights() throws Exception {
        quickStart("pw-arena");
        // The refresh response goes straight into ArenaActivity's cache, which is then read back
        // by the player's current city key.
        ArenaActivity.refreshData(send(MyAsyncHttpRequest.arenaRefresh(activity, false, null)), false);
        UserAccount[] users = ArenaActivity.getSubCache(DataManager.instance.getCityKey()).userAccounts;
        ArenaData[] records = ArenaActivity.getSubCache(DataManager.instance.getCityKey()).arenas;
        // the config's players (not the admin), the player's own record last, in step
        assertEquals(5, users.length);
        // Five entries with the player's own at index 4: four other players, then self.
        assertEquals(DataManager.instance.getUserKey(), records[4].getKey());
        assertEquals(null, key(users, "admin"));
        // Users and records are parallel arrays: index i of each carries the same key.
        for (int i = 0; i < users.length; i++)
            assertEquals(users[i].getKey(), records[i].getKey());

        // Bruno is a training target: its result is a training result (406)
        JSONObject train = send(MyAsyncHttpRequest.arenaTraining(key(users, "Bruno"), null));
        ArenaTrainingResultData result = new ArenaTrainingResultData();
        // The training result sits under re, and fromJSON fills the type compared with
        // ArenaData.Train.
        result.fromJSON(train.getJSONObject("re"));
        assertEquals(ArenaData.Train, result.type);
        // the auto fight answers a result for each rival
        JSONObject auto = send(MyAsyncHttpRequest.arenaAutoFight(new String[] { key(users, "Alice") }, new Integer[0], null));
        ArenaAutoResult[] fights = ArenaAutoResult.getResults(auto.getJSONArray("re"));
        assertEquals(1, fights.length);
        assertEquals(key(users, "Alice"), fights[0].targetKey);
    }

    @Test
    public void theOtherAllianceIsFoundAndAppliedTo() throws Exception {
        quickStart("pw-alliance");
        JSONArray list = send(MyAsyncHttpRequest.queryAllianceList(null)).getJSONArray("alli_l");
        // The list under alli_l holds exactly one entry.
        assertEquals(1, list.length());
        AllianceInfo dragons = new AllianceInfo();
        // The search answers under alli2, and fromJSON fills the key, leader name and member count
        // used below.
        dragons.fromJSON(send(MyAsyncHttpRequest.searchAllianceByName("Dragons", null)).getJSONObject("alli2"));
        assertEquals("Carla", dragons.leaderName);
        assertEquals(2, dragons.currentNumber);

        // apply is offered (p_conf apply_alli_max), applying and cancelling show in the applied list
        assertTrue(DataManager.instance.getAppliedAllianceCount() < ParamsConfig.apply_alli_max);
        send(MyAsyncHttpRequest.applyAlliance(dragons.key, null));
        assertTrue(DataManager.instance.isAppliedAlliance(dragons.key));
        // Cancelling takes the alliance key back out of DataManager's applied list, as the next
        // assertion shows.
        send(MyAsyncHttpRequest.cancelApplyAlliance(dragons.key, null));
        assertFalse(DataManager.instance.isAppliedAlliance(dragons.key));
        assertNotNull(dragons.name);
    }
}
