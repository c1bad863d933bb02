/*
 * Checks ActivateHelper against the cloud after Host.startStubs. check clears the shared answer
 * buffer, calls checkActivate and waits up to 10 seconds for a callback to write into the buffer,
 * then returns what was written. The first test depends on records for two known phones, one
 * activated and one not, and on an unknown phone producing an error. The second saves a new record
 * through saveActivate, expects onActivated, and then finds it with check.
 */
package com.cz.activate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.bmob.Bmob;

import com.cz.egh.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivateHelperTest {
	private static final String SOFT = "英语语法大全";
	private final Context context = RuntimeEnvironment.getApplication();
	private final ActivateHelper helper = new ActivateHelper();
	/**
	 * Both callbacks append here, and check clears it first, so each call returns only its own
	 * answer.
	 */
	private final StringBuilder answer = new StringBuilder();

	@Before
	public void setUp() {
		Host.startStubs();
		Bmob.initialize(context, "test");
	}

	private final ActivateHelper.ActivateCallback callback = new ActivateHelper.ActivateCallback() {
		public void onError(String error) {
			answer.append("error " + error);
		}

		public void onResult(ActivateInfo info) {
			answer.append("result " + info.isActivated());
		}
	};

	private String check(String phone) {
		answer.setLength(0);
		helper.checkActivate(context, phone, SOFT, callback);
		// An unanswered call fails this assert after 10 seconds instead of hanging the test.
		assertTrue(Host.idleUntil(() -> answer.length() > 0, 10000));
		return answer.toString();
	}

	@Test
	public void checkAnswersTheStoredFlagOrAnErrorForAnUnknownPhone() {
		assertEquals("result true", check("13800138000"));
		assertEquals("result false", check("13900139000"));
		// For an unknown phone, onError receives the phone number itself as the error text.
		assertEquals("error 13700000000", check("13700000000"));
	}

	@Test
	public void savedRecordIsFoundByCheck() throws Exception {
		// The suffix is below 100000000, so the phone has at most 11 digits, and it differs
		// between runs, so the record is not confused with one saved earlier.
		String phone = "135" + (System.nanoTime() % 100000000L);
		ActivateInfo info = new ActivateInfo();
		info.setPhone(phone);
		info.setSim(phone);
		info.setSoftname(SOFT);
		info.setActivated(true);
		helper.saveActivate(info, new SaveListener() {
			public void onSaveFailed(String p) {
				answer.append("failed");
			}

			public void onActivated(ActivateInfo saved) {
				answer.append("activated " + saved.getPhone());
			}

			public void onNotActivated(String p) {
				answer.append("not activated");
			}
		});
		assertTrue(Host.idleUntil(() -> answer.length() > 0, 10000));
		assertEquals("activated " + phone, answer.toString());
		assertEquals("result true", check(phone));
	}
}
