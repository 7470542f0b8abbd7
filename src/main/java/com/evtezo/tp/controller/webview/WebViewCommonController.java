/*
 * Shows a web page in a WebView whose address arrives earlier as the object of a
 * "WebViewCommonController" signal. Any download link is handed to another app through an
 * ACTION_VIEW intent, and the back control closes the activity.
 */
package com.evtezo.tp.controller.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.util.L;

/**
 * @Description 
 * 通用网页浏览Controller
 * 
 * @ClassName WebViewCommonController
 *
 */
public class WebViewCommonController extends Controller_Activity  implements View.OnClickListener,DownloadListener{

	private WebView IB_web;
	/**
	 * Set only by handleSignal, and null until that signal is handled.
	 */
	private String path;
	private RelativeLayout IB_back;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		dynBind();
		
		// Loads whatever path holds at this point, so the signal carrying the address must be
		// handled before onCreate runs.
		IB_web.loadUrl(path);
		IB_web.getSettings().setJavaScriptEnabled(true);
		IB_web.requestFocus();
		IB_back.setOnClickListener(this);
		
		IB_web .setDownloadListener(this);
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}

	@Override
	@SignalFilter(signalRex="^WebViewCommonController$")
	public boolean handleSignal(Signal signal) {
		// The signal's object must be a String, or this cast throws ClassCastException.
		path = (String) signal.objectValue;
		L.d(L.TAG+"附件的路径Path", path);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(v.equals(IB_back)){
			finish();
		}
		
	}

	// 下载交给外部应用打开
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		
		L.d(L.TAG, "这是调用下载接口");
		// The download URL goes unchanged to whichever app views it; startActivity throws
		// ActivityNotFoundException if no app does.
		Uri uri = Uri.parse(url);  
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
		startActivity(intent);  
		
	}

}
