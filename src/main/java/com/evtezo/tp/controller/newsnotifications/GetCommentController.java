/*
 * Shows the signed-in user's comment messages one page of up to ten at a time, fetched from the
 * Meslists action and put into the shared static dataList that the adapter draws from. The num
 * field holds the request offset and page is the page number: pulling up moves forward a page,
 * pulling down goes back one, and handleResult moves both counters once data arrives. A delete
 * through the Delmes action winds the counters back and calls onLoadMore to fetch the page again.
 * A signal or a tap on the empty tip resets the counters and starts a fresh load from offset 0.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.newsnotifications.GetCommentBean;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;

public class GetCommentController extends Controller_Frament implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
	private XListView IB_getcomment_listView;
	MyViewAdapter myViewAdapter;
	public static boolean isForeground = false;
	/**
	 * Set when a delete leaves 1-9 items, so that the next onLoadMore fetches the current page
	 * again instead of reporting the end.
	 */
	private boolean isDelete;
	/**
	 * Set by a signal that arrives while the screen is not in the foreground, so that the next
	 * onCreateView reloads from the start.
	 */
	private boolean isPush;
	/**
	 * The adapter is given this same list, so clearing or filling it shows on screen after
	 * notifyDataSetChanged.
	 */
	public static ArrayList<GetCommentBean> dataList = new ArrayList<GetCommentBean>();
	private UserInfo userInfo = null;
	private View rootView;
	/**
	 * Offset sent to the server. After a full forward page it points past the shown page; after
	 * going back it points at the page's start.
	 */
	public int num = 0;
	private int page = 1;
	/**
	 * True when the last request went back a page, false when it went forward. It decides how far
	 * num moves.
	 */
	private boolean refreshOrLoad;
	private String deleteId;
	private EmptyTipView IB_getcomment_tip;
	private boolean isFirst = true;

	@Override
	public View findViewById(int id) {
		// Lookups go through the inflated layout, so they work only after onCreateView has set
		// rootView.
		return rootView.findViewById(id);
	}

	// 上拉加载下拉刷新ListView的操作类
	@Action(url = "https://campus.example/clientapi.php/activity/Meslists")
	XListViewDeal<ArrayList<GetCommentBean>> listViewDeal = new XListViewDeal<ArrayList<GetCommentBean>>() {

		// 下拉刷新
		@Override
		public void onRefresh() {
			if (page == 1) {
				showCentenrToast("~已经是第一页了~");
				IB_getcomment_listView.stop();
				showWaitDialog("正在刷新数据");
				page = 1;
				refreshOrLoad = false;
				isFirst = true;
				num = 0;
				dataList.clear();
				actionPerformed(this, new ParameterMap(num + "", "num", "1",
						"mes_type", userInfo.getFu_id(), "fu_id"));
			} else {
				// 回到上一页
				IB_getcomment_listView.setPullLoadEnable(true);
				// With a full page loaded forward, num is 10 past its start. On page 3 num is 30,
				// so 30-20 fetches offset 10. If the last move was back, num is already the page
				// start and only 10 is taken off. Page 2 always goes to 0.
				if (dataList.size() == 10) {
					if (page == 2) {
						num = 0;
					} else {
						if (refreshOrLoad) {
							num = num - 10;
						} else {
							num = num - 20;
						}
					}
				} else {
					// A short page never moved num forward, so num is its start. Taking 10 off
					// reaches the page before it.
					num = num - 10;
				}
				refreshOrLoad = true;
				showWaitDialog("正在加载数据");
				actionPerformed(this, new ParameterMap(num + "", "num", "1",
						"mes_type", userInfo.getFu_id(), "fu_id"));
			}
		}

		// 上拉加载
		@Override
		public void onLoadMore() {
			showWaitDialog("正在加载数据");
			if (isFirst) {
				actionPerformed(this, new ParameterMap(num + "", "num", "1",
						"mes_type", userInfo.getFu_id(), "fu_id"));
			} else if (dataList.size() < 10 && dataList.size() != 0) {
				if (isDelete) {
					isDelete = false;
					actionPerformed(this, new ParameterMap(num + "", "num", "1",
							"mes_type", userInfo.getFu_id(), "fu_id"));
				} else {
					// 不再请求:收起等待框并结束加载
					hideWaitDialog();
					showBottomToast("~加载完所有数据~");
					IB_getcomment_listView.stop();
				}
			} else {
				L.d(L.TAG + "第一页数据为10", "为什么没有加载这里");
				// After going back, num is the start of the shown page, so 10 is added to reach
				// the next one.
				if (refreshOrLoad) {
					num = num + 10;
				}
				refreshOrLoad = false;
				// On page 1, num is forced to 10 whatever the earlier steps left in it.
				if (page == 1) {
					num = 10;
				}
				actionPerformed(this, new ParameterMap(num + "", "num", "1",
						"mes_type", userInfo.getFu_id(), "fu_id"));
			}
		}

		@Override
		public void doAction() {
		}

		@Override
		public void handleResult(
				ActionBundle<ArrayList<GetCommentBean>> acitonBundle) {
			if (!acitonBundle.isNomal) {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
				// 下拉回上一页失败:num 回到仍在显示的这一页的起点
				if (refreshOrLoad && !isFirst) {
					num = num + 10;
				}
				// 请求前清空的列表也要刷新,为空时显示刷新提示
				myViewAdapter.notifyDataSetChanged();
				IB_getcomment_listView.stop();
				return;
			}
			// 否则获取到返回的数据
			if (isFirst) {
				if (acitonBundle.data.size() == 10) {
					num = num + 10;
				} else {
					IB_getcomment_listView.setPullLoadEnable(false);
					showBottomToast("~加载完所有数据~");
				}
				isFirst = false;
			} else {
				if (refreshOrLoad) {
					// Going back leaves num at the start of the page that was fetched, and only
					// the page number drops.
					page = page - 1;
					L.d(L.TAG + "下拉刷新--num", num + "");
					L.d(L.TAG + "下拉刷新--page", page + "");
				} else {
					if (acitonBundle.data.size() != 0) {
						if (acitonBundle.data.size() == 10) {
							num = num + 10;
							page = page + 1;
							L.d(L.TAG + "上拉加载--num", num + "");
							L.d(L.TAG + "上拉加载--page", page + "");
						} else {
							page = page + 1;
							L.d(L.TAG + "上拉加载--num", num + "");
							L.d(L.TAG + "上拉加载--page", page + "");
							showBottomToast("~加载完所有数据~");
							IB_getcomment_listView.setPullLoadEnable(false);
						}
					} else {
						// 下一页没有数据:保留当前页,num 与 page 不变
						hideWaitDialog();
						showBottomToast("~加载完所有数据~");
						IB_getcomment_listView.stop();
						return;
					}
				}
			}

			// The new page replaces the old one rather than being appended. Only id, content and
			// time are copied into new beans.
			dataList.clear();
			for (int i = 0; i < acitonBundle.data.size(); i++) {
				GetCommentBean getCommentBean = new GetCommentBean();
				getCommentBean.setMes_id(acitonBundle.data.get(i).getMes_id());
				getCommentBean.setMes_content(acitonBundle.data.get(i)
						.getMes_content());
				getCommentBean.setMes_time(acitonBundle.data.get(i)
						.getMes_time());

				dataList.add(getCommentBean);
			}

			myViewAdapter.notifyDataSetChanged();
			hideWaitDialog();
			IB_getcomment_listView.stop();
			// Scrolls to the top so that each new page starts at its first row.
			IB_getcomment_listView.setSelection(0);
		}
	};

	// 删除消息
	@Action(url = "https://campus.example/clientapi.php/activity/Delmes")
	private ActionDeal<Object> deleteStatus = new ActionDeal<Object>() {

		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {
			if (!acitonBundle.isNomal) {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			} else {
				hideWaitDialog();
				showCentenrToast("成功删除信息");
				// 根据page，size重新刷新
				if (page == 1) {
					L.d(L.TAG, "删除后刷新----page=1");
					num = 0;
					page = 1;
					isFirst = true;
				} else {
					L.d(L.TAG, "删除后刷新----page!=1");
					// When the only item on the page is removed, page drops by two so that the +1
					// in handleResult lands on the page before. The num-10 then brings num back to
					// that page's offset through onLoadMore.
					if (dataList.size() == 1) {
						num = num - 10;
						page = page - 2;
						L.d(L.TAG, "删除后刷新----dataList.size()==1");
					} else if (dataList.size() == 10) {
						num = num - 10;
						page = page - 1;
						L.d(L.TAG, "删除后刷新----dataList.size()==10");
					} else {
						// A partial page already has num at its start, so only page drops.
						// handleResult then adds 1 back once the page is fetched again.
						page = page - 1;
						isDelete = true;
						L.d(L.TAG, "删除后刷新----dataList.size()-----(1-9)");
					}
				}
				L.d(L.TAG, num + "");
				L.d(L.TAG, page + "");
				// 1-9条时保留列表,onLoadMore 才会走 isDelete 分支重新请求本页
				if (!isDelete) dataList.clear();
				listViewDeal.onLoadMore();
			}
		}

		@Override
		public void doAction() {
			showDefaultWaitDialog();
			// Sends the id of the message picked from the context menu.
			actionPerformed(this, new ParameterMap(deleteId, "mes_id"));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.newsnotifications_getcomment,
				container, false);
		dynBind();
		// A signal came in while the screen was away, so all state is reset and a load starts now.
		if (isPush) {
			page = 1;
			num = 0;
			refreshOrLoad = false;
			isFirst = true;
			dataList.clear();
			IB_getcomment_listView.startLoadMore();
			isPush = false;
		}else{
			// When coming back to the screen with data still in the static list, it is shown
			// without a new request.
			if (dataList.size()==0) {
				IB_getcomment_listView.startLoadMore();
			}
		}
		return rootView;
	}

	// 初始化view
	@Override
	public void initView() {
		IB_getcomment_listView.setPullRefreshEnable(true);
		IB_getcomment_listView.setPullLoadEnable(true);
		IB_getcomment_listView.setXListViewListener(listViewDeal);
		IB_getcomment_tip.setOnClickListener(this);
	}

	// 初始化数据
	@Override
	public void initData() {
		userInfo = Preference.getUserInfo();
		myViewAdapter = new MyViewAdapter(dataList, getActivity());
		IB_getcomment_listView.setAdapter(myViewAdapter, IB_getcomment_tip);
		IB_getcomment_listView.setOnItemClickListener(this);
		IB_getcomment_listView.setOnItemLongClickListener(this);
		IB_getcomment_tip.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long arg3) {
		// The detail is built from the row's visible text, not from dataList.
		TextView contentView = (TextView) v
				.findViewById(R.id.newsnotifications_content);
		TextView timeView = (TextView) v.findViewById(R.id.newsnotifications_time);
		String content = contentView.getText().toString();
		String time = timeView.getText().toString();
		GetCommentBean getCommentBean = new GetCommentBean();
		getCommentBean.setMes_time(time);
		getCommentBean.setMes_content(content);
		// The bean is sent as a signal to the detail controller before that screen is started.
		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(
				getCommentBean).setSignalFlag(
				"NewsNotificationsCommonDetailController").Build());
		Intent intent = new Intent(getActivity(),
				NewsNotificationsCommonDetailController.class);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> a, View v, int position,
			long arg3) {
		// 长按listView的item的操作，即删除消息
		IB_getcomment_listView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View v,
							ContextMenu.ContextMenuInfo menuInfo) {
						menu.setHeaderTitle("操作");
						menu.add(0, 0, 0, "删除该项");
						menu.add(0, 1, 0, "取消删除");
					}
				});
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The menu position is one higher than the index in dataList, so 1 is taken off.
			int adapterPosition = info.position - 1;
			deleteId = dataList.get(adapterPosition).getMes_id();
			// Only item 0, delete, acts. Item 1, cancel, just closes the menu.
			deleteStatus.doAction();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		// A tap on the empty tip reloads the first page as a first load.
		if (v.equals(IB_getcomment_tip)) {
			page = 1;
			num = 0;
			isFirst = true;
			dataList.clear();
			listViewDeal.onLoadMore();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		L.d(L.TAG, "onStart()");
		// This static flag, set here and cleared in onStop, tells handleSignal whether to reload
		// now or wait.
		isForeground = true;
	}

	@Override
	public void onResume() {
		L.d(L.TAG, "onStart()");
		super.onResume();
	}

	@Override
	public void onPause() {
		L.d(L.TAG, "onPause()");
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		L.d(L.TAG, "onStop()");
		isForeground = false;
	}

	@Override
	public void onDestroy() {
		L.d(L.TAG, "onStop()");
		super.onDestroy();
	}

	/**
	 * Matches only the exact flag "GetCommentController".
	 */
	@SignalFilter(signalRex = "^GetCommentController$")
	@Override
	public boolean handleSignal(Signal signal) {
		// Reloads at once only while visible. Otherwise isPush defers the reload to onCreateView.
		if (isForeground) {
			page = 1;
			num = 0;
			refreshOrLoad = false;
			isFirst = true;
			dataList.clear();
			IB_getcomment_listView.startLoadMore();
		} else {
			isPush = true;
		}
		return true;
	}

	// 自定义ListView的Item的样式
	public class GridViewHolder {
		private ViewGroup group;
		private TextView pre_shape;
		private TextView content;
		private TextView time;
		private TextView id;
	}

	// listView适配器
	public class MyViewAdapter extends BaseAdapter {
		private ArrayList<GetCommentBean> list;
		private Context context;

		public MyViewAdapter(ArrayList<GetCommentBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count is the size of the shared list, so 0 when it is empty.
			return list.size() == 0 ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridViewHolder gridViewHolder = null;
			// A new row is inflated only when there is none to recycle. Its holder is then stored
			// in the tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				gridViewHolder = new GridViewHolder();
				convertView = inflater.inflate(
						R.layout.newsnotifications_item2, null);
				// ListView的背景
				gridViewHolder.group = (ViewGroup) convertView
						.findViewById(R.id.newsnotifications_viewgroup);
				// 左边的点
				gridViewHolder.pre_shape = (TextView) convertView
						.findViewById(R.id.newsnotifications_per_shape);
				// 消息内容
				gridViewHolder.content = (TextView) convertView
						.findViewById(R.id.newsnotifications_content);
				// 消息时间
				gridViewHolder.time = (TextView) convertView
						.findViewById(R.id.newsnotifications_time);
				// 消息id
				gridViewHolder.id = (TextView) convertView
						.findViewById(R.id.newsnotifications_id);
				convertView.setTag(gridViewHolder);
			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}
			// The hidden id view gets the message id, and the other views get content and time.
			gridViewHolder.id.setText(list.get(position).getMes_id());
			gridViewHolder.content.setText(list.get(position).getMes_content());
			gridViewHolder.time.setText(list.get(position).getMes_time());
			// Even and odd rows swap between two backgrounds and two dot shapes, so the fields of
			// a recycled row are always set again.
			if (position % 2 == 0) {
				gridViewHolder.group
						.setBackgroundResource(R.drawable.news_notifications_item_bg1);
				gridViewHolder.pre_shape.setBackgroundResource(R.drawable.best_per_shape1);
			} else {
				gridViewHolder.group
						.setBackgroundResource(R.drawable.news_notifications_item_bg2);
				gridViewHolder.pre_shape.setBackgroundResource(R.drawable.best_per_shape2);
			}
			return convertView;
		}
	}
}
