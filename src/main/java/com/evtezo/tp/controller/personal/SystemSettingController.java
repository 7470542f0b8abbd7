/*
 * Keeps the saved silent flag and the JPush silence window in step with a toggle. The toggle
 * starts from the stored user info, and each change updates the flag, sets the push silence time
 * and saves the user info back.
 */
package com.evtezo.tp.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.jpush.android.api.JPushInterface;

import com.evtezo.tp.R;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.util.L;

public class SystemSettingController extends Controller_Activity  implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{

	private ToggleButton IB_systemSetting;
	private RelativeLayout IB_back;
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetting);
		dynBind();
		
	}

	@Override
	public void initView() {


	}

	@Override
	public void initData() {
		userInfo = Preference.getUserInfo();
		 // The toggle is set before the listener is attached below, so restoring the saved state
		 // does not run onCheckedChanged and save it again.
		 if(userInfo.isSilent()){
			 IB_systemSetting.setChecked(true);
		 }else{
			 IB_systemSetting.setChecked(false);
		 }
		 
		 IB_systemSetting.setOnCheckedChangeListener(this);
		 IB_back.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if(buttonView.equals(IB_systemSetting)){
			 if(isChecked){
				 userInfo.setSilent(true);
				 L.d(L.TAG, "设置免打扰模式");
				 // A window from 0:00 to 23:59 silences pushes for almost the whole day.
				 JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 23 ,59);
			 }else{
				 userInfo.setSilent(false);
				 L.d(L.TAG, "会有声音");
				 // A window from 0:00 to 0:00 has zero length, so pushes are not silenced.
				 JPushInterface.setSilenceTime(getApplicationContext(), 0, 0, 0 ,0);
			 }
			 // Saves the changed flag so the next initData restores the same toggle state.
			 Preference.setUserInfo(userInfo);
		 }
	}

	@Override
	public void onClick(View v) {
		 if(v.equals(IB_back)){
			 finish();
		 }
	}


	

}
