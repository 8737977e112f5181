/*
 * A message dialog with an optional title, a message body and up to three buttons (left, middle
 * and right). Each shown button runs its optional Runnable and then dismisses the dialog. Builder
 * only records the texts, button resource ids and listeners. Its create() then builds the dialog,
 * shows or hides each button and applies the title and message. setMessage hides the message area
 * when the text is empty. Otherwise it renders String text as HTML and, after layout, resizes a
 * message that is too tall once.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.MyTextView;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

public class MessageDialog extends CloseButtonDialog
{
	private CharSequence message;
	private CharSequence title;

	protected MessageDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_message);
	}

	public CharSequence getTitle()
	{
		return title;
	}

	public CharSequence getMessage()
	{
		return message;
	}
	
	@Override
	public void showTitle(CharSequence title)
	{
		// The title is recorded here so getTitle reflects what showTitle last displayed.
		this.title = title;
		super.showTitle(title);
	}

	public void setMessage(CharSequence message)
	{
		this.message = message;
		final MyTextView messageView = getMessageView();
		final View wraperView = getMessageWrapper();
		// A null or empty message hides the whole wrapper instead of leaving an empty box.
		if (message == null || message.equals(""))
			wraperView.setVisibility(View.GONE);
		else
		{
			wraperView.setVisibility(View.VISIBLE);
			// Only plain Strings go through HTML parsing; other CharSequences, such as already
			// styled text, are set unchanged.
			messageView.setText(message instanceof String ? UIUtility.fromHtml((String) message) : message);
			// Clearing the minimum width and restoring wrap-content height undoes any enlargement
			// made for an earlier, longer message.
			wraperView.setMinimumWidth(0);
			wraperView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
			// Once laid out, a too tall message gets a wider wrapper with a capped height
			messageView.setOnLayoutedListener(new Runnable()
			{
				// Marks that the resize was done, so the relayout triggered by requestLayout does
				// not resize again.
				private boolean tried;

				public void run()
				{
					// With a 1000 px display height the cap is 600; a message 900 px tall makes
					// the wrapper 420 px high (600 × 0.7).
					int maxMessageHeight = UIUtility.getDisplayHeight(0.6f);
					if (messageView.getHeight() > maxMessageHeight && !tried)
					{
						int width = wraperView.getWidth();
						int nextWidth = UIUtility.getDisplayWidth(0.7f);
						// The wrapper is only ever widened to 70% of the display width, never
						// narrowed.
						if (nextWidth > width)
							wraperView.setMinimumWidth(nextWidth);

						wraperView.getLayoutParams().height = (int) (maxMessageHeight * 0.7f);
						wraperView.requestLayout();
						tried = true;
					}
				}
			});
		}
	}

	public void setTitleMessage(CharSequence title, CharSequence message)
	{
		// With no message, the title text becomes the body and the title bar is hidden, so a
		// title-only dialog still shows its text.
		if (message == null || message.length() == 0)
		{
			setMessage(title);
			showTitle(null);
		}
		else
		{
			setTitle(title);
			setMessage(message);
		}
	}

	public Button getPositiveButton()
	{
		return (Button) findViewById(R.id.leftButton);
	}

	public Button getNegativeButton()
	{
		return (Button) findViewById(R.id.rightButton);
	}

	public Button getMiddleButton()
	{
		return (Button) findViewById(R.id.centerButton);
	}

	public Button showLeftButton(int buttonTextResId, Runnable listener)
	{
		return showButton(getPositiveButton(), buttonTextResId, listener);
	}

	public Button showMiddleButton(int buttonTextResId, Runnable listener)
	{
		return showButton(getMiddleButton(), buttonTextResId, listener);
	}

	public Button showRightButton(int buttonTextResId, Runnable listener)
	{
		return showButton(getNegativeButton(), buttonTextResId, listener);
	}

	public void hideLeftButton()
	{
		hideButton(getPositiveButton());
	}

	public void hideMiddleButton()
	{
		hideButton(getMiddleButton());
	}

	public void hideRightButton()
	{
		hideButton(getNegativeButton());
	}

	/**
	 * A text resource id of 0 hides the button, which is how unset Builder buttons end up hidden;
	 * a null listener just dismisses.
	 */
	private Button showButton(Button button, int buttonTextResId, final Runnable listener)
	{
		if (buttonTextResId != 0)
		{
			button.setText(buttonTextResId);
			button.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (listener != null)
						listener.run();

					MessageDialog.this.dismiss();
				}
			});
			button.setVisibility(View.VISIBLE);
		}
		else
			hideButton(button);
		return button;
	}

	private void hideButton(Button button)
	{
		button.setVisibility(View.GONE);
	}

	private View getMessageWrapper()
	{
		return findViewById(R.id.message_wrap);
	}

	private MyTextView getMessageView()
	{
		return (MyTextView) findViewById(R.id.message);
	}

	/**
	 * Button text ids default to 0, so buttons never configured are hidden by create().
	 */
	public static class Builder
	{
		private int leftButtonText;
		private int rightButtonText;
		private int centerButtonText;
		private String message;
		private String title;
		private Runnable leftButtonClickListener;
		private Runnable rightButtonClickListener;
		private Runnable centerButtonClickListener;
		private HandlerActivity context;

		public Builder(HandlerActivity context)
		{
			this.context = context;
		}

		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setMessage(int message)
		{
			this.message = (String) context.getText(message);
			return this;
		}

		public Builder setTitle(int title)
		{
			this.title = (String) context.getText(title);
			return this;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(int buttonTextResId, final Runnable listener)
		{
			leftButtonText = buttonTextResId;
			leftButtonClickListener = listener;
			return this;
		}

		public Builder setRightButton(int buttonTextResId, final Runnable listener)
		{
			rightButtonText = buttonTextResId;
			rightButtonClickListener = listener;
			return this;
		}

		public Builder setMiddleButton(int buttonTextResId, final Runnable listener)
		{
			centerButtonText = buttonTextResId;
			centerButtonClickListener = listener;
			return this;
		}

		/**
		 * Buttons are configured before setTitleMessage, so the message layout listener is
		 * registered on a dialog whose buttons are final.
		 */
		public MessageDialog create()
		{
			MessageDialog dialog = new MessageDialog(context);
			dialog.showLeftButton(leftButtonText, leftButtonClickListener);
			dialog.showMiddleButton(centerButtonText, centerButtonClickListener);
			dialog.showRightButton(rightButtonText, rightButtonClickListener);
			dialog.setTitleMessage(title, message);
			return dialog;
		}
	}
}
