/*
 * Holds one titled section of a video introduction: a title and its text, fixed at construction.
 */
package com.normero.entity.privateplacement;

/**
 * 视频介绍的一段
 */
public class FamousMovieIntro {
	private String title;
	private String content;

	public FamousMovieIntro(String title, String content) {
		super();
		this.title = title;
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
