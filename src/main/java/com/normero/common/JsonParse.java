/*
 * Holds one reader method per kind of server response, each taking the response text (plus a few
 * extra arguments) and giving back a map, list, entity or boolean. In the shown code every method
 * returns null, or false for the two boolean readers, whatever it is passed. Callers therefore
 * receive no parsed data and must cope with those results.
 */
package com.normero.common;

import android.content.Context;

import com.normero.entity.shaidan.Attention;
import com.normero.entity.shaidan.PageInfomation;
import com.normero.entity.shaidan.PerCooperation;
import com.normero.entity.shaidan.PolicyDetail;
import com.normero.entity.shaidan.TraderInfo;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.entity.talk.MarketPointDetail;
import com.normero.entity.talk.Radar;
import com.normero.entity.talk.Talk;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 解析json数据类
 * 
 */
public class JsonParse {

	// 登录
	public HashMap<String, Object> readLoginJson(String LoginJson) {

		// Yields null for any input, so a caller must check the result before reading keys from
		// the map.
		return null;
	}

	// 注册
	public String readRegisterJson(String RegisterJson) {
		return null;
	}

	/**
	 * Gives false whatever the text, so a check built on it never reports success.
	 */
	public boolean readSMSJson(String codeJson) {

		return false;
	}

	// 柜台列表
	public HashMap<String, Object> readTraderJson(String TraderJson) {
		return null;
	}

	// 股票列表
	public HashMap<String, Object> readStockJson(String StockJson) {
		return null;
	}

	// 柜台解析
	public HashMap<String, Object> readTraderShowJson(String TraderShowJson) {

		return null;
	}

	// 股票解析
	public HashMap<String, Object> readStockShowJson(String StockShowJson) {

		return null;
	}

	// 理财产品
	public HashMap<String, Object> readProductJson(String ProductJson) {

		return null;
	}
    //产品解析
	public HashMap<String, Object> readProductShowJson(String ProductShowJson,String productName) {

		return null;
	}

	/**
	 * Like readSMSJson, reports false for every input.
	 */
	public boolean readProductOrder(String productOrder) {

		return false;
	}

	// 订单列表
	public HashMap<String, Object> readPolicyJson(String PolicyJson) {

		return null;
	}

	public ArrayList<TraderSingle> readPerAccountJson(String PerAccountJson) {

		// Returns null rather than an empty list, so iterating the result without a null check
		// throws NullPointerException.
		return null;
	}

	public ArrayList<TraderSingle> readAccountStockJson(String AccountStockJson) {

		return null;
	}

	// 订单详情
	public PolicyDetail readPolicyDetailJson(String PolicyDetailJson) {
		// No PolicyDetail is built; the result is null.
		return null;
	}

	// 查看分析师列表
	public HashMap<String, Object> readLookTraderJson(String LookTraderJson) {

		return null;
	}

	// 基金，理财，分析师界面的信息
	public PageInfomation readPageInfoJson(String PageInfoJson) {

		return null;
	}

	// 关注股票
	public ArrayList<Attention> readAttenstation(String AttentionJson) {

		return null;
	}

	// 观点
	public HashMap<String, Object> readTalkJson(Context context,
			int screenHeight, String talkJson, int type) {
		// Returns null for every combination of context, screen height, text and type.
		return null;
	}

	// 观点发布
	public Talk readTalkPublish(Context context, int screenHeight,
			String pulishTalk) {
		return null;
	}

	// 分析师观点
	public HashMap<String, Object> readViewPoint(String viewPointJson) {
		return null;
	}

	// 读取关注和粉丝
	public HashMap<String, Object> readFriend(String friendJson ) {

		return null;
	}

	// 雷达
	public ArrayList<Radar> readRadar(String radarJson) {

		// Yields null, not an empty Radar list.
		return null;
	}

	// 大盘观点详情
	public MarketPointDetail readMartetPointDetail(String detailJson) {

		return null;
	}

	// 大盘观点答复
	public HashMap<String, Object> readMartetPointReplys(String replysJson) {

		return null;
	}

	// 消息中心
	public HashMap<String, Object> readMessageCenter(String messageJson) {

		return null;
	}

	// 分析师信息
	public TraderInfo readTraderInfo(String traderJson) {

		return null;
	}

	// 分析师名片
	public ArrayList<PerCooperation> readPerCoopration(String cooprationJson) {

		return null;
	}

	// 研报
	public HashMap<String, Object> readSalon(String salonJson) {

		return null;
	}

	// 理财产品
	public HashMap<String, Object> readFinanceProduct( String financeJson) {

		return null;
	}
	/**
	 * 理财产品交割记录
	 * @param ProductRecordJson
	 */
	public HashMap<String, Object> readFProductRecord( String ProductRecordJson) {

		return null;
	}
	/**
	 * 理财产品
	 * @param ProductListJson
	 */
	public HashMap<String, Object> readFProductList(String ProductListJson) {
		
		return null;
	}
	/**
	 * 理财产品详情
	 * @param ProductShowJson
	 */
	public HashMap<String, Object> readFProductShow(String ProductShowJson) {
		
		return null;
	}
	/**
	 * Returns null for any text.
	 */
	public HashMap<String, Object> readMartetInfo(String ProductShowJson) {
		
		return null;
	}
	/**
	 * 关注和粉丝列表
	 * @param ProductShowJson
	 * @param isFans
	 */
	public HashMap<String, Object> readAttentionFans(String ProductShowJson, boolean isFans) {
		
		// The result is null whether isFans is true or false.
		return null;
	}
	/**
	 *  个人账户收费荐股订单
	 * @param ProductShowJson
	 */
	public HashMap<String, Object> readPerOrder(String ProductShowJson) {
		
		// Like the other readers here, returns null.
		return null;
	}

}
