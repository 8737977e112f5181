/*
 * Shows a floating number for heals, damage, coins and critical hits. A static block builds one
 * atlas text builder and two shared five-character centred number renderers: big ones for critical
 * hits, small ones for all others. start or startPetEffect chooses the colour, renderer, duration,
 * scale and a randomly jittered position. render then either shrinks a critical number from a
 * larger pop-in scale and holds it, or lifts a normal number and fades it by its remaining
 * duration. finish runs once the duration reaches zero.
 */
package com.brarotra.fantasyland.war.rendereffect;

import com.brarotra.fantasyland.recyclerender.RecycleItemRenderManager;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItem;
import com.brarotra.fantasyland.recyclerender.RecycleRenderItemHelper;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.graphics.altas.AltasTextureManager;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.ui.NumberUI;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.TextBuilder;

import javax.microedition.khronos.opengles.GL10;

public class NumberTextEffect extends RecycleRenderItem {
    public static final int EffectID = RecycleRenderItemHelper.allocateId();

    /**
     * Normal numbers last a random time between these two values; pet numbers always use the
     * maximum.
     */
    private static final float MaxDuration = 1.1f;
    private static final float MinDuration = 0.8f;

    public enum NumberEffectType {
        addHp, loseHp, getCoin, critiNormal, critiHigh,
    }

    private NumberEffectType numberEffectType;

    private NumberUI numberUI;

    private float duration;

    private int num;
    private float accumulatedTime;

    /**
     * Glyph cell size in atlas pixels, handed to the text builder.
     */
    private static final int fontTextureWidth = 21;
    private static final int fontTextureHeight = 27;
    /**
     * Drawn glyph sizes scale with the bottom UI size, and the margin is 75% of the glyph width.
     */
    private static final int smallfontWidth = (int) (WarManager.ButtomUISize * 0.22f);
    private static final int smallfontHeight = (int) (WarManager.ButtomUISize * 0.29f);
    private static final int smallfontMargin = (int) (smallfontWidth * 0.75f);

    protected static final int bigfontWidth = (int) (WarManager.ButtomUISize * 0.286f);
    private static final int bigfontHeight = (int) (WarManager.ButtomUISize * 0.377f);
    private static final int bigfontMargin = (int) (bigfontWidth * 0.75f);

    /**
     * Negative, so numbers move toward smaller y, by 13% of the screen height per time unit.
     */
    private static final float RiseSpeed = -WarManager.screenHeight * 0.13f;

    private static final float offsetY = smallfontHeight * 0.8f;

    private static float[] critiNormalColor = new float[] { 255 / 255f, 101 / 255f, 59 / 255f };
    private static float[] critiHighColor = new float[] { 227 / 255f, 39 / 255f, 8 / 255f };
    private static float[] addHpColor = new float[] { 0.517f, 1f, 0 / 255f };
    private static float[] loseHpColor = new float[] { 1f, 0.752f, 0 / 255f };
    private static float[] defaultColor = new float[] { 1f, 1f, 1f };

    private float[] currentColors;
    private float scaleBase;

    private static final TextBuilder textBuilder;
    private static final NumberText bigTex;
    private static final NumberText smallTex;

    static {
        AltasResource altasResource = AltasTextureManager.getInstance().getAltasResource(R.array.altas8_hpnum);
        int xOffset = altasResource.getLeft();
        int YOffset = altasResource.getTop();
        // The glyph grid is placed from the atlas region's left and top, with the top value
        // reduced by 81.
        textBuilder = new TextBuilder(R.drawable.altas8, fontTextureWidth, fontTextureHeight, xOffset, YOffset - 81);

        bigTex = new CenterAlignedNumberText(5);
        bigTex.initiate(textBuilder, bigfontWidth, bigfontHeight, bigfontMargin);
        // ':' is set as the parser's symbol for positive values, on both renderers.
        bigTex.getParser().setSymbolPositive(':');

        smallTex = new CenterAlignedNumberText(5);
        smallTex.initiate(textBuilder, smallfontWidth, smallfontHeight, smallfontMargin);
        smallTex.getParser().setSymbolPositive(':');
    }

    public NumberTextEffect() {
        numberUI = new NumberUI();
        itemID = EffectID;
        order = RecycleItemRenderManager.HighOrderXX;
    }

