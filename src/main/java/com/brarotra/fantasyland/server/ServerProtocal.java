/*
 * Holds int codes and short String values as public static final fields in a class with no methods
 * and no changing state, so other code can refer to each value by name instead of writing the
 * literal. The ints form a few groups: numbered error codes, single-bit status flags, and a few
 * small selector numbers. Each field is a compile-time constant, so Java copies its value into
 * every class that reads it, and a changed value reaches only the classes rebuilt after the
 * change. Several fields share the same text or number, so a value seen on its own cannot show
 * which field produced it.
 */
package com.brarotra.fantasyland.server;

/**
 * No constructor is written, so Java supplies a public no-argument one. Because every member is
 * static, an instance would carry nothing, and fields are read as ServerProtocal.fieldName without
 * creating one.
 */
public class ServerProtocal {
	/**
	 * need_assign_server is 0, the same number as version_non_offical further down. out_of_service
	 * is 100, the same number as google_account_type. Compare each against values read in its own
	 * context, because the number alone cannot tell these fields apart.
	 */
	public static final int need_assign_server = 0;
	public static final int out_of_service = 100;
	
	/**
	 * Unlike most String fields here, this value is spelled exactly like its field name. The
	 * numeric error_ fields below form a separate group and never use this text.
	 */
	public static final String error = "error";

	// error codes
	public static final int error_unknown = 1;
	/**
	 * Each error code is an int that names its case by number alone, so every error_ field in this
	 * class holds a distinct value, and a new code must keep it that way. The numbers are not
	 * declared in order: 1 is followed by 3 here, 20, 19 and 18 run downward, 40 sits beside 22,
	 * 48 comes before 47, 101 comes after 103, and 74 to 79 sit far below. Scan the whole class,
	 * not just the nearby lines, before choosing the next number.
	 */
	public static final int error_password_fail = 3;
	public static final int error_need_login = 4;
	public static final int error_no_connection = 5;
	public static final int error_maintenance = 6;
	public static final int error_invalid_input = 7;
	public static final int error_name_not_available = 8;
	public static final int error_email_not_available = 9;
	public static final int error_no_user = 10;
	public static final int error_version = 11;
	public static final int error_connection_timeout = 12;
	public static final int error_cannot_steal = 13;
	public static final int error_search_empty = 14;
	public static final int error_conquer_by_others = 15;
	public static final int error_rescue_after_other = 16;
	/**
	 * These three run downward: 20, then 19, then 18. Declaration order has no effect in Java;
	 * only the values matter.
	 */
	public static final int error_tax_later = 20;
	public static final int error_conquer_too_soon = 19;
	public static final int error_conquer_max = 18;
	public static final int error_conquer_not_by_you = 21;
	/**
	 * error_conquer_started takes 40. That fills the number between error_email_not_exist (39) and
	 * error_max_help_defence (41), even though it is declared among the low twenties.
	 */
	public static final int error_conquer_started = 40;
	public static final int error_enlarge_city_max = 22;
	public static final int error_arena_cannot_refresh = 23;
	public static final int error_token_expired = 24;
	public static final int error_user_banned = 25;
	public static final int error_your_friends_max = 26;
	public static final int error_target_friends_max = 27;
	public static final int error_beta_count_max = 28;
	public static final int error_duplicate_conquer = 29;
	public static final int error_building_burn_down = 30;
	public static final int error_chest_full = 31;
	public static final int error_not_enought_level_enlarge = 32;
	public static final int error_already_slave = 33;
	public static final int error_in_protecting = 34;
	public static final int error_checkout_verify_failed = 35;
	public static final int error_limited_user = 36;
	public static final int error_cannot_reset = 37;
	public static final int error_limited_target = 38;
	public static final int error_email_not_exist = 39;
	public static final int error_max_help_defence = 41;
	public static final int error_rescue_unnecessary = 42;
	public static final int error_friend_conquer_fail = 43;
	public static final int error_invite_friend_conquer_too_soon = 44;
	public static final int error_need_update_config = 45;
	public static final int error_rescue_enemy_changed = 46;
	/**
	 * error_arena_refresh is 48 and error_arena_fighted is 47, the reverse of their declaration
	 * order. Both differ from error_arena_cannot_refresh, which is 23.
	 */
	public static final int error_arena_refresh = 48;
	public static final int error_arena_fighted = 47;
	public static final int error_alliance_full = 49;
	public static final int error_alliance_applicant_full = 50;
	public static final int error_target_nowar = 51;
	public static final int error_alliance_war_finished = 52;
	public static final int error_alliance_war_not_prepared = 53;
	public static final int error_alliance_conquer_too_soon = 54;
	public static final int error_cannot_use_self_refer = 55;
	public static final int error_alliance_cannot_dismiss = 56;
	public static final int error_alliance_cannot_fight = 57;
    public static final int error_alliance_already_fight = 58;
    public static final int error_alliance_not_found = 59;
    public static final int error_alliance_too_many_duty_chief = 60;
    public static final int error_alliance_war_daily_max_declare = 61; 
    public static final int error_alli_peace_changed = 62;
    public static final int error_quit_alliance_in_same_day = 63;
    public static final int error_join_alliancewar_in_same_day = 64;
    public static final int error_gamble_disable_exchange = 65;
    public static final int error_alliance_declare_changed = 66;
    public static final int error_alli_contri_exceed = 67;
    public static final int error_alli_attend_full = 68;
    public static final int error_alli_attend_rest = 69; 
    /**
     * error_minor_version (70) is a separate code from error_version (11), so code that tests one
     * of them does not catch the other.
     */
    public static final int error_minor_version = 70;
    public static final int error_equip_pack_full = 71;
    public static final int error_alliance_cannot_quit_in_war = 72;
    public static final int error_pvp_disable = 73;
    
