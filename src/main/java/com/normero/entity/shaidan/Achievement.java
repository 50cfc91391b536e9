/*
 * Mutable record of a title, two float yield figures and a ranking kept as text; nothing is
 * computed from the yields.
 */
package com.normero.entity.shaidan;

public class Achievement {
	private String title;
	private float yield;
	private float yieldSH;
	/**
	 * Stored as text, so comparing rankings compares strings, and "10" sorts before "2".
	 */
	private String ranking;

	public Achievement() {
		super();
	}

	public Achievement(String title, float yield, float yieldSH, String ranking) {
		super();
		this.title = title;
		this.yield = yield;
		this.yieldSH = yieldSH;
		this.ranking = ranking;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getYield() {
		return yield;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public float getYieldSH() {
		return yieldSH;
	}

	public void setYieldSH(float yieldSH) {
		this.yieldSH = yieldSH;
	}

	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}
}
