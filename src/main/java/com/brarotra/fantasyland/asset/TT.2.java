package com.brarotra.fantasyland.asset;

import com.brarotra.framework.resources.ResourceManager;

/**
 * Every field in the nested table is a static final int set from a literal, so javac copies the
 * number into each class that reads it. After changing a value here, recompile every caller, or it
 * keeps the old number.
 */
public final class TT implements ResourceManager.IResourceSet {
	
	/**
	 * Fields are listed by name in ASCII order, where digits and uppercase letters sort before the
	 * underscore and lowercase letters. Declaration order therefore says nothing about value
	 * order. For example, altas6_dragGrid (2131167474) comes before altas6_dragUI (2131167435). A
	 * new field belongs at its name's place in this order.
	 */
	public final static class array {
		/**
		 * A numbered name and its _sp partner are separate constants with unrelated values:
		 * 2131167140 here and 2131167066 on the next field. Neither can be computed from the
		 * other. Many numbered names have no _sp partner at all, such as altas5_witch_pants6_1234,
		 * so code cannot assume the pair exists.
		 */
		public final static int altas5_witch_pants6_1229 = 2131167140;
		
		public final static int altas5_witch_pants6_1229_sp = 2131167066;
		
		public final static int altas5_witch_pants6_1234 = 2131167119;
		
		public final static int altas5_witch_pants6_1239 = 2131166872;
		
		public final static int altas5_witch_pants6_1244 = 2131167071;
		
		public final static int altas5_witch_pants6_1249 = 2131166855;
		
		public final static int altas5_witch_pants6_1254 = 2131167116;
		
		public final static int altas5_witch_pants6_1259 = 2131167074;
		
		public final static int altas5_witch_pants7 = 2131166996;
		
		public final static int altas5_witch_pants7_1203 = 2131167008;
		
		public final static int altas5_witch_pants7_1203_sp = 2131166919;
		
		public final static int altas5_witch_pants7_1208 = 2131167005;
		
		public final static int altas5_witch_pants7_1213 = 2131167042;
		
		public final static int altas5_witch_pants7_1218 = 2131166955;
		
		public final static int altas5_witch_pants7_1218_sp = 2131166968;
		
		public final static int altas5_witch_pants7_1229 = 2131167030;
		
		public final static int altas5_witch_pants7_1229_sp = 2131166958;
		
		public final static int altas5_witch_pants7_1234 = 2131167020;
		
		public final static int altas5_witch_pants7_1234_sp = 2131166954;
		
		public final static int altas5_witch_pants7_1239 = 2131167004;
		
		public final static int altas5_witch_pants7_1239_sp = 2131166966;
		
		public final static int altas5_witch_pants7_1244 = 2131167014;
		
		public final static int altas5_witch_pants7_1249 = 2131166959;
		
		public final static int altas5_witch_pants7_1249_sp = 2131166928;
		
		public final static int altas5_witch_pants7_1254 = 2131167023;
		
		public final static int altas5_witch_pants7_1259 = 2131167017;
		
		public final static int altas5_witch_rightarm = 2131167025;
		
		public final static int altas5_witch_shoe0 = 2131166956;
		
		public final static int altas5_witch_shoe1 = 2131166814;
		
		public final static int altas5_witch_shoe2 = 2131167259;
		
		public final static int altas5_witch_shoe3 = 2131166840;
		
		public final static int altas5_witch_shoe3_1204 = 2131167100;
		
		public final static int altas5_witch_shoe3_1204_sp = 2131167097;
		
		public final static int altas5_witch_shoe3_1209 = 2131167148;
		
		public final static int altas5_witch_shoe3_1219 = 2131166812;
		
		public final static int altas5_witch_shoe3_1230 = 2131166882;
		
		public final static int altas5_witch_shoe3_1235 = 2131167033;
		
		public final static int altas5_witch_shoe3_1240 = 2131166892;
		
		public final static int altas5_witch_shoe3_1245 = 2131167103;
		
		public final static int altas5_witch_shoe3_1250 = 2131166895;
		
		public final static int altas5_witch_shoe3_1255 = 2131167095;
		
		public final static int altas5_witch_shoe3_1260 = 2131166883;
		
		public final static int altas5_witch_shoe4 = 2131167291;
		
		public final static int altas5_witch_shoe4_1228 = 2131167361;
		
		public final static int altas5_witch_shoe5 = 2131166894;
		
		public final static int altas5_witch_shoe5_1204 = 2131166897;
		
