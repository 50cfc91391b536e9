/*
 * Turns a paged follow or fan list response into a map that holds "list", the AttentionFans rows,
 * and "totalNum", the page count as an Integer. The isFans flag decides which name field each row
 * shows and whether the row's concerned value is read. Both keys are put only after every row
 * parses, so a JSONException leaves the caller with an empty map.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.common.PhoneMatch;
import com.normero.entity.shaidan.AttentionFans;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionFansParse extends JsonParse {
    /**
     * With isFans true, the name comes from cUserName whenever that is neither empty nor the text
     * "null", passed through PhoneMatch.match, and concerned is read from the row. Otherwise
     * userName itself goes through PhoneMatch.match under the same test, and the raw userName
     * stays when the test fails.
     */
    @Override
    public HashMap<String, Object> readAttentionFans(String json,
                                                     boolean isFans) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        ArrayList<AttentionFans> list = new ArrayList<AttentionFans>();
        // cid is reset for every row, so a row with a null cid gets 0; concerned keeps the
        // initial -1 when isFans is false.
        int cid = 0, concerned = -1, totalNum;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                JSONObject msg = jsonObject.getJSONObject("msg");
                JSONArray pageArr = msg.getJSONArray("page");
                DataConvert.getInstance();
                for (int i = 0; i < pageArr.length(); i++) {
                    JSONObject pageObj = pageArr.getJSONObject(i);
                    cid = 0;
                    String userName = pageObj.getString("userName");
                    // A cid holding the text "null" leaves 0. Any other value must read as an int,
                    // or the whole parse fails.
                    if (pageObj.getString("cid") != null
                            && !(pageObj.getString("cid").equals("null"))) {
                        cid = pageObj.getInt("cid");
                    }
                    if (isFans) {
                        if (!pageObj.getString("cUserName").equals("null")
                                && !pageObj.getString("cUserName").equals("")) {
                            userName = PhoneMatch.match(pageObj
                                    .getString("cUserName"));
                        }
                        concerned = pageObj.getInt("concerned");
                    } else {
                        if (!pageObj.getString("userName").equals("null")
                                && !pageObj.getString("userName").equals("")) {
                            userName = PhoneMatch.match(pageObj
                                    .getString("userName"));
                        }
                    }

                    // id, userId and concernedId must read as ints. The avatar URL is a fixed host
                    // prefix plus avatarImg with each "/hby/" removed.
                    AttentionFans fans = new AttentionFans(pageObj.getInt("id"), cid,
                            pageObj.getInt("userId"),
                            pageObj.getInt("concernedId"), concerned, "http://www.avatar-site.example/"
                            + pageObj.getString("avatarImg").replaceAll(
                            "/hby/", ""), userName);
                    list.add(fans);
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

}
