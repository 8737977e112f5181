/*
 * Catalogues every kind of game object (buildings, resources, soldiers and monsters, heroes, pets,
 * techs, props, gift packages, runes and ships) as enum constants, each carrying a Category and a
 * numeric id. When the class loads, a static block indexes every constant into an id map and a
 * per-category list, and the static lookups read only those two maps. A second layer of static
 * predicates classifies raw ids that have no constant at all, such as equipment, decorations,
 * skills, gems, patches and consumable props, purely by numeric range. Hero helpers map each of
 * the three hero constants to its equipment id block and unique spell id, and isAlliEquip consults
 * the battle configuration for an equipment group.
 */
package com.brarotra.fantasyland.items;

import com.brarotra.fantasyland.battle.configs.BattleConfigManager;
import com.brarotra.fantasyland.battle.configs.EquipConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Each constant pairs a Category with an id. Ids must stay unique, because idMap keeps only one
 * constant per id. Several range checks below compare against neighbouring constants' ids, so
 * renumbering one constant can widen or shrink those ranges.
 */
public enum GlobalType {
    // building
    castle(Category.building, 0),
    store(Category.building, 1),
    monument(Category.building, 2),
    altar(Category.building, 3),
    cage(Category.building, 4),
    portal(Category.building, 5),
    alchemy_lab(Category.building, 6),

    alli_castle(Category.building, 7),
    alli_cage(Category.building, 8),
    house(Category.building, 10),
    gold_mine(Category.building, 11),
    crystal_mine(Category.building, 12),
    warehouse(Category.building, 13),
    alli_door(Category.building, 14),
    gold_larger(Category.building, 15),
    church(Category.building, 16),
    war_temple(Category.building, 17),
    alli_warehouse(Category.building, 18),
    alli_magicdoor(Category.building, 19),  //魔法之门
    alli_angel(Category.building, 20),
    /**
     * Declared out of id order (31 before 21). categoryMap lists follow declaration order, so
     * getCategory(building) and getCategoryStartId reflect this sequence, not ascending ids.
     */
    alli_tree(Category.building, 31),

    stone_mine(Category.building, 32),   // 石矿


    /**
     * Ids 21 through 49, from here through the tree constants, form the band that canBurn treats
     * as burnable, together with house.
     */
    barrack(Category.building, 21), // 兵营
    range(Category.building, 22),   // 气弩台
    library(Category.building, 23), // 魔法塔
    stable(Category.building, 24),  // 马厩
    magic_temple(Category.building, 25),    // 魔法神殿
    mech_lab(Category.building, 26),// 机械系统
    smithy(Category.building, 27),  // 铁匠铺
    shooting(Category.building, 28),    // 射击场
    magic(Category.building, 29),   // 魔法研究室
    tech_lab(Category.building, 30),    // 技术实验室
    pet_house(Category.building, 33),   // 兽笼

    // decoration
    tree(Category.building, 40),
    tree1(Category.building, 41),
    tree2(Category.building, 42),
    tree3(Category.building, 43),
    tree4(Category.building, 44),
    tree5(Category.building, 45),
    tree6(Category.building, 46),
    tree7(Category.building, 47),
    tree8(Category.building, 48),
    tree9(Category.building, 49),
    brick1(Category.building, 50),
    brick2(Category.building, 51),
    brick3(Category.building, 52),
    brick4(Category.building, 53),
    brick5(Category.building, 54),
    brick6(Category.building, 55),
    brick7(Category.building, 56),
    brick8(Category.building, 57),
    brick9(Category.building, 58),
    brick10(Category.building, 59),
    brick11(Category.building, 60),
    brick12(Category.building, 61),
    brick13(Category.building, 62),
    brick14(Category.building, 63),
    brick15(Category.building, 64),
    miracle0(Category.building, 65),
    miracle1(Category.building, 66),
    miracle2(Category.building, 67),
    miracle3(Category.building, 68),
    miracle4(Category.building, 69),

