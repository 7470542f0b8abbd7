package com.evtezo.tp.controller.auxiliaryactivity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtezo.tp.R;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 筛选页面,选择活动状态和重点推荐,提交后交给筛选结果的fragment显示
 */
public class FiltrateController extends Controller_Activity implements View.OnClickListener {

	private TextView IB_back; /* 返回 */
	private ToggleButton IB_notstarted_toggleButton; /* 未开始 */
	private ToggleButton IB_underWay_toggleButton; /* 进行中 */
	private ToggleButton IB_complete_toggleButton; /* 已结束 */
	private ToggleButton IB_keyRecommendation; /* 重点推荐 */
	private Button IB_submit; /* 确定 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filtrate);
		dynBind();
	}

	@Override
	public void initView() {
		IB_back.setOnClickListener(this);
		IB_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_submit)) {
			/* 选中的条件为"1",一个状态都不选即全部状态 */
			Map<String, String> map = new HashMap<String, String>();
			choose(map, "notstarted", IB_notstarted_toggleButton);
			choose(map, "underway", IB_underWay_toggleButton);
			choose(map, "complete", IB_complete_toggleButton);
			choose(map, "recommend", IB_keyRecommendation);
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(map)
					.setSignalFlag("FiltrateFragmentController").Build());
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(map).setIntValue(3)
					.setSignalFlag("AuxiliaryActivityController").Build());
		}
		finish();
	}

	private static void choose(Map<String, String> map, String key, ToggleButton toggle) {
		if (toggle.isChecked()) {
			map.put(key, "1");
		}
	}
}
