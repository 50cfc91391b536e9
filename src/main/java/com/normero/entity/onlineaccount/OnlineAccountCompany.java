/*
 * Holds one account-opening branch as six strings fixed by the constructor and read back through
 * getters, with no setters, so an instance never changes after it is built.
 */
package com.normero.entity.onlineaccount;

/**
 * 开户营业部
 */
public class OnlineAccountCompany {
	private String id;
	private String imgUrl;
	private String title;// 营业部名称
	private String companyName;// 所属公司
	private String address;// 地址
	/**
	 * Kept as a free-form string; the class itself never checks or interprets its value.
	 */
	private String accountType;

	public OnlineAccountCompany(String id, String imgUrl, String title,
			String companyName, String address, String accountType) {
		super();
		this.id = id;
		this.imgUrl = imgUrl;
		this.title = title;
		this.companyName = companyName;
		this.address = address;
		this.accountType = accountType;
	}

	public String getId() {
		return id;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getAddress() {
		return address;
	}

	public String getAccountType() {
		return accountType;
	}
}
