/*
 * Shows a paged list of school notices. Rows are fetched from the server a page at a time and
 * appended to a shared static list, which the inner adapter renders. The XListView calls the
 * listViewDeal callbacks. When the fragment is created with an empty list, the first page is
 * requested automatically. Tapping a row packs its shown text into a signal and opens the detail
 * screen. Tapping the empty-tip view clears the list and loads it again.
 */
package com.evtezo.tp.controller.newsnotifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.newsnotifications.SchoolSNewsContent;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.common.UserInfo;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;

public class SchoolNotificationsController extends Controller_Frament
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Paging handler for the list view: onLoadMore sends the request and handleResult appends what
	 * comes back; pull-to-refresh is turned off in initView.
	 */
	@Action(url = "https://portal.example/clientapi.php/account/SchoolMsg")
	XListViewDeal<ArrayList<SchoolSNewsContent>> listViewDeal = new XListViewDeal<ArrayList<SchoolSNewsContent>>() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			
			
			// The first value is the number of rows already held, so after ten rows have loaded it
			// sends "10"; each value is paired with the name that follows it.
			actionPerformed(this, new ParameterMap(String.valueOf(dataList.size()),
					"num",
					"3",
					"mes_type", userInfo.getFu_id(),"fu_id"
					));
		
		}

		@Override
		public void handleResult(
				ActionBundle<ArrayList<SchoolSNewsContent>> acitonBundle) {
			// On success each returned item is copied field by field into a new object and
			// appended, then the adapter is told to redraw; on failure the server message is shown
			// as a toast.
			if (acitonBundle.isNomal) {

				for (int i = 0; i < acitonBundle.data.size(); i++) {
					SchoolSNewsContent schoolSNewsContent = new SchoolSNewsContent();
					schoolSNewsContent.setNotice_id(acitonBundle.data.get(i).getNotice_id());		
					schoolSNewsContent.setNotice_title(acitonBundle.data.get(i).getNotice_title());
					schoolSNewsContent.setNotice_content(acitonBundle.data.get(i).getNotice_content());
					schoolSNewsContent.setNotice_create_time(acitonBundle.data.get(i).getNotice_create_time());
					schoolSNewsContent.setFile_name(acitonBundle.data.get(i).getFile_name());					
					schoolSNewsContent.setFile_link(acitonBundle.data.get(i).getFile_link());					
					dataList.add(schoolSNewsContent);
				}
				myViewAdapter.notifyDataSetChanged();
				hideWaitDialog();
			} else {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			}
			// Runs on both outcomes so the list's loading footer never stays spinning.
			IB_getcomment_listView.stop();
		}

		@Override
		public void doAction() {
			
		}

	};
	private UserInfo userInfo;
	private XListView IB_getcomment_listView;
	private EmptyTipView IB_getcomment_tip;
	private View rootView;
	/**
	 * Static, so rows outlive this fragment instance and are shared with every adapter built on
	 * this same list reference.
	 */
	public static ArrayList<SchoolSNewsContent> dataList = new ArrayList<SchoolSNewsContent>();
	MyViewAdapter myViewAdapter;
	/**
	 * True from onStart until onStop; static so other code can check it without a reference to the
	 * fragment.
	 */
	public static boolean isForeground = false;

	@Override
	public View findViewById(int id) {
		// Makes inherited view lookups search the inflated layout, which is why rootView is set
		// before dynBind runs.
		return rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.newsnotifications_getcomment,
				container, false);
		dynBind();
		// Because dataList is static, a recreated fragment keeps earlier rows and only asks for
		// data when nothing is held yet.
		if (dataList.size() == 0) {
			IB_getcomment_listView.startLoadMore();
		}

		return rootView;
	}

	@Override
	public void initView() {
		IB_getcomment_listView.setPullRefreshEnable(false);
		IB_getcomment_listView.setPullLoadEnable(true);
		IB_getcomment_listView.setXListViewListener(listViewDeal);
		IB_getcomment_tip.setOnClickListener(this);
	}

	@Override
	public void initData() {
		userInfo = Preference.getUserInfo();
		myViewAdapter = new MyViewAdapter(dataList, getActivity());
		IB_getcomment_listView.setAdapter(myViewAdapter, IB_getcomment_tip);
		IB_getcomment_listView.setOnItemClickListener(this);
		IB_getcomment_tip.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rebuilds the notice from the row's visible TextViews rather than from dataList, so
		// notice_id is not carried to the detail screen.
		TextView title = (TextView) view
				.findViewById(R.id.newsnotifications_title);
		TextView content = (TextView) view
				.findViewById(R.id.newsnotifications_content);
		TextView file_name = (TextView) view
				.findViewById(R.id.newsnotifications_file_name);

		TextView file_link = (TextView) view	//课件链接
				.findViewById(R.id.newsnotifications_file_link);
		
		TextView time = (TextView) view
				.findViewById(R.id.newsnotifications_time);		
		String titletxt = title.getText().toString();
		String contenttxt = content.getText().toString();
		String filenametxt = file_name.getText().toString();
		String filelinktxt = file_link.getText().toString();

		String timetxt = time.getText().toString();

		SchoolSNewsContent sNewsContent = new SchoolSNewsContent();
		sNewsContent.setNotice_title(titletxt);
		sNewsContent.setNotice_content(contenttxt);
		sNewsContent.setFile_name(filenametxt);
		sNewsContent.setFile_link(filelinktxt);
		sNewsContent.setNotice_create_time(timetxt);

		SignalManager.SendSignal(new Signal.Bulider().setObjectValue(
				sNewsContent).setSignalFlag("NewsNotificationsDetailController").Build());
		Intent mIntent = new Intent(getActivity(),
				NewsNotificationsSchoolDetailController.class);
		startActivity(mIntent);

	}

	@Override
	public void onClick(View v) {
		// Clearing first makes the next request send "0" as the row count, so loading starts again
		// from the beginning.
		if (v.equals(IB_getcomment_tip)) {
			dataList.clear();
			listViewDeal.onLoadMore();

		}
	}

	public class MyViewAdapter extends BaseAdapter {
		public MyViewAdapter(ArrayList<SchoolSNewsContent> list, Context context) {
			this.list = list;
			this.context = context;
		}

		private ArrayList<SchoolSNewsContent> list;
		private Context context;

		@Override
		public int getCount() {
			// Reads the size of the shared dataList, so rows appended in handleResult appear once
			// notifyDataSetChanged is called.
			if (list.size() == 0) {
				return 0;
			} else {
				return list.size();
			}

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
		public View getView(int position, View convertView, ViewGroup parentView) {
			GridViewHolder holder;
			// Inflates and looks up child views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				holder = new GridViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.newsnotifications_item2, null);

				holder.group = (ViewGroup) convertView
						.findViewById(R.id.newsnotifications_viewgroup);
				holder.pre_shape = (TextView) convertView
						.findViewById(R.id.newsnotifications_per_shape);
				holder.title = (TextView) convertView
						.findViewById(R.id.newsnotifications_title);
				holder.content = (TextView) convertView
						.findViewById(R.id.newsnotifications_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.newsnotifications_time);
				holder.id = (TextView) convertView
						.findViewById(R.id.newsnotifications_id);
				holder.file_name = (TextView) convertView
						.findViewById(R.id.newsnotifications_file_name);
				
				
				holder.file_link = (TextView) convertView
						.findViewById(R.id.newsnotifications_file_link);
				
				
				

				convertView.setTag(holder);
			} else {
				holder = (GridViewHolder) convertView.getTag();
			}
			holder.title.setText(list.get(position).getNotice_title());
			holder.content.setText(list.get(position).getNotice_content());
			holder.time.setText(list.get(position).getNotice_create_time());
			holder.file_name.setText(list.get(position).getFile_name());
			
			holder.file_link.setText(list.get(position).getFile_link());
			
			holder.title.setVisibility(View.VISIBLE);
			// Content is bound but hidden, so it stays readable by onItemClick while only title,
			// time and file fields show.
			holder.content.setVisibility(View.GONE);

			// 每个item背景的更换
			if (position % 2 == 0) {
				// Even positions use the first background and marker shape, odd ones the second;
				// position 3, for example, gets bg2 and best_per_shape2.
				holder.group
						.setBackgroundResource(R.drawable.news_notifications_item_bg1);
			} else {
				holder.group
						.setBackgroundResource(R.drawable.news_notifications_item_bg2);
			}

			if (position % 2 == 0) {
				holder.pre_shape
						.setBackgroundResource(R.drawable.best_per_shape1);
			} else {
				holder.pre_shape
						.setBackgroundResource(R.drawable.best_per_shape2);
			}

			return convertView;
		}

	}

	public class GridViewHolder {

		private ViewGroup group; // item背景
		private TextView pre_shape; // item上的小标记
		private TextView title;
		private TextView content;
		private TextView time;
		private TextView id;
		private TextView file_name;
		private TextView file_link;		
	}

	@Override
	public void onStart() {
		super.onStart();
		isForeground = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		isForeground = false;
	}

	@Override
	@SignalFilter(signalRex = "^SchoolNotificationsController$")
	public boolean handleSignal(Signal signal) {
		// Accepts signals whose flag is exactly "SchoolNotificationsController" and returns true
		// without acting on them.
		return true;
	}

}
