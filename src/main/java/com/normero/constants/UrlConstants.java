/*
 * Holds the server base address and the relative endpoint paths the app requests, each meant to be
 * appended to IP. Most paths end in "?" so that query pairs can follow directly. Paths are grouped
 * by feature, such as login and password recovery, messages, search, private funds, videos,
 * recruitment, strategies, chat, viewpoints, salons, account opening, company data, following and
 * certification. Besides the string constants, the class keeps one mutable static counter and a
 * nested Config class holding a build-time flag.
 */
package com.normero.constants;

public class UrlConstants {

    /**
     * This is the base for every path below: a full request address is IP followed by a path, so
     * IP + VERSION_CHECK gives the host followed by "app/index_ajaxVersions.do".
     * ShareAddressConstants.appendAddress writes the same host as its own literal, so changing one
     * does not change the other.
     */
    public static final String IP = "http://www.sample-host.example/";

    // 登陆
    public final static String LOGIN_URL = "app/user_login.do?";// 登录
    /**
     * This ends in "?", as most paths here do, so query pairs go straight after it: REGISTER_URL +
     * "a=1" yields "app/user_reg.do?a=1" before IP is put in front.
     */
    public final static String REGISTER_URL = "app/user_reg.do?";// 注册
    public final static String PHONE_NUMBER_URL = "app/user_sendPhoneNumber.do?";// 手机登录获取手机号码
    public final static String SMS_URL = "app/user_sendPhoneCode.do?";// 获取验证码
    public final static String USER_CHECK = "app/user_detectUserName.do?";// 注册信息检查
    /**
     * This has the same description as USER_SET_QUESTION_URL but points to a different endpoint
     * (user_updatePasswordQuestion rather than user_updateUserQuestion), so the two names cannot
     * stand in for each other.
     */
    public static final String QUESTION_ALTER_PWD_URL =
            "app/user_updatePasswordQuestion.do?";// 设置密保问题
    public static final String QUESTION_FIND_PWD_URL = "app/user_passwordQuestion.do?";// 通过密保方式找回密码

    /**
     * This has no trailing "?", so a caller that adds parameters must supply the separator itself.
     */
    public static final String USER_QUESTION_URL =
            "app/user_queryPasswordQuestion.do";// 用户是否存在设置的密保问题
    public static final String USER_SET_QUESTION_URL =
            "app/user_updateUserQuestion.do?";// 设置密保问题
    public static final String PHONE_FIND_PWD_URL =
            "app/user_sendFindPasswordPhone.do?";// 通过手机找回密码
    public static final String EMAIL_FIND_PWD_URL =
            "app/user_sendFindPasswordEmail.do?";// 通过邮箱找回密码

    /**
     * This is a different endpoint from SMS_URL even though both deal in verification codes, so
     * the two are not interchangeable.
     */
    public static final String GET_CODE_URL =
            "app/user_sendFindPasswordPhoneCode.do?";// 通过手机找回密码获取验证码
    public static final String USER_PWD_ALTER_URL =
            "app/user_updateFrontUserPass.do?";// 前台用户修改密码

    public final static String MESSAGE_CENTER_URL =
            "app/letters_queryPageLetters.do?";// 消息中心

    public final static String MESSAGE_SEND_URL =
            "app/letters_sendLetters.do?";// 发送消息
    /**
     * This is another path without a trailing "?", like USER_QUESTION_URL.
     */
    public final static String UPDATE_USER_URL =
            "app/user_updateUser.do";// 更新用户信息
    public final static String UPLOAD_FILE_URL =
            "app/upload_imgFileUpload.do?";// 图片上传

    // index
    public final static String RADAR_URL = "app/stock_queryStockRadar.do?";// 雷达
    /**
     * There is no trailing "?": the full address is IP + VERSION_CHECK, with nothing appended
     * unless the caller adds its own separator.
     */
    public final static String VERSION_CHECK = "app/index_ajaxVersions.do";// 版本检测
    // 搜索
    public final static String INDEX_SEARCH_URL =
            "app/index_initIndexSearch.do?";// 搜索初始化信息
    public final static String INDEX_SEARCH_SUB_URL =
            "app/index_ajaxIndexSearchInfo.do?";// 搜索联想数据
    //行情资讯
    public final static String MARKETINFO_URL = "app/talkStock_queryStocksList.do?";//获取行情咨询列表
    /**
     * The detail lookup uses the news_ group while the list above uses talkStock_, so neither path
     * can be derived from the other by a shared prefix.
     */
    public final static String MARKETINFO_DETAIL = "app/news_queryNewsById.do?";//获取行情咨询详情

