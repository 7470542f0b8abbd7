package com.evtezo.tp.controller.interevaluate;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog subclass that only passes the context to its parent.
 */
public class MyDialog extends AlertDialog
{

	public MyDialog(Context context) 
	{
		super(context);
	}
}
