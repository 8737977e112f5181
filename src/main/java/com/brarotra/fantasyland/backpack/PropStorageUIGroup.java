/*
 * Lays out a paged grid of items over a background sprite and keeps a ButtonGroup of sell, use and
 * continue-use buttons for the tapped item. A tap selects an item, and showTradeButton rebuilds
 * the button set from the item's type and the view type. The use and sell buttons hand off to
 * PropUseController along with uiCallback. uiCallback reloads the page and reselects the item
 * whose key was stored in lastItemKey. Buttons are positioned from the last child slot, so
 * initButtonGroups must run after the grid's children exist.
 */
package com.brarotra.fantasyland.backpack;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.SpriteBackground;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.heroitem.PropItemUIData;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.PropUIGroup;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.buttons.ButtonGroup;

import javax.microedition.khronos.opengles.GL10;

public class PropStorageUIGroup extends PropUIGroup
{
    /**
     * Holds only the buttons that apply to the current selection; showTradeButton removes and
     * re-adds them on every call.
     */
    protected ButtonGroup buttonGroup = new ButtonGroup();
    protected MyItemUI tradeUI;
    protected ItemTextUI sellButton;
    protected ItemTextUI useButton;
    protected ItemTextUI continueUseButton;
    /**
     * Passed as both the horizontal and the vertical item margin by the 7-argument initiate.
     */
    private static final float ItemMarginRate = 0.18f;

    private static final int ItemsCountPerLine = 10;

    private SpriteBackground groupBk = new SpriteBackground(R.array.altas15_bk_bottom1);

    /**
     * Runs after a sell or use completes. It reloads the page, which clears the selection, then
     * looks up the item by lastItemKey and reselects it so its buttons show again.
     */
    private UICommandEvent uiCallback = new UICommandEvent()
    {
        @Override
        public void run()
        {
            PropStorageUIGroup.this.updateDataByPage();
            sellButton.fadeIn();
            useButton.fadeIn();
            buttonGroup.fadeIn();
            // If the lookup yields null, setActiveUI gets null and showTradeButton(null) just
            // leaves the buttons removed.
            MyItemUI itemUI = PropStorageUIGroup.this.getChildByKey(lastItemKey);
            // The key is reset to -1 after each use so a later callback does not reselect a stale
            // item.
            lastItemKey = -1L;
            PropStorageUIGroup.this.setActiveUI(itemUI);
            showTradeButton(itemUI);
        }
    };

    /**
     * Set from the tapped item's key by the use and continue-use buttons just before
     * PropUseController.useProp runs.
     */
    protected long lastItemKey;

    public PropStorageUIGroup(HeroItemHelper.HeroViewType viewType)
    {
        super(viewType);
        // Fixes the grid at 10 items per row.
        itemCountPerLine = ItemsCountPerLine;
        setSingleTapCallback(new Callback()
        {

            @Override
            public void excute(UI area)
            {
                MyItemUI itemUI = (MyItemUI) area;
                showTradeButton(itemUI);
            }
        });
    }

    @Override
    public void updateDataByPage()
    {
        // The parent reload may leave stale focus and buttons, so the selection is cleared
        // afterwards.
        super.updateDataByPage();
        selectNoItem();
    }

    public void initiate(float startX, float startY, float marginX, float marginY, float uiWidth, float uiHeight, int countPerPage)
    {
        // The background is positioned by its centre; for example, startX 0 and uiWidth 800 place
        // it at x 400.
        groupBk.initiate(R.array.altas15_bk_bottom2_9, uiWidth, uiHeight);
        groupBk.setPosition(startX + uiWidth / 2, startY + uiHeight / 2);

        // Items start inset by the margins from the panel's corner; the buttons are created after
        // this because they are placed from the last child.
        initiate(startX + marginX, startY + marginY, ItemMarginRate, ItemMarginRate, countPerPage);
        initButtonGroups();
    }

    public void sellItem(MyItemUI ui)
    {
        // Empties the slot in place: clears its data, snaps its texture back to the slot position,
        // resets its state and drops the active selection.
        ui.setDataContext(null);
        ui.getItemTexture().setPosition(ui.getActualX(), ui.getActualY());
        ui.setState(MyItemUI.UIState.idle);
        setRenderOutTex(null, 0);
        activeUI = null;
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // Draws the background first and the buttons last so the buttons sit above the items.
        groupBk.render(gl, elapsedTime);
        super.render(gl, elapsedTime);
        buttonGroup.render(gl, elapsedTime);
    }

    protected void selectNoItem()
    {
        // Passing null removes all buttons without fading the group in.
        showTradeButton(null);
        unFocusAll();
        HandlerActivity.postRunnable(new Runnable()
        {

            @Override
            public void run()
            {
                MyUIUtility.cancelToast();
            }
        });
    }

