/*
 * Hosts three tabs over one container. The qualitative fragment is added once as the bottom back
 * stack entry. The best and improvement buttons pop every entry above it, hide it and add a fresh
 * fragment on top, while the qualitative button only pops back to it. Button backgrounds mark the
 * chosen tab, and onDestroy clears the three static lists so a later opening loads fresh data.
 */
package com.evtezo.tp.controller.otherevaluateresult;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_FramentActivity;

public class OtherEvaluteResultController extends Controller_FramentActivity
		implements OnClickListener {

	private RelativeLayout IB_tobeback;
	private Button IB_best;
	private Button IB_improvement;
	private Button IB_qualitatative;
	/**
	 * Static so that the static popAllFragmentsExceptTheBottomOne can reach it. It is set in
	 * onCreate before initFragment uses it, and let go in onDestroy so it keeps no finished screen
	 * alive.
	 */
	private static FragmentManager fMgr;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherevaluateresult);
		dynBind();
		IB_tobeback.setOnClickListener(this);
		// Assigned before initFragment and the button handlers, all of which go through it.
		fMgr = getSupportFragmentManager();
		// A recreated screen gets its fragments back from savedInstanceState.
		if (savedInstanceState == null) {
			initFragment();
		}
		dealBottomButtonsClickEvent();

	}

	private void initFragment() {

		FragmentTransaction ft = fMgr.beginTransaction();
		OtherEvaluteQualitativeController qualitativeController = new OtherEvaluteQualitativeController();

		ft.add(R.id.otherevaluateresult_Root, qualitativeController,
				"qualitativeController");
		// Putting it on the back stack makes it the bottom entry that
		// popAllFragmentsExceptTheBottomOne keeps.
		ft.addToBackStack("qualitativeController");
		ft.commit();

	}

	private void dealBottomButtonsClickEvent() {

		findViewById(R.id.otherevaluateresult_qualitatative)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// bg1 marks the selected tab and bg the other two.
						IB_qualitatative
								.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
						IB_best.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
						IB_improvement
								.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
						// Pops only when the qualitative fragment is absent or hidden, so clicking
						// the tab already shown changes only the backgrounds.
						if (fMgr.findFragmentByTag("qualitativeController") == null
								|| !fMgr.findFragmentByTag(
										"qualitativeController").isVisible()) {
							popAllFragmentsExceptTheBottomOne();
						}
					}
				});

		findViewById(R.id.otherevaluateresult_best).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						IB_qualitatative
								.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
						IB_best.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
						IB_improvement
								.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);

						// Popping first leaves only the bottom entry, so one tab fragment at most
						// sits above it; popping an entry also reverses the hide it made.
						popAllFragmentsExceptTheBottomOne();
						FragmentTransaction ft = fMgr.beginTransaction();
						// Hiding rather than removing keeps the qualitative fragment and its built
						// rows for when that tab is chosen again.
						ft.hide(fMgr.findFragmentByTag("qualitativeController"));
						BestController bestController = new BestController();
						ft.add(R.id.otherevaluateresult_Root, bestController,
								"bestController");
						ft.addToBackStack("bestController");

						ft.commit();

					}
				});

		findViewById(R.id.otherevaluateresult_improvement)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						IB_qualitatative
								.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
						IB_best.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
						IB_improvement
								.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);

						popAllFragmentsExceptTheBottomOne();
						FragmentTransaction ft = fMgr.beginTransaction();
						ft.hide(fMgr.findFragmentByTag("qualitativeController"));
						ImprovementController improvementController = new ImprovementController();

						ft.add(R.id.otherevaluateresult_Root,
								improvementController, "improvementController");
						ft.addToBackStack("improvementController");
						ft.commit();

					}
				});
	}

	public static void popAllFragmentsExceptTheBottomOne() {
		// count is taken once: with three entries two pops are queued, leaving the bottom one.
		// popBackStack is asynchronous, so the pops are queued rather than done at once.
		for (int i = 0, count = fMgr.getBackStackEntryCount() - 1; i < count; i++) {
			fMgr.popBackStack();
		}
	}

	@Override
	public void onBackPressed() {
		// Back closes the whole screen instead of popping the current tab's back stack entry.
		finish();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_tobeback)) {
			finish();
		}

	}

	@Override
	public void onDestroy() {
		// The static lists are emptied so the next opening of this screen fetches its data again.
		OtherEvaluteQualitativeController.evaluateList.clear();
		BestController.dataList.clear();
		ImprovementController.dataList.clear();
		// Cleared only if it still points at this activity's manager, so a newer screen's manager
		// set in its onCreate is kept.
		if (fMgr == getSupportFragmentManager()) {
			fMgr = null;
		}
		super.onDestroy();
	}
}
