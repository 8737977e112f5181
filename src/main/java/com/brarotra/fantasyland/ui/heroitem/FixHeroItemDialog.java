/*
 * Offers a repair choice for hero equipment and skills: pay gold plus crystal, or pay mojo. It can
 * price one item or every fixable item in the current city. The static entry points compute prices
 * on the UI thread, store two click handlers and two affordability flags as HandlerActivity
 * extras, and show dialog 314. prepare reads those extras back and binds them to the two cost
 * buttons. An affordable choice opens a purchase confirmation whose callback sends the activate
 * request, after first committing dirty hero equipment data if there is any.
 */
package com.brarotra.fantasyland.ui.heroitem;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.ParamsConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.controls.PurchaseChooseDialog;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland.dialog.PurchaseDialogHelper;
import com.brarotra.fantasyland.hero.HeroItemHelper;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

import java.util.LinkedList;

public class FixHeroItemDialog extends PurchaseChooseDialog
{
    protected static final String GoldCrystalEnough = "gcEnough";
    protected static final String MojoEnough = "mojoEnough";

    /**
     * Prices every fixable equip or skill of the current city as one bulk repair. It passes item
     * id 0 and type 0, which DialogFixItem routes to the bulk branch.
     */
    public static void showFixAllDialog(final MyAsyncHttpRequest.Callback doneCallback)
    {
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                LinkedList<Integer> equips = DataManager.instance.getCurrentCityData().getFinanceData().getAllFixableEquipsAndSkills();
                // With nothing fixable, no dialog appears and doneCallback is never invoked.
                if (equips == null || equips.size() <= 0)
                    return;

                int totalMojo = 0;
                int totalGold = 0;
                int totalCrystal = 0;
                for (Integer type : equips)
                {
                    int mojo = WarConfigsManager.instance.getActivateEquipMojo(type);
                    // Each item's mojo price is converted, and fix_gold_rate decides how much is
                    // charged as gold; the remaining share is charged as crystal, so both
                    // currencies are paid together.
                    totalGold += ItemConfigs.convertMojoToGold(mojo) * ParamsConfig.fix_gold_rate;
                    totalCrystal += ItemConfigs.convertMojoToCrystal(mojo) * (1 - ParamsConfig.fix_gold_rate);
                    totalMojo += mojo;
                }

                // The discount applies to the summed mojo, and the result is raised to at least 1.
                // For example, a total of 1 that the discount truncates to 0 still costs 1 mojo.
                int temp = (int) (totalMojo * ParamsConfig.fix_mojo_discount);
                if (temp < 1)
                    temp = 1;

                final int gold = totalGold;
                final int crystal = totalCrystal;
                final int mojo = temp;

                // Affordability is taken once, here. The button handlers act on these snapshots
                // and do not check again at click time.
                boolean resourceEnough = DataManager.instance.isAffordable(gold, crystal);
                boolean mojoEnough = DataManager.instance.isAffordable(mojo);

                // Final copies let the anonymous Runnables capture the values.
                final boolean resourceEnoughFinal = resourceEnough;
                final boolean mojoEnoughFinal = mojoEnough;
                // Id 0 still shows the dialog, because prepare only dismisses when the id is -1.
                showDialogInternal(
                        0,
                        resourceEnough,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // When gold and crystal fall short, a notice lists the full price
                                // with mojo passed as 0, so only gold and crystal appear.
                                if (resourceEnoughFinal)
                                    DialogFixItem(0, 0, gold, crystal, 0,
                                            UIUtility.getString(R.string.comfirm_to_fix_equip),
                                            doneCallback, "gold");
                                else
                                    ShowNoEnoughResourceDlg(gold, crystal, 0, HandlerActivity.currentActivity());
                            }
                        },
                        mojoEnough,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mojoEnoughFinal)
                                    DialogFixItem(0, 0, 0, 0, mojo,
                                            UIUtility.getString(R.string.comfirm_to_fix_equip),
                                            doneCallback, "mojo");
                                else
                                {
                                    // Lacking mojo closes every dialog and opens a purchase flow
                                    // for the repair's mojo amount.
                                    HandlerDialog.dismissAllDialogs();
                                    PurchaseDialogHelper.purchase(mojo, null, null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * Repairs a single item. The DialogShowing guard skips the call while another repair dialog is
     * flagged open. The flag is set only inside the posted Runnable after the null check, so a
     * null itemUI leaves it untouched.
     */
    public static void showDialog(final HeroItemUIBase itemUI, final MyAsyncHttpRequest.Callback doneCallback)
    {
        if (HeroItemTradeControl.DialogShowing)
            return;

        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                if (itemUI == null)
                    return;

                // Clears any pending toast so it does not sit over the dialog.
                MyUIUtility.cancelToast();
                HeroItemTradeControl.DialogShowing = true;

                final int typeId = itemUI.getItemType();
                final long key = itemUI.getItemKey();

                int gc_mojo = WarConfigsManager.instance.getActivateEquipMojo(typeId);
                // The int casts truncate. If the converted gold were 25 and the rate 0.5, 12.5
                // would become 12.
                final int gold = (int) (ItemConfigs.convertMojoToGold(gc_mojo) * ParamsConfig.fix_gold_rate);
                final int crystal = (int) (ItemConfigs.convertMojoToCrystal(gc_mojo) * (1 - ParamsConfig.fix_gold_rate));
                boolean gcEnough = DataManager.instance.isAffordable(gold, crystal);

                // Unlike the bulk path, the discount applies to this single item's price, and the
                // result is again floored at 1.
                int temp = (int) (gc_mojo * ParamsConfig.fix_mojo_discount);
                if (temp < 1)
                    temp = 1;
                boolean mojoEnough = DataManager.instance.isAffordable(temp);
                final int mojo = temp;

                final boolean gcEnoughFinal = gcEnough;
                final boolean mojoEnoughFinal = mojoEnough;
                showDialogInternal(
                        itemUI.getItemType(),
                        gcEnough,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (gcEnoughFinal)
                                    DialogFixItem(key, typeId, gold, crystal, 0,
                                            UIUtility.getString(R.string.comfirm_to_fix_equip),
                                            doneCallback, "gold");
                                else
                                    ShowNoEnoughResourceDlg(gold, crystal, 0, HandlerActivity.currentActivity());
                            }
                        },
                        mojoEnough,
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (mojoEnoughFinal)
                                    DialogFixItem(key, typeId, 0, 0, mojo,
                                            UIUtility.getString(R.string.comfirm_to_fix_equip),
                                            doneCallback, "mojo");
                                else
                                {
                                    // Same fallback as the bulk path: close all dialogs and buy
                                    // the missing mojo.
                                    HandlerDialog.dismissAllDialogs();
                                    PurchaseDialogHelper.purchase(mojo, null, null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * The array pairs each amount with its label resource, giving three pairs. Only positive
     * amounts are added. Gold 120, crystal 0 and mojo 0 yield the gold label followed by "120 ",
     * which is then formatted into the cost string. The amounts shown are the full price, not the
     * shortfall.
     */
    static void ShowNoEnoughResourceDlg(int gold, int crystal, int mojo, HandlerActivity context)
    {
        int[] food = new int[]{
                gold,
                R.string.gold,
                crystal,
                R.string.crystal,
                mojo,
                R.string.mojo
        };

        int count = food.length / 2;
        String message = "";
        for (int i = 0; i < count; ++i)
            if (food[i * 2] > 0)
                message += context.getString(food[i * 2 + 1]) + " " + food[i * 2] + " ";
        message = UIUtility.getString(R.string.cost, message);
        DialogUtils.postNotifyDialog(UIUtility.getString(R.string.not_enough_resource), message);
    }

    /**
     * Shows a purchase confirmation for the given prices; confirming sends the activate request.
     * moneyType ("gold" or "mojo") tells the request which currency pays. doneCallback is handed
     * to the request.
     */
    static void DialogFixItem(final long key, final int type, int gold, int crystal, int mojo,
                                      String upgradeStr, final MyAsyncHttpRequest.Callback doneCallback, final String moneyType)
    {
        DialogUtils.confirmToPurchase(gold, crystal, 0, mojo, upgradeStr, new Runnable()
        {
            @Override
            public void run()
            {
                String cityKey;
                // Type 0 comes only from showFixAllDialog. It uses DataManager's city key and
                // always goes through the equip endpoint with key 0.
                if (type == 0)
                {
                    cityKey = DataManager.instance.getCityKey();
                    MyAsyncHttpRequest.shopActivateEquip(HandlerActivity.currentActivity(), key, type, moneyType, cityKey, doneCallback).progressStart();
                }
                else
                {
                    // For a single item the city comes from HeroItemHelper's city data. Decoration
                    // types use the equip endpoint and all others the skill endpoint.
                    cityKey = HeroItemHelper.instance.getCityData().getCityKey();
                    final MyAsyncHttpRequest activeRequest;
                    if (GlobalType.isEquipDecoration(type))
                        activeRequest = MyAsyncHttpRequest.shopActivateEquip(HandlerActivity.currentActivity(), key, type, moneyType, cityKey, doneCallback);
                    else
                        activeRequest = MyAsyncHttpRequest.shopActivateSkill(HandlerActivity.currentActivity(), key, type, moneyType, cityKey, doneCallback);

                    // Unsent local equipment changes are committed first. The activate request is
                    // started only from the commit's onSuccessResponse, so activation follows the
                    // committed state.
                    if (HeroItemHelper.instance.hasDirtyData())
                    {
                        HeroItemHelper.instance.commitEquipDataToServer(new MyAsyncHttpRequest.Callback()
                        {
                            @Override
                            public void onSuccessResponse(JSONObject response)
                            {
                                activeRequest.progressStart();
                            }
                        });
                    }
                    else
                        activeRequest.progressStart();
                }
            }
        }, null);
    }

    /**
     * Dialog 314 is built by the activity, so the callbacks and flags travel as HandlerActivity
     * extras. These keys must match the ones prepare reads.
     */
    static void showDialogInternal(int itemID, boolean gcEnough, Runnable gc_callBack, boolean mojoEnough, Runnable mojo_callBack)
    {
        HandlerActivity.putExtra("gc_call", gc_callBack);
        HandlerActivity.putExtra("mj_call", mojo_callBack);
        HandlerActivity.putExtra("gcEnough", gcEnough);
        HandlerActivity.putExtra("mojoEnough", mojoEnough);
        HandlerActivity.putExtra("id", itemID);
        HandlerActivity.showSafeDialog(314);
    }

    /**
     * The first cost button stands for gold plus crystal, the second for mojo.
     */
    public FixHeroItemDialog(HandlerActivity context)
    {
        super(context);
        cost_button1.setImageResource(R.drawable.purchase_goldcrystal);
        cost_button2.setImageResource(R.drawable.purchase_mojo);
        showTitle(R.string.comfirm_to_fix_equip);
    }

    /**
     * Rebinds both buttons from the stored extras each time it runs. An id of -1 means no entry
     * point stored one, so the dialog closes immediately.
     */
    public void prepare(HandlerActivity context)
    {
        super.prepare();
        int itemID = HandlerActivity.getIntExtra("id", -1);
        if (itemID == -1)
        {
            dismiss();
            return;
        }

        // Callbacks are fetched with getAndRemoveExtra, while the flags use getBooleanExtra with
        // false as the default.
        final Runnable gc_callback = (Runnable) HandlerActivity.getAndRemoveExtra("gc_call");
        final boolean gcEnough = HandlerActivity.getBooleanExtra("gcEnough", false);
        cost_button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback runs before dismissal. The dialog closes only when the option was
                // affordable; otherwise the insufficient-gold notice appears while this dialog
                // stays open. The showing flag is cleared on every click.
                if (gc_callback != null)
                    gc_callback.run();
                if (gcEnough)
                    dismiss();
                HeroItemTradeControl.DialogShowing = false;
            }
        });

        final Runnable mojo_callback = (Runnable) HandlerActivity.getAndRemoveExtra("mj_call");
        final boolean mojoEnough = HandlerActivity.getBooleanExtra("mojoEnough", false);
        cost_button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Mirrors the first button for mojo. When mojo was short, the callback itself has
                // already dismissed all dialogs before the purchase flow.
                if (mojo_callback != null)
                    mojo_callback.run();
                if (mojoEnough)
                    dismiss();
                HeroItemTradeControl.DialogShowing = false;
            }
        });
    }
}
