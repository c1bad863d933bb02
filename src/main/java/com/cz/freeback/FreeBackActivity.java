/*
 * Runs the feedback screen, where the user types a question and a contact. A submit click reads
 * the package details, checks both fields and the network, then closes the screen and starts a
 * SendEmailTask with an HTML-style body. If either check fails, a toast appears and the screen
 * stays open.
 */
package com.cz.freeback;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.cz.egh.R;
import com.cz.mail.LogUtil;
import com.cz.mail.SendEmailTask;
import com.cz.util.NetworkUtils;

public class FreeBackActivity extends Activity implements View.OnClickListener {
	private EditText mQuestionInput;
	private EditText mContactInput;
	private Button mSubmitButton;
	private static FeedbackCallback sCallback;
	private SendEmailTask mMailTask;
	private String mPackageDetails;

	@Override
	public void onClick(View v) {

		// If the lookup fails, mPackageDetails keeps its earlier value. On a first click that value is
		// null, which the builder appends as "null".
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);

			if (info != null) {
				mPackageDetails = "<br>packgetName:" + info.packageName
						+ "<br> versionName:" + info.versionName
						+ "<br>versionCode:" + info.versionCode;
			} else {
				LogUtil.logError("test", "=info is null");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String question = mQuestionInput.getText().toString();
		String contact = mContactInput.getText().toString();
		// A field of only spaces counts as empty, so "  " shows the please-input toast.
		if (question.trim().equals("") || contact.trim().equals("")) {
			FreeBackUtils.showToastRes(this, R.string.please_input_validate);
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(this)) {
			FreeBackUtils
					.showToastRes(this, R.string.free_back_not_ok_network);
			return;
		}
		// The screen is finished before the mail task is built; the task is still given this
		// activity as its context.
		finish();
		String mail_content = getResources().getString(R.string.free_back_question)
				+ question;
		String mail_qq = getResources().getString(R.string.free_back_mail_info)
				+ contact;
		// With question "a" and contact "b", the body is the question label, "a", "<br>  ", the
		// contact label, "b", then the package details, whose fields are each led by <br>.
		mail_content = new StringBuilder(mail_content).append("<br>  ")
				.append(mail_qq).append(mPackageDetails).toString();
		mMailTask = new SendEmailTask(this, "feedback@mail.example", getResources().getString(R.string.free_back_mail_title),
				mail_content);
		if (sCallback != null) {
		}
		mMailTask.disableDialog();
		mMailTask.execute();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because the platform rejects window feature requests
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_back_layout);
		mQuestionInput = (EditText) findViewById(R.id.question_input);
		mContactInput = (EditText) findViewById(R.id.contact_input);
		mSubmitButton = (Button) findViewById(R.id.submit);
		mSubmitButton.setOnClickListener(this);
	}

}