    /**
     * The error numbers jump from 73 straight to 80 here. 74 through 79 are declared much lower in
     * the class among String fields, so the full set of error codes spans the whole file.
     */
    public static final int error_channel_gift_invalid = 80; 
    public static final int error_channel_gift_got = 81; 
    public static final int error_channel_gift_used = 82;
    public static final int error_channel_gift_expire = 83;
    
    /**
     * The group-war codes start at 84, and with the lines after them every number up to 99 is used
     * exactly once. This ends just below the 100 held by out_of_service and google_account_type.
     */
    public static final int error_group_war_error_status = 84; 
    public static final int error_group_war_waiting = 85; 
    public static final int error_group_war_ingame = 86; 
    public static final int error_alliance_user_is_removing = 87; 
    public static final int error_group_war_not_exists = 88;
    public static final int error_find_pass_forbit = 89;
    public static final int error_not_enough_mojo_to_lock_patch = 90;
    public static final int error_group_team_version = 91;
    public static final int error_group_inviter_full = 92;
    public static final int error_group_team_join = 93;
    public static final int error_group_no_team = 94;
    public static final int error_playback_notexist = 95;
    public static final int error_equip_slot_full = 96;
    public static final int error_skill_slot_full = 97;
    public static final int error_other_alli_member = 98;
    public static final int error_invalid_content = 99;
    
    /**
     * error_generic_error is 102, separate from error_unknown (1). error_gamble_stop, a few lines
     * down, takes 101, so these last codes read 102, 103 and 101 in declaration order.
     */
    public static final int error_generic_error = 102;
    public static final int error_socail_account_already_binding = 103;
    
    public static final int error_gamble_stop = 101;
	
	/**
	 * From here on most String fields hold an abbreviation rather than their own name: user_state
	 * holds "u_state" and notifications holds "notis". Only the held text exists at run time, so a
	 * field can be renamed freely. Editing its text, however, changes the value every reader and
	 * writer of that field uses.
	 */
	public static final String user_state = "u_state";
	
	public static final String server = "srv";
	public static final String leftGrid = "leftGrid";
	public static final String topGrid = "topGrid";
	public static final String notifications = "notis";
	
	/******server list******/
	public static final String getServerList = "get_srv_list";
	/**
	 * account_type holds "a_t" and account_ext holds "a_et". The two values differ by one inserted
	 * letter, so keep them exact when copying.
	 */
	public static final String account_type = "a_t";
	public static final String account_ext = "a_et";
	public static final String channel_gift_enable = "cha_on";
	public static final String account_social = "social";
	
	
	/******Notification position******/
	public static final String notifyPosition = "noti_pos";
	public static final String notifyIds = "noti_ids";
	
	public static final String key = "key";
	public static final String name = "name";
	/**
	 * name0 and name1 hold "n0" and "n1", and names holds "nas". None of them equals normal, whose
	 * text is just "n".
	 */
	public static final String name0 = "n0";
	public static final String name1 = "n1";
	public static final String names = "nas";
	public static final String stone = "stone";
	public static final String mojo = "mojo";
	public static final String mojoLeft = "m_left";
	public static final String size = "size";
	/**
	 * type holds the text "type", and so does heroType further down. Both compare equal with
	 * String.equals, and as identical literals they are the same interned object, so only the
	 * surrounding context can separate them.
	 */
	public static final String type = "type";
	/**
	 * heroType2 holds "type2". It therefore extends the plain "type" text shared by type and
	 * heroType, not a separate hero-only value.
	 */
	public static final String heroType2 = "type2";
	/**
	 * newGemType holds "newid" and pairs with oldGemtype's "oldid" near the end of the class. The
	 * two field names are capitalized differently, so search for both spellings.
	 */
	public static final String newGemType = "newid";
	/**
	 * level and heroLevel hold the same text, "level", so a value read under one field name
	 * equally matches the other.
	 */
	public static final String level = "level";
	public static final String map = "map";
	public static final String maps = "maps";
	public static final String map_version = "map_v";
	public static final String buildings = "buildings";
	public static final String items_config = "i_conf";
	public static final String category = "category";
	public static final String single_building = "building";
	public static final String plan = "pl";
	public static final String speed = "sp";
	public static final String building_type = "buil_t";
	public static final String buildings_updated = "buil_upd";
	public static final String finance = "fin";
	public static final String finishTime = "f_time";
	public static final String delta = "del";
	public static final String producedTime = "p_time";
	/**
	 * get holds the single letter "g". The single-letter values in this class are g, n, c, v, r, a
	 * and q, each held by exactly one field. Compare any new short value against all of them
	 * before adding it.
	 */
	public static final String get = "g";
	public static final String resource = "res";
	public static final String resort = "resort";
	public static final String reses = "reses";
	public static final String goldLeft = "g_left";
	public static final String crystalLeft = "cr_left";
	public static final String soldiers = "soldiers";
	public static final String soldier_levels = "so_lvls";
	public static final String stars = "stars";
	/**
	 * result holds "re", reset holds "ret" and returnAction holds "ret_equip". They share a prefix
	 * but are all distinct, and exact string comparison keeps them apart, while a startsWith test
	 * on "re" would match all three.
	 */
	public static final String result = "re";
	public static final String error_info = "erinfo";
	public static final String upgrade = "upgrade";
	public static final String callback = "callback";
	public static final String produce = "produce";
	public static final String loginRewards = "login_rew";
	public static final String loginRewardIndex = "login_rew_id";
	
