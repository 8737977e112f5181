package com.brarotra.fantasyland_cn;

public final class R {

    public static final class string {
    	public static final int skill_upgrade = 2131101300;
		public static final int systext_decompose = 2131101262;
		public static final int systext_equip_upgrade = 2131101308;
        public static final int systext_equip_return = 2131101314;
        public static final int tab_gem_exchange = 2131101550;
        public static final int systext_active = 2131101669;
        public static final int systext_disable = 2131101670;
        public static final int systext_continue_use = 2131101517;
        public static final int switch_account = 2131101519;
        public static final int systext_protect = 2131101501;
        public static final int systext_cancel_protect = 2131101502;
        public static final int skip_tutorial_warnning = 2131100712;
        public static final int tab_mplayer = 2131101433;
        public static final int tab_alli_letter = 2131101223;
        public static final int tab_alli_battle_report = 2131101224;
        public static final int tab_alli_equip = 2131101463; 
        public static final int special_skill= 2131101428;
        public static final int warrior_spell = 2131101427;
        public static final int upgrade_miss_prop = 2131101489;
        public static final int your_property = 2131101473;
        public static final int unit_reborned = 2131101460;
        public static final int unique_herolevel_notenough = 2131101736;
        public static final int task_produce = 2131100458;
        public static final int task_build = 2131100459;
        public static final int task_conquer = 2131100460;
        public static final int task_rescue = 2131100461;
        public static final int task_speedup = 2131100462;
        public static final int task_steal = 2131100463;
        public static final int task_arena = 2131100464;
        public static final int task_arena_win = 2131100465;
        public static final int task_battle = 2131100466;
        public static final int task_category0 = 2131101407;
        public static final int task_category1 = 2131101408;
        public static final int task_category2 = 2131101409;
    	
    	public static final int sweep = 2131101820;
    	public static final int sweep_result = 2131101821;
    	public static final int sweep_time = 2131101823;
    	public static final int sweep_tips = 2131101824;
    	public static final int thirdparty_login_toast = 2131101825;
    	    	
    	public static final int tech = 2131101000;
    	public static final int tech_lab_upgrade = 2131100979;
    	public static final int tech_lab_build = 2131100980;
		public static final int warning = 2131100686;
		public static final int switch_fetch = 2131100951;
		public static final int switch_move = 2131100952;
		    			
    	public static final int tab_gamble_activity = 2131100172;
		
		public static final int tab_store_promo = 2131100948;
    	
		public static final int upgrade_cap = 2131100977;
		public static final int upgrade_effect = 2131100974;
    	public static final int upgrade_cost = 2131100973;
    	public static final int upgrade_to = 2131100970;
    	public static final int upgrade_to_level = 2131100969;
    	public static final int upgrade_hero_medal = 2131101594;
    	
        public static final int systext_patch= 2131100912;
        public static final int systext_equipment= 2131100863;
        
        public static final int systext_prop= 2131100932;
        public static final int systext_gem= 2131100935;
        public static final int systext_jewelon = 2131100954;
        public static final int systext_jeweloff = 2131100955;
        public static final int spell_decomposewarn = 2131101640;
        public static final int show = 2131100804;
        
        public static final int weak = 2131100965;
    	public static final int strong = 2131100988;
    	
		public static final int troop = 2131100893;
		public static final int upgrade_max = 2131100891;
		public static final int upgrade_not_enough_level = 2131100892;
		public static final int start_upgrade = 2131100887;
	
		public static final int upgrade_unlock_building = 2131100545;
		public static final int upgrade_speed = 2131100548;
		public static final int unlock_soldier = 2131100547;
		public static final int unlock_product = 2131100546;
		public static final int sys_letter = 2131100555;

		public static final int skip = 2131100707;
		public static final int skip_tutorial_title = 2131100711;
		public static final int skip_anyway = 2131100719;
	
		public static final int welcome_back = 2131100724;
		public static final int visitor = 2131100726;
		public static final int task_friends_count = 2131101589;
		public static final int task_hero_point = 2131101587;
		public static final int task_mojo = 2131101590;
		public static final int switch_ = 2131100790;
		
		public static final int store = 2131100468;
		public static final int turntable_mojo = 2131100472;
		public static final int turntable_tip = 2131100473;

