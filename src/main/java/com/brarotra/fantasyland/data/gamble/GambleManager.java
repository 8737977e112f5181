/*
 * Singleton that runs one chip-betting match against a remote opponent or, in training mode, a
 * local robot behind a fake server. The expected order is initializePlayer, then setGambleMode
 * (which builds the players and server proxy), then joinGame, which connects if needed and makes
 * both players join. Server replies enter through onMessageArrived, are filtered by session id and
 * dispatched by their "ope" code, and then update the local state and post UI events. Local
 * actions go through processOperation, which adds chips to the pot and posts an event. The result
 * callback fires at most once per registration, and a lost connection during a round starts a
 * reconnect behind a waiting dialog.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.ConnectState;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.PrepareLayoutData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.fantasyland.dialog.WaitingMessageDialog;
import com.brarotra.fantasyland.events.GambleNetworkEvent;
import com.brarotra.fantasyland.events.GambleStateEvent;
import com.brarotra.fantasyland.events.GambleUserOperationEvent;
import com.brarotra.fantasyland.events.GambleWaitTargetEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.WarSetLayoutScene;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GambleManager implements GambleServerProxy.IServerProxyStateListener
{
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final GambleManager instance = new GambleManager();

	/**
	 * Error codes passed to GambleCallback and understood by getErrorMessage.
	 */
	public static final int error_success = 0;
	public static final int error_nochip = 1;
	public static final int error_network = 2;

	public interface GambleCallback
	{
		void onGambleDataReady(boolean isSuccess, int errorCode);
	}

	/**
	 * Local match phase. updateLocalState maps server state codes 0..6 onto every value except
	 * WaitingResult, which only sendPlayerSoldierLayout sets.
	 */
	public enum GambleState
	{
		Ready,
		Begin,
		Round1,
		Round2,
		Round3,
		Fight,
		WaitingResult,
		End
	}

	/**
	 * Whose move it is: WaitPlayer when the server's "cpid" is our key, WaitServer for any other
	 * key, End when "cpid" is absent.
	 */
	public enum RoundState
	{
		Begin,
		WaitPlayer,
		WaitServer,
		End
	}

	/**
	 * When true, setGambleMode wires a FakeRemoteServer with a GambleRobot instead of a real
	 * server.
	 */
	private boolean trainingMode = false;
	private GamblePlayer selfPlayer;
	private GamblePlayer targetPlayer;

	private WarReplayData replayData;

	private GambleManager()
	{
	}

	/**
	 * Returns null for error_success or any unknown code. For error_nochip the minimum chip limit
	 * is inserted, or 0 if no gamble type is chosen yet.
	 */
	public String getErrorMessage(int errorCode)
	{
		String content = null;
		if (errorCode == error_network)
		{
			content = UIUtility.getString(R.string.gamble_connect_fail);
		}
		else if (errorCode == error_nochip)
		{
			content = UIUtility.getString(R.string.gamble_chip_notenough, Integer.toString(gambleType != null ? gambleType.getMinChipLimitation() : 0));
		}
		return content;
	}

	/**
	 * Account-level chip info. It is non-null only between initializePlayer and clear, and
	 * setGambleMode clones it, so it must be set first.
	 */
	private GambleUserInfo userInfo;
	public boolean isInitialized()
	{
		return userInfo != null;
	}
	/**
	 * Reuses an existing object. Key, name and icon are copied from the draft info after the JSON
	 * load, so they override any JSON values.
	 */
	public void initializePlayer(JSONObject jsonObject)
	{
		if (userInfo == null)
			userInfo = new GambleUserInfo();
		userInfo.initializeFromJSON(jsonObject);

		UserAccount.DraftInfo draft = DataManager.instance.getUserAccount().getDraftInfo();
		userInfo.key = draft.key;
		userInfo.name = draft.name;
		userInfo.iconIndex = draft.iconIndex;
	}
	public void clear()
	{
		userInfo = null;
	}

	/**
	 * Checks the match player's chips, not the account total, and needs gambleType set.
	 */
	public boolean canPlayAgain()
	{
		return selfPlayer != null && selfPlayer.getChipCount() >= gambleType.getMinChipLimitation();
	}

	private GambleCallback resultlistener;
	public void setGambleResultListener(GambleCallback listener)
	{
		resultlistener = listener;
	}

	/**
	 * Each side's stake in the current pot. setInitBetChip resets them, processOperation grows
	 * them, and sync and result responses overwrite them with server values.
	 */
	private GambleType gambleType;
	private int selfGambleChipCount = 0;
	private int targetGambleChipCount = 0;

	/**
	 * Three paths: with no proxy the listener gets a network failure at once; with a live
	 * connection the players join now; otherwise join waits for
	 * onConnectionStateChange(connected). The proxy comes from setGambleMode.
	 */
	public void joinGame(GambleCallback listener)
	{
		replayData = null;
		setGambleResultListener(listener);
		// Zero until a begin response (ope 1) sets it; replies carrying another ssid are then
		// dropped.
		sessionId = 0;
		if (serverProxy == null)
		{
			notifyUIReady(false, error_network);
		}
		else if (serverProxy.getConnectState() == ConnectState.connected)
		{
			// no need to connect
			initPlayers();
		}
		else
		{
			serverProxy.setProxyStateListener(this);
			serverProxy.connect();
		}
	}

	private GambleState state;
	private WaitingMessageDialog reconnectDlg;
	/**
	 * True from reconnect() until the next connected or disconnected change, and it decides
	 * whether "connected" means resume or fresh start.
	 */
	private boolean tryToReconnect = false;

	private int sessionId;
	public int getSessionID()
	{
		return sessionId;
	}
	public boolean isServerInit()
	{
		return gambleType != null && serverProxy != null && serverProxy.getConnectState() == ConnectState.connected;
	}

	public GambleState getState()
	{
		return state;
	}

	/**
	 * targetPlayer is non-null here only in training mode (the robot); a real opponent is created
	 * later from the begin response.
	 */
	private void initPlayers()
	{
		state = GambleState.Ready;
		if (targetPlayer != null)
		{
			// join request
			targetPlayer.join();
		}

		// self request
		selfPlayer.join();
	}

	/**
	 * Read from config keys "res0" and "res1"; setGambleMode uses actServerUrl for gamble type 10
	 * and resServerUrl for the others.
	 */
	private String resServerUrl, actServerUrl;

	public void initializeServerUrl(JSONObject configs)
	{
		if (configs != null)
		{
			resServerUrl = configs.optString("res0", null);
			actServerUrl = configs.optString("res1", null);
		}
	}

	private boolean resMode = true;

	public void setResMode(boolean res)
	{
		resMode = res;
	}
	public boolean getResMode()
	{
		return resMode;
	}

	/**
	 * A missing or empty URL counts as unavailable.
	 */
	public boolean isServerAvailable(boolean isResMode)
	{
		String availableURL = isResMode ? resServerUrl : actServerUrl;
		return availableURL != null && availableURL.length() > 0;
	}

	private GambleServerProxy serverProxy;
	@Override
	public void onMessageArrived(JSONObject response)
	{
		handleServerResponse(response);
	}

	/**
	 * On disconnected, fails any pending callback and, during a reconnect, shows a toast and
	 * exits. On connectLost, reconnect only acts during a round. On connected, either resume the
	 * match or make the players join.
	 */
	@Override
	public void onConnectionStateChange(ConnectState connectState)
	{
		if (connectState == ConnectState.disconnected)
		{
			notifyUIReady(false, error_network);
			if (tryToReconnect)
			{
				tryToReconnect = false;
				reconnectFail(R.string.connection_fail);
			}
		}
		else if (connectState == ConnectState.connectLost)
		{
			reconnect();
		}
		else if (connectState == ConnectState.connected)
		{
			if (tryToReconnect)
			{
				tryToReconnect = false;
				// In WaitingResult the soldier layout was already sent, so it is resent under the
				// current session. Other phases ask the server to sync, and handleSyncResponse
				// handles the reply.
				if (state == GambleState.WaitingResult)
				{
					hideWaitingDialog();
					selfPlayer.resendFightLayout(sessionId);
				}
				else
				{
					selfPlayer.syncWithServer();
				}
			}
			else
			{
				initPlayers();
			}
		}
	}

	public boolean isPlayerSente()
	{
		return selfPlayer.isSente();
	}
	public int getCurrentGambleChipCount()
	{
		return selfGambleChipCount + targetGambleChipCount;
	}

	public int getSelfGambleChipCount()
	{
		return selfGambleChipCount;
	}

	public int getTargetGambleChipCount()
	{
		return targetGambleChipCount;
	}

	/**
	 * Both sides stake initBet, taken from the match players' totals, not from userInfo. With
	 * initBet 10, the pot is 20 and each total drops by 10.
	 */
	public void setInitBetChip()
	{
		selfGambleChipCount = gambleType.initBet;
		targetGambleChipCount = gambleType.initBet;
		selfPlayer.user.totalChip -= selfGambleChipCount;
		if (targetPlayer != null && targetPlayer.user != null)
		{
			targetPlayer.user.totalChip -= targetGambleChipCount;
		}
	}

	/**
	 * Each local action builds an operation with our key, adds its chips to our stake through
	 * processOperation, posts the event and records it as the last operation. This one and fold
	 * and think set no chip count.
	 */
	public void timeout()
	{
		GambleOperation operation = new GambleOperation(3, DataManager.instance.getUserKey());
		processOperation(operation);
		selfPlayer.setLastOperation(operation);
	}

	public void raise(int delta)
	{
		GambleOperation operation = new GambleOperation(20, DataManager.instance.getUserKey());
		operation.setChipCount(delta);
		processOperation(operation);
		selfPlayer.setLastOperation(operation);
	}

	/**
	 * Matches the chip count of the opponent's last operation, so an opponent operation must
	 * already exist.
	 */
	public void follow()
	{
		GambleOperation operation = new GambleOperation(22, DataManager.instance.getUserKey());
		operation.setChipCount(targetPlayer.getLastOperation().getChipCount());
		processOperation(operation);
		selfPlayer.setLastOperation(operation);
	}

	public void fold()
	{
		GambleOperation operation = new GambleOperation(23, DataManager.instance.getUserKey());
		processOperation(operation);
		selfPlayer.setLastOperation(operation);
	}

	/**
	 * Self 50 chips and target 30 give an all-in of 30.
	 */
	public void allin()
	{
		GambleOperation operation = new GambleOperation(24, DataManager.instance.getUserKey());

		// count of raise chip is limited
		int chipNum = Math.min(selfPlayer.getChipCount(), targetPlayer.getChipCount());
		operation.setChipCount(chipNum);

		processOperation(operation);
		selfPlayer.setLastOperation(operation);
	}

	public void think()
	{
		GambleOperation operation = new GambleOperation(21, DataManager.instance.getUserKey());
		processOperation(operation);
		selfPlayer.setLastOperation(operation);
	}

	/**
	 * Set after fold so the result dialog shows a loss even before any server result arrives.
	 */
	public void selfGiveup()
	{
		fold();

		// fold means lost
		playerWin = false;
	}
	/**
	 * The match player works on a clone, so chip changes during play reach userInfo only in
	 * showGambleResultDialog. In real mode the opponent is created from the begin response.
	 */
	public void setGambleMode(GambleType type, boolean mode)
	{
		trainingMode = mode;
		gambleType = type;

		GambleUserInfo user = userInfo.cloneGambleUserInfo();
		if (mode)
		{
			// fake response
			FakeRemoteServer server = new FakeRemoteServer("");

			// robot
			GambleRobot robot = new GambleRobot();
			robot.setGambleType(gambleType);
			server.setRobot(robot);

			targetPlayer = robot;
			serverProxy = server;
			targetPlayer.setGambleServerProxy(serverProxy);
			selfPlayer = new GamblePlayer(false, user);
		}
		else
		{
			serverProxy = new RealRemoteServer(gambleType.type == 10 ? actServerUrl : resServerUrl);

			selfPlayer = new GamblePlayer(false, user);
			targetPlayer = null;
		}

		selfPlayer.setGambleType(gambleType);
		selfPlayer.setGambleServerProxy(serverProxy);
	}

	public GambleType getGambleType()
	{
		return gambleType;
	}

	/**
	 * Both soldier arrays go to the layout scene, whose posted event performs the scene change.
	 */
	public void fight()
	{
		PrepareLayoutData.GambleLayoutData layoutData = new PrepareLayoutData.GambleLayoutData();
		layoutData.prepareGambleLayout(getOwnSoldiers(), getTargetSoldiers());
		WarSetLayoutScene scene = new WarSetLayoutScene(layoutData, null, null);
		EventManager.instance.postEvent(new ChangeSceneEvent(scene));
	}

	/**
	 * Marking WaitingResult makes a reconnect resend this layout instead of syncing.
	 */
	public void sendPlayerSoldierLayout(Integer[] soldierSequence)
	{
		selfPlayer.sendFightLayout(soldierSequence);
		state = GambleState.WaitingResult;
	}

	public Card[] getOwnNextCards(int count)
	{
		return selfPlayer.getNextCards(count);
	}

	public int getOwnLeftCardsNum()
	{
		return selfPlayer.getLeftCardsNum();
	}

	public Card[] getTargetNextCards(int count)
	{
		return targetPlayer != null ? targetPlayer.getNextCards(count) : null;
	}

	public int getTargetLeftCardsNum()
	{
		return targetPlayer != null ? targetPlayer.getLeftCardsNum() : 0;
	}

	public int[] getOwnSoldiers()
	{
		return getSoldierArray(selfPlayer.getAllSoldiers());
	}

	public int[] getTargetSoldiers()
	{
		return targetPlayer != null ? getSoldierArray(targetPlayer.getAllSoldiers()) : null;
	}

	public boolean isTrainingMode()
	{
		return trainingMode;
	}

	public GambleUserInfo getRealUserInfo()
	{
		return userInfo != null ? userInfo : null;
	}

	public GambleUserInfo getSelfUser()
	{
		return selfPlayer != null ? selfPlayer.getUserInfo() : null;
	}

	public GambleUserInfo getTargetUser()
	{
		return targetPlayer != null ? targetPlayer.getUserInfo() : null;
	}

	private RoundState roundState;

	/**
	 * Discards any unread opponent operation from a previous round.
	 */
	public void beginGambleRound()
	{
		lastTargetOperation = null;
		state = GambleState.Round1;
	}

	/**
	 * Drops the opponent and proxy but keeps selfPlayer. A later joinGame reports a network error
	 * until setGambleMode builds a new proxy.
	 */
	public void exit()
	{
		targetPlayer = null;
		if (serverProxy != null)
		{
			serverProxy.disconnect();
			serverProxy = null;
		}
	}

	public int getTargetUserChipCount()
	{
		return targetPlayer != null ? targetPlayer.getChipCount() : 0;
	}

	public int getPlayerChipCount()
	{
		return selfPlayer.getChipCount();
	}

	public int getPlayerRealChipCount()
	{
		return userInfo != null ? userInfo.totalChip : 0;
	}

	/**
	 * Checks the account total, unlike canPlayAgain, which checks the match player.
	 */
	public boolean hasChipsLeft()
	{
		return userInfo != null && userInfo.totalChip >= gambleType.getMinChipLimitation();
	}

	private GambleOperation lastTargetOperation;
	/**
	 * Read-once: the stored operation is returned and cleared, so a second call gives null until a
	 * new one arrives.
	 */
	public GambleOperation getLastTargetOperation()
	{
		GambleOperation operation = null;
		if (lastTargetOperation != null)
		{
			operation = lastTargetOperation;
			lastTargetOperation = null;
		}
		return operation;
	}

	private boolean playerWin = false;
	public void setFightResult(boolean result)
	{
		playerWin = result;
	}
	/**
	 * On a win the reward is the opponent's stake minus tax truncated to int: stake 100 at rate
	 * 0.1 gives 100 - 10 = 90. The match player gets its own stake back plus the reward, while the
	 * account (outside training) gains only the reward. On a loss the account loses our stake.
	 */
	public void showGambleResultDialog(Runnable cancel)
	{
		if (playerWin)
		{
			HandlerActivity.putExtra("win", true);
			int reward = targetGambleChipCount;
			float texRate = gambleType.getTexRate();
			if (texRate > 0)
			{
				reward = targetGambleChipCount - (int) ((float) targetGambleChipCount * texRate);
			}
			HandlerActivity.putExtra("count", reward);
			if (!trainingMode && userInfo != null)
				userInfo.updateAchievementByDelta(reward, true);
			selfPlayer.updateAchievementByDelta(selfGambleChipCount + reward, true);
		}
		else
		{
			HandlerActivity.putExtra("win", false);
			HandlerActivity.putExtra("count", selfGambleChipCount);
			if (!trainingMode && userInfo != null)
				userInfo.updateAchievementByDelta(-selfGambleChipCount, false);
			selfPlayer.updateAchievementByDelta(0, false);
		}

		if (replayData != null)
			HandlerActivity.putExtra("play_b", replayData);
		HandlerActivity.putExtra("cancel", cancel);
		HandlerActivity.postShowDialog(350);
	}

	/**
	 * Acts only in the round, fight and waiting-result phases. A lost connection before the first
	 * join (state null) or in Ready, Begin or End is ignored.
	 */
	private void reconnect()
	{
		if (state == null)
			return;

		switch (state)
		{
		case Round1:
		case Round2:
		case Round3:
		case Fight:
		case WaitingResult:
			tryToReconnect = true;

			// inform ui event of network error
			GambleNetworkEvent event = new GambleNetworkEvent(false, 0);
			EventManager.instance.postEvent(event);

			// hide old dialog
			hideWaitingDialog();

			// The dialog's runnable reports failure and exits the gamble if it fires.
			reconnectDlg = new WaitingMessageDialog();
			serverProxy.connect();
			reconnectDlg.show(5,
					new Runnable()
					{
						@Override
						public void run()
						{
							reconnectFail(R.string.connection_fail);
						}
					});
			break;
		}
	}

	/**
	 * Fails any pending callback, closes the waiting dialog, shows the toast and posts GambleExit.
	 */
	private void reconnectFail(int resId)
	{
		notifyUIReady(false, error_network);

		hideWaitingDialog();
		MyUIUtility.showToast(UIUtility.getString(resId), true, 0.01F, false);

		EventManager.instance.postEvent(EventType.GambleExit);
	}

	private void hideWaitingDialog()
	{
		if (reconnectDlg != null)
		{
			reconnectDlg.hide();
			reconnectDlg = null;
		}
	}

	/**
	 * isSelf picks which stake grows, so opponent operations raise targetGambleChipCount.
	 */
	private void processOperation(GambleOperation operation)
	{
		if (operation.isSelf())
		{
			selfGambleChipCount += operation.getChipCount();
		}
		else
		{
			targetGambleChipCount += operation.getChipCount();
		}

		GambleUserOperationEvent event = new GambleUserOperationEvent(operation);
		EventManager.instance.postEvent(event);
	}

	/**
	 * Three ints per card: type, count - 1, count, so type 7 with count 3 gives 7, 2, 3. Returns
	 * null for a null or empty map, and order follows map iteration.
	 */
	private int[] getSoldierArray(Map<GlobalType, CardGenerator.CardData> cardMap)
	{
		if (cardMap == null || cardMap.size() == 0)
			return null;

		int begin = 0;
		int[] result = new int[cardMap.size() * 3];
		for (CardGenerator.CardData card : cardMap.values())
		{
			result[begin++] = card.type;
			result[begin++] = card.count - 1;
			result[begin++] = card.count;
		}
		return result;
	}

	/**
	 * Codes outside 0..6 leave state unchanged, but roundState is still recomputed and the event
	 * still posted.
	 */
	private void updateLocalState(int stateCode, String playerKey)
	{
		switch (stateCode)
		{
		case 0:
			state = GambleState.Ready;
			break;
		case 1:
			state = GambleState.Begin;
			break;
		case 2:
			state = GambleState.Round1;
			break;
		case 3:
			state = GambleState.Round2;
			break;
		case 4:
			state = GambleState.Round3;
			break;
		case 5:
			state = GambleState.Fight;
			break;
		case 6:
			state = GambleState.End;
			break;
		}

		if (playerKey == null)
			roundState = RoundState.End;
		else if (selfPlayer.user.key.equals(playerKey))
			roundState = RoundState.WaitPlayer;
		else
			roundState = RoundState.WaitServer;

		GambleStateEvent event = new GambleStateEvent(state, roundState);
		EventManager.instance.postEvent(event);
	}

	/**
	 * Any missing "ope" or "ssid", or any JSON error, is swallowed. The state update runs after
	 * the handler, so the posted state event follows the handler's effects.
	 */
	private void handleServerResponse(JSONObject response)
	{
		try
		{
			if (response != null)
			{
				int operationCode = response.getInt("ope");
				int session = response.getInt("ssid");

				// only the begin response sets the session; others must match it
				if (operationCode == 1)
					sessionId = session;
				else if (sessionId != session)
					return;

				// Codes 4 and 5 both deal cards. Only code 40 keeps the opponent operation for
				// getLastTargetOperation; other handlers process it without keeping it.
				switch (operationCode)
				{
				case 1:
					handleBeginResponse(response);
					break;
				case 4:
					handleDealCardsResponse(response);
					break;
				case 5:
					handleDealCardsResponse(response);
					break;
				case 6:
					handleSyncResponse(response);
					break;
				case 7:
					handleWaitResponse(response);
					break;
				case 8:
					handleInvalidResponse(response);
					break;
				case 24:
					handleAllinResponse(response);
					break;
				case 2:
					handleGambleResult(response);
					break;
				case 40:
					lastTargetOperation = handleTargetOperation(response);
					break;
				}

				if (response.has("state"))
				{
					int stateCode = response.getInt("state");
					String playerKey = response.optString("cpid", null);
					updateLocalState(stateCode, playerKey);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The winner is decided by key match with our user key. Entries in "chips" overwrite both
	 * stakes with the server's final counts before the listener is told of success.
	 */
	private void handleGambleResult(JSONObject response)
	{
		try
		{
			JSONObject result = response.getJSONObject("gfr");

			if (result.has("playback"))
			{
				replayData = new WarReplayData(result.getString("playback"), FightingInfoData.FightingType.Gamble);
			}

			if (response.has("target"))
			{
				handleTargetOperation(response);
			}

			String winnerKey = result.getString("key");
			setFightResult(DataManager.instance.getUserKey().equals(winnerKey));
			JSONArray chips = result.getJSONArray("chips");
			for (int i = 0; i < chips.length(); i++)
			{
				JSONObject object = chips.getJSONObject(i);
				String key = object.getString("key");
				if (DataManager.instance.getUserKey().equals(key))
				{
					selfGambleChipCount = object.getInt("count");
				}
				else
				{
					targetGambleChipCount = object.getInt("count");
				}
			}

			notifyUIReady(true, error_success);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * timeLeft is read only when it is the opponent's turn; if absent it stays 0.
	 */
	private void handleWaitResponse(JSONObject response)
	{
		// player whose turn it is
		String playerKey = response.optString("cpid", null);
		boolean isMyTurn = playerKey != null && DataManager.instance.getUserKey().equals(playerKey);

		int timeLeft = 0;
		if (!isMyTurn)
		{
			try
			{
				// request wait
				timeLeft = response.getInt("timeLeft");
			}
			catch (Exception e)
			{
			}
		}

		GambleWaitTargetEvent event = new GambleWaitTargetEvent(timeLeft);
		EventManager.instance.postEvent(event);
	}

	/**
	 * exit() drops the proxy before the failure path runs.
	 */
	private void handleInvalidResponse(JSONObject response)
	{
		exit();
		reconnectFail(R.string.gamble_invalid);
	}

	private void handleAllinResponse(JSONObject response)
	{
		parseCards(response);

		if (response.has("target"))
		{
			handleTargetOperation(response);
		}

		EventManager.instance.postEvent(EventType.GambleAllin);
	}

	/**
	 * Rebuilds state only in Round1..Round3, replacing a side's cards when the server list is
	 * longer than the local one. The listener is told of success in every phase.
	 */
	private void handleSyncResponse(JSONObject response)
	{
		hideWaitingDialog();

		// recreate old layout
		if (state == GambleState.Round1 || state == GambleState.Round2 || state == GambleState.Round3)
		{
			try
			{
				if (response.has("users"))
				{
					JSONArray userInfos = response.getJSONArray("users");
					int newCardIncome = 0;
					for (int i = 0; i < userInfos.length(); i++)
					{
						JSONObject userInfo = userInfos.getJSONObject(i);

						String key = userInfo.getString("key");
						int chipCount = userInfo.getInt("chips");
						JSONArray cards = userInfo.getJSONArray("cs");
						if (DataManager.instance.getUserKey().equals(key))
						{
							selfGambleChipCount = chipCount;
							int oldCardNum = selfPlayer.getTotalCardsNum();
							if (oldCardNum < cards.length())
							{
								// update new cards
								++newCardIncome;
								selfPlayer.resetCards(cards);
							}
						}
						else
						{
							targetGambleChipCount = chipCount;
							int oldCardNum = targetPlayer.getTotalCardsNum();
							if (oldCardNum < cards.length())
							{
								// update new cards
								++newCardIncome;
								targetPlayer.resetCards(cards);
							}
						}
					}

					// The deal event fires only when both sides received new cards; one side alone
					// does not trigger it.
					if (newCardIncome == 2)
					{
						// new cards
						EventManager.instance.postEvent(EventType.GambleDealCards);
					}
				}

				String playerKey = response.optString("cpid", null);
				boolean isMyTurn = playerKey != null && DataManager.instance.getUserKey().equals(playerKey);

				if (isMyTurn)
				{
					// inform user prepare to get operation
					GambleNetworkEvent event = new GambleNetworkEvent(true, response.optInt("timeLeft", -1));
					EventManager.instance.postEvent(event);
				}

				if (response.has("target"))
				{
					// The opponent operation is kept for the UI only when it is our turn to answer
					// it.
					if (isMyTurn)
						lastTargetOperation = handleTargetOperation(response);
					else
						handleTargetOperation(response);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		notifyUIReady(true, error_success);
	}

	private void handleDealCardsResponse(JSONObject response)
	{
		parseCards(response);

		if (response.has("target"))
		{
			handleTargetOperation(response);
		}

		EventManager.instance.postEvent(EventType.GambleDealCards);
	}

	/**
	 * Ignores the echo of our own operation, which processOperation already counted, and returns
	 * null for it or on a parse error. Otherwise it records the opponent operation and adds its
	 * chips to the opponent's stake.
	 */
	private GambleOperation handleTargetOperation(JSONObject response)
	{
		GambleOperation operation = null;
		try
		{
			JSONObject operationObj = response.getJSONObject("target");
			String key = operationObj.getString("key");
			if (DataManager.instance.getUserKey().equals(key))
			{
				// own operation was already processed locally
				operation = null;
			}
			else
			{
				operation = new GambleOperation(operationObj.getInt("ope"), key, operationObj.getInt("opedata"));
				targetPlayer.setLastOperation(operation);

				processOperation(operation);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return operation;
	}

	/**
	 * When "nochip" is set, the listener gets error_nochip and the match exits. In training mode
	 * the robot stays the opponent, so no remote player is created.
	 */
	private void handleBeginResponse(JSONObject response)
	{
		try
		{
			// check chip quantity
			boolean noChip = response.optBoolean("nochip", false);
			if (noChip)
			{
				notifyUIReady(false, error_nochip);
				exit();
				return;
			}

			// target
			GambleUserInfo targetInfo = new GambleUserInfo();
			targetInfo.initializeFromJSON(response.getJSONObject("target"));
			if (!trainingMode)
				targetPlayer = new GambleRemotePlayer(targetInfo.sente, targetInfo);

			// self
			GambleUserInfo selfInfo = new GambleUserInfo();
			selfInfo.initializeFromJSON(response.getJSONObject("self"));

			selfPlayer.setSente(selfInfo.sente);
			selfPlayer.updateUserInfo(selfInfo);

			parseCards(response);

			notifyUIReady(true, error_success);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Card lists are routed by key, and any key other than ours goes to the opponent.
	 */
	private void parseCards(JSONObject response)
	{
		try
		{
			if (response.has("cards"))
			{
				JSONArray cards = response.getJSONArray("cards");
				for (int i = 0; i < cards.length(); i++)
				{
					JSONObject cardObj = cards.getJSONObject(i);
					String key = cardObj.getString("key");
					if (DataManager.instance.getUserKey().equals(key))
					{
						selfPlayer.addNewCards(cardObj.getJSONArray("cs"));
					}
					else
					{
						targetPlayer.addNewCards(cardObj.getJSONArray("cs"));
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Clears the listener after one call, so only the first outcome of a join reaches it.
	 */
	private void notifyUIReady(boolean isSuccess, int errorCode)
	{
		if (resultlistener != null)
		{
			resultlistener.onGambleDataReady(isSuccess, errorCode);
			resultlistener = null;
		}
	}
}
