/*
 * Shows the detail screen for one fund product: a header filled from a product passed in the
 * launching intent, a yield chart, links to sub-pages and a subscription form. onCreate reads the
 * product or only its id, builds the chart renderer and starts getDetail on a cached thread pool.
 * That task parses the detail JSON into detail and then queues downData, which fetches the chart
 * data into xy1, hsXy and list. Worker threads only post message codes to handler, which runs on
 * the main thread and either draws the chart through addACE or dismisses the progress dialog. The
 * confirm button checks the entered amount and, for a logged-in user, sends the subscription
 * through order().
 */
package com.normero.activity.financeproducts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normero.activity.user.LoginActivity;
import com.normero.activity.user.R;
import com.normero.common.DataConvert;
import com.normero.common.ImageSpanTool;
import com.normero.common.InternetRequest;
import com.normero.common.JsonParse;
import com.normero.common.LineSeries;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.entity.financeproduct.FProduct;
import com.normero.entity.shaidan.FProductShow;
import com.normero.entity.shaidan.PerProductDetail;
import com.normero.parse.ProductParse;
import com.normero.tool.AnimationUtil;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.normero.tool.StringUtil;
import com.normero.tool.TimeTool;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.achartengine.GraphicalView;
import org.achartengine.chart.LineChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私募基金详情
 */
public class FProductDetailActivity extends Activity implements View.OnClickListener {

    //绘制图表
    protected static final int DRAW_CHART = 0x0;
    //预约成功
    protected static final int ORDER_SUCCESS = 0x1;
    //关注成功
    protected static final int ATTENTION_SUCCESS = 0x2;

    /**
     * Posted by order() when the server answers with error code 2 or the request throws; the
     * handler dismisses the dialog and re-enables the order button.
     */
    protected static final int ORDER_FAIL = 0x3;

    /**
     * Posted by order() when the server answers with error code 1, meaning this user already has a
     * booking for the product.
     */
    protected static final int ORDER_REPEAT = 0x4;

    /**
     * Posted by downData when fetching or parsing the chart data throws; the handler then only
     * hides the chart area.
     */
    protected static final int DRAW_FAIL = 0x5;

    /**
     * Posted by getDetail after the detail request, and also when that request throws, so the
     * progress dialog is closed in both cases.
     */
    protected static final int DETAIL_SUCCESS = 0x6;
    //返回按钮
    private Button btnReturn;
    //产品名称
    private TextView textViewName;
    //收益率
    private TextView textViewYield;
    //收益率为零时隐藏
    private TextView textViewPerfect;
    //起投金额
    private TextView textViewStartMoney;
    //产品类别
    private TextView textViewType;
    //分享
    private View viewShare;
    //期限
    private TextView textViewTime;
    //预约
    private Button buttonOrder;
    //预约区域
    private RelativeLayout relativeLayoutOrder;
    //图表区域
    private LinearLayout chartView;
    //空数据区域
    private LinearLayout layoutEmpty;
    //详情入口布局
    private RelativeLayout relativeLayout1;
    /**
     * Entries 2 to 5 open, in onClick, the manager screen, the company profile, the team page and
     * the investment ideas page; entries 3 to 5 do nothing until detail is loaded.
     */
    private RelativeLayout relativeLayout2;
    private RelativeLayout relativeLayout3;
    private RelativeLayout relativeLayout4;
    private RelativeLayout relativeLayout5;

    /**
     * Shown in onCreate before any request starts; dismissed by the handler on DRAW_CHART,
     * DETAIL_SUCCESS and ORDER_FAIL, and again at the end of addACE.
     */
    private ProgressDialog progressDialog;

    //线程池
    private ExecutorService executorService;
    //JSON解析
    private JsonParse jsonParse;

    //产品
    private String productId;
    /**
     * Null when the screen is started with only a productId extra; initView, the two download
     * tasks and the first detail entry each branch on this.
     */
    private FProduct fProduct;
    //详情
    private PerProductDetail detail;
    //产品历史数据
    private ArrayList<FProductShow> list = null;
    //线
    private XYSeries xy1, hsXy;
    //xy轴
    private XYMultipleSeriesRenderer renderer;
    //图表
    private LineChart xychart;

