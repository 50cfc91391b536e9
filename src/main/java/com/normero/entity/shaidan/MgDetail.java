/*
 * Holds a fund manager's profile: identity, follow counts, a background code, the yield since
 * start, and the company and product it links to by id. Every value is set once in the constructor
 * and never changed afterwards.
 */
package com.normero.entity.shaidan;

/**
 * 基金经理详情
 */
public class MgDetail {
	private String imgUrl;
	private String userName;
	private String post;// 职位
	private int attentionNum;
	private int fansNum;
	private String introduce;
	/**
	 * An int code, not text; turning it into a label is up to the caller.
	 */
	private int bgType;// 职业背景
	/**
	 * A float, which keeps about seven significant digits, so a yield such as 12.345678 can come
	 * back slightly rounded.
	 */
	private float yield;// 成立以来收益
	private String equityTime;
	private String companyName;
	/**
	 * The company and product ids are strings, kept beside their names so a caller can open either
	 * record.
	 */
	private String companyId;
	private String productName;
	private String productId;

	/**
	 * Thirteen positional arguments with several strings in a row; a swapped pair still compiles,
	 * so the order has to match the parameter list.
	 */
	public MgDetail(String imgUrl, String userName, String post,
			int attentionNum, int fansNum, String introduce, int bgType,
			float yield, String equityTime, String companyName,
			String companyId, String productName, String productId) {
		super();
		this.imgUrl = imgUrl;
		this.userName = userName;
		this.post = post;
		this.attentionNum = attentionNum;
		this.fansNum = fansNum;
		this.introduce = introduce;
		this.bgType = bgType;
		this.yield = yield;
		this.equityTime = equityTime;
		this.companyName = companyName;
		this.companyId = companyId;
		this.productName = productName;
		this.productId = productId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getUserName() {
		return userName;
	}

	public String getPost() {
		return post;
	}

	public int getBgType() {
		return bgType;
	}

	public float getYield() {
		return yield;
	}

	public String getEquityTime() {
		return equityTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductId() {
		return productId;
	}
}
