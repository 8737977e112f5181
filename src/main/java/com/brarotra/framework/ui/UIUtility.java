/*
 * Static UI helpers for an Android app that keep shared state: the current Activity, an
 * orientation flag, a debuggable flag, and the cached display size and density. setActivity must
 * run before updateDisplay and before anything that calls getResources, because they dereference
 * the stored activity. updateDisplay fills in the pixel sizes that the rate-based size getters,
 * the layout wrappers, the measurement helpers and screenShot all read. Most resource lookups
 * return 0, an empty array or an empty string instead of throwing. Strings are formatted by
 * filling numbered placeholders in chained passes. HTML text can embed resource bitmaps, and an
 * OpenGL frame can be copied into an RGB_565 Bitmap.
 */
package com.brarotra.framework.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorEvent;
import android.net.Uri;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.ndk.graphics.CenterAlignedNumberText;
import com.brarotra.ndk.graphics.LeftAlignedNumberText;
import com.brarotra.ndk.graphics.NumberText;
import com.brarotra.ndk.graphics.RightAlignedNumberText;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Date;

import javax.microedition.khronos.opengles.GL10;

/**
 * Every member is static, so all callers share one activity and one set of display values.
 */
public class UIUtility
{
    public static final int CANNOT_ACCESS_INTERNET_ID = 1;
    public static final int OUT_OF_SERVICE_ID = 2;
    public static final int INPUT_NAME_ID = 3;
    public static final int NO_SD = 4;
    public static final int NOT_IN_LITE = 5;

    private static Activity currentActivity;
    private static boolean isPortrait;
    private static boolean debuggable;
    private static Display display;
    private static int widthPixels;
    private static int heightPixels;
    /**
     * Defaults to 1.0 so that dipToPx only rounds the dip value until updateDisplay reads a
     * positive density.
     */
    private static float density = 1.0f;

