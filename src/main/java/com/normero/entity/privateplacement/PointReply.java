/*
 * Holds one comment on a viewpoint, built empty and then filled field by field through setters.
 */
package com.normero.entity.privateplacement;

/**
 * 观点评论
 */
public class PointReply {
	private String imgUrl;// 头像
	private String authorName;// 评论人
	private String time;
	private String content;
	private String count;
	/**
	 * A primitive boolean, so it reads false until setZan(true) is called.
	 */
	private boolean zan;// 是否赞过
	/**
	 * Also false until set; callers read it together with replyName and replyContent.
	 */
	private boolean havChild;// 是否为回复
	private String replyName;// 被回复人
	private String replyContent;// 回复内容

	/**
	 * All fields start at null or false here; each one takes a value only when its setter runs.
	 */
	public PointReply() {
		super();
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The count is kept as a string exactly as it is passed in, with no parsing.
	 */
	public void setCount(String count) {
		this.count = count;
	}

	public boolean isZan() {
		return zan;
	}

	public void setZan(boolean zan) {
		this.zan = zan;
	}

	public boolean isHavChild() {
		return havChild;
	}

	public void setHavChild(boolean havChild) {
		this.havChild = havChild;
	}

	public String getReplyName() {
		return replyName;
	}

	public void setReplyName(String replyName) {
		this.replyName = replyName;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
}
