package com.brarotra.fantasyland.asset;

import com.brarotra.framework.resources.ResourceManager;

/**
 * Resource id constants grouped by resource type.
 */
public final class TT implements ResourceManager.IResourceSet {
    /**
     * Every constant in TT is a static final int with a literal value, so Java copies the number
     * into each class that reads it at compile time. After changing a value here, rebuild every
     * user of it, or the users keep the old number. The attr ids run consecutively in line order
     * from state_checked at 2130771968 to contentBk at 2130771980, thirteen values in all.
     */
    public final static class attr {
        public static final int state_checked = 2130771968;
        public static final int text = 2130771969;
        public static final int textColor = 2130771970;
        public static final int textSize = 2130771971;
        public static final int textPadding = 2130771972;
        public static final int background = 2130771973;
        /**
         * Same name as dimen.icon but a different value. Qualify it with the nested class name to
         * get this one.
         */
        public static final int icon = 2130771974;
        public static final int refresh = 2130771975;
        public static final int rowHeight = 2130771976;
        public static final int rating = 2130771977;
        public static final int starPadding = 2130771978;
        public static final int headerBk = 2130771979;
        public static final int contentBk = 2130771980;
    }

    /**
     * Unlike the drawable group, the color values are not in name order. text_white comes first,
     * then text_black, then the remaining colors.
     */
    public final static class color {
        public static final int text_white = 2131296256;
        public static final int text_light_gray = 2131296258;
        public static final int text_gray = 2131296259;
        public static final int text_green = 2131296260;
        public static final int text_light_yellow = 2131296261;
        public static final int text_pink = 2131296262;
        public static final int text_dark_blue = 2131296263;
        public static final int text_dark_green = 2131296264;
        public static final int text_dark_red = 2131296265;
        public static final int text_earth = 2131296266;
        public static final int text_coffee = 2131296267;
        public static final int text_cyan = 2131296268;
        public static final int text_light_brown = 2131296269;
        public static final int text_brown2 = 2131296270;
        public static final int text_dark_brown = 2131296271;
        public static final int text_brown = 2131296272;
        public static final int text_purple = 2131296273;
        public static final int text_light_purple = 2131296274;
        public static final int text_dark_purple = 2131296275;
        public static final int transparent = 2131296276;
        public static final int semi_transparent = 2131296277;
        public static final int image_dark = 2131296278;
        public static final int semi_white = 2131296279;
        public static final int gamble_button_text = 2131296280;
        public static final int gamble_title_text = 2131296281;
        /**
         * text_black is declared near the end but holds 2131296257, between text_white at
         * 2131296256 and text_light_gray at 2131296258. Taken together, the color ids fill
         * 2131296256 to 2131296282 with no gap and no repeat, one value for each of the
         * twenty-seven names.
         */
        public static final int text_black = 2131296257;
        public static final int window_bk = 2131296282;
    }

