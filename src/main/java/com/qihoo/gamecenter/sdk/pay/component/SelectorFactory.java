package com.qihoo.gamecenter.sdk.pay.component;

import android.util.Pair;
import android.view.View;

/**
 * 选择器工厂：<br/>
 * 
 * ①、创建selectorView（return createItemView(...);）<br/>
 * ②、配置当某项选择时给予什么样的效果（onItemSelected）<br/>
 * ③、配置当某项取消选择时给予什么样的效果（onItemDeselected）<br/>
 */
public interface SelectorFactory {
	/**
	 * 创建一个选择按钮
	 * 
	 * @param cache
	 *            指定的cache缓存View，如果没有则为null
	 * @param item
	 *            itemText
	 * @param index
	 *            在列表中的索引
	 * @return 必须给出一个选择按钮，不可为null
	 */
	View createItemView(View cache, String item, int index);

	/**
	 * 返回自定义金额行的数据
	 * 
	 * @return first为放在该行最前边、独占一格的View，second为其标签文字；返回null，或标签为空、空白、"null"、"NULL"时不显示该行
	 */
	Pair getExtraItem();

	/**
	 * 选择某一项，一般导致该项的前景色改变等
	 * 
	 * @param itemView
	 *            选择按钮
	 * @param item
	 *            itemText
	 * @param index
	 *            在列表中的索引
	 * @return 当选中后是否触发选中处理
	 */
	boolean onItemSelected(View itemView, String item, int index);

	/**
	 * 返回显示在自定义金额行中、占据其余各列的View
	 * 
	 * @return 返回null时不显示自定义金额行
	 */
	View getPairedView();

	/**
	 * 取消选择某一项，一般当手动选择其他项时之前已经选中的项需要取消
	 * 
	 * @param itemView
	 *            选择按钮
	 * @param item
	 *            itemText
	 * @param index
	 *            在列表中的索引
	 * @return 当取消选中后是否触发处理
	 */
	boolean onItemDeselected(View itemView, String item, int index);
}
