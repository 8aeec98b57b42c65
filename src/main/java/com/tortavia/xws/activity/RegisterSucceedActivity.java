/*
 * Reuses the choice layout and finishes with SucceedListener.easy_goods for btnFirst or hot_goods
 * for the other button; the caller reads the choice as the activity result.
 */
package com.tortavia.xws.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;
import com.tortavia.xws.interf.SucceedListener;

/**
 * Shown once after a registration; the chosen button is the result ContainerFragment acts on.
 */
public class RegisterSucceedActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choice);
		((TextView) findViewById(R.id.txtChoice)).setText(R.string.reg_succeed);
		Button easy = (Button) findViewById(R.id.btnFirst);
		easy.setText(R.string.reg_easy_goods);
		easy.setOnClickListener(this);
		Button hot = (Button) findViewById(R.id.btnSecond);
		hot.setText(R.string.reg_hot_goods);
		hot.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Leaving by Back skips this call, so the caller gets the default result instead of either
		// code.
		setResult(v.getId() == R.id.btnFirst ? SucceedListener.easy_goods : SucceedListener.hot_goods);
		finish();
	}
}
