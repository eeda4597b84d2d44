/*
 * Holds the app-wide constants: the content-provider URIs, server endpoints built by appending
 * paths to IP_ADDRESS, Intent and preference key strings, and user-facing share text. The two
 * derived URIs are blank finals assigned in the static block. The threads and utilities in this
 * package read STATISTIC, SHARE_URL, USER_INFO, LING_DONG and IFADDFAVORITE from here.
 */
package com.daltalin.quickpai.business.utils;

import android.net.Uri;

public class Globals {

	/**
	 * Root content URI; the two URIs below are built from it by appending a path segment.
	 */
	public static final Uri BASE_URI = Uri.parse("content://com.daltalin.compareprice");

	public static final Uri PRODUCT_URI;

	public static final Uri PRODUCT_BIG_IMAGE_URI;

	/**
	 * Base prefix for most endpoints; its trailing slash lets each concatenation below form a full
	 * path, e.g. IP_ADDRESS + "index.do".
	 */
	public static final String IP_ADDRESS = "http://api.shop.example/";
	
	public static final String PHONE_INFO_URL = IP_ADDRESS + "init_custom_home.do";

	public static final int IMAGE_WIDTH = 80;

	public static final int IMAGE_HEIGHT = 80;

	/**
	 * Default dialog title and the fallback user name shown when none is set.
	 */
	public static final String ALERT_TITLE = "温馨提示";
	public static final String DEFAULT_USERNAME = "拍码客";
	/**
	 * Three distinct integer codes, 6, 7 and 8, kept apart so they can be told from one another.
	 */
	public static final int PRODUCT_EDIT = 6;
	public static final int PRODUCT_COMMENT = 7;
	public static final int PRODUCT_INFO = 8;
	/**
	 * The string constants from here down are key names, not URLs; each value is the key text
	 * itself.
	 */
	public static final String PRODUCT_ID = "productID";
	public static final String PRODUCT_IMAGE = "productImage";
	public static final String PRODUCT_CONTENT = "productContent";
	public static final String PRODUCT_CONTENTS = "productContents";
	public static final String USER_NAME = "userName";
	public static final String SCAN_CONTENT = "scanContent";
	public static final String SCAN_INTENT_CODE = "scanIntentCode";
	public static final String USER_ID = "userID";
	public static final String PRODUCT_OFFLINE = "productOffline";
	public static final String PRODUCT_FAVOURITE = "favorite";
	public static final String PRODUCT_BUY_OVER = "buyOver";
	public static final String PRODUCT_WANT_BUY = "wantBuy";
	public static final String PRODUCT_NO = "noProduct";
	public static final String PRODUCT_COMMENT_COUNT = "commentCount";
	public static final String COMMENT_CONTENT = "commentContent";
	public static final String COMMENT_NAV_PRODUCT = "commentNavProduct";
	public static final String FROM_PRODUCT_DETAIL = "fromProductDetail";
	public static final String FIRST_PRODUCT_INIT = "firstProductInit";
	public static final String OFFLINE_STORE_LIST = "offlineStoreList";
	public static final String AROUND_STORE_LIST = "aroundStoreList";
	public static final String ALL_COMMENT_LIST = "allCommentList";
	public static final String IS_ONLINE = "isOnline";
	public static final String IS_CHANGED = "isChanged";
	public static final String ONLINE_STORE_LIST = "onlineStoreList";
	public static final String AUTHON = "authon";
	public static final String CODE_VALUE = "codeValue";
	/**
	 * Mixed naming: this value uses snake_case while most neighbouring keys use camelCase, so look
	 * up the exact string before reusing it.
	 */
	public static final String FIRST_OPEN = "first_open";
	public static final String FIRST_click_tip = "first_click";
	public static final String IS_OPEN_FAVOYRITE = "is_openFavourite";
	public static final String LAST_DAY_COUNT = "lastCount";


