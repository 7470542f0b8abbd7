/*
 * Lists the current user's classmates for peer evaluation, keeping the loaded rows in the static
 * dataList and showing a working copy, showList, that search narrows to one match and the all-data
 * button restores. Loading goes through listViewDeal: onLoadMore passes userName to
 * actionPerformed, and handleResult copies each returned item into dataList, appends it to
 * showList and refreshes MyViewAdapter. Tapping a row whose flag text is "0" rebuilds the item
 * from the row's text views, sends it on three signals and opens DoEvaluateAndLookController; any
 * other flag only shows a toast. handleSignal, which takes signals matching this class name, marks
 * the tapped row with flag "1" when the signal's int value is 0.
 */
package com.evtezo.tp.controller.interevaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtezo.tp.R;
import com.evtezo.tp.annotation.Action;
import com.evtezo.tp.annotation.SignalFilter;
import com.evtezo.tp.bto.evaluate.InterEvaluateListItem;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Activity;
import com.evtezo.tp.controller.doevaluateandlook.DoEvaluateAndLookController;
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

public class InterEvaluateController extends Controller_Activity implements AdapterView.OnItemClickListener, View.OnClickListener{

	private static final String interEvalute="https://campus.example/clientapi.php/account/show_class_students";
	private XListView IB_listView;
	private RelativeLayout IB_allData,IB_back;
	private Button IB_submit;
	
	private EditText IB_etSearchcontent;
	/**
	 * Index into showList of the last tapped row, set by onItemClick and read later by
	 * handleSignal, so showList must still hold the same rows when the signal arrives.
	 */
	private	int clickPosition;
	private	String  userName;
	
	/**
	 * Rows the adapter shows: either all of dataList or, after a search, at most one matching
	 * item.
	 */
	List<InterEvaluateListItem> showList=new ArrayList<InterEvaluateListItem>();

	/**
	 * Static, so the loaded rows outlive this activity and a reopened screen of the same user
	 * reuses them instead of requesting the list again.
	 */
	static List<InterEvaluateListItem> dataList=new ArrayList<InterEvaluateListItem>();   //数据源
	/** The user whose class dataList holds. */
	static String dataUser;
	MyViewAdapter myViewAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		super.setContentView(R.layout.interevaluate);
		dynBind();
		/**
		 * 获取用户名。
		 */
		userName=Preference.getUserInfo().getUserName();
		IB_back.setOnClickListener(this);
		
		// Another user's cache is dropped, so it loads that user's class again.
		if(!userName.equals(dataUser))
		{
			dataList.clear();
			dataUser=userName;
		}
		// An empty cache (first open, or just cleared for another user) starts a load; otherwise
		// the cached rows fill showList with no request.
		if(dataList.size()==0)
		{
			IB_listView.startLoadMore();
		}
		else{				
			showList.clear();
			showList.addAll(dataList);	
		}	
		/**
		 * 绘制界面
		 */
		myViewAdapter=new MyViewAdapter(showList,this);
		IB_listView.setAdapter(myViewAdapter,null);
		IB_listView.setOnItemClickListener(this);

		IB_submit.setOnClickListener(this);
		IB_allData.setOnClickListener(this);
		
	}
	
