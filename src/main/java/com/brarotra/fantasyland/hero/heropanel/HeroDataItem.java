/*
 * Draws one hero-panel stat row: a bordered background, an ability icon, a right-aligned number
 * and, when the stat has risen or fallen, a pulsing arrow. Three number widgets, one per state,
 * are built up front at the same spot and differ only in color. setState picks one of them, swaps
 * the arrow texture and starts or stops its animation, then copies the current shown value into
 * the chosen widget. The default value is the base that restoreValue and state 0 return to.
 */
package com.brarotra.fantasyland.hero.heropanel;

import android.util.SparseArray;

import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland.ui.buildingscene.CityUI;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.framework.ui.SpriteUI;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

import javax.microedition.khronos.opengles.GL10;

public class HeroDataItem extends SpriteUI {

    /**
     * RGB triples in the 0..1 range; createNumberUI adds alpha 1.
     */
    private static final float[] NormalColors = {1.0f, 0.898f, 0.5412f};
    private static final float[] UpColors = {0.3412f, 0.9412f, 0.3765f};
    private static final float[] DownColors = {1.f, 0.3451f, 0.3765f};

    private int state = 0;// 0, normal, -1 down, 1 up
    private SpriteUI background;
    private SpriteUI abiIcon;
    private SpriteUI arrowUI;
    private NumberUI activeNumberUI;
    /**
     * Keyed by state -1, 0 and 1; all three widgets share one position, so switching state only
     * changes the color.
     */
    private SparseArray<NumberUI> stateUIMap = new SparseArray<NumberUI>();
    private int defaultValue;
    private int showValue;

    public HeroDataItem(final float x, final float y, final float width, final float height,
                        final int iconId) {
        final float cy = y + height / 2;

        background = new SpriteUI();
        background.initiate(R.array.altas9_gray_border_9, width, height);
        background.setPosition(width / 2 + x, cy);

        abiIcon = new SpriteUI();
        abiIcon.initiateByHeight(iconId, height);
        abiIcon.setPosition(x + 1.2f * abiIcon.getWidth(), y + 0.4f * abiIcon.getHeight());

        arrowUI = new SpriteUI();
        arrowUI.initiateByHeight(R.array.altas9_icon_abilityup, 0.9f * height);
        // While its action runs, the arrow scales between 0.8 and 1.2; setState starts and stops
        // that action.
        MyUIUtility.bindScaleActionToUI(arrowUI, new float[]{0.8f, 1.2f, 0.8f}, new float[]{0.6f, 0.6f});
        arrowUI.setPosition(x + width - arrowUI.getWidth(), cy);

        // Sizes scale with row height; for example, a height of 40 gives a 26 by 36 font with 21
        // spacing.
        final int fontWidth = (int) (0.65f * height);
        final int fontHeight = (int) (0.9f * height);
        final int horizontalSpace = (int) (height * 0.53f);

        stateUIMap.put(0, createNumberUI(0, fontWidth, fontHeight, horizontalSpace));
        stateUIMap.put(-1, createNumberUI(-1, fontWidth, fontHeight, horizontalSpace));
        stateUIMap.put(1, createNumberUI(1, fontWidth, fontHeight, horizontalSpace));
        activeNumberUI = stateUIMap.get(0);

        // Places the number one spacing to the left of the arrow and centers it vertically on the
        // row.
        final float xx = x + width - arrowUI.getWidth() - horizontalSpace;
        final float yy = cy - fontHeight / 2;
        stateUIMap.get(0).setPosition(xx, yy);
        stateUIMap.get(-1).setPosition(xx, yy);
        stateUIMap.get(1).setPosition(xx, yy);
    }

    private NumberUI createNumberUI(int state, int fontWidth, int fontHeight, int horizontalSpace) {
        final RightAlignedNumberText normalText = new RightAlignedNumberText(4);
        float[] colors = null;
        // The cases differ only in the color they pick.
        switch (state) {
            case -1:
                normalText.initiate(CityUI.edgeFont.getTextBuilder(), fontWidth, fontHeight, horizontalSpace);
                colors = DownColors;
                break;
            case 0:
                normalText.initiate(CityUI.edgeFont.getTextBuilder(), fontWidth, fontHeight, horizontalSpace);
                colors = NormalColors;
                break;
            case 1:
                normalText.initiate(CityUI.edgeFont.getTextBuilder(), fontWidth, fontHeight, horizontalSpace);
                colors = UpColors;
                break;
        }
        normalText.setColor(colors[0], colors[1], colors[2], 1.f);
        final NumberUI numberUI = new NumberUI();
        numberUI.setTexture(normalText);

        return numberUI;
    }

    public int getValue() {
        return defaultValue;
    }

    public void setDefaultValue(float value) {
        // The cast truncates toward zero, so 12.7 is stored as 12.
        defaultValue = (int) value;
    }

    public void restoreValue() {
        setShowValue(defaultValue);
    }

    public void setShowValue(float value) {
        showValue = (int) value;
        // Only the active widget gets the number; the other two keep whatever they last showed
        // until setState copies showValue into them.
        activeNumberUI.setNumber(value);
    }

    public void setState(int s) {
        state = s;
        switch (s) {
            case -1:
                arrowUI.startAction();
                arrowUI.setTexId(R.array.altas9_icon_abilitydown);
                break;
            case 0:
                arrowUI.stopAction();
                // Only state 0 resets the number to the default; states 1 and -1 keep the current
                // shown value.
                restoreValue();
                break;
            case 1:
                arrowUI.startAction();
                arrowUI.setTexId(R.array.altas9_icon_abilityup);
                break;
        }

        activeNumberUI = stateUIMap.get(s);
        // An unknown state falls back to the normal widget, but the raw value stays in the state
        // field, so render still draws the arrow.
        if (activeNumberUI == null)
            activeNumberUI = stateUIMap.get(0);
        // Each widget holds its own number, so the newly chosen one must be refreshed or it would
        // show a stale value.
        activeNumberUI.setNumber(showValue);
    }

    @Override
    public void render(GL10 gl, final float deltaMillis) {
        // Draw order sets layering: background first, then number and icon, with the arrow on top
        // only when not in the normal state.
        background.render(gl, deltaMillis);
        activeNumberUI.render(gl, deltaMillis);
        abiIcon.render(gl, deltaMillis);
        if (state != 0)
            arrowUI.render(gl, deltaMillis);
    }
}
