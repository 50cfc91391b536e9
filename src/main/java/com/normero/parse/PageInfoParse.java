/*
 * Turns a user's page summary and certification lists into entity objects. readPageInfoJson
 * combines follow counts, letter count, profile fields and the certification list into one
 * PageInfomation, and returns null on any failure. readAttenstation returns only the certification
 * list. Both skip entries whose tid is 2.
 */
package com.normero.parse;

import com.normero.common.JsonParse;
import com.normero.entity.shaidan.Attention;
import com.normero.entity.shaidan.PageInfomation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageInfoParse extends JsonParse {

	@Override
	public PageInfomation readPageInfoJson(String json) {
		PageInfomation infomation = null;
		ArrayList<Attention> attention = new ArrayList<Attention>();
		int cid,tid;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("certifedList");
				Attention attentions;
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject certifedObj = pageArr.getJSONObject(i);
					tid = certifedObj.getInt("tid");
					cid = 0;
					if(tid == 2){
						continue;
					}
					// A cid holding the text "null" stays 0. readAttenstation, by contrast, reads
					// cid with getInt and so fails on such an entry.
					if(certifedObj.getString("cid")!=null && !(certifedObj.getString("cid").equals("null"))){
						cid = certifedObj.getInt("cid");
					}
					attentions = new Attention(cid, tid, certifedObj.getString("certifiedName"), certifedObj.getInt("status"));
					attention.add(attentions);
				}
				// Every profile field comes from msg.user. The avatar URL is a fixed host prefix
				// plus avatarImg with each "/hby/" removed.
				infomation = new PageInfomation(msg.getString("attentionNumbers"), msg.getString("lettersNum"),
						msg.getJSONObject("user").getString("userName"), msg.getString("attentionFsNumbers"),
						"http://www.avatar-site.example/"+ msg.getJSONObject("user").getString("avatarImg").replaceAll("/hby/", ""), msg.getJSONObject("user").getString("phone"), 
						msg.getJSONObject("user").getString("QQ"), msg.getJSONObject("user").getString("Email"), msg.getJSONObject("user").getString("card"), attention);
				return infomation;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infomation;
	}

	@Override
	public ArrayList<Attention> readAttenstation(String json) {
		ArrayList<Attention> attention = new ArrayList<Attention>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONArray msgArr = jsonObject.getJSONArray("msg");
				Attention attentions;
				for (int i = 0; i < msgArr.length(); i++) {
					JSONObject msg = msgArr.getJSONObject(i);
					int tid = msg.getInt("tid");
					if (tid != 2) {
						attentions = new Attention(msg.getInt("cid"),
								msg.getInt("tid"),
								msg.getString("certifiedName"),
								msg.getInt("status"));
						attention.add(attentions);
					}
				}
				return attention;
			}
		} catch (JSONException e) {
			// On a JSONException the entries collected before the failure are returned.
			e.printStackTrace();
		}
		return attention;
	}

}