		public static final int social = 2131100449;
		public static final int tutorial_message = 2131100559;
		public static final int waiting_verify = 2131100554;
		public static final int user_letter = 2131100556;

		public static final int your_slave = 2131100550;

		public static final int unlock_building = 2131100543;

		public static final int upgrading_info = 2131100620;

		public static final int unknown_area = 2131100604;
	
		public static final int target_friend_max = 2131100610;

		public static final int waiting = 2131100595;

		public static final int war_end = 2131100420;
	
		public static final int welcome_default = 2131100423;
		public static final int warriorintro = 2131100411;
		public static final int user_herotitle = 2131100404;
		public static final int user_info = 2131100403;
		public static final int user_head = 2131100402;
		public static final int subject_empty = 2131100345;
		public static final int unknown_error = 2131100309;
		public static final int user_name = 2131100310;
		public static final int username_tooshort = 2131100342;
		public static final int username_empty = 2131100616;
		public static final int web_game_link = 2131100267;
		public static final int tax_info = 2131100486;
		public static final int want_use_mojo_instead = 2131100350;
		public static final int want_to_retry = 2131100329;

    	public static final int ship_max_pop = 2131101686;
    	public static final int ship_max_view = 2131101687;;
    	public static final int ship_max_hp = 2131101688;

    	public static final int star_reward = 2131101858;
    	
		public static final int video= 2131101582;
		public static final int task_help_speed = 2131100798;
		public static final int task_help_harvest = 2131100799;
		public static final int task_help_burn = 2131100797;
		public static final int task_register = 2131100599;
		public static final int task_castle_withdraw = 2131101588;
		public static final int task_castle_layout = 2131100601;
    	public static final int task_compose_gem = 2131100971;
		public static final int task_attach_gem = 2131100972;
 		public static final int task_battle_teach = 2131101611;
 		public static final int task_category3 = 2131101612;
 		public static final int task_instance = 2131100920;
 		public static final int task_instance2 = 2131101478;
 		public static final int task_instance3 = 2131101871;
 		public static final int task_signature = 2131100706;
 		public static final int task_sendarmy = 2131100709;
    	public static final int task_enemyname = 2131100502;
    	public static final int task_rewards = 2131100528;
    	public static final int task_finish = 2131100529;
    	public static final int task_share_screenshot = 2131101003;
    	public static final int total_reward = 2131101009;
    	public static final int task_target = 2131100527;
    	public static final int task_add_friend = 2131101258;
    	public static final int task_instance2_win = 2131101477;
    	
    	public static final int skill_score = 2131101853;
    	public static final int use_prop = 2131101861;		
    	
    	public static final int skill_addHp = 2131100522;
    	public static final int skill_addSpeed = 2131100523;
    	
		public static final int task_instance_win = 2131100919;
		public static final int task_instance_reward = 2131100921;
		public static final int task_enlarge = 2131100600;
		public static final int task_main_help_side_castle = 2131100795;
		public static final int task_side_help_main_castle = 2131100794;
		public static final int task_transfer_res = 2131100796;
		public static final int task_main_side_conquer_send_army = 2131100800;
    	public static final int task_main_friend_conquer_send_army = 2131100802;
		public static final int task_help_friend_conquer = 2131100803;
		public static final int task_help_friend_castle_layout = 2131100801;
    	
    	public static final int transfer_resource_confirm = 2131100791;    	
    	
        public static final int tab_defence = 2131100729;
        public static final int tab_military = 2131100739;
        public static final int tab_helpdefence = 2131100733;
        public static final int tab_heroinfo = 2131100736;
        public static final int tab_heroequip = 2131100735;
        public static final int tab_heroskill = 2131100737;
        public static final int tab_store_skill = 2131100747;
        public static final int tab_store_equip = 2131100744;
        public static final int tab_player_letter = 2131100741;
        public static final int tab_sys_letter = 2131100749;
        public static final int task_upgrade_building = 2131100888;
    	public static final int task_upgrade_soldier = 2131100889;
    	
    	public static final int soldier_diable = 2131101857;
    	
    	public static final int submit = 2131100334;
    	public static final int startwar_withouthelp = 2131100768;
    	
    	public static final int systext_ability = 2131100860;
    	public static final int systext_combine = 2131100934;
		public static final int systext_level = 2131100859;
    	public static final int systext_charge = 2131100862;
    	public static final int systext_buy = 2131100861;
    	public static final int systext_fix = 2131100864;
    	
