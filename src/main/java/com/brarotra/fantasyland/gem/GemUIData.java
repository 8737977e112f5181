/*
 * Adds gem-specific display data to an item tile: name and effect text from the gem config, a
 * stock count badge, and an icon scale that cycles with gem level. In gem synthesis mode the
 * effect line warns when a gem is at max level or is short of copies for the next level. In store
 * mode the toast shows a buy price. restore detaches the badge and drops it, so the next refresh
 * builds a new one.
 */
package com.brarotra.fantasyland.gem;

import com.brarotra.fantasyland.configs.war.GemDataConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.GemItem;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.manipulation.GemSynthesisManipulator;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUI;
import com.brarotra.fantasyland.ui.myitemui.MyItemUIExData;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;

public class GemUIData extends MyItemUIExData
{
    protected NumberUI countTexture;

    private static final float[] UIScales = new float[] { 0.65f, 0.85f, 1.0f };

    public GemUIData(MyItemUI controlUI)
    {
        super(controlUI);
    }

    @Override
    public void refreshData()
    {
        super.refreshData();

        GemItem gem = (GemItem) controlUI.getDataContext();
        setItemCount(gem.getCount());
    }

    @Override
    public String getExtraInfo()
    {
        return "";
    }

    @Override
    protected void setUILook()
    {
        super.setUILook();

        GemItem gemData = (GemItem) controlUI.getDataContext();
        // The level cycles through the three scales, for example level 3 gives index 0 and 0.65,
        // and level 4 gives index 1 and 0.85.
        int scaleIndex = gemData.getLevel() % 3;
        controlUI.getItemTexture().setScale(UIScales[scaleIndex]);
        controlUI.getItemMoveTexture().setScale(UIScales[scaleIndex]);
    }

    @Override
    protected void setItemText()
    {
        super.setItemText();
        GemDataConfig gemConfig = (GemDataConfig) WarConfigsManager.instance.getHeroItemConfig(getItemType());
        itemName = gemConfig.getGemName();
        itemInfo = gemConfig.getGemEffectInfo();

        // Both the global mode flag and the active manipulator's own flag must be set. When they
        // are not, or the manipulator is null, the effect text from the superclass stays.
        if (GameManager.instance.isGemSynMode())
        {
            GemSynthesisManipulator current = (GemSynthesisManipulator) GameManager.instance.getActiveManipulator();
            if (current != null && current.isGemSynthMode())
            {
                GemItem gemData = (GemItem) controlUI.getDataContext();
                if (gemData.isMaxLevel())
                    itemEffect = MyUIUtility.wrapDarkPurpleColor(UIUtility.getString(R.string.gem_maxlevel));
                else if (!gemData.isEnoughToNextLevel())
                    itemEffect = MyUIUtility.wrapDarkPurpleColor(UIUtility.getString(R.string.gem_notenough));
            }
        }
    }

    /**
     * The badge is built once with room for four digits. A count of zero or less leaves it
     * unattached. It is right-aligned by digit count: width 80, fontWidth 10 and count 123 give a
     * left edge of 40 - 30 = 10.
     */
    protected void setItemCount(int count)
    {
        if (countTexture == null)
        {
            countTexture = new NumberUI();
            LeftAlignedNumberText number = new LeftAlignedNumberText(4);
            number.initiate(CityUI.EquipFont.getTextBuilder(), fontWidth, fontHeight, fontMargin);
            countTexture.setTexture(number);
        }

        if (count > 0)
        {
            countTexture.setNumber(count);
            int c = MathUtils.getDigitCount(count);
            countTexture.setLeftTop(controlUI.getWidth() / 2 - fontWidth * c, -controlUI.getHeight() * 0.55f);
            controlUI.addChild(countTexture);
        }
    }

    @Override
    protected void initToastItem()
    {
        super.initToastItem();
        // In store mode the toast price comes from the config's mojo value and is marked as a buy
        // price.
        if (toastData != null && GameManager.instance.isStoreMode())
        {
            toastData.price = itemConfig.getMojo();
            toastData.isBuyPrice = true;
        }
    }

    @Override
    public void restore()
    {
        super.restore();
        controlUI.removeChild(countTexture);
        countTexture = null;
    }
}