    // 船
    ship(Category.building, 70),
    /**
     * Like ship at 70, these fall inside the 40 to 79 band that isDecorationBuilding accepts.
     */
    adventure(Category.building, 71),
    allidock(Category.building, 72),

    // resource
    gold(Category.resource, 80),
    crystal(Category.resource, 81),
    mojo(Category.resource, 82),
    p(Category.resource, 83),
    xp(Category.resource, 84),
    hero_xp(Category.resource, 85),
    /**
     * Sits among the resources but is filed under unknown, as is time. So isResource returns false
     * for both, and getCategory(resource) leaves them out.
     */
    equip(Category.unknown, 86),
    stone(Category.resource, 87),
    time(Category.unknown, 88), //加速道具
    reputation(Category.resource, 89),  //联盟声望
    coupon(Category.resource, 90),//联盟代金券
    m_stone(Category.resource, 91),        // 大石头
    m_crystal(Category.resource, 92),    // 大水晶
    honor(Category.resource, 93),
    ap(Category.resource,94),

    /**
     * Soldier ids start at 100. Each reborn variant below sits exactly SoldierRebornIDCap higher,
     * e.g. knight 103 and knight2 203, and getRebornSoldierType and getOriginalSoldierType rely on
     * that gap.
     */
    footman(Category.soldier, 100),
    troll(Category.soldier, 101),
    archer(Category.soldier, 102),
    knight(Category.soldier, 103),
    wolf_rider(Category.soldier, 104),
    robot(Category.soldier, 105),
    priest(Category.soldier, 106),
    shaman(Category.soldier, 107),
    prophet(Category.soldier, 108),
    archangel(Category.soldier, 109),
    /**
     * A monster placed among the soldier ids. getOriginalSoldiers skips it, getAvailableSoldiers
     * includes it through the monster list, and no constant exists at 210 to be its reborn form.
     */
    zombshoter(Category.monster, 110),
    ninja(Category.soldier, 111),
    glaivethrower(Category.soldier, 112),

    /**
     * The reborn block spans 200 to 212, the exact range isRebornSoldier tests. A reborn soldier
     * declared past glaivethrower2's id would fall outside that test.
     */
    footman2(Category.soldier, 200),
    troll2(Category.soldier, 201),
    archer2(Category.soldier, 202),
    knight2(Category.soldier, 203),
    wolf_rider2(Category.soldier, 204),
    robot2(Category.soldier, 205),
    priest2(Category.soldier, 206),
    shaman2(Category.soldier, 207),
    prophet2(Category.soldier, 208),
    archangel2(Category.soldier, 209),
    ninja2(Category.soldier, 211),
    glaivethrower2(Category.soldier, 212),

    tub(Category.block, 113),
    rock(Category.block, 114),
    thief(Category.monster, 115),
    thiefrider(Category.monster, 116),
    wolf(Category.monster, 117),
    gun(Category.monster, 118),
    fish(Category.monster, 119),
    monkey(Category.monster, 120),
    dorck(Category.monster, 121),
    rockman(Category.monster, 122),
    darkrider(Category.monster, 123),
    blackdorck(Category.monster, 124),
    medusa(Category.monster, 125),
    muscleman(Category.monster, 126),
    mummy(Category.monster, 127),
    deadarch(Category.monster, 128),
    mummydog(Category.monster, 129),
    captain(Category.monster, 130),
    civilian(Category.block, 131),
    civilian2(Category.block, 132),
    frozentrap(Category.trap, 133),
    poisiontrap(Category.trap, 134),
    weaktrap(Category.trap, 135),
    firetrap(Category.trap, 136),
    oiltank(Category.block, 137),
    dololo(Category.monster, 138),

    hero_orc(Category.hero, 150),
    hero_sparta(Category.hero, 151),
    hero_witch(Category.hero, 152),

    pet_orc_1(Category.pet, 160),
    pet_sparta_1(Category.pet, 161),
    pet_witch_1(Category.pet, 162),

