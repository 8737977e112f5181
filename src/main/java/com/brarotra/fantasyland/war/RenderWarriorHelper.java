/*
 * Computes screen positions, sizes, animation choices and drag-layout rules for warriors drawn on
 * the battle grid. Position helpers start from a RenderableWarrior's x or model y and offset it by
 * multiples of WarManager.GridSize, scaled by grid width or height and flipped by side. A static
 * block fills the drag tint table once when the class loads.
 */
package com.brarotra.fantasyland.war;

import com.brarotra.fantasyland.battle.configs.spellConfig.SpellCommonConfig;
import com.brarotra.fantasyland.battle.configs.spellConfig.SpellConfig;
import com.brarotra.fantasyland.battle.interaction.WarriorDeco;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.items.GlobalType;

import java.util.HashMap;
import java.util.Map;

public class RenderWarriorHelper {
    public static final String Stand_Ani = "stand";
    public static final String Walk_Ani = "walk";
    public static final String Attack1_Ani = "attack1";
    public static final String Attack2_Ani = "attack2";
    public static final String Spell1_Ani = "spell";
    public static final String Spell2_Ani = "spell2";
    public static final String UniqueSpell_Ani = "unique";
    public static final String SpSkill_Ani = "sp_sk";
    public static final String Play_Ani = "play";
    public static final String Stone_Ani = "stone";
    public static final String Hurt_Ani = "hurt";
    public static final String LightHurt_Ani = "light_hurt";
    public static final String Die_Ani = "die";
    public static final String Drag_Ani = "drag";
    public static final String Faint_Ani = "faint";
    public static final String Drop_Ani = "drop";

    /**
     * Tints hold channel values from 0 to 1 in red, green, blue order, with alpha last where
     * present; terms written as n/255 turn 8-bit channel values into that range.
     */
    public static final float[] SpeedDownColor = {0, 0.7f, 1.0f, 0.5f};
    public static final float[] BattleHeartColor = {0.9f, 180.0f / 255, 0, 0.5f};
    public static final float[] SpeedUpColor = {0.8f, 180.0f / 255, 0, 0.5f};
    public static final float[] CrazyColor = { 129.0f / 255, 18.0f / 255, 16.0f / 255, 0.8f};
    public static final float[] StoneColor = {180.0f / 255, 150.0f / 255, 22.0f / 255, 1.0f};
    public static final float[] SkillLockedColor = { 248.0f / 255, 33.0f / 255, 33.0f / 255, 1.0f};
    public static final float[] GhostColor = {0.5f, 0.5f, 0.5f, 0.5f};
    public static final float[] GrayColor = {0.5f, 0.5f, 0.5f, 1.0f};
    public static final float[] WeakColor = {212 / 255f, 24 / 255f, 175 / 255f, 0.5f};
    public static final float[] PoisionColor = {32 / 255f, 159 / 255f, 14 / 255f, 0.5f};
    public static final float[] ZombieColor = { 204 / 255f, 200 / 255f, 0f};

    /**
     * Maps each drag state to its tint; the arrays are shared and mutable, so changing one affects
     * every later lookup.
     */
    protected static final Map<RenderableWarrior.ColorType, float[]> WarriorDragColorMap = new HashMap<RenderableWarrior.ColorType, float[]>();
    protected static final float[] EffectTopOffset = {1.0f, 1.5f, 0.9f};

    static
    {
        WarriorDragColorMap.put(RenderableWarrior.ColorType.normal, new float[] { 1.0f, 1.0f, 1.0f, 1.0f });
        WarriorDragColorMap.put(RenderableWarrior.ColorType.draging, new float[] { 0, 0.7f, 0, 0.5f });
        WarriorDragColorMap.put(RenderableWarrior.ColorType.replaced, new float[] { 230 / 255f, 23 / 255f, 87 / 255f, 1.0f });
        WarriorDragColorMap.put(RenderableWarrior.ColorType.fadeout, new float[] {0.7f, 0.7f, 0.7f, 1.0f });
        WarriorDragColorMap.put(RenderableWarrior.ColorType.mask, new float[] {0.5f, 0.5f, 0.5f, 0.5f });
    }

