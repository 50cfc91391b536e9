/*
 * Carries one advisory product's descriptive data as a serializable bean. Callers build it through
 * the full constructor, or through the no-arg constructor plus setters. Every field is a String,
 * so equity, dates and attention arrive as text that any arithmetic or sorting must parse first.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

/**
 *
 * 此类为投顾实体类
 */
public class Product implements Serializable {

    private String id;
    private String productName;         //产品名称
    private String traderPolicy;          //交易策略
    private String productType;           //产品类型
    /**
     * Kept as text like the other fields; the getter returns it unchanged, including null when
     * nothing was set.
     */
    private String currentEquity;
    private String investDirector;        //投资总监
    private String equityTime;                //成立日期
    private String attention;                 //关注度

    public Product(){
        super();
    }
    /**
     * All eight parameters are Strings, so passing two of them in the wrong order still compiles;
     * the order is id, name, strategy, type, current equity, director, founding date, attention.
     */
    public Product(String id, String productName, String traderPolicy, String productType, String currentEquity, String investDirector, String equityTime, String attention){
        super();
        this.id = id;
        this.productName = productName;
        this.traderPolicy = traderPolicy;
        this.productType = productType;
        this.currentEquity = currentEquity;
        this.investDirector = investDirector;
        this.equityTime = equityTime;
        this.attention = attention;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getTraderPolicy() {
        return traderPolicy;
    }

    public void setTraderPolicy(String traderPolicy) {
        this.traderPolicy = traderPolicy;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getCurrentEquity() {
        return currentEquity;
    }

    public void setCurrentEquity(String currentEquity) {
        this.currentEquity = currentEquity;
    }

    public String getInvestDirector() {
        return investDirector;
    }

    public void setInvestDirector(String investDirector) {
        this.investDirector = investDirector;
    }

    public String getEquityTime() {
        return equityTime;
    }

    public void setEquityTime(String equityTime) {
        this.equityTime = equityTime;
    }

    /**
     * Attention comes back as stored text, so comparing two products by it compares strings, and
     * "9" sorts after "10".
     */
    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

}