/**
 * 为列表绑定加载监听。
 */
	
	@Override
	public void initView()
	{
		// Pull refresh and pull load are both turned off, so the user cannot start a load by
		// pulling; onCreate starts it with startLoadMore.
		IB_listView.setXListViewListener(listViewDeal);
		IB_listView.setPullRefreshEnable(false);
		IB_listView.setPullLoadEnable(false);
	}
	
	@Override
	public void initData() 
	{
		
	}
	
	/**
	 * 加载班级学生列表
	 */
	@SuppressWarnings("unchecked")

	@Action(url=interEvalute)
	XListViewDeal<ArrayList<InterEvaluateListItem>>
	listViewDeal=new XListViewDeal<ArrayList<InterEvaluateListItem>>()
	{
		// Left empty because pull refresh is disabled in initView.
		@Override
		public void onRefresh() {
		}
		@Override
		public void onLoadMore()
		{			
			showWaitDialog("正在加载数据");
			// The class list is requested for this user name, under a wait dialog that both
			// branches of handleResult hide.
			actionPerformed(this, new ParameterMap(userName,"userName"));
		}

		@Override
		public void handleResult(ActionBundle<ArrayList<InterEvaluateListItem>> acitonBundle)
		{
			 if (acitonBundle.isNomal) 
			 {
				for(int i=0;i<acitonBundle.data.size();i++)
				{
					// Each returned row is copied field by field into a new item, so dataList
					// holds its own objects, and showList then shares those same objects.
					InterEvaluateListItem interEvaluateListItem=new InterEvaluateListItem();
					interEvaluateListItem.setFu_id(acitonBundle.data.get(i).getFu_id());
					interEvaluateListItem.setUserName(acitonBundle.data.get(i).getUserName());
					interEvaluateListItem.setStudentName(acitonBundle.data.get(i).getStudentName());
					interEvaluateListItem.setPic_link(acitonBundle.data.get(i).getPic_link());
					interEvaluateListItem.setScore_flag(acitonBundle.data.get(i).getScore_flag());
					dataList.add(interEvaluateListItem);
				}
				// On a first load showList starts empty, so after this both lists hold the same
				// rows in the same order.
				showList.addAll(dataList);
				myViewAdapter.notifyDataSetChanged();
				hideWaitDialog();
				
			} else {
				hideWaitDialog();
				showCentenrToast("没有更多数据");
			}
			// Called on success and failure alike, so the list is stopped after every result.
			IB_listView.stop();
		}
	};
	
	@Override	
	public void onItemClick(AdapterView<?> containView, View view, int rowPosition, long rowNo) 
	{
		L.d(L.TAG,rowPosition+"");
		// Positions are offset by one leading row, so row 1 maps to index 0 of showList, the
		// shown list that handleSignal marks.
		clickPosition=rowPosition-1;
		InterEvaluateListItem item=new InterEvaluateListItem();
 		// The row's values are read back from the text views that getView filled, not taken from
 		// showList.
 		TextView id=(TextView)view.findViewById(R.id.item_evaluate_id);
		TextView pic=(TextView)view.findViewById(R.id.item_evaluate_pic);
		TextView user=(TextView)view.findViewById(R.id.item_evaluate_user);
		TextView stu=(TextView)view.findViewById(R.id.item_evaluate_stu);
		TextView flag=(TextView)view.findViewById(R.id.item_con_odd_flag);
		
		String idStr=id.getText().toString();
		String picPath=pic.getText().toString();
		String userStr=user.getText().toString();
		String stuStr=stu.getText().toString();

		// Flag "0" marks a row not yet evaluated; any other flag gets the already-commented toast
		// and opens nothing.
		if(flag.getText().toString().equals("0"))
		{
			item.setFu_id(idStr);
			item.setPic_link(picPath);
			item.setUserName(userStr);
			item.setStudentName(stuStr);
			
			// All three signals carry the same item, under the flags "item", "tiemGrowth" and
			// "stuStr"; the item's score flag is left unset.
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(item).setSignalFlag("item").Build());
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(item).setSignalFlag("tiemGrowth").Build());
			SignalManager.SendSignal(new Signal.Bulider().setObjectValue(item).setSignalFlag("stuStr").Build());
	

			Intent intent=new Intent(this,DoEvaluateAndLookController.class);
			startActivity(intent);
		}
		else{
			showCentenrToast("~已经评论~");
		}

	}
	/**
	 * 响应内部页面传递的数据。
	 * 
	 */
	@Override
	@SignalFilter(signalRex="^InterEvaluateController$")
	public boolean handleSignal(Signal signal)
	{
		// Only an int value of 0 marks the row; other values change nothing, and the method
		// returns true either way.
		if (signal.intValue==0)
		{
			// showList holds dataList's own items, so this marks the cached row too.
			showList.get(clickPosition).setScore_flag("1");
			myViewAdapter.notifyDataSetChanged();
		}
		return true;
	}
	

	@Override
	public void onClick(View v) {
		
		if(v.equals(IB_back))
		{
			back();
		}
		else if(v.equals(IB_submit))
		{
			L.d(L.TAG,"触发了搜索键");
			String nameStr=IB_etSearchcontent.getText().toString();
			// An empty search box only shows a prompt and leaves showList as it is.
			if(nameStr.equals(""))
			{
				showCentenrToast("请输入要搜索的姓名");
			}
			else
			{
				L.d(L.TAG,"开始进行搜索了");
				showList.clear();
				// Search matches the exact full student name against dataList and keeps only the
				// first match; with no match showList stays empty and the list shows no rows.
				if(getSearchItem(nameStr)!=null) 
				{
					showList.add(getSearchItem(nameStr));			
				}
				myViewAdapter.notifyDataSetChanged();		
			}
				
		}
		else if(v.equals(IB_allData))
		{
			// Shows all cached rows again after a search.
			showList.clear();
			showList.addAll(dataList);
			myViewAdapter.notifyDataSetChanged();
		}
		
	}

	/**
	 * 根据名称建立的搜索情况
	 * @param stuname:学生姓名
	 * @return 找到的条目，没有则为null
	 */

    private InterEvaluateListItem getSearchItem(String stuname)
    {
    	InterEvaluateListItem item;
    	// Scans dataList in order and stops at the first exact name match, so with two students of
    	// the same name only the earlier one is found.
    	for(int i=0;i<dataList.size();i++)
    	{
    		item=dataList.get(i);
			if(item.getStudentName().equals(stuname))
			{
				return item;
			}
    	}
    	return null;
    }


    /**
     * Binds each item's five fields to the evaluate_item_odd row layout and reuses recycled rows
     * through a GridViewHolder stored as the view's tag.
     */
    public class MyViewAdapter extends BaseAdapter 
	{
		private List<InterEvaluateListItem> list;
		private Context context;
		
		public MyViewAdapter(List<InterEvaluateListItem> list, Context context) 
		{
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() 
		{
			// The adapter is built over showList, so list and showList are one object and the
			// count is simply its size.
			return (showList.size()==0?0:list.size());
		}

		@Override
		public Object getItem(int arg0) 
		{
			// getItem and getItemId return placeholders; onItemClick reads the row's text views
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}
		
		@Override	
		public View getView(int position, View convertView, ViewGroup parentView) 
		{
			GridViewHolder gridViewHolder;
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// saved in its tag gives the child views without further lookups.
			if (convertView == null) 
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				gridViewHolder = new GridViewHolder();			
				//加载界面					
				convertView = inflater.inflate(R.layout.evaluate_item_odd,null);
				
				gridViewHolder.id=(TextView)convertView.findViewById(R.id.item_evaluate_id);
				gridViewHolder.stu=(TextView)convertView.findViewById(R.id.item_evaluate_stu);
				gridViewHolder.user=(TextView)convertView.findViewById(R.id.item_evaluate_user);
				gridViewHolder.pic=(TextView)convertView.findViewById(R.id.item_evaluate_pic);
				gridViewHolder.group=(ViewGroup)convertView.findViewById(R.id.evaluate_item);
				gridViewHolder.flag=(TextView)convertView.findViewById(R.id.item_con_odd_flag);

				convertView.setTag(gridViewHolder);
			} 
			else 
			{
				gridViewHolder = (GridViewHolder) convertView.getTag();
			}
				
			gridViewHolder.id.setText(list.get(position).getFu_id());
			gridViewHolder.stu.setText(list.get(position).getStudentName());
			gridViewHolder.user.setText(list.get(position).getUserName());
			gridViewHolder.pic.setText(list.get(position).getPic_link());
			// This flag text is what onItemClick compares with "0".
			gridViewHolder.flag.setText(list.get(position).getScore_flag());
			
			// Backgrounds alternate by position: row 0 gets best_per_item2, row 1 gets
			// best_per_item1, row 2 gets best_per_item2 again.
			if (position%2==0) 
			{
				gridViewHolder.group.setBackgroundResource(R.drawable.best_per_item2);
			} 
			else 
			{
				gridViewHolder.group.setBackgroundResource(R.drawable.best_per_item1);
			}

			return convertView;
		}
	}
	
	/**
	 * Caches the child views of one row so that getView can fill a reused row without calling
	 * findViewById again.
	 */
	public class GridViewHolder 
	{
		private TextView id;
		private TextView stu;
		private TextView user;
		private TextView pic;
		private TextView flag;
		private ViewGroup group;

	}
    
}
