/*
 * Converts paged finance-product responses into maps for display: full product records with team
 * and introduction details, a short product list, history records and order records. Each method
 * goes on only when success reads "true", walks msg.page in order, and puts "list" and "totalNum"
 * into the map only after every row parses. Here totalNum is the String form of totalPageNum. A
 * JSONException at any row leaves an empty map, and a failed number parse throws
 * NumberFormatException out of the method. The shared DataConvert instance turns the long time
 * value of nested date objects into text.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.entity.financeproduct.FPTeamIntroduce;
import com.normero.entity.financeproduct.FProduct;
import com.normero.entity.financeproduct.FProductIntroduce;
import com.normero.entity.financeproduct.FinanceProduct;
import com.normero.entity.shaidan.HistoryEquity;
import com.normero.entity.shaidan.PerOrderRecord;
import com.normero.tool.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinanceProductParse extends JsonParse {

	/**
	 * Each page row becomes a FinanceProduct. It carries an FProductIntroduce built from the row's
	 * descriptive fields and the row's own list of FPTeamIntroduce entries, one per teamDetail
	 * element, each with its first two constructor arguments null.
	 */
	@Override
	public HashMap<String, Object> readFinanceProduct(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<FinanceProduct> list = new ArrayList<FinanceProduct>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");
				FinanceProduct financeProduct;
				// A new team list is created and filled on every row and passed to that row's
				// FinanceProduct, so each product keeps its own team.
				ArrayList<FPTeamIntroduce> FPTeamInfo = new ArrayList<FPTeamIntroduce>();
				FProductIntroduce fProductIntroduce ;
				long longtime;
				DataConvert convert;
				String totalPageNum;
				FPTeamIntroduce fpTeamIntroduce;
				// applyPerson and applyMoney are reset on every row, so a row with a null "number" or
				// "sumMoney" gets zero.
				String applyPerson = "0";
				int applyMoney = 0;
				for (int i = 0; i < pageArr.length(); i++) {
					FPTeamInfo = new ArrayList<FPTeamIntroduce>();
					applyPerson = "0";
					applyMoney = 0;
					JSONObject page = pageArr.getJSONObject(i);
					// teamDetail must be an array, though it may be empty; a row without it fails
					// the whole parse.
					JSONArray teamArr = page.getJSONArray("teamDetail");
					System.out.println(teamArr.length());
					for (int j = 0; j < teamArr.length(); j++) {
						JSONObject team = teamArr.getJSONObject(j);
						fpTeamIntroduce = new FPTeamIntroduce(null, null,
								team.getString("memberCompany"),
								team.getString("memberPosition"),
								team.getString("memberName"),
								team.getString("memberInfo"),
								team.getString("memberResearchField"));
						FPTeamInfo.add(fpTeamIntroduce);
					}
					fProductIntroduce = new FProductIntroduce(
							page.getString("productName"),
							page.getString("ivsManager"),
							page.getString("ivsAdviser"),
							page.getString("productCycle"),
							page.getString("leastCash"),
							page.getString("buyFee"),
							page.getString("closePeriod"),
							page.getString("riskManage"), page.getString("bank"),
							page.getString("agency"),
							page.getString("investEnvironment"),
							page.getString("strategy"),
							page.getString("ransomFee"));
					// endDate must be an object with a long time field, which is converted to text
					// as the product's end date.
					longtime = page.getJSONObject("endDate").getLong("time");
					convert = DataConvert.getInstance();					
					// When sumMoney is not the text "null", it must parse as an int: "5000" gives
					// 5000, while "5000.5" throws NumberFormatException.
					if (page.getString("sumMoney") != null
							&& !(page.getString("sumMoney").equals("null")))
					{
						applyMoney = Integer.parseInt(page
								.getString("sumMoney"));
					}
					// number is kept as text, so applyPerson is either "0" or the raw value.
					if (page.getString("number") != null
							&& !page.getString("number").equals("null")) {
						applyPerson = page.getString("number");
					} 
					financeProduct = new FinanceProduct(page.getString("id"),
							page.getString("productType"),
							page.getString("productName"),
							page.getInt("productScale"),
							page.getString("productCycle"),
							page.getString("yieldRate"),
							page.getString("productChar"),
							page.getString("status"),
							page.getString("riskManage"), applyPerson,
							applyMoney, page.getString("buyFee"),
							page.getString("fundType"),
							convert.getDataOne(longtime), fProductIntroduce,
							FPTeamInfo);
					list.add(financeProduct);
				}
				item.put("list", list);
				totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Builds a short FProduct per row: start and end dates trimmed to their last two parts, the
	 * minimum subscription amount, the first manager's name, the latest net value and its date,
	 * the return since inception and a duration label. Fields that are empty or hold the text
	 * "null" fall back to 0 for numbers and to "--" for names and duration.
	 */
	@Override
	public HashMap<String, Object> readFProductList(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<FProduct> list = new ArrayList<FProduct>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			FProduct fProduct;
			DataConvert convert = DataConvert.getInstance();
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject page = pageArr.getJSONObject(i);

					String startTime = "";
					String endTime = "";
					// opt does not throw, so a date that is missing, null or not an object leaves
					// the empty string.
					if (page.opt("status_start_date") instanceof JSONObject) {
						startTime = convert.getDataOne(page.getJSONObject(
								"status_start_date").getLong("time"));
						// Keeps the second and third dash-separated parts of the converted text,
						// so a value shaped A-B-C becomes B-C. Text with fewer than two dashes
						// throws ArrayIndexOutOfBoundsException.
						startTime = new StringBuilder().append(
								startTime.split("-")[1]).append("-")
								.append(startTime.split("-")[2]).toString();
					}
					if (page.opt("status_end_date") instanceof JSONObject) {
						endTime = convert.getDataOne(page.getJSONObject(
								"status_end_date").getLong("time"));
						endTime = new StringBuilder().append(
								endTime.split("-")[1]).append("-")
								.append(endTime.split("-")[2]).toString();
					}
					
					int minInvestmentShare = 0;
					// When present, min_sub_amount must be a whole number: "100" gives 100, while
					// "100.5" throws NumberFormatException.
					if (page.getString("min_sub_amount") != null
							&& !page.getString("min_sub_amount").equals("null") && !page.getString("min_sub_amount").equals("")) {
						minInvestmentShare = Integer.parseInt(page
								.getString("min_sub_amount"));
					}

					// managerList must be present as an array. Only the first entry's
					// personnel_name is shown, and an empty array gives "--".
					JSONArray mgArr = page.getJSONArray("managerList");
					String mgName = "--";
					if (mgArr != null && mgArr.length() > 0) {
						mgName = mgArr.getJSONObject(0).getString(
								"personnel_name");
					}
					
					float equity = 0;
					if(page.getString("nav")!=null
							&&!page.getString("nav").equals("null")&&!page.getString("nav").equals("")){
						equity = Float.parseFloat(page.getString("nav"));
					}

					// company_short_name falls back to "--" when it is empty or "null". ret_incep
					// becomes 0 when StringUtil.isNull reports it empty. duration gets a fixed
					// unit suffix, so "12" becomes "12" followed by that suffix, and an empty
					// duration becomes "--".
					fProduct = new FProduct(page.getString("fund_id"), null,
							page.getString("fund_name"),
							page.getString("fund_short_name"),
							!page.getString("company_short_name").equals(
									"null") && !page.getString("company_short_name").equals("")? page
									.getString("company_short_name") : "--", 0,
							minInvestmentShare, startTime, endTime,
							page.getInt("product_composition"), mgName,
							page.getString("strategy"),
							equity, page.getString(
									"price_date"),
							StringUtil.isNull(page.getString("ret_incep")) ? 0
									: Float.parseFloat(page
											.getString("ret_incep")),
							null, page.getString("subscription_fee"),
							StringUtil.isNull(page.getString("duration")) ? "--"
									: new StringBuilder().append(
											page.getString("duration")).append(
											"个月").toString());
					list.add(fProduct);
				}
				item.put("list", list);
				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Each row must hold an addDate object with a long time field, or the JSONException leaves an
	 * empty map. The time value is read and then dropped.
	 */
	@Override
	public HashMap<String, Object> readFProductRecord(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<HistoryEquity> list = new ArrayList<HistoryEquity>();
		HistoryEquity record;
		record = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject page = pageArr.getJSONObject(i);
					page.getJSONObject("addDate").getLong("time");
					DataConvert.getInstance();
					// no record is built yet, so each row adds a null entry
					list.add(record);
				}
				item.put("list", list);
				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

	/**
	 * Each row becomes a PerOrderRecord made of productId, productName, cash and productKind as
	 * text, addDate's time converted to text, and 0 as the last argument.
	 */
	@Override
	public HashMap<String, Object> readPerOrder(String json) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		ArrayList<PerOrderRecord> list = new ArrayList<PerOrderRecord>();
		long longtime;
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			if (success.equals("true")) {
				JSONObject msg = jsonObject.getJSONObject("msg");
				JSONArray pageArr = msg.getJSONArray("page");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject page = pageArr.getJSONObject(i);
					longtime = page.getJSONObject("addDate").getLong("time");
					DataConvert convert = DataConvert.getInstance();
					PerOrderRecord record = new PerOrderRecord(page
							.getString("productId"), page
							.getString("productName"), page.getString("cash"),
							page.getString("productKind"),
							convert.getDataOne(longtime), 0);
					list.add(record);
				}
				item.put("list", list);
				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum", totalPageNum);
				return item;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}

}
