/*
 * Holds one finance product's listing data as plain fields, with a getter and setter for each, and
 * implements Serializable so an instance can be written out with Java object serialization. Every
 * field is a String or a primitive, and nothing is checked or converted: dates stay as strings and
 * setters store whatever they get. Callers fill it either through the empty constructor and
 * setters, or through the full constructor, which sets all eighteen fields at once.
 */
package com.normero.entity.financeproduct;

import java.io.Serializable;

public class FProduct implements Serializable {
	private String productId;// 理财产品编号
	private String fundStatus;// 基金状态
	private String productName;// 产品名称
	private String fundShortName; //基金简称
	private String companyName; // 管理人中文全称
	/**
	 * Kept as a long, so sizes beyond the int limit of 2147483647 still fit; FProductDetail holds
	 * its own initial size as a String.
	 */
	private long initialSize; // 基金初始产品规模
	private int minInvestmentShare; //最低起点份额
	private String statusStartDate; // 基金状态起始时间
	private String statusEndDate; // 基金状态终止时间
	private int productStyle; // 基金风格
	private String mgName; // 基金经理
	private String strategy; // 投资策略
	/**
	 * A float keeps about seven significant digits, so an equity of 1234567.89 is stored as
	 * 1234567.875.
	 */
	private float equity; // 最新权益
	private String equityTime; // 权益时间
	/**
	 * retYield is a float, while FinanceProduct keeps its yieldRate as a String.
	 */
	private float retYield; // 收益率
	private String account; // 所属客户
	private String subscriptionFee; // 申购费
	private String duration; // 锁定周期
	
	/**
	 * Leaves every String field null and every number zero until a setter is called.
	 */
	public FProduct() {
		super();
	}

	/**
	 * Arguments come in the same order as the fields are declared. Many neighbouring ones are
	 * Strings, so passing two of them in swapped order still compiles and quietly stores each in
	 * the other's field.
	 */
	public FProduct(String productId, String fundStatus, String productName,
			String fundShortName, String companyName, long initialSize,
			int minInvestmentShare, String statusStartDate,
			String statusEndDate, int productStyle, String mgName,
			String strategy, float equity, String equityTime, float retYield,
			String account, String subscriptionFee, String duration) {
		super();
		this.productId = productId;
		this.fundStatus = fundStatus;
		this.productName = productName;
		this.fundShortName = fundShortName;
		this.companyName = companyName;
		this.initialSize = initialSize;
		this.minInvestmentShare = minInvestmentShare;
		this.statusStartDate = statusStartDate;
		this.statusEndDate = statusEndDate;
		this.productStyle = productStyle;
		this.mgName = mgName;
		this.strategy = strategy;
		this.equity = equity;
		this.equityTime = equityTime;
		this.retYield = retYield;
		this.account = account;
		this.subscriptionFee = subscriptionFee;
		this.duration = duration;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Setters accept null and overwrite the field without any check, so a getter returns exactly
	 * the last value set.
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getFundStatus() {
		return fundStatus;
	}

	public void setFundStatus(String fundStatus) {
		this.fundStatus = fundStatus;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getFundShortName() {
		return fundShortName;
	}

	public void setFundShortName(String fundShortName) {
		this.fundShortName = fundShortName;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public long getInitialSize() {
		return initialSize;
	}

	public void setInitialSize(long initialSize) {
		this.initialSize = initialSize;
	}

	public int getMinInvestmentShare() {
		return minInvestmentShare;
	}

	public void setMinInvestmentShare(int minInvestmentShare) {
		this.minInvestmentShare = minInvestmentShare;
	}

	public String getStatusStartDate() {
		return statusStartDate;
	}

	public void setStatusStartDate(String statusStartDate) {
		this.statusStartDate = statusStartDate;
	}

	public String getStatusEndDate() {
		return statusEndDate;
	}

	public void setStatusEndDate(String statusEndDate) {
		this.statusEndDate = statusEndDate;
	}

	public int getProductStyle() {
		return productStyle;
	}

	public void setProductStyle(int productStyle) {
		this.productStyle = productStyle;
	}

	public String getMgName() {
		return mgName;
	}

	public void setMgName(String mgName) {
		this.mgName = mgName;
	}

	public String getStrategy() {
		return strategy;
	}

	public void setStrategy(String strategy) {
		this.strategy = strategy;
	}

	public float getEquity() {
		return equity;
	}

	public void setEquity(float equity) {
		this.equity = equity;
	}

	public String getEquityTime() {
		return equityTime;
	}

	public void setEquityTime(String equityTime) {
		this.equityTime = equityTime;
	}

	public float getRetYield() {
		return retYield;
	}

	public void setRetYield(float retYield) {
		this.retYield = retYield;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSubscriptionFee() {
		return subscriptionFee;
	}

	public void setSubscriptionFee(String subscriptionFee) {
		this.subscriptionFee = subscriptionFee;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}
	
}
