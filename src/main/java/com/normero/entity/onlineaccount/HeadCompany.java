/*
 * Holds one head office record: an int branch count and five strings, all set by the constructor.
 * Of these fields, only the head office name has a getter.
 */
package com.normero.entity.onlineaccount;

/**
 * 总部公司
 */
public class HeadCompany {
	private int branchCount;// 营业部数量
	private String headQuarters;// 总部名称
	private String county;
	private String province;
	private String city;
	private String type;

	public HeadCompany(int branchCount, String headQuarters, String county,
			String province, String city, String type) {
		super();
		this.branchCount = branchCount;
		this.headQuarters = headQuarters;
		this.county = county;
		this.province = province;
		this.city = city;
		this.type = type;
	}

	public String getHeadQuarters() {
		return headQuarters;
	}
}
