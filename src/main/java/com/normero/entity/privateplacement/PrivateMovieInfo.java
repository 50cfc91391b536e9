/*
 * Mutable record for one video entry: two integer fields, title and name text, two image URLs, a
 * click count and a video URL. Values pass through unchanged.
 */
package com.normero.entity.privateplacement;

public class PrivateMovieInfo {

	private int periodical;
	private String title;
	private String name;
	private int times;
	private String titleImgUrl;
	private String bigImgUrl;
	/**
	 * Kept as a String, so adding clicks means parsing and re-formatting, and Integer.parseInt
	 * throws NumberFormatException on a non-numeric value.
	 */
	private String clickCount; // 点击量
	private String movieUrl;

	public PrivateMovieInfo() {
		super();
	}

	/**
	 * periodical and times are the only int parameters; after the no-argument constructor both
	 * stay 0 until set.
	 */
	public PrivateMovieInfo(int periodical, String title, String name,
			int times, String titleImgUrl, String bigImgUrl,
			String clickCount, String movieUrl) {
		super();
		this.periodical = periodical;
		this.title = title;
		this.name = name;
		this.times = times;
		this.titleImgUrl = titleImgUrl;
		this.bigImgUrl = bigImgUrl;
		this.clickCount = clickCount;
		this.movieUrl = movieUrl;
	}

	public int getPeriodical() {
		return periodical;
	}

	public void setPeriodical(int periodical) {
		this.periodical = periodical;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTimes() {
		return times;
	}

	public void setTimes(int times) {
		this.times = times;
	}

	public String getClickCount() {
		return clickCount;
	}

	public void setClickCount(String clickCount) {
		this.clickCount = clickCount;
	}

	public String getTitleImgUrl() {
		return titleImgUrl;
	}

	public void setTitleImgUrl(String titleImgUrl) {
		this.titleImgUrl = titleImgUrl;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getMovieUrl() {
		return movieUrl;
	}

	public void setMovieUrl(String movieUrl) {
		this.movieUrl = movieUrl;
	}

}
