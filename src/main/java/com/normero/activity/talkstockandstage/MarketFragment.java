/*
 * Shows a paged list of market viewpoints. The user can filter it by newest or hottest and by
 * stock or futures, pull down to reload it and pull up to load the next page. Every filter tap or
 * pull resets or advances the shared fields type, chatType and pageNum, then calls initData, which
 * reads those fields to fetch one page of ten on a pooled worker thread. The worker posts the
 * parsed page to the handler, which appends it to the list the adapter wraps and closes the
 * refresh indicator and the dialog on the main thread. totalNum, stored by each fetch, limits how
 * far pull-up paging can go, and tapping a row opens the detail screen for that viewpoint.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.talk.MarketAdapter;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.talk.MarketViewPoint;
import com.normero.parse.TalkParse;
import com.normero.tool.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 市场观点Fragment
 */
public class MarketFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener
{

    /**
     * 初始化数据成功
     */
    protected static final int INITDATA_OK = 0;

    /**
     * 数据刷新成功
     */
    protected static final int REFRESH_COMPLETE = 2;

    /**
     * 发表观点成功
     */
    protected static final int PUBLISH_OK = 1;

    /**
     * Configured in onCreateView with both pull directions enabled: the header reloads page one
     * and the footer loads the next page.
     */
    private PullToRefreshListView pullListViewMarket;

    private RelativeLayout rlNewest;

    private RelativeLayout rlHottest;

    private RelativeLayout rlInvitation;

    private TextView textViewNewest;

    private TextView textViewHottest;

    private TextView textViewStock;

    private TextView textViewFutures;

    /**
     * Spinner shown by each initData call and dismissed only in the INITDATA_OK branch of the
     * handler, so every fetch must end by sending that message.
     */
    private ProgressDialog dialog;

    /**
     * 无数据提示布局
     */
    private LinearLayout linearlayoutNodata;

    /**
     * 线程池
     */
    private ExecutorService executorService;

    /**
     * 解析类
     */
    private JsonParse jsonParse;

    /**
     * 市场观点适配器
     */
    private MarketAdapter adapter;

    /**
     * 股票
     */
    private int chatType = 2;

    /**
     * 数据
     */
    private ArrayList<MarketViewPoint> data = new ArrayList<MarketViewPoint>();

    /**
     * Highlight background for the hottest tab when it is selected, read from resources once in
     * onAttach.
     */
    private int color;

    /**
     * Zero is a fully transparent ARGB colour, so setting it as a background clears the highlight
     * from the unselected tab.
     */
    private int color1;

    /**
     * Sent as themeType in the query; onClick sets 0 for the newest tab and 1 for the hottest tab.
     */
    private int type = 0;

    /**
     * 页码
     */
    private int pageNum = 1;

    /**
     * 总页数
     */
    private int totalNum = 1;

    /**
     * Worker threads post their results here, so adapter, list and dialog changes run on the
     * thread whose looper this handler was created on, not on a pool thread.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // Also arrives with no payload when the response is null or the request throws;
            // msg.obj is then null, so insertData shows the no-data layout and the dialog still
            // closes.
            case INITDATA_OK:

                // 插入数据数据
                insertData((ArrayList<MarketViewPoint>) msg.obj);

                // 更新界面
                adapter.notifyDataSetChanged();

                // 发送刷新数据更新的提示
                pullListViewMarket.onRefreshComplete();

                // 关闭ProgressDialog
                dialog.dismiss();
                break;
            // Sent when pull-up finds no further page, so the footer spinner stops even though no
            // fetch ran.
            case REFRESH_COMPLETE:

                // 刷新完毕
                pullListViewMarket.onRefreshComplete();
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // A cached pool creates threads on demand and reuses idle ones; each initData call submits
        // one task to it.
        executorService = Executors.newCachedThreadPool();
        jsonParse = new TalkParse();
        color = getResources().getColor(R.color.yeild_color);
        color1 = 0;

        // 初始ProgressDialog
        dialog = new ProgressDialog(getActivity());
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在加载数据");

        // Paging restarts at page one with an empty list on every attach. The adapter is created
        // after the fetch is queued, but the handler cannot run until onAttach returns on the main
        // thread, so the adapter exists by the time the result is applied.
        pageNum = 1;
        data.clear();
        initData();
        adapter = new MarketAdapter(getActivity(), data);
    }

    /**
     * 插入数据
     * 
     * @param data
     *            数据
     */
    private void insertData(ArrayList<MarketViewPoint> data)
    {
        // Appends rather than replaces, so each path that wants a fresh list clears data first. An
        // empty or null page only makes the no-data layout visible and leaves any rows already in
        // the list.
        if (data != null && data.size() > 0)
        {
            linearlayoutNodata.setVisibility(View.GONE);
            for (MarketViewPoint market : data)
            {
                this.data.add(market);
            }
        }
        else
        {
            linearlayoutNodata.setVisibility(View.VISIBLE);
        }
    }