    // 客户经理
    public final static String GET_USR_QUESTION_MESSAGE =
            "app/openAccount_queryConsult.do?";// 客户经理 投资者问题
    public final static String GET_REPLY_QUESTION_URL =
            "app/openAccount_queryReplyAccountMessage.do?";// 客户经理 我的回复

    // 私募

    public final static String FINANCE_PRODUCT_URL =
            "app/fundProduct_queryNewFundProductList.do?";// 私募产品列表
    public final static String FINANCE_PRODUCT_DETAIL_URL =
            "app/fundProduct_queryNewFundProductDetail.do?";// 私募产品 简介
    /**
     * This is the same path as FINANCE_PRODUCT_DETAIL_URL, but the two are kept as separate
     * constants, so a change to one does not carry over to the other.
     */
    public final static String FINANCE_PRODUCT_INTRO_DETAIL =
            "app/fundProduct_queryNewFundProductDetail.do?";// 私募产品 简介
    public final static String FINANCE_PRODUCT_MANAGER_DETAIL =
            "app/fundProduct_queryFundPersonnel.do?";// 私募产品 基金经理
    public final static String FINANCE_PRODUCT_TEAM_DETAIL =
            "app/fundProduct_queryCompanyTeam.do?";// 私募产品 基金团队
    /**
     * Although it is listed with the fund product paths, this one lives under company_, like the
     * manager and company lookups further down.
     */
    public final static String GET_PRODUCT_PERFORMANCE =
            "app/company_queryFundPerformance.do?";// 私募产品 历史业绩
    // 私募入详情
    public final static String FINANCE_PRODUCT_SHOW_URL =
            "app/fundProduct_fundProductQXT.do?";
    //私募入参
    public final static String FINANCE_PRODUCT_ORDER_URL =
            "app/fundProduct_queryProductRelevance.do?";// 客户经理 私募入参
    /**
     * This is the add counterpart of FINANCE_PRODUCT_ORDER_URL; both sit in the fundProduct_
     * group.
     */
    public final static String FINANCE_PRODUCT_ADD_ORDER_URL =
            "app/fundProduct_addFundProductRelevance.do?";// 客户经理 添加 私募入参

    /**
     * This shares its description with PRODUCT_SHOW_URL and PRODUCT_ORDER_URL, but each of the
     * three calls a different traderSingle_ action.
     */
    public final static String GET_PRODUCT_SHOW = "app/traderSingle_showNav.do?";// 带参数净值

    // 名人视频
    public final static String GET_FAMOUS_MOVIE_URL =
            "app/video_queryCelebrityVideo.do?";// 名人视频

    // 招聘
    public final static String GET_EMPLOY_URL =
            "app/video_queryRecruitment.do?";// 招聘
    /**
     * Recruitment listings and details are served from video_ paths, alongside the video endpoints
     * below.
     */
    public final static String GET_EMPLOY_DETAIL =
            "app/video_queryRecruitmentDetail.do?";// 招聘详情    

    // 私募视频
    public final static String GET_VIDEO_URL = "app/video_queryVideo.do?";// 私募视频
    public final static String GET_VIDEO_DETAIL =
            "app/video_queryVideoDetail.do?";// 私募视频详情

    // 投顾策略
    public final static String POLICY_URL =
            "app/user_queryUserOperatingList.do?";// 投顾策略
    /**
     * The strategy paths cover query, detail, add and delete steps, all under user_.
     */
    public final static String POLICY_DETAIL_URL =
            "app/user_queryTraderStrategiesDetail.do?";// 投顾策略 详情
    public final static String POLICY_PUBLISH_URL =
            "app/user_addUserOperating.do?";// 投顾策略 发布
    public final static String POLICY_REMOVE_URL =
            "app/user_deleteUserOperating.do?";// 投顾策略 删除

    public static final String TRADER_STYLE_URL =
            "app/user_queryOperationStyle.do?";// 交易风格
    public static final String TRADER_STYLE_PUBLISH_URL =
            "app/user_updateOperatingStyle.do?";// 交易风格 发布


