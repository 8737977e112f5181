/*
 * Central registry for in-game purchases: holds the server payment config, one processor per
 * configured payment option, and the pack the player last chose to buy. loadConfig parses the
 * config and creates and prepares the processors. pay records the selected pack and either opens
 * the single option directly or shows the options dialog; processors then read the amount, stone
 * count, currency and key back from this singleton. clean disposes the processors so the next
 * loadConfig builds new ones.
 */
package com.brarotra.fantasyland.payments;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.UserAccount;
import com.brarotra.fantasyland.payments.alipay.AlipayProcessor;
import com.brarotra.fantasyland.payments.amazon.AmazonProcessor;
import com.brarotra.fantasyland.payments.checkout.CheckoutProcessor;
import com.brarotra.fantasyland.payments.checkout3v.CheckoutV3Processor;
import com.brarotra.fantasyland.payments.mokredit.MoKreditProcessor;
import com.brarotra.fantasyland.payments.one9pay.One9PayProcessor;
import com.brarotra.fantasyland.payments.paypal.PayPalProcessor;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentManager
{
    public static final PaymentManager instance = new PaymentManager();
    
    public static enum Option
    {
        alipay,
        one9pay,
        amazon,
        paypal,
        checkout,
        mokredit,
        checkout3,
        molewallet,
        molpin;
        
        /**
         * True for the five options that support charging for a friend; NationMojoPack uses this
         * to build helpOptions.
         */
        boolean canHelpFriendCharge()
        {
            boolean can = false;
            switch (this)
            {
            case alipay:
            case one9pay:
            case paypal:
            case mokredit:
            case checkout3:
                can = true;
                break;
            }
            return can;
        }
    }
    
    public static enum Currency
    {
        usd,
        rmb,
        kor
    }
    
    /**
     * Locale.US keeps a dot as the decimal separator whatever the device locale is; 5f becomes
     * "5.00" and 9.5f becomes "9.50".
     */
    public static String getAmountString(float amount)
    {
        return String.format(Locale.US, "%.2f", amount);
    }
    
    private String key;
    private NationMojoPack mojoPacks;
    private MojoPack selectedPack;
    private Map<Option, PaymentProcessor> processors;
    /**
     * Only rmb and usd have a symbol, so getCurrencySymbol returns null for kor.
     */
    private Map<Currency, String> currencyStrings = new HashMap<>();
    
    private PaymentManager()
    {
        processors = new HashMap<Option, PaymentProcessor>();
        currencyStrings.put(Currency.rmb, "￥");
        currencyStrings.put(Currency.usd, "$");
    }

    public void loadConfig(JSONObject jo)
    {
        try
        {
            if (jo != null)
            {
                key = ServerUtility.getString(jo, "key", null);
                
                mojoPacks = new NationMojoPack();
                // A JSONException from parse is logged, and loading goes on with whatever fields
                // were set before the failure.
                try
                {
                    mojoPacks.parse(jo);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // Processors already in the map are kept across reloads, so only newly listed
                // options are created and prepared with the current activity. createProcessor
                // returns null for molewallet and molpin, so those are left out.
                for (Option op : mojoPacks.options)
                {
                    if (processors.containsKey(op))
                        continue;
                    
                    PaymentProcessor processor = createProcessor(op);
                    if (processor != null)
                    {
                        processors.put(op, processor);
                        processor.prepare(HandlerActivity.currentActivity());
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Each dispose runs in its own try, so one failing processor does not stop the rest; clearing
     * the map makes the next loadConfig create fresh processors.
     */
    public void clean()
    {
        for (PaymentProcessor processor : processors.values())
        {
            try
            {
                processor.dispose();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        processors.clear();
    }
    
    public String getKey()
    {
        return key;
    }
    
    /**
     * This getter and the ones below that read mojoPacks need loadConfig to have set it.
     */
    public Currency getCurrency()
    {
        return mojoPacks.currency;
    }
    
    public String getCurrencyName()
    {
        return mojoPacks.currency.toString().toUpperCase();
    }
    
    public String getCurrencySymbol()
    {
        return currencyStrings.get(mojoPacks.currency);
    }

    public NationMojoPack getMojoPack()
    {
        return mojoPacks;
    }
    
    public Option[] getPaymentOptions(boolean helpCharge)
    {
        return mojoPacks != null ? mojoPacks.getOptions(helpCharge) : null;
    }

    /**
     * The pack is stored before the options check, so the amount getters reflect it even when
     * nothing is shown. With one option its processor opens directly; with several, the options go
     * through HandlerActivity extras, which PayOptionsDialog reads and removes in onStart.
     */
    public void pay(MojoPack thePack, Option[] options, String helpTargetKey)
    {
        selectedPack = thePack;
        if (options == null || options.length <= 0)
            return;
        
        if (options.length == 1)
            show(options[0], helpTargetKey);
        else
        {
            HandlerActivity.putExtra("ops", options);
            HandlerActivity.putExtra("h_t", helpTargetKey);
            // 307: payment options dialog
            HandlerActivity.showSafeDialog(307);
        }
    }

    /**
     * Valid only after pay has set selectedPack; NationMojoPack.indexOf matches the pack by count.
     */
    public int getPackIndex()
    {
        return mojoPacks.indexOf(selectedPack);
    }

    public float getAmount()
    {
        return selectedPack.money;
    }
    
    public String getAmountString()
    {
        return getAmountString(getAmount());
    }
    
    public int getMojoCount()
    {
        return selectedPack.count;
    }

    public float getMinPackMoney()
    {
        return mojoPacks.packs[mojoPacks.minPackIndex].money;
    }
    
    public int getMinPackCount()
    {
        return mojoPacks.packs[mojoPacks.minPackIndex].count;
    }
    
    public PaymentProcessor getProcessor(Option option)
    {
        return processors.get(option);
    }
    
    /**
     * A country set on the user account overrides the country of the device locale.
     */
    public String getCountry()
    {
        String country = Locale.getDefault().getCountry();
        UserAccount account = DataManager.instance.getUserAccount();
        if (account != null && account.getCountry() != null)
            country = account.getCountry();
        
        return country;
    }
    
    /**
     * Package-private entry point used by pay and by the options dialog; does nothing when no
     * processor is registered for the option.
     */
    void show(Option option, String helpTargetKey)
    {
        PaymentProcessor processor = getProcessor(option);
        if (processor != null)
            processor.show(helpTargetKey);
    }
    
    /**
     * False when no processor exists; otherwise whatever the processor reports.
     */
    boolean isProcessorAvailable(Option option)
    {
        PaymentProcessor processor = getProcessor(option);
        return processor != null ? processor.isAvailable() : false;
    }
    
    private PaymentProcessor createProcessor(Option option)
    {
        PaymentProcessor processor = null;
        switch (option)
        {
        case alipay:
            processor = new AlipayProcessor();
            break;
        case one9pay:
            processor = new One9PayProcessor();
            break;
        case amazon:
            processor = new AmazonProcessor();
            break;
        case paypal:
            processor = new PayPalProcessor();
            break;
        case checkout:
            processor = new CheckoutProcessor();
            break;
        case mokredit:
            processor = new MoKreditProcessor();
            break;
        case checkout3:
            processor = new CheckoutV3Processor();
            break;
        }
        
        return processor;
    }

    public boolean hasPaymentConfig()
    {
        // True only when a config was loaded and produced at least one pack.
        return mojoPacks != null && mojoPacks.packs != null && mojoPacks.packs.length > 0;
    }
}
