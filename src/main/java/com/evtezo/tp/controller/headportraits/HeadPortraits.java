package com.evtezo.tp.controller.headportraits;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.ThreadPoolManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.auxiliaryactivity.SignInController;
import com.evtezo.tp.util.HttpFileUpTool;
import com.evtezo.tp.util.L;

/**
 * 更换头像:拍照或从相册选取,裁剪后上传,成功后以 "photo" 信号把新头像交给个人资料页
 */
public class HeadPortraits extends Controller_Activity implements View.OnClickListener {

	private RelativeLayout IB_back;
	private TextView IB_title, IB_takephoto, IB_local, IB_giveup;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.headportraits);
		dynBind();
		IB_back.setOnClickListener(this);
		IB_takephoto.setOnClickListener(this);
		IB_local.setOnClickListener(this);
		IB_giveup.setOnClickListener(this);
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_back) || v.equals(IB_giveup)) {
			back();
		} else if (v.equals(IB_local)) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, SignInController.IMAGE_UNSPECIFIED);
			startActivityForResult(intent, SignInController.PHOTOZOOM);
		} else if (v.equals(IB_takephoto)) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
			startActivityForResult(intent, SignInController.PHOTOHRAPH);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == SignInController.NONE) {
			return;
		}
		if (requestCode == SignInController.PHOTOHRAPH) {
			startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg")));
		} else if (data != null && requestCode == SignInController.PHOTOZOOM) {
			startPhotoZoom(data.getData());
		} else if (data != null && data.getExtras() != null && requestCode == SignInController.PHOTORESOULT) {
			bitmap = data.getExtras().getParcelable("data");
			if (bitmap != null) {
				upload();
			}
		}
	}

	/** 裁剪图片 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("return-data", true);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		startActivityForResult(intent, SignInController.PHOTORESOULT);
	}

	/** 上传头像,成功后保存新地址与图片并通知个人资料页 */
	private void upload() {
		showWaitDialog("正在上传头像");
		final Map<String, String> params = new HashMap<String, String>();
		params.put("userName", Preference.getUserInfo().getUserName());
		final List<InputStream> streams = new ArrayList<InputStream>();
		streams.add(SignInController.Bitmap2Bytes(bitmap));
		ThreadPoolManager.getInstance().addTask(this, new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String msg = "网络连接失败,请稍后重试", url = null;
				try {
					JSONObject json = new JSONObject(HttpFileUpTool.postByInputStreamArray(
							"https://campus.example/clientapi.php/account/UpdateUserPic", params, "headPicture", streams));
					status = json.getInt("status");
					msg = json.optString("msg");
					url = json.optString("data");
				} catch (Exception e) {
					L.d(L.TAG, "UpdateUserPic " + e);
				}
				final int replyStatus = status;
				final String replyMsg = msg, picUrl = url;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!ThreadPoolManager.getInstance().isStopped(HeadPortraits.this)) {
							uploaded(replyStatus, replyMsg, picUrl);
						}
					}
				});
			}
		});
	}

	private void uploaded(int status, String msg, String url) {
		hideWaitDialog();
		if (status != 2) {
			showCentenrToast(msg);
			return;
		}
		UserInfo userInfo = Preference.getUserInfo();
		userInfo.setHeadPicture(url);
		Preference.setUserInfo(userInfo);
		Preference.setBitmap(url, bitmap);
		SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("photo").setObjectValue(bitmap).Build());
		back();
	}
}
