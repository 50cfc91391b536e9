/*
 * Lists a company's on-sale fund products in a pull-to-refresh list that loads ten rows per page.
 * getData builds the query from pageNum and the companyId argument, then fetches and parses it on
 * a pooled thread. It posts a REFRESH_COMPLETE message, and handler merges that list into data
 * through insertData. Pulling down resets to page 1 and clears data, while pulling up advances
 * pageNum as long as it stays within totalNum, the page count from the last successful reply. A
 * tap opens OrderDetailActivity for the fund in that row.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adpter.privateplacement.PrivateOrderAdapter;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.entity.privateplacement.ProductSales;
import com.normero.tool.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ================================================
 * 类描述：私募产品在售fragment
 * ================================================
 */
public class PrivateOrderFragment extends Fragment implements AdapterView.OnItemClickListener{

    private ExecutorService executorService;
    private PrivateOrderAdapter adapter;
    private PullToRefreshListView listViewSales;
    private LinearLayout layoutNoData;
    protected static final int REFRESH_COMPLETE = 0;
    /**
     * Page to request next, starting at 1. Pull-up advances it, and handler rolls it back when
     * that page brings nothing.
     */
    private int pageNum = 1;
    /**
     * Total pages from the last successful reply. It is 0 until one arrives, so a pull-up before
     * then reports no more data.
     */
    private int totalNum;
    private ArrayList<ProductSales> data = new ArrayList<ProductSales>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        executorService = Executors.newCachedThreadPool();
        // Reset so a re-attached fragment starts again from page 1 with an empty list.
        pageNum = 1;
        data.clear();
        getData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sales_fragment,null);
        layoutNoData = (LinearLayout) view.findViewById(R.id.linearLayout_nodata);
        listViewSales = (PullToRefreshListView) view.findViewById(R.id.listView_sales);
        listViewSales.setMode(PullToRefreshBase.Mode.BOTH);
        listViewSales.getLoadingLayoutProxy(true,false).setLastUpdatedLabel("下拉刷新");
        listViewSales.getLoadingLayoutProxy(true, false).setPullLabel("");
        listViewSales.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");
        listViewSales.getLoadingLayoutProxy(true, false).setReleaseLabel("放开以刷新");

        listViewSales.getLoadingLayoutProxy(false,true).setLastUpdatedLabel("上拉加载");
        listViewSales.getLoadingLayoutProxy(false, true).setPullLabel("");
        listViewSales.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        listViewSales.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        listViewSales.setOnItemClickListener(this);
        listViewSales.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageNum=1;
                // The list is cleared and redrawn before the request, so stale rows are gone while
                // page 1 loads.
                data.clear();
                adapter.notifyDataSetChanged();
                getData();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                pageNum++;
                // For example, with totalNum 3, a pull-up that raises pageNum from 3 to 4 stops
                // here. pageNum keeps its raised value until a pull-down resets it to 1.
                if(pageNum <= totalNum){
                    getData();
                }else{
                    Toast.makeText(getActivity(),"无更多数据", Toast.LENGTH_SHORT).show();
                    // The refresh end is posted rather than called directly, so it runs after this
                    // callback returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listViewSales.onRefreshComplete();
                        }
                    });
                }
            }
        });
        adapter = new PrivateOrderAdapter(getActivity(), data);
        listViewSales.setAdapter(adapter);
        return view;
    }

    /**
     * Appends a page to the shown list; a null or empty page shows the no-data layout only while
     * no rows are loaded, and it is hidden again once data arrives.
     */
    private void insertData(ArrayList<ProductSales> data) {
        if(data != null && data.size() > 0){
            for(ProductSales productSales:data){
                this.data.add(productSales);
            }
            layoutNoData.setVisibility(View.GONE);
        }else if(this.data.isEmpty()){
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }

    private void getData(){
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                StringBuffer buffer;
                String result;
                JSONObject object;
                JSONObject obj;
                JSONArray pageArr;
                ProductSales productSales;
                ArrayList<ProductSales> list;
                DataConvert convert;
                String startTime;
                String endTime;
                Message message;
                try {
                    buffer = new StringBuffer();
                    buffer.append("http://www.fundsite.example/");
                    buffer.append("app/company_queryFundProduct.do?");
                    // companyId is read from the arguments as a string, so the fragment must be
                    // created with an arguments bundle.
                    buffer.append("companyId="+getArguments().getString("companyId"));
                    // fundStatus is fixed at 1, and each page holds ten rows.
                    buffer.append("&fundStatus="+1);
                    buffer.append("&pageNum="+pageNum);
                    buffer.append("&pageSize="+10);
                    System.out.println(buffer.toString());
                    result = InternetRequest.executeGetRequest(buffer.toString());
                    if(result != null){
                        object = new JSONObject(result);
                        list = new ArrayList<ProductSales>();
                        convert = DataConvert.getInstance();
                        if(object.getString("success").equals("true")){
                            pageArr  = object.getJSONObject("companyList").getJSONArray("page");
                            for(int i=0;i<pageArr.length();i++){
                                obj = pageArr.getJSONObject(i);
                                productSales = new ProductSales();
                                productSales.setProductId(obj.getString("fund_id"));
                                // Blank text fields show as "--". Present values get a unit suffix
                                // where the row needs one, such as the percent sign on
                                // product_composition.
                                productSales.setName(StringUtil.isNull(obj.getString("fund_short_name"))?"--":obj.getString("fund_short_name"));
                                productSales.setBuy(StringUtil.isNull(obj.getString("product_composition"))?"--":obj.getString("product_composition")+"%");
                                productSales.setIvs(StringUtil.isNull(obj.getString("company_short_name"))?"--":obj.getString("company_short_name"));
                                startTime = "--";
                                endTime = "--";
                                // A date is used only when it arrives as a JSON object holding a
                                // time value, and the formatted string loses its first five
                                // characters. A missing date stays "--".
                                if(obj.opt("status_start_date") instanceof JSONObject){
                                    startTime = convert.getDataOne(obj.getJSONObject("status_start_date").getLong("time")).substring(5);
                                }
                                if(obj.opt("status_end_date") instanceof JSONObject){
                                    endTime = convert.getDataOne(obj.getJSONObject("status_end_date").getLong("time")).substring(5);
                                }
                                productSales.setTimeLimit(startTime+"/"+endTime);
                                productSales.setStartMoney(StringUtil.isNull(obj.getString("min_sub_amount"))?"--":obj.getString("min_sub_amount")+"万");
                                list.add(productSales);
                            }
                            // totalNum is updated only when success is "true". Otherwise an empty
                            // list is still sent, which ends the refresh.
                            totalNum = object.getJSONObject("companyList").getInt("totalPageNum");
                        }
                        message = new Message();
                        message.what = REFRESH_COMPLETE;
                        message.obj=list;
                        handler.sendMessage(message);
                    }else{
                        // A null reply or any exception sends an empty message whose obj is null,
                        // so rows parsed before a failure are dropped.
                        handler.sendEmptyMessage(REFRESH_COMPLETE);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(REFRESH_COMPLETE);
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        System.out.println("item ==="+position);
        Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
        // Positions count one leading row before the first product, so position 1 maps to data
        // index 0.
        intent.putExtra("fundId", data.get(position-1).getProductId());
        intent.putExtra("companyInfo", getArguments().getSerializable("companyInfo"));
        startActivity(intent);
    }


    private Handler handler = new Handler(){

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_COMPLETE:
                    ArrayList<ProductSales> page = (ArrayList<ProductSales>) msg.obj;
                    // An empty or failed page rolls pageNum back, so the next pull-up asks for the
                    // same page. For example, a failed page 3 sets pageNum to 2, and the next
                    // pull-up requests 3 again. Page 1 is never rolled back.
                    if((page == null || page.isEmpty()) && pageNum > 1){
                        pageNum--;
                    }
                    insertData(page);
                    // The list is redrawn after every reply, and onRefreshComplete closes the pull
                    // indicator whether or not rows arrived.
                    adapter.notifyDataSetChanged();
                    listViewSales.onRefreshComplete();
                    break;
                default:
                    break;
            }
        };
    };
    /**
     * Start and end calls use the same page name, so the analytics library pairs each resume with
     * its pause.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("私募产品预约列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("私募产品预约列表");
    }
}
