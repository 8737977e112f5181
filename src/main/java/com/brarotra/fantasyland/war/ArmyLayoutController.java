/*
 * Computes the starting positions of one side's army across several battle segments. The
 * constructor copies the given BattleLayout, registers its tech segments with the WarManager for
 * that side, and computes grid columns for every warrior in initMultiArmyLayout. Either
 * setWarViewLayout or setWarEditLayout then creates RenderableWarrior objects, places them in
 * world x coordinates, and records each segment's head and tail extents, which the getters expose.
 * isLeft mirrors columns and makes segment blocks grow toward negative x.
 */
package com.brarotra.fantasyland.war;

import android.util.FloatMath;

import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.data.battle.BattleLayout;
import com.brarotra.fantasyland.data.battle.BattleSegmentLayout;
import com.brarotra.fantasyland.manipulation.TwoDManipulator;
import com.brarotra.fantasyland.war.sceneController.viewController.ViewSceneController;
import com.brarotra.framework.graphics.GraphicsManager;
import com.brarotra.framework.utilities.CompactArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ArmyLayoutController
{
    /**
     * Each segment occupies a block 7 grid columns wide; ArmyMarginGrid adds 3 extra columns per
     * segment index in the edit layout.
     */
    private static final int ArmyLayoutGridWidth = 7;
    private static final int ArmyMarginGrid = 3;

    private WarManager warManager;
    private BattleLayout battleLayout;
    private CompactArray<WarriorLayoutData> layoutDataArray;
    /**
     * Indexed by segment index: head is the furthest right edge and tail the furthest left edge of
     * that segment's warriors, in world x.
     */
    private float[] armyHeadPositions;
    private float[] armyTailPositions;

    private boolean isLeft;
    private boolean isRevert;

    public ArmyLayoutController(WarManager warManager, BattleLayout battleLayout, boolean isLeft, boolean isRevert)
    {
        this.warManager = warManager;
        this.isLeft = isLeft;
        this.isRevert = isRevert;

        this.battleLayout = new BattleLayout();
        for (int i = 0; i < battleLayout.getSegmentsCount(); i++)
        {
            BattleSegmentLayout srcSegment = battleLayout.getSegment(i);

            // Each segment is rebuilt from its JSON form, with wall, boss and tech data set
            // separately; the tech index records the segment's position in the source layout.
            BattleSegmentLayout segment = new BattleSegmentLayout();
            segment.initiateFromJSON(srcSegment.toJSON());
            segment.setWallHp(srcSegment.getWallHp());
            segment.setBossHp(srcSegment.getBossType(), srcSegment.getBossHp());
            segment.setTechIndex(i);
            this.battleLayout.add(segment);
        }

        this.battleLayout.setHp(battleLayout.getHp());
        if (isLeft)
            this.warManager.setLeftTechSegments(this.battleLayout.getTechSegments());
        else
            this.warManager.setRightTechSegments(this.battleLayout.getTechSegments());

        // Must run after the copy is built, since it reads this.battleLayout.
        initMultiArmyLayout();
    }

    private void setWarLayoutInternal(int margin)
    {
        armyTailPositions = new float[battleLayout.getSegmentsCount()];
        armyHeadPositions = new float[battleLayout.getSegmentsCount()];
        for (int i = 0; i < armyTailPositions.length; i++)
        {
            // The MAX and MIN sentinels let the first warrior of a segment set both extents; a
            // segment without warriors keeps the sentinels.
            armyTailPositions[i] = Integer.MAX_VALUE;
            armyHeadPositions[i] = Integer.MIN_VALUE;
        }

        for (int i = 0; i < layoutDataArray.size(); i++)
        {
            WarriorLayoutData data = layoutDataArray.get(i);
            // Walls get no RenderableWarrior here.
            if (!data.warriorInfo.isWall())
            {
                RenderableWarrior warrior = createWarrior(data);

                // Example on the right side with margin 3, segment index 2 and mapGridX 10: 10 + 8
                // + 6 gives column 24. The x set below is ArmyLeftPos + 24 grids + half the
                // warrior's width, so x is the warrior's center.
                int girdX = data.mapGridX + ArmyLayoutGridWidth + 1
                        + (isLeft ? -data.layoutIndex * margin : data.layoutIndex * margin);
                warrior.setPosition(WarManager.ArmyLeftPos + girdX * WarManager.GridSize
                        + warrior.getWarrior().getWidth() / 2, warrior.getY());
            }

            // Every entry, walls included, is nulled once read, so the layout data feeds only one
            // layout call.
            layoutDataArray.set(i, null);
        }
        layoutDataArray.compact();
    }

    public void setWarViewLayout()
    {
        float posLastX = WarManager.screenWidth;
        setWarLayoutInternal(0);

        CompactArray<RenderableWarrior> warriors = warManager.getRenderableArmy().getWarriors();
        for (int i = 0; i < warriors.size(); i++)
        {
            RenderableWarrior warrior = warriors.get(i);
            // The view layout uses no margin and moves every warrior one grid left before
            // recording its extents under its layout index.
            warrior.setPosition(warrior.getX() - WarManager.GridSize, warrior.getY());

            if (warrior.getLeft() < posLastX)
                posLastX = warrior.getLeft();
            if (warrior.getLeft() < armyTailPositions[warrior.getLayoutIndex()])
                armyTailPositions[warrior.getLayoutIndex()] = warrior.getLeft();
            if (warrior.getRight() > armyHeadPositions[warrior.getLayoutIndex()])
                armyHeadPositions[warrior.getLayoutIndex()] = warrior.getRight();
        }
    }

    public void setWarEditLayout()
    {
        // posMinX tracks the outermost edge: the smallest left edge for the left side, the largest
        // right edge for the right side.
        float posMinX = isLeft ? WarManager.screenWidth : 0;
        float posFirstLastX = WarManager.screenWidth;
        setWarLayoutInternal(ArmyMarginGrid);

        CompactArray<RenderableWarrior> warriors = warManager.getRenderableArmy().getWarriors();
        for (int i = 0; i < warriors.size(); i++)
        {
            RenderableWarrior warrior = warriors.get(i);
            if (warrior.getLayoutIndex() == 0 && warrior.getLeft() < posFirstLastX)
                posFirstLastX = warrior.getLeft();
        }

        // Shifts everyone so the leftmost warrior of segment 0 lands on ArmyViewBackLine. If no
        // warrior has layout index 0, posFirstLastX stays at screenWidth.
        float offsetX = posFirstLastX - ViewSceneController.ArmyViewBackLine;
        for (int i = 0; i < warriors.size(); i++)
        {
            RenderableWarrior warrior = warriors.get(i);
            warrior.setPosition(warrior.getX() - offsetX, warrior.getY());

            if (isLeft)
            {
                if (warrior.getLeft() - WarManager.GridSize < posMinX)
                    posMinX = warrior.getLeft();
            }
            else
            {
                if (warrior.getRight() > posMinX)
                    posMinX = warrior.getRight();
            }

            if (warrior.getLayoutIndex() == 2)
                warrior.setLayoutIndex(warrior.getLayoutIndex());

            if (warrior.getLeft() - WarManager.GridSize < armyTailPositions[warrior.getLayoutIndex()])
                armyTailPositions[warrior.getLayoutIndex()] = warrior.getLeft() - WarManager.GridSize;
            if (warrior.getRight() + WarManager.GridSize > armyHeadPositions[warrior.getLayoutIndex()])
                armyHeadPositions[warrior.getLayoutIndex()] = warrior.getRight() + WarManager.GridSize;
        }
        float boundaryWidth = GraphicsManager.viewportWidth();
        // When the outermost edge leaves the screen, the camera boundary grows by whole
        // half-viewports. With viewport 800 and posMinX -500: ceil(500 / 400 + 1) = 3, so the
        // width becomes 800 + 1200 = 2000 and the boundary starts at -1200. Otherwise the boundary
        // is left untouched.
        if (posMinX < 0)
        {
            boundaryWidth += (int) FloatMath.ceil(-posMinX / GraphicsManager.viewportWidth(0.5f) + 1)
                    * GraphicsManager.viewportWidth(0.5f);
            TwoDManipulator.camera.setBoundary(GraphicsManager.viewportWidth() - boundaryWidth, 0, boundaryWidth,
                    GraphicsManager.viewportHeight());
        }
        else if (posMinX > WarManager.screenWidth)
        {
            boundaryWidth += (int) FloatMath.ceil(posMinX / GraphicsManager.viewportWidth(0.5f) + 1)
                    * GraphicsManager.viewportWidth(0.5f);
            TwoDManipulator.camera.setBoundary(0, 0, boundaryWidth, GraphicsManager.viewportHeight());
        }
    }

    private void initMultiArmyLayout()
    {
        List<WarriorLayoutData[]> layoutArrayList = new ArrayList<WarriorLayoutData[]>();

        int totalCount = 0;
        List<BattleSegmentLayout> layoutList = battleLayout.getSegments();
        int actualIndex = 0;
        for (int i = 0; i < layoutList.size(); i++)
        {
            BattleSegmentLayout segment = layoutList.get(i);
            // Empty segments get no column block, which also keeps getArrangedDataArray from
            // reading element 0 of an empty array.
            if (segment.getAllWarriorsCount() <= 0)
                continue;

            WarriorLayoutData[] layoutDataArray = getArrangedDataArray(segment, i);
            totalCount += layoutDataArray.length;

            for (int j = 0; j < layoutDataArray.length; j++)
            {
                WarriorLayoutData data = layoutDataArray[j];
                int mapGridX = data.mapGridX;
                // actualIndex counts only kept segments, so blocks sit 7 columns apart with no
                // gaps. Each block is offset away from the army front, while layoutIndex keeps the
                // segment's original index.
                data.mapGridX = mapGridX + (isLeft ? -actualIndex * ArmyLayoutGridWidth : actualIndex
                        * ArmyLayoutGridWidth);
            }
            layoutArrayList.add(layoutDataArray);
            actualIndex++;
        }

        // adjust
        for (int i = 0; i <= layoutArrayList.size() - 1; i++)
        {
            WarriorLayoutData[] frontArray = layoutArrayList.get(i);
            // After the descending sort, the last element has the smallest column. Its arrangedX
            // minus 1 is how far the front block's left edge lies past column 1. When that is
            // positive, for example 2 when arrangedX is 3, every later block's mapGridX moves by
            // that many columns. arrangedX is not changed by moveLayoutX, so these shifts do not
            // feed into later offsets.
            int offsetX = frontArray[frontArray.length - 1].getLeftX() - 1;

            if (offsetX > 0)
            {
                for (int j = layoutArrayList.size() - 1; j > i; j--)
                {
                    WarriorLayoutData[] backArray = layoutArrayList.get(j);
                    moveLayoutX(backArray, offsetX);
                }
            }
        }

        // Flattened in segment order, with capacity for exactly the total warrior count.
        layoutDataArray = new CompactArray<ArmyLayoutController.WarriorLayoutData>(totalCount);
        for (int i = 0; i < layoutArrayList.size(); i++)
        {
            WarriorLayoutData[] datas = layoutArrayList.get(i);
            for (int j = 0; j < datas.length; j++)
                layoutDataArray.add(datas[j]);
        }
    }

    private class WarriorLayoutData
    {
        public int mapGridX;
        public int arrangedX;
        public int warriorWidth;
        public WarriorInfo warriorInfo;
        public int layoutIndex;

        public WarriorLayoutData(int x, WarriorInfo warriorInfo, int layoutIndex)
        {
            // The left side mirrors the column inside the 7-wide block: x 0 becomes 6, and x 6
            // becomes 0. With isRevert, a warrior 2 wide at 6 moves to 5, so it covers 5..6.
            mapGridX = isLeft ? ArmyLayoutGridWidth - x - 1 : x;
            if (isRevert)
                mapGridX = mapGridX + 1 - warriorInfo.getWidthGrid();
            // arrangedX keeps the in-block column. It follows the normalization in
            // getArrangedDataArray but not the block offsets or moveLayoutX.
            arrangedX = mapGridX;
            warriorWidth = warriorInfo.getWidthGrid();
            this.warriorInfo = warriorInfo;
            this.layoutIndex = layoutIndex;
        }

        public int getLeftX()
        {
            return arrangedX;
        }

        public int getRightX()
        {
            // The right edge is inclusive: arrangedX 5 with width 2 gives 6.
            return arrangedX + warriorWidth - 1;
        }
    }

    private WarriorLayoutData[] getArrangedDataArray(BattleSegmentLayout segmentLayout, int layoutIndex)
    {
        Collection<WarriorInfo> warriors = segmentLayout.getAllWarriors();
        WarriorLayoutData[] layoutDatas = new WarriorLayoutData[warriors.size()];
        int index = 0;
        for (WarriorInfo warrior : warriors)
        {
            layoutDatas[index++] = new WarriorLayoutData(warrior.getLeftGrid(), warrior, layoutIndex);
        }

        Arrays.sort(layoutDatas, new Comparator<WarriorLayoutData>()
        {
            @Override
            public int compare(WarriorLayoutData object1, WarriorLayoutData object2)
            {
                // Sorts by descending column, so element 0 has the largest mapGridX and the last
                // element has the smallest.
                return object2.mapGridX - object1.mapGridX;
            }
        });

        if (isLeft)
        {
            // Left side: shifts the block so element 0's right edge lands on column 7; a right
            // edge of 5 gives +2.
            int offsetX = ArmyLayoutGridWidth - layoutDatas[0].getRightX();
            for (int i = 0; i < layoutDatas.length; i++)
            {
                layoutDatas[i].mapGridX += offsetX;
                layoutDatas[i].arrangedX += offsetX;
            }
        }
        else
        {
            // Right side: shifts the block so its smallest column becomes 0.
            int offsetX = layoutDatas[layoutDatas.length - 1].getLeftX();
            for (int i = 0; i < layoutDatas.length; i++)
            {
                layoutDatas[i].mapGridX -= offsetX;
                layoutDatas[i].arrangedX -= offsetX;
            }
        }
        return layoutDatas;
    }

    private void moveLayoutX(WarriorLayoutData[] layoutDatas, int offset)
    {
        // Only mapGridX moves, so getLeftX and getRightX still report in-block columns.
        for (int i = 0; i < layoutDatas.length; i++)
            layoutDatas[i].mapGridX += offset;
    }

    private RenderableWarrior createWarrior(WarriorLayoutData data)
    {
        WarriorInfo warriorInfo = data.warriorInfo;
        RenderableWarrior warrior = this.warManager.getRenderableArmy().createWarriorFromInfo(warriorInfo, isLeft);
        warrior.setLayoutIndex(data.layoutIndex);
        return warrior;
    }

    public float[] getArmyTailPositions()
    {
        return armyTailPositions;
    }

    public float[] getArmyHeadPositions()
    {
        return armyHeadPositions;
    }

    public float getHeadPosition()
    {
        // Returns segment 0's head, or 0 before any layout call has filled the arrays.
        return armyHeadPositions != null ? armyHeadPositions[0] : 0;
    }

    public float getTailPosition()
    {
        // Returns the last segment's tail, or 0 before any layout call.
        return armyTailPositions != null ? armyTailPositions[armyTailPositions.length - 1] : 0;
    }

    public BattleLayout getBattlelayout()
    {
        return battleLayout;
    }
}
