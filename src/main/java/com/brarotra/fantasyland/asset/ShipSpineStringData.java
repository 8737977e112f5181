/*
 * Holds 62 public static String fields, each describing one animated sprite rig as JSON-style text
 * with the keys Bones, Anims and Order in that sequence. Each Bones entry starts with a name and
 * the position of an earlier entry; the first entry, root, has -1 there. After those come numbers,
 * a colour string, a list of named images and two trailing integers. Anims lists named animations
 * whose tracks are numbered by a Bones position and hold timed keys for channels such as tras,
 * rot, scl and colr. In every field here, Order lists exactly the Bones positions whose image list
 * is non-empty. The class has no methods, so the code that reads these strings looks them up by
 * field name.
 */
package com.brarotra.fantasyland.asset;

/**
 * The class holds only data. Each value is adjacent string literals joined with +, which Java
 * folds into one constant even though the fields are not final. Java caps a single string constant
 * at 65535 bytes of modified UTF-8, so no entry can grow past that. Because the fields are public
 * and not final, any code can replace a value at run time, and later readers get the replacement.
 */
public class ShipSpineStringData
{
    /**
     * Four image bones follow root: one altas18_message image and three copies of
     * altas18_message_pot at x 13.94, 21.06 and 28.34. The single animation scales track 0 (root)
     * from 1 to 1.2 at 0.7666 and back to 1 at 1.5. Track 3 (pot2) has a stepped ffffff00 key at 0
     * and reaches ffffffff at 0.5. Track 4 (pot3) keeps ffffff00 until a stepped ffffffff key at
     * 1. Track 2 (pot) has no colour track at all.
     */
    public static String spine_message = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,20.51,16.65,1,1,0,\"\",[[\"altas18_message\",0,0,1,1,0]],0,0],[\"pot\",0,13.94,17.68,1,1,0,\"\",[[\"altas18_message_pot\",0,0,1,1,0]],0,0],[\"pot2\",0,21.06,17.68,1,1,0,\"\",[[\"altas18_message_pot\",0,0,1,1,0]],0,0],[\"pot3\",0,28.34,17.68,1,1,0,\"\",[[\"altas18_message_pot\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"scl\",[[0,1,1],[0.7666,1.2,1.2],[1.5,1,1]]]]],[3,[[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffffff\"]]]]],[4,[[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [1,2,3,4] "
        + "} ";
    /**
     * Each Bones entry is written on its own source line, but the + joins fold back into one
     * constant, so the split only helps editing. Every inner quote must stay escaped as \" or the
     * literal ends early. The item bone lists three images (altas17_hint_dead, _defence and
     * _normal), and nothing in this data picks one of them. The click animation scales root from 1
     * to 1.2 at 0.1247 and back to 1 at 0.2339, its last key. The arrow image sits at offset x
     * -49.3 from its bone.
     */
    public static String spine_player_hint = "{ \"Bones\" : ["
        + "[\"root\",-1,0,0,1,1,0,\"\",[],0,0],"
        + "[\"arrow\",0,0,0,1,1,0,\"\",[[\"altas17_hint_arrow1\",-49.3,1.56,1,1,0]],0,0],"
        + "[\"circle\",0,0,0,1,1,0,\"\",[[\"altas17_hint_arrow\",0,0,1,1,0]],0,0],"
        + "[\"item\",0,0,0,1,1,0,\"\",[[\"altas17_hint_dead\",2.69,0,1,1,0],[\"altas17_hint_defence\",1.34,0,1,1,0],[\"altas17_hint_normal\",2.69,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"click\",[[0,[[\"scl\",[[0,1,1],[0.1247,1.2,1.2],[0.2339,1,1]]]]]],[]]],"
        + "\"Order\" : [1,2,3] "
        + "} ";
    /**
     * Bone 1 (num) has no image. The six bones named "0" to "5" carry 1 as their second value,
     * pointing at num, and sit at x -1.09, 10.87, 23.91, 36.55, 49.48 and 61.98, steps of about 12
     * to 13. Slot "0" offers a plus and a sub image; the other five each list altas12_res_num_0 to
     * _9. Track 1 moves num to y 79.34 over 0.8333. picture points at root, so it has its own
     * track 2, reaching 78.85. Tracks 3 to 8 key ffffffff at 0.5 and ffffff00 at 0.8333. Order
     * puts 8 before 7.
     */
    public static String spine_resource_update = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"num\",0,29.89,0.59,1,1,0,\"\",[],0,0],[\"picture\",0,1.02,1.01,1,1,0,\"\",[[\"altas12_ap\",0,0,1,1,0],[\"altas12_honor\",0,0,1,1,0],[\"altas12_m_stone\",0,0,1,1,0]],0,0],[\"0\",1,-1.09,-0.23,1,1,0,\"\",[[\"altas12_res_num_plus\",0,0,1,1,0],[\"altas12_res_num_sub\",0,0,1,1,0]],0,0],[\"1\",1,10.87,-0.23,1,1,0,\"\",[[\"altas12_res_num_0\",0,0,1,1,0],[\"altas12_res_num_1\",0,0,1,1,0],[\"altas12_res_num_2\",0,0,1,1,0],[\"altas12_res_num_3\",0,0,1,1,0],[\"altas12_res_num_4\",0,0,1,1,0],[\"altas12_res_num_5\",0,0,1,1,0],[\"altas12_res_num_6\",0,0,1,1,0],[\"altas12_res_num_7\",0,0,1,1,0],[\"altas12_res_num_8\",0,0,1,1,0],[\"altas12_res_num_9\",0,0,1,1,0]],0,0],[\"2\",1,23.91,-0.23,1,1,0,\"\",[[\"altas12_res_num_0\",0,0,1,1,0],[\"altas12_res_num_1\",0,0,1,1,0],[\"altas12_res_num_2\",0,0,1,1,0],[\"altas12_res_num_3\",0,0,1,1,0],[\"altas12_res_num_4\",0,0,1,1,0],[\"altas12_res_num_5\",0,0,1,1,0],[\"altas12_res_num_6\",0,0,1,1,0],[\"altas12_res_num_7\",0,0,1,1,0],[\"altas12_res_num_8\",0,0,1,1,0],[\"altas12_res_num_9\",0,0,1,1,0]],0,0],[\"3\",1,36.55,-0.23,1,1,0,\"\",[[\"altas12_res_num_0\",0,0,1,1,0],[\"altas12_res_num_1\",0,0,1,1,0],[\"altas12_res_num_2\",0,0,1,1,0],[\"altas12_res_num_3\",0,0,1,1,0],[\"altas12_res_num_4\",0,0,1,1,0],[\"altas12_res_num_5\",0,0,1,1,0],[\"altas12_res_num_6\",0,0,1,1,0],[\"altas12_res_num_7\",0,0,1,1,0],[\"altas12_res_num_8\",0,0,1,1,0],[\"altas12_res_num_9\",0,0,1,1,0]],0,0],[\"4\",1,49.48,-0.23,1,1,0,\"\",[[\"altas12_res_num_0\",0,0,1,1,0],[\"altas12_res_num_1\",0,0,1,1,0],[\"altas12_res_num_2\",0,0,1,1,0],[\"altas12_res_num_3\",0,0,1,1,0],[\"altas12_res_num_4\",0,0,1,1,0],[\"altas12_res_num_5\",0,0,1,1,0],[\"altas12_res_num_6\",0,0,1,1,0],[\"altas12_res_num_7\",0,0,1,1,0],[\"altas12_res_num_8\",0,0,1,1,0],[\"altas12_res_num_9\",0,0,1,1,0]],0,0],[\"5\",1,61.98,-0.23,1,1,0,\"\",[[\"altas12_res_num_0\",0,0,1,1,0],[\"altas12_res_num_1\",0,0,1,1,0],[\"altas12_res_num_2\",0,0,1,1,0],[\"altas12_res_num_3\",0,0,1,1,0],[\"altas12_res_num_4\",0,0,1,1,0],[\"altas12_res_num_5\",0,0,1,1,0],[\"altas12_res_num_6\",0,0,1,1,0],[\"altas12_res_num_7\",0,0,1,1,0],[\"altas12_res_num_8\",0,0,1,1,0],[\"altas12_res_num_9\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,0,0],[0.8333,0,79.34]]],[\"scl\",[[0,0,0,\"stepped\"],[0.0666,0,0],[0.2,1.2,1.2],[0.2666,1,1]]]]],[2,[[\"tras\",[[0,0,0],[0.8333,0,78.85]]],[\"scl\",[[0,0,0],[0.1333,1.2,1.2],[0.2,1,1,\"stepped\"],[0.8333,1,1]]],[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]],[3,[[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]],[4,[[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]],[5,[[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]],[6,[[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]],[7,[[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]],[8,[[\"colr\",[[0.5,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [2,3,4,5,6,8,7] "
        + "} ";
    /**
     * The three digit slots are number at x -0.09, number1 at -10.06 and number2 at 10.05, and
     * each lists altas17_sea_sheild_0 to _9. shield lists a blue and a red image. message and
     * player_bone carry no images, so Order [6,2,3,4] skips positions 1 and 5 and puts shield
     * first. The only track scales shield from 1 to 1.3 at 0.1666 and back to 1 at 0.8333.
     */
    public static String spine_sea_armycountUI = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"message\",0,34.24,44.49,1,1,0,\"\",[],0,0],[\"number\",0,-0.09,4.16,1,1,0,\"\",[[\"altas17_sea_sheild_0\",0,0,1,1,0],[\"altas17_sea_sheild_1\",0,0,1,1,0],[\"altas17_sea_sheild_2\",0,0,1,1,0],[\"altas17_sea_sheild_3\",0,0,1,1,0],[\"altas17_sea_sheild_4\",0,0,1,1,0],[\"altas17_sea_sheild_5\",0,0,1,1,0],[\"altas17_sea_sheild_6\",0,0,1,1,0],[\"altas17_sea_sheild_7\",0,0,1,1,0],[\"altas17_sea_sheild_8\",0,0,1,1,0],[\"altas17_sea_sheild_9\",0,0,1,1,0]],0,0],[\"number1\",0,-10.06,6.94,1,1,0,\"\",[[\"altas17_sea_sheild_0\",0,0,1,1,0],[\"altas17_sea_sheild_1\",0,0,1,1,0],[\"altas17_sea_sheild_2\",0,0,1,1,0],[\"altas17_sea_sheild_3\",0,0,1,1,0],[\"altas17_sea_sheild_4\",0,0,1,1,0],[\"altas17_sea_sheild_5\",0,0,1,1,0],[\"altas17_sea_sheild_6\",0,0,1,1,0],[\"altas17_sea_sheild_7\",0,0,1,1,0],[\"altas17_sea_sheild_8\",0,0,1,1,0],[\"altas17_sea_sheild_9\",0,0,1,1,0]],0,0],[\"number2\",0,10.05,6.44,1,1,0,\"\",[[\"altas17_sea_sheild_0\",0,0,1,1,0],[\"altas17_sea_sheild_1\",0,0,1,1,0],[\"altas17_sea_sheild_2\",0,0,1,1,0],[\"altas17_sea_sheild_3\",0,0,1,1,0],[\"altas17_sea_sheild_4\",0,0,1,1,0],[\"altas17_sea_sheild_5\",0,0,1,1,0],[\"altas17_sea_sheild_6\",0,0,1,1,0],[\"altas17_sea_sheild_7\",0,0,1,1,0],[\"altas17_sea_sheild_8\",0,0,1,1,0],[\"altas17_sea_sheild_9\",0,0,1,1,0]],0,0],[\"player_bone\",0,1.23,49.66,1,1,0,\"\",[],0,0],[\"shield\",0,-1.21,4.43,1,1,0,\"\",[[\"altas17_sea_sheild_blue\",0,0,1,1,0],[\"altas17_sea_sheild_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[6,[[\"scl\",[[0,1,1],[0.1666,1.3,1.3],[0.8333,1,1]]]]]],[]]],"
        + "\"Order\" : [6,2,3,4] "
        + "} ";
    /**
     * bone3 at x -52.13 and bone4 at x -78.38 each carry one beach-wave image. Track 1 moves x
     * from -3.41 to 49.88 at 1.5, to 58.66 at 2 and back to 37.15 at 3.1666. It is the only track
     * in this class with an att channel, which holds the single key [0,0]. Track 2 holds still
     * through stepped keys until 0.5 and runs to 3.3333. Its colour peaks at ffffff80, while track
     * 1 reaches ffffffff.
     */
    public static String spine_sea_beachwave = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone3\",0,-52.13,-0.4,1,1,0,\"\",[[\"altas17_beach_wave2\",0,0,1,1,0]],0,0],[\"bone4\",0,-78.38,-0.4,1,1,0,\"\",[[\"altas17_beach_wave1\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,-3.41,0],[1.5,49.88,0],[2,58.66,0],[3.1666,37.15,0]]],[\"scl\",[[0,0.638,0.799],[1.5,1.447,1,\"stepped\"],[2,1.447,1],[3.1666,3.269,1]]],[\"att\",[[0,0]]],[\"colr\",[[0,\"ffffff00\"],[0.3333,\"ffffff93\"],[2.5,\"ffffffff\"],[3.1666,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0,\"stepped\"],[0.5,0,0],[1.8333,65.6,0],[2.3333,67.79,0],[3.3333,53.21,0]]],[\"scl\",[[0,0.59,0.7,\"stepped\"],[0.5,0.59,0.7],[1.8333,1.219,0.9],[2.3333,1.125,0.933],[3.3333,2.942,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffff80\",\"stepped\"],[2.8333,\"ffffff80\"],[3.3333,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2] "
        + "} ";
    /**
     * The one image bone moves y from 0 to 5.11 at 1 and back to 0 at 2, so the last key equals
     * the first. The bottle image sits at offset 2.67,6.56 on a bone placed at 0.23,-5.55.
     */
    public static String spine_sea_bottle = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,0.23,-5.55,1,1,0,\"\",[[\"altas17_bottle\",2.67,6.56,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,0,0],[1,0,5.11],[2,0,0]]]]]],[]]],"
        + "\"Order\" : [1] "
        + "} ";
    /**
     * Of the ten bones after root, text (8) and ui_bone (9) carry no images and no tracks, and
     * Order [1,10,4,6,3,7,5,2] lists the other eight. Four pot bones reuse altas18_creeps_pot at
     * scales 1.4, 1.2, 0.9 and 1.1, while pot2 uses altas18_creeps_po1. Track 10 (vortex) rotates
     * through 0, 200 at 1.1666, 40 at 2.3333 and 360 at 2.6666. Track 7 (pot4) keeps scale -0.2
     * through a stepped key until 1, then reaches 1.099 at 1.1666 and settles at 1 at 1.2333.
     * Track 2 scales circle1 from 0 to 1.4 between 0.3333 and 1.1666.
     */
    public static String spine_sea_build_adventure = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,-3.21,14.99,1,1,0,\"\",[[\"altas18_creeps_point\",0,0,1,1,0]],0,0],[\"circle1\",0,-58.74,-30.33,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"pot\",0,8.8,-1.51,1.4,1.4,0,\"\",[[\"altas18_creeps_pot\",0,0,1,1,0]],0,0],[\"pot1\",0,-8.47,-1.33,1.2,1.2,0,\"\",[[\"altas18_creeps_pot\",0,0,1,1,0]],0,0],[\"pot2\",0,4.34,6.39,1,1,0,\"\",[[\"altas18_creeps_po1\",0,0,1,1,0]],0,0],[\"pot3\",0,16.48,-10.44,0.9,0.9,0,\"\",[[\"altas18_creeps_pot\",0,0,1,1,0]],0,0],[\"pot4\",0,-3.48,-12.87,1.1,1.1,0,\"\",[[\"altas18_creeps_pot\",0,0,1,1,0]],0,0],[\"text\",0,0,-51.72,1,1,0,\"\",[],0,0],[\"ui_bone\",0,-0.85,99.5,1,1,0,\"\",[],0,0],[\"vortex\",0,3.55,-2.99,1.1,1.1,0,\"\",[[\"altas18_creeps_vortex\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"scl\",[[0.3333,0,0],[1.1666,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.3333,\"ffffffff\",\"stepped\"],[1,\"ffffffff\"],[1.1666,\"ffffff00\"]]]]],[3,[[\"tras\",[[0,0,0,\"stepped\"],[0.5,0,0],[2.1666,0,30.59]]],[\"scl\",[[0.5,1,1],[0.7333,1.2,1.2],[0.8333,1,1,\"stepped\"],[2.1666,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.7333,\"ffffffff\",\"stepped\"],[1.7333,\"ffffffff\"],[2.1666,\"ffffff00\"]]]]],[4,[[\"tras\",[[0,0,-7.37],[0.1666,0,-2.35],[1.5,0,19.57]]],[\"scl\",[[0,0,0],[0.1666,1.2,1.2],[0.2333,1,1,\"stepped\"],[1.5,1,1]]],[\"colr\",[[0,\"ffffffac\",\"stepped\"],[0.1666,\"ffffffac\",\"stepped\"],[1,\"ffffffac\"],[1.5,\"ffffff00\"]]]]],[5,[[\"tras\",[[0,0,0],[2.6666,0,11.6]]],[\"scl\",[[0,0.5,0.5],[2.6666,1,1]]],[\"colr\",[[0,\"ffffff00\"],[1.3333,\"ffffffdb\"],[2.6666,\"ffffff47\"]]]]],[6,[[\"tras\",[[0.6666,0,0],[0.9333,0,6.26],[2.6666,0,24.91]]],[\"scl\",[[0.6666,0.199,0.199],[0.8666,1.2,1.2],[0.9333,0.999,0.999]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffffbc\",\"stepped\"],[2.1666,\"ffffffbc\"],[2.6666,\"ffffff00\"]]]]],[7,[[\"tras\",[[0,0,2.98,\"stepped\"],[1,0,2.98],[2.6666,0,24.45]]],[\"scl\",[[0,-0.2,-0.2,\"stepped\"],[1,-0.2,-0.2],[1.1666,1.099,1.099],[1.2333,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1,\"ffffffff\",\"stepped\"],[2.3333,\"ffffffff\"],[2.6666,\"ffffff00\"]]]]],[10,[[\"rot\",[[0,0],[1.1666,200],[2.3333,40],[2.6666,360]]]]]],[]]],"
        + "\"Order\" : [1,10,4,6,3,7,5,2] "
        + "} ";    
    /**
     * Order [2,1,3,9,4,10,5,6,11,12] skips text (7) and ui_bone (8) and draws base_mark before
     * anchor. gun2 has 360 as its seventh value, where every other bone here has 0. Track 1
     * (anchor) swings through 46.14, -33.38 and 46.14 at 0, 2.3333 and 4.6666. Tracks 3 and 4 turn
     * gun1 and gun2 to 39.58 and -393.84 by 1.6666, hold through a stepped key until 2.3333, and
     * return to 0 at 4. Tracks 11 and 12 grow the wave rings from 0, starting at 0.8333 and
     * 1.3333.
     */
    public static String spine_sea_build_base = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"anchor\",0,66.13,31.11,1,1,0,\"\",[[\"altas18_sea_base_anchor\",0,-13.67,1,1,0]],0,0],[\"base_mark\",0,3.46,32.89,1,1,0,\"\",[[\"altas18_sea_base_blue\",0,0,1,1,0],[\"altas18_sea_base_red\",0,0,1,1,0]],0,0],[\"gun1\",0,84.3,-16.6,1,1,0,\"\",[[\"altas18_sea_base_gun1\",6.92,5.98,1,1,0]],0,0],[\"gun2\",0,-59.85,16.16,1,1,360,\"\",[[\"altas18_sea_base_gun2\",-7.25,6.74,1,1,0]],0,0],[\"light1\",0,-5.15,-3.37,1,1,0,\"\",[[\"altas18_sea_base_light1\",0,0,1,1,0]],0,0],[\"light2\",0,30.65,53.77,1.1,1.1,0,\"\",[[\"altas18_sea_base_light2\",0,0,1,1,0]],0,0],[\"text\",0,0,-84.76,1,1,0,\"\",[],0,0],[\"ui_bone\",0,0.27,166.53,1,1,0,\"\",[],0,0],[\"wall1\",0,85.88,-20.07,1,1,0,\"\",[[\"altas18_sea_base_wall1\",0,0,1,1,0]],0,0],[\"wall2\",0,-61.72,14.89,1,1,0,\"\",[[\"altas18_sea_base_wall2\",0,0,1,1,0]],0,0],[\"wave\",0,-53.79,-43.73,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"wave2\",0,63.33,-58.25,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"rot\",[[0,46.14],[2.3333,-33.38],[4.6666,46.14]]]]],[3,[[\"rot\",[[0,0],[1.6666,39.58,\"stepped\"],[2.3333,39.58],[4,0]]]]],[4,[[\"rot\",[[0,0],[1.6666,-393.84,\"stepped\"],[2.3333,-393.84],[4,0]]]]],[5,[[\"colr\",[[0,\"ffffffff\"],[0.7794,\"ffffff5f\"],[1.5589,\"ffffffff\"],[2.3333,\"ffffff89\"],[3.1179,\"ffffffff\"],[3.8974,\"ffffff5f\"],[4.6666,\"ffffffff\"]]]]],[6,[[\"colr\",[[0,\"ffffffff\"],[0.7792,\"ffffff4a\"],[1.5585,\"ffffffff\"],[2.3378,\"ffffff4a\"],[3.1171,\"ffffffff\"],[3.8963,\"ffffff4a\"],[4.6666,\"ffffffff\"]]]]],[11,[[\"scl\",[[0.8333,0,0],[1.5,1.5,1.5]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.1666,\"ffffffff\"],[1.5,\"ffffff00\"]]]]],[12,[[\"scl\",[[1.3333,0,0],[2,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [2,1,3,9,4,10,5,6,11,12] "
        + "} ";    
    /**
     * base_mark lists blue, red and unknow images. The beam bones light (3) and light2 (4) carry
     * 1,2 in the pair that is 1,1 on most bones, and 98.42 and -151.45 as their seventh values.
     * Track 3 fades in by 0.6666, rotates from 0 at 0.8333 to 57.95 at 3.3333, and fades out by
     * 4.1666. Track 4 stays at ffffff00 until 4.6666, rotates from 0 at 5.8333 to 63.81 at 8.6666,
     * and is gone by 9.8333 with a last stepped key at 10. The second beam therefore appears only
     * after the first has faded.
     */
    public static String spine_sea_build_lightHouse = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"base_mark\",0,1.73,33.44,1,1,0,\"\",[[\"altas18_sea_lighthouse_blue\",0,0,1,1,0],[\"altas18_sea_lighthouse_red\",0,0,1,1,0],[\"altas18_sea_lighthouse_unknow\",0,0,1,1,0]],0,0],[\"flag_bone\",0,-0.02,29,1,1,0,\"\",[],0,0],[\"light\",0,-8.56,48.56,1,2,98.42,\"\",[[\"altas18_sea_lighthouse_light\",-0.48,9.37,1,1,0]],0,0],[\"light2\",0,8.87,48.13,1,2,-151.45,\"\",[[\"altas18_sea_lighthouse_light\",-0.45,9.2,1,1,0]],0,0],[\"text\",0,0,-26.24,1,1,0,\"\",[],0,0],[\"ui_bone\",0,-0.64,108.43,1,1,0,\"\",[],0,0]],"
        + "\"Anims\" : [[\"animation\",[[3,[[\"rot\",[[0.8333,0],[3.3333,57.95]]],[\"scl\",[[0,0,1],[0.6666,1,1]]],[\"colr\",[[0,\"ffffff00\"],[0.6666,\"ffffffff\",\"stepped\"],[3.6666,\"ffffffff\"],[4.1666,\"ffffff00\"]]]]],[4,[[\"rot\",[[5.8333,0],[8.6666,63.81]]],[\"scl\",[[4.6666,0,1],[5.3333,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[4.6666,\"ffffff00\"],[5.3333,\"ffffffff\",\"stepped\"],[9.1666,\"ffffffff\"],[9.8333,\"ffffff00\",\"stepped\"],[10,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,3,4] "
        + "} ";
    /**
     * Order [9,8,1,2,3,4,5] draws the two wave bones first and leaves out text (6) and ui_bone
     * (7). Track 2 (crystal) bobs y between 0 and -3.05 each 1 of time until 4. Track 5 (net)
     * swings y between 0 and -6.18 on the same beat. Track 3 (light1) flips between ffffffff and
     * ffffff00 every 0.6666 up to 2.6666. Track 4 (light2) flips every 1 up to 4, so the two
     * lights end at different times. Tracks 8 and 9 grow the rings from 0.3 to 1.8 and from 0 to
     * 1.5, starting at 2.3333 and 1.5.
     */
    public static String spine_sea_build_resource = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,-1.99,8.39,1,1,0,\"\",[[\"altas18_sea_mineralpot_1\",0,0,1,1,0]],0,0],[\"crystal\",0,-25.91,3.34,1,1,0,\"\",[[\"altas18_sea_mineralpot_crystal\",0,0,1,1,0]],0,0],[\"light1\",0,-38.93,40.55,1.2,1.2,0,\"\",[[\"altas18_sea_mineralpot_light\",0,0,1,1,0]],0,0],[\"light2\",0,2.87,15.06,1,1,0,\"\",[[\"altas18_sea_mineralpot_light1\",-2.66,0,1,1,0]],0,0],[\"net\",0,-35.22,-1.05,1,1,0,\"\",[[\"altas18_sea_mineralpot_net\",0,0,1,1,0]],0,0],[\"text\",0,0,-40.37,1,1,0,\"\",[],0,0],[\"ui_bone\",0,-6.2,65.08,1,1,0,\"\",[],0,0],[\"wave\",0,-38.32,-19.63,0.7,0.7,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"wave2\",0,-46.31,-6.75,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"tras\",[[0,0,-3.05],[1,0,0],[2,0,-3.05],[3,0,0],[4,0,-3.05]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[0.6666,\"ffffff00\"],[1.3333,\"ffffffff\"],[2,\"ffffff00\"],[2.6666,\"ffffffff\"]]]]],[4,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff58\"],[2,\"ffffffff\"],[3,\"ffffff58\"],[4,\"ffffffff\"]]]]],[5,[[\"tras\",[[0,0,0],[1,0,-6.18],[2,0,0],[3,0,-6.18],[4,0,0]]]]],[8,[[\"scl\",[[2.3333,0.3,0.3],[3.1666,1.8,1.8]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[2.3333,\"ffffffff\",\"stepped\"],[2.8333,\"ffffffff\"],[3.1666,\"ffffff00\"]]]]],[9,[[\"scl\",[[1.5,0,0],[2.6666,1.5,1.5]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.5,\"ffffffff\",\"stepped\"],[2.3333,\"ffffffff\"],[2.6666,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [9,8,1,2,3,4,5] "
        + "} ";
    /**
     * clamp (4) has no image, but the bones named "1" and "2" carry 4 as their second value and
     * hold the clamp1 and clamp2 images. Track 4 moves clamp y from 0 to -47.14 at 1.3333, holds
     * it through a stepped key until 1.5, and returns it to 0 at 3.1666. Track 8 (line) uses the
     * same 1.3333 and 1.5 keys, moving to -8.13 and raising its second scale value to 2.825.
     * Tracks 15 and 16 swing the clamp halves to -30.24 and 38.32 at 1. Order lists the 11 image
     * bones.
     */
    public static String spine_sea_build_subbase = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"base_mark\",0,3.72,17.53,1,1,0,\"\",[[\"altas18_sea_subbase_blue\",0,0,1,1,0],[\"altas18_sea_subbase_red\",0,0,1,1,0],[\"altas18_sea_subbase_unknow\",0,0,1,1,0]],0,0],[\"bone\",0,-39.78,58.08,1,1,-10.93,\"\",[[\"altas18_sea_subbase_clamp3\",-14.33,-0.97,1,1,0]],0,0],[\"chimney\",0,-10.51,50.18,1,1,0,\"\",[[\"altas18_sea_subbase_chimney\",0,0,1,1,0]],0,0],[\"clamp\",0,-68.42,45.71,1,1,0,\"\",[],0,0],[\"flag_bone\",0,-3.18,20.29,1,1,0,\"\",[],0,0],[\"flagbone\",0,-5.69,23.01,1,1,0,\"\",[],0,0],[\"light\",0,-5.24,6.09,1,1,0,\"\",[[\"altas18_sea_subbase_light\",-3.92,-2.28,1,1,0]],0,0],[\"line\",0,-69.24,58.83,1,1,0,\"\",[[\"altas18_sea_subbase_line\",0,-9.6,1,1,0]],0,0],[\"smoke\",0,-9.87,63.44,0.5,0.5,-72.64,\"\",[[\"altas18_sea_subbase_smoke\",0,0,1,1,0]],0,0],[\"text\",0,0,-57.93,1,1,0,\"\",[],0,0],[\"ui_bone\",0,-6.42,96.72,1,1,0,\"\",[],0,0],[\"wave\",0,-68.57,-25,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"wave2\",0,-46.34,-45.49,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"wave3\",0,-59.65,-28.62,1,1,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"1\",4,0.12,-1.55,1,1,0,\"\",[[\"altas18_sea_subbase_clamp1\",-4.88,-10.85,1,1,0]],0,0],[\"2\",4,-1.66,-1.9,1,1,0,\"\",[[\"altas18_sea_subbase_clamp2\",3.46,-9.58,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"rot\",[[0,0],[1.3333,32.37,\"stepped\"],[1.5,32.37],[3.1666,-6.01]]]]],[3,[[\"scl\",[[0,1,1,\"stepped\"],[0.5,1,1],[0.7333,1,1.354],[0.9,1.209,1],[1.0666,1,1.221],[1.1666,1,1]]]]],[4,[[\"tras\",[[0,0,0],[1.3333,0,-47.14,\"stepped\"],[1.5,0,-47.14],[3.1666,0,0]]]]],[7,[[\"colr\",[[0,\"ffffffff\"],[0.8333,\"ffffff5c\"],[1.6666,\"ffffffff\"],[2.5,\"ffffff5c\"],[3.3333,\"ffffffff\"]]]]],[8,[[\"tras\",[[0,0,0],[1.3333,0,-8.13,\"stepped\"],[1.5,0,-8.13],[3.1666,0,-0.42]]],[\"scl\",[[0,1,1],[1.3333,1,2.825,\"stepped\"],[1.5,1,2.825],[3.1666,1,1]]]]],[9,[[\"rot\",[[1.0666,0],[2.3333,164.73]]],[\"tras\",[[0,0,0,\"stepped\"],[1.0666,0,0],[1.2666,0,10.48],[2.3333,-2.81,39.63]]],[\"scl\",[[0,1,0.5,\"stepped\"],[1.0666,1,0.5],[1.2666,1.3,1.3],[1.3333,1.1,1.1],[2.3333,2,2]]],[\"colr\",[[1.0666,\"ffffffff\"],[2.3333,\"ffffff00\"]]]]],[12,[[\"scl\",[[0,0,0,\"stepped\"],[1,0,0],[1.8333,1.5,1.5]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[1.8333,\"ffffff00\"]]]]],[13,[[\"scl\",[[1.5,0,0],[2.3333,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.5,\"ffffffff\"],[2.3333,\"ffffff00\",\"stepped\"],[2.6666,\"ffffff00\"]]]]],[14,[[\"scl\",[[2,0,-0.009],[2.6666,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[2,\"ffffffff\"],[2.6666,\"ffffff00\"]]]]],[15,[[\"rot\",[[0.1666,0],[1,-30.24],[1.3333,5.86,\"stepped\"],[1.5333,5.86],[2,0]]]]],[16,[[\"rot\",[[0.1666,0],[1,38.32],[1.3333,-7.73,\"stepped\"],[1.5,-7.73],[2,0]]]]]],[]]],"
        + "\"Order\" : [3,8,9,1,12,16,15,7,2,13,14] "
        + "} ";
    /**
     * Order [1,2,6,5] skips text (3) and ui_bone (4) and puts wave1 before wave. Track 2 (light)
     * dims to ffffff4b at 1 and 3 and returns to ffffffff at 2 and 4. Track 6 scales wave1 from 0
     * to 1.5 by 1 and fades it from 0.6666. Track 5 grows wave from 0.399 at 0.6666 to 1.4 at
     * 1.6666, so the second ring starts before the first has faded.
     */
    public static String spine_sea_build_supply = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"base_mark\",0,-0.11,14.19,1,1,0,\"\",[[\"altas18_building_supply\",0,0,1,1,0]],0,0],[\"light\",0,-6.81,-3.01,1,1,0,\"\",[[\"altas18_building_supply_light\",-3.64,-2.27,1,1,0]],0,0],[\"text\",0,0,-48.52,1,1,0,\"\",[],0,0],[\"ui_bone\",0,0.02,90.42,1,1,0,\"\",[],0,0],[\"wave\",0,-29.51,-27.83,0.6,0.6,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0],[\"wave1\",0,-41.46,-19.74,0.8,0.8,0,\"\",[[\"altas18_sea_point_circle\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff4b\"],[2,\"ffffffff\"],[3,\"ffffff4b\"],[4,\"ffffffff\"]]]]],[5,[[\"scl\",[[0.6666,0.399,0.399],[1.6666,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffffff\",\"stepped\"],[1.3333,\"ffffffff\"],[1.6666,\"ffffff00\"]]]]],[6,[[\"scl\",[[0,0,0],[1,1.5,1.5]]],[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.6666,\"ffffffff\"],[1,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2,6,5] "
        + "} ";    
    /**
     * There are three animations: animation, click, and clicked, whose track list and trailing
     * list are both empty. In animation, track 2 (base_mark) rotates through 0.99, 15, 345 and
     * 0.99 at 0, 0.5, 1.5 and 2, and track 4 (light) dims to ffffff6f at 0.5 and 1.5. click moves
     * root y to 17.55 at 0.1333, down to -9.85 at 0.2, and back to 0 at 0.2333. base_mark's three
     * images share offset y -11.23, and only the red one has 0.41 in its last value.
     */
    public static String spine_sea_build_wild1 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"base\",0,0.27,14.06,1,1,0,\"\",[[\"altas18_sea_wild_1\",0,0,1,1,0]],0,0],[\"base_mark\",0,3.71,54.91,1,1,0,\"\",[[\"altas18_sea_wild1_blue\",0,-11.23,1,1,0],[\"altas18_sea_wild1_red\",0,-11.23,1,1,0.41],[\"altas18_sea_wild1_unknow\",0,-11.23,1,1,0]],0,0],[\"flag_bone\",0,-0.31,9.57,1,1,0,\"\",[],0,0],[\"light\",0,-12.23,-1.44,1,1,0,\"\",[[\"altas18_sea_wild1_light\",-3.76,0,1,1,0]],0,0],[\"text\",0,0.54,-58.43,1,1,0,\"\",[],0,0],[\"ui_bone\",0,1.33,85.61,1,1,0,\"\",[],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"rot\",[[0,0.99],[0.5,15],[1.5,345],[2,0.99]]]]],[4,[[\"colr\",[[0,\"ffffffff\"],[0.5,\"ffffff6f\"],[1,\"ffffffff\"],[1.5,\"ffffff6f\"],[2,\"ffffffff\"]]]]]],[]],[\"click\",[[0,[[\"tras\",[[0,0,0],[0.1333,0,17.55],[0.2,0,-9.85],[0.2333,0,0]]]]]],[]],[\"clicked\",[],[]]],"
        + "\"Order\" : [1,2,4] "
        + "} ";
    /**
     * The bones named "1" and "2" also sit at positions 1 and 2, so here the names match the
     * numbers used by tracks and Order. In spine_resource_update and spine_sea_build_subbase the
     * numeric names and positions differ. Track 1 sways the first tree's x between 0 and -2.96
     * every 1.5, up to 6. Track 4 (coconut) keeps ffffff00 until a stepped key at 1.5. Between 1.5
     * and 2.3333 it rotates to -138.43 and moves to 27.27,-37.65, then fades out by 2.6666.
     */
    public static String spine_sea_build_wild2 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"1\",0,-6.99,62.28,1,1,0,\"\",[[\"altas18_sea_wild_tree\",2.94,-5.63,1,1,0]],0,0],[\"2\",0,-1.44,26.07,1,1,0,\"\",[[\"altas18_sea_wild_tree2\",0,11.12,1,1,0]],0,0],[\"bone\",0,3.67,2.44,1,1,0,\"\",[[\"altas18_sea_wild_grass\",0,0,1,1,0]],0,0],[\"coconut\",0,-3.9,53.09,1,1,0,\"\",[[\"altas18_sea_wild_coconut\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,0,0],[1.5,-2.96,0],[3,0,0],[4.5,-2.96,0],[6,0,0]]]]],[4,[[\"rot\",[[1.5,0],[2.3333,-138.43]]],[\"tras\",[[1.5,0,0],[1.8333,8.36,-35.8],[1.9333,13.6,-32.31],[2,18.83,-35.8],[2.3333,27.27,-37.65]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.5,\"ffffffff\",\"stepped\"],[2.3333,\"ffffffff\"],[2.6666,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [3,2,4,1] "
        + "} ";
    
