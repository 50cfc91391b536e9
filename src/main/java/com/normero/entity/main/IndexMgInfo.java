/*
 * Holds ten text values for one entry with its fund and company, filled through the positional
 * constructor or through the setters. Nothing is validated, parsed or derived, and after the
 * no-argument constructor every field is null until set.
 */
package com.normero.entity.main;

public class IndexMgInfo {
	private String mgId;
	private String name;
	private String bg;
	private String fundId;
	/**
	 * Kept as a String, so any numeric value here must be parsed before arithmetic, and sorting on
	 * it is lexical: "10.5" sorts before "9.2".
	 */
	private String equity;
	private String companyName;
	private String fundName;
	private String fundState;
	private String imgUrl;
	private String equityTime;

	public IndexMgInfo() {
		super();
	}

	/**
	 * All ten parameters are Strings taken in declaration order, so two swapped arguments still
	 * compile without error.
	 */
	public IndexMgInfo(String mgId, String name, String bg, String fundId,
			String equity, String companyName, String fundName,
			String fundState, String imgUrl, String equityTime) {
		super();
		this.mgId = mgId;
		this.name = name;
		this.bg = bg;
		this.fundId = fundId;
		this.equity = equity;
		this.companyName = companyName;
		this.fundName = fundName;
		this.fundState = fundState;
		this.imgUrl = imgUrl;
		this.equityTime = equityTime;
	}

	public String getMgId() {
		return mgId;
	}

	public void setMgId(String mgId) {
		this.mgId = mgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public String getFundId() {
		return fundId;
	}

	public void setFundId(String fundId) {
		this.fundId = fundId;
	}

	public String getEquity() {
		return equity;
	}

	public void setEquity(String equity) {
		this.equity = equity;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getFundState() {
		return fundState;
	}

	public void setFundState(String fundState) {
		this.fundState = fundState;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getEquityTime() {
		return equityTime;
	}

	public void setEquityTime(String equityTime) {
		this.equityTime = equityTime;
	}
}