	public static final String life = "life";
	/**
	 * normal holds "n", one of the single-letter values listed at get.
	 */
	public static final String normal = "n";
	public static final String time_out = "t_o";
	public static final String productType = "p_type";
	
	/******Command********/
	public static final String command = "cod";
	public static final String self = "self";
	
	public static final String content = "content";
	public static final String letters = "letters";
	public static final String broadcastLetters = "broad_l";
	public static final String id = "id";
	public static final String arena = "arena";
	public static final String finished = "fini";
	
	public static final String request = "req";
	public static final String requestlist = "reqlist";
	public static final String log = "log";
	public static final String sign = "sign";
	/**
	 * create holds "c". Longer values such as create_dock's "c_dock" and change_password's
	 * "c_password" begin with the same letter but are separate strings.
	 */
	public static final String create = "c";
	public static final String removeAll = "ra";
	public static final String update_nickname = "u_nick";
	public static final String update_signature = "u_sig";
	public static final String update_protect_time = "u_protect_t";
	public static final String search_email = "search_e";
	public static final String search_name = "search_n";
	public static final String apply = "apply";
	public static final String cancel = "cancel";
	public static final String index = "ind";
	
	public static final String order_id = "or_id";
	public static final String verify_war = "ve_d";
	
	public static final String device_id = "devi_id";
	public static final String android_id = "an_id";
	public static final String networkType = "net_t";
	public static final String install_referrer = "in_ref";
	public static final String token = "token";
	public static final String email = "email";
	public static final String default_email = "d_email";
	public static final String password = "password";
	public static final String default_key = "d_key";
	public static final String default_password = "d_pw";
	public static final String default_name = "d_name";
	public static final String client_type = "cl_t";
	public static final String client_upgrade_notice = "c_u_notice";
	public static final String confirm_upgrade = "c_upg";
	public static final String client_d_url = "c_d_url";
	/**
	 * version_type holds "vt" and version holds "v". cryption_version, config_version and
	 * level_version use their own values: "cr_v", "cv" and "lv_v".
	 */
	public static final String version_type = "vt";
	public static final String version = "v";
	
	public static final String user_account = "user_account";
	/**
	 * user_account2 holds "user_account2", which is user_account's text with a 2 appended.
	 * alliance2 ("alli2"), army2 ("army2") and node2 ("nod2") likewise add a 2 to their base
	 * value.
	 */
	public static final String user_account2 = "user_account2";
	public static final String user_channel = "u_c";
	public static final String refer_code = "ref_c";
	public static final String user_channel_key = "u_c_k";
	public static final String adv_level = "adv_lv";

	public static final String live_flag = "live_flag";

	public static final String tutorial = "tutor";
	public static final String data = "data";

	public static final String star_count = "star_c";

	public static final String xp = "xp";
	public static final String rating = "rat";
	public static final String config_version = "cv";
	public static final String conquer = "conquer";
	public static final String signature = "sig";

	/****************Rank**************/
	public static final String rankings = "ranks";
	public static final String ranking_index = "rank_i";

	
	/*******Opportunity Box*******/
	public static final String opportunities = "opp";
	
	/**
	 * version_offical is 1 and version_non_offical is 0. The two ads_provider fields further down
	 * use the same two numbers, so the field, not the number, carries the meaning.
	 */
	public static final int version_offical = 1;
	public static final int version_non_offical = 0;
	/**
	 * format holds "fm" and format_bin holds "bin". content_type is two parts around a slash,
	 * shaped like a media-type string, and its first part equals the format_bin text.
	 */
	public static final String format = "fm";
	public static final String format_bin = "bin";
	public static final String content_type = "bin/brarotra";
	public static final String layout_territory = "layout_t";
	public static final String layout_castle = "layout_c";
	public static final String options = "ops";
	
	/**
	 * help_defense_layouts holds "he_d_l". Its "he" prefix equals the whole text of heroEquip, so
	 * prefix matching would confuse the two, while exact matching does not.
	 */
	public static final String help_defense_layouts = "he_d_l";
	public static final String conquer_withdraw = "conquer_wd";
	public static final String supportConfigKey = "sp_key";
	public static final String supportServlet = "sp_slet";
	public static final String friends_up_limit = "friends_up_limit";
	//team
	public static final String multiPVPBeKilled = "g_p_bk";
	public static final String multiPVPExpire = "g_p_et";
	public static final String multiPVPKilled = "g_p_k";
	public static final String multiPVPLastScore = "g_p_l_sc";
	public static final String multiPVPLayout = "g_p_lt";
	public static final String multiPVPRank = "g_p_rank";
	public static final String multiPVPScore = "g_p_sc";
	/**
	 * multiPVPState holds "g_p_vk", while multiPVPStatus on the next line holds "g_p_state". The
	 * word state appears in the Status field's value, not the State field's, so go by the value
	 * when matching.
	 */
	public static final String multiPVPState = "g_p_vk";
	public static final String multiPVPStatus = "g_p_state";
	public static final String multiPVPWarID = "g_p_wid";
	public static final String multiPVPWin = "g_p_w";
	public static final String multiPVPLose = "g_p_l";
	public static final String multiPVPteam = "g_p_team";
	public static final String multiPlayers = "inv_list";
	//	language
	public static final String language_code = "lang_c";
	public static final String country_code = "cou_c";

	
	/**
	 * The slave and leader fields use separate abbreviations: "s_cik", "s_k", "lkey", "s_bk" and
	 * "s_t". None of them equals another value in the class.
	 */
	public static final String slaveCityKey = "s_cik";
	public static final String slaveKey = "s_k";
	public static final String leaderKey = "lkey";
	public static final String slavedByKey = "s_bk";
	public static final String slavedTime = "s_t";

