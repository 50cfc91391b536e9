/*
 * Holds a product's detail page data: company and product text, a team list, net value and yield
 * as floats, dates as strings, and a status code. All values are set once through the constructor
 * and read back through getters.
 */
package com.normero.entity.shaidan;

import com.normero.entity.financeproduct.FPTeamIntroduce;

import java.util.ArrayList;

/**
 * 产品详情
 */
public class PerProductDetail {
	private String companyId;
	private String productType;
	private String productName;
	private String companyName;
	private String companyProfile;// 公司简介
	private String philosopy;// 投资理念
	/**
	 * The constructor stores the list passed in, and getTeamArr returns that same list, so a
	 * change made through either reference shows in this object.
	 */
	private ArrayList<FPTeamIntroduce> teamArr;// 团队
	/**
	 * A float with about seven significant digits; values that need exact decimals lose precision
	 * here.
	 */
	private float equity;// 净值
	private String equityTime;
	private String createTime;
	private String account;
	private float yield;
	/**
	 * An int code, so callers compare the number itself.
	 */
	private int productStatus;

	/**
	 * Thirteen positional arguments that mix strings, floats and a list; the two floats, equity
	 * and yield, are easy to swap by mistake without any compile error.
	 */
	public PerProductDetail(String companyId, String productType,
			String productName, String companyName, String companyProfile,
			String philosopy, ArrayList<FPTeamIntroduce> teamArr, float equity,
			String equityTime, String createTime, String account, float yield,
			int productStatus) {
		super();
		this.companyId = companyId;
		this.productType = productType;
		this.productName = productName;
		this.companyName = companyName;
		this.companyProfile = companyProfile;
		this.philosopy = philosopy;
		this.teamArr = teamArr;
		this.equity = equity;
		this.equityTime = equityTime;
		this.createTime = createTime;
		this.account = account;
		this.yield = yield;
		this.productStatus = productStatus;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getProductName() {
		return productName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyProfile() {
		return companyProfile;
	}

	public String getPhilosopy() {
		return philosopy;
	}

	public ArrayList<FPTeamIntroduce> getTeamArr() {
		return teamArr;
	}

	public float getEquity() {
		return equity;
	}

	public String getEquityTime() {
		return equityTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getAccount() {
		return account;
	}

	public float getYield() {
		return yield;
	}

	public int getProductStatus() {
		return productStatus;
	}
}
