/*
 * Checks whether the player can pay a price and drives the confirm dialogs around a payment.
 * Callers pass amounts in gold, crystal, stone, mojo and alliance coin. purchase runs onSuccess
 * when the player's own resources cover the price. Otherwise it offers to pay the whole gold and
 * crystal part in mojo through dialog 301, or shows dialog 300 when even mojo falls short.
 * Amounts, title and the success and cancel Runnables pass between these static methods and the
 * dialogs as HandlerActivity extras, which the create methods' buttons read back when pressed.
 */
package com.brarotra.fantasyland.dialog;

import android.app.Dialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.items.Price;
import com.brarotra.fantasyland.data.BasicData;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.scenes.StoreScene;
import com.brarotra.fantasyland.store.controls.StoreLayout;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;

public class PurchaseDialogHelper
{
    /**
     * Uses the same order of checks as purchase but shows no dialog. Alliance coin and stone must
     * each be covered outright; the price is then accepted either as it stands or after its gold
     * and crystal are converted into mojo and added to the mojo part.
     */
    public static boolean canPurchase(Price price)
    {
        BasicData basicData = DataManager.instance.getOwnData();
        if (price.alliCoin > basicData.getAllianceCoin())
            return false;
        if (price.stone > basicData.getStone())
            return false;
        if (basicData.isAffordable(price.gold, price.crystal, price.mojo))
            return true;
        int mojo = ItemConfigs.convertToMojo(price.gold, price.crystal) + price.mojo;
        return basicData.isAffordable(mojo);
    }

    public static void purchase(Price price, Runnable onSuccess, Runnable onCancel)
    {
        purchase(price.gold, price.crystal, price.stone, price.mojo, price.alliCoin, onSuccess, onCancel);
    }

    public static void purchase(final int mojo, final Runnable onSuccess, final Runnable onCancel)
    {
        purchase(0, 0, 0, mojo, 0, onSuccess, onCancel);
    }

    /**
     * Checks mojo alone, with no stone or alliance coin test and no conversion offer; on a
     * shortfall onCancel is only stored as the cancel extra before dialog 300 is shown, not run
     * here.
     */
    public static void purchaseDirect(final int mojo, final Runnable onSuccess, final Runnable onCancel)
    {
        if (DataManager.instance.isAffordable(mojo))
        {
            if (onSuccess != null)
                onSuccess.run();
        }
        else
        {
            HandlerActivity.putExtra("cancel", onCancel);
            HandlerActivity.showSafeDialog(300);
        }
    }

    public static void purchase(final int gold, final int crystal, final int stone, final int mojo, final int allicoin, final Runnable onSuccess, final Runnable onCancel)
    {
        // Alliance coin is checked before stone, so when both are short only the alliance coin
        // notice appears; in either case onCancel runs at once.
        if (DataManager.instance.getAllianceCoin() < allicoin) {
            DialogUtils.notifyDailog(R.string.alliance_no_enough_allicoin);
            if (onCancel != null)
                onCancel.run();
        } else if (DataManager.instance.getStone() < stone) {
            DialogUtils.notifyDailog(R.string.not_enough_stone);
            if (onCancel != null)
                onCancel.run();
        } else {
            if (DataManager.instance.isAffordable(gold, crystal, mojo))
            {
                if (onSuccess != null)
                    onSuccess.run();
            }
            else
            {
                // When the city index is 2, no mojo conversion is offered: the shortfall is
                // reported and the purchase is cancelled.
                if (DataManager.instance.getCityIndex() == 2)
                {
                    DialogUtils.notifyDailog(R.string.not_enough_resource);
                    if (onCancel != null)
                        onCancel.run();
                    return;
                }
                // Example: gold 100, crystal 0 and mojo 5 with too little gold gives totalMojo =
                // convertToMojo(100, 0) + 5, which is then checked against the mojo balance alone.
                final int totalMojo = ItemConfigs.convertToMojo(gold, crystal) + mojo;
                if (!DataManager.instance.isAffordable(totalMojo))
                {
                    HandlerActivity.putExtra("cancel", onCancel);
                    HandlerActivity.showSafeDialog(300);
                }
                else
                {
                    // Gold and crystal are stored as 0, so when createPayDialog's confirm calls
                    // purchase again with these extras, the second pass asks only for totalMojo
                    // plus the original stone; alliance coin is not stored and is 0 on that pass.
                    HandlerActivity.putExtra("mojo", totalMojo);
                    HandlerActivity.putExtra("gold", 0);
                    HandlerActivity.putExtra("crystal", 0);
                    HandlerActivity.putExtra("stone", stone);
                    HandlerActivity.putExtra("success", onSuccess);
                    HandlerActivity.putExtra("cancel", onCancel);
                    HandlerActivity.showSafeDialog(301);
                }
            }
        }
    }

