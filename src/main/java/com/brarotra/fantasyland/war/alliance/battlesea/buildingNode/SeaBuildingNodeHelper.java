/*
 * Turns a node Type into fixed display and behaviour settings for sea battle buildings, each
 * through a stateless static switch whose default branch covers unlisted types. showNodeIntroToast
 * builds an HTML tip from the node's type and posts it through HandlerActivity.
 * getBuildingSkeleton creates a Spine skeleton for the type and sets its base scale from
 * MapConfig.MapScale before returning it.
 */
package com.brarotra.fantasyland.war.alliance.battlesea.buildingNode;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.asset.ShipSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.war.alliance.configs.MapConfig;
import com.brarotra.fantasyland.war.alliance.configs.NodeConfig.Type;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.UIUtility;

public class SeaBuildingNodeHelper
{
    public static float getNodeScale(Type nodeType)
    {
        // Every type not listed here, such as L, B and B2, gets 1.0; a null nodeType throws
        // NullPointerException at the switch, as in each switch of this class.
        switch (nodeType)
        {
        case SC:
        case TC://主城
            return 2.0f;
        case Res0:
        case Res1:
        case Res2:
            return 1.4f;
        case M:
        case R:
        case S:
            return 1.6f;
        default:
            return 1.0f;
        }
    }

    // 显示名称和等级
    public static boolean isShowNoteUI(Type nodeType)
    {
        // TC is left out even though SC is listed, so TC shows no name and level.
        switch (nodeType)
        {
        case SC:
        case Res0:
        case Res1:
        case Res2:
        case M:
        case R:
        case S:
            return true;

        default:
            return false;
        }
    }

    // 能否进入
    public static boolean isNodeAbleVisit(Type nodeType)
    {
        // The default is true, so SC, L, M, R, S, B, B2 and any other unlisted type can be
        // entered.
        switch (nodeType) {
        case TC:
        case Res0:
        case Res1:
        case Res2:
            return false;

        default:
            return true;
        }
    }
    
    // 建筑物拿下一次就改边
    public static boolean isSideChangeOnceOccpyed(Type nodeType)
    {
        // Every other type, including SC and the Res types, keeps its side after one capture.
        switch (nodeType) {
        case L:
        case R:
            return true;
        default:
            return false;
        }
    }
    
    public static boolean showOccupyEffect(Type nodeType)
    {
        switch (nodeType) {
        case TC:
        case SC:
            return false;
        default:
            return true;
        }
    }

    
    public static int getNodeNameByType(Type nodeType)
    {
        // Types without a case, such as B and B2, yield -1, which is not a valid resource id, so
        // callers should check for it before resolving.
        switch (nodeType) {
        case TC:
        case SC:
            return R.string.sea_buliding_mainbase;
        case L:
            return R.string.sea_buliding_watchtower;
        case R:
            return R.string.sea_buliding_subbase;
        case S:
            return R.string.sea_buliding_supply;
        case M:
            return R.string.sea_buliding_adventure;
        case Res0:
        case Res1:
        case Res2:
            return R.string.sea_buliding_resource;
        default:
           return -1;
        }
    }
    
    // 显示排行Index的类型建筑，比如防御塔
    public static boolean isNodeHasTypeIndex(Type nodeType)
    {
        // SC, TC, B and B2 fall to false and show no rank index.
        switch (nodeType) {
        case L:
        case R:
        case S:
        case M:
        case Res0:
        case Res1:
        case Res2:
            return true;
        default:
            return false;
        }
    }
    
    public static void showNodeIntroToast(final SeaBuildingNode seaNode)
    {
        String temp = null;
        // The type is read from seaNode.data, so both the node and its data must be non-null.
        switch (seaNode.data.getType())
        {
        case SC:
            // The value from wrapImage fills the string's format argument; the whole text is
            // parsed by fromHtml when the toast is shown.
            temp = UIUtility.getString(R.string.seawar_node_sc, MyUIUtility.wrapImage(R.drawable.icon_m_stone));
            break;
        case Res0:
        case Res1:
        case Res2:
            temp = UIUtility.getString(R.string.seawar_node_res, MyUIUtility.wrapImage(R.drawable.icon_m_stone));
            break;
        case L:
            temp = UIUtility.getString(R.string.seawar_node_l);
            break;
        case M:
            temp = UIUtility.getString(R.string.seawar_node_m, MyUIUtility.wrapImage(R.drawable.icon_m_crystal));
            break;
        case R:
            temp = UIUtility.getString(R.string.seawar_node_r, MyUIUtility.wrapImage(R.drawable.icon_m_stone));
            break;
        case S:
            temp = UIUtility.getString(R.string.seawar_node_s);
            break;
        case B:
        case B2:
            temp = UIUtility.getString(R.string.seawar_node_boss);
            break;
        default:
            break;
        }

        // TC and any other unlisted type leave temp null, so no toast is posted; the final copy
        // lets the anonymous Runnable capture the text.
        final String tip = temp;
        if (tip != null)
        {
            // The toast appears when HandlerActivity runs the posted Runnable, not inside this
            // call.
            HandlerActivity.postRunnable(new Runnable()
            {
                @Override
                public void run()
                {
                    MyUIUtility.showToast(UIUtility.fromHtml(tip), true);
                }
            });
        }
    }
    
    public static SpineSkeleton getBuildingSkeleton(Type type)
    {
        SpineSkeleton result = null;
        // The base scale is MapScale times 1.25, and some types multiply it again: with MapScale
        // 1.0, L and S end at 1.625, B at 1.4375 and the Res types at 1.875.
        float orinalScale = MapConfig.MapScale * 1.25f;
        switch (type)
        {
        case SC:
            // SC and TC share the same skeleton and keep the base scale.
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_base, false, true);
            break;

        case TC:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_base, false, true);
            break;

        case M:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_adventure, false, true);
            break;

        case R:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_subbase, false, true);
            break;

        case L:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_lightHouse, false, true);
            orinalScale *= 1.3f;
            break;

        case B:
        case B2:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_door, false, true);
            orinalScale *= 1.15f;
            break;

        case S:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_supply, false, true);
            orinalScale *= 1.3f;
            break;

        case Res0:
        case Res1:
        case Res2:
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_resource, false, true);
            orinalScale *= 1.5f;
            break;

        default:
            break;
        }

        // Types without a case fall back to the wild skeleton at 0.9 of the scale so far, for
        // example 1.125 with MapScale 1.0; a listed type whose creation returned null also lands
        // here.
        if (result == null)
        {
            orinalScale *= 0.9f;
            result = SpineSkeletonManager.instance.createSpineSkeleton(ShipSpineStringData.spine_sea_build_wild1, false, true);
        }
        
        result.setOriginalScale(orinalScale);
        return result;
    }

}
