/*
 * Inflates view_alertdialog into an untitled Dialog and fills in its title, message and two
 * buttons. builder() must be called first, because it looks up the views and creates the dialog
 * that every setter and show use.
 */
package com.tortavia.xws.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tortavia.xws.R;

/**
 * 标题、内容和两个按钮的提示框；点按钮先执行其监听再关闭。
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView txtTitle, txtMsg;
	private Button btnNeg, btnPos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = View.inflate(context, R.layout.view_alertdialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		// A null or empty text falls back to 确定.
		setButton(btnPos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		// A null or empty text falls back to 取消.
		setButton(btnNeg, TextUtils.isEmpty(text) ? "取消" : text, listener);
		return this;
	}

	/**
	 * Wraps the listener so the dialog closes after it runs. The listener must not be null, since
	 * it is called without a check.
	 */
	private void setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
