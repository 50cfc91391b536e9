/*
 * Shows one company's detail page: a header with its logo, name and browse and follow counts, and
 * a row of six tab labels that swap fragments into R.id.tabcontent. The six fragments are built
 * once in onCreate with one shared argument bundle. They are replaced in and out on tab clicks, on
 * a "com.fragment.change" broadcast, or by the launching intent's "type" extra. The field type
 * holds the index of the tab last shown, and the share button reads it to pick what to share.
 * changeColor moves the highlight from one label to the next through the textView field.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normero.activity.user.R;
import com.normero.common.AnimateFirstDisplayListener;
import com.normero.common.ImageSpanTool;
import com.normero.constants.ShareAddressConstants;
import com.normero.entity.shaidan.CompanyInfo;
import com.normero.tool.PhoneTool;
import com.normero.tool.ShareUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

public class PrivateDetailActivity extends Activity implements
		View.OnClickListener {
	private FragmentManager fragmentManager;
	private FragmentTransaction transactionSales,transactionOrder,transactionTeam,
	                            transactionPoint,transactionMovie,transactionEmploy;
	private Fragment fragmentSales = null,fragmentOrder = null,fragmentTeam = null,
					 fragmentPoint = null,fragmentMovie = null,fragmentEmploy = null;
	/**
	 * textView holds the label now highlighted, and changeColor clears that one first, so it must
	 * be set before any changeColor call.
	 */
	private TextView textViewSales,textViewOrder,textViewTeam,textViewPoint,
	                 textViewMovie,textViewEmploy,textViewTitle,
	                 textViewShare,textViewCompany,textViewBrowse,textViewAttention,
	                 textView;
	private ImageView imageViewCompany;
	private Button buttonReturn;
	private LinearLayout linearLayoutCall;
	private Bundle bundle;
	private CompanyInfo companyInfo;
	private MyBroadCastReceiver receiver;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Tab index: 0 sales, 1 order, 2 team, 3 point, 4 movie, 5 employ. It is set by the intent, by
	 * tab clicks and by the receiver, and read by onCreate's switch and by the share branch of
	 * onClick.
	 */
	private int type = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.private_head);
		
		imageLoader = ImageLoader.getInstance();
		// The head drawable is shown while loading, for an empty URI and on failure; images are
		// cached in memory and on disc and drawn with rounded corners of radius 20.
		options = new DisplayImageOptions.Builder()  
		.showStubImage(R.drawable.head)
		.showImageForEmptyUri(R.drawable.head)  
		.showImageOnFail(R.drawable.head)
		.cacheInMemory(true)  
		.cacheOnDisc(true)  
		.displayer(new RoundedBitmapDisplayer(20))
		.build();
		
		// Null when the intent has no "companyInfo": the bundle then stays empty, every fragment
		// still gets it, the header keeps its layout text and sharing does nothing.
		companyInfo = (CompanyInfo)this.getIntent().getSerializableExtra("companyInfo");
		bundle = new Bundle();
		if(companyInfo != null){
			bundle.putString("companyId", companyInfo.getCompanyId());
			bundle.putSerializable("companyInfo", companyInfo);
		}
		// initView runs after companyInfo is read, because it fills the header from it, and before
		// the tab switch below, which relies on the textView field that initView sets.
		initView();
		// All six fragments get the same Bundle instance and are created only here, so switching
		// tabs replaces in the same fragment objects rather than new ones.
		fragmentManager = this.getFragmentManager();
        transactionSales  = fragmentManager.beginTransaction();
        fragmentSales = new PrivateSaleFragment();
        fragmentSales.setArguments(bundle);
        fragmentOrder = new PrivateOrderFragment();
        fragmentOrder.setArguments(bundle);
        fragmentTeam = new PrivateTeamFragment();
        fragmentTeam.setArguments(bundle);
        fragmentPoint = new PrivatePointFragment();
        fragmentPoint.setArguments(bundle);
        fragmentMovie = new PrivateMovieFragment();
        fragmentMovie.setArguments(bundle);
        fragmentEmploy = new PrivateEmployFragment();
        fragmentEmploy.setArguments(bundle);
        
        // The sales fragment goes in first; the switch below may replace it again with the tab the
        // intent asks for.
        transactionSales.replace(R.id.tabcontent, fragmentSales);
		transactionSales.commit();
        
        receiver = new MyBroadCastReceiver();
    	// The receiver is registered before "type" is read; a broadcast sets "type" too, so the
    	// share button shares the tab last shown.
    	IntentFilter filter = new IntentFilter("com.fragment.change");
    	this.registerReceiver(receiver, filter);
    	type = this.getIntent().getIntExtra("type", 0);

    	// For example, type 3 highlights the point label and replaces the sales fragment with
    	// fragmentPoint. A type outside 0 to 5 leaves the sales fragment with no changeColor call,
    	// and the share button then shares nothing.
    	switch (type) {
		case 0:
			changeColor(textViewSales);
			transactionSales  = fragmentManager.beginTransaction();
			transactionSales.replace(R.id.tabcontent, fragmentSales);
			transactionSales.commitAllowingStateLoss();
			break;
		case 1:
			changeColor(textViewOrder);
			transactionOrder  = fragmentManager.beginTransaction();
			transactionOrder.replace(R.id.tabcontent, fragmentOrder);
			transactionOrder.commitAllowingStateLoss();
			break;
		case 2:
			changeColor(textViewTeam);
			transactionTeam  = fragmentManager.beginTransaction();
			transactionTeam.replace(R.id.tabcontent, fragmentTeam);
			transactionTeam.commitAllowingStateLoss();
			break;
		case 3:
			changeColor(textViewPoint);
			transactionPoint  = fragmentManager.beginTransaction();
			transactionPoint.replace(R.id.tabcontent, fragmentPoint);
			transactionPoint.commitAllowingStateLoss();
			break;
		case 4:
			changeColor(textViewMovie);
			transactionMovie  = fragmentManager.beginTransaction();
			transactionMovie.replace(R.id.tabcontent, fragmentMovie);
			transactionMovie.commitAllowingStateLoss();
			break;
		case 5:
			changeColor(textViewEmploy);
			transactionEmploy  = fragmentManager.beginTransaction();
			transactionEmploy.replace(R.id.tabcontent, fragmentEmploy);
			transactionEmploy.commitAllowingStateLoss();
			break;
			
		default:
			break;
		}
	}
	/**
	 * Binds the header and tab views and routes each clickable one to this activity's onClick. It
	 * fills the header only when companyInfo is present.
	 */
	private void initView(){
		buttonReturn = (Button)this.findViewById(R.id.button_return);
		ImageSpanTool.setText(this, buttonReturn.getText().toString(), buttonReturn);
		textViewTitle = (TextView)this.findViewById(R.id.textView_title);
		buttonReturn.setOnClickListener(this);
		
		textViewShare = (TextView)this.findViewById(R.id.textView_share);
		textViewShare.setOnClickListener(this);
		
		imageViewCompany = (ImageView)this.findViewById(R.id.imageView_company);
		textViewCompany = (TextView)this.findViewById(R.id.textView_company);
		textViewBrowse = (TextView)this.findViewById(R.id.textView_browse);
		textViewAttention = (TextView)this.findViewById(R.id.textView_attention);
		
		textViewSales = (TextView)this.findViewById(R.id.textView_sales);
		textViewOrder = (TextView)this.findViewById(R.id.textView_order);
		textViewTeam = (TextView)this.findViewById(R.id.textView_team);
		textViewPoint = (TextView)this.findViewById(R.id.textView_point);
		textViewMovie = (TextView)this.findViewById(R.id.textView_movie);
		textViewEmploy = (TextView)this.findViewById(R.id.textView_employ);
		linearLayoutCall = (LinearLayout)this.findViewById(R.id.linearLayout_call);
		textViewSales.setOnClickListener(this);
		textViewOrder.setOnClickListener(this);
		textViewTeam.setOnClickListener(this);
		textViewPoint.setOnClickListener(this);
		textViewMovie.setOnClickListener(this);
		textViewEmploy.setOnClickListener(this);
		linearLayoutCall.setOnClickListener(this);
		
		// Starts the highlight reference at the sales label so the first changeColor has a label
		// to reset.
		textView = textViewSales;
		
		if(companyInfo != null){
			imageLoader.displayImage(companyInfo.getImgUrl(), imageViewCompany, options,
					animateFirstListener);
			textViewCompany.setText(companyInfo.getCompanyName());
			// The counts go through String.valueOf because TextView.setText(int) would read an int
			// as a resource id.
			textViewAttention.setText(String.valueOf(companyInfo.getAttentionCount()));
			textViewBrowse.setText(String.valueOf(companyInfo.getBroseCount()));
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_return:
			this.finish();
			// Called right after finish so that closing uses this slide pair instead of the
			// default transition.
			overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
			break;
		case R.id.textView_share:
			// Sharing needs both companyInfo and a non-null share address. The text is the current
			// tab's heading over a second line, and the link comes from appendAddress with a
			// per-tab code and the company id; for example, type 2 uses the team heading with
			// "3001004_".
			if(companyInfo != null && companyInfo.getShareAddress() != null){
				switch (type) {
				case 0:
					ShareUtil.share(companyInfo, "最新产品业绩" + "\n" + "私募微网站", ShareAddressConstants.appendAddress("3001002_S2", companyInfo.getCompanyId()), this);
					break;
				case 1:
					ShareUtil.share(companyInfo, "最新产品预约" + "\n" + "私募微网站", ShareAddressConstants.appendAddress("3001002_S1", companyInfo.getCompanyId()), this);
					break;
				case 2:
					ShareUtil.share(companyInfo, "团队介绍" + "\n" + "私募微网站", ShareAddressConstants.appendAddress("3001004_", companyInfo.getCompanyId()), this);
					break;
				case 3:
					ShareUtil.share(companyInfo, "相关资讯" + "\n" + "私募微网站", ShareAddressConstants.appendAddress("3001005_", companyInfo.getCompanyId()), this);
					break;
				case 4:
					ShareUtil.share(companyInfo, "私募视频" + "\n" + "私募微网站", ShareAddressConstants.appendAddress("3001009_", companyInfo.getCompanyId()), this);
					break;
				case 5:
					ShareUtil.share(companyInfo, "私募招聘" + "\n" + "私募微网站", ShareAddressConstants.appendAddress("3001007_", companyInfo.getCompanyId()), this);
					break;
	
				default:
					break;
				}
			}
			break;
		
		case R.id.textView_sales:
			// type is set before the switch so that a later share matches this tab.
			type = 0;
			changeColor(textViewSales);
			transactionSales  = fragmentManager.beginTransaction();
			transactionSales.replace(R.id.tabcontent, fragmentSales);
			// Tabs 0 to 3 use commit(), which throws if called after the activity's state has been
			// saved; tabs 4 and 5 use commitAllowingStateLoss, which does not.
			transactionSales.commit();
			break;
		case R.id.textView_order:
			type = 1;
			changeColor(textViewOrder);
			transactionOrder  = fragmentManager.beginTransaction();
			transactionOrder.replace(R.id.tabcontent, fragmentOrder);
			transactionOrder.commit();
			break;
		case R.id.textView_team:
			type = 2;
			changeColor(textViewTeam);
			transactionTeam  = fragmentManager.beginTransaction();
			transactionTeam.replace(R.id.tabcontent, fragmentTeam);
			transactionTeam.commit();
			break;
		case R.id.textView_point:
			type = 3;
			changeColor(textViewPoint);
			transactionPoint  = fragmentManager.beginTransaction();
			transactionPoint.replace(R.id.tabcontent, fragmentPoint);
			transactionPoint.commit();
			break;
		case R.id.textView_movie:
			type = 4;
			changeColor(textViewMovie);
			transactionMovie  = fragmentManager.beginTransaction();
			transactionMovie.replace(R.id.tabcontent, fragmentMovie);
			transactionMovie.commitAllowingStateLoss();
			break;
		case R.id.textView_employ:
			type = 5;
			changeColor(textViewEmploy);
			transactionEmploy  = fragmentManager.beginTransaction();
			transactionEmploy.replace(R.id.tabcontent, fragmentEmploy);
			transactionEmploy.commitAllowingStateLoss();
			break;
		case R.id.linearLayout_call:
			// Only this activity is passed; nothing from companyInfo goes to PhoneTool.
			PhoneTool.callPhone(this);
			break;
		default:
			break;
		}
	}
	/**
	 * The previous label gets a transparent background and black text, the new one the yeild_color
	 * background and white text, and the new one becomes textView. Passing the label already
	 * highlighted clears it and then restores it, so nothing changes.
	 */
	private void changeColor(TextView changeTextView){
		textView.setBackgroundColor(Color.TRANSPARENT);
		textView.setTextColor(Color.BLACK);
		changeTextView.setBackgroundColor(getResources().getColor(R.color.yeild_color));
		changeTextView.setTextColor(Color.WHITE);
		textView = changeTextView;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver in onCreate. Otherwise broadcasts would still reach this
		// finished activity and the system would report a leaked receiver.
		this.unregisterReceiver(receiver);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics library can time this
		// activity's visits.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * The "type" extra (default 0) picks the tab, which is highlighted, shown and also named in
	 * the title bar; tab clicks and the intent leave the title alone. An unknown value still
	 * overwrites type, so sharing does nothing until another tab is chosen.
	 */
	private class MyBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			type = intent.getIntExtra("type", 0);
			switch (type) {
			case 0:
				textViewTitle.setText("产品业绩");
				changeColor(textViewSales);
				transactionSales  = fragmentManager.beginTransaction();
				transactionSales.replace(R.id.tabcontent, fragmentSales);
				// Uses commitAllowingStateLoss because the receiver stays registered until
				// onDestroy and can fire after the activity's state is saved, when commit() would
				// throw.
				transactionSales.commitAllowingStateLoss();
				break;
			case 1:
				textViewTitle.setText("产品预约");
				changeColor(textViewOrder);
				transactionOrder  = fragmentManager.beginTransaction();
				transactionOrder.replace(R.id.tabcontent, fragmentOrder);
				transactionOrder.commitAllowingStateLoss();
				break;
			case 2:
				textViewTitle.setText("团队介绍");
				changeColor(textViewTeam);
				transactionTeam  = fragmentManager.beginTransaction();
				transactionTeam.replace(R.id.tabcontent, fragmentTeam);
				transactionTeam.commitAllowingStateLoss();
				break;
			case 3:
				textViewTitle.setText("相关资讯");
				changeColor(textViewPoint);
				transactionPoint  = fragmentManager.beginTransaction();
				transactionPoint.replace(R.id.tabcontent, fragmentPoint);
				transactionPoint.commitAllowingStateLoss();
				break;
			case 4:
				textViewTitle.setText("私募视频");
				changeColor(textViewMovie);
				transactionMovie  = fragmentManager.beginTransaction();
				transactionMovie.replace(R.id.tabcontent, fragmentMovie);
				transactionMovie.commitAllowingStateLoss();
				break;
			case 5:
				textViewTitle.setText("私募招聘");
				changeColor(textViewEmploy);
				transactionEmploy  = fragmentManager.beginTransaction();
				transactionEmploy.replace(R.id.tabcontent, fragmentEmploy);
				transactionEmploy.commitAllowingStateLoss();
				break;
			
			default:
				break;
			}
		}

	}
}
