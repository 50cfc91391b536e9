/*
 * Turns a paged message list into a map with "list", the MessageCenter entries in response order,
 * and "totalNum", the String form of totalPageNum. An empty map comes back on any JSONException or
 * when success is not "true".
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.entity.shaidan.MessageCenter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterParse extends JsonParse {
	@Override
	public HashMap<String, Object> readMessageCenter(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<MessageCenter> list = new ArrayList<MessageCenter>();
		MessageCenter messageCenter;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			// msg is read before success is checked, so a failed response without a msg object
			// ends in the catch and still returns the empty map.
			JSONObject msg = jsonObject.getJSONObject("msg");
			if (success.equals("true")) {
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject obj = pageArr.getJSONObject(i);
					long longtime;
					longtime = obj.getJSONObject("readDate").getLong("time");
					DataConvert convert = DataConvert.getInstance();
					String adminName;
					// A senderId holding the text "null" gets a fixed sender label, and adminName
					// is not read. Otherwise adminName must be present.
					if(obj.getString("senderId")!=null && obj.getString("senderId").equals("null")){
						adminName = "系统";
					}else{
						adminName = obj.getString("adminName");
					}
					messageCenter = new MessageCenter(obj.getString("theme"), obj.getString("letterId"), obj.getString("content"), 
							convert.getDataOne(longtime), adminName);
					list.add(messageCenter);
				}
				item.put("list", list);
				item.put("totalNum", msg.getString("totalPageNum"));
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
}
