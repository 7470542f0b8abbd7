/*
 * Shows evaluation results under three tab buttons over one container: the qualitative fragment
 * stays at the bottom of the back stack, and the best or improvement fragment is pushed above it.
 * Each tab button recolours all three buttons to mark itself and pops every entry above the bottom
 * one; best and improvement then hide the qualitative fragment and add their own fragment as a new
 * back stack entry. The static fMgr lets the static popAllFragmentsExceptTheBottomOne run without
 * an instance. Both the system back key and the back button finish the screen, and onDestroy
 * clears the three fragments' static lists.
 */
package com.evtezo.tp.controller.interevaluateresult;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_FramentActivity;
import com.evtezo.tp.controller.fragment.BestFragment;
import com.evtezo.tp.controller.fragment.ImprovementFragment;
import com.evtezo.tp.controller.fragment.QualitativeFragment;

public class InterEvaluateResultController extends Controller_FramentActivity implements View.OnClickListener {

	private RelativeLayout IB_qualitative_back;

	private Button IB_qualitatative,IB_best,IB_improvement;

	/**
	 * Static so the static pop method can reach it; onCreate reassigns it each time and onDestroy
	 * lets it go, so it keeps no finished screen alive.
	 */
	private static  FragmentManager fMgr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.interevaluateresult);
		dynBind();
			
		fMgr = getSupportFragmentManager();
		// A recreated screen gets its fragments back from savedInstanceState.
		if (savedInstanceState == null) {
			initFragment();
		}
		dealBottomButtonsClickEvent();
	}
	
	
	
	/**
	 * 添加栈底的定性评价fragment
	 */
	private void initFragment() {
		// Added with its own back stack entry, so the stack count becomes 1 and
		// popAllFragmentsExceptTheBottomOne always keeps this fragment.
		FragmentTransaction ft = fMgr.beginTransaction();
		QualitativeFragment qualitativeFragment = new QualitativeFragment();
		ft.add(R.id.fragmentRoot, qualitativeFragment, "qualitativeFragment");
		ft.addToBackStack("qualitativeFragment");
		ft.commit();
	}
	
	/**
	 * 处理底部按钮的点击事件；
	 */
	private void dealBottomButtonsClickEvent() {
		findViewById(R.id.interevaluateresult_qualitatative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IB_qualitatative.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				IB_best.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_improvement.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);

				// Pops only when the qualitative fragment is missing or not visible; popping the
				// best or improvement entry reverses its hide, which shows the qualitative
				// fragment again.
				if ( fMgr.findFragmentByTag("qualitativeFragment")== null
						|| !fMgr.findFragmentByTag("qualitativeFragment").isVisible()) 
						{
							InterEvaluateResultController.popAllFragmentsExceptTheBottomOne();
						}
							}
		});

		findViewById(R.id.interevaluateresult_best).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IB_qualitatative.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_best.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				IB_improvement.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);

				// Popping first keeps at most one tab fragment above the bottom entry.
				InterEvaluateResultController.popAllFragmentsExceptTheBottomOne();
				FragmentTransaction ft = fMgr.beginTransaction();
				ft.hide( fMgr.findFragmentByTag("qualitativeFragment"));
				BestFragment sf = new BestFragment();
				ft.add(R.id.fragmentRoot, sf, "BestFragment");
				ft.addToBackStack("BestFragment");
				ft.commit();
			}
		});
		findViewById(R.id.interevaluateresult_improvement).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IB_qualitatative.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_best.setBackgroundResource(R.drawable.interevaluateresult_bt_bg);
				IB_improvement.setBackgroundResource(R.drawable.interevaluateresult_bt_bg1);
				
				InterEvaluateResultController.popAllFragmentsExceptTheBottomOne();
				FragmentTransaction ft = fMgr.beginTransaction();
				ft.hide( fMgr.findFragmentByTag("qualitativeFragment"));
				ImprovementFragment sf = new ImprovementFragment();
				ft.add(R.id.fragmentRoot, sf, "ImprovementFragment");
				ft.addToBackStack("ImprovementFragment");

				ft.commit();
			}
		});
	}
	
	/**
	 * 将fragment栈管理器中的所有的，但是除了底部一个的所有Fragment进行出栈操作。
	 */
	public static void popAllFragmentsExceptTheBottomOne() {
		// The count is fixed before the loop because popBackStack is asynchronous and the entry
		// count does not drop inside it; with 3 entries, count is 2 and two pops leave the bottom
		// one, while with 0 entries no pop runs.
		for (int i = 0, count = fMgr.getBackStackEntryCount() - 1; i < count; i++) {
			fMgr.popBackStack();
		}
	}

	@Override
    public void onBackPressed() 
    {
		// Finishes the screen at once instead of popping fragments off the back stack.
		finish();
    }
	
	@Override
	public void initView() 
	{
    	IB_qualitative_back.setOnClickListener(this);
		
	}

	@Override
	public void initData() 
	{
	}

	@Override
	public void onClick(View v) 
	{
		if (v.equals(IB_qualitative_back)) 
		{
			finish();
		}
	}



	@Override
	public void onDestroy() 
	{
		// Clears the fragments' static lists so that their rows do not carry over into a later
		// opening of this screen.
		QualitativeFragment.evaluateList.clear();
		BestFragment.dataList.clear();
		ImprovementFragment.dataList.clear();
		// fMgr is cleared only if it still belongs to this activity, so a newer instance that has
		// already reassigned it keeps its manager.
		if (fMgr == getSupportFragmentManager()) {
			fMgr = null;
		}
		
		super.onDestroy();
	}

	
	
	
}
