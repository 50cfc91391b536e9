/*
 * One selectable option: fixed message text plus a select flag. The flag is the only field that
 * can change after construction.
 */
package com.normero.entity.financeproduct;

/**
 * 投资者认定的其他消息选项
 */
public class InvenstorMsgInfo {
	private String msg;
	private boolean select;// 是否选中

	public InvenstorMsgInfo(String msg, boolean select) {
		super();
		this.msg = msg;
		this.select = select;
	}

	public String getMsg() {
		return msg;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
