/*
 * Launch menu screen with a loading bar that gives way to the menu buttons. initiate inflates the
 * layout and wires the start, login, setting, language and tutorial buttons. If LocalUserStorage
 * already holds a server list, it shows the menu at once; otherwise it starts a timer that fills
 * the progress bar. showMenu swaps the loading view for the menu, refreshes the server entry and
 * user info, and cancels that timer. refreshServerButton and refreshUserInfo read the current user
 * and server from LocalUserStorage each time they run, so calling them again picks up changes made
 * elsewhere.
 */
package com.brarotra.fantasyland.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.activities.LoginActivity;
import com.brarotra.fantasyland.activities.SettingActivity;
import com.brarotra.fantasyland.configs.ConfigsManager;
import com.brarotra.fantasyland.configs.LocalUserStorage;
import com.brarotra.fantasyland.configs.ServerConfig;
import com.brarotra.fantasyland.configs.UserConfig;
import com.brarotra.fantasyland.controls.loading.LoadingTrigger;
import com.brarotra.fantasyland.data.DataManager;
import com.brarotra.fantasyland.game.GameManager;
import com.brarotra.fantasyland.scenes.CityBuildingScene;
import com.brarotra.fantasyland.tutorial.TutorialManager;
import com.brarotra.fantasyland_cn.R;
import com.brarotra.framework.events.ChangeSceneEvent;
import com.brarotra.framework.events.EventManager;
import com.brarotra.framework.ui.UIUtility;
import com.brarotra.framework.utilities.HandlerTimer;

public class MainmenuView extends LinearLayout {
	/**
	 * Progress value past which the timer slows from 20 per tick to 1 per tick.
	 */
	private static final int getResponseProgress = 1400;
	/**
	 * Bar maximum; passing it makes the timer call showMenu.
	 */
	private static final int maxProgress = 2000;
	private ProgressBar progressBar;
	/**
	 * Created only when no server list is stored and null otherwise, which is why showMenu checks
	 * it before cancelling.
	 */
	private HandlerTimer timer;

	private TextView userName;
	private TextView title;
	private View menuView;
	private View downloadingView;

	public MainmenuView(Context context) {
		super(context);
		initiate(context);
	}

	public MainmenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initiate(context);
	}

	private void initiate(Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.main_login_view, this);

		menuView = findViewById(R.id.menu);
		downloadingView = findViewById(R.id.loading_view);

		progressBar = (ProgressBar) findViewById(R.id.progress);
		progressBar.setMax(maxProgress);

		TextView versionView = (TextView) findViewById(R.id.version_info);
		versionView.setText("V " + ConfigsManager.instance.getVersion());

		userName = (TextView) findViewById(R.id.name);
		title = (TextView) findViewById(R.id.title);

		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-in player goes to the city scene, or to the tutorial if it is not
				// finished. Anyone else is logged in with the stored key and password, or
				// quick-registered when no password is stored.
				if (DataManager.instance.isLoggedIn()) {
					if (DataManager.instance.isTutorialFinished())
						EventManager.instance.postEvent(new ChangeSceneEvent(CityBuildingScene.class));
					else
						TutorialManager.instance.start();
				} else {
					String password = LocalUserStorage.instance.getPassword();
					if (password == null)
						GameManager.instance.postLoading(new LoadingTrigger.QuickRegister());
					else {
						String email = LocalUserStorage.instance.getKey();
						GameManager.instance.postLoading(new LoadingTrigger.QuickLogin(email, password));
					}
				}

				// Disabled on every path so a second tap cannot post a second scene change or
				// loading request; nothing in this class re-enables it.
				findViewById(R.id.start).setEnabled(false);
			}

		});

		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.startSafeActivity(LoginActivity.class);
			}
		});

		findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.startSafeActivity(SettingActivity.class);
			}
		});

		findViewById(R.id.langBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandlerActivity.showSafeDialog(430);
			}
		});

		findViewById(R.id.tutorial).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DataManager.instance.logout();
				GameManager.instance.postLoading(new LoadingTrigger.QuickRegister());
			}
		});
		// The listener is wired but the button is hidden, so it fires only if something makes it
		// visible.
		findViewById(R.id.tutorial).setVisibility(View.GONE);

		if (LocalUserStorage.instance.getServerList() == null) {
			timer = new HandlerTimer(HandlerActivity.getHandler());
			timer.schedule(new Runnable() {
				@Override
				public void run() {
					// Worked trace from 0: 70 ticks of +20 reach 1400. Because 1400 is not above
					// the threshold, the next tick gives 1420. After that each tick adds 1, so 581
					// more ticks pass 2000 and the value is clamped.
					int value = progressBar.getProgress();
					if (value > getResponseProgress)
						value++;
					else
						value += 20;

					if (value > maxProgress) {
						value = maxProgress;
						// showMenu cancels this timer, so the clamped value set below is the last
						// one.
						showMenu();
					}
					progressBar.setProgress(value);
				}
			}, 0, 50);
		} else {
			refreshServerButton();
			showMenu();
		}

		refreshUserInfo();
	}

	private void refreshUserInfo() {
		UserConfig user = LocalUserStorage.instance.getCurrentUser();

		if (LocalUserStorage.instance.canSelectServer()) {
			ServerConfig serverConfig = LocalUserStorage.instance.getCurrentServerConfig();
			// Falls back to the recommended server when none is current. The display name may
			// contain HTML, which is rendered with UIUtility.fromHtml; a null or empty name shows
			// the generic greeting.
			if (serverConfig == null)
				serverConfig = LocalUserStorage.instance.getRecommendServer();
			String serverName = serverConfig.getServerDisplayName();
			if (serverName == null || serverName.length() == 0)
				title.setText(R.string.welcome_back);
			else
				title.setText(UIUtility.fromHtml(serverName));
		} else
			title.setText(R.string.welcome_back);

		if (user != null && user.isValid())
			userName.setText(user.getName());
		else
			userName.setText(R.string.visitor);
	}

	public void refreshServerButton() {
		// Does nothing, not even refreshUserInfo, while this view is disabled. showMenu on a
		// disabled view still swaps the views but leaves the server entry and user text as they
		// were.
		if (isEnabled()) {
			View first = findViewById(R.id.item0);
			if (LocalUserStorage.instance.canSelectServer()) {
				first.setVisibility(View.VISIBLE);
				// Each call replaces the previous listener, so repeated refreshes do not stack
				// listeners.
				findViewById(R.id.serverList).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HandlerActivity.showSafeDialog(377);
					}
				});
			} else
				first.setVisibility(View.GONE);

			refreshUserInfo();
		}
	}

	public void showMenu() {
		refreshServerButton();
		menuView.setVisibility(View.VISIBLE);
		downloadingView.setVisibility(View.GONE);
		if (timer != null)
			timer.cancel();
	}
}