    	public static final int tab_prop= 2131100738;
    	public static final int tab_arena= 2131101364;
    	
    	public static final int tab_fight = 2131100730;
    	public static final int tab_force = 2131100731;
    	public static final int tab_construction = 2131100727;
    	public static final int tab_occupation = 2131100740;
    	
    	public static final int tab_ranking = 2131100742;
    	
    	public static final int tab_store_prop = 2131100748;
    	public static final int tab_store_mojo = 2131100745;
        
        public static final int tab_blacklist = 2131100983;
		
		public static final int tax_later = 2131100450;
                
        public static final int systext_give = 2131101094;
		public static final int systext_inventory = 2131100865;

        public static final int xp = 2131101103;

		public static final int tab_store_ring = 2131100746;

        public static final int ship_50001 = 2131101681;
        public static final int ship_50002 = 2131101682;
        public static final int ship_50003 = 2131101683;
        public static final int ship_buy_tips = 2131101802;
        public static final int ship_max_point = 2131101684;
        public static final int ship_max_res = 2131101685;
        public static final int shooting_build = 2131100872;
        public static final int shooting_upgrade = 2131100873;
        public static final int shrinkage_case = 2131100929;
        public static final int side_army = 2131100754;
        public static final int side_city = 2131100751;
        public static final int sign_hint = 2131100338;
        public static final int sign_intro = 2131100406;
        public static final int skill_full = 2131101577;
        public static final int skill_upgrade_info = 2131101375;
        public static final int slave_explore = 2131101142;
        public static final int slave_lvdown = 2131101143;
        public static final int slave_lvup = 2131101144;
        public static final int slave_scene = 2131100437;
        public static final int slave_work = 2131101141;
        public static final int slaved_nowar = 2131101113;
        public static final int smithy_build = 2131100870;
        public static final int smithy_upgrade = 2131100871;
        public static final int soldier_100 = 2131101965;
        public static final int soldier_101 = 2131101966;
        public static final int soldier_102 = 2131101967;
        public static final int soldier_103 = 2131101968;
        public static final int soldier_104 = 2131101969;
        public static final int soldier_105 = 2131101970;
        public static final int soldier_106 = 2131101971;
        public static final int soldier_107 = 2131101972;
        public static final int soldier_108 = 2131101973;
        public static final int soldier_109 = 2131101974;
        public static final int soldier_111 = 2131101975;
        public static final int soldier_112 = 2131101976;
        public static final int soldier_200 = 2131101977;
        public static final int soldier_201 = 2131101978;
        public static final int soldier_202 = 2131101981;
        public static final int soldier_203 = 2131101979;
        public static final int soldier_204 = 2131101983;
        public static final int soldier_205 = 2131101980;
        public static final int soldier_206 = 2131101985;
        public static final int soldier_207 = 2131101986;
        public static final int soldier_208 = 2131101987;
        public static final int soldier_209 = 2131101988;
        public static final int soldier_211 = 2131101982;
        public static final int soldier_212 = 2131101984;
        public static final int soldier_atk = 2131101728;
        public static final int special_thanks = 2131101815;
        public static final int special_thanks_content = 2131101816;
        public static final int start_fight = 2131101709;
        public static final int start_game = 2131100340;
        public static final int start_tutorial = 2131100704;
        public static final int stone = 2131100869;
        public static final int store_level_toolow = 2131100497;
        public static final int structure = 2131101607;
        public static final int structure2 = 2131101584;
        public static final int subject = 2131100388;
        public static final int system = 2131100385;
        public static final int systext_sell = 2131100866;
        public static final int systext_shop = 2131100867;
        public static final int systext_use = 2131100933;
        public static final int tab_army = 2131101335;
        public static final int tab_decoration = 2131100728;
        public static final int tab_friend = 2131100732;
        public static final int tab_helpattack = 2131100734;
        public static final int tab_prop_state = 2131101127;
        public static final int tab_social = 2131100743;
        public static final int task = 2131100457;
        public static final int task_alli_join = 2131101175;
        public static final int task_casino_win = 2131101174;
        public static final int task_consume0 = 2131101849;
        public static final int task_consume1 = 2131101850;
        public static final int task_equip = 2131100705;
        public static final int task_finished = 2131100456;
        public static final int task_instance2_reward = 2131101479;
        public static final int task_instance3_win = 2131101870;
        public static final int time_left = 2131101242;
        public static final int time_up = 2131101125;
        public static final int to_heroscene = 2131100435;
        public static final int too_many_population = 2131100351;
        public static final int train_reward = 2131101580;
        public static final int tutorial0 = 2131101952;
        public static final int tutorial1 = 2131101953;
        public static final int tutorial10 = 2131101962;
        public static final int tutorial11 = 2131101963;
        public static final int tutorial12 = 2131101964;
        public static final int tutorial2 = 2131101954;
        public static final int tutorial3 = 2131101955;
        public static final int tutorial4 = 2131101956;
        public static final int tutorial5 = 2131101957;
        public static final int tutorial6 = 2131101958;
        public static final int tutorial7 = 2131101959;
        public static final int tutorial8 = 2131101960;
        public static final int tutorial9 = 2131101961;
        public static final int tutorialConfig = 2131100296;
        public static final int tutorial_battle_guide = 2131101667;
        public static final int unlock_jail = 2131100675;
        public static final int update_equipchange = 2131100390;
        public static final int user_sign = 2131100405;
        public static final int username_toolong = 2131100597;
        public static final int vip_only_avatar = 2131101294;
        public static final int vip_status = 2131101304;
        public static final int war_reward = 2131100414;
        public static final int warehourse_protect = 2131100917;
        public static final int warehouse_build = 2131100899;
        public static final int warehouse_upgrade = 2131100900;
        public static final int win = 2131100392;
        public static final int witch_uniquespell_upgrade = 2131101735;
        public static final int your_friend_max = 2131100609;
    }

