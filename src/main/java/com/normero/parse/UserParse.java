/*
 * Turns server JSON replies for login, registration and SMS requests into results for callers.
 * Each method reads the string field "success" and treats only "true" as success. A JSONException
 * is printed, and the method returns whatever it had built so far.
 */
package com.normero.parse;

import com.normero.common.JsonParse;
import com.normero.entity.user.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户操作解析
 * 
 */
public class UserParse extends JsonParse {

	@Override
	public HashMap<String, Object> readLoginJson(String json) {
		// Stays empty when json is null or parsing fails, so callers then find no "isError" key.
		HashMap<String, Object> item = new HashMap<String, Object>();
		try {
			if (json != null) {
				JSONObject jsonObject = new JSONObject(json);
				String success = jsonObject.getString("success");// 判断数据是否正常
				if (success.equals("true")) {
					JSONObject msg = jsonObject.getJSONObject("msg");
					User user = new User(msg.getString("userName"), msg
							.getString("id"));// 创建好用户对象
					item.put("user", user);
					item.put("type3", msg.getString("type3"));
					// "type" is stored as an Integer and "type3" as a String.
					item.put("type", msg.getInt("type"));
					// "1" here marks a successful login, against "0" in the failure branch.
					item.put("isError", "1");
				} else {
					item.put("msg", jsonObject.getString("msg"));
					item.put("isError", "0");//0代表登录失败
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	@Override
	public String readRegisterJson(String json) {
		// Stays null if parsing fails.
		String msg = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");// 判断数据是否正常
			if (success.equals("true"))// 数据正常
			{
				msg = "注册成功";
			} else {
				msg = jsonObject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}

	@Override
	public boolean readSMSJson(String json) {
		// Any exception, not only JSONException, leaves this false.
		boolean isSuccess = false;
		try {
			System.out.println(json);
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSuccess;
	}

}
