/*
 * Holds one region entry: its own numeric id, a name, the id of its parent entry and a region
 * type, all fixed at construction.
 */
package com.normero.entity.onlineaccount;

/**
 * 省份/地区
 */
public class Province {
	private int provinceId;
	private String provinceName;
	/**
	 * Links this entry to another entry's provinceId, which is how regions can nest.
	 */
	private int parentId;
	private int regionType;

	public Province(int provinceId, String provinceName, int parentId,
			int regionType) {
		super();
		this.provinceId = provinceId;
		this.provinceName = provinceName;
		this.parentId = parentId;
		this.regionType = regionType;
	}

	public int getProvinceId() {
		return provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}
}