		public final static int altas5_witch_shoe5_1204_sp = 2131167177;
		
		public final static int altas5_witch_shoe5_1209 = 2131167105;
		
		public final static int altas5_witch_shoe5_1214 = 2131167147;
		
		public final static int altas5_witch_shoe5_1219 = 2131167316;
		
		public final static int altas5_witch_shoe5_1219_sp = 2131167241;
		
		public final static int altas5_witch_shoe5_1230 = 2131167300;
		
		public final static int altas5_witch_shoe5_1235 = 2131166807;
		
		public final static int altas5_witch_shoe5_1240 = 2131167324;
		
		public final static int altas5_witch_shoe5_1245 = 2131166810;
		
		public final static int altas5_witch_shoe5_1245_sp = 2131167168;
		
		public final static int altas5_witch_shoe5_1250 = 2131166866;
		
		public final static int altas5_witch_shoe5_1255 = 2131166811;
		
		public final static int altas5_witch_shoe5_1260 = 2131166937;
		
		public final static int altas5_witch_shoe7 = 2131167347;
		
		public final static int altas5_witch_shoe7_1204 = 2131167349;
		
		public final static int altas5_witch_shoe7_1204_sp = 2131167092;
		
		public final static int altas5_witch_shoe7_1209 = 2131167310;
		
		public final static int altas5_witch_shoe7_1214 = 2131167346;
		
		public final static int altas5_witch_shoe7_1219 = 2131167340;
		
		public final static int altas5_witch_shoe7_1230 = 2131167280;
		
		public final static int altas5_witch_shoe7_1235 = 2131167345;
		
		public final static int altas5_witch_shoe7_1240 = 2131167341;
		
		public final static int altas5_witch_shoe7_1245 = 2131167029;
		
		public final static int altas5_witch_shoe7_1245_sp = 2131167174;
		
		public final static int altas5_witch_shoe7_1250 = 2131167314;
		
		public final static int altas5_witch_shoe7_1250_sp = 2131167253;
		
		public final static int altas5_witch_shoe7_1255 = 2131167331;
		
		public final static int altas5_witch_shoe7_1260 = 2131167065;
		
		public final static int altas5_witch_sp_light1 = 2131167198;
		
		public final static int altas5_witch_sp_light2 = 2131166782;
		
		public final static int altas5_witch_sp_light3 = 2131166783;
		
		public final static int altas5_witch_sp_light4 = 2131166948;
		
		public final static int altas5_witch_weapon0 = 2131167111;
		
		public final static int altas5_witch_weapon0_1201 = 2131167108;
		
		public final static int altas5_witch_weapon0_1201_sp = 2131166944;
		
		public final static int altas5_witch_weapon0_1206 = 2131167112;
		
		public final static int altas5_witch_weapon0_1206_sp = 2131166943;
		
		public final static int altas5_witch_weapon0_1211 = 2131167172;
		
		public final static int altas5_witch_weapon0_1211_sp = 2131167081;
		
		public final static int altas5_witch_weapon0_1216 = 2131167110;
		
		public final static int altas5_witch_weapon0_1216_sp = 2131166942;
		
		public final static int altas5_witch_weapon0_1222 = 2131167091;
		
		public final static int altas5_witch_weapon0_1222_sp = 2131166929;
		
		public final static int altas5_witch_weapon0_1223 = 2131167109;
		
		public final static int altas5_witch_weapon0_1223_sp = 2131166900;
		
		public final static int altas5_witch_weapon0_1224 = 2131167070;
		
		public final static int altas5_witch_weapon0_1224_sp = 2131167039;
		
		public final static int altas5_witch_weapon0_1225 = 2131167106;
		
		public final static int altas5_witch_weapon0_1225_sp = 2131167002;
		
		public final static int altas5_witch_weapon0_1227 = 2131166848;
		
		public final static int altas5_witch_weapon0_1227_sp = 2131166898;
		
		public final static int altas5_witch_weapon0_1232 = 2131167145;
		
		public final static int altas5_witch_weapon0_1232_sp = 2131166947;
		
		public final static int altas5_witch_weapon0_1237 = 2131167079;
		
		public final static int altas5_witch_weapon0_1237_sp = 2131166994;
		
		public final static int altas5_witch_weapon0_1242 = 2131166849;
		
		public final static int altas5_witch_weapon0_1242_sp = 2131166888;
		
		public final static int altas5_witch_weapon0_1247 = 2131167118;
		
