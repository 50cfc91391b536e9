/*
 * Serializable page data for one user: counts kept as text, the name, avatar and contact fields,
 * and a list of Attention records. Everything is returned as given, and the list is shared by
 * reference.
 */
package com.normero.entity.shaidan;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * With no declared serialVersionUID, any change to the members alters the computed id and stops
 * earlier serialized forms from loading. Attention is Serializable, so the list is written with
 * the object.
 */
public class PageInfomation implements Serializable{
	/**
	 * These counts are Strings, so "12" and "9" compare as text, and they must be parsed before
	 * any arithmetic.
	 */
	private String attentionNumbers;
	private String lettersNum;
	private String userName;
	private String fansNumbers;
	private String avatarImg;
	private String phone;
	private String QQ;
	private String email;
	private String card;

	private ArrayList<Attention> attention;

	public PageInfomation() {
		super();
	}

	public PageInfomation(String attentionNumbers, String lettersNum,
			String userName, String fansNumbers, String avatarImg,
			String phone, String qq, String email, String card,
			ArrayList<Attention> attention) {
		super();
		this.attentionNumbers = attentionNumbers;
		this.lettersNum = lettersNum;
		this.userName = userName;
		this.fansNumbers = fansNumbers;
		this.avatarImg = avatarImg;
		this.phone = phone;
		// Needs no this because the parameter qq differs in case from the field QQ, so nothing is
		// shadowed; setQQ relies on the same case difference with qQ.
		QQ = qq;
		this.email = email;
		this.card = card;
		this.attention = attention;
	}

	public String getAttentionNumbers() {
		return attentionNumbers;
	}

	public void setAttentionNumbers(String attentionNumbers) {
		this.attentionNumbers = attentionNumbers;
	}

	public String getLettersNum() {
		return lettersNum;
	}

	public void setLettersNum(String lettersNum) {
		this.lettersNum = lettersNum;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFansNumbers() {
		return fansNumbers;
	}

	public void setFansNumbers(String fansNumbers) {
		this.fansNumbers = fansNumbers;
	}

	public String getAvatarImg() {
		return avatarImg;
	}

	public void setAvatarImg(String avatarImg) {
		this.avatarImg = avatarImg;
	}

	/**
	 * Returns the stored list itself, so changes made through it alter this object.
	 */
	public ArrayList<Attention> getAttention() {
		return attention;
	}

	public void setAttention(ArrayList<Attention> attention) {
		this.attention = attention;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

}