    protected void showTradeButton(MyItemUI itemUI)
    {
        tradeUI = itemUI;
        buttonGroup.removeChild(sellButton);
        buttonGroup.removeChild(useButton);
        buttonGroup.removeChild(continueUseButton);

        if (tradeUI == null || tradeUI.isEmpty())
            return;

        int itemType = tradeUI.getItemType();
        // Use is offered only in the Prop view: for consumables that report usable, and for gift
        // packages and buildings.
        if (viewType == HeroItemHelper.HeroViewType.Prop)
        {
            if (GlobalType.isConsumeProp(itemType))
            {
                PropItemUIData uiData = (PropItemUIData) tradeUI.getUIExData();
                if (uiData.isUseAble())
                    buttonGroup.addChild(useButton);
            }
            else if (GlobalType.isGiftPackage(itemType))
                buttonGroup.addChild(useButton);
            else if (GlobalType.isBuilding(itemType))
                buttonGroup.addChild(useButton);
        }

        // Chests can be used repeatedly; gift packages and buildings cannot be sold
        if (PropUseController.isContinueUseChestAble(itemUI))
            buttonGroup.addChild(continueUseButton);
        if (!GlobalType.isGiftPackage(itemType) && !GlobalType.isBuilding(itemType))
            buttonGroup.addChild(sellButton);

        // Reached only for a non-empty selection; a null or empty one returns before this.
        buttonGroup.fadeIn();
    }

    @Override
    public void onSingleHitTest(float finalX, float finalY)
    {
        // Taps are ignored while a trade dialog is open.
        if (HeroItemTradeControl.DialogShowing)
            return;

        // The buttons get the tap first, so a button press does not also change the selection
        // underneath it.
        if (buttonGroup.hitTest(finalX, finalY))
            return;

        super.onSingleHitTest(finalX, finalY);
    }

    public ButtonGroup getButtonGroup()
    {
        return buttonGroup;
    }

    /**
     * Places the first button half a button left of the last slot's x. For example, a last slot at
     * x 700 with UISize 100 gives 700 - 45 = 655. Returns 0 if children is null.
     */
    public float getFirstButtonX()
    {
        float buttonSize = MyItemUI.UISize * 0.9f;
        float firstButtonX = 0;
        if (children != null)
        {
            MyItemUI lastChild = children[children.length - 1];
            firstButtonX = lastChild.getActualX() - buttonSize / 2;
        }
        return firstButtonX;
    }

    public float getFirstButtonY()
    {
        float firstButtonY = 0;
        if (children != null)
        {
            MyItemUI lastChild = children[children.length - 1];
            // Offsets the buttons from the last slot by 1.15 times its height; a last slot at y
            // 300 with height 100 gives 415.
            firstButtonY = lastChild.getActualY() + lastChild.getHeight() * 1.15f;
        }
        return firstButtonY;
    }

    /**
     * Buttons run right to left: sell at the first position, use one button-width plus half a
     * button to its left, and continue-use the same step further left.
     */
    protected void initButtonGroups()
    {
        float buttonSize = MyItemUI.UISize * 0.9f;
        float firstButtonX = getFirstButtonX();
        float firstButtonY = getFirstButtonY();

        sellButton = ItemTextUI.createSellButton(firstButtonX, firstButtonY, buttonSize, new Callback()
        {

            @Override
            public void excute(UI area)
            {
                // The group is faded in before the sell starts, and uiCallback is passed so the
                // page reloads once it completes.
                buttonGroup.fadeIn();
                if (tradeUI != null)
                    PropUseController.sellItem(tradeUI, uiCallback);
            }
        });

        useButton = ItemTextUI.createUseButton(sellButton.getActualX() - sellButton.getWidth() - buttonSize / 2, firstButtonY, buttonSize, new Callback()
        {

            @Override
            public void excute(UI area)
            {
                MyItemUI itemUI = tradeUI;
                // The key is stored before useProp so uiCallback can find the same item after the
                // page reloads.
                PropStorageUIGroup.this.lastItemKey = tradeUI.getItemKey();
                // A false result from useProp fades the buttons back in at once; otherwise the
                // group is left for uiCallback.
                if (!PropUseController.useProp(itemUI, uiCallback, false))
                    buttonGroup.fadeIn();
            }
        });

        continueUseButton = ItemTextUI.createContinueUseButton(useButton.getActualX() - useButton.getWidth() - buttonSize / 2, firstButtonY, buttonSize,
                new Callback()
                {

                    @Override
                    public void excute(UI ui)
                    {
                        MyItemUI itemUI = tradeUI;
                        lastItemKey = tradeUI.getItemKey();
                        // Same as the use button, but passes true so PropUseController runs in
                        // continue-use mode.
                        if (!PropUseController.useProp(itemUI, uiCallback, true))
                            buttonGroup.fadeIn();
                    }
                });
    }

    public ItemTextUI getUseButton()
    {
        return useButton;
    }

    public SpriteUI getTradeUI()
    {
        return tradeUI;
    }
}
