/*
 * Holds a strategy's full record: its id, name, body text, time, count, author and type, all
 * strings fixed at construction and read back through getters.
 */
package com.normero.entity.shaidan;

/**
 * 策略详情
 */
public class PolicyDetail {
	private String policyId;
	private String policyName;
	private String content;
	private String time;
	private String count;
	private String userName;
	/**
	 * A type kept as a free string; nothing here checks which values it may take.
	 */
	private String type;

	public PolicyDetail(String policyId, String policyName, String content,
			String time, String count, String userName, String type) {
		super();
		this.policyId = policyId;
		this.policyName = policyName;
		this.content = content;
		this.time = time;
		this.count = count;
		this.userName = userName;
		this.type = type;
	}

	public String getPolicyName() {
		return policyName;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getCount() {
		return count;
	}

	public String getUserName() {
		return userName;
	}
}