	//visit conquer
	public static final String visit_conquer = "visit_con";

	public static final String statistic = "stati";
	public static final String upgrade_hero = "hero_u";
	public static final String reborn = "reb";
	/**
	 * heroLevel holds "level", the same text as level, so the two are interchangeable at run time.
	 */
	public static final String heroLevel = "level";
	public static final String battleLayout = "battleLay";
	
	public static final String alliance = "alli";
	public static final String alliance2 = "alli2";
	/**
	 * assign holds "allo_equip", which does not resemble its field name. Search by the value, not
	 * the name, when tracing where it is matched.
	 */
	public static final String assign = "allo_equip";
	
	public static final String war_sign = "w_s";
	public static final String war_sign_verify = "w_s_v";
	public static final String icon = "icon";
	public static final String promotion = "promo";
	public static final String promotionLeader = "promo_lead";
	public static final String users = "users";
	public static final String user_key = "user_k";
	public static final String attackUser = "attackUser";
	public static final String defendUser = "de_user";
	public static final String invite = "invite";
	public static final String skill_activate = "skill_ac";
	public static final String skill_upgrade = "skill_up";
	
	public static final String targetUser = "targetUser";
	public static final String remove = "r";
	public static final String read_letter = "read_l";
	public static final String reputation = "repu";
	
	public static final String vip = "vip";
	public static final String pay = "pay";
	public static final String payload = "payload";

	
	/**
	 * status holds the text "status", which heroStatus below repeats. The int status_ fields that
	 * follow are a separate group of numbers.
	 */
	public static final String status = "status";
	/**
	 * Each status_ int is a power of two with its own bit, from 1 up to 64, so several can be
	 * packed into one int with | and tested with &. For example, status_burn | status_online gives
	 * 1 + 16 = 17; then 17 & status_prison is 0, while 17 & status_online is 16. A new flag must
	 * take the next unused bit, 128, not a sum of existing flags, or it would read as a
	 * combination of them.
	 */
	public static final int status_burn = 1;
	public static final int status_sos = 2;
	public static final int status_prison = 4;
	public static final int status_hide_detailed_address = 8;
	public static final int status_online = 16;
	public static final int status_forbit_chat = 32;
	public static final int status_inactive = 64;
	
	
	public static final String targetIndex = "tar_in";
	public static final String targetName = "tar_n";
	public static final String targetCityKey = "tar_ci_k";
	public static final String rescue = "rescue";
	public static final String choose_hero = "ch_hero";
	public static final String change = "cha";
	public static final String rule_config = "r_conf";
	public static final String params_config = "p_conf";
	public static final String mine_ship = "m_s";
	public static final String admin_name = "admin";
	public static final String declare_time = "dec_t";
	public static final String start_time = "start_t";
	public static final String rule = "rule";
	public static final String declare = "declare";
	public static final String revive = "revive";
	public static final String attack_start_time = "a_s_t";
	