    public static void showBuyPropDialog(int propId)
    {
        // The confirm action returns to the main activity and opens the store on its prop tab.
        String msg = UIUtility.getString(R.string.property_buy_confirm, MyUIUtility.wrapLightBrownColor(ItemConfigs.instance.getName(propId)));

        DialogUtils.postConfirmDialog(msg, new Runnable()
        {
            public void run()
            {
                MyUIUtility.backToMainActivity();
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene(StoreLayout.Tab.PropTab)));
            }
        });
    }

    /**
     * Stores the amounts and both callbacks under the keys that prepareCostDialog and
     * createPayDialog or createSellDialog read back, then posts the given dialog id.
     */
    public static void showCostDialog(int gold, int crystal, int stone, int mojo, int dialogId, Runnable onSuccess, Runnable onCancel)
    {
        HandlerActivity.putExtra("gold", gold);
        HandlerActivity.putExtra("crystal", crystal);
        HandlerActivity.putExtra("stone", stone);
        HandlerActivity.putExtra("mojo", mojo);
        HandlerActivity.putExtra("success", onSuccess);
        HandlerActivity.putExtra("cancel", onCancel);
        HandlerActivity.postShowDialog(dialogId);
    }

    public static MessageDialog createBuyMojoDialog()
    {
        // The confirm action leaves for the main activity, closes every open dialog and switches
        // to the store scene; the cancel action removes and runs the cancel Runnable left by
        // purchase or purchaseDirect.
        return DialogUtils.createConfirmDialog(UIUtility.getString(R.string.confirm_to_buy_mojo), null, new Runnable()
        {
            public void run()
            {
                MyUIUtility.backToMainActivity();
                HandlerDialog.dismissAllDialogs();
                EventManager.instance.postEvent(new ChangeSceneEvent(new StoreScene()));
            }
        }, new Runnable()
        {
            public void run()
            {
                Runnable onCancel = (Runnable) HandlerActivity.getAndRemoveExtra("cancel");
                if (onCancel != null)
                    onCancel.run();
            }
        });
    }

    static MessageDialog createPayDialog()
    {
        return DialogUtils.createConfirmDialog(null, null, new Runnable()
        {
            public void run()
            {
                // Confirming re-enters purchase with the stored amounts and callbacks, so every
                // check runs again against the balance at the moment of the click, not the balance
                // when the dialog opened.
                int gold = HandlerActivity.getIntExtra("gold", 0);
                int crystal = HandlerActivity.getIntExtra("crystal", 0);
                int mojo = HandlerActivity.getIntExtra("mojo", 0);
                int stone = HandlerActivity.getIntExtra("stone", 0);
                Runnable onSuccess = (Runnable) HandlerActivity.getAndRemoveExtra("success");
                PurchaseDialogHelper.purchase(gold, crystal, stone, mojo, 0, onSuccess, (Runnable) HandlerActivity.getAndRemoveExtra("cancel"));
            }
        }, new Runnable()
        {
            public void run()
            {
                Runnable onCancel = (Runnable) HandlerActivity.getAndRemoveExtra("cancel");
                if (onCancel != null)
                    onCancel.run();
            }
        });
    }

    static MessageDialog createSellDialog()
    {
        return DialogUtils.createConfirmDialog(null, null, new Runnable()
        {
            public void run()
            {
                // Selling needs no balance check: confirm just removes and runs the stored success
                // Runnable.
                Runnable onSuccess = (Runnable) HandlerActivity.getAndRemoveExtra("success");
                if (onSuccess != null)
                    onSuccess.run();
            }
        }, new Runnable()
        {
            public void run()
            {
                Runnable onCancel = (Runnable) HandlerActivity.getAndRemoveExtra("cancel");
                if (onCancel != null)
                    onCancel.run();
            }
        });
    }

    /**
     * The title is stored under the title key first because prepareCostDialog reads it from the
     * extras rather than taking it as an argument.
     */
    static void preparePayDialog(int titleId, Dialog dialog)
    {
        HandlerActivity.putExtra("title", UIUtility.getString(titleId));
        prepareCostDialog(dialog, true);
    }

    static void preparePayDialog(String title, Dialog dialog)
    {
        HandlerActivity.putExtra("title", title);
        prepareCostDialog(dialog, true);
    }

    public static void prepareSellDialog(String title, Dialog dialog)
    {
        HandlerActivity.putExtra("title", title);
        prepareCostDialog(dialog, false);
    }

    /**
     * Shared by the pay and sell variants, which differ only in the isPay flag passed to
     * getPurchaseMessage. The amounts come from the extras stored by showCostDialog or purchase,
     * and dialog must be a MessageDialog or the cast fails.
     */
    private static void prepareCostDialog(Dialog dialog, boolean isPay)
    {
        String title = HandlerActivity.getStringExtra("title");
        int gold = HandlerActivity.getIntExtra("gold", 0);
        int crystal = HandlerActivity.getIntExtra("crystal", 0);
        int mojo = HandlerActivity.getIntExtra("mojo", 0);
        int stone = HandlerActivity.getIntExtra("stone", 0);
        String msg = MyUIUtility.getPurchaseMessage(isPay, gold, crystal, mojo, stone);
        MessageDialog alertDialog = (MessageDialog)dialog;
        alertDialog.setTitleMessage(title, msg);
    }

}
