/*
 * Shows a text field and, on btnOk, returns its text as "getposition" with RESULT_OK; leaving by
 * Back sets no result.
 */
package com.tortavia.xws.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;

/**
 * Asks for the place of a note and returns it to WriteActivity as "getposition".
 */
public class LocationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);
		final EditText edtPosition = (EditText) findViewById(R.id.edtPosition);
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field still returns RESULT_OK with an empty string.
				setResult(RESULT_OK, new Intent().putExtra("getposition", edtPosition.getText().toString()));
				finish();
			}
		});
	}
}
