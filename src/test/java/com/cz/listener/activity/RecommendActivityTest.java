package com.cz.listener.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.egh.Host;
import com.cz.egh.R;
import com.cz.freeback.SystemSetActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {
	private RecommendActivity activity;

	@Before
	public void setUp() {
		Host.prepare();
		activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		Host.idle(100);
	}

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
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日 E").format(new Date()),
				((TextView) activity.findViewById(R.id.date)).getText().toString());
		// the gallery starts on its sixth picture
		assertEquals("生活中最常用的口语", ((TextView) activity.findViewById(R.id.info)).getText().toString());
	}

	@Test
	public void aRowOrAPictureOpensItsCollection() {
		ListView list = (ListView) activity.findViewById(R.id.listview);
		list.performItemClick(null, 1, 1);
		assertEquals("BBC六分钟英语", opened());
		Gallery gallery = (Gallery) activity.findViewById(R.id.gallery_bulletin);
		gallery.performItemClick(null, 23, 23);
		assertEquals("英语演讲", opened());
	}

	@Test
	public void settingButtonOpensSettings() {
		activity.findViewById(R.id.setting).performClick();
		assertEquals(SystemSetActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
