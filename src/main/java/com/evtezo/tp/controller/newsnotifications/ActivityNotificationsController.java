/*
 * Shows the current user's notification messages one page of ten at a time and lets the user open
 * or delete one. Pull-up and pull-down on the XListView go to listViewDeal. It tracks the request
 * offset num, the page number and the flags isFirst and refreshOrLoad, sends the request, and in
 * handleResult replaces the static dataList with the returned page for MyViewAdapter to draw. A
 * matching signal or a tap on the tip view resets paging to offset 0, and a signal that arrives
 * while stopped waits in isPush until onCreateView. Deleting goes through a context menu and
 * deleteStatus, which moves num and page and reloads through onLoadMore.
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

public class ActivityNotificationsController extends Controller_Frament implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	private EmptyTipView IB_getcomment_tip;
	/**
	 * Static, so the loaded page outlives the fragment's view, and onCreateView requests data only
	 * when it is empty. MyViewAdapter holds this same list, so each change needs
	 * notifyDataSetChanged.
	 */
	public static ArrayList<GetCommentBean> dataList = new ArrayList<GetCommentBean>();
	MyViewAdapter myViewAdapter;
	private XListView IB_getcomment_listView;
	private UserInfo userInfo;
	/**
	 * Set after deleting from a short page of 1 to 9 rows, so the next onLoadMore requests that
	 * page again instead of reporting the end.
	 */
	private boolean isDelete;
	/**
	 * Offset sent as the num parameter. After a full page loads by pull-up, it points past that
	 * page: page 2 loaded from 10 leaves 20. After a pull-down, it is the start of the shown page.
	 */
	public int num = 0;
	/**
	 * Number of the page on screen, starting at 1. A pull-down on page 1 reloads from scratch
	 * instead of stepping back.
	 */
	private int page = 1;
	private String deleteId;
	private View rootView;
	/** 是否为下拉刷新（否则为上拉加载） */
	private boolean refreshOrLoad;
	/** 第一次加载 */
	private boolean isFirst = true;
		
	//================获取信号逻辑========================
	
			public static boolean isForeground;
			/**
			 * Records a signal that came while stopped, so onCreateView can do the reset and
			 * reload that handleSignal skipped.
			 */
			private boolean isPush;
			
			
			@Override
			public void onStart() {
				super.onStart();
				// Static and shared by every instance. handleSignal reads it to decide between
				// reloading now and deferring.
				isForeground=true;
			}
			
			@Override
			public void onStop() {
				super.onStop();
				isForeground=false;
			}
			
			/**
			 * The regex accepts only the exact flag ActivityNotificationsController. When visible,
			 * it clears the list and resets paging so the next load takes the isFirst branch at
			 * offset 0. It returns true in both cases.
			 */
			@SignalFilter(signalRex="^ActivityNotificationsController$")
			@Override
			public boolean handleSignal(Signal signal) {
				if(isForeground){
					page =1 ;
					num=0;
					refreshOrLoad=false;
					isFirst=true;
					dataList.clear();
					IB_getcomment_listView.startLoadMore();
				}else{
					isPush=true;
				}
				
				return true;
			}
			
			
	//获取信号逻辑  

	@Override
	public View findViewById(int id) {
		// Resolves ids against the inflated rootView, so it works only after onCreateView has
		// inflated it.
		return rootView.findViewById(id);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.newsnotifications_getcomment, container, false);
		dynBind();
		// A pending signal forces a full reload. Otherwise the rows kept in the static dataList
		// are reused, and only an empty list triggers a load.
		if(isPush) {
			page=1;
			num=0;
			refreshOrLoad=false;
			isFirst=true;
			dataList.clear();
			IB_getcomment_listView.startLoadMore();
			isPush=false;
		}else {
			if(dataList.size()==0) IB_getcomment_listView.startLoadMore();	
		} 
		return rootView;
	}
	
	@Override
	public void initView() {
		 
		// Both pull directions start enabled. handleResult turns pull-load off when a short page
		// arrives.
		IB_getcomment_listView.setPullRefreshEnable(true);
		IB_getcomment_listView.setPullLoadEnable(true);
		IB_getcomment_listView.setXListViewListener(listViewDeal);
		// 刷新按钮
		IB_getcomment_tip.setOnClickListener(this);
		
	}

	@Override
	public void initData() {
		
		userInfo=Preference.getUserInfo();
		// The adapter wraps the static dataList itself, so handleResult's edits appear after
		// notifyDataSetChanged.
		myViewAdapter = new MyViewAdapter(dataList, getActivity());
		IB_getcomment_listView.setAdapter(myViewAdapter, IB_getcomment_tip);

		IB_getcomment_listView.setOnItemClickListener(this);
		// item点击运行上下文菜单
		IB_getcomment_listView.setOnItemLongClickListener(this);
		// 刷新按钮
		IB_getcomment_tip.setOnClickListener(this);
		
	
	}
	
	

	public class MyViewAdapter extends BaseAdapter {

		private Context context;

		private ArrayList<GetCommentBean> list;

		public MyViewAdapter(ArrayList<GetCommentBean> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			if (list.size() == 0) {
				return 0;
			} else {
				return list.size();
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Reuses a recycled row through the GridViewHolder in its tag, so findViewById runs only
		 * when a row is first inflated. Even positions get the bg1 and shape1 drawables, and odd
		 * positions get bg2 and shape2.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GridViewHolder gv = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				gv = new GridViewHolder();
				convertView = inflater.inflate(R.layout.newsnotifications_item2,
						null);
				gv.group = (ViewGroup) convertView
						.findViewById(R.id.newsnotifications_viewgroup);

				gv.pre_shape = (TextView) convertView
						.findViewById(R.id.newsnotifications_per_shape);
				gv.content = (TextView) convertView
						.findViewById(R.id.newsnotifications_content);
				gv.time = (TextView) convertView
						.findViewById(R.id.newsnotifications_time);
				gv.id = (TextView) convertView
						.findViewById(R.id.newsnotifications_id);

				convertView.setTag(gv);
			} else {
				gv = (GridViewHolder) convertView.getTag();
			}
			gv.id.setText(list.get(position).getMes_id());
			gv.content.setText(list.get(position).getMes_content());
			gv.time.setText(list.get(position).getMes_time());

			if (position % 2 == 0) {
				gv.group.setBackgroundResource(R.drawable.news_notifications_item_bg1);
				gv.pre_shape.setBackgroundResource(R.drawable.best_per_shape1);
			} else {
				gv.group.setBackgroundResource(R.drawable.news_notifications_item_bg2);
				gv.pre_shape.setBackgroundResource(R.drawable.best_per_shape2);
			}

			return convertView;
		}

	}

	/**
	 * Caches one row's child views and is stored as that row's tag.
	 */
	public class GridViewHolder {
		private ViewGroup group;
		private TextView pre_shape;
		private TextView content;
		private TextView time;
		private TextView id;
	}

	/** 跳转去详情 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Takes time and content from the clicked row's views rather than from dataList, so the
		// message id is not carried.
		TextView contentView = (TextView) view
				.findViewById(R.id.newsnotifications_content);
		TextView timeView = (TextView) view
				.findViewById(R.id.newsnotifications_time);
		String content = contentView.getText().toString();
		String time = timeView.getText().toString();
		// The bean is sent as a signal flagged with the detail controller's name before that
		// activity is started.
		GetCommentBean bean = new GetCommentBean();
		bean.setMes_time(time);
		bean.setMes_content(content);
		/* 发送数据Signal  */
		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(bean).setSignalFlag("NewsNotificationsCommonDetailController").Build());
		/* start跳转  */
	    Intent intent=new Intent(getActivity(),NewsNotificationsCommonDetailController.class);
	    startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Installs the menu listener on each long press. Returning false leaves the long click
		// unconsumed, so the context menu still opens.
		IB_getcomment_listView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					@Override
					public void onCreateContextMenu(ContextMenu menu, View arg1,
							ContextMenu.ContextMenuInfo arg2) {
						menu.setHeaderTitle("操作");
						menu.add(0, 0, 0, "删除该项");
						menu.add(0, 1, 0, "取消删除");
					}
				});

		return false;

	}

	/** 选择删除时获取本条数据的id,然后发起删除请求 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 得到当前被选中的item信息
		switch (item.getItemId()) {
		// Only item 0 is handled; item 1 just falls through to the superclass.
		case 0:
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// info.position counts the list header row, so the first message arrives as 1 and maps
			// to index 0.
			int position = info.position;
			position = position - 1;// 减去列表头的偏移
			deleteId = dataList.get(position).getMes_id();
			// deleteId must be set first, because doAction sends it as mes_id.
			deleteStatus.doAction();
			break;
		}
		return super.onContextItemSelected(item);

	}

	
	/**
	 * 
	 * 异步获取数据配置项支持--下拉刷新 和 上拉加载
	 */
	@Action(url = "https://service.example/clientapi.php/activity/Meslists")
	XListViewDeal<ArrayList<GetCommentBean>> listViewDeal = new XListViewDeal<ArrayList<GetCommentBean>>() {
		
		@Override
		public void doAction() {
		}

		// 第一次进入直接网络请求，而后上拉加载更多
		@Override
		public void onLoadMore() { // 上拉加载
			// A first load requests num, which every caller setting isFirst resets to 0.
			if (isFirst) {
				showWaitDialog("正在加载数据");
				actionPerformed(this, new ParameterMap(String.valueOf(num), "num",
						"0", "mes_type",userInfo.getFu_id(),"fu_id"));
			} else if (dataList.size() < 10 && dataList.size() != 0) {
				// 上次获取的数量少于十个时 提示所有数据加载完成
				if (isDelete) {
					isDelete = false;
					showWaitDialog("正在加载数据");
					actionPerformed(this, new ParameterMap(String.valueOf(num),
							"num", "0","mes_type",userInfo.getFu_id(),"fu_id"));
				} else {
					showBottomToast("~加载完所有数据~");
					IB_getcomment_listView.stop();// 不再请求,结束加载
				}
			} else {
				L.d(L.TAG + ("第一页数据为10"), "为什么没有加载这里");

				// After a pull-down, num is the shown page's start, so 10 is added to reach the
				// next page, while page 1 always asks for 10. Example: page 2 loaded by pull-up
				// leaves num 20, which is requested as page 3.
				if (refreshOrLoad) {

					num += 10;
				}
				refreshOrLoad = false;
				if (page == 1) {
					num = 10;
				}
				showWaitDialog("正在加载数据");
				actionPerformed(this, new ParameterMap(String.valueOf(num), "num",
						"0","mes_type",userInfo.getFu_id(),"fu_id"));
			}
		}

		@Override
		public void onRefresh() { // 下拉刷新
			// On page 1 this is a full reload from offset 0. On later pages it steps back by
			// moving num to the previous page's start. Example: with page 3 full after a pull-up,
			// num 30 minus 20 gives 10, and page 2 always goes to 0. A short page never advanced
			// num, and after a pull-down num already marks the shown page, so both subtract 10.
			if (page == 1) {
				page = 1;
				refreshOrLoad = false;
				isFirst = true;
				num = 0;
				dataList.clear();
				showWaitDialog("正在加载数据");
				actionPerformed(this, new ParameterMap(String.valueOf(num),
						"num", "0","mes_type",userInfo.getFu_id(),"fu_id"));
			} else {
				// Re-enables pull-load, which a short last page turned off.
				IB_getcomment_listView.setPullLoadEnable(true);
				if (dataList.size() == 10) {
					if (page == 2) {
						num = 0;
					} else if (refreshOrLoad) {
						num = num - 10;
					} else {
						num = num - 20;
					}
				} else {
					num = num - 10;
				}
				refreshOrLoad = true;

				showWaitDialog("正在加载数据");
				actionPerformed(this, new ParameterMap(String.valueOf(num),
						"num", "0","mes_type",userInfo.getFu_id(),"fu_id"));
			}

		}

	/** 异步请求数据Handle处理 */
	@Override
	public void handleResult(ActionBundle<ArrayList<GetCommentBean>> acitonBundle) {
		
		if (acitonBundle.isNomal) {
			if (isFirst){
				// A full first page moves num to 10, so the next pull-up asks for page 2. A
				// shorter one means nothing follows.
				if (acitonBundle.data.size() == 10) {
					num = num + 10;
				} else {
					IB_getcomment_listView.setPullLoadEnable(false);
					showBottomToast("~加载完所有数据~");
				}

				isFirst = false;
			} else {
				if (refreshOrLoad) {
					// A pull-down result only decrements page, because num already holds that
					// page's start.
					page = page - 1;
					L.d(L.TAG + "下拉刷新--num", num + "");
					L.d(L.TAG + "下拉刷新--page", page + "");

				} else if (acitonBundle.data.size() != 0) {
					// On a full page, num and page both advance. On a short page, page advances
					// but num stays at its start and pull-load is turned off.
					if (acitonBundle.data.size() == 10) {
						num += 10;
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
			// Replaces rather than appends, because the list shows one page at a time.
			dataList.clear();

			for (int i = 0; i < acitonBundle.data.size(); i++) {
				GetCommentBean cb = new GetCommentBean();
				cb.setMes_id(acitonBundle.data.get(i).getMes_id());
				cb.setMes_content(acitonBundle.data.get(i).getMes_content());
				cb.setMes_time(acitonBundle.data.get(i).getMes_time());

				dataList.add(cb);
			}

			myViewAdapter.notifyDataSetChanged();
			hideWaitDialog();
			IB_getcomment_listView.stop();// 使listview回到初始状态
			IB_getcomment_listView.setSelection(0);
		} else {// 如果isNomal不正常
			hideWaitDialog();
			showCentenrToast(acitonBundle.msg);
			// 下拉回上一页失败:num 回到仍在显示的这一页的起点
			if (refreshOrLoad && !isFirst) {
				// Example: failing to go back from page 3 with num 10 restores 20.
				num = num + 10;
			}
			// 请求前清空的列表也要刷新,为空时显示刷新提示
			myViewAdapter.notifyDataSetChanged();
			IB_getcomment_listView.stop();
			
		}
		
	}
	};
	
	/** 删除一条信息异步请求处理============== */
	@Action(url = "https://service.example/clientapi.php/activity/Delmes")
	private ActionDeal<Object> deleteStatus = new ActionDeal<Object>() {

		@Override
		public void doAction() {
			showDefaultWaitDialog();
			actionPerformed(this, new ParameterMap(deleteId, "mes_id"));

		}

		/** 删除请求结果处理 */
		@Override
		public void handleResult(ActionBundle<Object> acitonBundle) {
			if (acitonBundle.isNomal) {
				hideWaitDialog();
				showCentenrToast("成功删除信息");
				// On page 1, it reloads from offset 0 as a first load. When a single row was the
				// whole page, num and page move back so the previous page is fetched. A full page
				// steps num back 10 so the same page comes again: page 3 with num 30 becomes num
				// 20, page 2, and offset 20 is requested. With 1 to 9 rows it keeps num and sets
				// isDelete.
				if (page == 1) {
					L.d(L.TAG, "删除后刷新----page=1");
					num = 0;
					page = 1;
					isFirst = true;
				} else {
					L.d(L.TAG, "删除后刷新----page!=1");
					if (dataList.size() == 1) {// 当数组里只有一个数据的时候 删除这条数据后回退页数
						num -= 10;
						page = page - 2;
						L.d(L.TAG, "删除后刷新----dataList.size()==1");

					} else if (dataList.size() == 10) {
						num -= 10;
						page = page - 1;
						L.d(L.TAG, "删除后刷新----dataList.size()==10");

					} else {
						page = page - 1;
						isDelete = true;
						L.d(L.TAG, "删除后刷新----dataList.size()-----(1-9)");
					}

				}
				L.d(L.TAG, num + "");
				L.d(L.TAG, page + "");
				// 1-9条时保留列表,onLoadMore 才会走 isDelete 分支重新请求本页
				if (!isDelete) dataList.clear();
				// Reuses the load path, so the counters just set decide which page comes back.
				listViewDeal.onLoadMore();

			} else {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			}

		}
	};

	@Override
	public void onClick(View view) {
		// Tapping the tip restarts from page 1 at offset 0.
		if (view.equals(IB_getcomment_tip)) {
			page = 1;
			num = 0;
			isFirst = true;
			dataList.clear();
			listViewDeal.onLoadMore();

		}
	}

}
