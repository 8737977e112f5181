/*
 * Builds a tab out of an inflated background view, an icon and a corner badge, and paints its own
 * label under the icon only while the tab is checked or pressed. MyToggleTabGroup owns the
 * selection. performClick calls check, which reaches the group through the listener the group
 * installed, and the group then sets the checked state on every member. Layout follows that state:
 * onMeasure resizes the background and the icon margins and flags the group. dispatchDraw then has
 * the group fit one text size across all members before drawing. AutoLayout collects tabs, counts
 * the visible ones and builds the group with shared weights.
 */
package com.brarotra.fantasyland.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import java.util.ArrayList;
import java.util.List;

public class MyToggleTab extends FrameLayout {
	/**
	 * Default label size in pixels, read once when the class loads; fontSize starts from it.
	 */
	private final static int defaultTextSize = (int) UIUtility.getDimension(R.dimen.font);
	private final static int defaultTextColor = Color.WHITE;
	private TextView cornerView;
	private ImageView icon;
	private OnPerformClick performClickListener;
	private boolean checked;
	private MyToggleTabGroup tabGroup;
	private int index;
	/**
	 * Extra drawable state merged in onCreateDrawableState while checked, so selectors can style
	 * checked tabs.
	 */
	private static final int[] CHECKED_STATE_SET = new int[] { R.attr.state_checked };
	private View bk;
	private Paint textPaint;
	private String text;
	/**
	 * Spacing in pixels used for the icon insets, the frame's bottom padding and the background's
	 * top margin; defaults to 8 dp and is changed by setTabPadding.
	 */
	private int padding = UIUtility.dipToPx(8);
	private int textPadding;
	/**
	 * Label width at the current paint size, set by calTextSize and reCal and used to centre the
	 * text in dispatchDraw.
	 */
	private float textWidth;
	/**
	 * Preferred label size; reCal resets the paint to it before shrinking, so shrinking never
	 * builds up across passes.
	 */
	private float fontSize;

	public static MyToggleTabGroup createGroup(MyToggleTab[] buttons) {
		return new MyToggleTabGroup(buttons);
	}

	public static MyToggleTabGroup group(MyToggleTab[] buttons) {
		return createGroup(buttons);
	}

	public MyToggleTab(Context context) {
		super(context);
		initiate(context);
	}

