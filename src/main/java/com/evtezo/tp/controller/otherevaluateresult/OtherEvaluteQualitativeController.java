/*
 * Fetches the signed-in user's qualitative evaluation and builds one row view per result inside
 * IB_groupView. initData reads userName and calls dealForGetData.doAction only while the static
 * evaluateList is empty. handleResult inflates a row for each item, fills its four text views with
 * name, content, score and rank, and appends it. Rows go straight into the layout instead of
 * through an adapter.
 */
package com.evtezo.tp.controller.otherevaluateresult;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.controller.Controller_Frament;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人眼中我的定性评价
 * 
 */
public class OtherEvaluteQualitativeController extends Controller_Frament
		implements OnClickListener {

	/**
	 * Static; OtherEvaluteResultController.onDestroy clears it.
	 */
	public static List<Evaluate> evaluateList = new ArrayList<Evaluate>();
	private View myView;
	private String userName;
	private LinearLayout IB_groupView;

	@Override
	public View findViewById(int id) {
		return myView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.otherevaluateresult_top, container,
				false);
		dynBind();

		return myView;
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// userName has to be set before doAction, which sends it as the request's only parameter.
		userName = Preference.getUserInfo().getUserName();
		if (evaluateList.size() == 0) {
			dealForGetData.doAction();
		}
	}

	@Action(url = "https://api.example/clientapi.php/account/Show_tp_result")
	public ActionDeal<ArrayList<Evaluate>> dealForGetData = new ActionDeal<ArrayList<Evaluate>>() {
		@Override
		public void doAction() {
			showWaitDialog("正在加载数据");
			actionPerformed(this, new ParameterMap(userName, "userName"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<Evaluate>> acitonBundle) {
			if (acitonBundle.isNomal) {
				// Each result adds a new view and earlier ones stay, so a second successful call
				// appends another full set of rows.
				for (int i = 0; i < acitonBundle.data.size(); i++) {
					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.otherevaluateresult_item1, null);
					TextView nameView = (TextView) view
							.findViewById(R.id.dingxingpingjia_text1);
					TextView contentView = (TextView) view
							.findViewById(R.id.dingxingpingjia_text2);
					TextView scoreView = (TextView) view
							.findViewById(R.id.dingxingpingjia_text3);
					TextView rankView = (TextView) view
							.findViewById(R.id.dingxingpingjia_text4);
					nameView.setText(acitonBundle.data.get(i).getGong_name());
					contentView.setText(acitonBundle.data.get(i).getSub_content());
					scoreView.setText(acitonBundle.data.get(i).getScore());
					rankView.setText(acitonBundle.data.get(i).getRank());
					IB_groupView.addView(view);
				}
				hideWaitDialog();
			} else {
				// On failure the bundle's msg is shown, and the wait dialog is hidden on both
				// branches.
				showCentenrToast(acitonBundle.msg);
				hideWaitDialog();
			}
		}
	};

	@Override
	public void onClick(View arg0) {

	}

}
