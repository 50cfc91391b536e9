/*
 * Parses a paged salon response into Salon entities. On success it returns a map holding the
 * parsed list and the server's page count; otherwise it returns an empty map.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.entity.salon.Salon;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalonParse extends JsonParse {

	@Override
	public HashMap<String, Object> readSalon(String json) {

		// Keys are "list" and "totalNum" (a String). Both are put only after the whole page array
		// parses, so a JSONException on any entry leaves the map empty.
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<Salon> list = new ArrayList<Salon>();
		try {

			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");

			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject page = pageArr.getJSONObject(i);
					// startDate is a nested object; its long "time" field goes through
					// DataConvert.getDataOne to become the salon's date string.
					long longtime = page.getJSONObject("startDate").getLong(
							"time");

					DataConvert convert = DataConvert.getInstance();
					convert.getDataOne(longtime);
					Salon salon = new Salon(page.getString("id"),
							page.getString("resultId"),
							page.getString("title"),
							page.getString("content"),
							page.getString("address"),
							convert.getDataOne(longtime),
							page.getString("img"), page.getString("level"),
							page.getString("faxes"), page.getString("email"),
							page.getString("phone"),
							page.getString("telephone"),
							page.getString("userName"));
					list.add(salon);
				}
				item.put("list", list);
				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);

				return item;
			} else {
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;

	}

}