	/**
	 * Reads the MyState attributes by index after initiate, since every setter below writes into
	 * the inflated views. A zero icon id and a zero text padding are skipped, so those keep their
	 * layout defaults; color and size fall back to white and the dimen default.
	 */
	public MyToggleTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
		TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.MyState);
		setIconResource(tArray.getResourceId(6, 0));
		setBackgroundResource(tArray.getResourceId(5, 0));
		final CharSequence p = tArray.getString(1);
		if (p != null) {
			setText(p.toString());
		}
		setTextColor(tArray.getColor(2, defaultTextColor));
		setTextSize(tArray.getDimensionPixelOffset(3, defaultTextSize));
		final int textPadding = tArray.getDimensionPixelSize(4, 0);
		if (textPadding > 0) {
			setTextPadding(textPadding);
		}
		// The TypedArray must be recycled only after the last read from it.
		tArray.recycle();
	}

	/**
	 * Inflates toggle_tab into this frame and caches bk, icon and corner; the label is not a child
	 * view but is painted with textPaint.
	 */
	private void initiate(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.toggle_tab, this);
		bk = findViewById(R.id.bk);
		icon = (ImageView) findViewById(R.id.icon);
		cornerView = (TextView) findViewById(R.id.corner);
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(defaultTextColor);
		fontSize = defaultTextSize;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Sends the background to the inner bk view, whose size onMeasure controls, instead of the
	 * whole frame.
	 */
	@Override
	public void setBackgroundResource(int backgroundResource) {
		bk.setBackgroundResource(backgroundResource);
	}

	public void setIconResource(int resource) {
		if (resource != 0)
			icon.setImageResource(resource);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setTextSize(int textSize) {
		fontSize = textSize;
		textPaint.setTextSize(fontSize);
		invalidate();
	}

	public void setTextColor(int color) {
		textPaint.setColor(color);
		invalidate();
	}

	public void setTextPadding(int textPadding) {
		this.textPadding = textPadding;
		invalidate();
	}

	/**
	 * Returns null until the tab joins a group, and within a group until some member has been
	 * clicked.
	 */
	public MyToggleTab getCheckedTab() {
		return tabGroup != null ? tabGroup.getCheckedTab() : null;
	}

	/**
	 * Positive counts show the badge with the number; zero or negative hides it with GONE so it
	 * takes no space.
	 */
	public void setCornerCount(int count) {
		if (count > 0) {
			cornerView.setText(Integer.toString(count));
			cornerView.setVisibility(VISIBLE);
		} else
			cornerView.setVisibility(GONE);
	}

	/**
	 * Padding is set before measuring so the current state drives the size. Highlighted: no
	 * padding. Otherwise the icon is inset by padding/2 on each side and the frame keeps padding
	 * at the bottom.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (hightLight()) {
			icon.setPadding(0, 0, 0, 0);
			setPadding(0, 0, 0, 0);
		} else {
			int testPadding = padding / 2;
			icon.setPadding(testPadding, testPadding, testPadding, testPadding);
			setPadding(0, 0, 0, padding);
		}

		// The icon is measured first with the tab's own specs so its size can set the layout
		// params before super.onMeasure measures the children with them.
		icon.measure(widthMeasureSpec, heightMeasureSpec);
		if (icon.getMeasuredWidth() > 0) {
			// bk takes 95% of the icon width. textRoom is 30% of the icon height, but never less
			// than 16. With a 100 px icon it is 30, so a highlighted icon gets a bottom margin of
			// 30 + padding to leave room for the label.
			int newIconWidth = (int) (icon.getMeasuredWidth() * 0.95f);
			float textRoom = icon.getMeasuredHeight() * 0.3f;
			float maxTextSize = textRoom < 16 ? 16 : textRoom;

			bk.getLayoutParams().width = newIconWidth;
			LinearLayout.LayoutParams iconLp = (LinearLayout.LayoutParams) icon.getLayoutParams();
			FrameLayout.LayoutParams bkLp = (FrameLayout.LayoutParams) bk.getLayoutParams();
			if (hightLight()) {
				iconLp.bottomMargin = (int) maxTextSize + padding;
				bkLp.height = icon.getMeasuredHeight() + padding;
				bkLp.topMargin = 0;
			} else {
				iconLp.bottomMargin = 0;
				bkLp.height = icon.getMeasuredHeight();
				bkLp.topMargin = padding;
			}
			// A new icon size invalidates the shared label size; reCal redoes it at the next
			// highlighted draw.
			if (tabGroup != null)
				tabGroup.needReCal = true;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The label is drawn after the children so it lies on top. It is centred by textWidth, with
	 * its descent kept above the bottom padding, textPadding and padding.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (hightLight() && text != null) {
			if (tabGroup != null)
				tabGroup.reCal();
			canvas.drawText(text, (getWidth() - textWidth) * 0.5f,
					(getHeight() - getPaddingBottom() - textPadding - padding - textPaint.descent()), textPaint);
		}
	}

	/**
	 * Clicking a tab that is already checked does nothing and returns false, so the click listener
	 * fires only when the selection changes. check runs first so the new state is set before the
	 * listener sees it; a tab outside any group never becomes checked.
	 */
	@Override
	public boolean performClick() {
		boolean clicked = false;

		if (!isChecked()) {
			check();
			clicked = super.performClick();
		}
		return clicked;
	}

	/**
	 * hightLight depends on isPressed, so a press change must remeasure to switch between the two
	 * layouts.
	 */
	@Override
	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		requestLayout();
	}

	/**
	 * Asks for one extra slot while checked, because mergeDrawableStates writes into that space.
	 */
	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		int[] drawableStates;
		if (checked) {
			drawableStates = super.onCreateDrawableState(extraSpace + 1);
			mergeDrawableStates(drawableStates, CHECKED_STATE_SET);
		} else {
			drawableStates = super.onCreateDrawableState(extraSpace);
		}
		return drawableStates;
	}

	/**
	 * Selection goes only through the group's listener; without a group this does nothing.
	 */
	public void check() {
		if (performClickListener != null)
			performClickListener.perform(this);
	}

	public boolean isChecked() {
		return checked;
	}

	/**
	 * Uses requestLayout rather than invalidate because padding feeds onMeasure.
	 */
	public void setTabPadding(int pad) {
		padding = pad;
		requestLayout();
	}

	/**
	 * Only the group calls this. An unchecked icon is dimmed to alpha 168 of 255, and bk's enabled
	 * state follows checked. Layout is requested because onMeasure's geometry depends on the
	 * state.
	 */
	private void setCheckState(boolean checked) {
		this.checked = checked;
		if (this.checked)
			icon.setAlpha(255);
		else
			icon.setAlpha(168);
		bk.setEnabled(checked);
		refreshDrawableState();
		requestLayout();
	}

	private void setOnPerformClickListener(OnPerformClick performClickListener) {
		this.performClickListener = performClickListener;
	}

	/**
	 * Shrinks textPaint in steps of 2 from fontSize until the label fits both bounds or the size
	 * is 4 or less, and returns that size; textWidth keeps the last measurement. From 30, for a
	 * label that first fits at 22, it tries 28, 26, 24 and 22 and returns 22.
	 */
	private float calTextSize(float maxTextWidth, float maxTextHeight) {
		textWidth = textPaint.measureText(text);
		float fontHeight = UIUtility.getFontHeight(textPaint);
		float targetSize = fontSize;
		while ((textWidth > maxTextWidth || fontHeight > maxTextHeight) && targetSize > 4) {
			targetSize -= 2;
			textPaint.setTextSize(targetSize);
			textWidth = textPaint.measureText(text);
			fontHeight = UIUtility.getFontHeight(textPaint);
		}
		return targetSize;
	}

	/**
	 * True while checked or pressed; chooses the layout branch and whether the label is drawn.
	 */
	private boolean hightLight() {
		return checked || isPressed();
	}

	public static interface OnPerformClick {
		public void perform(MyToggleTab tab);
	}

	/**
	 * Collects tabs in add order, applies their visibility and keeps the total and visible counts
	 * plus the first visible tab for layout and fallback.
	 */
	public static class AutoLayout {
		private int tabTotalCount;
		private int tabVisibleCount;
		private List<MyToggleTab> tabs = new ArrayList<MyToggleTab>();
		private MyToggleTab firstVisibleTab;

		public MyToggleTab addTab(ViewGroup contentView, int id, OnClickListener listener, boolean isVisible) {
			MyToggleTab tab = (MyToggleTab) contentView.findViewById(id);
			return addTab(tab, listener, isVisible);
		}

		public MyToggleTab addTab(Activity activity, int id, OnClickListener listener, boolean isVisible) {
			MyToggleTab tab = (MyToggleTab) activity.findViewById(id);
			return addTab(tab, listener, isVisible);
		}

		public MyToggleTab getFirstVisibleTab() {
			return firstVisibleTab;
		}

		/**
		 * Falls back to the first visible tab when the index is out of range or its tab is not
		 * VISIBLE at call time.
		 */
		public void switchToTabByIndex(int index) {
			if (tabs != null && index >= 0 && index < tabs.size()) {
				MyToggleTab tab = tabs.get(index);
				if (tab.getVisibility() == View.VISIBLE) {
					tab.performClick();
					return;
				}
			}
			// switch to first visible tab
			if (firstVisibleTab != null)
				firstVisibleTab.performClick();
		}

		/**
		 * Counts reflect the visibility given here; changing a tab's visibility later does not
		 * update them.
		 */
		public MyToggleTab addTab(MyToggleTab tab, OnClickListener listener, boolean isVisible) {
			if (listener != null)
				tab.setOnClickListener(listener);
			tabs.add(tab);
			tab.setVisibility(isVisible ? View.VISIBLE : View.GONE);
			tabTotalCount++;
			if (isVisible) {
				tabVisibleCount++;
				if (firstVisibleTab == null)
					firstVisibleTab = tab;
			}
			return tab;
		}

		public MyToggleTab addTab(MyToggleTab tab, boolean isVisible) {
			return addTab(tab, null, isVisible);
		}

		/**
		 * Group indexes follow add order. Each tab gets the weight (9 - total) / (9 - visible):
		 * with 5 tabs of which 3 are visible, that is 4/6, about 0.67. Each tab's layout params
		 * must be LinearLayout ones.
		 */
		public MyToggleTab[] layout() {
			MyToggleTab[] tabArray = new MyToggleTab[tabs.size()];
			tabs.toArray(tabArray);
			createGroup(tabArray);
			float newWeight = (9f - tabTotalCount) / (9 - tabVisibleCount);
			for (MyToggleTab t : tabArray) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) t.getLayoutParams();
				lp.weight = newWeight;
				t.requestLayout();
			}
			return tabArray;
		}
	}

	/**
	 * Holds the members in array order and the last clicked tab; needReCal is set by any member's
	 * onMeasure.
	 */
	public static class MyToggleTabGroup {
		private boolean needReCal;
		private MyToggleTab[] tabs;
		private MyToggleTab tabChecked;

		/**
		 * Each tab gets its array position as index and a listener that routes check to onClick;
		 * tabChecked starts null.
		 */
		public MyToggleTabGroup(final MyToggleTab[] tabs) {
			this.tabs = tabs;
			int index = 0;
			for (final MyToggleTab button : tabs) {
				button.index = index++;
				button.tabGroup = this;
				button.setOnPerformClickListener(new OnPerformClick() {
					@Override
					public void perform(MyToggleTab tabClicked) {
						onClick(tabClicked);
					}
				});
			}
		}

		/**
		 * Works out one label size for all members. The bounds are 90% of the widest icon and 36%
		 * of the tallest, each at least 16. A 100 by 80 icon gives 90 and 28.8. Each tab shrinks
		 * from its own fontSize, and the smallest result is applied to all. Clearing the flag
		 * stops repeats until the next measure.
		 */
		public void reCal() {
			if (needReCal) {
				float maxTextWidth = 16;
				float maxTextHeight = 16;
				for (MyToggleTab t : tabs) {
					float w = t.icon.getMeasuredWidth() * 0.9f;
					if (w > maxTextWidth)
						maxTextWidth = w;
					float h = t.icon.getMeasuredHeight() * 0.36f;
					if (h > maxTextHeight)
						maxTextHeight = h;
				}
				float sharedSize = Float.MAX_VALUE;
				for (MyToggleTab t : tabs) {
					// Resets to the preferred size so earlier shrinking does not carry over into
					// this pass.
					t.textPaint.setTextSize(t.fontSize);
					sharedSize = Math.min(sharedSize, t.calTextSize(maxTextWidth, maxTextHeight));
				}
				for (MyToggleTab t : tabs) {
					t.textPaint.setTextSize(sharedSize);
					t.textWidth = t.textPaint.measureText(t.text);
				}
				needReCal = false;
			}
		}

		public MyToggleTab getCheckedTab() {
			return tabChecked;
		}

		/**
		 * Checks the clicked tab and unchecks every other member, so only the clicked one stays
		 * checked.
		 */
		final void onClick(MyToggleTab tabClicked) {
			for (MyToggleTab tab : tabs) {
				if (tab == tabClicked) {
					tabChecked = tabClicked;
					tab.setCheckState(true);
				} else
					tab.setCheckState(false);
			}
		}
	}
}