    /**
     * The type is always addHp, so render uses the rising path; a critical hit only changes the
     * colour and the scale, 1.75 instead of 1.5. That scale lasts because the rising path never
     * changes it. The number starts two to four offsets higher than y.
     */
    public void startPetEffect(float x, float y, int num, boolean isCritial) {
        super.start();
        this.currentColors = isCritial ? NumberTextEffect.critiNormalColor : NumberTextEffect.addHpColor;
        this.numberEffectType = NumberEffectType.addHp;
        this.numberUI.setTexture(smallTex);
        this.duration = MaxDuration;

        this.numberUI.setPosition(x, MathUtils.random(2f * offsetY, 4f * offsetY) + y);
        this.numberUI.setScale(isCritial ? 1.75f : 1.5f);
        this.accumulatedTime = 0f;

        this.num = num;
    }

    /**
     * loseHp and both critical types force a positive num to be negative, so 35 becomes -35, while
     * zero and negative values stay as they are. getCoin falls to the default white and keeps its
     * sign.
     */
    public void start(float x, float y, int num, NumberEffectType type, boolean isLeft) {
        super.start();
        this.numberEffectType = type;
        switch (type) {
        case addHp:
            currentColors = addHpColor;
            break;

        case loseHp:
            currentColors = loseHpColor;
            if (num > 0) {
                num *= -1;
            }
            break;

        case critiNormal:
            // Extra scale added at the start of the pop-in: 0.9 for a normal critical hit, 1.3 for
            // a high one.
            scaleBase = 0.9f;
            currentColors = critiNormalColor;
            if (num > 0) {
                num = -num;
            }
            break;

        case critiHigh:
            scaleBase = 1.3f;
            currentColors = critiHighColor;
            if (num > 0) {
                num = -num;
            }
            break;
        default:
            currentColors = defaultColor;
            break;
        }

        if (numberEffectType == NumberEffectType.critiHigh || numberEffectType == NumberEffectType.critiNormal) {
            numberUI.setTexture(bigTex);

            // The short critical duration only starts counting after the pop-in has finished in
            // render.
            this.duration = 0.5f;
            this.numberUI.setPosition(x, MathUtils.random(0, offsetY) + y);

        }
        else {
            this.numberUI.setTexture(smallTex);
            this.duration = MathUtils.random(MinDuration, MaxDuration);

            this.numberUI.setPosition(x, MathUtils.random(0, offsetY) + y);

        }

        // Critical numbers have this scale replaced on every frame in render.
        this.numberUI.setScale(1f);

        this.accumulatedTime = 0f;

        this.num = num;
    }

    @Override
    public void render(GL10 gl, float elapsedTime) {
        // y is read from the UI and written back with setY at the end, so the rise builds up over
        // frames.
        numberUI.setNumber(num);
        float y = numberUI.getActualY();

        if ((numberEffectType == NumberEffectType.critiHigh || numberEffectType == NumberEffectType.critiNormal)) {
            float scale = 0.8f;
            // accumulatedTime advances six times as fast here, so the pop-in lasts about 1/6 of a
            // time unit. Scale is 0.8 + scaleBase·(1 − t); for critiHigh at t = 0.5 that gives 0.8
            // + 0.65 = 1.45, down to 0.8 at t = 1, and only then does the 0.5 duration count down.
            if (accumulatedTime < 1f) {
                scale += scaleBase * (1f - accumulatedTime);
            }
            else {
                this.duration -= elapsedTime;
            }
            numberUI.getTexture().setColor(currentColors[0], currentColors[1], currentColors[2], 1f);
            numberUI.setScale(scale);

            accumulatedTime += elapsedTime * 6.0f;
        }
        else {
            // A normal number holds still for the first 0.4 before it starts rising.
            if (accumulatedTime > 0.4f) {
                y += NumberTextEffect.RiseSpeed * elapsedTime;
            }

            // RGB and alpha are all multiplied by the remaining duration, matching the
            // premultiplied ONE, ONE_MINUS_SRC_ALPHA blend. With a full 1.1 duration, alpha is 0.5
            // after 0.6.
            numberUI.getTexture().setColor(currentColors[0] * this.duration, currentColors[1] * this.duration, currentColors[2] * this.duration, duration);

            accumulatedTime += elapsedTime;
            this.duration -= elapsedTime;
        }

        numberUI.setY(y);
        numberUI.render(gl, elapsedTime);

        // Both paths end here; a critical number ends about 0.67 in, a normal one after its random
        // duration.
        if (duration <= 0) {
            finish();
        }
    }
}
