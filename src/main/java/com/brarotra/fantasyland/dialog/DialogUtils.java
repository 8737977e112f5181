/*
 * Builds and fills in the game's dialogs by integer id, and offers helpers that hand data to them
 * and show them. onCreateDialog maps an id to a new dialog instance, and onPrepareDialog refreshes
 * that instance before it is shown. Callers pass data through string-keyed HandlerActivity extras,
 * then call showSafeDialog with the id. The prepare step reads those extras back, many of them
 * with the getAndRemove variants. Most plain messages go through one MessageDialog setup,
 * initiateNotifyDialog or initiateConfirmDialog, so button and callback handling works the same
 * across ids.
 */
package com.brarotra.fantasyland.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.LoginActivity;
import com.brarotra.fantasyland.activities.alliance.AlliBattleRankingDialog;
import com.brarotra.fantasyland.activities.alliance.AlliSeaReportDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceBattleReportDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceBattleStatisticDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceBookInstanceDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceContributionDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceCreateDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceDeclareWarDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceDetailDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceInstanceConfirmDialog;
import com.brarotra.fantasyland.activities.alliance.AlliancePopulationPromotionDialog;
import com.brarotra.fantasyland.activities.alliance.AllianceSharePropertyDialog;
import com.brarotra.fantasyland.activities.arena.ArenaActivity;
import com.brarotra.fantasyland.activities.arena.ArenaResultsDialog;
import com.brarotra.fantasyland.activities.arena.ArenaTrainDialog;
import com.brarotra.fantasyland.activities.arena.ArenaTutorialDialog;
import com.brarotra.fantasyland.activities.arena.ChampionHeroesDialog;
import com.brarotra.fantasyland.activities.buildings.BuildingActivity;
import com.brarotra.fantasyland.activities.castle.RestrainsInfoDialog;
import com.brarotra.fantasyland.activities.conquer.ConquerPeaceDialog;
import com.brarotra.fantasyland.activities.friends.FriendsActivity;
import com.brarotra.fantasyland.activities.gamble.GambleBattleResultDialog;
import com.brarotra.fantasyland.activities.gamble.GambleFindUserDialog;
import com.brarotra.fantasyland.activities.gamble.GambleHeroDialog;
import com.brarotra.fantasyland.activities.gamble.GambleMessageDialog;
import com.brarotra.fantasyland.activities.login.RewardForLoginDialog;
import com.brarotra.fantasyland.activities.produce.SoldierIntroDialog;
import com.brarotra.fantasyland.activities.tasks.TaskDailyIntroDialog;
import com.brarotra.fantasyland.activities.tech.TechUpgradeDialog;
import com.brarotra.fantasyland.activities.upgrade.SoldierUpgradeDialog;
import com.brarotra.fantasyland.activities.userinfo.UserChooseHeadDialog;
import com.brarotra.fantasyland.activities.userinfo.UserPasswordDialog;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.configs.tasks.DailyTaskConfig;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.ConquerJourney;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.MultiPVPState;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.alliance.AllianceBattlePlan;
import com.brarotra.fantasyland.data.battle.FightingInfoData;
import com.brarotra.fantasyland.data.battle.WarReplayData;
import com.brarotra.fantasyland.data.local.LocalStorages;
import com.brarotra.fantasyland.data.noti.FriendConquerLetter;
import com.brarotra.fantasyland.data.noti.Letter;
import com.brarotra.fantasyland.dialog.adventure.AdvenProtectRewardDialog;
import com.brarotra.fantasyland.dialog.adventure.AdvenStarRewardsDialog;
import com.brarotra.fantasyland.dialog.adventure.AdventureDoubleHeroRewardDialog;
import com.brarotra.fantasyland.dialog.adventure.AdventureGuideDialog;
import com.brarotra.fantasyland.dialog.adventure.AdventureQuickDialog;
import com.brarotra.fantasyland.dialog.adventure.AdventureRewardDialog;
import com.brarotra.fantasyland.dialog.adventure.AdventureSweepResultDialog;
import com.brarotra.fantasyland.dialog.adventure.RewardSummaryDialog;
import com.brarotra.fantasyland.dialog.alli.AlliBuildDockDialog;
import com.brarotra.fantasyland.dialog.alli.AlliCountDownDialog;
import com.brarotra.fantasyland.dialog.alli.AlliDepositDialog;
import com.brarotra.fantasyland.dialog.alli.AlliMineShipProtectDialog;
import com.brarotra.fantasyland.dialog.alli.AlliSeawarContributionDialog;
import com.brarotra.fantasyland.dialog.alli.AlliSeawarStateDialog;
import com.brarotra.fantasyland.dialog.alli.AlliSeawarTipsDialog;
import com.brarotra.fantasyland.dialog.alli.AlliShipInfoDialog;
import com.brarotra.fantasyland.dialog.alli.AlliShipSoldierDialog;
import com.brarotra.fantasyland.dialog.alli.AlliTimeUpDialog;
import com.brarotra.fantasyland.dialog.chat.SelectFriendDialog;
import com.brarotra.fantasyland.dialog.chestreward.ChestActionDialog;
import com.brarotra.fantasyland.dialog.chestreward.ChestRewardDialog;
import com.brarotra.fantasyland.dialog.operation.LuckyDrawResultDialog;
import com.brarotra.fantasyland.dialog.operation.exchange.ExchangeRuleDialog;
import com.brarotra.fantasyland.dialog.tasks.TaskConDailyAllDialog;
import com.brarotra.fantasyland.dialog.tasks.TaskConDialog;
import com.brarotra.fantasyland.dialog.war.FormationChooseDialog;
import com.brarotra.fantasyland.dialog.war.FormationDetailDialog;
import com.brarotra.fantasyland.dialog.war.WarAttackTypeDialog;
import com.brarotra.fantasyland.dialog.war.WarFriendsInviteDialog;
import com.brarotra.fantasyland.dialog.war.conquer.WarConquerResultDialog;
import com.brarotra.fantasyland.dialog.war.conquer.WarRiResultDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliBattleResultDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliMonsterResultDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliSelfResultDialog;
import com.brarotra.fantasyland.dialog.war.results.AlliWarResultDialog;
import com.brarotra.fantasyland.dialog.war.results.ArenaAutoResultDialog;
import com.brarotra.fantasyland.dialog.war.results.WarRealtimeResultDialog;
import com.brarotra.fantasyland.dialog.war.results.WarResultDialog;
import com.brarotra.fantasyland.dialog.war.results.WarSimpleDialog;
import com.brarotra.fantasyland.dialog.war.results.WarriorReviveDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.gem.GemDetachDialog;
import com.brarotra.fantasyland.hero.HeroUniqueSpellDialog;
import com.brarotra.fantasyland.hero.medal.ConGetMedalDialog;
import com.brarotra.fantasyland.hero.medal.HeroMedalDialog;
import com.brarotra.fantasyland.hero.medal.RuneChangeDialog;
import com.brarotra.fantasyland.hero.medal.RuneResultsDialog;
import com.brarotra.fantasyland.herodecompose.HeroDecomposeConfirmDialog;
import com.brarotra.fantasyland.herodecompose.HeroDecomposeDoneDialog;
import com.brarotra.fantasyland.items.buildings.BuildingItem;
import com.brarotra.fantasyland.payments.PayOptionsDialog;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.FixHeroItemDialog;
import com.brarotra.fantasyland.war.alliance.AlliBattleManager;
import com.brarotra.fantasyland.war.alliance.battlesea.AlliCommandDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Static-only helper; it holds no instance state, and everything it passes between calls goes
 * through HandlerActivity extras or the game singletons.
 */
public class DialogUtils
{
    /**
     * Integer codes exposed to other code. Their values are distinct from one another but are not
     * dialog ids, and nothing in this class switches on them.
     */
    public static final int Mainmenu_request = 1;
    public static final int Login_request = 2;
    public static final int Letter_request = 3;
    public static final int Paypal_request = 4;
    public static final int Adventure_request = 5;
    public static final int Share_screenshot_request = 6;
    public static final int Share_invite_code = 7;
    public static final int Choose_image = 8;
    /**
     * Login_result and Quit_result continue the same numbering after 8 (skipping 9),
     * GooglePlusSignin takes 12, and Checkout_request is set well apart at 10001.
     */
    public static final int Login_result = 10;
    public static final int Quit_result = 11;
    public static final int GooglePlusSignin = 12;
    public static final int Checkout_request = 10001;

