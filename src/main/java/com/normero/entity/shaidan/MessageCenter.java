/*
 * Holds one letter in the message centre, fixed by the constructor and serializable with Java
 * serialization so an instance can be written out and read back whole.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

/**
 * 消息中心的一封信
 */
public class MessageCenter implements Serializable {
	/**
	 * Pinned at 1L so the serialized id does not change when members are edited.
	 */
	private static final long serialVersionUID = 1L;
	private String theme;// 主题
	private String letterId;
	private String content;
	private String time;
	private String adminName;// 发件人

	public MessageCenter(String theme, String letterId, String content,
			String time, String adminName) {
		super();
		this.theme = theme;
		this.letterId = letterId;
		this.content = content;
		this.time = time;
		this.adminName = adminName;
	}

	public String getTheme() {
		return theme;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getAdminName() {
		return adminName;
	}
}