	public static final String city_key = "ci_k";
	public static final String score = "score";
	public static final String protect_time = "prot_t";
	public static final String can_steal = "can_ste";
	public static final String tech_upgrade_info = "te_upg";
	public static final String tech = "tec";
	public static final String tech_resistspell = "te_rs";
	public static final String tech_move = "te_m";
	public static final String tech_herohp = "te_hh";
	public static final String tech_heroresistspell = "te_hr";
	public static final String tech_resist = "te_re";
	public static final String tech_faint = "te_f";
	public static final String tech_magicAttack = "te_ma";
	public static final String tech_stingAttack = "te_sa";
	public static final String tech_normalAttack = "te_na";
	public static final String tech_shoot = "te_sh";
	public static final String tech_hp = "te_h";
	public static final String tech_recruit = "te_r";
	public static final String tech_attackSpeed = "te_as";
	public static final String tech_block = "te_bk";
	public static final String tech_critical = "te_cri";
	public static final String tech_crystal = "te_cr";
	public static final String tech_gold = "te_g";
	public static final String tech_miss = "te_mi";
	public static final String tech_wallHp = "te_wh";
	public static final String mojo_config = "m_conf";
	public static final String mojo_point_config = "mp_conf";
	public static final String shop_config = "s_conf";
	public static final String warrior_config = "w_conf";
	public static final String other_config = "other_conf";
	public static final String building_key = "b_k";
	public static final String reward = "rew";
	public static final String buy = "buy";
	public static final String buy_soldier = "sbuy";
	public static final String attack = "attack";
	public static final String attack_add = "at_add";
	public static final String defence_add = "de_add";
	public static final String lock = "lock";
	/**
	 * getOldTeam holds "g_old_team" and getAlliEquips holds "equip_trans_rec". The second value
	 * shares no word with its field name.
	 */
	public static final String getOldTeam = "g_old_team";
	public static final String getAlliEquips = "equip_trans_rec";
	public static final String getStatus = "g_s";
	public static final String start_fight = "start_fight";
	public static final String hp_add = "hp_add";
	public static final String amount = "amo";
	/**
	 * send_time holds "st". slavedTime's "s_t" and sign_stamp's "s_st" differ from it only by
	 * underscores and letters, so exact comparison is needed to keep the three apart.
	 */
	public static final String send_time = "st";
	public static final String enabled = "ena";
	public static final String signedData = "s_data";
	public static final String medal = "medal";
	public static final String popupDialog = "pdlg";
	public static final String onlineActivity = "ol_act";
	public static final String battle_segments = "b_seg";
	public static final String helper = "helper";
	public static final String scoreWeekly = "score_w";
	public static final String updatedWeek = "upd_w";
	public static final String scoreMonthly = "score_m";
	public static final String updatedMonth = "upd_m";
	/**
	 * save holds "save_l", while layout_save further down holds "lay_s". They are different
	 * strings, despite the shared word in the field names.
	 */
	public static final String save = "save_l";
	public static final String lastweek = "lastw";
	public static final String targetArena = "t_arena";
	public static final String honor = "ho";
	public static final String champion_fight_list = "cmp_fit_list";
	public static final String champion_replay_list = "cmp_rep_list";
	public static final String champion_rewards = "cmp_rewds";
	public static final String champion_top_players = "cmp_top_users";
	public static final String champion_config = "cmp_conf";
	public static final String champion_joined = "cmp_join";
	public static final String champion_state = "cmp_state";
	public static final String champion_history_top = "history_tops";
	public static final String champion_vote_action = "vote";
	public static final String kills = "kis";
	public static final String bekills = "bekis";
	public static final String instance = "inst";
	/**
	 * action holds "a", another of the single-letter values listed at get.
	 */
	public static final String action = "a";
	public static final String rival = "rival";
	public static final String challenge_success_win = "cha_win"; 
	public static final String initiativeWin = "in_win";
	public static final String initiativeLoss = "in_loss";
	public static final String passiveWin = "pa_win";
	public static final String passiveLoss = "pa_loss";
	public static final String comboKills = "cokis";
	public static final String visitData = "visitData";
	public static final String arena_config = "arena_conf";
	public static final String arena_left_count = "are_lc";
	public static final String arena_paid_count = "are_pc";
	public static final String refresh = "refresh";
	public static final String redeemMojo = "redeem_mojo";
	/**
	 * playback holds "play_b", while gamble_playback holds the full word "playback". The field
	 * named playback does not hold the text "playback".
	 */
	public static final String playback = "play_b";
	public static final String arena_rank_index = "arena_r";
	public static final String layout = "lay";
	public static final String army = "army";
	public static final String army2 = "army2";
	public static final String auto_fight = "au_f";
	public static final String batch_fight = "au_b";
	public static final String node = "nod";
	public static final String node2 = "nod2";
	public static final String duration = "dura";
	public static final String effect = "ef";
	public static final String mode = "mo";
	public static final String fight = "fight";
	public static final String gold = "gold";
	public static final String pvp_level = "pvp_l";
	public static final String demotion = "demo";

	public static final String title = "title";
	public static final String hero = "hero";
	/**
	 * heroType repeats type's "type" text, and heroStatus two lines down repeats status's
	 * "status". Each pair differs only in field name.
	 */
	public static final String heroType = "type";
	public static final String heroInAlli = "in_alli";
	public static final String heroStatus = "status";
	public static final String heroSkill = "hs";
	public static final String skills = "skills";
	public static final String position = "pos";
	public static final String enhance = "enhance";
	public static final String detach = "detach";
	public static final String sell = "sell";
	public static final String equip_upgrade_config = "eup_conf";
	public static final String configs = "conf";
	public static final String level_configs = "lv_conf";
	/**
	 * refresh_time holds "ref_t", while the camel-case refreshTime further down holds
	 * "refresh_time". The snake_case field does not hold the snake_case text, so match by value.
	 */
	public static final String refresh_time = "ref_t";
	public static final String reg_finished = "reg_f";
    public static final String tutorial_finished = "tut_f";
    public static final String protect_info = "p_i";
    public static final String reset = "ret";
    public static final String can_help_speedup = "can_h_spe";
    public static final String ignore_request = "i_req";
    public static final String cancel_request = "c_req";
    public static final String agree_request = "a_req";
    public static final String accept = "accept";
    public static final String help = "help";
    public static final String remove_request = "remove_r";
    public static final String speedup = "speedup";
    public static final String unverified = "unveri";
    public static final String verified = "veri";
    public static final String full = "full";
    public static final String confirm = "confirm";
	
	public static final String unit = "unit";

	public static final String pet = "pet";
	public static final String hp = "hp";
	
	//activity
	public static final String activitySideCity = "data1";
	
	/**
	 * levelUp holds "lUp", a value that mixes cases. String.equals is case-sensitive, so "lup" or
	 * "LUP" would not match it.
	 */
	public static final String levelUp = "lUp";
	
	/**
	 * quick holds "q", another of the single-letter values listed at get.
	 */
	public static final String quick = "q";
	
	public static final String resetMedal = "reset_medal";

	public static final String quit = "qw";
	
	public static final String oldLabel = "old";
	public static final String newLabel = "new";

	/**
	 * played_count holds "p_count", the same text as productCount near the end. played_count2 and
	 * played_count3 add a digit and stay distinct from both.
	 */
	public static final String played_count = "p_count";
	public static final String played_count2 = "p_count2";
	public static final String played_count3 = "p_count3";
	
