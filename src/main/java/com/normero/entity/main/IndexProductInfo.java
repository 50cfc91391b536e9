/*
 * Text-only record of one product's id, name, type, policy, state and time, with a positional
 * constructor and one getter and setter per field; no value is checked or converted.
 */
package com.normero.entity.main;

public class IndexProductInfo {
	private String productId;
	private String productName;
	private String productType;
	private String productPolicy;
	private String productState;
	/**
	 * Stored as text rather than a date type, so ordering by it matches time order only when every
	 * value uses the same zero-padded format.
	 */
	private String equityTime;
	
	/**
	 * The six Strings follow field order, so a swapped argument still compiles, and a null
	 * argument is stored as is.
	 */
	public IndexProductInfo(String productId, String productName,
			String productType, String productPolicy, String productState,
			String equityTime) {
		super();
		this.productId = productId;
		this.productName = productName;
		this.productType = productType;
		this.productPolicy = productPolicy;
		this.productState = productState;
		this.equityTime = equityTime;
	}

	public IndexProductInfo() {
		super();
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}

	public String getProductPolicy() {
		return productPolicy;
	}

	public void setProductPolicy(String productPolicy) {
		this.productPolicy = productPolicy;
	}

	public String getProductState() {
		return productState;
	}

	public void setProductState(String productState) {
		this.productState = productState;
	}

	public String getEquityTime() {
		return equityTime;
	}

	public void setEquityTime(String equityTime) {
		this.equityTime = equityTime;
	}

}
