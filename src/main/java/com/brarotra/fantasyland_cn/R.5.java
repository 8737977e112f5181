package com.brarotra.fantasyland_cn;

public final class R {

	public static final class array {
		public static final int altas9 = 2131168341;

		public static final int altas9_back = 2131168433;

		public static final int altas9_gray = 2131168357;
		public static final int altas9_lv = 2131168481;
		public static final int altas9_hp = 2131168501;
		public static final int altas9_defence = 2131168500;
		public static final int altas9_attack = 2131168502;
		public static final int altas9_nosale = 2131168503;
		public static final int altas9_repareneed = 2131168505;
		public static final int altas9_reparewarn = 2131168506;
		
		// Icons
		public static final int altas9_icon_abilityup = 2131168419;
		public static final int altas9_icon_abilitydown = 2131168418;
		public static final int altas9_icon_arrow = 2131168385;
		public static final int altas9_icon_helmet = 2131168452;
		public static final int altas9_icon_cloth = 2131168453;
		public static final int altas9_icon_shoes = 2131168443;
		public static final int altas9_icon_ring = 2131168444;
		public static final int altas9_icon_weapon = 2131168448;
		public static final int altas9_icon_pans = 2131168447;

		public static final int altas9_arrow = 2131168454;
		public static final int altas9_gem_btn = 2131168378;
		public static final int altas9_gem_bk = 2131168372;
		public static final int altas9_button_locker = 2131168484;
	
		public static final int altas9_gemcompose1 = 2131168402;
		public static final int altas9_gemcompose2 = 2131168403;
		public static final int altas9_gemback = 2131168401;
		public static final int altas9_pet_light1 = 2131168367;
		public static final int altas9_pet_light2 = 2131168373;

		public static final int altas9_datanumber = 2131168346;
		public static final int altas9_pet_star = 2131168423; 
		public static final int altas9_button_selected = 2131168422;

		public static final int altas9_furnace_light = 2131168379;
		public static final int altas9_furnace_shadow = 2131168344;
		
		
		public static final int altas9_itemequiped = 2131168352;

		
		public static final int altas9_exchange = 2131168421; 

		// Furnace
		public static final int altas9_furnace_fire = 2131168466;
		public static final int altas9_furnace_fire1 = 2131168467;
		public static final int altas9_furnace_fire2 = 2131168429;
		public static final int altas9_furnace = 2131168342;
		public static final int altas9_furnacesmoke = 2131168364;
		public static final int altas9_furnace_door= 2131168410;

		public static final int altas9_itemback1 = 2131168446;
		public static final int altas9_itemback3 = 2131168445;
		public static final int altas9_noitem1 = 2131168449;
		
		public static final int altas9_soldout = 2131168494;
		
		
		public static final int altas9_tab_diamond = 2131168438;
		
		
		


		public static final int altas9_medal_orc = 2131168353;
		public static final int altas9_medal_human = 2131168369;
		public static final int altas9_medal_witch = 2131168465;
		
		public static final int altas9_visit_bk_9 = 2131168477;
		public static final int altas9_trans_black_9 = 2131168408;
		public static final int altas9_tab_btn_1_9 = 2131168470;				
		public static final int altas9_tab_btn_2_9 = 2131168471;				
		public static final int altas9_tab_spell = 2131168441;
		public static final int altas9_tab_equip = 2131168442;

		public static final int altas9_itemnumerbback = 2131168407;
		public static final int altas9_equipback = 2131168404;
		
		public static final int altas9_dialog_bk_9 = 2131168409;
		
		public static final int altas9_btn_up_light = 2131168456;
		public static final int altas9_btn_arrow_light = 2131168370;
		public static final int altas9_btn_arrow = 2131168457;
		public static final int altas9_btn_up = 2131168458;
		public static final int altas9_btn_reduce1 = 2131168459;
		public static final int altas9_btn_down_light = 2131168460;
		public static final int altas9_btn_down = 2131168462;
		public static final int altas9_btn_plus0 = 2131168461;
		public static final int altas9_btn_plus1 = 2131168464;
		public static final int altas9_btn_reduce0 = 2131168463;
		public static final int altas9_confirm = 2131168428;
		public static final int altas9_cross = 2131168383;
		
		public static final int altas9_itempatch = 2131168377;

	
		public static final int altas9_gemtext = 2131168349;
		
		public static final int altas9_finger = 2131168397;
		
		public static final int altas9_textbtn = 2131168348;
		public static final int altas9_textbtn_disable = 2131168350;
		