    /**
     * The activity must be non-null because its ApplicationInfo is read at once; debuggable is
     * true when the FLAG_DEBUGGABLE bit is set. Display values are not refreshed here, so call
     * updateDisplay afterwards.
     */
    public static void setActivity(Activity activity, boolean isPortrait)
    {
        currentActivity = activity;
        UIUtility.isPortrait = isPortrait;
        debuggable = (0 != (currentActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static Activity getActivity()
    {
        return currentActivity;
    }

    public static boolean isPortrait()
    {
        return isPortrait;
    }

    /**
     * Display.getSize is absent on older platforms and raises NoSuchMethodError there, so the
     * catch falls back to the deprecated getWidth and getHeight.
     */
    @SuppressLint("NewApi")
    public static void updateDisplay()
    {
        display = currentActivity.getWindowManager().getDefaultDisplay();
        try
        {
            final Point size = new Point();
            display.getSize(size);
            widthPixels = size.x;
            heightPixels = size.y;
        }
        catch (final NoSuchMethodError e)
        {
            widthPixels = display.getWidth();
            heightPixels = display.getHeight();
        }
        // The raw size is swapped so the cached values agree with isPortrait: a 1920x1080 report
        // while isPortrait is true becomes width 1080 and height 1920. A square display counts as
        // landscape here, but swapping equal values changes nothing.
        boolean isWidthPortrait = widthPixels < heightPixels;
        if (isPortrait != isWidthPortrait)
        {
            final int temp = widthPixels;
            widthPixels = heightPixels;
            heightPixels = temp;
        }

        final DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // A non-positive density is ignored, so the previous value (initially 1.0) is kept.
        if (dm.density > 0)
            density = dm.density;
    }

    /**
     * Sets the cached sizes as given, without the orientation swap; the next updateDisplay
     * overwrites them.
     */
    public static void setSize(final int widthPixels, final int heightPixels)
    {
        UIUtility.widthPixels = widthPixels;
        UIUtility.heightPixels = heightPixels;
    }

    /**
     * Adding 0.5 before truncating rounds non-negative values to the nearest pixel: at density
     * 1.5, 7 dip gives 10.5 + 0.5 = 11. Negative values truncate toward zero, so -7 dip gives -10.
     */
    public static int dipToPx(final float dipValue)
    {
        return (int)(density * dipValue + 0.5f);
    }

    public static Display getDisplay()
    {
        return display;
    }

    public static Resources getResources()
    {
        return currentActivity.getResources();
    }

    public static int getColor(final int colorId)
    {
        // Any failed lookup, for example an unknown id, yields 0 after the stack trace is printed.
        int result = 0;
        try
        {
            result = getResources().getColor(colorId);
        }
        catch (final Exception e)
        {
            e.printStackTrace();
        }
        return result;
    }

    public static int getDisplayWidth()
    {
        return getDisplayWidth(1f);
    }

    /**
     * The product is truncated, not rounded: width 1080 at rate 0.333 gives 359.64, which becomes
     * 359.
     */
    public static int getDisplayWidth(final float rate)
    {
        return (int)(widthPixels * rate);
    }

    public static int getDisplayHeight()
    {
        return getDisplayHeight(1f);
    }

    public static int getDisplayHeight(final float rate)
    {
        return (int)(heightPixels * rate);
    }

    public static int getDisplayWidthPlusHeight()
    {
        return getDisplayWidthPlusHeight(1f);
    }

    public static int getDisplayWidthPlusHeight(final float rate)
    {
        return (int)((widthPixels + heightPixels) * rate);
    }

    public static int getMaxDisplayWidthHeight()
    {
        return getDisplayMaxWidthHeight(1f);
    }

    public static int getDisplayMaxWidthHeight(final float rate)
    {
        return (int)(Math.max(widthPixels, heightPixels) * rate);
    }

    /**
     * The division is done in float; with a zero height (before updateDisplay) it yields Infinity,
     * or NaN when both sizes are zero.
     */
    public static float getWidthHeightRate()
    {
        return (float)widthPixels / heightPixels;
    }

    public static float getDensity()
    {
        return density;
    }

    public static float getDimension(final int id)
    {
        return getResources().getDimension(id);
    }

    public static void setTextSizeByDimension(final TextView textView, final int id)
    {
        // getDimension already returns scaled pixels, so COMPLEX_UNIT_PX stops the TextView from
        // scaling the size a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimension(id));
    }

    /**
     * Pairs a progress indicator with a text view that replaces it when a network step finishes.
     */
    public static class NetworkRunningViews
    {
        public View progress;
        public TextView info;
    }

    /**
     * Does nothing when either view is unset; otherwise it hides the progress view entirely (GONE)
     * and shows the string resource.
     */
    public static void setProgressInfo(final int resId, final NetworkRunningViews networkRunningViews)
    {
        if (networkRunningViews.progress == null || networkRunningViews.info == null)
            return;

        networkRunningViews.progress.setVisibility(View.GONE);
        networkRunningViews.info.setText(resId);
    }

    // Relative Absolute
    public static void setLeftTopForRLAbsolute(final View view, final int leftMargin, final int topMargin)
    {
        // The cast throws ClassCastException unless the parent gave the view margin-capable
        // params. No requestLayout is issued, so the new margins show only on the next layout
        // pass.
        final MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
    }

    public static void setRightTopForRLAbsolute(final View view, final int rightMargin, final int topMargin)
    {
        final MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
        layoutParams.rightMargin = rightMargin;
        layoutParams.topMargin = topMargin;
    }

    /**
     * Pixel sizes passed as measure specs have no mode bits, so the view is measured unconstrained
     * and reports its natural size. Centering at a fraction of the display: on a 1080-wide display
     * at rate 0.5 with a 200-pixel view, leftMargin = 540 - 100 = 440.
     */
    public static void setCenterForRL(final View view, final float horizonalRate, final float verticalRate)
    {
        view.measure(getDisplayWidth(), getDisplayHeight());
        final MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
        final int width = getWidth(view, layoutParams);
        final int height = getHeight(view, layoutParams);
        layoutParams.leftMargin = (int)(getDisplayWidth() * horizonalRate - width * 0.5f);
        layoutParams.topMargin = (int)(getDisplayHeight() * verticalRate - height * 0.5f);

        view.requestLayout();
    }

    /**
     * Scales the height by the same factor as the width to keep the measured aspect ratio: a view
     * measured at 100x50 set to width 300 gets rate 3 and height 150. A zero measured width makes
     * the rate infinite.
     */
    public static void setViewWidth(final View view, final int width)
    {
        view.measure(getDisplayWidth(), getDisplayHeight());
        final float widthRate = width / (float)view.getMeasuredWidth();
        final int height = (int)(view.getMeasuredHeight() * widthRate);
        setViewSize(view, width, height);
    }

    /**
     * The mirror of setViewWidth: it derives the width from the ratio of the new height to the
     * measured height.
     */
    public static void setViewHeight(final View view, final int height)
    {
        view.measure(getDisplayWidth(), getDisplayHeight());
        final float heightRate = height / (float)view.getMeasuredHeight();
        final int width = (int)(view.getMeasuredWidth() * heightRate);
        setViewSize(view, width, height);
    }

    public static void setViewWidthFull(final View view, final int width)
    {
        setViewSize(view, width, getDisplayHeight());
    }

    public static void setViewHeightFull(final View view, final int height)
    {
        setViewSize(view, getDisplayWidth(), height);
    }

    /**
     * Mutates the existing params in place and requests no layout; the view must already have
     * layout params.
     */
    public static void setViewSize(final View view, final int width, final int height)
    {
        view.getLayoutParams().width = width;
        view.getLayoutParams().height = height;
    }

    /**
     * Requests a new layout before measuring, so callers can read getMeasuredWidth and
     * getMeasuredHeight afterwards.
     */
    public static void measure(final View view)
    {
        view.requestLayout();
        view.measure(getDisplayWidth(), getDisplayHeight());
    }

    public static int getWidth(final View view)
    {
        view.measure(getDisplayWidth(), getDisplayHeight());
        final MarginLayoutParams layoutParams = (MarginLayoutParams)view.getLayoutParams();
        return getWidth(view, layoutParams);
    }

    /**
     * MATCH_PARENT resolves to the full display width, not the parent's width. WRAP_CONTENT uses
     * the last measured width, so the view must be measured first; an explicit pixel width is
     * returned unchanged.
     */
    public static int getWidth(final View view, final MarginLayoutParams layoutParams)
    {
        int width = layoutParams.width;
        if (layoutParams.width == LayoutParams.MATCH_PARENT)
            width = getDisplayWidth();
        else if (layoutParams.width == LayoutParams.WRAP_CONTENT)
            width = view.getMeasuredWidth();
        return width;
    }

    public static int getHeight(final View view, final MarginLayoutParams layoutParams)
    {
        int height = layoutParams.height;
        if (layoutParams.height == LayoutParams.MATCH_PARENT)
            height = getDisplayHeight();
        else if (layoutParams.height == LayoutParams.WRAP_CONTENT)
            height = view.getMeasuredHeight();
        return height;
    }

    public static void postButtonEvent(final EventType eventType)
    {
        // The generic Button event is posted before the specific one, for listeners that react to
        // every button press.
        EventManager.instance.postEvent(EventType.Button);
        EventManager.instance.postEvent(eventType);
    }

    public static void postButtonEvent(final AbstractEvent event)
    {
        EventManager.instance.postEvent(EventType.Button);
        EventManager.instance.postEvent(event);
    }

    public static int[] getIntArray(final int resId)
    {
        int[] intArray = null;
        try
        {
            intArray = getResources().getIntArray(resId);
        }
        catch(final Exception e)
        {
            // A failed lookup gives an empty array instead of null, so callers can iterate without
            // a null check.
            intArray = new int[0];
        }
        return intArray;
    }

    public static String[] getStringArray(final int resId)
    {
        // Unlike the other lookups, this one goes through the ResourceManager singleton rather
        // than the activity's Resources.
        return ResourceManager.instance.getStringArray(resId);
    }

    public static String jointStrings(final int resourceId, final String value)
    {
        // For a resource "Score" and value "10" this gives "Score 10"; a missing resource gives "
        // 10", because getString returns an empty string.
        return getString(resourceId) + " " + value;
    }

    /**
     * Used as the Html image getter: each img src must be a decimal drawable id, and parseInt
     * throws NumberFormatException otherwise. When no bitmap is found it returns null; otherwise
     * the bounds are set to the bitmap's pixel size, which the drawable needs in order to draw.
     */
    public static ImageGetter imageGetter = new ImageGetter() {
        @Override
        public Drawable getDrawable(final String source)
        {
            final int drawableId = Integer.parseInt(source);
            Bitmap bitmap = ResourceManager.instance.getBitmap(drawableId);
            Drawable drawable = null;
            if (bitmap != null)
            {
                drawable = new BitmapDrawable(getResources(), bitmap);
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            return drawable;
        }
    };

    public static CharSequence fromHtml(final String source)
    {
        return fromHtml(source, imageGetter);
    }

    public static CharSequence fromHtml(final String source, final ImageGetter imageGetter)
    {
        CharSequence result = null;
        // A null source gives an empty string instead of being parsed; no tag handler is passed,
        // so unknown tags get Html's default handling.
        if (source == null)
            result = "";
        else
            result = Html.fromHtml(source, imageGetter, null);
        return result;
    }

    /**
     * Any exception is swallowed silently and yields an empty string.
     */
    public static String getString(final int resourceId)
    {
        String result = "";
        try
        {
            result = getResources().getString(resourceId);
        }
        catch(final Exception e)
        {
        }
        return result;
    }

    public static String getString(final int resourceId, final String value0)
    {
        return getString(getString(resourceId), value0);
    }

    /**
     * Replaces every literal "$0" with the value, or with an empty string when the value is null;
     * the template itself must be non-null.
     */
    public static String getString(final String string, final String value0)
    {
        final String arg0 = value0 == null ? "" : value0;
        return string.replace("$0", arg0);
    }

    public static String getString(final int resourceId, final String value0, final String value1)
    {
        return getString(getString(resourceId), value0, value1);
    }

    /**
     * Placeholders are filled in order, $0 first and then $1, so "$0 of $1" with "3" and "5"
     * becomes "3 of 5". If value0 itself contains "$1", that text is replaced in the later pass
     * too.
     */
    public static String getString(final String string, final String value0, final String value1)
    {
        final String arg1 = value1 == null ? "" : value1;
        return getString(string, value0).replace("$1", arg1);
    }

    public static String getString(final int resourceId, final String value0, final String value1, final String value2)
    {
        return getString(getString(resourceId), value0, value1, value2);
    }

    public static String getString(final String string, final String value0, final String value1, final String value2)
    {
        final String arg2 = value2 == null ? "" : value2;
        return getString(string, value0, value1).replace("$2", arg2);
    }

    public static String getString(final int resourceId, final String value0, final String value1, final String value2,
            final String value3)
    {
        return getString(getString(resourceId), value0, value1, value2, value3);
    }

    public static String getString(final String string, final String value0, final String value1, final String value2,
            final String value3)
    {
        final String arg3 = value3 == null ? "" : value3;
        return getString(string, value0, value1, value2).replace("$3", arg3);
    }

    /**
     * Five-value form, extending the same chain with "$4".
     */
    public static String getString(final String string, final String value0, final String value1, final String value2,
            final String value3, final String value4)
    {
        final String arg4 = value4 == null ? "" : value4;
        return getString(string, value0, value1, value2, value3).replace("$4", arg4);
    }

    /**
     * Gives the view a fraction of the display width, with a left margin and a right margin that
     * takes the rest. On a 1080-wide display, widthRate 0.8 and leftRate 0.1 give width 864 and
     * left margin 108. Each part is truncated separately, so the three can total a pixel short of
     * the display width.
     */
    public static LinearLayout wrapHorizontalMargin(final Context context, final View view, final float widthRate,
            final float leftRate)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDisplayWidth(widthRate),
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = getDisplayWidth(leftRate);
        params.rightMargin = getDisplayWidth(1f - leftRate - widthRate);
        linearLayout.addView(view, params);
        return linearLayout;
    }

    public static LinearLayout wrapMargins(final Context context, final View view, final float topMargin)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The top margin is a fraction of the display height, not a pixel count.
        params.topMargin = getDisplayHeight(topMargin);
        linearLayout.addView(view, params);
        return linearLayout;
    }

    public static LinearLayout wrapMargins(final Context context, final View view, final float horizontalWidth,
            final float topMargin)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDisplayWidth(horizontalWidth),
                LayoutParams.WRAP_CONTENT);
        params.topMargin = getDisplayHeight(topMargin);
        linearLayout.addView(view, params);
        return linearLayout;
    }