    /**
     * The array group holds values from 2131168880 (str_tech_lab) up to 2131169422 (str_weaktrap).
     * Lines are grouped by topic, not by value, so sort by value when checking whether a number is
     * free or already taken.
     */
    public final static class array {
        /**
         * The str_task ids are not one per task number. str_task6 is 2131169003 and str_task33 is
         * 2131169005. From str_task33 on, each declared name takes the next value in line order,
         * ending at str_task98 with 2131169059. That is fifty-five consecutive values, even though
         * the task numbers in the names skip.
         */
        public static final int str_task6 = 2131169003;
        public static final int str_task33 = 2131169005;
        public static final int str_task36 = 2131169006;
        public static final int str_task37 = 2131169007;
        public static final int str_task39 = 2131169008;
        public static final int str_task42 = 2131169009;
        public static final int str_task45 = 2131169010;
        public static final int str_task48 = 2131169011;
        public static final int str_task49 = 2131169012;
        public static final int str_task50 = 2131169013;
        public static final int str_task51 = 2131169014;
        public static final int str_task52 = 2131169015;
        public static final int str_task53 = 2131169016;
        public static final int str_task54 = 2131169017;
        public static final int str_task55 = 2131169018;
        public static final int str_task56 = 2131169019;
        public static final int str_task57 = 2131169020;
        public static final int str_task58 = 2131169021;
        public static final int str_task59 = 2131169022;
        public static final int str_task60 = 2131169023;
        public static final int str_task61 = 2131169024;
        public static final int str_task62 = 2131169025;
        public static final int str_task63 = 2131169026;
        public static final int str_task64 = 2131169027;
        public static final int str_task65 = 2131169028;
        public static final int str_task66 = 2131169029;
        public static final int str_task67 = 2131169030;
        public static final int str_task68 = 2131169031;
        public static final int str_task70 = 2131169032;
        public static final int str_task71 = 2131169033;
        public static final int str_task72 = 2131169034;
        public static final int str_task73 = 2131169035;
        public static final int str_task74 = 2131169036;
        public static final int str_task75 = 2131169037;
        public static final int str_task76 = 2131169038;
        public static final int str_task77 = 2131169039;
        public static final int str_task78 = 2131169040;
        public static final int str_task80 = 2131169041;
        public static final int str_task81 = 2131169042;
        public static final int str_task82 = 2131169043;
        public static final int str_task83 = 2131169044;
        public static final int str_task84 = 2131169045;
        public static final int str_task85 = 2131169046;
        public static final int str_task86 = 2131169047;
        public static final int str_task87 = 2131169048;
        public static final int str_task88 = 2131169049;
        public static final int str_task89 = 2131169050;
        public static final int str_task90 = 2131169051;
        public static final int str_task91 = 2131169052;
        public static final int str_task92 = 2131169053;
        public static final int str_task93 = 2131169054;
        public static final int str_task94 = 2131169055;
        public static final int str_task95 = 2131169056;
        public static final int str_task96 = 2131169057;
        public static final int str_task97 = 2131169058;
        public static final int str_task98 = 2131169059;
        /**
         * str_tech_lab is 2131168880, far below the rest of the tech group. That group runs from
         * str_tech_gold at 2131168912 to str_tech_heroAttackSpeed at 2131168969. Several
         * neighbours are declared out of value order. For example, str_tech_hp (2131168916) comes
         * after str_tech_move (2131168917).
         */
        public static final int str_tech_lab = 2131168880;
        public static final int str_tech_gold = 2131168912;
        public static final int str_tech_crystal = 2131168913;
        public static final int str_tech_recruit = 2131168914;
        public static final int str_tech_miss = 2131168915;
        public static final int str_tech_move = 2131168917;
        public static final int str_tech_hp = 2131168916;
        public static final int str_tech_critical = 2131168918;
        public static final int str_tech_faint = 2131168919;
        public static final int str_tech_resist = 2131168920;
        public static final int str_tech_attackspeed = 2131168921;
        public static final int str_tech_normalattack = 2131168922;
        public static final int str_tech_stingattack = 2131168923;
        public static final int str_tech_magicattack = 2131168924;
        public static final int str_tech_wallhp = 2131168925;
        public static final int str_tech_shoot = 2131168926;
        public static final int str_tech_herohp = 2131168927;
        public static final int str_tech_heroresistspell = 2131168928;
        public static final int str_tech_resistspell = 2131168929;
        public static final int str_tech_heroshoots = 2131168931;
        public static final int str_tech_heromiss = 2131168930;
        public static final int str_tech_heromove = 2131168932;
        public static final int str_tech_herocritical = 2131168933;
        public static final int str_tech_herospell = 2131168934;
        public static final int str_tech_herotenacity = 2131168935;
        public static final int str_tech_herofirm = 2131168936;
        public static final int str_tech_heroreal = 2131168937;
        public static final int str_tech_normalshoot = 2131168938;
        public static final int str_tech_stingshoot = 2131168939;
        public static final int str_tech_magicshoot = 2131168940;
        public static final int str_tech_normalcritical = 2131168941;
        public static final int str_tech_stingcritical = 2131168942;
        public static final int str_tech_magiccritical = 2131168943;
        public static final int str_tech_normalfaint = 2131168944;
        public static final int str_tech_stingfaint = 2131168945;
        public static final int str_tech_magicfaint = 2131168946;
        /**
         * In each none/light/heavy triple, the none entry holds the lowest value even though it is
         * declared second. For example, str_tech_nonehp is 2131168947, str_tech_lighthp is
         * 2131168948 and str_tech_heavyhp is 2131168949. Code that picks a variant by adding 0, 1
         * or 2 must start from the none id.
         */
        public static final int str_tech_lighthp = 2131168948;
        public static final int str_tech_nonehp = 2131168947;
        public static final int str_tech_heavyhp = 2131168949;
        public static final int str_tech_lightmiss = 2131168951;
        public static final int str_tech_nonemiss = 2131168950;
        public static final int str_tech_heavymiss = 2131168952;
        public static final int str_tech_lightresist = 2131168954;
        public static final int str_tech_noneresist = 2131168953;
        public static final int str_tech_heavyresist = 2131168955;
        public static final int str_tech_heroviolence = 2131168956;
        public static final int str_tech_block = 2131168957;
        public static final int str_tech_lightmove = 2131168959;
        public static final int str_tech_nonemove = 2131168958;
        public static final int str_tech_heavymove = 2131168960;
        public static final int str_tech_lightresistspell = 2131168962;
        public static final int str_tech_noneresistspell = 2131168961;
        public static final int str_tech_heavyresistspell = 2131168963;
        public static final int str_tech_heroattack = 2131168964;
        public static final int str_tech_herocd = 2131168965;
        public static final int str_tech_heroArmor = 2131168966;
        public static final int str_tech_heroAutohp = 2131168967;
        public static final int str_tech_heroAttackToHp = 2131168968;
        public static final int str_tech_heroAttackSpeed = 2131168969;
        /**
         * task_daily0 to task_daily16 are seventeen consecutive values, 2131169337 to 2131169353.
         * Within this block, an entry's distance from task_daily0 equals the number in its name,
         * so task_daily5 is 2131169337 + 5.
         */
        public static final int task_daily0 = 2131169337;
        public static final int task_daily1 = 2131169338;
        public static final int task_daily2 = 2131169339;
        public static final int task_daily3 = 2131169340;
        public static final int task_daily4 = 2131169341;
        public static final int task_daily5 = 2131169342;
        public static final int task_daily6 = 2131169343;
        public static final int task_daily7 = 2131169344;
        public static final int task_daily8 = 2131169345;
        public static final int task_daily9 = 2131169346;
        public static final int task_daily10 = 2131169347;
        public static final int task_daily11 = 2131169348;
        public static final int task_daily12 = 2131169349;
        public static final int task_daily13 = 2131169350;
        public static final int task_daily14 = 2131169351;
        public static final int task_daily15 = 2131169352;
        public static final int task_daily16 = 2131169353;
        public static final int str_task326 = 2131169258;
        public static final int str_task327 = 2131169259;
        public static final int str_task328 = 2131169260;
        public static final int str_task329 = 2131169261;
        public static final int str_task330 = 2131169262;
        public static final int str_task331 = 2131169263;
        public static final int str_task332 = 2131169264;
        public static final int str_task333 = 2131169265;
        public static final int str_task334 = 2131169266;
        public static final int str_task335 = 2131169267;
        public static final int str_task336 = 2131169268;
        public static final int str_task337 = 2131169269;
        public static final int str_task338 = 2131169270;
        public static final int str_task339 = 2131169271;
        public static final int str_task340 = 2131169272;
        public static final int str_task341 = 2131169273;
        public static final int str_task342 = 2131169274;
        public static final int str_task343 = 2131169275;
        public static final int str_task344 = 2131169276;
        public static final int str_task345 = 2131169277;
        public static final int str_task346 = 2131169278;
        public static final int str_task347 = 2131169279;
        public static final int str_task348 = 2131169280;
        public static final int str_task349 = 2131169281;
        public static final int str_task350 = 2131169282;
        public static final int str_task351 = 2131169283;
        public static final int str_task352 = 2131169284;
        public static final int str_task353 = 2131169285;
        public static final int str_task354 = 2131169286;
        public static final int str_task356 = 2131169287;
        public static final int str_task357 = 2131169288;
        public static final int str_task358 = 2131169289;
        public static final int str_task359 = 2131169290;
        public static final int str_task360 = 2131169291;
        public static final int str_task361 = 2131169292;
        public static final int str_task362 = 2131169293;
        public static final int str_task363 = 2131169294;
        public static final int str_task364 = 2131169295;
        public static final int str_task365 = 2131169296;
        public static final int str_task366 = 2131169297;
        public static final int str_task367 = 2131169298;
        public static final int str_task368 = 2131169299;
        public static final int str_task369 = 2131169300;
        public static final int str_task370 = 2131169301;
        public static final int str_task371 = 2131169302;
        public static final int str_task372 = 2131169303;
        public static final int str_task373 = 2131169304;
        public static final int str_task374 = 2131169305;
        public static final int str_task375 = 2131169306;
        public static final int str_task376 = 2131169307;
        public static final int str_task377 = 2131169308;
        public static final int str_task378 = 2131169309;
        public static final int str_task379 = 2131169310;
        public static final int str_task380 = 2131169311;
        public static final int str_task381 = 2131169312;
        public static final int str_task382 = 2131169313;
        public static final int str_task383 = 2131169314;
        public static final int str_task384 = 2131169315;
        public static final int str_task385 = 2131169316;
        public static final int str_task386 = 2131169317;
        public static final int str_task387 = 2131169318;
        public static final int str_task388 = 2131169319;
        public static final int str_task389 = 2131169320;
        public static final int str_task390 = 2131169321;
        public static final int str_task391 = 2131169322;
        public static final int str_task392 = 2131169323;
        public static final int str_task393 = 2131169324;
        public static final int str_task394 = 2131169325;
        public static final int str_task395 = 2131169326;
        public static final int str_task396 = 2131169327;
        public static final int str_task397 = 2131169328;
        public static final int str_task398 = 2131169329;
        public static final int str_task399 = 2131169330;
        public static final int str_task400 = 2131169331;
        public static final int str_task401 = 2131169332;
        public static final int str_task402 = 2131169333;
        public static final int str_task403 = 2131169334;
        public static final int str_task404 = 2131169335;
        public static final int str_task405 = 2131169336;
        /**
         * str_task355 breaks the run around it. str_task354 is 2131169286 and str_task356 is
         * 2131169287, but str_task355 is 2131169354, one above task_daily16 at 2131169353. From
         * str_task326 (2131169258) to str_task354 the id equals 2131169258 plus the task number
         * minus 326. That rule fails for 355 and for every task after it.
         */
        public static final int str_task355 = 2131169354;
        public static final int str_task406 = 2131169355;
        public static final int throughAttack = 2131169363;
        public static final int str_war_temple = 2131168893;
        public static final int str_tree = 2131168899;
        public static final int str_tree1 = 2131168900;
        public static final int str_tree2 = 2131168901;
        /**
         * str_tree4 is 2131168898, one below str_tree at 2131168899. str_tree3 at 2131168903 is
         * not next to str_tree2 at 2131168901. The tree ids therefore cannot be computed from the
         * digit in the name.
         */
        public static final int str_tree4 = 2131168898;
        /**
         * The unit name ids here are scattered from 2131169375 to 2131169422, with no relation to
         * line order. str_warehouse (2131168887) and str_war_temple (2131168893) instead lie in
         * the low range near str_tech_lab.
         */
        public static final int str_zombshoter = 2131169384;
        public static final int str_troll = 2131169375;
        public static final int str_wolf_rider = 2131169380;
        public static final int str_tree3 = 2131168903;
        public static final int str_warehouse = 2131168887;
        public static final int str_wolf = 2131169391;
        public static final int str_tub = 2131169387;
        public static final int str_thief = 2131169389;
        public static final int str_wolf_rider2 = 2131169411;
        public static final int str_troll2 = 2131169406;
        public static final int str_weaktrap = 2131169422;
        public static final int str_thiefrider = 2131169390;
    }