    /**
     * Track 2 (bone2) rotates through 0, 350 and 0 at times 0, 1 and 2. On the same keys it moves
     * its second scale value from 1 to 1.3 and back. bone carries altas18_decoration_ship_1 with
     * no track, and bone2's image sits at offset 3.75,-6.81.
     */
    public static String spine_sea_deadship = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,-1.07,23.72,1,1,0,\"\",[[\"altas18_decoration_ship_1\",0,0,1,1,0]],0,0],[\"bone2\",0,18.16,50.83,1,1,0,\"\",[[\"altas18_decoration_ship_2\",3.75,-6.81,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"rot\",[[0,0],[1,350],[2,0]]],[\"scl\",[[0,1,1],[1,1,1.3],[2,1,1]]]]]],[]]],"
        + "\"Order\" : [1,2] "
        + "} ";
    /**
     * Tracks 2 and 3 hold identical colour keys. They stay at ffffffff through a stepped key until
     * 0.2666, fade to ffffff00 at 2, jump back to ffffffff with a stepped key at 3.7333, and end
     * unchanged at 4. text and ui_bone carry no images and are left out of Order [1,2,3].
     */
    public static String spine_sea_door = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,15.06,0.17,1,1,0,\"\",[[\"altas18_sea_door\",0,0,1,1,0]],0,0],[\"bone2\",0,-21.42,4.63,1,1,0,\"\",[[\"altas18_sea_doorlight1\",-0.67,0,1,1,0]],0,0],[\"bone3\",0,44.67,47.21,1,1,0,\"\",[[\"altas18_sea_doorlight2\",0.16,-1.85,1,1,0]],0,0],[\"text\",0,-0.4,-62.55,1,1,0,\"\",[],0,0],[\"ui_bone\",0,6.41,50.92,1,1,0,\"\",[],0,0]],"
        + "\"Anims\" : [[\"animation\",[[2,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.2666,\"ffffffff\"],[2,\"ffffff00\"],[3.7333,\"ffffffff\",\"stepped\"],[4,\"ffffffff\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.2666,\"ffffffff\"],[2,\"ffffff00\"],[3.7333,\"ffffffff\",\"stepped\"],[4,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [1,2,3] "
        + "} ";
    /**
     * Bone "111" carries colour f4f7ffff, and the smoke bones 3 to 6 carry ffffff00, matching the
     * ffffff00 first keys of their colr tracks. The smoke images also carry 0.684 or 0.585 twice
     * and 63.58 or 125.55 in their last value. Track 1 pulses the bomb's scale through 1.2, 0.7
     * and 1.7 within 0.2. Tracks 3 to 6 start between 0 and 0.2333 and end by 0.6666, rising in y,
     * for example track 5 from -9.02 to 133.51.
     */
    public static String spine_sea_fight = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"111\",0,0.62,3.87,1.3,1.3,0,\"f4f7ffff\",[[\"altas17_sea_fight_bomb\",0,0,1,1,0]],0,0],[\"bone\",0,0.15,0.16,1,1,0,\"\",[[\"altas17_ship_fight\",0,0,1,1,0]],0,0],[\"bone2\",0,-39.89,19.88,0.7,0.7,0,\"ffffff00\",[[\"altas17_ship_smoke\",0,0,0.684,0.684,63.58]],0,0],[\"bone3\",0,35.82,-66.62,1,1,-60.42,\"ffffff00\",[[\"altas17_ship_smoke\",0,0,0.684,0.684,63.58]],0,0],[\"bone4\",0,-22.2,-39.81,1,1,0,\"ffffff00\",[[\"altas17_ship_smoke\",0,0,0.684,0.684,63.58]],0,0],[\"bone5\",0,-47.47,-42.23,1,1,0,\"ffffff00\",[[\"altas17_ship_smoke\",0,0,0.585,0.585,125.55]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"scl\",[[0,1.2,1.2],[0.0666,0.7,0.7],[0.2,1.7,1.7]]],[\"colr\",[[0,\"ffffff00\"],[0.1,\"ffffff6c\"],[0.2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,-0.15,-0.16]]],[\"scl\",[[0,1,1],[0.1,1.21,1.21],[0.3333,1,1],[0.4333,1.21,1.21],[0.6666,1,1]]]]],[3,[[\"rot\",[[0.2333,0],[0.6666,66.27]]],[\"tras\",[[0.2333,0,0],[0.3333,-1.3,14.35],[0.5,14.93,36.45],[0.6666,12.62,58.54]]],[\"scl\",[[0.2333,1,1],[0.3333,1.2,1.2,\"stepped\"],[0.6666,1.2,1.2]]],[\"colr\",[[0.2333,\"ffffff00\"],[0.3333,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]],[4,[[\"rot\",[[0,0],[0.5,-87.64]]],[\"tras\",[[0,0,0],[0.1333,-10.97,15.4],[0.2666,-4.13,28.49],[0.5,-6.93,44.28]]],[\"scl\",[[0,1,1],[0.1333,1.2,1.2,\"stepped\"],[0.5,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\"],[0.3333,\"ffffffff\"],[0.5,\"ffffff00\"]]]]],[5,[[\"rot\",[[0,0],[0.6666,153.35]]],[\"tras\",[[0,27.73,-9.02],[0.1666,49.66,21.28],[0.3333,34.82,69.65],[0.6666,56.75,133.51]]],[\"scl\",[[0,0.797,0.797],[0.1666,1.196,1.196],[0.6666,0.797,0.797]]],[\"colr\",[[0,\"ffffff00\"],[0.1666,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]],[6,[[\"rot\",[[0.1666,0],[0.6666,-117.74]]],[\"tras\",[[0.1666,-6.19,-35.08],[0.3333,12.38,7.56],[0.5,-0.68,42.65],[0.6666,-0.68,96.31]]],[\"scl\",[[0.1666,1,1],[0.3333,1.352,1.352],[0.6666,1,1]]],[\"colr\",[[0.1666,\"ffffff00\"],[0.3333,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [5,6,1,2,3,4] "
        + "} ";
    /**
     * s1 and s2 carry 3 and 4 as their second value, pointing at roll1 and roll2. Order
     * [1,5,3,6,4] draws each shadow just before its roller. close_button has no image and sits at
     * 351.87,-216.62. Over 0.4, track 3 moves roll1's x from 270.65 to -31.31 and track 4 moves
     * roll2's x from -250.17 to 68.54. Track 1 opens back's first scale value from 0 to 1.099 over
     * the same span. s2 puts its 1.111 on the image, while s1 puts it on the bone.
     */
    public static String spine_sea_minimap = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"back\",0,2.28,0,1,0.95,0,\"\",[[\"altas19_minimap_back\",0,0,1,1,0]],0,0],[\"close_button\",0,351.87,-216.62,1,1,0,\"\",[],0,0],[\"roll1\",0,-324.55,-3.37,0.9,1,0,\"\",[[\"altas19_minimap_scroll1\",0,0,1,1,0]],0,0],[\"roll2\",0,294.44,-2.37,0.9,1,0,\"\",[[\"altas19_minimap_scroll2\",0,0,1,1,0]],0,0],[\"s1\",3,12.11,3.61,1.111,1,0,\"\",[[\"altas19_minimap_scroll1_shadow\",0,0,1,1,0]],0,0],[\"s2\",4,-18.04,7.86,1,1,0,\"\",[[\"altas19_minimap_scroll2_shadow\",0,0,1.111,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"scl\",[[0.3666,1,1],[0.4,1.2,1.2],[0.5333,1,1]]]]],[1,[[\"tras\",[[0.0333,0,-4.11],[0.0666,0,-1.78],[0.2333,0,2.67]]],[\"scl\",[[0,0,0],[0.0666,0.139,0.5],[0.1333,0.169,1.3],[0.2333,0.169,1,\"stepped\"],[0.3,0.169,1],[0.3666,0.399,1],[0.4,1.099,1.099]]]]],[3,[[\"tras\",[[0,270.65,0],[0.0333,295.52,0],[0.0666,283.82,0],[0.1333,245.78,0,\"stepped\"],[0.2333,245.78,0,\"stepped\"],[0.3,245.78,0],[0.3666,192.32,0],[0.4,-31.31,0]]],[\"scl\",[[0,0,0],[0.0666,0.5,0.5],[0.1333,1.3,1.3],[0.2333,1,1,\"stepped\"],[0.3,1,1,\"stepped\"],[0.3666,1,1],[0.4,1.099,1.099]]]]],[4,[[\"tras\",[[0,-250.17,0],[0.0333,-267.72,0],[0.0666,-254.56,0],[0.1333,-232.61,0,\"stepped\"],[0.2333,-232.61,0,\"stepped\"],[0.3,-232.61,0],[0.3666,-141.73,0],[0.4,68.54,0]]],[\"scl\",[[0,0,0],[0.0666,0.5,0.5],[0.1333,1.3,1.3],[0.2333,1,1,\"stepped\"],[0.3,1,1,\"stepped\"],[0.3666,1,1],[0.4,1.099,1.099]]]]]],[]]],"
        + "\"Order\" : [1,5,3,6,4] "
        + "} ";
    /**
     * effect starts as ffffff00 in its Bones entry. Track 1 plays it twice within 1: it grows from
     * 0 to 1 by 0.4666, then again from 0.5 to 1, fading each time. Track 2 rocks hand between 0
     * and 22.98 every 0.1666, three swings out and back that end on 0 at 1. Track 3 dips item to y
     * -15.08 at 0.5. item lists anchor, arrow and arrowdie images, and Order [1,3,2] draws hand
     * last.
     */
    public static String spine_sea_myShipArrow = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"effect\",0,-0.38,-2.26,1,1,0,\"ffffff00\",[[\"altas17_ship_hand3\",0,0,1,1,0]],0,0],[\"hand\",0,46.05,-15.34,1,1,0,\"\",[[\"altas17_ship_hand1\",-16.7,8.2,1,1,0]],0,0],[\"item\",0,0,27.78,1,1,0,\"\",[[\"altas17_ship_anchor\",0,0,1,1,0],[\"altas17_ship_arrow\",0,0,1,1,0],[\"altas17_ship_arrowdie\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"scl\",[[0,0,0],[0.4666,1,1,\"stepped\"],[0.5,0,0],[1,1,1]]],[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.2333,\"ffffffff\"],[0.4666,\"ffffff00\",\"stepped\"],[0.5,\"ffffffff\",\"stepped\"],[0.7666,\"ffffffff\"],[1,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[0.1666,22.98],[0.3333,0],[0.5,22.98],[0.6666,0],[0.8333,22.98],[1,0]]]]],[3,[[\"tras\",[[0,0,0],[0.5,0,-15.08],[1,0,0]]]]]],[]]],"
        + "\"Order\" : [1,3,2] "
        + "} ";
    /**
     * The five pot bones (3 to 7) share altas18_occpy_light3 at scales 0.8, 1, 1, 1 and 0.6. Each
     * of tracks 3 to 7 stays at ffffff00 until a stepped key between 0.1966 and 0.29. Each then
     * rotates and moves away, for example track 4 to 136.84 and 92.33,15.53 by 0.5233, and is
     * faded by times from 0.43 to 0.5233. Track 2 raises light2's second scale value from 0 to
     * 1.791 between 0.1733 and 0.2666. Track 1 ends last, at 0.5933.
     */
    public static String spine_sea_occpyeffect = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"light1\",0,0.27,-10.1,1,1,0,\"\",[[\"altas18_occpy_light1\",0,0,1,1,0.26]],0,0],[\"light2\",0,-1.77,3.79,1,1,0,\"\",[[\"altas18_occpy_light2\",0,0,1,1,0]],0,0],[\"pot\",0,-2.66,11.02,0.8,0.8,0,\"\",[[\"altas18_occpy_light3\",0,0,1,1,0]],0,0],[\"pot1\",0,3.79,11.02,1,1,0,\"\",[[\"altas18_occpy_light3\",0,0,1,1,0]],0,0],[\"pot2\",0,-2.66,-10.19,1,1,0,\"\",[[\"altas18_occpy_light3\",0,0,1,1,0]],0,0],[\"pot3\",0,4.51,-10.19,1,1,0,\"\",[[\"altas18_occpy_light3\",0,0,1,1,0]],0,0],[\"pot4\",0,-15.41,1.63,0.6,0.6,0,\"\",[[\"altas18_occpy_light3\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"scl\",[[0.2433,0.5,0.5],[0.5933,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.2433,\"ffffffff\",\"stepped\"],[0.4766,\"ffffffff\"],[0.5933,\"ffffff00\"]]]]],[2,[[\"tras\",[[0.1733,0,-3.36]]],[\"scl\",[[0.1733,1,0],[0.2666,1,1.791]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1733,\"ffffffff\",\"stepped\"],[0.2433,\"ffffffff\"],[0.29,\"ffffff00\"]]]]],[3,[[\"rot\",[[0.29,0],[0.5233,114.13]]],[\"tras\",[[0.29,0,0],[0.5233,-29.56,85.21]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.29,\"ffffffff\",\"stepped\"],[0.4533,\"ffffffff\"],[0.5233,\"ffffff00\"]]]]],[4,[[\"rot\",[[0.2666,0],[0.5233,136.84]]],[\"tras\",[[0.2666,0,0],[0.5233,92.33,15.53]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.2666,\"ffffffff\",\"stepped\"],[0.4533,\"ffffffff\"],[0.5233,\"ffffff00\"]]]]],[5,[[\"rot\",[[0.1966,0],[0.43,-133.2]]],[\"tras\",[[0.1966,-6.54,3.81],[0.43,-53.45,-73.09]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1966,\"ffffffff\",\"stepped\"],[0.36,\"ffffffff\"],[0.43,\"ffffff00\"]]]]],[6,[[\"rot\",[[0.29,0],[0.5,94.97]]],[\"tras\",[[0.29,0,0],[0.5,77.03,-48.97]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.29,\"ffffffff\",\"stepped\"],[0.4533,\"ffffffff\"],[0.5,\"ffffff00\"]]]]],[7,[[\"rot\",[[0.2433,0],[0.4766,-122.82]]],[\"tras\",[[0.2433,0,0],[0.4766,-69.97,-14.37]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.2433,\"ffffffff\",\"stepped\"],[0.4066,\"ffffffff\"],[0.4766,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [4,3,7,5,6,2,1] "
        + "} ";
    /**
     * Only colour tracks appear here. Tracks 2 and 3 run opposite to track 1 on the same keys, 0,
     * 0.6944 and 1.3888. At 0.6944, track 1 is ffffffff while tracks 2 and 3 are ffffff00. Track 4
     * peaks at 0.6 and ends at 1.3666, slightly out of step with track 1. bone2 and bone4 both use
     * altas17_map_wavepot2.
     */
    public static String spine_sea_pot = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,10.49,26.8,1,1,0,\"\",[[\"altas17_map_wavepot1\",0,0,1,1,0]],0,0],[\"bone2\",0,6.8,16.65,1,1,0,\"\",[[\"altas17_map_wavepot2\",0,0,1,1,0]],0,0],[\"bone3\",0,7.72,11.11,1,1,0,\"\",[[\"altas17_map_wavepot3\",0,0,1,1,0]],0,0],[\"bone4\",0,-6.05,-6.48,1,1,0,\"\",[[\"altas17_map_wavepot2\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"colr\",[[0,\"ffffff00\"],[0.6944,\"ffffffff\"],[1.3888,\"ffffff00\"]]]]],[2,[[\"colr\",[[0,\"ffffffff\"],[0.6944,\"ffffff00\"],[1.3888,\"ffffffff\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[0.6944,\"ffffff00\"],[1.3888,\"ffffffff\"]]]]],[4,[[\"colr\",[[0,\"ffffff00\"],[0.6,\"ffffffff\"],[1.3666,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [4,2,1,3] "
        + "} ";
    /**
     * Two animations, gone and stay, act on the same 12 image bones, and Order lists all 12. In
     * gone, tracks 1 to 3, 5 and 6 hold ffffffff through a stepped key until 0.3333 and fade out
     * by 1. Tracks 4, 11 and 12 set a single ffffff00 key at 0. The star tracks 7 to 10 rotate and
     * rise, for example track 9 to 137.41 and y 77.29 by 0.8. In stay, the same pieces bob in y by
     * between 1.89 and 4.27 over 2, and track 4 fades bone5 in and out. mark1 and mark2 each list
     * two images.
     */
    public static String spine_sea_shipbody = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone2\",0,35.49,0.91,1,1,0,\"\",[[\"altas17_map_wreckage2\",0,0,1,1,0]],0,0],[\"bone3\",0,-19.5,-9.49,1,1,0,\"\",[[\"altas17_map_wreckage3\",0,0,1,1,0]],0,0],[\"bone4\",0,5.06,-3.49,1,1,0,\"\",[[\"altas17_map_wreckage4\",0,0,1,1,0]],0,0],[\"bone5\",0,28.28,-3.97,2,2,0,\"\",[[\"altas17_map_wavepot1\",0,0,1,1,0]],0,0],[\"mark1\",0,-6.47,13.12,1,1,0,\"\",[[\"altas17_map_wreck2_1\",0,0,1,1,0],[\"altas17_map_wreck2_2\",0,0,1,1,0]],0,0],[\"mark2\",0,-2.49,17.49,1,1,0,\"\",[[\"altas17_map_wreck1_1\",0,0,1,1,0],[\"altas17_map_wreck1_2\",0,0,1,1,0]],0,0],[\"star\",0,-34.31,-20.19,1,1,0,\"ffffff00\",[[\"altas17_ship_resurrection_star\",0,0,1,1,0]],0,0],[\"star1\",0,35.83,-7.01,1,1,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,1,1,0]],0,0],[\"star2\",0,-6.83,5.67,0.8,0.8,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,1,1,0]],0,0],[\"star3\",0,8.19,-20.19,0.7,0.7,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,1,1,0]],0,0],[\"wave1\",0,-18.32,-21.62,1,1,0,\"\",[[\"altas17_map_wave3\",0,0,1,1,0]],0,0],[\"wave2\",0,-18.32,-22.46,1,1,0,\"\",[[\"altas17_map_wave3\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"gone\",[[1,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.3333,\"ffffffff\"],[1,\"ffffff00\"]]]]],[2,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.3333,\"ffffffff\"],[1,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.3333,\"ffffffff\"],[1,\"ffffff00\"]]]]],[4,[[\"colr\",[[0,\"ffffff00\"]]]]],[5,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.3333,\"ffffffff\"],[1,\"ffffff00\"]]]]],[6,[[\"colr\",[[0,\"ffffffff\",\"stepped\"],[0.3333,\"ffffffff\"],[1,\"ffffff00\"]]]]],[7,[[\"rot\",[[0,0],[0.6666,-158.84]]],[\"tras\",[[0,0,0],[0.6666,-3.08,63.55]]],[\"scl\",[[0,0,0],[0.1333,1.5,1.5],[0.2,1,1]]],[\"colr\",[[0.4666,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]],[8,[[\"rot\",[[0,0],[0.6666,-60.32]]],[\"tras\",[[0,0,0],[0.6666,2.89,43.44]]],[\"scl\",[[0,1,1],[0.1333,1.3,1.3],[0.2,1,1]]],[\"colr\",[[0.4666,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]],[9,[[\"rot\",[[0,0],[0.8,137.41]]],[\"tras\",[[0,0,0],[0.8,-4.4,77.29]]],[\"scl\",[[0,1,1],[0.1333,1.3,1.3],[0.2,1,1,\"stepped\"],[0.8,1,1]]],[\"colr\",[[0.4666,\"ffffffff\"],[0.8,\"ffffff00\"]]]]],[10,[[\"rot\",[[0,0,\"stepped\"],[0.1333,0],[0.8,83.95]]],[\"tras\",[[0,0,0,\"stepped\"],[0.1333,0,0],[0.8,0,68.83]]],[\"scl\",[[0,1,1,\"stepped\"],[0.1333,1,1],[0.3333,1.3,1.3],[0.4,1,1,\"stepped\"],[0.8,1,1]]],[\"colr\",[[0.6,\"ffffffff\"],[0.8,\"ffffff00\"]]]]],[11,[[\"colr\",[[0,\"ffffff00\"]]]]],[12,[[\"colr\",[[0,\"ffffff00\"]]]]]],[]],[\"stay\",[[1,[[\"tras\",[[0,0,0],[1,0,-4.27],[2,0,0]]]]],[2,[[\"tras\",[[0,0,0],[1,0,-2.13],[2,0,0]]]]],[3,[[\"tras\",[[0,0,0],[1,0,4.27],[2,0,0]]]]],[4,[[\"colr\",[[0,\"ffffff00\"],[1,\"ffffffff\"],[2,\"ffffff00\"]]]]],[5,[[\"tras\",[[0,0,0],[1,0,1.89],[2,0,0]]]]],[6,[[\"tras\",[[0,0,0],[1,0,4.27],[2,0,0]]]]],[11,[[\"scl\",[[0.5,0,0],[1.5,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffffff\",\"stepped\"],[1.3333,\"ffffffff\"],[1.5,\"ffffff00\"]]]]],[12,[[\"scl\",[[0.1666,0,0],[1.3333,1.5,1.5]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1666,\"ffffffff\",\"stepped\"],[1,\"ffffffff\"],[1.3333,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [5,4,11,12,6,1,2,3,8,7,10,9] "
        + "} ";
    /**
     * The four star bones carry 1.6 first in their scale pair, and their image carries 0.625; 1.6
     * × 0.625 = 1. wing has no image, and wing1 to wing3 point at it with 8. Track 8 (wing) is the
     * only place in this class where keys end with a four-number string such as
     * "0.132,0.75,0.75,1" instead of "stepped". Tracks 9 and 10 flap wing1 and wing2 every 0.1333,
     * between 24.66 and -18.02 and between -33.02 and 18.26. By 0.5, tracks 1 and 2 sweep y down
     * from 64.14 and 46.63, while track 3 sweeps up from -71.51 to 91.87.
     */
    public static String spine_sea_shipReborn = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"l_1\",0,-39.87,22.72,1,1,0,\"\",[[\"altas17_ship_resurrection_light2\",0,0,1,1,0]],0,0],[\"l_2\",0,41.51,12.58,1,1,0,\"\",[[\"altas17_ship_resurrection_light2\",0,0,1,1,0]],0,0],[\"l_3\",0,-1.22,-6.01,1.5,1,0,\"\",[[\"altas17_ship_resurrection_light1\",0,0,1,1,0]],0,0],[\"star\",0,17.95,50.36,1.6,1,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,0.625,1,0]],0,0],[\"star2\",0,-8.89,50.36,1.6,1,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,0.625,1,0]],0,0],[\"star3\",0,-20,8.32,1.6,1,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,0.625,1,0]],0,0],[\"star4\",0,22.04,8.32,1.6,1,0,\"\",[[\"altas17_ship_resurrection_star\",0,0,0.625,1,0]],0,0],[\"wing\",0,1.13,30.48,0.8,0.8,0,\"\",[],0,0],[\"wing1\",8,-24.46,-0.56,1,1,0,\"\",[[\"altas17_ship_decoration_wing1\",-16.94,10.16,1,1,0]],0,0],[\"wing2\",8,24.87,-2.05,1,1,0,\"\",[[\"altas17_ship_decoration_wing2\",17.91,11.61,1,1,0]],0,0],[\"wing3\",8,0.23,-2.05,1,1,0,\"\",[[\"altas17_ship_decoration_wing3\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,0,64.14],[0.5,0,-79.33]]],[\"colr\",[[0,\"ffffff00\"],[0.2333,\"ffffffff\"],[0.5,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,46.63],[0.5,0,-96.91]]],[\"colr\",[[0,\"ffffff00\"],[0.2333,\"ffffffff\"],[0.5,\"ffffff00\"]]]]],[3,[[\"tras\",[[0,0,-71.51],[0.5,0,91.87]]],[\"scl\",[[0,1,1.2]]],[\"colr\",[[0,\"ffffff00\"],[0.2333,\"ffffffff\"],[0.5,\"ffffff00\"]]]]],[4,[[\"rot\",[[0.1666,0],[0.4,-115.16]]],[\"tras\",[[0.1666,-1.97,-23.02],[0.4,7.89,48.69]]],[\"scl\",[[0.1666,-0.6,0],[0.2333,0.999,1,\"stepped\"],[0.3333,0.999,1],[0.4,-0.6,0]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1666,\"ffffffff\"]]]]],[5,[[\"rot\",[[0.1666,0],[0.4,-140.44]]],[\"tras\",[[0.1666,4.21,-24.33],[0.4,-9.01,42.02]]],[\"scl\",[[0.1666,-0.6,0],[0.2333,0.999,1,\"stepped\"],[0.3333,0.999,1],[0.4,-0.6,0]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1666,\"ffffffff\"]]]]],[6,[[\"rot\",[[0.1666,0],[0.4,115.05]]],[\"tras\",[[0.1666,2.59,-13.82],[0.4,-17.28,6.04]]],[\"scl\",[[0.1666,-0.6,0],[0.2333,0.999,1,\"stepped\"],[0.3333,0.999,1],[0.4,-0.6,0]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1666,\"ffffffff\"]]]]],[7,[[\"rot\",[[0.1666,0],[0.4,-118.22]]],[\"tras\",[[0.1666,-7.2,-8.31],[0.4,23.26,4.98]]],[\"scl\",[[0.1666,-0.6,0],[0.2333,0.999,1,\"stepped\"],[0.3333,0.999,1],[0.4,-0.6,0]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.1666,\"ffffffff\"]]]]],[8,[[\"tras\",[[0,0,-26.55,\"stepped\"],[0.1,0,-26.55],[0.6666,0,57.42]]],[\"scl\",[[0,0,0,\"stepped\"],[0.1,0,0,\"0.132,0.75,0.75,1\"],[0.2,1.4,1.4,\"0.138,0.63,0.75,1\"],[0.2333,1,1,\"0.235,0.77,0.75,1\"],[0.6666,1.4,1.4]]]]],[9,[[\"rot\",[[0,24.66],[0.1333,-18.02],[0.2666,24.66],[0.4,-18.02],[0.5333,24.66],[0.6666,-18.02]]],[\"colr\",[[0.3333,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]],[10,[[\"rot\",[[0,-33.02],[0.1333,18.26],[0.2666,-33.02],[0.4,18.26],[0.5333,-33.02],[0.6666,18.26]]],[\"colr\",[[0.3333,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]],[11,[[\"colr\",[[0.3333,\"ffffffff\"],[0.6666,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2,3,11,9,10,4,5,6,7] "
        + "} ";
    /**
     * click shakes track 1 (the stone bone) between angles 1.76 and -1.93 and between x -3.02 and
     * 2.51, returning to 0 at 0.4. Track 2 (grass) goes to 0.916,1.184 at 0.1333 and back to 1,1
     * at 0.2666. stay has an empty track list and an empty trailing list. The stone image sits at
     * y 48.99 on a bone placed at y -49.49.
     */
    public static String spine_sea_statue = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone3\",0,-2.99,-49.49,1,1,0,\"\",[[\"altas17_stone\",0,48.99,1,1,0]],0,0],[\"bone4\",0,-4,-50.22,1,1,0,\"\",[[\"altas17_grass\",0.28,7.38,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"click\",[[1,[[\"rot\",[[0,0],[0.1,1.76],[0.2,-1.93],[0.2666,1.76],[0.3333,-1.93],[0.4,0]]],[\"tras\",[[0,0,0],[0.1,-3.02,0.05],[0.2,2.51,0],[0.2666,-3.02,0.05],[0.3333,2.51,0],[0.4,0,0]]]]],[2,[[\"tras\",[[0,0,0]]],[\"scl\",[[0,1,1],[0.1333,0.916,1.184],[0.2666,1,1]]]]]],[]],[\"stay\",[],[]]],"
        + "\"Order\" : [1,2] "
        + "} ";
    /**
     * Tracks 1 and 2 share the keys 0, 0.4081 and 0.8163 but run opposite ways. bone scales
     * through 1, 0.7 and 1, while bone2 scales through 0.9, 1 and 0.9, so one shrinks as the other
     * grows. bone already carries 1.1 on itself and 1.3 on its image. Order [2,1] draws bone2
     * first.
     */
    public static String spine_sea_tiparrow = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,0.26,0.26,1.1,1.1,0,\"\",[[\"altas17_tiparrow1\",0,0,1.3,1.3,0]],0,0],[\"bone2\",0,0.07,0.3,1,1,0,\"\",[[\"altas17_tiparrow2\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"scl\",[[0,1,1],[0.4081,0.7,0.7],[0.8163,1,1]]]]],[2,[[\"scl\",[[0,0.9,0.9],[0.4081,1,1],[0.8163,0.9,0.9]]]]]],[]]],"
        + "\"Order\" : [2,1] "
        + "} ";
    /**
     * click squashes root (track 0) to 1.039,1.355 at 0.1, 1.136,0.9 at 0.2 and 1,1.136 at 0.3. It
     * then holds 1,1 through a stepped key at 0.4 until 3, so click's last key is at 3. The
     * falling pieces on tracks 5 and 6 (y1, y2) are gone by 1.3333 and 1.8333. y1 and y2 both show
     * altas17_tree_6, and y2 carries 0.8 and 87.77. stay sways tracks 1, 2 and 4 in x by -1.89,
     * 1.78 and -2.06 over 2; track 4 is the shadow.
     */
    public static String spine_sea_tree1 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone\",0,-1.1,19.63,1,1,0,\"\",[[\"altas17_tree_1\",0,0,1,1,0]],0,0],[\"bone2\",0,24.67,9.44,1,1,0,\"\",[[\"altas17_tree_2\",0,0,1,1,0]],0,0],[\"bone3\",0,9.65,-1.13,1,1,0,\"\",[[\"altas17_tree_3\",0,0,1,1,0]],0,0],[\"bone4\",0,7.86,-11.33,1,1,0,\"\",[[\"altas17_tree_shadow\",0,0,1,1,0]],0,0],[\"y1\",0,-19.53,15.63,1,1,0,\"\",[[\"altas17_tree_6\",0,0,1,1,0]],0,0],[\"y2\",0,29.14,11.23,0.8,0.8,87.77,\"\",[[\"altas17_tree_6\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"click\",[[0,[[\"scl\",[[0,1,1],[0.1,1.039,1.355],[0.2,1.136,0.9],[0.3,1,1.136],[0.4,1,1,\"stepped\"],[3,1,1]]]]],[5,[[\"rot\",[[0.3333,0],[1.1666,37.74]]],[\"tras\",[[0.3333,0,0],[1.1666,0.68,-27.75]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.3333,\"ffffff00\"],[0.4333,\"ffffffff\",\"stepped\"],[1.1333,\"ffffffff\"],[1.3333,\"ffffff00\"]]]]],[6,[[\"rot\",[[0.5,0],[1.6666,-37.17]]],[\"tras\",[[0.5,0,0],[1.6666,1.69,-21.97]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.6666,\"ffffffff\",\"stepped\"],[1.6333,\"ffffffff\"],[1.8333,\"ffffff00\"]]]]]],[]],[\"stay\",[[1,[[\"tras\",[[0,0,0],[1,-1.89,0],[2,0,0]]]]],[2,[[\"tras\",[[0,0,0],[1,1.78,0],[2,0,0]]]]],[4,[[\"tras\",[[0,0,0],[1,-2.06,0],[2,0,0]]]]]],[]]],"
        + "\"Order\" : [4,5,6,3,2,1] "
        + "} ";    
    /**
     * bone3 and shadow point at position 0, and the other 15 bones point at 1 (bone3, which has no
     * image). Track numbers are Bones positions, not name suffixes: track 5 is bone2 and track 3
     * is bone, so an edit must use a bone's place in the list. In click, track 1 sets bone3's
     * second scale value to 1.3 at 0.1 and its first to 1.2 at 0.2. Tracks 11 to 13 move the three
     * lights by 67.82,44.58, -65.25,46.25 and -32.52,67.99. Track 0 adds one key at 1.6666, the
     * latest in click.
     */
    public static String spine_sea_tree2 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone3\",0,-4.35,22.77,1,1,0,\"\",[],0,0],[\"shadow\",0,-3.13,-12.8,1,1,0,\"\",[[\"altas17_tree_shadow1\",0,0,1,1,0]],0,0],[\"bone\",1,-19.44,-19.53,1,1,0,\"\",[[\"altas17_tree_1\",0,0,1,1,0]],0,0],[\"bone10\",1,20.88,29.66,1,1,0,\"\",[[\"altas17_tree_4\",0,0,1,1,0]],0,0],[\"bone2\",1,6.33,-30.28,1,1,0,\"\",[[\"altas17_tree_2\",0,0,1,1,0]],0,0],[\"bone5\",1,-42.16,-3.63,1,1,0,\"\",[[\"altas17_tree_1\",0,0,1,1,0]],0,0],[\"bone6\",1,-27.11,25.33,1,1,0,\"\",[[\"altas17_tree_1\",0,0,1,1,0]],0,0],[\"bone7\",1,-4.95,11.77,1,1,0,\"\",[[\"altas17_tree_4\",0,0,1,1,0]],0,0],[\"bone8\",1,27.98,-16.34,1,1,0,\"\",[[\"altas17_tree_4\",0,0,1,1,0]],0,0],[\"bone9\",1,38.49,5.24,1,1,0,\"\",[[\"altas17_tree_4\",0,0,1,1,0]],0,0],[\"light\",1,43.66,20.95,1.5,1.5,0,\"\",[[\"altas17_tree_light\",0,0,1,1,0]],0,0],[\"light2\",1,-38.92,-20.45,1.5,1.5,0,\"\",[[\"altas17_tree_light\",0,0,1,1,0]],0,0],[\"light3\",1,-21.99,5.14,1,1,0,\"\",[[\"altas17_tree_light\",0,0,1,1,0]],0,0],[\"shugan\",1,-8.68,-40.31,1,1,0,\"\",[[\"altas17_tree_3\",0,0,1,1,0]],0,0],[\"shugan2\",1,-33.39,-26.11,1,1,0,\"\",[[\"altas17_tree_3\",0,0,1,1,0]],0,0],[\"shugan3\",1,8.92,-4.52,1,1,0,\"\",[[\"altas17_tree_3\",0,0,1,1,0]],0,0],[\"shugan4\",1,21.42,-39.19,1,1,0,\"\",[[\"altas17_tree_5\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"click\",[[0,[[\"scl\",[[1.6666,1,1]]]]],[1,[[\"scl\",[[0,1,1],[0.1,1,1.3],[0.2,1.2,1],[0.3,1,1.15],[0.4,1,1]]]]],[11,[[\"tras\",[[0.1666,0,0],[1,67.82,44.58]]],[\"colr\",[[0.7666,\"ffffffff\"],[1,\"ffffff00\"]]]]],[12,[[\"tras\",[[0,0,0],[1.1666,-65.25,46.25]]],[\"colr\",[[0.8333,\"ffffffff\"],[1.1666,\"ffffff00\"]]]]],[13,[[\"tras\",[[0,0,0],[0.8333,-32.52,67.99]]],[\"colr\",[[0.6666,\"ffffffff\"],[0.8333,\"ffffff00\"]]]]]],[]],[\"stay\",[[2,[[\"tras\",[[0,0,0],[1,-2.11,0],[2,0,0]]],[\"scl\",[[0,1,1]]]]],[3,[[\"tras\",[[0,0,0],[1,-1.89,0],[2,0,0]]]]],[4,[[\"tras\",[[0,0,0],[1,-1.89,0],[2,0,0]]]]],[5,[[\"tras\",[[0,0,0],[1,1.66,0],[2,0,0]]]]],[6,[[\"tras\",[[0,0,0],[1,0,-2.24],[2,0,0]]]]],[7,[[\"tras\",[[0,0,0],[1,2.54,0],[2,0,0]]]]],[8,[[\"tras\",[[0,0,0],[1,1.98,0],[2,0,0]]]]],[9,[[\"tras\",[[0,0,0],[1,2.45,0],[2,0,0]]]]],[10,[[\"tras\",[[0,0,0],[1,0,2.08],[2,0,0]]]]]],[]]],"
        + "\"Order\" : [2,11,12,13,4,14,15,16,17,10,9,5,7,8,6,3] "
        + "} ";    
    /**
     * This is the only field whose bones end with 1,0 instead of 0,0, and all four non-root bones
     * do. Tracks 1 to 3 keep their start values through stepped keys at 0 and move only from 1.34.
     * They fade in to ffffff7f, ffffff9e and ffffffb7 by 1.7866 and fade out by 3.5733, 3.35 and
     * 3.35. Track 4 (c) runs earlier: it moves y to 24.19 between 0 and 1.9653, and its second
     * scale value drops from 1 to 0.392 after 0.8933.
     */
    public static String spine_sea_wave_1 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"a\",0,-1.34,-0.6,0.8,0.8,0,\"\",[[\"altas17_wave1\",1.3,3.32,1,1,0]],1,0],[\"a2\",0,-3.28,1.26,0.8,0.8,0,\"\",[[\"altas17_wave1\",0,3.65,1,1,0]],1,0],[\"b\",0,2.78,6.66,0.8,0.8,0,\"\",[[\"altas17_wave2\",0,2.22,1,1,0]],1,0],[\"c\",0,1.08,-42.48,1,1,0,\"\",[[\"altas17_wave3\",0,0,1,1,0]],1,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"rot\",[[0,0,\"stepped\"],[1.34,0],[3.5733,340]]],[\"tras\",[[0,0,-3.49,\"stepped\"],[1.34,0,-3.49],[1.7866,-0.37,6.62],[3.5733,-1.26,1.25]]],[\"scl\",[[0,0.199,0.999,\"stepped\"],[1.34,0.199,0.999],[1.7866,0.999,0.999],[2.4566,1.099,1.099],[3.5733,1.3,1.099]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.34,\"ffffff00\"],[1.7866,\"ffffff7f\",\"stepped\"],[2.4566,\"ffffff7f\"],[3.5733,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0,\"stepped\"],[1.34,0],[3.35,37.17]]],[\"tras\",[[0,0,-8.97,\"stepped\"],[1.34,0,-8.97],[1.7866,-2.01,4.28],[3.35,-4.29,5.85]]],[\"scl\",[[0,0,1,\"stepped\"],[1.34,0,1],[1.7866,1,1],[2.4566,1.099,1.099],[3.35,1.3,1.099]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.34,\"ffffff00\"],[1.7866,\"ffffff9e\",\"stepped\"],[2.4566,\"ffffff9e\"],[3.35,\"ffffff00\"]]]]],[3,[[\"rot\",[[0,-37.98,\"stepped\"],[1.34,-37.98],[3.35,-23.74]]],[\"tras\",[[0,0,-17.24,\"stepped\"],[1.34,0,-17.24],[1.7866,-0.62,-3.53],[3.35,-0.34,-3.09]]],[\"scl\",[[0,0,1,\"stepped\"],[1.34,0,1],[1.7866,1,1],[2.4566,1.099,1.099],[3.35,1.3,1.099]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.34,\"ffffff00\"],[1.7866,\"ffffffb7\",\"stepped\"],[2.4566,\"ffffffb7\"],[3.35,\"ffffff00\"]]]]],[4,[[\"tras\",[[0,0,0],[1.9653,0,24.19]]],[\"scl\",[[0.8933,1,1],[1.9653,1,0.392]]],[\"colr\",[[1.072,\"ffffffff\"],[1.9653,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [3,1,2,4] "
        + "} ";    
    /**
     * c2, c3 and c4 share one setup: the altas17_wave3 image at 0.7,22.05 with seventh value
     * -178.77. Only their tracks tell them apart. Track 2 starts at 0.8933 and ends at 2.68, and
     * track 3 starts at 1.7866 and ends at 4.02. Track 1 runs from 0 to 1.7866, jumps at a stepped
     * key, and runs again from 2.2333 to 4.02. Each pass fades out while its second scale value
     * rises to 1 from between 0.355 and 0.556.
     */
    public static String spine_sea_wave_2 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"c2\",0,0.7,22.05,1,1,-178.77,\"\",[[\"altas17_wave3\",0,0,1,1,0]],0,0],[\"c3\",0,0.7,22.05,1,1,-178.77,\"\",[[\"altas17_wave3\",0,0,1,1,0]],0,0],[\"c4\",0,0.7,22.05,1,1,-178.77,\"\",[[\"altas17_wave3\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,0,0],[1.7866,0.37,-17.53,\"stepped\"],[2.2333,-0.03,1.8],[4.02,0.12,-5.84]]],[\"scl\",[[0,1,0.483],[1.7866,1,1,\"stepped\"],[2.2333,1,0.355],[4.02,1,1]]],[\"colr\",[[0,\"ffffffff\"],[1.7866,\"ffffff00\",\"stepped\"],[2.2333,\"ffffffff\"],[4.02,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0,\"stepped\"],[0.8933,0,0],[2.68,0.36,-17.05]]],[\"scl\",[[0.8933,1,0.556],[2.68,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.8933,\"ffffffff\"],[2.68,\"ffffff00\"]]]]],[3,[[\"tras\",[[1.7866,0,0],[4.02,0.23,-10.92]]],[\"scl\",[[1.7866,1,0.479],[4.02,1,1]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.7866,\"ffffffff\"],[4.02,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2,3] "
        + "} ";    
    /**
     * l1, l2 and l3 share one setup: the altas17_wave3 image at 31.89,2.35 with seventh value
     * 91.39. Their tracks start at 0, 0.9523 and 1.9047 and each lasts about the same: 1.4285,
     * 2.3809 - 0.9523 = 1.4286, and 3.3333 - 1.9047 = 1.4286. Each fades from ffffffff to ffffff00
     * while moving by -23.93,-3.05, -17.05,-2.17 and -14.42,-1.83 in turn, so later passes travel
     * less.
     */
    public static String spine_sea_wave_3 = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"l1\",0,31.89,2.35,1,1,91.39,\"\",[[\"altas17_wave3\",0,0,1,1,0]],0,0],[\"l2\",0,31.89,2.35,1,1,91.39,\"\",[[\"altas17_wave3\",0,0,1,1,0]],0,0],[\"l3\",0,31.89,2.35,1,1,91.39,\"\",[[\"altas17_wave3\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"tras\",[[0,0,0],[1.4285,-23.93,-3.05]]],[\"colr\",[[0,\"ffffffff\"],[1.4285,\"ffffff00\"]]]]],[2,[[\"tras\",[[0.9523,0,0],[2.3809,-17.05,-2.17]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.9523,\"ffffffff\"],[2.3809,\"ffffff00\"]]]]],[3,[[\"tras\",[[0,0,0,\"stepped\"],[1.9047,0,0],[3.3333,-14.42,-1.83]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1.9047,\"ffffffff\"],[3.3333,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2,3] "
        + "} ";    
    /**
     * Track 1 rotates the whirl image to 181 at 2 and to 5 at 4. The three star tracks blink in
     * turn: track 4 from 0 to 1.3333, track 2 from 1 to 2.3333, and track 3 from 2.6666 to 4. Each
     * fades in over 0.5, holds through a stepped key for 0.3333, and fades out over 0.5. bone6 and
     * bone7 show the same star image at scales 0.8 and 0.6.
     */
    public static String spine_sea_whirl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone4\",0,0.01,1.27,1,1,0,\"\",[[\"altas17_map_whirl\",0,0,1,1,0]],0,0],[\"bone5\",0,21.95,15.77,1,1,0,\"\",[[\"altas17_map_star\",0,0,1,1,0]],0,0],[\"bone6\",0,-17.46,10.4,0.8,0.8,0,\"\",[[\"altas17_map_star\",0,0,1,1,0]],0,0],[\"bone7\",0,-16.55,-21.46,0.6,0.6,0,\"\",[[\"altas17_map_star\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"rot\",[[0,0],[2,181],[4,5]]]]],[2,[[\"colr\",[[0,\"ffffff00\",\"stepped\"],[1,\"ffffff00\"],[1.5,\"ffffffff\",\"stepped\"],[1.8333,\"ffffffff\"],[2.3333,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffff00\",\"stepped\"],[2.6666,\"ffffff00\"],[3.1666,\"ffffffff\",\"stepped\"],[3.5,\"ffffffff\"],[4,\"ffffff00\"]]]]],[4,[[\"colr\",[[0,\"ffffff00\"],[0.5,\"ffffffff\",\"stepped\"],[0.8333,\"ffffffff\"],[1.3333,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2,3,4] "
        + "} ";    
    /**
     * The ship fields from here to spine_shipboss_ul share one layout: root; bo1 and bo2 with the
     * two shadow images; circle with colour ffffff00; and ship with a blue and a red image, drawn
     * in Order [3,2,1,4]. Track 0 bobs root y through 0, 5 and 0 at times 0, 1 and 2, so the last
     * key equals the first. Here track 1 turns bo1 from 0.81 to -9.78, moves it to -17.32,-11, and
     * scales it to 1.4. It is hidden until 0.5, full from a stepped key at 0.8333 until 1.2952,
     * and gone at 2. Track 3 takes circle from ffffff2d to ffffffff and back.
     */
    public static String spine_ship1_dl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-7.28,-12.57,1,1.2,-1.82,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,20.05,-20.33,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.07,-4.32,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-0.04,5.42,1,1,0,\"\",[[\"altas18_ship1_dl_blue\",0,0,1,1,0],[\"altas18_ship1_dl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,-9.78]]],[\"tras\",[[0,0,0],[2,-17.32,-11]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,5.36,-14.22]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffff2d\"],[1,\"ffffffff\"],[2,\"ffffff2d\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * circle keeps scale 1 on its bone and puts 0.7,0.7 and an offset of 1.68,3.78 on its image
     * instead. Track 1 turns bo1 from 0 to -9.56 by 1.1666 and keeps moving it to -11.28,-11.54 at
     * 2. Track 2 turns bo2 to 23.91 and moves it to 11.79,-10.32. It shows later than bo1:
     * ffffff00 until 0.6666 and ffffffff from 1. circle starts at ffffff2d, as in spine_ship1_dl.
     * The images are the ship1_ud pair.
     */
    public static String spine_ship1_du = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-6.57,-15.72,1,1,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,7.98,-19.47,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-1.37,-2.02,1,1,0,\"ffffff00\",[[\"altas18_ship_circle\",1.68,3.78,0.7,0.7,0]],0,0],[\"ship\",0,1.15,5.05,1,1,0,\"\",[[\"altas18_ship1_ud_blue\",0,0,1,1,0],[\"altas18_ship1_ud_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-11.28,-11.54]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,11.79,-10.32]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffff2d\"],[1,\"ffffffff\"],[2,\"ffffff2d\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The shadow tracks have no rot channel and scale only to 1.2, as in every rl ship field here.
     * Both shadows start showing from 0.5, are full from 1 to 1.5, and are gone at 2. They move to
     * -11.54,-13.08 and 5.33,-13.2. circle carries 0.7,0.73 on its bone. Its track starts at
     * ffffffff, dips to ffffff2d at 1 and returns, the reverse of spine_ship1_dl.
     */
    public static String spine_ship1_rl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-16.32,-10.81,1,1,0,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,23.41,-9.92,1,1,-4.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.28,-4.14,0.7,0.73,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-1.47,11.69,1,1,0,\"\",[[\"altas18_ship1_rl_blue\",0,0,1,1,0],[\"altas18_ship1_rl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-11.54,-13.08]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,5.33,-13.2]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The Anims text is identical to spine_ship1_du, so the two stay alike only if any edit is
     * made to both. The setup differs: bo1 sits at -6.15,-20.35 rather than -6.57,-15.72, circle
     * carries its 0.7 scale on the bone, and the images are altas18_ship1_du_blue and _red. circle
     * starts at ffffff2d.
     */
    public static String spine_ship1_ud = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-6.15,-20.35,1,1,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,8.4,-24.1,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.27,-1.22,0.7,0.7,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,1.57,0.41,1,1,0,\"\",[[\"altas18_ship1_du_blue\",0,0,1,1,0],[\"altas18_ship1_du_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-11.28,-11.54]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,11.79,-10.32]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffff2d\"],[1,\"ffffffff\"],[2,\"ffffff2d\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * bo1 and bo2 carry 72.49 and -59.41 as seventh values, as in every ul ship field. Track 1
     * turns bo1 from 0.81 to 5.5 and moves it to 15.01,-10.69. Track 2 holds bo2 at a single angle
     * key, -19.4, and moves it to -14.84,-7.07. These x directions are the reverse of
     * spine_ship1_dl's -17.32 and 5.36. circle starts at ffffffff.
     */
    public static String spine_ship1_ul = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,8.8,-12.67,1,1.2,72.49,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,-18.76,-20.43,1,1,-59.41,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-1.1,0.15,0.7,0.7,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-1.58,4.16,1,1,0,\"\",[[\"altas18_ship1_ul_blue\",0,0,1,1,0],[\"altas18_ship1_ul_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,5.5]]],[\"tras\",[[0,0,0],[2,15.01,-10.69]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,-19.4]]],[\"tras\",[[0,0,0],[2,-14.84,-7.07]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * circle keeps scale 1 on its bone and puts 0.49,0.5 and an x offset of -0.78 on its image.
     * The shadows move less than in spine_ship1_dl: to -11.58,-11.48 and 5.84,-9.44 rather than
     * -17.32,-11 and 5.36,-14.22. The times, the 0.81 to -9.78 turn on track 1, and the 1.4 scale
     * are unchanged. circle starts at ffffffff.
     */
    public static String spine_ship2_dl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-5.28,-6.68,1,1.2,-1.82,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,11.6,-13.23,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-1.65,2.86,1,1,0,\"ffffff00\",[[\"altas18_ship_circle\",-0.78,0,0.49,0.5,0]],0,0],[\"ship\",0,-2.66,6.69,1,1,0,\"\",[[\"altas18_ship2_dl_blue\",0,0,1,1,0],[\"altas18_ship2_dl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,-9.78]]],[\"tras\",[[0,0,0],[2,-11.58,-11.48]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,5.84,-9.44]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";   
    /**
     * bo1 and bo2 are scaled 0.8 with seventh values -39.54 and 21.08, and circle is 0.5. Track 1
     * turns bo1 from 0 to 13.1 over the full 2. The ship1, ship4, ship5 and shipboss du fields
     * instead stop at -9.56 at 1.1666, and spine_ship3_du has no turn. Track 2 turns bo2 only to
     * 11.32. The moves are -5.87,-9.88 and 9.97,-3.66. The images are the ship2_ud pair.
     */
    public static String spine_ship2_du = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-5,-13.37,0.8,0.8,-39.54,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,8.44,-17.43,0.8,0.8,21.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,1.65,-0.07,0.5,0.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,1.57,0.41,1,1,0,\"\",[[\"altas18_ship2_ud_blue\",0,0,1,1,0],[\"altas18_ship2_ud_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[2,13.1]]],[\"tras\",[[0,0,0],[2,-5.87,-9.88]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,11.32]]],[\"tras\",[[0,0,0],[2,9.97,-3.66]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * root itself sits at x -3.14, and circle's image carries the same -3.14 as its x offset.
     * spine_ship2_ul, spine_ship3_du, spine_ship3_ud and spine_ship4_dl repeat this pairing in y
     * with -3.04, -1.82, -1.82 and 4.13. Shadows are 0.8 and circle is 0.5. The tracks move the
     * shadows to -9.66,-10.73 and 3.92,-10.85 with the rl 1.2 scale and no turn.
     */
    public static String spine_ship2_rl = "{ \"Bones\" : [[\"root\",-1,-3.14,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-5.56,-7.47,0.8,0.8,0,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,18.1,-8.48,0.8,0.8,-4.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,5.38,-2.41,0.5,0.5,0,\"ffffff00\",[[\"altas18_ship_circle\",-3.14,0,1,1,0]],0,0],[\"ship\",0,2.35,9.67,1,1,0,\"\",[[\"altas18_ship2_rl_blue\",0,0,1,1,0],[\"altas18_ship2_rl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-9.66,-10.73]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,3.92,-10.85]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * circle sits at 0.49,-10.9, and its image has offset -2.22,15.56. Track 1 keeps bo1 hidden
     * until 0.6, while track 1 of every other ship field uses 0.5. It turns bo1 from 0 to 3.23 and
     * moves it to -12.13,-6.02. Track 2 turns bo2 to 23.91 and moves it to 10.9,-5.97. The images
     * are the ship2_du pair.
     */
    public static String spine_ship2_ud = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-7.47,-11.73,0.8,0.8,-39.54,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,4.34,-17.44,0.8,0.8,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.49,-10.9,0.5,0.5,0,\"ffffff00\",[[\"altas18_ship_circle\",-2.22,15.56,1,1,0]],0,0],[\"ship\",0,-0.12,0.41,1,1,0,\"\",[[\"altas18_ship2_du_blue\",0,0,1,1,0],[\"altas18_ship2_du_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[2,3.23]]],[\"tras\",[[0,0,0],[2,-12.13,-6.02]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,10.9,-5.97]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * root sits at y -3.04, matched by circle's image offset of -3.04. bo1 is 0.8,1 and bo2 is
     * 0.8,0.8, smaller than in spine_ship1_ul, and circle is 0.5. The tracks keep ship1_ul's
     * turns, 0.81 to 5.5 and the single -19.4, but shorten the moves to 8.73,-8.86 and
     * -10.65,-5.5.
     */
    public static String spine_ship2_ul = "{ \"Bones\" : [[\"root\",-1,0,-3.04,1,1,0,\"\",[],0,0],[\"bo1\",0,7.93,-5.84,0.8,1,72.49,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,-14.56,-11.91,0.8,0.8,-59.41,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-1.59,-1.92,0.5,0.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,-3.04,1,1,0]],0,0],[\"ship\",0,-1.1,6.26,1,1,0,\"\",[[\"altas18_ship2_ul_blue\",0,0,1,1,0],[\"altas18_ship2_ul_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,5.5]]],[\"tras\",[[0,0,0],[2,8.73,-8.86]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,-19.4]]],[\"tras\",[[0,0,0],[2,-10.65,-5.5]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * The setup scales match spine_ship1_dl: bo1 is 1,1.2 at -1.82, and circle is 0.6. The shadows
     * sit closer to root, for example bo1 at -3.48,-6.41. The moves are -13.3,-6.99 and 6.37,-7.7,
     * with the shared 0.81 to -9.78 turn on track 1 and no turn on track 2. circle starts at
     * ffffffff.
     */
    public static String spine_ship3_dl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-3.48,-6.41,1,1.2,-1.82,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,16.81,-17.82,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.65,-0.74,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-1.1,4.04,1,1,0,\"\",[[\"altas18_ship3_dl_blue\",0,0,1,1,0],[\"altas18_ship3_dl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,-9.78]]],[\"tras\",[[0,0,0],[2,-13.3,-6.99]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,6.37,-7.7]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * root sits at y -1.82, matched by circle's image offset of -1.82. bo1 and bo2 are 0.9 with
     * seventh values -44.36 and 42.26. Neither shadow track has a rot channel. They move to
     * -10.28,-0.55 and 10.46,-3.32. Track 2 shows from 0.6666 and is full at 1, while track 1 uses
     * 0.5 and 0.8333. The images are the ship3_ud pair.
     */
    public static String spine_ship3_du = "{ \"Bones\" : [[\"root\",-1,0,-1.82,1,1,0,\"\",[],0,0],[\"bo1\",0,-3.82,-15.31,0.9,0.9,-44.36,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,5.48,-14.86,0.9,0.9,42.26,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.04,-1.37,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,-1.82,1,1,0]],0,0],[\"ship\",0,0.29,4.92,1,1,0,\"\",[[\"altas18_ship3_ud_blue\",0,0,1,1,0],[\"altas18_ship3_ud_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-10.28,-0.55]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,10.46,-3.32]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * bo1 and bo2 are unscaled, with seventh values 0 and -4.08 as in spine_ship1_rl. The tracks
     * move the shadows to -8.26,-6.53 and 2.52,-8.52, the smallest x moves among the rl ship
     * fields. The 1.2 scale and the 0.5, 1, 1.5 and 2 colour keys are unchanged.
     */
    public static String spine_ship3_rl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-16.37,-2.27,1,1,0,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,21.46,-3.9,1,1,-4.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.02,-1.08,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-0.66,11.1,1,1,0,\"\",[[\"altas18_ship3_rl_blue\",0,0,1,1,0],[\"altas18_ship3_rl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-8.26,-6.53]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,2.52,-8.52]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The Anims text is identical to spine_ship3_du, and root has the same -1.82 shift with the
     * matching circle offset. All four other bones sit elsewhere, for example bo1 at -3.06,-16.39
     * and circle at 0.51,-2.8. The images are the ship3_du pair.
     */
    public static String spine_ship3_ud = "{ \"Bones\" : [[\"root\",-1,0,-1.82,1,1,0,\"\",[],0,0],[\"bo1\",0,-3.06,-16.39,0.9,0.9,-44.36,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,6.25,-16.18,0.9,0.9,42.26,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.51,-2.8,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,-1.82,1,1,0]],0,0],[\"ship\",0,1.57,0.41,1,1,0,\"\",[[\"altas18_ship3_du_blue\",0,0,1,1,0],[\"altas18_ship3_du_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-10.28,-0.55]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,10.46,-3.32]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The scales and seventh values of bo1 and bo2 match spine_ship1_ul, and circle is 0.6. Track
     * 1 turns bo1 from 0.81 to 5.5 and moves it to 9.56,-6.73. Track 2 holds -19.4 and moves bo2
     * to -11.87,-6.57. circle starts at ffffffff.
     */
    public static String spine_ship3_ul = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,7.65,-6.03,1,1.2,72.49,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,-16.87,-16.16,1,1,-59.41,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.83,-0.51,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-0.37,5.73,1,1,0,\"\",[[\"altas18_ship3_ul_blue\",0,0,1,1,0],[\"altas18_ship3_ul_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,5.5]]],[\"tras\",[[0,0,0],[2,9.56,-6.73]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,-19.4]]],[\"tras\",[[0,0,0],[2,-11.87,-6.57]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * root sits at y 4.13, the only positive root shift in these ship fields, matched by circle's
     * image offset of 4.13. circle itself sits at 0.38,-10.5. The moves are -12.93,-5.3 and
     * 8,-11.15, with the shared 0.81 to -9.78 turn on track 1.
     */
    public static String spine_ship4_dl = "{ \"Bones\" : [[\"root\",-1,0,4.13,1,1,0,\"\",[],0,0],[\"bo1\",0,-6.21,-12.63,1,1.2,-1.82,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,14.07,-17.71,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.38,-10.5,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,4.13,1,1,0]],0,0],[\"ship\",0,-1.65,-0.95,1,1,0,\"\",[[\"altas18_ship4_dl_blue\",0,0,1,1,0],[\"altas18_ship4_dl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,-9.78]]],[\"tras\",[[0,0,0],[2,-12.93,-5.3]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,8,-11.15]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * bo1 and bo2 are 0.8 with seventh values -24.44 and 3.73. Track 1 turns bo1 to -9.56 at
     * 1.1666 and moves it to -10.99,-3.28. Track 2 turns bo2 to 23.91 and moves it to 11.22,-5.47,
     * showing from 0.6666. The images are the ship4_du pair.
     */
    public static String spine_ship4_du = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-5.14,-14.62,0.8,0.8,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,7.39,-17.7,0.8,0.8,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.58,-5.26,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,1.57,0.41,1,1,0,\"\",[[\"altas18_ship4_du_blue\",0,0,1,1,0],[\"altas18_ship4_du_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-10.99,-3.28]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,11.22,-5.47]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The scales and seventh values of bo1 and bo2 match spine_ship3_rl: unscaled, with 0 and
     * -4.08. The moves are -10.66,-9.13 and 4.45,-10.12, with the rl 1.2 scale.
     */
    public static String spine_ship4_rl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-9.76,-5.2,1,1,0,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,19.39,-6.36,1,1,-4.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.79,-1.62,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,0.64,8.78,1,1,0,\"\",[[\"altas18_ship4_rl_blue\",0,0,1,1,0],[\"altas18_ship4_rl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-10.66,-9.13]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,4.45,-10.12]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * Only the circle position and the image names differ from spine_ship4_du; the bo1, bo2 and
     * ship entries and the Anims text are the same. circle sits at -0.05,-2.32 rather than
     * 0.58,-5.26, and the images are altas18_ship4_ud_blue and _red.
     */
    public static String spine_ship4_ud = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-5.14,-14.62,0.8,0.8,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,7.39,-17.7,0.8,0.8,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.05,-2.32,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,1.57,0.41,1,1,0,\"\",[[\"altas18_ship4_ud_blue\",0,0,1,1,0],[\"altas18_ship4_ud_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-10.99,-3.28]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,11.22,-5.47]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * The Anims text is identical to spine_ship1_ul, with moves of 15.01,-10.69 and -14.84,-7.07.
     * bo1 and bo2 keep the same scales and seventh values. Only the bone positions and the
     * ship4_ul images differ.
     */
    public static String spine_ship4_ul = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,7.02,-8.24,1,1.2,72.49,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,-14.3,-13.82,1,1,-59.41,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.2,-6.77,0.6,0.6,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-2.11,5.47,1,1,0,\"\",[[\"altas18_ship4_ul_blue\",0,0,1,1,0],[\"altas18_ship4_ul_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,5.5]]],[\"tras\",[[0,0,0],[2,15.01,-10.69]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,-19.4]]],[\"tras\",[[0,0,0],[2,-14.84,-7.07]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * bo1 is 1.2,1.2 and circle is 0.8. The shadow tracks equal spine_ship1_dl's, moving to
     * -17.32,-11 and 5.36,-14.22. Track 3 runs the other way: circle starts at ffffffff and dips
     * to ffffff2d at 1.
     */
    public static String spine_ship5_dl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-6.88,-16,1.2,1.2,-1.82,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,21.42,-26.44,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.36,-7.72,0.8,0.8,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,0.11,-0.68,1,1,0,\"\",[[\"altas18_ship5_dl_blue\",0,0,1,1,0],[\"altas18_ship5_dl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,-9.78]]],[\"tras\",[[0,0,0],[2,-17.32,-11]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,5.36,-14.22]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The shadows are unscaled with seventh values -24.44 and 3.73, and circle is 0.8. Track 1
     * turns bo1 to -9.56 at 1.1666 and moves it to -9.48,-8.54. Track 2 turns bo2 to 23.91 and
     * moves it to 10.59,-7.32. The images are the ship5_ud pair.
     */
    public static String spine_ship5_du = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-9.05,-17.39,1,1,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,9,-22.3,1,1,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,1.11,-4.53,0.8,0.8,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,0.59,1.8,1,1,0,\"\",[[\"altas18_ship5_ud_blue\",0,0,1,1,0],[\"altas18_ship5_ud_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-9.48,-8.54]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,10.59,-7.32]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * bo1 and bo2 are 1.2 with seventh values 4.53 and -4.08. The Anims text equals
     * spine_ship1_rl's, including circle starting at ffffffff, so both rigs animate the same way
     * while their setups differ.
     */
    public static String spine_ship5_rl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-12.75,-10.21,1.2,1.2,4.53,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,27.24,-10.38,1.2,1.2,-4.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.12,0.2,0.8,0.8,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-0.37,10.56,1,1,0,\"\",[[\"altas18_ship5_rl_blue\",0,0,1,1,0],[\"altas18_ship5_rl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-11.54,-13.08]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,5.33,-13.2]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * bo1 and bo2 are 1.2, and bo1's seventh value is -32.08. The shadow tracks equal
     * spine_ship1_ud's, moving to -11.28,-11.54 and 11.79,-10.32. Track 3 starts circle at
     * ffffffff rather than ffffff2d. The images are the ship5_du pair.
     */
    public static String spine_ship5_ud = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-13.02,-15.94,1.2,1.2,-32.08,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,9.02,-20.94,1.2,1.2,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.43,-5.16,0.8,0.8,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-0.29,-2.34,1,1,0,\"\",[[\"altas18_ship5_du_blue\",0,0,1,1,0],[\"altas18_ship5_du_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-11.28,-11.54]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,11.79,-10.32]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * bo1 is 1.2,1.4 and bo2 is 1.2,1.2. Track 1 matches spine_ship1_ul: a turn from 0.81 to 5.5
     * and a move to 15.01,-10.69. Track 2 moves bo2 further than there, to -20.89,-10.43.
     */
    public static String spine_ship5_ul = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,10.52,-17.01,1.2,1.4,72.49,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,-23.93,-27.07,1.2,1.2,-59.41,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-1.98,-12.34,0.8,0.8,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-4.46,1.32,1,1,0,\"\",[[\"altas18_ship5_ul_blue\",0,0,1,1,0],[\"altas18_ship5_ul_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,5.5]]],[\"tras\",[[0,0,0],[2,15.01,-10.69]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,-19.4]]],[\"tras\",[[0,0,0],[2,-20.89,-10.43]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * Both shadows are scaled 2 and circle 1.5, and the images are the ship6_dl pair. bo1's
     * seventh value is -11.44 and bo2's is 9.92, and bo1's image has offset 1.13,1.71. The track
     * scales still end at 1.4, as on the smaller ships. The moves grow to -27.49,-18.04 and
     * 17.48,-21.65.
     */
    public static String spine_shipboss_dl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-22.81,-25.76,2,2,-11.44,\"\",[[\"altas18_ship1_shadow2\",1.13,1.71,1,1,0]],0,0],[\"bo2\",0,41.22,-39.35,2,2,9.92,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,0.37,0.13,1.5,1.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-3.18,9.73,1,1,0,\"\",[[\"altas18_ship6_dl_blue\",0,0,1,1,0],[\"altas18_ship6_dl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0.81],[2,-9.78]]],[\"tras\",[[0,0,0],[2,-27.49,-18.04]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,17.48,-21.65]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * The shadows are 2 and circle is 1.5, and the images are the ship6_ud pair. Track 1 turns bo1
     * to -9.56 at 1.1666 and moves it to -13.7,-12.02. Track 2 turns bo2 to 23.91 and moves it to
     * 23.89,-11.28.
     */
    public static String spine_shipboss_du = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-22.47,-38.11,2,2,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,17.73,-44.76,2,2,3.73,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.25,-7,1.5,1.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-0.7,14.12,1,1,0,\"\",[[\"altas18_ship6_ud_blue\",0,0,1,1,0],[\"altas18_ship6_ud_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-13.7,-12.02]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,23.91]]],[\"tras\",[[0,0,0],[2,23.89,-11.28]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * ship sits at -19.89,27.38, further from root than in any other ship field. The shadows are 2
     * and circle is 1.5. The moves are -18.81,-18.67 and 19.87,-22.14, with the rl 1.2 scale and
     * no turn.
     */
    public static String spine_shipboss_rl = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-37.36,-17.12,2,2,0,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,43.76,-17.81,2,2,-4.08,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,1.18,-2.96,1.5,1.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-19.89,27.38,1,1,0,\"\",[[\"altas18_ship6_rl_blue\",0,0,1,1,0],[\"altas18_ship6_rl_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"tras\",[[0,0,0],[2,-18.81,-18.67]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"tras\",[[0,0,0],[2,19.87,-22.14]]],[\"scl\",[[0,1,1],[2,1.2,1.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * circle sits at -0.03,7.68, the highest y of any circle in these ship fields, and bo2's
     * seventh value is 22.27. Track 1 moves bo1 to -20.78,-17.24. Track 2 turns bo2 only to 8.12
     * while moving it to 24.62,-16.97. The images are the ship6_du pair.
     */
    public static String spine_shipboss_ud = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,-22.67,-22.26,2,2,-24.44,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,25.54,-22.21,2,2,22.27,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,-0.03,7.68,1.5,1.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,1.57,6.25,1,1,0,\"\",[[\"altas18_ship6_du_blue\",0,0,1,1,0],[\"altas18_ship6_du_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,0],[1.1666,-9.56]]],[\"tras\",[[0,0,0],[2,-20.78,-17.24]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,0],[2,8.12]]],[\"tras\",[[0,0,0],[2,24.62,-16.97]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[1,\"ffffffff\",\"stepped\"],[1.6666,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";
    /**
     * circle sits at 16.54,-7.17. Track 1 turns bo1 from -5.02 to -3.5, not the 0.81 to 5.5 of the
     * other ul fields, and moves it to 23.23,-20.09. Track 2 holds -19.4 and moves bo2 to
     * -41.17,-16.47, the largest move in these ship fields.
     */
    public static String spine_shipboss_ul = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bo1\",0,29.17,-30.39,2,2,72.49,\"\",[[\"altas18_ship1_shadow2\",0,0,1,1,0]],0,0],[\"bo2\",0,-28.95,-43.97,2,2,-59.41,\"\",[[\"altas18_ship1_shadow1\",0,0,1,1,0]],0,0],[\"circle\",0,16.54,-7.17,1.5,1.5,0,\"ffffff00\",[[\"altas18_ship_circle\",0,0,1,1,0]],0,0],[\"ship\",0,-1.1,10.21,1,1,0,\"\",[[\"altas18_ship6_ul_blue\",0,0,1,1,0],[\"altas18_ship6_ul_red\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[0,[[\"tras\",[[0,0,0],[1,0,5],[2,0,0]]]]],[1,[[\"rot\",[[0,-5.02],[2,-3.5]]],[\"tras\",[[0,0,0],[2,23.23,-20.09]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.2952,\"ffffffff\"],[2,\"ffffff00\"]]]]],[2,[[\"rot\",[[0,-19.4]]],[\"tras\",[[0,0,0],[2,-41.17,-16.47]]],[\"scl\",[[0,1,1],[2,1.4,1.4]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.5,\"ffffff00\"],[0.8333,\"ffffffff\",\"stepped\"],[1.5,\"ffffffff\"],[2,\"ffffff00\"]]]]],[3,[[\"colr\",[[0,\"ffffffff\"],[1,\"ffffff2d\"],[2,\"ffffffff\"]]]]]],[]]],"
        + "\"Order\" : [3,2,1,4] "
        + "} ";    
    /**
     * Track 1 spins bone2's image, offset -13.33,21.24, through 0, 179 and 359 over 1.3333. Tracks
     * 2, 3 and 4 launch pieces in turn from 0, 0.3333 and 0.6666. Each grows to 1.3 within about
     * 0.13, rises by 30.96, 51.32 and 32.14 in y, and fades by 0.6333, 1.0333 and 1.3333. bone3
     * and bone5 share altas17_ship_focus_2, with bone5 at 1.2. Order [1,2,4,3] draws bone4 before
     * bone3.
     */
    public static String spine_ship_focus = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"bone2\",0,-2.19,-1.78,1,1,0,\"\",[[\"altas17_ship_focus_1\",-13.33,21.24,1,1,0]],0,0],[\"bone3\",0,-17.37,-11.53,1,1,0,\"\",[[\"altas17_ship_focus_2\",0,0,1,1,0]],0,0],[\"bone4\",0,-3.87,-37.55,1,1,0,\"\",[[\"altas17_ship_focus_3\",0,0,1,1,0]],0,0],[\"bone5\",0,13.81,-4.67,1.2,1.2,0,\"\",[[\"altas17_ship_focus_2\",0,0,1,1,0]],0,0]],"
        + "\"Anims\" : [[\"animation\",[[1,[[\"rot\",[[0,0],[0.6666,179],[1.3333,359]]]]],[2,[[\"tras\",[[0,0,0],[0.6333,0,30.96]]],[\"scl\",[[0,0,0],[0.1333,1.3,1.3],[0.2,1,1],[0.6333,0.5,0.5]]],[\"colr\",[[0,\"ffffff00\"],[0.0666,\"ffffffff\",\"stepped\"],[0.5666,\"ffffffff\"],[0.6333,\"ffffff00\"]]]]],[3,[[\"rot\",[[0.3333,0],[1.0333,-136.72]]],[\"tras\",[[0.3333,0,0],[1.0333,0,51.32]]],[\"scl\",[[0.3333,1,1],[0.4333,1.3,1.3],[0.5,1,1],[1.0333,0,0]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.3333,\"ffffff00\"],[0.4,\"ffffffff\",\"stepped\"],[0.9666,\"ffffffff\"],[1.0333,\"ffffff00\"]]]]],[4,[[\"tras\",[[0.6666,0,0],[1.3333,0,32.14]]],[\"scl\",[[0.6666,1,1],[0.7666,1.3,1.3],[0.8333,1,1],[1.3333,-0.2,-0.2]]],[\"colr\",[[0,\"ffffff00\",\"stepped\"],[0.6666,\"ffffff00\"],[0.7333,\"ffffffff\",\"stepped\"],[1.2666,\"ffffffff\"],[1.3333,\"ffffff00\"]]]]]],[]]],"
        + "\"Order\" : [1,2,4,3] "
        + "} ";    

}
