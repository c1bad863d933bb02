/*
 * Robolectric tests that build RecommendActivity through its full start-up and check its
 * collection list, its date and gallery captions, the screens its clicks open, and how phone-call
 * state changes pause and resume AudioPlayer. Host.prepare runs before each activity is built, and
 * Host.awaitWorkers runs after each test. Host.idle(100) runs after setup and after each broadcast
 * so that queued work settles before the asserts read the views or the player.
 */
package com.cz.listener.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.egh.Host;
import com.cz.egh.R;
import com.cz.freeback.SystemSetActivity;
import com.cz.listener.display.AudioPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
	private RecommendActivity activity;

	@After
	public void tearDown() {
		Host.awaitWorkers();
	}

	@Before
	public void setUp() {
		Host.prepare();
		activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		Host.idle(100);
	}

	/**
	 * Takes the next intent recorded by the activity's shadow, requires it to target
	 * EnglishListActivity, and returns its "param" extra; each call uses up one intent, so calls
	 * must come in the same order as the clicks.
	 */
	private String opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EnglishListActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("param");
	}

	@Test
	public void showsCaptionDateAndCollections() {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("VOA慢速英语", list.getAdapter().getItem(0));
		// Expects the caption to be today's date in this pattern under the default locale, with
		// year, month and day followed by the short weekday name.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 E").format(new Date()),
				((TextView) activity.findViewById(R.id.date)).getText().toString());
		// the gallery starts on its sixth picture
		assertEquals("生活中最常用的口语", ((TextView) activity.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void aRowOrAPictureOpensItsCollection() {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		// Clicks row 1, the second of the ten rows, which must open the "BBC六分钟英语" collection.
		list.performItemClick(null, 1, 1);
		assertEquals("BBC六分钟英语", opened());
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery_bulletin);
		// Passes 23 as both position and id; the expected extra shows how the gallery's click maps
		// that position to a collection name.
		gallery.performItemClick(null, 23, 23);
		assertEquals("英语演讲", opened());
	}

	@Test
	public void settingButtonOpensSettings() {
		activity.findViewById(R.id.setting).performClick();
		assertEquals(SystemSetActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aCallPausesPlaybackAndHangingUpResumesIt() {
		// Registers a 60000 ms clip with a zero preparation delay for this path, so the shadow
		// player can prepare the file that play is given.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/a.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Installs callbacks with empty bodies before play starts; the test itself only reads
		// isPlaying.
		AudioPlayer.getInstance().setCallback(new AudioPlayer.PlayerCallback() {
			public void onProgress(long position, long duration) {
			}

			public void onPlaybackCompleted() {
			}

			public void onDurationKnown(int duration) {
			}
		});
		AudioPlayer.getInstance().play("/sdcard/a.mp3");
		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// The shadow's call state is set before the PHONE_STATE broadcast is sent by hand, so
		// whatever handles the broadcast reads RINGING.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Host.idle(100);
		assertFalse(AudioPlayer.getInstance().isPlaying());
		// Going back to IDLE with a second broadcast must start playback again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		activity.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		Host.idle(100);
		assertTrue(AudioPlayer.getInstance().isPlaying());
	}
}
