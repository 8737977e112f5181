/*
 * Lays out a list of strings as a grid of selectable cells and keeps track of one selected cell. A
 * SelectorFactory builds each cell, and it also reacts to selection changes. Callers set the
 * factory, optionally adjust columns, separators and padding, and then call bindData2, which
 * copies the items and runs layoutItems. selectItem works only after that, because itemViews stays
 * null until the first layout. Separator lines are the grid's own background color showing through
 * each cell's right and bottom margins. Every cell click goes through onClick, which reads the
 * (text, index) Pair tag attached to each cell.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DisplayUtil;

/**
 * 通用的网格选择组件
 */
public final class PaySelectorGrid extends LinearLayout implements View.OnClickListener {

	/**
	 * Vertical padding of every cell, in pixels. The constructor converts 9 dip to pixels, and
	 * setItemPadding converts its argument the same way.
	 */
	private int itemPadding;

	/**
	 * setColumnCount keeps this between 1 and 10. A change is only used by the next bindData2
	 * call.
	 */
	private int columnCount = 4;
	private String[] items;

	/**
	 * Pixel thickness of each separator. It is used as every cell's right and bottom margin, and,
	 * when the border is enabled, as the grid's top and left padding.
	 */
	private int separatorLineSize = 1;
	private int separatorLineColor = Color.LTGRAY;
	private boolean separatorBorderEnabled = true;

	/**
	 * The cell last passed to onClick, or null. It is reset by clearSelection, which also runs
	 * before old views are cached.
	 */
	private View selectedView;
	private View[] itemViews;
	private SelectorFactory selectorFactory;
	/**
	 * Views from the previous layout keyed by their position, handed back to the factory as the
	 * cache argument so it can reuse them.
	 */
	private SparseArray itemViewCache;

	public PaySelectorGrid(Context context) {
		super(context, null);

		itemPadding = DisplayUtil.dipToPx(context, 9);
		setOrientation(VERTICAL);
	}

	/**
	 * 创建布局参数，边距为0
	 * 
	 * @param grid_weight
	 *            权重，小于0时按0处理
	 * @param line_count
	 *            尺寸类型，见三参数版本
	 * @return 布局参数
	 * @see android.widget.LinearLayout.LayoutParams
	 */
	private LinearLayout.LayoutParams createLayoutParams(float grid_weight, int line_count) {
		return createLayoutParams(grid_weight, line_count, 0);
	}

	/**
	 * 创建布局参数
	 * 
	 * @param grid_weight
	 *            权重，小于0时按0处理
	 * @param line_count
	 *            尺寸类型：65281为宽高均MATCH_PARENT，65282为宽MATCH_PARENT、高WRAP_CONTENT，
	 *            65283为宽WRAP_CONTENT、高MATCH_PARENT，其余为宽高均WRAP_CONTENT
	 * @param item_margin_right
	 *            右边距，同时用作下边距
	 * @return 布局参数
	 * @see android.widget.LinearLayout.LayoutParams
	 */
	private LinearLayout.LayoutParams createLayoutParams(float grid_weight, int line_count, int item_margin_right) {
		LinearLayout.LayoutParams ly = null;
		switch (line_count) {
		case 65281:
			ly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			break;
		case 65282:
			ly = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			break;
		case 65283:
			ly = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			break;
		default:
			ly = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			break;
		}
		// Negative weights become 0. The same margin goes on the right and bottom so the
		// background shows as a line on both edges of a cell.
		ly.weight = Math.max(0, grid_weight);
		ly.rightMargin = item_margin_right;
		ly.bottomMargin = item_margin_right;
		return ly;
	}

	/**
	 * 清除选中状态，并将已有的itemView从父容器中移除后缓存，供工厂复用
	 */
	private void cacheItemViews() {
		// The cache object is kept across layouts but emptied, so only the views of the latest
		// layout are offered for reuse.
		if (null == itemViewCache) {
			itemViewCache = new SparseArray();
		} else {
			itemViewCache.clear();
		}

		if (itemViews != null && itemViews.length > 0) {
			// Selection is dropped while the old views still carry their tags, so the factory's
			// deselect callback still receives the old view and its item.
			clearSelection();

			View item;
			for (int i = 0; i < itemViews.length; i++) {
				item = itemViews[i];
				// Each view is detached from its old row first, because an Android view can have
				// only one parent and must be free before the new layout adds it.
				ViewParent tmpViewParent = item.getParent();
				if (tmpViewParent instanceof ViewGroup) {
					ViewGroup tmpViewGroup = (ViewGroup) tmpViewParent;
					tmpViewGroup.removeView(item);
				}
				// Key i is the position the view held, so position i in the next layout is offered
				// the view that was at position i before.
				itemViewCache.append(i, item);
			}
		}
	}

