/*
 * Shows a Baidu map centred on a fixed point with a marker, and lets the user look up an address
 * within a named city. onCreate initialises the SDK before inflating the layout, then gets the
 * map, places the first marker through focus, and registers a geocode listener on mSearch.
 * Pressing IB_submit checks both inputs and calls mSearch.geocode; the listener later receives the
 * result and calls focus again with a new marker at the found location. The map view follows the
 * activity lifecycle, and mSearch is destroyed in onDestroy.
 */
package com.evtezo.tp.controller.map;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evtezo.tp.R;
import com.evtezo.tp.controller.Controller_Activity;

public class MapController extends Controller_Activity implements View.OnClickListener{
	// MapView是地图主控件
	private MapView IB_mMapView = null;
	private BaiduMap mBaiduMap;
	private MapStatus mMapStatus;
	private RelativeLayout IB_back;
	private EditText IB_etSearch,IB_etSearchcontent;
	public Button IB_submit;
	GeoCoder mSearch;
	/**
	 * The starting point of the map; it is set once in onCreate and is not changed by search
	 * results.
	 */
	LatLng pt ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.school_map);
		dynBind();                           //注意该方法要再setContentView方法之后实行，否则会出现空指针异常
		IB_back.setOnClickListener(this);
		IB_submit.setOnClickListener(this);
		// 获取地图控件引用
		mBaiduMap = IB_mMapView.getMap();
		//设置地图的显示类型，为普通地图
		mBaiduMap.setMapType(1);
		// The marker is a plain Button that focus shows through an InfoWindow, not a drawn overlay
		// icon.
		final Button schoolMarker = new Button(getApplicationContext());
		schoolMarker.setBackgroundResource(R.drawable.pop2);
		//生成一个标注的坐标点
		pt = new LatLng(39.107693, 117.177891);
		// 定义地图状态
		mMapStatus = new MapStatus.Builder().target(pt).zoom(18f).build();
		// focus takes the camera target from the mMapStatus field, not from its position argument,
		// so mMapStatus must already be built for pt before this call.
		focus(mBaiduMap,schoolMarker,pt);
		// 创建默认地理编码GeoCoder实例对象mSearch
		mSearch = GeoCoder.newInstance();
		// 实现编码的监听器listenes
		OnGetGeoCoderResultListener geoCoderListener = new OnGetGeoCoderResultListener() {
			// 地理编码查询回调函数
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// 如果查询到，则得出详细地址信息，或者获取之后得处理，若未查询到则创建一个toast,提示未查到
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// A null result or any error code ends here with a toast and leaves the map
					// and the current marker unchanged.
					Toast.makeText(MapController.this, "没有找到相应的结果", 3).show();
					return;
				}else{
					//得到查找的地址的经纬度
					LatLng ptnew=result.getLocation();
					//新定义一个button
					final Button resultMarker = new Button(getApplicationContext());
					resultMarker.setBackgroundResource(R.drawable.icon_marka2);
					// 定义查找的地址区域的地图状态
					mMapStatus = new MapStatus.Builder().target(ptnew).zoom(18f).build();
					// mMapStatus is replaced just before focus for the same reason as at startup;
					// otherwise the camera would stay on the previous location while the marker
					// moved.
					focus(mBaiduMap,resultMarker,ptnew);
				}
			}
			// 反地理编码查询回调函数
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(MapController.this, "没有找到相应的结果", 3).show();
					return;
				}else{
					//得到反编码后得地址，并用toast显示出来
					String adress=result.getAddress();
					Toast.makeText(MapController.this, "您搜索的位置为"+adress, 3).show();	
				}
			}
		};
		// 设置地理编码检索监听者
		mSearch.setOnGetGeoCodeResultListener(geoCoderListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，销毁地图
		IB_mMapView.onDestroy();
		// 释放地理编码检索实例
		mSearch.destroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView.onResume()，重新绘制加载地图
		IB_mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView.onPause()，暂停地图的绘制
		IB_mMapView.onPause();
	}

	/**
	 * 对输入的省份和搜索内容进行检测，如果都没有为空则开始搜索，如果一个省份一个搜索内容为空则弹出toast提示输入内容，
	 * 如果返回即可直接销毁
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(IB_submit)) {
			String firstContent = IB_etSearch.getText().toString();
			String secondContent = IB_etSearchcontent.getText().toString();
			// These are emptiness checks only, so whitespace-only input passes and is sent to the
			// geocoder; for example, an empty first field shows the province prompt even when the
			// search text is filled.
			if (firstContent.equals("")) {
				showCentenrToast("请输入省份");
			} else {
				if (secondContent.equals("")) {
					showCentenrToast("请输入搜索内容");
				}else{
					// 对搜索的内容进行编码
					mSearch.geocode(new GeoCodeOption().city(firstContent).address(secondContent));
				}
			}
		} else {
			// Clicks on any other view are ignored.
			if (v.equals(IB_back)) {
				back();
			}
		}
	}
	/*
	 * 定位函数，里面包括了对给定的经纬度进行标注
	 */
	public void focus(BaiduMap baiduMap,Button button,LatLng position){
		// 实例化设置地图显示状态的对象,并进行状态放大
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		// 设置地图显示状态
		baiduMap.setMapStatus(mMapStatusUpdate);
		// 定义地图上要显示的绘制的图案信息覆盖物
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
			}
		};
		// 定义一地图图案覆盖物，内容是一个button,位置是所传入的位置
		InfoWindow mInfoWindow = new InfoWindow(button, position, listener);
		// 讲传入的信息覆盖物进行显示
		baiduMap.showInfoWindow(mInfoWindow);
	}
	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		
	}
}
