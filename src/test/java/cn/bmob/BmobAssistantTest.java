/*
 * Checks BmobAssistant.onError end to end. It stores an error log under key error_content in the
 * apperrorinfo preferences, calls onError and then queries the cloud table error for a row whose
 * field c equals that log. It also expects the stored value to be emptied afterwards.
 */
package cn.bmob;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cz.egh.Host;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BmobAssistantTest {
	@Test
	public void onErrorSendsTheStoredLogOfThisAppAndClearsIt() throws Exception {
		Host.startStubs();
		Context context = RuntimeEnvironment.getApplication();
		Bmob.initialize(context, "test");
		// The random UUID makes the log unique, so exactly one matching row is expected even if
		// earlier runs left rows in the error table.
		String log = "at com.cz.egh " + UUID.randomUUID() + "\n";
		context.getSharedPreferences("apperrorinfo", 0).edit().putString("error_content", log).commit();

		BmobAssistant.onError(context);

		BmobQuery query = new BmobQuery("error");
		query.whereEqualTo("c", log);
		assertEquals(1, query.find().size());
		// Cleared means set to an empty string; a removed key would return the null default and
		// fail this check.
		assertEquals("", context.getSharedPreferences("apperrorinfo", 0).getString("error_content", null));
	}
}