		public static final int altas9_pet1_wing_right_1 = 2131168427;
		public static final int altas9_pet1_wing_left_1 = 2131168366;
		public static final int altas9_pet1_head_4 = 2131168354;

		public static final int altas9_pet1_eyes_open = 2131168371;								// Pet1
		public static final int altas9_pet1_mouth_3 = 2131168388;
		public static final int altas9_pet1_head_1 = 2131168374;
		public static final int altas9_pet1_head_2 = 2131168384;
		public static final int altas9_pet1_head_3 = 2131168380;
		public static final int altas9_pet1_mouth_1 = 2131168392;
		public static final int altas9_pet1_eyes_close = 2131168480;
		public static final int altas9_pet1_eyes_death = 2131168478;
		public static final int altas9_pet1_eyes_happy = 2131168479;
		public static final int altas9_pet1_foot_left_1 = 2131168485;
		public static final int altas9_pet1_foot_left_4 = 2131168473;
		public static final int altas9_pet1_foot_right_1 = 2131168486;
		public static final int altas9_pet1_foot_right_4 = 2131168472;
		public static final int altas9_pet1_tongue = 2131168474;
		public static final int altas9_pet1_wing_left_4 = 2131168455;
		public static final int altas9_pet1_wing_right_4 = 2131168440;

		public static final int altas9_pet2_arm2_left_1 = 2131168399;								// Pet2
		public static final int altas9_pet2_arm2_left_3 = 2131168495;
		public static final int altas9_pet2_arm2_left_4 = 2131168496;
		public static final int altas9_pet2_arm2_right_1 = 2131168389;
		public static final int altas9_pet2_arm2_right_3 = 2131168398;
		public static final int altas9_pet2_arm2_right_4 = 2131168390;
		public static final int altas9_pet2_arm_left_1 = 2131168381;
		public static final int altas9_pet2_arm_left_3 = 2131168382;
		public static final int altas9_pet2_arm_right_1 = 2131168368;
		public static final int altas9_pet2_arm_right_3 = 2131168386;
		public static final int altas9_pet2_bady_1 = 2131168424;
		public static final int altas9_pet2_bady_3 = 2131168425;
		public static final int altas9_pet2_bady_4 = 2131168426;
		public static final int altas9_pet2_ear_left = 2131168499;
		public static final int altas9_pet2_ear_right = 2131168489;
		public static final int altas9_pet2_eyes_close = 2131168356;
		public static final int altas9_pet2_eyes_dead = 2131168375;
		public static final int altas9_pet2_eyes_open = 2131168437;
		public static final int altas9_pet2_foot_left = 2131168362;
		public static final int altas9_pet2_foot_right = 2131168347;
		public static final int altas9_pet2_hand_left = 2131168412;
		public static final int altas9_pet2_hand_right = 2131168413;
		public static final int altas9_pet2_head_1 = 2131168396;
		public static final int altas9_pet2_head_2 = 2131168358;
		public static final int altas9_pet2_head_3 = 2131168361;
		public static final int altas9_pet2_mask = 2131168405;
		public static final int altas9_pet2_mouth = 2131168345;
		public static final int altas9_pet2_mouth_dead = 2131168360;
		public static final int altas9_pet2_reg_left_1 = 2131168493;
		public static final int altas9_pet2_reg_left_3 = 2131168492;
		public static final int altas9_pet2_reg_right_1 = 2131168490;
		public static final int altas9_pet2_reg_right_3 = 2131168491;
		public static final int altas9_pet2_tail_1 = 2131168435;
		public static final int altas9_pet2_tail_2 = 2131168434;
		public static final int altas9_pet2_tail_3 = 2131168436;

