/*
 * Turns one server notification, held as its raw JSON object, into its effect in the client: a
 * stored letter, a toast, a queued dialog, a chat line or an event. initiateFromJSON must run
 * first, because show() and every getter read the type code and the JSON object it records. show()
 * switches on the type code and hands off to one private handler. Most handlers build a title and
 * content from string resources and fields of the JSON. They then funnel into saveLetter,
 * saveAllianceLetter or saveAndShow, which choose the local store and post the toast. Dialog
 * handlers capture their values in final locals and queue a creator through HandlerDialog, so the
 * values are fixed when the notification is handled rather than when the dialog appears.
 */
package com.brarotra.fantasyland.data.noti;

import android.app.Activity;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceLetterItem;
import com.brarotra.fantasyland.activities.alliance.AllianceWarActivity;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.chat.ChatManager;
import com.brarotra.fantasyland.activities.chat.MessageItem;
import com.brarotra.fantasyland.activities.gamble.GambleLetterItem;
import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.configs.AdventureLevelConfig;
import com.brarotra.fantasyland.configs.ChampionConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.tasks.TaskConfig;
import com.brarotra.fantasyland.configs.tasks.TaskConfigs;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.controls.BoardSimpleItem;
import com.brarotra.fantasyland.controls.IconTextData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.data.alliance.AllianceInfo;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.cache.MemCacheManager;
import com.brarotra.fantasyland.data.local.AllianceLetterStorage;
import com.brarotra.fantasyland.data.local.AllianceWarResultsStorage;
import com.brarotra.fantasyland.data.local.GambleLocalStorage;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.local.MPVPFightResultsStorage;
import com.brarotra.fantasyland.data.local.StorageManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.dialog.MessageDialog;
import com.brarotra.fantasyland.events.BurnDownEvent;
import com.brarotra.fantasyland.events.RefreshBuildingEvent;
import com.brarotra.fantasyland.events.SoundEffectEvent;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.payments.PaymentManager;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.HeroRanksUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.UserIconUtility;
import com.brarotra.fantasyland.ui.buildingscene.MainCityButtons;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.configs.GroupMapConfig;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.UIUtility;

import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances sort by their type code alone, so two notifications with the same code compare as
 * equal whatever their content.
 */
public class NotificationItem implements Comparable<NotificationItem>
{
    /**
     * Type codes matched against the JSON "type" value in show(); each case there picks the
     * handler, and a code with no case there does nothing when shown.
     */
    public static final int user_letter = 1000;
    public static final int broadcast_letter = 9;
    public static final int template_letter = 10;
    public static final int task_finished = 11;
    public static final int level_up = 12;
    public static final int conquer_sendout = 13;
    public static final int conquer_comming = 14;
    public static final int attack_result = 15;
    public static final int defence_result = 16;
    public static final int auto_retreat = 17;
    public static final int be_free = 18;
    public static final int anti_conquer = 19;
    public static final int help_rescue = 20;
    public static final int help_anti_conquer = 21;

    public static final int friend_request = 30;
    public static final int friend_verified = 31;
    public static final int steal = 32;
    public static final int earn_mojo = 33;
    public static final int remove_burn = 34;
    public static final int burn_down = 35;
    public static final int hero_level_up = 36;
    public static final int daily_tasks_finished = 37;
    public static final int pay_success = 38;
    public static final int pay_failed = 39;
    public static final int turntable_equip = 40;
    public static final int beta_reward = 41;
    public static final int checkout_refund = 42;
    public static final int help_revenge = 43;
    public static final int help_speedup = 44;
    public static final int help_harvest = 45;
    public static final int friend_conquer_invite = 46;
    public static final int friend_conquer_invite_reply = 47;
    public static final int friend_conquer_cancel = 48;
    public static final int friend_conquer_without_waiting = 49;
    public static final int friend_conquer_invite_finished = 50;
    public static final int friend_help_defense = 51;
    public static final int friend_help_defense_reject = 52;
    public static final int friend_conquer_timeout = 53;
    public static final int friend_help_defense_withdraw = 55;

    public static final int account_limited = 60;
    public static final int account_pay_ban_warning = 61;
    public static final int daily_reward = 62;
    public static final int reputation_change = 63;

    public static final int equip_merge = 70;

    // Alliance
    public static final int alliance_kick = 90;
    public static final int alliance_quit = 91;
    public static final int alliance_request = 92;
    public static final int alliance_agree_request = 93;
    public static final int alliance_deny_request = 94;
    public static final int alliance_promotion = 95;
    public static final int alliance_demotion = 96;
    public static final int alliance_trans_resource = 97;
    public static final int alliance_war_start_defence = 98;
    public static final int alliance_war_start_attack = 99;
    public static final int alliance_war_result = 100;
    public static final int alliance_change_level = 101;
    public static final int alliance_create_building = 102;
    public static final int alliance_upgrade_building = 103;
    public static final int alliance_contribute_resource = 104;
    public static final int alliance_war_finish_touser = 105;
    public static final int share_letter_report = 1001;
    public static final int alliance_equip_return = 107;
    public static final int alliance_change_lead = 108;
    public static final int alliance_instance_declare = 109;
    public static final int alliance_instance_result = 110;
    public static final int alliance_instance_result_touser = 111;
    public static final int alliance_lock_patch = 112;
    public static final int alliance_unlock_patch = 113;
    public static final int alliance_patch_expire = 114;
    public static final int alliance_patch_warn = 115;
    public static final int alliance_patch_compound = 116;
    public static final int user_letter_alli_group = 1002;

    public static final int gamble_activity_result = 119;
    public static final int gamble_result = 120;
    public static final int get_medal = 121;

    public static final int arena_full = 83;
    public static final int gift_package = 80;
    public static final int group_war_forbid = 181;
    public static final int player_return_back = 81;
    public static final int player_new_comer = 82;

    public static final int champion_jingji_win = 150;
    public static final int champion_jingji_lose = 151;
    public static final int champion_fusai = 152;
    public static final int champion_vote = 153;
    public static final int champion_final = 154;

    public static final int activity_random_reward = 155;
    public static final int champion_notification_board = 156;

    public static final int group_war_matching_timeout = 160;
    public static final int group_war_matched = 161;
    public static final int group_war_reward = 162;
    public static final int group_war_result = 163;
    public static final int group_war_invite = 165;
    public static final int group_war_leader_quit = 166;
    public static final int group_war_member_full = 167;
    public static final int group_war_member_quit = 168;
    public static final int hero_unique_spell = 169;
    public static final int alli_seawar_state = 170;
    public static final int alli_seawar_grouping = 171;
    public static final int alli_seawar_results = 172;
    public static final int alli_seawar_results_touser = 173;
    public static final int alli_power_init = 175;
    public static final int alli_power_changed = 176;
    public static final int gamble_chip_return = 180;

    public static final int activity_popup = 999;

    /**
     * Reads the array as flat pairs of (type id, count) and renders each pair as "name*count "
     * with a trailing space. An odd last element is ignored because the pair count is length / 2.
     * For example, [5, 3, 7, 1] gives two pairs and yields the name for 5 followed by "*3 ", then
     * the name for 7 followed by "*1 ".
     */
    public static String getItemCountString(Integer[] itemsCounts)
    {
        String string = "";
        int length = itemsCounts.length / 2;
        for (int i = 0; i < length; ++i)
        {
            // The even slot holds the type id and the following odd slot holds its count.
            GlobalType type = GlobalType.get(itemsCounts[i * 2]);
            int count = itemsCounts[i * 2 + 1];
            string += ItemConfigs.instance.getName(type.getId()) + "*" + count + " ";
        }

        return string;
    }

    /**
     * Type code copied from the JSON "type" field; show() and compareTo() both depend on it.
     */
    private int type;
    /**
     * The whole notification object, kept as received; every handler and getter reads its fields
     * from here.
     */
    private JSONObject contentJo;

    @Override
    public int compareTo(NotificationItem another)
    {
        // A plain subtraction gives ascending order by type. The declared codes lie between 9 and
        // 1002, so the difference cannot overflow an int.
        return type - another.type;
    }

    public int getType()
    {
        return type;
    }

    /**
     * Parses a fresh Letter from the full notification object on each call, so each handler edits
     * its own copy without affecting later calls.
     */
    public Letter getLetter()
    {
        Letter letter = new Letter();
        letter.fromJSON(contentJo);
        return letter;
    }

    public ConquerJourney getConquerResult()
    {
        ConquerJourney result = new ConquerJourney();
        // The journey sits under "con_j"; optJSONObject yields null when the key is absent, and
        // that null is passed on to ConquerJourney.fromJSON as it is.
        result.fromJSON(contentJo.optJSONObject("con_j"));
        return result;
    }

    /**
     * Builds a user summary from the nested object under the given key, such as "user_account",
     * "helper" or "rival". The caller picks the key that matches its notification type.
     */
    public UserAccount.DraftInfo getUserAccount(String key)
    {
        UserAccount.DraftInfo userAccount = new UserAccount.DraftInfo();
        userAccount.fromJSON(contentJo.optJSONObject(key));
        return userAccount;
    }

    public JSONObject getContentJo()
    {
        return contentJo;
    }

    /**
     * getInt throws JSONException when "type" is missing or not numeric, and in that case
     * contentJo is not assigned. The object is stored by reference, not copied.
     */
    public void initiateFromJSON(JSONObject jo) throws JSONException
    {
        type = jo.getInt("type");
        contentJo = jo;
    }

