/*
 * Collects an email address and asks the server to send that account's password. Confirm trims the
 * input and rejects an empty or invalid address with a toast. Otherwise it starts the
 * forgetPassword request and dismisses immediately; on success a separate notice dialog names the
 * address. prepare clears the field so a reused dialog starts empty.
 */
package com.brarotra.fantasyland.dialog;

import android.view.View;
import android.widget.EditText;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.server.MyAsyncHttpRequest;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.ui.UIUtility;

import org.json.JSONObject;

public class FindPasswordDialog extends CloseButtonDialog
{
	public FindPasswordDialog(final HandlerActivity parentActivity)
	{
		super(parentActivity, R.layout.findpwd_view);
		showTitle(R.string.input_register_mail);
		final EditText email_text = (EditText) findViewById(R.id.email_text);
		View confirmButton = findViewById(R.id.confirm_button);
		confirmButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final String email = MyUIUtility.getTrimString(email_text);
				// A null result from getTrimString is treated as an empty field.
				if (email == null)
				{
					MyUIUtility.showToast(R.string.email_empty, true);
				}
				else
				{
					if (!ServerUtility.checkEmail(email))
					{
						MyUIUtility.showToast(R.string.error_email_not_available, true);
					}
					else
					{
						MyAsyncHttpRequest.forgetPassword(parentActivity, email, new MyAsyncHttpRequest.Callback(){

							@Override
							public void onSuccessResponse(JSONObject response)
							{
								DialogUtils.notifyDailog(UIUtility.getString(R.string.password_send, email));
							}
						}).progressStart();
						// The dialog closes as soon as the request starts, so the result is
						// reported through DialogUtils rather than this dialog.
						dismiss();
					}
				}
			}
		});
	}

	/**
	 * Call before showing again to drop the previous input.
	 */
	public void prepare()
	{
		EditText email_text = (EditText) findViewById(R.id.email_text);
		email_text.setText("");
	}
}
