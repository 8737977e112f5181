/*
 * Keeps one shared points-payment setup. loadConfig reads a key and a NationMojoPack from server
 * JSON, then builds at most one PaymentProcessor per distinct option and prepares each one against
 * the current activity. pay records the chosen MojoPack and shows the processor for the first
 * option; getMojoCount later reads that recorded pack. clear disposes and drops the processors and
 * the pack data, so loadConfig must run again before pay. supportPointsPayment and getPaymentName
 * both require exactly one option.
 */
package com.brarotra.fantasyland.payments;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentPointsManager
{
    /**
     * The single shared instance holds all the state below, so every caller sees the same config
     * and selected pack.
     */
    public final static PaymentPointsManager instance = new PaymentPointsManager();

    private String key;
    private NationMojoPack mojoPacks;
    private Map<PaymentManager.Option, PaymentProcessor> processors;
    private MojoPack selectedPack;

    public void clear()
    {
        mojoPacks = null;

        if (processors != null)
        {
            for (PaymentProcessor processor : processors.values())
            {
                // A failing dispose is swallowed, so the remaining processors are still disposed
                // and the map is still cleared.
                try
                {
                    processor.dispose();
                }
                catch (Exception e)
                {}
            }
            processors.clear();
        }
    }

    public void loadConfig(JSONObject jo)
    {
        try
        {
            if (jo != null)
            {
                key = ServerUtility.getString(jo, "key", null);
                mojoPacks = new NationMojoPack();
                try
                {
                    // A parse error is only logged; the partly filled pack is kept, and its
                    // options still drive processor creation below.
                    mojoPacks.parse(jo);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                processors = new HashMap<PaymentManager.Option, PaymentProcessor>();
                for (PaymentManager.Option option : mojoPacks.options)
                {
                    // Duplicate options in the list lead to a single processor, created and
                    // prepared once.
                    if (!processors.containsKey(option))
                    {
                        PaymentProcessor processor = createProcessor(option);
                        // A null from createProcessor leaves the option with no entry, so
                        // getProcessor returns null for it and pay shows nothing.
                        if (processor != null)
                        {
                            processors.put(option, processor);
                            processor.prepare(HandlerActivity.currentActivity());
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public NationMojoPack getMojoPack()
    {
        return mojoPacks;
    }

    public void pay(MojoPack mojoPack)
    {
        selectedPack = mojoPack;
        // This needs a prior loadConfig with non-null JSON, because mojoPacks is null before that
        // and after clear.
        PaymentProcessor processor = getProcessor(mojoPacks.options[0]);
        if (processor != null)
            processor.show(null);
    }

    public int getMojoCount()
    {
        // selectedPack stays null until pay has run at least once.
        return selectedPack.count;
    }

    public String getKey()
    {
        return key;
    }

    public String getPaymentName()
    {
        // A name is returned only for a single-option config, the same condition
        // supportPointsPayment checks.
        if (mojoPacks == null || mojoPacks.options == null || mojoPacks.options.length != 1)
            return null;

        switch (mojoPacks.options[0])
        {
        case molpin:
            return UIUtility.getString(R.string.molpoints);
        }
        return null;
    }

    private PaymentProcessor getProcessor(PaymentManager.Option option)
    {
        return processors != null ? processors.get(option) : null;
    }

    private PaymentProcessor createProcessor(PaymentManager.Option option)
    {
        // No option has a points processor in this build.
        return null;
    }

    public boolean supportPointsPayment()
    {
        return mojoPacks != null && mojoPacks.packs != null && mojoPacks.packs.length > 0 && mojoPacks.options != null && mojoPacks.options.length == 1;
    }
}
