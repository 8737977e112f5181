/*
 * Central table of constants for the client: short servlet name strings, with the pay ones grouped
 * separately, then dialog ids, dialog argument values, keys for extras passed to dialogs and
 * activities, and numeric message codes. Every member is a public static final compile-time
 * constant, so Java copies its value into each class that uses it. After changing a value, rebuild
 * every class that refers to it. The int constants can also serve as switch case labels. Nothing
 * here holds state or is computed.
 */
package com.brarotra.fantasyland.server;

public class MyProtocal extends ServerProtocal
{
	// servlet
	public static final String login_servlet = "login";
	/**
	 * Values need not match field names: friends_servlet holds friend, property_servlet holds prop
	 * and mutlip_servlet holds group_war. Search by the string value when tracing where one is
	 * used.
	 */
	public static final String register_servlet = "register";
	public static final String setup_servlet = "setup";
	public static final String account_servlet = "account";
	public static final String city_servlet = "city";
	public static final String building_servlet = "building";
	public static final String visit_servlet = "visit";
	public static final String friends_servlet = "friend";
	public static final String alliance_servlet = "alliance";
	public static final String letter_servlet = "letter";
	public static final String logout_servlet = "logout";
	public static final String property_servlet = "prop";
	public static final String modify_servlet = "modify";
	public static final String attack_servlet = "attack";
	public static final String alliance_war_servlet = "alli_war";

	/**
	 * Across both servlet groups and the pay group, no string value repeats, so each value belongs
	 * to exactly one field.
	 */
	public static final String army_servlet = "army";
	public static final String adventure_servlet = "adv";
	public static final String arena_servlet = "arena";
	public static final String gamble_servlet = "gamble";
	public static final String chest_servlet = "chest";
	public static final String taskbattle_servlet = "battle";
	public static final String champion_servlet = "champion";
	public static final String conquer_servlet = "conquer";
	public static final String gem_servlet = "gem";
	public static final String mutlip_servlet = "group_war";
	public static final String alliance_instance_servlet = "alli_in";
	public static final String rune_servlet = "rune";


	// Pay
	public static final String amazon_servlet = "amazon";
	/**
	 * The pay values are also shortened or renamed, e.g. checkout_servlet holds gg_checkout and
	 * mokredit_paynotice_servlet holds mokredit_sign.
	 */
	public static final String checkout_servlet = "gg_checkout";
	public static final String aplipay_servlet = "alipay";
	public static final String mokredit_paynotice_servlet = "mokredit_sign";

	public static final String share_servlet = "share";
	public static final String rescue_servlet = "rescue";

	public static final String reward_servlet = "reward";
	public static final String shop_servlet = "shop";
	public static final String server_servlet = "server";

	// tabs
	public static final String tab0 = "tab0";
	/**
	 * tab0 and tab1 each hold a string equal to its own field name.
	 */
	public static final String tab1 = "tab1";

	// values
	public static final String sidexp = "sc_xp";

	// dialog
	public static final int dialog_notify = 250;
	/**
	 * Dialog ids are plain ints that are not declared in numeric order. Across this class they run
	 * from 250 to 440, each value used once, with gaps such as 353, 362 and 419 unassigned. Choose
	 * an unused number for a new dialog, since two names sharing a value could not both be case
	 * labels in one switch.
	 */
	public static final int dialog_camel = 269;
	public static final int dialog_dailytask_intr = 259;
	public static final int dialog_online_activity = 340;
	public static final int dialog_auto_arena_result = 347;
	public static final int dialog_auto_arena_detail = 348;
	public static final int dialog_auto_arena_notify = 403;
	public static final int dialog_alliance_detail = 351;
	public static final int dialog_alliance_create = 352;
	public static final int dialog_alliance_increase_pop = 354;
	public static final int dialog_alliance_contri_res = 356;
	public static final int dialog_reputation = 357;
	public static final int dialog_alliance_share_property = 358;
	public static final int dialog_alliance_declare_war = 359;
	public static final int dialog_alliance_report = 360;
	public static final int dialog_alliance_battles_result = 361;
	public static final int dialog_alliance_war_result = 363;
	public static final int dialog_con_get_rewards = 364;
	public static final int dialog_alliance_war_countdown = 365;
	public static final int dialog_alliance_war_rule = 366;
	public static final int dialog_gamble_hero = 372;
	public static final int dialog_harvest_state = 373;
	public static final int dialog_herodecompose = 374;
	public static final int dialog_equip_upgrade = 375;
	public static final int dialog_formation_detail = 376;
	public static final int dialog_server_list = 377;
	public static final int dialog_getmedal = 378;
	public static final int dialog_skill_upgrade = 379;
	public static final int dialog_select_friends = 380;
	public static final int dialog_change_name = 381;

