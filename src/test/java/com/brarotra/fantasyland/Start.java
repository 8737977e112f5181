/*
 * Runs the real app under Robolectric as one loop and prints each scene, activity and dialog the
 * first time it appears. Each pass draws a GL frame when MainActivity is in front, moves
 * activities on and off a stack as Android would, and then takes at most one step of the press
 * list. A list of presses and a time budget go in; the printed lines come back. Every change
 * resets a shared lastChange time. The taps, the Back key and the clicks each wait for the screen
 * to be still, and the loop ends early once every press is done and ten quiet seconds have passed.
 */
package com.brarotra.fantasyland;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import com.brarotra.fantasyland.activities.HandlerActivity;
import com.brarotra.fantasyland.controls.loading.LoadingView;
import com.brarotra.framework.scenes.Scene;
import com.brarotra.framework.scenes.SceneManager;

import stubs.realtime.AllianceServer;
import stubs.realtime.GambleServer;

/**
 * The start: Robolectric is the host. It builds MainActivity, the manifest's launcher, and does
 * what Android's GL thread would do for the GL view (context, surface, a frame every 16 ms with a
 * GL that draws nothing), runs the main looper, starts the activities that the program asks for,
 * and prints each scene and activity that the program reaches. It runs until the program has sat
 * still for a while or for the seconds given in start.seconds. start.press lists, comma-separated,
 * what to press one after another, each once it is shown: a view's id name, clicked (in an
 * activity or a dialog; of several, the first shown and enabled); id=text, typed into that view;
 * where no id has the name (a plain number never names one), the shown view with that text (in a
 * list's row below its shown rows: the list is drawn to it first); a point x:y of the GL view
 * (800x480), tapped once the screen has sat still for two seconds; x:y>x:y, a finger drawn
 * across the GL view; back, the device's Back key, once the screen has sat still for a second.
 *
 * mvn -B -q test -Dtest=Start -Dstart.seconds=30 -Dstart.press=start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// With no start.press set, the empty string makes the journey only watch and wait.
		journey(System.getProperty("start.press", ""), Long.getLong("start.seconds", 30));
	}

	/**
	 * The journey with the settings given (name=value, the system properties that -D sets, such as
	 * stubs.server.speed=60), which are cleared at its end.
	 */
	public static List<String> journey(String press, long seconds, String... settings) throws Exception {
		// Each setting must contain '='. The name is what comes before the first '=', and the
		// value is everything after it, so a value may itself hold '='.
		for (String setting : settings)
			System.setProperty(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
		try {
			return journey(press, seconds);
		} finally {
			// The finally block runs even when the journey throws, so a setting never leaks into
			// the next test in the same JVM.
			for (String setting : settings)
				System.clearProperty(setting.substring(0, setting.indexOf('=')));
		}
	}

	/**
	 * Runs the start with the presses given, for at most the seconds given, and returns the
	 * [start] lines that it printed. The servers stop at its end.
	 */
	public static List<String> journey(String press, long seconds) throws Exception {
		// An empty press string splits into one empty element. Setting pressed to presses.length
		// then means there is nothing to press. For example, "start,119:467" gives two presses,
		// starting at index 0.
		String[] presses = press.split(",");
		int pressed = presses[0].isEmpty() ? presses.length : 0;
		List<String> lines = new ArrayList<>();
		// Every line is both printed and collected, and the collected lines are what the journey
		// tests assert on.
		Consumer<String> print = line -> {
			System.out.println(line);
			lines.add(line);
		};

		// the servers the program talks to, on this machine
		if (new ProcessBuilder("stubs/chat/start.sh").inheritIO().start().waitFor() != 0)
			throw new IllegalStateException("chat server did not start");
		// the game server stand-in, then MainActivity with its GL view's surface (RunningGame)
		RunningGame game = new RunningGame();
		print.accept("[start] game server at " + game.server.getUrl());
		AllianceServer allianceServer = new AllianceServer();
		GambleServer gambleServer = new GambleServer();
		game.server.setAllianceServer(allianceServer).setGambleServer(gambleServer);
		print.accept("[start] realtime servers at " + allianceServer.getUrl() + ", " + gambleServer.getUrl());

		// The activities deque is a stack with the front activity on top and MainActivity at the
		// bottom. The requests deque holds one entry for each activity above MainActivity, so it
		// is always one shorter.
		Deque<ActivityController<? extends Activity>> activities = new ArrayDeque<>();
		Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
		activities.push(game.controller);

		// These remember what was last printed, so each scene, activity or dialog is printed only
		// when it changes.
		Class<?> scene = null;
		Class<?> shown = null;
		Dialog shownDialog = null;
		long end = System.currentTimeMillis() + seconds * 1000;
		// lastChange drives every wait below: the one or two still seconds before a press, and the
		// ten quiet seconds that end the journey.
		long lastChange = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			// an activity over MainActivity stops it and Android takes its window's surface: its GL
			// view draws no frame (nor runs the game's events) until it is in front again
			RunningGame.frame(activities.size() == 1 ? game.glView : null, game.gl);

			// activities as Android's activity manager runs them: the one started covers the one
			// below, which gets the result and comes back when it finishes
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// The for-result record only counts when it is the same intent as the plain start.
			// Otherwise a code of -1 marks a start that expects no result.
			ShadowActivity.IntentForResult started = shadowOf(HandlerActivity.currentActivity()).getNextStartedActivityForResult();
			if (started == null || intent == null || !started.intent.filterEquals(intent))
				started = new ShadowActivity.IntentForResult(intent, -1, null);
			// An intent with no component is an implicit one aimed at another program. Only one
			// started for a result is answered here. An implicit intent with code -1 falls into
			// neither branch.
			if (intent != null && intent.getComponent() == null && started.requestCode >= 0) {
				// a screen of another program (a payment app): the user comes back from it at once
				print.accept("[start] activity " + intent.getAction() + " (another program's), back");
				shadowOf(activities.peek().get()).receiveResult(intent, Activity.RESULT_CANCELED, null);
			}
			else if (intent != null && intent.getComponent() != null) {
				// The activity's class is loaded by its component's name, so only activities on
				// the test classpath can be opened.
				Class<? extends Activity> type = Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class);
				// The covered activity is paused before the new one is set up. Its request is
				// pushed alongside so the two stacks stay aligned.
				activities.peek().pause();
				activities.push(Robolectric.buildActivity(type, started.intent).setup());
				requests.push(started);
			}
			// Every finished activity above the bottom is popped in one pass, so a chain of
			// screens finishing together unwinds at once. MainActivity is never popped.
			while (activities.size() > 1 && activities.peek().get().isFinishing()) {
				ActivityController<? extends Activity> finished = activities.pop().pause();
				ShadowActivity.IntentForResult request = requests.pop();
				// The result is delivered before the activity below resumes, in the same order
				// Android uses. A code of -1 means the activity was started without asking for a
				// result, so none is delivered.
				if (request.requestCode >= 0)
					shadowOf(activities.peek().get()).receiveResult(request.intent, shadowOf(finished.get()).getResultCode(), shadowOf(finished.get()).getResultIntent());
				activities.peek().resume();
				finished.stop().destroy();
			}

			Scene current = SceneManager.instance.getCurrentScene();
			if (current != null && current.getClass() != scene) {
				scene = current.getClass();
				lastChange = System.currentTimeMillis();
				print.accept("[start] scene " + scene.getSimpleName());
			}
			Activity top = HandlerActivity.currentActivity();
			if (top != null && top.getClass() != shown) {
				shown = top.getClass();
				lastChange = System.currentTimeMillis();
				print.accept("[start] activity " + shown.getSimpleName());
			}
			// A dialog is printed only when it is a new object and showing. The same dialog shown
			// again after closing is not printed a second time.
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != shownDialog && dialog != null && dialog.isShowing()) {
				shownDialog = dialog;
				lastChange = System.currentTimeMillis();
				print.accept("[start] dialog " + dialog.getClass().getSimpleName());
			}
			// the login's loading bar (LoadingView) is a screen still on its way, which a user waits out
			// (a dialog over it, a failed login's, is pressed)
			if (top != null && loading(top.getWindow().getDecorView()) && (dialog == null || !dialog.isShowing()))
				lastChange = System.currentTimeMillis();
			// For example, "400:62" and "380:178>400:170" both match, while "Str portal" or "back"
			// fall through to the later branches.
			if (pressed < presses.length && presses[pressed].matches("\\d+:\\d+(>\\d+:\\d+)?")) {
				// a point on the GL view, tapped once the screen has sat still for two seconds (or
				// x:y>x:y, a finger drawn from one point to the other)
				if (System.currentTimeMillis() - lastChange > 2000) {
					print.accept("[start] tap " + presses[pressed]);
					// Splitting on ':' or '>' gives 2 or 4 numbers. "10:20>30:40" draws a finger
					// from 10,20 to 30,40, while "10:20" passes the same point twice, which makes
					// a tap.
					String[] point = presses[pressed].split("[:>]");
					float x = Float.parseFloat(point[0]), y = Float.parseFloat(point[1]);
					game.touch(x, y, point.length > 2 ? Float.parseFloat(point[2]) : x, point.length > 2 ? Float.parseFloat(point[3]) : y);
					pressed++;
					// Resetting lastChange makes the next tap in the list wait another two still
					// seconds.
					lastChange = System.currentTimeMillis();
				}
			} else if (pressed < presses.length && top != null && presses[pressed].equals("back")) {
				// the device's Back key, to the activity in front, once the screen has sat still for
				// a second (as a button is pressed)
				if (System.currentTimeMillis() - lastChange > 1000) {
					print.accept("[start] press back");
					// A down and an up are both sent, because activities usually act on Back only
					// when it is released.
					top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
					pressed++;
					lastChange = System.currentTimeMillis();
				}
			} else if (pressed < presses.length && top != null) {
				// a view by id (id=text: typed into it), or where no id has that name (a plain number
				// is a text) by its text, in the topmost window that shows it (activities and
				// dialogs): the first one shown, an enabled one before a disabled one (a list's rows
				// show the same ids)
				String[] typed = presses[pressed].split("=", 2);
				// getIdentifier gives 0 for an unknown name, so a name that is not an id is
				// searched by text just like a plain number. For example, "Check" with no such id
				// means its shown text is searched.
				int id = typed[0].matches("\\d+") ? 0 : top.getResources().getIdentifier(typed[0], "id", top.getPackageName());
				boolean still = System.currentTimeMillis() - lastChange > 1000;
				List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
				// Windows are tried from the end of the list back, so a window added later, such
				// as a dialog over its activity, is searched before the one under it.
				for (int i = windows.size() - 1; i >= 0; i--) {
					// An enabled match is preferred. A disabled one is taken only when no enabled
					// view matches in that window.
					View button = find(windows.get(i), id, presses[pressed], true);
					if (button == null)
						button = find(windows.get(i), id, presses[pressed], false);
					// a text in a list's row below the rows that it has laid out: a finger draws the
					// list up to it, once the screen has sat still for a second
					View list = button == null && id == 0 && still ? below(windows.get(i), presses[pressed]) : null;
					if (list != null) {
						// A target y of Float.MAX_VALUE always lies below the list's middle, so
						// the list is always drawn downward toward later rows.
						scroll(windows.get(i), list, Float.MAX_VALUE);
						lastChange = System.currentTimeMillis();
						// After a scroll the loop stops and looks again on a later pass, once the
						// rows have moved.
						break;
					}
					if (button == null)
						continue;
					View clickable = button;
					// For a text match, this climbs to the nearest clickable ancestor, for example
					// from a label to the row or button holding it. An id match keeps the exact
					// view.
					while (id == 0 && !clickable.isClickable() && clickable.getParent() instanceof View)
						clickable = (View) clickable.getParent();
					// a finger on the middle of the view (a list or gallery item: of its text), once
					// it has come to rest where it shows (a button: once the screen has sat still
					// for a second), through the window as a device hands touches on (the activity
					// or dialog first, where the tutorial takes them); a row outside its list: a
					// finger draws the list to it first
					int[] at = new int[2];
					button.getLocationInWindow(at);
					float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
					Rect visible = new Rect();
					// A view still waiting for layout counts as inside for now; the next test
					// holds it back until it is placed.
					boolean inside = button.isLayoutRequested() || button.getGlobalVisibleRect(visible) && visible.contains((int) x, (int) y);
					// (a clickable view that the plain layout leaves without a size or out of sight is
					// clicked; one still to be laid out waits for its place)
					boolean sized = button.getWidth() > 0 || button.isLayoutRequested();
					// A touch is used for plain presses only: a view in place with a size, or one
					// with no clickable ancestor, such as a gallery or list item that only reacts
					// to touches.
					boolean finger = typed.length == 1 && (inside && sized || !clickable.isClickable());
					if (finger && (!inside || button.getWidth() == 0 || button.isLayoutRequested() || clickable.isClickable() && !still)) {
						// An item out of view is scrolled toward only once the screen is still,
						// and the press waits for a later pass.
						if (!inside && still && scroll(windows.get(i), button, y))
							lastChange = System.currentTimeMillis();
						break;
					}
					print.accept("[start] press " + presses[pressed]);
					// A typed entry only sets the text. It neither clicks nor touches, and it
					// still counts as one press.
					if (typed.length > 1)
						((TextView) button).setText(typed[1]);
					else if (!finger)
						clickable.performClick();
					else
						finger(windows.get(i), x, y, y);
					pressed++;
					lastChange = System.currentTimeMillis();
					break;
				}
			}
			// With nothing left to press, the journey ends after ten seconds without any change.
			// An empty press list therefore runs for only about ten idle seconds unless the screen
			// keeps changing.
			if (pressed == presses.length && System.currentTimeMillis() - lastChange > 10000)
				break;
		}
		print.accept("[start] stopped in scene " + (scene == null ? "-" : scene.getSimpleName()) + ", activity " + (shown == null ? "-" : shown.getSimpleName()));
		game.stop();
		allianceServer.close();
		gambleServer.close();
		return lines;
	}

	/**
	 * The first shown view in the tree with the id (without an id: with the text), only an enabled
	 * one where enabled is set.
	 */
	private static View find(View view, int id, String text, boolean enabled) {
		// A view that is not VISIBLE hides its whole subtree, so nothing inside a gone or
		// invisible group is ever matched.
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Text must match exactly, the whole string with nothing added.
		if ((id != 0 ? view.getId() == id : view instanceof TextView && text.equals(((TextView) view).getText().toString())) && (view.isEnabled() || !enabled))
			return view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), id, text, enabled);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Whether the view or one inside it is a shown loading bar (LoadingView). */
	private static boolean loading(View view) {
		// The search stops at a LoadingView. isShown also checks that its ancestors are visible.
		if (view instanceof LoadingView)
			return view.isShown();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			if (loading(((ViewGroup) view).getChildAt(i)))
				return true;
		return false;
	}

	/** The first shown list in the tree that shows the text in a row below the rows that it has laid out. */
	private static View below(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Rows past the last laid-out one are built fresh from the adapter, only to read their
		// text, and are never attached. For example, with rows 0 to 5 shown out of 20, rows 6 to
		// 19 are checked.
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			AbsListView list = (AbsListView) view;
			for (int row = list.getLastVisiblePosition() + 1; row < list.getCount(); row++)
				if (find(list.getAdapter().getView(row, null, list), 0, text, false) != null)
					return list;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = below(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * A finger drawn across the nearest view from this one up that scrolls towards the height y
	 * (in the window), by half its height, so that what lies there comes into it; false where
	 * none scrolls that way.
	 */
	private static boolean scroll(View window, View view, float y) {
		// The walk goes up from the view through its parents, so the nearest scrollable container
		// is used, not necessarily a list.
		for (View list = view; list != null; list = list.getParent() instanceof View ? (View) list.getParent() : null) {
			int[] at = new int[2];
			list.getLocationInWindow(at);
			float middle = at[1] + list.getHeight() / 2f;
			// For example, a list at y 100 with height 200 has its middle at 200. A target at 350
			// gives side 1, so the finger goes from 250 up to 150, half the height, and brings
			// lower content in.
			int side = y > middle ? 1 : -1;
			if (list.canScrollVertically(side)) {
				finger(window, at[0] + list.getWidth() / 2f, middle + side * list.getHeight() / 4f, middle - side * list.getHeight() / 4f);
				return true;
			}
		}
		return false;
	}

	/**
	 * A finger on the window from x:y to x:toY (the same point: a tap), as a device hands touches
	 * on; drawn, it rests at its end before it lifts, so a list follows it without a fling.
	 */
	private static void finger(View window, float x, float y, float toY) {
		// All events share one down time. Later timestamps are offsets from it, so the finger's
		// speed comes from these numbers and not from the clock.
		long time = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
		// The finger makes eight moves 30 ms apart, evenly spaced: from 250 to 150 they fall at
		// 237.5, 225, and so on down to 150. A tap has no moves.
		for (int step = 1; y != toY && step <= 8; step++)
			window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 30, MotionEvent.ACTION_MOVE, x, y + (toY - y) * step / 8, 0));
		// A drag lifts 100 ms after its last move at the same point, at 340 against 240, so the
		// speed at release is near zero. A tap lifts 100 ms after it lands.
		window.dispatchTouchEvent(MotionEvent.obtain(time, time + (y != toY ? 340 : 100), MotionEvent.ACTION_UP, x, toY, 0));
	}
}