	public static final String adv_instance2_level = "ins_lv2";
	public static final String adv_instance3_level = "ins_lv3";
	/**
	 * The adventure_ values reuse plain words: adventure_win, adventure_lose and
	 * adventure_unfinish hold the same text as win, lose and unFinish later on, and adventure_run
	 * holds the same text as runAway. The numbered variants append 2 or 3, so "win2" and "win3"
	 * stay distinct from each other and from "win".
	 */
	public static final String adventure_start = "start";
	public static final String adventure_run = "run";
	public static final String adventure_win = "win";
	public static final String adventure_lose = "lose";
	public static final String adventure_unfinish = "unfinish";
	public static final String adventure_start2 = "start2";
	public static final String adventure_run2 = "run2";
	public static final String adventure_win2 = "win2";
	public static final String adventure_lose2 = "lose2";
	public static final String adventure_unfinish2 = "unfinish2";
	public static final String adventure_start3 = "start3";
	public static final String adventure_run3 = "run3";
	public static final String adventure_win3 = "win3";
	public static final String adventure_lose3 = "lose3";
	public static final String adventure_unfinish3 = "unfinish3";
	/**
	 * adven_guide_action holds "g_guid", so its value and its field name must both be copied
	 * exactly as written.
	 */
	public static final String adven_guide_action = "g_guid";
	
	public static final String adventure_instance_level = "ins_lv";

	public static final String lottery = "loty";
	public static final String hero_reset = "hero_re";
	public static final String hero_change_equip = "hero_ce";
	public static final String hero_change_skill = "hero_ck";
	public static final String equip_activate = "equip_ac";
	public static final String inlay = "inlay";
	public static final String upgrade_heromedal = "level_up_medal";
	public static final String equips = "equips";
	/**
	 * gem holds "gem", the same text as equip_gem near the end.
	 */
	public static final String gem = "gem";
	public static final String dock = "dock";
	public static final String harvest = "harvest";
	public static final String harvest_all = "har_a";
	public static final String create_dock = "c_dock";
	public static final String sync = "sync";
	public static final String level_version = "lv_v";
	
	public static final String model = "model";
	public static final String json = "jo";

	public static final String invite_code = "in_c";

	
	public static final String actionPoints = "ap";
	
	public static final String enlarge_size = "en_size";
	public static final String inc_layout_uplimit = "enlg_layout";
	public static final String inc_friends_uplimit = "enlg_fn";
	public static final String enlarge_size2 = "en_size2";

	public static final String extra = "extra";
	public static final String help_target = "h_t";

	public static final String use_mojo = "u_mo";
	
	public static final String get_instance_ranks = "g_i_r";
	public static final String gamble_mtoc = "mtoc";
	
	public static final String alli_equips = "alli_e_u";
	public static final String passwordEncode = "p_e";
	public static final String emailEncode = "e_e";
	
	public static final String instance_rankings = "i_rankings";

	public static final String queued_info = "qu_info";
	public static final String ruleid = "ruleid";
	public static final String gamble_cards = "cards";
	public static final String gamble_chips = "chips";
	public static final String new_box_buy = "nb_buy";
	public static final String taxReward = "tax_rew";
	public static final String taxTimeLeft = "tax_tl";

	/**
	 * gamble_cards_data holds "cs" while gamble_cards holds "cards", so the shorter value belongs
	 * to the field with the longer name.
	 */
	public static final String gamble_cards_data = "cs";
	public static final String rune_result = "r_result";
	public static final String upgradeEquip = "up_equip";
	public static final String new_player_promotion = "np_promo";

	
	public static final String onlineActivityBeginTime = "ol_bgn";
	public static final String onlineActivityEndTime = "ol_end";
	public static final String onlineActivityDescription = "ol_des";
	public static final String onlineActivityTitle = "ol_tl";
	public static final String onlineActivityFinished = "ol_fin";
	public static final String onlineActivityUpdate = "ol_up";
	public static final String onlineActivityGo = "go";
	public static final String buy_prop = "buyItem";
	public static final String sell_prop = "sellItem";
	
	/**
	 * lose and win hold the same text as adventure_lose and adventure_win, so a value read alone
	 * matches both fields of each pair.
	 */
	public static final String lose = "lose";
	public static final String win = "win";
	
	/**
	 * refreshCount and refreshTime hold "refresh_count" and "refresh_time", spelled out in full,
	 * unlike the refresh_time field, which holds "ref_t".
	 */
	public static final String refreshCount = "refresh_count";
	public static final String refreshTime = "refresh_time";
	
	public static final String alliance_war_server_url = "alli_s_url";
	/**
	 * server_list holds "s_lst", getServerList holds "get_srv_list" and server holds "srv": three
	 * different spellings, none of which matches another.
	 */
	public static final String server_list = "s_lst";
	public static final String server_status = "s_s";
	public static final String latitude = "lat";
	public static final String longitude = "lon";
	public static final String server_url = "s_url";
	public static final String finger_print = "finger_p";
	public static final String address = "addr";
	
	public static final String alliance_promo_popu = "alli_pp";
	
