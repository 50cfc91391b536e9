/*
 * Holds one market article with its read count, text, digest and author, fixed at construction and
 * serializable with Java serialization.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

/**
 * 市场干货
 */
public class MarketInfo implements Serializable {
	/**
	 * Fixed at 1L so the serialized form stays readable after compatible changes to the fields.
	 */
	private static final long serialVersionUID = 1L;
	private int infoId;
	private int reads;// 阅读数
	private String content;
	private String digest;// 摘要
	private String title;
	private String time;
	private String imgPath;
	private String userName;

	/**
	 * The two int arguments come first; the six strings after them are given by position, so their
	 * order has to match the parameter list.
	 */
	public MarketInfo(int infoId, int reads, String content, String digest,
			String title, String time, String imgPath, String userName) {
		super();
		this.infoId = infoId;
		this.reads = reads;
		this.content = content;
		this.digest = digest;
		this.title = title;
		this.time = time;
		this.imgPath = imgPath;
		this.userName = userName;
	}

	public int getInfoId() {
		return infoId;
	}

	public String getContent() {
		return content;
	}

	public String getDigest() {
		return digest;
	}

	public String getTitle() {
		return title;
	}

	public String getTime() {
		return time;
	}

	public String getImgPath() {
		return imgPath;
	}

	public String getUserName() {
		return userName;
	}
}
