/*
 * Shows a dialog for building the alliance dock. It displays the next dock level and the build
 * cost from SeawarConfig, and its button sends the build request. On a successful response it
 * posts a RefreshDock event and closes itself. The button's enabled state is recomputed every time
 * the dialog starts.
 */
package com.brarotra.fantasyland.dialog.alli;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.configs.SeawarConfig;
import com.brarotra.fantasyland.controls.PriceLayout;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.CloseButtonDialog;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.AbstractEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.events.EventType;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class AlliBuildDockDialog extends CloseButtonDialog
{
	private TextView info;
	private PriceLayout buildPrice;
	private Button buildButton;
	
	public AlliBuildDockDialog(HandlerActivity context)
	{
		super(context, R.layout.dialog_build_dock);
		
		showTitle(R.string.build_dock);
		
		info = (TextView) findViewById(R.id.info);
		buildPrice = (PriceLayout) findViewById(R.id.scoreBar);
		buildButton = (Button) findViewById(R.id.item2);
		buildButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only the success callback is overridden here, so the dialog closes only after
				// the server accepts the build; progressStart is called on the request object that
				// buildAlliDock returns.
				MyAsyncHttpRequest.buildAlliDock(new MyAsyncHttpRequest.Callback()
				{
					@Override
					public void onSuccessResponse(JSONObject response)
					{
						EventManager.instance.postEvent(new AbstractEvent(EventType.RefreshDock));
						AlliBuildDockDialog.this.dismiss();
					}
				}).progressStart();
			}
		});
		
		setContentMinWidthRate(0.7f);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		int buildLV = SeawarConfig.instance.getDockBuildLevel();
		// The text shows the level after the current build level, e.g. a build level of 2 is shown
		// as 3.
		info.setText(UIUtility.fromHtml(UIUtility.getString(R.string.dock_info, Integer.toString(buildLV + 1))));
		buildPrice.show(SeawarConfig.instance.getDockBuildCost());
		
		// Both conditions must hold: the configured build level must not exceed the alliance
		// level, and the price layout must report enough resources. For example, build level 3
		// with alliance level 2 keeps the button disabled.
		buildButton.setEnabled(buildLV <= DataManager.instance.getAlliance().level && buildPrice.isEnoughResource());
	}
}
