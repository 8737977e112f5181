/*
 * Draws one reward slot on a turntable: a back plate, an icon or an animated soldier model, and in
 * play mode a count label plus a highlight. A slot either starts in welcome mode with a gift
 * image, or is filled by initPlayData, which builds the visuals through initRewardItem and
 * getRewardResID and resets the slot's angle to zero. The turntable then passes angle changes to
 * updatePostionByAngle, which places every sprite on a circle around the table center and marks
 * the slot selected near TargetAngle. One of the two init methods must run before render, because
 * state starts unset.
 */
package com.brarotra.fantasyland.ui.turnreward;

import com.brarotra.fantasyland.battle.configs.WarriorConfig;
import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.WarriorSkeletonHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.StaticText;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.SpineSkeletonNode;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

public class TableRewardItem
{
    /**
     * Rotation added to every sprite, and also the center of the selection window, which reaches
     * about 0.21 rad to either side of it.
     */
    public static final float TargetAngle = -3.1415927f;
    public static final float SelectedAngleMin = -3.3510323f;
    public static final float SelectedAngleMax = -2.9321532f;
    public static final float ItemSize = WarManager.GridSize;
    protected static final float ItemRadius = TurntableBase.TableSize * 0.38f;
    /**
     * Soldier model scale indexed by grid area minus one, so a 1x1 soldier uses 0.7, an area of 2
     * uses 0.6, and any larger area 0.55.
     */
    protected static final float[] ModelScales = {0.7f, 0.6f, 0.55f};
    protected static final float fontSize = ItemSize * 0.250f;
    /**
     * Fraction of ItemRadius where the count label sits, which puts it nearer the table center
     * than the icon.
     */
    private static final float CountTextOffset = 0.75f;

    private enum ItemState
    {
        welcome_state,
        play_state,
    }

    /**
     * Slot offset on the wheel in radians, kept in (-2π, 0) by updatePostionByAngle.
     */
    protected float angle;
    public int id;
    public int count;
    private SpriteUI item;
    private Sprite2D itemSelected;
    private Sprite2D itemBack;
    private SpriteRects countText;
    /**
     * Set only by updatePostionByAngle, and read by render only in play mode.
     */
    protected boolean isSelected = false;
    private ItemState state;

    public TableRewardItem()
    {
        item = new SpriteUI();
        itemBack = new Sprite2D();
        itemSelected = new Sprite2D();

        // The back plate is 10% larger than the item and the highlight 20% wider, so both frame
        // it.
        itemBack.setTexId(R.array.altas9_itemback1);
        itemBack.setSize(ItemSize * 1.1f, ItemSize * 1.1f);

        itemSelected.setTexId(R.array.altas9_button_selected);
        itemSelected.setWidthConstrainProportion(ItemSize * 1.20f);
    }

    public void initWelComeData()
    {
        state = ItemState.welcome_state;
        item.initiateByWidth(R.array.altas6_tablegift, ItemSize);
    }

    public void initPlayData(int itemId, int itemCount, boolean showCoupon)
    {
        state = ItemState.play_state;
        id = itemId;
        count = itemCount;

        if (item != null)
            item.clearChildren();
        initRewardItem(id, item);

        // countText is created only here, so a welcome-mode slot has no label, which is why the
        // positioning methods check it for null.
        countText = StaticText.createNumber(CityUI.bigFont, Integer.toString(count), fontSize, (float) 0.85, 0, 0);
        // Resets the offset so that later deltas accumulate from zero.
        angle = 0;
    }

    public void render(GL10 gl, float elapsedTime)
    {
        itemBack.render(elapsedTime);
        item.render(gl, elapsedTime);

        if (state.equals(ItemState.play_state))
        {
            countText.render(elapsedTime);
            if (isSelected)
                itemSelected.render(elapsedTime);
        }
    }

    public void setPosition(float x, float y)
    {
        item.setPosition(x, y);
        itemSelected.setPosition(x, y);
        itemBack.setPosition(x, y);

        // The label sits ItemSize above the item.
        if (countText != null)
            countText.setPosition(x, ItemSize + y, 0);
    }

