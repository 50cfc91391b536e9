/*
 * Shows a private fund company's home screen: a six-cell grid of feature shortcuts and a company
 * profile loaded from the server. onCreate finds the views and fills the grid data, then a
 * background thread requests the company for the stored userId. The thread parses the JSON into
 * the shared companyInfo field and posts INIT_OK to the handler, which fills the profile views on
 * the main thread. Grid taps and the share button read that same field, so before loading finishes
 * they see null. Back must be pressed twice within two seconds to exit, and exiting wipes the
 * saved login unless remember-password was checked.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.normero.activity.set.SetActivity;
import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.DataConvert;
import com.normero.common.InternetRequest;
import com.normero.constants.ShareAddressConstants;
import com.normero.customview.CircleImageView;
import com.normero.customview.MyGridView;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.AnimationUtil;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.normero.tool.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 私募首页
 * 
 */
public class PrivatePlacementActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /** 网格适配器 */
    private SimpleAdapter adapter;
    /** 退出时间 */
    private long exitTime;
    /** 偏好设置 */
    private SharedPreferences preferences;

    /** 设置 */
    private TextView textViewSet;
    /** 分享 */
    private TextView textViewShare;
    /** 公司图标 */
    private CircleImageView imageViewCompany;
    /** 公司名称 */
    private TextView textViewCompany;
    /** 浏览 */
    private TextView textViewBrowse;
    /** 查看 */
    private TextView textViewAttention;
    /** 粉丝 */
    private TextView textViewFans;
    /** 公司简称 */
    private TextView textViewCompanyShort;
    /** 所在地 */
    private TextView textViewArea;
    /** 成立时间 */
    private TextView textViewTime;
    /** 注册资金 */
    private TextView textViewMoney;
    /** 工商注册号 */
    private TextView textViewCode;
    /** 团队介绍 */
    private LinearLayout layoutMg;
    /** 咨询专员 */
    private LinearLayout linearLayoutCall;

    /** 展示功能的网格 */
    private MyGridView gridView;
    /** 网格的from */
    private String from[] =
    { "image", "text" };
    /** 网格的to */
    private int to[] =
    { R.id.imageView_name, R.id.textView_name };
    /** 功能名称 */
    private String names[] =
    { "产品业绩", "产品预约", "团队介绍", "相关资讯", "私募专访", "私募招聘" };
    /** 数据 */
    private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    /** 图片 */
    private int images[] =
    { R.drawable.sales, R.drawable.order_pro, R.drawable.team, R.drawable.view_point, R.drawable.pri_movie,
            R.drawable.pri_employ };

    /** 图片加载器 */
    private ImageLoader imageLoader;
    /**
     * Built once in onCreate and reused for the company icon, so all its fallback, caching and
     * rounding settings apply to that single image.
     */
    private DisplayImageOptions options;
    /**
     * Passed with every displayImage call in this class to handle how an image first appears after
     * loading.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /** 公司信息 */
    private CompanyInfo companyInfo;

    /** 初始化成功 */
    protected static final int INIT_OK = 0;

    /**
     * Created with no Looper argument while the activity is being constructed on the main thread,
     * so handleMessage runs there. It is the only place where downloaded data reaches the views.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 初始化成功
                case INIT_OK:
                    // The worker thread posts INIT_OK even when the response was null or success
                    // was not "true", leaving companyInfo null. This check keeps the layout's
                    // default texts in that case. Registered capital gets the unit appended, so
                    // "500" shows as "500万" and the "--" placeholder shows as "--万".
                    if (companyInfo != null)
                    {
                        // 设置公司图标
                        imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options,
                                animateFirstListener);
                        // 设置公司名称信息
                        textViewCompany.setText(companyInfo.getCompanyName());
                        // 公司简称
                        textViewCompanyShort.setText(companyInfo.getCompanyShortName());
                        // 所在地
                        textViewArea.setText(companyInfo.getRegionName());
                        // 成立时间
                        textViewTime.setText(companyInfo.getEstablishDate());
                        // 注册资金
                        textViewMoney.setText(companyInfo.getRegisteredCapital() + "万");
                        // 工商注册号
                        textViewCode.setText(companyInfo.getRegisterCode());
                        // 团队成员
                        ArrayList<FPTeamIntroduce> teamArr = companyInfo.getTeamArr();
                        // The worker thread always builds a list, possibly empty, so teamArr is
                        // never null here. Each member becomes a bordered TextView appended to
                        // layoutMg. An empty list adds a single "--" text instead.
                        if (teamArr.size() > 0)
                        {
                            for (int i = 0; i < companyInfo.getTeamArr().size(); i++)
                            {
                                TextView mgView = new TextView(PrivatePlacementActivity.this);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Only the first member has no left margin, so the gap falls
                                // between chips. The value 10 is in raw pixels.
                                if (i != 0)
                                {
                                    params.leftMargin = 10;
                                }
                                // The tag stores the member's index in teamArr on the view.
                                mgView.setTag(i);
                                mgView.setPadding(5, 5, 5, 5);
                                mgView.setLayoutParams(params);
                                mgView.setText(companyInfo.getTeamArr().get(i).getName());
                                mgView.setTextColor(getResources().getColor(R.color.navigation_color));
                                mgView.setBackgroundResource(R.drawable.textview_bolder_blue);
                                layoutMg.addView(mgView);
                            }
                        }
                        else
                        {
                            // Placeholder for a company with no team members. It has no border or
                            // padding, unlike the member chips.
                            TextView mgView = new TextView(PrivatePlacementActivity.this);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            mgView.setText("--");
                            mgView.setTextColor(getResources().getColor(R.color.navigation_color));
                            mgView.setLayoutParams(params);
                            layoutMg.addView(mgView);
                        }
                        // 浏览
                        textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
                        // 查看
                        textViewAttention.setText(String.valueOf(companyInfo.getAttentionCount()));
                        // 粉丝
                        textViewFans.setText(String.valueOf(companyInfo.getFansCount()));
                    }
                    // Any other message code is ignored.
                    break;
            }
        }
    };

    /**
     * The order matters. Views are found before the worker thread starts, so they are non-null
     * when INIT_OK arrives. The grid data is filled before the adapter is built from it. ShareSDK
     * is initialised before the share button can be tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        setContentView(R.layout.private_placement);

        imageLoader = ImageLoader.getInstance();
        // The head drawable stands in while loading, for an empty URL and on failure. The bitmap
        // is cached in memory and on disk and drawn with rounded corners of radius 20.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.head)
                .showImageForEmptyUri(R.drawable.head).showImageOnFail(R.drawable.head).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20)).build();

        // The "user" preferences file holds userId, phone, pwd and isChecked. onKeyDown reads
        // isChecked and can clear the login fields in it.
        preferences = getSharedPreferences("user", MODE_PRIVATE);

        initView();
        initData();
        // SimpleAdapter pairs keys with views by index: from[0] "image" goes to imageView_name and
        // from[1] "text" goes to textView_name.
        adapter = new SimpleAdapter(this, data, R.layout.grid_private_item, from, to);
        gridView.setAdapter(adapter);
    }

    /**
     * 初始化视图
     */
    private void initView()
    {
        // Each field is bound to its layout view by id. The casts assume the layout declares these
        // exact view types.
        textViewSet = (TextView) findViewById(R.id.textView_set);
        textViewShare = (TextView) findViewById(R.id.textView_share);
        imageViewCompany = (CircleImageView) findViewById(R.id.imageView_company);
        textViewCompany = (TextView) findViewById(R.id.textView_company);
        textViewBrowse = (TextView) findViewById(R.id.textView_browse);
        textViewAttention = (TextView) findViewById(R.id.textView_attention);
        textViewFans = (TextView) findViewById(R.id.textView_fans);
        textViewCompanyShort = (TextView) findViewById(R.id.textView_company_short);
        textViewArea = (TextView) findViewById(R.id.textView_area);
        textViewTime = (TextView) findViewById(R.id.textView_time);
        textViewMoney = (TextView) findViewById(R.id.textView_money);
        textViewCode = (TextView) findViewById(R.id.textView_code);
        linearLayoutCall = (LinearLayout) findViewById(R.id.linearLayout_call);
        layoutMg = (LinearLayout) findViewById(R.id.linearLayout_mg);

        textViewSet.setOnClickListener(this);
        textViewShare.setOnClickListener(this);
        linearLayoutCall.setOnClickListener(this);

        gridView = (MyGridView) findViewById(R.id.gridView);
        gridView.setOnItemClickListener(this);
        // A transparent selector hides the default highlight on a pressed grid cell.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        // images and names are parallel arrays with six entries each, so index i pairs a picture
        // with its label. For example, i = 2 gives the team drawable with "团队介绍". The loop runs
        // over images.length, so names must be at least as long.
        for (int i = 0; i < images.length; i++)
        {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put(from[0], images[i]);
            item.put(from[1], names[i]);
            data.add(item);
        }

        // The request runs off the main thread. Its result reaches the UI only through the handler
        // message.
        new Thread(new Runnable()
        {
            public void run()
            {
                try
                {
                    // This local variable shadows the field but reads the same "user" file. The
                    // request URL is built as the base address plus the initCompany path plus the
                    // stored userId.
                    SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                    StringBuffer sb = new StringBuffer();
                    sb.append("http://www.app-server.example/");
                    sb.append("app/company_initCompany.do?");
                    sb.append("userId=" + preferences.getString("userId", null));

                    System.out.println(sb.toString());

                    // When the request returns null, parsing is skipped but INIT_OK is still sent
                    // below.
                    String result = InternetRequest.executeGetRequest(sb.toString());
                    DataConvert convert = DataConvert.getInstance();
                    if (result != null)
                    {
                        JSONObject jsonObject = new JSONObject(result);
                        // success is compared as text, so only a value rendered as "true" loads
                        // the company.
                        if (jsonObject.getString("success").equals("true"))
                        {
                            JSONObject obj = jsonObject.getJSONObject("company");
                            String establishDate = "";

                            // opt returns null for a missing key. A date is produced only when
                            // establish_date is an object holding milliseconds under "time";
                            // otherwise it stays an empty string.
                            if (obj.opt("establish_date") instanceof JSONObject)
                            {
                                establishDate = convert.getDataOne(obj.getJSONObject("establish_date").getLong("time"));
                            }

                            ArrayList<FPTeamIntroduce> teamArr = new ArrayList<FPTeamIntroduce>();
                            // team is optional. Each member keeps only its personnel id and name,
                            // and every other constructor argument is null.
                            if (obj.opt("team") instanceof JSONArray)
                            {
                                JSONArray mgArr = obj.getJSONArray("team");

                                for (int i = 0; i < mgArr.length(); i++)
                                {
                                    JSONObject object = mgArr.getJSONObject(i);
                                    FPTeamIntroduce introduce = new FPTeamIntroduce(object.getString("personnel_id"),
                                            null, null, null, object.getString("personnel_name"), null, null);
                                    teamArr.add(introduce);
                                }
                            }

                            // getString throws JSONException for any missing key, which jumps to
                            // the catch and skips INIT_OK. A blank photo becomes "--". Otherwise
                            // every "/hby/" is removed before the base address is prepended, so
                            // "/hby/upload/a.png" becomes "upload/a.png" after the base. Blank
                            // counts become 0, but a non-numeric count makes getInt throw.
                            companyInfo = new CompanyInfo(
                                    obj.getString("company_id"),
                                    obj.getString("company_name"),
                                    obj.getString("company_short_name"),
                                    StringUtil.isNull(obj.getString("photo"))
                                            ? "--"
                                            : "http://www.app-server.example/"
                                                    + obj.getString("photo").replaceAll("/hby/", ""),
                                    obj.getString("regionName"),
                                    obj.getString("register_code"),
                                    establishDate,
                                    StringUtil.isNull(obj.getString("registered_capital")) ? "--" : obj
                                            .getString("registered_capital"),
                                    teamArr,
                                    StringUtil.isNull(obj.getString("views")) ? 0 : obj.getInt("views"),
                                    StringUtil.isNull(obj.getString("attention1")) ? 0 : obj.getInt("attention1"),
                                    StringUtil.isNull(obj.getString("attention2")) ? 0 : obj.getInt("attention2"),
                                    null,
                                    obj.getString("shareAddress"), obj.getString("fromUserId"), obj
                                            .getString("company_profile"), obj.getString("team_profile"));
                        }
                    }
                    // Sent only after companyInfo has been assigned, so the handler reads the
                    // finished object.
                    handler.sendEmptyMessage(INIT_OK);
                }
                catch (Exception e)
                {
                    // Any network or parse failure ends here without a message, so the profile
                    // views keep their layout defaults.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Positions 0 to 5 map one-to-one to type values in the order of names. Any other position
        // keeps the default of 0.
        int type = 0;
        switch (position)
        {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
            case 4:
                type = 4;
                break;
            case 5:
                type = 5;
                break;
        }

        // The extra carries whatever companyInfo holds at tap time, which is null before loading
        // completes. type tells PrivateDetailActivity which of the six sections to show.
        Intent intentDetail = new Intent(this, PrivateDetailActivity.class);
        intentDetail.putExtra("companyInfo", companyInfo);
        intentDetail.putExtra("type", type);
        startActivity(intentDetail);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // 设置
            case R.id.textView_set:
                Intent intentSet = new Intent(this, SetActivity.class);
                // The slide animation resources are handed to AnimationUtil before SetActivity
                // starts.
                AnimationUtil.setLayout(R.anim.slide_right_in, R.anim.slide_left_out);
                startActivity(intentSet);
                break;
            // 分享
            case R.id.textView_share:
                // Sharing is offered only once the company is loaded and has a share address. The
                // link itself is built from the "3001001_" prefix and the company id, not from
                // getShareAddress.
                if (companyInfo != null && companyInfo.getShareAddress() != null)
                {
                    ShareUtil.share(companyInfo, "私募机构主页\n私募微网站",
                            ShareAddressConstants.appendAddress("3001001_",
                                    companyInfo.getCompanyId()), PrivatePlacementActivity.this);
                }
                break;
            // 咨询专员
            case R.id.linearLayout_call:
                // Tapping the consultant area hands this activity to PhoneTool.callPhone.
                PhoneTool.callPhone(this);
                break;
        }
    }

    /**
     * Handles the two-press back exit. Only back with ACTION_DOWN is handled here; every other key
     * goes to the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
        { // 如果两次按键时间间隔大于2秒，则不退出
            // With exitTime 0, a first press at 10000 ms gives a gap over 2000, so a toast shows
            // and exitTime becomes 10000. A press at 11500 is within 2000 and exits. A press at
            // 12500 would show the toast again and reset exitTime.
            if (System.currentTimeMillis() - exitTime > 2000)
            {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                // 将系统当前的时间赋值给exitTime
                exitTime = System.currentTimeMillis();
            }
            else
            {

                // 如果记住密码未选中
                if (!preferences.getBoolean("isChecked", false))
                {
                    // 清空偏好
                    SharedPreferences.Editor editor = preferences.edit();
                    // 设置登录的用户id为null
                    editor.putString("userId", null);
                    // 设置登录的手机号为null
                    editor.putString("phone", null);
                    // 设置登录的密码为空
                    editor.putString("pwd", null);
                    // 密码记住没选中
                    editor.putBoolean("isChecked", false);
                    // 提交
                    editor.commit();
                }

                // Before this point, unless isChecked is true, userId, phone and pwd are cleared
                // and committed. finish closes the screen and System.exit(0) then ends the whole
                // process.
                PrivatePlacementActivity.this.finish();
                System.exit(0);
            }
            // Returning true consumes the back press, so the system never performs its default
            // back action.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Marks the start of the "私募主页" page for Umeng analytics. It pairs with onPageEnd in onPause.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("私募主页");
    }

    /**
     * Closes the analytics page and session opened in onResume, using the same page name so the
     * two calls match.
     */
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("私募主页");
    }
}