	/**
	 * From here the ids mostly climb from 384 toward 440, but out-of-order entries such as
	 * dialog_promo_detail at 346 sit among them. Only sorting by value shows which numbers are
	 * taken.
	 */
	public static final int dialog_book_instance = 384;
	public static final int dialog_book_instance_declare = 385;
	public static final int dialog_war_ri_result = 388;
	public static final int dialog_conquer_peace = 389;
	public static final int dialog_channel_gift = 390;
	public static final int dialog_soldier_intro = 391;
	public static final int dialog_adve_DH_fight_result = 392;
	public static final int dialog_allibattle_ranking = 393;
	public static final int dialog_mpvp_report = 395;
	public static final int dialog_alli_statistic = 396;
	public static final int dialog_champion_hero = 397;
	public static final int dialog_adventure_reward = 398;
	public static final int dialog_mpvp_rank = 399;
	public static final int dialog_warrior_revive = 400;
	public static final int dialog_chest_tenopen = 401;
	public static final int dialog_user_list = 402;
	public static final int dialog_promo_rewards = 404;
	public static final int dialog_promo_box_details = 405;
	public static final int dialog_promo_detail = 346;
	public static final int dialog_arena_train = 406;
	public static final int dialog_arena_tutorial = 407;
	public static final int dialog_hero_medal = 408;
	public static final int dialog_hero_rune = 409;
	public static final int dialog_war_simple = 411;
	public static final int dialog_choose_head = 413;
	public static final int dialog_exchange_rule = 415;
	public static final int dialog_train_instance = 416;
	public static final int dialog_herodecomposeconfirm = 417;
	public static final int dialog_quit = 418;
	public static final int dialog_uniquespell = 420;
	public static final int dialog_builddock = 421;
	public static final int dialog_ship_soldier = 422;
	public static final int dialog_seawar_state = 423;
	public static final int dialog_ship_info = 424;
	public static final int dialog_alli_monster_result = 425;
	public static final int dialog_mineship_protect = 426;
	public static final int dialog_alli_command = 427;
	public static final int dialog_alli_sea_report = 428;
	public static final int dialog_alli_sea_contribution = 429;
	public static final int dialog_choose_language = 430;
	public static final int dialog_tech_upgrade = 342;
	/**
	 * 256 here and 339 on the next line fall far below the surrounding 400s, so a constant's
	 * position in the list says nothing about its value.
	 */
	public static final int dialog_arena_confirm_fight = 256;
	public static final int dialog_adventure_fight_result = 339;
	public static final int dialog_assistor = 437;
	public static final int dialog_seawar_tips = 431;
	public static final int dialog_lucky_draw_result = 435;
	public static final int dialog_sea_equip_upgrade = 434;
	public static final int dialog_adven_quick = 432;
	public static final int dialog_adven_sweep_result = 433;
	public static final int dialog_enlarge_city = 436;

	public static final int dialog_adventure_guide = 387;
	public static final int dialog_star_rewards = 438;
	public static final int dialog_adven_prot_rewards = 439;
	public static final int dialog_pet_multi = 440;
	public static final int dialog_restrains = 412;
	public static final int dialog_rune_results = 410;
	public static final int dialog_realtime_war_result = 262;
	public static final int dialog_change_password = 414;
	public static final int dialog_gamble_message = 367;
	public static final int dialog_gamble_finduser = 349;
	public static final int dialog_chestreward = 305;
	public static final int dialog_chestaction = 306;
	public static final int dialog_hero_medal_upgrade = 386;

	/**
	 * The ids from here down are scattered through the 250s to 390s; the lowest in the class is
	 * dialog_notify at 250.
	 */
	public static final int dialog_cannot_build_here = 252;
	public static final int dialog_pay_options = 307;

