/*
 * Keeps one editable army layout per battle segment and tracks how it changes from the state
 * captured when it was added. Each ArmyLayoutData pairs a BattleSegmentLayout with a per-type
 * count map of warriors still available to place, the level map, the hero data and a snapshot of
 * the warriors it started with. The switcher holds every layout in layoutDataList and a sub-list
 * of own-city layouts in editDataList, through which the active index cycles while hero counts are
 * carried along. Later calls compare current contents and segment order against the snapshots to
 * report what to save. initOrderAndLayouts or initOwnLayoutData must run after the layouts are
 * added and before the active layout is read or switched.
 */
package com.brarotra.fantasyland.war.sceneController;

import com.brarotra.fantasyland.battle.armys.HeroInfo;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.data.ArmyData;
import com.brarotra.fantasyland.data.CityData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.RenderWarriorHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArmyLayoutSwitcher
{
    /**
     * Per-segment edit state; warriorMap holds counts still available to place, and a count goes
     * up by one whenever a warrior is taken off the layout.
     */
    public class ArmyLayoutData
    {
        public BattleSegmentLayout segLayout;
        public Map<GlobalType, Integer> warriorMap;
        public Map<GlobalType, Integer> warriorLevelMap;
        public Map<GlobalType, HeroInfo> heroInfos;

        /**
         * Snapshot taken in createLayoutData, compared against the live warriors by
         * isLayoutModify.
         */
        public Collection<WarriorInfo> oldInfos;

        /**
         * Moves the warriors that RenderWarriorHelper assigns to the first layout out of this
         * layout and into the target layout.
         */
        public void mergeWarriorsForFirstLayout(ArmyLayoutData targetLayoutData)
        {
            List<WarriorInfo> firstWarriors = getWarriorInfosForFirstLayout();
            targetLayoutData.addWarriorInfosForFirstLayout(firstWarriors);
        }

        /**
         * Removes matching warriors from the collection getAllWarriors returns and hands them
         * back, so the caller gets ownership of them; the cast assumes that collection is a List.
         */
        private List<WarriorInfo> getWarriorInfosForFirstLayout()
        {
            List<WarriorInfo> result = new ArrayList<WarriorInfo>();
            Collection<WarriorInfo> warriors = segLayout.getAllWarriors();
            if (warriors == null)
                return result;
            List<WarriorInfo> warriorList = (List<WarriorInfo>) warriors;
            int i = 0;
            // The index only advances when nothing is removed, because a removal shifts the next
            // element into slot i; for A, F, F, B with both F matching, i stays at 1 twice and
            // result is F, F.
            while (i < warriorList.size())
            {
                WarriorInfo warriorInfo = warriorList.get(i);
                if (RenderWarriorHelper.isWarriorForFistLayout(GlobalType.get(warriorInfo.getType())))
                {
                    result.add(warriorInfo);
                    warriorList.remove(warriorInfo);
                }
                else
                    i++;
            }

            return result;

        }

        /**
         * Runs in two passes so the incoming warriors are not yet in the layout while overlaps are
         * cleared; otherwise a later incoming warrior could knock out an earlier one.
         * Drag-cover-able types clear nothing but are still appended.
         */
        private void addWarriorInfosForFirstLayout(List<WarriorInfo> warriorList)
        {
            Collection<WarriorInfo> warriors = segLayout.getAllWarriors();
            int i;
            for (i = 0; i < warriorList.size(); i++)
            {
                WarriorInfo newWarriorInfo = warriorList.get(i);
                GlobalType warriorType = GlobalType.get(newWarriorInfo.getType());
                if (RenderWarriorHelper.isWarriorDragCoverAble(warriorType))
                    continue;
                removeWarriorsInfoRange(newWarriorInfo);
            }
            for (i = 0; i < warriorList.size(); i++)
            {
                WarriorInfo newWarriorInfo = warriorList.get(i);
                warriors.add(newWarriorInfo);
            }
        }

        /**
         * Each overlapped warrior goes back to the pool by adding 1 to its warriorMap count; a
         * type with no entry there starts at 1.
         */
        private void removeWarriorsInfoRange(WarriorInfo newWarrior)
        {
            List<WarriorInfo> warriorInfos = (List<WarriorInfo>) segLayout.getAllWarriors();
            int i = 0;
            while (i < warriorInfos.size())
            {
                WarriorInfo info = warriorInfos.get(i);
                GlobalType warriorType = GlobalType.get(info.getType());

                // Any existing warrior overlapping the new one is removed; i is not incremented,
                // since the list has shifted down onto the same index.
                if (newWarrior.intersect(info, true))
                {
                    warriorInfos.remove(info);
                    Integer count = warriorMap.get(warriorType);
                    warriorMap.put(warriorType, count == null ? 1 : count + 1);
                    continue;
                }
                i++;
            }
        }

        /**
         * Swaps each warrior whose type has an entry in heroInfos for a HeroInfo built from that
         * hero's stored data, keeping its type, level and grid position.
         */
        public void updateHeroInfo()
        {
            Collection<WarriorInfo> warriors = segLayout.getAllWarriors();
            if (warriors == null)
                return;

            List<WarriorInfo> warriorList = (List<WarriorInfo>) warriors;
            for (int i = 0; i < warriorList.size(); i++)
            {
                WarriorInfo info = warriorList.get(i);
                GlobalType warriorType = GlobalType.get(info.getType());
                if (heroInfos == null || !heroInfos.containsKey(warriorType))
                    continue;

                HeroInfo heroInfo = new HeroInfo(info.getType(), info.getWarriorLevel());
                heroInfo.initiate(heroInfos.get(warriorType).getData(), 7);
                heroInfo.setLeftTopGrid(info.getLeftGrid(), info.getTopGrid());
                // Remove then insert at the same index keeps the list order and size, so the loop
                // index stays valid.
                warriorList.remove(i);
                warriorList.add(i, heroInfo);
            }
        }

        /**
         * Every warrior on the layout goes back into warriorMap before the layout is emptied; a
         * type with no entry starts at 1.
         */
        public void removeAllWarriors()
        {
            Collection<WarriorInfo> warriors = segLayout.getAllWarriors();
            for (WarriorInfo info : warriors)
            {
                GlobalType type = GlobalType.get(info.getType());
                if (warriorMap.containsKey(type))
                    warriorMap.put(type, warriorMap.get(type) + 1);
                else
                    warriorMap.put(type, 1);

            }
            segLayout.removeAllWarriors();
        }

        /**
         * Compares as sets of positions: order is ignored and each current warrior only needs some
         * old warrior it isSame with, so old {A, B} against current {B, A} reports no change.
         */
        public boolean isLayoutModify()
        {
            Collection<WarriorInfo> curInfos = segLayout.getAllWarriors();

            // With no snapshot, a layout counts as changed exactly when it now has a warrior
            // collection.
            if (oldInfos == null)
            {
                return curInfos != null;
            }
            if (curInfos == null)
            {
                return true;
            }

            if (curInfos.size() != oldInfos.size())
            {
                return true;
            }

            for (WarriorInfo info : curInfos)
            {
                boolean findOneFit = false;
                for (WarriorInfo oldInfo : oldInfos)
                {
                    if (oldInfo.isSame(info))
                    {
                        findOneFit = true;
                        break;
                    }
                }
                if (!findOneFit)
                {
                    return true;
                }
            }

            return false;

        }
    }

    /**
     * The count map is copied, so edits to warriorMap do not reach the caller's map, while the
     * level and hero maps are shared by reference. A null warriorMap leaves the field null.
     */
    private ArmyLayoutData createLayoutData(Map<GlobalType, Integer> warriorMap,
                                            Map<GlobalType, Integer> warriorLevel,
                                            Map<GlobalType, HeroInfo> heroInfos,
                                            BattleSegmentLayout layout)
    {
        ArmyLayoutData layoutData = new ArmyLayoutData();
        layoutData.segLayout = layout;
        layoutData.warriorLevelMap = warriorLevel;
        if (warriorMap != null)
            layoutData.warriorMap = new HashMap<GlobalType, Integer>(warriorMap);
        if (warriorLevel != null && layoutData.segLayout != null)
        {
            layoutData.segLayout.setWarriorLevels(warriorLevel);
        }
        layoutData.heroInfos = heroInfos;

        if (layout != null)
        {
            Collection<WarriorInfo> oldInfos = layout.getAllWarriors();
            if (oldInfos != null)
            {
                layoutData.oldInfos = new ArrayList<WarriorInfo>();
                for (WarriorInfo info : oldInfos)
                {
                    // The snapshot is rebuilt from type, combined level and grid at this moment,
                    // so later in-place edits to the layout's warriors do not show up in oldInfos.
                    WarriorInfo newInfo = WarriorInfo.create(info.getType(), info.getCombinedLevel(),
                                            info.getLeftGrid(), info.getTopGrid());
                    layoutData.oldInfos.add(newInfo);
                }
            }
        }

        return layoutData;
    }

    public void addLayoutData(Map<GlobalType, Integer> warriorMap,
                               Map<GlobalType, Integer> warriorLevel,
                               Map<GlobalType, HeroInfo> heroInfos,
                               BattleSegmentLayout layout)
    {
        ArmyLayoutData layoutData = createLayoutData(warriorMap, warriorLevel, heroInfos, layout);
        layoutDataList.add(layoutData);
    }

    /**
     * Builds a fresh segment layout for the player's city from the soldiers available for the
     * given hero mode.
     */
    public ArmyLayoutData addOwnLayoutData(CityData cityData, String currrentCityKey,
                                           ArmyData.HeroInType heroInType,
                                            Map<GlobalType, Integer> disabledSoldiers)
    {
        BattleSegmentLayout segLayout = new BattleSegmentLayout(cityData);
        ArmyData armyData = cityData.getArmyData();
        Map<GlobalType, Integer> soldiers = armyData.getAvailableSoldiers(heroInType);
        Map<GlobalType, Integer> soldierLv = armyData.getSoldierLevels();

        if (disabledSoldiers != null && disabledSoldiers.size() > 0)
        {
            for (GlobalType st : disabledSoldiers.keySet())
            {
                // Only types already in the available map are marked, so a disabled type the army
                // lacks gets no entry.
                if (soldiers.containsKey(st))
                {
                    // mark disabled soldiers as unusable
                    soldiers.put(st, -1);
                }
            }
        }

        ArmyLayoutData layoutData = createLayoutData(soldiers, soldierLv, armyData.getHeroInfos(heroInType), segLayout);
        // Keeps the current city's layout first: if slot 0 already belongs to currrentCityKey the
        // new layout goes to slot 1, otherwise it becomes slot 0.
        if (layoutDataList.size() > 0
          && layoutDataList.get(0).segLayout.getOwnerKey().equals(currrentCityKey))
        {
            layoutDataList.add(1, layoutData);
        }
        else
        {
            layoutDataList.add(0, layoutData);
        }

        return layoutData;
    }

    /**
     * Matches by owner key and drops only the first match; the break ends the for-each right after
     * the removal, before the iterator advances over the changed list.
     */
    public void removeSegLayout(BattleSegmentLayout segLayout)
    {
        for (ArmyLayoutData layoutData : layoutDataList)
        {
            if (layoutData.segLayout.getOwnerKey().equals(segLayout.getOwnerKey()))
            {
                layoutDataList.remove(layoutData);
                break;
            }
        }
    }


    private List<ArmyLayoutData> layoutDataList = new ArrayList<ArmyLayoutData>();
    /**
     * Own-city subset of layoutDataList, in the same order; activeLayoutIndex indexes this list,
     * not layoutDataList.
     */
    private List<ArmyLayoutData> editDataList = new ArrayList<ArmyLayoutData>();
    private int activeLayoutIndex = 0;
    /**
     * Owner keys of the non-empty segments as captured by initOrderAndLayouts; null when none had
     * warriors.
     */
    private String[] oldOrders;
    /**
     * Equals editDataList's size after initOwnLayoutData and bounds the wrap in
     * switchToNextLayout.
     */
    private int totalCityCount = 0;

    public void initOrderAndLayouts()
    {
        // The order is captured before the edit state is rebuilt; it depends only on
        // layoutDataList.
        oldOrders = getLayoutsOrder();
        initOwnLayoutData();
    }

    public void initOwnLayoutData()
    {
        totalCityCount = 0;
        activeLayoutIndex = 0;

        editDataList.clear();
        for (ArmyLayoutData data :layoutDataList)
        {
            String key = data.segLayout.getOwnerKey();
            if (DataManager.instance.isOwnCityKey(key))
            {
                editDataList.add(data);
                totalCityCount ++;
            }
        }

        // For each neighbouring pair, a hero placed in one layout gets count 0 in the other's map.
        // Only adjacent layouts are linked: with A, B, C, a hero in A is zeroed in B but not in C.
        for (int i = 0; i < editDataList.size() - 1; i++)
        {
            ArmyLayoutData preLayoutData = editDataList.get(i);
            ArmyLayoutData nextLayoutData = editDataList.get(i + 1);

            for (WarriorInfo info : preLayoutData.segLayout.getAllWarriors())
            {
                GlobalType type = GlobalType.get(info.getType());
                if (type.isHero())
                    nextLayoutData.warriorMap.put(type, 0);
            }

            for (WarriorInfo info : nextLayoutData.segLayout.getAllWarriors())
            {
                GlobalType type = GlobalType.get(info.getType());
                if (type.isHero())
                    preLayoutData.warriorMap.put(type, 0);
            }
        }
    }

    /**
     * Needs at least one own-city layout, since getActiveArmyLayout indexes editDataList directly.
     */
    public void switchToNextLayout()
    {
        ArmyLayoutData prelayoutData = getActiveArmyLayout();
        activeLayoutIndex++;
        // Wraps around: with 3 own cities, index 2 goes to 3 and is reset to 0.
        if (activeLayoutIndex >= totalCityCount)
            activeLayoutIndex = 0;
        ArmyLayoutData activeLayoutData = getActiveArmyLayout();

        // Hero counts from the layout just left overwrite those in the newly active one, so a hero
        // placed or freed there stays placed or freed.
        for (Map.Entry<GlobalType, Integer> entry : prelayoutData.warriorMap.entrySet())
        {
            if (entry.getKey().isHero())
                activeLayoutData.warriorMap.put(entry.getKey(), entry.getValue());
        }
    }

    public ArmyLayoutData getActiveArmyLayout()
    {
        return editDataList.get(activeLayoutIndex);
    }

    /**
     * The caller's count map is stored as is, not copied, and hero objects are refreshed in every
     * own-city layout afterwards.
     */
    public void updateActiveLayout(Map<GlobalType, Integer> warriorCountMap,
                                   Collection<WarriorInfo> layout)
    {
        if (activeLayoutIndex == -1)
            return;

        ArmyLayoutData layoutData = editDataList.get(activeLayoutIndex);
        layoutData.warriorMap = warriorCountMap;
        layoutData.segLayout.setAllWarriors(layout);

        updateHeroInfoForAll();
    }

    /**
     * Compares by object identity, unlike removeSegLayout, which matches by owner key.
     */
    public boolean containsSegmentLayout(BattleSegmentLayout sementLayout)
    {
        for (ArmyLayoutData layoutData : layoutDataList)
        {
            if (layoutData.segLayout == sementLayout)
            {
                return true;
            }
        }

        return false;
    }

    public BattleSegmentLayout[] getSegmentArray()
    {
        BattleSegmentLayout[] result = new BattleSegmentLayout[layoutDataList.size()];
        for (int i = 0; i < layoutDataList.size(); i++)
        {
            result[i] = layoutDataList.get(i).segLayout;
        }
        return result;
    }

    /**
     * Keeps list order and skips segments holding no warriors.
     */
    public BattleSegmentLayout[] getValidSegmentArray()
    {
        List<BattleSegmentLayout> resultList = new ArrayList<BattleSegmentLayout>();
        for (int i = 0; i < layoutDataList.size(); i++)
        {
            BattleSegmentLayout segmentLayout = layoutDataList.get(i).segLayout;
            if (segmentLayout.getAllWarriorsCount() != 0)
                resultList.add(segmentLayout);
        }

        BattleSegmentLayout[] resultArray = new BattleSegmentLayout[resultList.size()];
        resultList.toArray(resultArray);
        return resultArray;
    }

    /**
     * Returns null rather than an empty array when no segment has warriors, which the order
     * comparisons treat as their own case.
     */
    private String[] getLayoutsOrder()
    {
        String[] result = null;
        BattleSegmentLayout[] segLayouts = getValidSegmentArray();
        if (segLayouts.length > 0)
        {
            result = new String[segLayouts.length];
            for (int i = 0; i < segLayouts.length; i++)
                result[i] = segLayouts[i].getOwnerKey();
            return result;
        }

        return result;
    }

    /**
     * Also true when there are no layouts at all.
     */
    public boolean isNoWarrior()
    {
        for (int i = 0; i < layoutDataList.size(); i++)
        {
            ArmyLayoutData layoutWrapper = layoutDataList.get(i);
            if (layoutWrapper.segLayout.getAllWarriorsCount() != 0)
                return false;
        }

        return true;
    }

    /**
     * Only the active index is reset; layout contents and counts are left as they are.
     */
    public void restoreData()
    {
        activeLayoutIndex = 0;
    }

    /**
     * Returns the live list, so changes by the caller affect this switcher.
     */
    public List<ArmyLayoutData> getLayoutList()
    {
        return layoutDataList;
    }

    public int getActiveLayoutIndex()
    {
        return activeLayoutIndex;
    }

    /**
     * This bounds against editDataList, which getActiveArmyLayout reads.
     */
    public void setActiveLayoutIndex(int index)
    {
        // For example, with 2 own-city layouts an index of 2 falls back to 0.
        activeLayoutIndex = index;
        if (activeLayoutIndex >= editDataList.size())
            activeLayoutIndex = 0;
    }

    public boolean isLayoutModifyed()
    {
        for (int i = 0; i < layoutDataList.size(); i++)
        {
            if (layoutDataList.get(i).isLayoutModify())
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Collects only the segments whose contents differ from their snapshot, in list order.
     */
    public BattleLayout getModifyedLayout()
    {
        BattleLayout resultLayout = new BattleLayout();
        for (ArmyLayoutData data : layoutDataList)
        {
            if (data.isLayoutModify())
            {
                resultLayout.add(data.segLayout);
            }
        }

        return resultLayout;
    }

    public boolean isLayoutOrderModifyed()
    {
        boolean result = false;
        // A content change takes precedence: order is reported as changed only when no layout's
        // contents changed.
        if (isLayoutModifyed())
            return false;

        String[] orders = getLayoutsOrder();
        // Both null means neither then nor now had non-empty segments, so the order counts as
        // unchanged.
        if (orders == null && oldOrders == null)
        {
            result = false;
        }
        else if (orders == null || oldOrders == null)
        {
            result = true;
        }
        else if (orders.length != oldOrders.length)
        {
            result = true;
        }
        else
        {
            for (int i = 0; i < orders.length; i++)
                if (!orders[i].equals(oldOrders[i]))
                {
                    result = true;
                    break;
                }
        }

        return result;
    }

    /**
     * Gives the current order when it differs from oldOrders and null when it matches; unlike
     * isLayoutOrderModifyed it ignores content changes. When both are null it also returns null.
     */
    public String[] getModifyedOrder()
    {
        String[] orders = getLayoutsOrder();
        if (orders == null || oldOrders == null || orders.length != oldOrders.length)
            return orders;

        for (int i = 0; i < orders.length; i++)
        {
            if (!orders[i].equals(oldOrders[i]))
                return orders;
        }

        return null;
    }

    /**
     * Only own-city layouts are refreshed; layouts outside editDataList keep their warrior
     * objects.
     */
    public void updateHeroInfoForAll()
    {
        for (ArmyLayoutData layoutData : editDataList)
            layoutData.updateHeroInfo();
    }
}
