/*
 * Shows the growth-file categories in a grid and opens the entry list for the one tapped.
 * getGrowthItem fetches the categories without parameters while the fragment's list is empty, and
 * GridViewAdapter shows each category's id and name over one of nine rotating backgrounds. A tap
 * reads the category id back from the tapped cell and pairs it with the user name received through
 * the "tiemGrowth" signal. It sends both as a "growthItemId" signal and asks the host activity to
 * show its list fragment.
 */
package com.evtezo.tp.controller.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.evaluate.GrowthItem;
import com.evtezo.tp.bto.evaluate.InterEvaluateListItem;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ActionDeal;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.controller.doevaluateandlook.DoEvaluateAndLookController;

import java.util.ArrayList;

/**
 * @description  成长档案
 */
public class GrowthFileFragment extends Controller_Frament
implements AdapterView.OnItemClickListener
		{
	private View mpView;
	private GridView IB_growthgridview;
	/**
	 * Set in onCreateView by casting the host activity, so this fragment must be hosted by
	 * DoEvaluateAndLookController or the cast throws ClassCastException.
	 */
	private DoEvaluateAndLookController act;
	private InterEvaluateListItem interEvaluateListItem;
	private GridViewAdapter gridViewAdapter;
	/**
	 * Held per instance and kept when the view is rebuilt, so a new view reuses the loaded
	 * categories instead of fetching them again.
	 */
	private ArrayList<GrowthItem> growthItemList = new ArrayList<GrowthItem>();

	@Override
	public View findViewById(int resId) {
		return mpView.findViewById(resId);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		act=(DoEvaluateAndLookController)getActivity();
		mpView = inflater.inflate(R.layout.growthfile_fragment, null);
		dynBind();
		gridViewAdapter = new GridViewAdapter(getActivity(), growthItemList);
		// Fetches only while nothing is loaded; the adapter already holds this list, so the later
		// notify shows the results.
		if (growthItemList.size()==0) {
			getGrowthItem.doAction();
		}
		IB_growthgridview.setAdapter(gridViewAdapter);
		IB_growthgridview.setOnItemClickListener(this);
		return mpView;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		
	}

	/**
	 * 
	 * 获取传过来的用户
	 */
	@SignalFilter(signalRex = "^tiemGrowth$")
	@Override
	public boolean handleSignal(Signal signal) {
		// Stored for onItemClick, which reads its user name, so this signal must arrive before a
		// cell is tapped.
		interEvaluateListItem = (InterEvaluateListItem) signal.objectValue;
		return true;
	}
	
	/**
	 * 
	 * （描述）显示成长档案类型
	 */
	@Action(url = "https://campus.example/clientapi.php/account/Gp_msg_type")
	public ActionDeal<ArrayList<GrowthItem>> getGrowthItem = new ActionDeal<ArrayList<GrowthItem>>() {

		@Override
		public void doAction() {
			showWaitDialog("正在加载数据");
			actionPerformed(this, new ParameterMap());
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<GrowthItem>> acitonBundle) {
			if (acitonBundle.isNomal) {
				// Only the id and the name are copied from each returned item, appended after any
				// already held.
				for(int i=0;i<acitonBundle.data.size();i++){
					GrowthItem growthItem = new GrowthItem();
					growthItem.setGpt_id(acitonBundle.data.get(i).getGpt_id());
					growthItem.setGpt_name(acitonBundle.data.get(i).getGpt_name());
					growthItemList.add(growthItem);
				}
				gridViewAdapter.notifyDataSetChanged();
				hideWaitDialog();
			} else {
				showCentenrToast(acitonBundle.msg);
				hideWaitDialog();
			}
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
	}
	//成长档案标题类型 内容
		public class GridViewHolder{
			private TextView growitemid;
			private TextView contentView;
			private ViewGroup group;
		}
		
		//gridview 适配器
		public class GridViewAdapter extends BaseAdapter{
			private Context c;
			private LayoutInflater inflater ;
			private ArrayList<GrowthItem> growthList ;

			public GridViewAdapter(Context c,ArrayList<GrowthItem> growthList){ 
				this.c = c;
				this.growthList=growthList;
				inflater = getActivity().getLayoutInflater();
			}

			public int getCount() {
				return growthList.size();
			}

			public Object getItem(int item) {
				// Returns the position itself as the item, so getItem(4) gives 4.
				return item;
			}

			public long getItemId(int id) {
				return id;
			}
			
			public View getView(int position, View converView, ViewGroup parent) {
				//设置背景颜色
				GridViewHolder gridViewHolder;
				// Backgrounds cycle every nine cells: position 10 gives num 1 and therefore
				// grow_content2.
				int num = position % 9;
				// A new cell is inflated and its views are cached in a GridViewHolder tag only
				// when there is no old view to recycle. Both paths then reset the text and the
				// background, so a recycled cell keeps nothing from its last position.
				if (converView == null) {
					gridViewHolder = new GridViewHolder();
					converView = inflater.inflate(R.layout.growtitem, null);
					
					gridViewHolder.growitemid = (TextView) converView.findViewById(R.id.growitemid);
					gridViewHolder.contentView = (TextView)converView.findViewById(R.id.growitemcontent);
					gridViewHolder.group = (ViewGroup)converView.findViewById(R.id.grow_bg);
					converView.setTag(gridViewHolder);
				} else {
					gridViewHolder = (GridViewHolder) converView.getTag();
				}
				// The id is written into the cell as text, and onItemClick reads it back from
				// there to pick the category.
				gridViewHolder.growitemid.setText(String.valueOf(growthList.get(position).getGpt_id()));
				gridViewHolder.contentView.setText(growthList.get(position).getGpt_name());
				//成长档案颜色设置
				if(num == 0){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content1);
				}else if(1 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content2);
				}else if(2 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content3);
				}else if(3 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content4);
				}else if(4 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content5);
				}else if(5 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content6);
				}else if(6 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content7);
				}else if(7 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content8);
				}else if(8 == num){
					gridViewHolder.group.setBackgroundResource(R.drawable.grow_content9);
				}
				return converView;
			}
		}

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Gpt gpt = new Gpt();
			TextView growitemidView = (TextView) view.findViewById(R.id.growitemid);
			String idStr = growitemidView.getText().toString();
			// Takes the user name from the item received through the "tiemGrowth" signal.
			String userNameStr = interEvaluateListItem.getUserName().toString();
			gpt.setId(idStr);
			gpt.setUserName(userNameStr);
			// Sends the id and user name under "growthItemId", then asks the host to show the list fragment.
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(gpt).setSignalFlag("growthItemId").Build());
			act.fillFra(act.lookGrowthFileListFragment);
		}
		
		/**
		 * Carries the tapped category's id and the user name as the object value of the
		 * "growthItemId" signal.
		 */
		public class Gpt{
			private String id;
			private String userName;
			public String getId() {
				return id;
			}
			public void setId(String id) {
				this.id = id;
			}
			public String getUserName() {
				return userName;
			}
			public void setUserName(String userName) {
				this.userName = userName;
			}
		}
}
