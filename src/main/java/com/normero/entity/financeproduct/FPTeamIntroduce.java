/*
 * Holds one team member's details as seven strings, all set by the constructor and never changed
 * afterwards. The class is Serializable, so an instance can be written with Java serialization.
 */
package com.normero.entity.financeproduct;

import java.io.Serializable;

/**
 * 团队成员介绍
 */
public class FPTeamIntroduce implements Serializable {
	/**
	 * A fixed serialVersionUID of 1 lets stored forms be read back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String imgUrl;
	private String companyName;// 公司
	private String post;// 职位
	private String name;// 名字
	private String introduce;// 相关介绍
	private String study;// 学习情况

	/**
	 * Takes seven strings by position, so swapped arguments still compile without an error.
	 */
	public FPTeamIntroduce(String userId, String imgUrl, String companyName,
			String post, String name, String introduce, String study) {
		super();
		this.userId = userId;
		this.imgUrl = imgUrl;
		this.companyName = companyName;
		this.post = post;
		this.name = name;
		this.introduce = introduce;
		this.study = study;
	}

	public String getUserId() {
		return userId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getPost() {
		return post;
	}

	public String getName() {
		return name;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getStudy() {
		return study;
	}
}
