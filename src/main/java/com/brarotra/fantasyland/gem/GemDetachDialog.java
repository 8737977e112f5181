/*
 * Runs the gem-detach purchase flow for an equipped item, paying with a single currency or letting
 * the player pick stone or mojo. showDialog looks up the detach cost for the attached gem type. If
 * at most one of stone and mojo is charged, it goes straight to a confirm dialog. Otherwise it
 * stores two callbacks and the item key as HandlerActivity extras and shows dialog 345, whose
 * prepare reads them back and binds them to the two cost buttons. The static
 * HeroItemTradeControl.DialogShowing flag blocks re-entry and is cleared on every confirm, cancel
 * or button path.
 */
package com.brarotra.fantasyland.gem;

import android.view.View;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.configs.Cost;
import com.brarotra.fantasyland.configs.war.misc.ItemMiscConfigManager;
import com.brarotra.fantasyland.controls.PurchaseChooseDialog;
import com.brarotra.fantasyland.data.HeroEquipSkill;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.heroitem.HeroItemTradeControl;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland_cn.R;

public class GemDetachDialog extends PurchaseChooseDialog
{
    public static void showDialog(MyItemUI equipUI, final MyAsyncHttpRequest.Callback doneCallback)
    {
        // A second call while any trade dialog is open returns at once; the flag is set before
        // posting, so a repeat call made before the runnable runs is also ignored.
        if (HeroItemTradeControl.DialogShowing)
            return;

        HeroItemTradeControl.DialogShowing = true;

        final HeroEquipSkill dataContext = (HeroEquipSkill) equipUI.getDataContext();
        // The cost lookup and dialog work run later through HandlerActivity.postRunnable rather
        // than inside this call.
        HandlerActivity.postRunnable(new Runnable()
        {
            @Override
            public void run()
            {
                MyUIUtility.cancelToast();
                final long itemKey = dataContext.getKey();
                final int gemType = dataContext.getGemAttached();
                final Cost detachCost = ItemMiscConfigManager.instance.getGemDetachCost(gemType);
                // Only a cost that charges both stone and mojo offers a choice; a cost with either
                // one at zero needs just one confirmation.
                if (detachCost.stone == 0 || detachCost.mojo == 0)
                {
                    // The derived type, such as "gold" or "stone", is sent with the detach request
                    // so the charge matches the currency shown.
                    final String moneyType = getMoneyType(detachCost);
                    DialogUtils.confirmToPurchase(detachCost.gold, detachCost.crystal, detachCost.stone, detachCost.mojo, R.string.confirm_gemdetach, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MyAsyncHttpRequest.gemDetach(itemKey, moneyType, doneCallback).progressStart();
                            HeroItemTradeControl.DialogShowing = false;
                        }
                    }, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            HeroItemTradeControl.DialogShowing = false;
                        }
                    });
                }
                else
                {
                    // Each option is built from only one of the two amounts, so choosing one
                    // currency never also charges the other.
                    final Cost stoneCost = new Cost(0, 0, 0, detachCost.stone);
                    final Cost mojoCost = new Cost(0, 0, detachCost.mojo, 0);
                    showDialogInternal(itemKey, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            purcharseInternal(itemKey, stoneCost, doneCallback, "stone");
                        }
                    }, new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            purcharseInternal(itemKey, mojoCost, doneCallback, "mojo");
                        }
                    }, detachCost);
                }
            }
        });
    }

    /**
     * Examples: gold 100 with stone 0 and mojo 0 gives "gold"; stone 5 with everything else 0
     * gives "stone"; any other mix, such as mojo 3 with stone 0, falls through to "mojo".
     */
    static String getMoneyType(Cost cost)
    {
        if (cost.stone == 0 && cost.mojo == 0)
            return "gold";

        if (cost.mojo == 0 && cost.gold == 0 && cost.crystal == 0)
            return "stone";

        return "mojo";
    }

    static void showDialogInternal(long itemKey, Runnable stoneCallBack, Runnable mojoCallBack, Cost cos)
    {
        // These extras must be stored before showSafeDialog, because prepare reads them when
        // dialog 345 opens.
        HandlerActivity.putExtra("mj_call", mojoCallBack);
        HandlerActivity.putExtra("id", itemKey);
        HandlerActivity.putExtra("stone_call", stoneCallBack);
        HandlerActivity.showSafeDialog(345);
    }

    /**
     * Shared by both choice buttons; confirming sends the detach request with the chosen money
     * type, and either answer clears the re-entry flag.
     */
    static void purcharseInternal(final long itemKey, Cost cost, final MyAsyncHttpRequest.Callback doneCallback, final String moneyType)
    {
        DialogUtils.confirmToPurchase(cost.gold, cost.crystal, cost.stone, cost.mojo, R.string.confirm_gemdetach, new Runnable()
        {
            @Override
            public void run()
            {
                MyAsyncHttpRequest.gemDetach(itemKey, moneyType, doneCallback).progressStart();
                HeroItemTradeControl.DialogShowing = false;
            }
        }, new Runnable()
        {
            @Override
            public void run()
            {
                HeroItemTradeControl.DialogShowing = false;
            }
        });
    }

    public GemDetachDialog(HandlerActivity context)
    {
        super(context);
        // The first button is the stone option and the second the mojo option, matching the
        // callbacks prepare binds to them.
        cost_button1.setImageResource(R.drawable.purchase_stone);
        cost_button2.setImageResource(R.drawable.purchase_mojo);
        showTitle(R.string.confirm_gemdetach);
    }

    public void prepare(HandlerActivity context)
    {
        super.prepare();
        long itemKey = HandlerActivity.getLongExtra("id", 0L);
        // With no item key stored, the dialog closes at once instead of showing buttons that would
        // detach nothing.
        if (itemKey == 0)
        {
            dismiss();
            return;
        }

        // The callbacks are removed as they are read, so a later showing cannot reuse them; a
        // missing one leaves that button only closing the dialog.
        final Runnable stone_callback = (Runnable) HandlerActivity.getAndRemoveExtra("stone_call");
        cost_button1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (stone_callback != null)
                    stone_callback.run();
                // The dialog closes and the flag clears right after the callback opens its confirm
                // dialog, so the flag is already false while that confirmation is showing.
                dismiss();
                HeroItemTradeControl.DialogShowing = false;
            }
        });

        final Runnable mojo_callback = (Runnable) HandlerActivity.getAndRemoveExtra("mj_call");
        cost_button2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mojo_callback != null)
                    mojo_callback.run();
                dismiss();
                HeroItemTradeControl.DialogShowing = false;
            }
        });
    }
}
