/*
 * Holds the logged-in user's name and id, both fixed at construction.
 */
package com.normero.entity.user;

/**
 * 登录用户
 */
public class User {
	private String userName;// 用户名
	private String userId;// 用户id

	public User(String userName, String userId) {
		super();
		this.userName = userName;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