    bomb(Category.unknown, 179),
    armywall(Category.unknown, 180),
    npc_enemy(Category.unknown, 181),
    npc_friend(Category.unknown, 182),
    npc_world(Category.unknown, 183),

    // tech
    tech_gold(Category.tech, 800),
    tech_crystal(Category.tech, 801),
    tech_recruit(Category.tech, 802),
    tech_miss(Category.tech, 803),
    tech_hp(Category.tech, 804),
    tech_move(Category.tech, 805),
    tech_attackspeed(Category.tech, 806),
    tech_normalattack(Category.tech, 807),
    tech_stingattack(Category.tech, 808),
    tech_magicattack(Category.tech, 809),
    tech_wallhp(Category.tech, 810),
    tech_critical(Category.tech, 811),
    tech_faint(Category.tech, 812),
    tech_resist(Category.tech, 813),
    tech_shoot(Category.tech, 814),
    // hero tech
    tech_herohp(Category.tech, 815),
    tech_heroresistspell(Category.tech, 816),
    tech_resistspell(Category.tech, 817),
    tech_heromiss(Category.tech, 818),
    tech_heroshoots(Category.tech, 819),
    tech_heromove(Category.tech, 820),
    tech_herocritical(Category.tech, 821),
    tech_herospell(Category.tech, 822),
    tech_herotenacity(Category.tech, 823),
    tech_herofirm(Category.tech, 824),
    tech_heroreal(Category.tech, 825),
    tech_normalshoot(Category.tech, 826),
    tech_stingshoot(Category.tech, 827),
    tech_magicshoot(Category.tech, 828),
    tech_normalcritical(Category.tech, 829),
    tech_stingcritical(Category.tech, 830),
    tech_magiccritical(Category.tech, 831),
    tech_normalfaint(Category.tech, 832),
    tech_stingfaint(Category.tech, 833),
    tech_magicfaint(Category.tech, 834),

    tech_nonehp(Category.tech, 835),
    tech_lighthp(Category.tech, 836),
    tech_heavyhp(Category.tech, 837),
    tech_nonemiss(Category.tech, 838),
    tech_lightmiss(Category.tech, 839),
    tech_heavymiss(Category.tech, 840),
    tech_noneresist(Category.tech, 841),
    tech_lightresist(Category.tech, 842),
    tech_heavyresist(Category.tech, 843),
    tech_nonemove(Category.tech, 844),
    tech_lightmove(Category.tech, 845),
    tech_heavymove(Category.tech, 846),
    tech_noneresistspell(Category.tech, 847),
    tech_lightresistspell(Category.tech, 848),
    tech_heavyresistspell(Category.tech, 849),

    // lord tech
    tech_heroattack(Category.tech, 850),
    tech_herocd(Category.tech, 851),
    tech_heroviolence(Category.tech, 852),
    tech_block(Category.tech, 853),
    tech_heroArmor(Category.tech, 854),
    tech_heroAutohp(Category.tech, 855),
    tech_heroAttackToHp(Category.tech, 856),
    tech_heroAttackSpeed(Category.tech, 857),

    // prop
    PropNoWar(Category.prop, 22000),
    PropNoWars(Category.prop, 22001),
    PropGoldAdd(Category.prop, 22010),
    PropCrystalAdd(Category.prop, 22020),
    PropTimeFunnel(Category.prop, 22030),//加速沙漏
    PropDoubleExp(Category.prop, 22040),
    PropHorn(Category.prop, 22050),
    PropDetect(Category.prop, 22060),
    PropCopperChest(Category.prop,22070),
    PropSilverChest(Category.prop,22071),
    PropGoldChest(Category.prop,22072),
    PropDiamondChest(Category.prop,22073),
    Chest_WithKey1(Category.prop, 22074),
    Chest_WithKey2(Category.prop, 22075),
    Chest_WithKey3(Category.prop, 22076),
    PropHeroItem1(Category.prop,22080),
    PropHeroItem2(Category.prop,22081),
    PropHeroItem3(Category.prop,22082),
    PropHeroItem4(Category.prop,22083),
    PropHeroItem5(Category.prop,22084),
    PropVIPCard1(Category.prop,22090),
    PropVIPCard2(Category.prop,22091),
    PropVIPCard3(Category.prop,22092),
    PropCamelBerry(Category.prop,22100),
    PropCamelCoin(Category.prop,22101),
    PropCamelKey(Category.prop, 22102),
    PropRunePatch(Category.prop, 22103),
    PropAlliCoin(Category.prop,23000),

