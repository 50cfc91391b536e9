/*
 * Holds one follow or fan relation: numeric ids for the record and the two users involved, plus a
 * follow flag, an avatar and a name, all fixed at construction.
 */
package com.normero.entity.shaidan;

/**
 * 关注和粉丝
 */
public class AttentionFans {
	private int ID;
	private int CID;
	private int userId;
	/**
	 * The id of the user on the other side of the relation from userId.
	 */
	private int concernedId;
	/**
	 * Kept as an int, not a boolean, so callers compare the number directly.
	 */
	private int concerned;// 是否已关注
	private String avatarImg;
	private String userName;

	public AttentionFans(int ID, int CID, int userId, int concernedId,
			int concerned, String avatarImg, String userName) {
		super();
		this.ID = ID;
		this.CID = CID;
		this.userId = userId;
		this.concernedId = concernedId;
		this.concerned = concerned;
		this.avatarImg = avatarImg;
		this.userName = userName;
	}

	public int getID() {
		return ID;
	}

	public int getCID() {
		return CID;
	}

	public int getUserId() {
		return userId;
	}

	public int getConcernedId() {
		return concernedId;
	}

	public int getConcerned() {
		return concerned;
	}

	public String getAvatarImg() {
		return avatarImg;
	}

	public String getUserName() {
		return userName;
	}
}