		public static final int altas9_pet3_arm_right_1 = 2131168498;
		public static final int altas9_pet3_arm_right_3 = 2131168497;
		public static final int altas9_pet3_bady_1 = 2131168394;
		public static final int altas9_pet3_bady_3 = 2131168393;
		public static final int altas9_pet3_bady_4 = 2131168395;
		public static final int altas9_pet3_blackarm_right_1 = 2131168400;
		public static final int altas9_pet3_blackarm_right_3 = 2131168504;
		public static final int altas9_pet3_blackfoot_right = 2131168387;
		public static final int altas9_pet3_blackleg_right_1 = 2131168488;
		public static final int altas9_pet3_blackleg_right_3 = 2131168487;
		public static final int altas9_pet3_ear_1 = 2131168365;
		public static final int altas9_pet3_ear_3 = 2131168355;
		public static final int altas9_pet3_eyes_close = 2131168351;
		public static final int altas9_pet3_eyes_open = 2131168359;
		public static final int altas9_pet3_frontarm_right_1 = 2131168450;
		public static final int altas9_pet3_frontarm_right_3 = 2131168451;
		public static final int altas9_pet3_frontfoot_left = 2131168406;
		public static final int altas9_pet3_frontfoot_right = 2131168439;
		public static final int altas9_pet3_frontleg_left_1 = 2131168475;
		public static final int altas9_pet3_frontleg_left_2 = 2131168476;
		public static final int altas9_pet3_head_1 = 2131168420;
		public static final int altas9_pet3_head_2 = 2131168416;
		public static final int altas9_pet3_head_3 = 2131168414;
		public static final int altas9_pet3_head_4 = 2131168411;
		public static final int altas9_pet3_leg_left_1 = 2131168469;
		public static final int altas9_pet3_leg_left_3 = 2131168468;
		public static final int altas9_pet3_mouth = 2131168363;
		public static final int altas9_pet3_mouth_cute = 2131168376;
		public static final int altas9_pet3_tail_1 = 2131168431;
		public static final int altas9_pet3_tail_2 = 2131168432;
		public static final int altas9_pet3_tail_3 = 2131168417;
		public static final int altas9_pet3_tail_4 = 2131168430;

		public static final int altas9_pet_lvup = 2131168343;

		public static final int altas9_hero_bk2_9 = 2131168482;
		public static final int altas9_hero_bk_9 = 2131168483;
		public static final int altas9_gray_border_9 = 2131168415;
		public static final int altas9_round_brown_9 = 2131168391;
		
		
		
		
		public static final int altas8_witch_sp_light2 = 2131168153;
		public static final int altas8_witch_sp_light3 = 2131168117;
		public static final int altas8_witch_sp_light1 = 2131168202;
		
		public static final int altas8_spell_spark1 = 2131168260;
		public static final int altas8_spell_spark2 = 2131168152;
		public static final int altas8_spell_spark16 = 2131168190;
		public static final int altas8_spell_circle = 2131168198;

		public static final int altas8_trap_fire2 = 2131168189;
		// Stones
		public static final int altas8_stone_stone01 = 2131168301;
		public static final int altas8_stone_stone02 = 2131168141;
		public static final int altas8_stone_stone03 = 2131168326;
		public static final int altas8_stone_stone04 = 2131168138;
		public static final int altas8_stone_stone05 = 2131168224;
		public static final int altas8_stone_stone06 = 2131168192;
		public static final int altas8_stone_stone07 = 2131168193;
		public static final int altas8_stone_stone08 = 2131168154;
		public static final int altas8_stone_stone09 = 2131168177;
		public static final int altas8_stone_stone10 = 2131168146;
		public static final int altas8_stone_stone11 = 2131168158;
		public static final int altas8_stone_stone12 = 2131168207;
		public static final int altas8_treat_star1 = 2131168300;

		public static final int altas8_trap_mine = 2131168149;
		public static final int altas8_trap_minelight = 2131168160;

	
		public static final int altas8_trap_weak = 2131168243;
		public static final int altas8_trap_range = 2131168244;

			

		public static final int altas8_trap_poision = 2131168208;
		public static final int altas8_trap_xfire = 2131168242;


		public static final int altas8_trapice_1 = 2131168165;

		public static final int altas8_trapice_2 = 2131168238;
		public static final int altas8_trapice_3 = 2131168176;

		public static final int altas8_trappoision_1 = 2131168253;
		public static final int altas8_trappoision_2 = 2131168170;
	
	
		public static final int altas8_trapweak_1 = 2131168231;
		public static final int altas8_trapweak_2 = 2131168332;
		public static final int altas8_trapweak_3 = 2131168328;
		public static final int altas8_trapweak_4 = 2131168329;	
		public static final int altas8_trapweak_5 = 2131168266;
		public static final int altas8_trapweak_6 = 2131168254;
	

		public static final int altas8_weak3 = 2131168274;
		public static final int altas8_weak1 = 2131168275;
							

		public static final int altas8_stone_smoke = 2131168330;									// 烟雾
		public static final int altas8_starpar = 2131168331;
		
		
		public static final int altas8_trap_ice = 2131168245;