    /**
     * Built on the main thread during construction, so it is bound to the main looper; this is the
     * only place where the worker tasks' results reach views. The codes it receives come from
     * getDetail, downData and order().
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DRAW_CHART:
                    // list is written by the downData worker before it posts DRAW_CHART, so it is
                    // already filled here; null or empty means there is nothing to plot.
                    if (list != null && list.size() > 0) {
                        addACE();
                    }else {
                        chartView.setVisibility(View.GONE);
                        layoutEmpty.setVisibility(View.GONE);
                    }
                    // Dismissed here as well as in addACE, so the dialog also closes when there is
                    // no chart data.
                    progressDialog.dismiss();
                    break;
                case DETAIL_SUCCESS:
                    progressDialog.dismiss();
                    break;
                case ORDER_SUCCESS:
                    Toast.makeText(FProductDetailActivity.this, "预约成功", Toast.LENGTH_SHORT).show();
                    break;
                case ORDER_FAIL:
                    progressDialog.dismiss();
                    buttonOrder.setEnabled(true);
                    break;
                case ORDER_REPEAT:
                    Toast.makeText(FProductDetailActivity.this, "你已预约过，无需重复预约", Toast.LENGTH_SHORT).show();
                    buttonOrder.setEnabled(true);
                    break;
                case DRAW_FAIL:
                    chartView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Order matters here: the progress dialog and renderer must exist before getDetail starts,
     * because the handler dismisses the dialog and addACE reuses the renderer once the worker
     * tasks post their results.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.finance_product_detail);
        //获取产品数据
        fProduct = (FProduct)getIntent().getSerializableExtra("fProduct");
        if(fProduct != null){
            productId = fProduct.getProductId();
        }else{
            productId = getIntent().getStringExtra("productId");
        }
        //初始化数据
        preferences = getSharedPreferences("user", 0);
        // A cached pool lets getDetail queue downData from inside its own task without waiting for
        // a free thread.
        executorService = Executors.newCachedThreadPool();
        jsonParse = new ProductParse();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载数据");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        initView();
        initRenderer();
        getDetail();
    }

    /**
     * Looks up every view, attaches this activity as click listener and, only when a product was
     * passed in, fills the header from it.
     */
    private void initView() {
        btnReturn = (Button) findViewById(R.id.button_return);
        textViewName = (TextView) findViewById(R.id.textView_name);
        viewShare = findViewById(R.id.view_share);
        viewShare.setOnClickListener(this);
        textViewYield = (TextView) findViewById(R.id.textView_yield);
        textViewPerfect = (TextView) findViewById(R.id.textView_perfect);
        textViewStartMoney = (TextView) findViewById(R.id.textView_start_money);
        textViewType = (TextView) findViewById(R.id.textView_type);
        textViewTime = (TextView) findViewById(R.id.textView_time);
        buttonOrder = (Button) findViewById(R.id.button_order);
        editTextMoney = (EditText) findViewById(R.id.editText_money);
        findViewById(R.id.button_confirm).setOnClickListener(this);
        relativeLayoutOrder = (RelativeLayout) findViewById(R.id.relativeLayout_order);
        //初始化图形
        chartView = (LinearLayout) findViewById(R.id.chart_view);
        layoutEmpty = (LinearLayout) findViewById(R.id.linearLayout_empty);

        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout_1);
        relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout_2);
        relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout_3);
        relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout_4);
        relativeLayout5 = (RelativeLayout) findViewById(R.id.relativeLayout_5);

        btnReturn.setOnClickListener(this);
        buttonOrder.setOnClickListener(this);
        relativeLayout1.setOnClickListener(this);
        relativeLayout2.setOnClickListener(this);
        relativeLayout3.setOnClickListener(this);
        relativeLayout4.setOnClickListener(this);
        relativeLayout5.setOnClickListener(this);
        //设置数据
        if(fProduct != null){
            // A yield of exactly zero is shown as "--", and the companion label is hidden.
            if(fProduct.getRetYield() == 0){
                textViewPerfect.setVisibility(View.GONE);
                textViewYield.setText("--");
            }else{
                // The stored yield is a fraction, shown as a percentage with two decimals: 0.1234
                // becomes "12.34" and 0.05 becomes "5.00".
                DecimalFormat decimalFormat = new DecimalFormat("##0.00");
                textViewYield.setText(decimalFormat.format(fProduct.getRetYield() * 100));
            }
            textViewStartMoney.setText(String.valueOf(fProduct.getMinInvestmentShare()) + "万");
            textViewTime.setText(fProduct.getDuration());
            textViewName.setText(fProduct.getFundShortName());
            ImageSpanTool.setText(this, btnReturn.getText().toString(), btnReturn);
            String[] productStyleArr = getResources().getStringArray(R.array.productStyle);
            // Style values 2 to 4 all show the same label; any other positive style indexes the
            // string array from 1, so style 1 uses element 0 and style 5 uses element 4. Zero or a
            // negative value falls back to the last element.
            if (fProduct.getProductStyle() > 0) {
                if (fProduct.getProductStyle() >= 2&&fProduct.getProductStyle() <= 4) {
                    textViewType.setText("结构化");
                } else {
                    textViewType.setText(productStyleArr[fProduct.getProductStyle() - 1]);
                }
            } else {
                textViewType.setText(productStyleArr[productStyleArr.length - 1]);
            }
        }else{
            // Without a product object the subscription area is hidden, so only the detail, chart
            // and link entries remain.
            relativeLayoutOrder.setVisibility(View.GONE);
        }

    }

    /**
     * 获取产品详情
     */
    private void getDetail(){
        // Runs off the main thread because it performs a blocking network request; results come
        // back only through the detail field and handler messages.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    //请求地址
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("http://www.app-host.example/");
                    buffer.append("app/company_queryProductDetail.do?");
                    // The fund id comes from the product object if present, else from productId,
                    // with an empty string when both are missing.
                    if(fProduct != null){
                        buffer.append("fundId=" + fProduct.getProductId());
                    }else{
                        buffer.append("fundId=" + (productId == null ? "" : productId));
                    }
                    System.out.println(buffer.toString());
                    //执行请求
                    String json = InternetRequest.executeGetRequest(buffer.toString());
                    DataConvert convert = DataConvert.getInstance();
                    if(json != null){
                        System.out.println(json);
                        JSONObject jsonObject = new JSONObject(json);
                        // On any response other than success "true", detail stays null but the
                        // chart download below still runs.
                        if(jsonObject.getString("success").equals("true")){
                            JSONObject msg = jsonObject.getJSONObject("product");
                            ArrayList<FPTeamIntroduce> teamList = new ArrayList<FPTeamIntroduce>();
                            JSONArray teamArr = msg.getJSONArray("managerList");
                            // Only each manager's id and name are kept; the other team fields are
                            // passed as null.
                            for(int i = 0;i < teamArr.length();i ++){
                                JSONObject obj = teamArr.getJSONObject(i);
                                FPTeamIntroduce introduce = new FPTeamIntroduce(obj.getString("personnel_id"), null, null,
                                        null, obj.getString("personnel_name"), null, null);
                                teamList.add(introduce);
                            }
                            String createTime = "";
                            // issue_date is used only when it is a nested object carrying a
                            // millisecond "time"; otherwise the creation time stays an empty
                            // string.
                            if(msg.opt("issue_date") instanceof JSONObject){
                                createTime = convert.getDataOne(msg.getJSONObject("issue_date").getLong("time"));
                            }
                            // Blank name fields become "--", a blank account becomes "", and a
                            // blank fund_status becomes 0. A non-numeric unitnet or fund_status
                            // throws, which skips downData and goes to the catch block.
                            detail = new PerProductDetail(msg.getString("company_id"), msg.getString("fund_type"),
                                    StringUtil.isNull(msg.getString("fund_short_name")) ? "--" : msg.getString("fund_short_name"),
                                    StringUtil.isNull(msg.getString("company_name")) ? "--" : msg.getString("company_name"), msg.getString("company_profile"),
                                    msg.getString("investment_ideas"), teamList, Float.parseFloat(msg.getString("unitnet")), msg.getString("price_date"),
                                    createTime, StringUtil.isNull(msg.getString("account")) ? "" : msg.getString("account"), 0F,
                                    StringUtil.isNull(msg.getString("fund_status")) ? 0 : Integer.parseInt(msg.getString("fund_status")));

                        }
                        // downData only queues a second task and returns, so DETAIL_SUCCESS is
                        // posted without waiting for the chart download; the chart download still
                        // sees the detail parsed above.
                        downData();
                        handler.sendEmptyMessage(DETAIL_SUCCESS);
                    }
                }catch (Exception e){
                    // Sent on failure too, so the progress dialog is closed even when the detail
                    // request or parsing throws.
                    handler.sendEmptyMessage(DETAIL_SUCCESS);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载图表数据
     */
    private void downData() {
        // Runs on the pool as well; the three fields it sets are read on the main thread only
        // after the DRAW_CHART message it posts.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    //请求路径
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("http://www.app-host.example/");
                    buffer.append("app/traderSingle_showNav.do?");
                    if(fProduct != null){
                        buffer.append("fundId=" + fProduct.getProductId());
                    }else{
                        buffer.append("fundId=" + (productId == null ? "" : productId));
                    }
                    System.out.println(buffer.toString());
                    HashMap<String, Object> map;
                    //执行请求
                    String json = InternetRequest.executeGetRequest(buffer.toString());
                    System.out.println(json);
                    // With a null response the series and list keep their earlier values, and
                    // DRAW_CHART is still posted so the handler can decide on an empty chart.
                    if(json != null){
                        String productName = "";
                        if(detail != null){
                            productName = detail.getProductName();
                        }
                        // The product name from detail is passed to the parser, with an empty name
                        // when detail is null; the returned map carries the product series, the
                        // comparison series and the raw history list.
                        map = jsonParse.readProductShowJson(json, productName);
                        xy1 = (LineSeries)map.get("series");
                        hsXy = (XYSeries)map.get("hsSeries");
                        list = (ArrayList<FProductShow>)map.get("list");
                    }
                    handler.sendEmptyMessage(DRAW_CHART);
                }catch(Exception e){
                    handler.sendEmptyMessage(DRAW_FAIL);
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 初始化图表渲染器
     */
    private void initRenderer() {
        //添加颜色
        int[] colors = new int[] { getResources().getColor(R.color.product_line_color),
                getResources().getColor(R.color.hs_line_color) };

        // Two series renderers are added below, in the same order as the two series in addACE: the
        // first color goes to xy1 and the second to hsXy.
        renderer = new XYMultipleSeriesRenderer();
        renderer.setChartTitle("收益曲线图");
        renderer.setZoomEnabled(false);
        renderer.setClickEnabled(true);
        // Tap tolerance used by getCurrentSeriesAndPoint in gOCL when matching a tap to a plotted
        // point.
        renderer.setSelectableBuffer(5);
        renderer.setXTitle("天数");
        // When list already holds data, the X title names the first price date as the start of the
        // day count.
        if(list != null && list.size() > 0){
            renderer.setXTitle(list.get(0).getPriceDate() + "起(天数)");
        }
        renderer.setYTitle("收益率(%)");
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setAxisTitleTextSize(17);
        renderer.setChartTitleTextSize(17);
        renderer.setLabelsTextSize(17);
        renderer.setLegendTextSize(17);
        renderer.setShowGrid(true);
        // Margins are given in the library's top, left, bottom, right order.
        renderer.setMargins(new int[]{ 50, 60,  30, 15});
        for (int i = 0; i < colors.length; i++) {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            r.setPointStrokeWidth(2f);
            r.setPointStyle(PointStyle.POINT);
            r.setFillPoints(true);
            r.setLineWidth(2f);
            renderer.addSeriesRenderer(r);
        }
    }


    /**
     * 添加到界面
     */
    private void addACE() {
        // Clears any earlier chart view before adding the new one, so repeated calls do not stack
        // graphs.
        chartView.removeAllViews();
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        if(dataset.getSeriesCount() > 0){
            dataset.removeSeries(0);
        }
        //添加值
        dataset.addSeries(xy1);
        dataset.addSeries(hsXy);
        //首尾日期相差天数
        int time = TimeTool.timeDifference(Integer.parseInt(list.get(0).getPriceDate()), Integer.parseInt(list.get(list.size() - 1).getPriceDate()));
        //收益率排序
        Comparator<FProductShow> comparator = new Comparator<FProductShow>() {
            @Override
            public int compare(FProductShow lhs, FProductShow rhs) {
                // Compares the product yield rates as parsed doubles, giving ascending order.
                return Double.parseDouble(lhs.getYieldRate()) < Double.parseDouble(rhs.getYieldRate()) ? -1 : Double.parseDouble(lhs.getYieldRate()) > Double.parseDouble(rhs.getYieldRate()) ? 1 : 0;
            }
        };
        //hs收益率排序
        Comparator<FProductShow> comparatorIn = new Comparator<FProductShow>() {
            @Override
            public int compare(FProductShow lhs, FProductShow rhs) {
                // Same ordering, but on the comparison series' yield rates.
                return Double.parseDouble(lhs.getInYieldRate()) < Double.parseDouble(rhs.getInYieldRate()) ? -1 : Double.parseDouble(lhs.getInYieldRate()) > Double.parseDouble(rhs.getInYieldRate()) ? 1 : 0;
            }
        };
        // After each sort the first and last entries hold that column's minimum and maximum. List
        // is a shared field, so it stays sorted by the comparison yield after this method.
        Collections.sort(list,comparator);
        Double yieldMin = Double.parseDouble(list.get(0).getYieldRate());
        Double yieldMax = Double.parseDouble(list.get(list.size() - 1).getYieldRate());
        Collections.sort(list,comparatorIn);
        Double inYieldMin = Double.parseDouble(list.get(0).getInYieldRate());
        Double inYieldMax = Double.parseDouble(list.get(list.size() - 1).getInYieldRate());
        //取两条线的最小值和最大值
        yieldMin = yieldMin < inYieldMin ? yieldMin : inYieldMin;
        yieldMax = yieldMax > inYieldMax ? yieldMax : inYieldMax;
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(time);
        renderer.setYAxisMin(yieldMin);
        renderer.setYAxisMax(yieldMax);
        // The pan limits equal the axis bounds, so the chart cannot be dragged outside the plotted
        // data; zoom is already off in initRenderer.
        renderer.setPanLimits(new double[] {0,time,yieldMin,yieldMax});
        xychart = new LineChart(dataset, renderer);
        GraphicalView graph = new GraphicalView(this.getApplicationContext(), xychart);
        chartView.addView(graph, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
        chartView.invalidate();
        // The listener casts its view to GraphicalView, which holds because it is attached only to
        // this graph.
        graph.setOnClickListener(gOCL);
        progressDialog.dismiss();
    }

    View.OnClickListener gOCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            GraphicalView gv = (GraphicalView) v;
            // Returns null when the tap is not within the selectable buffer of any point.
            SeriesSelection ss = gv.getCurrentSeriesAndPoint();
            if (ss != null) {
                double[] point = new double[]{ss.getXValue(),ss.getValue()};
                // Converts the chart's data coordinates in point into screen coordinates in place.
                xychart.toScreenPoint(point);
                int[] location = new int[2];
                chartView.getLocationOnScreen(location);
            }
        }
    };

    /**
     * Sends the booking for the current user, product and entered amount on the pool; it is called
     * only from the confirm branch of onClick, after the login and amount checks.
     */
    public void order(){
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try{
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("http://www.app-host.example/");
                    buffer.append("app/fundProduct_addFundProductRelevance.do?");
                    buffer.append("userId=" + preferences.getString("userId", null));
                    buffer.append("&productId=" + productId);
                    // The amount is read from the input field and appended unencoded, exactly as
                    // the user typed it.
                    buffer.append("&cash=" + editTextMoney.getText().toString());
                    System.out.println(buffer.toString());
                    String json = InternetRequest.executeGetRequest(buffer.toString());
                    if(json != null){
                        System.out.println(json);
                        JSONObject jsonObject = new JSONObject(json);
                        if(jsonObject.getString("success").equals("true")){
                            handler.sendEmptyMessage(ORDER_SUCCESS);
                        }else{
                            // Only error codes 1 and 2 post a message; any other code leaves the
                            // screen unchanged.
                            if(Integer.parseInt(jsonObject.getString("error")) == 1){
                                handler.sendEmptyMessage(ORDER_REPEAT);
                            }else if(Integer.parseInt(jsonObject.getString("error")) == 2){
                                handler.sendEmptyMessage(ORDER_FAIL);
                            }
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(ORDER_FAIL);
                }
            }
        });
    }

    /**
     * The "user" preferences opened in onCreate; an empty or missing userId counts as logged out.
     */
    private SharedPreferences preferences;

    /**
     * Raw integer subscription amount; the confirm check's minimum of 1000000 matches the "100万"
     * in its message.
     */
    private EditText editTextMoney;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_return:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.button_confirm:
                // A logged-out user is sent to the login screen with type 1 instead of booking.
                if(preferences.getString("userId",null)!=null&&!preferences.getString("userId",null).equals("")){
                    long money;
                    try {
                        // Empty or non-numeric input throws here; the break then leaves the switch
                        // without booking.
                        money = Long.parseLong(editTextMoney.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(this, "请输入正确的认购金额", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // For example, 999990 is below the start amount, 1000005 fails the step check
                    // with remainder 5, and 1000010 goes on to order().
                    if (money >= 1000000) {
                        if (money % 10 > 0) {
                            Toast.makeText(this, "认购金额只能以10的倍数递增", Toast.LENGTH_SHORT).show();
                        } else {
                            order();
                        }
                    }else{
                        Toast.makeText(this, "认购起点100万", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                }
                break;
            case R.id.view_share:
                // Sharing needs the company and product names from detail, so it does nothing
                // until the detail request has succeeded.
                if(detail == null) break;
                ShareUtil.share(detail.getCompanyName(), detail.getProductName() + "\n预约中",
                        ShareAddressConstants.appendAddress("3005002_", productId), this);
                break;
            case R.id.relativeLayout_1:
                Intent intentIntroduce = new Intent(this, FPIntroduceActivity.class);
                if(fProduct != null){
                    intentIntroduce.putExtra("fundId", fProduct.getProductId());
                }else{
                    // Falls back to productId, and to an empty string when that is null too,
                    // matching the id used by the download tasks.
                    intentIntroduce.putExtra("fundId", productId == null ? "" : productId);
                }
                intentIntroduce.putExtra("isRun", true);
                startActivity(intentIntroduce);
                break;
            case R.id.relativeLayout_2:
                Intent intentMg = new Intent(this,FPManagerActivity.class);
                // Unlike the first entry, this passes productId as it is, so a missing id arrives
                // as null.
                intentMg.putExtra("fundId",productId);
                AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
                startActivity(intentMg);
                break;
            case R.id.relativeLayout_3:
                if(detail == null) break;
                Intent intentComIntroduce = new Intent(this, FPCompanyIntroActivity.class);
                intentComIntroduce.putExtra("title", "公司简介");
                // Company profile text, or "--" when blank, is shown by the shared text page under
                // the given title.
                intentComIntroduce.putExtra("content", StringUtil.isNull(detail.getCompanyProfile()) ? "--" : detail.getCompanyProfile());
                //设置动画效果
                AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
                startActivity(intentComIntroduce);
                break;
            case R.id.relativeLayout_4:
                if(detail == null) break;
                Intent intentTeam = new Intent(this, FPTeamIntroduceActivity.class);
                // The team page is opened by company id and name rather than by fund id.
                intentTeam.putExtra("companyId", detail.getCompanyId());
                intentTeam.putExtra("isTeam", true);
                intentTeam.putExtra("title", "团队介绍");
                intentTeam.putExtra("companyName", detail.getCompanyName());
                //设置动画效果
                AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
                startActivity(intentTeam);
                break;
            case R.id.relativeLayout_5:
                if(detail == null) break;
                Intent intentIdeoIntroduce = new Intent(this, FPCompanyIntroActivity.class);
                intentIdeoIntroduce.putExtra("title", "投资理念");
                // Same text page as the company profile, filled with the investment ideas instead.
                intentIdeoIntroduce.putExtra("content", StringUtil.isNull(detail.getPhilosopy()) ? "--" :  detail.getPhilosopy());
                //设置动画效果
                AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
                startActivity(intentIdeoIntroduce);
                break;
            case R.id.button_order:
                // The order button only hands off to the phone helper; online booking goes through
                // the confirm button and order().
                PhoneTool.callPhone(this);
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Back is handled on key down so the screen closes with the reverse slide animation;
        // returning true stops the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            result = true;
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause use the same page name, so the analytics calls
        // stay paired over each visible period.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("产品中心产品详情");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("产品中心产品详情");
    }
}
