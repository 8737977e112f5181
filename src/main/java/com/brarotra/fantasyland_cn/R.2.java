package com.brarotra.fantasyland_cn;

/**
 * Generated resource class R. The nested array resource constants map
 * resource names to their numeric ids.
 */
public final class R {
    public static final class array {

        public static final int altas4_human_body16 = 2131166594;
        public static final int altas4_human_body17 = 2131166758;
        public static final int altas4_human_body2 = 2131166590;
        public static final int altas4_human_body3 = 2131166589;
        public static final int altas4_human_body4 = 2131166591;
        public static final int altas4_human_body5 = 2131166593;
        public static final int altas4_human_body6 = 2131166592;
        public static final int altas4_human_head2 = 2131166652;
        public static final int altas4_human_head3 = 2131166648;
        public static final int altas4_human_head4 = 2131166647;
        public static final int altas4_human_head5 = 2131166649;
        public static final int altas4_human_head6 = 2131166651;
        public static final int altas4_human_head7 = 2131166650;
		public static final int altas4_human_head11 = 2131166653;
		public static final int altas4_human_head14 = 2131166655;
		public static final int altas4_human_head15 = 2131166657;
		public static final int altas4_human_head16 = 2131166656;
		public static final int altas4_human_head17 = 2131166770;
		
        
        public static final int altas4_human_body7 = 2131166623;
        public static final int altas4_human_body8 = 2131166654;
        public static final int altas4_human_head8 = 2131166658;

        public static final int altas4_human_shoulder2 = 2131166632;
        public static final int altas4_human_shoulder3 = 2131166634;
        public static final int altas4_human_shoulder4 = 2131166633;
        public static final int altas4_human_shoulder5 = 2131166629;
        public static final int altas4_human_shoulder6 = 2131166625;
        public static final int altas4_human_shoulder7 = 2131166624;
        public static final int altas4_human_shoulder8 = 2131166626;
		public static final int altas4_human_shoulder14 = 2131166662;
		public static final int altas4_human_shoulder15 = 2131166631;
		public static final int altas4_human_shoulder16 = 2131166630;
		public static final int altas4_human_shoulder17 = 2131166763;
        public static final int altas4_human_weapon10 = 2131166628;
        public static final int altas4_human_weapon11 = 2131166627;
        public static final int altas4_human_weapon12 = 2131166635;
        public static final int altas4_human_weapon2 = 2131166646;
        public static final int altas4_human_weapon3 = 2131166645;
        public static final int altas4_human_weapon4 = 2131166641;
        public static final int altas4_human_weapon5 = 2131166637;
        public static final int altas4_human_weapon6 = 2131166636;
        public static final int altas4_human_weapon7 = 2131166638;
        public static final int altas4_human_weapon8 = 2131166640;
        public static final int altas4_human_weapon9 = 2131166639;
        public static final int altas4_human_weapon14= 2131166643;
        public static final int altas4_human_weapon15= 2131166642;
        public static final int altas4_human_weapon16= 2131166644;
        public static final int altas4_human_weapon17= 2131166757;
		
		public static final int altas4_human_rightarmdown2 = 2131166669;
		public static final int altas4_human_rightarmdown3 = 2131166668;
		public static final int altas4_human_rightarmdown4 = 2131166664;
		public static final int altas4_human_rightarmdown5 = 2131166660;
		public static final int altas4_human_rightarmdown6 = 2131166659;
		public static final int altas4_human_rightarmdown7 = 2131166661;
		public static final int altas4_human_rightarmdown8 = 2131166663;
		public static final int altas4_human_rightarmdown14 = 2131166666;
		public static final int altas4_human_rightarmdown15 = 2131166665;
		public static final int altas4_human_rightarmdown16 = 2131166667;
		public static final int altas4_human_rightarmdown17 = 2131166762;

		public static final int altas4_equip_ring5 = 2131166580;
		public static final int altas4_equip_ring4 = 2131166581;
		public static final int altas4_equip_ring10 = 2131166582;
		public static final int altas4_equip_ring11 = 2131166578;
		public static final int altas4_equip_ring2 = 2131166577;
		public static final int altas4_equip_ring3 = 2131166579;
		public static final int altas4_equip_ring6 = 2131166588;
		public static final int altas4_equip_ring7 = 2131166596;
		public static final int altas4_equip_ring8 = 2131166595;
		public static final int altas4_equip_ring9 = 2131166597;
		public static final int altas4_human_body14 = 2131166599;
		public static final int altas4_human_body15 = 2131166598;
		public static final int altas4_equip_ring0 = 2131166587;
		public static final int altas4_equip_ring1 = 2131166586;

