// Stand-in for ShareSDK's one-key share dialog (cn.sharesdk.onekeyshare.OnekeyShare) in this
// project's build: an outside sharing service, not rebuilt here. It shows nothing and shares
// nothing; it keeps what it was handed, and show() records it as the last shown share so a test
// can read it.
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	/** The share whose show() was called last, or null. */
	public static volatile OnekeyShare lastShown;

	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private Context context;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
		this.context = context;
		lastShown = this;
	}

	public boolean isSSODisabled() {
		return ssoDisabled;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getUrl() {
		return url;
	}

	/** The context show() was called with. */
	public Context getContext() {
		return context;
	}
}
