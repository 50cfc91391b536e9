/*
 * Holds one strategy entry with its id, name, time, click count and operator id, all strings fixed
 * at construction.
 */
package com.normero.entity.shaidan;

/**
 * 策略
 */
public class Policy {
	private String policyId;
	private String policyName;
	private String time;
	/**
	 * Kept as a string, so sorting by this field orders it as text, where "9" comes after "10".
	 */
	private String count;// 点击数
	private String operId;

	public Policy(String policyId, String policyName, String time, String count,
			String operId) {
		super();
		this.policyId = policyId;
		this.policyName = policyName;
		this.time = time;
		this.count = count;
		this.operId = operId;
	}

	public String getPolicyId() {
		return policyId;
	}

	public String getPolicyName() {
		return policyName;
	}

	public String getTime() {
		return time;
	}

	public String getCount() {
		return count;
	}
}