		public final static int altas5_witch_weapon0_1247_sp = 2131166930;
		
		public final static int altas5_witch_weapon0_1252 = 2131167096;
		
		public final static int altas5_witch_weapon0_1252_sp = 2131166913;
		
		public final static int altas5_witch_weapon0_1257 = 2131166961;
		
		public final static int altas5_witch_weapon1 = 2131167171;
		
		/**
		 * Each altasN header sits above every value of the group before it and below every value
		 * of its own group. The highest altas5_ value listed is altas5_witch_shoe4_1228 at
		 * 2131167361, which is under this 2131167367, and every altas6_ entry is over it.
		 */
		public final static int altas6 = 2131167367;
		
		/**
		 * The 107 altas6_ entries take each integer from 2131167368 to 2131167474 exactly once.
		 * That is the whole gap between altas6 (2131167367) and altas7 (2131167475), so no free
		 * value is left inside it. Any new altas6_ entry has to fall outside this band, next to
		 * some other group's values.
		 */
		public final static int altas6_aa_better_flag = 2131167456;
		
		public final static int altas6_aa_equal = 2131167457;
		
		public final static int altas6_aa_worse = 2131167458;
		
		public final static int altas6_armynum_btn = 2131167466;
		
		public final static int altas6_armyview = 2131167452;
		
		public final static int altas6_avatar_blood = 2131167432;
		
		public final static int altas6_avatar_circle = 2131167400;
		
		public final static int altas6_avatar_circle_back = 2131167433;
		
		public final static int altas6_avatar_mark = 2131167472;
		
		public final static int altas6_avatar_orc_bodynormal = 2131167397;
		
		public final static int altas6_avatar_orc_bodynormal_hurt = 2131167401;
		
		public final static int altas6_avatar_orc_ear = 2131167431;
		
		public final static int altas6_avatar_orc_eyes = 2131167421;
		
		public final static int altas6_avatar_orc_eyes_close = 2131167423;
		
		public final static int altas6_avatar_orc_eyes_hurt = 2131167422;
		
		public final static int altas6_avatar_orc_headnormal = 2131167454;
		
		public final static int altas6_avatar_orc_headnormal_hurt = 2131167455;
		
		public final static int altas6_avatar_orc_hiar = 2131167402;
		
		public final static int altas6_avatar_orc_mouth = 2131167463;
		
		public final static int altas6_avatar_orc_mouth_hurt = 2131167434;
		
		public final static int altas6_avatar_spd_body = 2131167428;
		
		public final static int altas6_avatar_spd_ear = 2131167390;
		
		public final static int altas6_avatar_spd_eye1 = 2131167416;
		
		public final static int altas6_avatar_spd_eye2 = 2131167417;
		
		public final static int altas6_avatar_spd_eye_hurt = 2131167418;
		
		public final static int altas6_avatar_spd_eyeclose = 2131167419;
		
		public final static int altas6_avatar_spd_face1 = 2131167446;
		
		public final static int altas6_avatar_spd_face2 = 2131167447;
		
		public final static int altas6_avatar_spd_hair = 2131167453;
		
		public final static int altas6_avatar_spd_hairleft = 2131167378;
		
		public final static int altas6_avatar_spd_hairright = 2131167377;
		
		public final static int altas6_avatar_spd_mouth1 = 2131167382;
		
		public final static int altas6_avatar_spd_mouth2 = 2131167375;
		
		public final static int altas6_avatar_spd_mouth_hurt = 2131167383;
		
		public final static int altas6_avatar_spd_mustache = 2131167372;
		
		public final static int altas6_avatar_witch_ear = 2131167398;
		
		public final static int altas6_bandit = 2131167368;
		
		public final static int altas6_btn_bang = 2131167448;
		
		public final static int altas6_btn_host = 2131167439;
		
		public final static int altas6_btn_host_on = 2131167437;
		
		public final static int altas6_buttonboard_9 = 2131167387;
		
		public final static int altas6_cancel = 2131167386;
		
		public final static int altas6_changelinenew = 2131167436;
		
		public final static int altas6_confirm = 2131167385;
		
		public final static int altas6_cooldown = 2131167373;
		
		public final static int altas6_dragGrid = 2131167474;
		
		public final static int altas6_dragUI = 2131167435;
		
		public final static int altas6_dragtip = 2131167399;
		
		public final static int altas6_dragui_selected = 2131167442;
		
		public final static int altas6_fog = 2131167369;
		
		public final static int altas6_grid = 2131167459;
		