		public static final int altas4_equip_orc_pan1 = 2131166732;
		public static final int altas4_equip_orc_pan14 = 2131166731;
		public static final int altas4_equip_orc_pan15 = 2131166607;
		public static final int altas4_equip_orc_pan16 = 2131166606;
		public static final int altas4_equip_orc_pan17 = 2131166760;
		public static final int altas4_equip_orc_pan3 = 2131166608;
		public static final int altas4_equip_orc_pan4 = 2131166610;
		public static final int altas4_equip_orc_pan5 = 2131166609;
		public static final int altas4_equip_orc_pan6 = 2131166605;
		public static final int altas4_equip_orc_pan7 = 2131166601;
		public static final int altas4_equip_orc_pan8 = 2131166600;

		public static final int altas4_equip_orc_cloth14 = 2131166752;
		public static final int altas4_equip_orc_cloth15 = 2131166749;
		public static final int altas4_equip_orc_cloth16 = 2131166751;
		public static final int altas4_equip_orc_cloth17 = 2131166756;
		public static final int altas4_equip_orc_cloth3 = 2131166724;
		public static final int altas4_equip_orc_cloth4 = 2131166723;
		public static final int altas4_equip_orc_cloth5 = 2131166725;
		public static final int altas4_equip_orc_cloth6 = 2131166727;
		public static final int altas4_equip_orc_cloth7 = 2131166726;
		public static final int altas4_equip_orc_cloth8 = 2131166722;
		public static final int altas4_equip_orc_cloth1 = 2131166755;

		public static final int altas4_equip_orc_head1 = 2131166719;
		public static final int altas4_equip_orc_head14 = 2131166720;
		public static final int altas4_equip_orc_head15 = 2131166735;
		public static final int altas4_equip_orc_head16 = 2131166734;
		public static final int altas4_equip_orc_head17 = 2131166767;
		public static final int altas4_equip_orc_head3 = 2131166736;
		public static final int altas4_equip_orc_head4 = 2131166738;
		public static final int altas4_equip_orc_head5 = 2131166737;
		public static final int altas4_equip_orc_head6 = 2131166733;
		public static final int altas4_equip_orc_head7 = 2131166729;
		public static final int altas4_equip_orc_head8 = 2131166728;
		public static final int altas4_equip_orc_head11 = 2131166721;

		public static final int altas4_equip_orc_shoe1 = 2131166602;
		public static final int altas4_equip_orc_shoe14 = 2131166604;
		public static final int altas4_equip_orc_shoe15 = 2131166603;
		public static final int altas4_equip_orc_shoe16 = 2131166611;
		public static final int altas4_equip_orc_shoe17 = 2131166769;
		public static final int altas4_equip_orc_shoe3 = 2131166619;
		public static final int altas4_equip_orc_shoe4 = 2131166618;
		public static final int altas4_equip_orc_shoe5 = 2131166620;
		public static final int altas4_equip_orc_shoe6 = 2131166622;
		public static final int altas4_equip_orc_shoe7 = 2131166621;
		public static final int altas4_equip_orc_shoe8 = 2131166617;

		public static final int altas4_equip_orc_weapon17 = 2131166765;
		public static final int altas4_equip_orc_weapon16 = 2131166615;
		public static final int altas4_equip_orc_weapon15 = 2131166616;
		public static final int altas4_equip_orc_weapon14 = 2131166614;
		public static final int altas4_equip_orc_weapon4 = 2131166584;
		public static final int altas4_equip_orc_weapon6 = 2131166583;
		public static final int altas4_equip_orc_weapon8 = 2131166585;

		public static final int altas4_deamon_weapon5 = 2131166684;
		public static final int altas4_deamon_weapon7 = 2131166686;
		public static final int altas4_deamon_weapon8 = 2131166685;
		public static final int altas4_deamon_weapon9 = 2131166716;

		public static final int altas4_deamon_wing16 = 2131166747;
		public static final int altas4_deamon_wing15 = 2131166754;
		public static final int altas4_deamon_wing17 = 2131166761;
		public static final int altas4_deamon_wing2 = 2131166746;
		public static final int altas4_deamon_wing3 = 2131166745;
		public static final int altas4_deamon_wing5 = 2131166744;
		public static final int altas4_deamon_wing7 = 2131166748;
		public static final int altas4_deamon_wing8 = 2131166740;
		public static final int altas4_deamon_wing9 = 2131166739;
		
		public static final int altas4_deamon_wing14 = 2131166750;
		public static final int altas4_deamonn_wing4 = 2131166700;
		
