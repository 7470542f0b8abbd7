/*
 * Shows one school notice: its time, title, content and attachment name, taken from a
 * SchoolSNewsContent. The object arrives through the signal flagged
 * "NewsNotificationsDetailController" and is stored by handleSignal, which must run before
 * initData. Tapping the attachment name sends its link to WebViewCommonController in a signal and
 * then starts that activity.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.newsnotifications.SchoolSNewsContent;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.webview.WebViewCommonController;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.RotateTextView;

public class NewsNotificationsSchoolDetailController extends Controller_Activity implements View.OnClickListener{

	private RelativeLayout IB_replay_back;   //返回

	private RotateTextView IB_timeshow;
	private TextView IB_title;
	private TextView IB_file;
	private TextView IB_fileName;
	private TextView IB_detailcontent;
	private SchoolSNewsContent sNewsContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsnotifications_reply);
		dynBind();
		// The layout is shared with other reply screens, so the file, attachment-name and title
		// views are shown here explicitly.
		IB_file.setVisibility(View.VISIBLE);
		IB_fileName.setVisibility(View.VISIBLE);
		IB_title.setVisibility(View.VISIBLE);
		IB_replay_back.setOnClickListener(this);
		// Makes the attachment name tappable; onClick opens its link.
		IB_fileName.setOnClickListener(this);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		// Dereferences sNewsContent, so the detail signal has to be handled before this runs.
		IB_timeshow.setText(sNewsContent.getNotice_create_time());
		IB_title.setText(sNewsContent.getNotice_title());
		IB_fileName.setText(sNewsContent.getFile_name());
		IB_detailcontent.setText(sNewsContent.getNotice_content());
	}

	@Override
	public void onClick(View v) {
		if(v.equals(IB_replay_back)){
			back();
		}else if(v.equals(IB_fileName)){
			L.d(L.TAG+"附件的路径",sNewsContent.getFile_link());
			// The link is sent before startActivity so that WebViewCommonController can receive it
			// through its signal flag.
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(sNewsContent.getFile_link()).setSignalFlag("WebViewCommonController").Build());
			Intent i = new Intent(this,WebViewCommonController.class);
			startActivity(i);
		}
	}
	@SignalFilter(signalRex = "^NewsNotificationsDetailController$")
	@Override
	public boolean handleSignal(Signal signal) {
		// Throws ClassCastException if objectValue is not a SchoolSNewsContent.
		sNewsContent =(SchoolSNewsContent)signal.objectValue;
		return true;
	}
}
