/*
 * Calls each parser in com.normero.parse directly on JSON text assembled by small helpers. j()
 * turns single quotes into JSON quotes, ok() and page() wrap a message in the server's success
 * envelope, and account() builds a trader account row. For each parser the tests feed a normal
 * reply that carries tricky values, then the shared FAIL and BAD replies. The assertions pin down
 * the exact Java type each parser returns under "totalNum", because callers cast it or parse it.
 */
package com.normero.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normero.common.LineSeries;
import com.normero.entity.financeproduct.FProduct;
import com.normero.entity.shaidan.Attention;
import com.normero.entity.shaidan.AttentionFans;
import com.normero.entity.shaidan.FProductShow;
import com.normero.entity.shaidan.MessageCenter;
import com.normero.entity.shaidan.PageInfomation;
import com.normero.entity.shaidan.PerCooperation;
import com.normero.entity.shaidan.TraderSingle;
import com.normero.entity.talk.Talk;
import com.normero.entity.user.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.normero.AppTestRunner;

/**
 * The parsers' own rules: what each gives back on a refused ("success" not "true") or broken
 * reply, the defaults for fields sent as null or empty, and the type of the paging total that
 * each caller casts or parses. The screens' job tests already drive every parser's normal reply.
 */
@RunWith(AppTestRunner.class)
public class ParseTest {

	/** A reply the server refused. */
	private static final String FAIL = j("{'success':'false','msg':'请求失败'}");
	/** A reply cut off in the middle. */
	private static final String BAD = j("{'success':'true','msg':{'page':[{'id':'1'");
	/** A date as the server sends it: 2015-05-01 at noon UTC. */
	private static final String MAY1 = "{'time':1430481600000}";
	/** 2015-06-01 at noon UTC. */
	private static final String JUNE1 = "{'time':1433160000000}";

	/** JSON written with single quotes, for reading. */
	private static String j(String text) {
		// Every single quote becomes a double quote, so test data built with j() cannot contain an
		// apostrophe.
		return text.replace('\'', '"');
	}

	private static String ok(String msg) {
		// msg is inserted unquoted, so a caller may pass an object, an array or an already quoted
		// string.
		return j("{'success':'true','msg':" + msg + "}");
	}

	private static String page(String rows, int total) {
		// The total goes in as a bare JSON number; each parser's test then shows whether it comes
		// back as a String or an Integer.
		return ok("{'page':[" + rows + "],'totalPageNum':" + total + "}");
	}

	/** A trader's account row, as the account and trader lists send it. */
	private static String account(String alias, String ret1m, String kind, String nav) {
		// ret1m, kind and nav are raw JSON fragments, so callers pass quoted text, an empty string
		// or null. startTime is a date object.
		return "{'id':'9','userId':'3','accountAlias':'" + alias + "','companyName':'C','companyPName':'P',"
				+ "'startingFunds':'100000','ret_1m':" + ret1m + ",'account':'A1','avatarImg':'/hby/img/a.png',"
				+ "'startTime':" + MAY1 + ",'transactionKind':" + kind + ",'price_date':'2015-05-01','nav':" + nav + "}";
	}

	@Test
	public void userParseRefusedAndBrokenReplies() {
		UserParse parse = new UserParse();
		HashMap<String, Object> refused = parse.readLoginJson(j("{'success':'false','msg':'密码错误'}"));
		// A refusal gives isError "0" and passes msg through, with no user.
		assertEquals("0", refused.get("isError"));
		assertEquals("密码错误", refused.get("msg"));
		assertNull(refused.get("user"));
		// no reply and a broken one leave out "isError": the screens then neither log in nor refuse
		assertTrue(parse.readLoginJson(null).isEmpty());
		assertTrue(parse.readLoginJson(BAD).isEmpty());
		// a user with no type3 gives the text "null", which the screens check before parseInt
		HashMap<String, Object> in = parse.readLoginJson(ok("{'userName':'u','id':'41','type3':null,'type':3}"));
		// On success isError is "1", the user is built from the reply, and type keeps its JSON
		// integer type.
		assertEquals("1", in.get("isError"));
		assertEquals("41", ((User) in.get("user")).getUserId());
		assertEquals("null", in.get("type3"));
		assertEquals(3, in.get("type"));

		// Registration returns the refusal message itself, and null for a broken reply.
		assertEquals("账号已存在", parse.readRegisterJson(j("{'success':'false','msg':'账号已存在'}")));
		assertNull(parse.readRegisterJson(BAD));
		// The SMS parser reduces both a refusal and a broken reply to false.
		assertFalse(parse.readSMSJson(FAIL));
		assertFalse(parse.readSMSJson(BAD));
	}

