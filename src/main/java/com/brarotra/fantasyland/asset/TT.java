package com.brarotra.fantasyland.asset;
import com.brarotra.framework.resources.ResourceManager;

import java.util.HashMap;

/**
 * Serves resource names and types to ResourceManager through the IResourceSet interface. The
 * nested array and anim classes hold the int ids that callers pass to getResourceType and
 * getResourceName.
 */
public final class TT
        implements
            ResourceManager.IResourceSet {

    /**
     * The four maps are static, so every TT instance reads and writes the same entries. Each map
     * is keyed by the full int id, type bits included, not by a low index. For example, array ids
     * are looked up as 2131165184, not as 0.
     */
    private static HashMap<Integer, String> raws = new HashMap<Integer, String>();
    private static HashMap<Integer, String> drawables = new HashMap<Integer, String>();
    private static HashMap<Integer, String> strings = new HashMap<Integer, String>();
    private static HashMap<Integer, String> arrays = new HashMap<Integer, String>();

    /**
     * Building a TT runs initialize() on every construction. Because the maps are static, whatever
     * initialize() puts in them is visible to instances created earlier as well.
     */
    public TT() {
        initialize();
    }

    /**
     * Public and callable again after construction. Any put of an id that is already present
     * replaces the earlier name, because HashMap keeps one value per key.
     */
    public void initialize() {
    }

    /**
     * The type comes from the id alone; the maps are not consulted. An id can therefore get a type
     * here even when getResourceName has no name for it.
     */
    @Override
    public ResourceManager.ResourceType getResourceType(int id) {
        // Never returned as null: every case assigns a type, and every other value throws.
        ResourceManager.ResourceType type = null;
        // Bits 20..23 of the id select the resource type
        switch ((id >> 20) & 0xF) {
            // Worked example: altas0 is 2131165184, which is 0x7F070000. Shifting right by 20
            // gives 0x7F0, and masking with 0xF gives 0, so it is classed as an array. The largest
            // array id shown, altas10_cardfront at 2131165625 (0x7F0701B9), also gives 0.
            case 0x0 :
                type = ResourceManager.ResourceType.array;
                break;
            case 0x1 :
                type = ResourceManager.ResourceType.drawable;
                break;
            case 0x2 :
                type = ResourceManager.ResourceType.raw;
                break;
            case 0x3 :
                type = ResourceManager.ResourceType.string;
                break;
            // After the 0xF mask the value is always 0 to 15, even for negative ids, because the
            // mask discards the bits that the signed shift copies in. Values 4 to 15 end up here
            // and throw an IllegalArgumentException with no message.
            default :
                throw new IllegalArgumentException();
        }
        return type;
    }

    /**
     * Uses the same bit field and the same case numbers as getResourceType. If a case is added or
     * renumbered in one switch, the other must change with it. Otherwise an id is reported as one
     * type while its name is looked up in another type's map.
     */
    @Override
    public String getResourceName(int id) {
        // Stays null whenever the selected map has no entry for the id. Callers therefore get
        // null, not an exception, for an id with a known type but no registered name.
        String name = null;
        // The type bits only pick which map to search. The map is still queried with the whole id,
        // so an entry stored under a different id with the same bits is not found.
        switch ((id >> 20) & 0xF) {
            case 0x0 :
                // HashMap.get returns null for an absent key, so no exception is raised here for
                // an unknown id.
                name = arrays.get(id);
                break;
            case 0x1 :
                name = drawables.get(id);
                break;
            case 0x2 :
                name = raws.get(id);
                break;
            case 0x3 :
                name = strings.get(id);
                break;
            // Matches the throwing default in getResourceType, so both methods reject the same
            // ids: those whose bits 20 to 23 are 4 or above.
            default :
                throw new IllegalArgumentException();
        }
        return name;
    }

    /**
     * Ids for array resources. Every value here lies between 2131165184 and 2131165625 (0x7F070000
     * to 0x7F0701B9), so bits 20 to 23 are 0. This is the case getResourceType maps to
     * ResourceType.array and getResourceName serves from the arrays map. A new entry must keep
     * those bits at 0, or it will be typed and looked up as something else.
     */
    public static final class array {
        /**
         * The numbers do not follow the alphabetical order of the names. For example, altas0 is
         * 2131165184 while altas0_bdhead2, further down, is 2131165200. Code should compare these
         * ids for equality and not rely on their order or spacing.
         */
        public static final int altas0 = 2131165184;
        public static final int altas0_bdbody = 2131165282;
        public static final int altas0_bdcrown = 2131165401;
        public static final int altas0_bdcrown2 = 2131165402;
        public static final int altas0_bdear = 2131165345;
        public static final int altas0_bdear2 = 2131165349;
        public static final int altas0_bdhead = 2131165242;
        public static final int altas0_bdhead2 = 2131165200;
        public static final int altas0_bdjaw = 2131165294;
        public static final int altas0_bdjaw2 = 2131165302;
        public static final int altas0_bdleftbackleg1 = 2131165330;
        public static final int altas0_bdleftbackleg2 = 2131165341;
        public static final int altas0_bdleftbackleg3 = 2131165337;
        public static final int altas0_bdleftleg1 = 2131165404;
        public static final int altas0_bdleftleg2 = 2131165274;
        public static final int altas0_bdleftleg3 = 2131165366;
        public static final int altas0_bdneck = 2131165232;
        public static final int altas0_bdneck2 = 2131165233;
        public static final int altas0_bdpop1 = 2131165467;
        public static final int altas0_bdpop3 = 2131165460;
        public static final int altas0_bdrightleg3 = 2131165376;
        public static final int altas0_bdtail = 2131165306;
        /**
         * The trailing underscore is part of the field name and must be used as written. It is a
         * separate id from altas0_bigcarbox_body and the other altas0_bigcarbox_ fields.
         */
        public static final int altas0_bigcarbox_ = 2131165245;
        public static final int altas0_bigcarbox_body = 2131165386;
        public static final int altas0_bigcarbox_gun = 2131165436;
        public static final int altas0_bigcarbox_lgear = 2131165482;
        public static final int altas0_bigcarbox_lorgan = 2131165438;
        public static final int altas0_bigcarbox_lweel = 2131165479;
        public static final int altas0_bigcarbox_muzzle = 2131165331;
        public static final int altas0_bigcarbox_rgear = 2131165354;
        public static final int altas0_bigcarbox_rorgan = 2131165202;
        public static final int altas0_bigcarbox_rwheel = 2131165461;
        public static final int altas0_bigcarbox_shield = 2131165456;
        public static final int altas0_darkrider_body = 2131165434;
        public static final int altas0_darkrider_head = 2131165400;
        public static final int altas0_darkrider_leftfoot0 = 2131165226;
        public static final int altas0_darkrider_leftfoot1 = 2131165299;
        public static final int altas0_darkrider_leftfoot2 = 2131165264;
        public static final int altas0_darkrider_rightfoot0 = 2131165484;
        public static final int altas0_darkrider_rightfoot1 = 2131165300;
        public static final int altas0_darkrider_rightfoot2 = 2131165263;
        public static final int altas0_darkrider_shield = 2131165219;
        public static final int altas0_darkrider_sword = 2131165253;
        public static final int altas0_darkrider_uperarm0 = 2131165450;
        public static final int altas0_darkrider_uperarm1 = 2131165323;
        public static final int altas0_darkrider_uperarm2 = 2131165318;
        public static final int altas0_deadarch_arrow0 = 2131165228;
        public static final int altas0_deadarch_arrow1 = 2131165195;
        public static final int altas0_deadarch_body0 = 2131165215;
        public static final int altas0_deadarch_body1 = 2131165353;
        public static final int altas0_deadarch_head = 2131165403;
        public static final int altas0_deadarch_leftfoot0 = 2131165206;
        public static final int altas0_deadarch_leftfoot1 = 2131165255;
        public static final int altas0_deadarch_leftfoot2 = 2131165190;
        public static final int altas0_deadarch_lefthand0 = 2131165209;
        public static final int altas0_deadarch_lefthand1 = 2131165381;
        public static final int altas0_deadarch_lefthand2 = 2131165211;
        public static final int altas0_deadarch_lefthand3 = 2131165227;
        public static final int altas0_deadarch_rightfoot0 = 2131165270;
        public static final int altas0_deadarch_rightfoot1 = 2131165188;
        public static final int altas0_deadarch_rightfoot2 = 2131165189;
        public static final int altas0_deadarch_righthand0 = 2131165333;
        public static final int altas0_deadarch_righthand1 = 2131165210;
        public static final int altas0_deadarch_righthand2 = 2131165259;
        public static final int altas0_deadarch_righthand3 = 2131165380;
        public static final int altas0_dragonbody = 2131165248;
        public static final int altas0_dragoncrown = 2131165406;
        public static final int altas0_dragonear = 2131165360;
        public static final int altas0_dragonhead = 2131165243;
        public static final int altas0_dragonjaw = 2131165193;
        public static final int altas0_dragonleftbackleg1 = 2131165348;
        public static final int altas0_dragonleftbackleg2 = 2131165387;
        public static final int altas0_dragonleftbackleg3 = 2131165346;
        public static final int altas0_dragonleftleg1 = 2131165369;
        public static final int altas0_dragonleftleg2 = 2131165378;
        public static final int altas0_dragonleftleg3 = 2131165417;
        public static final int altas0_dragonnball = 2131165432;
        public static final int altas0_dragonneck = 2131165234;
        public static final int altas0_dragonrightleg1 = 2131165384;
        public static final int altas0_dragonrightleg2 = 2131165218;
        public static final int altas0_dragonrightleg3 = 2131165363;
        public static final int altas0_dragontail = 2131165283;
        public static final int altas0_dragonwing = 2131165364;
        public static final int altas0_dragonwing1 = 2131165236;
        public static final int altas0_dragonwing2 = 2131165343;
        public static final int altas0_dragonwing3 = 2131165289;
        public static final int altas0_fire_splash = 2131165286;
        public static final int altas0_fishmanbody = 2131165414;
        public static final int altas0_fishmanbody1 = 2131165377;
        public static final int altas0_fishmanbody2 = 2131165347;
        public static final int altas0_fishmanhead1 = 2131165375;
        public static final int altas0_fishmanhead2 = 2131165425;
        public static final int altas0_fishmanlefthand = 2131165291;
        public static final int altas0_fishmanlefthand2 = 2131165198;
        public static final int altas0_fishmanrighthand = 2131165396;
        public static final int altas0_fishmanrighthand2 = 2131165480;
        public static final int altas0_fishmanrighthand3 = 2131165463;
        public static final int altas0_fishmanrightshoulder1 = 2131165277;
        public static final int altas0_fishmanrightshoulder2 = 2131165469;
        public static final int altas0_fishmanrightwing1 = 2131165379;
        public static final int altas0_fishmanrightwing2 = 2131165453;
        public static final int altas0_fishmanrlefthand = 2131165359;
        public static final int altas0_fishmansshield = 2131165223;
        public static final int altas0_fishmansword = 2131165192;
        public static final int altas0_light_impact = 2131165290;
        public static final int altas0_medusa_body = 2131165433;
        public static final int altas0_medusa_body1 = 2131165221;
        public static final int altas0_medusa_body3 = 2131165362;
        public static final int altas0_medusa_head = 2131165340;
        public static final int altas0_medusa_head2 = 2131165328;
        public static final int altas0_medusa_head3 = 2131165272;
        public static final int altas0_medusa_head4 = 2131165280;
        public static final int altas0_medusa_head5 = 2131165316;
        public static final int altas0_medusa_lefthand = 2131165394;
        public static final int altas0_medusa_lefthand2 = 2131165237;
        public static final int altas0_medusa_righthand = 2131165244;
        public static final int altas0_medusa_righthand2 = 2131165344;
        public static final int altas0_medusa_rightshoulder1 = 2131165393;
        public static final int altas0_medusa_rightshoulder2 = 2131165466;
        public static final int altas0_medusa_rightwing1 = 2131165339;
        public static final int altas0_medusa_rightwing2 = 2131165250;
        public static final int altas0_medusa_rightwing3 = 2131165399;
        public static final int altas0_medusa_rightwing4 = 2131165224;
        public static final int altas0_medusa_rightwing5 = 2131165240;
        public static final int altas0_medusa_rightwing6 = 2131165214;
        public static final int altas0_medusa_shield = 2131165199;
        public static final int altas0_medusa_sword = 2131165216;
        public static final int altas0_mummydog_body1 = 2131165389;
        public static final int altas0_mummydog_body2 = 2131165458;
        public static final int altas0_mummydog_body3 = 2131165473;
        public static final int altas0_mummydog_head1 = 2131165445;
        public static final int altas0_mummydog_head2 = 2131165474;
        public static final int altas0_mummydog_leftfrontfoot = 2131165254;
        public static final int altas0_mummydog_leftfrontleg1 = 2131165308;
        public static final int altas0_mummydog_leftfrontleg2 = 2131165309;
        public static final int altas0_mummydog_lefthindfoot = 2131165257;
        public static final int altas0_mummydog_lefthindleg1 = 2131165238;
        public static final int altas0_mummydog_lefthindleg2 = 2131165310;
        public static final int altas0_mummydog_rightfrontfoot2 = 2131165311;
        public static final int altas0_mummydog_rightfrontleg1 = 2131165477;
        public static final int altas0_mummydog_rightfrontleg2 = 2131165442;
        public static final int altas0_mummydog_righthindfoot = 2131165267;
        public static final int altas0_mummydog_righthindleg3 = 2131165472;
        public static final int altas0_mummydog_tail1 = 2131165410;
        public static final int altas0_mummydog_tail2 = 2131165315;
        public static final int altas0_mummydog_tail3 = 2131165241;
        /**
         * Spelled mumydog, unlike the mummydog fields above. References must use this spelling
         * exactly, or they will not compile.
         */
        public static final int altas0_mumydog_righthindleg = 2131165304;
        public static final int altas0_mumydog_righthindleg1 = 2131165454;
        public static final int altas0_muscle_weapon = 2131165185;
        public static final int altas0_musclemanarm1 = 2131165205;
        public static final int altas0_musclemanarm12 = 2131165284;
        public static final int altas0_musclemanarm2 = 2131165317;
        public static final int altas0_musclemanarm3 = 2131165327;
        public static final int altas0_musclemanarm4 = 2131165368;
        public static final int altas0_musclemanarmleft2 = 2131165329;
        public static final int altas0_musclemanarmleft3 = 2131165405;
        public static final int altas0_musclemanarmleft4 = 2131165407;
        public static final int altas0_musclemanbody = 2131165186;
        public static final int altas0_musclemanbody2 = 2131165249;
        public static final int altas0_musclemanleg1 = 2131165220;
        public static final int altas0_musclemanleg2 = 2131165338;
        public static final int altas0_musclemanleg3 = 2131165295;
        public static final int altas0_musclemanlimphead = 2131165276;
        public static final int altas0_rock = 2131165352;
        public static final int altas0_rockman_body0 = 2131165326;
        public static final int altas0_rockman_body1 = 2131165367;
        public static final int altas0_rockman_body2 = 2131165481;
        public static final int altas0_rockman_head0 = 2131165413;
        public static final int altas0_rockman_head1 = 2131165374;
        public static final int altas0_rockman_leftarm0 = 2131165424;
        public static final int altas0_rockman_leftarm1 = 2131165246;
        public static final int altas0_rockman_leftarm2 = 2131165390;
        public static final int altas0_rockman_leftarm3 = 2131165437;
        public static final int altas0_rockman_leftfoot0 = 2131165285;
        public static final int altas0_rockman_leftfoot1 = 2131165408;
        public static final int altas0_rockman_leftleg = 2131165455;
        public static final int altas0_rockman_rightarm0 = 2131165415;
        public static final int altas0_rockman_rightarm1 = 2131165279;
        public static final int altas0_rockman_rightarm2 = 2131165427;
        public static final int altas0_rockman_rightarm3 = 2131165385;
        public static final int altas0_rockman_rightfoot0 = 2131165230;
        public static final int altas0_rockman_rightfoot1 = 2131165314;
        public static final int altas0_rockman_rightleg = 2131165260;
        public static final int altas0_shadow = 2131165212;
        public static final int altas0_smoke = 2131165334;
        public static final int altas0_smoke1 = 2131165429;
        public static final int altas0_snowarm1 = 2131165422;
        public static final int altas0_snowarm12 = 2131165307;
        public static final int altas0_snowarm2 = 2131165281;
        public static final int altas0_snowbody = 2131165365;
        public static final int altas0_snowleg1 = 2131165395;
        public static final int altas0_snowleg3 = 2131165273;
        public static final int altas0_snowlimphead = 2131165421;
        public static final int altas0_sp_dark_head = 2131165196;
        public static final int altas0_sp_dark_shield = 2131165409;
        public static final int altas0_sp_dark_sword = 2131165336;
        public static final int altas0_sp_dead1 = 2131165213;
        public static final int altas0_sp_dragon1 = 2131165446;
        public static final int altas0_sp_dragon2 = 2131165465;
        public static final int altas0_sp_dragon3 = 2131165261;
        public static final int altas0_sp_dragon4 = 2131165420;
        public static final int altas0_sp_dragon5 = 2131165356;
        public static final int altas0_sp_dragon6 = 2131165397;
        public static final int altas0_sp_dragon7 = 2131165373;
        public static final int altas0_sp_dragon8 = 2131165278;
        public static final int altas0_sp_rock1 = 2131165418;
        public static final int altas0_sp_rock2 = 2131165217;
        public static final int altas0_sp_rock3 = 2131165391;
        public static final int altas0_sp_rock4 = 2131165225;
        public static final int altas0_sp_rock5 = 2131165303;
        public static final int altas0_sp_rock_circle = 2131165194;
        public static final int altas0_sp_rock_hit = 2131165462;
        public static final int altas0_sp_rock_somke = 2131165398;
        public static final int altas0_sp_snow1 = 2131165447;
        public static final int altas0_sp_snow2 = 2131165448;
        public static final int altas0_sp_snow3 = 2131165449;
        public static final int altas0_sp_snow4 = 2131165423;
        public static final int altas0_sp_snow5 = 2131165288;
        public static final int altas0_thief_body = 2131165452;
        public static final int altas0_thief_head = 2131165426;
        public static final int altas0_thief_leftfoot_01 = 2131165203;
        public static final int altas0_thief_leftfoot_02 = 2131165321;
        public static final int altas0_thief_leftfoot_03 = 2131165332;
        public static final int altas0_thief_sword = 2131165262;
        public static final int altas0_thief_udownarm_01 = 2131165355;
        public static final int altas0_thief_udownarm_02 = 2131165269;
        public static final int altas0_thief_udownarm_03 = 2131165251;
        public static final int altas0_thief_uperarm = 2131165312;
        public static final int altas0_thiefrider_backlegsone = 2131165247;
        public static final int altas0_thiefrider_backlegsthree = 2131165320;
        public static final int altas0_thiefrider_backlegstwo = 2131165319;
        public static final int altas0_thiefrider_body = 2131165324;
        public static final int altas0_thiefrider_body2 = 2131165325;
        public static final int altas0_thiefrider_frontlegsone = 2131165382;
        public static final int altas0_thiefrider_frontlegsthree = 2131165197;
        public static final int altas0_thiefrider_frontlegstwo = 2131165351;
        public static final int altas0_thiefrider_helm = 2131165419;
        public static final int altas0_thiefrider_horsebodyone = 2131165468;
        public static final int altas0_thiefrider_horsebodythree = 2131165440;
        public static final int altas0_thiefrider_horsebodytwo = 2131165443;
        public static final int altas0_thiefrider_horsehead = 2131165229;
        public static final int altas0_thiefrider_horsetail = 2131165383;
        public static final int altas0_thiefrider_horsetail2 = 2131165204;
        public static final int altas0_thiefrider_horsetail3 = 2131165430;
        public static final int altas0_thiefrider_lefthand = 2131165298;
        public static final int altas0_thiefrider_leftscapula = 2131165464;
        public static final int altas0_thiefrider_rightarm = 2131165297;
        public static final int altas0_thiefrider_righthand = 2131165313;
        public static final int altas0_thiefrider_spear2 = 2131165201;
        public static final int altas0_tub = 2131165342;
        public static final int altas0_wolf2_body1 = 2131165388;
        public static final int altas0_wolf2_body2 = 2131165457;
        public static final int altas0_wolf2_body3 = 2131165475;
        public static final int altas0_wolf2_head1 = 2131165435;
        public static final int altas0_wolf2_head2 = 2131165476;
        public static final int altas0_wolf2_leftfrontfoot = 2131165258;
        public static final int altas0_wolf2_leftfrontleg1 = 2131165335;
        public static final int altas0_wolf2_leftfrontleg2 = 2131165428;
        public static final int altas0_wolf2_lefthindfoot = 2131165256;
        public static final int altas0_wolf2_lefthindleg1 = 2131165268;
        public static final int altas0_wolf2_lefthindleg2 = 2131165372;
        public static final int altas0_wolf2_rightfrontfoot2 = 2131165301;
        public static final int altas0_wolf2_rightfrontleg1 = 2131165478;
        public static final int altas0_wolf2_rightfrontleg2 = 2131165441;
        public static final int altas0_wolf2_righthindfoot = 2131165266;
        public static final int altas0_wolf2_righthindleg3 = 2131165439;
        public static final int altas0_wolf2_tail1 = 2131165411;
        public static final int altas0_wolf2_tail2 = 2131165431;
        public static final int altas0_wolf2_tail3 = 2131165287;
        public static final int altas0_wolf_righthindleg = 2131165305;
        public static final int altas0_wolf_righthindleg1 = 2131165471;
        public static final int altas0_zb_head = 2131165444;
        public static final int altas0_zbbody = 2131165350;
        public static final int altas0_zbbody1 = 2131165252;
        public static final int altas0_zbleftfoot = 2131165231;
        public static final int altas0_zbleftfoot1 = 2131165207;
        public static final int altas0_zbleftfoot2 = 2131165191;
        public static final int altas0_zblefthand = 2131165296;
        public static final int altas0_zblefthand1 = 2131165271;
        public static final int altas0_zblefthand2 = 2131165239;
        public static final int altas0_zbrightdownhand = 2131165483;
        public static final int altas0_zbrightdownhand1 = 2131165293;
        public static final int altas0_zbrightdownhand2 = 2131165275;
        public static final int altas0_zbrightfoot = 2131165392;
        public static final int altas0_zbrightfoot1 = 2131165208;
        public static final int altas0_zbrightfoot2 = 2131165187;
        public static final int altas0_zombieshooter_1 = 2131165322;
        public static final int altas0_zombieshooter_2 = 2131165235;
        public static final int altas0_zombieshooter_belt = 2131165222;
        public static final int altas0_zombieshooter_chest = 2131165412;
        public static final int altas0_zombieshooter_hand1 = 2131165459;
        public static final int altas0_zombieshooter_hand2 = 2131165451;
        public static final int altas0_zombieshooter_hand3 = 2131165357;
        public static final int altas0_zombieshooter_hand4 = 2131165358;
        public static final int altas0_zombieshooter_leftthigh1 = 2131165371;
        public static final int altas0_zombieshooter_leftthigh2 = 2131165361;
        public static final int altas0_zombieshooter_leftthigh3 = 2131165265;
        public static final int altas0_zombieshooter_thigh1 = 2131165370;
        public static final int altas0_zombieshooter_thigh2 = 2131165470;
        public static final int altas0_zombieshooter_thigh3 = 2131165292;
        public static final int altas0_zombieshooter_weapon = 2131165416;
        /**
         * Entries are sorted as strings, so altas10 comes right after altas1 and before any
         * altas2. Its id 2131165605 is still 120 above altas1's 2131165485.
         */
        public static final int altas1 = 2131165485;
        public static final int altas10 = 2131165605;
        public static final int altas10_background = 2131165606;
        public static final int altas10_blue_bk = 2131165624;
        public static final int altas10_cardback = 2131165622;
        public static final int altas10_cardfront = 2131165625;
    }

    /**
     * Ids for animation resources. They run consecutively in name order, from 2130968576
     * (0x7F040000) to 2130968596 (0x7F040014), one apart, 21 in all.
     */
    public static final class anim {
        /**
         * The low 16 bits count up from 0 here, so alpha_anim is index 0 and ui_anim is index 20
         * (0x14) within this group.
         */
        public static final int alpha_anim = 2130968576;
        public static final int button_anim = 2130968577;
        public static final int button_trans_anim = 2130968578;
        public static final int fan_anim = 2130968579;
        public static final int glow_anim = 2130968580;
        public static final int linear_interpolator = 2130968581;
        public static final int rune2_anim = 2130968582;
        public static final int rune_anim = 2130968583;
        public static final int scale_infinit_anim = 2130968584;
        public static final int text_in_anim = 2130968585;
        public static final int tip_arrow_anim = 2130968586;
        public static final int tip_arrow_bt_anim = 2130968587;
        public static final int tip_arrow_lr_anim = 2130968588;
        public static final int tip_arrow_rl_anim = 2130968589;
        public static final int train_a_anim = 2130968590;
        public static final int train_b_anim = 2130968591;
        public static final int train_c_anim = 2130968592;
        public static final int train_d_anim = 2130968593;
        public static final int train_e_anim = 2130968594;
        public static final int train_f_anim = 2130968595;
        public static final int ui_anim = 2130968596;
    }
}
