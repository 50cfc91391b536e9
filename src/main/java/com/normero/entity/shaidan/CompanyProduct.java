/*
 * Mutable record of one product: three float figures and text for the id, name, manager name and
 * creation time. No figure is derived from another, so totalYield is whatever the caller supplies.
 */
package com.normero.entity.shaidan;

public class CompanyProduct {
	private String productId;
	private float equity;
	private String productName;
	private String ivsManageName;
	private float yield;
	/**
	 * Not computed from yield here; keeping the two consistent is up to whoever fills the object.
	 */
	private float totalYield;
	private String createTime;

	public CompanyProduct() {
		super();
	}

	/**
	 * Parameters alternate between String and float, so swapping a same-type pair such as yield
	 * and totalYield compiles unnoticed.
	 */
	public CompanyProduct(String productId, float equity, String productName,
			String ivsManageName, float yield, float totalYield,
			String createTime) {
		super();
		this.productId = productId;
		this.equity = equity;
		this.productName = productName;
		this.ivsManageName = ivsManageName;
		this.yield = yield;
		this.totalYield = totalYield;
		this.createTime = createTime;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public float getEquity() {
		return equity;
	}

	public void setEquity(float equity) {
		this.equity = equity;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getIvsManageName() {
		return ivsManageName;
	}

	public void setIvsManageName(String ivsManageName) {
		this.ivsManageName = ivsManageName;
	}

	public float getYield() {
		return yield;
	}

	public void setYield(float yield) {
		this.yield = yield;
	}

	public float getTotalYield() {
		return totalYield;
	}

	public void setTotalYield(float totalYield) {
		this.totalYield = totalYield;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
