/*
 * Draws the smelter panel for decomposition: a furnace Spine animation, an animated arrow, and six
 * material slots in a 3×2 grid, one for each of five hero item props and one for stone. The class
 * holds the list of selected items. onItemUISelected toggles an item in that list, and
 * updateEquipData rebuilds totalMaterials by adding up each item's decompose materials and then
 * writes the sums into the slots. render draws the slots and the furnace, and switches back to the
 * "stay" animation whenever the current animation ends. getItemKeys and getDecompseMaterials
 * export the selection and its totals.
 */
package com.brarotra.fantasyland.herodecompose;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import com.brarotra.fantasyland.asset.EffectSpineStringData;
import com.brarotra.fantasyland.configs.SpineSkeletonManager;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.gem.GemInlayUIView;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.spine.SpineAnimation;
import com.brarotra.framework.spine.SpineSkeleton;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("UseSparseArrays")
public class HeroItem2MaterialUI {
    /**
     * Column offsets of the slots (-1.4, 0, 1.4 item sizes) and row offsets (-0.7, 0.7), relative
     * to itemBackUI.
     */
    private final static float[] MaterialItemOffset_X_Array = {-1.4f * MyItemUI.UISize, 0 * MyItemUI.UISize, 1.4f * MyItemUI.UISize};
    private final static float[] MaterialItemOffset_Y_Array = {-0.7f * MyItemUI.UISize, 0.7f * MyItemUI.UISize};

    private final static float BigUISize = MyItemUI.UISize * 1.6f;

    private SpineSkeleton smelterSkeleton;
    private SpineAnimation getAnim;
    private SpineAnimation stayAnim;
    private SpineAnimation currentAnim;

    private SpriteUI itemBackUI;
    /**
     * Maps an item type id to the slot that shows the count of that material.
     */
    private SparseArray<ItemCountUI> materialUIMap = new SparseArray<>();

    private class ItemCountUI extends SpriteUI {
        private SpriteUI itemTexture;
        private NumberUI countTexture;
        private int fontWidth;
        private int fontHeight;
        private int fontMargin;

        public ItemCountUI() {
            itemTexture = new SpriteUI();
            initiateByWidth(R.array.altas9_itemback3, MyItemUI.UISize);
            itemTexture.initiateByWidth(R.array.altas9_itemback3, MyItemUI.UISize);
            addChild(itemTexture);

            // Glyph sizes scale with the slot size. For example, a UISize of 100 gives a width of
            // 25, a height of 37 and a margin of 20.
            fontWidth = (int) (MyItemUI.UISize * 0.25f);
            fontHeight = (int) (fontWidth * 1.5f);
            fontMargin = (int) (fontWidth * 0.8f);
        }

        public void setData(int itemId, int count) {
            // An id or count of 0 returns the slot to its empty background and hides the count.
            if (itemId == 0 || count == 0) {
                itemTexture.setTexId(R.array.altas9_itemback3);
                setItemCount(0);
            } else {
                // The stone icon comes from ItemConfigs, while the other materials use the hero
                // item config's UI resource.
                if (itemId == GlobalType.stone.getId()) {
                    itemTexture.setTexId(ItemConfigs.instance.getItemConfig(itemId).iconAltasId);
                } else {
                    itemTexture.setTexId(WarConfigsManager.instance.getHeroItemConfig(itemId).getUiResID());
                }
                setItemCount(count);
            }
        }

        private void setItemCount(int data) {
            if (data > 0) {
                // The number UI is created the first time it is needed and reused after that.
                if (countTexture == null) {
                    countTexture = new NumberUI();
                    LeftAlignedNumberText number = new LeftAlignedNumberText(4);
                    number.initiate(CityUI.EquipFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
                    countTexture.setTexture(number);
                }
                countTexture.setNumber(data);
                // Placed at x = width/2 − fontWidth and y = −0.55 × height, in the slot's
                // coordinates.
                countTexture.setLeftTop(width / 2.0f - fontWidth, -height * 0.55f);
                addChild(countTexture);
            } else {
                removeChild(countTexture);
            }
        }
    }

    private List<HeroEquipSkill> itemDataList = new ArrayList<>();

    private Map<Integer, Integer> totalMaterials = new HashMap<>();

    private SpriteUI arrowUI;