    /**
     * Dispatches on the type code recorded by initiateFromJSON. The three plain-letter codes share
     * one path, and the four friend-conquer follow-ups reuse the invite handler. Alliance kick and
     * quit share quitAlliance with different string pairs, and promotion and demotion share
     * changeAlliancePosition. Gamble and gamble-activity results share notifyGambleResult, with a
     * flag that picks the store.
     */
    public void show(HandlerActivity context)
    {
        switch (type)
        {
            case user_letter:
            case broadcast_letter:
            case user_letter_alli_group:
                saveLetter(context);
                break;

            case template_letter:
                templateLetter(context);
                break;

            case task_finished:
                taskFinished(context);
                break;

            case level_up:
                levelUp(context);
                break;

            case conquer_sendout:
                conquerSendout(context);
                break;

            case conquer_comming:
                conquerComming(context);
                break;

            case attack_result:
                attackResult(context);
                break;

            case defence_result:
                defenceResult(context);
                break;

            case auto_retreat:
                autoRetreat(context);
                break;

            case be_free:
                beFree(context);
                break;

            case anti_conquer:
                antiConquer(context);
                break;

            case help_rescue:
                helpRescue(context);
                break;

            case help_anti_conquer:
                helpAntiConquer(context);
                break;

            case friend_request:
                friendRequest(context);
                break;

            case friend_verified:
                friendVerified(context);
                break;

            case steal:
                steal(context);
                break;
            case earn_mojo:
                earnMojo(context);
                break;

            case remove_burn:
                removeBurn(context);
                break;
            case burn_down:
                burnDown(context);
                break;

            case hero_level_up:
                heroLevelUp(context);
                break;

            case daily_tasks_finished:
                dailyTasksFinished(context);
                break;

            case pay_success:
                paySuccess(context);
                break;

            case pay_failed:
                payFail(context);
                break;

            case turntable_equip:
                turnTableEquip(context);
                break;

            case beta_reward:
                betaReward(context);
                break;

            case checkout_refund:
                checkoutRefund(context);
                break;

            case help_revenge:
                helpRevenge(context);
                break;

            case help_speedup:
                helpSpeedUp(context);
                break;

            case help_harvest:
                helpHarvest(context);
                break;

            case friend_conquer_invite:
                friendConquer(context);
                break;

            case friend_conquer_invite_reply:
                friendConquerInviteReply(context);
                break;

            // These follow-up codes take the same path as the invite, so each one replaces the
            // earlier letter for the same conquer journey.
            case friend_conquer_without_waiting:
            case friend_conquer_timeout:
            case friend_conquer_cancel:
            case friend_conquer_invite_finished:
                friendConquer(context);
                break;

            case friend_help_defense:
                friendHelpDefense(context);
                break;

            case friend_help_defense_reject:
                friendHelpDefenseReject(context);
                break;

            case friend_help_defense_withdraw:
                friendHelpDefenseWithdraw(context);
                break;

            case account_limited:
                accountLimited();
                break;

            case account_pay_ban_warning:
                accountPayBanWarning();
                break;

            case daily_reward:
                dailyReward();
                break;

            case reputation_change:
                onReputationLevelChange(context);
                break;

            case equip_merge:
                equipAutoMerge(context);
                break;

            case gift_package:
                receiveGift(context);
                break;

            case player_return_back:
                receivePlayerBackGift(context);
                break;

            case player_new_comer:
                receiveNewCommerGift(context);
                break;

            case alliance_kick:
                quitAlliance(context, R.string.alliance_msg_kick, R.string.alliance_msg_kick2);
                break;

            case alliance_quit:
                quitAlliance(context, R.string.alliance_msg_quit, R.string.alliance_msg_quit2);
                break;

            case alliance_request:
                applyAlliance(context);
                break;

            case alliance_agree_request:
                joinedAlliance(context);
                break;

            case alliance_deny_request:
                rejectAlliance(context);
                break;

            case alliance_promotion:
                changeAlliancePosition(context, R.string.alliance_msg_promo2);
                break;

            case alliance_demotion:
                changeAlliancePosition(context, R.string.alliance_msg_demo2);
                break;

            case alliance_trans_resource:
                getPropertyFromAllianceLead(context);
                break;

            case alliance_war_start_defence:
            case alliance_war_start_attack:
                notifyAllianceWar(context);
                break;

            case alliance_war_result:
                notifyAllianceWarResult(context, R.string.alli_battle_report, R.string.alliance_war_letter_win, R.string.alliance_war_letter_lose);
                break;

            case alliance_change_level:
                notifyAllianceLevelChanged(context);
                break;

            case alliance_create_building:
                notifyNewAllianceBuilding(context);
                break;

            case alliance_upgrade_building:
                notifyAllianceBuildingUpgrade(context);
                break;
            case alliance_contribute_resource:
                notifyAllianceContribution(context);
                break;

            case alliance_war_finish_touser:
                notifyAllianceWarResultForIndividual(context, R.string.alli_letter_war_user_content);
                break;

            case share_letter_report:
                shareBattleReport(context);
                break;

            case alliance_equip_return:
                notifyAlliEquipReturn(context);
                break;

            case alliance_change_lead:
                notifyAlliChangeLead(context);
                break;

            case alliance_instance_declare:
                allianceInstanceDeclare(context);
                break;

            case alliance_instance_result:
                allianceInstanceResult(context);
                break;

            case alliance_instance_result_touser:
                allianceInstanceResultForIndividual(context);
                break;

            case alliance_lock_patch:
                notifyLockPatch(context);
                break;

            case alliance_unlock_patch:
                notifyUnlockPatch(context);
                break;

            case alliance_patch_expire:
                notifyPatchLockExpire(context);
                break;

            case alliance_patch_warn:
                notifyPatchLockWarn(context);
                break;

            case alliance_patch_compound:
                notifyPatchCompound(context);
                break;

            case hero_unique_spell:
                heroUniqueSpell(context);
                break;

            case gamble_result:
                notifyGambleResult(context, true);
                break;

            case gamble_activity_result:
                notifyGambleResult(context, false);
                break;

            case get_medal:
                getHeroMedal(context);
                break;

            case group_war_matching_timeout:
                notifyMPVPTimeout(context);
                break;

            case group_war_matched:
                notifyMPVPBegin(context);
                break;

            case group_war_reward:
                notifyMPVPReward(context);
                break;

            case group_war_result:
                notifyMPVPResult(context);
                break;

            case champion_jingji_win:
                notifyChampionJingjiWin(context);
                break;

            case champion_jingji_lose:
                notifyChampionJingjiLose(context);
                break;

            case champion_fusai:
                notifyChampionFusaiResult(context);
                break;

            case champion_vote:
                notifyChampionVoteResult(context);
                break;

            case champion_final:
                notifyChampionFinalResult(context);
                break;

            case activity_random_reward:
                notifyActivityReward(context);
                break;

            case group_war_invite:
                notifyGroupInvite(context);
                break;

            case group_war_leader_quit:
                notifyPVPLeaderQuit(context);
                break;

            case group_war_member_full:
                notifyPVPMemberFull(context);
                break;

            case group_war_member_quit:
                notifyPVPMemberQuit(context);
                break;

            case champion_notification_board:
                notifyBroadcast(context);
                break;

            case alli_seawar_state:
                notifySeawarState(context);
                break;

            case alli_seawar_grouping:
                notifySeawarGroupResults(context);
                break;

            case alli_seawar_results:
                notifySeaWarResult(context);
                break;

            case alli_seawar_results_touser:
                notifySeaWarResultForIndividual(context);
                break;

            case alli_power_init:
                notifyAlliPowerInit(context);
                break;

            case alli_power_changed:
                notifyAlliPowerChanged(context);
                break;

            case gamble_chip_return:
                notifyGambleChipReturn(context);
                break;

            case group_war_forbid:
                notifyMPVPForbid(context);
                break;

            case activity_popup:
                showActivityDialog();
                break;
        }
    }

    /**
     * The letter is saved only when the "t_o" value is positive. A missing key reads as 0 through
     * optInt, so nothing is stored in that case.
     */
    private void notifyMPVPForbid(HandlerActivity context)
    {
        int time = contentJo.optInt("t_o");
        if (time > 0)
            saveLetter(context, UIUtility.getString(R.string.mplayer_letter_title),
                    UIUtility.getString(R.string.mplayer_disabled_self, Integer.toString(time)), R.drawable.unread_letter);
    }