	public static final String PARTNERS_URL = "http://m.app.example/partner.do";
	public static final String SCAN_LIST_URL = IP_ADDRESS + "index.do";
	public static final String BARCODE_URL = IP_ADDRESS + "qrscan.do";
	public static final String INPUT_CODE_URL = IP_ADDRESS + "scan.do";
	public static final String PRODUCT_INFO_URL = IP_ADDRESS + "scanForBaseinfo_1102.do";
	public static final String PRODUCT_ONLINE_URL = IP_ADDRESS + "scanForOnLineinfo.do";
	public static final String PRODUCT_OFFLINE_URL = IP_ADDRESS + "scanForOffLineinfo.do";
	public static final String TAOBAO = IP_ADDRESS + "taobao/get.do";
	public static final String COUNTER_FEITING = IP_ADDRESS + "security/list.do";
	public static final String AUTHON_CODE = IP_ADDRESS + "getVerify.do";
	public static final String WANT_BUY = IP_ADDRESS + "want.do";
	public static final String BUY_OVER = IP_ADDRESS + "over.do";
	public static final String CHECK_IN_BEIJING = IP_ADDRESS + "checkArea.do";
	public static final String EDIT_PRODUCT_URL = IP_ADDRESS + "editproduct.do";
	public static final String SAVE_PRODUCT_URL = IP_ADDRESS + "edit.do";
	public static final String KEY_SEARCH_URL = IP_ADDRESS + "solrSearch.do";
	public static final String MAP = IP_ADDRESS + "map.do";
	/**
	 * These three are plain key strings placed among the endpoint URLs.
	 */
	public static final String HISTORY = "historyModel";
	public static final String NOPICTURE = "noPictureModel";
	public static final String ONLINE = "onlineModel";
	public static final String UPGRADE = IP_ADDRESS + "Upgrade/Upgrade.jsp";//升级地址

	/**
	 * Comma used to join or split multi-value strings.
	 */
	public static final String SEPARATOR = ",";
	/**
	 * Search prefixes that expect the query text appended directly after the final "=".
	 */
	public static final String GOOGLE_SEARCH = "http://www.google.com.hk/search?q=";
	public static final String BAIDU_SEARCH = "http://www.baidu.com/s?wd=";
	/**
	 * Key of the boolean that FavoriteUtils sets once the default folders exist.
	 */
	public static final String IFADDFAVORITE = "ifaddfavorite";

	public static final String FEEDBACK_URL = IP_ADDRESS + "feedback/update.do";
	/**
	 * Name of the SharedPreferences file that FavoriteUtils opens in private mode.
	 */
	public static final String LING_DONG = "daltalin";
	public static final String VIBRATEMODEL = "vibrateModel";
	public static final String PLAY_BEEP_MODEL = "playBeep";
	public static final String COMMENT_COMMIT_URL = IP_ADDRESS + "comment/create.do";
	public static final String COMMENT_URL = IP_ADDRESS + "comment/get.do";
	public static final String FAVOURITE_CREATE_URL = IP_ADDRESS + "favourite/create.do";
	public static final String FAVOURITE_SEARCH_URL = IP_ADDRESS + "favourite/get.do";
	public static final String FAVOURITE_UPDATE_URL = IP_ADDRESS + "favourite/update.do";
	public static final String FAVOURITE_DELETE_URL = IP_ADDRESS + "favourite/delete.do";
	public static final String FAVOURITEITEM_ADD_URL = IP_ADDRESS + "favourite/create_item.do";
	public static final String FAVOURITEITEM_DELETE_URL = IP_ADDRESS + "favourite/delete.do";
	public static final String SHOP_INTERFACE = IP_ADDRESS + "log/clickonlineshop.do";
	public static final String SHOP_PRODUCT_INTERFACE = IP_ADDRESS + "log/clickonlinegoods.do";
	/**
	 * Endpoint StatisticThread posts its JSON record to.
	 */
	public static final String STATISTIC = IP_ADDRESS + "statistic.do";
	public static final String COUPON_URL = IP_ADDRESS + "offer/list.do";
	/**
	 * Endpoint SuperMarketThread queries with the product id.
	 */
	public static final String SHARE_URL = IP_ADDRESS + "share.do";
	//分享主题
	public static final String SHARECONTENT="我正在使用快拍购物，很不错的比价软件，你也试试吧，下载地址http://m.app.example/";
	/**
	 * SHARE_CONTENT_BEFORE and SHARE_CONTENT_AFTER bracket a value inserted between them; the
	 * after text opens with the yuan unit, so that value is a price.
	 */
	public static final String SHARE_CONTENT_BEFORE = "我用#快拍购物#找到";
	public static final String SHARE_CONTENT_AFTER = "元,好便宜啊!一拍条码就查到，真方便！详情点击http://m.app.example/";
	/**
	 * Endpoint UserInfoThread posts the user JSON body to.
	 */
	public static final String USER_INFO = IP_ADDRESS + "user/update_info.do";
	static{
		// Static initializers run in textual order, so BASE_URI is already set when this block
		// builds the two derived URIs.
		PRODUCT_URI = Uri.withAppendedPath(BASE_URI, "products");
		PRODUCT_BIG_IMAGE_URI = Uri.withAppendedPath(BASE_URI, "productBigImage");
	}
}
