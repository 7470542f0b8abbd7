/*
 * Shows the average score of each theme of one activity and opens the grading page. The first
 * handleSignal call, with any int value other than 1, must supply the IDAndActivityName, since
 * onCreate's scoreShow request and initData both read its id, name and score count. scoreShow
 * fills dataList, which backs the adapter. The grade button passes a zero-score copy of the themes
 * by signal and starts AuxiliaryActivityDoGradeController. When that page reports success, the
 * count is incremented and the list reloaded. On destroy, the new count and a graded marker go
 * back through an "actIdStr" signal.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.ArgumentScoreNum;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.bto.auxiliaryactivity.ShowScore2DoScore;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动评分显示控制器
 * 
 * 
 */

public class AuxiliaryActivityScoreShowController extends Controller_Activity
		implements View.OnClickListener {

	/**
	 * An argument of "1" means the user has already graded. handleSignal sets it after a
	 * successful grade, so a second tap is refused.
	 */
	private IDAndActivityName idAndActivityName;// 传过来的对象,里面包含活动名称和活动id
	private RelativeLayout IB_scoreshow_back;// 返回按钮
	private RelativeLayout IB_scoreshow_dograde;// 评分按钮
	private String id;// 活动id
	/**
	 * Kept as a string. handleSignal parses it with Integer.valueOf after a grade, so it must be
	 * numeric by then.
	 */
	private String num;// 评价人数
	public ListView IB_showscore_listView;// 显示主题评分列表
	private TextView IB_scoreshow_activityname;// 显示活动名称
	private TextView IB_scoreshow_commentnum;// 显示评分人数
	/**
	 * One list instance for the page's whole life. handleResult appends to it, and handleSignal
	 * clears it before a refetch, so the adapter never needs a new list.
	 */
	private List<ActivityScore> dataList = new ArrayList<ActivityScore>();// 存放活动评分的实体类列表
	private MyViewAdapter myViewAdapter;
	private String activityName;
	private ArgumentScoreNum argumentScoreNum = new ArgumentScoreNum();
	private boolean flag = false;// 判断销毁时是否要回传更改后的评分人数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliaryactivity_scoreshow);
		dynBind();
		// Runs after dynBind. It sends the id delivered by the opening signal.
		scoreShow.doAction();
	}

	@Override
	public void initView() {
		IB_showscore_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		IB_scoreshow_back.setOnClickListener(this);
		IB_scoreshow_dograde.setOnClickListener(this);
	}

	@Override
	public void initData() {
		myViewAdapter = new MyViewAdapter(dataList, this);
		IB_showscore_listView.setAdapter(myViewAdapter);
		IB_scoreshow_activityname.setText(activityName);
		IB_scoreshow_commentnum.setText(num + "人评分");
	}

	@Action(url = "https://api.example/clientapi.php/Activity/Show_week_activity_score")
	public ActionDeal<ArrayList<ActivityScore>> scoreShow = new ActionDeal<ArrayList<ActivityScore>>() {

		@Override
		public void doAction() {
			// The request is issued before the dialog is shown. handleResult hides the dialog in
			// both branches.
			actionPerformed(this, new ParameterMap(id, "activityId"));
			showWaitDialog("正在加载数据");
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<ActivityScore>> acitonBundle) {
			if (acitonBundle.isNomal) {
				// Copies each returned item into a new ActivityScore. A null average becomes "0",
				// so the adapter's Float.valueOf parse always gets a number.
				for (int i = 0; i < acitonBundle.data.size(); i++) {
					ActivityScore activityScore = new ActivityScore();
					activityScore.setAs_id(acitonBundle.data.get(i).getAs_id());
					activityScore.setSg_name(acitonBundle.data.get(i)
							.getSg_name());
					if(acitonBundle.data.get(i).getAverage()==null){
						activityScore.setAverage("0");
					}else
					activityScore.setAverage(acitonBundle.data.get(i)
							.getAverage());
					dataList.add(activityScore);
				}

				hideWaitDialog();
				// The refresh works because myViewAdapter, built in initData, wraps this same
				// dataList.
				myViewAdapter.notifyDataSetChanged();
			} else {
				showCentenrToast(acitonBundle.msg);
				hideWaitDialog();
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view.equals(IB_scoreshow_back)) {
			back();
		} else if (view.equals(IB_scoreshow_dograde)) {
			if (idAndActivityName.getArgument().equals("1")) {
				// argument为1表示已评分
				showCentenrToast("您已评过分,不能重复评分");
			} else {
				ShowScore2DoScore showScore2DoScore = new ShowScore2DoScore();
				// 评分页改写各项的分数,故交给它副本(未评的主题为0),本页的平均分不变
				List<ActivityScore> gradeList = new ArrayList<ActivityScore>();
				// Copies only the id and name, so ratings on the grading page cannot change the
				// averages shown here.
				for (ActivityScore score : dataList) {
					ActivityScore grade = new ActivityScore();
					grade.setAs_id(score.getAs_id());
					grade.setSg_name(score.getSg_name());
					grade.setAverage("0");
					gradeList.add(grade);
				}
				showScore2DoScore.setDataList(gradeList);
				showScore2DoScore.setId(id);
				showScore2DoScore.setActivityName(activityName);
				// The grading page picks this object up in its handleSignal, which filters on
				// "showScoreToDoScore".
				Signal signal2Show = new Signal.Bulider()
						.setObjectValue(showScore2DoScore)
						.setSignalFlag("showScoreToDoScore").Build();
				SignalManager.SendSignal(signal2Show);
				Intent intent = new Intent(this,
						AuxiliaryActivityDoGradeController.class);
				startActivity(intent);
			}
		}
	}

	public class MyViewAdapter extends BaseAdapter {
		private List<ActivityScore> list;
		private Context context;

		public MyViewAdapter(List<ActivityScore> list, Context context) {
			super();
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// Returns 0 while dataList is empty. Otherwise it returns list.size(), and list is
			// dataList because initData passes it in.
			return dataList.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gridViewHolder = null;
			// Rows are recycled through the holder stored as the view tag. A recycled row may have
			// shown the other parity, so the backgrounds are reset on every bind.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				View view = null;
				view = layoutInflater.inflate(
						R.layout.auxiliaryactivity_scoreshow_item2, null);
				gridViewHolder = new GridViewHolder();
				gridViewHolder.bg = (RelativeLayout) view
						.findViewById(R.id.auxiliaryactivity_scoreshow_bg);
				gridViewHolder.right_bg = (LinearLayout) view
						.findViewById(R.id.auxiliaryactivity_scoreshow_right_bg);
				gridViewHolder.themeTextView = (TextView) view
						.findViewById(R.id.auxiliaryactivity_scoreshow_themename);
				gridViewHolder.ratingBar = (RatingBar) view
						.findViewById(R.id.auxiliaryactivity_scoreshow_ratingBar);
				gridViewHolder.scoreTextView = (TextView) view
						.findViewById(R.id.auxiliaryactivity_scoreshow_num);
				view.setTag(gridViewHolder);
				convertView = view;
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}
			if (position % 2 == 0) {
				gridViewHolder.bg
						.setBackgroundResource(R.drawable.activity_dograde_item_gb2);
				gridViewHolder.right_bg
						.setBackgroundResource(R.drawable.activity_dograde_item_right_bg2);
			} else {
				gridViewHolder.bg
						.setBackgroundResource(R.drawable.activity_dograde_item_gb1);
				gridViewHolder.right_bg
						.setBackgroundResource(R.drawable.activity_dograde_item_right_bg1);
			}
			gridViewHolder.themeTextView
					.setText(list.get(position).getSg_name());
			// Uses the same half scale as the grading page: an average of "8.5" shows 4.25 stars.
			gridViewHolder.ratingBar.setRating(Float.valueOf(list
					.get(position).getAverage()) / 2);
			gridViewHolder.scoreTextView.setText(list.get(position)
					.getAverage());
			return convertView;
		}

	}

	public class GridViewHolder {
		private TextView themeTextView;
		private RatingBar ratingBar;
		private TextView scoreTextView;
		private LinearLayout right_bg;
		private RelativeLayout bg;
	}

	@Override
	@SignalFilter(signalRex = "^dogradeId$")
	public boolean handleSignal(Signal signal) {
		// Value 1 arrives from the grading page on success. For example, a count of "12" becomes
		// 13 and is shown. The list is cleared and redrawn before the refetch so stale averages
		// are not shown while loading.
		if (signal.intValue == 1) {
			flag = true;
			argumentScoreNum.setArgument("1");
			idAndActivityName.setArgument("1");
			int n = Integer.valueOf(num);
			n++;
			num = String.valueOf(n);
			IB_scoreshow_commentnum.setText(n + "人评分");
			dataList.clear();
			myViewAdapter.notifyDataSetChanged();
			scoreShow.doAction();
		} else {
			// Any other int value is treated as the opening hand-off and cast to
			// IDAndActivityName. It replaces the id, name and count.
			idAndActivityName = (IDAndActivityName) signal.objectValue;
			id = idAndActivityName.getId();
			activityName = idAndActivityName.getActivityName();
			num = idAndActivityName.getScore_num();
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// flag is set only by a successful grade during this page's life. Only then is the updated
		// count, with argument "1", sent under "actIdStr".
		if (flag) {
			argumentScoreNum.setScoreNUm(num);
			Signal signal = new Signal.Bulider().setIntValue(1)
					.setSignalFlag("actIdStr")
					.setObjectValue(argumentScoreNum).Build();
			SignalManager.SendSignal(signal);
		}
	}
}
