/*
 * Serializable profile of one company: identity and registration text, a logo URL, a list of
 * FPTeamIntroduce entries, three int counters, contact and sharing text, and two profile texts.
 * Values are stored and returned as given, and the team list is held by reference rather than
 * copied.
 */
package com.normero.entity.shaidan;

import com.normero.entity.financeproduct.FPTeamIntroduce;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class structure. Adding, removing
 * or retyping a member changes it, and previously serialized instances then fail to deserialize
 * with InvalidClassException.
 */
public class CompanyInfo implements Serializable{
	private String companyId;
	private String companyName;
	private String companyShortName;
	private String imgUrl;
	private String regionName;
	private String registerCode;
	private String establishDate;
	private String registeredCapital;
	/**
	 * Serializing this object also serializes every FPTeamIntroduce in the list. That class must
	 * implement Serializable, or writing a non-empty list throws NotSerializableException; a null
	 * list is written as null.
	 */
	private  ArrayList<FPTeamIntroduce> teamArr;
	/**
	 * These int counters are 0 after the no-argument constructor, which cannot be told apart from
	 * a real count of zero.
	 */
	private int broseCount;
	private int attentionCount;
	private int fansCount;
	private String contactPhone;
	private String shareAddress;
	private String fromUserId;
	private String companyProfile;
	private String teamProfile;
	public CompanyInfo() {
		super();
	}
	/**
	 * Stores the teamArr reference directly, so the caller and this object share one list, and
	 * adds or removes through either are visible to both. The other arguments are assigned
	 * positionally, and the adjacent Strings can be swapped without a compile error.
	 */
	public CompanyInfo(String companyId, String companyName,
			String companyShortName, String imgUrl, String regionName,
			String registerCode, String establishDate,
			String registeredCapital, ArrayList<FPTeamIntroduce> teamArr,
			int broseCount, int attentionCount, int fansCount,
			String contactPhone, String shareAddress, String fromUserId,
			String companyProfile, String teamProfile) {
		super();
		this.companyId = companyId;
		this.companyName = companyName;
		this.companyShortName = companyShortName;
		this.imgUrl = imgUrl;
		this.regionName = regionName;
		this.registerCode = registerCode;
		this.establishDate = establishDate;
		this.registeredCapital = registeredCapital;
		this.teamArr = teamArr;
		this.broseCount = broseCount;
		this.attentionCount = attentionCount;
		this.fansCount = fansCount;
		this.contactPhone = contactPhone;
		this.shareAddress = shareAddress;
		this.fromUserId = fromUserId;
		this.companyProfile = companyProfile;
		this.teamProfile = teamProfile;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyShortName() {
		return companyShortName;
	}
	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getRegionName() {
		return regionName;
	}
	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}
	public String getRegisterCode() {
		return registerCode;
	}
	public void setRegisterCode(String registerCode) {
		this.registerCode = registerCode;
	}
	public String getEstablishDate() {
		return establishDate;
	}
	public void setEstablishDate(String establishDate) {
		this.establishDate = establishDate;
	}
	public String getRegisteredCapital() {
		return registeredCapital;
	}
	public void setRegisteredCapital(String registeredCapital) {
		this.registeredCapital = registeredCapital;
	}
	/**
	 * Returns the live list, not a copy, so modifying it changes this object's team data; the
	 * result is null if the list was never set.
	 */
	public ArrayList<FPTeamIntroduce> getTeamArr() {
		return teamArr;
	}
	public void setTeamArr(ArrayList<FPTeamIntroduce> teamArr) {
		this.teamArr = teamArr;
	}
	public int getBroseCount() {
		return broseCount;
	}
	public void setBroseCount(int broseCount) {
		this.broseCount = broseCount;
	}
	public int getAttentionCount() {
		return attentionCount;
	}
	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
	public int getFansCount() {
		return fansCount;
	}
	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	public String getShareAddress() {
		return shareAddress;
	}
	public void setShareAddress(String shareAddress) {
		this.shareAddress = shareAddress;
	}
	public String getFromUserId() {
		return fromUserId;
	}
	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}
	public String getCompanyProfile() {
		return companyProfile;
	}
	public void setCompanyProfile(String companyProfile) {
		this.companyProfile = companyProfile;
	}
	
	public String getTeamProfile() {
		return teamProfile;
	}
	public void setTeamProfile(String teamProfile) {
		this.teamProfile = teamProfile;
	}
	
	
}
