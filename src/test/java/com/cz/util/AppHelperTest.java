/*
 * Robolectric test for AppHelper.getFontSizePref: an unstored key falls back to the default dimen
 * for that key, and a float stored under the key replaces it.
 */
package com.cz.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cz.egh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppHelperTest {
	@Test
	public void fontSizeFallsBackToTheDimenForItsKeyUntilOneIsStored() {
		Context context = RuntimeEnvironment.getApplication();
		float title = context.getResources().getDimension(R.dimen.default_title_size);
		float content = context.getResources().getDimension(R.dimen.default_content_size);
		// "key_of_title" falls back to default_title_size and "key_of_content" to
		// default_content_size, compared with a delta of 0.
		assertEquals(title, AppHelper.getFontSizePref(context, "key_of_title"), 0f);
		assertEquals(content, AppHelper.getFontSizePref(context, "key_of_content"), 0f);

		// Stores the value in the private preferences named after the package; commit writes it
		// before returning, so the next read sees 31.
		context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
				.putFloat("key_of_content", 31f).commit();
		assertEquals(31f, AppHelper.getFontSizePref(context, "key_of_content"), 0f);
		assertEquals("英语语法大全", context.getString(R.string.app_name));
	}
}
