/*
 * Shows the shared two-button choice layout with friend-finding labels, and opens
 * FriendDetailActivity with the extra "friends" set to "sina" for the first button or "contact"
 * for the second.
 */
package com.tortavia.xws.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.slidedemo.base.IntentUtils;

/**
 * Lets the user find friends among Weibo friends or phone contacts.
 */
public class FriendActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		((TextView) findViewById(R.id.txtChoice)).setText(R.string.friend_title);
		Button sina = (Button) findViewById(R.id.btnFirst);
		sina.setText(R.string.friend_sina);
		sina.setOnClickListener(this);
		Button contact = (Button) findViewById(R.id.btnSecond);
		contact.setText(R.string.friend_contact);
		contact.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, FriendDetailActivity.class);
		// Any click not from btnFirst maps to "contact"; only btnFirst and btnSecond get this
		// listener, so each button gives one value.
		intent.putExtra("friends", v.getId() == R.id.btnFirst ? "sina" : "contact");
		IntentUtils.getInstance().startActivity(mContext, intent);
	}
}
