/*
 * Test screen: each button click sends the typed text as a signal flagged "mybaby" through
 * SignalManager. That signal then reaches both this activity and the separate listener sl1, and
 * each logs the object value together with how many times the signal has been distributed. sl1 is
 * registered from inside the click handler, not at creation.
 */
package com.evtezo.tp.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalListener;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.util.L;

public class ActTest extends Controller_Activity {
	private EditText IB_input;
	private Button IB_button;
	private TextView IB_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.text);
		dynBind();
	}

	private SignalListener sl1 = new SignalListener() {
		
		@Override
		@SignalFilter(signalRex = "mybaby")
		public boolean handleSignal(Signal signal) { 
			// objectValue is dereferenced, so a signal with no object value would throw here; the
			// only sender in this class sets it to the input text.
			L.d(L.TAG, "sl1:"+signal.objectValue.toString()+"count:"+signal.getDistributionCount());
			return true;
		}
	};

	@Override
	public void initView() {
		IB_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SignalManager.SendSignal(new Signal.Bulider()
						.setObjectValue(IB_input.getText().toString())
						.setSignalFlag("mybaby").Build());
				// On the first click the signal waits until sl1 is added here; sl1 stays registered
				// (adding it again changes nothing), so later signals reach it at once.
				SignalManager.addSignalListener(sl1);
			}
		});
	}

	@Override
	public void initData() {
		showDefaultWaitDialog();
	}

	@Override
	public boolean handleSignal(Signal signal) {
		// Same log as sl1, but this handler is the activity's own.
		L.d(L.TAG, "activity:"+signal.objectValue.toString()+"count:"+signal.getDistributionCount());
		return true;
	}
}
