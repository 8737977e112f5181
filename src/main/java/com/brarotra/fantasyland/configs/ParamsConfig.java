/*
 * Holds a set of configuration values as static fields and fills them from one JSON object in
 * initiate. Each field is read from the key spelled exactly like its name: floats through
 * optDouble and a narrowing cast, integers through optInt, strings through optString and the one
 * boolean through optBoolean. initiate assigns every field, so the last call wins for the whole
 * process. A key missing from that call's object resets its field to the fallback rather than
 * keeping an earlier value. Code that reads a field before initiate has run sees Java's defaults,
 * which equal those fallbacks.
 */
package com.brarotra.fantasyland.configs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, so one copy of every value is shared by every reader in the process. The
 * fields are plain, non-volatile statics with no synchronization, so values written by initiate on
 * one thread are only guaranteed visible to another thread through some other happens-before edge.
 */
public final class ParamsConfig
{
    /**
     * Integer fields are filled by optInt, which falls back to 0 for a missing key and drops any
     * fractional part of a numeric value, so 2.9 in the data is stored as 2.
     */
    public static int min_city_size;
    public static int enlarge_city_size;
    public static int protect_level;
    /**
     * Float fields come from optDouble cast to float, so a data value such as 0.1 is stored as the
     * nearest float rather than exactly; a missing key gives 0f.
     */
    public static float sell_discount;
    public static float mojo_discount;
    public static int equip_life;
    public static float equip_activate_price_rate;
    public static float skill_upgrade_base_price_rate;
    public static float skill_upgrade_price_rate;
    public static int hp_level_delta;
    public static float gold_to_mojo_rate;
    public static float gold_to_xp_rate;
    public static float remove_burn_rate;
    public static float remove_help_burn_rate;
    public static float help_burn_xp_rate;
    public static float mine_discount;
    public static float fix_gold_rate;
    public static float fix_mojo_discount;
    public static float transfer_res_rate;
    public static float alli_war_attend_rate;
    public static float up_equip_discount;
    public static float sidecity_task_xp_rate;
    public static float equipFixWarnLife;
    /**
     * min_march_time and max_march_time are read independently and initiate never compares them,
     * so whether the minimum is below the maximum depends only on the data.
     */
    public static int min_march_time;
    public static int max_march_time;
    public static int max_march_angle;
    public static int crystal_to_gold_rate;
    public static int mojo_to_time;
    public static int help_speedup_time;
    public static int max_friend;
    public static int steal_level_offset;
    public static int mine_batch_size;
    public static int lotter_mojo_letter;
    public static int rivals_count;
    public static int attack_protect_level;
    public static int attack_leveltop;
    public static int attack_levelgap;
    public static int reset_max_level;
    public static int free_lottery_time;
    public static int max_help_defence;
    public static int max_help_attack;
    public static int help_defence_open_level;
    public static int help_attack_open_level;
    public static int min_res_transfer_count;
    public static int ver_soldier_logo;
    public static int auto_arena_level;
    public static int instance_open_level;
    public static int instance_free_count;
    public static int instance_dhero_free_count;
    public static int gamble_open_level;
    public static int skip_war_level;
    public static int alli_deport_cost;
    public static int alli_deputy_max;
    public static int alli_war_max_declare;
    public static int alli_war_protect_hours;
    public static int alli_war_refresh_hours;
    public static int vip_max_product;
    public static int vip_arena_refresh_count;
    public static int war_maxcount_rep;
    public static int changename_mojo;
    public static int heroreset_mojo;
    public static int herochoose_mojo;
    public static int hero_medal_unlockl;
    public static int hero_unspell_lv;
    public static int reputation_defence_max;
    public static int alli_equip_use_max;
    public static int equip_sell_disabled;
    public static int alli_war_level_limit;
    public static int alli_war_attend_max;
    /**
     * One of three String fields. A missing key leaves it null rather than an empty string, so
     * readers must handle null, and initiate stores the raw text without parsing it.
     */
    public static String enlarge_city_mojo;
    public static int enlarge_city_mojo_max;
    public static int conquer_modify_duration;
    public static int conquer_peace_start;
    public static int conquer_peace_duration;
    public static int alli_buy_life_cost;
    public static int friends_up_limit;
    public static int friends_buy_count;
    public static int friends_buy_cost;
    public static int max_layout_count;
    public static int layout_count_price;
    public static int init_layout_count;
    /**
     * Like the march times, this min/max pair is loaded with no cross-check.
     */
    public static int min_produce_time;
    public static int max_produce_time;
    public static int mpvp_open_level;
    public static int mpvp_match_cooldown;
    public static int alli_patch_protect_max;
    public static int alli_patch_protect_cost;
    public static int alli_patch_protect_day;
    public static int warrior_revive_times;
    /**
     * Also null when its key is absent; stored unparsed.
     */
    public static String warrior_revive_mojo;
    public static int mpvp_max_members;
    public static int mpvp_max_invite;
    public static int gem_exchange_stone4;
    public static int gem_exchange_stone5;
    public static float gem_exchange_price;
    public static int apply_alli_max;
    public static int medal_reset_cost;
    public static float medal_reset_return;
    public static int quick_produce_level;
    public static int push_lv;
    public static int equip_quick_change;
    public static int nowar_cd;
    public static int nonvip_max_produce;

