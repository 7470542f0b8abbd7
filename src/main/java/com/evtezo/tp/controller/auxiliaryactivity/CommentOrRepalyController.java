/*
 * Compose screen that posts either a new comment on an activity or a reply to an existing comment.
 * A "doComment" signal chooses the mode by its int value and pre-fills parameterMap with the
 * target fields. The publish click adds the user name and the text, and publishDeal sends the
 * whole map. On success a "commentActivityId" signal with value 1 is broadcast and the page
 * closes.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.CommentOrRepaly;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;

/**
 * 评论和回复的控制器
 * 
 * 
 */
public class CommentOrRepalyController extends Controller_Activity implements
		View.OnClickListener, TextWatcher {

	private Button IB_giveup;// 放弃按钮
	private Button IB_publication;// 发表按钮
	private EditText IB_edit;// 编辑
	private RelativeLayout IB_commentorrepaly_back;// 返回按钮
	/**
	 * Any value other than 0 or 1 adds no target fields to the request.
	 */
	private int flag;// 为0则为回复,为1则为评论
	private String userName;// 用户名
	private String activity_id;// 活动id

	/**
	 * Shared by handleSignal, onClick and publishDeal. It lives as long as the page, so a repeated
	 * publish overwrites the same keys instead of adding new ones.
	 */
	private ParameterMap parameterMap = new ParameterMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentorrepaly);
		dynBind();
		IB_edit.addTextChangedListener(this);
		IB_edit.setSelection(0);
		IB_publication.setOnClickListener(this);
		IB_commentorrepaly_back.setOnClickListener(this);
		IB_giveup.setOnClickListener(this);

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		userName = Preference.getUserInfo().getUserName();
	}

	@Override
	public void onClick(View view) {
		if (view.equals(IB_commentorrepaly_back)) {
			back();
		} else if (view.equals(IB_publication)) {
			// Only completely empty text is refused. Text made only of spaces is still sent.
			if (IB_edit.getText().toString().equals("")
					|| IB_edit.getText().toString() == null) {
				showCentenrToast("评论内容不能为空");
			} else {
				parameterMap.put("userName",userName);
				parameterMap.put("comment_content",IB_edit.getText().toString());
				publishDeal.doAction();
			}
		} else if (view.equals(IB_giveup)) {
			back();
		}

	}

	@Action(url = "https://api.example/clientapi.php/activity/Addcomment")
	public ActionDeal<Object> publishDeal = new ActionDeal<Object>() {

		@Override
		public void doAction() {
			showCentenrToast("正在为您提交数据");
			actionPerformed(this, parameterMap);
		}

		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {
			// On failure the page stays open with the text intact, so the user can try again. On
			// success it broadcasts and closes.
			if (!acitonBundle.isNomal) {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			} else {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
				Signal signal=new Signal.Bulider().setIntValue(1).setSignalFlag("commentActivityId").Build();
				SignalManager.SendSignal(signal);
				back();
			}
		}
	};

	@Override
	public void afterTextChanged(Editable s) {
		// Warns only when the length is exactly 160. This method never shortens or blocks the
		// text.
		if(IB_edit.length()==160){
			showCentenrToast("您只能输入160个字符");
        }
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	@SignalFilter(signalRex = "^doComment$")
	public boolean handleSignal(Signal signal) {
		flag = signal.intValue;
		// Comment mode: objectValue carries the activity id and is read with toString.
		if(flag==1){
			activity_id = signal.objectValue.toString();
			parameterMap.put("activity_id",activity_id);
		}else if(flag==0){
			// Reply mode: besides the activity id, it sends the parent comment id and the parent
			// author's nickname and user name.
			CommentOrRepaly commentOrRepaly = (CommentOrRepaly) signal.objectValue;
			parameterMap.put("activity_id",commentOrRepaly.getActivity_id());
			parameterMap.put("parent_id",commentOrRepaly.getParent_id());
			parameterMap.put("par_nickname",commentOrRepaly.getPar_nickname());
			parameterMap.put("par_username",commentOrRepaly.getPar_username());
		}
		return true;
	}

}