		// Assistor
		public static final int assistorc_0 = 2131168507;
		public static final int assistorc_1 = 2131168508;
		public static final int assistorc_2 = 2131168509;
		public static final int assistorc_3 = 2131168510;
		public static final int assistor_0 = 2131168511;
		public static final int assistor_1 = 2131168512;
		public static final int assistor_2 = 2131168513;
		public static final int assistor_3 = 2131168514;
		public static final int assistor_4 = 2131168515;
		public static final int assistor_5 = 2131168516;
		public static final int assistor_6 = 2131168517;
		public static final int assistor_7 = 2131168518;
		public static final int assistor_8 = 2131168519;
		public static final int assistor_9 = 2131168520;
		public static final int assistor_10 = 2131168521;
		public static final int assistor_11 = 2131168522;
		public static final int assistor_12 = 2131168523;
		public static final int assistor_13 = 2131168524;
		public static final int assistor_14 = 2131168525;
		public static final int assistor_15 = 2131168526;

		public static final int angelShield = 2131169370;
		public static final int antihero = 2131169362;
		public static final int antimagic = 2131169361;
		public static final int antinormal = 2131169359;
		public static final int antisting = 2131169360;
		public static final int boltArrow = 2131169368;
		public static final int camel_ip = 2131168528;
		public static final int champion_content_init = 2131168527;
		public static final int crazy = 2131169357;
		public static final int daily_task_chests = 2131168999;
		public static final int doubleAttack = 2131169366;
		public static final int explosion = 2131169358;
		public static final int friend_conquer_invite = 2131168998;
		public static final int gametips = 2131168529;
		public static final int groupheal = 2131169367;
		public static final int hero_ranks = 2131168991;
		public static final int iceBomb = 2131169369;
		public static final int multipleAttack = 2131169364;
		public static final int openning_des = 2131168996;
		public static final int openning_des2 = 2131169000;
		public static final int openning_des_2nd = 2131168997;
		public static final int pay_19pay = 2131168990;
		public static final int pay_alipay = 2131168989;
		public static final int pay_amazon = 2131168995;
		public static final int pay_checkout = 2131168993;
		public static final int pay_mokredit = 2131168994;
		public static final int pay_molewallet = 2131168988;
		public static final int pay_paypal = 2131168992;
		public static final int poisonAttack = 2131169365;
		public static final int runatt = 2131169356;

