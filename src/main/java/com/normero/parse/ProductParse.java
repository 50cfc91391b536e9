/*
 * Turns product JSON responses from the server into entity objects for the caller, overriding
 * parse hooks declared in JsonParse. Each method creates its result first and fills it only on the
 * success path, so a response whose success value is not "true", or a caught parse error, gives an
 * empty map or false. The chart method also builds two LineSeries whose x values are offsets from
 * the first row's date.
 */
package com.normero.parse;

import com.normero.common.DataConvert;
import com.normero.common.JsonParse;
import com.normero.common.LineSeries;
import com.normero.entity.shaidan.FProductShow;
import com.normero.entity.shaidan.Product;
import com.normero.tool.TimeTool;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParse extends JsonParse {
	
	//读取产品json
	@Override
	public HashMap<String,Object> readProductJson(String json){
		// On success the keys are "list" (ArrayList<Product>) and "totalNum" (the page count, kept
		// as a String); otherwise the map stays empty.
		HashMap<String,Object> item = new HashMap<String,Object>();
		ArrayList<Product> list = new ArrayList<Product>();
		try {
			JSONObject jsonObject = new JSONObject(json);
			String success = jsonObject.getString("success");
			
			if(success.equals("true")){
				JSONObject msg = jsonObject.getJSONObject("msg");
				DataConvert convert = DataConvert.getInstance();
				JSONArray pageArr = msg.getJSONArray("page");
				// Always four decimals with at least one integer digit, so 1.5 becomes "1.5000"
				// and 12.3 becomes "12.3000".
				DecimalFormat fnum1=new DecimalFormat("##0.0000");
				for (int i = 0; i < pageArr.length(); i++) {
					JSONObject pageObj = pageArr.getJSONObject(i);
					String productID = pageObj.getString("id");
					String productName = pageObj.getString("productName");
					String traderPolicy = pageObj.getString("strategy");
					String productType = pageObj.getString("type");
					String investDirector = pageObj.getString("userProduct");
					String time = convert.getDataOne(pageObj.getJSONObject("unitNetDate").getLong("time"));
					System.out.println(time);
					 time = convert.getDataOne(pageObj.getJSONObject("unitNetDate").getLong("time"));;
					String currentEquity =fnum1.format(pageObj.getDouble("unitNet"));
					Product product = new Product(productID,productName,traderPolicy,productType,currentEquity,investDirector,time,null);
					list.add(product);
				}
				// The list is stored only after every page entry parses, so a JSONException on any
				// entry leaves no "list". A missing totalPageNum leaves "list" present but no
				// "totalNum".
				item.put("list",list);
				String totalPageNum = msg.getString("totalPageNum");
				item.put("totalNum",totalPageNum);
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
	public HashMap<String,Object> readProductShowJson(String json,String productName){
		// On success the keys are "series", "hsSeries" and "list". Every put comes after parsing,
		// so an empty xArray, a JSONException or a NumberFormatException leaves the map empty.
		HashMap<String,Object> map = new HashMap<String,Object>();
		ArrayList<FProductShow> list = new ArrayList<FProductShow>();
		try {
			JSONArray msg = new JSONObject(json).getJSONArray("xArray");
			int size = msg.length();
			if(size > 0){
				for (int i = 0; i < size; i++) {
					JSONObject item = msg.getJSONObject(i);
					// Dashes are stripped from priceDate so the digits can go through
					// Integer.parseInt when the x offsets are computed below.
					FProductShow fShow = new FProductShow(item.getString("priceDate").replaceAll("-", ""),item.getString("yieldRates"),item.getString("yieldRate"),
							item.getString("nav"),item.getString("cumulativeNav"), item.getString("inYieldRate"));
					list.add(fShow);	
				}
				
				//将数据放进series中
				LineSeries xy =  new LineSeries(productName);
				LineSeries hsXy = new LineSeries("沪深300");
				// Only reached when xArray has at least one entry, so get(0) cannot fail here. The
				// yield strings must be numeric or parseDouble throws NumberFormatException, which
				// is caught below and leaves the map empty.
				xy.add(0,Double.parseDouble(list.get(0).getYieldRate()));
				hsXy.add(0,Double.parseDouble(list.get(0).getInYieldRate()));
				for (int i = 1; i < list.size(); i++) {
					// The first row is the fixed origin at x 0; each later row's x is what
					// TimeTool.timeDifference returns for the first row's date and this row's, so
					// both series share the same x positions.
					int day = TimeTool.timeDifference(Integer.parseInt(list.get(0).getPriceDate()),Integer.parseInt(list.get(i).getPriceDate()));
					xy.add(day,Double.parseDouble(list.get(i).getYieldRate()));
					hsXy.add(day,Double.parseDouble(list.get(i).getInYieldRate()));
				}
				map.put("series",xy);
				map.put("hsSeries",hsXy);
				map.put("list", list);
				return map;
			}else{
				return map;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return map;
		
	}

	/**
	 * 成功返回true，失败返回false
	 */
	@Override
	public boolean readProductOrder(String json) {
		// Any exception, such as malformed JSON or a missing success key, is caught below and
		// leaves this false.
		boolean isOrder = false;
		try {
			JSONObject obj = new JSONObject(json);
			String successMsg = obj.getString("success");

			if(successMsg.equals("true")){
				isOrder = true;
			}else {
				isOrder = false;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return isOrder;

	}
	
	
	
}