    public void updatePostionByAngle(float deltaAngle)
    {
        // Only one wrap is done per call, so a single delta larger than 2π in magnitude can leave
        // angle outside the range.
        angle += deltaAngle;
        // keep the angle within (-2*PI, 0)
        if (angle <= -6.2831855f)
            angle += 6.2831855f;
        else if (angle >= 0)
            angle += -6.2831855f;
        float finalAngle = TargetAngle + angle;
        item.setAngle(finalAngle);
        itemSelected.setAngle(finalAngle);
        itemBack.setAngle(finalAngle);

        // Point on a circle of ItemRadius: angle 0 gives (0, ItemRadius), -π/2 gives deltaX =
        // ItemRadius and deltaY = 0, and -π gives deltaY = -ItemRadius.
        float deltaX = -ItemRadius * (float) Math.sin(angle);
        float deltaY = ItemRadius * (float) Math.cos(angle);
        float finalX = TurntableBase.TableCenterX + deltaX;
        float finalY = TurntableBase.TableCenterY + deltaY;
        item.setPosition(finalX, finalY);
        itemSelected.setPosition(finalX, finalY);
        itemBack.setPosition(finalX, finalY);
        if (countText != null)
            countText.setPosition(TurntableBase.TableCenterX + deltaX * CountTextOffset,
                    TurntableBase.TableCenterY + deltaY * CountTextOffset,
                    finalAngle);

        // Example: an angle of -3.2 lies inside (-3.351, -2.932), so the slot is selected, while
        // -3.4 is outside, so it is not.
        if (angle > SelectedAngleMin && angle < SelectedAngleMax)
        {
            isSelected = true;
        }
        else
        {
            isSelected = false;
        }
    }

    /**
     * Fills the given SpriteUI. Soldier types get a looping "stand" Spine animation as a child,
     * and the texture is cleared. Other ids get an icon sized to ItemSize, plus a small badge in
     * the upper-left for patches. Children are only ever added, so callers clear old ones first,
     * as initPlayData does.
     */
    public static void initRewardItem(int id, SpriteUI item)
    {
        GlobalType type = GlobalType.get(id);
        if (type != null && type.isSoldier())
        {
            SpineSkeleton skeleton = WarriorSkeletonHelper.createSoliderSkeleton(type, true, 0);
            SpineAnimation animation = skeleton.createAnimation("stand");
            animation.setLoop(true);

            WarriorConfig config = WarConfigsManager.instance.getWarriorData(type).getWarriorConfig(0);
            // Example: a 2x2 soldier gives 3, which is clamped to 2 for scale 0.55.
            int gridSize = config.gridWidth * config.gridHeight - 1;
            if (gridSize >= ModelScales.length)
                gridSize = ModelScales.length - 1;

            SpineSkeletonNode node = new SpineSkeletonNode(skeleton, animation);
            node.setScale(ModelScales[gridSize]);
            // Lifts the model a quarter of ItemSize inside the item.
            node.setPosition(0, ItemSize * 0.25f);
            item.setTexture(null);
            item.addChild(node);
        }
        else
        {
            int resID = getRewardResID(id);
            item.initiateByWidth(resID, ItemSize);

            if (GlobalType.isPatch(id))
            {
                WarConfigsManager.instance.getHeroItemConfig(id - 10000).getUiResID();
                SpriteUI patchItem = new SpriteUI();
                patchItem.initiateByWidth(R.array.altas9_itempatch, ItemSize * 0.42f);
                patchItem.setLeftTop(-ItemSize * 0.45f, ItemSize * 0.50f - patchItem.getHeight() * 1.05f);
                item.addChild(patchItem);
            }
        }
    }

    /**
     * Resolves an icon resource. Equip, decoration or skill ids and prop ids go through hero item
     * configs, with patches looked up at id - 10000. Coupon, xp and hero xp map to fixed images,
     * and any other id uses its ItemConfigs icon, falling back to the gold icon when no config
     * exists.
     */
    public static int getRewardResID(int id)
    {
        int resId;
        if (GlobalType.isEquipDecSkill(id))
        {
            resId = WarConfigsManager.instance.getHeroItemConfig(id).getUiResID();
        }
        else if (GlobalType.isProp(id))
        {
            if (GlobalType.isPatch(id))
            {
                resId = WarConfigsManager.instance.getHeroItemConfig(id - 10000).getUiResID();
            }
            else
            {
                resId = WarConfigsManager.instance.getHeroItemConfig(id).getUiResID();
            }
        }
        else if (id == GlobalType.coupon.getId())
        {
            resId = R.array.altas1_coupon;
        }
        else if (id == GlobalType.xp.getId())
        {
            resId = R.drawable.xp;
        }
        else if (id == GlobalType.hero_xp.getId())
        {
            resId = R.drawable.heroxp;
        }
        else
        {
            ItemConfig config = ItemConfigs.instance.getItemConfig(id);
            resId = config != null ? config.iconAltasId : R.array.altas1_gold;
        }
        return resId;
    }

}
