/*
 * Holds one trading day's figures for a futures account as Serializable String fields, set through
 * the constructor or the setters: date, yield, fund use rate, deposits or withdrawals, customer
 * equity and drawdown rate.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

/**
 *期货详细的实体类
 */

public class TraderDetail implements Serializable {

    /**
     * A fixed version id lets serialized instances be read back after compatible edits; changing
     * it makes older serialized streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String tradingDt;
    private String yieldRate;
    private String fundUseRate;
    private String todayAccessAll;
    private String customerEquities;
    /**
     * Stored as text, so a drawdown rate written as "5%" and one written as "0.05" are both
     * accepted as they are.
     */
    private String retracementRate;

    public TraderDetail() {
        super();
    }

    /**
     * The six Strings come in field order; swapping any two still compiles, so callers must match
     * this order themselves.
     */
    public TraderDetail(String tradingDt, String yieldRate, String fundUseRate, String todayAccessAll, String customerEquities,  String retracementRate) {
        super();
        this.tradingDt = tradingDt;
        this.yieldRate = yieldRate;
        this.fundUseRate = fundUseRate;
        this.todayAccessAll = todayAccessAll;
        this.customerEquities = customerEquities;
        this.retracementRate = retracementRate;

    }

    public String getTradingDt() {
        return tradingDt;
    }

    public void setTradingDt(String tradingDt) {
        this.tradingDt = tradingDt;
    }

    public String getYieldRate() {
        return yieldRate;
    }

    public void setYieldRate(String yieldRate) {
        this.yieldRate = yieldRate;
    }

    public String getFundUseRate() {
        return fundUseRate;
    }

    public void setFundUseRate(String fundUseRate) {
        this.fundUseRate = fundUseRate;
    }

    public String getTodayAccessAll() {
        return todayAccessAll;
    }

    public void setTodayAccessAll(String todayAccessAll) {
        this.todayAccessAll = todayAccessAll;
    }

    public String getCustomerEquities() {
        return customerEquities;
    }

    public void setCustomerEquities(String customerEquities) {
        this.customerEquities = customerEquities;
    }

    public String getRetracementRate() {
        return retracementRate;
    }

    public void setRetracementRate(String retracementRate) {
        this.retracementRate = retracementRate;
    }
}
