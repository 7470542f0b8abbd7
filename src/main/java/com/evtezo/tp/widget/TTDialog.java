/*
 * An AlertDialog whose protected constructor limits creation to subclasses or this package.
 */
package com.evtezo.tp.widget;

import android.app.AlertDialog;
import android.content.Context;

public class TTDialog extends AlertDialog {
	protected TTDialog(Context context) {
		super(context);
	}
}
