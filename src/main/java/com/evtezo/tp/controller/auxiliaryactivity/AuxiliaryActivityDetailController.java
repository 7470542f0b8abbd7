/*
 * Shows one activity's details and lets the user send a flower, an egg or a want-to-go mark. The
 * id and name arrive by an actIdStr signal with intValue 0. The sending screen queues that signal,
 * and it is delivered when super.onCreate registers this screen, before dynBind. initData then
 * loads the details with detailDeal. The score, comment and sign-in buttons pass the same
 * IDAndActivityName on by signal before starting their screens. Later actIdStr signals with
 * intValue 1 or 3 refresh the score or reload everything.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.ActivityDetail;
import com.evtezo.tp.bto.auxiliaryactivity.ArgumentScoreNum;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.fcc.bitmapcache.ImageLoader;
import com.evtezo.tp.widget.ActionButton;

/**
 * Description: 活动详情,由"actIdStr"信号得到活动id和名称;送花、砸蛋、想去,进入评分、评论、签到
 */
public class AuxiliaryActivityDetailController extends Controller_Activity implements
		View.OnClickListener {

	/**
	 * IB_ fields are bound to ids prefixed auxiliaryactivity_, for example
	 * auxiliaryactivity_activitydetail_back.
	 */
	private RelativeLayout IB_activitydetail_back; /* 返回 */
	private TextView IB_activitydetail_title;
	private Button IB_activitydetail_signin; /* 签到 */
	private ImageView IB_activity_img;
	private TextView IB_activity_title;
	private TextView IB_activity_create_time;
	private TextView IB_activity_read_num;
	private TextView IB_time_quantum;
	private TextView IB_activity_address;
	private TextView IB_activity_theme;
	private TextView IB_activity_content;
	private TextView IB_organizer;
	private TextView IB_undertake;
	private TextView IB_activity_scale;
	private TextView IB_activity_level;
	private TextView IB_activity_duty_preson;
	private TextView IB_score_num; /* 评分人数 */
	private TextView IB_argument; /* 是否已评分 */
	private TextView IB_registration; /* 报名人数 */
	private Button IB_dograde; /* 评分 */
	private ActionButton IB_praise; /* 送花 */
	private ActionButton IB_egg; /* 砸蛋 */
	private ActionButton IB_joinin; /* 想去 */

	/**
	 * Set only by the actIdStr signal. initView and every request read it, so the screen depends
	 * on that signal arriving first.
	 */
	private IDAndActivityName idAndActivityName;
	/**
	 * Stays null until the first successful load; onClick and handleSignal use that to ignore taps
	 * and late signals.
	 */
	private ActivityDetail detail;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must come before dynBind so the views exist when they are looked up by
		// id.
		setContentView(R.layout.auxiliaryactivity_activitydetail);
		dynBind();
	}

	@Override
	public void initView() {
		IB_activitydetail_back.setOnClickListener(this);
		IB_activitydetail_signin.setOnClickListener(this);
		IB_dograde.setOnClickListener(this);
		findViewById(R.id.grade_comment_bt).setOnClickListener(this);
		IB_activitydetail_title.setText(idAndActivityName.getActivityName());
	}

	@Override
	public void initData() {
		// getUserInfo answers null before the first login, so this screen expects a signed-in
		// user.
		userName = Preference.getUserInfo().getUserName();
		detailDeal.doAction();
	}

	/* 活动详情 */
	@Action(url = "https://campus.example/clientapi.php/activity/Show_activity_msg")
	ActionDeal<ActivityDetail> detailDeal = new ActionDeal<ActivityDetail>() {
		@Override
		public void doAction() {
			// handleResult closes the dialog on success and failure alike.
			showWaitDialog("正在加载数据");
			actionPerformed(this, new ParameterMap(idAndActivityName.getId(), "activity_id", userName, "userName"));
		}

		@Override
		public void handleResult(ActionBundle<ActivityDetail> bundle) {
			hideWaitDialog();
			if (!bundle.isNomal) {
				// On failure only the message is shown, and detail keeps its earlier value.
				showCentenrToast(bundle.msg);
				return;
			}
			detail = bundle.data;
			IB_activity_title.setText(detail.getActivity_title());
			IB_activity_create_time.setText("发布时间：" + detail.getActivity_create_time());
			IB_activity_read_num.setText("阅读：" + detail.getActivity_read_num());
			IB_time_quantum.setText("时间：" + detail.getActivity_start_time() + " 至 " + detail.getActivity_end_time());
			IB_activity_address.setText("地点：" + detail.getActivity_address());
			IB_activity_theme.setText("主题：" + detail.getActivity_theme());
			IB_activity_content.setText(detail.getActivity_content());
			IB_organizer.setText("主办：" + detail.getActivity_organizer());
			IB_undertake.setText("承办：" + detail.getActivity_undertake());
			IB_activity_scale.setText("规模：" + detail.getActivity_scale());
			IB_activity_level.setText("级别：" + detail.getActivity_level());
			IB_activity_duty_preson.setText("负责人：" + detail.getActivity_duty_preson());
			((TextView) findViewById(R.id.auxiliaryactivity_praise_num)).setText(detail.getActivity_flowers_num());
			((TextView) findViewById(R.id.auxiliaryactivity_egg_num)).setText(detail.getActivity_egg_num());
			((TextView) findViewById(R.id.auxiliaryactivity_joinin_num)).setText(detail.getActivity_iswant_num());
			// The already-registered note is appended only when is_reg is exactly "1".
			IB_registration.setText(detail.getRegistration() + "人报名" + ("1".equals(detail.getIs_reg()) ? "，你已报名" : ""));
			// showScore also writes argument and the score count into idAndActivityName, which the
			// score screen later receives by signal.
			showScore(detail.getArgument(), detail.getScore_num());
			new ImageLoader(AuxiliaryActivityDetailController.this).DisplayImage(detail.getPic_link(), IB_activity_img);
		}
	};

	/* 送花、砸蛋、想去:type 1、2、3,服务器答新的数目 */
	class MarkDeal implements ActionDeal<String> {
		/**
		 * type is sent as the server's type parameter; numId is the text view that shows that
		 * mark's count.
		 */
		private final String type;
		private final int numId;

		MarkDeal(String type, int numId) {
			this.type = type;
			this.numId = numId;
		}

		@Override
		public void doAction() {
			actionPerformed(this, new ParameterMap(idAndActivityName.getId(), "activity_id", userName, "userName", type, "type"));
		}

		@Override
		public void handleResult(ActionBundle<String> bundle) {
			// The count changes only on success, but the message is toasted either way; on a
			// network failure it is the fixed error text.
			if (bundle.isNomal) {
				((TextView) findViewById(numId)).setText(bundle.data);
			}
			showCentenrToast(bundle.msg);
		}
	}

	/**
	 * All three share one url and differ only in type and target view; actionListener names the
	 * button each one is bound to.
	 */
	@Action(url = "https://campus.example/clientapi.php/activity/addfloweroregg", actionListener = "IB_praise")
	ActionDeal<String> praiseDeal = new MarkDeal("1", R.id.auxiliaryactivity_praise_num);

	@Action(url = "https://campus.example/clientapi.php/activity/addfloweroregg", actionListener = "IB_egg")
	ActionDeal<String> eggDeal = new MarkDeal("2", R.id.auxiliaryactivity_egg_num);

	@Action(url = "https://campus.example/clientapi.php/activity/addfloweroregg", actionListener = "IB_joinin")
	ActionDeal<String> joininDeal = new MarkDeal("3", R.id.auxiliaryactivity_joinin_num);

	/**
	 * Keeps idAndActivityName in step with what is displayed. Argument "1" shows already scored;
	 * anything else, including null, shows not scored.
	 */
	private void showScore(String argument, String scoreNum) {
		idAndActivityName.setArgument(argument);
		idAndActivityName.setScore_num(scoreNum);
		IB_score_num.setText(scoreNum + "人评分");
		IB_argument.setText("1".equals(argument) ? "你已评分" : "你未评分");
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_activitydetail_back)) {
			back();
			return;
		}
		// Until the details load, every button except back is ignored.
		if (detail == null) { /* 详情未加载 */
			return;
		}
		// Defaults to the comment screen, which covers grade_comment_bt and any other view using
		// this listener.
		String flag = "commentActivityId";
		Class<?> screen = ActivityCommentController.class;
		if (v.equals(IB_dograde)) {
			flag = "dogradeId";
			screen = AuxiliaryActivityScoreShowController.class;
		} else if (v.equals(IB_activitydetail_signin)) {
			flag = "sign";
			screen = SignInController.class;
		}
		// The signal is sent before startActivity. If no current listener matches the flag, it is
		// queued and reaches the new screen when that screen's onCreate registers.
		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(idAndActivityName).setSignalFlag(flag).Build());
		startActivity(new Intent(this, screen));
	}

	/**
	 * The pattern is anchored, so only the exact flag actIdStr is delivered here.
	 */
	@SignalFilter(signalRex = "^actIdStr$")
	@Override
	public boolean handleSignal(Signal signal) {
		// Arrives during super.onCreate, before the views are bound, so this branch only stores
		// the data.
		if (signal.intValue == 0) { /* 列表或首页打开 */
			idAndActivityName = (IDAndActivityName) signal.objectValue;
		} else if (detail == null) { /* 未加载完,旧的回传信号不用 */
		} else if (signal.intValue == 3) { /* 签到之后重新加载 */
			// 3 triggers a full reload, refreshing the counts, the registration line and the
			// score.
			detailDeal.doAction();
		} else if (signal.intValue == 1) { /* 评分之后 */
			ArgumentScoreNum argumentScoreNum = (ArgumentScoreNum) signal.objectValue;
			// 1 carries an ArgumentScoreNum and updates only the score lines.
			showScore(argumentScoreNum.getArgument(), argumentScoreNum.getScoreNUm());
		}
		// SignalManager does not read this value; a signal counts as delivered once the filter
		// matches.
		return true;
	}
}
