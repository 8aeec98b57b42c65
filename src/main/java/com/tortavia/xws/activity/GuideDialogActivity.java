/*
 * Builds its content in code as a single centred TextView, with no layout resource, and finishes
 * the activity on a tap of that text.
 */
package com.tortavia.xws.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tortavia.xws.R;
import com.tortavia.xws.base.BaseActivity;

/**
 * The first-run guide: one screen of text that closes on a tap.
 */
public class GuideDialogActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView guide = new TextView(this);
		guide.setText(R.string.guide_text);
		guide.setGravity(Gravity.CENTER);
		// setContentView gives the TextView the whole content area, so a tap anywhere on it closes
		// the guide.
		guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(guide);
	}
}
