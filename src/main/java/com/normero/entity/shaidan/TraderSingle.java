/*
 * Carries one discretionary trade detail for a user: who traded (user, operator, broker and
 * branch), the money in and out, the yield, the account, the cycle and kind, the avatar link, the
 * start and end times, a control value and a product id. Most fields are Strings. The yield,
 * control value, cycle and kind are primitives, so those four are never null and default to zero.
 * It is a Serializable bean built by the full constructor or the no-arg one with setters, and no
 * member checks any field or relates it to another.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

public class TraderSingle implements Serializable {

    /**
     * Fixing the version id at 1L keeps previously serialized objects readable after compatible
     * changes; changing it breaks reading them with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String perId;          //全权委托交易明细表id
    private String userID;        //用户id
    private String userName;    //用户名
    private String operationId;    //操盘id
    private String companyName;   //证券公司名称
    private String companyPName;//营业部名称
    private String startingFunds; //交易本金
    private String closing;      //期末净值
    /**
     * A primitive float, so a missing yield cannot be told apart from a real yield of 0.0.
     */
    private float yield;            //单笔收益率
    private String account;     //账号*(投资账号)
    /**
     * Holds the cycle length in days as an int; the no-arg constructor leaves it at 0.
     */
    private int trasactionType;       //交易周期 天数（自定义日期）
    private int trasactionKind;       //交易品种
    private String imgUrl;        //头像
    private String startTime;    //起始日期
    private String equityTime;   //终结time
    private float equity;           //控盘力量
    private String productId;    //自动授权交易，股票

    public TraderSingle(){
        super();
    }

    /**
     * Seventeen parameters mix String, float and int. The compiler catches a type slip but not two
     * swapped Strings such as startTime and equityTime, so callers must keep this exact order.
     */
    public TraderSingle(String perId, String userID,String userName,String operationId, String companyName, String companyPName, String startingFunds, String closing,
                          float yield, String account, int trasactionType, int trasactionKind, String imgUrl, String startTime, String equityTime, float equity, String productId){
        super();
        this.perId = perId;
        this.userID = userID;
        this.userName = userName;
        this.operationId = operationId;
        this.companyName = companyName;
        this.companyPName = companyPName;
        this.startingFunds = startingFunds;
        this.closing = closing;
        this.yield = yield;
        this.account = account;
        this.trasactionType = trasactionType;
        this.trasactionKind = trasactionKind;
        this.imgUrl = imgUrl;
        this.startTime = startTime;
        this.equityTime = equityTime;
        this.equity = equity;
        this.productId = productId;
    }

    public String getPerId() {
        return perId;
    }

    public void setPerId(String perId) {
        this.perId = perId;
    }

    /**
     * Returning userID through getUserID makes the JavaBeans property name userID, matching the
     * field.
     */
    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOperationId() {
        return operationId;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyPName() {
        return companyPName;
    }

    public void setCompanyPName(String companyPName) {
        this.companyPName = companyPName;
    }

    public String getStartingFunds() {
        return startingFunds;
    }

    public void setStartingFunds(String startingFunds) {
        this.startingFunds = startingFunds;
    }

    public String getClosing() {
        return closing;
    }

    public void setClosing(String closing) {
        this.closing = closing;
    }

    public float getYield() {
        return yield;
    }

    public void setYield(float yield) {
        this.yield = yield;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * The getter keeps the field's spelling trasactionType, so bean-based mapping uses that name
     * too.
     */
    public int getTrasactionType() {
        return trasactionType;
    }

    public void setTrasactionType(int trasactionType) {
        this.trasactionType = trasactionType;
    }

    public int getTrasactionKind() {
        return trasactionKind;
    }

    public void setTrasactionKind(int trasactionKind) {
        this.trasactionKind = trasactionKind;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEquityTime() {
        return equityTime;
    }

    public void setEquityTime(String equityTime) {
        this.equityTime = equityTime;
    }

    public float getEquity() {
        return equity;
    }

    public void setEquity(float equity) {
        this.equity = equity;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
