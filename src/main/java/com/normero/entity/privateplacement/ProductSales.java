/*
 * Mutable record of one product on sale: two float figures, text for money, times and purchase
 * details, and one boolean flag. Nothing is converted.
 */
package com.normero.entity.privateplacement;

public class ProductSales {

	private String productId;
	private String name;
	/**
	 * A float keeps about seven significant digits, so a value such as 0.1 is stored only
	 * approximately; display code should round rather than print the raw float.
	 */
	private float yield;
	private float equity;
	private String startMoney;
	private String time;
	private String timeLimit;
	private String ivs;
	private String orderTime;
	private String buy;
	/**
	 * Because the field name starts with "is", the accessors are isStore() and setStore(), so
	 * bean-based tools see a property named "store", not "isStore".
	 */
	private boolean isStore;

	public ProductSales() {
		super();
	}

	/**
	 * Of the eleven positional parameters, the floats and the boolean are checked by type, but the
	 * eight Strings can be swapped without a compile error.
	 */
	public ProductSales(String productId, String name, float yield,
			float equity, String startMoney, String time, String timeLimit,
			String ivs, String orderTime, String buy, boolean isStore) {
		super();
		this.productId = productId;
		this.name = name;
		this.yield = yield;
		this.equity = equity;
		this.startMoney = startMoney;
		this.time = time;
		this.timeLimit = timeLimit;
		this.ivs = ivs;
		this.orderTime = orderTime;
		this.buy = buy;
		this.isStore = isStore;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getYield() {
		return yield;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public float getEquity() {
		return equity;
	}

	public void setEquity(float equity) {
		this.equity = equity;
	}

	public String getStartMoney() {
		return startMoney;
	}

	public void setStartMoney(String startMoney) {
		this.startMoney = startMoney;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeLimit() {
		return timeLimit;
	}

	public void setTimeLimit(String timeLimit) {
		this.timeLimit = timeLimit;
	}

	public String getIvs() {
		return ivs;
	}

	public void setIvs(String ivs) {
		this.ivs = ivs;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getBuy() {
		return buy;
	}

	public void setBuy(String buy) {
		this.buy = buy;
	}

	public boolean isStore() {
		return isStore;
	}

	public void setStore(boolean isStore) {
		this.isStore = isStore;
	}

}
