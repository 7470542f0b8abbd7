/*
 * Shows a paged list of "best" texts for the signed-in user, loaded from the server through the
 * listViewDeal action. onCreateView builds the list and asks for a load when the shared static
 * dataList is empty. Each load-more request sends the user name and the number of items already
 * held, and handleResult appends the returned texts and refreshes the adapter. Tapping the
 * empty-tip clears the list and reloads from zero, a context-menu item removes an entry, and
 * tapping a row shows its text in a dialog.
 */
package com.evtezo.tp.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.controller.interevaluateresult.BestItem;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

public class BestFragment extends Controller_Frament implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Static, so loaded entries outlive a single fragment instance; the adapter reads this same
	 * list, and onCreateView asks for a load only while it is empty.
	 */
	public static List<BestItem> dataList = new ArrayList<BestItem>();
	private String userName;
	
	private View myView;
	public XListView IB_best_listView;
	public EmptyTipView IB_best_tip;
	MyViewAdapter myViewAdapter;

	@Override
	public View findViewById(int resId) {
		return myView.findViewById(resId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.best_fragment, container, false);
		userName=Preference.getUserInfo().getUserName();
		// Has to run before the IB_ fields are used below, since nothing else in this class
		// assigns them.
		dynBind();
		// Only an empty list triggers a load, so a recreated view with entries already held shows
		// them again without a request.
		if (dataList.size() == 0) {
			IB_best_listView.startLoadMore();
		}
		myViewAdapter = new MyViewAdapter(dataList,getActivity());
		IB_best_listView.setAdapter(myViewAdapter, IB_best_tip);
		IB_best_tip.setOnClickListener(this);
		return myView;
	}

	@Override
	public void initView() {
		IB_best_listView.setXListViewListener(listViewDeal);
		IB_best_listView.setPullRefreshEnable(false);
		IB_best_listView.setPullLoadEnable(true);
		IB_best_listView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
	}
	
	/**
	 * 适配器
	 */
	public class MyViewAdapter extends BaseAdapter{
		private Context context;
		private List<BestItem> list;

		public MyViewAdapter(List<BestItem> list,Context context){
			L.d(L.TAG,"MyViewAdapter");
			this.list=list;
			this.context=context;
		}
		@Override
		public int getCount() {
			// The adapter is built with dataList itself, so both sides of this check refer to one
			// list and the result is its size.
			return BestFragment.dataList.size()==0?0:list.size();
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
		public View getView(int position, View convertView, ViewGroup parentView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			GridViewHolder gridViewHolder = new GridViewHolder();
			View view =null;
			// Rows alternate layouts by parity: positions 0 and 2 use best_item_content1, and
			// positions 1 and 3 use best_item_content2.
			if(position %2 == 0){
				 view = inflater.inflate(R.layout.best_item_content1, null); // 子项的布局   
			}else{
			     view = inflater.inflate(R.layout.best_item_content2, null); // 子项的布局   
			}
			gridViewHolder.theBest = (TextView)view.findViewById(R.id.item_con_bestContent);
			gridViewHolder.theBest.setText(list.get(position).getTheBest());
			return view;
		}
		
	}

	public class GridViewHolder{
		private TextView theBest;
	}
	@Action(url = "https://campus.example/clientapi.php/assess/do_good")
	XListViewDeal<ArrayList<BestItem>> listViewDeal = new XListViewDeal<ArrayList<BestItem>>() {

		@Override
		public void onRefresh() {
		}

		@Override
		public void onLoadMore() {
			showWaitDialog("正在加载数据");
			// The current count goes out as "size": with 20 items held it sends "20", and right
			// after onClick clears the list it sends "0".
			actionPerformed(this, new ParameterMap(userName,"userName",String.valueOf(dataList.size()),"size"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<BestItem>> acitonBundle) {
			L.d(L.TAG, "handleResult");
			if (acitonBundle.isNomal) {
				// Only the text is copied from each returned item, and new entries go after those
				// already loaded.
				for (int i = 0; i < acitonBundle.data.size(); i++) {
					BestItem bestItem = new BestItem();
					bestItem.setTheBest(acitonBundle.data.get(i).getTheBest());
					dataList.add(bestItem);
				}
				hideWaitDialog();
				myViewAdapter.notifyDataSetChanged();
			} else {
				hideWaitDialog();
				IB_best_listView.stop();
				showCentenrToast(acitonBundle.msg);
			}
			// Ends the list's loading state on both the success and the failure path.
			IB_best_listView.stop();
		}

		@Override
		public void doAction() {
		}
	};

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Menu id 0 deletes an entry; any other id falls through to the superclass handler.
		case 0:
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
				int index=menuInfo.position;
				// The row position runs one ahead of the list index here, so position 1 removes
				// dataList entry 0.
				dataList.remove(index-1);
				myViewAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}


	public void onClick(View v) {
		if (v.equals(IB_best_tip)) {
			// Clearing first makes the following onLoadMore send a size of "0".
			dataList.clear();
			listViewDeal.onLoadMore();
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The dialog text is read back from the tapped row's view, not from dataList.
		TextView textView=(TextView)view.findViewById(R.id.item_con_bestContent);
		MyDialog selectDialog = new MyDialog(getActivity(),R.style.add_dialog);
		selectDialog.setMsg(textView.getText().toString());
		selectDialog.show();
	}
}
