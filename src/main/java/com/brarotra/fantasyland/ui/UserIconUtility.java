/*
 * Maps numeric user head indices to drawable resources, and builds ImageView icons and
 * HTML-coloured names for players, VIPs, NPCs and bosses. A head index is shifted up by one before
 * it reads userhead_images, so index -1 reads the first entry, and the index constants below are
 * in that shifted scale. prepareUserIcon resolves the head, stacks optional restricted and VIP
 * overlays, and hands the layers to createUserIconDrawable for sizing and padding.
 * drawableToBitmap is a separate rasterising helper.
 */
package com.brarotra.fantasyland.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.widget.ImageView;

import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class UserIconUtility
{

    public static final int SystemHeadIndex = -1;
    public static final int NormalStartHeadIndex = 1;
    public static final int NormalHeadCount = 38;
    public static final int VipHeadCount = 5;
    public static final int AdvBossCount = 7;

    /**
     * Order matters here: the offsets computed from the array length assume the last eight entries
     * are the generic enemy, the plain boss and then the boss heads in the commented order. They
     * also assume the five v entries just before those are the VIP heads.
     */
    private static final int[] userhead_images = new int[]
    {
        R.drawable.user_iconsys, R.drawable.user_icon0, R.drawable.user_icon1, R.drawable.user_icon2, R.drawable.user_icon3, R.drawable.user_icon4,
        R.drawable.user_icon5,
        R.drawable.user_icon_1, R.drawable.user_icon_2, R.drawable.user_icon_3, R.drawable.user_icon_4, R.drawable.user_icon_5, R.drawable.user_icon_6, R.drawable.user_icon_7, R.drawable.user_icon_8,
        R.drawable.user_icon_9, R.drawable.user_icon_10, R.drawable.user_icon_11, R.drawable.user_icon_12, R.drawable.user_icon_13, R.drawable.user_icon_14, R.drawable.user_icon_15, R.drawable.user_icon_16,
        R.drawable.user_icon_17, R.drawable.user_icon_18, R.drawable.user_icon_19, R.drawable.user_icon_20, R.drawable.user_icon_21, R.drawable.user_icon_22, R.drawable.user_icon_23, R.drawable.user_icon_24,
        R.drawable.user_icon_25, R.drawable.user_icon_26, R.drawable.user_icon_27, R.drawable.user_icon_28, R.drawable.user_icon_29, R.drawable.user_icon_30, R.drawable.user_icon_31, R.drawable.user_icon_32,
        R.drawable.user_icon_v0, R.drawable.user_icon_v1, R.drawable.user_icon_v2, R.drawable.user_icon_v3, R.drawable.user_icon_v4,
        // enemy, boss, blackdorck, darkrider, medusa, muscleman, rockman, captain
        R.drawable.user_iconenemy, R.drawable.user_iconboss, R.drawable.user_iconbd, R.drawable.user_icondarkrider, R.drawable.user_iconmedusa, R.drawable.user_iconmuscleman, R.drawable.user_iconrockman, R.drawable.user_iconcaptain
    };

    /**
     * With 52 entries this is 52-7-1-1 = 43, which after the shift reads position 44, the enemy
     * head. The boss start index is 44, which reads position 45, the plain boss.
     */
    public static final int EnemyTaskHeadIndex = userhead_images.length - AdvBossCount - 1 - 1;
    public static final int EnemyBossHeadStartIndex = userhead_images.length - AdvBossCount - 1;
    public static final int NpcFriendHeadIndex = EnemyTaskHeadIndex;
    public static final int NpcEnemyHeadIndex = EnemyTaskHeadIndex;

    public static int[] getUserHeadImages()
    {
        // Returns the backing array itself, so a write by a caller changes every later lookup.
        return userhead_images;
    }

    public static int getDrawableUserHead(int index)
    {
        // Head indices are one below array positions. An index of 51 or more wraps to position 1,
        // user_icon0. An index below -1 gives a negative position and throws, and getHeadDrawable
        // catches that.
        int headIndex = index + 1;
        if (headIndex >= userhead_images.length)
            headIndex = 1;
        return userhead_images[headIndex];
    }

    public static int getFirstVipIconIndex()
    {
        // NormalHeadCount 38 shifts to position 39, the first v icon, so isVipIcon accepts indices
        // 38 to 42.
        return NormalHeadCount;
    }

    public static boolean isVipIcon(int index)
    {
        int start = getFirstVipIconIndex();
        return index >= start && index < (start + VipHeadCount);
    }

    public static void prepareUserIcon(ImageView userIcon, int iconIndex)
    {
        prepareUserIcon(userIcon, iconIndex, false, false);
    }

    public static void prepareUserIcon(ImageView userIcon, int iconIndex, boolean restricted, boolean vip)
    {
        if (userIcon == null)
            return;

        Resources resources = userIcon.getResources();
        if (resources == null)
            return;

        Drawable[] drawables = null;
        Drawable head = getHeadDrawable(resources, iconIndex);
        // Layers are drawn in array order, so the VIP frame sits above the restricted mark, which
        // sits above the head.
        if (restricted && vip)
            drawables = new Drawable[]{ head, getRestrictDrawable(resources), getVipDrawable(resources)};
        else if (vip)
            drawables = new Drawable[]{ head, getVipDrawable(resources)};
        else if (restricted)
            drawables = new Drawable[]{ head, getRestrictDrawable(resources)};
        else
            drawables = new Drawable[]{ head};

        userIcon.setImageDrawable(createUserIconDrawable(drawables));
    }

    public static int getBossHeadIndex(int bossType)
    {
        // Types without a case, including the plain boss, keep the start index. For example,
        // rockman gives 44+5 = 49, which reads position 50, user_iconrockman.
        int headIndex = EnemyBossHeadStartIndex;
        switch (GlobalType.get(bossType))
        {
            case darkrider:
                headIndex += 2;
                break;
            case blackdorck:
                headIndex++;
                break;
            case rockman:
                headIndex += 5;
                break;
            case medusa:
                headIndex += 3;
                break;
            case captain:
                headIndex += 6;
                break;
            case muscleman:
                headIndex += 4;
                break;
            default:
        }

        return headIndex;
    }

    private static Drawable createUserIconDrawable(Drawable[] drawables)
    {
        // Padding in pixels derived from a 4 dp value, applied as an inset on all four sides of
        // the head layer.
        int padding = UIUtility.dipToPx(4);

        // A lone head needs no size computation or casts, only the inset.
        if (drawables.length == 1)
        {
            LayerDrawable layerd = new LayerDrawable(drawables);
            layerd.setLayerInset(0, padding, padding, padding, padding);
            return layerd.mutate();
        }

        int maxW = 0, maxH = 0;
        for (Drawable d : drawables)
        {
            // Every layer must be a BitmapDrawable here or the cast throws. The largest intrinsic
            // width and height across all layers set the icon size.
            BitmapDrawable bm = (BitmapDrawable) d;
            int w = bm.getIntrinsicWidth();
            int h = bm.getIntrinsicHeight();
            if (maxW < w)
                maxW = w;
            if (maxH < h)
                maxH = h;
        }

        LayerDrawable layerd = new LayerDrawable(drawables);
        int index = 0;
        for (Drawable d : drawables)
        {
            BitmapDrawable bm = (BitmapDrawable) d;
            if (index == 0)
            {
                // The head shrinks by the padding on both sides so that it fits inside the
                // overlays. For example, with 8 px padding and a 96x96 largest layer, it gets
                // 80x80, inset 8 px.
                bm.setBounds(0, 0, maxW - 2 * padding, maxH - 2 * padding);
                layerd.setLayerInset(index, padding, padding, padding, padding);
            }
            else
            {
                // Each overlay gets a square whose side is the largest width, so it covers the
                // whole icon.
                bm.setBounds(0, 0, maxW, maxW);
            }

            index++;
        }

        // mutate gives the result its own state, so the insets do not carry into other drawables
        // that share its constant state.
        return layerd.mutate();
    }

    private static Drawable getHeadDrawable(Resources resources, int iconIndex)
    {
        Drawable head = null;
        try
        {
            int res = getDrawableUserHead(iconIndex);
            head = resources.getDrawable(res);
        }
        catch (Exception e)
        {
            // Any failure, including a negative position or a missing resource, falls back to
            // user_icon0.
            head = resources.getDrawable(R.drawable.user_icon0);
        }

        return head;
    }

    private static Drawable getRestrictDrawable(Resources resources)
    {
        return resources.getDrawable(R.drawable.user_restricted);
    }

    private static Drawable getVipDrawable(Resources resources)
    {
        // The VIP frame bitmap comes from the shared ResourceManager, keyed by an array resource
        // id. Wrapping it with resources gives the drawable the screen density.
        Bitmap vipFrame = ResourceManager.instance.getBitmap(Integer.valueOf(R.array.altas6_vip_frame));
        return new BitmapDrawable(resources, vipFrame);
    }

    public static CharSequence prepareUserName(String name, boolean isRestricted)
    {
        // isInactive defaults to true, so no active label is added.
        return prepareUserName(name, isRestricted, true);
    }

    public static CharSequence prepareUserName(String name, boolean isRestricted, boolean isInactive)
    {
        // Each coloured segment opens with a font tag from MyUIUtility and is closed with an
        // explicit </font>. The whole string is then parsed as HTML.
        StringBuilder sb = new StringBuilder();
        if (isRestricted)
        {
            sb.append(MyUIUtility.fontLightBrownColor());
        }
        else
        {
            sb.append(MyUIUtility.fontDarkPurpleColor());
        }

        sb.append(name).append("</font>");

        // Only users flagged as not inactive get the green, localised active suffix after the
        // name.
        if (!isInactive)
        {
            sb.append(MyUIUtility.fontGreenColor()).append(" (").append(UIUtility.getString(R.string.active)).append(')').append("</font>");
        }

        return UIUtility.fromHtml(sb.toString());
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        // Opaque drawables use RGB_565 at two bytes per pixel, while anything with transparency
        // keeps its alpha in ARGB_8888. A drawable with no intrinsic size reports -1, which
        // createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The bounds must match the bitmap before drawing, otherwise the drawable paints into
        // whatever bounds it last had.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

}
