/*
 * Loads the user's assessment results and adds one row per result to a linear layout under the
 * student's name, each row showing the item content, self score and score. onCreateView binds the
 * views and calls doAction, which sends the user name. handleResult inflates a qualitative_item1
 * row for each result and appends it. Any click handled here finishes the host activity.
 */
package com.evtezo.tp.controller.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.bto.evaluate.QualitativeItem;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.controller.Controller_Frament;

import java.util.ArrayList;
import java.util.List;

public class QualitativeFragment extends Controller_Frament implements View.OnClickListener{

	private View myView;
	private TextView IB_qualitative_name;
	private LinearLayout IB_qualitative_gropView;
	
	/**
	 * Static and shared by all instances; onCreateView sends the request only while this list is
	 * empty.
	 */
	public static List<QualitativeItem> evaluateList = new ArrayList<QualitativeItem>();
	
	@Action(url="https://campus.example/clientapi.php/account/Showassessresult")
	public ActionDeal<ArrayList<QualitativeItem>> listViewDeal = new ActionDeal<ArrayList<QualitativeItem>>() {

		@Override
		public void doAction() {
			showWaitDialog("正在加载数据");
			actionPerformed(listViewDeal, new ParameterMap(Preference.getUserInfo().getUserName(),"userName"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<QualitativeItem>> acitonBundle) {
			if(acitonBundle.isNomal){
				for(int i=0; i<acitonBundle.data.size(); i++){
					View qualitative_item = LayoutInflater.from(getActivity()).inflate(R.layout.qualitative_item1, null);
					TextView titleView = (TextView)qualitative_item.findViewById(R.id.item_title);
					TextView selfScoreView = (TextView)qualitative_item.findViewById(R.id.item_num1);
					TextView scoreView = (TextView)qualitative_item.findViewById(R.id.item_num2);
					
					titleView.setText(acitonBundle.data.get(i).getSub_content());
					selfScoreView.setText(acitonBundle.data.get(i).getSelf_sub_score());
					scoreView.setText(acitonBundle.data.get(i).getSub_score());
					
					// Rows are appended after any existing children, so each successful response
					// adds to what is already shown.
					IB_qualitative_gropView.addView(qualitative_item);
				}
				hideWaitDialog();
			}else{
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			}
		}
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.qualitative_fragment1, null);
		  // Must follow inflation because findViewById reads from myView.
		  this.dynBind();
		  IB_qualitative_name.setText(Preference.getUserInfo().getStudentName());
		  if(evaluateList.size()==0){
			  listViewDeal.doAction();
		  }
		return myView;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View view) {
		
		// Closes the whole host activity, not just this fragment, for every view this listener is
		// attached to.
		getActivity().finish();
	}

	@Override
	public View findViewById(int id) {
		return myView.findViewById(id);
	}

}
