/*
 * Holds one consultation contact as seven strings set by the constructor. The class is
 * Serializable, with a fixed serialVersionUID of 1, so an instance can be written with Java
 * serialization.
 */
package com.normero.entity.onlineaccount;

import java.io.Serializable;

/**
 * 在线咨询的联系人
 */
public class ConsultListModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String userId;
	private String imgUrl;
	private String name;
	private String qq;
	private String phone;
	private String companyName;

	/**
	 * The parameters are positional and all Strings, so qq and phone, for example, can be swapped
	 * without a compile error.
	 */
	public ConsultListModel(String id, String userId, String imgUrl,
			String name, String qq, String phone, String companyName) {
		super();
		this.id = id;
		this.userId = userId;
		this.imgUrl = imgUrl;
		this.name = name;
		this.qq = qq;
		this.phone = phone;
		this.companyName = companyName;
	}

	public String getUserId() {
		return userId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getName() {
		return name;
	}

	public String getQq() {
		return qq;
	}

	public String getPhone() {
		return phone;
	}

	public String getCompanyName() {
		return companyName;
	}
}
