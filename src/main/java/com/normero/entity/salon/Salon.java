/*
 * Holds one salon event as thirteen strings, fixed by the constructor and exposed only through
 * getters. Because it implements Serializable, an instance can be written out with Java
 * serialization and read back as the same class.
 */
package com.normero.entity.salon;

import java.io.Serializable;

/**
 * 沙龙
 */
public class Salon implements Serializable {
	/**
	 * Pinned at 1L so the serialized form keeps the same id when members change; if a change
	 * breaks the stored form, this number has to be raised.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String resultId;
	private String title;
	private String content;
	private String address;
	private String time;
	private String imgUrl;
	/**
	 * An issue or period number kept as a string, so comparing two values orders them as text, not
	 * as numbers.
	 */
	private String level;// 期数
	private String faxes;
	private String email;
	private String callPhone;
	private String telephone;
	private String userName;

	/**
	 * All thirteen arguments are strings given by position, so two swapped arguments still compile
	 * and quietly end up in the wrong fields.
	 */
	public Salon(String id, String resultId, String title, String content,
			String address, String time, String imgUrl, String level,
			String faxes, String email, String callPhone, String telephone,
			String userName) {
		super();
		this.id = id;
		this.resultId = resultId;
		this.title = title;
		this.content = content;
		this.address = address;
		this.time = time;
		this.imgUrl = imgUrl;
		this.level = level;
		this.faxes = faxes;
		this.email = email;
		this.callPhone = callPhone;
		this.telephone = telephone;
		this.userName = userName;
	}

	public String getId() {
		return id;
	}

	public String getResultId() {
		return resultId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddress() {
		return address;
	}

	public String getTime() {
		return time;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLevel() {
		return level;
	}

	public String getFaxes() {
		return faxes;
	}

	public String getEmail() {
		return email;
	}

	public String getCallPhone() {
		return callPhone;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getUserName() {
		return userName;
	}
}
