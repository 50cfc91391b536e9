/*
 * Holds one reply to a viewpoint, with an int id, text, time, author and avatar, fixed by the
 * constructor.
 */
package com.normero.entity.talk;

/**
 * 观点回复
 */
public class MarketReply {
	/**
	 * Set by the constructor and kept with the reply.
	 */
	private int id;
	private String content;
	private String time;
	private String userName;
	private String imgUrl;

	public MarketReply(int id, String content, String time, String userName,
			String imgUrl) {
		super();
		this.id = id;
		this.content = content;
		this.time = time;
		this.userName = userName;
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getUserName() {
		return userName;
	}

	public String getImgUrl() {
		return imgUrl;
	}
}
