/*
 * Checks the settings screen. The flipper's second page holds font controls whose buttons and seek
 * bar store title and content sizes in FreeBackUtils preferences and resize two previews. A list
 * screen picks up the new size on resume, and back returns from the font page to the menu. The
 * exit row either closes the settings and the tab screen that registered as exit listener, or only
 * toasts when no listener is set. Each test starts from Host.prepare, which clears the exit
 * listener, so the exit test builds TabHostActivity itself.
 */
package com.cz.freeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.activity.TabHostActivity;
import com.cz.activity.WelcomeActivity;
import com.cz.egh.Host;
import com.cz.egh.R;
import com.cz.listener.activity.RecommendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemSetActivityTest {
	private SystemSetActivity activity;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		activity = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
	}

	/** The text of the last toast FreeBackUtils showed. */
	static String toastText() {
		// Toasts here use a custom view, so the text is read from its toast_text view;
		// FreeBackActivityTest uses this helper too.
		TextView text = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		return text.getText().toString();
	}

	private void assertSizes(float title, float content) {
		// Under the default density the previews' pixel sizes equal the stored sizes; 0.01 allows
		// for float rounding.
		assertEquals(title, FreeBackUtils.loadFloatPref(activity, "key_of_title"), 0.01f);
		assertEquals(content, FreeBackUtils.loadFloatPref(activity, "key_of_content"), 0.01f);
		assertEquals(title, activity.mTitlePreview.getTextSize(), 0.01f);
		assertEquals(content, activity.mContentPreview.getTextSize(), 0.01f);
	}

	@Test
	public void fontPageButtonsAndSeekBarStoreTheSizesAndThePreviewsFollow() {
		activity.findViewById(R.id.next_button).performClick();
		assertEquals(1, activity.viewFlipper.getDisplayedChild());
		assertEquals(20, activity.mFontSeekBar.getProgress());

		activity.findViewById(R.id.increase_font).performClick();
		// One increase takes title 20 to 22 and content 16 to 17.6, the same factor 1.1 on both;
		// two decreases then land on 18 and 14.4, a factor of 0.9.
		assertSizes(22f, 17.6f);
		activity.findViewById(R.id.decrease_font).performClick();
		activity.findViewById(R.id.decrease_font).performClick();
		assertSizes(18f, 14.4f);
		// at the bar's end the size stays what the bar shows, never below 0
		activity.mFontSeekBar.setProgress(1);
		activity.findViewById(R.id.decrease_font).performClick();
		// From progress 1 a decrease stops at 0 rather than going negative, and both sizes follow
		// the bar to 0.
		assertEquals(0, activity.mFontSeekBar.getProgress());
		assertSizes(0f, 0f);

		// the seek bar's progress is a percent on top of the default sizes (20 and 16)
		activity.mFontSeekBar.setProgress(25);
		// setProgress from code is not a user drag, so onStopTrackingTouch is called directly, as
		// at the end of a touch: 25 gives 20×25/20 = 25 and 16×25/20 = 20.
		shadowOf(activity.mFontSeekBar).getOnSeekBarChangeListener()
				.onStopTrackingTouch(activity.mFontSeekBar);
		assertSizes(25f, 20f);
	}

	private static float firstRowTitleSize(RecommendActivity home) {
		// The looper is idled first so the list's posted layout work has run and its first child
		// exists.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.listview);
		return ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getTextSize();
	}

	/** On a phone-like screen (density 3) a row's title is 3 px for each size point chosen. */
	@Test
	@Config(qualifiers = "xxhdpi")
	public void aListScreenShowsTheNewTitleSizeWhenItResumes() {
		ActivityController<RecommendActivity> home = Robolectric.buildActivity(RecommendActivity.class).setup();
		assertEquals(3 * 20f, firstRowTitleSize(home.get()), 0.01f);

		home.get().findViewById(R.id.setting).performClick();
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(SystemSetActivity.class.getName(), intent.getComponent().getClassName());
		// Home is paused as the settings open, as in a real visit, so the later resume is the path
		// that reads the stored size.
		home.pause();
		SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class, intent).setup().get();
		settings.findViewById(R.id.next_button).performClick();
		assertEquals(20, settings.mFontSeekBar.getProgress());
		settings.findViewById(R.id.increase_font).performClick();
		assertEquals(22f, FreeBackUtils.loadFloatPref(settings, "key_of_title"), 0.01f);
		settings.finish();
		home.resume();
		// 22 points at density 3 gives 66 px.
		assertEquals(3 * 22f, firstRowTitleSize(home.get()), 0.01f);
	}

	@Test
	public void backOnTheFontPageReturnsToTheMenu() {
		activity.findViewById(R.id.next_button).performClick();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(0, activity.viewFlipper.getDisplayedChild());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void updateRowAnswersThatThisIsTheNewestVersion() {
		activity.findViewById(R.id.check_update).performClick();
		assertEquals(activity.getString(R.string.installed_newver), toastText());
	}

	@Test
	public void exitRowClosesTheSettingsAndTheTabScreenWhoseWakeLockEnds() {
		Host.startStubs();
		// create() alone runs the splash's start work; the tab screen is built only after the
		// splash's static titles are set.
		Robolectric.buildActivity(WelcomeActivity.class).create();
		Host.idleUntil(() -> WelcomeActivity.titles != null, 3000);
		ActivityController<TabHostActivity> main = Robolectric.buildActivity(TabHostActivity.class).setup();
		// Robolectric records each wake lock created, so the latest one is the lock the tab screen
		// just took.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// settings opened from the tab screen and left: the tab screen resumes again
		main.pause().resume();
		// The settings activity from setUp and this tab screen are separate objects; the exit
		// listener the tab screen registered is what lets this click finish it.
		activity.findViewById(R.id.exit).performClick();
		assertTrue(activity.isFinishing());
		assertTrue(main.get().isFinishing());
		// The lock is checked only after the tab screen has gone through pause, stop and destroy.
		main.pause().stop().destroy();
		assertFalse(lock.isHeld());
	}

	@Test
	public void exitRowWithoutAnExitListenerOnlyToasts() {
		// prepare cleared the listener and no tab screen was built here, so the exit row has
		// nothing to call.
		activity.findViewById(R.id.exit).performClick();
		assertEquals(activity.getString(R.string.exit_error), toastText());
		assertFalse(activity.isFinishing());
	}
}