    private void initData()
    {
        // Called from the main thread by every path, since it shows the dialog before handing the
        // request to the pool.
        dialog.show();
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // The query is built when the task runs, from the current field values; for
                // example type 1, chatType 2 and pageNum 3 give themeType=1, accountId=2,
                // pageNum=3 and pageSize=10.
                StringBuffer url = new StringBuffer();
                url.append("http://www.server.example/");
                url.append("app/talkStock_queryPageViewpoint.do?");
                url.append("themeType=" + type);
                url.append("&accountId=" + chatType);
                url.append("&pageNum=" + pageNum);
                url.append("&pageSize=" + 10);
                System.out.println(url.toString());
                try
                {
                    // 连接服务器
                    String result = InternetRequest.executeGetRequest(url
                            .toString());
                    if (result != null)
                    {
                        System.out.println(result);

                        // 解析数据
                        Message msg = new Message();
                        msg.what = INITDATA_OK;
                        // The parsed result is a map: "list" holds the page rows and "totalNum"
                        // the page count. The count goes straight into the field so the next
                        // pull-up can compare pageNum against it.
                        msg.obj = jsonParse.readViewPoint(result).get("list");
                        totalNum = (Integer) jsonParse.readViewPoint(result)
                                .get("totalNum");
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // A null response still sends INITDATA_OK so the dialog and the refresh
                        // indicator are released.
                        handler.sendEmptyMessage(INITDATA_OK);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(INITDATA_OK);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_market_viewpoint, null);
        rlNewest = (RelativeLayout) view
                .findViewById(R.id.relativelayout_newest);
        rlHottest = (RelativeLayout) view
                .findViewById(R.id.relativelayout_hottest);
        linearlayoutNodata = (LinearLayout) view
                .findViewById(R.id.linearLayout_nodata);
        rlInvitation = (RelativeLayout) view
                .findViewById(R.id.relativelayout_invitation);
        textViewNewest = (TextView) view.findViewById(R.id.textview_newest);
        textViewHottest = (TextView) view.findViewById(R.id.textview_hottest);
        rlNewest.setOnClickListener(this);
        rlHottest.setOnClickListener(this);
        rlInvitation.setOnClickListener(this);
        pullListViewMarket = (PullToRefreshListView) view
                .findViewById(R.id.listView_market);
        // BOTH enables the header and the footer; the proxies below label them separately, with
        // (true, false) for the pull-down header and (false, true) for the pull-up footer.
        pullListViewMarket.setMode(PullToRefreshBase.Mode.BOTH);
        pullListViewMarket.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "下拉刷新"); // 最后更新
        pullListViewMarket.getLoadingLayoutProxy(true, false).setPullLabel(""); // 下拉
        pullListViewMarket.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在刷新"); // 刷新

        // 松开立即刷新
        pullListViewMarket.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "放开以刷新");
        pullListViewMarket.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                "上拉加载"); // 最后更新
        pullListViewMarket.getLoadingLayoutProxy(false, true).setPullLabel(""); // 上拉
        pullListViewMarket.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载..."); // 刷新
        pullListViewMarket.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开以加载");
        pullListViewMarket.setOnItemClickListener(this);
        pullListViewMarket
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // 重置页数
                        pageNum = 1;
                        // The list is emptied and redrawn before refetching so page one is not
                        // appended after stale rows.
                        data.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // The page number is advanced before the check; with totalNum 3 and
                        // pageNum 3 it becomes 4, fails the check, and the no-more toast is shown
                        // instead of a fetch.
                        pageNum++;
                        if (pageNum <= totalNum)
                        {
                            initData();
                        }
                        else
                        {
                            Toast.makeText(getActivity(), "无更多数据",
                                    Toast.LENGTH_SHORT).show();
                            // Without this message nothing would complete the footer refresh,
                            // because no fetch was started.
                            handler.sendEmptyMessage(REFRESH_COMPLETE);
                        }
                    }
                });

        // The adapter wraps the same data list that insertData appends to, so notifyDataSetChanged
        // is enough to show new rows.
        pullListViewMarket.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The stock and futures tabs are in the host activity's layout, not in this fragment's
        // view, so they are looked up through getActivity on each resume.
        textViewFutures = (TextView) getActivity().findViewById(
                R.id.textView_futures);
        textViewStock = (TextView) getActivity().findViewById(
                R.id.textView_stock);
        textViewFutures.setOnClickListener(this);
        textViewStock.setOnClickListener(this);
        // Analytics page timing; it is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart("市场观点");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd("市场观点");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 最新
        case R.id.relativelayout_newest:
            // The newest tab gets the bordered drawable and white text, and the hottest tab goes
            // back to a transparent background with the highlight-coloured text.
            rlNewest.setBackgroundResource(R.drawable.marketpoint_left_bolder);
            textViewNewest.setTextColor(Color.WHITE);
            rlHottest.setBackgroundColor(color1);
            textViewHottest.setTextColor(getResources().getColor(
                    R.color.yeild_color));
            // A tab change resets to page one and clears the list before refetching with the new
            // themeType.
            type = 0;
            pageNum = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            initData();
            break;

        // 最热
        case R.id.relativelayout_hottest:
            rlNewest.setBackgroundColor(color1);
            textViewNewest.setTextColor(getResources().getColor(
                    R.color.yeild_color));
            // The mirror of the newest case: hottest takes the highlight colour and newest is
            // cleared.
            rlHottest.setBackgroundColor(color);
            textViewHottest.setTextColor(Color.WHITE);
            type = 1;
            pageNum = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            initData();
            break;

        // 发帖
        case R.id.relativelayout_invitation:
            Intent intentInvitation = new Intent(getActivity(),
                    PublishInvitationActivity.class);
            // Sets the transition used for the next activity start, so it is called before
            // startActivity.
            AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
            startActivity(intentInvitation);
            break;

        // 期货
        case R.id.textView_futures:
            textViewFutures.setTextColor(getResources().getColor(
                    R.color.title_select));
            textViewStock.setTextColor(getResources().getColor(
                    R.color.title_no_select));
            // chatType is sent as accountId: 1 after choosing futures and 2 after choosing stock,
            // which is also the initial value.
            chatType = 1;
            pageNum = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            initData();
            break;
        // 股票
        case R.id.textView_stock:
            textViewStock.setTextColor(getResources().getColor(
                    R.color.title_select));
            textViewFutures.setTextColor(getResources().getColor(
                    R.color.title_no_select));
            chatType = 2;
            pageNum = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            initData();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id)
    {
        // position is one higher than the data index, because the pull-to-refresh list puts its
        // loading header before the rows; for example the first viewpoint arrives as position 1
        // and reads data.get(0).
        Intent intent = new Intent(getActivity(),
                MarketPointDetailActivity.class);

        // 将id传入到下一个界面
        intent.putExtra("vId", data.get(position - 1).getPointId());
        intent.putExtra("digest", data.get(position - 1).getDigest());

        // 设置页面切换效果
        AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
        startActivity(intent);
    }
}
