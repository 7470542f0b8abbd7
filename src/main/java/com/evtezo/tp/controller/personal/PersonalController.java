/*
 * Shows the signed-in user's stored head picture and nickname, and sends each tapped control to
 * going back or to the photo, nickname or settings screens. A "photo" signal refreshes the
 * nickname or the picture. onCreate makes this activity the one click listener for all five
 * controls, and onClick tells them apart by comparing the clicked view.
 */
package com.evtezo.tp.controller.personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.headportraits.HeadPortraits;
import com.evtezo.tp.controller.nikename.NikeNameController;
import com.evtezo.tp.widget.RotateTextView;

/**
 * 个人资料Controller
 */
public class PersonalController extends Controller_Activity implements
		View.OnClickListener {

	public RelativeLayout IB_back;
	public ImageView IB_photo_bt;
	public TextView IB_nikename_bt;
	private RelativeLayout IB_back_bottom;
	public RotateTextView IB_nikeName;
	public ImageView IB_photo;
	public RelativeLayout IB_setting;
	private String nickName;
	
	/**
	 * Holds the picture on screen, loaded from the stored head-picture path or taken from a
	 * signal.
	 */
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data);
		dynBind();

		IB_back.setOnClickListener(this);
		 IB_photo_bt.setOnClickListener(this);
		 IB_nikename_bt.setOnClickListener(this);
		 IB_back_bottom.setOnClickListener(this);
		 IB_setting.setOnClickListener(this);
	}
	@Override
	public void initView() {
		bitmap = Preference.getBitmap(Preference.getUserInfo().getHeadPicture());
		// With no stored picture, the image view keeps whatever the layout gives it.
		if(bitmap != null){
			IB_photo.setImageBitmap(bitmap);
		}
		
		// FIT_XY stretches the picture to fill the view on both axes, ignoring its aspect ratio.
		IB_photo.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void initData() {
		nickName = Preference.getUserInfo().getNickName();
		IB_nikeName .setText(nickName);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_back)) {
			back();

		} else if (v.equals(IB_photo_bt)) {
			Intent intent = new Intent(this,HeadPortraits.class);
			// Request code 10 marks this launch; pictures are applied by the non-1 branch of
			// handleSignal.
			startActivityForResult(intent, 10);
			
		}
		 else if (v.equals(IB_nikename_bt)) {
			Intent intent =new Intent(this,NikeNameController.class);
			startActivity(intent);
			
		}
		else if (v.equals(IB_back_bottom)) {
			// Sends a signal flagged "HomePageController" with int value 0 before closing this
			// screen.
			SignalManager.SendSignal(new Signal.Bulider().setSignalFlag(
							"HomePageController")
							.setIntValue(0).Build());
			back();
			
		}
		else if (v.equals(IB_setting)) {
			Intent intent =new Intent(this,SystemSettingController.class);
			startActivity(intent);
			
		}

	}

	@Override
	@SignalFilter(signalRex = "^photo$")
	public boolean handleSignal(Signal signal) {
		if(signal.intValue == 1){     //代表是修改昵称后的信号
			// objectValue must be non-null here, since toString is called on it.
			IB_nikeName.setText(signal.objectValue.toString());
			
		}else{                       //代表修改图片后的信号
			// Any intValue other than 1 is taken as a picture, so objectValue must then hold a
			// Bitmap or the cast throws ClassCastException.
			bitmap = (Bitmap) signal.objectValue;
			IB_photo.setImageBitmap(bitmap);
			
		}
		return true;
	}
	
	
	
}
