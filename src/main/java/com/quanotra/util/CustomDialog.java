/*
 * Keeps the dialog it last showed in one field, so each show first dismisses the previous one and
 * hide() acts on whichever dialog is current.
 */
package com.quanotra.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.pelriria.R;

/** One dialog at a time: the progress dialog of show() or the alert of showAlert(); hide() closes it. */
public class CustomDialog {
	Context context;
	Dialog dialog;

	public CustomDialog(Context context) {
		this.context = context;
	}

	public void show() {
		hide();
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading..");
		// Not cancelable, so only hide() or a later show closes it.
		progressDialog.setCancelable(false);
		dialog = progressDialog;
		dialog.show();
	}

	/** The OK button (btnOkPopup) calls the activity's clickEvent, which hides the alert. */
	public void showAlert(String message) {
		hide();
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout must be set before findViewById, or txtAlertMessage is not found.
		dialog.setContentView(R.layout.dialog_alert);
		((TextView) dialog.findViewById(R.id.txtAlertMessage)).setText(message);
		dialog.show();
	}

	public void hide() {
		// Before any show the field is null, and a dialog already dismissed is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
