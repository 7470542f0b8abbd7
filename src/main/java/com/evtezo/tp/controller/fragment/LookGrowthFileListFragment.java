/*
 * Shows the entries of one growth file as a paged list, requested from the Gp_msg endpoint with
 * the file id and user name delivered by a growthItemId signal. handleSignal must run before the
 * first load, because onLoadMore sends gpt_id and user as they stand at that moment. Each load
 * also sends the count of rows held. handleResult appends the message and date of each returned
 * item, and MyViewAdapter draws the list with backgrounds alternating by position. The list is
 * emptied in onDestroyView and on a tip click, so both paths load again from the start; tapping a
 * row shows its message in a dialog.
 */
package com.evtezo.tp.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.evaluate.GrowthSpecific;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

public class LookGrowthFileListFragment extends Controller_Frament implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private XListView IB_growthspecific_listView;
	private EmptyTipView IB_growthspecific_tip;

	private View myView;

	/**
	 * Set only by handleSignal and stays null until a signal arrives, as does user.
	 */
	private String gpt_id;
	private String user;
	private GrowthFileFragment.Gpt gpt;

	private MyViewAdapter myViewAdapter;

	/**
	 * Owned by this instance and handed to each adapter, so appends here appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<GrowthSpecific> growthSpecificList = new ArrayList<GrowthSpecific>();

	@Action(url = "https://campus.example/clientapi.php/account/Gp_msg")
	public XListViewDeal<ArrayList<GrowthSpecific>> getGrowthSpecificData = new XListViewDeal<ArrayList<GrowthSpecific>>() {
		@Override
		public void doAction() {

		}

		@Override
		public void onRefresh() {

		}

		@Override
		public void handleResult(
				ActionBundle<ArrayList<GrowthSpecific>> acitonBundle) {
			if (acitonBundle.isNomal) {
				for (int i = 0; i < acitonBundle.data.size(); i++) {
					// Only the message and date are copied, into fresh objects, before appending.
					GrowthSpecific gSpecific = new GrowthSpecific();
					gSpecific.setSpecificMsg(acitonBundle.data.get(i)
							.getSpecificMsg());
					gSpecific.setSpecificDate(acitonBundle.data.get(i)
							.getSpecificDate());
					growthSpecificList.add(gSpecific);
				}
				hideWaitDialog();
				myViewAdapter.notifyDataSetChanged();
			} else {
				showCentenrToast(acitonBundle.msg);
				hideWaitDialog();
			}
			// Ends the list's loading state whether the request succeeded or not.
			IB_growthspecific_listView.stop();
		}

		@Override
		public void onLoadMore() {
			showWaitDialog("正在加载数据");
			// With 12 rows loaded, for example, the request sends size "12" together with the user
			// and file id from the last signal.
			actionPerformed(getGrowthSpecificData, new ParameterMap(user,
					"userName", gpt_id, "gpt_id", String
							.valueOf(growthSpecificList.size()), "size"));
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent view, and this must come before dynBind because findViewById
		// below reads from myView.
		myView = inflater.inflate(R.layout.lookgrowthfile_list_fragment, null);
		this.dynBind();
		// Loads on every new view. onDestroyView empties the list, so each new view starts again
		// from offset 0.
		IB_growthspecific_listView.startLoadMore();
		// A new adapter is made for each new view, but it wraps the same list field.
		myViewAdapter = new MyViewAdapter(growthSpecificList, getActivity());
		IB_growthspecific_listView.setAdapter(myViewAdapter,
				IB_growthspecific_tip);
		IB_growthspecific_listView.setOnItemClickListener(this);
		IB_growthspecific_tip.setOnClickListener(this);
		return myView;
	}

	@Override
	public void initView() {
		IB_growthspecific_listView.setPullLoadEnable(true);
		IB_growthspecific_listView.setPullRefreshEnable(false);
		IB_growthspecific_listView
				.setXListViewListener(getGrowthSpecificData);
	}

	@Override
	public void initData() {

	}

	@Override
	public View findViewById(int id) {
		return myView.findViewById(id);
	}

	@Override
	@SignalFilter(signalRex = "^growthItemId$")
	public boolean handleSignal(Signal signal) {
		// The signal's object is cast to Gpt, so a matching signal carrying any other type throws
		// ClassCastException here.
		gpt = (GrowthFileFragment.Gpt) signal.objectValue;
		gpt_id = gpt.getId();
		user = gpt.getUserName();
		return true;
	}

	/**
	 * 点击listitem时弹窗显示其内容
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the text from the tapped row's message view.
		String msg = ((TextView) view.findViewById(R.id.specificMsg)).getText()
				.toString();
		MyDialog selectDialog = new MyDialog(getActivity(), R.style.add_dialog);
		selectDialog.setMsg(msg);
		selectDialog.show();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		L.d(L.TAG, "成长档案列表-----onDestroy()");
	}

	public class MyViewAdapter extends BaseAdapter {

		private List<GrowthSpecific> list;
		private Context context;

		public MyViewAdapter(List<GrowthSpecific> list, Context context) {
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
		public View getView(int position, View convertView, ViewGroup parentView) {

			ViewHolder viewHolder;

			// A row is inflated only when there is no recycled view, and its children are cached
			// in a ViewHolder set as the tag; a reused row takes its holder back from that tag.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.growthspecific_item,
						null);

				viewHolder.left_bg = (RelativeLayout) convertView
						.findViewById(R.id.growthspecific_item_left_bg);
				viewHolder.specificMsgView = (TextView) convertView
						.findViewById(R.id.specificMsg);
				viewHolder.specificDateView = (TextView) convertView
						.findViewById(R.id.specificDate);
				viewHolder.viewGroup = (ViewGroup) convertView
						.findViewById(R.id.growthspecific_groupView);

				convertView.setTag(viewHolder);
			} else {

				viewHolder = (ViewHolder) convertView.getTag();

			}

			viewHolder.specificMsgView.setText(list.get(position)
					.getSpecificMsg());
			viewHolder.specificDateView.setText(list.get(position)
					.getSpecificDate());
			// Backgrounds are set on every bind, not only on inflation, because a recycled row may
			// have last shown the other parity: position 4 gets bg2 and left2, while position 5
			// gets bg1 and left1.
			if (position % 2 == 0) {
				viewHolder.viewGroup
						.setBackgroundResource(R.drawable.growthspecific_item_bg2);
				viewHolder.left_bg
						.setBackgroundResource(R.drawable.growthspecific_left2);
			} else {
				viewHolder.viewGroup
						.setBackgroundResource(R.drawable.growthspecific_item_bg1);
				viewHolder.left_bg
						.setBackgroundResource(R.drawable.growthspecific_left1);
			}

			return convertView;
		}

	}

	public class ViewHolder {

		private RelativeLayout left_bg;
		private TextView specificMsgView;
		private TextView specificDateView;
		private ViewGroup viewGroup;

	}

	@Override
	public void onClick(View view) {
		if (view.equals(IB_growthspecific_tip)) {
			// Clearing first makes the reload send size "0".
			growthSpecificList.clear();
			getGrowthSpecificData.onLoadMore();
		}
	}

	@Override
	public void onStop() {
		L.d(L.TAG, "成长档案列表-----stop()");
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		// Emptying the list with its view means the next view reloads from the first page instead
		// of appending to old rows; a view kept while stopped keeps its rows.
		growthSpecificList.clear();
		super.onDestroyView();
	}

}