	/**
	 * mapId holds "mi", which shares no spelling with map's "map" or maps' "maps".
	 */
	public static final String mapId = "mi";
	public static final String gamble_self = "gb";
	public static final String gamble_sente = "sente";
	public static final String gamble_exchange_action = "exchange";
	public static final String alipay_sign_data = "ali_sign_d";
	public static final String gamble_ranking = "gb_rank";
	/**
	 * populationMax and population are among the few fields whose value is spelled exactly like
	 * the field name, camel case included.
	 */
	public static final String populationMax= "populationMax";
	public static final String population= "population";
	public static final String owner="owr";
	public static final String gamble_reward = "gb_rwd";
	public static final String lucky_buy="lucky_buy";
	public static final String lucky_score="lucky_redeem";
	public static final String pvp_ban_acc = "pvp_ban_acc";
	public static final String pvp_ban_remain = "pvp_ban_remain";
	public static final String defence= "defence";
	public static final String newPrice = "n_p";
	public static final String oldPrice = "o_p";
	public static final String propUseAction = "use";

	public static final String sender = "sender";
	/**
	 * unFinish holds "unfinish", the same text as adventure_unfinish.
	 */
	public static final String unFinish = "unfinish";

	public static final String deadSoldiers = "soldiers_d";
	public static final String activity_type = "act_type";
	
	public static final String imConfigKey = "imconfigkey";
	
	public static final String decomposeItems = "decomposes";
	public static final String patchs = "patchs";
	public static final String batch_produce = "batch_produce";
	public static final String territories=	"terri";

	public static final String alliance_config = "allia_conf";

	
	public static final String achievement="achi";
	public static final String allianceKey = "alli_k";
	public static final String allianceName ="alli_nm";
	public static final String allianceScore = "alli_sc";
	public static final String allianceWeeklyContribution = "alli_wkc";
	public static final String alliancePosition = "alli_pos";

	public static final String lootReward = "l_rew";
	public static final String robReward = "rob_rew";
	public static final String account_limited_left = "a_l_left";
	public static final String taskReward = "t_rew";
	public static final String dailyTask = "d_task";
	
	public static final String alliance_tech = "alli_tec";
	public static final String conquer_tax="conquer_ta";
	public static final String tasks_teach = "task_teach";
	public static final String alliance_battle = "alli_b";
	public static final String alliance_list = "alli_l";
	public static final String server_online_count = "on_c";
	public static final String apply_alliance_list = "a_alli_l";
	public static final String alliance_ranking = "alli_rank";
	public static final String alliance_population_level = "alli_p_l";
	public static final String admin_buildings = "admin_bu";
	public static final String user_layout = "u_lay";
	public static final String onDismiss = "on_d";
	public static final String transfer_resources = "tran_res";
	public static final String group_war_server_url = "gw_s_url";
	public static final String exchangeEquip = "equip_upg";
	public static final String seawar = "sea";
	public static final String join_seawar = "j_sea";

	public static final String soldier_upgrade_info = "sol_u_info";
	public static final String runes = "runes";
	public static final String hoverLeftRate = "hov_lr";
	
	public static final String instance_config = "inst_conf";
	public static final String instance_start_time = "i_s_t";

	public static final String sign_stamp = "s_st";
	public static final String sync_stamp = "sync_s";


	public static final String system_letters = "sys_letters";
	
	public static final String  defenceSide = "ds";
	public static final String activity_url = "act_url";
	
	public static final String chest = "chest";
	public static final String conquerArmy = "conquer_a";
	
	/**
	 * tasks holds the singular "task", while dailyTask holds "d_task" and task_config holds
	 * "t_conf".
	 */
	public static final String tasks = "task";
	public static final String success = "success";
	
	public static final String heroEquip = "he";
	
	public static final String hideDetailedAddress = "h_da";
	
    public static final String promotionPackages = "pro_pkgs";
	public static final String promotionPackageExpireTime = "pro_exp";
	public static final String promotionPackageTitle = "pro_tl";
	public static final String promotionPackageInitPrice = "pro_ip";
	public static final String promotionPackageCurrentPrice = "pro_cp";
	public static final String promotionPackageBought = "pro_buycount";
	/**
	 * The two ads_provider fields are int selectors, 0 and 1, declared among String fields.
	 * version_non_offical and version_offical hold the same two numbers, so a bare 0 or 1 does not
	 * show which group it came from.
	 */
	public static final int ads_provider_tapjoy = 0;
	public static final int ads_provider_waps = 1;
	public static final String gift_package_content = "gf_rwd";
	
	/**
	 * previous_token holds "p_token" and token holds "token". The values differ, so each field is
	 * matched under its own text only.
	 */
	public static final String previous_token = "p_token";
	public static final String server_group_url = "s_g_url";

	public static final String patchlayout = "itemlay";
	
	public static final String amazon_token = "ama_tok";
	public static final String get_channel_gift = "cha_gf";
	/**
	 * google_account_type is the int 100, the same value as out_of_service at the top of the
	 * class.
	 */
	public static final int google_account_type = 100;
	public static final String payment_key = "pay_k";
	
	/**
	 * Error codes 77, 78 and 79 are declared here, away from the main error block, and 74 to 76
	 * follow. Together they cover the 74 to 79 range the main block skips between 73 and 80.
	 */
	public static final int error_enlargecity_mojo = 77;
	public static final int error_conquer_modify = 78;
	public static final int error_alli_equip_disable = 79;
	
	/**
	 * 75 is declared before 74. As with the other error codes, only the values count, and both
	 * differ from every other error_ field.
	 */
	public static final int error_sell_alliance_cage_too_soon = 75;
	public static final int error_create_alliance_cage_too_soon = 74;
	
	public static final int error_cannot_sell_after_changed_device = 76;
	
	public static final String amazon_user = "ama_user";

	public static final String cities_keys = "cis_ks";
	public static final String cities = "cities";

