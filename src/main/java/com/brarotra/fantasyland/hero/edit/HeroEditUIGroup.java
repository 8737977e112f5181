/*
 * Drives the hero edit screen: a row of equipped slots (gear and decorations in the EquipDeco
 * view, otherwise skills plus a unique-spell slot) sits at the start of the children array, above
 * the paged storage grid the base class manages. Focusing a child stores it in tradeUI, shows
 * pulsing arrow tips over the top slots it could fill, and rebuilds the trade buttons that suit
 * its kind. Tapping an equipable storage item moves it into a top slot, and dragging a top slot
 * out of range takes it off. Button handlers open dialogs or server requests and, on success,
 * queue UICommandEvents that call refresh and showTradeButton again. initiate must run before
 * initTradeItemUIs, which reads children[0], and both must run before any focus or page change,
 * because showTradeButton uses the buttons.
 */
package com.brarotra.fantasyland.hero.edit;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.EquipUpgradeConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroEquipConfig;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.configs.war.misc.ItemMisc;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.events.HeroDataChangeEvent;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.store.ui.ShopCounter;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.FixHeroItemDialog;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.heroitem.HeroItemUIBase;
import com.brarotra.fantasyland.ui.heroitem.HeroStorageUIGroup;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ButtonGroup;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONObject;

public class HeroEditUIGroup extends HeroStorageUIGroup
{

    /**
     * Slot type for each top position in the equip view, used for positions no active equip fills;
     * decorate appears twice because the last two entries are both decoration slots.
     */
    private final ItemMisc.HeroItemUIType[] StaticEquipTypes = new ItemMisc.HeroItemUIType[]
    {
            ItemMisc.HeroItemUIType.helmet, ItemMisc.HeroItemUIType.weapon, ItemMisc.HeroItemUIType.cloth,
            ItemMisc.HeroItemUIType.pants, ItemMisc.HeroItemUIType.shoe, ItemMisc.HeroItemUIType.decorate,
            ItemMisc.HeroItemUIType.decorate
    };

    /**
     * Number of leading entries of tips that render draws; showUISwitchTips raises it and
     * hideSwitchTips sets it back to zero.
     */
    protected int tipCount = 0;
    protected boolean isShowTips = false;

    protected ItemTextUI sellButton;
    protected ItemTextUI fixButton;
    protected ItemTextUI returnButton;
    protected ItemTextUI activeButton;
    protected ItemTextUI upgradeButton;
    protected ItemTextUI exchangeButton;
    /**
     * The child focused last, whose item every trade button acts on; it is set to null after a
     * sale or a page change, which leaves no button shown.
     */
    protected HeroItemUIBase tradeUI;
    /**
     * Holds only the buttons that showTradeButton picked for tradeUI; it is drawn after the grid
     * and gets taps before it.
     */
    protected ButtonGroup buttonGroup = new ButtonGroup();
    /**
     * Top row size: in the EquipDeco view one slot per equip; otherwise SkillMaxCount skill slots
     * plus one more for the HeroUniqueSpellUI at index SkillMaxCount.
     */
    private static int getTopUICount(HeroItemHelper.HeroViewType viewType)
    {
        return viewType == HeroItemHelper.HeroViewType.EquipDeco ? GlobalType.EquipMaxCount : GlobalType.SkillMaxCount + 1;
    }