    // 私募产品
    public final static String PRODUCT_SHOW_URL =
            "app/traderSingle_showProduct.do?";// 带参数净值
    public final static String PRODUCT_ORDER_URL =
            "app/traderSingle_relevanc.do?";// 带参数净值
    /**
     * PRODUCT_URL and TRADER_SINGLE_URL have matching descriptions but call different
     * traderSingle_ actions (queryProductListAll and queryListAll).
     */
    public final static String PRODUCT_URL =
            "app/traderSingle_queryProductListAll.do?";// 私募产品列表

    public final static String TRADER_SINGLE_SHOW_URL =
            "app/traderSingle_show.do?";// 私募产品 详情

    public final static String TRADER_SINGLE_URL =
            "app/traderSingle_queryListAll.do?";// 私募产品列表

    // 分析师
    public final static String TALK_URL =
            "app/chat_queryTopChat.do?";// 投顾交流列表
    /**
     * This has no trailing "?", unlike the other chat paths around it.
     */
    public final static String PUBLISH_TALK_URL =
            "app/chat_addUserChat.do";// 投顾交流发布
    public final static String TALK_REFRESH_URL =
            "app/chat_refershChat.do?";// 投顾交流刷新
    public final static String TALK_HISTORY_URL =
            "app/chat_queryChatDistory.do?";//投顾交流历史消息


    //大家观点
    public final static String VIEW_POINT_URL =
            "app/talkStock_queryPageViewpoint.do?";//大家观点
    /**
     * The detail page's action is talkStock_replyViewpointInfo, and its reply list comes
     * separately from REPLY_DETAILS_URL in the same talkStock_ group.
     */
    public final static String VIEW_POINT_DETAIL_URL =
            "app/talkStock_replyViewpointInfo.do?";//大家观点详情
    public final static String REPLY_VIEWPOINT_URL =
            "app/talkStock_addReplyViewpoint.do?";//回复大家观点
    public final static String PUBLISH_POINT_URL =
            "app/talkStock_addViewpoint.do?";//发布观点
    //交易动态
    public final static String SALON_URL =
            "app/salon_queryPageSalon.do?";//沙龙
    /**
     * Salon detail uses the news_ group, like MARKETINFO_DETAIL, while listing and booking use
     * salon_.
     */
    public final static String SALON_DETAIL_URL =
            "app/news_querySalonById.do?";//沙龙详情
    public final static String SALON_ORDER_URL =
            "app/salon_addSalonOrder.do?";//预定沙龙
    //详情话题列表
    public final static String REPLY_DETAILS_URL =
            "app/talkStock_replyViewpointList.do?";//回复列表

    // 经理人
    public final static String GET_MG_DETAIL_URL =
            "app/company_queryPersonnelDetail.do?";// 经理人 详情
    public final static String GET_MG_PRODUCT_URL =
            "app/company_queryFundByPersonnelId.do?";// 获取投资经理下的基金

    // 私募观点

    public final static String GET_COMPANY_POINT_URL =
            "app/company_queryViewpoint.do?";// 获取公司观点
    public final static String GET_COMPANY_POINT_DETAIL_URL =
            "app/company_queryViewpointDetail.do?";// 获取公司观点 详情

    // 认购  申购
    public final static String GET_OPEN_ACCOUNT_URL =
            "app/openAccount_queryCompanyBusinnes.do?";// 认购、申购 获取投资经理下的基金
    public final static String GET_REPLY_MESSAGE_URL =
            "app/openAccount_queryMessageAndReply.do?";// 我要开户 我的消息
    public final static String ADD_OPEN_MESSAGE =
            "app/openAccount_sendAccountMessage.do?";// 我要开户 添加 消息

    /**
     * The province lookup has no trailing "?", while the city, area and company lookups after it
     * do.
     */
    public final static String GET_PROVINCE_URL =
            "app/openAccount_queryProvince.do";// 我要开户 查询 省份
    public final static String GET_CITY_URL =
            "app/openAccount_queryCity.do?";// 我要开户 查询 城市
    /**
     * This is the same path as GET_USR_QUESTION_MESSAGE, so both names hit one endpoint; editing
     * one string alone would make them diverge.
     */
    public final static String GET_PER_REPLY_MSG_URL =
            "app/openAccount_queryConsult.do?";// 我要开户 查询 我的开户
    public final static String GET_AREA_URL =
            "app/openAccount_queryArea.do?";// 我要开户 查询 区域
    public final static String GET_AD_COMPANY_URL =
            "app/openAccount_queryAdvertisingCompany.do?";// 我要开户 查询 营业部 广告
    public final static String GET_HEAD_COMPANY_URL =
            "app/openAccount_queryHeadquarters.do?";// 我要开户 查询营业所
    public final static String GET_BRANCH_COMPANY_URL =
            "app/openAccount_queryCompanyList.do?";// 我要开户 查询 营业部
    public final static String GET_COMPANY_DETAIL_URL =
            "app/openAccount_queryCompanyDetail.do?";// 我要开户 查询 营业部详情