    /**
     * This group has a single id, 2131492864, which lies outside the ranges used by the other
     * groups in this class.
     */
    public final static class bool {
        public static final int ga_reportUncaughtExceptions = 2131492864;
    }

    /**
     * Font sizes go from font_sss at 2131427328 up to font_bigtitle at 2131427336, one step per
     * line. The size-like suffixes therefore match rising values only within this font run.
     */
    public final static class dimen {
        public static final int font_sss = 2131427328;
        public static final int font_ss = 2131427329;
        public static final int font_s = 2131427330;
        public static final int font = 2131427331;
        public static final int font_x = 2131427332;
        public static final int font_xx = 2131427333;
        public static final int font_xxx = 2131427334;
        public static final int font_title = 2131427335;
        public static final int font_bigtitle = 2131427336;
        public static final int title_height = 2131427337;
        /**
         * This icon (2131427338) shares its name with attr.icon (2130771974). They are two
         * separate constants with different values. Write dimen.icon or attr.icon in full wherever
         * both nested classes are in scope.
         */
        public static final int icon = 2131427338;
        public static final int icon_s = 2131427339;
        public static final int icon_ss = 2131427340;
        public static final int icon_board = 2131427341;
        public static final int icon_board_big = 2131427342;
        public static final int rect_button = 2131427343;
        public static final int slim_row_height = 2131427344;
        public static final int row_height = 2131427345;
        public static final int board_small = 2131427346;
        public static final int board = 2131427347;
        /**
         * google_btn_height (2131427349) is declared before war_result_width (2131427348). The
         * twenty-two dimen values fill 2131427328 to 2131427349 without gaps, but not in line
         * order.
         */
        public static final int google_btn_height = 2131427349;
        public static final int war_result_width = 2131427348;
    }

