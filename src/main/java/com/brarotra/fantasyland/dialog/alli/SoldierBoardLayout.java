/*
 * Shows one soldier type as a stepper cell: minus and plus move one unit at a time between the
 * available and assigned counts of a shared SoldierCount, report each step to its hostCallback and
 * redraw the three labels. A tap steps once; holding a button repeats the same step through
 * touchTimer until release or until the step is refused. Button states are recomputed from canAdd
 * and canSub on each step and on every setData.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.grid.GridData;
import com.brarotra.fantasyland.localassets.LocalAssetsManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.utilities.HandlerTimer;

public class SoldierBoardLayout extends LinearLayout implements
		GridData<AlliShipSoldierDialog.SoldierCount>
{
	private TextView soldierCount;
	private TextView avaCount;
	private TextView extCount;
	private ImageView soldierIcon;
	private ImageView addButton;
	private ImageView subButton;
	private AlliShipSoldierDialog.SoldierCount socount;
	/**
	 * Created lazily on the first touch and shared by both buttons, so only one repeat runs at a
	 * time.
	 */
	private HandlerTimer touchTimer;

	public SoldierBoardLayout(Context context)
	{
		super(context);
		initiate(context);
	}

	public SoldierBoardLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context)
	{
		final LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.soldier_board, this);

		this.setBackgroundResource(R.drawable.yellow_blue);

		soldierIcon = (ImageView) findViewById(R.id.icon);
		avaCount = (TextView) findViewById(R.id.count1);
		extCount = (TextView) findViewById(R.id.count2);

		subButton = (ImageView) findViewById(R.id.leftButton);
		subButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				subCallback.run();
			}
		});
		subButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouchEvent(event, subCallback);
				// Returning false leaves the event to the view, so the click listener still fires
				// and a short tap gives a single step.
				return false;
			}
		});

		addButton = (ImageView) findViewById(R.id.rightButton);
		addButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addCallback.run();
			}
		});
		addButton.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				handleTouchEvent(event, addCallback);
				return false;
			}
		});

		soldierCount = (TextView) findViewById(R.id.count_text);
	}

	@Override
	public void setData(final AlliShipSoldierDialog.SoldierCount data, int position)
	{
		socount = data;
		// Stops any repeat still running from the earlier data before the cell is rebound.
		if (touchTimer != null)
			touchTimer.cancel();

		if (socount != null)
		{
			this.setVisibility(VISIBLE);
			addButton.setEnabled(canAdd());
			subButton.setEnabled(canSub());
			soldierIcon.setImageBitmap(LocalAssetsManager.getSoldierBitmap(
					socount.soldierType, socount.soldierLv));
			refreshSoldierCount();
		}
		else this.setVisibility(INVISIBLE);
	}
	

	private void handleTouchEvent(MotionEvent action, final Runnable callback)
	{
		if (touchTimer == null)
			touchTimer = new HandlerTimer(HandlerActivity.getHandler());

		switch (action.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			touchTimer.cancel();
			// Once the first delay (500) passes, the callback is scheduled again with 0 and 80,
			// which turns a held press into repeated steps; a new press cancels any older schedule
			// first.
			touchTimer.schedule(new Runnable()
			{
				public void run()
				{
					touchTimer.schedule(callback, 0, 80);
				}
			}, 500);
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchTimer.cancel();
			break;
		}
	}

	private boolean canAdd()
	{
		// Adding needs at least one available unit, a host callback, and isPopEnough from the host
		// for one more unit of this type.
		return socount != null && socount.availableCount > 0
				&& socount.hostCallback != null && 
				socount.hostCallback.isPopEnough(socount.soldierType, 1);
	}

	private boolean canSub()
	{
		return socount != null && socount.assignCount > 0;
	}

	private void refreshSoldierCount()
	{
		soldierCount.setText(Integer.toString(socount.assignCount));

		avaCount.setText(Integer.toString(socount.availableCount));

		if (socount.assignCount > 0)
		{
			final int sum = socount.assignCount + socount.existingCount;
			// Example: existingCount 10 and assignCount 3 show "13(3)"; with nothing assigned,
			// only "10" is shown.
			extCount.setText(String.format("%d(%d)", sum, socount.assignCount));
		}
		else extCount.setText(Integer.toString(socount.existingCount));
	}

	private Runnable addCallback = new Runnable()
	{
		@Override
		public void run()
		{
			// The host is told before the local counts change. A step moves one unit from
			// available to assigned, so their sum stays the same and minus can be enabled
			// directly.
			if (canAdd())
			{
				// Interacting with activity.
				socount.hostCallback.updateSoldierCount(socount.soldierType, 1);

				// Update local data.
				--socount.availableCount;
				++socount.assignCount;

				refreshSoldierCount();

				addButton.setEnabled(canAdd());
				subButton.setEnabled(true);
			}
			else
			{
				// At the limit the repeat is cancelled, so a held button stops instead of firing
				// while disabled.
				if (touchTimer != null)
					touchTimer.cancel();
				addButton.setEnabled(false);
				subButton.setEnabled(canSub());
			}
		}
	};

	private Runnable subCallback = new Runnable()
	{
		@Override
		public void run()
		{
			// Mirror of the add step: one unit goes back to available, plus is enabled again, and
			// minus stays enabled only while units remain assigned.
			if (canSub())
			{
				// Interacting with activity.
				socount.hostCallback
						.updateSoldierCount(socount.soldierType, -1);

				// Update local data.
				++socount.availableCount;
				--socount.assignCount;

				refreshSoldierCount();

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
}
