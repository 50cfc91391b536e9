/*
 * Lists the replies to one viewpoint, identified by the "vId" intent extra, in a pull-to-refresh
 * list ten at a time, and lets the user post a new reply. Network calls run on a cached thread
 * pool and report back through a main-thread handler. Only that handler changes the adapter's
 * backing list, which it does on the UI thread. The shared state is data (the adapter's list,
 * mutated in place), pageNum and totalNum. A pull-down resets to page 1 and clears the list. A
 * pull-up advances the page or reports that no more pages exist. A successful reply clears the
 * input, hides the keyboard and reloads from page 1.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.normero.activity.user.R;
import com.normero.adapter.talk.MarketReplyAdapter;
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.entity.talk.MarketReply;
import com.normero.parse.TalkParse;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 观点回复列表界面，可回复该观点
 */
public class MarketPointReplyActivity extends Activity implements
        View.OnClickListener
{
    /**
     * 初始化数据成功
     */
    protected static final int INITDATA_OK = 0;

    /**
     * 回帖成功
     */
    protected static final int REPLY_SUCCESS = 1;

    /**
     * Sent when no userId is stored, the server's "success" is not "true", the response is null,
     * or an exception occurs.
     */
    protected static final int REPLY_FAIL = 2;

    /**
     * 数据刷新完成
     */
    protected static final int REFRESH_COMPLETE = 3;

    private Button buttonReturn;

    /**
     * Its adapter wraps the data field; the handler stops its refresh indicator after every load.
     */
    private PullToRefreshListView pullListViewReply;

    /**
     * 无数据提示布局
     */
    private LinearLayout linearlayoutNodata;

    /**
     * 输入框
     */
    private EditText editTextContent;

    private Button buttonReply;

    private ProgressDialog dialog;

    /**
     * The "user" preferences file; replyMarketPoint reads "userId" from it.
     */
    private SharedPreferences preferences;

    /**
     * Used only to hide the soft keyboard after a successful reply.
     */
    private InputMethodManager imm;

    /**
     * 解析类
     */
    private JsonParse jsonParse;

    /**
     * 线程池
     */
    private ExecutorService executorService;

    /**
     * 回复适配器
     */
    private MarketReplyAdapter adapter;

    /**
     * 数据
     */
    private ArrayList<MarketReply> data = new ArrayList<MarketReply>();

    /**
     * 页码
     */
    private int pageNum = 1;

    /**
     * 总页数
     */
    private int totalNum = 1;

    /**
     * Runs on the UI thread, so all list and adapter changes happen there, never on the worker
     * threads.
     */
    private Handler handler = new Handler()
    {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // obj is null after a failed load; insertData handles that. onRefreshComplete stops
            // whichever indicator, header or footer, started the load.
            case INITDATA_OK:
                // 插入数据
                insertData((ArrayList<MarketReply>) msg.obj);
                adapter.notifyDataSetChanged();
                pullListViewReply.onRefreshComplete();
                dialog.dismiss();
                break;

            // Sent only when a pull-up goes past totalNum; it just stops the footer indicator
            // without any request.
            case REFRESH_COMPLETE:
                Toast.makeText(MarketPointReplyActivity.this, "无更多数据",
                        Toast.LENGTH_SHORT).show();
                pullListViewReply.onRefreshComplete();
                break;

            case REPLY_SUCCESS:
                Toast.makeText(MarketPointReplyActivity.this, "成功回帖",
                        Toast.LENGTH_SHORT).show();
                editTextContent.setText("");
                // The edit text's window token tells the input method which window's keyboard to
                // hide.
                imm.hideSoftInputFromWindow(editTextContent.getWindowToken(), 0);
                // 重新加载回复列表
                pageNum = 1;
                // Clearing before initData keeps the page-1 rows from being appended after the old
                // rows; the notify makes the list empty at once.
                data.clear();
                adapter.notifyDataSetChanged();
                initData();
                break;

            case REPLY_FAIL:
                Toast.makeText(MarketPointReplyActivity.this, "回帖失败",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_point_reply);
        // Looked up once and kept for the reply-success path.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        executorService = Executors.newCachedThreadPool();
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        jsonParse = new TalkParse();
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在加载数据");
        // The adapter must exist before any load result reaches the handler, so initView runs
        // before initData.
        initView();
        initData();
    }

    private void initView()
    {
        buttonReturn = (Button) findViewById(R.id.button_return);
        ImageSpanTool.setText(this, buttonReturn.getText().toString(),
                buttonReturn);
        linearlayoutNodata = (LinearLayout) findViewById(R.id.linearLayout_nodata);
        editTextContent = (EditText) findViewById(R.id.editText_content);
        buttonReply = (Button) findViewById(R.id.button_reply);
        buttonReturn.setOnClickListener(this);
        buttonReply.setOnClickListener(this);

        pullListViewReply = (PullToRefreshListView) findViewById(R.id.listView_reply);
        adapter = new MarketReplyAdapter(this, data);
        pullListViewReply.setAdapter(adapter);
        // BOTH enables both callbacks below: pull-down for a full refresh and pull-up for the next
        // page.
        pullListViewReply.setMode(PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy sets the header labels for pull-down; the (false, true) proxies
        // below set the footer labels for pull-up.
        pullListViewReply.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                "下拉刷新"); // 最后更新
        pullListViewReply.getLoadingLayoutProxy(true, false).setPullLabel(""); // 下拉
        pullListViewReply.getLoadingLayoutProxy(true, false).setRefreshingLabel(
                "正在刷新"); // 刷新
        pullListViewReply.getLoadingLayoutProxy(true, false).setReleaseLabel(
                "放开以刷新");
        pullListViewReply.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(
                "上拉加载"); // 最后更新
        pullListViewReply.getLoadingLayoutProxy(false, true).setPullLabel(""); // 上拉
        pullListViewReply.getLoadingLayoutProxy(false, true).setRefreshingLabel(
                "正在加载..."); // 刷新
        pullListViewReply.getLoadingLayoutProxy(false, true).setReleaseLabel(
                "放开以加载");
        pullListViewReply
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
                {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // 重置页数
                        pageNum = 1;
                        data.clear();
                        adapter.notifyDataSetChanged();
                        initData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView)
                    {
                        // Example: with totalNum 3 and pageNum 3, a pull-up makes pageNum 4; since
                        // 4 > 3, no request is sent and REFRESH_COMPLETE is posted. Later pull-ups
                        // keep incrementing until a pull-down resets pageNum to 1.
                        pageNum++;
                        if (pageNum <= totalNum)
                        {
                            initData();
                        }
                        else
                        {
                            handler.sendEmptyMessage(REFRESH_COMPLETE);
                        }
                    }
                });
    }

    /**
     * 插入数据
     * 
     * @param data
     *            数据
     */
    private void insertData(ArrayList<MarketReply> data)
    {
        // A non-empty page is appended after the existing rows and hides the no-data layout.
        if (data != null && data.size() > 0)
        {
            linearlayoutNodata.setVisibility(View.GONE);
            for (MarketReply reply : data)
            {
                this.data.add(reply);
            }
        }
        else if (this.data.size() == 0)
        {
            // Shown only if nothing is loaded yet; for example, an empty page 2 after a full page
            // 1 keeps the rows and shows no placeholder.
            linearlayoutNodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取回复列表
     */
    private void initData()
    {
        // Shown for every load, including pull-down and pull-up; the INITDATA_OK handler dismisses
        // it on every outcome.
        dialog.show();
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                StringBuffer url = new StringBuffer();
                url.append("http://www.server.example/");
                url.append("app/talkStock_replyViewpointList.do?");
                url.append("vId=" + getIntent().getStringExtra("vId"));
                // pageNum is read when the task runs, so the value set by the pull callbacks just
                // before initData is the one requested.
                url.append("&pageNum=" + pageNum);
                // Fixed page size of 10; totalNum from the server is the page count checked
                // against pageNum.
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
                        HashMap<String, Object> map = jsonParse
                                .readMartetPointReplys(result);
                        Message msg = new Message();
                        msg.what = INITDATA_OK;
                        msg.obj = map.get("list");
                        // When "totalNum" is absent, the previous value is kept; it starts at 1.
                        if (map.get("totalNum") != null)
                        {
                            totalNum = (Integer) map.get("totalNum");
                        }
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // A null response still completes the load: the handler gets obj null and
                        // shows the no-data layout if the list is empty.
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

    /**
     * 回复观点
     */
    private void replyMarketPoint()
    {
        // No progress dialog is shown for a reply; the result appears only as a toast.
        executorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    StringBuffer url = new StringBuffer();
                    url.append("http://www.server.example/");
                    url.append("app/talkStock_addReplyViewpoint.do?");
                    String userId = preferences.getString("userId", null);
                    // Without a stored userId, no request is made and the user sees the failure
                    // toast.
                    if (userId == null)
                    {
                        handler.sendEmptyMessage(REPLY_FAIL);
                        return;
                    }
                    url.append("userId=" + userId);
                    url.append("&vId="
                            + getIntent().getStringExtra(
                                    "vId"));
                    // replyId is sent empty.
                    url.append("&replyId=");
                    // The text is escaped by EscapeTool, then URL-encoded as UTF-8 so that spaces,
                    // '&' and non-ASCII text survive in the query string.
                    url.append("&content="
                            + URLEncoder.encode(
                                    EscapeTool.esc(editTextContent.getText()
                                            .toString()), "utf-8"));
                    System.out.println(url.toString());

                    // 连接服务器
                    String result = InternetRequest.executeGetRequest(url
                            .toString());
                    System.out.println(result);
                    if (result != null)
                    {
                        // success值为true，代表回帖成功
                        JSONObject object = new JSONObject(result);
                        // A missing "success" key throws here and is reported as REPLY_FAIL by the
                        // catch.
                        if ("true".equals(object.getString("success")))
                        {
                            handler.sendEmptyMessage(REPLY_SUCCESS);
                        }
                        else
                        {
                            handler.sendEmptyMessage(REPLY_FAIL);
                        }
                    }
                    else
                    {
                        handler.sendEmptyMessage(REPLY_FAIL);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(REPLY_FAIL);
                }
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.button_return:
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;

        case R.id.button_reply:
            // Only ASCII spaces are removed before the emptiness test, so input made only of
            // spaces is rejected, while tabs or newlines count as content.
            if (!editTextContent.getText().toString().replaceAll(" ", "")
                    .equals(""))
            {
                // 回帖
                replyMarketPoint();
            }
            else
            {
                Toast.makeText(MarketPointReplyActivity.this, "请输入回帖内容",
                        Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key behaves like the return button, with the same exit animation.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("观点回复");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("观点回复");
    }
}
