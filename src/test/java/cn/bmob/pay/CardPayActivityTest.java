/*
 * Drives CardPayActivity through its form. setUp starts it from a plain caller activity with
 * startActivityForResult and builds it from the intent the caller sent. setUp then finds the form
 * by fixed child positions under the content view. payWith fills card and password, clicks the pay
 * button and returns the latest toast text. One test covers the input checks for the default card
 * type and the second type. The other expects an unpaid answer to leave the screen open with no
 * result, and expects queryPay of an unknown order to give null.
 */
package cn.bmob.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.bmob.Bmob;

import com.cz.egh.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CardPayActivityTest {
	private CardPayActivity pay;
	private ViewGroup form;

	@Before
	public void setUp() {
		Host.prepare();
		Host.startStubs();
		Bmob.initialize(RuntimeEnvironment.getApplication(), "test");
		// a caller starts the payment screen for a result
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// The screen is built from the intent the caller actually sent, so it runs as started for
		// a result.
		caller.startActivityForResult(new Intent(caller, CardPayActivity.class), 1);
		Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
		pay = Robolectric.buildActivity(CardPayActivity.class, started).setup().get();
		Host.idle(100);
		// The form is the second child of the root view's first child; the indexes here and in
		// payWith follow the layout's child order, so reordering the layout breaks them.
		form = (ViewGroup) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
		form = (ViewGroup) form.getChildAt(1);
	}

	private String payWith(String card, String password) {
		((EditText) form.getChildAt(2)).setText(card);
		((EditText) form.getChildAt(3)).setText(password);
		((Button) form.getChildAt(8)).performClick();
		Host.idle(50);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void wrongInputToastsForTheChosenCardType() {
		assertEquals("卡号或密码不能为空", payWith("", ""));
		((Spinner) form.getChildAt(0)).setSelection(1); // 中国联通一卡充: 15 digits, password 19
		Host.idle(100);
		// Choosing card type 1 refills the second spinner, which then has 6 entries once the main
		// thread has idled.
		assertEquals(6, ((Spinner) form.getChildAt(1)).getAdapter().getCount());
		// The four-digit card fails the 15-digit check; next, the 15-digit card passes and the
		// four-digit password fails the 19-digit check.
		assertEquals("请输入足够的卡号位数（15位）", payWith("1234", "1234567890123456789"));
		assertEquals("请输入足够的密码位数（19位）", payWith("123456789012345", "1234"));
	}

	@Test
	public void unpaidAnswerLeavesTheScreenOpenWithoutResult() {
		payWith("12345678901234567", "123456789012345678");
		// The answer leaves the activity open, and the result code stays at the default
		// RESULT_CANCELED.
		assertFalse(pay.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertNull(BmobPay.queryPay(pay, "no-such-order"));
	}
}