    public HeroItem2MaterialUI(float x, float y, float width, float height) {
        // Horizontal centre of the given rectangle, shared by the arrow, the slot group and the
        // furnace.
        float centerX = x + width / 2.0f;
        itemBackUI = new SpriteUI();

        smelterSkeleton = SpineSkeletonManager.instance.createSpineSkeleton(EffectSpineStringData.spine_effect_furnace, false, true);
        getAnim = smelterSkeleton.createAnimation("get");
        stayAnim = smelterSkeleton.createAnimation("stay");

        arrowUI = new SpriteUI();

        int[] itemIDForUIs = {GlobalType.PropHeroItem1.getId(), GlobalType.PropHeroItem2.getId(), GlobalType.PropHeroItem3.getId(),
                GlobalType.PropHeroItem4.getId(), GlobalType.PropHeroItem5.getId(), GlobalType.stone.getId()};

        arrowUI.initiateByHeight(R.array.altas9_arrow, 0.8f * MyItemUI.UISize);
        arrowUI.setPosition(centerX, y + BigUISize * 1.7f);
        // The slot group's y is the panel top plus the midpoint of height + 2.2 × BigUISize.
        itemBackUI.setPosition(centerX, y + (height + BigUISize * 2.2f) / 2.0f);

        ItemCountUI[] materialUIArray = new ItemCountUI[6];
        for (int i = 0; i < itemIDForUIs.length; i++) {
            materialUIArray[i] = new ItemCountUI();
            // Index i picks column i % 3 and row i / 3. For example, i = 5 (stone) gives column 2,
            // row 1, which is (1.4, 0.7) item sizes.
            materialUIArray[i].setPosition(MaterialItemOffset_X_Array[i % 3], MaterialItemOffset_Y_Array[i / 3]);
            itemBackUI.addChild(materialUIArray[i]);
            materialUIMap.put(itemIDForUIs[i], materialUIArray[i]);
        }

        arrowUI.setAction(GemInlayUIView.createArrowAction());
        arrowUI.startAction();

        // The furnace sits at the centre x, 0.3 item sizes from the top of the first slot.
        smelterSkeleton.setPosition(centerX, materialUIArray[0].getActualTop() - MyItemUI.UISize * 0.3f);
        // currentAnim has to be set here, because render calls update on it without checking for
        // null.
        setAnimation(stayAnim);
    }

    public boolean isAnyItemIn() {
        return !itemDataList.isEmpty();
    }

    public float getTargetX() {
        return smelterSkeleton.getX();
    }

    public float getTargetY() {
        // Target point for flying items: the furnace x, and the furnace y minus half of BigUISize.
        return smelterSkeleton.getY() - BigUISize * 0.5f;
    }

    public void onItemUISelected(MyItemUI itemUI) {
        HeroEquipSkill equipSkill = (HeroEquipSkill) itemUI.getDataContext();
        // Acts as a toggle. The "get" animation starts only when an item is added and "get" is
        // stopped, so quick additions do not restart it.
        if (!itemDataList.contains(equipSkill)) {
            itemDataList.add(equipSkill);
            if (getAnim.isStopped())
                setAnimation(getAnim);
        } else {
            itemDataList.remove(equipSkill);
        }

        updateEquipData();
    }

    public void removeAllItem() {
        for (int i = 0; i < materialUIMap.size(); i++) {
            materialUIMap.valueAt(i).setData(0, 0);
        }
        itemDataList.clear();
        updateEquipData();
    }

    public void updateEquipData() {
        // Totals are rebuilt from scratch, and every slot is reset before the new sums are
        // written.
        totalMaterials.clear();
        for (int i = 0; i < materialUIMap.size(); i++) {
            materialUIMap.valueAt(i).setData(0, 0);
        }

        for (HeroEquipSkill equipSkill : itemDataList) {
            Map<Integer, Integer> materials = ItemMiscConfigManager.instance.getDecomposeMaterial(equipSkill.getItemType(), equipSkill.getLevel());
            if (materials == null)
                continue;

            for (Integer matType : materials.keySet()) {
                // Adds each material to the running total. For example, {1:3} plus {1:2, 6:1}
                // gives {1:5, 6:1}.
                int a = totalMaterials.get(matType) != null ? totalMaterials.get(matType) : 0;
                totalMaterials.put(matType, materials.get(matType) + a);
            }
        }

        for (Integer matType : totalMaterials.keySet()) {
            int matCount = totalMaterials.get(matType);

            // Every material type in the decompose config must be one of the six slot ids, or get
            // returns null here.
            materialUIMap.get(matType).setData(matType, matCount);
        }
    }

    public void render(GL10 gl, float elapseTime) {
        itemBackUI.render(gl, elapseTime);

        // When update returns false, the current animation has ended. "get" then plays once and
        // falls back to the "stay" loop.
        if (!currentAnim.update(elapseTime))
            setAnimation(stayAnim);

        smelterSkeleton.render(gl, elapseTime);
    }

    /**
     * Makes the given animation current, resets it and starts playing it.
     */
    private void setAnimation(SpineAnimation animation) {
        currentAnim = animation;
        currentAnim.reset(false);
        currentAnim.play();
    }

    public Map<Integer, Integer> getDecompseMaterials() {
        // Returns a copy, so callers cannot change the running totals.
        return new HashMap<>(totalMaterials);
    }

    /**
     * Collects the keys of the selected items whose decoration flag matches the argument. The
     * index counts only matching items, so the array has no gaps.
     */
    public JSONArray getItemKeys(boolean isEquipDecoration) {
        JSONArray result = new JSONArray();
        int i = 0;
        try {
            for (HeroEquipSkill equipSkill : itemDataList) {
                if (GlobalType.isEquipDecoration(equipSkill.getItemType()) == isEquipDecoration)
                    result.put(i++, equipSkill.getKey());
            }
        }
        catch (JSONException e)
        {
            // On a JSON error the keys collected so far are still returned.
            e.printStackTrace();
        }
        return result;
    }

    public List<HeroEquipSkill> getItemDataList() {
        // Returns the live list, which HeroDecomposeUIGroup reads to check membership and
        // selection state.
        return itemDataList;
    }
}
