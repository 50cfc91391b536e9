/*
 * Turns JSON account responses shaped as a success flag plus a msg array into lists of
 * TraderSingle records, one per array element. Both methods go on only when success reads "true"
 * and walk the array in order. Each uses the shared DataConvert instance to turn the long time
 * value of a nested date object into text. A JSONException stops the walk, and the rows added
 * before it are still returned, so a caller cannot tell a partial list from a short one.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.common.PhoneMatch;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.tool.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountParse extends JsonParse {

	/**
	 * Builds each TraderSingle from the row's identity, company, starting funds, one-month return,
	 * avatar, start time, transaction kind and net value fields. A response whose success is not
	 * "true" gives an empty list. A number field holding non-numeric text throws
	 * NumberFormatException, which this catch does not handle.
	 */
	@Override
	public ArrayList<TraderSingle> readPerAccountJson(String json) {
		ArrayList<TraderSingle> list = new ArrayList<TraderSingle>();
		try {
			float yield = 0;
			TraderSingle info;
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray msgArr = jsonObject.getJSONArray("msg");
				DataConvert convert = DataConvert.getInstance();
				for (int i = 0; i < msgArr.length(); i++) {
					JSONObject pageObj = msgArr.getJSONObject(i);
					String userID = pageObj.getString("userId");
					String userName = PhoneMatch.match(pageObj
							.getString("accountAlias"));
					String companyName = pageObj.getString("companyName");
					String companyPName = pageObj.getString("companyPName");
					String startingFunds = pageObj.getString("startingFunds");
					// 显示近一个月收益
					if (!StringUtil.isNull(pageObj.getString("ret_1m"))) {
						yield = Float.parseFloat(pageObj.getString("ret_1m"));
					} else {
						// yield is declared outside the loop, so both branches set it; otherwise
						// one row's return would carry into the next row.
						yield = 0;
					}

					String account = pageObj.getString("account");
					// The avatar URL is a fixed host prefix plus avatarImg with every "/hby/"
					// removed, so "a/hby/b.png" is appended as "ab.png".
					String imgUrl = "http://www.avatar-site.example/"
							+ pageObj.getString("avatarImg").replaceAll(
									"/hby/", "");
					long longtime = pageObj.getJSONObject("startTime").getLong(
							"time");
					int trasationKind;
					// The text "null" counts as no kind and gives 0. Any other text must parse as
					// an int.
					if (pageObj.getString("transactionKind") != null
							&& !(pageObj.getString("transactionKind")
									.equals("null"))) {
						trasationKind = Integer.parseInt(pageObj
								.getString("transactionKind"));
					} else {
						trasationKind = 0;
					}
					info = new TraderSingle();
					info.setUserID(userID);
					info.setUserName(userName);
					info.setCompanyName(companyName);
					info.setCompanyPName(companyPName);
					info.setStartingFunds(startingFunds);
					info.setYield(yield);
					info.setStartTime(convert.getDataOne(longtime));
					info.setImgUrl(imgUrl);
					info.setTrasactionKind(trasationKind);
					info.setAccount(account);
					// 下面这两件东西是净值的日期和净值
					info.setEquityTime(pageObj.getString("price_date"));
					// nav is read as a float unless StringUtil.isNull reports it empty, in which
					// case the equity is 0.
					if (!StringUtil.isNull(pageObj.getString("nav"))) {
						info.setEquity(Float.parseFloat(pageObj
								.getString("nav")));
					} else {
						info.setEquity(0);
					}

					list.add(info);
				}
				return list;
			}
		} catch (JSONException e) {
			// After a JSONException the method falls through and returns the rows parsed so far.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds each TraderSingle through the full constructor and passes the row's id both as the
	 * first argument and as the operation id. startDate's time is converted to text. Unlike
	 * readPerAccountJson, this method does not check yield for empty text, so a "null" or empty
	 * yield throws NumberFormatException out of the method.
	 */
	@Override
	public ArrayList<TraderSingle> readAccountStockJson(String json) {
		ArrayList<TraderSingle> list = new ArrayList<TraderSingle>();
		try {
			TraderSingle info;
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray msgArr = jsonObject.getJSONArray("msg");
				DataConvert convert = DataConvert.getInstance();
				for (int i = 0; i < msgArr.length(); i++) {
					JSONObject pageObj = msgArr.getJSONObject(i);
					String userID = pageObj.getString("userId");
					String userName = pageObj.getString("userName");
					String operationId = pageObj.getString("id");
					String companyName = pageObj.getString("companyName");
					String companyPName = pageObj.getString("companyPName");
					String startingFunds = pageObj.getString("startingFunds");
					String closing = pageObj.getString("closing");
					float yield = Float.parseFloat(pageObj.getString("yield"));
					String account = pageObj.getString("account");
					String startTime = convert.getDataOne(pageObj.getJSONObject(
							"startDate").getLong("time"));
					info = new TraderSingle(pageObj.getString("id"), userID,
							userName, operationId, companyName, companyPName,
							startingFunds, closing, yield, account, 1, 1, null,
							startTime, null, 0, null);
					list.add(info);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
