/*
 * Shows the company's team profile, an HTML string taken from the serialized "companyInfo"
 * argument, in a WebView when the view is created.
 */
package com.normero.activity.privateplacement;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.normero.activity.user.R;
import com.normero.entity.shaidan.CompanyInfo;

/**
 * 私募微网站团队介绍页面
 * 
 */
public class PrivateTeamFragment extends Fragment {
	// 团队简介
	private WebView webViewTeam;

	// 初始化
	protected static final int INIT_OK = 0;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.private_team_fragment, null);
		webViewTeam = (WebView) view.findViewById(R.id.webView_team);
		CompanyInfo info = (CompanyInfo) getArguments().getSerializable(
				"companyInfo");
		// With no info or no profile nothing is loaded and the WebView stays blank. Otherwise each
		// "//" is collapsed to "/", so "a//b" becomes "a/b".
		if (info != null && info.getTeamProfile() != null)
			setWebContent(info.getTeamProfile().replaceAll("//", "/"));
		return view;
	}

	/**
	 * 添加网络内容
	 */
	private void setWebContent(String introduce) {
		webViewTeam.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a null base URL the string is rendered as inline HTML, declared UTF-8 in both the
		// MIME type and the encoding argument.
		webViewTeam.loadDataWithBaseURL(null, introduce, "text/html; charset=UTF-8", "UTF-8", null);
	}
}
