/*
 * Collects the string keys used to read battle configuration entries, grouped by the section
 * comments. Each key is a static final String set to a literal, so Java inlines its value wherever
 * it is used.
 */
package com.brarotra.fantasyland.battle.configs;

public class ConfigsField {
	public static final String Key = "Key";
	public static final String Value = "Value";
	public static final String commonStr = "common";

	/**
	 * Warrior
	 */
	public static final String warriorsStr = "warrior_l";
	public static final String warriorLevelsStr = "warlv_l";
	
	public static final String levelStr = "level";
	public static final String levelData = "lvData";
	public static final String materialStr = "mtrl";
	public static final String heightStr = "hei";
	public static final String widthStr = "wid";
	public static final String countStr = "count";
	public static final String speedStr = "speed";
	public static final String lifeStr = "life";
	/**
	 * Same value as hasGravity, so both names read the same entry.
	 */
	public static final String gravityStr = "gravity";
	public static final String armorStr = "armor";
	public static final String armorTypeStr = "armor_t";
	public static final String attackTypeStr = "attack_t";
	public static final String attackSpeed = "atk_spd";
	public static final String attackArmorMapStr = "waraa_l";
	public static final String abilitiesStr = "abili";
	public static final String hideStr = "hide";
	public static final String criticalRate = "cri_r";
	public static final String criticalOdds = "cri_odds";
	public static final String shootRate = "sho_r";
	public static final String realRate = "real_r";
	public static final String missRate = "mis_r";
	public static final String weaponsStr = "wp_l";
	public static final String offsetXStr = "offset_x";
	public static final String offsetYStr = "offset_y";
	public static final String priestGroupHealRate = "prgh_r";
	public static final String targetGroupStr = "tg";
	public static final String heroEquipStr = "heroEquip_l";
	public static final String heroDecoStr = "heroDeco_l";
	public static final String heroSpellStr = "heroSkill_l";
	public static final String heroMedalStr = "heromet_l";
	
	public static final String heroAbilityStr = "hero_ab";
	public static final String warriorMagicStr = "soldierMagic";
	public static final String ReputationStr = "rep_l";
	
	public static final String gemMaxLevel = "gm_lv";
	
	
	/**
	 * Node 
	 */
	public static final String affectRangeStr = "atk_r_y";
	
	
	/**
	 * Buff
	 */
	public static final String propStr = "prop_l";
	
	public static final String coolDownStr = "cd";

	
	/**
	 * Item
	 */
	public static final String GemOffGold = "off_g";
	public static final String GemOffMojo = "off_m";
	public static final String GemOffCrystal = "off_c";
	public static final String GemOffStone = "off_s";
	public static final String LevelCount = "level_count";
	public static final String LevelGold = "level_g";
	public static final String LevelMojo = "level_m";
	public static final String LevelCryStal = "level_c";
	public static final String LevelStone = "level_s";
	public static final String stonesStr = "stone_l";
	
	public static final String ItemUITypeStr = "ui_t";
	public static final String ParticleImageStr = "par_img";
	public static final String ImageStr = "img";
	public static final String NodeImageListStr = "n_l";

	
	/**
	 * Item Shop
	 */
	public static final String ShopItemsStr = "shop_l";
	public static final String groupIDStr = "g_id";
	public static final String noSaleStr = "no_sale";
	
	/**
	 * Skill
	 */
	public static final String attackRangeXStr = "ran_x";
	public static final String attackRangeYStr = "ran_y";
	public static final String powerFactorStr = "pw_fac";
	public static final String launchTypeStr = "lau_s";
	
	public static final String hitTypeStr = "hit_t";
	public static final String spotsCountStr = "spots_c";
	public static final String repeatCountStr = "rep_c";
	public static final String attackCountStr = "atk_c";
	public static final String magicStr = "magic";
	public static final String bounceCountStr = "bou_c";
	public static final String splashRadusStr = "spl_r";
	public static final String ninjaMutiRate = "nj_mt_r";
	public static final String arrowThroughRate = "tharrow_r";
	public static final String frozenRate = "fro_r";
	public static final String frozenEffect = "fro_e";
	public static final String frozenDuration = "fro_d";
	public static final String poisionDuration = "poi_d";
	public static final String frozenHeroRate = "fro_hr_r";
	public static final String weakRate = "wea_r";
	public static final String weakDuration = "wea_d";
	public static final String weakEffect = "wea_e";
	public static final String stoneRate = "sto_r";
	public static final String stoneDuration = "sto_d";
	public static final String rushDuration = "ru_d";
	public static final String blockRate = "blk_r";
	public static final String angleShieldTime = "shield_cd";
	public static final String boltCDTime = "bolt_cd";
	
	public static final String isSkill = "isSkill";
	
	
	/**
	 * Spell
	 */		
	public static final String skillsStr = "skills";
	
	public static final String spellStr = "spid";
	public static final String weaponStr = "wea_t";
	public static final String spellTypeStr = "spt";
	public static final String spellDurationStr = "spell_t";
	
	public static final String resistRate = "res_r";
	public static final String ZombieDuration = "zb_d";
	public static final String faintDuration = "fai_d";
	public static final String violenceRate = "vlec_r";
	public static final String faintRate = "fai_r";
	
	/**
	 * Spell Weapon
	 */
	public static final String spellWeaponsStr = "spwp_l";
	public static final String angleStr = "angle";
	
	public static final String hasGravity = "gravity";
	public static final String soldierHitHeroEffect = "solh_e";
	
	/**
	 * Level
	 */
	public static final String attackStr = "attack";
	public static final String CoinOddsStr = "coin_odds";
	public static final String CoinValueStr = "coin_vl";
	public static final String TimeStr = "time";
	public static final String mojoStr = "mojo";
	public static final String BattleHeartLife = "sh_life";
	public static final String XStr = "x";
	public static final String YStr = "y";
	public static final String attackTimeStr = "atk_t";
	public static final String attackDoTimeStr = "atk_d_t";
	public static final String params = "para";
	
	/**
	 * Single-letter keys, separate from the capitalised Key and Value constants at the top.
	 */
	public static final String typeStr = "t";
	public static final String valueStr = "v";
	public static final String ModelAction_Str = "model_a";
	public static final String SoundStr = "sound";
	public static final String IsSequenStr = "isseq";
	public static final String ExploreImageStr = "exp_img";
	public static final String UIResStr = "ui_res";
	public static final String SkillImageStr = "skill_img";
}
