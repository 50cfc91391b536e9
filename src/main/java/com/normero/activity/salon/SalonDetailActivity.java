/*
 * Shows one salon passed in the launching Intent as the Serializable extra "salon": its title,
 * time and address, an image fetched with the Universal Image Loader, and its HTML content
 * rendered in a WebView. An int extra "index" chooses the layout: a nonzero value hides the order
 * section, and zero or a missing value hides the image. The order button opens SalonOrderActivity
 * with the same extra, while the return button and the back key close the screen with a slide-out
 * animation.
 */
package com.normero.activity.salon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.entity.salon.Salon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 沙龙详细内容页面
 */
public class SalonDetailActivity extends Activity implements View.OnClickListener{
	/**
	 * 全局
	 */
	private Salon salon;
	/**
	 * Obtained in onCreate after initView, and used together with options and animateFirstListener
	 * for the single image on this screen.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * 控件
	 */
	private Button buttonReturn;
	private Button buttonOrder;
	private TextView textViewTitle;
	private TextView textViewTime;
	private TextView textViewAddress;
	private ImageView imageViewContent;
	private WebView webView;
	private RelativeLayout relativeLayoutOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.salon_detail);
		// Null when the extra is missing, in which case the labels, image and WebView keep
		// whatever the layout gives them.
		salon = (Salon) getIntent().getSerializableExtra("salon");
		// Must run before the index check and the population below, because both use the view
		// fields it assigns.
		initView();
		/**
		 * 获取单件实例
		 */
		imageLoader = ImageLoader.getInstance();
		/**
         * DisplayImageOptions是用于设置图片显示的类
         */
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.head) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.head) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.head) // 设置图片加载或解码过程中发生错误显示的图片    
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(20)) // 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象
        // getIntExtra falls back to 0, so a caller that passes no index gets the order row with
        // the image hidden; index 1 gives the image without the order row.
        if(getIntent().getIntExtra("index", 0)!=0){
        	relativeLayoutOrder.setVisibility(View.GONE);
        	
        }else{
        	imageViewContent.setVisibility(View.GONE);
        }
        if(salon!=null){
        	System.out.println(salon.getResultId());
        	textViewTitle.setText(salon.getTitle());
        	textViewTime.setText(salon.getTime());
        	textViewAddress.setText(salon.getAddress());
        	// Loading is asynchronous and the head drawable shows while loading or on failure; the
        	// request is still made when index is 0, even though the image view is gone.
        	imageLoader.displayImage(salon.getImgUrl(), imageViewContent, options,
					animateFirstListener);
        	setWebviewData(salon.getContent());
        }
	}
	private void setWebviewData(String data){
		webView.getSettings().setDefaultTextEncodingName("UTF -8");//设置默认为utf-8
		String mimeType = "text/html; charset=UTF-8";//这段代码使中文显示不乱码
		// With a null base URL the HTML is loaded as plain data, and the charset in the MIME type
		// keeps Chinese text readable.
		webView.loadDataWithBaseURL(null, data, mimeType, "UTF-8", null);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		buttonReturn = (Button) findViewById(R.id.button_return);
		// Hands the button's own label to ImageSpanTool, which sets the button's text from it.
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		textViewTitle = (TextView) findViewById(R.id.textView_title);
		textViewTime = (TextView) findViewById(R.id.textView_time);
		textViewAddress = (TextView) findViewById(R.id.textView_address);
		imageViewContent = (ImageView) findViewById(R.id.imageView_content);
		webView = (WebView) findViewById(R.id.webView_salon);
		buttonOrder = (Button) findViewById(R.id.button_order);
		relativeLayoutOrder = (RelativeLayout) findViewById(R.id.relativeLayout_order);
		buttonOrder.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_return:
			finish();
			// Called right after finish so that the closing uses the slide-right transition rather
			// than the default one.
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		case R.id.button_order:
			Intent intentOrder = new Intent(SalonDetailActivity.this,SalonOrderActivity.class);
			// Forwards the raw extra from this screen's Intent, not the salon field, so the order
			// screen receives exactly what this screen received, null included.
			intentOrder.putExtra("salon", getIntent().getSerializableExtra("salon"));
			startActivity(intentOrder);
			overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
			break;
		}
	}
	/**
	 * 重写点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the back key-down is consumed, closing the screen with the same animation as the
		// return button; every other key goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.slide_left_in,
					R.anim.slide_right_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
