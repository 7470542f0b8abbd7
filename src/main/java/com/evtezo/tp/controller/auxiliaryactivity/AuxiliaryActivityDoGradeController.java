/*
 * Lets the user rate each theme of one activity and submits all the ratings in a single request.
 * handleSignal receives a ShowScore2DoScore holding the activity id, the activity name and the
 * theme list. initData reads that object, so the signal has to arrive before initData runs. Each
 * row's rating bar writes its value back into that theme list. The submit click turns the list
 * into comma-joined id and score strings, and scoreSubmit sends them. On success a "dogradeId"
 * signal with int value 1 tells the score page to refresh.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.ShowScore2DoScore;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 助学活动评价控制器
 * 
 * 
 */

public class AuxiliaryActivityDoGradeController extends Controller_Activity
		implements View.OnClickListener {

	/**
	 * Set only by handleSignal. Its data list backs the adapter and is also the source of the
	 * submitted scores.
	 */
	private ShowScore2DoScore showScore2DoScore;// 传递的实体类
	private TextView IB_dograde_submit;// 提交按钮
	private RelativeLayout IB_dograde_back;// 返回按钮
	private TextView IB_dograde_activityname;// 活动名称文本框
	private String activityName;
	private String userName;
	public ListView IB_dograde_listView;// 显示主题列表
	/**
	 * idStr and scoreStr are filled by onClick just before scoreSubmit.doAction reads them.
	 */
	private String idStr;
	private String scoreStr;
	MyViewAdapter myViewAdapter;
	private List<Object> list=new ArrayList<Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auxiliaryactivity_dograde);
		dynBind();
	}

	@Override
	public void initView() {
		IB_dograde_submit.setOnClickListener(this);
		IB_dograde_back.setOnClickListener(this);
	}

	@Override
	public void initData() {
		userName = Preference.getUserInfo().getUserName();
		// The adapter wraps the same list object that the rating listeners write into, so onClick
		// sees the user's edits directly.
		myViewAdapter = new MyViewAdapter(showScore2DoScore.getDataList(), this);
		IB_dograde_listView.setAdapter(myViewAdapter);
		IB_dograde_activityname.setText(activityName);
		IB_dograde_listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	@Action(url = "https://api.example/clientapi.php/activity/Week_activity_score")
	public ActionDeal<Object> scoreSubmit = new ActionDeal<Object>() {

		@Override
		public void doAction() {
			showWaitDialog("正在提交数据");
			// ParameterMap takes value,key pairs here. activityThemeId and activityThemeScore are
			// parallel lists: ids "3,5" with scores "7.0,4.0" give theme 3 a 7.0 and theme 5 a
			// 4.0.
			actionPerformed(
					this,
					new ParameterMap(showScore2DoScore.getId(),"activityId",
							idStr,"activityThemeId",scoreStr,"activityThemeScore",
							userName,"userName"));
		}

		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {
			// Both branches close the dialog, show the server message and leave the page. Only
			// success broadcasts the refresh signal.
			if (!acitonBundle.isNomal) {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
				back();
			} else {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
				// Int value 1 is the case AuxiliaryActivityScoreShowController.handleSignal treats
				// as a finished grade. There it bumps the rater count and reloads the list.
				Signal signal=new Signal.Bulider().setIntValue(1).setSignalFlag("dogradeId").Build();
				SignalManager.SendSignal(signal);
				back();
			}
		}
	};

	@Override
	public void onClick(View view) {
		if (view.equals(IB_dograde_back)) {
			back();
		} else if (view.equals(IB_dograde_submit)) {
			ArrayList<Integer> idList=new ArrayList<Integer>();
			ArrayList<Float> scoreList=new ArrayList<Float>();
			// Walks the themes in list order so that index i in both lists names the same theme.
			// Integer.valueOf and Float.valueOf throw NumberFormatException if a stored id or
			// average is not numeric.
			for(int i=0;i<showScore2DoScore.getDataList().size();i++){
				Integer id=Integer.valueOf(showScore2DoScore.getDataList().get(i).getAs_id());
				Float score=Float.valueOf(showScore2DoScore.getDataList().get(i).getAverage());
					idList.add(id);
					scoreList.add(score);
			}
			idStr=StringUtil.ListToString(idList, ",");
			scoreStr=StringUtil.ListToString(scoreList, ",");
			// An activity with no themes produces empty lists, so nothing is sent and a toast says
			// the activity cannot be graded.
			if(scoreList.size()!=0){
				scoreSubmit.doAction();
			}else{
				showCentenrToast("该活动不能进行评分");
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
			return list.size();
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
		public View getView(final int position, View arg1, ViewGroup arg2) {
			final GridViewHolder gridViewHolder = new GridViewHolder();
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			View view = null;
			// Even rows use the item2 layout and odd rows use item1, which alternates the row
			// style. A new row view is inflated on every call.
			if (position % 2 == 0) {
				view = layoutInflater.inflate(
						R.layout.auxiliaryactivity_dograde_item2, null);
				
			} else {
				view = layoutInflater.inflate(
						R.layout.auxiliaryactivity_dograde_item1, null);
			}
			gridViewHolder.themeTextView = (TextView) view
					.findViewById(R.id.auxiliaryactivity_dograde_themename);
			gridViewHolder.ratingBar = (RatingBar) view
					.findViewById(R.id.auxiliaryactivity_dograde_ratingBar);
			gridViewHolder.dograde_show = (TextView) view.findViewById(R.id.dograde_show);
			gridViewHolder.themeTextView.setText(list.get(position).getSg_name());
			// Scores run from 0 to 10, and the bar shows half of that. An average of "7" gives 3.5
			// stars.
			gridViewHolder.ratingBar.setRating(Float.valueOf(list.get(position).getAverage()) / 2);
			gridViewHolder.dograde_show.setText(list.get(position).getAverage());
			gridViewHolder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// The listener doubles the bar value back: 3.5 stars is shown and stored as
					// "7.0", and that is the value later submitted.
					gridViewHolder.dograde_show.setText(String.valueOf(rating*2));
					showScore2DoScore.getDataList().get(position).setAverage(String.valueOf(rating*2));
					
				}
			});
			return view;
		}

	}

	/**
	 * 对列表项里面的文本以及评分条进行绑定
	 * 
	 * 
	 */
	public class GridViewHolder {
		private TextView themeTextView;
		private RatingBar ratingBar;
		private TextView dograde_show;
	}

	@Override
	@SignalFilter(signalRex = "^showScoreToDoScore$")
	public boolean handleSignal(Signal signal) {
		// Also caches the activity name for initData.
		showScore2DoScore = (ShowScore2DoScore) signal.objectValue;
		activityName=showScore2DoScore.getActivityName();
		return true;
	}

}
