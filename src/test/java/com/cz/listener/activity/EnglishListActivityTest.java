/*
 * Checks the listening list screen end to end. setUp resets the local database and
 * DownloadService, opens EnglishListActivity for one category, and taps the empty view's no-data
 * message to load the stub server's first page of three items. Tests tap rows to download items
 * through the service, which runServices must deliver, and wait on each item's status. The saved
 * mp3 is then registered with ShadowMediaPlayer so the shared AudioPlayer can play it at a fixed
 * duration. The remaining tests cover the player controls, leaving during a start, a failed
 * download, double back, and how the lyrics view draws a long second line.
 */
package com.cz.listener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cz.egh.Host;
import com.cz.egh.R;
import com.cz.listener.display.AudioPlayer;
import com.cz.listener.display.LRCTextView;
import com.cz.listener.download.DownloadService;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.listener.download.model.LrcEntry;
import com.cz.listener.localdb.LocalDbHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EnglishListActivityTest {
	/**
	 * Kept next to the activity so tests can drive its lifecycle, such as a pause and resume
	 * standing for a new visit.
	 */
	private ActivityController<EnglishListActivity> controller;
	private EnglishListActivity activity;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.startStubs();
		// a fresh local database for this test's application
		Field instance = LocalDbHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Clears any downloads an earlier test may have left in the service.
		DownloadService.cancelAll();
		Application app = RuntimeEnvironment.getApplication();
		// The service is created for this application through runServices before the activity is
		// built.
		app.startService(new Intent(app, DownloadService.class));
		Host.runServices();
		controller = Robolectric.buildActivity(EnglishListActivity.class,
				new Intent().putExtra("param", "VOA慢速英语")).setup();
		activity = controller.get();
		// A fresh database has no items for the category, so the empty view shows the no-data
		// message; tapping it asks the cloud for the first page.
		assertTrue(Host.idleUntil(() -> activity.emptyView.getVisibility() == View.VISIBLE, 5000));
		assertEquals(activity.getString(R.string.no_date_queryd), activity.emptyView.getText().toString());
		activity.emptyView.performClick();
		assertTrue(Host.idleUntil(() -> activity.adapter.getCount() == 3, 5000));
	}

	/**
	 * Items are read from the adapter, so the polls below see the same objects whose status and
	 * progress the download updates.
	 */
	private DownloadEntity item(int position) {
		return (DownloadEntity) activity.adapter.getItems().get(position);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row, lets the service run the download, and waits for the item's end. */
	private void download(int position, int status) {
		// The tap queues the download through startService, which Robolectric only records;
		// runServices hands it to DownloadService so it runs.
		activity.listView.performItemClick(null, position, position);
		Host.runServices();
		// Callers pass 2 for a download that should complete and 5 for one that should fail.
		assertTrue(Host.idleUntil(() -> item(position).status == status, 10000));
	}

	/** Downloads a row and lets Robolectric's player play its mp3 as a track of that many ms. */
	private void downloadTrack(int position, int millis) {
		download(position, 2);
		// The mp3 is registered under its local path, so a player given that path reports this
		// duration instead of failing; the 0 is the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item(position).getLocalPath()),
				new ShadowMediaPlayer.MediaInfo(millis, 0));
	}

	@Test
	public void emptyCollectionLoadsTheCloudsFirstPage() {
		View row = activity.adapter.getView(0, null, activity.listView);
		assertEquals("1.A Visit to the Farm", text(row, R.id.phrase));
		assertEquals("大小:312B", text(row, R.id.desc));
		assertEquals("日期:2013-03-02", text(row, R.id.date));
		// The loaded page is also stored under the category as three rows in the local database.
		assertEquals(3, LocalDbHelper.getInstance(activity).findListenersByType("VOA慢速英语").size());
	}

	@Test
	public void tappingAnItemDownloadsIt() {
		activity.listView.performItemClick(null, 1, 1);
		// its lyrics may come before the mp3 starts: they are saved in the still new download folder
		assertTrue(Host.idleUntil(() -> new File(item(1).getSaveName()).exists(), 5000));
		Host.runServices();
		assertTrue(Host.idleUntil(() -> item(1).status == 2, 10000));
		assertEquals(100, item(1).getProgress());
		assertEquals(416, new File(item(1).getLocalPath()).length());
		assertEquals("已下载", text(activity.adapter.getView(1, null, activity.listView), R.id.status_desc));
	}

	@Test
	public void aDownloadedItemPlaysWithItsLyrics() {
		// 125430 ms is 2 min 5.43 s, which the end time shows as 02:05.
		downloadTrack(0, 125430);
		// a new visit to the screen plays the row it taps
		controller.pause().resume();
		activity.listView.performItemClick(null, 0, 0);
		LRCTextView lyrics = (LRCTextView) activity.findViewById(R.id.lrctxt);
		assertTrue(Host.idleUntil(() -> lyrics.getCurrentPosition() == 2, 10000));
		assertTrue(AudioPlayer.getInstance().isPlaying());
		assertEquals("02:05", ((TextView) activity.findViewById(R.id.end_time)).getText().toString());
		activity.findViewById(R.id.playbtn).performClick();
		assertFalse(AudioPlayer.getInstance().isPlaying());
	}

	@Test
	public void thePlayersControlsAct() {
		// Two downloaded items give next and previous somewhere to go; 8000 ms shows as 00:08 and
		// 5000 ms as 00:05, so end_time tells which item plays.
		downloadTrack(0, 8000);
		downloadTrack(1, 5000);
		controller.pause().resume();
		activity.listView.performItemClick(null, 0, 0);
		AudioPlayer player = AudioPlayer.getInstance();
		TextView end = (TextView) activity.findViewById(R.id.end_time);
		assertTrue(Host.idleUntil(() -> player.isPlaying() && end.getText().toString().equals("00:08"), 10000));
		View play = activity.findViewById(R.id.playbtn);
		play.performClick();
		assertFalse(player.isPlaying());
		play.performClick();
		assertTrue(player.isPlaying());
		// next plays item 1 (5 s), previous item 0 (8 s) again
		activity.findViewById(R.id.nextbtn).performClick();
		assertTrue(Host.idleUntil(() -> player.isPlaying() && end.getText().toString().equals("00:05"), 10000));
		activity.findViewById(R.id.previosbtn).performClick();
		assertTrue(Host.idleUntil(() -> player.isPlaying() && end.getText().toString().equals("00:08"), 10000));
		// in order, the end of a track plays the next one (the default repeats it)
		activity.findViewById(R.id.play_mode).performClick();
		assertEquals(activity.getString(R.string.play_order),
				text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
		// a seek to 60% plays from 4.8 s and moves the lyrics to the line of 00:04.50; Robolectric's
		// player (unlike Android's) reports the new position only once the seek is done: seek twice
		SeekBar seek = (SeekBar) activity.findViewById(R.id.seek_size);
		LRCTextView lyrics = (LRCTextView) activity.findViewById(R.id.lrctxt);
		// Each pass sets 60, so 8000×0.6 = 4800 ms, and waits until start_time reads at least
		// 00:04; comparing the strings works because the text is always fixed-width mm:ss.
		for (int i = 0; i < 2; i++) {
			seek.setProgress(60);
			shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
			assertTrue(Host.idleUntil(() -> ((TextView) activity.findViewById(R.id.start_time)).getText()
					.toString().compareTo("00:04") >= 0, 3000));
		}
		assertEquals(2, lyrics.getCurrentPosition());
		// From 4.8 s, item 0 has about 3.2 s left before play-in-order moves on to item 1.
		assertTrue(Host.idleUntil(() -> player.isPlaying() && end.getText().toString().equals("00:05"), 10000));
	}

	@Test
	public void leavingRightAfterATapStartsNoTrack() {
		downloadTrack(0, 8000);
		controller.pause().resume();
		// a downloaded row starts 200 ms after its tap, a new one once its lyrics are read
		activity.listView.performItemClick(null, 0, 0);
		activity.listView.performItemClick(null, 1, 1);
		// Destroying at once must cancel both pending starts: row 0's 200 ms timer and row 1's
		// wait for its lyrics.
		controller.pause().stop().destroy();
		// One second is well past the 200 ms delay, so a start that had not been cancelled would
		// have begun by now.
		Host.idle(1000);
		assertFalse(AudioPlayer.getInstance().isPlaying());
	}

	@Test
	public void aFailedDownloadShowsItsToast() {
		// Pointing the item's file at a name the stub server does not serve makes this download
		// fail.
		item(2).file = item(2).file.replace("voa03", "none");
		download(2, 5);
		// The toast may come after the failed status, so it is waited for separately.
		assertTrue(Host.idleUntil(() -> ShadowToast.getLatestToast() != null, 2000));
		assertEquals(activity.getString(R.string.erro_exception),
				text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
	}

	@Test
	public void backTwiceLeavesTheList() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(activity.isFinishing());
		assertEquals(activity.getString(R.string.pressed_agin),
				text(ShadowToast.getLatestToast().getView(), R.id.toast_text));
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anEarlierLongSecondLineIsDrawnInOrderOnSeveralRows() {
		LrcEntry earlier = new LrcEntry(), current = new LrcEntry();
		earlier.text = "Hello.";
		earlier.subText = "This second line is far too wide for a view one hundred pixels wide";
		current.text = "Bye.";
		LRCTextView lyrics = (LRCTextView) activity.findViewById(R.id.lrctxt);
		lyrics.setLyrics(new ArrayList(Arrays.asList(earlier, current)));
		// lrcLoaded is set directly, because the lyrics come from this test rather than from a
		// loaded file.
		lyrics.lrcLoaded = true;
		lyrics.setCurrentPosition(1);
		// A width of 100 px forces the long second line to wrap onto several rows.
		lyrics.layout(0, 0, 100, 400);
		ArrayList<String> drawn = new ArrayList<String>();
		// Overriding drawText records each string in call order instead of checking pixels.
		lyrics.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				drawn.add(text);
			}
		});
		// "Bye.", then upwards: the second line's rows from its last, and "Hello."
		assertTrue(drawn.size() >= 5);
		assertEquals("Hello.", drawn.get(drawn.size() - 1));
		StringBuilder rows = new StringBuilder();
		// The entries between the first ("Bye.") and the last ("Hello.") are read backwards with
		// any trailing hyphen dropped; joined, they must give the whole subText. Five entries is
		// the least possible: one, at least three rows, and one.
		for (int i = drawn.size() - 2; i > 0; i--)
			rows.append(drawn.get(i).replaceAll("-$", ""));
		assertEquals(earlier.subText, rows.toString());
	}
}
