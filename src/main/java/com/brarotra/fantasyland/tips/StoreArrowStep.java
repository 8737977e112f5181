/*
 * Guides the player through buying one product in the store scene. The arrow first points at the
 * store tab for the product's category. Once that tab is checked, it points at the page buttons
 * until the product's page shows, then at the product itself, and finally at the buy button. The
 * category is fixed at construction from the product type and selects both the tab and the
 * matching shop counter. The tab and scene come from the first successful lookup and are cleared
 * by finish.
 */
package com.brarotra.fantasyland.tips;

import android.os.Message;

import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.framework.scenes.SceneManager;

class StoreArrowStep extends ArrowStep {
    public enum Type {
        equip,
        spell,
        decoration,
        prop
    }

    private final Type type;
    private final int productType;

    private MyToggleTab activeTab;
    private StoreScene scene;

    public StoreArrowStep(int productType) {
        this.productType = productType;
        // Checks run decoration, then equip, then skill, so the first match wins; any other type
        // counts as a prop.
        if (GlobalType.isDecoration(productType))
            type = Type.decoration;
        else if (GlobalType.isEquip(productType))
            type = Type.equip;
        else if (GlobalType.isSkill(productType))
            type = Type.spell;
        else
            type = Type.prop;
    }

    @Override
    public boolean canStart(Message msg) {
        return getTarget() != null;
    }

    @Override
    public void start() {
        updatePosition();
        super.start();
    }

    @Override
    public void update(long milliseconds) {
        updatePosition();
        super.update(milliseconds);
    }

    @Override
    public void finish() {
        super.finish();
        activeTab = null;
        scene = null;
    }

    @Override
    public boolean updatePosition() {
        boolean result = true;
        // The tab is looked up once and reused on every frame until finish.
        if (activeTab == null)
            activeTab = getTarget();
        if (activeTab != null) {
            // An unchecked tab means the right category is not open yet, so the arrow points down
            // at the tab.
            if (!activeTab.isChecked()) {
                changeDirection(Direction.TopDown);
                setTargetPosition(activeTab);
            } else
                updateInCounter();
        } else
            result = false;

        return result;
    }

    private void updateInCounter() {
        ShopCounter activeCounter = getActiveCounter();
        if (activeCounter != null) {
            int targetPage = activeCounter.getItemPageIndex(productType);
            // A page index of -1 means the counter has no page for the product, and the arrow is
            // left where it was.
            if (targetPage != -1) {
                int currentPage = activeCounter.getShopGroupPage().getItemUIGroup().getCurrentPageIndex();
                // Pages are compared by index. For example, with target page 2 and current page 0,
                // the arrow points at the next-page button on each frame until page 2 shows.
                if (targetPage > currentPage) {
                    changeDirection(Direction.RightLeft);
                    setTargetPosition(activeCounter.getShopGroupPage().getNextPageButton());
                } else if (targetPage < currentPage) {
                    changeDirection(Direction.RightLeft);
                    setTargetPosition(activeCounter.getShopGroupPage().getPrePageButton());
                } else {
                    MyItemUI activeUI = activeCounter.getShopGroupPage().getItemUIGroup().getActiveUI();
                    MyItemUI targetUI = activeCounter.getShopGroupPage().getItemUIGroup().getChildByType(productType);
                    // When the product is already the active item, the arrow moves on to buy;
                    // otherwise it points at the product so the player selects it.
                    if (activeUI == targetUI) {
                        changeDirection(Direction.TopDown);
                        setTargetPosition(activeCounter.getBuyButton());
                    } else {
                        changeDirection(Direction.TopDown);
                        setTargetPosition(targetUI);
                    }
                }
            }
        }
    }

    private MyToggleTab getTarget() {
        if (TipsManager.inRightScene(StoreScene.class)) {
            // Storing the scene here is what lets getActiveCounter work, so a successful getTarget
            // must run before the counter is read.
            scene = (StoreScene) SceneManager.instance.getCurrentScene();
            switch (type) {
                case equip:
                    return scene.getSystemUI().getEquipTab();
                case spell:
                    return scene.getSystemUI().getSpellTab();
                case decoration:
                    return scene.getSystemUI().getDecorationTab();
                case prop:
                    return scene.getSystemUI().getPropTab();
            }
        }
        return null;
    }

    private ShopCounter getActiveCounter() {
        // Without a scene from getTarget there is no counter, and updateInCounter does nothing.
        if (scene != null) {
            switch (type) {
                case equip:
                    return scene.getManipulator().getEquipCounter();
                case spell:
                    return scene.getManipulator().getSpellCounter();
                case decoration:
                    return scene.getManipulator().getDecorationCounter();
                case prop:
                    return scene.getManipulator().getPropCounter();
            }
        }
        return null;
    }
}