    public static int arena_batch_fight;
    public static int arena_batch_openlv;
    public static int ins_prot_openlv;
    public static int ins_prot_free_count;
    /**
     * Read by optBoolean with false as the fallback, so an absent key leaves it false.
     */
    public static boolean disable_seawar;

    /**
     * Another independently loaded min/max pair; no ordering is enforced here.
     */
    public static int mpvp_auto_min;
    public static int mpvp_auto_max;

    /**
     * Null when absent, stored as raw text like the other two String fields.
     */
    public static String pet_exp;

    /**
     * jo must be non-null, because the first optDouble call dereferences it and would throw
     * NullPointerException. The opt methods return the fallback for absent keys instead of
     * throwing, so a sparse object still loads. Each assignment stands alone, so their order does
     * not matter; a field's declared type alone decides which opt method and fallback it gets.
     */
    public static void initiate(final JSONObject jo) throws JSONException
    {
        // Narrowing happens immediately; a value beyond float range would be stored as infinity.
        sell_discount = (float) jo.optDouble("sell_discount", 0);
        mojo_discount = (float) jo.optDouble("mojo_discount", 0);
        equip_activate_price_rate = (float) jo.optDouble("equip_activate_price_rate", 0);
        skill_upgrade_base_price_rate = (float) jo.optDouble("skill_upgrade_base_price_rate", 0);
        skill_upgrade_price_rate = (float) jo.optDouble("skill_upgrade_price_rate", 0);
        gold_to_mojo_rate = (float) jo.optDouble("gold_to_mojo_rate", 0);
        gold_to_xp_rate = (float) jo.optDouble("gold_to_xp_rate", 0);
        remove_burn_rate = (float) jo.optDouble("remove_burn_rate", 0);
        remove_help_burn_rate = (float) jo.optDouble("remove_help_burn_rate", 0);
        help_burn_xp_rate = (float) jo.optDouble("help_burn_xp_rate", 0);
        mine_discount = (float) jo.optDouble("mine_discount", 0);
        fix_gold_rate = (float) jo.optDouble("fix_gold_rate", 0);
        fix_mojo_discount = (float) jo.optDouble("fix_mojo_discount", 0);
        transfer_res_rate = (float) jo.optDouble("transfer_res_rate", 0);
        alli_war_attend_rate = (float) jo.optDouble("alli_war_attend_rate", 0);
        up_equip_discount = (float) jo.optDouble("up_equip_discount", 0);
        sidecity_task_xp_rate = (float) jo.optDouble("sidecity_task_xp_rate", 0);
        equipFixWarnLife = (float) jo.optDouble("equipFixWarnLife", 0);

        min_city_size = jo.optInt("min_city_size", 0);
        enlarge_city_size = jo.optInt("enlarge_city_size", 0);
        protect_level = jo.optInt("protect_level", 0);
        equip_life = jo.optInt("equip_life", 0);
        hp_level_delta = jo.optInt("hp_level_delta", 0);
        min_march_time = jo.optInt("min_march_time", 0);
        max_march_time = jo.optInt("max_march_time", 0);
        max_march_angle = jo.optInt("max_march_angle", 0);
        crystal_to_gold_rate = jo.optInt("crystal_to_gold_rate", 0);
        mojo_to_time = jo.optInt("mojo_to_time", 0);
        help_speedup_time = jo.optInt("help_speedup_time", 0);
        max_friend = jo.optInt("max_friend", 0);
        steal_level_offset = jo.optInt("steal_level_offset", 0);
        mine_batch_size = jo.optInt("mine_batch_size", 0);
        lotter_mojo_letter = jo.optInt("lotter_mojo_letter", 0);
        rivals_count = jo.optInt("rivals_count", 0);
        attack_protect_level = jo.optInt("attack_protect_level", 0);
        attack_leveltop = jo.optInt("attack_leveltop", 0);
        attack_levelgap = jo.optInt("attack_levelgap", 0);
        reset_max_level = jo.optInt("reset_max_level", 0);
        free_lottery_time = jo.optInt("free_lottery_time", 0);
        max_help_defence = jo.optInt("max_help_defence", 0);
        max_help_attack = jo.optInt("max_help_attack", 0);
        help_defence_open_level = jo.optInt("help_defence_open_level", 0);
        help_attack_open_level = jo.optInt("help_attack_open_level", 0);
        min_res_transfer_count = jo.optInt("min_res_transfer_count", 0);
        ver_soldier_logo = jo.optInt("ver_soldier_logo", 0);
        instance_open_level = jo.optInt("instance_open_level", 0);
        instance_free_count = jo.optInt("instance_free_count", 0);
        gamble_open_level = jo.optInt("gamble_open_level", 0);
        auto_arena_level = jo.optInt("auto_arena_level", 0);
        nowar_cd = jo.optInt("nowar_cd", 0);

        heroreset_mojo = jo.optInt("heroreset_mojo", 0);
        herochoose_mojo = jo.optInt("herochoose_mojo", 0);
        hero_medal_unlockl = jo.optInt("hero_medal_unlockl", 0);

        alli_deputy_max = jo.optInt("alli_deputy_max", 0);
        alli_deport_cost = jo.optInt("alli_deport_cost", 0);
        alli_war_max_declare = jo.optInt("alli_war_max_declare", 0);
        alli_war_protect_hours = jo.optInt("alli_war_protect_hours", 0);
        alli_war_refresh_hours = jo.optInt("alli_war_refresh_hours", 0);
        skip_war_level = jo.optInt("skip_war_level", 0);
        alli_war_attend_max = jo.optInt("alli_war_attend_max", 0);
        alli_equip_use_max = jo.optInt("alli_equip_use_max", 0);

        vip_max_product = jo.optInt("vip_max_product", 0);
        vip_arena_refresh_count = jo.optInt("vip_arena_refresh_count", 0);
        war_maxcount_rep = jo.optInt("war_maxcount_rep", 0);
        changename_mojo = jo.optInt("changename_mojo", 0);
        reputation_defence_max = jo.optInt("reputation_defence_max", 0);
        equip_sell_disabled = jo.optInt("equip_sell_disabled", 0);
        alli_war_level_limit = jo.optInt("alli_war_level_limit", 0);
        enlarge_city_mojo_max = jo.optInt("enlarge_city_mojo_max", 0);
        conquer_modify_duration = jo.optInt("conquer_modify_duration", 0);
        conquer_peace_start = jo.optInt("conquer_peace_start", 0);
        conquer_peace_duration = jo.optInt("conquer_peace_duration", 0);
        alli_buy_life_cost = jo.optInt("alli_buy_life_cost", 0);
        friends_up_limit = jo.optInt("friends_up_limit", 0);
        friends_buy_count = jo.optInt("friends_buy_count", 0);
        friends_buy_cost = jo.optInt("friends_buy_cost", 0);
        max_layout_count = jo.optInt("max_layout_count", 0);
        layout_count_price = jo.optInt("layout_count_price", 0);
        init_layout_count = jo.optInt("init_layout_count", 0);
        min_produce_time = jo.optInt("min_produce_time", 0);
        max_produce_time = jo.optInt("max_produce_time", 0);
        instance_dhero_free_count = jo.optInt("instance_dhero_free_count", 0);
        mpvp_open_level = jo.optInt("mpvp_open_level", 0);
        mpvp_match_cooldown = jo.optInt("mpvp_match_cooldown", 0);
        alli_patch_protect_max = jo.optInt("alli_patch_protect_max", 0);
        alli_patch_protect_cost = jo.optInt("alli_patch_protect_cost", 0);
        alli_patch_protect_day = jo.optInt("alli_patch_protect_day", 0);
        warrior_revive_times = jo.optInt("warrior_revive_times", 0);
        // optString with a null fallback: a present non-string value is converted to its text,
        // while an absent key gives null.
        warrior_revive_mojo = jo.optString("warrior_revive_mojo", null);
        mpvp_max_invite = jo.optInt("mpvp_max_invite", 0);
        mpvp_max_members = jo.optInt("mpvp_max_members", 0);

        gem_exchange_price = (float) jo.optDouble("gem_exchange_price", 0);
        gem_exchange_stone4 = jo.optInt("gem_exchange_stone4", 0);
        gem_exchange_stone5 = jo.optInt("gem_exchange_stone5", 0);

        apply_alli_max = jo.optInt("apply_alli_max", 0);
        medal_reset_cost = jo.optInt("medal_reset_cost", 0);
        // Narrowed to float like the first block, even though it sits among integer reads.
        medal_reset_return = (float) jo.optDouble("medal_reset_return", 0);
        quick_produce_level = jo.optInt("quick_produce_level", 0);
        push_lv = jo.optInt("push_lv", 0);
        equip_quick_change = jo.optInt("equip_quick_change", 0);
        hero_unspell_lv = jo.optInt("hero_unspell_lv", 0);
        nonvip_max_produce = jo.optInt("nonvip_max_produce", 0);
        arena_batch_fight = jo.optInt("arena_batch_fight", 0);
        arena_batch_openlv = jo.optInt("arena_batch_openlv", 0);
        enlarge_city_mojo = jo.optString("enlarge_city_mojo", null);
        ins_prot_openlv = jo.optInt("ins_prot_openlv", 0);
        ins_prot_free_count = jo.optInt("ins_prot_free_count", 0);
        pet_exp = jo.optString("pet_exp", null);
        // optBoolean also accepts the strings "true" and "false" in any case; any other value
        // falls back to false.
        disable_seawar = jo.optBoolean("disable_seawar", false);
        mpvp_auto_min = jo.optInt("mpvp_auto_min", 0);
        mpvp_auto_max = jo.optInt("mpvp_auto_max", 0);
    }
}
