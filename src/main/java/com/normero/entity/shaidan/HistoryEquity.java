/*
 * Mutable record of one time-stamped entry: the time as text plus three float figures, stored with
 * no calculation between them.
 */
package com.normero.entity.shaidan;

public class HistoryEquity {
	private String equityTime;
	private float equity;
	private float totalEquity;
	/**
	 * Not derived from equity or totalEquity here; a caller who wants it consistent must compute
	 * it and set it.
	 */
	private float upDowns;

	public HistoryEquity() {
		super();
	}

	public HistoryEquity(String equityTime, float equity, float totalEquity,
			float upDowns) {
		super();
		this.equityTime = equityTime;
		this.equity = equity;
		this.totalEquity = totalEquity;
		this.upDowns = upDowns;
	}

	public String getEquityTime() {
		return equityTime;
	}

	public void setEquityTime(String equityTime) {
		this.equityTime = equityTime;
	}

	public float getEquity() {
		return equity;
	}

	public void setEquity(float equity) {
		this.equity = equity;
	}

	public float getTotalEquity() {
		return totalEquity;
	}

	public void setTotalEquity(float totalEquity) {
		this.totalEquity = totalEquity;
	}

	public float getUpDowns() {
		return upDowns;
	}

	public void setUpDowns(float upDowns) {
		this.upDowns = upDowns;
	}

}
