/*
 * Shows a paged list of improvement notes for the logged-in user, fetched from the assess endpoint
 * by listViewDeal and drawn by MyViewAdapter over the static dataList. Each load-more sends the
 * number of rows already held. handleResult then appends copies of the returned items and
 * refreshes the adapter. Because dataList is static, rows outlive the fragment's view, so
 * onCreateView starts a first load only when the list is empty. Tapping the tip view clears the
 * list and loads again from zero, and tapping a row opens a dialog with that row's text.
 */
package com.evtezo.tp.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.evtezo.tp.controller.interevaluateresult.ImprovementItem;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

public class ImprovementFragment extends Controller_Frament implements View.OnClickListener, AdapterView.OnItemClickListener{


	private View myView;
	public XListView IB_improve_listView;
	public EmptyTipView IB_imp_tip;
	MyViewAdapter myViewAdapter;
	/**
	 * Static, so every instance of this fragment shares these rows and they remain after the view
	 * is destroyed; the adapter built in initData wraps this same list.
	 */
	public static List<ImprovementItem> dataList = new ArrayList<ImprovementItem>();
	
	@Action(url="https://campus.example/clientapi.php/assess/do_bad")
	XListViewDeal<ArrayList<ImprovementItem>> listViewDeal = new XListViewDeal<ArrayList<ImprovementItem>>() {

		@Override
		public void onRefresh() {

		}

		@Override
		public void onLoadMore() {
			showWaitDialog("正在加载数据");
			// The size value is the count of rows already held: with 15 rows loaded the request
			// carries size "15", and after a tip click it carries "0".
			actionPerformed(listViewDeal, new ParameterMap(Preference.getUserInfo().getUserName(),"userName",String.valueOf(dataList.size()),"size"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<ImprovementItem>> acitonBundle) {
			if(acitonBundle.isNomal){
				// Only the needImprove text is copied into a new item; other fields of the
				// returned items are not kept.
				for(int i=0; i<acitonBundle.data.size(); i++){
					ImprovementItem improvementItem = new ImprovementItem();
					improvementItem.setNeedImprove(acitonBundle.data.get(i).getNeedImprove());
					dataList.add(improvementItem);
				}
				hideWaitDialog();
				myViewAdapter.notifyDataSetChanged();
			}else{
				hideWaitDialog();
				IB_improve_listView.stop();
				showCentenrToast(acitonBundle.msg);
			}
			// Runs on both outcomes so the list always leaves its loading state.
			IB_improve_listView.stop();
		}

		@Override
		public void doAction() {

		}
	};
	
	public class GridViewHolder{
		private TextView content;
	}
	
	public class MyViewAdapter extends BaseAdapter{

		private List<ImprovementItem> list;
		private Context context;
		public MyViewAdapter(List<ImprovementItem> list, Context context){
			this.list = list;
			this.context = context;
		}
		@Override
		public int getCount() {
			// When built in initData, list is the same object as dataList, so both checks read one
			// count.
			return dataList.size()==0? 0:list.size();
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
			
			LayoutInflater inflater = LayoutInflater.from(context);
			GridViewHolder gridViewHolder = new GridViewHolder();
			// A new row is inflated on every call; even positions use the first layout and odd
			// positions the second, so rows alternate styles (position 0 uses content1, position 1
			// uses content2).
			if(position%2==0){
				convertView = inflater.inflate(R.layout.best_item_content1, null);
			}else{
				convertView = inflater.inflate(R.layout.best_item_content2, null);
			}
			gridViewHolder.content = (TextView)convertView.findViewById(R.id.item_con_bestContent);

			convertView.setTag(gridViewHolder);

			gridViewHolder.content.setText(list.get(position).getNeedImprove());
			
			return convertView;
		}
		
	}
	@Override
	public View findViewById(int id) {
		// Lookups go to the inflated layout, so myView must be set before any lookup, which is why
		// inflation comes first in onCreateView.
		return myView.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.improvement_fragment, container, false);
		this.dynBind();
		// Loads only when the shared list is empty, so a new view reuses rows that were already
		// fetched.
		if(dataList.size()==0){
			IB_improve_listView.startLoadMore();
		}
		IB_imp_tip.setOnClickListener(this);
		return myView;
	}

	@Override
	public void initView() {
		IB_improve_listView.setXListViewListener(listViewDeal);
		IB_improve_listView.setPullRefreshEnable(false);
		IB_improve_listView.setPullLoadEnable(true);
		
		IB_improve_listView.setOnItemClickListener(this);
		
	}

	@Override
	public void initData() {
		
		myViewAdapter = new MyViewAdapter(dataList, getActivity());
		IB_improve_listView.setAdapter(myViewAdapter, IB_imp_tip);
		
	}

	@Override
	public void onClick(View view) {
		if(view.equals(IB_imp_tip)){
			// Clearing first makes onLoadMore send size "0", so the list refills from the start.
			dataList.clear();
			listViewDeal.onLoadMore();
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
		// The text is read back from the tapped row's view, not from dataList.
		String msg = ((TextView)view.findViewById(R.id.item_con_bestContent)).getText().toString();
		MyDialog selectDialog = new MyDialog(getActivity(),R.style.add_dialog);
		selectDialog.setMsg(msg);
		selectDialog.show();
		
	}
}
