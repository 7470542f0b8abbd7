/*
 * Menu screen for mutual evaluation: two entries open the mutual and other evaluation result
 * screens, and a third first asks the server whether the user may evaluate now. initView reads the
 * user name from the stored UserInfo, and IsOrNotEvaluate sends it; on a normal reply
 * InterEvaluateController is opened, otherwise the server message is shown.
 */
package com.evtezo.tp.controller.mixedability;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.bto.evaluate.EvaluateIsOkBean;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.interevaluate.InterEvaluateController;
import com.evtezo.tp.controller.interevaluateresult.InterEvaluateResultController;
import com.evtezo.tp.controller.otherevaluateresult.OtherEvaluteResultController;

public class MixedAbilityController extends Controller_Activity implements View.OnClickListener{

	private TextView IB_inter_result,IB_other_result;
	private RelativeLayout IB_back;
	private RelativeLayout IB_inter_textView;
	/**
	 * Filled by initView from Preference and sent as the userName parameter by IsOrNotEvaluate.
	 */
	private String userName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mixedability2);
		dynBind();
		IB_back.setOnClickListener(this);
		IB_inter_result.setOnClickListener(this);
		IB_other_result.setOnClickListener(this);
		IB_inter_textView.setOnClickListener(this);
	}
	
	/**
	 * Unlike the login action, no actionListener is named here; the shown code starts this request
	 * only from onClick.
	 */
	@Action(url = "https://campus.example/clientapi.php/account/Hpactive")
	private ActionDeal<EvaluateIsOkBean> IsOrNotEvaluate = new ActionDeal<EvaluateIsOkBean>() {
		
		@Override
		public void handleResult(ActionBundle<EvaluateIsOkBean> acitonBundle) {
			// Both branches close the wait dialog opened in doAction before showing a toast or
			// starting the next screen.
			if(!acitonBundle.isNomal){
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			}else{  //可以互评时进入互评界面
				hideWaitDialog();
				Intent intent = new Intent(MixedAbilityController.this,
						InterEvaluateController.class);
				startActivity(intent);
			}
		}
		
		@Override
		public void doAction() {
			showWaitDialog("正在判断是否可以互评");
			actionPerformed(this, new ParameterMap(userName, "userName"));
		}
	};
	
	@Override
	public void initView() {
		UserInfo user = Preference.getUserInfo();
		userName = user.getUserName();
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void onClick(View v) {
		if(v.equals(IB_back))
			back();
		else if(v.equals(IB_inter_result)){
			Intent intent = new Intent(MixedAbilityController.this,
					InterEvaluateResultController.class);
			startActivity(intent);
		}
		else if(v.equals(IB_other_result)){
			Intent intent = new Intent(MixedAbilityController.this,
					OtherEvaluteResultController.class);
			startActivity(intent);
		}
		else if(v.equals(IB_inter_textView)){
			// Calls doAction directly, which shows the wait dialog and sends the request; the
			// screen changes only after handleResult sees a normal reply.
			IsOrNotEvaluate.doAction();
		}
	}
}
