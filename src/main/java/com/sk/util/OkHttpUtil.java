package com.sk.util;

/**
 * Log tag of WebServiceUtil's OkHttp requests (SetUserByMobile logs under OkHttpUtil.class).
 * No OkHttp helper of the project stands under another name; nothing else uses this class.
 */
public class OkHttpUtil {
}
