/*
 * Checks the feedback form reached from the settings menu. setUp builds SystemSetActivity, taps
 * its feedback row, and builds FreeBackActivity from the intent that tap recorded. A blank contact
 * only shows the input toast. With both fields filled, the form finishes and exactly one mail is
 * sent; the test finds it by parsing, with JavaMail, the .eml files the SMTP stub server writes.
 * The question carries System.nanoTime, so mails left in the shared folder by earlier runs never
 * match.
 */
package com.cz.freeback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cz.egh.Host;
import com.cz.egh.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreeBackActivityTest {
	/** Where stubs/smtp.py keeps what it receives. */
	private static final File MAIL = new File(System.getProperty("java.io.tmpdir"), "egh-stubs/mail");

	private FreeBackActivity activity;

	@Before
	public void setUp() {
		Host.prepare();
		// opened from the settings menu's feedback row
		SystemSetActivity settings = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
		settings.findViewById(R.id.free_back).performClick();
		// Under Robolectric the tap only records the intent, so the form is built from it and
		// keeps any extras the settings screen adds.
		Intent intent = shadowOf(settings).getNextStartedActivity();
		activity = Robolectric.buildActivity(FreeBackActivity.class, intent).setup().get();
	}

	private void submit(String question, String contact) {
		((EditText) activity.findViewById(R.id.question_input)).setText(question);
		((EditText) activity.findViewById(R.id.contact_input)).setText(contact);
		activity.findViewById(R.id.submit).performClick();
	}

	/** The bodies of the received mails that hold the text. */
	private static List<String> mailsWith(String text) {
		List<String> found = new ArrayList<>();
		// listFiles returns null while the folder does not exist yet, before the server has stored
		// any mail; that case is read as no mails.
		File[] files = MAIL.listFiles((dir, name) -> name.endsWith(".eml"));
		for (File file : files == null ? new File[0] : files) {
			try (InputStream in = new FileInputStream(file)) {
				// An empty Session is enough to parse a stored message; subject and content are
				// joined so one search covers both.
				MimeMessage message = new MimeMessage(Session.getInstance(new Properties()), in);
				String body = message.getSubject() + "\n" + message.getContent();
				if (body.contains(text))
					found.add(body);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return found;
	}

	@Test
	public void anEmptyContactOnlyAsksForInput() {
		// A contact made of a single space is rejected the same way as an empty one.
		submit("How is the past perfect formed?", " ");
		assertEquals(activity.getString(R.string.please_input_validate),
				SystemSetActivityTest.toastText());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void bothFieldsSendOneMailWithQuestionContactAndPackageToTheSmtpStandIn() {
		Host.startStubs();
		String question = "Which tense after since? " + System.nanoTime();
		submit(question, "qq 10001");
		// The form finishes before the mail is seen in the folder, so the mail folder is polled
		// for up to 15 s.
		assertTrue(activity.isFinishing());

		assertTrue(Host.idleUntil(() -> !mailsWith(question).isEmpty(), 15000));
		// The extra 300 ms gives a duplicate mail time to arrive if one were sent, so the count of
		// 1 below is meaningful.
		Host.idle(300);
		List<String> mails = mailsWith(question);
		assertEquals(1, mails.size());
		String mail = mails.get(0);
		assertTrue(mail.startsWith(activity.getString(R.string.free_back_mail_title)));
		assertTrue(mail.contains(activity.getString(R.string.free_back_mail_info) + "qq 10001"));
		// The body also carries the app's package and version, separated by HTML line breaks.
		assertTrue(mail.contains("packgetName:com.cz.egh<br> versionName:1.0<br>versionCode:1"));
	}
}
