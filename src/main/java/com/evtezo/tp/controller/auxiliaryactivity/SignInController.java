/*
 * Lets a user attach up to five cropped, compressed photos and sign in to an activity by posting
 * them with the form fields in one upload. The activity id and name arrive through a "sign"
 * signal, which handleSignal stores before initData fills the form. When the username field loses
 * focus, a lookup fills the real name, fu_id and time and drops any attached images. Submit checks
 * the sign-in records kept in Preference, allows two sign-ins per activity on this device, and
 * runs the upload on a worker thread. The worker passes the server status to myHandler, which
 * saves the new count, sends an "actIdStr" signal and goes back when the status is 2.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.bto.auxiliaryactivity.SignStudnetAndTime;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ActivitySignBto;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.SignInfo;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.util.BitmapCompression;
import com.evtezo.tp.util.HttpFileUpTool;
import com.evtezo.tp.util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and focus listener, so onClick and onFocusChange tell the source apart by
 * comparing the view.
 */
public class SignInController extends Controller_Activity implements View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * The request codes route each startActivityForResult answer in onActivityResult; NONE is
	 * compared with the result code and equals Activity.RESULT_CANCELED.
	 */
	public static final String	IMAGE_UNSPECIFIED	= "image/*";
	public static final int		NONE				= 0;
	public static final int		PHOTOHRAPH			= 1;// 拍照
	public static final int		PHOTORESOULT		= 3;// 结果
	public static final int		PHOTOZOOM			= 2; // 缩放

	/**
	 * Replaced on every accepted submit and created on the main thread, so the upload thread's
	 * messages are handled there.
	 */
	private Handler myHandler;
	private MovieLayout movieLayout;
	private MovieAdapter movieAdapter;
	/**
	 * Index of the long-pressed thumbnail, taken from the view tag and used by the delete dialog's
	 * OK button.
	 */
	private int currentItem;

	/** UI控件 **/
	private TextView IB_local, IB_submit,IB_signin_theme,IB_takephoto;
	private RelativeLayout IB_signin_back;
	private EditText IB_username, IB_studentName;

	/**
	 * Form fields sent with the upload; each submit overwrites activity_id and fu_id.
	 */
	private Map<String, String> signParams = new HashMap<String, String>();
	private ArrayList<ActivitySignBto> oldPreferenceList;
	/**
	 * addNum holds how many times the stored record says this activity was already signed.
	 */
	private int num, addNum;
	ArrayList<ActivitySignBto> newPreferenceList = new ArrayList<ActivitySignBto>();
	/**
	 * Set by the name lookup; null after a failed lookup or before one, which makes submit use the
	 * saved user's fu_id.
	 */
	private String fu_id ;
	/**
	 * errorOrRightMessage is written by the upload thread before it posts, then shown by myHandler
	 * on the main thread.
	 */
	private String activityId,acvitityName,errorOrRightMessage,time ;
	private SignInfo signInfo;
	private IDAndActivityName idAndActivityName = new IDAndActivityName();
	private UserInfo userInfo;
	private ArrayList<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Rebuilt from bitmapList on each upload, so it always matches the images currently shown.
	 */
	List<InputStream> imageStreams = new ArrayList<InputStream>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin);
		dynBind();
		movieLayout =(MovieLayout)findViewById(R.id.movieLayout);
		IB_takephoto.setOnClickListener(this);
		IB_local.setOnClickListener(this);
		IB_submit.setOnClickListener(this);
		IB_signin_back.setOnClickListener(this);
		// The tag is cast to Integer, so every thumbnail MovieLayout shows must carry its list
		// index as tag.
		movieLayout.setLd(new MovieLayout.LongClickToDelete() {
			@Override
			public void onLongClick(View view) {
				currentItem = (Integer) view.getTag();
				showDialog();
			}
		});
		IB_username.setOnFocusChangeListener(this);
		// The adapter keeps this same bitmapList object, so adding to or removing from bitmapList
		// changes what it shows after a refresh.
		movieAdapter = new MovieAdapter(SignInController.this,bitmapList);
		
	}
	private void showDialog() {
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is placed on the window after show(), and the buttons below are looked
		// up in that layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exit_dialog);
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		int width = (int) (d.getWidth() * 0.7);
		p.width = width; // 宽度设置为屏幕的0.7
		window.setAttributes(p);

		Button ok = ((Button) window.findViewById(R.id.exit_dialog_yes_button));
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				L.d(L.TAG + "---before", bitmapList.size()+"");
				// Removes by index (int overload), so currentItem must still be within the list.
				bitmapList.remove(currentItem);
				L.d(L.TAG + "---after", bitmapList.size()+"");
				// Clears the old thumbnail views before the adapter is attached again, so the
				// layout is rebuilt from the shorter list.
				movieLayout.removeAdapterObject();
				movieAdapter.notifyDataSetChanged();
				movieLayout.setAdapter(movieAdapter);
				dlg.dismiss();
			}
		});
		Button cancel = ((Button) window.findViewById(R.id.exit_dialog_no_button));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	 /**
	  * Only getCount and getView feed the layout: getView inflates a new view for each position,
	  * while getItem and getItemId return fixed values.
	  */
	 public class MovieAdapter extends BaseAdapter{
			private Context context;
			private List<Bitmap> list;
			public MovieAdapter(Context context, ArrayList<Bitmap> list) {
				this.list = list;
				this.context = context;
			}
			@Override
			public int getCount() {
				return list.size();
			}
			@Override
			public Bitmap getItem(int location) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			/**
			 * Replaces the whole list with the one bitmap rather than appending it.
			 */
			public void addObject(Bitmap bitmap) {
				list.clear();
				list.add(bitmap);
				notifyDataSetChanged();
			}
			public void removeAllObject() {
				list.clear();
			}
			public void removeObjectByPosition(int position) {
				list.remove(position);
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parentView) {
				View view = LayoutInflater.from(context).inflate(R.layout.movie, null);
				ImageView image = (ImageView)view.findViewById(R.id.movie_image);
				image.setImageBitmap(list.get(position));
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				return view;
			}
	}

	// 所有的事件都在这个监听方法里面
	@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
	@Override
	public void onClick(View view) {
		// Back is handled first, so it works whatever the image count.
		if (view.equals(IB_signin_back)) {
			back();
		} else {
			 // The five-image limit gates only the gallery and camera buttons; with five images
			 // those two show a toast instead.
			 if(bitmapList.size()<5){
				 if (view.equals(IB_local)) {
						// 为图片注册一个意图
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
						startActivityForResult(intent, PHOTOZOOM);
					} else if (view.equals(IB_takephoto)) {
						Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
						startActivityForResult(intent, PHOTOHRAPH);
					}
			}else if (view.equals(IB_local) || view.equals(IB_takephoto)){
				Toast.makeText(this,"您最多只能上传5张图片", 3).show();
			}
			// Checked apart from the image check, so submitting works with zero to five images.
			if (view.equals(IB_submit)) {
				signParams.put("activity_id", activityId);
				if(fu_id!=null){
					signParams.put("fu_id", fu_id);
				}else{
					signParams.put("fu_id", userInfo.getFu_id());
				}
				
				// Both the student number and the looked-up name must be non-empty before anything
				// is sent.
				if (IB_username.getText().toString() == null || IB_username.getText().toString().equals("")
						|| IB_studentName.getText().toString() == null
						|| IB_studentName.getText().toString().equals("")) {
					
					showCentenrToast("请重新填写正确的学号");
				} else {
					Preference.getInstance();
					signInfo = Preference.getSignInfo();
					oldPreferenceList = signInfo.getSignList();
					// The looked-up time wins; otherwise the first submit's local time is kept for
					// later submits.
					if(time==null){
						time=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					}				
					/** 第一次请求 **/
					int id = containsKeyActivity(oldPreferenceList, activityId);
					// No stored record: on status 2 a record with size 1 is added. Example: first
					// submit stores size 1, the second finds it and sets size 2, the third sees 2
					// and is refused.
					if (id == -1) {
						myHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								hideWaitDialog();
								if (msg.what== 2) {
									L.d(L.TAG,"签到2");
									showCentenrToast(errorOrRightMessage);
									ActivitySignBto activitySignBto = new ActivitySignBto();
									activitySignBto.setActivityId(activityId);
									activitySignBto.setSize(1);
									oldPreferenceList.add(activitySignBto);
									signInfo.setSignList(oldPreferenceList);
									signInfo.setTime(time);
									Preference.setSignInfo(signInfo);
									SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("actIdStr").setIntValue(3).Build());
									back();
								} else {
									showCentenrToast(errorOrRightMessage);
								}
							}
						};
						upLoadImages();
					} else { // 第二次请求
						addNum = oldPreferenceList.get(id).getSize();// 拿到这个活动签到多少次
						// Only a count below 2 allows another upload; on success it is set to 2
						// for this record.
						if (addNum < 2) {
							myHandler = new Handler() {
								@Override
								public void handleMessage(Message msg) {
									hideWaitDialog();
									if (msg.what == 2) {
										L.d(L.TAG,"签到3");
										showCentenrToast(errorOrRightMessage);
										oldPreferenceList.get(id).setSize(2);
										signInfo.setSignList(oldPreferenceList);
										signInfo.setTime(time);
										Preference.setSignInfo(signInfo);
										SignalManager.SendSignal(new Signal.Bulider().setSignalFlag("actIdStr").setIntValue(3).Build());
										back();
									} else {
										showCentenrToast(errorOrRightMessage);
									}
								}
							};
							upLoadImages();
						} else {
							showCentenrToast("该活动本手机已签到两次");
						}
					}
				}
			}
		}
	}
	
	/**这个活动之前是否签过 **/
	public int containsKeyActivity(ArrayList<ActivitySignBto> list,String activityId){
		if(list.size()!=0){
			for(int i=0;i<list.size();i++){
				if(activityId.equals(list.get(i).getActivityId())){
					return i;
				}
			}
		}else{
			return -1;
		}
		return -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, camera or crop ends here, so no image is added.
		if (resultCode == NONE) {
			return;
		}
		// 拍照的请求
		if (requestCode == PHOTOHRAPH) {
			// 设置文件保存路径这里放在跟目录下
			File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
			startPhotoZoom(Uri.fromFile(picture));
		}

		if (data == null) {
			return;
		}

		// 读取相册缩放图片
		if (requestCode == PHOTOZOOM) {
			startPhotoZoom(data.getData());
		}
		// 处理结果
		if (requestCode == PHOTORESOULT) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bitmap = extras.getParcelable("data");
				bitmapList.add(BitmapCompression.compressImage(bitmap));
				movieAdapter.notifyDataSetChanged();
				movieLayout.setAdapter(movieAdapter);
				L.d(L.TAG + "list的size", bitmapList.size() + "");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/***
	 * 裁剪图片方法实现
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("return-data", true);
		intent.putExtra("crop", "true");
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		startActivityForResult(intent, PHOTORESOULT);
	}

	/**
	 * 使用系统当前日期加以调整作为照片的名称
	 * 
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives names such as IMG_ followed by the date as yyyyMMdd, an underscore, the time as
		// HHmmss, and .jpg.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}

	private void upLoadImages(){
		//上次上传已读完的流不再重发,图片留在bitmapList中,上传失败后可再次提交
		imageStreams.clear();
		if(bitmapList.size()!=0){
			for(int i=0;i<bitmapList.size();i++){
				// Each stored bitmap is compressed again and then encoded as JPEG in memory, one
				// stream per image in list order.
				Bitmap bitmap = BitmapCompression.compressImage(bitmapList.get(i));
				imageStreams.add(Bitmap2Bytes(bitmap));
			}
		}
		// The wait dialog stays up until myHandler hides it, on either success or failure.
		showWaitDialog("正在上传图片");
		UploadBitmap uploadBitmap = new UploadBitmap();
		Thread t = new Thread(uploadBitmap);
		t.start();
	}
	
	//将bitmap2流
	public static InputStream Bitmap2Bytes(Bitmap bm) {
		// Encodes at JPEG quality 100 into a byte array and wraps the bytes as an independent
		// stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return new ByteArrayInputStream(baos.toByteArray());
	}
	
	/** 上传图片的接口**/
	class UploadBitmap implements Runnable {
		@Override
		public void run() {
			try {
				// Sends signParams as fields and each stream under the field "pictureArray[]" in
				// one request, blocking this worker thread.
				String jsonStr = HttpFileUpTool.postByInputStreamArray("https://campus.example/clientapi.php/activity/Activity_registration", signParams,
						"pictureArray[]", imageStreams);
				try {
					// A leading byte order mark is removed, because JSONObject would otherwise
					// fail to parse the reply.
					if (jsonStr.startsWith("\uFEFF")) {
						jsonStr = jsonStr.substring(1);
					}
					JSONObject json = new JSONObject(jsonStr);
					int status = json.getInt("status");
					errorOrRightMessage = json.getString("msg");
					Message message = new Message();
					// The server status becomes message.what, and only 2 counts as success in the
					// handlers.
					message.what = status;
					L.d(L.TAG+"位置", "这是签到后返回的线程");
					L.d(L.TAG+"errorOrRightMessage", errorOrRightMessage);
					L.d(L.TAG+"状态信息", String.valueOf(status));
					myHandler.sendMessage(message);
				} catch (JSONException e) {
					e.printStackTrace();
					errorOrRightMessage = "网络连接失败,请稍后重试";
					// Parse and network failures both post what 0, which the handler shows as the
					// failure message.
					myHandler.sendEmptyMessage(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
				errorOrRightMessage = "网络连接失败,请稍后重试";
				myHandler.sendEmptyMessage(0);
			}

		}
	}


	
	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// Reads acvitityName, so handleSignal must already have run for the theme text to be set.
		userInfo = Preference.getUserInfo();
		IB_username.setText(userInfo.getUserName());
		IB_studentName.setText(userInfo.getStudentName());
		IB_signin_theme.setText(acvitityName);
	}
	
	/**
	 * Runs only for signals whose flag is exactly "sign", and expects an IDAndActivityName as the
	 * object value.
	 */
	@SignalFilter(signalRex = "^sign$")
	@Override
	public boolean handleSignal(Signal signal) {
		idAndActivityName =(IDAndActivityName)signal.objectValue;
		activityId = idAndActivityName.getId();
		acvitityName = idAndActivityName.getActivityName();
		return true;
	}

	/** 提交学号后该函数会自动查询学号对应的姓名和时间 **/
	@Action(url = "https://campus.example/clientapi.php/activity/Show_activity_registration_person")
	public ActionDeal<SignStudnetAndTime> stuNameAndTime = new ActionDeal<SignStudnetAndTime>() {
		public void doAction() {
			actionPerformed(this, new ParameterMap(IB_username.getText().toString(), "userName"));
		}

		public void handleResult(ActionBundle<SignStudnetAndTime> acitonBundle) {
			if (!acitonBundle.isNomal) {
				showCentenrToast(acitonBundle.msg);
				IB_studentName.setText("");
				fu_id=null;
			} else {
				time = acitonBundle.data.getTime();
				IB_studentName.setText(acitonBundle.data.getFu_realname());
				fu_id = acitonBundle.data.getFu_id();
			}
		}
	};
	  
	@SuppressLint("SimpleDateFormat")
	public int comParTime(String time1, String time2) {
		int result=0;
		if(time2==null){
			result=1;
		}else if(time1==null){
			result=-1;
		}else{
		String timeString = (String) time1.subSequence(0, 10);
		String timeChange = timeString + " 00:00:00";
		System.out.println(timeChange);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 这句就是设置你给的字符串是什么样的格式，大小写别填错了
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		// If either string fails to parse, that Calendar keeps the current instant and the
		// comparison still runs.
		try {
			c1.setTime(df.parse(timeChange));
			c2.setTime(df.parse(time2));
		} catch (ParseException e) {
			System.err.println("格式不正确");
		}
		result = c1.compareTo(c2);
	}
		return result;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Runs whenever the username field is not focused, so leaving it clears the attached
		// images and streams and starts a new name lookup.
		if(!IB_username.hasFocus()){
			 L.d(L.TAG,"进去这里了");
			 imageStreams.clear();
			 bitmapList.clear();
			 movieLayout.removeAdapterObject();
			 stuNameAndTime.doAction();
		}
		
	}
}