    /**
     * Builds the dialog for an id, with no per-show data beyond the few extras read here. Each
     * case either returns at once (case 1 and default) or assigns dialog and breaks to the shared
     * return. The concrete type built for an id must match the cast used for the same id in
     * onPrepareDialog, or the prepare step throws ClassCastException. For example, id 264 builds a
     * LevelUpDialog and is prepared as one.
     */
    public static Dialog onCreateDialog(final HandlerActivity context, int id)
    {
        // Assigned by every non-returning case before its break, so the final return never sees it
        // unassigned.
        Dialog dialog;
        switch (id)
        {
        // Same result as the default branch: a relogin notice whose confirm callback logs out to
        // the main menu.
        case 1:
            return showReloginDialog(context, R.string.unknown_error);

        case 3:
            // The callback dismisses every open dialog first, then logs out, then starts
            // LoginActivity, so no stale dialog stays over the login screen.
            dialog = createTitleDialog(R.string.error_password_fail, new Runnable() { public void run() {
                HandlerDialog.dismissAllDialogs();
                DataManager.instance.logout();
                HandlerActivity.startSafeActivity(LoginActivity.class);
            }});
            break;

        case 4:
            dialog = showReloginDialog(context, R.string.need_re_login);
            break;

        case 8:
            dialog = createTitleDialog(R.string.error_name_not_available, null);
            break;

        case 9:
            dialog = createTitleDialog(R.string.error_email_not_available, null);
            break;

        case 10:
            dialog = showReloginDialog(context, R.string.no_user);
            break;

        case 11:
            // Title and message come from the "content" extra, read once here at creation. Confirm
            // runs PleaseUpgradeRunnable. Cancel, through the confirm dialog's cancel listener,
            // logs out to the main menu.
            dialog = createConfirmDialog(UIUtility.getString(R.string.please_upgrade), HandlerActivity.getAndRemoveStringExtra("content"),
                    new PleaseUpgradeRunnable(context),
                    new Runnable() { public void run() { DataManager.instance.logoutToMainMenu(); }});
            break;

        case 13:
            dialog = createTitleDialog(R.string.cannot_steal, null);
            break;

        case 15:
            // Confirming, or any other dismissal of this notice, restores the game scene through
            // GameManager. The same listener is used for ids 16, 21 and 46.
            dialog = createTitleDialog(R.string.conquer_by_others, getRestoreSceneListener());
            break;

        case 16:
            dialog = createTitleDialog(R.string.rescue_after_other, getRestoreSceneListener());
            break;

        case 18:
            dialog = createTitleDialog(R.string.conquer_max, null);
            break;

        case 19:
            dialog = createTitleDialog(R.string.conquer_too_soon, null);
            break;

        case 20:
            dialog = createTitleDialog(R.string.tax_later, null);
            break;

        case 21:
            dialog = createTitleDialog(R.string.conquer_not_by_you, getRestoreSceneListener());
            break;

        case 22:
            dialog = createTitleDialog(R.string.enlarge_city_max, null);
            break;

        case 24:
            dialog = showReloginDialog(context, R.string.error_token_expired);
            break;

        case 25:
            dialog = showReloginDialog(context, R.string.banned);
            break;

        case 26:
            dialog = createTitleDialog(R.string.your_friend_max, null);
            break;

        case 27:
            dialog = createTitleDialog(R.string.target_friend_max, null);
            break;

        case 28:
            dialog = showReloginDialog(context, R.string.beta_count_max);
            break;

        case 29:
            dialog = createTitleDialog(R.string.duplicate_conquer, null);
            break;

        case 30:
            dialog = createTitleDialog(R.string.building_burn_down, null);
            break;

        case 31:
            dialog = createTitleDialog(R.string.error_chest_full, null);
            break;

        case 32:
            dialog = createTitleDialog(R.string.error_not_enought_level_enlarge, null);
            break;

        case 33:
            dialog = createTitleDialog(R.string.already_slave, null);
            break;

        case 34:
            dialog = createTitleDialog(R.string.error_in_protecting, null);
            break;

        case 36:
            dialog = createTitleDialog(R.string.error_limited_user_warnning, null);
            break;

        case 37:
            // Uses the two-string overload, so the first resource becomes the title and the second
            // the message. The int-plus-listener overload would instead show a fixed "notify"
            // title over a single message.
            dialog = createTitleDialog(UIUtility.getString(R.string.error_cannot_reset_title), UIUtility.getString(R.string.error_cannot_reset_message));
            break;

        case 38:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_limited_target_title), UIUtility.getString(R.string.error_limited_target_message));
            break;

        case 39:
            dialog = createTitleDialog(R.string.error_email_not_exist, null);
            break;

        case 40:
            dialog = createTitleDialog(R.string.error_conquer_started, null);
            break;

        case 41:
            dialog = createTitleDialog(R.string.error_max_help_defence, null);
            break;

        case 42:
            dialog = createTitleDialog(R.string.error_rescue_unnecessary, null);
            break;

        case 43:
            // Building this dialog has a side effect: it removes the stored friend-conquer letter
            // matching the "con_j_k" extra before returning the error notice.
            dialog = createFriendConquerFail(context);
            break;

        case 44:
            dialog = createTitleDialog(R.string.error_invite_friend_conquer_too_soon, null);
            break;

        case 45:
            dialog = showReloginDialog(context, R.string.error_need_update_config);
            break;

        case 46:
            dialog = createTitleDialog(R.string.error_rescue_enemy_changed, getRestoreSceneListener());
            break;

        case 49:
            dialog = createTitleDialog(R.string.error_alliance_full, null);
            break;

        case 50:
            dialog = createTitleDialog(R.string.error_alliance_applicant_full, null);
            break;

        case 51:
            dialog = createTitleDialog(R.string.error_target_nowar, null);
            break;

        case 52:
            dialog = createTitleDialog(R.string.error_alliance_war_finished, null);
            break;

        case 53:
            dialog = createTitleDialog(R.string.error_alliance_war_not_prepared, null);
            break;

        case 54:
            dialog = createTitleDialog(R.string.error_alliance_conquer_too_soon, null);
            break;

        case 55:
            dialog = createTitleDialog(R.string.error_cannot_use_self_refer, null);
            break;

        case 56:
            dialog = createTitleDialog(R.string.alliance_leadexit_disable_war, null);
            break;

        case 57:
            dialog = createTitleDialog(R.string.alliance_cannot_fight, null);
            break;

        case 58:
            dialog = createTitleDialog(R.string.alliance_already_fight, null);
            break;

        case 59:
            dialog = createTitleDialog(R.string.error_alliance_not_found, null);
            break;

        case 60:
            // The deputy limit is formatted into the text when the dialog is built. A later change
            // to ParamsConfig.alli_deputy_max shows up only in a newly built instance.
            dialog = createTitleDialog(UIUtility.getString(R.string.error_alliance_too_many_duty_chief, Integer.toString(ParamsConfig.alli_deputy_max)), null);
            break;

        case 61:
            dialog = createTitleDialog(R.string.error_alliance_war_daily_max_declare, null);
            break;

        case 62:
            dialog = createTitleDialog(R.string.error_alli_peace_changed, null);
            break;

        case 63:
            dialog = createTitleDialog(R.string.error_quit_alliance_in_same_day, null);
            break;

        case 64:
            dialog = createTitleDialog(R.string.error_join_alliancewar_in_same_day, null);
            break;

        case 65:
            // The same GambleMessageDialog type as id 367. The two ids differ only in the prepare
            // step: 65 supplies its own title and hides cancel.
            dialog = new GambleMessageDialog(context);
            break;

        case 67:
            // Built with no title or message; onPrepareDialog writes the contribution-exceeded
            // text into it on each show.
            dialog = createTitleDialog(null, null);
            break;

        case 70:
        {
            // The upgrade URL is read at build time, so it decides once, for this instance,
            // between a confirm dialog that opens the URL and a plain "wait for upgrade" notice.
            final String clientUrl = HandlerActivity.getAndRemoveStringExtra("c_d_url");
            if (clientUrl != null)
                dialog = createConfirmDialog(UIUtility.getString(R.string.error_please_upgrade), null,
                        new ErrorPleaseUpgradeRunnable(context, clientUrl));
            else
                dialog = createTitleDialog(UIUtility.getString(R.string.error_wait_upgrade), null);
            break;
        }

        case 71:
            dialog = createTitleDialog(R.string.error_equip_pack_full, null);
            break;

        case 72:
            dialog = createTitleDialog(R.string.error_alliance_cannot_quit_in_war, null);
            break;

        case 73:
            // Empty shell whose title is set in prepareAlliPayDialog from the "title" extra.
            dialog = createTitleDialog(null, null);
            break;

        case 74:
            dialog = createTitleDialog(R.string.error_create_alliance_cage_too_soon, null);
            break;

        case 75:
            dialog = createTitleDialog(R.string.error_sell_alliance_cage_too_soon, null);
            break;