	/**
	 * A contiguous run, 300 to 304, for the mojo and purchase confirmation dialogs.
	 */
	public static final int dialog_confirm_to_buy_mojo = 300;
	public static final int dialog_use_mojo_instead = 301;
	public static final int dialog_confirm_to_purchase = 302;
	public static final int dialog_confirm_sell = 303;
	public static final int dialog_product_time = 304;

	public static final int dialog_ask_quit_tutorial = 271;
	public static final int dialog_force_quit_tutorial = 272;

	public static final int dialog_friends_unknown = 253;
	public static final int dialog_friends_whitelist = 254;
	public static final int dialog_friends_unverified = 255;
	public static final int dialog_friend_harvest = 313;
	public static final int dialog_task_finished = 258;
	public static final int dialog_confirm_withdraw_conquer = 257;
	public static final int dialog_in_protection = 320;
	public static final int dialog_outof_protection = 321;
	public static final int dialog_restriction_notify = 322;
	public static final int dialog_anti_cheating = 323;
	public static final int dialog_gametip = 325;
	public static final int dialog_invitefriend_war = 330;
	public static final int dialog_war_attacktype = 331;
	public static final int dialog_war_conquer_result = 333;
	public static final int dialog_war_result = 334;
	public static final int dialog_cityres_transfer = 335;
	public static final int dialog_cityres_transfer_min = 336;
	public static final int dialog_formation_choose = 338;
	public static final int dialog_soldier_upgrade = 337;
	public static final int dialog_levelup = 264;
	public static final int dialog_slave_produce = 267;
	public static final int dialog_hero_levelup = 265;
	public static final int dialog_daily_tasks_finished = 308;
	public static final int dialog_reward_login = 268;

	public static final int dialog_alli_wartimeup = 369;
	public static final int dialog_alli_selfresult = 370;

	public static final int dialog_gemdetach = 345;
	public static final int dialog_upgrade_building = 344;
	public static final int dialog_purcharse_count = 343;
	public static final int dialog_gamble_result = 350;
	public static final int dialog_alli_deposit = 368;

	// arg
	public static final int dialog_arg_confirm = 1;
	/**
	 * The argument values 1 and 2 lie far below every dialog id, so they never equal one.
	 */
	public static final int dialog_arg_cancel = 2;

	/**
	 * Though declared after the argument values, this constant and those below are dialog ids
	 * again, in the 300s.
	 */
	public static final int dialog_confirm_cancel = 309;

	public static final int dialog_account_pay_ban_warning = 332;

	public static final int dialog_fixheroitem = 314;
	public static final int dialog_help_revenge = 312;

	public static final int dialog_update_notify = 310;
	public static final int dialog_checkout_not_support = 311;
	public static final int dialog_help_charge = 394;

	// dialog parameter
	public static final String intent_confirm_button = "intent_confirm";
	/**
	 * Several key strings are shortened, e.g. intent_d_w and intent_confirm_cb, so match on the
	 * value string and not the field name when reading extras.
	 */
	public static final String intent_title = "intent_title";
	public static final String intent_message = "intent_message";
	public static final String intent_extra = "intent_extra";
	public static final String intent_confirm_callback = "intent_confirm_cb";
	public static final String intent_cancel_callback = "intent_cancel_cb";
	public static final String intent_dialog_width = "intent_d_w";
	public static final String intent_enable_confirm_button = "intent_e_confirm";

	// communication
	public static final String intent_activity_restored = "intent_activity_restored";
	public static final String intent_onResume = "intent_onResume";
	
	/**
	 * Message codes sit in two blocks, 10000 to 10002 and 11000 to 11006, above every dialog id
	 * and argument value, so all the int constants in this class stay distinct.
	 */
	public static final int message_refresh = 10000;
	public static final int message_alliance_refresh = 10001;
	public static final int message_switch_pvp = 10002;

	/**
	 * The next free code in this run is 11007.
	 */
	public static final int message_scene_changed = 11000;
	public static final int message_activity_changed = 11001;
	public static final int message_dialog_show = 11002;
	public static final int message_server_request = 11003;
	public static final int message_show_confirm_button = 11004;
	public static final int message_show_itemworkingui = 11005;
	public static final int message_armylayout_changed = 11006;
}
