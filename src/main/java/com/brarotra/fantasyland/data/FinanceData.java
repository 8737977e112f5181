/*
 * Holds one player's currencies, city size, xp and hp, together with every equipment, decoration,
 * skill, gem, patch and prop item, all loaded or refreshed through initiateFromJSON. Equips and
 * skills live in Hashtables keyed by item key, and the worn loadout is kept in separate Long key
 * arrays that index into those tables. The take-on, take-off and switch methods edit those arrays
 * and raise bits in the dirty mask through setDirtyFlag. Raising ActiveEquip or ActiveSkill
 * recomputes the matching score at once. getDirtyData later turns each raised bit into a
 * flag-prefixed Long row, and callers clear the bits afterwards with clearDirtyFlag.
 */
package com.brarotra.fantasyland.data;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.operation.GiftPackage;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceData {
    /**
     * Seconds since the epoch, taken at the end of the last initiateFromJSON call by
     * setSyncTimeToCurrent.
     */
    private long syncTime;
    private int gold;
    private int crystal;
    private int size;
    private int sizeMojoCount;
    private int xp;
    private int hp;

    /**
     * Scores derived only from the worn loadout by calEquipScore, calSkillScore and calGemScore;
     * they are recomputed when setDirtyFlag or initiateFromJSON touches the loadout, not when
     * ItemConfigs prices change.
     */
    private int equipScore;
    private int skillScore;
    private int gemScore;
    
    /**
     * Bit mask built from ActiveEquip, EquipLayout, ActiveSkill and SkillLayout; each raised bit
     * makes getDirtyData emit that section.
     */
    private int dirty;

    // all equip or decoration
    private Hashtable<Long, HeroEquipSkill> allEquips;
    /**
     * Keys into allEquips for worn items, newest taken on first because addMember prepends; it
     * becomes null rather than empty once the last key is removed.
     */
    private Long[] activeEquipKeys;

    // all skills
    private Hashtable<Long, HeroEquipSkill> allSkills;
    /**
     * Keys into allSkills for worn skills, kept with the same prepend and null-when-empty rules as
     * activeEquipKeys.
     */
    private Long[] activeSkillKeys;
    
    /**
     * Gem entries from the props list, sorted ascending by item type right after loading.
     */
    private GemItem[] allGems;
    /**
     * Consume props first, then the sorted gems; rebuilt together with allProps in
     * initiateFromJSON.
     */
    private BattleItem[] allCpAndGems;
    /**
     * Props entries that are consume props or buildings; searched linearly by type, and one type
     * may appear in several entries.
     */
    private PropItem[] allConsumeProps;
    private PropItem[] allPatchs;
    /**
     * Gift packages, consume props and gems in load order; patches are not part of this array.
     */
    private BattleItem[] allProps;
    
    private PropStateData propState;
    
    /**
     * Distinct powers of two, so several can be combined in dirty; the same value also leads each
     * row returned by getDirtyData.
     */
    public static final int ActiveEquip = 1;
    public static final int EquipLayout = 2;
    public static final int ActiveSkill = 4;
    public static final int SkillLayout = 8;
    
    public FinanceData() {
        dirty = 0;
        propState = new PropStateData();
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getCrystal() {
        return crystal;
    }

    /**
     * Uses the count of the first consume-prop entry of the alliance coin type, or 0 when no such
     * entry is loaded.
     */
    public int getAllianceCoin() {
        PropItem propItem = getPropItemByItemType(GlobalType.PropAlliCoin.getId());
        return propItem == null ? 0 : propItem.getCount();
    }

    public void setCrystal(int crystal) {
        this.crystal = crystal;
    }
    
    public int getXP() {
        return xp;
    }
    
    public void setXP(int xp) {
        this.xp = xp;
    }

    public int getHp() {
        return hp;
    }

    public int getSize() {
        return size;
    }

    public int getSizeMojoCount() {
        return sizeMojoCount;
    }

    /**
     * City size may grow only while it is strictly below the maximum from ItemConfigs.
     */
    public boolean canAddSize() {
        return size < ItemConfigs.instance.getMaxCitySize();
    }

    /**
     * Result is parallel to activeEquipKeys; a key missing from allEquips leaves a null slot, and
     * no worn equips gives null instead of an empty array.
     */
    public HeroEquipSkill[] getActiveEquips() {
        if (activeEquipKeys == null || activeEquipKeys.length <= 0)
            return null;

        HeroEquipSkill[] activeEquipmentsArray;
        activeEquipmentsArray = new HeroEquipSkill[activeEquipKeys.length];
        for (int i = 0; i < activeEquipKeys.length; i++) {
            Long key = activeEquipKeys[i];
            activeEquipmentsArray[i] = allEquips.get(key);
        }

        return activeEquipmentsArray;
    }

    /**
     * Item types in the same order as activeEquipKeys; isItemEquiped(int) and isTakenAlliEquip
     * scan this array.
     */
    public Integer[] getActiveEquipTypes() {
        if (activeEquipKeys == null || activeEquipKeys.length <= 0)
            return null;
        
        Integer[] activeEquipmentsArray = new Integer[activeEquipKeys.length];
        for (int i = 0; i < activeEquipKeys.length; i++) {
            Long key = activeEquipKeys[i];
            HeroEquipSkill equip = allEquips.get(key);
            activeEquipmentsArray[i] = equip.getItemType();
        }
        
        return activeEquipmentsArray;
    }

    /**
     * Flat pairs: for each worn equip holding a nonzero gem, its equip type then the gem type; two
     * worn equips where only the second has a gem give [equipType2, gemType2]. Null when no worn
     * equip has a gem.
     */
    public Integer[] getActiveGems() {
        Integer[] activeGems = null;
        if (activeEquipKeys != null && activeEquipKeys.length > 0) {
            List<Integer> gems = new ArrayList<Integer>();
            for (int i = 0; i < activeEquipKeys.length; i++) {
                HeroEquipSkill heroEquipSKill = getEquipByKey(activeEquipKeys[i]);
                if (heroEquipSKill.getGemAttached() != 0) {
                    gems.add(heroEquipSKill.getItemType());
                    gems.add(heroEquipSKill.getGemAttached());
                }
            }
            if (gems != null && !gems.isEmpty()) {
                activeGems = new Integer[gems.size()];
                gems.toArray(activeGems);
            }
        }
        return activeGems;
    }

    public HeroEquipSkill[] getActiveSkills() {
        if (activeSkillKeys == null || activeSkillKeys.length <= 0)
            return null;

        HeroEquipSkill[] activeSkillsArray;
        activeSkillsArray = new HeroEquipSkill[activeSkillKeys.length];
        for (int i = 0; i < activeSkillKeys.length; i++) {
            Long key = activeSkillKeys[i];
            activeSkillsArray[i] = allSkills.get(key);
        }

        return activeSkillsArray;
    }

    /**
     * Drops unique spells from the worn skills and returns null instead of an empty array when
     * nothing remains.
     */
    public HeroEquipSkill[] getActiveCommonSkills() {
        List<HeroEquipSkill> list = new ArrayList<HeroEquipSkill>();
        if (activeSkillKeys != null && activeSkillKeys.length > 0) {
            for (int i = 0; i < activeSkillKeys.length; i++) {
                Long key = activeSkillKeys[i];
                HeroEquipSkill heroSkill = allSkills.get(key);
                if (!GlobalType.isUniqueSpell(heroSkill.getItemType())) {
                    list.add(heroSkill);
                }
            }
        }

        HeroEquipSkill[] activeSkillsArray = null;
        if (!list.isEmpty()) {
            activeSkillsArray = new HeroEquipSkill[list.size()];
            list.toArray(activeSkillsArray);
        }
        return activeSkillsArray;
    }

    /**
     * Interleaved type and level per key; unlike getActiveSkillTypes it returns a zero-length
     * array for an empty key array and leaves both slots null for a key missing from allSkills.
     */
    public Integer[] getActiveSkillData() {
        if (activeSkillKeys == null)
            return null;

        Integer[] typeAndLevel = new Integer[activeSkillKeys.length * 2];
        for (int i = 0; i < activeSkillKeys.length; i++) {
            Long key = activeSkillKeys[i];
            HeroEquipSkill s = allSkills.get(key);
            if (s != null) {
                typeAndLevel[i * 2] = s.getItemType();
                typeAndLevel[i * 2 + 1] = s.getLevel();
            }
        }
        return typeAndLevel;
    }

    /**
     * Keys [k1, k2] become [type1, level1, type2, level2]; isItemEquiped(int) walks this with step
     * 2 so only the type slots are compared.
     */
    public Integer[] getActiveSkillTypes() {
        Integer[] skillTypes = null;
        if (activeSkillKeys != null && activeSkillKeys.length > 0) {
            skillTypes = new Integer[activeSkillKeys.length * 2];
            for (int i = 0; i < activeSkillKeys.length; i++) {
                Long key = activeSkillKeys[i];
                HeroEquipSkill skillData = allSkills.get(key);
                skillTypes[i * 2] = skillData.getItemType();
                skillTypes[i * 2 + 1] = skillData.getLevel();
            }
        }
        return skillTypes;
    }
    
    /**
     * Order follows Hashtable iteration, which has no defined order, so callers must not rely on
     * positions.
     */
    public HeroEquipSkill[] getAllSkills() {
        if (allSkills == null || allSkills.size() <= 0)
            return null;

        HeroEquipSkill[] skillsArray = new HeroEquipSkill[allSkills.size()];
        Iterator<HeroEquipSkill> ite = allSkills.values().iterator();
        int index = 0;
        while (ite.hasNext())
            skillsArray[index++] = ite.next();

        return skillsArray;
    }
    
    public PropItem[] getAllPatches() {
        return allPatchs;
    }

    public BattleItem[] getConsumePropAndGems() {
        return allCpAndGems;
    }

    public GemItem[] getAllGems() {
        return allGems;
    }

    /**
     * Keeps only gems whose isAdvancedGem is true, in the sorted order of allGems; null when none
     * qualify or no gems are loaded.
     */
    public GemItem[] getAdvancedGems() {
        if (allGems != null) {
            List<GemItem> ret = new ArrayList<GemItem>();
            for (int i = 0; i < allGems.length; i++) {
                if (allGems[i].isAdvancedGem()) {
                    ret.add(allGems[i]);
                }
            }
            GemItem[] array = null;
            if (ret.size() != 0) {
                array = new GemItem[ret.size()];
                ret.toArray(array);
            }
            return array;

        }
        return null;
    }
    public BattleItem[] getAllProps() {
        return allProps;
    }

    /**
     * Concatenates props, patches, equips with decorations, and skills in that order; gems and
     * consume props reach it through allProps. Null when all four are empty.
     */
    public BattleItem[] getAllItems() {
        List<BattleItem> resultList = new ArrayList<BattleItem>();
        addItemsToList(allProps, resultList);
        addItemsToList(allPatchs, resultList);
        addItemsToList(getAllEquipDecos(), resultList);
        addItemsToList(getAllSkills(), resultList);

        BattleItem[] result = null;
        if (!resultList.isEmpty()) {
            result = new BattleItem[resultList.size()];
            resultList.toArray(result);
        }
        return result;
    }

    
    /**
     * Props and patches count array entries while equips and skills count table entries, matching
     * the element count getAllItems would return.
     */
    public int getAllItemsCount() {
        int count = 0;
        if (allProps != null) {
            count += allProps.length;
        }
        if (allPatchs != null) {
            count += allPatchs.length;
        }
        if (allEquips != null) {
            count += allEquips.size();
        }
        if (allSkills != null) {
            count += allSkills.size();
        }
        return count;
    }
    
    private void addItemsToList(BattleItem[] itemArray, List<BattleItem> list) {
        if (itemArray == null || itemArray.length <= 0) {
            return;
        }
        for (BattleItem propItem : itemArray) {
            list.add(propItem);
        }
    }
    
    /**
     * Sums the counts of every consume-prop entry of the type, whereas getPropItemByItemType
     * returns only the first; entries with counts 3 and 4 give 7 here.
     */
    public int getPropCountByItemType(int itemType) {
        int result = 0;
        if (allConsumeProps != null) {
            for (PropItem propItem : allConsumeProps) {
                if (itemType == propItem.getItemType()) {
                    result += propItem.getCount();
                }
            }
        }
        return result;
    }

    public PropItem getPropItemByItemType(int itemType) {
        if (allConsumeProps != null) {
            for (PropItem propItem : allConsumeProps) {
                if (itemType == propItem.getItemType()) {
                    return propItem;
                }
            }
        }
        return null;
    }

    public HeroEquipSkill[] getAllEquipDecos() {
        if (allEquips == null || allEquips.size() <= 0)
            return null;

        HeroEquipSkill[] equipDecosArray = new HeroEquipSkill[allEquips.size()];
        Iterator<HeroEquipSkill> ite = allEquips.values().iterator();
        int index = 0;
        while (ite.hasNext())
            equipDecosArray[index++] = ite.next();

        return equipDecosArray;
    }

    /**
     * Starts from every equip, decoration and skill, drops unique spells, alliance equips and
     * anything worn (checked by key), then sorts with HeroItemHelper.SortItemForDecompose; null
     * when nothing qualifies.
     */
    public HeroEquipSkill[] getEquipDecoSkillsForDecompose() {
        HeroEquipSkill[] allItems = getEquipDecoSkills();
        HeroEquipSkill[] result = null;
        if (allItems != null) {
            List<HeroEquipSkill> resultList = new ArrayList<HeroEquipSkill>();
            for (final HeroEquipSkill item : allItems) {
                if (GlobalType.isUniqueSpell(item.getItemType())) {
                    continue;
                }
                if (GlobalType.isAlliEquip(item.getItemType())) {
                    continue;
                }
                if (isItemEquiped(item.getKey())) {
                    continue;
                }
                resultList.add(item);
            }

            if (!resultList.isEmpty()) {
                Collections.sort(resultList, HeroItemHelper.SortItemForDecompose);
                result = new HeroEquipSkill[resultList.size()];
                resultList.toArray(result);
            }
        }
        return result;
    }

    /**
     * Equips and decorations first, then skills, in one array; null only when both tables are
     * missing or empty.
     */
    public HeroEquipSkill[] getEquipDecoSkills() {
        HeroEquipSkill[] equipDecos = getAllEquipDecos();
        HeroEquipSkill[] skills = getAllSkills();

        int equipDecoLength = 0;
        if (equipDecos != null) {
            equipDecoLength = equipDecos.length;
        }
        int skillLength = 0;
        if (skills != null) {
            skillLength = skills.length;
        }

        HeroEquipSkill[] result = null;
        if (equipDecoLength != 0 || skillLength != 0) {
            result = new HeroEquipSkill[equipDecoLength + skillLength];
            int index = 0;
            if (equipDecoLength > 0) {
                for (HeroEquipSkill item : equipDecos) {
                    result[index++] = item;
                }
            }
            if (skillLength > 0) {
                for (HeroEquipSkill item : skills) {
                    result[index++] = item;
                }
            }
        }

        return result;
    }

    public HeroEquipSkill[] getAllEquips() {
        return getEquipsOrDecos(true);
    }

    public HeroEquipSkill[] getAllDecos() {
        return getEquipsOrDecos(false);
    }

    /**
     * Because && binds tighter than ||, the test keeps equips when getEquip is true and
     * decorations when it is false; entries that are neither are never returned.
     */
    private HeroEquipSkill[] getEquipsOrDecos(boolean getEquip) {
        if (allEquips == null || allEquips.size() <= 0)
            return null;

        List<HeroEquipSkill> resultList = new ArrayList<HeroEquipSkill>();
        HeroEquipSkill equipSkill;
        Iterator<HeroEquipSkill> ite = allEquips.values().iterator();
        while (ite.hasNext()) {
            equipSkill = ite.next();
            if (getEquip && GlobalType.isEquip(equipSkill.itemType) || !getEquip && GlobalType.isDecoration(equipSkill.itemType)) {
                resultList.add(equipSkill);
            }
        }

        if (!resultList.isEmpty()) {
            HeroEquipSkill[] equips = new HeroEquipSkill[resultList.size()];
            resultList.toArray(equips);
            return equips;
        }
        return null;
    }
    
    /**
     * Checks every owned equip, worn or not; two gem types count as the same when
     * GlobalType.getGemStartId maps them to one value, so different gem types can still match.
     */
    public boolean isSameGemAttached(int gemType) {
        if (allEquips == null || allEquips.size() <= 0)
            return false;
        
        int gemStartID = GlobalType.getGemStartId(gemType);

        Iterator<HeroEquipSkill> ite = allEquips.values().iterator();
        while (ite.hasNext()) {
            HeroEquipSkill equip = ite.next();
            int attach = equip.getGemAttached();
            if (attach != 0 && gemStartID == GlobalType.getGemStartId(attach)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the first equip of that item type; with several of the same type, which one comes
     * back depends on Hashtable iteration order.
     */
    public HeroEquipSkill getEquipById(int id) {
        if (allEquips == null) {
            return null;
        }

        for (HeroEquipSkill equip : allEquips.values()) {
            if (equip.getItemType() == id) {
                return equip;
            }
        }
        return null;
    }

    /**
     * The size check makes an empty table answer null exactly as a missing key does.
     */
    public HeroEquipSkill getEquipByKey(long key) {
        return allEquips == null || allEquips.size() <= 0 ? null : allEquips.get(key);
    }

    public HeroEquipSkill getSkillByKey(long key) {
        return allSkills == null || allSkills.size() <= 0 ? null : allSkills.get(key);
    }

    public BattleItem getPropByKey(long key) {
        if (allProps != null && allProps.length > 0) {
            for (BattleItem prop : allProps) {
                if (prop.getKey() == key) {
                    return prop;
                }
            }
        }
        return null;
    }
    
    /**
     * Looks in equips before skills; -1 signals that the key is in neither table.
     */
    public float getEquipSkillLife(long key) {
        float life = -1;
        HeroEquipSkill item = getEquipByKey(key);
        if (item != null) {
            life = item.getLifePercentage();
        } else {
            item = getSkillByKey(key);
            if (item != null) {
                life = item.getLifePercentage();
            }
        }
        return life;
    }

    /**
     * Compares every step-th element from index 0 with equals, so the key must share the elements'
     * boxed type: a Long key never equals an Integer element.
     */
    private static <T> boolean isInArray(T[] arr, T key, int step) {
        boolean found = false;
        if (arr != null) {
            for (int i = 0; i < arr.length; i += step) {
                if (arr[i].equals(key)) {
                    return true;
                }
            }
        }
        return found;
    }

    /**
     * Returns the same array when the key is absent; [5, 7, 9] minus 7 gives [5, 9], and removing
     * the only element gives null rather than an empty array.
     */
    private static Long[] removeMember(Long[] arr, long key) {
        Long[] result = arr;
        if (isInArray(arr, key, 1)) {
            if (arr.length == 1) {
                result = null;
            } else {
                result = new Long[arr.length - 1];
                int index = 0;
                for (int i = 0; i < arr.length; i++) {
                    if (arr[i] != key) {
                        result[index++] = arr[i];
                    }
                }
            }
        }
        return result;
    }

    /**
     * Prepends the key: [5, 7] plus 9 gives [9, 5, 7]; a key already present leaves the array
     * unchanged, and null becomes [key].
     */
    private static Long[] addMember(Long[] arr, long key) {
        Long[] result = arr;
        if (!isInArray(arr, key, 1)) {
            if (arr == null) {
                result = new Long[1];
                result[0] = key;
            } else {
                result = new Long[arr.length + 1];
                result[0] = key;
                for (int i = 0; i < arr.length; i++) {
                    result[i + 1] = arr[i];
                }
            }
        }
        return result;

    }

    /**
     * Raises the dirty bit and recomputes scores even when the key was not worn.
     */
    public void takeOffEquip(long key) {
        activeEquipKeys = removeMember(activeEquipKeys, key);
        setDirtyFlag(ActiveEquip);
    }

    public void takeOffSkill(long key) {
        activeSkillKeys = removeMember(activeSkillKeys, key);
        setDirtyFlag(ActiveSkill);
    }

    public void takeOnEquip(long key) {
        activeEquipKeys = addMember(activeEquipKeys, key);
        setDirtyFlag(ActiveEquip);
    }
    
    public void takeOnSkill(long key) {
        activeSkillKeys = addMember(activeSkillKeys, key);
        setDirtyFlag(ActiveSkill);
    }

    /**
     * Replaces the key in place so the slot position is kept; the dirty bit is raised only when
     * oldkey is found, and newkey is not checked against other slots.
     */
    public void switchEquip(long oldkey, long newkey) {
        if (activeEquipKeys == null)
            return;

        for (int i = 0; i < activeEquipKeys.length; i++) {
            if (activeEquipKeys[i] == oldkey) {
                activeEquipKeys[i] = newkey;
                setDirtyFlag(ActiveEquip);
                break;
            }
        }
    }

    public void switchSkill(long oldkey, long newkey) {
        if (activeSkillKeys == null)
            return;

        for (int i = 0; i < activeSkillKeys.length; i++) {
            if (activeSkillKeys[i] == oldkey) {
                activeSkillKeys[i] = newkey;
                setDirtyFlag(ActiveSkill);
                break;
            }
        }
    }

    /**
     * By item type: skills use the interleaved type and level array with step 2, equips use the
     * type array with step 1, and any other type answers false.
     */
    public boolean isItemEquiped(int itemType) {
        if (GlobalType.isSkill(itemType)) {
            return isInArray(getActiveSkillTypes(), Integer.valueOf(itemType), 2);
        } else if (GlobalType.isEquip(itemType)) {
            return isInArray(getActiveEquipTypes(), Integer.valueOf(itemType), 1);
        } else {
            return false;
        }
    }

    /**
     * By item key: worn equip keys are searched first, then worn skill keys.
     */
    public boolean isItemEquiped(long key) {
        boolean ret = isInArray(activeEquipKeys, key, 1);
        if (!ret) {
            ret = isInArray(activeSkillKeys, key, 1);
        }
        return ret;
    }
    
    public boolean hasEquipByType(int type) {
        if (allEquips == null) {
            return false;
        }

        Iterator<HeroEquipSkill> temp = allEquips.values().iterator();
        HeroEquipSkill equip;
        while (temp.hasNext()) {
            equip = temp.next();
            if (equip.getItemType() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches equips, then skills, then props; patches are not searched.
     */
    public BattleItem getHeroItemByKey(long key) {
        BattleItem result = getEquipByKey(key);
        if (result == null) {
            result = getSkillByKey(key);
            if (result == null) {
                result = getPropByKey(key);
            }
        }
        return result;
    }

    public boolean hasSkillByType(int type) {
        if (allSkills == null) {
            return false;
        }

        Iterator<HeroEquipSkill> temp = allSkills.values().iterator();
        HeroEquipSkill skill;
        while (temp.hasNext()) {
            skill = temp.next();
            if (skill.getItemType() == type) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True when any owned equip or skill, worn or not, has that item type.
     */
    public boolean hasHeroItem(int type) {
        boolean ret = hasEquipByType(type);
        if (!ret) {
            ret = hasSkillByType(type);
        }
        return ret;
    }
    
    public Long[] getActiveEquipKeys() {
        return activeEquipKeys;
    }
    
    public Long[] getActiveSkillKeys() {
        return activeSkillKeys;
    }

    /**
     * Clears only the given bits; a mask of 5 cleared with ActiveEquip leaves 4.
     */
    public void clearDirtyFlag(int flag) {
        dirty &= ~flag;
    }
    
    public void clearDirtyFlag() {
        dirty = 0;
    }
    
    public boolean isDirty(int flag) {
        return (dirty & flag) != 0;
    }
    
    /**
     * The switch matches exact values, so only a lone ActiveEquip or ActiveSkill triggers score
     * recomputation; a combined mask such as 5 sets both bits but recomputes nothing, and layout
     * flags never recompute.
     */
    public void setDirtyFlag(int flag) {
        dirty |= flag;
        
        switch (flag) {
        case ActiveEquip:
            calEquipScore();
            calGemScore();
            break;
        
        case ActiveSkill:
            calSkillScore();
            break;
            
        default:
            break;
        }
    }
    
    /**
     * Emits one row per raised bit in the fixed order ActiveEquip, EquipLayout, ActiveSkill,
     * SkillLayout, each starting with its flag. addFlag turns a null key array into a row holding
     * only the flag, so an emptied loadout still reports as [1]. Bits stay set until
     * clearDirtyFlag; null when no bit is raised.
     */
    public Long[][] getDirtyData() {
        ArrayList<Long[]> dataList = new ArrayList<Long[]>();

        if (isDirty(ActiveEquip)) {
            Long[] data = addFlag(getActiveEquipKeys(), ActiveEquip);
            if (data != null) {
                dataList.add(data);
            }
        }
        if (isDirty(EquipLayout)) {
            // Layout rows hold key and position pairs for every owned equip and decoration, worn
            // or not, in Hashtable order.
            Long[] data = addFlag(getHeroEquipSkillLayout(getAllEquipDecos()), EquipLayout);
            if (data != null) {
                dataList.add(data);
            }
        }

        if (isDirty(ActiveSkill)) {
            Long[] data = addFlag(getActiveSkillKeys(), ActiveSkill);
            if (data != null) {
                dataList.add(data);
            }
        }
        if (isDirty(SkillLayout)) {
            Long[] data = addFlag(getHeroEquipSkillLayout(getAllSkills()), SkillLayout);
            if (data != null) {
                dataList.add(data);
            }
        }

        Long[][] result = null;
        if (!dataList.isEmpty()) {
            result = new Long[dataList.size()][];
            dataList.toArray(result);
        }

        return result;
    }
    
    public int getTotalEquipCount() {
        return allEquips == null ? 0 : allEquips.size();
    }

    public int getTotalSkillCount() {
        return allSkills == null ? 0 : allSkills.size();
    }

    /**
     * Counts prop entries, not the summed item counts.
     */
    public int getTotalPropTypeCount() {
        return allProps == null ? 0 : allProps.length;
    }

    public int getTotalPatchTypeCount() {
        return allPatchs == null ? 0 : allPatchs.length;
    }

    public boolean hasProp(int type) {
        boolean found = false;
        if (allProps != null) {
            for (BattleItem prop : allProps) {
                if (prop.getItemType() == type) {
                    return true;
                }
            }
        }
        return found;
    }

    public boolean hasPatch(int type) {
        boolean found = false;
        if (allPatchs != null) {
            for (PropItem prop : allPatchs) {
                if (prop.getItemType() == type) {
                    return true;
                }
            }
        }
        return found;
    }
    

    /**
     * optInt keeps the current value when a key is missing, so a partial object updates only the
     * fields it carries, while each list section that is present replaces its whole collection.
     */
    public void initiateFromJSON(JSONObject jo) throws JSONException {
        gold = jo.optInt("gold", gold);
        crystal = jo.optInt("crystal", crystal);
        size = jo.optInt("size", size);
        sizeMojoCount = jo.optInt("size_mj", sizeMojoCount);
        
        xp = jo.optInt("xp", xp);
        hp = jo.optInt("hp", hp);

        if (jo.has("equips")) {
            JSONArray ja = jo.getJSONArray("equips");
            int count = ja.length();

            // A fresh table each time, so equips absent from this array are dropped.
            allEquips = new Hashtable<Long, HeroEquipSkill>();
            
            for (int i = 0; i < count; i++) {
                HeroEquipSkill equip = new HeroEquipSkill();
                equip.initiateFromJSON(ja.getJSONObject(i));
                allEquips.put(equip.getKey(), equip);
            }
            
        }

        if (jo.has("skills")) {
            JSONArray ja = jo.getJSONArray("skills");
            int count = ja.length();
            
            allSkills = new Hashtable<Long, HeroEquipSkill>();

            for (int i = 0; i < count; i++) {
                HeroEquipSkill skill = new HeroEquipSkill();
                skill.initiateFromJSON(ja.getJSONObject(i));
                allSkills.put(skill.getKey(), skill);
            }
            
        }
        
        // Each entry is a [gemType, equipKey] pair attached to an equip in allEquips, so equips
        // must already be loaded from this object or an earlier call; it runs before "he" so the
        // gem score sees the new gems.
        if (jo.has("gem")) {
            JSONArray ja = jo.getJSONArray("gem");
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                JSONArray gemJo = ja.getJSONArray(i);
                int gemType = gemJo.getInt(0);
                long equipKey = gemJo.getLong(1);
                allEquips.get(equipKey).attachGem(gemType);
            }
            calGemScore();
        }

        // Scores are recomputed directly rather than through setDirtyFlag, so loading never marks
        // sections dirty.
        if (jo.has("he")) {
            activeEquipKeys = ServerUtility.loadLongArray("he", jo);
            calEquipScore();
            calGemScore();
        }
        if (jo.has("hs")) {
            activeSkillKeys = ServerUtility.loadLongArray("hs", jo);        
            calSkillScore();
        }
        
        if (jo.has("props")) {
            List<PropItem> patchList = new ArrayList<PropItem>();
            List<PropItem> consumePropList = new ArrayList<PropItem>();
            List<GemItem> gemList = new ArrayList<GemItem>();
            List<GiftPackage> giftList = new ArrayList<GiftPackage>();
            JSONArray ja = jo.getJSONArray("props");
            int count = ja.length();
            // The type checks are separate ifs, so an entry goes into every list whose test it
            // passes; patches land only in allPatchs.
            for (int i = 0; i < count; i++) {
                JSONObject obj = ja.getJSONObject(i);
                int type = obj.getInt("id");
                if (GlobalType.isPatch(type)) {
                    PropItem patch = new PropItem();
                    patch.initiateFromJSON(obj);
                    patchList.add(patch);
                }

                if (GlobalType.isConsumeProp(type) || GlobalType.isBuilding(type)) {
                    PropItem prop = new PropItem();
                    prop.initiateFromJSON(obj);
                    consumePropList.add(prop);
                }

                if (GlobalType.isGem(type)) {
                    GemItem gem = new GemItem();
                    gem.initiateFromJSON(obj);
                    gemList.add(gem);
                }

                if (GlobalType.isGiftPackage(type)) {
                    GiftPackage gift = new GiftPackage();
                    giftList.add(gift);
                    gift.initiateFromJSON(obj);
                }
            }

            // An empty list sets the array to null, so entries from an earlier load do not linger.
            if (!patchList.isEmpty()) {
                allPatchs = new PropItem[patchList.size()];
                patchList.toArray(allPatchs);
            } else {
                allPatchs = null;
            }

            if (!consumePropList.isEmpty()) {
                allConsumeProps = new PropItem[consumePropList.size()];
                consumePropList.toArray(allConsumeProps);
            } else {
                allConsumeProps = null;
            }

            // Only allGems is sorted; gemList keeps load order, which allProps uses below.
            if (!gemList.isEmpty()) {
                allGems = new GemItem[gemList.size()];
                gemList.toArray(allGems);
                sortGems(allGems);
            } else {
                allGems = null;
            }

            if (gemList.isEmpty() && giftList.isEmpty() && consumePropList.isEmpty()) {
                allProps = null;
                allCpAndGems = null;
            } else {
                // Consume props first, then sorted gems: 2 consume props and 3 gems give length 5
                // with gems at indexes 2 to 4.
                int gemCount = allGems != null ? allGems.length : 0;
                int consumePropIndex = consumePropList.size();
                int totalCpGems = (gemCount + consumePropIndex);
                if (totalCpGems > 0) {
                    allCpAndGems = new BattleItem[gemCount + consumePropIndex];

                    int pgIndex = 0;
                    if (consumePropIndex != 0) {
                        for (BattleItem pItem : consumePropList) {
                            allCpAndGems[pgIndex++] = pItem;
                        }
                    }
                    if (gemCount != 0) {
                        for (BattleItem gItem : allGems) {
                            allCpAndGems[pgIndex++] = gItem;
                        }
                    }
                } else {
                    allCpAndGems = null;
                }
                // Gift packages, consume props, then gems in load order; patches are left out.
                allProps = new BattleItem[gemList.size() + giftList.size() + consumePropList.size()];

                int propIndex = 0;
                for (GiftPackage gift : giftList) {
                    allProps[propIndex++] = gift;
                }
                for (PropItem prop : consumePropList) {
                    allProps[propIndex++] = prop;
                }
                for (GemItem gem : gemList) {
                    allProps[propIndex++] = gem;
                }
            }
        }

        // Prop state is updated only when "po_sta" is present; otherwise the existing
        // PropStateData is kept.
        if (jo.has("po_sta")) {
            propState.initiateFromJSON(jo.getJSONArray("po_sta"));
        }
        // Set on every call, whether or not any key was present.
        setSyncTimeToCurrent();
    }

    /**
     * Returns the first unique spell met in Hashtable order, or null when none is owned.
     */
    public HeroEquipSkill getHeroUniqueSpell() {
        if (allSkills != null) {
            for (HeroEquipSkill skill : allSkills.values()) {
                if (GlobalType.isUniqueSpell(skill.itemType)) {
                    return skill;
                }
            }
        }
        return null;
    }
    
    /**
     * Ascending by item type, using the difference of the two types as the comparison result.
     */
    private void sortGems(BattleItem[] items) {
        Arrays.sort(items, 0, items.length, new Comparator<BattleItem>() {
            @Override
            public int compare(BattleItem item1, BattleItem item2) {
                return item1.getItemType() - item2.getItemType();
            }
        });
    }
    
    /**
     * [5, 7] with flag 1 gives [1, 5, 7], and null gives [flag]; the result is never null.
     */
    private static Long[] addFlag(Long[] data, long flag) {
        if (data == null) {
            data = new Long[0];
        }
        
        Long[] result = new Long[data.length + 1];
        result[0] = flag;

        System.arraycopy(data, 0, result, 1, data.length);
        return result;
    }

    /**
     * Flat [key1, pos1, key2, pos2] pairs with each position widened to long; null for no items.
     */
    private static Long[] getHeroEquipSkillLayout(HeroEquipSkill[] items) {
        Long[] layout = null;
        if (items != null && items.length >= 1) {
            layout = new Long[items.length * 2];
            int index = 0;
            for (HeroEquipSkill it : items) {
                layout[index] = it.getKey();
                layout[index + 1] = (long)it.getPosition();
                index += 2;
            }
        }
        return layout;
    }

    public PropStateData getPropStateData() {
        return propState;
    }

    private void setSyncTimeToCurrent() {
        syncTime = System.currentTimeMillis() / 1000;
    }
    
    public long getSyncTime() {
        return syncTime;
    }
    
    /**
     * Skips alliance equips; the threshold is inclusive, so life equal to lifePercent counts.
     */
    public boolean isAnyEquipFixable(float lifePercent) {
        if (allEquips != null) {
            for (HeroEquipSkill equip : allEquips.values()) {
                if (GlobalType.isAlliEquip(equip.getItemType())) {
                    continue;
                }
                if (equip.getLifePercentage() <= lifePercent) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAnySkillFixable(float lifePercent) {
        if (allSkills != null) {
            for (HeroEquipSkill skill : allSkills.values()) {
                if (skill.getLifePercentage() <= lifePercent) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Collects item types, not keys, at or below ParamsConfig.equipFixWarnLife; two items of the
     * same type add that type twice, and alliance equips are skipped.
     */
    public LinkedList<Integer> getAllFixableEquipsAndSkills() {
        LinkedList<Integer> ret = new LinkedList<Integer>();
        if (allEquips != null) {
            for (HeroEquipSkill equip : allEquips.values()) {
                if (GlobalType.isAlliEquip(equip.getItemType())) {
                    continue;
                }
                if (equip.getLifePercentage() <= ParamsConfig.equipFixWarnLife) {
                    ret.add(Integer.valueOf(equip.getItemType()));
                }
            }
        }
        if (allSkills != null) {
            for (HeroEquipSkill skill : allSkills.values()) {
                if (skill.getLifePercentage() <= ParamsConfig.equipFixWarnLife) {
                    ret.add(Integer.valueOf(skill.getItemType()));
                }
            }
        }
        return ret;
    }
    
    /**
     * True when any worn equip's type is an alliance equip per GlobalType.isAlliEquip.
     */
    public boolean isTakenAlliEquip() {
        boolean ret = false;
        Integer[] types = getActiveEquipTypes();
        if (types != null && types.length > 0) {
            for (Integer typeId : types) {
                if (GlobalType.isAlliEquip(typeId)) {
                    return true;
                }
            }
        }
        return ret;
    }
    
    /**
     * Counts patch entries whose protection time left is above zero.
     */
    public int getLockedPatchCount() {
        int count = 0;
        if (allPatchs != null) {
            for (int i = 0; i < allPatchs.length; i++) {
                if (allPatchs[i].getProtectTimeLeft() > 0) {
                    count++;
                }
            }
        }
        return count;
    }
    
    /**
     * Counts owned equips of that item type, worn or not.
     */
    public int getEquipCountByType(int type) {
        int count = 0;
        if (allEquips != null) {
            for (HeroEquipSkill equip : allEquips.values()) {
                if (equip.itemType == type) {
                    count++;
                }
            }
        }
        return count;
    }
    
    public int getEquipScore() {
        return equipScore;
    }

    public int getSkillScore() {
        return skillScore;
    }
    
    public int getGemScore() {
        return gemScore;
    }
    
    private void calEquipScore() {
        int mojo = 0;
        if (activeEquipKeys != null) {
            for (long key : activeEquipKeys) {
                HeroEquipSkill equip = getEquipByKey(key);
                if (equip != null) {
                    mojo += ItemConfigs.instance.getMojoPrice(equip.itemType);
                }
            }
        }
        // Square root of summed mojo price over 5500, times 100, truncated: 5500 gives 100, 22000
        // gives 200, nothing worn gives 0.
        equipScore = (int)(Math.sqrt(mojo / 5500.0f) * 100);
    }
    
    private void calSkillScore() {
        float score = 0;
        if (activeSkillKeys != null) {
            for (long key : activeSkillKeys) {
                HeroEquipSkill skill = getSkillByKey(key);
                if (skill != null) {
                    int mojo = ItemConfigs.instance.getMojoPrice(skill.itemType);
                    // Each level adds 20% to the skill's price: price 1000 at level 5 contributes
                    // 2000.
                    score += mojo * (1 + skill.getLevel() * 0.2f);
                }
            }
        }
        // 2000 total gives sqrt(2000 / 6000) * 100, about 57.7, truncated to 57.
        skillScore = (int)(Math.sqrt(score / 6000.0f) * 100);
    }
    
    private void calGemScore() {
        gemScore = 0;
        if (activeEquipKeys != null) {
            for (long key : activeEquipKeys) {
                HeroEquipSkill equip = getEquipByKey(key);
                if (equip != null) {
                    int gemId = equip.getGemAttached();
                    if (gemId > 0) {
                        int level = GlobalType.getGemLevel(gemId);
                        // Each worn gem adds 2 to the power of its level; gem ids of 0 or less are
                        // skipped.
                        gemScore += (int)Math.pow(2, level);
                    }
                }
            }
        }
        // Scales the raw sum by 100 / 112 and truncates: three level-4 gems give 48, then 42.
        gemScore = (int)((gemScore / 112.0f) * 100.0f);
    }
}