    PropGambleChip(Category.prop,23001),

    SeaSoulStone(Category.prop,22173),

    // operation packages
    NewComerGiftPackage(Category.operation, 24500),
    PaymentGiftPackage(Category.operation, 24501),
    LoginGiftPackage(Category.operation,24502),
    LevelUPGiftPackage(Category.operation,24503),
    RecommendationGiftPackage(Category.operation,24504),
    CandidateGiftPackage(Category.operation,24505),
    ChampionGiftPackage(Category.operation,24506),//领导礼包
    PaymentReturnGiftPackage(Category.operation,24507),
    LotteryGiftPackage(Category.operation,24508),
    ExchangeGiftPackage(Category.operation,24509),
    ActivityRandomGiftPackage(Category.operation,24510),
    NewComerPromoGiftPackage(Category.operation,24511), //新手活动主题礼包
    NewPromotionPackage(Category.operation,24512),      //更新推广武将礼包
    MojoUseGiftPackage(Category.operation,24513),       //法力消耗礼包
    DoubleRewardGiftPackage(Category.operation,24514),  //双倍奖励
    RealTimeRanking(Category.operation,24515),  //实时排行礼包
    MultiExchangeGiftPackage(Category.operation,24516),  //复合兑换活动礼包
    GlobalEventBroadcast(Category.operation,24517),  //全服活动播报
    OnlineActivityReserved2(Category.operation, 24518), //循环活动保留两个
    OnlineActivityReserved3(Category.operation, 24519), //循环活动保留两个
    OnlineActivityLuckyDraw(Category.operation, 24520),   //在线500抽-抽奖奖励
    SeawarGiftPackage(Category.operation, 24521),       //海战活动
    GambleHeroGiftPackage(Category.operation, 24550),
    FantasyGiftPackage(Category.operation, 24560),      //幻想之路礼包
    ChannelGiftPackage(Category.operation, 24570),      //渠道礼包
    PromotionPackage(Category.operation, 24600),

    // rune
    Rune1(Category.rune, 40001),
    Rune2(Category.rune, 40002),
    Rune3(Category.rune, 40003),
    
    // 海岛
    ship1(Category.unknown, 50001),
    ship2(Category.unknown, 50002),
    ship3(Category.unknown, 50003),
    mineShip(Category.unknown, 50100),
    bossShip(Category.unknown, 50101),
    protShip(Category.unknown, 50102);

    /**
     * Offset between an original soldier id and its reborn id. isSkill also reuses it as the width
     * of the skill id block, 400 to 499.
     */
    public static final int SoldierRebornIDCap = 100;
    private static final int HumanEquipStartID = 1100;
    private static final int WitchEquipStartID = 1200;
    private static final int OrcEquipStartID = 1000;
    /**
     * Each hero owns a block of this many equipment ids starting at its start id: orc covers 1000
     * to 1099, human 1100 to 1199 and witch 1200 to 1299.
     */
    private static final int EquipIDBuffer = 100;
    /**
     * Decoration ids run from here up to SkillStartID, i.e. 300 to 399.
     */
    private static final int DecorationStartID = 300;
    private static final int SkillStartID = 400;
    /**
     * Equipment group ids that isAlliEquip compares against EquipConfig.getGroupId.
     */
    private static final int AlliEquipSuitID = 7; // 联盟装备
    private static final int AlliEquipSuitID2 = 10;
    
