/*
 * Lets the player choose how many units of an item to spend, then sends that count to the server.
 * onStart reads the item type, the available count and a success callback from the activity's
 * extras. When both the type and the count are nonzero, it preselects one unit. The add and sub
 * runnables move one unit at a time between totalCount (remaining) and current (selected), so
 * their sum never changes. Each runnable runs once per click and repeatedly while its button is
 * held, and stops the shared touchTimer at its limit. Confirm sends the selected count, forwards
 * the success response to the stored callback, and then dismisses.
 */
package com.brarotra.fantasyland.dialog;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.items.ItemConfigs;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

import org.json.JSONObject;

public class FeedPetDialog extends CloseButtonDialog
{
	private TextView totalText, currentText;
	private ImageView subButton, addButton;

	/**
	 * Units still available to select; it falls by one for every unit added to current.
	 */
	private int totalCount;
	private int current;

	private int propType;

	/**
	 * Created lazily on the first touch and shared by both buttons, so holding one button cancels
	 * any repeat the other started.
	 */
	private HandlerTimer touchTimer;

	/**
	 * Moves one unit from totalCount to current. For example, totalCount 2 and current 1 become 1
	 * and 2, then 0 and 3, and at that point add is disabled.
	 */
	private Runnable addCallback = new Runnable()
	{
		@Override
		public void run()
		{
			if (canAdd())
			{
				++current;
				--totalCount;
				refreshUI();
				addButton.setEnabled(canAdd());
				subButton.setEnabled(true);
			}
			else
			{
				// At the limit it stops the hold-to-repeat timer so it quits firing. The null
				// check covers a click arriving before any touch has created the timer.
				if (touchTimer != null)
					touchTimer.cancel();
				addButton.setEnabled(false);
				subButton.setEnabled(canSub());
			}
		}
	};

	/**
	 * Mirror of addCallback: returns one selected unit to totalCount until current reaches 0.
	 */
	private Runnable subCallback = new Runnable()
	{
		@Override
		public void run()
		{
			if (canSub())
			{
				--current;
				++totalCount;
				refreshUI();
				addButton.setEnabled(true);
				subButton.setEnabled(canSub());
			}
			else
			{
				if (touchTimer != null)
					touchTimer.cancel();
				addButton.setEnabled(canAdd());
				subButton.setEnabled(false);
			}
		}
	};

	private MyAsyncHttpRequest.Callback serverCallback = null;

	@Override
	protected void onStart()
	{
		super.onStart();

		// Reset on every start so a reused dialog does not keep the previous selection.
		current = 0;
		propType = HandlerActivity.getAndRemoveIntExtra("type", 0);
		totalCount = HandlerActivity.getAndRemoveIntExtra("count", 0);

		serverCallback = (MyAsyncHttpRequest.Callback) HandlerActivity.getAndRemoveExtra("success");

		// If either extra is 0, nothing is preselected and no title is set. A count of 5 gives
		// current 1 and totalCount 4.
		if (propType != 0 && totalCount != 0)
		{
			current = 1;
			totalCount -= current;			
			showTitle(UIUtility.getString(R.string.systext_use) + " " + ItemConfigs.instance.getName(propType));
		}

		refreshUI();
	}

	public FeedPetDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_feed_pet);

		totalText = (TextView) findViewById(R.id.text_info1);
		currentText = (TextView) findViewById(R.id.count_text);

		addButton = (ImageView) findViewById(R.id.rightButton);
		addButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addCallback.run();
			}
		});
		// Returning false leaves the event unconsumed, so the click listener still fires. A quick
		// tap therefore steps once through onClick, and holding adds repeats.
		addButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouchEvent(event, addCallback);

				return false;
			}
		});

		subButton = (ImageView) findViewById(R.id.leftButton);
		subButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				subCallback.run();
			}
		});
		subButton.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouchEvent(event, subCallback);

				return false;
			}
		});

		showBottomButton(R.drawable.button_confirm, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Confirming with nothing selected sends no request and leaves the dialog open.
				if (current > 0)
				{
					MyAsyncHttpRequest.upgradePetTech(propType, current, new MyAsyncHttpRequest.Callback(){
						
						@Override
						public void onSuccessResponse(JSONObject response)
						{
							if (serverCallback != null)
								serverCallback.onSuccessResponse(response);
							// Dismissal happens only inside the success handler, after the
							// caller's callback has seen the response.
							dismiss();
						}
					}).progressStart();
				}

			}
		});

		setContentMinWidthRate(0.45f);
	}

	/**
	 * ACTION_DOWN cancels any running repeat and arms a one-shot timer for 500 ms. That timer then
	 * runs the callback at once and every 80 ms after. Held for 1 s, steps land at about 500, 580,
	 * 660, 740, 820, 900 and 980 ms. ACTION_UP or ACTION_CANCEL stops the timer.
	 */
	private void handleTouchEvent(MotionEvent action, final Runnable callback)
	{
		if (touchTimer == null)
			touchTimer = new HandlerTimer(HandlerActivity.getHandler());

		switch (action.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				// repeat the callback while the button is held down
				touchTimer.cancel();
				touchTimer.schedule(new Runnable()
				{

					@Override
					public void run()
					{
						touchTimer.schedule(callback, 0, 80);
					}
				}, 500);
			}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchTimer.cancel();
				break;
		}
	}

	private boolean canAdd()
	{
		return totalCount > 0;
	}

	private boolean canSub()
	{
		return current > 0;
	}

	/**
	 * Shows the remaining count through the current_star string and the selected count. It also
	 * recomputes both buttons' enabled states from the limits.
	 */
	private void refreshUI()
	{
		totalText.setText(UIUtility.getString(R.string.current_star, Integer.toString(totalCount)));
		currentText.setText(Integer.toString(current));
		subButton.setEnabled(canSub());
		addButton.setEnabled(canAdd());
	}
}
