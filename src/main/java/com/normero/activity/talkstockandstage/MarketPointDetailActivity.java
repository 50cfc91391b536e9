/*
 * Shows one market viewpoint, chosen by the "vId" extra, and lets the user share it, open its
 * reply list, or post a reply inline. onCreate finds the views and starts getContent on its own
 * thread; the handler then fills the title, counts, author, time and avatar, renders the body HTML
 * in the WebView and keeps the result in detail for sharing. The isContent flag switches the
 * bottom bar between two modes: in one, button_publish opens the reply list; in the other,
 * button_publish sends the typed text through replyMarketPoint on the executor. Reply outcomes
 * return as REPLY_SUCCESS or REPLY_FAIL messages that show a toast, and success also clears the
 * input.
 */
package com.normero.activity.talkstockandstage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.EscapeTool;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.talk.MarketPointDetail;
import com.normero.parse.TalkParse;
import com.normero.tool.ShareUtil;
import com.normero.tool.TalkTool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 市场观点详情界面
 */
public class MarketPointDetailActivity extends Activity implements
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
     * Sent when there is no stored userId, when the response is null, when "success" is not
     * "true", or when any exception is thrown.
     */
    protected static final int REPLY_FAIL = 2;

    /**
     * 返回按钮
     */
    private Button buttonReturn;

    private TextView textViewTitle;

    private TextView textViewReading;

    private TextView textViewReply;

    private TextView textViewName;

    private TextView textViewTime;

    /**
     * Avatar options built in onCreate: the head drawable while loading, for an empty URI and on
     * failure, with memory and disk caching and corners rounded by 20.
     */
    private DisplayImageOptions options;

    private ImageView imageViewHead;

    /**
     * 评论
     */
    private Button buttonContent;

    /**
     * Share trigger; onClick acts on it only once detail has been loaded.
     */
    private View viewShare;

    private WebView webView;

    /**
     * 输入框
     */
    private EditText editTextContent;

    private Button buttonPublish;

    /**
     * True while the bottom bar is in reply-input mode; button_content, button_publish and touches
     * on the outer layout each flip it.
     */
    private boolean isContent = false;

    private LinearLayout linearLayoutMarketPoint;

    /**
     * The "user" preferences file, from which replyMarketPoint reads userId.
     */
    private SharedPreferences preferences;

    private InputMethodManager imm;

    /**
     * 解析类
     */
    private JsonParse jsonParse;

    /**
     * 异步加载图片类
     */
    private ImageLoader imageLoader;

    /**
     * 线程池
     */
    private ExecutorService executorService;

    /**
     * 监听器
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * 详情对象
     */
    private MarketPointDetail detail;

    /**
     * Receives both the detail fetch and the reply results, so every view change happens on the
     * thread that created the handler, not on a worker.
     */
    private Handler handler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 初始化数据
            case INITDATA_OK:
                // detail is null when the fetch returned null or threw; the views then keep their
                // layout defaults and sharing stays disabled. Content passes through
                // TalkTool.replaceImg before it is loaded.
                detail = (MarketPointDetail) msg.obj;
                if (detail != null)
                {
                    // 设置标题
                    textViewTitle.setText(detail.getTitle());

                    // 阅读量
                    textViewReading.setText(String.valueOf(detail.getViews()));

                    // 回复量
                    textViewReply.setText(String.valueOf(detail.getReplyCount()));

                    // 名字
                    textViewName.setText(detail.getName());

                    // 时间
                    textViewTime.setText(detail.getTime());

                    // 设置头像
                    imageLoader.displayImage(detail.getImgUrl(), imageViewHead,
                            options, animateFirstListener);

                    // 加载网页内容
                    setWebContent(TalkTool.replaceImg(detail.getContent()));
                }
                break;

            case REPLY_SUCCESS:
                Toast.makeText(MarketPointDetailActivity.this, "成功回帖",
                        Toast.LENGTH_SHORT).show();
                // On success the input is cleared and the publish button gets back its plain look;
                // isContent was already flipped in onClick before the send started.
                editTextContent.setText("");
                buttonPublish.setText("");
                buttonPublish.setBackgroundResource(R.drawable.page);
                break;

            case REPLY_FAIL:
                Toast.makeText(MarketPointDetailActivity.this, "回帖失败",
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 加载网页内容
     * 
     * @param content
     *            内容
     */
    private void setWebContent(String content)
    {
        webView.getSettings().setDefaultTextEncodingName("UTF -8");
        // With a null base URL the WebView resolves relative links against about:blank, so the
        // HTML is shown as given without any page origin.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_point_detail);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        executorService = Executors.newCachedThreadPool();
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        jsonParse = new TalkParse();
        imageLoader = ImageLoader.getInstance();
        // The same placeholder is used for the stub, empty-URI and failure cases, so a missing
        // avatar always shows the default head.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head).showImageForEmptyUri(
                        R.drawable.head).showImageOnFail(R.drawable.head)
                .cacheInMemory(true).cacheOnDisc(true).displayer(
                        new RoundedBitmapDisplayer(20)).build();
        // initView assigns every view the handler writes to. getContent's result can only be
        // handled after onCreate returns on the main thread, so the views exist by then.
        initView();
        getContent();
    }

    private void initView()
    {
        linearLayoutMarketPoint = (LinearLayout) findViewById(R.id.linearLayout_market);
        buttonReturn = (Button) findViewById(R.id.button_return);
        ImageSpanTool.setText(this, buttonReturn.getText().toString(),
                buttonReturn);
        viewShare = findViewById(R.id.view_share);
        viewShare.setOnClickListener(this);
        textViewTitle = (TextView) findViewById(R.id.textView_title);
        textViewReading = (TextView) findViewById(R.id.textView_reading);
        textViewReply = (TextView) findViewById(R.id.textView_reply);
        textViewName = (TextView) findViewById(R.id.textView_name);
        textViewTime = (TextView) findViewById(R.id.textView_time);
        imageViewHead = (ImageView) findViewById(R.id.imageView_head);
        buttonContent = (Button) findViewById(R.id.button_content);
        editTextContent = (EditText) findViewById(R.id.editText_content);
        buttonPublish = (Button) findViewById(R.id.button_publish);
        webView = (WebView) findViewById(R.id.webView_content);
        WebSettings webSettings = webView.getSettings();
        // A wide viewport with overview mode fits the page to the screen width, and the zoom
        // settings let the reader scale it.
        webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);// 设置显示缩放按钮
        webSettings.setSupportZoom(true);// 支持缩放
        buttonReturn.setOnClickListener(this);
        buttonPublish.setOnClickListener(this);
        buttonContent.setOnClickListener(this);
        // A touch outside the input on a blank draft leaves reply mode and brings back the comment
        // button; in every case the keyboard is hidden.
        linearLayoutMarketPoint.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View view, MotionEvent event)
            {
                switch (event.getAction())
                {
                case MotionEvent.ACTION_DOWN:
                    // Blank means empty or nothing left after removing spaces; for example "   "
                    // counts as blank, but tabs and newlines are not removed.
                    if (editTextContent.getText().toString().equals("")
                            || editTextContent.getText().toString().replaceAll(
                                    " ", "").length() == 0)
                    {
                        System.out.println("edetnjalgn");
                        isContent = !isContent;
                        buttonPublish.setText("");
                        buttonPublish.setBackgroundResource(R.drawable.page);
                        buttonContent.setVisibility(View.VISIBLE);
                    }
                    imm.hideSoftInputFromWindow(editTextContent
                            .getWindowToken(), 0); // 强制隐藏键盘
                    break;
                }

                // Returning false leaves the event unconsumed, so the layout's own touch handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 获取内容
     */
    private void getContent()
    {
        // Runs on a new thread rather than the executor; a missing "vId" extra is concatenated as
        // the text "null".
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                StringBuffer url = new StringBuffer();
                url.append("http://www.server.example/");
                url.append("app/talkStock_replyViewpointInfo.do?");
                url.append("vId="
                        + getIntent().getStringExtra("vId"));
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
                        // The parser returns the detail object, which the handler casts back to
                        // MarketPointDetail.
                        msg.obj = jsonParse.readMartetPointDetail(result);
                        handler.sendMessage(msg);
                    }
                    else
                    {
                        // Sends no payload, so the handler sees a null detail and leaves the
                        // screen unfilled.
                        handler.sendEmptyMessage(INITDATA_OK);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    handler.sendEmptyMessage(INITDATA_OK);
                }
            }
        }).start();
    }

    /**
     * 回复内容
     */
    private void replyMarketPoint()
    {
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
                    // Without a stored userId the task ends with REPLY_FAIL before any network
                    // call.
                    String userId = preferences.getString("userId", null);
                    if (userId == null)
                    {
                        handler.sendEmptyMessage(REPLY_FAIL);
                        return;
                    }
                    url.append("userId=" + userId);
                    url.append("&vId="
                            + getIntent().getStringExtra(
                                    "vId"));
                    url.append("&replyId=");
                    // The text is escaped by EscapeTool, then URL-encoded as UTF-8 so spaces and
                    // non-ASCII characters survive in the query string.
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
                        // 解析数据,success值为true，代表回帖成功
                        JSONObject object = new JSONObject(result);
                        // getString throws if "success" is absent, and the catch below turns that
                        // into REPLY_FAIL; a JSON boolean true reads back as the string "true".
                        String data = object.getString("success");

                        if ("true".equals(data))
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
            // Finishing before overriding the transition applies the reverse slide to this exit.
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            break;
        case R.id.view_share:
            // 详情尚未加载时无法分享
            if (detail != null)
            {
                ShareUtil.share(detail.getTitle(), getIntent().getStringExtra("digest"), 
                        ShareAddressConstants.appendAddress("3004002_V", getIntent()
                                .getStringExtra("vId")), this);
            }
            break;

        // Outside reply mode this button opens the full reply list for the same vId; in reply mode
        // it sends the typed text.
        case R.id.button_publish:
            // 如果评论为假
            if (!isContent)
            {
                Intent intent = new Intent(MarketPointDetailActivity.this,
                        MarketPointReplyActivity.class);

                // 传递观点id到另一个Activity
                intent.putExtra("vId", getIntent()
                        .getStringExtra("vId"));
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
            // 回复
            else
            {
                // Reply mode ends and the comment button returns before the check, so blank input
                // only shows a toast and no request is sent.
                isContent = !isContent;
                buttonContent.setVisibility(View.VISIBLE);
                if (!editTextContent.getText().toString().replaceAll(" ", "")
                        .equals(""))
                {
                    // 回帖
                    replyMarketPoint();
                }
                else
                {
                    Toast.makeText(MarketPointDetailActivity.this, "请输入回帖内容",
                            Toast.LENGTH_SHORT).show();
                }
            }

            break;

        // Entering reply mode: the comment button is hidden, the publish button is relabelled, and
        // the input is made focusable, focused and given the keyboard; flag 2 is
        // InputMethodManager.SHOW_FORCED.
        case R.id.button_content:
            // 假
            if (!isContent)
            {
                buttonContent.setVisibility(View.GONE);
                buttonPublish.setText("回复");
                buttonPublish
                        .setBackgroundResource(R.drawable.button_orange_selector);
                editTextContent.setFocusable(true);
                editTextContent.setFocusableInTouchMode(true);
                editTextContent.requestFocus();
                imm.showSoftInput(editTextContent, 2);
            }
            // Flips the flag on every tap: it becomes true after entering reply mode and false
            // when tapped while already true.
            isContent = !isContent ? true : false;
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is handled like the return button so the same slide-out plays; returning true stops
        // the default back handling.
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
        // Session and page analytics; both are closed again in onPause.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("市场观点详情");
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("市场观点详情");
    }
}
