/*
 * Builds the settings screen. It has buttons for a thanks notice, a help link, feedback and two
 * dialogs, plus five two-way RadioGroupItem switches whose listeners write straight to
 * SoundManager or ConfigsManager. Feedback opens a web form when a feedback URL is configured and
 * an email chooser otherwise, and the web path falls back to email on any exception.
 */
package com.brarotra.fantasyland.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.controls.RadioGroupItem;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.dialog.DialogUtils;
import com.brarotra.fantasyland.sounds.SoundManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.network.HttpRequestBuilder;
import com.brarotra.framework.ui.UIUtility;

import java.net.URLEncoder;
import java.util.Locale;

public class SettingActivity extends BasicLayoutActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initiateLayout(R.layout.setting_view, R.string.setting);
		findViewById(R.id.thanks).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogUtils.postNotifyDialog(R.string.special_thanks, R.string.special_thanks_content);
			}
		});

		findViewById(R.id.help_button).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The help address is a string resource, opened as a view intent in whatever app
				// handles it.
				intent.setData(Uri.parse(UIUtility.getString(R.string.help_link)));
				startSafeActivity(intent);
			}
		});
		findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String feedbackUrl = ConfigsManager.instance.getFeedbackUrl();
				// A null or empty feedback URL means there is no web form, so email is used.
				if (feedbackUrl == null || feedbackUrl.length() < 1)
					feedbackThroughEmail();
				else
					feedbackThroughWeb();
			}
		});

		findViewById(R.id.tip_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HandlerActivity.showSafeDialog(325);
			}
		});

		findViewById(R.id.info_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				HandlerActivity.showSafeDialog(323);
			}
		});

		// Each switch gets the listener for its first option, the listener for its second option,
		// and a flag. In all five switches the first option turns the feature on, and the flag is
		// true when the feature is on now. For sound and music that flag is the negated mute
		// state.
		RadioGroupItem soundButton = (RadioGroupItem) findViewById(R.id.sound_button);
		soundButton.setClickData(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundManager.instance.setSoundMute(false);
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundManager.instance.setSoundMute(true);
			}
		}, !SoundManager.instance.isSoundMute());

		RadioGroupItem music_button = (RadioGroupItem) findViewById(R.id.music_button);
		music_button.setClickData(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundManager.instance.setMusicMute(false);
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SoundManager.instance.setMusicMute(true);
			}
		}, !SoundManager.instance.isMusicMute());

		// Despite the variable and id names, this switch only toggles automatic screen
		// orientation.
		RadioGroupItem orientation_button = (RadioGroupItem) findViewById(R.id.gametip_button);
		orientation_button.setClickData(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfigsManager.instance.setScreenAutoOrientationEnable(true);
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfigsManager.instance.setScreenAutoOrientationEnable(false);
			}
		}, ConfigsManager.instance.isScreenAutoOrientationEnable());
		
		RadioGroupItem imConfigRadioGroup = (RadioGroupItem) findViewById(R.id.imConfigRadioGroup);
		imConfigRadioGroup.setClickData(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfigsManager.instance.setIMOnScreenEnable(true);
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfigsManager.instance.setIMOnScreenEnable(false);
			}
		}, ConfigsManager.instance.isIMOnScreenEnable());

		RadioGroupItem noitfy_button = (RadioGroupItem) findViewById(R.id.noitfy_button);
		noitfy_button.setClickData(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfigsManager.instance.setDeskNotifyEnable(true);
			}
		}, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ConfigsManager.instance.setDeskNotifyEnable(false);
			}
		}, ConfigsManager.instance.isDeskNotifyEnable());
	}

	private static void feedbackThroughEmail()
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		// Builds a plain-text message to the support mailbox, with a body formatted from the
		// player's name, the device model, the Android release and the app version.
		intent.setType("plain/text");
		String[] tos =
		{ "support@studio.example" };
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, tos);
		intent.putExtra(android.content.Intent.EXTRA_TEXT,
				UIUtility.getString(R.string.feedback_content,
				LocalUserStorage.instance.getName(), Build.MODEL, Build.VERSION.RELEASE,
				ConfigsManager.instance.getVersion()));
		try
		{
			// A chooser lets the user pick the mail app; any exception is swallowed, so a failed
			// launch does nothing.
			startSafeActivity(Intent.createChooser(intent, UIUtility.getString(R.string.select_mail_way)));
		}
		catch (Exception e)
		{

		}
	}

	public static void feedbackThroughWeb()
	{
		try
		{
			HttpRequestBuilder builder = new HttpRequestBuilder();
			// The address comes from the configured feedback URL and servlet, and device and
			// locale parameters are then added, each URL-encoded.
			builder.start(ConfigsManager.instance.getFeedbackUrl(),
					ConfigsManager.instance.getFeedbackServlet());
			builder.setParam("m", URLEncoder.encode(Build.MODEL));
			builder.setParam("r", URLEncoder.encode(Build.VERSION.RELEASE));
			builder.setParam("v", URLEncoder.encode(ConfigsManager.instance.getVersion()));
			// The default locale's language and country codes, for example "en" and "US".
			builder.setParam("lan", URLEncoder.encode(Locale.getDefault().getLanguage()));
			builder.setParam("lo", URLEncoder.encode(Locale.getDefault().getCountry()));
			// Account fields are added only for a logged-in user and only when they are not null,
			// so a guest's request carries device data alone.
			if (DataManager.instance.isLoggedIn())
			{
				String temp = DataManager.instance.getUserKey();
				if (temp != null)
					builder.setParam("id", URLEncoder.encode(temp));
				temp = DataManager.instance.getUserName();
				if (temp != null)
					builder.setParam("na", URLEncoder.encode(temp));
				temp = DataManager.instance.getEmail();
				if (temp != null)
					builder.setParam("em", URLEncoder.encode(temp));
			}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(builder.getWholeUrl()));
			startSafeActivity(intent);
		}
		catch (Exception e)
		{
			// Any exception while building or launching the web request makes feedback go by email
			// instead.
			feedbackThroughEmail();
		}
	}
}