		public final static int altas6_grid_sel_green = 2131167449;
		
		public final static int altas6_grid_sel_red = 2131167450;
		
		public final static int altas6_levelback = 2131167465;
		
		public final static int altas6_light_9 = 2131167470;
		
		public final static int altas6_light_ef = 2131167396;
		
		public final static int altas6_mojotablebtn = 2131167394;
		
		public final static int altas6_process_blue = 2131167381;
		
		public final static int altas6_process_red = 2131167380;
		
		public final static int altas6_processback = 2131167379;
		
		public final static int altas6_replay_play = 2131167426;
		
		public final static int altas6_replay_restart = 2131167412;
		
		public final static int altas6_replay_skip = 2131167411;
		
		public final static int altas6_replay_speedup1 = 2131167427;
		
		public final static int altas6_replay_speedup2 = 2131167376;
		
		public final static int altas6_replay_stop = 2131167410;
		
		public final static int altas6_searchhero = 2131167441;
		
		public final static int altas6_skill_none = 2131167461;
		
		public final static int altas6_skillready = 2131167460;
		
		public final static int altas6_slidbutton = 2131167384;
		
		public final static int altas6_switcharmy = 2131167462;
		
		public final static int altas6_table = 2131167404;
		
		public final static int altas6_tablearrow = 2131167370;
		
		public final static int altas6_tablegift = 2131167440;
		
		public final static int altas6_trigger = 2131167438;
		
		public final static int altas6_turntable = 2131167393;
		
		public final static int altas6_ui_warriorlv = 2131167395;
		
		public final static int altas6_userboard_left = 2131167392;
		
		public final static int altas6_userboard_right = 2131167391;
		
		public final static int altas6_view_switch = 2131167451;
		
		public final static int altas6_vip = 2131167430;
		
		public final static int altas6_vip_frame = 2131167443;
		
		public final static int altas6_wallitem_ice = 2131167425;
		
		public final static int altas6_wallitem_rome = 2131167414;
		
		public final static int altas6_wallitem_thorn = 2131167415;
		
		public final static int altas6_wallitem_wall = 2131167407;
		
		public final static int altas6_wallitem_wall2 = 2131167409;
		
		public final static int altas6_wallitem_wood = 2131167405;
		
		public final static int altas6_wallitem_wood2 = 2131167406;
		
		public final static int altas6_wallitem_wood3 = 2131167408;
		
		public final static int altas6_war_replay_shared = 2131167413;
		
		public final static int altas6_wargird1_9 = 2131167467;
		
		public final static int altas6_wargird2_9 = 2131167468;
		
		public final static int altas6_wargird3_9 = 2131167469;
		
		public final static int altas6_wargird4_9 = 2131167471;
		
		public final static int altas6_white = 2131167473;
		
		public final static int altas6_witch_body = 2131167420;
		
		public final static int altas6_witch_eye1 = 2131167429;
		
		public final static int altas6_witch_eye2 = 2131167403;
		
		public final static int altas6_witch_eye3 = 2131167424;
		
		public final static int altas6_witch_face1 = 2131167444;
		
		public final static int altas6_witch_face2 = 2131167445;
		
		public final static int altas6_witch_hair = 2131167374;
		
		public final static int altas6_witch_hairleft = 2131167389;
		
		public final static int altas6_witch_hairright = 2131167371;
		
		public final static int altas6_witch_wingleft = 2131167388;
		
		public final static int altas6_witch_wingright = 2131167464;
		
		/**
		 * Every altas7_ value listed is above this 2131167475. The lowest is
		 * altas7_angel_sword_lv1 at 2131167476.
		 */
		public final static int altas7 = 2131167475;
		
		public final static int altas7_angel2_body = 2131167530;
		
		public final static int altas7_angel2_hand = 2131167873;
		
		public final static int altas7_angel2_head_mark1 = 2131167814;
		
		public final static int altas7_angel2_head_mark2 = 2131167813;
		
		public final static int altas7_angel2_larm = 2131167984;
		
		public final static int altas7_angel2_leg = 2131167961;
		
		public final static int altas7_angel2_lfoot = 2131167893;
		
		public final static int altas7_angel2_rarm = 2131167789;
		
		public final static int altas7_angel2_reg = 2131167741;
		
		public final static int altas7_angel2_rfoot = 2131168058;
		
		public final static int altas7_angel2_shield_mark1 = 2131167510;
		
		public final static int altas7_angel2_shield_mark2 = 2131167514;
		
