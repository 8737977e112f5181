package com.brarotra.fantasyland.asset;
import com.brarotra.framework.resources.ResourceManager;

/**
 * TT is final, so it cannot be subclassed. Its text constants are reached through the nested
 * class, as in TT.string.reborn.
 */
public final class TT implements ResourceManager.IResourceSet
{
    /**
     * Each field is a public static final int set from a literal, which makes it a compile-time
     * constant. javac copies the value into every class that reads it. If a value here changes,
     * callers that are already compiled keep the old number until they are recompiled too. Because
     * they are constants, these fields can also be used as case labels in a switch. Entries are
     * sorted by name, not by value. All values are positive and stay below Integer.MAX_VALUE
     * (2147483647); the largest here is 2131101884.
     */
    public final static class string
    {
        /**
         * A shared name prefix says nothing about the value range. Most mplayer_ entries fall
         * between 2131101434 and 2131101572. Three do not: mplayer_match_hint (2131101879),
         * mplayer_member_less (2131101884) and mplayer_tip_msg (2131101883). Testing membership
         * with a numeric range would miss those three.
         */
        public static final int mplayer_invite_max = 2131101525;
        public static final int mplayer_invite_message = 2131101536;
        public static final int mplayer_invite_success = 2131101572;
        public static final int mplayer_join = 2131101446;
        public static final int mplayer_last_info = 2131101434;
        public static final int mplayer_lastmonth = 2131101498;
        public static final int mplayer_left_invite_count = 2131101535;
        public static final int mplayer_letter_fightbegin = 2131101451;
        public static final int mplayer_letter_lose = 2131101458;
        public static final int mplayer_letter_rank = 2131101455;
        public static final int mplayer_letter_reward = 2131101454;
        public static final int mplayer_letter_score = 2131101456;
        public static final int mplayer_letter_timeout = 2131101450;
        public static final int mplayer_letter_title = 2131101449;
        public static final int mplayer_letter_win = 2131101457;
        public static final int mplayer_low_level = 2131101447;
        /**
         * This value sits far from its mplayer_ neighbours: 2131101879, against 2131101453 for
         * mplayer_match_remind on the next line.
         */
        public static final int mplayer_match_hint = 2131101879;
        public static final int mplayer_match_remind = 2131101453;
        public static final int mplayer_member = 2131101527;
        public static final int mplayer_member_less = 2131101884;
        public static final int mplayer_member_max = 2131101528;
        public static final int mplayer_quick_invite = 2131101526;
        public static final int mplayer_quick_invite_error = 2131101540;
        public static final int mplayer_quit = 2131101529;
        public static final int mplayer_rank_title = 2131101500;
        public static final int mplayer_report_title = 2131101521;
        public static final int mplayer_start = 2131101439;
        public static final int mplayer_thismonth = 2131101499;
        public static final int mplayer_tip_msg = 2131101883;
        public static final int mplayer_tip_title = 2131101436;
        public static final int mplayer_tips = 2131101442;
        public static final int mplayer_title = 2131101437;
        public static final int mplayer_vip_confirm = 2131101532;
        public static final int mplayer_vip_message = 2131101531;
        public static final int mplayer_vip_title = 2131101530;
        public static final int mplayer_wait_join = 2131101533;
        public static final int mplayer_wait_player = 2131101534;
        public static final int mplayer_wait_reborn = 2131101452;
        public static final int multi_exchange_gift_click_message = 2131101629;
        public static final int multi_exchange_gift_require_message = 2131101628;
        public static final int name = 2131100335;
        public static final int name_hint = 2131100336;
        public static final int need_pay_mojo = 2131101569;
        public static final int need_re_login = 2131100327;
        public static final int new_password = 2131100650;
        public static final int new_promo_message = 2131101576;
        public static final int new_promo_title = 2131101575;
        public static final int newpaid_info = 2131101555;
        public static final int newpay_des_title = 2131101557;
        public static final int newpay_info = 2131101554;
        public static final int newpay_promo_title = 2131101553;
        public static final int next_tip = 2131100714;
        public static final int nextlevel_warrior = 2131100377;
        public static final int no_alli_equip = 2131101490;
        public static final int no_armyinbattle = 2131100763;
        public static final int no_armyleft = 2131100710;
        public static final int no_friendsinvite = 2131100805;
        public static final int no_guide = 2131101367;
        public static final int no_item = 2131100493;
        public static final int no_letter = 2131100806;
        public static final int no_notes = 2131101738;
        public static final int no_prop_info = 2131101633;
        public static final int no_propon = 2131101124;
        public static final int no_record = 2131100596;
        public static final int no_report = 2131100807;
        public static final int no_sd_resource_warning = 2131100895;
        public static final int no_sd_warning = 2131100999;
        public static final int no_user = 2131100315;
        public static final int nomore_hint = 2131101523;
        public static final int nomore_reputation_att = 2131101365;
        public static final int nomore_reputation_def = 2131101366;
        public static final int normalskill_upgrade = 2131101301;
        public static final int noself_reward = 2131100418;
        public static final int not_enough_mojo = 2131101586;
        public static final int not_enough_resource = 2131100694;
        public static final int not_enough_space = 2131100931;
        public static final int not_enough_stone = 2131100890;
        public static final int not_enoughspace = 2131100487;
        public static final int not_find = 2131100376;
        public static final int not_for_sale = 2131100689;
        public static final int not_friend = 2131100362;
        public static final int nothing_left_torob = 2131100823;
        public static final int notify = 2131100374;
        public static final int notify_before_inlaygem = 2131101855;
        public static final int notify_upgrade = 2131100661;
        public static final int nowar_twice = 2131101118;
        /**
         * The numeric suffix in these names is not ordered like the values. npc_150 holds
         * 2131100227, npc_151 holds 2131100226 and npc_152 holds 2131100228. Look the entry up by
         * name, not by adding the suffix to a base.
         */
        public static final int npc_150 = 2131100227;
        public static final int npc_151 = 2131100226;
        public static final int npc_152 = 2131100228;
        /**
         * npc_20124 through npc_20137 are 14 consecutive values, 2131100229 through 2131100242
         * (2131100229 + 13). Nothing in this class enforces that run. Code that computes an entry
         * as npc_20124 + k is only correct while k stays in 0..13 and this spacing is kept.
         */
        public static final int npc_20124 = 2131100229;
        public static final int npc_20125 = 2131100230;
        public static final int npc_20126 = 2131100231;
        public static final int npc_20127 = 2131100232;
        public static final int npc_20128 = 2131100233;
        public static final int npc_20129 = 2131100234;
        public static final int npc_20130 = 2131100235;
        public static final int npc_20131 = 2131100236;
        public static final int npc_20132 = 2131100237;
        public static final int npc_20133 = 2131100238;
        public static final int npc_20134 = 2131100239;
        public static final int npc_20135 = 2131100240;
        public static final int npc_20136 = 2131100241;
        public static final int npc_20137 = 2131100242;
        public static final int npc_enemey = 2131101313;
        public static final int npc_friend = 2131101312;
        public static final int npc_name0 = 2131101778;
        public static final int npc_name1 = 2131101779;
        public static final int occupation_count = 2131100380;
        public static final int occupation_time = 2131100381;
        public static final int old_password = 2131100649;
        public static final int on_board = 2131101692;
        /**
         * The number in each one9pay_error name does not follow value order. 10014 maps to
         * 2131100291, 10016 to 2131100288, 10076 to 2131100289, 10120 to 2131100290, 10123 to
         * 2131100292, 82009 to 2131100293 and 11111 to 2131100294. A lookup keyed on those numbers
         * needs an explicit table of these fields.
         */
        public static final int one9pay_error10014 = 2131100291;
        public static final int one9pay_error10016 = 2131100288;
        public static final int one9pay_error10076 = 2131100289;
        public static final int one9pay_error10120 = 2131100290;
        public static final int one9pay_error10123 = 2131100292;
        public static final int one9pay_error11111 = 2131100294;
        public static final int one9pay_error82009 = 2131100293;
        public static final int one9pay_warning = 2131100283;
        public static final int one9pay_warning_content = 2131100287;
        public static final int one9pay_warning_title = 2131100286;
        public static final int one_key_recruit_Idle = 2131101653;
        public static final int one_key_recruit_cancel = 2131101654;
        public static final int one_key_recruit_message = 2131101657;
        public static final int one_key_recruit_title = 2131101655;
        public static final int one_key_recruit_warning_no_building = 2131101656;
        public static final int online_activity_time = 2131100943;
        public static final int online_activity_time_info = 2131101012;
        public static final int online_activity_title = 2131100942;
        public static final int only_onecity = 2131100772;
        public static final int ontheway_scene = 2131100438;
        public static final int open = 2131101856;
        public static final int open_soon = 2131100471;
        public static final int optional = 2131101134;
        public static final int orc_uniquespell_upgrade = 2131101733;
        public static final int order_fail = 2131100647;
        public static final int order_successfully = 2131100646;
        public static final int out_of_service = 2131100325;
        public static final int paid = 2131101570;
        public static final int password = 2131100311;
        public static final int password_different2 = 2131101253;
        public static final int password_empty = 2131100617;
        public static final int password_illegal = 2131100683;
        public static final int password_send = 2131100671;
        public static final int password_tooshort = 2131100343;
        public static final int patch_name = 2131100913;
        public static final int patch_rule = 2131100914;
        public static final int patch_success_merge_content = 2131100916;
        public static final int patch_success_merge_title = 2131100915;
        public static final int pay_fail_letter = 2131100640;
        public static final int pay_immediately = 2131100637;
        public static final int pay_invalid_input = 2131100285;
        public static final int pay_options = 2131100638;
        public static final int pay_success_letter = 2131100639;
        public static final int peace_off = 2131101390;
        public static final int peace_off_des = 2131101388;
        public static final int peace_on = 2131101389;
        public static final int peace_on_des = 2131101387;
        public static final int performance_score_title = 2131101851;
        public static final int pet = 2131101860;
        /**
         * pet_160, pet_161 and pet_162 hold 2131101862, 2131101863 and 2131101864. Their _intro
         * entries hold 2131101874, 2131101875 and 2131101876, each 12 higher. Nothing here ties
         * the two sets together, so moving one entry breaks any pet + 12 arithmetic.
         */
        public static final int pet_160 = 2131101862;
        public static final int pet_160_intro = 2131101874;
        public static final int pet_161 = 2131101863;
        public static final int pet_161_intro = 2131101875;
        public static final int pet_162 = 2131101864;
        public static final int pet_162_intro = 2131101876;
        public static final int pet_up_miss_prop = 2131101872;
        public static final int pet_upgrade = 2131101865;
        public static final int playback_diffwarn = 2131101643;
        public static final int player = 2131100398;
        public static final int player_back_letter_content = 2131101404;
        public static final int player_back_letter_title = 2131101403;
        public static final int player_new_letter_content = 2131101406;
        public static final int player_new_letter_title = 2131101405;
        public static final int please_upgrade = 2131100384;
        public static final int please_upgrade_building = 2131100563;
        public static final int please_wait = 2131100326;
        public static final int pm = 2131101642;
        public static final int population = 2131100506;
        public static final int pre_tip = 2131100715;
        public static final int produce = 2131100628;
        public static final int produce_info = 2131100560;
        public static final int produce_typetime = 2131101411;
        public static final int produce_warning = 2131100722;
        public static final int product_increase = 2131100975;
        public static final int promo_box = 2131101574;
        public static final int promo_box_title = 2131101573;
        public static final int promo_buy = 2131100993;
        public static final int promo_count_limit = 2131100998;
        public static final int promo_curr_price = 2131100945;
        public static final int promo_init_price = 2131100944;
        public static final int promo_left_time = 2131100946;
        public static final int promo_level_info = 2131100947;
        public static final int promo_time_left = 2131101566;
        public static final int prop_buy_notify = 2131101187;
        public static final int prop_cooldown = 2131101123;
        public static final int prop_required = 2131101474;
        public static final int property_buy_confirm = 2131101107;
        public static final int propused = 2131101110;
        public static final int protect_increase = 2131100978;
        public static final int protect_timeleft = 2131101503;
        public static final int protection_cancel = 2131100691;
        public static final int protection_note = 2131100690;
        public static final int publish_refer_code = 2131101132;
        public static final int punish_slave = 2131100673;
        public static final int pvp_notify_content = 2131101237;
        public static final int pvp_notify_title = 2131101236;
        public static final int quick_supply = 2131101806;
        public static final int quick_supply_changed = 2131101811;
        public static final int quick_supply_fail = 2131101807;
        public static final int quick_supply_part_success = 2131101810;
        public static final int quit = 2131100603;
        public static final int quit_monster_killed = 2131101787;
        public static final int quit_monster_self = 2131101789;
        public static final int quit_monster_timeout = 2131101788;
        public static final int quit_monster_title = 2131101714;
        public static final int quit_monster_warning = 2131101715;
        public static final int quit_tutorial = 2131100708;
        public static final int quitwar_fail = 2131100412;
        public static final int quitwar_nothing = 2131100413;
        public static final int rank_score = 2131100631;
        public static final int ranking = 2131100368;
        public static final int reborn = 2131101426;
        public static final int reborn_cap = 2131101429;
        public static final int reborn_info = 2131101430;
        public static final int rechoose_item_done = 2131101269;
        public static final int rechoosehero = 2131101270;
        public static final int rechoosehero_info = 2131101487;
        public static final int recruit_shorten = 2131100976;
        public static final int redeem = 2131101564;
        public static final int redeem_des = 2131101565;
        public static final int redeem_finished = 2131101567;
        public static final int redeem_immediately = 2131101562;
        public static final int redeem_info = 2131101563;
        /**
         * rune_reset_tip (2131100243), rune_upgrade_tip (2131100244) and rune_enhance_tip
         * (2131100245) sit apart from the other rune_ entries, which run from 2131101591 to
         * 2131101638. Their values run on directly into the seawar_tip block that starts at
         * 2131100246.
         */
        public static final int redeem_mojo_title = 2131101561;
        public static final int redeem_success = 2131101568;
        public static final int refer_code = 2131101129;
        public static final int refer_code_invite = 2131101133;
        public static final int refer_code_message = 2131101131;
        public static final int refer_code_title = 2131101130;
        public static final int refresh = 2131101101;
        public static final int refund_letter_content = 2131100645;
        public static final int refund_letter_title = 2131100644;
        public static final int register = 2131100330;
        public static final int register_mailhit = 2131100659;
        public static final int reject = 2131101619;
        public static final int remove_confirm = 2131100366;
        public static final int remove_friend = 2131100365;
        public static final int remove_friend_confirm = 2131100367;
        public static final int repeat_password = 2131100332;
        /**
         * repeat_password1 holds a lower value (2131100331) than repeat_password (2131100332). The
         * trailing digit does not mean "next".
         */
        public static final int repeat_password1 = 2131100331;
        public static final int reputation = 2131101136;
        public static final int reputation_add = 2131101384;
        public static final int reputation_intro = 2131101140;
        public static final int reputation_level = 2131101137;
        public static final int reputation_next = 2131101139;
        public static final int reputation_now = 2131101138;
        public static final int request2 = 2131100447;
        public static final int request_verify = 2131100446;
        public static final int requirements_level = 2131100348;
        public static final int res_download_begin = 2131100901;
        public static final int res_download_end = 2131100902;
        public static final int res_transfer_title = 2131100792;
        public static final int res_transfer_warning = 2131100793;
        public static final int rescue_after_other = 2131100383;
        public static final int reset = 2131100401;
        public static final int reset_game = 2131100684;
        public static final int reset_game_warning = 2131100685;
        public static final int resist = 2131100966;
        public static final int resource_downloading = 2131100926;
        public static final int resource_return = 2131101615;
        public static final int restart_replay = 2131100419;
        public static final int restart_teach = 2131100695;
        public static final int retreat = 2131101363;
        public static final int retrieve_password = 2131100670;
        public static final int revive_allwarriors_title = 2131101512;
        public static final int revive_costmojo = 2131101514;
        public static final int revive_leftcount = 2131101513;
        public static final int revive_max = 2131101520;
        public static final int reward = 2131101170;
        public static final int reward_preview = 2131101866;
        public static final int reward_rep = 2131101465;
        public static final int ri_lose = 2131101369;
        public static final int ri_win = 2131101368;
        public static final int rival_low_protection = 2131100986;
        public static final int rival_protection = 2131100672;
        public static final int rob_reward = 2131100415;
        public static final int robed_reward = 2131100416;
        public static final int run_away = 2131100394;
        public static final int rune_disable = 2131101599;
        public static final int rune_enable_cost = 2131101600;
        public static final int rune_enable_enough_res = 2131101601;
        public static final int rune_enh_disable = 2131101603;
        public static final int rune_enhance = 2131101593;
        public static final int rune_enhance_max = 2131101602;
        /**
         * This is one of three rune_ tip entries kept in the low range (2131100243 to 2131100245),
         * not beside rune_enhance at 2131101593.
         */
        public static final int rune_enhance_tip = 2131100245;
        public static final int rune_enhance_title = 2131101598;
        public static final int rune_free_leftcount = 2131101636;
        public static final int rune_help = 2131101634;
        public static final int rune_max = 2131101638;
        public static final int rune_new_item = 2131101604;
        public static final int rune_prop_locked = 2131101627;
        public static final int rune_property = 2131101595;
        public static final int rune_reset = 2131101591;
        public static final int rune_reset_result = 2131101605;
        public static final int rune_reset_tip = 2131100243;
        public static final int rune_reset_title = 2131101596;
        public static final int rune_unkonw_prop = 2131101626;
        public static final int rune_upgrade = 2131101592;
        public static final int rune_upgrade_error = 2131101620;
        public static final int rune_upgrade_result = 2131101606;
        public static final int rune_upgrade_tip = 2131100244;
        public static final int rune_upgrade_title = 2131101597;
        public static final int samegem_warn = 2131100994;
        public static final int score = 2131100396;
        public static final int screen_orientation = 2131101830;
        public static final int sea_ap_full = 2131101801;
        public static final int sea_buliding_adventure = 2131101772;
        public static final int sea_buliding_boss = 2131101777;
        public static final int sea_buliding_mainbase = 2131101775;
        public static final int sea_buliding_resource = 2131101774;
        public static final int sea_buliding_subbase = 2131101776;
        public static final int sea_buliding_supply = 2131101771;
        public static final int sea_buliding_watchtower = 2131101773;
        public static final int sea_need_reborn = 2131101800;
        public static final int sea_no_prot = 2131101799;
        public static final int sea_prot_current = 2131101796;
        public static final int sea_prot_tip = 2131101797;
        public static final int sea_prot_total = 2131101795;
        public static final int sea_prot_wait_tip = 2131101798;
        public static final int seawar_ap_tips = 2131101731;
        public static final int seawar_boss_ship = 2131101755;
        public static final int seawar_boss_title = 2131101726;
        public static final int seawar_cd_getready = 2131101712;
        public static final int seawar_cd_joinafter = 2131101713;
        public static final int seawar_check_ms_enemy = 2131101784;
        public static final int seawar_check_ms_self = 2131101785;
        public static final int seawar_grouping_msg = 2131101696;
        public static final int seawar_growth = 2131101729;
        public static final int seawar_hitfor_layout = 2131101786;
        public static final int seawar_idle_msg = 2131101695;
        public static final int seawar_indi_title = 2131101727;
        public static final int seawar_join_disable_tip = 2131101768;
        public static final int seawar_join_msg = 2131101693;
        public static final int seawar_joined_msg = 2131101694;
        public static final int seawar_mine_ship = 2131101757;
        public static final int seawar_need_ship = 2131101730;
        public static final int seawar_need_shipsoldier = 2131101732;
        /**
         * The seawar_node_ entries fill 2131100258 through 2131100264, but their name order is not
         * their value order. sc is 258, r is 259, res is 260, s is 261, m is 262, l is 263 and
         * boss is 264. Their lowest value comes right after seawar_tip23 (2131100257).
         */
        public static final int seawar_node_boss = 2131100264;
        public static final int seawar_node_l = 2131100263;
        public static final int seawar_node_m = 2131100262;
        public static final int seawar_node_r = 2131100259;
        public static final int seawar_node_res = 2131100260;
        public static final int seawar_node_s = 2131100261;
        public static final int seawar_node_sc = 2131100258;
        /**
         * seawar_note0 through seawar_note9 hold 2131101758 through 2131101767, so note i equals
         * 2131101758 + i while i is in 0..9. An index outside that range does not fail; it lands
         * on another entry. i = 10 gives 2131101768, which is seawar_join_disable_tip. i = -1
         * gives 2131101757, which is seawar_mine_ship. Range-check the index before adding it.
         */
        public static final int seawar_note0 = 2131101758;
        public static final int seawar_note1 = 2131101759;
        public static final int seawar_note2 = 2131101760;
        public static final int seawar_note3 = 2131101761;
        public static final int seawar_note4 = 2131101762;
        public static final int seawar_note5 = 2131101763;
        public static final int seawar_note6 = 2131101764;
        public static final int seawar_note7 = 2131101765;
        public static final int seawar_note8 = 2131101766;
        public static final int seawar_note9 = 2131101767;
        /**
         * seawar_notes (2131101737) is not part of the seawar_note0 to seawar_note9 run and is far
         * below it.
         */
        public static final int seawar_notes = 2131101737;
        public static final int seawar_notify_group = 2131101699;
        public static final int seawar_notify_join = 2131101707;
        public static final int seawar_notify_quit = 2131101708;
        public static final int seawar_notjoin_msg = 2131101697;
        public static final int seawar_prot_ship = 2131101756;
        public static final int seawar_quit_msg = 2131101698;
        public static final int seawar_reborn_ap_notenough = 2131101814;
        public static final int seawar_reborn_apcost = 2131101813;
        public static final int seawar_reborned = 2131101792;
        public static final int seawar_report_lose = 2131101702;
        public static final int seawar_report_lunkong = 2131101703;
        public static final int seawar_report_title = 2131101700;
        public static final int seawar_report_win = 2131101701;
        public static final int seawar_reward_gift = 2131101740;
        public static final int seawar_reward_tip = 2131101739;
        public static final int seawar_rule = 2131101769;
        public static final int seawar_rule_content = 2131101770;
        public static final int seawar_selfdie_tip = 2131101782;
        public static final int seawar_ship_assign = 2131101724;
        public static final int seawar_ship_hit = 2131101635;
        public static final int seawar_ship_prop = 2131101725;
        public static final int seawar_ship_tips = 2131101783;
        /**
         * seawar_tip1 through seawar_tip8 hold 2131100246 through 2131100253, and seawar_tip20
         * through seawar_tip23 continue at 2131100254 through 2131100257. No seawar_tip9 to
         * seawar_tip19 exist. The base-plus-suffix formula 2131100246 + 19 gives 2131100265 for
         * tip20, not its real value 2131100254. Only tip1 to tip8 follow 2131100246 + (n - 1).
         */
        public static final int seawar_tip1 = 2131100246;
        public static final int seawar_tip2 = 2131100247;
        /**
         * Sorting by name puts seawar_tip20 (2131100254) before seawar_tip3 (2131100248), so list
         * order here is not numeric order even within this group.
         */
        public static final int seawar_tip20 = 2131100254;
        public static final int seawar_tip21 = 2131100255;
        public static final int seawar_tip22 = 2131100256;
        public static final int seawar_tip23 = 2131100257;
        public static final int seawar_tip3 = 2131100248;
        public static final int seawar_tip4 = 2131100249;
        public static final int seawar_tip5 = 2131100250;
        public static final int seawar_tip6 = 2131100251;
        public static final int seawar_tip7 = 2131100252;
        public static final int seawar_tip8 = 2131100253;
        /**
         * seawar_tips (2131101793) is unrelated to the numbered seawar_tip run in the 2131100246
         * to 2131100257 range.
         */
        public static final int seawar_tips = 2131101793;
        public static final int seawar_user_content = 2131101705;
        public static final int seawar_user_lunkong = 2131101706;
        public static final int seawar_user_title = 2131101704;
        public static final int seconds = 2131100562;
        public static final int select_alli_instance_time = 2131101342;
        public static final int select_attacktype = 2131100760;
        public static final int select_hero = 2131100752;
        public static final int select_mail_way = 2131100615;
        public static final int self_rewards = 2131101339;
        public static final int self_warinfotitle = 2131100422;
        public static final int sell = 2131100359;
        public static final int sell_equip_error = 2131101412;
        public static final int sell_equiped_msg = 2131100490;
        public static final int sell_item_msg = 2131100489;
        public static final int sell_price = 2131100354;
        public static final int sellcount_title = 2131100968;
        public static final int send_command = 2131101721;
        public static final int send_to = 2131100387;
        public static final int server_list = 2131101259;
        public static final int service_arena_content = 2131101659;
        public static final int service_arena_title = 2131101658;
        public static final int service_logout_content = 2131101661;
        public static final int service_logout_title = 2131101660;
        public static final int service_produce_content = 2131101663;
        public static final int service_produce_title = 2131101662;
        public static final int set_audio = 2131100652;
        public static final int set_gravity = 2131100665;
        public static final int set_help = 2131100654;
        public static final int set_music = 2131100653;
        public static final int set_off = 2131100656;
        public static final int set_on = 2131100655;
        public static final int set_ship_disable = 2131101750;
        public static final int set_ship_soldier = 2131101691;
        public static final int set_ship_success = 2131101690;
        public static final int setting = 2131100651;
        public static final int share_battle_letter = 2131101310;
        public static final int share_battle_report = 2131101309;
        public static final int share_screenshot = 2131101002;
        public static final int share_screenshot_subject = 2131101005;
        public static final int share_screenshot_text = 2131101004;
        /**
         * ship_50001 through ship_50003 hold 2131101681 through 2131101683. The next value,
         * 2131101684, is ship_max_point. So computing ship_50004 as ship_50001 + 3 would yield
         * ship_max_point, not an error. Any mapping from a ship number to these fields has to stop
         * at 50003 unless new entries are added.
         */
        public static final int ship_50001 = 2131101681;
        public static final int ship_50002 = 2131101682;
        public static final int ship_50003 = 2131101683;
        public static final int ship_buy_tips = 2131101802;
        /**
         * The ship_max_ entries fill 2131101684 through 2131101688, but again not in name order.
         * point is 684, res is 685, pop is 686, view is 687 and hp is 688.
         */
        public static final int ship_max_hp = 2131101688;
        public static final int ship_max_point = 2131101684;
        public static final int ship_max_pop = 2131101686;
        public static final int ship_max_res = 2131101685;
        public static final int ship_max_view = 2131101687;
        public static final int shooting_build = 2131100872;
    }
}
