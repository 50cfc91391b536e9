/*
 * Holds the details of one video as a mutable JavaBean: the no-argument constructor leaves every
 * field null, and each of the nine string fields then has its own getter and setter pair. The
 * three image fields and the movie URL are plain strings, and no format is checked when they are
 * stored.
 */
package com.normero.entity.privateplacement;

/**
 * 视频详情
 */
public class PrivateMovieDetail {
	private String title;
	private String position;
	private String userName;
	private String description;
	/**
	 * Stored as text as it was given; no date parsing happens here.
	 */
	private String publishTime;
	/**
	 * bigImg, smallImg and titleImg are three separate image references; setting one leaves the
	 * other two unchanged.
	 */
	private String bigImg;
	private String smallImg;
	private String titleImg;
	private String movieUrl;

	/**
	 * Every field is null until its setter runs, so readers must allow for null on any value that
	 * was not filled in.
	 */
	public PrivateMovieDetail() {
		super();
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getBigImg() {
		return bigImg;
	}

	public void setBigImg(String bigImg) {
		this.bigImg = bigImg;
	}

	public String getSmallImg() {
		return smallImg;
	}

	public void setSmallImg(String smallImg) {
		this.smallImg = smallImg;
	}

	public String getTitleImg() {
		return titleImg;
	}

	public void setTitleImg(String titleImg) {
		this.titleImg = titleImg;
	}

	public String getMovieUrl() {
		return movieUrl;
	}

	public void setMovieUrl(String movieUrl) {
		this.movieUrl = movieUrl;
	}
}
