/*
 * Turns JSON response strings into the shaidan entity objects used for trader lists, trader and
 * stock performance curves, and policy lists and details. Every method proceeds only when the
 * top-level "success" field is the text "true". It then reads "msg", which is an object with a
 * "page" array for paged lists, an array of daily records for curves, or a single object for a
 * detail. A JSONException is printed and swallowed, so callers get an empty or partly filled map,
 * or null for a detail, instead of an exception.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.common.LineSeries;
import com.normero.common.PhoneMatch;
import com.normero.entity.shaidan.Policy;
import com.normero.entity.shaidan.PolicyDetail;
import com.normero.entity.shaidan.StockDetail;
import com.normero.entity.shaidan.TraderDetail;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.tool.StringUtil;
import com.normero.tool.TimeTool;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选股解析
 *
 */
public class TraderParse extends JsonParse {

	/**
	 * "list" and "totalNum" are put only after the loop finishes, so a JSONException on any entry
	 * leaves the map without both keys; totalNum stays the raw "totalPageNum" string.
	 */
	@Override
	public HashMap<String, Object> readTraderJson(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<TraderSingle> list = new ArrayList<TraderSingle>();
		TraderSingle info;
		try {
			// Both branches below reassign this for each entry, so no value carries over from the
			// previous trader.
			float yield = 0;
			JSONObject jsonObject = new JSONObject(json);

			String success = jsonObject.getString("success");// 判断数据是否正常
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject pageObj = pageArr.getJSONObject(i);
					String userID = pageObj.getString("userId");// 交易员ID
					String userName = PhoneMatch.match(pageObj.getString("accountAlias"));// 交易员名称
					String companyName = pageObj.getString("companyName");// 公司名称
					String companyPName = pageObj.getString("companyPName");
					String startingFunds = pageObj
							.getString("startingFunds");// 初始资金

					// A monthly return that StringUtil.isNull reports as empty becomes 0. Other
					// text goes to Float.parseFloat, whose NumberFormatException is not a
					// JSONException and so escapes this method.
					if (!StringUtil.isNull(pageObj.getString("ret_1m"))) {
						yield = Float
								.parseFloat(pageObj.getString("ret_1m"));
					} else {
						yield = 0;
					}// 月收益率
					String account = pageObj.getString("account");// 资金账户
					// The avatar address is a fixed base plus avatarImg with every "/hby/"
					// removed, e.g. "/hby/a/b.png" is appended as "a/b.png".
					String imgUrl = "http://www.trader-site.example/"
							+ pageObj.getString("avatarImg").replaceAll(
							"/hby/", "");// 交易员头像地址
					// startTime is an object, and only its numeric "time" field is read here;
					// DataConvert.getDataOne formats it below.
					long longtime = pageObj.getJSONObject("startTime").getLong(
							"time");// 时间
					DataConvert convert = DataConvert.getInstance();

					int trasationKind;
					// The literal text "null" maps to kind 0; any other text must parse as an int.
					if (pageObj.getString("transactionKind") != null&& !pageObj.getString("transactionKind").equals("null")) {
						trasationKind=Integer.parseInt(pageObj.getString("transactionKind"));
					}else{
						trasationKind=0;
					}
					info = new TraderSingle();
					info.setPerId(pageObj.getString("id"));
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
					info.setEquityTime(pageObj.getString("price_date"));// 净值日期
					if (!StringUtil.isNull(pageObj.getString("nav"))) {
						info.setEquity(Float.parseFloat(pageObj.getString(
								"nav")));
					} else {
						info.setEquity(0);
					}
					list.add(info);
				}

				item.put("list", list);
				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Builds one TraderDetail per daily record, plus a yield curve from those records. An empty
	 * "msg" array returns an empty map, so callers must check for "series" and "list".
	 */
	@Override
	public HashMap<String, Object> readTraderShowJson(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<TraderDetail> list = new ArrayList<TraderDetail>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");// 判断数据是否正常

			if (success.equals("true")) {
				JSONArray msg = jsonObject.getJSONArray("msg");
				int size = msg.length();
				if (size > 0) {
					JSONObject item;
					for (int i = 0; i < size; i++) {
						item = msg.getJSONObject(i);

						TraderDetail detail = new TraderDetail(
								item.getString("tradingDt"),// 交易日期
								item.getString("yieldRate"),// 收益率
								item.getString("fundUseRate"),// 资金使用率
								item.getString("todayAccessAll"),// 进入人数
								item.getString("customerEquities"),// 持仓量
								item.getString("retracementRate")// 回撤率
						);

						list.add(detail);
					}

					// The curve is titled with the first trading date, and that first record is
					// placed at x = 0 with its yield rate as y.
					LineSeries xy = new LineSeries(
							list.get(0).getTradingDt()+ "起");//产生折线1
					xy.add(0, Double.parseDouble(list.get(0).getYieldRate()));

					// Starts at 1 because the first record is already plotted. Each later x is
					// TimeTool.timeDifference of the first date and this record's date, so every
					// date must parse as an int; parse failures throw NumberFormatException, which
					// is not caught here.
					for(int i=1;i<list.size();i++){
						xy.add(
								TimeTool.timeDifference(Integer.parseInt(list.get(0).getTradingDt()),
										Integer.parseInt(list.get(i).getTradingDt())),
								Double.parseDouble(list.get(i).getYieldRate()));
					}

					map.put("series", xy);
					map.put("list", list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Follows the same flow as readTraderShowJson but builds StockDetail records, which carry
	 * total assets, cash and stock value; the curve again plots yieldRate.
	 */
	@Override
	public HashMap<String, Object> readStockShowJson(String json) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<StockDetail> list = new ArrayList<StockDetail>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");// 判断数据是否正常

			if (success.equals("true")) {
				JSONArray msg = jsonObject.getJSONArray("msg");
				int size = msg.length();
				if (size > 0) {
					JSONObject item;
					for (int i = 0; i < size; i++) {
						item = msg.getJSONObject(i);

						StockDetail detail = new StockDetail(
								item.getString("tradingDt"),// 交易日期
								item.getString("yieldRate"),// 收益率
								item.getString("retracementRate"),// 回撤率
								item.getString("todayAccessAll"),// 进入人数
								item.getString("assetTotalValue"),// 总资产
								item.getString("currentCash"),// 现金
								item.getString("stockAsset")// 股票市值
						);

						list.add(detail);
					}

					LineSeries xy = new LineSeries(
							list.get(0).getTradingDt()+ "起");//产生折线1
					xy.add(0, Double.parseDouble(list.get(0).getYieldRate()));

					for(int i=1;i<list.size();i++){
						xy.add(
								TimeTool.timeDifference(Integer.parseInt(list.get(0).getTradingDt()),
										Integer.parseInt(list.get(i).getTradingDt())),
								Double.parseDouble(list.get(i).getYieldRate()));
					}
					map.put("series", xy);
					map.put("list", list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return map;
	}

	/**
	 * Reads one page of policies with the same keys and failure behaviour as readTraderJson.
	 */
	@Override
	public HashMap<String, Object> readPolicyJson(String json) {

		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<Policy> list = new ArrayList<Policy>();
		Policy info;
		try {
			JSONObject jsonObject = new JSONObject(json);

			String success = jsonObject.getString("success");// 判断数据是否正常
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");

				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject pageObj = pageArr.getJSONObject(i);
					String policyId = pageObj.getString("id");
					String policyName = pageObj.getString("theme");
					String count = pageObj.getString("reads");
					String operId = pageObj.getString("userId");
					// In a list entry, addDate is an object with a numeric "time" field, while the
					// detail reader below takes addDate as a plain string.
					long longtime = pageObj.getJSONObject("addDate").getLong(
							"time");// 时间
					DataConvert convert = DataConvert.getInstance();
					String time = convert.getDataOne(longtime);

					info = new Policy(policyId, policyName, time, count, operId);
					list.add(info);
				}
				item.put("list", list);

				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * The detail is built only after every field has been read, so a partly read detail is never
	 * returned; any failure leaves null.
	 */
	@Override
	public PolicyDetail readPolicyDetailJson(String json) {
		PolicyDetail policyDetail = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");// 判断数据是否正常
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				String policyId = msg.getString("id");
				String policyName = msg.getString("theme");
				String content = msg.getString("content");
				String count = msg.getString("reads");
				String userName = PhoneMatch.match(msg.getString("userName"));
				String time = msg.getString("addDate");
				String type = msg.getString("type");

				policyDetail = new PolicyDetail(policyId, policyName, content,
						time, count, userName, type);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return policyDetail;
	}
}
