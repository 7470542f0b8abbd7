/*
 * Shows one received comment, its time and content, taken from a GetCommentBean. The bean arrives
 * through the signal flagged "NewsNotificationsCommonDetailController" and is stored by
 * handleSignal. initData dereferences the bean, so that signal has to be handled before initData
 * runs.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.newsnotifications.GetCommentBean;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.widget.RotateTextView;

public class NewsNotificationsCommonDetailController extends Controller_Activity implements View.OnClickListener{

	private RelativeLayout IB_replay_back;   //返回

	private RotateTextView IB_timeshow;
	private TextView IB_detailcontent;
	private GetCommentBean getCommentBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsnotifications_common_reply);
		dynBind();
		IB_replay_back.setOnClickListener(this);
		
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		IB_timeshow.setText(getCommentBean.getMes_time());
		IB_detailcontent.setText(getCommentBean.getMes_content());
	}

	@Override
	public void onClick(View v) {
		if(v.equals(IB_replay_back)){
			// back() comes from Controller_Activity.
			back();
		}
	}
	@SignalFilter(signalRex = "^NewsNotificationsCommonDetailController$")
	@Override
	public boolean handleSignal(Signal signal) {
		// Throws ClassCastException if objectValue is not a GetCommentBean.
		getCommentBean =(GetCommentBean)signal.objectValue;
		return true;
	}
}
