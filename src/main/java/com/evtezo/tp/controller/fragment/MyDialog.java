package com.evtezo.tp.controller.fragment;

import android.app.AlertDialog;
import android.content.Context;

/**
 * AlertDialog that shows one message, given by setMsg before show().
 */
public class MyDialog extends AlertDialog
{

	public MyDialog(Context context) 
	{
		super(context);
	}

	public MyDialog(Context context, int theme)
	{
		super(context, theme);
	}

	/** Shows msg as the dialog's text; a click outside closes the dialog. */
	public void setMsg(String msg)
	{
		setMessage(msg);
		setCanceledOnTouchOutside(true);
	}
}
