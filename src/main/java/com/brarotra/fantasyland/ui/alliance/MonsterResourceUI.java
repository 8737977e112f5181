/*
 * Shows the honour and crystal totals as two rows, each an icon followed by a number that jumps to
 * new values. begin builds both rows and adds them to the given AllianceUI, finish releases them,
 * and update pushes new totals into whichever rows exist. Text size is taken from the display
 * height and CityUI's small font.
 */
package com.brarotra.fantasyland.ui.alliance;

import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.font.AltasFont;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.JumpNumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.TextBuilder;

public class MonsterResourceUI {
    private SpriteNumberUI honorNumber;
    private SpriteNumberUI crystalNumber;
    
    public void begin(AllianceUI parentUI, float top) {
        AltasFont font = CityUI.smallFont;
        // Font height is 3.2% of display height and width follows the font's aspect ratio, so a
        // 1000-pixel-high display gives 32-pixel-high digits.
        float fontHeight = UIUtility.getDisplayHeight(0.032f);
        float fontWidth = font.getWidthHeightRate() * fontHeight;

        honorNumber = new SpriteNumberUI(R.array.altas12_honor, font.getTextBuilder(), fontWidth, fontHeight, fontWidth);
        honorNumber.setLeftTop(0, top + 2f * fontHeight);
        parentUI.addChild(honorNumber);

        crystalNumber = new SpriteNumberUI(R.array.altas12_m_crystal, font.getTextBuilder(), fontWidth, fontHeight, fontWidth);
        // The crystal row starts below the honour row, at the honour row's actual Y plus its icon
        // height.
        crystalNumber.setLeftTop(0, honorNumber.getActualY() + honorNumber.headerUI.getHeight());
        parentUI.addChild(crystalNumber);
    }
    
    public void finish() {
        if (honorNumber != null) {
            honorNumber.finish();
            honorNumber = null;
        }
        
        if (crystalNumber != null) {
            crystalNumber.finish();
            crystalNumber = null;
        }
    }
    
    /**
     * Each row is checked for null, so a call before begin or after finish changes nothing.
     */
    public void update(int honor, int crystal) {
        if (honorNumber != null) {
            honorNumber.updateNumber(honor);
        }
        
        if (crystalNumber != null) {
            crystalNumber.updateNumber(crystal);
        }
    }
    
    /**
     * A number display with an icon placed to the left of the number's origin.
     */
    private static class SpriteNumberUI extends AbstractUI {
        private SpriteUI headerUI;
        private JumpNumberUI numberUI;
        
        SpriteNumberUI(int headerResId, TextBuilder textBuilder, float fontWidth, float fontHeight, float fontMargin) {
            numberUI = new JumpNumberUI(10);
            LeftAlignedNumberText normalText = new LeftAlignedNumberText(10);
            normalText.initiate(textBuilder, (int)fontWidth, (int)fontHeight, (int)fontMargin);
            numberUI.setTexture(normalText);
            addChild(numberUI);
            
            headerUI = new SpriteUI();
            // The icon is twice the font height, centred half its width left of the number and
            // offset by half a font height in y.
            headerUI.initiateByHeight(headerResId, fontHeight * 2f);
            headerUI.setPosition(-headerUI.getWidth() * 0.5f, fontHeight * 0.5f);
            addChild(headerUI);
        }
        
        @Override
        public void setLeftTop(float left, float top) {
            // Shifting right by the icon width puts the icon's left edge at left; with an icon 40
            // wide and left 0, the origin is at 40 and the icon spans 0 to 40.
            setPosition(headerUI.getWidth() + left, top);
        }
        
        public void updateNumber(int targetNumber) {
            numberUI.jump(targetNumber);
        }
    }
}