	@Test
	public void pageInfoParseLeavesOutInvestmentAndDefaultsTheCertificateId() {
		PageInfoParse parse = new PageInfoParse();
		// The %s slot fills the third entry's cid, so the same list is parsed once with null and
		// once with 8.
		String certs = "[{'tid':1,'cid':5,'certifiedName':'资产','status':3},{'tid':2,'cid':6,'certifiedName':'投资','status':1},"
				+ "{'tid':3,'cid':%s,'certifiedName':'手机','status':0}]";
		String user = "{'userName':'u','avatarImg':'/hby/a.png','phone':'','QQ':'','Email':'','card':''}";
		PageInfomation info = parse.readPageInfoJson(ok("{'attentionNumbers':'2','lettersNum':'1','attentionFsNumbers':null,"
				+ "'certifedList':" + String.format(certs, "null") + ",'user':" + user + "}"));
		// tid 2 is left out; a null cid becomes 0
		ArrayList<Attention> attention = info.getAttention();
		assertEquals(2, attention.size());
		assertEquals(1, attention.get(0).getTid());
		assertEquals(5, attention.get(0).getCid());
		assertEquals(3, attention.get(1).getTid());
		assertEquals(0, attention.get(1).getCid());
		// no fans number gives "null", which the screens show as 0
		assertEquals("null", info.getFansNumbers());
		// a user without one of its fields loses the whole page
		assertNull(parse.readPageInfoJson(ok("{'attentionNumbers':'2','lettersNum':'1','attentionFsNumbers':'0',"
				+ "'certifedList':[],'user':{'userName':'u','avatarImg':'a.png','phone':'','QQ':'','Email':''}}")));
		assertNull(parse.readPageInfoJson(FAIL));
		assertNull(parse.readPageInfoJson(BAD));

		// The certificate list parser applies the same rule: of three entries the second is
		// dropped, leaving two.
		ArrayList<Attention> list = parse.readAttenstation(ok(String.format(certs, "8")));
		assertEquals(2, list.size());
		assertEquals(8, list.get(1).getCid());
		// Both failure kinds give an empty list rather than null.
		assertTrue(parse.readAttenstation(FAIL).isEmpty());
		assertTrue(parse.readAttenstation(BAD).isEmpty());
	}

	@Test
	public void accountParseDefaultsEmptyValuesAndFailsEmpty() {
		AccountParse parse = new AccountParse();
		ArrayList<TraderSingle> list = parse.readPerAccountJson(ok("[" + account("13812345678", "'0.05'", "'2'", "'1.25'") + ","
				+ account("阿明", "''", "null", "''") + "]"));
		// Quoted numeric text is parsed to float and int.
		assertEquals(0.05f, list.get(0).getYield(), 0);
		assertEquals(2, list.get(0).getTrasactionKind());
		assertEquals(1.25f, list.get(0).getEquity(), 0);
		// an account after one with a return, with no month return, kind or net value, shows 0
		assertEquals(0f, list.get(1).getYield(), 0);
		assertEquals(0, list.get(1).getTrasactionKind());
		assertEquals(0f, list.get(1).getEquity(), 0);
		// Both account parsers give empty lists on either failure kind.
		assertTrue(parse.readPerAccountJson(FAIL).isEmpty());
		assertTrue(parse.readPerAccountJson(BAD).isEmpty());
		assertTrue(parse.readAccountStockJson(FAIL).isEmpty());
		assertTrue(parse.readAccountStockJson(BAD).isEmpty());
	}

