package com.cz.listener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cz.egh.Host;
import com.cz.egh.R;
import com.cz.listener.display.AudioPlayer;
import com.cz.listener.display.LRCTextView;
import com.cz.listener.download.DownloadService;
import com.cz.listener.download.model.DownloadEntity;
import com.cz.listener.localdb.LocalDbHelper;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class EnglishListActivityTest {
	private ActivityController<EnglishListActivity> controller;
	private EnglishListActivity activity;

	@Before
	public void setUp() throws Exception {
		Host.prepare();
		Host.startStubs();
		// a fresh local database for this test's application
		Field instance = LocalDbHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		DownloadService.cancelAll();
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, DownloadService.class));
		Host.runServices();
		controller = Robolectric.buildActivity(EnglishListActivity.class,
				new Intent().putExtra("param", "VOA慢速英语")).setup();
		activity = controller.get();
		assertTrue(Host.idleUntil(() -> activity.emptyView.getVisibility() == View.VISIBLE, 5000));
		assertEquals(activity.getString(R.string.no_date_queryd), activity.emptyView.getText().toString());
		activity.emptyView.performClick();
		assertTrue(Host.idleUntil(() -> activity.adapter.getCount() == 3, 5000));
	}

	private DownloadEntity item(int position) {
		return (DownloadEntity) activity.adapter.getItems().get(position);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Taps a row, lets the service run the download, and waits for the item's end. */
	private void download(int position, int status) {
		activity.listView.performItemClick(null, position, position);
		Host.runServices();
		assertTrue(Host.idleUntil(() -> item(position).status == status, 10000));
	}

	@Test
	public void emptyCollectionLoadsTheCloudsFirstPage() {
		View row = activity.adapter.getView(0, null, activity.listView);
		assertEquals("1.A Visit to the Farm", text(row, R.id.phrase));
		assertEquals("大小:312B", text(row, R.id.desc));
		assertEquals("日期:2013-03-02", text(row, R.id.date));
		assertEquals(3, LocalDbHelper.getInstance(activity).findListenersByType("VOA慢速英语").size());
	}

	@Test
	public void tappingAnItemDownloadsIt() {
		download(1, 2);
		assertEquals(100, item(1).getProgress());
		assertEquals(416, new File(item(1).getLocalPath()).length());
		assertEquals("已下载", text(activity.adapter.getView(1, null, activity.listView), R.id.status_desc));
	}

	@Test
	public void aDownloadedItemPlaysWithItsLyrics() {
		download(0, 2);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(item(0).getLocalPath()),
				new ShadowMediaPlayer.MediaInfo(125430, 0));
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
	public void aFailedDownloadShowsItsToast() {
		item(2).file = item(2).file.replace("voa03", "none");
		download(2, 5);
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
}
