/*
 * Sends the three fields as a GET query when btnRegister is tapped. On status "1", it saves uid,
 * car_num, phone and username from "data", sets the Hawk flag "register" and closes. Otherwise it
 * toasts the server's msg and stays open.
 */
package com.tortavia.xws.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.orhanobut.hawk.Hawk;
import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseSlideActivity;
import com.tortavia.xws.common.Constants;
import com.tortavia.xws.common.Utils;

import java.net.URLEncoder;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Registers a user with phone, password and name. On success the user is stored as a login
 * stores it, and "register" tells the home page to show RegisterSucceedActivity.
 */
public class RegisterActivity extends BaseSlideActivity {

	private EditText edtPhone, edtPassword, edtUsername;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register, true);
		edtPhone = (EditText) findViewById(R.id.edtPhone);
		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtUsername = (EditText) findViewById(R.id.edtUsername);
		findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	private void register() {
		// Each field is URL-encoded so that spaces or & cannot split the query. getParameter()
		// carries the uid stored at that moment, or "0" when there is none.
		String url = Constants.DOMAIN_PAGE + "/index.php?tp=front/register&op=register" + getParameter()
				+ "&phone=" + URLEncoder.encode(edtPhone.getText().toString())
				+ "&password=" + URLEncoder.encode(edtPassword.getText().toString())
				+ "&username=" + URLEncoder.encode(edtUsername.getText().toString());
		// Only onResponse is overridden, so a network failure shows nothing and the form stays as
		// it was.
		OkHttpUtils.get(url).execute(new StringCallback() {
			@Override
			public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
				try {
					JSONObject jsonObject = new JSONObject(s);
					if (jsonObject.getString("status").equals("1")) {
						JSONObject jo = jsonObject.getJSONObject("data");
						Utils.saveValue(RegisterActivity.this, "uid", jo.getString("uid"));
						Utils.saveValue(RegisterActivity.this, "car_num", jo.getString("car_num"));
						Utils.saveValue(RegisterActivity.this, "phone", jo.getString("phone"));
						Utils.saveValue(RegisterActivity.this, "username", jo.getString("username"));
						Hawk.put("register", true);
						finish();
					} else {
						Toast.makeText(RegisterActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Non-JSON replies, or data missing one of the four keys, end here with no
					// toast; values saved before a missing key stay saved.
					e.printStackTrace();
				}
			}
		});
	}
}
