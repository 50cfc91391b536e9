/*
 * Holds one investor trade record as a plain mutable bean: the constructors fill the fields, the
 * getters and setters read and replace them one at a time, and no value is checked or converted on
 * the way.
 */
package com.normero.entity.shaidan;

/**
 * 投资人，单笔交易记录
 */
public class PerOrderRecord{

    private String productId;
    private String productName;//产品名称
    private String cash;               //金额
    private String productKind;        //产品品种
    private String time;              //交易时间
    /**
     * The amount and the time stay as text, but the per-trade yield is a primitive float, so it
     * can never be null and reads 0.0 when left unset.
     */
    private float yieldRate;         //单笔收益率

    /**
     * Leaves every field at its default, so the strings are null and yieldRate is 0.0.
     */
    public PerOrderRecord(){
        super();
    }
    public PerOrderRecord(String productId, String productName, String cash, String productKind, String time, float yieldRate ){
        super();
        this.productId = productId;
        this.productName = productName;
        this.cash = cash;
        this.productKind = productKind;
        this.time = time;
        this.yieldRate = yieldRate;

    }


    public String getProductId() {
        return productId;
    }
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCash() {
        return cash;
    }
    public void setCash(String cash) {
        this.cash = cash;
    }
    public String getProductKind() {
        return productKind;
    }
    public void setProductKind(String productKind) {
        this.productKind = productKind;
    }
    public String getTime() {
        return time;
    }
    public void setTime(String time) {
        this.time = time;
    }
    public float getYieldRate() {
        return yieldRate;
    }
    public void setYieldRate(float yieldRate) {
        this.yieldRate = yieldRate;
    }
}