    /**
     * Moves 0.2 of the warrior's width rightward for a left-side warrior and leftward otherwise; a
     * 3-grid-wide left warrior gets x plus 0.6 grids.
     */
    public static float getEffectFrontX(RenderableWarrior renderWarrior) {
        return renderWarrior.isLeftSide() ? (renderWarrior.getX() +renderWarrior.getWidthGrid() * WarManager.GridSize
                * 0.2f) : (renderWarrior.getX() - renderWarrior.getWidthGrid() * WarManager.GridSize * 0.2f);
    }

    public static float getEffectCenterX(RenderableWarrior renderWarrior)
    {
        // Shifts half a grid, leftward for a left-side warrior and rightward otherwise, the
        // opposite direction to getEffectFrontX.
        return renderWarrior.isLeftSide() ? (renderWarrior.getX() - WarManager.GridSize / 2.0f) : (renderWarrior.getX() + WarManager.GridSize / 2.0f);
    }

    public static float getEffectTop(RenderableWarrior renderWarrior) {
        float posY = renderWarrior.getModelY();
        // Footprint area, not shape, picks the offset: 1x2 and 2x1 both give 1.75 grids, while a
        // 1x3 warrior has area 3, falls to the default and uses its height of 3 grids.
        int index = renderWarrior.getWidthGrid() * renderWarrior.getHeightGrid();
        float offset;
        switch (index) {
            case 1:
                offset = 1.1f;
                break;
            case 2:
                offset = 1.75f;
                break;
            case 4:
                offset = 2.3f;
                break;
            default:
                offset = renderWarrior.getHeightGrid();
                break;
        }
        return posY - WarManager.GridSize * offset;
    }

    public static float getEffectCenterY(RenderableWarrior renderWarrior)
    {
        float posY = renderWarrior.getModelY();
        // A 2-grid-tall warrior gives model y minus one grid.
        return posY - (renderWarrior.getHeightGrid() * WarManager.GridSize / 2.0f);
    }

    public static float getEffectWidth(WarriorDeco warriorDeco)
    {
        // One grid plus half a grid per extra column: width 3 gives 1 + 2 × 0.5 = 2 grids.
        return WarManager.GridSize + (warriorDeco.getWidthGrid() - 1) * 0.5f * WarManager.GridSize;
    }

    /**
     * Civilian types get a fixed 0.4 grid whatever their height; others get 0.3 grid per grid of
     * height beyond the first, so height 3 gives 0.6 grid and height 6 gives 0.9 grid.
     */
    public static float getModelOffsetY(GlobalType warriorType, int heightGrid) {
        // A height of 6 grids is treated like 4
        return (warriorType == GlobalType.civilian || warriorType == GlobalType.civilian2) ? WarManager.GridSize * 0.4f
                : ((heightGrid == 6 ? 4 : heightGrid) - 1) * WarManager.GridSize * 0.3f;
    }

    public static int getSpellAnimationIndex(int spellID)
    {
        int animationIndex = 0;
        // Only the first data config decides the result, so dataConfigs needs at least one entry.
        SpellConfig dataConfig = WarConfigsManager.instance.getHeroSpellConfig(spellID).dataConfigs[0];
        if (dataConfig.spellType == SpellConfig.SpellType.common)
        {
            // The cast relies on a common spellType meaning the config is a SpellCommonConfig.
            final SpellCommonConfig commonConfig = (SpellCommonConfig)dataConfig;
            // throughHit and frontHit pick animation 1; other launch types and non-common spells
            // keep 0.
            switch (commonConfig.launchType)
            {
            case throughHit:
            case frontHit:
                animationIndex = 1;
                break;
            default:
                break;
            }
        }
        return animationIndex;
    }

    /**
     * True only for the block and trap categories.
     */
    public static boolean isWarriorForFistLayout(GlobalType type) {
        switch (type.getCategory()) {
            case block:
            case trap:
                return true;
            default:
                return false;
            }
    }

    /**
     * Only blocks cannot be covered while dragging; traps are allowed here but excluded from
     * replacement below.
     */
    public static boolean isWarriorDragCoverAble(GlobalType type) {
        return type.getCategory() != GlobalType.Category.block;
    }

    public static boolean isWarriorDragReplaceAble(GlobalType warriorType) {
        return warriorType.getCategory() != GlobalType.Category.block && warriorType.getCategory() != GlobalType.Category.trap;

    }
}
