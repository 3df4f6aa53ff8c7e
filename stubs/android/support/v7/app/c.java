// Stand-in for the support library's AlertDialog (android.support.v7.app.c) and its builder
// (c.a), on the platform's AlertDialog: b(message), a(positive listener), b(negative listener),
// a() makes the dialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c extends AlertDialog {

	c(Context context) {
		super(context);
	}

	public static class a {
		private final c dialog;

		public a(Context context) {
			dialog = new c(context);
		}

		public a b(String message) {
			dialog.setMessage(message);
			return this;
		}

		public a a(DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_POSITIVE, dialog.getContext().getText(android.R.string.ok), listener);
			return this;
		}

		public a b(DialogInterface.OnClickListener listener) {
			dialog.setButton(BUTTON_NEGATIVE, dialog.getContext().getText(android.R.string.cancel), listener);
			return this;
		}

		public c a() {
			return dialog;
		}
	}
}
