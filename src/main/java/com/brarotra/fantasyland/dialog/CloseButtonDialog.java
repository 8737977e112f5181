/*
 * Base dialog that places a subclass layout inside a shared frame holding a close button, two
 * optional bottom buttons and head/top ViewStub slots. The constructor inflates the content stub,
 * makes the FrameLayout-hosted ancestors wrap their content and center it, and wires the close
 * button to cancel. The size setters change the content view's LinearLayout params. The title and
 * banner views are inflated into the head slot on first use and cached in fields. The title widens
 * its wrapper when its text wraps onto more than one line.
 */
package com.brarotra.fantasyland.dialog;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.MyTextView;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class CloseButtonDialog extends HandlerDialog
{
	/**
	 * Cached because a ViewStub can be inflated only once, so a later lookup of the head stub
	 * would not find it.
	 */
	private ImageView bannerView;
	private View titleWrapper;
	

	/**
	 * Takes an explicit dialog style; the two-argument constructor uses DialogNoBK instead.
	 */
	public CloseButtonDialog(HandlerActivity activity, int defStyle, int resource)
	{
		super(activity, defStyle);
		initializeContent(resource);
	}

	public CloseButtonDialog(HandlerActivity activity, int resource)
	{
		super(activity, R.style.DialogNoBK);
		initializeContent(resource);
	}

	/**
	 * setContentView must run first so the stub can be found. getContentView then looks up
	 * content_inflated, so the walk below depends on the inflated content carrying that id.
	 */
	private void initializeContent(int resource)
    {
		setContentView(R.layout.dialog_close_button);
		
		ViewStub viewStub = (ViewStub) findViewById(R.id.content);
		viewStub.setLayoutResource(resource);
        viewStub.inflate();
        
		// search parents
		ViewParent parent = getContentView().getParent();
		// Climbs every ancestor and changes only those whose params are FrameLayout params: they
		// become wrap_content in both directions and centered. The loop stops at the first parent
		// that is not a ViewGroup.
		while (parent != null && parent instanceof ViewGroup)
		{
			LayoutParams layoutParams = ((View) parent).getLayoutParams();
			if (layoutParams instanceof FrameLayout.LayoutParams)
			{
				layoutParams.width = LayoutParams.WRAP_CONTENT;
				layoutParams.height = LayoutParams.WRAP_CONTENT;
				((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
				((View) parent).setLayoutParams(layoutParams);
			}
			
			parent = parent.getParent();
		}
		
		// No title exists yet at this point, so only the button's visibility changes here; the
		// title padding step is skipped.
		showCloseButton(true);

		// cancel is used rather than dismiss, so a cancel listener registered on the dialog also
		// fires.
		getCloseButton().setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View arg0)
			{
				CloseButtonDialog.this.cancel();
			}
		});
    }
	
	protected View inflateHead(int headLayoutId) 
	{
		return inflateHead(headLayoutId, null);
	}
	
	protected View inflateHead(int headLayoutId, FrameLayout.LayoutParams params) 
	{
		return inflateTop(R.id.head, headLayoutId, params);
	}

	protected View inflateTop(int topsLayoutId) 
	{
		return inflateTop(topsLayoutId, null);
	}
	
	protected View inflateTop(int topsResId, FrameLayout.LayoutParams params) 
	{
		return inflateTop(R.id.tops, topsResId, params);
	}

	/**
	 * Non-null params replace the stub's own params, and the inflated view takes them. Each stub
	 * id can be inflated only once; a second call with the same id finds no stub.
	 */
	private View inflateTop(int topsId, int topsResId, FrameLayout.LayoutParams params) 
	{
		ViewStub viewStub = (ViewStub) findViewById(topsId);
		viewStub.setLayoutResource(topsResId);
		if (params != null)
		{
			viewStub.setLayoutParams(params);
		}
		return viewStub.inflate();
	}
	
	/**
	 * The fraction is turned into pixels by UIUtility.getDisplayWidth. This sets only a minimum,
	 * so wider content still grows past it.
	 */
	public void setContentMinWidthRate(float rate)
	{
		View parent = getContentView();
		parent.setMinimumWidth(UIUtility.getDisplayWidth(rate));
	}
	
	public void setContentMinHeightRate(float rate)
	{
		View parent = getContentView();
		parent.setMinimumHeight(UIUtility.getDisplayHeight(rate));
	}
	
	/**
	 * These setters cast to LinearLayout.LayoutParams, so the content view's parent must be a
	 * LinearLayout. Because the params are changed in place, requestLayout is needed for the
	 * change to take effect.
	 */
	public void setContentWrapContent()
	{
		View parent = getContentView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
		lp.width = LayoutParams.WRAP_CONTENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		parent.requestLayout();
	}
	
	public void setContentFillParent()
	{
		View parent = getContentView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
		lp.width = LayoutParams.FILL_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		parent.requestLayout();
	}
	
	/**
	 * Also resets the height to wrap_content. The last size setter called wins.
	 */
	public void setContentWidthRate(float rate)
	{
		View parent = getContentView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
		lp.width = UIUtility.getDisplayWidth(rate);
		lp.height = LayoutParams.WRAP_CONTENT;
		parent.requestLayout();
	}
	
	public void setContentWidth(int width)
	{
		View parent = getContentView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
		// The width is given in dip and converted to pixels.
		lp.width = UIUtility.dipToPx(width);
		lp.height = LayoutParams.WRAP_CONTENT;
		parent.requestLayout();
	}
	
	public void setContentSizeRate(float widthRate, float heightRate)
	{
		View parent = getContentView();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) parent.getLayoutParams();
		lp.width = UIUtility.getDisplayWidth(widthRate);
		lp.height = UIUtility.getDisplayHeight(heightRate);
		parent.requestLayout();
	}
	
	public View getContentView()
	{
		return findViewById(R.id.content_inflated);
	}
	
	public void showBottomButton(int imageId, View.OnClickListener listener)
	{
		showBottomButton(imageId, 0, listener);
	}
	
	public void showBottomButton(int imageId, int bkId, View.OnClickListener listener)
	{
		showButtonInternal(getBottomButton(), imageId, bkId, listener);
	}
	
	public void showLeftBottomButton(int imageId, View.OnClickListener listener)
	{
		showLeftBottomButton(imageId, 0, listener);
	}
	
	public void showLeftBottomButton(int imageId, int bkId, View.OnClickListener listener)
	{
		showButtonInternal(getLeftBottomButton(), imageId, bkId, listener);
	}
	
	/**
	 * A bkId of zero or less keeps the current background. The listener is replaced and the button
	 * is always made visible.
	 */
	private void showButtonInternal(ImageView button, int imageId, int bkId, View.OnClickListener listener)
	{
		button.setImageResource(imageId);
		if (bkId > 0)
		{
			button.setBackgroundResource(bkId);
		}
		button.setOnClickListener(listener);
		button.setVisibility(View.VISIBLE);
	}
	
	public void setBottomButtonVisible(boolean visible)
	{
		getBottomButton().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setLeftButtonVisible(boolean visible)
	{
		getLeftBottomButton().setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public ImageView getBottomButton()
	{
		return (ImageView) findViewById(R.id.right_bottom_button);
	}
	
	public ImageView getLeftBottomButton()
	{
		return (ImageView) findViewById(R.id.left_bottom_button);
	}
	
	public ImageView getCloseButton()
	{
		return (ImageView) findViewById(R.id.back_button);
	}
	
	public View getContentWrapper()
	{
		return findViewById(R.id.content_wrapper);
	}

	/**
	 * Final, so platform title calls are routed to the custom title view instead of the window
	 * title.
	 */
	@Override
	final public void setTitle(CharSequence title)
	{
		showTitle(title);
	}

	public final void showTitle(int title)
	{
		showTitle(getContext().getText(title));
	}

	public void showTitle(CharSequence title)
	{
		// A null or "" title hides the title rather than showing an empty bar.
		if (title != null && !title.equals(""))
		{
			CharSequence titleHtml;
			// Only plain Strings are parsed as HTML; other CharSequences keep their existing
			// spans.
			if (title instanceof String)
			{
				titleHtml = UIUtility.fromHtml((String)title);
			}
			else
			{
				titleHtml = title;
			}
			
			final View titleWrapper = getTitleWrapper();
			titleWrapper.setVisibility(View.VISIBLE);
			// Resets the minimum width so widening from an earlier title does not carry over.
			titleWrapper.setMinimumWidth(0);
			
			final MyTextView titleView = getTitleView();
			titleView.setText(titleHtml);
			// Runs after each layout of the title view. On the first multi-line pass, run raises
			// sizeCount to 1 and nextWidth raises it to 2, giving getDisplayWidth(0.45f + 2 *
			// 0.15f) = 0.75 of the display. Later passes find sizeCount at maxSizeCount and do
			// nothing.
			titleView.setOnLayoutedListener(new Runnable()
			{
				private int maxSizeCount = 2;
				private int sizeCount;
				
				@Override
				public void run()
				{
					if (titleView.getLineCount() > 1 && sizeCount < maxSizeCount)
					{
						sizeCount++;
						int width = titleWrapper.getWidth();
						int newWidth = nextWidth();
						if (newWidth < width)
						{
							newWidth = nextWidth();
						}
						
						titleWrapper.setMinimumWidth(newWidth);
						titleView.requestLayout();
					}
				}
				
				private int nextWidth()
				{
					if (sizeCount < maxSizeCount)
					{
						sizeCount++;
					}
					// Widths step by 0.15 of the display from a base of 0.45, and sizeCount never
					// goes past maxSizeCount.
					return UIUtility.getDisplayWidth(0.45f + sizeCount * 0.15f);
				}
			});
		}
		else
		{
			hideTitle();
		}
	}

	public void showTitle(int title, int imageId)
	{
		showTitle(getContext().getText(title), imageId);
	}
	
	/**
	 * An imageId of zero or less leaves the title label as it was; the label is not hidden.
	 */
	public void showTitle(CharSequence title, int imageId)
	{
		showTitle(title);
		if (imageId > 0)
		{
			ImageView titleLabelImage = getTitleLabel();
			titleLabelImage.setImageResource(imageId);
			titleLabelImage.setVisibility(View.VISIBLE);
		}
	}
	
	public void showTitle(CharSequence title, Bitmap bitmap)
	{
		showTitle(title);
		if (bitmap != null)
		{
			ImageView titleLabelImage = getTitleLabel();
			titleLabelImage.setImageBitmap(bitmap);
			titleLabelImage.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Returns null until a title has been shown, because the title view lives in the lazily
	 * inflated wrapper.
	 */
	public CharSequence getTitleText()
	{
		TextView titleView = getTitleView();
		return titleView != null ? titleView.getText() : null;
	}
	
	public void showBanner(int imageId)
	{
		ImageView titleImage = getBanner();
		titleImage.setImageResource(imageId);
	}
	
	public void showBanner(Bitmap bitmap)
	{
		ImageView titleImage = getBanner();
		titleImage.setImageBitmap(bitmap);
	}
	
	/**
	 * On the first call it inflates into the head slot. If the content was wrap_content it
	 * switches to fill_parent, so the content spans the banner's width.
	 */
	public ImageView getBanner()
	{
		if (bannerView == null)
		{
			bannerView = (ImageView) inflateHead(R.layout.tops_imageview);
			
			View contentView = getContentView();
			if (contentView != null)
			{
				LayoutParams params = contentView.getLayoutParams();
				if (params.width == LayoutParams.WRAP_CONTENT)
				{
					params.width = LayoutParams.FILL_PARENT;
					contentView.requestLayout();
				}
			}
		}
		return bannerView;
	}
	
	private MyTextView getTitleView()
	{
		return titleWrapper != null ? (MyTextView)titleWrapper.findViewById(R.id.title) : null;
	}
	
	private View getTitleWrapper()
	{
		if (titleWrapper == null)
		{
			titleWrapper = inflateHead(R.layout.tops_title);
		}
		return titleWrapper;
	}
	
	private ImageView getTitleLabel()
	{
		return (ImageView) findViewById(R.id.title_label);
	}
	
	/**
	 * Does nothing if no title was ever inflated. It removes the layout listener so a hidden title
	 * triggers no more widening.
	 */
	public void hideTitle()
	{
		if (titleWrapper != null)
		{
			titleWrapper.setVisibility(View.GONE);
			getTitleView().setOnLayoutedListener(null);
		}
	}
	
	/**
	 * With the close button visible, the title's right padding becomes 8 times its left padding
	 * (left 10 gives right 80). Otherwise it equals the left padding. This applies only once a
	 * title exists.
	 */
	public void showCloseButton(boolean visible)
	{
		ImageView close = getCloseButton();
		close.setVisibility(visible ? View.VISIBLE : View.GONE);
		
		TextView titleText = getTitleView();
		if (titleText != null)
		{
			int rightPadding = visible ? titleText.getPaddingLeft() * 8 : titleText.getPaddingLeft();
			titleText.setPadding(titleText.getPaddingLeft(), titleText.getPaddingTop(), rightPadding, titleText.getPaddingBottom());
		}
	}
	
	public void showBottomButton(boolean visible)
	{
		getBottomButton().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * An id of zero or less sets resource 0, which clears the background.
	 */
	public void setContentBackground(int id)
	{
		if (id > 0)
		{
			getContentWrapper().setBackgroundResource(id);
		}
		else
		{
			getContentWrapper().setBackgroundResource(0);
		}
	}
	
	public void setContentBackgroundColor(int color)
	{
		getContentWrapper().setBackgroundColor(color);
	}
	
	protected View getWholeView()
	{
		return findViewById(R.id.whole);
	}
}
