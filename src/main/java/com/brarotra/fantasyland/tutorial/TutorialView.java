/*
 * A full-screen overlay that shows the tutorial message bubble and passes every touch through to
 * what lies beneath: the current dialog if one is open, otherwise the current activity.
 */
package com.brarotra.fantasyland.tutorial;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.dialog.HandlerDialog;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class TutorialView extends RelativeLayout
{
	private TextView messageView;

	public TutorialView(Context context)
	{
		super(context);
		setFocusable(false);
	}

	public void addMessage(float messageLeft, float messageTop, float messageWidth, float messageHeight, String message)
	{
		// The text view is built and placed only on the first call; later calls just replace the
		// text.
		if (messageView == null)
		{
			messageView = new TextView(getContext());
			// Scales with display width and is clamped to 14 to 20: a width of 1280 gives 19.2,
			// while 480 gives 7.2, which is raised to 14.
			float textSize = UIUtility.getDisplayWidth() / 800f * 12;
			if (textSize >= 20)
				textSize = 20;
			else if (textSize < 14)
				textSize = 14;
			messageView.setTextSize(textSize);
			messageView.setTextColor(UIUtility.getColor(R.color.text_white));
			messageView.setBackgroundResource(R.drawable.tutorial_message_shape);

			// The position is passed as a fraction of the display, so a messageLeft of 400 on an
			// 800-pixel-wide display gives 0.5.
			float leftRate = messageLeft / UIUtility.getDisplayWidth();
			float topRate = messageTop / UIUtility.getDisplayHeight();
			addView(UIUtility.wrapMarginsLeftTop(getContext(), messageView, leftRate, topRate));
		}
		setMessage(message);
	}

	public void setMessage(String message)
	{
		if (messageView != null)
			messageView.setText(message);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		if (HandlerDialog.currentDialog() != null)
		{
			View view = HandlerDialog.currentDialog().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// Subtracting the content view's offset within its window from its screen position
			// gives the dialog window's screen origin. Shifting the event by that origin converts
			// it into the dialog's window coordinates.
			location[0] = location[0] - view.getLeft();
			location[1] = location[1] - view.getTop();

			event.offsetLocation(-location[0], -location[1]);
			HandlerDialog.currentDialog().dispatchTouchEvent(event);
		}
		else
		{
			if (null != HandlerActivity.currentActivity())
				HandlerActivity.currentActivity().dispatchTouchEvent(event);
		}

		// Always consumes the touch, whether or not anything received it.
		return true;
	}
}
