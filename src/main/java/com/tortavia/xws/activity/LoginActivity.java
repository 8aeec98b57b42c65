/*
 * Shows a server-rendered login page in a WebView and exposes a "contact" JavaScript bridge.
 * Through it the page can start phone/password login, Weibo/QQ/WeChat login through ShareSDK,
 * password recovery, registration and help pages. ShareSDK results arrive in the
 * PlatformActionListener callbacks, which store the platform identity and post LOGIN_COMPLETE to
 * handler; handler then calls getUid with a platform type code to exchange that identity for an
 * app uid. On a successful login, the uid, car number, phone and username are saved, a JPush alias
 * is set and an "org.wysy.login" broadcast is sent. loading() then closes the screen after 2.5 s.
 * The isProcess flag is checked by getUid and the bridge entry points before they start work.
 */
package com.tortavia.xws.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pedant.SweetAlert.SweetAlertDialog;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.base.MyApplication;
import com.tortavia.xws.bean.Yindao;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;
import com.tortavia.xws.slidedemo.base.IntentUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShareSDK platforms passed to authorize report back through this class's onComplete, onError and
 * onCancel, which hand the follow-up work to handler as messages.
 */
@SuppressLint("JavascriptInterface")
public class LoginActivity extends BaseSlideActivity  implements PlatformActionListener{

	private WebView webview;
	private ImageView imageBack;
	private TextView txtTitle;
	/**
	 * Progress dialog created by the SHOW_DIALOG branch. It is dismissed by exitDialog, at the
	 * start of every handler message, and in onResume when no login exchange is running.
	 */
	private SweetAlertDialog dialog;
	private LinearLayout progess;
	
	
	private static final String TAG = "LoginActivity";
	/**
	 * True while a third-party login exchange is running. getUid and most ContactPlugin methods do
	 * nothing while it is set.
	 */
	private boolean isProcess = false;
	/**
	 * What codes for handler. 201-203 carry the ShareSDK outcome, 204 opens the progress dialog
	 * and 205 ends the delayed close started by loading().
	 */
	private static final int MSG_TOAST = 100;
	private static final int MSG_CONFIRM = 101;
	private static final int LOGIN_COMPLETE = 201;
	private static final int LOGIN_ERROR = 202;
	private static final int LOGIN_CANCEL = 203;
	
	private static final int SHOW_DIALOG = 204;
	private static final int SHOW_MAIN = 205;
	
