package com.tortavia.xws.wxpay;

/**
 * Holds the WeChat app id used by the API, plus merchant constants.
 */
public class WXConstants {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信支付appid
	
	public static final String MCH_ID = "YOUR_MCH_ID"; // 商户号
	
	public static final String API_KEY="YOUR_API_KEY"; // 商户API密钥
}
