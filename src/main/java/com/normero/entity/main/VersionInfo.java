/*
 * Holds update details as four strings set by the constructor. versionCode is text, so comparing
 * it with an installed version number needs parsing first.
 */
package com.normero.entity.main;

/**
 * 版本信息
 */
public class VersionInfo {
	private String versionCode;// 版本号
	private String content;// 更新内容
	private String downUrl;// 下载地址
	private String imgUrl;

	public VersionInfo(String versionCode, String content, String downUrl,
			String imgUrl) {
		super();
		this.versionCode = versionCode;
		this.content = content;
		this.downUrl = downUrl;
		this.imgUrl = imgUrl;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public String getContent() {
		return content;
	}

	public String getDownUrl() {
		return downUrl;
	}
}
