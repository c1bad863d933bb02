/*
 * Checks the app's start path. The launcher intent resolves to WelcomeActivity, which keeps a
 * launch counter in shared preferences, sends the launcher shortcut broadcast only on the first
 * launch, starts DownloadService with an init action, and after a delay opens TabHostActivity and
 * finishes. The first test follows into the tab screen, waits for its welcome dialog, and clicks
 * every tab from last to first. For each tab it checks that the tab's own header is selected and
 * that the expected child screen shows inside a BaseGroupActivity. Host.prepare and startStubs run
 * first, so ActivityGroup children can start and the app's network calls reach the local stub
 * servers.
 */
package com.cz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cz.base.BaseGroupActivity;
import com.cz.egh.Host;
import com.cz.egh.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	private Application app;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		Host.startStubs();
		app = RuntimeEnvironment.getApplication();
	}

	private WelcomeActivity launch() {
		// Resolving the launch intent through the package manager, rather than building
		// WelcomeActivity directly, also checks that the manifest's launcher entry points at it.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
	}

	private static int launchCount(Context c) {
		// Reads the counter WelcomeActivity keeps; it returns -1 while the key has never been
		// written.
		return c.getSharedPreferences("key_of_xml", Context.MODE_PRIVATE).getInt("key_of_cnt", -1);
	}

	private boolean shortcutSent() {
		// Robolectric records sent broadcasts instead of delivering them, so the shortcut request
		// is found by its action among the recorded ones.
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
				return true;
		return false;
	}

	@Test
	public void launcherIntentGoesFromTheSplashToFiveTabsWithTheInfoNotice() {
		WelcomeActivity splash = launch();
		// launchTimes holds the count read before this launch, 0 on a fresh install; the stored
		// counter only becomes 1 later, after the splash's delay.
		assertEquals(0, WelcomeActivity.launchTimes);
		assertTrue(shortcutSent());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals("com.cz.listener.download.DownloadService", service.getComponent().getClassName());
		assertEquals("init_actions", service.getStringExtra("key_service_action"));
		// onKeyDown returns true for back on the splash, so the key is swallowed rather than
		// finishing the activity early.
		assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		// about a second later the tab screen opens and the splash finishes
		assertTrue(Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 4000));
		assertEquals(1, launchCount(app));
		// By now the splash has loaded 21 titles and one child array per title; the last array
		// must match the first entry of the child_21 resource.
		assertEquals(21, WelcomeActivity.titles.length);
		assertEquals(app.getResources().getStringArray(R.array.child_21)[0],
				((String[]) WelcomeActivity.allChildArrays.get(20))[0]);
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabHostActivity.class.getName(), next.getComponent().getClassName());
		TabHostActivity main = Robolectric.buildActivity(TabHostActivity.class, next).setup().get();

		// The notice dialog appears after a delay on the tab screen, so the looper runs for up to
		// 5 s until Robolectric records it.
		assertTrue(Host.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().startsWith("欢迎"));

		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.common_header);
		assertEquals(5, tabs.getChildCount());
		String[] screens = { "BaseGrammerTabHostActivity", "LibGrammerActivity", "ExamGrammerActivity",
				"WrongGrammerActivity", "RecommendActivity" };
		int[] names = { R.string.tab_english_grammer, R.string.tab_english_lib, R.string.tab_english_exam,
				R.string.tab_english_back, R.string.tab_english_listener };
		// For i = 4, the (i + 1) % 5 check falls on tab 0; for every other i it checks the tab
		// clicked one step before, which must have lost its selection.
		for (int i = 4; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			// 200 ms of looper time lets the tab's group start its child activity before the
			// checks.
			Host.idle(200);
			assertEquals(app.getString(names[i]),
					((TextView) tabs.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
			assertTrue(tabs.getChildAt(i).isSelected());
			assertFalse(tabs.getChildAt((i + 1) % 5).isSelected());
			Activity group = main.getLocalActivityManager().getCurrentActivity();
			assertTrue(group instanceof BaseGroupActivity);
			// Each tab hosts an ActivityGroup whose own LocalActivityManager holds the visible
			// screen, so two levels of managers are walked.
			Activity screen = ((ActivityGroup) group).getLocalActivityManager().getCurrentActivity();
			assertEquals(screens[i], screen.getClass().getSimpleName());
			assertTrue(screen.getWindow().getDecorView().isAttachedToWindow());
		}
	}

	@Test
	public void aLaterStartSendsNoShortcut() {
		// A stored count of 3 makes this a later launch: launchTimes reads 3, no shortcut is
		// broadcast, and once the delay has passed the stored count is 4.
		app.getSharedPreferences("key_of_xml", Context.MODE_PRIVATE).edit().putInt("key_of_cnt", 3).commit();
		launch();
		assertEquals(3, WelcomeActivity.launchTimes);
		assertFalse(shortcutSent());
		// 1500 ms covers the splash's delay before it writes the increased count.
		Host.idle(1500);
		assertEquals(4, launchCount(app));
	}
}
