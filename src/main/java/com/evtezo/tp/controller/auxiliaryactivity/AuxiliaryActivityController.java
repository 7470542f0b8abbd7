/*
 * Hosts three fragments in one container and switches between them. The two bottom buttons show
 * the weekly or the personal list. The filter button opens FiltrateController, whose result comes
 * back as a signal with intValue 3. That signal only stores the filter map and raises
 * shaixuanFlag; onResume then shows the filtered fragment and resets the flag.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_FramentActivity;
import com.evtezo.tp.util.L;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 活动页面，切换显示本周活动、我的活动和筛选活动
 */
public class AuxiliaryActivityController extends Controller_FramentActivity
		implements View.OnClickListener {

	private RelativeLayout IB_home_back; /* 返回 */
	public RelativeLayout IB_filtrate; /* 筛选 */
	public FragmentManager fMgr;

	/**
	 * Holds the fragment currently in R.id.interEvaluateRoot, or null while the container is
	 * empty; fillFra keeps it up to date.
	 */
	Fragment removeFra; /* 用于替换 */

	/* 本周活动显示控制 */
	public WeekActivityController weekActivityController = new WeekActivityController();

	/* 我的活动显示控制 */
	public MineActivityController mineActivityController = new MineActivityController();

	/* 筛选活动显示控制 */
	public FiltrateFragmentController filtrateFragmentController = new FiltrateFragmentController();

	private Map<String, String> filtrateMap = new HashMap<String, String>();

	/* 用于判断是从筛选返回的 */
	private int shaixuanFlag = 0; /* 为0，不是筛选；1，筛选-->显示筛选活动 */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		L.d(L.TAG, "重新执行onCreate");
		setContentView(R.layout.auxiliaryactivity);

		// 动态绑定和给按钮设置监听器
		dynBind();
		IB_filtrate.setOnClickListener(this);
		IB_home_back.setOnClickListener(this);

		fMgr = getSupportFragmentManager();

		// 重建时容器中已有恢复的fragment,先把它当作要替换的
		removeFra = fMgr.findFragmentById(R.id.interEvaluateRoot);
		// Seeding removeFra first means a recreated activity replaces the restored fragment
		// instead of adding the week fragment on top of it.
		fillFra(weekActivityController);
		dealBottomButtonsClickEvent();
	}

	/**
	 * 处理最下边两个按钮的点击事件
	 */
	private void dealBottomButtonsClickEvent() {
		// 本周活动按钮
		findViewById(R.id.auxiliaryactivity_weekactivity).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillFra(weekActivityController);
					}
				});

		// 我的活动按钮
		findViewById(R.id.auxiliaryactivity_me).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						fillFra(mineActivityController);
					}
				});
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	/**
	 * 使用具体容器替换
	 * 
	 * @param f
	 *            内容
	 */
	public void fillFra(Fragment f) {
		L.d(L.TAG, "fillFra()方法");
		// Passing the fragment already shown does nothing, so tapping the current tab commits no
		// transaction. Otherwise the old fragment is removed and the new one added in a single
		// commit.
		if (f != removeFra) {// 如果不想替换。。。那么就撤退吧
			FragmentTransaction ft = fMgr.beginTransaction();
			if (removeFra == null) {// 如果啥都没有，直接填充
				removeFra = f;
				ft.add(R.id.interEvaluateRoot, f);
			} else {// 替换
				ft.remove(removeFra);
				ft.add(R.id.interEvaluateRoot, f);
				removeFra = f;
			}

			ft.commit();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (shaixuanFlag == 1) {
			// 显示筛选活动内容
			fillFra(filtrateFragmentController);
			// Reset so that later resumes, such as returning from another page, keep the fragment
			// currently shown.
			shaixuanFlag = 0;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_filtrate)) { /* 筛选 */
			Intent intent = new Intent(this, FiltrateController.class);
			startActivity(intent);

		} else if (v.equals(IB_home_back)) { /* 返回 */
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		/* 将控件中控数据清空 */
		WeekActivityController.dataList.clear();
		MineActivityController.dataList.clear();
	}

	@SignalFilter(signalRex = "^AuxiliaryActivityController$")
	@Override
	public boolean handleSignal(Signal signal) {
		if (signal.intValue == 3) { /* 来自筛选界面 */
			// This is an unchecked cast, so the sender must put a Map<String, String> in
			// objectValue whenever intValue is 3.
			filtrateMap = (Map<String, String>) signal.objectValue;
			shaixuanFlag = 1;
		}

		return true;
	}
}