    /**
     * These counts are public and not final, so they can be reassigned at runtime. EquipMaxCount
     * is computed once at class load as 5 + 2 = 7 and does not follow later changes to the other
     * two.
     */
    public static int EquipSuitCount = 5;
    public static int DecorationMaxCount = 2;
    public static int EquipMaxCount = EquipSuitCount + DecorationMaxCount;
    public static int SkillMaxCount = 3;

    /**
     * Enum constants are built before these static fields run, so getId is usable here. The battle
     * tech block runs from 803 (tech_miss) to 857 (tech_heroAttackSpeed), giving a count of 857 -
     * 803 + 1 = 55.
     */
    public static int BattleTechStart = GlobalType.tech_miss.getId();
    public static int BattleTechCount = GlobalType.tech_heroAttackSpeed.getId() - BattleTechStart + 1;

    /**
     * Filled once by the static block below; none of the shown methods change it afterwards.
     */
    private final static HashMap<Integer, GlobalType> idMap = new HashMap<Integer, GlobalType>();
    /**
     * Each list holds constants in declaration order. A list exists only for categories that at
     * least one constant uses.
     */
    private final static HashMap<Category, ArrayList<GlobalType>> categoryMap = new HashMap<Category, ArrayList<GlobalType>>();
    static {
        // values() returns constants in declaration order, which becomes the order of every
        // category list.
        GlobalType[] types = GlobalType.values();
        for (GlobalType type : types) {
            // A repeated id would overwrite the earlier entry, leaving only the later constant
            // reachable through get.
            idMap.put(type.getId(), type);

            Category category = type.getCategory();
            // A list is created on the first constant of its category, so no category ever maps to
            // an empty list.
            ArrayList<GlobalType> list = categoryMap.get(category);
            if (list == null) {
                list = new ArrayList<GlobalType>();
                categoryMap.put(category, list);
            }

            list.add(type);
        }
    }

    /**
     * Returns null for any id without a constant. That includes every equipment, decoration, skill
     * and gem id, which exist here only as numeric ranges.
     */
    public static GlobalType get(int id) {
        return idMap.get(id);
    }

    /**
     * equip, decoration, skill and mojoPack have no constants, so categoryMap has no entry for
     * them. getCategory returns null for them and getCategories skips them.
     */
    public enum Category {
        unknown, building, resource, soldier, monster, block, hero, equip, decoration, skill, prop, mojoPack, operation, tech, rune, trap, pet
    }

    private final Category category;
    private final int id;

