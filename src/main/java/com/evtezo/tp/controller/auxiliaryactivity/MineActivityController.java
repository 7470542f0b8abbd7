/*
 * Shows a paged list of activities requested for the stored user name. The rows live in the static
 * dataList, so they outlive this fragment and every instance shares them; onCreateView starts
 * loading only when that list is empty. Each load sends the user name and the current row count as
 * "size" through listViewDeal, and handleResult appends the returned rows, which MyViewAdapter
 * draws with alternating backgrounds. Tapping the tip view clears the list and reloads from zero.
 * Tapping a row broadcasts its id and title and then opens the detail screen.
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
import com.evtezo.tp.bto.auxiliaryactivity.IDAndActivityName;
import com.evtezo.tp.bto.auxiliaryactivity.WeekItem;
import com.evtezo.tp.common.ActionBundle;
import com.evtezo.tp.common.ParameterMap;
import com.evtezo.tp.common.Preference;
import com.evtezo.tp.common.Signal;
import com.evtezo.tp.common.SignalManager;
import com.evtezo.tp.controller.Controller_Frament;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;

public class MineActivityController extends Controller_Frament implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    public XListView IB_week_listView;
    public EmptyTipView IB_week_tip;
    MyViewAdapter myViewAdapter;
    /**
     * Static, so rows persist after the fragment is destroyed and its size is sent as the next
     * request's "size"; only onClick on the tip view empties it.
     */
    public static List<WeekItem> dataList = new ArrayList<WeekItem>();
    ParameterMap parameterMap;
    /**
     * Filled from Preference in initData and sent with every load.
     */
    private String userName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflated once and reused, so it is detached from any old parent before onCreateView returns
     * it again.
     */
    private View rootView;

    /**
     * Resolves ids within rootView, so it only works once onCreateView has inflated the layout.
     */
    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.auxiliaryactivity_week_fragment, viewGroup, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        //加载注解布局
        this.dynBind();
        // An empty list means nothing has been loaded yet or the tip reset it, so the first page
        // is requested; otherwise the static rows are shown as they stand.
        if (dataList.size() == 0) {
            IB_week_listView.startLoadMore();
        }
        IB_week_tip.setOnClickListener(this);
        return rootView;
    }

    @Action(url = "https://campus.example/clientapi.php/activity/my_week_comment")
    XListViewDeal<ArrayList<WeekItem>> listViewDeal = new XListViewDeal<ArrayList<WeekItem>>() {
        // Sends the current row count as "size"; for example, after 20 rows have arrived the next
        // request carries "20", so each load follows on from the rows already held.
        @Override
        public void onLoadMore() {
            showWaitDialog("正在加载数据");
            actionPerformed(this, new ParameterMap(userName, "userName", String.valueOf(dataList.size()), "size"));
        }

        @Override
        public void onRefresh() {

        }

        // A successful result is appended to dataList, not swapped in; a failure toasts the server
        // message and keeps the rows. Either way the adapter is redrawn, the wait dialog from
        // onLoadMore is closed and stop is called on the list.
        @Override
        public void handleResult(ActionBundle<ArrayList<WeekItem>> data) {
            if (!data.isNomal) {
                showCentenrToast(data.msg);
            } else {
                for (int i = 0; i < data.data.size(); i++) {
                    WeekItem weekItem = new WeekItem();
                    weekItem.setActivityId(data.data.get(i).getActivityId());
                    weekItem.setActivityTitle(data.data.get(i).getActivityTitle());
                    weekItem.setActivityDate(data.data.get(i).getActivityDate());
                    weekItem.setActivityLocation(data.data.get(i).getActivityLocation());
                    weekItem.setActivitySponsor(data.data.get(i).getActivitySponsor());
                    weekItem.setRecommendFlag(data.data.get(i).getRecommendFlag());
                    dataList.add(weekItem);
                }
            }
            myViewAdapter.notifyDataSetChanged();
            hideWaitDialog();
            IB_week_listView.stop();
        }

        @Override
        public void doAction() {

        }
    };

    @Override
    public void initView() {
        // The listener is attached here and pull-to-load is enabled, so the list can ask
        // listViewDeal for more rows; pull-to-refresh stays off.
        IB_week_listView.setXListViewListener(listViewDeal);
        IB_week_listView.setPullRefreshEnable(false);
        IB_week_listView.setPullLoadEnable(true);
    }

    @Override
    public void initData() {
        // Read each time initData runs; onLoadMore sends whatever value was read last.
        userName = Preference.getUserInfo().getUserName();
        // The adapter gets the static dataList itself, so rows appended in handleResult appear
        // after notifyDataSetChanged.
        myViewAdapter = new MyViewAdapter(dataList, getActivity());
        IB_week_listView.setAdapter(myViewAdapter,IB_week_tip);
        IB_week_listView.setOnItemClickListener(this);
    }

    /**
     * 列表项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The id and title come from the tapped row's text views, filled by getView, and are
        // broadcast with the flag "actIdStr" before the detail screen starts.
        TextView idView = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_id);
        TextView activityNameView = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_title);
        final IDAndActivityName idAndActivityName = new IDAndActivityName();
        String idStr = idView.getText().toString();
        idAndActivityName.setActivityName(activityNameView.getText().toString());
        idAndActivityName.setId(idStr);
        SignalManager.SendSignal(new Signal.Bulider().setObjectValue(idAndActivityName).setSignalFlag("actIdStr").Build());
        final Intent intent = new Intent(getActivity(), AuxiliaryActivityDetailController.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Clearing first makes onLoadMore send a "size" of "0", so tapping the tip reloads the
        // list from the start instead of appending.
        if (view.equals(IB_week_tip)) {
            dataList.clear();
            listViewDeal.onLoadMore();
        }
    }

    /**
     * Caches a row's child views and is stored as the row's tag for reuse.
     */
    public class GridViewHolder {
        private TextView id;
        private TextView activity_name;
        private TextView date;
        private TextView adress;
        private TextView deparement;
        private ViewGroup bgGroup;
        private View flag;
    }

    public class MyViewAdapter extends BaseAdapter {
        private List<WeekItem> list;
        private Context context;

        public MyViewAdapter(List<WeekItem> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Zero for an empty dataList, otherwise the size of the adapter's list, which initData
            // sets to dataList itself.
            return dataList.size() == 0 ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GridViewHolder gridViewHolder;
            if (view == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(context);
                gridViewHolder = new GridViewHolder();
                view = layoutInflater.inflate(R.layout.auxiliaryactivity_list_item1, null);
                view.setTag(gridViewHolder);
                gridViewHolder.id = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_id);
                gridViewHolder.activity_name = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_title);
                gridViewHolder.date = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_time);
                gridViewHolder.adress = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_adress);
                gridViewHolder.deparement = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_department);
                gridViewHolder.bgGroup = (ViewGroup) view.findViewById(R.id.auxiliaryactivity_clickfordetail);
                gridViewHolder.flag=view.findViewById(R.id.auxiliaryactivity_recommend_img);
            } else {
                gridViewHolder = (GridViewHolder) view.getTag();
            }
            // Reset because a recycled row may still show the mark from an earlier item; the mark
            // is shown again only when recommendFlag is 1.
            gridViewHolder.flag.setVisibility(View.GONE);
            gridViewHolder.id.setText(list.get(i).getActivityId());
            gridViewHolder.activity_name.setText(list.get(i).getActivityTitle());
            gridViewHolder.date.setText(list.get(i).getActivityDate());
            gridViewHolder.adress.setText(list.get(i).getActivityLocation());
            gridViewHolder.deparement.setText(list.get(i).getActivitySponsor());
            // Alternates backgrounds by position parity; for example rows 0 and 2 get the first
            // background, and rows 1 and 3 the second.
            if (i % 2 == 0) {
                gridViewHolder.bgGroup.setBackgroundResource(R.drawable.auxiliaryactivity_item1_content_bg);
            } else {
                gridViewHolder.bgGroup.setBackgroundResource(R.drawable.auxiliaryactivity_item2_content_bg);
            }
            if (list.get(i).getRecommendFlag() == 1) {
                gridViewHolder.flag.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
