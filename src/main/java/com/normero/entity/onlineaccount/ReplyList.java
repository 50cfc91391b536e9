/*
 * Holds one message in a message list; fields are set only through the full constructor, since the
 * class has no setters.
 */
package com.normero.entity.onlineaccount;

/**
 * 留言列表的一条留言
 */
public class ReplyList {
	private int m_nID;// 留言id
	private int pointID;// 发布人id
	private String title;
	private String time;
	private String name;
	private String recipientsName;
	private String imgUrl;
	private String content;
	/**
	 * Unlike the two int ids above, this id is kept as a string.
	 */
	private String parentId;

	/**
	 * With no setters, an object made here keeps both ids at 0 and every string at null for its
	 * whole life.
	 */
	public ReplyList() {
		super();
	}

	public ReplyList(int m_nID, int pointID, String title, String time,
			String name, String recipientsName, String imgUrl, String content,
			String parentId) {
		super();
		this.m_nID = m_nID;
		this.pointID = pointID;
		this.title = title;
		this.time = time;
		this.name = name;
		this.recipientsName = recipientsName;
		this.imgUrl = imgUrl;
		this.content = content;
		this.parentId = parentId;
	}

	public int getM_nID() {
		return m_nID;
	}

	public int getPointID() {
		return pointID;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getContent() {
		return content;
	}
}
