/*
 * Wraps a Dialog holding a ProgressDialogView as a reusable loading indicator. The show methods
 * set its text and cancelability and open it if it is closed; dismiss closes it.
 */
package com.melnoro.ttkj.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.melnoro.ttkj.R;

public class LoadingDialog {

	private Dialog dialog;
	private Context context;
	private ProgressDialogView progressView;

	public LoadingDialog(Context context) {
		this.context = context;
		progressView = new ProgressDialogView(context);
		dialog = new Dialog(this.context, R.style.loading_dialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(progressView);

	}

	public void show() {
		showMessage(null);
	}

	public void showMessage(final String message) {
		showMessageCancelable(message, true);
	}

	public void showMessageCancelable(final String message, boolean cancelable) {
		// A null or empty message falls back to the R.string.loading text.
		String messageText = TextUtils.isEmpty(message) ? context.getResources().getString(R.string.loading) : message;
		dialog.setCancelable(cancelable);
		progressView.setText(messageText);
		// Calling this while the dialog is open only updates the text and cancelability of the
		// same dialog.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog == null ? false : dialog.isShowing();
	}

	public void dismiss() {
		try {
			dialog.dismiss();
			// Restores the constructor's default, so a dialog shown as non-cancelable does not
			// stay that way for the next show().
			dialog.setCancelable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
