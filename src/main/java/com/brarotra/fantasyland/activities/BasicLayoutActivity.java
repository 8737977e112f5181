/*
 * Gives a screen the shared title bar. A fixed layout is set, the screen's own layout is inflated
 * into its content stub, and the back button finishes the activity. The shown tab is also kept in
 * a RestoreExtra, saved through that class. When the screen reopens, the saved record is read
 * back, matched to this screen by class name, and used to click or switch to the saved tab.
 */
package com.brarotra.fantasyland.activities;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.controls.MyToggleTab;
import com.brarotra.fantasyland_cn.R;

/**
 * Screen with the common title bar (back button, title, optional left image) above a content
 * layout, and with the selected tab kept as a RestoreExtra so the screen can be reopened on it.
 */
public class BasicLayoutActivity extends HandlerActivity
{
	protected RestoreExtra extra;

	public void initiateLayout(int layoutRes, int titleStrRes)
	{
		initiateLayout(layoutRes, getString(titleStrRes));
	}

	public void initiateLayout(int layoutRes, String title)
	{
		// setContentView replaces the whole content, so every call starts from a fresh stub.
		setContentView(R.layout.basic_activity_layout);

		ViewStub viewStub = (ViewStub) findViewById(R.id.content);
		viewStub.setLayoutResource(layoutRes);
		viewStub.inflate();

		getTitleView().setText(title);
		findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Same as initiateLayout with a string resource for the title.
	 */
	public void setContentLayout(int layoutRes, int titleStrRes)
	{
		initiateLayout(layoutRes, titleStrRes);
	}

	public TextView getTitleView()
	{
		return (TextView) findViewById(R.id.title);
	}

	public ImageView inflateLeftTitleImageView(int drawableRes)
	{
		// The image view belongs to the basic layout and stays hidden until this shows it.
		ImageView imageView = (ImageView) findViewById(R.id.title_left_inflated);
		imageView.setImageResource(drawableRes);
		imageView.setVisibility(View.VISIBLE);
		return imageView;
	}

	/**
	 * Records the shown tab. A tab other than the recorded one starts a new record; the same tab
	 * keeps what a restore brought with it (tab1, userKey).
	 */
	public void prepareExtra(int tabIndex)
	{
		// Example: with a record for tab 0, prepareExtra(2) makes a new record for tab 2, while
		// prepareExtra(0) keeps the old record and only saves it again.
		if (extra == null || extra.tab0 != tabIndex)
			extra = new RestoreExtra(getClass().getName(), tabIndex);
		extra.save();
	}

	/**
	 * The saved record of this screen, or null when the saved one belongs to another screen.
	 */
	private RestoreExtra getRestoreExtra()
	{
		RestoreExtra restoreExtra = RestoreExtra.tryGetRestoreExtra();
		// Matched by the same class name prepareExtra stores, so a record from another screen is
		// ignored.
		if (restoreExtra != null && getClass().getName().equals(restoreExtra.activityName))
			return restoreExtra;
		return null;
	}

	/**
	 * Clicks the saved tab; false when nothing was saved for this screen.
	 */
	public boolean restoreTab(MyToggleTab[] tabs)
	{
		RestoreExtra restoreExtra = getRestoreExtra();
		if (restoreExtra != null)
		{
			for (MyToggleTab tab : tabs)
			{
				// If no tab has the saved index, the loop ends with false and extra is left as it
				// was.
				if (tab.getIndex() == restoreExtra.tab0)
				{
					// Adopted before the click, so a prepareExtra call with the same index
					// afterwards keeps this record, with its tab1 and userKey.
					extra = restoreExtra;
					tab.performClick();
					return true;
				}
			}
		}
		return false;
	}

	public boolean showRestoredTab(MyToggleTab.AutoLayout tabLayout)
	{
		RestoreExtra restoreExtra = getRestoreExtra();
		if (restoreExtra != null)
		{
			extra = restoreExtra;
			// Unlike restoreTab, the saved index is passed on without checking it against the
			// layout's tabs.
			tabLayout.switchToTabByIndex(restoreExtra.tab0);
			return true;
		}
		return false;
	}
}
