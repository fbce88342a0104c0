/*
 * Holds the server endpoint addresses as static strings that refreshURL rebuilds from a root, so
 * they stay null until the first call. Each is root + "/" + name + "?site_id=", so MAIN_MENU_URL
 * becomes <root>/mainMenu?site_id=.
 */
package cn.ixritia.mmi.framework.net;

/**
 * 服务器接口地址; 每个地址以 "?site_id=" 结尾, 调用者接着加站点ID和其它参数
 */
public class UrlHold {

	public static String ROOT_URL;
	public static String MAIN_MENU_URL;
	public static String SHORTNEWS_URL;
	public static String GET_MODULE_CONTENT;
	public static String PRODUCT_MENU_CHILD_URL;
	public static String COMPANY_URL;
	public static String COMPANY_PRODUCT_URL;
	public static String NEWS_URL;
	public static String OFFER_URL;
	public static String EXPO_URL;
	public static String IMAGE_SET_URL;
	public static String IMAGE_SET_DETAIL_URL;
	public static String SEARCH_URL;
	public static String CHECK_UPDATE_URL;
	public static String MSG_URL;

	/** 按根地址重设全部接口地址 */
	public static void refreshURL(String root) {
		// Set first because url() reads ROOT_URL.
		ROOT_URL = root;
		MAIN_MENU_URL = url("mainMenu");
		SHORTNEWS_URL = url("shortNews");
		GET_MODULE_CONTENT = url("moduleContent");
		PRODUCT_MENU_CHILD_URL = url("productType");
		COMPANY_URL = url("company");
		COMPANY_PRODUCT_URL = url("companyProduct");
		NEWS_URL = url("news");
		OFFER_URL = url("offer");
		EXPO_URL = url("expo");
		IMAGE_SET_URL = url("imageSet");
		IMAGE_SET_DETAIL_URL = url("imageSetDetail");
		SEARCH_URL = url("search");
		CHECK_UPDATE_URL = url("checkUpdate");
		MSG_URL = url("msg");
	}

	private static String url(String name) {
		// A root that ends in "/" gives a double slash.
		return ROOT_URL + "/" + name + "?site_id=";
	}
}