    public HeroEditUIGroup(HeroItemHelper.HeroViewType type)
    {
        super(type, getTopUICount(type));

        // tips is already allocated here because field initializers run right after the super
        // call. Each arrow is half an item wide and pulses from scale 1 to 1.3 and back in two 0.3
        // steps; showUISwitchTips and hideSwitchTips start and stop the action.
        for (int i = 0; i < tips.length; ++i)
        {
            tips[i] = new SpriteUI();
            tips[i].initiateByWidth(R.array.altas9_icon_arrow, MyItemUI.UISize * 0.5f);

            MultipleScaleAction scaleAction = new MultipleScaleAction();
            scaleAction.initiate(new float[]
            { 1f, 1.3f, 1f }, new float[]
            { 0.3f, 0.3f });
            RepeatAction action = new RepeatAction();
            action.setAction(scaleAction);
            action.setRepeatCount(-1);
            tips[i].setAction(action);
        }

        setSingleTapCallback(new Callback()
        {
            @Override
            public void excute(UI ui)
            {
                // Taps on empty space give null, and taps on top slots do nothing here, because a
                // top slot is taken off by dragging it in touchUp.
                if (ui == null)
                    return;

                HeroItemUIBase itemUI = (HeroItemUIBase) ui;
                if (HeroEditTopUI.isEditTopUI(itemUI))
                    return;

                if (isItemEquipAble(itemUI))
                {
                    findTopUIToSwitch(itemUI);
                    setActiveUI(null);
                }
            }
        });
    }

    @Override
    public void onSingleHitTest(float x, float y)
    {
        // A tap on a visible trade button is consumed here and never reaches the item grid
        // underneath.
        if (buttonGroup.hitTest(x, y))
            return;

        super.onSingleHitTest(x, y);
    }

    /**
     * Round-robin position used to replace slots in a full multi-slot row; it is reset to 0
     * whenever an empty slot is found.
     */
    private int preSwitchIndex = 0;

    private void findTopUIToSwitch(HeroItemUIBase buttomUI)
    {
        // Returns for an empty source, and for a skill or decoration whose item type is already
        // equipped, so this path does not equip a second copy. Because && binds before ||, the
        // equipped check applies only to those two kinds.
        if (buttomUI.isEmpty()
                || (GlobalType.isSkill(buttomUI.getItemType()) || GlobalType.isDecoration(buttomUI.getItemType()))
                        && HeroItemHelper.instance.isItemEquiped(buttomUI.getItemType()))
            return;

        HeroItemUIBase switchTopUI = null;
        int startIndex = 0;
        ItemMisc.HeroItemUIType targetType = buttomUI.getUIItemType();

        // startIndex becomes the first top slot of the item's UI type; if no slot matches, it
        // stays 0.
        for (int i = 0; i < children.length; ++i)
        {
            if (HeroEditTopUI.isEditTopUI(children[i]) && children[i].getUIItemType() == targetType)
            {
                startIndex = i;
                break;
            }
        }

        // Skills and decorations have several adjacent slots starting at startIndex, and the first
        // empty one is used.
        if (targetType == ItemMisc.HeroItemUIType.decorate || targetType == ItemMisc.HeroItemUIType.skill)
        {
            int maxCount = targetType == ItemMisc.HeroItemUIType.decorate ? GlobalType.DecorationMaxCount : GlobalType.SkillMaxCount;

            boolean findEmpty = false;
            for (int i = 0; i < maxCount; ++i)
            {
                if (children[startIndex + i].isEmpty())
                {
                    switchTopUI = (HeroItemUIBase) children[startIndex + i];
                    findEmpty = true;
                    preSwitchIndex = 0;
                    break;
                }
            }

            // no free slot: replace the slots in turn
            if (!findEmpty)
            {
                // Example with maxCount 3 and every slot full: successive calls replace
                // startIndex+0, +1 and +2; then preSwitchIndex reaches 3, wraps to 0 and +0 is
                // replaced again.
                if (preSwitchIndex == maxCount)
                    preSwitchIndex = 0;

                switchTopUI = (HeroItemUIBase) children[preSwitchIndex + startIndex];
                ++preSwitchIndex;
            }

        }
        else
        {
            // Other gear has a single slot, so in this branch the item replaces whatever that slot
            // holds.
            switchTopUI = (HeroItemUIBase) children[startIndex];
        }

        if (switchTopUI != null)
            switchWithEquipedUI(buttomUI, switchTopUI);
    }