        public static final int altas4_equip_harmmer = 2131166741;
        public static final int altas4_equip_harmmer3 = 2131166743;
        public static final int altas4_equip_harmmer5 = 2131166742;
        public static final int altas4_equip_harmmer7 = 2131166753;

		public static final int altas4_equip_orc_crystal = 2131166718;
		public static final int altas4_equip_orc_death = 2131166717;
		public static final int altas4_equip_orc_lolly = 2131166730;
		public static final int altas4_equip_orc_spike = 2131166613;
		public static final int altas4_equip_orc_toy = 2131166612;
		
		//altas 5 orc
			
		public static final int altas5_orc_cloth_1053 = 2131166871;
		public static final int altas5_orc_cloth_1058 = 2131166863;
			
		public static final int altas5_orc_shoe0_1055 = 2131167191;
		public static final int altas5_orc_shoe0_1060 = 2131167190;
			
		public static final int altas5_orc_shoe1_1055 = 2131167068;
		public static final int altas5_orc_shoe1_1060 = 2131166926;
		
		public static final int altas5_orc_helmet_1056 = 2131166823;
		public static final int altas5_orc_helmet_1056_sp = 2131166785;
		public static final int altas5_orc_helmet_1051 = 2131166859;
		public static final int altas5_orc_helmet_1051_sp = 2131166816;
		
		public static final int altas5_orc_weapon_1052 = 2131166773;
		public static final int altas5_orc_weapon_1052_sp = 2131166815;
		public static final int altas5_orc_weapon_1057 = 2131166772;
		
		public static final int altas5_orc_pants0_1054 = 2131166885;
		public static final int altas5_orc_pants0_1054_sp = 2131166880;
		public static final int altas5_orc_pants0_1059 = 2131166890;
		public static final int altas5_orc_pants0_1059_sp = 2131166889;
		public static final int altas5_orc_pants1_1054 = 2131166852;
		public static final int altas5_orc_pants1_1059 = 2131166999;
		
		public static final int altas5_orc_shoe2_1055 = 2131166796;
		public static final int altas5_orc_shoe2_1060 = 2131166809;
		
		public static final int altas5_orc_shoe3_1055 = 2131166797;
		public static final int altas5_orc_shoe3_1060 = 2131166798;
		
		public static final int altas5_orc_shoe4_1055 = 2131166851;
		public static final int altas5_orc_shoe4_1060 = 2131166993;
		public static final int altas5_orc_shoe4_1055_sp = 2131166935;
		public static final int altas5_orc_shoe4_1060_sp = 2131166931;
		
		public static final int altas5_orc_shoe5_1055 = 2131167094;
		public static final int altas5_orc_shoe5_1060 = 2131167040;
		
		public static final int altas5_orc_shoe6_1055 = 2131167114;
		public static final int altas5_orc_shoe6_1060 = 2131167057;
		
		public static final int altas5_orc_shoe7_1055 = 2131167224;
		public static final int altas5_orc_shoe7_1060 = 2131167078;
		
		//altas 5 sparta
		
		public static final int altas5_sparta_finger = 2131166825;
		
		public static final int altas5_sparta_rightfoot_01 = 2131167192;
		public static final int altas5_sparta_leftfoot_01 = 2131167178;
		public static final int altas5_sparta_rightarmdown_02 = 2131167237;
		public static final int altas5_sparta_leftarmdown_02 = 2131167130;
		public static final int altas5_sparta_righthand = 2131167155;
		public static final int altas5_sparta_lefthand = 2131167262;
		
		public static final int altas5_sparta_helmet0 = 2131166950;
		public static final int altas5_sparta_helmet3 = 2131166962;
		public static final int altas5_sparta_helmet4 = 2131166839;
		public static final int altas5_shadow = 2131166775;
		
		public static final int altas5_sparta_cloth = 2131167011;
		
		public static final int altas5_sparta_shoe4	=	2131167175;
		public static final int altas5_sparta_shoe4_1104	=	2131167264;
		public static final int altas5_sparta_shoe4_1109	=	2131167151;
		public static final int altas5_sparta_shoe4_1114	=	2131167180;
		public static final int altas5_sparta_shoe4_1119	=	2131167228;
		public static final int altas5_sparta_shoe4_1129	=	2131167230;
		public static final int altas5_sparta_shoe4_1134	=	2131167231;
		public static final int altas5_sparta_shoe4_1139	=	2131167226;
		public static final int altas5_sparta_shoe4_1144	=	2131167227;
		public static final int altas5_sparta_shoe4_1149	=	2131167232;
		public static final int altas5_sparta_shoe4_1154	=	2131167176;
		public static final int altas5_sparta_shoe4_1159	=	2131167236;

