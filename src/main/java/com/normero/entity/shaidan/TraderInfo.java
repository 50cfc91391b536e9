/*
 * Holds one row of the discretionary-trading summary: funds, risk cash, warning and close lines,
 * cycle, earning kind, drawdown rate, earning ratio, interest and start date. All eleven fields
 * are Strings, filled by the constructor or the setters and returned unchanged. Any comparison,
 * such as funds against a line, is left to callers, who must parse the text first.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;

/**
 *全权委托交易总表实体类
 */

public class TraderInfo implements Serializable {
    private String id;
    private String funds;
    private String zRiskCash;
    private String warningline;
    private String closeline;
    private String cycle;
    private String earningKind;
    private String retracementRate;
    private String earningRatio;
    private String pInterest;
    private String startDate;

    public TraderInfo() {
        super();
    }

    /**
     * Eleven String parameters in field order; since they all share one type, swapping warningline
     * and closeline, or any other pair, compiles and silently stores the values in the wrong
     * fields.
     */
    public TraderInfo(String id, String funds, String zRiskCash, String warningline, String closeline, String cycle, String earningKind, String retracementRate, String earningRatio, String pInterest, String startDate) {
        super();
        this.id = id;
        this.funds = funds;
        this.zRiskCash = zRiskCash;
        this.warningline = warningline;
        this.closeline = closeline;
        this.cycle = cycle;
        this.earningKind = earningKind;
        this.retracementRate = retracementRate;
        this.earningRatio = earningRatio;
        this.pInterest = pInterest;
        this.startDate = startDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFunds() {
        return funds;
    }

    public void setFunds(String funds) {
        this.funds = funds;
    }

    /**
     * Under JavaBeans naming this getter exposes a property called zRiskCash. Renaming it
     * getZRiskCash would expose ZRiskCash instead, because a name whose first two letters are
     * capitals keeps its case, and bean-based mappers would then miss the field.
     */
    public String getzRiskCash() {
        return zRiskCash;
    }

    public void setzRiskCash(String zRiskCash) {
        this.zRiskCash = zRiskCash;
    }

    public String getWarningline() {
        return warningline;
    }

    public void setWarningline(String warningline) {
        this.warningline = warningline;
    }

    public String getCloseline() {
        return closeline;
    }

    public void setCloseline(String closeline) {
        this.closeline = closeline;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getEarningKind() {
        return earningKind;
    }

    public void setEarningKind(String earningKind) {
        this.earningKind = earningKind;
    }

    public String getRetracementRate() {
        return retracementRate;
    }

    public void setRetracementRate(String retracementRate) {
        this.retracementRate = retracementRate;
    }

    public String getEarningRatio() {
        return earningRatio;
    }

    public void setEarningRatio(String earningRatio) {
        this.earningRatio = earningRatio;
    }

    /**
     * The same naming rule applies here: getpInterest maps to the property pInterest.
     */
    public String getpInterest() {
        return pInterest;
    }

    public void setpInterest(String pInterest) {
        this.pInterest = pInterest;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
