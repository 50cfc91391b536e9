/*
 * Describes one trading day of a stock-style account: the date, yield, maximum drawdown, deposits
 * or withdrawals, total assets, free cash and the market value of holdings. Every value is held as
 * a String and passed through untouched. Formatting and any parsing belong to the code that fills
 * or reads it.
 */
package com.normero.entity.shaidan;

/**
 * 股票风格单个详情页的实体类
 */

public class StockDetail {
    private String tradingDt; /** 交易日期 **/
    private String yieldRate; /** 收益率	**/
    private String retracement;/** 最大回撤	**/
    private String todayAccessAll; /** 当日入金/取金	**/
    private String assetTotalValue; /** 总资产	**/
    private String currentCash; /** 可用现金 **/
    private String stockAsset; /** 证券市值 **/

    /**
     * Leaves all seven fields null until the setters run.
     */
    public StockDetail() {
        super();
    }

    /**
     * The seven String parameters follow the field order; because they share one type, a swapped
     * pair such as currentCash and stockAsset compiles without warning.
     */
    public StockDetail(String tradingDt, String yieldRate, String retracement, String todayAccessAll, String assetTotalValue, String currentCash, String stockAsset) {
        super();
        this.tradingDt = tradingDt;
        this.yieldRate = yieldRate;
        this.retracement = retracement;
        this.todayAccessAll = todayAccessAll;
        this.assetTotalValue = assetTotalValue;
        this.currentCash = currentCash;
        this.stockAsset = stockAsset;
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

    public String getRetracement() {
        return retracement;
    }

    public void setRetracement(String retracement) {
        this.retracement = retracement;
    }

    public String getTodayAccessAll() {
        return todayAccessAll;
    }

    public void setTodayAccessAll(String todayAccessAll) {
        this.todayAccessAll = todayAccessAll;
    }

    public String getAssetTotalValue() {
        return assetTotalValue;
    }

    public void setAssetTotalValue(String assetTotalValue) {
        this.assetTotalValue = assetTotalValue;
    }

    public String getCurrentCash() {
        return currentCash;
    }

    public void setCurrentCash(String currentCash) {
        this.currentCash = currentCash;
    }

    public String getStockAsset() {
        return stockAsset;
    }

    /**
     * No check ties stockAsset and currentCash to assetTotalValue; each setter changes only its
     * own field.
     */
    public void setStockAsset(String stockAsset) {
        this.stockAsset = stockAsset;
    }
}