		public static final int altas5_sparta_shoe3	=	2131166803;
		public static final int altas5_sparta_shoe3_1104	=	2131166786;
		public static final int altas5_sparta_shoe3_1109	=	2131167046;
		public static final int altas5_sparta_shoe3_1114	=	2131167049;
		public static final int altas5_sparta_shoe3_1119	=	2131166806;
		public static final int altas5_sparta_shoe3_1129	=	2131166805;
		public static final int altas5_sparta_shoe3_1134	=	2131166787;
		public static final int altas5_sparta_shoe3_1139	=	2131166804;
		public static final int altas5_sparta_shoe3_1144	=	2131166789;
		public static final int altas5_sparta_shoe3_1149	=	2131166788;
		public static final int altas5_sparta_shoe3_1154	=	2131166813;
		public static final int altas5_sparta_shoe3_1159	=	2131166790;

		public static final int altas5_sparta_shoe2	=	2131167050;
		public static final int altas5_sparta_shoe2_1104	=	2131166893;
		public static final int altas5_sparta_shoe2_1109	=	2131167251;
		public static final int altas5_sparta_shoe2_1114	=	2131167058;
		public static final int altas5_sparta_shoe2_1119	=	2131167047;
		public static final int altas5_sparta_shoe2_1129	=	2131167245;
		public static final int altas5_sparta_shoe2_1134	=	2131167059;
		public static final int altas5_sparta_shoe2_1139	=	2131166896;
		public static final int altas5_sparta_shoe2_1144	=	2131167104;
		public static final int altas5_sparta_shoe2_1149	=	2131167146;
		public static final int altas5_sparta_shoe2_1154	=	2131167255;
		public static final int altas5_sparta_shoe2_1159	=	2131167257;

		public static final int altas5_sparta_shoe1	=	2131167164;
		public static final int altas5_sparta_shoe1_1104	=	2131167166;
		public static final int altas5_sparta_shoe1_1109	=	2131167207;
		public static final int altas5_sparta_shoe1_1114	=	2131167167;
		public static final int altas5_sparta_shoe1_1119	=	2131167165;
		public static final int altas5_sparta_shoe1_1129	=	2131167159;
		public static final int altas5_sparta_shoe1_1134	=	2131167158;
		public static final int altas5_sparta_shoe1_1139	=	2131167163;
		public static final int altas5_sparta_shoe1_1144	=	2131167162;
		public static final int altas5_sparta_shoe1_1149	=	2131167161;
		public static final int altas5_sparta_shoe1_1154	=	2131167244;
		public static final int altas5_sparta_shoe1_1159	=	2131167160;

		public static final int altas5_sparta_shoe0	=	2131167260;
		public static final int altas5_sparta_shoe0_1104	=	2131167254;
		public static final int altas5_sparta_shoe0_1109	=	2131167256;
		public static final int altas5_sparta_shoe0_1114	=	2131167258;
		public static final int altas5_sparta_shoe0_1119	=	2131167266;
		public static final int altas5_sparta_shoe0_1129	=	2131167272;
		public static final int altas5_sparta_shoe0_1134	=	2131167273;
		public static final int altas5_sparta_shoe0_1139	=	2131167274;
		public static final int altas5_sparta_shoe0_1144	=	2131167269;
		public static final int altas5_sparta_shoe0_1149	=	2131167271;
		public static final int altas5_sparta_shoe0_1154	=	2131167307;
		public static final int altas5_sparta_shoe0_1159	=	2131167288;

		public static final int altas5_sparta_pants2_sp	=	2131167107;
		public static final int altas5_sparta_pants1	=	2131166938;
		public static final int altas5_sparta_pants1_1103	=	2131167285;
		public static final int altas5_sparta_pants1_1108	=	2131167032;
		public static final int altas5_sparta_pants1_1113	=	2131167249;
		public static final int altas5_sparta_pants1_1118	=	2131167154;
		public static final int altas5_sparta_pants1_1128	=	2131167205;
		public static final int altas5_sparta_pants1_1133	=	2131167286;
		public static final int altas5_sparta_pants1_1138	=	2131167181;
		public static final int altas5_sparta_pants1_1143	=	2131167243;
		public static final int altas5_sparta_pants1_1148	=	2131167183;
		public static final int altas5_sparta_pants1_1153	=	2131167206;
		public static final int altas5_sparta_pants1_1158	=	2131167211;

