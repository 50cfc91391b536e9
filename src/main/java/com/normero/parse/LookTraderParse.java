/*
 * Reads two trader responses: a paged list of LookTrader offers with its page count, and a single
 * TraderInfo detail. Both check that success reads "true" before they use msg. The list method
 * puts "list" and "totalNum" only after every row parses, so any JSONException yields an empty
 * map; in the same case the detail method yields null.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.LookTrader;
import com.normero.entity.shaidan.TraderInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookTraderParse extends JsonParse {

	/**
	 * funds, cycle and earningType must read as ints and earnings as a double; the other figures
	 * stay text. startDate's time is converted to text. totalNum is stored as an Integer, unlike
	 * the String used by the finance-product and message parsers.
	 */
	@Override
	public HashMap<String, Object> readLookTraderJson(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<LookTrader> list = new ArrayList<LookTrader>();
		LookTrader info;
		String userName;
		int applyFund, earningType, optCycle, totalNum;
		double monthRate;
		String dayRate, interest, earningRatio, earningKind;
		long longtime;

		try {
			JSONObject jsonObject = new JSONObject(json);

			String success = jsonObject.getString("success");

			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");

				DataConvert convert = DataConvert.getInstance();
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject pageObj = pageArr.getJSONObject(i);
					userName = pageObj.getString("userName");
					applyFund = pageObj.getInt("funds");
					monthRate = pageObj.getDouble("earnings");
					dayRate = pageObj.getString("earningDay");
					optCycle = pageObj.getInt("cycle");
					interest = pageObj.getString("interest");
					earningRatio = pageObj.getString("earningRatio");
					earningType = pageObj.getInt("earningType");
					earningKind = pageObj.getString("earningKind");

					longtime = pageObj.getJSONObject("startDate").getLong(
							"time");
					String startTime = convert.getDataOne(longtime);
					info = new LookTrader(pageObj.getString("id"), userName,
							applyFund, monthRate, dayRate, optCycle, interest,
							earningRatio, earningType, earningKind, startTime);
					list.add(info);
				}
				item.put("list", list);
				totalNum = msg.getInt("totalPageNum");
				item.put("totalNum", totalNum);
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Every field is read with getString, startDate included. A missing key therefore leaves
	 * traderInfo null rather than a partly filled object.
	 */
	@Override
	public TraderInfo readTraderInfo(String json) {
		TraderInfo traderInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				traderInfo = new TraderInfo(
						msg.getString("id"), 
						msg.getString("funds"),
						msg.getString("zRiskCash"),
						msg.getString("warningline"),
						msg.getString("closeline"),
						msg.getString("cycle"), 
						msg.getString("earningKind"),
						msg.getString("retracementRate"),
						msg.getString("earningRatio"),
						msg.getString("pInterest"),
						msg.getString("startDate"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return traderInfo;
	}

}
