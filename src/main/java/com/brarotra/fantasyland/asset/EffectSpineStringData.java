/*
 * Builds each rig's text by joining a few shared fragments. Bones opens the object with root and
 * body, and each extra bone is appended as ",[\"name" followed by Bone. Anims opens the animation
 * list, and each animation is "[\"name" followed by Key, with a leading comma after the first.
 * Order opens with 1, and rigs with extra bones add one more number per bone before End closes the
 * object. Every rig therefore differs only in its extra bone names, animation names and Order
 * tail.
 */
package com.brarotra.fantasyland.asset;

/**
 * Skeleton and animation data for the effect rigs, in ShipSpineStringData's format: one public
 * static String per rig, a single object with the keys Bones, Anims and Order. Each rig is
 * placeholder art: a root bone and one slot bone "body" showing altas1_white, plus the bones that
 * callers look up by name (each with the same slot). Every animation that callers play by name
 * holds one 0.5 second track on the slot bone.
 */
public class EffectSpineStringData
{
	/**
	 * Ends a bone entry: a one-image slot list, then the entry's last two fields and its closing
	 * bracket. Bones and Bone both end with it, so each leaves a complete entry.
	 */
	private static final String Slot = "[[\"altas1_white\",0,0,1,1,0]],0,0]";
	/**
	 * Opens the object and the Bones array and holds the two bones every rig has. The array is
	 * left open so extra bones, then Anims, can follow.
	 */
	private static final String Bones = "{ \"Bones\" : [[\"root\",-1,0,0,1,1,0,\"\",[],0,0],[\"body\",0,0,0,1,1,0,\"\"," + Slot;
	/** Follows the bone's name: a child of the root at its origin. */
	private static final String Bone = "\",0,0,0,1,1,0,\"\"," + Slot;
	/**
	 * Closes the Bones array and opens the Anims array.
	 */
	private static final String Anims = "],\"Anims\" : [";
	/** Follows an animation's name: one scale track on the slot bone, 0.5 seconds long. */
	private static final String Key = "\",[[1,[[\"scl\",[[0,1,1],[0.5,1,1]]]]]],[]]";
	/**
	 * Closes Anims and opens Order with 1, the body's place after root. Rigs with extra bones
	 * continue the count 2, 3, 4 to match.
	 */
	private static final String Order = "],\"Order\" : [1";
	/**
	 * Closes the Order array and the object.
	 */
	private static final String End = "] } ";

	/**
	 * Worked example: Bones plus ",[\"mark" plus Bone gives the bones root, body and mark. Anims
	 * then lists stand, stand1 and hurt, each with Key's 0.5 second track. The Order tail ",2"
	 * yields [1,2], one number per bone after root. The sparta and witch rigs below are built
	 * identically.
	 */
	public static String spine_avatar_hero_orc = Bones + ",[\"mark" + Bone + Anims + "[\"stand" + Key + ",[\"stand1" + Key + ",[\"hurt" + Key + Order + ",2" + End;
	public static String spine_avatar_hero_sparta = Bones + ",[\"mark" + Bone + Anims + "[\"stand" + Key + ",[\"stand1" + Key + ",[\"hurt" + Key + Order + ",2" + End;
	public static String spine_avatar_hero_witch = Bones + ",[\"mark" + Bone + Anims + "[\"stand" + Key + ",[\"stand1" + Key + ",[\"hurt" + Key + Order + ",2" + End;
	/**
	 * The simplest form, used by most rigs here: only root and body, one animation named
	 * animation, and Order [1].
	 */
	public static String spine_effect_addhp = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * One extra bone, flag, so the Order tail is ",2". Its three animations are stand, born and
	 * gone.
	 */
	public static String spine_effect_alliflag = Bones + ",[\"flag" + Bone + Anims + "[\"stand" + Key + ",[\"born" + Key + ",[\"gone" + Key + Order + ",2" + End;
	/**
	 * No extra bones; three stage animations named born, stay and gone.
	 */
	public static String spine_effect_angelshield = Bones + Anims + "[\"born" + Key + ",[\"stay" + Key + ",[\"gone" + Key + Order + End;
	public static String spine_effect_archangel_skill = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_banhp = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_banhp_stay = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_banmagic = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_banmagic_stay = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * Three extra bones, blade_bone1 to blade_bone3, at places 2 to 4 after root, so Order becomes
	 * [1,2,3,4].
	 */
	public static String spine_effect_bladewave = Bones + ",[\"blade_bone1" + Bone + ",[\"blade_bone2" + Bone + ",[\"blade_bone3" + Bone + Anims + "[\"animation" + Key + Order + ",2,3,4" + End;
	public static String spine_effect_block = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_bolt = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_buff_redcross = Bones + Anims + "[\"stay" + Key + Order + End;
	public static String spine_effect_callsmoke = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * Two animations, born then stay, on the bare root and body rig.
	 */
	public static String spine_effect_coin = Bones + Anims + "[\"born" + Key + ",[\"stay" + Key + Order + End;
	public static String spine_effect_crossblade = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_dololo_bolt = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_dololo_wind = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_dropsmoke = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_explode = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_explode2 = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_explode3 = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_faint = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_firerain = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_forwardball = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * Animations named get and stay; no extra bones.
	 */
	public static String spine_effect_furnace = Bones + Anims + "[\"get" + Key + ",[\"stay" + Key + Order + End;
	public static String spine_effect_gameopen = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_gift_notify = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_gui_spell = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * The animation names "1" and "2" are plain strings, looked up like any other name.
	 */
	public static String spine_effect_guiiceball = Bones + Anims + "[\"1" + Key + ",[\"2" + Key + Order + End;
	public static String spine_effect_herospell = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_iceboom = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_pet_food = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_pet_lvup = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_poision = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_priestblood = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_shamanflash = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * Two extra bones, back_bone and hit_bone, so Order becomes [1,2,3].
	 */
	public static String spine_effect_skill_hit = Bones + ",[\"back_bone" + Bone + ",[\"hit_bone" + Bone + Anims + "[\"animation" + Key + Order + ",2,3" + End;
	/**
	 * Three animations, born, stand and disappear; the stage names differ from
	 * spine_effect_stone's born, stay and gone.
	 */
	public static String spine_effect_spellcircle = Bones + Anims + "[\"born" + Key + ",[\"stand" + Key + ",[\"disappear" + Key + Order + End;
	public static String spine_effect_stone = Bones + Anims + "[\"born" + Key + ",[\"stay" + Key + ",[\"gone" + Key + Order + End;
	/**
	 * Two extra bones, look1 and look2, giving Order [1,2,3] and one animation.
	 */
	public static String spine_effect_trap = Bones + ",[\"look1" + Bone + ",[\"look2" + Bone + Anims + "[\"animation" + Key + Order + ",2,3" + End;
	public static String spine_effect_trap_fire = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_trap_ice = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_trap_poision = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_trap_weak = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_warfog = Bones + Anims + "[\"animation" + Key + Order + End;
	public static String spine_effect_weak = Bones + Anims + "[\"animation" + Key + Order + End;
	/**
	 * Last rig, again in the bare root and body form with one animation named animation.
	 */
	public static String spine_effect_wich_voilence = Bones + Anims + "[\"animation" + Key + Order + End;
}
