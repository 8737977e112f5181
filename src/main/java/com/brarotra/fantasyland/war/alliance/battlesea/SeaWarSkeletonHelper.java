/*
 * Maps a ship's heading and type to a Spine skeleton for the sea battle map. getShipDirection
 * sorts an angle in radians into one of eight sectors, each π/4 wide. getShipIndex turns a
 * GlobalType into a position in shipTypeArray. getShipSkeleton uses both to pick a skeleton data
 * string from the per-direction tables, then sets the side-dependent attachment and the map scale.
 * All the tables are static data read by these static methods.
 */
package com.brarotra.fantasyland.war.alliance.battlesea;

import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.spine.SpineSkeleton;

public class SeaWarSkeletonHelper
{
    /**
     * Equals π/8, half the width of one sector, which matches the half-sector offset of the bounds
     * in ShipAngleArray.
     */
    private static final float AngleGap = 0.3926991f;

    public static SpineSkeleton[] getShipSkeleotnByType(final GlobalType type)
    {
        SpineSkeleton[] spines = null;
        int index = type.ordinal();
        return spines;
    }

    // Angle range [from, to) for each ShipDirection, in ShipDirection order
    private static float[][] ShipAngleArray = {
            {5.8904862f, 0.3926991f},
            {0.3926991f, 1.1780972f},
            {1.1780972f, 1.9634955f},
            {1.9634955f, 2.7488937f},
            {2.7488937f, 3.5342917f},
            {3.5342917f, 4.31969f},
            {4.31969f, 5.105088f},
            {5.105088f, 5.8904862f} };

    public static ShipDirection getShipDirection(float radius)
    {
        // The ranges below lie between 0 and 2π, so the angle is passed through
        // MathUtils.constrain2Pi before matching.
        radius = MathUtils.constrain2Pi(radius);

        float[] range = ShipAngleArray[0];
        // Sector 0 wraps past 2π back to 0, so it matches if the angle is at or above its start or
        // below its end; for example, both 6.0 and 0.1 give kRight.
        if (radius >= range[0] || radius < range[1])
        {
            return ShipDirection.values()[0];
        }

        // The remaining sectors are contiguous half-open ranges, and row i maps to
        // ShipDirection.values()[i]; for example, 1.5 falls in row 2 (1.178 to 1.963) and returns
        // kDown.
        for (int i = 1; i < ShipAngleArray.length; i++)
        {
            range = ShipAngleArray[i];
            if (radius >= range[0] && radius < range[1])
            {
                return ShipDirection.values()[i];
            }
        }
        // Reached only if no range matches, for example when the constrained angle is NaN, since
        // every comparison is then false.
        return ShipDirection.kDown;
    }

    public static int getShipIndex(final GlobalType type)
    {
        // Linear search; the position found indexes the direction tables in getShipSkeleton, and
        // -1 means the type is not in shipTypeArray, which would throw
        // ArrayIndexOutOfBoundsException if passed on as the index.
        for (int i = 0; i < shipTypeArray.length; i++)
        {
            if (shipTypeArray[i] == type)
            {
                return i;
            }
        }
        return -1;
    }

    public static SpineSkeleton getShipSkeleton(final ShipDirection direction, final int index, final boolean isOurSide)
    {
        SpineSkeleton skeleton = null;
        // Right-facing directions reuse the matching left-facing data with true as the second
        // argument instead of false, while down and up each have their own data; all eight
        // directions are covered.
        switch (direction)
        {
        case kDown:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipUpToDownDatas[index], false, true);
            break;
        case kUp:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipDownToUpDatas[index], false, true);
            break;
        case kLeft:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipRightToLeft[index], false, true);
            break;
        case kLeftUp:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipRightDownToLeftUp[index], false, true);
            break;
        case kLeftDown:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipRightUpToLeftDown[index], false, true);
            break;
        case kRight:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipRightToLeft[index], true, true);
            break;
        case kRightUp:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipRightDownToLeftUp[index], true, true);
            break;
        case kRightDown:
            skeleton = SpineSkeletonManager.instance.createSpineSkeleton(ShipRightUpToLeftDown[index], true, true);
            break;
        }

        // The bone named ship gets attachment index 1 for our side and 0 for the other side.
        skeleton.findBone("ship").setAttachIndexForce(isOurSide ? 1 : 0);

        skeleton.setOriginalScale(MapConfig.MapScale);
        return skeleton;
    }

    /**
     * Every direction table holds one entry per shipTypeArray position, in the same order, so each
     * must stay the same length as shipTypeArray.
     */
    private static String[] ShipDownToUpDatas = {
            ShipSpineStringData.spine_ship2_du,
            ShipSpineStringData.spine_ship1_du,
            ShipSpineStringData.spine_ship3_du,
            ShipSpineStringData.spine_ship4_du,
            ShipSpineStringData.spine_shipboss_du,
            ShipSpineStringData.spine_ship5_du, };

    private static String[] ShipUpToDownDatas = {
            ShipSpineStringData.spine_ship2_ud,
            ShipSpineStringData.spine_ship1_ud,
            ShipSpineStringData.spine_ship3_ud,
            ShipSpineStringData.spine_ship4_ud,
            ShipSpineStringData.spine_shipboss_ud,
            ShipSpineStringData.spine_ship5_ud, };

    private static String[] ShipRightToLeft = {
            ShipSpineStringData.spine_ship2_rl,
            ShipSpineStringData.spine_ship1_rl,
            ShipSpineStringData.spine_ship3_rl,
            ShipSpineStringData.spine_ship4_rl,
            ShipSpineStringData.spine_shipboss_rl,
            ShipSpineStringData.spine_ship5_rl, };

    private static String[] ShipRightDownToLeftUp = {
            ShipSpineStringData.spine_ship2_dl,
            ShipSpineStringData.spine_ship1_dl,
            ShipSpineStringData.spine_ship3_dl,
            ShipSpineStringData.spine_ship4_dl,
            ShipSpineStringData.spine_shipboss_dl,
            ShipSpineStringData.spine_ship5_dl, };

    private static String[] ShipRightUpToLeftDown = {
            ShipSpineStringData.spine_ship2_ul,
            ShipSpineStringData.spine_ship1_ul,
            ShipSpineStringData.spine_ship3_ul,
            ShipSpineStringData.spine_ship4_ul,
            ShipSpineStringData.spine_shipboss_ul,
            ShipSpineStringData.spine_ship5_ul, };

    /**
     * This order defines the index returned by getShipIndex, which is paired by position with the
     * direction tables.
     */
    private static GlobalType[] shipTypeArray = {
            GlobalType.ship1,
            GlobalType.ship2,
            GlobalType.ship3,
            GlobalType.mineShip,
            GlobalType.bossShip,
            GlobalType.protShip };

    public enum ShipState
    {
        kWalk,
        kFight,
        kStay,
        kDead
    }

    /**
     * The declaration order must match the rows of ShipAngleArray, because getShipDirection picks
     * values by row index.
     */
    public enum ShipDirection
    {
        kRight,
        kRightDown,
        kDown,
        kLeftDown,
        kLeft,
        kLeftUp,
        kUp,
        kRightUp
    }
}