	private void layoutItems(String[] selectableItems) {
		if (separatorBorderEnabled) {
			setPadding(separatorLineSize, separatorLineSize, 0, 0);
		}
		setBackgroundColor(separatorLineColor);
		// Cells share the measured width evenly, e.g. 400 px with 4 columns gives 100 px per cell.
		int maxWidth = getMeasuredWidth() / columnCount;

		LinearLayout gridParentLayout = createLinearLayout(LinearLayout.VERTICAL); // 父容器，垂直方向
		LinearLayout gridLayout = null; // 网格元素容器，水平方向
		// Rows are rounded up: 10 items in 4 columns give modulus 2 and 10 / 4 + 1 = 3 rows, i.e.
		// 12 cells, of which the last 2 are blank fillers.
		final int modulus = selectableItems.length % columnCount;
		final int gridLineCount = selectableItems.length / columnCount + (modulus == 0 ? 0 : 1);

		// Must run before itemViews is replaced, since it reads the previous array.
		cacheItemViews();
		itemViews = new View[selectableItems.length];
		// 创建容器并填充内容：最外层为垂直容器，每行放入一个水平容器，不足一行的位置用空白格填充。
		LinearLayout.LayoutParams gridLayoutParams;
		View tmpView;
		for (int i = 0; i < gridLineCount * columnCount; i++) {
			// Height fills the row, the wrap-content width is replaced by maxWidth just below, and
			// the separator size becomes the right and bottom margins.
			gridLayoutParams = createLayoutParams(1f / columnCount, 65283, separatorLineSize);
			gridLayoutParams.width = maxWidth;
			// Without an outer border, the last column loses its right margin and the last row its
			// bottom margin. E.g. with 4 columns and 12 cells, i = 3, 7 and 11 lose the right
			// margin and i = 8 to 11 lose the bottom margin.
			if (!separatorBorderEnabled) {
				if ((i + 1) % columnCount == 0) {
					gridLayoutParams.rightMargin = 0;
				}
				if ((gridLineCount * columnCount - i) <= columnCount) {
					gridLayoutParams.bottomMargin = 0;
				}
			}

			// A new horizontal row starts at every multiple of columnCount, beginning at i = 0, so
			// gridLayout is set before any cell is added.
			if (i % columnCount == 0) {
				gridLayout = createLinearLayout(LinearLayout.HORIZONTAL);
				gridParentLayout.addView(gridLayout, createLayoutParams(0, 65282));
			}

			if (i < selectableItems.length) {
				// The factory receives the cached view for this position, or null, and must return
				// a non-null view.
				tmpView = selectorFactory.createItemView((View) itemViewCache.get(i), selectableItems[i], i);
				if (null == tmpView) {
					throw new IllegalArgumentException(
							"@SelectorGridLayout: selector view can't be null, ISelectorFactory must return non-null view.");
				}

				ViewGroup.LayoutParams tmpLp = tmpView.getLayoutParams();
				// A height already set on the factory's view is kept; otherwise the row-filling
				// height stays. The grid's params then replace the view's own.
				if (null != tmpLp) {
					gridLayoutParams.height = tmpLp.height;
				}
				tmpView.setPadding(0, itemPadding, 0, itemPadding);
				tmpView.setLayoutParams(gridLayoutParams);
				tmpView.setOnClickListener(this);
				// onClick and clearSelection read this (text, index) tag back to report the item
				// to the factory.
				tmpView.setTag(new Pair(selectableItems[i], i));
				itemViews[i] = tmpView;

				gridLayout.addView(tmpView);
			} else {
				// Fillers pad the last row to columnCount equal cells. They get no click listener
				// and no tag, so they never become selected.
				TextView virtualView = new TextView(getContext());
				virtualView.setText("");
				virtualView.setPadding(0, itemPadding, 0, itemPadding);
				// Fillers turn transparent with transparent separators, and take a fixed fill
				// color otherwise.
				if (separatorLineColor == Color.TRANSPARENT) {
					virtualView.setBackgroundColor(Color.TRANSPARENT);
				} else {
					virtualView.setBackgroundColor(Color.parseColor("#efefef"));
				}

				virtualView.setLayoutParams(gridLayoutParams);
				gridLayout.addView(virtualView);
			}
		}

		// Clears the previous grid and any previous extra row before the new grid goes in at index
		// 0.
		this.removeAllViews();
		// 将最终的网格选择器添加到UI显示区
		this.addView(gridParentLayout, 0, createLayoutParams(0, 65282));

		// 工厂提供了有效的额外项时，在网格下方添加自定义金额行
		Pair customData = selectorFactory.getExtraItem();
		// The extra row is built only when the pair's first is set, the factory gives a paired
		// view, and the label is not empty, blank, "null" or "NULL". Otherwise the layout ends
		// with the grid alone.
		if (null != customData) {
			String customLabel = (String) customData.second;
			final View rightTitleView = selectorFactory.getPairedView();
			if (null == rightTitleView || null == customData.first || TextUtils.isEmpty(customLabel)
					|| TextUtils.isEmpty(customLabel.trim()) || "null".equals(customLabel)
					|| "NULL".equals(customLabel)) {
				return;
			}

			LinearLayout bottomLayout = createLinearLayout(LinearLayout.HORIZONTAL); // 自定义金额的子容器，水平方向
			this.addView(bottomLayout, 1, createLayoutParams(0, 65282));

			// The left cell is sized like one grid column.
			LinearLayout.LayoutParams leftTitleLayoutParams = createLayoutParams(1f / columnCount, 65283, separatorLineSize);
			leftTitleLayoutParams.width = maxWidth;
			((View) customData.first).setPadding(0, itemPadding, 0, itemPadding);
			bottomLayout.addView((View) customData.first, leftTitleLayoutParams);

			gridLayoutParams = createLayoutParams((columnCount - 1) * 1f / columnCount, 65283,
					separatorLineSize);
			// The right view spans the remaining columns plus the separators between them, e.g. 4
			// columns of 100 px with 1 px lines give 3 * 100 + 3 * 1 = 303 px.
			gridLayoutParams.width = maxWidth * (columnCount - 1) + separatorLineSize * (columnCount - 1);
			bottomLayout.addView(rightTitleView, gridLayoutParams);
		}
	}

