/*
 * Serializable record of one trader's terms: an id and user name, an int fund amount, a double
 * monthly rate, a daily rate kept as text, an int cycle, interest and earning fields, and a start
 * time. Values are stored as passed, with no checks or conversion.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and changing
 * members breaks the reading of instances serialized before the change.
 */
public class LookTrader implements Serializable {
	private String cid;
	private String userName;
	private int applyFund;
	/**
	 * monthRate is a double while dayRate is a String, so the two rates can be compared or
	 * combined only after parsing dayRate.
	 */
	private double monthRate;
	private String dayRate;
	private int optCycle;
	private String interest;
	private String earningRatio;
	private int earningType;
	private String earningKind;
	private String startTime;
	public LookTrader() {
		super();
	}
	/**
	 * The int, double and String slots are checked by type, but neighbouring Strings such as
	 * interest and earningRatio can be swapped unnoticed.
	 */
	public LookTrader(String cid, String userName, int applyFund,
			double monthRate, String dayRate, int optCycle, String interest,
			String earningRatio, int earningType, String earningKind,
			String startTime) {
		super();
		this.cid = cid;
		this.userName = userName;
		this.applyFund = applyFund;
		this.monthRate = monthRate;
		this.dayRate = dayRate;
		this.optCycle = optCycle;
		this.interest = interest;
		this.earningRatio = earningRatio;
		this.earningType = earningType;
		this.earningKind = earningKind;
		this.startTime = startTime;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getApplyFund() {
		return applyFund;
	}
	public void setApplyFund(int applyFund) {
		this.applyFund = applyFund;
	}
	public double getMonthRate() {
		return monthRate;
	}
	public void setMonthRate(double monthRate) {
		this.monthRate = monthRate;
	}
	public int getOptCycle() {
		return optCycle;
	}
	public void setOptCycle(int optCycle) {
		this.optCycle = optCycle;
	}
	public String getInterest() {
		return interest;
	}
	public void setInterest(String interest) {
		this.interest = interest;
	}
	public String getDayRate() {
		return dayRate;
	}
	public void setDayRate(String dayRate) {
		this.dayRate = dayRate;
	}
	public String getEarningRatio() {
		return earningRatio;
	}
	public void setEarningRatio(String earningRatio) {
		this.earningRatio = earningRatio;
	}
	public int getEarningType() {
		return earningType;
	}
	public void setEarningType(int earningType) {
		this.earningType = earningType;
	}
	public String getEarningKind() {
		return earningKind;
	}
	public void setEarningKind(String earningKind) {
		this.earningKind = earningKind;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
}
