/*
 * Holds an image URL, a name and a position for one person, set once by the constructor and not
 * changed afterwards.
 */
package com.normero.entity.privateplacement;

/**
 * 幕后人员
 */
public class BehindPersonInfo {
	private String imgUrl;
	private String name;
	private String position;

	public BehindPersonInfo(String imgUrl, String name, String position) {
		super();
		this.imgUrl = imgUrl;
		this.name = name;
		this.position = position;
	}
}