	private LinearLayout createLinearLayout(int orientation) {
		LinearLayout ly = new LinearLayout(getContext());
		ly.setOrientation(orientation);

		return ly;
	}

	/**
	 * 通过索引选择组件，索引越界时取最近的有效值
	 * 
	 * @param defaultPosition
	 *            要选中的索引
	 * @return 当前组件
	 */
	public PaySelectorGrid selectItem(int defaultPosition) {
		// Positions are clamped before use: with 10 items, -1 selects 0 and 99 selects 9.
		// Selection goes through onClick, so the factory callbacks run as for a tap.
		if (itemViews == null) {
			throw new IllegalArgumentException(
					"@SelectorGridLayout: bindData(...) wasn't called, please exeucte it be first!");
		}

		if (defaultPosition < 0) {
			defaultPosition = 0;
		} else if (defaultPosition >= itemViews.length) {
			defaultPosition = itemViews.length - 1;
		}
		onClick(itemViews[defaultPosition]);

		return this;
	}

	/**
	 * 设置选择器工厂
	 * 
	 * @param selectorFactory
	 *            选择器工厂，不可为null
	 * @return 当前组件
	 */
	public PaySelectorGrid setSelectorFactory(SelectorFactory selectorFactory) {
		if (null == selectorFactory) {
			throw new IllegalArgumentException("@SelectorGridLayout: your must give a selector factory.");
		}
		this.selectorFactory = selectorFactory;
		return this;
	}

	public PaySelectorGrid bindData2(String[] selectableItems) {
		if (null == selectorFactory) {
			throw new IllegalArgumentException("@SelectorGridLayout: your must give a selector factory.");
		}

		if (null == selectableItems || selectableItems.length <= 0) {
			throw new IllegalArgumentException(
					"@SelectorGridLayout: selectable item's count must greater than zero(0).");
		}

		// The grid keeps its own array, so later writes to the caller's array do not change items.
		this.items = new String[selectableItems.length];
		System.arraycopy(selectableItems, 0, items, 0, selectableItems.length);

		layoutItems(items);
		return this;
	}

	public void clearSelection() {
		if (null != selectedView) {
			Pair tag = (Pair) selectedView.getTag();
			// Reads the tag set in layoutItems and tells the factory the item is no longer
			// selected; the boolean result is ignored.
			selectorFactory.onItemDeselected(selectedView, (String) tag.first, (Integer) tag.second);
			selectedView = null;
		}
	}

	public PaySelectorGrid setColumnCount(int columnCount) {
		// Out-of-range values are clamped, e.g. 0 becomes 1 and 12 becomes 10.
		if (1 > columnCount) {
			columnCount = 1;
		} else if (10 < columnCount) {
			columnCount = 10;
		}

		this.columnCount = columnCount;
		return this;
	}

	@Override
	public void onClick(View v) {
		// The previous cell is deselected first, so the factory sees at most one selected item at
		// a time.
		if (null != selectedView) {
			Pair tag = (Pair) selectedView.getTag();
			selectorFactory.onItemDeselected(selectedView, (String) tag.first, (Integer) tag.second);
			selectedView.setPadding(0, itemPadding, 0, itemPadding);
		}

		Pair tag = (Pair) v.getTag();
		selectedView = v;
		// The factory's boolean result is not used.
		selectorFactory.onItemSelected(selectedView, (String) tag.first, (Integer) tag.second);

		// 处理选中时的样式效果
		v.setPadding(0, itemPadding, 0, itemPadding);
	}

	public void setItemPadding(int itemPadding) {
		// The argument is in dip with a floor of 2, then converted to pixels. It applies to cells
		// built by later layouts.
		itemPadding = Math.max(itemPadding, 2);
		this.itemPadding = DisplayUtil.dipToPx(getContext(), itemPadding);
	}

	public void setSeparatorBorderEnable(boolean isEnable) {
		// Only read in layoutItems, so a change needs another bindData2 to show.
		separatorBorderEnabled = isEnable;
	}

	public void setSeparatorLineColor(int lineColor) {
		separatorLineColor = lineColor;
		// Applied right away so an existing grid's separators change now; layoutItems sets the
		// background again on each layout.
		setBackgroundColor(separatorLineColor);
	}

	public void setSeparatorLineSize(int w) {
		// Floors at 1 px and takes effect on the next layout.
		separatorLineSize = Math.max(1, w);
	}
}
