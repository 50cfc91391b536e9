/*
 * Text-only record of one dated row of product figures: a price date and five figure texts, all
 * kept as Strings exactly as supplied.
 */
package com.normero.entity.shaidan;

public class FProductShow {
	private String priceDate;
	/**
	 * yieldRates and yieldRate are separate fields that differ only by the final s. The
	 * constructor takes them in that order, so mixing them up compiles silently.
	 */
	private String yieldRates;
	private String yieldRate;
	private String nav;// 单位净值
	private String cumulativeNav;// 累积净值
	private String inYieldRate;// 指数收益率

	public FProductShow() {
		super();
	}

	public FProductShow(String priceDate, String yieldRates, String yieldRate,
			String nav, String cumulativeNav, String inYieldRate) {
		super();
		this.priceDate = priceDate;
		this.yieldRates = yieldRates;
		this.yieldRate = yieldRate;
		this.nav = nav;
		this.cumulativeNav = cumulativeNav;
		this.inYieldRate = inYieldRate;
	}

	public String getPriceDate() {
		return priceDate;
	}

	public void setPriceDate(String priceDate) {
		this.priceDate = priceDate;
	}

	public String getYieldRates() {
		return yieldRates;
	}

	public void setYieldRates(String yieldRates) {
		this.yieldRates = yieldRates;
	}

	public String getYieldRate() {
		return yieldRate;
	}

	public void setYieldRate(String yieldRate) {
		this.yieldRate = yieldRate;
	}

	public String getNav() {
		return nav;
	}

	public void setNav(String nav) {
		this.nav = nav;
	}

	public String getCumulativeNav() {
		return cumulativeNav;
	}

	public void setCumulativeNav(String cumulativeNav) {
		this.cumulativeNav = cumulativeNav;
	}

	public String getInYieldRate() {
		return inYieldRate;
	}

	public void setInYieldRate(String inYieldRate) {
		this.inYieldRate = inYieldRate;
	}

}
