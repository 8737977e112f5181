/*
 * Runs a gem exchange screen in two stacked areas: a top panel showing a chosen source gem, an
 * arrow and a target gem with previous/next arrows and an exchange button, and a bottom paged grid
 * of the player's advanced gems. initialize must run before rendering or touch handling, and it
 * builds the panel before the grid because the grid's tap callback feeds the tapped gem's type
 * into the panel through updateSourceGem. Single taps reach the panel's buttons first and fall
 * through to the grid only when no button is hit. A successful server exchange clears the panel
 * and reloads the grid's current page through refresh.
 */
package com.brarotra.fantasyland.ui.gem;

import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.ShopItemManager;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.gem.combine.GemSynthesisUIGroup;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.manipulation.TwoDRenderManipulator;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.SpriteBackground;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIGroupWithPage;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.Skeleton.RenderableListenerEntity;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.buttons.ButtonGroup;
import com.brarotra.ndk.graphics.SpriteRects;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class GemExchangeView extends RenderableListenerEntity
{
    private GemExchangeGroup gemGroup;
    private MyItemUIGroupWithPage gemGroupPage;
    private SpriteBackground topGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
    private SpriteBackground bottomGroupBk = new SpriteBackground(R.array.altas15_bk_bottom1);
    private GemExchangePanel exchangePanel;

    /**
     * Splits the space below the system tabs into two equal areas with a MarginMiddle gap between
     * them: each is realHeight - MarginMiddle/2 tall, so the top one ends at groupy + realHeight -
     * MarginMiddle/2 and the bottom one starts MarginMiddle lower. Both leave 2.8% of the screen
     * width free on each side.
     */
    public void initialize(float systemUIHeight)
    {
        float groupx = WarManager.screenWidth * 0.028f;
        float groupy = TwoDRenderManipulator.SystemTabsHeight + systemUIHeight + 0.06f * WarManager.screenHeight + TwoDRenderManipulator.TabTopMargin;
        float marginMiddle = TwoDRenderManipulator.MarginMiddle;
        float realHeight = (WarManager.screenHeight - groupy - ShopCounter.BottomMargin - marginMiddle) / 2;
        // The top group must be built first, since the bottom group reads exchangePanel's source
        // gem position and its tap callback calls into exchangePanel.
        initTopGroup(groupx, groupy, WarManager.screenWidth - groupx * 2, realHeight - marginMiddle / 2);
        initBottomGroup(groupx, groupy + realHeight + marginMiddle / 2, WarManager.screenWidth - groupx * 2, realHeight - marginMiddle / 2);
    }

    private void initTopGroup(float x, float y, float width, float height)
    {
        topGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
        // setPosition takes a centre point, so half the width and height are added to the top-left
        // corner.
        topGroupBk.setPosition(width / 2 + x, height / 2 + y);

        exchangePanel = new GemExchangePanel();
        exchangePanel.initialize(x, y, width, height);
    }

    private void initBottomGroup(float x, float y, float width, float height)
    {
        final float fixMargin = 0.15f;
        bottomGroupBk.initiate(R.array.altas15_bk_bottom2_9, width, height);
        bottomGroupBk.setPosition(width / 2 + x, height / 2 + y);

        // One grid cell is the item size plus 15% margin; with UISize 100, h is 115.
        float h = MyItemUI.UISize * (1 + fixMargin);
        // Centres one cell vertically in the area, then lifts it by 1.1 font heights.
        float topMargin = (height - h) / 2 - TwoDRenderManipulator.FontHeight * 1.1f;
        // Centres a row of nine cells plus one extra item width horizontally; with width 1200 and
        // UISize 100 this gives (1200 - 1035 - 100) / 2 = 32.5.
        float leftMargin = (width - ItemCountPerLine * h - MyItemUI.UISize) / 2;

        gemGroup = new GemExchangeGroup();
        // Each page holds two rows of nine, 18 gems.
        gemGroup.initiate(x + leftMargin, y + topMargin, fixMargin, fixMargin, ItemCountPerLine * 2);
        gemGroup.setViewUICallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // A null UI leaves the panel unchanged.
                if (ui == null)
                    return;
                MyItemUI t = (MyItemUI) ui;
                exchangePanel.updateSourceGem(t.getItemType());
            }
        }, exchangePanel.getSourceGemX(), exchangePanel.getSourceGemY());

        gemGroupPage = new MyItemUIGroupWithPage(MyItemUIGroupWithPage.PageButtonPosition.Right);
        gemGroupPage.initiate(
                x + leftMargin, y + topMargin,
                TwoDRenderManipulator.FontHeight,
                MyItemUI.UISize,
                0,
                gemGroup);
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        // Backgrounds are drawn first so the panel and grid appear over them.
        topGroupBk.render(gl, elapsedTime);
        bottomGroupBk.render(gl, elapsedTime);
        exchangePanel.render(gl, elapsedTime);
        gemGroupPage.render(gl, elapsedTime);
    }

    @Override
    public void HandleEvent(AbstractEvent e)
    {
    }

    @Override
    public void update(float elapsedTime)
    {
    }

    public void touchDown(float x, float y)
    {
        gemGroupPage.touchDown(x, y);
    }

    public void onSingleTap(float x, float y)
    {
        // Panel buttons take precedence; a tap on one of them is not also passed to the grid.
        if (!exchangePanel.hitTest(x, y))
            gemGroupPage.onSingleHitTest(x, y);
    }

    public void refresh()
    {
        // gemGroup is null until initialize has run, so refresh does nothing before then; the
        // previous tap selection is cleared before the page data is reloaded.
        if (gemGroup != null)
        {
            gemGroup.resetPreTapUI();
            gemGroup.updateDataByPage();
        }
    }

    private static final int ItemCountPerLine = 9;

    private static class GemExchangeGroup extends GemSynthesisUIGroup
    {
        @Override
        protected boolean isItemActionAble(MyItemUI itemUI)
        {
            // Only a non-empty slot counts as actionable, so tapping an empty cell triggers
            // nothing.
            return itemUI != null && !itemUI.isEmpty();
        }

        public GemExchangeGroup()
        {
            super(HeroItemHelper.HeroViewType.AdvGem, ItemCountPerLine);
        }
    }

    /**
     * Holds the selection state: currentGemType 0 means no source, activeGemList is null or one of
     * gemLV4/gemLV5, and targetIndex indexes that list for the gem shown as target.
     */
    private class GemExchangePanel
    {
        private MyItemUI sourceGem;
        private MyItemUI targetGem;
        private SpriteUI arrowUI;
        private MyItemUIGroupWithPage.PageArrowUI preButton;
        private MyItemUIGroupWithPage.PageArrowUI nextButton;
        private ItemTextUI exchangeButton;
        private ButtonGroup buttonGroup = new ButtonGroup();

        /**
         * Parallel lists built from the shop's gem ids by fixed offsets: a shop id of 200 yields
         * 203 in gemLV4 and 204 in gemLV5.
         */
        private int[] gemLV4;
        private int[] gemLV5;
        private int currentGemType;
        private int[] activeGemList;
        private float SourceGemUIX;
        private float SourceGemUIY;
        private float TargetGemUIX;
        private int targetIndex;

        public void initialize(float x, float y, float width, float height)
        {
            currentGemType = 0;
            // -1 marks that no target has been chosen yet.
            targetIndex = -1;

            Integer[] gems = ShopItemManager.instance.getShopItemsByType(HeroItemHelper.HeroViewType.Gem);
            gemLV4 = new int[gems.length];
            gemLV5 = new int[gems.length];
            for (int i = 0; i < gems.length; ++i)
            {
                gemLV4[i] = gems[i] + 3;
                gemLV5[i] = gems[i] + 4;
            }

            float size = MyItemUI.UISize * 1.3f;
            float centerX = x + width / 2;
            // The gem row sits 20% of the way down the free vertical space; source and target are
            // placed two icon sizes left and right of centre.
            SourceGemUIY = y + (height - size) * 0.2f + size / 2;
            SourceGemUIX = centerX - size * 2;
            sourceGem = new MyItemUI(R.array.altas9_gemcompose1, R.array.altas9_gemcompose1, size);
            sourceGem.setPosition(SourceGemUIX, SourceGemUIY);

            TargetGemUIX = centerX + size * 2;
            targetGem = new MyItemUI(R.array.altas9_gemcompose1, R.array.altas9_gemcompose1, size);
            targetGem.setPosition(TargetGemUIX, SourceGemUIY);

            createButtons();
        }

        public void updateSourceGem(int gemType)
        {
            currentGemType = gemType;

            // Type 0 clears both gems and disables the button; onExchange's success path passes 0
            // here.
            if (currentGemType == 0)
            {
                sourceGem.setDataContext(null);
                targetGem.setDataContext(null);
                exchangeButton.setActive(false);
            }
            else
            {
                GemItem gem = new GemItem();
                gem.initiate(0, currentGemType, 0);
                sourceGem.setDataContext(gem);

                // Besides returning the first target, getFirstGemType sets activeGemList and
                // targetIndex, which onPreGem and onNextGem then step through.
                int t = getFirstGemType();
                // When the level has no exchange list, the target and the list are cleared and
                // the button is turned off.
                if (t != -1)
                {
                    GemItem gt = new GemItem();
                    gt.initiate(0, t, 0);
                    exchangeButton.setActive(true);
                    targetGem.setDataContext(gt);
                }
                else
                {
                    activeGemList = null;
                    targetGem.setDataContext(null);
                    exchangeButton.setActive(false);
                }
            }
        }

        private int getFirstGemType()
        {
            int i;
            // Only the last two digits decide the list: remainder 3 picks gemLV4, remainder 4
            // picks gemLV5, anything else has no exchange list and returns -1.
            int level = currentGemType % 100;
            if (level == 3)
                activeGemList = gemLV4;
            else if (level == 4)
                activeGemList = gemLV5;
            else
                return -1;

            // The default target is the list's first entry, or the second when the first equals
            // the source, so the source is not offered as its own target.
            i = activeGemList[0];
            targetIndex = 0;
            if (currentGemType == i)
            {
                i = activeGemList[1];
                targetIndex = 1;
            }

            return i;
        }

        public void render(GL10 gl, float elapsedTime)
        {
            // Drawn in order source, buttons, target, arrow, so later items overlap earlier ones.
            sourceGem.render(gl, elapsedTime);
            buttonGroup.render(gl, elapsedTime);
            targetGem.render(gl, elapsedTime);
            arrowUI.render(gl, elapsedTime);
        }

        public float getSourceGemX()
        {
            // The grid's tap callback is registered with these coordinates in initBottomGroup.
            return sourceGem.getActualX();
        }

        public float getSourceGemY()
        {
            return sourceGem.getActualY();
        }

        private void createButtons()
        {
            // Each button runs its action and then calls fadeIn on the whole button group.
            preButton = new MyItemUIGroupWithPage.PageArrowUI(MyItemUI.UISize, R.array.altas9_gem_btn, R.array.altas9_btn_arrow_light, SpriteRects.InverseX, new Callback()
            {
                @Override
                public void excute(UI area)
                {
                    onPreGem();
                    buttonGroup.fadeIn();
                }
            });
            buttonGroup.addChild(preButton);

            nextButton = new MyItemUIGroupWithPage.PageArrowUI(MyItemUI.UISize, R.array.altas9_gem_btn, R.array.altas9_btn_arrow_light, SpriteRects.NoInverse, new Callback()
            {
                @Override
                public void excute(UI area)
                {
                    onNextGem();
                    buttonGroup.fadeIn();
                }
            });
            buttonGroup.addChild(nextButton);

            exchangeButton = new ItemTextUI(R.string.gem_exchange, TwoDRenderManipulator.FunctionButtonHeight);
            buttonGroup.addChild(exchangeButton);
            exchangeButton.setFunctionCallback(new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    onExchange();
                    buttonGroup.fadeIn();
                }
            });

            // Arrows flank the target gem one item size to each side; the exchange button sits
            // centred between both gems one item size lower, and the arrow icon sits between them
            // on the gem row.
            preButton.setPosition(TargetGemUIX - MyItemUI.UISize, SourceGemUIY);
            nextButton.setPosition(TargetGemUIX + MyItemUI.UISize, SourceGemUIY);
            exchangeButton.setPosition((SourceGemUIX + TargetGemUIX) / 2, SourceGemUIY + MyItemUI.UISize);
            // Stays disabled until updateSourceGem finds a target for the chosen source.
            exchangeButton.setActive(false);

            arrowUI = new SpriteUI();
            arrowUI.initiateByHeight(R.array.altas9_exchange, MyItemUI.UISize);
            arrowUI.setPosition((SourceGemUIX + TargetGemUIX) / 2, SourceGemUIY);
        }

        /**
         * Steps the target one entry back, skipping the source's own type. With list [a,b,c] and
         * source b: from index 2, temp is 1, which equals b, so targetIndex becomes 0; with source
         * a at index 1, temp 0 equals a and the method returns unchanged. At index 0, temp stays 0
         * and the same target is set again.
         */
        private void onPreGem()
        {
            if (activeGemList != null)
            {
                int temp = targetIndex - 1;
                if (temp < 0)
                    temp = 0;
                if (activeGemList[temp] == currentGemType)
                {
                    if (temp == 0)
                        return;
                    targetIndex = temp - 1;

                }
                else
                    targetIndex = temp;
                GemItem gt = new GemItem();
                gt.initiate(0, activeGemList[targetIndex], 0);
                targetGem.setDataContext(gt);
            }
        }

        private void onExchange()
        {

            // The exchange button is active only while both gems hold data, so both data contexts
            // are expected to be set here.
            final int oldGemId = sourceGem.getDataContext().getItemType();
            final int newGemId = targetGem.getDataContext().getItemType();
            if (oldGemId == newGemId)
                return;

            String title = UIUtility.getString(
                    R.string.gem_exchange_confirm,
                    ItemConfigs.getGemNameWithLevel(oldGemId),
                    ItemConfigs.getGemNameWithLevel(newGemId));

            // Multiplies the target gem's mojo value by the exchange price and rounds half up for
            // positive values: a value of 30 at price 0.55 gives 16.5 + 0.5, stored as 17.
            final int mojoCost = (int) (ItemMiscConfigManager.instance.getItemMojo(newGemId) * ParamsConfig.gem_exchange_price + 0.5f);

            final int stoneCost;

            // The stone cost follows the target's level: remainder 3 uses the level-4 amount, any
            // other uses the level-5 amount.
            if (newGemId % 100 == 3)
                stoneCost = ParamsConfig.gem_exchange_stone4;
            else
                stoneCost = ParamsConfig.gem_exchange_stone5;

            Reward mo = new Reward(GlobalType.mojo.getId(), mojoCost);
            Reward stone = new Reward(GlobalType.stone.getId(), stoneCost);
            String message = UIUtility.getString(R.string.cost, Reward.toTexts(new Reward[]{mo, stone}));
            // The chain runs confirm dialog, then a purchase charging stoneCost and mojoCost, then
            // the server request; each step starts only from the previous step's Runnable.
            DialogUtils.postConfirmDialog(UIUtility.fromHtml(title), UIUtility.fromHtml(message),
                    new Runnable()
                    {

                        @Override
                        public void run()
                        {
                            PurchaseDialogHelper.purchase(0, 0, stoneCost, mojoCost, 0, new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    MyAsyncHttpRequest.exchangeGem(oldGemId, newGemId,
                                            new MyAsyncHttpRequest.Callback()
                                            {
                                                @Override
                                                public void onSuccessResponse(JSONObject response)
                                                {
                                                    // The reset is posted as a UICommandEvent through
                                                    // EventManager instead of running directly inside
                                                    // the response callback.
                                                    EventManager.instance.postEvent(new UICommandEvent()
                                                    {

                                                        @Override
                                                        public void run()
                                                        {
                                                            // Clearing the panel and reloading the grid shows
                                                            // the inventory after the exchange and disables the
                                                            // button until a new source is tapped.
                                                            updateSourceGem(0);
                                                            refresh();
                                                        }
                                                    });
                                                }
                                            }).progressStart();
                                }
                            }, null);
                        }
                    });
        }

        /**
         * Mirror of onPreGem, stepping forward: with [a,b,c], source b and targetIndex 0, temp 1
         * equals b so targetIndex becomes 2; at the last index temp is clamped and the same target
         * is set again.
         */
        private void onNextGem()
        {
            if (activeGemList != null)
            {
                int temp = targetIndex + 1;
                if (temp >= activeGemList.length)
                    temp = activeGemList.length - 1;
                if (activeGemList[temp] == currentGemType)
                {
                    if (temp == activeGemList.length - 1)
                        return;
                    targetIndex = temp + 1;
                }
                else
                    targetIndex = temp;
                GemItem gt = new GemItem();
                gt.initiate(0, activeGemList[targetIndex], 0);
                targetGem.setDataContext(gt);
            }
        }

        public boolean hitTest(float x, float y)
        {
            // Only the button group counts as a hit; taps on the gem icons fall through to the
            // grid.
            return buttonGroup.hitTest(x, y);
        }
    }
}
