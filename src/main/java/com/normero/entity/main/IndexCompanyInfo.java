/*
 * Holds one search result row as eleven strings set by the constructor. Fields such as equity are
 * kept as text, so any numeric or date use needs parsing by the caller.
 */
package com.normero.entity.main;

/**
 * 首页搜索的个人公司
 */
public class IndexCompanyInfo {
	private String fundId;
	private String companyName;
	private String companyShortName;
	private String companyType;
	private String fundName;
	private String fundState;
	private String equity;
	private String companyId;
	private String imgUrl;
	private String fundShortName;
	private String equityTime;

	/**
	 * All eleven parameters are Strings taken by position. Swapping two, such as companyId and
	 * fundId, compiles without error and only shows up as wrong data.
	 */
	public IndexCompanyInfo(String fundId, String companyName,
			String companyShortName, String companyType, String fundName,
			String fundState, String equity, String companyId, String imgUrl,
			String fundShortName, String equityTime) {
		super();
		this.fundId = fundId;
		this.companyName = companyName;
		this.companyShortName = companyShortName;
		this.companyType = companyType;
		this.fundName = fundName;
		this.fundState = fundState;
		this.equity = equity;
		this.companyId = companyId;
		this.imgUrl = imgUrl;
		this.fundShortName = fundShortName;
		this.equityTime = equityTime;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getFundName() {
		return fundName;
	}

	public String getFundState() {
		return fundState;
	}

	public String getCompanyId() {
		return companyId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getEquityTime() {
		return equityTime;
	}
}
