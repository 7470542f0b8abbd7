/*
 * Shows the comment list for one activity. An incoming signal supplies the activity id and name,
 * and initData then loads comments through listViewDeal. listViewDeal copies each result into
 * dataList, counts the entries and moves each reply under its parent before the adapter redraws.
 * The adapter shares dataList with the controller, so any in-place change to it appears after
 * notifyDataSetChanged. Likes are applied on screen first and then sent through userfulDeal, whose
 * failure handler undoes the change. Both a new comment and a reply open CommentOrRepalyController
 * after a "doComment" signal, and a later signal with intValue 1 clears and reloads the list.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.auxiliaryactivity.CommentOrRepaly;
import com.evtezo.tp.bto.auxiliaryactivity.DoComment;
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: 活动评论页面
 */

public class ActivityCommentController extends Controller_Activity implements
		View.OnClickListener {

	private RelativeLayout IB_activitycomment_back; /* 返回 */
	private TextView IB_activitycomment_title; /* 活动名 */
	private TextView IB_activitycomment_num; /* 有多少条评论 */
	private Button IB_beTop; /* 置顶 */
	private Button IB_docomment; /* 评论 */
	private EmptyTipView IB_doComment_tip; /* 评论提示控件 */
	private XListView IB_doComment_listView; /* 显示评论列表 */
	private MyViewAdapter myViewAdapter; /* listView的适配器 */
	/**
	 * This is the backing list of MyViewAdapter. handleResult appends to it, so it must be cleared
	 * before any reload or every entry appears twice.
	 */
	private LinkedList<DoComment> dataList = new LinkedList<DoComment>();

	/**
	 * Set from the incoming signal in handleSignal. It is sent as the request parameter when
	 * comments load and passed on when the comment page opens.
	 */
	private String activity_id; /* 某一活动的id */
	private IDAndActivityName idAndActivityName = new IDAndActivityName();
	/**
	 * A single reusable reply target; every reply click overwrites its fields before it is sent by
	 * signal.
	 */
	private CommentOrRepaly commentOrRepaly = new CommentOrRepaly();

	private String activityName;
	/**
	 * comment_id and comment_useful carry the like request's arguments from the click handler into
	 * userfulDeal.doAction. comment_id also tells the failure handler which row to roll back.
	 */
	private String comment_id;
	private String comment_useful;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitycomment);

		// 动态绑定和给按钮设置监听器
		dynBind();
		IB_activitycomment_back.setOnClickListener(this);
		IB_docomment.setOnClickListener(this);
		IB_beTop.setOnClickListener(this);
	}

	@Override
	public void initView() {
		// 给评论listView加载listView刷新事件
		IB_doComment_listView.setXListViewListener(listViewDeal);
		/* 设置是否能下刷新，上拉刷新 */
		IB_doComment_listView.setPullRefreshEnable(false);
		IB_doComment_listView.setPullLoadEnable(false);
	}

	@Override
	public void initData() {
		// activityName is filled only by handleSignal, so that signal must arrive before initData
		// for the title to show.
		IB_activitycomment_title.setText(activityName);

		/* 访问接口,获取评论列表 */
		listViewDeal.doAction();

		myViewAdapter = new MyViewAdapter(dataList, this);
		IB_doComment_listView.setAdapter(myViewAdapter, IB_doComment_tip);
	}

	/* 评论列表处理 */
	@Action(url = "https://api.example/clientapi.php/activity/Week_activity_comment")
	XListViewDeal<ArrayList<DoComment>> listViewDeal = new XListViewDeal<ArrayList<DoComment>>() {
		@Override
		public void doAction() {
			showWaitDialog("正在加载数据");
			actionPerformed(this,
					new ParameterMap(activity_id, "activity_id"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<DoComment>> acitonBundle) {
			// On success each returned item is copied field by field into a new DoComment and
			// appended to dataList; on failure the message is shown and the list is left as it
			// was.
			if (acitonBundle.isNomal) {

				for (int i = 0; i < acitonBundle.data.size(); i++) {
					DoComment doComment = new DoComment();
					doComment.setComment_id(acitonBundle.data.get(i)
							.getComment_id());
					doComment.setFu_username(acitonBundle.data.get(i)
							.getFu_username());
					doComment.setFu_nickname(acitonBundle.data.get(i)
							.getFu_nickname());
					doComment.setComment_content(acitonBundle.data.get(i)
							.getComment_content());
					doComment.setComment_create_time(acitonBundle.data.get(i)
							.getComment_create_time());
					doComment.setComment_useful_num(acitonBundle.data.get(i)
							.getComment_useful_num());

					doComment.setParent_id(acitonBundle.data.get(i)
							.getParent_id());
					doComment.setParent_name(acitonBundle.data.get(i)
							.getParent_name());
					doComment.setPar_username(acitonBundle.data.get(i)
							.getPar_username());
					doComment.setPar_nickname(acitonBundle.data.get(i)
							.getPar_nickname());

					dataList.add(doComment);
				}

				// The count label and the sort run only when the list is non-empty, so on an empty
				// result the label keeps whatever text it had.
				if (dataList.size() > 0) {
					IB_activitycomment_num.setText(String.valueOf(dataList
							.size()) + "条评论");
					// sortLinkedList rearranges this same list object and returns it, so the
					// adapter still points at dataList after the assignment.
					dataList = sortLinkedList(dataList); /* 对评论列表进行排序 */
				}

			} else {
				showCentenrToast(acitonBundle.msg);
			}
			// These three calls run on both success and failure, so the wait dialog and the
			// refresh indicator close either way.
			myViewAdapter.notifyDataSetChanged(); /* 更新评论列表 */
			hideWaitDialog();
			IB_doComment_listView.stop();/* 停止刷新 */
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
		}
	};

	/* 点赞 */
	@Action(url = "https://api.example/clientapi.php/activity/Addcommentuseful")
	public ActionDeal<Object> userfulDeal = new ActionDeal<Object>() {

		@Override
		public void doAction() {
			actionPerformed(this, new ParameterMap(comment_id, "comment_id",
					comment_useful, "comment_useful"));
		}

		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {
			// Only a failure needs work here, because the count and the flag were already raised
			// locally when the like was clicked.
			if (!acitonBundle.isNomal) {
				showCentenrToast(acitonBundle.msg);

				/* 点赞失败，撤销本地的点赞 */
				for (int i = 0; i < dataList.size(); i++) {
					// The match uses comment_id as it stands when the response arrives, which is
					// the id from the most recent like click.
					if (dataList.get(i).getComment_id().equals(comment_id)) {
						// Example: a count of "4" that the click raised to "5" goes back to "4"
						// here, and the row can be liked again.
						int num = Integer.valueOf(dataList.get(i)
								.getComment_useful_num());
						num = num - 1;
						dataList.get(i).setComment_useful_num(String.valueOf(num));
						dataList.get(i).setUserful(false);
						
						myViewAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.equals(IB_beTop)) {
			IB_doComment_listView.setSelection(0); /* 置顶 */
		} else if (v.equals(IB_docomment)) { /* 点击“我要评论” */

			/* 发送信号，标志从活动评论页面过来的 */
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(
					activity_id).setIntValue(1).setSignalFlag("doComment")
					.Build());

			/* 跳转到评论页面 */
			Intent intent = new Intent(this, CommentOrRepalyController.class);
			startActivity(intent);
		} else if (v.equals(IB_activitycomment_back)) {
			back();
		}
	}

	/* 对评论列表进行排序，回复紧跟着被回复的评论 */
	public LinkedList<DoComment> sortLinkedList(LinkedList<DoComment> linkedList) {

		// Starts at the second item; for each reply it searches the whole list for the comment
		// whose id equals the reply's parent_id and moves the reply to just after it. Example: in
		// [A(id 5), B(parent 7), C(id 7)], at i=1 the parent is at j=2. B is inserted at 3, giving
		// [A,B,C,B], and the old copy at 1 is removed, giving [A,C,B]. A reply whose parent is not
		// in the list stays where it is.
		for (int i = 1; i < linkedList.size(); i++) {
			/* 当该评论是回复评论时 */
			if (!linkedList.get(i).getParent_id().equals("0")) {

				for (int j = 0; j < linkedList.size(); j++) {
					if (linkedList.get(i).getParent_id()
							.equals(linkedList.get(j).getComment_id())) {
						if (i < j) {
							/* 当回复在被回复评论前 */
							DoComment doComment = linkedList.get(i);
							linkedList.add(j + 1, doComment); /* 将该回复插入到被回复评论后面 */
							linkedList.remove(i); /* 删除原来的回复位置 */
							// Stepping back makes the outer loop look at index i again, which now
							// holds the item that followed the moved reply.
							i--;
							break;
						} else {
							// When the parent comes first, the reply is removed before inserting,
							// so index j+1 is still directly after the parent. Example: [C(id 7),
							// X, B(parent 7)] becomes [C, B, X].
							DoComment doComment = linkedList.get(i);
							linkedList.remove(i);
							linkedList.add(j + 1, doComment);
							break;
						}
					}
				}

			}
		}
		return linkedList;
	}

	/* 采用Holder模式复用列表项中的控件 */
	public class GridViewHolder {
		private TextView userfulView; /* 点赞 */
		private RelativeLayout comment_left; /* 左侧背景布局 */
		private TextView userfulNumView; /* 点赞数量 */
		private TextView contentView; /* 评论内容 */
		private TextView timeVeiw; /* 评论时间 */
		private ViewGroup bgGroupView; /* holder模式改变背景 */
		private TextView repalyView; /* 回复 */
		private TextView interRepalyView; /* 评论者及被回复者 */
	}

	/* 评论列表适配器 */
	public class MyViewAdapter extends BaseAdapter {
		private Context context;
		private List<DoComment> list;

		public MyViewAdapter(List<DoComment> list, Context context) {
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
		public View getView(final int position, View convertView,
				ViewGroup parentView) {
			GridViewHolder gridViewHolder = null;

			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				gridViewHolder = new GridViewHolder();

				/* Item实例 */
				convertView = inflater.inflate(R.layout.activitycomment_item,
						null);

				gridViewHolder.comment_left = (RelativeLayout) convertView
						.findViewById(R.id.comment_left);
				gridViewHolder.userfulView = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_userful);
				gridViewHolder.userfulNumView = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_userful_num);
				gridViewHolder.contentView = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_comment_content);
				gridViewHolder.timeVeiw = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_comment_time);
				gridViewHolder.repalyView = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_comment_replay);
				gridViewHolder.interRepalyView = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_comment_repalyName);
				gridViewHolder.bgGroupView = (ViewGroup) convertView
						.findViewById(R.id.auxiliaryactivity_comment_bigBg);

				// The holder is stored in the tag so a recycled row reuses the views it already
				// looked up instead of calling findViewById again.
				convertView.setTag(gridViewHolder);
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}

			/* 给控件赋值 */

			gridViewHolder.contentView.setText(list.get(position)
					.getComment_content()); /* 评论内容 */

			gridViewHolder.timeVeiw.setText(list.get(position)
					.getComment_create_time()); /* 评论时间 */

			// Colour and like visibility are reset on every bind, because a recycled row may last
			// have shown a reply with the like controls hidden.
			gridViewHolder.interRepalyView.setTextColor(android.graphics.Color.YELLOW);
			gridViewHolder.userfulView.setVisibility(View.VISIBLE);
			gridViewHolder.userfulNumView.setVisibility(View.VISIBLE);
			
			// A parent id of "0" marks a top-level comment. Replies show "nickname 回复 parent" and
			// cannot be liked.
			if (!list.get(position).getParent_id().equals("0")) {/* 该评论是回复评论 */
				gridViewHolder.interRepalyView.setText(list.get(position)
						.getFu_nickname()
						+ " 回复 "
						+ list.get(position).getParent_name());
				// 隐藏点赞控件
				
				gridViewHolder.userfulView.setVisibility(View.GONE);
				gridViewHolder.userfulNumView.setVisibility(View.GONE);
				
			} else {
				gridViewHolder.interRepalyView.setText(list.get(position)
						.getFu_nickname() + "  发表评论");
			}
			
			/* 改变背景颜色 */
			if (position % 2 == 0) {
				gridViewHolder.bgGroupView
						.setBackgroundResource(R.drawable.best_per_item2);
				gridViewHolder.comment_left
						.setBackgroundResource(R.drawable.auxiliaryactivity_item1_img);
			} else {
				gridViewHolder.bgGroupView
						.setBackgroundResource(R.drawable.best_per_item1);
				gridViewHolder.comment_left
						.setBackgroundResource(R.drawable.auxiliaryactivity_item2_img);
			}

			/* 点赞事件 */
			gridViewHolder.userfulView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A new listener is set on every bind, so it captures this row's position and
					// not the one the recycled view last showed.
					final int currentPosition = position;

					if (list.get(currentPosition).isUserful()) {
						showCentenrToast("您已经点过赞");
					} else {
						/* 发送点赞请求 */
						comment_id = list.get(currentPosition).getComment_id();
						comment_useful = "useful";
						userfulDeal.doAction();

						/* 给当前点赞数量+1后显示 */
						int num;
						// A null count is treated as zero, so a first like shows "1". The request
						// has already been sent before this local update.
						if (list.get(currentPosition).getComment_useful_num() != null) {
							num = Integer.valueOf(list.get(currentPosition)
									.getComment_useful_num()) + 1;
						} else {
							num = 1;
						}

						list.get(currentPosition).setComment_useful_num(
								String.valueOf(num));

						/* 点赞设置为true */
						list.get(currentPosition).setUserful(true);
						myViewAdapter.notifyDataSetChanged();
					}
				}
			});

			gridViewHolder.userfulNumView.setText(list.get(position)
					.getComment_useful_num());

			/* 回复事件 */
			gridViewHolder.repalyView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Copies the clicked row's author and comment id as the reply target. The
					// comment page receives them through the "doComment" signal sent below.
					commentOrRepaly.setPar_username(list.get(position)
							.getFu_username()); /* 被回复者名称 */
					commentOrRepaly.setPar_nickname(list.get(position)
							.getFu_nickname()); /* 被回复者昵称 */
					commentOrRepaly.setParent_id(list.get(position)
							.getComment_id()); /* 被回复者id */
					commentOrRepaly.setActivity_id(activity_id); /* 活动id */

					/* 发送信号，为评论页面服务 */
					SignalManager.SendSignal(new Signal.Bulider()
							.setObjectValue(commentOrRepaly)
							.setSignalFlag("doComment").setIntValue(0).Build());

					Intent intent = new Intent(ActivityCommentController.this,
							CommentOrRepalyController.class);
					startActivity(intent);
				}
			});

			return convertView;
		}
	}

	/* 监听器--> */
	@SignalFilter(signalRex = "^commentActivityId$")
	@Override
	public boolean handleSignal(Signal signal) {
		// intValue 1 arrives after the comment page has posted. The list is emptied before
		// reloading because handleResult appends. Any other value carries the activity id and name
		// for a new page.
		if (signal.intValue == 1) { /* 从评论页面发送过来的 */
			dataList.clear();
			listViewDeal.doAction();
		} else {
			idAndActivityName = (IDAndActivityName) signal.objectValue;
			activity_id = idAndActivityName.getId();
			activityName = idAndActivityName.getActivityName();
		}
		return true;
	}
}