	@Test
	public void traderParseDefaultsEmptyValuesAndCountsPagesAsText() {
		TraderParse parse = new TraderParse();
		HashMap<String, Object> map = parse.readTraderJson(page(account("13812345678", "'0.1'", "'2'", "'1.2'") + ","
				+ account("阿明", "''", "null", "'null'"), 3));
		@SuppressWarnings("unchecked")
		ArrayList<TraderSingle> list = (ArrayList<TraderSingle>) map.get("list");
		// An eleven-digit alias keeps its first four and last three digits, and the middle four
		// become asterisks.
		assertEquals("1381****678", list.get(0).getUserName());
		// The avatar path's leading "/hby" part is replaced by the server's base address, as the
		// expected text shows.
		assertEquals("http://www.trader-site.example/img/a.png", list.get(0).getImgUrl());
		// an account after one with a return, but with none of its own, shows 0
		assertEquals(0f, list.get(1).getYield(), 0);
		assertEquals(0, list.get(1).getTrasactionKind());
		assertEquals(0f, list.get(1).getEquity(), 0);
		// the trader lists parse the total as text
		assertEquals("3", map.get("totalNum"));
		assertTrue(parse.readTraderJson(FAIL).isEmpty());
		assertTrue(parse.readTraderJson(BAD).isEmpty());
		assertTrue(parse.readPolicyJson(FAIL).isEmpty());
		assertTrue(parse.readPolicyJson(BAD).isEmpty());
		assertNull(parse.readPolicyDetailJson(FAIL));
		assertNull(parse.readPolicyDetailJson(BAD));
	}

	@Test
	public void attentionFansParseNamesFansByTheirOwnNameAndReadsFollowBack() {
		AttentionFansParse parse = new AttentionFansParse();
		String rows = "{'id':1,'cid':7,'userId':2,'concernedId':3,'concerned':1,'avatarImg':'/hby/a.png',"
				+ "'userName':'13812345678','cUserName':'13987654321'},"
				+ "{'id':4,'cid':null,'userId':5,'concernedId':3,'concerned':0,'avatarImg':'b.png','userName':'阿明','cUserName':''}";
		// true asks for the fans reading, where each row is named by cUserName and carries the
		// follow-back flag.
		HashMap<String, Object> fans = parse.readAttentionFans(page(rows, 2), true);
		@SuppressWarnings("unchecked")
		ArrayList<AttentionFans> fanList = (ArrayList<AttentionFans>) fans.get("list");
		assertEquals("1398****321", fanList.get(0).getUserName());
		// The numeric cid is read as an int.
		assertEquals(7, fanList.get(0).getCID());
		assertEquals(1, fanList.get(0).getConcerned());
		// a fan without cUserName keeps userName; a null cid does not stop the list and gives 0
		assertEquals("阿明", fanList.get(1).getUserName());
		assertEquals(0, fanList.get(1).getCID());
		assertEquals(0, fanList.get(1).getConcerned());
		// This parser returns the total as an Integer.
		assertEquals(2, fans.get("totalNum"));
		// the followed list names by userName and has no follow-back flag
		@SuppressWarnings("unchecked")
		ArrayList<AttentionFans> follows = (ArrayList<AttentionFans>) parse.readAttentionFans(page(rows, 2), false).get("list");
		assertEquals("1381****678", follows.get(0).getUserName());
		// Without the fans flag the follow-back flag is -1 for every row.
		assertEquals(-1, follows.get(0).getConcerned());
		assertTrue(parse.readAttentionFans(FAIL, true).isEmpty());
		assertTrue(parse.readAttentionFans(BAD, false).isEmpty());
	}