    @Override
    protected void updatePageCount()
    {
        // Integer division: 20 per page gives 4 pages, while 30 per page gives 2, and the
        // remaining 20 places fall on no page.
        setTotalPageCount(80 / itemCountPerPage);
    }

    @Override
    public void initiate(float left, float topTop, float DownTop, float margin, int countPerPage)
    {
        // The base grid is laid out at DownTop, with margin passed for both of its margin
        // arguments; the top row is then built at topTop.
        super.initiate(left, DownTop, margin, margin, countPerPage);

        if (viewType == HeroItemHelper.HeroViewType.EquipDeco)
            initEquipTopUIs(left, topTop);
        else
            initSkillTopUIs(left, topTop);

        // Every child, whether a top slot or a storage item, gets the focus callback that drives
        // the arrow tips and the trade buttons.
        for (int i = 0; i < children.length; ++i)
        {
            Callback focusCallback = new Callback()
            {
                @Override
                public void excute(UI ui)
                {
                    HeroItemUIBase itemUI = (HeroItemUIBase) ui;
                    // Arrows appear only for a storage item that can be equipped. Focusing a top
                    // slot hides them but still selects that slot for the trade buttons.
                    if (!HeroEditTopUI.isEditTopUI(itemUI) && isItemEquipAble(itemUI))
                        showUISwitchTips(itemUI);
                    else
                        hideSwitchTips();

                    tradeUI = itemUI;
                    showTradeButton();
                }
            };

            children[i].setFocusCallback(focusCallback);
        }
    }

    public HeroItemUIBase getFirstEquipableUI()
    {
        // Scans in children order and skips the top row, so it returns the first equipable storage
        // item, or null if there is none.
        for (int i = 0; i < children.length; ++i)
        {
            HeroItemUIBase itemUI = (HeroItemUIBase) children[i];
            if (itemUI != null && !HeroEditTopUI.isEditTopUI(itemUI) && isItemEquipAble(itemUI))
                return itemUI;
        }

        return null;
    }

    private void initSkillTopUIs(float left, float top)
    {
        // Expects at most SkillMaxCount active skills, because index SkillMaxCount is reserved for
        // the unique-spell slot; slots are spaced 1.1 item widths apart.
        HeroEquipSkill[] activeSkillArray = HeroItemHelper.instance.getFinanceData().getActiveCommonSkills();
        int count = 0;
        if (activeSkillArray != null)
            count = activeSkillArray.length;

        int index = 0;
        for (; index < count; ++index)
        {
            children[index] = new HeroEditTopUI(activeSkillArray[index], this, ItemMisc.HeroItemUIType.skill);
            children[index].setLeftTop(index * MyItemUI.UISize * 1.1f + left, top);
        }

        // Fills the rest of the skill row with empty slots, so every index below SkillMaxCount
        // holds a HeroEditTopUI.
        for (; index < GlobalType.SkillMaxCount; ++index)
        {
            children[index] = new HeroEditTopUI(null, this, ItemMisc.HeroItemUIType.skill);
            children[index].setLeftTop(index * MyItemUI.UISize * 1.1f + left, top);
        }

        // The unique spell takes the last top position; refreshTopUI binds it separately from the
        // ordinary skills.
        children[GlobalType.SkillMaxCount] = new HeroUniqueSpellUI(this);
        children[GlobalType.SkillMaxCount].setLeftTop(GlobalType.SkillMaxCount * MyItemUI.UISize * 1.1f + left, top);

    }