		public static final int str_1000 = 2131168530;
		public static final int str_1001 = 2131168531;
		public static final int str_1002 = 2131168532;
		public static final int str_1003 = 2131168533;
		public static final int str_1004 = 2131168534;
		public static final int str_1005 = 2131168535;
		public static final int str_1006 = 2131168536;
		public static final int str_1007 = 2131168537;
		public static final int str_1008 = 2131168538;
		public static final int str_1009 = 2131168539;
		public static final int str_1010 = 2131168540;
		public static final int str_1011 = 2131168541;
		public static final int str_1012 = 2131168542;
		public static final int str_1013 = 2131168543;
		public static final int str_1014 = 2131168544;
		public static final int str_1015 = 2131168545;
		public static final int str_1016 = 2131168546;
		public static final int str_1017 = 2131168547;
		public static final int str_1018 = 2131168548;
		public static final int str_1019 = 2131168549;
		public static final int str_1020 = 2131168550;
		public static final int str_1021 = 2131168551;
		public static final int str_1022 = 2131168552;
		public static final int str_1023 = 2131168553;
		public static final int str_1024 = 2131168554;
		public static final int str_1025 = 2131168555;
		public static final int str_1026 = 2131168556;
		public static final int str_1027 = 2131168557;
		public static final int str_1028 = 2131168558;
		public static final int str_1029 = 2131168559;
		public static final int str_1030 = 2131168560;
		public static final int str_1031 = 2131168561;
		public static final int str_1032 = 2131168562;
		public static final int str_1033 = 2131168563;
		public static final int str_1034 = 2131168564;
		public static final int str_1035 = 2131168565;
		public static final int str_1036 = 2131168566;
		public static final int str_1037 = 2131168567;
		public static final int str_1038 = 2131168568;
		public static final int str_1039 = 2131168569;
		public static final int str_1040 = 2131168570;
		public static final int str_1041 = 2131168571;
		public static final int str_1042 = 2131168572;
		public static final int str_1043 = 2131168573;
		public static final int str_1044 = 2131168574;
		public static final int str_1045 = 2131168575;
		public static final int str_1046 = 2131168576;
		public static final int str_1047 = 2131168577;
		public static final int str_1048 = 2131168578;
		public static final int str_1049 = 2131168579;
		public static final int str_1050 = 2131168580;
		public static final int str_1051 = 2131168753;
		public static final int str_1052 = 2131168754;
		public static final int str_1053 = 2131168755;
		public static final int str_1054 = 2131168756;
		public static final int str_1055 = 2131168757;
		public static final int str_1056 = 2131168758;
		public static final int str_1057 = 2131168759;
		public static final int str_1058 = 2131168760;
		public static final int str_1059 = 2131168761;
		public static final int str_1060 = 2131168762;
		public static final int str_1100 = 2131168581;
		public static final int str_1101 = 2131168582;
		public static final int str_1102 = 2131168583;
		public static final int str_1103 = 2131168584;
		public static final int str_1104 = 2131168585;
		public static final int str_1105 = 2131168586;
		public static final int str_1106 = 2131168587;
		public static final int str_1107 = 2131168588;
		public static final int str_1108 = 2131168589;
		public static final int str_1109 = 2131168590;
		public static final int str_1110 = 2131168591;
		public static final int str_1111 = 2131168592;
		public static final int str_1112 = 2131168593;
		public static final int str_1113 = 2131168594;
		public static final int str_1114 = 2131168595;
		public static final int str_1115 = 2131168596;
		public static final int str_1116 = 2131168597;
		public static final int str_1117 = 2131168598;
		public static final int str_1118 = 2131168599;
		public static final int str_1119 = 2131168600;
		public static final int str_1120 = 2131168601;
		public static final int str_1121 = 2131168602;
		public static final int str_1122 = 2131168603;
		public static final int str_1123 = 2131168604;
		public static final int str_1124 = 2131168605;
		public static final int str_1125 = 2131168606;
		public static final int str_1126 = 2131168607;
		public static final int str_1127 = 2131168608;
		public static final int str_1128 = 2131168609;
		public static final int str_1129 = 2131168610;
		public static final int str_1130 = 2131168611;
		public static final int str_1131 = 2131168612;
		public static final int str_1132 = 2131168613;
		public static final int str_1133 = 2131168614;
		public static final int str_1134 = 2131168615;
		public static final int str_1135 = 2131168616;
		public static final int str_1136 = 2131168617;
		public static final int str_1137 = 2131168618;
		public static final int str_1138 = 2131168619;
		public static final int str_1139 = 2131168620;
		public static final int str_1140 = 2131168621;
		public static final int str_1141 = 2131168622;
		public static final int str_1142 = 2131168623;
		public static final int str_1143 = 2131168624;
		public static final int str_1144 = 2131168625;
		public static final int str_1145 = 2131168626;
		public static final int str_1146 = 2131168627;
		public static final int str_1147 = 2131168628;
		public static final int str_1148 = 2131168629;
		public static final int str_1149 = 2131168630;
		public static final int str_1150 = 2131168763;
		public static final int str_1151 = 2131168764;
		public static final int str_1152 = 2131168765;
		public static final int str_1153 = 2131168766;
		public static final int str_1154 = 2131168767;
		public static final int str_1155 = 2131168768;
		public static final int str_1156 = 2131168769;
		public static final int str_1157 = 2131168770;
		public static final int str_1158 = 2131168771;
		public static final int str_1159 = 2131168772;
		public static final int str_1200 = 2131168631;
		public static final int str_1201 = 2131168632;
		public static final int str_1202 = 2131168633;
		public static final int str_1203 = 2131168634;
		public static final int str_1204 = 2131168635;
		public static final int str_1205 = 2131168636;
		public static final int str_1206 = 2131168637;
		public static final int str_1207 = 2131168638;
		public static final int str_1208 = 2131168639;
		public static final int str_1209 = 2131168640;
		public static final int str_1210 = 2131168641;
		public static final int str_1211 = 2131168642;
		public static final int str_1212 = 2131168643;
		public static final int str_1213 = 2131168644;
		public static final int str_1214 = 2131168645;
		public static final int str_1215 = 2131168646;
		public static final int str_1216 = 2131168647;
		public static final int str_1217 = 2131168648;
		public static final int str_1218 = 2131168649;
		public static final int str_1219 = 2131168650;
		public static final int str_1220 = 2131168651;
		public static final int str_1221 = 2131168652;
		public static final int str_1222 = 2131168653;
		public static final int str_1223 = 2131168654;
		public static final int str_1224 = 2131168655;
		public static final int str_1225 = 2131168656;
		public static final int str_1226 = 2131168657;
		public static final int str_1227 = 2131168658;
		public static final int str_1228 = 2131168659;
		public static final int str_1229 = 2131168660;
		public static final int str_1230 = 2131168661;
		public static final int str_1231 = 2131168662;
		public static final int str_1232 = 2131168663;
		public static final int str_1233 = 2131168664;
		public static final int str_1234 = 2131168665;
	}

}