		public final static int altas7_angel2_shoulder = 2131167897;
		
		public final static int altas7_angel2_sword = 2131167491;
		
		public final static int altas7_angel2_wings1 = 2131167625;
		
		public final static int altas7_angel2_wings2 = 2131167817;
		
		public final static int altas7_angel2_wings3 = 2131167488;
		
		public final static int altas7_angel2_wings4 = 2131167816;
		
		public final static int altas7_angel2_wings5 = 2131167609;
		
		public final static int altas7_angel2_wings6 = 2131168109;
		
		public final static int altas7_angel2_wings7 = 2131167487;
		
		public final static int altas7_angel_body = 2131167847;
		
		public final static int altas7_angel_hand = 2131167909;
		
		public final static int altas7_angel_head_light = 2131167605;
		
		public final static int altas7_angel_head_mark1 = 2131167764;
		
		public final static int altas7_angel_head_mark2 = 2131167770;
		
		public final static int altas7_angel_larm = 2131167926;
		
		public final static int altas7_angel_leg = 2131167748;
		
		public final static int altas7_angel_lfoot = 2131167732;
		
		public final static int altas7_angel_rarm = 2131168083;
		
		public final static int altas7_angel_reg = 2131168087;
		
		public final static int altas7_angel_rfoot = 2131167737;
		
		public final static int altas7_angel_shield_mark1 = 2131167518;
		
		public final static int altas7_angel_shield_mark2 = 2131167519;
		
		public final static int altas7_angel_shoulder = 2131167908;
		
		public final static int altas7_angel_shoulder2 = 2131168037;
		
		/**
		 * The _lvN numbers in these names do not follow value order. The values run lv1
		 * 2131167476, lv2 2131167479, lv3 2131167481, lv4 2131167480, lv5 2131167478, lv6
		 * 2131167477. A level's value cannot be found by adding N to lv1; each name has to be
		 * looked up.
		 */
		public final static int altas7_angel_sword_lv1 = 2131167476;
		
		public final static int altas7_angel_sword_lv2 = 2131167479;
		
		public final static int altas7_angel_sword_lv3 = 2131167481;
		
		public final static int altas7_angel_sword_lv4 = 2131167480;
		
		public final static int altas7_angel_sword_lv5 = 2131167478;
		
		public final static int altas7_angel_sword_lv6 = 2131167477;
		
		public final static int altas7_angel_wings1 = 2131167797;
		
		public final static int altas7_angel_wings2 = 2131167839;
		
		public final static int altas7_angel_wings3 = 2131167796;
		
		public final static int altas7_angel_wings4 = 2131167841;
		
		public final static int altas7_angel_wings5 = 2131167852;
		
		public final static int altas7_angel_wings6 = 2131168068;
		
		public final static int altas7_archehand1 = 2131167575;
		
		public final static int altas7_archelefthand0 = 2131167710;
		
		public final static int altas7_archelefthand1 = 2131167499;
		
		public final static int altas7_archelefthand2 = 2131167803;
		
		public final static int altas7_archelefthand3 = 2131167694;
		
		public final static int altas7_archer2_armleft = 2131167521;
		
		public final static int altas7_archer2_arrow = 2131167600;
		
		public final static int altas7_archer2_braid = 2131167507;
		
		public final static int altas7_archer2_calfleft = 2131167771;
		
		public final static int altas7_archer2_calfright = 2131167808;
		
		public final static int altas7_archer2_chest = 2131168064;
		
		public final static int altas7_archer2_ear = 2131167969;
		
		public final static int altas7_archer2_groin = 2131167568;
		
		public final static int altas7_archer2_handleft = 2131167773;
		
		public final static int altas7_archer2_handright = 2131167778;
		
		public final static int altas7_archer2_head = 2131167849;
		
		public final static int altas7_archer2_mark1 = 2131167503;
		
		public final static int altas7_archer2_mark2 = 2131167527;
		
		public final static int altas7_archer2_scapulaleft = 2131167543;
		
		public final static int altas7_archer2_scapularight = 2131167788;
		
		public final static int altas7_archer2_shoesleft = 2131167670;
		
		public final static int altas7_archer2_shoesright = 2131167762;
		
		public final static int altas7_archer2_thighleft = 2131167781;
		
		public final static int altas7_archer2_thighright = 2131167522;
		
		public final static int altas7_archer2_wristerleft = 2131167536;
		
		public final static int altas7_archer2_wristerright = 2131167722;
		
