/*
 * Builds the server's page addresses from CommonAppConfig.HOST once, when the class loads. Each
 * address ends inside a query string, so WebViewActivity.forward can add the login parameters
 * after it.
 */
package com.pelbelia.common;

/**
 * The server's web pages, shown by WebViewActivity. Each already holds a query, so callers
 * append "&name=value".
 */
public class HtmlConfig {

    /**
     * Ends with "a=", so each constant below only appends the action name.
     */
    private static final String PAGE = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Page&a=";

    /**
     * LOGIN_PRIVCAY and PRIVACY_AGREEMENT are the same address.
     */
    public static final String LOGIN_PRIVCAY = PAGE + "privacy";
    public static final String PRIVACY_AGREEMENT = PAGE + "privacy";
    public static final String SERVICE_AGREEMENT = PAGE + "service";
    public static final String SELF_DISCIPLINE = PAGE + "discipline";
    public static final String INTRODUCE = PAGE + "introduce";
    public static final String QUESTIONS = PAGE + "questions";
    public static final String CONTACT_SERVIDE = PAGE + "contact";
    public static final String FEEDBACK = PAGE + "feedback";
    public static final String MAKE_MONEY = PAGE + "makeMoney";
    public static final String VIDEO_COURSE = PAGE + "videoCourse";
    /**
     * Ends with "id=", so the caller appends the article id before any further "&name=value"
     * pairs.
     */
    public static final String NEWS_INFO = CommonAppConfig.HOST + "/index.php?g=Appapi&m=News&a=info&id=";
    public static final String UPDATE_PWD_URL = CommonAppConfig.HOST + "/index.php?g=Appapi&m=User&a=updatePayPwd";
    public static final String SHOPPING_CAR = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=cart";
    public static final String SHOPPING_MALL_TYPE = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=type";
    public static final String SHOPPING_MALL_SEARCH = CommonAppConfig.HOST + "/index.php?g=Appapi&m=Shoppings&a=search";
}
