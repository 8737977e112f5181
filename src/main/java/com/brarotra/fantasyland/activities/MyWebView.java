/*
 * A WebView subclass with no behaviour of its own. Its two constructors let it be built in code or
 * inflated from a layout.
 */
package com.brarotra.fantasyland.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The web view of the feedback screen (layout feedback_view).
 */
public class MyWebView extends WebView {
	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
