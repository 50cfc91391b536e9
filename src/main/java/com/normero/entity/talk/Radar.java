/*
 * Holds one stock alert entry: a name, a price, a signed change, a time and a real name, all fixed
 * at construction.
 */
package com.normero.entity.talk;

/**
 * 雷达
 */
public class Radar {
	private String name;// 股票名称
	private String newPrice;// 成交价
	/**
	 * A double, unlike the price string beside it, so it can be compared or formatted as a number
	 * without parsing.
	 */
	private double change;// 涨跌
	private String time;
	private String realName;

	public Radar(String name, String newPrice, double change, String time,
			String realName) {
		super();
		this.name = name;
		this.newPrice = newPrice;
		this.change = change;
		this.time = time;
		this.realName = realName;
	}

	public String getName() {
		return name;
	}

	public String getNewPrice() {
		return newPrice;
	}

	public double getChange() {
		return change;
	}

	public String getTime() {
		return time;
	}

	public String getRealName() {
		return realName;
	}
}