		public static final int altas5_sparta_pants0	=	2131166877;
		public static final int altas5_sparta_pants0_1103	=	2131167087;
		public static final int altas5_sparta_pants0_1108	=	2131167088;
		public static final int altas5_sparta_pants0_1113	=	2131167210;
		public static final int altas5_sparta_pants0_1118	=	2131166878;
		public static final int altas5_sparta_pants0_1128	=	2131166801;
		public static final int altas5_sparta_pants0_1133	=	2131167093;
		public static final int altas5_sparta_pants0_1138	=	2131166800;
		public static final int altas5_sparta_pants0_1143	=	2131167086;
		public static final int altas5_sparta_pants0_1148	=	2131167090;
		public static final int altas5_sparta_pants0_1153	=	2131166925;
		public static final int altas5_sparta_pants0_1158	=	2131167060;
		public static final int altas5_sparta_pants0_1103_sp	=	2131167082;
		public static final int altas5_sparta_pants0_1108_sp	=	2131167051;
		public static final int altas5_sparta_pants0_1113_sp	=	2131167045;
		public static final int altas5_sparta_pants0_1118_sp	=	2131166998;
		public static final int altas5_sparta_pants0_1128_sp	=	2131166850;
		public static final int altas5_sparta_pants0_1133_sp	=	2131167052;
		public static final int altas5_sparta_pants0_1138_sp	=	2131167083;
		public static final int altas5_sparta_pants0_1143_sp	=	2131166995;
		public static final int altas5_sparta_pants0_1148_sp	=	2131167003;
		public static final int altas5_sparta_pants0_1153_sp	=	2131167048;
		public static final int altas5_sparta_pants0_1158_sp	=	2131167009;
		
		public static final int altas5_sparta_helmet0_1155	=	2131166887;
		public static final int altas5_sparta_helmet0_1150	=	2131166899;
		public static final int altas5_sparta_helmet0_1145	=	2131166901;
		public static final int altas5_sparta_helmet0_1140	=	2131166886;
		public static final int altas5_sparta_helmet0_1135	=	2131166908;
		public static final int altas5_sparta_helmet0_1130	=	2131166960;
		public static final int altas5_sparta_helmet0_1125	=	2131166952;
		public static final int altas5_sparta_helmet0_1121	=	2131166914;
		public static final int altas5_sparta_helmet0_1115	=	2131166905;
		public static final int altas5_sparta_helmet0_1110	=	2131166949;
		public static final int altas5_sparta_helmet0_1105	=	2131166867;
		public static final int altas5_sparta_helmet0_1100	=	2131166951;
		public static final int altas5_sparta_helmet0_1155_sp	=	2131166857;
		public static final int altas5_sparta_helmet0_1150_sp	=	2131166874;
		public static final int altas5_sparta_helmet0_1145_sp	=	2131166884;
		public static final int altas5_sparta_helmet0_1140_sp	=	2131166856;
		public static final int altas5_sparta_helmet0_1135_sp	=	2131166869;
		public static final int altas5_sparta_helmet0_1130_sp	=	2131166907;
		public static final int altas5_sparta_helmet0_1125_sp	=	2131166977;
		public static final int altas5_sparta_helmet0_1115_sp	=	2131166858;
		public static final int altas5_sparta_helmet0_1110_sp	=	2131166870;
		public static final int altas5_sparta_helmet0_1105_sp	=	2131167036;
		public static final int altas5_sparta_helmet0_1100_sp	=	2131167037;
		
		public static final int altas5_sparta_cloth_1157	=	2131167012;
		public static final int altas5_sparta_cloth_1152	=	2131167026;
		public static final int altas5_sparta_cloth_1147	=	2131166986;
		public static final int altas5_sparta_cloth_1137	=	2131166978;
		public static final int altas5_sparta_cloth_1132	=	2131167010;
		public static final int altas5_sparta_cloth_1127	=	2131166988;
		public static final int altas5_sparta_cloth_1112	=	2131166989;
		public static final int altas5_sparta_cloth_1102	=	2131166990;
		public static final int altas5_sparta_cloth_1142	=	2131166991;
		public static final int altas5_sparta_cloth_1137_sp	=	2131167000;
		public static final int altas5_sparta_cloth_1117	=	2131166992;
		public static final int altas5_sparta_cloth_1107	=	2131166987;

		public static final int altas5_sparda_hew	=	2131167173;
		public static final int altas5_sparda_hew1	=	2131166774;
		public static final int altas5_sparta_circle	=	2131166862;
		public static final int altas5 = 2131166771;


    }
}
