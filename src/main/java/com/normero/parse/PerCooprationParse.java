/*
 * Turns a response whose msg is an array of cooperation records into PerCooperation objects,
 * converting each startDate time to text through the shared DataConvert instance.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.PerCooperation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PerCooprationParse extends JsonParse {
	/**
	 * accountId, cycle and earningType must read as ints; funds, riskCashBalance and
	 * dynamicEquities stay text. A JSONException returns the rows parsed before it, and an
	 * unsuccessful response gives an empty list.
	 */
	@Override
	public ArrayList<PerCooperation> readPerCoopration(String json) {
		ArrayList<PerCooperation> list = new ArrayList<PerCooperation>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray msgArr = jsonObject.getJSONArray("msg");
				PerCooperation perCooperation;
				DataConvert convert = DataConvert.getInstance();
				long longtime;
				for (int i = 0; i < msgArr.length(); i++) {
					JSONObject msg = msgArr.getJSONObject(i);
					longtime = msg.getJSONObject("startDate").getLong("time");
					perCooperation = new PerCooperation(
							msg.getString("contractNo"),
							msg.getString("pUserName"),
							msg.getInt("accountId"),
							msg.getInt("cycle"),
							msg.getString("funds"),
							convert.getDataOne(longtime),
							msg.getString("riskCashBalance"),
							msg.getInt("earningType"),
							msg.getString("dynamicEquities"));
					list.add(perCooperation);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
