/*
 * Mutable record of one published item: text fields plus an integer view count, set through the
 * constructor or the setters with no checks.
 */
package com.normero.entity.privateplacement;

public class PrivateEmployInfo {

	private String id;
	private String title;
	private String content;
	private String digst;
	/**
	 * An int, so it is 0 after the no-argument constructor, and incrementing it past
	 * Integer.MAX_VALUE wraps to a negative number.
	 */
	private int view;
	private String publishTime;

	public PrivateEmployInfo() {
		super();
	}

	public PrivateEmployInfo(String id, String title, String content,
			String digst, int view, String publishTime) {
		super();
		this.id = id;
		this.title = title;
		this.content = content;
		this.digst = digst;
		this.view = view;
		this.publishTime = publishTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDigst() {
		return digst;
	}

	public void setDigst(String digst) {
		this.digst = digst;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	

}