	@Test
	public void financeProductParseDefaultsMissingFieldsAndShortensDates() {
		FinanceProductParse parse = new FinanceProductParse();
		String full = "{'fund_id':'F1','fund_name':'一号','fund_short_name':'一','company_short_name':'星光资产',"
				+ "'status_start_date':" + MAY1 + ",'status_end_date':" + JUNE1 + ",'min_sub_amount':'100',"
				+ "'managerList':[{'personnel_name':'王经理'},{'personnel_name':'李经理'}],'nav':'1.05','product_composition':1,"
				+ "'strategy':'股票','price_date':'2015-05-01','ret_incep':'0.3','subscription_fee':'1%','duration':'36'}";
		String bare = "{'fund_id':'F2','fund_name':'二号','fund_short_name':'二','company_short_name':'null',"
				+ "'status_start_date':null,'status_end_date':'2015-06-01','min_sub_amount':'','managerList':[],'nav':'null',"
				+ "'product_composition':2,'strategy':'债券','price_date':'','ret_incep':'','subscription_fee':'','duration':''}";
		HashMap<String, Object> map = parse.readFProductList(page(full + "," + bare, 4));
		@SuppressWarnings("unchecked")
		ArrayList<FProduct> list = (ArrayList<FProduct>) map.get("list");
		FProduct one = list.get(0);
		// Date objects are cut to month-day.
		assertEquals("05-01", one.getStatusStartDate());
		assertEquals("06-01", one.getStatusEndDate());
		// The text '100' becomes the int 100.
		assertEquals(100, one.getMinInvestmentShare());
		// Only the first manager's name is used.
		assertEquals("王经理", one.getMgName());
		assertEquals("星光资产", one.getCompanyName());
		assertEquals(1.05f, one.getEquity(), 0);
		assertEquals(0.3f, one.getRetYield(), 0);
		// The duration gets the month suffix appended.
		assertEquals("36个月", one.getDuration());
		// dates that are not date objects stay empty; the other blanks get 0 or "--"
		FProduct two = list.get(1);
		// A null date and a date sent as plain text both give an empty string.
		assertEquals("", two.getStatusStartDate());
		assertEquals("", two.getStatusEndDate());
		assertEquals(0, two.getMinInvestmentShare());
		assertEquals("--", two.getMgName());
		// The text 'null' and an empty manager list both give "--".
		assertEquals("--", two.getCompanyName());
		assertEquals(0f, two.getEquity(), 0);
		assertEquals(0f, two.getRetYield(), 0);
		assertEquals("--", two.getDuration());
		// Product list totals come back as text.
		assertEquals("4", map.get("totalNum"));
		assertTrue(parse.readFProductList(FAIL).isEmpty());
		assertTrue(parse.readFProductList(BAD).isEmpty());

		HashMap<String, Object> orders = parse.readPerOrder(page("{'productId':'F1','productName':'一号','cash':'5000',"
				+ "'productKind':'1','addDate':" + MAY1 + "}", 1));
		// The order list's total is text as well.
		assertEquals("1", orders.get("totalNum"));
		assertTrue(parse.readPerOrder(FAIL).isEmpty());
		assertTrue(parse.readPerOrder(BAD).isEmpty());
	}

	@Test
	public void lookTraderParseDropsAPageWithANonNumberAndCountsPagesAsNumber() {
		LookTraderParse parse = new LookTraderParse();
		String row = "{'id':'1','userName':'u','funds':%s,'earnings':0.02,'earningDay':'0.1','cycle':3,'interest':'0.5',"
				+ "'earningRatio':'0.8','earningType':1,'earningKind':'1','startDate':" + MAY1 + "}";
		// The row is a format template, so funds can be sent as a number here and as text below.
		HashMap<String, Object> map = parse.readLookTraderJson(page(String.format(row, "50000"), 2));
		// A page with one row and a total of 2 yields a one-row list and an Integer total.
		assertEquals(1, ((ArrayList<?>) map.get("list")).size());
		assertEquals(2, map.get("totalNum"));
		// A single non-numeric funds value drops the whole page and gives an empty map.
		assertTrue(parse.readLookTraderJson(page(String.format(row, "'五万'"), 2)).isEmpty());
		assertTrue(parse.readLookTraderJson(FAIL).isEmpty());

		String info = "{'id':'1','funds':'50000','zRiskCash':'5000','warningline':'0.9','closeline':'0.8','cycle':'3',"
				+ "'earningKind':'1','retracementRate':'0.1','earningRatio':'0.8','pInterest':'0.5'%s}";
		// startDate is kept as the text it was sent as.
		assertEquals("2015-05-01", parse.readTraderInfo(ok(String.format(info, ",'startDate':'2015-05-01'"))).getStartDate());
		// Without startDate the whole info is null.
		assertNull(parse.readTraderInfo(ok(String.format(info, ""))));
		assertNull(parse.readTraderInfo(FAIL));
		assertNull(parse.readTraderInfo(BAD));
	}