    private GlobalType(Category category, int id) {
        this.category = category;
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Category getCategory() {
        return this.category;
    }

    public boolean isBuilding() {
        return category.equals(Category.building);
    }

    public boolean isResource() {
        return category.equals(Category.resource);
    }

    public boolean isSoldier() {
        return category.equals(Category.soldier);
    }

    public boolean isTrap() {
        return category.equals(Category.trap);
    }

    public boolean isBlock() {
        return category.equals(Category.block);
    }

    public boolean isTech() {
        return category.equals(Category.tech);
    }

    public boolean isMonster() {
        return category.equals(Category.monster);
    }

    public boolean canBurn() {
        // True for house (10) and for any id from barrack's 21 up to, but not including, brick1's
        // 50. So church at 16 is false, while stone_mine at 32 and tree5 at 45 are true. Only the
        // id is checked, not the category.
        return (house.getId() == this.id) || (barrack.getId() <= this.id && this.id < brick1.getId());
    }

    public boolean isRebornSoldier() {
        return this.id >= footman2.id && this.id <= glaivethrower2.id;
    }

    public GlobalType getRebornSoldierType() {
        // A non-reborn type shifts up by 100 and the result is looked up, e.g. archer 102 gives
        // archer2 202. The result is null when no constant has that id, as for zombshoter 110. The
        // category is not checked, so non-soldiers are shifted too.
        return isRebornSoldier() ? this : GlobalType.get(this.id+SoldierRebornIDCap);
    }

    public GlobalType getOriginalSoldierType() {
        // Reverse of getRebornSoldierType: priest2 206 gives priest 106, and any non-reborn type
        // is returned unchanged.
        return isRebornSoldier() ? GlobalType.get(this.id-SoldierRebornIDCap) : this;
    }

    public boolean canSell() {
        // Sellable means cage (4) or any id of 10 or more. So castle, store, monument, altar,
        // portal, alchemy_lab, alli_castle and alli_cage are not sellable. The test uses ids only,
        // so every non-building constant passes.
        return this.id == cage.getId() || this.id >= house.getId();
    }

    public boolean isSoldierBuilding() {
        switch (this) {
            case barrack:
            case range:
            case library:
            case stable:
            case magic_temple:
            case mech_lab:
                return true;
            default:
                return false;
        }
    }

    public boolean isUpgradeBuilding() {
        switch (this) {
            case smithy:
            case shooting:
            case magic:
            case tech_lab:
                return true;
            default:
                return false;
        }
    }

    public boolean isDecorationBuilding() {
        // Accepts ids 40 to 79, from tree up to just below gold. That range takes in the trees,
        // bricks and miracles, and also ship, adventure and allidock at 70 to 72.
        return tree.getId() <= this.id && this.id < gold.getId();
    }

    public static Integer getHeroSkillStartID() {
        // Returns 400 boxed as an Integer, the first id of the block that isSkill checks.
        return SkillStartID;
    }

    public boolean isHero() {
        return this.category.equals(Category.hero);
    }

    /**
     * SpardaHeartID is a compile-time constant, so these forward references see 493 even though it
     * is declared below. They give 490, 493 and 496, the same three ids that isUniqueSpell
     * accepts.
     */
    public static int UniqueSpell_OrcRage = GlobalType.SpardaHeartID - 3;
    public static int UniqueSpell_SpartaHeart = GlobalType.SpardaHeartID;
    public static int UniqueSpell_WitchGuard = GlobalType.SpardaHeartID + 3;

    private static final int OrcRageID = 490;
    private static final int SpardaHeartID = 493;
    private static final int WitchGuardID = 496;

    public static boolean isEquip(int id) {
        // Covers 1000 to 1299: three hero equipment blocks of 100 ids each.
        return id >= OrcEquipStartID && id < OrcEquipStartID + EquipIDBuffer * 3;
    }

    public static boolean isDecoration(int id) {
        return id >= DecorationStartID && id < SkillStartID;
    }

    public static boolean isSkill(int id) {
        // Skill ids are 400 to 499; the upper bound borrows SoldierRebornIDCap as the block width.
        return id >= SkillStartID && id < SkillStartID + SoldierRebornIDCap;
    }

    public static int getGemLevel(int id) {
        // The last two decimal digits are the level, e.g. 20305 gives 5.
        return id % 100;
    }

    public static boolean isUniqueSpell(int id) {
        return id == OrcRageID
                || id == SpardaHeartID
                || id == WitchGuardID;
    }

    public static boolean isEquipDecoration(int id) {
        return isEquip(id) || isDecoration(id);
    }

    public static boolean isEquipDecSkill(int id) {
        return isEquip(id) || isDecoration(id) || isSkill(id);
    }

    public boolean isMojoPack() {
        return this.category.equals(Category.mojoPack);
    }

    public static boolean isBoss(int id) {
        // An id without a constant counts as not a boss rather than failing. captain is not in
        // this list and is tested separately by isCaptain.
        GlobalType warriorType = GlobalType.get(id);
        if (warriorType == null)
            return false;

        switch (warriorType) {
            case dorck:
            case rockman:
            case darkrider:
            case blackdorck:
            case medusa:
            case muscleman:
                return true;
            default:
                return false;
        }
    }

    public static boolean isCaptain(int id) {
        return id == captain.getId();
    }

    public static GlobalType[] getAvailableSoldiers() {
        ArrayList<GlobalType> list = new ArrayList<GlobalType>();
        // Soldiers come first, then monsters, each in declaration order. Reborn soldiers are
        // included, unlike in getOriginalSoldiers.
        list.addAll(categoryMap.get(Category.soldier));
        list.addAll(categoryMap.get(Category.monster));

        GlobalType[] types = new GlobalType[list.size()];
        list.toArray(types);
        return types;
    }

    public static int getHeroEquipStartID(GlobalType heroType) {
        // Defaults to the orc block, so any non-hero type passed in also yields 1000. A null
        // heroType throws NullPointerException from the enum switch.
        int startID = OrcEquipStartID;
        switch (heroType) {
            case hero_orc:
                startID = OrcEquipStartID;
                break;
            case hero_sparta:
                startID = HumanEquipStartID;
                break;
            case hero_witch:
                startID = WitchEquipStartID;
                break;
        }
        return startID;
    }

    public static GlobalType getEquipOwnerType(int id) {
        // Maps an equipment id back to its hero by block, e.g. 1150 gives hero_sparta. Anything
        // outside 1000 to 1299 returns null.
        if (id >= OrcEquipStartID && id < HumanEquipStartID)
            return hero_orc;
        else if (id >= HumanEquipStartID && id < WitchEquipStartID)
            return hero_sparta;
        else if (id >= WitchEquipStartID && id < WitchEquipStartID + EquipIDBuffer)
            return hero_witch;
        return null;
    }
    
    public static boolean isHeroDefaultEquip(GlobalType heroType, GlobalType itemType) {
    	// The default set is the first five ids of the hero's block. For hero_sparta that is 1100
    	// to 1104, so 1103 counts and 1105 does not. Other types fall back to the orc block.
    	int defaultTypeID = OrcEquipStartID;
    	switch (heroType) {
        case hero_orc:
        	break;
        case hero_sparta:
        	defaultTypeID += 100;
        	break;
        case hero_witch:
        	defaultTypeID += 200;
        	break;
    	}
    	return (itemType.getId() < defaultTypeID + 5 && itemType.getId() >= defaultTypeID);
    }

    public static int getHeroUniqueSpell(GlobalType heroType) {
        // Types other than the three heroes leave this at 0, which is not one of the unique spell
        // ids.
        int spell = 0;
        switch (heroType) {
            case hero_orc:
                spell = UniqueSpell_OrcRage;
                break;
            case hero_sparta:
                spell = UniqueSpell_SpartaHeart;
                break;
            case hero_witch:
                spell = UniqueSpell_WitchGuard;
                break;
        }
        return spell;
    }

    public static GlobalType[] getOriginalSoldiers() {
        // Yields the 12 first-generation soldiers with ids 100 to 112, without 110, which is filed
        // as a monster.
        Collection<GlobalType> types = categoryMap.get(Category.soldier);
        ArrayList<GlobalType> originalTypes = new ArrayList<GlobalType>();
        for (GlobalType type : types) {
            if (!type.isRebornSoldier())
                originalTypes.add(type);
        }

        GlobalType[] array = new GlobalType[originalTypes.size()];
        originalTypes.toArray(array);
        return array;
    }

    public static GlobalType[] getCategory(Category category) {
        Collection<GlobalType> types = categoryMap.get(category);
        // Returns null, not an empty array, for a category with no constants.
        if (types == null || types.isEmpty())
            return null;

        GlobalType[] array = new GlobalType[types.size()];
        types.toArray(array);
        return array;
    }

    public static GlobalType[] getCategories(Category[] categories) {
        ArrayList<GlobalType> types = new ArrayList<GlobalType>();
        // Results are concatenated in the order of the argument array. A category named twice
        // contributes its constants twice, and an empty argument gives an empty array, never null.
        for (Category category : categories) {
            Collection<GlobalType> subTypes = categoryMap.get(category);
            if (subTypes != null)
                types.addAll(subTypes);
        }

        GlobalType[] array = new GlobalType[types.size()];
        types.toArray(array);
        return array;
    }

    public static int getCategoryStartId(Category category) {
        // Gives the id of the first constant declared in the category, not the smallest: building
        // gives castle's 0 and monster gives zombshoter's 110. The category must have at least one
        // constant, since categoryMap.get yields null otherwise.
        return categoryMap.get(category).get(0).getId();
    }

    /**
     * Numeric bands for props that need no enum constant: patches sit in 10000 to 12000, gems in
     * 20000 to 21999 and consumable props in 22000 to 23999, all inside the wider prop band.
     */
    public static final int PropStartID = 10000;
    public static final int PropEndID = 30000;
    public static final int PatchStartID = 10000;
    public static final int PatchEndID = 12000;
    public static final int GemStartID = 20000;
    public static final int GemEndID = 22000;
    public static final int ConsumePropStartID = 22000;
    public static final int ConsumePropEndID = 24000;
    /**
     * Both bounds are inclusive, so 30000 counts as a prop.
     */
    public static boolean isProp(int id) {
        return id >= PropStartID && id <= PropEndID;
    }
    public static boolean isPatch(int id) {
        // Also inclusive, so 12000 is a patch.
        return id >= PatchStartID && id <= PatchEndID;
    }
    public static boolean isGem(int id) {
        // The upper bound is exclusive, so 22000 is not a gem; it is the first consumable prop
        // instead (PropNoWar).
        return id >= GemStartID && id < GemEndID;
    }
    public static int getGemStartId(int id){
        // Rounds down to a multiple of 100, e.g. 20305 gives 20300. Paired with getGemLevel, this
        // splits an id into 20300 plus level 5.
        return (id / 100) * 100;
    }
    public static boolean isGiftPackage(int id) {
        // Covers 24500 through 24600 inclusive, so ids between the declared packages, such as
        // 24530, also count.
        return id >= NewComerGiftPackage.id && id <= PromotionPackage.id;
    }
    public static boolean isConsumeProp(int id) {
        // Includes PropAlliCoin and PropGambleChip at 23000 and 23001 as well as the 22xxx props.
        return id >= ConsumePropStartID && id < ConsumePropEndID;
    }
    public static boolean isConsumeChest(int id) {
        // The seven chest ids 22070 to 22076, from PropCopperChest through Chest_WithKey3.
        return id >= PropCopperChest.getId() && id <= Chest_WithKey3.getId();
    }
    
    public static boolean isBuilding(int id) {
    	// Ids with no constant, such as equipment ids, give false instead of failing.
    	GlobalType type = GlobalType.get(id);
    	
    	return type != null ? type.isBuilding() : false;
    }

    public static boolean isNormalShip(int id) {
        // Only ship1 to ship3 (50001 to 50003) qualify; mineShip, bossShip and protShip start at
        // 50100 and are excluded.
        return id >= ship1.id && id < mineShip.id;
    }

    private static int[] heroMaterials = null;
    public static int[] getHeroMaterialArray() {
        // Built on the first call and reused after that. The same array instance is returned every
        // time, so a caller writing into it changes what later callers see.
        if (heroMaterials == null) {
            heroMaterials = new int[] {PropHeroItem1.getId(), PropHeroItem2.getId(), PropHeroItem3.getId(), PropHeroItem4.getId(),
                    PropHeroItem5.getId()};
        }

        return heroMaterials;
    }

    public static boolean isOnlySellMainCity(int id) {
        // Five ids qualify: PropNoWar, PropNoWars, PropHorn, PropDetect and PropAlliCoin, all
        // lying in 22000 to 23999.
        return isConsumeProp(id) &&
                (id == PropNoWar.getId() || id == PropNoWars.getId() || id == PropDetect.getId() || id == PropAlliCoin.getId() || id == PropHorn.getId());
    }
    public static boolean isAlliEquip(int typeId) {
        // The equipment group comes from the battle configuration, not from this enum. An id with
        // no config gives false; a config in group 7 or 10 gives true.
        EquipConfig equipConfig = BattleConfigManager.instance.getEquipConfig(typeId);
        return equipConfig != null && (equipConfig.getGroupId() == AlliEquipSuitID || equipConfig.getGroupId() == AlliEquipSuitID2);
    }
}