    private void initEquipTopUIs(float left, float top)
    {
        HeroEquipSkill[] activeEquips = DataManager.instance.getFianceData().getActiveEquips();
        int decorateOrdinal = ItemMisc.HeroItemUIType.decorate.ordinal();

        if (activeEquips != null)
        {
            // Each equip goes to the slot whose index equals its UI type's enum ordinal, 1.08 item
            // widths per step, so the enum order must match StaticEquipTypes for filled and empty
            // slots to line up.
            for (HeroEquipSkill item : activeEquips)
            {
                HeroEquipConfig data = WarConfigsManager.instance.getHeroEquipConfig(item.getItemType());
                int ordinal = data.getUiType().ordinal();
                // a second decoration goes into the slot after the first one
                if (ordinal >= decorateOrdinal && children[ordinal] != null)
                    ++ordinal;

                children[ordinal] = new HeroEditEquipTopUI(item, this, data.getUiType());
                children[ordinal].setLeftTop(ordinal * MyItemUI.UISize * 1.08f + left, top);
            }
        }

        // Positions that no active equip took get an empty slot of the type fixed for that
        // position.
        for (int i = 0; i < GlobalType.EquipMaxCount; ++i)
        {
            if (children[i] == null)
            {
                children[i] = new HeroEditEquipTopUI(null, this, StaticEquipTypes[i]);
                children[i].setLeftTop(i * MyItemUI.UISize * 1.08f + left, top);
            }
        }
    }

    @Override
    public void refresh()
    {
        super.refresh();
        refreshTopUI();
        updateDataByPage();
    }

    private void refreshTopUI()
    {
        HeroEquipSkill[] items;
        int uiCount;

        if (viewType == HeroItemHelper.HeroViewType.EquipDeco)
        {
            items = HeroItemHelper.instance.getFinanceData().getActiveEquips();
            uiCount = GlobalType.EquipMaxCount;
            // Every slot is cleared first because the decoration check below treats a non-null
            // data context as occupied; a stale item would push the first decoration into the
            // second slot.
            for (int i = 0; i < uiCount; ++i)
            {
                if (children[i] != null)
                    children[i].setDataContext(null);
            }

            if (items != null)
            {
                int decorateOrdinal = ItemMisc.HeroItemUIType.decorate.ordinal();

                for (HeroEquipSkill item : items)
                {
                    HeroEquipConfig data = WarConfigsManager.instance.getHeroEquipConfig(item.getItemType());
                    int ordinal = data.getUiType().ordinal();
                    // Same placement as initEquipTopUIs, but occupancy is judged by data context
                    // because the slot objects already exist.
                    if (ordinal >= decorateOrdinal && children[ordinal].getDataContext() != null)
                        ++ordinal;
                    children[ordinal].setDataContext(item);;
                }
            }
        }
        else
        {
            items = HeroItemHelper.instance.getFinanceData().getActiveCommonSkills();
            uiCount = GlobalType.SkillMaxCount;
            for (int i = 0; i < uiCount; ++i)
            {
                if (children[i] != null)
                    children[i].setDataContext(null);
            }

            if (items != null)
            {
                // Skills are bound to slots in array order, starting at index 0.
                for (int i = 0; i < items.length; ++i)
                    children[i].setDataContext(items[i]);
            }

            // The unique-spell slot stays empty unless the army data reports the unique spell as
            // open.
            if (HeroItemHelper.instance.getArmyData().isUniqueSpellOpen())
                children[GlobalType.SkillMaxCount].setDataContext(HeroItemHelper.instance.getFinanceData().getHeroUniqueSpell());
            else
                children[GlobalType.SkillMaxCount].setDataContext(null);
        }
    }

    @Override
    public void render(GL10 gl, float elapsedTime)
    {
        super.render(gl, elapsedTime);

        // Only the first tipCount arrows are drawn, so setting tipCount to zero hides them; the
        // buttons are drawn last, after the grid and the arrows.
        for (int i = 0; i < tipCount; ++i)
            tips[i].render(gl, elapsedTime);

        buttonGroup.render(gl, elapsedTime);
    }

    public void hideSwitchTips()
    {
        if (tips != null)
        {
            tipCount = 0;
            tips[0].stopAction();
            tips[1].stopAction();
        }
    }

    @Override
    public void unFocusAll()
    {
        super.unFocusAll();
        // Dropping focus also removes the arrows, since they belong to the focused item.
        hideSwitchTips();
    }

