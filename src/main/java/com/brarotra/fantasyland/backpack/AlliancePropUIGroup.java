/*
 * Adapts the prop storage grid to the alliance's shared items: it shows every item type and pages
 * them through HeroItemHelper. It swaps the sell, use and continue buttons for share, protect and
 * upgrade actions. The buttons are only built when DataManager reports city index 2, and only a
 * leader or vice leader gets any of them when an item is tapped. Each action runs through a dialog
 * or server request and then reloads the current page through a UICommandEvent, which also clears
 * the selection.
 */
package com.brarotra.fantasyland.backpack;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.alliance.AllianceSharePropertyDialog;
import com.brarotra.fantasyland.configs.EquipUpgradeConfig;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.BattleItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.PropItem;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.ItemTextUI;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.UICommandEvent;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UI;
import com.brarotra.framework.ui.UIUtility;

import java.util.List;

import org.json.JSONObject;

public class AlliancePropUIGroup extends PropStorageUIGroup
{
    /**
     * Passes HeroViewType.All to the parent so that the parent's Prop-only use button logic never
     * applies here.
     */
    public AlliancePropUIGroup()
    {
        super(HeroItemHelper.HeroViewType.All);
        // The tap callback routes to this class's showTradeButton override.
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

    /**
     * After the parent's layout, this builds the alliance buttons; with the 7-argument parent
     * initiate, this override is reached through its inner initiate call.
     */
    @Override
    public void initiate(float startX, float startY, float itemMarginX, float itemMarginY, int itemCountPerPage)
    {
        super.initiate(startX, startY, itemMarginX, itemMarginY, itemCountPerPage);
        initButtonGroups();
    }

    /**
     * Rebuilds the page from HeroItemHelper instead of calling super. It fills the children from
     * index 0 with up to itemCountPerPage items, then clears the selection and the buttons.
     */
    @Override
    public void updateDataByPage()
    {
        int pageIndex = getCurrentPageIndex();
        List<BattleItem> arrayList = HeroItemHelper.instance.getHeroItemsByPage(pageIndex, itemCountPerPage, viewType);
        updateChildrenData(0, arrayList);
        selectNoItem();
    }

    /**
     * Unlike the parent, each button is null-checked because initButtonGroups may have returned
     * without creating any.
     */
    @Override
    protected void showTradeButton(MyItemUI itemUI)
    {
        this.tradeUI = itemUI;
        if (sellButton != null)
            buttonGroup.removeChild(sellButton);
        if (useButton != null)
            buttonGroup.removeChild(useButton);
        if (continueUseButton != null)
            buttonGroup.removeChild(continueUseButton);

        // A null or empty slot leaves all three buttons removed and skips fadeIn.
        if (tradeUI != null && !tradeUI.isEmpty())
        {
            // Non-leaders keep an empty button group, but the fadeIn below still runs.
            if (DataManager.instance.isLeaderOrViceLeader() && sellButton != null)
            {
                // The item type decides the actions: equips get the share button, plus upgrade
                // when a config exists, and patches get protect or unprotect.
                int equipType = tradeUI.getItemType();
                if (GlobalType.isEquip(equipType))
                {
                    buttonGroup.addChild(sellButton);
                    EquipUpgradeConfig.EquipUpgrade seaUpgrade = EquipUpgradeConfig.instance.getEquipUpgradeConfig(equipType);
                    // The upgrade button is offered only for equip types that have an
                    // EquipUpgradeConfig entry.
                    if (seaUpgrade != null)
                        buttonGroup.addChild(continueUseButton);
                }
                else if (GlobalType.isPatch(equipType))
                {
                    PropItem patch = (PropItem) tradeUI.getDataContext();
                    if (patch != null)
                    {
                        // The same button serves both directions; a patch with protection time
                        // left is labelled cancel-protect, otherwise protect.
                        if (patch.getProtectTimeLeft() > 0)
                            useButton.updateUIText(R.string.systext_cancel_protect);
                        else
                            useButton.updateUIText(R.string.systext_protect);
                        buttonGroup.addChild(useButton);
                    }
                }
            }
            buttonGroup.fadeIn();
        }
    }

    @Override
    protected void initButtonGroups()
    {
        // In any other city the three buttons stay null, so showTradeButton shows nothing beyond
        // fading in an empty group.
        if (DataManager.instance.getCityIndex() != 2)
            return;

        // Buttons are 90% of an item slot; for example, a UISize of 100 gives 90.
        float buttonSize = MyItemUI.UISize * 0.9f;
        float firstButtonX = getFirstButtonX();
        float firstButtonY = getFirstButtonY();

        // sellButton holds a share button here; tapping it on a non-equip item only fades the
        // group in.
        sellButton = ItemTextUI.createShareButton(firstButtonX, firstButtonY, buttonSize, new Callback()
        {

            @Override
            public void excute(UI area)
            {
                if (tradeUI != null)
                {
                    final int type = tradeUI.getItemType();
                    if (GlobalType.isEquip(type))
                    {
                        // The dialog work is posted through HandlerActivity rather than run inside
                        // the UI callback.
                        HandlerActivity.postRunnable(new Runnable()
                        {

                            @Override
                            public void run()
                            {
                                MyUIUtility.cancelToast();
                                // The dialog is given the count of this equip type from the
                                // finance data, not the tapped slot's quantity.
                                int count = DataManager.instance.getFianceData().getEquipCountByType(type);
                                AllianceSharePropertyDialog.showSharePropertyDialog(type, count, new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // After sharing, the page reload goes through a
                                        // UICommandEvent so it runs on the UI-command path rather
                                        // than inside the dialog callback.
                                        EventManager.instance.postEvent(new UICommandEvent()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                updateDataByPage();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                    // Runs for any tap with a selection, whether or not the item was an equip.
                    buttonGroup.fadeIn();
                }
            }
        });

        // Sits left of the share button by its width plus half a button. For example, share at x
        // 500 with width 90 and buttonSize 90 gives 500 - 90 - 45 = 365.
        useButton = ItemTextUI.createButton(
                R.string.systext_protect,
                sellButton.getActualX() - sellButton.getWidth() - buttonSize / 2,
                firstButtonY,
                buttonSize,
                new Callback()
                {
                    @Override
                    public void excute(UI area)
                    {
                        if (tradeUI != null)
                        {
                            int type = tradeUI.getItemType();
                            if (GlobalType.isPatch(type))
                            {
                                HandlerActivity.postRunnable(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        MyUIUtility.cancelToast();
                                    }
                                });
                                // Only patches reach here, and showTradeButton only adds this
                                // button for a patch whose data context is non-null.
                                final PropItem item = (PropItem) tradeUI.getDataContext();
                                // lockFlag is true when the patch has no protection time left, so
                                // the tap protects it; otherwise the tap removes protection.
                                final boolean lockFlag = item.getProtectTimeLeft() > 0 ? false : true;
                                final String patchName = MyUIUtility.wrapEarthColor(ItemConfigs.getPatchName(type));
                                if (lockFlag)
                                {
                                    int count = DataManager.instance.getFianceData().getLockedPatchCount();
                                    // Once the locked patch count reaches alli_patch_protect_max,
                                    // only a toast is shown and no request is sent. For example,
                                    // with a max of 3, a fourth protect is refused.
                                    if (count >= ParamsConfig.alli_patch_protect_max)
                                    {
                                        HandlerActivity.postRunnable(new Runnable()
                                        {

                                            @Override
                                            public void run()
                                            {
                                                MyUIUtility.showToast(
                                                        UIUtility.getString(R.string.alli_protect_max, Integer.toString(ParamsConfig.alli_patch_protect_max)), true);
                                            }
                                        });
                                    }
                                    else
                                    {
                                        // The confirmation states the cost, the duration in days
                                        // and the coloured patch name before anything is sent.
                                        String message = UIUtility.getString(R.string.alli_protect_remind, Integer.toString(ParamsConfig.alli_patch_protect_cost),
                                                Integer.toString(ParamsConfig.alli_patch_protect_day), patchName);

                                        DialogUtils.postConfirmDialog(message, new Runnable()
                                        {

                                            @Override
                                            public void run()
                                            {
                                                // true asks the server to protect the patch
                                                // identified by its key and type.
                                                MyAsyncHttpRequest.protectAlliPatch(true, item.getKey(), item.getItemType(),
                                                        new MyAsyncHttpRequest.Callback()
                                                        {
                                                            @Override
                                                            public void onSuccessResponse(JSONObject response)
                                                            {
                                                                // Reloads the page first, which clears the selection
                                                                // and the buttons, then shows the success toast
                                                                // after a 500 delay.
                                                                EventManager.instance.postEvent(new UICommandEvent()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        AlliancePropUIGroup.this.updateDataByPage();
                                                                        HandlerActivity.postRunnable(new Runnable()
                                                                        {

                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                MyUIUtility.showToast(UIUtility.fromHtml(
                                                                                        UIUtility.getString(R.string.alli_protect_success, patchName)), true);
                                                                            }
                                                                        }, 500);
                                                                    }
                                                                });
                                                            }
                                                        }).progressStart();
                                            }
                                        });
                                    }
                                }
                                else
                                {
                                    // Removing protection needs only a confirmation; no count
                                    // limit applies.
                                    String message = UIUtility.getString(R.string.alli_unprotect_remind, patchName);
                                    DialogUtils.postConfirmDialog(message, new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            // false asks the server to remove protection; the
                                            // success path mirrors the protect branch.
                                            MyAsyncHttpRequest.protectAlliPatch(false, item.getKey(), item.getItemType(), new MyAsyncHttpRequest.Callback()
                                            {
                                                @Override
                                                public void onSuccessResponse(JSONObject response)
                                                {
                                                    EventManager.instance.postEvent(new UICommandEvent()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            AlliancePropUIGroup.this.updateDataByPage();
                                                            HandlerActivity.postRunnable(new Runnable()
                                                            {

                                                                @Override
                                                                public void run()
                                                                {
                                                                    MyUIUtility.showToast(UIUtility
                                                                            .fromHtml(UIUtility.getString(R.string.alli_unprotect_success, patchName)), true);
                                                                }
                                                            }, 500);
                                                        }
                                                    });
                                                }
                                            }).progressStart();
                                        }
                                    });
                                }
                            }
                            buttonGroup.fadeIn();
                        }
                    }
                });

        // Shares the use button's position; the two never show together, since use is only added
        // for patches and this button only for upgradable equips.
        continueUseButton = ItemTextUI.createButton(
                R.string.reborn,
                sellButton.getActualX() - sellButton.getWidth() - buttonSize / 2,
                firstButtonY,
                buttonSize,
                new Callback()
                {

                    @Override
                    public void excute(UI area)
                    {
                        // On completion the grid is refreshed and the selection cleared via a
                        // UICommandEvent.
                        if (tradeUI != null)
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
                                            AlliancePropUIGroup.this.refresh();
                                            AlliancePropUIGroup.this.selectNoItem();
                                        }
                                    });
                                }
                            });
                        // Runs even when tradeUI is null.
                        buttonGroup.fadeIn();
                    }
                });
    }
}
