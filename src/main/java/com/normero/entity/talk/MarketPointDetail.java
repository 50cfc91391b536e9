/*
 * Holds a viewpoint's detail: its text, author, avatar, time and two int counters, all fixed at
 * construction.
 */
package com.normero.entity.talk;

/**
 * 观点详情
 */
public class MarketPointDetail {
	private String title;
	private String content;
	private String name;
	private String imgUrl;
	/**
	 * views and replyCount are ints set once; nothing here counts them up or checks that they are
	 * not negative.
	 */
	private int views;// 阅读数
	private int replyCount;// 回复数
	private String time;

	public MarketPointDetail(String title, String content, String name,
			String imgUrl, int views, int replyCount, String time) {
		super();
		this.title = title;
		this.content = content;
		this.name = name;
		this.imgUrl = imgUrl;
		this.views = views;
		this.replyCount = replyCount;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public int getViews() {
		return views;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public String getTime() {
		return time;
	}
}