    /**
     * The view is added first, then measured unconstrained and clamped into the min and max range.
     * On a 1000-wide display with min 0.2 and max 0.6, a natural width of 100 becomes 200 and one
     * of 800 becomes 600. If min exceeds max, the result is max.
     */
    public static LinearLayout wrapMarginsWithMinMaxWidth(final Context context, final View view,
            final float minHorizontalWidth, final float maxHorizontalWidth, final float topMargin)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.addView(view);
        final int minWidth = getDisplayWidth(minHorizontalWidth);
        final int maxWidth = getDisplayWidth(maxHorizontalWidth);
        view.measure(maxWidth, getDisplayHeight());
        final int realWidth = Math.min(Math.max(view.getMeasuredWidth(), minWidth), maxWidth);

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(realWidth,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = getDisplayHeight(topMargin);
        // Replaces the params that addView assigned, so the clamped width and the top margin take
        // effect.
        view.setLayoutParams(params);
        return linearLayout;
    }

    public static LinearLayout wrapMarginsLeftTop(final Context context, final View view, final float leftMargin,
            final float topMargin)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = getDisplayWidth(leftMargin);
        params.topMargin = getDisplayHeight(topMargin);
        linearLayout.addView(view, params);
        return linearLayout;
    }

    public static LinearLayout wrapMargins(final Context context, final View view, final float horizontalWidth,
            final float leftMargin, final float topMargin)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getDisplayWidth(horizontalWidth),
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = getDisplayWidth(leftMargin);
        params.rightMargin = getDisplayWidth(1f - leftMargin - horizontalWidth);
        params.topMargin = getDisplayHeight(topMargin);
        linearLayout.addView(view, params);
        return linearLayout;
    }

    /**
     * The height is the larger of the measured height and the requested fraction of the display
     * height. The bottom margin fills the rest of the display below it: with height 2000 and
     * topMargin 0.25, the top margin is 500, and a real height of 400 leaves a bottom margin of
     * 1500 - 400 = 1100. It goes negative when the view is taller than the remaining space.
     */
    public static LinearLayout wrapMargins(final Context context, final View view, final float horizontalWidth,
            final float leftMargin, final float verticalHeight, final float topMargin)
    {
        final LinearLayout linearLayout = new LinearLayout(context);
        final int width = getDisplayWidth(horizontalWidth);
        final int heightLimit = getDisplayHeight();
        int realHeight = 0;
        linearLayout.addView(view);
        view.measure(width, heightLimit);
        realHeight = Math.max(view.getMeasuredHeight(), getDisplayHeight(verticalHeight));

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, realHeight);
        params.leftMargin = getDisplayWidth(leftMargin);
        params.rightMargin = getDisplayWidth(1f - leftMargin - horizontalWidth);
        params.topMargin = getDisplayHeight(topMargin);
        params.bottomMargin = getDisplayHeight(1f - topMargin) - realHeight;
        view.setLayoutParams(params);
        return linearLayout;
    }

    public static void startActionView(final Activity activity, final String uriString)
    {
        // Skips launching when no activity is given or it is finishing. startActivity throws
        // ActivityNotFoundException when no app can handle the URI.
        if (activity == null || activity.isFinishing())
            return;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
        activity.startActivity(intent);
    }

    public static boolean isDebuggable()
    {
        return debuggable;
    }

    /**
     * At the natural rotation the reading is the negated x axis; at any other rotation it is the
     * raw y axis. updateDisplay must have run so that getDisplay is non-null. A null event gives
     * 0.
     */
    public static float getSensorSpeed(final SensorEvent event)
    {
        float result = 0f;
        if (event != null)
        {
            switch (getDisplay().getRotation())
            {
            case Surface.ROTATION_0:
                result = -event.values[0];
                break;
            default:
                result = event.values[1];
                break;
            }
        }
        return result;
    }

    /**
     * Measures the source view and copies its measured width into the target view's params.
     */
    public static void setWidth(final View srcView, final View view)
    {
        measure(srcView);
        final LayoutParams params = view.getLayoutParams();
        params.width = srcView.getMeasuredWidth();
        view.setLayoutParams(params);
    }

    /**
     * The target gets the widest measured width among the views; an empty array sets the width to
     * 0.
     */
    public static void setMaxWidth(final View[] views, final View dstView)
    {
        int maxWidth = 0;
        for (final View view : views)
        {
            measure(view);
            if (view.getMeasuredWidth() > maxWidth)
                maxWidth = view.getMeasuredWidth();
        }

        final LayoutParams params = dstView.getLayoutParams();
        params.width = maxWidth;
        dstView.setLayoutParams(params);
    }


    public static float getFontHeight(final Paint paint)
    {
        // Ascent is negative, so -ascent + descent is the full line height, rounded up: ascent
        // -11.2 and descent 2.9 give 14.1, which becomes 15.
        return (float)Math.ceil(-paint.ascent() + paint.descent());
    }

    /**
     * Reads w*h RGBA pixels, 4 bytes each, from the current GL framebuffer, using the cached
     * display size as the frame size.
     */
    public static Bitmap screenShot(final GL10 gl)
    {
        final int w = widthPixels;
        final int h = heightPixels;
        final int screenShotSize = w * h;
        final ByteBuffer bb = ByteBuffer.allocateDirect(screenShotSize * 4);
        bb.order(ByteOrder.nativeOrder());
        gl.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, bb);
        int pixelsBuffer[] = new int[screenShotSize];
        bb.asIntBuffer().get(pixelsBuffer);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        // GL rows start at the bottom, so the offset (h-1)*w with stride -w writes the last row
        // read as the top bitmap row, flipping the image vertically. For w=2 and h=3 the first
        // bitmap row comes from offset 4.
        bitmap.setPixels(pixelsBuffer, screenShotSize-w, -w, 0, 0, w, h);
        pixelsBuffer = null;

        short sBuffer[] = new short[screenShotSize];
        ShortBuffer sb = ShortBuffer.wrap(sBuffer);
        bitmap.copyPixelsToBuffer(sb);

        //Making created bitmap (from OpenGL points) compatible with Android bitmap
        for (int i = 0; i < screenShotSize; i++)
        {
            final short v = sBuffer[i];
            // The short is sign-extended when promoted to int, but masking with 0xf800 clears the
            // high bits before the shift, so the top field always shifts down to 0..31; the cast
            // keeps the low 16 bits.
            sBuffer[i] = (short) (((v&0x1f) << 11) | (v&0x7e0) | ((v&0xf800) >> 11));
        }
        // copyPixelsToBuffer advanced the buffer position to its end, so rewinding is needed
        // before copyPixelsFromBuffer can read from the start.
        sb.rewind();
        bitmap.copyPixelsFromBuffer(sb);
        return bitmap;
    }

    public static String convertTimeToString(final long elapsedTime)
    {
        // Treats the value as milliseconds since the epoch and formats it with the default locale
        // via the deprecated toLocaleString.
        final Date sendDate = new Date(elapsedTime);
        return sendDate.toLocaleString();
    }

    /**
     * Alignment modes accepted by createNumberText.
     */
    public static final int Left = 0;
    public static final int Right = 1;
    public static final int Center = 2;

    public static NumberText createNumberText(final int mode, final int maxWidth)
    {
        switch (mode)
        {
        case Left:
            return new LeftAlignedNumberText(maxWidth);
        case Right:
            return new RightAlignedNumberText(maxWidth);
        case Center:
            return new CenterAlignedNumberText(maxWidth);
        }
        // Any mode outside Left, Right and Center falls back to left alignment.
        return new LeftAlignedNumberText(maxWidth);
    }
}
