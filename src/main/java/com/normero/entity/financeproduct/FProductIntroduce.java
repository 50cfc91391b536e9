/*
 * Carries the descriptive text of one finance product, with every value a String. It implements
 * Serializable, so the FinanceProduct that refers to it can be serialized together with it. Its
 * single constructor takes all thirteen values, so there is no empty instance to fill through
 * setters; each setter later replaces one value without checks.
 */
package com.normero.entity.financeproduct;

import java.io.Serializable;

public class FProductIntroduce implements Serializable
{
	/**
	 * This productName is separate from the productName of the FinanceProduct or FProductDetail
	 * holding this object, and nothing keeps the two the same.
	 */
	private String productName;// 产品名称
	private String ivsManager;// 投资经理
	private String ivsAdviser;// 投资顾问
	private String productCycle;// 产品周期
	/**
	 * Even the minimum amount is a String, so any arithmetic on it needs parsing first, and text
	 * that is not a number is stored just the same.
	 */
	private String leastCash;// 最低购买金额
	/**
	 * FinanceProduct has its own buyFee field, set apart from this one, so the two can hold
	 * different values.
	 */
	private String buyFee;// 认购费
	private String closePeriod;// 封闭期限
	private String riskManage;// 风险管理
	private String bank;// 开户银行
	private String agency;// 机构
	private String investEnvironment;// 投资环境
	private String strategy;// 投资策略
	private String ransomFee; // 赎回费

	/**
	 * All thirteen parameters are Strings in field order, so the compiler cannot catch two of them
	 * passed in swapped positions; null is accepted for any of them.
	 */
	public FProductIntroduce(String productName, String ivsManager,
			String ivsAdviser, String productCycle, String leastCash,
			String buyFee, String closePeriod, String riskManage, String bank,
			String agency, String investEnvironment, String strategy,
			String ransomFee)
	{
		super();
		this.productName = productName;
		this.ivsManager = ivsManager;
		this.ivsAdviser = ivsAdviser;
		this.productCycle = productCycle;
		this.leastCash = leastCash;
		this.buyFee = buyFee;
		this.closePeriod = closePeriod;
		this.riskManage = riskManage;
		this.bank = bank;
		this.agency = agency;
		this.investEnvironment = investEnvironment;
		this.strategy = strategy;
		this.ransomFee = ransomFee;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getIvsManager()
	{
		return ivsManager;
	}

	public void setIvsManager(String ivsManager)
	{
		this.ivsManager = ivsManager;
	}

	public String getIvsAdviser()
	{
		return ivsAdviser;
	}

	public void setIvsAdviser(String ivsAdviser)
	{
		this.ivsAdviser = ivsAdviser;
	}

	public String getProductCycle()
	{
		return productCycle;
	}

	public void setProductCycle(String productCycle)
	{
		this.productCycle = productCycle;
	}

	public String getLeastCash()
	{
		return leastCash;
	}

	public void setLeastCash(String leastCash)
	{
		this.leastCash = leastCash;
	}

	public String getBuyFee()
	{
		return buyFee;
	}

	public void setBuyFee(String buyFee)
	{
		this.buyFee = buyFee;
	}

	public String getClosePeriod()
	{
		return closePeriod;
	}

	public void setClosePeriod(String closePeriod)
	{
		this.closePeriod = closePeriod;
	}

	public String getRiskManage()
	{
		return riskManage;
	}

	public void setRiskManage(String riskManage)
	{
		this.riskManage = riskManage;
	}

	public String getBank()
	{
		return bank;
	}

	public void setBank(String bank)
	{
		this.bank = bank;
	}

	public String getAgency()
	{
		return agency;
	}

	public void setAgency(String agency)
	{
		this.agency = agency;
	}

	public String getInvestEnvironment()
	{
		return investEnvironment;
	}

	public void setInvestEnvironment(String investEnvironment)
	{
		this.investEnvironment = investEnvironment;
	}

	public String getStrategy()
	{
		return strategy;
	}

	public void setStrategy(String strategy)
	{
		this.strategy = strategy;
	}

	public String getRansomFee()
	{
		return ransomFee;
	}

	public void setRansomFee(String ransomFee)
	{
		this.ransomFee = ransomFee;
	}

}
