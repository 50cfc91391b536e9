/*
 * Groups the detail fields of one finance product, including a nested FProductIntroduce with its
 * longer description, behind getters and setters that store and return values unchanged. Unlike
 * FProduct and FProductIntroduce, it does not implement Serializable. It therefore cannot itself
 * go through Java object serialization, even though the FProductIntroduce it holds can.
 */
package com.normero.entity.financeproduct;

public class FProductDetail
{
	private String productType;// 产品类型
	/**
	 * A String here, while FProduct keeps the initial size as a long, so moving the value between
	 * the two needs a conversion.
	 */
	private String initialSize;// 初始产品规模
	private String advisorId;// 理财顾问
	private String subscriptionFee;// 认购费
	private String applyNum;// 申购人数
	/**
	 * The only numeric field; an int tops out at 2147483647, and applyNum next to it is a String.
	 */
	private int applyMoney;// 申购金额
	private String productName;// 产品名
	private String companyProfile;// 单位简介
	private String philosopy;// 产品理念
	private String statusStartDate;// 产品开始时间
	private String statusEndDate;// 产品结束时间
	/**
	 * Holds the reference passed in, so later changes made to that FProductIntroduce show through
	 * getIntroduce.
	 */
	private FProductIntroduce introduce;// 基本介绍

	/**
	 * The empty constructor leaves introduce null, so callers reading getIntroduce must expect
	 * null until setIntroduce or the full constructor has set it.
	 */
	public FProductDetail()
	{
		super();
	}

	/**
	 * Parameters follow the field order, and ten of the twelve are Strings, so a swap between them
	 * compiles without error.
	 */
	public FProductDetail(String productType, String initialSize,
			String advisorId, String subscriptionFee, String applyNum,
			int applyMoney, String productName, String companyProfile,
			String philosopy, String statusStartDate, String statusEndDate,
			FProductIntroduce introduce)
	{
		super();
		this.productType = productType;
		this.initialSize = initialSize;
		this.advisorId = advisorId;
		this.subscriptionFee = subscriptionFee;
		this.applyNum = applyNum;
		this.applyMoney = applyMoney;
		this.productName = productName;
		this.companyProfile = companyProfile;
		this.philosopy = philosopy;
		this.statusStartDate = statusStartDate;
		this.statusEndDate = statusEndDate;
		this.introduce = introduce;
	}

	public String getProductType()
	{
		return productType;
	}

	public void setProductType(String productType)
	{
		this.productType = productType;
	}

	public String getInitialSize()
	{
		return initialSize;
	}

	public void setInitialSize(String initialSize)
	{
		this.initialSize = initialSize;
	}

	public String getAdvisorId()
	{
		return advisorId;
	}

	public void setAdvisorId(String advisorId)
	{
		this.advisorId = advisorId;
	}

	public String getSubscriptionFee()
	{
		return subscriptionFee;
	}

	public void setSubscriptionFee(String subscriptionFee)
	{
		this.subscriptionFee = subscriptionFee;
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

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public String getCompanyProfile()
	{
		return companyProfile;
	}

	public void setCompanyProfile(String companyProfile)
	{
		this.companyProfile = companyProfile;
	}

	public String getPhilosopy()
	{
		return philosopy;
	}

	public void setPhilosopy(String philosopy)
	{
		this.philosopy = philosopy;
	}

	public String getStatusStartDate()
	{
		return statusStartDate;
	}

	public void setStatusStartDate(String statusStartDate)
	{
		this.statusStartDate = statusStartDate;
	}

	public String getStatusEndDate()
	{
		return statusEndDate;
	}

	public void setStatusEndDate(String statusEndDate)
	{
		this.statusEndDate = statusEndDate;
	}

	public FProductIntroduce getIntroduce()
	{
		return introduce;
	}

	public void setIntroduce(FProductIntroduce introduce)
	{
		this.introduce = introduce;
	}

}
