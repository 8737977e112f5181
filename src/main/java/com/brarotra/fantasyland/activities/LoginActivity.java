/*
 * Collects an email and password and checks them in order: empty email, email format, empty
 * password. A toast reports only the first failure. On success it hands a login trigger to
 * GameManager and returns to the main screen. The forgotten-password dialog is built on first use
 * and reused.
 */
package com.brarotra.fantasyland.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.brarotra.fantasyland.controls.loading.LoadingTrigger;
import com.brarotra.fantasyland.dialog.FindPasswordDialog;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.server.ServerUtility;
import com.brarotra.fantasyland.ui.MyUIUtility;
import com.brarotra.fantasyland_cn.R;

/**
 * Logs in with a registered account's email and password, or asks for a forgotten password.
 */
public class LoginActivity extends BasicLayoutActivity
{
	private EditText emailText;
	private EditText passwordText;
	private FindPasswordDialog findPasswordDialog;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initiateLayout(R.layout.login_view, R.string.login);

		emailText = (EditText) findViewById(R.id.email_text);
		passwordText = (EditText) findViewById(R.id.pwd_text);

		findViewById(R.id.confirm_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The email is trimmed before checks; the password below is taken as typed, so
				// spaces count.
				String email = MyUIUtility.getTrimString(emailText);
				if (email.length() == 0)
				{
					MyUIUtility.showToast(R.string.email_empty, true);
					return;
				}
				// Runs only after the empty check, so blank input always shows the empty message.
				if (!ServerUtility.checkEmail(email))
				{
					MyUIUtility.showToast(R.string.error_email_not_available, true);
					return;
				}

				String password = passwordText.getText().toString();
				if (password.length() == 0)
				{
					MyUIUtility.showToast(R.string.password_empty, true);
					return;
				}

				// The loading view shows on MainActivity, so every screen above it closes.
				GameManager.instance.postLoading(new LoadingTrigger.Login(email, password));
				MyUIUtility.backToMainActivity();
			}
		});

		findViewById(R.id.retrive_password).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Created once per activity and kept; prepare runs before every show.
				if (findPasswordDialog == null)
					findPasswordDialog = new FindPasswordDialog(LoginActivity.this);
				findPasswordDialog.prepare();
				findPasswordDialog.show();
			}
		});
	}
}
