/*
 * Activity that shows one of two fragments at a time in fragmentRoot: the evaluation fragment
 * first, then whichever one the bottom buttons choose. The student name for the title comes from a
 * "stuStr" signal and must be stored before onCreate runs; otherwise name is still null when the
 * title is set. When the activity is destroyed with the static isDoevaluate flag set, it clears
 * the flag and sends an "InterEvaluateController" signal with int value 0.
 */
package com.evtezo.tp.controller.doevaluateandlook;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.evaluate.InterEvaluateListItem;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_FramentActivity;
import com.evtezo.tp.controller.fragment.DoEvaluateFragment;
import com.evtezo.tp.controller.fragment.GrowthFileFragment;
import com.evtezo.tp.controller.fragment.LookGrowthFileListFragment;
import com.evtezo.tp.util.L;

public class DoEvaluateAndLookController extends Controller_FramentActivity
		implements View.OnClickListener {
	private RelativeLayout evaluateandgrowthfile_back;
	private TextView IB_doevaluatename;
	private String name;
	private InterEvaluateListItem interEvaluateListItem;
	public GrowthFileFragment growthFileFragment = new GrowthFileFragment();
	public DoEvaluateFragment doEvaluateFragment = new DoEvaluateFragment();
	public LookGrowthFileListFragment lookGrowthFileListFragment = new LookGrowthFileListFragment();
	public FragmentManager fMgr;// 管理器
	/**
	 * Only read and reset in this class, in onDestroy; nothing here sets it to true.
	 */
	public static boolean isDoevaluate=false;
	/**
	 * The fragment currently shown in fragmentRoot, or null before the first fillFra call.
	 */
	Fragment removeFra;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.evaluateandgrowthfile);
		// 初始化控件
		IB_doevaluatename = (TextView) findViewById(R.id.doevaluateandlook_doevaluatename);
		IB_doevaluatename.setText(name);
		L.d(L.TAG, "findViewById");
		evaluateandgrowthfile_back = (RelativeLayout) findViewById(R.id.evaluateandgrowthfile_back);
		// 添加监听器
		evaluateandgrowthfile_back.setOnClickListener(this);
		// 初始化fragment
		fMgr = getSupportFragmentManager();
		// removeFra is still null here, so this call only adds the evaluation fragment.
		fillFra(doEvaluateFragment);

		dealBottomButtonsClickEvent();

	}

	private void dealBottomButtonsClickEvent() {

		findViewById(R.id.evaluateandgrowthfile_evaluate).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillFra(doEvaluateFragment);
					}
				});

		findViewById(R.id.evaluateandgrowthfile_growthfile)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillFra(growthFileFragment);

					}
				});

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View view) {
		if (view.equals(evaluateandgrowthfile_back)) {
			finish();
		}

	}

	@Override
	@SignalFilter(signalRex = "^stuStr$")
	public boolean handleSignal(Signal signal) {

		// The cast assumes every "stuStr" signal carries an InterEvaluateListItem.
		interEvaluateListItem = (InterEvaluateListItem) signal.objectValue;
		name = interEvaluateListItem.getStudentName();
		L.d(L.TAG, "handleSignal");

		return true;
	}

	/**
	 * Does nothing if f is already shown. Otherwise it removes the current fragment and adds f in
	 * one transaction. Example: with the evaluation fragment showing, tapping growth file removes
	 * it, adds the growth file fragment and records that one as current.
	 */
	public void fillFra(Fragment f) {
		if (f != removeFra) {
			FragmentTransaction ft = fMgr.beginTransaction();
			if (removeFra == null) {
				removeFra = f;
				ft.add(R.id.fragmentRoot, f);
			} else {
				ft.remove(removeFra);
				ft.add(R.id.fragmentRoot, f);
				removeFra = f;
			}
			ft.commit();
		}
	}

	@Override
	public void onDestroy() {
		// The flag is reset before the signal is sent, so the signal goes out at most once for
		// each time the flag is set.
		if(isDoevaluate){
			isDoevaluate=false;
			SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("InterEvaluateController").setIntValue(0).Build());
		}
		super.onDestroy();
	}

}
