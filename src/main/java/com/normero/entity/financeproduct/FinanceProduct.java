/*
 * Represents one finance product as a bundle of listing fields plus two nested parts: an
 * FProductIntroduce with its description and a list of FPTeamIntroduce entries. Values go in
 * through the full constructor or the setters and come back unchanged through the getters; the
 * class converts and checks nothing. It implements Serializable, and the nested FProductIntroduce
 * does too.
 */
package com.normero.entity.financeproduct;

import java.io.Serializable;
import java.util.ArrayList;

public class FinanceProduct implements Serializable
{
	private String id;// 产品id
	private String productType;// 产品类型
	private String productName;// 产品名称
	/**
	 * productScale and applyMoney are ints limited to 2147483647, while yieldRate, applyNum and
	 * buyFee are kept as Strings.
	 */
	private int productScale; // 产品规模
	private String productCycle; // 产品周期
	private String yieldRate; // 收益率
	private String productChar; // 产品特点
	private String status; // 状态
	private String riskManage; // 风险管理
	private String applyNum; // 申购人数
	private int applyMoney; // 申购金额
	private String buyFee; // 认购费
	private String fundType; // 基金类型
	private String endTime; // 募集结束时间
	/**
	 * Accessed through getfProductIntroduce and setfProductIntroduce, whose names keep the
	 * lower-case f of the field.
	 */
	private FProductIntroduce fProductIntroduce;
	/**
	 * The list is stored by reference: getIntroduces returns this same ArrayList, so adding to it
	 * changes this product's list.
	 */
	private ArrayList<FPTeamIntroduce> introduces;

	/**
	 * Leaves both nested parts null, so getIntroduces returns null rather than an empty list until
	 * setIntroduces is called.
	 */
	public FinanceProduct()
	{
		super();
	}

	/**
	 * Takes the sixteen values in field order and keeps the passed FProductIntroduce and list as
	 * they are, without copying them.
	 */
	public FinanceProduct(String id, String productType, String productName,
			int productScale, String productCycle, String yieldRate,
			String productChar, String status, String riskManage,
			String applyNum, int applyMoney, String buyFee, String fundType,
			String endTime, FProductIntroduce fProductIntroduce,
			ArrayList<FPTeamIntroduce> introduces)
	{
		super();
		this.id = id;
		this.productType = productType;
		this.productName = productName;
		this.productScale = productScale;
		this.productCycle = productCycle;
		this.yieldRate = yieldRate;
		this.productChar = productChar;
		this.status = status;
		this.riskManage = riskManage;
		this.applyNum = applyNum;
		this.applyMoney = applyMoney;
		this.buyFee = buyFee;
		this.fundType = fundType;
		// endTime is stored as the given text, and no date format is checked.
		this.endTime = endTime;
		this.fProductIntroduce = fProductIntroduce;
		this.introduces = introduces;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getProductType()
	{
		return productType;
	}

	public void setProductType(String productType)
	{
		this.productType = productType;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public int getProductScale()
	{
		return productScale;
	}

	public void setProductScale(int productScale)
	{
		this.productScale = productScale;
	}

	public String getProductCycle()
	{
		return productCycle;
	}

	public void setProductCycle(String productCycle)
	{
		this.productCycle = productCycle;
	}

	public String getYieldRate()
	{
		return yieldRate;
	}

	public void setYieldRate(String yieldRate)
	{
		this.yieldRate = yieldRate;
	}

	public String getProductChar()
	{
		return productChar;
	}

	public void setProductChar(String productChar)
	{
		this.productChar = productChar;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public String getRiskManage()
	{
		return riskManage;
	}

	public void setRiskManage(String riskManage)
	{
		this.riskManage = riskManage;
	}

	public String getApplyNum()
	{
		return applyNum;
	}

	public void setApplyNum(String applyNum)
	{
		this.applyNum = applyNum;
	}

	public int getApplyMoney()
	{
		return applyMoney;
	}

	public void setApplyMoney(int applyMoney)
	{
		this.applyMoney = applyMoney;
	}

	public String getBuyFee()
	{
		return buyFee;
	}

	public void setBuyFee(String buyFee)
	{
		this.buyFee = buyFee;
	}

	public String getFundType()
	{
		return fundType;
	}

	public void setFundType(String fundType)
	{
		this.fundType = fundType;
	}

	public String getEndTime()
	{
		return endTime;
	}

	public void setEndTime(String endTime)
	{
		this.endTime = endTime;
	}

	public FProductIntroduce getfProductIntroduce()
	{
		return fProductIntroduce;
	}

	public void setfProductIntroduce(FProductIntroduce fProductIntroduce)
	{
		this.fProductIntroduce = fProductIntroduce;
	}

	public ArrayList<FPTeamIntroduce> getIntroduces()
	{
		return introduces;
	}

	/**
	 * Replaces the whole list reference and leaves the previous list object as it was.
	 */
	public void setIntroduces(ArrayList<FPTeamIntroduce> introduces)
	{
		this.introduces = introduces;
	}

}
