/*
 * Parses the chat, market viewpoint, market info, expert list, radar, viewpoint detail and reply
 * responses into entity objects. Every method reads the top-level success string and builds its
 * result only when it equals "true". Otherwise it returns an empty map, an empty list or null.
 * Paged methods return a map with "list" and an int "totalNum" taken from totalPageNum. Avatar and
 * image paths become full addresses by removing each "/hby/" segment and prepending a fixed server
 * prefix. User names pass through PhoneMatch.match before they are stored.
 */
package com.normero.parse;

import android.content.Context;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.common.PhoneMatch;
import com.normero.entity.shaidan.MarketInfo;
import com.normero.entity.talk.MarketPointDetail;
import com.normero.entity.talk.MarketReply;
import com.normero.entity.talk.MarketViewPoint;
import com.normero.entity.talk.Radar;
import com.normero.entity.talk.Talk;
import com.normero.tool.DateFormatUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TalkParse extends JsonParse {
	
	//读取聊天数据
	@Override
	public HashMap<String,Object> readTalkJson(Context context,
			int screenHeight,String json,int objectState){
		// "list" is always put on success. After that the keys depend on objectState: 1 adds
		// "lastChat" and "firstChat", 2 adds only "firstChat", and any other value adds only
		// "lastChat". A missing cursor key throws after "list" is already in the map, so the
		// caller gets the list without cursors.
		HashMap<String,Object> map = new HashMap<String,Object>();
		ArrayList<Talk> list = new ArrayList<Talk>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if(success.equals("true")){
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray userChatArr;
				// objectState 2 reads the history array "chatDistory"; every other state reads
				// "userChat".
				if(objectState != 2){
					userChatArr = msg.getJSONArray("userChat");
				}else{
					userChatArr = msg.getJSONArray("chatDistory");
				}
				
				for (int i = 0; i < userChatArr.length(); i++) {
					JSONObject userChat = userChatArr.getJSONObject(i);
					String content = userChat.getString("content");
					String userName ;
						// Both the literal text "null" and an empty name map to the fixed guest
						// label, so an absent user shows that label instead of the word null.
						if(userChat.getString("userName").equals("null") || userChat.getString("userName").equals("")){
							userName = "游客";
						}else{
							userName = PhoneMatch.match(userChat.getString("userName"));
						}
					
					// replaceAll removes every "/hby/" occurrence, so "/hby/img/a.png" becomes
					// "img/a.png" before the server prefix is added.
					Talk talk =  new Talk("http://www.app-server.example/" +userChat.getString("avatarImg").replaceAll("/hby/", ""),
			                                  PhoneMatch.match(userName),DateFormatUtil.parseDate(userChat.getString("addDate")), content);
					list.add(talk);
				}
				
				map.put("list",list);
				if(objectState == 1){
					map.put("lastChat",msg.getInt("lastChat"));
					map.put("firstChat", msg.getInt("firstChat"));
					return map;
				}else if(objectState == 2){
					map.put("firstChat", msg.getInt("firstChat"));
					return map;
				}else{
					map.put("lastChat",msg.getInt("lastChat"));
					return map;
				}
			}else{
				return map;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	//发布聊天
		@Override
		public Talk readTalkPublish(Context context,
				int screenHeight,String json){
			// Stays null unless success is "true" and every field of the single msg object parses.
			// The caller must handle null for both a rejected publish and malformed JSON.
			Talk talk = null;
			try {
				JSONObject jsonObject = new JSONObject(json);
				String success = jsonObject.getString("success");
				if(success.equals("true")){
					JSONObject msg = jsonObject.getJSONObject("msg");
								String content = msg.getString("content");
								String userName ;
								if(msg.getString("userName").equals("null") || msg.getString("userName").equals("")){
									userName = "游客";
								}else{
									userName = PhoneMatch.match(msg.getString("userName"));
								}
							
							talk =  new Talk("http://www.app-server.example/" +msg.getString("avatarImg").replaceAll("/hby/", ""),
					                                  PhoneMatch.match(userName),DateFormatUtil.parseDate(msg.getString("addDate")), content);

								return talk;
				}else{
					return talk;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return talk;
		}
	
	//读取股市观点列表
	@Override
	public HashMap<String,Object> readViewPoint(String json){
		HashMap<String,Object> item = new HashMap<String,Object>();
		ArrayList<MarketViewPoint> list = new ArrayList<MarketViewPoint>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
		
			// msg is read before the success check, so a failure response without msg throws here
			// and ends in the same empty map as the else branch.
			JSONObject msg = jsonObject.getJSONObject("msg");
			if(success.equals("true")){
				
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject obj = pageArr.getJSONObject(i);
					long longtime = obj.getJSONObject("publishDate").getLong("time");
					DataConvert convert = DataConvert.getInstance();
					// This list leaves the fifth text field empty and the last three constructor
					// arguments null; readFriend fills the fifth field from ext1.
					MarketViewPoint viewPoint = new MarketViewPoint(obj.getString("id"), obj.getString("title"), convert.getDataOne(longtime),
							PhoneMatch.match(obj.getString("userName")),"","http://www.app-server.example/" +obj.getString("avatarImg").replaceAll("/hby/", ""), obj.getString("content"), obj.getString("digest"),null,null,null);
					list.add(viewPoint);
				}
				item.put("list", list);
				int totalNum = msg.getInt("totalPageNum");
				item.put("totalNum", totalNum);
				return item;
			}else{
				return item;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
		return item;
	}
	
	
	
	//读取股海详情
	@Override
	public HashMap<String,Object> readMartetInfo(String json ){
		HashMap<String,Object> item = new HashMap<String,Object>();
		ArrayList<MarketInfo> list = new ArrayList<MarketInfo>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			// This response nests its page under "viewpoint", not "msg"; id and reads must be JSON
			// integers or getInt throws and the map stays empty.
			JSONObject msg = jsonObject.getJSONObject("viewpoint");
			if(success.equals("true")){
				
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject obj = pageArr.getJSONObject(i);
					long longtime = obj.getJSONObject("addDate").getLong("time");
					DataConvert convert = DataConvert.getInstance();
					MarketInfo info = new MarketInfo(obj.getInt("id"), obj.getInt("reads"), obj.getString("content"), obj.getString("digest"), obj.getString("title"), convert.getDataOne(longtime), "http://www.app-server.example/" +obj.getString("imgPath").replaceAll("/hby/", ""),null);
					list.add(info);
				}
				
				item.put("list", list);
				item.put("totalNum", msg.getInt("totalPageNum"));
				return item;
			}else{
				return item;
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
			return item;
	}
	
	
	
	//读取股市大咖列表
	@Override
	public HashMap<String,Object> readFriend(String json){
		HashMap<String,Object> item = new HashMap<String,Object>();
		ArrayList<MarketViewPoint> list = new ArrayList<MarketViewPoint>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			JSONObject msg = jsonObject.getJSONObject("msg");
			if(success.equals("true")){
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject obj = pageArr.getJSONObject(i);
					long longtime = obj.getJSONObject("publishDate").getLong("time");
					DataConvert convert = DataConvert.getInstance();
					// The entry id comes from sourceId instead of id, which sets these
					// MarketViewPoint items apart from those built by readViewPoint.
					MarketViewPoint viewPoint = new MarketViewPoint(obj.getString("sourceId"), obj.getString("title"), convert.getDataOne(longtime),
							PhoneMatch.match(obj.getString("userName")),obj.getString("ext1"),"http://www.app-server.example/" +obj.getString("avatarImg").replaceAll("/hby/", ""), obj.getString("content"), obj.getString("digest"),null,null,null);
					list.add(viewPoint);
				}
				item.put("list", list);
				int totalNum = msg.getInt("totalPageNum");
				item.put("totalNum", totalNum);
				return item;
			}else{
				
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
				
	}
	
	
	
	@Override
	public ArrayList<Radar> readRadar(String json) {

		// Items are added as they parse, so a JSONException part way through returns the entries
		// parsed so far instead of an empty list.
		ArrayList<Radar> list = new ArrayList<Radar>();
		try {

			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			
			if (success.equals("true")) {
				// Here msg is itself the array of entries, with no paging wrapper and no page
				// count.
				JSONArray msgArr = jsonObject.getJSONArray("msg");
				DataConvert convert = DataConvert.getInstance();
				
				for (int i = 0; i < msgArr.length(); i++) {
					System.out.println("radar size=="+i);
					JSONObject msg = msgArr.getJSONObject(i);
					long longtime = msg.getJSONObject("businessTime").getLong(
							"time");
					Radar radar = new Radar(msg.getString("stockName"),msg.getString("businessPrice"),msg.getDouble("lv"), convert.getDataOne(longtime),msg.getString("realName"));
					list.add(radar);
				}

				return list;
			} else {
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	//获取观点详情
	@Override
	public MarketPointDetail readMartetPointDetail(String json ){
		// Returns null when success is not "true" or any field fails to parse. views and
		// replyCount must be integers.
		MarketPointDetail marketPoint = null;
		
	try {
		JSONObject jsonObject = new JSONObject(json);
		String success = jsonObject.getString("success");
		if(success.equals("true")){
			JSONObject msg = jsonObject.getJSONObject("msg");
			DataConvert convert = DataConvert.getInstance();
			long longtime = msg.getJSONObject("publishDate").getLong("time");
			marketPoint = new MarketPointDetail(msg.getString("title"), msg.getString("content"),PhoneMatch.match(msg.getString("userName")), "http://www.app-server.example/" +msg.getString("avatarImg").replaceAll("/hby/", ""),msg.getInt("views"), msg.getInt("replyCount"), convert.getDataOne(longtime));
			return marketPoint;
		}else{
			return marketPoint;
		}
	} catch (JSONException e) {
		e.printStackTrace();
	}
		
		
		return marketPoint;
	}
	
	//获取评论
	@Override
	public HashMap<String,Object> readMartetPointReplys(String json ){
		// Keys on success are "list" (ArrayList<MarketReply>) and "totalNum" (int). Both are put
		// after the loop, so a bad reply entry leaves the map empty.
		HashMap<String,Object> item = new HashMap<String,Object>();
		ArrayList<MarketReply> list = new ArrayList<MarketReply>();
	
	try {
		JSONObject jsonObject = new JSONObject(json);
		String success = jsonObject.getString("success");
		JSONObject msg = jsonObject.getJSONObject("msg");
		if(success.equals("true")){
			JSONArray pageArr = msg.getJSONArray("page");
			DataConvert convert = DataConvert.getInstance();
			for (int i = 0; i < pageArr.length(); i++) {
				JSONObject obj = pageArr.getJSONObject(i);
				long longtime = obj.getJSONObject("publishDate").getLong("time");
				MarketReply marketReply = new MarketReply(obj.getInt("id"), obj.getString("content"),convert.getDataOne(longtime), PhoneMatch.match(obj.getString("userName")), "http://www.app-server.example/" +obj.getString("avatarImg").replaceAll("/hby/", ""));
				list.add(marketReply);
			}
			item.put("list", list);
			item.put("totalNum", msg.getInt("totalPageNum"));
			return item;
		}else{
			return item;
		}
		
	} catch (JSONException e) {
		e.printStackTrace();
	}
		
		
		return item;
	}
	
	
	
	
}