	/**
	 * ini_info object from the init response. It is assigned in aginLodaDate before getReload
	 * reads it.
	 */
	private JSONObject iniJo;
	/**
	 * onCreate appends version, device and signed uid parameters to this before loading it.
	 */
	private String strUrl = Constants.MAIN_PAGE+"/index.php?tp=front/login&op=show";
	private String accessToken = "";
	/**
	 * Nick and avatar from the last completed platform login. getUid sends them to the server.
	 */
	private String nick = "";
	/**
	 * Appended to the getUid request only when non-empty.
	 */
	private String promid = "";
	private String logo = "";
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Closes a dialog left over from authorize when the user comes back and no exchange is
		// running.
		if(!isProcess){
			exitDialog();
		}
	}
	
	private void exitDialog(){
		if (dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common, true);
		
		MyApplication.getInstance().addActivity(this);
		
		// Keeps the soft keyboard hidden when the screen opens. The page's own inputs can still
		// bring it up.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		progess = (LinearLayout) this.findViewById(R.id.progress_linear);
		txtTitle.setText(getString(R.string.login));
		
		imageBack = (ImageView) this.findViewById(R.id.back);
		imageBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview = (WebView) this.findViewById(R.id.webview);
		// Returning true consumes long presses, so the WebView's default long-press handling does
		// not run.
		webview.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		// JavaScript must be enabled before the page loads so that it can call window.contact,
		// which ContactPlugin backs.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new ContactPlugin(), "contact");
		webview.setWebChromeClient(new WebChromeClient());
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		
		// The sign is the MD5 of uid, imei and the fixed suffix, joined in that order. uid, imei
		// and ver are inherited from the base activity.
		String sign = Utils.getMD5Str(uid+ imei + "99SIGN_SALT_PLACEHOLDER");
		strUrl += "&pt=1&ver="+ver+"&imei="+imei+"&appid=99&uid="+uid+"&sign="+sign;
		// Posting defers the load until the view's message queue runs it, after onCreate returns.
		webview.post(new Runnable() {
			
			@Override
			public void run() {
				webview.loadUrl(strUrl);
			}
		});
		
		Log.i(TAG, "onCreate执行了");
	}
	
	/**
	 * Shows the progress bar and starts a thread that sleeps 2500 ms and then posts SHOW_MAIN;
	 * that handler branch hides the bar and finishes the activity. If the thread is interrupted,
	 * the message is never sent.
	 */
	private void loading(){
		progess.setVisibility(View.VISIBLE);

		new Thread(){
			
			public void run() {
				super.run();
				
				try {
					Thread.sleep(2500);
					handler.sendEmptyMessage(SHOW_MAIN);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();
		
		
	}
	
	
	/**
	 * Exchanges the identity stored by onComplete for an app uid. type is the platform code (2
	 * Weibo, 3 QQ, 4 WeChat), chosen in the LOGIN_COMPLETE branch. Status 1 means the login is
	 * finished. Status 2 means the account must be bound first, so the bind page opens in
	 * WebActivity. Any other status shows the server's msg, if present.
	 */
	private void getUid(int type){
		if(!isProcess){
			isProcess = true;

			String deviceType = Utils.getMob();
			String url = Constants.DOMAIN_PAGE+"/index.php?appid=0&tp=front/login&pt=1&op=login&type="+type;
			
			
			String stamp = Utils.getPhpStamp();
			String umeng = "";
			// The channel comes from the manifest meta-data key UMENG_CHANNEL. It stays empty if
			// the package lookup fails.
			try {
				umeng = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("UMENG_CHANNEL");
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// access_token and sinaUid were saved by onComplete. They fall back to "0" when
			// nothing has been stored yet.
			url += "&stamp="+stamp+"&device_type="+deviceType+"&nick="+URLEncoder.encode(nick)+"&accesstoken="+
					Utils.get(mContext, "access_token", "0")+"&logo="+
			logo+"&wbid="+Utils.get(mContext, "sinaUid", "0")+"&umstat="+umeng+getParameter();
			
			if(!TextUtils.isEmpty(promid)){
				url += "&promid="+promid;
			}
			
			
			HttpUtils http = new HttpUtils();
			// The response body is decoded as GBK before it is parsed as JSON.
			http.configResponseTextCharset("GBK");
			http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
				
				@Override
				public void onFailure(HttpException error, String msg) {
					isProcess = false;
				}
				
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						JSONObject jsonObject = new JSONObject(response.result);
						if(jsonObject.getString("status").equals("1")){
							JSONObject jo = jsonObject.getJSONObject("data");
							uid = jo.getString("uid");
							String num = jo.getString("car_num");
							String phone = jo.getString("phone");
							// The new uid replaces the inherited field and is saved. It is then
							// set as the JPush alias, so pushes can target this user.
							Utils.saveValue(LoginActivity.this, "uid", uid);
							JPushInterface.setAlias(LoginActivity.this, uid,new TagAliasCallback() {
								
								@Override
								public void gotResult(int code, String alias, Set<String> tags) {
									
									System.out.println("极光成功设置别名!!!!!!!!!!!!!!!!");
								}
							});
							
							Utils.saveValue(LoginActivity.this,"car_num", num);
							
							// MSG_CONFIRM with the car number goes to the application's main
							// handler. This activity's own handler ignores that code.
							Message msg = new Message();
							msg.obj = num;
							msg.what = MSG_CONFIRM;
							
							MyApplication.getInstance().getMainHandler().sendMessage(msg);
							Utils.saveValue(LoginActivity.this, "phone", phone);
							Utils.saveValue(LoginActivity.this, "username", jo.getString("username"));

							Toast.makeText(LoginActivity.this, getString(R.string.log_success), Toast.LENGTH_SHORT).show();
							// Resets reload_time to now. getReload later compares the server's
							// reload_time against this stored value.
							Utils.saveValue(LoginActivity.this, "reload_time", ""+System.currentTimeMillis());

							Intent intent = new Intent();
							intent.setAction("org.wysy.login");
							sendBroadcast(intent);
							
							// Closes this screen after the 2.5 s delay.
							loading();
						}else if (jsonObject.getString("status").equals("2")){
							String strUrl = Constants.DOMAIN_PAGE+"/index.php?tp=front/bind&pt=1&type="+type+
									"&accesstoken="+Utils.get(mContext, "access_token", "0")+"&wbid="+
									Utils.get(mContext, "sinaUid", "0")+getParameter();
							
							IntentUtils.getInstance().startActivity(mContext, new Intent(mContext, WebActivity.class).putExtra("url", strUrl));
							
						}else if (jsonObject.has("msg")&&jsonObject.getString("msg") != null) {
							Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						isProcess = false;
					}
				}
			});
			
			isProcess = false;
		}
	}
	
	/**
	 * Fetches app init data for this build's channel. On status 1 it saves the chkver and ini_info
	 * objects and keeps ini_info in iniJo. getReload is called on every branch that is reached,
	 * and any exception, including one thrown by getReload, is dropped by the empty catch.
	 */
	private void aginLodaDate() {
		String strApk = Utils.getUmengChannel(this);
		
		String strUrl = Constants.MAIN_PAGE + "/index.php?tp=api/ini_loading&apk=" + strApk + getParameter();
		
		OkHttpUtils.get(strUrl).tag(this).execute(
				new StringCallback() {
					@Override
					public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);

					}

					@Override
					public void onResponse(boolean isFromCache, String result, Request request, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("1")) {
								JSONObject dataObject = jsonObject.getJSONObject("data");
								JSONObject upJo = dataObject.getJSONObject("chkver");
								Utils.saveValue(LoginActivity.this, "chkver", upJo.toString());
								iniJo = dataObject.getJSONObject("ini_info");
								Utils.saveValue(LoginActivity.this, "init", iniJo.toString());
								Log.i("result", iniJo.toString());

										if (upJo.getString("status").equals("1")) {
											getReload();
										} else {
											getReload();
										}

							} else {
								getReload();
							}

						} catch (Exception e) {

						}
					}
				});

	}
	
	
	/**
	 * Applies the settings in iniJo. For a logged-in user (uid not "0"), it first handles forced
	 * logout and the reload_time bookkeeping. Then, for every user, the server's payment, image,
	 * domain and logo values overwrite the static Constants fields, so later URLs built from
	 * Constants.DOMAIN_PAGE use the new domain. Finally it calls initData. A missing key or a
	 * non-numeric time throws to the caller.
	 */
	private void getReload() throws Exception{
		if(!"0".equals(uid)){
			String reload = iniJo.getString("reload");
			//强制平台或者注销
			if("1".equals(reload)){
				Utils.logout_option(this);
			}
			String strNew = iniJo.getString("reload_time");
			String strOld = Utils.getValue(this, "reload_time", "");
			Log.i("packll", "strNew="+strNew+";strOld="+strOld);
			// With no stored time, the current time is saved.
			if(TextUtils.isEmpty(strOld)){
				Utils.saveValue(this, "reload_time", ""+System.currentTimeMillis());
			}else{
				long newTime = Long.parseLong(strNew);
				long oldTime = Long.parseLong(strOld);
				// Keeps the newer server time, otherwise stores now. For example, server 1700
				// against stored 1500 saves 1700, while server 1000 against stored 1500 saves the
				// current time.
				if(newTime > oldTime){
					Utils.saveValue(this, "reload_time", strNew);
				}else{
					Utils.saveValue(this, "reload_time", ""+System.currentTimeMillis());
				}
			}
		}
		String payurl = iniJo.getString("payment_url");
		Constants.PAY_PAGE = payurl;
		
		String imgurl = iniJo.getString("img_path");
		Constants.IMG_PAGE = imgurl;
		
		String dourl = iniJo.getString("domain_name");
		Constants.DOMAIN_PAGE = dourl;
		
		String logo = iniJo.getString("logo");
		Constants.LOGO =logo;
		
		
		initData();
		
	}
	
	/**
	 * Requests category data, signed with the same uid, imei and suffix MD5 as onCreate. When
	 * status is 1, the data object is stored in MyApplication.initJson. A body that is not valid
	 * JSON finishes the activity, and a network error is only logged.
	 */
	private void initData(){
		
		HashMap<String,String> map = new HashMap<>();
		map.put("uid",uid);
		map.put("appid","99");
		map.put("op","category");
		map.put("ver",ver);
		map.put("imei",imei);
		map.put("pt","1");

		String sign = Utils.getMD5Str(uid+ imei + "99SIGN_SALT_PLACEHOLDER");
		map.put("tp","ios/index");
		map.put("sign",sign);
		HttpParams params = Utils.mapToHttpParams(map);

		String strUrl = "http://app-server.example/index.php";

		OkHttpUtils.get(strUrl).params(params).tag(this).execute(

				new StringCallback() {
					@Override
					public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
						super.onError(isFromCache, call, response, e);
						Log.i("dddd","网络异常");
					}

					@Override
					public void onResponse(boolean isFromCache, String result, Request request, Response response) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("status").equals("1")){
								MyApplication.initJson = jsonObject.getJSONObject("data");

							}

						} catch (JSONException e) {
							finish();
							e.printStackTrace();
						}
					}
				});




	}


	/**
	 * Starts a ShareSDK login for plat. Any valid stored authorization is removed first, so the
	 * user must authorize again. Only Weibo gets an explicit authorize() call; showUser(null)
	 * requests the profile on every platform. The result arrives in onComplete, onError or
	 * onCancel. SHOW_DIALOG puts up a non-cancelable progress dialog while this waits.
	 */
	private void authorize(Platform plat) {
		Log.i("LoginActivity", "authorize执行了");
		
		if (plat.isAuthValid()){
			plat.removeAccount(true);
		}
		plat.setPlatformActionListener(this);
		if(plat.getName().equals("SinaWeibo")){
			plat.SSOSetting(false);  //设置false表示使用SSO授权方式

			plat.authorize();
		}
		
		// 获取用户资料
		plat.showUser(null);
		
		handler.sendEmptyMessage(SHOW_DIALOG);
	}

	@Override
	protected void onDestroy() {
		
		// Removes the QQ account and has ShareSDK clear cookies on authorization, so the next QQ
		// login starts without the old session.
		Platform qq = ShareSDK.getPlatform(QQ.NAME);  
        qq.removeAccount(true);
        ShareSDK.removeCookieOnAuthorize(true);
		super.onDestroy();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		Log.d("LoginActivity", "cancel = "+action);
		handler.sendEmptyMessage(LOGIN_CANCEL);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Clears the flag before handler calls getUid, which would otherwise return without doing
		// anything.
		isProcess = false;
		
		PlatformDb platDB = plat.getDb();
		// The platform user id is saved as sinaUid for every platform. access_token is the unionid
		// from the result map for WeChat, the user id for QQ, and the platform token otherwise.
		Utils.save(mContext, "sinaUid", platDB.getUserId());
		if(plat.getName().equals("Wechat")){
			Utils.save(mContext, "access_token", res.get("unionid").toString());
		}else if(plat.getName().equals("QQ")){
			Utils.save(mContext, "access_token", plat.getDb().getUserId());
		}else{
			
			Utils.save(mContext, "access_token", platDB.getToken());
		}
		Log.d("LoginActivity", "accessToken = "+Utils.get(mContext, "access_token", "0"));
		Log.d("LoginActivity", "userid = "+plat.getDb().getUserId());
		Log.d("LoginActivity", "id = "+plat.getId());
		nick = plat.getDb().getUserName();
		logo = plat.getDb().getUserIcon();
		
		// The platform name in obj selects the type code in the LOGIN_COMPLETE branch.
		Message msg = new Message();  
        msg.obj = plat.getName(); 
        msg.what = LOGIN_COMPLETE;  
        handler.sendMessage(msg);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Log.d("LoginActivity", "error = "+t.getMessage());
		
		// obj carries the Throwable. The handler uses only its simple class name, to detect a
		// missing WeChat client.
		Message msg = new Message();
		msg.what = LOGIN_ERROR;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		handler.sendMessage(msg);
	}
	
	/**
	 * Methods the page calls as contact.name(...). WebView invokes them on its own bridge thread,
	 * not the UI thread.
	 */
	private final class ContactPlugin {
		@JavascriptInterface
		public void msg(String msg) {
			Utils.showMsg(mContext, msg);
		}

		@JavascriptInterface
		public void showToast(String msg) {
			Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
		}
		
		@JavascriptInterface
		public void oauth(final int type){
			if(!isProcess){
				if(type==2){
					authorize(new SinaWeibo(LoginActivity.this));
				}else if(type==3){
					authorize(new QQ(LoginActivity.this));				
				}else if(type==4){
					authorize(new Wechat(LoginActivity.this));					
				}
			}
		}
		
		@JavascriptInterface
		public void login(String phone,String pw){
			if(!isProcess){
				
				String stamp = Utils.getPhpStamp();
				String deviceType = Utils.getMob();
				
				String sign = Utils.getMD5Str("99"+uid+imei+phone+pw+"SIGN_SALT_PLACEHOLDER");
				String url = Constants.DOMAIN_PAGE+"/index.php?tp=front/login&op=login&pt=1&type=1&appid=99";
				url += "&stamp="+stamp+"&imei="+imei+"&device_type="+deviceType+"&uid="+uid+"&ver="+ver+"&phone="+URLEncoder.encode(phone)+"&password="+URLEncoder.encode(pw)+"&sign="+sign;
				
				HttpUtils http = new HttpUtils();
				http.configResponseTextCharset("GBK");
				http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							JSONObject jsonObject = new JSONObject(response.result);
							if(jsonObject.getString("status").equals("1")){
								JSONObject jo = jsonObject.getJSONObject("data");
								uid = jo.getString("uid");
								String num = jo.getString("car_num");
								String phone = jo.getString("phone");
								Utils.saveValue(LoginActivity.this, "uid", uid);
								JPushInterface.setAlias(LoginActivity.this, uid,new TagAliasCallback() {
									
									@Override
									public void gotResult(int code, String alias, Set<String> tags) {
										
										System.out.println("极光成功设置别名!!!!!!!!!!!!!!!!");
									}
								});
								
								Utils.saveValue(LoginActivity.this,"car_num", num);
								
								Message msg = new Message();
								msg.obj = num;
								msg.what = MSG_CONFIRM;
								
						MyApplication.getInstance().getMainHandler().sendMessage(msg);
								Utils.saveValue(LoginActivity.this, "phone", phone);
								Utils.saveValue(LoginActivity.this, "username", jo.getString("username"));

								Toast.makeText(LoginActivity.this, getString(R.string.log_success), Toast.LENGTH_SHORT).show();
								Utils.saveValue(LoginActivity.this, "reload_time", ""+System.currentTimeMillis());

								aginLodaDate();
								Intent intent = new Intent();
								intent.setAction("org.wysy.login");
								sendBroadcast(intent);
								
								loading();
							}else{
								Toast.makeText(LoginActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
						}finally{
							// Dismisses any progress dialog, whatever the outcome.
							exitDialog();
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
		
		@JavascriptInterface
		public void forget(){
			if(!isProcess){
				String strUrl = Constants.DOMAIN_PAGE+"/index.php?tp=front/find_pw"+getParameter();
				
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, WebActivity.class);
				intent.putExtra("url", strUrl);
				IntentUtils.getInstance().startActivity(mContext, intent);
			}
		}
		
		@JavascriptInterface
		public void gozc(){
			if(!isProcess){
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			}
		}
		
		@JavascriptInterface
		public void set_help(){
			if(!isProcess){
				String strUrl = Constants.DOMAIN_PAGE+"/index.php?appid=0&tp=control/set_help";
				
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, WebActivity.class);
				intent.putExtra("url", strUrl);
				IntentUtils.getInstance().startActivity(mContext, intent);
			}
		}
		
		@JavascriptInterface
		public void set_baozhang(){
		}
		
		@JavascriptInterface
		public void set_about(){
		}
		
		@JavascriptInterface
		public void set_secret() {
		}
		
		
		
		@JavascriptInterface
		public void regpage(String url,String title){
		}
	}
	
	
	/**
	 * Created while the activity is constructed on the main thread, so every branch runs on the UI
	 * thread. Each message first dismisses any showing dialog, so SHOW_DIALOG is the only code
	 * that leaves one on screen.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {

			if (dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			if(msg.what == MSG_TOAST){
				Toast.makeText(LoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
			}else if(msg.what == MSG_CONFIRM){
				// nothing to do on this screen
			}else if(msg.what == LOGIN_COMPLETE){
				// Maps the platform name back to the server's type code. An unknown name skips
				// getUid but still shows the completion toast.
				String strName = String.valueOf(msg.obj);
				if(strName.equals("QQ")){
					getUid(3);
				}else if(strName.equals("Wechat")){
					getUid(4);
				}else if(strName.equals("SinaWeibo")){
					getUid(2);
				}
				
				Toast.makeText(LoginActivity.this, "登录完成", Toast.LENGTH_SHORT).show();
			}else if(msg.what == LOGIN_ERROR){
				if(msg.obj == null){
					Toast.makeText(LoginActivity.this, "登录错误", Toast.LENGTH_SHORT).show();
				}else{
					// Only a missing or unsupported WeChat client gets a specific toast. Other
					// errors that carry a Throwable show nothing.
					String res = msg.obj.getClass().getSimpleName();
					if ("WechatClientNotExistException".equals(res)//判断原因是什么
							|| "WechatTimelineNotSupportedException".equals(res) || "WechatFavoriteNotSupportedException".equals(res)) {
						Toast.makeText(LoginActivity.this, "请安装微信客户端", Toast.LENGTH_SHORT).show();
					}
				}
			}else if(msg.what == LOGIN_CANCEL){
				Toast.makeText(LoginActivity.this, "登录取消", Toast.LENGTH_SHORT).show();
			}else if (msg.what == SHOW_DIALOG){
				// Not cancelable, so it stays until another handler message, exitDialog, or
				// onResume with no exchange running closes it.
				dialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE)
				.setTitleText("Loading");
				dialog.show();
				dialog.setCancelable(false);
			}else if(msg.what == SHOW_MAIN){
				progess.setVisibility(View.GONE);
				LoginActivity.this.finish();
				Log.i("dddd", "finsgh");
				int count = Hawk.get("login_yd",0);
				if(count > 0){
					Hawk.put("is_yindao",new Yindao(true,true,true,true));

					Hawk.put("login_yd",count-1);
				}
			}
			super.handleMessage(msg);
		};
	};
	
}
