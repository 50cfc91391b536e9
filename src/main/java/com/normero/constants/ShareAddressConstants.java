/*
 * Holds page-code prefixes for shareable pages and builds share links from them. appendAddress
 * joins the fixed host, a prefix and an item id, then adds ".html". For example,
 * appendAddress(PRIVATE_POINT, "12") returns the host followed by "3001005_12.html".
 */
package com.normero.constants;

public class ShareAddressConstants {

    public static final String PRIVATE_HOME_PAGE = "3001001_";// 个人首页
    public static final String PRIVATE_PRODUCT_ORDER = "3001002_S1";// 订阅私募基金
    public static final String PRIVATE_PRODUCT_RUNNING = "3001002_S2";// 在运行私募基金
    public static final String PRIVATE_PRODUCT_DETAIL = "3001003_";// 私募基金
    public static final String PRIVATE_TEAM_INTRO = "3001004_";// 团队介绍
    public static final String PRIVATE_POINT = "3001005_";// 观点
    public static final String PRIVATE_POINT_DETAIL = "3001006_";// 观点详情
    public static final String PRIVATE_EMPLOY = "3001007_";// 私募招聘
    public static final String PRIVATE_EMPLOY_DETAIL = "3001008_";// 私募招聘详情
    public static final String PRIVATE_MOVIE = "3001009_";// 私募视频
    public static final String PRIVATE_MOVIE_DETAIL = "3001010_T";// 私募视频详情


    public static final String PRODUCT_DETAIL = "3005002_";// 产品详情
    public static final String MARKET_INFO_DETAIL = "3002002_";// 行情资讯详情
    public static final String PERACCOUNT_DETAIL = "3003004_";// 账户详情
    public static final String PER_PRODUCT_DETAIL = "3003003_";// 基金详情
    public static final String MARKET_POINT_DETAIL = "3004002_V";// 大家观点详情
	/**
	 * This prefix has no trailing underscore or letter, so the id runs straight into its digits:
	 * appendAddress(FAMOUS_MOVIE, "5") ends in "30070015.html".
	 */
	public final static String FAMOUS_MOVIE = "3007001";// 名人视频
    public final static String FAMOUS_MOVIE_DETAIL = "3007002_T";// 名人视频详情
    /**
	 * 私募分享
	 */
    public static String appendAddress(String project, String pid) {
        // No separator is inserted between the arguments, so the prefix must carry its own "_"; a
        // null pid is appended as the text "null".
        StringBuffer buffer = new StringBuffer();
        buffer.append("http://www.sample-host.example/");
        buffer.append(project);
        buffer.append(pid);
        buffer.append(".html");
        return buffer.toString();
    }
}