    /**
     * Drawable lines are in no particular order. The lowest value is a0 at 2130837504 and the
     * highest is env_snow at 2130837685. Across the group, the values rise with the names in text
     * order; for example, button_board is 2130837603 and button_board_0 to button_board_6 are
     * 2130837604 to 2130837610.
     */
    public final static class drawable {
        public static final int back2 = 2130837558;
        public static final int attack_alone = 2130837553;
        public static final int attack_magic = 2130837554;
        public static final int attack_sting = 2130837556;
        public static final int attack_together = 2130837557;
        public static final int crystal = 2130837658;
        public static final int bag_gold = 2130837560;
        public static final int bag_crystal = 2130837559;
        public static final int bk = 2130837578;
        public static final int bk_title = 2130837587;
        public static final int bk_tabs = 2130837586;
        public static final int bk_round = 2130837585;
        public static final int bk_gray = 2130837583;
        public static final int button_orange = 2130837624;
        public static final int button_gray = 2130837616;
        public static final int button_orange0 = 2130837625;
        public static final int button_orange1 = 2130837626;
        public static final int button_orange2 = 2130837627;
        public static final int button_orange3 = 2130837628;
        public static final int altas0 = 2130837524;
        public static final int bk_light = 2130837584;
        public static final int bk_down = 2130837582;
        public static final int bk_bottom2 = 2130837580;
        public static final int corner = 2130837656;
        public static final int circle = 2130837653;
        public static final int black = 2130837589;
        public static final int altas1 = 2130837525;
        public static final int bk_top = 2130837588;
        public static final int altas2 = 2130837535;
        public static final int altas3 = 2130837537;
        public static final int altas4 = 2130837538;
        public static final int button_replay = 2130837637;
        public static final int altas5 = 2130837539;
        public static final int bk_bottom1 = 2130837579;
        public static final int altas6 = 2130837540;
        public static final int altas7 = 2130837541;
        public static final int arena_tutorial = 2130837544;
        public static final int altas8 = 2130837542;
        /**
         * The altas ids follow the same text order. altas1 is 2130837525, altas10 is 2130837526,
         * altas19 is 2130837534, altas2 is 2130837535 and altas20 is 2130837536. The number in the
         * name gives no offset, and neither does the declaration order.
         */
        public static final int altas10 = 2130837526;
        public static final int altas9 = 2130837543;
        public static final int altas11 = 2130837527;
        public static final int altas12 = 2130837528;
        public static final int altas13 = 2130837529;
        public static final int a1 = 2130837505;
        public static final int altas14 = 2130837530;
        public static final int altas15 = 2130837531;
        public static final int altas17 = 2130837532;
        public static final int altas18 = 2130837533;
        public static final int act_score = 2130837509;
        public static final int adv_level0 = 2130837511;
        public static final int a2 = 2130837506;
        public static final int adv_level1 = 2130837512;
        public static final int a3 = 2130837507;
        public static final int altas19 = 2130837534;
        public static final int armor_heavy = 2130837546;
        public static final int a4 = 2130837508;
        public static final int altas20 = 2130837536;
        public static final int alli_icon = 2130837517;
        /**
         * a0 is declared well below a1 to a4 yet holds the lowest drawable value. a0 to a4 are the
         * consecutive values 2130837504 to 2130837508.
         */
        public static final int a0 = 2130837504;
        public static final int buff_base = 2130837596;
        public static final int button_register = 2130837636;
        public static final int button_plan = 2130837629;
        public static final int button_moreland = 2130837623;
        public static final int adventure_level_bg = 2130837513;
        public static final int button_larrow = 2130837618;
        public static final int alli_fight_count = 2130837516;
        public static final int armor_cloth = 2130837545;
        public static final int alli_bk = 2130837514;
        public static final int blacklist_btn = 2130837590;
        public static final int alli_sig = 2130837521;
        public static final int chairman = 2130837640;
        public static final int alli_path = 2130837520;
        public static final int arrow_toright = 2130837551;
        public static final int button_board_4 = 2130837608;
        public static final int buff_top = 2130837597;
        public static final int banner_win = 2130837567;
        public static final int army_path1 = 2130837548;
        public static final int button_rarrow = 2130837631;
        public static final int army_path2 = 2130837549;
        public static final int alli_instance = 2130837518;
        public static final int armor_light = 2130837547;
        public static final int alli_member = 2130837519;
        public static final int allibk2 = 2130837523;
        public static final int allibk = 2130837522;
        public static final int arrow_up = 2130837552;
        public static final int alli_coin = 2130837515;
        public static final int arrow = 2130837550;
        public static final int button_board_0 = 2130837604;
        public static final int banner_dungen = 2130837564;
        public static final int banner_con = 2130837562;
        public static final int button_board = 2130837603;
        public static final int button_board_1 = 2130837605;
        public static final int button_ball0 = 2130837601;
        public static final int banner_lose = 2130837565;
        public static final int battle_adv2 = 2130837568;
        public static final int banner_rankup = 2130837566;
        public static final int battle_ice = 2130837574;
        public static final int banner_daily = 2130837563;
        public static final int battle_rome = 2130837576;
        public static final int battle_gamble = 2130837573;
        public static final int button_ball1 = 2130837602;
        public static final int battle_shipview = 2130837577;
        public static final int banner_chest = 2130837561;
        public static final int bonus = 2130837595;
        public static final int battle_castle_cloud = 2130837571;
        public static final int battle_castle = 2130837570;
        public static final int battle_arena = 2130837569;
        public static final int board_shader = 2130837592;
        public static final int button_main0 = 2130837621;
        public static final int button_main1 = 2130837622;
        public static final int bk_center = 2130837581;
        public static final int button_close = 2130837612;
        public static final int board_union = 2130837594;
        public static final int button_automatic = 2130837599;
        public static final int button_main = 2130837620;
        public static final int button_confirm = 2130837613;
        public static final int button_gray2 = 2130837617;
        public static final int building_count = 2130837598;
        public static final int button_rect1 = 2130837634;
        public static final int button_rect0 = 2130837633;
        public static final int button_confirm2 = 2130837614;
        public static final int button_practice = 2130837630;
        public static final int board_snow = 2130837593;
        public static final int button_board_5 = 2130837609;
        public static final int button_board_2 = 2130837606;
        public static final int button_ball = 2130837600;
        public static final int button_fight = 2130837615;
        public static final int button_board_6 = 2130837610;
        /**
         * button_board_transparent (2130837611) follows button_board_6 by text order, so its value
         * comes right after the numbered boards, not before them.
         */
        public static final int button_board_transparent = 2130837611;
        public static final int button_board_3 = 2130837607;
        public static final int button_rect = 2130837632;
        public static final int button_refresh = 2130837635;
        public static final int cham_lose_bk = 2130837641;
        public static final int cham_win_bk = 2130837642;
        public static final int chest = 2130837648;
        public static final int chest_diamond_open2 = 2130837649;
        public static final int champion_top_pb = 2130837643;
        public static final int chat_selectfriend = 2130837647;
        public static final int chest_effect = 2130837650;
        public static final int chat_channel_on = 2130837645;
        public static final int chest_open = 2130837652;
        public static final int chat_channel_off = 2130837644;
        public static final int chest_high_open2 = 2130837651;
        public static final int chat_channel_togglebutton = 2130837646;
        public static final int combatloss = 2130837654;
        public static final int dbxp = 2130837660;
        public static final int dash = 2130837659;
        public static final int dymanicblue = 2130837683;
        public static final int dialog_bk = 2130837662;
        /**
         * Dice face ids rise with the names compared as text, not as numbers. dice_1_1 is
         * 2130837664, dice_1_10 through dice_1_18 are 2130837665 to 2130837673, and dice_1_2 is
         * 2130837674. So a face's id cannot be found by adding the face number to dice_1_1's id.
         * Look each face up by its own name.
         */
        public static final int dice_1_1 = 2130837664;
        public static final int dice_1_8 = 2130837680;
        public static final int dice_1_2 = 2130837674;
        public static final int dice_1_9 = 2130837681;
        public static final int default_no_texture = 2130837661;
        public static final int dice_1_10 = 2130837665;
        public static final int dice_1_3 = 2130837675;
        public static final int dialog_top = 2130837663;
        public static final int dice_1_11 = 2130837666;
        public static final int dice_1_12 = 2130837667;
        public static final int dice_1_13 = 2130837668;
        public static final int dice_1_4 = 2130837676;
        public static final int dice_1_14 = 2130837669;
        public static final int dot = 2130837682;
        public static final int dice_1_15 = 2130837670;
        public static final int dice_1_5 = 2130837677;
        public static final int dice_1_16 = 2130837671;
        public static final int dice_1_17 = 2130837672;
        public static final int dice_1_18 = 2130837673;
        public static final int combatwin = 2130837655;
        public static final int env_snow = 2130837685;
        public static final int dice_1_6 = 2130837678;
        public static final int dice_1_7 = 2130837679;
        public static final int env_normal = 2130837684;
        public static final int coupon = 2130837657;
        public static final int button_layout = 2130837619;
        public static final int add = 2130837510;
        public static final int attack_normal = 2130837555;
        public static final int battle_castle_sun = 2130837572;
        public static final int battle_march = 2130837575;
        public static final int board_normal = 2130837591;
        public static final int button_revive = 2130837638;
        public static final int button_round = 2130837639;
    }

}
