/*
 * Holds integer resource ids as compile-time constants, grouped in nested classes by kind. As a
 * ResourceManager.IResourceSet it answers two questions about an id: which
 * ResourceManager.ResourceType it has, and which name is registered for it. getResourceType and
 * getResourceName both read the same four-bit field, (id >> 20) & 0xF, and branch on it with the
 * same case numbers, so any id reaches the type and the name map that belong together. The four
 * name maps are static, so every TT instance shares the same entries; the constructor only runs
 * initialize(). The styleable class is the one place that takes a value from R at run time instead
 * of holding a literal.
 */
package com.brarotra.fantasyland.asset;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;

import java.util.HashMap;


// Resource id constants for atlas images, effects and text entries.

/**
 * Resource id constants grouped by resource type.
 */

// Nested class of string resource ids for game text.



public final class TT
        implements
            ResourceManager.IResourceSet {

    /**
     * Names for ids whose bits 20..23 equal 0x2, read by the raw branch of getResourceName. Being
     * static, it is one map for the whole class rather than one per instance, and HashMap.get
     * gives null for an id that has no entry.
     */
    private static HashMap<Integer, String> raws = new HashMap<Integer, String>();
    /**
     * Names for ids whose field value is 0x1, read by the drawable branch; it is shared and
     * returns null on a miss, just as raws does.
     */
    private static HashMap<Integer, String> drawables = new HashMap<Integer, String>();
    /**
     * Names for ids whose field value is 0x3, read by the string branch; it is shared and returns
     * null on a miss, just as raws does.
     */
    private static HashMap<Integer, String> strings = new HashMap<Integer, String>();
    /**
     * Names for ids whose field value is 0x0, read by the array branch. An id such as array.altas0
     * (2131165184) is looked up in this map.
     */
    private static HashMap<Integer, String> arrays = new HashMap<Integer, String>();

    /**
     * Every construction calls initialize(). Because the maps are static, a second TT instance
     * runs it again on maps the first instance already used. Anything initialize adds must
     * therefore tolerate repetition; HashMap.put with an existing key replaces the value and does
     * not add a second entry.
     */
    public TT() {
        initialize();
    }

    /**
     * Hook run from the constructor. With its current body, constructing a TT leaves all four maps
     * as they were. The maps are private, so only code inside this class can add entries to them.
     */
    public void initialize() {
    }

    /**
     * Returns the ResourceType of an id from four bits alone and ignores the rest of the id, so
     * any two ids that agree in bits 20..23 get the same type. Worked example: array.altas0 =
     * 2131165184 = 0x7F070000; shifting right by 20 gives 0x7F0, and masking with 0xF leaves 0,
     * which selects array. Field values 0..3 map to a type, and 4..15 throw.
     */
    @Override
    public ResourceManager.ResourceType getResourceType(int id) {
        // Starts as null but is never returned as null: each of the four cases assigns it, and
        // every other field value throws before the return is reached.
        ResourceManager.ResourceType type = null;
        // Bits 20..23 of the id select the resource type
        switch ((id >> 20) & 0xF) {
            // Field value 0, e.g. 0x7F070000 >> 20 = 0x7F0, and 0x7F0 & 0xF = 0. The mask keeps
            // the result in 0..15 even though >> is an arithmetic shift that copies the sign bit
            // into a negative id.
            case 0x0 :
                type = ResourceManager.ResourceType.array;
                break;
            // Field value 1, e.g. id 0x00100000 (1048576) >> 20 = 1.
            case 0x1 :
                type = ResourceManager.ResourceType.drawable;
                break;
            // Field value 2, e.g. id 0x00200000 (2097152) >> 20 = 2.
            case 0x2 :
                type = ResourceManager.ResourceType.raw;
                break;
            // Field value 3, e.g. id 0x00300000 (3145728) >> 20 = 3.
            case 0x3 :
                type = ResourceManager.ResourceType.string;
                break;
            // Field values 4..15 end up here, and so can negative ids. For example, -1 is
            // 0xFFFFFFFF; -1 >> 20 keeps the sign and gives -1, and -1 & 0xF = 15. The exception
            // has no message, so callers learn only its type.
            default :
                throw new IllegalArgumentException();
        }
        return type;
    }

    /**
     * Resolves an id to a name in two steps. The same bit field that getResourceType reads picks
     * one of the four static maps, and then the whole id is used as the key. Both switches use the
     * same case numbers (0 arrays, 1 drawables, 2 raws, 3 strings), so the map searched always
     * belongs to the type getResourceType reports for that id. Editing one switch without the
     * other breaks that pairing. An unregistered id in a valid range gives null; field values
     * 4..15 throw before any map is touched.
     */
    @Override
    public String getResourceName(int id) {
        // Stays null when the chosen map has no entry for the id, and that null is returned
        // unchanged, with no default put in its place.
        String name = null;
        switch ((id >> 20) & 0xF) {
            case 0x0 :
                // The int id is autoboxed to an Integer for the lookup. Integer equality compares
                // values, so a key stored from the same int matches. Example: 2131165184 has field
                // 0, so the call is arrays.get(2131165184).
                name = arrays.get(id);
                break;
            case 0x1 :
                // Only ids whose field value is 1, such as 0x00100000, reach drawables. The lookup
                // key is the whole id, not just the four-bit field.
                name = drawables.get(id);
                break;
            case 0x2 :
                // Only field value 2 reaches raws. An id registered in one of the other maps is
                // not found here, because the bit field alone decides which map is searched.
                name = raws.get(id);
                break;
            case 0x3 :
                // Only field value 3 reaches strings, e.g. an id of 0x00300000 or anything else
                // whose bits 20..23 equal 3.
                name = strings.get(id);
                break;
            // Covers the same values as the default in getResourceType, 4..15, including -1, whose
            // field is 15. Both methods therefore reject exactly the same ids.
            default :
                throw new IllegalArgumentException();
        }
        return name;
    }

    /**
     * Constants with values from 2131165184 (altas0, 0x7F070000) up to 2131169422 (str_weaktrap),
     * all sharing the upper 16 bits 0x7F07. Each is a static final int set from a literal, so the
     * compiler copies the value into every class that reads it; after changing a value here, those
     * classes must be recompiled before they see it. Declaration order is not value order, so the
     * next unused value cannot be read off the last line.
     */
    public static final class array {
        /**
         * Lowest value in the class. The altas0_ entries begin one above it at 2131165185
         * (altas0_muscle_weapon), and altas0_darkrider_rightfoot0 at 2131165484 sits directly
         * below altas1 (2131165485).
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
        /**
         * Ids within one name group are interleaved with those of other groups. The darkrider
         * entries span 2131165219 (shield) to 2131165484 (rightfoot0), and values of other groups,
         * such as altas0_zbrightdownhand at 2131165483, fall between them. Neighbouring names
         * therefore say nothing about neighbouring ids.
         */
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
        /**
         * The deadarch entries show the same scatter: rightfoot1 (2131165188) and rightfoot2
         * (2131165189) are adjacent, while rightfoot0 is 2131165270.
         */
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
        /**
         * The digit at the end of a name does not set the order of values: altas0_mummydog_body1
         * is 2131165389, body2 is 2131165458, and body3 is 2131165473, with unrelated ids in the
         * gaps.
         */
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
        /**
         * altas0_shadow has value 2131165212, well below most of the altas0_ body-part entries
         * declared around it.
         */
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
         * One above altas0_darkrider_rightfoot0. altas10 follows at 2131165605, and its own
         * entries (altas10_background at 2131165606 onward) sit directly above that value.
         */
        public static final int altas1 = 2131165485;
        /**
         * altas10_background is altas10 + 1, but the entries after it are not consecutive:
         * cardback is 2131165622, blue_bk 2131165624 and cardfront 2131165625.
         */
        public static final int altas10 = 2131165605;
        public static final int altas10_background = 2131165606;
        public static final int altas10_blue_bk = 2131165624;
        public static final int altas10_cardback = 2131165622;
        public static final int altas10_cardfront = 2131165625;

		/**
		 * From here on the declarations use tab indentation and the modifier order public final
		 * static. Java treats that exactly like public static final, so these are the same kind of
		 * inlined compile-time constants as the ones above.
		 */
		public final static int altas5_witch_pants6_1229 = 2131167140;
		
		/**
		 * Each _sp constant has its own value, with no fixed offset from its base name:
		 * altas5_witch_pants6_1229 is 2131167140, while altas5_witch_pants6_1229_sp is 2131167066,
		 * lower than the base.
		 */
		public final static int altas5_witch_pants6_1229_sp = 2131167066;
		
		/**
		 * Numeric suffixes such as 1229 or 1234 are part of the identifier only, and the values do
		 * not follow them: ..._1234 is 2131167119, lower than ..._1229 at 2131167140.
		 */
		public final static int altas5_witch_pants6_1234 = 2131167119;
		
		public final static int altas5_witch_pants6_1239 = 2131166872;
		
		public final static int altas5_witch_pants6_1244 = 2131167071;
		
		public final static int altas5_witch_pants6_1249 = 2131166855;
		
		public final static int altas5_witch_pants6_1254 = 2131167116;
		
		public final static int altas5_witch_pants6_1259 = 2131167074;
		
		public final static int altas5_witch_pants7 = 2131166996;
		
		/**
		 * altas5_witch_pants7 is 2131166996, and its suffixed variants lie above and below it:
		 * _1203 is 2131167008, while _1203_sp is 2131166919.
		 */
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
		
		/**
		 * altas5_witch_shoe4 is 2131167291 and shoe4_1228 is 2131167361, so a suffixed variant may
		 * lie well above its base.
		 */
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
		
		/**
		 * Only light2 (2131166782) and light3 (2131166783) are adjacent; light1 is 2131167198, and
		 * light4 is 2131166948.
		 */
		public final static int altas5_witch_sp_light1 = 2131167198;
		
		public final static int altas5_witch_sp_light2 = 2131166782;
		
		public final static int altas5_witch_sp_light3 = 2131166783;
		
		public final static int altas5_witch_sp_light4 = 2131166948;
		
		/**
		 * The base weapon0 is 2131167111, while weapon0_1201 is 2131167108, so a base name does
		 * not have to precede its variants in value.
		 */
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
		
		/**
		 * altas5_witch_weapon1 (2131167171) is a separate constant from the weapon0 family above,
		 * and its value falls among theirs.
		 */
		public final static int altas5_witch_weapon1 = 2131167171;
		
		/**
		 * altas6_ entries lie between 2131167368 (altas6_bandit) and 2131167474 (altas6_dragGrid).
		 * altas7 takes the next value, 2131167475, so this atlas's constants sit together in
		 * value.
		 */
		public final static int altas6 = 2131167367;
		
		/**
		 * aa_better_flag, aa_equal and aa_worse take the three consecutive values
		 * 2131167456..2131167458, in the same order in which they are declared.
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
		
		/**
		 * Highest altas6_ value (2131167474). The mixed-case names dragGrid and dragUI must be
		 * written exactly, since Java identifiers are case-sensitive.
		 */
		public final static int altas6_dragGrid = 2131167474;
		
		public final static int altas6_dragUI = 2131167435;
		
		public final static int altas6_dragtip = 2131167399;
		
		public final static int altas6_dragui_selected = 2131167442;
		
		public final static int altas6_fog = 2131167369;
		
		/**
		 * altas6_grid is 2131167459, while grid_sel_green and grid_sel_red are 2131167449 and
		 * 2131167450, ten below it.
		 */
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
		
		/**
		 * The replay constants are scattered: play is 2131167426, restart 2131167412, skip
		 * 2131167411, stop 2131167410, speedup1 2131167427 and speedup2 2131167376.
		 */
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
		
		/**
		 * The wallitem constants lie in 2131167405..2131167425 but not in name order; wood is
		 * 2131167405, wood2 2131167406, wall 2131167407, wood3 2131167408 and ice 2131167425.
		 */
		public final static int altas6_wallitem_ice = 2131167425;
		
		public final static int altas6_wallitem_rome = 2131167414;
		
		public final static int altas6_wallitem_thorn = 2131167415;
		
		public final static int altas6_wallitem_wall = 2131167407;
		
		public final static int altas6_wallitem_wall2 = 2131167409;
		
		public final static int altas6_wallitem_wood = 2131167405;
		
		public final static int altas6_wallitem_wood2 = 2131167406;
		
		public final static int altas6_wallitem_wood3 = 2131167408;
		
		public final static int altas6_war_replay_shared = 2131167413;
		
		/**
		 * wargird1_9 to wargird3_9 are 2131167467..2131167469. wargird4_9 skips to 2131167471,
		 * because light_9 holds 2131167470.
		 */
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
		 * altas7 entries start one above it, at 2131167476 (altas7_angel_sword_lv1).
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
		 * The six sword levels take 2131167476..2131167481 in scrambled order (lv1 476, lv2 479,
		 * lv3 481, lv4 480, lv5 478, lv6 477), so lvN cannot be computed as lv1 + N − 1.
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
		 * The archerhead levels do not share a single run either: lv1 is 2131167875, lv2..lv4 are
		 * 2131167916..2131167918, lv5 is 2131167914 and lv6 is 2131167854.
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
		 * arrow_lv1..arrow_lv6 are scattered: 2131167607, 2131167680, 2131167565, 2131167719,
		 * 2131167705 and 2131167667.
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
		
		/**
		 * flagbig_7 (2131167494) and flagbig_8 (2131167493) are adjacent in value but in reverse
		 * order.
		 */
		public final static int altas7_flagbig_7 = 2131167494;
		
		public final static int altas7_flagbig_8 = 2131167493;
		
		public final static int altas7_footman2_body = 2131167971;
		
		public final static int altas7_footman2_head = 2131167876;
		
		public final static int altas7_footman2_head_03 = 2131167912;
		
		public final static int altas7_footman2_shield = 2131167884;
		
		public final static int altas7_footman2_sword = 2131167588;
		
		public final static int altas7_footman2_tassel_mark1 = 2131167922;
		
		public final static int altas7_footman2_tassel_mark2 = 2131167921;
		
		public final static int altas7_footman2_udownarm_01 = 2131168070;
		
		public final static int altas7_footman2_uperarm = 2131168001;

        /**
         * The altas8 section goes back to spaces and public static final. Declaration order is
         * still unrelated to value: altas8_weak1 is 2131168275, and altas8_weak3 is one below it,
         * at 2131168274.
         */
        public static final int altas8_weak1 = 2131168275;

        public static final int altas8_weak3 = 2131168274;

        public static final int altas8_stone_smoke = 2131168330;
        public static final int altas8_starpar = 2131168331;

        public static final int altas8_treat_star1 = 2131168300;
        public static final int altas8_soilderspell_8 = 2131168225;
        public static final int altas8_soilderspell_7 = 2131168272;
        public static final int altas8_spell_spark1 = 2131168260;
        public static final int altas8_trapweak_6 = 2131168254;
        public static final int altas8_trappoision_1 = 2131168253;

        public static final int altas8_trapweak_5 = 2131168266;
        public static final int altas8_trapweak_2 = 2131168332;
        public static final int altas8_trapweak_3 = 2131168328;
        public static final int altas8_trapweak_4 = 2131168329;

        /**
         * trap_xfire, trap_weak, trap_range and trap_ice fill 2131168242..2131168245, although
         * trap_weak is declared first.
         */
        public static final int altas8_trap_weak = 2131168243;
        public static final int altas8_trap_range = 2131168244;
        public static final int altas8_trap_ice = 2131168245;
        public static final int altas8_trap_xfire = 2131168242;
        public static final int altas8_trapice_2 = 2131168238;
        public static final int altas8_trapweak_1 = 2131168231;
        public static final int altas8_stone_stone08 = 2131168154;
        public static final int altas8_spell_spark2 = 2131168152;
        public static final int altas8_trappoision_2 = 2131168170;
        public static final int altas8_smoke_2 = 2131168169;
        public static final int altas8_trapice_1 = 2131168165;

        public static final int altas8_soilderspell_3 = 2131168164;
        public static final int altas8_trap_minelight = 2131168160;
        public static final int altas8_stone_stone11 = 2131168158;
        public static final int altas8_stone_stone12 = 2131168207;
        public static final int altas8_stone_stone10 = 2131168146;
        public static final int altas8_trap_mine = 2131168149;
        public static final int altas8_spell_spark16 = 2131168190;
        public static final int altas8_stone_stone07 = 2131168193;
        public static final int altas8_stone_stone06 = 2131168192;
        public static final int altas8_spell_circle = 2131168198;
        /**
         * These are separate constants from the altas5_witch_sp_light ones.
         * altas8_witch_sp_light1..3 are 2131168202, 2131168153 and 2131168117, so sharing a suffix
         * does not mean sharing a value.
         */
        public static final int altas8_witch_sp_light1 = 2131168202;
        public static final int altas8_witch_sp_light2 = 2131168153;
        public static final int altas8_witch_sp_light3 = 2131168117;
        public static final int altas8_trap_poision = 2131168208;
        public static final int altas8_trapice_3 = 2131168176;
        public static final int altas8_stone_stone09 = 2131168177;

        /**
         * The stone_stone entries are not ordered by number: 01 is 2131168301, 02 is 2131168141,
         * 03 is 2131168326 and 04 is 2131168138.
         */
        public static final int altas8_stone_stone01 = 2131168301;
        public static final int altas8_soilderspell_2 = 2131168303;
        public static final int altas8_stone_stone04 = 2131168138;
        public static final int altas8_stone_stone02 = 2131168141;
        public static final int altas8_soilderspell_1 = 2131168142;
        public static final int altas8_stone_stone03 = 2131168326;
        public static final int altas8_smoke = 2131168187;
        public static final int altas8_trap_fire2 = 2131168189;
        public static final int altas8_smoke_1 = 2131168302;
        public static final int altas8_stone_stone05 = 2131168224;
        public static final int altas8_smoke_3 = 2131168125;
        /**
         * altas9_ entries lie between 2131168342 (altas9_furnace) and 2131168506
         * (altas9_reparewarn). assistorc_0 takes the next value, 2131168507.
         */
        public static final int altas9 = 2131168341;
        public static final int altas9_furnace_shadow = 2131168344;
        public static final int altas9_textbtn = 2131168348;
        public static final int altas9_datanumber = 2131168346;
        public static final int altas9_pet_lvup = 2131168343;

        public static final int altas9_pet2_mouth = 2131168345;
        public static final int altas9_gemtext = 2131168349;
        public static final int altas9_pet3_ear_1 = 2131168365;
        /**
         * The similar names altas9_arrow (2131168454), altas9_icon_arrow (2131168385) and
         * altas9_btn_arrow (2131168457) are three distinct ids.
         */
        public static final int altas9_arrow = 2131168454;
        public static final int altas9_btn_up_light = 2131168456;
        public static final int altas9_pet1_wing_left_1 = 2131168366;
        public static final int altas9_pet_light1 = 2131168367;
        public static final int altas9_pet_light2 = 2131168373;
        public static final int altas9_btn_arrow_light = 2131168370;
        public static final int altas9_pet1_eyes_open = 2131168371;
        public static final int altas9_pet1_head_1 = 2131168374;
        public static final int altas9_pet2_head_3 = 2131168361;
        public static final int altas9_gem_bk = 2131168372;
        public static final int altas9_pet2_mouth_dead = 2131168360;
        public static final int altas9_pet2_eyes_dead = 2131168375;
        public static final int altas9_pet3_mouth_cute = 2131168376;
        public static final int altas9_itempatch = 2131168377;
        public static final int altas9_pet1_head_4 = 2131168354;
        public static final int altas9_gem_btn = 2131168378;
        public static final int altas9_furnace_light = 2131168379;
        public static final int altas9_pet1_head_3 = 2131168380;
        public static final int altas9_icon_arrow = 2131168385;
        public static final int altas9_pet1_head_2 = 2131168384;
        public static final int altas9_cross = 2131168383;
        public static final int altas9_pet2_arm_left_1 = 2131168381;
        public static final int altas9_pet2_arm_left_3 = 2131168382;
        public static final int altas9_pet2_head_1 = 2131168396;
        public static final int altas9_pet1_mouth_3 = 2131168388;
        public static final int altas9_pet2_arm2_right_1 = 2131168389;
        public static final int altas9_pet2_arm2_right_4 = 2131168390;
        public static final int altas9_round_brown_9 = 2131168391;
        public static final int altas9_pet1_mouth_1 = 2131168392;
        public static final int altas9_pet3_bady_3 = 2131168393;
        public static final int altas9_pet3_bady_1 = 2131168394;
        public static final int altas9_pet3_bady_4 = 2131168395;
        public static final int altas9_finger = 2131168397;
        public static final int altas9_pet2_arm2_left_1 = 2131168399;
        public static final int altas9_pet2_head_2 = 2131168358;
        public static final int altas9_pet2_arm2_right_3 = 2131168398;
        public static final int altas9_equipback = 2131168404;
        public static final int altas9_itemnumerbback = 2131168407;
        public static final int altas9_pet3_frontfoot_left = 2131168406;
        public static final int altas9_pet2_mask = 2131168405;
        public static final int altas9_trans_black_9 = 2131168408;
        public static final int altas9_pet2_foot_right = 2131168347;
        public static final int altas9_dialog_bk_9 = 2131168409;
        public static final int altas9_furnace_door = 2131168410;
        public static final int altas9_pet3_head_4 = 2131168411;
        public static final int altas9_pet2_hand_left = 2131168412;
        public static final int altas9_pet2_hand_right = 2131168413;
        public static final int altas9_pet3_head_3 = 2131168414;
        public static final int altas9_gray_border_9 = 2131168415;
        public static final int altas9_pet3_head_2 = 2131168416;
        public static final int altas9_pet3_tail_3 = 2131168417;
        public static final int altas9_icon_abilitydown = 2131168418;
        public static final int altas9_icon_abilityup = 2131168419;
        public static final int altas9_pet3_head_1 = 2131168420;
        public static final int altas9_btn_arrow = 2131168457;
        public static final int altas9_exchange = 2131168421;
        public static final int altas9_button_selected = 2131168422;
        public static final int altas9_pet_star = 2131168423;
        public static final int altas9_pet2_bady_1 = 2131168424;
        public static final int altas9_pet2_bady_3 = 2131168425;
        public static final int altas9_btn_up = 2131168458;
        public static final int altas9_pet2_bady_4 = 2131168426;
        public static final int altas9_pet3_frontfoot_right = 2131168439;
        public static final int altas9_pet1_wing_right_1 = 2131168427;
        public static final int altas9_furnace_fire2 = 2131168429;
        public static final int altas9_pet3_tail_4 = 2131168430;
        public static final int altas9_pet3_tail_1 = 2131168431;
        public static final int altas9_back = 2131168433;
        public static final int altas9_pet3_tail_2 = 2131168432;
        public static final int altas9_confirm = 2131168428;
        public static final int altas9_pet2_tail_2 = 2131168434;
        public static final int altas9_pet2_tail_1 = 2131168435;
        public static final int altas9_pet2_tail_3 = 2131168436;
        public static final int altas9_tab_diamond = 2131168438;
        public static final int altas9_pet2_eyes_open = 2131168437;
        public static final int altas9_pet1_wing_right_4 = 2131168440;
        public static final int altas9_pet1_wing_left_4 = 2131168455;
        public static final int altas9_pet3_blackfoot_right = 2131168387;
        public static final int altas9_tab_spell = 2131168441;
        public static final int altas9_tab_equip = 2131168442;
        public static final int altas9_icon_shoes = 2131168443;
        public static final int altas9_icon_ring = 2131168444;
        public static final int altas9_itemback3 = 2131168445;
        public static final int altas9_itemback1 = 2131168446;
        public static final int altas9_icon_pans = 2131168447;
        public static final int altas9_icon_weapon = 2131168448;
        public static final int altas9_pet2_foot_left = 2131168362;
        public static final int altas9_gemcompose1 = 2131168402;
        public static final int altas9_noitem1 = 2131168449;
        public static final int altas9_pet3_frontarm_right_3 = 2131168451;
        public static final int altas9_pet3_frontarm_right_1 = 2131168450;
        public static final int altas9_icon_helmet = 2131168452;
        public static final int altas9_icon_cloth = 2131168453;
        public static final int altas9_furnace = 2131168342;
        public static final int altas9_btn_down_light = 2131168460;
        public static final int altas9_gray = 2131168357;
        public static final int altas9_pet1_foot_left_1 = 2131168485;
        public static final int altas9_pet1_foot_right_1 = 2131168486;
        public static final int altas9_pet3_blackleg_right_3 = 2131168487;
        public static final int altas9_pet3_blackleg_right_1 = 2131168488;
        public static final int altas9_pet2_ear_right = 2131168489;
        public static final int altas9_pet2_reg_right_3 = 2131168491;
        public static final int altas9_pet2_reg_right_1 = 2131168490;
        public static final int altas9_pet2_reg_left_3 = 2131168492;
        public static final int altas9_pet2_reg_left_1 = 2131168493;
        public static final int altas9_soldout = 2131168494;
        public static final int altas9_pet2_arm2_left_3 = 2131168495;
        public static final int altas9_pet2_arm2_left_4 = 2131168496;
        public static final int altas9_pet3_arm_right_3 = 2131168497;
        public static final int altas9_pet3_arm_right_1 = 2131168498;
        public static final int altas9_pet2_ear_left = 2131168499;
        /**
         * The stat labels are scattered: defence is 2131168500, lv 2131168481, hp 2131168501 and
         * attack 2131168502.
         */
        public static final int altas9_defence = 2131168500;
        public static final int altas9_lv = 2131168481;
        public static final int altas9_hp = 2131168501;
        public static final int altas9_attack = 2131168502;
        public static final int altas9_itemequiped = 2131168352;
        public static final int altas9_nosale = 2131168503;
        public static final int altas9_gemback = 2131168401;
        public static final int altas9_pet3_blackarm_right_1 = 2131168400;
        public static final int altas9_pet3_blackarm_right_3 = 2131168504;
        public static final int altas9_pet3_eyes_open = 2131168359;
        public static final int altas9_gemcompose2 = 2131168403;
        public static final int altas9_pet1_eyes_close = 2131168480;
        public static final int altas9_repareneed = 2131168505;
        public static final int altas9_pet1_tongue = 2131168474;
        public static final int altas9_pet2_eyes_close = 2131168356;
        public static final int altas9_hero_bk2_9 = 2131168482;
        public static final int altas9_visit_bk_9 = 2131168477;
        public static final int altas9_hero_bk_9 = 2131168483;
        public static final int altas9_pet3_frontleg_left_2 = 2131168476;
        public static final int altas9_pet3_frontleg_left_1 = 2131168475;
        public static final int altas9_tab_btn_2_9 = 2131168471;
        public static final int altas9_pet1_foot_left_4 = 2131168473;
        public static final int altas9_pet1_foot_right_4 = 2131168472;
        public static final int altas9_tab_btn_1_9 = 2131168470;
        public static final int altas9_pet3_eyes_close = 2131168351;
        public static final int altas9_pet3_leg_left_1 = 2131168469;
        public static final int altas9_pet3_leg_left_3 = 2131168468;
        public static final int altas9_furnace_fire = 2131168466;
        public static final int altas9_pet3_mouth = 2131168363;
        public static final int altas9_pet1_eyes_happy = 2131168479;
        public static final int altas9_furnacesmoke = 2131168364;
        public static final int altas9_furnace_fire1 = 2131168467;
        public static final int altas9_pet3_ear_3 = 2131168355;
        public static final int altas9_btn_plus0 = 2131168461;
        public static final int altas9_btn_plus1 = 2131168464;
        public static final int altas9_btn_down = 2131168462;
        public static final int altas9_btn_reduce0 = 2131168463;
        public static final int altas9_pet1_eyes_death = 2131168478;
        public static final int altas9_medal_orc = 2131168353;
        public static final int altas9_textbtn_disable = 2131168350;
        public static final int altas9_btn_reduce1 = 2131168459;
        public static final int altas9_medal_witch = 2131168465;
        public static final int altas9_medal_human = 2131168369;
        public static final int altas9_button_locker = 2131168484;
        public static final int altas9_pet2_arm_right_1 = 2131168368;
        public static final int altas9_pet2_arm_right_3 = 2131168386;
        public static final int altas9_reparewarn = 2131168506;
        /**
         * Part of a run of consecutive values, 2131169356..2131169370, whose members are spread
         * over the class: runatt 356, crazy 357, explosion 358, antinormal 359, antisting 360,
         * antimagic 361, antihero 362, throughAttack 363, multipleAttack 364, poisonAttack 365,
         * doubleAttack 366, groupheal 367, boltArrow 368, iceBomb 369, angelShield 370.
         */
        public static final int angelShield = 2131169370;
        public static final int antihero = 2131169362;
        public static final int antimagic = 2131169361;
        public static final int antinormal = 2131169359;
        public static final int antisting = 2131169360;
        /**
         * assistor_N = 2131168511 + N for N from 0 to 15, e.g. assistor_10 = 2131168521. They are
         * declared in name order (1, 10, 11, …) rather than numeric order.
         */
        public static final int assistor_0 = 2131168511;
        public static final int assistor_1 = 2131168512;
        public static final int assistor_10 = 2131168521;
        public static final int assistor_11 = 2131168522;
        public static final int assistor_12 = 2131168523;
        public static final int assistor_13 = 2131168524;
        public static final int assistor_14 = 2131168525;
        public static final int assistor_15 = 2131168526;
        public static final int assistor_2 = 2131168513;
        public static final int assistor_3 = 2131168514;
        public static final int assistor_4 = 2131168515;
        public static final int assistor_5 = 2131168516;
        public static final int assistor_6 = 2131168517;
        public static final int assistor_7 = 2131168518;
        public static final int assistor_8 = 2131168519;
        public static final int assistor_9 = 2131168520;
        /**
         * assistorc_N = 2131168507 + N, which fills the four values directly below assistor_0.
         */
        public static final int assistorc_0 = 2131168507;
        public static final int assistorc_1 = 2131168508;
        public static final int assistorc_2 = 2131168509;
        public static final int assistorc_3 = 2131168510;
        public static final int boltArrow = 2131169368;
        /**
         * camel_ip (2131168528) sits between champion_content_init (2131168527) and gametips
         * (2131168529). str_1000 takes the next value, 2131168530.
         */
        public static final int camel_ip = 2131168528;
        public static final int champion_content_init = 2131168527;
        public static final int crazy = 2131169357;
        /**
         * The pay_ constants, hero_ranks, the openning_des ones, friend_conquer_invite and
         * daily_task_chests share the range 2131168988..2131169000, interleaved by name order;
         * hero_ranks (2131168991), for example, sits between two pay_ values.
         */
        public static final int daily_task_chests = 2131168999;
        public static final int doubleAttack = 2131169366;
        public static final int explosion = 2131169358;
        public static final int friend_conquer_invite = 2131168998;
        public static final int gametips = 2131168529;
        public static final int groupheal = 2131169367;
        public static final int hero_ranks = 2131168991;
        public static final int iceBomb = 2131169369;
        public static final int multipleAttack = 2131169364;
        /**
         * openning_des is 2131168996 and openning_des_2nd is 2131168997, but openning_des2 is
         * 2131169000, above daily_task_chests.
         */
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
        /**
         * For str_1000 through str_1050 the value is 2131168530 plus the last two digits of the
         * name: str_1037 = 2131168530 + 37 = 2131168567.
         */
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
        /**
         * The rule above stops here. str_1051 is not 2131168581, which str_1100 holds, but
         * 2131168753, and str_1051..str_1060 run from 2131168753 to 2131168762.
         */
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
        /**
         * str_1100..str_1149 pick up directly after str_1050: the value is 2131168581 plus the
         * last two digits, e.g. str_1125 = 2131168606.
         */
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
        /**
         * str_1150..str_1159 continue after str_1060: 2131168763 + (n − 1150), e.g. str_1155 =
         * 2131168768.
         */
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
        /**
         * str_1200..str_1224 continue after str_1149: 2131168631 plus the last two digits, e.g.
         * str_1224 = 2131168655.
         */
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

        /**
         * str_task6 is 2131169003 and str_task33 is 2131169005; the constants from str_task36
         * onward start at 2131169006.
         */
        public static final int str_task6 = 2131169003;
        public static final int str_task33 = 2131169005;
        /**
         * str_task36..str_task98 take 2131169006..2131169059, rising by exactly one per constant
         * in declaration order.
         */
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
        /**
         * The number in the name skips here but the value does not: str_task68 is 2131169031, and
         * the next constant, str_task70, is 2131169032.
         */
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
         * str_tech_lab stands apart at 2131168880. The other str_tech_ values run from 2131168912
         * (gold) to 2131168969 (heroAttackSpeed), though not always in declaration order;
         * str_tech_move is 2131168917 and str_tech_hp 2131168916.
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
        /**
         * Declared before heromiss, yet its value (2131168931) is one above heromiss (2131168930).
         */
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
         * In each light/none/heavy triple, the none constant has the lowest value: nonehp is
         * 2131168947, lighthp 2131168948 and heavyhp 2131168949. The miss, resist, move and
         * resistspell triples follow the same none, light, heavy order in value.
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
         * task_dailyN = 2131169337 + N for N from 0 to 16, e.g. task_daily16 = 2131169353. In
         * value they sit between str_task405 (2131169336) and str_task355 (2131169354), though
         * they are declared before both.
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
        /**
         * For str_task326..str_task354 the value is 2131168932 + n, e.g. str_task354 = 2131169286.
         */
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
        /**
         * str_task356 takes 2131169287, directly after str_task354, so from here the value is
         * 2131168931 + n; str_task405 = 2131168931 + 405 = 2131169336.
         */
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
         * str_task355 sits out of numeric order at 2131169354, one above task_daily16, and
         * str_task406 follows at 2131169355.
         */
        public static final int str_task355 = 2131169354;
        public static final int str_task406 = 2131169355;
        /**
         * Its value, 2131169363, lies between antihero (2131169362) and multipleAttack
         * (2131169364), even though it is declared far from them.
         */
        public static final int throughAttack = 2131169363;
        /**
         * str_war_temple (2131168893) and str_warehouse (2131168887) sit in the building range
         * near the str_tree values, not among the unit names that follow.
         */
        public static final int str_war_temple = 2131168893;
        /**
         * The tree constants are not in suffix order: str_tree4 is 2131168898, str_tree
         * 2131168899, str_tree1 2131168900, str_tree2 2131168901 and str_tree3 2131168903.
         */
        public static final int str_tree = 2131168899;
        public static final int str_tree1 = 2131168900;
        public static final int str_tree2 = 2131168901;
        public static final int str_tree4 = 2131168898;
        /**
         * The unit-name constants lie from 2131169375 (str_troll) to 2131169422 (str_weaktrap),
         * the highest value in this class, with gaps between them: str_zombshoter is 2131169384
         * and str_troll2 is 2131169406.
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
        /**
         * str_thiefrider (2131169390) is one above str_thief (2131169389), although several other
         * constants are declared between them.
         */
        public static final int str_thiefrider = 2131169390;
    }

    /**
     * Twenty-one anim constants from 2130968576 (0x7F040000) to 2130968596, rising by one in
     * declaration order, so each equals 2130968576 plus its zero-based position; ui_anim, at
     * position 20, is 2130968596.
     */
    public static final class anim {
        public static final int alpha_anim = 2130968576;
        public static final int button_anim = 2130968577;
        public static final int button_trans_anim = 2130968578;
        public static final int fan_anim = 2130968579;
        public static final int glow_anim = 2130968580;
        /**
         * linear_interpolator lives in this class alongside the _anim names and takes position 5,
         * 2130968581.
         */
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

    /**
     * Thirteen attr constants from 2130771968 (0x7F010000), rising by one in declaration order.
     * Each one's offset from state_checked equals the styleable index with the same suffix, e.g.
     * rowHeight = 2130771968 + 8 and MyState_rowHeight = 8.
     */
    public final static class attr {
        public static final int state_checked = 2130771968;
        public static final int text = 2130771969;
        public static final int textColor = 2130771970;
        public static final int textSize = 2130771971;
        public static final int textPadding = 2130771972;
        public static final int background = 2130771973;
        public static final int icon = 2130771974;
        public static final int refresh = 2130771975;
        public static final int rowHeight = 2130771976;
        /**
         * Offset 9 from state_checked, the same number as MyState_rating, even though rating comes
         * before starPadding here and after it in styleable.
         */
        public static final int rating = 2130771977;
        public static final int starPadding = 2130771978;
        public static final int headerBk = 2130771979;
        public static final int contentBk = 2130771980;
    }

    /**
     * Twenty-seven color constants, each taking one value from 2131296256 (0x7F090000) to
     * 2131296282. text_black holds offset 1 but is declared second to last, so a new color's value
     * cannot be found by counting lines.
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
        /**
         * transparent (2131296276) and semi_transparent (2131296277) are adjacent values, in the
         * same order as they are declared.
         */
        public static final int semi_transparent = 2131296277;
        public static final int image_dark = 2131296278;
        public static final int semi_white = 2131296279;
        public static final int gamble_button_text = 2131296280;
        public static final int gamble_title_text = 2131296281;
        /**
         * Offset 1, 2131296257, which falls between text_white and text_light_gray in value
         * although it is declared here.
         */
        public static final int text_black = 2131296257;
        public static final int window_bk = 2131296282;
    }

    /**
     * The only constant in this class, 2131492864, which is 0x7F0C0000.
     */
    public final static class bool {
        public static final int ga_reportUncaughtExceptions = 2131492864;
    }

    /**
     * Twenty-two dimen constants, each taking one value from 2131427328 (0x7F0B0000) to
     * 2131427349. The font sizes, font_sss to font_bigtitle, rise by one in declaration order from
     * 2131427328 to 2131427336.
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
         * This constant and the next are declared in reverse value order: this one is 2131427349
         * and the last one is 2131427348.
         */
        public static final int google_btn_height = 2131427349;
        public static final int war_result_width = 2131427348;
    }

    /**
     * Values from 2130837504 (a0, 0x7F020000) to 2130837685 (env_snow). Declaration order is
     * scattered, but the values follow the character-by-character order of the names: altas19 =
     * 2130837534, altas2 = 2130837535, altas20 = 2130837536. Several names repeat names in array
     * with different values, so callers must qualify them, e.g. TT.drawable.altas0 rather than
     * TT.array.altas0.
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
        /**
         * 2130837524, a different value from array.altas0 (2131165184). The shared simple name
         * does not make the two interchangeable.
         */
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
        public static final int altas10 = 2130837526;
        public static final int altas9 = 2130837543;
        public static final int altas11 = 2130837527;
        public static final int altas12 = 2130837528;
        public static final int altas13 = 2130837529;
        /**
         * a0..a4 take 2130837504..2130837508, so a1 is 2130837505 even though it is declared
         * before a0.
         */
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
         * Because values follow name order, dice_1_1 is 2130837664, dice_1_10..dice_1_18 take
         * 2130837665..2130837673, and dice_1_2..dice_1_9 follow at 2130837674..2130837681.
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

    /**
     * Values in this class fall between 2131099648 (0x7F060000) and 2131165183 (0x7F06FFFF), e.g.
     * altas3_building_defend = 2131100841 = 0x7F0604A9. The padding spaces before each '=' have no
     * effect on the compiled constants.
     */
    public static final class string
    {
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
         * produce1 (2131100848) and produce2 (2131100847) are in reverse value order, and both are
         * lower than the plain produce (2131100853).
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
        /**
         * am (2131101641) and pm (2131101642) are adjacent values, declared far apart here because
         * of name order.
         */
        public static final int am                                = 2131101641;
        public static final int anonymous                         = 2131100549;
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
        public static final int attack_lose                       = 2131100587;
        public static final int attack_lose2                      = 2131100593;
        public static final int attack_lose_nowar                 = 2131101116;
        public static final int attack_range                      = 2131100524;
        public static final int attack_sendout                    = 2131100584;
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
        public static final int beta_reward_letter_content        = 2131100643;
        public static final int beta_reward_letter_title          = 2131100642;
        public static final int bomb                              = 2131101311;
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
        /**
         * These string constants are separate from array.camel_ip; camel_channel is 2131100120,
         * and camel_client is one below it, at 2131100119.
         */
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
         * The champion_ values lie between 2131100083 and 2131100117. champion_winN rises with N:
         * win1 is 2131100088, win2 2131100089, win4 2131100090, win8 2131100091, win16 2131100092
         * and win32 2131100093.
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
        /**
         * The alignment of '=' changes from here on and is only whitespace; it has no effect on
         * the values.
         */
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
         * No spaces around '=' from here on; Java ignores this whitespace, so the constants are
         * the same as padded ones.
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
        public static final int error_cannot_reset_message=2131100688;
        public static final int error_cannot_reset_title=2131100687;
        public static final int error_cannot_sell_after_changed_device=2131101840;
        public static final int error_cannot_use_self_refer=2131101171;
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
        public static final int eula_content=2131100122;
        public static final int eula_title=2131100121;
        /**
         * The event_replay constants take the consecutive values 2131101902..2131101909 in
         * declaration order, although the name numbers skip, e.g. 204 to 207.
         */
        public static final int event_replay203= 2131101902;
        public static final int event_replay204= 2131101903;
        public static final int event_replay207= 2131101904;
        public static final int event_replay208= 2131101905;
        public static final int event_replay211= 2131101906;
        public static final int event_replay212= 2131101907;
        public static final int event_replay213= 2131101908;
        public static final int event_replay214= 2131101909;

        /**
         * The mplayer_ values are scattered between 2131101434 and 2131101884; mplayer_match_hint
         * (2131101879) and mplayer_member_less (2131101884) sit far above the rest.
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
         * npc_150 (2131100227) and npc_151 (2131100226) are in reverse value order, and npc_152 is
         * 2131100228.
         */
        public static final int npc_150 = 2131100227;
        public static final int npc_151 = 2131100226;
        public static final int npc_152 = 2131100228;
        /**
         * npc_n = 2131100229 + (n − 20124) for npc_20124..npc_20137, e.g. npc_20137 = 2131100242.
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
         * Each pet_N_intro is pet_N + 12: pet_160 is 2131101862 and pet_160_intro is 2131101874,
         * and the same holds for 161 and 162.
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
        public static final int seawar_node_boss = 2131100264;
        public static final int seawar_node_l = 2131100263;
        public static final int seawar_node_m = 2131100262;
        public static final int seawar_node_r = 2131100259;
        public static final int seawar_node_res = 2131100260;
        public static final int seawar_node_s = 2131100261;
        public static final int seawar_node_sc = 2131100258;
        /**
         * seawar_noteN = 2131101758 + N for N from 0 to 9, e.g. seawar_note9 = 2131101767.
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
         * seawar_tipN = 2131100245 + N for N from 1 to 8. seawar_tip20..seawar_tip23 continue
         * straight on at 2131100254..2131100257, so tip20 is tip8 + 1.
         */
        public static final int seawar_tip1 = 2131100246;
        public static final int seawar_tip2 = 2131100247;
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
         * ship_50001..ship_50003 take the consecutive values 2131101681..2131101683; the number in
         * the name is not part of the value.
         */
        public static final int ship_50001 = 2131101681;
        public static final int ship_50002 = 2131101682;
        public static final int ship_50003 = 2131101683;
        public static final int ship_buy_tips = 2131101802;
        public static final int ship_max_hp = 2131101688;
        public static final int ship_max_point = 2131101684;
        public static final int ship_max_pop = 2131101686;
        public static final int ship_max_res = 2131101685;
        public static final int ship_max_view = 2131101687;
        public static final int shooting_build = 2131100872;

        public static final int shooting_upgrade = 2131100873;
        public static final int show = 2131100804;
        public static final int shrinkage_case = 2131100929;
        public static final int side_army = 2131100754;
        public static final int side_city = 2131100751;
        public static final int sign_hint = 2131100338;
        public static final int sign_intro = 2131100406;
        public static final int skill_addHp = 2131100522;
        public static final int skill_addSpeed = 2131100523;
        public static final int skill_full = 2131101577;
        public static final int skill_score = 2131101853;
        public static final int skill_upgrade = 2131101300;
        public static final int skill_upgrade_info = 2131101375;
        public static final int skip = 2131100707;
        public static final int skip_anyway = 2131100719;
        public static final int skip_tutorial_title = 2131100711;
        public static final int skip_tutorial_warnning = 2131100712;
        public static final int slave_explore = 2131101142;
        public static final int slave_lvdown = 2131101143;
        public static final int slave_lvup = 2131101144;
        public static final int slave_scene = 2131100437;
        public static final int slave_work = 2131101141;
        public static final int slaved_nowar = 2131101113;
        public static final int smithy_build = 2131100870;
        public static final int smithy_upgrade = 2131100871;
        public static final int social = 2131100449;
        /**
         * soldier_n = 2131101965 + (n − 100) for soldier_100..soldier_109. soldier_111 takes
         * 2131101975, directly after soldier_109, and soldier_112 takes 2131101976.
         */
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
        /**
         * The soldier_2xx values are not in suffix order: 200 is 2131101977, 201 2131101978, 203
         * 2131101979, 205 2131101980, 202 2131101981, 211 2131101982, 204 2131101983 and 212
         * 2131101984, then 206..209 take 2131101985..2131101988.
         */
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
        public static final int soldier_diable = 2131101857;
        public static final int special_skill = 2131101428;
        public static final int special_thanks = 2131101815;
        public static final int special_thanks_content = 2131101816;
        public static final int spell_decomposewarn = 2131101640;
        public static final int star_reward = 2131101858;
        public static final int start_fight = 2131101709;
        public static final int start_game = 2131100340;
        public static final int start_tutorial = 2131100704;
        public static final int start_upgrade = 2131100887;
        public static final int startwar_withouthelp = 2131100768;
        public static final int stone = 2131100869;
        public static final int store = 2131100468;
        public static final int store_level_toolow = 2131100497;
        public static final int strong = 2131100988;
        public static final int structure = 2131101607;
        public static final int structure2 = 2131101584;
        public static final int subject = 2131100388;
        public static final int subject_empty = 2131100345;
        public static final int submit = 2131100334;
        public static final int sweep = 2131101820;
        public static final int sweep_result = 2131101821;
        public static final int sweep_time = 2131101823;
        public static final int sweep_tips = 2131101824;
        public static final int switch_ = 2131100790;
        public static final int switch_account = 2131101519;
        public static final int switch_fetch = 2131100951;
        public static final int switch_move = 2131100952;
        public static final int sys_letter = 2131100555;
        public static final int system = 2131100385;
        public static final int systext_ability = 2131100860;
        public static final int systext_active = 2131101669;
        public static final int systext_buy = 2131100861;
        public static final int systext_cancel_protect = 2131101502;
        public static final int systext_charge = 2131100862;
        public static final int systext_combine = 2131100934;
        public static final int systext_continue_use = 2131101517;
        public static final int systext_decompose = 2131101262;
        public static final int systext_disable = 2131101670;
        public static final int systext_equip_return = 2131101314;
        public static final int systext_equip_upgrade = 2131101308;
        public static final int systext_equipment = 2131100863;
        public static final int systext_fix = 2131100864;
        public static final int systext_gem = 2131100935;
        public static final int systext_give = 2131101094;
        public static final int systext_inventory = 2131100865;
        public static final int systext_jeweloff = 2131100955;
        public static final int systext_jewelon = 2131100954;
        public static final int systext_level = 2131100859;
        public static final int systext_patch = 2131100912;
        public static final int systext_prop = 2131100932;
        public static final int systext_protect = 2131101501;
        public static final int systext_sell = 2131100866;
        public static final int systext_shop = 2131100867;
        public static final int systext_use = 2131100933;
        public static final int tab_alli_battle_report = 2131101224;
        public static final int tab_alli_equip = 2131101463;
        public static final int tab_alli_letter = 2131101223;
        public static final int tab_arena = 2131101364;
        public static final int tab_army = 2131101335;
        public static final int tab_blacklist = 2131100983;
        public static final int tab_construction = 2131100727;
        public static final int tab_decoration = 2131100728;
        public static final int tab_defence = 2131100729;
        public static final int tab_fight = 2131100730;
        public static final int tab_force = 2131100731;
        public static final int tab_friend = 2131100732;
        public static final int tab_gamble_activity = 2131100172;
        public static final int tab_gem_exchange = 2131101550;
        public static final int tab_helpattack = 2131100734;
        public static final int tab_helpdefence = 2131100733;
        public static final int tab_heroequip = 2131100735;
        public static final int tab_heroinfo = 2131100736;
        public static final int tab_heroskill = 2131100737;
        public static final int tab_military = 2131100739;
        public static final int tab_mplayer = 2131101433;
        public static final int tab_occupation = 2131100740;
        public static final int tab_player_letter = 2131100741;
        public static final int tab_prop = 2131100738;
        public static final int tab_prop_state = 2131101127;
        public static final int tab_ranking = 2131100742;
        public static final int tab_social = 2131100743;
        public static final int tab_store_equip = 2131100744;
        public static final int tab_store_mojo = 2131100745;
        public static final int tab_store_promo = 2131100948;
        public static final int tab_store_prop = 2131100748;
        public static final int tab_store_ring = 2131100746;
        public static final int tab_store_skill = 2131100747;
        public static final int tab_sys_letter = 2131100749;
        public static final int target_friend_max = 2131100610;
        public static final int task = 2131100457;
        public static final int task_add_friend = 2131101258;
        public static final int task_alli_join = 2131101175;
        public static final int task_arena = 2131100464;
        public static final int task_arena_win = 2131100465;
        public static final int task_attach_gem = 2131100972;
        public static final int task_battle = 2131100466;
        public static final int task_battle_teach = 2131101611;
        public static final int task_build = 2131100459;
        public static final int task_casino_win = 2131101174;
        public static final int task_castle_layout = 2131100601;
        public static final int task_castle_withdraw = 2131101588;
        public static final int task_category0 = 2131101407;
        public static final int task_category1 = 2131101408;
        public static final int task_category2 = 2131101409;
        public static final int task_category3 = 2131101612;
        public static final int task_compose_gem = 2131100971;
        public static final int task_conquer = 2131100460;
        public static final int task_consume0 = 2131101849;
        public static final int task_consume1 = 2131101850;
        public static final int task_enemyname = 2131100502;
        public static final int task_enlarge = 2131100600;
        public static final int task_equip = 2131100705;
        public static final int task_finish = 2131100529;
        public static final int task_finished = 2131100456;
        public static final int task_friends_count = 2131101589;
        public static final int task_help_burn = 2131100797;
        public static final int task_help_friend_castle_layout = 2131100801;
        public static final int task_help_friend_conquer = 2131100803;
        public static final int task_help_harvest = 2131100799;
        public static final int task_help_speed = 2131100798;
        public static final int task_hero_point = 2131101587;
        public static final int task_instance = 2131100920;
        public static final int task_instance2 = 2131101478;
        public static final int task_instance2_reward = 2131101479;
        public static final int task_instance2_win = 2131101477;
        public static final int task_instance3 = 2131101871;
        public static final int task_instance3_win = 2131101870;
        public static final int task_instance_reward = 2131100921;
        public static final int task_instance_win = 2131100919;
        public static final int task_main_friend_conquer_send_army = 2131100802;
        public static final int task_main_help_side_castle = 2131100795;
        public static final int task_main_side_conquer_send_army = 2131100800;
        public static final int task_mojo = 2131101590;
        public static final int task_produce = 2131100458;
        public static final int task_register = 2131100599;
        public static final int task_rescue = 2131100461;
        public static final int task_rewards = 2131100528;
        public static final int task_sendarmy = 2131100709;
        public static final int task_share_screenshot = 2131101003;
        public static final int task_side_help_main_castle = 2131100794;
        public static final int task_signature = 2131100706;
        public static final int task_speedup = 2131100462;
        public static final int task_steal = 2131100463;
        public static final int task_target = 2131100527;
        public static final int task_transfer_res = 2131100796;
        public static final int task_upgrade_building = 2131100888;
        public static final int task_upgrade_soldier = 2131100889;
        public static final int tax_info = 2131100486;
        public static final int tax_later = 2131100450;
        public static final int tech = 2131101000;
        public static final int tech_lab_build = 2131100980;
        public static final int tech_lab_upgrade = 2131100979;
        public static final int thirdparty_login_toast = 2131101825;
        public static final int time_left = 2131101242;
        public static final int time_up = 2131101125;
        public static final int to_heroscene = 2131100435;
        public static final int too_many_population = 2131100351;
        public static final int total_reward = 2131101009;
        public static final int train_reward = 2131101580;
        public static final int transfer_resource_confirm = 2131100791;
        public static final int troop = 2131100893;
        public static final int turntable_mojo = 2131100472;
        public static final int turntable_tip = 2131100473;
        /**
         * tutorialN = 2131101952 + N for N from 0 to 12, e.g. tutorial10 = 2131101962. They are
         * declared in name order, and soldier_100 takes the next value, 2131101965.
         */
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
        /**
         * tutorialConfig is far from the tutorialN constants at 2131100296, so a shared prefix
         * does not place values together.
         */
        public static final int tutorialConfig = 2131100296;
        public static final int tutorial_battle_guide = 2131101667;
        public static final int tutorial_message = 2131100559;
        public static final int unique_herolevel_notenough = 2131101736;
        public static final int unit_reborned = 2131101460;
        public static final int unknown_area = 2131100604;
        public static final int unknown_error = 2131100309;
        public static final int unlock_building = 2131100543;
        public static final int unlock_jail = 2131100675;
        public static final int unlock_product = 2131100546;
        public static final int unlock_soldier = 2131100547;
        public static final int update_equipchange = 2131100390;
        public static final int upgrade_cap = 2131100977;
        public static final int upgrade_cost = 2131100973;
        public static final int upgrade_effect = 2131100974;
        public static final int upgrade_hero_medal = 2131101594;
        public static final int upgrade_max = 2131100891;
        public static final int upgrade_miss_prop = 2131101489;
        public static final int upgrade_not_enough_level = 2131100892;
        public static final int upgrade_speed = 2131100548;
        public static final int upgrade_to = 2131100970;
        public static final int upgrade_to_level = 2131100969;
        public static final int upgrade_unlock_building = 2131100545;
        public static final int upgrading_info = 2131100620;
        public static final int use_prop = 2131101861;
        public static final int user_head = 2131100402;
        public static final int user_herotitle = 2131100404;
        public static final int user_info = 2131100403;
        public static final int user_letter = 2131100556;
        public static final int user_name = 2131100310;
        public static final int user_sign = 2131100405;
        public static final int username_empty = 2131100616;
        public static final int username_toolong = 2131100597;
        public static final int username_tooshort = 2131100342;
        public static final int video = 2131101582;
        public static final int vip_only_avatar = 2131101294;
        public static final int vip_status = 2131101304;
        public static final int visitor = 2131100726;
        public static final int waiting = 2131100595;
        public static final int waiting_verify = 2131100554;
        public static final int want_to_retry = 2131100329;
        public static final int want_use_mojo_instead = 2131100350;
        public static final int war_end = 2131100420;
        public static final int war_reward = 2131100414;
        public static final int warehourse_protect = 2131100917;
        public static final int warehouse_build = 2131100899;
        public static final int warehouse_upgrade = 2131100900;
        public static final int warning = 2131100686;
        public static final int warrior_spell = 2131101427;
        public static final int warriorintro = 2131100411;
        public static final int weak = 2131100965;
        public static final int web_game_link = 2131100267;
        public static final int welcome_back = 2131100724;
        public static final int welcome_default = 2131100423;
        public static final int win = 2131100392;
        public static final int witch_uniquespell_upgrade = 2131101735;
        public static final int xp = 2131101103;
        public static final int your_friend_max = 2131100609;
        public static final int your_property = 2131101473;
        public static final int your_slave = 2131100550;
    }

    /**
     * Values from 2131230720 (0x7F080000) to 2131230826, mostly rising by one in declaration
     * order, but with several constants declared out of place.
     */
    public static final class style
    {
        public static final int NoBackgroundTheme = 2131230720;
        public static final int DialogNoBK = 2131230721;
        public static final int DialogNoBKLight = 2131230722;
        public static final int FanDialog = 2131230723;
        public static final int Listview = 2131230724;
        public static final int ListviewNoDefaultScroll = 2131230725;
        public static final int Scrollview = 2131230726;
        public static final int ScrollviewYellow = 2131230727;
        public static final int LeftLabel = 2131230728;
        public static final int BackButton = 2131230729;
        public static final int BackButton2 = 2131230730;
        public static final int MyButton = 2131230731;
        /**
         * Declared before ConfirmButton but one above it in value: RectButton is 2131230733 and
         * ConfirmButton is 2131230732.
         */
        public static final int RectButton = 2131230733;
        public static final int ConfirmButton = 2131230732;
        public static final int BigTitle = 2131230734;
        /**
         * EditText is 2131230736, while LightYellow, declared after EditTextS, is 2131230735.
         */
        public static final int EditText = 2131230736;
        public static final int EditTextS = 2131230737;
        public static final int LightYellow = 2131230735;
        public static final int LightYellowText = 2131230738;
        public static final int LightYellowTextX = 2131230739;
        public static final int LightYellowTextXX = 2131230740;
        public static final int RoundBrownTextX = 2131230741;
        public static final int RoundBrownTextXX = 2131230742;
        public static final int TextDarkYelloXX = 2131230743;
        public static final int TextWhiteS = 2131230744;
        public static final int TextWhite = 2131230745;
        public static final int TextWhiteX = 2131230746;
        public static final int TextWhiteXX = 2131230747;
        public static final int TextWhiteXXX = 2131230748;
        public static final int TextLightYellowS = 2131230749;
        public static final int TextLightYellow = 2131230750;
        public static final int TextLightYellowX = 2131230751;
        public static final int TextLightYellowXX = 2131230752;
        public static final int TextLightYellowXXX = 2131230753;
        public static final int TextDarkGreen = 2131230754;
        public static final int TextDarkGreenX = 2131230755;
        public static final int TextDarkGreenXX = 2131230756;
        public static final int TextDarkGreenXXX = 2131230757;
        public static final int TextDarkGreenTitle = 2131230758;
        public static final int TextLightBrownS = 2131230759;
        public static final int TextLightBrown = 2131230760;
        public static final int TextLightBrownX = 2131230761;
        public static final int TextLightBrownXX = 2131230762;
        public static final int TextLightBrownXXX = 2131230763;
        public static final int TextWarningRed = 2131230764;
        public static final int TextWarningRedX = 2131230765;
        public static final int TextWarningRedXX = 2131230766;
        public static final int TextDarkBrownS = 2131230767;
        public static final int TextDarkBrown = 2131230768;
        public static final int TextDarkBrownX = 2131230769;
        public static final int TextDarkBrownXX = 2131230770;
        public static final int TextDarkBrownXXX = 2131230771;
        public static final int TextDarkBrownXXBold = 2131230772;
        public static final int TextBlack = 2131230773;
        public static final int TextBlackX = 2131230774;
        public static final int TextBlackXX = 2131230775;
        public static final int TextBlackXXX = 2131230776;
        public static final int TextDarkTitle = 2131230777;
        public static final int TextDarkPurpleS = 2131230778;
        public static final int TextDarkPurple = 2131230779;
        public static final int TextDarkPurpleX = 2131230780;
        public static final int TextDarkPurpleXX = 2131230781;
        public static final int TextDarkPurpleXXX = 2131230782;
        public static final int TextDarkPurpleTitle = 2131230783;
        public static final int TextPurple = 2131230784;
        public static final int TextPurpleX = 2131230785;
        public static final int TextPurpleXX = 2131230786;
        public static final int TextPurpleXXX = 2131230787;
        public static final int TextEarthS = 2131230788;
        public static final int TextEarth = 2131230789;
        public static final int TextEarthX = 2131230790;
        public static final int TextEarthXX = 2131230791;
        public static final int TextEarthXXX = 2131230792;
        public static final int TextDarkBlue = 2131230793;
        public static final int TextDarkBlueX = 2131230794;
        public static final int TextDarkBlueXX = 2131230795;
        public static final int TextPink = 2131230796;
        public static final int TextPinkX = 2131230797;
        public static final int TextPinkXX = 2131230798;
        public static final int TextGreen = 2131230799;
        public static final int TextGreenX = 2131230800;
        public static final int TextGreenXX = 2131230801;
        public static final int TextBrown = 2131230802;
        public static final int TextBrownX = 2131230803;
        public static final int TextBrownXX = 2131230804;
        public static final int TextMainMenu = 2131230805;
        public static final int SlimRewards = 2131230806;
        public static final int Rewards = 2131230807;
        public static final int GambleButton = 2131230808;
        public static final int Tabs = 2131230809;
        public static final int TabsBelow = 2131230810;
        public static final int TabsBelowNoBk = 2131230811;
        public static final int NoTabsBelow = 2131230812;
        public static final int NoTabsBkBelow = 2131230813;
        public static final int TabsRight = 2131230814;
        public static final int BelowBigTitle = 2131230815;
        public static final int GambleExchangeText = 2131230816;
        public static final int YellowToggle = 2131230817;
        public static final int TextGrayX = 2131230818;
        public static final int TextGrayXX = 2131230819;
        public static final int TextLightGrayX = 2131230821;
        public static final int RestrainItem = 2131230822;
        public static final int TextCyanX = 2131230824;
        /**
         * TextCyanTitle is 2131230820, below TextCyanX (2131230824), and TextDarkRed, declared
         * last, is 2131230823 rather than the highest value.
         */
        public static final int TextCyanTitle = 2131230820;
        public static final int CustomAlertDialogStyle = 2131230825;
        public static final int SystemProgressDialogTheme = 2131230826;
        public static final int TextDarkRed = 2131230823;
    }

    /**
     * Pairs one array with thirteen int indices into it. MyState is the only member of TT that is
     * not inlined, because its value is read from R when TT.styleable is initialised.
     */
    public static final class styleable
    {
        /**
         * Holds the same array object as R.styleable.MyState, because assigning an array copies
         * the reference, not the elements. Its initialiser is not a constant expression, so code
         * that reads TT.styleable.MyState gets R's value at run time without being recompiled.
         */
        public static final int[] MyState = R.styleable.MyState;
        
        /**
         * The indices are declared mostly in descending order. Index 10 matches attr.starPadding =
         * 2130771968 + 10, so each index is its attr's offset from attr.state_checked.
         */
        public static final int MyState_starPadding = 10;
        public static final int MyState_rowHeight = 8;
        public static final int MyState_refresh = 7;
        public static final int MyState_icon = 6;
        public static final int MyState_background = 5;
        public static final int MyState_textPadding = 4;
        public static final int MyState_textSize = 3;
        public static final int MyState_textColor = 2;
        public static final int MyState_text = 1;
        /**
         * Index 0 pairs with attr.state_checked, the base value 2130771968 from which the other
         * attr offsets are counted.
         */
        public static final int MyState_state_checked = 0;
        /**
         * Index 9, declared between 0 and 11 instead of in sequence, matching attr.rating at
         * 2130771968 + 9.
         */
        public static final int MyState_rating = 9;
        /**
         * headerBk (11) and contentBk (12) are the highest indices. Reading MyState at index 12
         * needs an array of at least 13 elements; otherwise Java throws
         * ArrayIndexOutOfBoundsException.
         */
        public static final int MyState_headerBk = 11;
        public static final int MyState_contentBk = 12;
    }
}