    // 公司介绍
    public final static String GET_COMPANY_INFO_URL =
            "app/company_initCompany.do?";// 获取公司介绍、
    public final static String GET_COMPANY_TEAM_URL =
            "app/company_queryTeam.do?";// 获取公司团队
    public final static String GET_COMPANY_PRODUCT_URL =
            "app/company_queryFundProduct.do?";// 获取公司基金产品
    public final static String GET_COMPANY_PRODUCT_DETAIL_URL =
            "app/company_queryProductDetail.do?";// 获取公司基金产品详情

    // 个人基金
    public final static String GET_PER_COMPANY_PRODUCT_URL =
            "app/company_queryFundByCompanyId.do?";// 个人基金 私募产品
    public final static String GET_PER_COMPANY_DETAIL_URL =
            "app/company_companyDetail.do?";// 个人基金 私募公司 详情
    public final static String GET_HISTORY_EQUITY_URL =
            "app/company_queryHistoryNav.do?";// 历史净值


    // 投资人认证
    public final static String Investor_Qualification_URL =
            "app/user_tzok.do?";
    //合作信息
    public final static String TRADER_INFOMATION_URL =
            "app/cooperation_queryCooperationInfo.do?";//获取交易员合作信息
    //个人信息
    public final static String PAGE_INFOMATION_URL =
            "app/user_queryUserHomePage.do?";//获取个人信息
    public final static String PER_COOPERTION_URL =
            "app/cooperation_queryCooperationOperationInfo.do?";//获取个人基金产品
    //干货首页
    public final static String COOPERATION_URL =
            "app/cooperation_queryListAll.do?";//获取干货首页
    //干货域名
    public final static String COOPERATION_KNOW_URL =
            "app/cooperation_queryAgreement.do?";//获取干货域名
    //干货样例 加入列表
    public final static String NEW_COOPERATION_URL =
            "app/cooperation_queryNewCooperation.do";//获取干货样例 加入列表
    //干货样例 加入交易员
    public final static String CONFIRM_PAY_URL =
            "app/cooperation_frontPay.do?";//获取干货样例 加入交易员

    // 我的粉丝
    public final static String FRIEND_ATTEBTION_URL =
            "app/user_queryAttentionContent.do?";// 我的关注内容
    /**
     * Checking, adding and removing a follow are three separate actions, all under user_.
     */
    public final static String QUERY_ATTEBTION_URL =
            "app/user_queryAttentionShow.do?";// 查询是否关注
    public final static String ADD_ATTEBTION_URL =
            "app/user_addAttention.do?";// 添加关注
    public final static String CANCLE_ATTEBTION_URL =
            "app/user_deleteAttention.do?";// 取消关注
    // 认证
    public final static String ATTENSTATION_LIST_URL =
            "app/user_queryUserCertified.do?";// 认证列表
    /**
     * Each certification kind has its own update action under user_, separate from the list query
     * above it.
     */
    public final static String ASSERTS_ATTENSTATION_URL =
            "app/user_updateUserCertified.do?";// 资产认证
    public final static String PHONE_ATTENSTATION_URL =
            "app/user_updatePhoneCertified.do?";// 手机号码认证
    public final static String EMAIL_ATTENSTATION_URL =
            "app/user_updateUserEmailCertified.do?";// 邮箱认证
    public final static String CARD_ATTENSTATION_URL =
            "app/user_updateUserCardCertified.do?";// 身份证认证
    public final static String ACCOUNT_MANAGER_URL =
            "app/user_queryUserAccount.do?";// 账户管理

    //下载文件时的标记
    public static int downloadVersionFlag = 0; //版本
    
    /**
     * As a static final boolean, DEVELOPER_MODE is a compile-time constant that reading classes
     * inline, so after changing it every class that reads it must be rebuilt as well.
     */
    public static class Config {
        // 开发者模式设置为true、打包时设置为false
        public static final boolean DEVELOPER_MODE = false;
    }

}
