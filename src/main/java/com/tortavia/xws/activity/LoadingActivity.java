/*
 * Requests the loading config and, on status "1", stores "chkver" and "init" and copies four
 * ini_info fields into Constants before asking for the category data. Every other outcome, whether
 * error, other status or bad JSON, goes straight to showMain. MainActivity is therefore opened
 * after at most two responses or errors.
 */
package com.tortavia.xws.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The launcher: loads the ini data (Constants' pages, "init", "chkver") and the categories
 * (MyApplication.initJson) as LoginActivity does, then opens MainActivity, whose home reads them.
 */
public class LoadingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String strUrl = Constants.MAIN_PAGE + "/index.php?tp=api/ini_loading&apk=" + Utils.getUmengChannel(this) + getParameter();

		OkHttpUtils.get(strUrl).tag(this).execute(
				new StringCallback() {
					@Override
					public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						showMain();
					}

					@Override
					public void onResponse(boolean isFromCache, String result, Request request, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// Another status, a missing key or unparsable JSON falls through to
							// showMain, so Constants keep whatever values they held before.
							if (jsonObject.getString("status").equals("1")) {
								JSONObject dataObject = jsonObject.getJSONObject("data");
								Utils.saveValue(LoadingActivity.this, "chkver", dataObject.getJSONObject("chkver").toString());
								JSONObject iniJo = dataObject.getJSONObject("ini_info");
								Utils.saveValue(LoadingActivity.this, "init", iniJo.toString());
								Constants.PAY_PAGE = iniJo.getString("payment_url");
								Constants.IMG_PAGE = iniJo.getString("img_path");
								Constants.DOMAIN_PAGE = iniJo.getString("domain_name");
								Constants.LOGO = iniJo.getString("logo");
								// The return stops showMain here; the category request's callbacks
								// open MainActivity instead.
								initData();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						showMain();
					}
				});
	}

	/**
	 * Builds the query by hand instead of using getParameter, with the same uid and imei. Its sign
	 * is the MD5 of uid, imei and a fixed suffix.
	 */
	private void initData() {
		HashMap<String, String> map = new HashMap<>();
		map.put("uid", uid);
		map.put("appid", "99");
		map.put("op", "category");
		map.put("ver", ver);
		map.put("imei", imei);
		map.put("pt", "1");
		map.put("tp", "ios/index");
		map.put("sign", Utils.getMD5Str(uid + imei + "99SIGN_SALT_PLACEHOLDER"));

		OkHttpUtils.get("http://app-server.example/index.php").params(Utils.mapToHttpParams(map)).tag(this).execute(
				new StringCallback() {
					@Override
					public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						showMain();
					}

					@Override
					public void onResponse(boolean isFromCache, String result, Request request, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("1")) {
								// initJson is replaced only on status "1"; otherwise it keeps its
								// earlier value.
								MyApplication.initJson = jsonObject.getJSONObject("data");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						showMain();
					}
				});
	}

	/**
	 * finish() drops the launcher, so Back from MainActivity does not return here.
	 */
	private void showMain() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