	public static final String achievement_rank_index = "ach_r";
	public static final String add_blacklist = "add_bl";
	public static final String add_friend = "add_f";
	public static final String altasid_config = "aid_conf";
	public static final String attach = "attach";
	public static final String attend_full = "at_fu";
	public static final String attend_rest = "at_re";
	public static final String blacklist = "blacklist";
	public static final String boss = "boss";
	public static final String buy_ship = "buy_ship";
	public static final String castleLayout = "castleLay";
	public static final String change_password = "c_password";
	public static final String chest_type = "chest_type";
	public static final String city_index = "ci_ind";
	public static final String conquer_journey = "con_j";
	public static final String conquer_journey_key = "con_j_k";
	public static final String conquer_peace_night = "co_p_n";
	public static final String count = "count";
	public static final String coupon = "cop";
	public static final String cryption_version = "cr_v";
	public static final String crystal = "crystal";
	public static final String date = "date";
	public static final String day_index = "d_in";
	public static final String decompose = "decompose";
	public static final String description = "des";
	/**
	 * equip_gem holds "gem", the same text as the gem field declared earlier.
	 */
	public static final String equip_gem = "gem";
	public static final String forget_password = "f_password";
	public static final String friends = "friends";
	public static final String from = "from";
	public static final String gamble_activity_type = "gb_act";
	public static final String gamble_activity_winchip = "gb_win_chips";
	public static final String gamble_config = "gbconf";
	public static final String gamble_final_results = "gfr";
	public static final String gamble_hero_action = "get_hero";
	public static final String gamble_multiexchange_action = "multiexchange";
	public static final String gamble_not_enough = "nochip";
	public static final String gamble_online_rank = "ol_rank";
	public static final String gamble_playback = "playback";
	public static final String gamble_session_id = "ssid";
	public static final String gamble_total_ranking = "gb_total";
	public static final String gamble_url = "gb_url";
	public static final String get_alliance_applicants = "g_alli_a";
	public static final String get_pvpteam_members = "get_team";
	public static final String grow_score = "grow_s";
	/**
	 * harvest2 holds "harvest_at", not a numbered form of harvest's "harvest" the way other fields
	 * ending in 2 extend their base value.
	 */
	public static final String harvest2 = "harvest_at";
	public static final String heroAbility = "hero_ab";
	public static final String jailKey = "jail_k";
	public static final String jail_produce = "jailproduce";
	public static final String join_alliance_war = "join_w";
	public static final String journeyTime = "j_time";
	public static final String journeys = "jour";
	public static final String killed = "kil";
	public static final String last_login_time = "la_log_t";
	public static final String layout_save = "lay_s";
	public static final String level_index = "l_in";
	public static final String level_rank = "lv_rank";
	public static final String max = "max";
	public static final String max_layout_count = "max_layout_count";
	public static final String max_mojo = "m_mojo";
	public static final String move = "move";
	/**
	 * oldGemtype holds "oldid" and pairs with newGemType's "newid". oldLabel and newLabel hold
	 * "old" and "new", which are different strings.
	 */
	public static final String oldGemtype = "oldid";
	public static final String open = "open";
	public static final String paid = "paid";
	public static final String pick = "pick";
	public static final String pickRewards = "p_rew";
	public static final String play_turntable = "play_tt";
	public static final String prepare_conquer = "conquer_v";
	public static final String prepare_rescue = "rescue_v";
	/**
	 * productCount holds "p_count", the same text as played_count.
	 */
	public static final String productCount = "p_count";
	public static final String promotion_buy = "promotion_buy";
	public static final String propExtension = "po_ext";
	public static final String propSpy = "spy";
	public static final String propState = "po_sta";
	public static final String props = "props";
	public static final String random = "ran";
	public static final String randomReward = "r_rew";
	public static final String random_get = "r_g";
	public static final String removeBurn = "r_burn";
	public static final String remove_blacklist = "rem_bl";
	public static final String remove_friend = "remove_f";
	public static final String replyLetter = "rele";
	public static final String res0 = "res0";
	public static final String res1 = "res1";
	public static final String res_config = "res_conf";
	public static final String returnAction = "ret_equip";
	/**
	 * runAway holds "run", the same text as adventure_run.
	 */
	public static final String runAway = "run";
	public static final String screenshot = "scrsh";
	public static final String segmentKey1 = "sk1";
	public static final String segmentKey2 = "sk2";
	public static final String set_ship = "use_ship";
	public static final String share = "share";
	public static final String ship = "ship";
	public static final String size_mojo = "size_mj";
	public static final String soldier_reborn = "so_reb";
	public static final String steal = "steal";
	public static final String stringid_config = "sid_conf";
	public static final String sweep = "sweep";
	public static final String synthesis = "synthesis";
	public static final String target = "target";
	public static final String task_config = "t_conf";
	public static final String timeLeft = "timeLeft";
	public static final String to = "to";
	public static final String trace = "trace";
	public static final String train = "train";
	public static final String transform = "transform";
	/**
	 * update holds "upd". buildings_updated ("buil_upd") and updatedWeek ("upd_w") contain it as a
	 * substring, so match whole strings rather than searching within them.
	 */
	public static final String update = "upd";
	public static final String upgradeSkill = "up_skill";
	/**
	 * war_revive_count holds "w_v_n", while revive holds "revive". Field order carries no meaning
	 * in this class, so a new field can go anywhere, as long as its value is checked against the
	 * existing ones.
	 */
	public static final String war_revive_count = "w_v_n";
}