    public void showUISwitchTips(HeroItemUIBase ui)
    {
        if (tips == null)
            return;

        // An item that is already equipped or is disabled gets no arrows.
        if (ui.isItemEquiped() || ui.isItemDisable())
        {
            hideSwitchTips();
            return;
        }

        tipCount = 0;

        int maxCount;
        // Arrow limit per kind: 3 in the skill view, 2 for a decoration and 1 for other gear,
        // never more than the three entries of tips.
        if (viewType == HeroItemHelper.HeroViewType.Skill)
            maxCount = 3;
        else if (ui.getUIItemType() == ItemMisc.HeroItemUIType.decorate)
            maxCount = 2;
        else
            maxCount = 1;

        for (int i = 0; i < children.length; ++i)
        {
            // Each matching top slot gets an arrow at its position, and the scan stops once
            // maxCount arrows are placed; for example, a decoration marks both decoration slots.
            if (children[i] != ui && HeroEditTopUI.isEditTopUI(children[i]) && children[i].getUIItemType() == ui.getUIItemType())
            {
                tips[tipCount].setPosition(children[i].getActualX(), children[i].getActualTop());
                tips[tipCount].startAction();
                ++tipCount;

                if (tipCount == maxCount)
                    return;
            }
        }
    }

    @Override
    public void touchDown(float x, float y)
    {
        super.touchDown(x, y);
    }

    @Override
    public void touchUp(float x, float y)
    {
        // A top slot released outside its range is taken off, and activeUI is cleared first so the
        // base touchUp runs with no active UI.
        if (activeUI != null && HeroEditTopUI.isEditTopUI(activeUI) && checkTakeOffTopUI((HeroEditTopUI) activeUI, x, y))
            activeUI = null;
        super.touchUp(x, y);
    }

    private boolean checkTakeOffTopUI(HeroEditTopUI topUI, float x, float y)
    {
        // The unique spell is excluded because the active button turns it on and off instead.
        if (!topUI.isEmpty() && !GlobalType.isUniqueSpell(topUI.getItemType()) && topUI.isOutofRange(x, y))
        {
            topUI.takeOffEquip();
            hideSwitchTips();
            return true;
        }

        return false;
    }

    @Override
    public int getChildPosition(MyItemUI child)
    {
        return super.getChildPosition(child) - topUICount;
    }

    @Override
    public void sellItem(MyItemUI ui)
    {
        // The same item key may be shown twice, once in a top slot and once in storage; the first
        // other child with that key is emptied and set idle before the base sale runs.
        for (int i = 0; i < children.length; ++i)
        {
            MyItemUI child = children[i];
            if (child.getItemKey() == ui.getItemKey() && child != ui)
            {
                child.setDataContext(null);
                child.setState(MyItemUI.UIState.idle);
                break;
            }
        }

        hideSwitchTips();
        super.sellItem(ui);
    }

    @Override
    public void fixItem(MyItemUI ui)
    {
        // The other child showing the same key reloads its data, so both copies show the repaired
        // state.
        for (int i = 0; i < children.length; ++i)
        {
            MyItemUI child = children[i];
            if (child.getItemKey() == ui.getItemKey() && child != ui)
            {
                child.refreshDataContext();
                break;
            }
        }

        super.fixItem(ui);

        // After the repair, an item that is not equipped is moved into a top slot by the same
        // rules as a tap.
        if (!DataManager.instance.getFianceData().isItemEquiped(ui.getItemKey()))
            findTopUIToSwitch((HeroItemUIBase) ui);
    }

