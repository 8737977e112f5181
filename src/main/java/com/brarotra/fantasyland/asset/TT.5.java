package com.brarotra.fantasyland.asset;

import com.brarotra.framework.resources.ResourceManager;

// Nested class of string resource ids for game text.
public final class TT implements ResourceManager.IResourceSet
{
    /**
     * Every field is a static final int set from a literal, which makes it a compile-time constant
     * that javac copies into each class reading it. A changed value here reaches an
     * already-compiled caller only once that caller is rebuilt too. Callers refer to each id by
     * field name, so renaming a field breaks every use of it.
     */
    public static final class string
    {
        /**
         * The altas3 ids are scattered rather than contiguous. They run from altas3_ship_res at
         * 2131100200 up to altas3_fight_monster at 2131101749, with unrelated ids in between, so
         * no range check can tell whether an int is one of them.
         */
        public static final int altas3_building_defend            = 2131100841;
        public static final int altas3_building_fix               = 2131100854;
        public static final int altas3_building_fixall            = 2131101374;
        public static final int altas3_building_fuse              = 2131100990;
        public static final int altas3_building_inlay             = 2131100991;
        public static final int altas3_building_move              = 2131100852;
        public static final int altas3_building_peace             = 2131101385;
        public static final int altas3_building_portal            = 2131100851;
        public static final int altas3_building_produce           = 2131100853;
        /**
         * The digit in the name does not follow the id order. altas3_building_produce1 is
         * 2131100848 but altas3_building_produce2 is 2131100847, one lower.
         */
        public static final int altas3_building_produce1          = 2131100848;
        public static final int altas3_building_produce2          = 2131100847;
        public static final int altas3_building_quick             = 2131101652;
        public static final int altas3_building_seawar            = 2131101675;
        public static final int altas3_building_ship              = 2131101676;
        public static final int altas3_building_sell              = 2131100849;
        public static final int altas3_building_speedup           = 2131100850;
        public static final int altas3_building_supgrate          = 2131100855;
        public static final int altas3_building_tech              = 2131100989;
        public static final int altas3_building_top               = 2131101337;
        public static final int altas3_building_transport         = 2131100838;
        public static final int altas3_building_truce             = 2131101172;
        public static final int altas3_building_update            = 2131100839;
        /**
         * altas3_cancel (2131100858) and the plain cancel (2131100400) are separate ids. Passing
         * one where the other is expected still compiles, because both are plain ints.
         */
        public static final int altas3_cancel                     = 2131100858;
        public static final int altas3_cancelattack               = 2131100835;
        public static final int altas3_command                    = 2131101744;
        public static final int altas3_confirmattack              = 2131100837;
        public static final int altas3_fight                      = 2131100826;
        public static final int altas3_fight_monster              = 2131101749;
        public static final int altas3_leave                      = 2131100828;
        public static final int altas3_leave_slave                = 2131100829;
        public static final int altas3_message                    = 2131101741;
        public static final int altas3_rescurse                   = 2131100827;
        public static final int altas3_ri                         = 2131101370;
        public static final int altas3_save_formation             = 2131100856;
        public static final int altas3_setarmy                    = 2131100824;
        public static final int altas3_ship_act                   = 2131100201;
        public static final int altas3_ship_res                   = 2131100200;
        public static final int altas3_shipmove                   = 2131101743;
        public static final int altas3_supply                     = 2131101742;
        public static final int altas3_takeresorce                = 2131100830;
        public static final int am                                = 2131101641;
        public static final int anonymous                         = 2131100549;
        /**
         * Here the title comes just before its body: anti_cheater_title is 2131100701 and
         * anti_cheater_note is 2131100702. Several other pairs differ by one the same way, but not
         * all of them, so look up each half by its own field.
         */
        public static final int anti_cheater_note                 = 2131100702;
        public static final int anti_cheater_title                = 2131100701;
        public static final int app_name                          = 2131100307;
        public static final int apply_alli_max                    = 2131101579;
        public static final int appsflyer_id                      = 2131100272;
        public static final int arean_refresh_increase            = 2131101617;
        public static final int arena                             = 2131100442;
        public static final int arena_cannot_refresh              = 2131100397;
        public static final int arena_paid_refresh                = 2131101416;
        public static final int arena_refresh_msg                 = 2131101645;
        public static final int arena_stopfight_sameone           = 2131100444;
        public static final int arena_train_info                  = 2131101583;
        /**
         * This pair also differs by one, with the title first: armorattack_title is 2131101622 and
         * armorattack is 2131101623.
         */
        public static final int armorattack                       = 2131101623;
        public static final int armorattack_title                 = 2131101622;
        public static final int arrange_equip_notify              = 2131101515;
        public static final int ask_to_arena                      = 2131101382;
        public static final int attack                            = 2131100505;
        public static final int attack_alone                      = 2131100761;
        public static final int attack_comming                    = 2131100585;
        public static final int attack_comming2                   = 2131100591;
        public static final int attack_different_note             = 2131100717;
        public static final int attack_forfriend                  = 2131100757;
        /**
         * Win and lose texts for both sides share one block of values. attack_win is 2131100586,
         * attack_lose 2131100587, defence_win 2131100588 and defence_lose 2131100589. The
         * alphabetical listing spreads them far apart.
         */
        public static final int attack_lose                       = 2131100587;
        public static final int attack_lose2                      = 2131100593;
        public static final int attack_lose_nowar                 = 2131101116;
        public static final int attack_range                      = 2131100524;
        public static final int attack_sendout                    = 2131100584;
        /**
         * The "2" variants follow in a block of their own: attack_sendout2 is 2131100590 and
         * attack_win2 and attack_lose2 are 2131100592 and 2131100593. The two blocks do not differ
         * by one fixed offset. attack_sendout is 2131100584, six below attack_sendout2, while
         * attack_win is 2131100586, also six below attack_win2, but defence_lose2 at 2131100594 is
         * only five above defence_lose.
         */
        public static final int attack_sendout2                   = 2131100590;
        public static final int attack_side                       = 2131101213;
        public static final int attack_win                        = 2131100586;
        public static final int attack_win2                       = 2131100592;
        public static final int attack_withfrients                = 2131100762;
        public static final int attacked_nowar                    = 2131101114;
        public static final int attacktolife                      = 2131100513;
        public static final int auto                              = 2131101001;
        public static final int auto_arena_open                   = 2131101285;
        public static final int auto_arena_report                 = 2131101008;
        public static final int auto_arena_stop                   = 2131101011;
        public static final int auto_retreat                      = 2131100606;
        public static final int autoaddlife                       = 2131100510;
        public static final int autoloselife                      = 2131100511;
        public static final int backpack                          = 2131100928;
        public static final int banned                            = 2131100608;
        public static final int banner_left                       = 2131101873;
        public static final int banskill_upgrade                  = 2131101484;
        public static final int battle_report                     = 2131100443;
        public static final int battle_start_time                 = 2131101234;
        public static final int be_free                           = 2131100607;
        public static final int beta_count_max                    = 2131100611;
        /**
         * Title before content again: beta_reward_letter_title is 2131100642 and
         * beta_reward_letter_content is 2131100643.
         */
        public static final int beta_reward_letter_content        = 2131100643;
        public static final int beta_reward_letter_title          = 2131100642;
        public static final int bomb                              = 2131101311;
        /**
         * This pair runs the other way round. book_alli_instance is 2131101340 and
         * book_alli_instance_title is 2131101341, so "title = body − 1" does not hold here.
         */
        public static final int book_alli_instance                = 2131101340;
        public static final int book_alli_instance_title          = 2131101341;
        public static final int bracket                           = 2131101805;
        public static final int buff_add_attack                   = 2131101322;
        public static final int buff_add_heroattack               = 2131101326;
        public static final int buff_add_herohp                   = 2131101324;
        public static final int buff_add_hp                       = 2131101320;
        public static final int buff_bomb                         = 2131101329;
        public static final int buff_dec_attack                   = 2131101323;
        public static final int buff_dec_heroattack               = 2131101327;
        public static final int buff_dec_herohp                   = 2131101325;
        public static final int buff_dec_hp                       = 2131101321;
        public static final int buff_heal                         = 2131101459;
        public static final int buff_random                       = 2131101333;
        public static final int buff_random_bad                   = 2131101332;
        public static final int buff_random_good                  = 2131101331;
        public static final int buff_transfer                     = 2131101328;
        public static final int build                             = 2131100598;
        public static final int build_dock                        = 2131101679;
        public static final int building_burn_down                = 2131100625;
        public static final int building_guide                    = 2131101666;
        public static final int building_level                    = 2131100720;
        public static final int building_level_note               = 2131100721;
        public static final int building_not_available            = 2131100352;
        public static final int buy_item_msg                      = 2131100491;
        public static final int buy_price                         = 2131100353;
        public static final int buy_ship_success                  = 2131101689;
        public static final int buy_warrior_info                  = 2131100492;
        public static final int buycount_title                    = 2131100967;
        public static final int callskill_upgrade                 = 2131101302;
        public static final int camel_channel                     = 2131100120;
        public static final int camel_client                      = 2131100119;
        public static final int camel_tapjoy_secret               = 2131100278;
        public static final int cancel                            = 2131100400;
        public static final int cannot_attack_protecting          = 2131100692;
        public static final int cannot_build_here                 = 2131100314;
        public static final int cannot_conquer_with_no_army       = 2131100583;
        public static final int cannot_defence_forfriend          = 2131100758;
        public static final int cannot_nowar                      = 2131101115;
        public static final int cannot_steal                      = 2131100375;
        public static final int cannot_userwarrior                = 2131100759;
        /**
         * The card ids are not evenly spaced. card_number is 2131100279, card_password 2131100280,
         * card_value 2131100281 and card_desc 2131100282, but card_10pay_desc is 2131100284,
         * skipping one value.
         */
        public static final int card_10pay_desc                   = 2131100284;
        public static final int card_desc                         = 2131100282;
        public static final int card_number                       = 2131100279;
        public static final int card_password                     = 2131100280;
        public static final int card_value                        = 2131100281;
        public static final int cash_in_chest                     = 2131101128;
        public static final int casino_open                       = 2131101282;
        public static final int castle                            = 2131100467;
        public static final int challenge                         = 2131101819;
        public static final int challenge_left                    = 2131101822;
        /**
         * The champion ids are the lowest values in this class, from 2131100083 (champion_submit)
         * up to 2131100117 (champion_top_title). They sit apart from the other champion-free ids
         * around them by name.
         */
        public static final int champion_down_half                = 2131100114;
        public static final int champion_final_content            = 2131100110;
        public static final int champion_final_title              = 2131100109;
        public static final int champion_fusai_title              = 2131100103;
        public static final int champion_history                  = 2131100116;
        public static final int champion_jingji_title             = 2131100100;
        public static final int champion_join_success             = 2131100095;
        public static final int champion_joined                   = 2131100094;
        public static final int champion_letter_fusai_lose        = 2131100105;
        public static final int champion_letter_fusai_win         = 2131100104;
        public static final int champion_letter_jingji_lose       = 2131100101;
        public static final int champion_letter_jingji_win        = 2131100102;
        public static final int champion_letter_vote_lose         = 2131100108;
        public static final int champion_letter_vote_win          = 2131100107;
        public static final int champion_lose                     = 2131100086;
        public static final int champion_low_level                = 2131100112;
        public static final int champion_modify                   = 2131100084;
        public static final int champion_modify_success           = 2131100096;
        public static final int champion_outstanding              = 2131100097;
        public static final int champion_reward                   = 2131100098;
        public static final int champion_reward_list              = 2131100099;
        public static final int champion_submit                   = 2131100083;
        public static final int champion_title                    = 2131100115;
        public static final int champion_top_title                = 2131100117;
        public static final int champion_up_half                  = 2131100113;
        public static final int champion_vote_reward              = 2131100087;
        public static final int champion_vote_title               = 2131100106;
        public static final int champion_vote_user                = 2131100111;
        public static final int champion_win                      = 2131100085;
        /**
         * By value these six run in round-size order: win1 2131100088, win2 2131100089, win4
         * 2131100090, win8 2131100091, win16 2131100092, win32 2131100093. Alphabetical order
         * lists them as win1, win16, win2, win32, win4, win8. To turn a round size into an id, map
         * it explicitly. For example, 16 must give 2131100092, not 2131100088 + 16.
         */
        public static final int champion_win1                     = 2131100088;
        public static final int champion_win16                    = 2131100092;
        public static final int champion_win2                     = 2131100089;
        public static final int champion_win32                    = 2131100093;
        public static final int champion_win4                     = 2131100090;
        public static final int champion_win8                     = 2131100091;
        public static final int change_batch                      = 2131100553;
        public static final int change_password                   = 2131100648;
        public static final int change_password_done              = 2131100658;
        public static final int changhero_done                    = 2131101265;
        public static final int channel_gift                      = 2131101417;
        public static final int channel_gift_code                 = 2131101418;
        public static final int channel_gift_info                 = 2131101420;
        public static final int channel_gift_title                = 2131101419;
        public static final int chat_alliance_channel             = 2131101105;
        public static final int chat_forbit                       = 2131100898;
        public static final int chat_group_limit                  = 2131101106;
        public static final int chat_title                        = 2131100470;
        public static final int check                             = 2131100371;
        public static final int checkout_help_url                 = 2131100269;
        /**
         * Title before message: checkout_not_supported_title is 2131100663 and
         * checkout_not_supported_message is 2131100664.
         */
        public static final int checkout_not_supported_message    = 2131100664;
        public static final int checkout_not_supported_title      = 2131100663;
        public static final int checkout_plugin_link              = 2131100265;
        public static final int chest_contains                    = 2131101173;
        public static final int chest_nokey_title                 = 2131101848;
        public static final int chestbox_confirmhelp              = 2131100482;
        public static final int chestbox_confirmopen              = 2131100484;
        public static final int chestbox_confirmquit              = 2131100483;
        public static final int chestbox_helpdonetitle            = 2131100476;
        public static final int chestbox_helpfulltitle            = 2131100477;
        public static final int chestbox_name                     = 2131100474;
        public static final int chestbox_needhelptitle            = 2131100475;
        public static final int chestbox_nexttime                 = 2131100485;
        public static final int chestbox_opendonetitle            = 2131100480;
        public static final int chestbox_openingtitle             = 2131100478;
        public static final int chestbox_opentitle                = 2131100479;
        public static final int chestbox_waithelp                 = 2131100481;
        public static final int choose_attackfriend               = 2131100765;
        public static final int choose_hero_guide                 = 2131101665;
        public static final int choosehead_title                  = 2131100407;
        public static final int cityres_transfer_min              = 2131100820;
        public static final int cityres_transfer_success          = 2131100821;
        public static final int click_start_chat                  = 2131101548;
        public static final int client_resource                   = 2131100118;
        public static final int collapse_notempty                 = 2131100930;
        public static final int combo_kill                        = 2131101480;
        public static final int comfirm_to_fix_equip              = 2131100494;
        public static final int coming_soon                       = 2131101668;
        public static final int command_title                     = 2131101723;
        public static final int complete_time                     = 2131101346;
        public static final int con_all_daily_tasks               = 2131100633;
        public static final int con_getheromedal                  = 2131101276;
        public static final int con_herolevelup                   = 2131100540;
        public static final int con_levelup                       = 2131100539;
        public static final int con_uniquespell_got               = 2131101674;
        public static final int confirm                           = 2131100399;
        public static final int confirm_active_uniquespell        = 2131101671;
        public static final int confirm_attackfriend              = 2131100766;
        /**
         * The same one-apart pattern holds here, with confirm_auto_fight_title at 2131101006 and
         * confirm_auto_fight_message at 2131101007. confirm_batch_fight_message (2131101817) has
         * no title field beside it.
         */
        public static final int confirm_auto_fight_message        = 2131101007;
        public static final int confirm_auto_fight_title          = 2131101006;
        public static final int confirm_batch_fight_message       = 2131101817;
        public static final int confirm_cancel                    = 2131101264;
        public static final int confirm_cancelwar                 = 2131100767;
        public static final int confirm_clearfriendarmy           = 2131100755;
        public static final int confirm_decomposethese            = 2131101644;
        public static final int confirm_delete_all                = 2131100703;
        public static final int confirm_disable_uniquespell       = 2131101672;
        public static final int confirm_gemdetach                 = 2131100957;
        public static final int confirm_geminlay                  = 2131100956;
        public static final int confirm_gemsyth                   = 2131100958;
        public static final int confirm_herogenis_reset           = 2131101121;
        public static final int confirm_install                   = 2131100295;
        public static final int confirm_install_alipay            = 2131100635;
        public static final int confirm_install_checkout          = 2131100636;
        public static final int confirm_install_hint              = 2131100634;
        public static final int confirm_propagain                 = 2131101109;
        public static final int confirm_quit_tutorial             = 2131100557;
        public static final int confirm_quitrechoosehero          = 2131101263;
        public static final int confirm_skip_tutorial             = 2131100558;
        public static final int confirm_skip_war                  = 2131101208;
        public static final int confirm_timeprop_noenough         = 2131101119;
        public static final int confirm_to_buy_mojo               = 2131100537;
        public static final int confirm_to_help_remove_burn       = 2131100622;
        public static final int confirm_to_purchase               = 2131100536;
        public static final int confirm_to_quit                   = 2131100328;
        public static final int confirm_to_remove_burn            = 2131100621;
        public static final int confirm_to_sell                   = 2131100346;
        public static final int confirm_to_speedup                = 2131100360;
        public static final int confirm_to_stop                   = 2131100660;
        public static final int confirm_to_upgrade                = 2131100357;
        public static final int confirm_to_withdraw_conquer       = 2131100454;
        public static final int confirm_to_withdraw_help          = 2131100455;
        public static final int connection_fail                   = 2131100321;
        public static final int connection_timeout                = 2131100370;
        public static final int conquer_by_others                 = 2131100382;
        public static final int conquer_friendready               = 2131100809;
        public static final int conquer_helpfriend                = 2131100810;
        public static final int conquer_list_title                = 2131100551;
        public static final int conquer_max                       = 2131100451;
        public static final int conquer_not_by_you                = 2131100453;
        public static final int conquer_outoftime                 = 2131100723;
        public static final int conquer_peace                     = 2131101386;
        public static final int conquer_too_soon                  = 2131100452;
        public static final int conquer_watifriend                = 2131100808;
        public static final int conquerdefence_layout             = 2131100770;
        public static final int construction                      = 2131100312;
        public static final int contribution                      = 2131101102;
        public static final int cooldownfast                      = 2131100512;
        public static final int cost                              = 2131100358;
        public static final int count                             = 2131100379;
        public static final int count_completed                   = 2131101305;
        public static final int count_down                        = 2131101483;
        public static final int count_left                        = 2131101111;
        public static final int coupon                            = 2131101585;
        public static final int coupon_first                      = 2131101624;
        public static final int crystal                           = 2131100356;
        public static final int current_score                     = 2131101108;
        public static final int current_star                      = 2131101859;
        public static final int daily_task                        = 2131100531;
        public static final int daily_task_count                  = 2131101185;
        public static final int dailytask_con                     = 2131100538;
        public static final int day                               = 2131101126;
        public static final int dead_total                        = 2131101482;
        public static final int declare_war_zone                  = 2131101222;
        public static final int decom_remind                      = 2131101476;
        public static final int decorate                          = 2131100313;
        public static final int default_ship                      = 2131101678;
        public static final int defence                           = 2131100504;
        public static final int defence_different_note            = 2131100718;
        public static final int defence_forfriend                 = 2131100756;
        public static final int defence_lose                      = 2131100589;
        public static final int defence_lose2                     = 2131100594;
        public static final int defence_scene                     = 2131100436;
        public static final int defence_side                      = 2131101214;
        public static final int defence_win                       = 2131100588;
        public static final int dialog_confirm_enlarge_city        = 2131100533;
        public static final int disable_seawar                     = 2131101877;
        public static final int discount        = 2131100657;
        public static final int distance        = 2131100582;
        public static final int dock            = 2131101677;
        public static final int dock_info       = 2131101680;
        public static final int dont_play_self  = 2131100373;
        public static final int double_mojo     = 2131101556;
        public static final int drag_warrior_hint= 2131101398;
        public static final int draw_count_tip  = 2131101839;
        public static final int draw_no_time    = 2131101838;
        public static final int draw_one        = 2131101831;
        public static final int draw_one_free   = 2131101832;
        public static final int draw_one_tip    = 2131101835;
        public static final int draw_score_reward= 2131101836;
        public static final int draw_score_reward_tip= 2131101837;
        public static final int draw_ten= 2131101833;
        public static final int draw_ten_tip= 2131101834;
        public static final int duplicate_conquer= 2131100618;
        public static final int duration        = 2131101112;
        public static final int earn_mojo       = 2131100605;
        public static final int email           = 2131100333;
        public static final int email_empty     = 2131100344;
        public static final int email_hint      = 2131100337;
        public static final int empty_command   = 2131101722;
        public static final int enable_after_level= 2131101306;
        public static final int enemy           = 2131100922;
        public static final int enemy_list_title= 2131100552;
        public static final int enemy_warinfotitle= 2131100421;
        public static final int enhance_castle  = 2131100542;
        public static final int enhance_hero    = 2131100541;
        public static final int enlarge_city    = 2131101846;
        public static final int enlarge_city_max= 2131100534;
        public static final int enlarge_gold    = 2131101842;
        public static final int enlarge_level   = 2131101844;
        public static final int enlarge_mojo    = 2131101843;
        public static final int enlarge_time    = 2131101845;
        public static final int equip_full      = 2131101303;
        public static final int equip_full_short= 2131101462;
        public static final int equip_it_altar  = 2131100496;
        public static final int equip_lefttime  = 2131101464;
        public static final int equip_score     = 2131101852;
        public static final int equip_upgrade_jew_info= 2131101281;
        public static final int equip_upgrade_title= 2131101280;
        public static final int equipwithgem_nocompose= 2131101278;
        /**
         * From here on the fields use a looser layout but are still ordered by name. The error ids
         * are not one numeric block. They run from error_gamble_disable_exchange at 2131100181 to
         * error_cannot_sell_after_changed_device at 2131101840, so a value range cannot decide
         * whether an id is an error text.
         */
        public static final int error_account_pay_ban_warning=2131100786;
        public static final int error_alli_contri_exceed=2131101230;
        public static final int error_alli_equip_disable=2131101393;
        public static final int error_alli_name_not_available=2131101307;
        public static final int error_alli_peace_changed=2131101207;
        public static final int error_alliance_applicant_full=2131101096;
        public static final int error_alliance_cannot_quit_in_war=2131101257;
        public static final int error_alliance_conquer_too_soon=2131101099;
        public static final int error_alliance_full=2131101095;
        public static final int error_alliance_not_found=2131101201;
        public static final int error_alliance_too_many_duty_chief=2131101202;
        public static final int error_alliance_user_is_removing=2131101425;
        public static final int error_alliance_war_daily_max_declare=2131101204;
        public static final int error_alliance_war_finished=2131101097;
        public static final int error_alliance_war_not_prepared=2131101098;
        public static final int error_arena_fighted=2131100897;
        /**
         * Here the title is one below its message, with error_cannot_reset_title at 2131100687 and
         * error_cannot_reset_message at 2131100688. error_limited_target and error_limited_user
         * follow the same pattern at 2131100696/697 and 2131100698/699.
         */
        public static final int error_cannot_reset_message=2131100688;
        public static final int error_cannot_reset_title=2131100687;
        public static final int error_cannot_sell_after_changed_device=2131101840;
        public static final int error_cannot_use_self_refer=2131101171;
        /**
         * The channel gift errors are numbered invalid 2131101421, got 2131101422, used 2131101423
         * and expire 2131101424. That is value order, not the alphabetical order shown.
         */
        public static final int error_channel_gift_expire=2131101424;
        public static final int error_channel_gift_got=2131101422;
        public static final int error_channel_gift_invalid=2131101421;
        public static final int error_channel_gift_used=2131101423;
        public static final int error_chest_full=2131100629;
        public static final int error_conquer_modify=2131101391;
        public static final int error_conquer_started=2131100764;
        public static final int error_create_alliance_cage_too_soon=2131101378;
        public static final int error_disable_mojo=2131101518;
        public static final int error_email_not_available=2131100319;
        public static final int error_email_not_exist=2131100320;
        public static final int error_equip_pack_full=2131101246;
        public static final int error_eula_needed=2131101639;
        public static final int error_find_pass_forbit=2131101491;
        public static final int error_friend_conquer_fail=2131100812;
        public static final int error_gamble_disable_exchange=2131100181;
        public static final int error_group_inviter_full=2131101544;
        public static final int error_group_no_team=2131101546;
        public static final int error_group_team_join=2131101545;
        public static final int error_group_team_version=2131101543;
        public static final int error_group_war_error_status=2131101496;
        public static final int error_group_war_ingame=2131101497;
        public static final int error_group_war_not_exists=2131101488;
        public static final int error_illegal_user_name=2131100316;
        public static final int error_in_protecting=2131100632;
        public static final int error_invalid_content=2131101637;
        public static final int error_invite_friend_conquer_too_soon=2131100813;
        public static final int error_join_alliancewar_in_same_day=2131101216;
        public static final int error_limited_target_message=2131100697;
        public static final int error_limited_target_title=2131100696;
        public static final int error_limited_user_message=2131100699;
        public static final int error_limited_user_title=2131100698;
        public static final int error_limited_user_warnning=2131100700;
        public static final int error_maintenance=2131100323;
        public static final int error_maintenance_time=2131100324;
        public static final int error_max_help_defence=2131100773;
        public static final int error_name_not_available=2131100318;
        public static final int error_need_update_config=2131100822;
        public static final int error_not_enough_mojo_to_lock_patch=2131101522;
        public static final int error_not_enought_level_enlarge=2131100535;
        public static final int error_other_alli_member=2131101578;
        public static final int error_password_fail=2131100317;
        public static final int error_playback_notexist=2131101547;
        public static final int error_please_upgrade=2131101243;
        public static final int error_pvp_disable=2131101377;
        public static final int error_quit_alliance_in_same_day=2131101215;
        public static final int error_rescue_enemy_changed=2131100876;
        public static final int error_rescue_unnecessary=2131100811;
        public static final int error_sell_alliance_cage_too_soon=2131101379;
        public static final int error_socail_account_already_binding=2131101826;
        public static final int error_target_nowar=2131101117;
        public static final int error_token_expired=2131100630;
        public static final int error_unknown=2131100322;
        public static final int error_wait_upgrade=2131101244;
        /**
         * The title again precedes the content, with eula_title at 2131100121 and eula_content at
         * 2131100122.
         */
        public static final int eula_content=2131100122;
        public static final int eula_title=2131100121;
        /**
         * The number in these names is not an offset. Suffixes 203, 204, 207, 208 and 211 to 214
         * map to the consecutive values 2131101902 to 2131101909. Base + (suffix − 203) works only
         * for 203 and 204. For 207 it gives 2131101906, while event_replay207 is 2131101904.
         * Suffixes with no field, such as 205, have no id at all.
         */
        public static final int event_replay203= 2131101902;
        public static final int event_replay204= 2131101903;
        public static final int event_replay207= 2131101904;
        public static final int event_replay208= 2131101905;
        public static final int event_replay211= 2131101906;
        public static final int event_replay212= 2131101907;
        public static final int event_replay213= 2131101908;
        /**
         * This is the highest value in the class, 16381738 below Integer.MAX_VALUE (2147483647 −
         * 2131101909). Adding a larger offset to any id here overflows int and wraps negative, so
         * treat these ids as opaque keys rather than numbers to compute with.
         */
        public static final int event_replay214= 2131101909;
    }
}
