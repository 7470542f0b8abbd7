/*
 * Lets the user change their nickname. A click on the change button checks that the field is not
 * empty and then sends the update request with the saved user name. On success it saves the new
 * name into the stored user info, sends a "photo" signal carrying that name, and closes the
 * screen.
 */
package com.evtezo.tp.controller.nikename;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Activity;

public class NikeNameController extends Controller_Activity implements
		View.OnClickListener {

	public TextView IB_change;
	public EditText IB_newName;
	public RelativeLayout IB_back;
	private String nickName;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nikename);
		dynBind();
		IB_back.setOnClickListener(this);
		IB_change.setOnClickListener(this);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		userName = Preference.getUserInfo().getUserName();
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_back)) {
			back();
		} else if (v.equals(IB_change)) {
			// Empty input stops here with a prompt; nickName is captured only once the check
			// passes.
			if (IB_newName.getText().toString() != null
					&& !IB_newName.getText().toString().equals("")) {
				nickName = IB_newName.getText().toString();
				getLoginStatus.doAction();
			} else {
				showCentenrToast("请输入新的昵称");
			}
		}

	}

	// 接口声明
	@Action(url = "https://portal.example/clientapi.php/account/UpdateNickname")
	public ActionDeal<Object> getLoginStatus = new ActionDeal<Object>() {

		@Override
		public void doAction() {

			// Sends the new nickname together with the user name loaded in initData, then shows
			// the wait dialog until handleResult hides it.
			actionPerformed(this, new ParameterMap(nickName, "newNickname",
					userName, "userName"));
			showDefaultWaitDialog();

		}

		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {

			if (!acitonBundle.isNomal) {
				showCentenrToast(acitonBundle.msg);
			} else {
				UserInfo userInfo = Preference.getUserInfo();
				// Reads the field's current text again rather than nickName, then saves the stored
				// user info before the signal goes out.
				userInfo.setNickName(IB_newName.getText().toString());
				Preference.setUserInfo(userInfo);

				// 发送信号
				SignalManager.SendSignal(new Signal.Bulider()
						.setObjectValue(IB_newName.getText().toString())
						.setIntValue(1).setSignalFlag("photo").Build());

				back();
			}
			hideWaitDialog();

		}

	};

}