    private void notifyAlliPowerChanged(HandlerActivity context)
    {
        // The server level is stored from zero, so one is added for display: a "level" of 0 prints
        // as "1". The "upgrade" flag chooses the rising or falling wording and defaults to
        // falling.
        int level = contentJo.optInt("level") + 1;
        boolean isUpTrend = contentJo.optBoolean("upgrade", false);
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alliance_msg_title),
                UIUtility.getString(isUpTrend ? R.string.alli_power_up : R.string.alli_power_down, Integer.toString(level)));
    }

    private void notifyAlliPowerInit(HandlerActivity context)
    {
        // Both the current and the maximum level are shifted from zero-based to one-based, so
        // {"level":2,"max":4} shows as 3 of 5.
        int level = contentJo.optInt("level") + 1;
        int levelMax = contentJo.optInt("max") + 1;
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alliance_msg_title),
                UIUtility.getString(R.string.alli_power_init, Integer.toString(level), Integer.toString(levelMax)));
    }

    private void notifyGambleChipReturn(HandlerActivity context)
    {
        int chips = contentJo.optInt("chips");
        int mojo = contentJo.optInt("mojo");
        // Both values must be positive. A notification with chips but no mojo, or the reverse,
        // leaves no letter.
        if (chips > 0 && mojo > 0)
            saveLetter(context, UIUtility.getString(R.string.gamble_letter_title),
                    UIUtility.getString(R.string.gamble_chip_return, Integer.toString(chips), Integer.toString(mojo)), R.drawable.unread_letter);
    }

    private void notifySeawarGroupResults(HandlerActivity context)
    {
        AllianceInfo alli = new AllianceInfo();
        long startTime = 0;
        // Any parse failure is swallowed. The alliance keeps whatever fromJSON had set, startTime
        // stays 0 if "start_t" was not read, and the letter is still saved with those values.
        try
        {
            alli.fromJSON(contentJo.getJSONObject("alli"));
            startTime = contentJo.getLong("start_t");
        }
        catch (Exception e)
        {

        }

        saveAllianceLetter(context, null, UIUtility.getString(R.string.altas3_building_seawar),
                AllianceLetterItem.formatSeaWarContent(alli.key, alli.name, startTime));
    }

    private void notifySeawarState(HandlerActivity context)
    {
        UserAccount.DraftInfo leader = getUserAccount("user_account");
        boolean isJoin = contentJo.optBoolean("cmp_join", false);
        // The "cmp_join" flag picks the join or the quit wording; a missing flag reads as false,
        // which gives the quit wording. The leader's name is wrapped in brown colour markup.
        String content = UIUtility.getString(isJoin ? R.string.seawar_notify_join : R.string.seawar_notify_quit, MyUIUtility.wrapBrownColor(leader.name));

        saveAllianceLetter(context, null, UIUtility.getString(R.string.altas3_building_seawar), content);
    }

    /**
     * Expands inline tokens in the broadcast text, then shows the result twice: as a right-aligned
     * toast with its own icon and as a group chat line under the admin name. Nothing is written to
     * the letter stores.
     */
    private void notifyBroadcast(HandlerActivity context)
    {
        String cont = contentJo.optString("content");
        if (cont == null)
            return;

        StringBuilder ret = new StringBuilder();
        // The pattern matches tokens such as "(g, 12)": a letter g, h or i and a decimal number
        // inside parentheses, with spaces allowed around each part.
        Pattern p = Pattern.compile("\\(\\s*[gih]\\s*,\\s*[0-9]+\\s*\\)"); // regex
        Matcher m = p.matcher(cont); // get a matcher object

        // end marks the first character after the last match, so the text between tokens is copied
        // through unchanged. For example, "Get (g,7) now" becomes "Get " plus the name for 7 plus
        // " now".
        int end = 0;
        while (m.find())
        {
            int start = m.start();
            ret.append(cont.substring(end, start));

            end = m.end();
            // Strips the outer parentheses. The do/while(false) block lets each check jump out
            // with break, and keep decides whether the token text is written back.
            String matched = cont.substring(start + 1, end - 1);
            boolean keep = false;
            do
            {
                String[] tmp = matched.split(",");
                if (2 != tmp.length)
                {
                    keep = true;
                    break;
                }
                tmp[0] = tmp[0].trim();
                String value = tmp[1].trim();
                if (1 != tmp[0].length())
                {
                    keep = true;
                    break;
                }

                char c = tmp[0].charAt(0);
                try
                {
                    // parseInt throws when the digits exceed int range, such as "(g,
                    // 99999999999)". The catch then sets keep, and the token is written back in
                    // its original form.
                    int id = Integer.parseInt(value);
                    switch (c)
                    {
                        case 'g':
                            ret.append(ItemConfigs.getNameByTypeId(id));
                            break;

                        case 'h':
                            ret.append(HeroRanksUtility.getRankName(id));
                            break;

                        case 'i':
                            // The top 16 bits select the main level and the low 16 bits give the
                            // sub-level number. For example, 0x00030005 splits into 0x00030000 and
                            // 5 and is rendered as the main level name followed by "-5".
                            int mainId = id & 0xffff0000;
                            int subId = id & 0xffff;
                            ret.append(AdventureLevelConfig.instance.getMainLevelNameById(mainId)).append("-").append(subId);
                            break;

                        default:
                            break;
                    }
                } catch (NumberFormatException e)
                {
                    keep = true;
                }

            } while (false);

            // Tokens that could not be resolved are put back with their parentheses. A resolved
            // token is replaced by the looked-up name alone.
            if (keep)
                ret.append('(').append(matched).append(')');
        }
        // Copies the tail after the last match; when nothing matched, end is 0 and the whole text
        // is copied.
        ret.append(cont.substring(end, cont.length()));

        String msg = ret.toString();

        IconTextData icon = new IconTextData(R.drawable.gamble_god, msg);
        BoardSimpleItem contentView = BoardSimpleItem.create(true);
        contentView.setData(icon);
        MyUIUtility.showToastAlignRight(contentView, true, 0.1f, true);

        // The chat entry uses the admin name resource as its sender, with purple and brown text
        // colours. It is added to the group channel at index 0.
        MessageItem item = new MessageItem(context.getString(R.string.admin_name), "", msg, 0);
        item.setColorId(R.color.text_dark_purple, R.color.text_light_brown);
        ChatManager.instance.addGroupMessage(item, 0);
    }

    private void notifyPVPMemberFull(HandlerActivity context)
    {
        // Only queues a confirm dialog. Confirming moves the player to city 0 when they are
        // outside the main city, then starts the arena screen.
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                DialogUtils.postConfirmDialog(R.string.mplayer_invite_letter_member_full, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (!DataManager.instance.isInMainCity())
                        {
                            DataManager.instance.changeCity(0);
                        }
                        HandlerActivity.postStartActivity(ArenaActivity.class);
                    }
                });
            }
        });
    }

    private void notifyPVPMemberQuit(HandlerActivity context)
    {
        UserAccount.DraftInfo leader = getUserAccount("user_account");
        saveLetter(context, UIUtility.getString(R.string.mplayer_invite_letter_state), UIUtility.getString(R.string.mplayer_invite_letter_member_quit, leader.name), R.drawable.unread_letter);
        // After the letter is stored, a player who is currently on the arena screen is sent back
        // to the main activity. On any other screen they stay where they are.
        if (context instanceof ArenaActivity)
            MyUIUtility.backToMainActivity();
    }

    private void notifyPVPLeaderQuit(HandlerActivity context)
    {
        // Uses the same state title and member-quit text as notifyPVPMemberQuit, but never leaves
        // the arena screen.
        UserAccount.DraftInfo leader = getUserAccount("user_account");
        saveLetter(context, UIUtility.getString(R.string.mplayer_invite_letter_state), UIUtility.getString(R.string.mplayer_invite_letter_member_quit, leader.name), R.drawable.unread_letter);
    }

    private void notifyGroupInvite(HandlerActivity context)
    {
        UserAccount.DraftInfo leader = getUserAccount("user_account");
        Letter letter = getLetter();
        letter.setSender(leader);
        letter.setTitle(UIUtility.getString(R.string.mplayer_invite_letter_title));
        letter.setContent(UIUtility.getString(R.string.mplayer_invite_letter_msg, leader.name));
        // The invite id is stored as text in the letter's extension data. A missing "id" becomes
        // "0".
        letter.setExtensionData("" + contentJo.optLong("id", 0));
        saveAndShow(context, letter, R.drawable.unread_letter);
    }

    /**
     * Does nothing until the tutorial is finished, and only queues the activity dialog when at
     * least one online activity is counted.
     */
    private void showActivityDialog()
    {
        if (!DataManager.instance.isTutorialFinished())
            return;

        int count = DataManager.instance.getOnlineActivitiesCount();
        if (count > 0)
            HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
            {
                @Override
                public void showDialog(Activity context)
                {
                    HandlerActivity.postShowDialog(340);
                }
            });
    }

    private void notifyPatchCompound(HandlerActivity context)
    {
        // "id" is a reward type that is rendered as an inline image in the compound message.
        int type = contentJo.optInt("id");
        String content = UIUtility.getString(R.string.alli_letter_patch_compound, MyUIUtility.wrapRewardImage(type));
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alliance_msg_title), content);
    }

    private void notifyPatchLockWarn(HandlerActivity context)
    {
        // Pattern "MMM d, H:mm" in the device's default locale. The "t_o" value is passed as a
        // long, so the formatter reads it as epoch milliseconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, H:mm");
        // "patchs" holds the patch type id. The patch name and the time are both wrapped in the
        // second brown shade before being filled into the warning text.
        String name = MyUIUtility.wrapBrown2Color(ItemConfigs.getPatchName(contentJo.optInt("patchs")));
        String time = MyUIUtility.wrapBrown2Color(dateFormat.format(contentJo.optLong("t_o")));
        String content = UIUtility.getString(R.string.alli_letter_patch_warn, name, time);
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alliance_msg_title), content);
    }

    private void notifyPatchLockExpire(HandlerActivity context)
    {
        String name = MyUIUtility.wrapBrown2Color(ItemConfigs.getPatchName(contentJo.optInt("patchs")));
        String content = UIUtility.getString(R.string.alli_letter_patch_expire, name);
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alliance_msg_title), content);
    }

    private void notifyUnlockPatch(HandlerActivity context)
    {
        // The user under "user_account" is the one who cancelled the protection. They become the
        // letter's sender and are named in brown.
        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        String sender = MyUIUtility.wrapBrownColor(targetUser.name);
        String name = MyUIUtility.wrapBrown2Color(ItemConfigs.getPatchName(contentJo.optInt("patchs")));

        String content = UIUtility.getString(R.string.alli_letter_patch_cancel, sender, name);
        saveAllianceLetter(context, targetUser, UIUtility.getString(R.string.alliance_msg_title), content);
    }

    private void notifyLockPatch(HandlerActivity context)
    {
        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        String sender = MyUIUtility.wrapBrownColor(targetUser.name);
        // The cost shown comes from ParamsConfig, not from the notification, so the letter always
        // quotes the locally configured price.
        String cost = Integer.toString(ParamsConfig.alli_patch_protect_cost);
        String name = MyUIUtility.wrapBrown2Color(ItemConfigs.getPatchName(contentJo.optInt("patchs")));

        String content = UIUtility.getString(R.string.alli_letter_patch_pro, sender, cost, name);
        saveAllianceLetter(context, targetUser, UIUtility.getString(R.string.alliance_msg_title), content);
    }

    /**
     * Builds an HTML report of win or loss, score with its change, kills, deaths and rewards. It
     * is stored only in the multiplayer fight-results store, with no toast.
     */
    private void notifyMPVPResult(HandlerActivity context)
    {
        Letter letter = getLetter();
        StringBuilder strBuilder = new StringBuilder();
        boolean isWin = contentJo.optBoolean("win", false);

        strBuilder.append(isWin ? UIUtility.getString(R.string.mplayer_letter_win) : UIUtility.getString(R.string.mplayer_letter_lose));
        strBuilder.append("<br/>");

        int score = contentJo.optInt("score", 0);
        int delScore = contentJo.optInt("del", 0);
        strBuilder.append(UIUtility.getString(R.string.score));
        strBuilder.append(MyUIUtility.wrapBrownColor(Integer.toString(score)));
        strBuilder.append("(");
        // A positive change is shown in green with an explicit plus. Zero or a negative change is
        // shown in brown with its own sign: a "del" of -5 prints as "-5" and 0 prints as "0".
        if (delScore > 0)
            strBuilder.append(MyUIUtility.wrapDarkGreenColor("+" + Integer.toString(delScore)));
        else
            strBuilder.append(MyUIUtility.wrapBrown2Color(Integer.toString(delScore)));

        strBuilder.append(")");
        strBuilder.append("&nbsp;");
        strBuilder.append(UIUtility.getString(R.string.alli_kill_count));
        strBuilder.append(MyUIUtility.wrapDarkGreenColor(Integer.toString(contentJo.optInt("kis"))));
        strBuilder.append("&nbsp;");
        strBuilder.append(UIUtility.getString(R.string.mplayer_be_killed));
        strBuilder.append(MyUIUtility.wrapBrown2Color(Integer.toString(contentJo.optInt("bekis"))));
        strBuilder.append("<br/>");
        // The rewards line is added only when at least one reward is present; otherwise the report
        // ends after the line break.
        Reward[] rewards = Reward.getRegularRewards(contentJo);
        if (rewards != null && rewards.length > 0)
        {
            strBuilder.append(UIUtility.getString(R.string.get_rewards));
            strBuilder.append(Reward.toTexts(rewards));
        }

        letter.setContent(strBuilder.toString());
        MPVPFightResultsStorage.instance.addLetter(letter);
    }

    private void notifyActivityReward(final HandlerActivity context)
    {
        // Nothing is queued when the notification carries no regular rewards. "chest" is set to
        // false beside the rewards for the dialog.
        final Reward[] rew = Reward.getRegularRewards(contentJo);
        if (rew != null && rew.length > 0)
        {
            HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
            {
                @Override
                public void showDialog(Activity context)
                {
                    HandlerActivity.putExtra("chest", false);
                    HandlerActivity.putExtra("rew", rew);
                    HandlerActivity.postShowDialog(364);
                }
            });
        }
    }

    private void notifyMPVPReward(HandlerActivity context)
    {
        // A "rank_i" of -1, which is also the value when the key is missing, means no ranking, and
        // the score-only wording is used. Otherwise the zero-based rank is shown plus one, so 0
        // appears as "1".
        int rank = contentJo.optInt("rank_i", -1);
        int score = contentJo.optInt("score", 0);
        Reward[] rewards = Reward.getRewards(contentJo.optJSONArray("rew"));
        String title = UIUtility.getString(R.string.mplayer_letter_reward);
        String name = contentJo.optString("name", null);

        String content;
        if (rank == -1)
            content = UIUtility.getString(R.string.mplayer_letter_score, Integer.toString(score), name, Reward.toTexts(rewards));
        else
            content = UIUtility.getString(R.string.mplayer_letter_rank, Integer.toString(rank + 1), Integer.toString(score), name, Reward.toTexts(rewards));
        saveLetter(context, title, content, R.drawable.unread_letter);
    }

    private void notifyMPVPBegin(final HandlerActivity context)
    {
        // Acts only while the stored state is Fighting with a current plan. Otherwise the
        // notification is dropped silently.
        final MultiPVPState state = DataManager.instance.getMPVPState();
        if (state != null && MultiPVPState.MultiState.Fighting.equals(state.getState()) && state.getCurrentPlan() != null)
        {
            // In Gamble mode the start is recorded as a letter instead of interrupting with a
            // dialog.
            if (GameManager.instance.getMode() == GameManager.Mode.Gamble)
            {
                saveLetter(context, UIUtility.getString(R.string.mplayer_letter_title),
                        UIUtility.getString(R.string.mplayer_letter_fightbegin), R.drawable.unread_letter);
            }
            else
            {
                HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
                {
                    @Override
                    public void showDialog(Activity context)
                    {
                        MessageDialog dialog = DialogUtils.createConfirmDialog(
                                UIUtility.getString(R.string.mplayer_letter_fightbegin), new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // The state is read and checked again when the player
                                        // confirms, because it may have changed while the dialog
                                        // waited in the queue. The battle starts only if it is
                                        // still Fighting with a plan.
                                        MultiPVPState state = DataManager.instance.getMPVPState();
                                        if (state != null && MultiPVPState.MultiState.Fighting.equals(state.getState()) && state.getCurrentPlan() != null)
                                        {
                                            AlliBattleManager.instance.startAlliBattle(state.getCurrentPlan());
                                            MyUIUtility.backToMainActivity();
                                        }
                                    }
                                });
                        // The positive button is relabelled "join" before the dialog is shown.
                        dialog.getPositiveButton().setText(R.string.mplayer_join);
                        dialog.show();
                    }
                });
            }
        }
    }

    private void notifyMPVPTimeout(HandlerActivity context)
    {
        saveLetter(context, UIUtility.getString(R.string.mplayer_letter_title),
                UIUtility.getString(R.string.mplayer_letter_timeout), R.drawable.unread_letter);
    }

    private void receiveNewCommerGift(HandlerActivity context)
    {
        // "count" defaults to 1 and fills both the title and the content. The content also shows
        // the player's own name in blue.
        int index = contentJo.optInt("count", 1);
        saveLetter(context, UIUtility.getString(R.string.player_new_letter_title, Integer.toString(index)),
                UIUtility.getString(R.string.player_new_letter_content,
                        MyUIUtility.wrapBlueColor(DataManager.instance.getUserName()),
                        MyUIUtility.wrapLightBrownColor(Integer.toString(index))), R.drawable.unread_letter);
    }

    private void receivePlayerBackGift(HandlerActivity context)
    {
        saveLetter(context, UIUtility.getString(R.string.player_back_letter_title),
                UIUtility.getString(R.string.player_back_letter_content, MyUIUtility.wrapBlueColor(DataManager.instance.getUserName())), R.drawable.unread_letter);
    }

    private void notifyChampionVoteResult(HandlerActivity context)
    {
        boolean isWin = contentJo.optBoolean("win");
        String name = MyUIUtility.wrapLightBrownColor(contentJo.optString("name", null));

        // The reward text comes from ChampionConfig's vote-success reward, not from the
        // notification, and is used for both outcomes. Only the wording changes with "win".
        String content = UIUtility.getString(isWin ? R.string.champion_letter_vote_win : R.string.champion_letter_vote_lose,
                name, Reward.toTexts(Reward.convertIntsToRewards(ChampionConfig.instance.getVoteSuccessReward())));
        saveLetter(context, UIUtility.getString(R.string.champion_vote_title), content, R.drawable.unread_letter);
    }

    private void notifyChampionFinalResult(HandlerActivity context)
    {
        String name = contentJo.optString("name", null);
        String content = UIUtility.getString(R.string.champion_final_content, name);
        saveLetter(context, UIUtility.getString(R.string.champion_final_title), content, R.drawable.unread_letter);
    }

    private void notifyChampionFusaiResult(HandlerActivity context)
    {
        boolean isWin = contentJo.optBoolean("win");
        String name0 = contentJo.optString("n0", null);
        String name1 = contentJo.optString("n1", null);
        // "n0" is wrapped in light brown and "n1" in dark green, and both are passed into the win
        // or lose wording chosen by "win".
        String content = UIUtility.getString(isWin ? R.string.champion_letter_fusai_win : R.string.champion_letter_fusai_lose,
                MyUIUtility.wrapLightBrownColor(name0), MyUIUtility.wrapDarkGreenColor(name1));
        saveLetter(context, UIUtility.getString(R.string.champion_fusai_title), content, R.drawable.unread_letter);
    }

    private void notifyChampionJingjiLose(HandlerActivity context)
    {
        // "count" is the star number and defaults to 1. In this lose case "n1" holds the winners
        // and "n0" the losers, the reverse of the win handler's use of "n0".
        int getStar = contentJo.optInt("count", 1);
        String[] nameWins = ServerUtility.loadStringArray("n1", contentJo);
        String[] nameLoses = ServerUtility.loadStringArray("n0", contentJo);


        StringBuilder strBuilder = new StringBuilder();

        String content = UIUtility.getString(R.string.champion_letter_jingji_lose, Integer.toString(getStar), generateNameList(nameWins, nameLoses));
        strBuilder.append(content);

        // Regular rewards, when any exist, go on their own line after the name lists.
        Reward[] rew = Reward.getRegularRewards(contentJo);
        if (rew != null && rew.length > 0)
        {
            strBuilder.append("<br/>");
            strBuilder.append(UIUtility.getString(R.string.get_rewards));
            strBuilder.append(Reward.toTexts(rew));
        }

        saveLetter(context, UIUtility.getString(R.string.champion_jingji_title), strBuilder.toString(), R.drawable.unread_letter);
    }

    private void notifyChampionJingjiWin(HandlerActivity context)
    {
        int star = contentJo.optInt("count", 1);
        String target = contentJo.optString("name", null);
        // Only the winners' list is passed, so generateNameList emits no losers section for this
        // letter.
        String[] wins = ServerUtility.loadStringArray("n0", contentJo);

        String content = UIUtility.getString(R.string.champion_letter_jingji_win, Integer.toString(star),
                MyUIUtility.wrapLightBrownColor(target), generateNameList(wins, null));
        saveLetter(context, UIUtility.getString(R.string.champion_jingji_title), content, R.drawable.unread_letter);
    }

    /**
     * Builds up to two HTML sections, each starting with a line break and a label, with names
     * separated by non-breaking spaces. Winners are green and losers light brown. A null or empty
     * array drops its section, so two nulls give an empty string.
     */
    private String generateNameList(String[] nameWins, String[] nameLoses)
    {
        StringBuilder strBuilder = new StringBuilder();
        int i;
        if (nameWins != null && nameWins.length > 0)
        {
            strBuilder.append("<br/>");
            strBuilder.append(UIUtility.getString(R.string.champion_win));
            for (i = 0; i < nameWins.length; ++i)
            {
                strBuilder.append("&nbsp;");
                strBuilder.append(MyUIUtility.wrapDarkGreenColor(nameWins[i]));
            }
        }

        if (nameLoses != null && nameLoses.length > 0)
        {
            strBuilder.append("<br/>");
            strBuilder.append(UIUtility.getString(R.string.champion_lose));
            for (i = 0; i < nameLoses.length; ++i)
            {
                strBuilder.append("&nbsp;");
                strBuilder.append(MyUIUtility.wrapLightBrownColor(nameLoses[i]));
            }
        }

        return strBuilder.toString();
    }

    private void shareBattleReport(HandlerActivity context)
    {
        Letter letter = getLetter();
        letter.setTitle(UIUtility.getString(R.string.share_battle_report));
        String na1 = "";
        String na2 = "";
        // The letter's attachment is parsed as attack-type replay data to find both sides' names.
        // Either name stays empty when that side has no user info.
        WarReplayData replayData = new WarReplayData(letter.getAttach(), FightingInfoData.FightingType.Attack);
        UserAccount.DraftInfo user = replayData.getUserInfo(true);
        if (user != null)
            na1 = user.name;

        user = replayData.getUserInfo(false);
        if (user != null)
            na2 = user.name;

        letter.setContent(UIUtility.getString(R.string.share_battle_letter, na1, na2));

        saveAndShow(context, letter, R.drawable.unread_letter);
    }

    private void getHeroMedal(HandlerActivity context)
    {
        // Opens the medal dialog with no extras.
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.postShowDialog(378);
            }
        });
    }

    private void levelUp(HandlerActivity context)
    {
        // Level defaults to 1, and rewards come from the "rew" key. Both are captured in final
        // locals and placed as extras just before the dialog is posted.
        final int levelUpTo = contentJo.optInt("level", 1);
        final Reward[] LVUPRewards = Reward.getRewards(contentJo, "rew");
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("level", levelUpTo);
                HandlerActivity.putExtra("rew", LVUPRewards);
                HandlerActivity.postShowDialog(264);
            }
        });
    }

    private void heroLevelUp(HandlerActivity context)
    {
        // Only the new level is passed to the dialog; no rewards are attached for a hero level-up.
        final int levelUpTo = contentJo.optInt("level", 1);
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("level", levelUpTo);
                HandlerActivity.postShowDialog(265);
            }
        });
    }

    private void heroUniqueSpell(HandlerActivity context)
    {
        // The spell id defaults to 0 and is passed as the "id" extra.
        final int spellID = contentJo.optInt("id", 0);
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("id", spellID);
                HandlerActivity.postShowDialog(420);
            }
        });
    }

    private void taskFinished(HandlerActivity context)
    {
        // The task id is stored as an extra even for unknown ids. The dialog and the score sound
        // follow only when TaskConfigs knows the task.
        final int finishedId = contentJo.optInt("fini", 0);
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("id", finishedId);
                TaskConfig task = TaskConfigs.instance.getTask(finishedId);
                if (task != null)
                {
                    HandlerActivity.postShowDialog(258);
                    EventManager.instance.postEvent(new SoundEffectEvent(R.raw.score));
                }
            }
        });
    }

    private void dailyTasksFinished(HandlerActivity context)
    {
        // The mojo amount defaults to 0 and is handed to the dialog as its only extra.
        final int mojo = contentJo.optInt("mojo", 0);
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("mojo", mojo);
                HandlerActivity.postShowDialog(308);
            }
        });
    }

    private void conquerSendout(HandlerActivity context)
    {
        // Looks up the outgoing journey by "con_j_k" in the player's own attack list. When no
        // match is held locally, nothing is shown.
        String journeyKey = ServerUtility.getString(contentJo, "con_j_k", null);
        final ConquerJourney journey = DataManager.instance.getOwnData().getAttackJourney(journeyKey);
        if (journey == null)
            return;

        final String name = journey.getTargetUserName();
        // The remaining time is read once, when the notification is handled, so the toast shows
        // the value as of that moment.
        final String timeLeftStr = MyUIUtility.toHourMinSecString(journey.getTimeLeft());
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.button_fight, UIUtility.getString(R.string.attack_sendout, name, timeLeftStr)));
            }
        });
    }

    private void conquerComming(HandlerActivity context)
    {
        String journeyKey = ServerUtility.getString(contentJo, "con_j_k", null);
        // Same as conquerSendout but searches the defence list, because this journey is aimed at
        // the player.
        final ConquerJourney journey = DataManager.instance.getOwnData().getDefenceJourney(journeyKey);
        if (journey == null)
            return;

        final String name = journey.getTargetUserName();
        final String timeLeftStr = MyUIUtility.toHourMinSecString(journey.getTimeLeft());
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.button_fight, UIUtility.getString(R.string.attack_comming, name, timeLeftStr)));
            }
        });
    }

    private void attackResult(HandlerActivity context)
    {
        final ConquerJourney attackResult = getConquerResult();
        if (attackResult != null)
        {
            // The result is recorded in local storage right away; the toast or dialog is posted to
            // run later.
            LocalStorages.instance.addAttackResult(attackResult);
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean win = attackResult.isWin();
                    // Friend battles get a full result dialog. All others get a toast whose text
                    // depends on both the outcome and whether this was the leading attack.
                    if (attackResult.isFriendBattle())
                        DialogUtils.showConquerResultDialog(FightingInfoData.FightingType.Attack, win, attackResult);
                    else
                    {
                        boolean isLeadingAttack = attackResult.isLeadingAttack();
                        int icon = win ? R.drawable.combatwin : R.drawable.combatloss;
                        int stringId;
                        if (win)
                        {
                            if (isLeadingAttack)
                            {
                                stringId = R.string.attack_win;
                                // Only a leading attack that won posts a building refresh for the
                                // result's jail key.
                                EventManager.instance.postEvent(new RefreshBuildingEvent(attackResult.jailKey));
                            }
                            else
                                stringId = R.string.attack_win2;
                        }

                        else
                        {
                            if (isLeadingAttack)
                                stringId = R.string.attack_lose;
                            else
                                stringId = R.string.attack_lose2;
                        }
                        BoardSimpleItem.showAlignRight(new IconTextData(icon, UIUtility.getString(stringId, attackResult.getTargetUserName())));
                    }
                }
            });
        }
    }

    private void defenceResult(HandlerActivity context)
    {
        final ConquerJourney defenceResult = getConquerResult();
        if (defenceResult != null)
        {
            LocalStorages.instance.addDefenceResult(defenceResult);
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    boolean win = defenceResult.isWin();
                    boolean isHelpDefence = defenceResult.isHelpDefence();
                    int icon = win ? R.drawable.combatwin : R.drawable.combatloss;
                    int stringId;
                    // Any win uses the single win text. The help-defence flag only separates the
                    // two loss texts.
                    if (win)
                        stringId = R.string.defence_win;
                    else if (isHelpDefence)
                        stringId = R.string.defence_lose2;
                    else
                        stringId = R.string.defence_lose;
                    BoardSimpleItem.showAlignRight((new IconTextData(icon, UIUtility.getString(stringId, defenceResult.getTargetUserName()))));
                }
            });
        }
    }

    private void autoRetreat(HandlerActivity context)
    {
        // The retreating player's head icon is taken from their icon index, and the toast names
        // them.
        final UserAccount.DraftInfo slave = getUserAccount("user_account");
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                BoardSimpleItem.showAlignRight(
                        (new IconTextData(UserIconUtility.getDrawableUserHead(slave.iconIndex), UIUtility.getString(R.string.auto_retreat, slave.name))));
            }
        });
    }

    private void beFree(HandlerActivity context)
    {
        final UserAccount.DraftInfo conquerer = getUserAccount("user_account");
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                BoardSimpleItem.showAlignRight(
                        (new IconTextData(UserIconUtility.getDrawableUserHead(conquerer.iconIndex), UIUtility.getString(R.string.be_free, conquerer.name))));
            }
        });
    }

    private void antiConquer(HandlerActivity context)
    {
        // The rebelling player is set as the letter's sender and named in the content; the revenge
        // icon marks the letter.
        UserAccount.DraftInfo rebeller = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.letter_anti_conquer_title);
        String content = UIUtility.getString(R.string.letter_anti_conquer_content, rebeller.name);
        saveLetter(context, rebeller, title, content, R.drawable.revenge);
    }

    private void helpRescue(HandlerActivity context)
    {
        UserAccount.DraftInfo helper = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.letter_help_rescued_title);
        String content = UIUtility.getString(R.string.letter_help_rescued_content, helper.name);
        saveLetter(context, helper, title, content, R.drawable.verified_friends);
    }

    private void helpAntiConquer(HandlerActivity context)
    {
        // "helper" is the sender and "h_t" is the player who was helped. Both names fill the
        // content.
        UserAccount.DraftInfo helper = getUserAccount("helper");
        UserAccount.DraftInfo helpTarget = getUserAccount("h_t");
        String title = UIUtility.getString(R.string.letter_help_anti_conquer_title);
        String content = UIUtility.getString(R.string.letter_help_anti_conquer_content, helper.name, helpTarget.name);
        saveLetter(context, helper, title, content, R.drawable.revenge);
    }

    private void friendRequest(HandlerActivity context)
    {
        UserAccount.DraftInfo requester = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.letter_con_request_friends_title);
        String content = UIUtility.getString(R.string.letter_con_request_friends_content, requester.name);
        saveLetter(context, requester, title, content, R.drawable.unread_letter);
    }

    private void friendVerified(HandlerActivity context)
    {
        UserAccount.DraftInfo verifiedFriend = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.letter_con_verified_friends_title);
        String content = UIUtility.getString(R.string.letter_con_verified_friends_content, verifiedFriend.name);
        saveLetter(context, verifiedFriend, title, content, R.drawable.verified_friends);
    }

    private void steal(HandlerActivity context)
    {
        UserAccount.DraftInfo stealer = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.letter_steal_title);
        // "steal" is a flat list of (type, count) pairs, rendered by getItemCountString into the
        // content.
        Integer[] stolenStuff = ServerUtility.loadIntArray(contentJo, "steal");
        String items = getItemCountString(stolenStuff);
        String content = UIUtility.getString(R.string.letter_steal_content, stealer.name, items);
        saveLetter(context, stealer, title, content, R.drawable.steal);
    }

    private void earnMojo(HandlerActivity context)
    {
        int mojo = contentJo.optInt("mojo", 0);
        String title = UIUtility.getString(R.string.earn_mojo, "" + mojo);
        // Only the title carries the amount; the content is left null.
        String content = null;
        saveLetter(context, title, content, R.drawable.mojo);
    }

    private void paySuccess(HandlerActivity context)
    {
        int mojo = contentJo.optInt("mojo", 0);
        String title = UIUtility.getString(R.string.pay_success_letter, "" + mojo);

        // Clears the stored activity data for the payment-return gift package before the success
        // letter is saved.
        DataManager.instance.clearActivityExtData(GlobalType.PaymentReturnGiftPackage);
        saveLetter(context, title, null, R.drawable.mojo);
    }

    private void payFail(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.pay_fail_letter);
        saveLetter(context, title, null, R.drawable.returnback);
    }

    private void removeBurn(HandlerActivity context)
    {
        UserAccount.DraftInfo user = getUserAccount("user_account");
        int gold = contentJo.optInt("gold", 0);
        int crystal = contentJo.optInt("crystal", 0);
        String title = UIUtility.getString(R.string.help_remove_burn_title);
        String content = UIUtility.getString(R.string.help_remove_burn, user.name, Integer.toString(gold), Integer.toString(crystal));

        saveLetter(context, user, title, content, R.drawable.icon_remove_burn);
    }

    private void burnDown(HandlerActivity context)
    {
        String buildingKey = ServerUtility.getString(contentJo, "b_k", null);
        GlobalType buildingType = GlobalType.get(contentJo.optInt("buil_t", 0));
        ItemConfig config = ItemConfigs.instance.getItemConfig(buildingType);
        // The building's first localized string is used as its name in both the title and the
        // content. The burn-down event is posted after the letter is stored.
        String[] strings = context.getResources().getStringArray(config.stringsId);
        String title = UIUtility.getString(R.string.letter_burn_down_title, strings[0]);
        String content = UIUtility.getString(R.string.letter_burn_down, strings[0]);
        saveLetter(context, title, content, R.drawable.status_burn);

        EventManager.instance.postEvent(new BurnDownEvent(buildingKey));
    }

    private void turnTableEquip(HandlerActivity context)
    {
        UserAccount.DraftInfo friend = getUserAccount("user_account");
        int rewardId = contentJo.optInt("id", 0);
        int count = contentJo.optInt("count", 0);
        String[] strings = ItemConfigs.instance.getItemStrings(rewardId);
        String rewardStr = strings[0];
        // A count above one is written directly before the item name with no separator: a count of
        // 3 yields "3" followed by the name. Counts of 0 or 1 show the name alone.
        if (count > 1)
            rewardStr = count + rewardStr;
        String title = UIUtility.getString(R.string.letter_friend_reward_title, friend.name);
        String content = UIUtility.getString(R.string.letter_friend_reward_content, friend.name, rewardStr);
        saveLetter(context, friend, title, content, R.drawable.icon_turntable);
    }

    private void betaReward(HandlerActivity context)
    {
        int mojo = contentJo.optInt("mojo", 0);
        String title = UIUtility.getString(R.string.beta_reward_letter_title);
        String content = UIUtility.getString(R.string.beta_reward_letter_content, Integer.toString(mojo));
        saveLetter(context, title, content, R.drawable.mojo);
    }

    private void checkoutRefund(HandlerActivity context)
    {
        // "amo" is read as a double, narrowed to float and formatted by PaymentManager. The mojo
        // amount fills the second slot.
        float amount = (float) contentJo.optDouble("amo");
        String amountStr = PaymentManager.getAmountString(amount);
        int mojo = contentJo.optInt("mojo", 0);

        String title = UIUtility.getString(R.string.refund_letter_title);
        String content = UIUtility.getString(R.string.refund_letter_content, amountStr, Integer.toString(mojo));
        saveLetter(context, title, content, R.drawable.unread_letter);
    }

    private void helpRevenge(HandlerActivity context)
    {
        // Both "helper" and "rival" must be present as nested objects; the helper appears in the
        // title and becomes the sender.
        UserAccount.DraftInfo helper = getUserAccount("helper");
        UserAccount.DraftInfo rival = getUserAccount("rival");
        String title = UIUtility.getString(R.string.letter_help_revenge_title, helper.name);
        String content = UIUtility.getString(R.string.letter_help_revenge_content, helper.name, rival.name);
        saveLetter(context, helper, title, content, R.drawable.verified_friends);
    }

    private void helpSpeedUp(HandlerActivity context)
    {
        // Each friend name is wrapped as "[name] ", so ["a","b"] becomes "[a] [b] ". When the
        // array is absent the list is empty.
        String[] friendNames = ServerUtility.loadStringArray("friends", contentJo);
        StringBuilder sb = new StringBuilder();
        if (friendNames != null)
        {
            for (String name : friendNames)
            {
                sb.append('[');
                sb.append(name);
                sb.append("] ");
            }
        }

        UserAccount.DraftInfo user = null;
        // The sender is set only when "user_account" is present; otherwise the letter has no
        // sender.
        if (contentJo.has("user_account"))
            user = getUserAccount("user_account");

        String title = UIUtility.getString(R.string.letter_help_speedup_title);
        String content = UIUtility.getString(R.string.letter_help_speedup_content, sb.toString());
        saveLetter(context, user, title, content, R.drawable.verified_friends);
    }

    private void helpHarvest(HandlerActivity context)
    {
        UserAccount.DraftInfo user = getUserAccount("user_account");
        // "harvest" uses the same (type, count) pair layout as the steal list.
        Integer[] harvestStuff = ServerUtility.loadIntArray(contentJo, "harvest");
        String harvestStr = getItemCountString(harvestStuff);
        String title = UIUtility.getString(R.string.letter_help_harvest_title, user.name);
        String content = UIUtility.getString(R.string.letter_help_harvest_content, user.name, harvestStr);
        saveLetter(context, user, title, content, R.drawable.verified_friends);
    }

    private void friendConquer(HandlerActivity context)
    {
        // Keeps at most one letter per conquer journey. The first stored letter with the same
        // journey key is removed before the new one is saved, and the loop stops at that first
        // match.
        FriendConquerLetter friendConquerLetter = new FriendConquerLetter();
        friendConquerLetter.fromJSON(contentJo);
        for (Letter letter : LocalStorages.instance.getSystemLetters())
        {
            if (letter instanceof FriendConquerLetter)
            {
                FriendConquerLetter olderLetter = (FriendConquerLetter) letter;
                if (olderLetter.getConquerJourneyKey().equals(friendConquerLetter.getConquerJourneyKey()))
                {
                    LocalStorages.instance.removeLetter(olderLetter);
                    break;
                }
            }
        }

        saveAndShow(context, friendConquerLetter, R.drawable.unread_letter);
    }

    private void friendConquerInviteReply(HandlerActivity context)
    {
        // "helper" is the sender and "targetUser" the player being attacked together; both names
        // fill the reply text.
        UserAccount.DraftInfo helper = getUserAccount("helper");
        UserAccount.DraftInfo targetUser = getUserAccount("targetUser");
        String title = UIUtility.getString(R.string.friend_conquer_invite_reply_title);
        String content = UIUtility.getString(R.string.friend_conquer_invite_reply_content, helper.name, targetUser.name);
        saveLetter(context, helper, title, content, R.drawable.verified_friends);
    }

    private void friendHelpDefense(HandlerActivity context)
    {
        UserAccount.DraftInfo helper = getUserAccount("helper");
        String title = UIUtility.getString(R.string.friend_help_defense_title);
        String content = UIUtility.getString(R.string.friend_help_defense_content, helper.name);
        saveLetter(context, helper, title, content, R.drawable.verified_friends);
    }

    private void friendHelpDefenseReject(HandlerActivity context)
    {
        UserAccount.DraftInfo friend = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.friend_help_defense_reject_title);
        String content = UIUtility.getString(R.string.friend_help_defense_reject_content, friend.name);
        saveLetter(context, friend, title, content, R.drawable.verified_friends);
    }

    private void friendHelpDefenseWithdraw(HandlerActivity context)
    {
        UserAccount.DraftInfo friend = getUserAccount("user_account");
        String title = UIUtility.getString(R.string.friend_help_defense_withdraw_title);
        String content = UIUtility.getString(R.string.friend_help_defense_withdraw_content, friend.name);
        saveLetter(context, friend, title, content, R.drawable.verified_friends);
    }

    private void accountLimited()
    {
        // The remaining limit time is passed under the same key it arrives with. This dialog is
        // opened through showSafeDialog rather than postShowDialog.
        final int timeLeft = contentJo.optInt("a_l_left");
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("a_l_left", timeLeft);
                HandlerActivity.showSafeDialog(322);
            }
        });
    }

    private void accountPayBanWarning()
    {
        // The order id may be null when "or_id" is missing, and it is passed on as is.
        final String orderId = contentJo.optString("or_id", null);
        HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
        {
            @Override
            public void showDialog(Activity context)
            {
                HandlerActivity.putExtra("or_id", orderId);
                HandlerActivity.showSafeDialog(332);
            }
        });
    }

    private void dailyReward()
    {
        // Nothing happens when "login_rew" yields no rewards. Unlike the other dialog handlers,
        // this one posts a UICommandEvent, and the rewards are turned into an int array before
        // being stored as an extra.
        final Reward[] loginRewards = Reward.getRewards(contentJo, "login_rew");
        if (loginRewards != null)
        {
            final int index = contentJo.optInt("login_rew_id", 0);
            EventManager.instance.postEvent(new UICommandEvent()
            {
                @Override
                public void run()
                {
                    HandlerActivity.putExtra("login_index", index);
                    HandlerActivity.putExtra("login_reward", Reward.convertRewardToInts(loginRewards));
                    HandlerActivity.postShowDialog(268);
                }
            });
        }
    }

    private void templateLetter(HandlerActivity context)
    {
        Letter letter = getLetter();
        // Both the title and the content go through replaceIds, so "item%N%" placeholders become
        // item names before the letter is stored.
        letter.setTitle(replaceIds(letter.getTitle()));
        letter.setContent(replaceIds(letter.getContent()));
        saveAndShow(context, letter, R.drawable.unread_letter);
    }

    /**
     * The plain-letter path. A broadcast whose "pdlg" flag is true also queues a notice dialog
     * with the same title and content. The letter is stored in either case.
     */
    private void saveLetter(HandlerActivity context)
    {
        final Letter letter = getLetter();
        if (type == broadcast_letter)
        {
            boolean popup = contentJo.optBoolean("pdlg", false);
            if (popup)
            {
                HandlerDialog.queueDialog(new HandlerDialog.DialogCreator()
                {
                    @Override
                    public void showDialog(Activity context)
                    {
                        DialogUtils.postNotifyDialog(letter.getTitle(), letter.getContent());
                    }
                });
            }
        }
        saveAndShow(context, letter, R.drawable.unread_letter);
    }

    /**
     * The letter gets no sender; everything else follows the five-argument form.
     */
    private void saveLetter(HandlerActivity context, String title, String content, int icon)
    {
        saveLetter(context, null, title, content, icon);
    }

    /**
     * The sender, title and content replace whatever the parsed letter held, and null values are
     * written as given.
     */
    private void saveLetter(HandlerActivity context, UserAccount.DraftInfo sender, String title, String content, int icon)
    {
        Letter letter = getLetter();
        letter.setSender(sender);
        letter.setTitle(title);
        letter.setContent(content);
        saveAndShow(context, letter, icon);
    }

    /**
     * Shows the toast by default; only the contribution handler turns it off.
     */
    private void saveAllianceLetter(HandlerActivity context, UserAccount.DraftInfo targetUser, String title, String content)
    {
        saveAllianceLetter(context, targetUser, title, content, true);
    }

    /**
     * Routes the letter by the type the parsed Letter reports. War, sea-war and instance results
     * go to the war-results store, and every other alliance type goes to the general alliance
     * store. The toast appears only when the store's addLetter returns true and needShow is set.
     */
    private void saveAllianceLetter(HandlerActivity context, UserAccount.DraftInfo targetUser, String title, final String content, boolean needShow)
    {

        final Letter letter = getLetter();
        letter.setSender(targetUser);
        letter.setTitle(title);
        letter.setContent(content);
        int type = letter.getType();
        // Alliance war results carry their battle id as extension data. An "id" of -1, which is
        // also the value when the key is missing, leaves the extension unset.
        if (type == NotificationItem.alliance_war_result)
        {
            long battleId = contentJo.optLong("id", -1);
            if (battleId != -1)
                letter.setExtensionData("" + battleId);
        }

        // Sea-war results carry their "stati" string as extension data, which may be null when the
        // key is missing.
        if (type == NotificationItem.alli_seawar_results)
            letter.setExtensionData(contentJo.optString("stati", null));

        boolean save;
        switch (type)
        {
            case NotificationItem.alli_seawar_results:
            case NotificationItem.alli_seawar_results_touser:
            case NotificationItem.alliance_war_result:
            case NotificationItem.alliance_instance_result:
            case NotificationItem.alliance_instance_result_touser:
            case NotificationItem.alliance_war_finish_touser:
                save = AllianceWarResultsStorage.instance.addLetter(letter);
                break;

            default:
                save = AllianceLetterStorage.instance.addLetter(letter);
                break;
        }

        if (save && needShow)
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.unread_letter , letter.getTitle()));
                }
            });
    }

    /**
     * Raises the letter-flash flag, stores the letter in the general local store, and posts a
     * toast with the given icon. The toast is skipped while the game is in AlliMap mode, but the
     * letter is stored anyway.
     */
    private void saveAndShow(HandlerActivity context, final Letter letter, final int icon)
    {
        MainCityButtons.requestLetterFlash = true;
        LocalStorages.instance.addLetter(letter);
        if (!GameManager.Mode.AlliMap.equals(GameManager.instance.getMode()))
        {
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    BoardSimpleItem.showAlignRight(new IconTextData(icon, letter.getTitle()));
                }
            });
        }
    }

    private void equipAutoMerge(HandlerActivity context)
    {
        // A missing or non-integer "id" leaves the type at 0. The name stays empty when no hero
        // item config or localized string exists.
        int itemType = 0;
        try
        {
            itemType = contentJo.getInt("id");
        }
        catch(Exception e){}

        String name = "";
        HeroItemConfig configData = WarConfigsManager.instance.getHeroItemConfig(itemType);
        if (configData != null)
        {
            String[]loc = UIUtility.getStringArray(configData.getStringid());
            if (loc != null && loc.length > 0)
                name = loc[0];
        }

        String title = UIUtility.getString(R.string.patch_success_merge_title);
        String content = UIUtility.getString(R.string.patch_success_merge_content, name);
        saveLetter(context, title, content, R.drawable.unread_letter);
    }

    private void receiveGift(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.gift_package_title);
        String content = null;
        // An id that maps to no GlobalType falls to the generic upgrade text. Otherwise the
        // package type picks both the content and, for some types, a different title.
        GlobalType t = GlobalType.get(contentJo.optInt("id"));
        if (t == null)
            content = UIUtility.getString(R.string.gift_package_upgrade, contentJo.optString("pro_tl", null));
        else
            switch (t)
            {
                case NewComerGiftPackage:
                    content = UIUtility.getString(R.string.gift_package_newcomer);
                    break;


                case PaymentGiftPackage:
                case LotteryGiftPackage:
                case ExchangeGiftPackage:
                case RealTimeRanking:
                case GambleHeroGiftPackage:
                    content = UIUtility.getString(R.string.gift_package_content, contentJo.optString("ol_tl", null), contentJo.optString("pro_tl", null));
                    break;

                case CandidateGiftPackage:
                    title = UIUtility.getString(R.string.letter_refer_code_cd_title);
                    content = UIUtility.getString(R.string.gift_package_upgrade, contentJo.optString("pro_tl", null));
                    break;

                case RecommendationGiftPackage:
                    String name = contentJo.optString("name", null);
                    int level = contentJo.optInt("level", -1);
                    // A "level" of -1, also the value when it is missing, selects the
                    // referral-code wording. Any other level is shown plus one, so 9 appears as
                    // 10. In both branches the content begins with the title text.
                    if (level == -1)
                    {
                        title = UIUtility.getString(R.string.letter_refer_code_rm_title, name);
                        content = title + UIUtility.getString(R.string.letter_refer_code_rm_content, contentJo.optString("pro_tl", null));
                    }
                    else
                    {
                        title = UIUtility.getString(R.string.letter_refer_code_lv10_title, name, Integer.toString(level + 1));
                        content = title + UIUtility.getString(R.string.letter_refer_code_lv10_content, name, contentJo.optString("pro_tl", null));
                    }
                    break;

                case PaymentReturnGiftPackage:
                    String temp;
                    int count = contentJo.optInt("count");
                    // A count of 0, or a missing count, shows the time-up text. Any other count is
                    // shown as days left.
                    if (count == 0)
                        temp = UIUtility.getString(R.string.time_up);
                    else
                        temp = UIUtility.getString(R.string.mojo_return_leftday, Integer.toString(count));
                    content = UIUtility.getString(R.string.mojo_return_notify, contentJo.optString("ol_tl", null), temp);
                    break;

                case NewPromotionPackage:
                    title = UIUtility.getString(R.string.new_promo_title);
                    content = UIUtility.getString(R.string.new_promo_message);
                    break;

                default:
                    content = UIUtility.getString(R.string.gift_package_upgrade, contentJo.optString("pro_tl", null));
                    break;
            }

        saveLetter(context, title, content, R.drawable.symbol_gift);
    }

    private void quitAlliance(HandlerActivity context, int resid1, int resId2)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);
        // Drops the cached member list of the current alliance, if there is one, because
        // membership has changed.
        AllianceInfo alli = DataManager.instance.getAlliance();
        if (alli != null)
            alli.memberList = null;

        try
        {
            String allianceName = contentJo.getString("alli_nm");
            UserAccount.DraftInfo targetUser = getUserAccount("user_account");

            StringBuilder strBuilder = new StringBuilder();
            boolean sendToSelf;
            // Compares the removed user's key with the player's own key. The player sees the first
            // wording; other members see the second, which names the removed user in brown.
            if (DataManager.instance.getUserKey().equals(targetUser.key))
            {
                strBuilder.append(UIUtility.getString(resid1, allianceName));
                sendToSelf = true;
            }
            else
            {
                strBuilder.append(UIUtility.getString(resId2, MyUIUtility.wrapBrownColor(targetUser.name), allianceName));
                sendToSelf = false;
            }

            Integer[] equips = ServerUtility.loadIntArray(contentJo, "equips");
            // Returned equipment is listed as reward images, each followed by " x1".
            if (equips != null && equips.length > 0)
            {
                strBuilder.append("<br/>");
                strBuilder.append(UIUtility.getString(R.string.alliance_equip_back));
                for (Integer type : equips)
                {
                    strBuilder.append(MyUIUtility.wrapRewardImage(type.intValue()));
                    strBuilder.append(" x1");
                }
            }

            // When the player is the one leaving, both alliance stores are emptied and the message
            // goes to the general letter store. For other members it goes to the alliance store
            // with the removed user as sender.
            if (sendToSelf)
            {
                AllianceWarResultsStorage.instance.clear();
                AllianceLetterStorage.instance.clear();
                saveLetter(context, title, strBuilder.toString(), R.drawable.unread_letter);
            }
            else
                saveAllianceLetter(context, targetUser, title, strBuilder.toString());
        }
        catch (JSONException e)
        {

        }
    }

    private void rejectAlliance(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_member_request);
        String content = null;
        // Removes the alliance under "alli_k" from the applied list before building the letter. A
        // missing key is read as 0.
        DataManager.instance.removeApplyedAlliance(contentJo.optLong("alli_k"));
        // When "alli_nm" is missing, content stays null and the letter is still saved with the
        // title alone.
        try
        {
            content = UIUtility.getString(R.string.alliance_msg_reject, contentJo.getString("alli_nm"));
        }
        catch (JSONException e)
        {

        }
        saveLetter(context, title, content, R.drawable.unread_letter);
    }

    private void applyAlliance(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_member_request);
        // Removes the cached applicant entry for the current alliance, keyed "applicant_" plus the
        // alliance key. Nothing is removed when the player has no alliance.
        AllianceInfo alli = DataManager.instance.getAlliance();
        if (alli != null)
            MemCacheManager.instance.remove("applicant_" + alli.key);

        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        String content = UIUtility.getString(R.string.alliance_msg_request, MyUIUtility.wrapBrownColor(targetUser.name));

        saveAllianceLetter(context, targetUser, title, content);
    }

    private void joinedAlliance(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);
        AllianceInfo alli = DataManager.instance.getAlliance();
        if (alli != null)
            alli.memberList = null;
        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        String content = UIUtility.getString(R.string.alliance_msg_request2, MyUIUtility.wrapBrownColor(targetUser.name));
        saveAllianceLetter(context, targetUser, title, content);
    }

    private void changeAlliancePosition(HandlerActivity context, int resId)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);

        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        String content = UIUtility.getString(resId, MyUIUtility.wrapBrownColor(targetUser.name));
        saveAllianceLetter(context, targetUser, title, content);
    }

    /**
     * resMode picks the store: true uses the gamble store and false the gamble-activity store. The
     * letter is saved under the player's key, and the toast appears only when that store accepts
     * it.
     */
    private void notifyGambleResult(HandlerActivity context, boolean resMode)
    {
        String title = UIUtility.getString(R.string.gamble_letter_title);

        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        boolean win = false;
        int chips = 0;
        // Missing fields are swallowed. win stays false and chips stay 0, so the letter then reads
        // as a loss of zero chips.
        try
        {
            win = contentJo.getBoolean("win");
            chips = contentJo.getInt("chips");
        }
        catch(Exception e){}

        final Letter letter = getLetter();
        letter.setSender(targetUser);
        letter.setTitle(title);
        letter.setContent(GambleLetterItem.formatContent(win, 0, chips));

        String key = DataManager.instance.getUserKey();
        GambleLocalStorage gambleLocalStorage = null;
        if (resMode)
            gambleLocalStorage = StorageManager.getGambleLocalStorage();
        else
            gambleLocalStorage = StorageManager.getGambleActivityStorage();
        // A null store or a rejected letter skips both the save and the toast.
        if (gambleLocalStorage != null && gambleLocalStorage.addLetter(key, letter))
        {
            gambleLocalStorage.save(key);
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    BoardSimpleItem.showAlignRight(new IconTextData(R.drawable.unread_letter , letter.getTitle()));
                }
            });
        }
    }

    private void notifyAllianceBuildingUpgrade(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);
        int type = contentJo.optInt("buil_t", 0);
        int level = contentJo.optInt("level", 0);
        // The building name comes from "buil_t" and the zero-based "level" is shown plus one, both
        // in the second brown shade.
        saveAllianceLetter(
                context,
                null,
                title,
                UIUtility.getString(R.string.alli_notify_building_up, MyUIUtility.wrapBrown2Color(ItemConfigs.getNameByTypeId(type))
                        , MyUIUtility.wrapBrown2Color(Integer.toString(level + 1))));
    }

    private void notifyAllianceContribution(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);
        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        Reward[] rewards = Reward.getRewards(contentJo.optJSONArray("rew"));

        // The letter is always stored, but the toast appears only when the rewards include
        // alliance coin. For example, rewards holding only gold are saved without a toast.
        boolean needNotification = false;
        if (rewards != null)
        {
            int alliCoinId = GlobalType.PropAlliCoin.getId();
            for (int i = 0; i < rewards.length; ++i)
                if (rewards[i].id == alliCoinId)
                {
                    needNotification = true;
                    break;
                }
        }
        String content = UIUtility.getString(R.string.alli_letter_contri_content,
                MyUIUtility.wrapBrownColor(targetUser.name),
                Reward.toTexts(rewards),
                MyUIUtility.wrapBrown2Color(Integer.toString(contentJo.optInt("score"))));
        saveAllianceLetter(context, targetUser, title, content, needNotification);
    }

    private void notifyAlliChangeLead(HandlerActivity context)
    {
        AllianceInfo alli = DataManager.instance.getAlliance();
        if (alli != null)
            alli.memberList = null;

        // The old leader is under "user_account" and the new one under "user_account2". The new
        // leader is the sender, and the alliance name comes from local data.
        UserAccount.DraftInfo oldLead = getUserAccount("user_account");
        UserAccount.DraftInfo newLead = getUserAccount("user_account2");
        String content = UIUtility.getString(R.string.alli_lead_change_letter,
                MyUIUtility.wrapBrownColor(oldLead.name),
                MyUIUtility.wrapBrown2Color(newLead.name),
                DataManager.instance.getAllianceName());
        saveAllianceLetter(context, newLead, UIUtility.getString(R.string.alliance_msg_title), content);
    }

    private void notifyAlliEquipReturn(HandlerActivity context)
    {
        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        StringBuilder strBuilder = new StringBuilder();
        // Each returned item becomes a reward image followed by " x1". An empty or missing list
        // gives empty text.
        Integer[] equips = ServerUtility.loadIntArray(contentJo, "equips");
        if (equips != null && equips.length > 0)
            for (Integer type : equips)
            {
                strBuilder.append(MyUIUtility.wrapRewardImage(type.intValue()));
                strBuilder.append(" x1");
            }
        saveAllianceLetter(context, targetUser, UIUtility.getString(R.string.alliance_msg_title),
                UIUtility.getString(R.string.alli_equip_back_letter,
                        MyUIUtility.wrapBrownColor(targetUser.name), strBuilder.toString()));
    }

    /**
     * Builds the individual war summary: the opposing alliance name, per-city rewards and the
     * contribution score. Any exception stops it partway and returns what was built, so a missing
     * "alli" gives an empty builder.
     */
    private StringBuilder generateAlliWarResults(int contentId)
    {
        StringBuilder strBuilder = new StringBuilder();
        try
        {
            AllianceInfo alliance = new AllianceInfo();
            alliance.fromJSON(contentJo.getJSONObject("alli"));

            strBuilder.append(UIUtility.getString(contentId, alliance.name));
            buildRewardString(strBuilder, contentJo.optJSONObject("self"));
            int score = contentJo.optInt("alli_sc");

            strBuilder.append("<br/>");
            strBuilder.append(UIUtility.getString(R.string.alli_letter_contri_title));
            strBuilder.append(MyUIUtility.wrapBrown2Color("+" + score));
        }
        catch (Exception e) {}

        return strBuilder;
    }


    private void notifySeaWarResultForIndividual(HandlerActivity context)
    {
        String content;
        // A "win" of 2 selects the short reward-only text. Any other value, including the default
        // 1 when the key is missing, builds the full summary.
        if (contentJo.optInt("win", 1) == 2)
            content = UIUtility.getString(R.string.seawar_user_lunkong, MyUIUtility.wrapDarkGreenColor(Reward.toTexts(Reward.getRewards(contentJo.optJSONArray("rew")))));
        else
        {
            StringBuilder strBuilder = generateAlliWarResults(R.string.seawar_user_content);
            int rank = contentJo.optInt("rank_i", -1);
            // A "rank_i" of -1 omits the rank line; otherwise it is shown plus one.
            if (rank != -1)
            {
                strBuilder.append("<br/>");
                strBuilder.append(UIUtility.getString(R.string.seawar_reward_gift, Integer.toString(rank + 1)));
            }
            content = strBuilder.toString();
        }

        saveAllianceLetter(context, null, UIUtility.getString(R.string.seawar_user_title), content);
    }

    private void notifyAllianceWarResultForIndividual(HandlerActivity context, int contentId)
    {
        StringBuilder strBuilder = generateAlliWarResults(contentId);
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alli_letter_war_user_title), strBuilder.toString());
    }

    private void notifyNewAllianceBuilding(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);
        saveAllianceLetter(
                context,
                null,
                title,
                UIUtility.getString(R.string.alli_notify_create_building, MyUIUtility.wrapBrown2Color(ItemConfigs.getNameByTypeId(contentJo.optInt("buil_t", 0)))));
    }

    private void notifyAllianceLevelChanged(HandlerActivity context)
    {
        String title = UIUtility.getString(R.string.alliance_msg_title);
        // Defaults: level-up wording when "lUp" is missing, level 0 shown as 1, and a count of 3.
        boolean levelUP = contentJo.optBoolean("lUp", true);
        int level = contentJo.optInt("level", 0);
        int count = contentJo.optInt("count", 3);
        saveAllianceLetter(
                context,
                null,
                title,
                UIUtility.getString(levelUP ? R.string.alli_notify_level_up : R.string.alli_notify_level_down
                        , Integer.toString(level + 1), Integer.toString(count)));
    }

    private void notifySeaWarResult(HandlerActivity context)
    {
        AllianceInfo alliance = new AllianceInfo();

        int state = 0;
        int score = 0;
        Reward[] rewards = Reward.getRewards(contentJo.optJSONArray("rew"));
        Reward[] lootrewards = Reward.getRewards(contentJo.optJSONArray("l_rew"));
        // The alliance is parsed only when present, and "win" is read before "score". A missing
        // score therefore throws after state is set, so the outcome is kept and the score stays 0.
        try
        {
            if (contentJo.has("alli"))
                alliance.fromJSON(contentJo.getJSONObject("alli"));
            state = contentJo.optInt("win", 0);
            score = contentJo.getInt("score");
        }
        catch (Exception e) {}


        StringBuilder strBuilder = new StringBuilder();
        // A state of 1 gives the win text and 2 the reward-only text. Any other value, including 0
        // when "win" is absent, gives the loss text.
        switch (state)
        {
            case 1:
                strBuilder.append(UIUtility.getString(R.string.seawar_report_win, alliance.name,
                        MyUIUtility.wrapBrown2Color(Integer.toString(score)), MyUIUtility.wrapDarkRedColor(Reward.toTexts(lootrewards)),
                        MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards))));

                // The extra reward tip line appears only when "count" is positive.
                int tops = contentJo.optInt("count");
                if (tops > 0)
                {
                    strBuilder.append("<br/>");
                    strBuilder.append(UIUtility.getString(R.string.seawar_reward_tip, Integer.toString(tops)));
                }
                break;

            case 2:
                strBuilder.append(UIUtility.getString(R.string.seawar_report_lunkong, MyUIUtility.wrapBrown2Color(Integer.toString(score)),
                        MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards))));
                break;

            default:
                strBuilder.append(UIUtility.getString(R.string.seawar_report_lose, alliance.name,
                        MyUIUtility.wrapBrown2Color(Integer.toString(score)), MyUIUtility.wrapDarkRedColor(Reward.toTexts(lootrewards)),
                        MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards))));
                break;
        }

        saveAllianceLetter(context, null, UIUtility.getString(R.string.seawar_report_title), strBuilder.toString());
    }

    private void notifyAllianceWarResult(HandlerActivity context, int titleId, int winId, int loseId)
    {
        AllianceInfo alliance = new AllianceInfo();
        boolean win = false;
        int score = 0;
        Reward[] rewards = Reward.getRewards(contentJo.optJSONArray("rew"));
        // Any missing field stops parsing; win then stays false and the loss wording is used.
        try
        {
            alliance.fromJSON(contentJo.getJSONObject("alli"));
            win = contentJo.getBoolean("win");
            score = contentJo.getInt("score");
        }
        catch (Exception e) {}

        // A loss shows the score negated, so a score of 30 appears as "-30".
        if (!win)
            score = -score;

        String content = UIUtility.getString(win ? winId : loseId,
                alliance.name,
                MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards)),
                MyUIUtility.wrapBrown2Color(Integer.toString(score)));
        saveAllianceLetter(context, null, UIUtility.getString(titleId), content);
    }

    private void notifyAllianceWar(HandlerActivity context)
    {
        AllianceInfo alliance = new AllianceInfo();
        UserAccount.DraftInfo targetUser = null;
        // The target name goes into the content only when "user_account" is present and has a
        // name; otherwise null is passed in its place.
        if (contentJo.has("user_account"))
            targetUser = getUserAccount("user_account");
        long startTime = 0;
        try
        {
            alliance.fromJSON(contentJo.getJSONObject("alli"));
            startTime = contentJo.getLong("start_t");
        }
        catch (Exception e)
        {
        }

        String content;
        if (targetUser != null && targetUser.name != null)
            content = AllianceLetterItem.formatAllianceWarContent(alliance.key, alliance.name, startTime, targetUser.name);
        else
            content = AllianceLetterItem.formatAllianceWarContent(alliance.key, alliance.name, startTime, null);
        saveAllianceLetter(context, null, UIUtility.getString(R.string.alliance_war_title), content);
    }

    private void allianceInstanceDeclare(HandlerActivity context)
    {
        // A missing "start_t" or "id" throws inside the try, and nothing is saved.
        try
        {
            UserAccount.DraftInfo targetUser = getUserAccount("user_account");
            long startTime = contentJo.getLong("start_t");
            String levelName = GroupMapConfig.getName(contentJo.getInt("id"));
            saveAllianceLetter(context, null, UIUtility.getString(R.string.alli_adventure_letter_declare_title, levelName),
                    UIUtility.getString(R.string.alli_adventure_letter_declare_content, MyUIUtility.wrapBrownColor(targetUser.name),
                            MyUIUtility.wrapBrown2Color(levelName), MyUIUtility.wrapBrown2Color(AllianceWarActivity.formatWarStartTime(startTime))));
        }
        catch (Exception e)
        {
        }
    }

    private void allianceInstanceResult(HandlerActivity context)
    {
        try
        {
            String levelName = GroupMapConfig.getName(contentJo.getInt("id"));
            String title = UIUtility.getString(R.string.alli_adventure_letter_result_title, levelName);

            boolean win = contentJo.getBoolean("win");
            int score = contentJo.getInt("score");
            // "f_time" is formatted as minutes and seconds in cyan; it defaults to 0 when absent,
            // while "win" and "score" are required.
            int finishTime = contentJo.optInt("f_time");
            Reward[] rewards = Reward.getRewards(contentJo.optJSONArray("rew"));

            int resid;
            if (win)
                resid = R.string.alli_adventure_letter_result_win;
            else
                resid = R.string.alli_adventure_letter_result_lose;

            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(UIUtility.getString(resid, levelName, MyUIUtility.wrapBrown2Color(Integer.toString(score)), MyUIUtility.wrapColor(MyUIUtility.toMinSecString(finishTime), R.color.text_cyan)));

            // The reward line is added only when at least one reward exists.
            if (rewards != null && rewards.length > 0)
            {
                strBuilder.append("<br/>");
                strBuilder.append(UIUtility.getString(R.string.alli_reward_get));
                strBuilder.append(MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards)));
            }

            saveAllianceLetter(context, null, title, strBuilder.toString());
        }
        catch (Exception e)
        {
        }
    }

    private void allianceInstanceResultForIndividual(HandlerActivity context)
    {
        try
        {
            // "win" defaults to false, but "id" is required; when it is missing nothing is saved.
            boolean win = contentJo.optBoolean("win", false);
            String levelName = GroupMapConfig.getName(contentJo.getInt("id"));
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(UIUtility.getString(
                    win ? R.string.alli_adventure_letter_result_user_win : R.string.alli_adventure_letter_result_user_lose, levelName));
            buildRewardString(strBuilder, contentJo.optJSONObject("self"));
            int score = contentJo.optInt("alli_sc");

            strBuilder.append("<br/>");
            strBuilder.append(UIUtility.getString(R.string.alli_letter_contri_title));
            strBuilder.append(MyUIUtility.wrapBrown2Color("+" + score));

            saveAllianceLetter(context, null, UIUtility.getString(R.string.alli_adventure_letter_result_user_title, levelName), strBuilder.toString());
        }
        catch (Exception e)
        {
        }
    }

    private void getPropertyFromAllianceLead(HandlerActivity context)
    {
        UserAccount.DraftInfo targetUser = getUserAccount("user_account");
        Reward[] rewards = Reward.getRewards(contentJo.optJSONArray("rew"));
        String content = UIUtility.getString(R.string.alliance_msg_prop,
                MyUIUtility.wrapBrownColor(targetUser.name), DataManager.instance.getAllianceLeaderName(), Reward.toTexts(rewards));
        // Always appends the equipment use duration from ParamsConfig after the reward text.
        content += UIUtility.getString(R.string.alli_equip_use_duration, Integer.toString(ParamsConfig.alli_equip_use_max));

        String title;
        // The recipient sees the transfer in the general store with a title naming the alliance.
        // Other members see it in the alliance store with the recipient as sender.
        if (DataManager.instance.getUserKey().equals(targetUser.key))
        {
            title = UIUtility.getString(R.string.alliance_msg_prop_title, DataManager.instance.getAllianceName());
            saveLetter(context, title, content, R.drawable.unread_letter);
        }
        else
        {
            title = UIUtility.getString(R.string.alliance_msg_prop_mem_title);
            saveAllianceLetter(context, targetUser, title, content);
        }
    }

    private void onReputationLevelChange(HandlerActivity context)
    {
        boolean levelUp = contentJo.optBoolean("lUp");
        String title;
        if (levelUp)
            title = UIUtility.getString(R.string.slave_lvup);
        else
            title = UIUtility.getString(R.string.slave_lvdown);

        // Score and level fall back to the values DataManager holds when the notification omits
        // them.
        int reputationScore = contentJo.optInt("score", DataManager.instance.getReputationScore());
        int reputationLevel = contentJo.optInt("level", DataManager.instance.getReputationLevel());
        int reputationLevelMax = BattleConfigManager.instance.getMaxReputationLevel();

        StringBuilder sb = new StringBuilder();
        // Below the maximum, the text shows level, current score and the score needed for the next
        // level. For example, at level 4 with a maximum of 10, the next value is level 5's score.
        // At the maximum, only the level is shown with a max tag.
        if (reputationLevelMax > reputationLevel)
        {
            int nextReputationScore = BattleConfigManager.instance.getReputation(reputationLevel + 1).getScore();

            sb.append(UIUtility.getString(R.string.reputation_level));
            sb.append(" : ").append(String.valueOf(reputationLevel)).append(", ");
            sb.append(UIUtility.getString(R.string.reputation_now));
            sb.append(" : ").append(String.valueOf(reputationScore)).append(", ");
            sb.append(UIUtility.getString(R.string.reputation_next));
            sb.append(" : ").append(String.valueOf(nextReputationScore));
        }
        else
        {
            sb.append(UIUtility.getString(R.string.reputation_level));
            sb.append(" : ").append(String.valueOf(reputationLevel)).append("[" + UIUtility.getString(R.string.max_level) + "]");
        }

        saveLetter(context, title, sb.toString(), R.drawable.reputation);
    }

    /**
     * Replaces each "item%N%" with the first localized string of item N. "Got item%12%!" becomes
     * "Got " plus that name plus "!". An unknown id removes the placeholder, and null input
     * returns null. A digit run beyond int range makes parseInt throw NumberFormatException out of
     * this method.
     */
    public static String replaceIds(String source)
    {
        if (source != null)
        {
            Pattern pattern = Pattern.compile("item%([0-9]+)%");
            Matcher matcher = pattern.matcher(source);
            StringBuilder sb = new StringBuilder();
            int last = 0;
            while (matcher.find())
            {
                int id = Integer.parseInt(matcher.group(1));
                String[] strings = ItemConfigs.instance.getItemStrings(id);
                // Copies the text between the previous match and this one before the name is
                // appended, so the original order is kept.
                sb.append(source.substring(last, matcher.start()));
                if (strings != null)
                {
                    String name = strings[0];
                    sb.append(name);
                }
                last = matcher.end();
            }
            sb.append(source.substring(last));

            return sb.toString();
        }
        return null;
    }

    /**
     * Looks up each of the two cities by its key in the "self" object and adds a labelled reward
     * line for each city that has rewards. City 0 is labelled main city and city 1 side city. A
     * JSONException ends the method quietly and keeps any line already added.
     */
    private static void buildRewardString(StringBuilder strBuilder, JSONObject selfRewards)
    {
        if (selfRewards != null)
        {
            try
            {
                Reward[] rewards;
                CityData city = DataManager.instance.getCityData(0);
                // A city is skipped when DataManager has no data for it or when "self" has no
                // entry under its key.
                if (city != null && selfRewards.has(city.getCityKey()))
                {
                    rewards = Reward.getRewards(selfRewards.getJSONObject(city.getCityKey()).optJSONArray("rew"));
                    if (rewards != null && rewards.length > 0)
                    {
                        strBuilder.append("<br/>");
                        strBuilder.append(UIUtility.getString(R.string.main_city));
                        strBuilder.append(MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards)));
                    }
                }

                city = DataManager.instance.getCityData(1);
                if (city != null && selfRewards.has(city.getCityKey()))
                {
                    rewards = Reward.getRewards(selfRewards.getJSONObject(city.getCityKey()).optJSONArray("rew"));
                    if (rewards != null && rewards.length > 0)
                    {
                        strBuilder.append("<br/>");
                        strBuilder.append(UIUtility.getString(R.string.side_city));
                        strBuilder.append(MyUIUtility.wrapDarkGreenColor(Reward.toTexts(rewards)));
                    }
                }
            }
            catch (JSONException e)
            {

            }
        }
    }
}
