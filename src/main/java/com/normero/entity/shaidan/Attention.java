/*
 * Serializable record of two integer ids, a name and an integer status. It is the element type of
 * the list held by PageInfomation, which lets that list be serialized along with it.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

public class Attention  implements Serializable{
	/**
	 * Because the id is fixed, adding a field does not by itself stop earlier serialized forms
	 * from loading; the new field gets its default value.
	 */
	private static final long serialVersionUID = 1L;

	private int cid;
	private int tid;
	private String certifiedName;
	private int status;

	public Attention() {
		super();
	}

	public Attention(int cid, int tid, String certifiedName, int status) {
		super();
		this.cid = cid;
		this.tid = tid;
		this.certifiedName = certifiedName;
		this.status = status;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getTid() {
		return tid;
	}

	public void setTid(int tid) {
		this.tid = tid;
	}

	public String getCertifiedName() {
		return certifiedName;
	}

	public void setCertifiedName(String certifiedName) {
		this.certifiedName = certifiedName;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
