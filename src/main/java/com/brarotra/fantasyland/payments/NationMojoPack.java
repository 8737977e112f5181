/*
 * Parses one nation's payment config from a JSON object into mojo packs, payment options and
 * display settings, then gives each pack a list price and a discount measured against the cheapest
 * pack. PaymentManager keeps the parsed result, and callers read packs, options (through
 * getOptions), currency and the cheapest pack's index once parse has run.
 */
package com.brarotra.fantasyland.payments;

import com.brarotra.fantasyland.payments.PaymentManager.Currency;
import com.brarotra.fantasyland.payments.PaymentManager.Option;
import com.brarotra.fantasyland.server.ServerUtility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NationMojoPack
{
    private static final String MojoListStr = "m_l";
    private static final String PayListStr = "p_l";
    private static final String MoneyTypeStr = "mt";
    private static final String AdsStr = "adt";
    
    public MojoPack[] packs;
    public Option[] options;
    public Option[] helpOptions;
    public int adsType;
    public Currency currency;

    public int minPackIndex;

    /**
     * Matches by count, not by identity, so the first pack with the same count wins; returns
     * packs.length when no pack matches.
     */
    public int indexOf(MojoPack thePack)
    {
        int i = 0;
        for (MojoPack pack : packs)
        {
            if (pack.count == thePack.count)
                break;
            ++i;
        }
        
        return i;
    }

    public Option[] getOptions(boolean helpCharge)
    {
        return helpCharge ? helpOptions : options;
    }
    
    public void parse(JSONObject jo) throws JSONException
    {
        JSONArray jsonPacks = jo.optJSONArray(MojoListStr);
        packs = new MojoPack[jsonPacks.length()];
        for (int i = 0; i < jsonPacks.length(); i++)
        {
            packs[i] = new MojoPack(); 
            packs[i].parse(jsonPacks.getJSONArray(i));
        }
        // Picks the cheapest pack by money; the strict less-than keeps the earlier index on ties.
        minPackIndex = 0;
        if (packs.length > 1)
        {
            for (int i = 1; i < packs.length; i ++)
                if (packs[i].money < packs[minPackIndex].money)
                    minPackIndex = i;
        }
        
        // Price per stone of the cheapest pack, used as the undiscounted rate. Example: 0.99 for
        // 10 gives 0.099, so a 120-stone pack lists at 11.88; selling it for 9.99 gives
        // round(84.09) = 84 and a discount of 16.
        float basePrice = packs[minPackIndex].money / packs[minPackIndex].count;
        
        for (int i = 0; i < packs.length; i ++)
        {
            MojoPack pack = packs[i];
            pack.originalPrice = basePrice * pack.count;
            pack.discount = 100 - Math.round(pack.money / pack.originalPrice * 100);
        }
        
        
        JSONArray jsonPays = jo.optJSONArray(PayListStr);
        ArrayList<Option> validOptions = new ArrayList<Option>();
        ArrayList<Option> helpOptions = new ArrayList<Option>();
        for (int i = 0; i < jsonPays.length(); i ++)
        {
            // Option.valueOf throws for names not in the enum, and the empty catch drops them, so
            // unknown payment names are skipped instead of failing the whole parse.
            try
            {
                Option option = Option.valueOf(jsonPays.getString(i));
                if (option != null)
                {
                    validOptions.add(option);
                    if (option.canHelpFriendCharge())
                        helpOptions.add(option);
                }
            }
            catch (Exception ex)
            {
            }
        }
        
        options = new Option[validOptions.size()];
        validOptions.toArray(options);
        this.helpOptions = new Option[helpOptions.size()];
        helpOptions.toArray(this.helpOptions);
        
        // usd is the default passed to ServerUtility.getString when reading the "mt" field.
        currency = Currency.valueOf(ServerUtility.getString(jo, MoneyTypeStr, Currency.usd.toString()));
        adsType = jo.optInt(AdsStr, 0);
    }
}
