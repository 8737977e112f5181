/*
 * Sets up how a gift-package item appears in an item UI slot: it picks the gift icon from the item
 * type, fills the name and description from the GiftPackage bound as the slot's data context, and
 * removes any no-sale marker. Gift packages are always usable and have no extra info. Fantasy
 * packages list each reward as an image plus its configured name, while other packages use
 * Reward.toTexts.
 */
package com.brarotra.fantasyland.ui.heroitem;

import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.data.operation.GiftPackage;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIExData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class GiftPackageUIExData extends MyItemUIExData
{
    public GiftPackageUIExData(MyItemUI controlUI)
    {
        super(controlUI);

        // Gift packages start marked as saleable, and checkNoSale below also removes any no-sale
        // texture already shown.
        isNoSale = false;
    }
    
    @Override
    public boolean isUseAble()
    {
        return true;
    }

    @Override
    public String getExtraInfo()
    {
        return "";
    }

    @Override
    protected void setUILook()
    {
        controlUI.getTexture().setTexId(controlUI.getBackResID());
        
        int resId = 0; 
        // A type with no GlobalType match gets the free-gift icon, as do the types handled by the
        // default branch.
        GlobalType giftType = GlobalType.get(controlUI.getItemType());
        if(giftType == null)
            resId = R.array.altas13_gift_free;
        else
        {
            switch (giftType)
            {
            case PaymentReturnGiftPackage:
            case PromotionPackage:
                resId = R.array.altas13_gift_pay;
                break;
            case FantasyGiftPackage:
                resId = R.array.altas13_gift_fantasy;
                break;
            default:
                resId = R.array.altas13_gift_free;
                break;
            }
        }
        if(resId != 0)
            controlUI.getItemTexture().setTexId(resId);
    }

    @Override
    protected void setItemText()
    {
        // The cast expects the data context to be a GiftPackage, and a null context leaves
        // itemName and itemInfo unchanged.
        GiftPackage data = (GiftPackage) controlUI.getDataContext();
        if (data != null)
        {
            itemName = data.getGiftTitle();
            if(data.getItemType() == GlobalType.FantasyGiftPackage.getId())
                itemInfo = generateRandomGiftContent(data.getRewardsDetail());
            else
                itemInfo = Reward.toTexts(data.getRewardsDetail());
        }
    }

    private String generateRandomGiftContent(Reward[] rewards)
    {
        // A null or empty reward array returns null, so an empty fantasy package gets null
        // itemInfo.
        if(rewards != null && rewards.length > 0)
        {
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append(UIUtility.getString(R.string.gift_fantasy_content));
            for(int i = 0; i < rewards.length; i ++)
            {
                // Each reward adds its image markup, its name and a non-breaking space, so two
                // rewards give the header, image1, name1, space, image2, name2, space.
                strBuilder.append(MyUIUtility.wrapRewardImage(rewards[i].id));
                strBuilder.append(ItemConfigs.getNameByTypeId(rewards[i].id));
                strBuilder.append("&nbsp;");
            }
            return strBuilder.toString();
        }
        return null;
    }
    
    @Override
    protected void checkNoSale()
    {
        // The texture is detached from the UI and the field is cleared, so a second call does
        // nothing.
        if (noSaleTex != null)
        {
            controlUI.removeChild(noSaleTex);
            noSaleTex = null;
        }
    }
}
