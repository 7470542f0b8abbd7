/*
 * Shows a paged list of this week's activities in a fragment. The rows live in the static
 * dataList, so they outlast any single fragment instance, and the adapter reads that same list.
 * Loading goes through listViewDeal: onLoadMore sends the current row count as the offset, and
 * handleResult appends the returned items and refreshes the list. Tapping a row sends its id and
 * title as an "actIdStr" signal and then opens the detail activity. Tapping the empty tip clears
 * the list and loads again from the start.
 */
package com.evtezo.tp.controller.auxiliaryactivity;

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
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.bto.auxiliaryactivity.WeekItem;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

public class WeekActivityController extends Controller_Frament implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private View rootView;
	
	/**
	 * Static, so rows already loaded survive when the fragment is recreated. Its size is both the
	 * paging offset and the test for whether a first load is needed.
	 */
	public static List<WeekItem> dataList=new ArrayList<WeekItem>();
	 public XListView IB_week_listView;
	 public EmptyTipView IB_week_tip;
	 MyViewAdapter myViewAdapter;
	 ParameterMap parameterMap;


	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View findViewById(int id) {
		return rootView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across onCreateView calls. It may still be attached to its old
		// parent, and Android throws if a view that has a parent is handed to a new container, so
		// it is detached first.
		if (rootView == null) {
			rootView = inflater.inflate(
					R.layout.auxiliaryactivity_week_fragment, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		// The list view and tip fields are used right after this call, so they must be assigned by
		// this point.
		dynBind();
		// A request is sent only when nothing is cached; for example, coming back with 20 rows
		// already held skips it.
		if (dataList.size() == 0) {
			IB_week_listView.startLoadMore();
		}
		IB_week_tip.setOnClickListener(this);

		return rootView;
	}
	
	@Override
	public void initView() {
		IB_week_listView.setXListViewListener(listViewDeal);
		IB_week_listView.setPullRefreshEnable(false);
		IB_week_listView.setPullLoadEnable(true);
		
	}

	@Override
	public void initData() {
		// The adapter gets the same list object that handleResult appends to, so
		// notifyDataSetChanged is enough to show new rows.
		myViewAdapter = new MyViewAdapter(dataList, getActivity());

		IB_week_listView.setAdapter(myViewAdapter, IB_week_tip);
		IB_week_listView.setOnItemClickListener(this);
	}

	@Action(url = "https://campus.example/clientapi.php/activity/Week_activity")
	XListViewDeal<ArrayList<WeekItem>> listViewDeal = new XListViewDeal<ArrayList<WeekItem>>() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			showWaitDialog("正在加载数据");
			// The offset is the number of rows already held: with 20 loaded, the string "20" is
			// sent under the name "size".
			actionPerformed(this, (new ParameterMap(String.valueOf(dataList
					.size()), "size")));

		}

		@Override
		public void handleResult(
				ActionBundle<ArrayList<WeekItem>> acitonBundle) {
			// On success each returned item is copied field by field into a new WeekItem and
			// appended. On failure the server message is shown as a toast instead.
			if (acitonBundle.isNomal
					) {
				for (int i = 0; i < acitonBundle.data.size(); i++) {
					WeekItem weekItem = new WeekItem();
					weekItem.setActivityId(acitonBundle.data.get(i)
							.getActivityId());
					weekItem.setActivityTitle(acitonBundle.data.get(i)
							.getActivityTitle());
					weekItem.setActivityDate(acitonBundle.data.get(i)
							.getActivityDate());
					weekItem.setActivityLocation(acitonBundle.data.get(i)
							.getActivityLocation());
					weekItem.setActivitySponsor(acitonBundle.data.get(i)
							.getActivitySponsor());
					weekItem.setRecommendFlag(acitonBundle.data.get(i)
							.getRecommendFlag());
					dataList.add(weekItem);
				}
				

			} else {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
				
			}
			// These three steps run in both branches, so the wait dialog and the list's loading
			// state end even when the request fails.
			myViewAdapter.notifyDataSetChanged();
			hideWaitDialog();
			IB_week_listView.stop();
		}

		@Override
		public void doAction() {

		}

	};

	public class MyViewAdapter extends BaseAdapter {
		private List<WeekItem> list;
		private Context context;

		public MyViewAdapter(List<WeekItem> list, Context context) {
			this.list = list;
			this.context = context;

		}

		public int getCount() {
			// Because list is dataList itself, both branches give the same count, and an empty
			// list yields no rows.
			return dataList.size() == 0 ? 0 : list.size();
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parentView) {
			// View-holder pattern: a new row is inflated once, its child views are looked up and
			// stored in the tag, and recycled rows reuse them.
			GridViewHolder gridViewHolder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				gridViewHolder = new GridViewHolder();
				convertView = inflater.inflate(
						R.layout.auxiliaryactivity_list_item1, null);
				convertView.setTag(gridViewHolder);
				gridViewHolder.id = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_activity_id);
				gridViewHolder.activity_name = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_activity_title);
				gridViewHolder.date = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_activity_time);
				gridViewHolder.adress = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_activity_adress);
				gridViewHolder.deparement = (TextView) convertView
						.findViewById(R.id.auxiliaryactivity_activity_department);
				gridViewHolder.bgGroup = (ViewGroup) convertView
						.findViewById(R.id.auxiliaryactivity_clickfordetail);
				gridViewHolder.flag=convertView.findViewById(R.id.auxiliaryactivity_recommend_img);

			} else {
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}
			// Hidden first because a recycled row may still show the flag from a recommended item;
			// it is shown again only when the flag equals 1.
			gridViewHolder.flag.setVisibility(View.GONE);
			gridViewHolder.id.setText(list.get(position).getActivityId());
			gridViewHolder.activity_name.setText(list.get(position)
					.getActivityTitle());
			gridViewHolder.date.setText(list.get(position).getActivityDate());
			gridViewHolder.adress.setText(list.get(position)
					.getActivityLocation());
			gridViewHolder.deparement.setText(list.get(position)
					.getActivitySponsor());
			// Rows alternate backgrounds: positions 0, 2, 4 get the first drawable and 1, 3, 5 the
			// second.
			if (position % 2 == 0) {
				gridViewHolder
						.bgGroup
						.setBackgroundResource(R.drawable.auxiliaryactivity_item1_content_bg);
			} else {
				gridViewHolder
						.bgGroup
						.setBackgroundResource(R.drawable.auxiliaryactivity_item2_content_bg);

			}
			if(list.get(position).getRecommendFlag()==1){
				gridViewHolder.flag.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	public class GridViewHolder {
		private TextView id;
		private TextView activity_name;
		private TextView date;
		private TextView adress;
		private ViewGroup bgGroup;
		private TextView deparement;
		private View flag;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View coverView, int position,
			long id) {
			// The id and title are read back from the clicked row's text views, so they are
			// whatever getView bound to that row.
			TextView idView=(TextView) coverView.findViewById(R.id.auxiliaryactivity_activity_id);
			TextView activityNameView=(TextView) coverView.findViewById(R.id.auxiliaryactivity_activity_title);
			IDAndActivityName idAndActivityName=new IDAndActivityName();
			String IDstr=idView.getText().toString();
			idAndActivityName.setActivityName(activityNameView.getText().toString());
			idAndActivityName.setId(IDstr);
			 // The selection is passed through SignalManager rather than as Intent extras, and it
			 // is sent before the detail activity starts.
			 SignalManager.SendSignal(new Signal.Bulider().setObjectValue(idAndActivityName)
					   .setSignalFlag("actIdStr")
					   .Build());
			 Intent intent =new Intent(getActivity(),AuxiliaryActivityDetailController.class);
			 startActivity(intent);
	}

	@Override
	@SignalFilter(signalRex = "^weekfiltrateMap$")
	public boolean handleSignal(Signal signal) {

				// Signals matching weekfiltrateMap are accepted, but none of their content is
				// used.
				return true;
	}

	@Override
	public void onClick(View view) {
		// Clearing first makes the reload start at offset 0.
		if(view.equals(IB_week_tip)){
			dataList.clear();
			listViewDeal.onLoadMore();
		}
		
	}

}
