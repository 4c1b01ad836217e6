/*
 * Builds and shows a one-button alert whose button only dismisses it; the caller gets no result
 * back.
 */
package com.jaldeto.onyxpointers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager {
	// Shows a message with one button; the icon tells success or failure
	public void showAlertDialog(Context context, String title, String message,
			String button, Boolean status) {
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// status is a Boolean unboxed here, so null throws NullPointerException; true shows the
		// success icon and false the fail icon.
		alertDialog.setIcon(status ? R.drawable.success : R.drawable.fail);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, button,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
}
