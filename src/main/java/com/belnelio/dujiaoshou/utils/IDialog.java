/*
 * Keeps at most one progress dialog at a time in a static field. showDialog first cancels any open
 * dialog, then shows a new one that the back key cannot close. cancelDialog dismisses it and
 * clears the field, so calling it a second time does nothing.
 */
package com.belnelio.dujiaoshou.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class IDialog {
	private static ProgressDialog dialog;

	public static void showDialog(Context context, String message) {
		cancelDialog();
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void cancelDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
