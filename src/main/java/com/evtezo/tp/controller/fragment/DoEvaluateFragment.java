/*
 * Lets the signed-in user rate another user on a set of items and write up to three "best" and
 * three "needs improvement" comments. The user being rated arrives through the "item" signal and
 * must be set before the view fetches items or initData loads the photo, because both read it.
 * getStarList fetches the items, builds one row with a rating bar for each, and keeps each item in
 * evaluateItemsList. onClick gathers the ratings and texts and checks them, then
 * interEvaluateSubDeal submits them and marks the host controller as evaluated.
 */
package com.evtezo.tp.controller.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.evaluate.DoEvaluateItemGetInfo;
import com.evtezo.tp.bto.evaluate.InterEvaluateListItem;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.controller.doevaluateandlook.DoEvaluateAndLookController;
import com.evtezo.tp.fcc.bitmapcache.ImageLoader;
import com.evtezo.tp.util.L;
import com.evtezo.tp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class DoEvaluateFragment extends Controller_Frament implements View.OnClickListener{

	private View myView;
	private InterEvaluateListItem interEvaluateListItem;
	private LinearLayout IB_doevaluate_groupview;
	private RelativeLayout IB_evaluate_submit;
	/**
	 * Static and shared across instances: the items of the shown rows, each with its row's rating.
	 * Star items are fetched only while this list is empty; onDestroyView empties it with the rows.
	 */
	public static List<DoEvaluateItemGetInfo> evaluateItemsList = new ArrayList<DoEvaluateItemGetInfo>();
	private ImageView IB_photo;
	private ScrollView IB_scrollview;
	private EditText IB_best_edit1;
	private EditText IB_best_edit2;
	private EditText IB_best_edit3;
	private EditText IB_improvement_edit1;
	private EditText IB_improvement_edit2;
	private EditText IB_improvement_edit3;
	private String scoreStr;
	private String bestText1 = "";
	private String bestText2 = "";
	private String bestText3 = "";
	private String improvementText1 = "";
	private String improvementText2 = "";
	private String improvementText3 = "";
	private String picPath;
	private String me;
	
	
	@Override
	public View findViewById(int resId) {
		return myView.findViewById(resId);
	}

	@Override
	@SuppressLint("HandlerLeak")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.evaluate_fragment, null);
		// Has to run before IB_evaluate_submit and the other IB_ fields are used.
		dynBind();
		IB_evaluate_submit.setOnClickListener(this);
		if (evaluateItemsList.size() == 0) {
			//调用取数据 的功能
			L.d(L.TAG,"加载数据了");
			// The request reads the rated user's name from interEvaluateListItem, so the "item"
			// signal has to have arrived first.
			getStarList.doAction();
		}
		return myView;
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void initData() {
		me = Preference.getUserInfo().getUserName();
		// Uses the photo link of the user received through the signal; FIT_XY stretches the image
		// to fill IB_photo.
		picPath=interEvaluateListItem.getPic_link();
		ImageLoader imageLoader = new ImageLoader(getActivity());
		imageLoader.DisplayImage(picPath, IB_photo);
		IB_photo.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	public void onDestroyView() {
		// The rows go with the view, so a new view fetches and builds them again.
		evaluateItemsList.clear();
		super.onDestroyView();
	}

	@SignalFilter(signalRex = "^item$")
	@Override
	public boolean handleSignal(Signal signal) {
		// Replaces any earlier target, so the next fetch and submit use this user.
		interEvaluateListItem = (InterEvaluateListItem) signal.objectValue;
		return true;
	}
	@Action(url = "https://campus.example/clientapi.php/account/Assesstostudent")
	public ActionDeal<ArrayList<DoEvaluateItemGetInfo>> getStarList = new ActionDeal<ArrayList<DoEvaluateItemGetInfo>>() {

		@Override
		public void doAction() {
			showWaitDialog("正在加载数据");
			actionPerformed(this, new ParameterMap(interEvaluateListItem.getUserName(),"userName"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<DoEvaluateItemGetInfo>> acitonBundle) {
			if (!acitonBundle.isNomal) {
				showCentenrToast(acitonBundle.msg);
				hideWaitDialog();
			}else {
				// A successful reply with null data adds no rows but still scrolls to the top and
				// hides the wait dialog.
				if (acitonBundle.data!=null) {
					for(int i=0;i<acitonBundle.data.size();i++){
						// Declared final so the rating listener below can write the user's rating
						// into this same item.
						final DoEvaluateItemGetInfo itemInfo = acitonBundle.data.get(i);
						View view=LayoutInflater.from(getActivity()).inflate(R.layout.evaluate_table_listview_item, null);
						TextView function = (TextView) view.findViewById(R.id.function);
						TextView ambition = (TextView) view.findViewById(R.id.ambition);
						RatingBar ratingBarView = (RatingBar) view.findViewById(R.id.ratingBar);
						function.setText(acitonBundle.data.get(i).getGong_name());
						ambition.setText(acitonBundle.data.get(i).getSub_content());
						ratingBarView.setRating(0);
						// The row's rating is kept in its item, which onClick reads in row order.
						itemInfo.setRatingBar(0f);
						evaluateItemsList.add(itemInfo);
						ratingBarView.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
							@Override
							public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
								itemInfo.setRatingBar(rating);
							}
						});
						IB_doevaluate_groupview.addView(view);
					}
				}
				// Posting waits until the new rows are laid out, then scrolls back to the top so
				// the added rows do not leave the view scrolled down.
				IB_scrollview.post(new Runnable() {
					
					@Override
					public void run() {
						IB_scrollview.fullScroll(ScrollView.FOCUS_UP);
					}
				});
				hideWaitDialog();
			}
		}
	};
	
	@Action(url = "https://campus.example/clientapi.php/account/AssessMsgCommit")
	public ActionDeal<Object> interEvaluateSubDeal = new ActionDeal<Object>() {

		@Override
		public void doAction() {
			showWaitDialog("正在提交评论");
			// Sends the fields that onClick fills just before calling doAction: the rated user,
			// the signed-in user, the joined scores and the six texts, with empty strings for
			// boxes left blank.
			actionPerformed(this, new ParameterMap(
					interEvaluateListItem.getUserName(), "evaluatedPerson", //被评论人
					Preference.getUserInfo().getUserName(),"commentperson_id", //实际评论人
					scoreStr, "scoreStr", //各星指数
					bestText1, "str1", //最佳评论
					bestText2, "str2",
					bestText3, "str3",
					improvementText1, "str4",//尚需改进
					improvementText2, "str5",
					improvementText3, "str6"));
		}

		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {
			hideWaitDialog();
			if (!acitonBundle.isNomal) {
				showCentenrToast(acitonBundle.msg);
			} else {
				showCentenrToast("评论成功");
				// Sets a static flag on the host controller class to record that an evaluation was
				// submitted.
				DoEvaluateAndLookController.isDoevaluate = true;
			}
		}
	};
	@Override
	public void onClick(View v) {
		if (v.equals(IB_evaluate_submit)) {
			// Ratings are read in the order the rows were added, so the score string follows the
			// server's item order; three rows rated 4, 0 and 2.5 give the floats 4.0, 0.0 and 2.5,
			// which go to ListToString with a "," separator.
			ArrayList<Float> list = new ArrayList<Float>();
			for (int i = 0; i < evaluateItemsList.size(); i++) {
				Float scoreValue = evaluateItemsList.get(i).getRatingBar();
				list.add(scoreValue);
			}
			scoreStr = StringUtil.ListToString(list, ",");
			bestText1 = IB_best_edit1.getText().toString();
			bestText2 = IB_best_edit2.getText().toString();
			bestText3 = IB_best_edit3.getText().toString();
			improvementText1 = IB_improvement_edit1.getText().toString();
			improvementText2 = IB_improvement_edit2.getText().toString();
			improvementText3 = IB_improvement_edit3.getText().toString();
			// At least one "best" box and at least one "improvement" box must be non-empty,
			// otherwise a toast names the missing group and nothing is sent; text made only of
			// spaces counts as filled.
			if (bestText1.equals("")&&bestText2.equals("")&&bestText3.equals("")) {
				showCentenrToast("~至少输入一个表现最佳评论~");
			}else if (improvementText1.equals("")&&improvementText2.equals("")&&improvementText3.equals("")) {
				showCentenrToast("~至少输入一个尚需改进~");
			}else {
				interEvaluateSubDeal.doAction();
			}
		}
	}
}
