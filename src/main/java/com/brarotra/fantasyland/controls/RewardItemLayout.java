/*
 * Shows a flat array of (type id, amount) pairs as a grid of icon-and-caption cells, and can later
 * post a catch event for each reward it kept. The int-array show filters the pairs, stores the
 * kept ones in the rewards field and splits them into rows of at most maxRowSlots cells. For each
 * cell it picks a bitmap through getImage and a caption through getContentString, then addChild
 * builds the views. Display flags are read while show runs, so they must be set before it;
 * sendEvents uses whatever the last show kept.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.brarotra.fantasyland.configs.items.ItemConfig;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.configs.war.HeroItemConfig;
import com.brarotra.fantasyland.configs.war.WarConfigsManager;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.data.Reward;
import com.brarotra.fantasyland.events.CatchItemEvent;
import com.brarotra.fantasyland.items.GlobalType;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.resources.ResourceManager;
import com.brarotra.framework.ui.UIUtility;

public class RewardItemLayout extends TableLayout
{
    /**
     * Bounds for each icon's ImageView width, converted from dip to pixels once per instance.
     */
    private final int minImageWidth = UIUtility.dipToPx(16);
    private final int maxImageWidth = UIUtility.dipToPx(50);
    private Context context;

    /**
     * Cells per row; show divides by it, so it must be at least 1.
     */
    private int maxRowSlots = 5;
    private boolean showZero;
    private boolean showPositive;
    private boolean showText = true;
    private boolean showName = false;
    /**
     * Height of every cell frame; only the attribute constructor sets it (and textColor), so with
     * the one-argument constructor both stay 0.
     */
    private int rowHeight;
    private int textColor;
    private boolean doubleExp;
    /**
     * Pairs kept by the last show; addChild reads its length to choose the layout and sendEvents
     * walks it.
     */
    private int[] rewards;

    private boolean hideCount;

    /**
     * Maps a type id to an icon: fixed drawables for currency-like types, item config icons for
     * buildings, soldiers and heroes, a composited icon for patch ids, and otherwise a hero item
     * icon or the generic equip drawable. Ids of zero or below break out of the do/while(false)
     * and return null.
     */
    public static Bitmap getImage(int typeId)
    {
        Bitmap bmp = null;
        do
        {
            if (typeId <= 0)
                break;

            GlobalType type = GlobalType.get(typeId);
            if (type != null)
            {
                // Stays 0 for types without a fixed drawable, which sends them to the item config
                // lookup or, failing that, the fallback below.
                int resId = 0;
                switch (type)
                {
                case gold:
                    resId = R.drawable.gold;
                    break;
                case mojo:
                    resId = R.drawable.mojo;
                    break;
                case crystal:
                    resId = R.drawable.crystal;
                    break;
                case xp:
                    resId = R.drawable.xp;
                    break;
                case hero_xp:
                    resId = R.drawable.heroxp;
                    break;
                case stone:
                    resId = R.drawable.stone;
                    break;
                case p:
                    resId = R.drawable.population;
                    break;
                case reputation:
                    resId = R.drawable.reputation;
                    break;
                case time:
                    resId = R.drawable.watch;
                    break;
                case coupon:
                    resId = R.drawable.coupon;
                    break;
                case m_stone:
                    resId = R.drawable.icon_m_stone;
                    break;
                case m_crystal:
                    resId = R.drawable.icon_m_crystal;
                    break;
                case honor:
                    resId = R.drawable.icon_honor;
                    break;
                case PropAlliCoin:
                    resId = R.drawable.alli_coin;
                    break;
                case PropGambleChip:
                    resId = R.drawable.gamble_chip_samllicon;
                    break;
                default:
                    break;
                }

                if (resId > 0)
                {
                    bmp = ResourceManager.instance.getBitmap(resId);
                }
                else if (type.isBuilding() || type.isSoldier() || type.isHero())
                {
                    ItemConfig itemConfig = ItemConfigs.instance.getItemConfig(type);
                    bmp = itemConfig.getIcon();
                }

            }
            else if (GlobalType.isPatch(typeId))
            {
                // Patch ids are hero item ids offset by 10000; draw the item icon with the patch overlay
                HeroItemConfig config = WarConfigsManager.instance.getHeroItemConfig(typeId - 10000);
                if (config != null)
                {
                    bmp = ResourceManager.instance.getBitmap(config.getUiResID());
                    int height = bmp.getHeight();
                    Bitmap icon = bmp;
                    // Drawing goes onto a new ARGB bitmap, so the bitmap returned by
                    // ResourceManager is not painted over.
                    bmp = Bitmap.createBitmap(icon.getWidth(), height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmp);
                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(icon, 0, 0, paint);
                    Bitmap patchBitmap = ResourceManager.instance.getBitmap(R.drawable.patch);
                    // The patch badge sits at the bottom-left corner: for an 80-pixel-high icon
                    // and a 24-pixel-high badge it is drawn at y 56.
                    canvas.drawBitmap(patchBitmap, 0, height - patchBitmap.getHeight(), paint);
                }
            }

            // Catches every earlier miss: types without a drawable or config icon, unknown ids,
            // and patch ids whose config is missing.
            if (bmp == null)
            {
                HeroItemConfig config = WarConfigsManager.instance.getHeroItemConfig(typeId);
                if (config != null)
                    bmp = ResourceManager.instance.getBitmap(config.getUiResID());
                else
                    bmp = ResourceManager.instance.getBitmap(R.drawable.equip);
            }

        } while (false);

        return bmp;
    }

    public RewardItemLayout(Context context)
    {
        super(context);
        initaite(context);
    }

    /**
     * Reads row height and text color from the MyState attributes at indices 8 and 2, defaulting
     * to WRAP_CONTENT and the text_earth color.
     */
    public RewardItemLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initaite(context);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyState);
        rowHeight = array.getDimensionPixelSize(8, LayoutParams.WRAP_CONTENT);
        textColor = array.getColor(2, UIUtility.getColor(R.color.text_earth));
        array.recycle();
    }

    protected void initaite(Context context)
    {
        // Kept for creating the row, frame, image and text views in show and addChild.
        this.context = context;
        this.showName = false;
    }

    public void show(Reward[] rewards)
    {
        // Converts to the same (type id, amount) pair layout that the int-array overload expects.
        int[] data = Reward.convertRewardToInts(rewards);
        show(data);
    }

    public void setDoubelExp(boolean doubelExp)
    {
        this.doubleExp = doubelExp;
    }

    /**
     * Only drops the plain number caption; time and name captions still appear.
     */
    public void hideCount(boolean h)
    {
        hideCount = h;
    }

    /**
     * Rebuilds the grid from scratch; expects an even-length array of id/amount pairs. An array
     * shorter than two leaves the layout empty and the rewards field unchanged.
     */
    public void show(final int[] rewards)
    {
        removeAllViews();
        // Subclass hook, called after the old views are cleared and before any filtering.
        preShow();

        do
        {
            if (rewards == null || rewards.length < 2)
                break;

            // Kept pairs can never outnumber input pairs, so the input length is enough.
            int[] tmpRewards = new int[rewards.length];
            int validCount = 0;
            for (int offset = 0; offset < rewards.length; offset += 2)
            {
                int typeId = rewards[offset];
                int value = rewards[offset + 1];
                if (typeId <= 0)
                    continue;
                if (!showZero && value == 0)
                    continue;
                // Applied after the zero filter, so -30 is shown as 30 while 0 is still dropped
                // unless showZero is set.
                if (showPositive)
                    value = Math.abs(value);

                tmpRewards[validCount * 2] = typeId;
                tmpRewards[validCount * 2 + 1] = value;
                validCount++;
            }
            int[] validRewards = new int[validCount * 2];
            System.arraycopy(tmpRewards, 0, validRewards, 0, validCount * 2);

            this.rewards = validRewards;
            int itemCount = validRewards.length / 2;
            // Ceiling division: 7 items with 5 slots gives 6/5+1 = 2 rows. With no items kept,
            // -1/5 truncates to 0, so one empty row is still added.
            int rowCount = (itemCount - 1) / maxRowSlots + 1;
            TableRow[] rows = new TableRow[rowCount];
            for (int i = 0; i < rowCount; i++)
            {
                TableRow row = new TableRow(context);
                rows[i] = row;
            }

            for (int offset = 0; offset < itemCount; offset++)
            {
                int typeId = validRewards[offset * 2];
                int count = validRewards[offset * 2 + 1];

                GlobalType type = GlobalType.get(typeId);
                if (type == GlobalType.equip)
                {
                    // For equip, the amount selects a piece: the id becomes the current hero
                    // type's first equip id plus count minus 1, and the caption count becomes 1.
                    typeId = GlobalType.getHeroEquipStartID(DataManager.instance.getArmyData().getHeroType()) + count - 1;
                    count = 1;
                }

                // Item 6 with 5 slots lands in row 1.
                TableRow row = rows[offset / maxRowSlots];
                int resId;
                Bitmap bmp;
                // Double experience only swaps the icon; the caption still shows the stored
                // amount.
                if (typeId == GlobalType.xp.getId() && doubleExp)
                {
                    resId = R.drawable.dbxp;
                    bmp = ResourceManager.instance.getBitmap(resId);
                }
                else
                {
                    bmp = getImage(typeId);
                }
                addChild(row, bmp, getContentString(typeId, count));
            }

            if (rows.length > 1 && maxRowSlots > 1)
            {
                // Pad the last row with empty slots so its columns line up with the rows above
                int alignSlots = (maxRowSlots - (itemCount % maxRowSlots)) % maxRowSlots;
                for (int i = 0; i < alignSlots; i++)
                {
                    // A null bitmap and text produce a weighted frame with no TextView.
                    addChild(rows[rows.length - 1], null, null);
                }
            }

            for (TableRow row : rows)
            {
                addView(row);
            }

        } while (false);
    }

    /**
     * Posts one CatchItemEvent for each kept pair whose id resolves to a GlobalType, passing 0.2f
     * to postEvent; pairs such as patch ids, which have no GlobalType, are skipped.
     */
    public void sendEvents()
    {
        do
        {
            if (rewards == null)
                break;

            for (int i = 0; i < rewards.length; i += 2)
            {
                final GlobalType type = GlobalType.get(rewards[i]);
                if (type == null)
                    continue;

                EventManager.instance.postEvent(new CatchItemEvent(type, rewards[i + 1]), 0.2f);
            }

        } while (false);
    }

    /**
     * Empty hook for subclasses to prepare before show fills the grid.
     */
    protected void preShow()
    {

    }

    public void setShowZero(boolean showZero)
    {
        this.showZero = showZero;
    }

    public void setShowPositive(boolean showPositive)
    {
        this.showPositive = showPositive;
    }

    public int getMaxRowSlots()
    {
        return maxRowSlots;
    }

    public void setMaxRowSlots(int maxRowSlots)
    {
        // Takes effect on the next show.
        this.maxRowSlots = maxRowSlots;
    }

    public void showText(boolean show)
    {
        showText = show;
    }

    public void showName(boolean show)
    {
        showName = show;
    }

    /**
     * Priority is name, then formatted time, then the plain count. It returns null when hideCount
     * is set and neither of the others applies, and addChild then shows no text.
     */
    protected String getContentString(int typeId, int count)
    {
        String text = null;
        if (typeId == GlobalType.time.getId())
        {
            // The amount is treated as a duration and formatted with colons as hours, minutes and
            // seconds.
            text = MyUIUtility.toHourMinSecColonStyle(count);
        }

        if (showName)
        {
            // If no name is found this returns null, which falls through to the count below.
            text = ItemConfigs.getNameByTypeId(typeId);
        }

        if (text == null)
        {
            if (!hideCount)
                text = Integer.toString(count);
        }

        return text;
    }

    private void addChild(TableRow row, Bitmap bmp, String text)
    {
        FrameLayout frameLayout = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setImageBitmap(bmp);
        image.setAdjustViewBounds(true);
        image.setMinimumWidth(minImageWidth);
        image.setMaxWidth(maxImageWidth);
        boolean showText = this.showText && text != null;
        // A single column, or a single kept pair (length 2), counts as horizontal layout.
        boolean horizontal = maxRowSlots == 1 || rewards.length == 2;
        FrameLayout.LayoutParams frameLp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // An icon alone in horizontal layout is centered; otherwise it hugs the right edge so it
        // sits next to its caption.
        if (horizontal && !showText)
        {
            frameLp.gravity = Gravity.CENTER;
        }
        else
        {
            frameLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        }

        frameLayout.addView(image, frameLp);
        // Zero width with weight 1 lets the TableRow share the row width among cells by weight.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, rowHeight, 1);
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        row.addView(frameLayout, lp);

        if (showText)
        {
            TextView textView = new TextView(context);
            // In a grid the caption gets weight 2, twice the icon frame's share of spare width; in
            // horizontal layout both get 1.
            TableRow.LayoutParams lp1 = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, horizontal ? 1 : 2);
            lp1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // Parsed as HTML, so captions may carry markup.
            textView.setText(UIUtility.fromHtml(text));
            // The color is set after the style so the configured textColor overrides the style's
            // color.
            textView.setTextAppearance(context, R.style.TextEarth);
            textView.setTextColor(textColor);
            textView.setSingleLine();

            row.addView(textView, lp1);
        }
    }
}
