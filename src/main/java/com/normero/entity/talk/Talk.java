/*
 * Holds one short post: an avatar reference, an author name, a time and the text, all fixed by the
 * constructor.
 */
package com.normero.entity.talk;

/**
 * 吐槽
 */
public class Talk {
	private String img;// 头像
	private String name;
	private String time;
	private String content;

	public Talk(String img, String name, String time, String content) {
		super();
		this.img = img;
		this.name = name;
		this.time = time;
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}
}