		public final static int altas7_archer2ighthand3 = 2131167735;
		
		public final static int altas7_archer_leftfoot1 = 2131167783;
		
		public final static int altas7_archer_leftfoot2 = 2131167644;
		
		public final static int altas7_archer_leftfoot3 = 2131167731;
		
		public final static int altas7_archerarrow_mark1 = 2131167633;
		
		public final static int altas7_archerarrow_mark2 = 2131167624;
		
		public final static int altas7_archerbody = 2131168075;
		
		public final static int altas7_archerbody2 = 2131168065;
		
		public final static int altas7_archerfoot = 2131167572;
		
		public final static int altas7_archerfoot2 = 2131167516;
		
		public final static int altas7_archerfoot3 = 2131167669;
		
		public final static int altas7_archerhair = 2131167639;
		
		public final static int altas7_archerhead2 = 2131168080;
		
		/**
		 * As with the sword levels, the archerhead_lv values are not in step with N. lv1 is
		 * 2131167875, lv2 is 2131167916 and lv6 is 2131167854, which is below lv1.
		 */
		public final static int altas7_archerhead_lv1 = 2131167875;
		
		public final static int altas7_archerhead_lv2 = 2131167916;
		
		public final static int altas7_archerhead_lv3 = 2131167917;
		
		public final static int altas7_archerhead_lv4 = 2131167918;
		
		public final static int altas7_archerhead_lv5 = 2131167914;
		
		public final static int altas7_archerhead_lv6 = 2131167854;
		
		public final static int altas7_archerighthand0 = 2131167524;
		
		public final static int altas7_archerighthand1 = 2131167525;
		
		public final static int altas7_archerighthand2 = 2131167630;
		
		/**
		 * The arrow_lv values are also out of step with N. lv1 is 2131167607 and lv3 is
		 * 2131167565, so there is no fixed step from one level to the next.
		 */
		public final static int altas7_arrow_lv1 = 2131167607;
		
		public final static int altas7_arrow_lv2 = 2131167680;
		
		public final static int altas7_arrow_lv3 = 2131167565;
		
		public final static int altas7_arrow_lv4 = 2131167719;
		
		public final static int altas7_arrow_lv5 = 2131167705;
		
		public final static int altas7_arrow_lv6 = 2131167667;
		
		public final static int altas7_drum1 = 2131167613;
		
		public final static int altas7_drum2 = 2131167964;
		
		public final static int altas7_drum3 = 2131167890;
		
		public final static int altas7_drum4 = 2131167642;
		
		public final static int altas7_drum5 = 2131167682;
		
		public final static int altas7_fire_splash = 2131167683;
		
		public final static int altas7_flag_1 = 2131167889;
		
		public final static int altas7_flag_2 = 2131167594;
		
		public final static int altas7_flag_3 = 2131167858;
		
		public final static int altas7_flag_face_1 = 2131167713;
		
		public final static int altas7_flag_face_2 = 2131167700;
		
		public final static int altas7_flag_face_3 = 2131167701;
		
		public final static int altas7_flag_face_4 = 2131167987;
		
		public final static int altas7_flag_face_5 = 2131167634;
		
		public final static int altas7_flagbig_1 = 2131167818;
		
		public final static int altas7_flagbig_2 = 2131167580;
		
		public final static int altas7_flagbig_3 = 2131167674;
		
		public final static int altas7_flagbig_4 = 2131167699;
		
		public final static int altas7_flagbig_5 = 2131167641;
		
		public final static int altas7_flagbig_6 = 2131167652;
		
		public final static int altas7_flagbig_7 = 2131167494;
		
		public final static int altas7_flagbig_8 = 2131167493;
		
		public final static int altas7_footman2_body = 2131167971;
		
		public final static int altas7_footman2_head = 2131167876;
		
		/**
		 * altas7_footman2_head_03 is its own constant, 2131167912. It is not altas7_footman2_head
		 * (2131167876) plus an offset of 3.
		 */
		public final static int altas7_footman2_head_03 = 2131167912;
		
		public final static int altas7_footman2_shield = 2131167884;
		
		public final static int altas7_footman2_sword = 2131167588;
		
		public final static int altas7_footman2_tassel_mark1 = 2131167922;
		
		public final static int altas7_footman2_tassel_mark2 = 2131167921;
		
		public final static int altas7_footman2_udownarm_01 = 2131168070;
		
		public final static int altas7_footman2_uperarm = 2131168001;
	}

}
