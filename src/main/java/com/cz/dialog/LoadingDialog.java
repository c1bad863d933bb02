/*
 * Wraps a platform Dialog built from the style, layout and message id in DialogResources. The
 * constructor inflates the layout and attaches it, and show and dismiss pass straight to that
 * dialog.
 */
package com.cz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public final class LoadingDialog {
	private Dialog mDialog;
	private TextView mTextView;

	public LoadingDialog(Context context) {
		mDialog = new Dialog(context, DialogResources.StyleRes.dialogStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater
				.inflate(DialogResources.LayoutRes.dialogLayout, null);
		mTextView = (TextView) contentView
				.findViewById(DialogResources.IdRes.messageId);
		mDialog.setContentView(contentView);
	}

	public final void show() {
		mDialog.show();
	}

	public final void dismiss() {
		mDialog.dismiss();
	}
}
