/*
 * An overlay view with the same title bar as BasicLayoutActivity. It inflates the view version of
 * the shared layout into itself, lets a subclass fill the content stub and set the title, and
 * turns the back button into a Cancel event rather than closing anything itself.
 */
package com.brarotra.fantasyland.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;

/**
 * Full screen view over the GL scene with the same title bar as BasicLayoutActivity. The back
 * button posts a Cancel event, which the scene's manipulator answers.
 */
public class BasicLayoutView extends RelativeLayout
{
	public BasicLayoutView(Context context)
	{
		super(context);
		initiate(context);
	}

	public BasicLayoutView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	/**
	 * Subclasses override this, call super first, then initiateLayout.
	 */
	protected void initiate(Context context)
	{
		// Called from both constructors. It therefore runs inside the superclass constructor call,
		// before a subclass's own field initializers have run.
		LayoutInflater.from(context).inflate(R.layout.basic_view_layout, this);
	}

	/**
	 * layoutRes 0 leaves the content empty.
	 */
	public void initiateLayout(int layoutRes, int titleStrRes)
	{
		// With 0 the stub stays in place, uninflated.
		if (layoutRes != 0)
		{
			ViewStub viewStub = (ViewStub) findViewById(R.id.content);
			viewStub.setLayoutResource(layoutRes);
			viewStub.inflate();
		}

		// Only a string resource id is accepted here, unlike the activity version, which also
		// takes a String.
		getTitleView().setText(titleStrRes);
		getBackButton().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only posts the event; removing or hiding the view is left to whoever handles
				// Cancel.
				EventManager.instance.postEvent(EventType.Cancel);
			}
		});
	}

	public View getBackButton()
	{
		return findViewById(R.id.back_button);
	}

	public TextView getTitleView()
	{
		return (TextView) findViewById(R.id.title);
	}

	public ImageView inflateLeftTitleImageView(int drawableRes)
	{
		ImageView imageView = (ImageView) findViewById(R.id.title_left_inflated);
		imageView.setImageResource(drawableRes);
		imageView.setVisibility(View.VISIBLE);
		return imageView;
	}
}
