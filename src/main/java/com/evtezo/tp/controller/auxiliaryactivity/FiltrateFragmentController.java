/*
 * Shows the result list of a filtered activity search. Filter criteria arrive as a map through
 * handleSignal, which sets a "size" entry of "0", wraps the map in a ParameterMap and raises a
 * flag. The next onStart sees the flag, clears it and runs the query once through
 * listViewDealQuery. A successful result replaces the contents of filtrateList, which
 * FiltrateViewAdapter draws as rows with alternating backgrounds. Tapping a row broadcasts its id
 * and title and then opens the detail screen. Both pull gestures are turned off, so onStart is the
 * only path here that starts a query.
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
import com.evtezo.tp.util.L;
import com.evtezo.tp.widget.EmptyTipView;
import com.evtezo.tp.widget.XListView;
import com.evtezo.tp.widget.XListViewDeal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *
 * @describe 筛选结果的fragment
 */
public class FiltrateFragmentController extends Controller_Frament implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    /**
     * 筛选结果列表
     */
    public XListView IB_filtrate_listView;

    /**
     * 筛选的列表
     */
    public List<WeekItem> filtrateList = new ArrayList<WeekItem>();

    /**
     * Tip view handed to the list together with the adapter in initData; onCreateView makes this
     * fragment its click listener.
     */
    public EmptyTipView IB_filtrate_tip;

    /**
     * 筛选请求的参数
     */
    ParameterMap parameterMap;

    /**
     * Criteria map received by handleSignal; the same object is wrapped in parameterMap and is
     * cleared by onLoadMore right after the request is handed over.
     */
    private Map<String, String> map;

    /**
     * 获取筛选条件的标志
     */
    private boolean filtrateFlag;
    /**
     * Created in initData over filtrateList, so the adapter and handleResult work on one shared
     * list.
     */
    FiltrateViewAdapter filtrateViewAdapter;

    /**
     * Inflated once and kept across onCreateView calls, so the same view tree and the rows it
     * shows are reused when the fragment's view is rebuilt.
     */
    private View rootView;

    /**
     * Looks up ids inside rootView instead of an activity, so it only returns views after
     * onCreateView has inflated the layout; before that rootView is null.
     */
    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        L.d(L.TAG,"删选页面");
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.auxiliaryactivity_filtrate_fragment, viewGroup, false);
        }

        // A reused view may still be attached to the container of an earlier view, and Android
        // refuses to add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        //加载注解布局
        this.dynBind();
        // Relies on dynBind having set IB_filtrate_tip; called before the binding, this line would
        // fail on a null field.
        IB_filtrate_tip.setOnClickListener(this);
        L.d(L.TAG,"onCreateView");
        return rootView;
    }

    /**
     * 查询筛选结果
     */
    @Action(url = "https://campus.example/clientapi.php/account/Queryactivity")
    XListViewDeal<ArrayList<WeekItem>> listViewDealQuery=new XListViewDeal<ArrayList<WeekItem>>() {
        // Empty; initView disables pull-to-refresh.
        @Override
        public void onRefresh() {
        }

        // Despite its name, this runs the whole filtered query, and onStart calls it once after
        // new criteria arrive. The criteria map is cleared only after actionPerformed has been
        // handed parameterMap.
        @Override
        public void onLoadMore() {
            showWaitDialog("正在加载数据");
            actionPerformed(this,parameterMap);
            map.clear();
        }

        // On failure the server message is toasted and the old rows stay. On success filtrateList
        // is emptied and refilled with a fresh WeekItem per returned entry, copying six fields, so
        // three results give exactly three rows whatever was shown before. Both paths then redraw
        // the list, close the wait dialog opened in onLoadMore and call stop on the list.
        @Override
        public void handleResult(ActionBundle<ArrayList<WeekItem>> acitonBundle) {
            if(!acitonBundle.isNomal){
                showCentenrToast(acitonBundle.msg);
            }else {
                filtrateList.clear();
                for(int i=0;i<acitonBundle.data.size();i++){
                    WeekItem weekItem=new WeekItem();
                    weekItem.setActivityId(acitonBundle.data.get(i).getActivityId());
                    weekItem.setActivityTitle(acitonBundle.data.get(i).getActivityTitle());
                    weekItem.setActivityDate(acitonBundle.data.get(i).getActivityDate());
                    weekItem.setActivityLocation(acitonBundle.data.get(i).getActivityLocation());
                    weekItem.setActivitySponsor(acitonBundle.data.get(i).getActivitySponsor());
                    weekItem.setRecommendFlag(acitonBundle.data.get(i).getRecommendFlag());
                    filtrateList.add(weekItem);
                }
            }
            filtrateViewAdapter.notifyDataSetChanged();
            hideWaitDialog();
            IB_filtrate_listView.stop();
        }

        @Override
        public void doAction() {

        }
    };

    @Override
    public void initView() {
        // Both pull gestures are disabled, leaving onStart as the trigger for queries in this
        // fragment.
        IB_filtrate_listView.setPullLoadEnable(false);
        IB_filtrate_listView.setPullRefreshEnable(false);
    }

    @Override
    public void initData(){
        IB_filtrate_listView.setXListViewListener(listViewDealQuery);
        // The adapter receives filtrateList itself, so the clear-and-refill in handleResult
        // appears once notifyDataSetChanged is called.
        filtrateViewAdapter=new FiltrateViewAdapter(filtrateList,getActivity());
        IB_filtrate_listView.setAdapter(filtrateViewAdapter, IB_filtrate_tip);
        IB_filtrate_listView.setOnItemClickListener(this);

    }

    /** 筛选结果的条目点击事件 **/
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the id and title back from the tapped row's text views, which getView filled from
        // the WeekItem at that position.
        TextView idView = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_id);
        TextView activityNameView = (TextView) view.findViewById(R.id.auxiliaryactivity_activity_title);
        final IDAndActivityName idAndActivityName = new IDAndActivityName();
        String idStr = idView.getText().toString();
        idAndActivityName.setActivityName(activityNameView.getText().toString());
        idAndActivityName.setId(idStr);
        // The selection is broadcast with the flag "actIdStr" before the detail screen is started.
        SignalManager.SendSignal(new Signal.Bulider().setObjectValue(idAndActivityName).setSignalFlag("actIdStr").Build());
        final Intent intent=new Intent(getActivity(),AuxiliaryActivityDetailController.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Holds a row's child views; getView stores it as the row's tag so recycled rows skip the
     * findViewById lookups.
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

    public class FiltrateViewAdapter extends BaseAdapter {
        private List<WeekItem> list;
        private Context context;

        public FiltrateViewAdapter(List<WeekItem> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            // Returns 0 when filtrateList is empty, otherwise the size of list; initData passes
            // filtrateList in as list, so both counts come from the same list.
            return filtrateList.size() == 0 ? 0 : list.size();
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
            // A null view means no recycled row is available, so a row is inflated and its
            // children are cached in a new holder; otherwise the holder comes from the tag.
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
            // Recycled rows keep their previous visibility, so the recommend mark is hidden first
            // and shown again only when recommendFlag is 1.
            gridViewHolder.flag.setVisibility(View.GONE);
            gridViewHolder.id.setText(list.get(i).getActivityId());
            gridViewHolder.activity_name.setText(list.get(i).getActivityTitle());
            gridViewHolder.date.setText(list.get(i).getActivityDate());
            gridViewHolder.adress.setText(list.get(i).getActivityLocation());
            gridViewHolder.deparement.setText(list.get(i).getActivitySponsor());
            // Even positions get the first background and odd positions the second; for example
            // rows 0 and 2 match, and rows 1 and 3 match.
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

    /** 获取筛选条件 **/
    @Override
    @SignalFilter(signalRex = "^FiltrateFragmentController$")
    public boolean handleSignal(Signal signal) {
        // Accepts only signals whose flag is exactly FiltrateFragmentController. The payload must
        // be a Map<String,String>, or the unchecked cast fails; its "size" entry is forced to "0",
        // overwriting any value the sender set. The flag defers the request until onStart.
        L.d(L.TAG,"跳到删选的列表页");
        map= (Map<String,String>)signal.objectValue;
        map.put("size","0");
        parameterMap=new ParameterMap(map);
        filtrateFlag=true;
        return true;
    }

    @Override
    public void onStart() {
        // Runs the deferred query once per set of criteria; if a signal arrives while the fragment
        // is already started, the query waits until the next onStart.
        if (filtrateFlag) {
            listViewDealQuery.onLoadMore();
            filtrateFlag = false;
        }
        L.d(L.TAG,"筛选的fragment onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        L.d(L.TAG,"筛选的fragment onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        L.d(L.TAG,"筛选的fragment onResume");
        super.onPause();
    }

    @Override
    public void onStop() {
        L.d(L.TAG,"筛选的fragment onResume");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        L.d(L.TAG,"筛选的fragment destory");
        super.onDestroy();
    }
}