        case 76:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_cannot_sell_after_changed_device, Integer.toString(ParamsConfig.equip_sell_disabled)), null);
            break;

        case 77:
            // A confirm dialog with no callback; the prepare step sets the title and attaches the
            // enlarge-city action to the left button.
            dialog = createConfirmDialog(null, null);
            break;

        case 78:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_conquer_modify));
            break;

        case 79:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_alli_equip_disable));
            break;

        case 80:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_channel_gift_invalid));
            break;

        case 81:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_channel_gift_got));
            break;

        case 82:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_channel_gift_used));
            break;

        case 83:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_channel_gift_expire));
            break;

        case 84:
        // Two error ids share one message.
        case 85:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_war_error_status));
            break;

        case 86:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_war_ingame));
            break;

        case 87:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_alliance_user_is_removing));
            break;

        case 88:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_war_not_exists));
            break;

        case 89:
            // Empty title; the message is filled from the "content" extra in the prepare step.
            dialog = createTitleDialog(null);
            break;

        case 90:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_not_enough_mojo_to_lock_patch, Integer.toString(ParamsConfig.alli_patch_protect_cost)));
            break;

        case 91:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_team_version));
            break;

        case 92:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_inviter_full));
            break;

        case 93:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_team_join));
            break;

        case 94:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_group_no_team));
            break;

        case 95:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_playback_notexist));
            break;

        case 96:
            dialog = createTitleDialog(UIUtility.getString(R.string.equip_full));
            break;

        case 97:
            dialog = createTitleDialog(UIUtility.getString(R.string.skill_full));
            break;

        case 98:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_other_alli_member));
            break;

        case 99:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_invalid_content));
            break;

        case 101:
            dialog = createTitleDialog(UIUtility.getString(R.string.gamble_act_content1));
            break;

        case 102:
            // Confirm dialog with a placeholder callback; prepareNotifyUpgradeDialog replaces the
            // message and the left-button action on each show.
            dialog = createConfirmDialog(R.string.notify, null);
            break;

        case 250:
        // Both ids start as a bare MessageDialog. 250 is set up as a notice by
        // prepareNotifyDialog, and 309 as a confirm by onPrepareConfirmDialog, both from extras.
        case 309:
            dialog = new MessageDialog.Builder(context).create();
            break;

        case 252:
            dialog = createTitleDialog(R.string.cannot_build_here, null);
            break;

        case 253:
            // The three social dialogs are built by FriendsActivity. Their per-show text is set
            // later through FriendsActivity.prepareSocialDialog.
            dialog = FriendsActivity.createUnknownDialog(context);
            break;

        case 254:
            dialog = FriendsActivity.createVerifiedFriendDialog(context);
            break;

        case 255:
            dialog = FriendsActivity.createUnverifiedFriendDialog(context);
            break;

        case 256:
            dialog = ArenaActivity.createConfirmFightDialog(context);
            break;

        case 257:
            dialog = createConfirmDialog(R.string.confirm_to_withdraw_conquer, null);
            break;

        case 258:
            dialog = new TaskConDialog(context);
            break;

        case 259:
            dialog = new TaskDailyIntroDialog(context);
            break;

        case 262:
            dialog = new WarRealtimeResultDialog(context);
            break;

        case 264:
            dialog = new LevelUpDialog(context);
            break;

        case 265:
            dialog = new HeroLevelUpDialog(context);
            break;

        case 267:
            dialog = new SlaveProduceDialog(context);
            break;

        case 268:
            dialog = new RewardForLoginDialog(context);
            break;

        case 269:
            dialog = new CamelDialog(context);
            break;

        case 271:
            // Quit-tutorial prompt with two exits and a cancel hook.
            dialog = createTutorialQuiteDialog(context);
            break;

        case 272:
            dialog = createTitleDialog(R.string.restart_teach, new Runnable() { public void run() { DataManager.instance.logoutToMainMenu(); } });
            break;

        case 300:
            // Purchase-related dialogs come from PurchaseDialogHelper. 301 and 302 share one pay
            // dialog type but get different titles in the prepare step.
            dialog = PurchaseDialogHelper.createBuyMojoDialog();
            break;

        case 301:
        case 302:
            dialog = PurchaseDialogHelper.createPayDialog();
            break;

        case 303:
            dialog = PurchaseDialogHelper.createSellDialog();
            break;

        case 304:
            dialog = new ProductTimeDialog(context);
            break;

        case 305:
            dialog = new ChestRewardDialog(context);
            break;

        case 306:
            dialog = new ChestActionDialog(context);
            break;

        case 307:
            dialog = new PayOptionsDialog(context);
            break;

        case 308:
            dialog = new TaskConDailyAllDialog(context);
            break;

        case 310:
            // Title and message are fixed at build time from the "content" extra; confirm runs
            // NotifyUpgradeRunnable.
            dialog = createConfirmDialog(UIUtility.getString(R.string.notify_upgrade), HandlerActivity.getAndRemoveStringExtra("content"),
                    new NotifyUpgradeRunnable(context));
            break;

        case 311:
            dialog = createCheckoutNotSupportDialog(context);
            break;

        case 312:
            dialog = new RivalsDialog(context);
            break;

        case 313:
            dialog = new FriendHarvestDialog(context);
            break;

        case 314:
            dialog = new FixHeroItemDialog(context);
            break;

        case 320:
            // The displayed level is one above ParamsConfig.protect_level; with protect_level 9
            // the note shows 10. The 0.6f width rate narrows the content area.
            dialog = createTitleDialog(UIUtility.getString(R.string.god_protect), 
                    UIUtility.getString(R.string.protection_note, Integer.toString(ParamsConfig.protect_level + 1)), 0.6f);
            break;   

        case 321:
            // Formats two values into the title: the protect level plus one, and the warrior
            // revive count.
            dialog = createTitleDialog(UIUtility.getString(R.string.protection_cancel, Integer.toString(ParamsConfig.protect_level + 1), Integer.toString(ParamsConfig.warrior_revive_times)), null, 0.6f);
            break;

        case 322:
            dialog = createTitleDialog(UIUtility.getString(R.string.error_limited_user_title), null, 0.6f);
            break;

        case 323:
            dialog = createTitleDialog(UIUtility.getString(R.string.anti_cheater_title), UIUtility.getString(R.string.anti_cheater_note), 0.8f);
            break;

        case 325:
            dialog = new GameTipsDialog(context);
            break;

        case 330:
            dialog = new WarFriendsInviteDialog(context);
            break;

        case 331:
            dialog = new WarAttackTypeDialog(context);
            break;

        case 332:
        	// Because a confirm callback is passed, initiateNotifyDialog shows an OK button and
        	// runs the callback from the dismiss listener, so the mail chooser opens whenever this
        	// dialog is dismissed.
        	MessageDialog messageDialog = createTitleDialog(
                    UIUtility.getString(R.string.error_account_pay_ban_warning),
                    null, 
                    new Runnable() {
						@Override
						public void run() {
                            // The order id is removed only on confirm. prepareAccountPayBanDialog
                            // reads it without removing it on every show.
                            String orderId = HandlerActivity.getAndRemoveStringExtra("or_id");
                            // ACTION_SEND with a recipient array and a subject built from the
                            // order id and the stored user name.
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                            emailIntent.setType("plain/text");
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
                            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, UIUtility.getString(R.string.account_pay_ban_explain, orderId, LocalUserStorage.instance.getName()));
                            // Wrapped in a chooser so the user picks the mail app;
                            // HandlerActivity.startSafeActivity launches it.
                            HandlerActivity.startSafeActivity(Intent.createChooser(emailIntent, UIUtility.getString(R.string.select_mail_way)));
						}}
        	);
            // Width is set after creation because this case uses the callback overload, which
            // takes no width rate.
            messageDialog.setContentWidthRate(0.6f);
            dialog = messageDialog;
            break;

        case 333:
            dialog = new WarConquerResultDialog(context);
            break;

        case 334:
            dialog = new WarResultDialog(context);
            break;

        case 335:
            dialog = new ResTransferDialog(context);
            break;

        case 336:
            // The minimum transfer count is formatted at build time from
            // ParamsConfig.min_res_transfer_count.
            dialog = createTitleDialog(UIUtility.getString(R.string.cityres_transfer_min, Integer.toString(ParamsConfig.min_res_transfer_count)));
            break;

        case 337:
            dialog = new SoldierUpgradeDialog(context);
            break; 

        case 338:
            dialog = new FormationChooseDialog(context);
            break; 

        case 339:
            dialog = new AdventureRewardDialog(context);
            break; 

        case 340:
            dialog = new OnlineActivityDialog(context);
            break;

        case 342:
            dialog = new TechUpgradeDialog(context);
            break;
            
        case 343:
            dialog = new PurcharseCountDialog(context);
            break;

        case 344:
            dialog = new BuildingUpgradeDialog(context);
            break;
            
        case 345:
            dialog = new GemDetachDialog(context);
            break;

        case 346:
            dialog = new PromotionPackageDetailDialog(context);
            break;

        case 347:
            dialog = new ArenaResultsDialog(context);
            break;

        case 348:
            dialog = new ArenaAutoResultDialog(context);
            break;
            
        case 349:
            dialog = new GambleFindUserDialog(context);
            break;

        case 350:
            dialog = new GambleBattleResultDialog(context);
            break;
            
        case 351:
            dialog = new AllianceDetailDialog(context);
            break;
            
        case 352:
            dialog = new AllianceCreateDialog(context);
            break;
            
        case 354:
            dialog = new AlliancePopulationPromotionDialog(context);
            break;

        case 356:
            dialog = new AllianceContributionDialog(context);
            break;

        case 357:
            dialog = new ReputationDialog(context);
            break;
            
        case 358:
            dialog = new AllianceSharePropertyDialog(context);
            break;
            
        case 359:
            dialog = new AllianceDeclareWarDialog(context);
            break; 
            
        case 360:
            dialog = new AllianceBattleReportDialog(context);
            break;    
            
        case 361:
            dialog = new AlliBattleResultDialog(context);
            break;    
            
        case 363:
            dialog = new AlliWarResultDialog(context);  
            break;  
            
        case 364:
            dialog = new ConGetRewardsDialog(context);
            break;  
            
        case 365:
            dialog = new AlliCountDownDialog(context);
            break;
            
        case 366:
            // Empty notice at 0.8f width; prepareAllianceRule fills title and message from the
            // current alliance battle plan.
            dialog = createTitleDialog(null, null, 0.8f);
            break;
            
        case 367:
            dialog = new GambleMessageDialog(context);
            break;
            
        case 368:
            dialog = new AlliDepositDialog(context);
            break;
            
        case 369:
            dialog = new AlliTimeUpDialog(context);
            break;
            
        case 370:
            dialog = new AlliSelfResultDialog(context);
            break;
            
        case 372:
            dialog = new GambleHeroDialog(context);
            break;
            
        case 373:
            dialog = new HarvestStateDialog(context);
            break;  
            
        case 374:
            dialog = new HeroDecomposeDoneDialog(context);
            break;
            
        case 375:
            dialog = new EquipUpgradeDialog(context);
            break;
            
        case 376:
            dialog = new FormationDetailDialog(context);
            break;
            
        case 377:
            dialog = new ServerListDialog(context);
            break;

        case 378:
            dialog = new ConGetMedalDialog(context);
            break;
            
        case 379:
            dialog = new SpellUpgradeDialog(context);
            break; 
            
        case 380:
            dialog = new SelectFriendDialog(context);
            break;
            
        case 381:
            dialog = new ChangeNameDialog(context);
            break;
            
        case 384:
            dialog = new AllianceBookInstanceDialog(context);
            break; 
            
        case 385:
            dialog = new AllianceInstanceConfirmDialog(context);
            break; 
            
        case 387:
            dialog = new AdventureGuideDialog(context);
            break; 
            
        case 388:
            dialog = new WarRiResultDialog(context);
            break;
            
        case 389:
            dialog = new ConquerPeaceDialog(context);
            break;
            
        case 390:
            dialog = new ChannelGiftDialog(context);
            break;
            
        case 391:
            dialog = new SoldierIntroDialog(context);
            break; 
            
        case 392:
            dialog = new AdventureDoubleHeroRewardDialog(context);
            break;
            
        case 393:
            dialog = new AlliBattleRankingDialog(context);
            break;
            
        case 394:
            dialog = new HelpChargeDialog(context);
            break;
            
        case 395:
            dialog = new MPVPReportDialog(context);
            break;
            
        case 396:
            dialog = new AllianceBattleStatisticDialog(context);
            break;
            
        case 397:
            dialog = new ChampionHeroesDialog(context);
            break;
            
        case 398:
            dialog = new RewardSummaryDialog(context);
            break;
            
        case 399:
            dialog = new MPVPRankDialog(context);
            break;
            
        case 400:
            dialog = new WarriorReviveDialog(context); 
            break;
            
        case 401:
            dialog = new ChestOpenTenRewardDialog(context);
            break;
            
        case 402:
            dialog = new UserListDialog(context);
            break;
            
        case 403:
            dialog = new DialogAutoArenaHint(context);
            break;
            
        case 404:
            dialog = new PromoRewardDialog(context);
            break;
            
        case 405:
            dialog = new PromoBoxDialog(context);
            break;
            
        case 406:
            dialog = new ArenaTrainDialog(context);
            break;
            
        case 407:
            dialog = new ArenaTutorialDialog(context);
            break;
            
        case 408:
            dialog = new HeroMedalDialog(context);
            break;
            
        case 409:
            dialog = new RuneChangeDialog(context);
            break;
            
        case 410:
            dialog = new RuneResultsDialog(context);
            break;
            
        case 411:
            dialog = new WarSimpleDialog(context);
            break;
            
        case 412:
            dialog = new RestrainsInfoDialog(context);
            break;
            
        case 413:
            dialog = new UserChooseHeadDialog(context);
            break;
            
        case 414:
            dialog = new UserPasswordDialog(context);
            break;
            
        case 415:
            dialog = new ExchangeRuleDialog(context);
            break;
            
        case 416:
            dialog = new TrainingDialog(context);
            break;
            
        case 417:
            dialog = new HeroDecomposeConfirmDialog(context);
            break;
            
        case 418:
            dialog = new QuitDialog(context);
            break;
            
        case 420:
            dialog = new HeroUniqueSpellDialog(context);
            break;
            
        case 421:
            dialog = new AlliBuildDockDialog(context);
            break;
            
        case 422:
            dialog = new AlliShipSoldierDialog(context);
            break;
            
        case 423:
            dialog = new AlliSeawarStateDialog(context);
            break;
            
        case 424:
            dialog = new AlliShipInfoDialog(context);
            break;
            
        case 425:
            dialog = new AlliMonsterResultDialog(context);
            break;
            
        case 426:
            dialog = new AlliMineShipProtectDialog(context);
            break;
            
        case 427:
            dialog = new AlliCommandDialog(context);
            break;
            
        case 428:
            dialog = new AlliSeaReportDialog(context);
            break;
            
        case 429:
            dialog = new AlliSeawarContributionDialog(context);
            break;
            
        case 430:
            dialog = new LanguageListDialog(context);
            break;
            
        case 431:
            dialog = new AlliSeawarTipsDialog(context);
            break;
        case 432:
            dialog = new AdventureQuickDialog(context);
            break;
        case 433:
            dialog = new AdventureSweepResultDialog(context);
            break;
        case 434:
            dialog = new SeaEquipUpgradeDialog(context);
            break;
            
        case 435:
            dialog = new LuckyDrawResultDialog(context);
            break;
            
        case 436:
            dialog = new EnlargeCityDialog(context);
            break;   
            
        case 437:
            dialog = new AssistorDialog(context);
            break;
        case 438:
            dialog = new AdvenStarRewardsDialog(context);    
            break;
        case 439:
            dialog = new AdvenProtectRewardDialog(context);
        	break;
        case 440:
        	dialog = new FeedPetDialog(context);
        	break;
            
        // Unknown ids fall back to the relogin notice instead of returning null.
        default:
            return showReloginDialog(context, R.string.unknown_error);
        }
        
        // Reached only by cases that assigned dialog and broke out of the switch.
        return dialog;
    }

    /**
     * Refreshes an already built dialog before it is shown, pulling per-show data from
     * HandlerActivity extras or game singletons. Ids with no case here are shown as built. Each
     * cast assumes the type onCreateDialog produced for the same id.
     */
    public static void onPrepareDialog(final HandlerActivity context, int id, Dialog dialog, Bundle args)
    {
    	// A missing activity or dialog ends preparation without touching anything.
    	if (context == null || dialog == null)
			return;
    	
        switch (id)
        {
        case 20:
        {
            // Defaults to 1 when "tax_tl" is absent. The value replaces the unformatted tax_later
            // text set at build time.
            int minutesLeft = HandlerActivity.getIntExtra("tax_tl", 1);
            ((MessageDialog)dialog).setMessage(UIUtility.getString(R.string.tax_later, String.valueOf(minutesLeft)));
            break;
        }

        // Rewrites the message with the required level from the "level" extra, defaulting to 1.
        // getIntExtra is used here, not a getAndRemove read.
        case 32:
            ((MessageDialog)dialog).setMessage(UIUtility.getString(R.string.requirements_level, Integer.toString(HandlerActivity.getIntExtra("level", 1))));
            break;

        case 65:
            // Supplies the exchange-disabled title and hides cancel before delegating to the
            // dialog's own prepare.
            prepareGambleExceedDialog(context, (GambleMessageDialog) dialog);
            break; 

        case 67:
            // Fills the empty id-67 shell with the gold and crystal amounts from extras.
            notifyAlliContributionExceedDialog(context, dialog);
            break;

        case 73:
            prepareAlliPayDialog(context, dialog);
            break;

        case 77:
        {
            // The title is read and removed, then rendered as HTML. If the key is absent, fromHtml
            // receives null.
            String title = HandlerActivity.getAndRemoveStringExtra("title");
            MessageDialog enlargeCity = (MessageDialog)dialog;
            enlargeCity.setTitle(UIUtility.fromHtml(title));
            // Replaces the left button on every show, so the enlarge action is attached regardless
            // of how the dialog was built.
            enlargeCity.showLeftButton(android.R.string.yes, new Runnable() { public void run() { BuildingActivity.enlargeCity(true); }});
            break;
        }

        case 88:
            // Resets the multi-PVP state to idle each time the dialog is shown.
            DataManager.instance.getMPVPState().setState(MultiPVPState.MultiState.idle);
            break;

        // Message only; the title stays empty as built.
        case 89:
            ((MessageDialog)dialog).setMessage(HandlerActivity.getAndRemoveStringExtra("content"));
            break;

        case 102:
            // Per-show setup of the upgrade notice: message, close button and redirect action.
            prepareNotifyUpgradeDialog(context, dialog);
            break;

        case 250:
            // Applies the title, message and confirm callback queued by notifyDailog or
            // postNotifyDialog.
            prepareNotifyDialog(dialog);
            break;

        case 253:
            FriendsActivity.prepareSocialDialog((MessageDialog)dialog, R.string.not_friend);
            break;

        case 254:
            FriendsActivity.prepareSocialDialog((MessageDialog)dialog, R.string.is_friend);
            break;

        case 255:
            FriendsActivity.prepareSocialDialog((MessageDialog)dialog, R.string.is_unverified_friend);
            break;

        case 256:
            ArenaActivity.prepareConfirmFightDialog(context, dialog);
            break;

        case 257:
        {
            // Captured as final so the click listener below withdraws the conquest for the key
            // present at this show.
            final String userKey = HandlerActivity.getAndRemoveStringExtra("user_k");
            MessageDialog withDrawDlg = (MessageDialog)dialog;
            // Setting a new listener each show replaces the previous one, so a reused dialog never
            // withdraws an old user key.
            withDrawDlg.getPositiveButton().setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Dialogs are dismissed before the server call, so this dialog is closed
                    // before the withdraw request is made.
                    HandlerDialog.dismissAllDialogs();
                    DataManager.instance.serverWithdrawConquer(userKey);
                }
            });
            break;
        }

        // The task id comes from "id" with 0 as default and is not removed.
        case 258:
            prepareTaskConDialog(context, (TaskConDialog)dialog);
            break;

        case 259:
            prepareTaskDailyIntroDialog(context, (TaskDailyIntroDialog)dialog);
            break;

        case 264:
            prepareLevelUpDialog(context, (LevelUpDialog)dialog);
            break;

        case 265:
            prepareHeroLevelUpDialog(context, (HeroLevelUpDialog)dialog);
            break;

        case 268:
            prepareRewardForLoginDialog(context, (RewardForLoginDialog)dialog);
            break;

        case 301:
            // The in-building pay dialog always uses the fixed "use mojo instead" title. Id 302,
            // below, takes its title from extras instead.
            preparePayForInBuildingDialog(context, dialog);
            break;

        case 302:
            // Title comes from "intent_title", which confirmToPurchase writes just before showing
            // 302.
            preparePayForCheckOutDialog(context, dialog);
            break;

        case 303:
            prepareSellDialog(context, dialog);
            break;

        case 304:
            prepareProductTimeDialog(context, (ProductTimeDialog)dialog);
            break;

        case 305:
            prepareChestRewardDialog(context, (ChestRewardDialog)dialog);
            break;

        case 306:
            prepareChestActionDialog(context, (ChestActionDialog)dialog);
            break;

        case 308:
            prepareTaskConDailyAllDialog(context, (TaskConDailyAllDialog)dialog);
            break;

        case 309:
            // Applies the queued confirm settings written by postConfirmDialog.
            onPrepareConfirmDialog(dialog);
            break;

        case 313:
            prepareFirendHarvestDialog(context, (FriendHarvestDialog) dialog);
            break;

        case 314:
            prepareFixHeroItemDialog(context, (FixHeroItemDialog)dialog);
            break;

        case 322:
            prepareLmitedUserDialog(context, (MessageDialog)dialog);
            break;

        case 325:
            prepareGameTipsDialog(context, (GameTipsDialog)dialog);
            break;

        case 330:
            prepareWarFriendsInviteDialog(context, (WarFriendsInviteDialog)dialog);
            break;

        case 331:
            prepareWarAttackTypeDialog(context, (WarAttackTypeDialog)dialog);
            break;

        case 332:
        	// Refreshes the title with the current order id on each show.
        	prepareAccountPayBanDialog((MessageDialog)dialog);
        	break;

        case 333:
            prepareConquerResultDialog(context, (WarConquerResultDialog)dialog);
            break;

        case 339:
            prepareAdvenReward(context, (AdventureRewardDialog) dialog);
            break;  

        case 340:
            prepareOnlineActivityDialog(context, (OnlineActivityDialog)dialog);
            break;

        case 343:
            preparePurcharseCountDialog(context, (PurcharseCountDialog) dialog);
            break; 

        case 344:
            prepareBuildingUpgradeDialog(context, (BuildingUpgradeDialog)dialog);
            break;

        case 345:
            prepareGemDetachDialog(context, (GemDetachDialog) dialog);
            break;

        case 346:
            preparePromotionPackageDetailDialog(context, (PromotionPackageDetailDialog) dialog);
            break;
            
        case 349:
            prepareGambleFindUserDialog(context, (GambleFindUserDialog) dialog);
            break; 
            
        case 350:
            prepareGambleBattleResultDialog(context, (GambleBattleResultDialog) dialog);
            break;
            
        case 351:
            prepareAllianceDetailDialog(context, (AllianceDetailDialog) dialog);
            break;  
            
        case 352:
            prepareAllianceCreateDialog(context, (AllianceCreateDialog) dialog);
            break;
            
        case 354:
            prepareAlliancePromotionDialog(context, (AlliancePopulationPromotionDialog) dialog);
            break;
            
        case 356:
            prepareAllianceContributionDialog(context, (AllianceContributionDialog) dialog);
            break;
            
        case 358:
            prepareAllianceSharePropertyDialog(context, (AllianceSharePropertyDialog) dialog);
            break; 
            
        case 359:
            prepareAllianceDeclareWarDialog(context, (AllianceDeclareWarDialog) dialog);
            break; 
            
        case 366:
            // Title and message depend on the alliance battle plan's mode at show time.
            prepareAllianceRule((MessageDialog) dialog);
            break; 
            
        case 367:
            prepareGambleMessageDialog(context, (GambleMessageDialog) dialog);
            break; 
            
        case 368:
            prepareAlliDepositDialog(context, (AlliDepositDialog) dialog);
            break; 
            
        case 373:
            prepareHarvestDialog(context, (HarvestStateDialog) dialog);
            break;
            
        case 380:
            prepareSelectUserDialog(context, (SelectFriendDialog)dialog);
            break;

        case 388:
            ((WarRiResultDialog)dialog).prepare(context);
            break;
            
        case 392:
            prepareAdventureDouble(context, (AdventureDoubleHeroRewardDialog)dialog);
            break;
            
        case 402:
            prepareUserListDialog(context, (UserListDialog) dialog);
            break;
            
        case 408:
            prepareHeroMedalDialog(context, (HeroMedalDialog) dialog);
            break;
            
        case 409:
            prepareRuneChangeDialog(context, (RuneChangeDialog) dialog);
            break;
            
        case 415:
            // The only case that forwards the Bundle args to the dialog.
            prepareExchangeRuleDialog(context, (ExchangeRuleDialog) dialog, args);
            break;
            
        case 416:
            prepareTrainDialog(context, (TrainingDialog) dialog);
            break;
        default:
            break;
        }
    }

    /**
     * Stores the sell title, with the item name wrapped in dark red, under "intent_title", then
     * opens cost dialog 303 with only gold and crystal set and stone and mojo at zero.
     */
    public static void confirmToSell(int gold, int crystal, String name, Runnable onConfirm, Runnable onCancel)
    {
        HandlerActivity.putExtra("intent_title", UIUtility.getString(R.string.confirm_to_sell, MyUIUtility.wrapDarkRedColor(name)));
        PurchaseDialogHelper.showCostDialog(gold, crystal, 0, 0, 303, onConfirm, onCancel);
    }

    /**
     * Resolves the title resource to a string and defers to the string overload.
     */
    public static void confirmToPurchase(int gold, int crystal, int stone, int mojo, int titleID, Runnable onConfirm, Runnable onCancel)
    {
        confirmToPurchase(gold, crystal, stone, mojo, UIUtility.getString(titleID), onConfirm, onCancel);
    }

    public static void confirmToPurchase(int gold, int crystal, int stone, int mojo, String title, Runnable onConfirm, Runnable onCancel)
    {
        HandlerActivity.putExtra("intent_title", title);
        // Id 302 is the pay dialog whose prepare step reads back "intent_title", so the put must
        // come before this call.
        PurchaseDialogHelper.showCostDialog(gold, crystal, stone, mojo, 302, onConfirm, onCancel);
    }

    /**
     * Gold-only purchase confirmation; crystal, stone and mojo are passed as zero.
     */
    public static void confirmToEnlargeCity(int gold, Runnable onConfirm, Runnable onCancel)
    {
        confirmToPurchase(gold, 0, 0, 0, R.string.dialog_confirm_enlarge_city, onConfirm, onCancel);
    }

    public static void confirmToUpgrade(int gold, int crystal, Runnable onConfirm, Runnable onCancel)
    {
        confirmToPurchase(gold, 0, 0, 0, R.string.confirm_to_upgrade, onConfirm, onCancel);
    }

    /**
     * Mojo-only purchase confirmation; every other cost is zero.
     */
    public static void confirmToSpeedup(int mojo, Runnable onConfirm, Runnable onCancel)
    {
        confirmToPurchase(0, 0, 0, mojo, R.string.confirm_to_speedup, onConfirm, onCancel);
    }

    /**
     * Looks up the cost from the building's type and level and confirms it. Confirm sends the
     * remove-burn request, with null as its last argument, and cancel does nothing.
     */
    public static void confirmToRemoveBurn(final HandlerActivity context, final BuildingItem building)
    {
        Price price = ItemConfigs.instance.removeBurnCost(building.getType(), building.getData().getLevel());
        confirmToPurchase(price.gold, price.crystal, price.stone, price.mojo, 
                UIUtility.getString(R.string.confirm_to_remove_burn), new Runnable() { public void run() { DataManager.instance.serverRemoveBurn(context, building, null); }}, null);
    }

    /**
     * Confirms paying to clear another user's burnt building and shows the XP the helper earns in
     * the title. The purchase itself runs HelpRemoveBurnRunnable with the target user key.
     */
    public static void confirmToHelpRemoveBurn(final HandlerActivity context, final BuildingItem building, final String targetUserKey)
    {
        Price price = ItemConfigs.instance.helpRemoveBurnCost(building.getType(), building.getData().getLevel());
        // XP is the rate times the total cost in gold terms, truncated by the int cast. For
        // example, rate 0.1 with 20 gold and crystal worth 5 gold gives 0.1 × 25 = 2.5, shown as
        // 2.
        int xp = (int)(ParamsConfig.help_burn_xp_rate * (ItemConfigs.convertCrystalToGold(price.crystal) + price.gold));
        // Small, zero or negative results all become 1, so the prompt never offers less than one
        // XP.
        if (xp <= 1)
            xp = 1;
        String title = UIUtility.getString(R.string.confirm_to_help_remove_burn, Integer.toString(xp));
        confirmToPurchase(price.gold, price.crystal, price.stone, price.mojo, 
                title, new HelpRemoveBurnRunnable(context, building, targetUserKey), null);
    }

    /**
     * Hands the task object to dialog 259 through the "d_task" extra, which
     * prepareTaskDailyIntroDialog reads and removes.
     */
    public static void showDailyTaskIntro(DailyTaskConfig.Task dailyTask)
    {
        HandlerActivity.putExtra("d_task", dailyTask);
        HandlerActivity.showSafeDialog(259);
    }

    /**
     * Puts the fight type, win flag and results into extras and shows the conquer result dialog
     * for the battle kind.
     */
    public static void showConquerResultDialog(FightingInfoData.FightingType type, boolean result, ConquerJourney conquerJourney)
    {
        HandlerActivity.putExtra("type", type.toString());
        HandlerActivity.putExtra("win", result);
        HandlerActivity.putExtra("re", conquerJourney.results);
        // Reads the double-XP flag from the first result only, so conquerJourney.results must hold
        // at least one entry.
        HandlerActivity.putExtra("xp", conquerJourney.results[0].isDoubleExp);
        // Friend battles use the WarRiResultDialog id 388; others use WarConquerResultDialog id
        // 333.
        HandlerActivity.showSafeDialog(conquerJourney.isFriendBattle() ? 388 : 333);
    }

    /**
     * Packs an adventure battle outcome into extras and shows id 339. Rewards are converted to int
     * arrays by Reward.convertRewardToInts before storing.
     */
    public static void showAdventureWarDetailDialog(int levelId, int rating, int score, boolean result, Reward[] rewards, Reward[] robRewards, boolean doublexp, Integer[] deadSoldier, WarReplayData replayData) 
    {   
        int[] rewImages = Reward.convertRewardToInts(rewards);
        int[] robImages = Reward.convertRewardToInts(robRewards);
        HandlerActivity.putExtra("win", result);
        HandlerActivity.putExtra("rew", rewImages);
        HandlerActivity.putExtra("rob_rew", robImages);
        HandlerActivity.putExtra("rat", rating);
        HandlerActivity.putExtra("score", score);
        HandlerActivity.putExtra("id", levelId);
        HandlerActivity.putExtra("xp", doublexp);
        HandlerActivity.putExtra("soldiers_d", deadSoldier);
        // The replay extra is written only when data exists, so a replay from an earlier battle is
        // not overwritten with null.
        if (replayData != null)
        {
            HandlerActivity.putExtra("play_b", replayData);
        }
        HandlerActivity.showSafeDialog(339);
    }
    
    /**
     * Like showAdventureWarDetailDialog, but stores separate double-XP flags for the main and side
     * heroes and shows id 392.
     */
    public static void showAdventureDHWarDetailDialog(int levelId, int rating, int score, boolean result, Reward[] rewards, Reward[] robRewards, boolean mainDoubleXp, boolean sideDoubleXp,  Integer[] deadSoldier, WarReplayData replayData) 
    {   
        int[] mainImages = Reward.convertRewardToInts(rewards);
        int[] sideImages = Reward.convertRewardToInts(robRewards);
        HandlerActivity.putExtra("win", result);
        HandlerActivity.putExtra("rew", mainImages);
        HandlerActivity.putExtra("rob_rew", sideImages);
        HandlerActivity.putExtra("rat", rating);
        HandlerActivity.putExtra("score", score);
        HandlerActivity.putExtra("id", levelId);
        HandlerActivity.putExtra("xp", mainDoubleXp);
        // The side hero's flag goes under its own key, so "xp" keeps meaning the main hero in both
        // adventure helpers.
        HandlerActivity.putExtra("sc_xp", sideDoubleXp);
        HandlerActivity.putExtra("soldiers_d", deadSoldier);
        if (replayData != null)
        {
            HandlerActivity.putExtra("play_b", replayData);
        }
        HandlerActivity.showSafeDialog(392);
    }

    /**
     * Overload without a callback; context is not used and null is passed as the callback.
     */
    public static void showWarDetailDialog(final HandlerActivity context, FightingInfoData.FightingType type, boolean result, Integer[] selfDead, Integer[] enemyDead, Reward[] rewards, Reward[] robRewards, boolean doublexp, Reward[] lottyRewards, WarReplayData replayData, final int dialog_id)
    {
        showWarDetailDialog(type, result, selfDead, enemyDead, rewards, robRewards, doublexp, lottyRewards, replayData, null, dialog_id);
    }

    /**
     * Packs a general battle outcome into extras under fixed keys and shows whichever dialog id
     * the caller passes. The caller's id must point to a dialog that reads these keys.
     */
    public static void showWarDetailDialog(FightingInfoData.FightingType type, boolean result, Integer[] selfDead, Integer[] enemyDead, Reward[] rewards, Reward[] robRewards, boolean doublexp, Reward[] lottyRewards, WarReplayData replayData, final Runnable callback, final int dialog_id)
    {
        int[] images = Reward.convertRewardToInts(rewards);
        int[] robImages = Reward.convertRewardToInts(robRewards);
        int[] lotyImages = Reward.convertRewardToInts(lottyRewards);
        HandlerActivity.putExtra("type", type.toString());
        HandlerActivity.putExtra("win", result);
        HandlerActivity.putExtra("soldiers_d", selfDead);
        HandlerActivity.putExtra("kil", enemyDead);
        HandlerActivity.putExtra("rew", images);
        HandlerActivity.putExtra("rob_rew", robImages);
        HandlerActivity.putExtra("xp", doublexp);
        if (replayData != null)
        {
            HandlerActivity.putExtra("play_b", replayData);
        }
        // "loty" is written only when lottery rewards converted to a non-null array.
        if (lotyImages != null)
        {
            HandlerActivity.putExtra("loty", lotyImages);
        }
        // The callback is stored under "cancel" only when present.
        if (callback != null)
            HandlerActivity.putExtra("cancel", callback);
        HandlerActivity.showSafeDialog(dialog_id);
    }

    /**
     * Returns true, and queues a notice, when either player is below
     * ParamsConfig.help_defence_open_level. The source player is checked first. For example, with
     * open level 5, source 3 and target 2, the self message is shown with level 6.
     */
    public static boolean checkHelpDefenceLowLevel(int sourceLevel, int targetLevel)
    {
        // -1 marks "no blocking condition"; any real resource id replaces it.
        int stringID = -1;
        if (sourceLevel < ParamsConfig.help_defence_open_level)
            stringID = R.string.lowlevel_helpdefence;
        else if (targetLevel < ParamsConfig.help_defence_open_level)
            stringID = R.string.lowlevel_friend_helpdefence;
        if (stringID != -1)
        {
            // The displayed level is the configured open level plus one.
            String msg = UIUtility.getString(stringID, String.valueOf(ParamsConfig.help_defence_open_level + 1));
            postNotifyDialog(msg);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the source level is below help_attack_open_level. selfAttack picks between
     * the self and friend wording, and both show the open level plus one.
     */
    public static boolean checkHelpAttackLowLevel(int sourceLevel, boolean selfAttack)
    {
        if (sourceLevel < ParamsConfig.help_attack_open_level)
        {
            String level = String.valueOf(ParamsConfig.help_attack_open_level + 1);
            postNotifyDialog(selfAttack ? UIUtility.getString(R.string.lowlevel_helpattack, level) : UIUtility.getString(R.string.lowlevel_friend_helpattack, level));
            return true;
        }
        return false;
    }

    /**
     * Checks the player's current army from DataManager.
     */
    public static boolean checkNoAvaiableArmy(ArmyData.HeroInType inType)
    {
        return checkNoAvaiableArmy(DataManager.instance.getArmyData(), inType);
    }

    /**
     * Returns true and queues the "no army left" notice when no warrior is available for the given
     * slot type. The notice goes through postRunnable, so it is shown from a posted runnable
     * rather than inside this call.
     */
    public static boolean checkNoAvaiableArmy(ArmyData armyData, ArmyData.HeroInType inType)
    {
        if (armyData.isNoWarriorAvailable(inType))
        {
            HandlerActivity.postRunnable(new Runnable() { public void run() { DialogUtils.postNotifyDialog(R.string.no_armyleft); }});
            return true;
        }
        return false;
    }

    public static void notifyDailog(int title) { notifyDailog(UIUtility.getString(title)); }

    public static void notifyDailog(int title, int message) { notifyDailog(UIUtility.getString(title), UIUtility.getString(message)); }

    public static void notifyDailog(String title) { notifyDailog(title, null); }

    /**
     * Writes title and message under the shared intent_* keys and shows id 250 within this call;
     * it does not set the confirm callback key.
     */
    public static void notifyDailog(String title, String message)
    {
        HandlerActivity.putExtra("intent_title", title);
        HandlerActivity.putExtra("intent_message", message);
        HandlerActivity.showSafeDialog(250);
    }

    /**
     * Posts the call to notifyDailog so it runs later from HandlerActivity.postRunnable instead of
     * inside the caller.
     */
    public static void postNotifyDailog(final String title)
    {
        HandlerActivity.postRunnable(new Runnable() { public void run() { DialogUtils.notifyDailog(title); }});
    }

    /**
     * Each call returns a fresh runnable that restores the current game scene.
     */
    private static Runnable getRestoreSceneListener()
    {
        return new Runnable()
                {
                    public void run()
                    {
                        GameManager.instance.restoreScene();
                    }
                };
    }

    /**
     * A notice with a fixed "notify" title whose confirm, or any other dismissal, logs out to the
     * main menu; context is not used.
     */
    private static MessageDialog showReloginDialog(final HandlerActivity context, int stringResourceID)
    {
        return createTitleDialog(stringResourceID, new Runnable() { public void run() { DataManager.instance.logoutToMainMenu(); }});
    }
    
    private static void prepareSelectUserDialog(HandlerActivity context, SelectFriendDialog dialog)
    {
        dialog.prepare();
    }  

    /**
     * Builds a notice with an OK button and a "learn more" button that opens a localized help URL.
     */
    private static Dialog createCheckoutNotSupportDialog(final HandlerActivity context)
    {
        // The URL comes from a string resource with language and region placeholders filled from
        // the default locale.
        final String helpUrl = replaceLanguageAndRegion(context.getString(R.string.checkout_help_url));
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setTitle(R.string.checkout_not_supported_title)
        .setMessage(R.string.checkout_not_supported_message)
        .setPositiveButton(android.R.string.ok, null)
        .setRightButton(R.string.learn_more, new Runnable() { public void run() { UIUtility.startActionView(context, helpUrl); }});
        return builder.create();
    }

    /**
     * Removes at most one stored system letter: the first FriendConquerLetter whose conquer
     * journey key equals the "con_j_k" extra. It then builds the failure notice.
     */
    private static Dialog createFriendConquerFail(HandlerActivity context)
    {
        String conquerJourneyKey = HandlerActivity.getAndRemoveStringExtra("con_j_k");
        for (Letter letter : LocalStorages.instance.getSystemLetters())
        {
            if (!(letter instanceof FriendConquerLetter))
                continue;
            FriendConquerLetter olderLetter = (FriendConquerLetter)letter;
            // Letters of other types were skipped above, so the cast cannot fail here.
            if (olderLetter.getConquerJourneyKey().equals(conquerJourneyKey))
            {
                LocalStorages.instance.removeLetter(olderLetter);
                // Stops after the first match, so duplicates with the same key stay stored, and
                // the loop does not keep iterating after a removal.
                break;
            }
        }
        return createTitleDialog(R.string.error_friend_conquer_fail, null);
    }

    /**
     * Fills %lang% and %region% from the default locale in lower case. For example,
     * "help/%lang%-%region%" under English (US) becomes "help/en-us". Text without either
     * placeholder is returned unchanged.
     */
    private static String replaceLanguageAndRegion(String text)
    {
        // The locale is read only when a placeholder is present.
        if (text.contains("%lang%") || text.contains("%region%"))
        {
            Locale locale = Locale.getDefault();
            text = text.replace("%lang%", locale.getLanguage().toLowerCase());
            text = text.replace("%region%", locale.getCountry().toLowerCase());
        }
        return text;
    }

    /**
     * Quitting logs out to the main menu and records the tutorial cancel. The right button runs
     * SkipTutorialRunnable.
     */
    private static MessageDialog createTutorialQuiteDialog(HandlerActivity context)
    {       
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setTitle(R.string.confirm_quit_tutorial).setMessage(null)
        .setPositiveButton(R.string.quit_tutorial, new Runnable() { public void run() { DataManager.instance.logoutToMainMenu(); TutorialManager.instance.trackCancel(); }})
        .setRightButton(R.string.confirm_skip_tutorial, new SkipTutorialRunnable(context));
        MessageDialog dialog = builder.create();
        // Cancelling, for example with back, only clears the tutorial's waiting-for-server flag
        // and leaves the tutorial running.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialog)
            {
                TutorialManager.instance.setWaitingForServer(false);
            }
        });
        return dialog;
    }

    /**
     * Convenience overloads that resolve resource ids to strings and pass null for missing message
     * or listener; all end in the three-argument version.
     */
    public static void postNotifyDialog(final int titleResId) { postNotifyDialog(UIUtility.getString(titleResId));}

    public static void postNotifyDialog(final CharSequence title) { postNotifyDialog(title, null, null);}

    public static void postNotifyDialog(final int titleResId, final int messageResId) { postNotifyDialog(UIUtility.getString(titleResId), UIUtility.getString(messageResId), null); }

    public static void postNotifyDialog(final CharSequence title, final CharSequence message) { postNotifyDialog(title, message, null); }

    public static void postNotifyDialog(final int titleResId, final int messageResId, final Runnable listener) { postNotifyDialog(UIUtility.getString(titleResId), UIUtility.getString(messageResId), listener); }

    public static void postNotifyDialog(final int titleResId, final Runnable listener) { postNotifyDialog(UIUtility.getString(titleResId), null, listener); }

    public static void postNotifyDialog(final CharSequence title, final Runnable listener) { postNotifyDialog(title, null, listener); }
    
    /**
     * Posts a runnable that writes title, message and callback extras and shows id 250.
     * prepareNotifyDialog then reads and removes them.
     */
    public static void postNotifyDialog(final CharSequence title, final CharSequence message, final Runnable listener)
    {
        // The extras are written inside the runnable, directly before showSafeDialog, so no other
        // code on the same path runs between writing and showing.
        HandlerActivity.postRunnable(new Runnable() { public void run() {
            HandlerActivity.putExtra("intent_title", title); 
            HandlerActivity.putExtra("intent_message", message); 
            HandlerActivity.putExtra("intent_confirm_cb", listener);
            HandlerActivity.showSafeDialog(250);
        }});
    }

    /**
     * Overloads that resolve strings and fill defaults: no message, no cancel callback, a "yes"
     * confirm label and an enabled confirm button.
     */
    public static void postConfirmDialog(final int titleResId, final Runnable confirmListener) { postConfirmDialog(UIUtility.getString(titleResId), null, confirmListener, null); }

    public static void postConfirmDialog(final CharSequence title, final Runnable confirmListener) { postConfirmDialog(title, null, confirmListener, null); }

    public static void postConfirmDialog(final CharSequence title, final CharSequence message, final Runnable confirmListener) { postConfirmDialog(title, message, confirmListener, null); }

    public static void postConfirmDialog(final int titleResId, final int messageResId, final Runnable confirmListener) { postConfirmDialog(titleResId, messageResId, confirmListener, null); }

    public static void postConfirmDialog(final int titleResId, final int messageResId, final Runnable confirmListener, final Runnable cancelListener)
    { postConfirmDialog(UIUtility.getString(titleResId), UIUtility.getString(messageResId), confirmListener, cancelListener); }

    public static void postConfirmDialog(final int titleResId, final int messageResId, final int confirmStringResourceID, final Runnable confirmListener, final Runnable cancelListener)
    { postConfirmDialog(UIUtility.getString(titleResId), UIUtility.getString(messageResId), confirmStringResourceID, confirmListener, cancelListener); }

    public static void postConfirmDialog(final CharSequence title, final CharSequence message, final int confirmStringResourceID, final Runnable confirmListener, final Runnable cancelListener)
    { postConfirmDialog(title, message, confirmStringResourceID, true, confirmListener, cancelListener); }

    /**
     * Posts a runnable that writes every confirm setting to extras and shows id 309, where
     * onPrepareConfirmDialog reads and removes them.
     */
    public static void postConfirmDialog(final CharSequence title, final CharSequence message, final int confirmStringResourceID, final boolean enableConfirm, final Runnable confirmListener, final Runnable cancelListener)
    {
        HandlerActivity.postRunnable(new Runnable() { public void run() {
            HandlerActivity.putExtra("intent_title", title); 
            HandlerActivity.putExtra("intent_message", message);
            HandlerActivity.putExtra("intent_confirm", confirmStringResourceID);
            HandlerActivity.putExtra("intent_e_confirm", enableConfirm);
            HandlerActivity.putExtra("intent_confirm_cb", confirmListener);
            HandlerActivity.putExtra("intent_cancel_cb", cancelListener);
            // Id 309 must stay the bare MessageDialog that onPrepareConfirmDialog casts to.
            HandlerActivity.showSafeDialog(309);
        }});
    }

    /**
     * The confirm label defaults to the platform "yes" string.
     */
    public static void postConfirmDialog(final CharSequence title, final CharSequence message, final Runnable confirmListener, final Runnable cancelListener) 
    { postConfirmDialog(title, message, android.R.string.yes, confirmListener, cancelListener); }

    //--- Prepare section
    private static void prepareNotifyDialog(Dialog dialog)
    {
        // Reads and removes the three notice extras; absent keys yield nulls, which
        // initiateNotifyDialog accepts.
        CharSequence title = (CharSequence)HandlerActivity.getAndRemoveExtra("intent_title");
        CharSequence message = (CharSequence)HandlerActivity.getAndRemoveExtra("intent_message");
        Runnable confirmCallback = (Runnable)HandlerActivity.getAndRemoveExtra("intent_confirm_cb"); 
        initiateNotifyDialog((MessageDialog)dialog, title, message, confirmCallback);
    }
    
    /**
     * Configures a MessageDialog as a notice. The confirm callback runs from the dismiss listener.
     * The buttons depend on whether a callback or message exists.
     */
    private static void initiateNotifyDialog(final MessageDialog messageDialog, CharSequence title, CharSequence message, final Runnable confirmCallback)
    {
        messageDialog.setTitleMessage(title, message);
        // The listener is replaced on every call, so a reused dialog only runs the callback from
        // its latest setup. Since a cancel also dismisses an Android Dialog, the callback runs on
        // cancel as well.
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            public void onDismiss(DialogInterface dialog)
            {
                if (confirmCallback != null)
                    confirmCallback.run();
            }
        });
        
        // An OK button appears when there is a callback or the message is null or empty. For
        // example, a title-only notice gets OK, while a notice with a message and no callback gets
        // only the close button.
        if (confirmCallback != null || (message == null || message.equals("")))
        {
            messageDialog.showLeftButton(android.R.string.ok, null);
            messageDialog.showCloseButton(false);
        }
        else
        {
            // A notice with body text and nothing to run is closed with the close button alone.
            messageDialog.hideLeftButton();
            messageDialog.showCloseButton(true);
        }
    }

    /**
     * Reads and removes all confirm extras. The label defaults to "yes" and the confirm button to
     * enabled when the keys are missing.
     */
    private static void onPrepareConfirmDialog(Dialog dialog)
    {
        CharSequence title = (CharSequence)HandlerActivity.getAndRemoveExtra("intent_title");
        CharSequence message = (CharSequence)HandlerActivity.getAndRemoveExtra("intent_message");
        Runnable confirmCallback = (Runnable)HandlerActivity.getAndRemoveExtra("intent_confirm_cb"); 
        Runnable cancelCallback = (Runnable)HandlerActivity.getAndRemoveExtra("intent_cancel_cb"); 
        int confirmStringResourceID = HandlerActivity.getAndRemoveIntExtra("intent_confirm", android.R.string.yes);
        boolean enableConfirm = HandlerActivity.getAndRemoveBooleanExtra("intent_e_confirm", true);
        initiateConfirmDialog((MessageDialog)dialog, title, message, confirmStringResourceID, enableConfirm, confirmCallback, cancelCallback);
    }
    
    /**
     * Sets text, puts the confirm callback on the left button and enables or disables it. It
     * installs or clears the cancel listener.
     */
    private static void initiateConfirmDialog(final MessageDialog messageDialog, CharSequence title, CharSequence message, int confirmStringResourceID, boolean enableConfirm, Runnable confirmCallback, final Runnable cancelCallback)
    {
        messageDialog.setTitleMessage(title, message);
        // showLeftButton returns the button, so its enabled state can be set from enableConfirm.
        Button button = messageDialog.showLeftButton(confirmStringResourceID, confirmCallback);
        button.setEnabled(enableConfirm);
        // When no cancel callback is given, the listener is cleared, so a reused dialog does not
        // run the previous show's cancel action.
        if (cancelCallback != null)
        {
            messageDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                public void onCancel(DialogInterface dialog)
                {
                    cancelCallback.run();
                }
            });
        }
        else
            messageDialog.setOnCancelListener(null);
    }
    
    /**
     * Uses the "yes" label and an enabled confirm button.
     */
    private static void initiateConfirmDialog(MessageDialog messageDialog, CharSequence title, CharSequence message, Runnable confirmCallback, Runnable cancelCallback)
    { initiateConfirmDialog(messageDialog, title, message, android.R.string.yes, true, confirmCallback, cancelCallback); }

    private static void prepareWarFriendsInviteDialog(HandlerActivity context, WarFriendsInviteDialog dialog)
    {
        dialog.prepare();
    }
    
    private static void prepareFixHeroItemDialog(HandlerActivity context, FixHeroItemDialog dialog)
    {
        dialog.prepare(context);
    }

    private static void prepareGameTipsDialog(HandlerActivity context, GameTipsDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareTaskConDialog(HandlerActivity context, TaskConDialog dialog)
    {
        int id = HandlerActivity.getIntExtra("id", 0);
        dialog.prepare(id);
    }

    private static void prepareTaskDailyIntroDialog(HandlerActivity context, TaskDailyIntroDialog dialog)
    {
        DailyTaskConfig.Task dailyTask = (DailyTaskConfig.Task)HandlerActivity.getAndRemoveExtra("d_task");
        dialog.prepare(dailyTask);
    }

    private static void prepareLevelUpDialog(HandlerActivity context, LevelUpDialog dialog)
    {
        // Level defaults to 1 and is not removed from extras.
        int level = HandlerActivity.getIntExtra("level", 1);
        dialog.prepare(level);
    }

    private static void prepareHeroLevelUpDialog(HandlerActivity context, HeroLevelUpDialog dialog)
    {
        int level = HandlerActivity.getIntExtra("level", 1);
        dialog.prepare(level);
    }

    private static void prepareProductTimeDialog(final HandlerActivity context, final ProductTimeDialog dialog)
    {
        // The building comes from the "buildings" extra key through getBuildingItem.
        BuildingItem buildingItem = getBuildingItem(context);
        dialog.prepare(buildingItem);
    }

    private static void prepareFirendHarvestDialog(final HandlerActivity context, final FriendHarvestDialog dialog)
    {
        dialog.prepare(context);
    }

    private static void prepareSellDialog(HandlerActivity context, Dialog dialog)
    {
        // The title written by confirmToSell under "intent_title" is consumed here.
        PurchaseDialogHelper.prepareSellDialog(HandlerActivity.getAndRemoveStringExtra("intent_title"), dialog);
    }

    private static void prepareRewardForLoginDialog(HandlerActivity context, RewardForLoginDialog dialog)
    {
        dialog.prepare();
    }

    private static void preparePayForCheckOutDialog(HandlerActivity context, Dialog dialog)
    {
        PurchaseDialogHelper.preparePayDialog(HandlerActivity.getAndRemoveStringExtra("intent_title"), dialog);
    }
    
    private static void preparePayForInBuildingDialog(HandlerActivity context, Dialog dialog)
    {
        PurchaseDialogHelper.preparePayDialog(R.string.want_use_mojo_instead, dialog);
    }

    private static void prepareLmitedUserDialog(HandlerActivity context, MessageDialog dialog)
    {
        // Left time from "a_l_left", defaulting to 0, formatted as hours and minutes into the
        // message.
        final int left = HandlerActivity.getIntExtra("a_l_left", 0);
        String message = UIUtility.getString(R.string.error_limited_user_message, MyUIUtility.toHourMinString(left)); 
        dialog.setMessage(message);
    }
    
    private static void prepareAccountPayBanDialog(MessageDialog dialog)
    {
        String orderId = HandlerActivity.getStringExtra("or_id");
        dialog.setTitle(UIUtility.getString(R.string.error_account_pay_ban_warning, orderId));
    }
 
    private static void prepareChestRewardDialog(HandlerActivity context, ChestRewardDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareChestActionDialog(HandlerActivity context, ChestActionDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareTaskConDailyAllDialog(HandlerActivity context, TaskConDailyAllDialog dialog)
    {
        // Mojo defaults to 2 when the extra is absent.
        int mojo = HandlerActivity.getIntExtra("mojo", 2);
        dialog.prepare(mojo);
    }

    private static void prepareNotifyUpgradeDialog(final HandlerActivity context, Dialog dialog)
    {
        // Type, URL and message are read and removed; type defaults to 0, which makes the yes
        // button do nothing beyond its own handling.
        int type = HandlerActivity.getAndRemoveIntExtra("type", 0);
        final String redirectUrl = HandlerActivity.getAndRemoveStringExtra("c_d_url");
        MessageDialog upgradeDialog = (MessageDialog)dialog;
        // The close button is hidden, so the yes button is the visible way out.
        upgradeDialog.showCloseButton(false);
        upgradeDialog.setMessage(HandlerActivity.getAndRemoveStringExtra("content"));
        final int opeType = type;
        upgradeDialog.showLeftButton(android.R.string.yes, new Runnable() {
            @Override
            public void run() {
                // 1: back to the main menu, 2: open the given url
                switch (opeType) {
                case 1:
                    DataManager.instance.logoutToMainMenu();
                    break;
                case 2:
                    UIUtility.startActionView(context, redirectUrl);
                    break;
                default:
                    break;
                }
            }
        });
    }

    private static void prepareConquerResultDialog(final HandlerActivity context, final WarConquerResultDialog dialog)
    {
        dialog.prepare(context);
    }

    private static void prepareWarAttackTypeDialog(final HandlerActivity context, final WarAttackTypeDialog dialog)
    {
        dialog.prepare(context);
    }

    private static void prepareOnlineActivityDialog(final HandlerActivity context, final OnlineActivityDialog dialog)
    {
        dialog.prepare();
    }

    private static void preparePurcharseCountDialog(final HandlerActivity context, final PurcharseCountDialog dialog)
    {
        dialog.prepare(context);
    }

    private static void prepareAdventureDouble(final HandlerActivity context, final AdventureDoubleHeroRewardDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareBuildingUpgradeDialog(final HandlerActivity context, final BuildingUpgradeDialog dialog)
    {
        dialog.prepare(getBuildingItem(context));
    }

    private static void prepareGemDetachDialog(final HandlerActivity context, final GemDetachDialog dialog)
    {
        dialog.prepare(context);
    }

    private static void prepareAdvenReward(HandlerActivity context, AdventureRewardDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareGambleFindUserDialog(HandlerActivity context, final GambleFindUserDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareGambleBattleResultDialog(HandlerActivity context, final GambleBattleResultDialog dialog)
    {
        dialog.prepare();
    }
    
    private static void prepareAllianceDetailDialog(HandlerActivity context, final AllianceDetailDialog dialog)
    {
        dialog.prepare();
    }
    
    private static void prepareAllianceCreateDialog(HandlerActivity context, final AllianceCreateDialog dialog)
    {
        dialog.prepare();
    }
    
    private static void prepareAlliancePromotionDialog(HandlerActivity context, final AlliancePopulationPromotionDialog dialog)
    {
        dialog.prepare();
    }
    
    private static void prepareAllianceContributionDialog(HandlerActivity context, final AllianceContributionDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareAllianceSharePropertyDialog(HandlerActivity context, final AllianceSharePropertyDialog dialog)
    {
        dialog.prepare();
    }
    
    private static void prepareAllianceDeclareWarDialog(HandlerActivity context, final AllianceDeclareWarDialog dialog)
    {
        dialog.prepare();
    }
    
    /**
     * Chooses rule title and text for the alliance battle plan's mode. The checks run in the order
     * PVP, adventure, sea, then the default rules, so the first matching mode wins.
     */
    private static void prepareAllianceRule(MessageDialog dialog)
    {
        AllianceBattlePlan plan = AlliBattleManager.instance.getPlan();
        // With no plan, the dialog keeps whatever title and message it already had.
        if (plan == null)
            return;
        int titleId;
        int messageId;
        if (plan.isPVP())
        {
            titleId = R.string.mplayer_tip_title;
            messageId = R.string.mplayer_tip_msg;
        }
        else if (plan.isAdventure())
        {
            titleId = R.string.alli_adventure_title;
            messageId = R.string.alli_adventure_rule;
        }
        else if (plan.isSeaMode())
        {
            titleId = R.string.seawar_rule;
            messageId = R.string.seawar_rule_content;
        }
        else
        {
            titleId = R.string.alli_rule;
            messageId = R.string.alli_rule_content;
        }
        
        String message;
        // For PVP, the message is formatted with two inline drawable images instead of the plain
        // resource text.
        if (plan.isPVP())
            message = UIUtility.getString(R.string.mplayer_tip_msg, MyUIUtility.wrapImage(R.drawable.pcmine), MyUIUtility.wrapImage(R.drawable.purplecry));
        else
            message = UIUtility.getString(messageId);
        dialog.setTitleMessage(UIUtility.getString(titleId), message);
    }

    private static void prepareGambleMessageDialog(HandlerActivity context, final GambleMessageDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareGambleExceedDialog(HandlerActivity context, final GambleMessageDialog dialog)
    {
        // These extras are written right before dialog.prepare(), so the title and hidden cancel
        // are in place when it runs.
        HandlerActivity.putExtra("title", UIUtility.getString(R.string.error_gamble_disable_exchange));
        HandlerActivity.putExtra("showCancel", false);
        dialog.prepare();
    }

    private static void prepareAlliDepositDialog(HandlerActivity context, final AlliDepositDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareHarvestDialog(HandlerActivity context, final HarvestStateDialog dialog)
    {
        // Harvest status arrives as a JSONObject under "har_a" and is removed once read.
        JSONObject harvestStatus = (JSONObject)HandlerActivity.getAndRemoveExtra("har_a");
        dialog.prepare(harvestStatus);
    }

    private static void notifyAlliContributionExceedDialog(HandlerActivity context, final Dialog dialog)
    {
        // Both amounts default to 0 and are formatted into the title.
        int gold = HandlerActivity.getAndRemoveIntExtra("gold", 0);
        int crystal = HandlerActivity.getAndRemoveIntExtra("crystal", 0);
        ((MessageDialog)dialog).setTitle(UIUtility.getString(R.string.error_alli_contri_exceed, Integer.toString(gold), Integer.toString(crystal)));
    }
    
    /**
     * Sets the id-73 title from the "title" extra, read and removed.
     */
    private static void prepareAlliPayDialog(HandlerActivity context, final Dialog dialog)
    {
        ((MessageDialog)dialog).setTitle(HandlerActivity.getAndRemoveStringExtra("title"));
    }
    
    private static void preparePromotionPackageDetailDialog(HandlerActivity context, final PromotionPackageDetailDialog dialog)
    {
        dialog.prepare(context);
    }
    
    private static void prepareUserListDialog(HandlerActivity context, final UserListDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareHeroMedalDialog(HandlerActivity context, final HeroMedalDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareRuneChangeDialog(HandlerActivity context, final RuneChangeDialog dialog)
    {
        dialog.prepare();
    }

    private static void prepareExchangeRuleDialog(HandlerActivity context, final ExchangeRuleDialog dialog, final Bundle args)
    {
        dialog.prepare(args);
    }
    
    private static void prepareTrainDialog(HandlerActivity context, final TrainingDialog dialog)
    {
        // Only assigns the training animation resource; no extras are read.
        dialog.setAnimationDrawable(R.anim.train_f_anim);
    }


    /**
     * Public so other code can resolve the building named by the "buildings" extra. The key is
     * removed, so a second call within the same show has no key to look up.
     */
    public static BuildingItem getBuildingItem(HandlerActivity context)
    {
        final String buildingKey = HandlerActivity.getAndRemoveStringExtra("buildings");
        return GameManager.instance.tryGetBuilding(buildingKey);
    }
    
    
    //---Create dialog section
    private static MessageDialog createTitleDialog(CharSequence title) { return createTitleDialog(title, null, null); }
    
    private static MessageDialog createTitleDialog(CharSequence title, CharSequence message) { return createTitleDialog(title, message, null); }
    
    /**
     * Builds the notice first, then narrows its content width; for example, 0.6f for the
     * protection notices.
     */
    private static MessageDialog createTitleDialog(CharSequence title, CharSequence message, float widthRate)
    {
        MessageDialog dialog = createTitleDialog(title, message);
        dialog.setContentWidthRate(widthRate);
        return dialog;
    }
    
    /**
     * The resource becomes the message under a fixed "notify" title. For example,
     * cannot_build_here is shown as the body, not as the heading.
     */
    private static MessageDialog createTitleDialog(int titleResId, Runnable listener)
    {
        return createTitleDialog(UIUtility.getString(R.string.notify), UIUtility.getString(titleResId), listener);
    }
    
    /**
     * Creates the MessageDialog on HandlerActivity.currentActivity() rather than on a passed
     * context, then applies the notice setup.
     */
    private static MessageDialog createTitleDialog(CharSequence title, CharSequence message, Runnable confirmCallback)
    {
        // The dialog is tied to the current activity at creation time.
        MessageDialog messageDialog = new MessageDialog.Builder(HandlerActivity.currentActivity()).create();
        initiateNotifyDialog(messageDialog, title, message, confirmCallback);
        return messageDialog;
    }
    
    /**
     * Public builders for confirm dialogs; overloads fill missing message and cancel with null.
     */
    public static MessageDialog createConfirmDialog(int titleResId, Runnable confirmCallback) { return createConfirmDialog(UIUtility.getString(titleResId), null, confirmCallback, null); }
    
    public static MessageDialog createConfirmDialog(CharSequence title, Runnable confirmCallback) { return createConfirmDialog(title, null, confirmCallback, null); }
    
    public static MessageDialog createConfirmDialog(CharSequence title, CharSequence message, Runnable confirmCallback) { return createConfirmDialog(title, message, confirmCallback, null); }
    
    /**
     * Creates the dialog on the current activity and applies the confirm setup with a "yes" label
     * and an enabled confirm button.
     */
    public static MessageDialog createConfirmDialog(CharSequence title, CharSequence message, Runnable confirmCallback, Runnable cancelCallback)
    {
        MessageDialog messageDialog = new MessageDialog.Builder(HandlerActivity.currentActivity()).create();
        initiateConfirmDialog(messageDialog, title, message, confirmCallback, cancelCallback);
        return messageDialog;
    }
}