    public static final class style {
    	public static final int RectButton = 2131230733;
        public static final int BackButton = 2131230729;  //返回键
        public static final int BackButton2 = 2131230730;  //返回键2
        public static final int BigTitle = 2131230734; //窗口标题
        public static final int LeftLabel = 2131230728; //左边标签
        
        public static final int TextDarkBrown = 2131230768; //深褐色
        public static final int TextDarkBrownS = 2131230767;
        public static final int TextDarkBrownXX = 2131230770;
        public static final int TextDarkBrownXXBold = 2131230772;
        public static final int TextDarkGreen = 2131230754;
        public static final int TextLightYellow = 2131230750; //浅黄色
        public static final int TextLightYellowX = 2131230751; //浅黄色
        public static final int TextWhite = 2131230745;  //白色

        public static final int BelowBigTitle = 2131230815;
        public static final int ConfirmButton = 2131230732;
        public static final int CustomAlertDialogStyle = 2131230825;
        public static final int DialogNoBK = 2131230721;
        public static final int DialogNoBKLight = 2131230722;
        public static final int EditText = 2131230736;
        public static final int EditTextS = 2131230737;
        public static final int FanDialog = 2131230723;
        public static final int GambleButton = 2131230808;
        public static final int GambleExchangeText = 2131230816;
        public static final int LightYellow = 2131230735;
        public static final int LightYellowText = 2131230738;
        public static final int LightYellowTextX = 2131230739;
        public static final int LightYellowTextXX = 2131230740;
        public static final int Listview = 2131230724;
        public static final int ListviewNoDefaultScroll = 2131230725;
        public static final int MyButton = 2131230731;
        public static final int NoBackgroundTheme = 2131230720;
        public static final int NoTabsBelow = 2131230812;
        public static final int NoTabsBkBelow = 2131230813;
        public static final int RestrainItem = 2131230822;
        public static final int Rewards = 2131230807;
        public static final int RoundBrownTextX = 2131230741;
        public static final int RoundBrownTextXX = 2131230742;
        public static final int Scrollview = 2131230726;
        public static final int ScrollviewYellow = 2131230727;
        public static final int SlimRewards = 2131230806;
        public static final int SystemProgressDialogTheme = 2131230826;
        public static final int Tabs = 2131230809;
        public static final int TabsBelow = 2131230810;
        public static final int TabsBelowNoBk = 2131230811;
        public static final int TabsRight = 2131230814;
        public static final int TextBlack = 2131230773;
        public static final int TextBlackX = 2131230774;
        public static final int TextBlackXX = 2131230775;
        public static final int TextBlackXXX = 2131230776;
        public static final int TextBrown = 2131230802;
        public static final int TextBrownX = 2131230803;
        public static final int TextBrownXX = 2131230804;
        public static final int TextCyanTitle = 2131230820;
        public static final int TextCyanX = 2131230824;
        public static final int TextDarkBlue = 2131230793;
        public static final int TextDarkBlueX = 2131230794;
        public static final int TextDarkBlueXX = 2131230795;
        public static final int TextDarkBrownX = 2131230769;
        public static final int TextDarkBrownXXX = 2131230771;
        public static final int TextDarkGreenTitle = 2131230758;
        public static final int TextDarkGreenX = 2131230755;
        public static final int TextDarkGreenXX = 2131230756;
        public static final int TextDarkGreenXXX = 2131230757;
        public static final int TextDarkPurple = 2131230779;
        public static final int TextDarkPurpleS = 2131230778;
        public static final int TextDarkPurpleTitle = 2131230783;
        public static final int TextDarkPurpleX = 2131230780;
        public static final int TextDarkPurpleXX = 2131230781;
        public static final int TextDarkPurpleXXX = 2131230782;
        public static final int TextDarkRed = 2131230823;
        public static final int TextDarkTitle = 2131230777;
        public static final int TextDarkYelloXX = 2131230743;
        public static final int TextEarth = 2131230789;
        public static final int TextEarthS = 2131230788;
        public static final int TextEarthX = 2131230790;
        public static final int TextEarthXX = 2131230791;
        public static final int TextEarthXXX = 2131230792;
        public static final int TextGrayX = 2131230818;
        public static final int TextGrayXX = 2131230819;
        public static final int TextGreen = 2131230799;
        public static final int TextGreenX = 2131230800;
        public static final int TextGreenXX = 2131230801;
        public static final int TextLightBrown = 2131230760;
        public static final int TextLightBrownS = 2131230759;
        public static final int TextLightBrownX = 2131230761;
        public static final int TextLightBrownXX = 2131230762;
        public static final int TextLightBrownXXX = 2131230763;
        public static final int TextLightGrayX = 2131230821;
        public static final int TextLightYellowS = 2131230749;
        public static final int TextLightYellowXX = 2131230752;
        public static final int TextLightYellowXXX = 2131230753;
        public static final int TextMainMenu = 2131230805;
        public static final int TextPink = 2131230796;
        public static final int TextPinkX = 2131230797;
        public static final int TextPinkXX = 2131230798;
        public static final int TextPurple = 2131230784;
        public static final int TextPurpleX = 2131230785;
        public static final int TextPurpleXX = 2131230786;
        public static final int TextPurpleXXX = 2131230787;
        public static final int TextWarningRed = 2131230764;
        public static final int TextWarningRedX = 2131230765;
        public static final int TextWarningRedXX = 2131230766;
        public static final int TextWhiteS = 2131230744;
        public static final int TextWhiteX = 2131230746;
        public static final int TextWhiteXX = 2131230747;
        public static final int TextWhiteXXX = 2131230748;
        public static final int YellowToggle = 2131230817;
    }

    public static final class styleable {
        public static final int[] MyState = { 0x7f010000, 0x7f010001,  0x7f010002, 0x7f010003, 0x7f010004,
        								      0x7f010005, 0x7f010006, 0x7f010007,0x7f010008, 0x7f010009,
        								      0x7f01000a, 0x7f01000b, 0x7f01000c};

        public static final int MyState_state_checked = 0;  //选中状态
        public static final int MyState_text = 1; //正常的文字
    	public static final int MyState_textColor = 2; //字体颜色
    	public static final int MyState_textSize = 3; //字体尺寸
		public static final int MyState_textPadding = 4; //文字边距
		public static final int MyState_background = 5; //背景
		public static final int MyState_icon = 6; //图标
		public static final int MyState_refresh = 7;
		public static final int MyState_rowHeight = 8; //高度
		public static final int MyState_rating = 9; //要分几个星星？
		public static final int MyState_starPadding = 10; //要把星星横向缩减的距离
		public static final int MyState_headerBk = 11; //标题背景
		public static final int MyState_contentBk = 12; //内部背景
    }
}