    public void initTradeItemUIs(float left)
    {
        // Two button rows sit 0.6 item widths above and below the first top slot. Sell, return and
        // active use top1, while fix, upgrade and exchange use top2, and showTradeButton adds at
        // most one button from each row.
        float top1 = children[0].getActualY() - MyItemUI.UISize * 0.6f;
        float top2 = children[0].getActualY() + MyItemUI.UISize * 0.6f;

        sellButton = ItemTextUI.createSellButton(left, top1, ShopCounter.UISize, new Callback()
        {
            public void excute(UI area)
            {
                buttonGroup.fadeIn();
                HeroEquipSkill dataCotext = (HeroEquipSkill) tradeUI.getDataContext();
                // An item with attached gems gets a notice instead of the sell dialog; a null data
                // context still goes to the dialog.
                if (dataCotext == null || dataCotext.getGemAttached() == 0)
                {
                    HeroItemTradeControl.showSellItemDialog(tradeUI, new MyAsyncHttpRequest.Callback()
                    {
                        @Override
                        public void onSuccessResponse(JSONObject response)
                        {
                            // The grid changes are queued as a UICommandEvent instead of being
                            // made inside the response callback; selling also clears the
                            // selection, so no button remains.
                            EventManager.instance.postEvent(new UICommandEvent()
                            {
                                @Override
                                public void run()
                                {
                                    sellItem(tradeUI);
                                    unFocusAll();
                                    tradeUI = null;
                                    showTradeButton();
                                }
                            });
                        }
                    });
                }
                else
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            DialogUtils.postNotifyDialog(R.string.notify, R.string.sell_equip_error);
                        }
                    });
            }
        });

        fixButton = ItemTextUI.createFixButton(viewType.equals(HeroItemHelper.HeroViewType.Skill), left, top2, ShopCounter.UISize, new Callback()
        {
            public void excute(UI area)
            {
                buttonGroup.fadeIn();
                // The coupon count is read before the dialog, and SpendMojo is posted only if it
                // changed: 5 before and 4 after posts it, 5 and 5 does not.
                final int mojoCoupon = DataManager.instance.getMojoCoupon();
                FixHeroItemDialog.showDialog(tradeUI, new MyAsyncHttpRequest.Callback()
                {
                    @Override
                    public void onSuccessResponse(JSONObject response)
                    {
                        EventManager.instance.postEvent(new UICommandEvent()
                        {
                            @Override
                            public void run()
                            {
                                if (mojoCoupon != DataManager.instance.getMojoCoupon())
                                    EventManager.instance.postEvent(EventType.SpendMojo);

                                fixItem(tradeUI);
                                showTradeButton();
                            }
                        });
                    }
                });
            }
        });

        upgradeButton = ItemTextUI.createUpgradeButton(viewType.equals(HeroItemHelper.HeroViewType.Skill), left, top2, ShopCounter.UISize, new Callback()
        {
            public void excute(UI area)
            {
                buttonGroup.fadeIn();
                // Equips and decorations use the equip upgrade dialog; on success SpendMojo is
                // posted without a coupon check, then the refresh is queued and a
                // HeroDataChangeEvent is posted.
                if (GlobalType.isEquipDecoration(tradeUI.getItemType()))
                {
                    HeroItemTradeControl.showUpgradeEquipDialog(tradeUI, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            EventManager.instance.postEvent(EventType.SpendMojo);
                            EventManager.instance.postEvent(new UICommandEvent()
                            {
                                @Override
                                public void run()
                                {
                                    refresh();
                                    showTradeButton();
                                }
                            });
                            EventManager.instance.postEvent(new HeroDataChangeEvent());
                        }
                    });
                }
                else
                {
                    boolean isUpgradeAble = true;
                    // Spell upgrades need the player level to reach the first unlock level of
                    // alchemy_lab. The notice shows that level plus one: an unlock level of 4
                    // displays 5 and lets players at level 4 or higher proceed.
                    int unlockSkillLevel = ItemConfigs.instance.getItemConfig(GlobalType.alchemy_lab).getUnlockLevel(0);
                    if (DataManager.instance.getLevel() < unlockSkillLevel)
                    {
                        isUpgradeAble = false;
                        DialogUtils.postNotifyDialog(UIUtility.getString(R.string.notify), UIUtility.getString(R.string.enable_after_level,
                                MyUIUtility.wrapLightBrownColor(String.valueOf(unlockSkillLevel + 1))));
                    }
                    if (isUpgradeAble)
                        HeroItemTradeControl.showUpgradeSpellDialog(tradeUI, new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                EventManager.instance.postEvent(new UICommandEvent()
                                {
                                    @Override
                                    public void run()
                                    {
                                        refresh();
                                        showTradeButton();
                                    }
                                });
                            }
                        });
                }
            }
        });

        exchangeButton = ItemTextUI.createButton(R.string.reborn, left, top2, ShopCounter.UISize, new Callback()
        {
            public void excute(UI area)
            {
                buttonGroup.fadeIn();

                // showTradeButton offers this button only when EquipUpgradeConfig has an entry for
                // the item type; success refreshes the screen and reports a hero data change.
                HeroItemTradeControl.showUpgradeSeaEquipDialog(tradeUI, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        EventManager.instance.postEvent(new UICommandEvent()
                        {
                            @Override
                            public void run()
                            {
                                refresh();
                                showTradeButton();
                            }
                        });
                        EventManager.instance.postEvent(new HeroDataChangeEvent());
                    }
                });
            }
        });

        returnButton = ItemTextUI.createButton(R.string.systext_equip_return, left, top1, ShopCounter.UISize, new Callback()
        {
            public void excute(UI ui)
            {
                buttonGroup.fadeIn();
                // Only types accepted by GlobalType.isAlliEquip are handled. They need a confirm
                // dialog before returnAlliEquip is sent with the item key, the type and the city
                // key, with progressStart called on the request.
                final int type = tradeUI.getItemType();
                if (GlobalType.isAlliEquip(type))
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyUIUtility.cancelToast();
                            DialogUtils.postConfirmDialog(
                                    UIUtility.getString(R.string.alli_equip_return_confirm, MyUIUtility.wrapLightBrownColor(ItemConfigs.getNameByTypeId(type))), new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            MyAsyncHttpRequest.returnAlliEquip(tradeUI.getItemKey(), type, HeroItemHelper.instance.getCityData().getCityKey(), new MyAsyncHttpRequest.Callback()
                                            {
                                                @Override
                                                public void onSuccessResponse(JSONObject response)
                                                {
                                                    EventManager.instance.postEvent(new UICommandEvent()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            refresh();
                                                            showTradeButton();
                                                        }
                                                    });
                                                    EventManager.instance.postEvent(new HeroDataChangeEvent());
                                                }
                                            }).progressStart();
                                        }
                                    });
                        }
                    });
            }
        });

        activeButton = ItemTextUI.createActiveButton(left, top1, ShopCounter.UISize, new Callback()
        {
            public void excute(UI area)
            {
                buttonGroup.fadeIn();

                boolean activeEquip;
                // Toggle: an unequipped unique spell is equipped with SwitchHeroEquipSkill(null,
                // item), an equipped one is removed with (item, null), and the label switches to
                // the opposite action.
                if (tradeUI.isItemEquiped())
                    activeEquip = false;
                else
                    activeEquip = true;

                final BattleItem dataContext = tradeUI.getDataContext();
                if (activeEquip)
                {
                    HeroItemHelper.instance.SwitchHeroEquipSkill(null, dataContext);
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyUIUtility.showToast(UIUtility.getString(R.string.hero_unspell_enable, ItemConfigs.getNameByTypeId(dataContext.getItemType())), true);
                        }
                    });
                    activeButton.updateUIText(R.string.systext_disable);
                }
                else
                {
                    HeroItemHelper.instance.SwitchHeroEquipSkill(dataContext, null);
                    HandlerActivity.postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyUIUtility.showToast(UIUtility.getString(R.string.hero_unspell_disable, ItemConfigs.getNameByTypeId(dataContext.getItemType())), true);
                        }
                    });
                    activeButton.updateUIText(R.string.systext_active);
                }

                // Unlike the dialog handlers, this one refreshes directly instead of through a
                // queued UICommandEvent.
                refresh();
            }
        });

    }

    private void showTradeButton()
    {
        // All six buttons are removed and the upgrade texture is reset first, so only the buttons
        // chosen below remain; with no selection or an empty slot, nothing is shown.
        buttonGroup.removeChild(sellButton);
        buttonGroup.removeChild(fixButton);
        buttonGroup.removeChild(upgradeButton);
        buttonGroup.removeChild(returnButton);
        buttonGroup.removeChild(activeButton);
        buttonGroup.removeChild(exchangeButton);

        upgradeButton.setDisableTex(false);

        if (tradeUI == null || tradeUI.isEmpty())
            return;

        int itemType = tradeUI.getItemType();
        HeroEquipSkill equipSkillData = (HeroEquipSkill) tradeUI.getDataContext();
        // A unique spell offers upgrade only below its configured max level, plus the active
        // toggle labelled with the next action.
        if (GlobalType.isSkill(itemType))
        {
            if (GlobalType.isUniqueSpell(itemType))
            {
                if (equipSkillData.getLevel() < WarConfigsManager.instance.getSpellMaxLevelt(equipSkillData.getItemType()))
                    buttonGroup.addChild(upgradeButton);
                activeButton.updateUIText(tradeUI.isItemEquiped() ? R.string.systext_disable : R.string.systext_active);
                buttonGroup.addChild(activeButton);
            }
            else
            {
                // Other skills can be sold, then either repaired or, below max level, upgraded;
                // below the alchemy_lab unlock level the upgrade button is greyed but kept, and
                // its handler then shows the notice.
                buttonGroup.addChild(sellButton);
                if (tradeUI.isItemFixable())
                    buttonGroup.addChild(fixButton);
                else if (equipSkillData.getLevel() < WarConfigsManager.instance.getSpellMaxLevelt(equipSkillData.getItemType()))
                {
                    buttonGroup.addChild(upgradeButton);
                    if (DataManager.instance.getLevel() < ItemConfigs.instance.getItemConfig(GlobalType.alchemy_lab).getUnlockLevel(0))
                        upgradeButton.setDisableTex(true);
                }
            }
        }
        else if (GlobalType.isAlliEquip(itemType))
        {
            // Types passing isAlliEquip offer only the return button.
            buttonGroup.addChild(returnButton);
        }
        else
        {
            // Other gear can be sold, then repaired if fixable; otherwise the reborn exchange is
            // offered when an EquipUpgradeConfig entry exists, or else an upgrade may be offered.
            buttonGroup.addChild(sellButton);
            if (tradeUI.isItemFixable())
                buttonGroup.addChild(fixButton);
            else
            {
                EquipUpgradeConfig.EquipUpgrade seaUpgrade = EquipUpgradeConfig.instance.getEquipUpgradeConfig(itemType);
                if (seaUpgrade != null)
                    buttonGroup.addChild(exchangeButton);
                else
                {
                    // Upgrade needs a config not marked no-sale, a next-level type other than -1
                    // that the hero does not already own, and an open level at or below the player
                    // level.
                    HeroItemConfig itemConfig = WarConfigsManager.instance.getHeroItemConfig(itemType);
                    if (!itemConfig.isNoSale())
                    {
                        int type = ItemMiscConfigManager.instance.getNextLevelEquip(itemType);
                        if (type != -1 && !HeroItemHelper.instance.getFinanceData().hasEquipByType(type)
                                && WarConfigsManager.instance.getHeroItemConfig(type).getOpenLevel() <= DataManager.instance.getLevel())
                            buttonGroup.addChild(upgradeButton);

                    }
                }
            }
        }
    }

    public void onPageChange()
    {
        // Changing page drops focus and the selection, so no trade button points at an item from
        // the previous page.
        unFocusAll();
        tradeUI = null;
        showTradeButton();
    }

    /**
     * Three arrows, the most that showUISwitchTips places at once.
     */
    protected SpriteUI[] tips = new SpriteUI[3];
    private int topUICount = 0;
}