	@Test
	public void messageCenterParseNamesLettersWithoutSenderAsSystem() {
		MessageCenterParse parse = new MessageCenterParse();
		String row = "{'theme':'t','letterId':'%s','content':'c','readDate':" + MAY1 + ",'senderId':%s,'adminName':'客服'}";
		HashMap<String, Object> map = parse.readMessageCenter(page(String.format(row, "1", "null") + ","
				+ String.format(row, "2", "9"), 1));
		@SuppressWarnings("unchecked")
		ArrayList<MessageCenter> list = (ArrayList<MessageCenter>) map.get("list");
		// A null senderId names the letter 系统; otherwise adminName is used.
		assertEquals("系统", list.get(0).getAdminName());
		assertEquals("客服", list.get(1).getAdminName());
		// The readDate object is formatted as year-month-day.
		assertEquals("2015-05-01", list.get(0).getTime());
		assertEquals("1", map.get("totalNum"));
		assertTrue(parse.readMessageCenter(FAIL).isEmpty());
		// A refusal gives an empty map even when msg is an object.
		assertTrue(parse.readMessageCenter(j("{'success':'false','msg':{}}")).isEmpty());
		assertTrue(parse.readMessageCenter(BAD).isEmpty());
	}

	@Test
	public void perCooprationParseKeepsTheContractsBeforeABrokenOne() {
		PerCooprationParse parse = new PerCooprationParse();
		String row = "{'contractNo':'%s','pUserName':'u','accountId':4,'cycle':%s,'funds':'50000','startDate':" + MAY1
				+ ",'riskCashBalance':'5000','earningType':1,'dynamicEquities':'52000'}";
		ArrayList<PerCooperation> list = parse.readPerCoopration(ok("[" + String.format(row, "H1", "3") + ","
				+ String.format(row, "H2", "'三'") + "]"));
		// The second row's non-numeric cycle stops parsing, but the first contract is kept.
		assertEquals(1, list.size());
		assertEquals("H1", list.get(0).getContractNo());
		assertTrue(parse.readPerCoopration(FAIL).isEmpty());
		assertTrue(parse.readPerCoopration(BAD).isEmpty());
	}

	@Test
	public void productParseMeasuresTheCurveInDaysFromTheFirstPoint() {
		ProductParse parse = new ProductParse();
		String point = "{'priceDate':'%s','yieldRates':'0','yieldRate':'%s','nav':'1','cumulativeNav':'1','inYieldRate':'%s'}";
		// There are three points; x is days from the first point, y comes from yieldRate for the
		// product, and the index uses inYieldRate.
		HashMap<String, Object> map = parse.readProductShowJson(j("{'xArray':[" + String.format(point, "2015-06-28", "1.5", "0.5")
				+ "," + String.format(point, "2015-07-03", "2.5", "-0.5") + ","
				+ String.format(point, "2016-07-03", "3", "1") + "]}"), "一号");
		LineSeries series = (LineSeries) map.get("series");
		LineSeries index = (LineSeries) map.get("hsSeries");
		assertEquals("一号", series.getTitle());
		assertEquals("沪深300", index.getTitle());
		// 06-28 to 07-03 is 5 days, and a year later 365 more
		assertEquals(0, series.getX(0), 0);
		assertEquals(5, series.getX(1), 0);
		assertEquals(370, series.getX(2), 0);
		assertEquals(2.5, series.getY(1), 0);
		assertEquals(5, index.getX(1), 0);
		assertEquals(-0.5, index.getY(1), 0);
		@SuppressWarnings("unchecked")
		ArrayList<FProductShow> list = (ArrayList<FProductShow>) map.get("list");
		// The dashes are stripped from priceDate.
		assertEquals("20150628", list.get(0).getPriceDate());
		// no points, a point without a yield and a broken reply give no series and no list
		assertTrue(parse.readProductShowJson(j("{'xArray':[]}"), "一号").isEmpty());
		assertTrue(parse.readProductShowJson(j("{'xArray':[" + String.format(point, "2015-06-28", "", "0.5") + "]}"), "一号").isEmpty());
		assertTrue(parse.readProductShowJson(BAD, "一号").isEmpty());
	}

	@Test
	public void salonParseDropsThePageWhenARowLacksAField() {
		SalonParse parse = new SalonParse();
		String row = "{'id':'1','resultId':'2','title':'t','content':'c','address':'a','startDate':" + MAY1
				+ ",'img':'i.png','level':'1','faxes':'','email':'','phone':''%s,'userName':'u'}";
		// The one row includes telephone; the same row without it drops the page below.
		HashMap<String, Object> map = parse.readSalon(page(String.format(row, ",'telephone':''"), 2));
		assertEquals(1, ((ArrayList<?>) map.get("list")).size());
		assertEquals("2", map.get("totalNum"));
		assertTrue(parse.readSalon(page(String.format(row, ""), 2)).isEmpty());
		assertTrue(parse.readSalon(FAIL).isEmpty());
		assertTrue(parse.readSalon(BAD).isEmpty());
	}

