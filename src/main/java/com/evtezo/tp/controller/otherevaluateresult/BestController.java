/*
 * Shows, in a paged list, the "best" entries fetched from the server for the stored user, one text
 * per row. The static dataList holds the rows across fragment instances. onCreateView starts a
 * load only when the list is empty, and listViewDeal.onLoadMore sends its current size as the
 * paging offset. handleResult then appends the new rows and refreshes MyViewAdapter. Tapping a row
 * opens a MyDialog with that row's text, and clicking the empty tip clears the list and loads
 * again from the start.
 */
package com.evtezo.tp.controller.otherevaluateresult;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.bto.otherevaluateresult.DoBest;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.controller.fragment.MyDialog;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

/**
 * 他人眼中的优点后台数据
 * 
 */
public class BestController extends Controller_Frament implements
		OnClickListener, OnItemClickListener {

	/**
	 * Static, so loaded rows outlive this fragment; OtherEvaluteResultController clears it in its
	 * onDestroy.
	 */
	public static List<DoBest> dataList = new ArrayList<DoBest>();
	MyViewAdapter myViewAdapter;
	public XListView IB_best_listView;
	public EmptyTipView IB_best_tip;

	@Action(url = "https://api.example/clientapi.php/account/Show_tp_dogood")
	XListViewDeal<ArrayList<DoBest>> listViewDeal = new XListViewDeal<ArrayList<DoBest>>() {
		@Override
		public void doAction() {
		}

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			// The size sent is the count already held: with 20 rows loaded the request asks for
			// entries after those 20, and an empty list sends "0".
			showWaitDialog("正在加载数据");
			actionPerformed(this, new ParameterMap(userName, "userName", String
					.valueOf(dataList.size()), "size"));
		}

		@SuppressWarnings("deprecation")
		@Override
		public void handleResult(ActionBundle<ArrayList<DoBest>> acitonBundle) {
			L.d(L.TAG, "handleResult");
			// On success each returned item's text is copied into a new DoBest and appended, so
			// earlier rows are never replaced; on failure the bundle's msg is shown as a toast.
			if (acitonBundle.isNomal) {
				for (int i = 0; i < acitonBundle.data.size(); i++) {
					DoBest dobest = new DoBest();
					dobest.setTheBest(acitonBundle.data.get(i).getTheBest());
					dataList.add(dobest);
				}
				myViewAdapter.notifyDataSetChanged();
				hideWaitDialog();
			} else {
				hideWaitDialog();
				showCentenrToast(acitonBundle.msg);
			}
			// Runs on both branches, so the list's loading state ends whether or not the call
			// succeeded.
			IB_best_listView.stop();
		}
	};

	private View myView;
	private String userName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.otherevaluateresult_best, container,
				false);

		// userName is read before any load starts, because onLoadMore sends it.
		userName = Preference.getUserInfo().getUserName();
		dynBind();

		// Only an empty list triggers a load, so returning to this tab reuses the rows held in the
		// static list.
		if (dataList.size() == 0) {
			IB_best_listView.startLoadMore();
		}
		myViewAdapter = new MyViewAdapter(dataList, getActivity());
		IB_best_listView.setAdapter(myViewAdapter, IB_best_tip);

		IB_best_tip.setOnClickListener(this);
		return myView;
	}

	@Override
	public void initView() {
		IB_best_listView.setXListViewListener(listViewDeal);
		// Pull to refresh is off, so new rows come only from load more.
		IB_best_listView.setPullRefreshEnable(false);
		IB_best_listView.setPullLoadEnable(true);
		IB_best_listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public View findViewById(int id) {
		// Lookups search the inflated myView, which onCreateView assigns before dynBind runs.
		return myView.findViewById(id);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(IB_best_tip)) {
			// Clearing first makes the offset sent by onLoadMore zero, so loading restarts from
			// the first entry.
			dataList.clear();
			listViewDeal.onLoadMore();
		}
	}

	public class MyViewAdapter extends BaseAdapter {
		private Context context;
		private List<DoBest> list;

		public MyViewAdapter(List<DoBest> list, Context context) {
			L.d(L.TAG, "MyViewAdapter");
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			int size;
			// The adapter is built on dataList, so list and dataList are the same list here and
			// both branches return its size.
			if (dataList.size() == 0) {
				size = 0;
			} else {
				size = list.size();
			}

			return size;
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
		public View getView(final int position, View convertView,
				ViewGroup parentView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = null;
			final GridViewHolder gridViewHolder = new GridViewHolder();
			// Rows alternate layouts: positions 0, 2 and 4 use content1, and positions 1, 3 and 5
			// use content2. A new view is inflated on every call, so convertView is not reused.
			if (position % 2 == 0) {
				view = inflater.inflate(R.layout.best_item_content1, null);
			} else {
				view = inflater.inflate(R.layout.best_item_content2, null);
			}
			gridViewHolder.theBest = (TextView) view
					.findViewById(R.id.item_con_bestContent);
			gridViewHolder.theBest.setText(list.get(position).getTheBest());
			return view;
		}
	}

	public class GridViewHolder {
		private TextView theBest;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// Takes the text from the tapped row's view rather than from dataList.
		TextView tv = (TextView) view.findViewById(R.id.item_con_bestContent);
		String msg = tv.getText().toString();
		MyDialog selectDialog = new MyDialog(getActivity(), R.style.add_dialog);
		selectDialog.setMsg(msg);
		selectDialog.show();
	}
}
