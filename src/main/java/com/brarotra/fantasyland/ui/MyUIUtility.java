/*
 * Extends the framework UIUtility with game-wide helpers for building HTML-style markup strings,
 * showing toasts, making GL actions, sprites and buttons, and formatting durations and costs. The
 * color wrappers produce font prefixes that are built once and cached in static fields. The image
 * wrappers produce src values that only the image getter installed in the static block can parse:
 * an optional "r" prefix and an optional ".size" suffix. Every toast path funnels into the private
 * showToast, which reuses one shared Toast unless a new one is requested. That showToast skips
 * display and returns null while a tutorial is running.
 */
package com.brarotra.fantasyland.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES10;
import android.opengl.GLUtils;
import android.os.Build;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarotra.fantasyland.MainActivity;
import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.battle.armys.WarriorInfo;
import com.brarotra.fantasyland.controls.RewardItemLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland.war.WarManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.graphics.altas.AltasResource;
import com.brarotra.framework.math.MathUtils;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.AbstractUI;
import com.brarotra.framework.ui.Callback;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.ui.actions.Action;
import com.brarotra.framework.ui.actions.AnimAction;
import com.brarotra.framework.ui.actions.MultipleMoveAction;
import com.brarotra.framework.ui.actions.MultipleScaleAction;
import com.brarotra.framework.ui.actions.RepeatAction;
import com.brarotra.framework.ui.buttons.ScaleButton;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;
import com.brarotra.ndk.graphics.Sprite2D;
import com.brarotra.ndk.graphics.TextBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MyUIUtility extends UIUtility
{
    public static final String LeftRightArrow = "&rarr;";
    public static final String RightLeftArrow = "&larr;";
    public static final String NewLine = "<br/>";
    public static final String Space = "&nbsp;";
    public static final String FontEnd = "</font>";
    public static final String NoData = "--";
    /**
     * Evaluated once when this class is first initialized, so it holds 13% of whatever
     * WarManager.screenHeight is at that moment.
     */
    public static final float BackButtonSize = WarManager.screenHeight * .13f;

    /**
     * These RGBA arrays are filled during class initialization through getColorArray, so the color
     * resources must be resolvable when the class first loads.
     */
    public static final float[] DarkBrownColor = getColorArray(R.color.text_dark_brown);
    public static final float[] YellowColor = getColorArray(R.color.text_earth);
    public static final float[] GreenColors = getColorArray(R.color.text_dark_green);
    public static final float[] LightBrownColors = getColorArray(R.color.text_light_brown);
    public static final float[] CyanColors = getColorArray(R.color.text_cyan);
    public static final float[] DarkBlueColors = getColorArray(R.color.text_dark_blue);
    public static final float[] WhiteColors = getColorArray(R.color.text_white);

    public static float[] getColorArray(int colorId)
    {
        // The mask drops the resource's alpha byte; the returned alpha is always 1. For example,
        // 0xFF804020 gives {128/255, 64/255, 32/255, 1}, roughly {0.502, 0.251, 0.125, 1}.
        int color = getColor(colorId) & 0xffffff;
        return new float[] { ((color >> 16) & 0xff) / 255f, ((color >> 8) & 0xff) / 255f,
                (color & 0xff) / 255f, 1 };
    }

    /**
     * Only the low 24 bits are printed as hex, so alpha is ignored; for example, 0xFF8B4513 yields
     * "<font color=#8b4513>". It must be closed with FontEnd.
     */
    public static String getFontColorPrefix(int color)
    {
        return "<font color=#" + Integer.toHexString(color & 0xffffff) + ">";
    }

    /**
     * Same prefix as getFontColorPrefix, but with a quoted size attribute appended inside the tag.
     */
    public static String getFontSizeColorPrefix(int color, int size)
    {
        return "<font color=#" + Integer.toHexString(color & 0xffffff) + " size='" + size + "'>";
    }

    public static String wrapSmall(String string)
    {
        return "<small>" + string + "</small>";
    }

    /**
     * The leading "r" is what makes the image getter load a reward image through
     * RewardItemLayout.getImage instead of a bitmap resource.
     */
    public static String wrapRewardImage(int rewardId)
    {
        return "<img src='r" + rewardId + "'/>";
    }

    /**
     * The ".maxSize" suffix is parsed by the image getter as the maximum pixel width; for example,
     * wrapRewardImage(12, 40) gives src 'r12.40'.
     */
    public static String wrapRewardImage(int rewardId, int maxSize)
    {
        return "<img src='r" + rewardId + "." + maxSize + "'/>";
    }

    /**
     * A bare number in src is treated by the image getter as an id for ResourceManager.getBitmap.
     */
    public static String wrapImage(int resourceId)
    {
        return "<img src='" + resourceId + "'/>";
    }

    /**
     * As with the reward form, the part after the dot overrides the getter's default maximum width
     * of 30 dip.
     */
    public static String wrapImage(int resourceId, int maxSize)
    {
        return "<img src='" + resourceId + "." + maxSize + "'/>";
    }

    public static String wrapPinkColor(String string)
    {
        return wrapColor(string, fontPinkColor());
    }

    public static String wrapDarkPurpleColor(String string)
    {
        return wrapColor(string, fontDarkPurpleColor());
    }

    public static String wrapLightBrownColor(String string)
    {
        return wrapColor(string, fontLightBrownColor());
    }

    public static String wrapDarkRedColor(String string)
    {
        return wrapColor(string, fontDarkRedColor());
    }

    public static String wrapBrownColor(String string)
    {
        return wrapColor(string, fontBrownColor());
    }

    public static String wrapBrown2Color(String string)
    {
        return wrapColor(string, fontBrown2Color());
    }

    public static String wrapBlueColor(String string)
    {
        return wrapColor(string, fontBlueColor());
    }

    public static String wrapEarthColor(String string)
    {
        return wrapColor(string, fontEarthColor());
    }

    public static String wrapLightYellowColor(String string)
    {
        return wrapColor(string, fontLightYellowColor());
    }

    public static String wrapDarkBrownColor(String string)
    {
        return wrapColor(string, fontDarkBrownColor());
    }

    public static String wrapGreenColor(String string)
    {
        return wrapColor(string, fontGreenColor());
    }

    public static String wrapDarkGreenColor(String string)
    {
        return wrapColor(string, fontDarkGreenColor());
    }

    public static String wrapPurpleColor(String string)
    {
        return wrapColor(string, fontPurpleColor());
    }

    /**
     * Takes a color resource id, not a prefix string; Java picks this public overload over the
     * private String one by the argument type.
     */
    public static String wrapColor(String string, int color)
    {
        return wrapColor(string, getFontColorPrefix(getColor(color)));
    }

    public static String wrapGrayColor(String string)
    {
        return wrapColor(string, fontGrayColor());
    }

    /**
     * Receives an already built prefix, normally one of the cached font*Color() strings, and
     * appends FontEnd to close the tag.
     */
    private static String wrapColor(String string, String fontColor)
    {
        return fontColor + string + FontEnd;
    }

    /**
     * Stays null until fontDarkPurpleColor is first called; the same lazy pattern applies to each
     * Font* field below.
     */
    private static String FontDarkPurleColor;

    /**
     * Each font*Color getter builds its prefix from the color resource on first use and returns
     * the cached string afterwards.
     */
    public static String fontDarkPurpleColor()
    {
        if (FontDarkPurleColor == null)
            FontDarkPurleColor = getFontColorPrefix(getColor(R.color.text_dark_purple));

        return FontDarkPurleColor;
    }

    private static String FontPinkColor;

    public static String fontPinkColor()
    {
        if (FontPinkColor == null)
            FontPinkColor = getFontColorPrefix(getColor(R.color.text_pink));

        return FontPinkColor;
    }

    private static String FontLightBrownColor;

    public static String fontLightBrownColor()
    {
        if (FontLightBrownColor == null)
            FontLightBrownColor = getFontColorPrefix(getColor(R.color.text_light_brown));

        return FontLightBrownColor;
    }

    private static String FontDarkRedColor;

    public static String fontDarkRedColor()
    {
        if (FontDarkRedColor == null)
            FontDarkRedColor = getFontColorPrefix(getColor(R.color.text_dark_red));

        return FontDarkRedColor;
    }

    private static String FontBrownColor;

    public static String fontBrownColor()
    {
        if (FontBrownColor == null)
            FontBrownColor = getFontColorPrefix(getColor(R.color.text_brown));

        return FontBrownColor;
    }

    private static String FontBrown2Color;

    public static String fontBrown2Color()
    {
        if (FontBrown2Color == null)
            FontBrown2Color = getFontColorPrefix(getColor(R.color.text_brown2));

        return FontBrown2Color;
    }

    private static String FontBlueColor;

    /**
     * This builds its prefix from text_dark_blue, so wrapBlueColor renders in that resource's
     * color.
     */
    public static String fontBlueColor()
    {
        if (FontBlueColor == null)
            FontBlueColor = getFontColorPrefix(getColor(R.color.text_dark_blue));

        return FontBlueColor;
    }

    private static String FontEarthColor;

    public static String fontEarthColor()
    {
        if (FontEarthColor == null)
            FontEarthColor = getFontColorPrefix(getColor(R.color.text_earth));

        return FontEarthColor;
    }

    private static String FontLightYellowColor;

    public static String fontLightYellowColor()
    {
        if (FontLightYellowColor == null)
            FontLightYellowColor = getFontColorPrefix(getColor(R.color.text_light_yellow));

        return FontLightYellowColor;
    }

    private static String FontDarkBrownColors;

    public static String fontDarkBrownColor()
    {
        if (FontDarkBrownColors == null)
            FontDarkBrownColors = getFontColorPrefix(getColor(R.color.text_dark_brown));

        return FontDarkBrownColors;
    }

    private static String FontDarkGreenColor;

    public static String fontDarkGreenColor()
    {
        if (FontDarkGreenColor == null)
            FontDarkGreenColor = getFontColorPrefix(getColor(R.color.text_dark_green));

        return FontDarkGreenColor;
    }

    private static String FontGreenColor;

    public static String fontGreenColor()
    {
        if (FontGreenColor == null)
            FontGreenColor = getFontColorPrefix(getColor(R.color.text_green));

        return FontGreenColor;
    }

    private static String FontPurpleColor;

    public static String fontPurpleColor()
    {
        if (FontPurpleColor == null)
            FontPurpleColor = getFontColorPrefix(getColor(R.color.text_purple));

        return FontPurpleColor;
    }

    private static String FontGrayColor;

    public static String fontGrayColor()
    {
        if (FontGrayColor == null)
            FontGrayColor = getFontColorPrefix(getColor(R.color.text_gray));

        return FontGrayColor;
    }

    public static String wrapUnderLine(String string)
    {
        return "<u>" + string + "</u>";
    }

    /**
     * The GL call writes into whichever 2D texture is currently bound, at mip level 0. The atlas
     * texture must therefore be bound first. The offsets are relative to the atlas region's
     * top-left corner.
     */
    public static void texSubImage2D(int xPos, int yPos, AltasResource altasResource, Bitmap bitmap)
    {
        GLUtils.texSubImage2D(GLES10.GL_TEXTURE_2D, 0,
                altasResource.getLeft() + xPos, altasResource.getTop() + yPos, bitmap);
    }

    /**
     * The cast fails with ClassCastException if the id belongs to a view that is not an
     * ImageButton. The width goes through setViewWidth before the listener is attached.
     */
    public static ImageButton setImageButton(View layout, int width, int resourceId,
            View.OnClickListener listener)
    {
        ImageButton imageButton = (ImageButton) layout.findViewById(resourceId);
        setViewWidth(imageButton, width);
        imageButton.setOnClickListener(listener);
        return imageButton;
    }

    public static ImageButton setImageButton(Activity activity, int width, int resourceId,
            View.OnClickListener listener)
    {
        ImageButton imageButton = (ImageButton) activity.findViewById(resourceId);
        setViewWidth(imageButton, width);
        imageButton.setOnClickListener(listener);
        return imageButton;
    }

    /**
     * Pulses between 0.9 and 1.1 scale. There is one time per transition, so two 0.4 steps make a
     * 0.8 cycle.
     */
    public static Action createDefaultScaleAction(int repeat)
    {
        return createScaleAction(new float[] { 0.9f, 1.1f, 0.9f }, new float[] { 0.4f, 0.4f },
                repeat);
    }

    /**
     * The scale sequence is wrapped in a RepeatAction so that the repeat count applies to the
     * whole sequence rather than to a single step.
     */
    public static Action createScaleAction(float[] scales, float[] times, int repeat)
    {
        RepeatAction repeatAction = new RepeatAction();
        MultipleScaleAction scaleAction = new MultipleScaleAction();
        scaleAction.initiate(scales, times);
        repeatAction.setAction(scaleAction);
        repeatAction.setRepeatCount(repeat);
        return repeatAction;
    }

    public static void bindScaleActionToUI(AbstractUI ui, float[] scales, float[] times)
    {
        // Passes -1 as the repeat count, the same value getFlashAction uses.
        bindScaleActionToUI(ui, scales, times, -1);
    }

    public static void bindScaleActionToUI(AbstractUI ui, float[] scales, float[] times,
            int repeat)
    {
        ui.setAction(createScaleAction(scales, times, repeat));
    }

    /**
     * Mirrors createScaleAction but with MultipleMoveAction, and attaches the result to the UI
     * directly instead of returning it.
     */
    public static void bindMoveActionUI(AbstractUI ui, float[] offset, float[] time, int repeat)
    {
        RepeatAction repeatAction = new RepeatAction();
        MultipleMoveAction moveAction = new MultipleMoveAction();
        moveAction.initiate(offset, time);
        repeatAction.setAction(moveAction);
        repeatAction.setRepeatCount(repeat);
        ui.setAction(repeatAction);
    }

    public static RepeatAction getFlashAction(int res1, int res2, float steadyTime)
    {
        AnimAction animAction = new AnimAction();
        // Two resource ids with six durations: steadyTime first, then five 0.1 steps.
        animAction.initiate(new int[] { res1, res2 }, new float[] { steadyTime, .1f, .1f, .1f, .1f,
                .1f });
        RepeatAction flash = new RepeatAction();
        flash.setAction(animAction);
        flash.setRepeatCount(-1);
        return flash;
    }

    public static TextView createGLTextView(int colorId, boolean leftAlign)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // The view is pinned to the left or right edge of its RelativeLayout parent, with both
        // dimensions wrapping their content.
        if (leftAlign)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        else
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        return GameManager.instance.createNewTextView(layoutParams, colorId);
    }

    /**
     * The height is fixed and the width follows the texture's proportions; the position is
     * truncated to whole pixels.
     */
    public static Sprite2D createTitleTex(float xPos, float yPos, float height, int textureId)
    {
        Sprite2D texture = new Sprite2D();
        texture.setTexId(textureId);
        texture.setHeightConstrainProportion(height);
        texture.setLeftTop((int) xPos, (int) yPos);
        return texture;
    }

    /**
     * The shared Toast is created with the first context seen and reused on later calls even after
     * the current activity changes. Each new message replaces the view of the previous one.
     */
    private static Toast getToast(Context context)
    {
        if (currentToast == null)
            currentToast = new Toast(context);

        return currentToast;
    }

    /**
     * Only the shared toast is cancelled; toasts created with useNewToast are not tracked and
     * cannot be cancelled here.
     */
    public static void cancelToast()
    {
        if (currentToast != null)
            currentToast.cancel();
    }

    private static Toast currentToast;

    public static Toast showToast(int resID, boolean longDuration)
    {
        return showToast(getString(resID), longDuration);
    }

    /**
     * Defaults to the shared toast, centered at the top with a top value of 0.1.
     */
    public static Toast showToast(CharSequence text, boolean longDuration)
    {
        Toast toast = createToast(text, .1f, false);
        return showToast(toast, getTopCenterGravity(), longDuration);
    }

    public static Toast showToast(CharSequence text, boolean longDuration, float top,
            boolean useNewToast)
    {
        Toast toast = createToast(text, top, useNewToast);
        return showToast(toast, getTopCenterGravity(), longDuration);
    }

    public static Toast showToastAlignRight(CharSequence text, boolean longDuration, float top,
            boolean useNewToast)
    {
        Toast toast = createToast(text, top, useNewToast);
        return showToast(toast, getTopRightGravity(), longDuration);
    }

    /**
     * The message is a TextView styled with TextDarkBrown on the toast background drawable.
     * wrapMargins then places it using the top value.
     */
    private static Toast createToast(CharSequence text, float top, boolean useNewToast)
    {
        Context context = HandlerActivity.currentActivity();

        Toast toast = useNewToast ? new Toast(context) : getToast(context);
        TextView messageText = new TextView(context);
        messageText.setTextAppearance(context, R.style.TextDarkBrown);
        messageText.setText(text);
        messageText.setBackgroundResource(R.drawable.warrior_toast_bk);
        toast.setView(wrapMargins(context, messageText, top));
        return toast;
    }

    public static Toast showToastAlignRight(View view, boolean longDuration, float top,
            boolean useNewToast)
    {
        Context context = HandlerActivity.currentActivity();
        // Like showToast(View, ...), but aligned to the top-right instead of the top-center.
        Toast toast = useNewToast ? new Toast(context) : getToast(context);

        toast.setView(wrapMargins(context, view, top));
        return showToast(toast, getTopRightGravity(), longDuration);
    }

    public static Toast showToast(View view, boolean longDuration, float top, boolean useNewToast)
    {
        Context context = HandlerActivity.currentActivity();
        Toast toast = useNewToast ? new Toast(context) : getToast(context);

        toast.setView(wrapMargins(context, view, top));
        return showToast(toast, getTopCenterGravity(), longDuration);
    }

    /**
     * The two horizontal weights are passed to wrapMarginsWithMinMaxWidth to bound the toast's
     * width.
     */
    public static Toast showToastWithMinMaxWidth(View view, boolean longDuration,
            float horizontalWeightMin, float horizontalWeightMax, float top, boolean useNewToast)
    {
        Context context = HandlerActivity.currentActivity();
        Toast toast = useNewToast ? new Toast(context) : getToast(context);

        toast.setView(wrapMarginsWithMinMaxWidth(context, view, horizontalWeightMin,
                horizontalWeightMax, top));
        return showToast(toast, getTopCenterGravity(), longDuration);
    }

    public static Toast showToast(View view, boolean longDuration, float horizonal, float left,
            float top, boolean useNewToast)
    {
        Context context = HandlerActivity.currentActivity();
        Toast toast = useNewToast ? new Toast(context) : getToast(context);

        toast.setView(wrapMargins(context, view, horizonal, left, top));
        return showToast(toast, getTopCenterGravity(), longDuration);
    }

    private static int getTopRightGravity()
    {
        return Gravity.TOP | Gravity.RIGHT;
    }

    private static int getTopCenterGravity()
    {
        return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * While a tutorial is running, nothing is shown and null is returned, so every public
     * showToast caller may receive null. Otherwise gravity is applied with zero offsets before
     * show().
     */
    private static Toast showToast(Toast toast, int gravity, boolean longDuration)
    {
        if (TutorialManager.instance.isRunning())
            toast = null;
        else
        {
            toast.setGravity(gravity, 0, 0);
            toast.setDuration(longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
        }
        return toast;
    }

    public static String getUserName(JSONObject jo, String defalt)
    {
        // The result is null only when the key is absent and defalt is null; the localized
        // anonymous name then replaces it.
        String name = ServerUtility.getString(jo, "name", defalt);
        if (name == null)
            name = getString(R.string.anonymous);

        return name;
    }

    public static String toMinSecString(int second)
    {
        // For example, 119 seconds gives 1 minute 59 seconds, which the 59 rule turns into 2
        // minutes and "2" plus the minutes label.
        int minutes = second / 60;
        int seconds = second % 60;
        // round up
        if (seconds == 59)
        {
            minutes++;
            seconds = 0;
        }

        StringBuilder builder = new StringBuilder();

        // Zero parts are skipped, so 60 seconds prints only minutes and 0 seconds gives an empty
        // string.
        if (minutes > 0)
            builder.append(minutes).append(getString(R.string.minutes));

        if (seconds > 0)
            builder.append(seconds).append(getString(R.string.seconds));

        return builder.toString();
    }

    public static String toHourMinSecString(int second)
    {
        // For example, 3725 seconds gives 1 hour and a 125-second remainder, which toMinSecString
        // renders as 2 minutes 5 seconds.
        int hours = second / 3600;
        second %= 3600;

        StringBuilder builder = new StringBuilder();

        if (hours > 0)
            builder.append(hours).append(getString(R.string.hour));

        builder.append(toMinSecString(second));
        return builder.toString();
    }

    public static String toHourMinString(int second)
    {
        // Adding 59 rounds any partial minute up: 61 seconds becomes 120, giving 0 hours and 2
        // minutes.
        int round = second + 59;
        int hours = round / 3600;
        int minutes = (round % 3600) / 60;

        StringBuilder builder = new StringBuilder();

        if (hours > 0)
            builder.append(hours).append(getString(R.string.hour));

        // Minutes are forced when there are no hours, so 0 seconds prints "0" plus the minutes
        // label. Exactly 3600 seconds becomes 3659 after rounding and prints only "1" plus the
        // hour label.
        if (minutes > 0 || hours == 0)
            builder.append(minutes).append(getString(R.string.minutes));

        return builder.toString();
    }

    public static String toDayHourString(int second)
    {
        StringBuilder builder = new StringBuilder();

        int hours = second / 3600;
        // Days appear only above 24 hours: 90000 seconds (25 hours) prints 1 day and 1 hour, while
        // exactly 24 hours prints 24 hours. Anything under one hour yields an empty string.
        if (hours > 24)
        {
            builder.append(hours / 24).append(getString(R.string.day));
            hours %= 24;
        }

        if (hours > 0)
            builder.append(hours).append(getString(R.string.hour));

        return builder.toString();
    }

    public static String toDayHourMinSecString(int resourceId, int second)
    {
        // For example, 90061 seconds gives 25 total hours, so 1 day, 1 hour, 1 minute and 1
        // second. The resource must take four string arguments in that order.
        int totalHour = second / 3600;
        int days = totalHour / 24;
        int hour = totalHour - days * 24;

        int secondsInHour = second % 3600;
        int min = secondsInHour / 60;
        int sec = secondsInHour % 60;

        return getString(resourceId, Integer.toString(days), Integer.toString(hour),
                Integer.toString(min), Integer.toString(sec));
    }

    public static ScaleButton createButton(float xPos, float yPos, float heightConstrainProportion,
            int textureId, int mappingType, Callback callback)
    {
        ScaleButton button = new ScaleButton();
        button.initiateByHeight(textureId, heightConstrainProportion);
        button.setPosition(xPos, yPos);
        // The hit-test scale is 1.5, and the mapping type is set on the texture only after
        // initiateByHeight has created the button's texture.
        button.setHitTestScale(1.5f);
        button.setFunctionCallback(callback);
        button.getTexture().setMappingType(mappingType);
        return button;
    }

    public static String toHourMinSecColonStyle(int second)
    {
        // No zero padding is applied: 3725 seconds gives "1:2:5".
        int minutes = second / 60;
        int seconds = second % 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        return hours + ":" + minutes + ":" + seconds;
    }

    public static String getTrimString(EditText editText)
    {
        String str = editText.getText().toString();
        return str != null ? str.trim() : null;
    }

    /**
     * Multiplies by 100 and keeps one decimal, so 0.1234 gives "12.3%". String.format here uses
     * the default locale for the decimal separator.
     */
    public static String convertFloatToPercent(float number)
    {
        return String.format("%.1f%%", 100 * number);
    }

    public static String addLevelToName(String name, int level)
    {
        return name + "  " + getString(R.string.level_short, Integer.toString(level));
    }

    public static void backToMainActivity()
    {
        HandlerActivity activity = HandlerActivity.currentActivity();
        // Does nothing when MainActivity is already current; any other activity finishes with
        // result code 11.
        if (!(activity instanceof MainActivity))
        {
            activity.setResult(11);
            activity.finish();
        }
    }

    public static float generateMagicNumber(int currentIndex, int totalCount)
    {
        // The divisor is 10 raised to the count that getDigitCount returns for totalCount. That
        // puts totalCount in the fraction: index 2 of 15 gives 3 + 15/100 = 3.15, stored as a
        // float approximation.
        int countDigit = MathUtils.getDigitCount(totalCount);
        int divisor = 1;
        for (int i = 0; i < countDigit; i++)
            divisor *= 10;
        return (float) ((currentIndex + 1) + (double) totalCount / divisor);
    }

    public static NumberText createNumberText(TextBuilder textBuilder, int fontWidth, int fontHeight,
            int fontMargin, int fontCount, boolean isLeft, boolean magicNumber)
    {
        // fontCount is passed as the constructor argument, and the alignment subclass is chosen by
        // isLeft.
        NumberText numberText = isLeft ? new LeftAlignedNumberText(fontCount)
                : new RightAlignedNumberText(fontCount);
        numberText.initiate(textBuilder, fontWidth, fontHeight, fontMargin);
        if (magicNumber)
            numberText.setFloatParser(':', 1);

        return numberText;
    }

    /**
     * Any failure, including empty text, non-numeric text or a null text, is swallowed and returns
     * 0.
     */
    public static int getIntFromTextView(TextView v)
    {
        int ret = 0;
        try
        {
            ret = Integer.parseInt(v.getText().toString());
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    public static String getPurchaseMessage(boolean isBuy, int gold, int crystal, int mojo, int stones)
    {
        // The array holds (amount, string id) pairs in display order: stones, gold, crystal, mojo.
        // Only positive amounts are listed, joined with ", ".
        int[] values = new int[] { stones, R.string.stone, gold, R.string.gold, crystal, R.string.crystal, mojo, R.string.mojo };
        StringBuilder builder = new StringBuilder();
        boolean hasCost = false;
        for (int i = 0, length = values.length / 2; i < length; i++)
        {
            if (values[2 * i] > 0)
            {
                if (hasCost)
                    builder.append(", ");

                String costString = values[2 * i] + " " + MyUIUtility.getString(values[2 * i + 1]);
                // The mojo cost is dark red. Mojo plus coupons is compared with the cost to add
                // the not-enough note, and a line break and the coupon_first text follow. For gold
                // 100, mojo 5 and 3 owned, the result is "100 gold, " then the red mojo part with
                // its note.
                if (values[2 * i + 1] == R.string.mojo)
                {
                    int own = DataManager.instance.getMojo() + DataManager.instance.getCoupon();
                    costString = wrapDarkRedColor(mojo + " "
                            + getString(R.string.mojo)
                            + ((own < values[2 * i]) ? (" (" + getString(R.string.not_enough_mojo) + ")") : "")) + "<br/>" + getString(R.string.coupon_first);
                }
                builder.append(costString);

                hasCost = true;
            }
        }

        // The joined list fills the single placeholder of either the cost or the sell string.
        return getString(isBuy ? R.string.cost : R.string.sell, builder.toString());
    }

    public static void translateView(View view)
    {
        Context context = view.getContext();
        Animation translateAnimation = AnimationUtils.loadAnimation(context, R.anim.button_trans_anim);
        // setFillAfter keeps the view in its end-of-animation position and transform once the
        // animation finishes.
        translateAnimation.setFillAfter(true);
        view.startAnimation(translateAnimation);
    }

    private static ColorMatrixColorFilter grayColorFilter;

    public static ColorMatrixColorFilter getGrayColorFilter()
    {
        // A single grayscale filter (saturation 0) is built on first use and shared by every
        // caller.
        if (grayColorFilter == null)
        {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.0f);
            grayColorFilter = new ColorMatrixColorFilter(cm);
        }

        return grayColorFilter;
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns a flat array of [type, count,
     * ...] pairs in ascending type order, because SparseIntArray keeps its keys sorted. Types 3,
     * 1, 3 give [1, 1, 3, 2].
     */
    public static Integer[] CountSoldiers(List<WarriorInfo> soldiers)
    {
        if (soldiers == null || soldiers.isEmpty())
            return null;

        SparseIntArray mapSoldierCount = new SparseIntArray();
        for (WarriorInfo warriorInfo : soldiers)
        {
            int soldierType = warriorInfo.getType();
            if (mapSoldierCount.indexOfKey(soldierType) >= 0)
                mapSoldierCount.put(soldierType, mapSoldierCount.get(soldierType) + 1);
            else
                mapSoldierCount.put(soldierType, 1);
        }

        Integer[] returnArrays = new Integer[2 * mapSoldierCount.size()];
        for (int i = 0; i < mapSoldierCount.size(); i++)
        {
            returnArrays[2 * i] = mapSoldierCount.keyAt(i);
            returnArrays[2 * i + 1] = mapSoldierCount.valueAt(i);
        }
        return returnArrays;
    }

    public static String escapeString(String str)
    {
        if (str == null)
            return null;

        // Only '<' is escaped, which keeps Html from reading user text as tags; other characters,
        // including '&', pass through unchanged.
        return str.contains("<") ? str.replaceAll("<", "&lt;") : str;
    }

    public static void flingGallery(final Gallery gallery)
    {
        // Item 1 is selected first, and the fling runs 150 ms later with a horizontal velocity of
        // 3.5 display widths and null motion events.
        gallery.setSelection(1);
        HandlerActivity.postRunnable(new Runnable() {

            @Override
            public void run()
            {
                gallery.onFling(null, null, 3.5f * getDisplayWidth(), 0);
            }
        }, 150);
    }

    public static void flingScrollViewUp(final ScrollView scrollView)
    {
        // Uses the same 150 ms delay through HandlerActivity.postRunnable as flingGallery.
        HandlerActivity.postRunnable(new MyUIUtilityClosure3(scrollView), 150);
    }

    public static String getLocalContent(JSONObject values) throws JSONException
    {
        if (values == null)
            return null;

        String result = null;
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The lookup tries language_country first (such as "zh_CN"), then the language alone, then
        // "en". If "en" is also missing, getString throws JSONException.
        String key = String.format("%s_%s", language, country);

        if (values.has(key))
            result = values.getString(key);
        else if (values.has(language))
            result = values.getString(language);
        else
            result = values.getString("en");

        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void requestFullScreen(View view)
    {
        // On API levels below 19 this does nothing.
        if (Build.VERSION.SDK_INT >= 19)
        {
            view.setSystemUiVisibility(3844);
        }
    }

    public static String getEndTime(long leftTime)
    {
        // leftTime is in milliseconds from now. The pattern gives an abbreviated month, the day
        // and a 24-hour time, using the default locale.
        Date endTime = new Date(System.currentTimeMillis() + leftTime); 
        SimpleDateFormat sDateFormat = new SimpleDateFormat("MMM d, H:mm");
        return sDateFormat.format(endTime);
    }

    static
    {
        // Installs the inherited imageGetter, which turns src values from the wrap*Image methods
        // into sized drawables; any parse or load exception makes it return null.
        imageGetter = new Html.ImageGetter() {

            // Computed once, when this getter is created during class initialization. A size
            // suffix in src overrides only the maximum; the minimum stays 14 dip.
            private final int defaultMaxWidth = dipToPx(30);
            private final int defaultMinWidth = dipToPx(14);

            @Override
            public Drawable getDrawable(String text)
            {
                try
                {
                    Drawable drawable = null;
                    String textId = text;
                    int maxWidth = defaultMaxWidth;
                    int dotIndex = text.indexOf('.');
                    // For "r12.40", textId becomes "r12" and the maximum width 40. Without a dot,
                    // the whole text is the id.
                    if (dotIndex >= 0)
                    {
                        textId = text.substring(0, dotIndex);
                        maxWidth = Integer.parseInt(text.substring(dotIndex + 1, text.length()));
                    }

                    Bitmap bitmap;
                    // An empty textId throws here and, through the catch, yields null.
                    if (textId.charAt(0) == 'r')
                    {
                        bitmap = RewardItemLayout.getImage(Integer.parseInt(textId.substring(1)));
                    }
                    else
                    {
                        int id = Integer.parseInt(textId);
                        bitmap = ResourceManager.instance.getBitmap(id);
                    }

                    // A missing bitmap leaves the drawable null, which is returned as is.
                    if (bitmap != null)
                    {
                        drawable = new BitmapDrawable(getResources(), bitmap);
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The maximum is checked first, so it wins when it is below the minimum.
                        // Scaling keeps the aspect ratio with integer division: 60x40 with a
                        // maximum of 30 becomes 30x20, and a 7x7 bitmap is enlarged to 14x14.
                        if (width > maxWidth)
                        {
                            height = height * maxWidth / width;
                            width = maxWidth;
                        }
                        else if (width < defaultMinWidth)
                        {
                            height = height * defaultMinWidth / width;
                            width = defaultMinWidth;
                        }

                        drawable.setBounds(0, 0, width, height);
                    }
                    return drawable;
                }
                catch (Exception e)
                {
                    return null;
                }
            }
        };
    }
}
