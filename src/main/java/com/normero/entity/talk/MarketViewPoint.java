/*
 * Holds one market viewpoint row as eleven strings, covering reply fields as well, since
 * recipientsName, authorId and parentId sit beside the point's own data. Every value is fixed by
 * the constructor and exposed through a getter.
 */
package com.normero.entity.talk;

/**
 * 市场观点
 */
public class MarketViewPoint {
	private String pointId;
	private String pointTitle;
	private String time;
	private String name;
	/**
	 * A count kept as a string, so it needs parsing before any arithmetic.
	 */
	private String count;// 阅读数
	private String imgUrl;
	private String content;
	private String digest;
	private String recipientsName;// 被回复人
	private String authorId;
	/**
	 * Holds another entry's id as a string; the class itself does not check whether it is empty.
	 */
	private String parentId;

	/**
	 * All eleven arguments are strings given by position, so a swapped pair compiles and puts
	 * values into the wrong fields.
	 */
	public MarketViewPoint(String pointId, String pointTitle, String time,
			String name, String count, String imgUrl, String content,
			String digest, String recipientsName, String authorId,
			String parentId) {
		super();
		this.pointId = pointId;
		this.pointTitle = pointTitle;
		this.time = time;
		this.name = name;
		this.count = count;
		this.imgUrl = imgUrl;
		this.content = content;
		this.digest = digest;
		this.recipientsName = recipientsName;
		this.authorId = authorId;
		this.parentId = parentId;
	}

	public String getPointId() {
		return pointId;
	}

	public String getPointTitle() {
		return pointTitle;
	}

	public String getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getContent() {
		return content;
	}

	public String getDigest() {
		return digest;
	}

	public String getRecipientsName() {
		return recipientsName;
	}

	public String getAuthorId() {
		return authorId;
	}

	public String getParentId() {
		return parentId;
	}
}
