/*
 * Holds the client's view of one alliance battle, which can be an alliance, adventure, pvp or
 * sea-monster fight, and moves it to and from JSON. Enums are stored as ordinals and the start
 * time as seconds left, which is turned into an absolute clock time when read and back into
 * seconds when written. Whether the battle is waiting or fighting is worked out from that clock
 * time against the current time, so the answer changes over time without any call. getInfoText
 * combines that phase, the mode, the map mode and the user's join state into an HTML status line
 * built from string resources.
 */
package com.brarotra.fantasyland.data.alliance;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.test.AlliTestHelper;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.UIUtility;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AllianceBattlePlan implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Sent as an ordinal under "mo", so the order of these constants must match the other side of
     * the JSON exchange.
     */
    public static enum Mode
    {
        alli,
        adventure,
        pvp,
        monster
    }

    /**
     * The integer userState field is mapped onto these constants by getUserState with an explicit
     * switch, not by ordinal.
     */
    public static enum UserState
    {
        NotJoin,
        ManualBattle,
        AutoBattle,
    }

    /**
     * Stored as an ordinal under "status"; isFinished is the only check against Finished.
     */
    public static enum Status
    {
        Running,
        Finished
    }

    private long key;
    private Status status = Status.Running;
    private boolean isDefenceSide;
    private Mode mode = Mode.alli;
    private MapConfig.Mode mapMode = MapConfig.Mode.Normal;

    private String targetArmyName;
    private long targetArmyKey;
    private int mapId;
    /**
     * Absolute start time in epoch milliseconds, derived from the seconds-left value each time it
     * is set.
     */
    private long startTime;
    /**
     * Raw join state from JSON: 1 means manual, 2 means auto, and any other value means not
     * joined.
     */
    private int userState;
    private boolean joinFull;
    private boolean win;

    /**
     * Enum fields are indexed by the ordinal from JSON. A missing key gives 0 and so the first
     * constant, and an ordinal outside the enum throws ArrayIndexOutOfBoundsException.
     */
    public void fromJSON(final JSONObject jo)
    {
        key = jo.optLong("key", key);
        mode = Mode.values()[jo.optInt("mo")];
        mapMode = MapConfig.Mode.values()[jo.optInt("map")];
        status = Status.values()[jo.optInt("status")];
        mapId = jo.optInt("mi");
        isDefenceSide = jo.optBoolean("ds");
        // The server sends seconds until the start, and this turns that into an absolute time
        // based on the local clock when the message is read.
        setBattleStartTimeLeft(jo.optInt("timeLeft"));
        targetArmyKey = jo.optLong("target", targetArmyKey);
        targetArmyName = jo.optString("tar_n", targetArmyName);
        userState = jo.optInt("u_state", 0);
        joinFull = jo.optBoolean("full", false);
    }

    public JSONObject toJSON()
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("key", key);
            jo.put("mo", mode.ordinal());
            jo.put("map", mapMode.ordinal());
            jo.put("status", status.ordinal());
            jo.put("mi", mapId);
            jo.put("ds", isDefenceSide);
            // Written as seconds left from now, so a plan saved and reloaded later keeps the same
            // absolute start time, apart from truncation to whole seconds.
            jo.put("timeLeft", getBattleStartTimeLeft());
            jo.put("target", targetArmyKey);
            jo.put("tar_n", targetArmyName);
            jo.put("u_state", userState);
            jo.put("full", joinFull);
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * Fills the plan with fixed local values. The map mode picks the key, and Sea also overrides
     * mapId to 10. The start is set 0 to 3 seconds away, so the plan turns to fighting almost at
     * once.
     */
    public void fillFakeData(final Mode md, final MapConfig.Mode map)
    {
        AlliTestHelper.fakeSaveMaps();
        status = Status.Running;
        mode = md;
        switch (md)
        {
        case adventure:
            mapId = 1;
            break;
        default:
            mapId = 1;
            break;
        }

        switch (map)
        {
        case Normal:
            key = 1;
            break;
        case Sea:
            key = 2;
            mapId = 10;
            break;
        default:
            key = 1;
            break;
        }
        setBattleStartTimeLeft(MathUtils.randomInt(0, 3));
        targetArmyKey = 100;
    }

    public int getBattleStartTimeLeft()
    {
        // Integer division truncates toward zero: 1500 ms left gives 1, and -500 ms gives 0, so
        // the battle counts as fighting up to a second before the exact start.
        return (int) ((startTime - System.currentTimeMillis()) / 1000);
    }

    public void setBattleStartTimeLeft(final int timeLeft)
    {
        // timeLeft * 1000 is computed in int before it is widened to long, so the result is exact
        // only up to 2,147,483 seconds.
        startTime = System.currentTimeMillis() + timeLeft * 1000;
    }

    public boolean canConnect()
    {
        return !isFinished();
    }

    /**
     * Fighting and waiting are exclusive and depend only on the clock once the plan is running. A
     * finished plan is neither.
     */
    public boolean isFighting()
    {
        return !isFinished() && getBattleStartTimeLeft() <= 0;
    }

    public boolean isWaiting()
    {
        return !isFinished() && getBattleStartTimeLeft() > 0;
    }

    public long getKey()
    {
        return key;
    }

    public void setKey(final long key)
    {
        this.key = key;
    }

    public int getMapId()
    {
        return mapId;
    }

    public void setMapId(final int mapId)
    {
        this.mapId = mapId;
    }

    public int getMapVersion()
    {
        // Adventure maps take their version from the group map config, and every other mode uses
        // the single map config.
        return isAdventure() ? GroupMapConfig.getGroupMapVersion(mapId) : MapConfig.getMapVersion(mapId);
    }

    public MapConfig loadMap()
    {
        return MapConfig.createMap(mapId, isDefenceSide());
    }

    public MapConfig.Mode getMapMode()
    {
        return mapMode;
    }

    public void setFinished(boolean win)
    {
        status = Status.Finished;
        this.win = win;
    }

    public boolean isFinished()
    {
        return status.equals(Status.Finished);
    }

    public boolean isWin()
    {
        return win;
    }

    public Mode getMode()
    {
        return mode;
    }

    public void setDefenceSide(final boolean isDefenceSide)
    {
        this.isDefenceSide = isDefenceSide;
    }

    public boolean isDefenceSide()
    {
        return isDefenceSide;
    }

    public boolean isAdventure()
    {
        return Mode.adventure.equals(mode);
    }

    public boolean isPVP()
    {
        return Mode.pvp.equals(mode);
    }

    public boolean isSeaMonster()
    {
        return Mode.monster.equals(mode);
    }

    public void setMode(final Mode mode)
    {
        this.mode = mode;
    }

    /**
     * Adventure battles have no enemy army, so the map's group name stands in as the target. Every
     * other mode shows the stored army name.
     */
    public String getTargetName()
    {
        switch (mode)
        {
        case adventure:
            return GroupMapConfig.getName(mapId);
        default:
            return targetArmyName;
        }
    }

    public void setTargetArmyName(String targetArmyName)
    {
        this.targetArmyName = targetArmyName;
    }

    public long getTargetArmyKey()
    {
        return targetArmyKey;
    }

    public void setTargetArmyKey(long targetArmyKey)
    {
        this.targetArmyKey = targetArmyKey;
    }

    /**
     * Builds an HTML string and turns it into styled text. Only alli and adventure modes add
     * anything, so pvp and monster plans, and finished plans, give empty text. Alli mode picks the
     * sea-war strings when the map mode is Sea.
     */
    public CharSequence getInfoText()
    {
        final StringBuilder sb = new StringBuilder();
        if (isFighting())
        {
            switch (mode)
            {
            case alli:
                if (mapMode == MapConfig.Mode.Sea)
                    sb.append(UIUtility.getString(R.string.seawar_cd_joinafter, MyUIUtility.wrapGreenColor(targetArmyName)));
                else
                    sb.append(UIUtility.getString(R.string.alli_cd_joinafter, MyUIUtility.wrapGreenColor(targetArmyName)));
                break;
            case adventure:
                appendAdventureLogo(sb);
                sb.append(UIUtility.getString(R.string.alli_adventure_joinafter, MyUIUtility.wrapGreenColor(GroupMapConfig.getName(mapId))));
                break;
            }
        }
        else if (isWaiting())
        {
            switch (mode)
            {
            case alli:
                if (mapMode == MapConfig.Mode.Sea)
                    appendSeawarInfo(sb);
                else
                    appendAttackInfo(sb, isDefenceSide);
                break;
            case adventure:
                appendAdventureInfo(sb);
                break;
            }
        }
        return UIUtility.fromHtml(sb.toString());
    }

    public boolean isSeaMode()
    {
        return mapMode == MapConfig.Mode.Sea;
    }

    private void appendSeawarInfo(final StringBuilder sb)
    {
        sb.append(UIUtility.getString(R.string.seawar_cd_getready, MyUIUtility.wrapGreenColor(targetArmyName),
                MyUIUtility.wrapGreenColor(MyUIUtility.toHourMinString(getBattleStartTimeLeft()))));
        appendAutoInfo(sb);
    }

    public String getMapName()
    {
        return GroupMapConfig.getName(mapId);
    }

    /**
     * Puts the side label in pink inside CJK lenticular brackets, then a non-breaking space, then
     * the countdown message with the target and time shown in green.
     */
    private void appendAttackInfo(final StringBuilder sb, final boolean defenceSide)
    {
        sb.append(MyUIUtility.fontPinkColor());
        sb.append('\u3010');
        sb.append(defenceSide ? UIUtility.getString(R.string.defence_side) : UIUtility.getString(R.string.attack_side));
        sb.append('\u3011');
        sb.append("</font>");
        sb.append("&nbsp;");
        sb.append(UIUtility.getString(R.string.alli_cd_getready, MyUIUtility.wrapGreenColor(targetArmyName),
                MyUIUtility.wrapGreenColor(MyUIUtility.toHourMinString(getBattleStartTimeLeft()))));
        appendAutoInfo(sb);
    }

    private void appendAdventureInfo(final StringBuilder sb)
    {
        appendAdventureLogo(sb);
        sb.append("&nbsp;");
        sb.append(UIUtility.getString(R.string.alli_adventure_getready, MyUIUtility.wrapGreenColor(this.getMapName()),
                MyUIUtility.wrapGreenColor(MyUIUtility.toHourMinString(getBattleStartTimeLeft()))));
        appendAutoInfo(sb);
    }

    private void appendAdventureLogo(final StringBuilder sb)
    {
        sb.append(MyUIUtility.wrapImage(R.drawable.alli_instance, UIUtility.dipToPx(30)));
    }

    /**
     * Adds a dark-green note when the user has joined manually or automatically. A dark-red full
     * notice appears only when the battle is full and the user has not joined.
     */
    private void appendAutoInfo(final StringBuilder sb)
    {
        UserState state = getUserState();
        switch (state)
        {
        case ManualBattle:
            sb.append(MyUIUtility.wrapDarkGreenColor(UIUtility.getString(R.string.alli_battle_user_join)));
            break;
        case AutoBattle:
            sb.append(MyUIUtility.wrapDarkGreenColor(UIUtility.getString(R.string.alli_battle_user_auto)));
            break;
        default:
            break;
        }
        if (joinFull && state == UserState.NotJoin)
            sb.append(MyUIUtility.wrapDarkRedColor(UIUtility.getString(R.string.alliance_member_full)));
    }

    public UserState getUserState()
    {
        UserState state;
        switch (userState)
        {
        case 1:
            state = UserState.ManualBattle;
            break;
        case 2:
            state = UserState.AutoBattle;
            break;
        default:
            state = UserState.NotJoin;
            break;
        }
        return state;
    }
}
