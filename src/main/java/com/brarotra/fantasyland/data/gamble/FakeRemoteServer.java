/*
 * Simulates a gamble server locally, with a GambleRobot as the opponent. sendOperation sends each
 * request by its operation code: code 1 sets up a game, 5 runs a battle, 6 reports the current
 * state, and every other code is a betting move. Betting moves add to both sides' chip totals and
 * go to ServerRoundHandler, whose returned round state picks the reply: game end, all-in deal,
 * next-round deal, handing the turn back to the trainer, or telling the robot. Replies are JSON
 * objects stamped with the static sessionId and passed to proxyListener. setRobot must be called
 * before a code 1 request, because initCards reads robot.user.
 */
package com.brarotra.fantasyland.data.gamble;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.BattleManager;
import com.brarotra.fantasyland.battle.armys.ArmyInfo;
import com.brarotra.fantasyland.battle.armys.BattleResult;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.configs.GambleConfig;
import com.brarotra.fantasyland.data.ConnectState;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.gamble.CardGenerator.CardData;
import com.brarotra.fantasyland.data.gamble.GambleManager.GambleState;
import com.brarotra.fantasyland.data.gamble.protocol.GambleBasic;
import com.brarotra.fantasyland.data.gamble.protocol.GambleBegin;
import com.brarotra.fantasyland.data.gamble.protocol.GambleFight;
import com.brarotra.fantasyland.data.gamble.protocol.GambleOperation;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.framework.math.MathUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FakeRemoteServer extends GambleServerProxy
{
    /**
     * Total cards each side ends up with. The all-in reply deals each side the difference between
     * this and its dealt count.
     */
    private static final int Max_Cards_Num = 12;
    /**
     * Static, so it is shared by all instances. initCards increments it once per game, and
     * sendResponse writes it into every reply as "ssid", so the first game sends 101.
     */
    private static int sessionId = 100;

    private GambleRobot robot;

    /**
     * Local player's profile, created once by initTrainer. The "tart" fields below hold the same
     * data for the robot side.
     */
    private GambleUserInfo trainer;
    private int trainerBetChipCount;
    private int tartBetChipCount;
    /**
     * Real cards dealt so far to each side. They set how many cards the all-in top-up and
     * fixRobotCards deal.
     */
    private int trainerCardsNum = 0;
    private int tartCardsNum = 0;

    private ServerRoundHandler roundHandler;
    private GambleState state;
    private GambleType gameConfig;
    private String winnerKey;

    /**
     * Set only by fight and cleared by initCards. generateEndResponse adds it to the result only
     * when it is non-null.
     */
    private JSONObject playback;

    /**
     * Places the robot's soldiers first-fit on a grid of 6 rows by 7 columns, where a cell value
     * of 1 means taken.
     */
    private static class AutoLayoutHelper
    {
        public AutoLayoutHelper()
        {
            int[] size = { 6, 7 };
            // Array.newInstance with dimensions {6, 7} gives byte[6][7], indexed [row][column].
            layout = (byte[][]) Array.newInstance(byte.class, size);

            for (int i = 0; i < 6; i++)
                for (int j = 0; j < 7; j++)
                    layout[i][j] = 0;
        }

        /**
         * Turns the card map into (type, count - 1) pairs, one pair for each unit of card.count. A
         * card with count 3 gives three pairs (type, 2). The pairs are placed in the map's
         * iteration order, and a soldier that finds no free slot is left out of the army.
         */
        public ArmyInfo autoLayoutSoldiers(Map<GlobalType, CardData> allCards)
        {
            final ArmyInfo defense = new ArmyInfo(GambleConfig.instance.getWallHP(), null);

            final ArrayList<Integer> soldierTypes = new ArrayList<Integer>(24);
            for (CardData card : allCards.values())
            {
                for (int i = 0; i < card.count; i++)
                {
                    soldierTypes.add(card.type);
                    soldierTypes.add(card.count - 1);
                }
            }

            // Reused for each soldier: findEmptySlot writes the column into pos[0] and the row
            // into pos[1].
            final int[] pos = new int[2];
            for (int i = 0; i < soldierTypes.size(); i += 2)
            {
                int soldierType = soldierTypes.get(i);
                if (findEmptySlot(soldierType, pos))
                {
                    WarriorInfo warriror = WarriorInfo.create(soldierType, soldierTypes.get(i + 1), pos[0], pos[1]);
                    defense.addWarrior(warriror);
                }
            }
            return defense;
        }

        /**
         * Size comes from the level-0 warrior config. Columns are scanned left to right, and the
         * rows of each column top to bottom. The first free block of width by height is marked
         * taken. For width 2 and height 3, columns 0..5 and rows 0..3 are tried. On failure it
         * returns false and leaves position unchanged.
         */
        private boolean findEmptySlot(int warriorType, int[] position)
        {
            boolean success = false;
            int width = 0;
            int height = 0;

            WarriorConfig warrior = BattleConfigManager.instance.getWarriorConfig(warriorType, 0);
            width = warrior.gridWidth;
            height = warrior.gridHeight;

            for (int i = 0; i < 7 - width + 1; i++)
            {
                for (int j = 0; j < 6 - height + 1; j++)
                {
                    // Skips anchors that are already taken before checking the whole block.
                    if (layout[j][i] != 0)
                        continue;

                    if (isEmpty(j, i, width, height))
                    {
                        position[0] = i;
                        position[1] = j;
                        occupy(j, i, width, height);
                        return true;
                    }
                }
            }
            return success;
        }

        /**
         * top is a row and left is a column. The loop limits in findEmptySlot keep the block
         * inside the grid.
         */
        private boolean isEmpty(int top, int left, int width, int height)
        {
            for (int i = 0; i < width; i++)
                for (int j = 0; j < height; j++)
                    if (layout[j + top][i + left] != 0)
                        return false;
            return true;
        }

        private void occupy(int top, int left, int width, int height)
        {
            for (int i = 0; i < width; i++)
                for (int j = 0; j < height; j++)
                    layout[j + top][i + left] = 1;
        }

        private byte[][] layout;
    }

    /**
     * Begin is only the field's initial value, because the constructor's reset replaces it at once
     * with a WaitPlayer state.
     */
    private enum ServerRoundState
    {
        Begin, WaitPlayer1, WaitPlayer2, End
    }

    /**
     * Tracks whose turn it is within one betting round and decides when the round ends from the
     * previous and current operation codes. initCards builds it with the trainer as player1 and
     * sente, and the robot as player2.
     */
    private static class ServerRoundHandler
    {
        public ServerRoundHandler(String userKey, String tartKey, String trainKey)
        {
            this.player1Key = userKey;
            this.player2Key = tartKey;
            this.sentePlayerKey = trainKey;
            reset();
        }

        /**
         * Gives the turn to the sente player and clears the flags and the previous operation.
         * winnerKey is kept. It runs from the constructor and between rounds.
         */
        public void reset()
        {
            if (sentePlayerKey.equals(player1Key))
                roundState = ServerRoundState.WaitPlayer1;
            else
                roundState = ServerRoundState.WaitPlayer2;

            gameOver = false;
            allin = false;
            lastOperation = null;
        }

        public boolean isGameOver()
        {
            return gameOver;
        }

        public String getWinner()
        {
            return winnerKey;
        }

        public boolean isAllin()
        {
            return allin;
        }

        /**
         * Codes 23 or 3 end the game at once, whoever's turn it is, and the other player wins.
         * Otherwise the (previous, current) code pair decides: 21 then 21 ends the round, 21 then
         * 20 or 24 passes the turn, 20 then 22 ends it, 20 then 24 and 24 then 22 or 24 end it as
         * all-in, and any other pair after 21, 20 or 24 throws. Example: the trainer sends 21 and
         * gets WaitPlayer2, then the robot sends 21 and gets End.
         */
        public ServerRoundState updateRoundState(GambleOperation operation)
        {
            final int opeCode = operation.getOperationCode();
            final String key = operation.getUserId();
            if (opeCode == 23 || opeCode == 3)
            {
                // the player who gave up loses
                roundState = ServerRoundState.End;
                gameOver = true;
                winnerKey = key.equals(player1Key) ? player2Key : player1Key;
                return roundState;
            }

            switch (roundState)
            {
            case Begin:
                break;
            case WaitPlayer1:
            case WaitPlayer2:
                // A move from the player who is not awaited changes nothing and is not recorded.
                if ((roundState == ServerRoundState.WaitPlayer1) && key.equals(player2Key)
                        || (roundState == ServerRoundState.WaitPlayer2) && (key.equals(player1Key)))
                    break;

                // The first move of a round only hands the turn to the other player.
                if (lastOperation == null)
                {
                    if (key.equals(player2Key))
                        roundState = ServerRoundState.WaitPlayer1;
                    else
                        roundState = ServerRoundState.WaitPlayer2;
                }
                else
                {
                    if (lastOperation.getOperationCode() == 21)
                    {
                        if (opeCode == 21)
                        {
                            // both player checks, go to next round
                            roundState = ServerRoundState.End;
                        }
                        else if (opeCode == 20 || opeCode == 24)
                        {
                            // Allin or addbet
                            // turn to the other player
                            if (roundState == ServerRoundState.WaitPlayer1)
                                roundState = ServerRoundState.WaitPlayer2;
                            else
                                roundState = ServerRoundState.WaitPlayer1;
                        }
                        else
                        {
                            throw new IllegalStateException();
                        }
                    }
                    else if (lastOperation.getOperationCode() == 20)
                    {
                        if (opeCode == 22)
                            roundState = ServerRoundState.End;
                        else if (opeCode == 24)
                        {
                            // all in
                            roundState = ServerRoundState.End;
                            allin = true;
                        }
                        else
                            throw new IllegalStateException();
                    }
                    else if (lastOperation.getOperationCode() == 24)
                    {
                        if (opeCode == 22 || opeCode == 24)
                        {
                            // opponent answers the allin
                            roundState = ServerRoundState.End;
                            allin = true;
                        }
                        else
                            throw new IllegalStateException();
                    }
                }
                // Only moves that were acted on become the previous operation for the next call.
                lastOperation = operation;
                break;
            }
            return roundState;
        }

        private ServerRoundState roundState = ServerRoundState.Begin;
        private String player1Key;
        private String player2Key;
        private String sentePlayerKey;
        private GambleOperation lastOperation;
        private boolean gameOver = false;
        private boolean allin = false;
        private String winnerKey;
    }

    public FakeRemoteServer(String url)
    {
        super(url);
    }

    @Override
    public void sendOperation(GambleBasic content)
    {
        if (content.getOperationCode() == 1)
        {
            GambleBegin ope = (GambleBegin) content;
            initTrainer(ope);
            // Ready lasts only briefly: initCards moves the state to Begin, and the opening reply
            // moves it to Round1.
            state = GambleState.Ready;
            initCards(ope.getOpeData());
            return;
        }
        else if (content.getOperationCode() == 5)
            fight((GambleFight) content);
        else if (content.getOperationCode() == 6)
            generateSyncResponse();
        else
            processPlayerOperation((GambleOperation) content);
    }

    @Override
    public void connect()
    {
        // No connection is made; the state is only marked connected.
        setConnectState(ConnectState.connected);
    }

    /**
     * Builds the robot's profile from the admin friend's draft info, with a win count from
     * MathUtils.randomInt(200) and a win rate between 32 and 60. sente is false, so the trainer
     * moves first. initCards later overwrites totalChip.
     */
    public void setRobot(GambleRobot player)
    {
        this.robot = player;

        final GambleUserInfo user = new GambleUserInfo();
        final UserAccount.DraftInfo d = DataManager.instance.getFriends().getAdmin().getDraftInfo();
        user.key = d.key;
        user.name = d.name;
        user.iconIndex = d.iconIndex;
        user.totalChip = 0;
        user.loseNum = 0;
        user.winNum = MathUtils.randomInt(200);
        user.winRate = MathUtils.random(32.0f, 60.0f);
        user.sente = false;

        robot.user = user;
        tartBetChipCount = 0;
    }

    @Override
    public void disconnect()
    {
        // Clearing the listener makes sendResponse drop every later reply, including delayed ones
        // already posted.
        proxyListener = null;
        setConnectState(ConnectState.disconnected);
    }

    /**
     * Chips go to the trainer only when the user id matches trainer.key; any other id is counted
     * for the robot. Replies are made only in Round1 to Round3 and Fight, though chips are still
     * added in other states.
     */
    private void processPlayerOperation(GambleOperation operation)
    {
        if (operation.getUserId().equals(trainer.key))
            trainerBetChipCount += operation.getChipCount();
        else
            tartBetChipCount += operation.getChipCount();

        ServerRoundState roundState = roundHandler.updateRoundState(operation);
        switch (state)
        {
        case Round1:
        case Round2:
        case Round3:
        case Fight:
            if (roundState == ServerRoundState.End)
            {
                if (roundHandler.isGameOver())
                {
                    winnerKey = roundHandler.getWinner();
                    changeState(GambleState.End);
                    generateEndResponse(operation);
                }
                else if (roundHandler.isAllin())
                {
                    changeState(GambleState.Fight);
                    generateAllInResponse(operation);
                }
                else
                {
                    // The reset comes first, so the next round starts with the sente player to
                    // move and no previous operation.
                    roundHandler.reset();
                    // The state is advanced before the deal, so the reply carries the new state
                    // and a move to Fight triggers fixRobotCards.
                    goToNextState();
                    generateDealCardsResponse(operation);
                }
            }
            else if (roundState == ServerRoundState.WaitPlayer1)
                generateTargetOperationResponse(operation);
            else if (roundState == ServerRoundState.WaitPlayer2)
                robot.tellPlayerOperation(operation);
            break;
        }
    }

    /**
     * Resets everything for a new game. Both bets start at initBet, and both chip totals start at
     * maxWithChip, which replaces the zeros set in initTrainer and setRobot.
     */
    private void initCards(int gameTypeId)
    {
        gameConfig = GambleConfig.instance.getGambleTypeById(gameTypeId);
        CardGenerator.instance.initialize();
        trainerCardsNum = 0;
        tartCardsNum = 0;
        playback = null;
        roundHandler = new ServerRoundHandler(trainer.key, robot.user.key, trainer.key);
        trainerBetChipCount = tartBetChipCount = gameConfig.initBet;
        trainer.totalChip = robot.user.totalChip = gameConfig.maxWithChip;
        changeState(GambleState.Begin);

        sessionId++;

        generateOpeBeginResponse();
    }

    /**
     * The layout is flat triples: two position values, then a soldier type. The first pass stores,
     * for each type, its number of occurrences minus one, so a type seen 3 times gets 2, matching
     * the count - 1 that autoLayoutSoldiers uses. A length that is not a multiple of 3 throws
     * ArrayIndexOutOfBoundsException.
     */
    private void fight(GambleFight data)
    {
        BattleManager battle = WarManager.createBattleManager();
        Integer[] layout = data.getFightLayout();

        HashMap<Integer, Integer> soldiersCount = new HashMap<Integer, Integer>();
        int i = 0;
        for (i = 0; i < layout.length; i += 3)
        {
            final int type = layout[i + 2];
            Integer count = soldiersCount.get(type);
            if (count == null)
                soldiersCount.put(type, 0);
            else
                soldiersCount.put(type, count + 1);
        }

        final ArmyInfo attack = new ArmyInfo(GambleConfig.instance.getWallHP(), null);
        for (i = 0; i < layout.length; i += 3)
        {
            final int type = layout[i + 2];
            final WarriorInfo warriror = WarriorInfo.create(type, soldiersCount.get(type), layout[i], layout[i + 1]);
            attack.addWarrior(warriror);
        }

        // A new helper for each fight, so the defence grid starts empty.
        AutoLayoutHelper helper = new AutoLayoutHelper();
        final ArmyInfo defense = helper.autoLayoutSoldiers(robot.getAllSoldiers());

        // The trainer's army is the left side, so a left win goes to the trainer.
        BattleResult result = battle.fightToEnd(attack, defense);
        if (result.isLeftWin())
            winnerKey = trainer.key;
        else
            winnerKey = robot.user.key;

        try
        {
            playback = new JSONObject();
            playback.put("play_b", result.getPlayback().encode());
            playback.put("attackUser", trainer.toJSONBasicStyle());
            playback.put("de_user", robot.user.toJSONBasicStyle());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            playback = null;
        }

        // The end reply is posted after 2000 ms with no operation, so it carries no target.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                generateEndResponse(null);
            }
        }, 2000);
    }

    /**
     * Tells the client the current state, with the trainer as current player; errors while
     * building the reply are ignored.
     */
    private void generateSyncResponse()
    {
        final JSONObject response = new JSONObject();
        try
        {
            response.put("result", 0);
            response.put("ope", 6);
            response.put("state", state.ordinal());
            response.put("cpid", trainer.key);
        }
        catch (Exception e)
        {
        }

        sendResponse(response);
    }

    /**
     * Runs after the state is already Fight. It deals each side the rest of its 12 cards, so after
     * Round1's deal (trainer 8, robot 4) it deals 4 and 8. The robot's move is echoed as "target"
     * only when the robot made it. The reply is sent 2000 ms later.
     */
    private void generateAllInResponse(final GambleOperation operation)
    {
        final JSONObject response = new JSONObject();
        try
        {
            response.put("result", 0);
            response.put("ope", 24);
            response.put("state", state.ordinal());

            if (operation.getUserId().equals(robot.user.key))
            {
                final JSONObject temp = new JSONObject(operation.toMap());
                response.put("target", temp);
            }

            final JSONArray arr = new JSONArray();
            UserCards card = generateCardsForUser(trainer.key, Max_Cards_Num - trainerCardsNum);
            arr.put(card.toJSON());

            UserCards tartCards = generateCardsForUser(robot.user.key, Max_Cards_Num - tartCardsNum);
            arr.put(tartCards.toJSON());

            response.put("cards", arr);
        }
        catch (Exception e)
        {
        }

        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                sendResponse(response);
            }
        }, 2000);
    }

    /**
     * Trainer's cards are drawn before the robot's. cpid gives the turn to the trainer. The
     * counters are raised after the reply is built.
     */
    private void generateDealCardsResponse(GambleOperation operation)
    {
        final JSONObject response = new JSONObject();
        try
        {
            response.put("result", 0);
            response.put("ope", 4);
            response.put("state", state.ordinal());
            // it's player's turn
            response.put("cpid", trainer.key);

            if (operation.getUserId().equals(robot.user.key))
            {
                final JSONObject temp = new JSONObject(operation.toMap());
                response.put("target", temp);
            }

            final JSONArray arr = new JSONArray();
            UserCards card = generateCardsForUser(trainer.key, 2);
            arr.put(card.toJSON());

            UserCards tartCards = generateCardsForUser(robot.user.key, 4);
            arr.put(tartCards.toJSON());

            response.put("cards", arr);
        }
        catch (Exception e)
        {
        }

        trainerCardsNum += 2;
        tartCardsNum += 4;

        // Counting from the opening deal, Round1 to Round3 deals leave 8/4, 10/8, then 12/12, so
        // at Fight the difference is 0.
        if (state == GambleState.Fight)
            fixRobotCards();

        sendResponse(response);
    }

    /**
     * Only when the trainer has more cards, it gives the robot the difference directly, not
     * through a reply.
     */
    private void fixRobotCards()
    {
        int more = trainerCardsNum - tartCardsNum;
        if (more > 0)
        {
            UserCards tartCards = generateCardsForUser(robot.user.key, more);
            robot.addNewCards(ServerUtility.createArray(tartCards.cards));
        }
    }

    /**
     * Used whenever the round handler is waiting for the trainer. It relays the move as code 40
     * and hands the turn to the trainer.
     */
    private void generateTargetOperationResponse(GambleOperation operation)
    {
        final JSONObject response = new JSONObject();

        try
        {
            response.put("result", 0);
            response.put("ope", 40);
            response.put("state", state.ordinal());
            response.put("cpid", trainer.key);

            final JSONObject temp = new JSONObject(operation.toMap());
            response.put("target", temp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        sendResponse(response);
    }

    /**
     * Reports the winner, both sides' chip totals and the replay if one exists. The robot's final
     * move is echoed only when it made that move.
     */
    private void generateEndResponse(GambleOperation lastOperation)
    {
        final JSONObject response = new JSONObject();
        try
        {
            response.put("result", 0);
            response.put("ope", 2);
            response.put("state", 6);

            if (lastOperation != null && lastOperation.getUserId().equals(robot.user.key))
            {
                final JSONObject temp = new JSONObject(lastOperation.toMap());
                response.put("target", temp);
            }

            final JSONObject result = new JSONObject();
            result.put("key", winnerKey);

            final JSONArray chips = new JSONArray();
            final JSONObject chip1 = new JSONObject();
            chip1.put("key", trainer.key);
            chip1.put("count", trainerBetChipCount);
            chips.put(chip1);

            final JSONObject chip2 = new JSONObject();
            chip2.put("key", robot.user.key);
            chip2.put("count", tartBetChipCount);
            chips.put(chip2);

            result.put("chips", chips);

            if (playback != null)
                result.put("playback", playback);
            response.put("gfr", result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        sendResponse(response);
    }

    /**
     * The trainer gets 6 real cards. The robot gets 6 placeholders of -1, which are not drawn from
     * the generator. The state moves to Round1 only after sending.
     */
    private void generateOpeBeginResponse()
    {
        final JSONObject response = new JSONObject();
        final UserCards tartCards = new UserCards();
        try
        {
            response.put("result", 0);
            response.put("ope", 1);
            response.put("state", 1);
            // player is sente
            response.put("cpid", trainer.key);
            response.put("target", robot.user.toJSON());
            response.put("self", trainer.toJSON());

            final JSONArray arr = new JSONArray();
            UserCards card = generateCardsForUser(trainer.key, 6);
            arr.put(card.toJSON());

            // target only gets placeholder cards at beginning of the game.
            tartCards.userKey = robot.user.key;
            tartCards.cards = new int[6];
            for (int i = 0; i < 6; i++)
                tartCards.cards[i] = -1;
            // cards will not be visible to player
            arr.put(tartCards.toJSON());
            response.put("cards", arr);
        }
        catch (Exception e)
        {
        }

        trainerCardsNum += 6;
        // The placeholders are not counted, so a later all-in gives the robot a full 12 real
        // cards.
        tartCardsNum += 0;
        sendResponse(response);
        changeState(GambleState.Round1);
    }

    /**
     * Moves through the states in a fixed line; End stays End.
     */
    private void goToNextState()
    {
        switch (state)
        {
        case Ready:
            changeState(GambleState.Begin);
            break;
        case Begin:
            changeState(GambleState.Round1);
            break;
        case Round1:
            changeState(GambleState.Round2);
            break;
        case Round2:
            changeState(GambleState.Round3);
            break;
        case Round3:
            changeState(GambleState.Fight);
            break;
        case Fight:
            changeState(GambleState.End);
            break;
        case End:
            changeState(GambleState.End);
            break;
        }
    }

    private void changeState(GambleState newState)
    {
        if (state != newState)
            state = newState;
    }

    /**
     * Stamps the session id and delivers the reply at once, if a listener is set.
     */
    private void sendResponse(JSONObject response)
    {
        try
        {
            response.put("ssid", sessionId);
        }
        catch (JSONException ignored)
        {
        }

        if (proxyListener != null)
            proxyListener.onMessageArrived(response);
    }

    /**
     * Serialized as {"key": user key, "cs": card array}.
     */
    private static class UserCards
    {
        public String userKey;
        public int[] cards;

        public JSONObject toJSON()
        {
            final JSONObject obj = new JSONObject();
            try
            {
                obj.put("key", userKey);
                JSONArray arr = ServerUtility.createArray(cards);
                obj.put("cs", arr);
            }
            catch (Exception e)
            {
            }
            return obj;
        }
    }

    /**
     * Draws num cards from the shared CardGenerator and stores their soldier type ids, so the draw
     * order between the two sides decides who gets which cards. A num of 0 gives an empty array.
     */
    private UserCards generateCardsForUser(String key, int num)
    {
        UserCards card = new UserCards();
        card.userKey = key;

        card.cards = new int[num];
        for (int i = 0; i < num; i++)
        {
            Card tmp = CardGenerator.instance.getNextCard();
            card.cards[i] = tmp.getSoldierTypeId();
        }
        return card;
    }

    /**
     * Builds the profile only the first time. Later games keep the first user id, name and icon.
     */
    private void initTrainer(GambleBegin operation)
    {
        if (trainer == null)
        {
            trainer = new GambleUserInfo();
            trainer.key = operation.getUserId();
            trainer.name = DataManager.instance.getUserName();
            trainer.iconIndex = DataManager.instance.getUserAccount().getIconIndex();
            final GambleType type = GambleConfig.instance.getGambleTypeById(operation.getOpeData());
            trainer.totalChip = type.maxWithChip;
            trainer.vip = DataManager.instance.getUserAccount().getVip();
            trainer.loseNum = 0;
            trainer.winNum = 0;
            trainer.sente = true;
            trainerBetChipCount = 0;
        }
    }
}
