/*
 * Holds one cooperation contract: its number, type codes, cycle length and money amounts, all
 * fixed at construction and read through getters.
 */
package com.normero.entity.shaidan;

/**
 * 合作合约
 */
public class PerCooperation {
	private String contractNo;// 合约编号
	private String name;
	private int type;
	/**
	 * Counted in months, as a whole number.
	 */
	private int cycle;// 周期(月)
	/**
	 * Kept as a string, so any sum or comparison with ensureFund has to parse it first.
	 */
	private String fund;// 初始资金
	private String time;
	private String ensureFund;// 风险保证金
	/**
	 * An int code whose meaning is decided by the code that reads it.
	 */
	private int earningType;
	/**
	 * Stored as given; no number format is checked here.
	 */
	private String dynamicEquities;

	public PerCooperation(String contractNo, String name, int type, int cycle,
			String fund, String time, String ensureFund, int earningType,
			String dynamicEquities) {
		super();
		this.contractNo = contractNo;
		this.name = name;
		this.type = type;
		this.cycle = cycle;
		this.fund = fund;
		this.time = time;
		this.ensureFund = ensureFund;
		this.earningType = earningType;
		this.dynamicEquities = dynamicEquities;
	}

	public String getContractNo() {
		return contractNo;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getCycle() {
		return cycle;
	}

	public String getFund() {
		return fund;
	}

	public String getTime() {
		return time;
	}

	public String getEnsureFund() {
		return ensureFund;
	}

	public int getEarningType() {
		return earningType;
	}

	public String getDynamicEquities() {
		return dynamicEquities;
	}
}