	@Test
	public void talkParseReadsTheChatByStateAndNamesGuests() {
		TalkParse parse = new TalkParse();
		// The three lines have a null name, an empty name and an eleven-digit name, to cover guest
		// naming and masking.
		String lines = "[{'content':'a','userName':null,'avatarImg':'/hby/1.png','addDate':'2014-03-05 10:20:00'},"
				+ "{'content':'b','userName':'','avatarImg':'2.png','addDate':'2014-03-05 10:21:00'},"
				+ "{'content':'c','userName':'13812345678','avatarImg':'3.png','addDate':'2014-03-05 10:22:00'}]";
		// the first load gives both cursors
		HashMap<String, Object> first = parse.readTalkJson(null, 800, ok("{'userChat':" + lines + ",'firstChat':1,'lastChat':3}"), 1);
		@SuppressWarnings("unchecked")
		ArrayList<Talk> talk = (ArrayList<Talk>) first.get("list");
		// Null and empty names both become 游客.
		assertEquals("游客", talk.get(0).getName());
		assertEquals("游客", talk.get(1).getName());
		assertEquals("1381****678", talk.get(2).getName());
		assertEquals("http://www.app-server.example/1.png", talk.get(0).getImg());
		// Only the date part of addDate is kept.
		assertEquals("2014-03-05", talk.get(0).getTime());
		assertEquals(1, first.get("firstChat"));
		assertEquals(3, first.get("lastChat"));
		// older lines come under chatDistory with only firstChat; newer ones with only lastChat
		HashMap<String, Object> history = parse.readTalkJson(null, 800, ok("{'chatDistory':" + lines + ",'firstChat':0}"), 2);
		assertEquals(3, ((ArrayList<?>) history.get("list")).size());
		assertEquals(0, history.get("firstChat"));
		assertFalse(history.containsKey("lastChat"));
		// With state 3 only lastChat is returned, even for an empty userChat.
		HashMap<String, Object> newer = parse.readTalkJson(null, 800, ok("{'userChat':[],'lastChat':4}"), 3);
		assertEquals(4, newer.get("lastChat"));
		assertFalse(newer.containsKey("firstChat"));
		assertTrue(parse.readTalkJson(null, 800, FAIL, 1).isEmpty());
		assertTrue(parse.readTalkJson(null, 800, BAD, 3).isEmpty());
		// A failed publish gives null rather than an empty map.
		assertNull(parse.readTalkPublish(null, 800, FAIL));
		assertNull(parse.readTalkPublish(null, 800, BAD));
	}

	@Test
	public void talkParseListsCountPagesAsNumbersAndFailEmpty() {
		TalkParse parse = new TalkParse();
		String empty = "{'page':[],'totalPageNum':3}";
		// These three list parsers return the total as an Integer.
		assertEquals(3, parse.readViewPoint(ok(empty)).get("totalNum"));
		assertEquals(3, parse.readFriend(ok(empty)).get("totalNum"));
		assertEquals(3, parse.readMartetPointReplys(ok(empty)).get("totalNum"));
		// the stock-sea page comes under "viewpoint", not "msg"
		assertEquals(3, parse.readMartetInfo(j("{'success':'true','viewpoint':" + empty + "}")).get("totalNum"));
		// A page under "msg" is not read by the stock-sea parser, so the map stays empty.
		assertTrue(parse.readMartetInfo(ok(empty)).isEmpty());
		// For both a refusal and a broken reply, each list parser gives an empty map and the
		// detail parser gives null.
		for (String reply : new String[] { FAIL, BAD }) {
			assertTrue(parse.readViewPoint(reply).isEmpty());
			assertTrue(parse.readFriend(reply).isEmpty());
			assertTrue(parse.readMartetPointReplys(reply).isEmpty());
			assertTrue(parse.readMartetInfo(reply).isEmpty());
			assertTrue(parse.readRadar(reply).isEmpty());
			assertNull(parse.readMartetPointDetail(reply));
		}
	}
}
