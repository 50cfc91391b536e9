/*
 * Shows a company's interview videos as an image carousel with indicator dots above a grid, both
 * backed by one list of PrivateMovieInfo. onAttach reads the companyInfo argument and starts
 * downData on a cached thread pool. The worker parses the JSON reply and posts the items to
 * handler, which appends them to data on the main thread. The reply can arrive before or after
 * onCreateView, so the loaded flag and a re-sent INIT_OK make sure the carousel is built only once
 * a view exists. Taps on the open button or on a grid cell start PrivateMovieDetailActivity with
 * that item's periodical and sequence values.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.normero.activity.user.R;
import com.normero.adpter.privateplacement.PrivateMovieAdapter;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.AspectRatio;
import com.normero.common.InternetRequest;
import com.normero.customview.MyGridView;
import com.normero.customview.MyViewPager;
import com.normero.entity.privateplacement.PrivateMovieInfo;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.AnimationUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ================================================
 * 类描述：视频专访fragment
 * ================================================
 */
public class PrivateMovieFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Message codes for handler. INIT_OK carries the parsed list, or null when onCreateView
     * re-sends it. INIT_ERROR always carries a list, which may be empty or only partly filled.
     */
    protected static final int INIT_OK = 0;
    protected static final int INIT_ERROR = 1;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private AspectRatio aspectRatio;
    private ExecutorService executorService;
    private PrivateMovieAdapter adapter;

    private DisplayMetrics dm;
    private LinearLayout layoutNoData;
    private ViewGroup group;
    private ScrollView scrollViewMovie;
    private MyViewPager viewPager;
    /**
     * Carousel pages and their indicator dots. initPage builds one entry per item in data, so
     * index i in each array matches data.get(i).
     */
    private ImageView[] mImageViews;
    private ImageView[] tips;
    private ImageView imageViewOpen;
    private MyGridView gridViewMovie;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Shared by the grid adapter, the carousel and the click handlers; it is changed only on the
     * main thread.
     */
    private ArrayList<PrivateMovieInfo> data = new ArrayList<PrivateMovieInfo>();
    /**
     * Set once a reply has been handled, so onCreateView knows to draw a result that arrived
     * before the view.
     */
    private boolean loaded;
    private CompanyInfo companyInfo;

    /**
     * Loading starts here, before any view exists, so the download can finish before onCreateView;
     * the handler then waits for the view, and onCreateView shows a result that arrived earlier.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Clears state from an earlier attach so a re-attached fragment does not show its items
        // twice.
        data.clear();
        loaded = false;
        imageLoader= ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head)          //设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head)  //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head)       //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)                    //设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)                      //设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(0))  //圆角显示器,圆角半径为0
                .build();
        aspectRatio = AspectRatio.newInstance();
        executorService = Executors.newCachedThreadPool();
        // The fragment must be created with an arguments bundle; a missing companyInfo only drops
        // the company filter from the request.
        companyInfo = (CompanyInfo) getArguments().getSerializable("companyInfo");
        dm = new DisplayMetrics();
        // Screen metrics are kept for sizing the carousel dots in initPage.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        downData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_movie, null);
        layoutNoData = (LinearLayout) view.findViewById(R.id.linearLayout_nodata);
        scrollViewMovie = (ScrollView) view.findViewById(R.id.scrollView_movie);
        imageViewOpen = (ImageView) view.findViewById(R.id.imageView_open);
        group = (ViewGroup)view.findViewById(R.id.viewGroup);
        viewPager = (MyViewPager) view.findViewById(R.id.viewPager);
        gridViewMovie = (MyGridView) view.findViewById(R.id.gridView_movie);
        imageViewOpen.setOnClickListener(this);
        gridViewMovie.setOnItemClickListener(this);
        adapter = new PrivateMovieAdapter(getActivity(), data);
        gridViewMovie.setAdapter(adapter);
        if(loaded){
            handler.sendEmptyMessage(INIT_OK);
        }
        return view;
    }

    /**
     * Runs on a pooled worker thread and collects items into its own list, which handler appends
     * to data on the main thread, where the grid adapter reads it.
     */
    private void downData(){
        executorService.execute(new Runnable() {

            @Override
            public void run() {
                StringBuffer buffer;
                String json;
                JSONObject jsonObject;
                JSONArray msgArr;
                JSONObject obj;
                ArrayList<PrivateMovieInfo> items = new ArrayList<PrivateMovieInfo>();
                try {
                    buffer = new StringBuffer();
                    buffer.append("http://www.fundsite.example/");
                    buffer.append("app/video_queryVideo.do?");
                    // Without companyInfo the query carries no company filter.
                    if(companyInfo != null){
                        buffer.append("companyId="+companyInfo.getCompanyId());
                    }

                    System.out.println(buffer.toString());
                    json = InternetRequest.executeGetRequest(buffer.toString());
                    if(json != null){
                        jsonObject = new JSONObject(json);
                        // success is compared as the string "true"; any other value leaves items
                        // empty, which the handler shows as the no-data layout.
                        if(jsonObject.getString("success").equals("true")){
                            msgArr = jsonObject.getJSONArray("msg");
                            for(int i=0;i<msgArr.length();i++){
                                obj = msgArr.getJSONObject(i);
                                // Image paths are made absolute by prefixing the site base after
                                // removing the "/hby/" segment. A missing key throws and ends the
                                // loop at that entry.
                                items.add(new PrivateMovieInfo(
                                        obj.getInt("periodical"),
                                        obj.getString("title"),
                                        obj.getString("userName"),
                                        obj.getInt("sequences"), "http://www.fundsite.example/"+obj.getString("titleImg").replace("/hby/", ""),
                                        "http://www.fundsite.example/"+obj.getString("wxbigImg").replace("/hby/", ""),
                                        obj.getString("views"),
                                        obj.getString("wxvideoUrl")));
                            }

                        }
                    }
                    handler.obtainMessage(INIT_OK, items).sendToTarget();
                } catch (Exception e) {
                    // Any failure, in the request or in parsing, still delivers the items parsed
                    // so far, so entries before a bad one reach the grid.
                    handler.obtainMessage(INIT_ERROR, items).sendToTarget();
                    e.printStackTrace();
                }

            }
        });
    }

    private void initPage(ViewGroup group){
        //轮播图下方的指示小点
        this.tips = new ImageView[data.size()];
        // One dot per item, sized from the screen height through aspectRatio. The first dot is
        // marked selected to match page 0.
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(aspectRatio.getHeight(dm.heightPixels*15),
                    aspectRatio.getHeight(dm.heightPixels *15));
            params.leftMargin = 15;
            imageView.setLayoutParams(params);
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.point_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.point);
            }
            group.addView(imageView);
        }

        mImageViews = new ImageView[data.size()];
        for (int i = 0; i < mImageViews.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each page starts loading its big image at once with the shared options, which show
            // the head drawable while loading or on failure.
            imageLoader.displayImage(data.get(i).getBigImgUrl(), imageView, options, animateFirstListener);
            mImageViews[i] = imageView;
        }
        viewPager.setAdapter(new MyAdapter());
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        setImageBackground(position);
    }

    /**
     * Marks only the dot at selectItems as selected. For example, with three items and position 2,
     * dots 0 and 1 get point and dot 2 gets point_select.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.point_select);
            } else {
                tips[i].setBackgroundResource(R.drawable.point);
            }
        }
    }

    /**
     * Serves the prebuilt mImageViews as pages. Each page's key object is its ImageView itself,
     * which is why isViewFromObject compares by identity.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Pages are never removed from the pager, so an ImageView stays attached after it scrolls
         * away.
         */
        @Override
        public void destroyItem(View container, int position,
                                Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // ViewGroup.addView throws if the view already has a parent, as happens when a page
            // kept by destroyItem is asked for again. The catch lets that attached view be
            // returned as is.
            try {
                ((ViewPager) container).addView(mImageViews[position],0);
            } catch (Exception e) {
            }
            return mImageViews[position];
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_OK:
                    // msg.obj is null for the INIT_OK re-sent by onCreateView, so the items are
                    // appended only once.
                    if(msg.obj != null){
                        data.addAll((ArrayList<PrivateMovieInfo>) msg.obj);
                    }
                    loaded = true;
                    // Without a view yet, onCreateView sends INIT_OK again once the view exists.
                    if(getView() == null){
                        break;
                    }
                    // With items, the carousel is built and the grid is redrawn. With none, the
                    // scroll view is hidden in favor of the no-data layout.
                    if(data.size()>0){
                        initPage(group);
                        scrollViewMovie.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    }else{
                        layoutNoData.setVisibility(View.VISIBLE);
                        scrollViewMovie.setVisibility(View.GONE);
                    }
                    break;
                case INIT_ERROR:
                    // Items from a failed load are kept and shown in the grid, but the carousel is
                    // not built and loaded stays false.
                    data.addAll((ArrayList<PrivateMovieInfo>) msg.obj);
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                    // getActivity can be null here because the reply may arrive after the fragment
                    // is detached.
                    if(getActivity() != null){
                        Toast.makeText(getActivity(), "连接服务器失败,请检查网络连通性", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        };
    };

    @Override
    public void onClick(View v) {
        if(data.size()>0){
            Intent intentMovieDetail = new Intent(getActivity(), PrivateMovieDetailActivity.class);
            // The open button acts on whichever carousel page is current, so the pager index picks
            // the item from data.
            intentMovieDetail.putExtra("periodical", data.get(viewPager.getCurrentItem()).getPeriodical());
            intentMovieDetail.putExtra("sequences", data.get(viewPager.getCurrentItem()).getTimes());
            intentMovieDetail.putExtra("companyInfo", companyInfo);
            AnimationUtil.setLayout(R.anim.slide_right_in,R.anim.slide_left_out);
            startActivity(intentMovieDetail);
        }else{
            Toast.makeText(getActivity(), "暂无视频", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
                            long id) {
        // The grid adapter is built on the same list, so a grid position indexes data directly.
        Intent intentMovieDetail = new Intent(getActivity(), PrivateMovieDetailActivity.class);
        intentMovieDetail.putExtra("periodical",data.get(position).getPeriodical());
        intentMovieDetail.putExtra("sequences",data.get(position).getTimes());
        intentMovieDetail.putExtra("companyInfo", companyInfo);
        AnimationUtil.setLayout(R.anim.slide_right_in,R.anim.slide_left_out);
        startActivity(intentMovieDetail);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts on resume and ends on pause under the same name, so each visible
        // period is counted once.
        MobclickAgent.onPageStart("私募专访列表");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("私募专访列表");
    }
}
