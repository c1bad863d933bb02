/*
 * Runs as an AsyncTask. onPreExecute shows the loading dialog on the UI thread. doInBackground
 * builds and sends the message off that thread. onPostExecute closes the dialog again. The caller
 * is never told whether sending worked, because a failure is only logged.
 */
package com.cz.mail;

import android.content.Context;
import android.os.AsyncTask;

import com.cz.dialog.LoadingDialog;
import com.cz.egh.R;

import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends one HTML mail in the background through the SMTP server the settings name (smtp_host,
 * smtp_port, sender smtp_from). A loading dialog shows while it sends, unless disableDialog was
 * called first.
 */
public class SendEmailTask extends AsyncTask<Void, Void, Void> {
	private final Context mContext;
	private final String mTo;
	private final String mSubject;
	private final String mContent;
	/**
	 * Read in onPreExecute, so disableDialog has an effect only when it is called before execute.
	 */
	private boolean mShowDialog = true;
	private LoadingDialog mDialog;

	public SendEmailTask(Context context, String to, String subject, String content) {
		mContext = context;
		mTo = to;
		mSubject = subject;
		mContent = content;
	}

	public void disableDialog() {
		mShowDialog = false;
	}

	@Override
	protected void onPreExecute() {
		if (mShowDialog) {
			mDialog = new LoadingDialog(mContext);
			mDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		Properties props = new Properties();
		props.put("mail.smtp.host", mContext.getString(R.string.smtp_host));
		props.put("mail.smtp.port", mContext.getString(R.string.smtp_port));
		try {
			// The session gets only host and port, with no authenticator, so the server must
			// accept unauthenticated mail from smtp_from.
			MimeMessage message = new MimeMessage(Session.getInstance(props));
			message.setFrom(new InternetAddress(mContext.getString(R.string.smtp_from)));
			message.setRecipient(Message.RecipientType.TO, new InternetAddress(mTo));
			message.setSubject(mSubject, "UTF-8");
			message.setContent(mContent, "text/html;charset=UTF-8");
			Transport.send(message);
		} catch (MessagingException e) {
			LogUtil.logError("SendEmailTask", "send failed->" + e.getMessage());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// mDialog stays null when the dialog was disabled, so there is nothing to dismiss.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
